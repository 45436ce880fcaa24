package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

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

/**
 * 
 * This class defines the page for the user to choose top level or sub level
 * menu.
 * 
 *
 */

@SuppressWarnings("restriction")
public class BlockMenuElementStartPage extends NewWizardTemplatePage {
	/**
	 * "Add menu" starts selected, so isSubMenuSelected is false until the user picks the submenu
	 * option.
	 */
	private Button addMenuRadio;
	private Button addSubMenuRadio;

	private IWebBrowser mBrowser;

	/**
	 * the default constructor, set the title and description of wizard page
	 */
	public BlockMenuElementStartPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7245")); //$NON-NLS-1$
	}

	/**
	 * Create the top level control for the wizard, set the default message to
	 * the wizard, and initialize it.
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite parentComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite mComposite = FormGuiToolkit.createComposite(parentComposite, 1, 9, -1);

		FormGuiToolkit.createLabel(mComposite, WebConfigPlugin.getResourceString("mstrWeb.7254"), 1, 1, 0); //$NON-NLS-1$
		addMenuRadio = FormGuiToolkit.createRadioButton(mComposite, WebConfigPlugin.getResourceString("mstrWeb.7255"), 1, 1, 5); //$NON-NLS-1$
		addMenuRadio.setSelection(true);
		addSubMenuRadio = FormGuiToolkit.createRadioButton(mComposite, WebConfigPlugin.getResourceString("mstrWeb.7256"), 1, 1, 5); //$NON-NLS-1$

		initialize();
		// The page shows an information status immediately, because both radio choices are valid.
		updateStatus(null, IMessageProvider.INFORMATION);

		parentComposite.setContent(mComposite);
		parentComposite.setMinSize(mComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(parentComposite);
	}
	
	/**
	 * The wizard reads this in getNextPage and performFinish to choose the submenu branch. It is
	 * valid only after createControl.
	 */
	public boolean isSubMenuSelected() {
		return addSubMenuRadio.getSelection();
	}
	
	/**
	 * The browser is created on first use and reused. Errors are only printed.
	 */
	public void performHelp() {
		try {
			if (mBrowser == null)
				mBrowser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			
			mBrowser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
