/* Stand-in for the outside SDK class com.ralrerix.web.beans.EnumFolderBeanEvents: the events of the folder bean and their arguments, which the shortcut event dialogs offer from the web application's project (event ids "class.FIELD"). Written for those dialogs (not the vendor's code). */
package com.ralrerix.web.beans;

/**
 * Events of the folder bean and the arguments they take.
 */
public interface EnumFolderBeanEvents
{
	/** Opens a folder. */
	int FOLDER_EVENT_OPEN = 2001;
	/** Sorts the folder's objects. */
	int FOLDER_EVENT_SORT = 2002;
	/** Renames an object. */
	int FOLDER_EVENT_RENAME = 2003;
	/** Creates a folder. */
	int FOLDER_EVENT_NEW_FOLDER = 2048001;
	/** The folder an event acts on. */
	int FOLDER_EVENT_ARGUMENT_FOLDER_ID = 1;
	/** How the objects are shown. */
	int FOLDER_EVENT_ARGUMENT_VIEW_MODE = 2;
}
