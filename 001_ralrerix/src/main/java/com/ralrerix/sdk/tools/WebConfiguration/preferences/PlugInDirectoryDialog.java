/*
 * Dialog that returns a customization folder name, either picked from the subfolders of a starting
 * directory or typed as a new name. The button with id 13 toggles a new-name section, and the
 * buttonCreated flag then decides what okPressed validates. okPressed shows problems in a red
 * error label and keeps the dialog open. Once the input passes, it stores the name in result and
 * closes, and the caller reads it through getResult. The error label, its color and its font are
 * built in createDialogArea, so createButtonsForButtonBar and buttonPressed rely on the dialog
 * area existing first.
 */
package com.ralrerix.sdk.tools.WebConfiguration.preferences;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class displays a dialog containing the customization directory information.
 */
public class PlugInDirectoryDialog extends Dialog
{

	/**
	 * Constructs a new plugin directory dialog with the specified parent and starting directory
	 * @param parentShell:  the parent shell
	 * @param startingDirectory: the starting directory
	 * @param customPluginName: the name of the custom plugin folder
	 *
	 */
	public PlugInDirectoryDialog(Shell parentShell, File startingDirectory, String customPluginName)
	{
		super(parentShell);
		startingDir = startingDirectory;
		// When the name is null, custFolderName keeps its field default.
		if(customPluginName!=null)
			custFolderName = customPluginName;
	    // The color is allocated in createDialogArea and disposed together with the dialog area.
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6743"));
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button. Id 13 is intercepted in buttonPressed, so it never closes the
		// dialog.
		utilsButton = createButton(parent, 13, WebConfigPlugin.getResourceString("mstrWeb.6744"), false);
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.2140"), false);
	}

	protected void buttonPressed(int buttonId)
	{
		// Every other id goes to the base handler, which routes OK to okPressed and Cancel to
		// cancelPressed.
		if(buttonId == 13)
			toggleUtilsArea();
		else
			super.buttonPressed(buttonId);
	}

	/**
	 * Hiding the new-name section disposes it and re-enables the folder group. Showing it builds a
	 * fresh section and disables the group, so only one source of the name is active at a time.
	 */
	private void toggleUtilsArea()
	{
		Point oldWindowSize = getShell().getSize();
		// Preferred sizes are taken before and after the change so that only the height delta is
		// applied.
		Point oldSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if(buttonCreated)
		{
			pathGroup.setEnabled(true);
			buttonGroup.dispose();
			buttonCreated = false;
			utilsButton.setText(WebConfigPlugin.getResourceString("mstrWeb.6744"));
		} else
		{
			pathGroup.setEnabled(false);
			buttonGroup = createUtilsSection((Composite)getContents());
			utilsButton.setText(WebConfigPlugin.getResourceString("mstrWeb.6745"));
		}
		Point newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Width is kept and height moves by the change in preferred height. For example, a
		// 400-high shell whose preferred height grows from 300 to 360 becomes 460 high.
		getShell().setSize(new Point(oldWindowSize.x, oldWindowSize.y + (newSize.y - oldSize.y)));
	}

	private Composite createUtilsSection(Composite parent)
	{
		Composite utilsComposite = FormGuiToolkit.createComposite(parent, 1, -1, -1);
		Group buttonGroup = FormGuiToolkit.createGroup(utilsComposite, WebConfigPlugin.getResourceString("mstrWeb.6746"), 3, 1);
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.6747"), 1, 1, 5);
		pluginNameText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 200);
		FormGuiToolkit.createLabel(utilsComposite, "", 3, 1, 5);
		// Setting the flag here switches okPressed to validating the typed name instead of the
		// combo.
		buttonCreated = true;
		return utilsComposite;
	}

    protected void okPressed()
    {
        // In new-name mode the trimmed text must be non-blank and must not match an existing combo
        // entry. Otherwise the matching message is shown and the method returns without closing.
        if(buttonCreated)
        {
            if(StringUtils.isEmpty(pluginNameText.getText().trim()))
            {
            	// Clears whitespace-only input so the field shows empty again.
            	pluginNameText.setText("");
				error.setText(WebConfigPlugin.getResourceString("mstrWeb.6748"));
				error.setVisible(true);
				return;
            }
            if(WebConfigUtils.containsString(pluginCombo.getItems(), pluginNameText.getText().trim()))
            {
            	error.setText(WebConfigPlugin.getResourceString("mstrWeb.6749"));
            	error.setVisible(true);
                return;
            }
            // The typed name is stored trimmed, so "  custom " becomes "custom".
            result = pluginNameText.getText().trim();
        } else
        if(StringUtils.isEmpty(pluginCombo.getText().trim()))
        {
        	// In combo mode a blank combo text is rejected. A non-blank one is stored as it
        	// stands, without trimming.
        	error.setText(WebConfigPlugin.getResourceString("mstrWeb.6750"));
            error.setVisible(true);
            return;
        }
        else result = pluginCombo.getText();
        red.dispose();
        // This point is reached only after validation passed, so result is set whenever the dialog
        // closes here.
        close();
    }
    
    protected void cancelPressed()
    {
    	red.dispose();
    	super.cancelPressed();
    }

    /**
     * Retrieve the name of the folder that contains the selection.
     * @return the name of the folder that contains the customization plug-ins
     */
    public String getResult()
    {
        // Stays null unless okPressed accepted a name, so after Cancel it is null.
        return result;
    }

    /**
     * The combo lists only the subdirectories of startingDir, in listFiles order. It preselects
     * the entry that equals custFolderName, and falls back to the first entry. With no existing
     * starting directory the combo stays empty.
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);
        pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6751"), 3, 1);
        FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6752"), 1, 1, 5);
        pluginCombo = FormGuiToolkit.createSWTCombo(pathGroup, 2, 1, 5, 200);
        int comboIndex = -1;
        if(startingDir != null && startingDir.exists())
        {
            File files[] = startingDir.listFiles();
            // listFiles can return null, for example when the path cannot be read, so the loop
            // guards against it.
            for(int i = 0; files != null && i < files.length; i++)
                if(files[i].isDirectory())
                {
                    pluginCombo.add(files[i].getName());
                    if(files[i].getName().equals(custFolderName))
                    	comboIndex = pluginCombo.getItemCount() - 1;
                }

            if(comboIndex >= 0)
            	pluginCombo.select(comboIndex);
            else
            if(pluginCombo.getItemCount() > 0)
                pluginCombo.select(0);
        }
		red = new Color(null, 255, 0, 0);
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 3, 1, 7, GridData.FILL_HORIZONTAL);		
		// The error text is shown bold at 8 points.
		final Font errorFont = new Font(null, DIALOG_FONT, 8, SWT.BOLD);
		error.setFont(errorFont);
		// The font is freed here as well, because SWT fonts and colors stay allocated until
		// disposed.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				errorFont.dispose();
				red.dispose();
			}
		});
		error.setForeground(red);
		// The label is hidden until okPressed has a message to show. Each failure replaces its
		// text.
		error.setVisible(false);		
		return composite;
    }

    private File startingDir;
    private String result;
    private Text pluginNameText;
    /**
     * True while the new-name section exists. toggleUtilsArea and okPressed both read and change
     * it.
     */
    protected boolean buttonCreated;
    private Button utilsButton;
    private Combo pluginCombo;
    private Composite buttonGroup;
    private Group pathGroup;
    /**
     * Compared case-sensitively with folder names to choose the preselected entry.
     */
    private String custFolderName = "";  
	Color red;
	Label error;
	
	private static final String DIALOG_FONT = "timesnewroman";
    /**
     * Static, so the resource string is looked up once, when the class loads.
     */
    private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.6742");
    
}
