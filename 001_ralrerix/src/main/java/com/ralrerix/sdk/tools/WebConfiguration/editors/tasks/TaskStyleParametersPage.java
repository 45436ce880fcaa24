/*
 * Builds and drives an editor page where a task's style is chosen and each formal parameter of
 * that style is either exposed as a task parameter or fixed to a constant value. Initialization
 * clones the bean's StyleInfo and fills a style combo. It then derives the supported, required and
 * deprecated parameter lists of the chosen style and fills a table whose rows carry
 * ActualParameterInfo objects. Edits go into the working style and into paramHash, which is keyed
 * by actual parameter name and holds metadata only for exposed parameters; task parameter names to
 * drop are queued in deletedTaskParam. Selecting a row first writes the detail widgets back into
 * the previously shown parameter and then loads the new one, with the listeners detached
 * meanwhile. saveConfigElement applies the queued deletions, merges the metadata and replaces the
 * bean's actual parameters and style name and source.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks.TaskEventDialog;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ActualParameterInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.StyleInfo;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;
import com.ralrerix.web.transform.FormalParameterAnnotation;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page bound to a SimpleTaskEditor; accepted changes are signalled through editor.setDirty,
 * and the bean configuration is updated in saveConfigElement.
 */
public class TaskStyleParametersPage extends GenericFormPage
{    
    // Editor refers to current form editor
    private SimpleTaskEditor editor;
    /**
     * Editor input whose tree object supplies beanTaskConfig in the constructor.
     */
    private FormEditorInput input;
    
    /**
     * Task configuration read at initialization and written back by saveConfigElement, which
     * deletes, restores and merges its parameter metadata and style info.
     */
    private BeanTaskConfig beanTaskConfig;
    /**
     * Working style edited by the page: a clone of the bean's style info, or a new StyleInfo
     * created by a listener when the bean had none; null while no style exists at all.
     */
    private StyleInfo styleInfo;
    
    // UI Widgets
    private CCombo styleCombo;
    /**
     * Read-only field showing the actual parameter name of the selected row.
     */
    private Text nameText;
    /**
     * Task parameter name when it differs from the actual parameter name; a blank alias makes the
     * task parameter take the actual name (see updateCurrentParameter).
     */
    private Text aliasText;
    private Text descText;
    /**
     * Holds the default value of an exposed parameter or the constant value of an unexposed one;
     * defLabel is relabelled to match.
     */
    private Text defText;
    private Text styleDescText;
    /**
     * Radio pair choosing whether the selected parameter takes its value from a task parameter
     * ("parameter" source) or from a constant ("const" source).
     */
    private Button exposedYesButton;
    private Button exposedNoButton;    
    private Button reqYesButton;
    /**
     * expStyleBtn exposes the style itself as a task parameter named STYLE_PARAMETER_NAME;
     * reqStyleBtn marks that parameter required and is enabled together with the style description
     * controls.
     */
    private Button expStyleBtn;
    private Button reqStyleBtn;
    private Label defLabel;
    private Label styleDescLabel;
    /**
     * Rows of actual parameters; each row's data is its ActualParameterInfo and its text is the
     * name, with a trailing asterisk for deprecated parameters.
     */
    private Table styleParamTable;
    
    /**
     * Formal parameters of the chosen style that may be added to the table, sorted; NOT_USED and
     * IGNORED ones are left out.
     */
    private ArrayList<String> supportedParams;
    /**
     * Deprecated subset of supportedParams, used to append an asterisk to table rows and dialog
     * entries.
     */
    private ArrayList<String> deprecatedParams;
    /**
     * Task parameter names queued for deletion from the task metadata on save; a name can be
     * queued more than once and can also be put back into paramHash later.
     */
    private ArrayList<String> deletedTaskParam;
    /**
     * Maps an actual parameter name to the task parameter metadata it is exposed as; a row without
     * an entry is unexposed, and the exposed style parameter is stored under STYLE_PARAMETER_NAME.
     */
    private HashList<String, TaskParameterMetadataImpl> paramHash;
    /**
     * Parameters the style marks required; they cannot be deleted from the table, and unchecking
     * required while their default is empty is refused.
     */
    private ArrayList<String> requiredParameters;

    /**
     * Listener instances are created once in the constructor so the very same objects can be
     * detached and reattached by removeListenersFromControls and addListenersToControls.
     */
    private ExposedSelectionAdapter booleanLNR;
    private RequiredParameterCheckListener reqListener;
    private GuiDataModifyListener textLNR;
    private ParametersSelectionListener tableListener;
    private DefaultValueTextListener defTextListener;
    private ExposedStyleCheckListener exposedListener;
    private StyleComboSelectionListener styleComboListener;
    private RequiredStyleCheckListener reqStyleListener;
    
    /**
     * Parameter whose values the detail widgets currently show; updateCurrentParameter writes the
     * widgets back into it, and it is set to null whenever its row goes away so stale widget
     * values are not written.
     */
    private ActualParameterInfo currentParameter;
    /**
     * Combo text at the last handled style change, so StyleComboSelectionListener ignores
     * reselecting the same style.
     */
    private String prevStyleName;
    /**
     * Task parameter name carrying the style when the style is exposed; initialize replaces the
     * default with the saved style info's name when its source is "parameter".
     */
    private String STYLE_PARAMETER_NAME = "styleName";

    /**
     * Set at the end of initialize; saveConfigElement does nothing before then.
     */
    private boolean isInitialized = false;
    private boolean isSupportedParametersInitialized = false;
    /**
     * Set when the style is dropped ("None" while not exposed); saveConfigElement then removes the
     * style and its task parameter instead of writing them.
     */
    private boolean isStyleDeleted = false;
        
    /**
     * Casts the editor and its input to the concrete types this page expects and takes
     * beanTaskConfig from the input's tree object; no widgets exist yet, so only the listeners are
     * built here.
     */
    public TaskStyleParametersPage(FormEditor editor)
    {
        super(editor, "TaskSettings", WebConfigPlugin.getResourceString("mstrWeb.4184"));
        this.editor = (SimpleTaskEditor)editor;
        this.input = (FormEditorInput)getEditor().getEditorInput();
        this.beanTaskConfig = ((TaskSettingsTreeObject)input.getMstrObject()).getBeanTaskConfig();
        
        booleanLNR = new ExposedSelectionAdapter();
        reqListener = new RequiredParameterCheckListener();
        textLNR = new GuiDataModifyListener(this.editor);
        tableListener = new ParametersSelectionListener();
        defTextListener = new DefaultValueTextListener();
        exposedListener = new ExposedStyleCheckListener();
        styleComboListener = new StyleComboSelectionListener();
        reqStyleListener = new RequiredStyleCheckListener();
    }
    
    /**
     * Builds the form body and then calls initialize, which needs every widget created by
     * createSettingSection to exist already.
     */
    protected void createFormContent(IManagedForm managedForm)
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6540"));      

        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);
        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6541"), 1, 2, 7);
        createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6542"));
        
        initialize();
    }    

    /**
     * This method creates the Style & parameters section
     * @param form
     * @param toolkit
     * @param title
     */    
    private void createSettingSection(final ScrolledForm form, FormToolkit toolkit, String title)
    {
        // The section holds the style row, the style description row and, below them, the
        // parameter table with its detail group and its add and delete buttons.
        Section section = toolkit.createSection(form.getBody(), 258);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor("org.eclipse.ui.forms.SEPARATOR"));

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 15, 15);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3059"), 1, 1, 10);
        styleCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 10, 240);
        expStyleBtn = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6543"), 1, 1, 10);
        reqStyleBtn = FormGuiToolkit.createCheckBox(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.661"), 1, 1, 10);
        reqStyleBtn.setEnabled(false);
        styleDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6544"), 1, 1, 40, 100);
        styleDescText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 10, 452);
        // The style description controls start disabled; updateStyleSettings and
        // ExposedStyleCheckListener enable them when the style is exposed.
        setStyleVisibility(false);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4184"), 4, 1, 10);
        createStyleParameterTable(toolkit, client);

        toolkit.paintBordersFor(client);
        section.setText(title);
        section.setClient(client);
        section.setExpanded(true);
        // Reflowing on expand or collapse lets the scrolled form recompute its size.
        section.addExpansionListener(new ExpansionAdapter()
        {
            public void expansionStateChanged(ExpansionEvent e)
            {
                form.reflow(false);
            }
        });

        GridData gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
    }    
   
    /**
     * Creates the style parameter table with its detail controls and buttons.
     */
    private void createStyleParameterTable(FormToolkit toolkit, Composite client)
    {
        // Parameter table; the group box created next shows and edits the row selected in it.
        styleParamTable = FormGuiToolkit.createTable(toolkit, client, 2560, false, false, 1, 1, 7, 120, 170);
        
        Composite groupBox = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
        FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.6520"), 1, 1, 0);
        exposedYesButton = FormGuiToolkit.createRadioButton(groupBox, WebConfigPlugin.getResourceString("mstrWeb.219"), 1, 1, 5);
        exposedNoButton = FormGuiToolkit.createRadioButton(groupBox, WebConfigPlugin.getResourceString("mstrWeb.218"), 1, 1, 5);

        FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 0);
        nameText = FormGuiToolkit.createText(groupBox, "", 2, 1, 5, 150);
        // The name identifies the row and cannot be typed over; a different task parameter name is
        // entered through the alias field.
        nameText.setEditable(false);
        FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.4851"), 1, 1, 0);
        aliasText = FormGuiToolkit.createText(groupBox, "", 2, 1, 5, 150);

        FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 0);
        descText = FormGuiToolkit.createText(groupBox, "", 2, 1, 5, 150);
        
        FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.6521"), 1, 1, 0);
        reqYesButton = FormGuiToolkit.createCheckBox(groupBox, WebConfigPlugin.getResourceString("mstrWeb.219"), 2, 5);
        defLabel = FormGuiToolkit.createLabel(groupBox, WebConfigPlugin.getResourceString("mstrWeb.4191"), 1, 1, 0);
        defText = FormGuiToolkit.createText(groupBox, "", 2, 1, 5, 150);       

        FormGuiToolkit.createLabel(toolkit, client, "", 2).setVisible(false);

        Composite client3=FormGuiToolkit.createComposite(toolkit, client, 2, 16, 0);
        // Add opens a selection dialog of supported parameters not yet in the table; Delete
        // removes the selected row unless the style requires it.
        Button addArgument = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.922"), 1, 1, 15, 50);
        addArgument.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                addStyleParametersToTable();
            }
        });

        Button delArgument = FormGuiToolkit.createButton(client3, WebConfigPlugin.getResourceString("mstrWeb.190"), 1, 1, 0, 50);
        delArgument.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                deleteStyleParameterFromTable();
            }
        });
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6545"), 4);
    }
    
    /**
     * Enables or disables, without hiding, the required checkbox and the style description
     * controls together.
     */
    private void setStyleVisibility(boolean visible)
    {
        reqStyleBtn.setEnabled(visible);
        styleDescLabel.setEnabled(visible);
        styleDescText.setEnabled(visible);
    }
    
    /**
     * initialize all global lists to remove initialization from multiple selections;
     */
    private void initBasicElements()
    {
        // Replaces each list and the map with a new empty one, which also discards queued
        // deletions and exposed metadata.
        supportedParams = new ArrayList<String>();
        deletedTaskParam = new ArrayList<String>();
        deprecatedParams = new ArrayList<String>();
        paramHash = new HashList<String, TaskParameterMetadataImpl>();
        requiredParameters = new ArrayList<String>();        
    }
    
    /**
     * Loads the bean's state into the widgets. The order matters: the combo must be filled and
     * selected before its text picks the supported parameters, and deprecatedParams must be known
     * before fillParametersTable marks rows with an asterisk.
     */
    private void initialize()
    {
        if (!isInitialized)
        {
            // createSupportedParametersList calls initBasicElements again on its first run, so the
            // lists are recreated once more before anything is added to them.
            initBasicElements();
        }
        
        // default widget settings
        exposedYesButton.setSelection(true);
        // Edits go to a clone of the bean's style info; saveConfigElement writes its parameters,
        // name and source back to the bean.
        StyleInfo currentStyleInfo = beanTaskConfig.getBeanInfo().getStyleInfo();
        if (currentStyleInfo != null)
        {
            styleInfo = (StyleInfo)beanTaskConfig.getBeanInfo().getStyleInfo().clone();
            // With source "parameter" the style name is the name of the task parameter that
            // carries the style, so it becomes STYLE_PARAMETER_NAME.
            if ("parameter".equals(styleInfo.getSource()))
            {
                STYLE_PARAMETER_NAME = styleInfo.getName();
            }
        }
        fillStyleCombo();
        updateStyleSettings();
        createSupportedParametersList(styleCombo.getText());
        fillParametersTable();
        
        // updateElementGUI attaches the listeners at its end, so only the else branch attaches
        // them here; either way each one is attached once.
        if (styleParamTable.getItemCount() > 0)
        {
            styleParamTable.select(0);
            updateElementGUI(styleParamTable.getItem(0).getText(0));
        }
        else
            addListenersToControls();
        
        // reqStyleListener is outside the add and remove set, so selecting rows never detaches it;
        // ExposedStyleCheckListener handles it on its own.
        reqStyleBtn.addSelectionListener(reqStyleListener);
        prevStyleName = styleCombo.getText();
        isInitialized = true;
    }
    
    /**
     * Puts "None" at index 0, which select(0) elsewhere relies on, followed by each catalog style
     * in catalog order.
     */
    private void fillStyleCombo()
    {
        styleCombo.add("None");
        Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
        for (int i =0; i < styles.getCount(); i++)
        {
            Style style = styles.getStyle(i);
            styleCombo.add(style.getName());
        }
    }
    
    /**
     * update GUI with currently selected style;
     */
    private void updateStyleSettings()
    {
        // Selects the combo entry for the saved style and sets the style checkboxes and
        // description. Example: source "parameter" with name "styleName" reads that task
        // parameter, and its default value, say "Grid", is the style selected; with any other
        // source the name itself is the style.
        TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
        boolean styleIsSet = true;
       
        // No style info at all shows "None".
        if (styleInfo == null)
        {
            styleCombo.select(0);
            return;
        }
        
        String styleName = styleInfo.getName();
        String styleSrc = styleInfo.getSource();
        String actualStyleName = null;
        
        if (styleName == null)
        {
            styleIsSet = false;
        }
        else if ("parameter".equals(styleSrc))
        {
            TaskParameterMetadataImpl tpm;
            // The required flag, the exposed check and the description all come from the style's
            // task parameter.
            tpm = (TaskParameterMetadataImpl)basicInfo.getParameterMetadata(styleName);
            actualStyleName = tpm.getDefaultValue();
            reqStyleBtn.setSelection(tpm.isRequired());
            reqStyleBtn.setEnabled(true);
            expStyleBtn.setSelection(true);
            setStyleVisibility(true);
            styleDescText.setText(StringUtils.isEmpty(tpm.getDescription()) ? "" : tpm.getDescription());
            styleName = actualStyleName;
        }
        else
        {
            actualStyleName = styleName;
            reqStyleBtn.setEnabled(false);
            setStyleVisibility(false);
        }
      
        // An empty style name, given directly or as the parameter's default value, also falls back
        // to "None".
        if (StringUtils.isEmpty(actualStyleName))
        {
            styleIsSet = false;
        }

        if (styleIsSet)
        {
            // If no combo item equals the name, the loop ends without selecting anything.
            for (int i =0; i < styleCombo.getItemCount(); i++)
            {
                if (styleName.equals(styleCombo.getItem(i)))
                {
                    styleCombo.select(i);
                    return;
                }
            }
        }
        else
            styleCombo.select(0);
    }

    /**
     * Create all parameters from selected style;
     */
    protected void createSupportedParametersList(String styleName)
    {
        // The first call creates the lists; later calls only empty the supported, required and
        // deprecated lists for the newly chosen style.
        if (!isSupportedParametersInitialized)
        {
            initBasicElements();
            isSupportedParametersInitialized = true;
        }
        else
        {
            // lists already exist, clear them for the new style
            supportedParams.clear();
            requiredParameters.clear();
            deprecatedParams.clear();
        }

        // check pre conditions for proper style
        if (styleName.equals("None"))
        {
            return;
        }
        
        // A style name unknown to the catalog, or a style without a transform, leaves all three
        // lists empty.
        Style style = WebConfigCatalog.getCatalog().getStyles(null).getStyle(styleName);
        if (style != null)
        {
            // check preconditions task transformation
            if (style.getTransformDefn().getTransform() == null)
                return;
            
            FormalParameters params = style.getTransformDefn().getTransform().getFormalParams();
            for (int i = 0; i < params.getCount(); i++)
            {
                FormalParameterImpl fp = (FormalParameterImpl)params.getFormalParameter(i);
                // NOT_USED and IGNORED parameters are skipped; deprecated ones go into
                // deprecatedParams as well, and required ones of either kind into
                // requiredParameters. Example: a required, b deprecated, c ignored gives supported
                // [a, b], required [a], deprecated [b].
                if (!(fp.getAnnotation().equals(FormalParameterAnnotation.NOT_USED) || (fp.getAnnotation().equals(FormalParameterAnnotation.IGNORED))))
                {
                    if (fp.getAnnotation().equals(FormalParameterAnnotation.DEPRECATED))
                    {
                        if (fp.isRequired())
                            requiredParameters.add(fp.getName());
                        deprecatedParams.add(fp.getName());
                    }
                    else if (fp.isRequired())
                    {
                        requiredParameters.add(fp.getName());
                    }
                    supportedParams.add(fp.getName());
                }
            }
        }

        // Only supportedParams and deprecatedParams are sorted; requiredParameters is only ever
        // checked with contains.
        Collections.sort(supportedParams, new WebConfigUtils.StringComparator(false));
        Collections.sort(deprecatedParams, new WebConfigUtils.StringComparator(false));
    }
    
    /**
     * fill all parameters and style into table;
     */
    private void fillParametersTable()
    {
        // Rebuilds paramHash from the working style but only appends table rows; existing rows are
        // not removed here.
        paramHash.clear();
        if (styleInfo == null)
            return;
        
        TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
        TaskParameterMetadataImpl tpi;
        // An exposed style contributes a clone of its task parameter metadata under
        // STYLE_PARAMETER_NAME; it gets no table row.
        if ("parameter".equals(styleInfo.getSource()))
        {
            tpi = (TaskParameterMetadataImpl)((TaskParameterMetadataImpl)basicInfo.get(STYLE_PARAMETER_NAME)).clone();
            paramHash.add(STYLE_PARAMETER_NAME, tpi);
        }
            
        HashList<String, ActualParameterInfo> list = styleInfo.getActualParameters();
        for (int i = 0; i < list.size(); i++)
        {
            ActualParameterInfo api = list.get(i);
            
            // For a "parameter" source the actual parameter's value is the task parameter name;
            // its metadata is cloned from the task, or created empty when the task has none, and
            // keyed by the actual parameter name. Rows with any other source stay unexposed.
            if ("parameter".equals(api.getSource()))
            {
                if (basicInfo.get(api.getValue()) == null)
                    tpi = new TaskParameterMetadataImpl(api.getValue());
                else
                    tpi = (TaskParameterMetadataImpl)((TaskParameterMetadataImpl)basicInfo.get(api.getValue())).clone();
                
                paramHash.add(api.getName(),tpi);
            }
 
            // deprecated parameters are marked with a trailing asterisk
            TableItem tableItem = new TableItem(styleParamTable, SWT.NONE);
            if (deprecatedParams.contains(api.getName()))
            {
                tableItem.setText(0, api.getName() + "*");
            }
            else
            {
                tableItem.setText(0, api.getName());
            }
            // Row data holds the ActualParameterInfo read from the working style;
            // updateCurrentParameter later edits it through currentParameter.
            tableItem.setData(api);
        }
    }
                
    /**
     * Returns the configuration element handle.
     * 
     * @return The configuration element handle.
     */
    public String getHandle()
    {
        // No handle is provided; updateElementGUI accepts one but does not read it.
        return null;
    }
    
    //=======================================================================
    // Callback methods to handle model and view synchronization
    //=======================================================================
    
    /**
     * Saves configuration element's modified content.
     */
    public void saveConfigElement()
    {
        // Nothing to do if not initialized
        if (!isInitialized)
            return;
        
        //update current parameter infos if any selected
        updateElementGUI(null);
        
        // Queued deletions run first; the merge loop below then calls restore on each name still
        // in paramHash before looking it up, so a name that is both queued and exposed is deleted
        // and then passed to restore.
        TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
        for (int i = 0; i < deletedTaskParam.size(); i++)
        {
            basicInfo.delete(deletedTaskParam.get(i));
        }
        
        // update basic parameters with all changed parameters from tab;
        for (int i = 0; i < paramHash.size(); i++)
        {
            TaskParameterMetadataImpl tpi = paramHash.get(i);
            basicInfo.restore(tpi.getName());
            TaskParameterMetadataImpl origTpi = (TaskParameterMetadataImpl)basicInfo.get(tpi.getName());
           
            // A name the task lacks is added as a clone; otherwise only fields that changed are
            // copied onto the existing metadata.
            if (origTpi == null)
            {
                basicInfo.addParameterMetadata((TaskParameterMetadataImpl)tpi.clone());
            }
            else
            {
                //=============================================================================================================
                //  Save description -- IMPORTANT
                //      Save the description if previous or new object has a description else if both are empty no update needed
                //=============================================================================================================
                if (StringUtils.isNotEmpty(origTpi.getDescription()) || StringUtils.isNotEmpty(tpi.getDescription()))
                    origTpi.setDescription((tpi.getDescription() != null) ? tpi.getDescription() : "");                 
                if (tpi.isRequired() != origTpi.isRequired())
                    origTpi.setRequired(tpi.isRequired());
                // Like the description, the default value is written only when either side is
                // non-empty, with a null new value written as "", so two empty values leave the
                // original untouched.
                if (StringUtils.isNotEmpty(origTpi.getDefaultValue()) || StringUtils.isNotEmpty(tpi.getDefaultValue()))
                    origTpi.setDefaultValue((tpi.getDefaultValue() != null)? (Object)tpi.getDefaultValue():"");
            }     
        }
                
        // write the edited style back to the bean
        StyleInfo currStyleInfo = beanTaskConfig.getBeanInfo().getStyleInfo();
        // The bean had no style: the whole working style is set as a clone, unless the style was
        // dropped.
        if (currStyleInfo == null)
        {
            if (styleInfo != null && !isStyleDeleted)
                beanTaskConfig.getBeanInfo().setStyleInfo((StyleInfo)styleInfo.clone());
        }
        else
        {
            // remove old input parameters first from style
            List<String> actualList = currStyleInfo.getActualParameters().keys();
            // Each actual parameter of the bean's style is deleted before the edited ones are
            // restored or added, so rows removed on this page do not survive the save.
            for(int i = 0; i < actualList.size(); i++)
            {
                currStyleInfo.delete(actualList.get(i));
            }
            
            if (!isStyleDeleted)
            {            
                HashList<String, ActualParameterInfo> list = styleInfo.getActualParameters();                
                for(int i = 0; i < list.size(); i++)
                {
                    String paramName = list.getKey(i);
                    ActualParameterInfo actualInfo = list.get(i);
                    
                    // Each edited parameter is passed to restore and then either added as a clone
                    // or has its source and value copied onto the existing entry.
                    currStyleInfo.restore(paramName);
                    if (currStyleInfo.get(paramName) == null)
                    {
                        currStyleInfo.addActualParameter((ActualParameterInfo)actualInfo.clone());
                    }
                    else
                    {
                        ActualParameterInfo currentActualInfo = (ActualParameterInfo)currStyleInfo.get(paramName);
                        currentActualInfo.setSource(actualInfo.getSource());
                        currentActualInfo.setValue(actualInfo.getValue());
                    }
                }            
                
                // An exposed style updates its task parameter's description from the style
                // description field, trimmed, or "" when the field is empty.
                if (expStyleBtn.getSelection())
                {
                    TaskParameterMetadataImpl tpi = (TaskParameterMetadataImpl)basicInfo.get(STYLE_PARAMETER_NAME);
                    if (WebConfigUtils.isModified(tpi.getDescription(), styleDescText.getText()))
                    {
                        tpi.setDescription(StringUtils.isNotEmpty(styleDescText.getText()) ? styleDescText.getText().trim() : "");
                    }
                }
                 // Name and source are copied last, so switching between a constant style (name =
                 // style, source "const") and an exposed one (name = STYLE_PARAMETER_NAME, source
                 // "parameter") is saved too.
                 currStyleInfo.setName(styleInfo.getName());
                 currStyleInfo.setSource(styleInfo.getSource());
            }
            else
            {
                // A dropped style removes both the style task parameter and the bean's "style"
                // entry.
                if (basicInfo.get(STYLE_PARAMETER_NAME) != null)
                {
                    basicInfo.delete(STYLE_PARAMETER_NAME);
                }
                if (beanTaskConfig.getBeanInfo().getStyleInfo() != null)
                {
                    beanTaskConfig.getBeanInfo().delete("style");
                }
            }
        }
    }
    
    /**
     * Updates GUIs based on the current content of selected element.
     * 
     * @param handle Not used in this case.
     */
    public void updateElementGUI(String handle)
    {
        // Listeners come off first because the setText calls below fire modify events, which would
        // otherwise reach defTextListener and the other modify listeners.
        removeListenersFromControls();
        
        // The previous row must be written back before the selection is read, while the widgets
        // still show its values.
        updateCurrentParameter();
        
        int index = styleParamTable.getSelectionIndex();
        if (index < 0)
        {
            // No selection, only reattach the listeners
            addListenersToControls();
            return;
        }
        // handle is ignored; the selected table row decides what is shown.
        currentParameter =  (ActualParameterInfo)styleParamTable.getItem(index).getData(); 
       
        nameText.setText(currentParameter.getName());
        TaskParameterMetadataImpl tpi = paramHash.get(currentParameter.getName());
        // A metadata entry means the parameter is exposed. Example: actual name "x" with task
        // parameter "y" shows alias "y"; with task parameter "x" the alias stays blank.
        if (tpi != null)
        {
            enableExposedSettings();
            if (!currentParameter.getName().equals(tpi.getName()))
                aliasText.setText(tpi.getName());
            else
                aliasText.setText("");
            descText.setText(StringUtils.isEmpty(tpi.getDescription()) ? "" : tpi.getDescription());
            reqYesButton.setSelection(tpi.isRequired());
            defText.setText(StringUtils.isEmpty(tpi.getDefaultValue()) ? "" : tpi.getDefaultValue());
        }
        else
        {
            // Unexposed: the default field shows the constant value held in the actual parameter.
            enableUnExposedSetting();
            aliasText.setText("");
            descText.setText("");
            reqYesButton.setSelection(false);
            defText.setText(currentParameter.getValue());
        }
        addListenersToControls();
    }
    
    /**
     * General method to update all changed information for the currently selected object.
     */
    private void updateCurrentParameter()
    {   
        // Writes the detail widgets into currentParameter and paramHash; runs before another row
        // is shown and at save, and does nothing without a current parameter.
        if (currentParameter == null)
            return;
        
        String aliasStr = aliasText.getText().trim(); 
        String nameStr = currentParameter.getName();
        
        // Exposed case: the task parameter name is the alias, or the actual name when the alias is
        // blank, and a constant source becomes "parameter".
        if (exposedYesButton.getSelection())
        {
            if ("const".equals(currentParameter.getSource()))
                currentParameter.setSource("parameter");
            
            TaskParameterMetadataImpl tpi;
            // A changed name replaces the metadata: the old task parameter name is queued for
            // deletion and a fresh entry is built. Example: actual name "x", value "x", blank
            // alias compares "" with "x", so "x" is queued, new metadata named "x" is created and
            // the widget values are copied into it.
            if (!aliasStr.equals(currentParameter.getValue()))
            {
                if (paramHash.containsKey(nameStr))
                {
                    deletedTaskParam.add(paramHash.get(nameStr).getName());
                    paramHash.remove(nameStr);
                }
                
                if (StringUtils.isEmpty(aliasStr))
                {
                    tpi = new TaskParameterMetadataImpl(nameStr);
                    currentParameter.setValue(nameStr);
                }
                else
                {
                    tpi = new TaskParameterMetadataImpl(aliasStr);
                    currentParameter.setValue(aliasStr);
                }
                
                paramHash.add(nameStr, tpi);
            }
            else
            {
                // Same name: the existing entry is updated; when the map has none, tpi is null and
                // updateParameterImpl then does nothing.
                tpi = paramHash.get(nameStr);
            }
            updateParameterImpl(tpi);
        }
        else
        {
            // Unexposed case: the metadata is dropped and queued for deletion, a "parameter"
            // source becomes "const", and the trimmed default field becomes the constant value.
            if (paramHash.containsKey(nameStr))
            {
                deletedTaskParam.add(paramHash.get(nameStr).getName());
                paramHash.remove(nameStr);
            }           
            if ("parameter".equals(currentParameter.getSource()))
                currentParameter.setSource("const");
            currentParameter.setValue(defText.getText().trim());
        }
    }
   
    /**
     * Must stay paired with removeListenersFromControls; SWT registers a listener again when it is
     * added twice, so an extra add would make it fire twice.
     */
    private void addListenersToControls()
    {
        exposedYesButton.addSelectionListener(booleanLNR);
        exposedNoButton.addSelectionListener(booleanLNR);
        styleParamTable.addSelectionListener(tableListener);
        reqYesButton.addSelectionListener(reqListener);
        aliasText.addModifyListener(textLNR);
        descText.addModifyListener(textLNR);
        styleDescText.addModifyListener(textLNR);
        defText.addModifyListener(defTextListener);
        expStyleBtn.addSelectionListener(exposedListener);
        styleCombo.addSelectionListener(styleComboListener);
    }

    private void removeListenersFromControls()
    {
        exposedYesButton.removeSelectionListener(booleanLNR);
        exposedNoButton.removeSelectionListener(booleanLNR);
        styleParamTable.removeSelectionListener(tableListener);
        reqYesButton.removeSelectionListener(reqListener);
        aliasText.removeModifyListener(textLNR);
        descText.removeModifyListener(textLNR);
        styleDescText.removeModifyListener(textLNR);
        defText.removeModifyListener(defTextListener);
        expStyleBtn.removeSelectionListener(exposedListener);
        styleCombo.removeSelectionListener(styleComboListener);
    }
      
    /**
     * Unexposed layout: alias, description and required are disabled, and the default field's
     * label switches to the one used for constant values.
     */
    private void enableUnExposedSetting()
    {
        aliasText.setEnabled(false);
        descText.setEnabled(false);
        reqYesButton.setEnabled(false);
        defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4104"));
        exposedNoButton.setSelection(true);
        exposedYesButton.setSelection(false);
    }
    
    /**
     * Exposed layout; a parameter the style requires is shown checked, though updateElementGUI
     * afterwards sets the checkbox from stored metadata.
     */
    private void enableExposedSettings()
    {
        aliasText.setEnabled(true);
        descText.setEnabled(true);
        reqYesButton.setEnabled(true);
        if (requiredParameters.contains(nameText.getText()))
        {
            reqYesButton.setSelection(true);
        }
        defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4191"));
        exposedNoButton.setSelection(false);
        exposedYesButton.setSelection(true);
    }
    
    /**
     * Copies the trimmed description and default value and the required flag into the metadata,
     * each only where it differs; null metadata is ignored.
     */
    private void updateParameterImpl(TaskParameterMetadataImpl tpm)
    {
        if (tpm == null)
            return;
        
        if (WebConfigUtils.isModified(descText.getText().trim(), tpm.getDescription()))
            tpm.setDescription(descText.getText().trim());
         
        if (WebConfigUtils.isModified(defText.getText().trim(), tpm.getDefaultValue()))
            tpm.setDefaultValue((Object)defText.getText().trim());
                    
       if (reqYesButton.getSelection() != tpm.isRequired())
           tpm.setRequired(reqYesButton.getSelection());
    }
    
    /**
     * Handles both radio buttons. Only the widgets change here; the model follows when
     * updateCurrentParameter runs on the next row change or at save.
     */
    private class ExposedSelectionAdapter extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent event)
        {
            String nameStr = nameText.getText().trim();
            // Detached so that clearing defText below does not reach DefaultValueTextListener and
            // its dialog.
            removeListenersFromControls();
            
            if (exposedYesButton.getSelection())
            {
                enableExposedSettings();
                // A required parameter is shown checked; otherwise an empty default field gets
                // focus so a value can be typed.
                if (requiredParameters.contains(nameStr))
                {
                    reqYesButton.setSelection(true);
                }
                else if (StringUtils.isEmpty(defText.getText()))
                {
                    defText.setText("");
                    defText.selectAll();
                    defText.setFocus();
                }
            }
            else
            {
                enableUnExposedSetting();
                if (StringUtils.isEmpty(defText.getText()))
                {
                    defText.setText("");
                    defText.selectAll();
                    defText.setFocus();
                }
            }
            editor.setDirty(true);
            addListenersToControls();
        }
    }

    /**
     * Blanks the detail widgets; used when the table has become empty.
     */
    private void cleanUpGuiElements()
    {
        nameText.setText("");
        aliasText.setText("");
        descText.setText("");
        reqYesButton.setSelection(false);
        defText.setText("");
    }
    
    /**
     * Adds a supported parameter as exposed under its own name, required when the style requires
     * it, to paramHash, the working style and the table, marking deprecated ones with an asterisk.
     */
    private void createAndAddArgumentToParameterTable(String paramName)
    {
        TaskParameterMetadataImpl tpi = new TaskParameterMetadataImpl(paramName);
        if (requiredParameters.contains(paramName))
        {
            tpi.setRequired(true);
        }
        paramHash.add(paramName,tpi);
        
        ActualParameterInfo actualInfo = new ActualParameterInfo(paramName);
        actualInfo.setValue(paramName);
        actualInfo.setSource("parameter");
        styleInfo.addActualParameter(actualInfo);
               
        TableItem item = new TableItem(styleParamTable, SWT.NONE);
        if (deprecatedParams.contains(paramName))
        {
            item.setText(0, paramName + "*");
        }
        else
            item.setText(0, paramName);
        item.setData(actualInfo);
    }
    
    /**
     * Removes a parameter from the model only; the caller removes the table row. Clearing
     * currentParameter keeps updateCurrentParameter from writing into a removed parameter.
     */
    private void removeItemFromParameterTable(String paramStr)
    {  
        if (paramHash.containsKey(paramStr))
        {
            deletedTaskParam.add(paramHash.get(paramStr).getName());
            paramHash.remove(paramStr);
        }
        styleInfo.delete(paramStr);
        if (currentParameter != null && paramStr.equals(currentParameter.getName()))
            currentParameter = null;
    }

    /**
     * Deletes the selected row unless the style requires it; the error text gets the name in place
     * of its first "##", quoted so characters such as $ stay literal.
     */
    private void deleteStyleParameterFromTable()
    {
        int index = styleParamTable.getSelectionIndex();
        if (index < 0)
            return;
        
        String paramStr = ((ActualParameterInfo)styleParamTable.getItem(index).getData()).getName();
        if (requiredParameters.contains(paramStr))
        {
            String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6527");
            msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(paramStr));
            new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),msgStr).open();
            return;
        }
        
        removeItemFromParameterTable(paramStr);
        styleParamTable.remove(index);  
        // Cleared before updateElementGUI so the removed row is not written back.
        currentParameter = null;
        // The same index stays selected, or the new last row. Example: three rows, delete index 2,
        // two remain, 2 > 2 fails, so index 1 is selected.
        if (styleParamTable.getItemCount() > 0)
        {
            // keep the selection at the same position and update the GUI
            if (styleParamTable.getItemCount() > index)
                styleParamTable.select(index);
            else
                styleParamTable.select(index - 1);// the last one
            updateElementGUI(null);
        }
        else
        {
            cleanUpGuiElements();
        }

        editor.setDirty(true);
    }
    
    /**
     * This method opens a multi selection dialog and adds selected parameters into the model; 
     * If nothing is selected afterwards, the first row gets selected;
     */
    private void addStyleParametersToTable()
    {
        // Offers only supported parameters not yet in the table, sorted, with an asterisk on
        // deprecated ones that is stripped again from the result. Example: choosing "b*" adds "b".
        ArrayList<String> producerList = new ArrayList<String>();
        
        // get already added parameters in configuration to prevent repetitive adding;
        ArrayList<String> existingParams = new ArrayList<String>();  
        for (int i = 0; i < styleParamTable.getItemCount(); i++)
        {
            existingParams.add(((ActualParameterInfo)styleParamTable.getItem(i).getData()).getName());
        }
 
        // create a new list with only existing supported parameters
        for (int i = 0; i < supportedParams.size(); i++)
        {
            String paramName = supportedParams.get(i);
            if (!existingParams.contains(paramName))
            {
                if (deprecatedParams.contains(paramName))
                    producerList.add(paramName + "*");
                else
                    producerList.add(paramName);
            }
        }
        Collections.sort(producerList, new WebConfigUtils.StringComparator(false));
   
        //create dialog and initialize elements
        TaskEventDialog dialog = new TaskEventDialog(WebConfigPlugin.getShell(),
                producerList,
                WebConfigPlugin.getResourceString("mstrWeb.6546"),
                WebConfigPlugin.getResourceString("mstrWeb.6547"),
                WebConfigPlugin.getResourceString("mstrWeb.6548"));
        
        // Nothing changes when the dialog was cancelled
        if (dialog.open() == Window.CANCEL)
            return;
        // retrieve results
        ArrayList<String> addedArgs = dialog.getResult();
        for(int i = 0; i < addedArgs.size(); i++)
        {
            String paramName = addedArgs.get(i);  
            if (paramName.endsWith("*"))
                paramName = paramName.substring(0, paramName.length() - 1);
            createAndAddArgumentToParameterTable(paramName);
        }
        
        // New rows are appended; the first row is selected only when nothing was selected, so an
        // existing selection stays.
        if (addedArgs.size() > 0)
        {
            editor.setDirty(true);

            if (styleParamTable.getSelectionIndex() < 0)
            {
                styleParamTable.select(0);
                updateElementGUI(null);
            }
        }    
    }
    
    /**
     * With "None" every row is removed, walking backwards so the remaining indices stay valid;
     * otherwise the lists are rebuilt for the new style and only rows it does not support are
     * removed, each removal queuing its metadata for deletion.
     */
    private void resetStyleAndParameters()
    {
        if ("None".equals(styleCombo.getText()))
        {
            for (int i = styleParamTable.getItemCount()-1; i >= 0; i--)
            {
                ActualParameterInfo actualInfo = (ActualParameterInfo)styleParamTable.getItem(i).getData();
                removeItemFromParameterTable(actualInfo.getName());
                styleParamTable.remove(i);
            }
            supportedParams.clear();
            requiredParameters.clear();
        }
        else
        {
            createSupportedParametersList(styleCombo.getText());
            for (int i = styleParamTable.getItemCount()-1; i >= 0; i--)
            {
                ActualParameterInfo actualInfo = (ActualParameterInfo)styleParamTable.getItem(i).getData();
                if (!supportedParams.contains(actualInfo.getName()))
                {
                    removeItemFromParameterTable(actualInfo.getName());
                    styleParamTable.remove(i);
                }
            }
        }
    }
   
    protected boolean isPageInitialized()
    {
        return isInitialized;
    }
   
    /**
     * Returns the list object itself, which later style changes clear and refill in place.
     */
    protected ArrayList<String> getSupportedParameters()
    {
        return supportedParams;
    }
    
    /**
     * Keys of paramHash: actual names of exposed rows, plus STYLE_PARAMETER_NAME while the style
     * is exposed.
     */
    protected ArrayList<String> getExposedParameters()
    {
        ArrayList<String> exposedParam = new ArrayList<String>();
        
        for (int i = 0; i < paramHash.size(); i++)
        {
            exposedParam.add(paramHash.getKey(i));
        }
        return exposedParam;
    }
      
    /**
     * Refuses to uncheck required while "None" is selected, since the listeners then give the
     * style parameter no style as its default, and puts the check back.
     */
    private class RequiredStyleCheckListener extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e) 
        {
            // check for style
            if (!reqStyleBtn.getSelection() && styleCombo.getText().equals("None"))
            {
                new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
                        WebConfigPlugin.getResourceString("mstrWeb.6549")).open();
                reqStyleBtn.setSelection(true);
                return;
            }
            editor.setDirty(true);
        }
    }
    
    /**
     * Refuses to uncheck required for a parameter the style requires while its default value is
     * empty, and puts the check back.
     */
    private class RequiredParameterCheckListener extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {
            // check for required parameters matching style requirements
            if (!reqYesButton.getSelection() &&  StringUtils.isEmpty(defText.getText()) && requiredParameters.contains(nameText.getText()))                
            {
                new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
                        WebConfigPlugin.getResourceString("mstrWeb.6530")).open();
                reqYesButton.setSelection(true);
                return;
            }
            editor.setDirty(true);
        }
    }
    
    /**
     * The row text passed on may end in an asterisk; updateElementGUI reads the selection instead
     * of it.
     */
    private class ParametersSelectionListener extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {
            int selectedIndex = styleParamTable.getSelectionIndex(); 
            
            if (selectedIndex >= 0)
            {
                // show the selected parameter
                String handle = styleParamTable.getItem(selectedIndex).getText(0);
                updateElementGUI(handle);          
            }
        }
    }
    
    /**
     * Runs on each change of the default field, including every keystroke; emptying it for a
     * style-required parameter not marked required shows a dialog and checks required.
     */
    private class DefaultValueTextListener implements ModifyListener
    {
        public void modifyText(ModifyEvent e)
        {
            // deal with required parameter
            if (StringUtils.isEmpty(defText.getText()))
            {
                if (requiredParameters.contains(nameText.getText()) && !reqYesButton.getSelection())
                {
                    String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6531");
                    msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(nameText.getText()));
                    new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),msgStr + "\n" +
                            WebConfigPlugin.getResourceString("mstrWeb.6532") + "\n" +
                            WebConfigPlugin.getResourceString("mstrWeb.6533")).open();
                    reqYesButton.setSelection(true);
                }
            }
            editor.setDirty(true);
        }
    }
    
    /**
     * Exposes or unexposes the style as a task parameter; reqStyleListener is detached while
     * reqStyleBtn is changed and reattached at the end.
     */
    private class ExposedStyleCheckListener extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {
            reqStyleBtn.removeSelectionListener(reqStyleListener);
           
            if (styleInfo == null)
                styleInfo = new StyleInfo();
            
            if (expStyleBtn.getSelection())
            {
                setStyleVisibility(true);
                TaskParameterMetadataImpl tpi = paramHash.get(STYLE_PARAMETER_NAME);
  
                if (tpi == null)
                {
                    tpi = new TaskParameterMetadataImpl(STYLE_PARAMETER_NAME);
                    paramHash.add(STYLE_PARAMETER_NAME, tpi);
                }
        
                // With "None" the parameter is made required; otherwise the selected style becomes
                // its default value. Its required flag then follows the checkbox either way.
                if (styleCombo.getText().equals("None"))
                {
                    tpi.setRequired(true);
                    reqStyleBtn.setSelection(true);
                }
                else
                {
                    tpi.setDefaultValue((Object)styleCombo.getText());
                }
                
                // The style now names its task parameter and takes the "parameter" source, which
                // saveConfigElement copies to the bean.
                styleInfo.setName(STYLE_PARAMETER_NAME);                
                if (StringUtils.isNotEmpty(styleDescText.getText()))
                {
                    tpi.setDescription(styleDescText.getText().trim());
                }
                tpi.setRequired(reqStyleBtn.getSelection());
                if (!"parameter".equals(styleInfo.getSource()))
                {
                    styleInfo.setSource("parameter");
                }
                isStyleDeleted = false;
            }
            else
            {  
                // Unexposing queues the style task parameter for deletion and makes the style
                // constant; with "None" the style is marked dropped, otherwise it takes the
                // selected style's name.
                if (paramHash.containsKey(STYLE_PARAMETER_NAME))
                {
                    deletedTaskParam.add(STYLE_PARAMETER_NAME);
                    paramHash.remove(STYLE_PARAMETER_NAME);
                }
        
                if ("parameter".equals(styleInfo.getSource()))
                {
                    styleInfo.setSource("const");
                }
                if (styleCombo.getText().equals("None"))
                {
                    isStyleDeleted = true;
                }
                else
                {
                    styleInfo.setName(styleCombo.getText());              
                }
                setStyleVisibility(false);
            }
            reqStyleBtn.addSelectionListener(reqStyleListener);
            editor.setDirty(true);
        }
    }
    
    /**
     * Acts only when the text differs from prevStyleName. An exposed style gets the new style as
     * the parameter's default, or an empty, required default for "None"; a constant style takes
     * the new name, or is marked dropped for "None". Rows are then pruned to the new style.
     */
    private class StyleComboSelectionListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
           editor.setDirty(true);
        }
        
        public void widgetSelected(SelectionEvent e)
        {
            String currentStyleName = styleCombo.getText();
            if (!currentStyleName.equals(prevStyleName))
            {
                if (styleInfo == null)
                {
                    styleInfo = new StyleInfo();
                    styleInfo.setName(currentStyleName);
                }
                
                if (expStyleBtn.getSelection())
                {
                    if (paramHash.containsKey(STYLE_PARAMETER_NAME))
                    {
                        if (currentStyleName.equals("None"))
                        {
                            paramHash.get(STYLE_PARAMETER_NAME).setDefaultValue((Object)"");
                            reqStyleBtn.setSelection(true);
                            paramHash.get(STYLE_PARAMETER_NAME).setRequired(true);
                        }
                        else
                            paramHash.get(STYLE_PARAMETER_NAME).setDefaultValue((Object)styleCombo.getText());
                    }
                    isStyleDeleted = false;
                }
                else if (currentStyleName.equals("None"))
                    isStyleDeleted = true;
                else
                {
                    styleInfo.setName(styleCombo.getText());
                    styleInfo.setSource("const");
                    isStyleDeleted = false;
                }
                resetStyleAndParameters();
                // An empty table leaves nothing to show, so the fields are blanked and no
                // parameter stays current.
                if (styleParamTable.getItemCount() == 0)
                {
                    cleanUpGuiElements();
                    currentParameter = null;
                }
                
                prevStyleName = styleCombo.getText();
                editor.setDirty(true);
            }
        }
    };
}
