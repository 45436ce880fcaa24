/*
 * Eclipse Forms details page that shows one selected TypeFP and lets its value be edited.
 * selectionChanged stores the single selected element, and update() copies its name, type, source,
 * default and description into labels. It then shows either a free-text field or a
 * blank/TRUE/FALSE combo for the value. Edits reach MstrModifyListener, which checks INTEGER and
 * FLOAT text and marks both this page and the editor dirty. commit runs saveChanges, which writes
 * the value into the TypeFP and its ActualParameter catalog value. initialize must come before
 * createContents, which needs mform's toolkit, and createContents must come before any update.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.FormalParameter;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Details page showing a single formal parameter of a style and letting its value be edited.
 */
public class TypeFPDetailsPage implements IDetailsPage {
    private IManagedForm mform;
    /**
     * Current selection, set by selectionChanged; it is null whenever the selection does not hold
     * exactly one element.
     */
    private TypeFP input;
    private Label fpName;
    private Label fpDefault;
    private Label fpDesc;
    private Label fpType;
    private Label fpSource;
    private CCombo booleanCombo;
    private Text fpValue;
    /**
     * Shared layout data for fpValue; update() changes its exclude and widthHint fields to hide or
     * show the text field.
     */
    private GridData textGd;
    private SimpleStyleEditor editor;
    /**
     * Set to this in the constructor and used to reach setDirty, so the form is notified.
     */
    private TypeFPDetailsPage typeFP;
    private Composite client;

    /**
     * Dirty flag of this page instance; setting it affects isDirty() of this page only.
     */
    private boolean dirty = false;
    /**
     * Kept as fields so that update() can remove and re-add the same listener instances around its
     * programmatic changes.
     */
    private MstrModifyListener TextLNR = new MstrModifyListener();
    private MstrModifyListener BooleanLNR = new MstrModifyListener();

    /**
     * Validates numeric input against the parameter type and marks the page and editor dirty.
     */
    class MstrModifyListener implements ModifyListener {
	/**
	 * Empty text skips parsing. Bad INTEGER text shows an error and drops the last character, so
	 * "12a" becomes "12", and the return leaves the dirty flags unchanged. That setText fires
	 * another modify event on "12", which parses and then marks the page dirty. For the combo
	 * listener, input.getType() is not INTEGER or FLOAT, so only the dirty flags change.
	 */
	public void modifyText(ModifyEvent e) {
		if (input.getType().equals("INTEGER")) {
			try {
				if (fpValue.getText().length()>0)
				Integer.parseInt(fpValue.getText());
			} catch (NumberFormatException nfe) {
	  			ErrorDialog dlg = new ErrorDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6492"));
	  			dlg.open();
	  			fpValue.setText(fpValue.getText().substring(0, fpValue.getText().length()-1));
	  			fpValue.selectAll();
	  			return;
			} 
		} else if (input.getType().equals("FLOAT")) {
			// FLOAT errors only select all the text; the invalid text stays in the field.
			try {
				if (fpValue.getText().length()>0)
				Float.parseFloat(fpValue.getText());
			} catch (NumberFormatException nfe) {
	  			ErrorDialog dlg = new ErrorDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6493"));
	  			dlg.open();
	  			fpValue.selectAll();
	  			return;
			}
		}
		// The page flag drives isDirty() for the managed form, and the editor flag drives the
		// editor's own dirty state.
		typeFP.setDirty(true);
		editor.setDirty(true);
	}
}

	/**
     * Constructor
     * 
     * @param editor
     */
	public TypeFPDetailsPage(FormEditor editor) {
    	this.typeFP = this;
		// The editor must be a SimpleStyleEditor, or this cast throws ClassCastException.
		this.editor = (SimpleStyleEditor)editor;
	}

    public void initialize(IManagedForm mform) {
        this.mform = mform;
    }

    public void createContents(Composite parent) {
        TableWrapLayout layout = new TableWrapLayout();
        layout.topMargin = 5;
        layout.leftMargin = 5;
        layout.rightMargin = 2;
        layout.bottomMargin = 2;
        parent.setLayout(layout);

        // Needs mform from initialize(), which must have run first.
        FormToolkit toolkit = mform.getToolkit();
        Section section = toolkit.createSection(parent, 128);
        
        section.marginWidth = 10;
        section.setText(WebConfigPlugin.getResourceString("mstrWeb.4188")); //$NON-NLS-1$
        section.setDescription(WebConfigPlugin.getResourceString("mstrWeb.4189")); //$NON-NLS-1$

        TableWrapData td = new TableWrapData(128, 16);
        td.grabHorizontal = true;
        section.setLayoutData(td);

        
        toolkit.createCompositeSeparator(section);
        
        Composite client = this.client = FormGuiToolkit.createComposite(toolkit, section, 3, 1, 20);
        // Each spacer is an empty label spanning 3 columns, used as a gap between rows.
        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 2, 7);
        fpName = FormGuiToolkit.createLabel(toolkit, client, "", 2, 2, 7, 250); //$NON-NLS-1$

        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.2961"), 1, 2, 7);
        fpType = FormGuiToolkit.createLabel(toolkit, client, "", 2, 2, 7, 250); //$NON-NLS-1$

        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4190"), 1, 2, 7);
        fpSource = FormGuiToolkit.createLabel(toolkit, client, "", 2, 2, 7, 250); //$NON-NLS-1$

        
        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 2, 7);
        // The text field and the combo share one row; update() decides which of them is visible.
        fpValue = toolkit.createText(client, ""); //$NON-NLS-1$
        fpValue.addModifyListener(TextLNR);
        textGd = new GridData();
        textGd.horizontalSpan = 1;
        textGd.verticalSpan = 2;
        textGd.horizontalIndent = 7;
        fpValue.setLayoutData(textGd);
        booleanCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 2, 7, 50);
        // Index 0 is blank, 1 is TRUE and 2 is FALSE; update() selects by these indexes.
        booleanCombo.setItems(new String[]{"", "TRUE", "FALSE"});
        booleanCombo.addModifyListener(BooleanLNR);

        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4191"), 1, 2, 7);
        fpDefault = FormGuiToolkit.createLabel(toolkit, client, "", 2, 2, 7, 250); //$NON-NLS-1$

        createSpacer(toolkit, client, 3);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 2, 7);
        fpDesc = FormGuiToolkit.createLabel(toolkit, client, "", 2, 2, 7, 300); //$NON-NLS-1$
        createSpacer(toolkit, client, 3);

        toolkit.paintBordersFor(section);
        section.setClient(client);
        toolkit.paintBordersFor(client);
        
    }

    /**
     * Restores the widgets from input, but the dirty flag is left as it was.
     */
    public void cancelChanges() {
        update();
    }

    private void saveChanges() {
        // Trimmed here, so " 42 " is stored as "42".
        String checkValue = fpValue.getText().trim();
        ActualParameter actualP = input.getAP();
        FormalParameter formalP = actualP.getFormalParam();
        
        // type 4 is a boolean parameter edited through the combo
        if ((formalP.getType() == 4) && !actualP.getSource().equalsIgnoreCase("preference")) {
        	// A non-blank combo value is stored as shown in input, and trimmed and upper-cased as
        	// the catalog value, so "true " gives "TRUE". A blank combo falls back to the formal
        	// default.
        	if (!booleanCombo.getText().trim().equalsIgnoreCase("")) {
        		input.setValue(booleanCombo.getText());
            	actualP.setCatalogValue(booleanCombo.getText().trim().toUpperCase());
            	input.setAP(actualP);
            	typeFP.setDirty(false);
        	} else {
        		input.setValue((formalP.getDefaultValue()).toString());
            	actualP.setCatalogValue((formalP.getDefaultValue()).toString());
            	input.setAP(actualP);
            	typeFP.setDirty(false);
        	}
        } else {
        	// Every non-combo case, including preference-sourced booleans, stores the trimmed text
        	// field value.
        	input.setValue(checkValue);
        	actualP.setCatalogValue(checkValue);
        	input.setAP(actualP);
        	typeFP.setDirty(false);
        }
    }

    private void createSpacer(FormToolkit toolkit, Composite parent, int span) {
        FormGuiToolkit.createLabel(toolkit, parent, "", span); //$NON-NLS-1$
    }

    private void update() {
        fpName.setText(input.getName());
        fpType.setText(input.getType());
        fpSource.setText(input.getSource());
        fpDefault.setText(input.getDefault());
    	fpDesc.setText(input.getDescription());

    	// Detaching the listeners stops the setText and select calls below from running validation
    	// and marking the page dirty.
    	booleanCombo.removeModifyListener(BooleanLNR);
    	fpValue.removeModifyListener(TextLNR);
    	// The same condition as saveChanges, but checked by type name. Preference-sourced booleans
    	// use the text field.
    	if (input.getType().equalsIgnoreCase("boolean") && !input.getSource().equalsIgnoreCase("preference")) {
        	booleanCombo.setVisible(true);
        	textGd.widthHint = 0;
        	textGd.horizontalIndent = 7;
        	// exclude removes the hidden text field from the grid, and layout(true) recomputes the
        	// composite so the combo takes its place.
        	textGd.exclude=true;
        	fpValue.setVisible(false);
        	fpValue.setLayoutData(textGd);
        	client.layout(true);
        	// The match ignores case. Any other value, including empty, selects the blank entry.
        	if (input.getValue().equalsIgnoreCase("FALSE")) {
            	booleanCombo.select(2);
        	} else if (input.getValue().equalsIgnoreCase("TRUE")) {
            	booleanCombo.select(1);
        	} else {
            	booleanCombo.select(0);
        	}
        } else {
           	// Reverses the exclusion and gives the text field a 125-pixel width hint before the
           	// relayout.
           	textGd.exclude=false;
           	textGd.widthHint = 125;
           	textGd.horizontalIndent = 7;
           	booleanCombo.setVisible(false);
           	fpValue.setVisible(true);
           	fpValue.setText(input.getValue().trim());
           	fpValue.setLayoutData(textGd);
           	client.layout(true);
        }
    	// Listeners are re-attached only after the widgets hold the model values.
    	booleanCombo.addModifyListener(BooleanLNR);
    	fpValue.addModifyListener(TextLNR);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.forms.IPartSelectionListener#selectionChanged(org.eclipse.ui.forms.IFormPart,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IFormPart part, ISelection selection) {
        // Assumes the master part always sends a structured selection.
        IStructuredSelection ssel = (IStructuredSelection) selection;
        // An empty or multiple selection clears input before update() runs.
        if (ssel.size() == 1) {
            input = (TypeFP) ssel.getFirstElement();
        } else {
            input = null;
        }
        update();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.forms.IFormPart#commit(boolean)
     */
    public void commit(boolean onSave) {
        // Exceptions are printed and swallowed. If saveChanges fails before setDirty(false), the
        // page stays dirty.
        try {
            saveChanges();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setFocus() {
        //Not implemented
    }

    public void dispose() {
        //Not implemented
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * dirtyStateChanged makes the managed form re-query isDirty() across its parts.
     */
    public void setDirty(boolean value) {
        dirty = value;
        mform.dirtyStateChanged();
    }

    /**
     * Returning false means the form never refreshes this page for being stale. refresh() reloads
     * only when called explicitly.
     */
    public boolean isStale() {
        return false;
    }
    /**
     * Re-reads every field from the current input into the widgets.
     */
    public void refresh() {
        update();
    }
    /* (non-Javadoc)
     * @see org.eclipse.ui.forms.IDetailsPage#setFormInput(java.lang.Object)
     */
    public boolean setFormInput(Object input) {
        // No implementation required
        return false;
    }
}
