/*
 * Represents one ribbon entry in the configuration tree and supplies the context-menu actions that
 * edit, create, rename, duplicate and delete ribbons. Each action reads the tree viewer selection
 * through MainView, picks a matching node and hands it to a handler method. The handlers change
 * the parent RibbonList model, persist it with the catalog's savePageConfig, then update the tree
 * children, open editors, refresh an open ribbon-list editor's table and reselect the node. The
 * five actions are static fields, shared by all instances and rebuilt by every constructor call,
 * so a menu filled later uses the actions of the most recently created node; they act on the
 * current selection rather than on the node that filled the menu.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ribbon.SimpleRibbonEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ribbonlist.SimpleRibbonListEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.RibbonInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

/**
 * A tree node that wraps a RibbonInfo; its display name and key are fixed when it is built, and it
 * starts with an empty, mutable child list.
 */
public class RibbonTreeObject extends TreeObject {
    private RibbonInfo rInfo;

    /**
     * Static, so each new RibbonTreeObject replaces this action and all nodes share whichever
     * instance was made last.
     */
    private static Action editRibbon;

    private static Action rename;

    private static Action duplicate;

    private static Action delete;

    /**
     * Unlike the other four actions this one is public, so code outside this class can reach it.
     */
    public static Action newRibbon;

    public RibbonTreeObject(RibbonInfo ribbonInfo, int key) {
        super();
        this.children = new ArrayList<TreeObject>();
        this.rInfo = ribbonInfo;
        // The name string is copied once here, so a later setName on the RibbonInfo does not
        // change the node's label; rename builds a new node for that reason.
        this.name = rInfo.getName();
        this.key = key;
        // Recreates all five static actions; the handlers they call run on this instance but take
        // their target from the tree selection.
        makeActions();
    }

    /**
     * Function for fillContextMenu
     * 
     * @param manager
     *            IMenuManager
     * 
     * @return void
     */
    public void fillContextMenu(IMenuManager manager) {
        // Separators divide the commands, and the trailing group named "additions" follows the
        // Eclipse convention that lets other contributions append menu items.
        manager.add(editRibbon);
        manager.add(new Separator());
        manager.add(newRibbon);
        manager.add(new Separator());
        manager.add(rename);
        manager.add(new Separator());
        manager.add(duplicate);
        manager.add(new Separator());
        manager.add(delete);
        manager.add(new Separator("additions"));
    }

    /**
     * Get RibbonInfo Object
     * 
     * @return RibbonInfo
     */
    public RibbonInfo getRibbonInfo() {
        return this.rInfo;
    }

    private void makeActions() {
        editRibbon = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                // The cast assumes the tree viewer returns a structured selection, which a JFace
                // tree viewer does.
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // The loop stops at the first ribbon node, so with several nodes selected only one
                // editor is opened.
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof RibbonTreeObject) {
                        MainView.getView().openEditorForMstrObject((RibbonTreeObject) obj);
                        break;
                    }
                }
            }
        };
        editRibbon.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        editRibbon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7017"));
        editRibbon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));

        newRibbon = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof RibbonTreeObject) {
                        // With a ribbon selected, the new ribbon goes into that ribbon's parent
                        // list; with a list node selected, into that list itself.
                        createBlankRibbonInfo((RibbonListTreeObject) ((RibbonTreeObject) obj).getParent());
                        break;
                    } else if (obj instanceof RibbonListTreeObject) {
                        createBlankRibbonInfo((RibbonListTreeObject) obj);
                        break;
                    }
                }
            }
        };
        newRibbon.setText(WebConfigPlugin.getResourceString("mstrWeb.7018"));
        newRibbon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7019"));
        newRibbon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

        rename = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof RibbonTreeObject) {
                        renameRibbon((RibbonTreeObject) obj);
                        break;
                    }
                }
            }
        };
        rename.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
        rename.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7013"));
        rename.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));

        duplicate = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof RibbonTreeObject) {
                        duplicateRibbon((RibbonTreeObject) obj);
                        break;
                    }
                }
            }
        };
        duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
        duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7020"));
        duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

        delete = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Uses if rather than while: only the first selected element is checked, and if it
                // is not a ribbon node nothing is deleted.
                if (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof RibbonTreeObject) {
                        deleteRibbon((RibbonTreeObject) obj);
                    }
                }
            }
        };
        delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7021"));
        delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
    }

    /**
     * Function: duplicateRibbon
     * 
     * @param pTreeObj
     *            RibbonTreeObject
     * 
     * @return void
     */
    private void duplicateRibbon(RibbonTreeObject pTreeObj) {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        RibbonListTreeObject parent = (RibbonListTreeObject) pTreeObj.getParent();
        RibbonInputValidator inputValidator = new RibbonInputValidator(parent.getRibbonList());
        // Computes the suggested name shown in the dialog from the validator and the source
        // ribbon's name.
        String newName = WebConfigUtils.getNewElementName(inputValidator, pTreeObj.getRibbonInfo().getName());

        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7022"),
                WebConfigPlugin.getResourceString("mstrWeb.7023"), newName, inputValidator);

        // Cancelling leaves the model, the saved config and the tree untouched.
        if (dialog.open() == Window.CANCEL) {
            // cancel
            return;
        }
        try {
            newName = dialog.getValue().trim();
            // A name that is blank after trimming ends the duplicate silently.
            if (StringUtils.isEmpty(newName)) {
                return;
            }

            // create a cloned RibbonInfo
            Document doc = DOMSupport.newInstance().newDocument();
            // The copy is made by serializing the source to XML in a fresh DOM document and
            // building a new RibbonInfo from that element, so it is a separate object from the
            // source.
            RibbonInfo newRibbon = new RibbonInfo(pTreeObj.getRibbonInfo().toXML(doc));
            // The copy is passed through setSelfAndChildrenCustom before it is renamed and stored.
            WebConfigUtils.setSelfAndChildrenCustom(newRibbon);
            newRibbon.setName(newName);

            // The model is updated before savePageConfig so the saved configuration includes the
            // copy; the tree is only changed once the save has returned.
            parent.getRibbonList().put(newRibbon);

            sc.savePageConfig();
            // update the tree
            RibbonTreeObject ribbonTreeObject = new RibbonTreeObject(newRibbon, sc.generateKey());
            parent.addChild(ribbonTreeObject);

            MainView.getView().openEditorForMstrObject(ribbonTreeObject);
            MainView.refresh();
            // If an editor is open for the parent list, its ribbon table is refreshed so the new
            // entry appears there as well.
            if (MainView.EditorHashMap.containsKey(parent)) {
                SimpleRibbonListEditor editor = (SimpleRibbonListEditor) MainView.EditorHashMap.get(parent);
                if (editor != null) {
                    editor.getRibbonListPropertiesPage().updateRibbonInfoTable();
                }
            }
            // Level 0 expands nothing beneath the node; the call reveals it in the tree, and the
            // selection that follows highlights it.
            MainView.getTreeViewer().expandToLevel(ribbonTreeObject, 0);
            MainView.getTreeViewer().setSelection(new StructuredSelection(ribbonTreeObject));
        } catch (Exception ex) {
            // Failures are written to the JFace log under the id "org.eclipse.jface" and also
            // printed to standard error.
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
            ex.printStackTrace();
        }
    }

    /**
     * Function: renameRibbon
     * 
     * @param pTreeObj
     *            RibbonTreeObject
     * 
     * @return void
     */
    private void renameRibbon(RibbonTreeObject pTreeObj) {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        RibbonListTreeObject parent = (RibbonListTreeObject) pTreeObj.getParent();

        String currentName = pTreeObj.getRibbonInfo().getName();
        // Unlike the duplicate and create validators, this one also receives the ribbon's current
        // name.
        RibbonInputValidator inputValidator = new RibbonInputValidator(parent.getRibbonList(), currentName);

        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7013"),
                WebConfigPlugin.getResourceString("mstrWeb.7014"), currentName, inputValidator);

        if (dialog.open() == Window.CANCEL) {
            // cancel
            return;
        }
        try {
            String newName = dialog.getValue().trim();

            // Submitting the unchanged name ends the rename with nothing changed.
            if (newName.equals(currentName)) {
                return;
            }

            // When an editor is open for this ribbon, is dirty and the user agrees, it is saved
            // first so the clone made below includes its edits; if it is clean or the user
            // declines, the rename proceeds from the stored RibbonInfo.
            if (MainView.EditorHashMap.containsKey(pTreeObj)) {
                // The cast assumes any editor registered for a ribbon node is a
                // SimpleRibbonEditor.
                SimpleRibbonEditor editor = (SimpleRibbonEditor) MainView.EditorHashMap.get(pTreeObj);
                String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
                String messageStr = WebConfigPlugin.getResourceString("mstrWeb.7024");
                if (editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr)) {
                    IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
                    page.saveEditor(editor, false);
                    // After saving, the selection is read again: if its first element is a ribbon
                    // node whose name differs from currentName, that node and its name are used
                    // for the rest of the rename.
                    Object first = ((TreeSelection) MainView.getTreeViewer().getSelection()).getFirstElement();
                    RibbonTreeObject pto = first instanceof RibbonTreeObject ? (RibbonTreeObject) first : null;
                    if (pto != null) {
                        if (!currentName.equals(pto.getName())) {
                            pTreeObj = pto;
                            currentName = pTreeObj.getName();
                        }
                    }
                }
            }

            // Renaming is done as clone, delete, put: renaming "A" to "B" copies A's XML into a
            // new RibbonInfo, names it "B", deletes "A" from the list and puts the copy.
            Document doc = DOMSupport.newInstance().newDocument();
            RibbonInfo newRibbonInfo = new RibbonInfo(pTreeObj.getRibbonInfo().toXML(doc));
            WebConfigUtils.setSelfAndChildrenCustom(newRibbonInfo);
            newRibbonInfo.setName(newName);

            // Deletion is by the old name and must come before the put; the model is then saved
            // before the tree is touched.
            parent.getRibbonList().delete(currentName);
            parent.getRibbonList().put(newRibbonInfo);

            sc.savePageConfig();
            // update the tree
            RibbonTreeObject newRibbonTreeObject = new RibbonTreeObject(newRibbonInfo, sc.generateKey());
            // The replacement node is added before the old one is removed; the old node then goes
            // through closeSelfAndChildEditors before an editor opens on the new node.
            parent.addChild(newRibbonTreeObject);
            parent.removeChild(pTreeObj);

            WebConfigUtils.closeSelfAndChildEditors(pTreeObj);

            MainView.getView().openEditorForMstrObject(newRibbonTreeObject);
            MainView.refresh();
            if (MainView.EditorHashMap.containsKey(parent)) {
                SimpleRibbonListEditor editor = (SimpleRibbonListEditor) MainView.EditorHashMap.get(parent);
                if (editor != null) {
                    editor.getRibbonListPropertiesPage().updateRibbonInfoTable();
                }
            }
            MainView.getTreeViewer().expandToLevel(newRibbonTreeObject, 0);
            MainView.getTreeViewer().setSelection(new StructuredSelection(newRibbonTreeObject));

        } catch (Exception e) {
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
            e.printStackTrace();
        }

    }

    /**
     * Function: deleteRibbon
     * 
     * @param pTreeObj
     *            RibbonTreeObject
     * 
     * @return void
     */
    private void deleteRibbon(RibbonTreeObject pTreeObj) {
        try {
            // The user must confirm; answering no returns before anything is changed.
            boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"),
                    WebConfigPlugin.getResourceString("mstrWeb.7025"));

            if (!canDelete) {
                return;
            }

            RibbonListTreeObject parent = (RibbonListTreeObject) pTreeObj.getParent();

            // The list entry is removed by name, then the tree node, then the node's editors are
            // passed to closeSelfAndChildEditors.
            parent.getRibbonList().delete(pTreeObj.getRibbonInfo().getName());
            parent.removeChild(pTreeObj);

            WebConfigUtils.closeSelfAndChildEditors(pTreeObj);

            if (MainView.EditorHashMap.containsKey(parent)) {
                SimpleRibbonListEditor editor = (SimpleRibbonListEditor) MainView.EditorHashMap.get(parent);
                if (editor != null) {
                    editor.getRibbonListPropertiesPage().updateRibbonInfoTable();
                }
            }
            MainView.refresh();
            // Unlike duplicate and rename, the save here comes last, after the tree refresh.
            WebConfigCatalog.getCatalog().savePageConfig();

        } catch (Exception ex) {
            // Failures here are only printed, not written to the JFace log.
            ex.printStackTrace();
        }
    }

    /**
     * Function: createBlankRibbonInfo Create a blank RibbonInfo corresponding to the current RibbonList, and add a
     * leaf to the tree
     * 
     * @param parent
     *            RibbonListTreeObject
     * 
     * @return void
     */
    protected void createBlankRibbonInfo(RibbonListTreeObject parent) {
        try {
            RibbonList ribbonList = parent.getRibbonList();

            MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7018"),
                    WebConfigPlugin.getResourceString("mstrWeb.7023"), "", new RibbonInputValidator(ribbonList));
            dialog.open();
            // A return code of 0 is Window.OK; any other code, such as cancel or closing the
            // dialog, ends creation.
            if (dialog.getReturnCode() != 0) {
                return;
            }
            String result = dialog.getValue().trim();

            if (!StringUtils.isEmpty(result)) {
                // The new ribbon starts blank apart from its name and is marked customized before
                // being put into the list.
                RibbonInfo ribbonInfo = new RibbonInfo();
                ribbonInfo.setName(result);
                ribbonInfo.setCustomized(true);
                ribbonList.put(ribbonInfo);

                // The node gets a fresh catalog key and is added under the list node the caller
                // passed in.
                RibbonTreeObject ribbonTreeChild = new RibbonTreeObject(ribbonInfo, WebConfigCatalog.getCatalog().generateKey());
                parent.addChild(ribbonTreeChild);

                if (MainView.EditorHashMap.containsKey(parent)) {
                    SimpleRibbonListEditor editor = (SimpleRibbonListEditor) MainView.EditorHashMap.get(parent);
                    if (editor != null) {
                        editor.getRibbonListPropertiesPage().updateRibbonInfoTable();
                    }
                }
                MainView.refresh();
                MainView.getView().openEditorForMstrObject(ribbonTreeChild);

                // The save runs only after the model, tree and editors are updated, so if it
                // throws, the new ribbon is still in the list and the tree; the exception is then
                // logged and printed.
                WebConfigCatalog.getCatalog().savePageConfig();
            }
        } catch (Exception ex) {
            // failures are logged
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
            ex.printStackTrace();
        }
    }
}
