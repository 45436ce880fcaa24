/*
 * Hosts the style's parameters as a master/details block on the editor's second page and hands
 * that block to the other pages. The block and the editor input are created along with the page
 * object, but the widgets appear only when createFormContent runs.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.web.transform.Style;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ScrolledPropertiesPage extends GenericFormPage{

	/**
	 * Built with the page, so the other pages can change the parameters before this one is shown.
	 */
	private ScrolledPropertiesBlock block = new ScrolledPropertiesBlock(this);
	
	/**
	 * Field initializers run after the super constructor, so getEditor() already returns the
	 * editor passed to this page.
	 */
	private StyleFormEditorInput input = (StyleFormEditorInput)getEditor().getEditorInput();
	
	public ScrolledPropertiesPage(FormEditor editor){
	   super(editor, "second", WebConfigPlugin.getResourceString("mstrWeb.4184"));	 
	}
	
		protected void createFormContent(IManagedForm managedForm) {
		   // The title is built from the style's name each time the content is created.
		   Style style = ((StyleTreeObject)input.getMstrObject()).getStyle();
		   ScrolledForm form = managedForm.getForm();
		   form.setText(WebConfigPlugin.getResourceString("mstrWeb.4185") + " " + style.getName());
		   form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));	
		   createMasterDetailsBlock(form, managedForm.getToolkit(), form.getBody());
		}
		
		private void createMasterDetailsBlock(ScrolledForm form, FormToolkit toolkit, Composite parent){
		   // The titled section goes above the block, and the block draws its own content into the
		   // same form body.
		   Section s = toolkit.createSection(form.getBody(), 128);
		   s.setText(WebConfigPlugin.getResourceString("mstrWeb.6473"));
		   GridData gd = new GridData();
		   gd.horizontalIndent = 7;
		   gd.horizontalSpan = 4;
		   s.setLayoutData(gd);
		   toolkit.createCompositeSeparator(s);
		   toolkit.paintBordersFor(s);
		   block.createContent(getManagedForm(), parent);
		}
		
		/**
		 * Writes the pending edit of the details page into its parameter. Before the page is shown
		 * there is nothing to write.
		 */
		public void saveConfigElement() {
			if(getManagedForm() != null)
				getManagedForm().commit(true);
		}
		
		/**
		 * Returns the parameters master/details block.
		 */
		public ScrolledPropertiesBlock getMasterBlock(){
			return block;
		}

		public void updateElementGUI(String strValue) {
			
		}
		
		public String getHandle(){
			return null;
		}
}
