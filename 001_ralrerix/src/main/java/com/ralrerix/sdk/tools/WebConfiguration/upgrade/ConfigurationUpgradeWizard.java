/*
 * Runs the configuration upgrade as a two-page wizard: an introduction page followed by
 * ConfigurationUpgradePage. performFinish checks that the previous custom folder exists and asks
 * before reusing an existing target name. It then runs doFinish through the wizard container.
 * doFinish builds an UpgradeManager and an UpgradeInfo from the page's getters, runs the upgrade,
 * removes "~upgraded" folders under the target plugins folder and shows a conclusion dialog, or an
 * error dialog if a step fails.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.UpgradeWizardConclusionDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.upgrade.UpgradeException;
import com.ralrerix.web.app.utils.upgrade.UpgradeInfo;
import com.ralrerix.web.app.utils.upgrade.UpgradeManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is a upgrade wizard. 
 */

public class ConfigurationUpgradeWizard extends Wizard implements INewWizard
{
    //pages in this wizard
    private UpgradeWizardIntroductionPage introPage;
    /**
     * Created in addPages; performFinish and doFinish read every input through it.
     */
    private ConfigurationUpgradePage upgradePage;
    /**
     * Built fresh in each doFinish run and kept afterwards.
     */
    private UpgradeManager _upgradeManager;
    private UpgradeInfo _upgradeInfo;
 
    /**
     * The workbench selection when the wizard was started.
     */
    public ISelection selection;
    
    /**
     * Holds the monitor passed to the latest doFinish call.
     */
    IProgressMonitor progressMonitorPart;
 
    /**
     * Loaded once when the class initialises and appended to every failure dialog in doFinish.
     */
    private static String UPGRADE_ERROR_MESSAGE = WebConfigPlugin.getResourceString("mstrWeb.6819");
    
    /**
     * Constructor for upgrade Wizard.
     */
    public ConfigurationUpgradeWizard() 
    {
        super();
        // Lets getContainer().run in performFinish show progress.
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.6311"));
    }
 
    /**
     * Adding the page to the wizard.
     */
    public void addPages() 
    {
    	// Built before the intro page, but addPage order still puts the intro page first.
    	upgradePage = new ConfigurationUpgradePage(selection);
        
        // this page is to introduce the upgrade functionality.
        introPage = new UpgradeWizardIntroductionPage(selection);
        addPage(introPage);
 
        addPage(upgradePage);     
    }
    
   
    /**
     * Returning false keeps the wizard open.
     */
    public boolean performFinish() 
    {    	
    	String customPrevious = upgradePage.getCustomFolder(); 
    	String customPreviousFolder = upgradePage.getPreviousCustomizationFolderName();
    	
    	// Validate previous custom configuration folder name.
    	File file = new File(customPrevious + File.separator + customPreviousFolder);
    	// The folder is the custom path joined with the relative name, e.g. "C:\web" plus
    	// "_custom".
    	if (!file.exists())
    	{
    		String message = WebConfigPlugin.getResourceString("mstrWeb.6820");
    		// "###" is replaced before "##"; the other order would turn "###" into the path
    		// followed by a stray "#".
    		message = message.replace("###", customPrevious);
    		message = message.replace("##", customPreviousFolder);
    		
    		new ErrorDialog(WebConfigPlugin.getShell(), message).open();
    		return false;  
    	}
    	
    	// Display warning message when current configuration name exists.
    	String targetFolder = upgradePage.getTargetFolder() + "/plugins/" + upgradePage.getCustomizationName(); 
    	// The target is the current folder plus "/plugins/" plus the name; answering no cancels,
    	// and yes carries on with that folder already present.
    	file = new File(targetFolder);
    	if (file.exists())
    	{
    		String message = WebConfigPlugin.getResourceString("mstrWeb.6822");
    		message = message.replace("##", upgradePage.getCustomizationName());
    		
    		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6821"), message);    				    		
    		if (!canDelete)
    			return false;
    	}
    		
    	// Any exception from doFinish is wrapped for the container, and the monitor is closed in
    	// every case.
    	IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    doFinish(monitor);
                } catch (Exception e) {
                    throw new InvocationTargetException(e);
                }
                finally
                {
                	monitor.done();
                }
            }
        };
        
        try {
        	// Runs on the UI thread without cancel. doFinish catches its own exceptions and shows
        	// them, so the wizard closes after them too; the catches below handle only failures
        	// that escape it.
        	getContainer().run(false, false, op);
            return true;
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
            return false;
        }
    }	
  
    
    /**
     * The steps run on the display thread through syncExec, because they read widget text and open
     * dialogs.
     */
    private void doFinish(final IProgressMonitor monitor) 
    {    
    	try {
    		WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable(){
    			public void run()
    			{
		    		try {
		    				    		
		    			progressMonitorPart = monitor;   	    	
				    	// Three units, one for each step below.
				    	progressMonitorPart.beginTask(WebConfigPlugin.getResourceString("mstrWeb.6823") + "...", 3);
				    	
				    	
				    	//////////////////////////////////////////////////////////////////
				    	// 	Initialize a upgrade manager to upgrade something 
				    	////////////////////////////////////////////////////////////////
				    	
				    	progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6824"));  		    				    	
				    	// The manager gets the relative sub-folder name with no leading separator.
				    	_upgradeManager = new UpgradeManager(upgradePage.getPreviousCustomizationFolderName());
				    	progressMonitorPart.worked(1);
				    	
				    	
				    	////////////////////////////////////////////////////////////////////
				    	// 	Initialize a upgrade information object to carry the data
				    	///////////////////////////////////////////////////////////////////
				    	
				    	progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6825"));  		    				    	
				    	// Arguments: previous OOTB folder, previous custom path, current folder,
				    	// new customization name.
				    	_upgradeInfo = new UpgradeInfo(
				    						upgradePage.getBaseFolder(),
				    						upgradePage.getCustomFolder(),
				    						upgradePage.getTargetFolder(),
				    						upgradePage.getCustomizationName());
				    	progressMonitorPart.worked(1);
				    	
				    	
				    	////////////////////////////////////////////////////////////////////
				    	//	Start to upgrade the old customization to the new one  
				    	///////////////////////////////////////////////////////////////////
				    	progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6826"));
				    	_upgradeManager.run(_upgradeInfo);
				    	progressMonitorPart.worked(1);
				    	    	
				    	// remove the folder with the prefix of '~upgraded'
				    	deleteUpgradedFolder();
				    	
				    	// Cleanup runs only after a successful upgrade.
				    	progressMonitorPart.done();
				    	
				    	UpgradeWizardConclusionDialog dialog = new UpgradeWizardConclusionDialog(getShell());
				    	dialog.open();
		    		
		    		}catch (UpgradeException ue) 
				    {        			    		
				    	// An upgrade error is printed and shown with its message, if it has one,
				    	// ahead of the shared text.
				    	ue.printStackTrace();
		
				    	if (StringUtils.isNotEmpty(ue.getMessage()))
						{
				    		MstrMessageDialog.openError(getShell(), 
		    								WebConfigPlugin.getResourceString("mstrWeb.6827"),
		    								WebConfigPlugin.getResourceString("mstrWeb.6828") + ue.getMessage() + "\n\n" + UPGRADE_ERROR_MESSAGE);
						}
						else				    	
						{
							MstrMessageDialog.openError(getShell(), 
										WebConfigPlugin.getResourceString("mstrWeb.6827"),
										UPGRADE_ERROR_MESSAGE);
						}
				    }
				    catch (Exception ue) 
				    {        			    		
				    	if (StringUtils.isNotEmpty(ue.getMessage()))
						{
				    		MstrMessageDialog.openError(getShell(), 
		    								WebConfigPlugin.getResourceString("mstrWeb.6827"),
		    								WebConfigPlugin.getResourceString("mstrWeb.6828") + ue.getMessage() + "\n\n" + UPGRADE_ERROR_MESSAGE);
						}
						else				    	
						{
							MstrMessageDialog.openError(getShell(), 
										WebConfigPlugin.getResourceString("mstrWeb.6827"),
										UPGRADE_ERROR_MESSAGE);
						}
				    }
    		}
    	});
    	} catch (Exception ex) {
    		// Only failures of the syncExec call itself reach this point.
    		ex.printStackTrace();
    	}
    }
    
    
    /**
     * Deletes sub-folders matching "~upgraded" under the current folder's plugins directory.
     */
    protected void deleteUpgradedFolder()
    {
    	String targetFolder = upgradePage.getTargetFolder() + "/plugins/";
    	
    	WebConfigUtils.locateAndDeleteSubFolder(targetFolder, "~upgraded");
    }
    
  
    public boolean performCancel() 
    {
    	// Cancel is always allowed, with no cleanup.
    	return true;
    }

  
    /**
     * The selection field is not set here, so the pages receive whatever it already holds.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {

    }
    
    public ConfigurationUpgradePage getUpgradePage(){
    	return this.upgradePage;
    }
    
}
