/*
 * Edits a list of error entries, each keyed by an integer error code, on one form page. The
 * constructor takes a clone of the list from the editor input's tree object. createFormContent
 * builds the widgets and fills the code table. Selecting a code calls updateElementGUI, which
 * first writes the widgets back into the previously shown entry through updateCurrentErrorInfo and
 * then loads the new entry. currentEInfo and currentTitle are the state these methods share.
 * saveConfigElement puts a clone of the edited list into the page manager and writes the
 * configuration, and it restores the previous list if anything throws.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.errors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminErrorsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ErrorsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.ErrorInfoList;
import com.ralrerix.web.app.PageManager;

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
 * The widgets always show currentEInfo, so its pending values must be flushed with
 * updateCurrentErrorInfo before another entry is loaded or the list is saved.
 */
public class ErrorsListProperties extends GenericFormPage {
    private Text targetPage;
    private Text titleDesc;
    private Text titleDescID;
    private Table messagesTable;
    
    private CCombo displayErrorCombo;
    private CCombo showContactInfoCombo;
    private CCombo useOriginalMessageCombo;

    private Button del;
    private Button add;

    /**
     * Working list that the add and delete buttons change; it reaches the page manager only in
     * saveConfigElement.
     */
    private ErrorInfoList errorsList;
    /**
     * List the page manager held just before a save, kept so a failed save can put it back.
     */
    private ErrorInfoList currentErrorsList;
    /**
     * Entry shown in the form; null before the first load and after the last entry is deleted,
     * which turns updateCurrentErrorInfo and addPropertyToTable into no-ops.
     */
    private ErrorInfo currentEInfo;
    /**
     * First title of currentEInfo, or null when that entry has no title.
     */
    private ErrorInfo.ErrorTitle currentTitle;
    private SimpleErrorsEditor editor;
    private FormEditorInput input;

    /**
     * Modify listener shared by the combos and text fields; updateElementGUI detaches it while it
     * fills them from code.
     */
    private GuiDataModifyListener booleanLNR;
    
    /**
     * Comparator passed to errorsList.sort each time the code table is built or an entry is added.
     */
    private WebConfigUtils.IntegerComparator errComp;

    public ErrorsListProperties(FormEditor editor, String title) {
        super(editor, "errors", title);
        
        // The editor must be a SimpleErrorsEditor, or this cast throws ClassCastException.
        this.editor = (SimpleErrorsEditor) editor;
        booleanLNR = new GuiDataModifyListener(this.editor);        
        input = (FormEditorInput) getEditor().getEditorInput();
        
        // The admin flag picks which tree object type the input holds, and the page works on what
        // clone() returns rather than on that object's list.
        if (this.editor.isAdminErrors()) {
            errorsList = (ErrorInfoList) ((AdminErrorsTreeObject) input.getMstrObject()).getErrorList().clone();            
        }
        else {
            errorsList = (ErrorInfoList) ((ErrorsTreeObject) input.getMstrObject()).getErrorList().clone();
        }
        errComp = new WebConfigUtils.IntegerComparator();
    }

    /**
     * Builds a single-column body with an intro label and one section, then fills the code table.
     */
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4109")); 
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); 
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);       

        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4110"), 1, 2, 7);
        if(editor.isAdminErrors()) {
            createErrorsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6320")); 
        } else {
            createErrorsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4108")); 
        }
        // Must run after createErrorsSection, because it selects a row and updateElementGUI writes
        // into the widgets made there.
        fillNameCombo();
    }
    /**
     * The client area has four columns: the code table on the left spans nine rows, the fields sit
     * to its right, and the buttons come last.
     */
    private void createErrorsSection(final ScrolledForm form, FormToolkit toolkit, String name) {
    	Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, name); 
        
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4111"), 4);
         
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4112"), 4, 1, 7, 100); 
         
        // Table of error codes with one untitled column; each row's data is its ErrorInfo.
        elementTable = FormGuiToolkit.createTable(toolkit, client, SWT.NONE, false, false, 1, 9, 20, 120, 330); 
        FormGuiToolkit.createTableColumn(elementTable, "", 80); 
        elementTable.addSelectionListener(new MyErrorsListSelectionAdapter());

        // First Item
        FormGuiToolkit.createLabel(toolkit, client , WebConfigPlugin.getResourceString("mstrWeb.4113"), 1, 1, 30, 100);

        // In each yes/no combo index 0 means true and index 1 false; updateElementGUI maps
        // booleans to these indexes, and updateCurrentErrorInfo compares the text with the first
        // item's string.
        this.displayErrorCombo = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 126);
        displayErrorCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114"));
        displayErrorCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115"));
        displayErrorCombo.select(0);
        displayErrorCombo.addModifyListener(booleanLNR);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4116"), 1, 1, 30, 100); 
        this.targetPage = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 120); 
        targetPage.addModifyListener(booleanLNR);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4117"), 1, 1, 30, 100); 
        this.showContactInfoCombo = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 126);
        showContactInfoCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114")); 
        showContactInfoCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115")); 
        showContactInfoCombo.select(0);
        showContactInfoCombo.addModifyListener(booleanLNR);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4118"), 1, 1, 30, 100); 
        this.useOriginalMessageCombo = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 126);
        useOriginalMessageCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114")); 
        useOriginalMessageCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115")); 
        useOriginalMessageCombo.select(0);
        useOriginalMessageCombo.addModifyListener(booleanLNR);
    
        Label errorsTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3297"), 3, 1, 30); 
        // The bold font is built from the label's current font name at size 10; a Font holds a
        // system resource, so the listener below disposes it together with the label.
        String font = errorsTitleLabel.getFont().getFontData()[0].getName();
        final Font errorsTitleFont = new Font(null, font, 10, SWT.BOLD);
        errorsTitleLabel.setFont(errorsTitleFont);
        errorsTitleLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                errorsTitleFont.dispose();
            }
        });

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4119"), 1, 1, 30, 100); 
        this.titleDesc = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 120); 
        titleDesc.setSize(2, titleDesc.getSize().y);
        titleDesc.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4120"), 1, 1, 30, 100); 
        this.titleDescID = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 10, 120); 
        titleDescID.setSize(2, titleDescID.getSize().y);
        titleDescID.addModifyListener(booleanLNR);
        
        // One dialog instance is created here and reopened on each click.
        final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
        Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.767"),1, 1, 0, 50);
        descriptorIdModify.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                
                // Only OK with a non-empty result replaces the ID; cancel or an empty result
                // leaves the field as it was.
                int returnVal =  pModifyDialog.open();
                    if (returnVal == Window.OK) {
                        String descriptorId = pModifyDialog.getResult();
                        if (StringUtils.isNotEmpty(descriptorId)) {
                            titleDescID.setText(descriptorId);
                        }
                    }
            }
        });
       
        Label messagesTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.874"), 3, 1, 30, 100); 
        font = errorsTitleLabel.getFont().getFontData()[0].getName();
        final Font messagesTitleFont = new Font(null, font, 10, SWT.BOLD);
        messagesTitleLabel.setFont(messagesTitleFont);
        messagesTitleLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                messagesTitleFont.dispose();
            }
        });
        
        Composite tableComposite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        tableComposite.setLayoutData(gd);        
    
        // Message rows have two editable columns, descriptor and ID; typed text stays in the table
        // items until updateCurrentErrorInfo copies it into each row's ErrorMessage.
        messagesTable = FormGuiToolkit.createTable(toolkit, tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, true, true, 2, 2, 30, 375, 60);
        FormGuiToolkit.createTableColumn(messagesTable, WebConfigPlugin.getResourceString("mstrWeb.39"), 200); 
        FormGuiToolkit.createTableColumn(messagesTable, WebConfigPlugin.getResourceString("mstrWeb.4122"), 190); 
        FormGuiToolkit.makeTableCellsEditable(messagesTable, editor, 0);
        FormGuiToolkit.makeTableCellsEditable(messagesTable, editor, 1);
        
        // Adds a message to the shown entry; addPropertyToTable returns at once when no entry is
        // shown.
        Button addMsg = FormGuiToolkit.createButton(toolkit, tableComposite, WebConfigPlugin.getResourceString("mstrWeb.4121"), 1, 1, 2, 75);     
        addMsg.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {
               addPropertyToTable();                
           }            
        });
        
        Button delMsg = FormGuiToolkit.createButton(toolkit, tableComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 2, 50); 
        delMsg.addSelectionListener(
            new SelectionAdapter()  {
            public void widgetSelected(SelectionEvent e) {                                        
                deletePropertyFromTable();
            }            
        })                               ;

        // Holds the buttons that add and remove whole error entries, as opposed to the message
        // buttons above.
        Composite composite = FormGuiToolkit.createComposite(toolkit, client, 2, 16, 5);
	    gd = new GridData();
        gd.horizontalSpan = 3;
        composite.setLayoutData(gd);        
        this.add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 20, 50); 

        // A null name from getNameForNewSetting ends the add with nothing changed; otherwise the
        // name is parsed as the new entry's error code.
        add.addSelectionListener(new SelectionAdapter() { 
            public void widgetSelected(SelectionEvent e) {
                //add an entry
                ErrorInfo newEInfo = new ErrorInfo();
                String newName =  getNameForNewSetting(errorsList, true);
                if (newName == null) {
                    return; 
                }
                newEInfo.setErrorCode(Integer.parseInt(newName));
                errorsList.put(newEInfo);
                // The list is sorted again and the new key's index becomes the row position, so
                // the table keeps the list's order: with codes 100 and 300 and a new 200, pos is 1
                // and the row goes between them.
                errorsList.sort(errComp);
                int pos;
                pos = errorsList.getList().indexOf(newEInfo.getKey());
                
                //add to the table
                TableItem item = new TableItem(elementTable, SWT.NONE, pos);
                item.setText(Integer.toString(newEInfo.getErrorCode()));   
                elementTable.select(elementTable.indexOf(item));
                //associate the error info with this new table item
                item.setData(newEInfo);
                //update the GUI
                updateElementGUI((ErrorInfo)elementTable.getSelection()[0].getData());
                editor.setDirty(true);
                
            }
        });
               
        del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50); 

        // Removes the selected entry from errorsList by key and its row from the table, then shows
        // the first remaining row, or clears the form when none remain.
        del.addSelectionListener(new SelectionAdapter() { 
            public void widgetSelected(SelectionEvent e) {
                // Nothing to delete when the table is empty or no row is selected.
                if (elementTable.getSelectionCount() == 0) {
                    return;
                }
                ErrorInfo eInfo = (ErrorInfo) elementTable.getSelection()[0].getData();
                errorsList.remove(eInfo.getKey());
                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);
                if (elementTable.getItemCount() > 0) {
                    elementTable.select(0);
                    updateElementGUI((ErrorInfo) elementTable.getSelection()[0].getData());
                } else {
                    // With currentEInfo null, later flushes skip writing and the message buttons
                    // do nothing until an entry is added or selected.
                    currentEInfo = null;
                    currentTitle = null;
                    clearGuiData();
                    messagesTable.removeAll();
                }
                editor.setDirty(true);
            }
        });
        
        toolkit.paintBordersFor(client);
        section.setClient(client);
        section.setExpanded(true);
        
        // Reflowing makes the scrolled form recompute its size when the section opens or closes.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }

    /**
     * Despite the name, fills the code table: an empty list adds no rows and leaves currentEInfo
     * null; otherwise the list is sorted, one row per entry is appended with the entry as data,
     * and the first row is selected and loaded.
     */
    private void fillNameCombo() {
        if (errorsList.size() <= 0) {
            return;
        }
        ErrorInfo eInfo = null;
        errorsList.sort(errComp);
        for (int i = 0; i < errorsList.size(); i++) {
            eInfo = (ErrorInfo) errorsList.get(i);
            TableItem item = new TableItem(elementTable, SWT.NONE);
            item.setText(Integer.toString(eInfo.getErrorCode()));
            item.setData(eInfo);
        }
        if (elementTable.getItemCount() > 0) {
            elementTable.select(0);
            updateElementGUI((ErrorInfo) elementTable.getItem(0).getData());
        }
    }
    
    /**
     * No-op; this page loads entries through the ErrorInfo overload below.
     */
    @Override
    public void updateElementGUI(String value) { }
    
    /**
     * Loads one entry into the widgets. The listener is detached first so that filling fields from
     * code does not count as a user edit.
     */
    public void updateElementGUI(ErrorInfo eInfo)  {    
        //Remove listeners to avoid false statuses
        displayErrorCombo.removeModifyListener(booleanLNR);
        useOriginalMessageCombo.removeModifyListener(booleanLNR);
        showContactInfoCombo.removeModifyListener(booleanLNR);
        targetPage.removeModifyListener(booleanLNR);
        titleDesc.removeModifyListener(booleanLNR);
        titleDescID.removeModifyListener(booleanLNR);
        
        // Must come before currentEInfo is replaced; swapping the two would write the old entry's
        // widget values into the new entry.
        updateCurrentErrorInfo();
        this.currentEInfo = eInfo;

        // A null target is shown as an empty field; each boolean becomes combo index 0 for true or
        // 1 for false.
        targetPage.setText((eInfo.getTarget() != null)? eInfo.getTarget(): "");
        displayErrorCombo.select((eInfo.displayError())? 0:1);
        showContactInfoCombo.select((eInfo.showContactInfo())? 0:1);
        useOriginalMessageCombo.select((eInfo.useOriginalMessage())? 0:1);

        // Only the first title of the entry is shown and edited; any further titles are left
        // untouched.
        if (eInfo.getTitleList().size() > 0) {
            currentTitle = (ErrorInfo.ErrorTitle) eInfo.getTitleList().get(0);
            titleDesc.setText((currentTitle.getDescriptor()!= null)? currentTitle.getDescriptor(): "");
            titleDescID.setText((currentTitle.getDescriptorId() != null)? currentTitle.getDescriptorId(): "");
         } else {
            currentTitle = null;
            titleDesc.setText("");
            titleDescID.setText("");
        }
       
        // Message rows are rebuilt for each entry, and each row keeps its ErrorMessage as data,
        // which later lets delete and flush reach it.
        messagesTable.removeAll();
        if (eInfo.getMessageList().size() > 0) {
            for (int i = 0; i < eInfo.getMessageList().size(); i++) {
                TableItem item = new TableItem(messagesTable, SWT.NONE);
                ErrorInfo.ErrorMessage eM = (ErrorInfo.ErrorMessage) eInfo.getMessageList().get(i);
                item.setText(new String[] {eM.getDescriptor(), eM.getDescriptorId()});
                item.setData(eM);
            }
        }
        
        // Reattached only after every field holds the new entry's values.
        displayErrorCombo.addModifyListener(booleanLNR);
        useOriginalMessageCombo.addModifyListener(booleanLNR);
        showContactInfoCombo.addModifyListener(booleanLNR);
        targetPage.addModifyListener(booleanLNR);
        titleDesc.addModifyListener(booleanLNR);
        titleDescID.addModifyListener(booleanLNR);
    }
    
    /**
     * Returns the working list itself, the one the buttons and flushes change.
     */
    public ErrorInfoList getErrorInfoList() {
        return this.errorsList;
    }
    
    /**
     * Copies the widgets into currentEInfo and returns at once when no entry is shown. Fields are
     * written only when WebConfigUtils.isModified reports a change, and the target is trimmed as
     * it is stored.
     */
    public void updateCurrentErrorInfo() {
        if (this.currentEInfo == null) {
            return;
        }
        
        if (WebConfigUtils.isModified(this.currentEInfo.getTarget(), targetPage.getText())) {
            this.currentEInfo.setTarget(targetPage.getText().trim());            
        }
        
        // Case-insensitive comparison with the first item's string: if the second item is
        // selected, the comparison is false and setDisplayError(false) is called.
        if (WebConfigUtils.isModified(displayErrorCombo.getText(), currentEInfo.displayError())) {
            this.currentEInfo.setDisplayError(displayErrorCombo.getText().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4114")));                        
        }
        
        if (WebConfigUtils.isModified(showContactInfoCombo.getText(), currentEInfo.showContactInfo())) {
            this.currentEInfo.setShowContactInfo(showContactInfoCombo.getText().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4114")));            
        }       

        if (WebConfigUtils.isModified(useOriginalMessageCombo.getText(), currentEInfo.useOriginalMessage())) {
            this.currentEInfo.setUseOriginalMessage(useOriginalMessageCombo.getText().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4114")));            
        }

        //title
        if (titleDesc.getText().trim().equalsIgnoreCase("") && titleDescID.getText().trim().equalsIgnoreCase("")) //no title specified
           {
            if (currentTitle != null) {
                currentEInfo.delete(new Integer(0));
                 currentTitle = null;
            }
        } else if (currentTitle != null) {
            currentTitle.setDescriptor(titleDesc.getText());
            currentTitle.setDescriptorId(titleDescID.getText());
        } else {
            currentTitle = new ErrorInfo.ErrorTitle();
            currentTitle.setDescriptor(titleDesc.getText());
            currentTitle.setDescriptorId(titleDescID.getText());
            this.currentEInfo.addTitle(currentTitle);
        }

        // Every message row is copied whether or not it changed, so cell edits reach the entry
        // only at this flush.
        for (int i = 0; i < messagesTable.getItemCount(); i++) {
            TableItem item = messagesTable.getItem(i);
            ErrorInfo.ErrorMessage eMsg = (ErrorInfo.ErrorMessage) item.getData();
            
                eMsg.setDescriptor(item.getText(0));
                eMsg.setDescriptorId(item.getText(1));                

        }
    }
    
    /**
     * Clears only the three text fields; the combos keep their last selection.
     */
    private void clearGuiData() {
        targetPage.setText("");
        titleDesc.setText("");
        titleDescID.setText("");
    }
    
    /**
     * Needs a shown entry. The new row shows placeholder text in both cells, and its ErrorMessage
     * gets the next merge ID computed from the entry's current messages before it is added.
     */
    protected void addPropertyToTable() {
        if (currentEInfo == null) {
            return;
        }
        TableItem item = new TableItem(messagesTable, SWT.NONE);
        item.setText(new String[] {WebConfigPlugin.getResourceString("mstrWeb.861") + ' ' + "...",
                                   WebConfigPlugin.getResourceString("mstrWeb.861") + ' ' + "..."});
        ErrorInfo.ErrorMessage eMsg = new ErrorInfo.ErrorMessage();
        eMsg.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(currentEInfo.getMessageList()));
        currentEInfo.addMessage(eMsg);
        item.setData(eMsg);        
        editor.setDirty(true);
    }
    
    /**
     * getSelectionIndex returns -1 when no row is selected, so the range check below also stops a
     * delete with no selection.
     */
    protected void deletePropertyFromTable() {
    	
        int index = messagesTable.getSelectionIndex();
        		
        if (index >= messagesTable.getItemCount() || index < 0) {
            return;
        }
        
        TableItem item = messagesTable.getItem(messagesTable.getSelectionIndex());    
        
        ErrorInfo.ErrorMessage eMsg = (ErrorInfo.ErrorMessage) item.getData();
        // The message is removed from the entry by its key first, and then its row goes from the
        // table, so the two stay aligned.
        currentEInfo.delete(eMsg.getKey());
        messagesTable.remove(index);	
        editor.setDirty(true);
    }

    @Override
    public String getHandle() {
        TableItem[] selected = elementTable.getSelection();
        if (selected.length > 0) {
            return selected[0].getText(0); 
        } else {
            return null;
        }
    }

    // Saves the values of the current GUI into the page configuration
    @Override
    public void saveConfigElement()  {
    
        try {
            // The admin flag picks which page manager gets the list.
            com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog webConfigCatalog = WebConfigCatalog.getCatalog();          
            PageManager pm;
            if (editor.isAdminErrors()) {
                pm = webConfigCatalog.getAdminPageManager();
            }
            else {
                pm = webConfigCatalog.getPageManager();
            }
            currentErrorsList = pm.getErrorInfoList();
            // Runs before the clone so that values still sitting in the widgets are part of what
            // gets saved.
            updateCurrentErrorInfo();

            // The manager gets a clone, so later edits on this page go to errorsList and not to
            // the manager's list.
            pm.setErrorInfoList((ErrorInfoList)getErrorInfoList().clone());

            if (editor.isAdminErrors()) {
                ((AdminErrorsTreeObject) input.getMstrObject()).setErrorList(pm.getErrorInfoList());
            }
            else {
                ((ErrorsTreeObject) input.getMstrObject()).setErrorList(pm.getErrorInfoList());
            }

            // The tree object now points at the manager's list, and the view is refreshed before
            // the configuration is written.
            MainView.refresh();
            if (editor.isAdminErrors()) {
                WebConfigCatalog.getCatalog().saveAdminPageConfig();
            }
            else {
                WebConfigCatalog.getCatalog().savePageConfig();
            }
        } catch (final Exception ex) {           
            // On any exception the user sees an error dialog, the manager and tree object get back
            // the list from before the save, and the editor stays dirty.
            MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4107")); 
            if (editor.isAdminErrors()) {
                WebConfigCatalog.getCatalog().getAdminPageManager().setErrorInfoList(currentErrorsList);
                ((AdminErrorsTreeObject) input.getMstrObject()).setErrorList(WebConfigCatalog.getCatalog().getAdminPageManager().getErrorInfoList());
            }
            else {
                WebConfigCatalog.getCatalog().getPageManager().setErrorInfoList(currentErrorsList);
                ((ErrorsTreeObject) input.getMstrObject()).setErrorList(WebConfigCatalog.getCatalog().getPageManager().getErrorInfoList());
            }
            MainView.refresh();
            editor.setDirty(true);
            ex.printStackTrace();            
            return;
        }
        // Reached only when the save completed without an exception.
        editor.setDirty(false);
     }
    
    /**
     * Loads the first selected row's entry; when nothing is selected, the form is left as it is.
     */
    private class MyErrorsListSelectionAdapter extends SelectionAdapter {
        public void widgetSelected(SelectionEvent event) {
           
            TableItem[] selected = elementTable.getSelection(); 
            if (selected.length > 0) {
                    updateElementGUI((ErrorInfo)selected[0].getData());
            }
        }
    }
}
