/*
 * Builds the wizard page that collects the inputs for upgrading an older customization: the
 * previous out-of-the-box folder, the previous custom path, a folder beneath that path, the
 * current base folder (read-only) and a name for the new customization. createControl builds the
 * widgets, fills in defaults and then attaches listeners. Edits and focus changes post a hint in
 * the status area and re-run dialogChanged, which marks the wizard's pages complete once every
 * required value is non-empty. Every browse button uses one inner adapter, which opens a directory
 * dialog starting from the shared upgradeDir field and may update it. The wizard reads the results
 * through the protected getters.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigPluginException;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ConfigurationUpgradePage extends NewWizardTemplatePage {

	/**
	 * customPreviousFolder holds a folder relative to customPrevious, or an absolute path when the
	 * chosen folder lies outside it; oOTBCurrentFolder is display-only and is filled by
	 * initialize.
	 */
	private Text oOTBPrevious , customPrevious , customPreviousFolder , oOTBCurrentFolder , customizationTitle;
	private Button oOTBPreviousB, customPreviousB , customPreviousFolderB;
	/**
	 * Starting folder for the directory dialogs: set to the catalog base folder in createControl,
	 * then replaced by each folder picked through the two path buttons.
	 */
	private String upgradeDir = null;
	private Composite pageComposite;
	/**
	 * True from initialize until the first edit of oOTBPrevious or focus on the custom path or
	 * title; while it is true, focusing oOTBPrevious posts no hint.
	 */
	private boolean initFlag;
	/**
	 * Created on the first help request and reused afterwards.
	 */
	private IWebBrowser browser;
	
	
	/**
	 * Constructor for ConfigurationUpgradePage.
	 * @param selection
	 */
	public ConfigurationUpgradePage(ISelection selection) {
		super("wizardPage");
		
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6311"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6808"));
	}
	
	
	/**
	 * Opens the help page in a workbench browser; a browser that cannot be created or a malformed
	 * help URL is only printed.
	 */
	public void performHelp(){	
		try {
			if (browser == null){
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.22")));
        } catch (PartInitException e) {   	        	   
        	e.printStackTrace();
        } catch (MalformedURLException e) {	        	   
        	e.printStackTrace();
        }
	}
	
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {			
		
		pageComposite = FormGuiToolkit.createComposite(parent,1,9,-1);
        
		// retrieve the currently selected folder.
		upgradeDir = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
		
		// Order matters: initialize writes into a widget built by createUpgradeLayout, and
		// listeners are added last so the default texts set while building do not trigger
		// validation.
		createUpgradeLayout();		
		initialize();
		addListenersToControls();
        
		setControl(pageComposite);	
	}
	
	
	public void initialize()
	{
		super.initialize();
		
		// initialize the current targeted folder.
		oOTBCurrentFolder.setText(WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder());
		
		initFlag = true;
	}	
	

	
	/**
	 * Lays out a three-column grid of label, text box and browse button; the last two rows let the
	 * text span two columns and have no button. Any exception while building is printed only in
	 * debug mode, and the fields not yet created stay null.
	 */
	public void createUpgradeLayout()
	{
		Group pathGroup = FormGuiToolkit.createGroup(pageComposite, WebConfigPlugin.getResourceString("mstrWeb.6809"), 3, 1);
		
		try {	
			// OOTB configuration previous name edit box
		    FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6810") ,1,1,7);       
		    oOTBPrevious =  FormGuiToolkit.createText(pathGroup,SWT.BORDER,"",1,1,SWT.NONE,200,18,GridData.FILL_HORIZONTAL);			  
		    oOTBPreviousB =  FormGuiToolkit.createButton(pathGroup,"...",1,1,SWT.NONE,30);
		    oOTBPreviousB.addSelectionListener(new MySelectionAdapter(pageComposite, oOTBPrevious, false));
		    
	        // Old custom path label and edit box
		    FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6811") ,1,1,7);       
		    customPrevious =  FormGuiToolkit.createText(pathGroup,SWT.BORDER,"",1,1,SWT.NONE,200,18,GridData.FILL_HORIZONTAL);
	        customPreviousB =  FormGuiToolkit.createButton(pathGroup,"...",1,1,SWT.NONE,30);
	        customPreviousB.addSelectionListener(new MySelectionAdapter(pageComposite, customPrevious, false)); 
			        
	        //	Old custom folder under the custom path
	        FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6812") ,1,1,7);       
	        customPreviousFolder =  FormGuiToolkit.createText(pathGroup,SWT.BORDER,"",1,1,SWT.NONE,200,18,GridData.FILL_HORIZONTAL);  
	        // Default sub-folder name; the box and its button stay disabled until the custom path
	        // has text, as the customPrevious listener enforces.
	        customPreviousFolder.setText("_custom");
	        customPreviousFolder.setEnabled(false);
	        customPreviousFolderB =  FormGuiToolkit.createButton(pathGroup,"...",1,1,SWT.NONE,30);
	        customPreviousFolderB.setEnabled(false);
	        // Folder-only mode, so the chosen folder is stored relative to the custom path.
	        customPreviousFolderB.addSelectionListener(new MySelectionAdapter(pageComposite, customPreviousFolder, true));
			    
			// Current OOTB configuration name label          
		    FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6813") ,1,1,7);  
		    oOTBCurrentFolder =  FormGuiToolkit.createText(pathGroup,SWT.BORDER,"",2,1,SWT.NONE,200,18,GridData.FILL_HORIZONTAL);	
		    oOTBCurrentFolder.setEnabled(false);
		    
		    // Customization title edit box
		    FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6814") ,1,1,7);  
		    customizationTitle = FormGuiToolkit.createText(pathGroup,SWT.BORDER,"",2,1,SWT.NONE,200,18,GridData.FILL_HORIZONTAL);	    
		    // The title starts from the "customFolderPreference" preference value.
		    customizationTitle.setText(WebConfigPlugin.getDefault().getPreferenceStore().getString("customFolderPreference"));
		    
		    
		} catch (Exception ex) {
			if (WebConfigPluginException.DEBUG)
				ex.printStackTrace();
		}	
	}
	
	
	public void setVisible(boolean visible) {
		
	    // Re-validates each time the page is shown, so completion matches whatever the fields
	    // already hold.
	    if (visible) {
		    dialogChanged();
	 	}
	    
	    super.setVisible(visible,true);
	}
	
	
	/**
	 * Ensures that all required fields are set.
	 */
	private void dialogChanged() {		
		
		// Checks the previous OOTB folder, the custom path, the customization name and the custom
		// folder in that order; the first empty one clears completion and stops. The target folder
		// is not checked. Exceptions are printed only.
		try {		
			if (getBaseFolder().length() == 0) {				
				setPageComplete(false);
				return;
			}
			
			if (getCustomFolder().length() == 0) {				
				setPageComplete(false);
				return;
			}
			
			if (getCustomizationName().length() == 0 ) {				
				setPageComplete(false);
				return;
			}
			
			
			if (getCustomPreviousFolder().length() == 0 ) {				
				setPageComplete(false);
				return;
			}

	
			// The page expects to be hosted by ConfigurationUpgradeWizard; any other wizard makes
			// the cast fail into the catch below.
			ConfigurationUpgradeWizard wizard = (ConfigurationUpgradeWizard) getWizard();
			
			for (int i=0; i< wizard.getPageCount(); i++) {
				((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
			}
				// A null message clears the error hint once all fields are filled.
				updateStatus(null, IStatus.INFO);		
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/** 
	 * This wizard cannot be flipped since no other page is after this one.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
	
	
	
	/*
	 *  The following protected methods provide external access to the 
	 *	input data of this page.
	 */
	 
	protected String getBaseFolder() {		
		return oOTBPrevious.getText().trim();
	}
	
	protected String getCustomPreviousFolder() {	
		// Backslashes become forward slashes, so "sub\_custom" is returned as "sub/_custom".
		return customPreviousFolder.getText().trim().replaceAll("\\\\", "/");
	}
	
	
	protected String getCustomFolder() {
		return customPrevious.getText().trim();
	}
	
		
	protected String getTargetFolder() {
		return oOTBCurrentFolder.getText().trim();
	}
	
	protected String getCustomizationName() {
		return customizationTitle.getText().trim();
	}
	
	/**
	 * Drops one leading separator so the value can be joined to the custom path: "/_custom" gives
	 * "_custom", and "//x" gives "/x".
	 */
	protected String getPreviousCustomizationFolderName()
	{
		String customFolderStr = getCustomPreviousFolder();
		if (customFolderStr.startsWith("/") || customFolderStr.startsWith("\\"))
		{
			customFolderStr = customFolderStr.substring(1);
		}
		return customFolderStr;
	}
	

	/**
	 * Save the dialog results. This function will be called when the 
	 * user hits the FINISH button of the wizard.
	 */
	public void saveResults() {	   	
    	
	}
	
	
	/**
	 * Handles every "..." button; isFolderOnly chooses between storing the full path and storing a
	 * path relative to customPrevious.
	 */
	class MySelectionAdapter extends SelectionAdapter
	{
		private Composite composite;
		private Text text;
		private boolean isFolderOnly;
		
		public MySelectionAdapter(Composite composite, Text text, boolean isFolderOnly)
		{
			this.composite = composite;
			this.text = text;
			this.isFolderOnly = isFolderOnly;
		}
		
		/**
		 * In folder-only mode the dialog starts in upgradeDir when that equals the custom path
		 * text; otherwise it starts in the parent of upgradeDir.
		 */
		public void widgetSelected(SelectionEvent e) 
		{
			// Open a directory dialog for the associated text box
			DirectoryDialog dialog = new DirectoryDialog(composite.getShell()); 
			
			// For old custom folder.
			if (isFolderOnly && upgradeDir.equals(customPrevious.getText()))
				dialog.setFilterPath(upgradeDir);
			else
				dialog.setFilterPath(WebConfigUtils.getParentPath(upgradeDir));
				 					
			// Null on cancel, which the emptiness check below skips.
			String folderPath = dialog.open();
							                  		    
			if (StringUtils.isNotEmpty(folderPath))
			{
				// Selected the previous OOTB or custom path. 
				if (!isFolderOnly) 
				{
					text.setText(folderPath);
					
					// Later dialogs then open near this choice.
					upgradeDir = folderPath;
				}
				else
				{			
					// For old custom folder, keep the path relative to the custom path
					String customMstrStr = customPrevious.getText().trim();					
					// The separator check stops "C:\web2" from being taken as lying under
					// "C:\web".
					if (folderPath.length() > customMstrStr.length() && folderPath.startsWith(customMstrStr)
							&& (folderPath.charAt(customMstrStr.length()) == '\\' || folderPath.charAt(customMstrStr.length()) == '/'))
					{
						// The +1 skips the separator after the custom path, so "C:\web" plus
						// "C:\web\_custom" gives "_custom". A folder not below the custom path is
						// stored as an absolute path.
						folderPath = folderPath.substring(customMstrStr.length() + 1);						
					}
					
					// The relative or absolute path is shown in the custom folder box.
					text.setText(folderPath);
				}
			}
		}
	}
	
	
    /**
     * Called once from createControl after the widgets and defaults exist.
     */
    private void addListenersToControls(){
		
		oOTBPrevious.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) 
			{	
				// Shows the hint for this field, then re-validates on every keystroke.
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6815"), IStatus.INFO);
				dialogChanged();				
				
				initFlag = false;				
			}
		});
		
		
		oOTBPrevious.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent fe) {
				if (!initFlag)
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6815"), IStatus.INFO);	
			}

			public void focusLost(FocusEvent fe) {
				
			}

			
		});	
		
		
		customPrevious.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) 
			{			
				// Enabling the sub-folder controls only while a custom path is present keeps the
				// relative folder tied to a base path.
				if (StringUtils.isEmpty(customPrevious.getText()))
				{
					customPreviousFolder.setEnabled(false);
					customPreviousFolderB.setEnabled(false);
				}
				else
				{
					customPreviousFolder.setEnabled(true);
					customPreviousFolderB.setEnabled(true);
				}
				dialogChanged();
			}
		});
				
		
		customPrevious.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent fe) {	
				initFlag = false;				
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6816"), IStatus.INFO);	
			}

			public void focusLost(FocusEvent fe) {				
			}
		});
		
		
		customPreviousFolder.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent fe) {		
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6817"), IStatus.INFO);	
			}

			public void focusLost(FocusEvent fe) {				
			}
		});		
		 
	    
	    // Only the title, the previous OOTB folder and the custom path re-validate on edit; the
	    // custom folder box is changed through its button or by typing, without a modify listener.
	    customizationTitle.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){						   
				dialogChanged();
			}
		});
	    
	    
	    customizationTitle.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent fe) {
				initFlag = false;
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6818"), IStatus.INFO);	
			}

			public void focusLost(FocusEvent fe) {				
			}
		});
	}	
}
