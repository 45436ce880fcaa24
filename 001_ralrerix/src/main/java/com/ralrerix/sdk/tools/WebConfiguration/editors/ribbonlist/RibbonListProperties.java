/*
 * Shows and edits one ribbon list from the editor's input: the list name (read only), its target
 * path, its selected preference name and the display order of its ribbons. createFormContent
 * builds the widgets, then fills the text fields and the ribbon table from the shared model. The
 * up and down buttons only reorder table rows and mark the editor dirty. saveConfigElement copies
 * changed text and the table order back into the model, then saves the catalog only if something
 * changed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.ribbonlist;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonListTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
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

/**
 * This class represents the properties page for object ribbon list.
 */
public class RibbonListProperties extends GenericFormPage {

    private Text nameText;
    private Text targetPathText;
    private Text preferenceText;
    private Table ribbonTable; //The table that displays the ribbonInfo list.
    /**
     * Ribbon list model taken from the editor input; it is read when the page is filled and
     * written by saveConfigElement.
     */
    private RibbonList rList;
    private SimpleRibbonListEditor editor;
    private GuiDataModifyListener textListener;

    private Button shortcutUp;
    private Button shortcutDown;

    /**
     * Instantiates a new Ribbon List Properties object.
     * @param editor The ribbon list editor that owns this page.
     */
    public RibbonListProperties(FormEditor editor) {
        super(editor, "ribbonList", WebConfigPlugin.getResourceString("mstrWeb.6439"));
        // The cast requires the owning editor to be a SimpleRibbonListEditor; the text listener is
        // bound to it.
        this.editor = (SimpleRibbonListEditor)editor;
    	textListener = new GuiDataModifyListener(this.editor);

        // The editor input must wrap a RibbonListTreeObject, or this cast fails while the page is
        // being built.
        rList = ((RibbonListTreeObject) ((FormEditorInput)editor.getEditorInput()).getMstrObject()).getRibbonList();
    }
    
    /**
     * Gets handle.
     * @return null.
     */
    public String getHandle() {
    	return null;
    }

    /**
     * Persists in the data model the values set in the properties GUI elements.
     */
    public void saveConfigElement() {
        // Each value is written, and a save requested, only when WebConfigUtils reports a
        // difference from the trimmed text in the field.
        boolean needsSaving = false;
        if(WebConfigUtils.isModified(rList.getSelectedPreferenceName(),preferenceText.getText().trim())) {            
            rList.setSelectedPreferenceName(preferenceText.getText().trim());
            needsSaving = true;
        }
        if(WebConfigUtils.isModified(rList.getTargetPath(),  targetPathText.getText().trim())) {
            rList.setTargetPath( targetPathText.getText().trim());
            needsSaving = true;
        }

        if(isRibbonOrderChanged()) {
            // Each row's position in the table becomes its ribbon's position: rows [B, A] give B
            // position 0 and A position 1. Ribbons are looked up by the key stored as row data in
            // updateRibbonInfoTable.
            for(int i=0;i<ribbonTable.getItemCount();i++) {
                ((RibbonInfo)rList.getElement((String)ribbonTable.getItem(i).getData())).setPosition(i);
            }
            needsSaving = true;
        }
        
        // The catalog is written only when a value changed, but the dirty flag is cleared either
        // way.
        if (needsSaving) WebConfigCatalog.getCatalog().savePageConfig();
        this.editor.setDirty(false); 
    }   
 
    /**
     * Updates the properties GUI elements to reflect changed values in the data model.
     * @param handle The web application handle.
     */
    public void updateElementGUI(String handle) {    
    }

    /**
     * Creates the GUI of this page.
     * @param managedForm The GUI form. 
     */
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit(); 
        
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6439"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); 
        GridLayout layout = new GridLayout();
        layout.numColumns =  1;       
        form.getBody().setLayout(layout);
        
        Label pageTitleText = toolkit.createLabel(form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6440"));
        GridData gd = new GridData();
        gd.horizontalIndent = 7;
        gd.horizontalSpan = 1;
        gd.verticalSpan = 2;
        pageTitleText.setLayoutData(gd);
        
        // The section must exist before the two fill calls below, because they write into its
        // widgets.
        createRibbonListSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6439"));
        
        fillGuiElementData();
        updateRibbonInfoTable();
    }
    
    /**
     * Creates the section with the GUI elements of ribbon list properties page.
     */
    private void createRibbonListSection(final ScrolledForm form, FormToolkit toolkit, String title) {
        // The section can be collapsed, and its expansion listener reflows the scrolled form so it
        // resizes.
        Section section = toolkit.createSection(form.getBody(),  ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        GridData gd = new GridData();

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 1, 10);            
        
        Composite fieldsClient = FormGuiToolkit.createComposite(toolkit, client, 2, 10, 10); 
        FormGuiToolkit.createLabel(fieldsClient, WebConfigPlugin.getResourceString("mstrWeb.2211"),1,1,5);
        nameText = FormGuiToolkit.createText(fieldsClient, "", 1, 1, 5, 200);
        FormGuiToolkit.createLabel(fieldsClient, WebConfigPlugin.getResourceString("mstrWeb.6567"),1,1,5);
        targetPathText = FormGuiToolkit.createText(fieldsClient, "", 1, 1, 5, 200);
        FormGuiToolkit.createLabel(fieldsClient, WebConfigPlugin.getResourceString("mstrWeb.6441"),1,1,5);
        preferenceText = FormGuiToolkit.createText(fieldsClient, "", 1, 1, 5, 200);
        
        FormGuiToolkit.createLabel(client, "", 2, 1, 5);
        FormGuiToolkit.createLabel(toolkit,client, WebConfigPlugin.getResourceString("mstrWeb.6442"),2,1,5);    
        // The table has no multi-selection style, so the button handlers can treat
        // getSelection()[0] as the row at getSelectionIndex().
        ribbonTable = FormGuiToolkit.createTable(toolkit,client, SWT.FULL_SELECTION | SWT.V_SCROLL,    
                                              true, false, 1, 1, 7, 400, 150);        
        FormGuiToolkit.createTableColumn(ribbonTable,WebConfigPlugin.getResourceString("mstrWeb.6443"), 415); 
        
        Composite styleButtonComposite = FormGuiToolkit.createComposite(toolkit,client,1,5,1); 

        shortcutUp = FormGuiToolkit.createButton(toolkit, styleButtonComposite,"", 1, 1,1,SWT.DEFAULT);
        shortcutDown = FormGuiToolkit.createButton(toolkit, styleButtonComposite,"", 1, 1,1,SWT.DEFAULT);
        

        shortcutUp.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
        shortcutDown.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
        
      shortcutUp.addSelectionListener(new SelectionAdapter() { 
          public void widgetSelected(SelectionEvent e) 
          {          	  
        	  // The handler does nothing when there are fewer than two rows, no selection, or the
        	  // first row is selected.
        	  if (ribbonTable.getItemCount() <= 1) return;
        	  
        	  int index = ribbonTable.getSelectionIndex();
        	  if (index <= 0) return;
              TableItem oldItem = ribbonTable.getSelection()[0];
              String text = oldItem.getText();
              Object data = oldItem.getData();
              
              // A row is moved by removing it and creating a new item one slot higher, copying its
              // text and key. For rows [A, B, C] with C selected (index 2), C is removed and
              // re-inserted at 1, giving [A, C, B], and C stays selected.
              ribbonTable.remove(index);
              TableItem item = new TableItem(ribbonTable, SWT.NONE, index-1);
              item.setText(text);
              item.setData(data);
              if(item != null){
                  ribbonTable.select(ribbonTable.indexOf(item));
              }
              // Only the table changes here; the model gets the new order when saveConfigElement
              // runs.
              editor.setDirty(true);
          }
        });
        
      shortcutDown.addSelectionListener(new SelectionAdapter() { 
          public void widgetSelected(SelectionEvent e) 
          {                  
    	      if (ribbonTable.getItemCount() <= 1) return;
    	      
    	      int index = ribbonTable.getSelectionIndex();
    	      // The handler stops when nothing is selected or the last row is selected, because
    	      // the last row has no slot below it.
    	      if (index < 0 || index >= ribbonTable.getItemCount() -1)
    	    	  return;
      		  TableItem oldItem = ribbonTable.getSelection()[0];
      		  String text = oldItem.getText();
      		  Object data = oldItem.getData();
      		  
      		  // The row is re-inserted at index+1 after removal, so with [A, B, C] and A selected
      		  // the table becomes [B, A, C].
      		  ribbonTable.remove(index);
      		  TableItem item = new TableItem(ribbonTable, SWT.NONE, index+1);
      		  item.setText(text);
      		  item.setData(data);
      		  if(item != null){
      			  ribbonTable.select(ribbonTable.indexOf(item));
      		  }
      		  editor.setDirty(true);
          }
        });
      
        toolkit.paintBordersFor(client);
                
        section.setText(title);
        section.setClient(client);
        section.setExpanded(true);                       
        // The form has to reflow after the section expands or collapses so the scrolled area
        // matches its new size.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
            
        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);                               
    }
    
    /**
     * Fills the ribbon table with the ribbons of the underlying ribbon list.
     */
    public void updateRibbonInfoTable() {
        // The table is rebuilt from scratch in model order, so any unsaved reordering is
        // discarded.
        ribbonTable.removeAll();
        for ( int i = 0; i < rList.size(); i++ ) {
            RibbonInfo ribbonInfo = (RibbonInfo)rList.get(i);
            TableItem item = new TableItem(ribbonTable, SWT.NONE);
            String[] descName;
            String descId = ribbonInfo.getDescriptorId();
            // The label comes from the ribbon's name plus a descriptor. A descriptor ID is looked
            // up as a resource string. With no ID, the raw descriptor is used. Name "Home" with
            // descriptor "Main" shows as "Home (Main )". If the lookup or the descriptor is empty,
            // only the name is shown.
            if ( StringUtils.isNotEmpty(descId) ) {
                String descriptor = WebConfigPlugin.getResourceString(descId); 
                if ( StringUtils.isNotEmpty(descriptor) ) {
                    descName = new String[] { ribbonInfo.getName() + " (" + descriptor + " )"};
                    
                } else {                    
                    descName = new String[] { ribbonInfo.getName()};
                }
            } else if ( StringUtils.isEmpty(ribbonInfo.getDescriptor()) ) {
                descName = new String[] { ribbonInfo.getName()};
            } else {
                descName = new String[] { ribbonInfo.getName() + " (" + ribbonInfo.getDescriptor() + " )"};                
            }
            
            item.setText(descName);                      
            // The row stores the ribbon's key, which saveConfigElement uses to find the ribbon
            // again.
            item.setData(ribbonInfo.getKey());
            
        }
        // The first row is selected when the list is not empty, so the up and down buttons have a
        // target at once.
        if ( rList.size() > 0 ) {
            ribbonTable.setSelection(0);
        }
    }    
                          
    /**
     * Fills GUI elements with the data from the underlying object
     */
    private void fillGuiElementData() {
        // Null model values are shown as empty text.
        nameText.setText(rList.getName() != null ? rList.getName() : "");
        nameText.setEnabled(false);
        targetPathText.setText(rList.getTargetPath() != null ? rList.getTargetPath() : "");      
        // Listeners are attached only after setText, so filling the fields does not pass their
        // initial values to the dirty listener. The name field gets no listener because it is
        // disabled.
        targetPathText.addModifyListener(textListener);
        preferenceText.setText(rList.getSelectedPreferenceName() != null ? rList.getSelectedPreferenceName() : "");
        preferenceText.addModifyListener(textListener);
        // Gives the disabled name field the same background as the editable fields.
        nameText.setBackground(preferenceText.getBackground());
    }

    private boolean isRibbonOrderChanged() {
    	boolean orderChanged = false;

    	// A different row count counts as a change right away.
    	if(rList.size() != ribbonTable.getItemCount()) {
    		return true;
    	}
    	// Each model entry's name is compared with the key stored in the table row at the same
    	// index. Any mismatch reports the order as changed.
    	for(int i=0;i<rList.size();i++) {
    		RibbonInfo ribbon = ((RibbonInfo)rList.get(i));
    		if(!ribbon.getName().equals(ribbonTable.getItem(i).getData()))
    		{
    			orderChanged = true;
    		}
    	}
    	return orderChanged;
    }    
}
