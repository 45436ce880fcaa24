/*
 * Edits the set of paper sizes in a form page: the list is taken from the tree object behind the
 * editor input, and one table row is shown per key. Selecting, adding or deleting a row goes
 * through updateElementGUI. That method first writes the four text fields back into currentSize,
 * then loads the newly chosen size. Edits stay in papersList until saveConfigElement pushes a
 * clone of it into the catalog's page manager and saves it. If saving throws, the catalog's
 * previous list is put back and the editor stays dirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.papersizes;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PaperSizesTreeObject;
import com.ralrerix.web.app.PaperSizes;
import com.ralrerix.web.app.PaperSizesList;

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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class PaperSizesListProperties extends GenericFormPage
{

    /**
     * The four text fields always show the size held in currentSize, and they are copied back into
     * it by updateCurrentPaperSize.
     */
    private Text sizeDesc;
    private Text sizeDescID;
    private Text desktopKey;
    private Text customDesc;
    
    Label pageDescLabel;
    
    Label sizeNameLabel;
    Label sizeDescLabel;
    Label sizeDescIDLabel;
    Label desktopKeyLabel;
    Label customDescLabel;

    private GuiDataModifyListener booleanLNR;
    Label pageTitleText;
    
    /**
     * This is the working list that the page edits. Sizes are looked up by key string in
     * updateElementGUI and the buttons, and by position in fillNameCombo.
     */
    private PaperSizesList papersList;
    /**
     * This is the size whose values the text fields show. It stays null until the first row is
     * loaded, which makes updateCurrentPaperSize a no-op until then.
     */
    private PaperSizes currentSize;
    
    private SimplePaperSizesEditor editor;
    private FormEditorInput input;

    /** backup of Editors configuration for restore purpose **/
    private PaperSizesList currentPaperSizesList;

    public PaperSizesListProperties(FormEditor editor)
    {
        super(editor, "papersizes", WebConfigPlugin.getResourceString("mstrWeb.4158"));
        this.editor = (SimplePaperSizesEditor) editor;
        booleanLNR = new GuiDataModifyListener((SimplePaperSizesEditor)editor);
        
        //set input data
        input = (FormEditorInput) getEditor().getEditorInput();
        // The page works on clone() of the tree object's list, so the catalog only gets the edits
        // when saveConfigElement runs.
        this.papersList = (PaperSizesList) ((PaperSizesTreeObject) input.getMstrObject()).getPaperList().clone();
    }

    protected void createFormContent(IManagedForm managedForm)
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4234"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);
        
        pageTitleText = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin
			.getResourceString("mstrWeb.4235"), 1, 2, 7);

        createPaperSizesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4158"));
        
        // The table is filled only after createPaperSizesSection has built it and the text fields,
        // because updateElementGUI writes into those fields.
        fillNameCombo();
    }

    private void createPaperSizesSection(ScrolledForm form, FormToolkit toolkit, String title)
    {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);
        pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.4236"), 3);

        sizeNameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.12"),3,1,7,100);
        
        elementTable = FormGuiToolkit.createTable(toolkit, client, SWT.NONE, false, false, 1, 4, 20, 100, 100);
        FormGuiToolkit.createTableColumn(elementTable, "", 80);
        elementTable.addSelectionListener(listListener);

		sizeDescLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 20,
				100); // Description
        sizeDesc = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        sizeDescIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4130"),1, 1,20,100); // Descriptor ID     
        sizeDescID = FormGuiToolkit.createText(toolkit,  client, "" , 1, 1, 7, 120);
        
        customDescLabel = FormGuiToolkit.createLabel(toolkit, client,WebConfigPlugin.getResourceString("mstrWeb.4237"), 1, 1,20,100); // Custom Description      
        customDesc = FormGuiToolkit.createText(toolkit, client, "" , 1, 1,7, 120);
        
        desktopKeyLabel = FormGuiToolkit.createLabel(toolkit, client,WebConfigPlugin.getResourceString("mstrWeb.4238"), 1, 1,20,100); // Desktop Key        
        desktopKey = FormGuiToolkit.createText(toolkit, client, "", 1, 1,7, 120);

        Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
        Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"),1, 1, 20,50); // Add
        add.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                PaperSizes newPSize = new PaperSizes();
                
                // A null name stops the add, so nothing is put in the list or the table and the
                // dirty flag is left as it was.
                String newName = PaperSizesListProperties.this.getNameForNewSetting(papersList, false);
                
                if (newName == null)
                {
                    return;
                }
                
                newPSize.setKey(newName);
                // The new size is stored under its key, which is also the row text. Later lookups
                // by the selected row's text find it by that key.
                papersList.put(newPSize.getKey(), newPSize);
                
                // do for the main table.
                TableItem item = new TableItem(elementTable, SWT.NONE);
                item.setText(newPSize.getKey().toString());
                elementTable.select(elementTable.indexOf(item));
                // Switching to the new row first saves the fields of the row that was selected
                // before, then shows the new size. Its fields are empty strings where its getters
                // return null.
                updateElementGUI(elementTable.getSelection()[0].getText(0));
                
                // mark editor as dirty
    			editor.setDirty(true);
            }
        });

        Button del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
				.getResourceString("mstrWeb.629"), 1, 1,
				7, 50);
        del.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Nothing to delete when the table is empty or no row is selected.
                if (elementTable.getItemCount() == 0 || elementTable.getSelectionCount() == 0)
                    return;
                
                // The row text is the key, so this fetches the size that the selected row stands
                // for.
                PaperSizes pSize = (PaperSizes)papersList.get(elementTable.getSelection()[0].getText());
                
                papersList.remove(pSize.getKey());
                
                // remove from main table
                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);

                // select some other row
                if (elementTable.getItemCount() > 0)
                {
                    // After a delete the first row is selected, not the row next to the deleted
                    // one. If the table is now empty, the fields are cleared instead.
                    elementTable.select(0);
                    updateElementGUI(elementTable.getSelection()[0].getText(0));
                } 
                else
                    clearGuiData();
                
                // mark editor as dirty
				editor.setDirty(true);
            }
        });

        toolkit.paintBordersFor(client);
        section.setClient(client);
    }

    /*
     * Fill values into the Paper Sizes table.
     */
    private void fillNameCombo()
    {
        // An empty list leaves the table empty and currentSize null.
        if (papersList.size() <= 0)
        {
            return;
        }
        
        PaperSizes pSize = null;
        for (int i = 0; i < papersList.size(); i++)
        {
        	// This reads by index from 0 to size()-1, unlike the key lookups used elsewhere, so
        	// rows appear in the list's own order.
        	pSize = (PaperSizes) papersList.get(i);
            TableItem item = new TableItem(elementTable, SWT.NONE);
            item.setText(pSize.getKey().toString());
        }
        
        // select the first item by default, and update GUI to reflect this
        if (elementTable.getItemCount() > 0)
        {
            elementTable.select(0);
            updateElementGUI(elementTable.getItem(0).getText(0));
        }
    }

    
    /*
     * Update the GUI detail display to reflect the current selected Paper Sizes element.
     */
	@Override
	public void updateElementGUI(String value) {

		// The listener is detached while setText loads the new values, so programmatic changes do
		// not reach booleanLNR. Only typing after it is re-attached below does.
		sizeDesc.removeModifyListener(booleanLNR);
        sizeDescID.removeModifyListener(booleanLNR);
        desktopKey.removeModifyListener(booleanLNR);
        customDesc.removeModifyListener(booleanLNR);

        /*
         *  save current PaperSize.
         */
        updateCurrentPaperSize();
        
        /*
         * update GUI with selected PaperSize's values
         */
        PaperSizes pSize = (PaperSizes)papersList.get(value);
        
        // currentSize is reassigned only after updateCurrentPaperSize has saved the previous size.
        // Reversing the order would drop the user's unsaved edits to that size.
        this.currentSize = pSize;

		// Null values show as "" here, so a later updateCurrentPaperSize stores "" rather than
		// null. For example, a size with no description gets setDescription("") on the next
		// switch.
		sizeDesc.setText(pSize.getDescription() != null ? pSize
				.getDescription() : "");
		sizeDescID.setText(pSize.getDescriptorID() != null ? pSize
				.getDescriptorID() : "");
		desktopKey.setText(pSize.getDesktopKey() != null ? pSize
				.getDesktopKey() : "");
		customDesc.setText(pSize.getCustomDescriptorID() != null ? pSize
				.getCustomDescriptorID() : "");

        sizeDesc.addModifyListener(booleanLNR);
        sizeDescID.addModifyListener(booleanLNR);
        desktopKey.addModifyListener(booleanLNR);
        customDesc.addModifyListener(booleanLNR);

    }

    public void updateCurrentPaperSize() {
		// With no size loaded yet, there is no target and nothing is written.
		if (currentSize != null) {
			currentSize.setCustomDescriptorID(customDesc.getText());
			currentSize.setDescription(sizeDesc.getText());
			currentSize.setDescriptorID(sizeDescID.getText());
			currentSize.setDesktopKey(desktopKey.getText());
		}
	}

    /**
     * This returns the working list itself, not a copy, so callers see and change the page's live
     * data.
     */
    public PaperSizesList getPaperSizesList()
    {
        return papersList;
    }
    
    /**
     * Only the text is emptied. currentSize keeps its reference, and booleanLNR stays attached to
     * the fields.
     */
    private void clearGuiData()
    {
        this.sizeDesc.setText("");
        this.sizeDescID.setText("");
        this.customDesc.setText("");
        this.desktopKey.setText("");
    }
   
    @Override
    public String getHandle()
    {
        // The first selected row's text is the handle, and null means no row is selected.
        TableItem[] selected = elementTable.getSelection();
        if (selected.length > 0)
            return selected[0].getText(0);
         else
             return null;
    }
    
    /**
     * *************************************************************************
     * Save
     * ***********************************************************************
     */
    @Override
    public void saveConfigElement()
    {
        // The steps run in order: back up the catalog's list, flush the visible fields, push the
        // clone, point the tree at it, refresh, then save. Any exception in between jumps to the
        // restore path.
        try
        {
            /*
             * backup current paperSize list
             */
            this.currentPaperSizesList = WebConfigCatalog.getCatalog().getPageManager().getPaperSizesList();
            
            /*
             *  set the new pageSetting data to WebConfigCatalog
             */
            // first, update current page
            updateCurrentPaperSize();
            // then update editor page
            WebConfigCatalog.getCatalog().getPageManager().setPaperSizesList((PaperSizesList) getPaperSizesList().clone());
			// update the treeObject in the main view
            ((PaperSizesTreeObject) input.getMstrObject())
					.setPaperList(WebConfigCatalog.getCatalog()
							.getPageManager().getPaperSizesList());
            // refresh main view
            MainView.refresh();
            // save page configuration
            WebConfigCatalog.getCatalog().savePageConfig();
        }
        catch (Exception ex)
        {
            // The error dialog is shown before the restore, and the restore sets the backed-up
            // list back into the page manager.
            MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench()
                    .getDisplay().getActiveShell(), WebConfigPlugin
					.getResourceString("mstrWeb.4106"), WebConfigPlugin
					.getResourceString("mstrWeb.4107"));

            /*
             * restore editors' dependent configuration from backup.
             */
            WebConfigCatalog.getCatalog().getPageManager().setPaperSizesList(
                    currentPaperSizesList);
            // update the treeObject in the main view
            ((PaperSizesTreeObject) input.getMstrObject())
					.setPaperList(WebConfigCatalog.getCatalog()
							.getPageManager().getPaperSizesList());
            // refresh main view
            MainView.refresh();
            // set dirty flag
            this.editor.setDirty(true);
            
            // The editor has already been marked dirty here. The early return skips the
            // setDirty(false) that follows a successful save.
            ex.printStackTrace();
            return;
        }

        //set dirty flag
        this.editor.setDirty(false);
    }   
}
