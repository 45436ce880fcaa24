package com.ralrerix.sdk.tools.WebConfiguration.actions;

import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

/**
 * Wrapper to expose cheat sheet action as ICheatSheetAction object.
 * This is used to perform the actual actions in cheat sheets.
 * On time activation, the designated web browser is loaded.
 */
public class LaunchWebBrowserCheatSheetAction
    extends Action
    implements ICheatSheetAction, IWorkbenchWindowActionDelegate
{

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[],
     *      org.eclipse.ui.cheatsheets.ICheatSheetManager)
     */
    public void run(String[] params, ICheatSheetManager manager)
    {
        // The cheat sheet ignores its parameters and shares run() with the workbench delegate
        // entry point, so both behave the same.
        this.run();
    }
    
    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {

    }

    public void run()
    {
        // The application settings view is opened before the browser is launched.
        WebConfigUtils.openApplicationSettingsView();
        WebConfigUtils.openWebBrowser();
    }

    public void run(IAction action)
    {
        // Same behaviour as the cheat sheet entry, whatever action triggered it.
        this.run();
        
    }

    public void selectionChanged(IAction action, ISelection selection)
    {

    }

}
