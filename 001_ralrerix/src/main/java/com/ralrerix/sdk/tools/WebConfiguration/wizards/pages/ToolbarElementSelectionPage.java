/*
 * Lets the user pick one toolbar for the new element from a radio list built from the wizard's
 * toolbar list. The buttons are created in list order, so button i stands for key i of that list.
 * getSelectedToolbar relies on this alignment to look up the chosen toolbar by name in the
 * catalog's page manager. The properties page calls getSelectedToolbar during validation and
 * saving. dialogChanged here only clears the status, so this page raises no errors of its own.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.ShortcutListSet;

import java.net.MalformedURLException;
import java.net.URL;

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
 * This class is a wizard page which allows the user
 * to select the toolbar that they want to add the new
 * TEE to.
 *
 */
public class ToolbarElementSelectionPage extends NewWizardTemplatePage {

	/**
	 * Stays null when the toolbar list is empty, since only the message label is created in that
	 * case.
	 */
	private Button[] toolbarButtons;
	private HashList toolbarList;
	private Composite composite;
	private IWebBrowser browser;
	
	/**
	 * Constructor
	 */
	public ToolbarElementSelectionPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));
	}
	
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.12")));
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
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);
       	setCheckboxLayout();
 		initialize();
		dialogChanged();
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}
	
	/**
	 * Layout the page
	 */
	public void setCheckboxLayout() {
		
		toolbarList = new HashList();
		toolbarList = getToolbarList();
			
		// With no toolbars, an indented message label is shown and no buttons are created.
		if (toolbarList.size() <= 0) {
			Label label = new Label(composite, SWT.NULL);	
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7296"));
			gd.horizontalIndent = 20;
			label.setLayoutData(gd);
		} else {
			Label label = new Label(composite, SWT.NULL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7290"));		
			
			// Create radio buttons for all possible choices.
			toolbarButtons = new Button[ toolbarList.size() ];
			for (int i = 0; i < toolbarList.size(); i++) {
				// Each radio button is labelled with its key's toString, which is the same name
				// getSelectedToolbar later looks up.
				toolbarButtons[ i ] = FormGuiToolkit.createRadioButton(composite, toolbarList.getKey(i).toString(), 1, 1, 20);
				toolbarButtons[ i ].setSelection(false);
			}
		}
	}
	
	/**
	 * Clears the page status
	 */
	private void dialogChanged() {
		try {
			updateStatus(null, IMessageProvider.INFORMATION);		
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Gets the user selected toolbar
	 * 
	 * @return The selected toolbar
	 */
	public ShortcutListSet getSelectedToolbar() {

		String toolbarName = null;
	 	ShortcutListSet result = null;
	 	
		// The first selected button wins; being radio buttons in one composite, at most one can be
		// selected, and the result stays null when none is.
		for (int i = 0; i < toolbarButtons.length; i++) {
			if ((toolbarButtons[ i ]).getSelection()) {
				// The wizard's list is read again on each call, so its key order must still match
				// the order in which the buttons were created.
				toolbarName = (getToolbarList().getKey(i)).toString();
				result = WebConfigCatalog.getCatalog().getPageManager().getToolbarInfoList().getToolbar(toolbarName);
			    break;
			}
		}	
		return result;
	}

	/**
	 * Gets the toolbar list
	 * 
	 * @return The toolbar list
	 */
	public HashList getToolbarList() {
		// Delegates to the wizard, so this page and getSelectedToolbar share one list.
		return ((ToolbarElementWizard) getWizard()).getToolbarList();
	}

	/**
	 * Saves the results of this page.
	 */
	public void saveResults() {
 		// do nothing
	}
}
