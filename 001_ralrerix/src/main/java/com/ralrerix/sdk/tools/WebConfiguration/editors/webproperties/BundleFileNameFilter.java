package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is used to filter files in order to find other Bundle files (properties file with _xxx_xx in the filename)
 */
public class BundleFileNameFilter implements FilenameFilter {
	
	/**
	 * prefix of the property filename (filename without the _xxx_xx chars)
	 */
	private String prefix;
	
	/**
	 * suffix of the property filename, starting at the first dot
	 */
	private String suffix;
	
	/**
	 * indicates whether the files needs to be filtered is property file or not
	 */
	private boolean isPropertyFile;
	
	/**
	 * not allow to initialize class instance without a file name
	 */
	private BundleFileNameFilter() {
	}
	
	/**
	 * initializes the class instance
	 * @param fileName
	 */
	public BundleFileNameFilter(String fileName) {
		// Example: "mstr_en_US.properties" gives suffix ".properties" and prefix "mstr". A name
		// without a dot makes the filter accept nothing.
		int index = fileName.indexOf('.');
		if (index == -1)
		{
			this.isPropertyFile = false;
			return;
		}
		
		this.isPropertyFile = true;
		this.suffix = fileName.substring(index);
		this.prefix = fileName.substring(0, index);
		
		index = this.prefix.indexOf('_');
		if (index != -1)
		{
			this.prefix = this.prefix.substring(0, index);
		}
	}

	public boolean accept(File dir, String name) {
		// Accepts the file itself (prefix and suffix) and the names that start with the prefix and
		// "_" and end with the suffix.
		if (this.isPropertyFile && (name.equals(prefix + suffix) || (name.startsWith(prefix + "_") && name.endsWith(suffix)))) {
			return true;
		}
		return false;
	}
}
