/*
 * Edits the add-ons of one web page inside a form editor: an upper table lists the add-ons and a
 * lower table shows the properties of the selected one. The constructor clones the page's add-on
 * list, and every edit works on that copy until saveConfigElement stores a fresh clone back on the
 * page. Add-on rows carry the add-on key as data, and property rows carry the property object.
 * Changing the add-on selection runs updatePropertiesSection, which first writes the edited
 * property rows back through updateCurrentAddon and then loads the rows for the new selection.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.AddonParametersCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewAddonWizard;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.AddonInfo;
import com.ralrerix.web.app.AddonInfoList;
import com.ralrerix.web.app.EnumWebPropertySource;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class PageAddOnsProperties extends GenericFormPage {
	
	Label pageTitleLabel;

	Label tableTitleLabel;
	Label tableTitleText;
	Label tableTitleTextExtended;
	
	/**
	 * Page taken from the editor input's tree object in the constructor; it only receives add-on
	 * data when saveConfigElement runs.
	 */
	private PageInfo page;
	private FormEditorInput input;
	private SimplePageEditor editor;
	
	private Table addOnsTable;
	private Table addOnPropertiesTable;
	
	private Button styleUp;
	private Button styleDown;
	
	/**
	 * Working copy of the page's add-ons, keyed by add-on key; the tables, the wizard and the
	 * dialogs all read and change this copy, not the page.
	 */
	private AddonInfoList aInfoList;
	/**
	 * Scratch reference, overwritten while filling the list and on each properties reload.
	 */
	private AddonInfo aInfo;
	
	/**
	 * Property list of the add-on whose rows the lower table shows, or null when none is shown;
	 * while non-null, the next reload first syncs the table rows back into it.
	 */
	private WebBeanPropertyList wBeanPropertyList;
	private WebBeanProperty wBeanProperty;
	
	/**
	 * Lets the anonymous listeners hand this page to the wizard and the parameter dialog, where a
	 * bare this would mean the listener.
	 */
	private PageAddOnsProperties addonPage;
	private String[] options = new String[] { "string", "int", "boolean", "float", "double", "flag" };
	/**
	 * Holds the parameter dialog most recently opened from the properties section.
	 */
	private AddonParametersCartDialog paramCart;
	
	/**
	 * Any selection change in the add-ons table saves the shown property rows and then loads the
	 * rows of the newly selected add-on.
	 */
	public class MySelectionAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent event) {
			updatePropertiesSection();
			}
		}
	
	/**
	 * The casts need a SimplePageEditor whose input is a FormEditorInput wrapping an
	 * AdminPageTreeObject for admin pages or a PageTreeObject otherwise; any other combination
	 * throws ClassCastException.
	 */
	public PageAddOnsProperties(FormEditor editor)
	{
		super(editor, "Add-ons", WebConfigPlugin.getResourceString("mstrWeb.4276"));
		this.editor = (SimplePageEditor) editor;
		input = (FormEditorInput) getEditor().getEditorInput();
		if(((SimplePageEditor) editor).isAdminPage()){
			page = ((AdminPageTreeObject) input.getMstrObject()).getPage();
		}else{
			page = ((PageTreeObject) input.getMstrObject()).getPage();
		}
		// Cloning isolates edits, so closing without saving leaves the page's own add-on list
		// untouched.
		aInfoList = (AddonInfoList) page.getAddOns().clone();
		addonPage = this;
	}
	
	/**
	 * Both sections must be built before the two update calls, because those calls fill the tables
	 * created there; the list fill selects row 0, so the properties load then shows the first
	 * add-on.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4277"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		pageTitleLabel = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4278"), 2, 1, 7);

		form.getBody().setLayout(layout);
		
		createListSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4277"));
		createPropertiesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4276"));
		
		updateListSection();
		updatePropertiesSection();
	}

	private void createListSection(final ScrolledForm form, FormToolkit toolkit, String title)
	{
        Section section = toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        GridData gd = new GridData();
         
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 1, 10);
       
        tableTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4279"), 2);

        addOnsTable = FormGuiToolkit.createTable(client, SWT.FULL_SELECTION | SWT.V_SCROLL, true, false , 1, 1, 
				SWT.NONE, 590, 150, GridData.FILL_BOTH);
        FormGuiToolkit.createTableColumn(addOnsTable, WebConfigPlugin.getResourceString("mstrWeb.4280"), 675);
        
        // Registered before any rows exist; programmatic setSelection calls do not fire it, which
        // is why the code below calls updatePropertiesSection directly after changing the
        // selection.
        addOnsTable.addSelectionListener(new MySelectionAdapter());
        
        // Order-changing buttons
        
        Composite styleButtonComposite = FormGuiToolkit.createComposite(toolkit, client, 1, 5, 1);
        		
        styleUp = FormGuiToolkit.createButton(toolkit, styleButtonComposite, "",
				1, 1, 1, SWT.DEFAULT);
        styleDown = FormGuiToolkit.createButton(toolkit, styleButtonComposite, "",
				1, 1, 1, SWT.DEFAULT);
		
        styleUp.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
		styleDown.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
		
		styleUp.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With fewer than two rows there is nothing to swap, and index 0 (top row) or -1
				// (no selection) cannot move up.
				if(addOnsTable.getItemCount() <= 1){
					return;
				}
				int index = addOnsTable.getSelectionIndex();
				if (index <= 0) {
					return;
				}
				
				// Text and data are copied first because remove disposes the item, after which it
				// can no longer be read.
				TableItem oldItem = addOnsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				addOnsTable.remove(index);
				
				// Reinserting one slot higher moves the row: selected row 2 goes to index 1, and
				// the former row 1 shifts down to 2.
				TableItem item = new TableItem(addOnsTable, SWT.NONE, index - 1);
				item.setText(text);
				item.setData(data);
			
				if(item != null)
				addOnsTable.select(addOnsTable.indexOf(item));
				
				// Every add-on gets its current row index as its position, so the order saved with
				// the page follows the table order after the move.
				for(int i=0; i<addOnsTable.getItemCount(); i++){
					aInfoList.getAddonInfo((String)addOnsTable.getItem(i).getData()).setPosition(i);
				}
				
				editor.setDirty(true);
			}
		});
		
		styleDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(addOnsTable.getItemCount() <= 1){
					return;
				}
				int index = addOnsTable.getSelectionIndex();
				// Nothing is selected (-1) or the selection is already the last row, e.g. index 4
				// of 5 rows, so it cannot move down.
				if (index < 0 || index >= addOnsTable.getItemCount()-1){
					return;
				}
				
				TableItem oldItem = addOnsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				addOnsTable.remove(index);
				
				// Reinserting one slot lower: selected row 1 goes to index 2, and the former row 2
				// moves up to 1.
				TableItem item = new TableItem(addOnsTable, SWT.NONE, index + 1);
				item.setText(text);
				item.setData(data);
				
				if(item != null)
				addOnsTable.select(addOnsTable.indexOf(item));
		
				for(int i=0; i<addOnsTable.getItemCount(); i++){
					aInfoList.getAddonInfo((String)addOnsTable.getItem(i).getData()).setPosition(i);
				}
				
				editor.setDirty(true);
			}
		});
        
        // Add and Delete buttons
        Composite addDeleteButtonComposite = FormGuiToolkit.createComposite(toolkit, client, 2, 7, 1);
        
        Button add = FormGuiToolkit.createButton(toolkit, addDeleteButtonComposite,
				WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1,
				7, 50);
        add.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The wizard gets this page; the dialog's result is not checked here, so the page
				// itself changes nothing after the wizard closes.
				NewAddonWizard wizard = new NewAddonWizard(addonPage);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin
				.getShell(), wizard);
				dialog.open();
			}
		});
		
		Button del = FormGuiToolkit.createButton(toolkit, addDeleteButtonComposite,
				WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1,
				SWT.NONE, 50);
		
		del.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Each selected add-on is removed from the working list by its row key before the
				// rows go, since the keys are read from the items that remove disposes.
				int[] selectedIndices = addOnsTable.getSelectionIndices();
				// Ends up as the last index in the selection array and is used to pick the row
				// selected after the removal.
				int lastIndex = 0;
				if(selectedIndices.length<=0){
					return;	
				}
				
				for(int i=0; i<selectedIndices.length; i++){
					aInfoList.remove(
					addOnsTable.getItem(selectedIndices[i]).getData());
					lastIndex = selectedIndices[i];
				}
				
				// Cleared up front because the shown properties may belong to a removed add-on.
				addOnPropertiesTable.removeAll();
				addOnsTable.remove(selectedIndices);
				
				// Reselection example: deleting row 1 of 4 leaves 3 rows, and 3 > 1 selects row 1,
				// the row after the deleted one; deleting row 3 of 4 leaves 3 rows, so row 0 is
				// selected instead.
				if(addOnsTable.getItemCount()>0){
					if(addOnsTable.getItemCount()>lastIndex){
						addOnsTable.setSelection(lastIndex);
					}else{
						addOnsTable.setSelection(0);
					}
					// Clearing the list first stops updatePropertiesSection from syncing the
					// emptied properties table into the removed add-on's list before it loads the
					// new selection.
					wBeanPropertyList = null;
					updatePropertiesSection();
				} else{
					addOnPropertiesTable.removeAll();
				}
				editor.setDirty(true);
			}
		});
		
		toolkit.paintBordersFor(client);
		section.setText(title);
        section.setClient(client);
        section.setExpanded(true);
        // Reflowing lets the scrolled form resize when the section collapses or expands.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
	}
	
	/**
	 * Registers an add-on built elsewhere: it gets the next XML merge ID, goes into the working
	 * list by its key and is appended as a row.
	 */
	public void addNewAddon(AddonInfo aInfo){
				
		// The ID is computed before the put, so it is derived only from the add-ons already in the
		// list.
		String key = WebConfigUtils.getNextXMLMergeID(aInfoList);
		aInfo.setXmlMergeId(key);
		aInfoList.put(aInfo.getKey(), aInfo);

		TableItem item = new TableItem(addOnsTable, SWT.NONE);
		item.setText(new String[] { aInfo.getName() } );
		item.setData((String)aInfo.getKey());
		// Row 0 is selected, not the appended row, and the properties reload then shows the first
		// add-on; setSelection does not fire the selection listener, hence the direct call.
		addOnsTable.setSelection(0);
		updatePropertiesSection();
		
		editor.setDirty(true);
	}
	
	private void createPropertiesSection(final ScrolledForm form, final FormToolkit toolkit, String title)
	{
        Section section = toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        
        GridData gd = new GridData();
         
        final Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 1, 10);
       
        tableTitleText = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4281"), 2);
        tableTitleTextExtended = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4282"), 2);

        // Columns in order are name, type, source and value; getTableContents and
        // updateCurrentAddon read cells by these indices 0 to 3.
        addOnPropertiesTable = FormGuiToolkit.createTable(client, SWT.FULL_SELECTION | SWT.V_SCROLL, true, true , 1, 1, 
				SWT.NONE, 590, 150, GridData.FILL_BOTH);
        FormGuiToolkit.createTableColumn(addOnPropertiesTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 150);
        FormGuiToolkit.createTableColumn(addOnPropertiesTable, WebConfigPlugin.getResourceString("mstrWeb.2043"), 100);
        FormGuiToolkit.createTableColumn(addOnPropertiesTable, WebConfigPlugin.getResourceString("mstrWeb.4283"), 100);
        FormGuiToolkit.createTableColumn(addOnPropertiesTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 340);
        
        FormGuiToolkit.createLabel(toolkit, client, "", 2);
        
        // One shared TableEditor positions whichever in-place editor the latest click created over
        // the clicked cell.
        final TableEditor tEditor = new TableEditor(addOnPropertiesTable);
		tEditor.horizontalAlignment = SWT.LEFT;
		tEditor.grabHorizontal = true;
	
		// Hit test: rows are scanned from the first visible one, and each column's bounds are
		// checked against the click point to find the cell to edit.
		addOnPropertiesTable.addListener(SWT.MouseDown, new Listener(){
			public void handleEvent(Event event) {
				final int column;
				Rectangle clientArea = addOnPropertiesTable.getClientArea();
				Point pt = new Point(event.x, event.y);
				int index = addOnPropertiesTable.getTopIndex();
				while (index < addOnPropertiesTable.getItemCount()) {
					boolean visible = false;
					final TableItem item = addOnPropertiesTable.getItem(index);
					for (int i = 0; i < addOnPropertiesTable.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							column = i;
							// Clicks on name or type open no editor; these cells change only when
							// the rows are rebuilt.
							if (column == 0 || column ==1){
								// Name and Type Column can not be edited
								return;
							}else if (column == 2){
								// The source column uses a read-only combo, so only listed source
								// names can be picked.
								final CCombo combo = new CCombo(addOnPropertiesTable, SWT.READ_ONLY);
	
								if (column == 1) {
									for (int j = 0, n = options.length; j < n; j++) {
										combo.add(options[j]);
									}
								}else{
									// The choices come from the public field names of
									// EnumWebPropertySource, read by reflection.
									Class< ? > c = EnumWebPropertySource.class;
									final Field[] publicFields = c.getFields();
									for (int j = 0; j < publicFields.length; j++) {
										String fieldName = publicFields[j].getName();
										// Each name loses its first 17 characters and has the
										// first remaining character lowercased; a result equal to
										// "app" is not offered.
										String src = fieldName.substring(17);
										src = src.toLowerCase().charAt(0)+src.substring(1);
										if(!src.equals("app")){
											combo.add(src);
										}
									}
								}
								
								// Focus loss and Return copy the combo text into the cell; Escape
								// discards it. Each ends by disposing the combo, and doit = false
								// stops Return or Escape from also moving focus.
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
											case SWT.FocusOut:
												item.setText(column, combo.getText());
												combo.dispose();
												break;
											case SWT.Traverse:
												switch (e.detail) {
													case SWT.TRAVERSE_RETURN:
														item.setText(column, combo.getText());
														// FALL THROUGH
													case SWT.TRAVERSE_ESCAPE:
														combo.dispose();
														e.doit = false;
												}
												break;
											}
										}
									};
								combo.addListener(SWT.FocusOut, textListener);
								combo.addListener(SWT.Traverse, textListener);
								// The editor is placed over column i, the clicked cell, before it
								// takes the cell's current text and the focus.
								tEditor.setEditor(combo, item, i);
								combo.setText(item.getText(i));
								// Any change in the combo marks the editor dirty, even before the
								// value is committed to the cell.
								combo.addModifyListener(new ModifyListener(){
									public void modifyText(ModifyEvent e) {
										editor.setDirty(true);
									}
								});
								combo.setFocus();
							}else{
	
							// The value column uses a free-text editor with the same commit rules:
							// focus loss or Return write the cell, Escape drops the edit.
							final Text text = new Text(addOnPropertiesTable, SWT.NONE);
							Listener textListener = new Listener() {
								public void handleEvent(final Event e) {
									switch (e.type) {
										case SWT.FocusOut:
											item.setText(column, text.getText());
											text.dispose();
											break;
										case SWT.Traverse:
											switch (e.detail) {
												case SWT.TRAVERSE_RETURN:
													item.setText(column, text.getText());
													// FALL THROUGH
												case SWT.TRAVERSE_ESCAPE:
													text.dispose();
													e.doit = false;
												}
												break;
											}
										}
									};
							text.addListener(SWT.FocusOut, textListener);
							text.addListener(SWT.Traverse, textListener);
							tEditor.setEditor(text, item, i);
							text.setText(item.getText(i));
							text.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									editor.setDirty(true);
								}
							});
							// Selecting all text means typing replaces the old value rather than
							// appending to it.
							text.selectAll();
							text.setFocus();
							}
							// A hit ends the scan whether or not an editor was opened.
							return;
						}
						// A row counts as visible if any of its cells overlaps the client area.
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					// Once a row lies fully outside the client area, every later row does too, so
					// the scan stops without a hit.
					if (!visible) return;
					index++;
				}
			}
		});	
		
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		addOnPropertiesTable.setLayoutData(gd);
		
        Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6389"), 1, 1
        		, 7, 50);
        // Opens the parameter dialog for the current add-on only when the add-on list has rows;
        // nothing happens here after the dialog closes.
        add.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				if(addOnsTable.getItemCount()==0) return;
				paramCart = new AddonParametersCartDialog(client.getShell(), toolkit, addonPage);
				int result = paramCart.open();
				
				if(result != Window.OK) return;

			}
		});
		
		Button del = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1
        		, SWT.NONE, 50);
		del.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Returns when no property row is selected.
				if(addOnPropertiesTable.getSelectionIndex()<0) return;
					
				WebBeanProperty property = (WebBeanProperty)
				addOnPropertiesTable.getItem(addOnPropertiesTable.getSelectionIndex()).getData();
				
				WebBeanProperty wbProperty = null;
				
				// The stored property is matched by name against the row's data and removed from
				// the shown add-on's list by its key; only the first match is removed.
				for(int i=0; i<wBeanPropertyList.size(); i++){
					wbProperty = (WebBeanProperty) wBeanPropertyList.get(i);
					if(property.getName().equals(wbProperty.getName())){
						Object key = wBeanPropertyList.getKey(i);
						wBeanPropertyList.remove(key);
						break;
					}
				}
				
				addOnPropertiesTable.remove(addOnPropertiesTable.getSelectionIndex());				
				editor.setDirty(true);
			}
		});
        
        toolkit.paintBordersFor(client);
        section.setText(title);
        section.setClient(client);
        section.setExpanded(true);
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
	}
	
	/**
	 * Replaces every property row with the given WebBeanProperty objects, each kept as its row's
	 * data, and marks the editor dirty even when the list is empty.
	 */
	public void setPropertyTableItems(ArrayList tableItems){
		
		addOnPropertiesTable.removeAll();
		WebBeanProperty property;
		TableItem item;
		
		for(int i=0; i<tableItems.size(); i++){
			property = (WebBeanProperty)tableItems.get(i);
			
			item = new TableItem(addOnPropertiesTable, SWT.NONE);
			item.setText(new String[] { property.getName(), 
								property.getType(), 
								property.getSourceName(),
								property.getValue() } 
								);
			item.setData(property);
		}
		
		editor.setDirty(true);
	}
	
	/**
	 * Builds new WebBeanProperty objects from the cell text of each row, so changes to the
	 * returned list do not reach the row data or the add-on model.
	 */
	public ArrayList<WebBeanProperty> getTableContents(){
		
		ArrayList<WebBeanProperty> list = new ArrayList<WebBeanProperty>(); 
		TableItem item;
		WebBeanProperty wBeanProperty;
		
		for(int i=0; i<addOnPropertiesTable.getItemCount(); i++){
			wBeanProperty = new WebBeanProperty();
			
			item = addOnPropertiesTable.getItem(i);
	
			wBeanProperty.setName(item.getText(0));
			wBeanProperty.setType(item.getText(1));
			wBeanProperty.setSourceName(item.getText(2));
			wBeanProperty.setValue(item.getText(3));
			list.add(wBeanProperty);
		}
		
		return list;
	}
	
	/**
	 * Returns the display name of the first selected add-on, not its key, or null when nothing is
	 * selected.
	 */
	public String getCurrentAddon(){
		if(addOnsTable.getSelectionCount()>0){
			TableItem item = addOnsTable.getSelection()[0];
			return item.getText(0);
		}
		
		return null;
	}

	public Table getPropertyTable(){
		return addOnPropertiesTable;
	}
	
	/**
	 * Appends one row per add-on in list order without clearing first, so callers on a filled
	 * table must call removeAll before it.
	 */
	protected void updateListSection(){
		
		for(int i=0; i<aInfoList.size(); i++) { 
			aInfo = (AddonInfo) aInfoList.get(i);    
			
			TableItem item = new TableItem(addOnsTable, SWT.NONE);
		
			item.setText(new String[] { aInfo.getName() });
			item.setData(aInfo.getKey());
		}
		
		if(aInfoList.size()>0){
			addOnsTable.setSelection(0);
		}
	}
	
	/**
	 * The add-on is put into the working list even before the form exists; the table is rebuilt
	 * only once it has been created, and the rebuild selects row 0 again.
	 */
	public void updateAddonListSection(AddonInfo addOnInfo){
		
		aInfoList.put(addOnInfo);
		
		if(this.addOnsTable == null)
			return;
		
		this.addOnsTable.removeAll();
		updateListSection();
	}
	
	 /**
	  * Order matters: the edited rows must be written back into the old add-on's list before
	  * removeAll clears the table that updateCurrentAddon reads.
	  */
	 protected void updatePropertiesSection(){
	    
		if(wBeanPropertyList != null){
	    	updateCurrentAddon();
	    }

	    TableItem[] selected = addOnsTable.getSelection();
	    		
	    if(selected.length > 0){
	    	addOnPropertiesTable.removeAll();
	    	aInfo = aInfoList.getAddonInfo((String)selected[0].getData());
	    	// Reset before the null checks, so an add-on that is missing or has no property list
	    	// leaves an empty table and nothing to sync back on the next call.
	    	wBeanPropertyList = null;
	    	
	    	if(aInfo==null) return;
	    	if(aInfo.getPropertyList() == null) return;
	    	
	    	wBeanPropertyList = aInfo.getPropertyList();
	    	
	    	for(int i=0; i<wBeanPropertyList.size(); i++){ 
				wBeanProperty = (WebBeanProperty) wBeanPropertyList.get(i); 
				
				TableItem item = new TableItem(addOnPropertiesTable, SWT.NONE);
			    
				item.setText(new String[] { wBeanProperty.getName() , 
										    wBeanProperty.getType() , 
										    wBeanProperty.getSourceName(),
										    wBeanProperty.getValue() 
											});
			
				// The model object is kept as row data so the delete button can match it by name.
				item.setData(wBeanProperty);
		    }
	    }
	 }
	 
	 /**
	  * Writes the property rows back into the shown add-on's list: rows missing from the table are
	  * deleted, deleted keys that reappear are restored, new keys are added, and changed type or
	  * value is copied over.
	  */
	 protected void updateCurrentAddon(){
		 
		 if(wBeanPropertyList == null) return;
		 
		 int tableSize = addOnPropertiesTable.getItemCount();
		 
		 // Holds one property per table row, keyed by WebBeanProperty.getKey; a row repeating an
		 // earlier key is added again under that same key.
		 HashList<Object, WebBeanProperty> webBeanProperties = new HashList<Object, WebBeanProperty>();
		 WebBeanProperty webBeanProperty;
		 
		 for (int i = 0; i < tableSize; i++) {
			TableItem item = addOnPropertiesTable.getItem(i);
			webBeanProperty = new WebBeanProperty();
			// Every property built from the table is marked customized, but that flag reaches the
			// model only when the property is newly put, not when an existing entry is updated.
			webBeanProperty.setCustomized(true);
			webBeanProperty.setName(item.getText(0));
			webBeanProperty.setType(item.getText(1));
			webBeanProperty.setSourceName(item.getText(2));
			// The value is trimmed, so "  10 " in a cell is stored as "10".
			webBeanProperty.setValue(item.getText(3).trim());
			webBeanProperties.add(webBeanProperty.getKey(), webBeanProperty);
		 }

		 // The loop runs from the last index down, so an entry leaving the list cannot shift the
		 // indices still to be visited.
		 for (int i = wBeanPropertyList.size()-1; i >= 0; i--) {
			webBeanProperty = ((WebBeanProperty) wBeanPropertyList.get(i));
			if (!webBeanProperties.containsKey(webBeanProperty.getKey())) {
				wBeanPropertyList.delete(webBeanProperty.getKey());
			}
		 }

		 for (int i = 0; i < webBeanProperties.size(); i++) {
			webBeanProperty = webBeanProperties.get(i);

			// Restoring first lets a key deleted in the previous loop, or in an earlier sync, be
			// looked up and updated again instead of being added twice.
			wBeanPropertyList.restore(webBeanProperty.getKey());
			WebBeanProperty webBeanPropToUpdate = (WebBeanProperty) wBeanPropertyList.get(webBeanProperty.getKey());

			if(webBeanPropToUpdate == null){
				wBeanPropertyList.put(webBeanProperty);
			}else{
				// On an existing entry only type and value are copied; its name and source name
				// stay as they were.
				if (!webBeanPropToUpdate.getType().equals(webBeanProperty.getType())) {
					webBeanPropToUpdate.setType(webBeanProperty.getType());
				}
				if (!webBeanPropToUpdate.getValue().equals(webBeanProperty.getValue())) {
					webBeanPropToUpdate.setValue(webBeanProperty.getValue());
				}
			}
		 }
	 }
	 
	/**
	 * Returns the working list itself, not a copy, so callers that change it change what the next
	 * save stores.
	 */
	protected AddonInfoList getAddonInfoList(){
		
		return aInfoList;
	}

	@Override
	public String getHandle() {
		return null;
	}

	@Override
	public void saveConfigElement() {
		// Before the form content exists there is nothing to sync; afterwards pending table edits
		// are saved and a clone is stored, so later edits do not change the page until the next
		// save. Exceptions are printed and rethrown, so the editor's save rolls back.
		if (getManagedForm() == null) {
			return;
		} 		
		try {
			updateCurrentAddon();
			page.setAddOns(((AddonInfoList) getAddonInfoList().clone()));	
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void updateElementGUI(String value) {}

	/**
	 * Delegates to the owning editor, which decided in the constructor whether the page came from
	 * an admin tree object.
	 */
	public boolean isAdminPage() {
		return this.editor.isAdminPage();
	}
}
