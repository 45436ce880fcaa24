/*
 * Selection listener that marks its editor dirty on every event and, on a normal selection, flips
 * a linked combo between disabled with nothing selected and enabled with its first item selected.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.widgets;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class WidgetSelectionListener implements SelectionListener{

	private SimpleWidgetsEditor _editor;
	private CCombo defaultDHTMLStyleCombo;
	
	public WidgetSelectionListener(SimpleWidgetsEditor editor){
		_editor = editor;	
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		_editor.setDirty(true);
	}

	public void widgetSelected(SelectionEvent e) {
			
		// The combo must be supplied through setDefaultDHTMLStyle before the first selection event
		// arrives.
		if(defaultDHTMLStyleCombo.isEnabled()){
			defaultDHTMLStyleCombo.setEnabled(false);
			defaultDHTMLStyleCombo.select(-1);
		}else{
			defaultDHTMLStyleCombo.setEnabled(true);
			defaultDHTMLStyleCombo.select(0);
		}
		_editor.setDirty(true);	
	}
	
	public void setDefaultDHTMLStyle(CCombo defaultDHTMLStyle){
		defaultDHTMLStyleCombo = defaultDHTMLStyle;
	}
}
