/*
 * Builds the general-properties page of the style editor and keeps the style's description,
 * transform and parameter set in step with the editor. The description box and the transform box
 * feed the editor's dirty state. Changing the transform decides whether the Layouts page's text is
 * enabled and removes, from the master block on the parameters page, any parameter the new
 * transform lacks, queueing it in modifiedParameters. Nothing reaches the Style until
 * saveConfigElement runs: it writes the description and the transform, then replays the queued
 * parameter changes through the block model. The widgets exist only after createFormContent, so
 * saveConfigElement and setStyleTextBox return early while the managed form is null.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.actions.OpenTransformType;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ConfirmAddDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.LayoutTransform;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDefn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class BasicStyleProperties extends GenericFormPage {
	
	private Text styleName;

	private Text styleDescription;
	
	private Text styleTransform;
	
	private Style style;
	
	private StyleFormEditorInput input;
	
	private WebConfigCatalog sc;
	
	private SimpleStyleEditor  editor;

	/**
	 * Listener built on the editor and attached to the description box; setStyleTextBox detaches
	 * it for a moment when it is asked to keep the dirty state.
	 */
	private GuiDataModifyListener textLNR;
	
	//parameter name - TypeFP
	private HashMap<String, Object> modifiedParameters;
	
	//init the basic variables such as style, editor, catalog etc
	public BasicStyleProperties(FormEditor editor){
		   super(editor,"first", WebConfigPlugin.getResourceString("mstrWeb.4167"));
	       // These casts require a SimpleStyleEditor whose input is a StyleFormEditorInput
	       // wrapping a StyleTreeObject; any other editor fails with ClassCastException at
	       // construction.
	       this.editor = (SimpleStyleEditor)editor;	       
	       input = (StyleFormEditorInput)getEditor().getEditorInput();
		   style = ((StyleTreeObject)input.getMstrObject()).getStyle();
		   sc = WebConfigCatalog.getCatalog();
		   textLNR = new GuiDataModifyListener(this.editor);	 
		   // The map is keyed by parameter name, so a later add or delete of the same parameter
		   // replaces the earlier entry and only its last state is saved.
		   modifiedParameters = new HashMap<String, Object>(5, 2);
	}
	
	//GUI controls for the first page, ie., the general style properties
	protected void createFormContent(IManagedForm managedForm){
		   GridLayout layout = new GridLayout();
		   layout.numColumns=4;
		   layout.verticalSpacing = 20;
		   layout.marginHeight = 20;	   
		   GridData gd = new GridData();
		   
		   ScrolledForm form = managedForm.getForm();
		   form.setText(WebConfigPlugin.getResourceString("mstrWeb.4168"));
		   form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));    //$NON-NLS-1$
	
		   FormToolkit toolkit = managedForm.getToolkit();
		   
		   Section s = toolkit.createSection(form.getBody(), 128);
		   s.setText(style.getName());		
		   
		   gd.horizontalIndent = 7;
		   gd.horizontalSpan = 4;
		   s.setLayoutData(gd);
		   toolkit.createCompositeSeparator(s);
		   toolkit.paintBordersFor(s);
		   Composite client = form.getBody();
		   client.setLayout(layout);
		   
		   FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 2, 7);
		   styleName = FormGuiToolkit.createText(toolkit, client, style.getName(), 3, 2, 10, 200);
		   // The name is shown for reference only; this page never edits it.
		   styleName.setEnabled(false);
		   FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 2, 7);
		   styleDescription = FormGuiToolkit.createText(toolkit, client, style.getDescription(), 3, 2, 10, 200);
		   styleDescription.addModifyListener(textLNR);
		   FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4141"), 1, 2, 7);
		   // A null transform name is shown as empty, which matches how saveConfigElement compares
		   // it against the stored name.
		   styleTransform = FormGuiToolkit.createText(toolkit, client, (style.getTransformName()!=null) ? style.getTransformName():"", 1, 2, 10, 200);
		   styleTransform.addModifyListener(new ModifyListener(){
		      public void modifyText(ModifyEvent e) {
  	    	    editor.setDirty(true);
				LayoutsPage layoutsPage = (LayoutsPage)editor.getLayoutsPage();
				ScrolledPropertiesBlock block = ((ScrolledPropertiesPage)editor.getScrolledPropertiesPage()).getMasterBlock();
				try{
				    // This runs before the catalog check, so even a name the catalog doesn't know
				    // updates the Layouts page, where isStyleLayoutAware gives false.
				    if(isStyleLayoutAware()){
					  layoutsPage.setLayoutsTextEnabled(true);
				    } else {
				      layoutsPage.setLayoutsTextEnabled(false);
				    }

				    // A name the catalog doesn't know leaves the parameter list untouched.
				    if(sc.getTransformDefnByName(styleTransform.getText().trim())==null){
						  return;
				    	  }					    
				    FormalParameters fp = sc.getTransformDefnByName(styleTransform.getText().trim()).getTransform().getFormalParams();
				    Object[] objs = block.getModel().getContents();
				    ArrayList<Object> objList = new ArrayList<Object>();

				    // Collects every parameter in the block whose name the new transform doesn't
				    // declare; with block parameters a, b and c and new formal parameters a and c,
				    // only b is collected.
				    for(int i=0; i<objs.length; i++){
				    	String name =  ((TypeFP)objs[i]).getAP().getName();
				      if(!fp.containsFormalParameter(name)){
			    		objList.add(objs[i]);
				      }
				    }
				      
				    if(objList.size()>0) {
						// The parameters are queued as deleted before they leave the block's
						// model, so saveConfigElement can later remove them from the style itself.
						updateDeletedParameters(objList);
				    	block.getModel().remove(objList.toArray(), false);
				    }
				    block.updateMasterBlock();

				}catch(IllegalArgumentException iae){
					// Any failure while checking or pruning leaves the Layouts text disabled.
					iae.printStackTrace();
					layoutsPage.setLayoutsTextEnabled(false);
					
				}catch (Exception ex){
					ex.printStackTrace(); 
					layoutsPage.setLayoutsTextEnabled(false);
				}
			   }		   
		  });			  
		  
		  // The box is read-only, so the transform changes only through More, whose setText still
		  // fires the modify listener above.
		  styleTransform.setEditable(false); 
		  Button More = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.764"), 1, 2, 5, SWT.DEFAULT); //$NON-NLS-1$
		  More.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e) {
			   	OpenTransformType omt = new OpenTransformType("com.ralrerix.web.transform.Transform");
		    	omt.run();
				Object[] types = omt.getResults();
				// Only the first selected type is used; a cancelled or empty choice changes
				// nothing.
				if(types == null || types.length==0) return;
				IType type = (IType)types[0];
				TransformDefn transformDefn = null;
				try{
					// getTransformDefnByName returns null for a class the catalog doesn't know, so
					// getName() throws NullPointerException and the catch below offers to register
					// the class.
					transformDefn = sc.getTransformDefnByName(type.getElementName());
					styleTransform.setText(transformDefn.getName());						
				}catch(NullPointerException x){
					//the selected class is not yet registered as a transform
					ConfirmAddDialog addDialog = new ConfirmAddDialog(WebConfigPlugin.getShell());
					if(addDialog.open() != Window.OK) return;
					// Once the user confirms, a new definition is made under the class's simple
					// name and pointed at its fully qualified name.
					transformDefn = WebConfigCatalog.getCatalog().getTransformDefns().newTransformDefn(type.getElementName());
					transformDefn.setImplClassName(type.getFullyQualifiedName());	
					styleTransform.setText(transformDefn.getName());
				}catch(Exception ex){
					// Any other failure shows an error and leaves the transform box unchanged.
					MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
							WebConfigPlugin.getResourceString("mstrWeb.6475"), WebConfigPlugin.getResourceString("mstrWeb.6476"));
					ex.printStackTrace();					
				}
		 	}
		  });		   
		  
		  Button Edit = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4169"), 1, 2, 5, SWT.DEFAULT); //$NON-NLS-1$
		  Edit.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e) {
				  TransformDefn trDefn = null;
				  try{
					  // A lookup that throws and a name that isn't found show the same error; only
					  // the first also moves focus back to the transform box.
					  trDefn = sc.getTransformDefnByName(styleTransform.getText());
				  }catch(Exception ex){
					  MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
						WebConfigPlugin.getResourceString("mstrWeb.4170"), WebConfigPlugin.getResourceString("mstrWeb.4171"));
					  		styleTransform.setFocus();
					  		return;
				  }
				  if(trDefn==null){
					  MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
							WebConfigPlugin.getResourceString("mstrWeb.4170"), WebConfigPlugin.getResourceString("mstrWeb.4171"));
					  return;
				  }
				   
				   String name = trDefn.getImplClassName();			   					   					   				  
				   WebConfigUtils.openJavaSourceFile(name);
			 }
		  });
	 
		  toolkit.paintBordersFor(client);

	}
	
	protected String getStyleName(){
		return styleName.getText().trim();
	}
	
	protected String getStyleDesc(){
		return styleDescription.getText();
	}
	
	//used to enable the layouts text on the "Layouts" page
	protected boolean isStyleLayoutAware(){
		// Gives true only when the name resolves in the catalog to a LayoutTransform; an unknown
		// name or any exception gives false.
		boolean layoutAware = false;
		try{
			if(styleTransform.getText()==null) {
				return layoutAware;
			}

			if(sc.getTransformDefnByName(styleTransform.getText().trim())!=null){
			    Transform t = sc.getTransformDefnByName(styleTransform.getText().trim()).getTransform();
			    if (t instanceof LayoutTransform){
					layoutAware = true;
					return layoutAware;
			    }else{
					layoutAware = false;
					return layoutAware;
			    }
			}else{
				return false;
			}
		}catch (Exception ex){
			ex.printStackTrace(); 
		}
		return layoutAware;		
	}
	
	protected String getTransformName(){
		return styleTransform.getText();
	}
	
	/**
	 * Returns null both when the name isn't in the catalog and when the lookup throws
	 * IllegalArgumentException; any other exception reaches the caller.
	 */
	public TransformDefn getCurrentTransform(){
		TransformDefn tr = null;
		try{
			tr = sc.getTransformDefnByName(getTransformName());			
		}catch(IllegalArgumentException x){
			return null;
		}
		return tr;
	}
	
	//save the description, the transform and the modified parameters to the style
	public void saveConfigElement() throws IllegalArgumentException{
		// The page may never have been shown, in which case the widgets don't exist and nothing is
		// saved.
		if(getManagedForm()==null)
			return;
		// An empty description is not written, so clearing the box keeps the old description.
		if(StringUtils.isNotEmpty(getStyleDesc()))  style.setDescription(getStyleDesc());
		//try changing the transform
		try{
			// The transform is looked up and assigned only when the name differs from the stored
			// one, with a null stored name compared as empty.
			if(!getTransformName().equals((style.getTransformName()!=null) ? style.getTransformName():"")){
			    TransformDefn transformDefn = sc.getTransformDefnByName(getTransformName());						
			    style.setTransformDefn(transformDefn);
			}
		}catch(IllegalArgumentException iae){
			iae.printStackTrace();
			// The caller receives a localized message in place of the catalog's own exception.
			throw new IllegalArgumentException(WebConfigPlugin.getResourceString("mstrWeb.4172"));
		}
		//apply parameters deleted or added earlier
		ArrayList<TypeFP> deletedParameters = new ArrayList<TypeFP>();
		ArrayList<TypeFP> addedParameters = new ArrayList<TypeFP>();
		Iterator iter = modifiedParameters.keySet().iterator();

		// Splits the queued parameters by their deleted flag.
		while(iter.hasNext()){
			Object obj = iter.next();
			TypeFP typeElement = (TypeFP)modifiedParameters.get(obj);
			if(typeElement.isDeleted()){
				deletedParameters.add(typeElement);
			} else {
				addedParameters.add(typeElement);
			}		
		}

		// Deletions are applied to the style before additions.
		if(deletedParameters.size()>0){
			ScrolledPropertiesBlock block = ((ScrolledPropertiesPage)editor.getScrolledPropertiesPage()).getMasterBlock();
			block.getModel().removeParametersFromStyle(deletedParameters.toArray());
		}
		
		if(addedParameters.size()>0){
			ScrolledPropertiesBlock block = ((ScrolledPropertiesPage)editor.getScrolledPropertiesPage()).getMasterBlock();
			block.getModel().addParametersToStyle(addedParameters.toArray());
		}				
		// Cleared so a later save doesn't replay the same changes.
		modifiedParameters.clear();
	}
	
	@SuppressWarnings("unused")
	private void setStyleName(String name){		    
		if(getManagedForm()==null) 
			return;
		String currentName = style.getName();
		try{
			if(!name.equalsIgnoreCase(currentName)){			
				style.setName(name);
			}
		}catch(IllegalArgumentException iae){
			throw new IllegalArgumentException(WebConfigPlugin.getResourceString("mstrWeb.4155"));
		}	
	}

	public void setStyleTextBox(String name, boolean retainDirtyState){
		if(getManagedForm()==null) 
			return;
		// With retainDirtyState, textLNR is detached around setText so this update doesn't pass
		// through it.
		if(retainDirtyState){
			styleName.removeModifyListener(textLNR);
			styleName.setText(name);
			styleName.addModifyListener(textLNR);
		} else{
			styleName.setText(name);			
		}
	}

	public String getHandle() {
		return null;
	}
	
	public void updateElementGUI(String strValue) {			
    }
	
	public void updateDeletedParameters (ArrayList<Object> deletedObjects){
		// Every element must be a TypeFP; each one is flagged as deleted and queued under its
		// parameter name.
		for(int i = 0; i<deletedObjects.size(); i++){
			((TypeFP)deletedObjects.get(i)).setDeleted(true);
			modifiedParameters.put(((TypeFP)deletedObjects.get(i)).getAP().getName(), deletedObjects.get(i));
		}	
	}

	public void updateAddedParameters (ArrayList<Object> parametersToAdd){
		// Deleting b and then adding b back leaves a single entry for b with deleted false, so the
		// next save adds it to the style.
		for(int i = 0; i<parametersToAdd.size(); i++){
			((TypeFP)parametersToAdd.get(i)).setDeleted(false);
			modifiedParameters.put(((TypeFP)parametersToAdd.get(i)).getAP().getName(), parametersToAdd.get(i));
		}	
	}
	
}
