/*
 * Shows the summary page of the web service wizard in a fixed array of twelve labels that are
 * created once and rewritten each time the page is shown. On each show it marks every wizard page
 * complete and clears all labels, then fills them by the wizard mode. Add/remove mode diffs the
 * method keys of the current web service against the original copy stored by the modify page.
 * Client stub mode reads the service name and languages from the client stub page, and every other
 * mode shows a plain summary of name, description and methods. The bold font used for headings
 * belongs to this page and is disposed together with its container.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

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
 * The <code>WebServicesResultspage</code> is a wizard page that shows the results of the
 * <code>WebServiceWizard</code>.
 */

public class WebServicesResultspage extends NewWizardTemplatePage  {

    /**
     * Twelve is exactly the number setAddRemoveResultText uses: header, mode line, name heading
     * and value, description heading and value, methods heading and list, added heading and list,
     * removed heading and list, at indices 0 to 11.
     */
    private Label[] result;
    private ScrolledComposite scrollComposite;
    private Composite container;
    private static final String PAGE_FONT = "arial"; //$NON-NLS-1$
    /**
     * Created in createControl and freed by the container's dispose listener, because SWT fonts
     * hold system resources that garbage collection does not release.
     */
    private Font boldFont;
    private IWebBrowser browser;

    public WebServicesResultspage(String title, String desc) {
        super("wizardPage"); //$NON-NLS-1$
        setTitle(title);
        setDescription(desc);
        result = new Label[12];
    }

    public void setVisible(boolean visible) {
        if (visible) {
            WebServiceWizard wizard = (WebServiceWizard) getWizard();
            // Every page is marked complete whenever the summary is shown, so the wizard can
            // finish from here whatever state the earlier pages were in.
            for (int i = 0; i < wizard.getPageCount(); i++) {
                ((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
            }
            // A longer summary from an earlier visit can leave text or bold font in labels that a
            // shorter one does not write, so all labels are cleared first.
            resetLabels();
            // add method to the webservice
            if (wizard.getWizardMode() == WebServiceWizard.ADD_REMOVE_MODE) {
                setAddRemoveResultText();
            } else if (wizard.getWizardMode() == WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE) {
                setClientStubResultText();
            } else { // either add new web service or updating web service,
                // This branch is reached by any mode other than add/remove and client stub.
                setResultText();
            }
        }
        super.setVisible(visible, true);
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
        // A null device makes SWT use the current display. The font is Arial at 8 points, bold.
        boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
        container.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                boldFont.dispose();
            }
        });

        // The labels are created empty and only get text in setVisible. The first label gets a 15
        // pixel top indent.
        for (int i = 0; i < result.length; i++) {
            result[i] = FormGuiToolkit.createLabel(container, "", 1, 1, 20); //$NON-NLS-1$
        }
        ((GridData) result[0].getLayoutData()).verticalIndent = 15;
        initialize();
        // A null message clears the status line and marks this page complete.
        updateStatus(null);
        scrollComposite.setContent(container);
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

    public void initialize() {
        super.initialize();
    }

    private void resetLabels() {
        for (int i = 0; i < result.length; i++) {
            result[i].setText("");
            // getFont returns the page's default font, which undoes any bold set by an earlier
            // summary.
            result[i].setFont(getFont());
        }
    }

    /**
     * Uses labels 0 to 5. The last one lists each selected language on its own line, indented six
     * spaces, and stays empty if no language is selected.
     */
    private void setClientStubResultText() {
        StringBuilder str = new StringBuilder();
        int labelIndex = 0;
        WebServiceWizard wizard = (WebServiceWizard) getWizard();

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6663"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.7540"));
        labelIndex++;

        // Web Service Name:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6667"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;

        result[labelIndex].setText(wizard.getClientStubPage().getWebServiceNameFromWSDLURL());
        labelIndex++;

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.7541"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;

        ArrayList<String> langList = wizard.getClientStubPage().getSelectedLanguages();
        for (int i = 0; i < langList.size(); i++) {
            str.append("      ");
            str.append(langList.get(i));
            str.append("\n");
        }
        result[labelIndex].setText(str.toString());

        container.layout();
    }

    /**
     * Uses labels 0 to 7 and shows name and description without the indentation that the
     * add/remove summary uses.
     */
    private void setResultText() {
        StringBuilder str = new StringBuilder();
        int labelIndex = 0;
        WebServiceWizard wizard = (WebServiceWizard) getWizard();
        WebServiceObject webService = wizard.getWebServiceObject();

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6663"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        // Only WEB_SERVICE_CREATE_MODE, EDIT_MODE and UPDATE_MODE set this line. Any other mode
        // leaves it blank, since the labels were reset.
        if (wizard.getWizardMode() == WebServiceWizard.WEB_SERVICE_CREATE_MODE) {
            result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6664"));
        } else if (wizard.getWizardMode() == WebServiceWizard.EDIT_MODE) {
            result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6665"));
        } else if (wizard.getWizardMode() == WebServiceWizard.UPDATE_MODE) { // update web service
            result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6666"));
        }
        labelIndex++;

        // Web Service Name:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6667"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        result[labelIndex].setText(wizard.getWebServiceObject().getWebServiceName());
        labelIndex++;

        // Web Service Description:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6668"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        result[labelIndex].setText(wizard.getWebServiceObject().getWebServiceDescription());
        labelIndex++;

        // Available Methods:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6669"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        for (int i = 0; i < webService.size(); i++) {
            WebServiceMethodObject wsmo = webService.get(i);
            str.append("      ");
            // The alias is preferred and the method name is the fallback; a method with alias ""
            // and name "T1" is shown as "      T1".
            str.append(StringUtils.isEmpty(wsmo.getMethodAlias()) ? wsmo.getMethodName() : wsmo.getMethodAlias());
            str.append("\n"); //$NON-NLS-1$
        }
        result[labelIndex].setText(str.toString());

        container.layout();
    }

    /**
     * Unlike setResultText, the mode line always uses the 6664 string, and the method lists
     * compare keys, not aliases. The original copy must have been stored by the modify page before
     * this runs.
     */
    private void setAddRemoveResultText() {
        StringBuilder str = new StringBuilder();
        int labelIndex = 0;
        WebServiceWizard wizard = (WebServiceWizard) getWizard();
        WebServiceObject webService = wizard.getWebServiceObject();
        WebServiceObject orgWebService = wizard.getOriginalWebServiceObject();

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6663"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;

        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6664"));
        labelIndex++;

        // Web Service Name:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6667"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        result[labelIndex].setText("      " + wizard.getWebServiceObject().getWebServiceName());
        labelIndex++;

        // Web Service Description:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6668"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        result[labelIndex].setText("      " + wizard.getWebServiceObject().getWebServiceDescription());
        labelIndex++;

        // Available Methods:
        result[labelIndex].setText(WebConfigPlugin.getResourceString("mstrWeb.6669"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        str.delete(0, str.length());
        for (int i = 0; i < webService.size(); i++) {
            WebServiceMethodObject wsmo = webService.get(i);
            str.append("      ");
            str.append(StringUtils.isEmpty(wsmo.getMethodAlias()) ? wsmo.getMethodName() : wsmo.getMethodAlias());
            str.append("\n"); //$NON-NLS-1$
        }
        result[labelIndex].setText(str.toString());
        labelIndex++;

        // Added methods: keys present now but not in the original
        result[labelIndex].setText(
                "\n      " + WebConfigPlugin.getResourceString("mstrWeb.6670"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;
        int newMethodCount = 0;
        str.delete(0, str.length());
        // Example: original keys {a, b} and current keys {b, c} list c here and a in the removed
        // section below.
        for (int i = 0; i < webService.size(); i++) {
            String key = webService.getKey(i);
            if (!orgWebService.containsKey(key)) {
                newMethodCount++;
                str.append("\t");
                str.append(key);
                str.append("\n"); //$NON-NLS-1$
            }
        }
        // When no key differs, the 2057 resource string is shown on its own line instead of an
        // empty list.
        if (newMethodCount == 0) {
            str.append("\t");
            str.append(WebConfigPlugin.getResourceString("mstrWeb.2057"));
            str.append("\n"); //$NON-NLS-1$
        }
        result[labelIndex].setText(str.toString());
        labelIndex++;

        // Removed methods: keys in the original but no longer present
        result[labelIndex].setText("      " + WebConfigPlugin.getResourceString("mstrWeb.6671"));
        result[labelIndex].setFont(boldFont);
        labelIndex++;

        // The counter is reset and reused for removed methods, and the same placeholder rule
        // applies when none are found.
        newMethodCount = 0;
        str.delete(0, str.length());
        for (int i = 0; i < orgWebService.size(); i++) {
            String key = orgWebService.getKey(i);
            if (!webService.containsKey(key)) {
                newMethodCount++;
                str.append("\t");
                str.append(key);
                str.append("\n"); //$NON-NLS-1$
            }
        }
        if (newMethodCount == 0) {
            str.append("\t");
            str.append(WebConfigPlugin.getResourceString("mstrWeb.2057"));
            str.append("\n"); //$NON-NLS-1$
        }
        result[labelIndex].setText(str.toString());
        container.layout();
    }

    public void updateStatus(String message) {
        setMessage(message);
        // Any non-null message marks the page incomplete. Null clears the message and completes
        // it.
        setPageComplete(message == null);
    }

    @Override
    public void performHelp() {
        try {

            if (browser == null) {
                // Creates the browser the first time with the same id and help key as the modify
                // page, then reuses it. Errors are printed only.
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

}
