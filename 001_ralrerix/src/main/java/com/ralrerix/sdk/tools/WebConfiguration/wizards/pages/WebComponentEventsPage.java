/*
 * Lets the user edit a web component's style name, a style-type checkbox and its table of shortcut
 * events, as one page of the component wizard. createControl fetches the shared component from the
 * owning WebComponentWizard and builds the widgets. initialize then copies the component's style
 * and events into them, and attaches each original ShortcutEvent to its table row as item data.
 * saveResults writes the text and checkbox back, then rebuilds the component's event list from the
 * table rows. It reuses an attached event where a row has one and creates a new event where it has
 * none. The add button hands the live table and component to WebComponentEventDialog, and the
 * delete button removes rows from the table only.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.ShortcutEvent;
import com.ralrerix.web.app.WebGuiComponent;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebComponentEventsPage extends NewWizardTemplatePage {

    private Text componentStyleText;
    private Table eventTable;
    private Button addNew;
    private Button delete;
    /**
     * Component being edited, assigned in createControl; initialize and saveResults dereference
     * it, so both depend on createControl having run first.
     */
    private WebGuiComponent __component;
    private Button styleType;
    /**
     * Chooses the page description and which of the two help pages performHelp opens.
     */
    private boolean isNew;
    private IWebBrowser browser;

    /**
     * Constructor for WebComponentEventsPage.
     *
     * @param isNew whether a new web component is being created
     */
    public WebComponentEventsPage(boolean isNew) {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        if(isNew){
        	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7455"));
        }else{
        	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7454"));
        }
        this.isNew = isNew;
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */

    public void createControl(Composite parent) {

        // The cast needs this page to belong to a WebComponentWizard, whose getWebComponent
        // creates an empty component when the wizard was started without one.
        __component = ((WebComponentWizard) getWizard()).getWebComponent();
        
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        // Three-column grid: each label takes one column and the style text field spans the other
        // two.
        Composite _container = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
        Label label = new Label(_container, SWT.NULL);
        label.setText(WebConfigPlugin.getResourceString("mstrWeb.7470"));
        GridData gd = new GridData();
        gd.horizontalSpan = 1;
        label.setLayoutData(gd);
        componentStyleText = new Text(_container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.horizontalSpan = 2;
        gd.widthHint = 200;
        componentStyleText.setLayoutData(gd);
        componentStyleText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        
        FormGuiToolkit.createLabel(_container, WebConfigPlugin.getResourceString("mstrWeb.7471"), 1, 1, SWT.NULL);
        // Checkbox with no text of its own; checked corresponds to the style type "pref" in both
        // initialize and saveResults.
        styleType = FormGuiToolkit.createCheckBox(_container, "" , 1, SWT.NULL);
        
        label = FormGuiToolkit.createLabel(_container, WebConfigPlugin.getResourceString("mstrWeb.7472"), 3, 1, SWT.NULL);
        eventTable = FormGuiToolkit.createTable(_container, SWT.FULL_SELECTION | SWT.BORDER | SWT.READ_ONLY, true, false, 2, 2, 20, 320,120);
        FormGuiToolkit.createTableColumn(eventTable, WebConfigPlugin.getResourceString("mstrWeb.7473"), 265);
        FormGuiToolkit.createTableColumn(eventTable, WebConfigPlugin.getResourceString("mstrWeb.4322"), 70);
        // Both columns are editable in place; the edits stay in the table until saveEventTableData
        // copies cell text onto the events.
        FormGuiToolkit.makeTableCellsEditable(eventTable, null, 0);
        FormGuiToolkit.makeTableCellsEditable(eventTable, null, 1);

        
        Composite buttonsComposite = FormGuiToolkit.createComposite(_container, 1, 7, 45);
        addNew = FormGuiToolkit.createButton(buttonsComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, SWT.NULL, 60);
        addNew.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                // The dialog gets the live table and component; the OK check only returns early,
                // and nothing else happens here after OK.
                WebComponentEventDialog dialog = new WebComponentEventDialog(_container.getShell(), ((WebComponentWizard) getWizard()).getPage(), __component, eventTable);
                if (dialog.open() != Window.OK) {
                    return;
                }
            }
        });
        

        delete = FormGuiToolkit.createButton(buttonsComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, SWT.NULL, 60);
        delete.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                // Removes just the row at getSelectionIndex, and only from the table; the
                // component's events change when saveEventTableData rebuilds them.
                if (eventTable.getSelectionCount() > 0) {
                    int index = eventTable.getSelectionIndex();
                    eventTable.remove(index);
                    // After a delete the first row is selected rather than a neighbour, and an
                    // emptied table is left with no selection.
                    if (eventTable.getItemCount() > 0)
                        eventTable.select(0); // make the first selected
                }
            }
        });
        
        
        // Widgets are filled before the status is reset; setMinSize comes after the content is set
        // so the scroll area covers the whole form.
        initialize();
        dialogChanged();
        scrollComposite.setContent(_container);
        scrollComposite.setMinSize(_container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

    /**
     * Fills the style fields and the event table from the web component.
     */

    public void initialize() {
        super.initialize();
        // A null, empty or whitespace-only name shows as empty text, while a non-blank name is
        // shown untrimmed.
        if (__component.getStyleName() != null && !__component.getStyleName().trim().equalsIgnoreCase("")) {
            componentStyleText.setText( __component.getStyleName());
        }else{
            componentStyleText.setText("");
        }

        // Only the exact value "pref" checks the box; null or any other value leaves the checkbox
        // as it was created.
        if (__component.getStyleType()!= null && "pref".equals(__component.getStyleType()))
            styleType.setSelection(true);
        
        for (int i = 0; i < __component.getEventList().size(); i++) {
            // Casting through Object lets each list element be treated as a ShortcutEvent; an
            // element of another type throws ClassCastException here.
            ShortcutEvent event = (ShortcutEvent) (Object) __component.getEventList().get(i);
            TableItem item = new TableItem(eventTable, SWT.NONE);
            item.setText(new String[] { event.getEventId(), event.getBaseBean() });
            // Keeping the original event on the row lets saveEventTableData update that same
            // object, so its fields outside the two columns are carried over.
            item.setData(event);
        }
        
        if (eventTable.getItemCount() > 0)
            eventTable.setSelection(0); // make the first selected
    }

	public void performHelp() 
	{
		try {
			// The browser is created on the first help request and reused for later ones on this
			// page.
			if (browser == null) {
				browser = PlatformUI.getWorkbench()
						.getBrowserSupport().createBrowser("myBrowser");
			}
			
			// A PartInitException or a malformed help URL is only printed, so the user sees no
			// error.
			if (isNew)
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.3")));
			else
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.4")));
							
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
	}
	
    /**
     * Resets the page status after a change.
     */

    private void dialogChanged() {
        try {
            // No field is validated; every change just passes a null message with INFORMATION
            // type.
            updateStatus(null, IMessageProvider.INFORMATION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getComponentStyle() {
        return componentStyleText.getText();
    }

    public void saveResults() {
        try {
            __component.setStyleName(getComponentStyle());
            // The style type is written only if the component already had one or the box is
            // checked: null and unchecked stays null, "catalog" with the box checked becomes
            // "pref", and "pref" unchecked becomes "catalog".
            if (__component.getStyleType() != null || styleType.getSelection())
                __component.setStyleType(styleType.getSelection() ? "pref" : "catalog");

            saveEventTableData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveEventTableData() {
        try {
            // The list is cleared first so the table's rows, in their order, fully replace it;
            // deleted rows vanish because they are never added back.
            __component.clearEvents();

            for (int i = 0; i < eventTable.getItemCount(); i++) {
                TableItem item = eventTable.getItem(i);
                // A row with attached data holds an existing event, which gets the row's current
                // cell text.
                if (item.getData() != null) {
                    ShortcutEvent event = (ShortcutEvent) item.getData();
                    event.setEventId(item.getText(0));
                    event.setBaseBean(item.getText(1));
                    __component.addEvent(event);
                } else {
                    // for new event
                    ShortcutEvent event = new ShortcutEvent();
                    event.setEventId(item.getText(0));
                    event.setBaseBean(item.getText(1));
                    // Events created from rows with no attached data get an empty feature ID.
                    event.setFeatureID("");
                    __component.addEvent(event);
                }
            }
        } catch (Exception ex) {
            // The list was cleared before the loop, so an exception partway through leaves the
            // component with only the rows handled so far.
            ex.printStackTrace();
        }
    }

}
