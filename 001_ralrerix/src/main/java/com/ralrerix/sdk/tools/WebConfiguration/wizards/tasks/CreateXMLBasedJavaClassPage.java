package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.ide.IDE;

public class CreateXMLBasedJavaClassPage extends NewTypeWizardPage {

	/**
	 * Method picker built in createControl; setProducersList and source generation both use it, so
	 * they need the control to exist first.
	 */
	private TaskShoppingCartComposite sCart = null;
	/**
	 * Superclass name the method list was last built for; starting empty means the first call with
	 * any non-empty name triggers a rebuild.
	 */
	private String prevSuperClassName = "";
	/**
	 * Method name to IMethod for every offered method; one entry per name, so overloads collapse
	 * to whichever is found first in the hierarchy.
	 */
	private HashList<String, IMethod> methodsList;
    /**
     * Spaces per indent level in generated code, so getTabSpace(2) yields 8 spaces.
     */
    private static final int NUM_SPACES = 4;
    /**
     * Gates the Next button; set by setPageStatus and cleared by setVisible when no source folder
     * is entered.
     */
    private boolean canFlipToNextPage;
	/**
	 * Type created by the last createJavaFile call, or null after a failure.
	 */
	private IType fCreatedType;
	private IWebBrowser browser = null; 

	/**
	 * Constructor for CreateXMLBasedJavaClassPage.
	 */
	public CreateXMLBasedJavaClassPage() {
		// The true argument makes the inherited type page treat the new type as a class.
		super(true, "wizardPage");

		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		methodsList = new HashList<String, IMethod>();
	}

	public void performHelp() {
		try {
			// The browser is created once and reused for later help requests; failures are only
			// printed.
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the main control for this page
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// Must run before createContainerControls so the inherited controls can convert character
		// widths to pixels.
		initializeDialogUnits(parent);
		int nColumns = 3;
		
	    ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
	    Composite container = FormGuiToolkit.createComposite(scrollComposite, 4, 9, -1);	

		Composite columnsContainer = FormGuiToolkit.createComposite(container, nColumns, 9, -1);	
		// Only the inherited source-folder controls are used, laid out across three columns.
		createContainerControls(columnsContainer, nColumns);
		WebConfigUtils.changeLabelAndButtonNames(columnsContainer.getChildren());
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6587"), 4, 1, 7);
		sCart = new TaskShoppingCartComposite(null, container, SWT.NONE, 180, 200);
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		// The picker is fixed at its preferred size so the scrolled content measures correctly
		// below.
		sCart.setSize(size);
 
	    scrollComposite.setContent(container);
	    // The minimum size makes scrollbars appear once the page is smaller than its content.
	    scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	    setControl(scrollComposite);
	}
	
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		
		boolean isComplete;
		// Only the source-folder status decides completeness; package and type name statuses are
		// not checked here.
		if((fContainerStatus.getCode()==IStatus.ERROR)) {
			isComplete = false;
		}
		else {
			isComplete = true;
		}
		// Completion is pushed to all pages before the container status message is shown on this
		// page.
		setPageStatus(isComplete);
		updateStatus(fContainerStatus);
	}
	
	/**
	 * Returns the stored flag instead of the default check, so Next follows only the source-folder
	 * state.
	 */
	public boolean canFlipToNextPage() {
		return canFlipToNextPage;
	}
	
	public IType getCreatedType() {
		return fCreatedType;
	}	
	
	 /**
     * Saves the Java Task class file and opens it in an editor
     */
    public boolean saveJavaClassFile() {   
    	// Returns false when creation failed; otherwise opens the file if its resource resolves
    	// and returns true even when it does not.
    	createJavaFile();
    	if (fCreatedType == null)
    		return false;
    	IResource resource = this.getModifiedResource();
    	if(resource != null)
    		this.openResource((IFile) resource);
    	return true;
    }
    
    private void createJavaFile() {
		try {
			IPackageFragmentRoot root = this.getPackageFragmentRoot();
	        String packageStr = this.getPackageName();
	        IPackageFragment pack = root.getPackageFragment(packageStr);
	        if(pack == null)
	        	pack = root.getPackageFragment("");
	            
	        // A missing package is created, with force set, before the file is added to it.
	        if (!pack.exists()) {
	        	String packName = pack.getElementName();
	            pack = root.createPackageFragment(packName, true, null);
	        }
	     
	        String className = this.getClassName();	        
			String fileName = className + ".java";
			// Force set to true lets the generated source replace a file with the same name.
			ICompilationUnit parentCU = pack.createCompilationUnit(fileName, getJavaTaskClassContents(), true, null);
			// If creation throws, fCreatedType is cleared and the exception is printed and shown.
			fCreatedType = parentCU.getType(className);
			
		} catch (JavaModelException e) {
			fCreatedType = null;
			e.printStackTrace();
			new ErrorDialog(getShell(), e.getMessage()).open();
		}
	}

	/**
	 * Rebuilds the same location createJavaFile used, from the package name and the class name
	 * plus the Java file extension.
	 */
	public IResource getModifiedResource() { 
		IPackageFragmentRoot root = this.getPackageFragmentRoot();
		IPackageFragment pack = root.getPackageFragment(this.getPackageName());
		if (pack != null) {
			String cuName = getCompilationUnitName(this.getClassName());
			return pack.getCompilationUnit(cuName).getResource();
		}
		return null;
	}
	
	/**
	 * Opens the editor later on the UI thread; nothing happens when there is no active workbench
	 * page or display.
	 */
	protected void openResource(final IFile resource) { 
		final IWorkbenchPage activePage = WebConfigPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (activePage != null) { 
			final Display display= getShell().getDisplay(); 
			if (display != null) { 
				display.asyncExec(new Runnable() { 
					public void run() { 
						try { 
							IDE.openEditor(activePage, resource, true); 
						} catch (PartInitException e) { 
							e.printStackTrace();
						} 
					} 
				});
			}
		}
	}
	
	private void setPageStatus(boolean completeStatus) {
		// Assumes the page sits in a NewTaskWizard; only template and type pages have their
		// completion set.
		NewTaskWizard wizard = (NewTaskWizard)getWizard();
		for(int i=0; i<wizard.getPageCount(); i++) {
			IWizardPage page = wizard.getPages()[i];
			if(page instanceof NewWizardTemplatePage)
				((NewWizardTemplatePage)page).setPageComplete(completeStatus);
			else if (page instanceof NewTypeWizardPage)
				((NewTypeWizardPage)page).setPageComplete(completeStatus);
		}
		canFlipToNextPage = completeStatus;
	}
	
	 public void setVisible(boolean visible) {
		// On showing the page with an empty source-folder field, Next is blocked and the error
		// message set below.
		if(visible) {
			if(StringUtils.isEmpty(this.getPackageFragmentRootText())) {
				canFlipToNextPage = false;
			}
		}
		super.setVisible(visible);
		if(!canFlipToNextPage) {
			setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6578"));
		}
	}
	 
	 public void setProducersList() {
		String curSuperClassName = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getSuperClassName();
		ArrayList<String> methodNames = new ArrayList<String>();
		// Rebuilds only when the superclass changed, so revisiting the page with the same
		// superclass keeps the user's chosen methods; a change clears them.
		if(!prevSuperClassName.equals(curSuperClassName)) {
			// reset the list
			prevSuperClassName = curSuperClassName;
			methodsList.clear();
			try {
                IType taskType = WebConfigUtils.getIType(prevSuperClassName);
				// The hierarchy includes the type itself and all its supertypes; an unresolved
				// name gives an empty list.
				IType[] types = taskType == null ? new IType[0] : taskType.newSupertypeHierarchy(null).getAllTypes();
				for (int i = 0; i < types.length; i++) {
					IType taskClass = types[i];
					 if(taskClass.getFullyQualifiedName().equals("java.lang.Object"))
						continue;
					IMethod[] theMethods = taskClass.getMethods();
					for(int j=0; j<theMethods.length; j++) {
						IMethod method = theMethods[j];
						if(method.isConstructor())
							continue;
						
						if(Flags.isProtected(method.getFlags()) || Flags.isPublic(method.getFlags())) {
							// First name seen wins: with execute(int) found before
							// execute(String), only execute(int) is offered and later stubbed.
							if(!methodNames.contains(method.getElementName())) {
								methodNames.add(method.getElementName());
								methodsList.add(method.getElementName(), method);
							}
						}
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			// The available list is shown sorted, while methodsList keeps hierarchy order.
			Collections.sort(methodNames, new WebConfigUtils.StringComparator(false));
			sCart.setProducerList(methodNames);
			sCart.setConsumerList(null);
		}
	}
	
	private String getJavaTaskClassContents() {
		StringBuffer contents = new StringBuffer();
		contents.append(WebConfigUtils.getCopyRightMessage());
		contents.append("\n");
		contents.append(getPackageString());
		contents.append("\n\n");
		contents.append(getImportDeclarationsString());
		contents.append("\n");
		contents.append(getClassWithMethodsString());
		return contents.toString();
	}
	
	private String getPackageString() {
		StringBuffer contents = new StringBuffer();
		contents.append("package ");
		contents.append(getPackageName());
		contents.append(";");
		return contents.toString();
	}
	
	/**
	 * For a task class name a.b.MyTask this returns a.b; a name without a dot falls back to the
	 * fixed default package.
	 */
	private String getPackageName() {
		String packageName = "com.ralrerix.web.app.custom.tasks";		
		String className = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getTaskClassName();
		if(className.contains("."))
			packageName = className.substring(0, className.lastIndexOf('.'));
		return packageName;
	}
	
	private String getClassWithMethodsString() {
		StringBuffer contents = new StringBuffer();
		contents.append("public class ");
		contents.append(getClassName());
		contents.append(" extends ");
		contents.append(getSuperClassName());
		contents.append(" {\n");
		contents.append(getDefaultConstructor());
		contents.append(getMethodsString());
		contents.append("\n}");
		return contents.toString();
	}
	
	/**
	 * For a.b.MyTask this returns MyTask; a name without a dot is used unchanged.
	 */
	private String getClassName() {
		String className = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getTaskClassName();		
		if(className.contains("."))
			className = className.substring(className.lastIndexOf('.')+1);
		return className;
	}
	
	private String getSuperClassName() {
		String superClassName = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getSuperClassName();
		// Keeps the simple name, since the fully qualified superclass is imported; with no dot,
		// lastIndexOf gives -1 and the whole name is kept.
		superClassName = superClassName.substring(superClassName.lastIndexOf('.')+1);
		return superClassName;
	}
	
	/**
	 * Emits a public no-argument constructor calling super(), indented 4 spaces with an 8-space
	 * body.
	 */
	private String getDefaultConstructor() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n");
		contents.append(getTabSpace(1));
		contents.append("public ");
		contents.append(getClassName());
		contents.append("() {\n");
		contents.append(getTabSpace(2));
		contents.append("super();\n");
		contents.append(getTabSpace(2));
		contents.append("// TODO Auto-generated method stub\n");
		contents.append(getTabSpace(1));
		contents.append("}\n");
		return contents.toString();
	}
	
	private String getTabSpace(int num_tabs) {
		StringBuffer spaces = new StringBuffer();
		for(int i=0; i<num_tabs*NUM_SPACES;i++)
			spaces.append(" ");
		return spaces.toString();
	}
	
	private String getMethodsString() {
		StringBuffer contents = new StringBuffer();
		String retType = "";
		ArrayList<String> consumerList = sCart.getConsumerList();
		for (int i = 0; i < consumerList.size(); i++ ) {
			IMethod method = methodsList.get(consumerList.get(i));
			try {
				contents.append("\n");
				contents.append(getTabSpace(1));
				// Each stub keeps public visibility if the original had it, otherwise protected,
				// matching the filter in setProducersList.
				if(Flags.isPublic(method.getFlags()))
					contents.append("public ");
				else
					contents.append("protected ");
				retType = Signature.toString(method.getReturnType());
				// Prints the return type, method name and parameter names with simple type names,
				// for example int count(String key).
				contents.append(Signature.toString(method.getSignature(), method.getElementName(), method.getParameterNames(), false, true));
				contents.append(" {\n");
				contents.append(getTabSpace(2));
				contents.append("// TODO Auto-generated method stub\n");
				contents.append(getTabSpace(2));
				// Any non-primitive type returns null. boolean returns
				// true, void gets a blank line, and every other primitive type returns 1.
				if(Signature.getTypeSignatureKind(method.getReturnType()) != Signature.BASE_TYPE_SIGNATURE) {
					contents.append("return null;\n");
				}
				else if(retType.equals("boolean")) {
					contents.append("return true;\n");
				}
				else if(retType.equals("void")) {
					contents.append("\n");
				}
				else {
					contents.append("return 1;\n");
				}
				contents.append(getTabSpace(1));
				contents.append("}\n");
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			
		}
		return contents.toString();
	}
	
	/**
	 * The superclass is always the first import; each chosen method then adds the erased element
	 * type of its return and parameter types, so java.util.List<String>[] becomes java.util.List.
	 */
	private String getImportDeclarationsString() {
		ArrayList<String> imports = new ArrayList<String>();
		imports.add(((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getSuperClassName());
		ArrayList<String> consumerList = sCart.getConsumerList();
		for (int i = 0; i < consumerList.size(); i++ ) {
			IMethod method = methodsList.get(consumerList.get(i));
			try {
				String returnType = Signature.toString(Signature.getTypeErasure(Signature.getElementType(method.getReturnType())));
				// Types without a dot, such as primitives, add no import, and duplicates are
				// skipped.
				if(returnType.contains(".") && !imports.contains(returnType)) {
					imports.add(returnType);
				}
				String[] parameters = method.getParameterTypes();
				for(int j=0; j<parameters.length; j++) {
					String parameter = Signature.toString(Signature.getTypeErasure(Signature.getElementType(parameters[j])));					
					if(parameter.contains(".") && !imports.contains(parameter)) {
						imports.add(parameter);
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
		// Sorted before output, so the superclass import need not stay first.
		Collections.sort(imports, new WebConfigUtils.StringComparator(false));
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<imports.size(); i++) {
			sb.append("import ");
			sb.append(imports.get(i));
			sb.append(";\n");
		}
		return sb.toString();
	}
	
}
