/*
 * Shows the wizard's last page, a read-only summary naming each menu whose items page reports
 * changes. When the page becomes visible, it marks every wizard page complete, then asks each
 * BlockMenuItemsPage for isModified and writes the matching menu names into one label. The
 * scrolled composite and label are kept in fields because updatePageData rewrites the text and
 * resizes the scrolled area each time the page is shown.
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
 * A page inside the Wizard for adding Block Menu Assignments
 */
public class BlockMenuResultsPage extends NewWizardTemplatePage
{
    /**
     * Its text is replaced each time the page is shown, with one bracketed menu name per line, or
     * NONE.
     */
    private Label pageMenus;
    private static final String PAGE_FONT = "arial";
    /// <summary>
    /// Global definition of Web Browser used to display help.
    /// </summary>
    private IWebBrowser 			browser;
    /**
     * Kept as fields so updatePageData can lay out again and reset the minimum scroll size after
     * the label text changes.
     */
    private ScrolledComposite scrollComposite;
	private Composite composite;
    
    public BlockMenuResultsPage()
    {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7261"));
    }
    
    /// <summary>
    /// Open the help page for the current tab.
    /// </summary>
    public void performHelp() {
    	try {
    		if (browser == null  ) {  //Create the window only once
    			browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
    		}
    		browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.9")));
    	} catch (PartInitException e) {
    		e.printStackTrace();
    	}  catch (MalformedURLException e) {
    		e.printStackTrace();
    	} 
	}
    
    @Override
    public void setVisible(boolean visible)
    {
        // The summary is rebuilt only when the page is shown, so it reflects edits made on earlier
        // pages since the last visit.
        if (visible)
        {
            BlockMenuWizard wizard = (BlockMenuWizard) getWizard();

	        // Every page added by the wizard is a NewWizardTemplatePage, so the cast holds for the
	        // selection page, each items page and this page.
	        for (int i = 0; i < wizard.getPageCount(); i++)
	        {
	            // Sets the complete status of each menu page to true to ensure
                // the finish button is enable on this page
	            ((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
	        }
	        updatePageData();
        }
  	    super.setVisible(visible, true);
    }

    /**
     * Updates the information on this page to list all the Menus that were
     * indexed from the list of pages inside the wizard.
     */    
    private void updatePageData()
    {
        IWizardPage []pages = ((BlockMenuWizard) getWizard()).getPages();
        String result = "";
        // Example: with menus A and B where only A has an unchecked tree item, result becomes " [
        // A ] \n". Items pages built without a tree, for menus with no items, report not modified.
        for (int i = 0; i < pages.length; i++)
        {
            if ((pages[i] instanceof BlockMenuItemsPage) && ((BlockMenuItemsPage) pages[i]).isModified())
                 result = result.concat(" [ " + ((BlockMenuItemsPage) pages[i]).getMenuName() + " ] \n");            
        }
        // The result stays empty only when no items page reported a change, so the label then
        // reads NONE.
        if (result.trim().equalsIgnoreCase(""))
            result = result.concat("NONE");
        pageMenus.setText(result);
	    // The new text can change the label's height, so the composite is laid out again and the
	    // scroll minimum recomputed, or a long list would be clipped without scroll bars.
	    composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
    
    @Override
    public void createControl(Composite parent)
    {
    	scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
    	composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);

        Label label = new Label(composite, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        // SWT fonts hold native resources that garbage collection does not free, so each font is
        // disposed together with the label that uses it.
        final Font labelFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
        label.setFont(labelFont);
        label.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) { labelFont.dispose(); }
        });
        label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
        label.setLayoutData(gd);

		
		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7262"), 2, 1, 20);
		final Font nameFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		name.setFont(nameFont);
		name.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { nameFont.dispose(); }
		});
		// Starts empty and is filled by updatePageData when the page is shown.
		pageMenus = FormGuiToolkit.createLabel(composite, "",
						2, 1, 20, GridData.FILL_HORIZONTAL);
		
		initialize();
		updateStatus(null);
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
    }
    
    /**
     * A null message clears the message area and makes the page complete; any non-null message
     * leaves the page incomplete.
     */
    public void updateStatus(String message)
    {
        setMessage(message);
        setPageComplete (message == null);
    }
}
