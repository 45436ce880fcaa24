/*
 * Represents one shortcut list as a node in the configuration tree, bound to the configuration
 * element that holds it. The first node built creates five shared static actions (new, edit,
 * duplicate, copy, delete), and fillContextMenu offers them with actions from sibling node
 * classes. Each action reads the current tree viewer selection and acts on the list node or list
 * set node it finds there. Creating, duplicating and deleting a list change the catalog, then the
 * tree and any open editors, then save the page configuration with savePageConfig.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlistset.SimpleShortcutListSetEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShortcutInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class ShortcutListTreeObject extends TreeObject
{
    /**
     * The shortcut list this node shows; the node's name is copied from it once in the constructor
     * and is not renamed by setShortcutList.
     */
    private ShortcutList sList = null;

    /**
     * The configuration element that owns the list; it scopes name validation, is the target for
     * catalog add and delete, and hides new and duplicate in the menu when it is a Shortcut.
     */
    private AbstractConfigurationElement parentElement = null;

    /**
     * The five actions are static and shared by every node of this class; they act on the viewer
     * selection, not on the node that created them.
     */
    public static Action newItem;

    public static Action editItem;

    public static Action duplicate;

    public static Action delete;

    public static Action copy;

    /**
     * Set after the first constructor call so later nodes reuse the existing actions instead of
     * replacing them.
     */
    private static boolean isActionsMade = false;

    public ShortcutListTreeObject(ShortcutList sList,
                                  AbstractConfigurationElement parentElem,
                                  int key)
    {
        // The child list must exist before createShortcutListChildTree below adds child nodes to
        // this node.
        this.children = new ArrayList<TreeObject>();
        this.sList = sList;
        this.name = sList.getName();
        this.key = key;
        this.parentElement = parentElem;
        // The handlers call instance methods of the first node built; those methods use only their
        // arguments, so any node can serve.
        if (!isActionsMade)
        {
            makeActions();
            isActionsMade = true;
        }
        // Builds the child nodes for the list's contents under this node; this runs for new,
        // duplicated and existing lists alike.
        ShortcutListSetTreeObject.createShortcutListChildTree(sList, sList,
            this);
    }

    /**
     * Read by the actions and the context menu to learn where this list lives in the
     * configuration.
     */
    public AbstractConfigurationElement getParentConfigurationElement()
    {
        return parentElement;
    }

    /**
     * Builds the five actions with localized labels and shared workbench icons; only the
     * constructor calls this, and only once.
     */
    private void makeActions()
    {
        editItem = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                // The selection is cast to IStructuredSelection; only its first element is
                // examined by this handler.
                Iterator itr = ((IStructuredSelection) selection).iterator();
                if (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof ShortcutListTreeObject)
                    {
                        MainView.getView().openEditorForMstrObject(
                            (ShortcutListTreeObject) obj);
                    }
                }
            }
        };
        editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        editItem.setToolTipText(WebConfigPlugin
            .getResourceString("mstrWeb.7034"));
        editItem.setImageDescriptor(PlatformUI.getWorkbench()
            .getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));

        newItem = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                if (itr.hasNext())
                {
                    Object obj = itr.next();
                    // A selected list yields a sibling: the new list goes into the same
                    // configuration element and the same tree parent.
                    if (obj instanceof ShortcutListTreeObject)
                        createBlankShortcutList(
                            ((ShortcutListTreeObject) obj)
                                .getParentConfigurationElement(),
                            ((ShortcutListTreeObject) obj).getParent());
                    // A selected list set yields a child: the set is both the configuration parent
                    // and the tree parent.
                    if (obj instanceof ShortcutListSetTreeObject)
                        createBlankShortcutList(
                            ((ShortcutListSetTreeObject) obj)
                                .getShortcutListSet(), (TreeObject) obj);
                }
            }
        };
        newItem.setText(WebConfigPlugin.getResourceString("mstrWeb.7035"));
        newItem.setToolTipText(WebConfigPlugin
            .getResourceString("mstrWeb.7036"));
        newItem.setImageDescriptor(PlatformUI.getWorkbench()
            .getSharedImages().getImageDescriptor("IMG_TOOL_NEW_WIZARD"));

        duplicate = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                if (itr.hasNext())
                {
                    Object obj = itr.next();
                    // Only a list node can be duplicated; any other first element is ignored.
                    if (obj instanceof ShortcutListTreeObject)
                    {
                        duplicateShortCutList(
                            ((ShortcutListTreeObject) obj)
                                .getParentConfigurationElement(),
                            (ShortcutListTreeObject) obj);
                    }
                }
            }
        };
        duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
        duplicate.setToolTipText(WebConfigPlugin
            .getResourceString("mstrWeb.4338"));
        duplicate.setImageDescriptor(PlatformUI.getWorkbench()
            .getSharedImages().getImageDescriptor("IMG_TOOL_COPY"));

        copy = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Unlike the other handlers, copy scans the whole selection and stores the first
                // list node it finds as the copied tree object.
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof ShortcutListTreeObject)
                    {
                        WebConfigUtils
                            .setCopiedTreeObject((ShortcutListTreeObject) obj);
                        break;
                    }
                }
            }
        };
        copy.setText(WebConfigPlugin.getResourceString("mstrWeb.3394"));
        copy.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7037"));
        copy.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
            .getImageDescriptor("IMG_TOOL_COPY"));

        delete = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                if (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof ShortcutListTreeObject)
                    {
                        // Deletion asks for confirmation first, so nothing changes until the user
                        // agrees.
                        delete((ShortcutListTreeObject) obj);
                    }
                }
            }
        };
        delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339"));
        delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
            .getImageDescriptor("IMG_TOOL_DELETE"));
    }

    /**
     * Asks for a name, then adds a new empty list to the catalog and the tree, opens its editor
     * and saves. A cancelled dialog or a blank name changes nothing.
     */
    protected void createBlankShortcutList(
                                           AbstractConfigurationElement parent,
                                           TreeObject treeParent)
    {
        try
        {
            // Get the name of new ShortcutList.
            MstrInputDialog dialog = new MstrInputDialog(
                WebConfigPlugin.getShell(),
                WebConfigPlugin.getResourceString("mstrWeb.7035"),
                WebConfigPlugin.getResourceString("mstrWeb.7038"), "",
                new ShortcutInputValidator(parent, null));
            // The validator built from parent checks the typed name against that element before OK
            // can be pressed.
            dialog.open();
            if (dialog.getReturnCode() != Window.OK)
            {
                return;
            }
            // Surrounding spaces are removed, so a name of only spaces counts as empty and is
            // ignored.
            String _result = dialog.getValue().trim();

            if (!StringUtils.isEmpty(_result))
            {
                ShortcutList _info = new ShortcutList();
                _info.setName(_result);
                // The catalog node is added before the tree node is built, and the tree node gets
                // a fresh key from the catalog.
                WebConfigCatalog.getCatalog().addShortcutRelatedNode(parent,
                    _info);

                ShortcutListTreeObject shortcutChild = new ShortcutListTreeObject(
                    _info, parent, WebConfigCatalog.getCatalog().generateKey());
                treeParent.addChild(shortcutChild);
                MainView.refresh();
                MainView.getView().openEditorForMstrObject(shortcutChild);
                WebConfigCatalog.getCatalog().savePageConfig();
                // If the tree parent has an open list set editor, its list section is refreshed so
                // the new list appears there too.
                if (MainView.EditorHashMap.get(treeParent) instanceof SimpleShortcutListSetEditor)
                {
                    SimpleShortcutListSetEditor editor = (SimpleShortcutListSetEditor) MainView.EditorHashMap
                        .get(treeParent);
                    if (editor != null)
                    {
                        editor.getShortcutListSetPropertiesPage()
                            .updateShortcutListSection();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is reported to the user, and nothing is rolled back.
            ex.printStackTrace();
            MessageDialog.openError(WebConfigPlugin.getShell(),
                WebConfigPlugin.getResourceString("mstrWeb.7035"), ex.toString());
            return;
        }
    }

    /**
     * Removes the list from the catalog, the tree and any open editors, then deletes its
     * customized config files and saves. Any exception is shown in an error dialog.
     */
    protected void delete(ShortcutListTreeObject p_object)
    {
        try
        {
            boolean canDelete = MstrMessageDialog.openQuestion(
                WebConfigPlugin.getShell(),
                WebConfigPlugin.getResourceString("mstrWeb.3169"),
                WebConfigPlugin.getResourceString("mstrWeb.7039"));
            if (!canDelete)
            {
                return;
            }
            // The parent is read first so it is still known after the node is removed from it
            // below.
            TreeObject parent = p_object.getParent();
            WebConfigCatalog.getCatalog().deleteShortcutRelatedNode(
                p_object.getParentConfigurationElement(),
                p_object.getShortcutList());
            parent.removeChild(p_object);
            // Editors for this node and its children are closed so none keeps editing a list that
            // no longer exists.
            WebConfigUtils.closeSelfAndChildEditors(p_object);
            if (parent instanceof ShortcutListSetTreeObject)
            {
                if (MainView.EditorHashMap.containsKey(parent))
                {
                    SimpleShortcutListSetEditor editor = (SimpleShortcutListSetEditor) MainView.EditorHashMap
                        .get(parent);
                    if (editor != null)
                    {
                        editor.getShortcutListSetPropertiesPage()
                            .updateShortcutListSection();
                    }
                }
            }

            // Runs after the tree and editors are updated; if it throws, the refresh and save
            // below are skipped and the error dialog is shown.
            WebConfigUtils.deleteCustomizedConfigSrcFiles(p_object
                .getShortcutList());
            MainView.refresh();
            WebConfigCatalog.getCatalog().savePageConfig();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            MessageDialog.openError(WebConfigPlugin.getShell(),
                WebConfigPlugin.getResourceString("mstrWeb.629"), ex.toString());
        }
    }

    /**
     * @return Returns the sList.
     */
    public ShortcutList getShortcutList()
    {
        return this.sList;
    }

    /**
     * @param list  The sList to set.
     */
    public void setShortcutList(ShortcutList list)
    {
        this.sList = list;
    }

    /**
     * Builds the menu in a fixed order. The shortcut action from ShortcutTreeObject is always
     * offered, so a shortcut can be added inside this list.
     */
    public void fillContextMenu(IMenuManager manager)
    {
        manager.add(editItem);
        manager.add(new Separator());
        manager.add(ShortcutTreeObject.newItem);
        // A list whose owner is a Shortcut gets no new-list or duplicate entry; other owners get
        // both.
        if (!(getParentConfigurationElement() instanceof Shortcut))
        {
            manager.add(newItem);
        }
        if (!(getParentConfigurationElement() instanceof Shortcut))
        {
            manager.add(duplicate);
        }
        manager.add(new Separator());
        manager.add(copy);
        TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
        // Paste appears only while the copied object is a shortcut node whose shortcut is not
        // marked deleted; a copied list node gives no paste entry here.
        if (copiedTreeObj != null
            && copiedTreeObj instanceof ShortcutTreeObject
            && !((ShortcutTreeObject) copiedTreeObj).getShortcut().isDeleted())
        {
            manager.add(new Separator());
            manager.add(ShortcutListSetTreeObject.paste);
        }
        manager.add(new Separator());
        manager.add(delete);
        // The "additions" group marks where other menu contributions may be added.
        manager.add(new Separator("additions"));
    }

    /**
     * Copies a list under a new name beside the original in both the catalog and the tree, with a
     * config file path that is not yet taken. Unlike create and delete, failures here are only
     * printed to the error stream.
     */
    private void duplicateShortCutList(
                                       AbstractConfigurationElement parent,
                                       ShortcutListTreeObject treeParent)
    {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        ShortcutInputValidator inputValidator = new ShortcutInputValidator(
            parent, null);
        // The suggested name is derived from the original name by the same validator that checks
        // the user's edit.
        String newName = WebConfigUtils.getNewElementName(inputValidator,
            treeParent.getShortcutList().getName());

        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(),
            WebConfigPlugin.getResourceString("mstrWeb.7040"),
            WebConfigPlugin.getResourceString("mstrWeb.7038"), newName,
            inputValidator);
        if (dialog.open() == Window.CANCEL)
        {
            return;
        }

        try
        {
            newName = dialog.getValue().trim();
            if (StringUtils.isEmpty(newName))
            {
                return;
            }

            // The copy is made by writing the original to XML in a fresh document and reading it
            // back, so the new list does not share objects with the original.
            Document doc = DOMSupport.newInstance().newDocument();
            ShortcutList newShortcutList = new ShortcutList(treeParent
                .getShortcutList().toXML(doc));
            // The copy is flagged as customized before any file path is assigned to it.
            newShortcutList.setCustomized(true);
            newShortcutList.setName(newName);

            String configSrc = newShortcutList.getConfigSrc();
            // A config file path is built only when the original has a config source; otherwise
            // the copy keeps none.
            if (configSrc != null)
            {
                StringBuilder initPath = new StringBuilder();
                // With plugin preferences on, the path starts with the plugin's customization
                // prefix before the fixed config folder.
                if (sc.isPlugInPreferenceEnabled())
                {
                    String pluginPrefix = FileLoader.getCustomizationPrefix(sc
                        .getPlugIn().getPlugInName());
                    if (initPath.indexOf(pluginPrefix) < 0)
                    {
                        initPath.append(pluginPrefix);
                    }
                }

                initPath.append("/WEB-INF/xml/config/");
                initPath.append(newName);
                initPath.append(".xml");

                // Find a config file name that is not yet taken.
                int count = 1;
                // Tries candidate paths until one maps to a file that does not exist, so an
                // existing file is never reused.
                while (true)
                {
                    File file = new File(FileLoader.getInstance().getRealPath(
                        initPath.toString()));
                    if (!file.exists())
                    {
                        newShortcutList.setConfigSrc(initPath.toString());
                        break;
                    }

                    // The file name between the last "/" and ".xml" is replaced with the name plus
                    // a counter. For the name Home: config/Home.xml, if taken, becomes
                    // config/Home(1).xml, then config/Home(2).xml. Each try starts from the plain
                    // name, so suffixes never pile up.
                    initPath.replace(initPath.lastIndexOf("/") + 1,
                        initPath.lastIndexOf(".xml"),
                        newName + "(" + count++ + ")");
                }
            }

            // Config sources of the copy's children are updated before the copy is added to the
            // catalog.
            WebConfigUtils.updateConfigSourcesForChildren(newShortcutList);
            sc.addShortcutRelatedNode(parent, newShortcutList);
            ShortcutListTreeObject shortcutListTreeObject = new ShortcutListTreeObject(
                newShortcutList, parent, sc.generateKey());
            // The copy goes under the original's tree parent, so it appears as a sibling of the
            // original.
            treeParent.getParent().addChild(shortcutListTreeObject);
            MainView.getView().openEditorForMstrObject(shortcutListTreeObject);

            MainView.refresh();
            WebConfigCatalog.getCatalog().savePageConfig();
            // After saving, the new node is expanded and selected so the user sees the copy.
            MainView.getTreeViewer().expandToLevel(shortcutListTreeObject, 0);
            MainView.getTreeViewer().setSelection(
                new StructuredSelection(shortcutListTreeObject));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
