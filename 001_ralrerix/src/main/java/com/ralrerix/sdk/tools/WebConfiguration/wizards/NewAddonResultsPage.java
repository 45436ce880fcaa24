/*
 * Shows a read-only summary on the final page of the add-on wizard: the add-on name from the basic
 * page and a table of each parameter's name, type, source and value. Each time the page becomes
 * visible, it marks every page of the wizard complete. It then rebuilds the summary from the
 * properties page after asking that page to save the field contents it is still showing. The
 * widgets are built once in createControl, and updateStatus ties the page's completion to whether
 * a message is set.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.WebBeanProperty;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Last page of the 'New Add-on Wizard'.
 * Confirm the new addon attributes.
 * 
 * NewAddonResultsPage
 */
public class NewAddonResultsPage extends NewWizardTemplatePage 
{
	private Table resultTable;
	private Label addonName;
	private static final String PAGE_FONT = "arial";
	private IWebBrowser browser;

	/**
	 * Constructor.
	 */
	public NewAddonResultsPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7133"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			// Once the summary is reached, every page is marked complete so the wizard can finish;
			// the parameter and properties pages set themselves incomplete again when shown.
			NewAddonWizard wizard = (NewAddonWizard)getWizard();
			for(int i=0; i< wizard.getPageCount(); i++)
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);
	
			updateAddonData();
		}
		super.setVisible(visible, true);
	}
	
	/**
	 * Creates the Control
	 */
	public void createControl(Composite parent) 
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

        Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
        Label label = new Label(container, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		// SWT fonts hold system resources that are not freed automatically, so both are disposed
		// together with the container; without the listener they would leak each time the page is
		// built.
		final Font titleFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font nameFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				titleFont.dispose();
				nameFont.dispose();
			}
		});
		label.setFont(titleFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
		label.setLayoutData(gd);
		
		Label name = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 20);    
		addonName = FormGuiToolkit.createLabel(container, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
		name.setFont(nameFont);

		name = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.4276")+":", 2, 1, 20);
		name.setFont(nameFont);
		
		// Spans both grid columns; the four columns below are filled in updateAddonData in the
		// order name, type, source name, value.
		resultTable = FormGuiToolkit.createTable(container, 2056, true, false, 2, 1, 40, 320, 80);
		FormGuiToolkit.createTableColumn(resultTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 100);
		FormGuiToolkit.createTableColumn(resultTable, WebConfigPlugin.getResourceString("mstrWeb.2043"), 60);
		FormGuiToolkit.createTableColumn(resultTable, WebConfigPlugin.getResourceString("mstrWeb.4283"), 60);                                 
		FormGuiToolkit.createTableColumn(resultTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 100);
		initialize();
		// A null message marks the page complete from the start.
		updateStatus(null);
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}
	
	
    /**
     * Called when the help button is pressed.
     */
    public void performHelp()
    {
        try {
            // The browser is created on the first help request and reused afterwards.
            if (browser == null)
            	browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.0")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    }	
	/**
	 *  Updates the addon name and parameters table.
	 */
	private void updateAddonData()
	{	
		NewAddonWizardPage page = ((NewAddonWizard)getWizard()).getBasicPage();
		addonName.setText(page.getAddonName());
		// getFormalParameters builds a new list from the parameter page's chosen names on every
		// call; when none are chosen, the table is hidden instead.
		if(((NewAddonWizard)getWizard()).getParameterPage().getFormalParameters().size() > 0 )
		{
			((NewAddonWizard)getWizard()).getPropertiesPage().updateCurrentParameter();
			HashList list = ((NewAddonWizard)getWizard()).getPropertiesPage().getAddonParameters();
			if(list.size() > 0)
			{
				resultTable.setVisible(true);
				// Old rows are cleared so that revisiting the page does not add duplicate rows.
				resultTable.removeAll();
				for(int i=0; i< list.size(); i++)
				{
					TableItem item = new TableItem(resultTable, SWT.NONE);
					WebBeanProperty bP = (WebBeanProperty)list.get(i);
					item.setText( new String[]{
						bP.getName(),
						bP.getType(),
						bP.getSourceName(),
						bP.getValue()
					});
				}
			}
		}
		else 
		{
			resultTable.setVisible(false);
		}
	}
	
	
	public void updateStatus(String message) 
	{
		setMessage(message);
		// Any non-null message leaves the page incomplete; passing null clears the message and
		// marks the page complete.
		setPageComplete(message == null);
	}   
}
