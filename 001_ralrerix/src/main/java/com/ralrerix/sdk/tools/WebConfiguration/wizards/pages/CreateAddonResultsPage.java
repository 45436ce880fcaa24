/*
 * Shows a read-only summary as the last step of the addon wizard: a bold header, then two caption
 * and value label pairs for the addon name and description. createControl builds the widgets once
 * inside a scrolled container. Each time the page becomes visible, setVisible marks this page and
 * the wizard's properties page complete. It then copies the current name and description from that
 * page into the value labels and resizes the scroll area to fit. performHelp opens a help URL in a
 * workbench browser that is created on first use and then reused.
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
 * The results page of the WebXML "Create Addon" Wizard
 */
public class CreateAddonResultsPage extends NewWizardTemplatePage {

	/**
	 * Value label filled from the properties page's addon name every time the page is shown; it is
	 * empty before the first show.
	 */
	private Label addonName;

	private Label addonDesc;

	private static final String PAGE_FONT = "arial";
	/**
	 * Created lazily by performHelp and kept, so later help requests reuse the same browser.
	 */
	private IWebBrowser browser;

	private Composite composite;
	private ScrolledComposite scrollComposite;

    /**
     * Constructor of the CreateAddonResultsPage object
     * 
     * @description Summary Page
     */
    public CreateAddonResultsPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7310"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7311"));
    }

	public void setVisible(boolean visible) {
		if (visible) {
			// A JFace wizard finishes by default only when every page is complete, so both this
			// page and the properties page are marked complete here.
			setPageComplete(true);
			CreateAddonClassPropertiesPage page = ((CreateAddonWizard) getWizard())
					.getBasicPage();
			page.setCurrentPageComplete(true);
			// Refreshed on every show, so going back, editing and returning shows the new values.
			updateAddonData();
		}
		super.setVisible(visible,true);
	}

	public void createControl(Composite parent) {

		scrollComposite = FormGuiToolkit.createScrolledComposite(parent,true,true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2,
				9, SWT.DEFAULT);
		// These fonts belong to this page; the dispose listener frees them together with the
		// composite, so they live as long as the labels that use them.
		final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
			}
		});
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The header spans both grid columns, above the caption and value rows.
		gd.horizontalSpan = 2;
		label.setFont(headerFont);

		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
		label.setLayoutData(gd);

		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7318"), 1, 1, 20);
		// Starts empty; updateAddonData fills it when the page is shown.
		addonName = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
		name.setFont(boldFont);
		
		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7319"), 1, 1, 20);
		addonDesc = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
		name.setFont(boldFont);
		

		initialize();
		// A null message clears any message and leaves the page complete from the start.
		updateStatus(null);
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	/**
	 * Opens the help page in a browser
	 */
	public void performHelp() 
    {
        try 
        {
            if (browser == null) 
            {
            	// Created only once; a failure to create it or a malformed help URL is only
            	// printed to the stack trace, and the user sees nothing.
            	browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.0")));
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

	/**
	 * Updates the addon
	 *
	 */
	private void updateAddonData() {
		CreateAddonClassPropertiesPage page = ((CreateAddonWizard) getWizard())
				.getBasicPage();
		addonName.setText(page.getAddOnName());
		addonDesc.setText(page.getDescriptionText());
		// Relayout and reset the minimum size, so a long name or description makes the scrolled
		// area show scroll bars instead of clipping.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	/**
	 * Updates the status of the wizard page
	 *
	 * @param message
	 */
	public void updateStatus(String message) {
		setMessage(message);
		// Any non-null message, even an empty one, marks the page incomplete.
		setPageComplete(message == null);
	}
}
