/*
 * Lists style names for the user to move into a selection cart inherited from ShoppingCartDialog.
 * The available side holds catalog styles that are not active on the given bean, and the chosen
 * side starts from getConsumerList. OK stores the cart's chosen names for getResult. Selecting one
 * available style shows the Javadoc of its transform class.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanStyle;
import com.ralrerix.web.app.WebBeanStyleList;
import com.ralrerix.web.transform.Styles;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StylesSelectionCartDialog extends ShoppingCartDialog {

    WebBeanInfo currentBean;

    ArrayList<String> styleList;
    Styles styles;

    public StylesSelectionCartDialog(Shell parentShell, FormToolkit toolkit, WebBeanInfo bean) {
        super(parentShell, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6310"), false, false);
        currentBean = bean;
    }

    @Override
    protected void okPressed() {
        // Takes the chosen names from the cart; getResult stays null if the dialog closes another
        // way.
        styleList = sCart.getConsumerList();
        bgColor.dispose();
        close();
    }

    public ArrayList<String> getResult() {
        return styleList;
    }

    @Override
    public ArrayList<String> getConsumerList() {
        // Null as the starting set of chosen styles.
        return null;
    }

    @Override
    public ArrayList<String> getProducerList() {
        return getStyleList();
    }

    /**
     * A style is offered if the bean lacks it or has it inactive. Example: catalog A, B, C, with B
     * active and C inactive on the bean, gives [A, C]. A null bean gives null instead of a list.
     */
    public ArrayList<String> getStyleList() {
        ArrayList<String> list = new ArrayList<String>();
        if (currentBean == null) {
            return null;
        }
        // This local refers to the bean's styles and hides the styleList result field.
        WebBeanStyleList styleList = currentBean.getBeanStyleList();
        // Kept in a field because fireSelectionChanged reads it to resolve the selected style's
        // transform class.
        styles = WebConfigCatalog.getCatalog().getStyles(null);
        for (int i = 0; i < styles.getCount(); i++) {
            WebBeanStyle currentStyle = styleList.getWebBeanStyle(styles.getStyle(i).getName());
            if (currentStyle == null || !currentStyle.isActive()) {
                list.add(styles.getStyle(i).getName());
            }
        }
        return list;
    }

    @Override
    public void fireSelectionChanged(Object[] objects) {
        if (objects.length > 0) {
            if (objects.length > 1) {
                setComments(WebConfigPlugin.getResourceString("mstrWeb.6268"));
            } else {
                TableItem item = (TableItem) objects[0];
                String className = styles.getStyle(item.getText(0)).getTransformDefn().getImplClassName();
                setComments(WebConfigUtils.getClassJavaDocComment(className));
            }
        } else {
            setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
        }
    }
}
