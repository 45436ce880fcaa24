package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ParametersCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.web.transform.Style;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page for a style's actual parameters. The title shows the style name, and the body holds a
 * parameter table plus a button that opens the parameters cart dialog.
 */
public class ActualParametersPage extends GenericFormPage{

	private ScrolledPropertiesBlock block;
	
	/**
	 * Field initializers run after the superclass constructor returns, so getEditor() must already
	 * return the editor passed to super here.
	 */
	private StyleFormEditorInput input = (StyleFormEditorInput)getEditor().getEditorInput();
	
	public ActualParametersPage(FormEditor editor){
	   super(editor, "second", WebConfigPlugin.getResourceString("mstrWeb.4184"));	 
	}
	
		protected void createFormContent(IManagedForm managedForm) {
		   // Assumes the editor input wraps a StyleTreeObject; any other object fails this cast.
		   Style style = ((StyleTreeObject)input.getMstrObject()).getStyle();
		   ScrolledForm form = managedForm.getForm();
		   form.setText(WebConfigPlugin.getResourceString("mstrWeb.4185") + " " + style.getName());
		   form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));	
		   createMasterDetailsBlock(form, managedForm.getToolkit(), form.getBody());
		}
		
		private void createMasterDetailsBlock(ScrolledForm form, FormToolkit toolkit, Composite parent){
		   Section s = toolkit.createSection(form.getBody(), 128);
		   s.setText(WebConfigPlugin.getResourceString("mstrWeb.6473"));
		   GridData gd = new GridData();
		   gd.horizontalIndent = 7;
		   gd.horizontalSpan = 4;
		   s.setLayoutData(gd);
		   toolkit.createCompositeSeparator(s);
		   toolkit.paintBordersFor(s);
		   Composite client = form.getBody();
		   GridLayout layout = new GridLayout();
		   layout.numColumns=2; 
		   layout.verticalSpacing = 20;
		   layout.marginHeight = 20;
		   // Two columns place the master group and the details group side by side in the form
		   // body.
		   client.setLayout(layout);
		   
		   Group masterGroup = FormGuiToolkit.createGroup(client, WebConfigPlugin.getResourceString("mstrWeb.6474"), 2, 1);
		   Group detailsGroup = FormGuiToolkit.createGroup(client, WebConfigPlugin.getResourceString("mstrWeb.4188"), 2, 1);
		   
	       Table table = toolkit.createTable(masterGroup, SWT.FULL_SELECTION | SWT.BORDER);
		   gd = new GridData(GridData.FILL_VERTICAL);
		   gd.heightHint = 300;
		   gd.widthHint = 180;
		   table.setLayoutData(gd);
		   
		   Button button = toolkit.createButton(masterGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), SWT.PUSH);
		   gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING); 
		   button.setLayoutData(gd);
		   button.addSelectionListener(new SelectionAdapter(){
		     public void widgetSelected(SelectionEvent e) {
			   // open() blocks until the dialog is closed, and anything other than OK leaves the
			   // page unchanged.
			   ParametersCartDialog paramCart = new ParametersCartDialog(WebConfigPlugin.getShell(), toolkit, getEditor());
			   if(paramCart.open() != Window.OK) return;	
			 }
		   });
		   
		 toolkit.adapt(masterGroup);
		 toolkit.adapt(detailsGroup);
		 toolkit.paintBordersFor(client);
		}
		
		public void saveConfigElement() {
			
		}
		
		public ScrolledPropertiesBlock getMasterBlock(){
			return block;
		}

		public void updateElementGUI(String strValue) {
			
		}
		
		public String getHandle(){
			return null;
		}
}
