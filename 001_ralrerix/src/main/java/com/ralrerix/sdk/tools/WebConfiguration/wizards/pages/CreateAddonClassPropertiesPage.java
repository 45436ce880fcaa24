package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class CreateAddonClassPropertiesPage extends NewTypeWizardPage {

	private Button preCollectButton;
	private Button postCollectButton;
	private Text descriptionText;
	/**
	 * Mirrors whether the last status message was null. It is returned by canFlipToNextPage().
	 */
	public boolean canFlipToNextPage = false;
	
	
	/**
	 * Assigns a name to the name tag for this wizard page.
	 */
	private static final String PAGE_NAME = "NewAddonClassWizardPage"; //$NON-NLS-1$  
	
	/**
	 * stores strings that are constants used for the page
	 */
	private static final String PRECOLLECT_METHOD = "preCollectData(PageComponent page)"; //$NON-NLS-1$
	private static final String POSTCOLLECT_METHOD = "postCollectData(PageComponent page)"; //$NON-NLS-1$
	/**
	 * TAB length for the class source generator. 
	 */
	private static final int NUM_SPACES = 4;
	
	/**
	 * Create a new instance of this class.
	 */
	public CreateAddonClassPropertiesPage() {
		super(true, PAGE_NAME);
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7310")); //$NON-NLS-1$
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.7311")); //$NON-NLS-1$
	}
	
	/**
	 * Updates the page message with the proper error.
	 */
	private void doStatusUpdate() {
		// status of all used components
		String message = null;

		//grab the various input fields
		String sourceText = getPackageFragmentRootText();
		String packageName = getPackageText(); 
		String typeName = getTypeName();
	
		//create a list of statuses to mark which ones change, since the other fields are managed by NewTypeWizardPage
		IStatus[] status = new IStatus[] {fContainerStatus,
	            isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
	            fTypeNameStatus, fModifierStatus, fSuperClassStatus,
	            fSuperInterfacesStatus};

		//special error messages for the Addon Class Properties page
		if (sourceText.length() == 0) {
			message = WebConfigPlugin.getResourceString("mstrWeb.6578"); //$NON-NLS-1$
			updateCurrentStatus(message);
	        return;
		} else 
		if(packageName.length() == 0) {
			message = WebConfigPlugin.getResourceString("mstrWeb.6579"); //$NON-NLS-1$
			updateCurrentStatus(message);
			return;
		} else 
		{
			//make sure the name is valid
	        int dotLoc = typeName.lastIndexOf('.');
	        // A dotted name such as "a.B" is rejected before the empty-name check.
	        if (dotLoc != -1) {
	            message = WebConfigPlugin.getResourceString("mstrWeb.7312"); //$NON-NLS-1$
	            updateCurrentStatus(message);
	            return;
	        }
			if(typeName.length() == 0) {
				message = WebConfigPlugin.getResourceString("mstrWeb.7313"); //$NON-NLS-1$
				updateCurrentStatus(message);
				return;
			}
			
			//no page-specific error, so report the statuses of the standard fields
			updateCurrentStatus(message);
	        updateStatus(status);
	        canFlipToNextPage = (getErrorMessage() == null);
	        // Always left incomplete here. Only setCurrentPageComplete(true) marks the page
	        // complete.
	        setPageComplete(false);
		}
	}//doStatusUpdate()

	/**
	 * Forwards the status update to superclass
	 * @param status status returned by post-configuration handlers of the input fields.
	 */
	protected void updateStatus(IStatus status) {
		super.updateStatus(status);
	}//updateStatus(IStatus)

	/**
	 * Update status message on the wizard.
	 * @param message the message to be displayed
	 */
	public void updateCurrentStatus(String message) {
		setErrorMessage(message);
		if (message == null) {
			canFlipToNextPage = true;
		} else {
			canFlipToNextPage = false;
		}
		try {
			// During createControl the page may have no wizard or container yet. Any exception
			// from updating buttons is ignored.
			getWizard().getContainer().updateButtons();
		} catch(Exception ex) {
			//do nothing to ensure that no exception is thrown
		}
	}//updateCurrentStatus(String)
	
	/**
	 * A simple wrapper for setPageComplete(boolean) method.
	 * @param value true if complete, false otherwise. 
	 */
	public void setCurrentPageComplete(boolean value) {
		setPageComplete(value);
	}//setCurrentPageComplete

	/** 
	 * Changed the given field name; called on a field change. 
	 * @param fieldName the name of changed field
	 */	
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		// super runs first so the standard field statuses are current before doStatusUpdate reads
		// them.
		doStatusUpdate();
	}//handleFieldChanged(String)

	/**
	 * Creates the control for this wizard page 
	 */
	public void createControl(Composite parent) {
		//initialize the dialog units from the parent's font
		initializeDialogUnits(parent);
		
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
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
        // Only the standard controls created so far exist as children here, so the renaming does
        // not touch the description and method controls added after.
        WebConfigUtils.changeLabelAndButtonNames(composite.getChildren());
		createDescriptionControl(composite,nColumns);
		createSeparator(composite, nColumns);
		createMethodControls(composite, nColumns);

		Dialog.applyDialogFont(composite);
		// Runs after all controls exist because it reads the standard input fields.
		doStatusUpdate();
		scrollComposite.setContent(composite);
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
                SWT.DEFAULT));
        
		setControl(scrollComposite);
	
	}//createControl(Composite)
	
    private IWebBrowser browser;

    /**
     * Opens the help page for this wizard page in a browser.
     */
    public void performHelp() {
        try {
            if (browser == null) {
                browser = PlatformUI.getWorkbench().getBrowserSupport()
                        .createBrowser("myBrowser"); //$NON-NLS-1$
            }

            browser
                    .openURL(new URL(WebConfigPlugin
                            .getHelpURL("WCEHelp.1"))); //$NON-NLS-1$
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Creates the controls associated with assocating which methods will be overloaded.
	 *  
	 * @param composite the parent composite for the controls to be added to
	 * @param nColumns the amount of columns in the composite
	 */
	private void createMethodControls(Composite composite, int nColumns) {
		//create the checkboxes for the methods to overload
		preCollectButton = FormGuiToolkit.createCheckBox(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7314"), //$NON-NLS-1$
				nColumns, 5);
		postCollectButton = FormGuiToolkit.createCheckBox(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.7315"), //$NON-NLS-1$
				nColumns, 5);
		
	}//createMethodControls(Composite, int)

	/**
	 * Creates the controls associated with putting in a description for the class.
	 *  
	 * @param composite the parent composite for the controls to be added to
	 * @param nColumns the amount of columns in the composite
	 */
	private void createDescriptionControl(Composite composite, int nColumns) {
		//add in a label for the text entry field
		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7319"), //$NON-NLS-1$
									1, SWT.DEFAULT, 0);
		descriptionText = FormGuiToolkit.createText(composite, "", //$NON-NLS-1$
									nColumns-1, SWT.DEFAULT, 0,  200);
		
	}//createDescriptionControl(Composite, int)
	
	/**
	 * When the page becomes visible, set the focus and mark the page as not complete.
	 * @param visible whether the page is becoming visible
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible) {
			this.setFocus();
			// The page is marked incomplete each time it is shown.
			this.setCurrentPageComplete(false);			
		}
	}//setVisible
	
	/**
	 * Tells whether the wizard may flip to the next page.
	 */
	public boolean canFlipToNextPage() {
		return canFlipToNextPage;
	}//canFlipToNextPage	
	
	/**
	 * Creates the Addon Class contents
	 * @see NewTypeWizardPage#createType(IProgressMonitor)
	 * @throws CoreException
	 */
	public void createType(IProgressMonitor monitor) throws CoreException,
			InterruptedException {
		// A null monitor is replaced so the progress calls below always have a target.
		Object progressMonitor = monitor;
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}

		((IProgressMonitor) progressMonitor).beginTask(
				WebConfigPlugin.getResourceString("mstrWeb.7317"), 2); //$NON-NLS-1$
		try {
			IPackageFragmentRoot root = getPackageFragmentRoot();
			IPackageFragment pack = getPackageFragment();
			if (pack == null) {
				// No package selected means the default package, named "".
				pack = root.getPackageFragment(""); //$NON-NLS-1$
			}

			if (!pack.exists()) {
				String packName = pack.getElementName();
				// A missing package is created before the compilation unit is written into it.
				pack = root.createPackageFragment(packName, true, null);
			}
			((IProgressMonitor) progressMonitor).worked(1);
			String className = getTypeNameWithoutParameters();
			// force=true replaces an existing file of the same name.
			pack.createCompilationUnit(className + ".java", //$NON-NLS-1$
					getAddonClassContents(), true, new SubProgressMonitor(
							(IProgressMonitor) progressMonitor, 1));
		} finally {
			((IProgressMonitor) progressMonitor).done();
		}
	}//createType

	private String getAddonClassContents() {
		String _contents = ""; //$NON-NLS-1$
		//copyright message
		_contents = _contents.concat(WebConfigUtils.getCopyRightMessage());
		_contents = _contents.concat("\n\n"); //$NON-NLS-1$
		//package name
		_contents = _contents.concat(getPackageString());
		_contents = _contents.concat("\n\n"); //$NON-NLS-1$
		//imports
		_contents = _contents.concat(getImportDeclarationsString());
		_contents = _contents.concat("\n\n\n"); //$NON-NLS-1$
		//class definition
		_contents = _contents.concat(getClassWithMethodsString());
		
		return _contents;
	}//getAddonClassContents()

	private String getClassWithMethodsString() {
		String _classString = ""; //$NON-NLS-1$
		_classString = _classString.concat("public class "); //$NON-NLS-1$
		_classString = _classString.concat(getTypeNameWithoutParameters());
		// Extends AbstractAppAddOn, which is imported in getImportDeclarationsString.
		_classString = _classString.concat(" extends AbstractAppAddOn { \n "); //$NON-NLS-1$
		
	
		//add in the getDescription() method
		_classString = _classString.concat(getAddonDescMethod());
		
		//add in the methods flagged.
		if (preCollectButton.getSelection()) {
			// Each checked method becomes a stub that only returns. Its PageComponent parameter
			// relies on the PageComponent import.
			_classString = _classString.concat(getPrePostMethod(PRECOLLECT_METHOD));
		}
		if (postCollectButton.getSelection()) {
			_classString = _classString.concat(getPrePostMethod(POSTCOLLECT_METHOD));
		}

		_classString = _classString.concat("\n"); //$NON-NLS-1$
		_classString = _classString.concat("}"); //$NON-NLS-1$
		return _classString;
	}//getclassWithMethodsString()

	private String getPrePostMethod(String methodName) {
		String _contents = ""; //$NON-NLS-1$
		_contents = _contents.concat("\n"); //$NON-NLS-1$
		_contents = _contents.concat(getSpacesString(1));
		_contents = _contents.concat("public void " + methodName + " {\n");		 //$NON-NLS-1$ //$NON-NLS-2$
		_contents = _contents.concat(getSpacesString(2));
		_contents = _contents.concat("return;\n"); //$NON-NLS-1$
		_contents = _contents.concat(getSpacesString(1));
		_contents = _contents.concat("}"); //$NON-NLS-1$
		_contents = _contents.concat("\n"); //$NON-NLS-1$
		return _contents;
	}//getPrePostMethod
	
	private String getAddonDescMethod() {
		String _contents = ""; //$NON-NLS-1$
		_contents = _contents.concat("\n"); //$NON-NLS-1$
		_contents = _contents.concat(getSpacesString(1));
		_contents = _contents.concat("public String getAddOnDescription() {\n");		 //$NON-NLS-1$
		_contents = _contents.concat(getSpacesString(2));
		//escape the description so it stays a valid string literal in the generated source
		String escapedDescription = this.getDescriptionText().replace("\\", "\\\\").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// For example, the description `say "hi"` is emitted as return "say \"hi\"";.
		_contents = _contents.concat( "return \"" + escapedDescription + "\";\n"); //$NON-NLS-1$ //$NON-NLS-2$
		_contents = _contents.concat(getSpacesString(1));
		_contents = _contents.concat("}"); //$NON-NLS-1$
		_contents = _contents.concat("\n"); //$NON-NLS-1$
		return _contents;
	}//getAddonDescMethod	

	private String getPackageString() {
		// Relies on doStatusUpdate having rejected an empty package. Otherwise this yields
		// "package ;".
		return ("package").concat(" ").concat(getPackageText()).concat(";");		 //$NON-NLS-1$ //$NON-NLS-2$
	}//getPackageString()
	
	private String getImportDeclarationsString() {
		String _imports = ""; //$NON-NLS-1$
		_imports = _imports.concat(("import").concat(" ").concat("com.ralrerix.web.app.addons.AbstractAppAddOn").concat(";")); //$NON-NLS-1$ //$NON-NLS-2$
		_imports = _imports.concat("\n"); //$NON-NLS-1$
		_imports = _imports.concat(("import").concat(" ").concat("com.ralrerix.web.app.beans.PageComponent").concat(";")); //$NON-NLS-1$ //$NON-NLS-2$
		return _imports;
	}//getImportDeclarationsString()
	
	private String getSpacesString(int num_tabs) {
		String _spaces = ""; //$NON-NLS-1$
		// One tab is NUM_SPACES spaces, so num_tabs 2 gives 8 spaces.
		for (int i=0; i<(num_tabs*NUM_SPACES); i++) {
			_spaces = _spaces.concat(" "); //$NON-NLS-1$
		}
		return _spaces;
	}//getSpacesString
	
	public String getDescriptionText() {
		return this.descriptionText.getText();
	}//getDescriptionText()
	
	public String getAddOnName() {
		// For example, package "com.x" and type "MyAddOn<T>" give "com.x.MyAddOn".
		return (getPackageText() + "." + getTypeNameWithoutParameters()); //$NON-NLS-1$
	}//getAddOnName
	
	private String getTypeNameWithoutParameters() {
        String typeNameWithParameters= getTypeName();
        // Type parameters are cut off, so "Foo<T>" gives "Foo". A name without '<' is returned
        // unchanged.
        int angleBracketOffset= typeNameWithParameters.indexOf('<');
        if (angleBracketOffset == -1) {
            return typeNameWithParameters;
        } else {
            return typeNameWithParameters.substring(0, angleBracketOffset);
        }
	}//getTypeNameWithoutParameters	
}//class declaration
