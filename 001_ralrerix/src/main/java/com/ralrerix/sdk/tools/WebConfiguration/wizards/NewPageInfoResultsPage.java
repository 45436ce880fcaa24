/*
 * Shows a summary of the page built by the wizard, gathered from the basic-properties,
 * template-status, toolbars and menus pages. When it becomes visible it marks every wizard page
 * complete and then refreshes its labels from those pages, so it always shows their current
 * values. createControl builds a two-column grid of bold captions and empty value labels that
 * updatePageData fills in later. The two fonts it allocates are freed when the scrolled composite
 * is disposed. updateStatus ties the page's completion to whether a message is shown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import java.net.MalformedURLException;
import java.net.URL;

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

/**
 * Wizard page that shows a summary of the page being created or edited.
 */

public class NewPageInfoResultsPage extends NewWizardTemplatePage {

	private Label pageName;

	private Label pageDesc;

	private Label pageTemplates;

	private Label pageToolbars;

	private Label pageMenus;

	private final static String PAGE_FONT = "arial"; //$NON-NLS-1$
	
	private ScrolledComposite scrollComposite;
	
	private Composite composite;
	
	/**
	 * Created on the first help request and reused by later ones.
	 */
	private IWebBrowser browser;

	/**
	 * Constructor for NewPageInfoResultsPage.
	 */
	public NewPageInfoResultsPage(ISelection selection) {
		super("wizardPage");
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7162")); //$NON-NLS-1$
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.7163")); //$NON-NLS-1$
	}

	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}
			if (((NewPageWizard) this.getWizard()).getStartPage().isNewPage()) {
				browser.openURL(new URL(WebConfigPlugin
						.getHelpURL("WCEHelp.5"))); // $NON-NLS-1$
			} else {
				browser.openURL(new URL(WebConfigPlugin
						.getHelpURL("WCEHelp.6"))); //$NON-NLS-1$
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			NewPageWizard wizard=(NewPageWizard)this.getWizard();
			 // Every page in the wizard must be a NewWizardTemplatePage for this cast; each one is
			 // marked complete so that any check based on page completion passes once the summary
			 // is reached.
			 for(int i=0; i<wizard.getPageCount(); i++) {
				 ((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
			 }
			 updatePageData();
		}
		 
		super.setVisible(visible,true);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		
		// create a scrolled composite to contain all the widgets
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);

		Label label = new Label(composite, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		// SWT fonts hold system resources and must be disposed explicitly; the dispose listener
		// ties both fonts to the life of the scrolled composite.
		final Font titleFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font captionFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		scrollComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				titleFont.dispose();
				captionFont.dispose();
			}
		});
		label.setFont(titleFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); //$NON-NLS-1$
		label.setLayoutData(gd);

		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.2211"), 1, 1, 20);  //$NON-NLS-1$
		pageName = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		name.setFont(captionFont);

		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.4034") , 1, 1, 20);  //$NON-NLS-1$
		name.setFont(captionFont);
		pageDesc = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);  //$NON-NLS-1$
		
		name= FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7169")+":", 1, 1, 20); //$NON-NLS-1$ //$NON-NLS-2$
		name.setFont(captionFont);
		pageTemplates = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		
		name=FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.1909")+":", 1, 1, 20); //$NON-NLS-1$ //$NON-NLS-2$
		name.setFont(captionFont);
		pageToolbars = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);  //$NON-NLS-1$
		
		name= FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7170")+":", 1, 1, 20); //$NON-NLS-1$ //$NON-NLS-2$
		name.setFont(captionFont);
		pageMenus = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		
		initialize();
		// A null message marks the page complete when it is first built.
		updateStatus(null);

		setControl(composite);

		scrollComposite.setContent(composite);

		// The last setControl call decides which widget the wizard treats as the page's control.
		setControl(scrollComposite);
	}

	/**
	 * The getters on the other wizard pages are read at display time, so each visit shows the
	 * current state of those pages.
	 */
	private void updatePageData() {
		NewPageInfoBasicPropertiesPage basicPage = ((NewPageWizard) this
				.getWizard()).getbasicPage();
		NewPageInfoTemplateStatusPage templatePage = ((NewPageWizard) this.getWizard()).getStatusPage();
		NewPageInfoToolbarsPage toolbarsPage = ((NewPageWizard) this.getWizard()).getToolbarsPage();
		NewPageInfoMenusPage menusPage = ((NewPageWizard) this.getWizard()).getMenusPage();
		String result=""; //$NON-NLS-1$

		pageName.setText(basicPage.getPageName());
		pageDesc.setText(basicPage.getPageDesc());
		
		 // Each entry becomes " [ value ] " followed by a newline; for example, the statuses A and
		 // B give " [ A ] \n [ B ] \n", one per line in the label.
		 for(int i=0; i<templatePage.getSelectedStatusList().size(); i++){
			result=result.concat(" [ "+templatePage.getSelectedStatusList().get(i).toString()+" ] \n"); //$NON-NLS-1$ //$NON-NLS-2$
		 }
		 pageTemplates.setText(result);
		 
		 // Cleared before the toolbar list reuses the buffer.
		 result="";
		 for(int i=0; i<toolbarsPage.getSelectedToolbarsList().size(); i++){
			 result=result.concat(" [ "+toolbarsPage.getSelectedToolbarsList().get(i).toString()+" ] \n"); //$NON-NLS-1$ //$NON-NLS-2$
		 }
		 pageToolbars.setText(result);
		 
		 // Uses the same two resource strings as the radio buttons on the menus page, so the label
		 // repeats the option the user picked.
		 pageMenus.setText(menusPage.isMenusIncluded()?WebConfigPlugin.getResourceString("mstrWeb.219"):WebConfigPlugin.getResourceString("mstrWeb.218")); //$NON-NLS-1$ //$NON-NLS-2$
		 
		 composite.layout();
		 
		 // The label text was replaced, so the minimum size is recomputed to keep the scrollbars
		 // matched to the new content.
		 scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	public void updateStatus(String message) {
		this.setMessage(message);
		// A null message means complete; any non-null message keeps the page incomplete.
		this.setPageComplete(message == null);
	}
	
}
