/*
 * Builds the single page of the search dialog and routes the user's actions on its results. The
 * page has a pattern combo filled from search history, an object-type combo, three check boxes, a
 * results table and a show button. Typing in the pattern enables or disables the dialog's OK
 * button, and Enter in the pattern runs the dialog's performSearch. Selecting a hit updates the
 * show button. A double-click, Enter in the table or the button opens the hit in the main tree,
 * the CSS tree, a Java source file or an editor, chosen by the hit's type. createTabFolderPage
 * must run before initCustomFilesControl, isCustomSearch or getSelectedHit, since those use the
 * widgets it creates.
 */
package com.ralrerix.sdk.tools.WebConfiguration.search;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.BeanTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.LayoutFilesTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ViewLabelProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

/**
* <code>SearchTab</code> defines one tab of the search dialog.
*
*/
public class SearchTab{
	 /**
	 * Tab's main composite.
	 */
	Composite tabFolderPage;
	
	/**
	 * Search pattern entry field.
	 */
	Text searchPatternText;
	
	/**
	 *  Case sensitive check box
	 */
	Button cbCaseSensitive;
	
	/*
	 * Search Object entery field.
	 */
	Combo comboSearchObject;
	
	/*
	 * Search Pattern Combo 
	 */
	Combo searchPatternCombo;
	
/**
	 * Whole word only check
	 */
	Button cbWholeWordOnly;
	
	/**
	 * Result count label.
	 */
	Label resultCountLabel;
	
	/**
	 * Viewer. 
	 */
	 TableViewer treeViewer;
	
	/**
	 * Button showing the selected result.
	 */
	Button showViewButton;
	 
	/**
	 * Custom-files check box; isCustomSearch treats it as on only while it is both visible and
	 * checked.
	 */
	Button customFilesOnly;
 /**
  * Dialog for this search tab.
  */
 SearchConfigObjectsDialog instance;

 /**
  * The tree content provider.
  */
 SearchConfigObjectsDialog.ResultTreeContentProvider treeContentProvider = new SearchConfigObjectsDialog.ResultTreeContentProvider();
	/**
	 * the preferenceName for searchCount 
	 */
	private static final String P_STRING_SEARCHCOUNT = "searchCountPreference";
 /**
  * The constructor.
  * @param instance
  */
 SearchTab(SearchConfigObjectsDialog instance) {
  // The owning dialog; the page calls it to run searches, enable OK and read the starting node.
  this.instance = instance;
 }

 /**
  * Get tab label.
  * 
  * @return tab label as string
  */
 String getTabText() {
  // Resource text used as the label of the dialog's only tab item.
  return WebConfigPlugin.getResourceString("mstrWeb.4325");//$NON-NLS-1$
 }

 /**
  * A hidden but checked box still counts as off, so non-CSS starting nodes never take the
  * custom-search path.
  */
 boolean isCustomSearch() {
	 return customFilesOnly.isVisible() && customFilesOnly.getSelection() ;
 }
   /**
	 * Create tab folder page.
	 * 
	 * @param tabFolder -
	 *            TabFolder
	 */
	Composite createTabFolderPage(TabFolder tabFolder) {
		// This first GridData serves only the pattern label; gd is then replaced for each later
		// widget, since one GridData must not be shared by two controls.
		GridData gd = new GridData();

		Composite container = new Composite(tabFolder, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the panel above the viewer. (Textual label)
		Composite topPanel = new Composite(container, SWT.NONE);
		// Four columns hold pattern label, pattern combo, type label and type combo on the first
		// row; the three check boxes wrap onto the next row.
		topPanel.setLayout(new GridLayout(4, false));
		topPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(topPanel, SWT.NONE);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.538"));//$NON-NLS-1$
		gd.widthHint = 60;
		label.setLayoutData(gd);
		
		searchPatternCombo = new Combo(topPanel, SWT.BORDER);
		// The number of history entries to load comes from the integer preference under
		// P_STRING_SEARCHCOUNT.
		Object[] searchObjs = WebConfigPlugin.getDefault().getSearchHistory(
				WebConfigPlugin.getDefault().getPreferenceStore().getInt(
						P_STRING_SEARCHCOUNT));
		for (int i = 0; i < searchObjs.length; i++) {
			searchPatternCombo.add(searchObjs[i].toString());
		}
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 120;
		searchPatternCombo.setLayoutData(gd);
		searchPatternCombo.setFocus();
		// The first history entry is preselected, so the pattern starts filled when any history
		// exists.
		if (searchPatternCombo.getItemCount() > 0)
			searchPatternCombo.select(0);
		searchPatternCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter runs the search directly, because the dialog has no default button.
				if (e.keyCode == SWT.CR) {
					instance.performSearch();
				}
			}

			public void keyReleased(KeyEvent e) {

			}
		});
		Label typeLabel = new Label(topPanel, SWT.NONE);
		typeLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.146"));

		// Create the combo for select.
		gd = new GridData();
		gd.widthHint = 60;
		gd.horizontalIndent = 20;
		typeLabel.setLayoutData(gd);
		
		comboSearchObject = new Combo(topPanel, SWT.READ_ONLY);
		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.2461"));
		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.3123"));// $NON-NLS-1$
		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.4157")); // $NON-NLS-1$
		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.1909")); // $NON-NLS-1$
		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.4161"));// $NON-NLS-1$

		// The extra object type is offered only when both boolean preferences are true.
		if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean(
				"booleanPreference")
				&& WebConfigPlugin.getDefault().getPreferenceStore().getBoolean(
						"SystemPicker")) {
			
			comboSearchObject.add(WebConfigPlugin
					.getResourceString("mstrWeb.4162")); //$NON-NLS-1$
		}

		comboSearchObject.add(WebConfigPlugin
				.getResourceString("mstrWeb.6552")); //$NON-NLS-1$
					
			// For a local search the starting node's name is inserted at index 0 and the combo is
			// locked, so select(0) shows that name. For a global search select(0) picks the first
			// type added above, and the dialog passes the selected text to the main view's element
			// lookup.
			if (instance.getTreeObject() != null) {
				comboSearchObject.add(instance.getTreeObject().getName(), 0);
				comboSearchObject.setEnabled(false);
			}
			comboSearchObject.select(0);
		gd = new GridData();
		gd.widthHint = 120;
		comboSearchObject.setLayoutData(gd);
		
		cbCaseSensitive = new Button(topPanel, SWT.CHECK);
		cbCaseSensitive.setText(WebConfigPlugin
				.getResourceString("mstrWeb.4326"));
		
		cbWholeWordOnly = new Button(topPanel, SWT.CHECK);
		cbWholeWordOnly.setText(WebConfigPlugin
				.getResourceString("mstrWeb.4327"));
		
		customFilesOnly = new Button(topPanel, SWT.CHECK);
		customFilesOnly.setText(WebConfigPlugin.getResourceString("mstrWeb.6788"));
		
		// Any non-empty text enables OK, even spaces only; performSearch trims the text and
		// returns early for such input.
		searchPatternCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (searchPatternCombo.getText().length() > 0)
					instance.updateStartSearchEnabled(true);
				else
					instance.updateStartSearchEnabled(false);
			}
		});

		Composite matchHeaderPanel = new Composite(container, SWT.NONE);
		matchHeaderPanel.setLayout(new GridLayout(2, false));
		matchHeaderPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Create the text above the viewer. (Textual label)
		Label label1 = new Label(matchHeaderPanel, SWT.NONE);
		label1.setText(WebConfigPlugin.getResourceString("mstrWeb.4328"));//$NON-NLS-1$

		// Create the search results count
		resultCountLabel = new Label(matchHeaderPanel, SWT.NONE);
		resultCountLabel.setText("");//$NON-NLS-1$
		resultCountLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Create the result viewer as a child of the composite parent
		treeViewer = new TableViewer(container, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setLabelProvider(new ViewLabelProvider());
		treeViewer.setContentProvider(treeContentProvider);

		// Each change of table selection recomputes the show button's label and enabled state.
		treeViewer.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				updateShowViewButton();
			}

		});

		treeViewer.getTable().addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				// getSelectedHit is null unless exactly one row is selected, so double-clicks with
				// no row or several rows do nothing.
				if (getSelectedHit() != null)
					selectedHitInvoked(getSelectedHit());

			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {

			}

		});

		treeViewer.getTable().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter in the table opens the single selected hit, matching the double-click
				// behaviour.
				if (e.keyCode == SWT.CR) {
					if (getSelectedHit() != null)
						selectedHitInvoked(getSelectedHit());
				}
			}

			public void keyReleased(KeyEvent e) {

			}
		});

		showViewButton = new Button(container, SWT.PUSH);
		// The initial label depends on local versus global search; updateShowViewButton may change
		// it once a row is selected.
		if (instance.getTreeObject() != null)
			showViewButton.setText(WebConfigPlugin.getResourceString("mstrWeb.6789"));
		else
			showViewButton.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));

		// Disabled until a row is selected and updateShowViewButton enables it.
		showViewButton.setEnabled(false);
		showViewButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				// selectedHitInvoked ignores null, so pressing the button with no single selection
				// does nothing.
				selectedHitInvoked(getSelectedHit());
			}

		});
		return container;
	}
	
	/**
	 * Sets visibility, enabled state and checked state of the custom-files box in one call; the
	 * dialog picks the three flags from the starting node's type.
	 */
	public void initCustomFilesControl(boolean vis , boolean en, boolean sel) {
		customFilesOnly.setVisible(vis);
		customFilesOnly.setEnabled(en);
		customFilesOnly.setSelection(sel);
	}
	/**
	 * Get the hit which is selected in the viewer. If none is selected or if
	 * multiple are selected, null is returned.
	 * 
	 * @return TreeObject
	 */
	protected final TreeObject getSelectedHit() {
		// The viewer's selection is cast to a structured selection, as JFace structured viewers
		// return.
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		if (selection.size() != 1) {
			return null;
		}
		return (TreeObject) selection.getFirstElement();
	}

	/**
	 * Update the button that can show the search results.
	 */
	protected void updateShowViewButton() {
		TreeObject obj = getSelectedHit();
		// Block toolbar and menu objects and CSS rules get the "show in tree" label. Generic and
		// other CSS objects disable the button and keep its previous label. Everything else,
		// including a null selection, gets the "open" label and an enabled button.
		if ((obj instanceof CSSRule) || obj instanceof BlockToolbarTreeObject
				|| obj instanceof BlockToolbarItemTreeObject
				|| obj instanceof BlockMenuTreeObject
				|| obj instanceof BlockMenuItemTreeObject) {
			showViewButton.setText(WebConfigPlugin.getResourceString("mstrWeb.6789"));
			showViewButton.setEnabled(true);
		}
		else if (obj instanceof GenericTreeObject || obj instanceof CSSTreeObject
				|| obj instanceof CSSFileTreeObject || obj instanceof CSSProperty) {
			showViewButton.setEnabled(false);
		}
		else {
			showViewButton.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
			showViewButton.setEnabled(true);
		}
	}

	/**
	 * Shows the given result in its view or editor.
	 * 
	 * @param obj
	 */
	protected void selectedHitInvoked(TreeObject obj) {
		// Type checks run in order, so the first matching branch decides how the hit is shown.
		if (obj != null) {
	 		if (obj instanceof BlockToolbarTreeObject
					|| obj instanceof BlockToolbarItemTreeObject
					|| obj instanceof BlockMenuTreeObject
					|| obj instanceof BlockMenuItemTreeObject) {
				// These block objects are revealed and selected in the main tree; no editor is
				// opened.
				MainView.getTreeViewer().expandToLevel(obj, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(obj));
			}
	 		else if (obj instanceof CSSRule) {
	 			// Advanced CSS rules live in the CSS view's tree, the others in the main tree, so
	 			// each is revealed in its own viewer.
	 			if (((CSSRule) obj).isAdvanced()) {
	 				CSSView.getTreeViewer().expandToLevel(obj, 0);
	 				CSSView.getTreeViewer().setSelection(new StructuredSelection(obj));
	 			}
	 			else {
	 				MainView.getTreeViewer().expandToLevel(obj, 0);
	 				MainView.getTreeViewer().setSelection(new StructuredSelection(obj));
	 			}
	 		}
			else if (obj instanceof TaskSettingsTreeObject) {
				// A programming task opens the Java source of its task class by fully qualified
				// name; other tasks open the standard editor.
				if (((TaskSettingsTreeObject) obj).isProgrammingTask()) {
					String fqcn = ((TaskSettingsTreeObject) obj).getTaskInfo().getTaskClass();
					WebConfigUtils.openJavaSourceFile(fqcn);
				}
				else
					MainView.getView().openEditorForMstrObject(obj);
			}
			else if (obj instanceof BeanTreeObject) { 
				BeanTreeObject bean = (BeanTreeObject) obj;
				// The bean editor is updated with the bean's own page; the final true is passed
				// through as given.
				bean.updateBeanEditorWithBean(((BeanTreeObject) obj).getPageForBean(), (BeanTreeObject) obj, true);
			}
			else if (obj instanceof LayoutFilesTreeObject) {
				((LayoutFilesTreeObject) obj).openLayoutFileForEditing((LayoutFilesTreeObject) obj);
				// After the layout file opens for editing, the node is also revealed and selected
				// in the main tree.
				MainView.getTreeViewer().expandToLevel(obj, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(obj));
			}
			else { 
				// Any type not matched above falls back to the main view's generic editor.
				MainView.getView().openEditorForMstrObject(obj);
			}
		}
	}
}
