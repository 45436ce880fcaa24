/*
 * Builds SWT and Eclipse Forms widgets for configuration editors. Each static factory creates one
 * control in a given parent and attaches GridData so the control fits a GridLayout parent. Many
 * overloads come in pairs: one takes a FormToolkit so the control gets the form look, the other
 * builds plain SWT widgets, and some accept a null toolkit to choose between the two at run time.
 * Width and height hints share one rule: SWT.DEFAULT leaves the hint unset, and any other value is
 * raised to the control's preferred size. Higher-level helpers build label, text and button rows,
 * and two methods turn table cells into in-place text or combo editors through a mouse listener.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiButtonTextClassSelectionAdapter;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiButtonTextFolderSelectionAdapter;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiButtonTextSelectionAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Has only static methods and no state, so callers use it without creating an instance.
 */
public class FormGuiToolkit {

	/**
	 * Creates the composite through the toolkit so it picks up the form colors; spacing and margin
	 * are applied exactly as given, without the negative-value check of the overload below.
	 */
	public static Composite createComposite(FormToolkit toolkit,
			Composite client, int numColumns, int vSpacing, int marginHeight)
	{
		Composite composite = toolkit.createComposite(client, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.verticalSpacing = vSpacing;
		layout.marginHeight = marginHeight;
		composite.setLayout(layout);
		
		return composite;
	}
	
	/**
	 * A negative vSpacing or marginHeight means "keep the GridLayout default", so passing -1 for
	 * both changes only the column count.
	 */
	public static Composite createComposite(Composite client, int numColumns, int vSpacing, int marginHeight)
	{
		Composite composite = new Composite(client, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		if (vSpacing >= 0) layout.verticalSpacing = vSpacing;
		if (marginHeight >= 0) layout.marginHeight = marginHeight;
		composite.setLayout(layout);
		
		return composite;
	}
	
	/**
	 * Centers the group within its horizontal span; the inner grid does not force columns to equal
	 * width.
	 */
	public static Group createGroup(Composite composite, String title, int numColumns, int hSpan)
	{
		Group group = new Group(composite, SWT.NONE);
		group.setText(title);
		
		GridLayout gl = new GridLayout(numColumns, false);

		group.setLayout(gl);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		gd.horizontalAlignment = GridData.CENTER;
		group.setLayoutData(gd);
		
		return group;
	}
	
	/**
	 * Layout data carries the caller's alignment, indent and width hint, and the inner grid
	 * carries the left, top and bottom margins; widthHint is used as given, without the
	 * preferred-size floor that the text and combo factories apply.
	 */
	public static Group createGroup(Composite composite, String title, int numColumns, int hSpan, int horizontalAlignment, int horizontalIndent, int widthHint, int marginLeft, int marginTop, int marginBottom)
	{	
		Group group = new Group(composite, SWT.NONE);
		group.setText(title);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		gd.horizontalAlignment = GridData.CENTER;
		gd.horizontalAlignment = horizontalAlignment;
		gd.horizontalIndent = horizontalIndent;
		gd.widthHint = widthHint;
		group.setLayoutData(gd);
		
		GridLayout gl = new GridLayout(numColumns, false);
		gl.marginLeft = marginLeft;
		gl.marginTop = marginTop;
		gl.marginBottom = marginBottom;
		group.setLayout(gl);
		
		return group;
	}
	
	/**
	 * Same as the four-argument createGroup except that horizontal alignment stays at the GridData
	 * default instead of centered.
	 */
	public static Group createGroupWithoutAlignment(Composite composite, String title, int numColumns, int hSpan)
	{	
		Group group = new Group(composite, SWT.NONE);
		group.setText(title);
		
		GridLayout gl = new GridLayout(numColumns, false);
		group.setLayout(gl);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		group.setLayoutData(gd);
		
		return group;
	}
	
	/**
	 * Spans rows as well as columns; alignment stays at the GridData default.
	 */
	public static Group createGroup(Composite composite, String title, int numColumns, int hSpan, int vSpan)
	{
		Group group = new Group(composite, SWT.NONE);
		group.setText(title);
		
		GridLayout gl = new GridLayout(numColumns, false);
		group.setLayout(gl);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		gd.verticalSpan = vSpan;
		group.setLayoutData(gd);
		
		return group;
	}
	
	/**
	 * Creates a push button through the toolkit, so it gets form styling.
	 */
	public static Button createButton(FormToolkit toolkit,
			Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{
	    Button button = toolkit.createButton(client, name, SWT.PUSH);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		// With wHint equal to SWT.DEFAULT the hint stays unset; otherwise it is raised to the
		// button's preferred width so the label is never clipped. For example, wHint 20 with a
		// preferred width of 64 gives 64, and wHint 120 gives 120.
		if (wHint == SWT.DEFAULT)
			gd.widthHint = wHint;
		else
			gd.widthHint = Math.max(wHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Plain SWT counterpart of the toolkit createButton, with the same width rule.
	 */
	public static Button createButton(Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{	
		Button button = new Button(client, SWT.PUSH);
		button.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
				else
					gd.widthHint = Math.max(wHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
				
		button.setLayoutData(gd);
		return button;
	}
		
	/**
	 * The caller's style bits are OR'ed with SWT.PUSH, so extra flags can be added but the push
	 * style is always present.
	 */
	public static Button createButton(Composite client, int style, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{	
		Button button = new Button(client, SWT.PUSH | style);
		button.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
					else
						gd.widthHint = Math.max(wHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
					
		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Both scroll bar styles are always set; the two flags only decide whether the content is
	 * stretched to fill the visible area in each direction. The content control is not set here;
	 * the caller sets it.
	 */
	public static ScrolledComposite createScrolledComposite(Composite client, boolean hScroll, boolean vScroll)
	{
		ScrolledComposite scrollComposite = new ScrolledComposite(client, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollComposite.setExpandHorizontal(hScroll);
		scrollComposite.setExpandVertical(vScroll);
		return scrollComposite;
	}
	
	/**
	 * SWT groups radio buttons by shared parent, so radio buttons created in the same composite
	 * act as one choice.
	 */
	public static Button createRadioButton(Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
	    Button button = new Button(client, SWT.RADIO);
		button.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Check box through the toolkit; no width hint, so it takes its preferred size.
	 */
	public static Button createCheckBox(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
		Button button = toolkit.createButton(client, name, SWT.CHECK);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Fills horizontally within a single column instead of taking only its preferred width.
	 */
	public static Button createCheckBox(Composite client, String name, int hIndent)
	{	
		Button button = new Button(client, SWT.CHECK);
		button.setText(name);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = hIndent;
		button.setLayoutData(gd);
		return button;
	}
	
	/**
	 * Spans hSpan columns with default alignment, unlike the fill-horizontal overload above.
	 */
	public static Button createCheckBox(Composite client, String name, int hSpan, int hIndent)
	{	
		Button button = new Button(client, SWT.CHECK);
		button.setText(name);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan; 
		gd.horizontalIndent = hIndent; 
		button.setLayoutData(gd);
		return button;
	}
	
	public static Label createLabel(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{
	    Label label = toolkit.createLabel(client, name, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		// Same width rule as createButton: SWT.DEFAULT keeps the default, otherwise the result is
		// never narrower than the label's preferred width.
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * FILL_HORIZONTAL stretches the separator line across all the columns it spans.
	 */
	public static Label createSeparator(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
	    Label label = toolkit.createLabel(client, name, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
	    
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Plain SWT separator; it takes no text argument, unlike the toolkit overload.
	 */
	public static Label createSeparator(Composite client,int hSpan, int vSpan, int hIndent)
	{
		Label label = new Label(client, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
	    
		label.setLayoutData(gd);
		return label;
	}
		
	/**
	 * A null toolkit selects a plain SWT label, so this overload serves both form and non-form
	 * parents. No width hint is set, so the label keeps its preferred width.
	 */
	public static Label createLabel(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
	    Label label = null;
		if (toolkit == null)
		{
			label = new Label(client,SWT.WRAP);
			label.setText(name);
		}
		else
			label = toolkit.createLabel(client, name, SWT.WRAP);
		
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan;
		gd.verticalSpan = vSpan;
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Same null-toolkit fallback as createLabel above; the style mask adds SWT.BOLD to SWT.WRAP in
	 * both branches.
	 */
	public static Label createBoldLabel(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
	    Label label = null;
		if (toolkit != null) label = toolkit.createLabel(client, name, SWT.BOLD | SWT.WRAP);
		else 
		{
		    label = new Label(client,SWT.BOLD | SWT.WRAP);
		    label.setText(name);
		}
		
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
	    
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Plain SWT label with spans and horizontal indent only.
	 */
	public static Label createLabel(Composite client, String name, int hSpan, int vSpan, int hIndent)
	{
		Label label = new Label(client,SWT.WRAP);
		label.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan;
		gd.verticalSpan = vSpan;
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Argument order differs from the other label factories: spans and indents come before the
	 * text, and this is the only label factory that sets a vertical indent.
	 */
	public static Label createLabel(Composite client, int hSpan, int vSpan, int hIndent, int vIndent, String name)
	{
		Label label = new Label(client, SWT.WRAP);
		label.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.verticalIndent = vIndent;
		gd.horizontalSpan = hSpan;
		gd.verticalSpan = vSpan;
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Sets only the span, so indent and size stay at the GridData defaults. Unlike the
	 * six-argument overload, the toolkit is called directly and is not checked for null.
	 */
	public static Label createLabel(FormToolkit toolkit, Composite client, String name, int hSpan)
	{
	    Label label = toolkit.createLabel(client, name, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan; 
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Toolkit text field with no extra style bits; createTextWithBorder below differs only by
	 * adding SWT.BORDER.
	 */
	public static Text createText(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{
    	Text text = toolkit.createText(client, name, SWT.NULL);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		// Same width rule: SWT.DEFAULT keeps the default, otherwise the result is at least the
		// text's preferred width.
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		text.setLayoutData(gd);
		return text;
	}
	
	/**
	 * Bordered toolkit text with the same SWT.DEFAULT-or-preferred-width rule.
	 */
	public static Text createTextWithBorder(FormToolkit toolkit, Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{
		Text text = toolkit.createText(client, name, SWT.BORDER );
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
			gd.widthHint = wHint;
		else
			gd.widthHint = Math.max(wHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		text.setLayoutData(gd);
		return text;
	}

	/**
	 * Most general toolkit text factory: textStyle selects flags such as SWT.MULTI, gridStyle
	 * seeds the GridData (for example GridData.FILL_BOTH), and a null toolkit falls back to a
	 * plain Text.
	 */
	public static Text createText(FormToolkit toolkit, int textStyle, Composite client, String name, 
								  int hSpan, int vSpan, int hIndent, int wHint, int hHint, int gridStyle)
	{
	    Text text = null;
		if (toolkit == null)
		{
			text = new Text(client,textStyle);
			text.setText(name);
		}
		else
			text = toolkit.createText(client, name, textStyle);
		GridData gd = new GridData(gridStyle);
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		// The height follows the same rule as the width: for a multi-line field, hHint 80 with a
		// preferred height of 20 gives 80, and SWT.DEFAULT keeps the natural height.
		if (hHint == SWT.DEFAULT)
	    	gd.heightHint = hHint;
	    else
	    	gd.heightHint = Math.max(hHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		
		text.setLayoutData(gd);
		return text;
	}
	
	/**
	 * Plain bordered SWT text; only a width hint is supported.
	 */
	public static Text createText(Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint)
	{
		Text text = new Text(client, SWT.BORDER );
		text.setText(name);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		text.setLayoutData(gd);
		return text;
	}
		
	public static Text createText(Composite client, int textStyle, String name, int hSpan, int vSpan, int hIndent, int wHint, int hHint, int gridStyle)
	{
		Text text = new Text(client, textStyle);
		text.setText(name);
		 
		GridData gd;

		// A negative gridStyle means no style flags, so the no-argument GridData constructor is
		// used; zero or a positive mask is passed to GridData(int).
		if (gridStyle >= 0)
		gd = new GridData(gridStyle);
		 else
		 gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		if (hHint == SWT.DEFAULT)
	    	gd.heightHint = hHint;
	    else
	    	gd.heightHint = Math.max(hHint, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		
		text.setLayoutData(gd);
		return text;
	}
	
	/**
	 * The caller's gridStyle seeds the layout data, for example to fill or align the label.
	 */
	public static Label createLabel(Composite client, String name, int hSpan, int vSpan, int hIndent, int gridStyle)
	{	
		Label label = new Label(client, SWT.WRAP);
		label.setText(name);
		GridData gd = new GridData(gridStyle);
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Adds the usual width rule to the gridStyle variant, so a wrapping label can be given a fixed
	 * minimum width.
	 */
	public static Label createLabel(Composite client, String name, int hSpan, int vSpan, int hIndent, int wHint, int gridStyle)
	{	
		Label label = new Label(client, SWT.WRAP);
		label.setText(name);
		GridData gd = new GridData(gridStyle);
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;

		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		label.setLayoutData(gd);
		return label;
	}
		
	/**
	 * Builds a read-only drop-down CCombo directly and adapts it to the toolkit only after its
	 * layout data is set. The fixed setSize gives only an initial size, which is replaced when the
	 * GridLayout parent lays out its children.
	 */
	public static CCombo createCombo(FormToolkit toolkit, Composite client, int hSpan, int vSpan, int hIndent, int wHint)
	{
	    CCombo combo = new CCombo(client, SWT.DROP_DOWN | SWT.READ_ONLY);
	    combo.setSize(500,40);

		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;

		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		combo.setLayoutData(gd);
		// adapt gives the combo the toolkit's look so it matches the other form controls.
		toolkit.adapt(combo);
		return combo; 
	}
	
	/**
	 * Same as createCombo but adds SWT.BORDER.
	 */
	public static CCombo createComboWithBorder(FormToolkit toolkit, Composite client, int hSpan, int vSpan, int hIndent, int wHint)
	{
	    CCombo combo = new CCombo(client, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	    combo.setSize(500,40);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
	    
		combo.setLayoutData(gd);
		toolkit.adapt(combo);
		return combo; 
	}
	
	/**
	 * Bordered combo without any toolkit adaptation, for plain SWT parents.
	 */
	public static CCombo createComboWithBorder(Composite client, int hSpan, int vSpan, int hIndent, int wHint)
	{
	    CCombo combo = new CCombo(client, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	    combo.setSize(500,40);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		combo.setLayoutData(gd);
		return combo; 
	}
	
	/**
	 * The only CCombo factory with a height hint; both hints follow the
	 * SWT.DEFAULT-or-preferred-size rule.
	 */
	public static CCombo createCombo(Composite client, int hSpan, int vSpan, int hIndent, int wHint, int hHint)
	{
	    CCombo combo = new CCombo(client, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	    combo.setSize(500,40);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		if (hHint == SWT.DEFAULT)
	    	gd.heightHint = hHint;
	    else
	    	gd.heightHint = Math.max(hHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		
		combo.setLayoutData(gd);
		return combo; 
	}
	
	/**
	 * Uses the native SWT Combo instead of CCombo, with the same read-only drop-down styles and
	 * width rule; there is no height hint.
	 */
	public static org.eclipse.swt.widgets.Combo createSWTCombo(Composite client, int hSpan, int vSpan, int hIndent, int wHint)
	{
		org.eclipse.swt.widgets.Combo combo = new org.eclipse.swt.widgets.Combo(client, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setSize(500,40);
		GridData gd = new GridData();
		gd.horizontalIndent = hIndent;
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		
		if (wHint == SWT.DEFAULT)
			gd.widthHint = wHint;
		else
			gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		combo.setLayoutData(gd);
		return combo;
	}
	
	/**
	 * Built with SWT.DROP_DOWN only, so unlike the other combo factories this one is neither
	 * read-only nor bordered by style; both hints follow the usual rule.
	 */
	public static ComboAutoComplete createComboAutoComplete(Composite client, int hSpan, int vSpan, int hIndent, int wHint, int hHint)
	{
		ComboAutoComplete combo = new ComboAutoComplete(client,SWT.DROP_DOWN);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		
		if (wHint == SWT.DEFAULT)
	    	gd.widthHint = wHint;
	    else
	    	gd.widthHint = Math.max(wHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		
		if (hHint == SWT.DEFAULT)
	    	gd.heightHint = hHint;
	    else
	    	gd.heightHint = Math.max(hHint, combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		
		combo.setLayoutData(gd);		
		return combo;
	}
	
	/**
	 * Unlike the text and combo factories, wHint and hHint are copied directly into GridData with
	 * no preferred-size floor. SWT.DEFAULT keeps the table's natural size, and any other value
	 * sets that size even if it is smaller. A null toolkit gives a plain SWT table.
	 */
	public static Table createTable(FormToolkit toolkit, Composite client, int style, boolean headers, boolean lines,
									int hSpan, int vSpan, int hIndent, int wHint, int hHint)
	{
	    Table table = null;
		if (toolkit == null)
			table = new Table(client, style);
		else
			table = toolkit.createTable(client, style);
		
		table.setHeaderVisible(headers);
		table.setLinesVisible(lines);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		gd.widthHint = wHint;
		gd.heightHint = hHint;
		table.setLayoutData(gd);
		return table;
	}
	
	/**
	 * Plain SWT version of the table factory above, with the same direct use of the hints.
	 */
	public static Table createTable(Composite client, int style, boolean headers, boolean lines,
									int hSpan, int vSpan, int hIndent, int wHint, int hHint)
	{	
		Table table = new Table(client, style);
		
		table.setHeaderVisible(headers);
		table.setLinesVisible(lines);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		gd.widthHint = wHint;
		gd.heightHint = hHint;
		table.setLayoutData(gd);
		return table;
	}
	
	/**
	 * No size hints; sizing comes entirely from gridStyle, for example GridData.FILL_BOTH to let
	 * the table grow with its parent. The toolkit is used without a null check.
	 */
	public static Table createTable(FormToolkit toolkit, Composite client, int style, int gridStyle, boolean headers, boolean lines,
									int hSpan, int vSpan, int hIndent)
	{
		Table table = toolkit.createTable(client, style);
		table.setHeaderVisible(headers);
		table.setLinesVisible(lines);
		GridData gd = new GridData(gridStyle);
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		table.setLayoutData(gd);
		return table;
	}
	
	/**
	 * Combines gridStyle with explicit width and height hints, which are applied as given.
	 */
	public static Table createTable(Composite client, int style, boolean headers, boolean lines,
									int hSpan, int vSpan, int hIndent, int wHint, int hHint, int gridStyle)
	{
		Table table = new Table(client, style);
		table.setHeaderVisible(headers);
		table.setLinesVisible(lines);
		GridData gd = new GridData(gridStyle);
		gd.horizontalSpan = hSpan;
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		gd.widthHint = wHint;
		gd.heightHint = hHint;
		table.setLayoutData(gd);
		return table;
	}
		
	/**
	 * Plain SWT table sized only by gridStyle.
	 */
	public static Table createTable(Composite client, int style, boolean headers, boolean lines,
			int hSpan, int vSpan, int hIndent, int gridStyle)
	{
		Table table = new Table(client, style);
		table.setHeaderVisible(headers);
		table.setLinesVisible(lines);
		GridData gd = new GridData(gridStyle);
		gd.horizontalSpan = hSpan; 
		gd.verticalSpan = vSpan;
		gd.horizontalIndent = hIndent;
		table.setLayoutData(gd);
		return table;
	}
	/**
	 * Adds the column after any existing columns. It is not returned, so callers reach it later
	 * through the table's column index.
	 */
	public static void createTableColumn(Table t, String text, int width)
	{
		TableColumn column = new TableColumn(t,SWT.NONE);
		column.setText(text);
		column.setWidth(width);
	}
				
	/**
	 * Creates a collapsible titled section that starts expanded. The toggle uses the hyperlink
	 * group's active color on hover and the separator color otherwise.
	 */
	public static Section createSection(FormToolkit toolkit, Composite client, final ScrolledForm form, String title)
	{
	    Section section = toolkit.createSection(client, Section.TITLE_BAR | Section.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
	    section.setToggleColor(toolkit.getColors().getColor(
	    FormColors.SEPARATOR));
	    section.setText(title);
	    section.setExpanded(true);
	    // Without a reflow, the ScrolledForm would keep its old size and scroll range after a
	    // section collapses or expands; reflow(false) lays it out again without flushing cached
	    // sizes.
	    section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(
                    ExpansionEvent e) {
            	form.reflow(false);
            }
        });
	    
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    section.setLayoutData(gd);
	    return section;
	}
	
	/**
	 * Builds one form row: a label spanning two rows, then either a one-column text plus a button
	 * or a two-column text. Both branches fill three grid cells, so rows line up whether or not a
	 * button is shown. needOffset raises the label indent from 7 to 20 pixels. The returned Text
	 * is the newly created one, not the argument.
	 */
	public static Text createLabelTextButton(FormToolkit toolkit, Composite client, String labelTitle, 
			Text text, String textTitle, Button button, String buttonTitle, 
			boolean needOffset, boolean needButton)
	{
		
		if (needOffset){
			createLabel(toolkit, client, labelTitle, 1, 2, 20);
		} else {
			createLabel(toolkit, client, labelTitle, 1, 2, 7);
		}
		
		if (needButton){
			text = createText(toolkit, client, textTitle, 1, 2, 10, 180);
			// A wHint of 20 makes the button at least 20 pixels wide and otherwise as wide as its
			// title needs.
			button = createButton(toolkit, client, buttonTitle , 1, 2, 2, 20);
		} else {
			text = createText(toolkit, client, textTitle, 2, 2, 10, 180);
		}
		
		return text;
	}
	
	/**
	 * Same row layout as createLabelTextButton; when needButton is true, the button also gets a
	 * GuiButtonTextSelectionAdapter built from the new text and the extension array.
	 */
	public static Text createLabelTextButtonWithFileListener(FormToolkit toolkit, Composite client, String labelTitle, 
			Text text, String textTitle, Button button, String buttonTitle, String[] extension,
			boolean needOffset, boolean needButton)
	{
		if (needOffset){
			createLabel(toolkit, client, labelTitle, 1, 2, 20);
		} else {
			createLabel(toolkit, client, labelTitle, 1, 2, 7);
		}
		
		if (needButton){
			text = createText(toolkit, client, textTitle, 1, 2, 10, 180);
			button = createButton(toolkit, client, buttonTitle, 1, 2, 2, 20);
			// The adapter is given the newly created Text, not the text argument.
			button.addSelectionListener(new GuiButtonTextSelectionAdapter(text, extension));
		} else {
			text = createText(toolkit, client, textTitle, 2, 2, 10, 180);
		}
		
		return text;
	}
	
	/**
	 * Adds needRelativePath, which is passed to the adapter's setRelativeFlag before the listener
	 * is registered.
	 */
	public static Text createLabelTextButtonWithFileListener(FormToolkit toolkit, Composite client, String labelTitle, 
			Text text, String textTitle, Button button, String buttonTitle, String[] extension,
			boolean needOffset, boolean needButton, boolean needRelativePath)
	{
		if (needOffset){
			createLabel(toolkit, client, labelTitle, 1, 2, 20);
		} else {
			createLabel(toolkit, client, labelTitle, 1, 2, 7);
		}
		
		if (needButton){
			text = createText(toolkit, client, textTitle, 1, 2, 10, 180);
			button = createButton(toolkit, client, buttonTitle, 1, 2, 2, 20);
			GuiButtonTextSelectionAdapter selectionAdapter = new GuiButtonTextSelectionAdapter(text, extension);
			selectionAdapter.setRelativeFlag(needRelativePath);
			button.addSelectionListener(selectionAdapter);
		} else {
			text = createText(toolkit, client, textTitle, 2, 2, 10, 180);
		}
		
		return text;
	}
	
	/**
	 * Same row layout; the button's listener is a GuiButtonTextFolderSelectionAdapter bound to the
	 * new text.
	 */
	public static Text createLabelTextButtonWithFolderListener(FormToolkit toolkit, Composite client, String labelTitle, 
			Text text, String textTitle, Button button, String buttonTitle,  
			boolean needOffset, boolean needButton)
	{
		if (needOffset){
			createLabel(toolkit, client, labelTitle, 1, 2, 20);
		} else {
			createLabel(toolkit, client, labelTitle, 1, 2, 7);
		}
		
		if (needButton){
			text = createText(toolkit, client, textTitle, 1, 2, 10, 180);
			button = createButton(toolkit, client, buttonTitle, 1, 2, 2, 20);
			button.addSelectionListener(new GuiButtonTextFolderSelectionAdapter(text));
		} else {
			text = createText(toolkit, client, textTitle, 2, 2, 10, 180);
		}
		
		return text;
	}
	
	/**
	 * Same row layout; the button's listener is a GuiButtonTextClassSelectionAdapter bound to the
	 * new text.
	 */
	public static Text createLabelTextButtonWithClassListener(FormToolkit toolkit, Composite client, String labelTitle, 
			Text text, String textTitle, Button button, String buttonTitle,  
			boolean needOffset, boolean needButton)
	{
		if (needOffset){
			createLabel(toolkit, client, labelTitle, 1, 2, 20);
		} else {
			createLabel(toolkit, client, labelTitle, 1, 2, 7);
		}
		
		if (needButton){
			text = createText(toolkit, client, textTitle, 1, 2, 10, 180);
			button = createButton(toolkit, client, buttonTitle, 1, 2, 2, 20);
			button.addSelectionListener(new GuiButtonTextClassSelectionAdapter(text));
		} else {
			text = createText(toolkit, client, textTitle, 2, 2, 10, 180);
		}
		
		return text;
	}
	
	/**
	 * Applies the common group look: marginHeight 10 (top and bottom), left margin 10, and
	 * horizontal fill across one column. The same group is returned so the call can be chained.
	 */
	public static Group initLayoutAndData(Group aGroup, int numColumns){
		GridLayout gl = new GridLayout(numColumns, false);
		gl.marginHeight = 10;
		gl.marginLeft = 10;
		aGroup.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		aGroup.setLayoutData(gd);
		
		return aGroup;
	}
	
	/**
	 * Same as above, but the group spans hSpan columns.
	 */
	public static Group initLayoutAndData(Group aGroup, int numColumns, int hSpan){
		GridLayout gl = new GridLayout(numColumns, false);
		gl.marginHeight = 10;
		gl.marginLeft = 10;
		aGroup.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = hSpan;
		aGroup.setLayoutData(gd);
		
		return aGroup;
	}
	
	// Clicking a cell of the given column opens an inline text editor; the value is committed on focus loss or Return.
	public static void makeTableCellsEditable(Table t, final GenericFormEditor editor, int col) 
	{
		final Table table = t;
		final int column = col;
		// One TableEditor per table is reused for every click; setEditor moves it to the clicked
		// cell.
		final TableEditor tEditor = new TableEditor (table);
		tEditor.horizontalAlignment = SWT.LEFT;
		tEditor.grabHorizontal = true;
		
		t.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				// Hit testing starts at the first visible row, and each cell's bounds in that row
				// are checked against the click point.
				int index = table.getTopIndex();
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem item = table.getItem(index);
					for (int i = 0; i < table.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						// The first cell that contains the point ends the handler. If that cell is
						// not in the editable column, no editor opens: with column 2 editable, a
						// click in column 0 of any row does nothing.
						if (rect.contains(pt)) {
							final int col = i;
							if (col == column) {
								// A new Text is created for each click, owned by the table, and is
								// disposed when editing ends.
								final Text text = new Text(table, SWT.BORDER);
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
										// Losing focus, for example by clicking elsewhere, commits
										// the typed value into the cell and removes the editor.
										case SWT.FocusOut:
											item.setText(col, text.getText());
											text.dispose();
											break;
										case SWT.Traverse:
											switch (e.detail) {
												// Return commits and then falls through to the
												// disposal it shares with Escape, so Escape discards
												// the edit and the cell keeps its old text. Setting
												// doit to false stops the key from also moving
												// focus.
												case SWT.TRAVERSE_RETURN:
													item.setText(col, text.getText());
													//FALL THROUGH
												case SWT.TRAVERSE_ESCAPE:
													text.dispose();
													e.doit = false;
												}
												break;
											}
										}
									};
								text.addListener(SWT.FocusOut, textListener);
								text.addListener(SWT.Traverse, textListener);
								// The modify listener is added after the initial setText, so
								// loading the cell's current value does not mark the editor dirty;
								// only real typing does.
								tEditor.setEditor(text, item, col);
								text.setText(item.getText(col));
								text.addModifyListener(new ModifyListener(){
									public void modifyText(ModifyEvent e) {
										// A null editor is allowed: cells stay editable, but no
										// dirty state is tracked.
										if(null != editor) {
											editor.setDirty(true);
										}
									}
								});
								// Selecting all the text lets the first keystroke replace the old
								// value.
								text.selectAll();
								text.setFocus();
							}
							return;
						}
						// A row counts as visible if any of its cells intersects the client area.
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					// The first row with no visible cell stops the scan, so clicks below the
					// visible rows are ignored without checking every remaining item.
					if (!visible) return;
					index++;
				}
			}
		});
	}
	// Clicking a cell of the given column opens an inline read-only combo filled with the given options.
	public static void makeTableCellsComboEditable(Table t, int col, final Object[] options) 
	{
		final Table table = t;
		final int column = col;
		// Like makeTableCellsEditable, one TableEditor is shared by all clicks on this table.
		final TableEditor tEditor = new TableEditor (table);
		tEditor.horizontalAlignment = SWT.LEFT;
		tEditor.grabHorizontal = true;
		
		t.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				int index = table.getTopIndex();
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem item = table.getItem(index);
					for (int i = 0; i < table.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							final int col = i;
							if (col == column) {
								// Each option is cast to String, so options must hold only
								// strings; any other element type throws ClassCastException when
								// an editable cell is clicked.
								final CCombo combo = new CCombo(table, SWT.READ_ONLY);
								for(int j=0, n=options.length;j<n;j++) {
									combo.add((String)options[j]);
								}
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
										// Focus loss stores the combo's current text in the cell,
										// so leaving the cell after picking an entry commits it.
										case SWT.FocusOut:
											item.setText(col, combo.getText());
											combo.dispose();
											break;
										case SWT.Traverse:
											switch (e.detail) {
												// Return commits and Escape cancels, as in the text
												// editor, and doit false keeps the key from moving
												// focus.
												case SWT.TRAVERSE_RETURN:
													item.setText(col, combo.getText());
													//FALL THROUGH
												case SWT.TRAVERSE_ESCAPE:
													combo.dispose();
													e.doit = false;
												}
												break;
											}
										}
									};
								combo.addListener(SWT.FocusOut, textListener);
								combo.addListener(SWT.Traverse, textListener);
								tEditor.setEditor(combo, item, col);
								// setText shows the cell's current value. No modify listener is
								// attached, so choosing an option marks no editor dirty, unlike
								// the text-cell variant.
								combo.setText(item.getText(col));
								combo.setFocus();
							}
							return;
						}
						// Uses the same visibility cutoff as makeTableCellsEditable to stop at the
						// first off-screen row.
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					if (!visible) return;
					index++;
				}
			}
		});
	}
}
