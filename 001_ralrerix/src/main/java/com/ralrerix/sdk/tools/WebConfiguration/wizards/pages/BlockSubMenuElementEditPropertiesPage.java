/*
 * Wizard page that edits one submenu element of a menu block: its menu text, the submenu model
 * picked from the catalog's menu blocks, enabled and visible features, listener methods, target
 * path, style and layouts. createControl builds the widgets inside a scrolled composite, and
 * updateElementGui then fills them from a BlockConfig, but only when a different block is passed
 * in. saveResults writes the fields back into the "items" list of the parent block's default
 * assignment, using the wizard's properties page, and saves the parent through the catalog. The
 * page reaches its selection page, parent menu list and properties page by casting the wizard to
 * one of three wizard types, and any other type falls to the last cast. A feature field showing
 * "[None]" means no feature, and the getters and saveResults turn it back into null or an empty
 * value.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.LayoutFileSelectionListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuItemElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;
import com.ralrerix.web.transform.Styles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * The widget fields stay null until createControl runs, so updateElementGui and saveResults need
 * it to have run first.
 */
public class BlockSubMenuElementEditPropertiesPage extends
		NewWizardTemplatePage {

    private Composite composite;

    private Text menuNameText;

    private Text visibleFeatureText;
    private Text enableFeatureText;
    private Text listenerMethodsText;
    private Text targetPathText;
    private Text layoutText;

    private CCombo subMenuCombo;
    private CCombo styleCombo;

    private Button featureButton;
    private Button enableFeatureButton;
    private Button layoutSelectionBtn;

    /**
     * Element loaded by updateElementGui and read by getPropertyValue; saveResults may swap it for
     * the entry with the same key already in the parent's items list.
     */
    private BlockConfig currentBlockConfig;
    
    /**
     * Created on the first help request and reused by later ones.
     */
    private IWebBrowser browser;

    public BlockSubMenuElementEditPropertiesPage() {
	super("wizardPage");
	setTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7218"));
    }

    /**
     * Creates the control.
     * 
     * @param parent
     *            Composite
     */

    public void createControl(Composite parent) {
	// The scrolled wrapper lets the form scroll when the wizard is smaller than its content.
	ScrolledComposite scrollComposite = FormGuiToolkit
		.createScrolledComposite(parent, true, true);
	composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
	setLayout();
	// Runs once the fields exist, so the first message matches the still-empty menu name.
	dialogChanged();
	scrollComposite.setContent(composite);
	// The minimum size is taken after setLayout has filled the composite; measured earlier, it
	// would be the size of an empty composite.
	scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
		SWT.DEFAULT));
	setControl(scrollComposite);
    }

    private void setLayout() {
	Composite basicComposite = FormGuiToolkit.createComposite(composite, 3,
		9, -1);
	FormGuiToolkit.createLabel(basicComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7265"), 1, 1, 10);
	menuNameText = FormGuiToolkit.createText(basicComposite, "", 1, 1, 236, 200);
	// Every edit of the name re-runs dialogChanged, so the info message follows whether the name
	// is empty.
	menuNameText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent event) {
		dialogChanged();
	    }
	});
	Button descriptorIdModify = FormGuiToolkit.createButton(basicComposite,
		"...", 1, 1, 7, 25);
	descriptorIdModify.addSelectionListener(new SelectionAdapter() {

	    public void widgetSelected(SelectionEvent e) {
		PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(
			WebConfigPlugin.getShell(), null);
		if (pModifyDialog.open() == Window.OK) {
		    String descriptorId = pModifyDialog.getResult();
		    // A cancelled dialog or an empty descriptor id leaves the current text as it is.
		    if (StringUtils.isNotEmpty(descriptorId)) {
			// Stores a descriptor reference rather than plain text, e.g. id "abc" becomes
			// "{desc:abc|" plus the resource string for "abc" plus "}".
			menuNameText.setText("{desc:" + descriptorId + "|"
				+ WebConfigPlugin.getResourceString(descriptorId)
				+ "}");
		    }
		}
	    }
	});

	FormGuiToolkit.createLabel(basicComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7267"), 1, 1, 10);
	subMenuCombo = FormGuiToolkit.createCombo(basicComposite, 1, 1, 236, 212, 16);
	subMenuCombo.setBackground(menuNameText.getBackground());
	subMenuCombo.addModifyListener(new ModifyListener() {

	    public void modifyText(ModifyEvent arg0) {
		dialogChanged();
	    }
	});

	Composite advanceComposite = FormGuiToolkit.createComposite(composite,
		3, 9, -1);
	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7235"), 1, 1, 10);
	enableFeatureText = FormGuiToolkit.createText(advanceComposite, "[None]",
		1, 1, 5, 200);
	enableFeatureButton = FormGuiToolkit.createButton(advanceComposite,
		WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
	enableFeatureButton.addSelectionListener(new SelectionAdapter() {

	    public void widgetSelected(SelectionEvent e) {
		String _result = "";

		// getEnableFeatureID gives null for a blank or "[None]" field, so the picker opens with
		// nothing preselected.
		if (getEnableFeatureID() == null) {
		    _result = showFeaturePicker(null);
		} else {
		    _result = showFeaturePicker(getEnableFeatureID());
		}
		// The wrapper returns the old value or null on no pick and "[None]" on a cleared pick, so
		// only a non-empty result changes the field.
		if (StringUtils.isNotEmpty(_result)) {
		    enableFeatureText.setText(_result);
		}
	    }
	});
	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7236"), 1, 1, 10);
	visibleFeatureText = FormGuiToolkit.createText(advanceComposite, "[None]",
		1, 1, 5, 200);
	featureButton = FormGuiToolkit.createButton(advanceComposite,
		WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
	featureButton.addSelectionListener(new SelectionAdapter() {

	    public void widgetSelected(SelectionEvent e) {
		String _result = "";
		// Same flow as the enabled-feature button, but for the visible-feature field.
		if (getFeatureID() == null) {
		    _result = showFeaturePicker(null);
		} else {
		    _result = showFeaturePicker(getFeatureID());
		}
		if (StringUtils.isNotEmpty(_result)) {
		    visibleFeatureText.setText(_result);
		}
	    }
	});

	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7237"), 1, 1, 10);
	// Spans two columns because this row has no button.
	listenerMethodsText = FormGuiToolkit.createText(advanceComposite, "", 2, 1, 5, 200);

	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7238"), 1, 1, 10);
	targetPathText = FormGuiToolkit.createText(advanceComposite, "", 2, 1, 5, 200);

	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.3059"), 1, 1, 10);
	styleCombo = FormGuiToolkit.createCombo(advanceComposite, 2, 1, 5, 210, 16);
	styleCombo.setBackground(targetPathText.getBackground());
	// Filled right after creation, so updateElementGui can find style names by their position in
	// the list.
	fillStylesCombo();

	FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin
		.getResourceString("mstrWeb.7195"), 1, 1, 10);
	layoutText = FormGuiToolkit.createText(advanceComposite, "", 1, 1, 5, 200);
	layoutSelectionBtn = FormGuiToolkit.createButton(advanceComposite, "...", 1, 1, 5, 30);
	layoutSelectionBtn.addSelectionListener(new LayoutFileSelectionListener(
		layoutText));
    }

    /**
     * The only check is a non-empty menu name, and both outcomes use INFO severity; a null message
     * clears the prompt once a name is typed.
     */
    private void dialogChanged() {
	if (StringUtils.isEmpty(menuNameText.getText())) {
	    updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7248"),
		    IStatus.INFO);
	    return;
	}
	updateStatus(null, IStatus.INFO);
    }

    /**
     * When shown, every page of the wizard is marked complete, which requires each page to be a
     * NewWizardTemplatePage, and the status message is then refreshed.
     */
    public void setVisible(boolean visible) {
	if (visible) {
	    IWizard wizard = getWizard();
	    for (int i = 0; i < wizard.getPageCount(); i++) {
		((NewWizardTemplatePage) wizard.getPages()[i])
			.setPageComplete(true);

	    }
	    dialogChanged();
	}
	super.setVisible(visible, true);
    }

    
    /**
     * Compares "[None]" without regard to case after trimming, e.g. " [none] " gives null and " F1
     * " gives "F1".
     */
    private String getEnableFeatureID() {
	String _result = enableFeatureText.getText().trim();
	if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
	    return null;
	}
	return _result;
    }

    /**
     * Maps the picker result: null keeps the value passed in, an empty string becomes "[None]",
     * and anything else is returned as is.
     */
    private String showFeaturePicker(String featureString) {

	String _result = WebConfigUtils.showFeaturePicker(featureString);
	if (_result == null) {
	    _result = featureString;
	} else if (StringUtils.isEmpty(_result)) {
	    _result = "[None]";
	}
	return _result;
    }

    private String getFeatureID() {
	String _result = visibleFeatureText.getText().trim();
	if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
	    return null;
	}
	return _result;
    }

    /**
     * Update status message and severity level
     * 
     * @param message
     *            Status message
     * @param messageType
     *            Severity level of message 0 - OK, 1 - Info, 2 - Warning, 3 -
     *            Error
     */
    public void updateStatus(String message, int messageType) {
	setMessage(message, messageType);

	// Any exception from the container call is swallowed, so setting the message is not undone by
	// it.
	try {
	    getContainer().updateButtons();
	} catch (Exception ex) {
	}
    }

    /**
     * Gives "" for a missing property; currentBlockConfig must be set before this is called.
     */
    private String getPropertyValue(String propertyName) {
	Property property = currentBlockConfig.getProperty(propertyName);
	return property != null ? property.getNodeValue() : "";
    }

    /**
     * Clears only the text fields; the combos and the layout field are overwritten later in
     * updateElementGui.
     */
    private void cleanElementGui() {
	menuNameText.setText("");
	enableFeatureText.setText("");
	visibleFeatureText.setText("");
	listenerMethodsText.setText("");
	targetPathText.setText("");
    }

    /**
     * Lists the catalog's menu blocks in sorted order, leaving out the wizard's parent menus. The
     * block already assigned as menuModel is always kept.
     */
    private void updateSubMenuCombo() {
	String modelName = getPropertyValue("menuModel");
	subMenuCombo.removeAll();
	ArrayList<String> menuBlocks = WebConfigCatalog.getCatalog().getMenuBlocks();
	Collections.sort(menuBlocks);
	 ArrayList<String> parentBlocks;
	 if (getWizard() instanceof BlockMenuElementEditWizard) {
	    parentBlocks = ((BlockMenuElementEditWizard) getWizard()).getSelectionPage().getParentMenuList();
	 } else if (getWizard() instanceof BlockMenuElementEditIndividualWizard) {
	    parentBlocks = ((BlockMenuElementEditIndividualWizard) getWizard()).getSelectionPage().getParentMenuList();
	 } else {
	    parentBlocks = ((BlockMenuItemElementEditWizard) getWizard()).getParentMenuList();
	 }
	 // index counts only the items actually added, so select uses the position in the combo. E.g.
	 // blocks A, B, C with parent B and model B give items A, B, C with B selected at 1.
	 int index = 0;
	 // parent menus are skipped, except the one currently assigned
	 for (String menuName : menuBlocks) {
	     if (!parentBlocks.contains(menuName) || menuName.equals(modelName)) {
		 subMenuCombo.add(menuName);
		if (menuName.equals(modelName)){
		     subMenuCombo.select(index);
		}
		index ++;
	     }
	 }
    }

    /**
     * Returns early when the same block (by equals) is passed again, so unsaved edits survive the
     * page being shown again; a new block clears the fields and reloads them.
     */
    public void updateElementGui(BlockConfig selectedBlock) {
	if (this.currentBlockConfig == null) {
	    this.currentBlockConfig = selectedBlock;
	    cleanElementGui();
	} else if (!currentBlockConfig.equals(selectedBlock)) {
	    this.currentBlockConfig = selectedBlock;
	    cleanElementGui();
	} else {
	    return;
	}

	menuNameText.setText(getPropertyValue("text"));

	targetPathText.setText(getPropertyValue("targetPath"));
	// Runs after currentBlockConfig is set, because the submenu combo reads menuModel through
	// getPropertyValue.
	updateSubMenuCombo();

	String propertyVal = getPropertyValue("enabledFeatures");
	// An empty feature list is shown as "[None]" so the picker buttons and getters treat it as no
	// feature.
	if (StringUtils.isEmpty(propertyVal)) {
	    propertyVal = "[None]";
	}
	enableFeatureText.setText(propertyVal);

	propertyVal = getPropertyValue("visibleFeatures");
	if (StringUtils.isEmpty(propertyVal)) {
	    propertyVal = "[None]";
	}
	visibleFeatureText.setText(propertyVal);

	listenerMethodsText.setText(getPropertyValue("listenerMethods"));

	String styleName = getPropertyValue("style");
	if (StringUtils.isNotEmpty(styleName)) {
	    // An unknown style falls back to item 0, the empty entry added first by fillStylesCombo.
	    // An empty style also selects item 0.
	    int index = 0;
	    for (int i = 0; i < styleCombo.getItemCount(); i++) {
		if (styleName.equals(styleCombo.getItem(i))) {
		    index = i;
		    break;
		}
	    }
	    styleCombo.select(index);
	} else {
	    styleCombo.select(0);
	}

	layoutText.setText(getPropertyValue("layouts"));
    }

    /**
     * Finds the parent block, either from the selection page's absolute block config or, for the
     * item wizard, by looking up the parent block name in the catalog.
     */
    public void saveResults() {
	BlockConfig blockConfig;
	BlockMenuElementEditPropertiesPage propertiesPage;
	if (getWizard() instanceof BlockMenuElementEditWizard) {
	    blockConfig = ((BlockMenuElementEditWizard) getWizard())
		    .getSelectionPage().getAbsoluteBlockConfig();
	    propertiesPage = ((BlockMenuElementEditWizard) getWizard())
		    .getPropertiesPage();
	} else if (getWizard() instanceof BlockMenuElementEditIndividualWizard) {
	    blockConfig = ((BlockMenuElementEditIndividualWizard) getWizard())
		    .getSelectionPage().getAbsoluteBlockConfig();
	    propertiesPage = ((BlockMenuElementEditIndividualWizard) getWizard())
		    .getPropertiesPage();
	} else {
	    String blockName = ((BlockMenuItemElementEditWizard)getWizard()).getParentBlockName();
	    blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(
		    blockName);
	    propertiesPage = ((BlockMenuItemElementEditWizard)getWizard()).getPropertiesPage();
	}

	// The default (null) assignment's "items" property holds the element list, so both must exist.
	// An entry with the same key is edited in place; otherwise currentBlockConfig is added to the
	// list.
	Assignments assignment = blockConfig.getAssignment(null);
	Property property = assignment.getProperty("items");
	BlockListConfig blockListConfig = property.getBlockListConfig();
	BlockConfig tempBlockConfig = (BlockConfig) blockListConfig.get(currentBlockConfig.getKey());
	if (tempBlockConfig != null) {
	    currentBlockConfig = tempBlockConfig;
	} else {
	    blockListConfig.put(currentBlockConfig);
	}

	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "text", menuNameText.getText()
		.trim());
	
	// The old menuModel is read before it is overwritten, so it can be compared after the save.
	String existingSubMenuName = null;
	property = currentBlockConfig.getProperty("menuModel");
	if (property != null) {
	    existingSubMenuName = property.getNodeValue();
	}
	String subMenuName = this.subMenuCombo.getText().trim();
	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "menuModel", 
		subMenuName);

	String updateStr = "";
	// A "[None]" or blank field is saved as an empty string.
	if (getEnableFeatureID() != null) {
	    updateStr = this.enableFeatureText.getText().trim();
	}
	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "enabledFeatures", updateStr);

	if (getFeatureID() != null) {
	    updateStr = this.visibleFeatureText.getText().trim();
	}else {
	    updateStr = "";
	}
	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "visibleFeatures", updateStr);

	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "listenerMethods", listenerMethodsText
		.getText().trim());

	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "targetPath", targetPathText
		.getText().trim());

	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "style", styleCombo.getText()
		.trim());

	propertiesPage.updateOrCreateProperty(currentBlockConfig, null, "layouts", layoutText.getText()
		.trim());

	// The whole parent block is saved, since the element lives inside its items list.
	WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
	
	// A dependency is added only when an earlier non-empty submenu differs from the chosen one,
	// e.g. old "A" and new "B" registers the parent under "B". A first-time assignment registers
	// nothing.
	if (StringUtils.isNotEmpty(existingSubMenuName) &&
                !existingSubMenuName.equals(subMenuCombo.getText())) {
            WebConfigCatalog.getCatalog().addDependentBlock(subMenuName,
                    blockConfig.getName());
        }
    }

    private void fillStylesCombo() {
	// The empty first entry makes index 0 mean no style; catalog styles follow in their own order.
	styleCombo.add("");
	Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
	for (int i = 0; i < styles.getCount(); i++) {
	    styleCombo.add(styles.getStyle(i).getName());
	}
    }

    /**
     * Opens the help page in a browser that is created once and reused; URL or browser errors are
     * only printed.
     */
    public void performHelp() {
    	try {	
    		if (browser == null) {

    			browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
    		}

    		browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.55")));
    	}  catch (PartInitException e) {
    		e.printStackTrace();
    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    	}
    }
}
