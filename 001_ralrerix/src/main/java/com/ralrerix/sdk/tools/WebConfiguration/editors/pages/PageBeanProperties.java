/*
 * An Eclipse form page that edits the WebBeanInfo entries held by the editor input's page tree
 * object, showing one bean at a time. createFormContent builds the widgets and loads the first
 * bean. updateBeanInfo then switches beans: it first copies the form back into the bean shown
 * until now (updateCurrentBeanInfo), then loads the new bean into the text fields, the
 * persist-mode combo, the feature list, the event handler table and the tabs. saveConfigElement
 * does the same copy-back, then asks the tree object to save its whole bean list. The fields
 * currBeanInfo, isInitialized, tabs and beanTab tie these steps together, so widgets must exist
 * (createFormContent run with a non-empty list) before any getter or setter is used.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FeatureShoppingCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.EventHandlerInfo;
import com.ralrerix.web.app.EventHandlerList;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.beans.EnumBeanPersistMode;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class PageBeanProperties extends GenericFormPage {

  private Text beanName;
  private Text sysBean;
  private Text beanEventHandler;
  private CCombo persistModeCombo;
  private WebBeanInfo wbInfo;
  private FormEditorInput input;
  private SimplePageEditor editor;
  private FormToolkit toolkit;
  private TabFolder tabFolder;
  private PropertiesTab[] tabs;
  private BeanStylesTab beanTab;
  
  /**
   * Bean whose values the form currently shows; edits go back into it on the next bean switch or
   * on save. clearForm sets it to null, so the next updateBeanInfo skips the copy-back.
   */
  private WebBeanInfo currBeanInfo;
  private Table eventHandlersTable;
  /**
   * Shared listener attached to the editable fields; each setter below detaches it around its
   * programmatic setText so that loading a bean does not trigger it.
   */
  private GuiDataModifyListener booleanLNR = null;
  private WebBeanInfoList wbInfoList;
  private List featureList;
  /**
   * Mirror of the items in featureList, returned by getFeatureList; setFeatureList replaces it
   * with the caller's list object itself.
   */
  private ArrayList<String> featureArray = new ArrayList<>();
  private IManagedForm mngForm = null;
  /**
   * True only after createFormContent found at least one bean and built the widgets; it gates
   * saveConfigElement and makes updateBeanInfo rebuild the form when false.
   */
  private boolean isInitialized = false;
  
  // Base class for bean objects
  public static String BASE_BEAN_CLASS = "com.ralrerix.web.beans.WebComponent";
  /**
   * Root of the class hierarchy searched by the event handler browse dialog, as BASE_BEAN_CLASS is
   * for the system bean dialog.
   */
  public static String BASE_EVENT_HANDLER_CLASS = "com.ralrerix.web.beans.WebEventHandler";
  
  /**
   * Listener that marks the owning editor dirty on any text change.
   */
  class MstrModifyListener implements ModifyListener {
    public void modifyText(ModifyEvent e) {
      editor.setDirty(true);
    }
  }
  
  /**
   * The editor must be a SimplePageEditor and the input's object an AdminPageTreeObject or
   * PageTreeObject, chosen by isAdminPage; other types fail the casts with ClassCastException. The
   * bean list is fetched once here and reused for the page's lifetime.
   */
  public PageBeanProperties(FormEditor editor) {
    super(editor, "bean", WebConfigPlugin.getResourceString("mstrWeb.4288"));
    this.editor = (SimplePageEditor)editor;
    input = (FormEditorInput)getEditor().getEditorInput();
    booleanLNR = new GuiDataModifyListener(this.editor);
    if (this.editor.isAdminPage()) {
      wbInfoList = ((AdminPageTreeObject)input.getMstrObject()).getWebBeanInfoList();
    } else {
      wbInfoList = ((PageTreeObject)input.getMstrObject()).getWebBeanInfoList();
    }
  }
  
  /**
   * Disposes every control in the form body and forgets the current bean without copying the form
   * into it. mngForm is set only by createFormContent, so this must not run before that.
   */
  public void clearForm() {
    ScrolledForm scrllForm = mngForm.getForm();
    if (scrllForm == null) { return;}
    Control[] ctrls = scrllForm.getBody().getChildren();
    int childCount = ctrls.length;
    for (int i = 0; i < childCount; i++) {
      ctrls[i].dispose();
    }
    currBeanInfo = null;
  }
  
  /**
   * Stores the managed form so updateBeanInfo can later clear and rebuild the page from it.
   */
  protected void createFormContent(IManagedForm managedForm) {
    ScrolledForm form = managedForm.getForm();
    mngForm = managedForm;
    
    this.toolkit = managedForm.getToolkit();
    
    form.setText(WebConfigPlugin.getResourceString("mstrWeb.4288"));
    form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    form.getBody().setLayout(layout);
    
    FormGuiToolkit.createLabel(toolkit 
      , form.getBody()
      , WebConfigPlugin.getResourceString("mstrWeb.4290")
      , 1
      , 2
      , 7);    
    GridData gd = new GridData();
    // With no beans, only a notice label is shown and isInitialized stays false, so none of the
    // field widgets exist afterwards.
    if (wbInfoList.size() <= 0) {
      Label info2 = FormGuiToolkit.createLabel(toolkit 
          , form.getBody()
          , WebConfigPlugin.getResourceString("mstrWeb.4289")
          , 1
          , 2
          , 7);
      // SWT colors hold native resources, so this one is disposed together with the label that
      // uses it.
      final Color infoBg = new Color(null, 0x6b, 0xd4, 0xfc);
      info2.setBackground(infoBg);
      info2.addDisposeListener(e -> infoBg.dispose());
      info2.setLayoutData(gd);      
      isInitialized = false;
      return;
    }
    isInitialized = true;
    // The first bean is loaded, which fills every widget built by createLayoutSection.
    wbInfo = (WebBeanInfo) wbInfoList.get(0);
    createLayoutSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4291"));
    updateBeanInfo(wbInfo);
    
  }
  
  /**
   * Builds a collapsible section holding the properties group, the event handler table and a tab
   * folder with the property tabs followed by the bean styles tab. Each TabItem keeps its tab
   * object as data.
   */
  private void createLayoutSection(final ScrolledForm form, FormToolkit tlkit, String title) {
    Section section = tlkit.createSection(form.getBody(), Section.TWISTIE | Section.TITLE_BAR);
    section.setActiveToggleColor(tlkit.getHyperlinkGroup().getActiveForeground());
    section.setToggleColor(tlkit.getColors().getColor(IFormColors.SEPARATOR));
    
    Composite client = FormGuiToolkit.createComposite(tlkit, section, 1, 16, 20);
    
    GridData gd = new GridData();
    createPropertiesGroup(client);
    createEventHandlersSection(client);
    
    tabFolder = new TabFolder(client, 64);
    tabs = createTabs();
    for (int i = 0; i < tabs.length; i++) {
      TabItem item = new TabItem(tabFolder, SWT.NULL);
      item.setText(tabs[i].getTabText());
      item.setControl(tabs[i].createTabFolderPage(tabFolder));
      item.setData(tabs[i]);
    }
    beanTab = new BeanStylesTab(this, tlkit);
    TabItem item = new TabItem(tabFolder, SWT.NULL);
    item.setText(beanTab.getTabText());
    item.setControl(beanTab.createTabFolderPage(tabFolder));
    item.setData(beanTab);    
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 1;
    gd.widthHint = 300;
    tabFolder.setLayoutData(gd);
    
    tlkit.paintBordersFor(client);
    section.setText(title);
    section.setClient(client);
    section.setExpanded(true);
    // The scrolled form has to recompute its size when the section expands or collapses, or the
    // scroll range would be stale.
    section.addExpansionListener(new ExpansionAdapter() {
      public void expansionStateChanged(ExpansionEvent e) {
        form.reflow(false);
      }
    });
    gd = new GridData(GridData.FILL_BOTH);
    section.setLayoutData(gd);
  }
  /**
   * Lays out rows in three columns: label, value widget, browse button. The feature dialog is
   * created once here and reused on every click of the feature button.
   */
  void createPropertiesGroup(Composite client) {
    Group propertiesGroup = new Group(client, SWT.NONE);
    propertiesGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.434")); 

    FeatureShoppingCartDialog sCartDialog = new FeatureShoppingCartDialog(client.getShell(), toolkit, this);
    initLayoutAndData(propertiesGroup, 3);
    FormGuiToolkit.createLabel(toolkit, propertiesGroup
      , WebConfigPlugin.getResourceString("mstrWeb.2211")
      , 1, 2, 7, 150);
    
    beanName = FormGuiToolkit.createText(propertiesGroup, "", 2, 2, 0, 150); 
    beanName.setEditable(false);
    FormGuiToolkit.createLabel(toolkit, propertiesGroup
      , WebConfigPlugin.getResourceString("mstrWeb.6308")
      , 1, 2, 7, 150);
    sysBean = FormGuiToolkit.createText(propertiesGroup, "", 1, 2, 0, 150); 
    sysBean.addModifyListener(booleanLNR);
    Button sysBeanBtn = FormGuiToolkit.createButton(toolkit, propertiesGroup
        , WebConfigPlugin.getResourceString("mstrWeb.767")
          , 1, 2, 7, 50);
    // Opens a type dialog limited to the hierarchy of BASE_BEAN_CLASS. Only the first selected
    // type is used, and its simple name is stored, unlike the event handler button, which stores
    // the fully qualified name. A failure to resolve the type or build the dialog is logged and
    // the click ends.
    sysBeanBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        IType type;
        SelectionDialog dialog;
        try {
          type = WebConfigUtils.getIType(BASE_BEAN_CLASS);
          
          dialog = JavaUI.createTypeDialog(client.getShell(), new ProgressMonitorDialog(client.getShell()),
              SearchEngine.createHierarchyScope(type), 
              IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
        } catch (Exception e) {
          e.printStackTrace();
          Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
          return;          
        }        
        dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6390"));
        dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
        int result = dialog.open();
        if (result != Window.OK) {
          return;
        }
        Object[] types = dialog.getResult();
        if ((types != null) && (types.length > 0)) {
          IType primaryType = (IType) types[0];
          try {
            // The listener is left attached here, so a user pick goes through booleanLNR like
            // typing would.
            sysBean.setText(primaryType.getElementName());
          } catch (Exception x) {
            x.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));            
          }
          return;
        }
      }
    });
    beanName.setBackground(sysBean.getBackground());
    FormGuiToolkit.createLabel(toolkit
        , propertiesGroup
        , WebConfigPlugin.getResourceString("mstrWeb.4293")
          , 1, 2, 7, 150); 
    beanEventHandler = FormGuiToolkit.createText(propertiesGroup, "", 1, 2, 0, 150); 
    beanEventHandler.addModifyListener(booleanLNR);
    Button evtHandlerBtn = FormGuiToolkit.createButton(toolkit, propertiesGroup
          , WebConfigPlugin.getResourceString("mstrWeb.767")
          , 1, 2, 7, 50);
    // Same flow as the system bean button, but classes are searched under BASE_EVENT_HANDLER_CLASS
    // and the fully qualified name is written.
    evtHandlerBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        IType type;
        SelectionDialog dialog;
        try {
          //type should be com.ralrerix.web.beans.WebEventHandler          
          type = WebConfigUtils.getIType(BASE_EVENT_HANDLER_CLASS);
          
          dialog = JavaUI.createTypeDialog(client.getShell(), new ProgressMonitorDialog(client.getShell()),
              SearchEngine.createHierarchyScope(type), 
              IJavaElementSearchConstants.CONSIDER_CLASSES, true);
        } catch (Exception e) {
          e.printStackTrace();
          Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
          return;          
        }        
        dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6391"));
        dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
        int result = dialog.open();
        if (result != Window.OK) {
          return;
        }
        Object[] types = dialog.getResult();
        if ((types != null) && (types.length > 0)) {
          IType primaryType = (IType) types[0];
          try {
            beanEventHandler.setText(primaryType.getFullyQualifiedName());
          } catch(Exception x) {
            x.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));            
          }
          return;
        }        
      }
    });
    FormGuiToolkit.createLabel(toolkit, propertiesGroup
        , WebConfigPlugin.getResourceString("mstrWeb.4267")        
          , 1, 2, 7, 150);
    persistModeCombo = FormGuiToolkit.createCombo(propertiesGroup
        , 2, 2, 0, 80, 15);
    // Use reflection to get the enumerated fields from the class
    Class<EnumBeanPersistMode> c = EnumBeanPersistMode.class;
    // Each public field name of EnumBeanPersistMode, minus its first 15 characters, becomes a
    // combo entry in the order getFields returns them.
    Field[] publicFields = c.getFields();
    for (int i = 0; i < publicFields.length; i++) {
      String fieldName = publicFields[i].getName();
      persistModeCombo.add(fieldName.substring(15));
    }
    // Inserting "None" at index 0 shifts the reflected entries down by one; getBeanPersistanceMode
    // and updateBeanInfo depend on this index layout.
    persistModeCombo.add("None", 0);
    persistModeCombo.setSize(500, 40);
    persistModeCombo.addModifyListener(booleanLNR);
    toolkit.adapt(persistModeCombo);
    
    FormGuiToolkit.createLabel(toolkit, propertiesGroup
        , WebConfigPlugin.getResourceString("mstrWeb.6392")
          , 1, 2, 7, 150);
    featureList = new List(propertiesGroup, SWT.BORDER | SWT.V_SCROLL |
        SWT.SINGLE);    
    GridData gd = new GridData();
    
    gd.horizontalSpan = 1;
    gd.verticalSpan = 2;
    gd.widthHint = 140;
    gd.heightHint = 60;
    featureList.setLayoutData(gd);
    Button featureListModify = FormGuiToolkit.createButton(toolkit
        , propertiesGroup
        , WebConfigPlugin.getResourceString("mstrWeb.767")
          , 1, 2, 7, 50);
    // Only opens the feature dialog, which was given this page; nothing further happens here after
    // OK.
    featureListModify.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if (sCartDialog.open() != Window.OK) {
          return;
        }
      }
    });
    toolkit.adapt(propertiesGroup);
    
  }
  /**
   * One editable column lists handler names. Add appends a placeholder row and selects it;
   * updateCurrentBeanInfo later skips rows that still hold that placeholder text or are empty.
   */
  void createEventHandlersSection(Composite client) {
    Group eventHandlersGroup = FormGuiToolkit.createGroup(
        client
        , WebConfigPlugin.getResourceString("mstrWeb.6393")
        , 3
        , 1);
    
    eventHandlersTable = FormGuiToolkit.createTable(eventHandlersGroup
            , SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL
            , true, true, 2, 2, 7, 790, 50, GridData.FILL_BOTH);    
    FormGuiToolkit.createTableColumn(eventHandlersTable, 
        WebConfigPlugin.getResourceString("mstrWeb.6394"), 805);
    FormGuiToolkit.makeTableCellsEditable(eventHandlersTable, editor, 0);
    
    Button add = FormGuiToolkit.createButton(eventHandlersGroup
        , WebConfigPlugin.getResourceString("mstrWeb.4105")
          , 1, 1, 5, 50);
    add.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            TableItem item = new TableItem(eventHandlersTable, SWT.NULL);
            item.setText(WebConfigPlugin.getResourceString("mstrWeb.6330"));
            eventHandlersTable.setSelection(eventHandlersTable.getItemCount() - 1);
            editor.setDirty(true); 
          }});
    
    Button delete = FormGuiToolkit.createButton(eventHandlersGroup
        , WebConfigPlugin.getResourceString("mstrWeb.629")
          , 1, 1, 5, 50);
    // After removal the selection stays at the same index, or moves to the new last row if the
    // index is now past the end. With 3 rows, deleting index 2 leaves 2 rows and selects index 1;
    // deleting index 0 selects index 0, which is the former second row.
    delete.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if (eventHandlersTable.getItemCount() == 0) { return; }
        int index = eventHandlersTable.getSelectionIndex();
        // nothing selected, nothing to delete
        if (index < 0) { return; }
        eventHandlersTable.remove(index);
        editor.setDirty(true);         
        int indice;
        if (eventHandlersTable.getItemCount() > 0) {
          if (eventHandlersTable.getItemCount() <= index) {
            indice = (eventHandlersTable.getItemCount() == 1) ? 0 : eventHandlersTable.getItemCount() - 1;
          }
          else {
            indice = index;
          }
          eventHandlersTable.setSelection(indice);
        }
      }});
    
    
  }

  /**
   * Gives a group a grid of numColumns unequal columns with 10-pixel top, bottom and left margins,
   * filling horizontally.
   */
  private void initLayoutAndData(Group aGroup, int numColumns) {
    // Set the group's grid layout and horizontal fill layout data
    GridLayout gl = new GridLayout(numColumns, false);
    gl.marginHeight = 10;
    gl.marginLeft = 10;
    aGroup.setLayout(gl);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 1;

    aGroup.setLayoutData(gd);
  }
  
  /**
   * Array order sets tab order; the styles tab is always appended after these in
   * createLayoutSection.
   */
  PropertiesTab[] createTabs() {
    return new PropertiesTab[] {
      new InitTemplateTab(this, toolkit),
      new RequestTemplateTab(this, toolkit)
    };
  }  
  
  public WebBeanInfoList getBeanInfoList() {
    return wbInfoList;
  }
  
  protected String getBeanName() { 
    return beanName.getText();
  }
  
  /**
   * This setter and the ones below detach booleanLNR before setText and reattach it afterwards, so
   * loading values does not count as a user edit.
   */
  public void setBeanName(String name) {
    beanName.removeModifyListener(booleanLNR);
    beanName.setText(name);
    beanName.addModifyListener(booleanLNR);
  }
  
  public String getSystemBean() {
    return sysBean.getText();
  }
  
  public void setSystemBean(String constructor) {
    sysBean.removeModifyListener(booleanLNR);
    sysBean.setText(constructor);
    sysBean.addModifyListener(booleanLNR);
  }
  
  public String getBeanEventHandler() {
    return beanEventHandler.getText();
  }
  
  /**
   * With addToEventHandlers true the name is appended as a new table row, and the text field and
   * listener are left untouched.
   */
  public void setBeanEventHandler(String eventHandler, boolean addToEventHandlers) {
    if (addToEventHandlers) {
      TableItem item = new TableItem(eventHandlersTable, SWT.NULL);
      item.setText(eventHandler);
    } else {
      beanEventHandler.removeModifyListener(booleanLNR);
      beanEventHandler.setText(eventHandler);
      beanEventHandler.addModifyListener(booleanLNR);
    }
  }
  
  /**
   * Maps the combo index to a persist mode value: 0→0, 1→1, 2→2, 3→4, 4→8. No selection (-1) or
   * any other index gives 0. For example, a bean with mode 4 is shown at index 3 and read back as
   * 4.
   */
  public int getBeanPersistanceMode() {
    int mode = 0;
    switch(persistModeCombo.getSelectionIndex()) {
    case 0:
      mode = 0;
      break;
    case 1:
      mode = 1;
      break;
    case 2:
      mode = 2;
      break;
    case 3:
      mode = 4;
      break;
    case 4:
      mode = 8;
      break;
    default:
      mode = 0;
    }
    return mode;
  }
  
  public void setBeanPersistanceMode(int selection) {
    persistModeCombo.removeModifyListener(booleanLNR);
    persistModeCombo.select(selection);
    persistModeCombo.addModifyListener(booleanLNR);
  }
  /**
   * A null argument rebuilds the whole page from the bean list without copying the form into the
   * previous bean. With a non-empty list, createFormContent then loads the first bean.
   */
  public void updateBeanInfo(WebBeanInfo wbeanInfo) {
    if (wbeanInfo == null) {
      clearForm();
      createFormContent(mngForm);
      mngForm.getForm().getBody().layout(true);
      return;
    }
    // When the page was built from an empty list, it is rebuilt first; if beans now exist,
    // createFormContent recursively loads the first bean, so the copy-back below then targets that
    // bean.
    if (!isInitialized) {
      clearForm();
      createFormContent(mngForm);
      mngForm.getForm().getBody().layout(true);
    }

    // The copy-back must happen before currBeanInfo is replaced, because updateCurrentBeanInfo
    // writes the current widget values into whatever bean that field points to.
    if (currBeanInfo != null) {
      updateCurrentBeanInfo();      
    }
    
    currBeanInfo = wbeanInfo;
    setFocus();
    setBeanName(wbeanInfo.getName());
    // A null system bean is shown as a placeholder string, which updateCurrentBeanInfo turns back
    // into null; the same applies to the event handler below.
    if (wbeanInfo.getSysBeanName() == null) {
      setSystemBean(WebConfigPlugin.getResourceString("mstrWeb.512"));
    } else {
      setSystemBean(wbeanInfo.getSysBeanName());
    }
    if (wbeanInfo.getEventHandler() == null) {
      setBeanEventHandler(WebConfigPlugin.getResourceString("mstrWeb.512"), false);
    } else {
      setBeanEventHandler(wbeanInfo.getEventHandler(), false);
    }
    // Inverse of getBeanPersistanceMode: values 0, 1, 2, 4 and 8 select combo indexes 0 to 4, and
    // any other value selects 0 ("None").
    switch(wbeanInfo.getPersistMode()) {
    case 0:
      setBeanPersistanceMode(0);
      break;
    case 1:
      setBeanPersistanceMode(1);
      break;
    case 2:
      setBeanPersistanceMode(2);
      break;
    case 4:
      setBeanPersistanceMode(3);
      break;
    case 8:
      setBeanPersistanceMode(4);
      break;
    default:
      setBeanPersistanceMode(0);
    }
    addFeaturesToList(wbeanInfo);
    updateEventHandlerTable(wbeanInfo);
    for (int i = 0 ; i < tabs.length; i++) {
      tabs[i].updateTableData(wbeanInfo);      
    }

    beanTab.updateTabData(wbeanInfo);
  }
  /**
   * Rebuilds the table from scratch with one row per handler name in list order.
   */
  public void updateEventHandlerTable(WebBeanInfo wbInfo) {
    
    EventHandlerList eventHandlerList = wbInfo.getEventHandlerList();
    eventHandlersTable.removeAll();
    
    for (int i = 0; i < eventHandlerList.size(); i++) {
      TableItem item = new TableItem(eventHandlersTable, SWT.NULL);
      EventHandlerInfo eventHandlerInfo = (EventHandlerInfo) eventHandlerList.get(i);
      item.setText(eventHandlerInfo.getName());
    }    
  }
  
  /**
   * Splits the bean's feature id on ";", so "a;b" gives two entries. A null id leaves both the
   * list widget and featureArray empty.
   */
  public void addFeaturesToList(WebBeanInfo wbInfo) {
    featureList.removeAll();
    featureArray.clear();
    String[] features;
    if (wbInfo.getFeatureId() != null) {
      String featureString = wbInfo.getFeatureId();
      features = StringUtils.split(featureString, ";");
      for (int i = 0; i < features.length; i++) {
        addFeatureToList(features[i]);
      }
    }
  }
  
  private void addFeatureToList(String feature) {
    featureList.add(feature);
    featureArray.add(feature);
  }
  
  public ArrayList<String> getFeatureList() {
    return featureArray;
  }
  
  /**
   * Keeps a reference to the given list rather than a copy, so later changes the caller makes show
   * up in getFeatureList but not in the widget.
   */
  public void setFeatureList(ArrayList<String> list) {
    featureList.removeAll();
    featureArray = list;
    for (int i = 0; i < list.size(); i++) {
      featureList.add(list.get(i));
    }
  }
  
  /**
   * Reads the list widget rather than featureArray, joining items with ";" and cutting the
   * trailing separator. Items a and b build "a;b;", which becomes "a;b"; an empty list gives "".
   */
  protected String getFeatureString() {
    String _result = "";
    if (featureList.getItemCount() <= 0) { return _result;}
    for (int i = 0; i < featureList.getItemCount(); i++) {
      _result = _result.concat(featureList.getItem(i));
      _result = _result.concat(";");      
    }
    _result = _result.substring(0, _result.lastIndexOf(";"));
    return _result;
  }
  
  /**
   * Copies every widget value into currBeanInfo, in this order: system bean, event handler,
   * persist mode, features, tab tables, handler list, styles.
   */
  protected void updateCurrentBeanInfo() {
    if (currBeanInfo == null) { return;}
    // Text equal to the placeholder string is stored as null, undoing the substitution made when
    // the bean was loaded.
    currBeanInfo.setSysBeanName(getSystemBean().equals(WebConfigPlugin.getResourceString("mstrWeb.512")) ? null : getSystemBean());
    currBeanInfo.setEventHandler(getBeanEventHandler().equals(WebConfigPlugin.getResourceString("mstrWeb.512")) ? null : getBeanEventHandler());
    currBeanInfo.setPersistMode(getBeanPersistanceMode());
    // The feature id is written only when either the old id or the new string is non-empty, so a
    // bean with a null id and an empty list keeps null instead of getting "".
    if (!StringUtils.isEmpty(currBeanInfo.getFeatureId()) || !StringUtils.isEmpty(getFeatureString())) {
      currBeanInfo.setFeatureId(getFeatureString());
    }    
    for (int i = 0; i < tabs.length; i++) {
      tabs[i].updateBeanWithCurrentTableData(currBeanInfo);   
    }
    
    //get the event Handler List
    EventHandlerList eventHandlerList = currBeanInfo.getEventHandlerList();
    ArrayList<String> currentHandlers = new ArrayList<String>();
    int itemCount = eventHandlersTable.getItemCount();
    if (itemCount != 0) {
      String handlerKey;
      for(int i = 0; i < itemCount; i++) {
        //get table item
        handlerKey = eventHandlersTable.getItem(i).getText(0);
        // Empty rows and rows still holding the placeholder added by the Add button are not turned
        // into handlers.
        if (StringUtils.isNotEmpty(handlerKey) && !handlerKey.equals(WebConfigPlugin.getResourceString("mstrWeb.6330"))) {
          // An unknown name is first restored in the bean's handler list; only if that still finds
          // nothing is a new EventHandlerInfo created carrying just the name. A name that appears
          // twice in the table is put only once.
          if (eventHandlerList.get(handlerKey) == null) {
            //doesnt exist try to restore it
            eventHandlerList.restore(handlerKey);
            if(eventHandlerList.get(handlerKey) == null) {
              //still not there, create it
              EventHandlerInfo ehInfo = new EventHandlerInfo();
              ehInfo.setName(handlerKey);
              eventHandlerList.put(ehInfo);
            }
          }
          currentHandlers.add(handlerKey);        
        }
      }
    }
    //remove items that may have been deleted from the table
    for (int i = eventHandlerList.size() -1; i >=0; i--) {
      if (!currentHandlers.contains(eventHandlerList.get(i).getKey())) {
        eventHandlerList.delete(eventHandlerList.get(i).getKey());
      }
    }
    beanTab.updateCurrentBeanStyle();
  }

  public WebBeanInfo getCurrentBean() {
    return currBeanInfo;
  }
  
  public void setEditorDirty(boolean dirty) {
    editor.setDirty(dirty);
  }
  
  public GenericFormEditor getPageEditor() {
    return editor;
  }
  
  @Override
  public void saveConfigElement() {
    // Nothing is saved before the form exists or when there are no beans, since the widgets read
    // by updateCurrentBeanInfo would be missing.
    if(getManagedForm() == null || !isInitialized) {
      return;
    }
    // The form is copied into the current bean and its styles before the tree object saves the
    // whole list; any exception is printed and logged, not rethrown.
    try {
      updateCurrentBeanInfo();
      beanTab.updateStyles(currBeanInfo);
      if (editor.isAdminPage()) {
        ((AdminPageTreeObject)input.getMstrObject()).saveWebBeanInfoList();
      } else {
        ((PageTreeObject)input.getMstrObject()).saveWebBeanInfoList();        
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
    }    
  }

  @Override
  public String getHandle() {
    
    return null;
  }

  @Override
  public void updateElementGUI(String element) {
    
    
  }
  
}
