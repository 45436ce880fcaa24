package com.ralrerix.sdk.tools.WebConfiguration.editors.webBrowser;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.actions.LaunchWebBrowserCheatSheetAction;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.stubs.server.WebServerStandIn;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launch browser action opens the sample application, served by the web server
 * stand-in, in WebBrowserEditor; the helper plug-in is deployed from the editor and clicks on the
 * helper's buttons in the page hide a section, delete a block menu item and set a style sheet
 * property, which land in the customization's files. A page of another origin gets no
 * theJavaFunction.
 */
public class WebBrowserEditorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	private WebServerStandIn server;

	private int port;

	private Browser browser;

	@Before
	public void openBrowser() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
		server = new WebServerStandIn(root, 0);
		port = server.start();
		store.setValue("browserURL", "http://localhost:" + port + "/Web_Mstr/servlet/mstrWeb");
		new LaunchWebBrowserCheatSheetAction().run();
		WebBrowserEditor editor = (WebBrowserEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		browser = field(editor, "browser");
		// deploy the helper plug-in and load the page again with it
		answerOk(null);
		((Button) field(editor, "deployPluginBtn")).notifyListeners(SWT.Selection, new Event());
		browser.refresh();
	}

	@After
	public void closeBrowser() throws Exception
	{
		SampleWebApplication.close();
		server.stop();
		store.setToDefault("browserURL");
	}

	@Test
	public void pageClicksEditTheApplication() throws Exception
	{
		assertTrue(new File(root, "plugins/WebCustomizationEditor-WebPlugin/javascript/WebCustomizationHelper.js").isFile());
		waitFor("document.querySelector('[data-section=footer] .wceBar') != null");

		// the footer section is hidden: its bar's second button
		click("[data-section=footer] .wceBar button:nth-of-type(2)");
		waitFor("document.querySelector('[data-section=footer]').textContent.indexOf('Empty.jsp') >= 0 && document.querySelector('.wceBar') != null");
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml").contains("<section file-name=\"/jsp/Empty.jsp\" name=\"footer\"/>"));

		// the File menu's Open item (key 7) is deleted, after a yes to the question
		answerOk(null);
		click("[data-menu=FileMenu] [data-key='7'] button:nth-of-type(2)");
		waitFor("document.querySelector('[data-menu=FileMenu] [data-key=\"7\"]') == null && document.querySelector('.wceBar') != null");
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/blocks/menus/FileMenu.xml").contains("listAction=\"delete\" listElementKey=\"7\""));

		// a click on the home toolbar lists its rules; the background colour of .mstrToolbar is set
		click("[data-toolbar=HomeToolbar] b");
		answer(shell -> {
			find(shell, Text.class, 1).setText("#ffe0a0");
			press(shell, Window.OK);
		});
		browser.execute("var lines = document.querySelectorAll('#wcePanel div');"
				+ "for (var i = 0; i < lines.length; i++) if (lines[i].textContent.indexOf('background-color') == 0) { lines[i].querySelector('button').click(); break; }");
		assertTrue(read(root, "plugins/DefaultPlugIn/style/homePage.css").matches("(?s).*\\.mstrToolbar \\{\\s*background-color:\\s*#ffe0a0;\\s*\\}.*"));
	}

	@Test
	public void pageOfAnotherOriginGetsNoFunction() throws Exception
	{
		browser.setUrl("http://127.0.0.1:" + port + "/Web_Mstr/servlet/mstrWeb");
		waitFor("location.hostname == '127.0.0.1' && document.readyState == 'complete'");
		assertEquals("undefined", browser.evaluate("return typeof theJavaFunction"));
	}

	/**
	 * Clicks the element of the page.
	 */
	private void click(String selector)
	{
		browser.execute("document.querySelector(\"" + selector.replace("\"", "\\\"") + "\").click()");
	}

	/**
	 * Runs the event loop until the script's condition holds in the page.
	 */
	private void waitFor(String condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(browser.evaluate("try { return " + condition + "; } catch (e) { return false; }")))
		{
			assertTrue("waited for " + condition, System.currentTimeMillis() < end);
			while (Display.getCurrent().readAndDispatch())
			{
				// handle what is pending
			}
			Thread.sleep(20);
		}
	}
}
