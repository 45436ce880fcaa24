/*
 * Wizard page that lets the user set, for each selected task, how it is published as a web service
 * method: a method alias, per-parameter alias, type, exposed and default-value settings, and a
 * return kind of void, markup or block with path and type. The page shares the wizard's
 * WebServiceObject; on becoming visible it syncs that object with the task selection page, fills
 * the task combo and parameter table, and loads the first task and parameter into the widgets.
 * Most widget edits are copied back into the model only on task or parameter change, on hiding, or
 * on going back, so currentWebServiceMethodObject and currentSelectedParameter must always match
 * the combo and table selection. doUpdateStatus validates the alias and block path and reports
 * through updateStatus.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.tasks.WebComponentTask;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebServicesTaskParamtersPage extends NewWizardTemplatePage {
	/**
	 * Class instantiated by initWebServiceMethodObject when a bean task configuration names no
	 * task class of its own.
	 */
	private static final String DEFAULT_TASK_CLASS_NAME = "com.ralrerix.web.app.tasks.WebComponentTask";

	// widgets
	private Table paramTable;
	private Text taskAlias;
	private Text parameterAlias;
	private Text returnPath;
	private Text parameterDefaultValue;

	private CCombo taskCombo;
	private CCombo parameterType;
	private CCombo returnType;
	
	private Button exposed;
	private Button useDefault;
	private Button returnVoid;
	private Button returnMarkup;
	private Button returnBlock;
	private Button taskContentType;

	// data structures
	private WebServiceObject webService;
	/**
	 * Model of the task whose settings the widgets currently show; every write-back targets this
	 * object, so it must be swapped only after the old values are saved.
	 */
	private WebServiceMethodObject currentWebServiceMethodObject;
	/**
	 * Key of the parameter shown in the parameter widgets; it is the table row text, which is the
	 * parameter name or, when that is empty, its alias.
	 */
	private String currentSelectedParameter;
	/**
	 * Choices for the parameter type combo; the combo is editable, so other type names can also be
	 * typed in.
	 */
	private String[] dataTypes = {"String","Boolean","Float","Double","Date"};
	private String[] blockReturnTypes = {"String","Boolean","Integer"};
	private WebConfigUtils.StringComparator stringComp;
	private IWebBrowser browser;
	private Label lblDefaultValue;
	/**
	 * Holds the parameter table rows in the same order, so indexOf a name gives its row index, as
	 * isValidRequiredParameter uses to restore a selection.
	 */
	private ArrayList<String> sortedParamList;
	/**
	 * A single shared instance, so updateTaskParameterGUI can detach and reattach exactly this
	 * listener while it loads values.
	 */
	private TextModifyListener listener;
	
	public WebServicesTaskParamtersPage(String title, String desc) {
		super("wizardPage");
		setTitle(title);
		setDescription(desc);

		// Comparator used to sort both task names for the combo and parameter names for the table.
		stringComp = new WebConfigUtils.StringComparator(false);
		sortedParamList = new ArrayList<String>();
		listener = new TextModifyListener();
	}
	
	/**
	 * Builds the task area (two columns), the parameter area and the return-value area (four
	 * columns each) inside a scrolled composite; the model reference is taken from the wizard
	 * here, so the page must be created before setVisible runs.
	 */
	public void createControl(Composite parent) 
	{
		// Right end, in pixels, of the separator lines drawn by both paint listeners.
		final int LINE_LENGTH = 460;
		WebServiceWizard wizard = (WebServiceWizard)getWizard();
		webService = wizard.getWebServiceObject();		

		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite mainContainer = FormGuiToolkit.createComposite(scrollComposite, 1, 0, 0);
		
		Composite container2 = FormGuiToolkit.createComposite(mainContainer, 2, 5, 0);
		Composite container = FormGuiToolkit.createComposite(mainContainer, 4, 5, 0);

		Label lbl = FormGuiToolkit.createLabel(container2, WebConfigPlugin.getResourceString("mstrWeb.6673"), 1, 1, 5);	// Task: 
		((GridData)lbl.getLayoutData()).verticalIndent = 15;

		taskCombo = FormGuiToolkit.createCombo(container2, 1, 1, 130, 210, SWT.DEFAULT);
		taskCombo.setEditable(true);
		((GridData)taskCombo.getLayoutData()).verticalIndent = 15;
		// Picking a task saves the widget values into the previous task before loading the new
		// one.
		taskCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				taskSelectionChangedListener();
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		FormGuiToolkit.createLabel(container2, WebConfigPlugin.getResourceString("mstrWeb.6674"), 1, 1, 5); //Alias:
		taskAlias = FormGuiToolkit.createText(container2, SWT.BORDER, "", 1, 1, 130, 200, SWT.DEFAULT, 4);
		((GridData)taskAlias.getLayoutData()).verticalIndent = 5;

		// TASK PARAMETER
		container.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Draws a gray line with a white line one pixel below it as a section separator;
				// the Color is created and disposed on each paint because SWT colors hold system
				// resources.
				Color gray = new Color(null, 100, 100, 100);
				e.gc.setForeground(gray);
				e.gc.setLineWidth(1);
				e.gc.setLineStyle(SWT.LINE_SOLID);
				e.gc.drawLine(10, 10, LINE_LENGTH, 10);
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_WHITE));
				e.gc.drawLine(10,11,LINE_LENGTH, 11);
				gray.dispose();
			}
		});
		Label params = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6675"), 4, 1, 10); //Parameters
		((GridData)params.getLayoutData()).verticalIndent = 15;
		// Single selection, so getSelectionIndex always identifies the one parameter being edited.
		paramTable = FormGuiToolkit.createTable(container, SWT.SINGLE | SWT.BORDER, false, false, 1, 6, 5, 100, 150);
		paramTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				parameterSelectionChangedListener();
			}
		});
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6676"), 2, 1, 11);	// Alias:
		parameterAlias = FormGuiToolkit.createText(container, SWT.BORDER, "",1,1,-73,270, SWT.DEFAULT, 4);
		// Each keystroke in the alias field revalidates the page through doUpdateStatus.
		parameterAlias.addModifyListener(listener);
		lbl = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6677"), 1, 1, 13);	// Type:
		((GridData)lbl.getLayoutData()).verticalIndent = 5;
		parameterType = FormGuiToolkit.createCombo(container, 2, 1, -68, 207, SWT.DEFAULT);
		parameterType.setEditable(true);
		((GridData)parameterType.getLayoutData()).verticalIndent = 5;
		
		for ( int i=0; i < dataTypes.length; i++ ){
			parameterType.add(dataTypes[i]);
		}
		exposed = FormGuiToolkit.createCheckBox(container, WebConfigPlugin.getResourceString("mstrWeb.6678"), 1, 112); // Exposed
		((GridData)exposed.getLayoutData()).verticalIndent = 15;
		useDefault = FormGuiToolkit.createCheckBox(container, WebConfigPlugin.getResourceString("mstrWeb.7519"), 2, 20);	// Use parameter's default value
		((GridData)useDefault.getLayoutData()).verticalIndent = 15;
		lblDefaultValue = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.4191"), 2, 1, 11);	// Default Value:
		parameterDefaultValue = FormGuiToolkit.createText(container, SWT.BORDER, "", 1, 1, -73, 270, SWT.DEFAULT, 4);
		((GridData)parameterDefaultValue.getLayoutData()).verticalIndent = 5;

		//Listeners
		exposed.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				exposedSelectionChangedListener(exposed.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		useDefault.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				useDefaultSelectionChangedListener(useDefault.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		// TASK RETURN
		Composite container1 = FormGuiToolkit.createComposite(mainContainer, 4, 5, 0);
		container1.setSize(LINE_LENGTH, SWT.DEFAULT);
		container1.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color gray = new Color(null, 100, 100, 100);
				e.gc.setForeground(gray);
				e.gc.setLineWidth(1);
				e.gc.setLineStyle(SWT.LINE_SOLID);
				e.gc.drawLine(10, 10, LINE_LENGTH, 10);
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_WHITE));
				e.gc.drawLine(10,11,LINE_LENGTH, 11);
				gray.dispose();
			}
		});
		Label retVal = FormGuiToolkit.createLabel(container1, WebConfigPlugin.getResourceString("mstrWeb.6679"), 1, 1, 0);	// Return Value:
		((GridData)retVal.getLayoutData()).horizontalIndent = 160;
		((GridData)retVal.getLayoutData()).verticalIndent = 20;
		// Void removes the content-type parameter from the model by passing false.
		returnVoid = FormGuiToolkit.createRadioButton(container1, "Void", 1, 1, 15);
		((GridData)returnVoid.getLayoutData()).verticalIndent = 20;
		returnVoid.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				returnValueSelected();
				doUpdateStatus();
				contentTypeSelectionChangedListener(false);
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		returnMarkup = FormGuiToolkit.createRadioButton(container1, "Markup", 1, 1, 25);
		((GridData)returnMarkup.getLayoutData()).verticalIndent = 20;
		// Markup re-adds or removes the content-type parameter according to the checkbox state it
		// keeps.
		returnMarkup.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				returnValueSelected();
				doUpdateStatus();
				contentTypeSelectionChangedListener(taskContentType.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		returnBlock = FormGuiToolkit.createRadioButton(container1, "Block", 1, 1, 15);
		((GridData)returnBlock.getLayoutData()).verticalIndent = 20;
		returnBlock.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				returnValueSelected();
				doUpdateStatus();
				contentTypeSelectionChangedListener(false);				
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		
		FormGuiToolkit.createLabel(container1, WebConfigPlugin.getResourceString("mstrWeb.2307"), 1, 1, 200);	// Path
		returnPath = FormGuiToolkit.createText(container1, SWT.BORDER, "",3,1,15,200,SWT.DEFAULT, 4);
		// Path edits revalidate only while Block is chosen, the one return kind that requires a
		// path.
		returnPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (returnBlock.getSelection())
					doUpdateStatus();
			}
		});

		FormGuiToolkit.createLabel(container1, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 1, 200); // Type:
		returnType = FormGuiToolkit.createCombo(container1, 3, 1, 15, 210, SWT.DEFAULT);
		returnType.setEditable(true);
		for ( int i=0; i < blockReturnTypes.length; i++ ){
			returnType.add(blockReturnTypes[i]);
		}
		// Block return type starts as the first entry, "String".
		returnType.select(0);

		taskContentType = FormGuiToolkit.createCheckBox(container1, WebConfigPlugin.getResourceString("mstrWeb.7520"), 4, 200);
		// Toggling the checkbox adds or deletes the content-type parameter in the model at once,
		// not at write-back time.
		taskContentType.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				contentTypeSelectionChangedListener(taskContentType.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent evt) {
			}
		});
		((GridData)taskContentType.getLayoutData()).verticalIndent = 5;

		initialize();
		updateStatus(null, IMessageProvider.INFORMATION);

		// The minimum size makes the scrolled composite show scrollbars when the page is smaller
		// than its content.
		scrollComposite.setContent(mainContainer);
		scrollComposite.setMinSize(mainContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		setControl(scrollComposite);
	}

	/**
	 * Checks run in order and stop at the first failure: alias starting with '!', alias containing
	 * a space, then Block chosen with a blank path. For example "!id" and "my id" each fail on the
	 * alias, while "id" with Block and path "  " fails on the path. When all pass the message is
	 * cleared. Any exception is written to the JFace log instead of reaching the caller.
	 */
	private void doUpdateStatus(){
		try{
			//disable leading '!' in the alias, check for spaces
			String str = parameterAlias.getText().trim();
			// Without braces, the else-if pairs with the '!' test, so both alias checks run only
			// for a non-empty alias.
			if (str.length() > 0)
				if( str.charAt(0) == '!' ){
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7516"), IMessageProvider.ERROR);
					parameterAlias.setFocus();
					return;
				}else if(str.contains(" ")){
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7517"), IMessageProvider.ERROR);
					parameterAlias.setFocus();
					return;
				}

			if (returnBlock.getSelection() && StringUtils.isEmpty(returnPath.getText().trim())){
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7493"), IMessageProvider.ERROR);
				// Focus moves to the path only when the alias field is not focused, so typing in
				// the alias is not interrupted.
				if (!parameterAlias.isFocusControl())
					returnPath.setFocus();
				// The task combo stays disabled until the block path is filled, which keeps the
				// user on this task until then.
				taskCombo.setEnabled(false);
				return;
			}
			else{
				taskCombo.setEnabled(true);
				updateStatus(null, IMessageProvider.INFORMATION);
			}
		}catch(Exception ex){
			Policy.getLog().log(new Status(IStatus.ERROR,"org.eclipse.jface",ex.getMessage(),ex));
		}
	}
	
	/**
	 * On show the steps depend on each other: the model is refreshed first, initTaskCombo then
	 * selects item 0 and sets the current task, and the table and first parameter are loaded for
	 * that same item. On hide the widget values are saved.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			refreshWebServiceObject();
			initTaskCombo();
			updateTaskGUI(currentWebServiceMethodObject);
			initParametersTable(taskCombo.getItem(0));
			selectFirstParameter();
		} else {
			updateOldWebServiceMethodObject();
		}

		super.setVisible(visible);
	}
	
	private void taskSelectionChangedListener() {
		// An index of -1, such as text typed into the editable combo that matches no item, changes
		// nothing.
		if (taskCombo.getSelectionIndex() != -1) {
			// update old webServiceMethodObject
			updateOldWebServiceMethodObject();

			// init and update GUI with the selected task name
			String selectedTask = taskCombo.getItem(taskCombo.getSelectionIndex());
			currentWebServiceMethodObject = webService.get(selectedTask);
			initParametersTable(selectedTask);
			updateTaskGUI(webService.get(selectedTask));
			selectFirstParameter();
		}
	}
	
	/**
	 * Asks for confirmation when the shown parameter is required, set to use its default, has an
	 * empty default field, and the trimmed field differs from the stored default. For example a
	 * stored default of "10" with the field cleared prompts, while a stored default of "" does
	 * not. A declined prompt restores the previous row and focus and returns false; every other
	 * case returns true, including no parameter found.
	 */
	public boolean isValidRequiredParameter(){
		WebServiceMethodObject.MethodParameter methParam = currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter);
		
		if(methParam != null && methParam.isParameterRequired() && useDefault.getSelection() && StringUtils.isEmpty(parameterDefaultValue.getText())
				&& (!parameterDefaultValue.getText().trim().equals(methParam.getParameterDefaultValue()))){
			if (!MstrMessageDialog.openConfirm(
							    			WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
											WebConfigPlugin.getResourceString("mstrWeb.1695"),
											WebConfigPlugin.getResourceString("mstrWeb.7518")))
			{
				// By now the table selection has already moved to the clicked row, so the row of
				// the old parameter is selected again.
				paramTable.select(sortedParamList.indexOf(currentSelectedParameter));
				parameterDefaultValue.setFocus();
				return false;				
			}
		}
		return true;
	}
	
	/**
	 * The old parameter is validated and saved before the new row's name is read, since both steps
	 * work on currentSelectedParameter.
	 */
	private void parameterSelectionChangedListener() {
		if (paramTable.getSelectionIndex() != -1) {
			//access old parameter
			if(!isValidRequiredParameter())
				return;
			updateOldMethodParameter();
			TableItem item = paramTable.getItem(paramTable.getSelectionIndex());
			currentSelectedParameter = item.getText();
			updateTaskParameterGUI(currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter));
		}
	}

	/**
	 * Exposed and use-default are kept mutually exclusive; unchecking Exposed on a required
	 * parameter checks use-default instead, so a required parameter always has one of the two. The
	 * default value field is shown only while use-default is checked.
	 */
	private void exposedSelectionChangedListener(boolean selected) {
		parameterAlias.setEnabled(selected);
		parameterType.setEnabled(selected);
		
		if(selected){
			useDefault.setSelection(false);
		}else{
			WebServiceMethodObject.MethodParameter methParam = currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter);
			if(methParam.isParameterRequired()){
				useDefault.setSelection(true);
			}
		}
		lblDefaultValue.setVisible(useDefault.getSelection());
		parameterDefaultValue.setVisible(useDefault.getSelection());		
	}

	//add or remove the task content type parameter
	private void contentTypeSelectionChangedListener(boolean selected) {
		// When selected, the content-type parameter is added as required with default "" and then
		// set to alias equal to its name, type String, exposed, and not using its default.
		// initParametersTable leaves this parameter out of the table, so only this checkbox
		// manages it.
		currentWebServiceMethodObject.setExposeTaskContentType(selected);
		if (selected) {
			currentWebServiceMethodObject.addMethodParameter(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER,
						true, "");
			//retrieve the newly added parameter
			WebServiceMethodObject.MethodParameter mp =
				currentWebServiceMethodObject.getMethodParameter(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER);
			mp.setParameterAlias(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER);
			mp.setParameterType("String");
			mp.setParameterExposed(true);
			mp.setUseParameterDefault(false); 
		}
		else{
			currentWebServiceMethodObject.deleteMethodParameter(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER);
		}
	}

	/**
	 * Mirror of exposedSelectionChangedListener: checking use-default clears Exposed, and
	 * unchecking it on a required parameter re-checks Exposed. The alias and type fields are
	 * enabled only while Exposed is checked.
	 */
	private void useDefaultSelectionChangedListener(boolean selected) {
		if(selected){
			exposed.setSelection(false);
			parameterAlias.setEnabled(false);
			parameterType.setEnabled(false);
		}else{
			WebServiceMethodObject.MethodParameter methParam = currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter);
			if(methParam.isParameterRequired()){
				exposed.setSelection(true);
			}
			parameterAlias.setEnabled(exposed.getSelection());
			parameterType.setEnabled(exposed.getSelection());
		}
		lblDefaultValue.setVisible(selected);
		parameterDefaultValue.setVisible(selected);
	}
	
	/**
	 * With an empty table nothing is selected and currentSelectedParameter keeps its earlier
	 * value.
	 */
	private void selectFirstParameter() {
		if (paramTable.getItemCount() > 0) {
			paramTable.select(0);
			currentSelectedParameter = paramTable.getItem(0).getText();
			updateTaskParameterGUI(currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter));
		}
	}

	/**
	 * Return codes are RETURN_VOID, RETURN_MARKUP and RETURN_BLOCK, matching updateTaskGUI. Markup leaves the
	 * stored path and type untouched. Void sets type "void".
	 */
	public void updateOldWebServiceMethodObject() {
		// Nothing has been loaded yet before the first task is chosen, so there is nothing to
		// save.
		if(currentWebServiceMethodObject == null)
			return;
		
		currentWebServiceMethodObject.setMethodAlias(StringUtils.isEmpty(taskAlias.getText()) ? "" : taskAlias.getText());
		if (returnVoid.getSelection()) {
			currentWebServiceMethodObject.setReturnValue(WebServiceMethodObject.RETURN_VOID);
			currentWebServiceMethodObject.setType("void");
			currentWebServiceMethodObject.setExposeTaskContentType(false);
		} else if (returnMarkup.getSelection()) {
			currentWebServiceMethodObject.setReturnValue(WebServiceMethodObject.RETURN_MARKUP);
			currentWebServiceMethodObject.setExposeTaskContentType(taskContentType.getSelection());
		} else {
			currentWebServiceMethodObject.setReturnValue(WebServiceMethodObject.RETURN_BLOCK);
			currentWebServiceMethodObject.setPath(StringUtils.isEmpty(returnPath.getText()) ? "" : returnPath.getText());
			currentWebServiceMethodObject.setType(StringUtils.isEmpty(returnType.getText()) ? "" : returnType.getText());
			currentWebServiceMethodObject.setExposeTaskContentType(false);
		}
		// update old method parameter
		updateOldMethodParameter();
	}
	
	private void updateOldMethodParameter() {
		// Saves only when a row is selected, since currentSelectedParameter is meaningful only
		// then.
		if(paramTable.getItemCount() > 0 && paramTable.getSelectionIndex() != -1){
			WebServiceMethodObject.MethodParameter mp = currentWebServiceMethodObject.getMethodParameter(currentSelectedParameter);
			mp.setParameterAlias(StringUtils.isEmpty(parameterAlias.getText()) ? "" : parameterAlias.getText());
			mp.setParameterType(parameterType.getText());
			mp.setParameterExposed(exposed.getSelection());
			mp.setUseParameterDefault(useDefault.getSelection());
			// Stored default is null only when use-default is off and the field is empty;
			// otherwise the trimmed text is kept. For example off with "5" stores "5", off with ""
			// stores null, and on with "" stores "".
			if(!useDefault.getSelection() && StringUtils.isEmpty(parameterDefaultValue.getText())){
				mp.setParameterDefaultValue(null);
			}else{
				mp.setParameterDefaultValue(parameterDefaultValue.getText().trim());
			}
		}
	}
	
	/**
	 * In ADD_REMOVE_MODE, tasks already in the original object are left out of the combo, so only
	 * newly added tasks are listed. select(0) and getItem(0) expect at least one listed task.
	 */
	private void initTaskCombo() {
		WebServiceWizard wizard = (WebServiceWizard)getWizard();
		ArrayList<String> sortedList = new ArrayList<String>();
		taskCombo.removeAll();
		
		for (int i = 0; i < webService.size(); i++) {
			sortedList.add(webService.getKey(i));
		}
		
		// Keys are sorted so the combo order does not depend on the model's insertion order.
		Collections.sort(sortedList, stringComp);
		
		for (int i = 0; i < sortedList.size(); i++) {
			String key = sortedList.get(i);
			if(wizard.getWizardMode() != WebServiceWizard.ADD_REMOVE_MODE
					|| !wizard.getOriginalWebServiceObject().containsKey(key)){
				taskCombo.add(key);
			}
		}
		
		taskCombo.select(0);
		// The current task always follows combo item 0, the one initParametersTable is given in
		// setVisible.
		currentWebServiceMethodObject = webService.get(taskCombo.getItem(0));
	}
	
	/**
	 * Rebuilds the table from the given task: each row is the parameter name, or its alias when
	 * the name is empty, sorted and with the content-type parameter left out. Rows are created
	 * from sortedParamList, so list index and row index match.
	 */
	private void initParametersTable(String taskName) {
		paramTable.removeAll();
		sortedParamList.clear();
		WebServiceMethodObject wsmo = webService.get(taskName);
		
		for(int i = 0; i < wsmo.size(); i++)
		{
			String name = wsmo.getMethodParameter(i).getParameterName();
			
			if(StringUtils.isEmpty(name))
				name = wsmo.getMethodParameter(i).getParameterAlias();
			
			if(!name.equals(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER))
				sortedParamList.add(name);
		}
		Collections.sort(sortedParamList, stringComp);
		
		for(int i = 0; i < sortedParamList.size(); i++){
			TableItem tableItem = new TableItem(paramTable, SWT.NONE);
			tableItem.setText(sortedParamList.get(i));
		}	
	}

	/**
	 * Copies one parameter's settings into the widgets; enabled state follows the exposed flag and
	 * the default field's visibility follows the use-default flag.
	 */
	private void updateTaskParameterGUI(WebServiceMethodObject.MethodParameter methParam) {
		// The alias listener is detached while the text is set, so loading a parameter does not
		// run doUpdateStatus and move the focus.
		parameterAlias.removeModifyListener(listener);
		parameterAlias.setText(methParam.getParameterAlias());
		parameterAlias.addModifyListener(listener);
		parameterType.setText(methParam.getParameterType());
		parameterDefaultValue.setText(StringUtils.isEmpty(methParam.getParameterDefaultValue()) ? "" : methParam.getParameterDefaultValue());
		exposed.setSelection(methParam.isParameterExposed());
		parameterAlias.setEnabled(exposed.getSelection());
		parameterType.setEnabled(exposed.getSelection());
		useDefault.setSelection(methParam.getUseParameterDefault());
		lblDefaultValue.setVisible(useDefault.getSelection());
		parameterDefaultValue.setVisible(useDefault.getSelection());
	}
	
	/**
	 * Enables the path and type fields only for Block and the content-type checkbox only for
	 * Markup; the radio listeners call it before revalidating.
	 */
	private void returnValueSelected() {
		if (returnBlock.getSelection()) {
			returnPath.setEnabled(true);
			returnType.setEnabled(true);
			taskContentType.setEnabled(false);
			returnPath.setFocus();
		} else if (returnMarkup.getSelection()) {
			returnPath.setEnabled(false);
			returnType.setEnabled(false);
			taskContentType.setEnabled(true);
		} else {
			returnPath.setEnabled(false);
			returnType.setEnabled(false);
			taskContentType.setEnabled(false);
		}
	}
	
	public IWizardPage getPreviousPage() {
		// A null result gives the wizard no page to go back to, so the user stays here after
		// declining the confirmation.
		if(!isValidRequiredParameter())
			return null;
		// Saves the widget values so they survive leaving the page backwards.
		updateOldWebServiceMethodObject();
		return super.getPreviousPage();
	}
	
	/**
	 * Loads the task's alias and return kind into the widgets. All three radios are set explicitly
	 * because a programmatic setSelection on an SWT radio does not clear the others in its group.
	 * Void and Markup clear the path text, Block restores the stored path and type, and an
	 * unmatched return value leaves the radios as they were.
	 */
	private void updateTaskGUI(WebServiceMethodObject wsmo) {
		taskAlias.setText(wsmo.getMethodAlias());

		switch(wsmo.getReturnValue()){
			case WebServiceMethodObject.RETURN_VOID:
				returnVoid.setSelection(true);
				returnMarkup.setSelection(false);
				returnBlock.setSelection(false);
				returnPath.setEnabled(false);
				returnType.setEnabled(false);
				taskContentType.setEnabled(false);
				taskContentType.setSelection(false);
				returnPath.setText("");
				break;
			case WebServiceMethodObject.RETURN_MARKUP:
				returnMarkup.setSelection(true);
				returnVoid.setSelection(false);
				returnBlock.setSelection(false);
				returnPath.setEnabled(false);
				returnType.setEnabled(false);
				taskContentType.setEnabled(true);
				returnPath.setText("");
				taskContentType.setSelection(wsmo.getExposeTaskContentType());				
				break;
			case WebServiceMethodObject.RETURN_BLOCK:
				returnBlock.setSelection(true);
				returnVoid.setSelection(false);
				returnMarkup.setSelection(false);
				returnPath.setEnabled(true);
				returnType.setEnabled(true);
				taskContentType.setEnabled(false);
				taskContentType.setSelection(false);
				returnPath.setText(StringUtils.isEmpty(wsmo.getPath()) ? "" : wsmo.getPath());
				returnType.setText(StringUtils.isEmpty(wsmo.getType()) ? "" : wsmo.getType());
				break;
		}
	}
	
	/**
	 * Syncs the shared model with the tasks chosen on the selection page in four passes: drop
	 * unselected tasks, add newly selected ones, in edit mode rebuild parameters once while
	 * keeping the original settings, then mark every task that has a content-type parameter.
	 */
	public void refreshWebServiceObject() {
		WebServiceWizard wizard = (WebServiceWizard)getWizard();
		ArrayList<String> list = ((WebServiceWizard)getWizard()).getTaskSelectionPage().getSelectedTasks();
		//delete unselected task
		for (int i = (webService.size() - 1); i >= 0; i--) {
			String key = webService.getKey(i);
			if (!list.contains(key))
				webService.remove(key);
		}
		//iterate the selected tasks and get its task configuration
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			if (!webService.containsKey(key)) {
				// In ADD_REMOVE_MODE a task already in the original object is reused as is, not
				// rebuilt from metadata.
				if (wizard.getWizardMode() == WebServiceWizard.ADD_REMOVE_MODE
						&& wizard.getOriginalWebServiceObject().containsKey(key)) {
					webService.add(key, wizard.getOriginalWebServiceObject().get(key));
				}else{
					// New tasks get their parameters from the task's metadata through
					// initWebServiceMethodObject.
					WebServiceMethodObject wsmo = new WebServiceMethodObject(key);
					initWebServiceMethodObject(key,wsmo);
					webService.add(key,wsmo);
				}
			}
		}
		//reinitialize the tasks and copy the parameter settings from the original object
		if(wizard.getWizardMode() == WebServiceWizard.EDIT_MODE
				&& webService.getRefresh()){
			for (int i = 0; i < webService.size(); i++) {
				String key = webService.getKey(i);
				WebServiceMethodObject wsmo = webService.get(key);
				WebServiceMethodObject orgWSMO = wizard.getOriginalWebServiceObject().get(key);
				initWebServiceMethodObject(key,wsmo);
				
				for (int j = 0; j < wsmo.size(); j++) {
					WebServiceMethodObject.MethodParameter mp = wsmo.getMethodParameter(j);
					String mpKey = wsmo.getKey(j);
					// Each rebuilt parameter takes its alias, type, exposed flag and default
					// settings from the original parameter with the same key.
					WebServiceMethodObject.MethodParameter orgMP = orgWSMO.getMethodParameter(mpKey);
					mp.setParameterAlias(orgMP.getParameterAlias());
					mp.setParameterType(orgMP.getParameterType());
					mp.setParameterExposed(orgMP.isParameterExposed());
					mp.setParameterDefaultValue(orgMP.getParameterDefaultValue());
					mp.setUseParameterDefault(orgMP.getUseParameterDefault());
				}
			}
			webService.setRefresh(false);
		}
		//init content type
		for(int i=0; i<webService.size(); i++){
			WebServiceMethodObject wsmo = webService.get(webService.getKey(i));
				// A task counts as exposing the content type whenever its model holds that
				// parameter.
				if(wsmo.getMethodParameter(WebServiceMethodObject.MethodParameter.TASK_CONTENT_TYPE_PARAMETER) != null)
					wsmo.setExposeTaskContentType(true);
		}
	}

	/**
	 * Fills wsmo with parameters from the metadata of the named task, and does nothing when the
	 * selection page has no such task. A TaskInfo task is instantiated from its task class;
	 * otherwise the task is a BeanTaskConfig whose bean class, or the default class, supplies
	 * parameters, followed by those in the configuration's own metadata. Both instances are
	 * initialized with the catalog's container services before their metadata is read.
	 */
	private void initWebServiceMethodObject(String taskName, WebServiceMethodObject wsmo){
		AbstractConfigurationElement task = ((WebServiceWizard)getWizard()).getTaskSelectionPage().getTaskObject(taskName);
		AbstractBaseTask absTask;
		WebComponentTask wct;
		
		try{
			if(task == null)
				return;
			// Casting through Object lets the instanceof test and cast compile between types the
			// compiler would otherwise treat as unrelated.
			if((Object)task instanceof TaskInfo){
				String taskClass = ((TaskInfo)(Object)task).getTaskClass();
				absTask = (AbstractBaseTask)ReflectionHelper.newInstance(taskClass);
				absTask.init(WebConfigCatalog.getCatalog().getContainerServices());
				TaskMetadataImpl mdi = (TaskMetadataImpl)(Object)absTask.getMetadata();
				for(int i = 0; i < mdi.getParameterCount(); ++i){
					TaskParameterMetadataImpl tpi = (TaskParameterMetadataImpl)mdi.get(i);
					// A default is passed only when the metadata holds a default value object;
					// otherwise the parameter gets null.
					if(tpi.getDefaultValueObject() != null)
						wsmo.addMethodParameter(tpi.getName(), tpi.isRequired(), tpi.getDefaultValue());
					else
						wsmo.addMethodParameter(tpi.getName(), tpi.isRequired(), null);
				}
			}else{
				String taskClass = ((BeanTaskConfig)task).getBeanTaskClass();
				if(taskClass == null)
					wct = (WebComponentTask) ReflectionHelper.newInstance(DEFAULT_TASK_CLASS_NAME);
				else
					wct = (WebComponentTask) ReflectionHelper.newInstance(taskClass);
				
				wct.init(WebConfigCatalog.getCatalog().getContainerServices());
				TaskMetadataImpl mdi = (TaskMetadataImpl)(Object)wct.getMetadata();
				for(int i = 0; i < mdi.getParameterCount(); ++i){
					TaskParameterMetadataImpl tpi = (TaskParameterMetadataImpl)mdi.get(i);
					if(tpi.getDefaultValueObject() != null){
						wsmo.addMethodParameter(tpi.getName(), tpi.isRequired(), tpi.getDefaultValue());
					}
					else{
						wsmo.addMethodParameter(tpi.getName(), tpi.isRequired(), null);
					}
				}
				
				// The configuration's own parameters are added after the class's, each with its
				// default value.
				mdi = ((BeanTaskConfig)task).getMetadata();
				for(int i = 0; i < mdi.getParameterCount(); ++i){
					TaskParameterMetadataImpl tpi = (TaskParameterMetadataImpl)mdi.get(i);
					wsmo.addMethodParameter(tpi.getName(), tpi.isRequired(), tpi.getDefaultValue());
				}
			}			
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
	}
    @Override
    public void performHelp() {
        try {
        	// The help browser is created on first use and reused for later help requests.
        	if (browser == null)
        		browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
        }catch (PartInitException e) {
        	e.printStackTrace();
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    public void initialize() {
    	super.initialize();
    }
    
    /**
     * Routes every edit of the parameter alias field to doUpdateStatus.
     */
    class TextModifyListener implements ModifyListener{
    	public void modifyText(ModifyEvent e) {
        	doUpdateStatus();
    	}
    }

}
