/* Stand-in for the outside SDK class com.ralrerix.utils.FileLoader: maps the web application's relative paths to files on disk and reads them. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Resolves paths relative to the web application root ("/WEB-INF/xml/..." with either separator).
 * A path starting with "ABSOLUTE:" is a real path; "@&lt;customization&gt;:&lt;path&gt;" is a path inside that customization's
 * folder ("/plugins/&lt;customization&gt;"); any other path starting with "@" is relative to the root as well.
 */
public class FileLoader
{
	/** Prefix of paths that are already absolute. */
	public static final String ABSOLUTE_PREFIX = "ABSOLUTE:";

	private static final FileLoader INSTANCE = new FileLoader();

	private String basePath;
	private final HashMap<String, String> contents = new HashMap<String, String>();
	private final HashMap<String, Long> readTimes = new HashMap<String, Long>();

	/**
	 * The shared instance.
	 */
	public static FileLoader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The relative folder of a customization, "/plugins/&lt;name&gt;".
	 */
	public static String getCustomizationPrefix(String name)
	{
		return "/plugins/" + name;
	}

	/**
	 * Sets the root folder of the web application.
	 */
	public void setBasePath(String path)
	{
		String p = path;
		while (p != null && p.length() > 1 && (p.endsWith("/") || p.endsWith("\\")))
		{
			p = p.substring(0, p.length() - 1);
		}
		basePath = p;
		clearCaches();
	}

	/**
	 * The root folder of the web application.
	 */
	public String getBasePath()
	{
		return basePath;
	}

	/**
	 * The absolute path of a path relative to the root.
	 */
	public String getRealPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		if (path.startsWith(ABSOLUTE_PREFIX))
		{
			return path.substring(ABSOLUTE_PREFIX.length());
		}
		String rel = path.startsWith("@") ? path.substring(1) : path;
		int colon = rel.indexOf(':');
		if (path.startsWith("@") && colon > 0)
		{
			rel = getCustomizationPrefix(rel.substring(0, colon)) + rel.substring(colon + 1);
		}
		rel = rel.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		if (!rel.startsWith(File.separator))
		{
			rel = File.separator + rel;
		}
		return basePath + rel;
	}

	/**
	 * The "/WEB-INF/..." style path of an absolute path, or null when it lies outside the root.
	 */
	public String getRelativePath(String absPath)
	{
		if (absPath == null || basePath == null)
		{
			return null;
		}
		String abs = absPath.startsWith(ABSOLUTE_PREFIX) ? absPath.substring(ABSOLUTE_PREFIX.length()) : absPath;
		abs = abs.replace('\\', '/');
		String base = basePath.replace('\\', '/');
		if (abs.equals(base))
		{
			return "/";
		}
		return abs.startsWith(base + "/") ? abs.substring(base.length()) : null;
	}

	/**
	 * The path ("@&lt;name&gt;:/WEB-INF/...") of a file inside the customization's folder; any other file under the
	 * root gets its "/WEB-INF/..." path, a file outside the root keeps its absolute path. Without a customization
	 * this is {@link #getRelativePath(String)}.
	 */
	public String getRelativePath(String absPath, CustomizationInfo customization)
	{
		String rel = getRelativePath(absPath);
		if (customization == null)
		{
			return rel;
		}
		String prefix = getCustomizationPrefix(customization.getName());
		return rel != null && rel.startsWith(prefix + "/") ? "@" + customization.getName() + ":" + rel.substring(prefix.length()) : rel != null ? rel : absPath;
	}

	/**
	 * Whether the file with this relative path exists.
	 */
	public boolean exists(String path)
	{
		return new File(getRealPath(path)).exists();
	}

	/**
	 * The text of the file with this relative path (UTF-8, read again when the file changed), or null when it cannot be read.
	 */
	public String getFileContents(String path)
	{
		String real = getRealPath(path);
		Long modified = Long.valueOf(new File(real).lastModified());
		String text = contents.get(real);
		if (text == null || !modified.equals(readTimes.get(real)))
		{
			try
			{
				text = new String(Files.readAllBytes(new File(real).toPath()), StandardCharsets.UTF_8);
				contents.put(real, text);
				readTimes.put(real, modified);
			}
			catch (IOException e)
			{
				return null;
			}
		}
		return text;
	}

	/**
	 * Forgets the file contents read so far.
	 */
	public void clearCaches()
	{
		contents.clear();
		readTimes.clear();
	}
}
