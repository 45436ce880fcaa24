/*
 * Creates a new external security module class and registers it with the web application's servlet
 * controller. Three pages are added in order: type, method and result; moving past the type page
 * refreshes the method page's list. On Finish the type page writes the Java class.
 * updateConfigFile then closes the editors of the target tree object and stores the class name in
 * the controller's externalSecurityClass parameter, and the new file is opened in a Java editor.
 * The operation runs on the calling thread, so its dialogs and editor calls work with the UI
 * directly.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebXmlParser;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewExternalSecurityModuleWizardMethodPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewExternalSecurityModuleWizardResultPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewExternalSecurityModuleWizardTypePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.platform.ParameterInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public class NewExternalSecurityModuleWizard extends Wizard {

    private NewExternalSecurityModuleWizardTypePage    fClassPage;

    private NewExternalSecurityModuleWizardMethodPage  fMethodPage; 

    private NewExternalSecurityModuleWizardResultPage  fResultPage;
    
    /**
     * Tree node whose editors are saved or closed before the configuration is rewritten.
     */
    private TreeObject  treeObj; 

    public NewExternalSecurityModuleWizard(TreeObject parent) {
    	this.treeObj = parent;
        setNeedsProgressMonitor(true);
        setWindowTitle( WebConfigPlugin.getResourceString("mstrWeb.8351") );
    }
    
    public void addPages() {
        // Pages are created only when missing, so a repeated call reuses the existing instances.
        if(fClassPage == null)
            fClassPage = new NewExternalSecurityModuleWizardTypePage();
        addPage(fClassPage);
        if(fMethodPage == null)
            fMethodPage = new NewExternalSecurityModuleWizardMethodPage();
        addPage(fMethodPage);
        
        if(fResultPage == null)
        	fResultPage = new NewExternalSecurityModuleWizardResultPage();
        addPage(fResultPage);
    }
    

    public boolean performFinish() {
        IRunnableWithProgress op = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    // Ten units in all: eight for creating the type, one after the configuration
                    // update and one after opening the editor.
                    monitor.beginTask( WebConfigPlugin.getResourceString("mstrWeb.4138"), 10);
                    fClassPage.createType(new SubProgressMonitor(monitor, 8));
                    updateConfigFile();

                    monitor.worked(1);

                    IResource resource = fClassPage.getModifiedResource();
                    if(resource != null) {
                        JavaUI.openInEditor(JavaCore.create(resource));
                    }
                    monitor.worked(1);

                }
                catch(Exception e) {
                    e.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); 
                    // Any failure is logged, the monitor is closed and the exception is wrapped so
                    // performFinish can show it.
                    monitor.done();
                    throw new InvocationTargetException(e);
                }

                monitor.done();
            }

        };

        try {
        	// Not forked, and cancelable. An InvocationTargetException shows its cause in an error
        	// dialog; any other exception, such as an interruption, just returns false to keep the
        	// wizard open.
        	this.getContainer().run(false, true, op);
        }
        catch(InvocationTargetException e) {
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
            return false;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    
    /**
     * Saves or closes the open editors of the tree object and registers the
     * created class as the external security class of the servlet controller.
     */
    protected void updateConfigFile() {
    	
    	// Check if the treeObj is opened
    	if (MainView.EditorHashMap.containsKey(treeObj)) {
    		String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
    		String messageStr = WebConfigPlugin.getResourceString("mstrWeb.8350");
    		IEditorPart editor = MainView.EditorHashMap.get(treeObj);
    		// Only a dirty open editor prompts the user; if the user agrees, it is saved without a
    		// further confirmation, and otherwise its changes are not saved here.
    		if (editor.isDirty()) {
    	    	if (MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr)) {
    				IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
    				page.saveEditor(editor, false);
    			}
    		}
    	}
    	// Runs whether or not the user chose to save the editor.
    	WebConfigUtils.closeSelfAndChildEditors(treeObj);
    	WebXmlParser xmlParser = WebConfigCatalog.getCatalog().getXMLReader();
		String servletControllerName = xmlParser.getServletControllerName();
		// Falls back to "mstrWeb" when the parser reports no controller name.
		if (StringUtils.isEmpty(servletControllerName))
			servletControllerName = "mstrWeb";
		// The controller and its externalSecurityClass parameter are looked up without null
		// checks, so both must exist in the parsed settings.
		ParameterInfo pInfo = xmlParser.getControllerInfoList().getControllerInfo(servletControllerName).getParameters().getParameterInfo("externalSecurityClass");
		pInfo.setValue(fClassPage.getCreatedType().getFullyQualifiedName());
		WebConfigCatalog.getCatalog().saveRalreRixSettings();
    }

    public IWizardPage getNextPage(IWizardPage page) {
        if(page instanceof NewExternalSecurityModuleWizardTypePage) {
            // Refreshes the method page from the current state of the type page before it is
            // shown.
            fMethodPage.setMethods();
        }
        return super.getNextPage(page);
    }

    public NewExternalSecurityModuleWizardTypePage getNewTypePage() {
        return fClassPage;
    }

    public NewExternalSecurityModuleWizardMethodPage getMethodPage() {
        return fMethodPage;
    }
}
