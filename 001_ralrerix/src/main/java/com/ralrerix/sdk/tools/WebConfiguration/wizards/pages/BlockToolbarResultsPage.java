/*
 * Summarises which toolbar pages of the BlockToolbarWizard had items removed. createControl lays
 * out a bold heading, a caption and an empty label. Each time the page becomes visible, setVisible
 * marks every wizard page complete and updatePageData rewrites that label from the current state
 * of each BlockToolbarItemsPage. The names collected there are kept in modifedList, which
 * getModifiedBlockNames hands out.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarResultsPage extends NewWizardTemplatePage {

	//GUI items
	private Label pageToolbars;
	private static final String PAGE_FONT ="arial"; //$NON-NLS-1$
	//GUI Components
	private ScrolledComposite scrollComposite;
	private Composite composite;
	
	/**
	 * Rebuilt each time the page is shown, so it reflects the checkbox state at the last visit
	 * rather than accumulating names across visits.
	 */
	private ArrayList<String> modifedList;
	private IWebBrowser browser;
	
	public BlockToolbarResultsPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7304")); //$NON-NLS-1$
	}

	public void performHelp()
	{
		try
		{
			if (browser == null) 
			{
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.11"))); //$NON-NLS-1$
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

	public void setVisible(boolean visible) {
		if (visible) {
			BlockToolbarWizard wizard = (BlockToolbarWizard)getWizard();
			// Marks each wizard page complete, including item pages the user skipped, so none of
			// them stays incomplete once the summary is reached.
			for (int i=0;i < wizard.getPageCount();i++) {
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
			}
			//Refresh page data from the toolbar item pages
			updatePageData();
		}
		super.setVisible(visible, true);
	}
	
	
	// (non-Javadoc)
	// @see
	// org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	public void createControl(Composite parent) {
		//Create the layout for the composite
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2 ,9, -1);
		
		//Create the components
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		// Each font here is disposed together with its label, since SWT fonts hold native
		// resources.
		final Font titleFont = new Font(null, "arial", 10, SWT.BOLD); //$NON-NLS-1$
		label.setFont(titleFont);
		label.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				titleFont.dispose();
			}
		});
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); //$NON-NLS-1$
		label.setLayoutData(gd);
		
		Label name = FormGuiToolkit.createLabel(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7305"), 2, 1, 20); //$NON-NLS-1$
		final Font nameFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		name.setFont(nameFont);
		name.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				nameFont.dispose();
			}
		});
		// Starts empty; updatePageData fills it whenever the page is shown.
		pageToolbars = FormGuiToolkit.createLabel(composite, "", 2, 1, 20, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		
		initialize();
		updateStatus(null);
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}
	
	private void updatePageData(){
		modifedList = new ArrayList<String>();
		//Retrieve the results from the content pages
		IWizardPage[] pages = ((BlockToolbarWizard)getWizard()).getPages();
		//update page components with the Selection Data
		String resultText = ""; //$NON-NLS-1$
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] instanceof BlockToolbarItemsPage) {
				// Only the pages of the toolbars still checked on the selection page count.
				if (((BlockToolbarItemsPage)pages[i]).getShowPage() && ((BlockToolbarItemsPage)pages[i]).isModified()) {
					// Each qualifying page adds one line, e.g. pages "A" and "B" give " [ A ] \n [
					// B ] \n"; the same names go into modifedList in page order.
					resultText = resultText.concat(" [ " + ((BlockToolbarItemsPage)pages[i]).getToolbarPageName() +" ] \n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					modifedList.add(((BlockToolbarItemsPage)pages[i]).getToolbarPageName());
				}
			}
		}
		// When no page qualified the text is still empty, so "NONE" is shown instead.
		if (resultText.trim().equalsIgnoreCase("")) { //$NON-NLS-1$
			resultText = resultText.concat("NONE"); //$NON-NLS-1$
		}
		pageToolbars.setText(resultText);
		// The relayout and the new minimum size are needed because the label grows or shrinks with
		// the number of names listed.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	
	public void updateStatus(String message) {
		this.setMessage(message);
		// A null message means no error and marks the page complete; any message makes it
		// incomplete.
		this.setPageComplete(message == null);
	}
	
	/**
	 * Used for determining what blocks were modified by the user.
	 * @return List of Block Names that were modified/customized.
	 */
	public List<String> getModifiedBlockNames() {
		// Returns an empty list rather than null when the page was never shown.
		if (modifedList == null) {
			modifedList = new ArrayList<String>();
		}
		return modifedList;
	}

}
