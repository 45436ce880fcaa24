/*
 * Shows the ShortcutListSet of the surrounding MenuElementWizard as a tree. Its top level holds
 * the ShortcutList entries, below each are its Shortcuts, and below those come their subitems,
 * nested to any depth. When the set is empty, a single label is shown instead and no tree exists.
 * Selecting a tree node updates the page status. getSelectedObject returns the model object behind
 * the selected node and getMenuName returns the set's name. saveResults does nothing, so callers
 * read the selection directly.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Page of the Menu Element Wizard showing the items of the menu.
 *
 */
public class MenuElementItemsPage extends NewWizardTemplatePage {

	private Label labelTitle = null;
	/**
	 * Keyed by list name, each entry holds the set and the list; this page uses only its size.
	 */
	private HashList<String, Object[]> optionsList = new HashList<String, Object[]>();
	private Composite composite;
	private String menuName;
	private ShortcutListSet listSet;
    /**
     * Stays null when the set has no lists, and the status and selection methods check for that.
     */
    Tree tree1 = null;
    TreeItem imageNode1;
    Group treeGroup = null;
    private IWebBrowser browser;
    
	/**
	 * Constructor for MenuElementItemsPage
	 */
	public MenuElementItemsPage() {
		super("wizardPage");  //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258"));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#performHelp()
	 */
	public void performHelp() {
		try {
			if (browser == null) {
				this.browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.7")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}  	
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		// Four columns, which is why the title label spans 4.
		composite = FormGuiToolkit.createComposite(scrollComposite, 4, 9, SWT.DEFAULT);				
		initialize();
		dialogChanged();
		
		MenuElementWizard wizard = (MenuElementWizard) getWizard();		
		// The wizard must already hold the menu list set when the control is created; the name
		// shown in the labels comes from it.
		listSet = wizard.getMenuList();
		
		menuName = listSet.getName();

		setCheckboxLayout();

		scrollComposite.setContent(composite);
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
           
		setControl(scrollComposite);
	}

	/*
	 * This method is used for creating the tree 
	 * layout for the menu's shortcut lists and shortcuts.
	 */
	public void setCheckboxLayout() {
		// The options list is filled first, because its size picks which of the two layouts is
		// built.
		populateOptionsList(listSet);

        // There are no items to select.
        if(optionsList.size() <= 0) {
            // Empty set: the label reads "<menuName>: " followed by the no-items message.
            labelTitle = new Label(composite, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            labelTitle.setText(menuName + ": " +  WebConfigPlugin.getResourceString("mstrWeb.7259"));  //$NON-NLS-1$
            gd.horizontalIndent = 20;
            labelTitle.setLayoutData(gd);
        } else {
		    // Panel where you select items to be enabled.
		    labelTitle = new Label(composite, SWT.WRAP);	
		    labelTitle.setText(WebConfigPlugin.getResourceString("mstrWeb.7253"));
		    GridData gd = new GridData();
		    // Span 4 puts the title alone on a full row above the tree group.
		    gd.horizontalSpan = 4;
		    labelTitle.setLayoutData(gd);
		
		    treeGroup = new Group(composite, SWT.NONE);	    
		    treeGroup.setLayout(new GridLayout());
		    treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		    treeGroup.setText(menuName);
		
		    tree1 = new Tree(treeGroup, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);       
		    tree1.setLayoutData(new GridData(GridData.FILL_BOTH));
		    createListSetTree(tree1, listSet);
		
		    tree1.addListener(SWT.Selection, new Listener() {
		    	public void handleEvent(Event event) {
		    		// On a check change, the direct children are grayed when the item is unchecked
		    		// and ungrayed when it is checked; grandchildren are not touched.
		    		if(event.detail == SWT.CHECK) {
		    			TreeItem item = (TreeItem)event.item;
		    			if(!item.getChecked()) {
		    				for(int i=0; i<item.getItemCount(); i++) {
		    					item.getItems()[i].setGrayed(true);
		    				}
		    			} else {
		    				for(int i=0; i<item.getItemCount(); i++) {
		    					item.getItems()[i].setGrayed(false);
		    				}
		    			}
		    		}
		    	}
		    });
		
	       	// Every selection re-runs dialogChanged, which clears the status message once a node
	       	// is selected.
	       	tree1.addSelectionListener(new SelectionAdapter() {
	        	public void widgetSelected(SelectionEvent e) {
	               	dialogChanged();
	           }
		    });
        }
	}
	
	/**
	 * Populates the tree with the shortcut lists of the list set.
	 * @param tree
	 * @param list
	 */
	private void createListSetTree(Tree tree, ShortcutListSet list) {
		// Each list becomes a checked top-level node labeled "name ( descriptor ) " and holding
		// the list as its data; lists with shortcuts get child nodes.
		for(int i=0; i<list.size(); i++) {
			TreeItem item = new TreeItem (tree, SWT.NONE);
			item.setText(((ShortcutList)list.get(i)).getName() +  " ( " + ((ShortcutList)list.get(i)).getDescriptor() + " ) ");
			item.setChecked(true);
			item.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
			item.setData(list.get(i));
			if(((ShortcutList)list.get(i)).size() > 0) {
				createListTree(item, (ShortcutList)list.get(i));
			}
		}
	}

	/**
	 * Builds nodes the same way for each Shortcut and recurses into its subitem list, so nested
	 * menus get nested nodes.
	 */
	private void createListTree(TreeItem tree, ShortcutList list) {
		for(int i=0; i<list.size(); i++) {
			TreeItem item = new TreeItem (tree, SWT.NONE);
			item.setText(((Shortcut)list.get(i)).getName() +  " ( " + ((Shortcut)list.get(i)).getDescriptor() + " ) ");
			item.setChecked(true);
			item.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
			item.setData(list.get(i));
			if(((Shortcut)list.get(i)).getSubitemList().size() > 0) {
				createListTree(item, ((Shortcut)list.get(i)).getSubitemList());
			}
		}
	}

	
	/**
	 * Saving adds nothing here; the page only offers a selection.
	 */
	@Override
	public void saveResults() { }

	private void populateOptionsList(ShortcutListSet sListSet) {
		// Cleared first so that repeated calls do not pile up entries.
		optionsList.clear();
		for (int i=0; i<sListSet.size(); i++) {
			optionsList.add(((ShortcutList)sListSet.get(i)).getName(), new Object[] {sListSet, (ShortcutList)sListSet.get(i)});
		}
	}
	
	/**
	 * Method dialogChanged.
	 */
	private void dialogChanged() {
	    try {
	        // With no tree or nothing selected, the status shows a prompt to select an item;
	        // otherwise the message is cleared.
	        if((tree1 == null) || (tree1.getSelection() == null) || (tree1.getSelection().length <=0)) {
			    updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7393"), IMessageProvider.INFORMATION);
			} else {
			    updateStatus(null, IMessageProvider.INFORMATION);
			}
	    } catch(Exception ex) {
	        ex.printStackTrace();
	    }     	    
	}

	/**
	 * Returns the menuName.
	 * @return String
	 */
	public String getMenuName() {
		return menuName;
	}
	
	/**
	 * Returns the data of the first selected node, which is either a ShortcutList or a Shortcut,
	 * or null when nothing is selected or there is no tree.
	 */
	public Object getSelectedObject() {
	    Object selection = null;
	    if(tree1 != null && tree1.getSelection() != null && tree1.getSelection().length > 0) {
	        selection = tree1.getSelection()[0].getData();
	    } else {
	        return null;
	    }
	    return selection;
	}
}
