/*
 * Shows a single-selection tree of the page's menus and turns the chosen tree item back into the
 * block configuration that a new or edited entry belongs to. createControl calls
 * populateOptionsList and createBlockMenusTree. These add one root item per menu and then expand
 * each "items" list, following menuModel references into sub-menu blocks. Root IDs are recorded in
 * blockFileNames so that the upward walks in getAbsoluteBlockConfig and getCurrentMenuName know
 * where a root menu starts. Edit mode hides BaseBlock entries and makes those walks skip a
 * menuModel on the selected item itself.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * 
 * This class defines the page for the user to choose where to add or edit a
 * menu.
 *
 */

@SuppressWarnings("restriction")
public class BlockMenuElementSelectionPage extends NewWizardTemplatePage {

	private Composite mComposite;
	private Tree blockTree;
	/**
	 * Menus of the page keyed by name, replaced by the wizard's list in populateOptionsList; its
	 * size decides whether the tree or the empty-state label is built.
	 */
	private HashList<String, BlockConfig> optionsList;
	/**
	 * Toolbar block IDs of the root tree items; a block name found here marks the root menu during
	 * the upward walks.
	 */
	private ArrayList<String> blockFileNames;

	/**
	 * True when editing an existing menu: BaseBlock entries are hidden and a menuModel on the
	 * selected item itself is ignored when resolving the target.
	 */
	private boolean isEditMode;

	/**
	 * Created on the first help request and reused afterwards.
	 */
	private IWebBrowser mBrowser;
	
	/**
	 * Set the title and description of the wizard page depending on whether
	 * a menu is being added or edited.
	 */
	public BlockMenuElementSelectionPage(boolean isEditing) {
		super("wizardPage");
		isEditMode = isEditing;
		if (isEditMode) {
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7112")); //$NON-NLS-1$
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7218")); //$NON-NLS-1$	
		}
		else {
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7111")); //$NON-NLS-1$
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7245")); //$NON-NLS-1$
		}
		blockFileNames = new ArrayList<String>();
		optionsList = new HashList();
	}

	/**
	 * Create the top level control for the wizard, set the default message to
	 * the wizard, and initialize it.
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite parentComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		mComposite = FormGuiToolkit.createComposite(parentComposite, 4, 9, -1);

		// The label and tree are built before initialize; the informational status is set only
		// when at least one menu exists.
		setCheckboxLayout();
		initialize();
		if (optionsList.size() > 0) {
			updateStatus(null, IMessageProvider.INFORMATION);
		}

		parentComposite.setContent(mComposite);
		// The minimum size is measured after all children exist, so the scrolled area matches the
		// full content.
		parentComposite.setMinSize(mComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(parentComposite);
	}

	public Object getSelectedObject() {
		Object selection = null;
		// Data of the first selected item, which createBlockMenusTree or populateTree set to a
		// BlockConfig; null when nothing is selected.
		if (blockTree.getSelection() != null && blockTree.getSelection().length > 0) {
			selection = blockTree.getSelection()[0].getData();
		}
		else {
			return null;
		}
		return selection;
	}

	/**
	 * Walks from the selected item toward the root and returns the block whose list the entry goes
	 * into: a root menu reloaded from the catalog, or the block named by the nearest menuModel.
	 * Example: selecting an item under sub-menu entry S with menuModel "M" returns catalog block
	 * "M". If no ancestor matches, the loop ends holding the topmost item's own data.
	 */
	public BlockConfig getAbsoluteBlockConfig() {
		BlockConfig blockConfig = null;

		TreeItem item = blockTree.getSelection()[0];
		if(isEditMode) {
			while (item != null) {
				blockConfig = (BlockConfig) item.getData();
				String blockName = blockConfig.getName();
				if(blockFileNames.contains(blockName)) {
					blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
					break;
				}
				else {
					// In edit mode the selected item's own menuModel is skipped (compared by
					// equals on its data), so editing a sub-menu entry resolves to the list that
					// contains it.
					if(blockConfig.getProperty("menuModel")!=null && !blockConfig.equals(blockTree.getSelection()[0].getData())) {
						blockConfig = getSubMenuBlockConfig(blockConfig, false);
						break;
					}
				}
				item = item.getParentItem();
			}
		}
		else {
			while (item != null) {
				blockConfig = (BlockConfig) item.getData();
				String blockName = blockConfig.getName();
				if(blockFileNames.contains(blockName)) {
					blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
					break;
				}
				else {
					// In add mode a selected sub-menu entry resolves to its sub-menu, so the new
					// entry is added inside it.
					if(blockConfig.getProperty("menuModel")!=null) {
						blockConfig = getSubMenuBlockConfig(blockConfig, false);
						break;
					}
				}
				item = item.getParentItem();
			}
		}

		return blockConfig;
	}

	/**
	 * Same upward walk as getAbsoluteBlockConfig, but gives the root menu's name or the nearest
	 * menuModel value. Returns null when no ancestor is a root menu or has a menuModel, or when
	 * that menuModel has no value.
	 */
	private String getCurrentMenuName() {
		String menuName = null;

		TreeItem item = blockTree.getSelection()[0];
		while (item != null) {
			BlockConfig blockConfig = (BlockConfig)item.getData();
			String blockName = blockConfig.getName();
			if(blockFileNames.contains(blockName)) {
				menuName = blockName;
				break;
			}
			else {
				// Unlike getAbsoluteBlockConfig, the selected item is excluded here by tree item
				// identity.
				if(blockConfig.getProperty("menuModel")!=null && !(isEditMode && item == blockTree.getSelection()[0])) {
					menuName = blockConfig.getProperty("menuModel").getNodeValue();
					break;
				}
			}
			item = item.getParentItem();
		}
		return menuName;
	}

	/**
	 * The catalog fills the new list with the blocks recorded as dependent on the current menu;
	 * the list stays empty when no menu name is found.
	 */
	public ArrayList<String> getParentMenuList() {
		ArrayList<String> parentList = new ArrayList<String>();
		String menuName = getCurrentMenuName();
		if(menuName != null) {
			WebConfigCatalog.getCatalog().getDependentBlocks(menuName, parentList);
		}
		return parentList;
	}

	/**
	 * Resolves the block named by menuModel through the catalog; null when there is no menuModel
	 * or it has no value. With needsInheritedBlocks the catalog's loop check runs first, showing
	 * an ErrorDialog and rethrowing on failure, and the block is loaded with inherited lists for
	 * display.
	 */
	private BlockConfig getSubMenuBlockConfig(BlockConfig blockConfig, boolean needsInheritedBlocks) throws IllegalStateException {
		BlockConfig bc = null;
		Property property = blockConfig.getProperty("menuModel");
		if(property!=null) {
			String blockName = property.getNodeValue();
			if(blockName!=null) {
				if(needsInheritedBlocks) {
					try {
						WebConfigCatalog.getCatalog().checkForLoopInMenuBlocks();
					}
					catch (IllegalStateException e) {
						new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage()).open();
						throw e;
					}
					bc = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(blockName);
				}
				else {
					bc = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
				}
			}
		}

		return bc;
	}

	/*
	 * To display the tree of menus of the page
	 */
	private void setCheckboxLayout() {
		populateOptionsList();

		// With no menus only a message label is shown and blockTree is never created.
		if (optionsList.size() <= 0) {
			String labelStr = WebConfigPlugin.getResourceString("mstrWeb.7251"); //$NON-NLS-1$
			FormGuiToolkit.createLabel(mComposite, labelStr, 4, 1, 20);
		}
		else {
			String labelStr;
			if(isEditMode) {
				labelStr = WebConfigPlugin.getResourceString("mstrWeb.7252"); //$NON-NLS-1$
			}
			else {
				labelStr = WebConfigPlugin.getResourceString("mstrWeb.7253"); //$NON-NLS-1$
			}
			FormGuiToolkit.createLabel(mComposite, labelStr, 4, 1, 0);

			Group treeGroup = new Group(mComposite, SWT.NONE);
			treeGroup.setLayout(new GridLayout());
			treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

			String pageName;
			// Any wizard other than BlockMenuElementWizard is cast to BlockMenuElementEditWizard.
			if(getWizard() instanceof BlockMenuElementWizard)
				pageName = ((BlockMenuElementWizard)getWizard()).getPageName();
			else
				pageName = ((BlockMenuElementEditWizard)getWizard()).getPageName();
			treeGroup.setText(pageName);

			blockTree = new Tree(treeGroup, SWT.SINGLE  | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			blockTree.setLayoutData(new GridData(GridData.FILL_BOTH));

			createBlockMenusTree(blockTree);

			blockTree.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.CHECK) {
						TreeItem item = (TreeItem) event.item;
						if (item.getChecked() == false) {
							for (int i = 0; i < item.getItemCount(); i++) {
								item.getItems()[i].setGrayed(true);
							}
						}
						else {
							for (int i = 0; i < item.getItemCount(); i++) {
								item.getItems()[i].setGrayed(false);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The loop check runs before any tree is built, because populateSubTree follows menuModel
	 * references recursively; a failure shows the error and aborts page creation.
	 */
	private void populateOptionsList()  throws IllegalStateException {
		try {
			WebConfigCatalog.getCatalog().checkForLoopInMenuBlocks();
		}
		catch (IllegalStateException e) {
			new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage()).open();
			throw e;
		}

		optionsList.clear();
		if(getWizard() instanceof BlockMenuElementWizard)
			optionsList = ((BlockMenuElementWizard)getWizard()).getMenuList();
		else
			optionsList = ((BlockMenuElementEditWizard)getWizard()).getMenuList();
	}

	/**
	 * One root per menu, labelled with its toolbar block ID; the first root is selected so the
	 * getters have a selection by default.
	 */
	private void createBlockMenusTree(Tree tree) {
		blockFileNames.clear();
		for(int i = 0; i < optionsList.size(); i++) {
			TreeItem item = new TreeItem(tree, SWT.NONE);
			BlockConfig blockConfig = optionsList.get(i);
			String blockName =  WebConfigUtils.getToolbarBlockID(blockConfig);
			item.setText(blockName);
			item.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
			item.setData(blockConfig);

			blockFileNames.add(blockName);

			populateTree(item, blockConfig);

			if(i==0) {
				tree.setSelection(item);
			}
		}
	}

	/**
	 * Adds a child for each element of the default assignment's "items" list, in the order given
	 * by getSortedBlockListElements. Entries with list action "delete" are skipped, and in edit
	 * mode so are entries named BaseBlock. Each child is labelled "ID ( descriptor ) " and may be
	 * expanded further through populateSubTree.
	 */
	private void populateTree(TreeItem treeItem, BlockConfig blockConfig) {

		Assignments assignment = blockConfig.getAssignment(null);

		if (assignment != null) {
			Property property = assignment.getProperty("items");

			if (property != null) {
				BlockListConfig blockListConfig = property.getBlockListConfig();
				ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);
				for (BlockConfig bc: blocks) {
					if (!"delete".equals(bc.getListAction())) { 
						if (!isEditMode || !"BaseBlock".equals(bc.getName())) {
							TreeItem item = new TreeItem(treeItem, SWT.NONE);
							String blockName =  WebConfigUtils.getToolbarBlockID(bc);
							String descriptor =  WebConfigUtils.getMenuBlockDescriptor(bc);
							item.setText(blockName + " ( " + descriptor + " ) ");
							item.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
							item.setData(bc);
							
							populateSubTree(item, bc);
						}					
					}
				}
			}
		}
	}

	/**
	 * Only entries with a menuModel expand; their target block is read with inherited lists and
	 * its items become children of this entry.
	 */
	private void populateSubTree(TreeItem treeItem, BlockConfig blockConfig) {
		Property property = blockConfig.getProperty("menuModel");
		if(property!=null) {
			BlockConfig bc = getSubMenuBlockConfig(blockConfig, true);
			if(bc!=null) {
				populateTree(treeItem, bc);
			}
		}
	}

	public void performHelp() {
		try {
			if (mBrowser == null)
				mBrowser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");

			// Edit and add modes open different help topics; browser and URL errors are only
			// printed.
			if(isEditMode)
				mBrowser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.55")));
			else
				mBrowser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.54")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
