/* Stand-in for the outside SDK class com.ralrerix.utils.CustomizationInfo: one customization (plug-in) folder <web application>/plugins/<name>. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.io.File;

/**
 * One customization folder. Its files mirror the web application's own relative paths.
 */
public class CustomizationInfo
{
	private final String name;

	/**
	 * Creates the description of the customization folder with this name.
	 */
	public CustomizationInfo(String name)
	{
		this.name = name;
	}

	/**
	 * The folder name of the customization.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * The absolute path of the customization folder.
	 */
	public String getPath()
	{
		return FileLoader.getInstance().getRealPath(FileLoader.getCustomizationPrefix(name));
	}

	/**
	 * The relative path of the customization's copy of a file, "/plugins/&lt;name&gt;" + relPath.
	 */
	public String getCustomPath(String relPath)
	{
		String rel = relPath.replace('\\', '/');
		return FileLoader.getCustomizationPrefix(name) + (rel.startsWith("/") ? rel : "/" + rel);
	}

	/**
	 * Whether the customization holds its own copy of the file with this relative path.
	 */
	public boolean isFileCustomized(String relPath)
	{
		return new File(FileLoader.getInstance().getRealPath(getCustomPath(relPath))).exists();
	}

	/**
	 * The name, so that the object can be used where a folder name is expected.
	 */
	public String toString()
	{
		return name;
	}
}
