/*
 * Represents one style map as a node in the configuration tree and supplies its right-click menu
 * for opening, creating, adding mapper definitions and deleting. The constructor copies the map's
 * style name into the node and rebuilds the four shared actions. Each action, when run, reads the
 * current tree selection from MainView rather than using the node it was built on. Deleting
 * updates the catalog, the tree and any open editor, then saves the style catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleMapWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleMapperWizard;
import com.ralrerix.web.transform.StyleMapImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class StyleMapTreeObject extends TreeObject {

	private StyleMapImpl styleMap;
	/**
	 * These actions are static and are replaced every time a node is constructed, so the menu
	 * always shows the instances built by the most recently created StyleMapTreeObject.
	 */
	public static Action openStyleMap;
	public static Action newStyleMap;
	public static Action newMapperDefn;
	public static Action deleteStyleMap;
	
	/**
	 * The key is stored unchanged. The children list starts empty, and makeActions runs last so
	 * the shared actions exist before any menu is filled.
	 */
	public StyleMapTreeObject(StyleMapImpl styleMap, int key) {
		super();
		children = new ArrayList<TreeObject>();
		this.styleMap = styleMap;
		this.name = styleMap.getStyleName();
		this.key = key;
		makeActions();
	}

	/**
	 * Menu order is open, new map, new mapper, delete. Separators keep each group apart, and the
	 * "additions" group comes at the end.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(openStyleMap);
		manager.add(new Separator());
		manager.add(newStyleMap);
		manager.add(new Separator());
		manager.add(newMapperDefn);
		manager.add(new Separator());
		manager.add(deleteStyleMap);

		// If any extension controlled items are needed add Separator with id = "additions"
		// so that future extension controlled items can be added to the menus.		
		manager.add(new Separator()); 
		manager.add(new Separator("additions"));
	}

	public StyleMapImpl getStyleMap() {
		return styleMap;
	}
	
	private void makeActions() {
		
		// Only the first StyleMapTreeObject in the selection is opened. Selected items of other
		// types are skipped.
		openStyleMap = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					if( obj instanceof StyleMapTreeObject ) {
						MainView.getView().openEditorForMstrObject((StyleMapTreeObject)obj);
						break;
					}
				}
			}
		};
		
		openStyleMap.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		openStyleMap.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7054"));
		openStyleMap.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		// Creation happens entirely inside the wizard, and this action only shows it in a modal
		// dialog.
		newStyleMap = new Action() {
			public void run() {
				NewStyleMapWizard wizard = new NewStyleMapWizard();
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		};
		
		newStyleMap.setText(WebConfigPlugin.getResourceString("mstrWeb.7055"));
		newStyleMap.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7056"));
		newStyleMap.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_styleMap"));
        
		newMapperDefn = new Action() {
			public void run() {
				NewStyleMapperWizard wizard = new NewStyleMapperWizard();
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		};
		
		newMapperDefn.setText(WebConfigPlugin.getResourceString("mstrWeb.7057"));
		newMapperDefn.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7058"));
		newMapperDefn.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		deleteStyleMap = new Action() {

			public void run() {
				
				// The selection is cast to IStructuredSelection without a check, so this relies on
				// the tree viewer producing structured selections.
				ISelection selection = MainView.getTreeViewer().getSelection();
				
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					
					if( obj instanceof StyleMapTreeObject ) {
						deleteStyleMap((StyleMapTreeObject)obj);
						break;
					}
				}
			}
		};

		deleteStyleMap.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		deleteStyleMap.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7059"));
		deleteStyleMap.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		
	}

	/**
	 * Asks for confirmation first and returns without changes if the user declines. After that it
	 * removes the map from its parent container by key, detaches the node from the style-maps
	 * folder, closes any open editor and finally persists the catalog.
	 */
	private void deleteStyleMap(StyleMapTreeObject treeObj){
		
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), 
			WebConfigPlugin.getResourceString("mstrWeb.3169"), 
			WebConfigPlugin.getResourceString("mstrWeb.7060"));

		if( !canDelete ) {
			return;
		}
		StyleMapImpl stMap = treeObj.getStyleMap();
		// The parent container is taken from this node's own style map, while the key comes from
		// the selected node's map.
		styleMap.getParent().delete(stMap.getKey());
		MainView.getViewContentProvider().getStyleMapsObject().removeChild(treeObj);

		//check for editor
		if ( MainView.EditorHashMap.containsKey(treeObj) ) {

			IEditorPart editor = MainView.EditorHashMap.get(treeObj);
			IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
			// The editor map can hold a key with a null value, so the editor is closed, without
			// saving, only when one is actually present.
			if ( editor != null ) {
				page.closeEditor(editor, false);
			}
		}
		
		// The view is refreshed before saving so the tree already reflects the removal even if the
		// save fails.
		MainView.refresh();

		WebConfigCatalog.getCatalog().saveStyleCatalog();

	}
	
}
