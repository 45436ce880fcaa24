/*
 * Last wizard page, a summary that shows a heading, a caption, and the name of the toolbar block
 * the element will go into, or a fallback message when there is none. Each time it is shown, it
 * marks every page of the hosting wizard complete and refreshes the toolbar name from whichever of
 * two wizard classes hosts it. Its labels use bold fonts that are disposed together with their
 * label.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.wizard.IWizard;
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

public class BlockToolbarElementResultsPage extends NewWizardTemplatePage {
    
    private ScrolledComposite scrollComposite;
    private Composite  composite;
    
    private static final String PAGE_FONT="arial";
    
    private Label pageToolbars;
    
    private IWebBrowser browser;
	
	public BlockToolbarElementResultsPage() {
		super("");  //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));     //$NON-NLS-1$
	}
    
    /**
     * Opens the help topic in a browser created once and reused. Only PartInitException and
     * MalformedURLException are caught, and they are printed but not logged.
     */
    public void performHelp(){
        try {
            
            if(browser == null)
            {
                browser = PlatformUI.getWorkbench()
                    .getBrowserSupport()
                    .createBrowser(
                        "myBrowser");
                }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.13"))); //$NON-NLS-1$
            }
            catch(PartInitException e){
                e.printStackTrace();
            }
            catch(MalformedURLException e){
                e.printStackTrace();
            }
    }
	
	/**
	 * The toolbar label starts empty and is filled by updatePageData when the page is shown.
	 * updateStatus(null) marks the page complete from the start.
	 */
	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		
        Label label;
        
        label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6595"), 2,1,5); //$NON-NLS-1$
        setLabelFont(label, 10);
        
        label = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7295"), 2,1,20); //$NON-NLS-1$
        setLabelFont(label, 8);
        pageToolbars = FormGuiToolkit.createLabel(composite, "", 2,1,20,GridData.FILL_HORIZONTAL); //$NON-NLS-1$
        setLabelFont(pageToolbars, 10);
        
		initialize();
        
		updateStatus(null);
        
        scrollComposite.setContent(composite);
		setControl(scrollComposite);
        
	}
    
    /**
     * Marking all pages complete lets the wizard finish from here, overriding the event page,
     * which marks itself incomplete when shown. The toolbar name is then refreshed.
     */
    public void setVisible(boolean visible){
        if(visible){
            
            IWizard wizard = getWizard();
            
            for( int i = 0; i < wizard.getPageCount(); i++)
                ((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
            
            updatePageData();
            
        }//if
        
        super.setVisible(visible, true);
    }//setVisible
    
    /**
     * Gets the selected toolbar from the selection page of one wizard class, or the toolbar config
     * of the other. It then relays out and resets the scroll minimum size, since the text length
     * changes.
     */
    private void updatePageData(){
        
        BlockConfig blockConfig;
        
         if(getWizard() instanceof BlockToolbarElementWizard)
        {
            blockConfig = ((BlockToolbarElementWizard)getWizard()).getSelectionPage().getSelectedToolbar();
        }
        else
        {
            blockConfig = ((BlockToolbarAddElementWizard)getWizard()).getToolbarBlockConfig();
        }	
        
        if (blockConfig != null){
            
           pageToolbars.setText(blockConfig.getName());
        
        }
        else  // no toolbars for the page
            pageToolbars.setText(WebConfigPlugin.getResourceString("mstrWeb.7296")); //$NON-NLS-1$ 
            
            
        composite.layout();
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }//updatePageData
    
    /**
     * Each call creates a new bold font of the given height. The font is disposed when its label
     * is disposed, so every font lives exactly as long as its label.
     */
    private void setLabelFont(Label label, int height) {
        final Font font = new Font(null, PAGE_FONT, height, SWT.BOLD);
        label.setFont(font);
        label.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
    }
    
    /**
     * A null message means no problem, so the page is complete exactly when message is null.
     */
    public void updateStatus(final String message) {
		setMessage(message);
		setPageComplete(message == null);
	}// updateStatus

}
