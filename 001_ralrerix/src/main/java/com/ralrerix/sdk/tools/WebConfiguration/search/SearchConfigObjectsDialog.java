/*
 * Runs a name search over configuration tree objects in a modal dialog that hosts a single
 * SearchTab. With no starting node, the candidates come from the main view's element list for the
 * type picked in the tab's combo. With a starting node, they come from every descendant of that
 * node, or from the custom CSS subtree when "custom files only" is checked. performSearch filters
 * the candidates by searchType, matches each name with SearchInText, and collects hits in the
 * static _result list. The tab's table reads that list through ResultTreeContentProvider. The
 * dialog stays open after each search, so searches can be repeated.
 */
package com.ralrerix.sdk.tools.WebConfiguration.search;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.GenericCSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BeanTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class is responsible for providing the search dialog. Create a
 * {@link SearchConfigObjectsDialog} instance without a tree object to make a
 * global search from top level, or with a tree object to make a local search
 * starting from that tree object.
 */
public class SearchConfigObjectsDialog extends Dialog {
	/*
	 * Progress monitor part to update the progress when perform a search.
	 */
	private ProgressMonitorPart progressMonitorPart;

	/**
	 * Preferred content area height
	 */
	private int PREFERRED_CONTENT_HEIGHT = 350;
	/**
	 * Used only to reach the parent shell and the workbench.
	 */
	private IWorkbenchWindow workbenchWindow;
	private TabFolder tabFolder;
	/**
	 * Set in createDialogArea; performSearch and initCustomFilesControl read its widgets, so both
	 * need the dialog area to exist first.
	 */
	private SearchTab tab;
	/**
	 * A null value means a global search from the top level; otherwise descendants of this node
	 * are searched and it is not itself a candidate.
	 */
	private TreeObject treeNode;
	
	//search result should be static, viewer in the tabs will refresh the content
	private static List<TreeObject> _result = new ArrayList<TreeObject>();
	/**
	 * Expected to be one of the EnumSearchTypeConstants values; any other value matches no case in
	 * performSearch, so every candidate with a name is tested.
	 */
	private int searchType;
	/**
	 * Scratch list that getCustomObjects and getChildrenObjects clear and refill on each search,
	 * so its contents are valid only until the next call.
	 */
	private ArrayList<TreeObject> childrenList = new ArrayList<TreeObject>();

	/**
	 * Construct the search dialog for search config objects.
	 * 
	 * @param workbenchWindow
	 * @param parent
	 * @param searchType
	 */
	public SearchConfigObjectsDialog(
		IWorkbenchWindow workbenchWindow, TreeObject parent, int searchType) {
		// The dialog is parented to the workbench window's shell, which getParentShell later
		// returns.
		super(workbenchWindow.getShell());
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.workbenchWindow = workbenchWindow;
		this.treeNode = parent;
		this.searchType = searchType;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(WebConfigPlugin.getResourceString("mstrWeb.4330")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		GridData containerLayoutData = new GridData(GridData.FILL_BOTH);

		// The height hint fixes the preferred height of the content at 350 pixels; the width still
		// comes from the widgets.
		containerLayoutData.heightHint = PREFERRED_CONTENT_HEIGHT;

		container.setLayoutData(containerLayoutData);

		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The single tab must be created before initCustomFilesControl runs, because that method
		// sets widgets the tab creates.
		tab = createTab();

		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(tab.getTabText());
		item.setControl(tab.createTabFolderPage(tabFolder));
		item.setData(tab);
		initCustomFilesControl();

		tabFolder.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
			}
		});

		// The progress part is created after the tab folder, so it sits below it in the
		// single-column grid.
		progressMonitorPart = new ProgressMonitorPart(container, new GridLayout());
		progressMonitorPart.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label separator= new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return container;
	}
	
	/**
	 * Picks the "custom files only" check box state. A top-level CSS node shows it enabled and
	 * unchecked. A nested CSS node or a GenericCSSTreeObject shows it disabled, checked to match
	 * isCustom(). Any other node, including a null one, hides it, so isCustomSearch is false.
	 */
	private void initCustomFilesControl() {
		
		if (treeNode instanceof CSSTreeObject) {
			if (!(treeNode.getParent() instanceof CSSTreeObject)) { 
				tab.initCustomFilesControl(true, true, false);
			}
			else
				tab.initCustomFilesControl(true, false, ((CSSTreeObject) treeNode).isCustom());
		}
		else if (treeNode instanceof GenericCSSTreeObject)
			tab.initCustomFilesControl(true, false, ((GenericCSSTreeObject) treeNode).isCustom());
		else
			tab.initCustomFilesControl(false, false, false);
	}

	SearchTab createTab() {
		return new SearchTab(this);
	}

	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// Every button is forced to be non-default, so Enter in the dialog does not press OK; the
		// pattern combo's own key listener runs the search on Enter.
		return super.createButton(parent, id, label, false);
	}

	protected void okPressed() {
		// super.okPressed is not called, so the dialog stays open and shows the results.
		performSearch();
	}
	
	protected void cancelPressed() {
		super.cancelPressed();
	}
	
	protected Control createButtonBar(Composite parent) {
		Control control=super.createButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText(
			WebConfigPlugin.getResourceString("mstrWeb.10")); //$NON-NLS-1$
		getButton(IDialogConstants.CANCEL_ID).setText(
			WebConfigPlugin.getResourceString("mstrWeb.2102")); //$NON-NLS-1$
		return control;
	}

	/**
	 * Perform searching
	 */
	public void performSearch() {
		
		Object[] objs = null;
		// The shared result list is emptied first, but the viewer and the count label change only
		// when candidates are found below.
		_result.clear();
		
		if (tab.searchPatternCombo.getText().trim().equals("")) { //$NON-NLS-1$
			return;
		}
		// The trimmed pattern is stored, so " abc " and "abc" give the same history entry.
		WebConfigPlugin.getDefault().addSearchStringToHistory(
				tab.searchPatternCombo.getText().trim());
		
		if (getTreeObject() != null) {
			
			// A custom search only collects candidates for CSS node types; for any other node objs
			// stays null and the loop and the viewer update are skipped.
			if (tab.isCustomSearch()) {
				if (treeNode instanceof CSSTreeObject) {
					if (((CSSTreeObject) treeNode).getCustomTreeObject() != null)
						objs = getCustomObjects(((CSSTreeObject) treeNode).getCustomTreeObject());
					
					else if (treeNode.getName().equalsIgnoreCase("CSS")) { //$NON-NLS-1$
						// The custom subtree of the node named "CSS" is found by a localized child
						// name; if that child is missing, getCustomObjects gets null and returns
						// an empty array.
						objs = getCustomObjects(treeNode.getChild(WebConfigPlugin.getResourceString("mstrWeb.6787"))); //$NON-NLS-1$
					}
					else 
						objs = getChildrenObjects();
				}
				else if (treeNode instanceof GenericCSSTreeObject)
					objs = getChildrenObjects();
			} 
			else {
				objs = getChildrenObjects();
			} 
		}
		else
			objs = MainView.getViewContentProvider().getElementList(tab.comboSearchObject.getText());
		
		// An empty array still runs beginTask with zero work, clears the table and shows a count
		// of 0.
		if (objs != null) {	
	    	progressMonitorPart.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4331"), objs.length); //$NON-NLS-1$
			for (int i=0; i < objs.length; i++ ) {
				TreeObject obj = (TreeObject) objs[i];
				// Inside this switch, break keeps the element for matching and continue skips it.
				// Skipped elements also skip subTask and worked, so the monitor may finish below
				// its total.
				switch (searchType) {
					case EnumSearchTypeConstants.GLOBAL_SEARCH:
						// A global search keeps only named objects that are not beans, generic,
						// CSS tree, CSS file, CSS rule or CSS property objects.
						if  (obj.getName() != null && !(obj instanceof BeanTreeObject) && !(obj instanceof GenericTreeObject)
							&& !(obj instanceof CSSTreeObject) && !(obj instanceof CSSProperty) && !(obj instanceof CSSFileTreeObject)
							&& !(obj instanceof CSSRule)) {
							break;
						}
						else
						 continue;
					case EnumSearchTypeConstants.LOCAL_SEARCH: 
						// A local search drops unnamed, generic and CSS objects. It also drops
						// beans when the starting node's name matches either of two localized
						// names.
						if (obj.getName() == null || obj instanceof GenericTreeObject || obj instanceof CSSTreeObject || obj instanceof CSSProperty
							|| obj instanceof CSSFileTreeObject|| obj instanceof CSSRule 
							|| ((getTreeObject().getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.3123")) ||  //$NON-NLS-1$
							getTreeObject().getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6753"))) //$NON-NLS-1$
							&& obj instanceof BeanTreeObject))
							continue;
						else
						 break;
					case EnumSearchTypeConstants.CSS_SEARCH: 
						// A CSS search keeps only named CSSRule objects.
						if (obj.getName() == null || !(obj instanceof CSSRule)) {
							continue;
						}
						else
						break;
				}
				
				progressMonitorPart.subTask(MessageFormat.format(WebConfigPlugin.getResourceString("mstrWeb.4332"), obj.getName())); //$NON-NLS-1$
				
				// A non-null range means the pattern occurs in the name under the whole-word and
				// case-sensitivity options.
				SearchResultRange hitRange = SearchInText.getFirstHit(obj.getName(),
						tab.searchPatternCombo.getText().trim(), tab.cbWholeWordOnly.getSelection(),
						tab.cbCaseSensitive.getSelection());
				if ((hitRange != null)) {
					_result.add(obj);
				}
				
				progressMonitorPart.worked(1);
			}
			progressMonitorPart.done();
			// The input is the static list, and the content provider reads _result directly
			// whatever the input is.
			tab.treeViewer.setInput(_result);
			tab.resultCountLabel.setText(MessageFormat.format(WebConfigPlugin
					.getResourceString("mstrWeb.4333"), new Integer[] { //$NON-NLS-1$ 
					new Integer(_result.size()) }));
		}
	}
	
	/**
	 * Update the start search button enable based on the search tab content.
	 * 
	 * @param value as boolean
	 */
	public void updateStartSearchEnabled(boolean value) {
		getButton(IDialogConstants.OK_ID).setEnabled(value);
	}
	
	public IWorkbench getWorkbench() {
		return workbenchWindow.getWorkbench();
	}

	public Shell getParentShell() {
		return super.getParentShell();
	}

	public TreeObject getTreeObject() {
		return  treeNode;
	}
	/**
	 * private method to get custom objects based on TreeObject
	 * @param obj
	 * @return object
	 */
	private Object[] getCustomObjects(TreeObject obj) {
		
		// A null root gives an empty array, not null, so the search still runs and reports zero
		// hits.
		childrenList.clear();
		if (obj != null) {
			createElementsList(obj);
		 }
		return childrenList.toArray();
	}
	
	/**
	 * private method to get children objects based on TreeObject
	 * 
	 * @return object[]
	 */
	private Object[] getChildrenObjects() {
		childrenList.clear();
		createElementsList(getTreeObject());
		return childrenList.toArray();
	}
	
	/**
	 * private method to get the tree structure based on the root TreeObject
	 * @param root
	 */
	private void createElementsList(TreeObject root) {
		
		// Collects descendants in post-order and never adds the root itself. For R with child A,
		// which has child B, the list becomes [B, A].
		if (root.hasChildren()) {
				for(int i=0; i<root.getChildren().length; i++) {
					createElementsList(root.getTreeChildObject(i));
					childrenList.add(root.getTreeChildObject(i));
				}
		 }
	}
	
	 /**
	  * Flat provider for the results table: getElements always returns the current contents of the
	  * static _result and ignores the input. No element reports children or a parent.
	  */
	 final static class ResultTreeContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

		public Object[] getElements(Object inputElement) {
			return _result.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}	   
}
