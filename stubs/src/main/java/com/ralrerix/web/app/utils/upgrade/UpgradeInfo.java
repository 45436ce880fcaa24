/* Stand-in for the outside SDK class com.ralrerix.web.app.utils.upgrade.UpgradeInfo: the folders of one upgrade of customized configuration files. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.utils.upgrade;

/**
 * What to upgrade and where to: the previous out-of-the-box web application, the path holding the previous
 * custom folder, the current web application and the name of the customization to write.
 */
public class UpgradeInfo
{
	final String previousBaseFolder;
	final String previousCustomPath;
	final String targetFolder;
	final String customizationName;

	/**
	 * Describes an upgrade.
	 */
	public UpgradeInfo(String previousBaseFolder, String previousCustomPath, String targetFolder, String customizationName)
	{
		this.previousBaseFolder = previousBaseFolder;
		this.previousCustomPath = previousCustomPath;
		this.targetFolder = targetFolder;
		this.customizationName = customizationName;
	}
}
