/*
 * Edits one web page definition taken from a tree node in the main view, showing it across five
 * form pages. Saving asks every page to save its part, the basic page last, then either updates
 * the node in place or, when the name changed, re-registers the page under its new name, swaps the
 * tree node and reopens the editor on it. The page catalog is then written out; any exception
 * restores a clone taken at save start and leaves the editor dirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DefaultPageRefreshDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.WebBeanInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimplePageEditor extends GenericFormEditor {

	/**
	 * Live page edited by the form pages; replaced by the pre-save clone if saving fails.
	 */
	private PageInfo page;
	/**
	 * Copy of the node's page taken at the start of each save, used to detect a rename and to roll
	 * back.
	 */
	private PageInfo currentPage;
	protected boolean dirty = false;
	public static final String IMG_HELP_TOC_OPEN = "toc_open";
	/**
	 * Set only when the input node is an admin page; it picks the admin page manager, node type
	 * and config file throughout saving.
	 */
	private boolean isAdminPage;

	@Override
	protected void addPages() {
		// The input must hold an AdminPageTreeObject or PageTreeObject; anything else fails the
		// cast.
		input = (FormEditorInput) getEditorInput();
		
		if (input.getMstrObject() instanceof AdminPageTreeObject) {
			isAdminPage = true;
			page = ((AdminPageTreeObject) input.getMstrObject()).getPage();
		}
		else
			page = ((PageTreeObject) input.getMstrObject()).getPage();
		
		setPartName(page.getName());
		setTitleToolTip(page.getName());

		setTitleImage(WebConfigPlugin.getDefault().getImage("icon_page"));
		
		// A PartInitException is logged and shown; pages added before the failure stay and later
		// ones are missing.
		try {
			addPage(new BasicPageProperties(this));
			addPage(new PageTemplateProperties(this));
			addPage(new PageBeanProperties(this));
			addPage(new PageAddOnsProperties(this));
			addPage(new PageEventAndJScriptProperties(this));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}
	
	/**
	 * Scans all form pages and returns the last bean-properties page, or null if there is none.
	 */
	public Object getTabbedBeanPage() {
		Object[] formPages = pages.toArray();
		Object tabbedPage = null;
		for (int i = 0; i < formPages.length; i++) {
			Object formPage = formPages[i];
			if (formPage instanceof PageBeanProperties) {
				tabbedPage = formPage;
			}
		}
		return tabbedPage;
	}
	
	public PageAddOnsProperties getAddOnPropertiesPage() {
		Object[] formPages = pages.toArray();
		PageAddOnsProperties addOnPage = null;
		for (int i = 0; i < formPages.length; i++) {
			Object formPage = formPages[i];
			if (formPage instanceof PageAddOnsProperties) {
				addOnPage = (PageAddOnsProperties) formPage;
			}
		}
		return addOnPage;
	}

	
	/**
	 * Brings the bean page to the front before passing it the new bean info.
	 */
	public void updatePageEditorBean(WebBeanInfo wbInfo, TreeObject trObj) {
			PageBeanProperties beanPage = (PageBeanProperties)getTabbedBeanPage();
			// make the bean page active
			setActivePage(beanPage.getId());
			// update editor
			beanPage.updateBeanInfo(wbInfo);
	}
	
	

	/**
	 * Save the contents of all pages.
	 */
	@SuppressWarnings("deprecation")
	public void doSave(IProgressMonitor monitor) {			
		// The clone is taken before any page saves, so it still holds the old name and state.
		if (isAdminPage())
			currentPage = (PageInfo) ((AdminPageTreeObject) input.getMstrObject()).getPage().clone();
		else
			currentPage = (PageInfo) ((PageTreeObject) input.getMstrObject()).getPage().clone();	
		
		Object[] formPages = pages.toArray();
		BasicPageProperties bpage = null;
		try {
			// BasicPageProperties is saved only after every other page; null entries are skipped.
			for (int i = 0; i < formPages.length; i++) {
				Object formPage = formPages[i];
				if (formPage != null) {
					GenericFormPage fPage = (GenericFormPage) formPage;
					if (fPage instanceof BasicPageProperties) {
						bpage = (BasicPageProperties) fPage;
					} else {
						fPage.saveConfigElement();
					}
				}
			}
			bpage.saveConfigElement();
			
			//if name has been changed, we need rename the page node 
			if(!currentPage.getName().equals(page.getName())){
				// Admin and regular pages are kept in separate managers.
				PageManager pm;
				if (isAdminPage())
					pm = WebConfigCatalog.getCatalog().getAdminPageManager();
				else 
					pm = WebConfigCatalog.getCatalog().getPageManager();
				
				// The old key gets the pre-save clone, so the delete marks it and not a page
				// renamed in place.
				pm.addPage(currentPage.getName(), currentPage);
				pm.deletePage(currentPage.getName());
				pm.addPage(this.page.getName(), this.page);
				
				// The open editor for the old node is closed without saving before the replacement
				// node is made.
				TreeObject obj = input.getMstrObject();
				if (MainView.EditorHashMap.containsKey(obj)) {
					IEditorPart editor = MainView.EditorHashMap.get(obj);
					IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
					if (editor != null) {
						page.closeEditor(editor, false);
					}
				}
				
				//add new page node
				TreeObject pageTreeObject;
				
				if (isAdminPage()) {
					// The replacement node gets a fresh catalog key and joins the matching root
					// node.
					pageTreeObject = new AdminPageTreeObject(this.page, WebConfigCatalog.getCatalog().generateKey());
					MainView.getViewContentProvider().getAdminPageObject().addChild(pageTreeObject);
				}
				else {	
					pageTreeObject = new PageTreeObject(this.page, WebConfigCatalog.getCatalog().generateKey());
					MainView.getViewContentProvider().getPageObject().addChild(pageTreeObject);
				}
				
				// The new editor opens before the old node is removed, and the new node is then
				// selected.
				MainView.getView().openEditorForMstrObject(pageTreeObject);
				
				input.getMstrObject().getParent().removeChild(input.getMstrObject());
				
				MainView.getTreeViewer().setSelection(new StructuredSelection(pageTreeObject));
				MainView.refresh();
			}
			else {
				//set page editor title
				setPartName(this.page.getName());
				
				// Without a rename the same node keeps its place and just takes the live page.
				if (isAdminPage())
					((AdminPageTreeObject) input.getMstrObject()).setPage(this.page);
				else
					((PageTreeObject) input.getMstrObject()).setPage(this.page);
				MainView.refresh();	
				MainView.getTreeViewer().setSelection(new StructuredSelection(input.getMstrObject()));
				// Only this branch clears the dirty flag.
				setDirty(false);
			}	
			
			
			// Writes the whole admin or regular page configuration once the in-memory state is
			// updated.
			if (isAdminPage())
				WebConfigCatalog.getCatalog().saveAdminPageConfig();
			else	
				WebConfigCatalog.getCatalog().savePageConfig();
				
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rollback: the clone becomes the live page, the node and title are reset to it, an
			// error dialog is shown and the editor stays dirty.
			this.page = currentPage;
			//set page editor title
			setPartName(this.page.getName());
			if (isAdminPage())
				((AdminPageTreeObject) input.getMstrObject()).setPage(this.page);
			else
				((PageTreeObject) input.getMstrObject()).setPage(this.page);
			MainView.refresh();
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin
					.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4107"));
			setDirty(true);
		}
		
		//if new page is to create, popup dialog  
		if("-1".equals(currentPage.getKey())){
			DefaultPageRefreshDialog dialog = new DefaultPageRefreshDialog(WebConfigPlugin.getShell());
			dialog.open();
		}
	}

	public PageInfo getPageInfo() {
		return page;
	}

	protected void setPageInfo(PageInfo pageInfo) {
		this.page = pageInfo;
	}

	public boolean isAdminPage() {
		return isAdminPage;
	}

	
}
