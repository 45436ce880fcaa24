/*
 * Collects the settings for one menu element on a wizard page and turns them into a
 * "MenuControlModel" BlockConfig. createControl builds the widgets once. From then on, the radio
 * and text listeners switch which fields are enabled and rerun dialogChanged, which reports the
 * first missing required value. The wizard calls getBlock once the page is filled in:
 * addPropertiesToBlock writes the shared properties, then a link or event property is added for
 * the chosen radio. Enabled state matters here, because getTargetProperty and getIFrameProperty
 * ignore widgets that cmdid mode has disabled.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockMenuElementPropertiesPage extends
		NewWizardTemplatePage {

	/**
	 * Index 0 is the "[None]" entry, which getTargetProperty treats as no target.
	 */
	private Combo targetCombo;

	private Text menuNameText;

	private Text cmdidText;

	private Text hyperlinkText;

	/**
	 * Holds a feature ID or the "[None]" placeholder; getFeatureID maps the placeholder and blank
	 * text to null.
	 */
	private Text visibleFeatureText;

	private Text enableFeatureText;

	private Text jsCodeText;

	private Text listenerMethodsText;
	
	private Text targetPathText;
	
	private Text extraUrlText;

	private Button cmdidRadio;

	private Button hyperLinkRadio;

	private Button eventRadio;

	private Button featureButton;

	private Button enableFeatureButton;

	private Button iFrameButton;

	private Button appendStateButton;
	
	/**
	 * Created on the first help request and reused after that.
	 */
	private IWebBrowser browser;

	// Bind listeners
	private RadioSelectionAdapter selectionLNR;

	private TextModifyListener textListener;

	private Composite composite;

	/**
	 * The listeners are created here, before createControl, so setLayout can attach the same
	 * instances to several widgets.
	 */
	public BlockMenuElementPropertiesPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111"));
		setDescription(WebConfigPlugin
				.getResourceString("mstrWeb.7245"));

		// Initiate listeners
		selectionLNR = new RadioSelectionAdapter();
		textListener = new TextModifyListener();
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 1,
				9, -1);

		// setLayout must run before dialogChanged, which reads menuNameText, cmdidRadio and
		// cmdidText.
		setLayout();

		dialogChanged();

		// display the scroll bars
		scrollComposite.setContent(composite);
		// The minimum size is measured after all widgets exist, so the scrolled area can show
		// every field.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	private void setLayout() {
		FormGuiToolkit
				.createBoldLabel(
						null,
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7247"),
						1, 1, 5);

		// Basic properties
		Group basicGroup = FormGuiToolkit.createGroup(composite,
				WebConfigPlugin.getResourceString("mstrWeb.7227"), 3, 1);

		// Menu text is required
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7228"), 1, 1, 10);
		menuNameText = FormGuiToolkit.createText(basicGroup, "", 1, 1,
				5, 200);
		// Every edit to the name reruns validation, because an empty name blocks the page.
		menuNameText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent arg0) {
				dialogChanged();
			}
			
		});
		
		Button  descriptorIdModify = FormGuiToolkit.createButton(basicGroup, "...", 1, 1, 7, 25);
		descriptorIdModify.addSelectionListener(new SelectionAdapter(){

            public void widgetSelected(SelectionEvent e) {
                PropertiesDescriptorModifyDialog pModifyDialog 
                                    = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(),null);
                
                // If the dialog is cancelled or returns an empty ID, the menu text is left as it
                // was.
                if (pModifyDialog.open() != Dialog.OK) return;               
                String descriptorId = pModifyDialog.getResult();                
                if (!StringUtils.isNotEmpty(descriptorId)) return;
                
                // Stores the descriptor reference together with its resolved text. For example, ID
                // "d1" that resolves to "Open" gives "{desc:d1|Open}". Setting the text fires the
                // modify listener, which revalidates the page.
                menuNameText.setText("{desc:" + descriptorId + "|" + WebConfigPlugin.getResourceString(descriptorId) + "}");
            }});
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7229"), 1, 1, 10);
		targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1, 5,
				188);
		// "[None]" is put at index 0, and select(0) makes it the default.
		targetCombo.add("[None]", 0);
		targetCombo.add("_blank");
		targetCombo.add("_self");
		targetCombo.add("_parent");
		targetCombo.add("_top");
		targetCombo.select(0);

		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7230"), 3, 1, 10);

		// Link to command
		cmdidRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7231"), 1,
				1, 20);
		// All three radios share one adapter, which resets the enabled widgets whichever radio
		// changed.
		cmdidRadio.addSelectionListener(selectionLNR);
		cmdidText = FormGuiToolkit.createText(basicGroup, "", 2, 1,
				5, 200);
		cmdidText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent arg0) {
				dialogChanged();
			}
			
		});
		

		// Link to hyper link
		hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7232"), 1,
				1, 20);
		hyperLinkRadio.addSelectionListener(selectionLNR);
		hyperlinkText = FormGuiToolkit.createText(basicGroup,
				"http://", 2, 1, 5, 200);
		// Only reruns validation, because dialogChanged does not inspect the URL itself.
		hyperlinkText.addModifyListener(textListener);
		appendStateButton = FormGuiToolkit
				.createCheckBox(
						basicGroup,
						WebConfigPlugin
								.getResourceString("mstrWeb.7233"),
						3, 40);

		// Link to Event
		eventRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7234"), 3, 1, 20);
		eventRadio.addSelectionListener(selectionLNR);

		// Advanced properties
		Group advancedGroup = FormGuiToolkit.createGroup(composite,
				WebConfigPlugin.getResourceString("mstrWeb.702"), 3,
				1);

		// Enable feature properties
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7235"), 1, 1, 10);
		enableFeatureText = FormGuiToolkit.createText(advancedGroup,
				"[None]", 1, 1, 5, 150);
		enableFeatureButton = FormGuiToolkit.createButton(advancedGroup,
				WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1,
				5, 50);
		// Passes the current feature ID, or null when the field shows "[None]" or is blank, as the
		// picker's starting value.
		enableFeatureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";

				if (getEnableFeatureID() == null)
					_result = showFeaturePicker(null);
				else
					_result = showFeaturePicker(getEnableFeatureID());

				// An empty result leaves the text unchanged. The "[None]" that showFeaturePicker
				// returns for a cleared choice is not empty, so it resets the field.
				if(StringUtils.isNotEmpty(_result))
					enableFeatureText.setText(_result);
			}
		});

		// visible feature properties
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7236"), 1, 1, 10);
		visibleFeatureText = FormGuiToolkit.createText(advancedGroup,
				"[None]", 1, 1, 5, 150);
		featureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
		featureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";

				if (getFeatureID() == null)
					_result = showFeaturePicker(null);
				else
					_result = showFeaturePicker(getFeatureID());

				if (StringUtils.isNotEmpty(_result))
					visibleFeatureText.setText(_result);
			}
		});
		

		// Listener methods
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7237"), 1, 1, 10);
		listenerMethodsText = FormGuiToolkit.createText(advancedGroup, "", 2,
				1, 5, 150);

		// Target path
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7238"), 1, 1, 10);
		targetPathText = FormGuiToolkit.createText(advancedGroup, "", 2, 1,
				5, 150);
		
		// JS code
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7239"), 1, 1, 10);
		jsCodeText = FormGuiToolkit.createText(advancedGroup, "", 2, 1,
				5, 150);

		// Extra URL
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin
				.getResourceString("mstrWeb.7240"), 1, 1, 10);
		extraUrlText = FormGuiToolkit.createText(advancedGroup, "", 2, 1,
				5, 150);

		
		iFrameButton = FormGuiToolkit
				.createCheckBox(
						advancedGroup,
						WebConfigPlugin
								.getResourceString("mstrWeb.7241"),
						3, 10);

		// Set default
		cmdidRadio.setSelection(true);
		disableNonCmdidRelatedButtons();
	}

	/**
	 * Checks run in order and stop at the first failure: first the menu name, then the command ID,
	 * but only in cmdid mode. When both pass, the status is cleared with a null message.
	 */
	private void dialogChanged() {
		// Check menu name
		if (StringUtils.isEmpty(menuNameText.getText())) {
			updateStatus(WebConfigPlugin
					.getResourceString("mstrWeb.7248"), IMessageProvider.INFORMATION);
			return;
		}

		// Check cmdid
		if (cmdidRadio.getSelection()) {
			if (StringUtils.isEmpty(cmdidText.getText())) {
				updateStatus(WebConfigPlugin
						.getResourceString("mstrWeb.7243"), IMessageProvider.INFORMATION);
				return;
			}
		}

		updateStatus(null, IMessageProvider.INFORMATION);
	}

	/**
	 * Each time the page is shown, it is first marked incomplete and then revalidated with the
	 * current field values.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			setPageComplete(false);
			dialogChanged();
		}
		super.setVisible(visible);
	}

	public boolean isEventSelected() {
		return eventRadio.getSelection();
	}

	public boolean isCmdidSelected() {
		return cmdidRadio.getSelection();
	}

	public boolean isHyperLinkSelected() {
		return hyperLinkRadio.getSelection();
	}
	
	/**
	 * Returns null when the combo is disabled, which is the case in cmdid mode, or when it shows
	 * "[None]". Otherwise it returns a "target" property, for example "_blank".
	 */
	public Property getTargetProperty() {
		Property property = null;
		if (targetCombo.isEnabled()) {
			String targetStr = targetCombo.getText();
			if (!targetStr.equals("[None]")) {
				property = new Property("target");
				property.setPropertyValue(targetStr.trim());
				property.setCustomized(true);
			}
		}
		return property;
	}

	/**
	 * Produces a property only when the checkbox is both enabled and checked. In cmdid mode it is
	 * disabled, so a check left over from another mode is ignored.
	 */
	public Property getIFrameProperty() {
		Property property = null;
		if (iFrameButton.isEnabled() && iFrameButton.getSelection()) {
			property = new Property("iframe");
			property.setPropertyValue("true");
			property.setCustomized(true);
		}
		return property;
	}

	/*
	 * Get the block configuration Add property to the block
	 */
	public BlockConfig getBlock() throws Exception {
		// The block gets the next list element key from the catalog, so each call to getBlock uses
		// one more key.
		BlockConfig blockConfig = new BlockConfig("MenuControlModel");
		blockConfig.setCustomized(true);
		blockConfig.setListElementKey(WebConfigCatalog.getCatalog()
				.getNextListElementKey());

		// add the properties
		addPropertiesToBlock(blockConfig);

		if (isEventSelected()) {
			// The event property comes from the events page of the owning wizard. Any wizard that
			// is not a BlockMenuElementWizard is cast to BlockMenuAddElementWizard.
			if (getWizard() instanceof BlockMenuElementWizard)
				blockConfig.addProperty(((BlockMenuElementWizard) getWizard())
						.getEventsPage().getEventProperty());
			else
				blockConfig
						.addProperty(((BlockMenuAddElementWizard) getWizard())
								.getEventsPage().getEventProperty());
		} else if (isHyperLinkSelected()) {
			blockConfig.addProperty(getLinkProperty());
		}

		return blockConfig;
	}

	/*
	 * Return the link property
	 */
	private Property getLinkProperty() {
		// Create Link property
		Property linkProperty = new Property("link");
		linkProperty.setCustomized(true);

		// Create hyperlink block
		BlockConfig blockConfig = new BlockConfig("HyperlinkInfo");
		blockConfig.setCustomized(true);

		// Add the href property
		Property property = new Property("href");
		property.setCustomized(true);
		property.setPropertyValue(hyperlinkText.getText().trim());
		blockConfig.addProperty(property);

		// Add the append state property if any
		if (appendStateButton.getSelection()) {
			property = new Property("append-state");
			property.setPropertyValue("true");
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}

		property = getTargetProperty();
		if( property != null )
			blockConfig.addProperty(property);
		
		// iframe property
		property = getIFrameProperty();
		if (property != null)
			blockConfig.addProperty(property);

		// Add block config info
		linkProperty.addBlockConfig(blockConfig);

		return linkProperty;
	}

	/*
	 * Add properties to the block config object
	 */
	private void addPropertiesToBlock(BlockConfig blockConfig) throws Exception {
		// Menu text
		Property property = new Property("text");
		property.setPropertyValue(menuNameText.getText().trim());
		property.setCustomized(true);
		blockConfig.addProperty(property);
		
		//Target Path
		if(StringUtils.isNotEmpty(targetPathText.getText())) {
			property = new Property("targetPath");
			property.setPropertyValue(targetPathText.getText().trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}

		//Extra URL		
		if(StringUtils.isNotEmpty(extraUrlText.getText())) {
			property = new Property("extra-url");
			property.setPropertyValue(extraUrlText.getText().trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}
		
		// cmdid
		if (isCmdidSelected() && StringUtils.isNotEmpty(cmdidText.getText())) {
			property = new Property("cmdid");
			property.setPropertyValue(cmdidText.getText().trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}

		// enable requirement
		boolean isEnableRequired = true;
		String enableFeatureStr = enableFeatureText.getText();
		if (getEnableFeatureID() != null) {
			property = new Property("enabledFeatures");
			property.setPropertyValue(enableFeatureStr.trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
			isEnableRequired = false;
		}

		// visible requirement
		boolean isVisibleRequired = true;
		String visibleFeatureStr = visibleFeatureText.getText();
		if (getFeatureID() != null) {
			property = new Property("visibleFeatures");
			property.setPropertyValue(visibleFeatureStr.trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
			isVisibleRequired = false;
		}

		// listener methods
		String listenerMethodsStr = listenerMethodsText.getText();
		if (StringUtils.isNotEmpty(listenerMethodsStr)) {
			property = new Property("listenerMethods");
			property.setPropertyValue(listenerMethodsStr.trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}

		// js code block to do on the click
		String onClickStr = jsCodeText.getText();
		if (StringUtils.isNotEmpty(onClickStr)) {
			property = new Property("on-click");
			property.setPropertyValue(onClickStr.trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}

		// Add toolbarHelper if requirement do not exist
		if (!isCmdidSelected() && (isEnableRequired || isVisibleRequired))
			blockConfig.addProperty(getToolbarHelper(isEnableRequired,
					isVisibleRequired));
	}

	/*
	 * Return the toolbarHelper property
	 */
	private Property getToolbarHelper(boolean isEnableRequired,
			boolean isVisibleRequired) {
		// Create toolbarHelper property
		Property property = new Property("toolbarHelper");
		property.setCustomized(true);

		// Create toolbar button helper block
		BlockConfig bc = new BlockConfig("ToolbarButtonHelper");
		bc.setCustomized(true);

		// Add the enable requirement
		if (isEnableRequired) {
			Property bp = new Property("enabled");
			bp.setPropertyValue("true");
			bp.setCustomized(true);
			bc.addProperty(bp);
		}

		// Add the visible requirement
		if (isVisibleRequired) {
			Property bp = new Property("visible");
			bp.setPropertyValue("true");
			bp.setCustomized(true);
			bc.addProperty(bp);
		}

		// Add block config info
		property.addBlockConfig(bc);

		return property;
	}

	/**
	 * Returns null for blank text or for "[None]" in any letter case, so callers can test for a
	 * real feature ID with a null check.
	 */
	private String getEnableFeatureID() {
		String _result = enableFeatureText.getText().trim();
		if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))
			return null;

		return _result;
	}
	
	/**
	 * Turns the picker's result into field text. Null from the utility keeps the value passed in,
	 * for example "F1" stays "F1". An empty string becomes "[None]". Any other value is returned
	 * as it is.
	 */
	private String showFeaturePicker(String featureString) {
		String _result = WebConfigUtils.showFeaturePicker(featureString);
		if(_result == null) {
			_result = featureString;            
        } else if (StringUtils.isEmpty(_result)) {
        	_result = "[None]";            
        }
		
		return _result;
	}

	/**
	 * The name is trimmed, as it is in the "text" property.
	 */
	public String getMenuName() {
		return menuNameText.getText().trim();
	}

	private String getFeatureID() {
		String _result = visibleFeatureText.getText().trim();
		if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))
			return null;

		return _result;
	}

	/*
	 * Enable the buttons that are not related to cmdid
	 */
	private void enableNonCmdidRelatedButtons() {
		cmdidText.setEnabled(false);

		// Check if hyperlink is select to select those links
		if (hyperLinkRadio.getSelection()) {
			hyperlinkText.setEnabled(true);
			appendStateButton.setEnabled(true);
		}
		else {
			hyperlinkText.setEnabled(false);
			appendStateButton.setEnabled(false);
		}
		iFrameButton.setEnabled(true);
		targetCombo.setEnabled(true);
	}

	/*
	 * Disable the buttons that are not related to cmdid
	 */
	private void disableNonCmdidRelatedButtons() {
		cmdidText.setEnabled(true);
		hyperlinkText.setEnabled(false);
		appendStateButton.setEnabled(false);
		iFrameButton.setEnabled(false);
		targetCombo.setEnabled(false);
	}

	// Inner classes
	private class RadioSelectionAdapter extends SelectionAdapter {
		/**
		 * SWT sends selection events to the radio that is deselected as well as to the one
		 * selected. The check therefore reads cmdidRadio's current state instead of the event
		 * source.
		 */
		public void widgetSelected(SelectionEvent event) {
			if (cmdidRadio.getSelection())
				disableNonCmdidRelatedButtons();
			else
				enableNonCmdidRelatedButtons();
			dialogChanged();
		}
	}

	private class TextModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent arg0) {
			dialogChanged();
		}
	}
	
	/**
	 * Open failures for the browser and bad help URLs are printed, and the help request ends
	 * without any message to the user.
	 */
	public void performHelp() {
		try {

			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}

			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
			
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
