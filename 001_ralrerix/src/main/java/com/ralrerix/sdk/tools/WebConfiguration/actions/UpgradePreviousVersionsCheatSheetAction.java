package com.ralrerix.sdk.tools.WebConfiguration.actions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.upgrade.ConfigurationUpgradeWizard;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

/**
 * Wrapper to expose cheat sheet action as ICheatSheetAction object.
 * This is used to perform the actual actions in cheat sheets.
 * On time activation, our cheat sheet popup wizard is launched.
 */
public class UpgradePreviousVersionsCheatSheetAction
    extends Action
    implements ICheatSheetAction
{

    public UpgradePreviousVersionsCheatSheetAction()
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
        // The application settings view is opened before the upgrade wizard starts. The dialog
        // result is ignored.
        WebConfigUtils.openApplicationSettingsView();
        ConfigurationUpgradeWizard wizard = new ConfigurationUpgradeWizard();
        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
        dialog.open();              
    }
    
}
