/*
 * A settings page in an Eclipse forms editor that shows and edits path and name parameters of
 * three controller entries read from the catalog's XML reader. The constructor fetches the three
 * parameter lists once. createFormContent then builds three collapsible sections of text fields
 * and fills them from those lists. Edits to the editable fields reach the editor through one
 * shared modify listener. saveConfigElement later copies every field's text back into the matching
 * ParameterInfo, using the same key and list that filled it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.platform.ParameterInfo;
import com.ralrerix.web.platform.ParameterInfoList;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class MiscellaneousPropertiesPage extends GenericFormPage
{
    /**
     * Holds the "imagesPath" value of the document images list; null until createFormContent has
     * built the page.
     */
    private Text docImageText;

    /**
     * Shown disabled and given no modify listener, yet saveConfigElement still writes its text
     * back under "mainServletPath" in the graph loader list.
     */
    private Text graphMainServletText;

    private Text graphReportBeanText;

    private Text graphResourceText;

    private Text graphBeanGraphText;

    /**
     * Disabled like the graph main servlet field, but filled from and saved to the HTML document
     * list instead.
     */
    private Text htmlMainServletText;

    private Text htmlReportBeanText;

    private Text htmlResourceText;

    /**
     * The constructor's FormEditor cast to the concrete settings editor, so passing any other
     * editor type fails with ClassCastException.
     */
    private RalreRixSettingsEditor editor;
    /**
     * The three lists are looked up once in the constructor and shared by the fill and save
     * methods; saving calls setValue on the ParameterInfo objects these lists return.
     */
    private ParameterInfoList _docImageList;
    private ParameterInfoList _graphLoaderList;
    private ParameterInfoList _htmlDocList;
    /**
     * A single listener instance, built with the editor, is attached to every editable text field
     * on the page.
     */
    private GuiDataModifyListener modifyListener;
    
    public MiscellaneousPropertiesPage(FormEditor editor)
    {
        super(editor, "basic", WebConfigPlugin.getResourceString("mstrWeb.4526"));
        this.editor = (RalreRixSettingsEditor)editor;
        modifyListener = new GuiDataModifyListener(this.editor);
        // Each lookup goes through the catalog's XML reader to a controller by name and keeps only
        // its parameter list.
        _docImageList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList().getControllerInfo("mstrDocumentImages").getParameters();
        _graphLoaderList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList().getControllerInfo("mstrWeb72GraphLoader").getParameters();
        _htmlDocList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList().getControllerInfo("mstrWeb72RebuildReport").getParameters();
    }

    public RalreRixSettingsEditor getMstrSettingsEditor()
    {
        return editor;
    }

    @Override
    protected void createFormContent(IManagedForm managedForm)
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6376"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);

        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6377"), 1, 2, 7);

        createDocumentImagesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6378"));

        createGraphLoaderSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6379"));

        createHTMLDocSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6380"));
        // The fill methods call setText on fields that already carry the modify listener, so
        // modify events fire while loading; saving the flag here and restoring it below keeps
        // loading from changing the editor's dirty state.
        boolean dirtyState = editor.isDirty();
        // Filling must come after the section builders, because the fill methods use the Text
        // fields those builders assign.
        fillDocumentImagesGUI();
        fillGraphLoaderGUI();
        fillHTMLDocGUI();
        editor.setDirty(dirtyState);
    }

    private void createDocumentImagesSection(ScrolledForm form, FormToolkit toolkit, final String title)
    {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 6, 15, 15);

        // The helper returns the new Text, which replaces the field; the field's current value,
        // null on a first build, is passed in as an argument.
        docImageText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6381"),
                                                 docImageText,
                                                 "",
                                                 null,
                                                 "...",
                                                 false,
                                                 false);
        // The listener is attached right after creation, before fillDocumentImagesGUI runs, which
        // is why createFormContent guards the dirty flag.
        docImageText.addModifyListener(modifyListener);
        FormGuiToolkit.createBoldLabel(toolkit, client, "", 3, 2, 7);

        // Adds the toolkit's border painting to the client's child controls, so it runs after all
        // fields are created.
        toolkit.paintBordersFor(client);
        // Makes the composite the content that the section shows and hides when it expands or
        // collapses.
        section.setClient(client);
    }

    private void createGraphLoaderSection(ScrolledForm form, FormToolkit toolkit, final String title)
    {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 6, 15, 15);

        graphMainServletText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6382"),
                                                 graphMainServletText,
                                                 "",
                                                 null,
                                                 "...",
                                                 false,
                                                 false);
        // Users cannot edit this value here; it is still loaded from and saved to the list like
        // the other fields.
        graphMainServletText.setEnabled(false);

       
        graphReportBeanText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6383"),
                                                 graphReportBeanText,
                                                 "",
                                                 null,
                                                 "...",
                                                 true,
                                                 false);
        graphReportBeanText.addModifyListener(modifyListener);
       
        graphResourceText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6384"),
                                                 graphResourceText,
                                                 "",
                                                 null,
                                                 "...",
                                                 false,
                                                 false);
        graphResourceText.addModifyListener(modifyListener);
        
        graphBeanGraphText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6385"),
                                                 graphBeanGraphText,
                                                 "",
                                                 null,
                                                 "...",
                                                 true,
                                                 false);
        graphBeanGraphText.addModifyListener(modifyListener);

        toolkit.paintBordersFor(client);
        section.setClient(client);
    }

    /**
     * The only section builder that forces its section open and reflows the form when its
     * expansion state changes.
     */
    private void createHTMLDocSection(final ScrolledForm form, FormToolkit toolkit, final String title)
    {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 6, 15, 15);

        htmlMainServletText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6382"),
                                                 htmlMainServletText,
                                                 "",
                                                 null,
                                                 "...",
                                                 false,
                                                 false);
        htmlMainServletText.setEnabled(false);
       
        htmlReportBeanText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6383"),
                                                 htmlReportBeanText,
                                                 "",
                                                 null,
                                                 "...",
                                                 true,
                                                 false);
        htmlReportBeanText.addModifyListener(modifyListener);
      
        htmlResourceText =
            FormGuiToolkit.createLabelTextButton(toolkit,
                                                 client,
                                                 WebConfigPlugin.getResourceString("mstrWeb.6384"),
                                                 htmlResourceText,
                                                 "",
                                                 null,
                                                 "...",
                                                 false,
                                                 false);
        htmlResourceText.addModifyListener(modifyListener);
        
        toolkit.paintBordersFor(client);
        section.setClient(client);
        section.setExpanded(true);
        // reflow(false) recomputes the scrolled form's layout without flushing cached sizes, so
        // the scroll area follows the section's new height after it opens or closes.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }

    private void fillDocumentImagesGUI()
    {
        setTextNodeValue(docImageText, "imagesPath", _docImageList);
    }

    /**
     * The graph and HTML lists use the same keys, such as "mainServletPath"; each field reads from
     * its own list, so the two main servlet fields can show different values.
     */
    private void fillGraphLoaderGUI()
    {
        setTextNodeValue(graphMainServletText, "mainServletPath", _graphLoaderList);
        setTextNodeValue(graphReportBeanText, "reportBeanPath", _graphLoaderList);
        setTextNodeValue(graphResourceText, "resourceName", _graphLoaderList);
        setTextNodeValue(graphBeanGraphText, "graphBeanName", _graphLoaderList);
    }

    private void fillHTMLDocGUI()
    {
        setTextNodeValue(htmlMainServletText, "mainServletPath", _htmlDocList);
        setTextNodeValue(htmlReportBeanText, "reportBeanPath", _htmlDocList);
        setTextNodeValue(htmlResourceText, "resourceName", _htmlDocList);
    }

    /**
     * Copies one parameter's value into a field; a missing parameter gives null, which becomes ""
     * because SWT's Text.setText rejects null.
     */
    private void setTextNodeValue(Text text, String parameter, ParameterInfoList _list)
    {
        String value = _list.getParameterValue(parameter);
        text.setText(value != null ? value : "");
    }

    /**
     * Takes no action for any handle value.
     */
    public void updateElementGUI(String handle)
    {
    }

    public void saveConfigElement()
    {
        // Without this check the text fields read below would still be null and throw
        // NullPointerException.
        if (getManagedForm() == null)
            return; // page content not created yet

        // Each call mirrors a setTextNodeValue call in the fill methods, so adding a field means
        // adding it both there and here.
        saveParameter(docImageText.getText(), "imagesPath", _docImageList);
        saveParameter(graphMainServletText.getText(), "mainServletPath", _graphLoaderList);
        saveParameter(graphReportBeanText.getText(), "reportBeanPath", _graphLoaderList);
        saveParameter(graphResourceText.getText(), "resourceName", _graphLoaderList);
        saveParameter(graphBeanGraphText.getText(), "graphBeanName", _graphLoaderList);
        saveParameter(htmlMainServletText.getText(), "mainServletPath", _htmlDocList);
        saveParameter(htmlReportBeanText.getText(), "reportBeanPath", _htmlDocList);
        saveParameter(htmlResourceText.getText(), "resourceName", _htmlDocList);
    }
    
    /**
     * Looks up the parameter by name and sets its value; an empty field stores "" rather than
     * null.
     */
    private void saveParameter(String value, String parameter, ParameterInfoList _list)
    {
        ParameterInfo _info = _list.getParameterInfo(parameter);
        // A parameter name the list does not contain is skipped silently, so saving never adds new
        // parameters. For example, if "graphBeanName" is absent, its field loads as "" and saving
        // that field does nothing.
        if (_info != null)
            _info.setValue(value);
    }
    
    /**
     * Returns null for every call.
     */
    public String getHandle() {
        return null;
    }
}
