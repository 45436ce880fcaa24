/*
 * Represents one admin page as a node in the configuration tree and runs the page-level commands
 * offered in its context menu. The constructor places a bean folder and a CSS node under the page,
 * with one bean node per entry in the page's bean list, and builds the menu actions. Each action
 * reads the tree viewer's current selection, picks an AdminPageTreeObject from it, and calls a
 * private handler. The handler updates the admin PageManager, rebuilds or removes tree nodes,
 * opens or closes editors through MainView, and persists the change with saveAdminPageConfig.
 * Static helpers add a page node to the tree without registering it, or find a node by its label.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.PageInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewAddonWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.CreateAddonWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdminPageTreeObject extends TreeObject
	{
		/**
		 * Per-instance actions; makeActions creates a fresh set for every node, and each one acts
		 * on the current tree selection rather than on the node that built it.
		 */
		public Action openPage;

		public Action renamePage;

		public Action duplicatePage;

		public Action inheritPage;

		public Action deletePage;

		public Action showXML;

		/**
		 * Static actions are shared by all nodes, and every constructor call replaces them, so
		 * fillContextMenu adds the ones made by the most recently constructed node.
		 */
		public static Action newPage;

		public static Action newAddon;

		public static Action createAddon;

		public static Action editPage;

		public static Action blankPage;

		/**
		 * Page shown by this node; setPage swaps it and rebuilds the label, but the bean and CSS
		 * child nodes made in the constructor are left as they were.
		 */
		private PageInfo pageInfo = null;

		/**
		 * Filled from pageInfo on first use by getWebBeanInfoList; edits go into this cached list
		 * and reach the page only when saveWebBeanInfoList stores a clone of it.
		 */
		private WebBeanInfoList wbInfoList = null;

		/**
		 * Wizards are kept in fields while their dialog runs; the add-on actions read the new
		 * add-on from these fields after the dialog closes.
		 */
		private NewAddonWizard wizard = null;

		private CreateAddonWizard _createAddonWizard = null;

		private NewPageWizard __pageWizard = null;

		/**
		 * Folder holding one BeanTreeObject per bean; newWebBean appends to it.
		 */
		private GenericTreeObject beansNode = null;

		private CSSTreeObject cssNode = null;

		/**
		 * The child list and label are set before makeActions and addChildNodes run, and
		 * addChildNodes adds children to this node. For a page named report with description
		 * Report page, the label becomes report(Report page).
		 */
		public AdminPageTreeObject(PageInfo page, int key)
		{
			this.children = new ArrayList<TreeObject>();
			this.pageInfo = page;
			this.name = pageInfo.getName() + "(" + pageInfo.getDescription() + ")";
			this.key = key;
			makeActions();

			addChildNodes(); // add the wb folder && css above
		}

		private void addChildNodes()
		{
			// Each child node takes a fresh key from the catalog; the bean folder is added before
			// the CSS node.
			beansNode = new GenericTreeObject(this, WebConfigPlugin.getResourceString("mstrWeb.4163"), // web
																										// beans
					WebConfigCatalog.getCatalog().generateKey());
			this.addChild(beansNode);

			cssNode = new CSSTreeObject("CSS", false, this, WebConfigCatalog.getCatalog().generateKey(), false);
			this.addChild(cssNode);

			// The list is read through the caching getter, so the first pass loads it from the
			// page; an empty list leaves the bean folder without children.
			for (int j = 0; j < this.getWebBeanInfoList().size(); j++)
			{
				WebBeanInfo wbInfo = (WebBeanInfo) this.getWebBeanInfoList().get(j);

				BeanTreeObject bean = new BeanTreeObject(wbInfo, this.getWebBeanInfoList(), this, WebConfigCatalog
						.getCatalog().generateKey());

				beansNode.addChild(bean);
			}
		}

		public CSSTreeObject getCSSTreeObject()
		{
			return cssNode;
		}

		public PageInfo getPage()
		{
			return this.pageInfo;
		}

		/**
		 * Returns the cached list, loading it from the page on first use. setWebBeanInfoList can
		 * replace the cache, and setting it to null makes the next call reload from the page.
		 */
		public WebBeanInfoList getWebBeanInfoList()
		{
			if (this.wbInfoList == null)
			{
				this.wbInfoList = this.pageInfo.getWebBeanInfoList();
			}
			return this.wbInfoList;
		}

		public TreeObject getWebBeansFolder()
		{
			return beansNode;
		}

		/**
		 * Adds the bean to the cached list under its key and stores the list on the page before
		 * building the tree node. It then points the bean editor at the new node and refreshes the
		 * tree.
		 */
		public void newWebBean(WebBeanInfo webBean)
		{
			this.getWebBeanInfoList().put(webBean.getKey(), webBean);
			saveWebBeanInfoList();

			BeanTreeObject trObj = new BeanTreeObject(webBean, this.getWebBeanInfoList(), this, WebConfigCatalog
					.getCatalog().generateKey());

			this.getWebBeansFolder().addChild(trObj);

			trObj.updateBeanEditorWithBean(trObj.getPageForBean(), trObj, true);

			MainView.refresh();
		}

		/**
		 * The page receives the list's clone rather than the cached instance; call this after each
		 * change to the cache so the page is updated.
		 */
		public void saveWebBeanInfoList()
		{
			this.pageInfo.setWebBeanInfoList((WebBeanInfoList) this.getWebBeanInfoList().clone());
		}

		public void setPage(PageInfo page)
		{
			this.pageInfo = page;

			updateName();
		}

		/*
		 * Change pages name.
		 */
		public void updateName()
		{
			// Rebuilds the name(description) label and refreshes the tree so the new label shows.
			this.name = pageInfo.getName() + "(" + pageInfo.getDescription() + ")";
			MainView.refresh();
		}

		/**
		 * Replaces the cached list without writing it to the page; saveWebBeanInfoList must follow
		 * for the page to see it.
		 */
		public void setWebBeanInfoList(WebBeanInfoList wbInfoList)
		{
			this.wbInfoList = wbInfoList;
		}

		/**
		 * Builds the menu in a fixed order: open, edit, rename, blank page, new page, a submenu
		 * holding duplicate and inherit, the two add-on actions, delete, and show XML, split by
		 * separators. The final separator named additions is the group Eclipse uses for
		 * contributed menu items.
		 */
		public void fillContextMenu(IMenuManager manager)
		{

			manager.add(openPage);
			manager.add(editPage);
			manager.add(renamePage);

			manager.add(new Separator());

			manager.add(blankPage);
			manager.add(new Separator());
			manager.add(newPage);

			IMenuManager duplicateSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.3397"));

			manager.add(duplicateSubmenu);

			duplicateSubmenu.add(duplicatePage);
			duplicateSubmenu.add(inheritPage);

			manager.add(new Separator());
			manager.add(newAddon);
			manager.add(createAddon);
			manager.add(new Separator());
			manager.add(deletePage);
			manager.add(new Separator());
			manager.add(showXML);
			manager.add(new Separator("additions"));
		}

		private void makeActions()
		{
			// Walks the selection, which must be an IStructuredSelection, skips other node types,
			// and opens an editor for only the first AdminPageTreeObject it finds.
			openPage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					for (Iterator itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();)
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							MainView.getView().openEditorForMstrObject(((AdminPageTreeObject) obj));
							break;
						}
					}
				}
			};

			openPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6877"));
			openPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6878"));
			openPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_OPEN_MARKER));

			// Ignores the selection and always runs the blank-page flow.
			blankPage = new Action()
			{
				public void run()
				{
					createBlankPage();
				}
			};

			blankPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6879"));
			blankPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6880"));
			blankPage.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_page"));

			// Duplicate, inherit and delete also stop at the first admin page in the selection,
			// even when several are selected.
			duplicatePage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					for (Iterator itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();)
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							duplicatePage((AdminPageTreeObject) obj);
							break;
						}
					}
				}
			};

			duplicatePage.setText(WebConfigPlugin.getResourceString("mstrWeb.6881"));
			duplicatePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338"));
			duplicatePage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_COPY));

			inheritPage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					for (Iterator itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();)
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							inheritPage((AdminPageTreeObject) obj);
							break;
						}
					}
				}
			};

			inheritPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6882"));
			inheritPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338"));
			inheritPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_COPY));

			renamePage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					// Only the first selected element is checked; if it is not an admin page,
					// nothing happens.
					Iterator itr = ((IStructuredSelection) selection).iterator();
					if (itr.hasNext())
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							renamePage((AdminPageTreeObject) obj);
						}
					}
				}
			};

			renamePage.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
			renamePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6883"));
			renamePage.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));

			deletePage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					for (Iterator itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();)
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							deletePage((AdminPageTreeObject) obj);
							break;
						}
					}
				}
			};

			deletePage.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
			deletePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339"));
			deletePage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_DELETE));

			newPage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();

					Iterator itr = ((IStructuredSelection) selection).iterator();
					if (itr.hasNext())
					{
						Object obj = itr.next();
						// A selected admin page goes to the wizard with false. Any other first
						// element, such as the folder above the page list, uses the constructor
						// taking true. An empty selection opens no wizard.
						if (obj instanceof AdminPageTreeObject)
						{
							__pageWizard = new NewPageWizard((AdminPageTreeObject) obj, false);
						}
						else
						//user selected at node above admin page list
						{
							__pageWizard = new NewPageWizard(true);
						}
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), __pageWizard);
						dialog.open();
					}
				}
			};

			newPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6985"));
			newPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6884"));
			newPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_NEW_WIZARD));

			editPage = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();

					Iterator itr = ((IStructuredSelection) selection).iterator();
					if (itr.hasNext())
					{
						Object obj = itr.next();
						// Same as newPage, except that the selected page goes to the wizard with
						// true.
						if (obj instanceof AdminPageTreeObject)
						{
							__pageWizard = new NewPageWizard((AdminPageTreeObject) obj, true);
						}
						else
						//user selected at node above admin page list
						{
							__pageWizard = new NewPageWizard(true);
						}
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), __pageWizard);
						dialog.open();
					}
				}
			};
			editPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6885"));
			editPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6886"));
			editPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_NEW_WIZARD));

			newAddon = new Action()
			{
				public void run()
				{

					ISelection selection = MainView.getTreeViewer().getSelection();

					Iterator itr = ((IStructuredSelection) selection).iterator();
					if (itr.hasNext())
					{
						Object obj = itr.next();
						// The add-on wizard needs an admin page; for any other first element the
						// action returns without opening a dialog.
						if (obj instanceof AdminPageTreeObject)
						{
							wizard = new NewAddonWizard((AdminPageTreeObject) obj);
						}
						else
						{
							return;
						}

						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);

						int result = dialog.open();

						// Any result other than Cancel counts as completion. The new add-on is
						// then passed to the page's editor, if EditorHashMap holds a non-null
						// editor for this node.
						if (result != Window.CANCEL)
						{
							if (MainView.EditorHashMap.containsKey((AdminPageTreeObject) obj))
							{
								SimplePageEditor editor = (SimplePageEditor) MainView.EditorHashMap
										.get((AdminPageTreeObject) obj);
								if (editor != null)
									editor.getAddOnPropertiesPage().updateAddonListSection(wizard.getAddonInfo());
							}
						}
					}
				}
			};

			newAddon.setText(WebConfigPlugin.getResourceString("mstrWeb.6887"));
			newAddon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6887"));
			newAddon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_NEW_WIZARD));

			createAddon = new Action()
			{
				public void run()
				{

					ISelection selection = MainView.getTreeViewer().getSelection();

					Iterator itr = ((IStructuredSelection) selection).iterator();
					if (itr.hasNext())
					{
						Object obj = itr.next();
						if (obj instanceof AdminPageTreeObject)
						{
							_createAddonWizard = new CreateAddonWizard((AdminPageTreeObject) obj);
						}
						else
						{
							return;
						}

						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(),
								_createAddonWizard);
						int result = dialog.open();
						// As with newAddon, the created add-on is passed to an open editor unless
						// the dialog was canceled.
						if (result != Window.CANCEL)
						{
							if (MainView.EditorHashMap.containsKey((AdminPageTreeObject) obj))
							{
								SimplePageEditor editor = (SimplePageEditor) MainView.EditorHashMap
										.get((AdminPageTreeObject) obj);
								if (editor != null)
									editor.getAddOnPropertiesPage().updateAddonListSection(
											_createAddonWizard.getAddonInfo());
							}
						}
					}
				}
			};

			createAddon.setText(WebConfigPlugin.getResourceString("mstrWeb.6888"));
			createAddon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6888"));
			createAddon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_TOOL_NEW_WIZARD));

			showXML = new Action()
			{
				public void run()
				{
					ISelection selection = MainView.getTreeViewer().getSelection();
					for (Iterator itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();)
					{
						Object obj = itr.next();

						if (obj instanceof AdminPageTreeObject)
						{
							// Shows the node's label and its page in a popup for the first admin
							// page in the selection only.
							WebConfigUtils.popupContents(((AdminPageTreeObject) obj).getName(),
									((AdminPageTreeObject) obj).getPage());
							break;
						}
					}
				}
			};

			showXML.setText(WebConfigPlugin.getResourceString("mstrWeb.6889"));
			showXML.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6889"));
			showXML.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
					ISharedImages.IMG_OBJS_INFO_TSK));
		}

		/**
		 * Creates a page that references the selected page as its prototype instead of copying its
		 * content. The prototype object is looked up in the admin PageManager by the trimmed
		 * source name, and the same name is kept as the prototype attribute. A blank or canceled
		 * name stops before any change; exceptions are only printed, and any steps already done
		 * remain in place.
		 */
		protected void inheritPage(AdminPageTreeObject obj)
		{
			String newPageName = getNewPageName(obj);

			if (StringUtils.isEmpty(newPageName))
			{
				return; // user either canceled or entered nothing
			}

			try
			{
				PageInfo newPage = new PageInfo();
				newPage.setName(newPageName);

				String protoName = obj.getPage().getName().trim();
				PageManager pm = WebConfigCatalog.getCatalog().getAdminPageManager();
				newPage.setPrototype(pm.getPage(protoName));

				newPage.setPrototypeAttribute(protoName);

				newPage.setCustomized(true);
				pm.addPage(newPage.getName(), newPage);

				// The page is read back from the manager so the tree node wraps the instance the
				// manager holds under that name.
				newPage = pm.getPage(newPageName);
				AdminPageTreeObject adminPageTreeObject = new AdminPageTreeObject(newPage, WebConfigCatalog
						.getCatalog().generateKey());
				MainView.getViewContentProvider().getAdminPageObject().addChild(adminPageTreeObject);

				// The editor opens and the tree refreshes before the config is saved, and the new
				// node is selected last.
				MainView.getView().openEditorForMstrObject(adminPageTreeObject);

				MainView.refresh();
				WebConfigCatalog.getCatalog().saveAdminPageConfig();

				MainView.getTreeViewer().expandToLevel(adminPageTreeObject, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(adminPageTreeObject));

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Renames by rebuilding. The page is written to XML and read into a new PageInfo under the
		 * new name, which replaces the old entry in both the PageManager and the tree. The old
		 * node and its editors are then closed. The validator is given the current name.
		 */
		private void renamePage(AdminPageTreeObject obj)
		{
			WebConfigCatalog webConfigCatalog = WebConfigCatalog.getCatalog();
			String currentPageName = obj.getPage().getName();

			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin
					.getResourceString("mstrWeb.6890"), // title for input dialog
					WebConfigPlugin.getResourceString("mstrWeb.6891"), // ask for new name
					currentPageName, new PageInputValidator(webConfigCatalog.getAdminPageManager(), currentPageName));

			String newPageName = null;
			try
			{
				// Cancel, or a trimmed name equal to the current one, leaves everything unchanged.
				if (dialog.open() != Window.OK)
				{
					return; // user canceled
				}

				newPageName = dialog.getValue().trim();

				if (newPageName.equals(currentPageName))
				{
					return; // user did not change name
				}

				// If the page's editor has unsaved changes and the user agrees, it is saved first
				// so the XML below includes them.
				if (MainView.EditorHashMap.containsKey(obj))
				{
					SimplePageEditor editor = (SimplePageEditor) MainView.EditorHashMap.get(obj);
					String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
					String messageStr = WebConfigPlugin.getResourceString("mstrWeb.6893");
					if (editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr))
					{
						IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
						page.saveEditor(editor, false);
						// After saving, the first selected element is read again. If it is an
						// admin page whose name differs from the captured one, obj and
						// currentPageName switch to it, so the later steps act on that node.
						Object first = ((TreeSelection) MainView.getTreeViewer().getSelection()).getFirstElement();
						AdminPageTreeObject pto = first instanceof AdminPageTreeObject ? (AdminPageTreeObject) first : null;
						if (pto != null && !currentPageName.equals(pto.getPage().getName()))
						{
							obj = pto;
							currentPageName = obj.getPage().getName();
						}
					}
				}

				Document doc = DOMSupport.newInstance().newDocument();
				Element root = obj.getPage().toXML(doc);

				PageInfo newPageInfo = new PageInfo();
				// A prototype attribute is removed from the XML before initFromXML reads the rest.
				// The prototype is instead set on the new page directly, looked up by that name in
				// the admin PageManager.
				String protoStr = root.getAttribute("prototype");

				if (StringUtils.isNotEmpty(protoStr))
				{
					root.removeAttribute("prototype");
					newPageInfo.setPrototype(webConfigCatalog.getAdminPageManager().getPage(protoStr));
					newPageInfo.setPrototypeAttribute(protoStr);
				}

				newPageInfo.initFromXML(root);
				newPageInfo.setName(newPageName);
				newPageInfo.setCustomized(true);

				// The old name is removed before the new one is added and saved. An exception
				// after this point is only printed, so the steps already taken remain.
				webConfigCatalog.getAdminPageManager().deletePage(currentPageName);
				webConfigCatalog.getAdminPageManager().addPage(newPageName, newPageInfo);
				webConfigCatalog.saveAdminPageConfig();

				AdminPageTreeObject to = new AdminPageTreeObject(newPageInfo, webConfigCatalog.generateKey());

				// The old node leaves the tree, and its editor and child editors are closed,
				// before the new node is added and opened.
				MainView.getViewContentProvider().getAdminPageObject().removeChild(obj);
				WebConfigUtils.closeSelfAndChildEditors(obj);
				MainView.getViewContentProvider().getAdminPageObject().addChild(to);
				MainView.getView().openEditorForMstrObject(to);
				MainView.refresh();

				MainView.getTreeViewer().expandToLevel(to, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(to));

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}

		/**
		 * Create a new blank page based on the default admin page
		 *
		 */
		private void createBlankPage()
		{
			// The dialog is given the names from the general page manager, while the new page is
			// added to the admin page manager.
			String _result = null;
			NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(WebConfigPlugin.getShell(),
					WebConfigCatalog.getCatalog().getPageManager().getPageList(), false, WebConfigPlugin
							.getResourceString("mstrWeb.3687")); // createPageString
			try
			{

				if (newConfigDialog.open() != Window.OK)
				{
					return;
				}
				// A name that is blank after trimming creates nothing. Exceptions during creation
				// print a stack trace.
				if (!(StringUtils.isEmpty(newConfigDialog.getResult().trim())))
				{
					_result = newConfigDialog.getResult().trim();
					// The page is built from no XML, with the admin manager's default page as the
					// second argument, and is registered under its own key.
					PageInfo _info = new PageInfo(null, WebConfigCatalog.getCatalog().getAdminPageManager()
							.getDefaultPage());
					_info.setCustomized(true);
					_info.setName(_result);

					WebConfigCatalog.getCatalog().getAdminPageManager().addPage((String) _info.getKey(), _info);

					AdminPageTreeObject pageChild = new AdminPageTreeObject(_info, WebConfigCatalog.getCatalog()
							.generateKey());
					MainView.getViewContentProvider().getAdminPageObject().addChild(pageChild);
					// Here the tree refreshes before the editor opens, and the config is saved
					// last.
					MainView.refresh();
					MainView.getView().openEditorForMstrObject(pageChild);
					WebConfigCatalog.getCatalog().saveAdminPageConfig();

				}
				else
				{
					return;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return;
			}

		}

		/**
		 * Copies the selected page. Its XML becomes a new PageInfo, with the admin default page as
		 * the second argument, which is then renamed and marked customized. Unlike inheritPage,
		 * this method sets no prototype itself. Cancel or a blank name stops early; exceptions are
		 * only printed.
		 */
		private void duplicatePage(AdminPageTreeObject obj)
		{
			String newPageName = getNewPageName(obj);

			if (StringUtils.isEmpty(newPageName))
			{
				return; // user either canceled or entered nothing
			}

			try
			{
				Document doc = DOMSupport.newInstance().newDocument();

				PageManager pm = WebConfigCatalog.getCatalog().getAdminPageManager();
				PageInfo newPage = new PageInfo(obj.getPage().toXML(doc), pm.getDefaultPage());
				newPage.setCustomized(true);

				newPage.setName(newPageName);

				pm.addPage(newPage.getName(), newPage);

				// Read back from the manager, as in inheritPage, so the node wraps the stored
				// instance.
				newPage = pm.getPage(newPageName);
				AdminPageTreeObject pageTreeObject = new AdminPageTreeObject(newPage, WebConfigCatalog.getCatalog()
						.generateKey());
				MainView.getViewContentProvider().getAdminPageObject().addChild(pageTreeObject);

				MainView.getView().openEditorForMstrObject(pageTreeObject);

				MainView.refresh();

				WebConfigCatalog.getCatalog().saveAdminPageConfig();

				MainView.getTreeViewer().expandToLevel(pageTreeObject, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(pageTreeObject));

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}

		/*
		 * Remove page from model and ui
		 */
		private void deletePage(AdminPageTreeObject obj)
		{
			// Nothing changes unless the user confirms. The page is removed from the admin
			// PageManager by name and its node from the tree. An open editor is closed without
			// saving, then the tree refreshes and the config is saved.
			try
			{
				boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin
						.getResourceString("mstrWeb.3169"),
						WebConfigPlugin.getResourceString("mstrWeb.6894"));

				if (!canDelete)
				{
					return;
				}
				WebConfigCatalog.getCatalog().getAdminPageManager().deletePage(obj.getPage().getName());

				MainView.getViewContentProvider().getAdminPageObject().removeChild(obj);

				if (MainView.EditorHashMap.containsKey(obj))
				{
					IEditorPart editor = MainView.EditorHashMap.get(obj);
					IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
					if (editor != null)
					{
						page.closeEditor(editor, false);
					}
				}

				MainView.refresh();
				WebConfigCatalog.getCatalog().saveAdminPageConfig();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// ask for a validated name when duplicating or inheriting pages
		private String getNewPageName(AdminPageTreeObject obj)
		{
			// The validator gets no current name, and WebConfigUtils proposes a starting name
			// derived from the source page's name. Returns null on cancel, otherwise the trimmed
			// entry. Callers test the result with StringUtils.isEmpty, so a blank entry also stops
			// them.
			PageInputValidator inputValidator = new PageInputValidator(WebConfigCatalog.getCatalog()
					.getAdminPageManager(), null);

			String newPageName = WebConfigUtils.getNewElementName(inputValidator, obj.getPage().getName());

			MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin
					.getResourceString("mstrWeb.6895"), // title for input dialog
					WebConfigPlugin.getResourceString("mstrWeb.6891"), // ask for new name
					newPageName, inputValidator);

			if (dialog.open() != Window.OK)
			{
				return null; // user canceled
			}

			return dialog.getValue().trim();
		}

		/**
		 * This method is used when we open the self-defined page, which is not in the list of Main View already.
		 *
		 * @param page
		 */
		public static TreeObject addPageObject(PageInfo page)
		{
			// Adds a node to the tree only, under the admin page folder; the PageManager and the
			// saved config are not touched. The new node is returned so the caller can open or
			// select it.
			GenericTreeObject tP = MainView.getViewContentProvider().getAdminPageObject();
			AdminPageTreeObject to = new AdminPageTreeObject(page, WebConfigCatalog.getCatalog().generateKey());
			tP.addChild(to);
			MainView.refresh();

			return to;
		}

		/**
		 * Take a string name and return the page object in Main View with the same page name.
		 *
		 * @param name
		 */
		public static TreeObject getTreeObjectWithPage(String name)
		{

			// Scans the admin folder's direct children in order and returns the first whose label
			// equals name ignoring case, or null if none does. Admin page nodes are labelled
			// name(description), so for those nodes the argument is compared with that whole
			// label.
			GenericTreeObject treeObj = MainView.getViewContentProvider().getAdminPageObject();
			TreeObject[] objs = treeObj.getChildren();

			for (int i = 0; i < objs.length; i++)
			{
				if (objs[i].getName().equalsIgnoreCase(name))
					return objs[i];
			}

			return null;
		}

	}
