/*
 * Represents one toolbar item (a BlockConfig) in the configuration tree, as a child of a
 * BlockToolbarTreeObject whose own BlockConfig holds the item list. Its context menu offers edit,
 * duplicate, copy, paste, add and delete. The edit, duplicate, copy and delete actions are built
 * once, stored in static fields, and act on the current tree selection. Duplicate and delete work
 * on the parent's default assignment, its 'items' property and that property's BlockListConfig,
 * then save through WebConfigCatalog and update the tree.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarItemElementEditWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class BlockToolbarItemTreeObject extends TreeObject {
	
	/**
	 * Guards makeActions so the static actions are built by the first instance only; later
	 * constructors reuse them.
	 */
	private static boolean isActionsMade = false;

	/**
	 * The item's own configuration; the tree label is derived from it in the constructor and in
	 * setToolbarBlockConfig.
	 */
	private BlockConfig _blockConfig;

	/**
	 * These actions are shared by all instances and ignore the instance that made them: each one
	 * runs on the first BlockToolbarItemTreeObject in the tree selection.
	 */
	static private Action editItem;
	static private Action duplicate;
	static private Action delete;
	static private Action copy;

	/**
	 * The caller supplies the key; the label has the form "id(descriptor)", built from the toolbar
	 * block ID and descriptor.
	 */
	public BlockToolbarItemTreeObject(BlockConfig blockConfig, int key) {
		super();

		children = new ArrayList();

		_blockConfig = blockConfig;
		this.key = key;
		
		String blockName = WebConfigUtils.getToolbarBlockID(blockConfig);
		String blockDescriptor = WebConfigUtils.getToolbarBlockDescriptor(blockConfig);
		name = blockName + "(" + blockDescriptor + ")";

		makeActions();
	}

	/**
	 * The add and paste actions are static members of BlockToolbarTreeObject. Paste is only
	 * offered when the copied tree object is a toolbar item whose config is not flagged deleted.
	 */
	public void fillContextMenu(IMenuManager manager) {		
		manager.add(editItem);
		manager.add(BlockToolbarTreeObject.addToolbarItem);
		manager.add(new Separator());
		manager.add(duplicate);
		manager.add(new Separator());
		manager.add(copy);

		TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
		if (copiedTreeObj != null && copiedTreeObj instanceof BlockToolbarItemTreeObject) {
			if (!((BlockToolbarItemTreeObject)copiedTreeObj).getToolbarBlockConfig().isDeleted()) {
				manager.add(new Separator());
				manager.add(BlockToolbarTreeObject.paste);
			}
		}
		
		manager.add(new Separator());
		manager.add(delete);

		// The MB_ADDITIONS group marker gives other menu contributions a place at the end.
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	private void makeActions() {
		if (isActionsMade) return;
		isActionsMade = true;
		
		// Opens the edit wizard for the first selected toolbar item only; break stops at one even
		// when several are selected.
		editItem = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof BlockToolbarItemTreeObject) {
						BlockToolbarItemElementEditWizard wizard = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject)obj);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
						dialog.open();
						break;
					}
				}
			}
		};
		editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6922"));
		editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6903"));
		editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		duplicate = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof BlockToolbarItemTreeObject) {
						duplicateToolbarItem((BlockToolbarItemTreeObject)obj);
						break;
					}
				}
			}
		};
		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6904"));
		duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

		// Copy only records the tree object through WebConfigUtils; the paste entry in
		// fillContextMenu reads it back.
		copy = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof BlockToolbarItemTreeObject) {
						WebConfigUtils.setCopiedTreeObject((BlockToolbarItemTreeObject)obj);
						break;
					}
				}
			}
		};
		copy.setText(WebConfigPlugin.getResourceString("mstrWeb.3394"));
		copy.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6923"));
		copy.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));	

		delete = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof BlockToolbarItemTreeObject) {
						deleteBlock((BlockToolbarItemTreeObject)obj);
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
	 * Asks for a name, clones the item's config under that name with a new list element key,
	 * appends it to the parent's item list, saves, and adds and selects a new tree node. Cancel or
	 * an empty name returns with nothing changed.
	 */
	private void duplicateToolbarItem(BlockToolbarItemTreeObject obj){
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();

		IInputValidator inputValidator = (new IInputValidator() {
			public String isValid(String newText) {
				if (StringUtils.isEmpty(newText)) {
					return WebConfigPlugin.getResourceString("mstrWeb.6849");
				}				
				return null;
			}}); 		
		
		String newName="";
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.6924"), 
				WebConfigPlugin.getResourceString("mstrWeb.6925"),
				newName,
				inputValidator);
		if (dialog.open() == InputDialog.CANCEL) {
			return;
		}
		// The value is trimmed after the dialog closes, so emptiness is checked again on the
		// trimmed text and the method stops quietly if nothing remains.
		newName = dialog.getValue().trim();
		if (StringUtils.isEmpty(newName)) {
			return;
		}
		
		Document doc = DOMSupport.newInstance().newDocument();
		BlockConfig origBlockConfig = obj.getToolbarBlockConfig();
		// The copy is built from the original's XML in a fresh DOM document rather than from the
		// same object, and is marked customized.
		BlockConfig newBlockConfig = new BlockConfig(origBlockConfig.toXML(doc));
		newBlockConfig.setCustomized(true);
		// The new name goes into 'tooltip' when it exists; when neither 'tooltip' nor 'value'
		// exists a customized 'tooltip' is added; otherwise it overwrites 'value'.
		Property property = newBlockConfig.getProperty("tooltip");
		if(property != null)
			property.setPropertyValue(newName);
		else if(property == null && newBlockConfig.getProperty("value") == null) {
			//If no 'tooltip' and no 'value', add a 'tooltip' to save the new name
			property = new Property("tooltip");
			property.setCustomized(true);
			property.setPropertyValue(newName);
			newBlockConfig.addProperty(property);
		}
		else
			newBlockConfig.getProperty("value").setPropertyValue(newName);

		// A fresh key from the catalog keeps the copy apart from the original, since deleteBlock
		// finds list entries by this key.
		newBlockConfig.setListElementKey(sc.getNextListElementKey());
		BlockConfig blockConfig = ((BlockToolbarTreeObject)obj.getParent()).getToolbarBlockConfig();
		// Requires the parent to be a BlockToolbarTreeObject; a missing default assignment,
		// 'items' property or list is created here.
		Assignments assignment = blockConfig.getAssignment(null);
		if (assignment == null) {
			assignment = new Assignments();
			assignment.setCustomized(true);
			blockConfig.setAssignment(assignment);
		}
		Property itemsProperty = assignment.getProperty("items");
		if (itemsProperty == null) {
			itemsProperty = new Property("items");
			assignment.put(itemsProperty);
		}
		BlockListConfig blc = itemsProperty.getBlockListConfig();
		if (blc == null) {
			blc = new BlockListConfig();
			itemsProperty.addBlockListConfig(blc);
		}
		// The parent block config is saved, then the framework config; only afterwards is the tree
		// node created, under a separately generated tree key.
		blc.put(newBlockConfig);
		sc.saveBlockConfig(blockConfig);
		sc.saveBlockFrameWorkConfig();
		
		BlockToolbarItemTreeObject blockTreeObject = new BlockToolbarItemTreeObject(newBlockConfig, sc.generateKey());
		obj.getParent().addChild(blockTreeObject);
		
		WebConfigUtils.selectObjectInTree(blockTreeObject);
	}

	/**
	 * Asks for confirmation and returns false on refusal, true once the item is handled. Unlike
	 * duplicate, a newly created assignment is not attached right away; see the check near the
	 * end.
	 */
	public boolean deleteBlock(BlockToolbarItemTreeObject obj) {
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.3169"),
				WebConfigPlugin.getResourceString("mstrWeb.6926"));
		if (!canDelete) {
			return false;
		}

		BlockConfig blockConfig = ((BlockToolbarTreeObject)obj.getParent()).getToolbarBlockConfig();
		Assignments assignment = blockConfig.getAssignment(null);
		Property property;
		if (assignment == null) {
			assignment = new Assignments();
			assignment.setCustomized(true);
		}
		property = assignment.getProperty("items");
		if (property == null) {
			property = new Property("items");
			assignment.put(property);
		}
		
		BlockListConfig blc = property.getBlockListConfig();
		if (blc == null) {
			blc = new BlockListConfig();
			property.addBlockListConfig(blc);
		}
		boolean deletedBlock=false;
		//if blockconfig found, delete it
		String origListElementKey = obj.getListElementKey();
		// Scans the parent's list for the entry whose list element key matches this item; only the
		// first match is handled.
		for(int i = 0; i < blc.size(); ++i) {
			BlockConfig bc = blc.getBlock(i);
			//find block by list element key
			if(origListElementKey.equals(bc.getListElementKey())) {
				//plugin and customized toolbar block should be deleted, other toolbar block should be set 'delete' action
				// compare 'initpath' to see whether the toolbar block is in a plugin or not.
				String initPath = blockConfig.getSelfInitPath().replaceAll("\\\\", "/");
				// A customized item, or one whose parent was loaded from a '/plugin' or
				// 'ABSOLUTE:' path, is removed from the list. Any other item stays in the list,
				// marked with the 'delete' list action and its own key as list item.
				if(obj.getToolbarBlockConfig().isCustomized() || initPath.startsWith("/plugin") 
						|| initPath.startsWith("ABSOLUTE:")) {
					blc.delete(origListElementKey);
				} else {
					//Add a delete action
					bc.setListAction("delete");
					bc.setListItem(origListElementKey);
				}
				deletedBlock=true;
				break;
			}
		}
		//if blockconfig not found, add a deleted block
		if(!deletedBlock) {
			BlockConfig bc = obj.getToolbarBlockConfig();
			BlockConfig deletedBlockConfig = new BlockConfig(bc.getName());
			deletedBlockConfig.setListElementKey(bc.getListElementKey());
			deletedBlockConfig.setListItem(bc.getListElementKey());
			deletedBlockConfig.setListAction("delete");
			blc.put(deletedBlockConfig);
		}
		
		//if the block had no assignment and the list is not empty, add the new assignment to the block
		if(blockConfig.getAssignment(null) == null && blc.size() > 0) {
			blockConfig.setAssignment(assignment);
		}
		
		// Only the parent block config is saved here, not the framework config as in duplicate;
		// the node is then removed and the view refreshed.
		WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
		obj.getParent().removeChild(obj);
		MainView.refresh();

		return true;
	}
	public BlockConfig getToolbarBlockConfig() {
		return _blockConfig;
	}
	
	public String getListElementKey() {
		return _blockConfig.getListElementKey();
	}
	/**
	 * Replaces the config and rebuilds the "id(descriptor)" label, then refreshes the view so the
	 * tree shows the new name.
	 */
	public void setToolbarBlockConfig(BlockConfig blockConfig) {
		_blockConfig = blockConfig;
		String blockName = WebConfigUtils.getToolbarBlockID(blockConfig);
		String blockDescriptor = WebConfigUtils.getToolbarBlockDescriptor(blockConfig);
		name = blockName + "(" + blockDescriptor + ")";
		MainView.refresh();
	}
}
