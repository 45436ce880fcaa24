/*
 * Final wizard page that shows which toolbar will receive the new element. The properties page
 * fills its label through setResultText while it validates. Each time this page becomes visible,
 * it marks every wizard page complete and lays its content out again so the scroll area fits the
 * new text. The fonts created for its labels are released when the composite is disposed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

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
 *
 * Summary page of the toolbar element wizard. Displays
 * the toolbar the new element is added to.
 * 
 */
public class ToolbarElementResultsPage extends NewWizardTemplatePage {

	private Label pageToolbars;
    private static final String PAGE_FONT = "arial";
	private ScrolledComposite scrollComposite;
	private Composite composite;
	private IWebBrowser browser;
	
	/**
	 * Constructor
	 */
	public ToolbarElementResultsPage() {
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
	
	public void setVisible(boolean visible) {
		if (visible) {
			ToolbarElementWizard wizard = (ToolbarElementWizard) getWizard();
			// Every page is cast to NewWizardTemplatePage, so all pages of this wizard must be of
			// that type.
			for (int i = 0; i < wizard.getPageCount(); i++) {
				(((NewWizardTemplatePage) wizard.getPages()[i])).setPageComplete(true);
			}
			updatePageData();
		}
		super.setVisible(visible, true);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);
		final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		// SWT fonts are operating system resources that garbage collection does not free, so they
		// are disposed together with the composite.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
			}
		});
		Label label = new Label(composite, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setFont(headerFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
		label.setLayoutData(gd);
		
		Label name= FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7305"), 2, 1, 20);	
        name.setFont(boldFont);
        // The placeholder text is replaced by setResultText before the page is shown.
        pageToolbars = FormGuiToolkit.createLabel(composite, "result goes here", 2, 1, 20, GridData.FILL_HORIZONTAL);
        pageToolbars.setFont(headerFont);

		initialize();
		updateStatus(null);
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}
	
	/**
	 * Needs createControl to have run first, because pageToolbars is created there.
	 */
	public void setResultText(String selectedToolbar) {
		pageToolbars.setText(selectedToolbar);	
	}

 	private void updatePageData() {
  		composite.layout();
 		// Recomputed after the label text changes, so a longer toolbar name enlarges the
 		// scrollable area instead of being clipped.
 		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
 	}	
	
	/**
	 * @param message
	 */
	public void updateStatus(String message) {
		setMessage(message);
		// A null message marks the page complete; any message marks it incomplete.
		setPageComplete(message == null);
	}
}
