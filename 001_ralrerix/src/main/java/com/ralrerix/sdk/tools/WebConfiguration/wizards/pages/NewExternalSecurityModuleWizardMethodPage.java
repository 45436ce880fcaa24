/*
 * Lets the user choose which inheritable methods of the new type's chosen superclass and
 * interfaces should be stubbed. setMethods reads the hierarchy names from the wizard's type page.
 * When those names differ from the last set, it walks each supertype hierarchy, keys every public
 * or protected, non-final, non-constructor method by its signature string, and refills the check
 * table. getInheritMethods maps the checked rows back to IMethod objects through that same key, so
 * the table text and the methodList keys must stay identical. The check-all and uncheck-all radio
 * buttons only toggle the table's check marks.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewExternalSecurityModuleWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class NewExternalSecurityModuleWizardMethodPage extends
		NewWizardTemplatePage {
	private Table methodTable;
	/**
	 * Maps a signature string to its method. Only the first method found for a signature is kept,
	 * so a method declared again further up the hierarchy or in an interface appears once.
	 */
	private HashList<String, IMethod> methodList;
	/**
	 * Holds the same signature strings in a sortable list; its sorted order becomes the row order
	 * of the table.
	 */
	private ArrayList<String> absMethodList;
	/**
	 * Hierarchy names used for the last rebuild; isModified compares against this list to decide
	 * whether to skip rebuilding.
	 */
	private ArrayList<String> prevHierarchy;

	/**
	 * Construction method
	 */
	public NewExternalSecurityModuleWizardMethodPage() {
		super("ESMPageTwo");

		setTitle(WebConfigPlugin.getResourceString("mstrWeb.8351"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.8353"));

		methodList = new HashList<String,IMethod>();
		absMethodList = new ArrayList<String>();
		prevHierarchy = new ArrayList<String>();
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl()
	 */
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,
				true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.8352"), 4, 1, 7);

		methodTable = new Table(container, SWT.CHECK | SWT.BORDER | SWT.MULTI);
		GridData gd = new GridData(GridData.FILL, SWT.NONE, true,
				false);
		gd.heightHint = 150;
		methodTable.setLayoutData(gd);
		// The loop stops at the first checked row with the flag true; if no row is checked, the
		// last iteration leaves it false.
		methodTable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				for (TableItem item : methodTable.getItems()) {
					if (item.getChecked()) {
						canFlipToNextPage = true;
						break;
					} else {
						canFlipToNextPage = false;
					}
				}
				getContainer().updateButtons();
			}
		});

		Group group = new Group(container, SWT.SHADOW_NONE);
		group.setText(WebConfigPlugin.getResourceString("mstrWeb.7301"));
		group.setLayout(new GridLayout(2, true));

		Button checkAllBtn = new Button(group, SWT.RADIO);
		checkAllBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7344"));
		checkAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkAllMethods(true);

			}
		});

		Button unCheckAllBtn = new Button(group, SWT.RADIO);
		unCheckAllBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7345"));
		unCheckAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkAllMethods(false);
			}
		});

		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	protected void checkAllMethods(boolean checked) {
		for (TableItem ti : methodTable.getItems()) {
			ti.setChecked(checked);
		}
	}

	public boolean canFlipToNextPage() {
		return true;
	}

	/**
	 * Sets the methods in the table
	 */
	public void setMethods() {
		NewExternalSecurityModuleWizardTypePage page = ((NewExternalSecurityModuleWizard) getWizard())
				.getNewTypePage();
		ArrayList<String> newNames = page.getHierarchyNames();
		// When the names are unchanged the method returns here, leaving the table rows and their
		// check marks as the user left them.
		if (isModified(newNames)) {
			prevHierarchy = newNames;
		} else {
			return;
		}

		// Both collections are rebuilt from scratch so that methods from a removed supertype do
		// not linger.
		methodList.clear();
		absMethodList.clear();

		for (String superClass : prevHierarchy) {
			// Names that cannot be resolved to a type are skipped rather than failing the whole
			// list.
			IType superClassType = WebConfigUtils.getIType(superClass);
			if (superClassType == null) {
				continue;
			}

			// Any failure while reading one hierarchy abandons only that entry; the outer loop
			// continues with the next name.
			try {
				ITypeHierarchy superClassHier = superClassType
						.newSupertypeHierarchy(null);
				IType[] superTypes = superClassHier.getAllTypes();

				for (IType type : superTypes) {
					// Methods declared by Object itself are left out so that equals, hashCode and
					// the like do not crowd the list.
					if (type.getFullyQualifiedName().equals(
							"java.lang.Object")) {
						continue;
					}

					IMethod[] theMothods = type.getMethods();
					for (IMethod method : theMothods) {
						if (canInherit(method)) {
							// The key uses simple type names and the return type but no parameter
							// names. For example, boolean check(String s) becomes "boolean
							// check(String)", so overloads get distinct keys.
							String sign = Signature.toString(
									method.getSignature(),
									method.getElementName(), null, false, true);
							if (!methodList.containsKey(sign)) {
								methodList.add(sign, method);
								absMethodList.add(sign);
							}
						}
					}
				}
			} catch (Exception ex) {
				// do nothing
			}
		}

		// sort the methods list
		Collections.sort(absMethodList,
				new WebConfigUtils.StringComparator(false));

		// fill the table with the methods
		methodTable.removeAll();
		// removeAll has already run, so an empty result leaves the table empty.
		if (absMethodList == null || absMethodList.size() == 0)
			return;

		for (String methodName : absMethodList) {
			TableItem item = new TableItem(methodTable, SWT.NONE);
			item.setText(methodName);
		}
	}

	/**
	 * Rejects constructors, final methods and any method that is neither public nor protected, so
	 * private and package-private methods are never offered.
	 */
	private boolean canInherit(IMethod method) throws JavaModelException {
		boolean canInherit = true;
		int flags = method.getFlags();
		if (method.isConstructor() || Flags.isFinal(flags) || !(Flags.isProtected(flags) || Flags.isPublic(flags))) {
			canInherit = false;
		}
		return canInherit;
	}

	/**
	 * The comparison ignores order. Equal sizes with every new name present in the old list count
	 * as unchanged, so reordering interfaces does not trigger a rebuild, while any size change
	 * does.
	 */
	private boolean isModified(ArrayList<String> newNames) {
		boolean modified = false;

		if (newNames.size() == prevHierarchy.size()) {
			for (int i = 0; i < newNames.size(); i++) {
				if (!prevHierarchy.contains(newNames.get(i))) {
					modified = true;
					break;
				}
			}
		} else {
			modified = true;
		}

		return modified;
	}

	public boolean isPageComplete() {
		return true;
	}

	/**
	 * List<IMethod>
	 * get all the methods that need user to inherit
	 */
	public List<IMethod> getInheritMethods() {
		ArrayList<IMethod> methods = new ArrayList<IMethod>();
		for (TableItem ti : methodTable.getItems()) {
			if (ti.getChecked()) {
				methods.add(methodList.get(ti.getText()));
			}
		}
		return methods;
	}
}
