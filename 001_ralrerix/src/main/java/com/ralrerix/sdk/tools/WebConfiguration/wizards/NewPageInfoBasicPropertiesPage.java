/*
 * Collects the name and description of the page the wizard creates or edits, and writes them back
 * into the wizard's PageInfo. createControl must run first, because it builds the two text fields
 * that every getter, setter and check here reads or writes. Each edit to the name field runs
 * dialogChanged, which reports through updateStatus whether the name is usable. setVisible loads
 * the PageInfo into the fields when the page is dirty, and locks the name when an existing page is
 * being edited. saveResults copies the trimmed field values into the PageInfo and, for a new page,
 * registers it with the admin or the regular page manager of the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.app.PageInfo;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page for the basic properties (name and description) of a page.
 */

public class NewPageInfoBasicPropertiesPage extends NewWizardTemplatePage {
	/**
	 * Editable only while a new page is being created; setVisible switches this on every show.
	 */
	private Text pageNameText;

	private Text pageDescText;
	
	/**
	 * PageInfo fetched from the wizard in initialize and setVisible; saveResults writes the
	 * trimmed text back into it.
	 */
	private PageInfo page;
    
	/**
	 * Created on the first help request and reused by later ones.
	 */
	private IWebBrowser browser;

	/**
	 * Constructor for NewPageInfoBasicPropertiesPage.
	 * 
	 * @param selection
	 */
	public NewPageInfoBasicPropertiesPage(ISelection selection) {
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
			// New pages and edited pages open different help topics.
			if (((NewPageWizard) getWizard()).getStartPage().isNewPage()) {
				browser.openURL(new URL(WebConfigPlugin
						.getHelpURL("WCEHelp.5"))); //$NON-NLS-1$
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

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, SWT.DEFAULT);

		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.2211")); //$NON-NLS-1$
		pageNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// The field spans two grid columns beside its one-cell label.
		gd.horizontalSpan = 2;
		pageNameText.setLayoutData(gd);
		pageNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.1154")); //$NON-NLS-1$
		pageDescText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		pageDescText.setLayoutData(gd);

		// initialize leaves both fields empty, so running dialogChanged right after sets the
		// status for an empty name before the user types anything.
		initialize(); 
		dialogChanged();

		// set the composite as the scrolled composite's client
		scrollComposite.setContent(container);
		// The minimum size is what makes the scrolled composite show scrollbars once the page is
		// smaller than its content.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			if(this.isDirty()) {
				page = ((NewPageWizard) this.getWizard()).getPage();
				setPageName(page.getName());
				// A null description becomes an empty string, because SWT Text.setText rejects
				// null.
				setPageDesc(page.getDescription()!=null?page.getDescription():""); //$NON-NLS-1$
				setDirty(false);
			}
				
			if(((NewPageWizard) this.getWizard()).getStartPage().isNewPage()) pageNameText.setEditable(true); //the name can only be edited when creating a new page
			else pageNameText.setEditable(false);
			
			// The page starts incomplete each time it is shown.
			setPageComplete(false);
		}
		
		super.setVisible(visible, true);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		page = ((NewPageWizard) this.getWizard()).getPage();
		setPageName(page.getName());
		setPageDesc(page.getDescription()!=null?page.getDescription():""); //$NON-NLS-1$
		
		// Both fields are cleared after being filled from the page, so they stay empty after
		// initialize until setVisible reloads them on a dirty page.
		pageNameText.setText(""); //$NON-NLS-1$
		pageDescText.setText(""); //$NON-NLS-1$
	}

	/**
	 * Ensures that the page name is not empty, has no dot and is not already in use
	 */

	private void dialogChanged() {
		try {
			String pageName = getPageName().trim();

			// A blank or all-space name only gets an INFORMATION message and skips the remaining
			// checks.
			if (pageName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7164"), IMessageProvider.INFORMATION); //$NON-NLS-1$
				return;
			}
			
			// Any dot fails, wherever it is; for example "home.v2" gives a dot index of 4, not -1,
			// so an ERROR is shown.
			int dotLoc = pageName.lastIndexOf('.');
			if (dotLoc != -1) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7165"), IMessageProvider.ERROR); //$NON-NLS-1$
				return;
			}
			
			NewPageWizard wizard=(NewPageWizard)this.getWizard();
			// The duplicate check runs only for new pages, because an edited page keeps its name,
			// which cannot be changed.
			if(wizard.getStartPage().isNewPage()) {
				if(wizard.isAdminPage()){
					if(WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName.trim())!=null) {
						updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7166"), IMessageProvider.ERROR); //$NON-NLS-1$
						return;
					}	
				}
				else {
					if(WebConfigCatalog.getCatalog().getPageManager().getPage(pageName.trim())!=null) {
						updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7166"), IMessageProvider.ERROR); //$NON-NLS-1$
						return;
					}
				}
			}

			// Reached only when every check passes; a null message clears the status.
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPageName() {
		return pageNameText.getText();
	}
	
	public void setPageName(String name) {
		pageNameText.setText(name);
	}
	
	public String getPageDesc() {
		return pageDescText.getText();
	}
	
	public void setPageDesc(String description) {
		pageDescText.setText(description);
	}
 
	@Override
	public void saveResults() {
		try{
			//update the basic properties of the page
	        page.setName(getPageName().trim());
	        page.setDescription(getPageDesc().trim());
	        
	        NewPageWizard wizard=(NewPageWizard)this.getWizard();
			if(wizard.getStartPage().isNewPage()) {
				 // The descriptor ID is cleared unless the start page chose to inherit.
				 if(!wizard.getStartPage().isInheritPage()) page.setDescriptorID("");
				
				// The page is added under its trimmed name; an edited page is not added again, and
				// only its name and description change.
				if(wizard.isAdminPage()) WebConfigCatalog.getCatalog().getAdminPageManager().addPage(page.getName().trim(), page);
				else WebConfigCatalog.getCatalog().getPageManager().addPage(page.getName().trim(), page);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
		}
}
