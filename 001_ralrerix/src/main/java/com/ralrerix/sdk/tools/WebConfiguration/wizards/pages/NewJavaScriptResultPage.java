package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewJavaScriptWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Read-only summary page of NewJavaScriptWizard: the target page and the JavaScript file that
 * Finish creates for it.
 */
public class NewJavaScriptResultPage extends NewWizardTemplatePage
{
	private NewJavaScriptWizard wizard;

	private Label lblPage;

	private Label lblFile;

	private Composite composite;

	private ScrolledComposite scrollComposite;

	/**
	 * Created here and owned by this page, so it is freed in dispose.
	 */
	private Font boldFont;

	/**
	 * Creates the summary page of the wizard.
	 */
	public NewJavaScriptResultPage(NewJavaScriptWizard wizard)
	{
		super("wizardPage");
		this.wizard = wizard;
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.8344"));
		boldFont = new Font(null, "arial", 10, SWT.BOLD);
	}

	public void createControl(Composite parent)
	{
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 12, SWT.DEFAULT);

		Label label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6595"), 2, 2, 0);
		label.setFont(boldFont);
		label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.8345"), 1, 1, 20);
		label.setFont(boldFont);
		lblPage = FormGuiToolkit.createLabel(composite, "", 1, 1, 30, GridData.FILL_HORIZONTAL);
		label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.4298"), 1, 1, 20);
		label.setFont(boldFont);
		lblFile = FormGuiToolkit.createLabel(composite, "", 1, 1, 30, GridData.FILL_HORIZONTAL);

		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	/**
	 * Refreshed each time the page is shown, since the page can be changed on the previous page.
	 * Showing it marks every page complete, so Finish is enabled from here.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			for (int i = 0; i < wizard.getPageCount(); i++)
			{
				((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
			}
			String pageName = wizard.getPageInfo().getName();
			lblPage.setText(pageName);
			// The same name doFinish creates: a page named "home" gives "homePage.js".
			lblFile.setText(pageName + "Page.js");
			composite.layout();
			scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		super.setVisible(visible, true);
	}

	public void dispose()
	{
		boldFont.dispose();
		super.dispose();
	}
}
