/*
 * Provides an Eclipse form page for editing the visualizations of one visualization list. A table
 * lists the entries, each labelled by style name and keyed by visualization key, and text fields,
 * scope check boxes and combos show the selected entry. The constructor clones both the list being
 * edited and the list of all visualizations, and every edit goes into these copies until
 * saveConfigElement merges the edited copy into the catalog's page configuration and writes it.
 * Switching rows goes through updateElementGUI, which first writes the controls back into
 * currentVisualization and then loads the new entry with listeners detached. Changing an entry's
 * style replaces it with a new visualization object under a new key, in both copies and in the
 * table row.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.visualization;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.VisualizationStyleSelectionComboDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.transforms.AbstractRWDataVisualizationTransform;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;
import com.ralrerix.web.transform.StylesImpl;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class VisualizationSettingsListProperties extends GenericFormPage {
    
    /**
     * Detail controls for the selected entry; updateCurrentVisualization reads their trimmed text
     * back into currentVisualization, and styleName is made read-only so it only changes through
     * the style picker.
     */
    private Text styleName;
    private Text visId;
    private Text description;
    private Text descriptionId;
    private Text projects;
    /**
     * Parsed with getIntegerValue, so text that is not a whole number is stored as 0.
     */
    private Text minSecondaryProviders;
    private Text maxSecondaryProviders;
    private Text imageTxt;

    /**
     * Together the four check boxes encode the scope: btnReportCheck adds 1,
     * btnGridInDocumentCheck 2, btnDocumentCheck 4 and btnLayoutCheck 8, as getCurrentScope and
     * setScopeCheckBoxes read and write them.
     */
    private Button btnStylePicker;
    private Button btnReportCheck;
    private Button btnGridInDocumentCheck;
    private Button btnDocumentCheck;
    private Button btnLayoutCheck;
    
    /**
     * Working clone of the list being edited; saveConfigElement merges it into the catalog's list
     * that has the same key.
     */
    private VisualizationList visualizationList;
    /**
     * Working clone of every visualization under the parent Visualizations, kept in step with
     * visualizationList on add, delete and style change, and used only to drop styles already in
     * use from the picker choices.
     */
    private VisualizationList allVisualizations;

    /**
     * Index 0 of propEditorStyleCombo is a blank entry meaning no property editor; for isMojoCombo
     * index 1 means true and any other index false.
     */
    private CCombo propEditorStyleCombo;
    private CCombo isMojoCombo;
    
    /**
     * Entry whose values the controls currently show; null before the first row is loaded and
     * after a delete, and while null updateCurrentVisualization does nothing.
     */
    private Visualization currentVisualization = null;
    private SimpleVisualizationEditor editor;
    /**
     * Modify listener shared by the text fields and both combos; it is detached whenever data is
     * loaded into the controls so loading is not reported as an edit.
     */
    private GuiDataModifyListener booleanLNR;
    /**
     * Selection listener for the scope check boxes; its scope is set whenever the boxes are set
     * from data.
     */
    private VisualizationSelectionListener selectionListener;
    private FormEditorInput input;
    /**
     * Transform class names passed to getStylesByTransformHierarchy and to the new-style wizard,
     * limiting the styles that can be chosen for a visualization.
     */
    private final String[] filteringTransforms = {
        "com.ralrerix.web.app.transforms.AbstractReportDataVisualizationTransform", 
        "com.ralrerix.web.app.transforms.AbstractRWDataVisualizationTransform", 
        "com.ralrerix.web.app.transforms.AbstractReportXMLTransform"};
    /**
     * Transform class used to find the style names listed in propEditorStyleCombo.
     */
    private final String[] propEditorStyleTransform = {
        "com.ralrerix.web.app.transforms.VisualizationPropertiesTransform"};
    
    /**
     * Casts the editor to SimpleVisualizationEditor and its input to FormEditorInput, so the page
     * needs that editor and input type; the input's object must be a
     * VisualizationSettingsTreeObject whose list has a Visualizations parent.
     */
    public VisualizationSettingsListProperties(FormEditor editor) {
        super(editor, "VisualizationSettings", WebConfigPlugin.getResourceString("mstrWeb.6700"));
        this.editor = (SimpleVisualizationEditor)editor;
        this.booleanLNR = new GuiDataModifyListener(this.editor);
        this.selectionListener = new VisualizationSelectionListener(this.editor);
        this.input = (FormEditorInput)getEditor().getEditorInput();
        
        // make temporary modifiable copies; only persist when the save is commited
        visualizationList = (VisualizationList)((VisualizationSettingsTreeObject)input.getMstrObject()).getVisualizationList().clone();
        // The list of all visualizations is cloned too, so adds and deletes made on this page
        // shape the style filter before anything is saved.
        allVisualizations = (VisualizationList)((Visualizations)((VisualizationSettingsTreeObject)input.getMstrObject()).getVisualizationList().getParent())
            .getAllVisualizations().clone();
    }
    
    /**
     * Builds the page body; the table must exist before fillNameCombo fills it, so the section is
     * created first.
     */
    protected void createFormContent(IManagedForm managedForm) {

        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6698"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);

        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6699"), 1,
                2, 7);

        createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6700"));

        fillNameCombo();
        
    }
    
    /**
     * Lays out the section's controls and wires their handlers. The detail controls start without
     * booleanLNR and selectionListener, except isMojoCombo which gets booleanLNR here; the first
     * updateElementGUI call attaches the rest.
     */
    private void createSettingSection(final ScrolledForm form, FormToolkit toolkit,
            String title) {
    	Section section = FormGuiToolkit.createSection(toolkit, form
    		.getBody(), form, title);
    	
    	final Composite client = FormGuiToolkit.createComposite(toolkit,
    		section, 5, 15, 15);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6701"), 5);
    	
    	FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6702"), 5, 1, 20, 100);
        // Rows hold the style name as text and the visualization key as data; every handler works
        // from that key.
        elementTable = FormGuiToolkit.createTable(toolkit, client, SWT.NONE, false, false, 1, 12, 20, 240, 400);
        FormGuiToolkit.createTableColumn(elementTable, "", 257);
        // Selecting a row loads it through updateElementGUI, which flushes the controls into the
        // previously shown entry before reading the selected key.
        elementTable.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                TableItem[] selected = elementTable.getSelection();
                if (selected.length > 0) {
                    updateElementGUI((String) selected[0].getData());
                }
            }
            
        });
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4133"), 1, 1, 20, 176);
        styleName = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 160);
        styleName.setEditable(false);
        btnStylePicker = FormGuiToolkit.createButton(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6703"), 1, 1, 5, 75);
        // Lets the user pick a different style for the selected entry, either from a combo dialog
        // or, when no unused style remains, through the new-style wizard.
        btnStylePicker.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String newStyleName = null;
                Style newStyle = null;
                boolean isDocumentOnlyStyle = false;
                
                // Only styles under the filteringTransforms hierarchy that no visualization in
                // allVisualizations already uses are offered.
                Styles styles = WebConfigCatalog.getCatalog().getStylesByTransformHierarchy(filteringTransforms);
                styles = removeExistingStylesInList((Styles)((StylesImpl)styles).clone());
                // if we have some styles to pick from, use the simple combo dialog
                if (styles.getCount() > 0) {
                    VisualizationStyleSelectionComboDialog sscDialog = new VisualizationStyleSelectionComboDialog(WebConfigPlugin
                            .getShell(), styles);
                    if (sscDialog.open() == Window.CANCEL) {
                        return;
                    }
                    newStyleName = sscDialog.getResult();
                    isDocumentOnlyStyle = sscDialog.isDocumentOnlyStyle();
                } else { // if no styles exist, run the wizard to create one
                    newStyle = getNewStyleFromWizard();
                    if (newStyle != null) {
                        newStyleName = newStyle.getName();
                        isDocumentOnlyStyle = (newStyle.getTransformDefn().getTransform() instanceof AbstractRWDataVisualizationTransform);
                    }
                }
                
                // if the new style name is valid, set it to the GUI
                if (StringUtils.isNotEmpty(newStyleName)) {
                    styleName.setText(newStyleName);
                    
                }
                // Runs even when no name was chosen; if the name now differs,
                // updateCurrentVisualization replaces the selected entry with one under the new
                // style, otherwise it only writes back the other controls.
                updateCurrentVisualization();
            } 
        });
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3362"), 1, 1, 20, 176);
        visId = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6447"), 1, 2, 20, 176);

        
        btnReportCheck = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1279"), 1, 1, 10);
        btnGridInDocumentCheck = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6704"), 2, 1, 5);
        btnDocumentCheck = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.239"), 1, 1, 10);
        btnLayoutCheck = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3437"), 2, 1, 5);
        // selectionListener gets the same four check boxes that getCurrentScope and
        // setScopeCheckBoxes read and set.
        selectionListener.setButtonsForListener(btnReportCheck, btnGridInDocumentCheck, btnDocumentCheck, btnLayoutCheck);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 20, 176);
        description = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6705"), 1, 1, 20, 176);
        descriptionId = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 160);
        // One dialog instance is created with the section and reopened on each click; only a
        // non-empty result replaces the descriptor id text.
        final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
        Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);
        descriptorIdModify.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                
                int returnVal = pModifyDialog.open();
                if (returnVal == Window.OK) {
                    String descriptorId = pModifyDialog.getResult();
                    if (StringUtils.isNotEmpty(descriptorId)) {
                        descriptionId.setText(descriptorId);
                    }
                }
            }
        });
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6706"), 1, 1, 20, 176);
        projects = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6707"), 1, 1, 20, 176);
        minSecondaryProviders = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6708"), 1, 1, 20, 176);
        maxSecondaryProviders = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2922") + ":", 1, 1, 20, 176);
        imageTxt = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 160);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.7679") + ":", 1, 1, 20, 176);
        // fillPropertyStyleEditorCombo runs right after creation so that index 0 is the blank
        // entry setCurrentVisualizationData relies on.
        propEditorStyleCombo = FormGuiToolkit.createComboWithBorder(toolkit, client,  3, 1, 7, 170);
        fillPropertyStyleEditorCombo();
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.9039") + ":", 1, 1, 20, 176);
        isMojoCombo = FormGuiToolkit.createComboWithBorder(toolkit, client, 3, 1, 7, 170);
        // Item order matters: index 0 stands for false and index 1 for true in isMojo and
        // setCurrentVisualizationData.
        isMojoCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6398"));
        isMojoCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6397"));
        isMojoCombo.addModifyListener(booleanLNR);
        
        
        
        Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 4, 2);
        
        Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 75, 50);
        // Adds an entry: chooses a style as the picker does, creates a Visualization for it and
        // adds it to both working lists and as a new last table row, then loads it and marks the
        // editor dirty.
        add.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                
                Style newStyle = null;
                String newStyleName = null;
                boolean isDocumentOnlyStyle = false;
                Styles styles = WebConfigCatalog.getCatalog().getStylesByTransformHierarchy(filteringTransforms);
                styles = removeExistingStylesInList((Styles)((StylesImpl)styles).clone());
                if (styles.getCount() > 0) {
                    VisualizationStyleSelectionComboDialog sscDialog = new VisualizationStyleSelectionComboDialog(
                            WebConfigPlugin.getShell(), styles);
                    
                    if (sscDialog.open() == Window.CANCEL) {
                        return;
                    }
                    newStyleName = sscDialog.getResult();
                    if (StringUtils.isNotEmpty(newStyleName)) {
                        isDocumentOnlyStyle = sscDialog.isDocumentOnlyStyle();
                    }
                } else {
                    newStyle = getNewStyleFromWizard();
                    if (newStyle != null) {
                        newStyleName = newStyle.getName();
                        isDocumentOnlyStyle = (newStyle.getTransformDefn().getTransform() instanceof AbstractRWDataVisualizationTransform);
                    }
                }
                
                // A cancelled dialog, a declined confirmation, a cancelled wizard or an empty pick
                // all end here with nothing changed.
                if (StringUtils.isEmpty(newStyleName)) {
                    return;
                }
                
                Visualization newVisualization = new Visualization();
                newVisualization.setStyleName(newStyleName);
                // Scope 4 checks only the document box and 1 only the report box, as
                // setScopeCheckBoxes decodes them.
                newVisualization.setScope(isDocumentOnlyStyle ? 4 : 1);
                
                visualizationList.put(newVisualization.getKey(), newVisualization);
                // allVisualizations receives a clone rather than the same object that
                // visualizationList holds.
                allVisualizations.put(newVisualization.getKey(), (Visualization)newVisualization.clone());
                TableItem item = new TableItem(elementTable, SWT.NONE);
                item.setText(newVisualization.getStyleName());
                item.setData(newVisualization.getKey());
                
                // Selecting the new row before updateElementGUI means the previously shown entry
                // is flushed first and then the new entry is loaded into the controls.
                elementTable.select(elementTable.indexOf(item));
                updateElementGUI((String) elementTable.getSelection()[0].getData());
                editor.setDirty(true);
            }
        });
        
        Button del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 10, 50);
        del.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // With no row selected this is a no-op; otherwise the first selected row is removed.
                if (elementTable.getSelection().length == 0) {
                    return;
                }
                // The row's data is the visualization key, looked up in visualizationList.
                Visualization visualization = visualizationList.getVisualization((String) elementTable.getSelection()[0].getData());
                visualizationList.remove(visualization.getKey());
                allVisualizations.remove(visualization.getKey());
                
                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);
                // Cleared before the next row is loaded so that updateElementGUI's flush step does
                // not write the controls, which still show the removed entry, into any
                // visualization.
                currentVisualization = null;
                if (elementTable.getItemCount() > 0) {
                    elementTable.select(0);
                    updateElementGUI((String) elementTable.getSelection()[0].getData());
                } else {
                    // With the last row gone the controls are emptied; currentVisualization stays
                    // null, so later flushes write nothing from the controls.
                    clearGuiData();
                }
                editor.setDirty(true);
            }
        });
        
        toolkit.paintBordersFor(client);
    	section.setClient(client);
    	section.setExpanded(true);

        // Reflows so the scrolled form recomputes its size when the section is expanded or
        // collapsed.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }

    /**
     * Adds one table row per entry in list order, labelled with the style name and carrying the
     * key as data, then selects and loads the first row; an empty list leaves the table and
     * controls empty.
     */
    private void fillNameCombo() { 
        if (visualizationList.size() <= 0) {
            return;
        }
        
        // Fill the table with data
        Visualization visualization = null;
        for (int i = 0; i < visualizationList.size(); i++) {
            visualization = visualizationList.get(i);
            TableItem item = new TableItem(elementTable, SWT.NONE);
            item.setText(visualization.getStyleName());
            item.setData(visualization.getKey());
        }
        if (elementTable.getItemCount() > 0) {
            elementTable.select(0);
            // currentVisualization is still null at this point, so the flush inside
            // updateElementGUI does nothing.
            updateElementGUI((String) elementTable.getItem(0).getData());
        }
    }

    @Override
    public String getHandle() {
        TableItem[] selected = elementTable.getSelection();
        if (selected.length > 0) {
            return (String) selected[0].getData();
        }
        return null;
    }
    
    @Override
	public void saveConfigElement() {
        
        // The catalog's live configuration, as opposed to the working copies this page edits.
        Visualizations currentVisualizations = WebConfigCatalog.getCatalog().getPageManager().getVisualizations();

        // update the current stored visualization with the control data (only one is saved at a time)
        updateCurrentVisualization();
        
        VisualizationList vList = getVisualizationList();
        // The catalog list is found by the copy's own key; the deletion pass below walks from the
        // last index down, so a delete cannot shift an entry the loop has not reached yet.
        VisualizationList currentVList = currentVisualizations.getVisualizationList(vList.getKey());
        
        // check for deletions in the current list
        for (int i = currentVList.size() - 1; i >= 0; i--) {
            // Any catalog entry whose key is absent from the edited copy was deleted on this page.
            Visualization visualization = currentVList.getVisualization(i);
            if (vList.getVisualization((String)visualization.getKey()) == null) {
            	currentVList.delete((String)visualization.getKey());
            }
        }
        
        // check the rest for updates or additions
        for (int i = 0; i < vList.size(); i++) {
            Visualization visualization = vList.getVisualization(i);
            String vkey = (String)visualization.getKey();
        	// restore is called for every key before the lookup; the lookup then decides between
        	// adding a clone and updating in place.
        	currentVList.restore(vkey);
        	Visualization currVisualization = currentVList.getVisualization(vkey);
            if (currVisualization == null) {
            	// the node was not found so add it to the list
                currentVList.put((Visualization)visualization.clone());
            } else {
                // the node was found so update it if necessary
                updateVisualization(currVisualization, visualization);
            }
        }
        
        // Writes the whole page configuration, then clears the dirty flag.
        WebConfigCatalog.getCatalog().savePageConfig();
        editor.setDirty(false);
	}
	
    /**
     * Copies every editable field except the style name from visUpdateFrom onto visToUpdate, each
     * only when it differs; the two were matched by key. Strings are compared with
     * WebConfigUtils.isModified, numbers and the mojo flag with !=.
     */
    private void updateVisualization(Visualization visToUpdate, Visualization visUpdateFrom) {
        // set scope, if changed
        if (visToUpdate.getScope() != visUpdateFrom.getScope()) {
            visToUpdate.setScope(visUpdateFrom.getScope());
        }
        
        // set id, if changed
        if (WebConfigUtils.isModified(visToUpdate.getId(), visUpdateFrom.getId())) {
            visToUpdate.setId(visUpdateFrom.getId());
        }
        
        // set description, if changed
        if (WebConfigUtils.isModified(visToUpdate.getDescriptor(), visUpdateFrom.getDescriptor())) {
            visToUpdate.setDescriptor(visUpdateFrom.getDescriptor());
        }

        // set Description id, if changed
        if (WebConfigUtils.isModified(visToUpdate.getDescriptorId(), visUpdateFrom.getDescriptorId())) {
            visToUpdate.setDescriptorID(visUpdateFrom.getDescriptorId());
        }

        // set projects, if changed
        if (WebConfigUtils.isModified(visToUpdate.getProjects(), visUpdateFrom.getProjects())) {
            visToUpdate.setProjects(visUpdateFrom.getProjects());
        }
        
        // set min secondary providers, if changed
        if (visToUpdate.getMinSecondaryProviders() != visUpdateFrom.getMinSecondaryProviders()) {
            visToUpdate.setMinSecondaryProviders(visUpdateFrom.getMinSecondaryProviders());
        }
        
        // set max secondary providers, if changed
        if (visToUpdate.getMaxSecondaryProviders() != visUpdateFrom.getMaxSecondaryProviders()) {
            visToUpdate.setMaxSecondaryProviders(visUpdateFrom.getMaxSecondaryProviders());
        }
        
        // set image, if changed
        if (WebConfigUtils.isModified(visToUpdate.getImage(), visUpdateFrom.getImage())) {
            visToUpdate.setImage(visUpdateFrom.getImage());
        }
        
        // set property editor, if changed
        if (WebConfigUtils.isModified(visToUpdate.getPropsEditor(), visUpdateFrom.getPropsEditor())) {
            visToUpdate.setPropsEditor(visUpdateFrom.getPropsEditor());
        }
        
        // set isMojo, if changed
        if (visToUpdate.isMojo() != visUpdateFrom.isMojo()) {
        	visToUpdate.setIsMojo(visUpdateFrom.isMojo());
        }
    }

    @Override
    public void updateElementGUI(String settingName) {
        // remove listeners while we're updating the data
        removeListenersFromControls();
        
        // before we overwrite the current data, update the current structure
        updateCurrentVisualization();
        
        Visualization visualization = visualizationList.getVisualization(settingName);
        currentVisualization = visualization;
        setCurrentVisualizationData(visualization);
        
        // add back the listeners
        addListenersToControls();
    }

    /**
     * Pairs with removeListenersFromControls over the same controls; isMojoCombo is left out of
     * both because setIsMojoPersistData detaches and reattaches its listener itself.
     */
    private void addListenersToControls() {
        styleName.addModifyListener(booleanLNR);
        visId.addModifyListener(booleanLNR);
        description.addModifyListener(booleanLNR);
        descriptionId.addModifyListener(booleanLNR);
        projects.addModifyListener(booleanLNR);
        minSecondaryProviders.addModifyListener(booleanLNR);
        maxSecondaryProviders.addModifyListener(booleanLNR);
        imageTxt.addModifyListener(booleanLNR);
        propEditorStyleCombo.addModifyListener(booleanLNR);
        
        btnReportCheck.addSelectionListener(selectionListener);
        btnGridInDocumentCheck.addSelectionListener(selectionListener);
        btnDocumentCheck.addSelectionListener(selectionListener);
        btnLayoutCheck.addSelectionListener(selectionListener);        
    }
    
    /**
     * Removing a listener that was never added has no effect in SWT, which is the case on the
     * first load.
     */
    private void removeListenersFromControls() {
        styleName.removeModifyListener(booleanLNR);
        visId.removeModifyListener(booleanLNR);
        description.removeModifyListener(booleanLNR);
        descriptionId.removeModifyListener(booleanLNR);
        projects.removeModifyListener(booleanLNR);
        minSecondaryProviders.removeModifyListener(booleanLNR);
        maxSecondaryProviders.removeModifyListener(booleanLNR);
        imageTxt.removeModifyListener(booleanLNR);
        propEditorStyleCombo.removeModifyListener(booleanLNR);
        
        btnReportCheck.removeSelectionListener(selectionListener);
        btnGridInDocumentCheck.removeSelectionListener(selectionListener);
        btnDocumentCheck.removeSelectionListener(selectionListener);
        btnLayoutCheck.removeSelectionListener(selectionListener);        
    }
    
    /**
     * Writes the controls back into currentVisualization. When the style name differs, the entry
     * is replaced by one built from the controls, swapped in both working lists and in the table
     * row, and the method returns; otherwise each field is copied only when it differs. Does
     * nothing while currentVisualization is null.
     */
    public void updateCurrentVisualization() {
        if (currentVisualization != null) {
            String newStyle = styleName.getText().trim();
            String oldStyle = currentVisualization.getStyleName();
            if (!newStyle.equals(oldStyle)) {
                // the style was changed, so delete this visualization and make a new one
                Visualization newVisualization = createNewVisualizationFromCurrentData();
                
                visualizationList.remove(currentVisualization.getKey());
                allVisualizations.remove(currentVisualization.getKey());
                visualizationList.put(newVisualization.getKey(), newVisualization);
                allVisualizations.put(newVisualization.getKey(), (Visualization)newVisualization.clone());
                currentVisualization = newVisualization;
                // On a style change the scope is not read from the check boxes; the new entry's
                // scope comes from the style's transform, and the boxes are reset to match it.
                setScopeCheckBoxes(newVisualization.getScope());
                
                // Relies on the selected row being the row of the entry being replaced; that row
                // is recreated at the same index with the new style name and key, keeping its
                // position.
                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);
                TableItem item = new TableItem(elementTable, SWT.NONE, index);
                item.setText(currentVisualization.getStyleName());
                item.setData(currentVisualization.getKey());
                elementTable.setSelection(index);
                return;
            } 
            
            // set scope, if changed
            if (currentVisualization.getScope() != getCurrentScope()) {
                currentVisualization.setScope(getCurrentScope());
            }
            
            // set id, if changed
            if (WebConfigUtils.isModified(currentVisualization.getId(), visId.getText().trim())) {
                currentVisualization.setId(visId.getText().trim());
            }
            
            // set description, if changed
            if (WebConfigUtils.isModified(currentVisualization.getDescriptor(), description.getText().trim())) {
                currentVisualization.setDescriptor(description.getText().trim());
            }

            // set descriptionId, if changed
            if (WebConfigUtils.isModified(currentVisualization.getDescriptorId(), descriptionId.getText().trim())) {
                currentVisualization.setDescriptorID(descriptionId.getText().trim());
            }

            // set projects, if changed
            if (WebConfigUtils.isModified(currentVisualization.getProjects(), projects.getText().trim())) {
                currentVisualization.setProjects(projects.getText().trim());
            }

            // set min secondary providers, if changed
            if (currentVisualization.getMinSecondaryProviders() != getIntegerValue(minSecondaryProviders.getText().trim())) {
                currentVisualization.setMinSecondaryProviders(getIntegerValue(minSecondaryProviders.getText().trim()));
            }

            // set max secondary providers, if changed
            if (currentVisualization.getMaxSecondaryProviders() != getIntegerValue(maxSecondaryProviders.getText().trim())) {
                currentVisualization.setMaxSecondaryProviders(getIntegerValue(maxSecondaryProviders.getText().trim()));
            }

            // set image, if changed
            if (WebConfigUtils.isModified(currentVisualization.getImage(), imageTxt.getText().trim())) {
                currentVisualization.setImage(imageTxt.getText().trim());
            }
            
            // set property editor, if changed
            if (WebConfigUtils.isModified(currentVisualization.getPropsEditor(), propEditorStyleCombo.getText())) {
                currentVisualization.setPropsEditor(propEditorStyleCombo.getText());
            }
            
            // set Mojo, if changed
            if (currentVisualization.isMojo() != isMojo()) {
            	currentVisualization.setIsMojo(isMojo());
            }
        }
    }
    
    /**
     * Sums 1, 2, 4 and 8 for the checked boxes, giving a value from 0 to 15; e.g. grid in document
     * and layout checked give 2 + 8 = 10.
     */
    private int getCurrentScope() {
        // each check box contributes one bit of the scope value
        int scopeValue = 0;
        scopeValue += (btnReportCheck.getSelection())               ?   1 : 0;
        scopeValue += (btnGridInDocumentCheck.getSelection())       ?   2 : 0;
        scopeValue += (btnDocumentCheck.getSelection())             ?   4 : 0;
        scopeValue += (btnLayoutCheck.getSelection())               ?   8 : 0;
        return scopeValue;
    }
    
    /**
     * Builds a fresh Visualization from the controls for a style change. Scope is 4 when the named
     * style's transform is an AbstractRWDataVisualizationTransform and 1 otherwise; text fields
     * are set only when non-empty after trimming, and the counts, image and mojo flag only when
     * they differ from the new object's defaults.
     */
    private Visualization createNewVisualizationFromCurrentData() {
        Visualization newVisualization = new Visualization();
        newVisualization.setStyleName(styleName.getText().trim());
        // The style is looked up by its trimmed name in the set that getStyles(null) returns.
        Style newStyle = WebConfigCatalog.getCatalog().getStyles(null).getStyle(styleName.getText().trim());
        boolean isDocumentOnlyStyle = newStyle.getTransformDefn().getTransform() instanceof AbstractRWDataVisualizationTransform;
        newVisualization.setScope(isDocumentOnlyStyle ? 4 : 1);
                
        // set id, if it exists
        if (StringUtils.isNotEmpty(visId.getText().trim())) {
            newVisualization.setId(visId.getText().trim());
        }
            
        // set description, if it exists
        if (StringUtils.isNotEmpty(description.getText().trim())) {
            newVisualization.setDescriptor(description.getText().trim());
        }
            
        // set description id, if it exists
        if (StringUtils.isNotEmpty(descriptionId.getText().trim())) {
            newVisualization.setDescriptorID(descriptionId.getText().trim());
        }

        // set projects, if it exists
        if (StringUtils.isNotEmpty(projects.getText().trim())) {
            newVisualization.setProjects(projects.getText().trim());
        }

        // set min secondary providers
        if (newVisualization.getMinSecondaryProviders() != getIntegerValue(minSecondaryProviders.getText().trim())) {
            newVisualization.setMinSecondaryProviders(getIntegerValue(minSecondaryProviders.getText().trim()));
        }

        // set max secondary providers
        if (newVisualization.getMaxSecondaryProviders() != getIntegerValue(maxSecondaryProviders.getText().trim())) {
            newVisualization.setMaxSecondaryProviders(getIntegerValue(maxSecondaryProviders.getText().trim()));
        }

        // set image, if it exists
        if (WebConfigUtils.isModified(newVisualization.getImage(), imageTxt.getText().trim())) {
            newVisualization.setImage(imageTxt.getText().trim());
        }
        
        // set Mojo, if changed
        if (newVisualization.isMojo() != isMojo()) {
            newVisualization.setIsMojo(isMojo());
        }
        
        return newVisualization;
    }
    
    /**
     * Fills every control from the given entry: null strings show as empty text and negative
     * provider counts show as "0".
     */
    public void setCurrentVisualizationData(Visualization visualization) {
        styleName.setText((visualization.getStyleName() != null) ? visualization.getStyleName() : "");
        visId.setText((visualization.getId() != null) ? visualization.getId() : "");
        description.setText((visualization.getDescriptor() != null) ? visualization.getDescriptor() : "");
        descriptionId.setText((visualization.getDescriptorId() != null) ? visualization.getDescriptorId() : "");
        projects.setText((visualization.getProjects() != null) ? visualization.getProjects() : "");
        minSecondaryProviders.setText((visualization.getMinSecondaryProviders() < 0) ? "0" : Integer.toString(visualization.getMinSecondaryProviders()));
        maxSecondaryProviders.setText((visualization.getMaxSecondaryProviders() < 0) ? "0" : Integer.toString(visualization.getMaxSecondaryProviders()));
        imageTxt.setText((visualization.getImage() != null) ? visualization.getImage() : "");
        {
            int index = 0;
            String propEditorStr = visualization.getPropsEditor();
            if (StringUtils.isNotEmpty(propEditorStr)) {
                // Search starts at 1 because index 0 is the blank entry; an empty name, or one
                // with no match, selects that blank entry.
                for (int i = 1; i < propEditorStyleCombo.getItemCount(); i++) {
                    if (propEditorStr.equals(propEditorStyleCombo.getItem(i))) {
                        index = i;
                        break;
                    }
                }
            }
            propEditorStyleCombo.select(index);
        }
        int scope = visualization.getScope();
        // Scopes outside 1 to 15 fall back to 1, so a stored 0 shows with only the report box
        // checked; the same value is handed to selectionListener.
        scope = (scope >= 1 && scope <= 15) ? scope : 1;
        setScopeCheckBoxes(scope);
        selectionListener.setScope(scope);
        
        { // IsMojo
        	int index = (visualization.isMojo() ? 1 : 0);
            // Set through setIsMojoPersistData so booleanLNR is not notified of this load.
            setIsMojoPersistData(index);
        }
    }
    
    /**
     * Empties the controls after the last row is deleted; unlike setCurrentVisualizationData, the
     * provider counts become empty text, scope becomes 0 with no box checked, and both combos go
     * to index 0.
     */
    private void clearGuiData() {
        styleName.setText("");
        visId.setText("");
        description.setText("");
        descriptionId.setText("");
        projects.setText("");
        minSecondaryProviders.setText("");
        maxSecondaryProviders.setText("");
        imageTxt.setText("");
        
        btnReportCheck.setSelection(false);
        btnGridInDocumentCheck.setSelection(false);
        btnDocumentCheck.setSelection(false);
        btnLayoutCheck.setSelection(false);
        selectionListener.setScope(0);
        
        propEditorStyleCombo.select(0);

        setIsMojoPersistData(0);
    }
    
    /**
     * Returns the working copy, not the catalog's list; saveConfigElement uses its key to find the
     * catalog's list.
     */
    public VisualizationList getVisualizationList() {
        return this.visualizationList;
    }
    
    /**
     * Removes from the given style set the entry for each visualization key in allVisualizations
     * and returns the same object, which is why callers pass a clone.
     */
    private Styles removeExistingStylesInList(Styles styles) {
        int count = allVisualizations.size();
        for (int i = 0; i < count; i++) {
            styles.remove((String)allVisualizations.getVisualization(i).getKey());
        }
        return styles;
    }
    
    /**
     * Asks the user if they want to create a style, and if so, 
     * launch the wizard to do so 
     * @return valid style object or null
     */
    private Style getNewStyleFromWizard() {
        // Returns null when the user declines the confirmation or the wizard does not end with OK;
        // the wizard is limited to the same transform classes as the pickers.
        Style newStyle = null;
        // confirm the with the user that they want to create a new style
        if (MstrMessageDialog.openConfirm(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
                WebConfigPlugin.getResourceString("mstrWeb.6709"), WebConfigPlugin.getResourceString("mstrWeb.6710"))) {
            // run the new style wizard and store the result
            NewStyleWizard wizard = new NewStyleWizard();
            wizard.setSelectionTransforms(filteringTransforms);
            CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
            dialog.open();
            if (dialog.getReturnCode() == Window.OK) {
                newStyle = wizard.getStyle();
            }
        }
        return newStyle;
    }
    
    /**
     * Parses a whole number and returns 0 for empty text, non-numeric text or a value beyond int
     * range; e.g. "12" gives 12, while "1.5" and "" give 0.
     */
    private int getIntegerValue(String valueStr) {
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            // if we don't get a number, just use 0
        }
        return value;
    }
    
    /**
     * Clears all four boxes, then checks those whose bit is set in scope; cases 1 to 15 list every
     * combination, e.g. 13 = 1 + 4 + 8 checks report, document and layout. Any other value,
     * including 0, leaves all four unchecked.
     */
    private void setScopeCheckBoxes(int scope) {
        btnReportCheck.setSelection(false);
        btnGridInDocumentCheck.setSelection(false);
        btnDocumentCheck.setSelection(false);
        btnLayoutCheck.setSelection(false);
        
        switch(scope) {
            case 1:
                btnReportCheck.setSelection(true);
                break;
            case 2:
                btnGridInDocumentCheck.setSelection(true);
                break;
            case 3:
                btnReportCheck.setSelection(true);
                btnGridInDocumentCheck.setSelection(true);
                break;
            case 4:
                btnDocumentCheck.setSelection(true);
                break;
            case 5:
                btnReportCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                break;
            case 6:
                btnGridInDocumentCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                break;
            case 7:
                btnReportCheck.setSelection(true);
                btnGridInDocumentCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                break;
            case 8:
                btnLayoutCheck.setSelection(true);
                break;
            case 9:
                btnReportCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 10:
                btnGridInDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 11:
                btnReportCheck.setSelection(true);
                btnGridInDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 12:
                btnDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 13:
                btnReportCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 14:
                btnGridInDocumentCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
            case 15:
                btnReportCheck.setSelection(true);
                btnGridInDocumentCheck.setSelection(true);
                btnDocumentCheck.setSelection(true);
                btnLayoutCheck.setSelection(true);
                break;
        }
    }
    
    /**
     * Index 0 is a blank entry meaning no property editor; style names follow in the order
     * getStyle(i) returns them.
     */
    private void fillPropertyStyleEditorCombo() {
        propEditorStyleCombo.add("");
        Styles styles = WebConfigCatalog.getCatalog().getStylesByTransformHierarchy(propEditorStyleTransform);
        for (int i = 0; i < styles.getCount(); i++) {
            propEditorStyleCombo.add(styles.getStyle(i).getName());
        }
    }
    
    /**
     * Selects an isMojoCombo item with booleanLNR detached so loading data does not notify it,
     * then reattaches it.
     */
    private void setIsMojoPersistData(int selection) {
        isMojoCombo.removeModifyListener(booleanLNR);
        isMojoCombo.select(selection);
        isMojoCombo.addModifyListener(booleanLNR);
    }
    
    /**
     * True only when index 1 is selected; index 0 or no selection (-1) means false.
     */
    private boolean isMojo() {
        return isMojoCombo.getSelectionIndex() == 1;
    }
}
