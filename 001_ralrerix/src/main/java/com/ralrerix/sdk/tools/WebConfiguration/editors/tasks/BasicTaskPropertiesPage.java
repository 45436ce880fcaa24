/*
 * A form page that shows and edits a bean task's basic settings: its read-only ID, which is the
 * task name, its implementing class, its description and its admin flag. The constructor takes the
 * BeanTaskConfig and name from the editor input's tree object. createFormContent builds the
 * controls and then fills them through updateElementGUI, which detaches the change listeners while
 * it writes values so that filling in code does not fire them. saveConfigElement copies changed
 * values back into the same BeanTaskConfig and clears the editor's dirty flag.
 * SimpleTaskEditor.doSave then persists that object.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiSelectionChangeListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;

import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class BasicTaskPropertiesPage extends GenericFormPage {
	
	/**
	 * The constructor casts to SimpleTaskEditor, so this page can only be hosted by that editor;
	 * any other editor throws a ClassCastException.
	 */
	private SimpleTaskEditor editor;

	/**
	 * Both listeners are bound to the editor and are attached and detached as a set by
	 * addListenersToControls and removeListenersFromControls.
	 */
	private GuiDataModifyListener textLNR;
	private GuiSelectionChangeListener checkLNR;
	
	private Button adminTaskBtn;
	
	private FormEditorInput input;
	
	/**
	 * This is the same instance the editor later persists: saveConfigElement mutates it and
	 * getBeanTaskConfig hands it to SimpleTaskEditor.doSave.
	 */
	private BeanTaskConfig beanTaskConfig;
	
	private String taskName;
	
	private Text  taskIDText;
	private Text  taskClassText;
	private Text  basicInfoDescText;

	public BasicTaskPropertiesPage(FormEditor editor) {
		super(editor, "TaskSettings", WebConfigPlugin.getResourceString("mstrWeb.4258"));
		this.editor = (SimpleTaskEditor) editor;
		this.textLNR = new GuiDataModifyListener(this.editor);
		this.checkLNR = new GuiSelectionChangeListener(this.editor);	
		this.input = (FormEditorInput) getEditor().getEditorInput();
		// The input's getMstrObject must be a TaskSettingsTreeObject, or construction fails with a
		// ClassCastException.
		this.beanTaskConfig = ((TaskSettingsTreeObject)input.getMstrObject()).getBeanTaskConfig();
		this.taskName = ((TaskSettingsTreeObject)input.getMstrObject()).getName();
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6506"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		
		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6507"), 1, 2, 7);
		
		createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4291"));
		
		// This must run after createSettingSection, because updateElementGUI writes into the text
		// fields and checkbox created there.
		initialize();
		
	}

	
	private void createSettingSection(final ScrolledForm form, FormToolkit toolkit, String title) {
			
		Section section = toolkit.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		
		// The client has three columns. The class row is the only one with a third control, the
		// browse button, which is why its text field passes 1 where the other fields pass 2.
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3362"), 1, 1, 10, 100);
		taskIDText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 200);
		// The ID shows the task name and cannot be edited; it gets no modify listener and is never
		// saved back.
		taskIDText.setEditable(false);
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6508"), 1, 1, 10, 100);
		taskClassText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 10, 200);
		Button beanTypeBtn = FormGuiToolkit.createButton(client, "...", 1, 1, 10, 22);
		beanTypeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				SelectionDialog dialog = null;
				
				// If the base task type cannot be resolved, the browse button does nothing.
				IType type = WebConfigUtils.getIType("com.ralrerix.web.tasks.Task");
				if(type == null) {
					return;
				}
				try{
					// The dialog lists only classes in the type hierarchy of the base task type.
					// Multiple selection is enabled, but only the first chosen type is used below.
					dialog = JavaUI.createTypeDialog(WebConfigPlugin.getShell(),
						new ProgressMonitorDialog(WebConfigPlugin.getShell()),
						SearchEngine.createHierarchyScope(type),
						IJavaElementSearchConstants.CONSIDER_CLASSES, 
						true);					
				} catch(Exception ex) {
					ex.printStackTrace();
					// A failure to build the dialog is logged, and the handler returns without
					// changing the class field.
					Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
					return;
				}
				
				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6509"));
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

				// A result other than OK means the user cancelled, so the field keeps its
				// current text.
				int result = dialog.open();
		     	if(result != Window.OK)
		     		return;

				Object[] types = dialog.getResult();
				if(types != null && types.length > 0) {
					type = (IType)types[0];
					// Listeners are attached at this point, so this setText fires the text modify
					// listener just as typing would.
					taskClassText.setText(type.getFullyQualifiedName());
				}

			}
		});
		
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 10, 100);
		basicInfoDescText =  FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 200);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.7614")+":", 1, 1, 10, 100);
		adminTaskBtn =  FormGuiToolkit.createCheckBox(toolkit, client, "", 2, 1, 10);
		
		toolkit.paintBordersFor(client);
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);
		
		// Mechanism to reflow the form with respect to the expansion state
		// of the section (needed for dynamic resize of the scrollable form).
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Without the reflow, the scrolled form would keep the old size after the section
				// is collapsed or expanded.
				form.reflow(false);
			}
		});
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd); 
	}

	/**
	 * Initialize GUI Elements
	 */
	private void initialize() {
        updateElementGUI(taskName);
	}
	
	/**
	 * Paired with addListenersToControls; calls must alternate, or a listener can end up
	 * registered twice.
	 */
	private void removeListenersFromControls() {
		taskClassText.removeModifyListener(textLNR);
		basicInfoDescText.removeModifyListener(textLNR);
		adminTaskBtn.removeSelectionListener(checkLNR);
	}

	private void addListenersToControls() {
		taskClassText.addModifyListener(textLNR);
		basicInfoDescText.addModifyListener(textLNR);
		adminTaskBtn.addSelectionListener(checkLNR);
	}

	@Override
	public  String getHandle() {
		// No handle is used; updateElementGUI ignores its argument and always loads the task named
		// in the constructor.
		return null;
	}
	

	@Override
	public void saveConfigElement() {
		
		// The trimmed class text is written only when isModified reports it differs from the
		// stored class.
		if(WebConfigUtils.isModified(taskClassText.getText().trim(), beanTaskConfig.getBeanTaskClass())) {
			beanTaskConfig.setBeanTaskClass(taskClassText.getText().trim());
		}
		
		TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
		if(WebConfigUtils.isModified(basicInfoDescText.getText().trim(), basicInfo.getDescription())) {
			basicInfo.setDescription(basicInfoDescText.getText());
		}

		// The admin flag is compared as a plain boolean and written only when it changed.
		if(adminTaskBtn.getSelection() != beanTaskConfig.isAdminTask()) {
			beanTaskConfig.setAdminTask(adminTaskBtn.getSelection());
		}
				
		// Only the dirty flag is cleared here; writing to the catalog is left to
		// SimpleTaskEditor.doSave.
		editor.setDirty(false);
	}
	
	/**
	 * @return the beanTaskConfig
	 */
	BeanTaskConfig getBeanTaskConfig() {
		return beanTaskConfig;
	}

	/**
	 * @return the taskName
	 */
	String getTaskName() {
		return taskName;
	}

	@Override
	public void updateElementGUI(String handle) {
		// Listeners come off first so the setText and setSelection calls below do not fire them as
		// if the user had typed.
		removeListenersFromControls();

		taskIDText.setText(taskName);

		// A null class is shown as an empty field, since SWT Text.setText rejects null.
		taskClassText.setText(beanTaskConfig.getBeanTaskClass() != null ? beanTaskConfig.getBeanTaskClass(): "");
				
		adminTaskBtn.setSelection(beanTaskConfig.isAdminTask());

		// getMetadata must not return null here or in saveConfigElement.
		TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();		
		basicInfoDescText.setText(basicInfo.getDescription() != null ? basicInfo.getDescription(): "");

		addListenersToControls();
		
	}
}
