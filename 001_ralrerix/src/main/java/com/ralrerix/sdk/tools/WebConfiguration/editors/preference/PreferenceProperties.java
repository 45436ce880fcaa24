/*
 * Shows one preference definition on a form page for editing, and writes the edits back to the
 * configuration on save. The constructor takes the PreferenceConfig and the system-defaults flag
 * from the editor input. createFormContent then builds the sections and fills them. A min/max
 * section appears only for the class names in prefClasses, and an allowable-values table only when
 * the config has an allowable-values object, so the fields for those widgets stay null otherwise.
 * Scope changes and allowable-value edits call setDirty on the owning editor, and the shared
 * booleanLNR listener is added to the text fields. saveConfigElement copies changed, trimmed
 * widget text into the config and mirrors the table's rows into the config. It then saves through
 * the catalog and refreshes the main view.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.preference;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValueConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValuesConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferenceConfig;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PreferenceTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.AllowableValueWizard;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class PreferenceProperties extends GenericFormPage {

	private Text nameText;
	private Text descText;
	private Text valueText;
	private Text dataTypeText;
	
	/**
	 * minText and maxText are created only by createOtherSettingsSection, so they stay null when
	 * the preference class is not in prefClasses.
	 */
	private Text minText;
	private Text maxText;
	/**
	 * Created only when the config has an allowable-values object, otherwise null;
	 * saveConfigElement checks for that.
	 */
	private Table allowableTable;
	private CCombo scopeCombo;

	private PreferenceConfig preferenceConfig;

	private SimplePreferenceEditor editor;
	private FormEditorInput input;
	/**
	 * One modify listener built with the owning editor and added to the editable text fields once
	 * their initial text is set.
	 */
	private GuiDataModifyListener booleanLNR;
	
	/**
	 * Chooses the form title, whether the user scopes are offered, and whether saving writes
	 * system defaults or system definitions.
	 */
	private boolean isSysDefaults;

	/**
	 * Preference class names, matched exactly by contains, for which the min/max section is built
	 * and filled.
	 */
	private static ArrayList<String> prefClasses = new ArrayList<String>();
	static {
		prefClasses.add("com.ralrerix.web.app.preferences.EmptyNumericStringPreferenceDefinition");
		prefClasses.add("com.ralrerix.web.app.preferences.PreferenceDefinitionMinMax");
		prefClasses.add("com.ralrerix.web.app.preferences.PreferenceValidationForMargins");
		prefClasses.add("com.ralrerix.web.app.preferences.PreferenceValidationForPrintRowsColsPerPage");
	}
	
	public PreferenceProperties(FormEditor editor) {
		super(editor, "syspreferences", WebConfigPlugin.getResourceString("mstrWeb.6557")); //$NON-NLS-1$ //$NON-NLS-2$
		// The editor must be a SimplePreferenceEditor or this cast throws; the listener is built
		// after the field is set so it gets the cast editor.
		this.editor = (SimplePreferenceEditor) editor;
		this.booleanLNR = new GuiDataModifyListener(this.editor);
		// The editor input must be a FormEditorInput whose object is a PreferenceTreeObject, as
		// both casts below require.
		this.input = (FormEditorInput) getEditor().getEditorInput();
		this.preferenceConfig = ((PreferenceTreeObject)input.getMstrObject()).getPreference();
		this.isSysDefaults = ((PreferenceTreeObject)input.getMstrObject()).isSysdefaultsPreference();
	}

	/**
	 * Sections must create their widgets before fillGuiElementData writes text into them, and the
	 * table must exist before fillAllowableValues adds rows.
	 */
	protected void createFormContent(IManagedForm managedForm) {

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		if (isSysDefaults) 
			form.setText(WebConfigPlugin.getResourceString("mstrWeb.6558")); //$NON-NLS-1$
		else
			form.setText(WebConfigPlugin.getResourceString("mstrWeb.6559")); //$NON-NLS-1$
		
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		createSystemDefaultsSettingsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6560")); //$NON-NLS-1$
		String classStr = preferenceConfig.getPreferenceClass();
		// This test must match the one in fillGuiElementData, which writes to minText and maxText
		// only when they were created here.
		if (StringUtils.isNotEmpty(classStr) && prefClasses.contains(classStr)) {
			createOtherSettingsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6561")); //$NON-NLS-1$
		}
		if (preferenceConfig.getAllowableValuesConfig() != null) {
			createAllowableValuesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6562")); //$NON-NLS-1$
			fillAllowableValues();
		}
		fillGuiElementData();
	}

	private void createSystemDefaultsSettingsSection(final ScrolledForm form, FormToolkit toolkit, String title) {

		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		// Four columns: each label takes one and each text or combo takes the other three, giving
		// one field per row.
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);

		//name
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 7, 100); //$NON-NLS-1$
		nameText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		// The name is shown read-only and saveConfigElement never writes it back.
		nameText.setEnabled(false);
		
		//description
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 7, 100); //$NON-NLS-1$
		descText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		
		//Scope
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6447"), 1, 1, 7, 100); //$NON-NLS-1$
		scopeCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 125);
		fillScopeCombo();
		// SWT sends no selection event for the select calls in fillScopeCombo, so only a user's
		// choice marks the editor dirty.
		scopeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editor.setDirty(true);
			}
		});
		
		//Default value
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 7, 100); //$NON-NLS-1$
		valueText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		
		//Data type
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6563"), 1, 1, 7, 100); //$NON-NLS-1$
		dataTypeText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		dataTypeText.setEnabled(false);
		
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);

		// Reflowing on expand or collapse lets the scrolled form recompute its size and scroll
		// bars.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	/**
	 * Items are added in a fixed order so each select index matches its item, e.g. scope "server"
	 * is item 1; a scope not offered, such as "user" on a system-defaults preference, leaves
	 * nothing selected.
	 */
	private void fillScopeCombo() {
		String scopeStr = preferenceConfig.getScope();
		scopeCombo.add("project");
		if ("project".equals(scopeStr)) {
			scopeCombo.select(0);
		}
		scopeCombo.add("server");
		if ("server".equals(scopeStr)) {
			scopeCombo.select(1);
		}
		scopeCombo.add("system");
		if ("system".equals(scopeStr)) {
			scopeCombo.select(2);
		}
		if (!isSysDefaults) {
			scopeCombo.add("user");
			if ("user".equals(scopeStr)) {
				scopeCombo.select(3);
			}
			scopeCombo.add("user_project");
			if ("user_project".equals(scopeStr)) {
				scopeCombo.select(4);
			}
		}
	}

	private void createOtherSettingsSection(final ScrolledForm form, FormToolkit toolkit, String title) {

		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6564"), 1, 1, 7, 100); //$NON-NLS-1$
		minText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6565"), 1, 1, 7, 100); //$NON-NLS-1$
		maxText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	/**
	 * The table's columns hold description, description id and value, in the order
	 * fillAllowableValues and the add and edit methods write them; the three buttons add, edit and
	 * delete rows.
	 */
	private void createAllowableValuesSection(final ScrolledForm form, FormToolkit toolkit, String title) {

		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 10, 10);
		// Later rows and saveConfigElement read each row's data object, so every row added must
		// carry an AllowableValueConfig.
		allowableTable = FormGuiToolkit.createTable(toolkit, client, SWT.FULL_SELECTION
				| SWT.V_SCROLL, true, true, 1, 3, 7, 400, 75);

		FormGuiToolkit.createTableColumn(allowableTable, WebConfigPlugin.getResourceString("mstrWeb.39"), 130); //$NON-NLS-1$
		FormGuiToolkit.createTableColumn(allowableTable, WebConfigPlugin.getResourceString("mstrWeb.4130"), 130); //$NON-NLS-1$
		FormGuiToolkit.createTableColumn(allowableTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 155); //$NON-NLS-1$

		Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 7, 50); //$NON-NLS-1$
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addAllowableValuteToTable();
			}
		});
		Button edit = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3272"), 1, 1, 7, 50); //$NON-NLS-1$
		edit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editAllowableValute();
			}
		});
		Button del = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50); //$NON-NLS-1$
		del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteAllowableValueFromTable();
			}
		});

		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	/**
	 * Lombok's SneakyThrows lets a checked exception from clone pass out without a throws clause.
	 */
	@SneakyThrows
	private void fillAllowableValues() {
		AllowableValuesConfig avc = preferenceConfig.getAllowableValuesConfig();
		if (avc == null) return;

		// Rows follow the config's order, and each row holds the result of clone instead of the
		// config entry; saveConfigElement later puts those row objects back into the config.
		for (int i = 0; i < avc.size(); i++) {

			AllowableValueConfig allowableValue = (AllowableValueConfig)avc.get(i);

			TableItem item = new TableItem(allowableTable, SWT.NONE);
			item.setText(0, allowableValue.getDescription());
			item.setText(1, allowableValue.getDescriptionId());
			item.setText(2, allowableValue.getValue());
			item.setData(allowableValue.clone());
		}
	}

	/**
	 * Null config values are shown as empty text.
	 */
	private void fillGuiElementData() {

		nameText.setText(preferenceConfig.getName() != null ? preferenceConfig.getName() : ""); //$NON-NLS-1$
		descText.setText(preferenceConfig.getDescription() != null ? preferenceConfig.getDescription() : ""); //$NON-NLS-1$
		valueText.setText(preferenceConfig.getValue() != null ? preferenceConfig.getValue() : ""); //$NON-NLS-1$
		dataTypeText.setText(preferenceConfig.getDataType() != null ? preferenceConfig.getDataType() : ""); //$NON-NLS-1$

		String classStr = preferenceConfig.getPreferenceClass();
		if (StringUtils.isNotEmpty(classStr) && prefClasses.contains(classStr)) {
			minText.setText(preferenceConfig.getMin() != null ? preferenceConfig.getMin() : ""); //$NON-NLS-1$
			maxText.setText(preferenceConfig.getMax() != null ? preferenceConfig.getMax() : ""); //$NON-NLS-1$
	
			// Listeners are added after setText because SWT fires a modify event on setText, so
			// the initial fill does not reach booleanLNR.
			minText.addModifyListener(booleanLNR);
			maxText.addModifyListener(booleanLNR);
		}
		nameText.addModifyListener(booleanLNR);
		descText.addModifyListener(booleanLNR);
		valueText.addModifyListener(booleanLNR);
	}

	/**
	 * The wizard opens in add mode on a fresh value named by getNextNameValue; on cancel nothing
	 * is added, and on finish the value is marked customized, appended as a row with the object
	 * itself as data, and the editor is marked dirty. The config itself changes only on save.
	 */
	private void addAllowableValuteToTable() {

		AllowableValueConfig allowableValue = new AllowableValueConfig();
		allowableValue.setName(getNextNameValue());
		AllowableValueWizard wizard = new AllowableValueWizard(allowableValue, this, true);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		if (dialog.open() == Window.CANCEL) return;

		allowableValue.setCustomized(true);
		TableItem item = new TableItem(allowableTable, SWT.NONE);
		item.setText(0, allowableValue.getDescription());
		item.setText(1, allowableValue.getDescriptionId());
		item.setText(2, allowableValue.getValue());
		item.setData(allowableValue);
		
		editor.setDirty(true);
	}

	private void editAllowableValute() {

		// With no selection, getSelectionIndex returns -1 and nothing happens.
		int index = allowableTable.getSelectionIndex();
		if (index < 0) return;
		
		TableItem item = allowableTable.getItem(index);
		// The row's own data object is given to the wizard in edit mode, and after finish the row
		// texts are read back from that same object.
		AllowableValueConfig allowableValue = (AllowableValueConfig)item.getData();
		AllowableValueWizard wizard = new AllowableValueWizard(allowableValue, this, false);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		if (dialog.open() == Window.CANCEL) return;

		item.setText(0, allowableValue.getDescription());
		item.setText(1, allowableValue.getDescriptionId());
		item.setText(2, allowableValue.getValue());
		
		editor.setDirty(true);
	}

	/**
	 * Returns the first numeric name from 51 up that is not already a key among the config's
	 * elements or a name of a table row. For example, with "51" and "52" present it returns "53".
	 */
	private String getNextNameValue() {
		
		// Each candidate is checked against both the config's keys and the table's names, so a
		// value added but not yet saved is not reused.
		int val = 51;
		// The add button exists only when the allowable-values section was built, which requires
		// this object to be non-null; its elements may still be null.
		AllowableValuesConfig avc = preferenceConfig.getAllowableValuesConfig();
		HashList elements = avc.getElements();
		while ((elements != null && elements.containsKey(String.valueOf(val))) || isNameInTable(String.valueOf(val)))
			val++;

		return String.valueOf(val);
	}

	/**
	 * Linear scan of the rows' data names; rows with null data are skipped.
	 */
	private boolean isNameInTable(String name) {
		for (int i = 0; i < allowableTable.getItemCount(); i++) {
			AllowableValueConfig value = (AllowableValueConfig) allowableTable.getItem(i).getData();
			if (value != null && name.equals(value.getName())) return true;
		}
		return false;
	}

	private void deleteAllowableValueFromTable() {

		// The last remaining row cannot be deleted; an error dialog is shown instead.
		if (allowableTable.getItemCount() == 1) {
			ErrorDialog errDialog = new ErrorDialog(WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.6566")); //$NON-NLS-1$
			errDialog.open();
			return;
		}
		
		int index = allowableTable.getSelectionIndex();
		if (index < 0) return;
		allowableTable.remove(index);

		// After removal the same index is selected again, or the previous one if the last row was
		// removed: with three rows, deleting index 2 leaves two, so index 2 is past the end and
		// row 1 is selected.
		if (allowableTable.getItemCount() == 0) {
			index = -1;
		} else if (allowableTable.getItemCount() <= index) {
			index--;
		}
		if (index >= 0) allowableTable.select(index);
		
		editor.setDirty(true);
	}

	@Override
	public String getHandle() {
		return null;
	}

	@Override
	public void updateElementGUI(String settingName) {
	}

	/**
	 * The allowable-values table is mirrored into the config on every save, whether or not it
	 * changed.
	 */
	@Override
	public void saveConfigElement() {
		try {
			// Each field is written only when WebConfigUtils.isModified reports a difference from
			// the trimmed widget text.
			if (WebConfigUtils.isModified(preferenceConfig.getDescription(), descText.getText().trim()))
				preferenceConfig.setDescription(descText.getText().trim());

			if (WebConfigUtils.isModified(preferenceConfig.getValue(), valueText.getText().trim()))
				preferenceConfig.setValue(valueText.getText().trim());

			if (WebConfigUtils.isModified(preferenceConfig.getScope(), scopeCombo.getText().trim()))
				preferenceConfig.setScope(scopeCombo.getText().trim());

			// The null checks skip min and max when their section was not built.
			if ((minText != null) && WebConfigUtils.isModified(preferenceConfig.getMin(), minText.getText().trim()))
				preferenceConfig.setMin(minText.getText().trim());

			if ((maxText != null) && WebConfigUtils.isModified(preferenceConfig.getMax(), maxText.getText().trim()))
				preferenceConfig.setMax(maxText.getText().trim());

			if (allowableTable != null) {
				// Collects the names of all rows so entries missing from the table can be found
				// below.
				HashList<String, AllowableValueConfig> allowableValues = new HashList<String, AllowableValueConfig>();
				AllowableValuesConfig allowableValuesConfig = preferenceConfig.getAllowableValuesConfig();
				for (int i = 0; i < allowableTable.getItemCount(); i++) {
					AllowableValueConfig allowableValue = (AllowableValueConfig) allowableTable.getItem(i).getData();
					allowableValues.add(allowableValue.getName(), allowableValue);
					// Each row's object is put into the config, so new rows are added and edited
					// rows are written back.
					allowableValuesConfig.put(allowableValue);
				}
				// Delete the allowable values which are removed by user.
				for (int i = allowableValuesConfig.size()-1; i >= 0 ; i --) {
					String key = ((AllowableValueConfig)allowableValuesConfig.get(i)).getName();
					if (!allowableValues.containsKey(key))
						allowableValuesConfig.delete(key);
				}
			}
			
			// The catalog save is chosen by the flag set in the constructor.
			if (isSysDefaults)
				WebConfigCatalog.getCatalog().saveSystemDefaults();
			else
				WebConfigCatalog.getCatalog().saveSystemDefinitions();
			MainView.refresh();
		}catch(Exception ex) {
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4202")); //$NON-NLS-1$ //$NON-NLS-2$
			editor.setDirty(true);
			ex.printStackTrace();
			return;
		}

		// Reached only when every write and the catalog save succeeded.
		editor.setDirty(false);
	}
}
