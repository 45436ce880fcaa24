package com.ralrerix.sdk.tools.WebConfiguration.editors.browsersettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.BrowserSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.web.app.BrowserSettingDefinition;
import com.ralrerix.web.app.BrowserSettingDefinitionList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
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
 * The simple browser settings properties page. It lists browser settings in a table.
 *
 * 
 */
public class BrowserSettingsListProperties extends GenericFormPage {

	Text settingDesc;	/* text field for browser setting description */
	Text settingValue;	/* text field for browser setting value */
	Text desktopKey;
	Label pageTitleText;		/* the title in the page */
	Label pageDescLabel;		/* the page description in the page */
	Label sizeNameLabel;		/* the label above the left section*/
	Label settingDescLabel;		/* the label for the description field */
	Label settingValueLabel;	/* the label for the value field */

	private BrowserSettingDefinitionList bsettingsList;
	private BrowserSettingDefinitionList currentBrowserSettingList;

	private SimpleBrowserSettingsEditor editor;
	private FormEditorInput input;
	//current selected browser setting
	protected BrowserSettingDefinition currBDefn = null;
	private GuiDataModifyListener textLNR;
	private WebConfigUtils.StringComparator strComp;

	/**
	 * The constructor.
	 */
	public BrowserSettingsListProperties(FormEditor editor) {
		super(editor, "browserSettings", WebConfigPlugin.getResourceString("mstrWeb.4100"));
		this.editor = (SimpleBrowserSettingsEditor)editor;
		textLNR = new GuiDataModifyListener(this.editor);
		input = (FormEditorInput)getEditor().getEditorInput();
		// The page edits a clone, so changes stay out of the tree object's list until
		// saveConfigElement installs them.
		this.bsettingsList = (BrowserSettingDefinitionList)((BrowserSettingsTreeObject)input.getMstrObject()).getBSettingList().clone();
		strComp = new WebConfigUtils.StringComparator(true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4099"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		pageTitleText = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4101"), 1, 2, 7);
		createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4100"));
		
		fillNameCombo();
	}

	/**
	 * Creates the page content of the header section.
	 */
	private void createSettingSection(final ScrolledForm form, FormToolkit toolkit, String title) {
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);

		pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4102"), 3);

		sizeNameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4103"), 3, 1, 7, 100);
		elementTable = FormGuiToolkit.createTable(toolkit, client, 0, false, false, 1, 2, 20, 100, 100);
		FormGuiToolkit.createTableColumn(elementTable, "", 80);
		elementTable.addSelectionListener(listListener);	
		settingDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 20, 100);
		settingDesc = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
		settingValueLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 20, 100);
		settingValue = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
		Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
		Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 20, 50);
		add.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
 				BrowserSettingDefinition newBDefn = new BrowserSettingDefinition();
 				// A null name means no new setting is wanted, so nothing is added or marked dirty.
 				String newName = getNameForNewSetting(bsettingsList, false);
 				if(newName == null) return;
 				newBDefn.setName(newName);
 				bsettingsList.put(newBDefn.getName(), newBDefn);
 				
				TableItem item;
				//insert in corresponding position to keep sorted table
				BrowserSettingDefinitionList sortedBrowserSettingsList = (BrowserSettingDefinitionList) bsettingsList.clone();
				sortedBrowserSettingsList.sort(strComp);
				int pos =  sortedBrowserSettingsList.getList().indexOf(newBDefn.getName());
  			    item = new TableItem(elementTable, SWT.NONE, pos);
  			    item.setText(newBDefn.getName());
  			    
  			    // updateElementGUI first writes the fields back into the previously selected
  			    // setting and then loads the new one.
  			    elementTable.select(elementTable.indexOf(item));
  			    updateElementGUI(elementTable.getSelection()[0].getText(0));

  			    editor.setDirty(true);
				
 			}
 		});
		Button del= FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
		del.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				
 				// With no row selected (or an empty table) there is nothing to delete.
 				if(elementTable.getSelectionCount() == 0) return;//no selection
 				//remove from list
 				BrowserSettingDefinition bDefn =  bsettingsList.getBrowserSettingDefinition(elementTable.getSelection()[0].getText());
				bsettingsList.remove(bDefn.getName());
				//remove from gui
				int index = elementTable.indexOf(elementTable.getSelection()[0]);
				elementTable.remove(index);
				if(elementTable.getItemCount() > 0){
					// After a delete, the first row is selected so the fields always show an
					// existing setting.
					elementTable.select(0);//select first one
					updateElementGUI(elementTable.getSelection()[0].getText(0));
				}
				else
					clearGuiData();
				
				editor.setDirty(true);
 			}
 		});
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// The form is reflowed whenever the section expands or collapses, so its scroll
				// area fits the new size.
				form.reflow(false);
			}
		});
	}

	/**
	 * Fills the table with all browser settings, sorted by name.
	 */
	private void fillNameCombo() {
		// With an empty list, the table stays empty and currBDefn stays null until a setting is
		// added.
		if (bsettingsList.size() <= 0)
			return;
		
		BrowserSettingDefinition	bDefn = null;
		TableItem item;
		BrowserSettingDefinitionList sortedBrowserSettingsList = (BrowserSettingDefinitionList) bsettingsList.clone();
		sortedBrowserSettingsList.sort(strComp);
		//Fill the gui list with the elements from the list
		for (int i=0; i<sortedBrowserSettingsList.size();i++) {
			bDefn = (BrowserSettingDefinition)sortedBrowserSettingsList.get(i);
  			item = new TableItem(elementTable, SWT.NONE);
  			item.setText(bDefn.getName());
		}
		//select first element and show settings
		if(elementTable.getItemCount() > 0){
			elementTable.select(0);//select first one
			updateElementGUI(elementTable.getItem(0).getText(0));
		}
	}
	
	
	/**
	 * Updates the values in the GUI page when the GUI setting selection
	 * changes.
	 *
	 * @param settingName Name of the browser setting
	 */
	@Override
	public void updateElementGUI(String settingName) {
		
		// textLNR is detached so the setText calls below are not seen by it; only later typing
		// reaches it.
		settingValue.removeModifyListener(textLNR);
		settingDesc.removeModifyListener(textLNR);
		//save current record (in internal form)
		updateCurrentBSetting();
		//get new record
		BrowserSettingDefinition bDefn = bsettingsList.getBrowserSettingDefinition(settingName);
		currBDefn = bDefn;
		//update GUI with the setting fetched
		settingValue.setText((bDefn.getValue() != null) ? bDefn.getValue() : "");
		settingDesc.setText((bDefn.getDescription() != null) ? bDefn.getDescription() : "");
		
		settingValue.addModifyListener(textLNR);
		settingDesc.addModifyListener(textLNR);
	}
		
	
	/**
	 * Get the current settings list.
	 */
	public BrowserSettingDefinitionList getBSettingsList () {
		return bsettingsList;
	}	
	
	/**
	 * Serialize current page info to the settings list
	 */
	public void updateCurrentBSetting() {
		// currBDefn is null until a setting is first shown, so there is nothing to write back.
		if(currBDefn != null) {
			currBDefn.setValue(settingValue.getText());
			currBDefn.setDescription(settingDesc.getText());			
		}
	}

	/**
	 * Clean the gui fields
	 */
	private void clearGuiData(){
		settingDesc.setText("");
		settingValue.setText("");
	}	

	/**
	 * Gets the name of the selected setting, or null if none is selected.
	 */
	@Override
	public String getHandle() {
		// Only the first selected row is used, since the table works with a single selection.
		TableItem[] selected = elementTable.getSelection();
		if (selected.length > 0)
    		return selected[0].getText(0);
    	
    	return null;
	}
	
	
	/**
	 * Save configuration list to catalog
	 */
	@Override
	public void saveConfigElement() {
		// Order: back up the catalog list, flush the fields, install a clone, point the tree
		// object at the catalog copy, refresh, then persist. The clone keeps later page edits out
		// of the catalog until the next save.
		try{
			
			//backup current list in case saving fails
			currentBrowserSettingList = WebConfigCatalog.getCatalog().getPageManager().getBrowserSettingDefinitionList();
			
			//serialize GUI to data object
			updateCurrentBSetting();

			//Set to the object in the catalog - not persistent
			WebConfigCatalog.getCatalog().getPageManager().setBrowserSettingDefinitionList((BrowserSettingDefinitionList)getBSettingsList().clone());				
			//update editor input object
			((BrowserSettingsTreeObject)input.getMstrObject()).setBSettingList(WebConfigCatalog.getCatalog().getPageManager().getBrowserSettingDefinitionList());				
			MainView.refresh();

			//save persistent
			WebConfigCatalog.getCatalog().savePageConfig();			
		}
		catch (Exception ex){
			//saving failed. Restore the catalog with the backed up list and display error message
			WebConfigCatalog.getCatalog().getPageManager().setBrowserSettingDefinitionList(currentBrowserSettingList);				
			((BrowserSettingsTreeObject)input.getMstrObject()).setBSettingList(WebConfigCatalog.getCatalog().getPageManager().getBrowserSettingDefinitionList());				
			MainView.refresh();
			this.editor.setDirty(true);
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().
					getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4107"));
			ex.printStackTrace();
			return;
		}
		// This is reached only when savePageConfig completed without an exception.
		this.editor.setDirty(false);
	}	
}
