/*
 * Marks the owning editor dirty, firing its dirty-property change, on each ordinary selection of
 * the watched widget; default selection events change nothing.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class GuiSelectionChangeListener implements SelectionListener
{
    private GenericFormEditor editor;

    public GuiSelectionChangeListener(GenericFormEditor editor)
    {
        this.editor = editor;
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public void widgetSelected(SelectionEvent e)
    {
        editor.setDirty(true);
    }
}
