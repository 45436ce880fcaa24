/*
 * Handles the four visualization scope check buttons. A selection marks the editor dirty, unless a
 * scope is set and the user has cleared all four buttons. In that case an error dialog is shown
 * and the buttons named by the scope bit mask are checked again. setButtonsForListener must be
 * called before the first selection event, because widgetSelected reads all four buttons. setScope
 * supplies the mask that is restored.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.visualization;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class VisualizationSelectionListener implements SelectionListener {

	private SimpleVisualizationEditor editor;
	private Button btnReportCheck;
	private Button btnGridInDocumentCheck;
	private Button btnDocumentCheck;
	private Button btnLayoutCheck;
	/**
	 * Zero until setScope is called; while it is zero, widgetSelected never checks the buttons and
	 * always marks the editor dirty.
	 */
	private int scope;

	public VisualizationSelectionListener(SimpleVisualizationEditor editor){
		this.editor = editor;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// A default selection always counts as an edit, without the empty-selection check that
		// widgetSelected makes.
		editor.setDirty(true);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// With scope 5, unchecking the last checked of report and document leaves all four buttons
		// cleared. This branch then runs and shows the dialog instead of marking the editor dirty.
		if(scope != 0 
				&& !btnReportCheck.getSelection()
				&& !btnGridInDocumentCheck.getSelection()
				&& !btnDocumentCheck.getSelection()
				&& !btnLayoutCheck.getSelection()){
			new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench()
					.getDisplay().getActiveShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6697"))
					.open();
			// The rejected change does not mark the editor dirty. Restoring only re-checks buttons
			// and never unchecks any.
			resetCheckButtons();
		} else {
			editor.setDirty(true);
		}
	}

	public void setButtonsForListener(Button reportCheck,
			Button gridInDocumentCheck, Button documentCheck, Button layoutCheck) {
		this.btnReportCheck = reportCheck;
		this.btnGridInDocumentCheck = gridInDocumentCheck;
		this.btnDocumentCheck = documentCheck;
		this.btnLayoutCheck = layoutCheck;
	}
	
	public void setScope(int scope) {
		this.scope = scope;
	}
	
	/**
	 * Restores the check buttons from the scope, a bit mask of
	 * 1 report, 2 grid in document, 4 document and 8 layout
	 */
	private void resetCheckButtons(){
		// Each case checks exactly the buttons whose bits are set, e.g. 13 = 1 + 4 + 8 checks
		// report, document and layout. Any value outside 1 to 15 falls to the default and changes
		// nothing.
		switch(this.scope){
		case 1:
			btnReportCheck.setSelection(true);
			break;
		case 2:
			btnGridInDocumentCheck.setSelection(true);
			break;
		case 3:
			btnReportCheck.setSelection(true);
			btnGridInDocumentCheck.setSelection(true);
			break;
		case 4:
			btnDocumentCheck.setSelection(true);
			break;
		case 5:
			btnReportCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			break;
		case 6:
			btnGridInDocumentCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			break;
		case 7:
			btnReportCheck.setSelection(true);
			btnGridInDocumentCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			break;
		case 8:
			btnLayoutCheck.setSelection(true);
			break;
		case 9:
			btnReportCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 10:
			btnGridInDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 11:
			btnReportCheck.setSelection(true);
			btnGridInDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 12:
			btnDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 13:
			btnReportCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 14:
			btnGridInDocumentCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		case 15:
			btnReportCheck.setSelection(true);
			btnGridInDocumentCheck.setSelection(true);
			btnDocumentCheck.setSelection(true);
			btnLayoutCheck.setSelection(true);
			break;
		default:
			break;
		}
	}
}
