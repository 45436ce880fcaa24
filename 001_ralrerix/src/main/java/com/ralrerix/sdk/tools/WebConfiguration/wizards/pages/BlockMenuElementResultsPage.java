/*
 * Shows the last wizard page, which confirms the menu element or submenu that was created.
 * createControl builds the labels and their two fonts once. Each time the page becomes visible,
 * setVisible marks every page in the wizard complete, and updatePageData copies the matching
 * message and the menu name from the properties page that was filled in.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockMenuElementResultsPage extends NewWizardTemplatePage {

	private Composite composite;

	private static final String PAGE_FONT = "arial";

	/**
	 * After createControl this field refers to the second label, the one that uses the small font;
	 * it is the one updatePageData retitles.
	 */
	private Label messageLabel;

	private Label menuNameLabel;
	
	private IWebBrowser browser;

	public BlockMenuElementResultsPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111"));
		setDescription(WebConfigPlugin
				.getResourceString("mstrWeb.7245"));
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 2,
				9, -1);

		// Generate the messages
		messageLabel = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.6595"), 2, 1,
				5);
		// These fonts are created here and must be disposed of explicitly. The dispose listener
		// below frees both when the scrolled composite is disposed.
		final Font largeFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		messageLabel.setFont(largeFont);

		messageLabel = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7249"), 2, 1, 20);
		final Font smallFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		messageLabel.setFont(smallFont);

		menuNameLabel = FormGuiToolkit.createLabel(composite, "", 2, 1,
				20, GridData.FILL_HORIZONTAL);
		menuNameLabel.setFont(largeFont);
		scrollComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				largeFont.dispose();
				smallFont.dispose();
			}
		});

		initialize();
		// A null message marks this page complete as soon as it is built.
		updateStatus(null);

		// display the scroll bars
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			IWizard wizard = getWizard();

			// Marks every page complete, which lets the wizard finish from this page. Each page
			// must be a NewWizardTemplatePage for the cast to work.
			for (int i = 0; i < wizard.getPageCount(); i++) {
				((NewWizardTemplatePage) wizard.getPages()[i])
						.setPageComplete(true);
			}

			updatePageData();
		}

		super.setVisible(visible, true);
	}

	private void updatePageData() {
		String messageStr;
		String nameStr;

		// A submenu selection picks the submenu message and the submenu properties page name;
		// otherwise the element message and name are used. The first wizard type reads that choice
		// from its start page, the other from the wizard itself.
		if (getWizard() instanceof BlockMenuElementWizard) {
			if (((BlockMenuElementWizard) getWizard()).getStartPage()
					.isSubMenuSelected()) {
				messageStr = WebConfigPlugin
						.getResourceString("mstrWeb.7250");
				nameStr = ((BlockMenuElementWizard) getWizard())
						.getSubMenuPropertiesPage().getMenuName();
			} else {
				messageStr = WebConfigPlugin
						.getResourceString("mstrWeb.7249");
				nameStr = ((BlockMenuElementWizard) getWizard())
						.getMenuPropertiesPage().getMenuName();
			}
		} else {
			if (((BlockMenuAddElementWizard) getWizard()).isSubMenuSelected()) {
				messageStr = WebConfigPlugin
						.getResourceString("mstrWeb.7250");
				nameStr = ((BlockMenuAddElementWizard) getWizard())
						.getSubMenuPropertiesPage().getMenuName();
			} else {
				messageStr = WebConfigPlugin
						.getResourceString("mstrWeb.7249");
				nameStr = ((BlockMenuAddElementWizard) getWizard())
						.getMenuPropertiesPage().getMenuName();
			}
		}

		messageLabel.setText(messageStr);
		menuNameLabel.setText(nameStr);

		// Lays the composite out again so the labels resize to fit their new text.
		composite.layout();
	}

	public void updateStatus(String message) {
		setMessage(message);
		// The page counts as complete only when there is no message.
		setPageComplete(message == null);
	}

	/**
	 * The browser is created on the first request and reused; failures are printed and otherwise
	 * ignored.
	 */
	public void performHelp() {
		try {

			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}

			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
			
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
