/*
 * Shows seven check boxes, one per page status, and reports the choices to the sections page.
 * getSelectedStatusList fills that page's combo, and getStatusList seeds each of its section
 * buttons. The labels use the same resource keys that the sections page maps to status numbers,
 * but a box's index is not its status; box 1, for example, is status 5.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewPageInfoShortcutsPage extends NewWizardTemplatePage {

	/**
	 * Sets how many boxes are created and must match the seven labels assigned below.
	 */
	public static int STATUS_COUNT = 7;
	private Button[] buttons = new Button[STATUS_COUNT];

	public NewPageInfoShortcutsPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7174"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7175"));
	}
	
	public void createControl(Composite parent) {
		Composite container = FormGuiToolkit.createComposite(parent, 1, 9, SWT.DEFAULT);		

		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7176"));

		// Each check box gets its own GridData copying this indent, so this indent applies to all
		// of them.
		gd.horizontalIndent = 20;
		
		for (int i = 0; i < STATUS_COUNT; i++) {
			buttons[i] = new Button(container, SWT.CHECK);
			GridData buttonGd = new GridData(GridData.FILL_HORIZONTAL);
			buttonGd.horizontalIndent = gd.horizontalIndent;
			buttons[i].setLayoutData(buttonGd);
			buttons[i].addSelectionListener(new ButtonSelectionListener());
		}
		buttons[0].setText(WebConfigPlugin.getResourceString("mstrWeb.959"));
		buttons[1].setText(WebConfigPlugin.getResourceString("mstrWeb.4272"));
		buttons[2].setText(WebConfigPlugin.getResourceString("mstrWeb.96"));
		buttons[3].setText(WebConfigPlugin.getResourceString("mstrWeb.4275"));
		buttons[4].setText(WebConfigPlugin.getResourceString("mstrWeb.4273"));
		buttons[5].setText(WebConfigPlugin.getResourceString("mstrWeb.4284"));
		buttons[6].setText(WebConfigPlugin.getResourceString("mstrWeb.4311"));
		
		initialize();
		dialogChanged();
		setControl(container);
	}

	public void initialize() {
		super.initialize();
		// The first box is checked at start, so at least one status is selected initially.
		buttons[0].setSelection(true);
	}

	/**
	 * This method is called every time when criteria has been changed
	 */
	private void dialogChanged() {
		try {
			// With no box checked, a prompt is shown; with one or more checked, the message is
			// cleared.
			if (getSelectedStatusList().size() > 0)  {
				updateStatus(null, IMessageProvider.INFORMATION);
			} else {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7177"), IMessageProvider.INFORMATION);				
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checked labels are returned in box order, not in status order.
	 */
	public ArrayList<String> getSelectedStatusList() {
		ArrayList<String>list = new ArrayList<String>();
		for (int i = 0; i < STATUS_COUNT; i++) {
			if (buttons[i].getSelection()) {
				list.add(buttons[i].getText());
			}
		}
		return list;
	}
	
	public HashList<String, String> getStatusList() {
		// A new list is built on every call, with each label mapped to an empty file name.
		HashList<String, String>list = new HashList<String, String>();
		for (int i = 0; i < STATUS_COUNT; i++) {
			list.add(buttons[i].getText(), "");
		}
		return list;
	}
	
	class ButtonSelectionListener extends SelectionAdapter {
		/**
		 * Every toggle re-runs dialogChanged, so the prompt tracks the current selection.
		 */
		public void widgetSelected(SelectionEvent e) {
			dialogChanged();
		}
		public void widgetDefaultSelected(SelectionEvent e) {
			dialogChanged();
		}
	}
}
