/*
 * Opens a style as a three-page form editor and saves it. addPages takes the style from the editor
 * input's tree object, titles the editor with the style name and adds the basic properties,
 * scrolled properties and layouts pages. doSave first asks the layouts page for a valid parameter
 * set. It then has the pages write their values, saves the style catalog and refreshes the main
 * view. Failures show an error dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.web.transform.Style;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleStyleEditor extends GenericFormEditor
{
	private Style style;

	protected boolean dirty = false;

	public static final String IMG_HELP_TOC_OPEN = "toc_open";

	protected void addPages()
	{
		this.input = (StyleFormEditorInput) getEditorInput();
		style = ((StyleTreeObject) input.getMstrObject()).getStyle();
		setPartName(style.getName());
		setTitleToolTip(style.getName());
		setTitleImage(WebConfigPlugin.getDefault().getImage("icon_style"));
		try
		{
			addPage(new BasicStyleProperties(this));
			addPage(new ScrolledPropertiesPage(this));
			addPage(new LayoutsPage(this));
		}
		catch (PartInitException e)
		{
			// A page that fails to initialise is logged and shown; pages added before it remain.
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

	/**
	 * Scans every page and returns the last LayoutsPage found, or null when none was added; the
	 * two getters below work the same way for their page types.
	 */
	public Object getLayoutsPage()
	{
		Object[] formPages = pages.toArray();
		Object layoutsPage = null;
		for (int i = 0; i < formPages.length; i++)
		{
			Object formPage = formPages[i];
			if (formPage instanceof LayoutsPage)
			{
				layoutsPage = formPage;
			}
		}
		return layoutsPage;
	}

	public Object getBasicPropertiesPage()
	{
		Object[] formPages = pages.toArray();
		Object basicPage = null;
		for (int i = 0; i < formPages.length; i++)
		{
			Object formPage = formPages[i];
			if (formPage instanceof BasicStyleProperties)
			{
				basicPage = formPage;
			}
		}
		return basicPage;
	}

	public Object getScrolledPropertiesPage()
	{
		Object[] formPages = pages.toArray();
		Object scrolledPage = null;
		for (int i = 0; i < formPages.length; i++)
		{
			Object formPage = formPages[i];
			if (formPage instanceof ScrolledPropertiesPage)
			{
				scrolledPage = formPage;
			}
		}
		return scrolledPage;
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		Object[] formPages = pages.toArray();
		try
		{
			// Page 3 is the Layout page
			// Go to Layout page, check whether there's at least one valid parameter set
			if(!((LayoutsPage)this.getLayoutsPage()).hasValidParameters())
			{
				// Without a valid parameter set, nothing is saved and the dirty state stays as it
				// was.
				return;
			}
			
			// The final entry of pages is left out of this loop.
			for (int i = 0; i < formPages.length - 1; i++)
			{
				Object formPage = formPages[i];
				GenericFormPage fPage = (GenericFormPage) formPage;
				fPage.saveConfigElement();
			}
			// change some display information
			setTitleToolTip(style.getName());
			setPartName(style.getName());
			// This is reached only after every page has saved without throwing, so a page failure
			// leaves the catalog unsaved.
			WebConfigCatalog.getCatalog().saveStyleCatalog();

			MainView.refresh();
			setDirty(false);
		}
		catch (IllegalArgumentException iae)
		{
			// An IllegalArgumentException from a page or from the catalog save shows its own
			// message and leaves the dirty flag unchanged.
			MstrMessageDialog
					.openError(WebConfigPlugin.getDefault()
							.getWorkbench().getDisplay().getActiveShell(),
							WebConfigPlugin.getResourceString("mstrWeb.4351"), iae.getMessage());
			return;
		}
		catch (Exception ex)
		{	
			// Any other failure puts the editor's style back onto the tree object, refreshes the
			// view and keeps the editor dirty so the save can be tried again.
			setPartName(style.getName());
			((StyleTreeObject) input.getMstrObject()).setStyle(style);
			MainView.refresh();
			MstrMessageDialog
					.openError(WebConfigPlugin.getDefault()
							.getWorkbench().getDisplay().getActiveShell(),
							WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin.getResourceString("mstrWeb.4107"));
			 setDirty(true);
			ex.printStackTrace();
		}
	}
}
