/*
 * Loads the web application's mstr.css on its own thread and hands the resulting CSSFileTreeObject
 * to the shared WebConfigCatalog. Calling setKeepRunning(false) from another thread before run
 * finishes stops the result from being stored.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.utils.FileLoader;

import java.io.File;

/**
 * 
 * This class loads the mstr css file of the web application.
 * 
 *
 */
public class MstrCssLoader extends Thread
{
	private static String MSTR_CSS_RELATIVE_PATH = "style/mstr/mstr.css";
	private volatile boolean keepRunning = true;
	
	public void run()
	{
		CSSFileTreeObject cssFileObject = null;
		
		try
		{
			String cssFilePath = FileLoader.getInstance().getRealPath(MSTR_CSS_RELATIVE_PATH);
			File file = new File(cssFilePath);
			if (file.exists())
			{
				WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
				catalog.setMstrCssTreeLoadingIsLoading(true);
				cssFileObject = new CSSFileTreeObject("mstr.css", file, catalog.generateKey());
			}
		}
		finally
		{
			// This runs even when path lookup or building the tree object throws, so the catalog
			// gets null when the file is absent or loading failed.
			if (this.keepRunning)
			{
				WebConfigCatalog.getCatalog().setCssFileObject(cssFileObject);
			}
		}
	}
	
	public void setKeepRunning(boolean value)
	{
		this.keepRunning = value;
	}
}
