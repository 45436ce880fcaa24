/*
 * Each test starts from a sample web application opened in a fresh temporary folder and ends by
 * hiding the CSS view, if it was shown, and closing the sample. Dialogs are driven by giving an
 * answer callback before the run call whose action opens them. The callback types into the dialog,
 * presses its buttons and checks whether the shell stays open. Results are checked on disk by
 * reading global.css under the sample's root, with whitespace stripped where layout does not
 * matter. The second test opens the view and the search editor, then calls the completion
 * processor directly on a plain Text widget.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules and properties of mstr.css show in the CSS node; a rule and a property are added (an
 * empty name is refused first), the value changed and both deleted again, all through the
 * plug-in's global.css. The CSS view lists the files. 'Search
 * selectors' opens the CSS search editor, whose content assist offers CSS property names.
 */
public class CSSFilesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// Kept for the read calls, which resolve paths such as
		// plugins/DefaultPlugIn/style/global.css against it.
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Only the second test shows the CSS view, so the view is looked up before hiding it.
		if (page.findView(CSSView.class.getName()) != null)
		{
			page.hideView(page.findView(CSSView.class.getName()));
		}
		SampleWebApplication.close();
	}

	@Test
	public void rulesAndPropertiesAreAddedChangedAndDeleted() throws Exception
	{
		CSSTreeObject css = MainView.getViewContentProvider().getGlobalCSSObject();
		// The tree is filled before searching it, so that find can reach the file nodes.
		css.populate();
		CSSFileTreeObject mstr = find(css, CSSFileTreeObject.class, "mstr.css");
		assertNotNull(mstr);
		CSSRule header = (CSSRule) mstr.getChild(".mstrHeader");
		assertEquals("#1f4e79", ((CSSProperty) header.getChild("background-color")).getValue());

		answer(shell -> {
			SampleWebApplication.type(shell, "");
			press(shell, IDialogConstants.OK_ID);
			// The dialog is still open after OK with an empty name, which shows the empty name was
			// refused.
			assertTrue(shell.isVisible());
			SampleWebApplication.type(shell, ".mstrFooter");
			press(shell, IDialogConstants.OK_ID);
		});
		// The answer above is given before run, because this run opens the dialog it fills.
		run(mstr, mstr.newRule);
		assertTrue(read(root, "plugins/DefaultPlugIn/style/global.css").contains(".mstrFooter"));
		// The new rule is written into global.css, so it is looked up under the catalog's global
		// CSS node rather than under mstr.
		CSSRule footer = (CSSRule) WebConfigCatalog.getCatalog().getGlobalCSSTreeObject(null).getChild(".mstrFooter");

		answer(shell -> {
			CSSPropertyDialog d = (CSSPropertyDialog) shell.getData();
			set(d, "newName", "color");
			press(shell, IDialogConstants.OK_ID);
			// With only a name and no value, OK leaves the dialog open; it closes only after the
			// value is set as well.
			assertTrue(shell.isVisible());
			set(d, "newValue", "#ff0000");
			press(shell, IDialogConstants.OK_ID);
		});
		run(footer, footer.newProperty);
		assertTrue(read(root, "plugins/DefaultPlugIn/style/global.css").replaceAll("\\s", "").contains("color:#ff0000"));

		// adding a name the rule already has replaces its value, once
		answer(shell -> {
			CSSPropertyDialog d = (CSSPropertyDialog) shell.getData();
			set(d, "newName", "color");
			set(d, "newValue", "#0000ff");
			press(shell, IDialogConstants.OK_ID);
		});
		run(footer, footer.newProperty);
		String global = read(root, "plugins/DefaultPlugIn/style/global.css").replaceAll("\\s", "");
		// Cuts out the body of the footer rule, from ".mstrFooter{" up to its first "}", so that
		// matches elsewhere in the file do not count.
		String rule = global.substring(global.indexOf(".mstrFooter{"));
		rule = rule.substring(0, rule.indexOf('}'));
		assertTrue(global, rule.contains("color:#0000ff") && !rule.contains("#ff0000"));
		// If the first and last "color:" are at the same index, the rule holds exactly one such
		// declaration: the value was replaced, not added twice.
		assertEquals(global, rule.indexOf("color:"), rule.lastIndexOf("color:"));

		CSSProperty color = (CSSProperty) footer.getChild("color");
		answer(shell -> {
			set((CSSPropertyDialog) shell.getData(), "newValue", "#00ff00");
			press(shell, IDialogConstants.OK_ID);
		});
		run(color, color.editProperty);
		assertTrue(read(root, "plugins/DefaultPlugIn/style/global.css").replaceAll("\\s", "").contains("color:#00ff00"));
		// the color button writes each channel of the picked color with two hex digits
		CSSPropertyDialog picker = new CSSPropertyDialog(WebConfigPlugin.getShell(), "color", "", true, true);
		// Integer.toHexString(10) gives "a"; checkColorString pads it to "0a", so each channel
		// keeps two digits.
		assertEquals("0a", call(picker, "checkColorString", Integer.toHexString(10)));

		// The color node is looked up again after the edit instead of reusing the one fetched
		// before it.
		color = (CSSProperty) footer.getChild("color");
		// Confirms the delete dialog.
		answer(shell -> press(shell, IDialogConstants.OK_ID));
		run(color, color.deleteProperty);
		assertFalse(read(root, "plugins/DefaultPlugIn/style/global.css").contains("#00ff00"));
		answer(shell -> press(shell, IDialogConstants.OK_ID));
		run(footer, footer.deleteRule);
		// global.css had no other rule, so it is deleted
		assertFalse(new File(root, "plugins/DefaultPlugIn/style/global.css").exists());
	}

	@Test
	public void cssViewListsFilesAndSearchEditorCompletes() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CSSView view = (CSSView) page.showView(CSSView.class.getName());
		// Refreshed before counting so that the tree holds its items.
		CSSView.refreshView.run();
		assertTrue(CSSView.getTreeViewer().getTree().getItemCount() > 0);

		CSSTreeObject css = MainView.getViewContentProvider().getGlobalCSSObject();
		run(css, css.searchSelectors);
		assertTrue(page.getActiveEditor() instanceof SimpleCSSSearchEditor);

		// A throwaway Text widget in the view's shell holds the typed prefix. Offset 5 is the
		// length of "backg", so the whole text is the prefix. The widget is disposed right after
		// the proposals are computed.
		Text typed = new Text(view.getViewSite().getShell(), SWT.NONE);
		typed.setText("backg");
		ICompletionProposal[] proposals = new CSSAutoCompletionProcessor().computeCompletionProposals(new TextContentAssistSubjectAdapter(typed), 5);
		typed.dispose();
		// More than one proposal is required, and each display string must start with
		// "background".
		assertTrue(Arrays.toString(proposals), proposals.length > 1);
		for (ICompletionProposal p : proposals)
		{
			assertTrue(p.getDisplayString(), p.getDisplayString().startsWith("background"));
		}
	}

	/**
	 * Sets the text of a private Text field of a dialog, found by name through
	 * SampleWebApplication.field. Any reflection failure is rethrown as an AssertionError, so the
	 * answer lambdas need not handle checked exceptions.
	 */
	private static void set(Object dialog, String name, String value)
	{
		try
		{
			((Text) SampleWebApplication.field(dialog, name)).setText(value);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first, pre-order search below node: a child is tested before its own children. Returns
	 * the first child of the given type with the given name, or null when none matches; node
	 * itself is never tested.
	 */
	private static <T extends TreeObject> T find(TreeObject node, Class<T> type, String name)
	{
		for (TreeObject c : node.getChildren())
		{
			if (type.isInstance(c) && name.equals(c.getName()))
			{
				return type.cast(c);
			}
			T found = find(c, type, name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
