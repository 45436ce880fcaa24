package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Last wizard page. It shows a read-only summary of every parameter from the bean, style and
 * additional parameter pages, and is rebuilt each time it is shown.
 */
public class NewXMLTaskResultsPage extends NewWizardTemplatePage {

	private Table paramTable;
	private static final String PAGE_FONT = "arial";

	private ScrolledComposite scrollComposite;
	private Composite composite;
	private Label taskNameLabel;

	// To store the check boxes created.
	// We need a dispose for each check box.
	private ArrayList<Button> btnArray;

	private IWebBrowser browser;

	public NewXMLTaskResultsPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		btnArray = new ArrayList<Button>();
	}

	public void performHelp() {
		try {
			if (browser == null) {
				// Created on first help request and reused afterwards.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (PartInitException e) {
			// Help failures are only printed; the page continues.
			e.printStackTrace();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
	}

	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		// Two-column grid. The title, the header label and the table span both columns.
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);
		final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
			}
		});

		// Add the title of the page
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setFont(headerFont);
		label.setText("Results");
		label.setLayoutData(gd);

		Label title = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6596"), 2, 1,
				20);
		title.setFont(boldFont);

		// Second row is the TaskName for which the data is being displayed
		Label taskName = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6597"), 1, 1,
				30);
		taskName.setFont(boldFont);
		// The text is replaced with the task name every time the page becomes visible.
		taskNameLabel = FormGuiToolkit.createLabel(composite, "abc", 1, 1, 7);
		taskNameLabel.setFont(boldFont);

		// Table showing the parameters and their values
		paramTable = FormGuiToolkit.createTable(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL, true, true,
				2, 2, 30, 316, 200);

		// Column 0 holds the required checkbox, column 1 the name, column 2 the default value.
		// addItemsToTable writes to these indices.
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.661"), 60);
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 175);
		FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.6496"), 97);

		initialize();
		updateStatus(null);

		scrollComposite.setContent(composite);
		setControl(scrollComposite);

	}

	/**
	 * A null message marks the page complete; any message marks it incomplete.
	 */
	public void updateStatus(String message) {
		setMessage(message);
		setPageComplete(message == null);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			NewTaskWizard wizard = (NewTaskWizard) getWizard();
			// Every page is marked complete so that Finish is enabled, including pages skipped on
			// this path. The JFace wizard only allows finishing when all pages are complete.
			for (int i = 0; i < wizard.getPageCount(); i++) {
				IWizardPage page = wizard.getPages()[i];

				if (page instanceof NewWizardTemplatePage) {
					((NewWizardTemplatePage) page).setPageComplete(true);
				} else if (page instanceof NewTypeWizardPage) {
					((NewTypeWizardPage) page).setPageComplete(true);
				}
			}

			updatePageData();
		}
		super.setVisible(visible, true);
	}

	private void updatePageData() {
		NewTaskWizard wizard = (NewTaskWizard) getWizard();

		// Update the task name
		taskNameLabel.setText(wizard.getXMLTaskBasicPage().getTaskName());

		// Dispose all the checkboxes

		for (int i = 0; i < btnArray.size(); i++) {
			// The checkboxes are children of the table, not of its rows, so removeAll does not
			// dispose them. Without this, old checkboxes would stay over the rebuilt rows. Each
			// box's TableEditor, kept as its data, is disposed with it.
			((TableEditor) btnArray.get(i).getData()).dispose();
			btnArray.get(i).dispose();
		}
		btnArray.clear();

		// Clear up all the rows in the parameter table
		paramTable.removeAll();

		// Update the table with Bean Parameters
		HashList<String, TaskParameterMetadataImpl> params = wizard.getXMLTaskBeansParametersPage().getParameters();
		// Rows are appended in the order bean, style, additional, matching the order saveBeanXML
		// adds them to the metadata.
		addItemsToTable(params);

		// Update the table with Style Parameters
		params = wizard.getXMLTaskStyleParametersPage().getParameters();
		addItemsToTable(params);

		// Update the table with Additional Parameters
		params = wizard.getXMLTaskAdditionalParametersPage().getParameters();
		addItemsToTable(params);

		composite.layout();
		// The scroll minimum is recomputed because the row count can change between visits.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Add all the parameters to the table in the page
	 * 
	 * @param params
	 */
	private void addItemsToTable(HashList<String, TaskParameterMetadataImpl> params) {
		for (int i = 0; i < params.size(); i++) {
			TaskParameterMetadataImpl tpm = params.get(i);

			// Create a new table row
			TableItem tableItem = new TableItem(paramTable, SWT.NONE);

			TableEditor tableEditor;
			final Button reqCheckButton;

			tableEditor = new TableEditor(paramTable);
			reqCheckButton = new Button(paramTable, SWT.CHECK);
			reqCheckButton.pack();
			// Display only: the box shows whether a parameter is required and cannot be changed
			// here.
			reqCheckButton.setEnabled(false);
			reqCheckButton.setData(tableEditor);
			btnArray.add(reqCheckButton);

			// The editor keeps the packed checkbox width and centers it in column 0.
			tableEditor.minimumWidth = reqCheckButton.getSize().x;
			tableEditor.horizontalAlignment = SWT.CENTER;
			tableEditor.setEditor(reqCheckButton, tableItem, 0);

			// Check if the value of required feild in tpm is true.
			if (tpm.isRequired()) {
				reqCheckButton.setSelection(true);
			}

			// -- Add the data in the columns --//
			// Add Parameter Name to first column
			tableItem.setText(1, tpm.getName());

			// Set the default parameter value
			tableItem.setText(2, (StringUtils.isEmpty(tpm.getDefaultValue()) ? "" : tpm.getDefaultValue()));
		}
	}
}
