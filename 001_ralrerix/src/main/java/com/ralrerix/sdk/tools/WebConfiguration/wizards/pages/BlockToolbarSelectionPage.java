/*
 * Builds the first page of the toolbar wizard: a scrolled form with one checkbox per toolbar name
 * held by the owning BlockToolbarWizard, plus two radio buttons that tick or clear all the
 * checkboxes at once. createControl must run after the page is added to its wizard, because
 * setCheckboxLayout casts getWizard() to BlockToolbarWizard to fetch the list. The wizard later
 * reads the ticked positions through getToolbarSelectionIndices, whose indices follow the order of
 * the toolbar list. An empty list produces only a message label.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarSelectionPage extends NewWizardTemplatePage {

	/**
	 * Checkbox i shows key i of toolbarList, so an index here is also a position in the toolbar
	 * list. It stays null until setCheckboxLayout finds at least one toolbar.
	 */
	private Button[] button; //this is the array of button widgets on the wizard page
	private HashList<String, BlockConfig> toolbarList;
	private Composite composite;
	
	public BlockToolbarSelectionPage() {
		super("wizardPage"); //$NON-NLS-1$
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297")); //$NON-NLS-1$
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.7298")); //$NON-NLS-1$
	}

    /**
     * Created on the first help request and reused by later ones.
     */
    private IWebBrowser browser;

    /**
     * Opens the help page for this wizard page in a browser.
     */
    public void performHelp() {
        try {
            if (browser == null) {
                browser = PlatformUI.getWorkbench().getBrowserSupport()
                        .createBrowser("myBrowser"); //$NON-NLS-1$
            }

            // A malformed help URL or a browser that fails to open is only printed, and the page
            // stays usable.
            browser
                    .openURL(new URL(WebConfigPlugin
                            .getHelpURL("WCEHelp.11"))); //$NON-NLS-1$
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
	
	public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit
		        .createScrolledComposite(parent, true, true);
		// setCheckboxLayout adds its widgets to this composite, so it must exist before that call.
		this.composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);	
		
		setCheckboxLayout();
		initialize();
		updateStatus(null, IMessageProvider.ERROR);
		
        scrollComposite.setContent(composite);
        // The minimum size is taken after all checkboxes exist, so the scroll bars appear once the
        // page is smaller than the whole list.
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
                SWT.DEFAULT));
        
		setControl(scrollComposite);
		
	}//createControl		
	
	
	/**
	 * Sets the layout for the checkboxes.
	 */
	public void setCheckboxLayout(){
		toolbarList = ((BlockToolbarWizard)this.getWizard()).getToolbarList();
		// With no toolbars only a notice label is shown, and button stays null.
		if (toolbarList.size() <= 0) {
			FormGuiToolkit.createLabel(composite,
					WebConfigPlugin.getResourceString("mstrWeb.7306"), //$NON-NLS-1$
					1, GridData.BEGINNING, 20);
		} else {
			//add a label describing the purpose of the page
			FormGuiToolkit.createLabel(composite,
					WebConfigPlugin.getResourceString("mstrWeb.7307"), //$NON-NLS-1$
					1, GridData.BEGINNING, 20);

			//add in a checkbox for each and every possible toolbar specified
			button = new Button[toolbarList.size()];
			for (int i = 0; i < toolbarList.size(); i++) {
				button[i] = FormGuiToolkit.createCheckBox(composite, toolbarList.getKey(i), 20);
				// Every checkbox starts cleared, matching the "none" radio that is preselected
				// below.
				button[i].setSelection(false);
			}

			//add a select all/none option set
			Group buttonGroup = FormGuiToolkit.createGroup(composite,
					WebConfigPlugin.getResourceString("mstrWeb.7301"), 1, //$NON-NLS-1$
					1);
			Composite selectionComposite = FormGuiToolkit.createComposite(
					buttonGroup, 1, GridData.BEGINNING, 1);
			Button selectAll = FormGuiToolkit.createRadioButton(
					selectionComposite, WebConfigPlugin
					.getResourceString("mstrWeb.7308"), 1, //$NON-NLS-1$
					1, 5);
			// In SWT, setSelection does not fire selection events, so ticking boxes here notifies
			// no checkbox listener.
			selectAll.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent e) {
    				for (int i = 0; i < button.length; i++) {
						if (button[i] != null)
						button[i].setSelection(true);
    				}
	            }
	        });
			
			Button selectNone = FormGuiToolkit.createRadioButton(
					selectionComposite, WebConfigPlugin
					.getResourceString("mstrWeb.7309"), 1, //$NON-NLS-1$
					1, 5);
			// Ticking a checkbox by hand does not change which radio is selected, so the radios
			// can disagree with the boxes.
			selectNone.setSelection(true);
			selectNone.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent e) {
    				for (int i = 0; i < button.length; i++) 
					{
						if (button[i] != null)
							button[i].setSelection(false);
    				}
	            }
	        });
		}
	}//setCheckboxLayout
	
	/**
	 * @return all those toolbar items that the user has selected on this wizard page
	 */
	public ArrayList<Integer> getToolbarSelectionIndices() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// button is null when the toolbar list was empty or the control was never created, and the
		// result is then empty. Example: with three checkboxes where the first and third are
		// ticked, the result is [0, 2].
		if(button != null) {
			for (int i = 0; i < button.length; i++) {
				if(button[i].getSelection()) {
					list.add(new Integer(i));
				}
			}
		}
		return list;
	}//getToolbarSelectionIndices
	
}//class
