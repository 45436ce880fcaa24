/*
 * A wizard page that collects the settings for a new bean-based task: task ID, task class,
 * description, bean name and type, style, whether the style is exposed as a task parameter, an
 * admin flag, and optionally a Java class with a chosen super class. Every edit to the text fields
 * runs TextModifyListener, which checks the fields in a fixed order and posts the first problem as
 * the page error, or clears it. The exposed radio buttons enable or grey the style-parameter
 * controls. The create-class checkbox validates the task class and bean type before filling the
 * super class combo from the workspace type hierarchy. The wizard reads results through getters;
 * getBeanTaskConfig and getStyleParameter rebuild their objects from the current widgets, so they
 * only work after createControl has built the controls.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppComponent;
import com.ralrerix.web.app.tasks.config.BeanInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.StyleInfo;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;

import java.net.URL;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * wizard page of new Bean Task
 *
 */
public class XMLTaskBasicPage extends NewWizardTemplatePage
{
	/**
	 * Labels are kept as fields so they can be greyed together with the controls they describe.
	 */
	private Label reqStyleLabel, styleDescLabel, superClassLabel;
	private Text taskIDText, taskClassText, taskDescText, beanNameText, beanTypeText, styleDescText;
	private CCombo styleCombo, superClassCombo;
	private Button exposedYesButton,exposedNoButton, reqYesButton, createJavaClass, adminTaskBtn;
	/**
	 * Built by updateStyleParameter only while the style is exposed, and reset to null by
	 * ExposedSelectionAdapter whenever "No" is selected.
	 */
	private TaskParameterMetadataImpl styleParameter;
	/**
	 * Created once in the constructor, so every text field shares one listener instance.
	 */
	private TextModifyListener textLNR;
	private ExposedSelectionAdapter booleanLNR;
	/**
	 * Replaced by a fresh object on every getBeanTaskConfig call.
	 */
	private BeanTaskConfig beanTaskConfig;
	//used to identify the style variable with the Task style
	private String STYLE_ALIAS = "styleName";
	/**
	 * Root of the hierarchy the bean type browse dialog searches.
	 */
	private String baseClass = "com.ralrerix.web.beans.WebComponent";
	/**
	 * The super class default is BeanTask for plain beans and WebComponentTask for AppComponent
	 * beans; fillSuperCombo chooses between them.
	 */
	private String beanTaskSuperClass = "com.ralrerix.web.app.tasks.BeanTask";
	private String webComponentTaskSuperClass = "com.ralrerix.web.app.tasks.WebComponentTask";
	/**
	 * Created lazily on the first help request and reused afterwards.
	 */
	private IWebBrowser browser;
	
	public XMLTaskBasicPage()
	{
		super("wizardPage");
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		textLNR = new TextModifyListener();
		booleanLNR = new ExposedSelectionAdapter();
	}

	/**
	 * Any failure, such as a malformed help URL or missing browser support, is logged to the JFace
	 * log and printed; no message reaches the user.
	 */
	public void performHelp(){
        try {
        	if (browser==null){
        		browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	}
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
        } catch (Exception e) {
        	 Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
            e.printStackTrace();
        }
	}
	
    /**
     * @see IDialogPage#createControl(Composite)
     */
	@Override
	public void createControl(Composite parent)
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);

		FormGuiToolkit.createLabel(container,WebConfigPlugin.getResourceString("mstrWeb.6592"), 3, 1, 7);
		
		//Task ID
		FormGuiToolkit.createLabel(container,WebConfigPlugin.getResourceString("mstrWeb.6573"), 1, 1, 7);
		// All text fields share textLNR, so validation reruns on any edit.
		taskIDText = FormGuiToolkit.createText(container, "", 2, 1, 7, 200);
		taskIDText.addModifyListener(textLNR);
		
		//Task Class
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6590"), 1, 1, 7);
		taskClassText = FormGuiToolkit.createText(container, "",  1, 1, 7, 200);
		taskClassText.addModifyListener(textLNR);

		Button addClass = FormGuiToolkit.createButton(container,"...",1, 1, 5, 22);
		addClass.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				SelectionDialog dialog = null;
				Shell parentShell = WebConfigPlugin.getShell();
				// The dialog only offers subclasses of WebComponentTask; if that type cannot be
				// resolved, the button does nothing.
				IType type = WebConfigUtils.getIType(webComponentTaskSuperClass);
				if (type == null)
				{
					return;
				}
				try
				{
					// If creating the type dialog throws, the error is logged and the dialog is
					// not opened.
					dialog = JavaUI.createTypeDialog(parentShell, new ProgressMonitorDialog(
							parentShell), SearchEngine.createHierarchyScope(type),
							IJavaElementSearchConstants.CONSIDER_CLASSES, true);
				}
				catch (Exception x)
				{
					x.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
					return;
				}
				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6591"));
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
				int result = dialog.open();
				if (result != Window.OK)
					return;

				// The dialog is created with multiple selection allowed, but only the first chosen
				// type is used.
				Object[] types = dialog.getResult();

				if (types != null && types.length > 0)
				{
					type = (IType) types[0];
					try
					{
						// The task class field takes the fully qualified name, unlike the bean
						// type field, which takes the simple name.
						taskClassText.setText(type.getFullyQualifiedName());
					}
					catch (Exception x)
					{
						x.printStackTrace();
						Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
					}
				}
				else
					return;
			}
		});
		
		//Description
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6574"), 1, 1, 7);
		taskDescText = FormGuiToolkit.createText(container,"", 2, 1, 7, 200);
		taskDescText.addModifyListener(textLNR);

		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6515"), 1, 1, 7);
		beanNameText = FormGuiToolkit.createText(container, "", 2, 1, 7, 200);
		beanNameText.addModifyListener(textLNR);
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6604"), 1, 1, 7);
		beanTypeText = FormGuiToolkit.createText(container, "", 1, 1, 7, 200);
		beanTypeText.addModifyListener(textLNR);
		
		Button addBean = FormGuiToolkit.createButton(container,"...",1, 1, 5, 22);
		addBean.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				SelectionDialog dialog = null;
				Shell parentShell = WebConfigPlugin.getShell();
				// Bean types are searched in the hierarchy under WebComponent.
				IType type = WebConfigUtils.getIType(baseClass);//Bean class
				if (type == null)
				{
					return;
				}
				try
				{
					dialog = JavaUI.createTypeDialog(parentShell, new ProgressMonitorDialog(
							parentShell), SearchEngine.createHierarchyScope(type),
							IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
				}
				catch (Exception x)
				{
					x.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
					return;
				}
				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6518"));
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
				int result = dialog.open();
				if (result != Window.OK)
					return;

				Object[] types = dialog.getResult();

				if (types != null && types.length > 0)
				{
					type =  (IType) types[0];
					try
					{
						// Only the simple element name is stored; getNewBeanInstance later passes
						// this string to BeanFactory.
						beanTypeText.setText(type.getElementName());
						
						//if selected to create java class,  
						//then need to fill the bean task super class combo box
						if (createJavaClass.getSelection())
						{
							// The bean type decides whether BeanTask or WebComponentTask heads the
							// list, so a new bean type requires a refill.
							fillSuperCombo();
							superClassCombo.select(0);
						}
					}
					catch (Exception x)
					{
						x.printStackTrace();
						Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
					}
				}
				else
					return;
			}
		});
		
		//Style
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6605"), 1, 1, 7);
		styleCombo = FormGuiToolkit.createCombo( container, 2, 1, 7, 210, 16);
		styleCombo.setBackground(beanTypeText.getBackground());
		// Index 0 is always "None", followed by the catalog styles, so selecting 0 makes no style
		// the default.
		fillStyleCombo();
		styleCombo.select(0);
		
		//Mark as Exposed in Task Model
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6606"), 1, 1, 7);
		Composite childComposite = FormGuiToolkit.createComposite(container, 2, 1, 1);
		GridLayout layout = (GridLayout) childComposite.getLayout();
		// Zero margin for the radio group.
		layout.marginWidth =0;
		exposedYesButton = FormGuiToolkit.createRadioButton(childComposite,WebConfigPlugin.getResourceString("mstrWeb.219"), 1, 1, 5);
		exposedNoButton = FormGuiToolkit.createRadioButton(childComposite,WebConfigPlugin.getResourceString("mstrWeb.218"), 1, 1, 5);
		FormGuiToolkit.createLabel(container, "",  1, 1, 20).setEnabled(false);
		// "No" is the default, matching the disableExposedSettings call after the page is built.
		exposedNoButton.setSelection(true);
		
		exposedYesButton.addSelectionListener(booleanLNR);
		exposedNoButton.addSelectionListener(booleanLNR);

		//The Style is Required: Yes/No
		reqStyleLabel = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6521"), 1, 1, 20);
		reqYesButton = FormGuiToolkit.createCheckBox(container,WebConfigPlugin.getResourceString("mstrWeb.219"), 2, 7);

		//Style Description
		styleDescLabel = FormGuiToolkit.createLabel(container,WebConfigPlugin.getResourceString("mstrWeb.6607"),  1, 1, 20);
		styleDescText = FormGuiToolkit.createText(container, "", 2, 1, 7, 200);
		
		//Is Administration Task
		FormGuiToolkit.createLabel(container,WebConfigPlugin.getResourceString("mstrWeb.7614")+":",  1, 1, 7);
		adminTaskBtn = FormGuiToolkit.createCheckBox(container, "", 1, 7);
		
		
		//Create the Java Class file
		createJavaClass = FormGuiToolkit.createCheckBox(container,WebConfigPlugin.getResourceString("mstrWeb.6608"), 3, 7);
		createJavaClass.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Checking requires a non-empty task class and a bean type BeanFactory can
				// instantiate; on either failure an error dialog appears, the box is unchecked and
				// focus moves to the offending field.
				if (createJavaClass.getSelection())
				{
					String taskClazz = taskClassText.getText().trim();
			
					if (StringUtils.isEmpty(taskClazz))
					{
						String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6609");

						ErrorDialog dlg = new ErrorDialog(WebConfigPlugin.getDefault()
								.getWorkbench().getDisplay().getActiveShell(), msgStr);
						dlg.open();
						createJavaClass.setSelection(false);
						taskClassText.setFocus();
					}
					else if (!isValidBeanType())
					{
						createJavaClass.setSelection(false);
						beanTypeText.setFocus();
					}
					else
					{
						// After a successful check the combo is filled and its first entry, the
						// default super class, is selected.
						fillSuperCombo();
						superClassLabel.setEnabled(true);
						superClassCombo.setEnabled(true);
						superClassCombo.select(0);
						superClassCombo.setBackground(beanTypeText.getBackground());
					}
				}
				else
				{
					// Unchecking greys the combo but keeps its items; getSuperClassName then
					// returns null because it checks the box, not the combo.
					superClassLabel.setEnabled(false);
					superClassCombo.setEnabled(false);
					superClassCombo.setBackground(container.getBackground());
				}
			}
		});

		//Parent Class for Java File
		superClassLabel = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6570"), 1, 1, 20);
		superClassLabel.setEnabled(false);
		superClassCombo = FormGuiToolkit.createCombo(container, 2, 1, 7, 210, 16);
		superClassCombo.setEnabled(false);

		// Greys the style-parameter controls to match the default "No" selection.
		disableExposedSettings();
		
		scrollComposite.setContent(container);
		// The minimum size comes from the content, so the scrolled composite shows scrollbars when
		// the page is smaller.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		 
		setControl(scrollComposite);
		
		// The page starts with the same error message TextModifyListener posts for an empty task
		// ID.
		this.dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.6611"));  
	}

	/**
	 * Updates the page status with the given message.
	 */
	private void dialogChanged(String message)
	{
		try
		{
			// Every message is posted at ERROR level; TextModifyListener passes null once all its
			// checks pass. Any exception is logged rather than thrown.
			updateStatus(message, IMessageProvider.ERROR);
		}
		catch (Exception x)
		{
			x.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
		}
	}

	private class TextModifyListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			// Checks run in order and stop at the first failure: task ID already in the catalog,
			// empty task ID, task class starting or ending with a dot, empty bean name, empty bean
			// type. For example ".MyTask" fails the third check; the task class may be left empty.
			if (StringUtils.isNotEmpty(taskIDText.getText())
					&& WebConfigCatalog.getCatalog().isTaskExist(taskIDText.getText().trim()))
			{
				String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6614");
				// The first "##" placeholder becomes the trimmed ID; quoteReplacement keeps any
				// "$" or "\" in the ID literal.
				msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(taskIDText.getText().trim()));
				dialogChanged(msgStr);
				return;
			}

			String taskClazzTxt = taskClassText.getText().trim();

			if (StringUtils.isEmpty(taskIDText.getText()))
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.6611"));
			else if (StringUtils.isNotEmpty(taskClazzTxt)
					&& (taskClazzTxt.startsWith(".") || taskClazzTxt.endsWith(".")))
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.7515"));
			else if (StringUtils.isEmpty(beanNameText.getText()))
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.6615"));
			else if (StringUtils.isEmpty(beanTypeText.getText()))
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.6616"));
			else
				dialogChanged(null);
		}
	}

	private class ExposedSelectionAdapter extends SelectionAdapter
	{
		public void widgetSelected(SelectionEvent e)
		{
			// Radio changes fire on both buttons; choosing "No" greys the controls and drops any
			// built parameter, while choosing "Yes" re-enables them only if no parameter exists.
			if (exposedNoButton.getSelection())
			{
				disableExposedSettings();
				styleParameter = null;
			}
			else if (styleParameter == null)
				enableExposedSettings();
		}
	}

	private void disableExposedSettings()
	{
		reqStyleLabel.setEnabled(false);
		reqYesButton.setEnabled(false);
		styleDescLabel.setEnabled(false);
		styleDescText.setEnabled(false);
	}

	private void enableExposedSettings()
	{
		reqStyleLabel.setEnabled(true);
		reqYesButton.setEnabled(true);

		// With style "None" (index 0), Required is forced on, because isValidStyleSelection
		// rejects an exposed "None" style that is not required.
		if (styleCombo.getSelectionIndex() == 0)
			reqYesButton.setSelection(true);

		styleDescLabel.setEnabled(true);
		styleDescText.setEnabled(true);
	}

	private void fillStyleCombo()
	{
		// "None" is the sentinel that getStyleName turns into an empty name and that the index-0
		// checks rely on.
		styleCombo.add("None");
        Styles styles = WebConfigCatalog.getCatalog().getStyles(null);

        for (int i = 0; i < styles.getCount(); i ++)
        {
            Style style = styles.getStyle(i);
            styleCombo.add(style.getName());
        }
	}

	private void fillSuperCombo()
	{
		// Cleared first so repeated calls do not accumulate entries.
		superClassCombo.removeAll();

		String superClass;

		WebComponent wc = getNewBeanInstance();
		
		// A bean type that cannot be instantiated gives null, which is not an AppComponent, so
		// BeanTask is used.
		if ( wc instanceof AppComponent )
			superClass = webComponentTaskSuperClass;
		else
			superClass = beanTaskSuperClass;

		// The base class is always item 0; ensureValidSuperClass compares item 0 to detect a stale
		// list.
		superClassCombo.add(superClass);

		try
		{
			IWorkspaceRoot root = WebConfigPlugin.getWorkspace().getRoot();
			// The hierarchy is limited to the Java project whose name matches the catalog's
			// project.
			IJavaProject project = JavaCore.create(root).getJavaProject(
					WebConfigCatalog.getCatalog().getProject().getName());
			IType type = WebConfigUtils.getIType(superClass);
			// If the base type cannot be resolved, the combo keeps only the base class.
			if (type == null)
				return;
			ITypeHierarchy hierarchy = type.newTypeHierarchy(project, null);

			// All subtypes at any depth are listed after the base class.
			IType[] types = hierarchy.getAllSubtypes(type);
			for (int j = 0; j < types.length; j++)
			{
				superClassCombo.add(types[j].getFullyQualifiedName());
			}
		}
		catch (JavaModelException x)
		{
			x.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
		}
	}

	/**
	 * @return Returns the beanTaskConfig.
	 */
	public BeanTaskConfig getBeanTaskConfig()
	{
		// Rebuilt on each call, so the result reflects the current widgets and an object returned
		// earlier is not updated.
		updateBeanTask();
		return beanTaskConfig;
	}

	/**
	 * @return Returns the bean type.
	 */
	public String getbeanType()
	{
		return beanTypeText.getText().trim();
	}

	private WebComponent getNewBeanInstance()
	{
		WebComponent wc = null;
		try
		{
			// Any exception from BeanFactory, such as an unknown type name, is swallowed and
			// yields null.
			wc= BeanFactory.getInstance().newBean(getbeanType());
		}
		catch (Exception x)
		{
			// an invalid bean type yields null
		}
		return wc;
	}
	
	/**
	 * @return Returns the styleName.
	 */
	public String getStyleName()
	{
		String styleName = "";
		// "None" maps to an empty string; any other entry is returned as shown.
		if (!"None".equals(styleCombo.getItem(styleCombo.getSelectionIndex())))
			styleName = styleCombo.getItem(styleCombo.getSelectionIndex());

		return styleName;
	}

	/**
	 * @return Returns the parameter.
	 */
	public TaskParameterMetadataImpl getStyleParameter()
	{
		// Returns null whenever "No" is selected, because updateStyleParameter returns early and
		// the listener has cleared the field.
		updateStyleParameter();
		return styleParameter;
	}

	/**
	 * @return Returns the superClassName.
	 */
	public String getSuperClassName()
	{
		String superClassName = null;

		// null means no class is to be created; ensureValidSuperClass returns early on it.
		if (createJavaClass.getSelection())
			superClassName = superClassCombo.getText().trim();

		return superClassName;
	}

	/**
	 * @return Returns the taskClassName.
	 */
	public String getTaskClassName()
	{
		String taskClassTxt = taskClassText.getText().trim();
		//a class name without package goes into the default custom tasks package
		if (!taskClassTxt.contains("."))
			taskClassTxt="com.ralrerix.web.app.custom.tasks."+taskClassTxt;
		// A name containing a dot, such as "a.b.MyTask", is returned unchanged; "MyTask" gets the
		// fixed custom tasks package prepended.
		return taskClassTxt;
	}

	/**
	 * @return Returns the task name.
	 */
	public String getTaskName()
	{
		return taskIDText.getText().trim();
	}

	public boolean isCreateJavaClass()
	{
		return createJavaClass.getSelection();
	}

	public boolean isValidBeanType()
	{
		boolean isValid = true;
		
		// Validity means BeanFactory can instantiate the type; on failure an error dialog opens
		// with the type name replacing "##", so every call can show UI.
		WebComponent wc = getNewBeanInstance();
		
		//if can not get bean instance, means invalid bean class
		if (  wc  == null)
		{
			isValid = false;
			String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6612");
			msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(getbeanType()));
			
			ErrorDialog  dlg =new ErrorDialog(WebConfigPlugin.getDefault()
					.getWorkbench().getDisplay().getActiveShell(),msgStr);
			dlg.open();
		}
		
		return isValid;
	}

	public boolean isValidStyleSelection()
	{
		boolean isValid = true;
		// Invalid only when the style is exposed, "None" is selected and Required is unchecked.
		if (exposedYesButton.getSelection()
				&& styleCombo.getSelectionIndex() == 0 && !reqYesButton.getSelection())
		{
			isValid = false;
			ErrorDialog dlg =new ErrorDialog(WebConfigPlugin.getDefault()
					.getWorkbench().getDisplay().getActiveShell(),WebConfigPlugin.getResourceString("mstrWeb.6613"));
			dlg.open();

		}
		return isValid;
	}

	/**
	 * Refills the super class combo if its base class no longer matches the
	 * current bean type, and reselects the previously chosen super class if present.
	 */ 
	public void ensureValidSuperClass()
	{
		String superClass = getSuperClassName();
		if (superClass ==null)
			return;
		
		boolean reselect=false;

		WebComponent wc = getNewBeanInstance();
			
		if ( wc instanceof AppComponent )
		{
			// A mismatch at item 0 means the bean type switched between AppComponent and a plain
			// bean since the last fill. For example, a list filled for a plain bean (BeanTask
			// first) is refilled with WebComponentTask and its subtypes after the bean becomes an
			// AppComponent.
			if(!webComponentTaskSuperClass.equals(superClassCombo.getItem(0))){
				fillSuperCombo();
				reselect=true;
			}
				
		}
		else
		{
			if(!beanTaskSuperClass.equals(superClassCombo.getItem(0))){
				fillSuperCombo();
				reselect=true;
			}
		}
		
		if(reselect){
			// Falls back to the base class when the previous choice is not among the new entries;
			// without a refill the selection is left untouched.
			superClassCombo.select(0);
			
			for (int i=0; i<superClassCombo.getItemCount(); i++) {
				if(superClass.equals(superClassCombo.getItem(i))){
					superClassCombo.select(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Updates beanTaskConfig object
	 */
	private void updateBeanTask()
	{
		// A new config each time, so no earlier value carries over.
		beanTaskConfig = new BeanTaskConfig();

		if (StringUtils.isNotEmpty(taskClassText.getText()))
			beanTaskConfig.setBeanTaskClass(getTaskClassName());

		// The admin flag is only set when it differs from the new config's own value.
		if (beanTaskConfig.isAdminTask() != adminTaskBtn.getSelection())
			beanTaskConfig.setAdminTask(adminTaskBtn.getSelection());

		beanTaskConfig.getMetadata().setDescription(taskDescText.getText().trim());

		BeanInfo beanInfo = beanTaskConfig.getBeanInfo();
		beanInfo.setBeanName(beanNameText.getText().trim());
		
		beanInfo.setBeanTypeStr(beanTypeText.getText().trim());

		StyleInfo styleInfo = (StyleInfo) beanInfo.getElement("style");

		// A StyleInfo is attached when the bean info has no "style" element yet.
		if (styleInfo == null)
		{
			styleInfo = new StyleInfo();
			beanInfo.setStyleInfo(styleInfo);
		}

		// Not exposed: the style is fixed to the combo text, "None" to no name. Exposed: the style is
		// bound to the parameter named STYLE_ALIAS, which updateStyleParameter creates under the same name.
		if (exposedNoButton.getSelection())
		{
			styleInfo.setName(getStyleName().trim());
			// The source becomes "const" only if one is already set; a style with no source keeps
			// none.
			if (styleInfo.getSource() != null)
				styleInfo.setSource("const");
		}
		else
		{
			styleInfo.setName(STYLE_ALIAS);
			styleInfo.setSource("parameter");
		}
	}

	private void updateStyleParameter()
	{
		// With the style not exposed, no parameter is built.
		if (exposedNoButton.getSelection())
			return;

		if (styleParameter == null)
		{
			// Created once under STYLE_ALIAS and updated in place on later calls.
			styleParameter = new TaskParameterMetadataImpl(STYLE_ALIAS);
		}

		// Required is only ever set to true here, so unchecking the box after an earlier call does
		// not clear it on the same object.
		if (reqYesButton.getSelection())
			styleParameter.setRequired(true);

		// The default value is the raw combo entry, including the literal "None" at index 0,
		// unlike getStyleName, which maps it to an empty string.
		styleParameter.setDefaultValue((Object)styleCombo.getItem(styleCombo.getSelectionIndex()));

		// The description is only overwritten when the field has text; clearing the field keeps
		// the earlier value.
		if (StringUtils.isNotEmpty(styleDescText.getText()))
			styleParameter.setDescription(styleDescText.getText().trim());
	}
}
