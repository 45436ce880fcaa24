/*
 * Lets the user move event IDs from a bean's producer list into a consumer table and then reorder
 * that table. setProducerList reads the bean type from the wizard's basic page. Only when that
 * type has changed does it rebuild the producer side through getProducerList. getProducerList
 * creates the bean with BeanFactory, keeps the bean and its event handler in fields, and returns
 * the event IDs as sorted strings. The up and down buttons swap the text of neighbouring rows. The
 * getters return the cart's consumer list and the bean and handler left by the latest load.
 * createControl must run before setProducerList or getConsumerList, because sCart is created
 * there.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page for choosing and ordering the events of a task.
 */

public class XMLTaskEventsPage extends NewWizardTemplatePage {
	private TaskShoppingCartComposite sCart = null;
	/**
	 * The last bean type that was loaded; when the same type comes in again, the reload is skipped
	 * and the user's consumer choices are kept.
	 */
	private String prevBeanType = "";
    
	private Group buttonGroup;
	private Button eventUp, eventDown;
	private Table consumerTable;
	/**
	 * Set by getProducerList; if newBean throws, it keeps the bean from the previous call.
	 */
	private WebComponent wc = null;
	private WebEventHandler webEventHandler = null;
	private IWebBrowser browser;

    public XMLTaskEventsPage()  {
    	
    	super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
   	
    }
    
	/**
	 * The help browser is created on first use and then reused; a failure to create it or a
	 * malformed help URL is only printed.
	 */
	public void performHelp() {
		try { 
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		} catch (PartInitException pe) { pe.printStackTrace();
		} catch (MalformedURLException mue) { mue.printStackTrace();
		}
	}	
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {

    	ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,true,true);
    	
        Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
        
    	FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6621"),3, 1, 7);
    	    	      
    	sCart = new TaskShoppingCartComposite(null, container, SWT.NONE, 180, 200);
    	Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
    	sCart.setSize(size);
    	
    	// The up and down handlers work directly on this table, which the cart owns.
    	consumerTable = sCart.getConsumerTable();
    	    	    	
    	buttonGroup = FormGuiToolkit.createGroup(container, "", 1, 1);
    	    	
        eventUp = FormGuiToolkit.createButton(buttonGroup,"", 1, 1, SWT.NONE, 30);
    	eventUp.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
    	eventUp.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent event) {
    			moveEventUp();
    		}
    	});
    	
        eventDown = FormGuiToolkit.createButton(buttonGroup,"", 1, 1, SWT.NONE, 30);
    	eventDown.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
    	eventDown.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent event) {
    			moveEventDown();
    		}
    	});
    	    
    	// Runs before setControl, so the page starts with a null message at INFORMATION level; any
    	// exception is only printed.
    	dialogChanged();
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);

    }

    /**
     * Swaps only the text of the selected row with the row above, not any other item state, and
     * acts only when exactly one row is selected and it is not row 0. Example: with rows A, B, C
     * and B selected at index 1, rows 0 and 1 become B, A and the selection moves to index 0.
     */
    private void moveEventUp(){    	    	
    	int[] selectedIndices = this.consumerTable.getSelectionIndices();
    	
    	if((selectedIndices.length == 1) && (selectedIndices[0] > 0)){
    		TableItem prevItem = this.consumerTable.getItem(selectedIndices[0] - 1);
    		TableItem toMove = this.consumerTable.getItem(selectedIndices[0]);
    		String tempText = prevItem.getText();
    		prevItem.setText(toMove.getText());
    		toMove.setText(tempText);
    		this.consumerTable.setSelection(selectedIndices[0] - 1);
    	}
    	
    }

    private void moveEventDown(){    	    	    	
    	int[] selectedIndices = this.consumerTable.getSelectionIndices();
    	
    	// The index must be below getItemCount() - 1, so the last row cannot move down.
    	if((selectedIndices.length == 1) && (selectedIndices[0] < this.consumerTable.getItemCount() - 1)){
    		TableItem nextItem = this.consumerTable.getItem(selectedIndices[0] + 1);
    		TableItem toMove = this.consumerTable.getItem(selectedIndices[0]);
    		String tempText = nextItem.getText();
    		nextItem.setText(toMove.getText());
    		toMove.setText(tempText);
    		this.consumerTable.setSelection(selectedIndices[0] + 1);
    	}
    	
    }
        
   public ArrayList<String> getConsumerList(){
	   return this.sCart.getConsumerList();
   }

   public WebComponent getBeanInstance(){
	   return this.wc;
   }
   
   public WebEventHandler getWebEventHandler(){
	   return this.webEventHandler;
   }
   
      
    /**
     * Returns an empty list if newBean throws; that early return leaves webEventHandler unchanged.
     */
    public ArrayList<String> getProducerList(String beanType){
    	ArrayList<String> list =new ArrayList<String>();
		try {
			this.wc = BeanFactory.getInstance().newBean(beanType);
        } catch(Exception e) {
            e.printStackTrace();
        	//Problem with bean. Return a blank list
        	return list;
        }    	
        // Cleared first so that a bean without a handler, or a null bean, does not keep the
        // previous bean's handler.
        this.webEventHandler = null;
        if (wc != null) {
            this.webEventHandler = wc.getWebEventHandler();
            if (this.webEventHandler != null) {
                Enumeration<WebEvent> events = 
                    this.webEventHandler.getWebEvents();
                WebEvent event = null;
                String eventID = null;
                while (events.hasMoreElements()) {
                    event = events.nextElement();
                    // Each event ID is stored as a decimal string, which is the form the cart
                    // lists show.
                    eventID = Integer.toString(event.getID());
                    list.add(eventID);
                }
            }
        }    	
    	// Sorted with WebConfigUtils.StringComparator(false).
    	Collections.sort(list, new WebConfigUtils.StringComparator(false));

    	return list;
    }
        
	public void setProducerList(){
    	// Assumes the page belongs to a NewTaskWizard; any other wizard makes this cast fail.
    	String beanType = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getbeanType();
    	if(!prevBeanType.equals(beanType)){
    		prevBeanType = beanType;
    		this.sCart.setProducerList(getProducerList(beanType));
    		// The consumer side is set to null along with the new producer list, since earlier
    		// picks were events of the previous bean type.
    		this.sCart.setConsumerList(null);
    	}
        
    }
    
    private void dialogChanged()  {
    	try{     	
    		updateStatus(null,IMessageProvider.INFORMATION);	  
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    
   
}
