package com.ralrerix.sdk.tools.WebConfiguration.actions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewRalreRixProjectWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

/**
 * Wrapper to expose cheat sheet action as ICheatSheetAction object.
 * This is used to perform the actual actions in cheat sheets.
 * On time activation, our cheat sheet popup wizard is launched.
 */
public class NewMstrProjectCheatSheetAction
    extends Action
    implements ICheatSheetAction
{

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[],
     *      org.eclipse.ui.cheatsheets.ICheatSheetManager)
     */
    public void run(String[] params, ICheatSheetManager manager)
    {
        // A fresh wizard is built on every call. The cheat sheet parameters and manager are
        // unused, and the dialog result is not reported back.
        NewRalreRixProjectWizard wizard = new NewRalreRixProjectWizard();
        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
        dialog.open();
              
    }
    
}
