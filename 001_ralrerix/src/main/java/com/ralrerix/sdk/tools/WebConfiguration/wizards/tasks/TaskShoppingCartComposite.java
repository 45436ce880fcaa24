/*
 * Lays out a two-table picker: items in the left producer table move to the right consumer table
 * with the >> button and back with <<, keeping their text. resize positions the children by hand
 * from the width and height given to the constructor, and computeSize reports the matching total.
 * Resizing the composite therefore re-lays out the children but never changes the table sizes.
 * Items listed as non-removable cannot be moved back, and trying shows an error naming the item.
 * An optional ISelectionChangedListener hears about consumer-table selections, both from user
 * clicks and from changes this class makes in code.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * @see ProgrammingBasedMethodsTaskPage
 */
public class TaskShoppingCartComposite extends Composite {
    /**
     * Public so callers can reach the tables directly. Every item carries its text in column 0.
     */
    public Table producerTable=null;
    public Table consumerTable=null;
    private Button eventRight;
    private Button eventLeft;
    /**
     * Fixed table size hints used by every layout and size computation.
     */
    private int tableWidth, tableHeight;
    /**
     * Private copy of the entries that removeColumn refuses to move back. It starts empty.
     */
    private ArrayList<String> nonRemoveAbles = new ArrayList<String>();
    /**
     * Null unless a listener was passed to the constructor, and every fire call checks for that.
     */
    private MySelectionAdapter selectionListener;
    /**
     * Consumer row last selected by this class's own code. User clicks do not update it.
     */
    private int lastSelectedIndex;
    /**
     * Text for the refusal dialog. The first ## in it is replaced by the item name.
     */
    private String restrictionMessage;
    
    /**
     * Constructor for event shopping cart. It accepts a custom listener
     * that gets called each time an element is selected
     */
    public TaskShoppingCartComposite(ISelectionChangedListener listener, Composite parent,
        int style, int width, int height) {
    	super(parent,style);
        restrictionMessage =  WebConfigPlugin.getResourceString("mstrWeb.6599");
    	tableWidth = width;
    	tableHeight = height;
    	producerTable = FormGuiToolkit.createTable(this, SWT.BORDER | SWT.MULTI, false, 
    		false, width, height, 7, width/2, height);

    	eventRight = FormGuiToolkit.createButton(this, ">>", 1, 1, 7, 30); //$NON-NLS-1$
    	eventRight.addSelectionListener(new SelectionAdapter(){
    		public void widgetSelected(SelectionEvent e) {
    			addColumn();
    		}
    	});
    	
    	eventLeft = FormGuiToolkit.createButton(this, "<<", 1, 1, 7, 30); //$NON-NLS-1$
    	eventLeft.addSelectionListener(new SelectionAdapter(){
    		public void widgetSelected(SelectionEvent e) {
    			removeColumn();
    		}
    	});
    	
        consumerTable = FormGuiToolkit.createTable(this, SWT.BORDER | SWT.MULTI , false, 
        	false, width, height, 7, width/2, height);

        // Only the consumer table reports selections to the listener; the producer table has none.
        if(listener != null) {
        	selectionListener = new MySelectionAdapter(listener);
        	consumerTable.addSelectionListener(selectionListener);
        }
        
    	// Places the children once at construction, before any resize event arrives.
    	setTableSize(width, height);
    	
    	addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				// Lays out again from the stored sizes, so the composite's new bounds are not
				// used.
				TaskShoppingCartComposite.this.controlResized(e);
			}
		});
    }
    
    public void setRestrictionMessage(String restrictionMessage) {
    	this.restrictionMessage = restrictionMessage;
    }
    
    void controlResized(ControlEvent e) {
		resize(tableWidth, tableHeight);
	}

	void resize(int wHint, int hHint) {
		tableWidth = wHint;
		tableHeight = hHint;
		
		Point tExtent = producerTable.computeSize(wHint, hHint, false);
		Point t2Extent = consumerTable.computeSize(wHint, hHint, false);

		Point bExtent = eventRight.computeSize(30, 20, false);
		Point b2Extent = eventLeft.computeSize(30, 20, false);

		producerTable.setBounds(1, 1, tExtent.x, tExtent.y);
		// The two buttons stack around the vertical middle. With a height of 200, >> sits at y 75
		// and << at y 100, both 5 pixels right of the producer table.
		eventRight.setBounds(tExtent.x + 5, hHint / 2-25, bExtent.x, bExtent.y);
		eventLeft.setBounds(tExtent.x + 5, hHint / 2, b2Extent.x, b2Extent.y);
		// The consumer table starts 40 pixels right of the producer table, leaving room for the
		// buttons.
		consumerTable.setBounds(tExtent.x + 40 , 1, t2Extent.x, t2Extent.y);
	}

    private void setTableSize(int wHint, int hHint) {
    	resize(wHint, hHint);
    }

    /**
     * Returns the computed size of the composite
     */
	public Point computeSize(int wHint, int hHint, boolean changed) {

    	// The hints passed in are ignored, and the size comes from the stored table sizes. If both
    	// tables measure 180 by 200, the result is 180 + 40 + 180 + 5 = 405 wide and 205 tall.
    	Point iExtent = producerTable.computeSize(tableWidth, tableHeight, false);
        Point tExtent = consumerTable.computeSize(tableWidth, tableHeight, false);
        
        int width = 0, height = 0;
        
        width = iExtent.x + 40 + tExtent.x;

        height = Math.max(iExtent.y, tExtent.y);
        
        return new Point(width + 5, height + 5);
    }
    
    /**
     * Sets the producer list
     * @param list
     */
     public void setProducerList(ArrayList<String> list) {
        // Existing rows are cleared first, so a null list leaves the table empty.
        producerTable.removeAll(); 
        if(list == null)
        	return; 
        
		for (int i = 0; i < list.size(); i++) {
			TableItem item = new TableItem(producerTable, SWT.NULL);
			item.setText(new String[] {list.get(i)});
		}
		// The first row is preselected so that >> works without a click.
		if (producerTable.getItemCount() > 0)
			producerTable.setSelection(0); 
        	
	 }
     
	/**
	 * Sets the consumer list. Also sets the selection state and generates a
	 * selection event
	 */
	 public void setConsumerList(ArrayList<String> list) {
	   consumerTable.removeAll();
	   if(list == null)
	    return;
	   
	   for (int i = 0; i < list.size(); i++) {
	    TableItem item = new TableItem(consumerTable, SWT.NULL);
	    item.setText(new String[] {list.get(i)});
	   }
	   // Selecting in code raises no SWT event, so the listener is called directly with the first
	   // row.
	   if (consumerTable.getItemCount() > 0) {
	    consumerTable.setSelection(0);
	    lastSelectedIndex = 0;
	    if (selectionListener != null)
	     selectionListener.fireWidgetSelected(consumerTable.getItem(0));
	   }
	 }
	 
	 /**
	  *Sets the non removables list. Prevents the removal of items from the consumer list
	  */
	 public void setNonRemovablesList(ArrayList<String> list){
		// Copies the list, so later changes by the caller have no effect until it is passed again.
		// A null list throws NullPointerException.
		nonRemoveAbles = (ArrayList<String>)list.clone();
	 }
	 
	public ArrayList<String> getProducerList(){
		ArrayList<String> list= new ArrayList<String>();
		// Builds a new list from the rows on each call, so changing it does not change the table.
		for(int i = 0; i< producerTable.getItemCount(); i++) {
			list.add(producerTable.getItem(i).getText(0));
		}	
		
		return list;   	
	}

	public ArrayList<String> getConsumerList(){
		ArrayList<String> list= new ArrayList<String>();
		for(int i = 0; i< consumerTable.getItemCount(); i++) {
			list.add(consumerTable.getItem(i).getText(0));
		}		
		return list;   	
	}
    
    
    public void enableBackButton(boolean value){
    	eventLeft.setEnabled(value);
    }
    
    public void enableForwardButton(boolean value){
    	eventRight.setEnabled(value);
    }
    
    
    private void addColumn(){
    	// Selected rows are appended to the end of the consumer table in index order, then removed
    	// from the producer table.
    	int [] selectedIndices = producerTable.getSelectionIndices();
		if(selectedIndices.length <= 0) return;
    	int startIndex = selectedIndices[0];
		
    	for(int i=0; i<selectedIndices.length; i++) {
    		TableItem item = new TableItem(consumerTable, SWT.NULL);			
            item.setText(new String[] {producerTable.getItem(selectedIndices[i]).getText(0)});
    	}
    	
    	producerTable.remove(selectedIndices);

    	
    	if(producerTable.getItemCount()>0) {
    	  // Keeps the selection near where it was. With rows a, b, c, d and c, d moved, startIndex
    	  // is 2 and two rows remain, so index 1 (b) is selected.
    	  producerTable.select((producerTable.getItemCount() > startIndex) ? startIndex : startIndex-1);
    	}
    	
    	// The consumer selection is set and the listener told only when nothing there was selected
    	// yet.
    	if (consumerTable.getSelectionIndex() < 0){
    		consumerTable.setSelection(0);
    		
    		lastSelectedIndex = 0;
    		if(selectionListener != null)
    		 selectionListener.fireWidgetSelected(consumerTable.getItem(0));
    	}
    }    
        
    private void removeColumn(){
    	int [] selectedIndices = consumerTable.getSelectionIndices();
   		
		if(selectedIndices.length <= 0) return;
		
		//check for non removables
		for(int i=0; i< selectedIndices.length; i++) {
			String itemStr = consumerTable.getItem(selectedIndices[i]).getText(0);
			if (nonRemoveAbles.contains(itemStr)) {
			    // quoteReplacement keeps any $ or backslash in the item text literal, and only the
			    // first ## is replaced.
			    String msgStr = restrictionMessage.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(itemStr));
			    new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), msgStr).open();
			    return;
			}
		}
		
    	int startIndex = selectedIndices[0];
		
    	for(int i=0; i<selectedIndices.length; i++) {
    		TableItem item = new TableItem(producerTable, SWT.NULL);			
            item.setText(new String[] {consumerTable.getItem(selectedIndices[i]).getText(0)});
    	}
    	
    	consumerTable.remove(selectedIndices);

    	if(consumerTable.getItemCount()>0) {
    	   // Picks the next selection by the same rule as addColumn and tells the listener about
    	   // it.
    	   consumerTable.setSelection((consumerTable.getItemCount() > startIndex) ? startIndex : startIndex-1);
    	   lastSelectedIndex = consumerTable.getSelectionIndex();
    	   if(selectionListener != null)
    	    selectionListener.fireWidgetSelected(consumerTable.getItem(consumerTable.getSelectionIndex()));
    	}
    	else{
           // With the consumer table empty, the listener receives null.
           if(selectionListener != null)
            selectionListener.fireWidgetSelected(null);
    	}
    }    
        
    /**
     * Returns the consumer table
     */
    public Table getConsumerTable() {
    	return consumerTable;
    }

    /**
     * Returns the last position selected.
     */
	public int getlastSelectedIndex() {
		// Reflects only selections made by this class or passed to setLastSelectedIndex.
		return lastSelectedIndex;
	}
	
	public void setLastSelectedIndex(int selectedIndex) {
		this.lastSelectedIndex = selectedIndex;
	}
		
	public boolean isNonRemoveAble(String argName){
		return nonRemoveAbles.contains(argName);
	}
	
	/**
	 * Turns SWT selection events on the consumer table into fireSelectionChanged calls on the
	 * given listener.
	 */
	public class MySelectionAdapter extends SelectionAdapter {
		private ISelectionChangedListener listener;
		
		public MySelectionAdapter(ISelectionChangedListener listener) {
			this.listener = listener;
		}
		
		public void widgetSelected(SelectionEvent event) {
		    Table source = (Table) event.widget;
		    TableItem[] selected = source.getSelection();
		    // Events with no selected rows are dropped.
		    if(selected.length > 0)
		       listener.fireSelectionChanged(selected);
		}
		
		/**
		 * Used for selections made in code. It wraps one item in an array, or passes null when
		 * nothing is selected.
		 */
		protected void fireWidgetSelected(TableItem selectedItem) {
			if(selectedItem == null) 
			   listener.fireSelectionChanged(null);
			else
			   listener.fireSelectionChanged(new Object[]{selectedItem}); 
		}
	};
	
}
