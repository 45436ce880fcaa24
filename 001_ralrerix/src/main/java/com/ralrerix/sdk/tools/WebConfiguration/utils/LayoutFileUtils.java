/*
 * Builds the tree of client-side layout files found under WEB-INF/xml/layoutsCS in the base folder
 * and, when the plug-in preference is on, adds files from the customization copy of that folder.
 * The static folderLists map links each folder path, cut to start at "layoutsCS", to the file
 * names the base pass found there. populateChildren fills that map and populateCustomChildren
 * reads it to skip names already shown and to reuse existing folder nodes, so the base pass must
 * run first. Creating a new instance replaces the map, dropping lists from earlier runs.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.LayoutFilesTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;

import java.io.File;
import java.util.ArrayList;

public class LayoutFileUtils {

    private final static String LAYOUT_CS_FOLDER = "layoutsCS";
    private final static String CLIENT_SIDE_LAYOUTS_FOLDER = File.separator + "WEB-INF" + File.separator + "xml"
            + File.separator + LAYOUT_CS_FOLDER;

    /**
     * Keyed by a path such as "layoutsCS/sub"; each value holds plain file names, not paths.
     */
    private static HashList<String, ArrayList<String>> folderLists;

    public LayoutFileUtils() {
        folderLists = new HashList<String, ArrayList<String>>();
    }

    public void populateView(GenericTreeObject root) {
        // Leaves the tree untouched when there is no view or no base path to resolve files
        // against.
        if (MainView.getView() == null) {
            return;
        }
        if (FileLoader.getInstance().getBasePath() == null) {
            return;
        }
        String rootFolder = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder() + CLIENT_SIDE_LAYOUTS_FOLDER;
        populateChildren(root, rootFolder);
        // Runs after the base pass so folderLists already holds every base file name that the
        // custom pass must skip.
        if (WebConfigCatalog.getCatalog().isPlugInPreferenceEnabled()) {
            CustomizationInfo customization = WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo();
            rootFolder = FileLoader.getInstance().getRealPath(customization.getCustomPath(CLIENT_SIDE_LAYOUTS_FOLDER));
            populateCustomChildren(root, rootFolder);
        }
    }

    private void populateCustomChildren(TreeObject root, String rootFolder) {
        File folder = new File(rootFolder);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        // Cuts the path at the first "layoutsCS", so ".../WEB-INF/xml/layoutsCS/sub" becomes
        // "layoutsCS/sub", the same key the base pass stored.
        String relFolderPath = rootFolder.substring(rootFolder.indexOf(LAYOUT_CS_FOLDER));
        ArrayList<String> fileList;
        // A folder that exists only in the customization tree has no entry, so the empty list lets
        // all of its files through.
        if (folderLists.containsKey(relFolderPath)) {
            fileList = folderLists.get(relFolderPath);
        }
        else {
            fileList = new ArrayList<String>();
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        LayoutFilesTreeObject fileTreeObject;
        for (File file : files) {
            if (file.isDirectory()) {
                relFolderPath = file.getAbsolutePath().substring(file.getAbsolutePath().indexOf(LAYOUT_CS_FOLDER));
                GenericTreeObject folderTreeObj;
                // A folder unknown to the base pass gets a new node; a known one is found again by
                // name under the current parent.
                if (!folderLists.containsKey(relFolderPath)) {
                    folderTreeObj = new GenericTreeObject(file.getName(), WebConfigCatalog.getCatalog()
                            .generateKey());
                    root.addChild(folderTreeObj);
                }
                else {
                    folderTreeObj = (GenericTreeObject) root.getChild(file.getName());
                }
                populateCustomChildren(folderTreeObj, file.getAbsolutePath());
            }
            else {
                // A name already listed was added in the base pass, which showed the custom copy
                // there when the file is customized.
                if (!fileList.contains(file.getName())) {
                    String relPath = FileLoader.getInstance().getRelativePath(file.getAbsolutePath(),
                            WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
                    fileTreeObject = new LayoutFilesTreeObject(relPath, false, WebConfigCatalog.getCatalog()
                            .generateKey());
                    root.addChild(fileTreeObject);
                }
            }
        }
    }

    private void populateChildren(TreeObject root, String rootFolder) {
        File folder = new File(rootFolder);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        String relFolderPath = rootFolder.substring(rootFolder.indexOf(LAYOUT_CS_FOLDER));
        ArrayList<String> fileList = new ArrayList<String>();
        // Registered before listing, so an empty base folder still counts as known and the custom
        // pass reuses its node.
        folderLists.add(relFolderPath, fileList);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        LayoutFilesTreeObject fileTreeObject;
        CustomizationInfo customization = WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo();
        for (File file : files) {
            if (file.isDirectory()) {
                // Hidden and dot-prefixed folders are skipped and get no entry in folderLists.
                if (file.isHidden() || file.getName().startsWith(".")) {
                    continue;
                }
                GenericTreeObject folderTreeObj = new GenericTreeObject(file.getName(), WebConfigCatalog.getCatalog()
                        .generateKey());
                root.addChild(folderTreeObj);
                populateChildren(folderTreeObj, file.getAbsolutePath());
            }
            else {
                String relPath = FileLoader.getInstance().getRelativePath(file.getAbsolutePath());
                // For a customized file, the node shows the custom copy's path, made relative
                // against the customization.
                if (customization != null && customization.isFileCustomized(relPath)) {
                    String customAbsPath = FileLoader.getInstance().getRealPath(customization.getCustomPath(relPath));
                    relPath = FileLoader.getInstance().getRelativePath(customAbsPath , customization);
                }
                fileTreeObject = new LayoutFilesTreeObject(relPath, false, WebConfigCatalog.getCatalog().generateKey());
                root.addChild(fileTreeObject);
                // Recorded so the custom pass skips this name in the matching folder.
                fileList.add(file.getName());
            }
        }
    }

    /**
     * Adds an empty list for an unknown folder, so later calls with the same name get the same
     * list object.
     */
    public static ArrayList<String> getFileList(String folderName) {
        ArrayList<String> fileList = folderLists.get(folderName);
        if (fileList == null) {
            fileList = new ArrayList<String>();
            folderLists.add(folderName, fileList);
        }
        return fileList;
    }
}
