/*
 * Lets the user pick a style name from an auto-complete combo filled with the names in the
 * supplied Styles collection. OK stores the combo text, turning empty text into null, and Cancel
 * stores null. getResult returns the stored name after the dialog closes. isDocumentOnlyStyle
 * looks that name up in the same collection, so it is meaningful only after OK.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.app.transforms.AbstractRWDataVisualizationTransform;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class VisualizationStyleSelectionComboDialog extends Dialog
{

    /**
     * Null until OK is pressed with non-empty text; Cancel resets it to null.
     */
    private String styleName;
    private ComboAutoComplete stylesCombo;
    private Styles  styles;
    
    public VisualizationStyleSelectionComboDialog(Shell parentShell, Styles styles)
    {
        super(parentShell);
        this.styles = styles;
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6313"));
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // OK is not the default button; Cancel is, so pressing Enter cancels.
        createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
        createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
    }

    protected void okPressed()
    {
        // Read before super.okPressed closes the dialog and disposes the combo; the text may be
        // typed freely, not only chosen from the list.
        styleName = stylesCombo.getText();
        if(styleName.equals("")){styleName=null;}
        super.okPressed();
    }

    protected void cancelPressed()
    {
        styleName=null;
        super.cancelPressed();
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);
        
        // A two-column group holds the label and the combo side by side.
        Group styleGroup = FormGuiToolkit.createGroup(composite, "", 2, 1);
        FormGuiToolkit.createLabel(styleGroup, WebConfigPlugin.getResourceString("mstrWeb.4133"), 1, 1, 7);
        stylesCombo = new ComboAutoComplete(styleGroup, SWT.DROP_DOWN);
        
        // Adds one entry per style in index order; duplicate names are added as they are.
        int count = styles.getCount();
        for(int i =0; i < count; i++)
        {
        	Style st = styles.getStyle(i);
        	String tt = st.getName();
        	stylesCombo.add(tt);
        }
        return composite;        
    }
    
    
    public String getResult()
    {
        return styleName;
    }
    
    public boolean isDocumentOnlyStyle() {
    	boolean result = false;
    	Style selectedStyle = styles.getStyle(styleName);
    	// True only when a style with the stored name exists and its transform definition's
    	// transform is a data-visualization transform; false if no style matches.
    	if (selectedStyle != null && selectedStyle.getTransformDefn().getTransform() instanceof AbstractRWDataVisualizationTransform) {
    		result = true;
    	}
    	
    	return result;
    }
}
