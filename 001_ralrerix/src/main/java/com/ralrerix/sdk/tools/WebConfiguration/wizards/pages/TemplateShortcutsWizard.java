/*
 * Hosts five pages for editing a template's toolbar shortcuts and routes between them using the
 * options chosen on the basic page. The template info and the admin flag come in through a
 * constructor, and pages read them back through getTemplateInfo and isAdminPage. On finish, each
 * page's saveResults runs in page order. Then doFinish runs forked under a progress monitor and,
 * when a template tab was given, marks its editor dirty on the display thread. A failed save, or
 * an exception that escapes the operation, is shown in an error dialog, and performFinish returns
 * false.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.TemplateTab;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.TemplateInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class TemplateShortcutsWizard extends Wizard implements INewWizard 
{

    private TemplateShortcutsBasicPage basicPage;
    private TemplateShortcutsSelectionPage selectionPage;
    private TemplateShortcutsResultsPage resultPage;
    private TemplateNewShortcutPage newShortcutPage;
    private TemplateShortcutsRearrangePage rearrangePage;
	/**
	 * Set only by the two-argument constructors; the no-argument constructor leaves it null.
	 */
	private TemplateInfo tInfo;
	private TemplateTab templateTab;
    /**
     * Holds the monitor passed to doFinish so that the anonymous Runnable can report progress
     * through it.
     */
    private IProgressMonitor monitr;
    /**
     * Stays false unless a constructor sets it; with a non-null TemplateTab it copies the tab's
     * flag.
     */
    private boolean isAdminPage;

	public TemplateShortcutsWizard() 
    {
		super();
		setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7447"));
	}

	/**
	 * templateTab may be null; isAdminPage then stays false, and doFinish skips marking the editor
	 * dirty.
	 */
	public TemplateShortcutsWizard(TemplateInfo tInfo, TemplateTab templateTab) 
    {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7448"));
		this.tInfo = tInfo;
		this.templateTab = templateTab;
        if (this.templateTab != null)
            isAdminPage = this.templateTab.isAdminPage();
	}

    public TemplateShortcutsWizard(TemplateInfo tInfo, boolean isAdminPage) 
    {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7448"));
        this.tInfo = tInfo;
        this.isAdminPage = isAdminPage;
    }

	/**
	 * The addPage order fixes the indices getNextPage uses: 0 basic, 1 selection, 2 new shortcut,
	 * 3 rearrange, 4 results; reordering these calls changes the routing.
	 */
	public void addPages() 
    {
		basicPage = new TemplateShortcutsBasicPage();
		selectionPage = new TemplateShortcutsSelectionPage();
        resultPage = new TemplateShortcutsResultsPage();
        newShortcutPage = new TemplateNewShortcutPage();
        rearrangePage = new TemplateShortcutsRearrangePage();

		addPage(basicPage);
		addPage(selectionPage);
        addPage(newShortcutPage);
        addPage(rearrangePage);
        addPage(resultPage);
	}

	public IWizardPage getNextPage(IWizardPage page) 
    {
        boolean individualShortcutsSelected = false;
        boolean newShortcutSelected = false;
        boolean reArrangeSelected = false;

        // If any query throws, the flags read so far keep their values and the rest stay false;
        // with all three false, the basic page leads straight to results.
        try { 
            individualShortcutsSelected = basicPage.hasIndividualShortcuts(); 
            newShortcutSelected = basicPage.hasNewShortcutSelected();
            reArrangeSelected = basicPage.hasRearrangeShortcutsSelected();
        } catch (Exception iae) { iae.printStackTrace(); }
    
        if(page instanceof TemplateShortcutsBasicPage) 
        {
            // The first chosen option wins, in the order individual, new, rearrange; e.g. with new
            // and rearrange both chosen it goes to index 2, and that page then jumps to results,
            // so rearrange is not shown.
            if(individualShortcutsSelected)
                return getPages()[1];
            else if (newShortcutSelected)
                return getPages()[2];
            else if (reArrangeSelected)
                return getPages()[3];
            else 
                return getPages()[4];
        }
        else if (page instanceof TemplateShortcutsSelectionPage) 
            return getPages()[4];
        else if (page instanceof TemplateNewShortcutPage)
            return getPages()[4];
        else 
            return super.getNextPage(page);
	}
    

	public boolean performFinish() 
    {
		// Every page must extend NewWizardTemplatePage. Each page's saveResults runs in order
		// before the operation starts; a failed save is shown and the wizard stays open.
		try
		{
			// A page that is not a NewWizardTemplatePage fails the cast with a ClassCastException,
			// which is caught below and shown like a save failure.
			for (int i = 0; i < getPageCount(); i++) 
			{
				NewWizardTemplatePage page = (NewWizardTemplatePage) getPages()[i];
				page.saveResults();
			}
		}
		catch (RuntimeException e)
		{
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), e.getMessage());
			return false;
		}
    
        final Shell shell = this.getShell();

        IRunnableWithProgress op = 
            new IRunnableWithProgress() 
            {
            public void run(IProgressMonitor monitor) throws InvocationTargetException 
                {
                    try 
                    { 
                        doFinish(monitor); 
                    } 
                    catch (Exception e) 
                    {
                        // Wrapped because run may only throw InvocationTargetException; the cause
                        // is unwrapped again in the catch below.
                        throw new InvocationTargetException(e);
                    } 
                    finally 
                    { 
                        // Runs in finally so that the monitor is closed even when doFinish throws.
                        monitor.done(); 
                    } 
                }
            };
        
        try 
        {
            // Forked to a worker thread and not cancelable; an interrupt returns false without
            // showing a dialog.
            getContainer().run(true, false, op);
            return true;
        } 
        catch (InterruptedException e) 
        { 
            return false; 
        }
        catch (InvocationTargetException e) 
        {
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(shell, WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
            return false;
        }
	}


	/**
	 * Begins two work units: one inside the UI runnable, reported only when a template tab exists,
	 * and one at the end, so a null tab reports just one.
	 */
	private void doFinish(IProgressMonitor monitor) 
    {
        monitr = monitor;
        monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7449"), 2);	
		
        try 
        {
            // syncExec runs setEditorDirty on the display thread and blocks the worker until it
            // returns, because doFinish runs on the forked thread.
            WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() 
            { 
                public void run() 
                {
                if(templateTab != null) 
                {
                    try 
                    {
                        templateTab.setEditorDirty(true);
                        monitr.worked(1);	
                        monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139"));
                    } 
                    catch (Exception ex) 
                    { 
                        ex.printStackTrace(); 
                    }
                }
                }
            });
        }
        catch (Exception ex) 
        { 
            ex.printStackTrace(); 
        }
        monitr.worked(1);
	}

	/**
	 * Cancel always closes the wizard.
	 */
	public boolean performCancel() { return true; }

	/**
	 * Left empty; the template data arrives through the constructors instead.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) { }

    public TemplateShortcutsBasicPage getBasicPage() { return basicPage; }

    public TemplateShortcutsSelectionPage getSelectionPage() { return selectionPage; }

    public TemplateNewShortcutPage getNewShortcutPage() { return newShortcutPage; }

    public TemplateInfo getTemplateInfo() { return tInfo; }

    public boolean isAdminPage() { return isAdminPage; }
}
