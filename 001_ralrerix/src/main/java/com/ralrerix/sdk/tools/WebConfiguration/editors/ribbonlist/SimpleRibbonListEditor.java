/*
 * Form editor with a single page for one ribbon list. addPages reads the ribbon list from the
 * editor input, sets the tab title, tooltip and image, then adds one RibbonListProperties page. If
 * the page fails to initialize, the error is logged and shown to the user.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.ribbonlist;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonListTreeObject;
import com.ralrerix.web.app.RibbonList;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * This class implements a simplified multi-page editor for a ribbon list.
 * It uniquely displays the form with one properties page.
 */
public class SimpleRibbonListEditor extends GenericFormEditor {
    private RibbonList rList;
    
    protected void addPages(){
        // The inherited input field is set here before the page is built.
        input = (FormEditorInput) getEditorInput();
        rList = ((RibbonListTreeObject)input.getMstrObject()).getRibbonList();
        setPartName(rList.getName());
        setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6439"));
        setTitleImage(WebConfigPlugin.getDefault().getImage("ribbonList"));
        try {
        	addPage(new RibbonListProperties(this));
        }catch (PartInitException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }
    
    public RibbonListProperties getRibbonListPropertiesPage(){
        // This relies on the properties page being page 0, the only page added in addPages.
        return (RibbonListProperties)pages.get(0);
    }

}
