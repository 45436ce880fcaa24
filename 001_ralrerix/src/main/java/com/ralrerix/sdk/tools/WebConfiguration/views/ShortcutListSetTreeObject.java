/*
 * Builds and runs the tree node for a shortcut list set in the configuration view. The constructor
 * stores the set and its parent configuration element, adds a child node for each shortcut list,
 * and has the first instance create the shared static context-menu actions. Each action reads the
 * tree viewer's current selection and passes it to edit, delete, duplicate, create-blank or paste.
 * Delete, duplicate and create change the catalog, the tree and open editors, then refresh the
 * view and save the page configuration. The static helpers build shortcut-list and shortcut
 * subtrees recursively, leaving out sub-items already listed in a shortcut's own list.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShortcutListSetInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

/***************************************************************************
     * Tree node for a ShortcutListSet.
     */
public class ShortcutListSetTreeObject extends TreeObject
{
	/**
	 * Model behind this node; delete and duplicate read it back through getShortcutListSet, and
	 * setShortcutListSet can replace it.
	 */
	private ShortcutListSet sListSet;
	
	/**
	 * Configuration element that owns the set; the catalog needs it to remove this set or to add a
	 * sibling set beside it.
	 */
	private AbstractConfigurationElement parentElement = null;
	
	// tree node action list
	public static Action editItem;

	/**
	 * These actions are static and shared by every instance, so each run() acts on the viewer's
	 * current selection and not on the node that created it.
	 */
	public static Action delete;

	public static Action duplicate;

	public static Action newSLSItem;

	public static Action paste;
	
	
	public ShortcutListSetTreeObject(
		ShortcutListSet sListSet,
		AbstractConfigurationElement parentElem,
		int key)
	{
		super();
		this.children = new ArrayList();
		this.sListSet = sListSet;
		this.name = sListSet.getName();
		this.key = key;
		parentElement = parentElem;
		// Only the first instance builds the actions; the static flag is set straight after, so
		// later nodes reuse the same Action objects.
		if (!isActionsMade)
		{
			makeActions();
			isActionsMade = true;
		}
		// The set is passed as both the model and the parent element, so each child list node gets
		// the set itself as its parent configuration element.
		createShortcutListSetChildTree(sListSet, sListSet, this);
	}
	
	public AbstractConfigurationElement getParentConfigurationElement()
	{
		return parentElement;
	}
	
	private void makeActions()
	{
		// tree node action list
		editItem = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// Only the first selected element is used; any further selected nodes are ignored.
				if (itr.hasNext())
				{
					Object obj = itr.next();
					if (obj instanceof ShortcutListSetTreeObject)
					{
						MainView.getView().openEditorForMstrObject((ShortcutListSetTreeObject) obj);
					}
				}
			}
		};
		editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		editItem.setToolTipText(WebConfigPlugin
			.getResourceString("mstrWeb.7026"));
		editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		delete = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext())
				{
					Object obj = itr.next();
					if (obj instanceof ShortcutListSetTreeObject)
					{
						delete((ShortcutListSetTreeObject) obj);
					}
				}
			}
		};
		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin
			.getResourceString("mstrWeb.4339"));
		delete.setImageDescriptor(PlatformUI.getWorkbench()
			.getSharedImages()
			.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	
		duplicate = new Action(){
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext())
				{
					Object obj = itr.next();
					if (obj instanceof ShortcutListSetTreeObject)
					{
						// Runs on whichever instance first built the actions, but works only on
						// the selected node passed in.
						duplicateShortcutListSet((ShortcutListSetTreeObject)obj);	
					}
				}
			}
			};
		
		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7027"));
		duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

		newSLSItem = new Action(){
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext())
				{
					Object obj = itr.next();
					if (obj instanceof ShortcutListSetTreeObject)
					{
						createBlankShortcutListSet((ShortcutListSetTreeObject)obj);
					}
				}
			}
		};
		
		newSLSItem.setText(WebConfigPlugin.getResourceString("mstrWeb.7028")); 
		newSLSItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7029"));
		newSLSItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		
		paste = new Action(){
			
			public void run(){
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// Paste scans the selection and stops at the first element of any of the three
				// shortcut node types, passing it with a null second argument.
				while(itr.hasNext()){
					Object obj = itr.next();
					if (obj instanceof ShortcutListSetTreeObject)	
					{
						WebConfigUtils.pasteCopiedTreeOjbect((ShortcutListSetTreeObject)obj, null);
						break;
					}
					else if(obj instanceof ShortcutListTreeObject){
						WebConfigUtils.pasteCopiedTreeOjbect((ShortcutListTreeObject)obj, null);
						break;
					}else if(obj instanceof ShortcutTreeObject){
						WebConfigUtils.pasteCopiedTreeOjbect((ShortcutTreeObject)obj, null);
						break;
					}
				}
			}
		};
		paste.setText(WebConfigPlugin.getResourceString("mstrWeb.3395"));
		paste.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7030"));
		paste.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE)); 
	}

	/**
	 * Asks for confirmation first. After that it removes the set from the catalog, then from the
	 * tree, closes its editors, deletes its customized source files, refreshes and saves.
	 */
	protected void delete(final ShortcutListSetTreeObject p_object)
	{
		try
		{
			boolean canDelete =
				MstrMessageDialog.openQuestion(
					WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.3169"),
					WebConfigPlugin.getResourceString("mstrWeb.7031"));

			if (!canDelete)
				return;
			
			// The parent is read before the node is removed from it, because the removal below
			// needs that reference.
			TreeObject parent = p_object.getParent();
			WebConfigCatalog.getCatalog().deleteShortcutRelatedNode(p_object.getParentConfigurationElement(),
				p_object.getShortcutListSet());
			parent.removeChild(p_object);
			
			WebConfigUtils.closeSelfAndChildEditors(p_object);
			
			WebConfigUtils.deleteCustomizedConfigSrcFiles(p_object.getShortcutListSet());
			
			MainView.refresh();
			WebConfigCatalog.getCatalog().savePageConfig();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public ShortcutListSet getShortcutListSet()
	{
		return sListSet;
	}

	public void setShortcutListSet(ShortcutListSet list)
	{
		sListSet = list;
	}	
	
	/**
	 * @see com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject#fillContextMenu(IMenuManager)
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		// tree node action list
		manager.add(ShortcutListSetTreeObject.editItem);
		manager.add(new Separator());
		// The new-item action belongs to ShortcutListTreeObject and is reused here.
		manager.add(ShortcutListTreeObject.newItem);
		manager.add(ShortcutListSetTreeObject.newSLSItem);
		manager.add(ShortcutListSetTreeObject.duplicate);
		
		//paste
		TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
		// Paste is offered only when the copied node is a shortcut list that is not marked
		// deleted.
		if (copiedTreeObj != null && copiedTreeObj instanceof ShortcutListTreeObject
				 && !((ShortcutListTreeObject)copiedTreeObj).getShortcutList().isDeleted())
			{
			manager.add(new Separator());
			manager.add(ShortcutListSetTreeObject.paste);
			}

		// Delete appears only when the plug-in preference is enabled, so without it set nodes
		// cannot be removed from this menu.
		if(WebConfigCatalog.getCatalog().isPlugInPreferenceEnabled()){
			manager.add(new Separator());
			manager.add(ShortcutListSetTreeObject.delete);
		}
		
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions"));
	}


	/**
	 * Adds one list node per entry, in index order. Each node gets a fresh catalog key and the
	 * same parent element.
	 */
	public static void createShortcutListSetChildTree(
		ShortcutListSet sListSet,
		AbstractConfigurationElement parent,
		ShortcutListSetTreeObject sListSetTO)
	{

		ShortcutListTreeObject trObj;
		for (int i = 0; i < sListSet.size(); i++)
		{
			trObj =
				new ShortcutListTreeObject((ShortcutList) sListSet.get(i), parent, WebConfigCatalog.getCatalog().generateKey());
			sListSetTO.addChild(trObj);
		}
	}

	/**
	 * Each shortcut becomes a node whose subtree is built recursively, with the shortcut acting as
	 * its own children's parent element.
	 */
	public static void createShortcutListChildTree(
		ShortcutList sList, 
		AbstractConfigurationElement parent,
		TreeObject sListTO)
	{
		ShortcutTreeObject trObj;

		for (int i = 0; i < sList.size(); i++)
		{
			Shortcut shortcut = (Shortcut) sList.get(i);
			trObj = new ShortcutTreeObject(shortcut,parent, WebConfigCatalog.getCatalog().generateKey());
			sListTO.addChild(trObj);
			createShortcutChildTree(shortcut,shortcut, trObj);
		}
	}

	public static void createShortcutChildTree(
		Shortcut shortcut,
		AbstractConfigurationElement parent,
		TreeObject sTO)
	{
		ShortcutList sList = (ShortcutList) shortcut.getElement("shortcut-list");

		ShortcutListTreeObject trObj;
		// A child list node is added only when the shortcut's embedded list has a non-empty name.
		if (StringUtils.isNotEmpty(sList.getName()))
		{
			trObj = new ShortcutListTreeObject(sList, parent,WebConfigCatalog.getCatalog().generateKey());
			sTO.addChild(trObj);
		}

		ShortcutTreeObject subTr;
		if (shortcut.hasSubItems())
		{
			// skip subitems that already appear in the shortcut's own list
			if (sList != null && sList.size() > 0)
			{
				// Example: sub-items A, B and C, where the shortcut's own list holds a B that is
				// equal to this B. Only A and C get nodes, so B is not shown twice.
				ArrayList<Shortcut> shortcuts = ShortcutListSetTreeObject.getShortcutDirectChildren(shortcut,sList);
				for(Shortcut sct:shortcuts){
					subTr = new ShortcutTreeObject(sct, parent, WebConfigCatalog.getCatalog().generateKey());
					sTO.addChild(subTr);
					createShortcutChildTree(sct, sct, subTr);
				}
			} else
			{
				// With no embedded list entries, every sub-item is shown. sList is reused here to
				// hold the sub-item list.
				sList = shortcut.getSubitemList();
				for (int i = 0; i < sList.size(); i++)
				{
					Shortcut sct = (Shortcut) sList.get(i);
					subTr = new ShortcutTreeObject(sct, parent, WebConfigCatalog.getCatalog().generateKey());
					sTO.addChild(subTr);
					createShortcutChildTree(sct,sct, subTr);
				}
			}
		}
	}

	private static boolean isActionsMade = false;
	
	/**
	 * Proposes a name from the validator based on the original name, then asks the user to confirm
	 * or edit it.
	 */
	private void duplicateShortcutListSet(final ShortcutListSetTreeObject p_object){
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		
		ShortcutListSetInputValidator inputValidator = new ShortcutListSetInputValidator(sc.getPageManager());
		String newName = WebConfigUtils.getNewElementName(inputValidator, 
																p_object.getShortcutListSet().getName());
		
		MstrInputDialog dialog =
			new MstrInputDialog(
				WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.7032"),
				WebConfigPlugin.getResourceString("mstrWeb.7033"),
				newName,
				inputValidator);
		// A cancel leaves everything unchanged.
		if (dialog.open() == Window.CANCEL)
			return;
		
		try
		{
			newName = dialog.getValue().trim();
			// A name that trims to empty ends the action without changing anything.
			if(StringUtils.isEmpty(newName)){
				return;
			}
			
			Document doc = DOMSupport.newInstance().newDocument();
			
			ShortcutListSet origShortcutListSet = p_object.getShortcutListSet();
			// The copy is built from the XML that the original writes into a new DOM document,
			// then marked customized and renamed.
			ShortcutListSet newShortCutListSet = new ShortcutListSet(origShortcutListSet.toXML(doc));
			newShortCutListSet.setCustomized(true);
			newShortCutListSet.setName(newName);
			StringBuilder initPath = new StringBuilder();
			if(sc.isPlugInPreferenceEnabled()){
				String pluginPrefix = FileLoader.getCustomizationPrefix(sc.getPlugIn().getPlugInName());
				// The plug-in prefix is added only when the original path lacks it, so a path
				// never gets the prefix twice.
				if(origShortcutListSet.getSelfInitPath().startsWith(pluginPrefix)==false){
					initPath.append(pluginPrefix);
				}
			}
			initPath.append(origShortcutListSet.getSelfInitPath());
			// The text between the last '/' and ".xml" is replaced. For example,
			// "/WEB-INF/xml/config/a.xml" with the name "b" becomes "/WEB-INF/xml/config/b.xml".
			initPath.replace(initPath.lastIndexOf("/")+1, initPath.lastIndexOf(".xml"), newName);
	
			// append a counter until the file name is free
			int count = 1;
			// While the resolved file exists, the file name becomes b(1), then b(2), and so on.
			// Each pass finds the positions again, so the earlier suffix is fully replaced.
			while(true){
				File file = new File(FileLoader.getInstance().getRealPath(initPath.toString()));
				if(!file.exists()){
					break;
				}else{
					initPath.replace(initPath.lastIndexOf("/")+1, initPath.lastIndexOf(".xml"), newName+"("+(count++)+")");
				}
			}
			newShortCutListSet.setConfigSrc(initPath.toString());
			
			// The children's config sources are updated after the set's own path is final, since
			// they are derived from the new set.
			WebConfigUtils.updateConfigSourcesForChildren(newShortCutListSet);
			
			// The catalog gets the new set before the tree node is built, and the node is added
			// beside the original under the same parent.
			sc.addShortcutRelatedNode(p_object.getParentConfigurationElement(), newShortCutListSet);
			ShortcutListSetTreeObject shortcutListSetTreeObject = new ShortcutListSetTreeObject(newShortCutListSet,p_object.getParentConfigurationElement(),
				sc.generateKey());
			p_object.getParent().addChild(shortcutListSetTreeObject);

			MainView.getView().openEditorForMstrObject(shortcutListSetTreeObject);

			MainView.refresh();
			// Saving comes after the refresh, so the view already shows the new node when the
			// configuration is written.
			sc.savePageConfig();
			
			// Reveals the new node and selects it, so the user sees what was just created.
			MainView.getTreeViewer().expandToLevel(shortcutListSetTreeObject, 0);
			MainView.getTreeViewer()
				.setSelection(new StructuredSelection(shortcutListSetTreeObject));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Creates an empty customized set under the same parent as the selected node. The name comes
	 * from a dialog checked by the same validator used for duplication.
	 */
	private void createBlankShortcutListSet(final ShortcutListSetTreeObject p_object){
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		
		MstrInputDialog dialog =
			new MstrInputDialog(
				WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.7028"),
				WebConfigPlugin.getResourceString("mstrWeb.7033"),
				"",
				new ShortcutListSetInputValidator(sc.getPageManager()));
		// A cancel leaves everything unchanged.
		if (dialog.open() == Window.CANCEL)
			return;
		
		try
		{
			String newName = dialog.getValue().trim();
			
			ShortcutListSet newShortCutListSet = new ShortcutListSet();
			newShortCutListSet.setCustomized(true);
			newShortCutListSet.setName(newName);
			StringBuilder initPath = new StringBuilder();
			// The plug-in prefix goes first only when the plug-in preference is enabled.
			if(sc.isPlugInPreferenceEnabled()){
				String pluginPrefix = FileLoader.getCustomizationPrefix(sc.getPlugIn().getPlugInName());
				initPath.append(pluginPrefix);
			}
			// For the name "x" the path is "/WEB-INF/xml/config/x.xml", with the prefix in front
			// when one applies. This path is not checked for an existing file the way duplication
			// checks.
			initPath.append("/WEB-INF/xml/config/");
			initPath.append(newName);
			initPath.append(".xml");
			newShortCutListSet.setConfigSrc(initPath.toString());

			sc.addShortcutRelatedNode(p_object.getParentConfigurationElement(), newShortCutListSet);
			ShortcutListSetTreeObject shortcutListSetTreeObject = new ShortcutListSetTreeObject(newShortCutListSet,p_object.getParentConfigurationElement(),
				sc.generateKey());
			p_object.getParent().addChild(shortcutListSetTreeObject);

			MainView.getView().openEditorForMstrObject(shortcutListSetTreeObject);

			MainView.refresh();
			sc.savePageConfig();
			
			MainView.getTreeViewer().expandToLevel(shortcutListSetTreeObject, 0);
			MainView.getTreeViewer()
				.setSelection(new StructuredSelection(shortcutListSetTreeObject));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
		
	/**
	 * Keeps the sub-item order and returns only the sub-items not already in sList.
	 */
	private static ArrayList<Shortcut> getShortcutDirectChildren(Shortcut shortcut,ShortcutList sList) {
		ArrayList<Shortcut> shortcuts = new ArrayList<Shortcut>();
		ShortcutList shortcutList = shortcut.getSubitemList();
		for (int i = 0; i < shortcutList.size(); i++)
		{
			Shortcut sct = (Shortcut) shortcutList.get(i);
			Shortcut sct2 = sList.getShortcut(sct.getName());
			// A sub-item is dropped only when sList has a shortcut of the same name that is also
			// equal to it. A same-named but unequal shortcut is kept.
			if(!(sct2!=null && sct.equals(sct2))){
				shortcuts.add(sct);
			}
		}
		return shortcuts;
	}
}
