/*
 * Final page of a toolbar wizard, listing which toolbars were changed. Each time it becomes
 * visible, it marks every wizard page complete so Finish is enabled. It then asks each
 * ToolbarItemsPage whether any of its boxes were cleared and writes their toolbar names into a
 * label, one per line in brackets, or NONE when none were changed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.wizard.IWizardPage;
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
 * This class displays a summary of the toolbars modified in the wizard.
 */

public class ToolbarResultsPage extends NewWizardTemplatePage {

    /**
     * Stays empty until updatePageData fills it.
     */
    private Label pageToolbars;

    private static final String PAGE_FONT = "arial";

    private ScrolledComposite scrollComposite;
    private Composite composite;
	private IWebBrowser browser;

    public ToolbarResultsPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7298"));
    }

	public void performHelp() {
 		try {
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
		   	browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.10")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

    
    /**
     * The owning wizard must be a ToolbarWizard for this cast to succeed; the summary is rebuilt
     * on each showing, so it reflects the boxes as they are now.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            //Mark all pages complete so the wizard can finish
            ToolbarWizard wizard = (ToolbarWizard)getWizard();
            for (int i = 0; i < wizard.getPageCount(); i++){
                ((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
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
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		// The header font and the bold name font are both disposed with the composite.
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
		gd.horizontalSpan = 2; //fill onto two columns
		label.setFont(headerFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
		label.setLayoutData(gd);

		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7295"),
												2, 1, 20); 
		name.setFont(boldFont);		
        
		pageToolbars = FormGuiToolkit.createLabel(composite, "", 2, 1, 20, GridData.FILL_HORIZONTAL);

		initialize();
        // No message is given, so the page starts complete.
        updateStatus(null);
        scrollComposite.setContent(composite);
        setControl(scrollComposite);
    }

    /**
     * For example, with two items pages where "Main" was changed and "Edit" was not, the text is "
     * [ Main ] \n"; when no page was changed, the trimmed text is empty and "NONE" is shown.
     */
    private void updatePageData() {
        IWizardPage[] pages = ((ToolbarWizard)getWizard()).getPages();
        String __result = "";
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] instanceof ToolbarItemsPage) {
                if (((ToolbarItemsPage)pages[i]).isModified())
                    __result = __result.concat(" [ " + ((ToolbarItemsPage)pages[i]).getToolbarPageName() + " ] \n");
            }
        }
        if (__result.trim().equalsIgnoreCase(""))
            __result = __result.concat("NONE");
		pageToolbars.setText(__result);

		// The label text can change the content's height, so the composite is laid out again and
		// the scroll minimum size is recomputed.
		composite.layout();
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
    }
    
    /**
     * Shows the given message and marks the page complete when there is none.
     */
    public void updateStatus(String message) {
        // A null message marks the page complete; any other message marks it incomplete.
        setMessage(message);
        setPageComplete(message == null);
    }
}
