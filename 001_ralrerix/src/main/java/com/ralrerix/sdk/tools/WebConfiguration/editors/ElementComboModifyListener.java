/*
 * Re-renders a form page's element details whenever the watched widget's text changes, handing the
 * page its own current handle.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class ElementComboModifyListener implements ModifyListener
{

    private GenericFormPage page;
    
    public ElementComboModifyListener(GenericFormPage page)
    {
        this.page = page;
    }
    
    public void modifyText(ModifyEvent e)
    {
        page.updateElementGUI(page.getHandle());
    }

}
