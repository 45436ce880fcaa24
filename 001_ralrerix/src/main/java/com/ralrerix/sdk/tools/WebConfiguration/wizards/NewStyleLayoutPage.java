/*
 * Wizard page where the user picks a layout XML file for a style; the chosen path is shown
 * read-only and returned by getLayoutName. The "..." button opens a file dialog that starts in the
 * catalog's base folder and rejects files outside it. The chosen path is then turned into a path
 * relative to the plug-in's customization info, with a warning when it begins with the
 * customizations base folder. performHelp opens this page's help topic in a workbench browser.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewStyleLayoutPage extends NewWizardTemplatePage {

	private Text layoutText;

	private ISelection selection;

	/**
	 * Created on the first help request and reused after that.
	 */
	private IWebBrowser browser;

	public NewStyleLayoutPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.4137"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.4140"));
		this.selection = selection;
	}

	/*
	 * Opens the help for this page in a browser
	 */
	public void performHelp() {

		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin
					.getHelpURL("WCEHelp.17")));
		} catch (PartInitException e) {
			// Failures to open help are only printed, so the page stays usable.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite,
				3, 9, -1);

		Label titleLabel = new Label(container, SWT.NONE);
			titleLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.7185"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		titleLabel.setLayoutData(gd);

		Label layoutLabel = new Label(container, SWT.NONE);
		layoutLabel.setText(WebConfigPlugin
				.getResourceString("mstrWeb.4177"));
		gd =  new GridData();
		gd.horizontalSpan = 1;
		layoutLabel.setLayoutData(gd);

		// The field is read-only, so its value can only come from the file dialog below.
		layoutText = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		layoutText.setText("");
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 200;
		layoutText.setLayoutData(gd);
		layoutText.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Button save = new Button(container, SWT.PUSH);
		save.setText("...");
		save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String filePath = "";

				FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());

				String filterPath = WebConfigCatalog.getCatalog().getXMLReader()
						.getBaseFolder();
				// With no base folder, the dialog opens at its default location and the
				// containment check below is skipped.
				if (filterPath != null) {
					dialog.setFilterPath(filterPath);
				}
				dialog.setFilterExtensions(new String[] { "*.xml" });

				String absoluteFilePath = dialog.open();
				if (absoluteFilePath != null) {
					// A separator is appended before the prefix test so that a sibling folder with
					// a longer name is rejected; for example, with base C:\cfg the file
					// C:\cfg2\a.xml fails against C:\cfg\.
					if (filterPath != null && !absoluteFilePath.startsWith(
							filterPath.endsWith(File.separator) ? filterPath : filterPath + File.separator)) {
						MstrMessageDialog.openError(WebConfigPlugin.getDefault()
								.getWorkbench().getDisplay().getActiveShell(),
								WebConfigPlugin
				   						.getResourceString("mstrWeb.4170"),
				   				WebConfigPlugin
				   						.getResourceString("mstrWeb.4178"));
						return;
					} else {
						// The path is rebuilt from the dialog's folder and file name. An empty
						// file name leaves the folder plus a separator, which the next check
						// catches when that separator is a backslash.
						filePath = dialog.getFilterPath() + File.separator
								+ dialog.getFileName();
						if (StringUtils.isEmpty(filePath)
								|| filePath.equalsIgnoreCase(filterPath + "\\")) {
							return;
						}
					}

					filePath = filePath.replace('\\', '/');

					filePath = FileLoader.getInstance().getRelativePath(
							filePath,
							WebConfigCatalog.getCatalog().getPlugIn()
									.getCustomizationInfo());
					// A path inside the customizations base folder only triggers a warning; it is
					// still shown and used.
					if (filePath.startsWith(Customizations.getInstance()
							.getBaseFolder())) {
						MstrMessageDialog
								.openWarning(WebConfigPlugin.getShell(),
										WebConfigPlugin
												.getResourceString("mstrWeb.6437"),
										WebConfigPlugin
												.getResourceString("mstrWeb.6438"));
					}
					layoutText.setText(filePath);
				}

			}
		});

		initialize();
		updateStatus(null, IMessageProvider.INFORMATION);
		
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Returns an empty string until a file is chosen, and works only after createControl has run.
	 */
	public String getLayoutName() {
		return layoutText.getText();
	}

}
