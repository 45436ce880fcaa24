/*
 * A single-page wizard that creates a transform definition or edits the class of an existing one,
 * then pushes the result into the transform definitions editor table. Passing a null definition to
 * the constructor selects create mode, and that flag is handed to the page in addPages. The page
 * calls back into getTransformDefinition to load edit data and into isTransformExist to validate
 * names. performFinish reads the page's trimmed values and only touches the editor table, not the
 * catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.transformdefinitions.TransformDefinitionsProperties;
import com.ralrerix.web.transform.TransformDefnImpl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class TransformDefinitionWizard extends Wizard implements INewWizard {

	private boolean isNew;
	private TransformDefinitionPropertiesPage propertiesPage;
	private TransformDefinitionsProperties editorPage;
	private TransformDefnImpl transformDef;
	
	public TransformDefinitionWizard(TransformDefinitionsProperties tranformDefnPropertyPage, TransformDefnImpl transformDef) {
		this.editorPage = tranformDefnPropertyPage;
		this.transformDef = transformDef;
		// A null definition means create mode. The page gets this same flag, so both sides agree
		// on whether the alias is editable.
		this.isNew = (transformDef == null);
		setNeedsProgressMonitor(true);
		
		if (isNew)
		{
			setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7211"));
		}
		else
		{
			setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7213"));
		}
		
	}


	@Override
	public void addPages() {
		propertiesPage = new TransformDefinitionPropertiesPage(isNew);
		addPage(propertiesPage);
	}


	@Override
	public boolean performFinish() {

		if (isNew){
			// A new definition is marked customized and takes both its name and class from the
			// page before it is added as a table row.
			TransformDefnImpl def = new TransformDefnImpl();
			def.setCustomized(true);
			def.setName(propertiesPage.getTransformDefinitionName());
			def.setImplClassName(propertiesPage.getTransformDefinitionClass());
			
			editorPage.addTransformDefinitionToTable(def);			
		}else{ 
			// Only the class is written back; the name cannot change, since the page disables the
			// alias field in edit mode.
			transformDef.setImplClassName(propertiesPage.getTransformDefinitionClass());
			editorPage.updateTransformDefinitionInTable(transformDef);
		}
		
		return true;
	}

	

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	public TransformDefnImpl getTransformDefinition(){
		return this.transformDef;
	}


	/**
	 * A name counts as taken if either the catalog finds a definition by that name or the editor
	 * reports an added but unsaved row. For example, a row added earlier in the same editor
	 * session blocks reuse of its name before any save.
	 */
	public boolean isTransformExist(String transformName) {
		boolean exists = false;

		TransformDefnImpl metaTransform = (TransformDefnImpl) WebConfigCatalog.getCatalog().getTransformDefnByName(transformName);
		exists = (metaTransform!=null);
		
		if (!exists){
			//Check whether the transform has been added in current page, but not saved, yet.
			exists = editorPage.isTransformExist(transformName);
		}		

		return exists;
	}

}
