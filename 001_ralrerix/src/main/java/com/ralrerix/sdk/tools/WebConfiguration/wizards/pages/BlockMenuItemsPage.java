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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * A page inside the Wizard for creating a new Block Menu Assignment
 */
public class BlockMenuItemsPage extends NewWizardTemplatePage
{
	/** Holds the String name of the menu for this page */
    private String            		menuName;
    /** Flag indicating whether or not this page has been modified */
    private boolean           		modified = false;
    /**
     * Null when the menu has no items, because the tree is only built when there are items.
     * isModified and saveResults return early on null.
     */
    private Tree             		tree1;
    private Group             		treeGroup;
    private Composite         		composite;
    /// <summary>
    /// Global definition of Web Browser used to display help.
    /// </summary>
    private IWebBrowser 			browser;
    /** A Full List of all the menu Block names mapped to their corresponding
       BlockConfig object */
    private HashList<String, BlockConfig> 	optionsList = new HashList<String, BlockConfig>();
    /** A List of all second or third level menu Blocks items mapped
       by the TreeItem to the corresponding BlockConfig from the GUI */
    private HashList<TreeItem, BlockConfig> subMenuBlocks;

    /**
     * @param menuName The name of the menu shown on this page
     */
    public BlockMenuItemsPage(String menuName)
    {
    	super("wizardPage");
    	setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
    	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258"));
    	this.menuName = menuName;
    	subMenuBlocks = new HashList<TreeItem, BlockConfig>();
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
    	// The inner composite must exist before setCheckboxLayout adds controls to it. The minimum
    	// size is taken only after it is filled, so the scrolled area covers the whole tree.
    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		
		composite = FormGuiToolkit.createComposite(scrollComposite, 4, 9, -1);
		setCheckboxLayout();
		initialize();
		updateStatus(null, IMessageProvider.INFORMATION);
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
    }
    
    /**
     * Sets the inner composite layout to hold all the check Blocks necesssary for
     * this page based on the indices set in the Selection Page. Also fills
     * out the optionsList Global HashList
     */
    public void setCheckboxLayout()
    {                
        // Shows an error dialog and rethrows if menu blocks reference each other in a loop. In
        // that case no controls are added.
        populateOptionsList();  //fills the options list with the available toolbar options
        
        // With no items only a message label is shown, and tree1 and treeGroup stay null.
        if (optionsList.size() <= 0)
        {
            Label label = new Label(composite, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            label.setText(menuName + ": " + WebConfigPlugin.getResourceString("mstrWeb.7259"));
            gd.horizontalIndent = 20;
            label.setLayoutData(gd);
        }
        else
        {
            
            Label label = new Label(composite, SWT.NONE);
            label.setText(WebConfigPlugin.getResourceString("mstrWeb.7260"));
            GridData gd = new GridData();
            gd.horizontalSpan = 4;
            label.setLayoutData(gd);
            
            treeGroup = new Group(composite, SWT.NONE);
            treeGroup.setLayout(new GridLayout());
            treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
            treeGroup.setText(menuName);
            
            // SWT.CHECK gives each item a checkbox. All items start checked, and unchecking one is
            // what marks it for removal on save.
            tree1 = new Tree(treeGroup, SWT.BORDER | SWT.CHECK | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);            
            tree1.setLayoutData(new GridData(GridData.FILL_BOTH));
                   
			populateChildren(tree1);
            tree1.addListener(SWT.Selection, new Listener()
            {
            	public void handleEvent(Event event)
            	{
            	    // Only checkbox toggles matter here, not plain row selection. Unchecking grays
            	    // all descendants to show they go with the parent. Children keep their own
            	    // checked state, but saveBlockConfig does not descend into an unchecked item.
            	    if (event.detail == SWT.CHECK)
            	    {
            	        TreeItem item = (TreeItem) event.item;
            	        if (!item.getChecked())
            	            setGrayed(item, true);
            	        else
            	            setGrayed(item, false);
            	    }
            	}
            });
        }
    }

    /**
     * Fills the OptionsList Global HashList of block names / block configs which will
     * be added to the CheckBlock options for the user to choose from
     * @exception   IllegalStateException    When a loop is detected between two or
     *                                      more Menu Blocks.
     */
    private void populateOptionsList()
    throws IllegalStateException{
        // Must run before the tree is built, because populateSubTree follows menuModel references
        // recursively and a loop between menu blocks would never end.
        try{
	        // checks for potental loops between two menu blocks.
	        WebConfigCatalog.getCatalog().checkForLoopInMenuBlocks();        
        }catch (IllegalStateException e){
        	new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage()).open();
        	throw e;
        }
        // Cleared so a second call does not append duplicates.
        optionsList.clear();
        
     	// Save the List of items as BlockName, BlockConfig pairs
		BlockConfig blockConfig = ((BlockMenuWizard) getWizard()).getMenuList().get(menuName);
		// This is the wizard's entry for this menu, and the "items" property of its default
		// assignment holds the top-level items. Without either, the list stays empty and the page
		// shows the no-items message.
		Assignments assignment = blockConfig.getAssignment(null);
		if (assignment != null)
		{
			Property property = assignment.getProperty("items");
			if (property != null)
			    createBlockListOptions(property.getBlockListConfig(), optionsList);
		}				   	
    }
    
    /**
     * Creates the Block list of options to add to the TreeView
     * @param blockListConfig The blockListConfig taken from the block's property
     * @param blockList The Block list of BlockConfigs to add to the TreeView
     */
    private void createBlockListOptions(BlockListConfig blockListConfig,
    		HashList<String, BlockConfig> blockList){
        // Retrieve the List items in the proper order.
        ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);

        // add all items not marked as deleted to the list of options
        for (BlockConfig bc : blocks)       
            if(!"delete".equals(bc.getListAction()))
                blockList.put(bc.getName() + blockList.size(), bc);
    }
    
    /**
     * Sets all child tree items to a specific grayed status
     * @param item The item to set
     * @param isGrayed Whether to set to grayed or not
     */
    private void setGrayed(TreeItem item, boolean isGrayed)
    {
        // Grays every descendant at any depth, not only direct children.
        if (item.getItemCount() > 0)
        {
            for (int i = 0; i < item.getItemCount(); i++)            
            {
                item.getItems()[i].setGrayed(isGrayed);
                if (item.getItems()[i].getItemCount() > 0)
                    setGrayed(item.getItems()[i], isGrayed);
            }
        }
    }
    
    /**
     * Creates the entire tree of menu items and sub items
     * @param tree The SWT Tree object to add the options to
     */
    private void populateChildren(Tree tree)
    {
        // optionsList is read by index in insertion order. Its keys are the block name plus the
        // list size at insertion, so blocks sharing a name are all kept; e.g. an "Export" added
        // when the list holds 3 entries gets key "Export3". Items already marked with list action
        // "delete" are left out.
        for (int i = 0; i < optionsList.size(); i++)
        {
			TreeItem item = new TreeItem(tree, SWT.NONE);
			BlockConfig blockConfig = optionsList.get(i);
			String blockName = WebConfigUtils.getToolbarBlockID(blockConfig);
			String descriptor = WebConfigUtils.getMenuBlockDescriptor(blockConfig);
			item.setText(blockName + " ( " + descriptor + " ) ");
			item.setChecked(true);
			// The BlockConfig stored here is what saveBlockConfig reads back to delete or mark the
			// item.
			item.setData(blockConfig);
			populateSubTree(item, blockConfig);
        }
    }
    
    /**
     * Recursive function to find all sub menu items from child BlockConfigs
     * @param treeItem The current TreeItem to delve deeper into
     * @param blockConfig The corresponding BlockConfig to the TreeItem
     */
    private void populateSubTree(TreeItem treeItem, BlockConfig blockConfig)
	{                       
		//Check for property menuModel
		Property property = blockConfig.getProperty("menuModel");
		// A menuModel property names another block whose items become this node's children. That
		// block, looked up by name in the catalog, is recorded in subMenuBlocks as the parent
		// saveBlockConfig writes to. An unknown name gives no children.
		if (property != null)
		{
			String blockName = property.getNodeValue();
			if (blockName != null)
			{
				blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
				if (blockConfig != null)
				{
				    subMenuBlocks.add(treeItem, blockConfig);
				    if (blockConfig.getAssignment(null) != null)
				        createSubTree(treeItem, blockConfig);
				}
			}
		}
		else if (blockConfig.getAssignment(null) != null)
		    createSubTree(treeItem, blockConfig);
    }
    
    /**
     * Finds all the child blocks contained in the BlocConfig's assignments and properties list
     * @param treeItem The SWT TreeItem object
     * @param blockConfig The corresponding BlockConfig object to the TreeItem
     */
    private void createSubTree(TreeItem treeItem, BlockConfig blockConfig)
    {
        // Items from every property of the default assignment that has a block list are merged
        // into one list, so children of several properties appear side by side under one node.
        HashList<String, BlockConfig> blockList = new HashList<String, BlockConfig>();
        Assignments assignment = blockConfig.getAssignment(null);
        for (int i = 0; i < assignment.size();  i++)
        {
            Property property = assignment.getProperty(i);
            BlockListConfig blc = property.getBlockListConfig();
            if (blc != null)
        	createBlockListOptions(blc, blockList);
        }

        for (int i = 0; i < blockList.size(); i++)
        {
	    	TreeItem item = new TreeItem(treeItem, SWT.NONE);
        	BlockConfig bc = blockList.get(i);
        	String blockName = WebConfigUtils.getToolbarBlockID(bc);
		String descriptor = WebConfigUtils.getMenuBlockDescriptor(bc);
	    	item.setText(blockName + " ( " + descriptor + " ) ");
		item.setChecked(true);
	    	item.setData(bc);
	    	// Recursion follows the menuModel chain and relies on the loop check made in
	    	// populateOptionsList to end.
	    	populateSubTree(item, bc);
        }
    }
    
    /**
     * Checks whether or not the tree has been modified
     * @return true of changes have been made.
     */
    public boolean isModified()
    {
        // Reset on every call so the result reflects the current checkboxes. The results page
        // calls this each time it is shown.
        modified = false;
        // no tree is created when the menu has no items
        if (tree1 == null)
            return modified;
        checkTreeSelection(tree1.getItems());
        return modified;
    }

    /**
     * Checks if the tree has been modified by the user
     * @param items The TreeItem array to check
     */
    private void checkTreeSelection(TreeItem[] items)
    {
        for (int i = 0; i < items.length; i++)
        {
            // Children are visited even under an unchecked parent, and any unchecked item at any
            // depth sets the flag.
            if (items[i].getItems().length > 0)
                checkTreeSelection(items[i].getItems());
            
            if (!items[i].getChecked())
                modified = true;
        }
    }
    
    /**
     * Retrieves the name of the menu associated with this page
     * @return The String name of this menu
     */
    public String getMenuName()
    {
		return menuName;
	}
    
    /**
     * Saves the data for the second page once completed.
     */
    @Override
    public void saveResults()
    {
        // No tree means nothing was offered, so nothing is saved.
        if (tree1 == null)
            return;
   		saveBlockConfig(tree1.getItems(), ((BlockMenuWizard) getWizard()).getMenuList().get(menuName));   
    }
    
    /**
     * Saves the checked menus and sub menus for the given items back to their
     * BlockConfig object
     * @param items All the tree items to save
     * @param blockConfig The parent BlockConfig that refers to the sub menu
     */
    private void saveBlockConfig(TreeItem[] items, BlockConfig blockConfig)
    {
        if (saveBlockConfig(items, blockConfig, blockConfig))
            WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
    }

    /**
     * Applies the unchecked items to blockConfig, a block nested in fileBlock or fileBlock itself
     * @param fileBlock The block loaded from a file, whose path decides how items are removed
     * @return true if fileBlock was changed and needs saving
     */
    private boolean saveBlockConfig(TreeItem[] items, BlockConfig blockConfig, BlockConfig fileBlock)
    {
        boolean needsSaving = false;
        int deletedCount = 0;
        
        String initPath = fileBlock.getSelfInitPath();
        // Backslashes become forward slashes so the prefix tests below also match Windows-style
        // paths, e.g. "\plugins\a\b.xml" becomes "/plugins/a/b.xml". The regex "\\\\" matches one
        // literal backslash.
        initPath = initPath.replaceAll("\\\\", "/");
        for (int i = 0; i < items.length; i++)
        {
            // Unchecked items are deleted or marked and not descended into, so their whole subtree
            // goes with them.
            if (!items[i].getChecked())
            {
                needsSaving = true;
                BlockConfig bc = (BlockConfig) items[i].getData();
                Object key = bc.getKey();
				// Customized items and those under /plugins or an ABSOLUTE: path are removed from
				// their parent outright. Others are kept but marked with list action "delete" and
				// their key, which createBlockListOptions skips when the list is read again.
				if (bc.isCustomized() == true || 
						initPath.startsWith("/plugins"))
				{	//custom pages or items under the plugins path are removed
					bc.getParent().delete(key);
					deletedCount++;
				}
				else if(initPath.startsWith("ABSOLUTE:"))
				{
					//absolute paths: the item is removed as well
					bc.getParent().delete(key);
					deletedCount++;
				}
				else
				{	//static templates, mark the block as deleted
					bc.setListAction("delete");
					bc.setListItem((String)key);
					deletedCount++;
				}
            }
            else if (items[i].getItemCount() > 0)
            {
                // When the item has a menuModel, the children belong to the block it names, so that
                // block is passed down and saved on its own; otherwise they are nested in the item's
                // own config, which is part of fileBlock and saved with it.
                BlockConfig subBlock = subMenuBlocks.get(items[i]);
                if (subBlock != null)
                    saveBlockConfig(items[i].getItems(), subBlock);
                else if (saveBlockConfig(items[i].getItems(), (BlockConfig) items[i].getData(), fileBlock))
                    needsSaving = true;
            }
        }

        // When every item at this level was removed or marked, the whole default assignment is
        // deleted from blockConfig. deletedCount counts this level only.
        if (needsSaving && deletedCount == items.length)
            blockConfig.delete(blockConfig.getAssignment(null).getKey());
        return needsSaving;
    }
}
