/*
 * Represents one layout XML file as a node in the configuration tree and supplies its context-menu
 * actions to edit, duplicate and delete it. The three actions are static and built by the first
 * constructor call, so all nodes share them; each action reads the tree viewer's current selection
 * rather than the node that built it. Editing opens a file the plugin already holds, or first
 * copies it into the plugin root; duplicating copies it under a user-chosen name and adds a
 * sibling node; deleting removes the copy and either points the node at the out-of-the-box path or
 * drops it. Each operation writes on disk first, then creates missing project folders and
 * refreshes the workspace resource.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CSLayoutFileInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.LayoutFileUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class LayoutFilesTreeObject extends TreeObject {
	/**
	 * Static, like duplicate and delete, so one Action instance serves every node; isActionsMade
	 * ensures makeActions assigns them only once.
	 */
	private static Action editSource;

	private static Action duplicate;

	private static Action delete;

	/**
	 * Always stored with forward slashes at construction; setLayoutPath may later replace it after
	 * a copy, while name and _fileName keep their constructor values.
	 */
	private String layoutPath;
	private static boolean isActionsMade;

	private String _fileName;

	public LayoutFilesTreeObject(String relFilePath, boolean custom, int key) {
		super();
		this.children = new ArrayList<>();
		this.key = key;
		// Backslashes are normalised so the lastIndexOf("/") below also finds the file name in
		// Windows-style paths.
		this.layoutPath = relFilePath.replaceAll("\\\\", "/");
		this._fileName = this.layoutPath.substring(this.layoutPath
				.lastIndexOf("/") + 1);
		// Drops the last four characters, the ".xml" extension: "Grid.xml" gives name "Grid"; a
		// file name shorter than four characters would make substring throw.
		this.name = this._fileName.substring(0, this._fileName.length() - 4);
		if (!isActionsMade) {
			makeActions();
			isActionsMade = true;
		}
	}

	@Override
	public void fillContextMenu(IMenuManager manager) {
		// Delete is added only when the plugin reports that it holds this path; edit and duplicate
		// are always offered.
		manager.add(editSource);
		manager.add(new Separator());
		manager.add(duplicate);
		// only in custom folder are files which can be deleted
		if (WebConfigCatalog.getCatalog().getPlugIn()
				.exists(getLayoutPath())) {
			manager.add(new Separator());
			manager.add(delete);
		}
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions"));
	}

	private void makeActions() {
		editSource = new Action() {
			@Override
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				// The loop stops at the first LayoutFilesTreeObject, so with several nodes
				// selected only one file is opened; duplicate and delete use the same rule.
				for (Iterator itr = ((IStructuredSelection) selection)
						.iterator(); itr.hasNext();) {
					Object obj = itr.next();
					if (obj instanceof LayoutFilesTreeObject) {
						openLayoutFileForEditing((LayoutFilesTreeObject) obj);
						break;
					}
				}
			}
		};
		editSource.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		editSource.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6959"));
		editSource.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_OPEN_MARKER));

		duplicate = new Action() {
			@Override
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				for (Iterator itr = ((IStructuredSelection) selection)
						.iterator(); itr.hasNext();) {
					Object obj = itr.next();
					if (obj instanceof LayoutFilesTreeObject) {
						duplicateLayoutFile((LayoutFilesTreeObject) obj);
						break;
					}
				}
			}
		};
		duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicate.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6960"));
		duplicate.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_COPY));

		delete = new Action() {
			@Override
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				for (Iterator itr = ((IStructuredSelection) selection)
						.iterator(); itr.hasNext();) {
					Object obj = itr.next();
					if (obj instanceof LayoutFilesTreeObject) {
						deleteCustomLayoutFile((LayoutFilesTreeObject) obj);
						break;
					}
				}
			}
		};
		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6961"));
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}

	public String getLayoutPath() {
		return layoutPath;
	}

	private void setLayoutPath(String layoutPathStr) {
		this.layoutPath = layoutPathStr;
	}

	public String getFileName() {
		return _fileName;
	}

	public void openLayoutFileForEditing(LayoutFilesTreeObject treeObj) {
		try {
			String currLayoutPath = treeObj.getLayoutPath();

			WebConfigCatalog sc = WebConfigCatalog.getCatalog();
			// Resolves the stored path to an absolute file, then back to a project-relative path,
			// so the same file can be reached as an IFile.
			String absolutePath = FileLoader.getInstance().getRealPath(
					currLayoutPath);
			String relPath = FileLoader.getInstance()
					.getRelativePath(absolutePath);
			IProject project = sc.getProject();
			IPath location = new Path(relPath);
			IFile file = project.getFile(new Path(relPath));
			// check if the file exists in custom folder
			// If yes, then open it for editing, else, make a copy in the
			// customized folder
			// and then open the copy for editing.
			if (WebConfigCatalog.getCatalog().getPlugIn()
					.exists(currLayoutPath)) {
				WebConfigUtils.openFileForEditing(file);
			} else {
				boolean canOpen = MstrMessageDialog.openQuestion(
						WebConfigPlugin.getShell(), WebConfigPlugin
								.getResourceString("mstrWeb.6478"),
						WebConfigPlugin.getResourceString("mstrWeb.6861"));
				// Declining the prompt leaves disk, workspace and the node untouched.
				if (!canOpen) {
					return;
				}
				// The directory part of the layout path is appended to the plugin root, so the
				// copy sits at the same relative location inside the plugin.
				String folder = currLayoutPath.substring(0, currLayoutPath.lastIndexOf("/"));
				folder = sc.getPlugIn().getPluginRootFolder() + folder;
				File layoutsFolder = new File(folder);
				if(!layoutsFolder.exists()){
					layoutsFolder.mkdirs();
				}
				
				WebConfigUtils.copyFile(new File(absolutePath), layoutsFolder,false);
				
				relPath = FileLoader.getInstance().getRelativePath(
						folder + "/" + file.getName());
				String relativeFolderPath = FileLoader.getInstance()
						.getRelativePath(folder);
				location = new Path(relPath);
				// The directory now exists on disk, but the project may not yet know it as an
				// IFolder, so workspace folders are created on demand.
				IFolder relativeFolder = project.getFolder(new Path(
						relativeFolderPath));				
				// if the folder doesn't exist
				if (!relativeFolder.exists()) {
					createProjectLayoutFolders(relativeFolderPath);
				}				
				file = project.getFile(location);
				// The copy was made with java.io, outside the workspace API; this refresh brings
				// the IFile in sync before it is opened.
				file.refreshLocal(IResource.DEPTH_ZERO, null);
				// path of the copy relative to the customization
				currLayoutPath = FileLoader.getInstance().getRelativePath(
						folder + "/" + file.getName(),
						WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
				//update the LayoutFilesTreeObject in the view
				treeObj.setLayoutPath(currLayoutPath);
				WebConfigUtils.openFileForEditing(file);
			}
		} catch (Exception e) {
			// Any failure in the steps above ends here with a generic error dialog; work already
			// done on disk is not undone.
			MstrMessageDialog.openError(
					WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6420"),
					WebConfigPlugin.getResourceString("mstrWeb.6421"));
			e.printStackTrace();
		}
	}

	/**
	 * Walks from the plugin's client-side layouts folder down to relativeFolderPath, creating each
	 * missing project folder; for base "a/b" and path "a/b/c/d" it ensures "a/b", then "a/b/c",
	 * then "a/b/c/d".
	 */
	private void createProjectLayoutFolders(String relativeFolderPath)
			throws Exception {
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		IProject project = sc.getProject();
		IFolder relativeFolder;

		String baseLayoutFolder = sc.getPlugIn()
				.getPluginClientSideLayoutsFolder();
		baseLayoutFolder = FileLoader.getInstance().getRelativePath(
				baseLayoutFolder);
		relativeFolder = project.getFolder(new Path(baseLayoutFolder));
		if (!relativeFolder.exists()) {
			createFolder(relativeFolder);
		}
		// create each subfolder below the base layouts folder
		if (relativeFolderPath.length() > baseLayoutFolder.length()) {
			String[] folders = relativeFolderPath.substring(
					baseLayoutFolder.length() + 1).replaceAll("\\\\", "/")
					.split("/");
			for (String folder : folders) {
				baseLayoutFolder = baseLayoutFolder + "/" + folder;
				relativeFolder = project.getFolder(new Path(baseLayoutFolder));
				if (!relativeFolder.exists()) {
					createFolder(relativeFolder);
				}
			}
		}
	}

	private void createFolder(IFolder folder) throws Exception {
		// With force set to true, create succeeds even when the directory already exists on disk,
		// as it does after the mkdirs in openLayoutFileForEditing; the deep refresh then picks up
		// files already inside.
		folder.create(true, false, null);
		folder.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	// create a duplicate/copy of the layout file
	private void duplicateLayoutFile(LayoutFilesTreeObject treeObj) {
		try {
			String currLayoutPath = treeObj.getLayoutPath();

			WebConfigCatalog sc = WebConfigCatalog.getCatalog();
			String absolutePath = FileLoader.getInstance().getRealPath(
					currLayoutPath);
			String relPath = FileLoader.getInstance()
					.getRelativePath(absolutePath);
			String folder = currLayoutPath.substring(0,
					currLayoutPath.lastIndexOf("/"));
			// Keeps only the text after the first colon, so "p:/layoutsCS/grids" becomes
			// "/layoutsCS/grids".
			if(folder.contains(":")){
				folder = folder.substring(folder.indexOf(":") + 1);
			}
			File originalFile = new File(absolutePath);
			
			// For "/root/layoutsCS/grids" this yields "layoutsCS/grids"; a path without
			// "layoutsCS" makes substring throw and the catch block reports the error.
			String folderName = folder.substring(folder.indexOf("layoutsCS"));
			CSLayoutFileInputValidator inputValidator = new CSLayoutFileInputValidator(
					folderName);
			 
			// The suggested name starts from the node's name and is checked by the same validator
			// the dialog uses.
			String newName = WebConfigUtils.getNewElementName(inputValidator,
					 treeObj.getName());
			MstrInputDialog dialog = new MstrInputDialog(
					WebConfigPlugin.getShell(), 
					WebConfigPlugin.getResourceString("mstrWeb.6934"),
					WebConfigPlugin.getResourceString("mstrWeb.6962"),
					newName, inputValidator);
			// A cancel leaves everything unchanged
			if (dialog.open() == Window.CANCEL) {
				return;
			}
			newName = dialog.getValue().trim();

			if (StringUtils.isEmpty(newName)) {
				return;
			}
			// The user may omit the extension: "Copy" is stored as "Copy.xml".
			if(!newName.endsWith(".xml")){
				newName = newName + ".xml";
			}
			// The copy always goes under the plugin root, whatever location the original came
			// from.
			folder = sc.getPlugIn().getPluginRootFolder() + folder;
			File layoutsFolder = new File(folder);
			// copy the original file under the new name
			WebConfigUtils.copyFile(originalFile, layoutsFolder,newName, false);
			
			relPath = FileLoader.getInstance().getRelativePath(
					folder + "/" + newName);
			String relativeFolderPath = FileLoader.getInstance()
					.getRelativePath(folder);
			IProject project = sc.getProject();
			
			IFolder relativeFolder = project.getFolder(new Path(relativeFolderPath));
			// if the folder doesn't exist
			if (!relativeFolder.exists()) {
				createProjectLayoutFolders(relativeFolderPath);
			}
						
			IPath location = new Path(relPath);
			IFile file = project.getFile(location);
			file = project.getFile(location);
			file.refreshLocal(IResource.DEPTH_ZERO, null);
			
			//add new file into the file list of the folder
			ArrayList<String> fileList = LayoutFileUtils.getFileList(folderName);
			// Adds the new name to the list LayoutFileUtils returns for this folder, the same list
			// deleteCustomLayoutFile removes names from.
			fileList.add(file.getName());
			
			// The node is built from the project-relative path, so its name and file name come
			// from newName; getParent must not be null for the next step.
			LayoutFilesTreeObject fileTreeObject = new LayoutFilesTreeObject(relPath, false, 
					WebConfigCatalog.getCatalog()
							.generateKey());
			//add to tree and refresh, 
			treeObj.getParent().addChild(fileTreeObject);
			MainView.refresh();
			MainView.getTreeViewer().expandToLevel(fileTreeObject, 0);
			// Expanding and selecting reveals the new node so the user sees where the copy landed.
			MainView.getTreeViewer().setSelection(
					new StructuredSelection(fileTreeObject));
			
			// path of the new file relative to the customization
			currLayoutPath = FileLoader.getInstance().getRelativePath(
						folder + "/" + file.getName(),
						WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
			// As in openLayoutFileForEditing, the stored path is replaced with one relative to the
			// customization; name and file name stay as built.
			fileTreeObject.setLayoutPath(currLayoutPath);			
			//open the really new file for editing
			WebConfigUtils.openFileForEditing(file);
			
		} catch (Exception e) {
			MstrMessageDialog.openError(
					WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6420"),
					WebConfigPlugin.getResourceString("mstrWeb.6421"));
			// Besides the dialog, the exception is written to the JFace log with ERROR severity.
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface",
							e.getMessage(), e));
			e.printStackTrace();
		}
	}

	// delete the custom layout file. If the file is also available as OOB, then
	// this object falls back to the OOB path, else it is removed from the tree
	private void deleteCustomLayoutFile(LayoutFilesTreeObject treeObj) {
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(),
						WebConfigPlugin.getResourceString("mstrWeb.3169"),
						WebConfigPlugin.getResourceString("mstrWeb.6963"));
		
		if (!canDelete) {
			return;
		}
		
		String currLayoutPath = treeObj.getLayoutPath();		
		// Only paths beginning with '@' are deleted; any other path returns silently, even after
		// the user confirmed.
		if (currLayoutPath.charAt(0) != '@') {
			return;
		}
		
		FileLoader fl = FileLoader.getInstance();
		String absolutePath = fl.getRealPath(currLayoutPath).replaceAll("\\\\",
				"/");
		File file = new File(absolutePath);
		// delete the file
		if (!file.delete() && file.exists()) {
			MstrMessageDialog.openError(
					WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6420"),
					WebConfigPlugin.getResourceString("mstrWeb.6421"));
			return;
		}

		// refresh the corresponding workspace resource so it reflects the
		// deletion
		String relPath = fl.getRelativePath(fl.getRealPath(currLayoutPath));
		IProject project = WebConfigCatalog.getCatalog().getProject();
		IFile iFile = project.getFile(new Path(relPath));
		try {
			// A failed refresh is only logged as a warning; the tree is still updated below.
			iFile.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			Policy.getLog().log(
					new Status(IStatus.WARNING, "org.eclipse.jface",
							e.getMessage(), e));
			e.printStackTrace();
		}
		// check if the file is OOB then modify this object, else delete this
		// object
		
		String ootbRelPath = currLayoutPath.substring(currLayoutPath.indexOf(":") + 1);
		String ootbOrigPath = fl.getRealPath(ootbRelPath);
		file = new File(ootbOrigPath);
		// With no out-of-the-box file behind it, the node has nothing left to show and is removed
		// from its parent.
		if (!file.exists()) {
			//update the file list of the folder
			String folderName = relPath.substring(0, relPath.length() - treeObj.getFileName().length() - 1);
			folderName = folderName.substring(folderName.indexOf("layoutsCS"));
			ArrayList<String> fileList = LayoutFileUtils.getFileList(folderName);
			fileList.remove(file.getName());
			
			treeObj.getParent().removeChild(treeObj);
			MainView.refresh();
		}else{
			// The node stays in the tree but now names the out-of-the-box file, so a later edit
			// copies it into the plugin again.
			treeObj.setLayoutPath(ootbRelPath);
		}
	}	
}
