/*
 * Shows and edits one EventInfo taken from the editor input's EventTreeObject. createFormContent
 * builds a section of text fields and a five-column arguments table. fillElementGui then copies
 * the model into them and attaches the shared modify listener only afterwards, so its own setText
 * calls never reach that listener. Edits stay in the widgets until saveConfigElement copies
 * changed fields back, reconciles the argument list with the table rows, clears the dirty flag,
 * refreshes MainView and asks the catalog to save event handlers.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.events;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.EventTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.EventArgumentInfo;
import com.ralrerix.web.beans.EventArgumentInfoList;
import com.ralrerix.web.beans.EventInfo;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class EventSettingsProperties extends GenericFormPage {

    /**
     * The FormEditor passed to the constructor, cast so that setDirty can be called; any other
     * editor type makes the constructor throw ClassCastException.
     */
    private SimpleEventEditor editor;
    private FormEditorInput input;
    private EventInfo eventInfo;
    /**
     * Taken from eventInfo once in the constructor; saveConfigElement deletes, restores and puts
     * entries on this same object.
     */
    private EventArgumentInfoList arguments;

    /**
     * Read-only display of the event ID; saveConfigElement never writes it back.
     */
    private Text idText;

    private Text nameText;
    private Text targetText;
    private Text windowText;
    private Text eventClassText;
    private Text deprecatedText;
    private Table argsTable;

    /**
     * A single listener shared by the five editable text fields; table cell edits are wired
     * separately through makeTableCellsEditable with the editor.
     */
    private GuiDataModifyListener textLNR;

    /**
     * Reads the editor input at once, so the input must already be set and its object must be an
     * EventTreeObject.
     */
    public EventSettingsProperties(FormEditor editor) {
        super(editor, "events", WebConfigPlugin.getResourceString("mstrWeb.6299"));
        this.editor = (SimpleEventEditor) editor;
        input = (FormEditorInput) getEditor().getEditorInput();
        eventInfo = ((EventTreeObject) input.getMstrObject()).getEventInfo();
        arguments = eventInfo.getArguments();
        textLNR = new GuiDataModifyListener(this.editor);
    }

    @Override
    public String getHandle() {
        return null;
    }

    @Override
    public void saveConfigElement() {
        // Each scalar field is written only when isModified reports a difference, and the stored
        // value is trimmed, so " click " is saved as "click".
        if (WebConfigUtils.isModified(nameText.getText(), eventInfo.getName()))
            eventInfo.setName(nameText.getText().trim());
        if (WebConfigUtils.isModified(eventInfo.getTarget(), targetText.getText()))
            eventInfo.setTarget(targetText.getText().trim());

        if (WebConfigUtils.isModified(eventInfo.getEventClass(), eventClassText.getText()))
            eventInfo.setEventClass(eventClassText.getText().trim());
        if (WebConfigUtils.isModified(eventInfo.getWindow(), windowText.getText()))
            eventInfo.setWindow(windowText.getText().trim());
        if (WebConfigUtils.isModified(eventInfo.getDeprecated(), deprecatedText.getText()))
            eventInfo.setDeprecated(deprecatedText.getText().trim());

        EventArgumentInfo argInfo;
        // Keeps IDs as raw cell text, so the removal pass compares them with argInfo.getKey() as
        // strings.
        ArrayList<String> existingItems = new ArrayList<String>();

        // Populate a list of arguments matching the values in the table.
        for (int i = 0; i < argsTable.getItemCount(); i++) {
            String currentId = argsTable.getItem(i).getText(0);
            if (StringUtils.isNotEmpty(currentId)) {
                existingItems.add(currentId);
            }
        }

        // Remove any arguments from the eventInfo object which no longer exist
        // in the table.
        for (int i = arguments.size() - 1; i >= 0; i--) {
            argInfo = arguments.get(i);
            if (!existingItems.contains(argInfo.getKey())) {
                arguments.delete(argInfo.getKey());
            }
        }

        // For each argument in the table, if it exists, update the eventInfo
        // object. Otherwise, add it.
        for (int i = 0; i < argsTable.getItemCount(); i++) {
            TableItem item = argsTable.getItem(i);

            int argId;
            try {
                argId = Integer.parseInt(item.getText(0));
            } catch (Exception e) {
                continue;
            }

            String argName = item.getText(1).trim();

            // An unparseable required cell falls back to 0.
            int required = 0;
            try {
                required = Integer.parseInt(item.getText(2));
            } catch (Exception e) {
            }

            // An empty or unparseable position cell leaves -1, which the later check treats as a
            // position that is not to be set.
            int position = -1;
            try {
                position = Integer.parseInt(item.getText(3));
            } catch (Exception e) {
            }

            // When no current argument has this ID, restore is tried with the trimmed ID text; a
            // new EventArgumentInfo is created and put only if getArgument still returns null.
            argInfo = arguments.getArgument(argId);
            if (argInfo == null) {
                arguments.restore(item.getText(0).trim());
                argInfo = arguments.getArgument(argId);
                if (argInfo == null) {
                    argInfo = new EventArgumentInfo(argId);
                    arguments.put(argInfo);
                }
            }

            // The name is always overwritten, even with an empty cell.
            argInfo.setName(argName);
            if (argInfo.getRequiredGroup() != required) {
                argInfo.setRequiredGroup(required);
            }
            if (position >= 0) {
                argInfo.setPosition(position);
            }
            // An empty value cell leaves the stored value unchanged, so clearing the cell does not
            // clear the value.
            if (StringUtils.isNotEmpty(item.getText(4))) {
                argInfo.setValue(item.getText(4).trim());
            }
        }

        // The dirty flag is cleared before the view refresh and the catalog save.
        editor.setDirty(false);
        MainView.refresh();
        WebConfigCatalog.getCatalog().saveEventHandler();
    }

    @Override
    public void updateElementGUI(String handle) {
    }

    /**
     * The widgets have to exist before fillElementGui runs, because it writes into them.
     */
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6321"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);

        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6322"), 1, 2,
                7);

        // Create event section
        createEventsSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6299"));

        fillElementGui();

    }

    /**
     * Creates, in order, label and field pairs for ID, name, target, event class, window and
     * deprecated, then the arguments label, the table and the add and delete buttons.
     */
    private void createEventsSection(final ScrolledForm form, FormToolkit toolkit, String title) {
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

        Composite client = FormGuiToolkit.createComposite(toolkit, section, 4,
                16,
                20);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4300"), 1, 1,
                7, 75);
        idText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);
        idText.setEditable(false);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4453"), 1, 1,
                10, 75);
        nameText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6323"), 1, 1,
                7, 75);
        targetText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6324"), 1, 1,
                10, 75);
        eventClassText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6325"), 1, 1,
                7, 75);
        windowText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6326"), 1, 1,
                10, 75);
        deprecatedText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 0, 200);

        Label argLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
                .getResourceString("mstrWeb.6327"), 4, 1,
                7, 100);
        String font = argLabel.getFont().getFontData()[0].getName();
        // The bold font copies the label's current face name at size 10. The dispose listener
        // frees this SWT resource when the label is disposed.
        final Font boldFont = new Font(null, font, 10, SWT.BOLD);
        argLabel.setFont(boldFont);
        argLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                boldFont.dispose();
            }
        });

        // Arguments table
        argsTable = FormGuiToolkit.createTable(toolkit, client, SWT.FULL_SELECTION | SWT.BORDER
                | SWT.V_SCROLL, true, true, 4, 4,
                15, 409, 100);
        // Column order matters: saveConfigElement reads index 0 as the ID, 1 as the name, 2 as the
        // required group, 3 as the position and 4 as the value.
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6328"), 75);
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6329"), 150);
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.661"), 60);
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.5890"), 60);
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 80);

        FormGuiToolkit.makeTableCellsEditable(argsTable, editor, 0);
        FormGuiToolkit.makeTableCellsEditable(argsTable, editor, 1);
        FormGuiToolkit.makeTableCellsEditable(argsTable, editor, 2);
        FormGuiToolkit.makeTableCellsEditable(argsTable, editor, 3);
        FormGuiToolkit.makeTableCellsEditable(argsTable, editor, 4);

        Button addArg = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4105"),
                1, 1, 15, 50);
        addArg.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                addArgumentToTable();
            }
        });
        Button delArg = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"),
                1, 1, 2, 50);
        delArg.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                deleteArgumentFromTable();
            }
        });

        toolkit.paintBordersFor(client);
        section.setClient(client);
        section.setExpanded(true);
        // Reflowing lets the scrolled form recompute its size when the section is collapsed or
        // expanded.
        section.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });
    }

    /**
     * Null or empty model strings are shown as empty text.
     */
    private void fillElementGui() {
        String idStr = Integer.toString(eventInfo.getID());
        idText.setText(StringUtils.isEmpty(idStr) ? "" : idStr);
        nameText.setText(StringUtils.isEmpty(eventInfo.getName()) ? "" : eventInfo.getName());
        targetText.setText(StringUtils.isEmpty(eventInfo.getTarget()) ? "" : eventInfo.getTarget());
        windowText.setText(StringUtils.isEmpty(eventInfo.getWindow()) ? "" : eventInfo.getWindow());
        eventClassText.setText(StringUtils.isEmpty(eventInfo.getEventClass()) ? "" : eventInfo.getEventClass());
        deprecatedText.setText(StringUtils.isEmpty(eventInfo.getDeprecated()) ? "" : eventInfo.getDeprecated());

        // Fill arguments table
        fillArgumentsTable();

        addListenersToControls();
    }

    /**
     * Adds one row per argument in list order. The position is written only when it is
     * non-negative, which matches the -1 that saveConfigElement uses for an empty cell.
     */
    private void fillArgumentsTable() {
        for (int i = 0; i < arguments.size(); i++) {
            TableItem item = new TableItem(argsTable, SWT.NONE);
            EventArgumentInfo argInfo = arguments.get(i);

            if (StringUtils.isNotEmpty(Integer.toString(argInfo.getID())))
                item.setText(0, Integer.toString(argInfo.getID()));
            if (StringUtils.isNotEmpty(argInfo.getName()))
                item.setText(1, argInfo.getName());
            if (StringUtils.isNotEmpty(Integer.toString(argInfo.getRequiredGroup())))
                item.setText(2, Integer.toString(argInfo.getRequiredGroup()));
            if (argInfo.getPosition() >= 0)
                item.setText(3, Integer.toString(argInfo.getPosition()));
            if (StringUtils.isNotEmpty(argInfo.getValue()))
                item.setText(4, argInfo.getValue());
        }
    }

    /**
     * idText and argsTable get no listener here, so only these five fields report text edits
     * through textLNR.
     */
    private void addListenersToControls() {
        nameText.addModifyListener(this.textLNR);
        targetText.addModifyListener(this.textLNR);
        windowText.addModifyListener(this.textLNR);
        eventClassText.addModifyListener(this.textLNR);
        deprecatedText.addModifyListener(this.textLNR);
    }

    /**
     * Fills the ID and name with placeholder text and the required column with "0". Until the ID
     * cell holds a number, saveConfigElement skips the row. This method does not mark the editor
     * dirty.
     */
    private void addArgumentToTable() {
        String dummyText = WebConfigPlugin.getResourceString("mstrWeb.6330");

        TableItem item = new TableItem(argsTable, SWT.NONE);
        item.setText(0, dummyText);
        item.setText(1, dummyText);
        item.setText(2, "0");
        argsTable.setSelection(argsTable.getItemCount() - 1);
    }

    /**
     * Selection moves to the row that took the deleted row's place, or else to the new last row.
     * For example, deleting index 2 of 3 rows selects index 1. The model changes only at save.
     */
    private void deleteArgumentFromTable() {
        int index = argsTable.getSelectionIndex();
        if (index >= 0) {
            argsTable.remove(index);
            // Change selections
            if (argsTable.getItemCount() > index) {
                argsTable.select(index);
            } else {
                if (--index >= 0) {
                    argsTable.select(index);
                }
            }
            this.editor.setDirty(true);
        }
    }
}
