/*
 * Edits, for a page, which file fills each of ten layout sections under each page status chosen
 * earlier in the wizard. setVisible must run first: it fetches the shared PageInfo from
 * NewPageWizard, fills the status combo from the shortcuts page's checked boxes and, when dirty,
 * reloads every section button from the page's templates. Each WebConfigButton keeps a
 * status-to-file list, and saveResults writes those lists back into the page's TemplateInfoList.
 * getTemplateName and getTemplateStatus convert between numeric statuses and the same localized
 * labels that the shortcuts page shows.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigButton;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.SectionInfo;
import com.ralrerix.web.app.SectionInfoList;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewPageInfoSectionsPage extends NewWizardTemplatePage {

	private Combo statusCombo;
	/**
	 * Equals the length of both sections and buttons; the loops over buttons rely on that.
	 */
	private static int SECTIONS_COUNT = 10;
	private WebConfigButton[] buttons = new WebConfigButton[SECTIONS_COUNT];
	/**
	 * Logical section order; buttons 4 to 7 take these names in a different order so that the grid
	 * places them correctly, as set up in createControl.
	 */
	private static String[] sections = {"links", "header", "path", "dockTop", "error", "dockLeft", "content", "dockRight", "dockBottom", "footer"};
	/**
	 * Null until setVisible(true) runs; updateButtons, saveResults and getFinalTemplateInfoList
	 * dereference it.
	 */
	private PageInfo page = null;
	private IWebBrowser browser;

	public NewPageInfoSectionsPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7162"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7163"));
	}

//	 Popping up appropriate help
	public void performHelp() {
		// The browser is created on first use and reused afterwards; which help page opens depends
		// on whether the start page reports a new page rather than an edit.
		try {
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			if (((NewPageWizard) getWizard()).getStartPage().isNewPage())
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.5")));
			else 
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.6")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	
	}

	public void createControl(Composite parent) {
		// A three-column container inside a scrolled composite; setMinSize at the end makes
		// scrollbars appear once the wizard is smaller than the content.
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, SWT.DEFAULT);
		
		GridData gd = new GridData();
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7172") + ":", 1, 1, 0);
		statusCombo = new Combo(container, SWT.DROP_DOWN);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		statusCombo.setLayoutData(gd);
		statusCombo.addModifyListener(new ElementComboModifyListener());
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7173") + ":", 3, 1, 0);

		Group pathGroup = new Group(container, SWT.NONE);
		initLayoutAndData(pathGroup, 3);
		// SWT colors hold system resources, so this one is disposed together with the group that
		// uses it.
		final Color pathColor = new Color(null, 105, 105, 105);
		pathGroup.setBackground(pathColor);
		pathGroup.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				pathColor.dispose();
			}
		});
		pathGroup.redraw();
		pathGroup.update();
		// Each button gets its own list, because getStatusList builds a new HashList with every
		// label mapped to "" on each call.
		for (int i = 0; i < SECTIONS_COUNT; i++) {
			buttons[i] = new WebConfigButton(pathGroup, SWT.FLAT, this);
			buttons[i].setStatusList(getSectionList());
		}
		buttons[0].setText(sections[0]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[0].setLayoutData(gd);
		
		buttons[1].setText(sections[1]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[1].setLayoutData(gd);
		
		buttons[2].setText(sections[2]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[2].setLayoutData(gd);
		
		buttons[3].setText(sections[3]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[3].setLayoutData(gd);
		
		// GridLayout places children in creation order, so this row is dockLeft, error, dockRight;
		// dockLeft and dockRight span two rows.
		buttons[4].setText(sections[5]);
		gd = new GridData();
		gd.widthHint = 60;
		gd.heightHint = 60;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		buttons[4].setLayoutData(gd);
		
		buttons[5].setText(sections[4]);
		gd = new GridData();
		gd.widthHint = 280;
		gd.heightHint = 20;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 1;
		buttons[5].setLayoutData(gd);
		
		// content, created next, lands in the middle column of the following row, since the two
		// side cells are still taken; error at 20 plus content at 40 gives the 60 pixels that each
		// side dock covers.
		buttons[6].setText(sections[7]);
		gd = new GridData();
		gd.widthHint = 60;
		gd.heightHint = 60;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		buttons[6].setLayoutData(gd);
		
		buttons[7].setText(sections[6]);
		gd = new GridData();
		gd.widthHint = 280;
		gd.heightHint = 40;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 1;
		buttons[7].setLayoutData(gd);
		
		buttons[8].setText(sections[8]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[8].setLayoutData(gd);
		
		buttons[9].setText(sections[9]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = 15;
		buttons[9].setLayoutData(gd);

		initialize();
		dialogChanged();
		scrollComposite.setContent(container);
	    scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Re-reads the page every time, since an earlier wizard page may have replaced it, and
	 * rebuilds the combo so it shows only the statuses currently checked.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			page = ((NewPageWizard) getWizard()).getPage();
				if (isDirty()) {
				updateButtons();
				setDirty(false);
			}
			
			statusCombo.removeAll();
			ArrayList<String> list = ((NewPageWizard) getWizard()).getStatusPage().getSelectedStatusList();
			for (int i = 0; i < list.size(); i++) {
				statusCombo.add(list.get(i));
			}
			statusCombo.select(0);
			// The page starts incomplete each time it is shown.
			setPageComplete(false);	
		}
		super.setVisible(visible);
	}

	public void initialize() {
		super.initialize();
		// SWT ignores an out-of-range index, so this has no effect during createControl, when the
		// combo is still empty.
		statusCombo.select(0);
	}

	private void dialogChanged() {
		try {
			updateStatus(null, IMessageProvider.INFORMATION);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getCurrentStatus() {
		return (statusCombo.getText());
	}

	private void initLayoutAndData (final Group aGroup, final int numColumns) {
		GridLayout gl = new GridLayout(numColumns, false);
		aGroup.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		aGroup.setLayoutData(gd);
	}

	public PageInfo getPage() {
		return page;
	}
	
	/**
	 * Resets every button to all statuses with empty file names, then copies in each section file
	 * from the page; a section whose name matches no button text is ignored.
	 */
	private void updateButtons() {

		for (int i = 0; i < SECTIONS_COUNT; i++) {
			buttons[i].setStatusList(getSectionList());
		}
		
		TemplateInfoList templateInfoList = page.getTemplateInfoList();
		for (int i = 0; i < templateInfoList.size(); i++) {
			TemplateInfo templateInfo = (TemplateInfo) templateInfoList.get(i);  
			SectionInfoList sectionInfoList = templateInfo.getSectionInfoList();
			for (int j = 0; j < sectionInfoList.size(); j++) {
				SectionInfo sectionInfo = (SectionInfo) sectionInfoList.get(j);
				setButtonTextWithTitle(sectionInfo.getName(), getTemplateName(templateInfo.getStatus()), sectionInfo.getFileName());
			}
		}
	}
	
	private void setButtonTextWithTitle(String section, String template, String file) {
		WebConfigButton button = null;
		for (int i = 0; i < SECTIONS_COUNT; i++) {
			// The match ignores case, so a stored section named "Footer" still finds the footer
			// button.
			if (buttons[i].getButtonText().equalsIgnoreCase(section)) {
				button = buttons[i];
				break;
			}
		}
		if (button != null) {
			button.setListValue(template.trim(), file.trim());
		}
	}
	
	public HashList<String, String> getSectionList() {
		return ((NewPageWizard) getWizard()).getStatusPage().getStatusList();
	}
	
	/**
	 * Maps a status number to its label, and unknown numbers to ""; for example, status 4 gives
	 * the label for "mstrWeb.96", and getTemplateStatus turns that label back into 4.
	 */
	private String getTemplateName(int status) {
		String result = "";
		if (status == 0) { result = WebConfigPlugin.getResourceString("mstrWeb.959"); }
		if (status == 5) { result = WebConfigPlugin.getResourceString("mstrWeb.4272"); }
		if (status == 4) { result = WebConfigPlugin.getResourceString("mstrWeb.96"); }
		if (status == 1) { result = WebConfigPlugin.getResourceString("mstrWeb.4275"); }
		if (status == 3) { result = WebConfigPlugin.getResourceString("mstrWeb.4273"); }
		if (status == 6) { result = WebConfigPlugin.getResourceString("mstrWeb.4284"); }
		if (status == 2) { result = WebConfigPlugin.getResourceString("mstrWeb.4311"); }
		return result;
	}
	
	private int getTemplateStatus(String status) {
		// Stays -1 when the text matches none of the seven labels.
		int result = -1;
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.959").trim())) { result = 0; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4272").trim())) { result = 5; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.96").trim())) { result = 4; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4275").trim())) { result = 1; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4273").trim())) { result = 3; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4284").trim())) { result = 6; }
		if (status.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4311").trim())) { result = 2; }
		return result;
	}
	
	public TemplateInfoList getFinalTemplateInfoList() {
		return page.getTemplateInfoList();
	}
	
	/**
	 * A combo edit makes every button refresh its text; each button was given this page when it
	 * was created.
	 */
	public class ElementComboModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			for (int i = 0; i < SECTIONS_COUNT; i++) {
				buttons[i].updateButtonText();
			}
		}
	}

	/**
	 * Syncs the page's templates with the combo in three passes: drop templates whose label is not
	 * in the combo, add any missing ones, then write the section files. For example, with
	 * templates 0 and 4 stored and combo items for 0 and 1, template 4 is removed, 1 is added,
	 * then both get their files.
	 */
	public void saveResults() {
		boolean exists = false;
		String[] templates = statusCombo.getItems();
		// Iterating over a copy keeps the indices stable while entries are removed from the live
		// list by status key.
		TemplateInfoList templateList = (TemplateInfoList)page.getTemplateInfoList().clone();
		for (int i = 0; i < templateList.size(); i ++) {
			String name = getTemplateName(((TemplateInfo)templateList.get(i)).getStatus());
			int status = ((TemplateInfo)templateList.get(i)).getStatus();
			for (int j = 0; j < templates.length; j++) {
				if (name.trim().equalsIgnoreCase(templates[j].trim())) {
					exists = true;
					break;
				}
			}
			if (! exists) {
				page.getTemplateInfoList().remove(new Integer(status));
			}
			// Reset so that each template is checked on its own.
			exists = false;
		}
		
		// Cloned again so that this pass sees the list after the removals.
		templateList = (TemplateInfoList)page.getTemplateInfoList().clone();
		for (int i = 0; i < templates.length; i++) {
			int status = getTemplateStatus(templates[i].trim());
			try  {
				// Adds the template when the lookup either returns null or throws.
				if (templateList.get(new Integer(status)) == null) {
					addNewTemplate(status);
				}
			} catch (Exception ex) {
				// NOSONAR
				addNewTemplate(status);
			}
		}
		
		for (int i = 0; i < templates.length; i++) {
			updateTemplateSections(templates[i].trim());
		}
	}

	private void addNewTemplate(int status) {
		TemplateInfo templateInfo = new TemplateInfo();
		templateInfo.setStatus(status);
		templateInfo.setShowWait(false);
		page.getTemplateInfoList().put(new Integer(status), templateInfo);
	}
	
	/**
	 * Only buttons with a non-empty file for this status are written; an empty value leaves any
	 * existing section as it is rather than removing it.
	 */
	private void updateTemplateSections(String name) {
		String fileName = "";
		SectionInfo sectionInfo;
		boolean isNew = false;
		int status = getTemplateStatus(name);
		TemplateInfo templateInfo = (TemplateInfo)page.getTemplateInfoList().get(new Integer(status));
		if (templateInfo != null) {
			for (int i = 0; i < SECTIONS_COUNT; i++) {
				fileName = buttons[i].getListValue(name.trim()).toString().trim();
				if (! fileName.equalsIgnoreCase("")) {
					sectionInfo = templateInfo.getSectionInfoList().getSectionInfo(buttons[i].getButtonText().trim());
					// A section not yet present is created, named after the button and stored
					// under that trimmed name; after this, isNew is false again for the next
					// button.
					if (sectionInfo == null) {
						sectionInfo = new SectionInfo();
						isNew = true;
					}
					if (isNew) {
						sectionInfo.setName(buttons[i].getButtonText().trim());
						templateInfo.getSectionInfoList().put(sectionInfo.getName().trim(), sectionInfo);
						isNew = false;
					}
					sectionInfo.setFileName(fileName);
				}
			}
		}
	}
}
