package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.wizard.IWizardPage;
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

/**
 * This class extends NewWizardTemplatePage and is used as a results Page for the
 * MenuWizard
 * 
 */
public class MenuResultsPage extends NewWizardTemplatePage {
	/**
	 * label to display the list of menus
	 */
	private Label pageMenus;

	/**
	 * final string for PAGE_FONT
	 */
	private static final String PAGE_FONT = "arial"; //$NON-NLS-1$

	/**
	 * scroll composite
	 */
	private ScrolledComposite scrollComposite;

	/**
	 * composite used for this page
	 */
	private Composite composite;

	/**
	 * code for help mechanism
	 */
	private IWebBrowser browser;

	/**
	 * Constructor for MenuResultsPage.
	 */
	public MenuResultsPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7261")); //$NON-NLS-1$

	}

	/**
	 * Method to handle Page level help. Creates a browser object and opens url pointing
	 * to the appropriate section of Help file.
	 */
	public void performHelp() {

		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.8"))); //$NON-NLS-1$
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is a core method and is called when the control is being shown.
	 * Depending upon whether the page is visible or hidden the control is either made
	 * visible or hidden.
	 * 
	 * @see IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Showing the results page marks every page complete, including items pages the user
		// skipped. JFace enables Finish only when all pages are complete.
		if (visible) {
			MenuWizard wizard = (MenuWizard) getWizard();
			for (int i = 0; i < wizard.getPageCount(); i++) {
				((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
			}
			// Recomputed on each showing, since the user may have gone back and changed checks.
			updatePageData();
		}
		super.setVisible(visible, true);
	}

	/**
	 * Creates the controls for displaying information regarding the current Page.
	 * Information regaring the menus effected with the current page.
	 * 
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);

		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;

		final Font labelFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		label.setFont(labelFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); //$NON-NLS-1$
		label.setLayoutData(gd);

		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7262"), 2, 1, 20); //$NON-NLS-1$
		final Font nameFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		name.setFont(nameFont);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				labelFont.dispose();
				nameFont.dispose();
			}
		});

		pageMenus = FormGuiToolkit.createLabel(composite, "", 2, 1, 20, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		initialize();
		updateStatus(null);
		scrollComposite.setContent(composite);

		setControl(scrollComposite);
	}

	/**
	 * Method updtes the name of the page(s) and updates the label.
	 */
	private void updatePageData() {

		IWizardPage[] pages = ((MenuWizard) getWizard()).getPages();
		String __result = "";
		for (int i = 0; i < pages.length; i++) {
			// Only items pages are listed. An items page left untouched has every item checked and
			// so is not listed.
			if (pages[i] instanceof MenuItemsPage) {
				if (((MenuItemsPage) pages[i]).isModified()) {
					__result = __result.concat(" [ " + ((MenuItemsPage) pages[i]).getMenuName()
							+ " ] \n");
				}
			}
		}

		// If nothing was modified, the label reads NONE. With two modified menus A and B, it reads
		// " [ A ] \n [ B ] \n".
		if (__result.trim().equalsIgnoreCase("")) {
			__result = __result.concat("NONE"); //$NON-NLS-1$
		}

		pageMenus.setText(__result);
		composite.layout();
		// The label's text length changes, so the scroll area's minimum size is recomputed to fit
		// it.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	/**
	 * Called when page is loaded.
	 */
	public void updateStatus(String message) {
		setMessage(message);
		// A null message means the page is complete.
		setPageComplete(message == null);
	}
}
