/*
 * Abstract modal dialog that pairs a ShoppingCartComposite with a comment pane below it; a
 * subclass supplies the cart's producer and consumer lists. fireSelectionChanged, the
 * ISelectionChangedListener callback, picks a message for the current selection and passes it to
 * setComments. The comment pane is a Browser where one can be created and a plain Text otherwise,
 * and setComments writes to whichever exists. The background colour captured while building the
 * dialog area is disposed when OK or Cancel is pressed and when the shell is closed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class ShoppingCartDialog extends Dialog implements ISelectionChangedListener{
	
    String title;
    /**
     * After createDialogArea exactly one of browserComment and textComment is non-null, and every
     * writer checks browserComment first.
     */
    private Browser	browserComment;
    private Text textComment;
	/**
	 * Taken from the dialog area's background and also applied to the title label and the fallback
	 * text; disposed in okPressed, cancelPressed and handleShellCloseEvent.
	 */
	Color bgColor = null;
    FormToolkit toolkit;
    ShoppingCartComposite sCart = null;
    
    boolean check;
    private boolean showFilter;
    
    private BrowserNavigationListener navigationListener;
	
	public ShoppingCartDialog(Shell parentShell, FormToolkit toolkit, String title, boolean check, boolean showFilter) {
		super(parentShell);
        this.toolkit = toolkit;
        this.title = title;
        this.check = check;
        this.showFilter = showFilter;
        this.navigationListener = new BrowserNavigationListener();
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);	
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6295")); 
	}
		
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				WebConfigPlugin.getResourceString("mstrWeb.1442"), false);		
		createButton(parent, IDialogConstants.CANCEL_ID,
				WebConfigPlugin.getResourceString("mstrWeb.221"), true);		
	}

	protected void okPressed() {
		bgColor.dispose();
		close();		
	}
	
    protected void cancelPressed() {
    	bgColor.dispose();
    	setReturnCode(CANCEL);
        close();
    }	
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		bgColor = composite.getBackground();
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
	
		composite.setLayout(layout);
		
		Label Title = FormGuiToolkit.createLabel(toolkit, composite, title, 1,2, 0);
		Title.setBackground(bgColor);
				

  	   	sCart = new ShoppingCartComposite(this, composite, SWT.BORDER, 200, 300, check, showFilter);
  	   	Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
  	   	sCart.setSize(size);

  	   	GridData gd = new GridData();
  		gd.horizontalAlignment = SWT.FILL;
 
  		// Browser construction throws SWTError when no browser engine is available, and the catch
  		// relies on that to fall back to a Text.
  		try{
  			browserComment =  new Browser(composite, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
  		}catch(SWTError e){
  			// no Browser available on this platform, fall back to a plain Text
  			browserComment = null;
  			textComment = new Text(composite, 2635);
  		}
  		if(browserComment != null){
  			browserComment.setText("");
  			browserComment.setLayoutData(gd);
  			browserComment.addLocationListener(navigationListener);
  		}else{
  			textComment.setText("");
  			textComment.setLayoutData(gd);
  			textComment.setBackground(bgColor);
  		}
  		// heightHint is set on the same GridData instance already attached to the comment widget,
  		// so it still applies when the layout runs.
  		gd.heightHint = 100;
        
        // The lists are requested only after every widget exists, so the subclass implementations
        // run once for each build of the dialog area.
        sCart.setProducerList(getProducerList());
	    sCart.setConsumerList(getConsumerList());
		
		return composite;
	}
    
    /**
     * Strips one trailing <P> and then one trailing <HR> from the trimmed text before it reaches
     * the Browser. For example, "abc<HR> <P>" becomes "abc<HR> ", whose trimmed length of 7 starts
     * the search at index 3, finds <HR> there and leaves "abc".
     */
    protected void setComments(String commentText){
    	StringBuilder str = new StringBuilder(commentText.trim());
    	if(str.toString().endsWith("<P>")){
    		str.delete(str.length() - 3, str.length());
    	}
    	int len = str.toString().trim().length();
    	// A match can only start at len - 4, because a later start would run into trailing
    	// whitespace, so the tag is removed only when it ends the text.
    	if(str.indexOf("<HR>",len - 4) != -1){
    		str.delete(len - 4, str.length());
    	}
        if(browserComment != null){
        	browserComment.setText(str.toString());
        }else{
        	textComment.setText(commentText);
        }
    }

    /**
     * Supplied by the subclass and fed to the cart when the dialog area is built, together with
     * getConsumerList below.
     */
    public abstract ArrayList<String> getProducerList();
    
    public abstract ArrayList<String> getConsumerList();
    
    protected void handleShellCloseEvent(){
    	bgColor.dispose();
    	setReturnCode(CANCEL);
		close();    	
    }
    
    /**
     * No selection shows resource string mstrWeb.6266, several items show mstrWeb.6268, and a
     * single item shows the text of its first column.
     */
    public void fireSelectionChanged(Object[] objects){
    	if(objects.length > 0){
			if(objects.length > 1){
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6268"));
			}else{
				TableItem item = (TableItem) objects[0];
				setComments(item.getText(0));
			}
		}else{
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
		}    
    }
    
}
