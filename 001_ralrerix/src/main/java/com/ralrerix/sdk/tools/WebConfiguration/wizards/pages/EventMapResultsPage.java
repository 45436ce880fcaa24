/*
 * Shows a read-only summary of the event map being created or edited, as the last page of the
 * event map wizard. Each time it becomes visible, it marks every wizard page complete and copies
 * the source event, target event, root-only flag and target bean from the selection page into its
 * value labels. The layout is a two-column grid of caption and value labels. The two bold fonts it
 * creates are disposed together with the content composite.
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

public class EventMapResultsPage extends NewWizardTemplatePage {

	/**
	 * These value labels start empty and are filled only by updatePageData.
	 */
	private Label sourceEvent;
	private Label targetEvent;
	private Label isRootOnly;
	private Label targetBean;

	/**
	 * Font face name used for the header and caption fonts created in createControl.
	 */
	private static final String PAGE_FONT = "arial";
	private ScrolledComposite scrollComposite;
	private Composite composite;

	/**
	 * Creates the event map summary page.
	 *
	 * @param title
	 * @param description
	 */
	public EventMapResultsPage(String title, String description) {
		super("WizardPage");
		setTitle(title);
		setDescription(description);
	}
	
	/**
	 * Created on the first help request and reused for later ones.
	 */
	private IWebBrowser browser;
	
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.14")));
		} catch (PartInitException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		}
	}
	/**
	 * Method setVisible; marks all wizard pages complete and refreshes
	 * this page with the data from the other pages before calling
	 * its super class setVisible().
	 *
	 * @param visible
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			EventMapWizard wizard = (EventMapWizard)getWizard();
			// Every page must be a NewWizardTemplatePage, or the cast fails; marking them all
			// complete lets the wizard finish from this page.
			for(int i=0;i<wizard.getPageCount();i++) {
				(( NewWizardTemplatePage )wizard.getPages()[i]).setPageComplete(true);
			}
			updatePageData();
		}
		super.setVisible( visible, true );
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite( scrollComposite,2,9,-1 );
		// Fonts built with new Font hold system resources that must be disposed explicitly, which
		// the dispose listener below does when the composite goes away.
		final Font headerFont = new Font ( null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font ( null, PAGE_FONT, 8, SWT.BOLD);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
			}
		});

		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan=2;
		label.setFont( headerFont );
	    label.setText( WebConfigPlugin.getResourceString("mstrWeb.6595") );
	    label.setLayoutData( gd );
	    Label title;
	
	    // The heading text differs between editing an existing event map and creating a new one.
	    if( ((EventMapWizard) getWizard()).isEditMode() ) {
	    	title = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7358"), 2, 1, 20);
	    } else {
	    	title = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7359"), 2, 1, 20);
	    }
	    title.setFont( boldFont );
	
	    Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7360"), 1, 1, 20);
	    sourceEvent = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
	    name.setFont( boldFont );
	    
	    name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7361"), 1, 1, 20);
	    targetEvent = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
	    name.setFont( boldFont );
	    
	    name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7362"), 1, 1, 20);
	    name.setFont( boldFont );
	    isRootOnly = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
	    
	    name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7363"), 1, 1, 20);
	    name.setFont( boldFont );
	    targetBean = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL );

		initialize();
		// A null message marks the page complete as soon as it is built.
		updateStatus(null);
		
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}	
	
	/** Fill page with data from previous page */
	private void updatePageData() {
		EventMapSelectionPage basicPage = ((EventMapWizard)getWizard()).getBasicPage();
		sourceEvent.setText(basicPage.getEventMapFrom());
		targetEvent.setText(basicPage.getEventMapTo());
		isRootOnly.setText(basicPage.isRootOnly());
		targetBean.setText(basicPage.getBeanName());
		
		// The value texts change length, so the layout is redone and the scroll area's minimum
		// size is recomputed to fit the new content.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize( SWT.DEFAULT, SWT.DEFAULT ));
	}	
	
	public void updateStatus(String message) {
		setMessage(message);
		// Any non-null message both shows and blocks completion, and null clears the message and
		// allows it.
		setPageComplete(message == null);
	}
}
