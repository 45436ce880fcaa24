/*
 * Builds a form editor page that edits folder links grouped by project: a project table, and for
 * the selected project a read-only default flag, a table of its folder links and detail fields for
 * the selected link. The page works on a clone of the context info taken from the editor input,
 * and the add and delete buttons on either table change that clone and mark the editor dirty.
 * Edits typed into the detail fields reach the current link object only when the selection moves
 * or updateCurrentProjectInfo is called. For that write-back to be right, currPInfo and currFLink
 * must name the objects the fields were filled from. One shared modify listener is detached while
 * code fills the fields, so that loading a link does not count as an edit.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.folderlinks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementProjectDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewFolderLinkDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.ContextTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.FolderLink;
import com.ralrerix.web.app.ProjectInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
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

public class FolderLinksListProperties extends GenericFormPage {

	Label pageDescLabel;
	Label projectIDLabel;
	Label defaultProjLabel;
	Label pageTitleLabel;
	Label projectNameLabel;
	Text projectNameText;
	Text sysFolderIdText;

	Text descText;
	Text descIDText;
	Text featureText;
	Text projectIdText;
	private Table folderLinksTable;
	private CCombo defaultProjCombo;
	private CCombo rootFolderCombo;
	private Button projectDelete;

	//data storage object for the entire page
	private ContextInfo cInfo;

	//currently selected project info
	private ProjectInfo currPInfo = null;

	/**
	 * Link whose values the detail fields show, and the object updateCurrentFolderLink writes them
	 * back into; null when no link is shown.
	 */
	private FolderLink currFLink = null;

	/**
	 * Same editor passed to the constructor, kept in its concrete type so handlers can call
	 * setDirty.
	 */
	private SimpleFolderLinksEditor editor;

	private FormEditorInput input;

	/**
	 * One listener shared by the description, descriptor id and feature fields and the root combo;
	 * it is removed and re-added around every programmatic fill of those fields.
	 */
	private GuiDataModifyListener booleanLNR;

	
    /**
     * Enumeration class name handed to WebConfigUtils.getEnumerationNameForValue to turn a system
     * folder number into its display name.
     */
    private static final String CLASS_NAME = "com.ralrerix.webapi.EnumDSSXMLFolderNames";

	/** Projects list selection adapter.
	 */
	private class ProjectListSelectionAdapter extends SelectionAdapter {
		/**
		 * Only the first selected row counts; its data is the ProjectInfo attached by
		 * fillNameCombo or by the project add button.
		 */
		public void widgetSelected(SelectionEvent event) {
			TableItem[] selected = elementTable.getSelection();
			if (selected.length > 0) {
	    		updateElementGUI((ProjectInfo)selected[0].getData());
			}
		}
	}

	/** FolderLinks list selection adapter.
	 */
	private class FolderLinksListSelectionAdapter extends SelectionAdapter {
		/**
		 * Passes true so the field values of the link shown until now are saved into it before the
		 * fields switch to the new link.
		 */
		public void widgetSelected(SelectionEvent event) {
			TableItem[] selected = folderLinksTable.getSelection();
			if (selected.length > 0) {
	    		updateFolderLinkGUI((FolderLink)selected[0].getData(), true);
			}
		}
	}

	/**
	 * The cast means this page can only be built by a SimpleFolderLinksEditor; any other
	 * FormEditor throws ClassCastException. The page edits a clone of the context info, which
	 * getContextInfo hands out.
	 */
	public FolderLinksListProperties(FormEditor editor) {
		super(editor, "folderlinks", WebConfigPlugin.getResourceString("mstrWeb.4160")); //$NON-NLS-1$
		this.editor = (SimpleFolderLinksEditor)editor;
		booleanLNR = new GuiDataModifyListener(this.editor);
		input = (FormEditorInput)getEditor().getEditorInput();
		cInfo = (ContextInfo)((ContextTreeObject)input.getMstrObject()).getContextInfo().clone();
	}

	/** Creates the master form content for this page.
	 *
	 *  @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(final IManagedForm managedForm) {
		// The section must be built before fillNameCombo runs, because filling puts rows into the
		// tables the section creates.
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4240")); //$NON-NLS-1$
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));//$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		pageTitleLabel = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4241"), 1, 2, 7); //$NON-NLS-1$

	    //create the section for Project level folder link properties
		createProjectSection(form, toolkit, cInfo.getDescription());

		fillNameCombo();
	}

	//Setup a master section
	private void createProjectSection(final ScrolledForm form, FormToolkit toolkit, String title) {
		// Lays out the project table with its add/delete buttons beside an info group. The info
		// group holds the default flag, the folder link table with its own add/delete buttons and
		// the link detail fields.
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);
		pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4243"), 3, 1, 10); //$NON-NLS-1$

		//the main group for the list selector
		Group propertiesGroup = new Group(client, SWT.NONE);
		propertiesGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.37")); //$NON-NLS-1$
		propertiesGroup = FormGuiToolkit.initLayoutAndData(propertiesGroup, 2);

		//the table for project selection
		elementTable = FormGuiToolkit.createTable(propertiesGroup, SWT.BORDER, false, false, 1, 1, 10, 100, 280);
		FormGuiToolkit.createTableColumn(elementTable, "", 90); //$NON-NLS-1$
		elementTable.addSelectionListener(new ProjectListSelectionAdapter());

		Group infoGroup = new Group(propertiesGroup, SWT.NONE);
		infoGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6331")); //$NON-NLS-1$
		infoGroup = FormGuiToolkit.initLayoutAndData(infoGroup, 2);

		//default project ind
		defaultProjLabel = FormGuiToolkit.createLabel(infoGroup, WebConfigPlugin.getResourceString("mstrWeb.4246"), 1, 1, 7); //$NON-NLS-1$
		defaultProjCombo= FormGuiToolkit.createCombo(infoGroup, 1, 1, 7, 115, SWT.DEFAULT);
		// Index 0 is "true" and index 1 is "false"; updateElementGUI, updateFolderLinkGUI,
		// isFolderLinkRoot and isProjectDefault all rely on this order, here and in the root
		// combo.
		defaultProjCombo.add("true", 0); //$NON-NLS-1$
		defaultProjCombo.add("false", 1); //$NON-NLS-1$
		// The default flag is display only; it is set from currPInfo.isDefault() and never written
		// back.
		defaultProjCombo.setEnabled(false);

		//the group for folder links List
		Group linksGroup = new Group(infoGroup, SWT.NONE);
		linksGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.4160")); //$NON-NLS-1$
		linksGroup = FormGuiToolkit.initLayoutAndData(linksGroup, 2, 2);

		folderLinksTable = FormGuiToolkit.createTable(linksGroup, SWT.BORDER, false, false, 1, 0, 10, 120, 120);
		FormGuiToolkit.createTableColumn(folderLinksTable, "", 130);  //$NON-NLS-1$
		folderLinksTable.addSelectionListener(new FolderLinksListSelectionAdapter());

		//folder link details display area
		Composite folderGroup = FormGuiToolkit.createComposite(toolkit, linksGroup, 3, 6, 5);

		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.54"), 1, 1, 7); //$NON-NLS-1$
		projectIdText = FormGuiToolkit.createText(folderGroup, "", 2, 1, 7, 120); //$NON-NLS-1$
		// Project id and system folder fields are read-only; they show which key the link was
		// created with.
		projectIdText.setEnabled(false);

		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.4248"), 1, 1, 7); //$NON-NLS-1$
		sysFolderIdText = FormGuiToolkit.createText(folderGroup, "", 2, 1, 7, 120); //$NON-NLS-1$
		sysFolderIdText.setEnabled(false);

		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.39"), 1, 1, 7); //$NON-NLS-1$
		descText = FormGuiToolkit.createText(folderGroup, "", 2, 1, 7, 120); //$NON-NLS-1$
		descText.addModifyListener(booleanLNR);

		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.4250"), 1, 1, 7); //$NON-NLS-1$
		descIDText = FormGuiToolkit.createText(folderGroup, "", 1, 1, 7, 120); //$NON-NLS-1$
		descIDText.addModifyListener(booleanLNR);
        // create the dialog for "Descriptor Id" 
        final PropertiesDescriptorModifyDialog pModifyDialog =
	        new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
        // create the button for "Descriptor Id"
	    final Button descriptorIdModify = FormGuiToolkit.createButton(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);  //$NON-NLS-1$
	    // The descriptor dialog is created once and reused on every click. An OK with a non-empty
	    // result replaces descIDText, which fires the shared listener like typing would; cancel or
	    // an empty result leaves the field as it was.
	    descriptorIdModify.addSelectionListener(new SelectionAdapter() {
	  	  public void widgetSelected(SelectionEvent e)  {
			int returnVal = pModifyDialog.open();
			if (returnVal == Dialog.OK) {
				String descriptorId = pModifyDialog.getResult();
				if (StringUtils.isNotEmpty(descriptorId)) {
					descIDText.setText(descriptorId);
				}
			} else {
			    return;
			}
	  	  }
	    });

		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.4252"), 1, 1, 7); //$NON-NLS-1$
		featureText = FormGuiToolkit.createText(folderGroup, "", 2, 1, 7, 120); //$NON-NLS-1$
		featureText.addModifyListener(booleanLNR);
		
		FormGuiToolkit.createLabel(folderGroup, WebConfigPlugin.getResourceString("mstrWeb.6332"), 1, 1, 7); //$NON-NLS-1$
		rootFolderCombo = FormGuiToolkit.createCombo(folderGroup, 2, 1, 7, 128, SWT.DEFAULT);
		rootFolderCombo.add("true", 0); //$NON-NLS-1$
		rootFolderCombo.add("false", 1); //$NON-NLS-1$
		// Both combos borrow the text field background so they match the editable fields.
		rootFolderCombo.setBackground(featureText.getBackground());
		defaultProjCombo.setBackground(featureText.getBackground());
		rootFolderCombo.addModifyListener(booleanLNR);
		
		//create the add/delete buttons for the folder links list
		Composite buttonComposite = FormGuiToolkit.createComposite(linksGroup, 2, 1, 10);
		Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 10, 50);  //$NON-NLS-1$
		add.addSelectionListener(new SelectionAdapter()
		{
  		  // Adding needs a current project. The dialog result is either a system folder number or
  		  // a link id, and isResultSystemFolderId tells which one was entered.
  		  public void widgetSelected(SelectionEvent e)  {
    			if (currPInfo == null)
    				return;

    			FolderLink newFLink = new FolderLink();
    			NewFolderLinkDialog dialog = new NewFolderLinkDialog(WebConfigPlugin.getShell(), currPInfo);
                if (dialog.open() != Dialog.OK) return;
                String _result = dialog.getResult();
    			TableItem item = new TableItem(folderLinksTable, SWT.NONE);
                if (dialog.isResultSystemFolderId()) {
                	// The result is parsed as an integer here, so a non-numeric result throws
                	// NumberFormatException. The row then shows the enumeration name for that
                	// number rather than the number itself.
                	newFLink.setSysFolderID(new Integer(_result));
        			currPInfo.put(newFLink.getKey(), newFLink);
        			item.setText(
        			 WebConfigUtils.getEnumerationNameForValue(CLASS_NAME,
        					Integer.toString(newFLink.getSysFolderID())));
        		} else {
        			newFLink.setId(_result);
        			currPInfo.put(newFLink.getKey(), newFLink);
        			item.setText(_result);
        		}
    			item.setData(newFLink);
    			// Selecting the new row and passing true first saves the edits of the link shown
    			// before, then loads the new, empty link into the fields.
    			folderLinksTable.select(folderLinksTable.indexOf(item));
    			updateFolderLinkGUI((FolderLink)folderLinksTable.getSelection()[0].getData(), true);
    			editor.setDirty(true);
    	  }
		});
		Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 50);  //$NON-NLS-1$
        delete.addSelectionListener(new SelectionAdapter()
        {
      	  public void widgetSelected(SelectionEvent e)  {
    			// Stops when no row is selected or there is no current project.
    			if (folderLinksTable.getSelectionCount() == 0 || currPInfo == null)
    				return;
    			FolderLink fLink = (FolderLink)folderLinksTable.getSelection()[0].getData();
    			// The row index must be read before the row is removed, because the fallback key
    			// lookup in the next step uses it.
    			int index = folderLinksTable.indexOf(folderLinksTable.getSelection()[0]);
    			// A blank row has no data; rows are built one per link in list order, so its link
    			// is the one the list holds at the row's position.
    			currPInfo.remove(fLink != null ? fLink.getKey() : currPInfo.getList().getKey(index));
    			folderLinksTable.remove(index);
    			// After a delete the first remaining row is selected and shown. With no rows left
    			// the detail fields are cleared instead.
    			if (folderLinksTable.getItemCount() > 0)
    			{
    				folderLinksTable.select(0);
    				updateFolderLinkGUI((FolderLink)folderLinksTable.getSelection()[0].getData(), true);
    			}
    			else
    			{
    				clearFolderLinksGuiData();
    			}
    			editor.setDirty(true);
      	  }
        });

        //create the add/delete buttons for the project list
		Composite projectComposite = FormGuiToolkit.createComposite(propertiesGroup, 2, 1, 10);
		Button projectAdd = FormGuiToolkit.createButton(projectComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 12, 50);  //$NON-NLS-1$
		projectAdd.addSelectionListener(new SelectionAdapter() {
        	  public void widgetSelected(SelectionEvent e)  {
        		  
        		// Both project name and id are trimmed before use. The table row text follows the
        		// form "name ( id )", the same form fillNameCombo uses.
        		ProjectInfo newPInfo = new ProjectInfo();
        		NewConfigElementProjectDialog newConfigDialog = new NewConfigElementProjectDialog(
        				WebConfigPlugin.getShell(), 
        				cInfo, 
        				WebConfigPlugin.getResourceString("mstrWeb.11"), 
        				WebConfigPlugin.getResourceString("mstrWeb.4244"), 
        				WebConfigPlugin.getResourceString("mstrWeb.4245")
		        );
        		
                if(newConfigDialog.open() == Dialog.CANCEL)
                	return;
        		
                String newName = newConfigDialog.getProjectName().trim();
                String newId = newConfigDialog.getProjectId().trim();
	            
        		newPInfo.setID(newId);
        		newPInfo.setName(newName);
        		cInfo.put(newPInfo.getKey(), newPInfo);
        		TableItem item = new TableItem(elementTable, SWT.NONE);
        		item.setText(newPInfo.getName()+" ( "+newPInfo.getID()+" )"); //$NON-NLS-1$ //$NON-NLS-2$
        		item.setData(newPInfo);
        		// Selecting the new project goes through updateElementGUI, which saves the
        		// previous project's current link before switching.
        		elementTable.select(elementTable.indexOf(item));
       			updateElementGUI((ProjectInfo)elementTable.getSelection()[0].getData());
        		editor.setDirty(true);
        	  }
        });
		projectDelete = FormGuiToolkit.createButton(projectComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 50);  //$NON-NLS-1$
		projectDelete.addSelectionListener(new SelectionAdapter()
 	    {
      	  public void widgetSelected(SelectionEvent e)  {
    			// With no project row selected (or no rows) delete is a no-op.
    			if (elementTable.getSelectionCount() == 0)
    				return;

    			// The first selected project is removed from the cloned context info by its key,
    			// then its row. A default project never reaches this point through the button,
    			// because updateElementGUI disables delete for it.
    			ProjectInfo pInfo = (ProjectInfo)elementTable.getSelection()[0].getData();
    			cInfo.remove(pInfo.getKey());
    			int index = elementTable.indexOf(elementTable.getSelection()[0]);
    			elementTable.remove(index);
    			if (elementTable.getItemCount() > 0)
    			{
    				elementTable.select(0);
    				updateElementGUI((ProjectInfo)elementTable.getSelection()[0].getData());
    			}
    			else
    				clearGuiData();
    			editor.setDirty(true);
        	  }
	     });
     
		section.setClient(client);
		section.setExpanded(true);
		// Expanding or collapsing the section changes its height, so the scrolled form is reflowed
		// to fit.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});

	}

	/** Fill the projects table with a list of Projects.
	 **/
	private void fillNameCombo()
	{
		// Adds one row per project in cInfo order; a project with a null ID is shown with "-1",
		// for example "Sales ( -1 )".
		if (cInfo.size() <= 0)
			return;
		ProjectInfo pInfo = null;
		for (int i = 0; i < cInfo.size(); i++)
		{
			pInfo = (ProjectInfo)cInfo.get(i);
			TableItem item = new TableItem(elementTable, SWT.NONE);
			if(pInfo.getID() == null )
				item.setText(pInfo.getName()+" ( "+"-1"+" )"); //$NON-NLS-1$ //$NON-NLS-2$
			else
				item.setText(pInfo.getName()+" ( "+pInfo.getID()+" )"); //$NON-NLS-1$ //$NON-NLS-2$
			item.setData(pInfo);
		}
		// Selects and shows the first project so the link table is filled when the page opens.
		if (elementTable.getItemCount() > 0)
		{
			elementTable.select(0);
			updateElementGUI((ProjectInfo)elementTable.getItem(0).getData());
		}
	}

	/** This page has no single configuration element handle.
	 *	@return null
	 *
	 *  @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#getHandle()
	 */
	 
	public String getHandle()
	{
		// Null tells the base page there is no single handle for this page.
		return null;
	}

	/** Not used on this page; projects are shown through updateElementGUI(ProjectInfo).
	 *
	 *  @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#updateElementGUI(java.lang.String)
	 */
	 
	public void updateElementGUI(String info) {
	}
	 
	
	/**
	 * Enables delete only for non-default projects. It saves the link being shown, switches
	 * currPInfo, rebuilds the link table and shows that project's first link.
	 */
	public void updateElementGUI(ProjectInfo info) {
		
		boolean isDefault = info.isDefault();
		if (isDefault){
		    projectDelete.setEnabled(false);
		}else{
			projectDelete.setEnabled(true);
		}
		// This save must run while currPInfo and currFLink still point at the old project; after
		// the reassignment below, the typed values would be lost.
		this.updateCurrentProjectInfo();

		//update properties in memory for the currently selected folder link on the previously selected project

		currPInfo = info;
		// Cleared so no later save can write the new project's empty fields into a link of the old
		// one.
		currFLink = null;
		if (currPInfo == null)
			return;

		if (currPInfo.isDefault())
			defaultProjCombo.select(0);
		else
			defaultProjCombo.select(1);

		folderLinksTable.removeAll();
		clearFolderLinksGuiData();

		String sysFolderName = "";
		// Each link's label is the enumeration name of its system folder number, or its id when no
		// name exists. When both are empty the row is still created but gets no text and no data;
		// the delete handler covers that case.
		for (int i = 0; i < currPInfo.size(); i++)
		{
			FolderLink fLink = (FolderLink)currPInfo.get(i);
			sysFolderName = "";			
		    sysFolderName = WebConfigUtils.getEnumerationNameForValue(CLASS_NAME,
					Integer.toString(fLink.getSysFolderID()));
		    TableItem item = new TableItem(folderLinksTable, SWT.NONE);
			if (StringUtils.isEmpty(sysFolderName)) {
				sysFolderName = fLink.getId();
			}
			if (!StringUtils.isEmpty(sysFolderName)) {
			  item.setText(sysFolderName);
			  item.setData(fLink);
			}
		}
		
		if (folderLinksTable.getItemCount() > 0)
		{
			folderLinksTable.select(0);
			// Passes false because the fields were just cleared and this project has no current
			// link yet to write them back into.
			updateFolderLinkGUI((FolderLink)folderLinksTable.getItem(0).getData(), false);
		}
	}
	
    
	/**
	 * With update true the fields are first saved into the link shown until now. A null link, as
	 * from a row without data, leaves currFLink null and the fields untouched.
	 */
	private void updateFolderLinkGUI(FolderLink link, boolean update)
	{
		if (update)
			updateCurrentFolderLink();

		currFLink = link;
		if (currFLink == null)
			return;
		
		// Listeners come off so the setText calls below do not mark the editor dirty.
		descText.removeModifyListener(booleanLNR);
		descIDText.removeModifyListener(booleanLNR);
		featureText.removeModifyListener(booleanLNR);
		rootFolderCombo.removeModifyListener(booleanLNR);
		
		String sysFolderName = link.getId();
		// Shows the link id, or blank when the id is empty.
		projectIdText.setText( StringUtils.isEmpty(sysFolderName) ? "" : link.getId()); //$NON-NLS-1$
		sysFolderName = "";
		sysFolderName = WebConfigUtils.getEnumerationNameForValue(CLASS_NAME,
						Integer.toString(link.getSysFolderID()));
		// Shows the system folder number only when the enumeration has a name for it, otherwise
		// blank. A link added by id therefore shows only its id.
		sysFolderIdText.setText(StringUtils.isEmpty(sysFolderName) ? "" : Integer.toString(link.getSysFolderID()));
		descText.setText(link.getDesc() != null ? link.getDesc() : ""); //$NON-NLS-1$
		descIDText.setText(link.getDescId() != null ? link.getDescId() : ""); //$NON-NLS-1$
		featureText.setText(link.getFeatureId() != null ? link.getFeatureId() : ""); //$NON-NLS-1$
		if (link.isRoot())
			rootFolderCombo.select(0);
		else
			rootFolderCombo.select(1);
		descText.addModifyListener(booleanLNR);
		descIDText.addModifyListener(booleanLNR);
		featureText.addModifyListener(booleanLNR);
		rootFolderCombo.addModifyListener(booleanLNR);

	}

	/**
	 * Index 0 is "true". No selection (-1) or "false" both count as not root.
	 */
	private boolean isFolderLinkRoot() {
	    if (rootFolderCombo.getSelectionIndex() == 0)
	    	return true;
	    else
	    	return false;
	}

	/**
	 * Same mapping as isFolderLinkRoot, applied to the default flag combo.
	 */
	private boolean isProjectDefault() {
		if (defaultProjCombo.getSelectionIndex() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the clone this page edits. Field edits for the current link are in it only after
	 * updateCurrentProjectInfo has run.
	 */
	public ContextInfo  getContextInfo()
	{
		return cInfo;
	}

	/** Apply currently active project info.
	 */
	public void updateCurrentProjectInfo()
	{
		// With an empty link table no link is shown, so there is nothing to save.
		if (currPInfo != null && folderLinksTable.getItemCount() > 0)
		{
			updateCurrentFolderLink();
		}
	}

	/**
	 * Description and descriptor id are always overwritten with the trimmed field text. The
	 * feature id is replaced only when WebConfigUtils.isModified reports a difference, and root
	 * comes from the combo index.
	 */
	private void updateCurrentFolderLink()
	{
		if (currFLink != null)
		{
			currFLink.setDesc(descText.getText().trim());
			currFLink.setDescId(descIDText.getText().trim());

			if (WebConfigUtils.isModified(currFLink.getFeatureId(), featureText.getText().trim()))
				currFLink.setFeatureId(featureText.getText().trim());

			currFLink.setIsRoot(isFolderLinkRoot());
		}
	}

	//this is called when the project list becomes empty
	private void clearGuiData()
	{
		// Project-level state needs no clearing beyond the link fields, so this only clears those.
		clearFolderLinksGuiData();
	}

	private void clearFolderLinksGuiData()
	{
		// Listeners are detached so blanking the fields is not taken as an edit. The root combo
		// keeps its selection.
		descText.removeModifyListener(booleanLNR);
		descIDText.removeModifyListener(booleanLNR);
		featureText.removeModifyListener(booleanLNR);
		rootFolderCombo.removeModifyListener(booleanLNR);
	    projectIdText.setText(""); //$NON-NLS-1$
	    sysFolderIdText.setText(""); //$NON-NLS-1$
		featureText.setText(""); //$NON-NLS-1$
		descText.setText(""); //$NON-NLS-1$
		descIDText.setText(""); //$NON-NLS-1$

		descText.addModifyListener(booleanLNR);
		descIDText.addModifyListener(booleanLNR);
		featureText.addModifyListener(booleanLNR);
		rootFolderCombo.addModifyListener(booleanLNR);
	}
	
	/**
	 * Has no body here; page data lives in the cloned context info.
	 */
	public void saveConfigElement() {
		return;
	}
}
