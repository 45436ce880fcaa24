package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.web.transform.MapperDefnImpl;
import com.ralrerix.web.transform.MapperDefnsImpl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class implements the New Style Mapper Wizard.
 */
public class NewStyleMapperWizard extends Wizard implements INewWizard 
{
	/** wizard page */
	private StyleMapperWizardPage wizardPage;

	/**
	 * Constructor
	 */
	public NewStyleMapperWizard()
	{
		super();

		// configure the wizard dialog
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7186"));
	}

	@Override
	public void addPages() 
	{
		// add the wizard pages to the wizard
		wizardPage = new StyleMapperWizardPage();
		addPage(wizardPage);
	}

	@Override
	public boolean performFinish()
	{
		// save the java class file
		if (!wizardPage.saveJavaClassFile())
			return false;

		// Get MapperDefns so that we can add this one to the list and save it
		WebConfigCatalog wcc = WebConfigCatalog.getCatalog();
		// The Java class file is already saved by this point, before the definition is registered
		// in the catalog.
		MapperDefnsImpl mapperDefns = wcc.getMapperDefns();
		
		// create the mapper definition and prepare it
		MapperDefnImpl mapperDefn = new MapperDefnImpl();
		mapperDefn.setImplClassName(wizardPage.getFQCN());

		// Insure that the MapperDefn is unique.  If it isn't, increment I in (I).
		String defName = wizardPage.getMapperName();
		int count = 1;
		// Appends or bumps a "(n)" suffix until the name is free. Example: with "Map" and "Map(1)"
		// taken, "Map" becomes "Map(1)", which contains "(1)", so it becomes "Map(2)". The count
		// only rises in the replace branch.
		while (mapperDefns.getMapperDefn(defName) != null)
		{
			if (defName.contains("("+count+")"))
				defName = defName.replace("("+count+")", "("+ ++count +")");
			else
				defName += "("+ count +")";
		}
		mapperDefn.setName(defName);
		mapperDefn.setDescription(wizardPage.getMapperDescription());
		mapperDefn.setCustomized(true);
		
		// add the mapper definition to the mapper definitions and save
		mapperDefns.put(mapperDefn);
		// The catalog is saved before the optional style map wizard opens, so the mapper stays
		// registered even if that wizard is cancelled. The finish still returns true.
		wcc.saveStyleCatalog();
		
		// perform any additional actions against the mapper
		if (wizardPage.isStyleMapSelected())
		{
			NewStyleMapWizard wizard = new NewStyleMapWizard();
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			dialog.open();
		}

		// indicate the workflow has concluded successfully
		return true;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
	}
}
