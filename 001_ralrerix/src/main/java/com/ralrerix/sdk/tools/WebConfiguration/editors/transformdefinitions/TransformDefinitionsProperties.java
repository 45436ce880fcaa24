/*
 * Shows the catalog's transform definitions in a two-column table of name and implementation
 * class, lets the user add, edit and delete them through a wizard, and writes the result back to
 * the catalog on save. Each row carries a definition object as its item data, so changes stay in
 * the table until saveConfigElement puts every row into the catalog and then deletes the names
 * collected in deletedTransforms. The wizard is handed this page, and the public add and update
 * methods put its results into the table. Every table change marks the owning editor dirty.
 * createFormContent must run first, since it builds the table and buttons the other methods use.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.transformdefinitions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.TransformDefinitionWizard;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;
import com.ralrerix.web.transform.TransformDefn;
import com.ralrerix.web.transform.TransformDefnImpl;
import com.ralrerix.web.transform.TransformDefnsImpl;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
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

/**
 * <p>This <code>TransformDefinitionsProperties</code> is used by the <code>SimpleTransformDefinitionsEditor </code>to display transform definitions.
 *
 */

public class TransformDefinitionsProperties extends GenericFormPage {
		
	private Table transformDefTable;
	private Button addTransformDef;	
	private Button deleteTransformDef;
	private Button editTransformDef;
	private SimpleTransformDefinitionsEditor editor;
	/**
	 * Names removed in this session; saveConfigElement deletes each one from the catalog after
	 * writing the table rows, and re-adding a name takes it back out.
	 */
	private ArrayList<String> deletedTransforms;
	/**
	 * Names added in this session and not deleted since; isTransformExist answers from this list
	 * only, not from the catalog.
	 */
	private ArrayList<String> addedTransforms;
	
	/**
	 * Constructor 
	 * @param editor editor
	 * @param title title
	 */
	public TransformDefinitionsProperties(FormEditor editor, String title) {
		super(editor, "TransformDefinitions", title); //$NON-NLS-1$
		// The cast requires the owner to be a SimpleTransformDefinitionsEditor, because later
		// methods call its setDirty.
		this.editor = (SimpleTransformDefinitionsEditor)editor;
		this.deletedTransforms = new ArrayList<String>();
		this.addedTransforms = new ArrayList<String>();
	}
	
    /**
     * Create the transform definition form content
     *
     * @param managedForm
     */
    protected void createFormContent(IManagedForm managedForm) {
    	ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6554")); //$NON-NLS-1$
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage(
				"formBg")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6555"),
				1, 2, 7);		
		
		createTransformsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6554"));
		
		// Must follow createTransformsSection, which creates the table this fills.
		fillTranformTable();
		
    }
	
	/**
	 * Fill the table with transform definition names sorted alphabetically
	 */
	private void fillTranformTable(){
		TransformDefnsImpl transformDefns = (TransformDefnsImpl)WebConfigCatalog.getCatalog().getTransformDefns();
		
		ArrayList<String> transformNameList = new ArrayList<String>();
		
		for (int i = 0; i < transformDefns.size(); i++){
			TransformDefnImpl defn = (TransformDefnImpl)transformDefns.getTransformDefn(i);
			transformNameList.add(defn.getName());
		}				
		// Names are sorted first and each definition is then looked up again by name, so rows
		// appear alphabetically whatever the catalog's index order; catalog order B, A is shown as
		// A, B.
		Collections.sort(transformNameList);
				
		for (String transformName : transformNameList){
			TransformDefnImpl defn = (TransformDefnImpl)transformDefns.getTransformDefn(transformName);					
			TableItem item = new TableItem(transformDefTable, SWT.NONE);			
			item.setText(0, transformName);
			item.setText(1, defn.getImplClassName());
			
			// The row holds the clone rather than the catalog's own object, and save writes these
			// row objects back.
			item.setData(defn.clone());
		}
	}
	
	/**
	 * Create transform definition section.
	 * @param form scrolled form
	 * @param toolkit the toolkit
	 * @param text the text
	 */
	private void createTransformsSection(final ScrolledForm form,FormToolkit toolkit,String text) {
		
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(),
				form, text);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 1,
				16, 20);	
		
		
		this.transformDefTable = FormGuiToolkit.createTable(toolkit, client, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.V_SCROLL, true, true, 1, 1, 25, 700, 325);

		FormGuiToolkit.createTableColumn(transformDefTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 250);
		FormGuiToolkit.createTableColumn(transformDefTable, WebConfigPlugin.getResourceString("mstrWeb.4280"), 450);
		
		transformDefTable.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				int index = transformDefTable.getSelectionIndex();
				// With no selection there is nothing to delete, so the button is turned off.
				if (index < 0){
					deleteTransformDef.setEnabled(false);
					return;
				}
				TransformDefnImpl transformDef = (TransformDefnImpl)transformDefTable.getItem(index).getData();
				// Only definitions reporting isCustomized can be deleted; selecting any other row
				// keeps delete disabled.
				if (transformDef != null && transformDef.isCustomized())
					deleteTransformDef.setEnabled(true);				
				else
					deleteTransformDef.setEnabled(false);				
			}
		});
		
		Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
		this.addTransformDef = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 20, 50); 
		this.addTransformDef.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				addTransformDefinition();
			}
		});
		
		this.editTransformDef = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.3272"), 1, 1, 7, 50); 
		this.editTransformDef.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				updateTransformDefinition();
			}
		});
		
		this.deleteTransformDef = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50); 
		// Starts disabled because nothing is selected when the table is first filled.
		this.deleteTransformDef.setEnabled(false);
		this.deleteTransformDef.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				deleteTransformDefinitionFromTable();
			}
		});		
		
		
		
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Re-lays out the scrolled form so the space taken by the section matches its
				// expanded or collapsed state.
				form.reflow(false);
			}
		});
	}
		
	/**
	 * Launch add transform definition wizard
	 */
	private void addTransformDefinition(){
		// Passes no definition, unlike updateTransformDefinition, which passes the selected row's
		// definition.
		TransformDefinitionWizard wizard = new TransformDefinitionWizard(this, null);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		dialog.open();		
	}
	
	/**
	 * Add a new transform definition to the table
	 * @param transformDef the transformDef to add
	 */
	public void addTransformDefinitionToTable(TransformDefn transformDef){
		TableItem item = new TableItem(transformDefTable, SWT.NONE);
		String name = transformDef.getName();
		item.setText(0, name);
		item.setText(1, transformDef.getImplClassName());
		
		item.setData(transformDef);
		// The new row is appended at the end, so the last index selects it; delete is enabled
		// because a definition added here can be removed again.
		transformDefTable.setSelection(transformDefTable.getItemCount()-1);
		transformDefTable.forceFocus();
		deleteTransformDef.setEnabled(true);
		
		// Re-adding a name deleted earlier in this session cancels the pending deletion, so save
		// will not remove it after writing it.
		if (this.deletedTransforms.contains(transformDef.getName()))
			this.deletedTransforms.remove(transformDef.getName());
		
		// Keeps each name at most once in the added list.
		if (!this.addedTransforms.contains(name))
			this.addedTransforms.add(name);
		
		editor.setDirty(true);
	}
	
	
	/**
	 * Modify transform definition 
	 */
	private void updateTransformDefinition(){		
		int index = transformDefTable.getSelectionIndex();
		if (index < 0)
			return;
		
		TransformDefnImpl transformDef = (TransformDefnImpl)transformDefTable.getItem(index).getData();
		TransformDefinitionWizard wizard = new TransformDefinitionWizard(this, transformDef);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		dialog.open();		
	}
	
	/**
	 * update transform definition in table
	 * @param transformDef the transform definition
	 */
	public void updateTransformDefinitionInTable(TransformDefnImpl transformDef){
		// Works on whatever row is currently selected, which must still be the row the edit wizard
		// was opened for. Only the implementation column and the item data change; the name column
		// is left as it was.
		int index = transformDefTable.getSelectionIndex();
		if (index < 0)
			return;
		
		TableItem item = transformDefTable.getItem(index);	
		item.setText(1, transformDef.getImplClassName());		
		item.setData(transformDef);
		
		editor.setDirty(true);
		
	}
	
	
	/**
	 * remove selected transform definition from table
	 */
	private void deleteTransformDefinitionFromTable(){
		int index = transformDefTable.getSelectionIndex();
		if (index < 0)
			return;
		// The name is read from the first column's text, not from the item data.
		String transformName = transformDefTable.getItem(index).getText(0);
		
		boolean canDelete = true;
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);		
		for (int i = 0; i < styles.getCount(); i++){
			Style style = styles.getStyle(i);			
			// If any style uses this definition, the user must confirm; answering no cancels the
			// delete. The loop stops at the first match, so the question is asked at most once.
			if (transformName.equals(style.getTransformDefn().getName())){
				canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), 
						WebConfigPlugin.getResourceString("mstrWeb.3169"), 
						WebConfigPlugin.getResourceString("mstrWeb.6556"));
							break;
			}
		}			
		
		if (!canDelete)
			return;
		
		transformDefTable.remove(index);	
		
		// Recorded so save removes it from the catalog; it is also dropped from the added list
		// because it no longer exists in this session.
		this.deletedTransforms.add(transformName);
		if (this.addedTransforms.contains(transformName))
			this.addedTransforms.remove(transformName);
		
		// Picks the row to select next: with 3 rows, deleting index 2 leaves 2 rows, and 2 <= 2
		// moves the index to 1; deleting index 0 keeps 0, which is now the following row; an empty
		// table gives -1.
		if (transformDefTable.getItemCount() == 0)
			index = -1;
		else if (transformDefTable.getItemCount() <= index)
			index -= 1;
		
		if (index >= 0){	
			transformDefTable.select(index);
			TransformDefnImpl transformDef = (TransformDefnImpl)transformDefTable.getItem(index).getData();
			// Delete is switched off only if the newly selected row is not customized; otherwise
			// it keeps its enabled state.
			if (!transformDef.isCustomized()){				
				deleteTransformDef.setEnabled(false);
			}	
		}
		else
			deleteTransformDef.setEnabled(false);	
		
		editor.setDirty(true);
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#updateElementGUI(java.lang.String)
	 */
	public void updateElementGUI(String handle) {
	}
	
	/**
	 * Get the handle
	 *  
	 * @return handle
	 */
	public String getHandle() {
		return null;
	}
	
	/**
	 * save the changes to the style catalog
	 */
	public void saveConfigElement() {
		try {
			WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
			
			TransformDefnsImpl transformList = (TransformDefnsImpl)catalog.getTransformDefns();
			
			HashList<String,TransformDefn> list = new HashList<String,TransformDefn>();			
					
			for (int i = 0; i < transformDefTable.getItemCount(); i++){
				TransformDefn defn = (TransformDefn)transformDefTable.getItem(i).getData();				
				if (!list.containsKey(defn.getName()))					
					list.add(defn.getName(), defn);
				
				// Every table row is written to the catalog's definitions, whether or not it was
				// changed.
				transformList.put(defn);
			}			
						
			// Deletions run after the puts, so any name still in deletedTransforms is removed even
			// if a row with that name was written above.
			for (String deletedTransformName : this.deletedTransforms){
				transformList.delete(deletedTransformName);
			}						
			
			MainView.refresh();
			// The catalog is written out only after the in-memory definitions are updated; success
			// clears the dirty flag.
			WebConfigCatalog.getCatalog().saveStyleCatalog();
			editor.setDirty(false);
		} catch (Exception ex){
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench()
					.getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4107")); //$NON-NLS-1$

			MainView.refresh();
			// On any failure the editor stays dirty, so the user can attempt the save again.
			editor.setDirty(true);
			// Log the error
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", ex //$NON-NLS-1$
							.getMessage(), ex));
			ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * check if the transform definition was added in this editor
	 * @param transformName transform name
	 * @return if the transform definition was added
	 */
	public boolean isTransformExist(String transformName){
			// True only for names added since this page opened and not deleted afterwards;
			// definitions already in the catalog give false.
			return this.addedTransforms.contains(transformName);		
	}
	

}
