/*
 * Models the configuration-tree node that groups task settings, holding an aggregating task
 * factory config and the context-menu actions that work on it. The constructor sets the node's
 * key, display name and empty child list, then rebuilds the shared static actions. Each action
 * reads the current selection from MainView's tree viewer and, when a
 * TaskFactorySettingsTreeObject is found, opens an editor, a wizard dialog or an XML popup. The
 * static addTask overloads fetch the tasks node from the view's content provider, wrap the given
 * config in a TaskSettingsTreeObject with a fresh catalog key, attach it and refresh the view.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks.NewTaskWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies.WebServiceDeployer;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies.WebServiceWizard;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * A TaskFactorySettingsTreeObject represents the container object for task settings
 * items in the configuration tree.
 */

public class TaskFactorySettingsTreeObject extends TreeObject {
    
     /**
      * Config shown by this node; getTaskFactoryConfig returns it, and the showXML action passes
      * it to the XML popup.
      */
     private AggregatingTaskFactoryConfig taskFactoryConfig;
     
    public TaskFactorySettingsTreeObject(AggregatingTaskFactoryConfig taskFactoryConfig, int key) {
        super();
        // Starts with no children; tasks are attached later through addChild, as the addTask
        // overloads do.
        children = new ArrayList();
        this.key = key;
        this.taskFactoryConfig = taskFactoryConfig;
        name=WebConfigPlugin.getResourceString("mstrWeb.6552");

        // Because the actions are static fields, every new instance replaces the actions built by
        // earlier ones, so the menu always holds the most recently created set.
        makeActions();
    }

    public String getHelpUrl() {
        return WebConfigPlugin.getHelpURL("WCEHelp.29");
    }

	/**
	 * Adds the static actions in a fixed order, split into groups by separators; the separator
	 * named "additions" marks a spot where other menu entries can be added by name.
	 */
	public void fillContextMenu(IMenuManager manager) {
        manager.add(editTaskFactories);
        manager.add(new Separator());
        manager.add(newTask);
        manager.add(new Separator());
        manager.add(taskToWebService);
        manager.add(modifyWebService);
        manager.add(generateClientStub);
        manager.add(new Separator());
        manager.add(showXML);
        manager.add(new Separator());
        manager.add(new Separator("additions"));
        manager.add(search);
        manager.add(new Separator());
        manager.add(msdlDocumentation);

    }

    /**
     * Shared by all instances and reassigned by makeActions; the run bodies depend only on the
     * tree selection, never on the instance that built them.
     */
    public static Action editTaskFactories;
    public static Action newTask;
    public static Action showXML;
    public static Action taskToWebService;
    public static Action modifyWebService;
    public static Action generateClientStub;

    private void makeActions() {
        editTaskFactories = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                // The cast assumes the tree viewer returns a structured selection; with an empty
                // selection the loop body never runs and nothing happens.
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    if (obj instanceof TaskFactorySettingsTreeObject) {
                        MainView.getView()
                                .openEditorForMstrObject((TaskFactorySettingsTreeObject) obj);
                    }
                    // The unconditional break means only the first selected element is checked: if
                    // it is not a task factory node, no editor opens even when a later element is
                    // one.
                    break;
                }
            }
        };
        editTaskFactories.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        editTaskFactories.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7069"));
        editTaskFactories.setImageDescriptor(PlatformUI.getWorkbench()
                                                       .getSharedImages()
                                                       .getImageDescriptor("IMG_OPEN_MARKER"));

        newTask = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    // Unlike editTaskFactories, this skips non-matching elements and opens the
                    // wizard for the first task factory node anywhere in the selection; the break
                    // stops a second wizard for further matches.
                    if (!(obj instanceof TaskFactorySettingsTreeObject)) continue;
                     
                                        
                    NewTaskWizard taskWizard  = new NewTaskWizard();
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), taskWizard);
                    // Turns off the help button for this wizard dialog only; the three web service
                    // wizards below leave the setting unchanged.
                    dialog.setHelpAvailable(false);
                    dialog.open();
                    break;
                }
            }
        };
        newTask.setText(WebConfigPlugin.getResourceString("mstrWeb.7070"));
        newTask.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7071"));
        newTask.setImageDescriptor(PlatformUI.getWorkbench()
                                             .getSharedImages()
                                             .getImageDescriptor("IMG_TOOL_NEW_WIZARD"));
        modifyWebService = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    if (!(obj instanceof TaskFactorySettingsTreeObject)) continue;
                    // The same mode value, 3, goes to both the preferences check and the wizard so
                    // the two agree; a failed check returns from run at once, so no later element
                    // is tried and no dialog opens.
                    if (!WebServiceDeployer.validateWebServicesPreferences(3)) return;
                                        
                    WebServiceWizard _wizard  = new WebServiceWizard(3);
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), _wizard);
                    dialog.open();
                    break;
                }
            }
        };
        modifyWebService.setText(WebConfigPlugin.getResourceString("mstrWeb.7072"));
        modifyWebService.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7073"));
        // The three web service actions share one plugin icon and differ only in their text,
        // tooltip and mode value.
        modifyWebService.setImageDescriptor(WebConfigPlugin.getDefault()
                                                           .getImageDescriptor("icon_webServices.gif"));

        generateClientStub = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    if (!(obj instanceof TaskFactorySettingsTreeObject)) continue;
                    // Same pattern with mode 2: the preferences check must pass before the wizard
                    // is built, otherwise the action ends silently.
                    if (!WebServiceDeployer.validateWebServicesPreferences(2)) return;
                                        
                    WebServiceWizard _wizard  = new WebServiceWizard(2);
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), _wizard);
                    dialog.open();
                    break;
                }
            }
        };
        generateClientStub.setText(WebConfigPlugin.getResourceString("mstrWeb.7543"));
        generateClientStub.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7526"));
        generateClientStub.setImageDescriptor(WebConfigPlugin.getDefault()
                                                             .getImageDescriptor("icon_webServices.gif"));
        
        
        taskToWebService = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    if (!(obj instanceof TaskFactorySettingsTreeObject)) continue;
                    // Mode 1 is used in both calls here; a failing check stops the action before
                    // any dialog is created.
                    if (!WebServiceDeployer.validateWebServicesPreferences(1)) return;
                                        
                    WebServiceWizard _wizard  = new WebServiceWizard(1);
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), _wizard);
                    dialog.open();
                    break;
                }
            }
        };
        taskToWebService.setText(WebConfigPlugin.getResourceString("mstrWeb.7074"));
        taskToWebService.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7075"));
        taskToWebService.setImageDescriptor(WebConfigPlugin.getDefault()
                                                           .getImageDescriptor("icon_webServices.gif"));

        showXML = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer()
                                              .getSelection();
                for (Iterator itr = ((IStructuredSelection) selection).iterator();
                     itr.hasNext();) {
                    Object obj = itr.next();

                    // As with editTaskFactories, only the first selected element is examined; when
                    // it matches, its config is shown in a popup titled by a resource string.
                    if (obj instanceof TaskFactorySettingsTreeObject) {
                        WebConfigUtils.popupContents(WebConfigPlugin.getResourceString("mstrWeb.6970"),
                                          ((TaskFactorySettingsTreeObject) obj).getTaskFactoryConfig());
                    }
                    break;
                }
            }
        };
        showXML.setText(WebConfigPlugin.getResourceString("mstrWeb.7076"));
        // The tooltip uses the same resource key as the menu text, so both show identical wording.
        showXML.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7076"));
        showXML.setImageDescriptor(PlatformUI.getWorkbench()
                                             .getSharedImages()
                                             .getImageDescriptor("IMG_OBJS_INFO_TSK"));

    }
    
    public AggregatingTaskFactoryConfig getTaskFactoryConfig() {
        return taskFactoryConfig;
    }
    
    /**
     * Adds a bean-based task under the tasks node held by the view's content provider, not under
     * any particular instance, which is why the method is static.
     */
    public static TreeObject addTask(BeanTaskConfig btc) {
        
    		TaskFactorySettingsTreeObject tfs	=	MainView.getViewContentProvider().getTasksTreeObject();
    		// Each new node gets a fresh key from the catalog, so repeated calls with the same
    		// config still produce distinct tree entries.
    		TaskSettingsTreeObject taskTreeObject = new TaskSettingsTreeObject(btc, WebConfigCatalog.getCatalog().generateKey());
        tfs.addChild(taskTreeObject);
        // Refreshing after addChild makes the viewer show the new child; the new node is then
        // returned to the caller.
        MainView.refresh();
        return taskTreeObject;
    		

    }
    
    /**
     * Overload for a TaskInfo; it follows the same steps as the BeanTaskConfig version and differs
     * only in the constructor argument passed to TaskSettingsTreeObject.
     */
    public static TreeObject addTask(TaskInfo taskInfo) {		
		TaskFactorySettingsTreeObject tfs = MainView.getViewContentProvider().getTasksTreeObject();
		TaskSettingsTreeObject taskTreeObject = new TaskSettingsTreeObject(
				taskInfo, WebConfigCatalog.getCatalog().generateKey());
		tfs.addChild(taskTreeObject);
		MainView.refresh();
		return taskTreeObject;
	}
   
}
