/*
 * Summarizes the wizard's choices: each time the page becomes visible, it reads the type name from
 * the type page and the checked methods from the method page, then shows them in two labels. The
 * bold font is created with the page and released in dispose.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewExternalSecurityModuleWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * the page to show the result
 *
 */
public class NewExternalSecurityModuleWizardResultPage extends
		NewWizardTemplatePage {

	private Label lblTypeName;
	private Label lblMethods;
	private Composite composite;
	private ScrolledComposite scrollComposite;

	/**
	 * Owned by this page and disposed in dispose.
	 */
	private Font boldFont;

	public NewExternalSecurityModuleWizardResultPage() {
		super("ESMPageThree");

		setTitle(WebConfigPlugin.getResourceString("mstrWeb.8351"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.8353"));

		boldFont = new Font(null, "arial", 10, SWT.BOLD);
	}

	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 12, SWT.DEFAULT);

		Label label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.8355"), 2, 2, 0);
		label.setFont(boldFont);
		label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1,1, 20);
		label.setFont(boldFont);
		lblTypeName =  FormGuiToolkit.createLabel(composite, "", 1, 1, 30, GridData.FILL_HORIZONTAL);

		label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.8354"), 2, 1, 20);
		label.setFont(boldFont);
		label = FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		lblMethods =  new Label(composite, SWT.WRAP);
		lblMethods.setText("");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		gd.horizontalIndent = 30;
		lblMethods.setLayoutData(gd);

		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	public boolean isPageComplete() {
		return true;
	}

	/**
	 * Data is refreshed before the superclass shows the page, so the labels already hold current
	 * values when it appears.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			updatePageData();
		}

		super.setVisible(visible);
	}
	
	private void updatePageData() {
		NewExternalSecurityModuleWizard wizard = (NewExternalSecurityModuleWizard)getWizard();
		lblTypeName.setText(wizard.getNewTypePage().getTypeName());
		StringBuffer buf = new StringBuffer();
		for (IMethod method : wizard.getMethodPage().getInheritMethods()) {
			buf.append(method.getElementName());
			buf.append(", ");
		}
		// Each name is followed by ", ". Cutting at the last comma drops the trailing separator,
		// so "check, init, " becomes "check, init".
		if (buf.length() > 0) {
			lblMethods.setText(buf.substring(0, buf.lastIndexOf(",")));
		} else {
			lblMethods.setText("");
		}
		
		// The method label wraps and its height changes with the text, so the layout and the
		// scroll minimum size are recomputed.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	public void dispose() {
		boldFont.dispose();
		super.dispose();
	}
}
