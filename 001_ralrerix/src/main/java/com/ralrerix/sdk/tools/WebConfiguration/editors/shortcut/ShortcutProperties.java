/*
 * Shows one Shortcut's basic settings in an editor form page and writes the user's edits back into
 * that Shortcut. The constructor gets the Shortcut from the ShortcutTreeObject behind the editor
 * input. createFormContent builds the widgets through createShortcutSection, then calls
 * fillGuiElementData to copy the Shortcut's values into them and attach a single shared modify
 * listener. When the owning editor saves, it calls saveConfigElement, which runs saveGUIData to
 * copy back only the changed values and then clears the editor's dirty flag. Three feature-ID
 * fields each have a button that opens a feature picker, seeded with that field's current text.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcut;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ShortcutProperties extends GenericFormPage 
{
    Label nameLabel;
    Label appendStateLabel;
    Label baseBeanLabel;
    Label checkFeatureIDLabel; 
    Label descLabel;
    Label descIDLabel;
    Label enableFeatureIDLabel; 
    Label extraURLLabel;
    Label featureIDLabel; 
    Label hrefLabel;
    Label iFrameLabel;
    Label pageDescLabel;
	Label pageTitleText;
    Label typeLable;
    Label imageSrcLabel;

    Text nameText;    
    Text baseBeanText;
    Text checkFeatureIDText;
    Text descText;
    Text descIDText;
    Text enableFeatureIDText; 
    Text extraURLText;
    Text featureIDText;
    Text hrefText;	
    Text imageSrcText;

    CCombo iFrameCombo; 
    CCombo appendStateCombo;
    CCombo typeCombo;

    Table t2;
	/**
	 * Shortcut edited by this page, fetched from the editor input in the same way
	 * SimpleShortcutEditor fetches its own; saveGUIData writes straight into it.
	 */
	private Shortcut shortcut;
	private SimpleShortcutEditor editor;
	private FormEditorInput input;
	
	/**
	 * One listener instance, bound to the editor, that fillGuiElementData attaches to every
	 * editable text field and combo on this page.
	 */
	private GuiDataModifyListener booleanLNR;
	
    public ShortcutProperties(FormEditor editor) 
    {
        super(editor, "shortcut", WebConfigPlugin.getResourceString("mstrWeb.4258"));       
        // The cast means this page can only be hosted by a SimpleShortcutEditor; any other
        // FormEditor causes a ClassCastException during construction.
        this.editor = (SimpleShortcutEditor) editor;
        booleanLNR = new GuiDataModifyListener(this.editor);
        // The input must be a FormEditorInput wrapping a ShortcutTreeObject, otherwise one of
        // these casts throws before any widget exists.
        input = (FormEditorInput) getEditor().getEditorInput();
        shortcut =( (ShortcutTreeObject )input.getMstrObject()).getShortcut();
    }
          
    protected void createFormContent(IManagedForm managedForm) 
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4208"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
    
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);       

        pageTitleText = FormGuiToolkit.createLabel(toolkit, form.getBody(), 
        		WebConfigPlugin.getResourceString("mstrWeb.4209"), 1, 2, 7);

        createShortcutSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.3442"));
      
        // Must run after createShortcutSection, because it dereferences the widget fields that the
        // section creates.
        fillGuiElementData();
    }

    private void createShortcutSection(final ScrolledForm form, 
            FormToolkit toolkit, String title) 
    {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), 
                form, title);
    
        Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);
        pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6453"), 4);
        
        nameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 7, 100);
        nameText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
        // The name is shown read-only; saveGUIData never writes it and no listener is attached to
        // it.
        nameText.setEnabled(false);
        
        descLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4215"), 1, 1, 7, 100);
        descText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 
                7, 120);
        // Copies the editable description field's background onto the disabled name field so the
        // two look alike.
        nameText.setBackground(descText.getBackground());
        
        descIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4216"), 1, 1, 7, 100);
        descIDText = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 
                7, 120);
        
        // A single dialog instance is created with the section and reused for every click of the
        // button below.
        PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(client.getShell(), toolkit);
        Button descriptorIdModify = FormGuiToolkit.createButton(toolkit,client, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);
        descriptorIdModify.addSelectionListener(new SelectionAdapter()
        {
        	public void widgetSelected(SelectionEvent e) 
        	{
				int returnVal = pModifyDialog.open();
				// OK means the dialog was confirmed
				if( returnVal==Window.OK)
				{
					String descriptorId = pModifyDialog.getResult();
					// A null or empty dialog result leaves the current descriptor ID untouched,
					// even though the dialog returned OK.
					if(StringUtils.isNotEmpty(descriptorId))
					{
						descIDText.setText(descriptorId);
					}
					
				}

			}
        	
        });
        
        appendStateLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4212"), 1, 1, 7, 100);
        appendStateCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 126);
        // Index 0 is "false" and index 1 is "true"; fillGuiElementData selects by these positions
        // and saveGUIData reads the text back, so the order must stay as it is.
        appendStateCombo.add("false", 0);
        appendStateCombo.add("true", 1);
        
        baseBeanLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 7, 100);
        baseBeanText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 
                7, 120);

        extraURLLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4221"), 1, 1, 
                7, 100);
        extraURLText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
        
        
        typeLable = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 1, 
                7, 100);
        typeCombo = FormGuiToolkit.createCombo(toolkit, client, 3, 1, 7, 126);
        // The combo's item positions serve directly as the Shortcut's type values, both when
        // loading and when saving.
        populateTypeCombo();
        
        imageSrcLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4226"), 1, 1, 
                7, 100);
        imageSrcText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120);
        
        // The feature, check-feature and enable-feature groups share one pattern: an ID text field
        // and a button that opens the feature picker.
        Group featureGroup = FormGuiToolkit.createGroupWithoutAlignment(client,WebConfigPlugin.getResourceString("mstrWeb.6454") , 4, 4);
        
        featureIDText = FormGuiToolkit.createText(featureGroup, "", 3, 1,
                7, 180);

        Button featureButton  = FormGuiToolkit.createButton(featureGroup,WebConfigPlugin.getResourceString("mstrWeb.767") , 1, 1, 5, 50);
        featureButton.addSelectionListener(new SelectionAdapter()
        {
        	public void widgetSelected(SelectionEvent e) 
        	{
        		String _result = "";
				// A blank or whitespace-only field is passed to the picker as null rather than as
				// an empty string.
				if(getFeatureControlString() == null)
 				{
 					_result = WebConfigUtils.showFeaturePicker(null);					
 				}
 				else
 				{
 					_result = WebConfigUtils.showFeaturePicker(getFeatureControlString());					
 				}
 				// A null picker result leaves the field unchanged; any non-null result, including
 				// an empty one, replaces its text.
 				if(_result != null)
 				{
 					featureIDText.setText(_result);
 				}

			}
        });
        
        Group checkFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(client,WebConfigPlugin.getResourceString("mstrWeb.6455") , 4, 4);
        
        checkFeatureIDText = FormGuiToolkit.createText(checkFeatureGroup, "", 3, 1,
                7, 180);
        

        Button checkFeatureButton  = FormGuiToolkit.createButton(checkFeatureGroup,WebConfigPlugin.getResourceString("mstrWeb.767") , 1, 1, 5, 50);
        checkFeatureButton.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e) 
			{
        		String _result = "";
				// Same seeding rule as the feature button, applied to the check-feature ID field.
				if(getCheckFeatureControlString() == null)
 				{
 					_result = WebConfigUtils.showFeaturePicker(null);					
 				}
 				else
 				{
 					_result = WebConfigUtils.showFeaturePicker(getCheckFeatureControlString());					
 				}
 				if(_result != null)
 				{
 					checkFeatureIDText.setText(_result);
 				}
			}
        });
        
        Group enableFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(client,
        		WebConfigPlugin.getResourceString("mstrWeb.6456") , 4, 4);
        
        enableFeatureIDText = FormGuiToolkit.createText(enableFeatureGroup, "", 3, 1, 7, 180);
        

        Button enableFeatureButton  = FormGuiToolkit.createButton(enableFeatureGroup,WebConfigPlugin.getResourceString("mstrWeb.767") , 1, 1, 5, 50);
        enableFeatureButton.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e) 
			{
        		String _result = "";
				// Same seeding rule as the feature button, applied to the enable-feature ID field.
				if(getEnableFeatureControlString() == null)
 				{
 					_result = WebConfigUtils.showFeaturePicker(null);					
 				}
 				else
 				{
 					_result = WebConfigUtils.showFeaturePicker(getEnableFeatureControlString());					
 				}
 				if(_result != null)
 				{
 					enableFeatureIDText.setText(_result);
 				}
			}
			
		});
        // The groups are created without the toolkit, so they are adapted here to take on the
        // form's look; paintBordersFor then draws the toolkit borders for the client's children.
        toolkit.adapt(featureGroup);
        toolkit.adapt(checkFeatureGroup);
        toolkit.adapt(enableFeatureGroup);
        toolkit.paintBordersFor(client);
    
        section.setClient(client);
        section.setExpanded(true);
        section.addExpansionListener(new ExpansionAdapter() 
        {
            public void expansionStateChanged(ExpansionEvent e) 
            {                
                // Recomputes the scrolled form's layout when the section opens or closes, so the
                // scrolling area matches the new height.
                form.reflow(false);
            }
        });
    }
    
	/**
	 * Trims the field text and maps empty to null; for example "  " trims to "", which returns
	 * null, while " F1 " returns "F1".
	 */
	private String getFeatureControlString()
	{
		String _result = featureIDText.getText ().trim();
		if (StringUtils.isEmpty(_result))
		{
			return null;
		}
		else
		{
			return _result;
		}
	}
	private String getCheckFeatureControlString()
	{
		String _result = checkFeatureIDText.getText ().trim();
		if (StringUtils.isEmpty(_result))
		{
			return null;
		}
		else
		{
			return _result;
		}
	}
	private String getEnableFeatureControlString()
	{
		String _result = enableFeatureIDText.getText ().trim();
		if (StringUtils.isEmpty(_result))
		{
			return null;
		}
		else
		{
			return _result;
		}
	}

	/**
	 * Blank text replaces null Shortcut values. The listeners are attached only after every field
	 * is filled, so these initial setText and select calls cannot reach the shared listener.
	 */
	private void fillGuiElementData()
	{
		//Name
		nameText.setText(shortcut.getName()!=null? shortcut.getName():"");

		//AppendState
		if(!shortcut.appendState())
			{
			// appendState false selects index 0 ("false") and true selects index 1 ("true"),
			// matching the items added in createShortcutSection.
			appendStateCombo.select(0);
			}
		else
			{
			appendStateCombo.select(1);
			}
		
		//BaseBean
		baseBeanText.setText(shortcut.getBaseBean()!=null? shortcut.getBaseBean():"");
		
		//CheckFeatureId
		checkFeatureIDText.setText(shortcut.getCheckFeatureId()!=null? shortcut.getCheckFeatureId():"");
		
		//Descriptor
		descText.setText(shortcut.getDescriptor()!=null? shortcut.getDescriptor():"");
		
		//DescriptorID
		descIDText.setText(shortcut.getDescriptorID()!=null? shortcut.getDescriptorID():"");
		
		//type
		typeCombo.select(shortcut.getType());
		
		//imgSrc
		imageSrcText.setText(shortcut.getImgSrc()!=null? shortcut.getImgSrc():"");
		
		//enableFeatureId
		enableFeatureIDText.setText(shortcut.getEnableFeatureId()!=null? shortcut.getEnableFeatureId():"");
		
		//extraURL
		extraURLText.setText(shortcut.getExtraUrl()!=null? shortcut.getExtraUrl():"");
		
		//featureId
		featureIDText.setText(shortcut.getFeatureId()!=null? shortcut.getFeatureId():"");

		//Listeners
		baseBeanText.addModifyListener(booleanLNR);
		checkFeatureIDText.addModifyListener(booleanLNR);
		descText.addModifyListener(booleanLNR);
		descIDText.addModifyListener(booleanLNR);
		enableFeatureIDText.addModifyListener(booleanLNR);
		extraURLText.addModifyListener(booleanLNR);
		featureIDText.addModifyListener(booleanLNR);
		appendStateCombo.addModifyListener(booleanLNR);
		// The type combo shares the same listener, so changing the selected type is handled like a
		// text edit.
		typeCombo.addModifyListener(booleanLNR);
		imageSrcText.addModifyListener(booleanLNR);
 	}

	@Override
	public void updateElementGUI(String text) 
	{
	}

	@Override
	public String getHandle() 
	{
		return null;
	}
	
	/**
	 * Each field is compared as trimmed text with the Shortcut's current value, and its setter
	 * runs only when WebConfigUtils.isModified reports a difference. Descriptor and image source
	 * are stored trimmed, but base bean, the three feature IDs, descriptor ID and extra URL are
	 * stored as typed.
	 */
	private void saveGUIData()
	{
		//append State
		
		//Only values that were changed in the plugin are written back to the shortcut.
		if(WebConfigUtils.isModified(appendStateCombo.getText().trim(), shortcut.appendState())) 
		{
			// Only the text "true", in any letter case, stores true; any other combo text stores
			// false.
			shortcut.setAppendState(appendStateCombo.getText().equalsIgnoreCase("true")?true:false);
		}

		//Type
		if(shortcut.getType()!= typeCombo.getSelectionIndex())
		{
			shortcut.setType(typeCombo.getSelectionIndex());
		}
		
		//BaseBean
		if(WebConfigUtils.isModified(baseBeanText.getText().trim(), shortcut.getBaseBean())) 
		{
			shortcut.setBaseBean(baseBeanText.getText());
		}
		
		//checkFeatureId
		if(WebConfigUtils.isModified(checkFeatureIDText.getText().trim(), shortcut.getCheckFeatureId())) 
		{
			shortcut.setCheckFeatureId(checkFeatureIDText.getText());
		}
		
		//Descriptor
		if(WebConfigUtils.isModified(descText.getText().trim(), shortcut.getDescriptor())) 
		{
			shortcut.setDescriptor(descText.getText().trim());
		}
		
		//descriptorID
		if(WebConfigUtils.isModified(descIDText.getText().trim(), shortcut.getDescriptorID())) 
		{
			shortcut.setDescriptorID(descIDText.getText());
		}
		
		//imgSrc
		if(WebConfigUtils.isModified(imageSrcText.getText().trim(), shortcut.getImgSrc())) 
		{
			shortcut.setImgSrc(imageSrcText.getText().trim());
		}
		
		//enableFeatureId
		if(WebConfigUtils.isModified(enableFeatureIDText.getText().trim(), shortcut.getEnableFeatureId())) 
		{
			shortcut.setEnableFeatureId(enableFeatureIDText.getText());
		}
		
		//extraURL
		if(WebConfigUtils.isModified(extraURLText.getText().trim(), shortcut.getExtraUrl())) 
		{
			shortcut.setExtraUrl(extraURLText.getText());
		}
		
		//featureId
		if(WebConfigUtils.isModified(featureIDText.getText().trim(), shortcut.getFeatureId())) 
		{
			shortcut.setFeatureId(featureIDText.getText());
		}
	}

	@Override
	public void saveConfigElement() 
	{
        // Any exception from saveGUIData is printed and stops here, so setDirty(false) is skipped
        // and the exception never reaches the caller.
        try 
        {
        	saveGUIData();
        }
       catch (Exception ex)
       {
        	ex.printStackTrace();
       		return;
       }
       
        // Reached only when every field was copied without an exception.
        editor.setDirty(false);
	}

	/**
	 * 
	 * This method is to populate the items in the type CCombo widget in Basic tab in Shortcut Editor UI
	 *
	 */
	private void populateTypeCombo()
	{
		// Each item's position (0 to 12) is the type value that fillGuiElementData selects and
		// saveGUIData stores, so items must not be reordered or removed without changing those
		// values.
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.959"), 0);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6457"), 1);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6458"), 2);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6459"), 3);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6460"), 4);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.5312"), 5);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.5290"), 6);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6461"), 7);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6462"), 8);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6463"), 9);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6464"), 10);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6465"), 11);
		typeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6466"), 12);
		
	}
}
