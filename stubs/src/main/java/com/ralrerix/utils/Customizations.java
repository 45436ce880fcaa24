/* Stand-in for the outside SDK class com.ralrerix.utils.Customizations: registry of the customization folders under <web application>/plugins and the logger of conflicts between them. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.io.File;
import java.util.Arrays;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.Logger;

/**
 * The customization folders of the web application held by {@link FileLoader}.
 */
public class Customizations
{
	private static final Customizations INSTANCE = new Customizations();
	private static final Logger CONFLICTS = Logger.getLogger(Customizations.class.getName() + ".conflicts");

	/**
	 * The shared instance.
	 */
	public static Customizations getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Reports that two customizations set the same thing; WARNING for equal values, SEVERE for different ones.
	 */
	public static void logConflict(Level level, String sourceClass, String sourceMethod, String message,
			CustomizationInfo first, CustomizationInfo second)
	{
		LogRecord record = new LogRecord(level, message, sourceClass, sourceMethod);
		record.setParameters(new Object[] { first, second });
		CONFLICTS.log(record);
	}

	/**
	 * The logger that receives the conflicts found while customizations are applied.
	 */
	public Logger getConflictsLogger()
	{
		return CONFLICTS;
	}

	/**
	 * The absolute root folder of the web application (files outside every customization).
	 */
	public String getBaseFolder()
	{
		return FileLoader.getInstance().getBasePath();
	}

	/**
	 * Whether a customization folder with this name exists.
	 */
	public boolean hasCustomization(String name)
	{
		return new File(new CustomizationInfo(name).getPath()).isDirectory();
	}

	/**
	 * The customization with this name, or null when its folder does not exist.
	 */
	public CustomizationInfo getCustomization(String name)
	{
		return hasCustomization(name) ? new CustomizationInfo(name) : null;
	}

	/**
	 * Creates the folder of a new customization.
	 */
	public CustomizationInfo newCustomization(String name)
	{
		CustomizationInfo info = new CustomizationInfo(name);
		new File(info.getPath()).mkdirs();
		return info;
	}

	/**
	 * Every customization folder, by name.
	 */
	public CustomizationInfo[] getCustomizations()
	{
		File[] folders = new File(FileLoader.getInstance().getRealPath(FileLoader.getCustomizationPrefix(""))).listFiles(File::isDirectory);
		if (folders == null)
		{
			return new CustomizationInfo[0];
		}
		Arrays.sort(folders);
		CustomizationInfo[] result = new CustomizationInfo[folders.length];
		for (int i = 0; i < folders.length; i++)
		{
			result[i] = new CustomizationInfo(folders[i].getName());
		}
		return result;
	}
}
