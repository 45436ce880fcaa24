/*
 * Represents one task as a node in the configuration tree, backed either by a TaskInfo entry in
 * the aggregating task factory's task list (a programming task) or by a BeanTaskConfig. The node
 * builds context-menu actions that act on the current selection of MainView's tree viewer. Its
 * rename, duplicate and delete helpers write the change to the WebConfigCatalog, swap nodes under
 * the tasks parent, refresh MainView, and then sync the task factory editor's table through
 * UpdateTaskInTaskFactoryTable when that editor is open. The action fields are static, so each
 * constructor call replaces the instances that fillContextMenu adds for every node.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.tasks.SimpleTaskFactoryEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.TaskInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks.ModifyTaskClassWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks.NewTaskWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.tasks.config.TasksList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class TaskSettingsTreeObject extends TreeObject {

    /**
     * Static and shared by all task nodes; makeActions assigns a new Action here each time any
     * TaskSettingsTreeObject is constructed.
     */
    public static Action editTask;

    public static Action editSource;

    public static Action modifyClass;

    public static Action renameTaskAction;

    public static Action newTask;

    public static Action duplicateTask;

    public static Action deleteTask;

    /**
     * Set only by the TaskInfo constructor; for bean-backed nodes it stays null.
     */
    private TaskInfo taskInfo;

    /**
     * Set only by the BeanTaskConfig constructor; for programming tasks it stays null.
     */
    private BeanTaskConfig beanTaskConfig;

    /**
     * True when the node was built from a TaskInfo, false when built from a BeanTaskConfig; every
     * branch in this class uses it to pick which backing object to read.
     */
    private boolean programmingTask;

    /**
     * The display name is the task's register-as name and is fixed here, which is why a rename
     * builds a replacement node instead of editing this one.
     */
    public TaskSettingsTreeObject(TaskInfo taskInfo, int key) {
        children = new ArrayList();
        this.key = key;
        this.taskInfo = taskInfo;
        name = taskInfo.getRegisterAs();
        this.programmingTask = true;
        makeActions();
    }

    public TaskSettingsTreeObject(BeanTaskConfig beanTask, int key) {
        children = new ArrayList();
        this.key = key;
        this.beanTaskConfig = beanTask;

        // Backslashes are normalised so the last-slash search below works for both separator
        // styles.
        String initPath = beanTask.getSelfInitPath();
        // replace the "\" char to "/", if any
        initPath = initPath.replaceAll("\\\\", "/");

        // When there is no slash, lastIndexOf gives -1 and the +1 makes this the whole string; for
        // example "conf\tasks\myTask.xml" becomes "conf/tasks/myTask.xml" and then "myTask.xml".
        String fileName = initPath.substring(initPath.lastIndexOf("/") + 1);
        // Prefer the RegisterAs name; otherwise use the file name without its extension
        if (StringUtils.isNotEmpty(beanTask.getRegisterAs())) {
            name = beanTask.getRegisterAs();
        } else {
            // Removes exactly the last four characters, a dot plus a three-letter extension, so
            // "myTask.xml" gives "myTask".
            name = fileName.substring(0, fileName.length() - 4);
        }
        this.programmingTask = false;
        makeActions();
    }

    public boolean isProgrammingTask() {
        return this.programmingTask;
    }

    /**
     * Reads the customized flag from whichever backing object this node holds, as chosen by
     * programmingTask.
     */
    private boolean isCustomTask() {
        boolean customTask = false;
        if (isProgrammingTask()) {
            customTask = this.taskInfo.isCustomized();
        } else {
            customTask = this.beanTaskConfig.isCustomized();
        }
        return customTask;        
    }
    
    @Override
    public void fillContextMenu(IMenuManager manager) {
        if (!isProgrammingTask()) {
            manager.add(this.editTask);
            if (isCustomTask()) { 
                manager.add(this.renameTaskAction);
            }
            manager.add(new Separator());
        } else {
            manager.add(this.editSource);
            if (isCustomTask()) { 
                manager.add(this.renameTaskAction);
            }
            manager.add(new Separator());
            manager.add(this.modifyClass);
            manager.add(new Separator());
        }
        manager.add(this.newTask);
        manager.add(this.duplicateTask);
        manager.add(new Separator());
        
        if (isCustomTask()) { 
            manager.add(this.deleteTask);
        }

        // The "additions" group marker gives other menu contributions a named slot at the end of
        // the menu.
        manager.add(new Separator("additions"));
    }

    public BeanTaskConfig getBeanTaskConfig() {
        return this.beanTaskConfig;
    }

    /**
     * Each run() reads the selection from MainView's tree viewer instead of using this node. In
     * every action except newTask, the break sits outside the instanceof check, so only the first
     * selected element is examined.
     */
    private void makeActions() {
        // edit
        editTask = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        MainView.getView().openEditorForMstrObject((TaskSettingsTreeObject) obj);
                    }
                    // Ends the loop after the first element even when that element is not a task
                    // node, so a multi-selection opens a single editor.
                    break;
                }
            }
        };
        editTask.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        editTask.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7077"));
        editTask.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));

        // edit source
        editSource = new Action() {
            @Override
            public void run() {
                // Stays null when the first selected element is not a task node.
                String fqcn = null; // full qualified class name
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        // Programming tasks carry only a TaskInfo, and its task class is the fully
                        // qualified name handed to openJavaSourceFile.
                        fqcn = ((TaskSettingsTreeObject) obj).getTaskInfo().getTaskClass();
                    }
                    break;
                }
                WebConfigUtils.openJavaSourceFile(fqcn);
            }
        };
        editSource.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        editSource.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7078"));
        editSource.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));

        // modify class
        modifyClass = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                ModifyTaskClassWizard modifyWizard = null;
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        modifyWizard = new ModifyTaskClassWizard(((TaskSettingsTreeObject) obj).getTaskInfo());
                    }

                    // The wizard dialog runs modally, so the table update below happens only after
                    // the dialog closes, whatever button ended it.
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), modifyWizard);
                    dialog.open();

                    // With deleteTask false and origTaskId null, this takes the update-or-add path
                    // and shows the task class the wizard may have changed.
                    UpdateTaskInTaskFactoryTable(((TaskSettingsTreeObject) obj).getTaskInfo(), false, null);

                    break;
                }
            }
        };
        modifyClass.setText(WebConfigPlugin.getResourceString("mstrWeb.7079"));
        modifyClass.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7080"));
        modifyClass.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));

        // rename
        renameTaskAction = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        renameTask((TaskSettingsTreeObject) obj);
                    }
                    break;
                }

            }
        };
        renameTaskAction.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
        renameTaskAction.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7080"));
        renameTaskAction.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));

        // new
        newTask = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                // Unlike the other actions, the break here is inside the check, so the loop skips
                // over non-task elements until it finds a task node and then opens the wizard
                // once.
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        NewTaskWizard taskWizard = new NewTaskWizard();
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), taskWizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        newTask.setText(WebConfigPlugin.getResourceString("mstrWeb.7070"));
        newTask.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7071"));
        newTask.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_NEW_WIZARD"));

        // duplicate
        duplicateTask = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        duplicateTask((TaskSettingsTreeObject) obj);
                    }
                    break;
                }

            }
        };
        duplicateTask.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
        duplicateTask.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4340"));
        duplicateTask.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_COPY"));

        // delete
        deleteTask = new Action() {
            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Confirmation is asked once, before the selection is walked; declining returns
                // with nothing changed.
                boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"), WebConfigPlugin
                        .getResourceString("mstrWeb.7082"));
                if (!canDelete) {
                    return;
                }
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof TaskSettingsTreeObject) {
                        deleteTask((TaskSettingsTreeObject) obj);
                    }
                    break;
                }
            }
        };
        deleteTask.setText(WebConfigPlugin.getResourceString("mstrWeb.7083"));
        deleteTask.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7084"));
        deleteTask.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE"));

    }

    /**
     * Programming tasks are removed from the factory's task list and the whole factory config is
     * saved. Bean tasks are instead flagged as deleted and saved under their name. Both paths then
     * detach the node, drop its table row, close its editors and refresh the view.
     */
    private void deleteTask(TaskSettingsTreeObject taskTreeObj) {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        String taskName = taskTreeObj.getName();
        // perform the delete action
        if (taskTreeObj.isProgrammingTask()) {
            AggregatingTaskFactoryConfig factoryConfig = sc.getAggregatingTaskFactoryConfig();
            factoryConfig.getTasksList().delete(taskName);
            sc.saveAggregatingTaskFactoryConfig();
        } else {            
            BeanTaskConfig btc = taskTreeObj.getBeanTaskConfig();
            btc.setDeleted(true);
            sc.saveBeanTask(btc, taskName);
        }

        // remove the node from the view tree
        taskTreeObj.getParent().removeChild(taskTreeObj);
        // Passes the task name as origTaskId with deleteTask true, which selects
        // deleteTaskFromTable.
        UpdateTaskInTaskFactoryTable(null, true, taskName);
        WebConfigUtils.closeSelfAndChildEditors(taskTreeObj);
        MainView.refresh();
    }

    public TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    private void renameTask(TaskSettingsTreeObject taskTreeObj) {
        // The validator is given the parent node and the current name, and it checks the typed
        // text before the dialog can return OK.
        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7087"), WebConfigPlugin.getResourceString("mstrWeb.7088"),
                taskTreeObj.getName(), new TaskInputValidator(taskTreeObj.getParent(), taskTreeObj.getName()));
        // A cancel leaves the task unchanged
        if (dialog.open() == Window.CANCEL) {
            return;
        }
        // The value is trimmed, so " Foo " and "Foo" count as the same name in the unchanged-name
        // check below.
        String taskName = dialog.getValue().trim();

        // if the name doesn't change, do nothing
        if (taskName.equals(taskTreeObj.getName())) {
            return;
        }
        // create a new task tree obj and replace the current one in the view tree
        if (taskTreeObj.isProgrammingTask()) {
            // For a programming task, a fresh customized TaskInfo is built under the new name,
            // copying the task class and the admin flag from the old entry.
            AggregatingTaskFactoryConfig tfc = WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();
            TasksList taskList = tfc.getTasksList();
            TaskInfo newTaskInfo = new TaskInfo();
            newTaskInfo.setCustomized(true);
            newTaskInfo.setRegisterAs(taskName);
            newTaskInfo.setTaskClass(taskTreeObj.taskInfo.getTaskClass());
            // The admin flag is copied only when the new object's default differs from the old
            // value.
            if (newTaskInfo.isAdminTask() != taskTreeObj.taskInfo.isAdminTask()) {
                newTaskInfo.setAdminTask(taskTreeObj.taskInfo.isAdminTask());
            }
            // The old name is removed first, then restore is tried on the new name. If that yields
            // an entry, the entry is reused with the old task class written onto it and the
            // freshly built TaskInfo is dropped; otherwise the new TaskInfo is added.
            taskList.deleteTask(taskTreeObj.taskInfo.getRegisterAs());
            taskList.restore(taskName);
            if (taskList.getTask(taskName) != null) {
                newTaskInfo = taskList.getTask(taskName);
                newTaskInfo.setTaskClass(taskTreeObj.taskInfo.getTaskClass());
            } else {
                taskList.addTask(taskName, newTaskInfo);
            }
            WebConfigCatalog.getCatalog().saveAggregatingTaskFactoryConfig();

            // The old node is swapped for a new node with a new key, because a node's name is set
            // only at construction.
            TaskFactorySettingsTreeObject parent = MainView.getViewContentProvider().getTasksTreeObject();
            TaskSettingsTreeObject newTaskTreeObj = new TaskSettingsTreeObject(newTaskInfo, WebConfigCatalog.getCatalog().generateKey());
            parent.removeChild(taskTreeObj);
            parent.addChild(newTaskTreeObj);

            // Passing the old name as origTaskId selects renameTaskInTable, which replaces the old
            // row with newTaskInfo.
            UpdateTaskInTaskFactoryTable(newTaskInfo, false, taskTreeObj.getName());

            MainView.refresh();
            MainView.getTreeViewer().setSelection(new StructuredSelection(newTaskTreeObj));
        } else {
            // For a bean task, the existing BeanTaskConfig is changed in place, so the replacement
            // node below shares it.
            BeanTaskConfig btc = taskTreeObj.getBeanTaskConfig();
            btc.setRegisterAs(taskName);

            // If an editor is open for the old node and has unsaved changes, the user may save
            // them before that editor is closed further down. saveEditor is called with confirm
            // false, so no second prompt appears.
            if (MainView.EditorHashMap.containsKey(taskTreeObj)) {
                IEditorPart editor = MainView.EditorHashMap.get(taskTreeObj);
                String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
                String messageStr = WebConfigPlugin.getResourceString("mstrWeb.7089");
                if (editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr)) {
                    IWorkbenchPage page = (MainView.getView()).getSite().getWorkbenchWindow().getActivePage();
                    page.saveEditor(editor, false);
                }
            }

            // Built from the same BeanTaskConfig, so the constructor now takes the new register-as
            // name.
            TaskSettingsTreeObject newTaskTreeObj = new TaskSettingsTreeObject(btc, WebConfigCatalog.getCatalog().generateKey());

            WebConfigCatalog.getCatalog().saveBeanTask(btc, taskName);

            // The new node is added before the old one is removed from the same tasks parent.
            MainView.getViewContentProvider().getTasksTreeObject().addChild(newTaskTreeObj);
            MainView.getViewContentProvider().getTasksTreeObject().removeChild(taskTreeObj);
            MainView.refresh();

            // The editor bound to the old node is closed and one is opened for the replacement,
            // since editors are keyed by node object in EditorHashMap.
            WebConfigUtils.closeSelfAndChildEditors(taskTreeObj);
            MainView.getView().openEditorForMstrObject(newTaskTreeObj);
        }

    }

    private void duplicateTask(TaskSettingsTreeObject taskTreeObj) {

        // The validator has no current name to exempt, and getNewElementName uses it to propose a
        // default name derived from the source task's name.
        TaskInputValidator inputValidator = new TaskInputValidator(taskTreeObj.getParent(), null);
        String taskName = WebConfigUtils.getNewElementName(inputValidator, taskTreeObj.getName());

        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7090"), WebConfigPlugin
                .getResourceString("mstrWeb.7088"), taskName, inputValidator);
        // A cancel leaves everything unchanged
        if (dialog.open() == Window.CANCEL) {
            return;
        }
        taskName = dialog.getValue().trim();

        // create a new task tree obj
        if (taskTreeObj.isProgrammingTask()) {
            // The copy of a programming task is a new customized TaskInfo sharing the source's
            // task class, and it carries the admin flag only when the source is an admin task.
            AggregatingTaskFactoryConfig tfc = WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();
            TasksList taskList = tfc.getTasksList();
            TaskInfo newTaskInfo = new TaskInfo();
            newTaskInfo.setCustomized(true);
            newTaskInfo.setRegisterAs(taskName);
            newTaskInfo.setTaskClass(taskTreeObj.getTaskInfo().getTaskClass());
            if (taskTreeObj.getTaskInfo().isAdminTask()) {
                newTaskInfo.setAdminTask(true);
            }
            taskList.addTask(taskName, newTaskInfo);
            WebConfigCatalog.getCatalog().saveAggregatingTaskFactoryConfig();

            TaskSettingsTreeObject newTaskTreeObj = new TaskSettingsTreeObject(newTaskInfo, WebConfigCatalog.getCatalog().generateKey());
            
            MainView.getViewContentProvider().getTasksTreeObject().addChild(newTaskTreeObj);
            MainView.refresh();
            MainView.getTreeViewer().setSelection(new StructuredSelection(newTaskTreeObj));

            // A null origTaskId selects updateOrAddTaskToTable, so the duplicate appears as a new
            // row.
            UpdateTaskInTaskFactoryTable(newTaskTreeObj.getTaskInfo(), false, null);
        } else {
            // The source bean config is written to XML in a new DOM document and read back, which
            // gives the copy its own BeanTaskConfig object that can be marked customized and
            // renamed separately.
            Document doc = DOMSupport.newInstance().newDocument();
            BeanTaskConfig btc = new BeanTaskConfig(taskTreeObj.getBeanTaskConfig().toXML(doc));
            btc.setCustomized(true);
            btc.setRegisterAs(taskName);

            // The copy is saved before its node is built, and then its editor is opened straight
            // away.
            WebConfigCatalog.getCatalog().saveBeanTask(btc, taskName);
            TaskSettingsTreeObject newTaskTreeObj = new TaskSettingsTreeObject(btc, WebConfigCatalog.getCatalog().generateKey());

            MainView.getViewContentProvider().getTasksTreeObject().addChild(newTaskTreeObj);
            MainView.refresh();

            MainView.getView().openEditorForMstrObject(newTaskTreeObj);

        }
    }

    /**
     * Updates the task factory editor's table if a task is added, deleted or renamed from the tree.
     */
    private void UpdateTaskInTaskFactoryTable(TaskInfo taskInfoObj, boolean deleteTask, String origTaskId) {
        // The factory editor is stored in EditorHashMap under the tasks parent node, so that node
        // is the lookup key.
        TaskFactorySettingsTreeObject treeParent = MainView.getViewContentProvider().getTasksTreeObject();
        // When the factory editor is not open, nothing is updated here.
        if (MainView.EditorHashMap.containsKey(treeParent)) {
            SimpleTaskFactoryEditor editor = (SimpleTaskFactoryEditor) MainView.EditorHashMap.get(treeParent);
            if (editor != null) {
                // The case is chosen by the arguments: delete calls pass (null, true, name),
                // rename passes (info, false, oldName), and modify-class and duplicate pass (info,
                // false, null).
                if (deleteTask) {
                    editor.getTaskFactorySettingsListPropertiesPage().deleteTaskFromTable(origTaskId);
                } else if (origTaskId != null) {
                    editor.getTaskFactorySettingsListPropertiesPage().renameTaskInTable(taskInfoObj, origTaskId);
                } else {
                    editor.getTaskFactorySettingsListPropertiesPage().updateOrAddTaskToTable(taskInfoObj);
                }
            }
        }
    }

}
