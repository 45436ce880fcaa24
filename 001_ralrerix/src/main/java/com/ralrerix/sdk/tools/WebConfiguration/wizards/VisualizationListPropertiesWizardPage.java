/*
 * A wizard page for creating or editing a visualization list's name, numeric view mode and
 * show-in-web flag. A null tree object selects create mode; otherwise the page loads the existing
 * list and excludes it from uniqueness checks. The catalog's visualizations collection is fetched
 * once in the constructor and scanned by dialogChanged for clashing names and view modes.
 * Validation runs after every text edit and once after the controls are built.
 * VisualizationListWizard reads the three getters on finish.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.config.Visualizations;

import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class VisualizationListPropertiesWizardPage extends NewWizardTemplatePage {

	private VisualizationSettingsTreeObject visTreeObject;
	private Composite composite;
	private Text nameText;
	private Text viewModeText;
	private CCombo showInWebCombo;
	/**
	 * Fetched once at construction and used for both the name and the view-mode uniqueness checks.
	 */
	private Visualizations visualizations;
	private IWebBrowser browser;
	
	public VisualizationListPropertiesWizardPage(
			VisualizationSettingsTreeObject vListTreeObject) {
		super("wizardPage");
		if (vListTreeObject == null) {
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7681"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7682"));			
		} else {
			visTreeObject = vListTreeObject;
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7683"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7684"));			
		}
		visualizations = WebConfigCatalog.getCatalog().getPageManager().getVisualizations();
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true,true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
	
		setLayout();
		// Filling must follow setLayout because it writes into the widgets created there; its
		// setText calls also fire dialogChanged.
		if (visTreeObject != null) {
		    populateVisualizationInfo();		
		}
		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);

		// Validates the starting state; in create mode the empty name leaves the page incomplete.
		dialogChanged();
	}
	
	private void populateVisualizationInfo() {
		VisualizationList visList = visTreeObject.getVisualizationList();
		nameText.setText(visList.getName());
		viewModeText.setText(Integer.toString(visList.getViewMode()));
		// Index 0 is True and index 1 is False, matching the order of the add calls in setLayout.
		showInWebCombo.select(visList.getShowInWeb() ? 0 : 1);
	}
	
	private void setLayout() {
		FormGuiToolkit.createLabel(composite,WebConfigPlugin.getResourceString("mstrWeb.2211"),1, 1, 5);
		nameText = FormGuiToolkit.createText(composite, "", 1, 1, 5, 200);
		nameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				dialogChanged();
			}});
		
		FormGuiToolkit.createLabel(composite,WebConfigPlugin.getResourceString("mstrWeb.4134"),1, 1, 5);
		viewModeText = FormGuiToolkit.createText(composite, "", 1, 1, 5, 200);
		viewModeText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				dialogChanged();
			}});
    	
		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7685") + ":" , 1, 1, 5);
		showInWebCombo = FormGuiToolkit.createCombo(composite, 1, 1, 5, 210, SWT.DEFAULT);
		// Gives the combo the same background as the text fields.
		showInWebCombo.setBackground(viewModeText.getBackground());	
		showInWebCombo.add("True");
		showInWebCombo.add("False");
		showInWebCombo.select(0);
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty name, taken name, empty view mode,
	 * non-integer, below 50, taken view mode. Missing input is reported as information and invalid
	 * input as an error.
	 */
	private void dialogChanged() {
		String visListName = nameText.getText().trim();
		if (StringUtils.isEmpty(visListName)) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7686"),IMessageProvider.INFORMATION);
			setPageComplete(false);
			return;
		}
		if (visualizations.get(visListName) != null) {
			// A name clash is ignored only when editing and the name equals the edited list's own
			// name. For example, editing A while keeping the name A passes, but renaming A to an
			// existing B fails.
			if (visTreeObject == null || (visTreeObject != null && !visListName.equals(visTreeObject.getName()))) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7687"), IMessageProvider.ERROR);
				setPageComplete(false);
				return;
			}
		}
		if (StringUtils.isEmpty(viewModeText.getText().trim())) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7688"),IMessageProvider.INFORMATION);
			setPageComplete(false);
			return;
		}
		int viewMode;
	    try {
		    viewMode = Integer.parseInt(viewModeText.getText().trim());
	    } catch (NumberFormatException e) {
	    	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7689"), IMessageProvider.ERROR);
	    	setPageComplete(false);
			return;
	    }
	    // Values under 50 are rejected: 49 fails, 50 passes.
	    if (viewMode < 50) {
	    	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7690"), IMessageProvider.ERROR);
	    	setPageComplete(false);
	    	return;
	    }
	    
	    // Linear scan over every list. The list being edited is skipped by comparing its
	    // VisualizationList with equals, so keeping its own view mode is allowed.
	    for (int i = 0; i < visualizations.size(); i++) {
	    	int visViewMode = visualizations.getVisualizationList(i).getViewMode();
		    if (visViewMode == viewMode) {
		    	if (visTreeObject == null || (visTreeObject != null && !visualizations.getVisualizationList(i).equals(visTreeObject.getVisualizationList()))) {
		    		updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7691"),IMessageProvider.ERROR);
					setPageComplete(false);
					return;
		    	}
		    }	    	
	    }
	    
		setPageComplete(true);
		updateStatus(null,IMessageProvider.INFORMATION);
	}
	
	public String getName() {
		return nameText.getText().trim();
	}
	
	public int getViewMode() {
		// Parses again without a guard, so it relies on dialogChanged having accepted the text;
		// unparsable text would throw NumberFormatException.
		return Integer.parseInt(viewModeText.getText().trim());
	}
	
	public boolean showInWeb() {
		// Any combo text other than exactly True yields false.
		return ("True".equals(showInWebCombo.getText())) ? true : false;
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible, true);		
	}
	
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.70")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
