/*
 * Edits the properties of one toolbar element held as a BlockConfig inside a wizard, and writes
 * them back into the owning toolbar's "items" list. updateElementGui first resets every widget
 * with cleanElementGui, then fills them from the element's own properties, falling back to the
 * inherited values in mergedBlockConfig. It also picks exactly one action radio: command id,
 * hyperlink, event or none. Every relevant edit re-runs dialogChanged, which sets page
 * completeness and whether the events page can follow. saveResults later pushes the widget values
 * back through updateOrCreateProperty, copies a newly chosen icon into the plugin, adds a matching
 * CSS rule and saves the toolbar through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarItemElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarElementEditPropertiesPage extends NewWizardTemplatePage {

	/**
	 * Single-column content of the scrolled area; setLayout builds every widget inside it.
	 */
	private Composite composite;
	private Combo targetCombo;
	/**
	 * Text widgets for element properties; iconText is read-only and is filled only from the
	 * stored id or the browse dialog.
	 */
	private Text iconText, tooltipText, cmdidText, hyperlinkText, visibleFeatureText, enableFeatureText, jsCodeText,listenerMethodsText, targetPathText,
			extraUrlText, toolbarText;
	private Button cmdidRadio, hyperLinkRadio, eventRadio, iconButton,featureButton, enableFeatureButton,
			iFrameButton, textToolbarCheckButton, noneRadio, appendStateButton;
	
	/**
	 * One listener instance shared by hyperlinkText and toolbarText; it only re-runs validation.
	 */
	private TextModifyListener textListener;
	/**
	 * currentBlockConfig is the element being edited and stays null until updateElementGui runs.
	 * mergedBlockConfig is the catalog's view of the same block with inherited lists, used as the
	 * fallback for reading and as the baseline for deciding whether a value differs.
	 */
	private BlockConfig currentBlockConfig, mergedBlockConfig;
	/**
	 * Help browser created lazily on the first performHelp call and reused after that.
	 */
	private IWebBrowser browser;

	public BlockToolbarElementEditPropertiesPage() {
		super("wizardPage");
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7115"));
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.7274"));
		// Created here rather than in setLayout because setLayout attaches it, so it must exist
		// before createControl runs.
		textListener = new TextModifyListener();
	}

	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		// Widgets are built and validated before the content is attached, so dialogChanged can
		// read their state at once.
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);
		
		setLayout();
		dialogChanged();
		
		scrollComposite.setContent(composite);
    	// The minimum size is taken after all widgets exist, so the scrollbars appear once the
    	// page is smaller than the full form.
    	scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
    	setControl(scrollComposite);
	}

	private void setLayout() {
		FormGuiToolkit.createBoldLabel(null, composite, WebConfigPlugin.getResourceString("mstrWeb.7247"), 1, 1, 5);
		Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.7227"), 3, 1);
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7276"), 1, 1, 10);
		iconText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
		// The field is disabled, so the only way to set it is the browse button below or loading
		// an element.
		iconText.setEnabled(false);
		iconText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                // Setting the text programmatically also fires this listener, so loading an
                // element re-validates the page.
                dialogChanged();
            }
        });
		iconButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
		iconButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
				// The dialog opens in the catalog's XML base folder when one is known; otherwise
				// it uses the platform default.
				String filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
				if (filterPath != null) {
					dialog.setFilterPath(filterPath);
				}
				dialog.setFilterExtensions(new String[]{"*.gif"});
                
				// dialog.open returns null on cancel, so the field is only overwritten when a file
				// was actually picked.
				String absoluteFilePath = dialog.open();
				if (absoluteFilePath != null) {
					iconText.setText(absoluteFilePath);
				}
                
				// Runs even on cancel; when a file was picked the modify listener has already
				// validated, so this second run repeats the check.
				dialogChanged();
			}
		});
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7277"), 3, 1, 10);
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7278"), 1, 1, 10);
		tooltipText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
		Button descriptorIdModify = FormGuiToolkit.createButton(basicGroup, "...", 1, 1, 7, 25);
		descriptorIdModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), null);
				// Any result other than Window.OK leaves the tooltip unchanged.
				if (pModifyDialog.open() != Window.OK) {
					return;
				}
				String descriptorId = pModifyDialog.getResult();
				if (StringUtils.isNotEmpty(descriptorId)) {
					// Stores a descriptor reference plus its resolved text, in the form
					// "{desc:<id>|<text>}", so the tooltip carries both the id and the readable
					// string.
					tooltipText.setText("{desc:" + descriptorId + "|" + WebConfigPlugin.getResourceString(descriptorId) + "}");
				}
			}
		});
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7279"), 1, 1, 10);
		targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1, 5, 188);
		// Index 0 is the "[None]" sentinel meaning no target; updateLinkBlock and
		// updateEventProperty turn it back into an empty value on save.
		targetCombo.add("[None]", 0);
		targetCombo.add("_blank");
		targetCombo.add("_self");
		targetCombo.add("_parent");
		targetCombo.add("_top");
		targetCombo.select(0);

		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7280"), 3, 1, 10);
		cmdidRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7281"), 1, 1, 20);
		cmdidText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
		cmdidText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                dialogChanged();
            }
        });
		
		hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7232"), 1, 1, 20);
		hyperlinkText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
		// A hyperlink address is not required for completion; this only refreshes the status.
		hyperlinkText.addModifyListener(textListener);
		
		appendStateButton = FormGuiToolkit.createCheckBox(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7233"), 3, 40);
		eventRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7234"), 3, 1, 20);
		noneRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.2057"), 3, 1, 20);

		Group advancedGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.4082"), 3, 1);
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7282"), 1, 1, 10);
		// "[None]" is the empty marker for both feature fields; getEnableFeatureID and
		// getFeatureID treat it as no feature.
		enableFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
		enableFeatureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
		enableFeatureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";
				// The current value is passed as the picker's starting selection; "[None]" and
				// empty both start it with nothing.
				if (getEnableFeatureID() == null)
					_result = showFeaturePicker(null);
				else
					_result = showFeaturePicker(getEnableFeatureID());
				// A cancelled picker with no prior feature yields null, so the field is left
				// unchanged.
				if (StringUtils.isNotEmpty(_result))
					enableFeatureText.setText(_result);
			}
		});
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7283"), 1, 1, 10);
		visibleFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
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
		
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7237"), 1, 1, 10);
        listenerMethodsText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7238"), 1, 1, 10);
        targetPathText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
		FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7284"), 1, 1, 10);
        jsCodeText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7240"), 1, 1, 10);
        extraUrlText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);

        iFrameButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7241"), 3, 10);
		
		textToolbarCheckButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7285"), 1, 10);
		toolbarText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
		// Enabled only by updateElementGui when the loaded element has no id, which is the
		// text-toolbar case.
		toolbarText.setEnabled(false);
        
		toolbarText.addModifyListener(textListener);
	}

    private void dialogChanged() {
       // An icon is required unless the element is shown as text on the toolbar.
       if (!textToolbarCheckButton.getSelection()) {
            String iconFile = getIconFile();
            if (StringUtils.isEmpty(iconFile)) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7286"), IMessageProvider.INFORMATION);
                setPageComplete(false);
                return;
            }
        }
        
        // Each failing rule marks the page incomplete and returns, so the first missing value
        // found is the message shown.
        if(cmdidRadio.getSelection()) {
            if (StringUtils.isEmpty(cmdidText.getText())) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7287"), IMessageProvider.INFORMATION);
                setPageComplete(false);
                return;
            } else {
                // A command id ends the wizard here; only the event action leads on to the next
                // page.
                canFlipToNextPage = false;
            }
        }
        
        if(textToolbarCheckButton.getSelection()) {
            if(StringUtils.isEmpty(toolbarText.getText())) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7288"), IMessageProvider.INFORMATION);
                setPageComplete(false);
                return;
            } else {
                canFlipToNextPage = false;
            }
        }
        
        // When none of the action radios is selected, canFlipToNextPage keeps whatever value it
        // had before.
        if(hyperLinkRadio.getSelection() || noneRadio.getSelection()) {
        	canFlipToNextPage = false;
        }
        
        if(eventRadio.getSelection()) {
        	canFlipToNextPage = true;
        }
        
        // Reached only when every required field is filled; the status message is cleared.
        setPageComplete(true);
        updateStatus(null, IMessageProvider.INFORMATION);
    }

    @Override
    public void updateStatus(String message, int messageType) {
        setMessage(message, messageType);
        // Any exception from refreshing the container's buttons is ignored, so a status update
        // never fails the caller.
        try {
        	getContainer().updateButtons();
        } catch (Exception ex) {}
    }
    
    /**
     * Returns the element's own value if it has the property, otherwise the inherited one,
     * otherwise "". It needs mergedBlockConfig set, which updateElementGui does before any call.
     */
    private String getPropertyValue(String propertyName) {
    	Property property = currentBlockConfig.getProperty(propertyName);
        if(property == null) {
        	property = mergedBlockConfig.getAssignment(null).getProperty(propertyName);
        }
        
    	return property != null ? property.getNodeValue() : "";
    }
	
	public void updateElementGui(BlockConfig selectedBlock) {
	    // Reselecting the same block returns early and keeps any unsaved edits; any other block
	    // clears the form before loading.
	    if(currentBlockConfig == null) {
	    	currentBlockConfig = selectedBlock;
	    	cleanElementGui();
	    } else if(currentBlockConfig.equals(selectedBlock)) {
	        return;
	    } else {
	    	currentBlockConfig = selectedBlock;
	    	cleanElementGui();
	    }
	    
	    // Inherited values are re-read from the catalog by block name each time a different
	    // element is loaded.
	    mergedBlockConfig = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(currentBlockConfig.getName());
	    Assignments mergedAssignment = mergedBlockConfig.getAssignment(null);

		String propertyVal = getPropertyValue("id");
		iconText.setText(propertyVal);
		
		// A non-empty id means an icon element. Otherwise the element is treated as a text toolbar
		// and its "value" is shown. The checkbox stays disabled in both branches, so the mode
		// follows the stored element.
		if(StringUtils.isNotEmpty(propertyVal)) {
			iconButton.setEnabled(true);
			textToolbarCheckButton.setEnabled(false);
		} else {
			textToolbarCheckButton.setSelection(true);
			toolbarText.setText(getPropertyValue("value"));
			toolbarText.setEnabled(true);
		}
		
		tooltipText.setText(getPropertyValue("tooltip"));
		
		targetPathText.setText(getPropertyValue("targetPath"));
		extraUrlText.setText(getPropertyValue("extra-url"));
		
		propertyVal = getPropertyValue("enabledFeatures");
		// Empty feature lists are shown as the "[None]" marker so the picker buttons and getters
		// see a consistent value.
		if(StringUtils.isEmpty(propertyVal)) {
			propertyVal = "[None]";
		}
		enableFeatureText.setText(propertyVal);
		
	    propertyVal = getPropertyValue("visibleFeatures");
	    if(StringUtils.isEmpty(propertyVal)) {
			propertyVal = "[None]";
		}
		visibleFeatureText.setText(propertyVal);
		
		listenerMethodsText.setText(getPropertyValue("listenerMethods"));
		jsCodeText.setText(getPropertyValue("on-click"));
		
		// The actions are checked in a fixed order: command id, then link, then event. Each match
		// returns, so only one radio is selected and enabled; "none" is reached only when all
		// three are absent.
		propertyVal = getPropertyValue("cmdid");
		cmdidText.setText(propertyVal);
		if(StringUtils.isNotEmpty(propertyVal)) {
			cmdidRadio.setSelection(true);
			cmdidRadio.setEnabled(true);
			cmdidText.setEnabled(true);
			return;
		}
		
		// The element's own link wins over an inherited one.
		Property property = currentBlockConfig.getProperty("link");
        if(property == null) {
        	property = mergedAssignment.getProperty("link");
        }
		if(property != null) {
			fillHyperLinkInfo(property);
			return;
		} 
		
		property = currentBlockConfig.getProperty("event");
        if(property == null) {
        	property = mergedAssignment.getProperty("event");
        }
		if(property != null) {
			fillEventsInfo(property);
			return;
		}
		
		// No action found, so "none" is the only radio enabled.
		noneRadio.setEnabled(true);
		noneRadio.setSelection(true);
	}
	
    private void fillHyperLinkInfo(Property linkProperty) {
    	BlockConfig linkBlock = linkProperty.getBlockConfig();
        Property property = linkBlock.getProperty("href");
        // A link block without an href shows an empty address.
        hyperlinkText.setText(property != null ? property.getNodeValue() : "");
        
        property = linkBlock.getProperty("target");
        if(property != null) {
            String targetStr = property.getNodeValue();
            // The stored target must match a combo item exactly. For example "_top" selects index
            // 4, while an unknown value leaves the combo at its earlier selection, "[None]" after
            // cleanElementGui.
            for (int i = 0; i < targetCombo.getItemCount(); i++) {
                if (targetStr.equals(targetCombo.getItem(i))) {
                    targetCombo.select(i);
                    break;
                }
            }
        }
        
        property = linkBlock.getProperty("append-state");
        if(property != null) {
        	// Only the exact string "true" checks the box; any other stored value unchecks it.
        	appendStateButton.setSelection("true".equals(property.getNodeValue()));
        }
        
        iFrameButton.setEnabled(true);
        property = linkBlock.getProperty("iframe");
        if(property != null) {
			iFrameButton.setSelection("true".equals(property.getNodeValue()));
        }
        
    	// Enabling the hyperlink controls here lets the user edit the link; the other radios
    	// remain disabled from cleanElementGui.
    	hyperLinkRadio.setSelection(true);
    	
		targetCombo.setEnabled(true);
		hyperLinkRadio.setEnabled(true);
		hyperlinkText.setEnabled(true);
		appendStateButton.setEnabled(true);
    }
    
    /**
     * Event elements share the target combo and iframe flag with links; the remaining event
     * details belong to the wizard's events page.
     */
    private void fillEventsInfo(Property eventProperty) {
        eventRadio.setEnabled(true);
    	eventRadio.setSelection(true);

    	targetCombo.setEnabled(true);
    	iFrameButton.setEnabled(true);
    	
    	BlockConfig eventBlock = eventProperty.getBlockConfig();
        Property property = eventBlock.getProperty("target");
        if(property != null) {
            String targetStr = property.getNodeValue();
            for (int i = 0; i < targetCombo.getItemCount(); i++) {
                if (targetStr.equals(targetCombo.getItem(i))) {
                    targetCombo.select(i);
                    break;
                }
            }
        }
        
        property = eventBlock.getProperty("iframe");
        if(property != null) {
			iFrameButton.setSelection("true".equals(property.getNodeValue()));
        }
    }
	
	/**
	 * Resets every widget to empty or default and disables the action controls, so that the fill
	 * methods only need to enable what applies to the new element.
	 */
	private void cleanElementGui() {
		iconText.setText("");
		iconButton.setEnabled(false);
		
		tooltipText.setText("");
		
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
		noneRadio.setSelection(false);
		noneRadio.setEnabled(false);
		
		// Feature fields are blanked rather than set to "[None]"; updateElementGui writes the
		// marker back right after.
		enableFeatureText.setText("");
		visibleFeatureText.setText("");
		listenerMethodsText.setText("");
		targetPathText.setText("");
		jsCodeText.setText("");
		extraUrlText.setText("");
		
		iFrameButton.setSelection(false);
		iFrameButton.setEnabled(false);

		textToolbarCheckButton.setSelection(false);
		textToolbarCheckButton.setEnabled(false);
		toolbarText.setText("");
		toolbarText.setEnabled(false);
    }
    
	/**
	 * Looks only at the element's own "event" property, so an inherited event gives null.
	 */
	public BlockConfig getEventsBlock() {
		BlockConfig eventBlock = null;
		Property property = currentBlockConfig.getProperty("event");
		if(property != null) {
			eventBlock = property.getBlockConfig();
		}
		
		return eventBlock;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			IWizard wizard = this.getWizard();
			// Marks every page of the wizard complete, then re-validates this one so it can set
			// its own state. Each page is cast to NewWizardTemplatePage.
			for (int i = 0; i < wizard.getPageCount(); i++)
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
			this.dialogChanged();
		}
		super.setVisible(visible, true);
	}
	
	/**
	 * Reports the radio state only; it does not check that the element has an event block.
	 */
	public boolean isEventSelected() {
		return eventRadio.getSelection();
	}
	
	/**
	 * The toolbar is found by name through the selection page of whichever wizard hosts this page.
	 * Any exception is printed, shown in an error dialog, and the save is abandoned.
	 */
	@Override
	public void saveResults() {
	    // Finds the owning toolbar by the host wizard's type, then looks the element up by key in
	    // the toolbar's "items" list.
	    try {
	        String blockName;
	    	if(getWizard() instanceof BlockToolbarElementEditWizard) {
	    		blockName = ((BlockToolbarElementEditWizard)getWizard()).getSelectionPage().getSelectedToolbar().getName();
	    	} else if(getWizard() instanceof BlockToolbarElementEditIndividualWizard) {
	    		blockName = ((BlockToolbarElementEditIndividualWizard)getWizard()).getSelectionPage().getToolbarName();
	    	} else {
	    		blockName = ((BlockToolbarItemElementEditWizard)getWizard()).getParentBlockName();
	    	}
    	
	    	BlockConfig toolbarBlockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
		    Assignments assignment = toolbarBlockConfig.getAssignment(null);
	        Property property = assignment.getProperty("items");
	        BlockListConfig blockListConfig = property.getBlockListConfig();
	        // Any edit must land on the instance held in the list, because that list is what
	        // saveBlockConfig writes.
	        BlockConfig tempBlockConfig = (BlockConfig)blockListConfig.get(currentBlockConfig.getKey());
	        boolean setIsDeleted = false;
	        if(tempBlockConfig != null) {
	            currentBlockConfig = tempBlockConfig;
	            // Backslashes are normalised first, so a Windows path and a Unix path both match
	            // the "/plugins" prefix.
	            if(toolbarBlockConfig.getSelfInitPath().replaceAll("\\\\", "/").startsWith("/plugins")) {
	            	setIsDeleted = true;
	            }
	        } else {
	        	// An element not yet in the list is added as it is, so the edits below apply to
	        	// it.
	        	blockListConfig.put(currentBlockConfig);
	        }
	        
	        //save the icon button properties:
	        if (textToolbarCheckButton.getSelection()) {
	        	// In text mode only "value" is written; the icon id, CSS rule and image copy are
	        	// skipped.
	        	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "value", toolbarText.getText().trim());
	        } else if(isIdModified()) {
	            // For example, an icon chosen at C:\icons\save.gif gets the id "tb_save", matching
	            // the "#tb_save" rule created next.
	            String newId = "tb_" + copyIconToPlugin();
	            updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "id", newId);
	            createCssRule();
	        }
	        
	    	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "tooltip", tooltipText.getText().trim());

	        String updateStr = "";
	        // "[None]" and empty both become "", which removes a customized override or clears an
	        // own property.
	        if(getEnableFeatureID() != null) {
	        	updateStr = enableFeatureText.getText().trim();
	        }
	        updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "enabledFeatures", updateStr);
	        
	        if(getFeatureID() != null) {
	        	updateStr = visibleFeatureText.getText().trim();
	        } else {
	        	updateStr = "";
	        }
	        updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "visibleFeatures", updateStr);
	        
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "listenerMethods", listenerMethodsText.getText().trim());
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "targetPath", targetPathText.getText().trim());
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "on-click", jsCodeText.getText().trim());
			updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "extra-url", extraUrlText.getText().trim());
	        
	        // A command id is saved instead of any link or event; those properties are left
	        // untouched on the element.
	        if(cmdidRadio.getSelection()) {
	        	updateOrCreateProperty(currentBlockConfig, mergedBlockConfig, "cmdid", cmdidText.getText().trim());
	        } else {
	        	//hyperlink
	        	// An inherited link or event is copied into currentBlockConfig as its own, since
	        	// mergedBlockConfig is a clone and edits made there would be lost.
	        	if(hyperLinkRadio.getSelection()) {
	        	    Property linkProperty = currentBlockConfig.getProperty("link");
	        	    if(linkProperty == null) {
	        	        linkProperty = copyInherited("link");
	        	    }
	        	    updateLinkBlock(linkProperty);
	        	} else if(eventRadio.getSelection()) {//events
	        	    Property eventProperty = currentBlockConfig.getProperty("event");
	        	    if(eventProperty == null) {
	        	        eventProperty = copyInherited("event");
	        	    }
	        	    updateEventProperty(eventProperty, setIsDeleted);
	        	}
	            
	        }
	        
	        // Saving the whole toolbar persists the element too, whether it was updated in place
	        // or added above.
	        WebConfigCatalog.getCatalog().saveBlockConfig(toolbarBlockConfig);
	        
	        if(getWizard() instanceof BlockToolbarItemElementEditWizard) {
	        	((BlockToolbarItemElementEditWizard)getWizard()).setBlockConfig(currentBlockConfig);
	        }
	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	MessageDialog.openError(getShell(), getWizard().getWindowTitle(), String.valueOf(e.getMessage()));
	    }
	}
	
	/**
	 * Keeps the element as small as possible. An own property is updated, or deleted when the
	 * value is empty and it was customized. A missing property is only created when the value is
	 * non-empty and differs from the inherited one. For example, an inherited tooltip "Save" left
	 * as "Save" adds no override, and an empty value with no own property does nothing.
	 */
	void updateOrCreateProperty(BlockConfig blockConfig, BlockConfig mergedBlock, String propertyName, String propertyVal) {
		Property property = blockConfig.getProperty(propertyName);
		if(property != null) {
			if(StringUtils.isEmpty(propertyVal) && property.isCustomized()) {
				blockConfig.delete(property.getKey());
			} else {
				property.setPropertyValue(propertyVal);
			}
		} else if(StringUtils.isNotEmpty(propertyVal)) {
			// mergedBlock is null for link and event sub-blocks, which skips this inherited-value
			// comparison.
			if(mergedBlock != null && mergedBlock.getAssignment(null).getProperty(propertyName) != null
					&& propertyVal.equals(mergedBlock.getAssignment(null).getProperty(propertyName).getNodeValue())) {
				return;
			}
			property = new Property();
			property.setName(propertyName);
			property.setPropertyValue(propertyVal);
			// Marked customized so that clearing it later deletes it rather than storing an empty
			// value.
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}
	}
	
	private Property copyInherited(String propertyName) {
		Property property = new Property(propertyName);
		property.setCustomized(true);
		// The inherited link or event block is cloned. That only works when mergedBlockConfig has
		// this property, which holds when the radio was enabled by finding an inherited value.
		property.addBlockConfig((BlockConfig) mergedBlockConfig.getAssignment(null).getProperty(propertyName).getBlockConfig().clone());
		currentBlockConfig.addProperty(property);
		return property;
	}
	
	private void updateLinkBlock(Property linkProperty) {
		BlockConfig linkBlock = linkProperty.getBlockConfig();
        updateOrCreateProperty(linkBlock, null, "href", hyperlinkText.getText().trim());

        String updateStr = "";
        // The "[None]" sentinel is saved as empty, which drops a customized target.
        if(!"[None]".equals(targetCombo.getText())) {
        	updateStr = targetCombo.getText();
        }
        
        updateOrCreateProperty(linkBlock, null, "target", updateStr);
        // Unchecked writes "false" only when the flag already exists, so an element that never had
        // append-state gains no extra property.
        if(appendStateButton.getSelection()) {
            updateOrCreateProperty(linkBlock, null, "append-state", "true");
        } else if(linkBlock.getProperty("append-state") != null){
        	updateOrCreateProperty(linkBlock, null, "append-state", "false");
        }
        
        // Same rule for iframe: it is written as "false" only if it was present.
        if(iFrameButton.getSelection()) {
			updateOrCreateProperty(linkBlock, null, "iframe", "true");
		} else if(linkBlock.getProperty("iframe") != null) {
			updateOrCreateProperty(linkBlock, null, "iframe", "false");
		}
	}
	
	private void updateEventProperty(Property eventProperty, boolean setIsDeleted) {
		BlockConfig eventBlock = eventProperty.getBlockConfig();
		String propertyVal = targetCombo.getText();
    	// The same target and iframe rules as for links apply here.
    	if("[None]".equals(propertyVal)) {
        	propertyVal = "";
        }
		updateOrCreateProperty(eventBlock, null, "target", propertyVal);
		if(iFrameButton.getSelection()) {
			updateOrCreateProperty(eventBlock, null, "iframe", "true");
		} else if(eventBlock.getProperty("iframe") != null) {
			updateOrCreateProperty(eventBlock, null, "iframe", "false");
		}
		
		// The events page receives the event block and the plugin flag from saveResults, so it can
		// write the rest of the event details.
		if(getWizard() instanceof BlockToolbarElementEditWizard) {
			((BlockToolbarElementEditWizard)getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
		} else if(getWizard() instanceof BlockToolbarElementEditIndividualWizard) {
			((BlockToolbarElementEditIndividualWizard)getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
		} else {
			((BlockToolbarItemElementEditWizard)getWizard()).getEventsPage().updateEventBlock(eventBlock, setIsDeleted);
		}
	}
	
	/**
	 * True only when an id exists, own or inherited, and differs from the icon field. For example,
	 * a loaded id "tb_save" matches the field until the user browses a file such as
	 * C:\icons\new.gif.
	 */
	private boolean isIdModified() {
        boolean idModified = false;
        Property property = currentBlockConfig.getProperty("id");
        if (property == null) {
        	Assignments assignment = mergedBlockConfig.getAssignment(null);
            if(assignment != null) {
            	property = assignment.getProperty("id");
            }
        }
        if (property != null) {
            // With no id anywhere the result stays false, so no id or CSS rule is written for this
            // element.
            idModified = !property.getNodeValue().equals(getIconFile());
        }
        
        return idModified;
    }
    
    private void createCssRule() {
        String cssFileName;
        
        // Page-specific wizards target the page's CSS file, named "<page name>Page"; all others go
        // to "global".
        if(getWizard() instanceof BlockToolbarElementWizard) {
        	cssFileName = ((BlockToolbarElementWizard)getWizard()).getPage().getName() + "Page";
        } else if(getWizard() instanceof BlockToolbarElementEditWizard) {
        	cssFileName = ((BlockToolbarElementEditWizard)getWizard()).getPage().getName() + "Page";
        } else {
        	cssFileName = "global";
        }
        
    	File cssFile = WebConfigCatalog.getCatalog().getXMLReader().getCSSFile(cssFileName);
    	// With no plugin loaded, the CSS objects are marked custom.
    	boolean isCustom = (WebConfigCatalog.getCatalog().getPlugIn() == null);
    	CSSFileTreeObject fileObject = new CSSFileTreeObject(cssFile, isCustom);
        
        String ruleName = getIconFile();
        // The icon's file name without its extension, as for the id. For example,
        // C:\icons\save.gif gives the selector "#tb_save".
        ruleName = "#tb_" + WebConfigUtils.extractFileNameWithoutExtension(ruleName);
        
        // An existing rule with the same selector is reused, so saving twice does not duplicate
        // it.
        CSSRule rule = (CSSRule) fileObject.getChild(ruleName);
        if (rule == null) {
            rule = new CSSRule(ruleName, true, false);
            rule.setAdvanced(true);
            fileObject.addChild(rule);
        }
        
        CSSProperty propertyObj = (CSSProperty) rule.getChild("background");
        if (propertyObj == null) {
        	propertyObj = new CSSProperty("background", isCustom, false);
            rule.addChild(propertyObj);
        }
        
        String image = getIconFile();
        image = new File(image).getName();
        // Only the file name is kept, because copyIconToPlugin places the image in the plugin's
        // images folder. For example, C:\icons\save.gif gives "transparent url(images/save.gif)
        // no-repeat scroll top left".
        String dataStr = "transparent url(images/" + image + ") no-repeat scroll top left";
        // The value is only replaced and flagged when it actually changed.
        if (!dataStr.equals(propertyObj.getValue())) {
            propertyObj.setValue(dataStr);
            propertyObj.setAdvanced(true);
        }
        
        fileObject.save();
    }
    
	/**
	 * The copy happens only when a plugin provides an images folder, but the base file name is
	 * returned either way and becomes the "tb_" id.
	 */
	public String copyIconToPlugin() throws IOException {
		File srcFile = new File(getIconFile());
		
		if (getPluginImagesFolder() != null) {
			File destDir = new File(getPluginImagesFolder());
			WebConfigUtils.copyFile(srcFile, destDir, false);
		}
		return WebConfigUtils.extractFileNameWithoutExtension(srcFile);
	}
	
	private String getIconFile() {
		return iconText.getText().trim();
	}

	private String getPluginImagesFolder() {
		if (WebConfigCatalog.getCatalog().getPlugIn() != null) {
			return WebConfigCatalog.getCatalog().getPlugIn().getPluginImagesFolder();
		}
		return null;
	}
	
	private String getEnableFeatureID() {
		String _result = enableFeatureText.getText().trim();
		// Empty text and "[None]" in any letter case both mean no feature.
		if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
			return null;
		} else {
			return _result;
		}
	}

	private String showFeaturePicker(String featureString) {
		String _result = WebConfigUtils.showFeaturePicker(featureString);

		// A null result keeps the previous selection, while an empty result means the user cleared
		// it and becomes "[None]".
		if (_result == null)
			_result = featureString;
		else if (StringUtils.isEmpty(_result)) {
			_result = "[None]";
		}
		return _result;
	}
	
	private String getFeatureID() {
		String _result = visibleFeatureText.getText().trim();
		// Mirrors getEnableFeatureID for the visibility field.
		if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
			return null;
		} else {
			return _result;
		}
	}
	
    public void performHelp() {
    	try {
    		// The browser is created once and reused for later help requests.
    		if (browser == null)
    			browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
    		// URL and browser errors are only printed, so help failing never interrupts the
    		// wizard.
    		browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.56")));
    	} catch (PartInitException e) {
    		e.printStackTrace();
    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Lets several text fields share one instance that simply re-runs validation on each change.
	 */
	private class TextModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent event) {
			dialogChanged();
		}
	}
}
