/*
 * Builds the wizard page where the user picks an event class and one of its fields, then builds a
 * list of arguments for that event. Choosing a class through the type dialog fills the field combo
 * and empties the argument table. Each table row carries its own BlockConfig, and the property
 * fields below the table edit whichever row is loaded into currentArg. Before another row is
 * loaded, the GUI values are written back into the previous row. getEventProperty then puts the
 * selected event, the base bean, the target and iframe properties from the menu properties page,
 * and every row's BlockConfig into a single "event" Property.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Wizard page that sets the event properties of the menu element to create.
 * 
 */
public class BlockMenuElementEventPage extends NewWizardTemplatePage {

    /**
     * Holds the fully qualified name of the chosen class. It is read-only, so it changes only when
     * the type dialog calls setText, and that fires the modify listener that refills eventCombo.
     */
    private Text          eventClassText;
    private Text          eventBaseBeanText;

    /**
     * Shows the field name stored in the loaded argument's "n" property; read-only, because the
     * name comes only from the field picker used by the add button.
     */
    private Text          argNameText;
    private Text          argValueText;
    /**
     * The two bean fields below are enabled only while the block type combo shows
     * "EventGetterArgument", and only that block type stores their values.
     */
    private Text          argBaseBeanText;
    private Text          argSysBeanText;

    private Button        eventButton;
    private CCombo        eventCombo;
    /**
     * Item 0 is "EventArgument" and item 1 is "EventGetterArgument"; updateArgsGUI selects by
     * these indexes, so the order of the add calls must stay the same.
     */
    private CCombo        argBlockTypeCombo;

    /**
     * Each row's text is the argument's field name, and its data is the BlockConfig that
     * getEventProperty later copies into the "args" list.
     */
    private Table         argTable;

    private Composite     composite;
    private Group         argsGroup;
    private Group         argPropertiesGroup;

    /**
     * Reassigned on every browse click; types keeps the result of the last dialog that was
     * confirmed.
     */
    private SelectionDialog dialog = null;
    private Object[]      types;

    // this holds a reference to the current selected argument
    private BlockConfig   currentArg = null;

    /**
     * Created lazily by performHelp and reused on later help requests.
     */
    private IWebBrowser   browser;

    public BlockMenuElementEventPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7245"));
    }

    /**
     * Builds the controls inside a scrolled composite. The layout must exist before initialize and
     * dialogChanged run, because dialogChanged reads eventClassText. The minimum size is computed
     * only after all groups have been added, so the scrollbars cover the whole form.
     */
    public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        setInitialLayout();
        initialize();
        dialogChanged();

        scrollComposite.setContent(composite);
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        setControl(scrollComposite);
    }

    /**
     * Each time the page is shown, it is marked incomplete and re-laid out before the superclass
     * makes it visible.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setPageComplete(false);
            composite.layout();
        }

        super.setVisible(visible);
    }

    /**
     * Sets the initial GUI layout.
     */
    public void setInitialLayout() {

        // Creates the group holding the event class, id and base bean.
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3, 1);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"), 1, 1, 10);

        eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
        eventClassText.setEditable(false);
        // Runs whenever the type dialog writes a class name. If the name resolves to an IType, the
        // combo is refilled with the type's field names, sorted by IFieldComparator. The argument
        // table is cleared because its rows were picked from the old class, and the first field is
        // preselected. If the name resolves to null, the combo keeps its old items. Validation
        // runs in every case.
        eventClassText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                try {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());

                    if (type != null) {
                        eventCombo.removeAll();
                        IField[] fields = type.getFields();
                        IFieldComparator comparator = new IFieldComparator();
                        Arrays.sort(fields, comparator);
                        for (int i = 0; i < fields.length; i++) {
                            eventCombo.add(fields[i].getElementName());
                        }
                        clearArgumentsGUI();
                        // A class with no fields leaves the combo empty, so getEvent returns null.
                        if (eventCombo.getItemCount() > 0) {
                            eventCombo.select(0);
                        }
                    }
                } catch (JavaModelException jme) {
                    jme.printStackTrace();
                    Policy
                            .getLog()
                            .log(new Status(IStatus.ERROR, "org.eclipse.jface", jme.getMessage(), jme));

                }

                dialogChanged();

            }
        });

        eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);

        eventButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Opens a type search over the whole workspace that lists both classes and
                    // interfaces. Multiple selection is allowed, but only the first selected type
                    // is used below.
                    dialog = JavaUI
                            .createTypeDialog(composite.getShell(), new ProgressMonitorDialog(composite.getShell()), SearchEngine
                                    .createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
                    return;
                }

                dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301"));
                dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

                int result = dialog.open();
                // A cancelled dialog or an empty result leaves the current class and arguments
                // unchanged.
                if (result != Window.OK) return;

                types = dialog.getResult();
                if (types == null || types.length <= 0) return;

                IType type = (IType) types[0];
                try {
                    // setText fires the modify listener above, which reloads the event combo and
                    // clears the arguments.
                    eventClassText.setText(type.getFullyQualifiedName());
                } catch (Exception x) {
                    x.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));
                    return;
                }

            }
        });

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7246"), 1, 1, 10);

        eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 208, SWT.DEFAULT);
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7219"), 1, 1, 10);
        eventBaseBeanText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);

        // Gives the non-editable fields the background of an editable text.
        eventCombo.setBackground(eventBaseBeanText.getBackground());
        eventClassText.setBackground(eventBaseBeanText.getBackground());

        // Creates the arguments group.
        argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2, 1);

        argTable = FormGuiToolkit.createTable(argsGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, false,
                false, 1, 2, 10, 140, 150);
        
        // Loading the clicked row also saves the edits made to the previously loaded row, because
        // updateArgsGUI calls updateCurrentArgument first.
        argTable.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                TableItem[] selected = argTable.getSelection();
                
                if (selected.length > 0) {
                    updateArgsGUI((BlockConfig) selected[0].getData());
                }
            }
        });

        argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup, "", 3, 1, 2);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.7220"), 1, 1, 5);
        argBlockTypeCombo = FormGuiToolkit.createCombo(argPropertiesGroup, 2, 1, 5, 208, SWT.DEFAULT);
        argBlockTypeCombo.add("EventArgument");
        argBlockTypeCombo.add("EventGetterArgument");
        
        argBlockTypeCombo.select(0);

        // Enables the base-bean and sys-bean fields only for getter arguments. Switching to
        // "EventArgument" disables them but keeps their text; updateBlockProperties then removes
        // those properties from the block.
        argBlockTypeCombo.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                
                if ("EventArgument".equals(argBlockTypeCombo.getText())) {
                    argBaseBeanText.setEnabled(false);
                    argSysBeanText.setEnabled(false);
                }
                else {
                    argBaseBeanText.setEnabled(true);
                    argSysBeanText.setEnabled(true);
                }
            }
        });

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);
        argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        argNameText.setEditable(false);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);
        argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);

        // Gives the non-editable fields the background of an editable text.
        argBlockTypeCombo.setBackground(argValueText.getBackground());
        argNameText.setBackground(argValueText.getBackground());

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.7476"), 1, 1, 5);
        argBaseBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        argBaseBeanText.setEnabled(false);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6308"), 1, 1, 5);
        argSysBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        argSysBeanText.setEnabled(false);

        Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup, 2, 1, 10);

        Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 30,
                50);

        // Adds one argument for a field of the current event class. Nothing happens if the class
        // does not resolve to a type, or if the picker is cancelled, fails or returns a blank
        // name.
        add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String newName = "";

                try {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    if (type == null) return;

                    ArrayList<String> currArgs = new ArrayList<String>();
                    // Collects the field names already used, so the picker can receive them as
                    // currArgs.
                    for (int i = 0; i < argTable.getItemCount(); i++) {
                        String argName = argTable.getItem(i).getText();
                        // get the real field name, not the full name
                        argName = argName.substring(argName.lastIndexOf(".") + 1);
                        currArgs.add(argName);
                    }
                    FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench()
                            .getDisplay().getActiveShell(), null, type, currArgs);
                    try {
                        if (newConfigDialog.open() == FieldPickerDialog.OK && newConfigDialog.getValue(true) != null) {
                            newName = newConfigDialog.getValue(true).trim();
                        }
                    } catch (Exception ex) {
                        // A failing picker is treated like a cancelled one, because null fails the
                        // isEmpty check below.
                        newName = null;
                    }
                    
                    if (StringUtils.isEmpty(newName)) return;

                    // The new block takes the type currently shown in the combo, and its "n"
                    // property holds the field name also shown in the row.
                    BlockConfig arg = new BlockConfig(argBlockTypeCombo.getText());
                    arg.setCustomized(true);

                    Property property = new Property("n");
                    property.setCustomized(true);
                    property.setPropertyValue(newName);
                    arg.addProperty(property);

                    TableItem item = new TableItem(argTable, SWT.NONE);
                    item.setText(newName);
                    item.setData(arg);

                    // Selects the new row and loads it into the editors; this also writes back the
                    // edits of the previously loaded argument.
                    argTable.select(argTable.indexOf(item));
                    updateArgsGUI((BlockConfig) argTable.getSelection()[0].getData());

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
                }
            }
        });

        Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0,
                50);

        // Removes the selected row. If rows remain, the first one is selected and loaded;
        // otherwise the editors are cleared.
        delete.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // If there are no elements in the table
                // there's nothing to delete.
                if (argTable.getItemCount() == 0 || argTable.getSelectionCount() == 0) {
                    return;
                }

                int index = argTable.indexOf(argTable.getSelection()[0]);

                argTable.remove(index);

                if (argTable.getItemCount() > 0) {
                    argTable.select(0);
                    // updateArgsGUI first writes the editor values into currentArg, which may be
                    // the block of the row just removed, and then switches to row 0.
                    updateArgsGUI((BlockConfig) argTable.getSelection()[0].getData());
                } else {
                    clearArgumentsGUI();
                }

            }
        });

    }

    /**
     * Updates the GUI with the argument's attributes.
     * 
     * @param arg
     *            A BlockConfig object.
     */
    private void updateArgsGUI(BlockConfig arg) {
        updateCurrentArgument();

        currentArg = arg;

        if (currentArg == null) return;

        argNameText.setText(currentArg.getProperty("n").getNodeValue());
        argValueText.setText((currentArg.getProperty("value") != null)
                ? currentArg.getProperty("value").getNodeValue()
                : "");

        // For a plain argument, the bean fields are blanked; for a getter argument, they show the
        // stored bean properties or an empty string.
        if (currentArg.getName().equals("EventArgument")) {
            argBlockTypeCombo.select(0);
            argBaseBeanText.setText("");
            argSysBeanText.setText("");
        } else {
            argBlockTypeCombo.select(1);
            argBaseBeanText.setText((currentArg.getProperty("base-bean") != null) ? currentArg.getProperty("base-bean")
                    .getNodeValue() : "");
            argSysBeanText.setText((currentArg.getProperty("sys-bean") != null) ? currentArg.getProperty("sys-bean")
                    .getNodeValue() : "");
        }

    }

    /**
     * Updates the current BlockConfig object with the new values from the GUI.
     */
    public void updateCurrentArgument() {
        if (currentArg != null) {
            if (StringUtils.isNotEmpty(argValueText.getText().trim())) {

                Property property = currentArg.getProperty("value");

                if (property == null) {
                    property = new Property("value");
                    property.setCustomized(true);
                    currentArg.addProperty(property);
                }

                property.setPropertyValue(argValueText.getText().trim());

            } else {
                currentArg.delete("value");
            }

           updateBlockProperties(currentArg);

        }

    }

    /**
     * Updates the block properties, from the GUI, and sets them in the given
     * BlockConfig object.
     * 
     * @param blockConfig
     *            The argument block to update.
     */
    private void updateBlockProperties(BlockConfig blockConfig) {

        if (argBlockTypeCombo.getText().equals("EventArgument")) {
            if (blockConfig.getName().equals("EventGetterArgument")) {

                // Change the block name.
                blockConfig.setName("EventArgument");

                // Remove the undesired properties.
                blockConfig.delete("base-bean");
                blockConfig.delete("sys-bean");
            }
        } else {
            blockConfig.setName("EventGetterArgument");

            if (StringUtils.isNotEmpty(argBaseBeanText.getText())) {

                Property property = blockConfig.getProperty("base-bean");

                if (property == null) {
                    property = new Property("base-bean");
                    property.setCustomized(true);
                    blockConfig.addProperty(property);
                }

                property.setPropertyValue(argBaseBeanText.getText().trim());

            } else {
                blockConfig.delete("base-bean");
            }

            if (StringUtils.isNotEmpty(argSysBeanText.getText())) {

                Property property = blockConfig.getProperty("sys-bean");

                if (property == null) {
                    property = new Property("sys-bean");
                    property.setCustomized(true);
                    blockConfig.addProperty(property);
                }

                property.setPropertyValue(argSysBeanText.getText().trim());

            } else {
                blockConfig.delete("sys-bean");
            }

        }

    }

    /**
     * Clears the GUI that hold the arguments' properties.
     */
    private void clearArgumentsGUI() {
        argTable.removeAll();
        argNameText.setText("");
        argValueText.setText("");
    }

    /**
     * Ensures data is valid.
     */
    private void dialogChanged() {

        try {
            // Ensures that an event class was specified.
            if (StringUtils.isEmpty(eventClassText.getText())) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7223"), IMessageProvider.INFORMATION);
                return;
            }
            updateStatus(null, IMessageProvider.INFORMATION);
        } catch (Exception ex) {
            ex.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
        }
        

    }

    /**
     * @return The fully qualified name of the event, or null if no event is
     *         selected.
     */
    private String getEvent() {
        String _result = eventCombo.getText().trim();
        
        if (StringUtils.isEmpty(_result)) {
        	return null;
        }
        
        return eventClassText.getText().trim() + "." + _result;
    }

    /**
     * Performs the work to create an <code>event</code> property; it
     * considers the current user's input.
     * 
     * @return A <code>Property</code> object that represents a <code>event</code> property.
     */
    public Property getEventProperty() {

        Property eventProperty = new Property("event");
        eventProperty.setCustomized(true);

        BlockConfig blockConfig = new BlockConfig("EventInfo");
        blockConfig.setCustomized(true);
        eventProperty.addBlockConfig(blockConfig);

        Property property = new Property("event-id");
        // getEvent may return null when no field is selected, and that null is stored as the
        // event-id value.
        property.setPropertyValue(getEvent());
        property.setCustomized(true);
        blockConfig.addProperty(property);


        property = new Property("action-id");
        property.setPropertyValue(WebConfigCatalog.getCatalog().getNextListElementKey());
        property.setCustomized(true);
        blockConfig.addProperty(property);
        
        

        // The emptiness check uses the untrimmed text, while the stored value is trimmed.
        if (StringUtils.isNotEmpty(eventBaseBeanText.getText())) {
            property = new Property("base-bean");
            property.setPropertyValue(eventBaseBeanText.getText().trim());
            
            property.setCustomized(true);
            blockConfig.addProperty(property);
        }

        // Calls the menu properties page to get the
        // target and iframe properties.
        BlockMenuElementPropertiesPage propertiesPage;
        // The page can sit in either of two wizard types, and both supply the menu properties
        // page; any other wizard type makes the cast fail.
        if (getWizard() instanceof BlockMenuElementWizard){
            propertiesPage = ((BlockMenuElementWizard) this.getWizard()).getMenuPropertiesPage();
        } else {
            propertiesPage = ((BlockMenuAddElementWizard) this.getWizard()).getMenuPropertiesPage();
        }

        // The target and iframe properties are added only when the properties page returns one.
        property = propertiesPage.getTargetProperty();
        if (property != null) {
            blockConfig.addProperty(property);
        }

        property = propertiesPage.getIFrameProperty();
        if (property != null) {
            blockConfig.addProperty(property);
        }

        // Adds the block configs related to the arguments.
        int itemCount = argTable.getItemCount();

        if (itemCount > 0) {

            Property argsProperty = new Property("args");
            argsProperty.setCustomized(true);

            BlockListConfig blc = new BlockListConfig();
            blc.setCustomized(true);

            for (int i = 0; i < itemCount; i++) {
                BlockConfig bc = (BlockConfig) argTable.getItem(i).getData();
                // Every row's block gets a fresh list element key from the catalog before it is
                // put in the list, so each call numbers the arguments again.
                bc.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
                blc.put(bc);
            }

            argsProperty.addBlockListConfig(blc);
            blockConfig.addProperty(argsProperty);
        }

        return eventProperty;

    }
    
    /**
     * Invoked when the help button is clicked
     */
    public void performHelp() {
        // Opens the page's help URL in the workbench browser, creating that browser on first use;
        // any failure is only printed and logged.
        try {
            if (browser == null) {
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
        } catch (Exception e) {
            e.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
        }
    }

}
