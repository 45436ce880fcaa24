/*
 * Shows a read-only summary of the new menu element: the name typed for it and the menu it will be
 * added to. Both texts arrive through setResultText, which the properties page calls from its
 * change handler. When the page becomes visible it marks every wizard page complete so Finish can
 * be pressed. It then re-lays out the content so the scrolled area fits the label text set while
 * it was hidden.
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
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class MenuElementResultsPage extends NewWizardTemplatePage {
	
	/**
	 * Shows the selectedMenu argument of setResultText: the parent menu's name followed by its
	 * descriptor in parentheses.
	 */
	private Label pageMenus;
	/**
	 * Shows the newMenu argument of setResultText, the trimmed name typed on the properties page.
	 */
	private Label parentMenuName;

	private static final String PAGE_FONT = "arial";              //$NON-NLS-1$
	private ScrolledComposite scrollComposite;
	private Composite composite;
	private IWebBrowser	browser;
	 
	/**
	 * Constructor
	 */
	public MenuElementResultsPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7399")); // $NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7400")); // $NON-NLS-1$ 
	}

	/**
	 * Creates the browser on first use and reuses it afterwards; open or URL failures are only
	 * printed.
	 */
	@Override
	public void performHelp()
	{
		try
		{
			if(browser == null){
			    IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().
			    		getBrowserSupport();
			    browser = support.createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.7")));
		} catch (PartInitException e) {
		    e.printStackTrace();
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		}
	}

	@Override
	public void setVisible(boolean visible){
		if(visible){
			// The cast requires this page to be hosted by MenuElementWizard.
			MenuElementWizard wizard = (MenuElementWizard)getWizard(); 
			// Every page must extend NewWizardTemplatePage, or the cast throws ClassCastException.
			for(int i=0; i<wizard.getPageCount(); i++){
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
			}
			// Runs after the completion flags so the layout reflects the latest result text.
			updatePageData();
		}
		super.setVisible(visible, true);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, 
				true, true);
		
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9,SWT.DEFAULT);
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		// Fonts created here hold native resources, so the dispose listener below frees all three
		// when the scrolled composite goes away; without it they would leak.
		final Font headingFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		final Font normalFont = new Font(null, PAGE_FONT, 8, SWT.NORMAL);
		scrollComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headingFont.dispose();
				boldFont.dispose();
				normalFont.dispose();
			}
		});
		label.setFont(headingFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));//$NON-NLS-1$
		label.setLayoutData(gd);
		
		Label name = FormGuiToolkit.createLabel(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7401"), //$NON-NLS-1$
				2, 1, 20);
		name.setFont(boldFont);	
		Label newMenuName = FormGuiToolkit.createLabel(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7402"), //$NON-NLS-1$
				1, 1, 20);
		newMenuName.setFont(normalFont);	
		parentMenuName = FormGuiToolkit.createLabel(composite, 
				"", //$NON-NLS-1$
				1, 1, 20, GridData.FILL_HORIZONTAL);
		parentMenuName.setFont(boldFont);	
		Label addedTo = FormGuiToolkit.createLabel(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7403"), //$NON-NLS-1$
				1, 1, 20);
		addedTo.setFont(normalFont);	
		pageMenus = FormGuiToolkit.createLabel(composite, 
				"", //$NON-NLS-1$
				1, 1, 20, GridData.FILL_HORIZONTAL);
		pageMenus.setFont(boldFont);	
			
		initialize();
		// A null message marks this page complete from the start.
		updateStatus(null);
		
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	private void updatePageData(){
		// Layout comes first so computeSize sees the new label widths; the minimum size then
		// drives the scroll bars.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));			
	}
	
	public void setResultText(String newMenu, String selectedMenu){
		pageMenus.setText(selectedMenu);
		parentMenuName.setText(newMenu);
	}
	
	/**
	 * Any non-null message is shown and blocks completion; null clears it and completes the page.
	 */
	public void updateStatus(String message){
		setMessage(message);
		setPageComplete(message == null);
	}
}
