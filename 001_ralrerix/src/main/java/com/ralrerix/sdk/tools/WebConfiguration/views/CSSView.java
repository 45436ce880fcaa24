package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSAlphabetViewFilter;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRuleDialog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.preferences.PlugInDirectoryDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.ViewPart;

/**
 * CSS viewer 
 */
public class CSSView extends ViewPart
{
	/**
	 * The viewer and content provider are static and shared by every CSSView. dispose sets them to
	 * null, and the next initialize creates a new tree control only when the provider is null.
	 */
	private static TreeViewer viewer;
	/**
	 * The viewer content provider holds all the data
	 */
	private static CSSViewContentProvider VCP;
	private boolean linkingEnabled;
	/**
	 * Filter for the CSS view
	 */
	protected ViewerFilter cssFilter;
	/**
	 * Reference MSTR view
	 */
	private static CSSView mstrView = null;

	/**
	 * Alphabets to filter 
	 */
	private String alphabets[] = new String[]
	{ "Show All",
	"Show A-H",
	"Show I-P",
	"Show Q-Z" };

	/**
	 * Refresh view action
	 */
	public static Action refreshView;
	/**
	 * Modify the current plugin, display the current plug-in
	 */
	public static Action workingPlugin;

	private Action currentCSSAction = null;

	private Composite parentComposite;

	IActionBars bars;

	/**
	 * Common Filter class for all the actions
	 * 
	 */
	class StyleFilterAction extends Action
	{
		StyleFilterAction(String text)
		{
			super(text);
			setChecked(false);
		}
	}

	/**
	 * Sorter of the elements in left pane.
	 * CSS tree objects are placed before all other elements.
	 */
	class NameSorter extends ViewerSorter
	{
		/**
		 * Category 0 puts CSSTreeObject folders ahead of every other node. Within a category the
		 * sorter's default comparison by label applies.
		 */
		public int category(Object element)
		{
			if (element instanceof CSSTreeObject)
			{
				return 0;
			}

			return 1;
		}
	}

	/**
	 * Constructor
	 */
	public CSSView()
	{
		// This static handle is read by getView and by the static status-line methods. The most
		// recently constructed view replaces any earlier one.
		mstrView = this;
		makeActions();
	}

	/**
	 * Set the initial actions 
	 */
	private void makeActions()
	{
		workingPlugin = new Action()
		{
			public void run()
			{
				ModifyCurrentPlugin();
			}
		};

		workingPlugin.setText(WebConfigPlugin.getResourceString("mstrWeb.6946"));
		workingPlugin.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6946"));
		workingPlugin.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("PluginChanger"));

		refreshView = new Action()
		{
			public void run()
			{
				// Refresh rebuilds the content from disk through initialize, using the parent
				// saved in createPartControl. Before createPartControl runs, parentComposite is
				// null.
				CSSView.this.initialize(parentComposite);
			}
		};

		refreshView.setText(WebConfigPlugin.getResourceString("mstrWeb.773"));
		refreshView.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6947"));
		refreshView.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_refresh"));
	}

	/* (non-Javadoc)
	 * Initialize the CSS view
	 */
	public void createPartControl(Composite parent)
	{

		// bars must be set before initialize, because the first build adds the filter menu to it.
		// The toolbar is filled here once per view, not on each refresh.
		bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());

		parentComposite = parent;
		initialize(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose()
	{
		super.dispose();
		if (mstrView == this)
		{
			mstrView = null;
		}
		VCP = null;
		viewer = null;
		bars = null;
	}

	/**
	 * Initialize the view, set the values
	 * @param parent Composite
	 */
	public void initialize(Composite parent)
	{

		String pluginName = WebConfigPlugin.getDefault().getPreferenceStore().getString("customPathPreference");

		// The path preference "Default" disables the plug-in button. Any other value shows the
		// customFolderPreference name in the status line.
		if ("Default".equals(pluginName))
		{
			disableCurrentPluginButton();
		}
		else
		{
			pluginName = WebConfigPlugin.getDefault().getPreferenceStore().getString("customFolderPreference");
			setCurrentPluginName(pluginName);
		}

		WebConfigUtils.openApplicationSettingsView(false);

		// The tree control, listeners and menus are created only on the first build. Later calls
		// swap in a new provider and refresh, so listeners and menu items are not added twice.
		if (VCP == null)
		{
			VCP = new CSSViewContentProvider(null);
			viewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
			viewer.getControl().setBounds(parent.getBounds());
			viewer.setContentProvider(VCP);
			viewer.setLabelProvider(new ViewLabelProvider());

			viewer.setSorter(new NameSorter());
			viewer.setInput(getViewSite());
			addListeners();
			hookDoubleClickAction();
			hookKeyboardActions();
			contributeToActionBars();

		}
		else
		{
			// Disposing the old provider also clears the shared static roots. The new provider
			// rebuilds them lazily when the refresh asks for elements.
			getViewContentProvider().dispose();
			VCP = new CSSViewContentProvider(null);
			viewer.setContentProvider(VCP);
			refresh();
		}
	}

	/** 
	 * ViewContentProvider which provides the relevant data for display
	 * 
	 * @return ViewContentProvider
	 */
	public static CSSViewContentProvider getViewContentProvider()
	{
		return VCP;
	}
	/**
	 * Returns current tree viewer instance
	 * @return TreeViewer tree viewer
	 */
	public static TreeViewer getTreeViewer()
	{
		return viewer;
	}
	/**
	 * Adds actions
	 */
	private void contributeToActionBars()
	{
		fillLocalPullDown(bars.getMenuManager());
		bars.updateActionBars();
	}

	/**
	 * Adds menu items (submenu)
	 * @param manager
	 */
	private void fillLocalPullDown(IMenuManager manager)
	{
		IMenuManager filterCSSSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.6949"));
		manager.add(new Separator());
		manager.add(filterCSSSubmenu);

		for (int i = 0; i < alphabets.length; i++)
		{
			filterCSSSubmenu.add(new StyleFilterAction(alphabets[i])
			{
				public void run()
				{
					updateCSSFilter(this);
				}
			});
		}

		manager.add(new Separator());

	}

	/**
	 * Updates the CSS filter
	 * @param action Action
	 */
	protected void updateCSSFilter(Action action)
	{
		// The previous item is unchecked and resetFilters runs before adding, so at most one
		// alphabet filter is installed at a time. An item that is unchecked after the click
		// removes all filtering.
		if (currentCSSAction != null)
		{
			currentCSSAction.setChecked(false);
		}
		currentCSSAction = action;
		cssFilter = null;
		cssFilter = new CSSAlphabetViewFilter(action.getText());

		if (action.isChecked())
		{
			viewer.resetFilters();
			viewer.addFilter(cssFilter);
		}
		else
		{
			viewer.resetFilters();
		}
	}

	/**
	 * Adds actions to the toolbar
	 * @param manager IToolbarManager
	 */
	private void fillLocalToolBar(IToolBarManager manager)
	{
		manager.add(new Separator());
		manager.add(refreshView);
		manager.add(new Separator());
		manager.add(workingPlugin);
	}

	/**
	 * Activates the given editor, if any
	 * @param CurrentCSSObject
	 * @param editor IEditorPart
	 */
	protected void linkToEditor(TreeObject CurrentCSSObject, IEditorPart editor)
	{
		IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
		// With a null editor nothing happens, although the page lookup still runs.
		if (editor != null)
		{
			page.activate(editor);
			return;
		}
	}
	/**
	 * Returns if linking is enabled/disabled
	 * @return true if linking works, false otherwise
	 */
	public boolean isLinkingEnabled()
	{
		return linkingEnabled;
	}
	/**
	 * Returns mstr css view
	 * @return CSSView mstr css view reference 
	 */
	public static CSSView getView()
	{
		return mstrView;

	}

	/**
	 * Binds keyboard actions
	 */
	private void hookKeyboardActions()
	{
		viewer.getControl().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
				handlekeyReleased(event);
			}
		});
	}

	/**
	 * Handles key release action
	 * @param event KeyEvent
	 */
	private void handlekeyReleased(KeyEvent event)
	{
		if (event.character == SWT.DEL && event.stateMask == 0)
		{
			ISelection selection = getTreeViewer().getSelection();
			Iterator itr = ((IStructuredSelection) selection).iterator();
			while (itr.hasNext())
			{
				itr.next();
			}
		}
	}

	/**
	 * Hooks the double click action
	 */
	private void hookDoubleClickAction()
	{
		viewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				handleDoubleClick(event);
			}
		});
	}

	/**
	 * Handles double click action
	 * @param event DoubleClickEvent
	 */
	private void handleDoubleClick(DoubleClickEvent event)
	{
		// Only the first selected element is handled. The instanceof checks run in this order, so
		// a node matching several types takes the first branch.
		ISelection selection = viewer.getSelection();
		Iterator itr = ((IStructuredSelection) selection).iterator();
		if (itr.hasNext())
		{
			// Every tree element is assumed to be a TreeObject; anything else fails this cast.
			TreeObject obj = (TreeObject) itr.next();
			if (obj instanceof GenericTreeObject || obj instanceof CSSFileTreeObject)
			{
				boolean state = viewer.getExpandedState(obj);
				viewer.setExpandedState(obj, !state);
			}
			else if (obj instanceof CSSRule)
			{
				CSSRuleDialog rSD = new CSSRuleDialog(WebConfigPlugin.getShell(), (CSSRule) obj);
				rSD.open();
			}
			else if (obj instanceof CSSProperty)
			{
				((CSSProperty) obj).updatePropertyValue((CSSProperty) obj);
			}
			else if (obj instanceof CSSTreeObject)
			{
				boolean state = viewer.getExpandedState(obj);
				viewer.setExpandedState(obj, !state);
			}
		}
	}

	/**
	 * Highlight a particular node using CSS Selectorand tree path
	 * @param selector String selector
	 * @param treePath String path in the tree
	 */
	public void highlightNode(String selector, String treePath)
	{

		boolean custom = false;      

		// A path under the plug-ins folder is searched from the custom root. Example:
		// "plugins/P1/style/x" loses the 8-character "plugins/" to give "P1/style/x", then the
		// plug-in name, leaving "style/x". If no "/" follows the plug-in name, the plug-in name
		// itself is kept.
		if(treePath.startsWith("plugins"))
		{      
			// Skip the "plugins/" prefix and the plug-in folder name
			treePath = treePath.substring(8);

			if(treePath.indexOf("/") >= 0)
			{
				treePath = treePath.substring(treePath.indexOf("/") + 1);
			}

			custom = true;
		}

		// The selector becomes the last path segment. Example: "style/x" with selector ".a" gives
		// {"style", "x", ".a"}.
		String nodes[] = treePath.split("/");

		// Merge the other nodes to the external names
		String allNodes[] = new String[nodes.length + 1];

		for (int i = 0; i < nodes.length; i++)
		{
			allNodes[i] = nodes[i];
		}

		allNodes[nodes.length] = selector;
		TreeObject obj = getViewContentProvider().getCSSRule(custom, allNodes);
		if (obj == null)
		{
			return;
		}
		// Level 0 only opens the ancestors so the node becomes visible; the node itself is not
		// expanded.
		getTreeViewer().expandToLevel(obj, 0);
		getTreeViewer().setSelection(new StructuredSelection(obj));

	}
	/**
	 * Shows information messages
	 * @param message String 
	 */
	public void showMessage(String message)
	{
		MstrMessageDialog.openInformation(viewer.getControl().getShell(), "", message);

	}
	/* (non-Javadoc)
	 * Sets the focusable control
	 */
	public void setFocus()
	{
		// A NullPointerException from a missing viewer, before creation or after dispose, is
		// swallowed so that focus requests do not fail.
		try
		{

			if (isViewLoadable())
			{
				viewer.getControl().setFocus();
			}
		}
		catch (NullPointerException npe)
		{

		}
	}
	/**
	 * Checks whether a base path is available for the view
	 * @return boolean true if the view can be loaded, false otherwise
	 */
	public boolean isViewLoadable()
	{

		// Without a base path the content provider builds only the empty root nodes.
		if (FileLoader.getInstance().getBasePath() == null)
		{
			return false;
		}
		return true;
	}
	/**
	 * Refreshes the CSS tree viewer.
	 */
	public static void refresh()
	{
		// This needs a live viewer; after dispose the static field is null.
		viewer.refresh(true);
	}

	/**
	 * Adds selection listener to the tree view, which builds the context
	 * menu for the selected element.
	 */
	public void addListeners()
	{
		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			// Holds the selection seen by the previous event, used to find the element just added
			// to a multi-selection.
			private IStructuredSelection prevSelection;
			// The context menu is built and registered once; it is filled for the element last
			// chosen here.
			private MenuManager menuMgr;
			private TreeObject menuObject;

			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

				TreeObject selectedObject = null;
				List list = selection.toList();

				// In a multi-selection, the first element not in the previous selection is taken
				// as the one just added.
				if (prevSelection != null && list.size() > 1)
				{
					List prevList = prevSelection.toList();
					for (int i = 0; i < list.size(); i++)
					{
						if (!prevList.contains(list.get(i)))
						{
							selectedObject = (TreeObject) list.get(i);
							break;
						}
					}
				}

				prevSelection = selection;

				TreeObject obj;
				if (selectedObject == null)
				{
					obj = (TreeObject) selection.getFirstElement();
				}
				else
				{
					obj = selectedObject;
				}

				if (obj == null)
				{
					return;
				}

				// Multi-selection is not kept. The selection is cut down to the chosen element,
				// which fires this listener again with one element and builds its menu there.
				if (selection.toList().size() > 1)
				{
					viewer.setSelection(new StructuredSelection(obj));
					return;
				}

				menuObject = obj;
				if (menuMgr == null)
				{
					// Remove-all-when-shown makes fillContextMenu fill the menu again every time
					// it opens.
					menuMgr = new MenuManager("#PopupMenu");
					menuMgr.setRemoveAllWhenShown(true);
					menuMgr.addMenuListener(new IMenuListener()
					{
						public void menuAboutToShow(IMenuManager manager)
						{
							menuObject.fillContextMenu(manager);
						}
					});
					Menu menu = menuMgr.createContextMenu(viewer.getControl());
					viewer.getControl().setMenu(menu);
					getSite().registerContextMenu(menuMgr, viewer);
				}
			}
		});

	}

	/**
	 * Sets the current plugin name
	 * @param currentPluginName
	 */
	public static void setCurrentPluginName(String currentPluginName)
	{
		// The static status-line methods do nothing until a view has been constructed.
		if (getView() != null)
		{
			workingPlugin.setEnabled(true);
			getView().getViewSite().getActionBars().getStatusLineManager().setMessage(WebConfigPlugin.getDefault().getImage("PluginChanger"),
			WebConfigPlugin.getResourceString("mstrWeb.6950") + currentPluginName);
		}
	}

	/**
	 * Disables the current plug in button
	 */
	public static void disableCurrentPluginButton()
	{
		if(getView() != null)
		{
			workingPlugin.setEnabled(false);
			getView().getViewSite().getActionBars().getStatusLineManager().setMessage(WebConfigPlugin.getDefault().getImage("PluginChanger"),"OOTB");
		}
	}

	/**
	 * Allows user to modify the current plug in
	 */
	private void ModifyCurrentPlugin()
	{
		IPreferenceStore prefStore = WebConfigPlugin.getDefault().getPreferenceStore(); 
		// The chooser starts in the plugins folder under the configured path.
		String startDirectoryStr = prefStore.getString("pathPreference") + File.separator + "plugins";
		String customFolder = prefStore.getString("customFolderPreference");
		PlugInDirectoryDialog fileDialog = new PlugInDirectoryDialog(WebConfigPlugin.getShell(),new File(startDirectoryStr), customFolder);
		int res = fileDialog.open();
		if(res != IDialogConstants.OK_ID)
		{
			return;
		}
		else
		{
			String result = fileDialog.getResult();
			// Nothing changes unless the dialog returns a non-empty folder that differs from the
			// current one. The preference is stored before initialize, which reads it back for the
			// status line. Open editors are closed before the tree is rebuilt.
			if(!StringUtils.isEmpty(result) && !customFolder.equals(result))
			{
				prefStore.setValue("customFolderPreference",result);
				WebConfigUtils.closeAllEditors();
				if(MainView.getView() != null)
				{
					MainView.getView().reloadView();
				}
				initialize(parentComposite);
			}
		}
	}
}
