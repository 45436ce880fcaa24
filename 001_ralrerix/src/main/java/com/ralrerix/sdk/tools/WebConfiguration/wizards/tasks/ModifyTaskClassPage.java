/*
 * Wizard page for editing an existing task's class name and admin flag, filled in from the given
 * TaskInfo. Its "..." button opens a class chooser limited to the hierarchy of a fixed base task
 * class and copies the chosen fully qualified name into the text field. getTaskClass and
 * isAdminTask read the widgets directly, so they are only valid once createControl has run.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.tasks.config.TaskInfo;

import java.net.URL;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ModifyTaskClassPage extends NewWizardTemplatePage {
	private Text taskClassText;
	private Button adminTaskBtn;
	private TaskInfo _taskInfo;
	private IWebBrowser browser;
	/**
	 * Base class whose hierarchy limits the class chooser; if it cannot be resolved in the
	 * workspace, the button does nothing.
	 */
	private String taskSuperClass = "com.ralrerix.web.tasks.Task";
	 

	/**
	 * Constructor for ModifyTaskClassPage.
	 * @param taskInfo
	 */
	public ModifyTaskClassPage(TaskInfo taskInfo) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6588"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6589"));
 		
		_taskInfo = taskInfo;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
	    ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
	    Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);

		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6590"),  1, 1, 7);
		taskClassText = FormGuiToolkit.createText(container, "", 1, 1//Span
				, 7
				, 200); //width
		taskClassText.setText(_taskInfo.getTaskClass());
		Button addClass = FormGuiToolkit.createButton(container, "...", 1, 1//Span
				, 5
				, 22); //width
		addClass.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				SelectionDialog dialog = null;

				Shell parentShell = WebConfigPlugin.getShell();
                IType type =  WebConfigUtils.getIType(taskSuperClass);
                if (type == null)
                    return;
                
				// If the chooser cannot be created, the error is printed and the click is ignored.
				try {
					// 2: list classes only
					dialog = JavaUI.createTypeDialog(parentShell,
							new ProgressMonitorDialog(parentShell),
							SearchEngine.createHierarchyScope(type),
							IJavaElementSearchConstants.CONSIDER_CLASSES, true);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6591"));
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
				int result = dialog.open();
				// Cancel leaves the text field unchanged, as does an empty result below.
				if (result != IDialogConstants.OK_ID) {
					return;
				}

				Object[] types = dialog.getResult();
				if (types == null || types.length <= 0)
				{
					return;
				}
				
				// The dialog allows multiple selection, but only the first chosen type is used.
				type = (IType) types[0];
				
				try {
					taskClassText.setText(type.getFullyQualifiedName());
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		});
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7614")+":",  1, 1, 7);
		adminTaskBtn = FormGuiToolkit.createCheckBox(container, "", 2//Span
				, 7
				);
		adminTaskBtn.setSelection(_taskInfo.isAdminTask());
		
	    scrollComposite.setContent(container);
	    scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	
	/*
	* @see DialogPage#setVisible
	*/
	 public void setVisible(boolean visible) {
		 // Delegates to the base page's two-argument variant, passing true.
		 super.setVisible(visible, true);
	 }
	
	public void performHelp() {
		try {
			if (browser == null) {
				browser = PlatformUI
						.getWorkbench().getBrowserSupport().createBrowser(
								"myBrowser");
			}
			browser.openURL(new URL(
					WebConfigPlugin
							.getHelpURL("WCEHelp.58")));
		} catch (Exception e) {
			// Any failure to open help, including a bad URL, is only printed.
			e.printStackTrace();
		}

	}
	
	public String getTaskClass() {
		// Trimmed, so the wizard's change check ignores surrounding spaces.
		return taskClassText.getText().trim();
	}
	
	public boolean isAdminTask()
	{
		return adminTaskBtn.getSelection();
	}
}
