/*
 * Runs an Eclipse new-wizard in one of two modes. In one, the user picks tasks, parameters and a
 * description so a web service can be deployed. In the other, the user picks client options so
 * client stubs can be built. getNextPage moves between pages based on the current page's type and
 * wizardMode; it updates the shared webService and orgWebService objects as it goes, and returns
 * null to block the move when a check fails. performFinish runs either generateClientStub or
 * doFinish inside the wizard container. Both pass their work to the display thread with syncExec,
 * add log text to messageString and set buildStatus. performFinish reads both afterwards to decide
 * whether to show a failure dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FailureDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.preferences.WebServicesPreferencePage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents Eclipse New Wizard
 *
 */



public class WebServiceWizard extends Wizard implements INewWizard {
	
    private WebServicesModifyPage modifypage;
    private WebServicesClientSelectionPage clientPage;
    private WebServicesTaskSelectionPage  selectionPage;
    private WebServicesTaskParamtersPage  parameterPage;
    private WebServicesDescriptionPage  descriptionPage;
    private WebServicesResultspage  resultPage;
    /**
     * Lets the anonymous Runnables below reach the wizard, because inside them `this` means the
     * Runnable.
     */
    private WebServiceWizard  wizard;	
    /**
     * Shared build log: step labels, process stdout lines, stderr text and exception messages are
     * all appended here. doFinish searches this text for its success markers, and it is the text
     * shown in the failure dialog.
     */
    private StringBuilder messageString;
    /**
     * Each build run first sets this to true, and any failed step sets it to false. performFinish
     * reads it after the container run returns.
     */
    private boolean buildStatus;
    
    /**
     * Modes 1 to 3 choose the window title in the constructor and the page set in addPages.
     */
    public static final int WEB_SERVICE_CREATE_MODE = 1;
    public static final int WEB_SERVICE_CLIENT_STUB_MODE = 2;
    public static final int WEB_SERVICE_MODIFY_MODE = 3;
    
    /**
     * Modes 11 to 13 are tested by getNextPage after the modify page. The constructor stores
     * whatever mode it is given, and setWizardMode can change it later.
     */
    public static final int EDIT_MODE = 11; /* Edit Web Service from Custom Web Service */
    public static final int UPDATE_MODE = 12; /* Update Web Service from Web Service Folder */
    public static final int ADD_REMOVE_MODE = 13; /* Add or Remove task(s) */
    
    private int wizardMode;
    private WebServiceObject webService;
    private WebServiceObject orgWebService;

    public WebServiceWizard(int mode) {
        super();
        // Needed so that getContainer().run in performFinish has a progress monitor to drive.
        setNeedsProgressMonitor(true);
        if(mode == WebServiceWizard.WEB_SERVICE_CREATE_MODE)
        {
	        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7074"));
        }
        else if(mode == WebServiceWizard.WEB_SERVICE_MODIFY_MODE)
        {
        	setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7072"));
        }
        else if(mode == WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE)
        {
        	setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7543"));
        }
        
        wizard = this;
        messageString = new StringBuilder();
        wizardMode = mode;
        // Starts empty; the pages fill it, and doFinish hands it to EndPointXMLFactory.
        webService = new WebServiceObject();
    }

    public WebServiceObject getWebServiceObject() {
    	return webService;
    }

    public WebServiceObject getOriginalWebServiceObject() {
    	return orgWebService;
    }
    
    public void setOriginalWebServiceObject(WebServiceObject obj) {
    	orgWebService = obj;
    }

    public int getWizardMode() {
    	return wizardMode;
    }
    
    public void setWizardMode(int wizardMode) {
    	this.wizardMode = wizardMode;
    }

    public void addPages() {

    	// The create mode keeps these default title and description strings. The modify and
    	// client-stub branches replace them before the shared pages are built, so all four shared
    	// pages use the same title and description.
    	String title = WebConfigPlugin.getResourceString("mstrWeb.6638");
    	String desc = WebConfigPlugin.getResourceString("mstrWeb.6639");	
    	
    	if(wizardMode == WebServiceWizard.WEB_SERVICE_MODIFY_MODE)
    	{
    		// Only the modify mode creates the original object here. getNextPage compares it with
    		// webService when leaving the modify page.
    		orgWebService = new WebServiceObject();
        	title =  WebConfigPlugin.getResourceString("mstrWeb.8207");
            desc = WebConfigPlugin.getResourceString("mstrWeb.8222");
            modifypage = new WebServicesModifyPage(title, desc);
            this.addPage(modifypage);
    	}
    	else if(wizardMode == WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE)
    	{
        	title =  WebConfigPlugin.getResourceString("mstrWeb.7728");
            desc = WebConfigPlugin.getResourceString("mstrWeb.8223");
    		clientPage = new WebServicesClientSelectionPage(title, desc);
    		this.addPage(clientPage);
    	}
    	
    	// These four pages are added in every mode, after any mode-specific first page. Even in
    	// client-stub mode, where getNextPage jumps from the client page straight to the results
    	// page, they are still added.
    	selectionPage = new WebServicesTaskSelectionPage(title,desc);
    	parameterPage = new WebServicesTaskParamtersPage(title,desc);
    	descriptionPage = new WebServicesDescriptionPage(title,desc);
    	resultPage = new WebServicesResultspage(title,desc);
    	
    	this.addPage(selectionPage);
    	this.addPage(parameterPage);
    	this.addPage(descriptionPage);
    	this.addPage(resultPage);
    	
    }
    public WebServicesModifyPage getWebServicesModifyPage()
    {
    	return modifypage;
    }
    
    public WebServicesTaskSelectionPage getTaskSelectionPage() {
        return this.selectionPage;
    }
    
    public WebServicesClientSelectionPage getClientStubPage()
    {
    	return clientPage;
    }
    
    public WebServicesTaskParamtersPage getTaskParametersPage()
    {
    	return parameterPage;
    }
    
    public WebServicesDescriptionPage getDescriptionPage()
    {
    	return descriptionPage;
    }
    
    public WebServicesResultspage getResultsPage()
    {
    	return this.resultPage;
    }

  

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        
    	if(page instanceof WebServicesModifyPage)
        {
    		// The endpoint file is parsed again only when the name on webService differs from the
    		// original one. If parsing fails, returning null keeps the wizard on this page.
    		if(!webService.getWebServiceName().equals(orgWebService.getWebServiceName()))
            {
                if(!modifypage.parseEndpointFileAndInitWebServiceObject())
                {
                    return null;
                }
            }
    		
    		// When wizardMode is none of the three sub-modes, control falls through to
    		// super.getNextPage, which gives the next page in added order, the task selection
    		// page.
    		if ( this.wizardMode == UPDATE_MODE ) {
    			return resultPage;
    		} else if ( this.wizardMode == EDIT_MODE ) {
    			selectionPage.initConsumerList();
    			return parameterPage;
    		} else if ( this.wizardMode == ADD_REMOVE_MODE ) {
    			return selectionPage;
    		}
        }    	
    	else if(page instanceof WebServicesClientSelectionPage)
    	{
    		// The checks run in order, and the first one that fails blocks the move. The .NET SDK
    		// location is checked only when a .NET-dependent stub is requested.
    		if(!clientPage.isJavaHomeDefined())
            {
              return null;
            }
    		if(!clientPage.isValidWSDLURL())
            {
              return null;
            }
    	
    		if(clientPage.generateDotNetDependantClientStub())
            {
            	if(!WebServiceClientStubDeployer.validateDotNetSDKBinLocationPreference())
                {
                    return null;
                }
            }  
            if(!clientPage.isValidOutputDirectory())
            {
            	return null;
            }
            return resultPage;
    	}
        else if(page instanceof WebServicesTaskSelectionPage)
        {
        	// Defaults to false, so modes 2 and 3 also skip the parameters page here and go
        	// straight to results.
        	boolean needsParametersPage = false;
        	if ( wizardMode == ADD_REMOVE_MODE ) {
	        	// Finish directly if new Tasks are not added
	        	for ( int i = 0; i < selectionPage.getShoppingCart().getConsumerList().size(); i++ ) {
	        		// Example: the original has methods A and B. If the cart holds A, B and C, C
	        		// is new, so the parameters page is needed. If the cart holds only A, nothing
	        		// is new, so the wizard refreshes the web service object and jumps to the
	        		// results page.
	        		if ( !orgWebService.containsKey(selectionPage.getShoppingCart().getConsumerList().get(i)) ) {
	        			needsParametersPage = true;
	        			break;
	        		}
	        	}
        	} else if ( wizardMode == WEB_SERVICE_CREATE_MODE || wizardMode == EDIT_MODE ) {
        		needsParametersPage = true;
        	}
        	
        	if( !needsParametersPage ) {
	            parameterPage.refreshWebServiceObject();
	            return resultPage;	        
        	}
        }	
        else if(page instanceof WebServicesTaskParamtersPage)
        {
        	// Invalid required parameters return null and block the move. Otherwise the edited
        	// values are written back before any jump.
        	if(!parameterPage.isValidRequiredParameter())
        	{
        		return null;
        	}
        	else
        	{
        		parameterPage.updateOldWebServiceMethodObject();
        		
        		// Only the create mode goes on, in page order, to the description page; every
        		// other mode jumps to results.
        		if(wizardMode != WEB_SERVICE_CREATE_MODE)
        		{
        			return resultPage;
        		}
        	}
        }
        else if(page instanceof WebServicesDescriptionPage)
        {
        	// Copies the user's name and description into the shared web service before the wizard
        	// moves on and doFinish later uses them.
        	webService.setWebServiceName(descriptionPage.getWebServiceName());
            webService.setWebServiceDescription(descriptionPage.getWebServiceDescription());
            
        }
    	return super.getNextPage(page);
    }
    
    public boolean performFinish() {
        try {
            // Any exception from either build path is logged, then wrapped as an
            // InvocationTargetException. The catch below shows its target's message in an error
            // dialog.
            IRunnableWithProgress op = new IRunnableWithProgress() { 	
                public void run(IProgressMonitor monitor) throws InvocationTargetException {
                    try {
                    	/* generate client stub */
                    	if(wizardMode == WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE)
                        {
                    		generateClientStub(monitor);
                        } else {
                        	doFinish(monitor);
                        }
                    
                        
                    } catch (Exception e) {
                        Policy.getLog().log(new Status(IStatus.ERROR, 
                            "org.eclipse.jface", e.getMessage(), e));
                        
                        throw new InvocationTargetException(e);
                    } finally {
                        monitor.done();
                    }
                }
            };
            // The first false asks the container to run the operation without forking, and the
            // second makes it non-cancelable.
            this.getContainer().run(false, false, op);

            // A failed build is reported through the failure dialog and the log, yet the method
            // still returns true below. Only InterruptedException or InvocationTargetException
            // make it return false.
            if (!this.buildStatus)
            {
                Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", messageString.toString(), null));
                FailureDialog dialog = new FailureDialog(WebConfigPlugin.getShell(), messageString);
                
                dialog.open();
            }
        } catch (InterruptedException e) {
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));

            return false;
        } catch (InvocationTargetException e) {
            // The dialog shows the wrapped cause's message, while the log records the wrapper
            // exception.
            Throwable realException = e.getTargetException();

            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));            

            MstrMessageDialog.openError(this.getShell(), 
                    WebConfigPlugin.getResourceString("mstrWeb.96"),  
                    realException.getMessage());

            return false;
        }

        return true;
    }

    private void generateClientStub(IProgressMonitor monitor)
    {
    	 try {
    		WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec( new Runnable() 
          	{
    			public void run() 
    			{
 		    		buildStatus = true;
 		    		WebServiceClientStubDeployer wscd = new WebServiceClientStubDeployer(wizard);
 		    		
 		    		// The task total is two units per selected language, one after the process
 		    		// ends and one after the success check. For example, three languages give six
 		    		// units; a language whose process could not be started adds none.
 		    		monitor.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7525"), wizard.getClientStubPage().getSelectedLanguages().size()*2);
 		    		ArrayList<String> langList = wizard.getClientStubPage().getSelectedLanguages();
 		    		
 		    		for(String stubName : langList)
 		    		{
 		    			try
 		    			{
 		    				// Each language gets its own section in the log, headed by the
 		    				// localized label with '#' replaced by the stub name.
 		    				messageString.append("\n");
 		    				messageString.append("\n"); 
 		    				messageString.append(WebConfigPlugin.getResourceString("mstrWeb.7523").replace("#", stubName));
 		    				monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.7523").replace("#", stubName));
 		    				messageString.append("\n");
 		    				
 		    				Process proc = wscd.buildClientStub(stubName);
 		    				
 		    				// A null process means the build could not be started. The deployer's
 		    				// error message is logged, the run is marked failed, and the loop
 		    				// moves on to the next language.
 		    				if(proc == null) {
 		    					buildStatus = false;
 		    					messageString.append("\n");
 		    					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6693"));
 		    					messageString.append("\n");
 		    					messageString.append(wscd.getErrorMessage());
 		    				} else {
 		    					StringBuilder errOutput = new StringBuilder();
 		    					// The error stream goes to a separate thread so that stdout can be
 		    					// read on this thread at the same time.
 		    					ProcessStreamGobbler errThread = new ProcessStreamGobbler("stderr", proc.getErrorStream(), errOutput);
 		    					errThread.start();    		
 	    				
 		    					BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
 		    					String line = null;
 		    					try {
 		    					while ((line = br.readLine()) != null)
 		    					{
 		    						messageString.append("\n");
 		    						messageString.append(line);
 		    						monitor.subTask(line);
 		    					}
 		    					} finally {
 		    						br.close();
 		    					}
 		    					// Joining before appending means errOutput holds everything the
 		    					// stderr thread has finished writing.
 		    					errThread.join();
 		    					messageString.append(errOutput);
	    					
 		    					// A nonzero exit code is only written into the log text. Whether
 		    					// this stub counts as a success is decided by isBuildSuccess
 		    					// below.
 		    					if (proc.waitFor() != 0) {
 		    						messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6694") + proc.exitValue());
 		    					}
 		    					
 		    					monitor.worked(1);
	    					
 		    					messageString.append("\n");
 		    					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.7530").replace("#", stubName));
 		    					monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.7530").replace("#", stubName));	    				
 		    					messageString.append("\n");
 		    					if(wscd.isBuildSuccess(stubName))
 		    					{
 		    						messageString.append(WebConfigPlugin.getResourceString("mstrWeb.7534").replace("#", stubName));
 		    						monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.7534").replace("#", stubName));
 		    					}
 		    					else
 		    					{
 		    						buildStatus = false;
 		    						messageString.append(WebConfigPlugin.getResourceString("mstrWeb.7535").replace("#", stubName));
 		    						monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.7535").replace("#", stubName));
 	    						}
 		    					monitor.worked(1);
 		    				}
 		    			} catch (Exception ex) {
 		    				buildStatus = false;
 		    				messageString.append("\n");
 		    				messageString.append(ex.getMessage());
 		    				ex.printStackTrace();
 		    				Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
 		    			}	    				
 	    			}
 		    		monitor.done();
 		    		
 		    		// The success message appears only if no language cleared buildStatus.
 		    		if (buildStatus) {
 	                    MstrMessageDialog.openInformation(getShell(), 
 	                                                 WebConfigPlugin.getResourceString("mstrWeb.6695"), 
 	                                                 WebConfigPlugin.getResourceString("mstrWeb.7542"));
 	                }
          		}
          	});
    	 }
         catch(Exception ex) 
         {
        	 // Reached only if the syncExec call itself throws. The failure is recorded the same
        	 // way as a per-language error.
        	 buildStatus = false;
             messageString.append("\n");
             messageString.append(ex.getMessage());
             ex.printStackTrace();
             Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
         }
    }
    
    public void updateProgressMonitorLabel( IProgressMonitor monitor, String message ) {
    	monitor.setTaskName(message);
    }
    private void doFinish(IProgressMonitor monitor)
    {
    	// Five units in total: extraction, project directory, plugin copy, endpoint XML save and
    	// the Ant build. In UPDATE_MODE the XML save and its unit are skipped, so only four are
    	// reported.
    	monitor.beginTask( WebConfigPlugin.getResourceString("mstrWeb.6685"), 5);
    	
         try {
        		WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec( new Runnable() 
             	{
	        		public void run() 
	        		{
	        			try 
	        			{
	        				buildStatus = true;
	        				WebServiceDeployer wsd = new WebServiceDeployer(wizard);
	        				// The factory is created before any step, even in UPDATE_MODE, where
	        				// save is never called.
	        				EndPointXMLFactory xmlFactory = new EndPointXMLFactory(wizard.getWebServiceObject(), wsd.getEndPointXMLPath());
	        				monitor.setTaskName( WebConfigPlugin.getResourceString("mstrWeb.6686"));
	        				
	        				messageString.append("\n");
	        				messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6686"));
	        				if (!wsd.extractWSFFromPluginToRalreRixAppRoot()) {
	        					buildStatus = false;
	        					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6687"));
	        					// Returning here skips every later step, and buildStatus stays
	        					// false for performFinish to report.
	        					return;
	        				}	
	        				
	        				monitor.worked(1);
	        				monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.6688"));	      				
	        				messageString.append("\n");
	        				messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6688"));
	        				
	        				wsd.createProjectDirectory();
	       				
	        				monitor.worked(1);
	        				monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.6689"));
	        				
	        				messageString.append("\n");
	        				messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6689"));
	        				wsd.copyPluginsFolder();
		        			
	        				monitor.worked(1);
	        				// In UPDATE_MODE the endpoint XML is not rewritten; only the other
	        				// steps and the Ant build run.
	        				if(wizardMode != UPDATE_MODE) {
	        					monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.6690"));
	        					
	        					messageString.append("\n");
	        					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6690"));
	        						
	        					if (!xmlFactory.save()) {
	        						buildStatus = false;
	        						messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6691"));
	        						return;
	        					}
	      			
	        					monitor.worked(1);
	        				}
	        				
	        				monitor.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.6692"));
	        				
	        				messageString.append("\n");
	        				messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6692"));
	        			
	        				// A null process ends the run at once, with the deployer's error
	        				// message written to the log.
	        				Process proc = wsd.buildAntScript();
		       				
		       				if (proc == null) {
		       					buildStatus = false;
		       					messageString.append("\n");
		       					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6693"));
		       					messageString.append("\n");
		       					messageString.append(wsd.getErrorMessage());
		       					return;
		       				}	
		       				
	        				StringBuilder errOutput = new StringBuilder();
	        				// As in generateClientStub, stderr is handed to its own thread while
	        				// stdout is read here line by line.
	        				ProcessStreamGobbler errThread = new ProcessStreamGobbler("stderr", proc.getErrorStream(), errOutput);
	        				errThread.start();    		

	        				BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	        				String line = null;				
	        				try {
	        				while ((line = br.readLine()) != null)
	        				{
		        				messageString.append("\n");
		        				messageString.append(line);
		        				monitor.setTaskName(line);
	        				}
	        				} finally {
	        					br.close();
	        				}
	        				errThread.join();
	        				messageString.append(errOutput);
	        				// The exit code is recorded only as text; success is judged by the
	        				// markers searched for below.
	        				if (proc.waitFor() != 0) {
	        					messageString.append(WebConfigPlugin.getResourceString("mstrWeb.6694") + proc.exitValue());
	        				}
	        				
	        				monitor.worked(1);
	        				monitor.done();
	        		        
	        				// Unless the container type is Axis2, the accumulated log must also
	        				// contain "Parsing Done". Without it the run fails before the "BUILD
	        				// SUCCESSFUL" check.
	        				if(!WebServicesPreferencePage.isContainerTypeAxis2())
	        				{
	        				if (messageString.indexOf("Parsing Done") == -1) {						
	        					buildStatus = false;
	        					return;
	        				}
	        				
	        				}
	        				// Success needs "BUILD SUCCESSFUL" somewhere in messageString. That
	        				// text holds stdout lines, stderr output and step labels together.
	        				if (messageString.indexOf("BUILD SUCCESSFUL") == -1) {
	        					buildStatus = false;
	        				} else {
		        				MstrMessageDialog.openInformation(getShell(), 
		                                WebConfigPlugin.getResourceString("mstrWeb.6695"), 
		                                WebConfigPlugin.getResourceString("mstrWeb.6696"));	        				
	        				}
	        				
		        			
	        			} catch (Exception ex) {
	        				// Unlike generateClientStub, this path records the exception in
	        				// messageString and the console but does not write it to the Eclipse
	        				// log.
	        				buildStatus = false;
	        				messageString.append("\n");
	        				messageString.append(ex.getMessage());
	        				ex.printStackTrace();
	        				
	        			}
	        		}
             	});
         } catch(Exception ex) {
        	 buildStatus = false;
	         messageString.append("\n");
	         messageString.append(ex.getMessage());
	         ex.printStackTrace();
         }
     
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performCancel()
     */
    public boolean performCancel() {
               
        // Always allows the wizard to close, with no clean-up of partly built output.
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {

    	
    }
	
	/**
	 * Returns the same field as getTaskParametersPage; the three getters below likewise duplicate
	 * earlier ones.
	 */
	public WebServicesTaskParamtersPage getWebServicesTaskParamtersPage()
	{
		return this.parameterPage;
	}
	
	public WebServicesDescriptionPage getWebServicesDescriptionPage()
	{
		return this.descriptionPage;
	}
	
	public WebServicesResultspage getWebServicesResultspage()
	{
		return this.resultPage;
	}
	
	public WebServicesTaskSelectionPage getWebServicesTaskSelectionPage()
	{
		return this.selectionPage;
	}
	
}
