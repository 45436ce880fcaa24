package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible 
 * for providing objects to the view. It can wrap
 * existing objects in adapters or simply return
 * objects as-is. These objects may be sensitive
 * to the current input of the view.
 */
public class CSSViewContentProvider implements IStructuredContentProvider, ITreeContentProvider
{

	/**
	 * This hidden top node is handed to the viewer. Its only child is cssNode, so the view shows
	 * one top-level item.
	 */
	private GenericTreeObject invisibleRoot;

	/**
	 * Root folder of custom css
	 */
	private File customFolder;

	/**
	 * Root folder of css
	 */
	private static CSSTreeObject styleRoot;

	/**
	 * Root folder of custom css
	 */
	private static CSSTreeObject customStyleRoot;

	/**
	 * Root node for CSS
	 */
	private static CSSTreeObject cssNode;

	/**
	 * Holds the last CSS file node created by createAdvancedCSSTree.
	 */
	private static CSSFileTreeObject cssTreeObject;

	private ArrayList _list = new ArrayList();

	/**
	 * Class Content Provider Constructor
	 * @param beanType String
	 */
	public CSSViewContentProvider(String beanType)
	{
		// beanType is ignored.
		super();
	}

	/**
	 * The inputChanged method is called when the input of the viewer changes
	 * @param Viewer
	 * @param Object oldImput
	 * @param Object newImput
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
	}

	/**
	 * Disposes of this content provider. 
	 */
	public void dispose()
	{
		// This also clears the static roots, so getRootObject returns null until another provider
		// builds its tree.
		invisibleRoot = null;
		customFolder = null;
		styleRoot = null;
		customStyleRoot = null;
		cssNode = null;
		cssTreeObject = null;
		_list = null;
	}

	/**
	 * Constructs and returns the root object
	 * @param parent Object
	 * @return Object
	 */
	public Object[] getElements(Object parent)
	{
		// The tree is built on the first request and reused until dispose.
		if (invisibleRoot == null)
		{
			initialize();
		}
		return getChildren(invisibleRoot);
	}

	/**
	 * Creates the list of elements available in the tree
	 * @param root TreeObject
	 */
	private void createElementList(TreeObject root)
	{
		// Post-order: a node's descendants are added before the node itself. Example: root→A→B
		// gives [B, A]; the root itself is not included.
		if (root.hasChildren())
		{
			for (int i = 0; i < root.getChildren().length; i++)
			{
				createElementList(root.getTreeChildObject(i));
				_list.add(root.getTreeChildObject(i));
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Returns an array of elements
	 * @param parent String
	 * @return Object[] containing elements
	 */
	public Object[] getElementList(String parent)
	{
		// The list is cleared so repeated calls do not accumulate. The parent argument is ignored;
		// the walk always starts at cssNode.
		if (_list != null)
		{
			_list.clear();
		}
		createElementList(getRootObject());
		return _list.toArray();
	}

	/**
	 * Returns the parent for the argument element, or null 
	 * @param child Object
	 * @return Object
	 */
	public Object getParent(Object child)
	{
		return ((TreeObject) child).getParent();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parent)
	{
		return ((TreeObject) parent).getChildren();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object parent)
	{
		return ((TreeObject) parent).hasChildren();
	}

	/**
	 * Finds the custom root's child named after customFolder, ignoring case, or returns null. It
	 * needs customFolder, which initialize sets only when a base path exists.
	 */
	private CSSTreeObject getCustomCSSTreeObject()
	{
		CSSTreeObject result = null;
		TreeObject[] children = customStyleRoot.getChildren();
		for(int i = 0; i< children.length; i++)
		{
			if(children[i].getName().equalsIgnoreCase(customFolder.getName()))
			{
				result = (CSSTreeObject) children[i];
				break;
			}
		}
		
		if(result == null)
		{
			return null;
		}
		
		return result;
	}

	/**
	 * Get CSSRule object based on the tree path
	 * @param boolean isCustom
	 * @param String[] path
	 * @return TreeObject  
	 */
	public TreeObject getCSSRule(boolean custom, String[] path)
	{
		// Each segment is trimmed and matched against that level's children, ignoring case, and
		// the first match is taken. A missing segment returns null, and an empty path returns the
		// root itself. The first segment matches the node createAdvancedCSSTree adds for the
		// scanned folder.
		TreeObject parent = null;
		String name = "";
		TreeObject[] children = null; 
		boolean exists = false;

		if(custom)
		{
			parent = customStyleRoot;
		}
		else
		{
			parent = styleRoot;
		}
		
		for(int i = 0; i < path.length; i++)
		{
			exists = false;
			name = path[i].trim();
			children = parent.getChildren(); 
			for(int j = 0; j<children.length; j++)
			{
				if(children[j].getName().equalsIgnoreCase(name))
				{
					parent = children[j];
					exists = true;
					break;
				}
			}

			if(!exists)
			{
				return null;
			}			
		}

		return parent;
	}

	/**
	 * Returns the custom CSS file tree object
	 * @param name String
	 * @return CSSFileTreeObject
	 */
	public CSSFileTreeObject getCustomFileTreeObject(String name)
	{
		CSSFileTreeObject fileObj = null;
		CSSTreeObject obj = getCustomCSSTreeObject();
		
		if(obj != null)
		{
			TreeObject[] children = obj.getChildren(); 
			
			for(int i = 0; i < children.length; i++)
			{
				// File nodes are matched by name plus ".css", ignoring case.
				if(children[i].getName().equalsIgnoreCase(name+".css"))
				{
					fileObj = (CSSFileTreeObject) children[i];
					break;
				}
			}

			// A missing file node is created from the catalog's CSS file and attached in memory
			// only; nothing is written to disk here.
			if(fileObj == null)
			{
				File pageFile = WebConfigCatalog.getCatalog().getXMLReader().getCSSFile(name);
				fileObj = new CSSFileTreeObject(pageFile.getName(),true,false,true,obj,pageFile,WebConfigCatalog.getCatalog().generateKey());
				obj.addChild(fileObj);
			}
			return fileObj;
		}

		// Without the custom folder node, the file is attached to a new node that has no parent,
		// so it does not appear in the view.
		File pageFile = WebConfigCatalog.getCatalog().getXMLReader().getCSSFile(name);
		obj = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.1400"),false, null,WebConfigCatalog.getCatalog().generateKey(),true);
		fileObj = new CSSFileTreeObject(pageFile.getName(),true,false,true,obj,pageFile,WebConfigCatalog.getCatalog().generateKey());
		obj.addChild(fileObj);

		return fileObj;
	}

	/**
	 * Initialize the nodes and populate the data 
	 */
	private void initialize()
	{
		// The roots are built before the base-path check, so with no base path the view still
		// shows the empty root structure.
		cssNode = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6951"), false, null,WebConfigCatalog.getCatalog().generateKey(),true);
		styleRoot = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6945"), false, null,WebConfigCatalog.getCatalog().generateKey(),false);
		customStyleRoot = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6787"), false, null,WebConfigCatalog.getCatalog().generateKey(),true);

		cssNode.addChild(styleRoot);
		cssNode.addChild(customStyleRoot);

		invisibleRoot = new GenericTreeObject("", WebConfigCatalog.getCatalog().generateKey());
		invisibleRoot.addChild(cssNode);

		if (FileLoader.getInstance().getBasePath() == null)
		{
			return;
		}
		String _cssLocation = WebConfigUtils.getCSSFolderPath();
		// The parts are joined directly, so each must carry its own separators.
		String _customCSSLocation = WebConfigUtils.getRootPath()+ WebConfigCatalog.getCatalog().getXMLReader().getPluginsPath()+ WebConfigCatalog.getCatalog().getPlugIn().getPlugInName()+ WebConfigUtils.CSS_PATH;

		File folder = new File(_cssLocation); 

		// The standard CSS folder is optional. The custom folder is created on disk if missing and
		// is always scanned.
		if(folder.exists())
		{
			createAdvancedCSSTree(folder,styleRoot,false,false);
		}

		customFolder = new File(_customCSSLocation);

		if(!customFolder.exists())
		{
			customFolder.mkdirs();
		}

		createAdvancedCSSTree(customFolder,customStyleRoot,true,false);

	}

	/**
	 * Populates the tree using the directory structure 
	 * @param folder File or folder to add
	 * @param parent CSSTreeObject parent node
	 * @param isCustom boolean
	 * @param level boolean
	 */
	private void createAdvancedCSSTree(File folder, CSSTreeObject parent, boolean isCustom, boolean level)
	{
		// Every scanned folder, including the starting one and empty ones, becomes a node. Only
		// files with the CSS extension become file nodes; other files are skipped.
		if (folder.isFile())
		{
			if (WebConfigUtils.CSS_EXT.equalsIgnoreCase(WebConfigUtils.getExtension(folder)))
			{
				CSSFileTreeObject mstrObj;
				// Any exception while building a file node leaves that file out of the tree.
				try
				{
					// Only a file named exactly "mstr.css" reuses the catalog's object through
					// getCopy, and only when the catalog has one.
					if ("mstr.css".equals(folder.getName()))
					{
						mstrObj = WebConfigCatalog.getCatalog().getMSTRCSSFileTreeObject();
						if(mstrObj != null)
						{
							cssTreeObject = mstrObj.getCopy(folder.getName(), isCustom, level, true, parent, folder,WebConfigCatalog.getCatalog().generateKey());
						}
						else
						{
							cssTreeObject = new CSSFileTreeObject(folder.getName(), isCustom, level, true, parent, folder,WebConfigCatalog.getCatalog().generateKey());
						}
					}
					else
					{
						cssTreeObject = new CSSFileTreeObject(folder.getName(), isCustom, level, true, parent, folder,WebConfigCatalog.getCatalog().generateKey());
					}	
					parent.addChild(cssTreeObject);
				}
				catch (Exception e)
				{
				}
			}
		}
		else
		{
			CSSTreeObject treeObject = new CSSTreeObject(folder.getName(), false, null, WebConfigCatalog.getCatalog().generateKey(), isCustom);
			parent.addChild(treeObject);
			File files[] = folder.listFiles();
			File file;
			for (int i = 0; files != null && i < files.length; i++)
			{
				file = files[i];
				createAdvancedCSSTree(file, treeObject, isCustom, level);
			}
		}
	}

	/**
	 * Returns the root node for CSS files
	 * @return CSSTreeObject
	 */
	public static CSSTreeObject getRootObject()
	{
		// Both getters return cssNode, which is null before the first getElements and after
		// dispose.
		return cssNode;
	}

	/**
	 * Returns the root node for CSS files
	 * @return CSSTreeObject
	 */
	public CSSTreeObject getTagObject()
	{
		return cssNode;
	}
}
