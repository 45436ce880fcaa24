/*
 * Edits the properties of one shortcut list taken from the editor input's tree object. One section
 * holds text fields and a name/value attribute table for the list itself. A second, collapsible
 * section lists the list's shortcuts in order, with up and down buttons to reorder them.
 * createFormContent builds both sections, fills them from the list and only then attaches the
 * modify listener, so loading values does not pass through it. saveConfigElement copies every
 * field back, rewrites shortcut positions if they were moved, saves the catalog and refreshes the
 * main view; the editor's dirty flag tracks unsaved edits throughout.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlist;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.WebAttribute;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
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
 * Properties tab of a ShortcutList.
 */
public class ShortcutListProperties extends GenericFormPage {
	/**
	 * Input fields filled by fillGuiElementData and read back by saveConfigElement; nameText is
	 * shown but disabled.
	 */
	Text nameText;
	Text baseBeanText;
	Text descText;
	Text descIDText;
	Text enableFeatureIDText;
	Text featureIDText;
	Text numColumnsText;
	Text cssClassText;
	Text typesText;
	
	Label pageDescLabel;
	Label nameLabel;
	Label baseBeanLabel;
	Label descLabel;
	Label descIDLabel;
	Label enableFeatureIDLabel;
	Label featureIDLabel;
	Label numColumnsLabel;
	Label cssClassLabel;
	Label typesLabel;	
	Label useContainerLabel;
	Label useDefaultLabel;
	Label tableTitleLabel;
	
	/**
	 * t2 holds the list's extra attributes as name/value rows; t holds one row per shortcut, with
	 * the shortcut's key stored as the item data.
	 */
	Table t2;	
	Table t;

	CCombo useContainer;
	CCombo useDefault;
	
	private ShortcutList sList;
	private SimpleShortcutListEditor editor;
	private FormEditorInput input;
	private GuiDataModifyListener booleanLNR;		
	
	private Button shortcutUp;
	private Button shortcutDown;

	/**
	 * Set only by the up and down buttons; saveShortcutPositions writes positions back only when
	 * this is true.
	 */
	private boolean shortcutPositionsChanged;
	
	/**
	 * Casts the editor to SimpleShortcutListEditor and the input's object to
	 * ShortcutListTreeObject, so any other editor or input type fails here with a
	 * ClassCastException.
	 */
	public ShortcutListProperties(FormEditor editor) {
		super(editor, "shortcutlist", WebConfigPlugin.getResourceString("mstrWeb.4203"));
		this.editor = (SimpleShortcutListEditor) editor;
		this.booleanLNR = new GuiDataModifyListener(this.editor);
		this.input = (FormEditorInput) this.getEditor().getEditorInput();
		this.sList = ((ShortcutListTreeObject) this.input.getMstrObject()).getShortcutList();
		
		shortcutPositionsChanged = false;
	}
	    
	/**
	 * Order matters: fillGuiElementData writes into widgets made by createShortcutListSection, and
	 * updateShortcutsSection fills the table t made by createShortcutPositionSection.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4204"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));		
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		
		Label pageTitleText = toolkit.createLabel(form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4205"));
		GridData gd = new GridData();
	    gd.horizontalIndent = 7;
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 2;
	    pageTitleText.setLayoutData(gd);
	    
	    createShortcutListSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4203"));
	    createShortcutPositionSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6468"));	
	    fillGuiElementData();
	    updateShortcutsSection();
	}
		
	private void createShortcutListSection(final ScrolledForm form, FormToolkit toolkit, String title) {		
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title); 
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);
		
		pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4206"), 4);
		
		// name
		nameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 7, 100);
	    nameText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
	    // The name cannot be typed here, yet saveConfigElement still writes the field's text back
	    // as the list and tree object name.
	    nameText.setEnabled(false);
		
	    // Base Bean
	    baseBeanLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 7, 100);
	    baseBeanText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
	    // Gives the disabled name field the same background as the editable fields.
	    nameText.setBackground(baseBeanText.getBackground());
	    
	    // Description
	    descLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 7, 100);
	    descText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
	    
	    // Descriptor ID
	    descIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4130"), 1, 1, 7, 100);
	    // Spans one of the four grid columns, leaving two for the Modify button beside it.
	    descIDText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
	    
	    // A single dialog instance is created per page and reopened on every click.
	    final PropertiesDescriptorModifyDialog pModifyDialog = 
        	new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
        
	    Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, client, 
	    		WebConfigPlugin.getResourceString("mstrWeb.767"), 2, 1, 7, 50);
        
        descriptorIdModify.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int returnVal = pModifyDialog.open();
                // Only OK with a non-empty descriptor ID replaces the current text.
                if (returnVal == Window.OK) {
                    String descriptorId = pModifyDialog.getResult();
                    if (StringUtils.isNotEmpty(descriptorId)) {
                    	descIDText.setText(descriptorId);
                    }
                } 
                else {
                	return;
                } 
            }
        });
        
	    // Enable feature ID control
	    enableFeatureIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4207"), 1, 1, 7, 100);
	    enableFeatureIDText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);	    	    	    
	    
	    Button enableFeatureButton = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.767"), 2, 1, 5, 50);
	    enableFeatureButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
		    	String _result = "";
		    	// A blank field is passed to the picker as null; a null result leaves the field
		    	// unchanged.
		    	if(getEnableFeatureControlString() == null)
		     		_result = WebConfigUtils.showFeaturePicker(null);
		      	else 
		    	    _result = WebConfigUtils.showFeaturePicker(getEnableFeatureControlString());
		    	if (_result != null) {
		    		enableFeatureIDText.setText(_result);
		    	}
	      }
	    });
	    
	    // Feature control
	    featureIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4199"), 1, 1, 7, 100);
	    featureIDText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
	    //Create the Feature button
	    //Create an event listener for the Feature button
	    
	    Button featureButton = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.767"), 2, 1, 5, 50);
	    featureButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
		    	String _result = "";
		    	if(getFeatureControlString() == null)
		     		_result = WebConfigUtils.showFeaturePicker(null);
		      	else 
		    	    _result = WebConfigUtils.showFeaturePicker(getFeatureControlString());
		    	if (_result != null) {
		    		featureIDText.setText(_result);
		    	}
	      }
	    });
	    
	    // Types
	    typesLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 1, 7, 100);
	    typesText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
	    // The tooltip names which meaning goes with type value 1 and which with type value 0, both
	    // read from resources.
	    typesText.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4157") + " = 1, " + WebConfigPlugin.getResourceString("mstrWeb.3627") + " = 0");    
	    	    
	    // Additional Properties Table 	    
	    Label attrTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3581"), 4, 1 ,7);
	    // Builds a bold 10-point font from the label's current face; Font is an OS resource, so it
	    // is disposed when the label is.
	    String font = attrTitleLabel.getFont().getFontData()[0].getName();
	    final Font titleFont = new Font(null,font,10,SWT.BOLD);
	    attrTitleLabel.setFont(titleFont);                
	    attrTitleLabel.addDisposeListener(new DisposeListener() {
	    	public void widgetDisposed(DisposeEvent e) {
	    		titleFont.dispose();
	    	}
	    });
	    
	    t2 = FormGuiToolkit.createTable(toolkit, client, SWT.V_SCROLL|SWT.FULL_SELECTION,
	    		true, true, 3, 3, 7, 400, 60);
	    FormGuiToolkit.createTableColumn(t2, WebConfigPlugin.getResourceString("mstrWeb.945"), 220);
	    FormGuiToolkit.createTableColumn(t2, WebConfigPlugin.getResourceString("mstrWeb.527"), 190);		
	    
		// Both columns, name and value, can be edited in place.
		FormGuiToolkit.makeTableCellsEditable(t2, editor, 0);
		FormGuiToolkit.makeTableCellsEditable(t2, editor, 1);

	    /* Add and Delete buttons for attributes table */
	    Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 7, 50);
	    add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addPropertyToTable();
			}			
		});
	    
	    Button del = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
	    del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deletePropertyFromTable();
			}
		});
	    
		toolkit.paintBordersFor(client);
        section.setClient(client);         
	}	
	
	
	private void createShortcutPositionSection(final ScrolledForm form, FormToolkit toolkit, String title) {			
		Section section = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE);

	    section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());  
	    section.setToggleColor(toolkit.getColors().getColor(
	            "org.eclipse.ui.forms.SEPARATOR"));
	    
	    GridData gd = new GridData();	     
	    // This GridData is replaced before use when the section's layout data is set below.
	    Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 1, 10);
	    
	    tableTitleLabel = FormGuiToolkit.createLabel(toolkit, client, 
    			WebConfigPlugin.getResourceString("mstrWeb.6469"), 2);
		 
		t = FormGuiToolkit.createTable(toolkit, client, 
				SWT.FULL_SELECTION | SWT.V_SCROLL,
	    		GridData.FILL_BOTH, true, false, 1, 1, 0);
	    FormGuiToolkit.createTableColumn(t, WebConfigPlugin.getResourceString("mstrWeb.6470"), 400);
	    
	    // adding buttons in the vertical composite
		Composite styleButtonComposite = FormGuiToolkit.createComposite(toolkit, client, 1, 5, 1);
	    shortcutUp = FormGuiToolkit.createButton(toolkit, styleButtonComposite, "", 1, 1, 1, SWT.DEFAULT);
	    shortcutDown = FormGuiToolkit.createButton(toolkit, styleButtonComposite, "", 1, 1, 1, SWT.DEFAULT);
	    	
	    shortcutUp.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
	    shortcutDown.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
	    	
	    shortcutUp.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent event) {
				// Moves the selected row up by removing it and inserting a copy with the same text
				// and key one index higher, e.g. with 4 rows and row 2 selected, it becomes row 1
				// and stays selected.
				if (t.getItemCount() <= 1) return;	// don't do anything if only 1 or no item
				int index = t.getSelectionIndex();
				// getSelectionIndex gives -1 with no selection, so this also covers the
				// nothing-selected case.
				if (index <= 0) return; // can't push up first item
				
				TableItem oldItem = t.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				// remove item and add a new item above
				t.remove(index);
				TableItem item = new TableItem(t, SWT.NONE, index - 1);
				item.setText(text);
				item.setData(data);
										
				if (item != null) {
					t.select(t.indexOf(item));
				}
				
				// The move is only in the table until save, when saveShortcutPositions reads the
				// new order.
				shortcutPositionsChanged = true;
				editor.setDirty(true);	
			}
		});
	    
	    shortcutDown.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent event) {		    	
				if (t.getItemCount() <= 1) return;	// don't do anything if only 1 or no item
		    	int index = t.getSelectionIndex();
		    	// With 3 rows, row 2 is last and cannot move, while row 1 becomes row 2.
		    	if (index < 0 || index >= t.getItemCount() - 1) return;	// no selection, or can't push down last item
		    	
		    	TableItem oldItem = t.getSelection()[0];
		    	String text = oldItem.getText();
		    	Object data = oldItem.getData();
		    	
				// remove item and add a new item below
				t.remove(index);
				TableItem item = new TableItem(t, SWT.NONE, index + 1);
				item.setText(text);
				item.setData(data);
										
				if (item != null) {
					t.select(t.indexOf(item));
				}
				
				shortcutPositionsChanged = true;
				editor.setDirty(true);
		    }
	    });

		toolkit.paintBordersFor(client);
	    section.setText(title);
	    section.setClient(client);
	    section.setExpanded(true);
	    
	    // Reflows the form so the other content takes up or gives back the space when the section
	    // collapses or expands.
	    section.addExpansionListener(new ExpansionAdapter() {
	        public void expansionStateChanged(ExpansionEvent e) {
	          form.reflow(false);
	        }	        
	      });
	    gd= new GridData(GridData.FILL_BOTH);
	    section.setLayoutData(gd);
	}
	
	/**
	 * Returns the trimmed text, or null when it is empty, so the feature picker gets null instead
	 * of a blank ID.
	 */
	private String getFeatureControlString() {
		String _result = featureIDText.getText().trim();
		if(StringUtils.isEmpty(_result))
			return null;
		else
			return _result;
	}
	
	private String getEnableFeatureControlString() {
		String _result = enableFeatureIDText.getText().trim();
		if(StringUtils.isEmpty(_result))
			return null;
		else
			return _result;
	}
	
	/**
	 * Null properties are shown as empty text.
	 */
	private void fillGuiElementData() {
		nameText.setText((sList.getName() != null) ? sList.getName() : "");
		
		baseBeanText.setText((sList.getBaseBean() != null) ? sList.getBaseBean() : "");
		descText.setText((sList.getDescriptor() != null) ? sList.getDescriptor() : "");
		descIDText.setText((sList.getDescriptorID() != null) ? sList.getDescriptorID() : "");
		enableFeatureIDText.setText((sList.getEnableFeatureId() != null) ? sList.getEnableFeatureId() : "");
		featureIDText.setText((sList.getFeatureID() != null) ? sList.getFeatureID() : "");
		// Integer.toString never returns null, so the type number is always shown.
		typesText.setText(Integer.toString(sList.getType()) != null ? Integer.toString(sList.getType()) : "");

		// Set the attributes
		for (int i = 0; i < sList.getAttributeList().size(); i++) {
			WebAttribute webAttr = (WebAttribute) sList.getAttributeList().get(i);
			TableItem item = new TableItem(t2, SWT.NONE);
			item.setText(new String[] { webAttr.getName(), webAttr.getValue() });
		}
		
		// Listeners are attached after the values are set.
		nameText.addModifyListener(booleanLNR);
		baseBeanText.addModifyListener(booleanLNR);
		descText.addModifyListener(booleanLNR);
		descIDText.addModifyListener(booleanLNR);
		enableFeatureIDText.addModifyListener(booleanLNR);
		featureIDText.addModifyListener(booleanLNR);
		typesText.addModifyListener(booleanLNR);
	}
	
	/**
	 * The new row gets the same placeholder resource text for name and value; it is saved like any
	 * row unless its name is cleared.
	 */
	protected void addPropertyToTable() {
        TableItem item = new TableItem(t2, SWT.NONE);
        item.setText(new String[] { WebConfigPlugin.getResourceString("mstrWeb.4123"),
        		WebConfigPlugin.getResourceString("mstrWeb.4123") });
        editor.setDirty(true);
    }
	
	protected void deletePropertyFromTable() {
		// -1 when nothing is selected, which the check below turns into a no-op.
		int item = t2.getSelectionIndex();
		if(item >= t2.getItemCount() || item < 0) {
			return;
		}
		t2.remove(item);
		 editor.setDirty(true);
	}
	
	@Override
	public String getHandle() {
		return null;
	}

	@Override
	public void updateElementGUI(String settingName) {
	}

	@Override
	public void saveConfigElement() {
		// Any exception in this block shows an error dialog and leaves the editor dirty, so the
		// user can try again.
		try {
			sList.setBaseBean(baseBeanText.getText());
	    	sList.setDescriptor(descText.getText());
	    	sList.setDescriptorID(descIDText.getText());
	    	sList.setEnableFeatureId(enableFeatureIDText.getText());
	    	sList.setFeatureID(featureIDText.getText());
	    	// Non-numeric text such as "abc" or an empty field stores type 0.
	    	try {
	    		sList.setType(Integer.parseInt(typesText.getText()));
	    	}
    		catch(Exception ex) {
    			sList.setType(0);
    		}
	    	
	    	// save the additional properties
	    	sList.getAttributeList().clear();
			if (t2.getItemCount() > 0) {
				for (int j = 0; j < t2.getItemCount(); j++) {
					TableItem item = t2.getItem(j);
					if (!item.getText(0).trim().equalsIgnoreCase("")) {						
						WebAttribute webAttr = new WebAttribute();
						webAttr.setName(item.getText(0).trim());
						webAttr.setValue(item.getText(1).trim());
						sList.getAttributeList().put(webAttr.getKey(), webAttr);						
					}
				}
			}
	    	
	    	// The name is written both to the list and to the tree object, and the editor tab
	    	// title follows it.
	    	sList.setName(nameText.getText());
	    	input.getMstrObject().setName(nameText.getText());
	    	setPartName(sList.getName());
	    	    	
	    	// making the change live
			((ShortcutListTreeObject) this.input.getMstrObject()).setShortcutList(sList);
			saveShortcutPositions();
	    	WebConfigCatalog.getCatalog().savePageConfig();
	    	MainView.refresh();
		}
		catch(Exception ex) {
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4202"));
			this.editor.setDirty(true);
			ex.printStackTrace();
			return;
		}
        // Reached only when every step above succeeded.
        this.editor.setDirty(false);
	}
	
	/**
	 * Rebuilds t from sList in index order; a shortcut named "A" with descriptor "B" is shown as
	 * "A (B )", one with no descriptor just as "A". The key kept as item data is what
	 * saveShortcutPositions uses to find the shortcut again, and the first row is selected when
	 * there is one.
	 */
	public void updateShortcutsSection() {
	    t.removeAll();
	    for (int i = 0; i < sList.size(); i++) {
	        Shortcut shortcut = (Shortcut) sList.get(i);
	        TableItem item = new TableItem(t, SWT.NONE);
	        String descriptor = shortcut.getDescriptor();
	        String[] descName;
	        if (StringUtils.isNotEmpty(descriptor)) {
	        	descName = new String[] {shortcut.getName() + " (" + descriptor + " )"};
	        } else {
	        	descName = new String[] {shortcut.getName()};
	        }
	        item.setText(descName);
	        item.setData(shortcut.getKey());
	    }
	    if (sList.size() > 0) {
	    	t.setSelection(0);	    	
	    }		
	}
	
	/**
	 * Sets each shortcut's position to its row index, looked up by the key in the item data; rows
	 * [k2, k1] give k2 position 0 and k1 position 1. Nothing is written when the table has fewer
	 * than two rows.
	 */
	private void saveShortcutPositions() {
		if (shortcutPositionsChanged) {
			if (t.getItemCount() > 1) {
				for (int i = 0; i < t.getItemCount(); i++) {
					sList.getShortcut((String) t.getItem(i).getData()).setPosition(i);
				}
			}
		} else return;
	}
}
