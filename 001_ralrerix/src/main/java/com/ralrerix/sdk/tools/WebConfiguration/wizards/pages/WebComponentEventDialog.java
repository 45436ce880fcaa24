/*
 * Adds one event row to a table the caller owns. The user clicks "..." to pick a workspace class
 * or interface, and its fully qualified name goes into a read-only field. That change fires
 * dialogChanged, which lists the type's int fields as the choice of constants. The bean combo
 * offers the component's base bean first, then the page's beans. okPressed requires both a
 * constant and a bean, appends a row holding "Type.CONSTANT" and the bean name to the table, and
 * closes the dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebGuiComponent;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class WebComponentEventDialog extends Dialog {

	private Text enumName;
	private Label error;

	private CCombo enumConstantCombo;
	private CCombo beanCombo;
	private String styleName;
	private PageInfo __page;
	private WebGuiComponent __component;

	/**
	 * Recreated on every click of the "..." button.
	 */
	private SelectionDialog dialog = null;
	private Object[] types;
	/**
	 * Set only from the type dialog and null until a type is chosen; dialogChanged lists its
	 * fields.
	 */
	private IType currentType;
	/**
	 * Both colours are disposed in okPressed and cancelPressed, or when the error label is
	 * disposed, so they must not be used after any of these.
	 */
	private Color redColor = new Color(
			null, 255, 0, 0);
	private Color whiteColor = new Color(
			null, 255, 255, 255);
	private Composite composite;
	private ArrayList<WebBeanInfo> __beanArray = new ArrayList<WebBeanInfo>();
	private Table eventTable;

	boolean choice = false;

	public WebComponentEventDialog(Shell parentShell, PageInfo page,
			WebGuiComponent component, Table table) {
		super(parentShell);
		__page = page;
		__component = component;
		// Rows are written straight into this table, so OK changes the caller's table with no
		// further step.
		eventTable = table;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell
				.setText(WebConfigPlugin
						.getResourceString("mstrWeb.7461"));
	}

	/**
	 * Cancel is the default button, so pressing Enter cancels rather than adds.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin
				.getResourceString("mstrWeb.1442"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin
				.getResourceString("mstrWeb.221"), true);
	}

	protected void okPressed() {

		// A missing constant or bean shows an error and leaves the dialog open.
		if (enumConstantCombo.getText() == null
				|| enumConstantCombo.getText().trim().equalsIgnoreCase("")) {
			setError(WebConfigPlugin
					.getResourceString("mstrWeb.7462"));
			return;
		}

		if (beanCombo.getText() == null
				|| beanCombo.getText().trim().equalsIgnoreCase("")) {
			setError(WebConfigPlugin
					.getResourceString("mstrWeb.7463"));
			return;
		}

		// The first column joins type and constant: type "a.b.Events" and constant "OPEN" give
		// "a.b.Events.OPEN".
		TableItem item = new TableItem(eventTable, SWT.NONE);
		item.setText(new String[] {
				enumName.getText().trim() + "."
						+ enumConstantCombo.getText().trim(),
				beanCombo.getText().trim() });
		// Selects the first row of the table, not the row just added.
		if (eventTable.getItemCount() > 0) {
			eventTable.select(0);
		}
		// The colours are disposed before close, and the error label's dispose listener skips any
		// that are already disposed.
		redColor.dispose();
		whiteColor.dispose();
		close();

	}

	protected void cancelPressed() {
		redColor.dispose();
		whiteColor.dispose();
		close();
	}

	public String getResult() {
		return styleName;
	}

	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		// Three columns: a label, a field, and the "..." button; the combos span the last two.
		layout.numColumns = 3;
		composite.setLayout(layout);
		GridData gd = new GridData();
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(WebConfigPlugin
				.getResourceString("mstrWeb.7464"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		nameLabel.setLayoutData(gd);

		// Read-only, so only the type dialog fills it, and each setText runs dialogChanged through
		// the modify listener.
		enumName = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		enumName.setText("");
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.widthHint = 160;
		enumName.setLayoutData(gd);
		enumName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		Button selectEnum = FormGuiToolkit.createButton(composite, "...", 1, 1,
				SWT.NONE, 30);

		selectEnum.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try {
					// Searches classes and interfaces across the workspace; multiple selection is
					// allowed, but only the first chosen type is used.
					dialog = JavaUI.createTypeDialog(composite.getShell(),
							new ProgressMonitorDialog(composite.getShell()),
							SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);
				} catch (Exception e) {
					// If the type dialog cannot be created, the error is logged to the JFace log
					// and the click does nothing more.
					e.printStackTrace();
					Policy.getLog().log(
							new Status(IStatus.ERROR, "org.eclipse.jface", e
									.getMessage(), e));
					return;
				}
				dialog.setTitle(WebConfigPlugin
						.getResourceString("mstrWeb.7465"));
				dialog.setMessage(WebConfigPlugin
						.getResourceString("mstrWeb.7501"));

				int result = dialog.open();
				// Cancelling the type dialog leaves the current type and constants unchanged.
				if (result != Window.OK) {
					return;
				}
				types = dialog.getResult();
				if (types != null && types.length > 0) {
					currentType = (IType) types[0];
					try {
						enumName.setText(currentType.getFullyQualifiedName());
					} catch (Exception x) {
						x.printStackTrace();
						Policy.getLog().log(
								new Status(IStatus.ERROR, "org.eclipse.jface", x
										.getMessage(), x));
						return;
					}
				}else{
					// An OK with no selected type shows an error and keeps the previous type.
					setError(WebConfigPlugin
							.getResourceString("mstrWeb.7466"));
				}

			}
		});

		Label enumConstant = new Label(composite, SWT.NULL);
		enumConstant.setText(WebConfigPlugin.getResourceString("mstrWeb.7467"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		enumConstant.setLayoutData(gd);
		enumConstantCombo = FormGuiToolkit.createCombo(composite, 2, 1,
				7, 160, 16);
		enumConstantCombo.setBackground(whiteColor);

		Label bean = new Label(composite, SWT.NULL);
		bean.setText(WebConfigPlugin.getResourceString("mstrWeb.7468"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		bean.setLayoutData(gd);
		beanCombo = FormGuiToolkit.createCombo(composite, 2, 1,
				7, 160, 16);
		beanCombo.setBackground(whiteColor);

		// The base bean goes first and the page's beans follow, so a base bean that is also on the
		// page appears twice.
		if (StringUtils.isNotEmpty(__component.getBaseBean())) {
			beanCombo.add(__component.getBaseBean(), 0);
		}
		PageTreeObject.getWebBeanInfoListArray(__page.getWebBeanInfoList(),
				__beanArray);

		for (int i = 0; i < __beanArray.size(); i++) {
			beanCombo.add(__beanArray.get(i).getName());
		}
		// The first item is preselected, which is the base bean when the component has one.
		if (beanCombo.getItemCount() > 0) {
			beanCombo.select(0);
		}
		error = new Label(composite, SWT.NULL);
		error.setText("");
		error.setForeground(redColor);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (!redColor.isDisposed())
					redColor.dispose();
				if (!whiteColor.isDisposed())
					whiteColor.dispose();
			}
		});

		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 3;
		error.setLayoutData(gd);

		return composite;
	}

	/**
	 * Fills the constant list with the int fields of the chosen type.
	 */

	private void dialogChanged() {
		if (currentType != null) {
			try {
				IField[] fields = currentType.getFields();
				enumConstantCombo.removeAll();
				for (int i = 0; i < fields.length; i++) {
					// "I" is the type signature of a primitive int, so an int field OPEN is listed
					// while a String field is not.
					if (fields[i].getTypeSignature().equalsIgnoreCase("i")) {
						enumConstantCombo.add(fields[i].getElementName());
					}
				}
				if (enumConstantCombo.getItemCount() > 0) {
					enumConstantCombo.select(0);
					// An empty string clears any previous error.
					setError("");
				} else {
					setError(WebConfigPlugin
							.getResourceString("mstrWeb.7469"));
				}
			}catch(JavaModelException jme){
				setError(WebConfigPlugin
						.getResourceString("mstrWeb.7466"));
			}
		} else {
			setError(WebConfigPlugin.getResourceString("mstrWeb.7466"));
		}
	}

	private void setError(String errorText){
		error.setText(errorText);
		// Lays the composite out again so the error label resizes to its new text.
		composite.layout(true);
	}
}
