/*
 * Preference page that keeps the web-services container type (.Net or Axis2) and several tool and
 * deploy paths in the plugin's preference store. The constructor registers "axis" as the default
 * container type. createFieldEditors builds one radio group and the path editors inside a shared
 * group, then applies the current state to the controls. propertyChange marks the page dirty when
 * the deploy location changes and enables the kernel jar editor only for Axis2. When the catalog
 * reports a "jsp" installation for the stored "pathPreference", the .Net option is disabled and
 * performOk forces "axis". setVisible reapplies that rule every time the page is shown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.preferences;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class creates the Web Services Preference Page content.

 */
public class WebServicesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	private DirectoryFieldEditor deployLocation;
	private DirectoryFieldEditor axis2Location;
	private DirectoryFieldEditor antLocation;
	private DirectoryFieldEditor wsdlExeLocation;
	private RadioGroupFieldEditor customRadioGroup;	
	private FileFieldEditor kernelJar;
    /**
     * Set when the deploy-location text differs from the stored value, compared trimmed and
     * ignoring case.
     */
    private boolean isDirty;

	/**
	 * Keys in the plugin preference store. P_CONTAINER_TYPE holds ".net" or "axis", and other code
	 * compares against "axis".
	 */
	public static final String P_DEPLOY_LOCATION = "deployLocation";
	public static final String P_CONTAINER_TYPE = "containerType";
	public static final String P_AXIS2_LOCATION = "axis2Location";
	public static final String P_ANT_LOCATION = "antLocation";
	public static final String P_AXIS2_KERNEL_JAR = "kernelJar";
	public static final String P_WSDL_EXE_LOCATION = "wsdlExeLocation";

	private Composite composite;
	private Group pathGroup;
	
    /**
     * Constructs a new instance of WebServicesPreferencePage
     */
    public WebServicesPreferencePage() {
		super(GRID);
		setPreferenceStore(WebConfigPlugin.getDefault().getPreferenceStore());
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6779")); //$NON-NLS-1$
		initializeDefaults();
    }

	/**
	 * Returns whether the container type is Axis2 or not.
	 * @return boolean: whether the container type is Axis2 or not.
	 */
    public static boolean isContainerTypeAxis2(){
		// An empty value counts as Axis2, as does "axis". Any other value, such as ".net", returns
		// false.
		if (StringUtils.isEmpty(WebConfigPlugin.getDefault().
				getPreferenceStore().getString(P_CONTAINER_TYPE)) || 
				WebConfigPlugin.getDefault().
				getPreferenceStore().getString(P_CONTAINER_TYPE).
				equals("axis")){ //$NON-NLS-1$
			return true;
		}
		
    	return false;
    }
    
    /** 
     * Sets the default container type and clears the dirty flag.
     */
    private void initializeDefaults(){
    	// With this default, getString returns "axis" when nothing is stored, so the editors start
    	// on Axis2.
    	getPreferenceStore().setDefault(P_CONTAINER_TYPE, "axis");  //$NON-NLS-1$    	
		setDirty(false);
	}
    
	/**
	 * Called when "OK" button is clicked
	 */
	public boolean performOk() {
		// super.performOk stores every field editor first, so the JSP check below overrides any
		// container type the user chose.
		super.performOk();
		
		// The installation type is derived from the path kept under the "pathPreference" key.
		if(WebConfigCatalog.getCatalog().getInstallationType(
				getPreferenceStore().getString("pathPreference")).
				equalsIgnoreCase("jsp") ){
			
			getPreferenceStore().setValue(P_CONTAINER_TYPE, "axis");  //$NON-NLS-1$			
		}
		
		// The dirty flag is cleared only while the main view exists and its tree is not disposed.
		if (MainView.getView() != null && !MainView.getTreeViewer().getTree().isDisposed()) {						
			if (this.isDirty()){
				setDirty(false);
			}
		}
		// Returns true unconditionally, so the page accepts OK whatever the editors hold.
		return true;
	}

	/** 
	 * Introduces all field editors into preference page.
	 */
	public void createFieldEditors() {			
		// The editors are parented to pathGroup rather than the field-editor parent, which is why
		// each getTextControl and setEnabled call passes pathGroup.
		composite = new Composite(getFieldEditorParent(), SWT.NULL);		
		GridLayout gl = new GridLayout(GRID, false);
		composite.setLayout(gl);		
		 
		// Each row is a label and the value stored for it. The row order matters:
		// updateContainerTypeGUI disables child 0, which is the .Net button.
		String [][] customPathNamesAndValues = new String [2][2];
		customPathNamesAndValues[0][0] = ".Net"; //$NON-NLS-1$
		customPathNamesAndValues[0][1] = ".net"; //$NON-NLS-1$
		customPathNamesAndValues[1][0] = "Axis2"; //$NON-NLS-1$
		customPathNamesAndValues[1][1] = "axis"; //$NON-NLS-1$

		pathGroup = new Group(composite, SWT.NULL);
		pathGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.6780")); //$NON-NLS-1$
		
		// Two columns put both radio buttons on one row, and false builds it without a group box
		// of its own.
		customRadioGroup = 
			new RadioGroupFieldEditor(P_CONTAINER_TYPE, 
					WebConfigPlugin.getResourceString("mstrWeb.6781"), 2,  //$NON-NLS-1$
					customPathNamesAndValues, pathGroup, false);
		addField(customRadioGroup);
		
		antLocation = new DirectoryFieldEditor(P_ANT_LOCATION, 
				WebConfigPlugin.getResourceString("mstrWeb.6782"), pathGroup);  //$NON-NLS-1$
		// Validating on each keystroke updates the error state while the user types, not only when
		// focus leaves the field.
		antLocation.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		((GridData)antLocation.getTextControl(pathGroup).getLayoutData()).widthHint = 200;
		addField(antLocation);
		deployLocation = new DirectoryFieldEditor(P_DEPLOY_LOCATION, 
				WebConfigPlugin.getResourceString("mstrWeb.6783"), pathGroup);  //$NON-NLS-1$
		deployLocation.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);		
		((GridData)deployLocation.getTextControl(pathGroup).getLayoutData()).widthHint = 200;
		addField(deployLocation);		
		axis2Location = new DirectoryFieldEditor(P_AXIS2_LOCATION, 
				WebConfigPlugin.getResourceString("mstrWeb.6784"), pathGroup);  //$NON-NLS-1$
		axis2Location.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		((GridData)axis2Location.getTextControl(pathGroup).getLayoutData()).widthHint = 200;
		addField(axis2Location);
		// The kernel jar editor is the one control toggled by the container type, enabled only for
		// "axis".
		kernelJar = new FileFieldEditor(P_AXIS2_KERNEL_JAR, 
				WebConfigPlugin.getResourceString("mstrWeb.6785"), pathGroup);//$NON-NLS-1$
		kernelJar.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		((GridData)kernelJar.getTextControl(pathGroup).getLayoutData()).widthHint = 200;
		addField(kernelJar);
		
		wsdlExeLocation = new DirectoryFieldEditor(P_WSDL_EXE_LOCATION, 
				WebConfigPlugin.getResourceString("mstrWeb.7524"), pathGroup);//$NON-NLS-1$
		wsdlExeLocation.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		((GridData)wsdlExeLocation.getTextControl(pathGroup).getLayoutData()).widthHint = 200;
		addField(wsdlExeLocation);
		
		// These calls need the editors above to exist. The first reads the stored container type,
		// not any unsaved radio selection.
		updateAxis2PreferenceGUI();
        updateContainerTypeGUI();
        
		// The layout is applied last, to the group the editors filled. Three columns fit the
		// label, text and browse button of each path editor.
		initLayoutAndData(pathGroup, 3, 0);		
	}
    
	/**
	 * Required method for IWorkbenchPreferencePage.
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Tracks changes of the deploy location and enables the kernel jar
	 * editor only for the Axis2 container type.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Events here come from the page's field editors, so the source is always a FieldEditor.
		FieldEditor source = (FieldEditor)event.getSource();	
		String preferenceName = source.getPreferenceName();
		// For an equal value, the text is reset to the stored spelling, so typing "c:\Deploy"
		// against a stored "C:\deploy" shows "C:\deploy". The page is then marked valid and the
		// method returns before the base handler runs.
		if (preferenceName.equalsIgnoreCase(P_DEPLOY_LOCATION)){			
			if (WebConfigUtils.isNotEqualIgnoreCase(deployLocation.getStringValue().trim(), 
					getPreferenceStore().getString(P_DEPLOY_LOCATION)))
				setDirty(true);
			else {
				setDirty(false);
				deployLocation.setStringValue(getPreferenceStore().getString(P_DEPLOY_LOCATION));			
			}
			setValid(true);
			return;
		}
	
		// The kernel jar editor follows the newly picked radio value at once, before anything is
		// stored.
		if (preferenceName.equalsIgnoreCase(P_CONTAINER_TYPE)){
			String newValue = (String)event.getNewValue();
			// Only "axis" enables the editor, and ".net" or any other value disables it.
			if (newValue.trim().equals("axis")){ //$NON-NLS-1$
				kernelJar.setEnabled(true,pathGroup);				
			}else{ //This is .NET					
				kernelJar.setEnabled(false,pathGroup);				
			}
		}
		
		// Other events, including validity changes from the path editors, go to the base handler.
		super.propertyChange(event);		
	}		

    /**
     * Disables the .Net container option for JSP installations and
     * enables it otherwise.
     */
    private void updateContainerTypeGUI(){
    	
    	// For JSP installations the .Net button is disabled. load then re-reads the stored value
    	// into the radios, dropping any unsaved .Net selection.
    	if (WebConfigCatalog.getCatalog().getInstallationType(
    			getPreferenceStore().getString("pathPreference")).
    			equalsIgnoreCase("jsp") ){ 
			customRadioGroup.getRadioBoxControl(pathGroup).
				getChildren()[0].setEnabled(false);
			customRadioGroup.load();
    	}
    	else {
   			// Otherwise .Net is re-enabled, because setVisible calls this method each time the
   			// page is shown.
   			customRadioGroup.getRadioBoxControl(pathGroup).
   			getChildren()[0].setEnabled(true);
    	}    			
    }
    
	/**
	 * Enables the kernel jar editor only when the stored container type is Axis2.
	 */
    private void updateAxis2PreferenceGUI(){    	
		// Uses the stored value, so an unsaved radio change has no effect here until
		// propertyChange handles it.
		if (getPreferenceStore().getString(P_CONTAINER_TYPE).equals("axis")){ //$NON-NLS-1$			
			kernelJar.setEnabled(true,pathGroup);				
		}else{ //This is .NET					
			kernelJar.setEnabled(false,pathGroup);				
		}
    }
	
    /** 
     * Configures the grid layout and layout data of the given group.
     * @param aGroup the Group
     * @param numColumns
     * @param width
     */
    private void initLayoutAndData(Group aGroup, int numColumns, int width){
		GridLayout gl = new GridLayout(numColumns, false);
		aGroup.setLayout(gl);
		GridData gd;
		// A width of 0 fills the row horizontally. Any other width becomes a fixed hint without
		// fill, so 250 gives widthHint 250.
		if (width == 0)				
			gd = new GridData(GridData.FILL_HORIZONTAL);
		else {
			gd = new GridData();			
			gd.widthHint = width;			
		}
		gd.horizontalSpan = 1;		
		aGroup.setLayoutData(gd);
    }

    public boolean isDirty(){
    	return isDirty;
    }
    
    public void setDirty(boolean b){
    	isDirty = b;
    }

    /**
     * Displays the Web Services Preference Page.
     */  
	public void setVisible(boolean b){
		super.setVisible(b);
		if(b) {
			// Restore Defaults stays disabled while the page is shown, and the JSP rule is
			// reapplied on each showing.
			getDefaultsButton().setEnabled(false);
            updateContainerTypeGUI();
		}
	}    
}
