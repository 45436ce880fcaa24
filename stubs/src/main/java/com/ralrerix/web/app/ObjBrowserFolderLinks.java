/* Stand-in for the outside SDK class com.ralrerix.web.app.ObjBrowserFolderLinks: the folder links of the object browser in the page configuration, <folder-links> holding one context element per context. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The object browser's folder links: contexts (keyed by id), each with its projects and their folder links.
 */
public class ObjBrowserFolderLinks extends AbstractConfigurationElementList
{
	private static final String NODE_CONTEXT = new ContextInfo().getNodeName();

	/**
	 * Creates an empty list.
	 */
	public ObjBrowserFolderLinks()
	{
		setNodeName("folder-links");
		registerElementInList(NODE_CONTEXT, ContextInfo.class);
	}
}
