/*
 * Chooses the form editor for a tree node from its runtime class and opens it in the given window,
 * returning the editor part or null. Tests run top to bottom and the first matching instanceof
 * wins, so the order of branches decides the editor for a node that matches more than one. Each
 * branch pairs the node's name with the node itself in an editor input. A node that matches no
 * test opens in the shortcut editor, and a programming task opens nothing.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.GenericCSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.StyleFormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminErrorsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BrowserSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ContextTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ErrorsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.EventTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ExportFormatsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.FolderMappingTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MstrSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PaperSizesTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PreferenceTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PropertyFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonListTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleMapTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TransformDefinitionTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.WidgetSettingsTreeObject;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * run(IAction) does nothing, so invoking this as a plain workbench action opens no editor; editors
 * open only through run(window, obj).
 */
public class OpenSimpleFormEditorAction extends OpenFormEditorAction
{

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {

    }

    /**
     * obj must not be null: every instanceof test fails on null and the final branch then calls
     * obj.getName(). The result is the opened editor part, or null when opening fails or a
     * programming task is skipped.
     */
    public IEditorPart run(IWorkbenchWindow window, TreeObject obj)
    {
        if (obj instanceof StyleTreeObject)
        {
            // Style nodes alone get a StyleFormEditorInput; every other branch passes a plain
            // FormEditorInput built from the same name and node.
            return openEditor(window, new StyleFormEditorInput(obj.getName(), obj), "StyleEditor.editors.base-editor");
        } else if (obj instanceof StyleMapTreeObject)
        {
            // Each id string must match an editor registered in the workbench. An unknown id makes
            // openEditor fail with PartInitException, which is printed and turns into a null
            // return.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleMapEditor.editors.stylemap-editor");
        } else if (obj instanceof PageTreeObject || obj instanceof AdminPageTreeObject)
        {
            // Page and admin page nodes share one editor id, as errors and admin errors do further
            // down.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.page-editor");
        } else if (obj instanceof FolderMappingTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.foldermap-editor");
        } else if (obj instanceof PaperSizesTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.papersizes-editor");
        } else if (obj instanceof ExportFormatsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.exportformats-editor");
        } else if (obj instanceof BrowserSettingsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.browsersettings-editor");
        } else if (obj instanceof MstrSettingsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.ralrerix-editor");
        } else if (obj instanceof ErrorsTreeObject || obj instanceof AdminErrorsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.errors-editor");
        } else if (obj instanceof ContextTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.folderlinks-editor");
        } else if (obj instanceof ShortcutListSetTreeObject)
        {
            // Shortcut list sets are tested before shortcut lists, and ribbon lists before
            // ribbons, so a node matching both tests in a pair opens the editor of the earlier
            // branch.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.shortcutlistset-editor");
        } else if (obj instanceof ShortcutListTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.shortcutlist-editor");
        } else if (obj instanceof PropertyFileTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.property-editor");
        } else if (obj instanceof WidgetSettingsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.widgetsettings-editor");
        } else if (obj instanceof VisualizationSettingsTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj),
                    "StyleEditor.editors.visualizationsettings-editor");
        } else if (obj instanceof TaskSettingsTreeObject)
        {
            // Programming tasks return null without opening anything, so callers cannot tell this
            // apart from a failed open by the return value alone.
            if (((TaskSettingsTreeObject) obj).isProgrammingTask())
            {
                return null;
            }
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.task-editor");
        } else if (obj instanceof TaskFactorySettingsTreeObject)
        {
            // Task factory settings have their own editor id, separate from the task editor used
            // above for tasks that are not programming tasks.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.task-factory-editor");
        } else if (obj instanceof EventTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.events-editor");
        } else if (obj instanceof RibbonListTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "RibbonListEditor.editors.ribbonlist-editor");
        } else if (obj instanceof RibbonTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "RibbonEditor.editors.ribbon-editor");
        } else if (obj instanceof PreferenceTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "PreferenceEditor.editors.preference-editor");
        } else if (obj instanceof TransformDefinitionTreeObject)
        {
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "TransformsEditor.editors.transform-definitions-editor");
        } else if (obj instanceof CSSTreeObject || obj instanceof GenericCSSTreeObject || obj instanceof CSSFileTreeObject)
        {
            // Three CSS node kinds, one of them from the CSS package rather than views, all open
            // the same search editor.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "CSSEditor.editors.css-search-editor");
        } else
        {
            // Any node not matched above, including a plain TreeObject, falls back to the shortcut
            // editor id.
            return openEditor(window, new FormEditorInput(obj.getName(), obj), "StyleEditor.editors.shortcut-editor");
        }

    }
}
