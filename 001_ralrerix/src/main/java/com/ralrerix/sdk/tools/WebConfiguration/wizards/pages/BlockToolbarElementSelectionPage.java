/*
 * Shows one radio button per toolbar supplied by the owning BlockToolbarElementWizard and reports
 * which toolbar the user picked. createControl builds a scrolled area and fills it through
 * setCheckboxLayout. Only after that does it size the scroll region, so the radio buttons are
 * measured. The button array and toolbarList share index positions, which getSelectedToolbar
 * relies on to map a checked button back to its BlockConfig.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarElementSelectionPage extends NewWizardTemplatePage {

	/**
	 * Stays null when the wizard has no toolbars, which is why getSelectedToolbar checks it before
	 * looping.
	 */
	private Button[] button;
	private HashList<String, BlockConfig> toolbarList;
	private Composite composite;
	private IWebBrowser browser;

	public BlockToolbarElementSelectionPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291")); //$NON-NLS-1$
	}

	public void performHelp()
	{
		try
		{
			if (browser == null) 
			{
				// The browser is created on the first help request and reused afterwards; failures
				// to create it or to parse the help URL are only printed, so help silently does
				// not open.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.13"))); //$NON-NLS-1$
		}
		catch (PartInitException e)
		{
			e.printStackTrace(); 
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
	
	// ( non - Javadoc ) 
	// @see
	// org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite
	// )
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
		setCheckboxLayout();
		initialize();
		updateStatus(null, IMessageProvider.ERROR);
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Reads the toolbar list through a cast of getWizard(), so the page must already belong to a
	 * BlockToolbarElementWizard; with an empty list only a message label is added and button stays
	 * null.
	 */
	private void setCheckboxLayout() {
		// create group components after retrieving required data to
		// construct the group of radio buttons for the toolbars
		toolbarList = ((BlockToolbarElementWizard) getWizard())
				.getToolbarList();
		if (toolbarList.size() <= 0) {
			FormGuiToolkit
					.createLabel(
							composite,
							WebConfigPlugin.getResourceString("mstrWeb.7296"), //$NON-NLS-1$
							1, 1, 20);
		} else {
			FormGuiToolkit
					.createLabel(
							composite,
							WebConfigPlugin.getResourceString("mstrWeb.7307"), //$NON-NLS-1$
							1, 1, 0);

			button = new Button[toolbarList.size()];

			for (int i = 0; i < toolbarList.size(); i++) {
				button[i] = FormGuiToolkit.createRadioButton(composite,
						toolbarList.getKey(i), 1, 1, 20);
				// Every button starts unchecked, so getSelectedToolbar returns null until the user
				// picks one.
				button[i].setSelection(false);
			}
		}
	}

	/**
	 * Returns the entry at the index of the first checked button, e.g. with toolbars A, B, C and B
	 * checked it returns toolbarList.get(1); returns null when there are no toolbars or nothing is
	 * checked.
	 */
	public BlockConfig getSelectedToolbar() {
		BlockConfig result = null;
		if (button != null) {
			for (int i = 0; i < button.length; i++) {
				if (button[i].getSelection()) {
					result = toolbarList.get(i);
					break;
				}
			}
		}
		return result;
	}
}
