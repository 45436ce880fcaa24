/* Stand-in for the outside SDK class com.ralrerix.web.preferences.PreferencesMgr: reads the web application's system default preferences (not the vendor's code) */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives the system default preferences, read from the web application's system defaults file:
 * a "prs" root whose "pr" elements carry the name in "n" and the value in "v".
 */
public class PreferencesMgr
{
	private static final PreferencesMgr INSTANCE = new PreferencesMgr();

	private String sysDefaultsPath;

	private Preferences sysDefaults;

	/**
	 * @return the manager of the web application
	 */
	public static PreferencesMgr getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Names the system defaults file; it is read again on the next request.
	 * @param path path of the file relative to the web application root
	 */
	public synchronized void setSysDefaultsPath(String path)
	{
		sysDefaultsPath = path;
		sysDefaults = null;
	}

	/**
	 * @return the system default preferences
	 * @throws PreferencesException when no file is named or it cannot be read
	 */
	public synchronized Preferences getSysDefaultPreferences() throws PreferencesException
	{
		if (sysDefaults == null)
		{
			if (sysDefaultsPath == null)
			{
				throw new PreferencesException("No system defaults file is set");
			}
			Map<String, String> values = new HashMap<String, String>();
			try
			{
				File file = new File(FileLoader.getInstance().getRealPath(sysDefaultsPath));
				NodeList prs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("pr");
				for (int i = 0; i < prs.getLength(); i++)
				{
					Element pr = (Element) prs.item(i);
					values.put(pr.getAttribute("n"), pr.getAttribute("v"));
				}
			}
			catch (Exception e)
			{
				throw new PreferencesException(e);
			}
			sysDefaults = new Preferences(values);
		}
		return sysDefaults;
	}
}
