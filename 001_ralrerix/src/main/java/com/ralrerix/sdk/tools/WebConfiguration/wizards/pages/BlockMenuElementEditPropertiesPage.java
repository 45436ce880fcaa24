package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuItemElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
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

/**
 * Properties wizard page for menu item blocks.
 */
public class BlockMenuElementEditPropertiesPage extends NewWizardTemplatePage
{
	/**
	 * The main container
	 */
	private Composite composite;
	
	/**
	 * Different widgets on the page
	 */
	private Combo targetCombo;
	
	private Text menuNameText;
	
	private Text cmdidText;
	
	private Text hyperlinkText;
	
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
	
	// state fields of the page
	// current block config that is in editing
	private BlockConfig currentBlockConfig;
	
	// merged block config of the current one
	private BlockConfig mergedBlockConfig;
	
	// instance of the internal browser
	private IWebBrowser browser;
	
	/**
	 * Constructs the page
	 */
	public BlockMenuElementEditPropertiesPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7218"));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		// create a scrolled composite in the main form
		final ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		// Create a composite for buttons and labels
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);

		setLayout();
		
		// Validation reads menuNameText and the radios, so it must run after setLayout has created
		// them.
		dialogChanged();
		
		// setting the composite to be the content of the form
		scrollComposite.setContent(composite);
		// The minimum size is taken after all groups are built, so the scrolled area covers the
		// full page.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * Sets the layout for the page
	 */
	private void setLayout()
	{
		/* Basic options compo */
		final Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.7227"), 3, 1);
		
		/* Menu name */
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7228"), 1, 1, 10);

		menuNameText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
		menuNameText.addModifyListener(new ModifyListener()
		{
			/**
			 * @see ModifyListener#modifyText(ModifyEvent)
			 */
			public void modifyText(ModifyEvent event)
			{
				dialogChanged();
			}
		});

		final Button descriptorIdModify = FormGuiToolkit.createButton(basicGroup, "...", 1, 1, 7, 25);
		descriptorIdModify.addSelectionListener(new SelectionAdapter()
		{
			/**
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), null);
				if (pModifyDialog.open() != Window.OK) return;
				
				String descriptorId = pModifyDialog.getResult();
				if (StringUtils.isNotEmpty(descriptorId))
				{
					// The name is stored as "{desc:" + id + "|" + localized text + "}". For id
					// "abc" it becomes "{desc:abc|" followed by the resource string for "abc" and
					// "}".
					menuNameText.setText("{desc:" + descriptorId + "|" + WebConfigPlugin.getResourceString(descriptorId) + "}");
				}
			}
		});
		
		/* Target */
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7229"), 1, 1, 10);

		targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1, 5, 188);
		// "[None]" at index 0 is a sentinel. getTargetProperty, updateLinkBlock and
		// updateEventProperty compare against this literal, and cleanElementGui resets to index 0.
		targetCombo.add("[None]", 0);
		targetCombo.add("_blank");
		targetCombo.add("_self");
		targetCombo.add("_parent");
		targetCombo.add("_top");
		targetCombo.select(0);
		
		/* Radio buttons group */
				
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7230"), 3, 1, 10);
		
		cmdidRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7231"), 1, 1,
				20);

		cmdidText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
		cmdidText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7232"), 1, 1,
				20);

		hyperlinkText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
		hyperlinkText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		appendStateButton = FormGuiToolkit.createCheckBox(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7233"), 3, 40);

		eventRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7234"), 3, 1,
				20);

		
		/* Advanced options group */
		final Group advancedGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.702"), 3, 1);


		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7235"), 1, 1, 10);

		// "[None]" here is the same sentinel. getEnableFeatureID maps it to null, and saveResults
		// maps it to an empty value.
		enableFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
		
		enableFeatureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1,
				5, 50);

		enableFeatureButton.addSelectionListener(new SelectionAdapter()
		{
			/**
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				// Null is passed when the field is empty or reads "[None]" in any case.
				String _result = "";
				if (getEnableFeatureID() == null) {
					_result = showFeaturePicker(null);
				} else {
					_result = showFeaturePicker(getEnableFeatureID());
				}
				
				// Nothing changes when the picker returns null or empty, for example on cancel
				// with no prior feature.
				if (StringUtils.isNotEmpty(_result)) {
					enableFeatureText.setText(_result);
				}
			}
		});

		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7236"), 1, 1, 10);
		
		visibleFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);

		featureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1,
				5, 50);

		featureButton.addSelectionListener(new SelectionAdapter()
		{
			/**
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				String _result = "";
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

		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7237"), 1, 1, 10);

		listenerMethodsText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);

		
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7238"), 1, 1, 10);
		
		targetPathText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);

		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7239"), 1, 1, 10);
		
		jsCodeText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7240"), 1, 1, 10);
		
		extraUrlText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
		
		iFrameButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7241"), 3, 10);
		
		// cmdid is the default mode; the first dialogChanged call then asks for a cmdid once a
		// name is entered.
		cmdidRadio.setSelection(true);

	} // setLayout()
	
	/**
	 * Validate the page after changes made by the user
	 */
	private void dialogChanged()
	{
		// update displayed message and enable/disable next button if necessary to continue
		if (StringUtils.isEmpty(menuNameText.getText())) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7242"), IMessageProvider.INFORMATION);
			return;
		}

		if (cmdidRadio.getSelection()) {
			if (StringUtils.isEmpty(cmdidText.getText())) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7243"), IMessageProvider.INFORMATION);
				return;
			}

			// since cmdid doesn't have any subsequent pages, we won't go to next page
			canFlipToNextPage = false;
		}
		
		if(hyperLinkRadio.getSelection()){
			canFlipToNextPage = false;
		}

		if (eventRadio.getSelection()) {
			canFlipToNextPage = true;
		}
		
		// A null message clears any earlier prompt while the buttons are refreshed.
		updateStatus(null, IMessageProvider.INFORMATION);
	}

	/**
	 * Updates pages message and buttons. This is called from the dialogChanged() method.
	 */
	public void updateStatus(String message, int messageType)
	{
		setMessage(message, messageType);

		try
		{
			// Any exception from getContainer or updateButtons is ignored. The message set above
			// still stands.
			getContainer().updateButtons();
		}
		catch (Exception ex)
		{}
	}
	
	/**
	 * Marks all pages of the wizard complete and revalidates the page when it is shown
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			IWizard wizard = getWizard();
			// Every page of the wizard is cast to NewWizardTemplatePage; a page of another type
			// throws ClassCastException here.
			for (int i=0 ; i<wizard.getPageCount() ; i++)
			{
				((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
			}			

			// Radio buttons have no listeners, so validation is rerun here to reflect the selected
			// mode.
			dialogChanged();
		}
		super.setVisible(visible, true);
	}

	/**
	 * See if Event was selected
	 */
	public boolean isEventSelected()
	{
		return eventRadio.getSelection();
	}

	/**
	 * See if Cmdid was selected
	 */
	public boolean isCmdidSelected()
	{
		return cmdidRadio.getSelection();
	}

	/**
	 * See if Hyperlink was selected
	 */
	public boolean isHyperLinkSelected()
	{
		return hyperLinkRadio.getSelection();
	}
	
	/**
	 * Constructs target property 
	 */
	public Property getTargetProperty()
	{
		Property property = null;

		// The combo is disabled for cmdid blocks, so no target property is produced for them.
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
	 * Constructs iframe property
	 */
	public Property getIFrameProperty()
	{
		Property property = null;

		// The iframe box is enabled only in link or event mode, so cmdid blocks never yield this
		// property.
		if (iFrameButton.isEnabled()) {
			if(iFrameButton.getSelection()) {
				property = new Property("iframe");
				property.setPropertyValue("true");
				property.setCustomized(true);
			}
		}
		
		return property;
	}
	
	/**
	 * Returns the string with Id that being associated
	 * to current selected enabled feature
	 */
	private String getEnableFeatureID()
	{
		String _result = enableFeatureText.getText().trim();
		if (!StringUtils.isEmpty(_result) && !_result.equalsIgnoreCase("[None]"))
		{
			return _result;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Shows feature picker dialog
	 */
	private String showFeaturePicker(String featureString)
	{
		// A null result keeps the previous string, which may itself be null. An empty result means
		// the selection was cleared and is shown as "[None]".
		String _result = WebConfigUtils.showFeaturePicker(featureString);

		if (_result == null)
		{
			_result = featureString;
		}
		else
		{
			if (StringUtils.isEmpty(_result))
			{
				_result = "[None]";
			}
		}
		return _result;
	}
	
	/**
	 * Returns the trimmed menu name entered on the page.
	 */
	public String getMenuName()
	{
		return menuNameText.getText().trim();
	}
	
	/**
	 * Returns the string with Id that being associated
	 * to current selected feature
	 */
	private String getFeatureID()
	{
		String _result = visibleFeatureText.getText().trim();
		if (!StringUtils.isEmpty(_result) && !_result.equalsIgnoreCase("[None]"))
		{
			return _result;
		}
		else
		{
			return null;
		}
	}
	
	/**
     *  Gets rid of all the properties that may have been set by a previously selected block
     */
    private void cleanElementGui()
    {
		menuNameText.setText("");
		
		targetCombo.select(0);
		targetCombo.setEnabled(false);
		
		cmdidRadio.setEnabled(false);
		cmdidRadio.setSelection(false);
		cmdidText.setText("");
		cmdidText.setEnabled(false);
		
		hyperLinkRadio.setEnabled(false);
		hyperLinkRadio.setSelection(false);
		hyperlinkText.setEnabled(false);
		hyperlinkText.setText("");
		appendStateButton.setSelection(false);
		appendStateButton.setEnabled(false);
		
		eventRadio.setSelection(false);
		eventRadio.setEnabled(false);
		
		enableFeatureText.setText("");
		visibleFeatureText.setText("");
		listenerMethodsText.setText("");
		targetPathText.setText("");
		jsCodeText.setText("");
		extraUrlText.setText("");
		iFrameButton.setSelection(false);
		iFrameButton.setEnabled(false);
	}
    
    /**
     * Looks for a property in the current block, then in the merged block
     * 
     * @param	propertyName	Name of the desired property	
     * 
     * @return	String containing the property's value or empty if it was not found
     */
    private String getPropertyValue(String propertyName)
    {
    	// Missing from both the block and its merged version yields "", never null.
    	Property property = currentBlockConfig.getProperty(propertyName);
    	
    	if (property == null)
    	{
    		property = mergedBlockConfig.getAssignment(null).getProperty(propertyName);
    	}
    	
    	return (property != null) ? property.getNodeValue() : "";
    }
    
    /**
     * Sets the combo and textbox with the content of a hyperlink
     * 
     * @param	linkProperty	Link property of the menu
     */
    private void fillHyperLinkInfo(Property linkProperty)
    {
		BlockConfig linkBlock = linkProperty.getBlockConfig();
		
		Property property = linkBlock.getProperty("href");
		hyperlinkText.setText((property != null) ? property.getNodeValue() : "");

		property = linkBlock.getProperty("target");
		if (property != null)
		{
			String targetStr = property.getNodeValue();
			
			// The match is exact and case-sensitive. An unknown target leaves the combo on index
			// 0, "[None]", as set by cleanElementGui.
			for (int i=0; i<targetCombo.getItemCount(); i++)
			{
				if (targetStr.equals(targetCombo.getItem(i)))
				{
					targetCombo.select(i);
					break;
				}
			}
		}
		
		property = linkBlock.getProperty("append-state");
		if (property != null)
		{
			// Only the exact string "true" checks the box. Any other value unchecks it.
			appendStateButton.setSelection("true".equals(property.getNodeValue()));
		}
		
		// The iframe box is enabled even when the link block has no iframe property; it then stays
		// unchecked from cleanElementGui.
		iFrameButton.setEnabled(true);
		property = linkBlock.getProperty("iframe");
		if (property != null)
		{
			iFrameButton.setSelection("true".equals(property.getNodeValue()));
		}
		
		hyperLinkRadio.setSelection(true);
		targetCombo.setEnabled(true);
		hyperLinkRadio.setEnabled(true);
		hyperlinkText.setEnabled(true);
		appendStateButton.setEnabled(true);
    }
    
    /**
     * Sets the group with the content of an event property
     * 
     * @param	eventProperty	Property of type "event"
     */
    private void fillEventsInfo(Property eventProperty)
    {
		// Event mode enables target and iframe but leaves the hyperlink text and append-state
		// disabled.
		eventRadio.setEnabled(true);
		eventRadio.setSelection(true);

		targetCombo.setEnabled(true);
		
		iFrameButton.setEnabled(true);
		
		BlockConfig eventBlock = eventProperty.getBlockConfig();
		
		Property property = eventBlock.getProperty("target");
		if (property != null)
		{
			String targetStr = property.getNodeValue();
			
			for (int i=0; i<targetCombo.getItemCount(); i++)
			{
				if (targetStr.equals(targetCombo.getItem(i)))
				{
					targetCombo.select(i);
					break;
				}
			}
		}
		
		property = eventBlock.getProperty("iframe");
		if (property != null)
		{
			iFrameButton.setSelection("true".equals(property.getNodeValue()));
		}
    }
    
    /**
     * Updates group with the content of a valid block-config
     * 
     * @param	selectedBlock	Block to be used for the updates
     */
    public void updateElementGui(BlockConfig selectedBlock)
    {    	
    	// Don't re-fill if the block didn't change
    	if (currentBlockConfig == null) 
		{
			currentBlockConfig = selectedBlock;
			cleanElementGui();
		} 
		else
		{
			// Selecting the same block again returns before cleanElementGui, so edits still in the
			// fields survive. Any other block clears the page before refilling it.
			if (currentBlockConfig.equals(selectedBlock))
			{
				return;
			}
			else 
			{
				currentBlockConfig = selectedBlock;
				cleanElementGui();
			}
		}
    	
    	// getPropertyValue reads both currentBlockConfig and mergedBlockConfig, so every call
    	// below must come after this assignment.
    	mergedBlockConfig = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(currentBlockConfig.getName());
		Assignments mergedAssignment = mergedBlockConfig.getAssignment(null);

		menuNameText.setText(getPropertyValue("text"));
		targetPathText.setText(getPropertyValue("targetPath"));
		extraUrlText.setText(getPropertyValue("extra-url"));

		String propertyVal = getPropertyValue("enabledFeatures");
		if (StringUtils.isEmpty(propertyVal)) propertyVal = "[None]";
		enableFeatureText.setText(propertyVal);

		propertyVal = getPropertyValue("visibleFeatures");
		if (StringUtils.isEmpty(propertyVal)) propertyVal = "[None]";
		visibleFeatureText.setText(propertyVal);

		listenerMethodsText.setText(getPropertyValue("listenerMethods"));
		jsCodeText.setText(getPropertyValue("on-click"));

		propertyVal = getPropertyValue("cmdid");
		cmdidText.setText(propertyVal);
		
		// cmdid takes priority over link, and link over event. The early return leaves the link
		// and event controls disabled, as cleanElementGui left them. If none of the three is
		// found, every radio stays disabled and unselected.
		if (StringUtils.isNotEmpty(propertyVal))
		{
			cmdidRadio.setSelection(true);
			cmdidRadio.setEnabled(true);
			cmdidText.setEnabled(true);
			
			return;
		}
		
		// As with getPropertyValue, the block's own link property wins over the inherited one.
		Property property = currentBlockConfig.getProperty("link");
    	if (property == null)
    	{
    		property = mergedAssignment.getProperty("link");
    	}
		
    	if (property != null)
    	{
    		fillHyperLinkInfo(property);
    		return;
    	}
    	
    	property = currentBlockConfig.getProperty("event");
    	if (property == null)
    	{
    		property = mergedAssignment.getProperty("event");
    	}
    	
    	if (property != null)
    	{
    		fillEventsInfo(property);
    		return;
    	}

    }
    
    /**
     * This method saves all information on the gui back to the block and to the xml file
     */
	public void saveResults()
	{
		try
		{
			BlockConfig blockConfig;
			
			// The wizard type decides where the parent block comes from. Any wizard other than the
			// two checked here is cast to BlockMenuItemElementEditWizard.
			if (getWizard() instanceof BlockMenuElementEditWizard)
			{
				blockConfig = ((BlockMenuElementEditWizard) getWizard()).getSelectionPage().getAbsoluteBlockConfig();
			}
			else if (getWizard() instanceof BlockMenuElementEditIndividualWizard)
            {
                blockConfig = ((BlockMenuElementEditIndividualWizard) getWizard()).getSelectionPage().getAbsoluteBlockConfig();
            }
			else
			{
				String blockName = ((BlockMenuItemElementEditWizard) getWizard()).getParentBlockName();
				blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
			}

			Assignments assignment = blockConfig.getAssignment(null);
			Property property = assignment.getProperty("items");
			BlockListConfig blockListConfig = property.getBlockListConfig();
			
			boolean setIsDeleted = false;
			// If the list already holds a block with this key, edits are applied to that stored
			// instance. Otherwise the block being edited is added to the list first, so the later
			// property updates land on the list entry either way.
			BlockConfig tempBlockConfig = (BlockConfig) blockListConfig.get(currentBlockConfig.getKey());
			if (tempBlockConfig != null)
			{
				currentBlockConfig = tempBlockConfig;
				// Backslashes are normalized before the prefix test, so a path such as
				// "\plugins\x\blocks.xml" becomes "/plugins/x/blocks.xml" and matches.
				// setIsDeleted can only become true when the block already existed in the items
				// list.
				if (blockConfig.getSelfInitPath().replaceAll("\\\\", "/").startsWith("/plugins")) {
					setIsDeleted = true;
				}
			}
			else
			{
				blockListConfig.put(currentBlockConfig);
			}

			// update properties in the current block config and create proper properties    	    	
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "text", menuNameText.getText().trim());
			String updateStr = "";
			// "[None]" is saved as an empty value, so a customized feature property is removed
			// rather than written as "[None]".
			if (getEnableFeatureID() != null) { updateStr = enableFeatureText.getText().trim();	}
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "enabledFeatures", updateStr) ;
			
			// updateStr still holds the enabled-features value, so it must be reset when visible
			// features is "[None]".
			if (getFeatureID() != null) { updateStr = visibleFeatureText.getText().trim();	}
			else { updateStr = ""; }
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "visibleFeatures", updateStr);
			
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "listenerMethods", listenerMethodsText.getText().trim());
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "targetPath", targetPathText.getText().trim());
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "on-click", jsCodeText.getText().trim());
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "extra-url", extraUrlText.getText().trim());
	    	
	    	if (cmdidRadio.getSelection())
	    	{
	    		updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "cmdid", cmdidText.getText().trim());
	    	}
	    	else if (hyperLinkRadio.getSelection())
	    	{
	    		// The link and event properties are read from currentBlockConfig first. When the block
	    		// has none of its own, the inherited one is copied into it, since mergedBlockConfig is
	    		// a clone and edits made there would be lost.
	    		Property linkProperty = currentBlockConfig.getProperty("link");
	    		if (linkProperty == null) linkProperty = copyInherited("link");
	    		updateLinkBlock(linkProperty);
	    	}
	    	else if (eventRadio.getSelection())
	    	{
	    		Property eventProperty = currentBlockConfig.getProperty("event");
	    		if (eventProperty == null) eventProperty = copyInherited("event");
	    		updateEventProperty(eventProperty, setIsDeleted);
	    	}
	    	
	    	// save all changes into xml file
	    	WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);

	    	// pass the edited block back to the item wizard
	    	if (getWizard() instanceof BlockMenuItemElementEditWizard)
	    	{
	    		((BlockMenuItemElementEditWizard) getWizard()).setBlockConfig(currentBlockConfig);
	    	}
    	}
		catch (Exception e)
		{
			// Errors are logged and swallowed. Properties already changed in memory before the
			// failure are not rolled back, and the file may be left unsaved.
			Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
			e.printStackTrace();
		}
	}
    
	/**
	 * Updates or creates new property inside a blockConfig
	 * 
	 * @param	blockConfig		BlockConfig containing the property to modify
	 * @param	mergedBlock		Resulting config after merging parent and child, or null
	 * @param	propertyName	Name of the property to be edited
	 * @param	propertyVal		New value for the property
	 */
	void updateOrCreateProperty(BlockConfig blockConfig, BlockConfig mergedBlock, String propertyName, String propertyVal)
	{
		Property property = blockConfig.getProperty(propertyName);
		
		if (property != null)
		{
			// In case we don't have property value but property is customized... we just delete it.
			// In case we have property value, we just change it.
			if (StringUtils.isEmpty(propertyVal) && property.isCustomized())
			{
				blockConfig.delete(property.getKey());
			}
			else
			{
				property.setPropertyValue(propertyVal);
			}
		}
		else
		{
			if (StringUtils.isNotEmpty(propertyVal))
			{
				// if merged version of property is same as that given, do not create property
				if (mergedBlock != null && mergedBlock.getAssignment(null).getProperty(propertyName) != null
						&& propertyVal.equals(mergedBlock.getAssignment(null).getProperty(propertyName).getNodeValue()))
					return;
					
				property = new Property();
				property.setName(propertyName);
				property.setPropertyValue(propertyVal);
				property.setCustomized(true);
				blockConfig.addProperty(property);
			}
		}
		
	}
	
	/**
	 * Copies the inherited property of this name into currentBlockConfig as its own
	 */
	private Property copyInherited(String propertyName)
	{
		Property property = new Property(propertyName);
		property.setCustomized(true);
		property.addBlockConfig((BlockConfig) mergedBlockConfig.getAssignment(null).getProperty(propertyName).getBlockConfig().clone());
		currentBlockConfig.addProperty(property);
		return property;
	}
	
	/**
	 * Updates internal information of the link block
	 * 
	 * @param	linkProperty	Link property of the menu
	 */
	private void updateLinkBlock(Property linkProperty)
	{
		BlockConfig linkBlock = linkProperty.getBlockConfig();
		
		updateOrCreateProperty(linkBlock, null, "href", hyperlinkText.getText().trim());
		
		String updateStr = "";
		// "[None]" becomes the empty string, which deletes a customized target or skips creating
		// one. The combo text is not trimmed here, unlike in getTargetProperty.
		if (!"[None]".equals(targetCombo.getText())) {
			updateStr = targetCombo.getText();
		}
		updateOrCreateProperty(linkBlock, null, "target", updateStr);
    	
    	// When unchecked, "false" is written only if the property already exists. A block that
    	// never had append-state gets no new property.
    	if (appendStateButton.getSelection())
    	{
    		updateOrCreateProperty(linkBlock, null, "append-state", "true");
    	}
    	else if (linkBlock.getProperty("append-state") != null)
    	{
    		updateOrCreateProperty(linkBlock, null, "append-state", "false");
    	}
    	
    	// Same rule as append-state: an unchecked box never adds an iframe property.
    	if (iFrameButton.getSelection())
    	{
    		updateOrCreateProperty(linkBlock, null, "iframe", "true");
    	}
    	else if (linkBlock.getProperty("iframe") != null)
    	{
    		updateOrCreateProperty(linkBlock, null, "iframe", "false");
    	}
	}
	
	/**
	 * Updates event property in local structure and in the page of definitions of events
	 * 
	 * @param	eventProperty	Event property to be updated
	 * @param   setIsDeleted    flag to set isDeleted or not
	 */
	private void updateEventProperty(Property eventProperty, boolean setIsDeleted)
	{
		BlockConfig eventBlock = eventProperty.getBlockConfig();

		String propertyVal = targetCombo.getText();
		if ("[None]".equals(propertyVal)) {
			propertyVal = "";
		}
		updateOrCreateProperty(eventBlock, null, "target", propertyVal);
		
    	if (iFrameButton.getSelection())
    	{
    		updateOrCreateProperty(eventBlock, null, "iframe", "true");
    	}
    	else if (eventBlock.getProperty("iframe") != null)
    	{
    		updateOrCreateProperty(eventBlock, null, "iframe", "false");
    	}
		
		// The event page of whichever wizard hosts this page receives the updated event block. The
		// cast rule is the same as in saveResults.
		if (getWizard() instanceof BlockMenuElementEditWizard)
		{
			((BlockMenuElementEditWizard) getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
		}
		else if (getWizard() instanceof BlockMenuElementEditIndividualWizard)
        {
            ((BlockMenuElementEditIndividualWizard) getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
        }
		else
		{
			((BlockMenuItemElementEditWizard) getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
		}
	}
    
    /**
     * Returns event block-config in current block-config, or null if it has no event.
     *
     * @return the event block-config 
     */
    public BlockConfig getEventsBlock()
    {
    	// Only the block's own event property is checked. An inherited event returns null.
    	BlockConfig eventBlock = null;

    	Property property = currentBlockConfig.getProperty("event");
		if (property != null)
        	eventBlock = property.getBlockConfig();
        
        return eventBlock;
    }
    
    /**
     * Open a browser to display the help document
     */
    public void performHelp()
	{
		try
		{
            // The browser is created once and reused for later help requests.
            if (browser == null) 
            	browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
		
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.55")));
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
}
