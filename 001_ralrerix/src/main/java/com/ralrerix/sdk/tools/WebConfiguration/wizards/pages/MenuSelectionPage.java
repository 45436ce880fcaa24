package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageInfoMenusPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * This class extends NewWizardTemplatePage and is used as a selection page for the
 * menuWizard.
 * 
 */
public class MenuSelectionPage extends NewWizardTemplatePage {

	/**
	 * Register that stores check bocxes for the menu.
	 */
	private Button[] _button;

	/**
	 * The composite for this wizard page
	 */
	private Composite __composite;

	/**
	 * PageInfo that points to the page that will be affected by the operation
	 */
	private PageInfo __page;

	/**
	 * List that holds the menu items selected while creating the Web Page
	 */
	private HashList<String, String> __menuList = new HashList();

	/**
	 * code for help mechanism
	 */
	private IWebBrowser browser;

	/**
	 * Constructor for MenuSelectionPage.
	 */
	public MenuSelectionPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258")); //$NON-NLS-1$	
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
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true,
				true);
		__composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

		// remember the page that the form is working with
		__page = ((MenuWizard) getWizard()).getPage();

		setCheckboxLayout();
		initialize();
		dialogChanged();

		scrollComposite.setContent(__composite);
		scrollComposite.setMinSize(__composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * Creates the checkboxes using NewPageInfoMenusPage which currently has list of menu
	 * items selected.
	 */
	public void setCheckboxLayout() {

		// This is the same call on the same page that MenuWizard uses. Checkbox i therefore
		// matches menu i of the wizard's list and the items page at wizard index i + 1.
		NewPageInfoMenusPage.getMenuList(__page.getTemplateInfoList(), __menuList);

		if (__menuList.size() <= 0) {
			Label label = new Label(__composite, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7263")); //$NON-NLS-1$
			gd.horizontalIndent = 20;
			label.setLayoutData(gd);
		} else {
			Label label = new Label(__composite, SWT.NONE);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7264")); //$NON-NLS-1$

			// _button is created only here, so it stays null for a page whose menu list is empty.
			_button = new Button[__menuList.size()];

			for (int i = 0; i < __menuList.size(); i++) {
				_button[i] = FormGuiToolkit.createCheckBox(__composite,
						__menuList.getKey(i).toString() + " (" + __menuList.get(i).toString()
								+ " )", 20);
				// All boxes start unchecked, so no items page is shown until the user picks its
				// menu.
				_button[i].setSelection(false);
			}

		}

	}

	/**
	 * Called when page is loaded.
	 */
	private void dialogChanged() {
		try {
			// once the menu items have been selected, no other 'required' fields need
			// checking.
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Method that return an ArrayList of the selected menu items selected by the user.
	 * 
	 * @return ArrayList
	 */
	public ArrayList<Integer> getMenuSelectionIndices() {

		// Indices are positions in __menuList, in ascending order.
		ArrayList<Integer> __list = new ArrayList();
		for (int i = 0; i < _button.length; i++) {
			if (_button[i].getSelection()) {
				__list.add(new Integer(i));
			}
		}
		return __list;
	}
}
// End MenuSelectionPage
