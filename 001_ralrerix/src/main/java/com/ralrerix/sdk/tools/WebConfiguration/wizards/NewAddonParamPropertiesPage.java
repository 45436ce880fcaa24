/*
 * Lets the user give each add-on parameter chosen on the previous page a source and a value, one
 * parameter at a time. Each time the page is shown or hidden, setVisible pulls a fresh list of
 * formal parameters from the wizard's parameter page and carries over properties already edited
 * under the same name. It then lists the names in a table. Selecting a row first writes the text
 * field and combo back into the previously shown WebBeanProperty, then loads the chosen one, so
 * edits live in the parametersList entries rather than in the widgets. The results page later
 * calls updateCurrentParameter and getAddonParameters, and saveAddonParameters copies the list
 * into the add-on's property list.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.AddonInfo;
import com.ralrerix.web.app.EnumWebPropertySource;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Page of the 'New Add-on Wizard'. This class is used to define the value for possible setter methods.
 * 
 * NewAddonParamPropertiesPage
 */
public class NewAddonParamPropertiesPage extends NewWizardTemplatePage
{
	/**
	 * Reacts to row selection in the parameter table; only the first selected row is used, and an
	 * empty selection leaves the fields unchanged.
	 */
	public class MySelectionAdapter extends SelectionAdapter{

		public void widgetSelected(SelectionEvent e) {
			TableItem[] items = t.getSelection();
			if(items.length > 0)
			{
				updatePropertiesGUI(items[0].getText(0));
			}
			
		}
	}
		
	private Text valueText;
    private Label typeText;
    private Combo sourceCombo;
    /**
     * Maps each parameter name to its WebBeanProperty; it is replaced wholesale on each
     * setVisible, so only names still chosen on the parameter page survive.
     */
    private HashList parametersList = new HashList();
    /**
     * The property whose values the fields currently show; while it is null,
     * updateCurrentParameter writes nothing.
     */
    private WebBeanProperty currentBP = null;
    private Table t;
	private Composite client;
	/**
	 * Created on the first help request and reused afterwards.
	 */
	private IWebBrowser browser;
	
	public NewAddonParamPropertiesPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));  
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7133"));
	}
	
    public void createControl(Composite parent)
    {
    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		client = FormGuiToolkit.createComposite(scrollComposite, 4, 9, -1);
     
        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.7134"), 4, 2, 0);
        t = FormGuiToolkit.createTable(client, 2056, false, false, 1, 6, 0, 120, 180);
        t.addSelectionListener(new MySelectionAdapter());
        FormGuiToolkit.createTableColumn(t, WebConfigPlugin.getResourceString("mstrWeb.7135"), 120);
        
		
        // empty seperator bar
		FormGuiToolkit.createLabel(client, "", 3, 1, 20);
		
        // type label
        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 1, 20);
        
        typeText = FormGuiToolkit.createLabel(client, "", 2, 1, 0, GridData.FILL_HORIZONTAL);
        
        // seperator bar
        FormGuiToolkit.createLabel(client, "", 3, 1, 20);
 
        // source selector
        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.4190"), 1, 1, 20);
        sourceCombo = FormGuiToolkit.createSWTCombo(client, 2, 1, 0, 116);
        Class<EnumWebPropertySource> c1 = EnumWebPropertySource.class;
        if (c1 == null)
        {
        	sourceCombo.add("const");
    	}
        else
        {
            // derive the source names from the constant names of EnumWebPropertySource
            Field[] publicFields = c1.getFields();
            // Each public field yields one entry: the first 17 characters of its name are dropped
            // and the first remaining letter is lowercased, so a remainder such as "Request"
            // becomes "request"; a result of "app" is left out of the combo.
            for (int j = 0; j < publicFields.length; j++)
            {
            	String fieldName = publicFields[j].getName();
            	String src = fieldName.substring(17);
            	src = src.toLowerCase().charAt(0) + src.substring(1);
            	if(!"app".equals(src))
            		sourceCombo.add(src);
            }
        }
        
        // seperator bar
		FormGuiToolkit.createLabel(client, "", 3, 1, 20);
		
        // value field
        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 20);
        valueText = FormGuiToolkit.createText(client, "", 2, 1, 0, 125);
        
        // seperator bar
  		FormGuiToolkit.createLabel(client, "", 3, 1, 20);

        // The table stays empty here; setVisible fills it each time the page is shown.
        initialize();
        updateStatus(null, IMessageProvider.INFORMATION);

        scrollComposite.setContent(client);
        // Sizing the scrolled content to the composite's preferred size lets scroll bars appear
        // when the dialog is smaller than the fields.
        scrollComposite.setMinSize(client.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        setControl(scrollComposite);	
    }
    
	public void setVisible(boolean visible)
	{
		NewAddonParameterWizardPage page = ((NewAddonWizard)getWizard()).getParameterPage();
		HashList list = page.getFormalParameters();
		// Runs on hide as well as show, so earlier edits are merged into a freshly read formal
		// list each time, because the user may have changed the chosen parameters on the previous
		// page.
		refreshParameterValueList(list);
		t.removeAll();
		if(visible)
		{
			// The page is marked incomplete whenever it is shown.
			setPageComplete(false);
			for(int i=0; i<list.size(); i++)
			{
				TableItem item = new TableItem(t, SWT.NONE);
				item.setText((String)list.getKey(i));
			}
			if(t.getItemCount() > 0)
			{	
				// Selecting and loading the first row keeps the fields in step with the table;
				// with no parameters the fields keep their earlier contents.
				t.setSelection(0);
				updatePropertiesGUI(t.getSelection()[0].getText(0));
			}
		} 
		super.setVisible(visible, true);
	}
    
	 /**
     * Called when the help button is pressed.
     */
    public void performHelp()
    {
        try {
            if (browser == null)
            	browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.0")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Updates the parametersList
	 */
	private void refreshParameterValueList(HashList list) {
		// For each incoming name already present in the old list, the old WebBeanProperty replaces
		// the new one, so a value typed earlier survives navigation; names no longer chosen are
		// dropped when the old list is discarded.
		for(int i=0; i<list.size(); i++){
			if(parametersList.containsKey(list.getKey(i)))
				list.replace(list.getKey(i), parametersList.get(list.getKey(i)));
		}
		parametersList  = list;
	}
	
	// gets the property corresponding to selected key and displays value in the fields in the right panel  
	private void updatePropertiesGUI(String name)
	{
		// The fields must be saved into the previous property before currentBP is switched,
		// otherwise those edits would be lost.
		updateCurrentParameter();
		WebBeanProperty bP = (WebBeanProperty)parametersList.get(name);
		currentBP = bP;
		typeText.setText(bP.getType());
		sourceCombo.setText(bP.getSourceName());
		
		// An empty value clears the text field rather than leaving the previous parameter's text
		// in it.
		if(StringUtils.isNotEmpty(bP.getValue()))
			valueText.setText(bP.getValue());
		else 
			valueText.setText("");
	}
	
	// updates WebBeanProperty with changes in GUI. Keeps track of current bP
	public void updateCurrentParameter()
	{
		if(currentBP != null)
		{
			currentBP.setValue(valueText.getText());
			currentBP.setSourceName(sourceCombo.getText());
		}
	}
	
	/**
	 * Returns the field's own list, so callers share later edits; call updateCurrentParameter
	 * first to include what is still only in the fields.
	 */
	public HashList getAddonParameters()
	{
		return parametersList;
	}
	
	public void resetParameterList()
	{
		// After clearing, the next merge in setVisible finds no earlier values to carry over.
		parametersList.clear();
	}
	
	public void saveAddonParameters()
	{
		AddonInfo aInfo = ((NewAddonWizard)getWizard()).getBasicPage().getAddonInfo();
		WebBeanPropertyList list = aInfo.getPropertyList();
		
		// Entries are read by position, and each is put into the WebBeanPropertyList of the
		// AddonInfo held by the basic page.
		for(int i=0; i<parametersList.size(); i++){
			WebBeanProperty property = (WebBeanProperty)parametersList.get(i);
			list.put(property);
		}
	}

}
