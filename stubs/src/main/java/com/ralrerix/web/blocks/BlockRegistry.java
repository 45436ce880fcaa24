/* Stand-in for the outside SDK class com.ralrerix.web.blocks.BlockRegistry: the block library file and the block definitions it includes (not the vendor's code) */
package com.ralrerix.web.blocks;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The block library: a file that names the block definition files, one block per file.
 * <pre>
 * &lt;blockLibrary&gt;
 *   &lt;include file="BaseBlock.xml"/&gt;
 *   &lt;include dir="toolbars"/&gt;
 * &lt;/blockLibrary&gt;
 * </pre>
 * Paths are relative to the library's folder. A "dir" include takes every .xml file of the folder
 * (the library itself left out) in name order, then those of the same folder in each customization
 * (/plugins/&lt;name&gt;/...) that the web application's folder does not have, so blocks created in a
 * customization are found again.
 */
public class BlockRegistry
{
	private final List<File> includedFiles = new ArrayList<File>();

	private final Map<String, BlockConfig> definitions = new HashMap<String, BlockConfig>();

	/**
	 * Reads a block library and the block definitions it includes; files that cannot be read are
	 * reported to the router and left out of the definitions.
	 * @param path path of the library relative to the web application root
	 * @param router receives the errors
	 * @return the registry
	 */
	public static BlockRegistry loadConfigurationFile(String path, DefaultMessageRouter router)
	{
		BlockRegistry registry = new BlockRegistry();
		FileLoader loader = FileLoader.getInstance();
		File library = new File(loader.getRealPath(path));
		try
		{
			NodeList includes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(library)
					.getElementsByTagName("include");
			for (int i = 0; i < includes.getLength(); i++)
			{
				Element include = (Element) includes.item(i);
				if (include.hasAttribute("file"))
				{
					registry.includedFiles.add(new File(library.getParentFile(), include.getAttribute("file")).toPath().normalize().toFile());
				}
				else
				{
					registry.includeFolder(library, include.getAttribute("dir"));
				}
			}
		}
		catch (Exception e)
		{
			router.error("Cannot read the block library " + path + ": " + e.getMessage());
		}
		for (File file : registry.includedFiles)
		{
			String relative = loader.getRelativePath(file.getAbsolutePath());
			BlockConfig block = new BlockConfig();
			try
			{
				block.load(relative != null ? relative : FileLoader.ABSOLUTE_PREFIX + file.getAbsolutePath());
				registry.definitions.put(block.getName(), block);
			}
			catch (ConfigException e)
			{
				router.error(e.getMessage());
			}
		}
		return registry;
	}

	private void includeFolder(File library, String dir)
	{
		File folder = new File(library.getParentFile(), dir).toPath().normalize().toFile();
		List<String> names = xmlFiles(folder);
		names.remove(library.getName());
		for (String name : names)
		{
			includedFiles.add(new File(folder, name));
		}
		String relative = FileLoader.getInstance().getRelativePath(folder.getAbsolutePath());
		for (CustomizationInfo ci : (relative == null) ? new CustomizationInfo[0] : Customizations.getInstance().getCustomizations())
		{
			File custom = new File(FileLoader.getInstance().getRealPath(ci.getCustomPath(relative)));
			for (String name : xmlFiles(custom))
			{
				if (!names.contains(name))
				{
					includedFiles.add(new File(custom, name));
				}
			}
		}
	}

	private static List<String> xmlFiles(File folder)
	{
		String[] names = folder.list((d, n) -> n.endsWith(".xml"));
		List<String> list = new ArrayList<String>((names == null) ? new ArrayList<String>() : Arrays.asList(names));
		list.sort(null);
		return list;
	}

	/**
	 * @return the block definition files the library includes
	 */
	public List<File> getIncludedBlockFiles()
	{
		return includedFiles;
	}

	/**
	 * @param name block name
	 * @return its definition as read from the library, or null
	 */
	BlockConfig getDefinition(String name)
	{
		return definitions.get(name);
	}
}
