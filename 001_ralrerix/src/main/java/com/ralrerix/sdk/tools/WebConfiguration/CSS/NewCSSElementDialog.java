/*
 * Dialog that collects a name for a new or renamed CSS rule and, outside global level, where it
 * applies: one page chosen from a combo, all pages, or the file. The constructor fixes the mode
 * flags, createDialogArea builds only the controls those flags call for, and selectRadioButton
 * presets the radio choice from the CSS file name. okPressed copies the widget values into fields
 * before the dialog closes, so getResult reads them only after the dialog has closed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewCSSElementDialog extends Dialog{
	
	private	Text	newName = null;
	private	Button	thisPageButton;
	private	Button	allPagesButton;
	private	Button	fileButton;
	/**
	 * Boxed so they stay null when their radio button was never built, e.g. at global level, or
	 * for fileSelected when not advanced.
	 */
	private Boolean     pageSelected;
	private Boolean     fileSelected;
	private Label	error;
	private Combo pageCombo;
	private String	elementName = "";
	private String	pageName = "";
	private static final String DIALOG_FONT ="timesnewroman";
	private Color red;
	private boolean isGlobal = false;
	private boolean isAdvanced = false;
	private boolean isCustom = false;
	private String fileName;
	
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.6238");
	private boolean isRename;
	private String ruleName = "";
	private ComboModifyListerner modifyListener;

	/**
	 * The first two constructors leave modifyListener null; with isAdvanced false,
	 * createDialogArea never builds the combo that would use it.
	 */
	public NewCSSElementDialog(Shell parentShell)
	{
		super(parentShell);
		red = new Color(null, 255, 0, 0);
	}
	
	public NewCSSElementDialog(Shell parentShell, boolean isGlobal)
	{
		super(parentShell);
		red = new Color(null, 255, 0, 0);
		this.isGlobal = isGlobal;
	}
	
	public NewCSSElementDialog (Shell parentShell, CSSFileTreeObject obj)
	{
		super (parentShell);
		red = new Color(null, 255, 0, 0);
		this.isGlobal = obj.isAtGlobalLevel();
		this.isAdvanced = obj.isAdvanced();
		this.isCustom = obj.isCustom();
		this.fileName = obj.getFile().getName();
		isRename = false;
		modifyListener = new ComboModifyListerner();
	}
	
	/**
	 * Rename mode: ruleName seeds the text field and okPressed rejects the same name.
	 */
	public NewCSSElementDialog (Shell parentShell, CSSRule obj)
	{
		super (parentShell);
		red = new Color(null, 255, 0, 0);
		this.isGlobal = obj.isAtGlobalLevel();
		this.isAdvanced = obj.isAdvanced();
		this.isCustom = obj.isCustom();
		this.fileName = ((CSSFileTreeObject)obj.getParent()).getFile().getName();
		isRename = true;
		ruleName = obj.getName();
		modifyListener = new ComboModifyListerner();
	}
	
	/***************************************************
	 * Configure the shell.
	 */
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		if(isRename)
			newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6257"));
		else
			newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6258"));
	}
 	

 	/***************************************************
 	 * Creates the buttons for the button bar
 	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
			// create OK and Cancel buttons by default
			createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"),
				false);
			// That button runs okPressed and is the one getButton(OK_ID) enables or disables. The
			// CANCEL_ID button is the default button.
			createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"),
				true);
	}
	
	
	/***************************************************
	 * Called when the OK button is pressed.  If no name
	 * has been entered, or a rename keeps the old name,
	 * an error is shown and the dialog stays open.
	 */
	protected void okPressed()
	{
		//check to make sure a text has been entered.  If not, return the user to the
		//dialog to enter a text.
		if (StringUtils.isEmpty(newName.getText().trim()))
		{
			this.newName.setText("");
			this.newName.forceFocus();
			this.error.setText(errorMsg);
			this.error.setVisible(true);
            return;
		}
		else
		{
			// The name is compared after trimming, so " foo " when renaming "foo" counts as
			// unchanged.
			if(isRename && ruleName.equals(newName.getText().trim()))
			{
				error.setSize(200, 15);
				error.setText(WebConfigPlugin.getResourceString("mstrWeb.6259"));
				error.setVisible(true);
				this.newName.forceFocus();
				newName.selectAll();
				return;
			}
			this.elementName = this.newName.getText().trim();
			// This is the combo's shown text, which can be the "-...-" placeholder at index 0, not
			// a page.
			if(this.pageCombo != null)
				this.pageName = this.pageCombo.getText();
		}
		if(thisPageButton != null)
			this.pageSelected = thisPageButton.getSelection();
		if(fileButton != null)
			this.fileSelected = fileButton.getSelection();
		red.dispose();
		close();
	}
	
	
	/***************************************************
	 * Called when the cancel button is pressed.  The
	 * element name is cleared to null.
	 */
	protected void cancelPressed() 
	{
		// A null first element is how callers of getResult can tell that the dialog was cancelled.
		this.elementName = null;
		red.dispose();
		close();
	} 
	
	
	/**
	 * Returns {name, pageSelected, pageName, fileSelected}; at global level the two flags are
	 * null, and choosing the file blanks the page name, e.g. {"rule", false, "", true}.
	 */
	public Object[] getResult()
	{
		if(isGlobal)
			return new Object[]{this.elementName, null, this.pageName, null};
		
		if(fileSelected != null && fileSelected)
		    this.pageName = "";
		
		return new Object[]{this.elementName, this.pageSelected, this.pageName, this.fileSelected};
	}
		
	protected Control createDialogArea(Composite parent)
	{
        
		Composite composite =(Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		// pathGroup below has 3 columns, and each row's spans add up to 3, which is why empty
		// labels are inserted as fillers.
		layout.numColumns = 1;
		composite.setLayout(layout);
		Group pathGroup;
		if(isRename)
		{
			pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6260"), 3, 1);
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6261"), 3, 1, 7);
		}
		else
		{
			pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6227"), 3, 1);
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.4088"), 3, 1, 7);
		}
		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6262"), 1, 1, 7);
		// Starts with ruleName, which is "" unless renaming.
		this.newName = FormGuiToolkit.createText(pathGroup, ruleName, 2, 1, 7, 180);

		if(!isGlobal)
		{
			FormGuiToolkit.createSeparator(pathGroup, 3, 1, 7);
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6263"), 1, 1, 7);
			thisPageButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6249"), 1, 1, 10);
			if(isAdvanced)
			{
				pageCombo = FormGuiToolkit.createSWTCombo(pathGroup, 1, 1, 7, 70);
				FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
				
				PageInfoList list = WebConfigCatalog.getCatalog().getPageManager().getPageList();
				ArrayList<PageInfo> pageArrayList = new ArrayList<>();
				// Copied into a typed list so it can be sorted by key before filling the combo.
				for(int i=0; i<list.size(); i++) pageArrayList.add((PageInfo)list.get(i));
				Collections.sort(pageArrayList, new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
				// Index 0 is a placeholder entry; the modify listener and the thisPage handler
				// disable OK while it is selected.
				pageCombo.add("-"+WebConfigPlugin.getResourceString("mstrWeb.6250")+"-");
				for(int i=0; i<pageArrayList.size(); i++) pageCombo.add(pageArrayList.get(i).getName());
				
				if(pageCombo.getItemCount() <= 0)
					thisPageButton.setEnabled(false);
				else
					pageCombo.select(0);
				
				// The combo is only enabled while "this page" is chosen. The listener is attached
				// after select(0) because the button bar is built after the dialog area, so
				// getButton(OK_ID) would still be null.
				pageCombo.setEnabled(false);
				pageCombo.addModifyListener(modifyListener);
				
			}
			
			
			// Without a combo, these two fillers keep the grid aligned:
			// label(1)+thisPage(1)+filler(1) makes one row, and filler(1)+allPages(2) the next.
			if(!isAdvanced)
			{
				FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
				FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
			}
			
			allPagesButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6251"), 2, 1, 10);
			if(isAdvanced)
			{
				// In advanced mode "all pages" is the default; otherwise "this page" is, as set in
				// the else branch below.
				allPagesButton.setSelection(true);
				FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
				fileButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6252"), 2, 1, 10);
				// Choosing the file makes the page irrelevant, so OK is enabled again even if the
				// placeholder is selected.
				fileButton.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
							if(pageCombo != null)
							{
								NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
								pageCombo.setEnabled(false);
							}
						}
					});
				
			}
			else
				thisPageButton.setSelection(true);
			
			allPagesButton.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						if(pageCombo != null)
						{
							NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
							pageCombo.setEnabled(false);
						}
					}
				});
			
			// Picking "this page" enables the combo and ties OK to whether a real page (index
			// above 0) is selected.
			thisPageButton.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						if(pageCombo != null)
						{
							pageCombo.setEnabled(true);
							if(pageCombo.getSelectionIndex() == 0)
								NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(false);
							else
								NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
						}
					}
				});
			
			
			// Runs last because it needs all three radio buttons and the filled combo to exist.
			selectRadioButton();
		}
	
		// The label spans 2 of the 3 columns and stays hidden until okPressed finds a problem.
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 2, 1, 7);
		final Font errorFont = new Font(null, DIALOG_FONT, 8, SWT.BOLD);
		error.setFont(errorFont);
		// The font was created here, so it is released together with the label.
		error.addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					errorFont.dispose();
					red.dispose();
				}
			});
		error.setForeground(red);
		error.setVisible(false);
		
		newName.forceFocus();
		if(isRename) 
			newName.selectAll();
		
		return composite;
	}
	
	/**
	 * Presets the radio choice only for custom advanced files; other files keep the defaults.
	 * "global.css" selects all pages, "HomePage.css" looks for a combo item "Home", and any other
	 * name, or a page name not found in the combo, selects the file.
	 */
	private void selectRadioButton()
	{
		if(!isCustom || !isAdvanced)
			return;
		
		if(fileName .equals("global.css"))
			allPagesButton.setSelection(true);
		else if(fileName.endsWith("Page.css"))
		{
			// This local pageName hides the field of the same name and only feeds the combo
			// lookup.
			String pageName = fileName.substring(0, fileName.indexOf("Page.css"));
			int index = -1;
			for(int i=0; i<this.pageCombo.getItemCount(); i++)
			{
				if(pageName.equals(this.pageCombo.getItem(i)))
				{
					index = i;
					break;
				}
			}
			if(index >= 0)
			{
				// The listener is detached around select so modifyText does not run while the
				// dialog area is still being built.
				pageCombo.removeModifyListener(modifyListener);
				pageCombo.select(index);
				pageCombo.setEnabled(true);
				pageCombo.addModifyListener(modifyListener);
				// The three radios are set explicitly, because allPagesButton was already selected
				// by default in advanced mode.
				thisPageButton.setSelection(true);
				allPagesButton.setSelection(false);
				fileButton.setSelection(false);
			}	
			else
			{
				fileButton.setSelection(true);
				thisPageButton.setSelection(false);
				allPagesButton.setSelection(false);
			}
		}
		else
		{
			fileButton.setSelection(true);
			thisPageButton.setSelection(false);
			allPagesButton.setSelection(false);
		}
	}
	
	/**
	 * Keeps OK disabled whenever the combo shows its placeholder at index 0, whether it changed by
	 * user choice or by select.
	 */
	private class ComboModifyListerner implements ModifyListener
	{
		
		public void modifyText(ModifyEvent e)
	   {
			if(NewCSSElementDialog.this.pageCombo.getSelectionIndex() == 0)
				NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(false);
			else
				NewCSSElementDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		
	}

}
