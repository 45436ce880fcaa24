/*
 * Builds a wizard page that lists toolbar shortcuts as check boxes and reports which ones are
 * checked. createControl reads the template info from the owning TemplateShortcutsWizard.
 * setCheckboxLayout then merges the catalog's default toolbar list (admin or regular, chosen by
 * the template's status) with the template's saved toolbar list, and creates the boxes. The button
 * array and shortcutList share indices, so each getter maps a checked box at index i to the
 * shortcut at index i. Both fields are assigned only in setCheckboxLayout, so the getters rely on
 * createControl having run first.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.TemplateInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class TemplateShortcutsSelectionPage extends NewWizardTemplatePage 
{

    /**
     * Parallel to shortcutList: button[i] is the box for shortcutList.get(i), and it is assigned
     * only when the merged list is non-empty.
     */
    private Button[] button;
    private ShortcutList shortcutList;
    private Composite composite;
    private TemplateInfo templateInfo;

    /**
     * Created on the first help request and reused on later requests.
     */
    private IWebBrowser  browser;   

    public TemplateShortcutsSelectionPage() 
    {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7425"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7432"));
    }

    
    /**
     * Opens the help page in a workbench browser; browser-creation and URL errors are printed, not
     * rethrown.
     */
    public void performHelp() 
    {
        try 
        {
            if (browser == null)
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");

            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.16")));
        } 
        catch (PartInitException e) { e.printStackTrace(); }
        catch (MalformedURLException e) { e.printStackTrace(); }
    }

	public void createControl(Composite parent) 
	{
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        // Must come before setCheckboxLayout, which reads templateInfo.getStatus() to pick the
        // default list.
        templateInfo = ((TemplateShortcutsWizard) getWizard()).getTemplateInfo();

		setCheckboxLayout();
		
        initialize();
		dialogChanged();

		scrollComposite.setContent(composite);
		// Computed after the boxes are added, so the scrolled area grows scrollbars when the boxes
		// exceed the visible space.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
		setControl(scrollComposite);
    }

 
	public void setCheckboxLayout()
	{
        TemplateShortcutsWizard wizard = (TemplateShortcutsWizard)this.getWizard();
        // Null when the template has no saved toolbar list; it is replaced with an empty list
        // below so the merge loop and the per-box lookups still work.
        ShortcutList toolbarSavedShortcuts = wizard.getTemplateInfo().getShortcutListSet().getShortcutList("toolbar");

        // Works on a clone so that the custom entries put below go into the clone, not into the
        // list the catalog returns.
        if (wizard.isAdminPage()) 
            shortcutList = (ShortcutList)WebConfigCatalog.getCatalog().getDefaultShortcutListForAdminPages(templateInfo.getStatus()).getShortcutList("toolbar").clone();
        else
            shortcutList = (ShortcutList)WebConfigCatalog.getCatalog().getDefaultShortcutList(templateInfo.getStatus()).getShortcutList("toolbar").clone();

        if (toolbarSavedShortcuts == null)
            toolbarSavedShortcuts = new ShortcutList();

        // Add all custom shortcuts that were in the config file that were not part of the default list
        for (int i=0; i<toolbarSavedShortcuts.size(); i++)
        {
            Object key = toolbarSavedShortcuts.getKey(i);
            // Saved entries whose key is already a default are skipped, so no shortcut gets a
            // second box; e.g. defaults A,B and saved B,X give A,B plus X.
            if (shortcutList.get(key) == null)
            {
                Shortcut s = (Shortcut)((Shortcut) toolbarSavedShortcuts.get(i)).clone();
                shortcutList.put(key, (Shortcut) s.clone());
            }
        }

		// An empty merged list shows a message label instead of check boxes, and button is left
		// unassigned.
		if(shortcutList.size() <= 0)
        {
			Label label = new Label(composite, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7445"));
			gd.horizontalIndent = 20;
			label.setLayoutData(gd);
		}
        else 
        {
            Label label = new Label(composite, SWT.NONE);
            label.setText(WebConfigPlugin.getResourceString("mstrWeb.7446"));
            
			button = new Button[shortcutList.size()];

            for(int i = 0; i < shortcutList.size(); i++)
            {
                // When the descriptor is empty, the label falls back to the resource string looked
                // up by descriptor ID.
                String description = ((Shortcut)shortcutList.get(i)).getDescriptor();
                if (StringUtils.isEmpty(description))
                {
                    description = ((Shortcut)shortcutList.get(i)).getDescriptorID();
                    description = WebConfigPlugin.getResourceString(description);
                }
                button[i] =  FormGuiToolkit.createCheckBox(composite, description, 20);
                
                // Set selection based on current shortcut selections (if any)
                Shortcut s = (Shortcut)toolbarSavedShortcuts.get(((Shortcut)shortcutList.get(i)).getName());
                // A default shortcut that is missing from the saved list, or is saved as inactive,
                // starts unchecked.
                if (s != null && s.isActive())
                    button[i].setSelection(true);
                else
                    button[i].setSelection(false);
			}
		}
	}


	/**
	 * Clears any error message by posting a null message at INFORMATION level; any exception is
	 * printed.
	 */
	private void dialogChanged()
	{
		try 
        {
			updateStatus(null, IMessageProvider.INFORMATION);
		} 
        catch (Exception ex) 
        { 
            ex.printStackTrace(); 
        }
	}

	
	/**
	 * Indices of checked boxes in list order; e.g. with boxes 0 and 2 checked the result is [0,
	 * 2].
	 */
	public ArrayList<Integer> getToolbarSelectionIndices()
	{
		ArrayList<Integer> selected = new ArrayList<Integer>();
		
        for(int i =0; i < button.length; i++) 
        {
			if(button[i].getSelection())
				selected.add(new Integer(i));
		}

		return selected;
	}
    	
	/**
	 * Display labels of the checked shortcuts in list order, using the same descriptor-ID fallback
	 * as setCheckboxLayout.
	 */
	public ArrayList<String> getToolbarSelectionList()
	{
		ArrayList<String> selected = new ArrayList<String>();
		
        for(int i =0; i < button.length; i++) 
        {
			if(button[i].getSelection())
			{
				String description = ((Shortcut)shortcutList.get(i)).getDescriptor();
				if (StringUtils.isEmpty(description))
					description = WebConfigPlugin.getResourceString(((Shortcut)shortcutList.get(i)).getDescriptorID());
				selected.add(description);
			}
		}

		return selected;
	}
    

    /**
     * Names of the checked shortcuts in list order.
     */
    public ArrayList<String> getToolbarSelectionListShortcutNames()
    {
        ArrayList<String> selected = new ArrayList<String>();
        
        for(int i =0; i < button.length; i++) 
        {
            if(button[i].getSelection())
                selected.add(((Shortcut)shortcutList.get(i)).getName());
        }

        return selected;
    }

    
	/**
	 * Counts the merged list, so it includes the custom saved entries as well as the defaults.
	 */
	public int getShortcutsSize()
	{
		return shortcutList.size();
	}


	/**
	 * Left empty: the wizard's performFinish calls saveResults on every page, and this page saves
	 * nothing itself.
	 */
	public void saveResults()
	{
	}


    /**
     * Returns the catalog's list itself rather than a clone, so it holds only the defaults and
     * none of the custom entries merged in setCheckboxLayout.
     */
    public ShortcutList getDefaultShortcuts()
    {
        if (((TemplateShortcutsWizard)this.getWizard()).isAdminPage())
            return WebConfigCatalog.getCatalog().getDefaultShortcutListForAdminPages(templateInfo.getStatus()).getShortcutList("toolbar");	
        else
            return WebConfigCatalog.getCatalog().getDefaultShortcutList(templateInfo.getStatus()).getShortcutList("toolbar");
    }

}
