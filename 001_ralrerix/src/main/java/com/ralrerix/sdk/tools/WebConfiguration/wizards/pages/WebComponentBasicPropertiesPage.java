/*
 * Collects the basic properties of a web GUI component in a wizard page: its name, container flag,
 * base bean and feature flag. createControl takes the component and the component list from the
 * owning WebComponentWizard, builds the controls in a two-column scrolled layout, and then calls
 * initialize and dialogChanged in that order. initialize fills the controls from the component.
 * dialogChanged checks the name on every edit and sets the page status. saveResults writes the
 * name, container flag and base bean back to the component, while the feature checkbox is read
 * only through isFeatureEnabled.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebGuiComponent;
import com.ralrerix.web.app.WebGuiComponentList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebComponentBasicPropertiesPage extends NewWizardTemplatePage {
	private Text componentNameText;
	private ComboAutoComplete beanTypeCombo;
	private Button isContainer;
	private Button hasFeatures;
	private WebGuiComponent __component;
	private ArrayList<WebBeanInfo> __beanArray = new ArrayList<WebBeanInfo>();;
	private WebGuiComponentList webGuiComponentList;
	private IWebBrowser browser;
	/**
	 * Chooses the page description, whether the name can be edited, whether the duplicate-name
	 * check runs, and which help topic opens.
	 */
	private boolean isNew = false;

	/**
	 * The selection is ignored; this constructor leaves isNew false and uses the edit description.
	 */
	public WebComponentBasicPropertiesPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin
				.getResourceString("mstrWeb.7453"));
		setDescription(WebConfigPlugin
				.getResourceString("mstrWeb.7454"));
	}

	public WebComponentBasicPropertiesPage(boolean isNew) {
		super("wizardPage");
		setTitle(WebConfigPlugin
				.getResourceString("mstrWeb.7453"));
		if (isNew) {
			setDescription(WebConfigPlugin
					.getResourceString("mstrWeb.7455"));
		} else {
			setDescription(WebConfigPlugin
					.getResourceString("mstrWeb.7454"));
		}
		this.isNew = isNew;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// The owning wizard must be a WebComponentWizard, or these casts throw.
		__component = ((WebComponentWizard) getWizard()).getWebComponent();
		webGuiComponentList = ((WebComponentWizard) getWizard())
				.getWebGuiComponentList();
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		// Two columns: a label with its field, or a checkbox spanning both columns.
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2,
				9, -1);
		Label label = new Label(container, SWT.NULL);
		label
				.setText(WebConfigPlugin
						.getResourceString("mstrWeb.4315"));
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);
		componentNameText = new Text(container, SWT.BORDER | SWT.SINGLE
				| SWT.FILL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 200;
		componentNameText.setLayoutData(gd);

		// An empty or null component name shows as an empty field.
		componentNameText
				.setText(StringUtils.isEmpty(__component.getName()) ? "" : __component
						.getName());
		componentNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		isContainer = new Button(container, SWT.CHECK);
		isContainer.setText(WebConfigPlugin
				.getResourceString("mstrWeb.7456"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		isContainer.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(WebConfigPlugin
				.getResourceString("mstrWeb.7457"));
		gd = new GridData();
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);

		beanTypeCombo = new ComboAutoComplete(container, SWT.DROP_DOWN);

		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 194;
		beanTypeCombo.setLayoutData(gd);

		hasFeatures = new Button(container, SWT.CHECK | SWT.WRAP);
		hasFeatures.setText(WebConfigPlugin
				.getResourceString("mstrWeb.7383"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		hasFeatures.setLayoutData(gd);
		// initialize runs after every control exists because it writes to them, and dialogChanged
		// runs after it so the first status reflects the loaded name.
		initialize();
		dialogChanged();
		scrollComposite.setContent(container);
		// The minimum size is the container's natural size, so the scrolled composite shows scroll
		// bars when the page is smaller.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Fills the controls from the component being edited.
	 */
	public void initialize() {
		super.initialize();
		if (isNew == false) {
			// When editing an existing component the name is fixed; only a new component gets an
			// editable name.
			componentNameText.setEditable(false);
		}
		// The stored flag is a string, and any case of "true" checks the box.
		if (__component.getIsContainer().equalsIgnoreCase("true")) {
			isContainer.setSelection(true);
		} else {
			isContainer.setSelection(false);
		}

		PageTreeObject.getWebBeanInfoListArray(
				((WebComponentWizard) getWizard()).getPage()
						.getWebBeanInfoList(), __beanArray);

		// Clears the combo, then adds the page's bean names sorted with the utility comparator.
		beanTypeCombo.removeAll();
		String[] beanNames = new String[__beanArray.size()];
		for (int i = 0; i < __beanArray.size(); i++) {
			beanNames[i] = __beanArray.get(i).getName();
		}
		Arrays.sort(beanNames, new WebConfigUtils.StringComparator(true));
		for (int i = 0; i < beanNames.length; i++) {
			beanTypeCombo.add(beanNames[i]);
		}

		// An empty base bean leaves nothing selected. Otherwise a matching item is selected; if
		// there is none, the name is inserted first and selected: base bean "X" with items ["A",
		// "B"] gives ["X", "A", "B"] with "X" selected.
		if (StringUtils.isNotEmpty(__component.getBaseBean())) {
			String baseBeanName = __component.getBaseBean();
			if (beanTypeCombo.getItemCount() != 0) {
				boolean selected = false;
				for (int i = 0; i < beanTypeCombo.getItemCount(); i++) {
					if (baseBeanName.equals(beanTypeCombo.getItem(i))) {
						beanTypeCombo.select(i);
						selected = true;
						break;
					}
				}
				if (selected == false) {
					beanTypeCombo.add(baseBeanName, 0);
					beanTypeCombo.select(0);
				}
			} else {
				beanTypeCombo.add(baseBeanName, 0);
				beanTypeCombo.select(0);
			}
		}
		beanTypeCombo.setEnabled(true);
		// The checkbox reflects only whether the component has a non-empty feature.
		if (StringUtils.isNotEmpty(__component.getFeature())) {
			hasFeatures.setSelection(true);
		} else {
			hasFeatures.setSelection(false);
		}

	}

	/**
	 * Opens help for this wizard
	 */
	public void performHelp() {
		try {
			// The browser is created on the first help request and reused for later ones.
			if (browser == null) {
				browser = PlatformUI
						.getWorkbench()
						.getBrowserSupport()
						.createBrowser(
								"myBrowser");
			}
			// New components open help topic WCEHelp.3, and existing ones open WCEHelp.4.
			if (isNew) {
				browser
						.openURL(new URL(
								WebConfigPlugin
										.getHelpURL("WCEHelp.3")));
			} else {
				browser
						.openURL(new URL(
								WebConfigPlugin
										.getHelpURL("WCEHelp.4")));
			}

		} catch (PartInitException e) {
			// Failures to open help are only printed.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates the component name and updates the page status.
	 */

	private void dialogChanged() {
		try {
			String componentName = getComponentName();
			// A blank name is shown as information rather than an error.
			if (componentName.trim().length() == 0) {
				updateStatus(WebConfigPlugin
						.getResourceString("mstrWeb.7458"),IMessageProvider.INFORMATION);
				return;
			}
			int dotLoc = componentName.lastIndexOf('.');
			// Any dot rejects the name: "my.comp" gives an error.
			if (dotLoc != -1) {
				updateStatus(WebConfigPlugin
						.getResourceString("mstrWeb.7459"),IMessageProvider.ERROR);
				return;
			}
			// The duplicate check runs only for new components, and only when a component list is
			// available.
			if (isNew && webGuiComponentList != null) {
				if (webGuiComponentList.getWebGuiComponent(componentName) != null) {
					updateStatus(WebConfigPlugin
							.getResourceString("mstrWeb.7460"),IMessageProvider.ERROR);
					return;
				}
			}
			// Every check passed, so a null message is sent.
			updateStatus(null,IMessageProvider.ERROR);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getComponentName() {
		return componentNameText.getText().trim();
	}

	public boolean isFeatureEnabled() {
		return hasFeatures.getSelection();
	}

	/**
	 * Returns the string form the component stores, which initialize reads back
	 * case-insensitively.
	 */
	public String isContainer() {
		if (isContainer.getSelection()) {
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * Returns the combo text as typed or selected, or "" when it is empty.
	 */
	public String getBaseBean() {
		if (beanTypeCombo.getText() != null
				&& !StringUtils.isEmpty(beanTypeCombo
						.getText())) {
			return beanTypeCombo.getText();
		}
		return "";
	}

	/**
	 * The feature checkbox is not written here; callers read it through isFeatureEnabled.
	 */
	public void saveResults() {
		try {
			__component.setName(getComponentName());
			__component.setIsContainer(isContainer());
			__component.setBaseBean(getBaseBean());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
