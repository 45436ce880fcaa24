package com.ralrerix.sdk.tools.WebConfiguration.utils;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * <code>Combo</code> that completes the typed text with the first matching
 * item. If the Combo does not contain any items it is disabled.
 */
public class ComboAutoComplete extends Combo {


	public ComboAutoComplete(Composite composite, int i) {
		super(composite, i);
		// Every text change, including setText and select called from code, re-runs updateText.
		this.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent event) {
            	updateText();
            }
        });
	}
    /**
     * Handle the text changed event.
     */
    private void updateText() {
		int count = getItemCount();

		// An empty combo disables itself on the first modify event.
		if (count == 0) {
			setEnabled(false);
			return;
		}
		setEnabled(true);
        // Blank text selects the first item.
        if (getText().equalsIgnoreCase(""))
        {
            select(0);
            return;
        }            
		String []entries = getItems();
		String text = getText();
		int i;
		// A case-sensitive prefix match is tried first, then a case-insensitive one, and the first
		// match wins. Typing "ab" against "abcd" selects characters 2 to 4, so the next keystroke
		// replaces "cd".
		for (i=0; i<entries.length; i++) {
			if (entries[i].startsWith(text)) {
				select(i);
				Point selection = new Point(text.length(), entries[i].length());
				setSelection(selection);
				redraw();
				return;
			}
		}
		// try ignorecase
		for (i=0; i<entries.length; i++) {
			if (entries[i].toLowerCase().startsWith(text.toLowerCase())) {
				select(i);
				Point selection = new Point(text.length(), entries[i].length());
				setSelection(selection);
				redraw();
				return;
			}
		}

        // Encountered invalid text, prepare for the next text input.
		String oldString = getText();
        // remove the inserted character
		String newString = oldString.substring(0,oldString.length()-1);
		setText(newString);
		
		Point point = new Point(newString.length(), newString.length());
		setSelection(point);
	}


	/**
	 * Left empty so the SWT subclass check does not throw when Combo is extended.
	 */
	protected void checkSubclass() {
	}
    
    /**
     * Selects the first item that matches exactly, ignoring case. With no match the selection is
     * unchanged.
     */
    public void selectItem(String item)
    {
        for (int i=0; i < this.getItemCount(); i++)
        {
            if (this.getItem(i).equalsIgnoreCase(item))
            {
                this.select(i);
                break;
            }
        }
    }        
}
