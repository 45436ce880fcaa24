/*
 * Tree node that holds a paper sizes list under a title taken from a resource string, with a
 * getter and setter for that list and a context menu made only of separators.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.PaperSizesList;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class PaperSizesTreeObject extends TreeObject
{
	/**
	 * Starts null and stays null until the constructor or setPaperList supplies a list;
	 * getPaperList returns it as is.
	 */
	private PaperSizesList papersList = null;
	
	public PaperSizesTreeObject(PaperSizesList papersList, int key)
	{
		super();
		children = new ArrayList<TreeObject>();
		this.papersList = papersList;
		this.name = WebConfigPlugin.getResourceString("mstrWeb.4158");
		this.key = key;
	}
	
	public PaperSizesList getPaperList()
	{
		return papersList;
	}
	
	public void setPaperList(PaperSizesList papersList)
	{
		this.papersList = papersList;
	}
	
	/**
	 * Fill the context menu
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		// No actions are added here; the named "additions" separator marks the group where further
		// menu items can be inserted.
		manager.add(new Separator());
		manager.add(new Separator("additions"));
	}
}
