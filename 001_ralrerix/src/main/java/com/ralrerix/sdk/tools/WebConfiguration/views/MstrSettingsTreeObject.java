package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ControllerInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewExternalSecurityModuleWizard;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.platform.ControllerInfo;
import com.ralrerix.web.platform.ControllerInfoList;
import com.ralrerix.web.platform.ParameterInfo;
import com.ralrerix.web.platform.ParameterInfoList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tree node for the RalreRix settings. It carries the actions that open its editor, add an
 * external security module, and rename the web or admin servlet.
 */
public class MstrSettingsTreeObject extends TreeObject
{
	/**
	 * These actions are static and are rebuilt by every constructor call, so all nodes share the
	 * ones made last. Each run() acts on the current tree selection, not on the node that built
	 * it.
	 */
	public static Action open;
	public static Action newSecurityModule;
	public static Action renameServlet;
	public static Action renameAdminServlet;

	// Parameters changed by the current rename with their previous values, in order of change.
	private ArrayList<Object[]> changedParameters = new ArrayList<Object[]>();

	public MstrSettingsTreeObject(int key)
	{
		super();
		children = new ArrayList<TreeObject>();
		name = WebConfigPlugin.getResourceString("mstrWeb.6375");
		this.key = key;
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
				// In a multiple selection only the first MstrSettingsTreeObject is opened; other
				// elements are skipped.
				while(itr.hasNext())
				{	
					Object obj = itr.next();
					if (obj instanceof MstrSettingsTreeObject)
					{
						MainView.getView().openEditorForMstrObject((MstrSettingsTreeObject)obj);
						break;
					}
				}			
			}
		};
		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6971"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		newSecurityModule = new Action() 
		{
			public void run() 
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =((IStructuredSelection)selection).iterator();
				// Only the first selected element is considered. For a GenericTreeObject, its
				// child with the settings node's display name is used. If no node is found, no
				// wizard opens.
				if(itr.hasNext())
				{
					Object obj = itr.next();
					TreeObject treeObj = null;
					if (obj instanceof MstrSettingsTreeObject) 
					{
						treeObj = (TreeObject) obj;
					}
					else if(obj instanceof GenericTreeObject)
					{
						GenericTreeObject gt = (GenericTreeObject) obj;
						treeObj = gt.getChild(WebConfigPlugin.getResourceString("mstrWeb.6375"));
					}

					if(treeObj == null)
					{
						return;
					}
					// use a custom wizard dialog then we can control the size of the dialog
					CustomWizardDialog dialog = new CustomWizardDialog(
												WebConfigPlugin.getShell(),
												new NewExternalSecurityModuleWizard(treeObj)
											);
					dialog.open();
				}
			}
		};
		newSecurityModule.setText(WebConfigPlugin.getResourceString("mstrWeb.8349")); //$NON-NLS-1$
		newSecurityModule.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
				
		renameServlet = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection(); // get the selected node
				Iterator itr =((IStructuredSelection)selection).iterator();
				while(itr.hasNext())
				{	
					Object obj = itr.next();
					if (obj instanceof MstrSettingsTreeObject)
					{
						resetServletName((MstrSettingsTreeObject)obj, false);
						break;
					}
				}
			}
		};
		renameServlet.setText(WebConfigPlugin.getResourceString("mstrWeb.6972"));
		renameServlet.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6973"));
		renameServlet.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));

		
		renameAdminServlet = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection(); // get the selected node
				Iterator itr =((IStructuredSelection)selection).iterator();
				while(itr.hasNext())
				{	
					Object obj = itr.next();
					if (obj instanceof MstrSettingsTreeObject)
					{
						resetServletName((MstrSettingsTreeObject)obj, true);
						break;
					}
				}
			}
		};
		renameAdminServlet.setText(WebConfigPlugin.getResourceString("mstrWeb.6974"));
		renameAdminServlet.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6975"));
		renameAdminServlet.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));
	}

	/**
	 * Fill the context menus.
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		manager.add(open);
		manager.add(new Separator());
		manager.add(newSecurityModule);
		manager.add(new Separator());
		manager.add(renameServlet);
		manager.add(new Separator());
		manager.add(renameAdminServlet);
		manager.add(new Separator("additions"));				
	}

	/**
	 * Rename the servlets.
	 * 
	 * @param treeObj	The MstrSettingsTreeObject.
	 * @param isAdmin	Whether the servlet is the admin servlet.
	 */
	private void resetServletName(MstrSettingsTreeObject treeObj, boolean isAdmin)
	{
		String currentServletName = "";
		String titleStr = "";
		String messageStr = "";

		WebConfigCatalog webConfigCatalog = WebConfigCatalog.getCatalog();
		// Any installation type other than "jsp", including null, takes the non-JSP path.
		boolean isJspVersion = "jsp".equals(webConfigCatalog.getInstallationType()); 
		if(isAdmin)
		{
			currentServletName = webConfigCatalog.getXMLReader().getAdminServletControllerName();
			titleStr = WebConfigPlugin.getResourceString("mstrWeb.6974");
			messageStr = WebConfigPlugin.getResourceString("mstrWeb.6976");
		}
		else
		{
			currentServletName = webConfigCatalog.getXMLReader().getServletControllerName();
			titleStr = WebConfigPlugin.getResourceString("mstrWeb.6972");
			messageStr = WebConfigPlugin.getResourceString("mstrWeb.6977");				
		}

		ControllerInfoList controllerList = webConfigCatalog.getXMLReader().getControllerInfoList();		
		ControllerInfo currentController = controllerList.getControllerInfo(currentServletName);
		// Outside JSP, the name shown, validated and compared is the "servletDeploymentName"
		// parameter, so currentController must exist here.
		if(!isJspVersion)
		{
			currentServletName = currentController.getParameterValue("servletDeploymentName");
		}

		ControllerInputValidator  validator = new ControllerInputValidator(controllerList, currentServletName);
		MstrInputDialog dialog = new MstrInputDialog(
											WebConfigPlugin.getShell(), 
											titleStr, 
											messageStr, 
											currentServletName, 
											validator);
		String newName = null;
		boolean swapped = false;
		changedParameters.clear();
		try
		{
			if(dialog.open() != Window.OK)
			{
				return;
			}

			// Trimming makes a change of surrounding whitespace alone count as no change.
			newName = dialog.getValue().trim();

			if(newName.equals(currentServletName))
			{
				// if the user did not specify any change to the servlet name.
				return;
			}

			// save the editor before the servlet name is changed.
			if(MainView.EditorHashMap.containsKey(treeObj))
			{
				titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
				messageStr = WebConfigPlugin.getResourceString("mstrWeb.6978");
				IEditorPart editor = MainView.EditorHashMap.get(treeObj); 
				// The question is asked only for a dirty editor. Declining leaves the edits
				// unsaved and the rename still goes on.
				if( editor.isDirty() )
				{		
					if( MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr) )
					{
						IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
						page.saveEditor(editor, false);					
					}
				}      
			}
		
			ControllerInfo newController = null;
			// For JSP, the controller is copied through its XML form and the copy is renamed, so
			// the original stays in the list until the swap below. Otherwise the existing
			// controller is changed in place and ".aspx" is appended when missing, e.g. "myWeb"
			// becomes "myWeb.aspx".
			if(isJspVersion)
			{
				Document doc = DOMSupport.newInstance().newDocument();
				Element root = currentController.toXML(doc);
				newController = new ControllerInfo(root);
				newController.setCustomized(true);
				newController.setName(newName);
			}
			else
			{
				newController = currentController;
				if(!newName.endsWith(".aspx"))
				{
					newName = newName + ".aspx";
				}
			}

			// save all changes to controllerInfoList (memory only, not in a file)
			saveParameter(newName, "servletDeploymentName", newController.getParameters());

			// close the editor that edits this objDescriptor but does not save them to file yet.
			// because the change of the servlet name would change the name of the objDescriptor indirectly.
			WebConfigUtils.closeSelfAndChildEditors(treeObj); 

			// Only the main servlet rename updates the graph loader and rebuild report
			// controllers. Each is skipped when absent. The two cases also write different global
			// parameters.
			if(!isAdmin)
			{
				// update other controllers
				ControllerInfo controllerInfo = controllerList.getControllerInfo("mstrWeb72GraphLoader");
				if(controllerInfo != null)
				{
					updateOtherControllerInfo(controllerInfo, currentServletName, newName);
				}
				
				controllerInfo = controllerList.getControllerInfo("mstrWeb72RebuildReport");
				if(controllerInfo != null)
				{
					updateOtherControllerInfo(controllerInfo, currentServletName, newName);
				}

				ParameterInfoList globalParameters = webConfigCatalog.getXMLReader().getGlobalParameters();
				saveParameter(newName, "webServletDeploymentName", globalParameters);
			}
			else
			{
				ParameterInfoList globalParameters = webConfigCatalog.getXMLReader().getGlobalParameters();
				saveParameter(newName, "adminServletDeploymentName", globalParameters);
			}

			if(isJspVersion)
			{
				// The old entry is removed by its original name before the renamed copy is added
				// under the new name.
				controllerList.delete(currentController.getName());
				controllerList.put(newController);
				swapped = true;
			}
			
			// persist the settings
			webConfigCatalog.saveRalreRixSettings();
		}
		catch(Exception ex)
		{
			// A failure is logged, printed and shown. In-memory parameter changes and the
			// controller swap made before it are rolled back.
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
			ex.printStackTrace();
			for(int i = changedParameters.size() - 1; i >= 0; i--)
			{
				Object[] change = changedParameters.get(i);
				((ParameterInfo)change[0]).setValue((String)change[1]);
			}
			if(swapped)
			{
				controllerList.remove(newName);
				controllerList.restore(currentController.getName());
			}
			MessageDialog.openError(WebConfigPlugin.getShell(), titleStr, ex.getMessage());
		}
	}

	/**
	 * Save the new value of the specified parameter
	 * 
	 * @param value			The new value of the parameter.
	 * @param parameter		The parameter to be saved.
	 * @param list			The ParameterInfoList object which contains a list of parameters.
	 */
	private void saveParameter(String value, String parameter, ParameterInfoList list)
	{
		// A parameter missing from the list is ignored without notice.
		ParameterInfo info = list.getParameterInfo(parameter);
		if(info != null)
		{
			changedParameters.add(new Object[]{info, info.getValue()});
			info.setValue(value);
		}
	}

	/**
	 * Update the specified controller.
	 * 
	 * @param controllerInfo  The controller to be updated.
	 * @param oldName  		  The previous name of the servlet.
	 * @param newName		  The new name of the servlet.
	 */
	private void updateOtherControllerInfo(ControllerInfo controllerInfo, String oldName, String newName)
	{
		ParameterInfoList parameters = null;
		String beanPath = "";

		if(controllerInfo != null)
		{
			parameters = controllerInfo.getParameters();
			saveParameter(newName, "mainServletPath", parameters);
			beanPath = parameters.getParameterValue("reportBeanPath");
			// Every literal occurrence of the old name is replaced. For example, old "web", new
			// "myWeb" and path "a/web/b" give "a/myWeb/b". In the non-JSP case both names are
			// deployment names.
			beanPath = beanPath.replace(oldName, newName);
			saveParameter(beanPath, "reportBeanPath", parameters);
		}
	}
}
