/*
 * Builds one tab of the bean properties page: a four-column property table with Add and Delete
 * buttons, where clicking an editable cell drops a temporary combo or text widget over it.
 * Subclasses fill the table from a WebBeanInfo, write it back and supply the add dialog. Rows
 * carry their WebBeanProperty as item data, which getTableContents clones and overlays with the
 * edited cell text. Every edit, fill or delete marks the owning page dirty through instance.
 * createTabFolderPage must run before any table method, since it creates t.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.EnumWebPropertySource;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.WebComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;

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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class PropertiesTab {
	/**
	 * Owning bean-properties page, used to flag the editor dirty and to read the system bean name.
	 */
	PageBeanProperties instance;
	Composite tabFolderPage;
	FormToolkit toolkit;
	/**
	 * Property table, null until createTableSection runs; cells hold name, type, source name and
	 * value in that order, and every method indexes them by those positions.
	 */
	Table t;
	
	protected WebBeanPropertyList _propertyList = null;
	
	/**
	 * Type names offered by the read-only combo in column 1.
	 */
	private String[] options = new String[] {
		"string",
		"int",
		"boolean",
		"float",
		"double",
		"flag"};
	
	PropertiesTab(PageBeanProperties instance, FormToolkit toolkit) {
		this.instance = instance;
		this.toolkit = toolkit;
	}
	
	String getTabText() {
		return "";
	}
	
	/**
	 * Two equal-width columns, so the table spans both and the Add and Delete buttons sit side by
	 * side beneath it.
	 */
	Composite createTabFolderPage(final TabFolder tabFolder) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 20;
		layout.marginTop = 5;
		layout.makeColumnsEqualWidth = true;

		tabFolderPage = new Composite(tabFolder, SWT.BORDER);
		tabFolderPage.setLayout(layout);

		createTableSection(tabFolderPage);

		return tabFolderPage;
	}
	
	void createTableSection(Composite client) {
		final Shell parentShell = client.getShell();
		
		// Create a new (empty) table
		t = toolkit.createTable(client, SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
		t.setHeaderVisible(true);
		t.setLinesVisible(true);

		// Create columns for the table & Define the headings
		TableColumn column1 = new TableColumn(t, SWT.CENTER);
		column1.setText(WebConfigPlugin.getResourceString("mstrWeb.945"));
		column1.setWidth(150);
		TableColumn column2 = new TableColumn(t, SWT.CENTER);
		column2.setText(WebConfigPlugin.getResourceString("mstrWeb.2043"));
		column2.setWidth(100);
		TableColumn column3 = new TableColumn(t, SWT.CENTER);
		column3.setText(WebConfigPlugin.getResourceString("mstrWeb.4283"));
		column3.setWidth(100);
		TableColumn column4 = new TableColumn(t, SWT.CENTER);
		column4.setText(WebConfigPlugin.getResourceString("mstrWeb.527"));
		column4.setWidth(150);

		// Place an editor in the clicked cell
		final TableEditor tEditor = new TableEditor(t);
		tEditor.horizontalAlignment = SWT.LEFT;
		tEditor.grabHorizontal = true;
		
		// Capture all mouse down events on the Table
		t.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Find out which TableItem is involved
				Rectangle clientArea = t.getClientArea();
				Point pt = new Point(event.x, event.y);
				// Rows above the top index are scrolled out of view and cannot be under the click,
				// so the scan starts there.
				int index = t.getTopIndex();
				
				/* Step through the table items starting from the 
				 * topIndex until the Mouse event is within that 
				 * item of the table
				 */
				while (index < t.getItemCount()) {
					// Tracks whether any cell of this row shows within the client area; the first
					// fully hidden row ends the scan, since no lower row can have been clicked.
					boolean visible = false;
					final TableItem item = t.getItem(index);
					for (int i = 0; i < t.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {

							final int column = i;
							// column 0 is not editable
							switch (column) {

							// Clicking a name opens no editor; the column loop goes on, finds no
							// other cell holding the point, and the scan moves to the next row.
							case 0:
								break;

							// "DataType" and "SourceName" are chosen from a
							// read-only combo box.
							case 1:
							case 2:							
							{
								// A new read-only combo per click, so only a listed value can be
								// picked.
								final CCombo combo = new CCombo(t, SWT.READ_ONLY);
								if (column == 1) {
									int n = options.length;
									for (int j=0; j < n; j++) {
										combo.add(options[j]);
									}
								}
								else {
									Class<EnumWebPropertySource> c = EnumWebPropertySource.class;
									Field[] publicFields = c.getFields();
									for (int j=0; j < publicFields.length; j++) {
										String fieldName = publicFields[j].getName();
										// strip the common field name prefix
										String src = fieldName.substring(17);
										src = src.toLowerCase().charAt(0) + src.substring(1);
										// The default and app sources are never offered.
										if (!src.equals("default") && !src.equals("app")) {
											combo.add(src);
										}
									}
								}
									
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
										// Losing focus commits the choice, just as Return does.
										case SWT.FocusOut:
											// Set the text of the TableItem to what the user entered
											item.setText(column, combo.getText());
											combo.dispose();
											break;
										case SWT.Traverse:
											switch (e.detail) {
											case SWT.TRAVERSE_RETURN:
												// Set the text of the TableItem to what the user entered
												item.setText(column, combo.getText());
												// Fall through
											case SWT.TRAVERSE_ESCAPE:
												// Escape drops the widget without writing; clearing
												// doit cancels the traversal so focus does not jump
												// to another control.
												combo.dispose();
												e.doit = false;
											}
											break;
										}
									}
								};
								combo.addListener(SWT.FocusOut, textListener);
								combo.addListener(SWT.Traverse, textListener);
								tEditor.setEditor(combo, item, i);
								// Filled before the modify listener is added, so showing the
								// current value does not mark the editor dirty.
								combo.setText(item.getText(i));
								combo.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent e) {
										instance.setEditorDirty(true);
									}
								});
								combo.setFocus();
								// Returning ends the scan once the clicked cell has its editor.
								return;
							}
							// For all other columns
							default:
							{
								// Free-text editor for the value column and any column past the
								// combo ones.
								final Text text = new Text(t, SWT.NONE);
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
										case SWT.FocusOut:
											// Set the text of the TableItem to what the user entered
											item.setText(column, text.getText());
											text.dispose();
											break;
										case SWT.Traverse:
											switch (e.detail) {
											case SWT.TRAVERSE_RETURN:
												// Set the text of the TableItem to what the user entered
												item.setText(column, text.getText());
												// Fall through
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
								// Transfer the TableItem content to the text widget
								text.setText(item.getText(i));
								// Add a modify listener. This allows us to check for dirty field
								text.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent e) {
										instance.setEditorDirty(true);
									}
								});
								// Whole text is selected so typing replaces the old value.
								text.selectAll();
								text.setFocus();
								return;
							}
							}
						} else if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					// No cell of this row reaches the visible area, so the click lies in no row
					// and nothing is edited.
					if (!visible)
						return;
					index++;
				}
			}
		});

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 100;
		gd.heightHint = 200;
		// Spans both layout columns; the two buttons below then take one column each.
		gd.horizontalSpan = 2;
		t.setLayoutData(gd);
		
		
		Button addProperty = toolkit.createButton(client, WebConfigPlugin.getResourceString("mstrWeb.4105"), SWT.PUSH);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);    
		gd.horizontalSpan = 1;
		gd.widthHint = 50;
		
		addProperty.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opening the add dialog is left to the subclass.
				addPropertyToTable(parentShell, toolkit);
			}
		});		
		addProperty.setLayoutData(gd);
		
		Button deleteProperty = toolkit.createButton(client, WebConfigPlugin.getResourceString("mstrWeb.629"), SWT.PUSH);
		gd = new GridData();    
		gd.horizontalSpan = 1;
		deleteProperty.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deletePropertyFromTable();
			}
		});
		gd.widthHint = 50;
		deleteProperty.setLayoutData(gd);
	}
	abstract void updateTableData(WebBeanInfo wbInfo);
	abstract void updateBeanWithCurrentTableData(WebBeanInfo wbInfo);
	abstract void addPropertyToTable(Shell parentShell, FormToolkit toolkit);
	
	/**
	 * Replaces every row with the given properties, keeping each one as its row's data for later
	 * cloning; marks the page dirty even when the list is empty.
	 */
	public void setPropertyTableItems(ArrayList<WebBeanProperty> tableItems) {
		t.removeAll();
		for (int i = 0; i < tableItems.size(); i++) {
			WebBeanProperty property = tableItems.get(i);
			TableItem item = new TableItem(t, SWT.NONE);
			item.setText(new String[] { property.getName(), property.getType(), property.getSourceName(), property.getValue()});
			item.setData(property);
		}
		instance.setEditorDirty(true);
	}
	
	/**
	 * Resolves the configured system bean to the class name of a bean built by the factory; if
	 * building it throws, the plain bean name is returned instead.
	 */
	public String getBeanClass() {
		String beanName = instance.getSystemBean();
		try {
			WebComponent wc = BeanFactory.getInstance().newBean(beanName);
			beanName = wc.getClass().getName();
		} catch (Exception e) { }
		return beanName;
	}
	
	protected void deletePropertyFromTable() {
		// getSelectionIndex is -1 with nothing selected, so the button does nothing then.
		if (t.getSelectionIndex() >= 0){
			t.remove(t.getSelectionIndex());
			instance.setEditorDirty(true);
		}
	}
	
	/**
	 * Clones each row's stored property and overlays type, source and value from the cells; the
	 * name stays as stored, since column 0 has no editor. Each row's data must be a
	 * WebBeanProperty, as the fill methods set it.
	 */
	public ArrayList<WebBeanProperty> getTableContents() {
		ArrayList<WebBeanProperty> list = new ArrayList<WebBeanProperty>();
		WebBeanProperty wBeanProperty;
		for (int i = 0; i < t.getItemCount(); i++) {
			TableItem item = t.getItem(i);
			wBeanProperty = (WebBeanProperty)((WebBeanProperty) item.getData()).clone();
			wBeanProperty.setType(item.getText(1));
			wBeanProperty.setSourceName(item.getText(2));
			wBeanProperty.setValue(item.getText(3));
			list.add(wBeanProperty);
		}
		return list;
	}
}
