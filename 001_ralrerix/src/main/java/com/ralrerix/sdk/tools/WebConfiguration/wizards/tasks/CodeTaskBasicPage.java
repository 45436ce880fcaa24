package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Wizard page that collects the task class settings and writes the task's Java source. Navigation
 * is driven by canFlipToNextPage, because doStatusUpdate always leaves the page marked incomplete.
 */
public class CodeTaskBasicPage extends NewTypeWizardPage {	
	
	private Text taskIDText;
	private Text taskDescText;
	private Button inheritAbsMethBtn;
	private Button adminTaskBtn;
	/**
	 * This is true only when the last updateCurrentStatus call received a null message, meaning
	 * every check passed.
	 */
	private boolean canFlipToNextPage; 
	private TextModifyListener listener;
	private IType fCreatedType;	
	/**
	 * Each indentation level in the generated source is this many spaces, so getTabSpace(2) yields
	 * 8 spaces.
	 */
	private final static int NUM_SPACES = 4;	
	/**
	 * The root of the hierarchy scope for both type-selection dialogs. If this type cannot be
	 * resolved, neither dialog opens.
	 */
	private String baseClass="com.ralrerix.web.tasks.Task";	
	private IWebBrowser	browser;
	
	public CodeTaskBasicPage(){
		super(true,"wizardPage");
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));		
		listener = new TextModifyListener();			
	}
	

	@Override
	public void performHelp() 
	{

		try {
			// The browser is created on the first help request and reused after that.
			if (this.browser == null) {
				this.browser = 
					PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			this.browser.openURL(new URL (WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (Exception e) {
			e.printStackTrace();
			Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
		}
	}
	
	
	/**
	 * Creates the GUI contents
	 */
	public void createControl(Composite parent){
	  
		initializeDialogUnits(parent);
		
		int nColumns = 4;
		
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent , true , true );
		Composite container = FormGuiToolkit.createComposite(scrollComposite , 4 , 9 , -1);
		Composite container2 = FormGuiToolkit.createComposite(container , nColumns , 9 , -1);
		
		createContainerControls(container2 , nColumns);
		createPackageControls(container2 , nColumns);
		createSuperClassControls(container2, 4);
		createSuperInterfacesControls(container2, 4);
		createTypeNameControls(container2 , nColumns);	
		
		// Change the labels and button names
		WebConfigUtils.changeLabelAndButtonNames(container2.getChildren());
		
		
		//create the GUI controls for the task id 
		FormGuiToolkit.createLabel(container2 , WebConfigPlugin.getResourceString("mstrWeb.6573")  , 1 , 1 , 0);
		taskIDText = FormGuiToolkit.createText(container2 , "" , 3, 1 , 0 ,247  );
				
		// create the GUI controls for the task description 
		FormGuiToolkit.createLabel(container2 , WebConfigPlugin.getResourceString("mstrWeb.6574") , 1, 1 , 0);
		taskDescText = FormGuiToolkit.createText(container2 , "" , 3, 1 , 0 , 247 );					
		
		// create the GUI controls for identify if the task is an admin task
		FormGuiToolkit.createLabel(container2 , WebConfigPlugin.getResourceString("mstrWeb.7614") + ":" , 1 , 1, 0);		
		adminTaskBtn = FormGuiToolkit.createCheckBox(container2 , "" , 3 , SWT.NONE);
		
		// create the GUI controls for identify if the task should inherit abstract methods
		FormGuiToolkit.createLabel(container2 , WebConfigPlugin.getResourceString("mstrWeb.6575") + ":" , 1, 1, 0);
		inheritAbsMethBtn = FormGuiToolkit.createCheckBox(container2 , "" , 3 , SWT.NONE );
		// Checked by default.
		inheritAbsMethBtn.setSelection(true);		
					
		// add the listener to the GUI controls 
		addListenersToControls();
		
		scrollComposite.setContent(container);
		// The minimum size is the content's natural size, so scrollbars appear when the visible
		// area is smaller than the form.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));		
		setControl(scrollComposite);
	 }
	
	
	/**
	 * Returns a new list with the superclass first, when one is set, followed by the interfaces in
	 * their listed order. It also serves as the starting import list for the generated file.
	 */
	public ArrayList<String> getHierarchyNames(){
		
		ArrayList<String> hierarchyNames = new ArrayList<String>();
		
		// add super class name to the resulting list
		if(StringUtils.isNotEmpty(getSuperClass())){
			hierarchyNames.add(getSuperClass());
		}
		
		// add super interfaces names to the resulting list
		List interfaceNames = getSuperInterfaces();
		for(int i=0; i<interfaceNames.size();i++){
			hierarchyNames.add((String)interfaceNames.get(i));
		}	
		
		return hierarchyNames;
	}
	
	public IType getCreatedType(){
		return fCreatedType;
	}
	
    /**
     * Saves the java class file 
     */
	public boolean saveJavaClassFile(){
	 
		createJavaFile();		
		if (fCreatedType == null)
			return false;
	
		// open the resource
		IResource resource = this.getModifiedResource();
		// The file is opened in an editor only when a modified resource is available.
		if (resource != null) {
			WebConfigUtils.openResource((IFile) resource);
		}	
		return true;
	}
	
	public void updateCurrentStatus(String message){
		
		this.setErrorMessage(message);
		if(message==null){
			canFlipToNextPage = true;
		}
		else{
			canFlipToNextPage = false;
		}
		// A failure to refresh the wizard buttons is swallowed, so the error message and flag are
		// still applied.
		try {
			this.getWizard().getContainer().updateButtons();
		}catch(Exception ex){
			// Ignored
		}
	}	
	
	public boolean canFlipToNextPage() {
		return canFlipToNextPage;
	}
	
	
	public void setVisible(boolean visible) {				
	  
		super.setVisible(visible);
		if(visible){
			setFocusOnContainer();		
		}
		
		// A page that is not yet valid is re-checked whenever its visibility changes, so the
		// current error message is shown.
		if(!canFlipToNextPage){
			doStatusUpdate();
		}
	}	
	

	/**
	 * Get the task ID 
	 * @return	The task ID in String
	 */
	public String getTaskID(){
		return taskIDText.getText().trim();		
	}
	

	/**
	 * Get the task fully qualified class name 
	 * @return	The task fully qualified class name in String
	 */
	public String getTaskFQCN(){
		// With an empty package field, this uses the default package from getPackageName.
		return getPackageName() + "." + getTypeNameWithoutParameters();		
	}

	/**
	 * Type parameters are cut off, so "Foo<T>" gives "Foo". A name without '<' is returned unchanged.
	 */
	private String getTypeNameWithoutParameters() {
		String typeNameWithParameters = getTypeName();
		int angleBracketOffset = typeNameWithParameters.indexOf('<');
		if (angleBracketOffset == -1)
			return typeNameWithParameters;
		return typeNameWithParameters.substring(0, angleBracketOffset);
	}
		

	/**
	 * Creates the java file for the task with methods
	 */
	private void createJavaFile(){
		try{
			IPackageFragmentRoot	root = getPackageFragmentRoot();
			// Falls back to the default package when no fragment is returned. A missing package is
			// created before the compilation unit.
			IPackageFragment packageFragment = root.getPackageFragment(getPackageName());		
			if (packageFragment == null) {
				packageFragment = root.getPackageFragment("");
			}	
			if (!packageFragment.exists()) {
				String packName = packageFragment.getElementName();
				packageFragment = root.createPackageFragment(packName, true, null);
			}
			
			String className = getTypeNameWithoutParameters();
		    // The force flag is true, so an existing file with the same name is overwritten.
		    ICompilationUnit parentCU = packageFragment.createCompilationUnit(className + ".java", getJavaTaskClassContents(), true, null);
		    // Set only on success. It stays null if a JavaModelException is thrown.
		    fCreatedType = parentCU.getType(className);
		}catch(JavaModelException e){
			e.printStackTrace();
			Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
			new ErrorDialog(getShell(), e.getMessage()).open();
		}
	}	
	
    /**
     * Defines the contents of the resultant java class
     */	
	private String getJavaTaskClassContents(){
		
		StringBuffer	contents = new StringBuffer();			
		contents.append(WebConfigUtils.getCopyRightMessage());
		contents.append("\n");
		contents.append(getPackageString());
		contents.append("\n\n");		
		contents.append(getImportDeclarationsString());
		contents.append("\n");
		contents.append(getClassWithMethodsString());
		return contents.toString();
	}
	
	
    /**
     * Returns the string that contains the import declarations
     */	
	private String getImportDeclarationsString(){
		
		ArrayList<String>  imports = new ArrayList<String>();
		// The import list starts from the superclass and interface names. The empty list created
		// on the line above is replaced.
		imports = getHierarchyNames();
		
		//retrieve the all methods list
		HashList<String,IMethod> methodsList = ((NewTaskWizard)getWizard()).getProgrammingBasedMethodsTaskPage().getAllMethodsList();
		
		//retrieve the consumer methods list 
		ArrayList<String>  consumerList = ((NewTaskWizard)getWizard()).getProgrammingBasedMethodsTaskPage().	getConsumerList();
	
		// TaskMetadataImpl needs to be imported  
		// With no superclass, the generated class declares its own TaskMetadataImpl field, so it
		// needs this import.
		if(StringUtils.isEmpty(getSuperClass())){
			if(!imports.contains("com.ralrerix.web.tasks.config.TaskMetadataImpl")){
				imports.add("com.ralrerix.web.tasks.config.TaskMetadataImpl");
			}	
		}
			
		// Import the data types (be it return types or parameter types) of both consumer and command methods
		StringBuilder key = new StringBuilder();
		for(int i=0;i<consumerList.size();i++){			

			// Now we iterate through the consumer and command methods and package the data types
			key.delete( 0, key.length());
			key.append(consumerList.get(i));
			
			// remove the * symbol for command methods
			if (key.toString().endsWith("*")) {
				key.deleteCharAt(key.length()-1);
			}
			
			IMethod method = methodsList.get(key.toString());
			try {
				
				// Import the return data type
				String returnType = Signature.toString(Signature.getTypeErasure(Signature.getElementType(method.getReturnType())));
				// Only dotted (qualified) type names are imported. Primitives and simple names are
				// skipped, and so are duplicates.
				if(returnType.contains(".") && !imports.contains(returnType)){
					imports.add(returnType);
				}	

				// Import the parameter data types, if there are any
				String[] parameters = method.getParameterTypes();
				for(int j=0; j< parameters.length; j++){
					String parameter = Signature.toString(Signature.getTypeErasure(Signature.getElementType(parameters[j])));
					if(parameter.contains(".") && !imports.contains(parameter)){
						imports.add(parameter);
					}
				}
				
			} catch (JavaModelException e) {
				// Log the error with log writer
				e.printStackTrace();
				Policy.getLog().log( new Status(Status.ERROR , "org.eclipse.jface" , e.getMessage() , e ));
			}			
		}	
		
		// sort the import statements without considering case 
		Collections.sort(imports, new WebConfigUtils.StringComparator(false));	
		
		// prepare the string 
		StringBuffer sb = new StringBuffer();	
		for(int i=0;i<imports.size();i++){
			sb.append("import ");
			sb.append(imports.get(i));
			sb.append(";\n");
		}
		
		return sb.toString();
	}	
	
	
    /**
     * Returns a string that contains NUM_SPACES * num_tabs spaces.
     */	
	private String getTabSpace(int num_tabs){
		StringBuffer spaces = new StringBuffer();
		// For example, num_tabs = 2 gives 8 spaces, and 0 gives an empty string.
		for(int i=0; i < (num_tabs*NUM_SPACES); i++){
			spaces.append(" ");
		}
		return spaces.toString();
	}
	
	
    /**
     * gets the one argument constructor for the task class.
     */	
	private String getOneArgumentConstructor(){	
		
		StringBuffer	contents = new StringBuffer();
		
		contents.append("\n");
		contents.append(getTabSpace(1));
		contents.append("public ");
		contents.append(getTypeNameWithoutParameters());
		contents.append("(String desc) {\n");
		contents.append(getTabSpace(2));		
        // The metadata field exists only in classes generated without a superclass, and only those
        // use this constructor.
        contents.append("metadata = new TaskMetadataImpl(desc);\n");			
		contents.append(getTabSpace(2));	
		contents.append("// TODO Auto-generated method stub\n");		
		contents.append(getTabSpace(1));	
		contents.append("}\n");
		
		return contents.toString();
	}		
	
    /**
     * gets the default constructor for the task class (while implementing the Task class)
     */		
	private String getDefaultConstructorWhileImplementingTask(){	

		StringBuffer	contents = new StringBuffer();
		
		contents.append("\n");
		contents.append(getTabSpace(1));
		contents.append("public ");
		contents.append(getTypeNameWithoutParameters());
		contents.append("() {\n");
		contents.append(getTabSpace(2));
		// The default constructor delegates to the one-argument constructor, which builds the
		// metadata from the description constant.
		contents.append("this(TASK_DESCRIPTION);\n");		
		contents.append(getTabSpace(2));	
		contents.append("// TODO Auto-generated method stub\n");		
		contents.append(getTabSpace(1));	
		contents.append("}\n");
		
		return contents.toString();
	}			
	
    /**
     * gets the default constructor for the task class.
     */	
	private String getDefaultConstructor(){
		
		StringBuffer	contents = new StringBuffer();
		
		contents.append("\n");
		contents.append(getTabSpace(1));
		contents.append("public ");
		contents.append(getTypeNameWithoutParameters());
		contents.append("() {\n");		
		// The superclass is instantiated reflectively to see whether it declares its own (String)
		// constructor. If it does, super(description) is emitted; otherwise super() is. If
		// instantiation fails, super(description) is emitted.
		if(StringUtils.isNotEmpty(getSuperClass())){

			contents.append(getTabSpace(2));
			try{
				
				Object obj = ReflectionHelper.newInstance(getSuperClass());								
				Class<? extends Object> sc = obj.getClass();
				Constructor<? extends Object> constructor = null;
				try {
					// getDeclaredConstructor looks only at the superclass itself, not at
					// constructors inherited from its ancestors.
					constructor = sc.getDeclaredConstructor(String.class); 
				}
				catch(Exception e){}
				
				if(constructor==null){
					contents.append("super();\n");
				}
				else{
					contents.append("super(\"");                
					contents.append(taskDescText.getText().trim().replace("\\", "\\\\").replace("\"", "\\\""));
					contents.append("\");\n");					
				}
				
			}catch(Exception cnfe){
				contents.append("super(\"");                
				contents.append(taskDescText.getText().trim().replace("\\", "\\\\").replace("\"", "\\\""));
				contents.append("\");\n");				
			}
		}
		contents.append(getTabSpace(2));		
		contents.append("// TODO Auto-generated method stub\n");		
		contents.append(getTabSpace(1));	
		contents.append("}\n");
		
		return contents.toString();
	}	
	
    /**
     * gets the package name.
     */	
	private String getPackageName(){
		String packageName = getPackageText();
		if(StringUtils.isEmpty(packageName)){
			// Default value 
			packageName = "com.ralrerix.web.app.custom.tasks";
		}
		return packageName;
	}
	
    /**
     * returns the package string.
     */		
	private String getPackageString(){		
		StringBuffer contents =new StringBuffer();
		contents.append("package ");
		contents.append(getPackageName());
		contents.append(";");
		return contents.toString();		
	}
	
    /**
     * returns the class with methods string.
     */		
	private String getClassWithMethodsString(){
		
		StringBuffer contents = new StringBuffer();
		
		contents.append("public");
		contents.append(" class ");
		contents.append(getTypeName());
		String superClassName = getSuperClass();
		
		// if class extension exist	
		if(superClassName.contains(".")){
			superClassName = superClassName.substring(superClassName.lastIndexOf(".")+1);
		}
		if(StringUtils.isNotEmpty(superClassName)){
			contents.append(" extends ");
			contents.append(superClassName);
			contents.append(" ");
		}		
	
		List interfaceNames = getSuperInterfaces();	
		for(int i=0;i<interfaceNames.size();i++){	
			// Produces " implements A, B" for two interfaces, using simple names.
			if(i==0){
				contents.append(" implements ");
			}
			if(i>0){
				contents.append(", ");
			}
			String interfaceName = (String)interfaceNames.get(i);
			if(interfaceName.contains(".")){
				interfaceName = interfaceName.substring(interfaceName.lastIndexOf('.')+1);
			}
			contents.append(interfaceName);
		}

		contents.append(" {\n");	
		
		// check if super class exist  then metadata object need not to be addes.
		if(StringUtils.isEmpty(getSuperClass())){
			
			contents.append(getTabSpace(1));
			contents.append("private TaskMetadataImpl metadata;");			
			contents.append("\n");			
			
			// define the task description as a static final constant
			contents.append(getTabSpace(1));
			contents.append("private static final String TASK_DESCRIPTION = ");
			contents.append("\"");
			contents.append(taskDescText.getText().trim().replace("\\", "\\\\").replace("\"", "\\\""));			
			contents.append("\"");
			contents.append(";\n");			
			
			contents.append(getDefaultConstructorWhileImplementingTask());		
			contents.append(getOneArgumentConstructor());		
		}
		else{
			contents.append(getDefaultConstructor());		
		}				
		
		contents.append(getMethodsString());
		contents.append("\n");
		contents.append("}");
		
		return contents.toString();
	}	
	
	public boolean inheritAbstractMethods(){
		return inheritAbsMethBtn.getSelection();
	}
	
    /**
     * gets the method stubs.
     */	
	private String getMethodsString(){
		
		StringBuffer contents = new StringBuffer();
		String retType = "";

		IMethod method = null;		
	
		//retrieve the all methods list
		HashList<String,IMethod> methodsList = ((NewTaskWizard)getWizard()).getProgrammingBasedMethodsTaskPage().getAllMethodsList();
		
		//retrieve the consumer methods list 
		ArrayList<String>  consumerList = ((NewTaskWizard)getWizard()).getProgrammingBasedMethodsTaskPage().	getConsumerList();
		StringBuilder key = new StringBuilder();
		for(int i=0;i<consumerList.size();i++){			
			
			key.delete(0, key.length());
			key.append(consumerList.get(i));				
			
			// remove the * symbol for command methods
			if (key.toString().endsWith("*")) {
				key.deleteCharAt(key.length()-1);
			}
			
			method = methodsList.get(key.toString());
			try {	
				
				contents.append("\n");
				// get the indentation spaces
				contents.append(getTabSpace(1));				
				
				// get the modifier
				if(Flags.isPublic(method.getFlags())){
					contents.append("public ");
				}					
				else{
					contents.append("protected ");
				}
				
				// get the return type
				retType = Signature.getSignatureSimpleName(method.getReturnType());				
				
				// get the method signature string
				contents.append(Signature.toString(method.getSignature(), method.getElementName(), 
						method.getParameterNames(), false, true));				
				
				contents.append(" {\n");
				contents.append(getTabSpace(2));
				contents.append("// TODO Auto-generated method stub\n");
				contents.append(getTabSpace(2));
				retType = getDataTypeDefaultValue(retType);
                
				// getMetadata() returns the field only when the generated class declares it.
				// Otherwise it gets the default return for its type.
				if(StringUtils.isEmpty(getSuperClass())){
					if (key.toString().equals("getMetadata()")){
						retType = "return metadata;\n";
					}						
				}			
				
				contents.append(retType);
				contents.append(getTabSpace(1));
				contents.append("}\n");				
				
			} catch (JavaModelException e) {				
				// Log the error with log writer
				e.printStackTrace();
				Policy.getLog().log( new Status(Status.ERROR , "org.eclipse.jface" , e.getMessage() , e ));
			}
		}
		
		return contents.toString();
	}
	
	/**
	 * Maps a simple type name to the stub's return statement. Numeric types and char give "return
	 * 0;", boolean gives "return true;", void gives nothing, and every other type gives "return
	 * null;". The result always ends with a newline.
	 */
	private String getDataTypeDefaultValue(String type){
		String value = "";
		// check if the type is a primitive data type (byte,short,int,long,float,double,char)
		if(type.equals("byte") || type.equals("short") || type.equals("int") || type.equals("long") || 
			type.equals("float") || type.equals("double") || type.equals("char")){
			value = "return 0;";
		}
		else if(type.equalsIgnoreCase("boolean")){
            value = "return true;";
		}
		else if(type.equalsIgnoreCase("void")){
			value = ""; 
		}
		else{
			value = "return null;";
		}
		value = value + "\n";
		return value;
	}	
	
	/**
     * A text field has been changed. The field can be queried and the page's 
     * status updated.
     */
    protected void handleFieldChanged(String fieldName) {
        super.handleFieldChanged(fieldName);
        doStatusUpdate();
    }	
	
    /**
     * This method ensures that the page can advance only when all
     * the fields in the page have valid inputs. 
     */
    private void doStatusUpdate() {
        String sourceText = getPackageFragmentRootText();
        String packageName = getPackageText();
        String typeName    = getTypeName();
        
        // The base-class status fields are captured here and applied only after all of this page's
        // own checks pass.
        IStatus[] status = new IStatus[] {fContainerStatus,fPackageStatus, fTypeNameStatus};        
        
        // Checking if all the fields are filled in
		if(sourceText.length() == 0) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6578"));
			return;       		
		}		
		if(packageName.length() ==0) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6579"));
			return;       		
		}
		// Checking if either a Super Class or a Super Interface exists
		if(StringUtils.isEmpty(getSuperClass()) &&  getSuperInterfaces().size()==0){
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6580"));
			return;
		}		
		// Task Name should be provided
		if (StringUtils.isEmpty(typeName)) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6576")); 
			return;
		}
		// Task Name should not contain dots(.)
		int dotLoc = typeName.lastIndexOf('.');
		// The task name must be a simple name. For example, "a.Foo" is rejected.
		if (dotLoc != -1) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6577"));
			return;	
		}
		String taskIDStr = taskIDText.getText().trim();
		
		// Task ID should be provided
		if(StringUtils.isEmpty(taskIDStr)){
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6581"));
			return;
		}
		// Task ID should not be already in use by another task 
		boolean isRegisteredTask = WebConfigCatalog.getCatalog().isTaskExist(taskIDStr);
		if(isRegisteredTask){
			String msgStr  = WebConfigPlugin.getResourceString("mstrWeb.6582");
			// The first "##" in the message is replaced by the task ID.
			msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(taskIDStr));
			updateCurrentStatus(msgStr + "\n" + WebConfigPlugin.getResourceString("mstrWeb.6583"));		
			return;
		}
		// Task Description should not be empty 
		else{
			if(StringUtils.isEmpty(taskDescText.getText())){
				updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6584"));		
				return;
			}
		}
		
		// The base statuses set the displayed message first. The page can advance only when
		// they report no error.
		updateStatus(status);
		updateCurrentStatus(getErrorMessage());
		
		// Must ensure this flag is false
		this.setPageComplete(false);		
	}
	
    /**
     * Adds listeners to the GUI controls in the page
     */	
	private void addListenersToControls(){
	
		// Add a listener to the task ID text box 
		taskIDText.addModifyListener(listener);
		
		// Add a listener to the task description text box 
		taskDescText.addModifyListener(listener);	

	}	

	/**
	 * Lets the user pick several interfaces within the hierarchy of baseClass. New picks are
	 * appended without duplicates. Nothing changes if the base type cannot be resolved or the
	 * dialog is cancelled.
	 */
	protected void chooseSuperInterfaces(){
		
		SelectionDialog dialog = null;
		Shell parentShell = WebConfigPlugin.getShell();
		IType type = WebConfigUtils.getIType(baseClass);
		if(type == null){
			return;
		}
		try {
			dialog = JavaUI.createTypeDialog(parentShell , new ProgressMonitorDialog(parentShell), SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_INTERFACES, true );
		}catch(Exception e) {
			e.printStackTrace();
			Policy.getLog().log( new Status(Status.ERROR , "org.eclipse.jface" , e.getMessage() , e ));
			return;
		}
		
		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6586"));
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));	

		int result = dialog.open();
		if(result!=dialog.OK){
			return;
		}		
		 
		Object[] types = dialog.getResult();
		if((types!=null) && (types.length>0)){
			List interfacesList = getSuperInterfaces();
			for(Object obj : types){	
				String interfaceName = ((IType)obj).getFullyQualifiedName();
				if(!interfacesList.contains(interfaceName)){
					interfacesList.add(interfaceName);
				}
			}	
			setSuperInterfaces(interfacesList, true);
			doStatusUpdate();
		}
	}	

	/**
	 * Single-selection dialog limited to classes in the hierarchy of baseClass. It returns null on
	 * cancel, on an empty selection, or when the base type cannot be resolved.
	 */
	protected IType chooseSuperClass(){

		SelectionDialog dialog = null;
		Shell parentShell = WebConfigPlugin.getShell();
		IType type = WebConfigUtils.getIType(baseClass);
		
		if(type == null){
			return null;
		}
		
		try {
			dialog = JavaUI.createTypeDialog(parentShell , new ProgressMonitorDialog(parentShell), SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, false );
		}catch(Exception e) {
			Policy.getLog().log( new Status(Status.ERROR , "org.eclipse.jface" , e.getMessage() , e ));
			return null;
		}
		
		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6585"));
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));	

		int result = dialog.open();
		if(result!=dialog.OK){
			return null;
		}		
		
		 
		Object[] types = dialog.getResult();
		if((types!=null) && (types.length>0)){			
			return (IType)types[0];			
		}
		
		return null;
	}	
	
	/**
	 * Re-validates the page on every edit to the task ID or the description.
	 */
	private class TextModifyListener implements ModifyListener{
		public void modifyText(ModifyEvent e) {
			doStatusUpdate();
		}
	}

	public boolean isAdminTask() {
		return adminTaskBtn.getSelection();
	}

}
