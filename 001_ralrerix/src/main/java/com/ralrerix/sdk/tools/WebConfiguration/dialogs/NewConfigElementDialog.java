/*
 * Prompts for the name of a new entry in a configuration element list and rejects it if it is
 * empty, is not an integer when that is required, or already exists. createDialogArea builds a
 * text field and a hidden red error label. okPressed runs the checks in order and closes only when
 * all of them pass, storing the text in cElementName. cancelPressed sets that field to null, so
 * getResult tells a cancel (null) apart from an accepted name. isExists picks which property of
 * each entry to compare by the runtime type of the list.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.ErrorInfoList;
import com.ralrerix.web.app.FolderMapping;
import com.ralrerix.web.app.FolderMappingList;
import com.ralrerix.web.app.ObjBrowserFolderLinks;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewConfigElementDialog extends Dialog {

	Text newName = null;

	Label error;

	String currentName = "";
	/**
	 * Stays "" until OK passes every check and becomes null after a cancel, so callers should test
	 * for null before using it.
	 */
	private String cElementName = "";

	/**
	 * Built by the constructors and read only in createDialogArea, so both titles must be final
	 * before the dialog is opened.
	 */
	private StringBuilder grpTitle;

	private StringBuilder lblTitle;
	
	@SuppressWarnings("unchecked")
	private AbstractConfigurationElementList list;

	private static final String DIALOG_FONT = "timesnewroman"; //$NON-NLS-1$
	
	private Color red;
	
	boolean choice = false;
	
	/**
	 * When true, okPressed requires input that Integer.parseInt accepts: "404" passes, while "4o4"
	 * or "3000000000" (beyond int range) is rejected.
	 */
	private boolean intRestrict = false;
	
	/**
	 * Static and shared by all instances. It is the error label's initial text and also the
	 * message shown for a duplicate.
	 */
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.4089");
	
	/**
	 * Uses the default group and label titles and does not restrict input to integers.
	 */
	@SuppressWarnings("unchecked")
	public NewConfigElementDialog(Shell parentShell, AbstractConfigurationElementList list) {

		super(parentShell);
		this.list = list;
		// Disposed when the dialog closes, so each instance can be opened only once.
		red = new Color(null,255,0,0);
		grpTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.6175"));
		lblTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.4088"));
	}

	@SuppressWarnings("unchecked")
	public NewConfigElementDialog(Shell parentShell, AbstractConfigurationElementList list, boolean intRestriction) {

		super(parentShell);
		this.list = list;
		red = new Color(null,255,0,0);
		intRestrict = intRestriction;
		grpTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.6175"));
		lblTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.4088"));
	}

	/**
	 * The group title is a resource prefix, a space and elementName. The label text is a resource
	 * string with its "##" placeholder replaced by elementName.
	 */
	@SuppressWarnings("unchecked")
	public NewConfigElementDialog(Shell parentShell, AbstractConfigurationElementList list, boolean intRestriction, String elementName) {

		super(parentShell);
		this.list = list;
		red = new Color(null,255,0,0);
		intRestrict = intRestriction;
		grpTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.4996"));
		lblTitle = new StringBuilder();
		grpTitle.append(" ");
		grpTitle.append(elementName);
		lblTitle.append(StringUtils.replaceString(WebConfigPlugin.getResourceString("mstrWeb.5912"),"##",elementName));
	}

	
	protected void configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4087"));
	}


	/**
	 * OK is the default button, so pressing Enter also goes through okPressed's validation.
	 */
	protected void createButtonsForButtonBar(Composite parent) {


		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), false);
	}

	/**
	 * Each failed check clears the field, shows its own message and returns without closing, so
	 * the user can retry in the same dialog.
	 */
	protected void okPressed() {
		
		if(StringUtils.isEmpty(newName.getText())) {
			newName.setText("");
			error.setText(WebConfigPlugin.getResourceString("mstrWeb.6281"));
			error.setVisible(true);
			return;
		}
		
		if(intRestrict) {
			try {
				// The parsed value is discarded; the call only serves to throw on non-integer
				// input.
				Integer.parseInt(newName.getText());
			}
			catch (NumberFormatException nfe) {
				newName.setText("");
				error.setText(WebConfigPlugin.getResourceString("mstrWeb.6282"));
				error.setVisible(true);
				return;
			}
		}
		
		if(isExists(newName.getText())) {
			newName.setText("");
			error.setText(errorMsg);
			error.setVisible(true);
			return;
		}
		// Stored before close() so that getResult, called after open() returns, sees the accepted
		// text.
		cElementName = newName.getText();
		red.dispose();
		close();
	}

	protected void cancelPressed() {
		
		cElementName = null;
		red.dispose();
		super.cancelPressed();
	}

	
	// metody zwracajace wartosci
	
	public String getResult() {
		
		return cElementName;
	}
	
	
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		// The group has two columns. The prompt and error labels span both, and the caption label
		// sits beside the text field.
		Group pathGroup = FormGuiToolkit.createGroup(composite, grpTitle.toString(), 2, 1);
		FormGuiToolkit.createLabel(pathGroup, lblTitle.toString(), 2, 1, 7);
		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.5090"), 1, 1, 7);
		newName = FormGuiToolkit.createText(pathGroup, "", 1, 1, 7, 180);
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 2, 1, 7);
		// The font is created per dialog and disposed by the error label's dispose listener.
		final Font errorFont = new Font(null, DIALOG_FONT, 9, SWT.BOLD);
		error.setFont(errorFont);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				errorFont.dispose();
				red.dispose();
			}
		});
        error.setForeground(red);
        error.setVisible(false);
        
		return composite;
	}
	

	@SuppressWarnings("unchecked")
	private boolean isExists(String name) {
		boolean _result = false;
		name = name.toLowerCase();

		if (list instanceof ErrorInfoList) {
			for(int i=0;i<list.size();i++) {
				if(name.equalsIgnoreCase(Integer.toString(((ErrorInfo)list.get(i)).getErrorCode()))) {
					_result = true;
					break;
				}
			}
		}
		else if (list instanceof FolderMappingList) {
			for(int i=0;i<list.size();i++) {
				// Folder mapping lists are matched on the named folder.
				if(name.equalsIgnoreCase(((FolderMapping)list.get(i)).getNamedFolder())) {
					_result = true;
					break;
				}
			}
		}
		else if (list instanceof ObjBrowserFolderLinks) {
			for(int i=0;i<list.size();i++) {
				// Object browser folder link lists are matched on each ContextInfo's description.
				if(name.equalsIgnoreCase(((ContextInfo)list.get(i)).getDescription())) {
					_result = true;
					break;
				}
			}
		}
		else {
			for(int i=0;i<list.size();i++) {
				// Any other list is matched on the entry key, which is cast to String.
				if(name.equalsIgnoreCase((String)list.get(i).getKey())) {
					_result = true;
					break;
				}
			}
		}
		return _result;
	}
}
