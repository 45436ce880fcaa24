/*
 * First page of the new-task wizard, offering two radio choices with the first selected by
 * default. hasXMLTask reports whether that first choice is still selected, for callers deciding
 * which pages follow. The page sets an informational status when built and opens a help page in an
 * embedded browser.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewTaskStartPage extends NewWizardTemplatePage {
	/**
	 * Only the first radio button is kept; radio buttons in one composite exclude each other, so
	 * its state also implies the second one's.
	 */
	private Button xmlTask;
	private IWebBrowser browser;

	/**
	 * Constructor for NewTaskStartPage.
	 */
	public NewTaskStartPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
	}

	public void performHelp() {
		try {
			if (browser == null) {
				// Created once and reused for later help requests; failures are only printed.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
	    ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
	    Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

	    FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6592"), 1, 1, 7);

		xmlTask = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.6593"), 1, 1, 7);

		FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.6594"), 1, 1, 7);

		// Runs after the buttons exist because initialize sets the default selection; the status
		// update follows.
		initialize();
		dialogChanged();
	    scrollComposite.setContent(container);
	    scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * Selects the XML task option by default.
	 */
	public void initialize() {
		super.initialize();
		// The first choice starts selected even if the user had changed it earlier and the page is
		// initialized again.
		xmlTask.setSelection(true);
	}
	
	public boolean hasXMLTask() {
		// Reads the widget, so it is only valid after createControl.
		return xmlTask.getSelection();
	}

	/**
	 * Updates the page status.
	 */

	private void dialogChanged() {
		try {
			// Sets an informational status with no message; any exception is printed and the page
			// still shows.
			updateStatus(null, IStatus.INFO);			
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
	}
}
