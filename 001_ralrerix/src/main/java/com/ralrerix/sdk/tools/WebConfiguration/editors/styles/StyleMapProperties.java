/*
 * Backs the style map page of the editor: it loads one style map into a source style combo, an
 * optional default target combo and a three-column condition table, and later writes the edited
 * table back. Constructor state comes from the owning SimpleStyleMapEditor, and createFormContent
 * builds the widgets and fills them. The page keeps map changes in the widgets and only applies
 * them to the map in saveConfigElement. mapOrder records the element key order seen at load, so
 * that saving can tell whether rows were reordered and positions must be rewritten.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.CreateEditMapConditionWizard;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.transform.StyleMapCondition;
import com.ralrerix.web.transform.StyleMapConditionImpl;
import com.ralrerix.web.transform.StyleMapDefault;
import com.ralrerix.web.transform.StyleMapDefaultImpl;
import com.ralrerix.web.transform.StyleMapImpl;
import com.ralrerix.web.transform.StyleMaps;
import com.ralrerix.web.transform.StyleMapsImpl;
import com.ralrerix.web.transform.Styles;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class StyleMapProperties extends GenericFormPage {

	/**
	 * Holds this page so the anonymous listeners, where this means the adapter, can pass the page
	 * to the condition wizard.
	 */
	private  StyleMapProperties instance;
	private  SimpleStyleMapEditor editor;
	private  CCombo styleFromCombo;
	private  CCombo defaultStyleToCombo;
	private  StyleMapImpl styleMap;
	private  Button defaultCheckButton;
	private  Button styleUpButton;
	private  Button styleDownButton;
	private  Table mapTable;
	/**
	 * Target style of the map's active default element, set by fillMapTable; null when there is
	 * none, so no default style is preselected.
	 */
	private  String defaultMapToStyle;
	/**
	 * Element keys in map order, filled at load and extended by isRepositionRequired with keys
	 * first seen in the table.
	 */
	private  ArrayList<Object> mapOrder;
	
	public StyleMapProperties(FormEditor formEditor) {

		super(formEditor, "StyleMap", WebConfigPlugin
				.getResourceString("mstrWeb.6483"));
		// The cast needs a SimpleStyleMapEditor; any other FormEditor throws ClassCastException
		// here.
		editor = (SimpleStyleMapEditor)formEditor;
		styleMap = editor.getStyleMap();
		mapOrder = new ArrayList<Object>();
		instance = this;
	}
	

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6483"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		FormGuiToolkit.createLabel(toolkit, form.getBody(), 
				WebConfigPlugin.getResourceString("mstrWeb.6484"),
				1, 2, 7);

		createSettingSection(form, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.6485"));			
	}
	

	private void createSettingSection(final ScrolledForm form,
			FormToolkit toolkit, String title) {
			Section section = FormGuiToolkit.createSection(toolkit, form
					.getBody(), form, title);
			Composite client = FormGuiToolkit.createComposite(toolkit, section, 5, 15, 15);
			
			FormGuiToolkit.createLabel(client,
					WebConfigPlugin
					.getResourceString("mstrWeb.6486"),
					1, 1, 
					7);
			styleFromCombo = FormGuiToolkit.createCombo(toolkit, 
					client, 
					4, 
					1, 
					7, 
					225);
			// Must run after the combo exists and before any selection listener fires, since it
			// reads styleMap's current name.
			fillStyleFromCombo();
			styleFromCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					editor.setDirty(true);	
				}
			});
						
			defaultCheckButton = FormGuiToolkit.createCheckBox(client, 
					WebConfigPlugin.getResourceString("mstrWeb.6487"), 
					1, 
					7);
			// The check box takes the combo's background so both controls look the same on the
			// form.
			defaultCheckButton.setBackground(styleFromCombo.getBackground());
			defaultCheckButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					editor.setDirty(true);
					// The default target combo is usable only while the box is checked; the field
					// is read at click time, so creating the combo after this listener is fine.
					defaultStyleToCombo.setEnabled(defaultCheckButton.getSelection());
				}
			});
			defaultStyleToCombo = FormGuiToolkit.createCombo(toolkit, 
					client, 
					4, 
					1, 
					7, 
					225);
			// Starts disabled; fillDefaultStyleToCombo enables it if the map already has a
			// default.
			defaultStyleToCombo.setEnabled(false);
			
			defaultStyleToCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					editor.setDirty(true);	
				}
			});
			FormGuiToolkit.createLabel(toolkit, client, 
					WebConfigPlugin.getResourceString("mstrWeb.6488"),
					5, 1, 7);
			mapTable = FormGuiToolkit.createTable(client, 
					SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL,
					true, 
					true, 
					4,
					1, 
					7, 
					419, 
					100);
			
			FormGuiToolkit.createTableColumn(mapTable, 
					WebConfigPlugin.getResourceString("mstrWeb.6489"), 
					175);
			FormGuiToolkit.createTableColumn(mapTable, 
					WebConfigPlugin.getResourceString("mstrWeb.6490"), 
					175);
			FormGuiToolkit.createTableColumn(mapTable, 
					WebConfigPlugin.getResourceString("mstrWeb.6491"), 
					85);
			// fillMapTable must run before fillDefaultStyleToCombo, because it sets
			// defaultMapToStyle, and the check button must already exist because the default fill
			// may check it.
			fillMapTable();
			fillDefaultStyleToCombo();

			Composite buttonComposite = FormGuiToolkit.createComposite(client, 1, 5, 1);
			styleUpButton = FormGuiToolkit.createButton(toolkit, 
					buttonComposite, 
					"", 
					1, 
					1, 
					1,
					SWT.DEFAULT);
			styleDownButton = FormGuiToolkit.createButton(toolkit, 
					buttonComposite, 
					"", 
					1, 
					1, 
					1,
					SWT.DEFAULT);
			styleUpButton.setImage(WebConfigPlugin.getDefault().getImage(
					"icon_uparrow"));
			styleDownButton.setImage(WebConfigPlugin.getDefault().getImage(
					"icon_downarrow"));
			styleUpButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					 // Moves the selected row up by removing it and inserting a copy of its three
					 // texts and data one slot higher; with 4 rows and row 2 selected it is
					 // re-created at 1 and reselected.
					 if (mapTable.getItemCount() <= 1) {
						 return;
					 }
					 
					 int index = mapTable.getSelectionIndex();
					 // Row 0 or no selection (-1) cannot move up.
					 if (index <= 0) return;
						TableItem oldItem = mapTable.getSelection()[0];
						String text0 = oldItem.getText(0);
						String text1 = oldItem.getText(1);
						String text2 = oldItem.getText(2);
						Object data = oldItem.getData();
						mapTable.remove(index);
						TableItem item = new TableItem(mapTable, SWT.NONE, index - 1);
						item.setText(0, text0);
						item.setText(1, text1);
						item.setText(2, text2);
						item.setData(data);
						if (item != null) {
							mapTable.select(mapTable.indexOf(item));
						}
						editor.setDirty(true);
				}
			});
			styleDownButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					 if (mapTable.getItemCount() <= 1) {
						 return;
					 }
					 
					 int index = mapTable.getSelectionIndex();
					 // No selection or the last row cannot move down; with 4 rows, index 3 returns
					 // at once.
					 if (index < 0 || index >= mapTable.getItemCount() - 1) return;
						TableItem oldItem = mapTable.getSelection()[0];
						String text0 = oldItem.getText(0);
						String text1 = oldItem.getText(1);
						String text2 = oldItem.getText(2);
						Object data = oldItem.getData();
						mapTable.remove(index);
						TableItem item = new TableItem(mapTable, SWT.NONE, index + 1);
						item.setText(0, text0);
						item.setText(1, text1);
						item.setText(2, text2);
						item.setData(data);
						if (item != null) {
							mapTable.select(mapTable.indexOf(item));
						}
						editor.setDirty(true);
				}
			});			
			
			//The composite contains the add(create), delete, edit Buttons
			Composite addDelComposite = FormGuiToolkit.createComposite(client, 3, 5, 1);
			Button add = FormGuiToolkit.createButton(addDelComposite, 
					WebConfigPlugin.getResourceString("mstrWeb.4105"), 
					1, 
					1, 
					7, 
					50);
			// Opens the wizard with no condition, for a new row under the chosen source style.
			add.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					
					CreateEditMapConditionWizard wizard = 
						new CreateEditMapConditionWizard(styleFromCombo.getText(), 
								mapTable, 
								null, 
								instance);					
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin
							.getShell(), wizard);
					dialog.open();
				}
			});
			Button delete = FormGuiToolkit.createButton(addDelComposite, 
					WebConfigPlugin.getResourceString("mstrWeb.629"), 
					1, 
					1, 
					7, 
					50);
			delete.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					int index = mapTable.getSelectionIndex();
					if (index < 0) return;
					
					// After removal the same index is selected if a row still sits there, else the
					// one before; deleting index 2 of 3 rows leaves 2 rows and selects 1.
					mapTable.remove(index);	
					if(mapTable.getItemCount() > 0){
						if (mapTable.getItemCount() > index){
							mapTable.select(index);
						} else {
							mapTable.select(index - 1);
						}
					}
					editor.setDirty(true);
				}
			});
			Button edit = FormGuiToolkit.createButton(addDelComposite, 
					WebConfigPlugin.getResourceString("mstrWeb.1088"), 
					1, 
					1, 
					7, 
					50);
			edit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					int index = mapTable.getSelectionIndex();
					if (index < 0) return;
					
					// Passes the selected row's stored condition, so the wizard edits that row
					// rather than the map.
					CreateEditMapConditionWizard wizard = 
						new CreateEditMapConditionWizard(styleFromCombo.getText(), 
								mapTable, 
								(StyleMapConditionImpl)mapTable.getItem(index).getData(), 
								instance);					
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin
							.getShell(), wizard);
					dialog.open();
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

	public String getHandle() {
		return null;
	}
	
	/**
	 * Writes the page back into the style map. A new source style moves the edits to a new or
	 * existing map under that name, and its existing keys seed mapOrder. Each row's key is
	 * restored and looked up, new conditions are created as customized, and rows are renumbered
	 * 0..n-1 when order changed or any condition already has a position.
	 */
	public void saveConfigElement() {
		// A changed source style deletes the old map from its parent and switches to the map for
		// the new name.
		if (!styleMap.getStyleName().equals(styleFromCombo.getText())) {
			StyleMapsImpl parent = (StyleMapsImpl)(Object)styleMap.getParent();
			parent.delete(styleMap.getKey());
			mapOrder.clear();
			String styleFromStr = styleFromCombo.getText();
			parent.restore(styleFromStr);
			styleMap = (StyleMapImpl)parent.get(styleFromStr);
			// No map under the new name: a customized one is created and added to the parent.
			if (styleMap == null) {
				styleMap = new StyleMapImpl();
				styleMap.setStyleName(styleFromCombo.getText());
				styleMap.setCustomized(true);
				parent.put(styleMap);
			}else {
				// The existing map's keys become the reference order for isRepositionRequired.
				mapOrder.addAll(styleMap.getElements().keys());
				styleMap.clear();
			}
			editor.setStyleMap(styleMap);
		} else {
			styleMap.clear();
		}
		// Must run before the loop below, since it also appends table keys not yet in mapOrder.
		boolean needsReposition = isRepositionRequired();
		int itemCount = mapTable.getItemCount();
		for (int i = 0; i < itemCount; i ++) {
			TableItem item = mapTable.getItem(i);
			
			Object conditionKey = ((StyleMapConditionImpl)item.getData()).getKey();
			styleMap.restore(conditionKey);
			StyleMapConditionImpl mapCondition = (StyleMapConditionImpl)styleMap.getElement(conditionKey);
			if (mapCondition == null) {
				// Arguments come from the to-style, mapper and additional data columns, in that
				// order.
				mapCondition = (StyleMapConditionImpl)(Object)styleMap.newStyleMapCondition(item.getText(1),
						item.getText(0), item.getText(2));
				mapCondition.setCustomized(true);	
			} else {
				mapCondition.setToStyle(item.getText(1));
			}
			// A single condition with a stored position forces every row to be renumbered.
			if (mapCondition.getPosition() >= 0) {
				needsReposition = true;
			}
		}
		if (needsReposition) {
			for (int i = 0; i < itemCount; i ++) {
				((StyleMapConditionImpl)styleMap.getElement(((StyleMapConditionImpl)mapTable.getItem(i).getData()).getKey())).setPosition(i);
			}
		}
		// An unchecked box writes nothing for the default element.
		if (defaultCheckButton.getSelection())
		{
			styleMap.restore("MapDefault");
			StyleMapDefaultImpl default_map_item = (StyleMapDefaultImpl)styleMap.getElement("MapDefault");
			if (default_map_item != null)
				styleMap.setStyleMapDefault(defaultStyleToCombo.getText());
			else {
				default_map_item = styleMap.setStyleMapDefault(defaultStyleToCombo.getText());
				default_map_item.setCustomized(true);
			}
		 }
	}

	public void updateElementGUI(String confignode) {
		
	}
	
	/**
	 * Offers every style that has no style map yet, plus the current map's own style, which is
	 * selected. index counts only unmapped styles added so far; with A unmapped, B mapped and
	 * current, and C unmapped, B lands at 1 and index is 1 when it is selected.
	 */
	private void fillStyleFromCombo() {
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		StyleMaps styleMaps = WebConfigCatalog.getCatalog().getStyleMaps();
		String currentStyleName = styleMap.getStyleName();
		int styleCount = styles.getCount();
		int index = 0;
		for (int i = 0; i < styleCount; i ++) {
			String styleName = styles.getStyle(i).getName();
			if (styleMaps.getStyleMap(styleName) == null) {
				styleFromCombo.add(styleName);
				index ++;
			} else {
				if (styleName.equals(currentStyleName)) {
					styleFromCombo.add(styleName);
					styleFromCombo.select(index);
				}
			}
		}
	}
	
	/**
	 * Lists every style, so combo index equals style index. A style equal to defaultMapToStyle is
	 * selected and enables the combo and check box; without a match the first style is selected.
	 */
	private void fillDefaultStyleToCombo() {
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		int styleCount = styles.getCount();
		
		for (int i = 0; i < styleCount; i ++) {
			String styleName = styles.getStyle(i).getName();
			defaultStyleToCombo.add(styleName);
			if (styleName.equals(defaultMapToStyle)) {
				defaultStyleToCombo.select(i);
				defaultStyleToCombo.setEnabled(true);
				defaultCheckButton.setSelection(true);
			}
		}
		if (defaultStyleToCombo.getSelectionIndex() < 0) {
			defaultStyleToCombo.select(0);
		}

	}

	
	/**
	 * Records every element key in mapOrder, inactive ones and the default included, but shows
	 * only active conditions. A row's data is the condition's clone() result, not the map's own
	 * element, so table edits stay off the map until save.
	 */
	private void fillMapTable() {
		HashList elements = styleMap.getElements();
		for (int i = 0; i < elements.size(); i ++) {
			Object obj = elements.get(i);
			mapOrder.add(((AbstractConfigurationElement)obj).getKey());
			if (((AbstractConfigurationElement)obj).isActive()) {
				if (obj instanceof StyleMapCondition) {
					StyleMapConditionImpl mapCondition = (StyleMapConditionImpl)obj;
					TableItem item = new TableItem(mapTable, SWT.NONE);
					item.setText(0, mapCondition.getMapper());
					item.setText(1, mapCondition.getToStyle());
					item.setText(2, mapCondition.getAdditionalData());
					item.setData(mapCondition.clone());
				} else if (obj instanceof StyleMapDefault) {
					defaultMapToStyle = ((StyleMapDefault)obj).getToStyle();
				}
			}
		}
	}
	
	/**
	 * Returns true if the table order differs from mapOrder: for keys k1,k2,k3 and rows k2,k1 the
	 * indices run 1 then 0, so it is true. It stops at the first drop, so keys in later rows are
	 * not appended.
	 */
	private boolean isRepositionRequired() {
		boolean needsReposition = false;
		int itemCount = mapTable.getItemCount();
		int prevIndex = 0;
		int currentIndex = 0;
		for (int i = 0; i < itemCount; i ++) {
			Object conditionKey = ((StyleMapConditionImpl)mapTable.getItem(i).getData()).getKey();
			if (!mapOrder.contains(conditionKey)) {
				mapOrder.add(conditionKey);
			}
			currentIndex = mapOrder.indexOf(conditionKey);
			if (currentIndex < prevIndex) {
				needsReposition = true;
				break;
			}
			prevIndex = currentIndex;
		}
		
		return needsReposition;
	}
	
	/**
	 * Lets objects that receive this page, such as the condition wizard, set the editor's dirty
	 * flag.
	 */
	public void setEditorDirty(boolean dirty){
		editor.setDirty(dirty);
	}
}
