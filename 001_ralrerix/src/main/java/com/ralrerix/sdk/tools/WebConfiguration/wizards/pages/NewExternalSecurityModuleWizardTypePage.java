/*
 * First page of the external security module wizard: a JDT new-type page with the superclass
 * preset, whose superclass and interface pickers only offer types in the hierarchy of the base
 * interface. Every field change runs doStatusUpdate, which sets the error message and the
 * canFlipToNextPage flag that the Next button reads. getHierarchyNames feeds the method page. When
 * the type is created, createTypeMembers pulls the checked methods back from that page and writes
 * a stub body for each, with imports for its parameter and return types.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewExternalSecurityModuleWizard;
import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class NewExternalSecurityModuleWizardTypePage extends
		NewTypeWizardPage {

	/**
	 * Default superclass, set in the constructor.
	 */
	private final String baseClass = "com.ralrerix.web.app.AbstractExternalSecurity";

	/**
	 * Root of the type hierarchy that both selection dialogs search.
	 */
	private final String baseInterface = "com.ralrerix.web.app.ExternalSecurity";
	
	/**
	 * Set only by updateCurrentStatus; it becomes true once no error message remains.
	 */
	private boolean canFlipToNextPage = false;

	/**
	 * Constructor method
	 */
	public NewExternalSecurityModuleWizardTypePage() {
		super(true, "ESMPageOne");

		setTitle("New External Security Wizard");
		setDescription("This wizard guides you to create a new External Security Module");

		// Passing true leaves the preset superclass editable.
		setSuperClass(baseClass, true);
		
		// The page starts incomplete; setVisible and doStatusUpdate manage completion from here.
		setPageComplete(false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl()
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		int nColumns = 4;

		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,
				true, true);
		Composite composite = FormGuiToolkit.createComposite(scrollComposite,
				nColumns, 9, SWT.DEFAULT);

		createContainerControls(composite, nColumns);
		createPackageControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);

		createSeparator(composite, nColumns);
		createSuperClassControls(composite, nColumns);
		createSuperInterfacesControls(composite, nColumns);

		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	/**
	 * Returns the first selected class, or null when the base interface is not found, the dialog
	 * cannot be created, or the user cancels or picks nothing.
	 */
	protected IType chooseSuperClass() {
		SelectionDialog dialog = null;
		Shell parentShell = WebConfigPlugin.getShell();

		IType type = WebConfigUtils.getIType(baseInterface);
		if (type == null)
			return null;

		try {
			// The search scope is the hierarchy of the base interface, limited to classes, with
			// single selection.
			dialog = JavaUI.createTypeDialog(parentShell,
					new ProgressMonitorDialog(parentShell), SearchEngine
							.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, false);
		} catch (Exception e) {
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", e
							.getMessage(), e));
			return null;
		}

		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6585"));
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

		int result = dialog.open();
		if (result != Window.OK) {
			return null;
		}

		Object[] types = dialog.getResult();
		if ((types == null) || (types.length <= 0)) {
			return null;
		}

		return (IType) types[0];
	}

	/**
	 * Multi-select counterpart for interfaces. Chosen names are merged into the current list,
	 * written back with setSuperInterfaces, and the status is then recomputed.
	 */
	protected void chooseSuperInterfaces() {
		SelectionDialog dialog = null;
		Shell parentShell = WebConfigPlugin.getShell();

		IType type = WebConfigUtils.getIType(baseInterface);
		if (type == null)
			return;

		try {
			dialog = JavaUI.createTypeDialog(parentShell,
					new ProgressMonitorDialog(parentShell), SearchEngine
							.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
		} catch (Exception e) {
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", e
							.getMessage(), e));
			return;
		}

		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6586"));
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

		int result = dialog.open();
		if (result != Window.OK) {
			return;
		}

		Object[] types = dialog.getResult();
		if ((types == null) || (types.length <= 0)) {
			return;
		}

		List interfacesList = this.getSuperInterfaces();
		for (Object obj : types) {
			String interfaceName = ((IType) obj).getFullyQualifiedName();
			// Skips names already present, so picking the same interface twice adds it only once.
			if (!interfacesList.contains(interfaceName)) {
				interfacesList.add(interfaceName);
			}
		}

		setSuperInterfaces(interfacesList, true);
		this.doStatusUpdate();
	}

	protected void handleFieldChanged(String fieldName) {
		// The superclass handling runs first so its status fields are current before
		// doStatusUpdate reads them.
		super.handleFieldChanged(fieldName);
		this.doStatusUpdate();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty source folder, then neither
	 * superclass nor interface, then empty type name. Only when all three pass are the container,
	 * package and type name statuses folded by updateStatus.
	 */
	private void doStatusUpdate() {
		String sourceText = getPackageFragmentRootText();
		String typeName = getTypeName();

		IStatus[] status = new IStatus[] {
				fContainerStatus, fPackageStatus, fTypeNameStatus };

		if (sourceText.length() == 0) {
			String message = WebConfigPlugin.getResourceString("mstrWeb.6578");
			updateCurrentStatus(message);
			return;
		} else if (StringUtils.isEmpty(getSuperClass()) && getSuperInterfaces().size() == 0) {
			String message = WebConfigPlugin.getResourceString("mstrWeb.6580");
			updateCurrentStatus(message);
			return;
		} else if (StringUtils.isEmpty(typeName)) {
			String message = WebConfigPlugin.getResourceString("mstrWeb.6576");
			updateCurrentStatus(message);
			return;
		}

		this.updateStatus(status);
		// Reads back the message set by updateStatus; null means no error, which enables Next.
		this.updateCurrentStatus(getErrorMessage());
		// Completion stays false while the page is shown; setVisible marks the page complete only
		// when it is hidden.
		this.setPageComplete(false);
	}

	private void updateCurrentStatus(String message) {
		setErrorMessage(message);

		if (message == null)
			this.canFlipToNextPage = true;
		else
			this.canFlipToNextPage = false;
		
		// update the wizard buttons
		try {
			// Failures while refreshing the buttons are ignored, so the message and flag set above
			// still stand.
			getWizard().getContainer().updateButtons();
		} catch(Exception ex) {
			// do nothing
		} 
	}

	public boolean canFlipToNextPage() {
		return this.canFlipToNextPage;
	}

	/**
	 * ArrayList<String>
	 * get hierarchy names include super class and super interfaces
	 */
	public ArrayList<String> getHierarchyNames() {
		ArrayList<String> hierarchyNames = new ArrayList<String>();

		if (StringUtils.isNotEmpty(getSuperClass())) {
			hierarchyNames.add(getSuperClass());
		}

		List interfaceNames = getSuperInterfaces();
		for (int i = 0; i < interfaceNames.size(); i++) {
			hierarchyNames.add((String) interfaceNames.get(i));
		}

		return hierarchyNames;
	}

	@Override
	protected void createTypeMembers(IType newType, ImportsManager imports,
			IProgressMonitor monitor) throws CoreException {
		NewExternalSecurityModuleWizard wizard = (NewExternalSecurityModuleWizard) getWizard();
		List<IMethod> methodsList = wizard.getMethodPage().getInheritMethods();

		for (IMethod method : methodsList) {
			newType.createMethod(getMethodString(method), null, false, monitor);
			addImports(method, imports);
		}
	}

	/**
	 * Each parameter and return type signature is turned into its readable name and handed to the
	 * imports manager. A failure on the return type is printed, and the stub is still generated.
	 */
	private void addImports(IMethod method, ImportsManager imports) {
		for (String paramType : method.getParameterTypes()) {
			imports.addImport(Signature.toString(paramType));
		}

		try {
			imports.addImport(Signature
					.toString(method.getReturnType()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * string
	 * get method implement string
	 */
	private String getMethodString(IMethod method) {
		StringBuffer buf = new StringBuffer();

		try {
			if (Flags.isPublic(method.getFlags())) {
				buf.append("public ");
			} else {
				buf.append("protected ");
			}

			String retType = Signature.getSignatureSimpleName(method
					.getReturnType());
			buf.append(Signature.toString(method.getSignature(), method
					.getElementName(), method.getParameterNames(), false, true));
			buf.append("{\n// TODO Auto-generated method stub\n");
			buf.append(getDataTypeDefaultValue(retType));
			buf.append("}\n");
		} catch (JavaModelException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Completion is the inverse of visibility: incomplete while shown, complete once the page
		// is hidden.
		setPageComplete(!visible);
	}
	
	/**
	 * Return the init value of the data type
	 */
	private String getDataTypeDefaultValue(String type) {
		String value = "";

		if (type.equals("byte") || type.equals("short") || type.equals("int")
				|| type.equals("long") || type.equals("float")
				|| type.equals("double") || type.equals("char")) {

			value = "return 0;";
		} else if (type.equalsIgnoreCase("boolean")) {
			value = "return true;";
		} else if (type.equalsIgnoreCase("void")) {
			value = "";
		} else {
			value = "return null;";
		}

		value += "\n";
		return value;
	}
}
