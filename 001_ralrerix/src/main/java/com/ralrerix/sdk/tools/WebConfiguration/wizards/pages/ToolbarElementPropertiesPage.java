/*
 * Collects the settings for one new toolbar element and, when saved, turns them into a Shortcut
 * that is added to the selected toolbar's "custom" list. The icon field drives validation. Each
 * icon edit or icon pick reruns dialogChanged, which requires a .gif path whose base name is not
 * already a key in that custom list. When the path passes, it sends the selected toolbar's name to
 * the results page. saveResults copies the icon into the plugin images folder, fills the Shortcut
 * from the trimmed fields (blank, and for some fields "[None]", means unset), stores it and
 * appends a matching CSS rule. The page needs a ToolbarElementWizard whose selection page already
 * holds a chosen toolbar.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * This class is a wizard page which allows the user
 * to setup properties of the new toolbar element that
 * they are creating.
 */
public class ToolbarElementPropertiesPage extends NewWizardTemplatePage {

	private Text iconText;
	private Text tooltipText;
	private Text hyperlinkText;
	private Text featureText;
	private Text enableFeatureText;
	private Text beanText;
	private Text jsCodeText;
	private Button hyperLinkRadio;
	private Button eventRadio;
	private Button eventWithArgsRadio;
	private Button eventWithNoArgsRadio;
	private Button iconButton;
	private Button featureButton;
	private Button enableFeatureButton;
	private Button iFrameButton;
	private Combo targetCombo;
	private Composite composite;
	/**
	 * Built by saveResults and handed out by getShortcut; it is null until saveResults has run.
	 */
	private Shortcut result = null;
	/**
	 * Created on the first help request and reused for later ones.
	 */
	private IWebBrowser browser;
	
	/**
	 * Constructor
	 */
	public ToolbarElementPropertiesPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));
	}
	
	/**
	 * Opens the help topic in a workbench browser; a browser creation failure or a malformed help
	 * URL is only printed, so nothing opens in those cases.
	 */
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.12")));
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
		
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);
		// The widgets must exist before dialogChanged reads iconText; with the empty default icon,
		// the first check only shows the information message and returns.
		setInitialLayout();
		initialize();
		dialogChanged();
		scrollComposite.setContent(composite);
		// The minimum size is taken after all fields are built, so the scrolled area scrolls
		// rather than shrinking the fields.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}
	
	/**
	 * Each time the page is shown it starts incomplete and re-validates, because the toolbar
	 * chosen on the selection page, and with it the set of names already in use, may have changed.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			setPageComplete(false);
			dialogChanged();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Setups the layout for the page
	 */ 
	public void setInitialLayout() {
		
		FormGuiToolkit.createBoldLabel(null, composite, WebConfigPlugin.getResourceString("mstrWeb.7247"), 1, 1, 5);
		
		// Basic options
		Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.7227"), 3, 1);
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7292"), 1, 1, 10);
		iconText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
		
		// Every keystroke in the icon path reruns validation, so the page state follows the typed
		// path.
		iconText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					dialogChanged();				
				}
			}
        );
					
		iconButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"),1, 1, 5, 50);
		iconButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The dialog opens in the catalog's base folder when one is known and lists
					// only .gif files; on cancel open returns null, the text is kept and
					// validation still reruns.
					FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
					String filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
					if (filterPath != null)
						dialog.setFilterPath(filterPath);
					dialog.setFilterExtensions(new String[] {"*.gif"});
					String absoluteFilePath = dialog.open();
					if (absoluteFilePath != null) {
						iconText.setText(absoluteFilePath);
					}
					dialogChanged();	
				}
			}
		);
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7277"), 3, 1, 10);
		FormGuiToolkit.createLabel(basicGroup, "", 3, 1, 0);
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7278"), 1, 1, 10);
		tooltipText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7279"), 1, 1, 10);
		targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1, 5, 188);
		// "[None]" is inserted at index 0 and selected below; getTarget maps it to null, so by
		// default no target is stored.
		targetCombo.add("[None]", 0);
		targetCombo.add("_blank");
		targetCombo.add("_self");
		targetCombo.add("_parent");
		targetCombo.add("_top");
		targetCombo.select(0);
		
		FormGuiToolkit.createLabel(basicGroup, "", 3, 1, 0);
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7280"), 3, 1, 10);
		hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7232"), 1, 1, 20);
		hyperlinkText = FormGuiToolkit.createText(basicGroup, "http://", 2, 1, 5, 200); 
		hyperLinkRadio.setSelection(true);
		
		// SWT radio buttons are mutually exclusive within one parent, so the two event sub-options
		// sit in their own composite and do not clear the hyperlink/event choice.
		eventRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7234"), 3, 1, 20);
		// Sub-radio button group
		Composite eventComposite = FormGuiToolkit.createComposite(basicGroup, 1, 1, 0);
		eventWithNoArgsRadio = FormGuiToolkit.createRadioButton(eventComposite, WebConfigPlugin.getResourceString("mstrWeb.7395"), 1, 1, 30);
		eventWithArgsRadio   = FormGuiToolkit.createRadioButton(eventComposite, WebConfigPlugin.getResourceString("mstrWeb.7396"), 1, 1, 30);
		eventWithNoArgsRadio.setSelection(true);

		// Advanced options
		Group advancedGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.702"), 3, 1);
		iFrameButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7241"), 3, 10);
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7282"), 1, 1, 10);
		// "[None]" is a placeholder that getEnableFeatureID reads as no feature.
		enableFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
		enableFeatureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		
		enableFeatureButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String result = "";
					// The picker is seeded with the current feature ID; a null or empty result
					// leaves the text unchanged.
					if (getEnableFeatureID() == null) {
						result = showFeaturePicker(null);
					} else {
						result = showFeaturePicker(getEnableFeatureID());
					}
					if (StringUtils.isNotEmpty(result)) {
						enableFeatureText.setText(result);
					}
				}	
			}
		);
			
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7283"), 1, 1, 10);
		featureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
		featureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		
		featureButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String result = "";
					if (getFeatureID() == null) {
						result = showFeaturePicker(null);
					} else {
						result = showFeaturePicker(getFeatureID());
					}
					if (StringUtils.isNotEmpty(result)) {
						featureText.setText(result);
					}
				}	
			}
		);
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7397"), 1, 1, 10);
		beanText = FormGuiToolkit.createText(advancedGroup, "[None]", 2, 1, 5, 150);
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7284"),1, 1, 10);
		jsCodeText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
	}
	
	/**
	 * Shows the feature picker UI
	 */
	private String showFeaturePicker(String featureString) {
  	    // A null result from the picker keeps the previous value, and an empty one becomes
  	    // "[None]". For example, with current "F1", a null result returns "F1", while an empty
  	    // result returns "[None]", which then clears the field.
  	    String result = WebConfigUtils.showFeaturePicker(featureString);
		if (result == null) {
			result = featureString;
		} else if (StringUtils.isEmpty(result)) {
			result = "[None]";
		}
		return result;
	}

	/**
	 * Validates the icon file and completes the page
	 * when a valid, unused icon is chosen
	 */
	private void dialogChanged() {
		try {
			// Ensure that the icon file is set.	
			String iconFile = getIconFile();
			
			// A missing icon is not an error; the page only shows an information prompt and
			// returns before the other checks.
			if (iconFile == null) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7286"), IMessageProvider.INFORMATION);
				return;	
									
			} else {		

				// The path is checked with WebConfigUtils.accept against the "gif" extension
				// before its name is compared with existing entries.
				File file = new File(iconFile);
				
				// Make sure we are selecting a .gif file...
				if ( ! WebConfigUtils.accept(file, "gif") ) {
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7293"), IMessageProvider.ERROR);
					return;				
				}
			
				// Make sure the toolbar name isn't being used already.
				if (isNameInUse(WebConfigUtils.extractFileNameWithoutExtension(file))) {
					// The icon's base name becomes the Shortcut key. For example, C:\img\save.gif
					// gives "save", so an existing "save" entry in the custom list blocks the
					// page.
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7450"), IMessageProvider.ERROR);	
					return;
				}
				
				// The toolbar name is pushed to the results page during validation, so the summary
				// is already filled in when that page is shown.
				ShortcutListSet selectedToolbar = (((ToolbarElementWizard) getWizard()).getSelectionPage()).getSelectedToolbar();
				((ToolbarElementWizard) getWizard()).getResultsPage().setResultText(selectedToolbar.getName());            
			}		
			// The status is cleared only after every check above has passed.
			updateStatus(null, IMessageProvider.INFORMATION); // clear error message
	
		} catch (Exception ex) {
			// Any exception is printed and leaves the previous status message in place.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Determines whether the name of the toolbar element already exists.
	 * 
	 * @param name Name of the toolbar element
	 * @return <code>true</code> if the name of the new toolbar element already exists, <code>false</code> otherwise.
	 */
	private boolean isNameInUse(String name) {
		
		// A toolbar without a "custom" list cannot clash; otherwise the name is looked up as a key
		// in that list.
		ShortcutList list = (getSelectedToolbar()).getShortcutList("custom");
		if (list == null) {
			return false;
		}
		Shortcut shotcut = list.getShortcut(name);
		if (shotcut == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Gets the plugin images folder
	 */
	private String getPluginImagesFolder() {
		// Returns null when the catalog has no plugin; copyIconToPlugin then skips the copy but
		// still returns the name.
		if (WebConfigCatalog.getCatalog().getPlugIn() != null) {
			return WebConfigCatalog.getCatalog().getPlugIn().getPluginImagesFolder(); 
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the user selected toolbar
	 * @return The selected toolbar
	 */
	public ShortcutListSet getSelectedToolbar() {
		return (((ToolbarElementWizard) getWizard()).getSelectionPage()).getSelectedToolbar();
	}

	/**
	 * Determines whether the user selected the event hyperlink
	 * @return <code>true</code> if the user selected the event
	 * hyperlink, <code>false</code> otherwise.
	 */
	public boolean isEventSelected() {
		return eventRadio.getSelection();
	}
	
	/**
	 * Determine if the event has arguments
	 */
	public boolean isEventWithArguments() {
		return eventWithArgsRadio.getSelection();
	}
	
	/**
	 * Gets the file location of the icon image
	 * 
	 * @return The file location of the icon image
	 */
	private String getIconFile() {
		 // Trimmed so that whitespace alone counts as empty; the null result is what dialogChanged
		 // treats as "no icon chosen".
		 String result = iconText.getText().trim();
		 if (StringUtils.isEmpty(result)) return null;
		 return result;
	}
	
	/**
	 * Gets the feature id
	 */
	private String getFeatureID() {
		String result = featureText.getText().trim();
		// The "[None]" comparison ignores case, so "[none]" typed by hand is also read as no
		// feature.
		if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) return null;
		return result;	
	}
	
	/**
	 * Gets the feature id that enables the element
	 */
	private String getEnableFeatureID() {
		String result = enableFeatureText.getText().trim();
		if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) return null;
		return result;	
	}
	
	/**
	 * Gets the target window for the link
	 */
  	private String getTarget() {
  		// The combo text is read, so both the "[None]" entry and blank text give null.
  		String result = targetCombo.getText().trim();
 		if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) return null;
 			return result;
  	}
  
  	/**
  	 * Gets the base bean name
  	 */
  	private String getBean() {
  		String result = beanText.getText().trim();
 		if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) return null;
 			return result;
  	}
  
  	/**
  	 * Gets the Javascript code for the onclick action
  	 */	
   	private String getJSCode() {
   		String result = jsCodeText.getText().trim();
 		if (StringUtils.isEmpty(result)) return null;
 			return result;
   	}
    
   	/**
   	 * Gets the toolbar element tooltip
   	 */	
  	private String getTooltip() {
   		String result = tooltipText.getText().trim();
 		if (StringUtils.isEmpty(result)) return null;
 			return result;
  	}
  	
	/**
	 * Gets the HREF of the hyperlink
	 */	
  	private String getHREF() {
   		String result = hyperlinkText.getText().trim();
 		if (StringUtils.isEmpty(result)) return null;
 			return result;
  	}
    
  	/**
  	 * Copies the icon of the toolbar element
  	 * to the plugin images folder
  	 */
	private String copyIconToPlugin() throws IOException {
		// Relies on getIconFile being non-null, which dialogChanged enforces before the page can
		// finish.
		File srcFile = new File(getIconFile());
		if (getPluginImagesFolder() != null) {
			File destDir = new File(getPluginImagesFolder());
			WebConfigUtils.copyFile(srcFile, destDir, false);	
		}
		// The returned base name is used both as the Shortcut's name and as the CSS selector id,
		// whether or not a copy took place.
		return WebConfigUtils.extractFileNameWithoutExtension(srcFile);
	}

	/**
	 * Saves the results of this page.
	 */
	public void saveResults() {
		try {	
			
			// A fresh Shortcut is built on each save; fields whose getters return null are simply
			// not set.
			result = new Shortcut();
			
			// Copy the icon to the plugin.
			result.setName(copyIconToPlugin());
			
			if (iFrameButton.getSelection()) {
			    result.setIsIframe(true);   
			}

    		if (getFeatureID() != null) {
    		    result.setFeatureId(getFeatureID());   
            }

            if (getEnableFeatureID() != null) {
        		result.setEnableFeatureId(getEnableFeatureID());   
            }
            
            if (getTarget() != null) {
        		result.setTarget(getTarget());   
            }
            
            if (getBean() != null) {
    		    result.setBaseBean(getBean());   
            }
            
            if (getJSCode() != null) {
		        result.setOnclick(getJSCode());
            }
            
            if (getTooltip() != null) {    
        		result.setDescriptor(getTooltip());
            }
            
			// The link address is stored only for the hyperlink option; choosing the event option
			// drops it even when the text field has a value.
			if (!isEventSelected() && getHREF() != null) {    
			    result.setHREF(getHREF());
			}

		    result.setType(1);	

            // When the toolbar has no "custom" list yet, one is created and registered under its
            // own key before the new element is added.
            ShortcutList list = getSelectedToolbar().getShortcutList("custom");				
		    if (list == null) {
		    	list = new ShortcutList();
		    	list.setName("custom");
		    	(getSelectedToolbar()).put(list.getKey(), list);
		    }
		    
		    // The Shortcut is stored under its key; dialogChanged has already rejected names
		    // present in this list.
		    list.put(result.getKey(), result);
			// The CSS rule is named after the icon base name and goes to the file of the wizard
			// page's name. For example, page "Report" and icon "save" append a "#save" rule to the
			// CSS file looked up as "ReportPage".
			writeCSSEntry(result.getName(), ((ToolbarElementWizard) getWizard()).getPage().getName());
					
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	
	/**
	 * Appends a rule such as "\n#save {\n\tbackground-image: url(images/save.gif);\n}" to the
	 * page's CSS file, which is found as pageName + "Page". The rule is written as UTF-8 bytes.
	 */
	private void writeCSSEntry(String cssEntry, String pageName) {
		File cssFile = WebConfigCatalog.getCatalog().getXMLReader().getCSSFile(pageName + "Page");
		String contents = "\n#";
		contents = contents.concat(cssEntry);
		contents = contents.concat(" {\n");
		contents = contents.concat("\tbackground-image: url(images/");
		contents = contents.concat(cssEntry + ".gif);\n");
		contents = contents.concat("}");
		
		FileOutputStream fos = null;
		try {
			// Opened in append mode, so rules written earlier remain in the file.
			fos = new FileOutputStream(cssFile, true);
			DataOutputStream out = new DataOutputStream(fos);
			out.write(contents.getBytes("UTF-8"));
			out.flush();
			// Closing the DataOutputStream also closes fos; the finally block covers failures
			// before this point, and closing an already closed FileOutputStream again has no
			// effect.
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();	
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null if saveResults has not run yet.
	 */
	public Shortcut getShortcut() {
		return result;
	}
}
