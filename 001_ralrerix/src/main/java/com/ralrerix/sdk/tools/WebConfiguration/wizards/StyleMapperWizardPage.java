/*
 * Wizard page built on the JDT new-type page that collects a source folder, package and class name
 * plus a description and a checkbox, then generates a Java source file for a class implementing
 * StyleMapper. The standard JDT controls report changes through handleFieldChanged, after which
 * doStatusUpdate shows either the first missing-field error or the most severe JDT status.
 * saveJavaClassFile writes the file through createJavaFile, whose text is assembled by a chain of
 * string builders, and then opens it. Other wizard code reads the name, the fully qualified name,
 * the description and the checkbox through the public getters.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.NewWizardMessages;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class StyleMapperWizardPage extends NewTypeWizardPage {
    
    /**
     * Used both as the indentation width of the generated code and as the column count of the page
     * layout.
     */
    private static final int NUM_SPACES = 4;
    
    private Text descriptionText;
    private Button styleMapCheckBox;
    private IWebBrowser browser;
    
    public StyleMapperWizardPage()
    {
        super(true, "StyleMapper");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7186"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7208"));
    }

    protected IStatus typeNameChanged() {
        // Only the JDT error for an already existing type gets its text replaced with this
        // plugin's message; other statuses pass through unchanged.
        StatusInfo iStat = (StatusInfo) super.typeNameChanged();
        if (iStat.getMessage() == NewWizardMessages.NewTypeWizardPage_error_TypeNameExists) {
            iStat.setError(WebConfigPlugin.getResourceString("mstrWeb.7209"));
        }
        return iStat;
    }
    
    
    
    public void createControl(Composite parent) {
        // Dialog units must be set up before the JDT control helpers run, because those helpers
        // size their widgets from them.
        initializeDialogUnits(parent);
        int nColumns = NUM_SPACES;
        
        final ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        Composite container =  FormGuiToolkit.createComposite(scrollComposite, 4, 9, -1);
       
        // These superclass helpers add the source folder, package and type name rows, each
        // spanning nColumns cells.
        createContainerControls(container, nColumns);
        createPackageControls(container, nColumns);
        createTypeNameControls(container, nColumns);

        WebConfigUtils.changeLabelAndButtonNames(container.getChildren());
        
        FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 0);
        descriptionText = FormGuiToolkit.createText(container, "", 3, 1, 0, 248);
        styleMapCheckBox = FormGuiToolkit.createCheckBox(container, WebConfigPlugin.getResourceString("mstrWeb.7210"), 5);

        scrollComposite.setContent(container);
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
        // Runs once after building, so the page opens with a message for the still-empty fields.
        doStatusUpdate();
    }
          
	public boolean isStyleMapSelected() {
		return styleMapCheckBox.getSelection();
	}
	
    
    public boolean saveJavaClassFile() {
    	// False when the class file could not be created. Opens the result in an editor only when
    	// getModifiedResource returns an existing resource.
    	if (!createJavaFile())
    		return false;
        IResource resource =  getModifiedResource();
        if (resource != null && resource.exists()) {
            WebConfigUtils.openResource((IFile) resource);
        }
        return true;
    } 
    
    /**
     * For package com.acme and type name MyMapper<T> this returns com.acme.MyMapper; the package
     * is not checked here, so an empty one gives a leading dot.
     */
    public String getFQCN() {
    	return getPackageText() + "." + getTypeNameWithoutParameters();
    }
    
    public String getMapperName() {
    	// Returns the name as typed, including any type parameters.
    	return getTypeName();
    }
    
    private String getTypeNameWithoutParameters() {
    	String typeNameWithParameters = getTypeName();
    	// Cuts at the first '<', e.g. Map<K,V> gives Map; a name without '<' is returned whole.
    	int angleBracketOffset = typeNameWithParameters.indexOf('<');
    	if (angleBracketOffset == -1)
    		return typeNameWithParameters;
    	return typeNameWithParameters.substring(0, angleBracketOffset);
    }
    	
	protected void handleFieldChanged(String fieldName) {
		// The superclass refreshes its field statuses first, so doStatusUpdate sees the current
		// container, package and type name statuses.
		super.handleFieldChanged(fieldName);
        doStatusUpdate();
    }
	
	/**
	 * A missing package is created first. The file is written as TypeName.java with force set, so
	 * an existing file of that name is replaced. A JavaModelException is printed and shown as the
	 * page error, and false is returned.
	 */
	private boolean createJavaFile() {
		try {
			final IPackageFragmentRoot root = getPackageFragmentRoot();
			
			IPackageFragment pack = root.getPackageFragment(getPackageText());
	        // Falls back to the default package when the root returns no fragment.
	        if (pack == null) {
	        	pack = root.getPackageFragment("");
	        }
	        
	        // An existing package is reused; otherwise it is created under the same root before
	        // the file is written into it.
	        if (!pack.exists()) {
	        	String packName = pack.getElementName();
	        	pack = root.createPackageFragment(packName, true, null);
	        }

			// Type parameters are dropped for the file name, e.g. MyMapper<T> is written as
			// MyMapper.java.
			String className = getTypeNameWithoutParameters();
			ICompilationUnit parentCU = pack.createCompilationUnit(className + ".java", getJavaTaskClassContents(), true, null);
			parentCU.getType(className);

		} catch (JavaModelException e) {
			e.printStackTrace();
			setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}
	
	private String getJavaTaskClassContents() {
		StringBuffer contents = new StringBuffer();
		contents.append(WebConfigUtils.getCopyRightMessage());
		contents.append("\n");
		contents.append("package ");
		contents.append(getPackageText());
		contents.append(";\n\n");
		contents.append(getImportDeclarationsString());		
		contents.append("\n");
		contents.append(getClassWithMethodsString());
		return contents.toString();	
	}
	
	private String getImportDeclarationsString() {
		StringBuilder contents = new StringBuilder();
		contents.append("import com.ralrerix.web.transform.StyleMapper;\n");
		contents.append("import com.ralrerix.web.transform.StyleMapperResult;\n");
		contents.append("import com.ralrerix.web.transform.StyleRequestContext;\n");
		contents.append("import com.ralrerix.web.transform.StyleMapperResultImpl;\n");
		return contents.toString();
	}
	
	private String getClassWithMethodsString() {
		StringBuffer contents = new StringBuffer();
		contents.append("public class ");
		// The class line uses the typed name with any type parameters, unlike the file name.
		contents.append(getTypeName());
		contents.append(" implements StyleMapper {\n\n");
		contents.append(getMethodsString());
		contents.append("\n}");
		return contents.toString();
	}

	private String getMethodsString() {
		StringBuilder contents = new StringBuilder();
		// The generated mapStyle is indented one level and its body two levels, i.e. 4 and 8
		// spaces, and it returns a StyleMapperResultImpl built from false and null.
		contents.append(getTabSpace(1));
		contents.append("public StyleMapperResult mapStyle(String styleName, StyleRequestContext context, String addlData) {\n\n");
		contents.append(getTabSpace(2));
		contents.append("// Define the default result (false)\n");
		contents.append(getTabSpace(2));
		contents.append("StyleMapperResultImpl defaultResult = new StyleMapperResultImpl(false, null);\n\n");
		contents.append(getTabSpace(2));
		contents.append("//TODO implement your logic here\n\n");
		contents.append(getTabSpace(2));		
		contents.append("return defaultResult;\n");
		contents.append(getTabSpace(1));
		contents.append("}");		
		return contents.toString();
	}
	
	private String getTabSpace(int num_tabs) {
		StringBuffer spaces = new StringBuffer();
		// Returns num_tabs times NUM_SPACES spaces, e.g. 2 gives 8 spaces; zero or a negative
		// count gives an empty string.
		for (int i = 0; i < (num_tabs * NUM_SPACES); i ++) {
			spaces.append(" ");
		}
		return spaces.toString();
	}
    
    /**
     * Ensures that both text fields are set.
     */

    private void doStatusUpdate() {
        String sourceText = getPackageFragmentRootText();
        String packageName = getPackageText();
        String typeName = getTypeName();
        // Statuses the superclass keeps for the container, package and type name fields, combined
        // by updateStatus below.
        IStatus[] status =
            new IStatus[] {fContainerStatus, fPackageStatus, fTypeNameStatus,};

        // The plugin's own checks run first, in the order type name, dot in the name, source
        // folder, package; each early return only sets the error text and leaves the page-complete
        // flag as it was.
        if (StringUtils.isEmpty(typeName)) {
            setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6576")); //$NON-NLS-1$
            return;
        }
        // A qualified name such as a.B is rejected, because the package comes from its own field.
        int dotLoc = typeName.lastIndexOf('.');
        if (dotLoc != -1) {
            setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6577")); //$NON-NLS-1$
            return;
        }

        if (sourceText.length() == 0) {
            setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6578")); //$NON-NLS-1$
            return;
        }

        if (packageName.length() == 0) {
            setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6579")); //$NON-NLS-1$
            return;
        }
        // The JDT updateStatus shows the most severe of the three statuses and marks the page
        // complete only when none of them is an error.
        updateStatus(status);
    }
    
    
    public void setVisible(boolean visible) {
        super.setVisible( visible);
        // The page is marked incomplete on every show or hide, so Finish waits until a field
        // change runs the status update again.
        setPageComplete( false);
    }
    
    public String getMapperDescription() {
        return descriptionText.getText().trim();
    }
    
    public void performHelp() {
        try {
            // The browser is created once and reused; a failure to open it or a malformed help URL
            // is only printed.
            if (browser == null){
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.60")));
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }  
}
