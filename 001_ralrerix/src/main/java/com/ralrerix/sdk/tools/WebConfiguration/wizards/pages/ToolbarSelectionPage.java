/*
 * First page of a toolbar wizard. It lists the toolbars found in the wizard's page configuration
 * as check boxes, all cleared at first, with Select all and Select none radio buttons.
 * createControl reads the PageInfo from the owning ToolbarWizard, so the wizard must already hold
 * a page when the control is built. getToolbarSelectionIndices returns the positions of the
 * checked boxes, which follow the order of the toolbar list built here. saveResults is empty, so
 * the choice is read only through getToolbarSelectionIndices.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageInfoToolbarsPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ToolbarSelectionPage extends NewWizardTemplatePage {

    /**
     * One check box for each toolbar, in __toolbarList order; stays null when no toolbar is found.
     */
    private Button[] _button;

    /**
     * Rebuilt on each setCheckboxLayout call from the page's bean info list.
     */
    private HashList<String, Object[]> __toolbarList;
    private Composite __composite;
    private PageInfo __page;
	private IWebBrowser browser;

    /**
     * Constructor for ToolbarSelectionPage.
     */
    public ToolbarSelectionPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7298"));		 
    }

	public void performHelp() {
 		try {
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
		   	browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.10")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
    	ScrolledComposite scrollComposite= FormGuiToolkit.createScrolledComposite(parent, true, true); 
		__composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
		// __page has to be set before setCheckboxLayout, which reads its bean info list.
		__page = ((ToolbarWizard)getWizard()).getPage();
        setCheckboxLayout();
		initialize();
        dialogChanged();
        
        scrollComposite.setContent(__composite);
        scrollComposite.setMinSize(__composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

    public void setCheckboxLayout() {
        __toolbarList = new HashList();
        NewPageInfoToolbarsPage.getToolbarList(__page.getWebBeanInfoList(), __toolbarList);
        // With no toolbars, only a message label is shown and no check boxes are built.
        if (__toolbarList.size() <= 0) {
            Label label = new Label(__composite, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            label.setText(WebConfigPlugin.getResourceString("mstrWeb.7306"));
            gd.horizontalIndent = 20;
            label.setLayoutData(gd);
        } else {
            Label label = new Label(__composite, SWT.NONE);
            label.setText(WebConfigPlugin.getResourceString("mstrWeb.7307"));

            _button = new Button[__toolbarList.size()];
            for (int i = 0; i < __toolbarList.size(); i++) {
                _button[i] = FormGuiToolkit.createCheckBox(__composite, 
                								__toolbarList.getKey(i).toString(),
                								20);
                // Boxes start cleared, which matches Select none being preselected below.
                _button[i].setSelection(false);
            }
            Group buttonGroup = FormGuiToolkit.createGroup(__composite, 
            											   WebConfigPlugin.getResourceString("mstrWeb.7301"),
            											   1, 1);

			Composite _selectionComposite = FormGuiToolkit.createComposite(buttonGroup, 1, 
																			1, 1);

            Button selectAll = FormGuiToolkit.createRadioButton(_selectionComposite, 
				    											WebConfigPlugin.getResourceString("mstrWeb.7308"), //SelectAll
				    											1, 1, 5);
            selectAll.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < _button.length; i++) {
                        if (_button[i] != null)
                            _button[i].setSelection(true);
                    }
                }
            });
            
            Button selectNone = FormGuiToolkit.createRadioButton(_selectionComposite, 
				    											WebConfigPlugin.getResourceString("mstrWeb.7303"), //SelectNone
				    											1, 1, 5);
            // Preselected to agree with the boxes, which all start cleared.
            selectNone.setSelection(true);
            selectNone.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < _button.length; i++) {
                        if (_button[i] != null)
                            _button[i].setSelection(false);
                    }
                }
            });
        }
    }

    /**
     * Marks the page as complete.
     */
    private void dialogChanged() {
        try {
            updateStatus(null, IMessageProvider.INFORMATION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Index i refers to key i of __toolbarList. For example, with three toolbars where the first
     * and third are checked, the result is [0, 2].
     */
    public ArrayList<Integer> getToolbarSelectionIndices() {
        ArrayList <Integer> __list = new ArrayList<Integer>();
        for (int i = 0; i < _button.length; i++) {
            if (_button[i].getSelection())
                __list.add(new Integer(i));
        }
        return __list;
    }
    
    /**
     * Does nothing on Finish.
     */
    public void saveResults(){
    }    
}
