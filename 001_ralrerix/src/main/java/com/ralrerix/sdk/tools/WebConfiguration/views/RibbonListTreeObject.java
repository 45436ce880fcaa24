/*
 * Wraps one RibbonList as a node in the configuration tree, adds a RibbonTreeObject child for each
 * entry, and supplies the context-menu actions to edit, create, rename, duplicate and delete
 * ribbon lists. The actions are static and are rebuilt by every constructor call. Each action acts
 * on the current selection of MainView's tree viewer, not on the node that built it. The create,
 * rename, duplicate and delete handlers update the catalog's ribbon list set, save the page
 * config, reshape the tree under the selected node's parent and refresh the view or open editors.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ribbonlist.SimpleRibbonListEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.RibbonListInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

/**
 * A hierarchical 'Tree' object which represents RibbonList object.
 */
public class RibbonListTreeObject extends TreeObject
{
	/**
	 * The wrapped list; the constructor takes the node name from it and builds the child nodes
	 * from its entries.
	 */
	private RibbonList rList = null;

	/**
	 * Shared by all instances and replaced each time a node is constructed, so every node's menu
	 * shows the most recently built actions; this works because the handlers read the tree
	 * selection rather than the node that built them.
	 */
	private static Action newItem;
	private static Action editItem;
	private static Action rename;
	private static Action duplicate;
	private static Action delete;

	/**
	 * The children list is created before createRibbonListChildTree runs, since that method adds
	 * nodes through addChild; makeActions also runs before the child nodes are built.
	 */
	public RibbonListTreeObject(RibbonList ribbonList, int key)
	{
		super();
		children = new ArrayList<TreeObject>();
		rList = ribbonList;
		this.name = rList.getName();
		this.key = key;
		makeActions();
		createRibbonListChildTree();
	}

	/**
	 * Adds one RibbonTreeObject per entry, in list order, each with a fresh catalog key; an empty
	 * list leaves the node with no children.
	 */
	private void createRibbonListChildTree()
	{
		for (int i = 0; i < rList.size(); i++)
		{
			RibbonInfo rInfo = (RibbonInfo) rList.get(i);
			RibbonTreeObject ribbonTreeObject = new RibbonTreeObject(rInfo, WebConfigCatalog.getCatalog().generateKey());
			addChild(ribbonTreeObject);
		}
	}

	/**
	 * Each group is split by a separator; the new-ribbon entry is the static action owned by
	 * RibbonTreeObject, and the MB_ADDITIONS separator marks where other contributions to this
	 * menu are placed.
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		manager.add(editItem);
		manager.add(new Separator());
		manager.add(newItem);
		manager.add(new Separator());
		manager.add(RibbonTreeObject.newRibbon);
		manager.add(new Separator());
		manager.add(rename);
		manager.add(new Separator());
		manager.add(duplicate);
		manager.add(new Separator());
		manager.add(delete);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	public RibbonList getRibbonList()
	{
		return rList;
	}

	/**
	 * Builds the five actions, each with a localized label, tooltip and icon; edit, new, rename
	 * and duplicate scan the selection and handle only the first RibbonListTreeObject found,
	 * ignoring any other selected objects.
	 */
	private void makeActions()
	{
		editItem = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				// Assumes the viewer always yields an IStructuredSelection; any other selection
				// type would fail the cast.
				Iterator itr = ((IStructuredSelection) selection).iterator();
				Object obj;
				while (itr.hasNext())
				{
					obj = itr.next();
					if (obj instanceof RibbonListTreeObject)
					{
						MainView.getView().openEditorForMstrObject((RibbonListTreeObject) obj);
						break;
					}
				}
			}
		};

		editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7006")); //$NON-NLS-1$
		editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		newItem = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				Object obj;
				while (itr.hasNext())
				{
					obj = itr.next();
					if (obj instanceof RibbonListTreeObject)
					{
						createBlankRibbonList((RibbonListTreeObject) obj);
						break;
					}
				}
			}
		};

		newItem.setText(WebConfigPlugin.getResourceString("mstrWeb.7007"));
		newItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7008")); //$NON-NLS-1$
		newItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		// rename action
		rename = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				Object obj;
				while (itr.hasNext())
				{
					obj = itr.next();
					if (obj instanceof RibbonListTreeObject)
					{
						renameRibbonList((RibbonListTreeObject) obj);
						break;
					}
				}
			}
		};

		rename.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
		rename.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7009")); //$NON-NLS-1$
		rename.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename")); //$NON-NLS-1$

		// duplicate
		duplicate = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				Object obj;
				while (itr.hasNext())
				{
					obj = itr.next();
					if (obj instanceof RibbonListTreeObject)
					{
						duplicateRibbonList((RibbonListTreeObject) obj);
						break;
					}
				}
			}
		};

		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338")); //$NON-NLS-1$
		duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

		// delete
		delete = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				Object obj;
				// Unlike the other actions, delete looks only at the first selected element, so if
				// that element is not a RibbonListTreeObject, nothing is deleted.
				if (itr.hasNext())
				{
					obj = itr.next();
					if (obj instanceof RibbonListTreeObject)
					{
						deleteRibbonList((RibbonListTreeObject) obj);
					}
				}
			}
		};
		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629")); //$NON-NLS-1$
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7010")); //$NON-NLS-1$
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}

	/**
	 * Asks for a name, copies the list under that name, stores and saves it, then adds a sibling
	 * node, opens it in an editor and selects it.
	 */
	private void duplicateRibbonList(RibbonListTreeObject ribbonListTreeObj)
	{
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();

		RibbonListInputValidator inputValidator = new RibbonListInputValidator();
		// The proposed name is derived from the source list's name, and the same validator then
		// checks whatever the user types.
		String newName = WebConfigUtils.getNewElementName(inputValidator, ribbonListTreeObj.getName());
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7011"), WebConfigPlugin.getResourceString("mstrWeb.7012"), newName, //$NON-NLS-1$ //$NON-NLS-2$
				inputValidator);
		if (dialog.open() == MstrInputDialog.CANCEL)
		{
			return;
		}
		try
		{
			// The trimmed name is used, and an empty result aborts with no changes made.
			newName = dialog.getValue().trim();
			if (StringUtils.isEmpty(newName))
				return;
			Document doc = DOMSupport.newInstance().newDocument();
			// The copy is rebuilt from the source list's XML in a fresh DOM document rather than
			// sharing the source object.
			RibbonList newRibbonList = new RibbonList(ribbonListTreeObj.getRibbonList().toXML(doc));
			WebConfigUtils.setSelfAndChildrenCustom(newRibbonList);
			newRibbonList.setName(newName);

			// The catalog is changed and saved before the tree node exists; if a later step
			// throws, the set and the saved config already hold the copy, and the error is only
			// logged.
			catalog.getPageManager().getRibbonListSet().put(newRibbonList);
			WebConfigCatalog.getCatalog().savePageConfig();

			RibbonListTreeObject ribbonListTreeObject = new RibbonListTreeObject(newRibbonList, catalog.generateKey());
			ribbonListTreeObj.getParent().addChild(ribbonListTreeObject);
			MainView.getView().openEditorForMstrObject(ribbonListTreeObject);
			MainView.refresh();
			MainView.getTreeViewer().expandToLevel(ribbonListTreeObject, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(ribbonListTreeObject));
		}
		catch (Exception ex)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex)); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	/**
	 * Renames by replacement: it builds a copy under the new name, swaps it into the set, saves,
	 * and replaces the tree node, closing editors on the old node.
	 */
	private void renameRibbonList(RibbonListTreeObject ribbonListTreeObj)
	{
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
		String currentName = ribbonListTreeObj.getName();
		RibbonListInputValidator inputValidator = new RibbonListInputValidator(currentName);
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7009"), WebConfigPlugin.getResourceString("mstrWeb.7014"), currentName, //$NON-NLS-1$ //$NON-NLS-2$
				inputValidator);

		if (dialog.open() == MstrInputDialog.CANCEL)
		{
			return;
		}
		try
		{
			String newName = dialog.getValue().trim();
			// The name is compared after trimming, so a name that differs only by surrounding
			// spaces counts as no change.
			if (newName.equals(currentName))
				return; // no change, exit

			// Only if an editor for this node is open and dirty, and the user agrees, is it saved
			// first, so the copy below is built from the saved state.
			if (MainView.EditorHashMap.containsKey(ribbonListTreeObj))
			{
				SimpleRibbonListEditor editor = (SimpleRibbonListEditor) MainView.EditorHashMap.get(ribbonListTreeObj);
				String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
				String messageStr = WebConfigPlugin.getResourceString("mstrWeb.7015");
				if (editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr))
				{
					IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
					// The false argument saves without a further confirmation prompt.
					page.saveEditor(editor, false);

					// After the save, the first selected element is re-read; if it is a
					// RibbonListTreeObject with a different name, the rename continues on that
					// node and its name instead of the original.
					Object first = ((TreeSelection) MainView.getTreeViewer().getSelection()).getFirstElement();
					RibbonListTreeObject selected = first instanceof RibbonListTreeObject ? (RibbonListTreeObject) first : null;

					if (selected != null && !currentName.equals(selected.getName()))
					{
						ribbonListTreeObj = selected;
						currentName = ribbonListTreeObj.getName();
					}

				}
			}

			// now start the renaming process
			// Step1. save the new one
			Document doc = DOMSupport.newInstance().newDocument();
			RibbonList newRibbonList = new RibbonList(ribbonListTreeObj.getRibbonList().toXML(doc));

			newRibbonList.setCustomized(true);
			newRibbonList.setName(newName);
			// The old entry is removed by its current name before the new one is added, so the set
			// never holds both at once.
			catalog.getPageManager().getRibbonListSet().delete(currentName);

			catalog.getPageManager().getRibbonListSet().put(newRibbonList);
			WebConfigCatalog.getCatalog().savePageConfig();

			// Step2. create a TreeObject for the new ribbon list
			RibbonListTreeObject newRibbonListTreeObject = new RibbonListTreeObject(newRibbonList, catalog.generateKey());
			// The new node is added before the old one is removed, and the old node's editors are
			// closed after it leaves the tree.
			ribbonListTreeObj.getParent().addChild(newRibbonListTreeObject);

			// Step3. Delete the old one
			ribbonListTreeObj.getParent().removeChild(ribbonListTreeObj);
			WebConfigUtils.closeSelfAndChildEditors(ribbonListTreeObj);

			// Step4: open the new
			MainView.getView().openEditorForMstrObject(newRibbonListTreeObject);
			MainView.refresh();

			MainView.getTreeViewer().expandToLevel(newRibbonListTreeObject, 0);

			// Step5: select the new one in the viewer
			MainView.getTreeViewer().setSelection(new StructuredSelection(newRibbonListTreeObject));
		}
		catch (Exception e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$
			e.printStackTrace();
		}

	}

	/**
	 * After a confirmation, removes the list from the set by its list name, detaches the node and
	 * closes its editors.
	 */
	private void deleteRibbonList(RibbonListTreeObject ribbonListTreeObj)
	{
		try
		{
			boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"), WebConfigPlugin.getResourceString("mstrWeb.7016"));
			if (!canDelete)
				return;

			TreeObject parent = ribbonListTreeObj.getParent();

			WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet()
					.delete(ribbonListTreeObj.getRibbonList().getName());
			parent.removeChild(ribbonListTreeObj);
			WebConfigUtils.closeSelfAndChildEditors(ribbonListTreeObj);
			MainView.refresh();
			// The config is saved last. On failure the error is printed and shown, and the set and
			// tree may already have changed.
			WebConfigCatalog.getCatalog().savePageConfig();
		}
		catch (Exception ex)
		{
			// Failures are printed and shown in an error dialog that uses the delete label as its
			// title and the exception text as its message.
			ex.printStackTrace();
			MessageDialog.openError(WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.629"), ex.toString());
		}
	}

	// add a ribbon list;
	protected void createBlankRibbonList(RibbonListTreeObject ribbonTreeObj)
	{
		try
		{
			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7007"), WebConfigPlugin.getResourceString("mstrWeb.7012"), "", //$NON-NLS-1$ //$NON-NLS-2$
					new RibbonListInputValidator());
			dialog.open();
			// Any return code other than OK, including closing the dialog, aborts; a name that is
			// empty after trimming also does nothing.
			if (dialog.getReturnCode() != Window.OK)
			{
				return;
			}

			String result = dialog.getValue().trim();
			if (!StringUtils.isEmpty(result))
			{
				RibbonList newRibbonList = new RibbonList();
				newRibbonList.setName(result);
				newRibbonList.setCustomized(true);
				// The list is stored, added to the tree and opened in an editor before the config
				// is saved, so a failed save leaves the new node in place and is only logged.
				WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet().put(newRibbonList);
				RibbonListTreeObject ribbonListChild = new RibbonListTreeObject(newRibbonList,
						WebConfigCatalog.getCatalog().generateKey());
				ribbonTreeObj.getParent().addChild(ribbonListChild);
				MainView.refresh();
				MainView.getView().openEditorForMstrObject(ribbonListChild);
				WebConfigCatalog.getCatalog().savePageConfig();
			}
		}
		catch (Exception exception)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", exception.getMessage(), exception)); //$NON-NLS-1$
			exception.printStackTrace();
		}
	}

}
