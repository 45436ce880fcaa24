/*
 * Tree node for one visualization list from the page configuration, named after that list, with
 * context-menu actions to open it in an editor, add a list through VisualizationListWizard, and
 * edit or delete it. The four actions are static and rebuilt by every constructor call, so all
 * nodes share whichever set was built last. Each action reads the tree viewer's selection when it
 * runs instead of using the node that built it. Deleting updates the catalog, the tree, open
 * editors and the saved page configuration in one sequence.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.VisualizationListWizard;
import com.ralrerix.web.config.VisualizationList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class VisualizationSettingsTreeObject extends TreeObject {

	private VisualizationList visualizationList = null;
	private static Action openVisList;
	private static Action editVisList;
	private static Action deleteVisList;
	public static Action addVisualizationList;

	/**
	 * visualizationList must be non-null, because its name is read here to become the node's
	 * label.
	 */
	public VisualizationSettingsTreeObject(VisualizationList visualizationList, int key) {
		children = new ArrayList<TreeObject>();
		this.visualizationList = visualizationList;
		this.key = key;
		this.name = visualizationList.getName();
		makeActions();
	}

	private void makeActions() {
		openVisList = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// Only the first selected element is considered; if it is not a visualization list
				// node, nothing opens.
				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof VisualizationSettingsTreeObject) {
						MainView.getView().openEditorForMstrObject((VisualizationSettingsTreeObject) obj);
					}
				}
			}
		};
		openVisList.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		openVisList.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7096"));
		openVisList.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		editVisList = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// Scans the selection and opens the wizard for the first visualization list node
				// found; the break keeps a multiple selection from opening several dialogs.
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof VisualizationSettingsTreeObject) {
						VisualizationListWizard wizard = new VisualizationListWizard((VisualizationSettingsTreeObject) obj);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
						dialog.open();
						break;
					}
				}
			}
		};
		editVisList.setText(WebConfigPlugin.getResourceString("mstrWeb.7692"));
		editVisList.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7692"));
		editVisList.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		addVisualizationList = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					// Adding is allowed from any list node or from the visualizations root node
					// held by the content provider, and in both cases the wizard is passed null
					// instead of a node.
					if (obj instanceof VisualizationSettingsTreeObject
							|| MainView.getViewContentProvider().getVisualizationsTreeObject().equals(obj)) {
						VisualizationListWizard wizard = new VisualizationListWizard(null);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
						dialog.open();
						break;
					}
				}
			}
		};
		addVisualizationList.setText(WebConfigPlugin.getResourceString("mstrWeb.7693"));
		addVisualizationList.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7693"));
		addVisualizationList.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		deleteVisList = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					// Only the first matching node is deleted, even when several are selected.
					if (obj instanceof VisualizationSettingsTreeObject) {
						deleteVisualizationList((VisualizationSettingsTreeObject) obj);
						break;
					}
				}
			}
		};
		deleteVisList.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		deleteVisList.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7694"));
		deleteVisList.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

	}

	public VisualizationList getVisualizationList() {
		return visualizationList;
	}

	private void deleteVisualizationList(VisualizationSettingsTreeObject visTreeObject) {
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"),
				WebConfigPlugin.getResourceString("mstrWeb.7695"));
		// Declining the confirmation leaves the catalog, the tree and the saved configuration
		// unchanged.
		if (!canDelete)
			return;

		// The list is removed from the catalog by name, then its node is detached from the
		// visualizations root, editors for it and its children are closed, and the tree is
		// redrawn; only after all of that is the page configuration written out.
		WebConfigCatalog.getCatalog().getPageManager().getVisualizations().delete(visTreeObject.getName());
		MainView.getViewContentProvider().getVisualizationsTreeObject().removeChild(visTreeObject);
		WebConfigUtils.closeSelfAndChildEditors(visTreeObject);
		MainView.refresh();
		WebConfigCatalog.getCatalog().savePageConfig();
	}

	public void fillContextMenu(IMenuManager manager) {
		manager.add(openVisList);
		manager.add(new Separator());
		manager.add(addVisualizationList);
		// Edit and delete are offered only for customized lists, while open and add appear for
		// every list.
		if (visualizationList.isCustomized()) {
			manager.add(editVisList);
			manager.add(new Separator());
			manager.add(deleteVisList);
		}
		manager.add(new Separator("additions"));
	}
}
