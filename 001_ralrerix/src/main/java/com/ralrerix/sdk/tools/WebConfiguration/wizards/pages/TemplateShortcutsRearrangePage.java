/*
 * Shows the template's toolbar shortcuts in a one-column table that the user reorders with up and
 * down buttons, plus a combo that picks which shortcut is marked selected. createControl builds
 * the widgets, then fills the table and the combo from the "toolbar" list of the owning
 * TemplateShortcutsWizard's template info. fillShortcutsTable also records the starting name order
 * in shortcutOrder. Each table row carries its Shortcut object as item data, so moving a row moves
 * the object with it. saveResults compares the final rows with shortcutOrder, writes new positions
 * only if the order changed, then sets the selected flag to match the combo.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class TemplateShortcutsRearrangePage extends NewWizardTemplatePage {
	
	private Composite composite;
	private Table shortcutsTable;
	private Button moveUpButton;
	private Button moveDownButton;
	private CCombo selectedShortcutCombo; 
	/**
	 * Looked up again by each fill method. It is null when the template has no toolbar; then the
	 * table stays empty and the combo holds only [None].
	 */
	private ShortcutList shortcutList;
	/**
	 * Shortcut names in the table's starting order, used by saveResults to detect whether any row
	 * moved.
	 */
	private ArrayList<String> shortcutOrder;
	private IWebBrowser browser;
	
	/**
	 * Constructor for TemplateShortcutsRearrangePage.
	 */
	public TemplateShortcutsRearrangePage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7425"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7432"));
		shortcutOrder = new ArrayList<String>();
	}

	//redirect the help button to the help page in a browser
    public void performHelp() {
		try {
			// The browser is created on the first help request and kept in the field for later
			// ones.
			if(browser==null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.16")));
		} catch(PartInitException e) {
			e.printStackTrace();
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		//Create a scrolled composite with the specified number of children in the columns
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		shortcutsTable = FormGuiToolkit.createTable(composite, SWT.FULL_SELECTION|SWT.V_SCROLL|SWT.BORDER, true, false, 1, 2, 0, 500, 300, GridData.GRAB_HORIZONTAL|GridData.FILL_BOTH|GridData.VERTICAL_ALIGN_FILL);
		FormGuiToolkit.createTableColumn(shortcutsTable, WebConfigPlugin.getResourceString("mstrWeb.3679"), 516);
		
		// Hidden and given no listener; it only takes up a cell of the two-column grid.
		Button button = FormGuiToolkit.createButton(composite, "dummy", 1, 1, 0, SWT.DEFAULT);
		button.setVisible(false);
		
		//the style buttons
		Composite buttonComposite = FormGuiToolkit.createComposite(composite, 1, 9, -1);
		moveUpButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
		moveDownButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
		moveUpButton.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
		moveDownButton.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
		
		moveUpButton.addSelectionListener(new SelectionAdapter() {
			/**
			 * Sent when selection occurs in the control.
			 * Moves the selected shortcut up one position.
			 */
			public void widgetSelected(SelectionEvent e) {
				// Nothing moves with one row or fewer. An index of 0 (top row) or -1 (no
				// selection) returns early.
				if (shortcutsTable.getItemCount() <= 1) return;
				int index = shortcutsTable.getSelectionIndex();
				if (index <= 0) return;
				// Text and data are copied before remove, because removing a row disposes its
				// item. A new item with the same values is inserted one index higher and
				// reselected, so repeated clicks keep moving the same shortcut.
				TableItem oldItem = shortcutsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				shortcutsTable.remove(index);
				TableItem item = new TableItem(shortcutsTable, SWT.NONE, index - 1);
				item.setText(text);
				item.setData(data);
				if (item != null) {
					shortcutsTable.select(shortcutsTable.indexOf(item));
				}
			}
		});
		
		moveDownButton.addSelectionListener(new SelectionAdapter() {
			
			/**
			 * Sent when selection occurs in the control.
			 * Moves the selected shortcut down one position.
			 */
			public void widgetSelected(SelectionEvent e) {
				if (shortcutsTable.getItemCount() <= 1) return;
				int index = shortcutsTable.getSelectionIndex();
				// The last row cannot move down; with 4 rows, index 3 returns. An index of -1 (no
				// selection) also returns.
				if (index < 0 || index >= shortcutsTable.getItemCount() - 1) return;
				TableItem oldItem = shortcutsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				shortcutsTable.remove(index);
				TableItem item = new TableItem(shortcutsTable, SWT.NONE, index + 1);
				item.setText(text);
				item.setData(data);
				if (item != null) {
					shortcutsTable.select(shortcutsTable.indexOf(item));
				}
			}
		});

		Composite subComposite = FormGuiToolkit.createComposite(composite, 2, 5, 5);
		FormGuiToolkit.createLabel(subComposite, WebConfigPlugin.getResourceString("mstrWeb.7439"), 1, 1, 0);
		selectedShortcutCombo = FormGuiToolkit.createCombo(subComposite, 1, 1, 0, 210, 16);
		selectedShortcutCombo.setBackground(shortcutsTable.getBackground());		
		
		//fill the shortcut names into the table and the combo.
		fillShortcutsTable();
		// Both fills read the same list in the same order, so table row i and combo entry i + 1
		// name the same shortcut.
		fillSelectedCombo();
		
		updateStatus(null, IMessageProvider.INFORMATION);

		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}
	
	private void fillShortcutsTable() {
		shortcutList = ((TemplateShortcutsWizard)getWizard()).getTemplateInfo().getShortcutListSet().getShortcutList("toolbar");
		if (shortcutList == null)
			return;

		for(int i=0; i<shortcutList.size(); i++) {
			Shortcut shortcut = (Shortcut)shortcutList.get(i);
			TableItem item = new TableItem(shortcutsTable, SWT.NONE);
			item.setText(shortcut.getName());
			item.setData(shortcut);
			shortcutOrder.add(shortcut.getName());
		}		
	}

	private void fillSelectedCombo() {
		int selectedIndex = 0;
		// [None] takes combo index 0, which shifts each shortcut to i + 1. It stays chosen when no
		// shortcut is flagged; if several are flagged, the last one wins.
		selectedShortcutCombo.add("[None]");
		
		shortcutList = ((TemplateShortcutsWizard)getWizard()).getTemplateInfo().getShortcutListSet().getShortcutList("toolbar");
		if (shortcutList == null) {
			selectedShortcutCombo.select(selectedIndex);
			return;
		}

		for(int i=0; i<shortcutList.size(); i++) {
			Shortcut shortcut = (Shortcut)shortcutList.get(i);
			selectedShortcutCombo.add(shortcut.getName());
			if (shortcut.isSelected()) {
				selectedIndex = i + 1;
			}
		}
		
		//set display index here
		selectedShortcutCombo.select(selectedIndex);
	}
	
	/**
	 * Save the results to the template info.
	 */
	public void saveResults() {
		//check whether positions should be changed by comparison the shortcuts ordering between
		//the orignal ordering and final ordering.  If some position is different from the originals, 
		//then all the new positions should be updated.  Otherwise do nothing.
		boolean needsReposition = false;
		
		// Names are compared by position, and one mismatch is enough to rewrite every position.
		// For example, starting order a, b, c with final rows b, a, c gives b=0, a=1, c=2.
		for (int i = 0; i < shortcutsTable.getItemCount(); i++) {
			if (shortcutOrder.get(i).equals(shortcutsTable.getItem(i).getText()) == false) {
				needsReposition = true;
				break;
			}
		}
		if (needsReposition) {
			//update shortcut position accordingly.
			for(int i=0; i<shortcutsTable.getItemCount(); i++) {
				Shortcut shortcut = (Shortcut)shortcutsTable.getItem(i).getData();
				shortcut.setPosition(i);
			}
		}
		
		//check the selected shortcut in combo displayed combo
		//save it to shortcut list properties.
		String selectionName = selectedShortcutCombo.getText();
		Shortcut shortcut;
		// The shortcut whose name equals the combo text is flagged and all others are cleared, so
		// choosing [None] leaves none flagged unless a shortcut has that name.
		for(int i=0; i<shortcutsTable.getItemCount(); i++) {
			shortcut = (Shortcut)shortcutsTable.getItem(i).getData();
			if (selectionName.equals(shortcut.getName())) {
				//found it
				shortcut.setIsSelected(true);
			} else {
				if (shortcut.isSelected())
					shortcut.setIsSelected(false);
			}
		}
	}
}
