package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import static org.junit.Assert.assertEquals;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The documentation action of a group node opens the documentation location preference plus the page name; the
 * page names of the WCEHelp keys are not written, so a node with such a key gets the bare key (which the action
 * does not open: it is no URL).
 */
public class DocumentationLinkTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupNodesLinkToTheDocumentationLocation() throws Exception
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(WebConfigUtils.MAIN_VIEW_ID);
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
			assertEquals("WCEHelp.26", MainView.getViewContentProvider().getStyleObject().getHelpURL());
			GenericTreeObject node = (GenericTreeObject) root.getChild(WebConfigPlugin.getResourceString("mstrWeb.3123"));
			assertEquals(base + "DeveloperLibrary.htm", node.getHelpURL());
		}
		finally
		{
			store.setValue("msdzLocation", location);
		}
	}
}
