package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks.TaskEventDialog;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.BeanInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * TaskEventsArgumentsParametersPage is a page of the Task Editor. It has the following GUI elements. 1) Information Section:
 * This section contains the following widgets. a) Bean Name Text Field b) Bean Type Text Field 2) Task Events Section. This section
 * consists of two table widgets. a) Table to display all the events associated with the bean. b) Table to display all the arguments for
 * the events.more details about the ui can be found in their respective add methods.
 * 
 */
public class TaskEventsArgumentsParametersPage extends GenericFormPage {

	private SimpleTaskEditor editor;

	private BeanTaskConfig beanTaskConfig;

	private TaskMetadataImpl basicInfo;

	private HashList<String, EventInfo> eventInfoList;

	private FormEditorInput input;

	private Text beanNameText;

	private Text beanTypeText;

	private Text nameText;

	private Text aliasText;

	private Text descText;

	private Text defText;

	private Button exposedYesButton;

	private Button exposedNoButton;

	private Button reqYesButton;

	private Label defLabel;

	private Table eventsTable;

	private Table evtsParamTable;

	private ArrayList<String> supportedArgs;

	/**
	 * Bean events keyed by their event ID string.
	 */
	private HashList<String, WebEvent> allEvents;

	/**
	 * Argument infos keyed by argument name.
	 */
	private HashList<String, ArgumentInfo> evtArgs;

	/**
	 * Parameter metadata keyed by argument name, or by parameter name for parameters with no
	 * argument.
	 */
	private HashList<String, TaskParameterMetadataImpl> paramHash;

	// this is to store all parameterized argumetns
	private HashList<String, String> exposedArgs; // key is the parameter name, value is the arg name

	private HashSet<String> unExposedArgs;

	/**
	 * Names of arguments declared as required; these cannot be removed or made optional.
	 */
	private ArrayList<String> nonRemoveAbles;

	/**
	 * Events removed since the tables were filled, kept with their WebEvent so the save step can
	 * strip their arguments.
	 */
	private HashList<String, WebEvent> deletedEvents;

	private ExposedSelectionAdapter booleanLNR;

	private RequiredCheckListener reqListener;

	private GuiDataModifyListener textLNR;

	private ParametersSelectionListener tableListener;

	private DefaultValueTextListener defTextListener;

	/**
	 * Either the ArgumentInfo or the TaskParameterMetadataImpl whose settings the widgets
	 * currently show, or null.
	 */
	private Object currentParameter;

	private boolean isInitialized = false;

	private boolean isArgsInitialized = false;

	private String baseClass = "com.ralrerix.web.beans.WebComponent";

	/**
	 * @param editor
	 */
	public TaskEventsArgumentsParametersPage(FormEditor editor) {
		super(editor, "TaskSettings", WebConfigPlugin.getResourceString("mstrWeb.6511"));
		// The editor must be a SimpleTaskEditor, and its input a FormEditorInput whose object is a
		// TaskSettingsTreeObject; otherwise these casts throw.
		this.editor = (SimpleTaskEditor) editor;
		textLNR = new GuiDataModifyListener(this.editor);
		input = (FormEditorInput) getEditor().getEditorInput();
		beanTaskConfig = ((TaskSettingsTreeObject) input.getMstrObject()).getBeanTaskConfig();
		// The listeners are created once so that the same instances can be removed and added again
		// by identity.
		booleanLNR = new ExposedSelectionAdapter();
		tableListener = new ParametersSelectionListener();
		reqListener = new RequiredCheckListener();
		defTextListener = new DefaultValueTextListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6512"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6513"), 1, 2,
				7);
		createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6514"));
		// This runs after the widgets exist because it fills them.
		initialize();
	}

	/**
	 * This method creates section 2 and its elements.
	 * 
	 * @param form
	 * @param toolkit
	 * @param title
	 */
	private void createSettingSection(final ScrolledForm form, FormToolkit toolkit, String title) {
		Section section = toolkit.createSection(form.getBody(), Section.TWISTIE | Section.TITLE_BAR);

		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 15, 15);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6515"), 1, 1, 10, 100);
		beanNameText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 200);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4129"), 1, 1, 10,
				100);
		beanTypeText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 10, 200);
		beanTypeText.setEditable(false);
		Button beanTypeBtn = FormGuiToolkit.createButton(client, "...", 1, 1, 10, 22);
		beanTypeBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				boolean canOpen = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin
						.getResourceString("mstrWeb.6516"), WebConfigPlugin.getResourceString("mstrWeb.6517"));
				if (!canOpen) {
					return;
				}

				SelectionDialog dialog = null;
				Shell parentShell = WebConfigPlugin.getShell();

				// The type dialog lists only subtypes of baseClass; if that type cannot be
				// resolved, the button does nothing.
				IType type = WebConfigUtils.getIType(baseClass);
				if (type == null) {
					return;
				}

				try {
					dialog = JavaUI.createTypeDialog(parentShell, new ProgressMonitorDialog(parentShell), SearchEngine
							.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
				} catch (Exception ex) {
					ex.printStackTrace();
					Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
					return;
				}

				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6518"));
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
				int result = dialog.open();
				if (result != Window.OK) {
					return;
				}

				Object[] types = dialog.getResult();
				if (types == null || types.length <= 0) {
					return;
				} else {
					type = (IType) types[0];

					// The tables are rebuilt only when a different type is picked, and before the
					// text changes. They are keyed by the type's simple element name.
					if (!beanTypeText.getText().equals(type.getElementName())) {
						updateEventsAndArgumentTables(type.getElementName());
					}

					beanTypeText.setText(type.getElementName());
				}
			}
		});

		// section 2
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6519"), 3, 1, 10);

		Composite client2 = FormGuiToolkit.createComposite(toolkit, client, 2, 5, 5);

		eventsTable = FormGuiToolkit.createTable(toolkit, client2, SWT.V_SCROLL | SWT.BORDER, false, false,
				1, 2, 7, 120, 100);

		Button eventUp = FormGuiToolkit.createButton(client2, "", 1, 1, SWT.NULL, 30);
		GridData bgd = (GridData) eventUp.getLayoutData();
		bgd.verticalIndent = 20;
		eventUp.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
		eventUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				moveEventUp();
			}
		});

		Button eventDown = FormGuiToolkit.createButton(client2, "", 1, 1, SWT.NULL, 30);
		eventDown.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
		eventDown.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				moveEventDown();
			}
		});

		// these are two buttons to add/delete events
		Composite client3 = FormGuiToolkit.createComposite(toolkit, client2, 3, 16, 5);

		Button addEvent = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.922"), 1, 1,
				20, 50);
		addEvent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addEventToTable();
			}
		});

		Button delEvent = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.190"), 1, 1,
				SWT.NULL, 50);
		delEvent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				deleteEventFromTable();
			}
		});

		// create Text, Table, and Label

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6305"), 3);

		createEventParameterTable(toolkit, client);

		toolkit.paintBordersFor(client);
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL);
		section.setLayoutData(gd);
	}

	private void createEventParameterTable(FormToolkit toolkit, Composite client) {

		evtsParamTable = FormGuiToolkit.createTable(toolkit, client, SWT.V_SCROLL | SWT.BORDER, false,
				false, 1, 1, 7, 120, 170);

		Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6520"), 1, 1, SWT.NULL);

		exposedYesButton = FormGuiToolkit.createRadioButton(composite, WebConfigPlugin.getResourceString("mstrWeb.219"),
				1, 1, 5);

		exposedNoButton = FormGuiToolkit.createRadioButton(composite, WebConfigPlugin.getResourceString("mstrWeb.218"),
				1, 1, 5);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, SWT.NULL);

		nameText = FormGuiToolkit.createText(composite, "", 2, 1, 5, 150);
		nameText.setEditable(false);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.4851"), 1, 1, SWT.NULL);

		aliasText = FormGuiToolkit.createText(composite, "", 2, 1, 5, 150);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, SWT.NULL);

		descText = FormGuiToolkit.createText(composite, "", 2, 1, 5, 150);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6521"), 1, 1, SWT.NULL);

		reqYesButton = FormGuiToolkit.createCheckBox(composite, WebConfigPlugin.getResourceString("mstrWeb.219"), 2, 5);

		defLabel = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.4191"), 1, 1,
				SWT.NULL);

		defText = FormGuiToolkit.createText(composite, "", 2, 1, 5, 150);

		// This invisible label still fills a grid cell, so the composite created next lands in the
		// following cell.
		FormGuiToolkit.createLabel(client, "AAA", 1, 1, SWT.NULL).setVisible(false);

		Composite client3 = FormGuiToolkit.createComposite(toolkit, client, 2, 16, 0);

		Button addArgument = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.922"), 1,
				1, 15, 50);
		addArgument.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addArgumentsToTable();
			}
		});

		Button delArgument = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.190"), 1,
				1, SWT.NULL, 50);
		delArgument.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				deleteArgumentFromTable();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#getHandle() since element handle is not available for this page. this will simply return null
	 */
	public String getHandle() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#saveConfigElement()
	 */
	public void saveConfigElement() {
		// The widgets and working maps exist only after initialize(); before that there is nothing
		// to save.
		if (!isInitialized) {
			return;
		}

		BeanInfo beanInfo = beanTaskConfig.getBeanInfo();

		if (WebConfigUtils.isModified(beanInfo.getBeanName(), beanNameText.getText())) {
			beanInfo.setBeanName(beanNameText.getText().trim());
		}

		if (WebConfigUtils.isModified(beanInfo.getBeanTypeStr(), beanTypeText.getText())) {
			beanInfo.setBeanTypeStr(beanTypeText.getText());
		}

		// when page is closing, the update method will only update current parameter widgets in case user modified
		// some info but never com out of the specific argument.
		updateElementGUI(null);

		// this is for basic info
		String basicInfoDesc = beanTaskConfig.getMetadata().getDescription();
		// update basic parameters
		beanTaskConfig.setMetadata((TaskMetadataImpl) basicInfo.clone());
		beanTaskConfig.getMetadata().setDescription(basicInfoDesc);

		// this is for all the event info
		// first remove all the previous events.
		EventInfo[] events = beanTaskConfig.getEventInfoArray();
		for (int i = 0; i < events.length; i++) {
			beanTaskConfig.delete(events[i].getEventID());
		}

		for (int i = 0; i < eventsTable.getItemCount(); i++) {
			EventInfo evtInfo;
			String evtId = eventsTable.getItem(i).getText(0);

			// Each row is restored before it is looked up, so an event deleted just above keeps
			// its stored argument infos; only when nothing comes back is a fresh EventInfo added.
			// Events are deleted and re-added in table order, so the saved order is the order
			// shown in the events table.
			beanTaskConfig.restore(evtId);
			if (beanTaskConfig.get(evtId) == null) {
				evtInfo = new EventInfo(evtId);
				beanTaskConfig.addEventInfo(evtInfo);
			}

			evtInfo = (EventInfo) beanTaskConfig.get(evtId);
			updateEventInfo(evtInfo, false);
		}

		// Events removed on this page are restored, stripped of every argument their bean event
		// declares, then deleted again.
		for (int i = 0; i < deletedEvents.size(); i++) {
			EventInfo evtInfo;
			String evtId = deletedEvents.getKey(i);
			beanTaskConfig.restore(evtId);
			evtInfo = (EventInfo) beanTaskConfig.get(evtId);

			if (evtInfo != null) {
				updateEventInfo(evtInfo, true);
				beanTaskConfig.delete(evtId);
			}
		}
	}

	/**
	 * This method will update the eventinfo object with latest table data.
	 * 
	 * @param evtInfo
	 * @param isDeleted
	 */
	private void updateEventInfo(EventInfo evtInfo, boolean isDeleted) {
		WebEvent event;
		WebEvent.Argument arg;
		if (isDeleted) {
			event = deletedEvents.get(evtInfo.getEventID());
		} else {
			event = allEvents.get(evtInfo.getEventID());
		}
		if (event == null) {
			return;
		}

		// Only arguments the bean event declares are visited. Argument infos in the EventInfo that
		// the event does not declare are left as they are, and so are declared ones with no entry
		// in evtArgs.
		Enumeration enumeration = event.getArguments();
		while (enumeration.hasMoreElements()) {
			arg = (WebEvent.Argument) enumeration.nextElement();
			String argName = arg.getName();
			if (!isDeleted) {
				if (evtArgs.containsKey(argName)) {
					ArgumentInfo argInfo = (ArgumentInfo) evtArgs.get(argName).clone();

					// if the argument name and its value (here used as parameter name) are
					// identical, the argument is removed from the event information
					if (argInfo.getName().equals(argInfo.getValue())) {

						evtInfo.delete(argInfo.getName());
					} else {
						evtInfo.restore(argInfo.getName());
						if (evtInfo.get(argInfo.getName()) == null) {
							evtInfo.addArgumentInfo(argInfo);
						} else {
							ArgumentInfo origArg = (ArgumentInfo) evtInfo.getArgumentInfo(argInfo.getName());
							origArg.setSource(argInfo.getSource());
							origArg.setValue(argInfo.getValue());
						}
					}
				}
			} else {
				evtInfo.delete(argName);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage#updateElementGUI(java.lang.String)
	 */
	public void updateElementGUI(String handle) {

		// Listeners are detached so that the setText and setSelection calls below do not mark the
		// editor dirty or set off DefaultValueTextListener's error dialog.
		removeListenersFromControls();

		updateCurrentParameter();// this is to update parameters that has just been un modified.

		// The handle argument is not used; the row to show is always the table's current
		// selection.
		int index = evtsParamTable.getSelectionIndex();
		if (index < 0) {
			addListenersToControls();
			return;
		}

		String argStr = evtsParamTable.getItem(index).getText(0);

		ArgumentInfo argInfo = null;
		TaskParameterMetadataImpl tpi = null;
		String nameStr = null;

		// A row names either an argument (a key in evtArgs) or a parameter with no argument (a key
		// in paramHash). An argument that is exposed shows its parameter's settings instead of its
		// own.
		if (evtArgs.containsKey(argStr)) {
			argInfo = evtArgs.get(argStr);
			nameStr = argInfo.getName();
			if (exposedArgs.containsValue(nameStr)) {
				tpi = paramHash.get(nameStr);
				currentParameter = tpi;
			} else {
				currentParameter = argInfo;
			}
		} else {
			tpi = paramHash.get(argStr);
			nameStr = argStr;
			currentParameter = tpi;
		}

		nameText.setText(nameStr);

		if (tpi != null) {
			enableExposedSettings();
			// The alias field stays empty when the parameter has the same name as the argument.
			aliasText.setText(nameStr.equals(tpi.getName()) ? "" : tpi.getName());
			descText.setText(StringUtils.isEmpty(tpi.getDescription()) ? "" : tpi.getDescription());
			reqYesButton.setSelection(tpi.isRequired());
			defText.setText(StringUtils.isEmpty(tpi.getDefaultValue()) ? "" : tpi.getDefaultValue());
		} else {
			enableUnExposedSetting();
			aliasText.setText("");
			descText.setText("");
			reqYesButton.setSelection(false);
			// For a const argument, the default field shows the argument's fixed value.
			defText.setText(argInfo.getValue());
		}

		addListenersToControls();
	}

	/**
	 * this method is to update the current argument/parameter that has previously been selected.
	 */
	private void updateCurrentParameter() {
		if (currentParameter == null) {
			return;
		}

		TaskParameterMetadataImpl tpi;

		// An argument not yet exposed. Exposing it creates or reuses a parameter named after the
		// alias, or after the argument if there is no alias. It is recorded in exposedArgs as
		// parameter name -> argument name and in paramHash under the argument name.
		if (currentParameter instanceof ArgumentInfo) {
			ArgumentInfo argInfo = (ArgumentInfo) currentParameter;
			if (exposedYesButton.getSelection()) {
				String aliasStr = aliasText.getText().trim();
				String nameStr = nameText.getText().trim();
				if (StringUtils.isEmpty(aliasStr)) {
					argInfo.setValue(nameStr);
					tpi = new TaskParameterMetadataImpl(nameStr);
					if (!exposedArgs.containsKey(nameStr)) {
						exposedArgs.add(nameStr, nameStr);
					}
				} else {
					tpi = new TaskParameterMetadataImpl(aliasStr);
					if (!exposedArgs.containsKey(aliasStr)) {
						exposedArgs.add(aliasStr, nameStr);
					}

					if (!"parameter".equals(argInfo.getSource())) {// if the argument is a const, we need to modify the
						// source
						argInfo.setSource("parameter");
					}
					argInfo.setValue(aliasStr);
				}

				if (unExposedArgs.contains(nameStr)) {
					unExposedArgs.remove(nameStr);
				}

				// A parameter that already exists in basicInfo under the same name is reused, so
				// two arguments exposed under one alias share a single parameter.
				basicInfo.restore(tpi.getName());
				if (basicInfo.get(tpi.getName()) != null) {
					tpi = (TaskParameterMetadataImpl) basicInfo.get(tpi.getName());
				} else {
					basicInfo.addParameterMetadata(tpi);
				}

				if (!paramHash.containsKey(nameStr)) {
					paramHash.add(nameStr, tpi);
				}

				updateParameterImpl(tpi);
			} else {
				argInfo.setValue(defText.getText().trim());
			}
		} else {
			// An exposed parameter. nameText is not editable, so a name that differs from tpi's
			// name means the alias was cleared or changed.
			tpi = (TaskParameterMetadataImpl) currentParameter;

			// this is to track the parameter name we need to update, use locals name, not the paramether itself
			String nameStr = nameText.getText().trim();

			// Unexposing turns the argument into a const whose value is the default text, and
			// drops the parameter from every map and from basicInfo.
			if (exposedNoButton.getSelection()) {// this is the parameter unexposed
				ArgumentInfo argInfo = evtArgs.get(nameStr);
				if (argInfo == null) {
					argInfo = new ArgumentInfo(nameStr);
					evtArgs.add(nameStr, argInfo);
				}

				if ("parameter".equals(argInfo.getSource())) {
					argInfo.setSource("const");
				}

				argInfo.setValue(defText.getText().trim());

				if (paramHash.containsKey(nameStr)) {
					paramHash.remove(nameStr);
				}

				if (exposedArgs.containsKey(tpi.getName())) {
					exposedArgs.remove(tpi.getName());
				}

				if (!unExposedArgs.contains(nameStr)) {
					unExposedArgs.add(nameStr);
				}

				basicInfo.delete(tpi.getName());
			} else {
				String aliasStr = aliasText.getText().trim();
				String tpiStr = "";
				// we need to update the field
				if (StringUtils.isEmpty(aliasStr) && !tpi.getName().equals(nameText.getText())) {// when the alias is
					// not available and
					// the name is changed,
					// we need to get
					// exiting parmaeter
					// for the new name
					if (paramHash.containsKey(nameText.getText())) {
						paramHash.remove(nameText.getText());
					}

					basicInfo.delete(tpi.getName());

					tpi = new TaskParameterMetadataImpl(nameText.getText());
					basicInfo.restore(nameText.getText());
					tpiStr = nameText.getText();
					if (evtArgs.containsKey(tpiStr)) {
						ArgumentInfo argInfo = evtArgs.get(tpiStr);

						if (exposedArgs.containsKey(argInfo.getValue())) {
							exposedArgs.remove(argInfo.getValue());
						}

						if ("parameter".equals(argInfo.getSource())) {
							argInfo.setSource("const");
							argInfo.setValue(tpiStr);
						}

						exposedArgs.add(tpiStr, tpiStr);
					}
				} else if (StringUtils.isNotEmpty(aliasStr) && !tpi.getName().equals(aliasStr)) {
					String argval = "";
					ArgumentInfo argInfo;
					if (evtArgs.containsKey(nameText.getText())) {
						argInfo = evtArgs.get(nameText.getText());

						if (!"parameter".equals(argInfo.getSource())) {
							argInfo.setSource("parameter");
							argval = nameText.getText();
						} else {
							argval = argInfo.getValue();
						}
					} else {
						argInfo = new ArgumentInfo(nameText.getText());
						argInfo.setSource("parameter");
						evtArgs.add(nameText.getText(), argInfo);
						argval = nameText.getText();
					}

					if (exposedArgs.containsKey(argval)) {
						exposedArgs.remove(argval);
					}
					exposedArgs.add(aliasStr, argInfo.getName());

					argInfo.setValue(aliasStr);

					basicInfo.delete(tpi.getName());

					tpi = new TaskParameterMetadataImpl(aliasStr);
					basicInfo.restore(aliasStr);
					tpiStr = aliasStr;

					// The old paramHash entry is removed so that the add below maps the argument
					// name to the new parameter.
					if (paramHash.containsKey(nameText.getText())) {
						paramHash.remove(nameText.getText());
					}
				} else {// no nameStr and aliasStr change, the is an update to
					// the other fields
					tpiStr = tpi.getName();
				}

				if (basicInfo.get(tpiStr) != null) {
					tpi = (TaskParameterMetadataImpl) basicInfo.get(tpiStr);
				} else {
					basicInfo.addParameterMetadata(tpi);
				}

				if (!paramHash.containsKey(nameText.getText())) {
					paramHash.add(nameText.getText(), tpi);
				}

				updateParameterImpl(tpi);
			}
		}
	}

	/**
	 * This method will update event and parameter tables when a new Bean is selected. (Imagine the case when this Task Plugin is used to reconfigure the setting from different beans)
	 * 
	 * @param beanType
	 */
	private void updateEventsAndArgumentTables(String beanType) {

		// allEvents is cleared by createSupportedArgsList, so it is copied first. The copy
		// supplies the WebEvent for each event the new bean type lacks, both for deletedEvents and
		// for finding which arguments to drop.
		HashList<String, WebEvent> prevAllEvents = new HashList<String, WebEvent>();

		for (int i = 0; i < allEvents.size(); i++) {
			prevAllEvents.add(allEvents.getKey(i), allEvents.get(i));
		}

		createSupportedArgsList(beanType);

		// we should also remove all the listeners
		removeListenersFromControls();

		// This is cleared before rows are removed so that updateElementGUI below does not write
		// the widgets into an argument that may no longer exist.
		currentParameter = null;
		ArrayList<String> deletedArgs = new ArrayList<String>();

		// The loop runs backwards because rows are removed while it walks the table.
		for (int index = eventsTable.getItemCount() - 1; index >= 0; index--) {
			String evtStr = eventsTable.getItem(index).getText(0);

			// everything in the table that is not in the allEvents should be removed. and delete
			// the related parameter and arguments if they are not being used by the related beans.
			if (!allEvents.containsKey(evtStr)) {
				eventsTable.remove(index);

				if (!deletedEvents.containsKey(evtStr)) {
					deletedEvents.add(evtStr, prevAllEvents.get(evtStr));
				}

				// temp list, to store arguemnts that should not be deleted from related arg table.
				ArrayList<String> nonDeleteAbleArgs = getNonDeleteAbleArgs();

				WebEvent.Argument arg;
				WebEvent event = prevAllEvents.get(evtStr);
				if (event != null) {
					Enumeration enumeration = event.getArguments();
					while (enumeration.hasMoreElements()) {
						arg = (WebEvent.Argument) enumeration.nextElement();
						String argName = arg.getName();

						if (evtArgs.containsKey(argName)) {
							if (nonDeleteAbleArgs.contains(argName)) {// we do not delete this argument
								continue;
							} else {
								removeItemFromParameterTable(argName);
								deletedArgs.add(argName);
							}
						}
					}
				}
			}
		}

		if (eventsTable.getItemCount() > 0) {
			eventsTable.select(0);
		}

		if (deletedArgs.size() > 0) {
			for (int i = evtsParamTable.getItemCount() - 1; i >= 0; i--) {
				if (deletedArgs.contains(evtsParamTable.getItem(i).getText(0))) {
					evtsParamTable.remove(i);
				}
			}
		}

		if (evtsParamTable.getItemCount() > 0) {
			evtsParamTable.select(0);
			updateElementGUI(null);
		} else {
			cleanUpGuiElements();
		}

		this.addListenersToControls();
	}

	private void initBasicElements() {
		supportedArgs = new ArrayList<String>();
		allEvents = new HashList<String, WebEvent>();
		evtArgs = new HashList<String, ArgumentInfo>();
		paramHash = new HashList<String, TaskParameterMetadataImpl>();
		exposedArgs = new HashList<String, String>();
		unExposedArgs = new HashSet<String>();
		nonRemoveAbles = new ArrayList<String>();
		deletedEvents = new HashList<String, WebEvent>();
	}

	/**
	 * this method is to initialize all the value for the page.
	 * 
	 */
	private void initialize() {
		// only init it once
		if (!isArgsInitialized) {
			initBasicElements();
		}

		exposedYesButton.setSelection(true);

		// this is the for task parameter list.
		basicInfo = (TaskMetadataImpl) beanTaskConfig.getMetadata().clone();

		// this is for bean elements
		BeanInfo beanInfo = beanTaskConfig.getBeanInfo();
		beanNameText.setText(beanInfo.getBeanName());
		beanTypeText.setText(beanInfo.getBeanTypeStr());

		// this is the original info about the events
		eventInfoList = new HashList<String, EventInfo>();
		EventInfo[] events = beanTaskConfig.getEventInfoArray();
		for (int i = 0; i < events.length; i++) {
			eventInfoList.add(events[i].getEventID(), (EventInfo) events[i].clone());
		}

		if (!isArgsInitialized) {
			createSupportedArgsList(beanTaskConfig.getBeanInfo().getBeanTypeStr());
		}

		fillEventsTable();
		if (eventsTable.getItemCount() > 0) {
			eventsTable.select(0);
		}

		// The event table must be filled first, because the parameter rows come from eventInfoList
		// and the bean's supported argument names. Both branches end with the listeners attached,
		// since updateElementGUI re-adds them.
		fillParametersTable();
		if (evtsParamTable.getItemCount() > 0) {
			evtsParamTable.select(0);
			updateElementGUI(evtsParamTable.getItem(0).getText(0));
		} else {
			addListenersToControls();
		}

		isInitialized = true;
	}

	/**
	 * since we may need to delete the argument from the table, and arg table is matched the data in evtArgs structure. we need to refill all the rows (and btw this is also we need to build the
	 * exposed argument list.
	 */
	private void fillParametersTable() {
		evtArgs.clear();
		paramHash.clear();
		exposedArgs.clear();

		TableItem tableItem;
		EventInfo eventInfo;

		// EventInfo is argument info based. this is to refill the evtArgs, exposedArg, etc for the existing parameters.
		HashList args;
		ArrayList<String> parameterizedArgs = new ArrayList<String>();
		ArgumentInfo argInfo;
		for (int i = 0; i < eventInfoList.size(); i++) {
			eventInfo = eventInfoList.get(i);
			args = eventInfo.getArgumentInfos();

			for (int j = 0; j < args.size(); j++) {
				argInfo = (ArgumentInfo) args.get(j);
				tableItem = new TableItem(evtsParamTable, SWT.NULL);
				tableItem.setText(argInfo.getName());

				if ("parameter".equals(argInfo.getSource())) {
					parameterizedArgs.add(argInfo.getValue());
					exposedArgs.put(argInfo.getValue(), argInfo.getName());
				} else {
					unExposedArgs.add(argInfo.getName());
				}

				evtArgs.put(argInfo.getName(), argInfo);
			}
		}

		// here we need to display the parameters this task.
		TaskParameterMetadataImpl tpi;
		String paramName;
		for (int i = 0; i < basicInfo.getParameterCount(); i++) {
			tpi = (TaskParameterMetadataImpl) basicInfo.get(i);
			paramName = tpi.getName();

			// if we have already exposed a global parameter, there must more then one event that use this parameter and
			// more then one argument are parameterized.
			// for this case, we ONLY hold one of the argument/parameter pair, and will only update the parameter for
			// other events.

			if (supportedArgs.contains(paramName)) { // it is parameter
				tableItem = new TableItem(evtsParamTable, SWT.NULL);
				tableItem.setText(paramName);
				exposedArgs.add(paramName, paramName);

				paramHash.add(paramName, tpi);

				argInfo = new ArgumentInfo(paramName);
				argInfo.setValue(paramName);
				evtArgs.add(paramName, argInfo);
			} else {// paramsParameterMetadata for additional parameters.
				if (parameterizedArgs.contains(paramName)) {
					paramHash.add(exposedArgs.get(paramName), tpi);
				}
			}
		}

	}

	/**
	 * this method fill the event info table. evtTables composite is constructed during the create form section
	 * 
	 */
	private void fillEventsTable() {
		deletedEvents.clear();// clear unsaved delete events.

		for (int i = 0; i < eventInfoList.size(); i++) {
			TableItem tableItem = new TableItem(eventsTable, SWT.NULL);
			tableItem.setText(eventInfoList.get(i).getEventID());
		}
	}

	/**
	 * On the first call this creates all working collections. Later calls reset only supportedArgs
	 * and allEvents; nonRemoveAbles is never cleared, so required names from earlier bean types
	 * remain. With an empty type, or a type the bean factory cannot create, both lists stay empty.
	 */
	protected void createSupportedArgsList(String beanType) {
		if (!isArgsInitialized) {// if the list is not initaliazed, we need to call the init methods.
			initBasicElements();
			isArgsInitialized = true;
		} else {
			supportedArgs.clear();
			allEvents.clear();
		}

		if (StringUtils.isEmpty(beanType)) {
			return;
		}

		WebComponent wc;
		try {
			wc = BeanFactory.getInstance().newBean(beanType);
		} catch (Exception e) {
			e.printStackTrace();
			Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
			return;
		}

		if (wc != null) {
			WebEventHandler webEventHandler = wc.getWebEventHandler();
			if (webEventHandler != null) {
				Enumeration events = webEventHandler.getWebEvents();
				WebEvent event = null;
				String eventID = null; // event id here is used as the key to the all events list.
				WebEvent.Argument arg;

				while (events.hasMoreElements()) {
					event = (WebEvent) events.nextElement();

					// use event id as the key, since there are more than 1 events has the same name.
					eventID = Integer.toString(event.getID());
					allEvents.add(eventID, event);

					Enumeration enumeration = event.getArguments();
					while (enumeration.hasMoreElements()) {
						arg = (WebEvent.Argument) enumeration.nextElement();
						String argName = arg.getName();

						if (!supportedArgs.contains(argName)) {
							supportedArgs.add(argName);
						}

						// we add all the args that are required to the nonRemoveable list.
						if (arg.isRequired() && !nonRemoveAbles.contains(argName)) {
							nonRemoveAbles.add(argName);
						}
					}
				}
			}
		}

	}

	/**
	 * this list will keep the current argNames that is available for the current task in the event table.
	 * 
	 * @return
	 */
	protected ArrayList<String> getSupportedArgNames() {
		// this is to check if there are more than one events that use the same argument name. If the name is used twice, we need to scond check
		// to only remove that based on the correct event info that.
		ArrayList<String> currentSupportedArgs = new ArrayList<String>();
		if (isArgsInitialized) {
			if (eventsTable != null) {
				for (int i = 0; i < eventsTable.getItemCount(); i++) {
					String evtStr = eventsTable.getItem(i).getText(0);
					WebEvent event = allEvents.get(evtStr);
					if (event == null) {
						continue;
					}
					Enumeration enumeration = event.getArguments();
					while (enumeration.hasMoreElements()) {
						WebEvent.Argument arg = (WebEvent.Argument) enumeration.nextElement();
						currentSupportedArgs.add(arg.getName());
					}
				}
			} else {
				EventInfo[] events = beanTaskConfig.getEventInfoArray();
				for (int i = 0; i < events.length; i++) {
					String evtStr = events[i].getEventID();
					WebEvent event = allEvents.get(evtStr);
					if (event == null) {
						continue;
					}
					Enumeration enumeration = event.getArguments();
					while (enumeration.hasMoreElements()) {
						WebEvent.Argument arg = (WebEvent.Argument) enumeration.nextElement();
						currentSupportedArgs.add(arg.getName());
					}
				}
			}
		}

		return currentSupportedArgs;
	}

	/**
	 * add listeners to the following widgets. exposedYesButton, exposedNoButton, parametersTable, aliasText, descText, reqYesButton, defText, beanNameText, and beanTypeText They are used to monitor when
	 * the value is changed.
	 * 
	 */
	private void addListenersToControls() {
		exposedYesButton.addSelectionListener(booleanLNR);
		exposedNoButton.addSelectionListener(booleanLNR);
		evtsParamTable.addSelectionListener(tableListener);
		reqYesButton.addSelectionListener(reqListener);
		aliasText.addModifyListener(textLNR);
		descText.addModifyListener(textLNR);
		defText.addModifyListener(defTextListener);
		beanNameText.addModifyListener(textLNR);
		beanTypeText.addModifyListener(textLNR);
	}

	/**
	 * remove listeners from the following widgets. exposedYesButton, exposedNoButton, parametersTable, aliasText, descText, reqYesButton, defText, beanNameText, and beanTypeText
	 * 
	 */
	private void removeListenersFromControls() {
		exposedYesButton.removeSelectionListener(booleanLNR);
		exposedNoButton.removeSelectionListener(booleanLNR);
		evtsParamTable.removeSelectionListener(tableListener);
		reqYesButton.removeSelectionListener(reqListener);
		aliasText.removeModifyListener(textLNR);
		descText.removeModifyListener(textLNR);
		defText.removeModifyListener(defTextListener);
		beanNameText.removeModifyListener(textLNR);
		beanTypeText.removeModifyListener(textLNR);
	}

	/**
	 * Handles both radio buttons. Only exposedYesButton's state is read, so the events from the
	 * button that turns off and the one that turns on lead to the same result.
	 */
	private class ExposedSelectionAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent event) {

			String nameStr = nameText.getText().trim();
			removeListenersFromControls();

			if (exposedYesButton.getSelection()) {
				enableExposedSettings();

				// A required argument that is exposed is always a required parameter.
				if (nonRemoveAbles.contains(nameStr)) {
					reqYesButton.setSelection(true);
				} else if (StringUtils.isEmpty(defText.getText())) {
					defText.setText("");
					defText.selectAll();
					defText.setFocus();
				}
			} else {
				enableUnExposedSetting();

				if (StringUtils.isEmpty(defText.getText())) {
					defText.setText("");
					defText.selectAll();
					defText.setFocus();
				}
			}

			editor.setDirty(true);

			addListenersToControls();

		}
	}

	/**
	 * disable all the other fields when the parameter is not exposed.
	 * 
	 */
	private void enableUnExposedSetting() {

		// Used both by the radio handler and when loading a row, so the radio states are set here
		// as well.
		aliasText.setEnabled(false);
		descText.setEnabled(false);
		reqYesButton.setEnabled(false);
		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4104"));
		exposedNoButton.setSelection(true);
		exposedYesButton.setSelection(false);
	}

	/**
	 * enable all the other fields when the parameter is exposed.
	 * 
	 */
	private void enableExposedSettings() {

		aliasText.setEnabled(true);
		descText.setEnabled(true);
		reqYesButton.setEnabled(true);

		// a non removeable argument is always required
		if (nonRemoveAbles.contains(nameText.getText())) {
			reqYesButton.setSelection(true);
		}

		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4191"));
		exposedNoButton.setSelection(false);
		exposedYesButton.setSelection(true);
	}

	/**
	 * update all the properties for a parameter
	 * 
	 * @param tpm
	 */
	private void updateParameterImpl(TaskParameterMetadataImpl tpm) {
		if (tpm == null) {
			return;
		}

		// if description is changed, we need to set the new value.
		if (WebConfigUtils.isModified(descText.getText().trim(), tpm.getDescription())) {
			tpm.setDescription(descText.getText().trim());
		}

		// The default value is stored as a trimmed String.
		if (WebConfigUtils.isModified(defText.getText().trim(), tpm.getDefaultValue())) {
			tpm.setDefaultValue((Object) defText.getText().trim());
		}

		if ((reqYesButton.getSelection() != tpm.isRequired())) {
			tpm.setRequired(reqYesButton.getSelection());
		}
	}

	private class RequiredCheckListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {

			// Unchecking "required" is refused for a required argument that has no default value.
			if (!reqYesButton.getSelection() && StringUtils.isEmpty(defText.getText())
					&& nonRemoveAbles.contains(nameText.getText())) {
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
						WebConfigPlugin.getResourceString("mstrWeb.6530")).open();
				reqYesButton.setSelection(true);

				return;
			}

			editor.setDirty(true);
		}
	}

	private class ParametersSelectionListener extends SelectionAdapter {

		public void widgetSelected(SelectionEvent e) {
			int selectedIndex = evtsParamTable.getSelectionIndex();
			String handle;
			if (selectedIndex >= 0) {
				handle = evtsParamTable.getItem(selectedIndex).getText(0);
				updateElementGUI(handle);
			}
		}
	}

	/**
	 * Only the ID text of the two rows is swapped. Saving writes events in table order, so this
	 * changes the stored order. Nothing happens for the first row or when there is no selection.
	 */
	private void moveEventUp() {
		int index = eventsTable.getSelectionIndex();
		if (index > 0) {
			TableItem prevItem = eventsTable.getItem(index - 1);
			TableItem toMove = eventsTable.getItem(index);

			String tempText = prevItem.getText(0);
			prevItem.setText(0, toMove.getText(0));
			toMove.setText(0, tempText);

			eventsTable.setSelection(index - 1);

			editor.setDirty(true);
		}
	}

	private void moveEventDown() {
		int index = eventsTable.getSelectionIndex();
		// Nothing happens for the last row or when there is no selection.
		if (index >= 0 && index < eventsTable.getItemCount() - 1) {
			TableItem prevItem = eventsTable.getItem(index + 1);
			TableItem toMove = eventsTable.getItem(index);

			String tempText = prevItem.getText(0);
			prevItem.setText(0, toMove.getText(0));
			toMove.setText(0, tempText);

			eventsTable.setSelection(index + 1);

			editor.setDirty(true);
		}
	}

	/**
	 * Removes the selected event after confirmation. Its arguments leave the parameter table
	 * unless another remaining event declares them. The event is recorded in deletedEvents so that
	 * the save step strips its arguments.
	 */
	private void deleteEventFromTable() {
		int index = eventsTable.getSelectionIndex();
		if (index < 0) {
			return; // if there is not selection, just return
		}

		boolean canOpen = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin
				.getResourceString("mstrWeb.6522"), WebConfigPlugin.getResourceString("mstrWeb.6523"));

		if (!canOpen) {
			return;
		}

		String evtStr = eventsTable.getItem(index).getText(0);

		removeListenersFromControls();
		// The pending widget edits are flushed while the argument they belong to still exists.
		updateCurrentParameter();

		// then delete the selected
		eventsTable.remove(index);
		// The row that took the deleted row's place is selected, or the previous row when the last
		// row was deleted.
		if (eventsTable.getItemCount() > 0) {
			if (eventsTable.getItemCount() > index) {
				eventsTable.select(index);
			} else {
				eventsTable.select(index - 1);
			}
		}

		if (!deletedEvents.containsKey(evtStr)) {
			deletedEvents.add(evtStr, allEvents.get(evtStr));
		}

		// temp list, to store arguemnts that should not be deleted from related arg table.
		ArrayList<String> nonDeleteAbleArgs = getNonDeleteAbleArgs();

		// remove those un used arguments from the table.
		ArrayList<String> deletedArgs = new ArrayList<String>();
		WebEvent.Argument arg;
		String selectedArg = "";
		boolean reselect = false;

		WebEvent event = allEvents.get(evtStr);
		if (event != null) {
			Enumeration enumeration = event.getArguments();
			while (enumeration.hasMoreElements()) {
				arg = (WebEvent.Argument) enumeration.nextElement();
				String argName = arg.getName();

				if (evtArgs.containsKey(argName)) {
					if (nonDeleteAbleArgs.contains(argName)) {// we do not delete this argument
						continue;
					} else {
						removeItemFromParameterTable(argName);
						deletedArgs.add(argName);
					}
				}
			}

			// The selected parameter row is kept if it survives the removal; otherwise the first
			// remaining row is selected, and the fields are cleared when no rows are left.
			if (deletedArgs.size() > 0) {
				int selectedIndex = evtsParamTable.getSelectionIndex();

				if (selectedIndex >= 0 && !deletedArgs.contains(evtsParamTable.getItem(selectedIndex).getText(0))) {// if
					// the
					// selected
					// arg
					// is
					// not
					// going
					// to
					// be
					// removed
					// from
					// the
					// list,
					// we need to reset
					// the
					// current
					// selected
					// item.
					selectedArg = evtsParamTable.getItem(selectedIndex).getText(0);
					reselect = true;
				}

				for (int i = evtsParamTable.getItemCount() - 1; i >= 0; i--) {
					String argStr = evtsParamTable.getItem(i).getText(0);
					if (deletedArgs.contains(argStr)) {
						evtsParamTable.remove(i);
					}
				}

				if (StringUtils.isNotEmpty(selectedArg)) {
					for (int i = 0; i < evtsParamTable.getItemCount(); i++) {
						if (selectedArg.equals(evtsParamTable.getItem(i).getText(0))) {
							evtsParamTable.select(i);
						}
					}
				} else {
					if (evtsParamTable.getItemCount() > 0) {
						evtsParamTable.select(0);
						reselect = true;
						selectedArg = evtsParamTable.getItem(0).getText(0);
					} else {
						cleanUpGuiElements();
					}
				}
			}
		}

		addListenersToControls();

		if (reselect) {
			// Cleared so that updateElementGUI does not flush the widgets into an entry removed
			// above.
			currentParameter = null;
			updateElementGUI(selectedArg);
		}

		editor.setDirty(true);
	}

	/**
	 * Returns each argument name once, taken from every event still in the table and not marked
	 * deleted.
	 */
	private ArrayList<String> getNonDeleteAbleArgs() {
		// first get the list of all the argNames that are being used by the other selected events
		// as these arg should NOT be deleted.
		ArrayList<String> doNotDeleteArgs = new ArrayList<String>();
		WebEvent.Argument arg;
		for (int i = 0; i < eventsTable.getItemCount(); i++) {
			String evtStr = eventsTable.getItem(i).getText(0);

			if (!deletedEvents.containsKey(evtStr)) {
				WebEvent event = allEvents.get(evtStr);
				if (event != null) {
					Enumeration enumeration = event.getArguments();
					while (enumeration.hasMoreElements()) {
						arg = (WebEvent.Argument) enumeration.nextElement();
						String argName = arg.getName();
						if (!doNotDeleteArgs.contains(argName)) {
							doNotDeleteArgs.add(argName);
						}
					}
				}
			}
		}

		return doNotDeleteArgs;
	}

	private void cleanUpGuiElements() {
		nameText.setText("");
		aliasText.setText("");
		descText.setText("");
		reqYesButton.setSelection(false);
		defText.setText("");
	}

	/**
	 * If the additional properties page is already built, adding events can conflict with its
	 * parameters, so the user confirms first. The conflicts are removed there afterwards.
	 */
	private void addEventToTable() {
		AdditionalTaskPropertiesPage additonalParamPage = editor.getAdditionalTaskPropertiesPage();
		if (additonalParamPage.isPageInitialized()) {
			boolean canOpen = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin
					.getResourceString("mstrWeb.1695"), WebConfigPlugin.getResourceString("mstrWeb.6524"));
			if (!canOpen) {
				return;
			}
		}

		ArrayList<String> producerList = new ArrayList<String>();
		// The choices are the bean's event IDs that are not already in the table, sorted.
		List<String> list = allEvents.keys();
		for (int i = 0; i < list.size(); i++) {
			producerList.add(list.get(i));
		}

		// remove the old event ids
		for (int i = 0; i < eventsTable.getItemCount(); i++) {
			String evtId = eventsTable.getItem(i).getText(0);
			producerList.remove(evtId);
		}

		Collections.sort(producerList, new WebConfigUtils.StringComparator(false));

		TaskEventDialog dialog = new TaskEventDialog(WebConfigPlugin.getShell(), producerList,
				WebConfigPlugin.getResourceString("mstrWeb.6525"), null, WebConfigPlugin
						.getResourceString("mstrWeb.6526"));

		if (dialog.open() == Dialog.CANCEL) {
			return;
		}

		ArrayList<String> addedEvents = dialog.getResult();

		for (int i = 0; i < addedEvents.size(); i++) {
			TableItem tableItem = new TableItem(eventsTable, SWT.NULL);
			String evtStr = addedEvents.get(i);
			tableItem.setText(0, evtStr);

			// An event added back is no longer treated as deleted, so saving keeps its arguments.
			if (deletedEvents.containsKey(evtStr)) {
				deletedEvents.remove(evtStr);
			}
		}

		if (addedEvents.size() > 0) {
			// Required arguments of each added event get a row automatically, because they cannot
			// be added or removed by hand.
			for (int i = 0; i < addedEvents.size(); i++) {
				addRequiredArgsToParametersTable(addedEvents.get(i));
			}

			if (eventsTable.getSelectionIndex() < 0) {
				eventsTable.setSelection(0);
			}

			if (evtsParamTable.getSelectionIndex() < 0) {
				evtsParamTable.setSelection(0);
				updateElementGUI(null);
			}

			editor.setDirty(true);
		}

		// remove duplicate event parameters
		if (additonalParamPage.isPageInitialized()) {
			additonalParamPage.removeConflitingEventParameters();
		}
	}

	/**
	 * this method will add required arguments into the table. (as user decided to add those events)
	 * 
	 * @param evtStr
	 */

	private void addRequiredArgsToParametersTable(String evtStr) {
		WebEvent.Argument arg;
		WebEvent event = allEvents.get(evtStr);
		Enumeration enumeration = event.getArguments();
		while (enumeration.hasMoreElements()) {
			arg = (WebEvent.Argument) enumeration.nextElement();
			if (arg.isRequired()) {
				String argName = arg.getName();

				// if the argument not in the parameter table, add it to parameter table and prepare for argInfo
				if (!evtArgs.containsKey(argName) && !paramHash.containsKey(argName)) {
					createAndAddArgumentToParameterTable(argName, true);
				}
			}
		}
	}

	/**
	 * this method will add the given argName to the parameter table. required sets whether the parameter created for the
	 * argument is required.
	 * 
	 * @param argName
	 * @param required
	 */
	private void createAndAddArgumentToParameterTable(String argName, boolean required) {
		TaskParameterMetadataImpl tpi = new TaskParameterMetadataImpl(argName);
		tpi.setRequired(required);

		// prepare for argInfo.
		ArgumentInfo argInfo = new ArgumentInfo(argName);
		argInfo.setValue(argName);
		evtArgs.add(argName, argInfo);

		exposedArgs.add(argName, argName);
		paramHash.add(argName, tpi);

		basicInfo.addParameterMetadata(tpi);

		TableItem item = new TableItem(evtsParamTable, SWT.NULL);
		item.setText(0, argName);
	}

	/**
	 * Removes the argument and its parameter from the maps and from basicInfo, but not its table
	 * row; callers remove the row. The parameter name is the argument's value when that differs
	 * from its name, and the argument name otherwise.
	 */
	private void removeItemFromParameterTable(String argName) {
		ArgumentInfo argInfo = evtArgs.get(argName);

		String argValue = argName;
		if (!argName.equals(argInfo.getValue())) {
			argValue = argInfo.getValue();
		}

		if (exposedArgs.containsKey(argValue)) {
			exposedArgs.remove(argValue);
		}

		if (paramHash.containsKey(argValue)) {
			paramHash.remove(argValue);
		}

		basicInfo.delete(argValue);

		evtArgs.remove(argName);

		if (unExposedArgs.contains(argName)) {
			unExposedArgs.remove(argName);
		}
	}

	private void deleteArgumentFromTable() {

		int index = evtsParamTable.getSelectionIndex();
		if (index < 0) {
			return; // if there is not selection, just return
		}

		// we can not delete the parameterMetadata for required args.
		String argStr = evtsParamTable.getItem(index).getText(0);
		// Required arguments cannot be deleted. The message text has "##" replaced by the argument
		// name.
		if (nonRemoveAbles.contains(argStr)) {
			String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6527");
			msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(argStr));
			new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), msgStr).open();
			return;
		}

		removeItemFromParameterTable(argStr);
		evtsParamTable.remove(index);

		if (evtsParamTable.getItemCount() > 0) {
			if (evtsParamTable.getItemCount() > index) {
				evtsParamTable.select(index);
			} else {
				evtsParamTable.select(index - 1);
			}
			// Cleared because the object it pointed to was removed above.
			currentParameter = null;
			updateElementGUI(null);
		} else {
			cleanUpGuiElements();
		}

		editor.setDirty(true);

	}

	private void addArgumentsToTable() {
		// With no events in the table there are no arguments to offer.
		if (eventsTable.getItemCount() <= 0) {
			return;
		}

		// get all the not-added arguments from all event lists.
		ArrayList<String> producerList = new ArrayList<String>();
		WebEvent.Argument arg;
		for (int i = 0; i < eventsTable.getItemCount(); i++) {
			String evtId = eventsTable.getItem(i).getText(0);
			WebEvent event = allEvents.get(evtId);
			if (event == null) {
				continue;
			}

			Enumeration enumeration = event.getArguments();
			while (enumeration.hasMoreElements()) {
				arg = (WebEvent.Argument) enumeration.nextElement();
				String argName = arg.getName();
				// Only arguments of events in the table that are not already in evtArgs are
				// offered, each name once.
				if (!evtArgs.containsKey(argName) && !producerList.contains(argName)) {
					producerList.add(argName);
				}
			}
		}

		Collections.sort(producerList, new WebConfigUtils.StringComparator(false));

		TaskEventDialog dialog = new TaskEventDialog(WebConfigPlugin.getShell(), producerList, WebConfigPlugin
				.getResourceString("mstrWeb.6528"), null, WebConfigPlugin.getResourceString("mstrWeb.6529"));

		if (dialog.open() == Dialog.CANCEL) {
			return;
		}

		ArrayList<String> addedArgs = dialog.getResult();

		for (int i = 0; i < addedArgs.size(); i++) {// this is to add all the new arg handles to the new arg tables.
			// Arguments added by hand start as parameters that are not required.
			createAndAddArgumentToParameterTable(addedArgs.get(i), false);
		}

		if (addedArgs.size() > 0) {
			editor.setDirty(true);

			if (evtsParamTable.getSelectionIndex() < 0) {
				evtsParamTable.select(0);
				updateElementGUI(null);
			}
		}

	}

	private class DefaultValueTextListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {

			// if default value is removed, and the selected argument is non remove, show an error message.
			if (StringUtils.isEmpty(defText.getText()) && nonRemoveAbles.contains(nameText.getText())
					&& !reqYesButton.getSelection()) {
				String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6531");
				msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(nameText.getText()));
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), msgStr + "\n"
						+ WebConfigPlugin.getResourceString("mstrWeb.6532") + "\n" + WebConfigPlugin
						.getResourceString("mstrWeb.6533")).open();
				reqYesButton.setSelection(true);
			}

			editor.setDirty(true);
		}
	}

	/**
	 * this method is used to return the argInfo table. It is used by the additional Task properties
	 * 
	 * @return
	 */
	protected HashList<String, ArgumentInfo> getEventArgs() {
		return evtArgs;
	}

	/**
	 * this method is used to return the exposed argument list. The table has the parameter name as its key and the argument name as its value, so that we can
	 * quickly figure out if the given name is an exposed argument. It is used by additionalTaskSettingPage
	 * 
	 * @return
	 */
	protected HashList<String, String> getExposedArgs() {
		return exposedArgs;
	}

	protected boolean isPageInitialized() {
		return isInitialized;
	}
}
