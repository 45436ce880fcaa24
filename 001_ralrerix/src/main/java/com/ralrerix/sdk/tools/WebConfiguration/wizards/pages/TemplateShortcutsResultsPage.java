/*
 * Shows the wizard's final summary: a header, a bold title naming the chosen action, and labels
 * listing the affected shortcuts. Each time the page is shown, setVisible marks every wizard page
 * complete. updatePageData then reads the basic page's option, plus the selection page or
 * new-shortcut page, to rewrite the title and labels. Shortcut labels are created on demand and
 * afterwards only blanked and refilled. The two fonts made in createControl are disposed together
 * with the composite.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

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
 * The last page of the template shortcuts wizard.
 */
public class TemplateShortcutsResultsPage extends NewWizardTemplatePage {
	private Label title;
	/**
	 * Created on demand by initializeShortcutLabels and reused on later visits; each visit blanks
	 * them before refilling.
	 */
	private Label[] shortcutListLabels;
	
	private static final String PAGE_FONT="arial";
	private ScrolledComposite scrollComposite;
	private Composite composite;
	private IWebBrowser browser;
	
	public TemplateShortcutsResultsPage() {
		super("wizardPage");
		
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7425"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7432"));
	}

	//redirect the help button to the help page in a browser
    public void performHelp() {
		try {
			if(browser==null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.16")));
		} catch(PartInitException e) {
			e.printStackTrace();
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the page becomes visible, mark all wizard pages complete and refresh the summary.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			TemplateShortcutsWizard wizard = (TemplateShortcutsWizard)getWizard();

			// Marking every page complete lets a completion check over all pages pass once the
			// summary is reached.
			for (int i = 0; i < wizard.getPageCount(); i++) {
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
			}
			updatePageData();
		}
		super.setVisible(visible,true);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {		
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		// Fonts hold system resources that SWT does not free by itself, so the dispose listener
		// releases them when the composite goes away.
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
		gd.horizontalSpan = 2;
		label.setFont(headerFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
		label.setLayoutData(gd);
		
		title = FormGuiToolkit.createLabel(composite, "", 2, 1, 20);
		title.setFont(boldFont);

		initialize();

		// A null message clears the message area and leaves the page complete.
		updateStatus(null);
		scrollComposite.setContent(composite);

		setControl(scrollComposite);
	}

	private void updatePageData() {
		TemplateShortcutsBasicPage basicPage = ((TemplateShortcutsWizard)getWizard()).getBasicPage();
		// Blanking first keeps names from an earlier visit off the page when fewer labels are
		// filled this time.
		cleanUpShortcutLabels();
		if (basicPage.hasNoShortcuts()) {
            title.setText(WebConfigPlugin.getResourceString("mstrWeb.7440")); 
		} else	if (basicPage.hasIndividualShortcuts()) {
            title.setText(WebConfigPlugin.getResourceString("mstrWeb.7441")); 
            TemplateShortcutsSelectionPage selectionPage = ((TemplateShortcutsWizard)getWizard()).getSelectionPage();
			// Labels are sized by the selection page's full shortcut count, but only the first
			// alist.size() of them receive text.
			if (shortcutListLabels == null || shortcutListLabels.length < selectionPage.getShortcutsSize()) {
				initializeShortcutLabels(selectionPage.getShortcutsSize());
			}
			ArrayList<String> alist = selectionPage.getToolbarSelectionList();
				
			for (int i = 0; i < alist.size(); i++) {
				shortcutListLabels[i].setText(alist.get(i));		
			}
		} else if (basicPage.hasNewShortcutSelected()) {
            title.setText(WebConfigPlugin.getResourceString("mstrWeb.7442"));
            if (shortcutListLabels == null) {
				initializeShortcutLabels(1);
			}
			shortcutListLabels[0].setText(((TemplateShortcutsWizard)getWizard()).getNewShortcutPage().getShortcutName());
		} else if (basicPage.hasRearrangeShortcutsSelected()) {
            title.setText(WebConfigPlugin.getResourceString("mstrWeb.7443")); 
        } else {
            // Reached when none of the four tested options is selected, which includes the inherit
            // option.
            title.setText(WebConfigPlugin.getResourceString("mstrWeb.7444")); 
		}
		
		composite.layout();
		// The minimum size is recomputed after layout so the scrolled area grows with the number
		// of labels.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	private void initializeShortcutLabels(int size) {
		shortcutListLabels = new Label[size];
		for (int i = 0; i < size; i++) {
			shortcutListLabels[i] = FormGuiToolkit.createLabel(composite, "", 2, 1, 20);	
		}
	}
	
	private void cleanUpShortcutLabels() {
		if (shortcutListLabels != null) {
			for (int i = 0; i < shortcutListLabels.length; i++) {
				shortcutListLabels[i].setText("");
			}
		}
	}
	
	public void updateStatus(String message) {
		setMessage(message);
		// The page counts as complete only while no message is shown.
		setPageComplete(message == null);
	}
}
