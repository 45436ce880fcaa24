/*
 * Builds a page with an introductory label and one section. The section holds a single-column
 * table of settings next to description and value text fields. The table and its selection
 * listener are elementTable and listListener from GenericFormPage, so selection handling works
 * through the superclass. getHandle reports the text of the first selected row. updateElementGUI
 * and saveConfigElement do nothing, so nothing entered on this page is written when the editor
 * saves.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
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

/**
 * Page for 'RalreRix Properties' in RalreRix setting editor.
 * On <i>doSave</i>, nothing is saved. 
 */
public class RalreRixPropertiesPage extends GenericFormPage {
	private Text settingDesc;
	private Text settingValue;
	
	/**
	 * The page id is the literal "RalreRix Settings", and the tab title comes from a resource key.
	 */
	public RalreRixPropertiesPage(FormEditor editor) {
		super(editor, "RalreRix Settings", WebConfigPlugin.getResourceString("mstrWeb.4100"));
	}

	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4099"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4101"), 1, 2, 7);
		createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4100"));
	}

	private void createSettingSection(ScrolledForm form, FormToolkit toolkit, String title) {
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		// The section's client is a 3-column grid; the two header labels below span all 3 columns.
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4102"), 3);
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4103"), 3, 1, 7, 100);

		elementTable = FormGuiToolkit.createTable(toolkit, client, SWT.NONE, false, false, 1, 2, 20, 100, 100);		
		FormGuiToolkit.createTableColumn(elementTable, "", 80);
		// The table uses the listener inherited from GenericFormPage, so this page defines no
		// selection handling of its own.
		elementTable.addSelectionListener(listListener);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 20, 100);
		// The description and value fields are plain texts with no modify listener, so typing in
		// them never marks the editor dirty.
		settingDesc = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 20, 100);
		settingValue = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
		
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	@Override
	public void updateElementGUI(String settingName) {
	}


	private void clearGuiData() {
		// Empties both detail fields, leaving the table and its selection unchanged.
		settingDesc.setText("");
		settingValue.setText("");
	}
	@Override
	public String getHandle() {
		// With several rows selected only the first is used, and only its first column is read. An
		// empty selection gives null.
		TableItem selected[] = elementTable.getSelection();
		if(selected.length > 0) {
			return selected[0].getText(0);
		}
		return null;
	}
	/**
	 * Left empty on purpose, so when doSave visits this page nothing is saved from it.
	 */
	@Override
	public void saveConfigElement() {
		
	}
	
}
