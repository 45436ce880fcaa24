/*
 * Summary page of JavaScriptWizard that shows the entered script name, event name, script code,
 * bean and chosen features in a two-column grid of bold captions and value labels. createControl
 * builds the labels empty, and each time the page is shown it copies the values from the
 * properties page and the features page. Showing it also marks every page of the wizard complete.
 * The bean and feature rows are filled only while the properties page's feature checkbox is on,
 * and are cleared otherwise. The fonts created here are disposed together with the scrolled
 * composite.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class JavaScriptResultsPage extends NewWizardTemplatePage {
	private Label scriptName;
	private Label eventName;
	private Label scriptCode;
	private Label scriptBean;
	private Label scriptFeatures;
	private static final String PAGE_FONT = "arial";
	private Composite composite;
	private ScrolledComposite scrollComposite;

	/**
	 * Constructor for JavaScriptResultsPage.
	 */
	public JavaScriptResultsPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7387")); 
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7388")); 
	}

	/**
	 * When shown, marks all wizard pages complete and fills in the summary.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			JavaScriptWizard wizard = (JavaScriptWizard) getWizard();

			// Each page is cast to NewWizardTemplatePage, so every page of this wizard must be of
			// that type.
			for (int i = 0; i < wizard.getPageCount(); i++) {
				((NewWizardTemplatePage) wizard.getPages()[i]).setPageComplete(true);
			}

			// When the results page becomes visible, gather the info and
			// populate the data
			updatePageData();
		}
		super.setVisible(visible, true);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true,
				true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9,
				-1);
		
		// come up with results data
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;

		// SWT fonts are operating-system resources that garbage collection does not free, hence
		// the dispose listener on the page's top control.
		final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		scrollComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
			}
		});
		label.setFont(headerFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); 
		label.setLayoutData(gd);

		Label title = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7389"), 2, 1, 20);

		title.setFont(boldFont);

		Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7390"), 1, 1, 20);

		scriptName = FormGuiToolkit.createLabel(composite, "", 1, 1,
				0, GridData.FILL_HORIZONTAL);
		name.setFont(boldFont);

		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7333"), 1, 1, 20); 
		name.setFont(boldFont);

		eventName = FormGuiToolkit.createLabel(composite, "", 1, 1,
				0, GridData.FILL_HORIZONTAL);

		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.4307"), 1, 1, 20); 
		name.setFont(boldFont);

		scriptCode = FormGuiToolkit.createLabel(composite, "", 1, 1,
				0, GridData.FILL_HORIZONTAL);

		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7391"), 1, 1, 20); 
		name.setFont(boldFont);

		scriptBean = FormGuiToolkit.createLabel(composite, "", 1, 1,
				0, GridData.FILL_HORIZONTAL);

		name = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.6392"), 1, 1, 20); 
		name.setFont(boldFont);

		scriptFeatures = FormGuiToolkit.createLabel(composite, "", 1, 1,
				0, GridData.FILL_HORIZONTAL);

		// A null message also marks this page complete from the start.
		initialize();
		updateStatus(null);

		// SWT Composite trick to add scroll bars to composite :)
		scrollComposite.setContent(composite);
		// The minimum size is set in updatePageData instead, once the labels hold real text.
		setControl(scrollComposite);
	}

	private void updatePageData() {
		JavaScriptPropertiesPage basicPage = ((JavaScriptWizard) getWizard())
				.getBasicPage();

		JavaScriptFeaturesPage featuresPage = ((JavaScriptWizard) getWizard())
				.getFeaturesPage();

		scriptName.setText(basicPage.getScriptName());
		eventName.setText(basicPage.getEventName());
		scriptCode.setText(basicPage.getScriptCode());

		if (basicPage.isFeatureSetIncluded()) {
			scriptBean.setText(basicPage.getBeanText());

			ArrayList<String> featureList = featuresPage.getFeatureList();

			// Each feature goes on its own bracketed line, so ["A", "B"] becomes " [ A ] \n [ B ]
			// \n".
			String result = "";
			for (int i = 0; i < featureList.size(); i++) {
				result = result.concat(" [ " + featureList.get(i) + " ] \n");
			}

			scriptFeatures.setText(result);
		} else {
			scriptBean.setText("");
			scriptFeatures.setText("");
		}

		// Re-layout and a new minimum size are needed because the label texts changed length;
		// without them the scroll area would keep the size of the empty labels.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * A null message marks the page complete, and any message marks it incomplete.
	 */
	public void updateStatus(String message) {
		setMessage(message);
		setPageComplete(message == null);
	}
}
