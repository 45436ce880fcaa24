/*
 * Collects the settings for generating web service client stubs: which client languages to
 * generate, a WSDL URL and an output directory. createControl builds the widgets and seeds them
 * through initControls. Edits to either text field, and changes reported through
 * fireSelectionChanged, rerun doUpdateStatus. doUpdateStatus only posts informational prompts
 * until a language, a URL and a directory are all present. The public checks isValidWSDLURL,
 * isJavaHomeDefined and isValidOutputDirectory do the stricter validation: each posts an error,
 * moves focus where relevant and returns false. The getters expose the trimmed URL, the output
 * directory without a trailing separator, a service name derived from the URL, and the chosen
 * languages.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebServicesClientSelectionPage extends NewWizardTemplatePage implements ISelectionChangedListener {	
	private IWebBrowser browser;
	
	/**
	 * Stays null until createControl runs. doUpdateStatus, getSelectedLanguages, setVisible and
	 * initControls use it without a null check, so they need createControl to have run first.
	 */
	private ShoppingCartComposite sCart = null;
	private Text txtWSDLurl;
    private Text txtOutputDir;
    
	public WebServicesClientSelectionPage(String title, String desc) {
        super("wizardPage");
        setTitle(title);
        setDescription(desc);       
    }
    
    
	  /**
	   * The checks run from cheapest to costliest: empty text, then a localhost host, then a
	   * network fetch. The fetch is reached only when the first two pass, and it blocks the
	   * calling thread until the server answers or the connection fails.
	   */
	  public boolean isValidWSDLURL()
	    {
	    /* make sure that a word was typed in the edit box */
	    if (StringUtils.isEmpty(txtWSDLurl.getText()))
	    {
	        updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7531"),IMessageProvider.ERROR); //$NON-NLS-1$
	        txtWSDLurl.setFocus();
	        return false;
	    }
	    if(!isValidWebServerNameInWSDLURL()){
	    	return false;
	    }
	    
	    /* make sure that the URL can be read and serves a WSDL document */
	    if (!validateHttpURL(txtWSDLurl.getText().trim()))
	    {
	        updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7532"),IMessageProvider.ERROR); //$NON-NLS-1$
	        txtWSDLurl.setFocus();
	        return false;
	    }
	    
	    
	    return true;

	    }
	  /**
       * make sure that JAVA_HOME is defined when Java client stubs are requested
       * @return false if Java is selected and JAVA_HOME is not set
       */
      public boolean isJavaHomeDefined(){
          
          
        // Before the page is built no languages are known, so the check passes.
        if(sCart != null){
            ArrayList<String> langList = sCart.getConsumerList();
            if(langList.contains("Java")){
                
                // System.getenv reads the environment of the running process, so only a JAVA_HOME
                // present when the workbench started is seen.
                if(StringUtils.isEmpty(System.getenv("JAVA_HOME"))){
                    // JAVA_HOME has to be defined to generate Java stubs
                    updateStatus(WebConfigPlugin.getResourceString("mstrWeb.8029"),IMessageProvider.ERROR);
                    return false;
                }
                
            }
        }
	    
	    return true;
	  }
	  
	  /**
	   * make sure that the WebServer is defined correctly in the WSDL-URL. If the name is localhost
	   * than this will block the creation of stub files !!
	   * @return false if the WSDL-URL points to localhost
	   */
	  private boolean isValidWebServerNameInWSDLURL(){
	      String url = txtWSDLurl.getText().trim().toLowerCase();
	      if(url.startsWith("http://localhost/") || url.startsWith("https://localhost/")
	              || url.startsWith("http://localhost:") || url.startsWith("https://localhost:")){
	          
	          updateStatus(WebConfigPlugin.getResourceString("mstrWeb.8024"),IMessageProvider.ERROR);
	          txtWSDLurl.setFocus();
	          return false;
	      }
	      return true;
	  }
	  
	  
	  public String getWebServiceNameFromWSDLURL()
	    {
	        String name = txtWSDLurl.getText().trim();
	        if (name.length() != 0)
	        {
	            // The backward search starts before the suffix, so a slash inside it is ignored.
	            // With no slash the index is -1, and the name starts at position 0.
	            int lastSeperatorIndex = name.lastIndexOf("/", name.length() - 5); // .wsdl == 5 chars
	            name = name.substring(lastSeperatorIndex + 1, name.length() - 5);

	            // in case our users use Microsoft proprietary asmx files then we will
	            // first assume that it is ending with asmx?wsdl -> could be the case
	            if (name.endsWith(".asmx"))
	            {
	                name = name.substring(0, name.length() - 5);
	            }
	        }
	        return name;
	    }

	  
	  public String getWSDLURL()
	    {
	        return txtWSDLurl.getText().trim();
	    }

	    public String getOutputDir()
	    {
	        // Exactly one trailing separator is removed: "C:\out\" becomes "C:\out", while "/a//"
	        // becomes "/a/".
	        String str = txtOutputDir.getText().trim();
	        // remember to strip off the final slash to mesh well with MSTR path utils,
	        // now a little odd to strip off outputlocation slash when showing up in the control
	        if (str.endsWith("/") || str.endsWith("\\"))
	            str = str.substring(0, str.length() - 1);
	        return str;
	    }


	    /* the path name has to exist on the users system */
	    public boolean isValidOutputDirectory()
	    {
	        // isDirectory is false for a missing path, for a regular file and for empty text. A
	        // relative path is resolved against the process working directory.
	        if (!(new File(getOutputDir()).isDirectory()))
	        {
	            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7550"),IMessageProvider.ERROR); //$NON-NLS-1$
	            txtOutputDir.setFocus();
	            return false;
	        }
	        return true;
	    }
		
	@Override
	public void createControl(final Composite parent) {
		
		 ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);		
	        
		Composite mainContainer = FormGuiToolkit.createComposite(scrollComposite, 1, 1,0);
		
		 
		Composite subContainer1 = FormGuiToolkit.createComposite(mainContainer, 2, 1,0);
		
		 
	    Composite subContainer2 = FormGuiToolkit.createComposite(mainContainer, 3, 1,0);
	    
		 
		
		FormGuiToolkit.createLabel(subContainer1, 2, 1,41, 5, WebConfigPlugin.getResourceString("mstrWeb.7536"));
		FormGuiToolkit.createLabel(subContainer1, 1, 1,41, 30, WebConfigPlugin.getResourceString("mstrWeb.7537"));
		FormGuiToolkit.createLabel(subContainer1, 1, 1,126, 30, WebConfigPlugin.getResourceString("mstrWeb.7538"));
		
		
		// This page is passed to the cart. The page implements ISelectionChangedListener, and its
		// fireSelectionChanged reruns doUpdateStatus.
		sCart = new ShoppingCartComposite(this,subContainer1,SWT.LEFT,180,200,false,false);
		sCart.setBackground(parent.getBackground());
		GridData gd = new GridData();		
		gd.verticalIndent = 5;
		gd.horizontalIndent=40;
		gd.horizontalSpan=2;
		
		sCart.setLayoutData(gd);
		
		Label wsName =FormGuiToolkit.createLabel(subContainer1, WebConfigPlugin.getResourceString("mstrWeb.7539"), 1, 1,43);
		((GridData)wsName.getLayoutData()).verticalIndent=20;
		
		
		
		txtWSDLurl = FormGuiToolkit.createText(subContainer1, SWT.BORDER, "", 1, 1, -26, 368, SWT.DEFAULT, -1);
		((GridData)txtWSDLurl.getLayoutData()).verticalIndent=20;
		
		// Runs on every keystroke, so the status prompt follows the text as it is typed.
		txtWSDLurl.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				doUpdateStatus();
			}
			
		});
		Label lblOutput = FormGuiToolkit.createLabel(subContainer2, WebConfigPlugin.getResourceString("mstrWeb.7547"), 1, 1,43);
		((GridData)lblOutput.getLayoutData()).verticalIndent=20;
		
		txtOutputDir = FormGuiToolkit.createText(subContainer2,SWT.BORDER,"", 1, 1, 0,342, SWT.DEFAULT, -1);
		((GridData)txtOutputDir.getLayoutData()).verticalIndent=20;
		
		txtOutputDir.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				doUpdateStatus();				
			}
			
		});
		
		Button browse=FormGuiToolkit.createButton(subContainer2, "...", 1, 1, 0, 15);
		((GridData)browse.getLayoutData()).verticalIndent=20;
		
		browse.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
	        {
				// The dialog opens at the current field text. open returns null on cancel, which
				// leaves the field unchanged.
				DirectoryDialog dlg = new DirectoryDialog(parent.getShell());
	            dlg.setFilterPath(txtOutputDir.getText());
	            dlg.setText(WebConfigPlugin.getResourceString("mstrWeb.7545"));
	            dlg.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7546"));
	            String dir = dlg.open();
	            if (dir != null)
	            {
	                txtOutputDir.setText(dir);
	            }
	        }
		});
		
		// initControls needs both sCart and txtOutputDir to exist, so it runs after all widgets
		// are built. Setting the directory text already fires the modify listener, and the
		// explicit doUpdateStatus afterwards also covers the cart selection just made.
		initControls();
		sCart.selectProducerTableElement(0);		 
		doUpdateStatus();
		
		
		 // The minimum size is computed only after every child exists, so the scroll range covers
		 // the whole layout.
		 scrollComposite.setContent(mainContainer);      
	        scrollComposite.setMinSize(mainContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	        setControl(scrollComposite);
        
               
	}
	
	/**
	 * The first missing input decides the message, all at INFORMATION level. A null message clears
	 * the prompt. Only presence is checked here, not validity. Any exception is logged to the
	 * JFace Policy log instead of being thrown to the SWT listener.
	 */
	private void doUpdateStatus()
	    {
	        try
	        {

	            if (sCart.getConsumerList().size() == 0)
	            {
	                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7533"),IMessageProvider.INFORMATION);
	                return;
	            }
	            /* make sure that a word was typed in the edit box */
	            if (StringUtils.isEmpty(txtWSDLurl.getText()))
	            {
	                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7531"),IMessageProvider.INFORMATION);
	                return;
	            }
	            if (StringUtils.isEmpty(getOutputDir()))
	            {
	                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7549"),IMessageProvider.INFORMATION); 
	                return;
	            }

	            updateStatus(null,IMessageProvider.INFORMATION);

	        }
	        catch (Exception ex)
	        {
	        	Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
	        }

	    }
	 
	
	 public ArrayList<String> getSelectedLanguages(){
		 return sCart.getConsumerList();
	 }
	 /**
	  * Returns false before the page is built. For example, Java alone gives false, while Java
	  * with C# gives true.
	  */
	 public boolean generateDotNetDependantClientStub(){
		 if(sCart == null){
			 return false;
		 }
		 ArrayList<String>langList = sCart.getConsumerList();
		 if(langList.contains("C#") || langList.contains("Javascript") || langList.contains("Visual Basic") || langList.contains("Visual J#") || langList.contains("C++")){
			 return true;
		 }
		 return false;
	 }
	
	
	/**
	 * Only Java, C# and Visual Basic are offered. The chosen list is reset with null, and the
	 * output directory is seeded from the "deployLocation" preference, so earlier field values are
	 * replaced.
	 */
	public void initControls(){
		ArrayList<String> languagesList = new ArrayList<String> (3);
				
		languagesList.add("Java");
		languagesList.add("C#");
		languagesList.add("Visual Basic");
		
		sCart.setProducerList(languagesList);
		sCart.setConsumerList(null);	
		
		txtOutputDir.setText(WebConfigPlugin.getDefault().getPreferenceStore().getString("deployLocation"));
	}
	
	@Override
	public void setVisible(boolean visible){
		// canFlipToNextPage is recomputed only when the page is shown, from whether any language
		// is chosen at that moment. Selection changes while the page stays visible do not change
		// it here.
		if(visible){
			if(sCart.getConsumerList().size()>0){
				canFlipToNextPage =true;
			}else{
				canFlipToNextPage =false;
			}
		}
		
		super.setVisible(visible);
	}
	
	 public void fireSelectionChanged(Object[] objects)
	    {
	        doUpdateStatus();
	    }
	
	 
	 /**
	  * Returns false for a malformed URL or any IOException. Otherwise it reads the whole response
	  * into memory and accepts it only if the lowercased text contains "</wsdl:definitions>". A
	  * document that uses another namespace prefix therefore fails. toString decodes the bytes
	  * with the platform default charset.
	  */
	 private boolean validateHttpURL(final String srcUrl)
	    {
	        boolean valid = true;
	        URL url;

	        try
	        {
	            url = new URL(srcUrl);
	        }
	        catch (MalformedURLException e)
	        {
	            return false;
	        }

	        String str = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727)"; //$NON-NLS-1$

	        InputStream buf = null;
	        try
	        {
	            URLConnection connection = url.openConnection();
	            connection.setRequestProperty("User-Agent", str); //$NON-NLS-1$
	            buf = connection.getInputStream();
	            int bytesRead = 0;
	            byte buffer[] = new byte[4096];
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            // Reads in 4096-byte chunks until read returns -1 at end of stream.
	            do
	            {
	                bytesRead = buf.read(buffer, 0, buffer.length);
	                if (bytesRead == -1)
	                {
	                    break;
	                }
	                bos.write(buffer, 0, bytesRead);
	            }
	            while (true);
	            // On success the stream is closed here. When an IOException occurs the catch block
	            // closes it instead.
	            buf.close();
	            if (bos.toString().toLowerCase().indexOf("</wsdl:definitions>") < 0) //$NON-NLS-1$
	            {
	                valid = false;
	            }
	        }
	        catch (IOException e)
	        {
	            if (buf != null)
	            {
	                try
	                {
	                    buf.close();
	                }
	                catch (IOException ignored)
	                {
	                }
	            }
	            return false;
	        }
	        
	        return valid;
	    }
	 
	 /**
	  * One browser with the id "myBrowser" is created on first use and reused on later calls.
	  * Failures are only printed to standard error.
	  */
	 public void performHelp() {		
			try {
				
				if(browser==null){
				 browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
				}
				
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
			} catch (PartInitException e) {
				
				e.printStackTrace();
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
			}
			  
		}	
	
}
