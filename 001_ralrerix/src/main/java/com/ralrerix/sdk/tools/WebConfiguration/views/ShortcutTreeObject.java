/*
 * Represents one shortcut as a node in the configuration tree view and supplies its context menu.
 * Seven static actions are built once, by the first instance constructed, and each reads the tree
 * viewer's current selection to decide which node to act on. Creating, renaming, duplicating and
 * deleting follow the same sequence: change the catalog through WebConfigCatalog, update the
 * tree's children, refresh MainView, refresh any open shortcut-list editor of the parent, and
 * persist with savePageConfig. The last copied node, shared through WebConfigUtils, decides
 * whether the paste action owned by ShortcutListSetTreeObject is offered.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlist.SimpleShortcutListEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShortcutInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class ShortcutTreeObject extends TreeObject
{
	/**
	 * The shortcut this node shows; its name and descriptor produce the node's label.
	 */
	private Shortcut shortcut = null;
	/**
	 * Configuration element that holds the shortcut; catalog add and delete calls use it as the
	 * parent, and the nodes made by rename or duplicate inherit it.
	 */
	private AbstractConfigurationElement parentElement = null;

	/**
	 * Shared by every instance and assigned only by makeActions, so they stay null until the first
	 * ShortcutTreeObject is constructed.
	 */
	public static Action newItem;
	public static Action newShortcutListItem;
	public static Action editItem;
	public static Action duplicate;
	public static Action delete;
	public static Action rename;
	public static Action copy;
	
	/**
	 * Guards makeActions so the static actions are created once per class load, not once per node.
	 */
	private static boolean isActionsMade = false;
	
	public ShortcutTreeObject(Shortcut p_shortcut, AbstractConfigurationElement p_parentElem, int p_key)
	{	
		super();
		children = new ArrayList();
		shortcut = p_shortcut;
		name = getDisplayName(p_shortcut );
		key = p_key;
		
		parentElement = p_parentElem;
		
		// The anonymous actions are inner classes of whichever instance runs this first, so their
		// calls to renameShortcut, duplicate and the others run on that instance; those methods
		// act on the node passed to them, not on this.
		if(!isActionsMade)
		{
			makeActions();
			isActionsMade = true;
		}
	}
	
	public AbstractConfigurationElement getParentConfigurationElement()
	{
		return parentElement;
	}
	
	private void makeActions() 
	{
		// Every action except copy inspects only the first element of the selection and does
		// nothing unless that element has the expected type.
		editItem = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				// The iterator is held in an Object variable and later overwritten by the element
				// it yields.
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{
					obj = ((Iterator)obj).next();
					if (obj instanceof ShortcutTreeObject)
					{
						MainView.getView().openEditorForMstrObject((ShortcutTreeObject)obj);
					}
				}
			}
		};
		editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7041"));
		editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		rename = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{
					obj = ((Iterator)obj).next();
					if (obj instanceof ShortcutTreeObject)
					{
						renameShortcut((ShortcutTreeObject)obj);
					}		
				}		
			}
		};
		
		rename.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
		rename.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7042"));
		rename.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));
		
		// When a shortcut is selected the new shortcut is added under that shortcut's element;
		// when a shortcut list is selected it is added under the list.
		newItem = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{  
					obj = ((Iterator)obj).next();
					if (obj instanceof ShortcutTreeObject)
					{
						createBlankShortcut(((ShortcutTreeObject)obj).getShortcut(),(ShortcutTreeObject)obj);
					}
					
					if (obj instanceof ShortcutListTreeObject)
					{
						createBlankShortcut(((ShortcutListTreeObject)obj).getShortcutList(),(TreeObject)obj);
					}					
				}
			}
		};
		
		newItem.setText(WebConfigPlugin.getResourceString("mstrWeb.7043"));
		newItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7044"));
		newItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		// Offered by fillContextMenu only when the selected shortcut's shortcut-list element has
		// an empty name.
		newShortcutListItem = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{  
					obj = ((Iterator)obj).next();
					if (obj instanceof ShortcutTreeObject)
					{
						createBlankShortcutList(((ShortcutTreeObject)obj).getShortcut(),(ShortcutTreeObject)obj);
					}
				}
			}
		};
		
		newShortcutListItem.setText(WebConfigPlugin.getResourceString("mstrWeb.7045"));
		newShortcutListItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7046"));
		newShortcutListItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		duplicate = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{  
					obj = ((Iterator)obj).next();
					if (obj instanceof ShortcutTreeObject)
					{
						duplicate((ShortcutTreeObject)obj);
					}
				}
			}
		};
		
		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338"));
		duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		// Scans the whole selection and remembers only the first shortcut node found, replacing
		// any node copied earlier.
		copy = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Iterator it = ((IStructuredSelection)selection).iterator();
				while(it.hasNext()) 
				{
					Object obj = it.next();	
					if (obj instanceof ShortcutTreeObject)
					{
						WebConfigUtils.setCopiedTreeObject((ShortcutTreeObject)obj);
						break;
					}
				}
			}
		};
		
		copy.setText(WebConfigPlugin.getResourceString("mstrWeb.3394"));	
		copy.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7047"));
		copy.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		// Delete always asks for confirmation; rename calls deleteItem directly with the prompt
		// turned off.
		delete = new Action() 
		{
			public void run() 
			{
				ISelection selection =  MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				if(((Iterator)obj).hasNext()) 
				{  
					obj = ((Iterator)obj).next();				
					if (obj instanceof ShortcutTreeObject)
					{					
						deleteItem((ShortcutTreeObject)obj,true);
					}
				}
			}
		};

		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339"));
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}
	
	/**
	 * Prompts for a name, adds a customized Shortcut under parent in the catalog and a matching
	 * node under treeParent, then opens its editor. Cancelling the dialog or entering only blanks
	 * returns before anything changes. Exceptions are only printed.
	 */
	protected void createBlankShortcut(AbstractConfigurationElement parent, TreeObject treeParent)
	{		
		try
		{
			String body = WebConfigPlugin.getResourceString( "mstrWeb.7048" );
			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(),
												WebConfigPlugin.getResourceString("mstrWeb.7043"), body,"", 
												new ShortcutInputValidator(parent,null));		
			dialog.open();
			if ( dialog.getReturnCode( ) != Dialog.OK )
				return;
			
			String _result = dialog.getValue().trim();
			if ( StringUtils.isEmpty( _result ) )
				return;

			Shortcut _info = new Shortcut();
			_info.setCustomized(true);
			_info.setName(_result);
			WebConfigCatalog.getCatalog().addShortcutRelatedNode(parent, _info);
			
			// Each node gets a fresh key from the catalog's generator.
			ShortcutTreeObject shortcutChild = new ShortcutTreeObject(_info, parent, WebConfigCatalog.getCatalog().generateKey());
			treeParent.addChild(shortcutChild);	
			
			MainView.refresh();
			MainView.getView().openEditorForMstrObject(shortcutChild);	
			
			// An open shortcut-list editor for the parent node shows that list's shortcuts, so its
			// section is rebuilt to include the new one.
			if(treeParent instanceof ShortcutListTreeObject && MainView.EditorHashMap.containsKey(treeParent))
			{
				SimpleShortcutListEditor editor = (SimpleShortcutListEditor)MainView.EditorHashMap.get(treeParent);				
				if(editor!=null)
				{
					editor.getShortcutListPropertiesPage().updateShortcutsSection();
				}
			}
			
			// Saving comes last, after the tree, the new editor and the list editor already
			// reflect the change.
			WebConfigCatalog.getCatalog().savePageConfig();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as createBlankShortcut, but the new element is a ShortcutList nested under the
	 * given shortcut, and no list editor is refreshed afterwards.
	 */
	private void createBlankShortcutList(Shortcut shortcut,TreeObject treeParent)
	{
		try
		{

			String body = WebConfigPlugin.getResourceString( "mstrWeb.7038" );
			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(),
												WebConfigPlugin.getResourceString("mstrWeb.7045"), body,"",
												new ShortcutInputValidator(shortcut,null));		
			dialog.open();
			if ( dialog.getReturnCode( ) != Dialog.OK )
				return;
			
			String _result = dialog.getValue().trim();
			if ( StringUtils.isEmpty( _result ) )
				return;

			ShortcutList _info = new ShortcutList();
			_info.setCustomized(true);
			_info.setName(_result);
			WebConfigCatalog.getCatalog().addShortcutRelatedNode(shortcut, _info);
			ShortcutListTreeObject shortcutListChild = new ShortcutListTreeObject(_info, shortcut, WebConfigCatalog.getCatalog().generateKey());
			treeParent.addChild(shortcutListChild);	
			
			MainView.refresh();
			MainView.getView().openEditorForMstrObject(shortcutListChild);	
			WebConfigCatalog.getCatalog().savePageConfig();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Renames by replacement: a new Shortcut is built from the old one's XML under the new name,
	 * added to the catalog and the tree, and the old node is then deleted without a prompt. The
	 * dialog is prefilled with a name from WebConfigUtils.getNewElementName; cancel, blank input
	 * or the unchanged name ends the method with nothing altered.
	 */
	protected void renameShortcut(ShortcutTreeObject p_object)
	{
		try{
			String body = WebConfigPlugin.getResourceString( "mstrWeb.7049" );
			ShortcutInputValidator inputValidator = new ShortcutInputValidator(p_object.getParentConfigurationElement(), p_object.getShortcut().getName()) ;
			String _result = WebConfigUtils.getNewElementName(inputValidator, p_object.getShortcut().getName()) ;
			
			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(),
																	WebConfigPlugin.getResourceString("mstrWeb.7050"), body, _result, inputValidator);
			dialog.open();
			
			if(dialog.getReturnCode() != Dialog.OK) return;
			_result = dialog.getValue().trim();
			if(StringUtils.isEmpty(_result) || _result.equals( p_object.getShortcut().getName() ))
			{
				return;
			}
			
			IEditorPart editor;
			if(MainView.EditorHashMap.containsKey(p_object))
			{
				editor = MainView.EditorHashMap.get(p_object);
				String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
				String messageStr = WebConfigPlugin.getResourceString("mstrWeb.7051");
				// If the old shortcut's editor has unsaved changes and the user agrees, the editor
				// is saved before the copy is built from the shortcut.
				if(editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(),titleStr, messageStr))
				{
					IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
					page.saveEditor(editor, false);	
				}
			}
			
			Document doc = DOMSupport.newInstance().newDocument();
			// Serializing into a fresh DOM document and constructing from the result yields a new
			// Shortcut object carrying the old one's settings, so setName below is applied to the
			// new object rather than the original.
			Shortcut newShortcut = new Shortcut(p_object.getShortcut().toXML(doc));			
			newShortcut.setCustomized(true);
			newShortcut.setName(_result);
			WebConfigCatalog.getCatalog().addShortcutRelatedNode(p_object.getParentConfigurationElement(), newShortcut);
			
			ShortcutTreeObject shortcutTreeObject = new ShortcutTreeObject(newShortcut, 
												p_object.getParentConfigurationElement(), WebConfigCatalog.getCatalog().generateKey());		
			// The parent is read before deleteItem removes p_object from it, because the new node
			// must be added to the same parent.
			TreeObject parent = p_object.getParent();
			
			// The renamed copy is already in the catalog, so deleting the old node leaves only the
			// new one; false skips the confirmation dialog.
			deleteItem(p_object,false);
	
			parent.addChild(shortcutTreeObject);		
			MainView.getView().openEditorForMstrObject(shortcutTreeObject);			
			MainView.refresh();			
			
			if(MainView.EditorHashMap.get(parent) instanceof SimpleShortcutListEditor)
			{
				SimpleShortcutListEditor listEditor = (SimpleShortcutListEditor)MainView.EditorHashMap.get(parent);				
				if(listEditor!=null)
				{
					listEditor.getShortcutListPropertiesPage().updateShortcutsSection();
				}
			}
			
			WebConfigCatalog.getCatalog().savePageConfig();	
			//to focus on the new Shortcut in the treeview.
			MainView.getTreeViewer().expandToLevel(shortcutTreeObject, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(shortcutTreeObject));			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Copies the shortcut under a user-chosen name and adds it beside the original. Returns
	 * without changes when the dialog is cancelled (null name), the name is blank, or it equals
	 * the original's name.
	 */
	protected void duplicate(ShortcutTreeObject p_object)
	{
		
		String newName = getNewShortcutName(p_object);
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		if(StringUtils.isEmpty(newName) || newName.equals(p_object.getShortcut().getName()))
		{
			return;
		}
			
		try{
			Document doc = DOMSupport.newInstance( ).newDocument( );			
			Shortcut newShortcut = new Shortcut( p_object.getShortcut( ).toXML( doc ) );
			newShortcut.setCustomized( true );
			newShortcut.setName(newName);
			
			/**
			 * Set a new configuration file for its configuration if the shortcut has one.
			 */
			String configSrc = newShortcut.getConfigSrc();
			// A shortcut that names its own configuration file gets a new file path instead of the
			// original's. Example: newName "Foo" gives "/WEB-INF/xml/config/Foo.xml", with the
			// customization prefix in front when plug-in preferences are on; if getRealPath maps
			// it to an existing file, the candidate becomes ".../Foo(1).xml", then
			// ".../Foo(2).xml", until a free one is found.
			if ( configSrc != null )
			{
				StringBuilder initPath = new StringBuilder();
				if( sc.isPlugInPreferenceEnabled( ) )
				{	
					String pluginPrefix = FileLoader.getCustomizationPrefix( sc.getPlugIn().getPlugInName() );
					if (initPath.indexOf(pluginPrefix) < 0)
						initPath.append(pluginPrefix);
				}
				initPath.append("/WEB-INF/xml/config/");
				initPath.append(newName);
				initPath.append(".xml");
				int count=1;
				while(true){
					File file = new File(FileLoader.getInstance().getRealPath(initPath.toString()));
						
					if(!file.exists()){
						newShortcut.setConfigSrc(initPath.toString());
						break;
					}					
					
					// count is read before it is incremented, so suffixes start at 1; the text
					// between the last slash and ".xml" is replaced with newName plus the suffix
					// each time, so suffixes never accumulate.
					initPath.replace(initPath.lastIndexOf("/")+1, initPath.lastIndexOf(".xml"), newName+"("+ count++ +")");
				}
			}
			WebConfigUtils.updateConfigSourcesForChildren(newShortcut);
			sc.addShortcutRelatedNode(p_object.getParentConfigurationElement( ), newShortcut);
			
			ShortcutTreeObject shortcutTreeObject = new ShortcutTreeObject(newShortcut, 
												p_object.getParentConfigurationElement(), sc.generateKey());
			TreeObject parent = p_object.getParent();	
			p_object.getParent().addChild(shortcutTreeObject);		
			MainView.getView().openEditorForMstrObject(shortcutTreeObject);			
			MainView.refresh();				
				
			if(MainView.EditorHashMap.get(parent) instanceof SimpleShortcutListEditor)
			{
				SimpleShortcutListEditor listEditor = (SimpleShortcutListEditor)MainView.EditorHashMap.get(parent);				
				if(listEditor!=null)
				{
					listEditor.getShortcutListPropertiesPage().updateShortcutsSection();
				}
			}
			sc.savePageConfig();
			//to focus on the new Shortcut in the treeview.
			MainView.getTreeViewer().expandToLevel(shortcutTreeObject, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(shortcutTreeObject));
		}		
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the dialog is cancelled, otherwise the trimmed input; this validator is
	 * built from the shortcut's own getParent, whereas rename uses the stored parent element.
	 */
	private String getNewShortcutName(ShortcutTreeObject obj)
	{
		ShortcutInputValidator inputValidator = new ShortcutInputValidator(obj.getShortcut().getParent(),null);
		String newName = WebConfigUtils.getNewElementName(inputValidator, obj.getShortcut().getName());		
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7052"),
										WebConfigPlugin.getResourceString("mstrWeb.7048"), newName, inputValidator);		
		if (dialog.open() == Dialog.CANCEL)
			return null;
		return dialog.getValue().trim();
	}
	
	/**
	 * Removes the shortcut from the catalog and from its tree parent, closes its editor and those
	 * of its children, refreshes the parent's list editor and the view, then saves. With
	 * showConfirmationDialog true the user can cancel first. Unlike the other operations, a
	 * failure here is also shown in an error dialog.
	 */
	protected void deleteItem(ShortcutTreeObject p_object,boolean showConfirmationDialog)
	{
		try
		{
			if ( showConfirmationDialog )
			{
				boolean canDelete = MstrMessageDialog.openQuestion( WebConfigPlugin.getShell(),
																	WebConfigPlugin.getResourceString("mstrWeb.3169"),
																	WebConfigPlugin.getResourceString("mstrWeb.7053"));
				if ( !canDelete)
				{
					return;
				}
			}
			// Read before removeChild so the parent's list editor can still be looked up after the
			// node is detached.
			TreeObject parent = p_object.getParent();
			
			WebConfigCatalog.getCatalog().deleteShortcutRelatedNode(p_object.getParentConfigurationElement(), p_object.getShortcut());
			
			parent.removeChild(p_object);
	
			WebConfigUtils.closeSelfAndChildEditors(p_object);
			if(MainView.EditorHashMap.get(parent) instanceof SimpleShortcutListEditor)
			{
				SimpleShortcutListEditor editor = (SimpleShortcutListEditor)MainView.EditorHashMap.get(parent);				
				if(editor!=null)
				{
					editor.getShortcutListPropertiesPage().updateShortcutsSection();
				}
			}
			MainView.refresh();
			WebConfigCatalog.getCatalog().savePageConfig();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MessageDialog.openError(WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.629"), ex.toString());
		}
	}

	public Shortcut getShortcut()
	{
		return shortcut;
	}

	/**
	 * Swaps the shortcut and recomputes the label; the stored parent element and key are kept
	 * unchanged.
	 */
	public void setShortcut(Shortcut p_shortcut)
	{
		this.shortcut = p_shortcut;
		String newDescription = getDisplayName(p_shortcut);
		if (!name.equals(newDescription))
			name = newDescription;
	}
	
	/**
	 * Builds the tree label from the name plus a descriptor, where a descriptor ID, looked up as a
	 * resource string, takes priority over a literal descriptor. Example: name "home" with
	 * descriptor "Home" gives "home (Home )"; with neither it gives "home( )"; a descriptor of "-"
	 * is replaced by the separator word below.
	 */
	private String getDisplayName(Shortcut p_shortcut)
	{
		String desc = null;
		String descId = null;
		String description = null;
		
		if(StringUtils.isNotEmpty(p_shortcut.getDescriptorID()))
		{
			descId = p_shortcut.getDescriptorID();
			desc = WebConfigPlugin.getResourceString(descId);
		}
		else if( StringUtils.isNotEmpty(p_shortcut.getDescriptor()))
		{
			desc = p_shortcut.getDescriptor();
		}
		
		if(desc!=null)
		{
			if(desc.trim().equals("-"))
			{
				desc = "Seperator";
			}
	 		description = p_shortcut.getName() + " (" + desc + " )";
		}
		else
		{
	 		description = p_shortcut.getName() + "( )";
		}
		return description;
	}
	
	/**
	 * Paste is allowed only for a copied shortcut or shortcut list that is not marked deleted; any
	 * other copied node type yields false.
	 */
	private boolean canAddPasteAction(TreeObject treeObj)
	{
		boolean canPaste = false;
		if(treeObj instanceof ShortcutTreeObject &&
				!((ShortcutTreeObject)treeObj).getShortcut().isDeleted())
		{
			canPaste = true;
		}
		else if(treeObj instanceof ShortcutListTreeObject &&
				!((ShortcutListTreeObject)treeObj).getShortcutList().isDeleted())
		{
			canPaste = true;
		}		
		return canPaste;
	}
	
	//override
	public void fillContextMenu(IMenuManager manager) 
	{		
		// Builds the menu from the shared static actions in a fixed order: edit, rename, new, the
		// optional new-list item, duplicate, copy, the optional paste, delete, then the standard
		// additions slot.
		manager.add(editItem);		
		manager.add(rename);
		manager.add(new Separator());
		manager.add(newItem);
		
		ShortcutList shortcutList = (ShortcutList)getShortcut().getElement("shortcut-list");
		if(StringUtils.isEmpty(shortcutList.getName()))
		{
			manager.add(newShortcutListItem);
		}
		manager.add(duplicate);
		manager.add(new Separator());
		
		manager.add(copy);		
		manager.add(new Separator());
		TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
		if(copiedTreeObj!=null && canAddPasteAction(copiedTreeObj))
		{
			// The paste action is owned by ShortcutListSetTreeObject and reused here.
			manager.add(ShortcutListSetTreeObject.paste);
			manager.add(new Separator());
		}
	    manager.add(delete);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
