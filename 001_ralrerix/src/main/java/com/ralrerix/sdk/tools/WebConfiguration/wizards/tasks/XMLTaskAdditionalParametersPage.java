/*
 * Provides a wizard page where the user builds a table of extra task parameters: a check box for
 * whether the parameter is required, then name, description and default value. Names are rejected
 * when they match a bean or style parameter (plain or exposed) taken from the sibling pages of
 * `NewTaskWizard`, or when they duplicate another row. The selection listener checks the row being
 * left, found through `lastIndex` and `prevName`, each time the user moves to another row.
 * `getParameters` turns the table into metadata keyed by name. `initialize` must run before any
 * check, because every check reads the four name lists it creates.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class XMLTaskAdditionalParametersPage extends NewWizardTemplatePage {
	private Table paramTable;
	/**
	 * Keys of the beans page parameters. These are empty until `updateExistingParameters` or
	 * `checkValidParams` pulls them from the wizard.
	 */
	private List<String> beanParams;
	private List<String> styleParams;

	private ArrayList<String> exposedBeanParams;
	private ArrayList<String> exposedStyleParams;

	/**
	 * Metadata kept for rows, keyed by trimmed name. `getParameters` uses an entry found here
	 * instead of rebuilding it from the row's cells.
	 */
	private HashList<String, TaskParameterMetadataImpl> additionalParams;

	/**
	 * Index of the row the listener last accepted as current, or -1 when there is none. `prevName`
	 * holds that row's trimmed name as it was when the row was entered.
	 */
	private int lastIndex = -1;
	private String prevName = "";

	/**
	 * Kept as a field so it can be detached and reattached around the page's own `select` calls.
	 */
	private MySelectionAdapter tableListener;
	
	/**
	 * Created on the first help request and reused after that.
	 */
	private IWebBrowser browser;

	public XMLTaskAdditionalParametersPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		tableListener = new MySelectionAdapter();
	}
	
	/**
	 * Opens the page's help URL in a workbench browser. Browser or URL errors are only printed.
	 */
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void createControl(Composite parent) {
		// create composite to be used as the top level container
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		Composite container = FormGuiToolkit.createComposite(scrollComposite, 5, 9, -1);

		// Top label
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6600"), 5, 1, 7);

		paramTable = FormGuiToolkit.createTable(container, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.CHECK | SWT.BORDER,
				true, true, 5, 3, 30, 600, 200);

		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.661"), 60);
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 140);
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.39"), 316);
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.6496"), 100);

		// Only columns 1 to 3 are made editable. Column 0 holds the check box that `getParameters`
		// and the listener read as the required flag.
		FormGuiToolkit.makeTableCellsEditable(paramTable, null, 1);
		FormGuiToolkit.makeTableCellsEditable(paramTable, null, 2);
		FormGuiToolkit.makeTableCellsEditable(paramTable, null, 3);

		paramTable.addSelectionListener(tableListener);

		Button add = FormGuiToolkit.createButton(container, SWT.PUSH, WebConfigPlugin
				.getResourceString("mstrWeb.4105"), 1, 1, 300, 50);

		// Only one row may carry the default name "**ParameterName**" at a time. A second Add is
		// refused until that row is renamed.
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				for (int i = 0; i < paramTable.getItemCount(); i++) {
					if ("**ParameterName**".equals(paramTable.getItem(i).getText(1))) {
						showErrorDialog(WebConfigPlugin.getResourceString("mstrWeb.6497"));
						return;
					}
				}

				TableItem tableItem = new TableItem(paramTable, SWT.NONE);
				tableItem.setText(new String[] { "", "**ParameterName**", "", "" });

				// This is the selection from before the new row, so the row being checked is the
				// one the user was editing. If that row is invalid, the new last row is removed
				// again.
				int currentIndex = paramTable.getSelectionIndex();
				if (currentIndex < 0) {
					paramTable.setSelection(paramTable.getItemCount() - 1);
				} else {
					String paramName = paramTable.getItem(currentIndex).getText(1);
					if (!validateParameter(paramName)) // invalid
					{
						paramTable.remove(paramTable.getItemCount() - 1);
					} else {
						paramTable.setSelection(paramTable.getItemCount() - 1);
					}
				}

			}
		});

		Button delete = FormGuiToolkit.createButton(container, SWT.PUSH, WebConfigPlugin
				.getResourceString("mstrWeb.629"), 1, 1, 7, 50);

		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFromTable();
			}
		});

		initialize();
		dialogChanged();
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Opens an error dialog on the display's active shell.
	 */
	private void showErrorDialog(String message) {

		ErrorDialog errdlg = new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
				message);
		errdlg.open();
	}

	/**
	 * Returns false after showing an error if the name is empty, appears in more than one row, or
	 * is taken by a sibling page. The row being checked counts itself once, so a counter of 2
	 * means one other row has the same name. Matching here uses the untrimmed cell text.
	 */
	private boolean validateParameter(String paramName) {
		if (StringUtils.isEmpty(paramName)) {
			showErrorDialog(WebConfigPlugin.getResourceString("mstrWeb.6498"));
			return false;
		}

		int counter = 0;
		for (int i = 0; i < paramTable.getItemCount(); i++) {
			if (paramName.equals(paramTable.getItem(i).getText(1))) {
				counter++;
			}
		}

		if (counter > 1) // more than one parameter with the same name
		{
			String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6499");
			// `quoteReplacement` keeps a `$` or `\` in the name literal when it replaces the first
			// "##" in the message.
			msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(paramName));
			showErrorDialog(msgStr);
			return false;
		}

		if (beanParams.contains(paramName) || styleParams.contains(paramName)
				|| exposedBeanParams.contains(paramName) || exposedStyleParams.contains(paramName)) {
			String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6601");
			msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(paramName));
			showErrorDialog(msgStr);
			return false;
		}

		return true;
	}

	/**
	 * Deletes the selected row and any metadata stored under its trimmed name, then selects the
	 * row before it, or row 0 when the first row was deleted. For example, deleting index 2 of 4
	 * selects index 1. `lastIndex` and `prevName` are set to the selected row so the listener
	 * treats it as current.
	 */
	private void removeFromTable() {
		int index = paramTable.getSelectionIndex();

		if (index >= 0) {
			String toRemoveParam = paramTable.getItem(index).getText(1).trim();

			paramTable.remove(index);
			if (additionalParams.containsKey(toRemoveParam)) {
				additionalParams.remove(toRemoveParam);
			}

			if (paramTable.getItemCount() > 0) {
				paramTable.removeSelectionListener(tableListener);
				if (index > 0) {
					index--;
				}
				paramTable.select(index);
				paramTable.addSelectionListener(tableListener);
				prevName = paramTable.getItem(index).getText(1).trim();
				lastIndex = index;
			} else {
				prevName = "";
				// When the table empties from a single row at index 0, `lastIndex` becomes -1,
				// which is the no-current-row state.
				lastIndex--;
			}
		}
	}

	@Override
	public void initialize() {
		super.initialize();

		beanParams = new ArrayList<String>();
		styleParams = new ArrayList<String>();
		exposedBeanParams = new ArrayList<String>();
		exposedStyleParams = new ArrayList<String>();
		additionalParams = new HashList<String, TaskParameterMetadataImpl>();
	}

	/**
	 * Clears the page status with an INFORMATION message type. Any exception is only printed.
	 */
	private void dialogChanged() {
		try {
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads names from the beans and style pages, then removes every row whose name now clashes
	 * with them, along with its metadata.
	 */
	public void updateExistingParameters() {
		beanParams = ((NewTaskWizard) getWizard()).getXMLTaskBeansParametersPage().getParameters().keys();
		exposedBeanParams = ((NewTaskWizard) getWizard()).getXMLTaskBeansParametersPage().getExposedParameters();
		styleParams = ((NewTaskWizard) getWizard()).getXMLTaskStyleParametersPage().getParameters().keys();
		exposedStyleParams = ((NewTaskWizard) getWizard()).getXMLTaskStyleParametersPage().getExposedParameters();

		if (paramTable.getItemCount() > 0) {
			// The loop runs backwards so removing row i does not shift rows not yet visited.
			// Removing a row above `lastIndex` moves `lastIndex` down by one. Removing the current
			// row itself clears the tracking.
			for (int i = paramTable.getItemCount() - 1; i >= 0; i--) {
				TableItem item = paramTable.getItem(i);
				String paramName = item.getText(1).trim();

				if (beanParams.contains(paramName) || styleParams.contains(paramName)
						|| exposedBeanParams.contains(paramName) || exposedStyleParams.contains(paramName)) {
					if (additionalParams.containsKey(paramName)) {
						additionalParams.remove(paramName);
					}

					paramTable.remove(i);
					if (i < lastIndex) {
						lastIndex--;
					} else if (i == lastIndex) {
						lastIndex = -1;
						prevName = "";
					}
				}
			}
		}
	}

	/**
	 * Builds a new list in table order. It skips rows that are empty, still have the default name,
	 * or clash with a sibling page. It then replaces `additionalParams` with a clone of that list
	 * and returns it.
	 */
	public HashList<String, TaskParameterMetadataImpl> getParameters() {

		HashList<String, TaskParameterMetadataImpl> tempList = new HashList<String, TaskParameterMetadataImpl>();

		for (int i = 0; i < paramTable.getItemCount(); i++) {
			TableItem item = paramTable.getItem(i);
			String paramName = item.getText(1).trim();

			if (StringUtils.isEmpty(paramName) || "**ParameterName**".equals(paramName)
					|| beanParams.contains(paramName) || styleParams.contains(paramName)
					|| exposedBeanParams.contains(paramName) || exposedStyleParams.contains(paramName)) {
				continue;
			} else {
				TaskParameterMetadataImpl tpm;

				// For a row with stored metadata, that entry is used and removed, even if the
				// row's cells were edited afterwards. Otherwise the metadata is built from the
				// check box, description and default cells, and blank cells are left unset.
				if (additionalParams.containsKey(paramName)) {
					tpm = additionalParams.remove(paramName);
				} else {
					tpm = new TaskParameterMetadataImpl(paramName);

					if (item.getChecked()) {
						tpm.setRequired(true);
					}

					if (StringUtils.isNotEmpty(item.getText(2).trim())) {
						tpm.setDescription(item.getText(2).trim());
					}

					if (StringUtils.isNotEmpty(item.getText(3).trim())) {
						tpm.setDefaultValue((Object) item.getText(3).trim());
					}
				}

				tempList.add(paramName, tpm);
			}
		}
		// The old map is cleared before cloning. If cloning fails, the cleared empty map is what
		// gets returned.
		additionalParams.clear();

		try {
			additionalParams = (HashList) tempList.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return additionalParams;
	}

	/**
	 * Reloads sibling names like `updateExistingParameters`, but keeps the rows. It reports the
	 * first clash found scanning from the last row up and returns false; with no clash it returns
	 * true.
	 */
	protected boolean checkValidParams() {
		beanParams = ((NewTaskWizard) getWizard()).getXMLTaskBeansParametersPage().getParameters().keys();
		exposedBeanParams = ((NewTaskWizard) getWizard()).getXMLTaskBeansParametersPage().getExposedParameters();
		styleParams = ((NewTaskWizard) getWizard()).getXMLTaskStyleParametersPage().getParameters().keys();
		exposedStyleParams = ((NewTaskWizard) getWizard()).getXMLTaskStyleParametersPage().getExposedParameters();

		if (paramTable.getItemCount() > 0) {
			for (int i = paramTable.getItemCount() - 1; i >= 0; i--) {
				TableItem item = paramTable.getItem(i);
				String paramName = item.getText(1).trim();

				if (beanParams.contains(paramName) || styleParams.contains(paramName)
						|| exposedBeanParams.contains(paramName) || exposedStyleParams.contains(paramName)) {
					String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6601");
					msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(paramName));
					showErrorDialog(msgStr);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks the row the user is leaving (`lastIndex`) each time the table selection moves to a
	 * different row.
	 */
	private class MySelectionAdapter extends SelectionAdapter {

		public void widgetSelected(SelectionEvent event) {
			TableItem[] selected = ((Table) event.widget).getSelection();
			int index = ((Table) event.widget).getSelectionIndex();

			if (lastIndex == index) {
				return;
			}

			if (selected.length > 0) {
				TableItem selectedItem = selected[0];

				// On the first selection there is no previous row to check, so the listener only
				// records the new one.
				if (lastIndex < 0) {
					lastIndex = index;
					prevName = selectedItem.getText(1).trim();
					return;
				}

				TableItem item = paramTable.getItem(lastIndex);
				String paramName = item.getText(1).trim();

				// A row left blank or with the default name is not checked. Metadata stored under
				// its old name is dropped.
				if ("**ParameterName**".equals(paramName) || StringUtils.isEmpty(paramName)) {
					if (additionalParams.containsKey(prevName)) {
						additionalParams.remove(prevName);
					}

					lastIndex = index;
					prevName = selectedItem.getText(1).trim();
					return;
				}

				if (beanParams.contains(paramName) || styleParams.contains(paramName)
						|| exposedBeanParams.contains(paramName) || exposedStyleParams.contains(paramName)) {
					String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6602");
					msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(paramName));
					showErrorDialog(msgStr);

					// Selection goes back to the offending row so the user must fix its name
					// before moving on.
					paramTable.removeSelectionListener(tableListener);
					paramTable.select(lastIndex);
					paramTable.addSelectionListener(tableListener);

					return;
				}

				// Unlike `validateParameter`, this comparison trims names, so "id " and "id" count
				// as duplicates.
				for (int i = 0; i < paramTable.getItemCount(); i++) {
					if (i != lastIndex && paramTable.getItem(i).getText(1).trim().equals(paramName)) {

						String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6603");
						msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(paramName));
						showErrorDialog(msgStr);

						paramTable.removeSelectionListener(tableListener);
						paramTable.select(lastIndex);
						paramTable.addSelectionListener(tableListener);

						return;
					}
				}

				// After a rename, the entry under the old name is dropped so no stale metadata
				// remains.
				if (!paramName.equals(prevName)) { // update the hash list
					if (additionalParams.containsKey(prevName)) {
						additionalParams.remove(prevName);
					}
				}

				prevName = selectedItem.getText(1).trim();
				lastIndex = index;

				TaskParameterMetadataImpl tpm;
				if (additionalParams.containsKey(paramName)) {
					tpm = additionalParams.get(paramName);
				} else {
					tpm = new TaskParameterMetadataImpl(paramName);
				}

				// A value is overwritten from the cell when either the stored value or the cell is
				// non-empty, so clearing a cell clears a stored description. When both are empty
				// the value is left unset.
				if (StringUtils.isNotEmpty(tpm.getDescription()) || StringUtils.isNotEmpty(item.getText(2).trim())) {
					tpm.setDescription(item.getText(2).trim());
				}

				if (StringUtils.isNotEmpty(tpm.getDefaultValue()) || StringUtils.isNotEmpty(item.getText(3).trim())) {
					tpm.setDefaultValue((Object) item.getText(3).trim());
				}

				// The required flag is always copied from the row's check box.
				tpm.setRequired(item.getChecked());
			}
		}
	}
}
