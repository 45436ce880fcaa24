package com.ralrerix.sdk.tools.WebConfiguration.actions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

/**
 * Wrapper to expose cheat sheet action as ICheatSheetAction object.
 * This is used to perform the actual actions in cheat sheets.
 * On time activation, our cheat sheet popup wizard is launched.
 */
public class CreateStyleFromCheatSheetAction
    extends Action
    implements ICheatSheetAction
{

    public CreateStyleFromCheatSheetAction()
    {
        super();
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[],
     *      org.eclipse.ui.cheatsheets.ICheatSheetManager)
     */
    public void run(String[] params, ICheatSheetManager manager)
    {
       
        // A fresh wizard and dialog are built on every call, so no page state carries over between
        // runs. The cheat sheet parameters and manager are not used.
        NewStyleWizard wizard = new NewStyleWizard();
        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
        // The result of open() is ignored, so the cheat sheet step does not learn whether the
        // wizard finished or was cancelled.
        dialog.open();
              
    }
    
}
