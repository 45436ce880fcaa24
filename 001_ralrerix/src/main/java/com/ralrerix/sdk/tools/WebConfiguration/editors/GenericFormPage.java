package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Base page that shows a table of configuration elements beside a detail panel. Subclasses load an
 * element into the panel, report the current one and save it.
 */
public abstract class GenericFormPage extends FormPage
{
    public Table elementTable;

    public MstrListSelectionAdapter listListener = new MstrListSelectionAdapter();

    /**
     * This Class is implementation of Event Listener for List - when the User
     * selects a new element in the Element List, another Element will be
     * displayed in the Details Panel. Calls methods to replace data in GUI
     * form.
     * 
     */
    public class MstrListSelectionAdapter extends SelectionAdapter
    {

        public void widgetSelected(SelectionEvent event)
        {
            // Only the first selected row is used, and its first column is taken as the element
            // name. An empty selection leaves the panel as it is.
            TableItem[] selected = elementTable.getSelection();
            if (selected.length > 0)
                updateElementGUI(selected[0].getText(0));
        }
    }

    /**
     * Initialize FormPage with separate editor for new editor instance.
     * 
     * @param editor -
     *            Form Editor
     * @param id -
     *            Form Id
     * @param title -
     *            Form Title
     */
    public GenericFormPage(FormEditor editor, String id, String title)
    {
        super(editor, id, title);
    }

    /**
     * Get new element name. Shows dialog box with parameter name.
     * 
     * @param trObj
     *            - Elements List
     * @return name string
     */
    public String getNameForNewSetting(AbstractConfigurationElementList trObj, boolean intRestriction)
    {
        // Returns null when the dialog is cancelled, throws, or gives no result. Otherwise the
        // result is trimmed, so "  abc " becomes "abc".
        String _result = null;

        // The dialog opens over the active shell and is given the element list and the restriction
        // flag.
        NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(WebConfigPlugin.getDefault()
                .getWorkbench().getDisplay().getActiveShell(), trObj, intRestriction);
        try
        {
            if (newConfigDialog.open() == Window.OK)
            {
                if (newConfigDialog.getResult() != null)
                {
                    _result = newConfigDialog.getResult().trim();
                }
            } else
            {
                return null;
            }
        } catch (Exception ex)
        {

            return null;
        }
        return _result;
    }

    /**
     * Updates GUI form after action in List. for override. Used with
     * MstrListSelectionAdapter.
     * 
     * @param elementName -
     *            Name of selected table element
     */
    public abstract void updateElementGUI(String elementName);

    /**
     * Returns current instance item. for override.
     * 
     * @return named item
     */
    public abstract String getHandle();

    /**
     * Saves configuration where possible. for override.
     * 
     */
    public abstract void saveConfigElement();

}
