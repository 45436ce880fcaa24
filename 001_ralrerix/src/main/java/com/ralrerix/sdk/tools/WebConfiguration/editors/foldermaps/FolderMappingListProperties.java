/*
 * Builds the form page that lists folder mappings in a table and edits the target page of the
 * selected one. The constructor clones the tree object's FolderMappingList, so additions,
 * deletions and target-page edits act only on that copy. Table rows hold each mapping's
 * named-folder string, turned back into an integer key through
 * ReflectionHelper.getEnumerationValue when a row is looked up. The initial fill and add and
 * delete go through updateElementGUI, which first writes the text box back into the previously
 * shown mapping. saveConfigElement installs a further clone in the page manager, updates the tree
 * object and saves the catalog, rolling back on failure.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.foldermaps;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.FolderMappingTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.web.app.FolderMapping;
import com.ralrerix.web.app.FolderMappingList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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
 * Renders Folder Mapping configuration
 */
public class FolderMappingListProperties extends GenericFormPage {

    // target page
    private Text targetPage;
    // name of the folder mapping
    CCombo mapNameCombo;
    // page title
    Label pageTitleLabel;
    // page description label
    Label pageDescLabel;
    // map name label
    Label mapNameLabel;
    // target page label
    Label targetPageLabel;

    /**
     * Working copy made in the constructor; it reaches the page manager only when
     * saveConfigElement clones it there.
     */
    private FolderMappingList folderList;
    // ** Indicates the current customized configuration before the modification is saved. Used
    // to reset the OM **
    private FolderMappingList currentFolderList;

    // currently selected FolderMapping data
    private FolderMapping currentMap;

    /**
     * Cast from the constructor argument, so a FormEditor of any other type makes construction
     * throw ClassCastException.
     */
    private SimpleFolderMappingEditor editor;

    /**
     * Its getMstrObject must be a FolderMappingTreeObject for the casts in the constructor and
     * saveConfigElement to succeed.
     */
    private FormEditorInput input;
    
    /**
     * Built with the owning editor and attached to the target-page box; updateElementGUI detaches
     * it while it sets the text itself.
     */
    private GuiDataModifyListener textLNR;

    public FolderMappingListProperties(FormEditor editor) {
        super(editor, "foldermap", WebConfigPlugin.getResourceString("mstrWeb.4147"));
        this.editor = (SimpleFolderMappingEditor) editor;
        textLNR = new GuiDataModifyListener(this.editor);
        // The input has to be read before the clone below, which takes the list from the input's
        // tree object.
        input = (FormEditorInput) getEditor().getEditorInput();
        // work on a copy so that edits do not touch the tree object until saved
        folderList = (FolderMappingList) ((FolderMappingTreeObject) input.getMstrObject())
                .getFolderList().clone();

    }

    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4254"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);

        // page title label
        pageTitleLabel = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin
                .getResourceString("mstrWeb.4255"), 1, 2, 7);

        // Must run before the table is filled, since filling adds rows to the table and writes to
        // the target-page box, both created in this section.
        createFolderMapSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4147"));

        // fills the table with the folder mappings and selects the first one
        fillNameCombo();
    }

    private void createFolderMapSection(final ScrolledForm form, FormToolkit toolkit, String title) {

        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);

        pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.4256"), 3);

        mapNameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.4257"), 3, 1, 7, 100);

        // Each row's text is a mapping's named-folder string, the same string later converted to
        // the key used for lookups on selection and delete.
        elementTable = FormGuiToolkit.createTable(toolkit, client, 0, false, false, 2, 2,
                20, 500, 100);

        FormGuiToolkit.createTableColumn(elementTable, "", 480);

        elementTable.addSelectionListener(listListener);

        Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.4105"), 1, 1, 7, 50);
        add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    FolderMapping newFMap = new FolderMapping();
                    String newName = null;

                    // The picker is given the working list and the type resolved from
                    // ENUMERATION_CLASS.
                    FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin
                            .getDefault().getWorkbench().getDisplay().getActiveShell(),
                            getFolderMappingList(), WebConfigUtils
                                    .getIType(ENUMERATION_CLASS), null);

                    // Cancel, a null result or any exception from the dialog all leave newName
                    // null, so the handler returns without adding anything.
                    try {
                        if (newConfigDialog.open() == FieldPickerDialog.OK
                                && newConfigDialog.getResult() != null) {
                            newName = newConfigDialog.getResult().trim();
                        }
                    } catch (Exception ex) {
                        newName = null;
                    }

                    if (newName == null)
                        return;

                    newFMap.setNamedFolder(newName);

                    // The mapping is inserted under newFMap.getKey() after its named folder is
                    // set, and a matching row is appended to the table.
                    folderList.put(newFMap.getKey(), newFMap);

                    TableItem item = new TableItem(elementTable, SWT.NONE);
                    item.setText(newFMap.getNamedFolder());

                    // Selecting the new row and calling updateElementGUI first writes the box into
                    // the previously shown mapping, then shows the new one's target page, blank
                    // when it is null.
                    elementTable.select(elementTable.indexOf(item));
                    updateElementGUI(elementTable.getSelection()[0].getText(0));

                    editor.setDirty(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        Button del = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.629"), 1, 1, 7, 50);
        del.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                // An empty table has nothing to delete.
                if (elementTable.getItemCount() == 0) {
                    return;
                }

                // The selected row's folder name is converted to its enumeration value and parsed
                // as an int to find the mapping, which is then removed from the working list by
                // its key.
                FolderMapping fMap = folderList
                        .getFolderMapping(Integer.parseInt(ReflectionHelper
                                .getEnumerationValue(elementTable.getSelection()[0].getText())));
                folderList.remove(fMap.getKey());

                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);

                // After a delete the first remaining row is selected; with no rows left only the
                // text box is cleared.
                if (elementTable.getItemCount() > 0) {
                    elementTable.select(0);
                    updateElementGUI(elementTable.getSelection()[0].getText(0));
                } else {
                    clearGuiData();
                }
                editor.setDirty(true);
            }
        });

        targetPageLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.4116"), 1, 1, 20, 100);

        targetPage = FormGuiToolkit.createText(toolkit, client, "", 1, 1,
                7, 120);
        // Attached only after the box is created with empty text, so creating it does not reach
        // the listener.
        targetPage.addModifyListener(textLNR);

        toolkit.paintBordersFor(client);
        section.setClient(client);
        section.setExpanded(true);
        // Reflows the scrolled form whenever the section is expanded or collapsed, so its size
        // follows the section.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }

    // this method gets the name of all the folder mappings saved on the
    // folderlist and puts it in the table.
    private void fillNameCombo() {

        // With no mappings the table stays empty, nothing is selected and currentMap stays null.
        if (folderList.size() <= 0)
            return;

        FolderMapping fMap = null;

        // loop goes through the folderList and get the name of the folder
        // mapping
        for (int i = 0; i < folderList.size(); i++) {
            // Mappings are read by index, so table order follows the list's index order.
            fMap = (FolderMapping) folderList.get(i);
            TableItem item = new TableItem(elementTable, SWT.NONE);
            item.setText(fMap.getNamedFolder());
        }

        // ** ensure that first folder map is selected and updated
        if (elementTable.getItemCount() > 0) {
            elementTable.select(0);
            // Shows the first mapping; currentMap is still null at this point, so nothing is
            // written back first.
            updateElementGUI(elementTable.getItem(0).getText(0));
        }
    }

    // set the target page selected based on the name of the folder mapping
    // selected
    public void updateElementGUI(String mapName) {
        // The listener is detached so that the setText below, done by code rather than the user,
        // does not reach it; it is attached again at the end.
        targetPage.removeModifyListener(textLNR);
        // change the page of the previously selected folder mapping
        updateCurrentFolderMap();

        FolderMapping fMap = folderList.getFolderMapping(Integer.parseInt(ReflectionHelper.getEnumerationValue(mapName)));

        currentMap = fMap;

        // ** ensure that the textbox is always populated

        targetPage.setText(fMap.getTargetPage() != null ? fMap.getTargetPage() : "");
        
        targetPage.addModifyListener(textLNR);

    }

    // sets the targetPage field of the currently selected folder mapping
    public void updateCurrentFolderMap() {
        // currentMap is null until the first row has been shown, so there is nothing to write
        // back.
        if (currentMap == null)
            return;

        // The box text is stored as is, so an empty box sets an empty target page.
        currentMap.setTargetPage(targetPage.getText());

    }

    public FolderMappingList getFolderMappingList() {
        return folderList;
    }

    // resets the gui components
    private void clearGuiData() {
        targetPage.setText("");
    }

    public String getHandle() {

        // Returns the first selected row's folder name, or null when nothing is selected.
        TableItem[] selected = elementTable.getSelection();

        if (selected.length > 0) {
            return selected[0].getText(0);
        }

        return null;
    }

    // saves the contents of the java gui objects to the web objects map
    public void saveConfigElement() {
        try {
            // Keeps the list now installed in the page manager so the catch block can put it back.
            currentFolderList = WebConfigCatalog.getCatalog().getPageManager().getFolderMapList();
            // updates the current selected folder mapping before saving it
            updateCurrentFolderMap();

            // Put to OM
            WebConfigCatalog.getCatalog().getPageManager().setFolderMapList(
                    (FolderMappingList) this.getFolderMappingList().clone());

            // update the current Object
            ((FolderMappingTreeObject) input.getMstrObject()).setFolderList(WebConfigCatalog
                    .getCatalog().getPageManager().getFolderMapList());

            // refresh main view
            MainView.refresh();
            // Save to catalog
            WebConfigCatalog.getCatalog().savePageConfig();
        } catch (Exception ex) {
            MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay()
                    .getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4106"),
                    WebConfigPlugin.getResourceString("mstrWeb.4107"));

            // Restores the earlier list and points the tree object back at it, so the page manager
            // and tree object still agree after a failed save.
            WebConfigCatalog.getCatalog().getPageManager().setFolderMapList(currentFolderList);
            // update the current Object
            ((FolderMappingTreeObject) input.getMstrObject()).setFolderList(WebConfigCatalog
                    .getCatalog().getPageManager().getFolderMapList());

            // refresh main view
            MainView.refresh();

            // The editor stays dirty, since the catalog save did not succeed.
            editor.setDirty(true);
            ex.printStackTrace();
            return;
        }
        // Reached only when every step above succeeded.
        editor.setDirty(false);
    }

    /**
     * Fully qualified name of the enumeration class resolved into the type handed to the add
     * dialog's picker.
     */
    public static final String ENUMERATION_CLASS = "com.ralrerix.webapi.EnumDSSXMLFolderNames";
}
