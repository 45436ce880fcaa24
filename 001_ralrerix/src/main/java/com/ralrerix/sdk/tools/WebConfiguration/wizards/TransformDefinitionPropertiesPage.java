/*
 * A wizard page that collects a transform implementation class and an alias, used both to create a
 * transform definition and to change the class of an existing one. The owning
 * TransformDefinitionWizard passes the mode in; in edit mode the page pulls the definition from
 * that wizard and locks the alias field. Every edit to either text field reruns dialogChanged,
 * which decides page completion and the status message. The wizard reads the trimmed values
 * through the two getters when it finishes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.actions.OpenTransformType;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.TransformDefnImpl;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class TransformDefinitionPropertiesPage extends NewWizardTemplatePage {
	/**
	 * Create-mode flag, decided by the wizard. It drives the title, whether a chosen type also
	 * fills the alias, whether the alias can be edited, and whether the duplicate-name check runs.
	 */
	private boolean isNew;
	/**
	 * Created on the first help request and reused on later ones.
	 */
	private IWebBrowser browser;
	private Text aliasText;
	private Text transformClassText;

	
	public TransformDefinitionPropertiesPage(boolean isNew) {
		super("wizardPage");
		this.isNew = isNew;
		if (isNew) {
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7211"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7212"));  
		} else {
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7213"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7214"));			
		}		
	}
	@Override
	public void createControl(Composite container){
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(container, true, true);
		Composite client = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
		FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.7215"),1,1,7);
		transformClassText = FormGuiToolkit.createText(client, "", 1, 1, 5,200);
		// This listener reads aliasText through dialogChanged, so no text may be set on the class
		// field until aliasText has been created further down.
		transformClassText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}});
		
		Button newDefButton = FormGuiToolkit.createButton(client, "...", 1, 1, 5, SWT.DEFAULT);
		newDefButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				OpenTransformType omt = new OpenTransformType(
						"com.ralrerix.web.transform.Transform");
				omt.run();
				Object[] types = omt.getResults();
				
				// Only the first returned type is used; a null or empty result leaves both fields
				// unchanged.
				if (types != null && types.length > 0) { // single selection
					IType type = (IType) types[0];
					// In create mode the type's simple name becomes the default alias, e.g.
					// a.b.MyTransform gives the alias MyTransform. In edit mode the alias field is
					// disabled and keeps the stored name.
					if (isNew){
						transformClassText.setText(type.getFullyQualifiedName());
						aliasText.setText(type.getElementName());
					}else{
						transformClassText.setText(type.getFullyQualifiedName());
					}
					
				}

			}
		});
		
		FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.4851"),1,1,7);
		aliasText = FormGuiToolkit.createText(client, "", 2, 1, 5,200);
		aliasText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}});

		// Runs after both text fields exist; its setText calls fire the modify listeners, so
		// validation already reflects the loaded values.
		if (!isNew){
			fillGuiElementData();			
		}
		// Validates the starting state explicitly; in create mode both fields are empty, so the
		// page starts incomplete with the class prompt.
		dialogChanged();
		
		
		scrollComposite.setContent(client);
		scrollComposite.setMinSize(client.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
		
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible,true);
	}
	
	public void performHelp() {
		try
		{
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.57")));
		}
		catch (PartInitException e) {
			e.printStackTrace();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins: empty class, then empty alias, then
	 * a taken alias (create mode only). For example, with both fields blank only the class message
	 * is shown.
	 */
	private void dialogChanged() {
		if (StringUtils.isEmpty(transformClassText.getText().trim())) {
			setPageComplete(false);
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7216"),IMessageProvider.INFORMATION);
			return;
		}
		String aliasStr = aliasText.getText().trim();
		if (StringUtils.isEmpty(aliasStr)) {
			setPageComplete(false);
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7206"), IMessageProvider.INFORMATION);
			return;
		}
		
		if (isNew){
			//check duplicate name.
			boolean isExist = ((TransformDefinitionWizard) getWizard()).isTransformExist(aliasStr);
			if (isExist){
				setPageComplete(false);
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7217"),IMessageProvider.INFORMATION);
				return;
			}
		}

		setPageComplete(true);
		updateStatus(null,IMessageProvider.INFORMATION);
	}
	
	/**
	 * Null name or class values become empty strings before setText. The alias is disabled because
	 * finishing in edit mode writes back only the class.
	 */
	private void fillGuiElementData(){
		TransformDefnImpl defn = ((TransformDefinitionWizard)getWizard()).getTransformDefinition();
	
		aliasText.setText(defn.getName()!=null?defn.getName():"");
		aliasText.setEnabled(false);
		transformClassText.setText(defn.getImplClassName()!=null?defn.getImplClassName():"");
		
	}

	public String getTransformDefinitionClass() {
		return transformClassText.getText().trim();
	}  
	
	public String getTransformDefinitionName() {
		return aliasText.getText().trim();
	}
	

}
