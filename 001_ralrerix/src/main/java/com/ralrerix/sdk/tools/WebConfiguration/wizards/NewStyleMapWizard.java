/*
 * One-page wizard that creates a style map. On Finish it adds the map to the style-maps node of
 * the main view's tree under a newly generated catalog key, registers it in the catalog's style
 * maps and saves the style catalog. It then refreshes the view and opens an editor on the new map.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleMapTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.transform.StyleMapImpl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewStyleMapWizard extends Wizard implements INewWizard {
	private NewStyleMapWizardPage basicPage;
	
	public NewStyleMapWizard() {
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7187"));
	}
	

	@Override
	public void addPages() {
		basicPage = new NewStyleMapWizardPage();
		addPage(basicPage);
	}

	/**
	 * The style map is put into the catalog before saveStyleCatalog runs, so the save includes it;
	 * the method returns true once all steps complete.
	 */
	public boolean performFinish() {
		
		TreeObject parent = MainView.getViewContentProvider()
				.getStyleMapsObject();
		
		StyleMapImpl styleMap = basicPage.getStyleMap();
		StyleMapTreeObject treeObj = new StyleMapTreeObject(
				styleMap, WebConfigCatalog.getCatalog()
						.generateKey());
		parent.addChild(treeObj);
		WebConfigCatalog.getCatalog().getStyleMaps().put(styleMap);
		WebConfigCatalog.getCatalog().saveStyleCatalog();
		MainView.refresh();
		MainView.getView().openEditorForMstrObject(treeObj);		
		return true;
	}

	/**
	 * The workbench selection is ignored.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
}
