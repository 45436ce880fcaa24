/*
 * Wizard page where the user picks, from the configured pages, the target page for a new
 * JavaScript component. initialize fills a read-only combo with page names sorted by key and
 * preselects the page the wizard already holds, locking the combo when one is set. Each selection
 * looks up the page by its name and hands it to the wizard. Next is enabled only while an entry is
 * selected.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewJavaScriptWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;
import com.ralrerix.web.app.PageManager;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page for selecting the target page for placing the JavaScript component
 *
 */
public class NewJavaScriptPageSelectionPage extends NewWizardTemplatePage {

	private Combo cbPage;

	/**
	 * Wizard given at construction; initialize reads the preselected page from it.
	 */
	private NewJavaScriptWizard wizard;

	public NewJavaScriptPageSelectionPage(NewJavaScriptWizard wizard) {
		super("wizardPage");
		this.wizard = wizard;
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.8344"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.8346"));
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrolledComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);

		final Composite container = FormGuiToolkit.createComposite(
				scrolledComposite, 2, 25, SWT.DEFAULT);

		Label label = new Label(container, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 15;
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.8347"));
		label.setLayoutData(gd);

		Label lblPage = new Label(container, SWT.SHADOW_OUT);
		lblPage.setText(WebConfigPlugin.getResourceString("mstrWeb.8345"));
		gd = new GridData();
		gd.horizontalIndent = 15;
		lblPage.setLayoutData(gd);

		cbPage = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
		cbPage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updatePageInfo();
			}
		});

		// Must run after cbPage is created, since initialize fills the combo and selects an entry.
		initialize();
		updateStatus(null, IMessageProvider.INFORMATION);

		scrolledComposite.setContent(container);
		scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrolledComposite);
	}

	/**
	 * The displayed name is the lookup key passed to the page manager. setVisible(true) then
	 * re-runs the page's visibility handling with the new page info.
	 */
	protected void updatePageInfo() {
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		((NewJavaScriptWizard) getWizard())
				.setPageInfo(pm.getPage(cbPage.getText()));
		this.setVisible(true);
	}

	public void initialize() {
		super.initialize();

		ArrayList<PageInfo> pageArrayList = new ArrayList<PageInfo>();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		PageInfoList list = pm.getPageList();
		for (int i = 0; i < list.size(); i++) {
			pageArrayList.add((PageInfo) list.get(i));
		}
		Collections.sort(pageArrayList, new WebConfigUtils.AbstractConfigurationElementByKeyComparator());

		PageInfo _selectPage = wizard.getPageInfo();
		// The match is by identity, so the wizard's PageInfo must be the same object the page
		// manager returns. If nothing matches, the index stays -1, the combo keeps no selection,
		// and Next stays disabled.
		int _selectPageIndex = -1;
		for (int i = 0; i < pageArrayList.size(); i++) {
			cbPage.add(pageArrayList.get(i).getName());
			if (pageArrayList.get(i) == _selectPage) {
				_selectPageIndex = i;
			}
		}

		cbPage.select(_selectPageIndex);
		if (_selectPage != null) {
			// A page preset by the wizard cannot be changed by the user.
			cbPage.setEnabled(false);
		}
	}

	public boolean canFlipToNextPage() {
		return cbPage.getSelectionIndex() >= 0;
	}
}
