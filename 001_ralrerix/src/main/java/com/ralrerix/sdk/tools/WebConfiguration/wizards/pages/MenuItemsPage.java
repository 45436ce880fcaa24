package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.DynamicMenus;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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
 * This class will split the menu to their respective submenu items and will display them
 * for each menu in a seperate page using check boxes.
 * 
 */
public class MenuItemsPage extends NewWizardTemplatePage {

	/**
	 * List that stores the menu item lists of the menu's list set
	 */
	private HashList<String, Object[]> __optionsList = new HashList();

	/**
	 * The composite for this wizard page
	 */
	private Composite __composite;

	/**
	 * Name of the menu shown on this page
	 * 
	 */
	private String __menuName;

	/**
	 * variable to indicate whether the tab is modified or not
	 */
	private boolean __modified = false;

	/**
	 * a list set of menus selection during wizard start
	 */
	ShortcutListSet __listSet;

	/**
	 * Tree to display menu hierarchy
	 */
	Tree tree1;

	/**
	 * outer tree item
	 */
	TreeItem textNode1;

	/**
	 * inner tree item
	 */
	TreeItem imageNode1;

	/**
	 * group to accomodate the tree
	 */
	Group treeGroup;

	/**
	 * code for help mechanism
	 */
	private IWebBrowser browser;

	/**
	 * Constructor for MenuItemsPage.
	 * 
	 * @param menuName
	 *            String
	 */
	public MenuItemsPage(String menuName) {

		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258")); //$NON-NLS-1$
		__menuName = menuName;

		// The menu set is looked up once here. The tree nodes hold references to this same set, so
		// saveResults edits the catalog's menus in place.
		DynamicMenus __list = WebConfigCatalog.getCatalog().getPageManager().getDynamicMenus();
		__listSet = __list.getMenuSet(__menuName);
	}

	/**
	 * Method to handle Page level help. Creates a browser object and opens url pointing
	 * to the appropriate section of Help file.
	 */
	public void performHelp() {

		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.8"))); //$NON-NLS-1$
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
		__composite = FormGuiToolkit.createComposite(scrollComposite, 4, 9, -1);

		setCheckboxLayout();
		initialize();
		dialogChanged();

		scrollComposite.setContent(__composite);
		scrollComposite.setMinSize(__composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * Creates the checkable tree of the menu's items, or a label when the menu has no
	 * items.
	 */
	public void setCheckboxLayout() {
		// Clears and refills the options list, so calling this again does not duplicate entries.
		// The list's size decides between the label and the tree.
		populateOptionsList(__listSet);

		if (__optionsList.size() <= 0) {

			// With no items, only this label is shown and tree1 stays null. isModified and
			// saveResults check for that.
			Label label = new Label(__composite, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(__menuName + ": " + WebConfigPlugin.getResourceString("mstrWeb.7259")); //$NON-NLS-1$
			gd.horizontalIndent = 20;
			label.setLayoutData(gd);
		} else {
			Label label = new Label(__composite, SWT.NONE);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7260")); //$NON-NLS-1$
			GridData gd = new GridData();
			gd.horizontalSpan = 4;
			label.setLayoutData(gd);

			treeGroup = new Group(__composite, SWT.NULL);
			treeGroup.setLayout(new GridLayout());
			treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			treeGroup.setText(__menuName);

			tree1 = new Tree(treeGroup, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.BORDER);
			tree1.setLayoutData(new GridData(GridData.FILL_BOTH));

			createListSetTree(tree1, __listSet);

			// Unchecking an item grays all its descendants, and checking it again ungrays them.
			// The descendants keep their own checked state, but saving ignores them once their
			// parent is unchecked.
			tree1.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					if (event.detail == SWT.CHECK) {
						TreeItem item = (TreeItem) event.item;
						if (!item.getChecked()) {
							setGrayed(item, true);
						} else {
							setGrayed(item, false);
						}
					}
				}
			});
		}
	}

	/**
	 * Set all the Children as grey on selection
	 */
	private void setGrayed(TreeItem item, boolean isGrayed) {

		// Only the descendants are grayed, never the item itself. Nested sub-items are handled by
		// recursion.
		if (item.getItemCount() > 0) {
			for (int i = 0; i < item.getItemCount(); i++) {
				item.getItems()[i].setGrayed(isGrayed);
				if (item.getItems()[i].getItemCount() > 0)
					setGrayed(item.getItems()[i], isGrayed);
			}
		}
	}

	/**
	 * Creates Parent Nodes and appends them to the tree.Further populates children by
	 * calling createListTree.
	 */
	private void createListSetTree(Tree tree, ShortcutListSet list) {

		for (int i = 0; i < list.size(); i++) {
			// Each top-level node stores {owning ShortcutListSet, its ShortcutList}, so saving can
			// remove the list from its set by key. Every node starts checked, so nothing is
			// removed unless the user unchecks it.
			TreeItem item = new TreeItem(tree, SWT.NONE);
			item.setText(((ShortcutList) list.get(i)).getName() + " ( "
					+ ((ShortcutList) list.get(i)).getDescriptor() + " ) ");
			item.setChecked(true);
			item.setData(new Object[] { list, (ShortcutList) list.get(i) });
			if (((ShortcutList) list.get(i)).size() > 0)
				createListTree(item, (ShortcutList) list.get(i));
		}

	}

	/**
	 * Creates the children for the tree provided
	 */
	private void createListTree(TreeItem tree, ShortcutList list) {

		for (int i = 0; i < list.size(); i++) {
			TreeItem item = new TreeItem(tree, SWT.NONE);
			item.setText(((Shortcut) list.get(i)).getName() + " ( "
					+ ((Shortcut) list.get(i)).getDescriptor() + " ) ");
			item.setChecked(true);
			// Nodes below the top store {owning ShortcutList, Shortcut}, whether the owner is a
			// top-level list or a shortcut's subitem list. Both cases share this shape, so
			// saveListSelection handles every depth.
			item.setData(new Object[] { list, (Shortcut) list.get(i) });
			if (((Shortcut) list.get(i)).getSubitemList().size() > 0)
				createListTree(item, ((Shortcut) list.get(i)).getSubitemList());
		}

	}

	/**
	 * Method assigns values to the optionsList array depending on the list of menu items
	 * that shud be shown for each menu.
	 */
	private void populateOptionsList(ShortcutListSet sListSet) {
		__optionsList.clear();

		for (int i = 0; i < sListSet.size(); i++) {
			// assigning list (List), shortcut(Shortcut)to the options or menu list
			// to retrieve back when user accepts the options
			__optionsList.add(((ShortcutList) sListSet.get(i)).getName(), new Object[] {
					sListSet, (ShortcutList) sListSet.get(i) });
		}
	}

	/**
	 * Called when page is loaded.
	 */
	private void dialogChanged() {
		try {
			// once the menu items have been selected, no other 'required' fields need
			// checking.
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns whether any item of the tree has been unchecked.
	 */
	public boolean isModified() {
		// Reset on each call, because the results page asks again every time it is shown and the
		// checks may have changed.
		__modified = false;
		// pages for menus without items have no tree
		if (tree1 != null) {
			checkTreeSelection(tree1.getItems());
		}
		return __modified;
	}

	// marks the page as modified if any item at any level is unchecked
	private void checkTreeSelection(TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			// Children are visited even when their parent is checked. One unchecked item at any
			// depth marks the page modified.
			if (items[i].getItems().length > 0) {
				checkTreeSelection(items[i].getItems());
			}
			if (!items[i].getChecked()) {
				__modified = true;
			}
		}
	}

	/**
	 * Method to return the menu name
	 * 
	 * @return String
	 */
	public String getMenuName() {
		return __menuName;
	}

	@Override
	public void saveResults() {
		if (tree1 != null) {
			saveListSetSelection(tree1.getItems());
		}
	}

	public void saveListSetSelection(TreeItem[] items) {

		try {
			for (int i = 0; i < items.length; i++) {

				// An unchecked top-level item removes its whole ShortcutList from the set. Its
				// children are not visited, so their checks do not matter.
				if (!items[i].getChecked()) {
					Object[] objs = (Object[]) items[i].getData();
					ShortcutListSet list = (ShortcutListSet) objs[0];
					ShortcutList shortcutList = (ShortcutList) objs[1];
					// objs[0] is always the container and objs[1] the entry, as set when the tree
					// was built.
					list.remove(shortcutList.getKey());
				} else {
					if (items[i].getItemCount() > 0) {
						saveListSelection(items[i].getItems());
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Removes each unchecked shortcut from its owning list. Checked shortcuts are searched further
	 * down for unchecked sub-items.
	 */
	public void saveListSelection(TreeItem[] items) {

		try {
			for (int i = 0; i < items.length; i++) {

				if (!items[i].getChecked()) {
					Object[] objs = (Object[]) items[i].getData();
					ShortcutList list = (ShortcutList) objs[0];
					Shortcut shortcut = (Shortcut) objs[1];

					list.remove(shortcut.getKey());
				} else {
					if (items[i].getItemCount() > 0) {
						saveListSelection(items[i].getItems());
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
// End MenuItemsPage
