/*
 * Lets the user create or edit one style map condition by picking a mapper definition, a target
 * style and an additional-data string. A non-null condition passed to the constructor puts the
 * page in edit mode, where the fields start with that condition's values. createControl builds the
 * widgets, then initialize collects the keys of the conditions already in the given table and
 * fills the combos, and dialogChanged validates. dialogChanged runs again on every edit and marks
 * the page complete only when all three fields are set and the mapper/data key doesn't clash with
 * another row. The browse button can also register a new mapper definition in the catalog for a
 * chosen Java class. getStyleMapCondition builds a fresh condition from the current field values.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ConfirmAddDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.MapperDefnImpl;
import com.ralrerix.web.transform.MapperDefnsImpl;
import com.ralrerix.web.transform.StyleMapConditionImpl;
import com.ralrerix.web.transform.Styles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

public class CreateEditMapConditionPage extends NewWizardTemplatePage 
{
	/**
	 * Condition being edited, or null when creating; getKey, getMapper, getToStyle and
	 * getAdditionalData are read from it only in edit mode.
	 */
	private StyleMapConditionImpl mapCondition;
	/**
	 * Table of the conditions already defined; each item's data must be a StyleMapConditionImpl,
	 * because initialize casts it to read its key.
	 */
	private Table mapTable;
	private boolean isEditMode;
	private Text addlDataText;
	/**
	 * Keys of every row in mapTable, captured once by initialize so that dialogChanged can reject
	 * duplicates.
	 */
	private ArrayList<String> existingConditions;
	private ComboAutoComplete mapperClassCombo;
	private ComboAutoComplete mapToStyleCombo;

	private IWebBrowser browser;
	
	public CreateEditMapConditionPage(String styleFrom, Table mapTable, StyleMapConditionImpl mapCondition)	{
		super("wizardpage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7119")); //$NON-NLS-1$
		
		this.mapTable = mapTable;
		this.mapCondition = mapCondition;
		
		// Edit mode is decided only here, by whether a condition was passed in.
		if (mapCondition != null) {
			isEditMode  = true;
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7120")); //$NON-NLS-1$
		}else {
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7121")); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * This method is called in order to create the content of the page, the controls 
	 * it contains
	 * 
	 */
	public void createControl(Composite parent) 
	{
		final ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

	    // Three columns: a label, an input and the browse button; rows without a button span the
	    // input across two columns.
	    Composite composite = FormGuiToolkit.createComposite(scrollComposite, 3, 9, 9);

	    FormGuiToolkit.createLabel(composite, 
				 				WebConfigPlugin.getResourceString("mstrWeb.7122"), //$NON-NLS-1$
				 				1, 1, 7);
	    
	    mapperClassCombo = FormGuiToolkit.createComboAutoComplete(composite, 
                                                                        1, 1, 5, 200, 16);

	    mapperClassCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});

	    Button picker = FormGuiToolkit.createButton(composite, 
								   WebConfigPlugin.getResourceString("mstrWeb.7123"), //$NON-NLS-1$
								   1, 1, 5, SWT.DEFAULT);
	    
	    picker.addSelectionListener(new SelectionAdapter() {
			  public void widgetSelected(SelectionEvent event) 
			  {
				  // The type dialog is limited to the class hierarchy of StyleMapper; if that type
				  // can't be found, dialog stays null and the click does nothing.
				  IType type = WebConfigUtils.getIType("com.ralrerix.web.transform.StyleMapper"); //$NON-NLS-1$
	
				  SelectionDialog dialog = null;
				  if (type != null) 
				  {
					  try 
					  {
													// A failure while building the dialog is only
													// printed, and the handler returns without changing
													// the combo.
													dialog = JavaUI.createTypeDialog(
								WebConfigPlugin.getShell(), 
							    new ProgressMonitorDialog(WebConfigPlugin.getShell()), 
			                    SearchEngine.createHierarchyScope(type),
			                    IJavaElementSearchConstants.CONSIDER_CLASSES,
											true);
					  }catch (Exception e){
						  e.printStackTrace();
						  return;
					  }
				  }

				  if (dialog == null)
					  return;
				  
				  dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7124")); //$NON-NLS-1$
				  dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

				  if (dialog.open() != Dialog.OK)				  
					  return;
				   
				  Object[] types = dialog.getResult();

				  if (types != null && types.length > 0) 
				  {
					  // Only the first selected type is used; its simple name is the default
					  // definition name.
					  String fqcn = ((IType) types[0]).getFullyQualifiedName();
					  String defName = ((IType) types[0]).getElementName();
					  
					  MapperDefnsImpl mapperDefns = WebConfigCatalog.getCatalog().getMapperDefns();
					  
					  MapperDefnImpl mapperDefn = null;
					  
					  // When an existing mapper definition already uses the chosen class, that
					  // definition's name is reused and nothing new is added.
					  for (int i = 0; i< mapperDefns.getCount(); i++) 	{
						  String checkClass = mapperDefns.getMapperDefn(i).getImplClassName();
						  if (fqcn.equals(checkClass)) 
						  {
							   mapperDefn = mapperDefns.getMapperDefn(i);
							   defName = mapperDefn.getName();
							   break;
						  }
					  }
					  
					  // if no mapper definition uses this class yet, look for a free name for it
					  if (mapperDefn == null) 
					  {
						  // Finds a free name by adding or bumping a "(n)" suffix, e.g. "MyMapper"
						  // taken becomes "MyMapper(1)", and if that is taken too the "(1)" is
						  // replaced to give "MyMapper(2)". The loop also stops early when a
						  // same-named definition already points at this class, so that one is
						  // selected instead.
						  mapperDefn = mapperDefns.getMapperDefn(defName);
						  int count = 1;
						  // ensure the new mapper definition name is unique
						  while (mapperDefn != null) 
						  {
							  if (defName.contains("(" + count + ")")) //$NON-NLS-1$ //$NON-NLS-2$
								  defName = defName.replace("(" + count + ")", "(" + ++count + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							  else
								  defName = defName + "(" + count + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
												  
							  mapperDefn = mapperDefns.getMapperDefn(defName);
		
							  if (mapperDefn != null && fqcn.equals(mapperDefn.getImplClassName()))
								  break;
						  }
					  }
					  
					  // Still null means the name is free and no definition uses the class; the
					  // user must confirm before the catalog is changed.
					  if (mapperDefn == null) 
					  {
						  ConfirmAddDialog addDialog = new ConfirmAddDialog(WebConfigPlugin.getShell(), 
						  		WebConfigPlugin.getResourceString("mstrWeb.7125") + //$NON-NLS-1$
						  		"\n" + WebConfigPlugin.getResourceString("mstrWeb.6270")); //$NON-NLS-1$ //$NON-NLS-2$
						  if (addDialog.open() != IDialogConstants.OK_ID)
							  return;

						  // A definition found after restore keeps its name but gets the chosen
						  // class; otherwise a new definition is built and flagged as customized.
						  mapperDefns.restore(defName);
						  mapperDefn = mapperDefns.getMapperDefn(defName);
						  
						  if (mapperDefn == null)
						  {
							mapperDefn = new MapperDefnImpl();
							mapperDefn.setName(defName);
							mapperDefn.setImplClassName(fqcn);
							mapperDefn.setCustomized(true);
						  }
						  else
							  mapperDefn.setImplClassName(fqcn);
					   
						  // Stores the definition in the catalog and adds its name to the combo so
						  // it can be selected at once.
						  mapperDefns.put(mapperDefn);
						  mapperClassCombo.add(defName);
						  mapperClassCombo.selectItem(defName);
					  }
					  else 
					  {
						  mapperClassCombo.selectItem(defName);
					  }
				  }
			  }
		});
	    
	    
	    FormGuiToolkit.createLabel(composite, 
 				 				WebConfigPlugin.getResourceString("mstrWeb.7126"), //$NON-NLS-1$
 				 				1, 1, 7);
	    
	    mapToStyleCombo = FormGuiToolkit.createComboAutoComplete(composite,  
                2, 1, 5, 200, 16);
	    
	    mapToStyleCombo.addModifyListener(new ModifyListener() {
		public void modifyText(ModifyEvent e)
		{
			dialogChanged();
		}
	});
	    
	    FormGuiToolkit.createLabel(composite, 
 				 				WebConfigPlugin.getResourceString("mstrWeb.7127"), //$NON-NLS-1$
 				 				1, 1, 7);
	    
	    addlDataText = FormGuiToolkit.createText(composite, "", 1, 1, 5, 215); //$NON-NLS-1$
	    addlDataText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});

	    // Must run after every widget exists, since initialize fills both combos and the text
	    // field; dialogChanged then sets the page's first status and completeness.
	    initialize();
	    dialogChanged();
	    
	    scrollComposite.setContent(composite);
	    // The minimum size is the content's preferred size, so the scrolled composite shows scroll
	    // bars instead of squeezing the fields.
	    scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    
		setControl(scrollComposite);
	}
	
	/**
	 * Mapper names are sorted alphabetically; in edit mode the condition's current mapper is
	 * preselected.
	 */
	private void fillMapperCombo() 
	{
		MapperDefnsImpl mappers = WebConfigCatalog.getCatalog().getMapperDefns();
		
		ArrayList<String> mapperNames = new ArrayList<String>();
		for (int i=0; i<mappers.size(); i++) 
			mapperNames.add(mappers.getMapperDefn(i).getName());
		
		Collections.sort(mapperNames);
		for(String mapperName : mapperNames)
			mapperClassCombo.add(mapperName);
		
		if (isEditMode)
			mapperClassCombo.selectItem(mapCondition.getMapper());		
	}
	
	/**
	 * Styles are added in catalog order, unsorted; in edit mode the condition's target style is
	 * preselected.
	 */
	private void fillStyleCombo() 
	{
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		
		int styleCount = styles.getCount();
		for (int i=0; i<styleCount; i++)
			mapToStyleCombo.add(styles.getStyle(i).getName());
		
		if (isEditMode)
			mapToStyleCombo.selectItem(mapCondition.getToStyle());		
	}
	
	/**
	 * Gets the style map condition created from the input fields in the wizard. The style map 
	 * condition will not be compared with existing style map conditions in the mapper to make
	 * sure it is unique.
	 */
	public StyleMapConditionImpl getStyleMapCondition()
	{
		// Returns a new object on each call and does not check for duplicates; only the additional
		// data is trimmed, matching the trim used when dialogChanged builds its key.
		StyleMapConditionImpl newMapConditionImpl = new StyleMapConditionImpl();
		newMapConditionImpl.setToStyle(mapToStyleCombo.getText());
		newMapConditionImpl.setMapper(mapperClassCombo.getText());
		newMapConditionImpl.setAdditionalData(addlDataText.getText().trim());

		return newMapConditionImpl;
	
	}

	
	@Override
	public void initialize() 
	{
		// keep a list of all existing keys so we can make sure the user doesn't create
		// 2 elements with the same key
		existingConditions = new ArrayList<String>();
		// Every row is included, so in edit mode this list also holds the edited condition's own
		// key.
		for(int i=0; i<mapTable.getItemCount(); i++)
			existingConditions.add((String) ((StyleMapConditionImpl)(mapTable.getItem(i).getData())).getKey());
		
		// populate the style and mapper combo boxes
		fillStyleCombo();
		fillMapperCombo();
		
		// if we're editing an existing style map condition, fill in the addl data text
		if (isEditMode)
			addlDataText.setText(mapCondition.getAdditionalData());
		
	}
	
	
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible, true);
	}

	/**
	 * Validates the input fields of the page.
	 */
	private void dialogChanged() 
	{
		// Checks run in order and stop at the first failure, so only one message shows; a missing
		// field gives an INFORMATION message, not an error.
		if (StringUtils.isEmpty(mapperClassCombo.getText())) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7128"), IMessageProvider.INFORMATION); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}

		if (StringUtils.isEmpty(mapToStyleCombo.getText())) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7129"), IMessageProvider.INFORMATION); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		
		if (StringUtils.isEmpty(addlDataText.getText().trim())){
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7130"), IMessageProvider.INFORMATION); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		
		
		// Key is mapper name, "::" and the trimmed data, e.g. mapper "M1" with data " x " gives
		// "M1::x", and it is compared with the getKey values collected in initialize.
		String newKey = mapperClassCombo.getText() + "::" + addlDataText.getText().trim(); //$NON-NLS-1$
		
		// if the key (combo of mapper and addl data) already exists
		if (existingConditions.contains(newKey))
		{	// when editing, the condition's own key is allowed
			// A clash is reported at ERROR level, unlike the missing-field cases, and it blocks
			// completion.
			if (!isEditMode || (isEditMode && !newKey.equals(mapCondition.getKey())))
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7131"), //$NON-NLS-1$
								IMessageProvider.ERROR);
				setPageComplete(false);
				return;
			}
		}
		
		// All checks passed, so any earlier message is cleared.
		setPageComplete(true);
		updateStatus(null, IMessageProvider.INFORMATION);
	}
	
	@Override
	public void performHelp() {

		try {
			// One browser instance is created on first help request and reused afterwards.
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().
								createBrowser("myBrowser");  //$NON-NLS-1$
			
			// The help topic depends on whether a condition is being edited or created.
			if (isEditMode)
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.62"))); //$NON-NLS-1$
			else
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.61"))); //$NON-NLS-1$
		} catch (PartInitException e) {
			// Browser or URL failures are only printed; help silently doesn't open.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

}
