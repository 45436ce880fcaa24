/*
 * Builds a wizard page where the user describes a submenu entry for a menu block: its label,
 * whether it points at a new or an existing submenu model, feature gates, listener methods, target
 * path, style and layout. Each edit of the label or the existing-submenu combo, and each radio
 * switch, runs dialogChanged, which checks the derived name and reports the first problem through
 * updateStatus. Each time the page is shown, setVisible refills the existing-submenu combo from
 * the catalog, minus the parent menus, and revalidates. getBlock then turns the widget values into
 * a customized SubMenuControlModel BlockConfig with one Property per filled field.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.LayoutFileSelectionListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.Property;
import com.ralrerix.web.transform.Styles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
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

public class BlockSubMenuElementPropertiesPage extends NewWizardTemplatePage
{
    /**
     * Root content of the scrolled area; setLayout hangs both the basic and the advanced
     * sub-composites on it.
     */
    private Composite composite;
    private Text menuNameText; 
    private Text visibleFeatureText;
    private Text enableFeatureText;
    private Text listenerMethodsText;
    private Text targetPathText;
    private Text layoutText;
    private CCombo existingSubMenuCombo;
    private CCombo styleCombo;
    private Button newSubMenuRadio;
    private Button existingSubMenuRadio;
    private Button featureButton;
    private Button enableFeatureButton;
    private Button layoutSelectionBtn;
    /**
     * Block the combo was last filled for; fillExistingSubMenuCombo compares against it to skip
     * refilling when the wizard's choice has not changed. It starts null, so the first showing
     * always fills.
     */
    private BlockConfig currentSelectedBlock;
    /**
     * Characters rejected in a new submenu's name, checked one at a time by isValidFileName and
     * appended to the status message when one is found.
     */
    private String invalidChars = "\\/:*?\"<>|";
    /**
     * Created on the first help request and reused afterwards.
     */
    private  IWebBrowser browser;
    
    public BlockSubMenuElementPropertiesPage() { 
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7245"));
    }
    
    /**
     * dialogChanged runs only after setLayout because it reads the text fields and radios; the
     * minimum size is set last so the scrolled composite shows scrollbars once the page is smaller
     * than its laid-out content.
     */
    public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT); 
        setLayout();
        dialogChanged();
        scrollComposite.setContent(composite);
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }
    
    private void setLayout()
    {
        Composite basicComposite = FormGuiToolkit.createComposite(composite, 3, 9, SWT.DEFAULT);
        FormGuiToolkit.createLabel(basicComposite, WebConfigPlugin.getResourceString("mstrWeb.7265"), 1, 1, 10);
        menuNameText = FormGuiToolkit.createText(basicComposite, "", 1, 1, 236, 200);
        
        // Each keystroke in the label revalidates, so the status always reflects the current name.
        menuNameText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                dialogChanged();
            }
        });
        
        // Lets the user pick a descriptor instead of typing a label; on OK with a non-empty id the
        // label becomes {desc:id|text}, with text looked up as a resource string. Setting the text
        // fires the modify listener above, and retrieveFileName later takes the part between | and
        // } as the name.
        Button descriptorIdModify = FormGuiToolkit.createButton(basicComposite, "...", 1, 1, 7, 25);
        descriptorIdModify.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), null);
                if(pModifyDialog.open() != Window.OK) return;
                String descriptorId = pModifyDialog.getResult();
                if(StringUtils.isNotEmpty(descriptorId))
                    menuNameText.setText("{desc:" + descriptorId + "|" + WebConfigPlugin.getResourceString(descriptorId) + "}" );
            }
        });
        
        // Only this radio has a listener: SWT also sends a selection event to the radio being
        // deselected, so choosing the existing-submenu radio lands here with getSelection false
        // and flips the enabled state of the combo and target path.
        newSubMenuRadio = FormGuiToolkit.createRadioButton(basicComposite, WebConfigPlugin.getResourceString("mstrWeb.7268"), 3, 1, 20);
        newSubMenuRadio.setSelection(true);
        newSubMenuRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (newSubMenuRadio.getSelection()) {
                    existingSubMenuCombo.setEnabled(false);
                    targetPathText.setEnabled(true);
                } else {
                    existingSubMenuCombo.setEnabled(true);
                    targetPathText.setEnabled(false);
                }
                dialogChanged();
            }
        });   

        existingSubMenuRadio = FormGuiToolkit.createRadioButton(basicComposite, WebConfigPlugin.getResourceString("mstrWeb.7269"), 1, 1, 20);
        
        existingSubMenuCombo = FormGuiToolkit.createCombo(basicComposite, 1, 1, 236, 212, 16);
        // Disabled while the new-submenu radio is selected by default; the background is copied
        // from the label field so both look alike.
        existingSubMenuCombo.setEnabled(false);
	    existingSubMenuCombo.setBackground(menuNameText.getBackground());
	    existingSubMenuCombo.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent event) {
	            dialogChanged();
	        }
	    });
        
	    Composite advanceComposite = FormGuiToolkit.createComposite(composite, 3, 9, SWT.DEFAULT);
	    
	    FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.7235"), 1, 1, 10);
        // [None] is the value the feature getters treat as no feature; the same holds for the
        // visible-feature field below.
        enableFeatureText = FormGuiToolkit.createText(advanceComposite, "[None]", 1, 1, 5, 200);
        enableFeatureButton = FormGuiToolkit.createButton(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
        
        enableFeatureButton.addSelectionListener(new SelectionAdapter() {
            // Passes the current feature id, or null when the field is empty or [None], as the
            // picker's starting value; the field changes only when the picker yields a non-empty
            // string.
            public void widgetSelected(SelectionEvent e) {
                String _result = "";
                if (getEnableFeatureID() == null) {
                    _result = showFeaturePicker(null);
                } else {
                    _result = showFeaturePicker(getEnableFeatureID());
                }
                
                if (StringUtils.isNotEmpty(_result)) {
                    enableFeatureText.setText(_result);
                }
            }
        });
        
        FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.7236"), 1, 1, 10);
        visibleFeatureText = FormGuiToolkit.createText(advanceComposite, "[None]", 1, 1, 5, 200);
        featureButton  = FormGuiToolkit.createButton(advanceComposite,  WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
       
        featureButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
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
        
        FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.7237"), 1, 1, 10);
        listenerMethodsText = FormGuiToolkit.createText(advanceComposite, "", 2, 1, 5, 200);
        
        FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.7238"), 1, 1, 10);
        // Read by addPropertiesToBlock only while enabled, which the new-submenu radio controls.
        targetPathText = FormGuiToolkit.createText(advanceComposite, "", 2, 1, 5, 200);
        
        FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.3059"), 1, 1, 10);
        styleCombo = FormGuiToolkit.createCombo(advanceComposite, 2, 1, 5, 210, 16);
        styleCombo.setBackground(targetPathText.getBackground());
	    // Filled once the combo exists; its empty first entry lets the user leave the style unset.
	    fillStylesCombo();
	    
	    FormGuiToolkit.createLabel(advanceComposite, WebConfigPlugin.getResourceString("mstrWeb.7195"), 1, 1, 10);
        layoutText = FormGuiToolkit.createText(advanceComposite, "", 1, 1, 5, 200);
        layoutSelectionBtn = FormGuiToolkit.createButton(advanceComposite, "...", 1, 1, 5, 30);
        // Selection is handled by LayoutFileSelectionListener, which is given layoutText as its
        // target field.
        layoutSelectionBtn.addSelectionListener(new LayoutFileSelectionListener(layoutText));
    }
    
    /**
     * Refills the combo only when the block it was filled for has changed. Under
     * BlockMenuAddElementWizard the block comes from the wizard and the combo is filled once;
     * under BlockMenuElementWizard it comes from the selection page and a different selection
     * triggers a refill. Menu blocks from the catalog are sorted and every name in the parent menu
     * list is left out, so none of the parent menus is offered as a submenu.
     */
    public void fillExistingSubMenuCombo()
    {
        if (getWizard() instanceof BlockMenuAddElementWizard)
        {
            if (this.currentSelectedBlock != null)
            {
                return;
            }
            currentSelectedBlock = ((BlockMenuAddElementWizard)getWizard()).getMenuBlockConfig();
        }
        else
        {
            if (this.currentSelectedBlock == null)
            {
                currentSelectedBlock = (BlockConfig)((BlockMenuElementWizard)getWizard()).getSelectionPage().getSelectedObject();
            }
            else
            {
                // An unchanged selection, by equals, keeps the current combo items.
                if (this.currentSelectedBlock.equals(((BlockMenuElementWizard)getWizard()).getSelectionPage().getSelectedObject()))
                {
                    return;
                }
                currentSelectedBlock = (BlockConfig)((BlockMenuElementWizard)getWizard()).getSelectionPage().getSelectedObject();
            }
        }
        // Cleared first so a refill for a new selection does not append to the old items.
        existingSubMenuCombo.removeAll();
        ArrayList<String> menuBlocks = WebConfigCatalog.getCatalog().getMenuBlocks();
        // Sorts the list returned by the catalog in place, giving alphabetical combo entries.
        Collections.sort(menuBlocks);
        
        ArrayList<String> parentBlocks = null;
        if (getWizard() instanceof BlockMenuElementWizard)
        {
            parentBlocks = ((BlockMenuElementWizard)getWizard()).getSelectionPage().getParentMenuList();
        }
        else
        {
            parentBlocks = ((BlockMenuAddElementWizard)getWizard()).getParentMenuList();
        }
        
        for (String menuName : menuBlocks) {
            if (!parentBlocks.contains(menuName)) {
                existingSubMenuCombo.add(menuName);
            }
        }
    }
    
    /**
     * Returns false at the first character of invalidChars found in the name; for example Sales/Q1
     * fails on the slash. An empty name passes, but dialogChanged rejects empty names before
     * calling this.
     */
    private boolean isValidFileName(String fileName)
    {
        boolean valid = true;
        for (int i = 0; i < invalidChars.length(); i++)
        {
            if (fileName.contains(invalidChars.substring(i, i + 1)))
            {
                return false;
            }
        }
        return valid;
    }
    
    /**
     * Checks run in order and stop at the first failure: empty name, illegal characters (new
     * submenu only), then either an empty existing-submenu choice or a name already used by a
     * catalog block. Only when all pass is updateStatus given a null message. The name is the
     * label with the descriptor wrapper stripped and all spaces removed, so {desc:7|Sales Menu} is
     * checked as SalesMenu.
     */
    private void dialogChanged()
    {
        String menuName = retrieveFileName(menuNameText.getText().trim()).replaceAll(" ", "");
        if (StringUtils.isEmpty(menuName))
        {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7270"), IMessageProvider.INFORMATION);
            return;
        }
        
        if (newSubMenuRadio.getSelection() && !isValidFileName(menuName))
        {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7271") + invalidChars, IMessageProvider.INFORMATION);
            return;
        }
        
        if (existingSubMenuRadio.getSelection())
        {
            if (StringUtils.isEmpty(existingSubMenuCombo.getText()))
            {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7272"), IMessageProvider.INFORMATION);
                return;
            }
        }
        else
        {
            // The new model's name is derived from the label, so a catalog block already holding
            // that name is reported, with ## in the message replaced by the name.
            if(WebConfigCatalog.getCatalog().getBlockConfig(menuName) != null)
            {
                String message = WebConfigPlugin.getResourceString("mstrWeb.7273");
                message = message.replace("##", menuName);
                updateStatus(message, IMessageProvider.INFORMATION);
                return;
            }
        }
        
        updateStatus(null, IMessageProvider.INFORMATION);
    }
    
    /**
     * On showing, the page is marked incomplete before the combo is refilled and the values
     * rechecked, since the wizard's selection may differ from the last showing.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            setPageComplete(false);
            fillExistingSubMenuCombo();
            dialogChanged();
        }
        super.setVisible(visible);
    }
    
    public boolean isNewSubMenu()
    {
        return newSubMenuRadio.getSelection();
    }

    /**
     * True when the existing-submenu radio is selected.
     */
    public boolean isHyperLinkSelected() 
    {
        return existingSubMenuRadio.getSelection();
    }
    
    /**
     * Builds a new customized SubMenuControlModel block, assigns it the list element key the
     * catalog hands out next, and adds the properties taken from the widgets.
     */
    public BlockConfig getBlock() throws Exception {
        BlockConfig blockConfig = new BlockConfig("SubMenuControlModel");
        blockConfig.setCustomized(true);
        
        String listElementKey = WebConfigCatalog.getCatalog().getNextListElementKey();
        blockConfig.setListElementKey(listElementKey);
 
        addPropertiesToBlock(blockConfig);
        
        return blockConfig;
    }
    
    /**
     * text and menuModel are always added; style, layouts, targetPath and listenerMethods only
     * when their fields hold text; the feature properties only when a real feature id is set. The
     * label is stored as typed, trimmed, so a {desc:...} wrapper survives in text while a new
     * menuModel gets the stripped, space-free name.
     */
    private void addPropertiesToBlock(BlockConfig blockConfig) throws Exception
    {
        Property property= new Property("text");
        property.setPropertyValue(menuNameText.getText().trim());
        property.setCustomized(true);
        blockConfig.addProperty(property);
        
        property = new Property("menuModel");
        // A new submenu gets a model name made unique against the catalog; otherwise the chosen
        // existing menu block's name is used directly.
        if (isNewSubMenu())
        {
            String modelName = getModelName();
            property.setPropertyValue(modelName); 
        }
        else
        {
            property.setPropertyValue(existingSubMenuCombo.getText());    
        }
        property.setCustomized(true);
        blockConfig.addProperty(property);

        String styleName = styleCombo.getText();
        if (StringUtils.isNotEmpty(styleName)) {

            property = new Property("style");
            property.setPropertyValue(styleName.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        String layoutStr = layoutText.getText();
        if (StringUtils.isNotEmpty(layoutStr)) {

            property = new Property("layouts");
            property.setPropertyValue(layoutStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
        
        // Each flag stays true when its feature field is empty or [None].
        boolean isEnableRequired = true;
        String enableFeatureStr = enableFeatureText.getText();
        if (getEnableFeatureID() != null) {
            property = new Property("enabledFeatures");
            property.setPropertyValue(enableFeatureStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
            isEnableRequired = false;
        }
        
        boolean isVisibleRequired = true;
        String visibleFeatureStr = visibleFeatureText.getText();
        if (getFeatureID() != null) {
            property = new Property("visibleFeatures");
            property.setPropertyValue(visibleFeatureStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
            isVisibleRequired = false;
        } 
        
        // A missing feature gate is covered by a ToolbarButtonHelper entry: with no enabled
        // feature it sets enabled to true, with no visible feature visible to true, and with
        // neither both.
        if (isEnableRequired || isVisibleRequired) {
            property = getToolbarHelper(isEnableRequired, isVisibleRequired);
            blockConfig.addProperty(property);
        }
        
        // targetPath applies only to a new submenu; the field is disabled when the
        // existing-submenu radio is chosen, so text left in it then is ignored.
        if (targetPathText.isEnabled() && StringUtils.isNotEmpty(targetPathText.getText())) {

            property = new Property("targetPath");
            property.setPropertyValue(targetPathText.getText().trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }
            
        String listenerMethodsStr = listenerMethodsText.getText();
        if (StringUtils.isNotEmpty(listenerMethodsStr)) {

            property = new Property("listenerMethods");
            property.setPropertyValue(listenerMethodsStr.trim());
            property.setCustomized(true);
            blockConfig.addProperty(property);

        }

    }
    
    /**
     * Falls back to a generated file name unless the existing-submenu radio is selected.
     */
    private String getModelName()
    {
            String modelName = ""; 
            if (existingSubMenuRadio.getSelection())
            {
                modelName = existingSubMenuCombo.getText();
            }
            else
            {
                modelName = getModelFileName();
            }
            return modelName;
    }
    
    /**
     * Extracts the display part of a label: the text after the first | up to the next }, or the
     * whole string when neither appears. For {desc:12|Sales Menu}, | is at 9 and } at 20, giving
     * Sales Menu; a plain My Menu has no | so start stays 0, no } so end is its length, and it
     * comes back unchanged. Empty input returns the empty string.
     */
    private String retrieveFileName(String menuName)
    {
        if(StringUtils.isEmpty((menuName)))
        {
            return "";
        }
        
        int startIndex = menuName.indexOf("|");
        if(startIndex == -1)
        {
            startIndex  = 0;
        }
        
        int endIndex = menuName.indexOf("}", startIndex);
        if (endIndex == -1)
        {
            endIndex = menuName.length();
        }
        
        // Skips the | itself; a start of 0 means no | was found and nothing is skipped.
        if (startIndex != 0)
        {
            startIndex++;
        }
        
        return menuName.substring(startIndex, endIndex);
    }
    
    /**
     * Appends or bumps a numeric suffix until the catalog has no block of that name. If Menu and
     * Menu_1 exist: Menu becomes Menu_1 with count 1, that exists and ends with _1, so it becomes
     * Menu_2 and count is 2; Menu_2 is free and is returned.
     */
    private String getModelFileName()
    {
        String fileName = retrieveFileName(menuNameText.getText().trim());
        fileName = StringUtils.replaceString(fileName, " ", "");
        
        WebConfigCatalog  wcc = WebConfigCatalog.getCatalog(); 
        int count = 1;
        while (wcc.getBlockConfig(fileName) != null)
        {
            if (fileName.endsWith("_" + count))
            {
                // Pre-increment: the replacement uses the next count, and count keeps it for the
                // following check.
                fileName = fileName.replaceAll("_" + count, "_" + ++count);
            }
            else
            {
                fileName = fileName + "_" + count;
            }
        }
        
        return fileName; 
    }
    
    /**
     * Wraps a ToolbarButtonHelper block, holding only the requested enabled or visible flags set
     * to true, inside a toolbarHelper property.
     */
    private Property getToolbarHelper(boolean isEnableRequired, boolean isVisibleRequired)
    {
        Property property = new Property("toolbarHelper");
        property.setCustomized(true);
        
        BlockConfig bc = new BlockConfig("ToolbarButtonHelper");
        bc.setCustomized(true);
        if (isEnableRequired) {
            Property bp = new Property("enabled");
            bp.setPropertyValue("true");
            bp.setCustomized(true);
            bc.addProperty(bp);
        }
        if(isVisibleRequired) {
            Property bp = new Property("visible");
            bp.setPropertyValue("true");
            bp.setCustomized(true);
            bc.addProperty(bp);
        }
        property.addBlockConfig(bc);
        
        return property;
    }
    
    /**
     * Null when the enabled-feature field is blank or holds [None], compared ignoring case;
     * otherwise the trimmed id.
     */
    private String getEnableFeatureID() {
        
        String _result = enableFeatureText.getText().trim();
        if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
            return null;
        }
        
        return _result;
    }

    
    /**
     * A null result from WebConfigUtils keeps the value passed in, and an empty result becomes
     * [None] so the field shows that no feature is set. With no previous id and a null result this
     * returns null, which the button handlers ignore.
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
    
    /**
     * Returns the trimmed label as typed, including any {desc:...} wrapper.
     */
    public String getMenuName() {
        return menuNameText.getText().trim();
    }
    
    /**
     * Same rules as getEnableFeatureID, applied to the visible-feature field.
     */
    private String getFeatureID() {
        String _result = visibleFeatureText.getText().trim();
        if (StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]")) {
            return null;
        }
        return _result;
    }
    
    /**
     * The leading empty entry is the no-style choice; addPropertiesToBlock adds no style property
     * for it. Style names follow in the order the catalog's Styles gives them.
     */
    private void fillStylesCombo(){
        styleCombo.add("");
        Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
        for (int i = 0; i < styles.getCount(); i++) {
            styleCombo.add(styles.getStyle(i).getName());
        }	    
	}
    
    /**
     * Opens the help page in a workbench browser kept in browser after its first creation; a
     * failure to create it or to build the URL is printed and otherwise ignored.
     */
    public void performHelp()
    {
        try
        {
            if (browser == null)
            {
                browser =  PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
        }
        catch (PartInitException e) {
            e.printStackTrace();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
