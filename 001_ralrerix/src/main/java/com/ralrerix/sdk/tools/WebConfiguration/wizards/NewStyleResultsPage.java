/*
 * Summary page of the new-style wizard that shows the chosen style's name, description, transform,
 * layout and parameter values before Finish. Each time the page becomes visible, setVisible marks
 * every wizard page complete and updateStyleData refills the labels and table. It reads the values
 * from the wizard's Style and from its basic, layout and properties pages. createControl builds
 * the two-column grid of caption and value labels and the parameter table once, and updateStatus
 * drives the page's completion flag.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.transform.Style;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewStyleResultsPage extends NewWizardTemplatePage {
	/**
	 * Two-column table of the properties page's actual parameters, shown only while that list is
	 * non-empty.
	 */
	private Table resultsTable;	
    private Label styleName;
    private Label styleDesc;
    private Label styleTransform;
    private Label styleLayout;
    private static  final String  PAGE_FONT="arial"; //$NON-NLS-1$
	private IWebBrowser browser;	
	
	public NewStyleResultsPage(ISelection selection) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.4137")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.4140")); //$NON-NLS-1$
	}	
	
	/**
	 * Open a browser and go to help page WCEHelp.17
	 */
	public void performHelp() {
//		 Get the browser workbench object
		try {
			// The browser is created on the first help request and kept in the field, so later
			// requests reuse it; either exception is only printed and no page opens.
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			browser.openURL( new URL(  WebConfigPlugin.getHelpURL("WCEHelp.17") ) ); //$NON-NLS-1$
		} catch (PartInitException e) {			
			e.printStackTrace();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Set the page complete.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			NewStyleWizard wizard = 
				((NewStyleWizard)getWizard());
					
			 // JFace's default Wizard.canFinish needs every page complete, and the layout and
			 // parameter pages can be skipped by NewStyleWizard.getNextPage, so all pages are
			 // marked complete here to enable Finish.
			 for (int i=0;i<wizard.getPageCount();i++){
				((NewWizardTemplatePage)wizard.getPages()[i]).
				setPageComplete(true);
			}
			 // The summary is rebuilt on every show, so going Back, editing and returning shows
			 // the new values.
			 updateStyleData();
		}
		super.setVisible(visible,true);
	}

	
	/**
	 * Create the basic controls
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = 
	    	FormGuiToolkit.createScrolledComposite(parent, true, true);    
		
		Composite container = 
			FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);		
		
		
		Label label; 
	    		    
	    label= new Label(container, SWT.NULL);	   
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;	    
		// Both fonts are created without a display, and SWT fonts hold native resources, so they
		// are disposed together with the container.
		final Font titleFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font captionFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				titleFont.dispose();
				captionFont.dispose();
			}
		});
		label.setFont(titleFont);
	    label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); //$NON-NLS-1$
	    label.setLayoutData(gd);	    
	   
	    Label name = 
    		FormGuiToolkit.createLabel(container, 
    				WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 20); //$NON-NLS-1$
	    // Value labels start empty and are only filled by updateStyleData.
	    styleName = FormGuiToolkit.createLabel(container, "", 1, 1, SWT.NONE, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
	    name.setFont(captionFont);	    
	    
	    name = 
    		FormGuiToolkit.createLabel(container, 
    				WebConfigPlugin.getResourceString("mstrWeb.4034"), 1, 1, 20); //$NON-NLS-1$
	    name.setFont(captionFont);
	    styleDesc = FormGuiToolkit.createLabel(container, "", 1, 1, SWT.NONE, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
	    
	    name = 
    		FormGuiToolkit.createLabel(container, 
    				WebConfigPlugin.getResourceString("mstrWeb.4141"), 1, 1, 20); //$NON-NLS-1$
	    name.setFont(captionFont);
	    styleTransform = FormGuiToolkit.createLabel(container, "", 1, 1, SWT.NONE, GridData.FILL_HORIZONTAL);  //$NON-NLS-1$
	    
	    name = 
    		FormGuiToolkit.createLabel(container, 
    				WebConfigPlugin.getResourceString("mstrWeb.7195"), 1, 1, 20); //$NON-NLS-1$
	    name.setFont(captionFont);
	    styleLayout = FormGuiToolkit.createLabel(container, "", 1, 1, SWT.NONE, GridData.FILL_HORIZONTAL);   //$NON-NLS-1$
	    
	    name = 
    		FormGuiToolkit.createLabel(container, 
    				WebConfigPlugin.getResourceString("mstrWeb.7196"), 2, 1, 20); //$NON-NLS-1$
	    name.setFont(captionFont);
	    	    
		// creating the style parameters table....
		resultsTable = 
			FormGuiToolkit.createTable(container, 
					2056,
					true,
					false, 
					2, 1, 40, 220, 60);  	
		
	    FormGuiToolkit.createTableColumn(
	    		resultsTable,
	    		WebConfigPlugin.getResourceString("mstrWeb.7135"), //$NON-NLS-1$
	    		120); 
	    FormGuiToolkit.createTableColumn(
	    		resultsTable,
	    		WebConfigPlugin.getResourceString("mstrWeb.527"), //$NON-NLS-1$
	    		100);
	    	    
		// updateStatus(null) clears the message and marks the page complete, since this page has
		// nothing to validate.
		initialize();
		updateStatus(null);
		scrollComposite.setContent(container);
		// The minimum size is the container's natural size, so the scrolled composite adds scroll
		// bars when the page is smaller than that.
		scrollComposite.setMinSize(
				container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);		
	}	
	
	/**
	 * Needs the wizard's Style, which the basic page creates only once its name and transform pass
	 * validation; with no Style the first line throws.
	 */
	private void updateStyleData(){
		Style style = 
	    	((NewStyleWizard)getWizard()).getStyle();
	    
	    styleName.setText(style.getName());
	    
	    // A null description is shown as an empty label.
	    styleDesc.setText( ((
	    		NewStyleWizard)getWizard()).getBasicPage().getStyleDesc() != null 
	    		             ? ((NewStyleWizard)getWizard()).getBasicPage().getStyleDesc() 
	    		             : ""); //$NON-NLS-1$
	    styleTransform.setText(((
	    		NewStyleWizard)getWizard()).getBasicPage().getStyleTransform());
	    
	    // Non-layout-aware transforms show a fixed resource string instead of reading the layout
	    // page.
	    if (((NewStyleWizard)getWizard()).getBasicPage().isStyleLayoutAware()){
	    	styleLayout.setText(((NewStyleWizard)getWizard()).getLayoutPage().getLayoutName().trim());
	    }else
	    	styleLayout.setText(WebConfigPlugin.getResourceString("mstrWeb.7197")); //$NON-NLS-1$
		    	 
	    
	    ((NewStyleWizard)getWizard()).getPropertiesPage().updateCurrentParameter();
	    // updateCurrentParameter is called first, so the list is read only after the properties
	    // page has updated its current parameter.
	    HashList list = 
	    	((NewStyleWizard)getWizard()).getPropertiesPage().getActualParameters();
	    
	    if (list.size() > 0) {
	    	 resultsTable.setVisible(true);
	    	 // Old rows are removed before refilling, so repeated visits do not duplicate entries.
	    	 resultsTable.removeAll(); 
	    	 
		    for (int i = 0; i<list.size(); i++) {
		    	TableItem item = new TableItem(resultsTable, SWT.NONE);
		    	// Column one holds the key and column two the value, both via toString, so each
		    	// key and value must be non-null.
		    	item.setText(new String[]{list.getKey(i).toString(), 
		    			list.get(i).toString()});		    	
		    }	
	    } else {
	    	 resultsTable.setVisible(false);
	    }	
	}
	
	/**
	 * A null message means valid: for example updateStatus(null) clears the message and completes
	 * the page, while updateStatus("text") shows the text and leaves the page incomplete.
	 */
	public void updateStatus(String message) {
		setMessage(message);
		setPageComplete(message == null);
	}
}
