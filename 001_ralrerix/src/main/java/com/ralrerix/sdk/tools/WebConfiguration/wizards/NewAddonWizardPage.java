/*
 * Provides the first page of the AddOn wizard, where the user picks an AddOn class instead of
 * typing a name. A button opens a JDT type dialog limited to the hierarchy of the base AddOn
 * class. The first chosen type becomes an AddonInfo, and its name fills a read-only text field.
 * Each change to that field runs dialogChanged, which shows a hint while the field is empty or
 * still holds the initial message. The owning wizard reads the result through getAddonInfo when
 * Finish is pressed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.web.app.AddonInfo;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * <b>Title: </b>NewAddonWizardPage<br><br>
 * <b>Description: </b>Simple wizard page. Allows creating a new AddOn within the context
 * of a page property dialog. 
 * 
 */

public class NewAddonWizardPage extends NewWizardTemplatePage {

    private Text addonNameText;

    /**
     * Type dialog from the last button press; a new one is built on every press.
     */
    private SelectionDialog dialog = null;
    
    private Object[] types;
    
    /**
     * Null until a class is chosen in the dialog, so getAddonInfo returns null before that.
     */
    private AddonInfo newAddon = null;
    
    private IType addonClass = null;
    
    /**
     * Placeholder shown in the name field; dialogChanged treats it, compared ignoring case, the
     * same as an empty name.
     */
    private String INIT_MESSAGE = WebConfigPlugin.getResourceString("mstrWeb.7137");
    
    /**
     * Fully qualified root class; the type dialog offers only classes in its hierarchy.
     */
    private String baseAddonClass = "com.ralrerix.web.app.addons.AbstractAppAddOn";

	private IWebBrowser browser;

    /**
     * Constructor for NewAddonWizardPage.
     */
    public NewAddonWizardPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7133"));
    }
    
   
    
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
    	// Three columns hold the label, the name field and the button on one row.
    	final Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
        
        Label label = new Label(container, SWT.NULL);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        label.setText(WebConfigPlugin.getResourceString("mstrWeb.7138"));

        addonNameText = new Text(container, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        addonNameText.setLayoutData(gd);
        addonNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        // Disabled so the name can change only through the class selection dialog.
        addonNameText.setEnabled(false);
		Button add = FormGuiToolkit.createButton(container,
				WebConfigPlugin.getResourceString("mstrWeb.767"), 1,
				1, 7, 50);
		add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                try {
                    // Resolves the base class in the workspace; if this or the dialog creation
                    // fails, the error is logged and the press does nothing more.
                    IType type = WebConfigUtils.getIType(baseAddonClass);
                    // search scope: subclasses of the base AddOn class
            		dialog = JavaUI.createTypeDialog(container.getShell(), new ProgressMonitorDialog(container.getShell()),
            										 	 SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, true);
                } catch (Exception e) { 
                    e.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); 
                    return; 
                }
            	dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6319")); 
            	dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
            	// Cancelling or closing the dialog leaves the current selection unchanged.
            	int result = dialog.open();
            	if (result != SelectionDialog.OK) {
            		return;
            	}
            	
            	types = dialog.getResult();
            	if ((types == null) || (types.length <= 0)) {
                    return; 
                }

            	// The dialog allows several selections, but only the first type is used.
            	IType type = (IType)types[0];
            	try {
            		newAddon = new AddonInfo(type.getFullyQualifiedName());
            		addonClass = type;
            		// setText fires the modify listener, so the status message updates right after
            		// a class is picked.
            		addonNameText.setText(newAddon.getName());
            	} catch (Exception x) { x.printStackTrace(); Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x)); }
            	
            }
        });
        // initialize sets the placeholder, and dialogChanged is then called explicitly so the hint
        // shows even if no modify event was raised.
        initialize();
        dialogChanged();
        scrollComposite.setContent(container);
        // The minimum size lets the scrolled composite show scroll bars when the dialog is smaller
        // than the controls.
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        setControl(scrollComposite);
    }
    
    /**
     * Resets the AddOn name field to its initial message.
     */
    
    public void initialize() {
       super.initialize();
       addonNameText.setText(INIT_MESSAGE);
    }
    

    
    /**
     * The help browser is created on the first request and reused afterwards; any failure,
     * including a malformed help URL, is logged rather than shown.
     */
    public void performHelp() {
    	try {
	    	if (browser == null)
	      	  	browser = PlatformUI.getWorkbench().getBrowserSupport().
	      	  		createBrowser(14, "myBrowser", 
	      	  				WebConfigPlugin.getResourceString("mstrWeb.1143"), 
	      	  				WebConfigPlugin.getResourceString("mstrWeb.7139"));
	       browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.0"))); 
       } catch (Exception e) { 
           Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
           e.printStackTrace(); 
       }
    }
    
    /**
     * Ensures that an AddOn class has been selected.
     */
    private void dialogChanged() {
      try {
		String addonName = getAddonName();
		
		// For example, an empty field or the placeholder text gives the informational hint, while
		// any other text clears the message through updateStatus(null, ...).
		if ((addonName.length() == 0) || (addonName.equalsIgnoreCase(INIT_MESSAGE))) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7140"), IMessageProvider.INFORMATION);
			return;
		}
		
		updateStatus(null, IMessageProvider.INFORMATION);
      } catch (Exception ex) { ex.printStackTrace(); Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex)); }
    }
    
    /**
     * @return Returns the name of the new AddOn to create
     */
    public String getAddonName() {
        return addonNameText.getText();
    }
    
    /**
     * @return Returns the new AddOn object. 
     */
    public AddonInfo getAddonInfo() {
    	return newAddon; 
    }
    
    /**
     * Selected JDT type, or null if none has been chosen yet.
     */
    public IType getAddonClass() {
        return addonClass; 
    }
}
