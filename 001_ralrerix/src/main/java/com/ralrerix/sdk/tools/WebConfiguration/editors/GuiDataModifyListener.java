package com.ralrerix.sdk.tools.WebConfiguration.editors;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * This ModifyListener marks the editor as dirty when the text is modified.
 * 
 */
public class GuiDataModifyListener implements ModifyListener
{
    /**
     * Any change to the watched text marks the whole editor as having unsaved changes.
     */
    private GenericFormEditor editor;

    public GuiDataModifyListener(GenericFormEditor editor)
    {
        this.editor = editor;
    }

    public void modifyText(ModifyEvent e)
    {
        // Dirty is set even when the text is edited back to its saved value.
        editor.setDirty(true);
    }
}
