/*
 * Searches a CSS tree for rules whose names match a typed pattern, lists the hits sorted by rule
 * name in a two-column table, and opens a rule dialog for a chosen hit. performSearch picks which
 * subtree to scan from the custom-files checkbox and the type of the tree node, flattens that
 * subtree into childrenList by recursion, and tests each node name with SearchInText.getFirstHit.
 * Matching CSSRule nodes are collected into _result, which the table's content provider reads
 * directly, so the search and the table share that list. The controls built in createSearchSection
 * must exist before initCustomFilesControl sets the checkbox state from the node type.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.search.SearchInText;
import com.ralrerix.sdk.tools.WebConfiguration.search.SearchResultRange;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ViewLabelProvider;
import com.ralrerix.utils.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class CSSPropertiesSearch extends GenericFormPage
{
	private Button cbCaseSensitive;
	private CCombo searchPatternCombo;
	private Button cbWholeWordOnly;
	private Label resultCountLabel;
	private TableViewer tableViewer;
	private Button showViewButton;
	
	/**
	 * Shown only for CSS tree nodes; a search counts as custom only while this box is both visible
	 * and selected.
	 */
	private Button customFilesOnly;
	
	private Button search;
	 
	//parent tree here
	private TreeObject treeNode;
	private ProgressMonitorPart  progressMonitorPart;
	
	/**
	 * Cleared at the start of every search that has a non-empty pattern, then filled and sorted;
	 * ResultTreeContentProvider returns its contents as the table rows.
	 */
	private List<SearchResult> _result = new ArrayList<SearchResult>();
    /**
     * Scratch list reused by getChildrenObjects and getCustomObjects, each of which clears it
     * before filling it.
     */
    private ArrayList<TreeObject> childrenList = new ArrayList<TreeObject>();
    private ResultTreeContentProvider treeContentProvider = new ResultTreeContentProvider();
    
    /**
     * Built with ignoreCase false, so names sort by raw code points: "Body" comes before "a"
     * because 'B' (66) is lower than 'a' (97).
     */
    private CSSRuleComparator ruleComparator;
    
    /**
     * Preference key whose integer value is how many past search strings are loaded into the
     * pattern combo.
     */
    private static final String P_STRING_SEARCHCOUNT         = "searchCountPreference"; //$NON-NLS-1$
	
	
	public CSSPropertiesSearch(SimpleCSSSearchEditor editor, TreeObject tree)
	{
		super(editor, "cssSearch", WebConfigPlugin.getResourceString("mstrWeb.7587") ); //$NON-NLS-1$ //$NON-NLS-2$
		this.treeNode = tree;
		ruleComparator = new CSSRuleComparator(false);
		// A node sitting directly under a page is populated here, so its children exist before a
		// search walks the subtree.
		if(treeNode.getParent() instanceof PageTreeObject)
		{
			((CSSTreeObject)treeNode).populate(); 
		}
	}
	
	public void updateElementGUI(String handle) 
	{
				
	}


	public void saveConfigElement()
	{
				
	}


	public String getHandle() 
	{
		return null;
	}


	/**
	 * Create content for the <code>IConfigPage</code>.
	 * @param managedForm
	 * @see IManagedForm
	 * @see Form
	 */
	protected void createFormContent(IManagedForm managedForm)
	{
		ScrolledForm form 	  = managedForm.getForm();
		FormToolkit toolkit   = managedForm.getToolkit();

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.7587")); //$NON-NLS-1$
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		FormGuiToolkit.createLabel(toolkit, form.getBody(),	
				WebConfigPlugin.getResourceString("mstrWeb.7588"), 1, 2, 7); //$NON-NLS-1$
		createSearchSection(form,toolkit,WebConfigPlugin.getResourceString("mstrWeb.7587")); //$NON-NLS-1$
		// Must run after createSearchSection, which creates the customFilesOnly checkbox this call
		// configures.
		initCustomFilesControl();
	}

	/**
	 * Creates the section that contains search options.
	 * @param form
	 * @param toolkit
	 * @param title 
	 */
	private void createSearchSection(final ScrolledForm form, FormToolkit toolkit, String title)
	{
		Section section = FormGuiToolkit.createSection(toolkit, 
										form.getBody(), form, title);
		

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 1, 1, 10);
		
		Composite searchParent = FormGuiToolkit.createComposite(toolkit, client, 3, 1, 10);
		Composite checkBoxParent = FormGuiToolkit.createComposite(toolkit, client, 3, 1, 10);
		
		FormGuiToolkit.createLabel(toolkit, searchParent,
				WebConfigPlugin.getResourceString("mstrWeb.538"), 1, 1, 0, SWT.DEFAULT); //$NON-NLS-1$
		searchPatternCombo = FormGuiToolkit.createComboWithBorder(toolkit, searchParent, 1, 1, 20, 200);
		searchPatternCombo.setEditable(true);
		
		// The history size comes from the preference store; when any entries exist, the first one
		// is preselected as the starting pattern.
		Object[] searchObjs = WebConfigPlugin.getDefault().getCSSSearchHistory(WebConfigPlugin.getDefault().getPreferenceStore().getInt(P_STRING_SEARCHCOUNT));
		for(int i=0;i<searchObjs.length;i++)
		{
			searchPatternCombo.add(searchObjs[i].toString());
		}
		if(searchPatternCombo.getItemCount() > 0)
		{
			searchPatternCombo.select(0);
		}
				
		searchPatternCombo.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				// Enter in the combo, from either the main or the keypad key, runs the same search
				// as the button.
				if ( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					performSearch();
				}
			}

			public void keyReleased(KeyEvent e) { }
		});

		search = FormGuiToolkit.createButton(toolkit, searchParent, 
				WebConfigPlugin.getResourceString("mstrWeb.4325"), 1, 1, 20, 60); //$NON-NLS-1$
		search.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				performSearch();
			}
		});
		
		cbCaseSensitive = 
			FormGuiToolkit.createCheckBox(toolkit, checkBoxParent, WebConfigPlugin.getResourceString("mstrWeb.4326"), 1, 1, 0); //$NON-NLS-1$
		
		cbWholeWordOnly =
			FormGuiToolkit.createCheckBox(toolkit, checkBoxParent, WebConfigPlugin.getResourceString("mstrWeb.4327"), 1, 1, 5); //$NON-NLS-1$
		
		customFilesOnly = FormGuiToolkit.createCheckBox(toolkit, checkBoxParent, 
				WebConfigPlugin.getResourceString("mstrWeb.6788"), 1, 1, 0); //$NON-NLS-1$
		
		searchPatternCombo.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Any edit disables the show button, since the current table selection may belong
				// to the previous pattern; the search button is enabled only while the combo text
				// is non-empty.
				showViewButton.setEnabled(false);
				
				if(searchPatternCombo.getText().length() > 0)
				{
					search.setEnabled(true);
				}
				else
				{
					search.setEnabled(false);
				}
			}
		});

		Composite matchParent = FormGuiToolkit.createComposite(toolkit,client, 2, 1, 10);

		FormGuiToolkit.createLabel(toolkit,matchParent,
				WebConfigPlugin.getResourceString("mstrWeb.4328"), 1, 1, 5, SWT.DEFAULT); //$NON-NLS-1$

		resultCountLabel = FormGuiToolkit.createLabel(toolkit, matchParent,
				"", 1, 1, 5, 300); //$NON-NLS-1$

		tableViewer = new TableViewer(client, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		// create columns
		String[] 		titles = { WebConfigPlugin.getResourceString("mstrWeb.7589"), WebConfigPlugin.getResourceString("mstrWeb.7590") }; //$NON-NLS-1$ //$NON-NLS-2$
		int[]			width = { 350, 150 };
	
		// Two columns: index 0 holds the rule name and index 1 the name of the rule's parent, as
		// CSSLabelProvider maps them; widths are 350 and 150.
		for(int i=0; i<2; i++) 
		{
			final TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
			column.getColumn().setText(titles[i]);
			column.getColumn().setWidth(width[i]);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
		}
		
		tableViewer.getTable().setHeaderVisible(true);
		
		GridData gd = new GridData();
		gd.widthHint = 500;
		gd.heightHint = 150;
		gd.horizontalIndent = 5;
		tableViewer.getControl().setLayoutData(gd);
		tableViewer.setLabelProvider(new CSSLabelProvider());
		tableViewer.setContentProvider(treeContentProvider);
		// A press anywhere in the table enables the show button; if no single row is selected,
		// getSelectedHit returns null and the button does nothing.
		tableViewer.getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseDoubleClick(MouseEvent e) 
			{
				if (getSelectedHit() != null)
					selectedHitInvoked(getSelectedHit());
			}
			
			public void mouseDown(MouseEvent e)
			{
				showViewButton.setEnabled(true);
			}
		});
		
		// be sure we react to Key events
		tableViewer.getTable().addKeyListener(new KeyListener()
		{
				public void keyPressed(KeyEvent e)
				{
					if (e.keyCode == SWT.CR)
					{
						if (getSelectedHit() != null)
							selectedHitInvoked(getSelectedHit());
					}
				}
				
				public void keyReleased(KeyEvent e) { }
		});

		// Spans three grid columns and starts disabled until the user clicks in the table.
		showViewButton = FormGuiToolkit.createButton(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.7718"), 3, 1, 5, 60); //$NON-NLS-1$
		((GridData)showViewButton.getLayoutData()).verticalIndent = 15;
		showViewButton.setEnabled(false);
		showViewButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (getSelectedHit() != null)
					selectedHitInvoked(getSelectedHit());
			}
		});
		
		// Shows the task name and per-node progress while performSearch runs.
		progressMonitorPart = new ProgressMonitorPart(client, new GridLayout());
		progressMonitorPart.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		toolkit.paintBordersFor(client);
		section.setClient(client);

		section.setExpanded(true);
		// Reflowing the form on expand or collapse lets the scrolled body resize to the section's
		// new height.
		section.addExpansionListener(new ExpansionAdapter()
		{
			public void expansionStateChanged(ExpansionEvent e)
			{
				form.reflow(false);
			}
		});	
		searchPatternCombo.setFocus();
	}
	
	/**
	 * Opens the rule dialog for the given search hit.
	 */
    protected void selectedHitInvoked(TreeObject obj)
    {
    	// The cast holds because getSelectedHit only returns the CSSRule stored in a SearchResult.
    	CSSRuleDialog rSD = new CSSRuleDialog(WebConfigPlugin.getShell(),(CSSRule)obj);
		if(rSD.open() != Dialog.OK)
		{
				return;
		}
    }
	
	
	/**
	 * Return the selected Object, or null.
	 */
	protected final TreeObject getSelectedHit()
	{
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		// Exactly one selected row is required; zero or several rows yield null, and every caller
		// then does nothing.
		if (selection.size() != 1)
			return null;

		SearchResult sr = (SearchResult) selection.getFirstElement();

		return sr.getCSSRule();
	}
	
	private void performSearch()
	{
		SearchResultRange hitRange;
		Object[] objs = null;
		// An empty pattern returns early, so the previous results and count stay on screen.
		if(StringUtils.isEmpty(searchPatternCombo.getText()))
		{
			return;
		}
		_result.clear();
		// The trimmed pattern is added to the combo list only when addCSSSearchStringToHistory
		// returns true.
		if(WebConfigPlugin.getDefault().addCSSSearchStringToHistory(searchPatternCombo.getText().trim()))
		{
			searchPatternCombo.add(searchPatternCombo.getText().trim());
		}
		if(getTreeObject() != null)
		{
			// Scope rules: for a custom search on a CSSTreeObject, its custom tree object is used
			// if present, else the child with the resource-named title when the node is called
			// "CSS" (any case), else the whole subtree. A GenericCSSTreeObject, or any non-custom
			// search, uses the whole subtree. Other node types hide the checkbox, so they never
			// reach the custom branch.
			if(isCustomSearch())
			{
				if(treeNode instanceof CSSTreeObject)
				{
					if(((CSSTreeObject)treeNode).getCustomTreeObject() != null )
					{
						objs = getCustomObjects(((CSSTreeObject)treeNode).getCustomTreeObject());
					}
					else
					{
						if(treeNode.getName().equalsIgnoreCase("CSS")) //$NON-NLS-1$
						{
							objs = getCustomObjects(treeNode.getChild(WebConfigPlugin.getResourceString("mstrWeb.6787")));
						}
						else
						{
							objs = getChildrenObjects();
						}
					}
				}
				else if (treeNode instanceof GenericCSSTreeObject)
				{
					objs = getChildrenObjects();
				}
				
			}
			else
			{
				objs = getChildrenObjects();
			}
		}
		// When objs stays null, the table and count keep their earlier values; an empty array
		// instead shows a count of zero.
		if(objs != null)
		{
			progressMonitorPart.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4331"), objs.length); //$NON-NLS-1$
			for(int i=0; i<objs.length; i++) 
			{
				TreeObject obj = (TreeObject)objs[i];
				// Nodes with a null name are skipped and do not advance the progress monitor.
				if(obj.getName() != null)
				{
					progressMonitorPart.subTask(MessageFormat.format(
							WebConfigPlugin.getResourceString("mstrWeb.4332"), //$NON-NLS-1$
							new Object[] { obj.getName() }));
				
					// Only whether a hit exists matters here; its range is not used beyond the
					// null check.
					hitRange = SearchInText.getFirstHit(
							obj.getName(),
							searchPatternCombo.getText().trim(),
							cbWholeWordOnly.getSelection(),
							cbCaseSensitive.getSelection());
				
					if(hitRange != null)
					{
						// Matching nodes that are not CSSRule instances still advance progress but
						// are not added; the parent node's name becomes the file column.
						if(obj instanceof CSSRule)
						{
							_result.add(new SearchResult(((CSSRule)obj), obj.getParent().getName()));
						}
					}
					progressMonitorPart.worked(1);
				}
			}
			progressMonitorPart.done();
			// Sorting before setInput fixes the row order, since the content provider returns
			// _result in its current order.
			Collections.sort(_result,ruleComparator);
			tableViewer.setInput(_result);
			resultCountLabel.setText(MessageFormat.format(
					WebConfigPlugin.getResourceString("mstrWeb.4333"), //$NON-NLS-1$
					new Object[] { new Integer(_result.size()) } ));
		}
	}
	
	/**
	 * Adds every descendant of root but not root itself, each child after its own descendants: for
	 * root with children A (children a1, a2) and B, the list becomes a1, a2, A, B.
	 */
	private void createElementsList(TreeObject root)
	{
		if(root.hasChildren())
		{
			for(int i=0;i<root.getChildren().length;i++)
			{
				createElementsList(root.getTreeChildObject(i));
				childrenList.add(root.getTreeChildObject(i));
			}
		}
	}
	
	
	private Object[] getChildrenObjects() 
	{
		// Clearing first drops the nodes from the previous search, since the list is shared.
		childrenList.clear();
		createElementsList(getTreeObject());
		return childrenList.toArray();
    }
	
	private Object[] getCustomObjects(TreeObject obj)
	{
		childrenList.clear();
		// A null subtree gives an empty array, which performSearch reports as zero matches.
		if(obj != null)
		{
			createElementsList(obj);
		}
		return childrenList.toArray();
	}
	
    /**
     * Provides the current search results as the elements of the result table.
     */
	class ResultTreeContentProvider implements
			IStructuredContentProvider
	{
		/**
		 * These tree-style methods are not part of IStructuredContentProvider and return fixed
		 * null or false values.
		 */
		public Object[] getChildren(Object parentElement)
		{
			return null;
		}

		public Object getParent(Object element)
		{
			return null;
		}

		public boolean hasChildren(Object element)
		{
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement)
		{
			// Ignores inputElement and returns the page's current _result list.
			return _result.toArray();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose()
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput)
		{
		}
	}

	class CSSLabelProvider extends ViewLabelProvider implements ITableLabelProvider
	{
		

	
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
		 *      int)
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			// Only the rule-name column shows an icon; column 1 gets no image.
			Image img = null;
			if(columnIndex == 0)
			{
				img = WebConfigPlugin.getDefault().getImage("cssrule"); //$NON-NLS-1$
			}
			return img;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
		 *      int)
		 */
		public String getColumnText(Object element, int columnIndex)
		{
			SearchResult sr = (SearchResult) element;
			
			switch (columnIndex)
			{
			case 0:
				return sr.getCSSRuleName();
			case 1:
				return sr.getFileName();
			default:
				// Only two columns are created, so no other index is expected here.
				throw new RuntimeException("Should not happen");//$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Pairs a matched rule with the name of its parent node, shown in the second column.
	 */
	class SearchResult 
	{
		private CSSRule rule;
		private String fileName;
		
		public SearchResult(CSSRule rule, String fileName)
		{
			this.rule      = rule;
			this.fileName  = fileName;
		}


		public String getCSSRuleName()
		{
			return rule.getName();
		}
		
		public CSSRule getCSSRule()
		{
			return rule;
		}
		
		public String getFileName()
		{
			return fileName;
		}
	}
		/**
		 * Compares SearchResults by their rule name. Sort by ignore case if
		 * <code>ignoreCase</code> is <code>true</code>.
		 * 
		 */
		public static class CSSRuleComparator implements Comparator<SearchResult>
		{
			private boolean fIgnoreCase;

			public CSSRuleComparator(boolean ignoreCase)
			{
				fIgnoreCase = ignoreCase;
			}

			/**
			 * Compares SearchResults by their rule name.
			 * 
			 * @param left,
			 *            right
			 * @return
			 */
			public int compare(SearchResult left, SearchResult right)
			{
				// For example, with ignoreCase true, "body" and "BODY" compare as equal; with
				// false, "BODY" sorts first.
				return fIgnoreCase ? left.getCSSRuleName().compareToIgnoreCase(
						right.getCSSRuleName()) : left.getCSSRuleName()
						.compareTo(right.getCSSRuleName());
			}
		}
	
	/**
	 * Checkbox states: a CSSTreeObject whose parent is not a CSSTreeObject gets visible, enabled
	 * and unchecked; a nested CSSTreeObject or a GenericCSSTreeObject gets visible, disabled and
	 * checked according to isCustom; any other node hides the checkbox.
	 */
	private void initCustomFilesControl()
	{
		if(treeNode instanceof CSSTreeObject)
		{
			if(!(treeNode.getParent() instanceof CSSTreeObject))
			{
				initCustomFilesControl(true, true, false);
			}
			else
			{
				initCustomFilesControl(true, false,((CSSTreeObject)treeNode).isCustom());
			}
		}
		else if (treeNode instanceof GenericCSSTreeObject)
		{
			initCustomFilesControl(true, false,((GenericCSSTreeObject)treeNode).isCustom());
		}
		else
		{
			initCustomFilesControl(false, false, false);
		}
	}
	
	/**
	 * The flags are applied together, so a disabled box can still be checked and make the search
	 * custom.
	 */
	private void initCustomFilesControl(final boolean visible, final boolean enabled,final boolean selected)
	{
		customFilesOnly.setVisible(visible);
        customFilesOnly.setEnabled(enabled);
        customFilesOnly.setSelection(selected);
	}
	
	boolean isCustomSearch()
    {
		// Requiring visibility means a hidden checkbox never makes the search custom, even if its
		// selection is set.
		return customFilesOnly.isVisible() && customFilesOnly.getSelection();
    }
	
	private TreeObject getTreeObject()
	{
		return this.treeNode;
	}
}
