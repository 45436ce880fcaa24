/*
 * Builds a ShortcutEvent from user input in a modal dialog. The user first picks a workspace class
 * or interface. Its field names fill the event list, and the remaining controls are enabled. Base
 * bean, action and state are optional, and arguments are rows in a table whose selected row is
 * edited through four text fields. The currentArg field links the table to those fields:
 * updateArgsGUI saves the old argument through updateCurrentArgument before it shows a new one. On
 * OK the event and its arguments are assembled, and getResult returns them, or null after cancel.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ShortcutEventDialog extends Dialog {

    private Text eventClassText, argNameText, argValueText, baseBeanText, argBaseBeanText, argSystemBeanText;

    private Button eventButton, add, delete;

    private CCombo eventCombo, actionCombo, stateCombo;

    /**
     * Type chooser created afresh on each click of the browse button and kept in a field for the
     * click handler to read.
     */
    private SelectionDialog dialog = null;

    /**
     * Selection returned by the type chooser; only element 0 is read, as an IType.
     */
    private Object[] types;

    private Table argTable;

    /**
     * Argument whose properties the four argument text fields show. Edits reach it only when
     * updateCurrentArgument runs, which happens on a row switch, on add, on delete and on OK.
     */
    private ShortcutArgument currentArg = null;

    private Label error;

    private Group argsGroup, argPropertiesGroup;

    private static final String DIALOG_FONT = "timesnewroman";

    /**
     * Static, so the message is looked up once per class load and shared by every instance.
     */
    private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.6296");

    /**
     * Assigned only in okPressed and reset to null by cancelPressed; it stays null if the dialog
     * is closed any other way.
     */
    private ShortcutEvent shortcutEvent = null;

    /**
     * Created on the default device when the dialog object is constructed, before any widget
     * exists, so it must be released explicitly.
     */
    private Color red = new Color(null, 255, 0, 0);

    public ShortcutEventDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6297"));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, Dialog.OK, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
        createButton(parent, Dialog.CANCEL, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
    }

    /**
     * Joins the chosen class name and field name, e.g. class "a.b.Events" and field "SAVE" give
     * "a.b.Events.SAVE". A blank field selection gives null instead of a dangling "a.b.Events.".
     */
    private String getEvent() {
        String _result = eventCombo.getText().trim();
        if (StringUtils.isEmpty(_result)) {
            return null;
        } else {
            return eventClassText.getText().trim() + "." + _result;
        }
    }

    /**
     * With no event chosen, the error label is shown and the dialog stays open. Otherwise a fresh
     * event is built. Base bean is trimmed, while action and state are copied as selected, and the
     * blank first entry leaves them unset. Pending edits to the selected argument are saved before
     * the rows are copied, so the last typed values are not lost.
     */
    @Override
    protected void okPressed() {
        if (StringUtils.isEmpty(eventCombo.getText())) {
            error.setVisible(true);

            return;
        }

        shortcutEvent = new ShortcutEvent();
        shortcutEvent.setEventId(getEvent());
        if (StringUtils.isNotEmpty(baseBeanText.getText())) {
            shortcutEvent.setBaseBean(baseBeanText.getText().trim());
        }

        if (StringUtils.isNotEmpty(actionCombo.getText())) {
            shortcutEvent.setAction(actionCombo.getText());
        }

        if (StringUtils.isNotEmpty(stateCombo.getText())) {
            shortcutEvent.setState(stateCombo.getText());
        }

        // update the current argument
        updateCurrentArgument();

        // save the arguments into the event
        for (int i = 0; i < argTable.getItemCount(); i++) {
            // Row data is the ShortcutArgument attached when the row was added. Arguments go into
            // the event in table order.
            ShortcutArgument arg = (ShortcutArgument) argTable.getItem(i).getData();
            shortcutEvent.addShortcutArgument(arg);
        }

        red.dispose();
        close();

        return;
    }

    @Override
    protected void cancelPressed() {
        // Clears any earlier result so callers see null for a cancelled dialog.
        shortcutEvent = null;
        red.dispose();
        close();
    }

    /**
     * Null until OK succeeds, and null again after cancel.
     */
    public ShortcutEvent getResult() {
        return shortcutEvent;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Created on the parent before super.createDialogArea, so this label sits above the
        // dialog-area composite.
        FormGuiToolkit.createLabel(parent, 1, 1, 20, 10, WebConfigPlugin.getResourceString("mstrWeb.6298"));
        final Composite composite = (Composite) super.createDialogArea(parent);
        // Three columns: a label, a field and the browse button for the class row; the other rows
        // use a label plus a control spanning two columns.
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3, 1);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"), 1, 1, 10);
        eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
        // Read-only, so its text changes only when the browse button sets it, and that fires the
        // modify listener below.
        eventClassText.setEditable(false);
        // Resolves the class name to a type. Its field names, sorted by IFieldComparator, replace
        // the event list. If the name does not resolve, the list, arguments and enabled state are
        // left as they were.
        eventClassText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                try {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    if (type != null) {
                        eventCombo.removeAll();
                        IField[] fields = type.getFields();
                        IFieldComparator comparator = new IFieldComparator();
                        Arrays.sort(fields, comparator);
                        for (int i = 0; i < fields.length; i++) {
                            eventCombo.add(fields[i].getElementName());
                        }
                        // Arguments are removed because they were picked from the previous class's
                        // fields.
                        clearArgumentsGUI();
                        if (eventCombo.getItemCount() > 0) {
                            eventCombo.select(0);
                        }
                        // First point where the disabled controls are turned on.
                        enableControls(true);
                    }
                }

                catch (JavaModelException jme) {
                    // Java model errors are printed and logged to the JFace log instead of being
                    // shown to the user.
                    jme.printStackTrace();
                    Policy.getLog().log(
                            new Status(IStatus.ERROR, "org.eclipse.jface", jme.getMessage(), jme));
                }
            }
        });

        eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
        eventButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                try {
                    // Searches the whole workspace for classes and interfaces. Multiple selection
                    // is allowed, but only the first type is used.
                    dialog = JavaUI.createTypeDialog(composite.getShell(), new ProgressMonitorDialog(
                            composite.getShell()), SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);
                }

                catch (JavaModelException ex) {
                    ex.printStackTrace();
                    Policy.getLog().log(
                            new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));

                    return;
                }

                dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301"));
                dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

                int result = dialog.open();
                // Closing the chooser without OK keeps the current class and its fields.
                if (result != Window.OK) {
                    return;
                }

                types = dialog.getResult();
                if (types != null && types.length > 0) {
                    IType type = (IType) types[0];
                    try {
                        // Setting the text starts the modify listener, which refreshes the event
                        // list and clears arguments.
                        eventClassText.setText(type.getFullyQualifiedName());
                    }

                    catch (Exception x) {
                        x.printStackTrace();
                        Policy.getLog().log(
                                new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));
                    }
                }
            }
        });

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6302"), 1, 1, 10);
        eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 210, SWT.DEFAULT);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 10);
        baseBeanText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6303"), 1, 1, 10);
        actionCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 210, SWT.DEFAULT);
        // The blank first entry is the default and means no action. okPressed skips empty text.
        actionCombo.add("");
        actionCombo.add("check");
        actionCombo.add("uncheck");
        actionCombo.add("enable");
        actionCombo.add("disable");
        actionCombo.add("refresh");
        actionCombo.select(0);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6304"), 1, 1, 10);
        stateCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 210, SWT.DEFAULT);
        // Same scheme as the action list: blank first and selected means no state.
        stateCombo.add("");
        stateCombo.add("checked");
        stateCombo.add("unchecked");
        stateCombo.add("hidden");
        stateCombo.select(0);

        // define the arguments table
        argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2, 1);
        // Holds one row per argument; row text is the name given on add, and the row's data is the
        // ShortcutArgument itself.
        argTable = FormGuiToolkit.createTable(argsGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, false, false, 1, 4, 10, 140, 150);
        argTable.addSelectionListener(new SelectionAdapter() {

            // Saves edits to the previously shown argument, then loads the first selected row into
            // the fields.
            public void widgetSelected(SelectionEvent event) {
                TableItem[] selected = argTable.getSelection();
                if (selected.length > 0) {
                    updateArgsGUI((ShortcutArgument) selected[0].getData());
                }
            }
        });

        argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup, "", 3, 1, 4);
        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);
        argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        // Gives the combos the same background as the text fields so the form looks uniform.
        eventCombo.setBackground(argNameText.getBackground());
        actionCombo.setBackground(argNameText.getBackground());
        stateCombo.setBackground(argNameText.getBackground());

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);
        argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 5);
        argBaseBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6308"), 1, 1, 5);
        argSystemBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);

        Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup, 2, 1, 5);
        add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 30, 50);
        add.addSelectionListener(new SelectionAdapter() {

            // Needs a resolvable class, because the argument name is picked from that class's
            // fields. A cancelled picker, a null value or an exception leaves the name empty or
            // null, and nothing is added. There is no check for an existing row with the same
            // name, so the same name can be added twice.
            public void widgetSelected(SelectionEvent e) {
                String newName = "";
                try {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    if (type == null) {
                        return;
                    }

                    FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), null, type);
                    try {
                        if (newConfigDialog.open() == Window.OK && newConfigDialog.getValue(true) != null) {
                            newName = newConfigDialog.getValue(true).trim();
                        }
                    } catch (Exception ex) {
                        newName = null;
                    }

                    if (StringUtils.isEmpty(newName)) {
                        return;
                    }

                    ShortcutArgument arg = new ShortcutArgument();
                    arg.setName(newName);
                    TableItem item = new TableItem(argTable, SWT.NONE);
                    item.setText(arg.getName());
                    item.setData(arg);
                    // Selecting the new row does not fire the selection listener, so updateArgsGUI
                    // is called directly to save the old argument and show the new one.
                    argTable.select(argTable.indexOf(item));
                    updateArgsGUI((ShortcutArgument) argTable.getSelection()[0].getData());
                }

                catch (Exception ex) {
                    ex.printStackTrace();
                    Policy.getLog().log(
                            new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
                }
            }
        });

        delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0, 50);
        delete.addSelectionListener(new SelectionAdapter() {

            // Removes the selected row. The first remaining row is then selected and shown; if no
            // rows are left, the argument fields are emptied.
            public void widgetSelected(SelectionEvent e) {

                if (argTable.getItemCount() == 0) {
                    return;
                }

                int index = argTable.getSelectionIndex();
                if (index < 0) {
                    return;
                }
                argTable.remove(index);
                if (argTable.getItemCount() > 0) {
                    // Before switching, updateArgsGUI writes the fields into the removed argument,
                    // which is no longer in the table, so that write has no effect on the result.
                    argTable.select(0);
                    updateArgsGUI((ShortcutArgument) argTable.getSelection()[0].getData());
                } else {
                    clearArgumentsGUI();
                }
            }
        });

        // error showed when no event is input in the basics group.
        error = FormGuiToolkit.createLabel(composite, errorMsg, 2, 1, 7);
        // Created here and released by the label's dispose listener, together with the red color,
        // when the dialog's widgets are disposed.
        final Font errorFont = new Font(null, DIALOG_FONT, 9, SWT.BOLD);
        error.setFont(errorFont);
        error.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                errorFont.dispose();
                red.dispose();
            }
        });
        error.setForeground(red);
        // Hidden until okPressed finds no event selected.
        error.setVisible(false);

        // Everything except the class row stays disabled until a class resolves, so fields and
        // arguments cannot be edited without one.
        enableControls(false);

        eventButton.setFocus();
        return composite;
    }

    /**
     * Turns every control that depends on a chosen class on or off together; the class text and
     * browse button are not affected.
     */
    private void enableControls(boolean enable) {
        eventCombo.setEnabled(enable);
        baseBeanText.setEnabled(enable);
        actionCombo.setEnabled(enable);
        stateCombo.setEnabled(enable);

        argTable.setEnabled(enable);
        argNameText.setEnabled(enable);
        eventCombo.setEnabled(enable);
        actionCombo.setEnabled(enable);
        stateCombo.setEnabled(enable);
        argValueText.setEnabled(enable);
        argBaseBeanText.setEnabled(enable);
        argSystemBeanText.setEnabled(enable);
        add.setEnabled(enable);
        delete.setEnabled(enable);
    }

    /**
     * Order matters: the fields still hold the old argument's values, so they are saved into
     * currentArg before it is replaced. A null argument leaves the fields unchanged and stops
     * later saves until a row is shown again.
     */
    private void updateArgsGUI(ShortcutArgument arg) {
        updateCurrentArgument();
        currentArg = arg;
        if (currentArg == null) {
            return;
        }

        argNameText.setText(currentArg.getName());
        // Null properties are shown as empty text, and an empty value is saved back as "" by
        // updateCurrentArgument.
        argValueText.setText(currentArg.getValue() != null ? currentArg.getValue() : "");
        argBaseBeanText.setText(currentArg.getBaseBean() != null ? currentArg.getBaseBean() : "");
        argSystemBeanText.setText(currentArg.getSysBean() != null ? currentArg.getSysBean() : "");
    }

    /**
     * The value is always copied, even when empty. Name, base bean and system bean are copied only
     * when non-empty, so emptying those fields keeps the earlier value.
     */
    private void updateCurrentArgument() {
        if (currentArg != null) {
            // update the current argument
            if (StringUtils.isNotEmpty(argNameText.getText().trim())) {
                currentArg.setName(argNameText.getText().trim());
            }
            currentArg.setValue(argValueText.getText());
            if (StringUtils.isNotEmpty(argBaseBeanText.getText())) {
                currentArg.setBaseBean(argBaseBeanText.getText());
            }
            if (StringUtils.isNotEmpty(argSystemBeanText.getText())) {
                currentArg.setSysBean(argSystemBeanText.getText());
            }
        }
    }

    /**
     * Only the name and value fields are emptied; base bean and system bean text remain until
     * another argument is shown.
     */
    private void clearArgumentsGUI() {
        argTable.removeAll();
        argNameText.setText("");
        argValueText.setText("");
    }
}
