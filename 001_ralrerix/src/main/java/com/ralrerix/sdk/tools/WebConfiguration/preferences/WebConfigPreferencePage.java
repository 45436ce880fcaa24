/*
 * Builds a workbench preference page for several settings: a web application root folder, a
 * browser URL, and the developer library location, which is either the online copy or a folder or
 * http location that must pass a check. It also covers a customization folder, a locale, a search
 * count and fourteen advanced deployment switches. The constructor fills store defaults and
 * creates the listeners. createFieldEditors then builds three groups of field editors and check
 * boxes, first loading the stored advanced switches into pending boolean fields. Field editor
 * changes arrive in propertyChange, which validates the root, toggles controls and sets the dirty
 * flag, while check box and radio listeners update only the pending booleans. performOk checks the
 * library location, stores everything, writes back changed switches, and refreshes an open
 * MainView when something changed or an open CSSView otherwise.
 */
package com.ralrerix.sdk.tools.WebConfiguration.preferences;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboFieldEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebXmlParser;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Field editor values are stored by the base class. The library location text, the browse and
 * validate buttons and the advanced check boxes are plain widgets, so this class copies their
 * state into fields and writes it to the store itself in performOk.
 */
public class WebConfigPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {


    private DirectoryFieldEditor rootField;
    /**
     * Text of the developer library location; it is read-only while the online option is checked,
     * and its trimmed text is what validateMSDLURL checks.
     */
    private Text msdzURLField;
    private RadioGroupFieldEditor customRadioGroup;
    private BooleanFieldEditor advanceOption;
    
    /**
     * When checked, performOk stores MSDZ_ONLINE_PREFERENCE_VALUE instead of checking the location
     * text.
     */
    private BooleanFieldEditor useMSDZOnline;
    /**
     * Editor for P_CUSTOM_FOLDER, enabled by modeChanged only while P_CUSTOM_PATH holds the
     * mstrWeb.2056 resource string.
     */
    private CustomDirectoryFieldEditor customPath;
    private Button validateBtn;
    private Button helpBrowse;
    
    /**
     * Parent of the custom path radios and of the custom folder, locale, search count and advanced
     * toggle editors, plus the advanced options group; it must exist before
     * createAdvanceOptionSection runs.
     */
    private Group customizationGroup;

    private WebXmlParser reader;

    /**
     * Locale editor; performOk reads its combo text through localeComboParent to decide whether
     * the resource bundle must be reset.
     */
    private ComboFieldEditor localeCombo;

    /**
     * Set by propertyChange when a field differs from its stored value. performOk refreshes
     * MainView while this flag or an advanced switch change is pending, then clears it.
     */
    private boolean isDirty;
    /**
     * Set when a browsed root differs from the stored P_PATH; performOk passes it on to the
     * catalog before refreshing MainView.
     */
    private boolean appRootChanged;
    //checks if the MSDZ URL is valid
    private boolean msdzURLValid;

    private Composite localeComboParent;

    /**
     * Preference store keys shared with other classes through these public constants; P_BOOLEAN
     * decides whether the advanced options group is shown.
     */
    public static final String P_PATH = "pathPreference";
    public static final String P_CUSTOM_PATH = "customPathPreference";
    public static final String P_CUSTOM_FOLDER = "customFolderPreference";
    public static final String P_PROMPT_USER = "promptUserPreference";
    public static final String C_PATH = "pagePathPreference";
    public static final String P_BOOLEAN = "booleanPreference";
    public static final String P_LOCALE_CHOICE = "localePreference";
    public static final String P_STRING = "stringPreference";
    public static final String P_STRING_SEARCHCOUNT = "searchCountPreference";
    public static final String P_BROWSER_URL = "browserURL";

    /**
     * Default value of P_CUSTOM_FOLDER, set in initializeDefaults.
     */
    public static final String P_DEFAULTPLUGIN = "DefaultPlugIn";
    
    //keys of the advanced deployment options
    public static final String P_ADMIN_ERROR_LIST = "AdminErrorList";
    public static final String P_ADMIN_PAGES = "AdminPages";
    public static final String P_BROWSER_SETTING = "BrowserSetting";
    public static final String P_ERROR_LIST = "ErrorList";
    public static final String P_EXPORT_FORMAT = "ExportFormat";
    public static final String P_FOLDER_LINK = "FolderLink";
    public static final String P_FOLDER_MAPPING= "FolderMapping";
    public static final String P_PROPERTY_FILE = "PropertyFile";
    public static final String P_STYLE_MAPS ="StyleMaps";
    public static final String P_SYSTEM_PICKER= "SystemPicker";
    public static final String P_VIZ_SETTING = "VisualizationSetting";
    public static final String P_WIDGET_SETTING = "WidgetSetting";
    public static final String P_SYS_DEFAULTS = "SysDefaults";
    public static final String P_SYS_DEFINITIONS = "SysDefinitions";
    
    //preference store keys of the MSDZ location
    public static final String P_MSDZ_LOCATION = "msdzLocation";
    /**
     * P_VALID_MSDL_LOCAL_LOCATION keeps the last location that passed validateMSDLURL, and
     * P_LAST_BROWSED_MSDL_LOCAL_LOCATION keeps the last one checked, even when it failed.
     */
    public static final String P_VALID_MSDL_LOCAL_LOCATION = "validMSDLLocation";
    public static final String P_LAST_BROWSED_MSDL_LOCAL_LOCATION = "msdlLastBrowsedLocation";
    public static final String P_USE_MSDZ_ONLINE = "useMSDZOnline";
    
    /**
     * Stored under P_MSDZ_LOCATION when the online option is chosen; initMSDZControls treats this
     * value and an empty location alike.
     */
    public static final String MSDZ_ONLINE_PREFERENCE_VALUE = "MSDZ_ONLINE";
    /**
     * Page that validateMSDLURL looks for in a folder or under an http location.
     */
    public static final String DEVELOPER_LIBRARY_HTML = "DeveloperLibrary.htm";
    
    /**
     * Check boxes of the fourteen advanced options, one per key above. SWT sends no selection
     * events for setSelection calls, so any code that sets these boxes must also update the
     * matching pending field.
     */
    private Button adminErrList;
    private Button adminPages;
    private Button browseSettings;
    private Button errList;
    private Button expFormats;
    private Button foldLinks;
    private Button foldMappings;
    private Button propFiles;
    private Button styleMaps;
    private Button sysPickers;
    private Button vizSettings;
    private Button widgetSettings;
    private Button sysDefaultSettings;
    private Button sysDefinitionsSettings;
    
    //quick selection buttons
    private Button checkAll;
    /**
     * Radios that reflect and set all check boxes at once. updateQuickSelection selects checkAll
     * when all fourteen boxes are checked, uncheckAll when none are, and neither otherwise.
     */
    private Button uncheckAll;
    
    private Group advOptionsParentGroup;
    
    /**
     * Pending states of the advanced options. They are loaded by loadAdvancedOptions, changed by
     * the check box and quick selection listeners, and written to the store only by performOk.
     */
    private boolean adminErrListValue;
    private boolean adminPagesValue;
    private boolean browseSettingsValue;
    private boolean errListValue;
    private boolean expFormatsValue;
    private boolean foldLinksValue;
    private boolean foldMappingsValue;
    private boolean propFilesValue;
    private boolean styleMapsValue;
    private boolean sysPickersValue;
    private boolean vizSettingsValue;
    private boolean widgetSettingsValue;
    private boolean sysDefaultsValue;
    private boolean sysDefinitionsValue;
    
    private Composite composite;
    private Composite advOptionsGroup;
    private Composite checkAllGroup;
    
    private AdvOptionsSelectionListener advOptionsSelectionListener;
    private QuickSelectionListener quickSelectionListener;
    
    private ValidateMSDZListener validateMSDZListener;
    
    //MSDZ locations read from the Preferences Store
    private String validMSDLLocation;
    /**
     * Next to validMSDLLocation, the last location that passed the check, this holds the
     * normalized text last checked by validateMSDLURL or picked in the browse dialog; the dialog
     * also starts from it.
     */
    private String msdlLastBrowsedLocation;
    /**
     * Location text to show again when the online option is unchecked; it follows the stored valid
     * location, a browsed folder, or the text present when online was checked.
     */
    private String currentMSDZLocation;

    /**
     * Default MSDZ URL.
     */
    public static final String MSDZ_URL = "https://docs.example/MSDZ/MSDL/901/docs";
    
    /**
     * Uses the GRID layout style. The store must be set before initializeDefaults writes defaults
     * into it, and the listeners are created here so createFieldEditors can attach them.
     */
    public WebConfigPreferencePage() {
        super(GRID);
        setPreferenceStore(WebConfigPlugin.getDefault().getPreferenceStore());
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.4095"));
        
        //set default values in the Preferences Store
        initializeDefaults();
        
        advOptionsSelectionListener = new AdvOptionsSelectionListener();
        quickSelectionListener = new QuickSelectionListener();
        validateMSDZListener = new ValidateMSDZListener();
    }
    
    
    /**
     * Set default values of fields.
     */
    private void initializeDefaults() {
        // setDefault only supplies fallback values, so keys the user already saved keep their
        // values. With nothing saved, the online library is used, and P_CUSTOM_PATH holds the same
        // resource string that modeChanged tests, which enables the custom folder editor.
        IPreferenceStore store = getPreferenceStore();
        store.setDefault(P_USE_MSDZ_ONLINE, true);
        
        store.setDefault(P_LOCALE_CHOICE, "MessagesBundle");
        store.setDefault(P_CUSTOM_PATH, WebConfigPlugin.getResourceString("mstrWeb.2056"));
        store.setDefault(P_CUSTOM_FOLDER, P_DEFAULTPLUGIN);
        store.setDefault(P_BOOLEAN, false);
        
        // Clears the dirty flag so that a freshly opened page causes no MainView refresh until a
        // field changes.
        setDirty(false);
    }

    /**
     * Method declared on IPreferencePage.
     */
    public boolean performOk() {
        // Becomes true when any advanced switch differs from the store, which alone is enough to
        // refresh MainView below.
        boolean advOptionsSelectionModified = false;
        
        // A jsp installation under the trimmed root sets containerType to axis; other installation
        // types leave it as it is.
        if(WebConfigCatalog.getCatalog().getInstallationType(rootField.getStringValue().trim()).equalsIgnoreCase("jsp"))
            this.getPreferenceStore().setValue("containerType","axis");
        
        //here we need to set the MSDZ location in the Preferences Store
        if(useMSDZOnline.getBooleanValue())
        	this.getPreferenceStore().setValue(P_MSDZ_LOCATION, MSDZ_ONLINE_PREFERENCE_VALUE);
        else
        {
        	//validate the URL one more time
        	if(validateMSDLURL(false))
        		this.getPreferenceStore().setValue(P_MSDZ_LOCATION, this.validMSDLLocation);
        	else
        	{
        		//the validation failed, so do not save the page and keep showing the Preferences Page
        		this.getPreferenceStore().setValue(P_LAST_BROWSED_MSDL_LOCAL_LOCATION, msdlLastBrowsedLocation);
        		// Returning false keeps the page open. Apart from the last checked location,
        		// nothing has been stored yet, since super.performOk runs only after this check.
        		return false;
        	}
        }
        
        // Stores the values of the field editors added through addField.
        super.performOk();
        
        //update msdz path from the browsed textbox 
        this.getPreferenceStore().setValue(P_VALID_MSDL_LOCAL_LOCATION, this.validMSDLLocation);
        // The valid location is kept even when the online option was chosen, so initMSDZControls
        // can show it again the next time the page opens.
        this.getPreferenceStore().setValue(P_LAST_BROWSED_MSDL_LOCAL_LOCATION, msdlLastBrowsedLocation);
        
        // Each block below compares one pending value with the store, writes it only when
        // different and records the change. A new switch needs a block here as well as entries in
        // loadAdvancedOptions, both listeners and updateQuickSelection.
        if (this.adminErrListValue != this.getPreferenceStore().getBoolean
                (P_ADMIN_ERROR_LIST)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_ADMIN_ERROR_LIST,
                    this.adminErrListValue);
        }
        
        if (this.adminPagesValue != this.getPreferenceStore().getBoolean
                (P_ADMIN_PAGES)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_ADMIN_PAGES,    this.adminPagesValue);
        }
    
        if (this.browseSettingsValue != this.getPreferenceStore().getBoolean
                (P_BROWSER_SETTING)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_BROWSER_SETTING, this.browseSettingsValue);
        }
        
        if (this.errListValue != this.getPreferenceStore().getBoolean
                (P_ERROR_LIST)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_ERROR_LIST, this.errListValue);
        }
        
        if (this.expFormatsValue != this.getPreferenceStore().getBoolean
                (P_EXPORT_FORMAT)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_EXPORT_FORMAT, this.expFormatsValue);
        }
    
        if (this.foldLinksValue != this.getPreferenceStore().getBoolean
                (P_FOLDER_LINK)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_FOLDER_LINK, this.foldLinksValue);
        }
    
        if (this.foldMappingsValue != this.getPreferenceStore().getBoolean
                (P_FOLDER_MAPPING)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_FOLDER_MAPPING, this.foldMappingsValue);
        }
    
        if (this.propFilesValue != this.getPreferenceStore().getBoolean
                (P_PROPERTY_FILE)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_PROPERTY_FILE, this.propFilesValue);
        }
    
        if (this.styleMapsValue != this.getPreferenceStore().getBoolean
                (P_STYLE_MAPS)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_STYLE_MAPS, this.styleMapsValue);
        }
    
        if (this.sysPickersValue != this.getPreferenceStore().getBoolean
                (P_SYSTEM_PICKER)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_SYSTEM_PICKER, this.sysPickersValue);
        }
    
        if (this.vizSettingsValue != this.getPreferenceStore().getBoolean
                (P_VIZ_SETTING)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_VIZ_SETTING, this.vizSettingsValue);
        }
        if (this.widgetSettingsValue != this.getPreferenceStore().getBoolean
                (P_WIDGET_SETTING)) {
            advOptionsSelectionModified = true;
            this.getPreferenceStore().setValue(P_WIDGET_SETTING, this.widgetSettingsValue);
        }
        
        if (this.sysDefaultsValue != this.getPreferenceStore().getBoolean
        		(P_SYS_DEFAULTS)) {
        	advOptionsSelectionModified = true;
        	this.getPreferenceStore().setValue(P_SYS_DEFAULTS, this.sysDefaultsValue);            
        }

        if (this.sysDefinitionsValue != this.getPreferenceStore().getBoolean
        		(P_SYS_DEFINITIONS)) {
        	advOptionsSelectionModified = true;
        	this.getPreferenceStore().setValue(P_SYS_DEFINITIONS, this.sysDefinitionsValue);            
        }
        // Runs after super.performOk has stored the combo value and compares the combo text with
        // the stored locale; when they differ, the plugin resource bundle is reset.
        if(!this.localeCombo.getComboBoxControl(localeComboParent).getText().equals(
                this.getPreferenceStore().getString(P_LOCALE_CHOICE)))
            WebConfigPlugin.getDefault().resetResourceBundle();
        
        // MainView.getView is checked first so its tree is queried only while a view exists. That
        // view is refreshed only when a field or switch changed; otherwise an open CSSView is
        // refreshed instead.
        if(MainView.getView()!=null && !MainView.getTreeViewer().getTree().isDisposed() && (this.isDirty() || advOptionsSelectionModified)) {
            // Forwards a root change to the catalog before the refresh runs.
            if(this.appRootChanged==true)
                WebConfigCatalog.getCatalog().setAppRootChanged(true);
            // Cleared before refreshing, so a second OK without changes does not refresh again.
            this.setDirty(false);
            MainView.refreshView.run();
        }
        else if(CSSView.getView()!=null){
            CSSView.refreshView.run();
        }
        return true;
    }
    
    /**
     * Copies the fourteen stored switches into the pending fields; it must run before
     * createAdvanceOptionSection, which seeds each check box from these fields.
     */
    public void loadAdvancedOptions() {
        this.adminErrListValue = getPreferenceStore()
                .getBoolean(P_ADMIN_ERROR_LIST);
        this.adminPagesValue = getPreferenceStore()
                .getBoolean(P_ADMIN_PAGES);
        this.browseSettingsValue = getPreferenceStore()
                .getBoolean(P_BROWSER_SETTING);
        this.errListValue = getPreferenceStore()
                .getBoolean(P_ERROR_LIST);
        this.expFormatsValue = getPreferenceStore()
                .getBoolean(P_EXPORT_FORMAT);
        this.foldLinksValue = getPreferenceStore()
                .getBoolean(P_FOLDER_LINK);
        this.foldMappingsValue = getPreferenceStore()
                .getBoolean(P_FOLDER_MAPPING);
        this.propFilesValue = getPreferenceStore()
                .getBoolean(P_PROPERTY_FILE);
        this.styleMapsValue = getPreferenceStore()
                .getBoolean(P_STYLE_MAPS);
        this.sysPickersValue = getPreferenceStore()
                .getBoolean(P_SYSTEM_PICKER);
        this.vizSettingsValue = getPreferenceStore()
                .getBoolean(P_VIZ_SETTING);
        this.widgetSettingsValue = getPreferenceStore()
                .getBoolean(P_WIDGET_SETTING);
        this.sysDefaultsValue = getPreferenceStore()
                .getBoolean(P_SYS_DEFAULTS);
        this.sysDefinitionsValue = getPreferenceStore()
                .getBoolean(P_SYS_DEFINITIONS);
    }
    
    /**
     * Builds the advanced options group inside customizationGroup. Fourteen check boxes are each
     * seeded from their pending field and share advOptionsSelectionListener. Two quick selection
     * radios in their own group share quickSelectionListener. On screen, the system defaults and
     * definitions boxes come before the system picker box.
     */
    public void createAdvanceOptionSection() {
        this.advOptionsParentGroup = FormGuiToolkit.createGroup(
                this.customizationGroup,
                WebConfigPlugin.getResourceString("mstrWeb.1146"),
                3,3,-1,20,-1,0,0,0);
        
        this.advOptionsGroup = FormGuiToolkit.createComposite(advOptionsParentGroup, 3, 1, 0);
        
        adminErrList = FormGuiToolkit.createCheckBox(advOptionsGroup,
        						WebConfigPlugin.getResourceString("mstrWeb.6320"), 0);
        adminErrList.setSelection(adminErrListValue);
        adminErrList.addSelectionListener(advOptionsSelectionListener);
        
        adminPages = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6753"), 0);
        adminPages.setSelection(adminPagesValue);
        adminPages.addSelectionListener(advOptionsSelectionListener);
        
		browseSettings = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.4100"), 0);
        browseSettings.setSelection(browseSettingsValue);
        browseSettings.addSelectionListener(advOptionsSelectionListener);
        
        errList = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.4108"), 0); 
        errList.addSelectionListener(advOptionsSelectionListener);        
        errList.setSelection(errListValue);
        
        expFormats = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.4124"), 0);
        expFormats.setSelection(expFormatsValue);
        expFormats.addSelectionListener(advOptionsSelectionListener);
        
		foldLinks = FormGuiToolkit.createCheckBox(advOptionsGroup, 
								WebConfigPlugin.getResourceString("mstrWeb.4160"), 0);      
        foldLinks.setSelection(foldLinksValue);
        foldLinks.addSelectionListener(advOptionsSelectionListener);
        
        foldMappings = FormGuiToolkit.createCheckBox(advOptionsGroup, 
								WebConfigPlugin.getResourceString("mstrWeb.4159"), 0);
        foldMappings.setSelection(foldMappingsValue);
        foldMappings.addSelectionListener(advOptionsSelectionListener);
        
        propFiles = FormGuiToolkit.createCheckBox(advOptionsGroup, 
								WebConfigPlugin.getResourceString("mstrWeb.6754"), 0);
        propFiles.setSelection(propFilesValue);
        propFiles.addSelectionListener(advOptionsSelectionListener);
        
        styleMaps = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6755"), 0);
        styleMaps.setSelection(styleMapsValue);
        styleMaps.addSelectionListener(advOptionsSelectionListener);
        
        sysDefaultSettings = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6756"), 0); 
        sysDefaultSettings.setSelection(sysDefaultsValue);
        sysDefaultSettings.addSelectionListener(advOptionsSelectionListener);
        
        sysDefinitionsSettings = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6757"), 0); 
        sysDefinitionsSettings.setSelection(sysDefinitionsValue);
        sysDefinitionsSettings.addSelectionListener(advOptionsSelectionListener);
        
        sysPickers = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.4162"), 0);       
        sysPickers.setSelection(sysPickersValue);
        sysPickers.addSelectionListener(advOptionsSelectionListener); 
        
        vizSettings = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6700"), 0);       
        vizSettings.setSelection(vizSettingsValue);
        vizSettings.addSelectionListener(advOptionsSelectionListener);
        
        widgetSettings = FormGuiToolkit.createCheckBox(advOptionsGroup,
								WebConfigPlugin.getResourceString("mstrWeb.6726"), 0); 
        widgetSettings.setSelection(widgetSettingsValue);
        widgetSettings.addSelectionListener(advOptionsSelectionListener);
        //quick selection radio buttons
        checkAllGroup = FormGuiToolkit.createGroup(advOptionsParentGroup, "", 1, 1);
        // Until these two radios exist, updateQuickSelection returns without doing anything.
        checkAll = FormGuiToolkit.createRadioButton(checkAllGroup, WebConfigPlugin.getResourceString("mstrWeb.6758"), 1, 1, 0);
        checkAll.addSelectionListener(quickSelectionListener);
        
        uncheckAll = FormGuiToolkit.createRadioButton(checkAllGroup, WebConfigPlugin.getResourceString("mstrWeb.6759"), 1, 1, 0);
        uncheckAll.addSelectionListener(quickSelectionListener);
        
    }
    
    /**
     * Hides or shows the advanced options group; on show, the quick selection radios are brought
     * in line with the check boxes.
     */
    public void displayAdvanceOptions(boolean show) {
        if(!show)
            this.advOptionsParentGroup.setVisible(false);
        else {
            this.advOptionsParentGroup.setVisible(true);
            updateQuickSelection();
        }
    }
     
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        //the page is separated into three sections
    	composite = new Composite(getFieldEditorParent(), SWT.NONE);
 	    // One column stacks the path, library location and customization groups vertically.
 	    composite.setLayout(new GridLayout(1, false));
 	    
        Group pathGroup = new Group(composite, SWT.NONE);
        pathGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6760"));
        
        Group msdzGroup = new Group(composite, SWT.NONE);
        msdzGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6761"));
        
        customizationGroup = new Group(composite, SWT.NONE);
        customizationGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6762"));
  
        // The catalog's XML reader supplies the page and style servlet names read below.
        reader = WebConfigCatalog.getCatalog().getXMLReader();
        
        Object[] pageServletNamesList = reader.getPageConfigServletArray();
        Object[] styleServletNamesList = reader.getStyleCatalogServletArray();
        
        String [][] pageNamesAndValues =
            new String [pageServletNamesList.length][2];
        String [][] styleNamesAndValues =
            new String [styleServletNamesList.length][2];
        
        String [][] localesNamesAndValues =
            new String [14][2];

        String [][] customPathNamesAndValues =
            new String [2][2];
        
        // Fourteen rows of label and bundle name for the locale combo; row 0 holds the
        // P_LOCALE_CHOICE default set in initializeDefaults.
        localesNamesAndValues[0][0] = "Default";
        localesNamesAndValues[0][1] = "MessagesBundle";
        localesNamesAndValues[1][0] = "English";
        localesNamesAndValues[1][1] = "MessagesBundle_en";
        localesNamesAndValues[2][0] = "English (US)";
        localesNamesAndValues[2][1] = "MessagesBundle_en_US";
        localesNamesAndValues[3][0] = "English (UK)";
        localesNamesAndValues[3][1] = "MessagesBundle_en_GB";
        localesNamesAndValues[4][0] = "German";
        localesNamesAndValues[4][1] = "MessagesBundle_de";
        localesNamesAndValues[5][0] = "Spanish";
        localesNamesAndValues[5][1] = "MessagesBundle_es";
        localesNamesAndValues[6][0] = "French";
        localesNamesAndValues[6][1] = "MessagesBundle_fr";
        localesNamesAndValues[7][0] = "Italian";
        localesNamesAndValues[7][1] = "MessagesBundle_it";
        localesNamesAndValues[8][0] = "Japanese";
        localesNamesAndValues[8][1] = "MessagesBundle_ja";
        localesNamesAndValues[9][0] = "Korean";
        localesNamesAndValues[9][1] = "MessagesBundle_ko";
        localesNamesAndValues[10][0] = "Portugese";
        localesNamesAndValues[10][1] = "MessagesBundle_pt";
        localesNamesAndValues[11][0] = "Swedish";
        localesNamesAndValues[11][1] = "MessagesBundle_sv";
        localesNamesAndValues[12][0] = "Chinese";
        localesNamesAndValues[12][1] = "MessagesBundle_zh";
        localesNamesAndValues[13][0] = "Chinese Traditional";
        localesNamesAndValues[13][1] = "MessagesBundle_zh_TW";
        
        // Two radio choices for P_CUSTOM_PATH. Row 1's value is the mstrWeb.2056 string that
        // modeChanged tests, so choosing it enables the custom folder editor, while row 0 disables
        // it.
        customPathNamesAndValues[1][0] = WebConfigPlugin.getResourceString("mstrWeb.6763");
        customPathNamesAndValues[1][1] = WebConfigPlugin.getResourceString("mstrWeb.2056");
        
        customPathNamesAndValues[0][0] = WebConfigPlugin.getResourceString("mstrWeb.6764");
        customPathNamesAndValues[0][1] = WebConfigPlugin.getResourceString("mstrWeb.959");
        
        // Each servlet name serves as both label and value.
        for(int i=0;i<pageServletNamesList.length;i++){
            pageNamesAndValues[i][0] = (String)pageServletNamesList[i];
            pageNamesAndValues[i][1] = (String)pageServletNamesList[i];
        }

        for(int i=0;i<styleServletNamesList.length;i++){
            styleNamesAndValues[i][0] = (String)styleServletNamesList[i];
            styleNamesAndValues[i][1] = (String)styleServletNamesList[i];
        }
        
        //values come from the preference store
        rootField = new DirectoryFieldEditor(P_PATH,
                WebConfigPlugin.getResourceString("mstrWeb.6765"),
                pathGroup); 
        // The root can change only through the browse button, and every change is checked in
        // propertyChange for WEB-INF/ralrerix.xml.
        rootField.getTextControl(pathGroup).setEditable(false);
        rootField.setChangeButtonText(WebConfigPlugin.getResourceString("mstrWeb.6571"));
        rootField.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
        addField(rootField);
        
        // Browser URL field, 60 characters wide; its change events fall through to
        // handleAdvanceOptionSelectionEvent in propertyChange.
        addField(new StringFieldEditor(P_BROWSER_URL, 
                WebConfigPlugin.getResourceString("mstrWeb.6766"), 60, pathGroup));
        
        // Online option; propertyChange reacts to it by enabling or disabling the location text
        // and both buttons.
        useMSDZOnline = new BooleanFieldEditor(P_USE_MSDZ_ONLINE,
                WebConfigPlugin.getResourceString("mstrWeb.6767"),
                msdzGroup);
        addField(useMSDZOnline);
        FormGuiToolkit.createLabel(msdzGroup, WebConfigPlugin.getResourceString("mstrWeb.6768"), 1, 1, 0);       
        msdzURLField = FormGuiToolkit.createText(msdzGroup, "", 1, 1, 5, 300);
        // Any edit sets msdzURLValid to true only while the trimmed text equals
        // currentMSDZLocation. Typing a new location therefore marks it unchecked, and typing the
        // old one back marks it checked again.
        msdzURLField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent me) {
				msdzURLValid = msdzURLField.getText().trim().equals(currentMSDZLocation);
			}
		});
        
        helpBrowse = FormGuiToolkit.createButton(msdzGroup, WebConfigPlugin.getResourceString("mstrWeb.6571"), 1, 1, 10, 70);
        // Lets the user pick a local folder, starting the dialog at the last checked or browsed
        // location.
        helpBrowse.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e)
            {
                // DirectoryDialog.open returns the chosen path, or null when the dialog is
                // cancelled.
                DirectoryDialog dialog = new DirectoryDialog(WebConfigPlugin.getShell());
                dialog.setFilterPath(msdlLastBrowsedLocation);
                String tempValue = dialog.open();
                if(StringUtils.isNotEmpty(tempValue))
                {
                	msdlLastBrowsedLocation = tempValue;
                    
                    // Setting the text fires the modify listener while currentMSDZLocation still
                    // holds the old value. The flag is then forced to false because the new folder
                    // has not been checked.
                    msdzURLField.setText(msdlLastBrowsedLocation);
                    msdzURLValid = false;
                    //remember current MSDZ location as it is entered by the user
                    currentMSDZLocation = tempValue;
                }
            }
	        public void widgetDefaultSelected(SelectionEvent e)
	        {}
        });
        String egLabel = "(e.g. d:/Program Files/RalreRix/SDK/docs)";
        FormGuiToolkit.createLabel(msdzGroup, egLabel, 2, 1, 20);
        
        // The validate button must exist before initMSDZControls runs below, since that method
        // enables or disables it together with the browse button and the location text.
        validateBtn = FormGuiToolkit.createButton(msdzGroup, WebConfigPlugin.getResourceString("mstrWeb.6769"), 1, 1, 10, 70);
        validateBtn.addSelectionListener(validateMSDZListener);
        
        //initialize MSDZ controls
        initMSDZControls();
        
        //the custom path radio group is only shown for developers
        try {
            // The custom path radios are offered only when the MSTR_DEVELOPER environment variable
            // is set; otherwise a stored P_CUSTOM_PATH that differs from its default, ignoring
            // case, is reset to the default. Any Throwable here is swallowed, so the page is still
            // built without the radios.
            if(WebConfigUtils.getEnvVars().getProperty("MSTR_DEVELOPER")!=null){
                customRadioGroup = new RadioGroupFieldEditor(P_CUSTOM_PATH,
                        WebConfigPlugin.getResourceString("mstrWeb.6770"),
                        1, customPathNamesAndValues, customizationGroup, true);
                addField(customRadioGroup);
            }
            else {
                //always set the default value for custom path 
                if(WebConfigUtils.isNotEqualIgnoreCase(getPreferenceStore().getDefaultString(P_CUSTOM_PATH),
                        getPreferenceStore().getString(P_CUSTOM_PATH)))
                getPreferenceStore().setValue(P_CUSTOM_PATH,getPreferenceStore().getDefaultString(P_CUSTOM_PATH));
            }
        }
        catch(Throwable e) {
            
        }
        // The custom folder editor receives the stored root plus a plugins subfolder, and the
        // stored folder name. It starts disabled, and modeChanged at the end of this method
        // decides whether it is enabled.
        customPath = new CustomDirectoryFieldEditor(P_CUSTOM_FOLDER, WebConfigPlugin.getResourceString("mstrWeb.6771"),
                customizationGroup, getPreferenceStore().getString(P_PATH)+File.separator+"plugins",
                getPreferenceStore().getString(P_CUSTOM_FOLDER));
        customPath.setEnabled(false,customizationGroup);
        addField(customPath);
                 
        // The locale combo gets its own parent composite so performOk can reach the combo control
        // through localeComboParent.
        localeComboParent = new Composite(customizationGroup,SWT.NONE);
        localeCombo = 
            new ComboFieldEditor(P_LOCALE_CHOICE,
            WebConfigPlugin.getResourceString("mstrWeb.1220"),
            localesNamesAndValues,
            localeComboParent);
        addField(localeCombo);
        
        //create search count preference
        IntegerFieldEditor iFld = new IntegerFieldEditor(P_STRING_SEARCHCOUNT,
                WebConfigPlugin.getResourceString("mstrWeb.4347"), customizationGroup, 5);
        //align this field with the actual content through its text control
        ((GridData)iFld.getTextControl(customizationGroup).getLayoutData()).horizontalSpan = 1;
        ((GridData)iFld.getTextControl(customizationGroup).getLayoutData()).horizontalAlignment = SWT.LEFT;
        ((GridData)iFld.getTextControl(customizationGroup).getLayoutData()).widthHint = 20;
        
        // The integer editor above accepts at most 5 characters; its text control's layout data is
        // narrowed to one left-aligned column 20 pixels wide.
        addField(iFld);
        
        // Toggle for the advanced options group; propertyChange shows or hides the group and sets
        // the dirty flag from it.
        advanceOption = new BooleanFieldEditor(P_BOOLEAN,
                WebConfigPlugin.getResourceString("mstrWeb.4336"), customizationGroup);
        addField(advanceOption);
        
        // Pending values must be loaded before the check boxes are created from them; the group is
        // then shown or hidden to match the stored toggle.
        loadAdvancedOptions();
        createAdvanceOptionSection();
        displayAdvanceOptions(getPreferenceStore().getBoolean(P_BOOLEAN));
        
        // Enables or disables the custom folder editor according to the stored P_CUSTOM_PATH.
        modeChanged(customizationGroup, getPreferenceStore().getString(P_CUSTOM_PATH));
        // Layouts are set last because each field editor built on a group replaces that group's
        // layout; these calls give all three groups three columns and horizontal fill.
        initLayoutAndData(pathGroup, 3, 0);
        initLayoutAndData(msdzGroup, 3, 0);
        initLayoutAndData(customizationGroup, 3, 0);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * If the MSDZ option is set to online disable the rest of the fields and buttons,
     * if it isn't enable them.
     */
    public void initMSDZControls()
    {
    	//check if the MSDZ location is online or still empty
        boolean enable = false;
        // The location counts as online when nothing is stored yet or the stored value is
        // MSDZ_ONLINE_PREFERENCE_VALUE. In that case enable becomes true, which turns off the
        // browse button, the validate button and text editing.
        String location = this.getPreferenceStore().getString(P_MSDZ_LOCATION);
        if(StringUtils.isEmpty(location) || MSDZ_ONLINE_PREFERENCE_VALUE.equals(location))
            enable = true;
        
        //retrieve the last MSDZ location values from the preferences store
        validMSDLLocation = this.getPreferenceStore().getString(P_VALID_MSDL_LOCAL_LOCATION);
        // The last checked location is reloaded so the browse dialog and a failed OK start where
        // the previous session left off.
        msdlLastBrowsedLocation = this.getPreferenceStore().getString(P_LAST_BROWSED_MSDL_LOCAL_LOCATION);
        
        helpBrowse.setEnabled(!enable);
        validateBtn.setEnabled(!enable);
        msdzURLField.setEditable(!enable);
        // The text shows the last valid location whether or not online is chosen, so unchecking
        // online reveals it.
        msdzURLField.setText(StringUtils.isNotEmpty(validMSDLLocation)?validMSDLLocation:"");
        
        //reset the current MSDZ location to the value stored in the Preferences Store
        currentMSDZLocation = validMSDLLocation;
        
        //mark the current location as valid
        this.msdzURLValid = true;
    }
    
    /**
     * Receives value changes from the field editors and dispatches on the editor's preference
     * name, ignoring case. The custom folder and root branches return early and decide page
     * validity themselves; all other branches end with the base class handling.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // The event source is cast to FieldEditor, so only field editor events may reach this
        // method.
        FieldEditor editor = (FieldEditor)event.getSource();
        String preferenceName = editor.getPreferenceName();
        if (preferenceName.equalsIgnoreCase(P_CUSTOM_FOLDER)) {
        	// An empty custom folder makes the page invalid and shows an error message until a
        	// name is entered.
        	if(StringUtils.isEmpty(customPath.getStringValue())) {
        		this.setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6772"));
            	this.setValid(false);
            }
            else
            {
            	this.setValid(true);
            	// A changed name, compared trimmed and ignoring case, marks the page dirty; an
            	// equal name clears the flag and puts the stored spelling back into the editor.
            	if(WebConfigUtils.isNotEqualIgnoreCase(customPath.getStringValue().trim(),
                    getPreferenceStore().getString(P_CUSTOM_FOLDER)))
            		setDirty(true);
	            else
	            {
	            	setDirty(false);
	            	customPath.setStringValue(getPreferenceStore().getString(P_CUSTOM_FOLDER));
	            }
            }
            return;
        }
        else if(preferenceName.equalsIgnoreCase(P_CUSTOM_PATH)){
            // Choosing a custom path radio always marks the page dirty and enables or disables the
            // custom folder editor for the new value.
            String value = (String)event.getNewValue();
            setDirty(true);
            modeChanged(this.customizationGroup, value);
        }
        else {
            if(preferenceName.equalsIgnoreCase(P_PATH))
            {
                // The root is accepted only if WEB-INF/ralrerix.xml exists under it; for
                // example, root "C:/app" checks "C:/app" + separator + "WEB-INF".
                if(!WebConfigUtils.ifExists("ralrerix.xml",new File(
                        rootField.getStringValue().concat(File.separator+"WEB-INF")))) {
                	// A root without WEB-INF/ralrerix.xml makes the page invalid, so OK stays
                	// unavailable until another folder is browsed.
                	this.setErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.6773"));
                    this.setValid(false);
                }
                else
                {
                	this.setValid(true);
                	// A root that differs from the stored one, compared trimmed and ignoring case,
                	// is accepted and marks the page dirty. A jsp installation while the stored
                	// container type is .net only shows an error dialog and does not block the
                	// change.
                	if(WebConfigUtils.isNotEqualIgnoreCase(rootField.getStringValue().trim(),
	                        getPreferenceStore().getString(P_PATH))) {
                		if(WebConfigCatalog.getCatalog().getInstallationType(rootField.getStringValue().trim()).equalsIgnoreCase("jsp")
	                        && getPreferenceStore().getString("containerType").equalsIgnoreCase(".net")){
	                        MstrMessageDialog.openError(getShell(),
	                            WebConfigPlugin.getResourceString("mstrWeb.6765"),
	                            WebConfigPlugin.getResourceString("mstrWeb.8019"));
	                    }
                    	appRootChanged=true;	//the app root folder value was indeed modified
	                    setDirty(true);
                	}
	                else
	                {
	                	// Browsing back to the stored root clears both flags and restores the
	                	// stored spelling.
	                	setDirty(false);
	                	appRootChanged=false;
	                	rootField.setStringValue(getPreferenceStore().getString(P_PATH));
	                }
                }
                return;
            }
            else if(preferenceName.equalsIgnoreCase(P_USE_MSDZ_ONLINE)) 
            {
            	if(useMSDZOnline.getBooleanValue())
            	{
            		//the online version is used even if the last validation of the URL failed.
            		//As the field is disabled, just set the page as valid so that user can press OK
            		this.msdzURLValid = true;
            		this.setValid(true);
            		// Remembers the text so that unchecking online can show it again, and makes
            		// the field read-only meanwhile.
            		currentMSDZLocation = msdzURLField.getText().trim();
            		msdzURLField.setEditable(false);
            	}
            	else
            	{
            		// Restoring the remembered text fires the modify listener, which finds it
            		// equal to currentMSDZLocation and sets msdzURLValid to true.
            		msdzURLField.setText(currentMSDZLocation);
            		msdzURLField.setEditable(true);
            	}
                // Browse and validate are available only while the online option is unchecked.
                helpBrowse.setEnabled(!useMSDZOnline.getBooleanValue());
                validateBtn.setEnabled(!useMSDZOnline.getBooleanValue());
            } 
            else if (preferenceName.equalsIgnoreCase(P_LOCALE_CHOICE)){
                // Any locale change counts as dirty, even a return to the stored value.
                setDirty(true);
            }
            else if(preferenceName.equalsIgnoreCase(P_BOOLEAN)) {
            	// The dirty flag follows whether the toggle now differs from the stored value, and
            	// the group is shown or hidden to match.
            	if(advanceOption.getBooleanValue()!=getPreferenceStore().getBoolean(P_BOOLEAN))
            		setDirty(true);
            	else
            		setDirty(false);
                displayAdvanceOptions(advanceOption.getBooleanValue());
            }
            else {
                // The browser URL and search count editors end up here. Their preference name is
                // compared with the check box labels, and when nothing matches, only the quick
                // selection radios are refreshed.
                handleAdvanceOptionSelectionEvent(preferenceName);
            }
        }
        // Passes the event to the base page, which reacts to validity changes of its field
        // editors.
        super.propertyChange(event);
    }
    
    /**
     * Stores the selection of the advanced option check box with the given text.
     */
    private void handleAdvanceOptionSelectionEvent(String preferenceName) {
        //compared against the check box text, not a preference name
        if(preferenceName.equals(adminErrList.getText())) {
            // The first label that equals the given text decides which pending field takes that
            // box's selection. The first three labels are compared case-sensitively and the rest
            // ignoring case; text that matches no label changes nothing before the radios are
            // refreshed.
            this.adminErrListValue = adminErrList.getSelection();
        }
        else if(preferenceName.equals(adminPages.getText())) {
            this.adminPagesValue = adminPages.getSelection();    
        }
        else if(preferenceName.equals(browseSettings.getText())) {
            this.browseSettingsValue = browseSettings.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(errList.getText())) {
            this.errListValue = errList.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(expFormats.getText())) {
            this.expFormatsValue = expFormats.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(foldLinks.getText())) {
            this.foldLinksValue = foldLinks.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(foldMappings.getText())) {
            this.foldMappingsValue = foldMappings.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(propFiles.getText())) {
            this.propFilesValue = propFiles.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(styleMaps.getText())) {
            this.styleMapsValue = styleMaps.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(sysPickers.getText())) {
            this.sysPickersValue = sysPickers.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(vizSettings.getText())) {
            this.vizSettingsValue = vizSettings.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(widgetSettings.getText())) {
            this.widgetSettingsValue = widgetSettings.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(sysDefaultSettings.getText())) {
            this.sysDefaultsValue = sysDefaultSettings.getSelection();
        }
        else if(preferenceName.equalsIgnoreCase(sysDefinitionsSettings.getText())) {
            this.sysDefinitionsValue = sysDefinitionsSettings.getSelection();
        }
        //update quick selection radio buttons
        updateQuickSelection();
    }
    /**
     * Keeps the quick selection radios in line with the fourteen check boxes. For example, all
     * fourteen checked selects checkAll, none checked selects uncheckAll, and five of fourteen
     * leaves both radios clear.
     */
    private void updateQuickSelection(){
    	//first check if the page is not yet created completely
    	if(checkAll==null || uncheckAll==null)
    		return;
    	
        boolean allSelected = adminErrList.getSelection() && adminPages.getSelection() && browseSettings.getSelection()
                && errList.getSelection() && expFormats.getSelection() && foldLinks.getSelection()
                && foldMappings.getSelection() && propFiles.getSelection() && styleMaps.getSelection()
                && sysPickers.getSelection() && vizSettings.getSelection()&& widgetSettings.getSelection()
                && sysDefaultSettings.getSelection() && sysDefinitionsSettings.getSelection();
        
        if(allSelected)
        {
        	checkAll.setSelection(true);
        	uncheckAll.setSelection(false);
        	return;
        }
        else {
            // From here on, allSelected means at least one box is checked, not that all of them
            // are.
            allSelected = adminErrList.getSelection() || adminPages.getSelection() || browseSettings.getSelection()
                    || errList.getSelection() || expFormats.getSelection() || foldLinks.getSelection()
                    || foldMappings.getSelection() || propFiles.getSelection() || styleMaps.getSelection()
                    || sysPickers.getSelection() || vizSettings.getSelection() || widgetSettings.getSelection()
                    || sysDefaultSettings.getSelection() || sysDefinitionsSettings.getSelection();
        	}
        // No box checked selects uncheckAll; a mixed state clears both radios.
        if(!allSelected){
        	checkAll.setSelection(false);
            uncheckAll.setSelection(true);
                    
        }
        else
        {
        	checkAll.setSelection(false);
            uncheckAll.setSelection(false);
        }
    }

    /**
     * Method that handles changes to the custom location radio buttons
     */
    private void modeChanged(Composite customLocationGroup, String value) {
    	// Enables the custom folder editor only when the value equals the mstrWeb.2056 resource
    	// string, which is also the P_CUSTOM_PATH default and row 1 of the custom path radios. Any
    	// other value, such as row 0, disables it.
    	if(value.equals(WebConfigPlugin.getResourceString("mstrWeb.2056"))){
            customPath.setEnabled(true,customLocationGroup);
        }
        else {
            customPath.setEnabled(false,customLocationGroup);
        }
    }
    
    /**
     * Method that sets the layout and data
     */
    private void initLayoutAndData(Group aGroup, int numColumns, int width)
    {
    	// A width of 0 lets the group fill its row horizontally; any other width is used as a
    	// fixed width hint. Every call in this class passes 0.
    	GridLayout gl = new GridLayout(numColumns, false);
    	aGroup.setLayout(gl);
        
    	GridData gd;
		if(width == 0)
		    gd = new GridData(GridData.FILL_HORIZONTAL);
		else {
		    gd = new GridData();
		    gd.widthHint = width;
		}
		gd.horizontalSpan = 1;				
    	aGroup.setLayoutData(gd);
    }
    
    /**
     * @return Returns the isDirty.
     */
    public boolean isDirty() {
        return isDirty;
    }
    /**
     * @param p_isDirty The isDirty to set.
     */
    public void setDirty(boolean p_isDirty) {
    	isDirty = p_isDirty;
    }
    
    /** (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
     * 
     * The Restore Defaults button is disabled whenever the page is shown.
     */    
    public void setVisible(boolean visible) {
		// The base class makes the page visible first; the defaults button is then turned off each
		// time the page is shown, so stored values cannot be reset through that button.
		super.setVisible(visible);
		if(visible)
			getDefaultsButton().setEnabled(false);
	}
    
    /**
     * Forwards a check box click as its label text; handleAdvanceOptionSelectionEvent finds the
     * box with that label and copies its selection into the pending field.
     */
    class AdvOptionsSelectionListener implements SelectionListener {
        
        public void widgetDefaultSelected(SelectionEvent e) {
            
        }
        public void widgetSelected(SelectionEvent e) {
            handleAdvanceOptionSelectionEvent(((Button)e.getSource()).getText());
        }
    }
    
    /**
     * Checks if the provided MSDZ location is valid, either as an http URL
     * or as a local folder containing the developer library page.
     * @return true if the location is valid
     */
    private boolean validateMSDLURL(boolean showSuccessMessage) {
    	//first get the MSDZ location
    	boolean retVal;
    	// The trimmed text stays in msdlLastBrowsedLocation even if the check fails, so performOk
    	// can store it and the browse dialog can start from it.
    	msdlLastBrowsedLocation=msdzURLField.getText().trim();
    	// Backslashes become forward slashes before any comparison, so a folder typed with either
    	// separator matches the stored valid location, which is kept in this normalized form.
    	msdlLastBrowsedLocation = msdlLastBrowsedLocation.replaceAll("\\\\","/");
    	//if the URL is the same as the last validated value, it does not have to be tested again
        if(this.validMSDLLocation.equalsIgnoreCase(msdlLastBrowsedLocation))
        	return true;
        // When the comparison above with the last valid location matches, ignoring case, the whole
        // check and its network access are skipped. Otherwise one trailing slash is dropped here.
        if(msdlLastBrowsedLocation.endsWith("/") || msdlLastBrowsedLocation.endsWith("\\"))
            msdlLastBrowsedLocation = msdlLastBrowsedLocation.substring(0, msdlLastBrowsedLocation.length()-1);
        
        String errorMessage;
        int pos;
        // Locations starting with http, in any case, are fetched over the network; anything else
        // is treated as a local folder.
        if(msdlLastBrowsedLocation.toLowerCase().startsWith("http"))
        {//http
        	pos = msdlLastBrowsedLocation.lastIndexOf("/");
        	// A last segment containing a dot is taken as a file name.
        	if((pos!=-1) && (msdlLastBrowsedLocation.substring(pos+1).lastIndexOf(".")!= -1))
        	{//this is likely a file already
        		// A location that names the library page is fetched as is, then cut back to its
        		// folder, which also drops the slash before the page name.
        		if(msdlLastBrowsedLocation.endsWith(DEVELOPER_LIBRARY_HTML))
                {
                    retVal = validateHttpURL(msdlLastBrowsedLocation);
                    //after the check, remove the file from the url
                    msdlLastBrowsedLocation = msdlLastBrowsedLocation.substring(0,msdlLastBrowsedLocation.lastIndexOf(DEVELOPER_LIBRARY_HTML)-1);
                }
        		else
        		{
        			// Another file name is replaced by the library page when the last slash lies
        			// past index 7. For example, a location ending in /docs/index.htm is cut to
        			// end in /docs/ and gets the page name appended, keeping that trailing slash.
        			// A bare host with a dot has its last slash at index 6 with http or 7 with
        			// https, so it takes the branch below.
        			if(pos>"http://".length())
                    {//a file inside a path, e.g. /MSDL/901/docs/index.htm
        				msdlLastBrowsedLocation = msdlLastBrowsedLocation.substring(0,pos+1);
        				retVal = validateHttpURL(msdlLastBrowsedLocation+DEVELOPER_LIBRARY_HTML);
                    }
        			else
        			{
        				// The page name is appended after a new slash, treating the whole location
        				// as a folder; the same is done below for a last segment without a dot.
        				retVal = validateHttpURL(msdlLastBrowsedLocation+"/"+DEVELOPER_LIBRARY_HTML);
        			}
        		}
        	}
            else
                retVal = validateHttpURL(msdlLastBrowsedLocation+"/"+DEVELOPER_LIBRARY_HTML);
            // The error text depends on whether an http location or a folder was checked.
            errorMessage = WebConfigPlugin.getResourceString("mstrWeb.6774");
        }
        else
        {
        	//explicit folder path
            File f = new File(msdlLastBrowsedLocation + File.separator + DEVELOPER_LIBRARY_HTML);
            // The local check only needs the library page to exist in the folder; its content is
            // not read.
            retVal = f.exists(); 
            errorMessage = WebConfigPlugin.getResourceString("mstrWeb.6775");
        }
        
        // A failed check shows an error dialog and leaves validMSDLLocation unchanged.
        if(!retVal)
        {
        	MstrMessageDialog.openError(getShell(), 
        			WebConfigPlugin.getResourceString("mstrWeb.6776"), 
        			errorMessage);
        	//do not close the window, as validation failed
        	return false;
        }
        else
        {
        	//last known successful value of the MR location
        	this.validMSDLLocation = msdlLastBrowsedLocation;
        	// On success, the normalized location becomes validMSDLLocation. The information
        	// dialog appears only when the Validate button asks for it, not when performOk runs
        	// the check.
        	if(showSuccessMessage)
        		MstrMessageDialog.openInformation(getShell(), 
        				WebConfigPlugin.getResourceString("mstrWeb.6777"), 
        				WebConfigPlugin.getResourceString("mstrWeb.6778"));
        		
        }
        return true;
    }
    
    /**
     * Fetches srcUrl with a fixed browser-style User-Agent header and returns true only when the
     * lowercased response body contains the text ralrerix developer library. A malformed URL or
     * any I/O failure gives false.
     */
    private boolean validateHttpURL(String srcUrl) {
        URL url;
        boolean valid = true;
        String userAgent = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727)";
        try {
            // Create a URLConnection
            url = new URL(srcUrl);
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            InputStream inputStream;    
            // The header is set before getInputStream, which opens the connection.
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            inputStream = connection.getInputStream();
                        
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
            // Create buffer to read the page into memory.
            byte byteBuff[] = new byte[4096];
            int bytesRead = 0;
            // The whole body is read into memory in 4096-byte chunks. The stream is closed in the
            // finally block even if a read fails, and the resulting IOException still yields
            // false.
            while((bytesRead = inputStream.read(byteBuff,0,byteBuff.length))!=-1){
                bos.write(byteBuff,0,bytesRead);
            }
            } finally {
                inputStream.close();
            }
            // The body is decoded with the platform default charset before the case-insensitive
            // search.
            if(bos.toString().toLowerCase().contains("ralrerix developer library")==false)
                valid = false;
        } catch (IOException e) {
            return false;
        }
        return valid;
    }
   
    /**
     * Checks or clears all fourteen boxes from a quick selection radio: a source label equal to
     * checkAll's label means select, and any other label means clear.
     */
    class QuickSelectionListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            
        }
        
        public void widgetSelected(SelectionEvent e) {
        	boolean select;
        	if(((Button)e.getSource()).getText().equals(checkAll.getText())) 
        		select=true;
        	else
        		select=false;
        	// setSelection sends no selection events, so the pending fields below must be set here
        	// too; otherwise performOk would store the old states.
        	adminErrList.setSelection(select);
            adminPages.setSelection(select);
            browseSettings.setSelection(select);
            errList.setSelection(select);
            expFormats.setSelection(select);
            foldLinks.setSelection(select);
            foldMappings.setSelection(select);
            propFiles.setSelection(select);
            styleMaps.setSelection(select);
            sysPickers.setSelection(select);
            vizSettings.setSelection(select);
            widgetSettings.setSelection(select);
            sysDefaultSettings.setSelection(select);
            sysDefinitionsSettings.setSelection(select);
            
        	adminErrListValue = select;
        	adminPagesValue = select;
        	browseSettingsValue = select;
        	errListValue = select;
        	expFormatsValue = select;
        	foldLinksValue = select;
        	foldMappingsValue = select;
        	propFilesValue = select;
        	styleMapsValue = select;
        	sysPickersValue = select;
        	vizSettingsValue = select;
        	widgetSettingsValue = select;
        	sysDefaultsValue = select;
        	sysDefinitionsValue = select;
        }
    }
    
    //listener on the Validate button
    class ValidateMSDZListener implements SelectionListener {
        
        public void widgetDefaultSelected(SelectionEvent e) {
            return;
            
        }
        /**
         * Runs the check with a success dialog and makes the page valid or invalid from the
         * result, which turns OK on or off.
         */
        public void widgetSelected(SelectionEvent e) {
            msdzURLValid = validateMSDLURL(true);
            setValid(msdzURLValid);
        }
    }
}
