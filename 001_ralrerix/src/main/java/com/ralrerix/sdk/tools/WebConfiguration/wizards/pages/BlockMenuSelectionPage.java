/*
 * Lets the user pick which of the current page's menus to edit, showing one unchecked checkbox per
 * menu. createControl reads the PageInfo from the BlockMenuWizard before building the checkboxes,
 * because the menu list comes from that page's web bean info list. The wizard later calls
 * getMenuSelectionIndices and shows the items page at position i+1 for each checked index i, so
 * checkbox order must follow the wizard's own menu list order.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * A page inside the Wizard for selecting what menu items to add to a page.
 */
public class BlockMenuSelectionPage extends NewWizardTemplatePage
{
    private Composite       composite;
    private PageInfo        pageInfo;
    /**
     * Menu names mapped to their configs, rebuilt by setCheckboxLayout; checkbox i is labelled
     * with key i.
     */
    private HashList<String, BlockConfig>  menuList = new HashList<String, BlockConfig>();
    /**
     * Stays null when the page has no menus, which getMenuSelectionIndices treats as no selection.
     */
    private Button []		button;
    /// <summary>
    /// Global definition of Web Browser used to display help.
    /// </summary>
    private IWebBrowser 	browser;
    
    public BlockMenuSelectionPage()
    {
    	super("wizardPage");
    	setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
    	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258"));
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
    public void createControl(Composite parent)
    {
    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        // Must run before setCheckboxLayout, which dereferences pageInfo.
        pageInfo = ((BlockMenuWizard) getWizard()).getPage();

        setCheckboxLayout();
        initialize();
        updateStatus(null, IMessageProvider.INFORMATION);
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }
    
    public void setCheckboxLayout()
    {
        // Built with the same WebConfigUtils.getMenuList call the wizard uses for its list, so
        // checkbox positions line up with the wizard's items pages.
        menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());

        if (menuList.size() <= 0)
		{
			FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7263"), 1, 1, 20);
		}
		else
		{
			FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7264"), 1, 1, 20);
			
		    button = new Button[menuList.size()];
			for (int i = 0; i < menuList.size(); i++)
			{
				button[i] = FormGuiToolkit.createCheckBox(composite, menuList.getKey(i),
																20);
				// All boxes start cleared, so no items page is shown unless the user picks a menu.
				button[i].setSelection(false);
			}
		}
    }
    
    /**
     * @return an ArrayList of the indices that were selected on this page.
     */
    public ArrayList<Integer> getMenuSelectionIndices()
    {
        // Example: with three menus and boxes 0 and 2 checked, this returns [0, 2]; the wizard
        // then shows pages 1 and 3 and skips page 2. An empty list sends the wizard straight to
        // the results page.
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (button != null)
        {
            for (int i = 0; i < button.length; i++)
            {
                if (button[i].getSelection() == true)
                    list.add(new Integer(i));
            }
        }
        
        return list;
    }    
}
