/*
 * Lets the user edit a list of widget definitions in a form page. The page builds a table of
 * widget ids next to one set of fields, and those fields always describe the widget held in
 * currentWidget. Whenever the selection changes, updateElementGUI first writes the fields back
 * into the widget that was shown, then loads the newly chosen one, with the change listeners
 * detached while the fields are refilled. Add and delete work on the page's own widgetList.
 * saveConfigElement alone pushes that list to the page manager and the tree object, and restores
 * the earlier widgets if saving throws.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.widgets;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.WidgetSettingsTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.Widgets;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Creates the widget list page.
 *
 */
public class WidgetSettingsListProperties extends GenericFormPage {
	private Text widgetID;
	private Text widgetFQCN;
	private Text widgetRSLPath;
	private Text widgetTitle;
	private Text widgetTitleID;
	private Text widgetTitleDescID;
	private Text widgetToolbarImage;
	private Text widgetTBClass;
	private Text widgetPreviewImage;
	private Text widgetFlashStyleId;
	private Text widgetMinSecondaryProviders;
	private Text widgetMaxSecondaryProviders;
	private CCombo widgetScopeCombo;
	private CCombo widgetDefaultDHTMLStyle;
	private CCombo widgetIsAppCombo;
	private Button btnBrowsePreviewImage;
	private Button btnBrowseToolbarImage;
	/**
	 * Working list that the table rows and the add and delete buttons act on; it starts as the
	 * result of clone() on the tree object's widgets list and is only handed back in
	 * saveConfigElement.
	 */
	private Widgets widgetList;
	/**
	 * Snapshot of the page manager's widgets, taken at the start of each save so a failed save can
	 * put it back.
	 */
	private Widgets currentWidgetList;
	/**
	 * Widget whose values the fields currently show; null before the first load and right after a
	 * delete, which makes updateCurrentWidget a no-op.
	 */
	private Widget currentWidget = null;
	private SimpleWidgetsEditor editor;
	/**
	 * One listener instance shared by every text field and the two combos, so the add and remove
	 * methods can detach it with the same reference.
	 */
	private GuiDataModifyListener booleanLNR;
	/**
	 * Handles selection on the scope combo only; it is given the default style combo once that
	 * combo exists.
	 */
	private WidgetSelectionListener widgetSelectionListener;

	private FormEditorInput input;

	public WidgetSettingsListProperties(FormEditor editor) {
		super(editor, "widgetSettings", WebConfigPlugin.getResourceString("mstrWeb.6726"));
		this.editor = (SimpleWidgetsEditor) editor;
		this.booleanLNR = new GuiDataModifyListener(this.editor);
		widgetSelectionListener = new WidgetSelectionListener(this.editor);

		input = (FormEditorInput) getEditor().getEditorInput();
		// Fails with a ClassCastException unless the editor input's object is a
		// WidgetSettingsTreeObject.
		widgetList = (Widgets) ((WidgetSettingsTreeObject) input.getMstrObject()).getWidgetsList().clone();
	}

	protected void createFormContent(IManagedForm managedForm) {

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6727"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		FormGuiToolkit.createLabel(toolkit, form.getBody(),
				WebConfigPlugin.getResourceString("mstrWeb.6728"), 1, 2, 7);
		createSettingSection(form, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.6726"));

		// Runs after createSettingSection because it adds rows to the table and fills fields that
		// the section creates.
		fillNameCombo();
	}

	/***
	 * Create the gui components for the page.
	 *
	 * @param form
	 * @param toolkit
	 * @param title
	 */
	private void createSettingSection(final ScrolledForm form,
			FormToolkit toolkit, String title) {

		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 8,
				20);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6729"), 4);
			FormGuiToolkit.createLabel(
				toolkit,
				client,
				WebConfigPlugin
						.getResourceString("mstrWeb.6730"),
				4, 1, 20, 100);


		elementTable = FormGuiToolkit.createTable(toolkit, client, 0, false, false, 1, 17, 20, 130, 320);
		FormGuiToolkit.createTableColumn(elementTable, "", 125);
		// Row selection goes through listListener; the add and delete buttons instead call
		// updateElementGUI themselves after changing the selection in code.
		elementTable.addSelectionListener(listListener);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.2211"), 1, 1, 20, 176);
		// The id is shown read-only here, yet updateCurrentWidget still copies this text back with
		// setId.
		widgetID = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);
		widgetID.setEditable(false);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6447"), 1, 1, 20, 176);
		widgetScopeCombo = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 187);
		// Index 0 and index 1 are the two scope choices; index 1 maps to scope 111 in both
		// setCurrentWidgetData and updateCurrentWidget.
		widgetScopeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.1280"), 0);
		widgetScopeCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4728"), 1);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6731"), 1, 1, 20, 176);
		widgetFQCN = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6732"), 1, 1, 20, 176);
		widgetRSLPath = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.1154"), 1, 1, 20, 176);
		widgetTitle = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6705"), 1, 1, 20, 176);
		// Spans one column instead of two, leaving room for the modify button that follows on the
		// same row.
		widgetTitleID = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 10, 180);

		// Created once and reused each time the button is clicked.
		final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(
				client.getShell(), toolkit);
		Button descriptorIdModify = FormGuiToolkit.createButton(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);
		descriptorIdModify.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				int returnVal = pModifyDialog.open();
				if (returnVal == Window.OK){
					String descriptorId = pModifyDialog.getResult();
					// Only an OK result with non-empty text replaces the title id, so cancelling
					// or returning empty keeps the current value.
					if (StringUtils.isNotEmpty(descriptorId))
						widgetTitleID.setText(descriptorId);
				}
			}
		});

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6733"), 1, 1, 20, 176);
		widgetTitleDescID = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		widgetToolbarImage = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6734"),
				widgetToolbarImage, "", btnBrowseToolbarImage, "...", new String[] {"*.*"}, true, true, true);


		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6735"), 1, 1, 20, 176);
		widgetTBClass = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		widgetPreviewImage = FormGuiToolkit.createLabelTextButtonWithFileListener(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6736"),
				widgetPreviewImage, "", btnBrowsePreviewImage, "...", new String[] {"*.*"}, true, true, true);


		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6737"), 1, 1, 20, 176);
		widgetDefaultDHTMLStyle = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 187);
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4729"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4730"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4731"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4732"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4733"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4734"));
		widgetDefaultDHTMLStyle.add(WebConfigPlugin.getResourceString("mstrWeb.4735"));
		// The listener receives the style combo only after all seven entries are added; the stored
		// default style is an index into this entry order.
		widgetSelectionListener.setDefaultDHTMLStyle(widgetDefaultDHTMLStyle);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.5027"), 1, 1, 20, 176);
		widgetFlashStyleId = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6707"), 1, 1, 20, 176);
		widgetMinSecondaryProviders = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6708"), 1, 1, 20, 176);
		widgetMaxSecondaryProviders = FormGuiToolkit.createText(toolkit, client, "", 2, 1, 10, 180);

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.6739"), 1, 1, 20, 170);
		// Entry 0 means the widget is an app and entry 1 means it is not, matching
		// select(widget.isApp() ? 0 : 1) when loading.
		widgetIsAppCombo = FormGuiToolkit.createCombo(toolkit, client, 2, 1, 10, 187);
		widgetIsAppCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114"));
		widgetIsAppCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115"));


		Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 4, 2);

		Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.4105"),
				1, 1, 30, 50);
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Widget newWidget = new Widget();
				// A null name stops the add before anything changes, so the list, the table and
				// the dirty flag stay untouched.
				String newName = getNameForNewSetting(widgetList, false);
				if (newName == null)
					return;

				newWidget.setId(newName);

				// Keyed by the new id, which getNameForNewSetting produced from widgetList.
				widgetList.put(newWidget.getId(), newWidget);
				TableItem item = new TableItem(elementTable, SWT.NONE);
				item.setText(newWidget.getId());
				elementTable.select(elementTable.indexOf(item));
				// Because currentWidget still points at the previously shown widget, this call
				// saves the fields into that widget before showing the new, empty one.
				updateElementGUI(elementTable.getSelection()[0].getText(0));
				editor.setDirty(true);
			}

		});

		Button del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.629"),
				1, 1, 10, 50);
		del.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no row selected (or an empty table) there is nothing to delete.
				if (elementTable.getSelectionCount() == 0)
					return;
				// The widget is looked up by the selected row's text, so the table text and the
				// list key have to stay the same.
				Widget widget = widgetList.getWidget(elementTable
						.getSelection()[0].getText());
				widgetList.remove(widget.getId());
				int index = elementTable.indexOf(elementTable.getSelection()[0]);
				elementTable.remove(index);
				if (elementTable.getItemCount() > 0) {
					elementTable.select(0);
					// Cleared before reloading so updateElementGUI does not copy the form fields
					// back into the widget that was just removed.
					currentWidget = null;
					updateElementGUI(elementTable.getSelection()[0].getText(0));
				} else
					clearGuiData();
				editor.setDirty(true);
			}

		});
		toolkit.paintBordersFor(client);
		section.setClient(client);
		section.setExpanded(true);
		// Reflowing on expand or collapse lets the scrolled form resize to the section's new
		// height.
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
            public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
	}

	/**
	 * Fill the table with widget setting names
	 */
	private void fillNameCombo() {
		// With an empty list no rows are added, nothing is selected and the fields stay empty.
		if (widgetList.size() <= 0)
			return;

		Widget widget = null;
		// Rows are added in the list's index order, so row i matches widgetList.get(i) when the
		// page is first filled.
		for (int i = 0; i < widgetList.size(); i++) {
			widget = (Widget) widgetList.get(i);
			TableItem item = new TableItem(elementTable, SWT.NONE);
			item.setText(widget.getId());
		}

		// currentWidget is still null at this point, so loading the first row saves nothing.
		if (elementTable.getItemCount() > 0) {
			elementTable.select(0);
			updateElementGUI(elementTable.getItem(0).getText(0));
		}
	}

	@Override
	public String getHandle() {
		// Returns the first selected row's id, or null when no row is selected.
		TableItem[] selected = elementTable.getSelection();
		if (selected.length > 0) {
			return selected[0].getText(0);
		}
		return null;
	}

	@Override
	public void saveConfigElement() {
		try {
			// Taken before any change so the catch block can restore exactly these widgets.
			currentWidgetList = WebConfigCatalog.getCatalog().getPageManager().getWidgets();
			// Copies the fields still being edited into currentWidget; without this, unsaved edits
			// to the shown widget would be lost.
			updateCurrentWidget();
			// The page manager gets a clone of widgetList, and the tree object is then pointed at
			// whatever the manager now returns.
			WebConfigCatalog.getCatalog().getPageManager().setWidgets((Widgets) this.getWidgetList().clone());

			((WidgetSettingsTreeObject) this.input.getMstrObject()).setWidgetsList(WebConfigCatalog.getCatalog().getPageManager().getWidgets());
			MainView.refresh();
			// Writing to disk comes last; if it throws, the in-memory manager and tree are rolled
			// back below.
			WebConfigCatalog.getCatalog().savePageConfig();
		} catch (Exception ex) {
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
					WebConfigPlugin.getResourceString("mstrWeb.4106"), WebConfigPlugin
							.getResourceString("mstrWeb.4107"));

			// Puts back the snapshot taken at the start, and the tree object is pointed at it
			// again.
			WebConfigCatalog.getCatalog().getPageManager().setWidgets(currentWidgetList);

			((WidgetSettingsTreeObject) this.input.getMstrObject()).setWidgetsList(WebConfigCatalog.getCatalog().getPageManager().getWidgets());
			MainView.refresh();

			// The editor stays dirty after a failure so the user can try the save again; only a
			// save that fully succeeds clears the flag.
			editor.setDirty(true);
			ex.printStackTrace();
			return;
		}
		editor.setDirty(false);
	}

	@Override
	public void updateElementGUI(String settingName) {
		// Listeners are detached first because setText on SWT controls raises modify events, and
		// loading a widget is not a user edit.
		this.removeModifyListenersFromControls();

		// Saves the fields into the widget that was shown before currentWidget is replaced; with
		// currentWidget null this does nothing.
		this.updateCurrentWidget();

		// The name is used as the key into widgetList; setCurrentWidgetData reads from the widget
		// found there.
		Widget widget = widgetList.getWidget(settingName);
		this.currentWidget = widget;

		setCurrentWidgetData(widget);
		this.addModifyListenersToControls();
	}

	/**
	 * Attaches the listeners that updateElementGUI removed; the scope combo gets the selection
	 * listener and every other control gets booleanLNR.
	 */
	private void addModifyListenersToControls() {
		widgetID.addModifyListener(booleanLNR);
		widgetScopeCombo.addSelectionListener(widgetSelectionListener);
		widgetFQCN.addModifyListener(booleanLNR);
		widgetRSLPath.addModifyListener(booleanLNR);
		widgetTitle.addModifyListener(booleanLNR);
		widgetTitleID.addModifyListener(booleanLNR);
		widgetTitleDescID.addModifyListener(booleanLNR);
		widgetToolbarImage.addModifyListener(booleanLNR);
		widgetTBClass.addModifyListener(booleanLNR);
		widgetPreviewImage.addModifyListener(booleanLNR);
		widgetDefaultDHTMLStyle.addModifyListener(booleanLNR);
		widgetFlashStyleId.addModifyListener(booleanLNR);
		widgetMinSecondaryProviders.addModifyListener(booleanLNR);
		widgetMaxSecondaryProviders.addModifyListener(booleanLNR);
		widgetIsAppCombo.addModifyListener(booleanLNR);
	}

	/**
	 * Must stay in step with addModifyListenersToControls so every listener added is removed
	 * again.
	 */
	private void removeModifyListenersFromControls() {
		widgetID.removeModifyListener(booleanLNR);
		widgetScopeCombo.removeSelectionListener(widgetSelectionListener);
		widgetFQCN.removeModifyListener(booleanLNR);
		widgetRSLPath.removeModifyListener(booleanLNR);
		widgetTitle.removeModifyListener(booleanLNR);
		widgetTitleID.removeModifyListener(booleanLNR);
		widgetTitleDescID.removeModifyListener(booleanLNR);
		widgetToolbarImage.removeModifyListener(booleanLNR);
		widgetTBClass.removeModifyListener(booleanLNR);
		widgetPreviewImage.removeModifyListener(booleanLNR);
		widgetDefaultDHTMLStyle.removeModifyListener(booleanLNR);
		widgetFlashStyleId.removeModifyListener(booleanLNR);
		widgetMinSecondaryProviders.removeModifyListener(booleanLNR);
		widgetMaxSecondaryProviders.removeModifyListener(booleanLNR);
		widgetIsAppCombo.removeModifyListener(booleanLNR);
	}

	private void setCurrentWidgetData(Widget widget) {
		// Null string properties are shown as empty text, and the same pattern is used for the
		// fields below.
		widgetID.setText(widget.getId() != null ? widget.getId() : "");
		// 111 is the selector scope
		if (widget.getScope() == 111) {
			// The default style is only editable for the selector scope; for example, a stored
			// style of 3 selects the fourth style entry.
			widgetScopeCombo.select(1);
			widgetDefaultDHTMLStyle.setEnabled(true);
			widgetDefaultDHTMLStyle.select(widget.getDefaultDHTMLStyel());
		}else {
			// Any scope other than 111 shows entry 0 and leaves the style combo empty and
			// disabled.
			widgetScopeCombo.select(0);
			widgetDefaultDHTMLStyle.select(-1);
			widgetDefaultDHTMLStyle.setEnabled(false);
		}

		widgetFQCN.setText(widget.getJavaClass() != null ? widget.getJavaClass() : "");
		widgetRSLPath.setText(widget.getRslPath() != null ? widget.getRslPath() : "");
		widgetTitle.setText(widget.getTitle() != null ? widget.getTitle() : "");
		widgetTitleID.setText(widget.getTitleId() != null ? widget.getTitleId() : "");
		widgetTitleDescID.setText(widget.getTitleDescId() != null ? widget.getTitleDescId() : "");
		widgetToolbarImage.setText(widget.getToolbarImage() != null ? widget.getToolbarImage() : "");
		widgetTBClass.setText(widget.getToolbarClass() != null ? widget.getToolbarClass() : "");
		widgetPreviewImage.setText(widget.getPreviewImage() != null ? widget.getPreviewImage() : "");
		widgetFlashStyleId.setText(widget.getFlashStyleId() != null ? widget.getFlashStyleId() : "");
		// Negative counts are shown as "0"; a stored -1 appears as "0", while 5 appears as "5".
		widgetMinSecondaryProviders.setText(widget.getMinSecondaryProviders() < 0 ? "0" : Integer.toString(widget.getMinSecondaryProviders()));
		widgetMaxSecondaryProviders.setText(widget.getMaxSecondaryProviders() < 0 ? "0" : Integer.toString(widget.getMaxSecondaryProviders()));
		widgetIsAppCombo.select(widget.isApp() ? 0 : 1);

	}

	/**
	 * Writes every field back into currentWidget, and does nothing when no widget is shown. It is
	 * public and called both before a different widget is loaded and during save.
	 */
	public void updateCurrentWidget() {
		if (this.currentWidget != null) {
			currentWidget.setId(widgetID.getText());

			// Scope is written as 111 only when the selector entry (index 1) is selected; any
			// other selection, including no selection, writes 52.
			int scopeValue = 52;
			try {
				String scope = widgetScopeCombo.getText();
				if (widgetScopeCombo.getSelectionIndex() == 1) {
					scopeValue = 111;
				}
			} catch (Exception ex) {
				// do nothing
			}
			// Scope is always overwritten, unlike the style, flash id and counts below, which are
			// only written under conditions.
			currentWidget.setScope(scopeValue);
			currentWidget.setJavaClass(widgetFQCN.getText());
			currentWidget.setRslPath(widgetRSLPath.getText());
			currentWidget.setTitle(widgetTitle.getText());
			currentWidget.setTitleId(widgetTitleID.getText());
			currentWidget.setTitleDescId(widgetTitleDescID.getText());
			currentWidget.setToolbarImage(widgetToolbarImage.getText());
			currentWidget.setToolbarClass(widgetTBClass.getText());
			currentWidget.setPreviewImage(widgetPreviewImage.getText());

			// A stored style below zero stays as it is while nothing is selected; for example,
			// stored 2 with the combo cleared writes -1, but stored -1 with no selection is left
			// at -1.
			if (currentWidget.getDefaultDHTMLStyel() >= 0 || widgetDefaultDHTMLStyle.getSelectionIndex() >= 0)
				currentWidget.setDefaultDHTMLStyle(widgetDefaultDHTMLStyle.getSelectionIndex());
			// The flash style id is only set, never cleared: an empty field leaves the stored
			// value as it is.
			if (StringUtils.isNotEmpty(widgetFlashStyleId.getText()))
				currentWidget.setFlashStyleId(widgetFlashStyleId.getText());

			// A field that cannot be parsed, including an empty one, counts as 0.
			int min_value = 0, max_value = 0;
			try {
				min_value = Integer.parseInt(widgetMinSecondaryProviders.getText());
			} catch (NumberFormatException ex) {
				//do nothing
			}

			try {
				max_value = Integer.parseInt(widgetMaxSecondaryProviders.getText());
			} catch (NumberFormatException ex) {
				//do nothing
			}

			// A negative stored count is kept unless the field gives a positive number. For
			// example, stored -1 with text "0" stays -1, stored -1 with "3" becomes 3, and stored
			// 4 with "abc" becomes 0.
			if (currentWidget.getMinSecondaryProviders() >= 0 || min_value > 0)
				currentWidget.setMinSecondaryProviders(min_value);
			if (currentWidget.getMaxSecondaryProviders() >= 0 || max_value > 0)
				currentWidget.setMaxSecondaryProviders(max_value);

			// isApp is written whenever the combo has a selection, so the combo can turn an app
			// widget off or a non-app widget on.
			if (widgetIsAppCombo.getSelectionIndex() >= 0) {
				// The check compares the combo text with the label of entry 0, so selecting entry
				// 0 gives true and entry 1 gives false.
				currentWidget.setIsApp(widgetIsAppCombo.getText().equalsIgnoreCase(
						WebConfigPlugin.getResourceString("mstrWeb.4114")));
			}
		}
	}

	/**
	 * Used when the last row is deleted, so no widget is shown; it empties all fields and removes
	 * every combo selection.
	 */
	private void clearGuiData() {
		widgetID.setText("");
		widgetScopeCombo.select(-1);
		widgetFQCN.setText("");
		widgetRSLPath.setText("");
		widgetTitle.setText("");
		widgetTitleID.setText("");
		widgetTitleDescID.setText("");
		widgetToolbarImage.setText("");
		widgetTBClass.setText("");
		widgetPreviewImage.setText("");
		widgetDefaultDHTMLStyle.select(-1);
		widgetFlashStyleId.setText("");
		widgetMinSecondaryProviders.setText("");
		widgetMaxSecondaryProviders.setText("");
		widgetIsAppCombo.select(-1);
	}

	/**
	 * Returns the working list itself, and saveConfigElement clones it before handing it to the
	 * page manager.
	 */
	public Widgets getWidgetList() {
		return widgetList;
	}

}
