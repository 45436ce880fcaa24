/*
 * Wizard page that collects a source folder, package and class name plus one event, and generates
 * an event handler class from them. The event is either new, typed as a numeric ID and a name, or
 * existing, picked from the events of the wizard's bean or of another bean chosen with the "..."
 * button. Every edit runs doStatusUpdate, which reports the first problem it finds and sets
 * canFlipToNextPage. createType writes the handler class source, and also an interface of int
 * constants when the event is new or argument rows exist. createXMLEvent registers the event and
 * its arguments in the event handler catalog and saves that catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.beans.EventArgumentInfo;
import com.ralrerix.web.beans.EventHandlerInfo;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.beans.EventInfo;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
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
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.NewWizardMessages;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Wizard page for creating a new event handler class. The user either defines
 * a new event (ID and name) or picks an existing event of a bean, and may add
 * arguments for it.
 */
public class CreateEventHandlerPropertiesPage extends NewTypeWizardPage {

	/**
	 * The event ID and name boxes are used only in new-event mode; existing-event mode reads
	 * beanFQCNText and the existingEventIDs combo instead.
	 */
	private Text eventIDText; // tf for event ID
	private Text eventNameText; // tf for event name
	private Text beanFQCNText; // tf for bean Class name
	private Button newEventRadio;
	private Button existingEventRadio;
	/**
	 * Opens the bean type dialog; it is enabled only while the existing-event radio is selected.
	 */
	private Button addClass;
	private CCombo existingEventIDs;
	private Table argsTable;
	/**
	 * Set by updateCurrentStatus and doStatusUpdate, and returned by canFlipToNextPage(), which
	 * decides whether the wizard's Next button is enabled.
	 */
	public boolean canFlipToNextPage = false;
	/**
	 * Stays null until createType has written the handler class.
	 */
	private IType fCreatedType;
	private static final String PAGE_NAME = "CreateEventHandlerPropertiesPage";//$NON-NLS-1$
	/**
	 * Placeholder put into the ID and name cells of each new argument row; a row whose ID or name
	 * cell still holds it, in any letter case and ignoring surrounding spaces, is skipped when
	 * generating and registering arguments.
	 */
	private static final String DUMMY_TEXT = WebConfigPlugin.getResourceString("mstrWeb.7321"); //$NON-NLS-1$
	/**
	 * Spaces per indent level in generated source, so getTabSpace(3) yields 12 spaces.
	 */
	private static final int NUM_SPACES = 4;

	/**
	 * Maps each generated argument constant name to its argument name with spaces removed;
	 * getArgumentConstants fills it while building the interface text.
	 */
	private HashList<String, String> argumentsMap;
	/**
	 * Holds, with value "1", the constant name of every argument row whose required checkbox was
	 * ticked.
	 */
	private HashList<String, String> requiredArguments;
	/**
	 * Set by typeNameChanged when the superclass reports that the type already exists;
	 * doStatusUpdate turns it into an error.
	 */
	private boolean nameAlreadyExist = false;
	/**
	 * Attached only to the new-event radio; SWT also notifies a radio button when it is
	 * deselected, so switching to the existing-event radio still runs it.
	 */
	private RadioSelectionListener selectionListener;
	/**
	 * Maps event ID strings to event names for the combo; it is rebuilt on each
	 * fillExistingEventsNameCombo call and read by getEventNameText in existing-event mode.
	 */
	private HashList<String, String> eventList;
	/**
	 * The wizard's bean name captured at control creation; when beanFQCNText differs from it in
	 * existing-event mode, another bean has been chosen, which changes the handler type, the event
	 * source and the generated constructor.
	 */
	private String orignalBeanName;
	/**
	 * Set to true in createXMLEvent when another bean was chosen, and read by the wizard through
	 * isBeanModified.
	 */
	private boolean beanModified;

    /**
     * Created on the first help request and reused after that.
     */
    private IWebBrowser browser;


	/**
	 * Constructor for CreateEventHandlerPropertiesPage.
	 */
	public CreateEventHandlerPropertiesPage() {
		// Passing true lets the user edit the inherited container, package and type fields.
		super(true /* canBeModified */, PAGE_NAME);
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7322"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7323"));
		argumentsMap = new HashList<String, String>();
		requiredArguments = new HashList<String, String>();
		selectionListener = new RadioSelectionListener();
	}

	/**
	 * The superclass status message is compared by reference, so this branch runs only when it is
	 * the very same String object as the JDT "type exists" message; the status is then replaced
	 * with this plugin's message and the flag is recorded for doStatusUpdate.
	 */
	protected IStatus typeNameChanged() {
		StatusInfo iStat = (StatusInfo) super.typeNameChanged();
		if (iStat.getMessage() == NewWizardMessages.NewTypeWizardPage_error_TypeNameExists) {
			iStat.setError(WebConfigPlugin.getResourceString("mstrWeb.7209"));
			nameAlreadyExist = true;
		} else {
			nameAlreadyExist = false;
		}
		return iStat;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with its own message:
	 * source folder, package, a dot in the type name, empty type name, duplicate name, then the
	 * event fields of the selected mode.
	 */
	private void doStatusUpdate() {

		String sourceText = getPackageFragmentRootText();
		String packageName = getPackageText();
		String typeName = getTypeName();

		// status of all used components
		IStatus[] status = new IStatus[] {
				fContainerStatus,
				isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
				fTypeNameStatus, fModifierStatus, fSuperClassStatus,
				fSuperInterfacesStatus };
		// check if source folder is empty
		if (sourceText.length() == 0) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6578"));
			return;
		}
		// check if package is empty
		if (packageName.length() == 0) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.6579"));
			return;
		}
		// Type names must be simple, so a name such as "a.Handler" is rejected here.
		int dotLoc = typeName.lastIndexOf('.');
		if (dotLoc != -1) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7324"));
			return;
		}
		if (typeName.length() == 0) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7325"));
			return;
		}
		if (nameAlreadyExist) {
			updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7209"));
			return;
		}
		if (newEventRadio.getSelection()) { // user selected new Event option
			String eventID = getEventIDText();
			if (eventID.length() == 0) {
				updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7326"));
				return;
			}
			// event id must be a number
			try {
				// Parses the raw text, while the empty check above strips spaces, so "1 2" passes
				// as "12" but then fails this parse and shows the numeric error.
				getEventID();
			} catch (NumberFormatException nfe) {
				updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7327"));
				return;
			}
			if (getEventNameText().length() == 0) {
				updateCurrentStatus(WebConfigPlugin.getResourceString("mstrWeb.7328"));
				return;
			}
		} else {
			if (StringUtils.isEmpty(existingEventIDs.getText())) {
				updateCurrentStatus(WebConfigPlugin
						.getResourceString("mstrWeb.7329"));//$NON-NLS-1$
				return;
			}
		}
		// Clearing the message first sets canFlipToNextPage to true; the loop below turns it back
		// to false if any inherited component status is an error.
		updateCurrentStatus(null);
		for (int i = 0; i < status.length; i++) {
			if (status[i].matches(IStatus.ERROR)) {
				canFlipToNextPage = false;
				break;
			}
		}

		// Hands the component statuses to the superclass, which updates the page status from them.
		updateStatus(status);
		// update of OK button on wizard page is handled
		// in updateCurrentStatus method in this class
		setPageComplete(false);
	}

	/**
	 * Opens the help URL in a workbench browser created once under the id "myBrowser"; any failure
	 * is printed and logged instead of being thrown.
	 */
	@Override
	public void performHelp() {

        try {
            if (browser == null) {
                browser = PlatformUI.getWorkbench()
                        .getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$                      
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.2")));//$NON-NLS-1$
        } catch (Exception e) {            
        	e.printStackTrace();
        	Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$
        }

	}

	/**
	 * Updates the status line and the ok button according to the given status.
	 * 
	 * @param status
	 *            status to apply.
	 */
	protected void updateStatus(IStatus status) {
		super.updateStatus(status);
	}

	/**
	 * Updates the error message and the wizard buttons.
	 * 
	 * @param message
	 *            the error message.
	 */
	public void updateCurrentStatus(String message) {
		// Null means valid: it clears the error and allows flipping, while any message blocks the
		// Next button.
		setErrorMessage(message);
		if (message == null)
			canFlipToNextPage = true;
		else
			canFlipToNextPage = false;
		try {
			getWizard().getContainer().updateButtons();
		} catch (Exception ex) {
			; // buttons may not be available yet
		}
	}

	/**
	 * Public wrapper so that code outside the page can set its completion state.
	 */
	public void setCurrentPageComplete(boolean value) {
		setPageComplete(value);
	}

	/**
	 * The superclass recomputes the status of the changed inherited field first, then this page's
	 * own checks run on top of it.
	 */
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		doStatusUpdate();
	}

	@Override
	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		// The page lives inside a scrolled composite, so small dialogs show scroll bars rather
		// than clipping the controls.
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite composite = new Composite(scrollComposite, SWT.NONE);
		composite.setFont(parent.getFont());

		// Every control row spans this 4-column grid; the event rows use 1 column for the label
		// and the remaining 3 for the input.
		int nColumns = 4;

		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		// create all the main components
		createContainerControls(composite, nColumns);
		createPackageControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);
		// Runs before the event controls are created, so it relabels only the inherited container,
		// package and type name controls.
		WebConfigUtils.changeLabelAndButtonNames(composite.getChildren());
		// create event controls
		createEventControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createArgumentControls(composite, nColumns);
		Dialog.applyDialogFont(composite);

		// Must follow createEventControls, because the checks read newEventRadio and the event
		// text boxes.
		doStatusUpdate();

		scrollComposite.setContent(composite);
		// The minimum size is the content's preferred size, below which the scrolled composite
		// scrolls instead of shrinking.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	private void createArgumentControls(Composite composite, int nColumns) {

		// add label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7330"), nColumns, SWT.DEFAULT, SWT.NONE);

		// add label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7331"), nColumns, SWT.DEFAULT, SWT.NONE);

		// create table
		int style = SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION
				| SWT.V_SCROLL;
		// The table has three columns: a checkbox column that marks a required argument, then the
		// argument ID and the argument name.
		argsTable = FormGuiToolkit.createTable(composite, style, true, true,
				nColumns, 1, 10, 350, 80);
		// create columns
		FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin
				.getResourceString("mstrWeb.6521"), 65);
		// argument id
		FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin
				.getResourceString("mstrWeb.6328"), 160);
		// argument name
		FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin
				.getResourceString("mstrWeb.6329"), 140);
		// make cells in argument id and name columns editable
		FormGuiToolkit.makeTableCellsEditable(argsTable, null, 1);
		// Only the ID and name cells are editable; column 0 is used just for its checkbox.
		FormGuiToolkit.makeTableCellsEditable(argsTable, null, 2);

		// create Table Buttons
		Composite buttonsComposite = FormGuiToolkit.createComposite(composite,
				2, 15, 5);

		Button addB = FormGuiToolkit
				.createButton(
						buttonsComposite,
						WebConfigPlugin
								.getResourceString("mstrWeb.531"), 1, 1, 10, 40);
		addB.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// New rows start with placeholder ID and name cells, so they are ignored until the
				// user edits both.
				TableItem item = new TableItem(argsTable, SWT.NONE);
				item.setText(new String[] { "", DUMMY_TEXT, DUMMY_TEXT }); //$NON-NLS-1$
			}
		});

		Button deleteB = FormGuiToolkit.createButton(buttonsComposite,
				WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 40); //$NON-NLS-1$
		deleteB.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Removes the selected row if there is one and then selects the first remaining
				// row, so deleting row 2 of 3 leaves row 0 selected.
				int index = argsTable.getSelectionIndex();
				if (index >= 0)
					argsTable.remove(index);
				if (argsTable.getItemCount() > 0)
					argsTable.setSelection(0);
			}
		});
	}

	private void createEventControls(Composite composite, int nColumns) {

		newEventRadio = FormGuiToolkit
				.createRadioButton(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7332"), nColumns, 1, SWT.NONE); //$NON-NLS-1$
		// by default new event radio is selected
		newEventRadio.setSelection(true);
		newEventRadio.addSelectionListener(selectionListener);

		// add event id label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.4300"), 1, SWT.DEFAULT, 20); //$NON-NLS-1$
		// text box for specifing event id
		eventIDText = FormGuiToolkit.createText(composite, "", nColumns - 1,
				SWT.DEFAULT, SWT.NONE, 247);
		// Both text boxes revalidate the page on every keystroke.
		eventIDText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				doStatusUpdate();
			}
		});

		// add event name label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7333"), 1, SWT.DEFAULT, 20); //$NON-NLS-1$
		// text box for event name
		eventNameText = FormGuiToolkit.createText(composite, "", nColumns - 1,
				SWT.DEFAULT, SWT.NONE, 247);
		eventNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				doStatusUpdate();
			}
		});

		// create existing event radio
		existingEventRadio = FormGuiToolkit
				.createRadioButton(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7334"), nColumns, 1, SWT.NONE); //$NON-NLS-1$

		// create event class label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7335"), 1, SWT.DEFAULT, 20); //$NON-NLS-1$
		// text box
		beanFQCNText = FormGuiToolkit.createText(composite, "", nColumns - 2,
				SWT.DEFAULT, SWT.NONE, 247);
		// initialize with original name
		orignalBeanName = ((CreateEventHandlerWizard) getWizard()).getBeanName();
		beanFQCNText.setText(orignalBeanName);
		// Read-only, so the bean name changes only through the "..." button.
		beanFQCNText.setEditable(false);

		// create "Add Class" button
		addClass = FormGuiToolkit.createButton(composite, "...", nColumns - 3, 1, //$NON-NLS-1$
				SWT.NONE, 22);
		// disabled by default
		addClass.setEnabled(false);
		// Lets the user pick another bean type under the base bean class, checks it, then shows
		// its name, reloads its events into the combo and revalidates.
		addClass.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				SelectionDialog dialog = null;
				try {
					// If the base type cannot be resolved or the dialog cannot be built, the error
					// is logged and nothing changes.
					IType type = WebConfigUtils
							.getIType(PageBeanProperties.BASE_BEAN_CLASS);
					dialog = JavaUI.createTypeDialog(WebConfigPlugin
							.getShell(), new ProgressMonitorDialog(
							WebConfigPlugin.getShell()), SearchEngine
							.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
				} catch (Exception e) {
                    e.printStackTrace();
                	Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$
					return;
				}

				dialog.setTitle(WebConfigPlugin
						.getResourceString("mstrWeb.6390")); //$NON-NLS-1$
				dialog
						.setMessage(WebConfigPlugin
								.getResourceString("mstrWeb.7501")); //$NON-NLS-1$

				int result = dialog.open();
				if (result != Window.OK)
					return;

				Object[] types = dialog.getResult();
				if (types != null && types.length > 0) {
					// Only the first selected type is used.
					IType type = (IType) types[0];
					try {
						// IType.getElementName gives the simple type name, and that name is what
						// is stored as the system bean name.
						String beanName = type.getElementName();

						// check if bean is a valid event handler bean or not
						WebBeanInfo beanInfo = new WebBeanInfo();
						beanInfo.setSysBeanName(beanName);
						try {
							// Serves as a check only: any exception while creating the bean or
							// reading its handler type rejects the bean, while a bean whose
							// handler is null is accepted.
							if (beanInfo.createBeanInstance()
									.getWebEventHandler() != null)
								beanInfo.createBeanInstance()
										.getWebEventHandler().getHandlerType();
						} catch (Exception we) {
							String message = WebConfigPlugin
									.getResourceString("mstrWeb.7336"); //$NON-NLS-1$
							// The message text holds a "##" placeholder that is replaced with the
							// rejected bean's name.
							message = message.replace("##", beanName); //$NON-NLS-1$
							new ErrorDialog(WebConfigPlugin.getShell(), message).open();
							return;
						}

						beanFQCNText.setText(beanName);
						// Now that the bean name differs from orignalBeanName, the combo is
						// refilled from the new bean's handler.
						fillExistingEventsNameCombo();
						doStatusUpdate();
					} catch (Exception x) {
                    	x.printStackTrace();
                    	Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x)); //$NON-NLS-1$
                    }
				}
			}
		});

		// add label
		FormGuiToolkit
				.createLabel(
						composite,
						WebConfigPlugin
								.getResourceString("mstrWeb.7337"), 1, SWT.DEFAULT, 20); //$NON-NLS-1$

		// add combo box
		existingEventIDs = FormGuiToolkit.createCombo(composite, nColumns - 1,
				1, 1, 255, 16);

		// The initial fill uses the wizard's own bean, because the text box still holds
		// orignalBeanName.
		fillExistingEventsNameCombo();

		// keep the combo background the same as the text boxes
		existingEventIDs.setBackground(eventNameText.getBackground());

		// fillExistingEventsNameCombo always enables the combo, so it has to be disabled again
		// here to match new-event mode.
		existingEventIDs.setEnabled(false);
	}


	/**
	 * Each time the page is shown it takes focus and is marked incomplete.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			setFocus();
			setCurrentPageComplete(false);
		}
	}

	/**
	 * Overrides the wizard page default with the flag kept by the validation methods.
	 */
	public boolean canFlipToNextPage() {
		return canFlipToNextPage;
	}

	@Override
    public void createType(IProgressMonitor monitor) throws CoreException,
			InterruptedException {

		// A null monitor is replaced so the progress calls below need no null checks.
		IProgressMonitor progressMonitor = monitor;
		if (progressMonitor == null)
			progressMonitor = new NullProgressMonitor();

		// Five work units in total: 1 for the package, 2 for the constants interface and 2 for the
		// handler class.
		progressMonitor.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7338"), 5); //$NON-NLS-1$
		try {

			IPackageFragmentRoot root = getPackageFragmentRoot();
			IPackageFragment pack = getPackageFragment();
			// With no package selected, the default package of the source folder is used.
			if (pack == null) {
				pack = root.getPackageFragment(""); //$NON-NLS-1$
			}

			// A missing package is created, with force set to true.
			if (!pack.exists()) {
				String packName = pack.getElementName();
				pack = root.createPackageFragment(packName, true, null);

			}
			progressMonitor.worked(1);

			String className = getTypeNameWithoutParameters();

			// need to create java interface in following cases
			if (!existingEventRadio.getSelection()
					|| (existingEventRadio.getSelection() && argsTable
							.getItemCount() > 0)) {
				ICompilationUnit parentEnumEventCU = pack
						.createCompilationUnit(
								getEnumerationInterfaceName() + ".java", //$NON-NLS-1$
								getEventEnumerationInterfaceContents(), true,
								new SubProgressMonitor(progressMonitor, 2));
				parentEnumEventCU.getType(getEnumerationInterfaceName());
			}

			// With force set to true, an existing file of the same name is overwritten.
			ICompilationUnit parentCU = pack.createCompilationUnit(className
					+ ".java", getEventHandlerClassContents(), true, //$NON-NLS-1$
					new SubProgressMonitor(progressMonitor, 2));

			// Kept for getCreatedType once the class source exists.
			this.fCreatedType = parentCU.getType(className);
		} finally {
			progressMonitor.done();
		}
	}

	private String getEventHandlerClassContents() {
		StringBuffer contents = new StringBuffer();
		contents.append(WebConfigUtils.getCopyRightMessage());
		contents.append("\n");//$NON-NLS-1$
		contents.append(getPackageString());
		contents.append("\n\n");//$NON-NLS-1$
		contents.append(getImportDeclarationsString());
		contents.append("\n");//$NON-NLS-1$
		contents.append(getClassWithMethodsString());
		return contents.toString();
	}

	private String getEventEnumerationInterfaceContents() {
		StringBuffer contents = new StringBuffer();
		contents.append(WebConfigUtils.getCopyRightMessage());
		contents.append("\n");//$NON-NLS-1$
		contents.append(getPackageString());
		contents.append("\n\n");//$NON-NLS-1$
		contents.append(getEnumInterfaceString());
		return contents.toString();
	}

	private String getEnumInterfaceString() {
		StringBuffer contents = new StringBuffer();
		contents.append("public interface "); //$NON-NLS-1$
		contents.append(getEnumerationInterfaceName());
		contents.append(" {\n");//$NON-NLS-1$
		contents.append(getEventAndArgumentConstants());
		contents.append("\n}"); //$NON-NLS-1$
		return contents.toString();
	}

	/**
	 * The event ID constant is emitted only for a new event. For example, an event named "Save"
	 * with ID 5 gives "int BEAN_EVENT_SAVE = 5;".
	 */
	private String getEventAndArgumentConstants() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n"); //$NON-NLS-1$
		// no need of generating these if already existing Event is used
		if (!existingEventRadio.getSelection()) {
			// add event ID
			contents.append(getTabSpace(1));
			contents.append("int "); //$NON-NLS-1$
			contents.append(getEnumerationEventName());
			contents.append(" = "); //$NON-NLS-1$
			contents.append(getEventID());
			contents.append(";\n\n"); //$NON-NLS-1$
		}

		// add argument ids
		String arguments = getArgumentConstants();
		// The argument block and its trailing newline are added only when at least one row
		// produced a constant.
		if (StringUtils.isNotEmpty(arguments)) {
			contents.append(arguments);
			contents.append("\n");//$NON-NLS-1$
		}

		return contents.toString();
	}

	/**
	 * Builds one int constant per usable argument row and, as a side effect, records each constant
	 * in argumentsMap and requiredArguments. For example, with event "Save", a checked row with ID
	 * 3 and name "Page Size" gives BEAN_ARGUMENT_SAVE_PAGESIZE_3 = 3 and maps it to "PageSize".
	 */
	private String getArgumentConstants() {

		StringBuffer arguments = new StringBuffer();
		// get arguments from table and construct string
		TableItem item = null;
		String argValue = null;
		int argId = 0;
		String argConstant;

		for (int i = 0; i < argsTable.getItemCount(); i++) {
			item = argsTable.getItem(i);
			// skip row if none is there
			if (item.getText(1).trim()
					.equalsIgnoreCase(DUMMY_TEXT)
					|| item.getText(2).trim().equalsIgnoreCase(
							DUMMY_TEXT)) {
				continue;
			}

			try {
				// The ID is parsed untrimmed, so an ID with surrounding spaces or a non-numeric ID
				// throws, and the row is skipped.
				argId = new Integer(item.getText(1)).intValue();
				argValue = item.getText(2).trim();
				argValue = argValue.replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (NumberFormatException nfe) {
				continue;
			}

			// The header comment is written once, just before the first valid argument.
			if (StringUtils.isEmpty(arguments.toString())) {
				arguments.append(getTabSpace(1));
				arguments
						.append("// --------------------- List of Arguments --------------------- //");//$NON-NLS-1$
			}

			// compose arg constant in following way
			// BEAN_ARGUMENT_<EVENT NAME>_<ARGUMENT NAME>_<ARGUMENT ID>
			argConstant = getEnumerationArgumentName() + "_"//$NON-NLS-1$
					+ argValue.toUpperCase() + "_" + argId;//$NON-NLS-1$
			// add this argument const

			arguments.append("\n"); //$NON-NLS-1$
			arguments.append(getTabSpace(1));
			arguments.append("int "); //$NON-NLS-1$
			arguments.append(argConstant);
			arguments.append(" = ");//$NON-NLS-1$
			arguments.append(argId);
			arguments.append(";");//$NON-NLS-1$

			argumentsMap.put(argConstant, argValue);

			// put in required arguments map if user selected required
			// checkbox
			if (item.getChecked()) {
				requiredArguments.put(argConstant, "1");//$NON-NLS-1$
			}
		}
		return arguments.toString();
	}

	private String getClassWithMethodsString() {
		StringBuffer contents = new StringBuffer();
		contents.append("public class "); //$NON-NLS-1$
		contents.append(getTypeNameWithoutParameters());
		// The superclass depends on the wizard's handler type: GenericEventHandler when it equals
		// 1024, AggregatedEventHandler otherwise. getImportDeclarationsString and
		// getProcessRequestMethod use the same test.
		if (((CreateEventHandlerWizard) getWizard()).getBeanHandlerType() == 1024) {
			contents.append(" extends GenericEventHandler { \n "); //$NON-NLS-1$
		} else {
			contents.append(" extends AggregatedEventHandler { \n "); //$NON-NLS-1$
		}
		contents.append(getDefaultConstructor());
		contents.append(getProcessRequestMethod());
		contents.append("\n}"); //$NON-NLS-1$
		return contents.toString();
	}

	private String getWebEventMethod() {
		StringBuffer contents = new StringBuffer();

		contents.append("\n"); //$NON-NLS-1$
		contents.append(getTabSpace(1));
		contents
				.append("public WebEvent getWebEvent(int eventID) {\n\n"); //$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("WebEvent event = null;\n\n"); //$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("if( eventID == "); //$NON-NLS-1$
		contents.append(getEnumerationInterfaceName());
		contents.append(".");//$NON-NLS-1$
		contents.append(getEnumerationEventName());
		contents.append(" ) {\n"); //$NON-NLS-1$
		contents.append(getTabSpace(3));
		contents.append("event = new GenericWebEvent("); //$NON-NLS-1$
		contents.append(getEnumerationInterfaceName());
		contents.append(".");//$NON-NLS-1$
		contents.append(getEnumerationEventName());
		contents.append(", \""); //$NON-NLS-1$
		contents.append(getEventNameText());
		contents.append("\");\n");//$NON-NLS-1$
		contents.append(getTabSpace(3));
		contents.append("event.setSource(this.getWebComponent());\n");//$NON-NLS-1$

		if (argumentsMap.size() > 0) {
			contents.append("\n"); //$NON-NLS-1$
			contents.append(getTabSpace(3));
			contents
					.append("// --------------------- Add arguments to event --------------------- //\n"); //$NON-NLS-1$
		}

		// add arguments and values now

		String key = null;
		String value = null;
		String argKey = null;
		Iterator<String> iter = argumentsMap.keys().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			value = argumentsMap.get(key);
			argKey = getEnumerationInterfaceName() + "." + key;//$NON-NLS-1$
			contents.append(getTabSpace(3));
			contents.append("event.putArgument( ");//$NON-NLS-1$
			contents.append(argKey);
			contents.append(", \"");//$NON-NLS-1$
			contents.append(value);
			if (requiredArguments.containsKey(key))// add required flag also
			{
				contents.append("\", 1);\n");//$NON-NLS-1$
			} else
				contents.append("\");\n");//$NON-NLS-1$
		}

		contents.append(getTabSpace(2));
		contents.append("} else {\n");//$NON-NLS-1$
		contents.append(getTabSpace(3));
		contents.append("event = super.getWebEvent(eventID);\n");//$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("}\n\n");//$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("return event;\n");//$NON-NLS-1$
		contents.append(getTabSpace(1));
		contents.append("}\n\n");//$NON-NLS-1$
		return contents.toString();
	}

	/**
	 * Generates processRequest with two fallbacks to the superclass, used when no event is found
	 * and in the switch default, plus one case for the chosen event. In existing-event mode the
	 * case label is the raw ID, such as "case 12 :"; otherwise it names the interface constant,
	 * which createType always writes for a new event.
	 */
	private String getProcessRequestMethod() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n"); //$NON-NLS-1$
		contents.append(getTabSpace(1));
		contents
				.append("public boolean processRequest(RequestKeys keys) throws WebException {\n\n"); //$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("WebEvent event = getWebEvent(keys);\n");//$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("if(event == null) {\n");//$NON-NLS-1$
		contents.append(getTabSpace(3));
		if (((CreateEventHandlerWizard) getWizard()).getBeanHandlerType() == 1024)
			contents.append("return super.processRequest(keys);\n");//$NON-NLS-1$
		else
			contents.append("return super.handleDefaultRequest(keys);\n");//$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("}\n\n");//$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("switch(event.getID()) {\n");//$NON-NLS-1$

		contents.append(getTabSpace(3));
		contents.append("case ");//$NON-NLS-1$
		if (existingEventRadio.getSelection()) {
			contents.append(getEventIDText());
		} else {
			contents.append(getEnumerationInterfaceName());
			contents.append(".");//$NON-NLS-1$
			contents.append(getEnumerationEventName());
		}
		contents.append(" :\n");//$NON-NLS-1$
		contents.append(getTabSpace(4));
		contents.append("//TODO implement your logic here\n");//$NON-NLS-1$
		contents.append(getTabSpace(4));
		contents.append("return true;\n");//$NON-NLS-1$

		contents.append(getTabSpace(3));
		contents.append("default :\n");//$NON-NLS-1$
		contents.append(getTabSpace(4));
		if (((CreateEventHandlerWizard) getWizard()).getBeanHandlerType() == 1024)
			contents.append("return super.processRequest(keys);\n");//$NON-NLS-1$
		else
			contents.append("return super.handleDefaultRequest(keys);\n");//$NON-NLS-1$

		contents.append(getTabSpace(2));
		contents.append("}\n\n");//$NON-NLS-1$

		contents.append(getTabSpace(1));
		contents.append("}\n");//$NON-NLS-1$

		return contents.toString();
	}

	/**
	 * Generates a no-argument constructor. When another bean's existing event is used, the
	 * constructor also sets that bean's handler type, so the class matches the event's source.
	 */
	private String getDefaultConstructor() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n"); //$NON-NLS-1$
		contents.append(getTabSpace(1));
		contents.append("public "); //$NON-NLS-1$
		contents.append(getTypeNameWithoutParameters());
		contents.append("() {\n"); //$NON-NLS-1$
		contents.append(getTabSpace(2));
		contents.append("super();\n"); //$NON-NLS-1$
		// when another bean was selected, add the line
		// this.setHandlerType(<handler type of that bean>);
		if (existingEventRadio.getSelection()
				&& !orignalBeanName.equals(beanFQCNText.getText())) {
			contents.append(getTabSpace(2));
			contents.append("this.setHandlerType(");//$NON-NLS-1$
			contents.append(this.getBeanHandlerType());
			contents.append(");\n");//$NON-NLS-1$
		}
		contents.append(getTabSpace(1));
		contents.append("}\n"); //$NON-NLS-1$
		return contents.toString();
	}

	private String getPackageString() {
		StringBuffer contents = new StringBuffer();
		contents.append("package "); //$NON-NLS-1$
		contents.append(getPackageText());
		contents.append(";"); //$NON-NLS-1$

		return contents.toString();
	}

	/**
	 * The first import matches the superclass chosen in getClassWithMethodsString.
	 */
	private String getImportDeclarationsString() {
		StringBuffer contents = new StringBuffer();
		if (((CreateEventHandlerWizard) getWizard()).getBeanHandlerType() == 1024)
			contents
					.append("import com.ralrerix.web.beans.GenericEventHandler;\n"); //$NON-NLS-1$
		else
			contents
					.append("import com.ralrerix.web.beans.AggregatedEventHandler;\n"); //$NON-NLS-1$

		contents
				.append("import com.ralrerix.web.beans.RequestKeys;\n"); //$NON-NLS-1$
		contents
				.append("import com.ralrerix.web.beans.WebEvent;\n"); //$NON-NLS-1$
		contents
				.append("import com.ralrerix.web.beans.WebException;\n"); //$NON-NLS-1$
		return contents.toString();
	}

	/**
	 * Returns num_tabs × NUM_SPACES spaces; zero or negative gives an empty string.
	 */
	private String getTabSpace(int num_tabs) {
		StringBuffer spaces = new StringBuffer();
		for (int i = 0; i < (num_tabs * NUM_SPACES); i++) {
			spaces.append(" ");//$NON-NLS-1$
		}
		return spaces.toString();
	}

	/******************************** Getters *************************************/

	public String getEventIDText() {
		// if user selected existing event and takes from combo box
		if (existingEventRadio.getSelection()) {
			// In existing-event mode the ID comes straight from the combo text, without removing
			// spaces.
			return existingEventIDs.getText();
		}

		return eventIDText.getText().replaceAll(" ", "");//$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Throws NumberFormatException for non-numeric text, which doStatusUpdate relies on to report
	 * a bad event ID.
	 */
	public int getEventID() {
		// if user selected existing event and takes from combo box
		if (existingEventRadio.getSelection()) {
			return Integer.parseInt(existingEventIDs.getText());
		}
		return new Integer(eventIDText.getText()).intValue();
	}

	public String getEventNameText() {
		// if user selected existing event and takes from combo box
		if (existingEventRadio.getSelection()) {
			// Looks up the name recorded for the selected ID; fillExistingEventsNameCombo stores
			// the ID itself as the name when an event has none.
			return eventList.get(existingEventIDs.getText());
		}
		return eventNameText.getText().replaceAll(" ", "");//$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Package name and type name joined by a dot, with any generic parameters removed.
	 */
	public String getEventClassName() {
		return getPackageText() + "." //$NON-NLS-1$
				+ getTypeNameWithoutParameters();
	}

	private String getTypeNameWithoutParameters() {
		// Drops everything from the first '<', so "Handler<T>" becomes "Handler".
		final String typeNameWithParameters = getTypeName();
		int angleBracketOffset = typeNameWithParameters.indexOf('<');
		if (angleBracketOffset == -1)
			return typeNameWithParameters;

		return typeNameWithParameters.substring(0, angleBracketOffset);
	}

	/**
	 * Writes the chosen event and its argument rows into the handler catalog entry for
	 * getBeanHandlerType(), and saves the catalog only if something was added.
	 */
	protected void createXMLEvent() {
		// first set the flag for bean modification, 
		//according to event handler type of bean
		if (existingEventRadio.getSelection()
				&& !orignalBeanName.equals(beanFQCNText.getText())) {
			beanModified = true;
		}
		
		// first get event handler catalog
		EventHandlersCatalog catalog = null;
		TableItem item = null;
		EventArgumentInfo argInfo = null;
		catalog = WebConfigCatalog.getCatalog().getEventHandlerFactory();

		// A negative handler type skips registration entirely.
		if (getBeanHandlerType() >= 0) {
			boolean needsSaving = false;
			// get event handler instance
			EventHandlerInfo ehInfo = catalog
					.getEventHandler(getBeanHandlerType());
			// An event already in the catalog is reused unchanged; only a newly created event gets
			// the name, and only when the name is not empty.
			EventInfo event = ehInfo.getEvent(getEventID());
			if (event == null) {
				event = ehInfo.newEvent(this.getEventID());
				// set event name only when one is available
				if (!StringUtils.isEmpty(getEventNameText())) {
					event.setName(getEventNameText());
				}
				needsSaving = true;
			}

			// Rows are filtered by the same placeholder and numeric-ID rules as
			// getArgumentConstants, so the catalog and the generated constants cover the same
			// rows.
			for (int i = 0; i < argsTable.getItemCount(); i++) {
				item = argsTable.getItem(i);
				// skip row if none is there
				if (item.getText(1).trim().equalsIgnoreCase(
						DUMMY_TEXT)
						|| item.getText(2).trim().equalsIgnoreCase(
								DUMMY_TEXT)) {
					continue;
				}

				try {
					int argId = new Integer(item.getText(1)).intValue();
					argInfo = event.newArgument(argId);
				} catch (NumberFormatException nfe) {
					continue;
				}
				// The name is stored as typed, without the trimming and space removal used for the
				// constant name.
				argInfo.setName(item.getText(2));

				if (item.getChecked()) {
					// A ticked checkbox puts the argument into required group 1.
					argInfo.setRequiredGroup(1);
				}
				// Any registered argument forces a save, even when the event itself already
				// existed.
				needsSaving = true;
			}

			if (needsSaving) {
				WebConfigCatalog.getCatalog().saveEventHandler();
			}
		}
	}

	/**
	 * This method checks if another bean is selected in the existing events
	 * case or not, and returns the appropriate handler type.
	 * 
	 * @return the event handler type
	 */
	private int getBeanHandlerType() {
		// if any other bean is being sellected
		if (existingEventRadio.getSelection()
				&& !orignalBeanName.equals(beanFQCNText.getText())) {
			// Another bean was chosen, so its handler type is read from a fresh instance of it.
			String beanName = beanFQCNText.getText();
			WebBeanInfo beanInfo = new WebBeanInfo();
			beanInfo.setSysBeanName(beanName);
			try {
				if (beanInfo.createBeanInstance().getWebEventHandler() != null)
					return beanInfo.createBeanInstance().getWebEventHandler()
							.getHandlerType();
			} catch (Exception we) {
                we.printStackTrace();
            	Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", we.getMessage(), we)); //$NON-NLS-1$

            }

		}
		// Used in new-event mode, when the bean was not changed, or when the other bean's handler
		// could not be read.
		return ((CreateEventHandlerWizard) getWizard()).getBeanHandlerType();
	}

	private String getEnumerationInterfaceName() {
		// name will be in the following format Enum<CLASS NAME>Events
		// eg: EnumNewButtonEvents

		return "Enum" + getTypeNameWithoutParameters() + "Events"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * For an existing event this returns the raw ID text, which getProcessRequestMethod uses as
	 * the case label.
	 */
	private String getEnumerationEventName() {
		// the event ID for an existing event, otherwise BEAN_EVENT_<EVENT NAME>
		if (existingEventRadio.getSelection())
			return getEventIDText();
		return "BEAN_EVENT_" + getEventNameText().toUpperCase(); //$NON-NLS-1$
	}

	private String getEnumerationArgumentName() {
		// name will be in the following format BEAN_ARGUMENT_<EVENT NAME>
		return "BEAN_ARGUMENT_" + getEventNameText().toUpperCase(); //$NON-NLS-1$
	}

	/**
	 * Returns null exactly when createType wrote no interface, that is, for an existing event with
	 * no argument rows, and also when no package is selected.
	 */
	public IResource getEnumerationResource() {
		IPackageFragment pack = getPackageFragment();
		// don't return resource for openning in case of 
		//only XML type event
		if (existingEventRadio.getSelection()
				&& argsTable.getItemCount() == 0)
			return null;

		if (pack != null) {
			return pack.getCompilationUnit(
					getEnumerationInterfaceName() + ".java").getResource(); //$NON-NLS-1$
		}
		return null;
	}

	public IType getCreatedType() {
		return fCreatedType;
	}

	public boolean isBeanModified() {
		return beanModified;
	}
	
	/**
	 * Same choice as getBeanHandlerType, but returns the handler object; it falls back to the
	 * wizard's handler when instantiation fails or yields no handler.
	 */
	private WebEventHandler getWebEventHandler() {
		// if any other bean is being sellected
		if (existingEventRadio.getSelection()
				&& !orignalBeanName.equals(beanFQCNText.getText())) {

			WebBeanInfo beanInfo;
			try {
				beanInfo = new WebBeanInfo();
				beanInfo.setSysBeanName(beanFQCNText.getText());
				if (beanInfo.createBeanInstance().getWebEventHandler() != null)
					return beanInfo.createBeanInstance().getWebEventHandler();
			} catch (Exception e) {
				e.printStackTrace();
				Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$

			}
		}

		return ((CreateEventHandlerWizard) getWizard()).getWebEventHandler();
	}

	/**
	 * Rebuilds eventList and the combo from the current handler's events. IDs are sorted as
	 * integers, so 10, 2, 7 are listed as 2, 7, 10 rather than in text order.
	 */
	private void fillExistingEventsNameCombo() {
		eventList = new HashList<String, String>();
		// clear the existing items in the combo box
		existingEventIDs.removeAll();
		// create event handler instance
		WebEventHandler eventHandler = getWebEventHandler();
		String eventIDStr;
		String eventName;
		WebEvent event;
		Enumeration enumeration;
		List<Integer> sortedIds = new ArrayList<Integer>();
		if (eventHandler != null) {
			enumeration = eventHandler.getWebEvents();

			// fill event ID combo box
			while (enumeration.hasMoreElements()) {
				event = (WebEvent) enumeration.nextElement();
				eventIDStr = Integer.toString(event.getID());
				// An event without a name is stored under its ID string, so getEventNameText never
				// gets a null name for a listed event.
				eventName = event.getName() != null ? event.getName()
						: eventIDStr;
				eventList.add(eventIDStr, eventName);
				sortedIds.add(event.getID());
			}

			Collections.sort(sortedIds);

			for (int i = 0; i < sortedIds.size(); i++) {
				existingEventIDs.add(sortedIds.get(i).toString());
			}
		}

		// The first ID is preselected when there is one, which lets the existing-event check in
		// doStatusUpdate pass without user input.
		if (existingEventIDs.getItemCount() > 0)
			existingEventIDs.select(0);

		existingEventIDs.setEnabled(true);

		// keep the combo background the same as the text boxes
		existingEventIDs.setBackground(eventNameText.getBackground());
	}

	/************************** Listeners *****************************************/

	private class RadioSelectionListener extends SelectionAdapter {
		/**
		 * Enables only the inputs of the selected mode, then revalidates, because the two modes
		 * check different fields.
		 */
		public void widgetSelected(SelectionEvent arg0) {
			// if existing event option is selected
			if (existingEventRadio.getSelection()) {
				eventIDText.setEnabled(false);
				eventNameText.setEnabled(false);
				existingEventIDs.setEnabled(true);
				addClass.setEnabled(true);
			} else {
				existingEventIDs.setEnabled(false);
				addClass.setEnabled(false);
				eventIDText.setEnabled(true);
				eventNameText.setEnabled(true);
			}
			doStatusUpdate();
		}
	}
}
