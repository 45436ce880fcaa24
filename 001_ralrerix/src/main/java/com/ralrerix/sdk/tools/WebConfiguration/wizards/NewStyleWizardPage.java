/*
 * First page of the new-style wizard, which collects a style name, an optional description and a
 * transform name. Edits to the name field or the transform combo run dialogChanged, which
 * validates them. On the first valid input it creates a StyleImpl and hands it to the wizard;
 * later valid edits rename that same object. The combo lists transform definition names sorted by
 * key, limited to a hierarchy when setSelectionTransforms ran before createControl.
 * isStyleLayoutAware tells the wizard whether the chosen transform is a LayoutTransform, which
 * decides if the layout page is visited.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.actions.OpenTransformType;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ConfirmAddDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.web.transform.LayoutTransform;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleImpl;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDefn;
import com.ralrerix.web.transform.TransformDefns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewStyleWizardPage extends NewWizardTemplatePage {
	private Text styleNameText;
	private Text styleDescText;		
	private ComboAutoComplete comb;
	/**
	 * False until dialogChanged first creates the Style; after that it switches dialogChanged from
	 * creating to renaming and changes how duplicate names are checked.
	 */
	private boolean styleExists = false;
	private Style style;
	private boolean selectedTransforms = false;
	private String [] transDef;
	private IWebBrowser browser;
	
	public NewStyleWizardPage(ISelection selection) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.4137")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.4140")); //$NON-NLS-1$
	}		
	
	/**
	 * The copied names are read only when createControl fills the combo, so this must run before
	 * the control is created; NewStyleWizard.addPages calls it right after constructing the page.
	 */
	public void setSelectionTransforms(String [] tranDef){
		transDef = tranDef.clone();
		selectedTransforms = true;
	}

	/**
	 * Open a browser and go to help page WCEHelp.17
	 */
	public void performHelp() {
//		 Get the browser workbench object
		try {
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			browser.openURL( new URL(  WebConfigPlugin.getHelpURL("WCEHelp.17") ) ); //$NON-NLS-1$
		} catch (PartInitException e) {			
			e.printStackTrace();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Create the basic controls
	 */
	@Override
	public void createControl(Composite parent) {		
		TransformDefns tds = null;
		ArrayList transformArrayList = new ArrayList();
		ScrolledComposite scrollComposite = 
	    	FormGuiToolkit.createScrolledComposite(parent, true, true);    
		
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);				
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.4133")); //$NON-NLS-1$		
		styleNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
	    styleNameText.setLayoutData(gd);		
		styleNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.1154")); //$NON-NLS-1$
		styleDescText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
	    styleDescText.setLayoutData(gd);	
	    
	    label = new Label(container, SWT.NULL);
	    label.setText(WebConfigPlugin.getResourceString("mstrWeb.7198")); //$NON-NLS-1$	    
		
		comb = new ComboAutoComplete(container,SWT.DROP_DOWN);		        
        
        // With preselected transforms only the definitions returned for that hierarchy are
        // offered; otherwise every definition in the catalog is.
        if (selectedTransforms)
			tds = WebConfigCatalog.getCatalog().
			getTransformDefnsByHierarchy(transDef);
        else
        	tds = WebConfigCatalog.getCatalog().getTransformDefns();
        
        // Definitions are copied into a list so they can be sorted by key before their names are
        // added to the combo in that order.
        for (int i=0;i<tds.getCount();i++){
        	transformArrayList.add(tds.getTransformDefn(i));
        }
        
        //sort array
        Collections.sort(transformArrayList, 
				new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
        
        for (int i=0;i<transformArrayList.size();i++){
        	comb.add(((TransformDefn)transformArrayList.get(i)).getName());
        }
        
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
	    comb.setLayoutData(gd);	    
	    comb.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7199")); //$NON-NLS-1$
	    comb.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});	   
	    	    
	   
	    
	    Button More = 
	    	FormGuiToolkit.createButton(container, WebConfigPlugin.getResourceString("mstrWeb.7200"), 1, 2, 5, SWT.DEFAULT);   //$NON-NLS-1$
	    	    
	    	    
		// Opens a type chooser for subtypes of Transform and uses only the first chosen type,
		// matching it to a catalog definition by its simple name.
		More.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {											
				 OpenTransformType omt = 
					new OpenTransformType(Transform.class.getName());								
					omt.run();	
					Object[] types = omt.getResults();					
					if ((types!=null) && (types.length>0)) {
						IType type = (IType) types[0];
						try {
							TransformDefn transformDefn = 
								WebConfigCatalog.getCatalog().getTransformDefnByName(type.getElementName());
							comb.selectItem(transformDefn.getName());
						}catch(NullPointerException x){										
							ConfirmAddDialog addDialog = new ConfirmAddDialog(WebConfigPlugin.getShell());
							if (addDialog.open() != Window.OK){
								return;
							}							
							// The new definition is added to the full catalog set, named by the
							// simple class name, with the fully qualified name as its
							// implementation class, then added to the combo and selected.
							TransformDefn transformDefn = WebConfigCatalog.getCatalog().getTransformDefns().newTransformDefn(type.getElementName());
							transformDefn.setImplClassName(type.getFullyQualifiedName());
							comb.add(transformDefn.getName());
							comb.selectItem(transformDefn.getName());
						}catch(Exception ex){
							MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
									WebConfigPlugin.getResourceString("mstrWeb.6475"),
									WebConfigPlugin.getResourceString("mstrWeb.6476"));
							ex.printStackTrace();
						}
					}
			}		
		});	    	    
				
		initialize();
		// Run once on creation so the page opens with the empty-name message rather than no
		// status.
		dialogChanged();
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(
				container.computeSize(SWT.DEFAULT, SWT.DEFAULT));		
		setControl(scrollComposite);
	}	
	
	/**
	 * Ensures that both text fields are set.
	 */
	private void dialogChanged() {
		// Checks run in order and the first failure sets the status and returns: empty name, a dot
		// in the name, a duplicate name in the editable styles, then empty transform. Only when
		// all pass is the Style created or renamed. Any exception is printed and leaves the status
		// as it was.
		try {
			String styleName = getStyleName();
			String styleTransform = getStyleTransform();
			
			if (styleName.length() == 0) {				
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.4143"), IMessageProvider.INFORMATION); //$NON-NLS-1$
				return;
			}		
			//the style name must not contain a dot
			int dotLoc = styleName.lastIndexOf('.');
			// For example "my.style" gives lastIndexOf 2, which is not -1, so it is rejected.
			if (dotLoc != -1) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.4144"),IMessageProvider.ERROR); //$NON-NLS-1$;
				return;
			} 
			//this is a new style
			if (!styleExists){		
				// The lookup is by exact key in the editable styles' elements; a non-null result
				// means the name is already taken.
				if(WebConfigCatalog.getCatalog().getStylesEditable().getElements().
					get(styleName) != null){				
					updateStatus(WebConfigPlugin.getResourceString("mstrWeb.4145"),IMessageProvider.ERROR); //$NON-NLS-1$;
					return;
				}
			}else{// open style
				// The catalog lookup is skipped only when the name matches the wizard style's name
				// exactly, so a change of letter case is still checked.
				if (!styleName.equals(((NewStyleWizard)getWizard()).getStyle().getName()))
					if(WebConfigCatalog.getCatalog().getStylesEditable().getElements().
						get(styleName)!=null){				
					
						updateStatus(WebConfigPlugin.getResourceString("mstrWeb.4145"),IMessageProvider.ERROR); //$NON-NLS-1$;
						return;
					}
			}			
			
			if (styleTransform.length() == 0) {				
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.4146"), IMessageProvider.INFORMATION); //$NON-NLS-1$
				return;
			}
			
			// The Style is created only once, so the wizard keeps a single instance that
			// performFinish later fills in; further valid edits only rename it.
			if (!styleExists){
				style = new StyleImpl();
				style.setName(styleName);
				
				((NewStyleWizard)getWizard()).setStyle(style);
				styleExists = true;
			}else 
				((NewStyleWizard)getWizard()).getStyle().setName(styleName);
			
			updateStatus(null,IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * These getters read the widgets directly, so they work only after createControl and before
	 * the controls are disposed.
	 */
	public String getStyleName(){
		return styleNameText.getText();
	}
	
	public String getStyleDesc(){
		return styleDescText.getText();
	}
	
	public String getStyleTransform(){
		return comb.getText();
	}
	
	public boolean isStyleLayoutAware(){
		boolean layoutAware = false;		
		// Looks up the definition for the combo's current text and its Transform; the result is
		// true only when that is a LayoutTransform. Any exception during the lookup is printed and
		// gives false.
		try {
			if (getStyleTransform() != null){
				Transform t = WebConfigCatalog.getCatalog().
												getTransformDefnByName(getStyleTransform()).
												getTransform();
				if (t instanceof LayoutTransform)
					layoutAware = true;
				else layoutAware = false;
			}			
			return layoutAware;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
}
