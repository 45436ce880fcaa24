/*
 * Builds a form page with two sections that edit the parameters of two admin servlet controllers,
 * one for the web admin and one for the server admin, as listed by the catalog's XML reader. The
 * constructor looks up both ParameterInfoList objects once and keeps them in fields.
 * createFormContent then builds the widgets and copies each parameter value into its Text, and
 * saveConfigElement later copies the Text contents back into those same ParameterInfo objects. The
 * widgets exist only after createFormContent has run, so saving is skipped until the page's form
 * has been created.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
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

public class AdminPropertiesPage extends GenericFormPage {
	/**
	 * Assigned when the section methods run, in two groups: the web* fields and defaultEventText
	 * read and write the web admin list, and the server* fields and globalFeaturesText use the
	 * server admin list.
	 */
	private Text webServletText, webControllerClassText, webConfigFileText, webSecurityClassText, defaultEventText, serverServletText, 
				 serverControllerClassText, serverConfigFileText, serverSecurityClassText, globalFeaturesText;
	private Button webControllerClassButton, serverControllerClassButton, serverSecurityClassButton, webSecurityClassButton, 
				   webGlobalFeaturesClassButton, webConfigFileButton, serverConfigFileButton;
	
	/**
	 * The owning editor, kept under its concrete type so createFormContent can read and restore
	 * its dirty flag and the modify listener can be bound to it.
	 */
	private RalreRixSettingsEditor editor;   

	/**
	 * Both lists are resolved in the constructor, and the fill and save methods both go through
	 * them, so saveConfigElement writes into the same objects the fields were loaded from.
	 */
	private ParameterInfoList _webAdminList, _serverAdminList;
	
	/**
	 * A single listener instance shared by every editable Text on the page.
	 */
	private GuiDataModifyListener modifyListener;
	
	/**
	 * The cast means this page only works inside a RalreRixSettingsEditor; any other FormEditor
	 * throws ClassCastException here.
	 */
	public AdminPropertiesPage(FormEditor editor) {
		super(editor, "basic", WebConfigPlugin.getResourceString("mstrWeb.6333"));

		this.editor = (RalreRixSettingsEditor) editor;
		modifyListener = new GuiDataModifyListener(this.editor);
		
		String adminControllerName = WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName();
		// An empty admin controller name from the XML falls back to "mstrWebAdmin", so the lookup
		// below is never handed an empty name.
		if (StringUtils.isEmpty(adminControllerName))
			adminControllerName = "mstrWebAdmin";
		
        // The lookup result is used directly, so a controller with this name has to exist in the
        // controller list when the page is constructed.
        _webAdminList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList().getControllerInfo(
        		 adminControllerName).getParameters();

		// The same fallback applies to the server admin controller, which defaults to
		// "mstrServerAdmin".
		String adminServerControllerName = WebConfigCatalog.getCatalog().getXMLReader().getAdminServerServletControllerName();
		if (StringUtils.isEmpty(adminServerControllerName))
			adminServerControllerName = "mstrServerAdmin";
		
        _serverAdminList = WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList()
                .getControllerInfo(adminServerControllerName).getParameters();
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

		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6333"));
	  form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		
		
		FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6334"), 1, 
							2, 7);

		// Both sections are created before the fill step because the fill methods write into the
		// Text fields that these calls assign.
		createWebAdminSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6335"));
		createServerAdminSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6336"));
		
        // Filling the widgets must not mark the editor dirty
        boolean dirtyState = editor.isDirty();
        
		// SWT fires a modify event on each setText, so these fills reach modifyListener; that is
		// why the flag saved above is put back afterwards.
		fillWebAdminGUI();
		fillServerAdminGUI();
        
        editor.setDirty(dirtyState);
	}

	private void createWebAdminSection(final ScrolledForm form,
			final FormToolkit toolkit, String title) {

		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 6,  15, 15);
				
	    
	    // The field is still null when it is passed in; the field is set from the widget the
	    // toolkit returns.
	    webServletText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6337"),
                webServletText, "", null, "...", false, false);
		// Disabled because servletDeploymentName is only shown here; saveConfigElement never
		// writes it back.
		webServletText.setEnabled(false);

		webControllerClassText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client,
									WebConfigPlugin.getResourceString("mstrWeb.6338"), webControllerClassText, "", webControllerClassButton,
                    "...", true, true);

		// Attached after creation, so later text changes, including those made by the fill step,
		// notify the editor.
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
		// The new font keeps the face name of the label's current font but fixes the size at 9
		// points and the style at bold.
		String font = boldAdvanced.getFont().getFontData()[0].getName();
		// A Font holds an operating system resource, so it is disposed when the label is disposed;
		// without the listener each page creation would keep one font allocated.
		final Font boldFont = new Font(null, font, 9, SWT.BOLD);
		boldAdvanced.setFont(boldFont);
		boldAdvanced.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
		
		FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);

        defaultEventText = FormGuiToolkit.createLabelTextButton(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.6341"), defaultEventText, "", null,
                "...", false, false);

		defaultEventText.addModifyListener(modifyListener);

		   
		
	    // paintBordersFor draws form-style borders around the widgets in client, and setClient
	    // hands the composite to the section so it is shown and hidden with it.
	    toolkit.paintBordersFor(client);
	    section.setClient(client);
	    
	}

	private void createServerAdminSection(final ScrolledForm form,
			final FormToolkit toolkit, String title) {

		final Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 6,  15, 15);
				
	    
	    serverServletText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6337"),
                serverServletText, "", null, "...", false, false);
	    serverServletText.setEnabled(false);

        serverControllerClassText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client, 
                WebConfigPlugin.getResourceString("mstrWeb.6338"),
                serverControllerClassText, "", serverControllerClassButton, "...", true,
                true);

        serverControllerClassText.addModifyListener(modifyListener);
	    
        serverConfigFileText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client,
                WebConfigPlugin.getResourceString("mstrWeb.6339"), serverConfigFileText, "",
                serverConfigFileButton, "...", new String[] { "*.xml" }, false, true);

        serverConfigFileText.addModifyListener(modifyListener);

        serverSecurityClassText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client,
									WebConfigPlugin.getResourceString("mstrWeb.6340"), serverSecurityClassText, "", serverSecurityClassButton,
                    "...", true, true);

        serverSecurityClassText.addModifyListener(modifyListener);
		
		Label boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, 
							WebConfigPlugin.getResourceString("mstrWeb.5587"), 6, 1, 7);
		String font = boldAdvanced.getFont().getFontData()[0].getName();
		final Font boldFont = new Font(null, font, 9, SWT.BOLD);
		boldAdvanced.setFont(boldFont);
		boldAdvanced.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
		
		FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);

        globalFeaturesText = FormGuiToolkit.createLabelTextButtonWithClassListener(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.6342"), globalFeaturesText, "", webGlobalFeaturesClassButton,
                "...", false, true);

        globalFeaturesText.addModifyListener(modifyListener);
		
	    toolkit.paintBordersFor(client);
	    section.setClient(client);

        // Only the server section is expanded explicitly and reflows the scrolled form when
        // toggled, so the scroll area resizes to the section's new height.
        section.setExpanded(true);
        
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
	    
	}
	
	/**
	 * The parameter keys used here must match the ones in saveConfigElement for a value to survive
	 * a load and save.
	 */
	private void fillWebAdminGUI() {
        setTextNodeValue(webServletText, "servletDeploymentName", _webAdminList);
		setTextNodeValue(webControllerClassText, "controllerClass", _webAdminList);
		setTextNodeValue(webConfigFileText, "configFile", _webAdminList);
        setTextNodeValue(webSecurityClassText, "externalSecurityClass", _webAdminList);
        setTextNodeValue(defaultEventText, "defaultEvent", _webAdminList);
	}
	
	private void fillServerAdminGUI() {
        setTextNodeValue(serverServletText, "servletDeploymentName", _serverAdminList);
		setTextNodeValue(serverControllerClassText, "controllerClass", _serverAdminList);
		setTextNodeValue(serverConfigFileText, "configFile", _serverAdminList);
        setTextNodeValue(serverSecurityClassText, "externalSecurityClass", _serverAdminList);
        setTextNodeValue(globalFeaturesText, "globalFeaturesClass", _serverAdminList);
	}

	
	/**
	 * A parameter the list lacks shows as an empty field; for example, with no "defaultEvent"
	 * entry, defaultEventText is set to "".
	 */
	private void setTextNodeValue(Text text, String parameter, ParameterInfoList _list) {
		String value = _list.getParameterValue(parameter);
		
		text.setText(value != null ? value : "");
	}

	

	/**
	 * Does nothing on this page; its fields change only through the fill and save steps.
	 */
	@Override
	public void updateElementGUI(String value) {
	}
	
	@Override
	public void saveConfigElement() {
		// Before createFormContent runs there is no managed form and every Text field is still
		// null, so saving returns at once and the lists keep the values they were loaded with.
		if (getManagedForm() == null)
		    return;
		
		// Eight parameters are written back, four per list; servletDeploymentName is left out,
		// matching its disabled fields.
		saveParameter(webControllerClassText.getText(), "controllerClass", _webAdminList);
		saveParameter(webConfigFileText.getText(), "configFile", _webAdminList);
		saveParameter(webSecurityClassText.getText(), "externalSecurityClass", _webAdminList);
		saveParameter(defaultEventText.getText(), "defaultEvent", _webAdminList);
	    
		saveParameter(serverControllerClassText.getText(), "controllerClass", _serverAdminList);
		saveParameter(serverConfigFileText.getText(), "configFile", _serverAdminList);
		saveParameter(serverSecurityClassText.getText(), "externalSecurityClass", _serverAdminList);
        saveParameter(globalFeaturesText.getText(), "globalFeaturesClass", _serverAdminList);
    }
    
    /**
     * Only parameters already in the list are updated; an unknown name is ignored rather than
     * added. An empty field is stored as an empty string, not removed.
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
