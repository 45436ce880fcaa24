/*
 * Builds an SWT tab for editing a bean's ordered list of styles and each style's parameter
 * properties, and handles the tab's events. updateTabData stores a clone of the given WebBeanInfo
 * in currentBeanInfo and fills the styles table. Selecting a style fills the properties table
 * through updateElementGUI, and selecting a property fills the name, type, value and source
 * controls through updatePropertyListGUI. Text typed into the value field or the source combo is
 * written back to currentProperty only when the selection changes or updateCurrentBeanStyle runs,
 * and updateStyles copies the edited styles back into a caller's WebBeanInfo. createTabFolderPage
 * must run before updateTabData, because it creates the tables, and each structural edit calls
 * setEditorDirty on the owning PageBeanProperties.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.BeanStyleParametersCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.StylesSelectionCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.EnumWebPropertySource;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.app.WebBeanStyle;
import com.ralrerix.web.app.WebBeanStyleList;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Style;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements the "Styles" tab of the page editor
 */
public class BeanStylesTab
{
    /**
     * Instance of PageBeanProperties to implement callbacks
     */
    private PageBeanProperties instance; 
    /**
     * Root composite of the tab, created by createTabFolderPage and parent of every control built
     * in createComponentsSection.
     */
    private Composite tabFolderPage; 
    private Text styleNameText;
    private Text propValue;
    private Label propName, propType;
    private Button styleDelete, styleUp, styleDown;
    private FormToolkit toolkit;
    private Table stylesTable, propertiesTable;
    /**
     * Style shown in the info group, taken from the row data of stylesTable, so changes to it land
     * in currentBeanInfo's style list; null when no style is selected, and the add-property button
     * does nothing then.
     */
    private WebBeanStyle currentStyle;
    private WebBeanInfo currentBeanInfo;
    /**
     * Property whose values fill the value and source controls; updateCurrentStyleProperty writes
     * the controls back into it, and it is null whenever no property is shown.
     */
    private WebBeanProperty currentProperty;
    /**
     * One modify listener, built from the page editor, shared by propValue and propDesc; it is
     * detached while the code sets those controls itself, because SWT raises modify events for
     * programmatic setText calls too.
     */
    private GuiDataModifyListener booleanLNR;
    private Group linksGroup;
    private CCombo propDesc;
    
    
    /**
     * Listener for the table of available styles
     */
    private class StylesListSelectionAdapter extends SelectionAdapter
    {
        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected (SelectionEvent event) 
        {
            // get references to the selected controls
            TableItem[] selected = stylesTable.getSelection();
            // getSelection returns an empty array when nothing is selected, so the guard stops an
            // index error on index 0.
            if (selected.length > 0)	
            {	
                // Each styles row carries the WebBeanStyle it was created for as item data;
                // switching to it first saves the previous property's pending edits inside
                // updateElementGUI.
                updateElementGUI((WebBeanStyle) selected[0].getData());
            }    
        }
    }
    
    /**
     * Listener for the table of styles' properties
     */
    private class StylePropertyListSelectionAdapter extends SelectionAdapter
    {
        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected (SelectionEvent event) 
        {
            // get references to the selected control
            TableItem[] selected = propertiesTable.getSelection();
            if (selected.length > 0)
            { 
                // Passing true writes the value and source currently shown back into the previous
                // property before the new one replaces it.
                updatePropertyListGUI((WebBeanProperty) selected[0].getData(), true);			     
            }
        }
    }
    
    /**
     * The constructor for BeanStylesTab takes a reference to the parent editor and a FormToolkit
     * 
     * @param instance The parent editor
     * @param toolkit the FormToolkit to create the controls
     */
    BeanStylesTab (PageBeanProperties instance, FormToolkit toolkit)
    {
        this.instance = instance;
        this.toolkit = toolkit;
        // Created once here so the same instance can be removed and re-added by the update and
        // clear methods.
        this.booleanLNR = new GuiDataModifyListener(this.instance.getPageEditor ()); 
    }
    
    /**
     * Returns the text for the "Styles" tab
     * 
     * @return the text for the "Styles" tab
     */
    String getTabText ()
    {
        // The tab caption comes from the plugin's resource strings by key.
        return WebConfigPlugin.getResourceString ("mstrWeb.6386");
    }
    
    /**
     * Creates a TabFolderPage for this tab
     * 
     * @param tabFolder the TabFolder where the page should live
     * @return the tabFolderPage created
     */
    Composite createTabFolderPage (TabFolder tabFolder)
    {
        GridLayout layout = new GridLayout ();
        layout.numColumns = 1;
        layout.marginTop = 5;

        // This composite must exist before updateTabData runs, since that method fills tables
        // created below it.
        tabFolderPage = new Composite (tabFolder,  SWT.BORDER);
        tabFolderPage.setLayout (layout);

        createComponentsSection (tabFolderPage);

        return tabFolderPage;
    }
    
    /**
     * Creates all the components in the tab
     * 
     * @param parent the composite
     */
    void createComponentsSection(Composite parent)
    {
        // composite containing components
        Composite container = FormGuiToolkit.createComposite(parent,3,9,SWT.DEFAULT);
        
        // pane with list of available styles
        stylesTable = FormGuiToolkit.createTable(container,SWT.BORDER,false,false,1,1,10,100,210);
        FormGuiToolkit.createTableColumn(stylesTable, "",100); //$NON-NLS-1$
        stylesTable.addSelectionListener(new StylesListSelectionAdapter()); 
        
        // up and down buttons for change the seqeunce of styles
        Composite styleButtonComposite = FormGuiToolkit.createComposite(container,1,5,1);

        styleUp = FormGuiToolkit.createButton(styleButtonComposite,"",1,1,1,SWT.DEFAULT); //$NON-NLS-1$
        styleDown = FormGuiToolkit.createButton(styleButtonComposite,"",1,1,1,SWT.DEFAULT); //$NON-NLS-1$
        styleUp.setImage (WebConfigPlugin.getDefault().getImage("icon_uparrow")); //$NON-NLS-1$
        styleDown.setImage (WebConfigPlugin.getDefault().getImage("icon_downarrow")); //$NON-NLS-1$
        styleUp.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                // With zero or one row nothing can move.
                if (stylesTable.getItemCount () <= 1)
                {
                    return;
                }
                int index = stylesTable.getSelectionIndex ();
                // Index 0 is already the top row and -1 means no selection, so neither can move
                // up.
                if (index <= 0)
                {
                    return;
                }
                // moves style up one place on the list
                TableItem oldItem = stylesTable.getSelection()[0];
                String text = oldItem.getText();
                Object data = oldItem.getData ();
                // SWT table items cannot be moved in place, so the row is removed and rebuilt one
                // place higher with the same text and data; with four rows and row 2 selected, it
                // is recreated at index 1 and the row that was at 1 shifts to 2.
                stylesTable.remove (index);
                TableItem item =  new TableItem(stylesTable,SWT.NONE, index - 1);
                item.setText(text);
                item.setData (data);
                if (item != null)
                {
                    stylesTable.select (stylesTable.indexOf (item));
                }
                // Renumbers every style's position to match table order, for example 0, 1, 2, 3,
                // so positions stay consistent after the swap.
                for (int i=0; i < stylesTable.getItemCount ();++i)
                {
                    ((AbstractConfigurationElement)stylesTable.getItem (i).getData()).setPosition (i);
                }
                setEditorDirty (true);
            }
        });
        styleDown.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                if (stylesTable.getItemCount () <= 1)
                {
                    return;
                }
                int index = stylesTable.getSelectionIndex ();
                // The last row cannot move down, and -1 means no row is selected.
                if (index < 0 || index >= stylesTable.getItemCount () - 1)
                {
                    return;
                }
                // moves styles down one place on the list
                TableItem oldItem = stylesTable.getSelection()[0];
                String text = oldItem.getText();
                Object data = oldItem.getData ();
                // Removing first leaves n-1 rows, so inserting at index + 1 is always in range;
                // with three rows and row 1 selected, the row is appended at index 2.
                stylesTable.remove (index);
                TableItem item =  new TableItem(stylesTable,SWT.NONE, index + 1);
                ((AbstractConfigurationElement)data).setPosition (index + 1);
                item.setText(text);
                item.setData (data);
                if (item != null)
                {
                    stylesTable.select (stylesTable.indexOf (item));
                }
                // Same renumbering as for the up button, so all positions match the new table
                // order.
                for (int i=0; i < stylesTable.getItemCount ();++i)
                {
                    ((AbstractConfigurationElement)stylesTable.getItem (i).getData()).setPosition (i);
                }
                setEditorDirty (true);
            }
        });
        
        // group with style's info
        Group infoGroup = new Group(container, SWT.NONE);
        infoGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6387")); //$NON-NLS-1$
        infoGroup = FormGuiToolkit.initLayoutAndData(infoGroup,2);
        
        FormGuiToolkit.createLabel(infoGroup,WebConfigPlugin.getResourceString("mstrWeb.3059"),1,1,7); //$NON-NLS-1$
        // The style name is display only; styles are renamed by removing and adding them, never by
        // typing here.
        styleNameText = FormGuiToolkit.createText(infoGroup,"",1,1,7,200); //$NON-NLS-1$
        styleNameText.setEnabled(false);
        
        linksGroup = new Group(infoGroup, SWT.NONE);
        linksGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.4167")); //$NON-NLS-1$
        linksGroup =  FormGuiToolkit.initLayoutAndData(linksGroup,3,2);
        
        // pane of styles' properties
        propertiesTable = FormGuiToolkit.createTable(linksGroup,SWT.BORDER,false,false,1,4,10,90,80);
        FormGuiToolkit.createTableColumn(propertiesTable, "",100); //$NON-NLS-1$
        propertiesTable.addSelectionListener(new StylePropertyListSelectionAdapter()); 
        
        // name of property
        FormGuiToolkit.createLabel(linksGroup,WebConfigPlugin.getResourceString("mstrWeb.5090"),1,1,7); //$NON-NLS-1$
        propName = FormGuiToolkit.createLabel(linksGroup,"",1,1,7); //$NON-NLS-1$
        
        // type of property
        FormGuiToolkit.createLabel(linksGroup,WebConfigPlugin.getResourceString("mstrWeb.3361"),1,1,7); //$NON-NLS-1$
        propType = FormGuiToolkit.createLabel(linksGroup,"",1,1,7); //$NON-NLS-1$		
        
        // "value" of property
        FormGuiToolkit.createLabel(linksGroup,WebConfigPlugin.getResourceString("mstrWeb.4104"),1,1,7); //$NON-NLS-1$
        propValue = FormGuiToolkit.createText(linksGroup,"",1,1,7,120); //$NON-NLS-1$
        propValue.addModifyListener(booleanLNR);
        // Gives the disabled name field the background of an editable text field.
        styleNameText.setBackground (propValue.getBackground ());
        
        // source of value (app. const, etc.) of property
        FormGuiToolkit.createLabel(linksGroup,WebConfigPlugin.getResourceString("mstrWeb.4190"),1,1,7); //$NON-NLS-1$
        propDesc = FormGuiToolkit.createCombo(linksGroup, 1, 1, 7, 130, 16);
        toolkit.adapt(propDesc);

        // initialize combobox with property sources defined in EnumWebPropertySource
        final Class<EnumWebPropertySource> c = EnumWebPropertySource.class;
        // Fills the source combo from the public fields of EnumWebPropertySource: each name loses
        // its first 17 characters and the rest has its first letter lowercased, so each field name
        // needs at least 18 characters. The result "app" is skipped, so it never appears as a
        // choice.
        Field[] publicFields = c.getFields();
        for(int j = 0; j < publicFields.length; j++)
        { 
            String fieldName = publicFields[j].getName();
            String src = fieldName.substring(17);
            //lowercase 1st letter
            src = src.toLowerCase().charAt(0) + src.substring(1);
            if (!("app".equals(src)))
            { //$NON-NLS-1$
                propDesc.add(src);
            }
        }
        propDesc.addModifyListener(booleanLNR);

        Composite buttonComposite = FormGuiToolkit.createComposite(linksGroup, 2, 1, 10);

        // buttons to add/delete styles' properties
        Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 10, 50); //$NON-NLS-1$
        add.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                // Properties belong to a style, so nothing is added until one is selected.
                if (currentStyle == null)
                {
                    return;
                }
                // The dialog receives the current style, and a cancel leaves the style unchanged.
                BeanStyleParametersCartDialog paramsCart = new BeanStyleParametersCartDialog(WebConfigPlugin.getShell(), toolkit, currentStyle);
                if (paramsCart.open() != Window.OK)
                {
                    return;
                }

                // get WebBeanProperty properties for this style from the template
                ArrayList<String> list = paramsCart.getResult();

                if(list != null)
                {
                    WebBeanProperty property = null;
                    FormalParameter fP = null;
                    TableItem item = null;
                    // Names with no matching formal parameter are skipped without an error.
                    Style styleFromCatalog = WebConfigCatalog.getCatalog().getStyles(null).getStyle(currentStyle.getName());
                    FormalParameters params = styleFromCatalog.getTransformDefn().getTransform().getFormalParams();
                    for (int i = 0; i < list.size (); ++i)
                    {
                        property = new WebBeanProperty ();
                        fP = params.getFormalParameter(list.get(i));
                        if(fP != null)
                        {
                            property.setName (fP.getName());
                            // A new property starts with an empty value, source "const" and the
                            // type text of its formal parameter.
                            property.setValue ("");
                            property.setSourceName("const");
                            property.setType (fP.paramTypeToString(fP.getType()));
                            // The property goes into the style's own list and also gets a table
                            // row that carries it as data, so both stay in step.
                            currentStyle.getPropertyList().put (property);						
                            item = new TableItem (propertiesTable, SWT.NONE);
                            item.setText (property.getName ());
                            item.setData (property);
                        }
                    }
                    // Selects the last row added and then shows it, saving the previously shown
                    // property's edits first.
                    if (item != null)
                    {
                        propertiesTable.select (propertiesTable.indexOf (item));
                    }
                    updatePropertyListGUI((WebBeanProperty) propertiesTable.getSelection()[0].getData(), true);	
                    setEditorDirty(true);
                }
            }
        });
        Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 45); //$NON-NLS-1$
        delete.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                // Nothing to delete without a selected row or without a selected style.
                if (propertiesTable.getSelectionCount () == 0 || currentStyle == null)
                {
                    return;
                }

                WebBeanProperty fProp = (WebBeanProperty) propertiesTable.getSelection()[0].getData();
                if (fProp == null)
                {
                    return;
                }
                WebBeanProperty wbProperty = null;
                WebBeanPropertyList list = currentStyle.getPropertyList();
                // Removes from the style's list, by the key at its index, the first entry whose
                // name equals the selected row's property; the break means only one entry goes
                // even when names repeat.
                for(int i = 0; i < list.size(); i++)
                {
                    wbProperty = (WebBeanProperty) list.get(i);
                    if (fProp.getName() != null && fProp.getName().equals(wbProperty.getName()))
                    {
                        Object key = list.getKey(i);
                        list.remove(key);				  
                        break;                                                                    
                    }
                }
                int index = propertiesTable.indexOf (propertiesTable.getSelection()[0]);
                propertiesTable.remove (index);
                // After removal the first remaining row is shown; with no rows left, the property
                // fields are cleared instead.
                if (propertiesTable.getItemCount () > 0)
                {
                    propertiesTable.select (0);
                    updatePropertyListGUI((WebBeanProperty) propertiesTable.getSelection()[0].getData(), true);
                }
                else clearPropertiesGUI ();
                setEditorDirty (true);
            }
        });
        
        Composite projectComposite = FormGuiToolkit.createComposite(container, 2, 1, 10);

        
        // buttons to add and delete styles
        Button styleAdd = FormGuiToolkit.createButton(projectComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 12, 50); //$NON-NLS-1$
        styleAdd.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                // The dialog receives currentBeanInfo, and a cancel leaves the style list
                // unchanged.
                StylesSelectionCartDialog stylesCart = new StylesSelectionCartDialog(WebConfigPlugin.getShell(), toolkit, currentBeanInfo);
                if (stylesCart.open() != Window.OK)
                    return;

                ArrayList list = stylesCart.getResult();

                if(list != null)
                {
                    WebBeanStyle style = null;
                    TableItem item = null;
                    for (int i = 0; i < list.size (); ++i)
                    {
                        // Each result gives a new style named by its toString, stored in the
                        // bean's style list under its own key and shown as a new row carrying the
                        // style as data.
                        style = new WebBeanStyle ();
                        style.setName (list.get(i).toString());
                        currentBeanInfo.getBeanStyleList().put (style.getKey(), style);
                        item = new TableItem (stylesTable, SWT.NONE);
                        item.setText (style.getName ());
                        item.setData (style);
                    }
                    // The last style added becomes selected and shown, so its properties table
                    // starts empty.
                    if (item != null)
                    {
                        stylesTable.select (stylesTable.indexOf (item));
                    }
                    updateElementGUI((WebBeanStyle) stylesTable.getSelection()[0].getData());	
                    setEditorDirty(true);
                }
            }
        });
        styleDelete = FormGuiToolkit.createButton(projectComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 0, 50); //$NON-NLS-1$
        styleDelete.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e) 
            {
                if (stylesTable.getSelectionCount () == 0)
                {
                    return;
                }
                // remove style from beaninfo
                WebBeanStyle style = (WebBeanStyle) stylesTable.getSelection()[0].getData();
                // The style leaves the bean's list by key and its row leaves the table, so list
                // and table stay aligned.
                currentBeanInfo.getBeanStyleList().remove (style.getKey());
                int index = stylesTable.indexOf (stylesTable.getSelection()[0]);
                stylesTable.remove (index);
                // update gui
                if (stylesTable.getItemCount () > 0)
                {
                    stylesTable.select (0);
                    updateElementGUI((WebBeanStyle) stylesTable.getSelection()[0].getData());	
                }
                else clearStylesGUI ();
                setEditorDirty (true);
            }
        });
        
    }
    
    /**
     * Updates the GUI with the WebBeanInfo data
     * 
     * @param wbInfo the WebBeanInfo data
     */
    public void updateTabData(WebBeanInfo wbInfo)
    {
        // All edits in this tab go to this clone; updateStyles later copies its styles into a
        // caller's WebBeanInfo.
        currentBeanInfo = (WebBeanInfo) wbInfo.clone();
        WebBeanStyleList _list = currentBeanInfo.getBeanStyleList();
        stylesTable.removeAll();
        // Resets the tables, the fields and the current selection before refilling. With
        // currentProperty set to null, the first updateElementGUI call cannot write leftover field
        // text into a style of the previously shown bean.
        clearPropertiesGUI();
        styleNameText.setText("");
        currentStyle = null;
        currentProperty = null;
        if ((_list.size() <= 0))
        {
            return;						
        }

        // add all styles to the table
        WebBeanStyle _style = null;
        // Rows follow the order of the bean's style list.
        for(int i = 0; i < _list.size(); i++)
        {				
            _style = (WebBeanStyle)_list.get(i);
            TableItem item = new TableItem(stylesTable, SWT.NONE);
            item.setText(_style.getName());
            item.setData(_style);
        }
        if (stylesTable.getItemCount () > 0)
        {
            stylesTable.select (0);
            // Shows the first style so the info group is never left blank while styles exist.
            updateElementGUI((WebBeanStyle)stylesTable.getItem (0).getData());			
        }
    }
    
    /**
     * Updates the GUI with the selected styles data
     * 
     * @param wbStyle the WebBeanStyle data corresponding to the selected style
     */
    private void updateElementGUI(WebBeanStyle wbStyle)
    {
        // Pending edits must be saved here, before currentStyle changes and before
        // clearPropertiesGUI empties the value and source fields, or they would be lost.
        updateCurrentBeanStyle();
        currentStyle = wbStyle;
        currentProperty = null;
        // display style's name
        if (currentStyle == null)
        {
            return;
        }
        styleNameText.setText(currentStyle.getName());	
        // Rebuilds the properties table from the new style's list, in list order, each row
        // carrying its WebBeanProperty as data.
        clearPropertiesGUI();
        // add style's properties to the table 
        for(int i = 0; i < currentStyle.getPropertyList().size(); i++)
        {
            TableItem item = new TableItem (propertiesTable, SWT.NONE);
            WebBeanProperty prop = (WebBeanProperty) currentStyle.getPropertyList().get (i);
            item.setText(prop.getName ());
            item.setData(prop);
        }
        if (propertiesTable.getItemCount () > 0)
        {
            propertiesTable.select (0);
            // False because the edits were already saved at the top and currentProperty is null at
            // this point.
            updatePropertyListGUI((WebBeanProperty) propertiesTable.getItem (0).getData (), false);			
        }
    }
    
    /**
     * Updates the GUI with the selected styles properties
     * 
     * @param wbProperty the WebBeanProperty data corresponding to the selected item
     */
    private void updatePropertyListGUI(WebBeanProperty wbProperty, boolean update)
    {
        // With update set, the fields are written into the outgoing currentProperty before it is
        // replaced.
        if (update)
        {
            updateCurrentStyleProperty();
        }

        currentProperty = wbProperty;

        // display style's properties
        if (currentProperty == null)
        {
            return;
        }
        // The listener is off while the fields are filled, so loading a property does not look
        // like a user edit; null values are shown as empty text.
        propValue.removeModifyListener(booleanLNR);  
        propDesc.removeModifyListener(booleanLNR);	

        propValue.setText(wbProperty.getValue() != null ? wbProperty.getValue() : ""); //$NON-NLS-1$
        propName.setText(wbProperty.getName() != null ? wbProperty.getName() : ""); //$NON-NLS-1$
        propDesc.setText(wbProperty.getSourceName() != null ? wbProperty.getSourceName() : ""); //$NON-NLS-1$
        propType.setText(wbProperty.getType() != null ? wbProperty.getType() : ""); //$NON-NLS-1$
        propValue.addModifyListener(booleanLNR);
        propDesc.addModifyListener(booleanLNR);
        // Lays out the group again because the name and type labels change width with their new
        // text.
        linksGroup.layout();	
    }
    
    /**
     * Updates the current style property, if a style with properties is selected.
     */
    public void updateCurrentBeanStyle()
    {
        // Saving applies only while a style with properties is shown.
        if ((currentStyle != null) && (propertiesTable.getItemCount() > 0))
        {
            updateCurrentStyleProperty();
        }
    }
    
    /**
     * Updates the WebBeanInfo styles from the argument
     * 
     * @param wbInfo the WebBeanInfo data
     */
    protected void updateStyles(WebBeanInfo wbInfo)
    {
        // Deletes the target's styles by name from last to first, so each deletion leaves the
        // indices still to be visited in place; with three styles it deletes at 2, 1 and then 0.
        WebBeanStyleList _list = wbInfo.getBeanStyleList();
        WebBeanStyleList currentList = currentBeanInfo.getBeanStyleList();

        // delete all styles from beanInfo
        for (int i=_list.size()-1; i >= 0; --i)
        {
            _list.delete(((WebBeanStyle)_list.get(i)).getName());
        }

        // copy the styles in the currentBeanInfo to beanInfo 
        for (int i=0; i < currentList.size(); ++i)
        {
            WebBeanStyle currentStyle = (WebBeanStyle)currentList.get(i);
            _list.put((WebBeanStyle)currentStyle.clone());
        }
    }
    
    /**
     * Updates the current property
     */
    private void updateCurrentStyleProperty()
    {
        // Without a current property there is nothing to save; the value text and the source combo
        // text are stored as they are.
        if (currentProperty != null)
        {
            currentProperty.setValue(propValue.getText() != null ? propValue.getText() : ""); //$NON-NLS-1$
            currentProperty.setSourceName(propDesc.getText() != null ? propDesc.getText() : ""); //$NON-NLS-1$
        }
    }
    
    /**
     * Clears the styles GUI data
     */
    private void clearStylesGUI()
    {
        // The state is nulled first, so a later flush has no property to write into.
        currentStyle = null;
        currentProperty = null;
        styleNameText.setText("");
        clearPropertiesGUI();
    }
    
    /**
     * Clears the styles properties GUI data
     */
    private void clearPropertiesGUI()
    {
        // The listener is detached while fields are cleared so that emptying them does not count
        // as an edit.
        propValue.removeModifyListener(booleanLNR);
        propDesc.removeModifyListener(booleanLNR);
        propertiesTable.removeAll();
        propValue.setText("");
        propDesc.setText("");
        propName.setText("");
        propType.setText("");
        propValue.addModifyListener(booleanLNR);
        propDesc.addModifyListener(booleanLNR);
    }
    
    /**
     * Helper method to set if the editor is dirty
     * 
     * @param dirty if the editor is dirty or not
     */
    public void setEditorDirty (boolean dirty)
    {
        // Dirty state belongs to the owning PageBeanProperties.
        instance.setEditorDirty (dirty);
    }
}
