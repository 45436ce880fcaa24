/*
 * Lets the user pick which formal parameters of the transform chosen on the previous page should
 * be set, using a two-list ShoppingCartComposite filled with that transform's parameter names.
 * Parameters annotated NOT_USED or IGNORED are left out, and deprecated ones carry a trailing "*",
 * which is stripped again whenever a name is looked up in the catalog. Selecting entries in the
 * cart calls fireSelectionChanged, which shows the field's Javadoc comment in an embedded browser,
 * or in a plain text area if no browser can be created. The properties page reads the chosen
 * parameters through getFormalParameters, which resolves them against currentTransform.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.BrowserNavigationListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameterAnnotation;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.web.transform.FormalParameters;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewStyleParameterWizardPage extends NewWizardTemplatePage implements ISelectionChangedListener 
{
    private Browser browserComment;
    private Text textComment;
    private ShoppingCartComposite sCart = null;
    /**
     * Name of the transform whose parameters are loaded into the cart; compared on each show to
     * decide whether the cart must be reset.
     */
    private String currentTransform = "";
    private BrowserNavigationListener navigationListener;
    private IWebBrowser browser;
   
    public NewStyleParameterWizardPage(ISelection selection) 
    {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.4137"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.4140"));
        navigationListener = new BrowserNavigationListener();
        
    }

    /**
     * The help browser is created once and reused; errors are printed and otherwise ignored.
     */
    public void performHelp()
    {
        try
        {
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
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        Composite container = FormGuiToolkit.createComposite( scrollComposite, 1, 9, -1);
        
        Label label = new Label(container, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        label.setLayoutData(gd);
        label.setText(WebConfigPlugin.getResourceString("mstrWeb.7191"));
        
        sCart = new ShoppingCartComposite(this, container, SWT.NONE, 180, 200, false, false);
        // The cart is sized to its own preferred size before the comment area is added below it.
        Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        sCart.setSize(size);  
        
        gd = new GridData(GridData.FILL_HORIZONTAL);
        try 
        {
            browserComment = new Browser(container, 2058 );
        } 
        catch(SWTError e)
        {
            // No native browser available: fall back to a plain text area
            browserComment = null;
            textComment = new Text(container, 2635 );
        
        }
        if ( browserComment != null )
        {
            browserComment.setText("");
            browserComment.setLayoutData( gd );
            browserComment.addLocationListener( navigationListener );
            
        }
        else
        {
            textComment.setText( "" );
            textComment.setLayoutData( gd );
        }
        // gd is the same object already set as the comment widget's layout data, so setting the
        // height now still applies at the first layout.
        gd.heightHint = 100;
        initialize();
        updateStatus( null, IMessageProvider.INFORMATION );
        scrollComposite.setContent(container);
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

    /**
     * Strips one trailing "<P>" and then one trailing "<HR>" before showing HTML, e.g.
     * "text<HR><P>" becomes "text<HR>" and then "text". The text-area fallback gets the original,
     * unstripped string.
     */
    public void setComments( String commentText )
    {
        StringBuilder sb = new StringBuilder( commentText.trim() );
        if ( sb.toString().endsWith( "<P>" ) ) { sb.delete( sb.length() - 3, sb.length() );   }
        int len = sb.toString().trim().length();
        // len counts the trimmed content, so an "<HR>" followed only by whitespace is still found
        // and removed along with that whitespace.
        if ( (sb.indexOf( "<HR>", len - 4 )) != -1 )
        {
            sb.delete( len - 4, sb.length() );
        }
        
        if ( browserComment != null ) 
        {
            browserComment.setText( sb.toString() );
        }
        else
        {
            textComment.setText( commentText );
        }    
    }
    
    public void setVisible(boolean visible) 
    {
        if ( visible )
        {
            setPageComplete(false);
            NewStyleWizardPage page = (NewStyleWizardPage)getPreviousPage();
            ((NewStyleWizard)getWizard()).getStyle().setName( page.getStyleName() );
            
            // The cart is reset only when the transform changed (ignoring case), so going back and
            // forth keeps the user's choices for the same transform.
            if ( !currentTransform.equalsIgnoreCase( page.getStyleTransform() ) )
            {    
                ((NewStyleWizard)getWizard()).getStyle().setTransformName( page.getStyleTransform() );                
                sCart.setProducerList( getFormalParametersList() );
                // Clearing the chosen list drops selections made for the previous transform.
                sCart.setConsumerList( null );
                currentTransform = page.getStyleTransform();
            }
        }
        super.setVisible(visible);
    }

    private ArrayList<String> getFormalParametersList()
    {
        ArrayList<String> paramList = new ArrayList<String>();
     
        try
        {
            // Also updates currentTransform, so later catalog lookups in getFormalParameters use
            // this transform.
            currentTransform = ((NewStyleWizardPage)getPreviousPage()).getStyleTransform();
            
            FormalParameters params = WebConfigCatalog.getCatalog().getTransformDefnByName( 
                    currentTransform ).getFormalParams();
            
            for ( int i=0; i<params.getCount(); i++ )
            {
                FormalParameter fp  = params.getFormalParameter(i);
                // Both casts assume the catalog returns FormalParameterImpl instances; any
                // exception ends the loop, is printed, and the names gathered so far are returned.
                if ( !((FormalParameterImpl)fp).getAnnotation().equals( FormalParameterAnnotation.NOT_USED ) &&
                        !((FormalParameterImpl)fp).getAnnotation().equals( FormalParameterAnnotation.IGNORED ) )
                { 
                    if ( ((FormalParameterImpl)fp).getAnnotation().equals( FormalParameterAnnotation.DEPRECATED) )
                    {
                        paramList.add( fp.getName() + "*" ); // Add deprecated mark *
                    }
                    else
                        paramList.add( fp.getName() );
                }
            }
        }
        catch (IllegalArgumentException iae)
        {
            iae.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
     
        return paramList;
    }
    
    /**
     * Follows the order of the chosen list; a name that cannot be resolved is printed and skipped,
     * so the result can be shorter than the list.
     */
    public HashList<String, FormalParameter> getFormalParameters()
    {
        HashList<String, FormalParameter> list = new HashList<String, FormalParameter>();
        
        for ( int i=0; i<sCart.getConsumerList().size(); i++)
        {
            String name = sCart.getConsumerList().get(i);
            // Undoes the deprecated mark, e.g. "color*" is looked up as "color".
            if (name.indexOf("*") >= 0  )
               name = name.substring(0,name.indexOf("*"));
            try
            { 
                FormalParameter fP = WebConfigCatalog.getCatalog().getTransformDefnByName( currentTransform ).getFormalParams().
                     getFormalParameter( name );
                
                list.add( fP.getName(), fP ); 
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }  
        return list;
    }

    public String getTransformDefinition()
    {
        return currentTransform;
    }
    
    /**
     * Shows one message for several selected entries, another for none, and the field comment for
     * exactly one.
     */
    public void fireSelectionChanged(Object[] objects )
    {
            NewStyleWizardPage page = (NewStyleWizardPage)getPreviousPage();
            
            if ( objects.length > 0 )
            {
                if ( objects.length > 1 )
                {
                    setComments( WebConfigPlugin.getResourceString( "mstrWeb.6265" ) );
                }
                else
                {
                    TableItem item = (TableItem)objects[0];
                    String name = item.getText(0);
                    if (name.indexOf("*") >= 0  )
                        name = name.substring(0,name.indexOf("*"));
                    // Looks up the transform by the previous page's current choice rather than
                    // currentTransform, then reads the Javadoc of the field named after the
                    // parameter in its implementation class.
                    String transformClass = WebConfigCatalog.getCatalog().getTransformDefnByName( page.getStyleTransform() ).getImplClassName();
                    setComments(WebConfigUtils.getFieldJavaDocComment( transformClass, name ));
                }
            }
            else
            {   
                setComments( WebConfigPlugin.getResourceString( "mstrWeb.6266" ) );
            }
    }
}
