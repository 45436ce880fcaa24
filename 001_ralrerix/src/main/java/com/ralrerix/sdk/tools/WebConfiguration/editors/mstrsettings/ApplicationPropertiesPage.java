/*
 * Builds a single-section form page that edits the parameters of the main web servlet controller,
 * which the constructor resolves from the catalog's XML reader. createFormContent lays out text
 * fields and two check boxes, then loads their values from the controller's ParameterInfoList.
 * saveConfigElement copies the widget states back into that same list. The text fields share one
 * GuiDataModifyListener and the check boxes share one GuiSelectionChangeListener, both bound to
 * the owning editor. The two boolean parameters are stored as the strings "true" and "false", and
 * saving does nothing until the form has been created.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiSelectionChangeListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.platform.ParameterInfo;
import com.ralrerix.web.platform.ParameterInfoList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ApplicationPropertiesPage extends GenericFormPage {
    /**
     * Assigned when createApplicationSection runs. webServletText is disabled and only displays
     * servletDeploymentName, which saveConfigElement does not write back.
     */
    private Text webServletText, webControllerClassText, webConfigFileText, webSecurityClassText, pdfImagesText, iServerPollingFreqText, formattingPropertiesFileText, createReportText, createRSDocText, createXDAReportText;
    /**
     * servletForPDF and directExportToExcel are the check boxes for the useServletForPDF and
     * excelDirectExport parameters.
     */
    private Button webControllerClassButton, webConfigFileButton, webSecurityClassButton, servletForPDF, directExportToExcel;     
    private Button formattingPropertiesFileButton;
	
    private RalreRixSettingsEditor editor;   

    /**
     * Parameter list of the web servlet controller. The fill step reads from it, and
     * saveConfigElement writes into the same ParameterInfo objects.
     */
    private ParameterInfoList _mstrWebList;
    
    private GuiDataModifyListener modifyListener;
    /**
     * Used for the check boxes, which report selection events rather than modify events.
     */
    private GuiSelectionChangeListener selectionListener;

    /**
     * The cast means the page only works inside a RalreRixSettingsEditor; any other FormEditor
     * throws ClassCastException.
     */
    public ApplicationPropertiesPage(FormEditor editor) {
        super(editor, "basic", WebConfigPlugin.getResourceString("mstrWeb.6343"));

        this.editor = (RalreRixSettingsEditor) editor;
        modifyListener = new GuiDataModifyListener(this.editor);
        selectionListener = new GuiSelectionChangeListener (this.editor);
        
        String servletControllerName = WebConfigCatalog.getCatalog().getXMLReader().getServletControllerName();
        // An empty controller name from the XML falls back to "mstrWeb" before the lookup.
        if (StringUtils.isEmpty(servletControllerName))
            servletControllerName = "mstrWeb";
        
        // The lookup result is used directly, so a controller with the resolved name has to exist
        // when the page is constructed.
        _mstrWebList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList().getControllerInfo(
        		 servletControllerName).getParameters();
    }
    
    public RalreRixSettingsEditor getMstrSettingsEditor() {
        return editor;
    }
    
    /**
     * Creates the form page.
     */
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6343"));
      form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); //$NON-NLS-1$

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);
        
        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6343"), 1, 
                            2, 7);

        // The section must exist before the fill step, because filling writes into the widgets
        // this call assigns.
        createApplicationSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6343"));
        
        // Filling the widgets must not mark the editor dirty
        boolean dirtyState = editor.isDirty();
                
        // Each setText fires a modify event and reaches modifyListener, which is why the dirty
        // flag read above is restored right after.
        fillApplicationServletGUI();
        
        editor.setDirty(dirtyState);
    }

    private void createApplicationSection(final ScrolledForm form,
            final FormToolkit toolkit, String title) {

        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 6,  15, 15);
        
        webServletText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6337"),
                webServletText, "", null, "...", false, false);

        // The field is disabled on the next line, so the user cannot type in it; only the fill
        // step's setText reaches this listener.
        webServletText.addModifyListener(modifyListener);

        webServletText.setEnabled(false);
        
        webControllerClassText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6338"), webControllerClassText, "", webControllerClassButton,
                "...", true, true);

        webControllerClassText.addModifyListener(modifyListener);
                
        webConfigFileText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client,
        		WebConfigPlugin.getResourceString("mstrWeb.6339"), webConfigFileText, "", webConfigFileButton,
                "...", new String[] { "*.xml" }, false, true);

        webConfigFileText.addModifyListener(modifyListener);

        webSecurityClassText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6340"), webSecurityClassText, "", webSecurityClassButton,
                "...", true, true);

        webSecurityClassText.addModifyListener(modifyListener);
        
        Label boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, 
                            WebConfigPlugin.getResourceString("mstrWeb.5587"), 6, 1, 7);
        
        // The heading font keeps the face name of the label's current font but is fixed at 9-point
        // bold.
        String font = boldAdvanced.getFont().getFontData()[0].getName();
        final Font headingFont = new Font(null, font, 9, SWT.BOLD);
        // Disposal is tied to the client composite rather than to the label, because a second
        // heading further down uses the same font. Disposing it with the first label could leave
        // the second holding a disposed font.
        client.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                headingFont.dispose();
            }
        });
        boldAdvanced.setFont(headingFont);

        FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);

        servletForPDF = FormGuiToolkit.createCheckBox(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6344"), 3, 2, 7);
        
        // In SWT, setSelection does not fire selection events, so ticking the boxes during the
        // fill step does not reach this listener.
        servletForPDF.addSelectionListener(selectionListener);
        
        directExportToExcel = FormGuiToolkit.createCheckBox(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6345"), 3, 2, 20);
        
        directExportToExcel.addSelectionListener(selectionListener);
        
        pdfImagesText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6346"),
                pdfImagesText, "", null, "...", false, false);
        
        pdfImagesText.addModifyListener(modifyListener);

        iServerPollingFreqText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6347"),
                iServerPollingFreqText, "", null, "...", true, false);
        
        iServerPollingFreqText.addModifyListener(modifyListener);
        
        formattingPropertiesFileText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6348"), formattingPropertiesFileText, "",
                formattingPropertiesFileButton, "...", new String[] { "*.xml" }, false, true);

        formattingPropertiesFileText.addModifyListener(modifyListener);
        
        // A bold label with no text; it only takes up layout cells before the next heading.
        FormGuiToolkit.createBoldLabel(toolkit, client, "", 3, 2, 7);
        
        // This label reuses the font created for the first bold label, so both headings get
        // the same 9pt bold font.
        boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, 
                WebConfigPlugin.getResourceString("mstrWeb.6349"), 6, 1, 7);
        
        boldAdvanced.setFont(headingFont);

        FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);
        
        createReportText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6350"),
                createReportText, "", null, "...", false, false);
        
        createReportText.addModifyListener(modifyListener);

        createRSDocText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6351"),
                createRSDocText, "", null, "...", true, false);
        
        createRSDocText.addModifyListener(modifyListener);

        createXDAReportText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6352"),
                createXDAReportText, "", null, "...", false, false);
        
        createXDAReportText.addModifyListener(modifyListener);
        
        // paintBordersFor draws form-style borders around the widgets in client, and setClient
        // makes the composite the content the section shows and hides.
        toolkit.paintBordersFor(client);
        section.setClient(client);

        // The section starts expanded and reflows the scrolled form whenever it is toggled, so the
        // scroll area follows its height.
        section.setExpanded(true);
        
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }
    
    /**
     * Every key read here, apart from servletDeploymentName, is written back under the same key in
     * saveConfigElement.
     */
    private void fillApplicationServletGUI() {
        setTextNodeValue(webServletText, "servletDeploymentName", _mstrWebList);
        setTextNodeValue(webControllerClassText, "controllerClass", _mstrWebList);
        setTextNodeValue(webConfigFileText, "configFile", _mstrWebList);
        setTextNodeValue(webSecurityClassText, "externalSecurityClass", _mstrWebList);
        setTextNodeValue(pdfImagesText, "defaultPDFImagesFolder", _mstrWebList);
        setTextNodeValue(iServerPollingFreqText, "intelligenceServerPollingFrequency", _mstrWebList);
        setTextNodeValue(formattingPropertiesFileText, "formatPropertiesMapping", _mstrWebList);

        setTextNodeValue(createReportText, "blankReportId", _mstrWebList);
        setTextNodeValue(createRSDocText, "blankReportWritingId", _mstrWebList);
        setTextNodeValue(createXDAReportText, "blankXdaReportId", _mstrWebList);


        // Only a value equal to "true" ticks the box. A missing value or any other string leaves
        // it in its unticked state from creation.
        String temp = _mstrWebList.getParameterValue("excelDirectExport");
        
        if(temp != null && StringUtils.isEqual(temp, "true"))
            directExportToExcel.setSelection(true);
        
        // Same rule for the PDF servlet box. The two reads are independent of each other.
        temp = _mstrWebList.getParameterValue("useServletForPDF");
        
        if(temp != null && StringUtils.isEqual(temp, "true"))
            servletForPDF.setSelection(true);

        
    }
    
    /**
     * A missing parameter shows as an empty field. For example, with no "blankReportId" entry,
     * createReportText is set to "".
     */
    private void setTextNodeValue(Text text, String parameter, ParameterInfoList _list) {
        String value = _list.getParameterValue(parameter);
        
        text.setText(value != null ? value : "");
    }
    
    /**
     * Does nothing on this page; its widgets change only through the fill and save steps.
     */
    @Override
    public void updateElementGUI(String value) {
    }
    
    @Override
    public void saveConfigElement() {
        // Before createFormContent runs there is no managed form and every widget field is still
        // null, so saving returns at once and leaves the list unchanged.
        if (getManagedForm() == null)
            return;
        
        // Nine text parameters are written here, taken from the current field text.
        saveParameter(webControllerClassText.getText(), "controllerClass", _mstrWebList);
        saveParameter(webConfigFileText.getText(), "configFile", _mstrWebList);
        saveParameter(webSecurityClassText.getText(), "externalSecurityClass", _mstrWebList);
        saveParameter(pdfImagesText.getText(), "defaultPDFImagesFolder", _mstrWebList);
        saveParameter(iServerPollingFreqText.getText(), "intelligenceServerPollingFrequency", _mstrWebList);
        saveParameter(formattingPropertiesFileText.getText(), "formatPropertiesMapping", _mstrWebList);
        saveParameter(createReportText.getText(), "blankReportId", _mstrWebList);
        saveParameter(createRSDocText.getText(), "blankReportWritingId", _mstrWebList);
        saveParameter(createXDAReportText.getText(), "blankXdaReportId", _mstrWebList);
        
        // When the list has the parameter, the boolean is always rewritten as "true" or "false". A
        // value that loaded as anything else, such as "yes", shows unticked and is saved as
        // "false".
        if(directExportToExcel.getSelection())
            saveParameter("true", "excelDirectExport", _mstrWebList);
        else
            saveParameter("false", "excelDirectExport", _mstrWebList);
        
        if(servletForPDF.getSelection())
            saveParameter("true", "useServletForPDF", _mstrWebList);
        else
            saveParameter("false", "useServletForPDF", _mstrWebList);
        
    }
    
    /**
     * Updates only parameters that already exist in the list; an unknown name is ignored rather
     * than added, and an empty field is stored as "".
     */
    private void saveParameter(String value, String parameter, ParameterInfoList _list) {
        ParameterInfo _info = _list.getParameterInfo(parameter);
        
        if(_info != null)
            _info.setValue(value);
    }
    
    @Override
    public String getHandle() {
        return null;
    }
}
