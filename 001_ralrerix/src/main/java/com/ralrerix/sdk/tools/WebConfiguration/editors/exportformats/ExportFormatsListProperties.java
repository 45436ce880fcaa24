/*
 * Edits a list of export formats as a form page: a sorted table of format names beside text
 * fields, a bean type combo and a descriptor dialog for the selected entry. The constructor clones
 * the tree object's list, so adds, deletes and field edits change only that copy until
 * saveConfigElement publishes a clone of it to the page manager and persists it. Selecting a row
 * goes through updateElementGUI, which first writes the fields back into the previously shown
 * format and then loads the chosen one. View mode and export type are stored as integer strings
 * but shown as enum names, converted by paired lookup methods in both directions. One modify
 * listener is shared by every field and is detached while fields are filled in code.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.exportformats;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.ExportFormatsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ExportFormat;
import com.ralrerix.web.app.ExportFormatList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ExportFormatsListProperties extends GenericFormPage
{
	private Text exportDesc;
	private Text exportDescID;
	private Text fileExtension;
	private Text mimeType;
	private Text style;
	private Text viewMode;
	private Text pageName;
	
	private Text exportFormatType;
	
	private CCombo beanTypeCombo;
	
	/**
	 * Working copy edited by this page; it reaches the page manager only when saveConfigElement
	 * runs.
	 */
	private ExportFormatList exportList;
	/**
	 * The page manager's list as it was before a save, kept so a failed save can put it back.
	 */
	private ExportFormatList currentExportFormatList;
	/**
	 * Format currently shown in the fields and the target of updateCurrentExportFormat; null when
	 * nothing is shown, which makes that flush do nothing.
	 */
	private ExportFormat currentEFormat;
	
	private SimpleExportFormatsEditor editor;
	private FormEditorInput input;
	
	/**
	 * Single listener built with the editor and attached to every editable field and the combo, so
	 * user edits reach the editor; updateElementGUI detaches it while it fills fields itself.
	 */
	private GuiDataModifyListener booleanLNR;
	
	public ExportFormatsListProperties(FormEditor editor)
	{
	    super(editor, "exportformats", WebConfigPlugin.getResourceString("mstrWeb.4124"));
	    this.editor = (SimpleExportFormatsEditor) editor;
	    booleanLNR = new GuiDataModifyListener(this.editor);
	    input = (FormEditorInput) getEditor().getEditorInput();
	    // Cloned so that edits made here do not touch the tree object's list until a save replaces
	    // it.
	    exportList = (ExportFormatList)((ExportFormatsTreeObject)input.getMstrObject()).getExportList().clone();
	}
	
	protected void createFormContent(IManagedForm managedForm) 
	{
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4125"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);
        
        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4126"), 1, 2, 7);
        
        createExportFormatSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4124"));
        
        // Runs after the section is built because it fills the table and loads the first entry
        // into the fields.
        fillNameCombo();
	}
	
	private void createExportFormatSection(final ScrolledForm form, FormToolkit toolkit, String title)
	{
	    Section s1 = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
        
        Composite exportSample = FormGuiToolkit.createComposite(toolkit, s1, 4, 16, 20);
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4127"), 4);
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4128"), 4, 1, 7, 100);
        elementTable = FormGuiToolkit.createTable(toolkit, exportSample, SWT.NONE, false, false, 1, 9, 20, 130, 250);
        FormGuiToolkit.createTableColumn(elementTable, "", 120);
        elementTable.addSelectionListener(listListener);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4129"), 1, 1, 20, 100);
        beanTypeCombo = FormGuiToolkit.createCombo(toolkit, exportSample, 2, 1, 7, 126);
        // Combo positions 0, 1 and 2 are the indices updateElementGUI selects from a format's bean
        // type, and the chosen entry's text is what updateCurrentExportFormat stores.
        beanTypeCombo.add("ReportBean", 0);
        beanTypeCombo.add("DocumentBean", 1);
        beanTypeCombo.add("RWBean", 2);
        beanTypeCombo.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 20, 100);
        exportDesc = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        exportDesc.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4130"), 1, 1, 20, 100);
        exportDescID = FormGuiToolkit.createText(toolkit, exportSample, "", 1, 1, 7, 120);
        exportDescID.addModifyListener(booleanLNR);
        
        // Built once and reused on every click; only an OK with a non-empty result replaces the
        // descriptor ID, so cancel or an empty result leaves the field unchanged.
        final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(exportSample.getShell(), toolkit);
        Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);
        descriptorIdModify.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e)
        	{
        		int returnVal = pModifyDialog.open();
            	if(returnVal == Window.OK)
            	{
            		String descriptorId = pModifyDialog.getResult();
            		if(StringUtils.isNotEmpty(descriptorId))
            		{
            			exportDescID.setText(descriptorId);
            		}
            	}
        	}
        });
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4131"), 1, 1, 20, 100);
        fileExtension = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        fileExtension.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4132"), 1, 1, 20, 100);
        mimeType = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        mimeType.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4133"), 1, 1, 20, 100);
        style = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        style.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4134"), 1, 1, 20, 100);
        viewMode = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        viewMode.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4135"), 1, 1, 20, 100);
        pageName = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        pageName.addModifyListener(booleanLNR);
        
        FormGuiToolkit.createLabel(toolkit, exportSample, WebConfigPlugin.getResourceString("mstrWeb.4136"), 1, 1, 20, 100);
        exportFormatType = FormGuiToolkit.createText(toolkit, exportSample, "", 2, 1, 7, 120);
        exportFormatType.addModifyListener(booleanLNR);
        
        Composite exportP = FormGuiToolkit.createComposite(toolkit, exportSample, 4, 16, 5);
        Button add = FormGuiToolkit.createButton(toolkit, exportP, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 20, 50);
        add.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent arg0)
            {
                ExportFormat newEFormat = new ExportFormat();
                String newName = getNameForNewSetting(exportList, false);
                // A null name ends the handler with neither the list nor the table changed.
                if(newName == null)
                {
                    return;
                }
                newEFormat.setName(newName);
                exportList.put(newEFormat.getName(), newEFormat);
                
                // The new row's position comes from a sorted copy using the same comparator as
                // fillNameCombo, so the table keeps one order; if the sorted copy puts the new
                // name second, pos is 1 and the row goes between the first two.
                ExportFormatList sortedExportList = (ExportFormatList)exportList.clone();
                sortedExportList.sort(new WebConfigUtils.StringComparator(true));
                int pos = sortedExportList.getList().indexOf(newEFormat.getName());
                
                TableItem item = new TableItem(elementTable, SWT.NONE, pos);
                item.setText(newEFormat.getName());
                
                // select the new item and display its details
                int index = elementTable.indexOf(item);
                elementTable.select(index);
                // updateElementGUI first flushes the fields into the format shown before, so edits
                // to that entry are kept when the new one is displayed.
                updateElementGUI(elementTable.getSelection()[0].getText(0));
                editor.setDirty(true);
            }
        });
        Button del = FormGuiToolkit.createButton(toolkit, exportP, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
        del.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // With no row selected (or no rows) there is nothing to delete.
                if (elementTable.getSelectionCount() == 0)
                {
                    return;
                }
                // Row text is the format name, which is also the key in the working list.
                ExportFormat eFormat = exportList.getExportFormat(elementTable.getSelection()[0].getText(0));
                exportList.remove(eFormat.getName());
                
                int index = elementTable.indexOf(elementTable.getSelection()[0]);
                elementTable.remove(index);
                // After a delete the first row is selected, not a neighbour; with an empty table
                // the fields are cleared and currentEFormat reset, so no later flush writes into
                // the removed format.
                if (elementTable.getItemCount() > 0)
                {
                    elementTable.select(0);
                    updateElementGUI(elementTable.getSelection()[0].getText(0));
                }
                else
                {
                    clearGuiData();
                }
                
                //element has been removed; mark the editor dirty until the configuration has been saved
                editor.setDirty(true);
            }
        });
        toolkit.paintBordersFor(exportSample);
        s1.setClient(exportSample);
        s1.setExpanded(true);
        s1.addExpansionListener(new ExpansionAdapter()
        {
            public void expansionStateChanged(ExpansionEvent e)
            {
                // Reflows the form so its layout follows the section expanding or collapsing.
                form.reflow(false);
            }
        });	    
	}
	
	private void fillNameCombo()
	{
	    // With an empty list the table stays empty and nothing is loaded, so currentEFormat stays
	    // null.
	    if (exportList.size() <= 0)
	    {
	        return;
	    }
	    ExportFormat eFormat = null;
	    // Sorting a clone leaves the working list's own order untouched while the table shows
	    // names in comparator order.
	    ExportFormatList sortedExportList = (ExportFormatList)exportList.clone();
	    sortedExportList.sort(new WebConfigUtils.StringComparator(true));
	    for(int i = 0; i < sortedExportList.size(); i++)
	    {
	        eFormat = (ExportFormat) sortedExportList.get(i);
	        TableItem item = new TableItem(elementTable, SWT.NONE);
	        item.setText(eFormat.getName());
	    }
	    
	    if (elementTable.getItemCount() > 0)
	    {
	        elementTable.select(0);
	        updateElementGUI(elementTable.getItem(0).getText(0));
	    }
	}
	
	public void updateElementGUI(String value)
	{
        // Listener detached so the setText and select calls below are not taken as user edits; it
        // is attached again at the end.
        exportDesc.removeModifyListener(booleanLNR);
        exportDescID.removeModifyListener(booleanLNR);
        fileExtension.removeModifyListener(booleanLNR);
        mimeType.removeModifyListener(booleanLNR);
        style.removeModifyListener(booleanLNR);
        viewMode.removeModifyListener(booleanLNR);
        pageName.removeModifyListener(booleanLNR);
        exportFormatType.removeModifyListener(booleanLNR);
        beanTypeCombo.removeModifyListener(booleanLNR);
        // Must run before currentEFormat is replaced: it copies the fields into the format shown
        // until now, so switching rows keeps unsaved edits.
        updateCurrentExportFormat();
	    
        ExportFormat eFormat = exportList.getExportFormat(value);
        currentEFormat = eFormat;
        
        exportDesc.setText(eFormat.getDescription() != null ? eFormat.getDescription() : "");
        exportDescID.setText(eFormat.getDescriptorID() != null ? eFormat.getDescriptorID() : "");
        fileExtension.setText(eFormat.getFileExtension() != null ? eFormat.getFileExtension() : "");
        mimeType.setText(eFormat.getMimeType() != null ? eFormat.getMimeType() : "");
        style.setText(eFormat.getStyle() != null ? eFormat.getStyle() : "");
        pageName.setText(eFormat.getPageName() != null ? eFormat.getPageName() : "");
        try 
        {
            String view = eFormat.getViewMode();
            // A stored "2" shows the ReportViewModeGraph name; a number outside 1 to 4 shows an
            // empty field; non-numeric text makes parseInt throw and the catch shows the name for
            // 1.
            viewMode.setText(view != null ? getStringForViewModeEnum(Integer.parseInt(view)) : "");
        } 
        catch (Exception ex) 
        {
            viewMode.setText(getStringForViewModeEnum(1));
        }
        try {
            String formatType = eFormat.getExportFormatType();
            // Same scheme for export type over 0 to 8, with non-numeric text falling back to the
            // name for 0.
            exportFormatType.setText(formatType != null ? getStringforExportEnum(Integer.parseInt(formatType)) : "");
            
        } catch(Exception ex)
        {
            exportFormatType.setText(getStringforExportEnum(0));
        }
         
        // Matched case-insensitively: null or reportbean selects 0, documentbean selects 1, and
        // any other value selects 2.
        if(eFormat.getBeanType() == null || eFormat.getBeanType().equalsIgnoreCase("reportbean"))
        {
            beanTypeCombo.select(0);
        }
        else if( eFormat.getBeanType().equalsIgnoreCase("documentbean") )
        {
            beanTypeCombo.select(1);
        }
        else 
        {
            beanTypeCombo.select(2);
        }
        exportDesc.addModifyListener(booleanLNR);
        exportDescID.addModifyListener(booleanLNR);
        fileExtension.addModifyListener(booleanLNR);
        mimeType.addModifyListener(booleanLNR);
        style.addModifyListener(booleanLNR);
        viewMode.addModifyListener(booleanLNR);
        pageName.addModifyListener(booleanLNR);
        exportFormatType.addModifyListener(booleanLNR);
        beanTypeCombo.addModifyListener(booleanLNR);
	}
	
	public void updateCurrentExportFormat()
	{
	    // The null guard skips the write when no entry is shown, as on the first call from
	    // fillNameCombo or after clearGuiData.
	    if(currentEFormat != null)
	    {
            currentEFormat.setBeanType(beanTypeCombo.getText());
            currentEFormat.setDescription(exportDesc.getText());
            currentEFormat.setDescriptorID(exportDescID.getText());
            currentEFormat.setFileExtension(fileExtension.getText());
            currentEFormat.setMimeType(mimeType.getText());
            currentEFormat.setStyle(style.getText());
            // The shown enum name is turned back into its number, so "…ReportViewModeGraph"
            // becomes "2"; it is written only when WebConfigUtils.isModified reports a difference
            // from the stored value.
            String viewModeValue = getViewModeValue(viewMode.getText());
            if (WebConfigUtils.isModified(viewModeValue, currentEFormat.getViewMode())) {
                currentEFormat.setViewMode(viewModeValue);
            }
            currentEFormat.setPageName(pageName.getText());
            // Export type is converted the same way but written without that check.
            currentEFormat.setExportFormatType(getExportFormatTypeValue(exportFormatType.getText()));
	    }
	}
	
	/**
	 * Maps a view mode enum name back to its integer string. Other text is returned as it is.
	 */
	private String getViewModeValue(String text)
	{
	    // The range matches the cases of getStringForViewModeEnum; since those names are never
	    // empty, an empty field comes back as "".
	    for (int i = 1; i <= 4; i++)
	    {
	        if (getStringForViewModeEnum(i).equals(text))
	        {
	            return String.valueOf(i);
	        }
	    }
	    return text;
	}
	
	/**
	 * Maps an export format enum name back to its integer string. Other text is returned as it is.
	 */
	private String getExportFormatTypeValue(String text)
	{
	    // Range matches the cases of getStringforExportEnum, so every name it can return maps
	    // back.
	    for (int i = 0; i <= 8; i++)
	    {
	        if (getStringforExportEnum(i).equals(text))
	        {
	            return String.valueOf(i);
	        }
	    }
	    return text;
	}
   
	public ExportFormatList getExportFormatList()
	{
	    return exportList;
	}
	
	/**
	 * Returns the name for 0 to 8 and "" for anything else; getExportFormatTypeValue is the
	 * inverse.
	 */
	public String getStringforExportEnum(int value) {
	    String returnStr="";
	    // Finding the export format type
	    switch (value) {
        case 0:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatUnkown";
            break;
        case 1:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatExcelWithPlaintext";
            break;
        case 2:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatCsv";
            break;
        case 3:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatExcelWithFormatting";
            break;
        case 4:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatHtml";
            break;
        case 5:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatPlaintext";
            break;
        case 6:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatDocumentHtml";
            break;
        case 7:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatDocumentExcel";
            break;
        case 8:
            returnStr= "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatExcelWithFormattingIServer";
            break;
        default:
            break;
        }
        return returnStr;
    }
	
	/**
	 * Returns the name for 1 to 4 and "" for anything else; getViewModeValue is the inverse.
	 */
	public String getStringForViewModeEnum(int value) {
	    String returnStr="";
	    // Finding view mode type
	    switch (value) {
        case 1:
            returnStr= "com.ralrerix.web.objects.EnumWebReportViewMode.ReportViewModeGrid";
            break;
        case 2:
            returnStr= "com.ralrerix.web.objects.EnumWebReportViewMode.ReportViewModeGraph";
            break;
        case 3:
            returnStr= "com.ralrerix.web.objects.EnumWebReportViewMode.ReportViewModeBoth";
            break;
        case 4:
            returnStr= "com.ralrerix.web.objects.EnumWebReportViewMode.ReportViewModeNonInteractive";
            break;
        default:
            break;
        }
        return returnStr;
	}
	
	private void clearGuiData()
	{
	    exportDesc.setText("");
	    exportDescID.setText("");
	    fileExtension.setText("");
	    mimeType.setText("");
	    style.setText("");
	    viewMode.setText("");
	    pageName.setText("");
	    exportFormatType.setText("");
	    // Reset so the next updateElementGUI flush does not write these cleared fields into any
	    // format.
	    currentEFormat = null;
	}
	
	public String getHandle()
	{
		// Gives the name of the first selected row, or null when no row is selected.
		TableItem[] selected = elementTable.getSelection();
		if(selected.length > 0)
			return (selected[0].getText(0));
		return null;
	}
	
	public void saveConfigElement()
	{
		try 
        {
            // Snapshot taken before anything changes, used by the catch block to roll back.
            currentExportFormatList = WebConfigCatalog.getCatalog().getPageManager().getExportFormatList();
            // Pending field edits go into the working list before it is copied.
            updateCurrentExportFormat();
            // A clone is published so later edits on this page do not alter the saved list; the
            // tree object then takes the page manager's list.
            WebConfigCatalog.getCatalog().getPageManager().setExportFormatList((ExportFormatList)getExportFormatList().clone());
            ((ExportFormatsTreeObject)input.getMstrObject()).setExportList(WebConfigCatalog.getCatalog().getPageManager().getExportFormatList());
            
            MainView.refresh();
            
            // Persisting comes last; if it throws, the catch restores the snapshot, the tree
            // object and the view.
            WebConfigCatalog.getCatalog().savePageConfig();
        } 
        catch (Exception ex)
        {
            MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
            								WebConfigPlugin.getResourceString("mstrWeb.4106"),
            								WebConfigPlugin.getResourceString("mstrWeb.4107"));
            // Rollback to the list held before this save.
            WebConfigCatalog.getCatalog().getPageManager().setExportFormatList(currentExportFormatList);
            ((ExportFormatsTreeObject)input.getMstrObject()).setExportList(WebConfigCatalog.getCatalog().getPageManager().getExportFormatList());
            
            MainView.refresh();
            
            // The editor stays dirty after a failure so the save can be retried.
            editor.setDirty(true);
            ex.printStackTrace();
            return;
        }
        // Reached only when every step of the save succeeded.
        editor.setDirty(false);
	}
}
