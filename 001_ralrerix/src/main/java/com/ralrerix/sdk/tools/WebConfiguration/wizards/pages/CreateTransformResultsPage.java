/*
 * Final step of the transform wizard, showing the name and description that will be used. Whenever
 * it becomes visible, it marks itself, the properties page and the methods page complete, so the
 * wizard can finish. It then copies the name and description from the properties page into its
 * labels. Help opens the same help topic as the properties page, in a browser created on first
 * use.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class CreateTransformResultsPage extends NewWizardTemplatePage
{
    private Label transformName;
    private Label transformDesc;
    
    /**
     * Font face used by setLabelFont for the bold heading and field labels.
     */
    private static final String PAGE_FONT = "arial"; //$NON-NLS-1$
    private ScrolledComposite scrollComposite;
    private Composite composite;
    private IWebBrowser browser;
    
    public CreateTransformResultsPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7340"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7341"));
    }
    
    /**
     * Only PartInitException and MalformedURLException are caught, and both are just printed.
     */
    public void performHelp()
    {
        try
        {
            if(browser==null)
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.18")));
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
    
    /**
     * The properties page keeps itself incomplete while it is being edited, so reaching this page
     * is what marks all three pages complete. The labels are refreshed on every showing, so edits
     * made after going back are picked up.
     */
    public void setVisible(boolean visible) {
        if(visible) {           
            setPageComplete(true);
            ((CreateTransformWizard)getWizard()).getBasicPage().setPageComplete(true);
            ((CreateTransformWizard)getWizard()).getMethodsPage().setPageComplete(true);
            updateTransformData();
        }
        
        super.setVisible(visible, true);
    }
    
    public void createControl(Composite parent) {
        scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);
        
        Label label = new Label( composite, SWT.NONE );
        GridData gd = new GridData( GridData.FILL_HORIZONTAL );
        // The heading spans both columns, above the label/value rows.
        gd.horizontalSpan = 2;
        setLabelFont( label, 10 );
        label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595"));
        label.setLayoutData( gd );
        
        // Each row is a caption in the first column and a value label filling the second. The
        // value labels start empty until updateTransformData fills them.
        Label name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7351"), 1, 1, 20);
        transformName = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
        setLabelFont( name, 8 );
        
        name = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7352"), 1, 1, 20);
        transformDesc = FormGuiToolkit.createLabel(composite, "", 1, 1, 0, GridData.FILL_HORIZONTAL);
        setLabelFont( name, 8 );
        
        initialize();
        // A null message marks the page complete from the start.
        updateStatus(null);
        
        scrollComposite.setContent(composite);
        setControl(scrollComposite);
    }
    
    /**
     * Each call creates a new bold Font of the given point height. The dispose listener frees it
     * together with its label, so the fonts do not pile up.
     */
    private static void setLabelFont(Label label, int height) {
        final Font font = new Font (null, PAGE_FONT, height, SWT.BOLD );
        label.setFont( font );
        label.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
    }
    
    /**
     * After the label texts change, the layout and the minimum size are recomputed so a long
     * description scrolls instead of being clipped.
     */
    private void updateTransformData() { 
        CreateTransformPropertiesPage page = ((CreateTransformWizard)getWizard()).getBasicPage();
        
        transformName.setText(page.getTransformName());
        transformDesc.setText(page.getDescriptionText());
        
        composite.layout();
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
    
    /**
     * The page is complete exactly when no message is given.
     */
    public void updateStatus(String message) {
        setPageComplete(message == null);
    }
}
