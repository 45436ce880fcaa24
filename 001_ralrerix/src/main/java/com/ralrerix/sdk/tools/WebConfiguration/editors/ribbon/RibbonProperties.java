/*
 * Shows one ribbon's settings in a form page, lets the user edit them and writes the changed
 * values back into the RibbonInfo taken from the editor input. The constructor gets that
 * RibbonInfo and builds the listeners. createFormContent lays out the widgets, fills them from
 * RibbonInfo, and only then attaches the modify listeners, so loading the values does not mark the
 * editor dirty. saveConfigElement copies each trimmed widget value back, saves the catalog page
 * config and clears the editor's dirty flag. The two "..." buttons add XML layout files under the
 * base folder, as relative, comma-separated paths, to the toolbar or menu layout field.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.ribbon;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonTreeObject;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.transform.Styles;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Configure the properties about ribbon such as toolbar, menu, etc.  
 */

public class RibbonProperties extends GenericFormPage {
	
	/**
	 * Each editable widget maps to one RibbonInfo property through fillGuiElementData and
	 * saveConfigElement; nameText is shown only and is never written back.
	 */
	private Text		nameText;
	private Text		descText;
	private Text		descIdText;
	private Text		toolbarLayoutsText;
	private Text		menuLayoutsText;
	/**
	 * Holds RibbonInfo's toolbar visible features, and is filled and saved through
	 * get/setToolbarVisibleFeatures.
	 */
	private Text		dhtmlVisibleFeaturesText;
	private Text		toolbarEnabledFeaturesText;
	/**
	 * Despite its name, this field holds RibbonInfo's toolbar id features, set through
	 * setToolbarIdFeatures on save.
	 */
	private Text		visibleFeaturesText;
	private CCombo		menuStyleCombo;
	private CCombo		toolbarModelCombo;
	private CCombo		menuModelCombo;
	/**
	 * The editor that owns this page; the combo listener sets its dirty flag and saveConfigElement
	 * clears it.
	 */
	private SimpleRibbonEditor editor;
	private Button		toolbarLayoutSelectionBtn,
						menuLayoutSelectionBtn;
	
	//Listeners
	private GuiDataModifyListener textListener;
	/**
	 * Any edit in one of the three combos marks the editor dirty.
	 */
	private ComboGuiModifyListener comboListener;
	/**
	 * Both buttons use the same listener class, and its boolean decides whether the chosen path
	 * goes to the toolbar layouts field or the menu layouts field.
	 */
	private FileSelectionListener toolbarLayoutSelectionListener,
								  menuLayoutSelectionListener;	
	
	/**
	 * basePath stays fixed at the XML reader's base folder, and chosen files must lie under it;
	 * filterPath is the dialog's starting folder and becomes the last folder used.
	 */
	private String	basePath,
					filterPath;	
	/**
	 * saveConfigElement writes into this object directly, so the edits reach the ribbon held by
	 * the editor input.
	 */
	private RibbonInfo rInfo;
	
	public RibbonProperties(FormEditor editor) {
		super(editor, "ribbonList", WebConfigPlugin.getResourceString("mstrWeb.4203"));
		// The cast means this page can only be hosted by a SimpleRibbonEditor; any other
		// FormEditor throws ClassCastException here.
		this.editor = (SimpleRibbonEditor) editor;
		//Extract useful info from the editor.
		this.rInfo = ((RibbonTreeObject) ((FormEditorInput) editor.getEditorInput()).getMstrObject()).getRibbonInfo();
		//Initialize listeners.
		textListener = new GuiDataModifyListener(this.editor);
		comboListener = new ComboGuiModifyListener();
		// true sends paths to the toolbar layouts field, false to the menu layouts field.
		toolbarLayoutSelectionListener = new FileSelectionListener(true);
		menuLayoutSelectionListener = new FileSelectionListener(false);
		basePath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
		filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
	}

	@Override
	public String getHandle() {
		// This page has no handle, and updateElementGUI ignores its argument.
		return null;
	}

	@Override
	public void saveConfigElement() {
		// Each property is written only when isModified reports a difference between the stored
		// value and the trimmed widget text.
		if(WebConfigUtils.isModified(rInfo.getDescriptorId(), this.descIdText.getText().trim())) {
			rInfo.setDescriptorId(this.descIdText.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getDescriptor(), this.descText.getText().trim())) {
			rInfo.setDescriptor(this.descText.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getToolbarModel(), this.toolbarModelCombo.getText().trim())) {
			rInfo.setToolbarModel(this.toolbarModelCombo.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getToolbarLayouts(), this.toolbarLayoutsText.getText().trim())) {
			rInfo.setToolbarLayouts(this.toolbarLayoutsText.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getMenuModel(), this.menuModelCombo.getText().trim())) {
			rInfo.setMenuModel(this.menuModelCombo.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getMenuStyle(), this.menuStyleCombo.getText().trim())) {
			rInfo.setMenuStyle(this.menuStyleCombo.getText().trim());
		}

		if(WebConfigUtils.isModified(rInfo.getMenuLayouts(), this.menuLayoutsText.getText().trim())) {
			rInfo.setMenuLayouts(this.menuLayoutsText.getText().trim());
		}
		
		if(WebConfigUtils.isModified(rInfo.getToolbarVisibleFeatures(), this.dhtmlVisibleFeaturesText.getText().trim())) {
			rInfo.setToolbarVisibleFeatures(this.dhtmlVisibleFeaturesText.getText().trim());
		}
		
		if(WebConfigUtils.isModified(rInfo.getToolbarEnabledFeatures(), this.toolbarEnabledFeaturesText.getText().trim())) {
			rInfo.setToolbarEnabledFeatures(this.toolbarEnabledFeaturesText.getText().trim());
		}
		
		// The id-feature text goes into the toolbar id features property, not the visible
		// features.
		if(WebConfigUtils.isModified(rInfo.getToolbarIdFeatures(), this.visibleFeaturesText.getText().trim())) {
			rInfo.setToolbarIdFeatures(this.visibleFeaturesText.getText().trim());
		}
		//Save the page configuration.
		WebConfigCatalog.getCatalog().savePageConfig();
		//Set the editor dirty state.
		editor.setDirty(false);
	}

	@Override
	public void updateElementGUI(String handle) {
		//No special handler implemented.
	}
	
	/**
	 * The order matters: widgets must exist before fillGuiElementData sets their text, and the
	 * listeners come last, because setText on an SWT Text fires Modify events that would mark the
	 * editor dirty.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6426"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		GridLayout layout = new org.eclipse.swt.layout.GridLayout();
		layout.numColumns = 1;

		form.getBody().setLayout(layout);
		
		//Create description label.
		Label pageTitleText = toolkit.createLabel(form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6427"));
		// The description label takes the single form column and two rows, indented to line up
		// with the section below.
		GridData gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageTitleText.setLayoutData(gd);
		
		//create the properties section
		createPropertiesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6428"));
		fillGuiElementData();
		addModifyListeners();
	}

	private void createPropertiesSection(final ScrolledForm form,
			FormToolkit toolkit, String title) {
		
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		// The client uses four columns: each row is a label in one column plus either a
		// three-column field or a two-column field and a one-column button.
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 7, 100);
		nameText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 200);
		// Disabled because the ribbon name is displayed only; saveConfigElement never reads it.
		nameText.setEnabled(false);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4216"), 1, 1, 7, 100);
		descIdText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 7, 200);
		
		Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);
		// The dialog is built once and reopened on each click.
		final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
		descriptorIdModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) {
				if (pModifyDialog.open() != Window.OK) {
					return;
				}
				
				String descriptorId = pModifyDialog.getResult();
				// An empty result leaves both fields as they were; otherwise descText takes the
				// resource string looked up with the chosen id as its key.
				if (StringUtils.isNotEmpty(descriptorId)) {
					descIdText.setText(descriptorId);
					descText.setText(WebConfigPlugin.getResourceString(descriptorId));
				}
			}
		});
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4215"), 1, 1, 7, 100);
		descText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 200);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6429"), 1, 1, 7, 100);
		toolbarModelCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 207);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6430"), 1, 1, 7, 100);
		toolbarLayoutsText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 7, 200);
		// Opens the XML file dialog and appends the chosen layout path to toolbarLayoutsText.
		toolbarLayoutSelectionBtn = FormGuiToolkit.createButton(toolkit, client, "...", 1, 1, 7, SWT.DEFAULT);
		toolbarLayoutSelectionBtn.addSelectionListener(toolbarLayoutSelectionListener);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6431"), 1, 1, 7, 100);
		menuModelCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 207);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6432"), 1, 1, 7, 100);
		menuStyleCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 207);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6433"), 1, 1, 7, 100);
		menuLayoutsText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 7, 200);
		menuLayoutSelectionBtn = FormGuiToolkit.createButton(toolkit, client, "...", 1, 1, 7, SWT.DEFAULT);
		menuLayoutSelectionBtn.addSelectionListener(menuLayoutSelectionListener);
		
		// Each feature group holds a three-column text field and a picker button that starts from
		// the field's current value.
		Group idFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(client, WebConfigPlugin.getResourceString("mstrWeb.6434"), 4, 4);
		visibleFeaturesText = FormGuiToolkit.createText(idFeatureGroup, "", 3, 1, 7, 180);
		Button idFeatureButton = FormGuiToolkit.createButton(idFeatureGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
		idFeatureButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// The picker gets the trimmed current text, or null when it is blank; a null
				// result leaves the field unchanged.
				String _result = "";
				if(getIdFeatureControlString()== null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker(getIdFeatureControlString());
				if(_result!=null)
					visibleFeaturesText.setText(_result);
			}			
		});		
		
		Group enableFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(client, WebConfigPlugin.getResourceString("mstrWeb.6435"), 4, 4);
		toolbarEnabledFeaturesText = FormGuiToolkit.createText(enableFeatureGroup, "", 3, 1, 7, 180);
		Button enableFeatureButton = FormGuiToolkit.createButton(enableFeatureGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
		enableFeatureButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				String _result = "";
				if(getEnableFeatureControlString()== null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker(getEnableFeatureControlString());
				if(_result!=null)
					toolbarEnabledFeaturesText.setText(_result);
			}			
		});
		
		Group featureGroup = FormGuiToolkit.createGroupWithoutAlignment(client, WebConfigPlugin.getResourceString("mstrWeb.6436"), 4, 4);
		dhtmlVisibleFeaturesText = FormGuiToolkit.createText(featureGroup, "", 3, 1, 7, 180);
		Button featureButton = FormGuiToolkit.createButton(featureGroup, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 5, 50);
		featureButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				String _result = "";
				if(getFeatureControlString()== null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker(getFeatureControlString());
				if(_result!=null)
					dhtmlVisibleFeaturesText.setText(_result);
			}			
		});
		
		toolkit.paintBordersFor(client);
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);
		
		// Reflowing the scrolled form on expand or collapse lets it recompute its size and scroll
		// bars.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}
	
	/**
	 * Blank or whitespace-only text comes back as null, which is what the feature picker receives
	 * when there is no current value.
	 */
	private String getFeatureControlString() {
		String _result = dhtmlVisibleFeaturesText.getText().trim();
		if(StringUtils.isEmpty(_result))
			_result = null;
		return _result;
	}

	private String getEnableFeatureControlString() {
		String _result = toolbarEnabledFeaturesText.getText().trim();
		if(StringUtils.isEmpty(_result))
			_result = null;
		return _result;
	}
	
	private String getIdFeatureControlString() {
		String _result = visibleFeaturesText.getText().trim();
		if(StringUtils.isEmpty(_result))
			_result = null;
		return _result;
	}
	
	private void fillGuiElementData() {
		//Fill the property values.
		this.nameText.setText(rInfo.getName());
		// Null properties show as empty text, so trimmed empty strings are what saveConfigElement
		// later compares against.
		this.descIdText.setText(rInfo.getDescriptorId() != null ? rInfo.getDescriptorId() : "");
		this.descText.setText(rInfo.getDescriptor() != null ? rInfo.getDescriptor() : "");
		this.toolbarLayoutsText.setText(rInfo.getToolbarLayouts() != null ? rInfo.getToolbarLayouts() : "");
		this.menuLayoutsText.setText(rInfo.getMenuLayouts() != null ? rInfo.getMenuLayouts() : "");
		this.dhtmlVisibleFeaturesText.setText(rInfo.getToolbarVisibleFeatures()!=null?rInfo.getToolbarVisibleFeatures():"");
		this.toolbarEnabledFeaturesText.setText(rInfo.getToolbarEnabledFeatures()!=null?rInfo.getToolbarEnabledFeatures():"");
		this.visibleFeaturesText.setText(rInfo.getToolbarIdFeatures()!=null?rInfo.getToolbarIdFeatures():"");
		fillToolbarCombo(rInfo.getToolbarModel());
		fillMenuCombo(rInfo.getMenuModel());
		fillStylesCombo(rInfo.getMenuStyle());
	}

	private void addModifyListeners() {
		//Add the listeners for text changing.
		this.descIdText.addModifyListener(this.textListener);
		this.descText.addModifyListener(this.textListener);
		this.toolbarModelCombo.addModifyListener(this.comboListener);
		this.toolbarLayoutsText.addModifyListener(this.textListener);
		this.menuModelCombo.addModifyListener(this.comboListener);
		this.menuStyleCombo.addModifyListener(this.comboListener);
		this.menuLayoutsText.addModifyListener(this.textListener);
		this.dhtmlVisibleFeaturesText.addModifyListener(this.textListener);
		this.toolbarEnabledFeaturesText.addModifyListener(this.textListener);
		this.visibleFeaturesText.addModifyListener(this.textListener);
		
	}
	
	/**
	 * A blank entry sits at index 0, so block i sits at index i+1; with blocks [A, B, C] and
	 * toolbarName "B", selectionIndex is 2, and with no match or a null name the blank entry is
	 * selected.
	 */
	private void fillToolbarCombo(String toolbarName){
		int selectionIndex = 0;
		this.toolbarModelCombo.add("");
		ArrayList<String> blocks = WebConfigCatalog.getCatalog().getToolBarBlocks();
		for(int i = 0; i < blocks.size(); i++){
			String blockName = blocks.get(i);
			this.toolbarModelCombo.add(blockName);
			// If a name appears more than once, the last match decides the selection.
			if(blockName.equals(toolbarName)){
				selectionIndex = i+1;
			}
		}
		this.toolbarModelCombo.select(selectionIndex);
	}
	
	/**
	 * Same scheme as fillToolbarCombo, using the catalog's menu blocks.
	 */
	private void fillMenuCombo(String menuName){
		int selectionIndex = 0;
		this.menuModelCombo.add("");
		ArrayList<String> blocks = WebConfigCatalog.getCatalog().getMenuBlocks();
		for(int i = 0; i < blocks.size(); i++){
			String blockName = blocks.get(i);
			this.menuModelCombo.add(blockName);
			if(blockName.equals(menuName)){
				selectionIndex = i+1;
			}
		}
		this.menuModelCombo.select(selectionIndex);
	}
	
	/**
	 * Same scheme, using the names from the catalog's style list fetched with a null argument.
	 */
	private void fillStylesCombo(String styleName){
		int selectionIndex = 0;
		this.menuStyleCombo.add("");
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		for (int i = 0; i < styles.getCount(); i++) {
			String nameStr = styles.getStyle(i).getName();
			this.menuStyleCombo.add(nameStr);
			if(nameStr.equals(styleName)){
				selectionIndex = i+1;
			}
		}
		this.menuStyleCombo.select(selectionIndex);
	}
	
	/**
	 * Any text change in a combo marks the editor dirty, including a change of selection.
	 */
	private class ComboGuiModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			editor.setDirty(true);
		}	
	}
	
	private class FileSelectionListener extends SelectionAdapter {
		private boolean isToolbar = false;
		
		public FileSelectionListener(boolean toolbar){
			this.isToolbar = toolbar;
		}
		
		public void widgetSelected(SelectionEvent e) {
			String filePath = "";
			FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
			// Falls back to the base folder when no folder has been remembered yet.
			if(StringUtils.isEmpty(filterPath))
				filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
			if(filterPath != null)
				dialog.setFilterPath(filterPath);
			// Only files with the .xml extension are listed.
			dialog.setFilterExtensions(new String[] { "*.xml"});
			String absoluteFilePath = dialog.open();
			if (absoluteFilePath != null){
				//Validate the path is under the base folder.
				if(!absoluteFilePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)){
					MstrMessageDialog.openError(
							WebConfigPlugin
							.getDefault()
							.getWorkbench()
							.getDisplay().getActiveShell(),
							WebConfigPlugin.getResourceString("mstrWeb.4170"),
							WebConfigPlugin.getResourceString("mstrWeb.4178"));
					return;
				}				
				// The path is rebuilt from the dialog's final folder and file name rather than
				// taken from absoluteFilePath.
				filePath = dialog.getFilterPath() + File.separator + dialog.getFileName();
				// Nothing is added when the rebuilt path is empty or equals the base folder
				// followed by a backslash.
				if(StringUtils.isEmpty(filePath) || filePath.equalsIgnoreCase(basePath+"\\")){
					return;
				}
				// Backslashes become forward slashes before the path is made relative to the
				// customization info.
				filePath = filePath.replace('\\', '/');
				//Convert the absolute path to relative path.
				filePath = FileLoader.getInstance().getRelativePath(filePath, WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
				// A warning is shown when the relative path still starts with the customizations
				// base folder, but the path is added anyway.
				if(filePath.startsWith(Customizations.getInstance().getBaseFolder()))
					MstrMessageDialog
						.openWarning(WebConfigPlugin.getShell(),
								WebConfigPlugin.getResourceString("mstrWeb.6437"),
								WebConfigPlugin.getResourceString("mstrWeb.6438"));
				// A new path is appended after a comma to any existing text, so "a.xml" plus
				// "b.xml" becomes "a.xml,b.xml".
				if(isToolbar){
					if(StringUtils.isNotEmpty(toolbarLayoutsText.getText().trim()))
						filePath = toolbarLayoutsText.getText().trim() + "," + filePath;
					toolbarLayoutsText.setText(filePath);
				}else{
					if(StringUtils.isNotEmpty(menuLayoutsText.getText().trim()))
						filePath = menuLayoutsText.getText().trim() + "," + filePath;
					menuLayoutsText.setText(filePath);
				}
				// Remembers the folder so the next dialog opens there, and this applies to both
				// buttons because filterPath is shared.
				filterPath = dialog.getFilterPath();
			}
		}
	}
}
