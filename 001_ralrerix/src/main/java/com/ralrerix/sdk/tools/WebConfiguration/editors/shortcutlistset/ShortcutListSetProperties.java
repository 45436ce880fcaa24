/*
 * Edits one ShortcutListSet in a form page of its own. The constructor takes the set from the
 * editor input, and createFormContent builds two sections from it: one with the general fields and
 * a name/value attribute table, and one with a table of the set's shortcut lists that the user can
 * reorder. Edits to the text fields and tables mark the shared editor dirty. saveConfigElement
 * copies the field text and table rows back into the same set object, writes list positions if the
 * order changed, saves the catalog and refreshes the main view. If any step fails, an error dialog
 * is shown and the editor stays dirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlistset;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.WebAttribute;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Configuration elements in this page:
 * 
 * ShortcutListSet [name] [baseBean] [featureId] [javascriptFile] [scriptClass]
 * 
 * WebAttribute [name] [value]
 * 
 * ShortcutList [name]
 * 
 */
public class ShortcutListSetProperties extends GenericFormPage {
	// General section
	private Text nameText;
	private Text baseBeanText;
	private Text featureIDText;
	private Text javaScriptText;
	private Text scriptClassText;
	/**
	 * t2 holds one editable name/value row per WebAttribute; t holds one row per ShortcutList,
	 * with the list's key stored as the row's data.
	 */
	Table t2;
	Table t;
	Label pageDescLabel;
	Label nameLabel;
	Label baseBeanLabel;
	Label featureIDLabel;
	Label javaScriptLabel;
	Label scriptClassLabel;
	Label tableTitleLabel;

	// Corresponding data object
	private ShortcutListSet sListSet;
	private SimpleShortcutListSetEditor editor;
	private FormEditorInput input;

	private GuiDataModifyListener booleanLNR;

	private Button shortcutUp;
	private Button shortcutDown;
	/**
	 * Set by the up/down buttons; saveShortcutPositions writes positions only while this is true.
	 */
	private boolean shortcutPositionsChanged;

	/**
	 * Constructor reads the ShortcutListSet from the editor input
	 * 
	 * @param formEditor
	 */
	public ShortcutListSetProperties(FormEditor formEditor) {
		super(formEditor, "shortcutlistset", //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.4194")); //$NON-NLS-1$

		// The cast requires the hosting editor to be a SimpleShortcutListSetEditor, or
		// construction throws ClassCastException; booleanLNR is the single modify listener later
		// attached to all five text fields.
		editor = (SimpleShortcutListSetEditor) formEditor;
		booleanLNR = new GuiDataModifyListener(editor);

		// The input's object must be a ShortcutListSetTreeObject; sListSet is the live object that
		// saveConfigElement later mutates in place.
		input = (FormEditorInput) getEditor().getEditorInput();
		sListSet = ((ShortcutListSetTreeObject) input.getMstrObject())
				.getShortcutListSet();

		shortcutPositionsChanged = false;
	}

	/**
	 * content of the page, mainly the two sections
	 */
	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4195")); //$NON-NLS-1$
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage(
				"formBg")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		Label pageTitleText = toolkit.createLabel(form.getBody(), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.4196")); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageTitleText.setLayoutData(gd);

		createShortcutListSetSection(form, toolkit,
				WebConfigPlugin.getResourceString("mstrWeb.4194")); //$NON-NLS-1$
		createShortcutListPositionSection(form, toolkit,
				WebConfigPlugin.getResourceString("mstrWeb.6471")); //$NON-NLS-1$

		// fillGuiElementData adds booleanLNR only after its setText calls, so filling the fields
		// from the set does not itself reach the modify listener.
		fillGuiElementData();
		updateShortcutListSection();
	}

	/**
	 * Create the general section
	 * 
	 * @param form
	 * @param toolkit
	 * @param title
	 */
	private void createShortcutListSetSection(ScrolledForm form,
			final FormToolkit toolkit, String title) {
		Section section = FormGuiToolkit.createSection(toolkit, form.getBody(),
				form, title);

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4,
				16, 20);

		// Description
		pageDescLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.4197"), 4); //$NON-NLS-1$

		// Name
		nameLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 7, 100); //$NON-NLS-1$

		nameText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		// The name is shown read-only, yet saveConfigElement still writes its text back through
		// getName.
		nameText.setEnabled(false);

		// Base Bean
		baseBeanLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 7, 100); //$NON-NLS-1$

		baseBeanText = FormGuiToolkit
				.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$
		// Gives the disabled name field the same background as an editable field.
		nameText.setBackground(baseBeanText.getBackground());

		// FeatureID
		featureIDLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.4199"), 1, 1, 7, 100); //$NON-NLS-1$

		featureIDText = FormGuiToolkit
				.createText(toolkit, client, "", 1, 1, 7, 120); //$NON-NLS-1$
		Button enableFeatureButton = FormGuiToolkit
				.createButton(toolkit, client, WebConfigPlugin
						.getResourceString("mstrWeb.767"), 2, 1, 5, 50); //$NON-NLS-1$
		// A blank feature field passes null to the picker; a null result leaves the field as it
		// was.
		enableFeatureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";//$NON-NLS-1$;
				if (getFeatureControlString() == null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils
							.showFeaturePicker(getFeatureControlString());
				if (_result != null) {
					featureIDText.setText(_result);
				}
			}
		});

		// JavaScriptFile
		javaScriptLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.4200"), 1, 1, 7, 100); //$NON-NLS-1$

		javaScriptText = FormGuiToolkit.createText(toolkit, client, "", 3, 1, //$NON-NLS-1$
				7, 120);

		// ScriptClass
		scriptClassLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.4201"), 1, 1, 7, 100); //$NON-NLS-1$

		scriptClassText = FormGuiToolkit
				.createText(toolkit, client, "", 3, 1, 7, 120); //$NON-NLS-1$

		// Attributes
		Label attrTitleLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.3581"), 4, 1, 7); //$NON-NLS-1$
		String font = attrTitleLabel.getFont().getFontData()[0].getName();
		// SWT fonts must be freed explicitly, so the bold size-10 copy of the label's font is
		// disposed together with the label.
		final Font boldFont = new Font(null, font, 10, SWT.BOLD);
		attrTitleLabel.setFont(boldFont);
		attrTitleLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});

		t2 = FormGuiToolkit.createTable(toolkit, client, SWT.FULL_SELECTION
				| SWT.V_SCROLL, true, true, 3, 3, 7, 400, 60);

		FormGuiToolkit.createTableColumn(t2, WebConfigPlugin
				.getResourceString("mstrWeb.945"), 220); //$NON-NLS-1$
		FormGuiToolkit.createTableColumn(t2, WebConfigPlugin
				.getResourceString("mstrWeb.527"), 190); //$NON-NLS-1$
		// Both columns, name (0) and value (1), can be edited in place.
		FormGuiToolkit.makeTableCellsEditable(t2, editor, 0);
		FormGuiToolkit.makeTableCellsEditable(t2, editor, 1);

		Button add = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.4105"), 1, 1, 7, 50); //$NON-NLS-1$
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addPropertyToTable();
			}
		});

		Button del = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.629"), 1, 1, 7, 50); //$NON-NLS-1$
		del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deletePropertyFromTable();
			}
		});

		toolkit.paintBordersFor(client);
		section.setClient(client);
	}

	/**
	 * Create the Shortcut position section
	 * 
	 * @param form
	 * @param toolkit
	 * @param title
	 */
	private void createShortcutListPositionSection(final ScrolledForm form,
			final FormToolkit toolkit, String title) {
		Section section = toolkit.createSection(form.getBody(),
				ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(
				"org.eclipse.ui.forms.SEPARATOR")); //$NON-NLS-1$

		GridData gd = new GridData();
		Composite client = FormGuiToolkit.createComposite(toolkit, section, 2, 1,
				10);

		// Table Title
		tableTitleLabel = FormGuiToolkit.createLabel(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.6472"), 2); //$NON-NLS-1$

		// ShortcutList table
		t = FormGuiToolkit.createTable(toolkit, client, SWT.FULL_SELECTION
				| SWT.V_SCROLL, GridData.FILL_BOTH, true, false, 1, 1, 0);

		FormGuiToolkit.createTableColumn(t,
				WebConfigPlugin.getResourceString("mstrWeb.4203") + " " + //$NON-NLS-1$
						WebConfigPlugin.getResourceString("mstrWeb.945"), //$NON-NLS-1$
				400);
		
		Composite styleButtonComposite = FormGuiToolkit.createComposite(toolkit,
				client, 1, 5, 1);

		shortcutUp = FormGuiToolkit.createButton(toolkit, styleButtonComposite,
				"", 1, 1, 1, SWT.DEFAULT); //$NON-NLS-1$

		shortcutDown = FormGuiToolkit.createButton(toolkit,
				styleButtonComposite, "", 1, 1, 1, SWT.DEFAULT); //$NON-NLS-1$

		shortcutUp.setImage(WebConfigPlugin.getDefault().getImage(
				"icon_uparrow")); //$NON-NLS-1$
		shortcutDown.setImage(WebConfigPlugin.getDefault().getImage(
				"icon_downarrow")); //$NON-NLS-1$

		// Moves the selected row up by removing it and recreating it one slot higher, carrying its
		// text and key. For example, with 4 rows and row 2 selected, row 2 is removed, a new row
		// is inserted at 1, and row 1 is selected. Nothing happens when there are fewer than two
		// rows or when the selection is at the top or absent (-1).
		shortcutUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (t.getItemCount() <= 1)
					return;

				int index = t.getSelectionIndex();

				// already on top or its -1
				if (index <= 0) {
					return;
				}

				TableItem oldItem = t.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();

				// Remove the old item
				t.remove(index);

				// Create a new one in the above position
				TableItem item = new TableItem(t, SWT.NONE, index - 1);
				item.setText(text);
				item.setData(data);

				if (item != null) {
					t.select(t.indexOf(item));
				}
				shortcutPositionsChanged = true;
				editor.setDirty(true);
			}
		});

		// Mirror of the up button. For example, with 4 rows and row 1 selected, the row is
		// recreated at 2. With row 3 selected, it is already last and the guard returns.
		shortcutDown.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (t.getItemCount() <= 1)
					return;

				int index = t.getSelectionIndex();

				// already on bottom or its -1
				if (index < 0 || index >= (t.getItemCount() - 1)) {
					return;
				}

				TableItem oldItem = t.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();

				// Remove the old item
				t.remove(index);

				// Create a new one in the below position
				TableItem item = new TableItem(t, SWT.NONE, index + 1);
				item.setText(text);
				item.setData(data);

				if (item != null) {
					t.select(t.indexOf(item));
				}

				shortcutPositionsChanged = true;
				editor.setDirty(true);
			}
		});

		toolkit.paintBordersFor(client);

		section.setText(title);
		section.setClient(client);

		section.setExpanded(true);
		// Reflows the form so the layout adjusts when this section is collapsed or expanded.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});

		gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
	}

	/**
	 * Returns the trimmed feature text, or null when it is blank, so the picker gets null rather
	 * than an empty string.
	 */
	private String getFeatureControlString() {
		String _result = featureIDText.getText().trim();
		if (StringUtils.isEmpty(_result)) {
			return null;
		} else {
			return _result;
		}
	}

	private void fillGuiElementData() {
		nameText.setText(sListSet.getName());
		// Null properties are shown as empty strings; saving then writes the field text back as it
		// stands.
		baseBeanText
				.setText(sListSet.getBaseBean() != null ? sListSet.getBaseBean()
						: ""); //$NON-NLS-1$
		featureIDText.setText(sListSet.getFeatureId() != null ? sListSet
				.getFeatureId() : ""); //$NON-NLS-1$
		javaScriptText
				.setText(sListSet.getJavascriptFile() != null ? sListSet
						.getJavascriptFile() : ""); //$NON-NLS-1$
		scriptClassText
				.setText(sListSet.getScriptClass() != null ? sListSet
						.getScriptClass() : ""); //$NON-NLS-1$

		// Set the attributes
		for (int i = 0; i < sListSet.getAttributeList().size(); i++) {
			// Create a table Item
			WebAttribute webAttr = (WebAttribute) sListSet
					.getAttributeList().get(i);
			TableItem item = new TableItem(t2, SWT.NONE);
			item.setText(new String[] { webAttr.getName(),
					webAttr.getValue() });
		}

		nameText.addModifyListener(booleanLNR);
		baseBeanText.addModifyListener(booleanLNR);
		featureIDText.addModifyListener(booleanLNR);
		javaScriptText.addModifyListener(booleanLNR);
		scriptClassText.addModifyListener(booleanLNR);
	}

	public String getName() {
		return nameText.getText();
	}

	public String getBaseBean() {
		return baseBeanText.getText();
	}

	public String getFeatureID() {
		return featureIDText.getText();
	}

	public String getjavaScript() {
		return javaScriptText.getText();
	}

	public String getScriptClass() {
		return scriptClassText.getText();
	}

	/**
	 * Adds a placeholder row with the same resource text in both cells; it is saved like any row
	 * whose name is not blank.
	 */
	protected void addPropertyToTable() {
		// Create a table Item
		TableItem item = new TableItem(t2, SWT.NONE);
		item.setText(new String[] {
				WebConfigPlugin.getResourceString("mstrWeb.4123"), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.4123") }); //$NON-NLS-1$
		editor.setDirty(true);
	}

	protected void deletePropertyFromTable() {
		// getSelectionIndex is -1 when nothing is selected; the bounds check then skips the
		// delete.
		int item = t2.getSelectionIndex();
		if (item >= t2.getItemCount() || item < 0)
			return;
		else {
			t2.remove(item);
			editor.setDirty(true);
		}
	}

	/**
	 * Save changes made in the ShortcutListSet
	 */
	@Override
	public void saveConfigElement() {
		// Any exception in this block goes to the catch, which shows an error dialog, keeps the
		// editor dirty and returns; setters that already ran before the failure are not undone.
		try {
			sListSet.setBaseBean(getBaseBean());
			sListSet.setFeatureId(getFeatureID());
			sListSet.setJavascriptFile(getjavaScript());
			sListSet.setScriptClass(getScriptClass());

			// Form the attributes list
			sListSet.getAttributeList().clear();
			if (t2.getItemCount() > 0) {
				for (int j = 0; j < t2.getItemCount(); j++) {
					// get the item in a table
					TableItem item = t2.getItem(j);
					if (!(item.getText(0).trim().equalsIgnoreCase(""))) { //$NON-NLS-1$
						WebAttribute webAttr = new WebAttribute();
						// set the name and value
						webAttr.setName(item.getText(0).trim());
						webAttr.setValue(item.getText(1).trim());
						// add to the attributes map
						sListSet.getAttributeList().put(
								webAttr.getKey(), webAttr);
					}
				}
			}

			// Besides the set itself, the new name also renames the tree object and the editor
			// tab.
			sListSet.setName(getName());

			input.getMstrObject().setName(getName());
			setPartName(sListSet.getName());
			((ShortcutListSetTreeObject) input.getMstrObject())
					.setShortcutListSet(sListSet);

			// Save the position
			saveShortcutPositions();

			WebConfigCatalog.getCatalog().savePageConfig();
			MainView.refresh();
		} catch (Exception ex) {
			MstrMessageDialog
					.openError(WebConfigPlugin.getDefault().getWorkbench()
							.getDisplay().getActiveShell(), //$NON-NLS-1$
							WebConfigPlugin.getResourceString("mstrWeb.4106"), //$NON-NLS-1$
							WebConfigPlugin.getResourceString("mstrWeb.4202")); //$NON-NLS-1$
			editor.setDirty(true);
			ex.printStackTrace();
			return;
		}

		// If it reaches here the save was successful
		editor.setDirty(false);

	}

	/**
	 * Update ShortcutList connected to this ShortcutListSet
	 */
	public void updateShortcutListSection() {
		// Rebuilds the table in the set's index order. Each row's data holds the list key that
		// saveShortcutPositions uses for lookup. Selecting row 0 when the set is not empty gives
		// the up/down buttons a starting row.
		t.removeAll();

		for (int i = 0; i < sListSet.size(); i++) {
			// Create a table Item
			ShortcutList shortcutlist = (ShortcutList) sListSet.get(i);
			TableItem item = new TableItem(t, SWT.NONE);
			item.setText(new String[] { shortcutlist.getName() });
			item.setData(shortcutlist.getKey()); // the keys
		}
		if(sListSet.size() > 0)
		t.setSelection(0);
	}

	/**
	 * When user saves the page custom positions are saved
	 */
	private void saveShortcutPositions() {
		// Each list's position becomes its current row index. For example, if rows hold keys b
		// then a, b gets position 0 and a gets position 1. This is skipped when nothing was moved
		// or when there is at most one row.
		if (shortcutPositionsChanged && t.getItemCount() > 1) {
			for (int i = 0; i < t.getItemCount(); i++) {
				// The cast expects every row's data to be the String key set in
				// updateShortcutListSection.
				sListSet.getShortcutList((String) t.getItem(i).getData()).setPosition(
						i);
			}
		}
	}


	/**
	 * No element-level refresh is done on this page; getHandle returns null.
	 */
	@Override
	public void updateElementGUI(String elementHandle) {
	}

	@Override
	public String getHandle() {
		return null;
	}
}
