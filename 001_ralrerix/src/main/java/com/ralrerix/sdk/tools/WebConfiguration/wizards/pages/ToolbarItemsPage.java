/*
 * Shows one check box for each shortcut of a named toolbar, each with an icon and a description
 * and all checked at first, plus Select all and Select none radio buttons. createControl looks the
 * toolbar up in the catalog's toolbar info list, flattens its shortcut lists into __optionsList
 * keyed by shortcut name, and builds the boxes in the same order, so box i belongs to entry i.
 * isModified reports whether any box is cleared. saveResults removes each cleared shortcut from
 * the ShortcutList it was read from.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CheckBoxComposite;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.ToolbarInfoList;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ToolbarItemsPage extends NewWizardTemplatePage {

    /**
     * Built only when the toolbar has options, and then its length equals __optionsList.size();
     * otherwise it stays null.
     */
    private CheckBoxComposite[] checkBoxes;

    /**
     * Key is the shortcut name; the value holds the owning ShortcutList at [0] and the Shortcut at
     * [1], in the order of the lists in the set and of the shortcuts within each list.
     */
    private HashList<String, Object[]> __optionsList = new HashList();

    private Composite __composite;

    private String __toolbarName;
    
	private IWebBrowser browser;

	/**
     * Constructor for ToolbarItemsPage.
     * 
     * @param toolbarName
     */
    public ToolbarItemsPage(String toolbarName) {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7298"));
        __toolbarName = toolbarName;
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		__composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
        // The widgets are built before initialize and dialogChanged, and the minimum size is set
        // after the content so the scroll area covers every check box.
        setCheckboxLayout();
		initialize();
        dialogChanged();
        
        scrollComposite.setContent(__composite);
        scrollComposite.setMinSize(__composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        setControl(scrollComposite);
    }

	public void performHelp() {
 		try {
			// The browser is created on the first help request and reused for later ones.
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
		   	browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.10")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

    public void setCheckboxLayout() {
        ToolbarInfoList __list = WebConfigCatalog.getCatalog().getPageManager().getToolbarInfoList();
        // The set is read without a null check, so the toolbar name is expected to be found in the
        // catalog's list.
        ShortcutListSet __listSet = __list.getToolbar(__toolbarName);

        populateOptionsList(__listSet);
        // An empty toolbar gets only a message label and checkBoxes stays null; isModified and
        // saveResults still work because they loop over the empty options list.
        if (__optionsList.size() <= 0) {
            Label label = new Label(__composite, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            label.setText(__toolbarName + ": " + WebConfigPlugin.getResourceString("mstrWeb.7299"));
            gd.horizontalIndent = 20;
            label.setLayoutData(gd);
        } else {
            Label label = new Label(__composite, SWT.NONE);
            label.setText(__toolbarName + ":");
            // A new font is created for this label and disposed together with it, because SWT
            // fonts hold operating-system resources.
            final Font boldFont = new Font(null, "arial", 10, SWT.BOLD);
            label.setFont(boldFont);
            label.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    boldFont.dispose();
                }
            });
            GridData gd = new GridData();
            gd.horizontalSpan = 1;
            label.setLayoutData(gd);
	
            label = new Label(__composite, SWT.NONE);
            label.setText(WebConfigPlugin.getResourceString("mstrWeb.7300"));
            gd = new GridData();
            gd.horizontalSpan = 1;
            label.setLayoutData(gd);
			
            Composite _buttonComposite = FormGuiToolkit.createComposite(__composite
                    											, 2, 1, 5);
            checkBoxes = new CheckBoxComposite[__optionsList.size()];
            for (int i = 0; i < __optionsList.size(); i++) {
                Object[] objs = __optionsList.get(i);
                // Image names drop the DHTML/HTML suffix of the shortcut name
                String imageTitle = __optionsList.getKey(i).toString();
                // For example, "PrintDHTML" gives the image name "Print" and "ExportHTML" gives
                // "Export"; DHTML is tested first because it also ends with HTML, and otherwise
                // "PrintDHTML" would become "PrintD".
                if (imageTitle.endsWith("DHTML"))
                    imageTitle = imageTitle.substring(0, imageTitle.lastIndexOf("DHTML"));
                else if (imageTitle.endsWith("HTML"))
                    imageTitle = imageTitle.substring(0, imageTitle.lastIndexOf("HTML"));
                Image image = WebConfigPlugin.getDefault().getImage(imageTitle);
                // An image not yet in the registry is registered under the trimmed title from a
                // file named after the full key, for example "Print" from "PrintDHTML.gif", and
                // then looked up again.
                if (image == null) {
                	WebConfigPlugin.getDefault().registerImage(WebConfigPlugin.getDefault().getImageRegistry(), imageTitle, 
                	__optionsList.getKey(i).toString() + ".gif");
                	image = WebConfigPlugin.getDefault().getImage(imageTitle);
                }

                // If the descriptor ID resolves to a resource string, that text is used; a lookup
                // that returns the ID unchanged (case ignored) counts as unresolved and falls back
                // to the shortcut's plain descriptor, as does an empty ID.
                String descriptor = ((Shortcut) objs[1]).getDescriptorID();
                if (StringUtils.isNotEmpty(descriptor)){
                    String description = WebConfigPlugin.getResourceString(descriptor);
                    if (description.equalsIgnoreCase(descriptor)) {
                        descriptor = ((Shortcut) objs[1]).getDescriptor();
                    }
                    else
                        descriptor = description;
                }
                else
                    descriptor = ((Shortcut) objs[1]).getDescriptor();
                // The label reads as "name ( description ) ".
                checkBoxes[i] = new CheckBoxComposite(_buttonComposite, 
                                                      image,
                                                      __optionsList.getKey(i).toString() + " ( " + descriptor + " ) ");

                // Every box starts checked, so leaving the page unchanged removes nothing.
                checkBoxes[i].setSelection(true);
            }
            Group buttonGroup = FormGuiToolkit.createGroup(__composite, 
            											   WebConfigPlugin.getResourceString("mstrWeb.7301"),
            											   1, 1);
            Composite _selectionComposite = FormGuiToolkit.createComposite(buttonGroup, 1, 1, 1);
            Button selectAll = FormGuiToolkit.createRadioButton(_selectionComposite, 
				    											WebConfigPlugin.getResourceString("mstrWeb.7302"),
				    											1, 1, 5);
            // Preselected to agree with the boxes, which all start checked.
            selectAll.setSelection(true);
            selectAll.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i] != null)
                            checkBoxes[i].setSelection(true);
                    }
                }
            });

            Button selectNone = FormGuiToolkit.createRadioButton(_selectionComposite, 
				    											WebConfigPlugin.getResourceString("mstrWeb.7303"),
				    											1, 1, 5);
            selectNone.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i] != null)
                            checkBoxes[i].setSelection(false);
                    }
                }
            });
        }
    }

    /**
     * Clearing first keeps repeated calls from piling up entries.
     */
    private void populateOptionsList(ShortcutListSet sListSet) {
        __optionsList.clear();
        for (int i = 0; i < sListSet.size(); i++) {
            ShortcutList sList = (ShortcutList) sListSet.get(i);
            createShortcutListOptions(sList);
        }
    }

    private void createShortcutListOptions(ShortcutList sList) {
        for (int i = 0; i < sList.size(); i++) {
            //Ignore duplicate keys
            try {
                // When add rejects a name already present, the later shortcut is skipped, so it
                // gets no check box and saveResults never removes it.
                __optionsList.add(((Shortcut)sList.get(i)).getName(), new Object[] { 
                        sList, (Shortcut) sList.get(i)
                    });
            }
            catch (IllegalArgumentException iae) {
                continue;
            }
        }
    }

    /**
     * Marks the page as complete.
     */
    private void dialogChanged() {
        try {
	        // No validation is done, so the page is always complete.
	        updateStatus(null, IMessageProvider.INFORMATION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns true as soon as one box is cleared; when the toolbar has options, createControl must
     * already have built the boxes.
     */
    public boolean isModified() {
        boolean __modified = false;
        for (int i = 0; i < __optionsList.size(); i++) {
            if (!checkBoxes[i].getSelection()){
                __modified = true;
                break;
            }
        }
        return __modified;
    }
    
    public String getToolbarPageName() {
        return __toolbarName;
    }
    
    /**
     * Removes by the shortcut's key rather than its name. An exception is printed and stops the
     * loop, so the removals made before it remain.
     */
    public void saveResults() {
    	try {
    	    if (__optionsList.size() > 0){
		    	for (int i = 0; i < __optionsList.size(); i++) {
					if (!checkBoxes[i].getSelection()){
		                Object[] objs = __optionsList.get(i);
						ShortcutList list = (ShortcutList) objs[0];
						Shortcut shortcut = (Shortcut) objs[1];
						//Unselected options are removed from their shortcut list
						list.remove(shortcut.getKey());
		    		}
		    	}
	    	}
    	}
    	catch (Exception ex){
    	    ex.printStackTrace();
    	}
    }
}
