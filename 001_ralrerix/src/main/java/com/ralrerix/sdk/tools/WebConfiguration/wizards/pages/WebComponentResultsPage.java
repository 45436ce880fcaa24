/*
 * Final wizard page that summarises the component being built: name, container flag, base bean,
 * style name and the selected features. Each time it is shown it marks every wizard page complete
 * and refreshes its labels from the basic, features and events pages' current widget values, so
 * the summary reflects edits that are not yet saved. The header and bold fonts it creates are
 * owned by the page and disposed together with its composite.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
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

public class WebComponentResultsPage extends NewWizardTemplatePage {
    private Label componentName;
    private Label isContainer;
    private Label baseBean;
    private Label styleName;
    private Label componentFeatures;
    /**
     * Font face used for both the header and the bold label fonts.
     */
    private static final String PAGE_FONT = "arial";

    private ScrolledComposite scrollComposite;
    private Composite composite;
    private boolean isNew;
    private IWebBrowser browser;

    /**
     * Constructor for WebComponentResultsPage.
     *
     * @param selection the current selection
     */
    public WebComponentResultsPage(ISelection selection) {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7454"));
    }

    public WebComponentResultsPage(boolean isNew) {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        if (isNew) {
            setDescription(WebConfigPlugin.getResourceString("mstrWeb.7455"));
        } else {
            setDescription(WebConfigPlugin.getResourceString("mstrWeb.7454"));
        }
        this.isNew = isNew;
    }

    public void setVisible(boolean visible) {
        if (visible == true) {
            WebComponentWizard wizard = (WebComponentWizard) getWizard();

            // Marking every page complete enables Finish from the summary; the cast needs every
            // page to be a NewWizardTemplatePage.
            for (int i = 0; i < wizard.getPageCount(); i++) {
                NewWizardTemplatePage page = (NewWizardTemplatePage) wizard.getPages()[i];

                page.setPageComplete(true);

            }
            // Refreshed only when the page is being shown, and only after createControl has built
            // the labels it writes to.
            updatePageData();
        }
        super.setVisible(visible, true);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */

    public void createControl(Composite parent) {

        scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
        // Created with a null device; they are operating-system resources, freed by the dispose
        // listener when the composite goes away.
        final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
        final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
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

        Label title = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7475"), 2, 1, 20);
        title.setFont(boldFont);

        Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.4315"), 1, 1, 20);
        componentName = FormGuiToolkit.createLabel(composite, "", 1, 1, SWT.NULL, GridData.FILL_HORIZONTAL);
        name.setFont(boldFont);

        name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.4316"), 1, 1, 20);
        name.setFont(boldFont);
        isContainer = FormGuiToolkit.createLabel(composite, "", 1, 1, SWT.NULL, GridData.FILL_HORIZONTAL);

        name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7476"), 1, 1, 20);
        name.setFont(boldFont);
        baseBean = FormGuiToolkit.createLabel(composite, "", 1, 1, SWT.NULL, GridData.FILL_HORIZONTAL);

        name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.3059"), 1, 1, 20);
        name.setFont(boldFont);
        styleName = FormGuiToolkit.createLabel(composite, "", 1, 1, SWT.NULL, GridData.FILL_HORIZONTAL);

        name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6392"), 1, 1, 20);
        name.setFont(boldFont);
        componentFeatures = FormGuiToolkit.createLabel(composite, "", 1, 1, SWT.NULL, GridData.FILL_HORIZONTAL);
        // updateStatus(null) clears the message and marks this page complete.
        initialize();
        updateStatus(null);

        // The minimum size is set in updatePageData instead, because the label texts, and so the
        // needed size, change on every refresh.
        scrollComposite.setContent(composite);
        setControl(scrollComposite);
    }

	public void performHelp() 
	{
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench()
						.getBrowserSupport().createBrowser("myBrowser");
			}
			
			if (isNew)
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.3")));
			else
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.4")));
							
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
	}

    private void updatePageData() {
        WebComponentBasicPropertiesPage __basicPage = ((WebComponentWizard) getWizard()).getBasicPage();
        WebComponentFeaturesPage __featuresPage = ((WebComponentWizard) getWizard()).getFeaturesPage();
        WebComponentEventsPage __eventsPage = ((WebComponentWizard) getWizard()).getEventsPage();

        componentName.setText(__basicPage.getComponentName());
        isContainer.setText(__basicPage.isContainer());
        baseBean.setText(__basicPage.getBaseBean());
        // The style name comes from the events page's text field, not from the component.
        styleName.setText(__eventsPage.getComponentStyle());
        ArrayList<String> __featureList = __featuresPage.getFeatureList();
        String __result = "";
        for (int i = 0; i < __featureList.size(); i++) {
            // Each feature gets its own bracketed line: ["a", "b"] gives " [ a ] \n [ b ] \n".
            __result = __result.concat(" [ " + __featureList.get(i) + " ] \n");
        }

        componentFeatures.setText(__result);
        // The layout is recomputed after the label texts change, and the minimum size is updated
        // so the scroll bars cover a longer feature list.
        composite.layout();
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    }

    /**
     * A null message completes the page; any non-null message blocks it.
     */
    public void updateStatus(String message) {
        setMessage(message);
        setPageComplete(message == null);
    }

}
