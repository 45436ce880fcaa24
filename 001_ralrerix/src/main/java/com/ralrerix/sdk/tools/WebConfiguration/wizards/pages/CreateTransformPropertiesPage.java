package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

public class CreateTransformPropertiesPage extends NewTypeWizardPage
{
    private Text descriptionText; // Description of the transform
    private Button launchStyleWizard; // Launch a new style property wizard to apply a new style to the element
    /**
     * Written only by updateCurrentStatus: true when the current error message is null.
     * canFlipToNextPage() returns it.
     */
    public boolean canFlipToNextPage = false; // Is true when the page can be flipped
    private static final String PAGE_NAME = "NewTransformClassWizardPage";
    /**
     * Spaces per indentation level in the generated source; getSpacesString(2) yields 8 spaces.
     */
    private static final int NUM_SPACES = 4;
    /**
     * Created on the first help request and reused by later requests.
     */
    private IWebBrowser browser;
    private static String BASE_INTERFACE = "com.ralrerix.web.transform.Transform"; // Root of the type hierarchy offered when choosing interfaces
    
    public CreateTransformPropertiesPage() {
        // In NewTypeWizardPage the true argument makes this page create a class rather than an
        // interface.
        super(true, PAGE_NAME);
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7340"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7341"));
    }
    
    
    /**
     * Opens the transform help topic in a workbench browser. Any failure is printed and logged to
     * the JFace log instead of being thrown.
     */
    public void performHelp() {
        try {
            if(browser==null)
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.18")));
        }
        catch(Exception e) {
            e.printStackTrace();
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
        }
    }
    
    
    /**
     * The checks run in order, and the first one that fails sets its message and returns, so only
     * one problem is shown at a time. The standard NewTypeWizardPage statuses are only considered
     * once the root, package and class name checks all pass.
     */
    private void doStatusUpdate() {
        String message = null;
        String packageFragRootText = getPackageFragmentRootText();
        String packageFragText = getPackageText();
        String className = getTypeName();
        
        // Either the enclosing-type status or the package status is included, depending on which
        // of the two the user has chosen to place the type in.
        IStatus[] status = new IStatus[] {
                fContainerStatus,
                isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
                fTypeNameStatus,
                fModifierStatus,
                fSuperClassStatus,
                fSuperInterfacesStatus                
        };
        
        if (packageFragRootText.length() == 0) {
            updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6578"));
            return;
        }
        
        if (packageFragText.length() == 0) {
            updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6579"));
            return;
        }
        
        // A qualified name is rejected here. For example, "a.Foo" has its last dot at index 1 and
        // fails, while "Foo" gives -1 and passes.
        int dotLoc = className.lastIndexOf('.');
        if (dotLoc != -1) {
            updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7346"));
            return;
        }
        
        // An empty name contains no dot, so it gets past the dot check and is reported here
        // instead.
        if(className.length() == 0) {
            updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7347"));
            return;
        }
        
        // All checks above passed. updateStatus shows the combined NewTypeWizardPage field status,
        // and Next is enabled only when that leaves no error message. The page stays incomplete
        // here; the results page marks it complete.
        updateStatus(status);
        // This is the message left on the page by updateStatus. It is null when the combined
        // statuses carry no error, which enables Next.
        message = getErrorMessage();
        updateCurrentStatus(message);
        setPageComplete(false);
    }
    

    
    @Override
	protected void updateStatus(IStatus status) {
        super.updateStatus(status);
        
        return;
    }
    
    /**
     * Update the current status
     * @param message The current message for the wizard
     */
    public void updateCurrentStatus(String message) {
        // A null message clears the error and allows Next. Any non-null message blocks Next.
        setErrorMessage(message);
        if(message == null)
            canFlipToNextPage = true;
        else
            canFlipToNextPage = false;
        
        // Refreshes the buttons so the container asks canFlipToNextPage() again. Any exception
        // thrown while reaching the container is ignored, so the status is still recorded.
        try {
            getWizard().getContainer().updateButtons();
        }
        catch(Exception ex) { }
    }
    
    
    public void setCurrentPageComplete(boolean value) {
        setPageComplete(value);
    }
    
    /**
     * The superclass first updates its own field statuses, and then this page's checks run on top
     * of them.
     */
    @Override
	protected void handleFieldChanged(String fieldName) {
        super.handleFieldChanged(fieldName);
        
        doStatusUpdate();
        return;
    }
    
    
    /**
     * Builds a four-column grid inside a scrolled composite. The order of the create calls sets
     * the order of the rows, so the description row sits directly below the type name.
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        Composite composite = new Composite(scrollComposite, SWT.NONE);
        composite.setFont(parent.getFont());
        
        int nColumns = 4;
        
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);
        
        // pick & choose the wanted UI components
        createContainerControls(composite, nColumns);
        createPackageControls(composite, nColumns);
        createSeparator(composite, nColumns);
        createTypeNameControls(composite, nColumns);
        createDescriptionControl(composite, nColumns);
        createSeparator(composite, nColumns);
        createSuperClassControls(composite, nColumns);
        createSuperInterfacesControls(composite, nColumns);
        
        // Make changes to the label names and button names accordingly
        WebConfigUtils.changeLabelAndButtonNames(composite.getChildren());
        
        // A checkbox spanning all four columns. Its state is read through openStyleWizard.
        launchStyleWizard = FormGuiToolkit.createCheckBox(composite, WebConfigPlugin.getResourceString("mstrWeb.7348"), nColumns, SWT.NONE);
        
        Dialog.applyDialogFont(composite);

        // Runs after all fields exist because it reads their texts. This makes the page show its
        // first message as soon as it opens.
        doStatusUpdate();
        
        scrollComposite.setContent(composite);
        // The minimum size is set after the content is in place so the scrolled composite shows
        // scroll bars instead of squeezing the fields.
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        setControl(scrollComposite);
    }
    
    
    /**
     * The label takes one column and the text field spans the remaining nColumns - 1, which is
     * three columns here.
     */
    private void createDescriptionControl(Composite composite, int nColumns) {
        FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7349"), 1, SWT.DEFAULT, SWT.NONE);
        descriptionText = FormGuiToolkit.createText(composite, "", nColumns - 1, SWT.DEFAULT, SWT.NONE, 200);
    }
    
    
    /**
     * Each time the page is shown it takes focus and is reset to incomplete. Only the results page
     * marks it complete again.
     */
    @Override
	public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if (visible) {
            setFocus();
            setCurrentPageComplete(false);
        }
    }
    
    
    /**
     * WizardPage's default would also require isPageComplete(). Because this page is kept
     * incomplete, Next is driven by the validation flag instead.
     */
    public boolean canFlipToNextPage() {
        return canFlipToNextPage;
    }
    
    @Override
	public void createType(IProgressMonitor monitor) throws CoreException, InterruptedException {
            IProgressMonitor progressMonitor = monitor;

            // A null monitor is replaced so the progress calls below can run unconditionally.
            if (progressMonitor == null) {
                progressMonitor = new NullProgressMonitor();
            }

            progressMonitor.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7350"), 2);

            try {
                    IPackageFragmentRoot root = getPackageFragmentRoot();
                    IPackageFragment pack = getPackageFragment();
                    // When no package is selected, the root's default package is used.
                    if (pack == null) {
                            pack = root.getPackageFragment("");
                    }
                        
                    // A missing package is created with force set to true before the file is
                    // written into it.
                    if (!pack.exists()) {
                            String packName = pack.getElementName();
                            pack = root.createPackageFragment(packName, true, null);
                    }
    
                    progressMonitor.worked(1);
    

                    String className = getTypeNameWithoutParameters();
    
                    String typeContent = getTransformClassContents();
    
                    // Force is true, so an existing file with the same name in the package is
                    // replaced.
                    ICompilationUnit parentCU = pack.createCompilationUnit(className + ".java", typeContent, true, new SubProgressMonitor(progressMonitor, 1));
    
                    parentCU.getType(className);
            } 
            finally {
                    // Runs in finally so the monitor is closed even when package or file creation
                    // throws.
                    progressMonitor.done();
            }
    }
    
    /**
     * Return the transform class contents that is to be written to the class file
     */
    private String getTransformClassContents() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfigUtils.getCopyRightMessage());
        sb.append("\n\n");
        sb.append(getPackageString());
        sb.append("\n\n");
        
        String importStr = getImportDeclarationsString();
        if(StringUtils.isNotEmpty(importStr)) {
            sb.append(importStr);
            sb.append("\n\n\n");
        }
        
        sb.append(getClassWithMethodsString());
        
        return sb.toString();
    }
    
    /**
     * Returns the sublcass name, extends statement, implements methods etc
     */
    private String getClassWithMethodsString() {
        // For example, a superclass Base that declares LayoutTransform plus selected interfaces
        // p.LayoutTransform and p.Foo gives "public class X extends Base implements
        // LayoutTransform, Foo". With no superclass, the first interface opens the clause.
        StringBuilder sb = new StringBuilder();
        sb.append("public class ");
        sb.append(getTypeNameWithoutParameters());
        
        if(getTransformSuperClass()!=null) {
            sb.append(" extends ");
            sb.append(getTransformSuperClass().getElementName());
        
            if(isSuperClassLayoutAware())
                sb.append(" implements LayoutTransform");
        }
        
        // Figure out all the interfaces to implement if any
        ArrayList<String> interfaces = getInterfaces();
        for(String interfaceStr : interfaces) {
            // Keeps only the simple name, e.g. "p.q.Foo" becomes "Foo". A name with no dot gives
            // -1 + 1 = 0 and is kept whole.
            interfaceStr = interfaceStr.substring(interfaceStr.lastIndexOf('.')+1);

            // The first interface opens the implements clause, and later ones are comma-separated.
            // An interface whose simple name is already listed in the implements clause is skipped,
            // which covers LayoutTransform added above.
            if(sb.indexOf("implements")<0) {
                sb.append(" implements ");
                sb.append(interfaceStr);
            }                
            else {
                // Check to make sure that the same interface is not already part of the string
                String clause = sb.substring(sb.lastIndexOf(" implements ") + " implements ".length());
                if(!Arrays.asList(clause.split(", ")).contains(interfaceStr)) {
                    sb.append(", ");
                    sb.append(interfaceStr);
                }                
            }
        }
        
        sb.append(" { \n ");
        sb.append(getTransformDescMethod());
        sb.append("\n");
        sb.append(getMethods());
        sb.append("}");
                
        return sb.toString();
    }
    
    
    /**
     * Returns the methods from the super class selected by the user
     */
    private String getMethods() {
        // Each entry from the methods page is a pair: index 0 is the method header and index 1 is
        // the expression to return. For example, {"public String x()", "null"} becomes a method at
        // one indent level whose body, at two levels, is "return null;".
        StringBuilder sb = new StringBuilder();
        ArrayList<String[]> _list = ((CreateTransformWizard)getWizard()).getMethodsPage().getSelectedSuperClassMethods();
        for(int i=0;i<_list.size();i++) {
            sb.append("\n");
            sb.append(getSpacesString(1));
            sb.append(_list.get(i)[0]);
            sb.append(" {\n");
            sb.append(getSpacesString(2));
            sb.append("return " + _list.get(i)[1]);
            sb.append(";\n"); 
            sb.append(getSpacesString(1));
            sb.append("}");
            sb.append("\n\n");            
        }
        
        return sb.toString();
    }
    

    /**
     * Return the method string containing the Transform description method
     */
    private String getTransformDescMethod() {
        // Produces a getDescription method that returns the user's description text as a constant.
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(getSpacesString(1));
        sb.append("public String getDescription() {\n");
        sb.append(getSpacesString(2));
        // Escape the description so it forms a valid Java string literal
        sb.append("return \"" + getDescriptionText().replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n");
        sb.append(getSpacesString(1));
        sb.append("}\n");
        
        return sb.toString();
    }
    
    
    /**
     * Return the string containing the package name that will be placed at the top of the class
     * @return The package name including the package keyword and semicolon
     */
    private String getPackageString() {
        // For example, a package text of p.q gives "package p.q;".
        return ("package").concat(" ").concat(getPackageText()).concat(";");
    }
    
    
    /**
     * Returns the string containing the import statements for the super class and all selected interfaces
     */
    private String getImportDeclarationsString() {
        // Collects the superclass's qualified name, then LayoutTransform when the superclass
        // declares it, then any selected interface not already in the list. The list is sorted
        // with WebConfigUtils.StringComparator(false) before the import lines are written.
        ArrayList<String> imports = new ArrayList<String>();
        
        if(getTransformSuperClass()!=null) {
            imports.add(getTransformSuperClass().getFullyQualifiedName());
            
            if(isSuperClassLayoutAware())
                imports.add("com.ralrerix.web.transform.LayoutTransform");
        }
        
        List interfaceNames = getSuperInterfaces();
        for(int i=0;i<interfaceNames.size();i++) {
            String importStr = (String)interfaceNames.get(i);
            if(!imports.contains(importStr))
                imports.add(importStr);
        }
        
        Collections.sort(imports, new WebConfigUtils.StringComparator(false));

        // Each import goes on its own line ending in ";\n", so the caller only adds the spacing
        // that follows the block.
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<imports.size();i++) {
            sb.append("import "); // import statement
            sb.append(imports.get(i));
            sb.append(";\n");
        }
        
        return sb.toString();
    }
    
    
    /**
     * Returns the number of spaces based on the number of tabs needed
     */
    private String getSpacesString(int num_tabs) {
        // Appends num_tabs * NUM_SPACES spaces. Zero or a negative count gives an empty string.
        String _spaces = "";
        for(int i=0; i<num_tabs*NUM_SPACES; i++) {
            _spaces = _spaces.concat(" ");
        }
        
        return _spaces;
    }
    
    
    public String getDescriptionText() {
        return descriptionText.getText();
    }
    
    /**
     * For example, package p.q with type name Foo<T> gives "p.q.Foo".
     */
    public String getFullyQualifiedTransformName() {
        return getPackageText() + "." + getTypeNameWithoutParameters();
    }
    
    public String getTransformName() {
        return getTypeNameWithoutParameters();
    }
    
    /**
     * Resolves the superclass text through WebConfigUtils. Callers treat a null result as "no
     * superclass".
     */
    public IType getTransformSuperClass() {
        return WebConfigUtils.getIType(getSuperClass());
    }
    
    public boolean hasInterface() {
        return getSuperInterfaces().size() > 0;
    }
    
    /**
     * Checks only the interfaces the superclass itself declares, matching the simple or qualified
     * name without regard to case. Interfaces inherited from higher up are not checked. Any
     * exception is logged and the method returns false.
     */
    public boolean isSuperClassLayoutAware() {
        try {
            IType type = getTransformSuperClass();
            if(type!=null) {
                // Check to see if this class implements the LayoutTransform interface
                String[] names = type.getSuperInterfaceNames();
                for(int i=0;i<names.length;i++) {
                    if(names[i].equalsIgnoreCase("LayoutTransform") ||
                       names[i].equalsIgnoreCase("com.ralrerix.web.transform.LayoutTransform"))
                    {
                        return true;
                    }
                }
            }
            
            return false;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
            return false;
        }
    }
    
    
    /**
     * Returns the type name without any parameterized type arguments (e.g. without <T>).
     *
     * @return the type name without parameterized type arguments
     */
    private String getTypeNameWithoutParameters() {
        // For example, "Foo<T>" gives "Foo", and "Foo" is returned unchanged.
        String typeNameWithParameters = getTypeName();
        int angleBracketOffset = typeNameWithParameters.indexOf('<');
        if (angleBracketOffset == -1) {
            return typeNameWithParameters;
        } else {
            return typeNameWithParameters.substring(0, angleBracketOffset);
        }
    }
    
    
    /**
     * Return true if the user wants to launch the style wizard
     */
    public boolean openStyleWizard() {
        return launchStyleWizard.getSelection();
    }
    
    /**
     * Launches the interface selection dialog, limited to interfaces
     * in the hierarchy of the base Transform interface
     */
    protected void chooseSuperInterfaces() {
        SelectionDialog dialog;
        
        Shell parentShell = WebConfigPlugin.getShell();
        
        IType type = WebConfigUtils.getIType(BASE_INTERFACE);
        if(type==null)
            return;
        
        try {
            // The final true allows several interfaces to be selected in one go.
            dialog = JavaUI.createTypeDialog(parentShell,
                                             new ProgressMonitorDialog(parentShell),
                                             SearchEngine.createHierarchyScope(type),
                                             IJavaElementSearchConstants.CONSIDER_INTERFACES,
                                             true);
        }
        catch(Exception e) {
            e.printStackTrace();
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
            return;
        }
        
        dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6586"));
        dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
        
        int result = dialog.open();
        if (result != IDialogConstants.OK_ID)
            return;
        
        Object[] types = dialog.getResult();
        if (types == null || types.length <= 0)
            return;
        
        // Newly chosen qualified names are appended only if absent. The list is then set back as
        // modifiable and the page is revalidated.
        List interfacesList = getSuperInterfaces();
        
        for(Object obj: types) {
            String interfaceName = ((IType)obj).getFullyQualifiedName();
            if(!interfacesList.contains(interfaceName))
                interfacesList.add(interfaceName);
        }
        
        setSuperInterfaces(interfacesList, true);
        
        doStatusUpdate();
    }
    
    
    /**
     * Returns a new typed list of the interface names, so a caller can change it without affecting
     * the page's own list.
     */
    public ArrayList<String> getInterfaces() {
        ArrayList<String> interfaces = new ArrayList<String>();
        List superInterfaces = getSuperInterfaces();
        for(int i=0;i<superInterfaces.size();i++)
            interfaces.add((String)superInterfaces.get(i));
        
        return interfaces;
    }
}
