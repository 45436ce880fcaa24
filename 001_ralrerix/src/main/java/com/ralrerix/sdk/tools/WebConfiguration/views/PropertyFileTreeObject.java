package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.WebPropertyFilesEditor;
import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A PropertyFileTreeObject is a node which represents a web properties file.
 */
public class PropertyFileTreeObject extends TreeObject
{
	/**
	 * Both actions are static and rebuilt by every constructor, so all nodes share the last ones
	 * made. Each acts only on the first element of the current tree selection.
	 */
	public static Action deleteCustom;
	public static Action open;
	
	private String absoluteFilePath = "";
	private boolean isCustom = false;
	
	/**
	 * Constructor.
	 * 
	 * @param key					The tree element key.
	 * @param absoluteFilePath		The path to the file.
	 * @param name					The name of the node.
	 * @param isCustom				A boolean indicating whether or not the 
	 * 								file is a custom file.
	 */
	public PropertyFileTreeObject(int key, String absoluteFilePath, String name, boolean isCustom)
	{
		super();
		children = new ArrayList<TreeObject>();
		this.name = name;
		this.absoluteFilePath = absoluteFilePath;
		this.key = key;
		this.isCustom = isCustom;
		makeActions();
	}

	/**
	 * Make actions that can be performed on this tree node.
	 */
	private void makeActions()
	{
		open = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =((IStructuredSelection)selection).iterator();
				// Only the first selected element is checked. If it is not a
				// PropertyFileTreeObject, nothing opens, even if a later element is one.
				if(itr.hasNext())
				{	
					Object obj = itr.next();
					if (obj instanceof PropertyFileTreeObject)
					{
						MainView.getView().openEditorForMstrObject((PropertyFileTreeObject)obj);
					}
				}
			}
		};
		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6956"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		deleteCustom = new Action() 
		{			
			public void run() 
			{
				ISelection selection = MainView.getTreeViewer().getSelection(); // get the selected node
				Iterator itr =((IStructuredSelection)selection).iterator();
				if(itr.hasNext())
				{					
					Object obj = itr.next();
					if (obj instanceof PropertyFileTreeObject)
					{		
						String filePath = ((PropertyFileTreeObject)obj).getAbsoluteFilePath();
						// For a non-custom node, the file deleted is not the one at its own path.
						// It is the file at the same relative path under the plugin root. Without
						// customization info there is no such file, and the cannot-delete message
						// is shown instead.
						if(!((PropertyFileTreeObject)obj).isCustom())
						{							
							String relativePath = FileLoader.getInstance().getRelativePath(filePath);
							
							// Check if plugin customization info is set, it may be null
							if (WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() != null)
							{
								String pluginRoot = WebConfigCatalog.getCatalog().getPlugIn().getPluginRootFolder();
								filePath = pluginRoot.concat(relativePath);
							}
							else
							{
								filePath = null;
							}
						}
						if(filePath != null)
						{							
							boolean canDelete = MstrMessageDialog.openQuestion(
																	WebConfigPlugin.getShell(), 
																	WebConfigPlugin.getResourceString("mstrWeb.3169"), 
																	WebConfigPlugin.getResourceString("mstrWeb.7001")
																);
							if(!canDelete)
							{
								return;
							}

							// A file that does not exist counts as deleted, so the tree and the
							// editor are still updated.
							File file = new File(filePath);
							try
							{
								if(file.exists())
								{									
									boolean bRet = file.delete();
									// File.delete reports most failures by returning false rather
									// than throwing. Both kinds are shown with the same message
									// and return before the tree or the editor is touched.
									if(!bRet)
									{
										MstrMessageDialog.openInformation(
																WebConfigPlugin.getShell(), 
																WebConfigPlugin.getResourceString("mstrWeb.7002"), 
																WebConfigPlugin.getResourceString("mstrWeb.7003")
															);	
										return;
									}									
								}
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								MstrMessageDialog.openInformation(
																WebConfigPlugin.getShell(), 
																WebConfigPlugin.getResourceString("mstrWeb.7002"), 
																WebConfigPlugin.getResourceString("mstrWeb.7003")
														);	
								return;
							}	
							// Only custom nodes leave the tree. A non-custom node stays, since the
							// file at its own path was not deleted.
							if ( ((PropertyFileTreeObject)obj).isCustom() )
							{
								((PropertyFileTreeObject)obj).getParent().removeChild((PropertyFileTreeObject)obj);
								MainView.refresh();
							}
							
							// An open editor for this node is assumed to be a
							// WebPropertyFilesEditor; the cast fails otherwise.
							if(MainView.EditorHashMap.containsKey( (PropertyFileTreeObject)obj ) )
							{
								((WebPropertyFilesEditor)MainView.EditorHashMap.get( (PropertyFileTreeObject)obj )).updateGUI();
							}							
						}
						else
						{
							MstrMessageDialog.openInformation(
															WebConfigPlugin.getShell(), 
															WebConfigPlugin.getResourceString("mstrWeb.7002"), 
															WebConfigPlugin.getResourceString("mstrWeb.7004")
														);
						}
					}
				}
			}
		};
		deleteCustom.setText(WebConfigPlugin.getResourceString("mstrWeb.7005"));
		deleteCustom.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7005"));
		deleteCustom.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));					
	}
	
	/**
	 * Fill the context menu
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		manager.add(open);
		// The delete action is offered for every property file node; on non-custom nodes it takes
		// the plugin-root path above.
		manager.add(deleteCustom);
		manager.add(new Separator("additions"));
	}

	/**
	 * Get the absolute path to the file
	 * 
	 * @return The absolute path to the file
	 */
	public String getAbsoluteFilePath()
	{
		return absoluteFilePath;
	}

	/**
	 * Set the absolute path to the file.
	 * 
	 * @param p_absoluteFilePath 	The absolute path to the file.
	 */
	public void setAbsoluteFilePath(String p_absoluteFilePath)
	{
		absoluteFilePath = p_absoluteFilePath;
	}

	/**
	 * Checks if this instance of this tree element is custom.
	 * 
	 * @return	true if this instance of this tree element is custom, false 
	 * 			otherwise.
	 */
	public boolean isCustom()
	{
		return isCustom;
	}

	/**
	 * Sets whether or not this instance is this tree element is custom.
	 * 
	 * @param p_isCustom	true to set this tree element to custom, false to 
	 * 						set it to normal.
	 */
	public void setCustom(boolean p_isCustom)
	{
		this.isCustom = p_isCustom;
	}
	
}
