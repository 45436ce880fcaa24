/*
 * Shows the global settings as a form of path text fields and one checkbox, each tied to a named
 * parameter in the global parameter list that the catalog's XML reader returns when the page is
 * constructed. createFormContent builds the widgets, then fills them from that list and clears the
 * editor's dirty flag. Every text field shares one modify listener and the checkbox shares one
 * selection listener, both bound to the owning editor. saveConfigElement later copies the trimmed
 * field text back into the list under the same parameter names. Names that are absent from the
 * list are never added; writes to them are skipped.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiSelectionChangeListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.platform.ParameterInfo;
import com.ralrerix.web.platform.ParameterInfoList;

import org.eclipse.swt.SWT;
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

/**
 * Page for the global settings in the RalreRix settings editor.
 * On form creation, values are loaded from the global parameter list into the GUI.
 * On <i>doSave</i>, the GUI values are written back into the global parameter list.
 */
public class GlobalPropertiesPage extends GenericFormPage {
	/**
	 * The widgets are created only in createGlobalSettingsSection, so they stay null until
	 * createFormContent has run; saveConfigElement depends on this.
	 */
	private Text styleCatalogText, adminServersText, serverLogText, systemPreferencesText, systemDefaultsText, appIframeText, appXhrText, serverFormatterText, localesText, prefGroupsText, imagesText, 
			javascriptText, jspAspText, appEventsText, resourcesFolderHelpText, defaultStyleText, fixedFontStyleText, doubleByteStyleText;
	private Text dtdText;

	private Button styleCatalogButton, adminServersButton, serverLogButton, systemPreferencesButton, systemDefaultsButton, appIframeButton, appXhrButton, serverFormatterButton, localesButton, prefGroupsButton, appEventsButton; 
	private Button dtdButton;
	/**
	 * The only checkbox on the page; its state is kept in the parameter list as the string "true"
	 * or "false".
	 */
	private Button reloadConfigFiles;

	private ParameterInfoList _list; // global parameters read from the catalog

	// owning editor, plus the listeners that mark it dirty on changes
	private RalreRixSettingsEditor editor;
	private GuiDataModifyListener modifyListener;
	private GuiSelectionChangeListener selectionListener;

	/**
	 * Requires a RalreRixSettingsEditor; any other FormEditor fails the cast. The listeners
	 * are built once here and shared by every widget on the page.
	 */
	public GlobalPropertiesPage(FormEditor editor) {
		// The page id is "basic", and the tab title comes from the same resource key as the form
		// heading.
		super(editor, "basic", WebConfigPlugin.getResourceString("mstrWeb.6353"));
		this.editor = (RalreRixSettingsEditor) editor;
		modifyListener = new GuiDataModifyListener(this.editor);
		selectionListener = new GuiSelectionChangeListener(this.editor);
		
		
		// The list is fetched once, before any widget exists, and this same reference is used for
		// both loading and saving.
		_list = WebConfigCatalog.getCatalog().getXMLReader().getGlobalParameters();
	}
	public RalreRixSettingsEditor getMstrSettingsEditor() {
		return editor;
	}

	/**
	 * Builds a one-column body holding a single section, then loads the values. The load has to
	 * come second because setTextNodeValue writes into widgets that the section creation makes.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6353"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		
		form.getBody().setLayout(layout);
		createGlobalSettingsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6354"));
		fillGlobalSettingsGUI();
	}

	private void createGlobalSettingsSection(ScrolledForm form, FormToolkit toolkit, String title) {
		// The client composite is a 6-column grid, and every heading and separator below spans all
		// 6 columns.
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 6, 15, 15);

		Label boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6355"), 6, 1, 7);
		// The bold font takes the face name of the label's current font at size 9. The one Font
		// object is reused for all three headings, and the dispose listener frees it when the
		// client composite goes away, because SWT fonts made with new are not freed automatically.
		String font = boldAdvanced.getFont().getFontData()[0].getName();
		Font boldFont = new Font(null, font, 9, SWT.BOLD);
		client.addDisposeListener(e -> boldFont.dispose());
		boldAdvanced.setFont(boldFont);
		FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);


		styleCatalogText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6356"), styleCatalogText, "", styleCatalogButton, "...", new String[] {"*.xml"}, false, true);
		styleCatalogText.addModifyListener(modifyListener);

		adminServersText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6357"), adminServersText, "", adminServersButton, "...", new String[] {"*.xml"}, true, true);
		adminServersText.addModifyListener(modifyListener);

		// This field passes null instead of an extension array, so unlike its neighbours it has no
		// file filter.
		serverLogText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6358"), serverLogText, "", serverLogButton, "...", null, false, true);
		serverLogText.addModifyListener(modifyListener);

		systemPreferencesText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6359"), systemPreferencesText, "", systemPreferencesButton, "...", new String[] {"*.xml"}, true, true);
		systemPreferencesText.addModifyListener(modifyListener);

		systemDefaultsText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6360"), systemDefaultsText, "", systemDefaultsButton, "...", new String[] {"*.xml"}, false, true);
		systemDefaultsText.addModifyListener(modifyListener);

		// A single extension array serves both the iframe and the XHR fields. It holds "*.jsp" by
		// default and becomes "*.aspx" only when the installation type equals "asp".
		String[] extension = {"*.jsp"};
		if("asp".equals(WebConfigCatalog.getCatalog().getInstallationType())) {
			extension[0] = "*.aspx";
		}
		appIframeText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6361"), appIframeText, "", appIframeButton, "...", extension, true, true);
		appIframeText.addModifyListener(modifyListener);
		
		serverFormatterText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6362"), serverFormatterText, "", serverFormatterButton, "...", new String[] {"*.xml"}, false, true);
		serverFormatterText.addModifyListener(modifyListener);			

		appXhrText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.7739") + ":", appXhrText, "", appXhrButton, "...", extension, true, true);
		appXhrText.addModifyListener(modifyListener);

		prefGroupsText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6364"), prefGroupsText, "", prefGroupsButton, "...", new String[] {"*.xml"}, false, true);
		prefGroupsText.addModifyListener(modifyListener);
		
		localesText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6363"), localesText, "", localesButton, "...", new String[] {"*.xml"}, true, true);
		localesText.addModifyListener(modifyListener);		

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6365"), 1, 2, 7);
		// The checkbox reports changes through the selection listener, because modify listeners
		// apply to text widgets.
		reloadConfigFiles = FormGuiToolkit.createCheckBox(toolkit, client, "", 2, 2, 7);
		reloadConfigFiles.addSelectionListener(selectionListener);

	
        // The second heading reuses boldFont, so no further Font is allocated.
        boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6366"), 6, 1, 7);
		boldAdvanced.setFont(boldFont);
		FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);
		
		appEventsText = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6367"), appEventsText, "", appEventsButton, "...", new String[] {"*.xml"}, false, true);
		appEventsText.addModifyListener(modifyListener);
		
		// The DTD location is a folder, so it gets the folder variant of the helper rather than
		// the file one.
		dtdText = FormGuiToolkit.createLabelTextButtonWithFolderListener(toolkit, client, (WebConfigPlugin.getResourceString("mstrWeb.6368")), dtdText, "", dtdButton, "...", true, true);
		dtdText.addModifyListener(modifyListener);

		
		// The resource-folder and style fields pass null for the button and use the plain helper,
		// so no file or folder listener is attached to them.
		imagesText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6369"), imagesText, "", null, "...", false, false);
		imagesText.addModifyListener(modifyListener);
		

		javascriptText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4200"), javascriptText, "", null, "...", true, false);
		javascriptText.addModifyListener(modifyListener);
		
		jspAspText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6370"), jspAspText, "", null, "...", false, false);
		jspAspText.addModifyListener(modifyListener);

		resourcesFolderHelpText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1143") + ":", resourcesFolderHelpText, "", null, "...", true, false);
		resourcesFolderHelpText.addModifyListener(modifyListener);
		
		FormGuiToolkit.createBoldLabel(toolkit, client, "", 3, 2, 7);
        boldAdvanced = FormGuiToolkit.createBoldLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6371"), 6, 1, 7);
		boldAdvanced.setFont(boldFont);
		FormGuiToolkit.createSeparator(toolkit, client, "", 6, 1, 7);

		defaultStyleText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4246"), defaultStyleText, "", null, "...", false, false);
		defaultStyleText.addModifyListener(modifyListener);
		
		fixedFontStyleText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6372"), fixedFontStyleText, "", null, "...", true, false);
		fixedFontStyleText.addModifyListener(modifyListener);
		
		doubleByteStyleText = FormGuiToolkit.createLabelTextButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6373"), doubleByteStyleText, "", null, "...", false, false);
		doubleByteStyleText.addModifyListener(modifyListener);

		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
		// Reflowing after expand or collapse makes the scrolled form recompute its size so its
		// scroll range fits the section.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	/**
	 * Each widget is paired here with a parameter name that has to match the name used for it in
	 * saveConfigElement; otherwise a value would load from one parameter and save to another.
	 */
	private void fillGlobalSettingsGUI() {
		// load the current parameter values into the GUI
		setTextNodeValue(styleCatalogText, "styleCatalogFile");
		setTextNodeValue(adminServersText, "adminServersFile");
		setTextNodeValue(serverLogText, "serverLogPropertiesFile");
		setTextNodeValue(systemPreferencesText, "sysPreferenceDefinitionFile");
		setTextNodeValue(systemDefaultsText, "sysServerDefaultsFile");
		setTextNodeValue(appIframeText, "iframeJSP");
		setTextNodeValue(appXhrText, "xhrJSP");
		setTextNodeValue(serverFormatterText, "serverFormatterFile");
		setTextNodeValue(localesText, "localesFile");
		setTextNodeValue(prefGroupsText, "preferencesGroupsFile");
		setTextNodeValue(appEventsText, "eventsFile");
		setTextNodeValue(imagesText, "resourcesFolderImage");
		setTextNodeValue(javascriptText, "resourcesFolderJavaScript");
		setTextNodeValue(jspAspText, "resourcesFolderJSP");
		setTextNodeValue(resourcesFolderHelpText, "resourcesFolderHelp");
		setTextNodeValue(dtdText, "dtdLocation");
		setTextNodeValue(defaultStyleText, "resourcesFolderStyle");
		setTextNodeValue(fixedFontStyleText, "resourcesFolderStyleFixedFont");
		setTextNodeValue(doubleByteStyleText, "resourcesFolderStyleFixedFontDB");

        // Boolean.valueOf is true only for "true" in any letter case. For example "TRUE" gives
        // true, while "yes", "" or a missing (null) value give false.
        reloadConfigFiles.setSelection(getBooleanNodeValue("reloadConfigurationFiles"));

		// The modify listeners are attached before this fill, and SWT's setText fires modify
		// events, so the editor has just been marked dirty. Resetting the flag here shows freshly
		// loaded values as unchanged.
		editor.setDirty(false);
	}

	private boolean getBooleanNodeValue(String parameter) {
		// A missing parameter gives null, which the caller turns into false.
		String value = _list.getParameterValue(parameter);
		return Boolean.valueOf(value).booleanValue();
	}

	private void setTextNodeValue(Text text, String parameter) {
		String value = _list.getParameterValue(parameter);
		// A parameter that is missing or has no value shows as an empty field instead of passing
		// null to setText.
		text.setText(value != null? value: "");
	}

	/**
	 * The page has no per-element selection, so there is nothing to refresh.
	 */
	@Override
	public void updateElementGUI(String value) {
		// not needed to implement
	}

	/**
	 * on doSave, write the GUI values back into the parameter list
	 */
	@Override
	public void saveConfigElement() {
		// nothing to save if the form was never created
		if(getManagedForm() == null) {
			// If this page was never shown, its widgets were never created and reading them would
			// throw, so the list is left as loaded.
			return;
		}

		// Text is trimmed before it is stored, so "  styles.xml " is saved as "styles.xml". A
		// field emptied by the user is saved as "" rather than removed.
		saveParameter(styleCatalogText.getText().trim(), "styleCatalogFile");
		saveParameter(adminServersText.getText().trim(), "adminServersFile");
		saveParameter(serverLogText.getText().trim(), "serverLogPropertiesFile");
		saveParameter(systemPreferencesText.getText().trim(), "sysPreferenceDefinitionFile");
		saveParameter(systemDefaultsText.getText().trim(), "sysServerDefaultsFile");
		saveParameter(appIframeText.getText().trim(), "iframeJSP");
		saveParameter(appXhrText.getText().trim(), "xhrJSP");
		saveParameter(serverFormatterText.getText().trim(), "serverFormatterFile");
		saveParameter(localesText.getText().trim(), "localesFile");
		saveParameter(prefGroupsText.getText().trim(), "preferencesGroupsFile");
		saveParameter(appEventsText.getText().trim(), "eventsFile");
		saveParameter(imagesText.getText().trim(), "resourcesFolderImage");
		saveParameter(javascriptText.getText().trim(), "resourcesFolderJavaScript");
		saveParameter(jspAspText.getText().trim(), "resourcesFolderJSP");
		saveParameter(resourcesFolderHelpText.getText().trim(), "resourcesFolderHelp");
		saveParameter(dtdText.getText().trim(), "dtdLocation");
		saveParameter(defaultStyleText.getText().trim(), "resourcesFolderStyle");
		saveParameter(fixedFontStyleText.getText().trim(), "resourcesFolderStyleFixedFont");
		saveParameter(doubleByteStyleText.getText().trim(), "resourcesFolderStyleFixedFontDB");
		// The checkbox is written as "true" or "false", which getBooleanNodeValue reads back the
		// same way.
		saveParameter(Boolean.toString(reloadConfigFiles.getSelection()), "reloadConfigurationFiles");
		
	}
	
	/**
	 * These helpers write straight to the parameter list without any widget, so they work whether
	 * or not the form has been created. Like every other write, they are skipped when the
	 * parameter does not already exist.
	 */
	protected void saveAdminServletDeploymentName(String name) {
		saveParameter(name, "adminServletDeploymentName");
	}

	protected void saveWebServletDeploymentName(String name) {
		saveParameter(name, "webServletDeploymentName");
	}

	protected void saveServerAdminServletDeploymentName(String name) {
		saveParameter(name, "serverAdminServletDeploymentName");
	}

	private void saveParameter(String value, String parameter) {
		// Looks up the ParameterInfo by name and changes its value in place. When the name is not
		// in the list nothing is created and the value is dropped.
		ParameterInfo _info = _list.getParameterInfo(parameter);
		if (_info != null) {
			_info.setValue(value);
		}
	}

	@Override
	public String getHandle() {
		// The page has no selectable element, so it reports no handle.
		return null;
	}
}
