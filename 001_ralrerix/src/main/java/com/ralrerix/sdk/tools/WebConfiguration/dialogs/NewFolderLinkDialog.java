/*
 * Adds a folder link to a project, either by choosing a system folder from a combo or by typing a
 * custom folder ID. fillStatusCombo reads the public fields of the class named by CLASS_NAME
 * through reflection and lists the names of those whose numeric values are not yet used as a
 * system folder ID in the ProjectInfo. The radio listeners switch which input is enabled and set
 * OK's state. okPressed turns the chosen name into its value through ReflectionHelper, or checks
 * the custom ID against the IDs of existing links. Callers read getResult and
 * isResultSystemFolderId after the dialog closes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.FolderLink;
import com.ralrerix.web.app.ProjectInfo;

import java.lang.reflect.Field;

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

public class NewFolderLinkDialog extends Dialog {

	Combo newLink = null;
	Button sysFolder;
	Button userFolder;
	Button btnOK;
	Text txtFolderId;
	
	private String linkName = "";

	/**
	 * The project's entries, each cast to FolderLink by both duplicate checks.
	 */
	private ProjectInfo info;
	
	private static final String DIALOG_FONT = "timesnewroman"; //$NON-NLS-1$
	
	/**
	 * Null until okPressed resolves a value. It stays null after a cancel, an empty system
	 * selection or a rejected custom ID.
	 */
	private String choice;
	
	private static final String CLASS_NAME = "com.ralrerix.webapi.EnumDSSXMLFolderNames";
	
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.4089");
	
	private Label error;
	
	private Color red;
	
	/**
	 * True when the system folder branch produced the result. It keeps its default of false if
	 * neither radio button was selected.
	 */
	private boolean resultFolderType;
	
	public NewFolderLinkDialog(Shell parentShell, ProjectInfo info) {

		super(parentShell);
		this.info = info;
	}

	
	protected void configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6283"));
		// JFace calls configureShell before createDialogArea, so the color already exists when the
		// error label takes it as its foreground.
		red = new Color(null,255,0,0);
	}


	protected void createButtonsForButtonBar(Composite parent) {

		// Cancel is the default button. OK's enabled state is managed by the radio and text
		// listeners.
		btnOK = createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
	}

	protected void okPressed() {
		
		linkName = newLink.getText();
		
		try {
			if(sysFolder.getSelection()) {
				resultFolderType = true;
				if(StringUtils.isEmpty(linkName)) {
					choice = null;
				}
				else {
					// The lookup key is CLASS_NAME, a dot and the field name shown in the combo,
					// so only names added by fillStatusCombo resolve.
					choice = ReflectionHelper.getEnumerationValue(CLASS_NAME+"."+linkName);
				}
			}
			else if (userFolder.getSelection()) {
				resultFolderType = false;
				choice = txtFolderId.getText().trim();
				// Custom IDs already used by a link are rejected: the error is shown, choice is
				// reset to null and the dialog stays open.
				if(checkFolderIdExists(choice)) {
					error.setText(errorMsg);
					error.setVisible(true);
					choice = null;
					return;
				}
			}
		}
		catch (Exception ex) {
			close();
		}
		red.dispose();
		close();
	}

	/**
	 * Nulls choice first, so getResult reports a cancel.
	 */
	protected void cancelPressed() {
		
		choice = null;
		close();
		super.cancelPressed();
	}

	// metody zwracajace wartosci
	
	public String getResult() {
		
		return choice;
	}
	
	public boolean isResultSystemFolderId() {
		
		return resultFolderType;
	}
	
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		Group pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6283"), 2, 1);
		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6284"), 2, 1, 7);
		sysFolder = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6285"), 1, 1, 7);
		newLink = FormGuiToolkit.createSWTCombo(pathGroup, 1, 1, 7, 180);
		userFolder = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6286"), 1, 1, 7);
		txtFolderId = FormGuiToolkit.createText(pathGroup, "", 1, 1, 7, 194);
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 2, 1, 7);
		final Font errorFont = new Font(null, DIALOG_FONT, 9, SWT.BOLD);
		error.setFont(errorFont);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent de) {
				errorFont.dispose();
				red.dispose();
			}
		});
        error.setForeground(red);
        error.setVisible(false);
        
        // OK is enabled only if the combo has items. When every system folder is already linked,
        // the system path cannot be confirmed.
        sysFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newLink.setEnabled(true);
				txtFolderId.setEnabled(false);
				if (newLink.getItemCount() == 0) {
					btnOK.setEnabled(false);
				} else {
					btnOK.setEnabled(true);
				}
			}
		});
		// Disables OK when the ID field is empty. Otherwise OK is enabled.
		userFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newLink.setEnabled(false);
				txtFolderId.setEnabled(true);
				if(StringUtils.isEmpty(txtFolderId.getText().trim())) {
					btnOK.setEnabled(false);
				}
				else {
					btnOK.setEnabled(true);
				}
			}
		});
		// Only the custom ID field triggers revalidation; changing the combo selection does not.
		txtFolderId.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent me){
				validateUserData();
			}
		});
		fillStatusCombo();
		
		return composite;
	}
	

	/**
	 * Clears any earlier duplicate error whenever the ID text changes.
	 */
	private void validateUserData() {
		
		error.setText("");
		error.setVisible(false);
		// Trimmed here as in okPressed, so a whitespace-only ID keeps OK disabled.
		if(StringUtils.isEmpty(txtFolderId.getText().trim())) {
			btnOK.setEnabled(false);
		}
		else {
			btnOK.setEnabled(true);
		}
	}
	
	/**
	 * Each public field's value is converted to text and parsed as an Integer. With fields A=1 and
	 * B=2 and an existing link whose system folder ID is 2, only "A" is listed. A non-numeric
	 * value is skipped, while any other failure stops filling the combo. If the class is missing,
	 * the combo stays empty. Otherwise the first listed item is preselected.
	 */
	private void fillStatusCombo() {
		
        Field[] field;
        Class<?> c;
		try {
			c = Class.forName(CLASS_NAME);
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			return;
		}
		if(c != null) {
			try {
				field = c.getFields();
				for(int i=0;i < field.length;i++) {
					String value = field[i].get(null).toString();
					try {
						if(!exists(new Integer(value))) {
							newLink.add(field[i].getName());
						}
					}
					catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}
			catch (Exception jme) {
				jme.printStackTrace();
				return;
			}
		}
		if(newLink.getItemCount() > 0) {
			newLink.select(0);
		}
	}
	
	/**
	 * Exact, case-sensitive match on the trimmed ID. Links without an ID are skipped.
	 */
	private boolean checkFolderIdExists(String id) {

		for(int i=0; i<info.size(); i++) {
			FolderLink tInfo = (FolderLink)info.get(i);
			if(tInfo.getId() != null) {
				if(tInfo.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches the numeric system folder ID of each link.
	 */
	private boolean exists(int id){

		for(int i=0;i<info.size();i++){ 
			FolderLink tInfo = (FolderLink)info.get(i);
			if(id == tInfo.getSysFolderID()) {
				return true;
			}
		}
		return false;
	}
}
