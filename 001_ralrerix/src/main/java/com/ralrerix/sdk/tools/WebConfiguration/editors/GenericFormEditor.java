package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Shared base for the form editors: it tracks unsaved changes, builds toolkits with the plugin's
 * colours, and saves by asking each page to save itself.
 */
public abstract class GenericFormEditor extends FormEditor
{
    /**
     * A helper class used to provide default implementation for IProgressMonitor
     * Implemented methods will do nothing, correspond methods has default values.
     * 
     */
    public static class ProgressMonitor implements IProgressMonitor
    {

        public void worked(int work)
        {
        }

        public void done()
        {
        }

        public void beginTask(String name, int totalWork)
        {
        }

        public void subTask(String name)
        {
        }

        public void internalWorked(double work)
        {
        }

        public void setTaskName(String name)
        {
        }

        public boolean isCanceled()
        {
            return false;
        }

        public void setCanceled(boolean value)
        {
        }
    }

    // Tooltip of the editor title
    private String titleToolTip = "";

    /**
     * Flag, shows if the model has been modified without saving.
     */
    protected boolean dirty = false;

    /**
     * The catalog is fetched once, when the editor object is created.
     */
    public WebConfigCatalog sc = WebConfigCatalog.getCatalog();

    /**
     * Input of this editor.
     */
    protected FormEditorInput input;

    /**
     * 
     * Returns whether the contents of this part have changed since the last save operation.
     * 
     * @return boolean
     */
    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * @param value the dirty to set
     */
    public void setDirty(boolean value)
    {
        this.dirty = value;
        // Without this event the dirty marker and the Save action would keep showing the old
        // state.
        this.firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    /**
     * Create toolkit.
     * 
     * @param display - Display for Form
     * @return new FormToolkit configured with display color for form.
     */
    protected FormToolkit createToolkit(Display display)
    {
        // Every toolkit built here takes its colours from the plugin for the given display, so all
        // pages look the same.
        return new FormToolkit(WebConfigPlugin.getDefault().getFormColors(display));
    }

    /**
     * Gets the tooltip of the title
     * 
     * @return the tooltip text
     */
    public String getTitleToolTip()
    {
        return this.titleToolTip;
    }

    /**
     * Sets the tooltip of the title
     * 
     * @param tooltip the tooltip text
     */
    public void setTitleToolTip(String tooltip)
    {
        this.titleToolTip = tooltip;
    }

    /**
     * Sets the title name
     */
    public void setEditorName(String name)
    {
        // A null name is ignored and the current part name stays.
        if (name != null)
        {
            this.setPartName(name);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor)
    {
        // Pages are copied to an array first and saved one at a time. A page that throws is
        // reported and skipped, and one that is not a GenericFormPage and fails the cast is
        // skipped, so the rest still save. The dirty flag is not changed here.
        Object[] formPages = pages.toArray();
        for (int i = 0; i < formPages.length; i++)
        {
            Object formPage = formPages[i];
            try
            {
                GenericFormPage fPage = (GenericFormPage) formPage;
                fPage.saveConfigElement();
            } catch (Exception ex)
            {
                if (formPage instanceof GenericFormPage)
                {
                    MessageDialog.openError(getSite().getShell(), getPartName(), ex.toString());
                }
                continue;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#doSaveAs()
     */
    public void doSaveAs()
    {
        // Runs the do-nothing branch with a progress monitor that never cancels.
        doSaveAs(new ProgressMonitor());
    }

    public void doSaveAs(IProgressMonitor monitor)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.EditorPart#dispose()
     */
    public void dispose()
    {

        // Removes this editor's entry, keyed by the input's object, before the parent releases the
        // pages.
        MainView.EditorHashMap.remove(input.getMstrObject());
        super.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed()
    {
        // Save As is never offered, which matches the empty doSaveAs bodies.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.EditorPart#setFocus()
     */
    public void setFocus()
    {
        super.setFocus();
    }

}
