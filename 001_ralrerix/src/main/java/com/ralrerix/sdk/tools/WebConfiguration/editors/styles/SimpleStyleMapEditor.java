/*
 * Edits a style map on a single properties page. On save, each page writes its values. If the
 * style name of styleMap now differs from that of the tree object's map, the tree node is
 * replaced: the open editor is closed without saving, and a new node with a fresh catalog key is
 * added under the style maps node and opened. The old node is then removed and the new one
 * selected. The style catalog is saved last and the editor marked clean.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleMapTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.transform.StyleMapImpl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleStyleMapEditor extends GenericFormEditor
{
	private static final String IMG_HELP_TOC_OPEN = "toc_open";

	/**
	 * Starts as the tree object's map; setStyleMap can swap in another instance, which doSave then
	 * compares against the tree object's map.
	 */
	private StyleMapImpl styleMap;

	protected void addPages()
	{
		this.input = (FormEditorInput) getEditorInput();
		styleMap = ((StyleMapTreeObject) this.input.getMstrObject())
				.getStyleMap();
		setPartName(((StyleMapTreeObject) this.input.getMstrObject()).getName());
		setTitleToolTip(((StyleMapTreeObject) this.input.getMstrObject())
				.getName());
		setTitleImage(WebConfigPlugin.getDefault().getImage(
				IMG_HELP_TOC_OPEN));
		try
		{
			addPage(new StyleMapProperties(this));
		}
		catch (PartInitException e)
		{
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

	public StyleMapImpl getStyleMap()
	{
		return styleMap;
	}

	public void setStyleMap(StyleMapImpl styleMap)
	{
		this.styleMap = styleMap;
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		Object[] formPages = pages.toArray();
		for (int i = 0; i < formPages.length; i++)
		{
			GenericFormPage formPage = (GenericFormPage) formPages[i];
			if (formPage != null)
			{
				formPage.saveConfigElement();
			}
		}
		StyleMapImpl currentStyleMap = ((StyleMapTreeObject) this.input
				.getMstrObject()).getStyleMap();

		// For example, a tree map named "A" and an edited map named "B" trigger the node swap;
		// equal names go straight to the catalog save.
		if (!currentStyleMap.getStyleName().equals(styleMap.getStyleName()))
		{
			TreeObject obj = this.input.getMstrObject();
			if (MainView.EditorHashMap.containsKey(obj))
			{
				IEditorPart editor = MainView.EditorHashMap
						.get(obj);

				IWorkbenchPage page = MainView.getView().getSite()
						.getWorkbenchWindow().getActivePage();

				if (editor != null)
				{
					// false closes the editor without a save prompt.
					page.closeEditor(editor, false);
				}
				
			}

			obj = new StyleMapTreeObject(styleMap, WebConfigCatalog.getCatalog().generateKey());
			MainView.getViewContentProvider().getStyleMapsObject().addChild(obj);
			MainView.getView().openEditorForMstrObject(obj);
			// The old node is removed only after the new one has been added and opened.
			this.input.getMstrObject().getParent().removeChild(this.input.getMstrObject());

			MainView.getTreeViewer().setSelection(new StructuredSelection(obj));
			MainView.refresh();

		}

		WebConfigCatalog.getCatalog().saveStyleCatalog();
		setDirty(false);
	}
}
