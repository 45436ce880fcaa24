package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.StyleMapProperties;
import com.ralrerix.web.transform.StyleMapConditionImpl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to create a new style map condition or edit an existing one. It delegates the page work to CreateEditMapConditionPage 
 */
public class CreateEditMapConditionWizard extends Wizard  implements INewWizard 
{
    private String styleFrom;
    private Table mapTable;
    private CreateEditMapConditionPage basicPage;
    private StyleMapConditionImpl mapCondition;
    private StyleMapProperties styleMapPage;
 


    /**
     * mapCondition null means "add a new row"; otherwise the wizard edits that condition, which
     * must be the row selected in mapTable. styleMapPropertiesPage may be null, and then no editor
     * is marked dirty.
     */
    public CreateEditMapConditionWizard(String styleFrom, Table mapTable, StyleMapConditionImpl mapCondition, StyleMapProperties styleMapPropertiesPage) {
        super();
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7119"));
        this.styleFrom = styleFrom;
        this.mapTable = mapTable;
        this.mapCondition = mapCondition;
    	styleMapPage = styleMapPropertiesPage;
    }

    /**
     * adding the page to the wizard.
     */

    public void addPages() {
        basicPage = new CreateEditMapConditionPage(styleFrom, mapTable, mapCondition);
        addPage(basicPage);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. INewWizard can obtain the output from the wizard page here.
     */
    public boolean performFinish() {

        StyleMapConditionImpl newMapCondition = basicPage.getStyleMapCondition();
        TableItem item;
 
        if (mapCondition != null)
        {
        	// Edit mode takes its row from the current selection, so the selected row must be the
        	// one holding mapCondition; with no selection the index is -1 and getItem/remove fail.
        	int index = mapTable.getSelectionIndex();
        	
        	// same target style: update the item in place, otherwise replace it at the same index
        	if (mapCondition.getToStyle().equals(newMapCondition.getToStyle()))
        	{
        		// The row keeps mapCondition as its data, so that object is updated too; column 1
        		// (target style) is left as it is because it did not change.
        		item = mapTable.getItem(index);
        		item.setText(0, newMapCondition.getMapper());
        		item.setText(2, newMapCondition.getAdditionalData());
        		mapCondition.setMapper(newMapCondition.getMapper());
        		mapCondition.setAdditionalData(newMapCondition.getAdditionalData());
        	}
        	else
        	{
        		// Removing and inserting at the same index keeps the row's position while swapping
        		// the new condition object in as the row data.
        		mapTable.remove(index);
        		item = new TableItem(mapTable, SWT.NONE, index);
	            item.setData(newMapCondition);
	            item.setText(0, newMapCondition.getMapper());
	            item.setText(1, newMapCondition.getToStyle());
	            item.setText(2, newMapCondition.getAdditionalData());
        	}

        }
        else	// add a new one here.
        {
            // New conditions are appended as the last row.
            item = new TableItem(mapTable, SWT.NONE);
            item.setData(newMapCondition);
            item.setText(0, newMapCondition.getMapper());
            item.setText(1, newMapCondition.getToStyle());
            item.setText(2, newMapCondition.getAdditionalData());
        }
        
        // Only the owning editor page is told about the change; the table rows alone are not what
        // gets saved.
        if(styleMapPage!=null)
        	styleMapPage.setEditorDirty(true);
        return true;
    }


	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

}
