/*
 * Collects an ID and a name for a new project entry in a configuration list. OK starts disabled.
 * Modify listeners on both text fields call validateUserData, which clears any error and enables
 * OK only when both trimmed texts are non-empty. okPressed stores the raw texts, stays open if
 * isExists finds a clash, and otherwise closes. cancelPressed sets both results to null. The
 * duplicate check runs only when the list is a ContextInfo; for any other list it returns false
 * and every input is accepted.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.ProjectInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewConfigElementProjectDialog extends Dialog {

	Text newName = null;
	Text newId = null;
	Label error;
	
	/**
	 * Both results are "" before OK and null after a cancel. okPressed assigns them before the
	 * duplicate check, so a rejected entry stays here until the next OK or a cancel.
	 */
	private String projectName = "";
	private String projectID = "";
	
	private StringBuilder grpTitle;

	private StringBuilder lblTitle;
	
	@SuppressWarnings("unchecked")
	private AbstractConfigurationElementList list;

	private static final String DIALOG_FONT = "timesnewroman"; //$NON-NLS-1$
	
	private Color red;
	
	private Button btnOK;
	
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.4089");
	
	/**
	 * Used as the caption texts beside the ID and name fields, not as values.
	 */
	private String elementId;
	private String elementName;
	
	/**
	 * elementType fills the group title suffix and the "##" placeholder of the prompt label.
	 */
	@SuppressWarnings("unchecked")
	public NewConfigElementProjectDialog(Shell parentShell, AbstractConfigurationElementList list, String elementType, String elementId, String elementName) {

		super(parentShell);
		this.list = list;
		this.elementId = elementId;
		this.elementName = elementName;
		red = new Color(null,255,0,0);
		grpTitle = new StringBuilder(WebConfigPlugin.getResourceString("mstrWeb.4996"));
		lblTitle = new StringBuilder();
		grpTitle.append(" ");
		grpTitle.append(elementType);
		lblTitle.append(StringUtils.replaceString(WebConfigPlugin.getResourceString("mstrWeb.5964"),"##",elementType));
	}

	
	protected void configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4087"));
	}


	/**
	 * Cancel is the default button, so Enter cancels. OK stays disabled until validateUserData
	 * enables it.
	 */
	protected void createButtonsForButtonBar(Composite parent) {


		btnOK = createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
		btnOK.setEnabled(false);
	}

	protected void okPressed() {
		
		// The untrimmed text is stored, so " p1" and "p1" are kept as different IDs; trimming is
		// used only for the emptiness test.
		projectID = newId.getText();
		projectName = newName.getText();
		if(isExists(projectID,projectName)) {
			error.setText(errorMsg);
			error.setVisible(true);
			return;
		}
		red.dispose();
		close();
	}

	protected void cancelPressed() {
		
		projectName = null;
		projectID = null;
		red.dispose();
		super.cancelPressed();
	}

	
	// metody zwracajace wartosci
	
	public String getProjectName() {
		
		return projectName;
	}
	
	public String getProjectId() {

		return projectID;
	}
	
	/**
	 * Called on every edit of either field. Hiding the error here removes a duplicate message as
	 * soon as the user changes the input.
	 */
	public void validateUserData() {
		
		error.setText("");
		error.setVisible(false);
		if(StringUtils.isEmpty(newId.getText().trim()) || StringUtils.isEmpty(newName.getText().trim())) {
			btnOK.setEnabled(false);
		}
		else {
			btnOK.setEnabled(true);
		}
	}
	
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		// Two-column group: the prompt spans both columns, and each caption sits beside its text
		// field.
		Group pathGroup = FormGuiToolkit.createGroup(composite, grpTitle.toString(), 2, 1);
		FormGuiToolkit.createLabel(pathGroup, lblTitle.toString(), 2, 1, 7);
		FormGuiToolkit.createLabel(pathGroup, elementId, 1, 1, 7);
		newId = FormGuiToolkit.createText(pathGroup, "", 1, 1, 7, 180);
		newId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				validateUserData();
			}
		});
		FormGuiToolkit.createLabel(pathGroup, elementName, 1, 1, 7);
		newName = FormGuiToolkit.createText(pathGroup, "", 1, 1, 7, 180);
		newName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				validateUserData();
			}
		});
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 2, 1, 7);
		// The font is created per dialog and disposed by the error label's dispose listener.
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
        
		return composite;
	}
	

	@SuppressWarnings("unchecked")
	private boolean isExists(String projId, String projName) {
		boolean _result = false;

		if (list instanceof ContextInfo) {
			for(int i=0;i<list.size();i++) {
				if(projId.equalsIgnoreCase(((ProjectInfo)list.get(i)).getID()) || projName.equalsIgnoreCase(((ProjectInfo)list.get(i)).getName())) {
					_result = true;
					break;
				}
			}
		}
		return _result;
	}
}
