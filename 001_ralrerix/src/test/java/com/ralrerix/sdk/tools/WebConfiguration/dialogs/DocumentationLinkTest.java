/*
 * Opens the main view, points the documentation location preference at a temporary folder and
 * checks the help URL two group nodes derive from it. It then runs the shared documentation action
 * once per node and counts the editors that opens. The preference and the open editors are set
 * back in finally.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import static org.junit.Assert.assertEquals;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The documentation action of a group node opens the documentation location preference (plus the page name for
 * the developer library node) in the workbench's browser; no help bundle is shipped, so a node with a WCEHelp key
 * gets the location itself.
 */
public class DocumentationLinkTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupNodesOpenTheDocumentationLocation() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView(WebConfigUtils.MAIN_VIEW_ID);
		// Asking for the elements builds the tree, so the root and its group nodes exist before
		// they are looked up.
		MainView.getViewContentProvider().getElements(null);
		TreeObject root = MainView.getViewContentProvider().getRootObject();
		IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();
		String location = store.getString("msdzLocation");
		File docs = tmp.newFolder("docs");
		store.setValue("msdzLocation", docs.getPath());
		try
		{
			String base = "file://" + docs.getPath() + File.separator;
			assertEquals(base, WebConfigPlugin.getMSDZLocation());
			GenericTreeObject styles = MainView.getViewContentProvider().getStyleObject();
			assertEquals(base, styles.getHelpURL());
			GenericTreeObject node = (GenericTreeObject) root.getChild(WebConfigPlugin.getResourceString("mstrWeb.3123"));
			assertEquals(base + "DeveloperLibrary.htm", node.getHelpURL());
			// Starting with no editors lets the count below show one editor per run of the action.
			page.closeAllEditors(false);
			for (GenericTreeObject each : new GenericTreeObject[] { styles, node })
			{
				// The action works on the tree's current selection, so each node is selected
				// before it runs.
				MainView.getTreeViewer().setSelection(new StructuredSelection(each));
				TreeObject.msdlDocumentation.run();
			}
			assertEquals(2, page.getEditorReferences().length);
		}
		finally
		{
			store.setValue("msdzLocation", location);
			page.closeAllEditors(false);
		}
	}
}
