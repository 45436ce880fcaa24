/*
 * Represents one menu item in the configuration tree, built from a BlockConfig and shown under a
 * name made from the block ID and its descriptor. Its context menu offers edit, add, duplicate,
 * copy, a conditional paste and delete; the add and paste actions belong to BlockMenuTreeObject,
 * and the other four are static and built once. Each of these actions reads the tree viewer's
 * selection when it runs and acts on the first menu item it finds there, not on the node that
 * created the action. Duplicate and delete edit the parent menu's "items" list, save the parent's
 * config through the catalog, and then update the tree nodes to match.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuItemElementEditWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class BlockMenuItemTreeObject extends TreeObject{
	
	/**
	 * Shared by every instance and created only once by makeActions, so adding them to many menus
	 * reuses the same Action objects.
	 */
	private static Action editItem;
	private static Action duplicate;
	private static Action delete;
	private static Action copy;
	/**
	 * Backing config for this node; setMenuBlockConfig replaces it and rebuilds the display name.
	 */
	private BlockConfig _blockConfig;
	
	/**
	 * The display name joins the block ID and descriptor, so an ID "A" with descriptor "B" shows
	 * as "A(B)".
	 */
	public BlockMenuItemTreeObject(BlockConfig blockConfig, int key){
		children = new ArrayList();
		_blockConfig = blockConfig;
		this.key = key;
		String blockName = WebConfigUtils.getToolbarBlockID(blockConfig);
		String blockDescriptor = WebConfigUtils.getMenuBlockDescriptor(blockConfig);
		name = blockName + "(" + blockDescriptor + ")";
		makeActions();
	}
	
	/**
	 * Paste is added only when the copied node is a menu item whose config is not marked deleted.
	 * The MB_ADDITIONS separator at the end lets other contributions be appended after delete.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(editItem);
		manager.add(BlockMenuTreeObject.addMenuItem);
		manager.add(BlockMenuTreeObject.addSubMenuItem);
		manager.add(new Separator());
		manager.add(duplicate);
		manager.add(new Separator());
		manager.add(copy);
		TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
		if(copiedTreeObj != null && copiedTreeObj instanceof BlockMenuItemTreeObject 
						&& !((BlockMenuItemTreeObject)copiedTreeObj).getMenuBlockConfig().isDeleted()){
			manager.add(new Separator());
			manager.add(BlockMenuTreeObject.paste);
			
		}
		manager.add(new Separator());
		manager.add(delete);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}
	
	/**
	 * Static flag, set before the actions are built, so later instances skip creation. The
	 * handlers therefore call duplicateMenuItem and deleteMenuItem on the first instance ever
	 * made, which works because both methods act on their argument rather than on this.
	 */
	private static boolean isActionsMade = false;
	private void makeActions(){
		if(isActionsMade){
			return;
		}
		isActionsMade = true;
		editItem = new Action(){
			public void run(){
				// The loop stops at the first menu item in the selection, so with several items
				// selected only one is edited.
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()){
					Object obj = itr.next();
					if(obj instanceof BlockMenuItemTreeObject){
						BlockMenuItemElementEditWizard wizard = new BlockMenuItemElementEditWizard((BlockMenuItemTreeObject)obj);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
						dialog.open();
						break;
					}
				}
			}
		};
		editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6902"));
		editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6903"));
		editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		duplicate = new Action(){
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()){
					Object obj = itr.next();
					if(obj instanceof BlockMenuItemTreeObject){
						duplicateMenuItem((BlockMenuItemTreeObject)obj);
						break;
					}
				}
			}
		};
		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6904"));
		// Duplicate and copy use the same copy icon and differ only in text and tooltip.
		duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		copy = new Action(){
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()){
					Object obj = itr.next();
					if(obj instanceof BlockMenuItemTreeObject){
						// Copy only records the node; the paste action reads it back through
						// getCopiedTreeObject.
						WebConfigUtils.setCopiedTreeObject((BlockMenuItemTreeObject)obj);
						break;
					}
				}
			}
		};
		copy.setText(WebConfigPlugin.getResourceString("mstrWeb.3394"));
		copy.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6905"));
		copy.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		delete = new Action(){
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()){
					Object obj = itr.next();
					if(obj instanceof BlockMenuItemTreeObject){
						deleteMenuItem((BlockMenuItemTreeObject)obj);
						break;
					}
				}
			}
		};
		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339"));
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		
	}
	
	/**
	 * Asks for a name for the copy; the validator blocks an empty entry, and Cancel returns with
	 * nothing changed.
	 */
	private void duplicateMenuItem(final BlockMenuItemTreeObject obj){
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		IInputValidator inputValidator = new IInputValidator(){
			public String isValid(String newText) {
				if(StringUtils.isEmpty(newText)){
					return WebConfigPlugin.getResourceString("mstrWeb.6849");
				}
				return null;
			}
		};
		String newName = "";
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6906"),
		WebConfigPlugin.getResourceString("mstrWeb.6907"), newName, inputValidator);
		if(dialog.open() == Window.CANCEL){//cancelled
			return;
		}
		// The value is trimmed, and if the trimmed name is empty the method returns without making
		// a copy.
		newName = dialog.getValue().trim();
		if(StringUtils.isEmpty(newName)){
			return;
		}
		
		Document doc = DOMSupport.newInstance().newDocument();
		BlockConfig origBlockConfig = obj.getMenuBlockConfig();
		// The copy is rebuilt from the original's XML in a new document, so later changes to it do
		// not go through the original BlockConfig object.
		BlockConfig newBlockConfig = new BlockConfig(origBlockConfig.toXML(doc));
		// Marking the copy customized means deleteMenuItem later removes its entry outright
		// instead of adding a delete marker.
		newBlockConfig.setCustomized(true);
		newBlockConfig.getProperty("text").setPropertyValue(newName);
		// A new list element key from the catalog keeps the copy distinct from the original, since
		// deleteMenuItem finds entries by this key.
		newBlockConfig.setListElementKey(sc.getNextListElementKey());
		// The parent node is assumed to be a BlockMenuTreeObject; the copy goes into its "items"
		// list, created where missing.
		BlockConfig blockConfig = ((BlockMenuTreeObject)obj.getParent()).getMenuBlockConfig();
		WebConfigUtils.getItemsList(blockConfig).put(newBlockConfig);
		sc.saveBlockConfig(blockConfig);
		sc.saveBlockFrameWorkConfig();
		
		// The tree key comes from generateKey and is separate from the list element key set above.
		BlockMenuItemTreeObject blockTreeObject = new BlockMenuItemTreeObject(newBlockConfig ,sc.generateKey());
		obj.getParent().addChild(blockTreeObject);
		
		WebConfigUtils.selectObjectInTree(blockTreeObject);
	}
	
	/**
	 * Returns false if the user declines the confirmation, otherwise true once the parent config
	 * is saved and the node is removed.
	 */
	public boolean deleteMenuItem(final BlockMenuItemTreeObject obj){
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"), 
				WebConfigPlugin.getResourceString("mstrWeb.6908"));
		if(!canDelete){
			return false;
		}
		
		// The change is made in the parent menu's "items" list (created where missing), and the
		// parent config is saved below.
		BlockConfig blockConfig = ((BlockMenuTreeObject)obj.getParent()).getMenuBlockConfig();
		BlockListConfig blc = WebConfigUtils.getItemsList(blockConfig);
		boolean deletedBlock = false;
		String origListElementKey = obj.getListElementKey();
		// Looks for the entry in the parent's items list with the same list element key as the
		// node being deleted.
		for(int i = 0; i < blc.size(); i++){
			BlockConfig bc = blc.getBlock(i);
			if(!origListElementKey.equals(bc.getListElementKey())){
				continue;
			}
			// Backslashes become forward slashes so the prefix checks also match paths written
			// with backslashes, e.g. "\plugin\x.xml" becomes "/plugin/x.xml".
			String initPath = blockConfig.getSelfInitPath().replaceAll("\\\\", "/");
			
			// Customized items and configs loaded from a plugin or absolute path lose their entry
			// entirely; any other entry stays in place and is marked with list action "delete" and
			// its own key.
			if(obj.getMenuBlockConfig().isCustomized() || initPath.startsWith("/plugin") || initPath.startsWith("ABSOLUTE:")){
				blc.delete(origListElementKey);
			} else {
				bc.setListAction("delete");
				bc.setListItem(origListElementKey);
			}
			deletedBlock = true;
			break;
		}
		
		// If no entry was found, the item comes from elsewhere, so a clone marked "delete" is
		// added to record its removal.
		if(!deletedBlock){//add a clone of the item marked as deleted
			BlockConfig bc = (BlockConfig)obj.getMenuBlockConfig().clone();
			bc.setListAction("delete");
			bc.setListItem(origListElementKey);
			blc.put(bc);
		}
		
		WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
		// The tree node is removed only after the parent config is saved, and the view is then
		// refreshed.
		obj.getParent().removeChild(obj);
		MainView.refresh();
		return true;
	}

	public BlockConfig getMenuBlockConfig() {
		return _blockConfig;
	}
	
	/**
	 * Key used to match this item against entries in the parent's items list.
	 */
	public String getListElementKey(){
		return _blockConfig.getListElementKey();
	}

	/**
	 * Recomputes the display name the same way as the constructor and refreshes the view so the
	 * new name is shown.
	 */
	public void setMenuBlockConfig(BlockConfig blockConfig) {
		_blockConfig = blockConfig;
		String blockName = WebConfigUtils.getToolbarBlockID(blockConfig);
		String blockDescriptor = WebConfigUtils.getMenuBlockDescriptor(blockConfig);
		this.name = blockName + "(" + blockDescriptor + ")";
		MainView.refresh();
	}
}
