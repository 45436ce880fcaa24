/*
 * An Eclipse form page that edits the aggregating task factory configuration through two tables:
 * the active registered tasks, and the task factory class names. The constructor clones the
 * catalog's factory list and records which factory classes it held at the start. Table edits
 * change that clone and three session lists: task names added, task names deleted, and factory
 * classes deleted. saveConfigElement writes the table rows and these lists into the catalog's live
 * lists and the tree view, then saves and clears the editor's dirty flag. createFormContent must
 * run first, because every table method uses the widgets it builds.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.RegisteredTaskWizard;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskFactoryInfo;
import com.ralrerix.web.tasks.config.TaskFactoryList;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.tasks.config.TasksList;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class TaskFactorySettingsListProperties extends GenericFormPage {

	/**
	 * Holds the constructor's editor argument, cast to SimpleTaskFactoryEditor; each edit calls
	 * setDirty on it.
	 */
	private SimpleTaskFactoryEditor editor = null;
	/**
	 * Each row shows a factory class name and holds its TaskFactoryInfo as item data.
	 */
	private Table classTable;

	/**
	 * Column 0 holds the registration name and column 1 the task class; each row's data is its
	 * TaskInfo, and rows are matched by the column 0 text.
	 */
	private Table regTasksTable;
	private Button addTask;	
	private Button deleteTask;
	private Button editTask;
	/**
	 * Taken as the catalog returns it, not cloned. fillTasksTable and isTaskExist read it.
	 */
	private TasksList registeredTasksList;
	//keep track of the tasks that are deleted and added
	private ArrayList<String> deletedTasks;
	/**
	 * Names added this session. The add and delete methods move a name out of one list as they put
	 * it into the other, so those paths keep addedTasks and deletedTasks apart.
	 */
	private ArrayList<String> addedTasks;
	/**
	 * Class names removed this session; save deletes them after it has restored or added the
	 * others.
	 */
	private ArrayList<String> deletedFactories;
	/**
	 * The page edits this clone, and save compares it by factory class with the catalog's own
	 * list.
	 */
	private TaskFactoryList taskFactoryList;
	/**
	 * Lets save tell a factory that was here at the start, which it restores, from a new one,
	 * which it adds as a clone.
	 */
	private ArrayList<String> originalFactories;
	
	
	
	public TaskFactorySettingsListProperties(FormEditor editor) {
		super(editor, "AggregatedTaskFactory..", WebConfigPlugin.getResourceString("mstrWeb.6534"));
		this.editor = (SimpleTaskFactoryEditor) editor;
		this.deletedFactories = new ArrayList<String>();		
		AggregatingTaskFactoryConfig factoryManager = WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();
		registeredTasksList = factoryManager.getTasksList();
		deletedTasks = new ArrayList<String>();
		addedTasks = new ArrayList<String>();
		
		// The page works on a copy, so additions made in the dialog reach the catalog's list only
		// through saveConfigElement.
		this.taskFactoryList = (TaskFactoryList)factoryManager.getTaskFactories().clone();
		
		//keep track of originals
		this.originalFactories = new ArrayList<String>();
		for ( int i=0; i < this.taskFactoryList.size(); i++) {
			String factoryClass = ((TaskFactoryInfo)this.taskFactoryList.get(i)).getFactoryClass();
			this.originalFactories.add(factoryClass);
		}
		
	}

	/**
	 * Both sections are built before the fill calls, because fillTasksTable and fillClassTable
	 * write into regTasksTable and classTable.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6550"));
		form.setBackgroundImage(WebConfigPlugin.getDefault()
				.getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6551"), 1, 2, 7);
		
		createTasksSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6552"));
		createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6535"));
		fillTasksTable();
		fillClassTable();		
		
	}
	
	private void createTasksSection(final ScrolledForm form, FormToolkit toolkit,
			String title) {
		
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(),
					form, title);
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 1, 16, 5);
		FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.6553"), 1, 1, 15);		
		regTasksTable = FormGuiToolkit.createTable(toolkit, client, 68096, 
									true, 
									true, 
									1, 
									1, 
									15,
									500, 
									225);
		FormGuiToolkit.createTableColumn(regTasksTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 150);
		FormGuiToolkit.createTableColumn(regTasksTable, WebConfigPlugin.getResourceString("mstrWeb.4280"), 350);
		// Delete is enabled only when the selected row's TaskInfo is customized; a click that
		// leaves no selection disables it.
		regTasksTable.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				int index = regTasksTable.getSelectionIndex();
				if (index < 0) {
					deleteTask.setEnabled(false);
					return;
				}
				TaskInfo def = (TaskInfo)regTasksTable.getItem(index).getData();
				//only customized are deletable
				if (def != null && def.isCustomized()) {
					deleteTask.setEnabled(true);
				} else {
					deleteTask.setEnabled(false);
				}
			}
		});			
		
			
			Composite composite = FormGuiToolkit.createComposite(toolkit, client,
							3, 16, 5);
			addTask = FormGuiToolkit.createButton(toolkit, composite, 
					WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 20, 50);
			addTask.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addNewTask();
				}
			});
			editTask = FormGuiToolkit.createButton(toolkit, composite, 
					WebConfigPlugin.getResourceString("mstrWeb.3272"), 1, 1, 7, 50);
			editTask.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					updateTaskInfoInTable();
				}
			});
			deleteTask = FormGuiToolkit.createButton(toolkit, composite,
					WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
			// Starts disabled because no task row is selected yet.
			deleteTask.setEnabled(false);
			deleteTask.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					deleteRegisteredTaskFromTable();
				}
			});
		
	
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
				
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Re-lays out the scrolled form so the other section moves when this one opens or
				// closes.
				form.reflow(false);
			}
		});
	}

	private void createSettingSection(final ScrolledForm form, FormToolkit toolkit,
			String title) {		
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(),
				form, title);		
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 15, 15);
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6537"), 2);
		FormGuiToolkit.createLabel(toolkit, client, 
				WebConfigPlugin.getResourceString("mstrWeb.6538"), 2, 1, 15);
	
		
		Composite tableComposite = FormGuiToolkit.createComposite(toolkit, client, 2, 16, 5);
		GridData gd = new GridData();
		// Spans three grid columns inside a client that has two columns.
		gd.horizontalSpan=3;
		tableComposite.setLayoutData(gd);
		classTable = FormGuiToolkit.createTable(toolkit, tableComposite, 68096, false, true, 2, 2, 15, 500, 95);
		FormGuiToolkit.createTableColumn(classTable, "", 516);
		
		Button add = FormGuiToolkit.createButton(toolkit, tableComposite, WebConfigPlugin.getResourceString("mstrWeb.922"), 1, 1, 10, 50);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				addClassNameToTable();
			}
		});
		Button del = FormGuiToolkit.createButton(toolkit, tableComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 10, 50);
		
		del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				deleteClassNameFromTable();
			}
		});
		
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
				
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}
	
	/**
	 * Opens a dialog that is given the working factory list. A null result, a cancel, or any
	 * exception from the dialog returns with nothing changed. Otherwise the trimmed name is added
	 * as a new TaskFactoryInfo, and the table is rebuilt.
	 */
	private void addClassNameToTable() {
		String _result =null;
		NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(WebConfigPlugin
				.getDefault().getWorkbench().getDisplay().getActiveShell(), this.taskFactoryList, false);
		try {

			if (newConfigDialog.open() == Window.OK) {
				if (newConfigDialog.getResult() == null)
					return;
				_result = newConfigDialog.getResult().trim();
			}
		} catch (Exception ex) {
			return;
		}
		//dialog was cancelled
		if (_result == null)
			return;
		//add it to our arraylist
		
		TaskFactoryInfo tfi = new TaskFactoryInfo();
		tfi.setFactoryClass(_result);
		this.taskFactoryList.addTaskFactory(tfi);
		//if it was deleted, undelete it
		if (deletedFactories.contains(_result))
			deletedFactories.remove(_result);
		fillClassTable();	
		editor.setDirty(true);
	}
	
	private void deleteClassNameFromTable() {
		//we need to always have at least 1 left
		if (classTable.getItemCount() <= 1) {
			if (classTable.getItemCount() == 1) {
				//show warning
				ErrorDialog errorDlg = new ErrorDialog(WebConfigPlugin
						.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.6539"));
				errorDlg.open();
			}
			return;
		}
		// Uses the first selected row; fillClassTable and this method both select row 0, so a
		// selection normally exists.
		int index = classTable.indexOf(classTable.getSelection()[0]);
		TaskFactoryInfo tfi = (TaskFactoryInfo)classTable.getItem(index).getData();
		// The class name is recorded for save, and the entry is removed from the clone by its key
		// rather than its class name.
		deletedFactories.add(tfi.getFactoryClass());
		this.taskFactoryList.delete(tfi.getKey());
		classTable.remove(index);
		if (classTable.getItemCount() > 0)
			classTable.select(0);
		editor.setDirty(true);
	
	}
	/**
	 * Rebuilds the table from the clone and skips entries marked deleted, then selects the first
	 * row.
	 */
	private void fillClassTable() {
		classTable.removeAll();
		for ( int i=0; i< taskFactoryList.size(); i++) {
			TaskFactoryInfo tfi  = (TaskFactoryInfo) taskFactoryList.get(i);
			if (tfi.isDeleted())
				continue;
			TableItem item = new TableItem(classTable, SWT.NONE);
			item.setText(tfi.getFactoryClass());
			item.setData(tfi);
			
		}	
		//now we must choose one
		if (classTable.getItemCount() > 0) {
			classTable.select(0);
			}
	}

	/**
	 * Collects the registration names of active tasks only and sorts them, then looks each one up
	 * again by name to fill its row. For example, active tasks registered as "b" and "a" appear as
	 * rows "a", "b".
	 */
	private void fillTasksTable() {
		ArrayList<String> tasks = new ArrayList <String> ();
		for ( int i=0; i<registeredTasksList.size(); i++) {
			if (registeredTasksList.get(i).isActive())
				tasks.add(((TaskInfo)registeredTasksList.get(i)).getRegisterAs());
		}
		//sort arraylist
		Collections.sort(tasks);
		
		for (String regName : tasks) 
		{
			TaskInfo taskInfo = registeredTasksList.getTask(regName);
			TableItem item = new TableItem(regTasksTable, SWT.NONE);
			item.setText(0, regName);		
			item.setText(1, taskInfo.getTaskClass());	
			item.setData(taskInfo);
		}
	}
	@Override
	public String getHandle() {
		return null;
	}

	
	@Override
	public void saveConfigElement() {
		// Writes into the catalog's live lists, not the working copies. The steps run in this
		// order: add or update tasks, delete tasks, restore or add factories, delete factories,
		// save, clear dirty, refresh the view.
		AggregatingTaskFactoryConfig factoryManager = WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();
		TasksList tasksList = factoryManager.getTasksList();
		
		TaskFactorySettingsTreeObject taskFactorySettingsNode = MainView.getViewContentProvider().getTasksTreeObject();
		//first update tasks
		for (int i=0; i < regTasksTable.getItemCount(); i++) {

			TaskInfo taskInfo = (TaskInfo)regTasksTable.getItem(i).getData();
			TaskInfo existingTaskInfo = tasksList.getTask(taskInfo.getRegisterAs());
			// A row whose registration name is not in the catalog list is added, and a tree child
			// is created for it under a newly generated key.
			if ( existingTaskInfo == null ) {
				tasksList.addTask(taskInfo.getRegisterAs(), taskInfo);
				//create tree object
				TaskSettingsTreeObject taskTreeObject = new TaskSettingsTreeObject(taskInfo, WebConfigCatalog.getCatalog().generateKey());
				taskFactorySettingsNode.addChild(taskTreeObject);
			} else {
				// only update taskclass and whether its an admin task
				existingTaskInfo.setTaskClass(taskInfo.getTaskClass());
				if ( existingTaskInfo.isAdminTask() != taskInfo.isAdminTask() )
					existingTaskInfo.setAdminTask(taskInfo.isAdminTask());
			}
			
		}
		//only delete the ones we actually deleted
		for ( int i=0; i < deletedTasks.size(); i++) 	
		{
			// Deletions run after the update loop, so a name that is both in the table and in
			// deletedTasks ends up deleted.
			tasksList.deleteTask(deletedTasks.get(i));
			//delete in tree, too
			TreeObject childTreeObj = taskFactorySettingsNode.getChild(deletedTasks.get(i));
			if ( childTreeObj != null) {
				taskFactorySettingsNode.removeChild(childTreeObj);
			}
		}
		TaskFactoryList tfList = factoryManager.getTaskFactories();
		//now the taskFactories
		for (int i=0; i<taskFactoryList.size(); i++) {
			TaskFactoryInfo tfi = (TaskFactoryInfo) taskFactoryList.get(i);
			String factoryClass = tfi.getFactoryClass();
			// Example: with originals {A, B}, if the catalog's list no longer finds B and the copy
			// also has C, then B is restored by name and C is added as a clone. Factories already
			// found are left as they are.
			if ( tfList.getElement(factoryClass) == null) {
				//if it is one of the original
					if ( this.originalFactories.contains(factoryClass)) {
						//restore it
						tfList.restore(factoryClass);
					} else {
						//else add it
						tfList.addTaskFactory((TaskFactoryInfo)tfi.clone());
					}
				}
		}
		
		// Runs after the restore and add loop, so a class that is both in the copy and in
		// deletedFactories ends up deleted.
		for (int i=0; i < deletedFactories.size(); i++) {
			tfList.delete(deletedFactories.get(i));
		}
		
		WebConfigCatalog.getCatalog().saveAggregatingTaskFactoryConfig();
        editor.setDirty(false);				
		//need to refresh tree
		MainView.refresh();
		
		
	}

	@Override
	public void updateElementGUI(String handle) {

		//nothing to do
	}
	
	/**
	 * Removes the selected row, then moves its name from addedTasks to deletedTasks.
	 */
	private void deleteRegisteredTaskFromTable() {
		int index = regTasksTable.getSelectionIndex();
		if (index < 0) 
			return;
		
		String regTaskName = regTasksTable.getItem(index).getText(0);
		regTasksTable.remove(index);
		deletedTasks.add(regTaskName);
		if (addedTasks.contains(regTaskName))
			addedTasks.remove(regTaskName);
		
		// Selection stays at the same index, or moves to the previous row when the last row was
		// removed. Example: with 3 rows, deleting index 2 leaves 2 rows, so index 1 is selected.
		// With no rows left, nothing is selected.
		if (regTasksTable.getItemCount() == 0) {
			index = -1;
		} else if (regTasksTable.getItemCount() <= index) {
			index = index-1;
		}		
		if (index >= 0) {
			regTasksTable.select(index);
			TaskInfo taskInfo = (TaskInfo)regTasksTable.getItem(index).getData();
			// Delete is only disabled here, never enabled; it stays enabled when the newly
			// selected task is customized.
			if ( !taskInfo.isCustomized() ) {
				deleteTask.setEnabled(false);
			}
		} else {
			deleteTask.setEnabled(false);
		}		
		editor.setDirty(true);
		
	}
	private void addNewTask() {
		// A null TaskInfo is passed to the wizard for a new task, and the wizard is given this
		// page.
		RegisteredTaskWizard wizard = new RegisteredTaskWizard (this, null);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		dialog.open();
		
	}
	
	private void updateTaskInfoInTable() {
		int index = regTasksTable.getSelectionIndex();
		if (index < 0) 
			return;
		
		TaskInfo taskInfo = (TaskInfo)regTasksTable.getItem(index).getData();
		
		// Passes the selected row's TaskInfo; with no selection no wizard opens.
		RegisteredTaskWizard wizard = new RegisteredTaskWizard (this, taskInfo);
		CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		dialog.open();			
	}
	
	
	/**
	 * Appends a row and selects it, enables Delete, and moves the name from deletedTasks to
	 * addedTasks, so isTaskExist sees the name and save does not delete it.
	 */
	public void addRegisteredTaskToTable(TaskInfo taskInfo) 
	{		
		TableItem item = new TableItem(regTasksTable, SWT.NONE);
		String regTaskName = taskInfo.getRegisterAs();
		item.setText(0, regTaskName);		
		item.setText(1, taskInfo.getTaskClass());	
		item.setData(taskInfo);
		regTasksTable.setSelection(regTasksTable.getItemCount()-1);
		regTasksTable.forceFocus();
		deleteTask.setEnabled(true);
		//reset deleted, add to added		
		if (deletedTasks.contains(regTaskName))
			deletedTasks.remove(regTaskName);
		if ( ! addedTasks.contains(regTaskName))
			addedTasks.add(regTaskName);
		editor.setDirty(true);
	}
	
	/**
	 * Replaces the task class and the data of the selected row; the registration name column stays
	 * the same. With no selection nothing changes, and the dirty flag is not set.
	 */
	public void updateRegisteredTaskInTable(TaskInfo taskInfo) {
		int index = regTasksTable.getSelectionIndex();
		if (index < 0) 
			return;		
		TableItem item = regTasksTable.getItem(index);
		item.setText(1, taskInfo.getTaskClass());	
		item.setData(taskInfo);
		editor.setDirty(true);
	}
	/**
	 * True if the name is in the catalog list and not deleted this session, or if it was added
	 * this session. Example: "x" from the catalog and deleted gives false; after "x" is added
	 * again it gives true.
	 */
	public boolean isTaskExist(String registerAs) {
		//check in list
		boolean exists = (this.registeredTasksList.getTask(registerAs) != null) && ! (deletedTasks.contains(registerAs)) ;
		if ( !exists) {
			//check if it was added
			exists = addedTasks.contains(registerAs);
		}
		return exists;
	}
	/**
	 * Updates every row whose name matches, storing a clone of the TaskInfo, or appends a row if
	 * none matches. It changes neither the dirty flag nor the added and deleted lists.
	 */
	public void updateOrAddTaskToTable(TaskInfo taskInfo) {
		boolean needsToAdd = true;
		String regName = taskInfo.getRegisterAs();
		for ( int i=0; i< regTasksTable.getItemCount(); i++) {
			TableItem item = regTasksTable.getItem(i);
			if ( regName.equals(item.getText(0))) {
				item.setText(1, taskInfo.getTaskClass());
				item.setData(taskInfo.clone());
				regTasksTable.select(i);
				needsToAdd = false;
			}
		}
		if (needsToAdd){
			//add it
			TableItem item = new TableItem(regTasksTable, SWT.NONE);
			item.setText(0, regName);		
			item.setText(1, taskInfo.getTaskClass());	
			item.setData(taskInfo.clone());
			regTasksTable.setSelection(regTasksTable.getItemCount()-1);
		}
	}
	
	/**
	 * Removes only the first row with this name; deletedTasks and the dirty flag are left as they
	 * were.
	 */
	public void deleteTaskFromTable(String taskId) {
		for ( int i=0; i< regTasksTable.getItemCount(); i++) {
			TableItem item = regTasksTable.getItem(i);
			if ( taskId.equals(item.getText(0))) {
				regTasksTable.remove(i);				
				break;
			}
		}
	}

	/**
	 * Finds the row by its old name, appends a new row with the new name and a clone of the
	 * TaskInfo, and then removes the old row. Because the new row was appended before the removal,
	 * the last row selected at the end is the new one.
	 */
	public void renameTaskInTable(TaskInfo taskInfo, String origTaskId) {
		for ( int i=0; i< regTasksTable.getItemCount(); i++) {
			TableItem item = regTasksTable.getItem(i);
			if ( origTaskId.equals(item.getText(0))) {
				//need to create a new one, can't just rename it
				item = new TableItem(regTasksTable, SWT.NONE);
				item.setText(0, taskInfo.getRegisterAs());
				item.setText(1, taskInfo.getTaskClass());
				item.setData(taskInfo.clone());
				regTasksTable.remove(i);
				regTasksTable.select(regTasksTable.getItemCount()-1);
				break;
			}
		}
	}

	
}
