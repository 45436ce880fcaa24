/*
 * Exercises WebConfigUtils helpers directly on small in-memory models and a temporary folder: name
 * suggestions through a validator, merge ids, file copies into a plug-in folder, comparators,
 * modification checks and block list ordering. The helpers at the end build params, tasks and
 * blocks with only the fields the tests need, and write and read text files.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.tasks.config.TaskFactoryParam;
import com.ralrerix.web.tasks.config.TaskFactoryParamList;
import com.ralrerix.web.tasks.config.TaskInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebConfigUtils rules the tree actions, editors and wizards rest on.
 */
public class WebConfigUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newElementNameIsTheFirstNameTheValidatorAccepts()
	{
		GenericTreeObject tasks = new GenericTreeObject("Tasks", 1);
		tasks.addChild(new GenericTreeObject("export", 2));
		// With export and export1 taken, export2 is the first name the validator accepts.
		tasks.addChild(new GenericTreeObject("export1", 3));
		// Duplicating: both names are taken.
		assertEquals("export2", WebConfigUtils.getNewElementName(new TaskInputValidator(tasks, null), "export"));
		// Renaming: the node's own name is offered back.
		assertEquals("export", WebConfigUtils.getNewElementName(new TaskInputValidator(tasks, "export"), "export"));
		// Names never hold blanks, so a base with blanks is offered without them.
		assertEquals("myexport", WebConfigUtils.getNewElementName(new TaskInputValidator(tasks, null), "my export"));
	}

	@Test
	public void nextXmlMergeIdFollowsTheLargestIdOfTheList()
	{
		TaskFactoryParamList list = new TaskFactoryParamList();
		// An empty list starts at 1; with ids 7 and 2 the next is 7 + 1 = 8, following the largest
		// id rather than the last one added.
		assertEquals("1", WebConfigUtils.getNextXMLMergeID(list));
		list.addParam(param("a", "7"));
		list.addParam(param("b", "2"));
		assertEquals("8", WebConfigUtils.getNextXMLMergeID(list));
		// Elements without a merge id count by their numeric key (as contexts do with their ID).
		list.addParam(param("12", null));
		// The param named 12 has no merge id and counts as 12, so the next id is 13.
		assertEquals("13", WebConfigUtils.getNextXMLMergeID(list));
	}

	@Test
	public void filesAreCopiedIntoThePluginFolderWithoutOverwritingCustomizations() throws Exception
	{
		File root = tmp.getRoot();
		File icon = write(new File(root, "images/save.gif"), "stock");
		// The plug-in's images folder is built from CustomizationPlugin folder constants and does
		// not exist yet; copyFile has to create it.
		File images = new File(root, CustomizationPlugin.PlUGINS_FOLDER + "myPlugin" + CustomizationPlugin.CSS_FOLDER
				+ CustomizationPlugin.IMAGES_FOLDER);

		WebConfigUtils.copyFile(icon, images, false);
		assertEquals("stock", read(new File(images, "save.gif")));
		// extractFileNameWithoutExtension drops ".gif" from save.gif.
		assertEquals("save", WebConfigUtils.extractFileNameWithoutExtension(icon));

		// A file already customized in the plug-in stays unless overwriting is asked for.
		write(icon, "new");
		// The source now reads "new", yet with overwrite false the plug-in copy still reads
		// "stock"; only with true is it replaced.
		WebConfigUtils.copyFile(icon, images, false);
		assertEquals("stock", read(new File(images, "save.gif")));
		WebConfigUtils.copyFile(icon, images, true);
		assertEquals("new", read(new File(images, "save.gif")));

		// A page copied next to an existing one gets a free name and its code-behind reference follows it.
		File asp = new File(root, CustomizationPlugin.PlUGINS_FOLDER + "myPlugin" + CustomizationPlugin.ASP_FOLDER);
		File page = write(new File(root, "asp/Banner.ascx"), "<%@ Control Codebehind=\"Banner.ascx.vb\" %>");
		write(new File(asp, "Banner.ascx"), "customized");
		// Banner.ascx is already taken in the plug-in folder, so getNewFileName gives
		// Banner_1.ascx.
		String newName = WebConfigUtils.getNewFileName(asp.getPath(), page.getName());
		assertEquals("Banner_1.ascx", newName);
		assertTrue(WebConfigUtils.copyFile(page, new File(asp, newName).getPath(), true));
		// Copying a page also rewrites its Codebehind attribute to the new base name,
		// Banner.ascx.vb becoming Banner_1.ascx.vb.
		assertEquals("<%@ Control Codebehind=\"Banner_1.ascx.vb\" %>", read(new File(asp, newName)));
		// A missing source gives false rather than an exception.
		assertFalse(WebConfigUtils.copyFile(new File(root, "asp/missing.ascx"), new File(asp, "x.ascx").getPath(), false));
	}

	@Test
	public void comparatorsOrderNamesNumbersAndKeys()
	{
		List<String> names = new ArrayList<String>(Arrays.asList("beta", "Alpha", "alpha2", "Gamma"));
		// With false case is ignored, so alpha2 sits between Alpha and beta; with true capitalized
		// names come first: Alpha, Gamma, then alpha2, beta.
		Collections.sort(names, new WebConfigUtils.StringComparator(false));
		assertEquals(Arrays.asList("Alpha", "alpha2", "beta", "Gamma"), names);
		Collections.sort(names, new WebConfigUtils.StringComparator(true));
		assertEquals(Arrays.asList("Alpha", "Gamma", "alpha2", "beta"), names);

		// Error codes are keys of the errors list and sort by value.
		HashList<String, String> errors = new HashList<String, String>();
		errors.add("10", "ten");
		errors.add("-2147468986", "server");
		errors.add("9", "nine");
		// Keys sort by numeric value: -2147468986, which still fits an int, comes before 9, and 9
		// before 10, where string order would give "-2147468986", "10", "9".
		errors.sort(new WebConfigUtils.IntegerComparator());
		assertEquals(Arrays.asList("-2147468986", "9", "10"), errors.keys());

		List<TaskInfo> tasks = new ArrayList<TaskInfo>(Arrays.asList(task("report"), task("login"), task("export")));
		// The key compared is the one set by setRegisterAs, giving export, login, report.
		Collections.sort(tasks, new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
		assertEquals("export", tasks.get(0).getKey());
		assertEquals("report", tasks.get(2).getKey());
	}

	@Test
	public void isModifiedComparesTextAndBooleans()
	{
		// null and the empty string count as equal in either order, while a trailing blank counts
		// as a change.
		assertFalse(WebConfigUtils.isModified(null, ""));
		assertFalse(WebConfigUtils.isModified("", null));
		assertTrue(WebConfigUtils.isModified("a ", "a"));
		assertTrue(WebConfigUtils.isModified(null, "a"));
		// Combo text against a model flag: "true" or the plug-in's own "true" item mean true.
		assertFalse(WebConfigUtils.isModified("", false));
		// "TRUE" matches true despite its case, and an empty combo counts as false.
		assertFalse(WebConfigUtils.isModified("TRUE", true));
		assertFalse(WebConfigUtils.isModified(WebConfigPlugin.getResourceString("mstrWeb.4114"), true));
		assertTrue(WebConfigUtils.isModified("true", false));
		assertTrue(WebConfigUtils.isModified("false", true));
	}

	@Test
	public void sortedBlockListFollowsTheListActions()
	{
		BlockListConfig list = new BlockListConfig();
		// A, B and C have no list action; the others are placed by their action and item.
		list.put(block("A", null, null));
		list.put(block("B", null, null));
		list.put(block("C", null, null));
		list.put(block("D", "add", "A"));
		list.put(block("E", "prepend", null));
		list.put(block("F", "insert", "C"));
		list.put(block("G", "append", "D"));
		list.put(block("H", "delete", "B"));
		StringBuilder order = new StringBuilder();
		for (BlockConfig bc : WebConfigUtils.getSortedBlockListElements(list))
		{
			order.append(bc.getListElementKey());
		}
		// From the expected string: E (prepend) leads, D (add, item A) follows A, G (append, item
		// D) follows D, F (insert, item C) comes just before C, and H (delete, item B) ends the
		// list while B remains.
		assertEquals("EADGBFCH", order.toString());
	}

	private static TaskFactoryParam param(String name, String mergeId)
	{
		TaskFactoryParam p = new TaskFactoryParam();
		p.setName(name);
		p.setXmlMergeId(mergeId);
		return p;
	}

	private static TaskInfo task(String registerAs)
	{
		TaskInfo t = new TaskInfo();
		t.setRegisterAs(registerAs);
		return t;
	}

	private static BlockConfig block(String key, String action, String item)
	{
		BlockConfig bc = new BlockConfig();
		// All blocks share the name BaseBlock; only the list element key tells them apart in the
		// order string.
		bc.setName("BaseBlock");
		bc.setListElementKey(key);
		// Action and item are set only when given, so plain blocks keep the BlockConfig defaults.
		if (action != null)
		{
			bc.setListAction(action);
		}
		if (item != null)
		{
			bc.setListItem(item);
		}
		return bc;
	}

	private static File write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		// writeString and readString use UTF-8; mkdirs above makes any missing parent folders.
		Files.writeString(f.toPath(), text);
		return f;
	}

	private static String read(File f) throws Exception
	{
		return Files.readString(f.toPath());
	}
}
