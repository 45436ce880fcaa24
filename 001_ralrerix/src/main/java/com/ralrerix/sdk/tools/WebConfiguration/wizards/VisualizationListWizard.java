/*
 * Applies the visualization list page's values to the catalog's visualizations and to the main
 * view tree, then saves the page configuration. A null tree object means create: a new customized
 * list is put and a new tree node is added under the visualizations node. When editing, a changed
 * name replaces both the list and its tree node. An unchanged name updates the view mode and flag
 * on the existing list object. Every path then opens the editor for the resulting node, refreshes
 * the view, saves, and expands and selects that node.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;
import com.ralrerix.web.config.VisualizationList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class VisualizationListWizard extends Wizard implements INewWizard {

	VisualizationSettingsTreeObject visualizationTreeObject;
	VisualizationListPropertiesWizardPage propertiesPage;

	public VisualizationListWizard(VisualizationSettingsTreeObject visTreeObject) {
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7680"));
		this.visualizationTreeObject = visTreeObject;
	}

	public void addPages() {
		propertiesPage = new VisualizationListPropertiesWizardPage(visualizationTreeObject);
		addPage(propertiesPage);
	}

	public boolean performFinish() {
		String visName = propertiesPage.getName();
		int viewMode = propertiesPage.getViewMode();
		boolean showInWeb = propertiesPage.showInWeb();
		
		// Each new tree node gets a key from generateKey on the catalog.
		if (visualizationTreeObject == null) {
			VisualizationList vList = new VisualizationList();
			vList.setCustomized(true);
			vList.setName(visName);
			vList.setViewMode(viewMode);
			vList.setShowInWeb(showInWeb);
			WebConfigCatalog.getCatalog().getPageManager().getVisualizations().put(vList);

			visualizationTreeObject = new VisualizationSettingsTreeObject(vList, WebConfigCatalog.getCatalog().generateKey());			
			MainView.getViewContentProvider().getVisualizationsTreeObject().addChild(visualizationTreeObject);
				
		} else {
			// The visualizations are deleted and looked up by name, so a rename deletes the old
			// entry and puts a clone carrying the new name, view mode and flag.
			if (!visName.equals(visualizationTreeObject.getName())) {
				// delete current visualization, then insert a new one
				VisualizationList vList = visualizationTreeObject.getVisualizationList();
				VisualizationList newVList = (VisualizationList)vList.clone();

				// delete the current one
				WebConfigCatalog.getCatalog().getPageManager().getVisualizations().delete(vList.getName());
				// insert a new one
				newVList.setName(visName);
				newVList.setViewMode(viewMode);
				newVList.setShowInWeb(showInWeb);
				WebConfigCatalog.getCatalog().getPageManager().getVisualizations().put(newVList);
				
				// Editors for the old node and its children are closed before the node leaves the
				// tree, and the replacement node gets a fresh key.
				WebConfigUtils.closeSelfAndChildEditors(visualizationTreeObject);
				visualizationTreeObject.getParent().removeChild(visualizationTreeObject);
				visualizationTreeObject = new VisualizationSettingsTreeObject(newVList, WebConfigCatalog.getCatalog().generateKey());				
				MainView.getViewContentProvider().getVisualizationsTreeObject().addChild(visualizationTreeObject);
				
			} else {
				// Same name: the existing list object held by the node is mutated in place, with
				// no put or node replacement.
				VisualizationList vList = visualizationTreeObject.getVisualizationList();
				if (viewMode != vList.getViewMode()) {
					vList.setViewMode(viewMode);
				}
				if (vList.getShowInWeb() != showInWeb) {
					vList.setShowInWeb(showInWeb);
				}
			}
		}

		// Runs for all three paths; the refresh comes before the expand and select so the viewer
		// already shows a newly added node.
		MainView.getView().openEditorForMstrObject(visualizationTreeObject);
		MainView.refresh();
		// Saved on every finish, including an in-place edit where nothing changed.
		WebConfigCatalog.getCatalog().savePageConfig();
		MainView.getTreeViewer().expandToLevel(visualizationTreeObject, 0);
		MainView.getTreeViewer().setSelection(new StructuredSelection(visualizationTreeObject));		
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
}
