/*
 * Asks the user for a directory path and saves it under the "pathPreference" key of the plugin
 * preference store when OK is pressed. An error line below the path group starts with the caller's
 * message, or with text derived from the stored preference when no message is given. The line is
 * hidden unless errorColor is true, in which case it is red. Editing the path clears the line or
 * shows the "empty" message, and the "..." button fills the path from a directory chooser. OK with
 * blank input keeps the dialog open.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;

import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WebConfigLocationDialog extends Dialog
{

    
    Text scLocation=null, error;
    /**
     * Red foreground for the error text, created with the dialog and disposed on the ways out
     * through OK, Cancel and close.
     */
    Color color = new Color(null, 200, 0, 0);
    boolean errorColor = false;
    String errorMessage = "";
    /**
     * Empty until OK is pressed with non-blank text; Cancel sets it back to empty.
     */
    private String _result = "";
    public WebConfigLocationDialog(Shell parentShell, boolean errorColor, String message)
    {
        super(parentShell);
        this.errorColor = errorColor;
        this.errorMessage = message;
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4094"));
        
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
        createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), false);
    }

    protected void okPressed()
    {
    	
        // Whitespace-only input counts as empty: the field is cleared, the error text is set, and
        // the dialog stays open because neither close nor super.okPressed is reached.
        if(scLocation.getText() == null || scLocation.getText().trim().equalsIgnoreCase(""))
        {
            scLocation.setText("");
            error.setText(WebConfigPlugin.getResourceString("mstrWeb.4097") + " " + WebConfigPlugin.getResourceString("mstrWeb.6314"));
        }else
        {
            _result = scLocation.getText();
            // Stored before closing, so a later dialog built with a null message reads this path.
            WebConfigPlugin.getDefault().getPreferenceStore().setValue("pathPreference", _result);
            color.dispose();
            close();
            
        }
    }

    protected void cancelPressed()
    {
        _result = "";
        color.dispose();
        close();
    }

    public String getResult()
    {
        return _result;
    }

    /**
     * Overridden so that the color is also disposed when the dialog closes by a route other than
     * the OK or Cancel buttons.
     */
    public boolean close()
    {
        color.dispose();
        return super.close();
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        composite.setLayout(new GridLayout(1,false));
        Group pathGroup = FormGuiToolkit.createGroup(composite,
                WebConfigPlugin.getResourceString("mstrWeb.6315"), 3, 1);
        try
        {
            FormGuiToolkit.createLabel(pathGroup,
                    WebConfigPlugin.getResourceString("mstrWeb.6316"), 3,
                    1, 7);
            
            // Placed in the outer composite rather than in the path group, so the error line
            // appears below the group.
            error = FormGuiToolkit.createText(composite, 2635, "", 
                    3, 1, 0, 300, 40, -1);

            //without an explicit message, the error text is built from the stored path preference
            if(errorMessage == null)
            {
            	String _root = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference");
            	if(StringUtils.isEmpty(_root))
            	{
            		error.setText(WebConfigPlugin.getResourceString("mstrWeb.4097") + " " + WebConfigPlugin.getResourceString("mstrWeb.6314"));
            	}else
            	{
            		String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6317");
            		// quoteReplacement makes '$' and '\' in the stored path insert literally; a
            		// path C:\web becomes "' C:\web '" in the message.
            		msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement("' " + _root + " '"));
            		error.setText(WebConfigPlugin.getResourceString("mstrWeb.4097") + " " + msgStr);
            	}
            }else
            {
            	error.setText(WebConfigPlugin.getResourceString("mstrWeb.4097") + " " + errorMessage);
            }
            
            // With errorColor false the text is still set and kept up to date, but it stays
            // hidden.
            if(!errorColor)
            {
                error.setVisible(false);
            }else
            {
                error.setForeground(color);
            }
            
            FormGuiToolkit.createLabel(pathGroup,
                    WebConfigPlugin.getResourceString("mstrWeb.6318"), 1,
                    1, 7);
            
            scLocation = FormGuiToolkit.createText(pathGroup, SWT.BORDER, "", 
                    1, 1, 0, 200, 18, GridData.FILL_HORIZONTAL);
            
            scLocation.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent event) {
                    
                    // Gives live feedback as the user types: empty text shows the "empty" message,
                    // and anything else clears it.
                    if(StringUtils.isEmpty(scLocation.getText())) {
                        error.setText(WebConfigPlugin.getResourceString("mstrWeb.4097") + " " + WebConfigPlugin.getResourceString("mstrWeb.6314"));
                    }
                    else {
                        error.setText("");
                    }
                }
            });
            
            // The "..." button sits in the third column of the path group, next to the text field.
            Button filePath = FormGuiToolkit.createButton(pathGroup, "...", 1, 1, 
                    5, 30);
            filePath.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    DirectoryDialog dialog = new DirectoryDialog(composite.getShell());
                    // Null when the user cancels, which keeps any path already typed; an empty
                    // choice clears it.
                    String fileP = dialog.open();
                    if (fileP != null && ! fileP.equalsIgnoreCase(""))
                    {
                    	scLocation.setText(fileP);
                    }
                    else if (fileP != null) {
                        scLocation.setText("");
                    }
                }
            });
        
        }catch(Exception ex)
        {
            // Any exception while building the widgets is only printed, and the composite built so
            // far is still returned.
            ex.printStackTrace();
        }
        return composite;
    }
}
