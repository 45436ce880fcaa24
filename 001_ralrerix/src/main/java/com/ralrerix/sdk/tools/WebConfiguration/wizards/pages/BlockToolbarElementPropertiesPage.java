/*
 * Builds an SWT wizard page that collects the settings of one toolbar button and turns them into a
 * BlockConfig tree of Property objects. createControl lays out the widgets through setLayout and
 * then runs dialogChanged, which checks the icon file, command id and caption on every relevant
 * edit and reports the result through updateStatus. The four action radio buttons share one
 * selection adapter that switches which link, target and iframe controls are enabled, and the
 * getters later read only controls that are enabled or selected. getBlock reads the widgets,
 * copies the icon into the plugin images folder when one exists, and names the button "tb_" plus
 * the icon's base name. createCssRule uses that same base name for the matching "#tb_" background
 * rule, so both calls must see the same icon text.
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
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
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
 * getBlock and createCssRule check whether the owning wizard is a BlockToolbarElementWizard and
 * behave differently for any other wizard.
 */
public class BlockToolbarElementPropertiesPage extends NewWizardTemplatePage {
    private Composite composite;
    
    /**
     * Item 0 is "[None]", which getTargetProperty treats as no target at all.
     */
    private Combo targetCombo;
    private Text iconText;
    private Text tooltipText;
    private Text cmdidText;
    private Text hyperlinkText;
    /**
     * Starts as "[None]"; getFeatureID turns that text or an empty field into null, which means no
     * visibility feature.
     */
    private Text visibleFeatureText;
    /**
     * Starts as "[None]"; getEnableFeatureID turns that text or an empty field into null, which
     * means no enable feature.
     */
    private Text enableFeatureText;
    private Text jsCodeText;
    private Text listenerMethodsText;
    private Text targetPathText;
    private Text extraUrlText;
    /**
     * Holds the caption for a text-only button and is enabled only while textToolbarCheckButton is
     * checked.
     */
    private Text toolbarText;

    /**
     * One of four mutually exclusive action radios (command id, hyperlink, event, none); setLayout
     * selects this one first.
     */
    private Button cmdidRadio;
    private Button hyperLinkRadio;
    private Button eventRadio;
    private Button iconButton;
    private Button featureButton;
    private Button enableFeatureButton;
    private Button iFrameButton;
    private Button textToolbarCheckButton;
    private Button noneRadio;

    /**
     * When checked and the hyperlink action is chosen, getLinkProperty adds append-state=true.
     */
    private Button appendStateButton;

    /**
     * Shared by all four action radios so that any change of action re-applies the enable rules
     * and revalidates.
     */
    private RadioSelectionAdapter selectionLNR;
    /**
     * Shared by hyperlinkText and toolbarText; it only re-runs dialogChanged.
     */
    private TextModifyListener textListener;
    
    /**
     * Created on the first help request and reused by later ones.
     */
    private IWebBrowser browser;

    /**
     * Both listeners are built here, before createControl, because setLayout attaches them to the
     * widgets it creates.
     */
    public BlockToolbarElementPropertiesPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));
        this.selectionLNR = new RadioSelectionAdapter();
        this.textListener = new TextModifyListener();

    }
    
    /**
     * Opens the help page in a workbench browser; if the browser cannot be created or the URL is
     * malformed, the stack trace is printed and no help is shown.
     */
    public void performHelp() {
        try {
            if (browser == null) {
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");       
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.13")));
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The page content goes inside a scrolled composite so a small wizard window still shows every
     * field through scroll bars.
     */
    public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        this.composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        // setLayout must run before dialogChanged, because validation reads widgets that setLayout
        // creates.
        setLayout();
        dialogChanged();

        scrollComposite.setContent(composite);
        // The minimum size is taken after the layout is filled, so scrolling starts as soon as the
        // window is smaller than the full form.
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }
    
    private void setLayout() {

        // Builds the basic group (icon, tooltip, target, action radios) and the advanced group
        // (features, listeners, paths, JavaScript, iframe, text-only caption), wiring each control
        // that affects validation to dialogChanged.
        FormGuiToolkit.createBoldLabel(null, composite, WebConfigPlugin.getResourceString("mstrWeb.7247"), 1, 1, 5);
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.7227"), 3, 1);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7292"), 1, 1, 10);
        this.iconText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
        // Revalidates on every keystroke so the missing-icon and non-gif messages follow the
        // field.
        this.iconText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                dialogChanged(); 
            }});
        
        this.iconButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
        // The file dialog starts in the catalog's base folder when that is known and offers only
        // .gif files; cancelling returns null and leaves the field as it was.
        this.iconButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
                String filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
                if(filterPath != null) {
                    dialog.setFilterPath(filterPath);
                }
                dialog.setFilterExtensions(new String[] {"*.gif"});
                String absoluteFilePath = dialog.open();
                if (absoluteFilePath != null) {
                    iconText.setText(absoluteFilePath);
                }
                dialogChanged();
            }
        });
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7277"), 3, 1, 10);
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7278"), 1, 1, 10);
        this.tooltipText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);    
        // The "..." button picks a descriptor id to use as the tooltip.
        Button descriptorIdModify = FormGuiToolkit.createButton(basicGroup, "...", 1, 1, 7, 25);
        descriptorIdModify.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), null);
                // Any return code other than Window.OK leaves the tooltip unchanged.
                if (pModifyDialog.open() != Window.OK) {
                    return;
                }
                String descriptorId = pModifyDialog.getResult();
                if (StringUtils.isNotEmpty(descriptorId)) {
                    // The tooltip is stored as "{desc:<id>|<resolved text>}", for example id "abc"
                    // gives "{desc:abc|" followed by the resource string for "abc" and "}"; an
                    // empty id leaves the field unchanged.
                    tooltipText.setText("{desc:" + descriptorId + "|" + WebConfigPlugin.getResourceString(descriptorId) + "}");
                }
            }
        });
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7279"), 1, 1, 10);
        // "[None]" is inserted at index 0 and selected, so by default no target property is
        // produced.
        this.targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1 , 5, 188);
        this.targetCombo.add("[None]", 0);
        this.targetCombo.add("_blank");
        this.targetCombo.add("_self");
        this.targetCombo.add("_parent");
        this.targetCombo.add("_top");
        this.targetCombo.select(0);
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7280"), 3, 1, 10);
        
        // The command id radio pairs with cmdidText, which is the only text whose emptiness blocks
        // the page in this mode.
        this.cmdidRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7281"), 1, 1, 20);
        this.cmdidRadio.addSelectionListener(this.selectionLNR);
        this.cmdidText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
        this.cmdidText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                dialogChanged(); 
            }});

        this.hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7232"), 1, 1, 20);
        this.hyperLinkRadio.addSelectionListener(this.selectionLNR);
        this.hyperlinkText = FormGuiToolkit.createText(basicGroup, "http://", 2, 1, 5, 200);
        this.hyperlinkText.addModifyListener(this.textListener);
        this.appendStateButton = FormGuiToolkit.createCheckBox(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7233"), 3, 40);
        
        // When this radio is chosen, getBlock takes the event property from the wizard's events
        // page instead of this page.
        this.eventRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7234"), 3, 1, 20);
        this.eventRadio.addSelectionListener(this.selectionLNR);
        
        // With this action only the common properties are written, and
        // enableNonCmdidRelatedButtons turns off the link, target and iframe controls.
        this.noneRadio = FormGuiToolkit.createRadioButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.2057"), 3, 1, 20);
        this.noneRadio.addSelectionListener(this.selectionLNR);
        

        Group advancedGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.4082"), 3, 1);

        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7282"), 1, 1, 10);
        // The text is written straight into the enabledFeatures property, so it must hold the
        // feature id or "[None]".
        this.enableFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
        this.enableFeatureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
        // The picker is seeded with the current enable feature id, or null when none is set;
        // showFeaturePicker keeps the old text on cancel and writes "[None]" when the user clears
        // the choice.
        this.enableFeatureButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String result = "";
                if (getEnableFeatureID() == null) {
                    result = showFeaturePicker(null);
                } else {
                    result = showFeaturePicker(getEnableFeatureID());
                }
                if (StringUtils.isNotEmpty(result)) {
                    enableFeatureText.setText(result);
                }
            }
        });
        
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7283"), 1, 1, 10);
        this.visibleFeatureText = FormGuiToolkit.createText(advancedGroup, "[None]", 1, 1, 5, 150);
        this.featureButton = FormGuiToolkit.createButton(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
        // Same flow as the enable-feature button, for the visibility feature field.
        this.featureButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String result = "";
                if (getFeatureID() == null) {
                    result = showFeaturePicker(null);
                } else {
                    result = showFeaturePicker(getFeatureID());
                }
                if (StringUtils.isNotEmpty(result)) {
                    visibleFeatureText.setText(result);
                }
            }
        });
        
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7237"), 1, 1, 10);
        // The remaining advanced texts are optional and are each written only when not empty.
        this.listenerMethodsText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7238"), 1, 1, 10);
        this.targetPathText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7284"), 1, 1, 10);
        this.jsCodeText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        
        FormGuiToolkit.createLabel(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7240"), 1, 1, 10);
        this.extraUrlText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        
        // Counted only while enabled, that is for the hyperlink and event actions;
        // getIFrameProperty is read only by getLinkProperty.
        this.iFrameButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7241"), 3, 10);
        
        this.textToolbarCheckButton = FormGuiToolkit.createCheckBox(advancedGroup, WebConfigPlugin.getResourceString("mstrWeb.7285"),1, 10);
        // Text-only mode swaps which inputs are live: the caption field turns on and the icon
        // field and its browse button turn off, or the reverse when unchecked.
        this.textToolbarCheckButton.addSelectionListener(new SelectionAdapter()   {
            public void widgetSelected(SelectionEvent event)
            {                
                if (textToolbarCheckButton.getSelection()) {
                    toolbarText.setEnabled(true);
                    
                    iconButton.setEnabled(false);
                    iconText.setEnabled(false);
                } else {
                    toolbarText.setEnabled(false);
                    
                    iconButton.setEnabled(true);
                    iconText.setEnabled(true);
                }
                dialogChanged();
            }
        });
        
        // Created after the checkbox listener is attached; the listener reads the field only when
        // clicked, by which time it exists.
        this.toolbarText = FormGuiToolkit.createText(advancedGroup, "", 2, 1, 5, 150);
        this.toolbarText.setEnabled(false);
        this.toolbarText.addModifyListener(this.textListener);
        
        // Setting a radio's selection in code fires no selection event, so the cmdid enable state
        // is applied by calling disableNonCmdidRelatedButtons directly.
        this.cmdidRadio.setSelection(true);
        disableNonCmdidRelatedButtons();
    }

    /**
     * Validates the icon file, the command id and the toolbar caption and updates the page status.
     */
    private void dialogChanged() {
        // if toolbar is not displayed with text only, an icon file has to be specified
        if (!this.textToolbarCheckButton.getSelection()) {
            // The first failing check sets the status and returns, so only one message is shown at
            // a time, the icon check first.
            String iconFile = getIconFile();
            if (StringUtils.isEmpty(iconFile)) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7286"), IMessageProvider.INFORMATION);
                return;
            } else {
                // A file that does not pass WebConfigUtils.accept for "gif" is an error, unlike a
                // missing value, which is only information.
                File file = new File(iconFile); 
                if (!WebConfigUtils.accept(file, "gif")) {
                    updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7293"), IMessageProvider.ERROR);
                    return;
                }
            }
        }
        
        // if the command id option is selected, a command id has to be specified
        if (this.cmdidRadio.getSelection() && StringUtils.isEmpty(this.cmdidText.getText())) {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7287"), IMessageProvider.INFORMATION);
            return;
        }
        
        // if toolbar is displayed with text only, a caption has to be specified
        if (this.textToolbarCheckButton.getSelection() && StringUtils.isEmpty(this.toolbarText.getText())) {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7288"), IMessageProvider.INFORMATION);
            return;
        }
        // Reached only when all checks pass; a null message is passed to updateStatus.
        updateStatus(null, IMessageProvider.INFORMATION);
    }
    
    /**
     * Each time the page is shown it is first marked incomplete, then dialogChanged sets the
     * status anew from the current widget values.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setPageComplete(false);
            dialogChanged();
        }
        
        super.setVisible(visible);
    }

    public boolean isEventSelected()
    {
        return this.eventRadio.getSelection();
    }
    
    public boolean isCmdidSelected() {
        return this.cmdidRadio.getSelection();
    }
    
    public boolean isHyperLinkSelected() {
        return this.hyperLinkRadio.getSelection();
    }
    
    /**
     * Returns null when the combo is disabled or shows "[None]"; otherwise, for example "_blank",
     * it returns a customized target=_blank property. getLinkProperty reads it.
     */
    public Property getTargetProperty()
    {
        Property property = null;
        if (this.targetCombo.isEnabled()) {
            String targetStr = this.targetCombo.getText();
            if (!targetStr.equals("[None]")) {
                property = new Property("target");
                property.setPropertyValue(targetStr.trim());
                property.setCustomized(true);
            }        
        }
        return property;
    }
    
    /**
     * Returns iframe=true only when the checkbox is both enabled and checked, otherwise null.
     */
    public Property getIFrameProperty() {
        Property property = null;
        if (this.iFrameButton.isEnabled() && this.iFrameButton.getSelection()) {
            property = new Property("iframe");
            property.setPropertyValue("true");
            property.setCustomized(true);
        }
        
        return property;
    }
    
    /**
     * Builds a ToolbarButtonModel block with the next list element key from the catalog;
     * addPropertiesToBlock may rename it to ToolbarTextModel and, in icon mode, copies the icon
     * file, which is why this can throw. The action adds an event property or a link property; the
     * command id and none actions add nothing here.
     */
    public BlockConfig getBlock() throws Exception {
        BlockConfig blockConfig = new BlockConfig("ToolbarButtonModel");
        blockConfig.setCustomized(true);
        blockConfig.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
        
        addPropertiesToBlock(blockConfig);        
        if (isEventSelected()) {
            // event page;
            if (getWizard() instanceof BlockToolbarElementWizard) {
                // The event property comes from the events page of whichever wizard owns this
                // page; any wizard other than BlockToolbarElementWizard is cast to
                // BlockToolbarAddElementWizard.
                BlockToolbarElementWizard wizard = (BlockToolbarElementWizard)getWizard();
                blockConfig.addProperty(wizard.getEventsPage().getEventProperty());
            } else {
                BlockToolbarAddElementWizard wizard = (BlockToolbarAddElementWizard)getWizard();
                blockConfig.addProperty(wizard.getEventsPage().getEventProperty());
            }
        } else if (isHyperLinkSelected()) {
           
            blockConfig.addProperty(getLinkProperty());
        }

        return blockConfig;
    }

    private Property getLinkProperty() {    
        Property linkProperty = new Property("link");
        linkProperty.setCustomized(true);
        
        Property property;
        BlockConfig blockConfig = new BlockConfig("HyperlinkInfo");
        blockConfig.setCustomized(true);
        
        property = new Property("href");
        property.setCustomized(true);
        property.setPropertyValue(this.hyperlinkText.getText().trim());
        blockConfig.addProperty(property);
        
        if (this.appendStateButton.getSelection()) {
            property = new Property("append-state");
            property.setPropertyValue("true");
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        property = getTargetProperty();
        if (property != null)
        {
            blockConfig.addProperty(property);
        }
        
        property = getIFrameProperty();
        if (property != null)
        {
            blockConfig.addProperty(property);
        }
        
        linkProperty.addBlockConfig(blockConfig);
        
        return linkProperty;
    }
    
    /**
     * Writes the common properties in a fixed order, each customized and only when its source is
     * set, then decides whether a toolbarHelper block is needed.
     */
    private void addPropertiesToBlock(BlockConfig blockConfig) throws Exception {
        Property property;
        
        if (this.textToolbarCheckButton.getSelection()) {
            // text only toolbar: the caption is stored as the value property
            blockConfig.setName("ToolbarTextModel");
            
            property = new Property("value");
            property.setPropertyValue(this.toolbarText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        } else {
            // icon toolbar: the id is derived from the icon file copied into the plugin
            property = new Property("id");
            // The id is "tb_" plus the name returned by copyIconToPlugin, the same base-name
            // helper createCssRule uses, so the id and the CSS rule name stay in step.
            property.setPropertyValue("tb_"+copyIconToPlugin());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        // The tooltip is written only while its field is enabled and not empty.
        if (this.tooltipText.isEnabled() && StringUtils.isNotEmpty(this.tooltipText.getText())) {
            property = new Property("tooltip");
            property.setPropertyValue(this.tooltipText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        if (StringUtils.isNotEmpty(this.targetPathText.getText())) {
            property = new Property("targetPath");
            property.setPropertyValue(this.targetPathText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        if (StringUtils.isNotEmpty(this.extraUrlText.getText())) {
            property = new Property("extra-url");
            property.setPropertyValue(this.extraUrlText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        // cmdid is written only for the command id action, even if cmdidText still holds text from
        // before another radio was chosen.
        if (isCmdidSelected() && StringUtils.isNotEmpty(this.cmdidText.getText())) {
            property = new Property("cmdid");
            property.setPropertyValue(this.cmdidText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }

        /* 
        * add property enabledFeatures if: 
        * - Enable when feature field is set (!="[None]")
        */
        boolean isEnableRequired = true;
        String enableFeatureStr = this.enableFeatureText.getText();
        if (getEnableFeatureID() != null) {
            property = new Property("enabledFeatures");
            property.setPropertyValue(enableFeatureStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);         
            isEnableRequired = false;
        }

        /* 
        * add property visibleFeatures if:
        * - Visible is set (must be not "[None]")
        */
        boolean isVisibleRequired = true;
        String visibleFeatureStr = this.visibleFeatureText.getText();
        if (getFeatureID() != null) {
            property = new Property("visibleFeatures");
            property.setPropertyValue(visibleFeatureStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
            isVisibleRequired = false; 
        }

        String listenerMethodsStr = this.listenerMethodsText.getText();
        if (StringUtils.isNotEmpty(listenerMethodsStr)) {
            property = new Property("listenerMethods");
            property.setPropertyValue(listenerMethodsStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        String onClickStr = this.jsCodeText.getText();
        if (StringUtils.isNotEmpty(onClickStr)) {
            property = new Property("on-click");
            property.setPropertyValue(onClickStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }

        // An icon button with a command id gets no helper at all. Otherwise, for example with
        // enable "[None]" and visibility "F1", only the enable flag is true, so no
        // visibleBeforeTarget is added and the helper holds enabled=true alone.
        if (!isCmdidSelected() || this.textToolbarCheckButton.getSelection()) {
            // if (command id is NOT selected) OR (text only is selected)
            if (isEnableRequired || isVisibleRequired)
            {
                if (isVisibleRequired) 
                {
                    property = new Property("visibleBeforeTarget");
                    property.setPropertyValue("true");
                    property.setCustomized(true);
                    blockConfig.addProperty(property);
                }
                
                blockConfig.addProperty(getToolbarHelper(isEnableRequired, isVisibleRequired));
            }
        } 
    }
    
    /**
     * Wraps a ToolbarButtonHelper block in a toolbarHelper property with enabled and/or visible
     * set to true; this class calls it only when at least one flag is true, so the block is never
     * empty.
     */
    private Property getToolbarHelper(boolean isEnableRequired, boolean isVisibleRequired) 
    {
        Property property = new Property("toolbarHelper");
        property.setCustomized(true);
        BlockConfig helperBlock = new BlockConfig("ToolbarButtonHelper");
        helperBlock.setCustomized(true);
        
        if (isEnableRequired)
        {
            Property helperProperty = new Property("enabled");
            helperProperty.setPropertyValue("true");
            helperProperty.setCustomized(true);
            helperBlock.addProperty(helperProperty);
        }
        if (isVisibleRequired)
        {
            Property helperProperty = new Property("visible");
            helperProperty.setPropertyValue("true");
            helperProperty.setCustomized(true);
            helperBlock.addProperty(helperProperty);
        }
        
        property.addBlockConfig(helperBlock);
        return property;
    }

    /**
     * Adds or updates the "#tb_<icon name>" rule with a background that points at the icon in the
     * images folder, then saves the CSS file.
     */
    public void createCssRule() {
        String cssFileName;
        // For a BlockToolbarElementWizard the file is named after its page plus "Page" (a page
        // named "Report" gives "ReportPage"); every other wizard uses "global".
        if (getWizard() instanceof BlockToolbarElementWizard) {
            cssFileName = ((BlockToolbarElementWizard) getWizard()).getPage().getName() + "Page";
        } else {
            cssFileName = "global";
        }
        File cssFile = WebConfigCatalog.getCatalog().getXMLReader().getCSSFile(cssFileName);
        // With no plugin loaded the CSS objects are created as custom.
        boolean isCustom = WebConfigCatalog.getCatalog().getPlugIn() == null;
        
        CSSFileTreeObject fileObject = new CSSFileTreeObject(cssFile, isCustom);
        
        // get the new rule
        String ruleName = getIconFile();
        // The rule name is the icon's file name without its extension, taken as for the id.
        // For example, "C:\icons\save.gif" becomes "#tb_save", which matches the "tb_save" id that
        // addPropertiesToBlock writes for the same icon.
        ruleName = "#tb_" + WebConfigUtils.extractFileNameWithoutExtension(ruleName);
        // An existing rule of the same name is reused, so running this again for the same icon
        // does not add a second rule.
        CSSRule rule = (CSSRule) fileObject.getChild(ruleName);
        if (rule == null) {
            rule = new CSSRule(ruleName, true, false);
            rule.setAdvanced(true);
            fileObject.addChild(rule);
        } 
        
        //get the background property
        CSSProperty propertyObj = (CSSProperty) rule.getChild("background");
        // Likewise the background property is reused when the rule already has one.
        if (propertyObj == null) {
            propertyObj = new CSSProperty("background", isCustom, false);
            rule.addChild(propertyObj);
        }
        
        // set the value of the background property
        String image = getIconFile();
        // Only the file name is kept, because the icon is referenced from
        // the images folder. "C:\icons\save.gif" yields "transparent url(images/save.gif)
        // no-repeat scroll top left".
        image = new File(image).getName();
        String dataStr = "transparent url(images/" + image + ") no-repeat scroll top left";
        // The value is set and marked advanced only when it differs, so an unchanged rule keeps
        // its flags.
        if (!dataStr.equals(propertyObj.getValue())) {
            propertyObj.setValue(dataStr);
            propertyObj.setAdvanced(true);
        }
        
        // save the background property into css file
        fileObject.save();
    }
    
    /**
     * The copy happens only when the catalog has a plugin with an images folder; the base name is
     * returned either way and becomes part of the button id.
     */
    private String copyIconToPlugin() throws IOException {
        File srcFile = new File(getIconFile());
        if (getPluginImagesFolder() != null) {
            File destDir = new File(getPluginImagesFolder());
            WebConfigUtils.copyFile(srcFile, destDir, false);
        }

        return WebConfigUtils.extractFileNameWithoutExtension(srcFile);
    }
    
    /**
     * Trimmed text of the icon field; validation, the icon copy and the CSS rule all read it
     * through here, so they see the same path.
     */
    private String getIconFile() {
        return this.iconText.getText().trim();
    }
    
    private String getPluginImagesFolder() {
        if (WebConfigCatalog.getCatalog().getPlugIn() != null) {
            return WebConfigCatalog.getCatalog().getPlugIn().getPluginImagesFolder();
        }
        
        return null;
    }
    
    /**
     * Empty text or "[None]" in any letter case gives null, so "[none]" also counts as no feature.
     */
    private String getEnableFeatureID() {
        String result = this.enableFeatureText.getText().trim();
        if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) {
            result = null;
        }
        
        return result;
    }
    
    public boolean isTextToolbarSelected() {
        return this.textToolbarCheckButton.getSelection();
    }

    /**
     * Maps the shared picker's result: null (cancelled) keeps the passed value, empty becomes
     * "[None]", anything else is returned as is. For example, cancelling with "F1" keeps "F1", and
     * clearing gives "[None]".
     */
    private String showFeaturePicker(String featureString) {
        String result = WebConfigUtils.showFeaturePicker(featureString);
        if(result == null) {
            result = featureString;
        } else if(StringUtils.isEmpty(result)) {
            result = "[None]";
        }
        
        return result;
    }
 
    /**
     * Same rule as getEnableFeatureID, applied to the visibility feature field.
     */
    private String getFeatureID() {
        String result = this.visibleFeatureText.getText().trim();
        if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]")) {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Used for every action but command id: cmdidText is turned off; none turns off href,
     * append-state, target and iframe; hyperlink turns all four on; event keeps target and iframe
     * on but href and append-state off.
     */
    private void enableNonCmdidRelatedButtons() {
        this.cmdidText.setEnabled(false); 
        if (this.noneRadio.getSelection()) {
            this.hyperlinkText.setEnabled(false);
            this.appendStateButton.setEnabled(false);
            this.targetCombo.setEnabled(false);
        } else if (this.hyperLinkRadio.getSelection()) {
            this.hyperlinkText.setEnabled(true);
            this.appendStateButton.setEnabled(true);
            this.targetCombo.setEnabled(true);
        } else {
            this.hyperlinkText.setEnabled(false);
            this.appendStateButton.setEnabled(false);
            this.targetCombo.setEnabled(true);
        }
        
        if (this.noneRadio.getSelection()) {
            this.iFrameButton.setEnabled(false);
        } else {
            this.iFrameButton.setEnabled(true);            
        }
    }
    
    /**
     * Command id mode: only cmdidText stays live, and the link, append-state, iframe and target
     * controls are turned off so their getters return nothing.
     */
    private void disableNonCmdidRelatedButtons() {
        this.cmdidText.setEnabled(true);
        this.hyperlinkText.setEnabled(false);
        this.appendStateButton.setEnabled(false);
        this.iFrameButton.setEnabled(false);            
        this.targetCombo.setEnabled(false);
    }
    
    /**
     * It reads the radios' current state rather than the event source, so it gives the same result
     * whichever radio's event arrives, then revalidates.
     */
    private class RadioSelectionAdapter extends SelectionAdapter {
        public void widgetSelected(SelectionEvent event) {
            if (cmdidRadio.getSelection()) {
                disableNonCmdidRelatedButtons();
            } else {
                enableNonCmdidRelatedButtons();
            }
            
            dialogChanged();
        }
    }
    
    /**
     * Revalidates on any text change of the controls it is attached to.
     */
    private class TextModifyListener implements ModifyListener {
        public void modifyText(ModifyEvent event) {
            dialogChanged();
         }
    }
}
