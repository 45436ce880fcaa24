/*
 * Form page that edits the templates of one page, working on a clone of the page's
 * TemplateInfoList. The cloned list is copied back only in saveConfigElement. createFormContent
 * builds a wrapping description and a section whose Add and Delete buttons open NewTemplateDialog.
 * These buttons change the working list and add or dispose tab items; getTab maps each template's
 * status to a TemplateTab subclass. Saving needs the form and tabs to exist: each tab first writes
 * its widgets into its TemplateInfo, then a clone of the list is stored on the page.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewTemplateDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class PageTemplateProperties extends GenericFormPage {
	
	private Text pageName;
	private Text pageDescription;
	private PageInfo page;
	private FormEditorInput input; 
	private SimplePageEditor editor;
	private TabFolder tabFolder;
	private FormToolkit toolkit;
	private int status;
	/**
	 * Filled by createTabs when the section is built and appended to by Add; it stays null until
	 * then, which saveConfigElement checks.
	 */
	ArrayList<TemplateTab> tabs;
	private TemplateInfoList templateInfoList;
	
	
	public PageTemplateProperties(FormEditor editor) {
		super(editor, "template", WebConfigPlugin.getResourceString("mstrWeb.4308"));
		this.editor = (SimplePageEditor) editor; 
		input = (FormEditorInput) getEditor().getEditorInput();
		// Admin and regular pages come from different tree object types, so the cast follows
		// isAdminPage.
		if (this.editor.isAdminPage()) {
			page = ((AdminPageTreeObject) input.getMstrObject()).getPage();
		}
		else {
			page = ((PageTreeObject) input.getMstrObject()).getPage();
		}
		// Every edit on this page works on this clone, so cancelling leaves the page's own list
		// untouched.
		templateInfoList = (TemplateInfoList) page.getTemplateInfoList().clone();
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4308"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		
		Composite comp = form.getBody();
		
		Label pageDescLabel = toolkit.createLabel(comp, WebConfigPlugin.getResourceString("mstrWeb.4309"), SWT.WRAP);
		
		final GridData data = new GridData();
		// The starting width is capped at 200 pixels, so a label that measures 350 starts at 200
		// and wraps.
		data.widthHint = Math.min(pageDescLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 200);
		data.horizontalSpan = 1;
		data.verticalSpan = 2;
		
		pageDescLabel.setLayoutData(data);
		
		// Keep the description label wrapped to the body width
		comp.addListener(SWT.Resize, new Listener() {
			// On resize the label width becomes the client width minus both margins, so 600 wide
			// with marginWidth 5 gives 590, followed by a relayout.
			public void handleEvent(Event e) {
				final Rectangle rect = comp.getClientArea();
				data.widthHint = rect.width - 2*layout.marginWidth;
				comp.layout(true);
			}
		});

		createTabSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4310"));
	}
	
	private void createTabSection(final ScrolledForm form, FormToolkit tlkit, String title) {
		
		int style = ExpandableComposite.TWISTIE | 
				    ExpandableComposite.TITLE_BAR;
		
		Section section = tlkit.createSection(form.getBody(), style);
		section.setActiveToggleColor(tlkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(tlkit.getColors().getColor(IFormColors.SEPARATOR));
		
		Composite client = tlkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		// Two columns put Add and Delete side by side; the tab folder spans both on the row below.
		layout.numColumns = 2;
		layout.verticalSpacing = 10;
		layout.marginHeight = 5;
		client.setLayout(layout);
		
		Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4341"), 1, 1, 0, 90);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				NewTemplateDialog newTemplateDialog = new NewTemplateDialog(
						WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
						templateInfoList, false);
				try {
					// The last constructor argument is false here for adding and true in the
					// Delete handler.
					int value = newTemplateDialog.open();
					if(value==IDialogConstants.OK_ID) {
						
						int _result = newTemplateDialog.getResult();
						// A result of -1 means nothing was chosen, so the list, tabs and dirty
						// flag stay unchanged.
						if (_result == -1)
							return;
						
						Integer templateKey = new Integer(_result);
						// restore runs before get, so a template removed earlier comes back with
						// its old settings. Only when get still returns null is a new TemplateInfo
						// built, with status set to the result, showWait false, and a file name
						// from getFileNameForTemplate.
						templateInfoList.restore(templateKey); // Restores the template if it was previously removed
						
						TemplateInfo templateInfo = (TemplateInfo) templateInfoList.get(templateKey);	
						if (templateInfo == null)
						{
							templateInfo = new TemplateInfo();
							templateInfo.setStatus(_result);
							templateInfo.setShowWait(false);
							templateInfo.setFileName(getFileNameForTemplate(_result));								
							templateInfoList.put(templateKey, templateInfo);
						}

						// The tab class is chosen by the same status mapping used when the page is
						// first built.
						TemplateTab tab = getTab(_result, templateInfo);
					
						tabs.add(tab);
						
						// Adds an additional tab to the tab folder every time new template is added
						TabItem item = new TabItem(tabFolder, SWT.NONE);
						// The tab gets its own TabItem at the end of the folder, holding the tab
						// as data so Delete can find it by status.
						item.setText(tab.getTabText());
						item.setControl(tab.createTabFolderPage(tabFolder));
						item.setData(tab);

						setActive(true);
						editor.setDirty(true);
					}
				}
				catch (Exception ex) {
					// Failures are printed and not rethrown, so the page stays open.
					ex.printStackTrace();
				}
			}
		});
	
		Button delete = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 90);
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				NewTemplateDialog newTemplateDialog = new NewTemplateDialog(
						WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
						templateInfoList, true);
				try {
					int value = newTemplateDialog.open();
					if(value==IDialogConstants.OK_ID) {
					
						int _result = newTemplateDialog.getResult();
						if (_result == -1)
							return;
						
						// The template is deleted from the working list by its status key.
						templateInfoList.delete(new Integer(_result));
											
						// Only the first tab item whose tab status matches is disposed, and the
						// first tab is then selected; if none matches, no tab changes.
						for (int i=0; i<tabFolder.getItemCount(); i++) {
							TabItem item = tabFolder.getItem(i);
							if (((TemplateTab) item.getData()).getStatus() == _result) {
								item.dispose();
								tabFolder.setSelection(0);
								break;
							}
						}
						
						setActive(true);
						editor.setDirty(true);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		// Created after the two buttons so the grid layout puts the folder on the next row.
		tabFolder = new TabFolder(client, SWT.WRAP);
		
		// Builds one tab per template in the working list, in list order.
		tabs = createTabs();
		for (int i=0; i<tabs.size(); i++) {
			TemplateTab tab = tabs.get(i);
			TabItem item = new TabItem(tabFolder, SWT.NONE);
			item.setText(tab.getTabText());
			item.setControl(tab.createTabFolderPage(tabFolder));
			item.setData(tab);
		}
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.widthHint = 300;
		tabFolder.setLayoutData(gd);
		
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Reflow lets the scrolled form resize when the section expands or collapses.
				form.reflow(false);
			}
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		section.setLayoutData(gd);
	}

	ArrayList<TemplateTab> createTabs() {
		ArrayList<TemplateTab> tabList = new ArrayList<TemplateTab>();
		TemplateInfoList tInfoList = templateInfoList;
		for (int i = 0; i < tInfoList.size(); i++) {
			TemplateInfo tInfo = (TemplateInfo) tInfoList.get(i);
			// Stores each template's status in the field, so afterwards it holds the status of the
			// last template.
			status = tInfo.getStatus();
			tabList.add(getTab(status, tInfo));
		}
		return tabList;
	}
	
	private TemplateTab getTab(int status, TemplateInfo tInfo) {
		
		// Status 1 to 6 map to NotInitialized, Processing, Finished, Error, Cancelled and Waiting
		// tabs; any other value gets a DefaultTab.
		if (status == 5) {
			return new CancelledTab(tInfo, this, toolkit);
		}
		else
		if (status == 4) {
			return new ErrorTab(tInfo, this, toolkit);
		}
		else
		if (status == 1) {
			return new NotInitializedTab(tInfo, this, toolkit);
		}
		else
		if (status == 2) {
			return new ProcessingTab(tInfo, this, toolkit);
		}
		else
		if (status == 3) {
			return new FinishedTab(tInfo, this, toolkit);
		}
		else
		if (status == 6) {
			return new WaitingTab(tInfo, this, toolkit);
		}
		return new DefaultTab(tInfo, this, toolkit);
	}
	
	protected String getPageName() {
		return pageName.getText();
	}
	
	protected String getPageDesc() {
		return pageDescription.getText();
	}
	
	SimplePageEditor getPageEditor() {
		return this.editor;
	}
	
	public PageInfo getPageInfo() {
		return page;
	}
	
	public TemplateInfoList getTemplateInfoList() {
		return templateInfoList;
	}
	
	public void setEditorDirty(boolean dirty) {
		editor.setDirty(dirty);
	}
	
	@Override
	public void saveConfigElement() {
		
		// Without a managed form no widgets exist, so there is nothing to save.
		if (getManagedForm() == null) { // The form was never created
			return;
		}
		try {
			if (tabs == null) { // Tabs have not been created yet
				return;
			}
			for (int j=0; j<tabs.size(); j++) {
				TemplateTab tab = tabs.get(j);
				// Each tab copies its widget values into its TemplateInfo first, so the clone
				// below carries the current edits.
				tab.updateCurrentTemplateInfo();
			}
			// A clone is stored rather than the working list itself.
			page.setTemplateInfoList((TemplateInfoList) getTemplateInfoList().clone());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Wrapping in a RuntimeException makes the save fail for the caller after the trace is
			// printed.
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public String getHandle() {
		return null;
	}
	
	@Override
	public void updateElementGUI(String value) {
		
	}
	
	private String getFileNameForTemplate(int status) {
		
		// Statuses 1 to 6 take the file name of the template with the same status in the working
		// list; any other status keeps this default.
		String fileName = "/jsp/mstrWeb.jsp";
		switch (status) {
			case 1 :			
				fileName = templateInfoList.getTemplateInfo(1).getFileName();
				break;
			case 2 :
				fileName = templateInfoList.getTemplateInfo(2).getFileName();
				break;
			case 3 :
				fileName = templateInfoList.getTemplateInfo(3).getFileName();
				break;
			case 4 :
				fileName = templateInfoList.getTemplateInfo(4).getFileName();
				break;
			case 5 :
				fileName = templateInfoList.getTemplateInfo(5).getFileName();
				break;
			case 6 :
				fileName = templateInfoList.getTemplateInfo(6).getFileName();
				break;
			default :
				break;
		}
		return fileName;
	}

	public boolean isAdminPage() {
		return editor.isAdminPage();
	}
	
}
