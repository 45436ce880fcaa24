/*
 * Exercises the property-file editor through the workbench, and PropertiesParser with Bundle
 * directly. The editor tests open an editor for a PropertyFileTreeObject, change one table row,
 * save, and compare the files written for the edited language and for the other languages of the
 * bundle. Two of them replace the catalog's customization plug-in with one built from null and
 * restore it in finally, so saves go to the original files. The third writes into the catalog's
 * WEB-INF and checks that only the changed entries reach the plug-in's copies. The parser tests
 * trace parse, deltas and mergeBundles on small inline texts.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.OpenSimpleFormEditorAction;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.PropertyFileTreeObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The property-file editor reads a web application's .properties file, writes it back on Save and
 * carries the changed values into the other language files of the same bundle.
 */
public class PropertiesParserTest
{
	/**
	 * The inputs use \n, but the rewritten files are expected with the platform separator; a file
	 * the editor does not rewrite keeps its \n.
	 */
	private static final String NL = System.lineSeparator();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savingAnEditRewritesTheFileAndMarksTheChangeInTheOtherLanguages() throws Exception
	{
		// The commented #unused=Old line must stay in place through the rewrite.
		File en = write(tmp.getRoot(), "Labels.properties", "#Labels of the page\n\nhello=Hello\n#unused=Old\nbye=Bye\n");
		File de = write(tmp.getRoot(), "Labels_de.properties", "hello=Hallo\nbye=Tschuess\n");
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
		CustomizationPlugin plugIn = catalog.getPlugIn();
		// Without a customization plug-in the files are written in place.
		catalog.setPlugIn(new CustomizationPlugin(null));
		// Restored in finally, so later tests see the catalog's own plug-in even when the edit
		// fails.
		try
		{
			editAndSave(new PropertyFileTreeObject(catalog.generateKey(), en.getAbsolutePath(), en.getName(), false), "hello", "Hi");
		}
		finally
		{
			catalog.setPlugIn(plugIn);
		}
		// Only hello changed; the header, the blank line and the commented entry keep their place.
		assertEquals("#Labels of the page" + NL + NL + "hello=Hi" + NL + "#unused=Old" + NL + "bye=Bye" + NL, read(en));
		// The other language gets the new value marked for translation and keeps its own values.
		assertEquals("#Labels of the page" + NL + NL + "hello=*Hi*" + NL + "bye=Tschuess" + NL, read(de));
	}

	@Test
	public void deletingAnEntryRemovesItFromTheFileAndTheOtherLanguages() throws Exception
	{
		File en = write(tmp.getRoot(), "Labels.properties", "#Labels\n\nhello=Hello\nbye=Bye\n#end of labels\n");
		File de = write(tmp.getRoot(), "Labels_de.properties", "hello=Hallo\nbye=Tschuess\n");
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
		CustomizationPlugin plugIn = catalog.getPlugIn();
		catalog.setPlugIn(new CustomizationPlugin(null));
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Opened here rather than through editAndSave, because a deletion needs a selected row and
		// the page's delete action.
		IEditorPart editor = new OpenSimpleFormEditorAction().run(window,
				new PropertyFileTreeObject(catalog.generateKey(), en.getAbsolutePath(), en.getName(), false));
		try
		{
			IFormPage page = ((FormEditor) editor).getActivePageInstance();
			Table table = findTable((Composite) page.getPartControl());
			for (TableItem item : table.getItems())
			{
				if (item.getText(0).equals("bye"))
				{
					// Selects the bye row, the one the delete action then removes.
					table.setSelection(item);
				}
			}
			// the question "delete?" answered Yes
			SampleWebApplication.answerOk(null);
			((Action) SampleWebApplication.field(page, "delete")).run();
			// Saved before closing; the close in finally passes false, so it does not save again.
			editor.doSave(new NullProgressMonitor());
		}
		finally
		{
			window.getActivePage().closeEditor(editor, false);
			catalog.setPlugIn(plugIn);
		}
		// the comment after the last entry stays at the end
		assertEquals("#Labels" + NL + NL + "hello=Hello" + NL + "#end of labels" + NL, read(en));
		// The German file's content is the failure message.
		assertFalse(read(de), read(de).contains("bye"));
	}

	@Test
	public void underACustomizationOnlyTheChangedEntriesGoToItsCopies() throws Exception
	{
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
		CustomizationPlugin plugIn = catalog.getPlugIn();
		// Skips the test, rather than failing it, when the catalog has no customization info.
		Assume.assumeTrue(plugIn.getCustomizationInfo() != null);
		File webInf = new File(catalog.getXMLReader().getBaseFolder(), "WEB-INF");
		File pluginWebInf = new File(plugIn.getPluginRootFolder(), "WEB-INF");
		// The plug-in's WEB-INF may not exist yet, and the copies are written into it.
		pluginWebInf.mkdirs();
		File stock = write(webInf, "CustomizedLabels.properties", "#Labels\n\na=A\nb=B\n");
		File stockDe = write(webInf, "CustomizedLabels_de.properties", "a=A-de\nb=B-de\n");
		try
		{
			editAndSave(new PropertyFileTreeObject(catalog.generateKey(), stock.getAbsolutePath(), stock.getName(), false), "b", "B2");
			// The stock file is left untouched, still with its \n separators.
			assertEquals("#Labels\n\na=A\nb=B\n", read(stock));
			// The copy holds the header and only the changed entry b, not the unchanged a.
			assertEquals("#Labels" + NL + NL + "b=B2" + NL, read(new File(pluginWebInf, "CustomizedLabels.properties")));
			// The German copy gets only the changed entry, marked for translation; its unchanged
			// A-de is not copied.
			assertEquals("#Labels" + NL + NL + "b=*B2*" + NL, read(new File(pluginWebInf, "CustomizedLabels_de.properties")));
		}
		finally
		{
			// These files are in the catalog's real folders rather than in tmp, so they are
			// deleted even when an assertion fails.
			stock.delete();
			stockDe.delete();
			new File(pluginWebInf, "CustomizedLabels.properties").delete();
			new File(pluginWebInf, "CustomizedLabels_de.properties").delete();
		}
	}

	@Test
	public void parseReadsHeaderCommentsCommentedEntriesAndContinuations()
	{
		Bundle bundle = new Bundle();
		// Leading comment lines before the blank line become the bundle comment, without their #;
		// #b=B becomes a commented entry; the continuation joins as "one two", dropping the next
		// line's leading spaces; in key\=x:y the escaped = does not split, so the key is key\=x
		// and the value y.
		PropertiesParser.parse(bundle, "#Header\n#second line\n\n# about a\na = A\n#b=B\nlong=one \\\n    two\nkey\\=x:y\n", false);
		assertEquals("Header\nsecond line", bundle.getComment());
		assertEquals(Arrays.asList("a", "b", "long", "key\\=x"), new ArrayList<String>(bundle.getUnSortedKeys()));
		assertEquals("A", bundle.getEntry("a").getValue());
		assertTrue(bundle.getEntry("b").isCommented());
		assertEquals("one two", bundle.getEntry("long").getValue());
		assertEquals("y", bundle.getEntry("key\\=x").getValue());
		// The false argument marks entries as not coming from the customization.
		assertFalse(bundle.getEntry("a").isCustom());

		// The customization copy replaces entries in their place and adds its own at the end.
		PropertiesParser.parse(bundle, "a=A2\nc=C\n", true);
		// a keeps its first position although the copy sets it again, and c, which only the copy
		// has, goes last.
		assertEquals(Arrays.asList("a", "b", "long", "key\\=x", "c"), new ArrayList<String>(bundle.getUnSortedKeys()));
		assertEquals("A2", bundle.getEntry("a").getValue());
		assertTrue(bundle.getEntry("a").isCustom());
		assertEquals("Header\nsecond line", bundle.getComment());
	}

	@Test
	public void deltasAreTheSavedEditsRenamesAndNewKeysAndMergeSetsThem()
	{
		Bundle bundle = new Bundle();
		// a gets a saved edit, b is renamed to b2 and flagged, c is copied to c2, and d is added
		// as a new entry.
		PropertiesParser.parse(bundle, "a=A\nb=B\nc=C\n", false);
		bundle.getEntry("a").setValue("A2");
		bundle.getEntry("a").setModifiedStatus();
		bundle.renameEntry("b", "b2").setRenamed(true);
		bundle.copyKey("c", "c2");
		bundle.addEntry(new BundleEntry(true, "d", "D", "", false));
		// An edit that was not saved is no delta.
		bundle.getEntry("c").setValue("unsaved");
		// The delta holds a, b2, c2 and d in that order; the old b and c, with its unsaved edit,
		// are left out.
		Bundle delta = PropertiesParser.deltas(bundle);
		assertEquals(Arrays.asList("a", "b2", "c2", "d"), new ArrayList<String>(delta.getUnSortedKeys()));

		Bundle other = new Bundle();
		PropertiesParser.parse(other, "a=A-de\nc=C-de\n", true);
		// mergeBundles changes the target in place and returns it: a takes A2, c keeps C-de, and d
		// is added.
		assertSame(other, PropertiesParser.mergeBundles(other, delta));
		assertEquals("A2", other.getEntry("a").getValue());
		assertEquals("C-de", other.getEntry("c").getValue());
		assertEquals("D", other.getEntry("d").getValue());
	}

	/**
	 * Opens the node's editor as the main view does, types the value into the key's cell and
	 * saves.
	 */
	private void editAndSave(PropertyFileTreeObject node, String key, String value)
	{
		// Opened just as the main view opens it, so the same editor and page classes are used.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEditorPart editor = new OpenSimpleFormEditorAction().run(window, node);
		try
		{
			// The key/value table is found as the first two-column table in the page's controls.
			Table table = findTable((Composite) ((FormEditor) editor).getActivePageInstance().getPartControl());
			for (TableItem item : table.getItems())
			{
				if (item.getText(0).equals(key))
				{
					table.setSelection(item);
					// The event's item tells the table's listener which row to edit; its editor
					// appears as a Text child of the table, and every such child gets the value.
					Event event = new Event();
					event.item = item;
					table.notifyListeners(SWT.Selection, event);
					for (Control child : table.getChildren())
					{
						if (child instanceof Text)
						{
							((Text) child).setText(value);
						}
					}
					// Only the first row with the key is edited before saving and returning; fail
					// runs only if no row matches.
					editor.doSave(new NullProgressMonitor());
					return;
				}
			}
			fail("no row " + key);
		}
		finally
		{
			// Always closes without saving, so an editor left open never affects the next test.
			window.getActivePage().closeEditor(editor, false);
		}
	}

	private Table findTable(Composite parent)
	{
		for (Control child : parent.getChildren())
		{
			// Searches depth-first and returns the first two-column table; null if there is none.
			if (child instanceof Table && ((Table) child).getColumnCount() == 2)
			{
				return (Table) child;
			}
			if (child instanceof Composite)
			{
				Table table = findTable((Composite) child);
				if (table != null)
				{
					return table;
				}
			}
		}
		return null;
	}

	private File write(File folder, String name, String text) throws Exception
	{
		File file = new File(folder, name);
		// The folder may not exist yet; the WEB-INF copies in the customization test rely on this.
		folder.mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	private String read(File file) throws Exception
	{
		// Read with the same default charset that write uses, so the expected texts compare
		// directly.
		return Files.readString(file.toPath());
	}
}
