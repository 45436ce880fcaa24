/*
 * A one-page wizard for editing an allowable value. It keeps the AllowableValueConfig it was
 * given, and finishing makes the page write its fields into that same object, so the caller reads
 * the edits from it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValueConfig;
import com.ralrerix.sdk.tools.WebConfiguration.editors.preference.PreferenceProperties;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AllowableValueWizard extends Wizard implements INewWizard
{
	private AllowablePropertiesWizardPage propertiesPage;
	private AllowableValueConfig allowableValue;	
	private boolean isNew;
	public AllowableValueWizard(AllowableValueConfig allowableValue,
            PreferenceProperties prefPropertyPage, boolean isNew)
    {
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7103"));
		this.allowableValue = allowableValue;
		this.isNew = isNew;		
    }

	public void addPages()
	{		
		propertiesPage = new AllowablePropertiesWizardPage(isNew);
		addPage(propertiesPage);		
	}

	/**
	 * Always returns true, so the wizard closes once the page has saved.
	 */
	public boolean performFinish()
	{
		propertiesPage.saveResults();
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

	/**
	 * Gives the page the object it loads from and saves into.
	 */
	public AllowableValueConfig AllowableValueConfig()
	{
		return allowableValue;
	}
	
}
