/*
 * First page of JavaScriptWizard: it collects a script name, an event name, script code and, when
 * the feature checkbox is on, a bean name picked from a combo. The combo is filled from the bean
 * list of the PageInfo held by the wizard, so the wizard must have its page set before this page's
 * controls are created. dialogChanged runs whenever the script name or event name changes and
 * reports the first required field that is still empty. The getters read the widgets directly and
 * so work only after createControl.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.WebBeanInfo;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JavaScriptPropertiesPage extends NewWizardTemplatePage {
	private Text scriptNameText;
	private Text eventNameText;
	private Text scriptCodeText;
	private Label beanSelectionLabel;
	private Button featureCheckBox;
	private ComboAutoComplete comb;
	/**
	 * Passed to PageTreeObject.getWebBeanInfoListArray with the wizard page's bean list, then read
	 * to fill the combo with bean names.
	 */
	private ArrayList<WebBeanInfo> beanArray = new ArrayList<WebBeanInfo>();

	/**
	 * Constructor for JavaScriptPropertiesPage.
	 */
	public JavaScriptPropertiesPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7377"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7378"));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3,
				9, -1);

		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.4285")); 

		// The container has three columns: each caption takes one and its text field spans the
		// other two.
		scriptNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		scriptNameText.setLayoutData(gd);
		scriptNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7380"));

		eventNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		eventNameText.setLayoutData(gd);
		eventNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.WRAP);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7381")); 
		gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7382")); 

		// Script code is not watched by dialogChanged, so it may be left empty without any
		// message.
		scriptCodeText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		scriptCodeText.setLayoutData(gd);

		featureCheckBox = FormGuiToolkit.createCheckBox(container, WebConfigPlugin
				.getResourceString("mstrWeb.7383"), 3, 0); 

		// Show the bean selection only while the feature checkbox is selected
		featureCheckBox.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Hidden controls keep their grid cells because no GridData.exclude is set, so the
				// layout does not shift when they appear. A value typed into the combo stays there
				// while it is hidden.
				if (isFeatureSetIncluded()) {
					beanSelectionLabel.setVisible(true);
					comb.setVisible(true);
				} else {
					beanSelectionLabel.setVisible(false);
					comb.setVisible(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		// Create bean selection section

		beanSelectionLabel = new Label(container, SWT.NULL);
		beanSelectionLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.7384")); 
		// Starts hidden to match the unchecked box that initialize sets.
		beanSelectionLabel.setVisible(false);
		gd = new GridData();
		gd.horizontalSpan = 2;
		beanSelectionLabel.setLayoutData(gd);

		// The label spans two columns and the combo fills the third, completing the row.
		comb = new ComboAutoComplete(container, SWT.SINGLE);
		comb.setVisible(false);

		// Get the beans for the drop down box.
		// The bean info comes from the wizard since it may
		// change based on the page that's being worked upon

		PageTreeObject.getWebBeanInfoListArray(((JavaScriptWizard) getWizard())
				.getPage().getWebBeanInfoList(), beanArray);

		for (int i = 0; i < beanArray.size(); i++) {
			comb.add(beanArray.get(i).getName());
		}

		// Position the combo box for the bean list
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.widthHint = 70;
		comb.setLayoutData(gd);

		initialize();
		dialogChanged();

		// SWT Composite trick :)
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * setSelection does not fire a selection event, so the bean controls are not updated here;
	 * they are already hidden from createControl.
	 */
	public void initialize() {
		super.initialize();

		// default feature set to none
		featureCheckBox.setSelection(false);

	}

	/**
	 * Ensures that both text fields are set.
	 */

	private void dialogChanged() {
		try {
			String scriptName = getScriptName();
			String eventName = getEventName();

			if (scriptName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7385"), IMessageProvider.INFORMATION); 
				return;
			}

			if (eventName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7386"), IMessageProvider.INFORMATION); 
				return;
			}

			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getScriptName() {
		return scriptNameText.getText();
	}

	public String getEventName() {
		return eventNameText.getText();
	}

	public String getScriptCode() {
		return scriptCodeText.getText();
	}

	/**
	 * Returns "" in place of a null combo text, so callers can pass the result straight to
	 * setText.
	 */
	public String getBeanText() {
		if (comb.getText() != null)
			return comb.getText();
		else
			return "";
	}

	public boolean isFeatureSetIncluded() {
		return featureCheckBox.getSelection();
	}

}
