/*
 * Collects a value for each formal parameter that the user chose on the preceding parameters page.
 * The table lists those parameters by name; selecting a row shows its type, default and
 * description, and swaps in a text field (typed values) or a TRUE/FALSE combo (type 4). Values
 * live in valueList keyed by parameter name, while parametersList maps names to FormalParameter
 * objects. Every switch of row first writes the on-screen value back for the previous parameter
 * via updateCurrentParameter. The collected values are then read out as strings by
 * getActualParameters or written into the style by saveActualParameters.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.FormalParameter;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

public class NewStyleParamPropertiesPage extends NewWizardTemplatePage 
{
    private Text valueText;
    private Label typeText;
    private Label descText;
    private Label sourceText;
    private Label defaultText;
    private Combo valueCombo;
    private HashList parametersList = new HashList();
    private HashList valueList = new HashList();
    private Table table;
    private FormalParameter currentFP = null;
    private GridData textGd;
    /**
     * Indexed directly by FormalParameter.getType(), so a type outside 0..4 would go past the
     * array; index 2 drives integer validation, 3 float validation and 4 the boolean combo.
     */
    private static String[] paramTypes = new String[] { "UNKNOWN", "STRING", "INTEGER", "FLOAT", "BOOLEAN"};
    private ScrolledComposite scrollComposite;
    private Composite client;
    private IWebBrowser browser;

    public class MySelectionAdapter extends SelectionAdapter 
    {
        public void widgetSelected(SelectionEvent event) 
        {
            // Column 0 holds the parameter name, which is the key into parametersList and
            // valueList.
            TableItem[] selected = table.getSelection();
            if ( selected.length > 0 )
                updatePropertiesGUI( selected[0].getText(0) );
        }
    }
    
    public NewStyleParamPropertiesPage(ISelection selection) 
    {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.4137"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.4140"));
    }

    public void performHelp()
    {
        try
        {
            // The workbench browser is created on first help request and reused afterwards;
            // failures are only printed, so help silently does nothing.
            if ( browser == null )
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser( "myBrowser" );
            
            browser.openURL( new URL(WebConfigPlugin.getHelpURL( "WCEHelp.17" ) ) );
        }
        catch (PartInitException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }  
    
    public void createControl(Composite parent) 
    {
        scrollComposite = FormGuiToolkit.createScrolledComposite( parent, true, true );
        client = FormGuiToolkit.createComposite( scrollComposite,4,9, -1);
        
        
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.7134"), 4, 2, 0);
        table = FormGuiToolkit.createTable( client, 2056, false, false, 1, 10,0, 120,180);
        table.addSelectionListener( new MySelectionAdapter());
        FormGuiToolkit.createTableColumn( table, WebConfigPlugin.getResourceString("mstrWeb.7135"), 120 ); 
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 1, 20);
        typeText = FormGuiToolkit.createLabel( client, "",2, 1, 0, GridData.FILL_HORIZONTAL);
        FormGuiToolkit.createLabel( client, "",3, 1, 20);
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.4190"), 1, 1, 20);
        sourceText = FormGuiToolkit.createLabel( client, "",2, 1, 0, GridData.FILL_HORIZONTAL);
        FormGuiToolkit.createLabel( client, "",3, 1, 20);
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 20);
        // Shares its grid cell with valueCombo: updatePropertiesGUI toggles textGd.exclude so only
        // one of the two takes space in the layout.
        valueText = new Text( client, SWT.BORDER  );
        valueText.setText("");
        valueText.addModifyListener(new ModifyListener() 
        {
            public void modifyText(ModifyEvent me) 
            {
                // The type is read back from the label text, so validation follows whichever
                // parameter is currently displayed.
                if ( typeText.getText().equals( paramTypes[2] ) )
                {
                    try
                    {
                        // An empty field is accepted for every type; e.g. for INTEGER, "" and "42"
                        // clear the status, while "12a" throws and shows the error.
                        if ( valueText.getText().length() > 0 )
                            Integer.parseInt( valueText.getText() ); 
                    }
                    catch (java.lang.NumberFormatException e1)
                    {
                        updateStatus(WebConfigPlugin.getResourceString( "mstrWeb.7192" ), IMessageProvider.ERROR );
                        // Returning here keeps the error message; falling through would
                        // immediately clear it with the INFORMATION update below.
                        return;
                    }
                }
                else if ( typeText.getText().equals( paramTypes[3] ) )
                {  
                    try 
                    {
                        if ( valueText.getText().length() > 0 )
                            Float.parseFloat( valueText.getText() ); 
                    } 
                    catch (java.lang.NumberFormatException e1) 
                    {
                        updateStatus(WebConfigPlugin.getResourceString( "mstrWeb.7193" ), IMessageProvider.ERROR );
                        return;
                    }
                } 
                updateStatus(null, IMessageProvider.INFORMATION );
            }
        });
        // Kept as a field because updatePropertiesGUI adjusts widthHint and exclude on this same
        // object when switching between text and combo.
        textGd = new GridData();
        textGd.horizontalIndent = 0;
        textGd.horizontalSpan = 1;
        textGd.verticalSpan = 1;
        textGd.widthHint = 0;
        valueText.setLayoutData( textGd );       
        valueCombo = FormGuiToolkit.createSWTCombo( client, 1, 1, 0, 60 );
        // The leading blank entry lets a boolean be left unset; updateCurrentParameter stores it
        // as Boolean false, since Boolean.valueOf only yields true for "TRUE".
        valueCombo.setItems( new String[] { " ", "TRUE", "FALSE" } );
        FormGuiToolkit.createLabel( client, "",3, 1, 20);
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.4246"), 1, 1, 20);
        defaultText = FormGuiToolkit.createLabel( client, "",2, 1, 0, GridData.FILL_HORIZONTAL);
        FormGuiToolkit.createLabel( client, "",3, 1, 20);  
        FormGuiToolkit.createLabel( client, WebConfigPlugin.getResourceString("mstrWeb.5235"), 1, 1, 20);
        descText = new Label( client, SWT.WRAP  );
        descText.setText("");
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 0;
        gd.horizontalSpan = 2;
        gd.verticalSpan = 1;
        gd.widthHint = 200;
        descText.setLayoutData( gd );
        initialize();
        updateStatus(null, IMessageProvider.INFORMATION );
        scrollComposite.setContent( client );
        setControl(scrollComposite);
    }    

    /**
     * Rebuilds from the parameters page on every visibility change, including hiding, so the table
     * is cleared whenever the page is left.
     */
    public void setVisible(boolean visible) 
    {
        NewStyleParameterWizardPage page = ((NewStyleWizard)getWizard()).getParametersPage();
        HashList list = page.getFormalParameters();
        
        refreshParameterValueList( list );
        table.removeAll();
        
        if ( visible )
        {
            // The page stays incomplete while shown; nothing on this page sets it back to
            // complete.
            setPageComplete(false);
            
            typeText.setText("");
            sourceText.setText("");
            defaultText.setText("");
            descText.setText("");
            // Both editors stay hidden until a row is selected, so an empty parameter list leaves
            // no value field visible.
            valueText.setVisible( false );
            valueCombo.setVisible( false ); 
            
            for ( int i=0; i<list.size(); i++)
            {
                TableItem item = new TableItem( table, SWT.NONE );
                item.setText( (String)list.getKey(i));
            }
            
            if ( table.getItemCount() > 0 )
            {
                table.setSelection(0);
                // Selecting the first row programmatically fires no selection event, so the
                // details are filled in directly here.
                updatePropertiesGUI( table.getSelection()[0].getText(0) );
            }
        }
        
        super.setVisible(visible);
    }

    /**
     * Merges the freshly built list into this page's state: names already known keep their earlier
     * FormalParameter object, new names get an empty-string value, and valueList entries for names
     * no longer listed are kept but not read by getActualParameters or saveActualParameters, which
     * walk parametersList.
     */
    private void refreshParameterValueList( HashList list )
    {
        for ( int i=0; i<list.size(); i++)
        {
            if ( parametersList.containsKey( list.getKey(i) ) )
            {
                list.replace( list.getKey(i), parametersList.get( list.getKey(i) ) );
            }
        }
        
        for ( int i=0; i<list.size(); i++)
        {
            if ( !valueList.containsKey( list.getKey(i) ) )
            {
                valueList.add( list.getKey(i), "" );
            }
        }
        
        parametersList = list;
    }
    
    /**
     * Must save the outgoing parameter's value before currentFP is replaced; otherwise edits made
     * in the text field or combo would be lost on changing rows.
     */
    private void updatePropertiesGUI(String name )
    {
        updateCurrentParameter();
        
        FormalParameter formalParam = (FormalParameter)parametersList.get( name );
        currentFP = formalParam;
        
        typeText.setText(paramTypes[formalParam.getType()]);
        sourceText.setText("Constant");
        defaultText.setText((formalParam.getDefaultValue() != null) ? formalParam.getDefaultValue().toString() : "");
    
        // Type 4 is BOOLEAN in paramTypes, edited through the combo instead of free text.
        if ( formalParam.getType() == 4 )
        {
            valueText.setEnabled( false );
            valueText.setVisible( false );
            valueCombo.setEnabled( true );
            valueCombo.setVisible( true );
            textGd.widthHint = 0;
            // Excluding the hidden text field from the grid lets the combo occupy the value cell
            // without a blank gap.
            textGd.exclude = true;
            updateStatus(null, IMessageProvider.INFORMATION );
            
            if ( valueList.containsKey( formalParam.getName() )  )
            {
                // A stored Boolean is shown upper-cased to match the combo items, e.g. true
                // becomes "TRUE"; a stored non-Boolean (the initial "") falls back to a Boolean
                // default if there is one.
                if ( valueList.get( formalParam.getName() ) instanceof Boolean )
                    valueCombo.setText(((Boolean)valueList.get( formalParam.getName() )).toString().toUpperCase());
                else if ( formalParam.getDefaultValue() instanceof Boolean )
                    valueCombo.setText(((Boolean)formalParam.getDefaultValue()).toString().toUpperCase());
                else
                    valueCombo.setText( (String)valueList.get( formalParam.getName() ));
            }
            else 
            {
                if ( formalParam.getDefaultValue() instanceof Boolean )
                    valueCombo.setText(((Boolean)formalParam.getDefaultValue()).toString().toUpperCase());
                else
                    valueCombo.setText( "" );
            }
        }
        else
        {
            valueText.setEnabled( true );
            valueText.setVisible( true );
            valueCombo.setEnabled( false );
            valueCombo.setVisible( false );
            textGd.exclude = false;
            textGd.widthHint = 125;
            
            if ( valueList.containsKey( formalParam.getName() ) )
                valueText.setText((String)valueList.get( formalParam.getName() ) );
            else 
                valueText.setText( "" );
            
        }
        
        descText.setText(formalParam.getDescription());
        // Relayout and a new minimum size are needed because the value editor and description can
        // change height, and the scrolled composite would otherwise not scroll to them.
        client.layout( true ); 
        scrollComposite.setMinSize( client.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

    }

    /**
     * Boolean parameters are stored as Boolean and all others as trimmed String, so valueList
     * holds mixed types that later callers turn into text with toString.
     */
    public void updateCurrentParameter()
    {
        if ( currentFP != null )
        { 
            if ( currentFP.getType() == 4 )
                valueList.replace( currentFP.getName(), Boolean.valueOf( valueCombo.getText().trim().toUpperCase() ) );
            else
                valueList.replace( currentFP.getName(), valueText.getText().trim() );
        }
    }
    
    public HashList getActualParameters()
    {
        HashList list = new HashList();
        
        // Produces nothing when the parameters page has no chosen parameters, even if
        // parametersList still holds entries from an earlier visit.
        if ( ((NewStyleWizard)getWizard()).getParametersPage().getFormalParameters().size() > 0 )
        {
            for ( int i=0; i<parametersList.size(); i++ )
            {
                // Keyed by parameter name in parametersList order; a Boolean value becomes "true"
                // or "false" here.
                list.add(((FormalParameter)parametersList.get(i)).getName(), valueList.get(
                        ((FormalParameter)parametersList.get(i)).getName()).toString());
            }
        }    
        return list;
    }
    
    public void saveActualParameters()
    {
        if ( ((NewStyleWizard)getWizard()).getParametersPage().getFormalParameters().size() > 0 )
        {
            for ( int i=0; i<parametersList.size(); i++ )
            {  
                // Creates one ActualParameter per listed formal parameter in the wizard's style
                // and stores its value as text.
                ActualParameter param = ((NewStyleWizard)getWizard()).getStyle().getActualParams().newActualParameter((FormalParameter)parametersList.get(i));
                param.setCatalogValue(valueList.get(
                        ((FormalParameter)parametersList.get(i)).getName()).toString());
            }
        }    
    }
}
