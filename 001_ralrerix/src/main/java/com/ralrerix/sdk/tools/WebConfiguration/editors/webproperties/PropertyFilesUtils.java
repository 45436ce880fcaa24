/*
 * Gathers .properties files from a web application's WEB-INF/classes, WEB-INF/classes/resources
 * and WEB-INF/xml folders into the configuration tree. populateView stores the root, scans the
 * base folder, then scans the plugin root folder when customization info exists, marking those
 * entries as custom. For each folder that exists, a folder path is built in the tree and every
 * properties file directly inside it becomes a child node. The parent field is set by populateView
 * and read by getPropertyFiles, so populateView must run first.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PropertyFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.FileLoader;

import java.io.File;

public class PropertyFilesUtils {

	/**
	 * Constants
	 */
	public static final String CLASSES_FOLDER = File.separator + "WEB-INF"+File.separator + "classes";
	/**
	 * Each RELATIVE_ constant has the same value as its twin; the plain ones are appended to a
	 * root folder on disk, and the relative ones name the folder path built in the tree.
	 */
	public static final String RESOURCES_FOLDER = File.separator + "WEB-INF"+File.separator + "classes" + File.separator + "resources";
	public static final String XML_FOLDER = File.separator + "WEB-INF"+File.separator + "xml";
	public static final String RELATIVE_CLASSES_FOLDER = File.separator + "WEB-INF" + File.separator + "classes";
	public static final String RELATIVE_RESOURCES_FOLDER = File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources";
	public static final String RELATIVE_XML_FOLDER = File.separator + "WEB-INF" + File.separator + "xml";
	public static final String PROPERTY_EXTENSION = "properties";

	private TreeObject parent = null;
	/**
	 * Replaced for every properties file found, so afterwards it holds only the last one built.
	 */
	private PropertyFileTreeObject propertyObject = null;

	public void populateView(GenericTreeObject root){
		// Returns without scanning when the main view or the FileLoader base path is missing.
		if (MainView.getView() == null)
    		return;
    	if(FileLoader.getInstance().getBasePath()==null){
    		return;
    	}
    	
    	parent = root;
		
    	String _rootFolder = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
    	
    	extractPropertyFiles(_rootFolder, false);
    	
    	// Repeat for the Plug In Customizations Folder
    	CustomizationPlugin _plugin = WebConfigCatalog.getCatalog().getPlugIn();
    	if (_plugin.getCustomizationInfo() != null ) {
    		// Plugin files go under the same root node, with isCustom set to true.
    		extractPropertyFiles(_plugin.getPluginRootFolder(), true);
    	}
	}
	
	private void extractPropertyFiles(String _rootFolder, boolean isCustom){
		// Searches the /WEB-INF/classes folder
		getPropertyFiles(new File(_rootFolder.concat(CLASSES_FOLDER)), RELATIVE_CLASSES_FOLDER, isCustom);

		// Searches the /WEB-INF/classes/resources folder
		getPropertyFiles(new File(_rootFolder.concat(RESOURCES_FOLDER)), RELATIVE_RESOURCES_FOLDER, isCustom);

		// Searches the /WEB-INF/xml folder
		getPropertyFiles(new File(_rootFolder.concat(XML_FOLDER)), RELATIVE_XML_FOLDER, isCustom);
	}
	
	private void getPropertyFiles(File root, String relativePath, boolean isCustom){	
		if(root.exists()){
			// Folder nodes are only created for folders that exist on disk, so a missing folder
			// adds nothing to the tree.
			TreeObject finalChild = WebConfigUtils.createFolderTree(relativePath, parent, isCustom, false);
			addPropertyFilesToTree(root, finalChild, isCustom); 
		}
	}
    
	private void addPropertyFilesToTree(File folder, TreeObject parent, boolean isCustom){
	    // Only the folder's own entries are listed and subfolders are not searched. The null check
	    // in the loop covers listFiles returning null.
	    if (!folder.isFile()) {	        
	        File files[] = folder.listFiles();

	        for(int i=0; files != null && i < files.length; i++) {
	            File file = files[i];	              
	            
	            if (file.isFile()) {
	            	if( WebConfigUtils.getExtension(file) != null
	            			&& WebConfigUtils.getExtension(file).equalsIgnoreCase(PROPERTY_EXTENSION)){
	            		try{ 	
	            			propertyObject = new PropertyFileTreeObject(WebConfigCatalog.getCatalog().generateKey(), file.getAbsolutePath(), file.getName(), isCustom);	
	            			// If a child with the same file name already exists under this node,
	            			// the new object is dropped, although a key was still generated for
	            			// it.
	            			if(parent.getChild(file.getName()) == null){
	            				parent.addChild(propertyObject);
	            			}
	            		} catch (Exception e){
	            			// A failure on one file is printed and the loop moves on to the next
	            			// file.
	            			e.printStackTrace();
	            		}
	            	}
	            } 
	        }
	    }
	}
	
}
