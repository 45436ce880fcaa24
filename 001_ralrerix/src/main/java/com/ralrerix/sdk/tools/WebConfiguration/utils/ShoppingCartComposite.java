package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * ShoppingCart is "Add/Remove" style widget.
 * Class contains 2 tables. Left table is producer, right table is consumer.
 *
 */
public class ShoppingCartComposite extends Composite
{
    /**
     * Holds the color created here for the two tables and the move buttons.
     */
    private Color white = null;
    private Label filterByLbl;
    private Text filterByTxt;
    private Table producerTable = null;
    private Table consumerTable = null;
    private Button moveRightButton;
    private Button moveLeftButton;
    /**
     * When true the consumer table gets check boxes, and unchecked rows come back from
     * getConsumerList with a "!" prefix.
     */
    private boolean check = false;
    private int tableWidth;
    private int tableHeight;
    /**
     * Every producer entry, sorted. filteredProducerList holds only the entries shown in
     * producerTable, row for row, and consumerList matches consumerTable row for row.
     */
    private ArrayList<String> producerMasterList = new ArrayList<String>();
    private ArrayList<String> filteredProducerList;
    private ArrayList<String> consumerList;
    private WebConfigUtils.StringComparator stringComp;

    /**
     * width and height size each table, not the whole widget. Without showFilter, filterByLbl and
     * filterByTxt stay null and resize skips the filter row.
     */
    public ShoppingCartComposite(final ISelectionChangedListener listener, Composite parent, int style, int width, int height, boolean check, boolean showFilter)
    {
        super(parent, style);
        this.check = check;
        this.white = new Color(null, 255, 255, 255);
        this.setBackground(white);
        tableWidth = width;
        tableHeight = height;
        stringComp = new WebConfigUtils.StringComparator(true);

        setBackground(parent.getBackground());
        
        // Add a filter
        if (showFilter) {
	        filterByLbl = FormGuiToolkit.createLabel(this, "Filter By: ", 1, 1, 10);
	        filterByLbl.setBackground(parent.getBackground());
	        filterByTxt = FormGuiToolkit.createText(this, "", 1, 1, 10, 150);
	        filterByTxt = new Text(this, SWT.BORDER);
	        filterByTxt.setSize(150, SWT.DEFAULT);
	        filterByTxt.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent me) {
					// Runs on every keystroke and rebuilds the producer table from the master
					// list.
					filterProducerTable(filterByTxt.getText().trim());
				}
	        });
        }

        //create the table
        producerTable = new Table(this, SWT.MULTI | SWT.BORDER);
        producerTable.setHeaderVisible(false);
        producerTable.setLinesVisible(false);
        producerTable.setSize(width, height);
        producerTable.addSelectionListener(new MySelectionAdapter(listener));

        // Add the button to move the selected objects to the consumer list.
        moveRightButton = new Button(this, SWT.PUSH);
        moveRightButton.setSize(30,20);
        moveRightButton.setText(">>");
        moveRightButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // The move selects the row after the moved ones in the producer table. That
                // selection is reported while the producer still has rows; otherwise the newly
                // added consumer rows are reported.
                addColumn();

                // generate the selection for the target
                if (producerTable.getItemCount() > 0)
                {
                    listener.fireSelectionChanged(producerTable.getSelection());
                }
                else
                {
                    listener.fireSelectionChanged(consumerTable.getSelection());
                }
            }
        });

        // Add the button to move the selected objects out of the consumer list.
        moveLeftButton = new Button(this, SWT.PUSH);
        moveLeftButton.setSize(30,20);
        moveLeftButton.setText("<<");
        moveLeftButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // The mirror of the move-right handler: report the consumer selection while the
                // consumer still has rows, else the rows just returned to the producer.
                removeColumn();
                // generate the selection for the target
                if (consumerTable.getItemCount() > 0)
                {
                    listener.fireSelectionChanged(consumerTable.getSelection());
                }
                else
                {
                    listener.fireSelectionChanged(producerTable.getSelection());
                }
            }
        });

        //create the table
        if (check)
        {
            consumerTable = new Table(this, SWT.MULTI | SWT.BORDER | SWT.CHECK);
        }
        else
        {
            consumerTable = new Table(this, SWT.MULTI | SWT.BORDER);
        }
        consumerTable.setHeaderVisible(false);
        consumerTable.setLinesVisible(false);
        consumerTable.setSize(width, height);
        consumerTable.addSelectionListener(new MySelectionAdapter(listener));

        // set the color
        producerTable.setBackground(white);
        consumerTable.setBackground(white);
        moveRightButton.setBackground(white);
        moveLeftButton.setBackground(white);

        setTableSize(width, height);
        // Layout always reuses the stored table size, so resizing the composite repositions
        // children but never resizes the tables.
        addControlListener(new ControlAdapter()
        {
            public void controlResized(ControlEvent e)
            {
                ShoppingCartComposite.this.controlResized(e);
            }
        });

        addDragSource();
        addDropTarget();
    }

    /**
     * Shows only master entries that contain a case-insensitive match of the pattern. An empty
     * pattern matches every entry.
     */
    private void filterProducerTable(String pattern) {
    	// The text is matched literally, so characters such as '.', '*' or '(' stand for themselves.
    	Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
    	producerTable.removeAll();
    	// Needs setProducerList to have run first, because filteredProducerList starts out null.
    	filteredProducerList.clear();
        // One matcher is reset for each entry instead of creating a new one per entry.
        Matcher m = p.matcher("");
    	for (int i = 0; i < producerMasterList.size(); i++) {
            m.reset(producerMasterList.get(i));
    		if (m.find()) {
    			TableItem item = new TableItem(producerTable, SWT.NONE);
    	        item.setText(producerMasterList.get(i));
    	        filteredProducerList.add(producerMasterList.get(i));
    		}
    	}
    }
    
    public void selectProducerTableElement(int index)
    {
    	// Out-of-range indexes are ignored, and so is a call made before the table exists.
    	if(producerTable == null)
    		return;

    	int size = producerTable.getItemCount();
    	if(size > 0 && index >= 0 && index <size)
    	{
    		producerTable.select(index);
    	}
    }

    private void addDropTarget()
    {
        // DROP_DEFAULT is accepted so that dragEnter can choose the real operation.
        int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT;
        final DropTarget target2 = new DropTarget(consumerTable, operations);
        final DropTarget target1 = new DropTarget(producerTable, operations);

        TextTransfer textTransfer = TextTransfer.getInstance();
        Transfer[] types = new Transfer[] {textTransfer};
        target1.setTransfer(types);
        target2.setTransfer(types);
        // A drop on the consumer table ignores the transferred text and moves whatever is selected
        // in the producer table.
        target2.addDropListener(new DropTargetAdapter()
        {
            public void dragEnter(DropTargetEvent event)
            {
                // With no explicit operation, copy if the source allows it, otherwise refuse the
                // drop.
                if (event.detail == DND.DROP_DEFAULT)
                {
                    if ((event.operations & DND.DROP_COPY) != 0)
                    {
                        event.detail = DND.DROP_COPY;
                    }
                    else
                    {
                        event.detail = DND.DROP_NONE;
                    }
                }
            }

            public void drop(DropTargetEvent event)
            {
                addColumn();
            }
        });

        // A drop on the producer table moves whatever is selected in the consumer table back.
        target1.addDropListener(new DropTargetAdapter()
        {
            public void dragEnter(DropTargetEvent event)
            {
                if (event.detail == DND.DROP_DEFAULT)
                {
                    if ((event.operations & DND.DROP_COPY) != 0)
                    {
                        event.detail = DND.DROP_COPY;
                    }
                    else
                    {
                        event.detail = DND.DROP_NONE;
                    }
                }
            }

            public void drop(DropTargetEvent event)
            {
                removeColumn();
            }
        });
    }

    private void addDragSource()
    {
        int operations = DND.DROP_COPY | DND.DROP_MOVE;

        DragSource source1 = new DragSource(producerTable, operations);
        DragSource source2 = new DragSource(consumerTable, operations);

        TextTransfer textTransfer = TextTransfer.getInstance();
        Transfer[] types = new Transfer[] {textTransfer};
        // Provide data in Text format
        source1.setTransfer(types);
        // Each drag is started from its own table's selection.
        source1.addDragListener(new TableDragSourceListener(producerTable));
        source2.setTransfer(types);
        source2.addDragListener(new TableDragSourceListener(consumerTable));
    }

    /**
     * Notification that the receiver's size has changed.
     */
    void controlResized(ControlEvent e)
    {
        resize(tableWidth, tableHeight);
    }

    /**
     * Layout with a filter row: label at (10,10), text field 20 px right of the label, and both
     * tables start below the text field and are 30 px shorter.
     */
    void resize(int wHint, int hHint)
    {
        tableWidth = wHint;
        tableHeight = hHint;
        Point lblExtent = null;
        Point txtExtent = null;
        int x = 1;
        int y = 1;
        
        if (filterByLbl != null) {
            lblExtent = filterByLbl.computeSize(45, 15, false);
            txtExtent = filterByTxt.computeSize(tableWidth * 2, 15, false);
        }
    	// The tables are sized from the hints. Buttons sit 5 px right of the producer table, and
    	// the consumer table sits 40 px right of it. Example: a 200 px producer table puts the
    	// buttons at x=205 and the consumer table at x=240.
    	Point tExtent = producerTable.computeSize(wHint, hHint, false);
        Point t2Extent = consumerTable.computeSize(wHint, hHint, false);
        Point tempPoint = moveRightButton.computeSize( SWT.DEFAULT, SWT.DEFAULT, true );

        // Buttons are never smaller than 30 x 20.
        Point bExtent = moveRightButton.computeSize(Math.max( 30, tempPoint.x),
           Math.max( 20, tempPoint.y),
           false );
        tempPoint = moveLeftButton.computeSize( SWT.DEFAULT, SWT.DEFAULT, true );
        Point b2Extent = moveLeftButton.computeSize(Math.max( 30, tempPoint.x),
            Math.max( 20, tempPoint.y),
            false );

        if (filterByLbl != null) {            
            filterByLbl.setBounds(10, 10, lblExtent.x, lblExtent.y);
            filterByTxt.setBounds(lblExtent.x + 20, 5, txtExtent.x, txtExtent.y);
            y = txtExtent.y + 10;
        	tExtent.y -= 30;
            t2Extent.y -= 30;
        }
        // Layout the tables and buttons in the shopping cart component
        producerTable.setBounds(x, y, tExtent.x, tExtent.y);
        // The ">>" button is placed 25 px above mid-height and "<<" at mid-height.
        moveRightButton.setBounds(tExtent.x + 5, hHint/2 - 25, bExtent.x, bExtent.y);
        moveLeftButton.setBounds(tExtent.x + 5, hHint/2, b2Extent.x, b2Extent.y);
        consumerTable.setBounds(tExtent.x + 40, y, t2Extent.x, t2Extent.y);
    }

    /**
     * Sets the table size.
     * Table size is calculate with buttons and spaces and saved to tableWidth and tableHeight
     * @param wHint the width hint (can be <code>SWT.DEFAULT</code>)
     * @param hHint the height hint (can be <code>SWT.DEFAULT</code>)
     */
    private void setTableSize(int wHint, int hHint)
    {
        resize(wHint, hHint);
    }

    /**
     * Computes the size of the shopping component based on buttons, spaces and two tables.
     * @param wHint the width hint (can be <code>SWT.DEFAULT</code>)
     * @param hHint the height hint (can be <code>SWT.DEFAULT</code>)
     * @param changed <code>true</code> if the control's contents have changed, and <code>false</code> otherwise
     * @return the preferred size of the control.
     */
    public Point computeSize (int wHint, int hHint, boolean changed)
    {
        // Both hints are ignored. Width is the two tables plus the 40 px gap plus 5. Example: two
        // 200 px tables give 445.
        Point iExtent = producerTable.computeSize (tableWidth, tableHeight, false);
        Point tExtent = consumerTable.computeSize (tableWidth, tableHeight, false);
        int width = iExtent.x + 40 + tExtent.x;
        int height = Math.max(iExtent.y, tExtent.y);
        return new Point (width + 5, height + 5);
    }

    /**
     * Sets the List of the producer columns.
     *
     * @param list the List of column names
     */
    public void setProducerList(ArrayList<String> list) {

        // we need to unselect this list so that we don't have some entries in the model
        // showing up as selected when they aren't actually selected.
        producerTable.removeAll();
        producerMasterList.clear();

        // A null list leaves the producer table empty and gives an empty filtered list.
        if (list == null) {
            filteredProducerList = new ArrayList<String>();
            return;
        }

        // The caller's list is kept and sorted in place, so later moves add to it and remove from
        // it.
        filteredProducerList = list;

        // sort the list
        Collections.sort(filteredProducerList, stringComp);

        for (int i = 0; i < filteredProducerList.size(); ++i) {

            TableItem item = new TableItem(producerTable, SWT.NONE);
            item.setText(filteredProducerList.get(i));
            // The master list gets the same sorted order as the filtered list.
            producerMasterList.add(filteredProducerList.get(i));
        }
    }

    /**
     * Sets the List of the consumer columns.
     *
     * @param list the List of column names
     */
    public void setConsumerList(ArrayList<String> list) {
        int i;
        // A "!" marks an unchecked entry. Everything up to and including the first "!" is dropped.
        // Example: ["!B", "A", "B"] gives rows A (checked) and B (unchecked); the first occurrence
        // of a name decides its checked state.
        HashMap<String, Boolean> consumerMap = new HashMap<String, Boolean>();
        int index;
        consumerTable.removeAll();
        StringBuilder str = new StringBuilder();
        // consumerList is replaced on every call. addColumn and removeColumn need this method to
        // have run first.
        this.consumerList = new ArrayList<String>();

        if (list == null)
            return;

        //Get rid of any prefixed !'s from the list and store it in a hashmap.
        for (i = 0; i < list.size(); i++) {
            index = list.get(i).indexOf("!");
            if (index >= 0) {
                str.append(list.get(i).substring(index + 1));
            }
            else {
                str.append(list.get(i));
            }

            if (!consumerMap.containsKey(str.toString())) {
                consumerMap.put(str.toString(), index >= 0 ? new Boolean(false) : new Boolean(true));
                consumerList.add(str.toString());
            }
            str.delete(0, str.length());
        }

        // sort the list
        Collections.sort(consumerList, stringComp);
        str.delete(0, str.length());

        for (i = 0; i < consumerList.size(); i++) {
            str.append(consumerList.get(i));
            TableItem item = new TableItem(consumerTable, SWT.NONE);
            // The checked state only shows when the table was built with SWT.CHECK.
            item.setChecked(consumerMap.get(str.toString()).booleanValue());
            item.setText(0, str.toString());
            str.delete(0, str.length());
        }
    }

    /**
     * Gets the List of the producer columns.
     *
     * @return ArrayList consisting of the producer columns in this control.
     */
    public ArrayList<String> getProducerList()
    {
        // Returns the live master list, not a copy. Changes made by the caller alter this widget's
        // state.
        return producerMasterList;
    }

    /**
     * Gets the List of the consumer columns.
     *
     * @return ArrayList consisting of the consumer columns in this control.
     */
    public ArrayList<String> getConsumerList()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < consumerTable.getItemCount(); i ++)
        {
        	TableItem item = consumerTable.getItem(i);
            // Rows are prefixed with "!" only in check mode, which matches what setConsumerList
            // reads back.
            if(check && !item.getChecked())
        	{
                list.add("!" + consumerTable.getItem(i).getText(0));
        	}
        	else
        	{
        		list.add(consumerTable.getItem(i).getText(0));
        	}
        }
        return list;
    }

    /**
     * Gets the List of the consumer column checkbox.
     *
     * @return ArrayList consisting of the consumer columns checkbox in this control.
     */
    public ArrayList<String> getCheckboxList()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < consumerTable.getItemCount(); i ++)
        {
            // Gives one "true" or "false" per consumer row, in the same order as getConsumerList.
            list.add(Boolean.toString(consumerTable.getItem(i).getChecked()));
        }
        return list;
    }

    /**
     * Sets whether the back button is enabled.
     *
     * @param value True or False
     */
    public void enableBackButton(boolean value)
    {
        moveLeftButton.setEnabled(value);
    }

    /**
     * Sets whether the forward button is enabled.
     *
     * @param value True or False
     */
    public void enableForwardButton(boolean value)
    {
        moveRightButton.setEnabled(value);
    }

    /**
     * Adds a column.
     *
     */
	private void addColumn()
    {
        // Moves the selected producer rows into consumerTable at their sorted positions and
        // selects them there.
        String str = null;

        int[] array = producerTable.getSelectionIndices();
        int i, newItemIndex, lastIndex = 0;
        if (array.length <= 0)
            return;

        //Deselect everything in consumer table, so that this change doesn't effect the value of next/back buttons
        consumerTable.deselect(consumerTable.getSelectionIndices());

        // get the items that are being removed
        for (i = 0; i < array.length; ++i) {
            // Texts are read while the producer rows still exist. Rows are removed only after both
            // loops.
            str = producerTable.getItem(array[i]).getText(0);
            consumerList.add(str);
            filteredProducerList.remove(str);
            producerMasterList.remove(str);
        }

        // sort the consumerList
        Collections.sort(consumerList, stringComp);

        // fill the consumerTable
        for (i = 0; i < array.length; ++i) {
            // Re-reads the same rows, which is why removing them must wait until this loop ends.
            str = producerTable.getItem(array[i]).getText(0);
            // Insert at the item's position in the sorted list
            newItemIndex =  consumerList.indexOf(str);
            // The index comes from the already-updated sorted consumerList. It stays within the
            // table's row count only while rows are inserted in ascending sort order.
            TableItem item1 = new TableItem(consumerTable, SWT.NONE, newItemIndex);
            item1.setText(str);
            lastIndex = array[i];
            // Rows moved in always start checked.
            item1.setChecked(true);
            consumerTable.select(newItemIndex);
        }

        // Select the row after the last moved one before removing, so that selection follows that
        // item once the moved rows are gone.
        if (producerTable.getItemCount() > (lastIndex + 1))
        {
            producerTable.select(lastIndex + 1);
            producerTable.remove(array);
        }
        else
        {
            producerTable.remove(array);
            // If the producer table is now empty the index is -1, which select ignores.
            producerTable.select(producerTable.getItemCount() - 1);
        }
    }

    /**
     * Remove a column.
     *
     */
	private void removeColumn()
    {
        // Moves the selected consumer rows back into producerTable at their positions in
        // filteredProducerList.
        String str = null;
        int i, newItemIndex, lastIndex = 0;
        // get the items that are being removed
        int[] array = consumerTable.getSelectionIndices();

        if (array.length <= 0)
            return;

        //Deselect everything in producer table, so that this change doesn't effect the value of next/back buttons
        producerTable.deselect(producerTable.getSelectionIndices());

        for (i = 0; i < array.length; ++i) {
            // The consumer rows are read in both loops and removed only after both.
            str = consumerTable.getItem(array[i]).getText(0);
            producerMasterList.add(str);
            filteredProducerList.add(str);
            consumerList.remove(str);
        }

        // sort the list and alpha
        Collections.sort(filteredProducerList, stringComp);
        Collections.sort(producerMasterList, stringComp);

        // fill the producerTable
        for (i = 0; i < array.length; ++i) {
            str = consumerTable.getItem(array[i]).getText(0);
            // Insert at the item's position in the sorted list
            newItemIndex = filteredProducerList.indexOf(str);
            TableItem item1 = new TableItem(producerTable, SWT.NONE, newItemIndex);
            item1.setText(str);
            lastIndex = array[i];
            item1.setChecked(true);
            producerTable.select(newItemIndex);
        }

        // Same selection rule as addColumn: keep the row after the moved ones, or fall back to the
        // last row.
        if (consumerTable.getItemCount() > (lastIndex + 1))
        {
            consumerTable.select(lastIndex + 1);
            consumerTable.remove(array);
        }
        else
        {
            consumerTable.remove(array);
            consumerTable.select(consumerTable.getItemCount() - 1 );
        }
    }

    public class MySelectionAdapter extends SelectionAdapter
    {
        private ISelectionChangedListener listener;

        public MySelectionAdapter(ISelectionChangedListener listener)
        {
            this.listener = listener;
        }

        public void widgetSelected(SelectionEvent event)
        {
            // Selection events that leave nothing selected are not forwarded.
            TableItem[] selected = ((Table)event.widget).getSelection();
            if (selected.length > 0)
            {
                listener.fireSelectionChanged(selected);
            }
        }
    }

    /**
    * This class handles drag effects for tables.
    */
    private class TableDragSourceListener extends DragSourceAdapter {
        Table table;
        public TableDragSourceListener(Table t) {
            //store the table
            table =  t;
        }

        // Method declared on DragSourceListener
        public void dragStart(DragSourceEvent event) {
            //We only want to allow drags if an item is selected
            if (table.getSelectionCount() <= 0)
            {
                // Drags with no selected row are cancelled.
                event.doit = false;
            }
        }

        // Method declared on DragSourceListener
        public void dragSetData(DragSourceEvent event) {
            // Provide the data of the requested type.
            if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
                // Only the first selected row's text is carried. Drops ignore it and act on the
                // table selection.
                event.data = table.getSelection()[0].getText();
            }
        }

        // Method declared on DragSourceListener
        public void dragFinished(DragSourceEvent event) {
            //If a move operation has ocurred remove the data from the source
            if (event.detail == DND.DROP_MOVE) {
                // this is done when we do the drop in the drop target.
            }
        }
    }
}
