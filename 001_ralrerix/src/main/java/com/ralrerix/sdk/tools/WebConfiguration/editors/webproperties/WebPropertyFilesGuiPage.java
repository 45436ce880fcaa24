/*
 * Shows one properties file as a sortable, filterable key/value table in an Eclipse form page and
 * writes edits back to disk. initialize parses the file into propertiesBundle and snapshots it
 * into originalPropertiesBundle. For a non-custom file in a customization plugin, it then parses
 * the plugin's copy on top of the same bundle as custom entries. The table is filled from keys
 * sorted by PropertiesComparator, and table-cell edits, the add box and the context-menu actions
 * change propertiesBundle and the rows together and mark the editor dirty. saveConfigElement
 * regenerates the file text, then saveNewPropertiesToOtherFiles carries changed values, deleted
 * keys and comment flags into the sibling files matched by BundleFileNameFilter.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PropertyFileTreeObject;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Gui page for a properties file, allowing the user to browse and edit the
 * separate entries defined in the file.
 */
public class WebPropertyFilesGuiPage extends GenericFormPage {

	/**
	 * Two columns, key then value; each TableItem carries its BundleEntry as data, which every
	 * action reads back to find the entry it changes.
	 */
	private Table propertyTable;

	/**
	 * Holds the file-level comment; it is copied into the bundle on save only when its trimmed
	 * text is not empty.
	 */
	private Text fileComment;

	/**
	 * Free-text box for new entries, typed either as a bare key or as key=value.
	 */
	private Text entryAdd;

	/**
	 * Regular expression that the filter button matches case-insensitively against entry values,
	 * not keys.
	 */
	private Text txtFilter;

	private PropertyFileTreeObject propertyObject = null;

	private WebPropertyFilesEditor editor;

	private FormEditorInput input;

	/**
	 * Attached to the file comment box in addBundleEntriesToGUI; built in the constructor around
	 * the editor.
	 */
	private GuiDataModifyListener dataModifyListener;

	/**
	 * Working model of every entry shown; table actions and cell edits change it, and save
	 * generates the file text from it.
	 */
	private Bundle propertiesBundle;

	/**
	 * Snapshot of propertiesBundle taken in initialize before any customization overlay;
	 * updateTableData restores from it, and delete uses it to bring back a base entry.
	 */
	private Bundle originalPropertiesBundle;

	/**
	 * Built once in makeActions from the constructor, so they exist before fillContextMenu adds
	 * them to the popup menu.
	 */
	private Action edit, rename, delete, duplicate, comment, uncomment;

	/**
	 * Keys deleted or renamed away since the last save that reached the sibling files; each is
	 * removed from every sibling, then the list is cleared.
	 */
	private Vector<String> deletedKeys = new Vector<String>(2, 2);

	/**
	 * Maps a key to its Boolean commented state as set by the comment and uncomment actions; a
	 * later toggle of the same key overwrites the earlier one.
	 */
	private final HashMap commentModifiedMap = new HashMap();

	/**
	 * Cached sorted copy of the bundle keys; reSortKeys recomputes it only while keysChanged is
	 * true.
	 */
	private Object sortedKeys[];

	/**
	 * Set by the actions that add, rename, delete or duplicate a key so that the next filter or
	 * reload resorts; reSortKeys clears it.
	 */
	private boolean keysChanged;

	/**
	 * Casts the editor and its input to the concrete types this page needs, then builds the
	 * context-menu actions; the widgets themselves are made later in createFormContent.
	 */
	public WebPropertyFilesGuiPage(FormEditor editor) {
		super(editor, "Properties", WebConfigPlugin.getResourceString("mstrWeb.434"));
		this.editor = (WebPropertyFilesEditor) editor;
		dataModifyListener = new GuiDataModifyListener(this.editor);
		input = (FormEditorInput) getEditor().getEditorInput();
		propertyObject = (PropertyFileTreeObject) input.getMstrObject();
		propertiesBundle = new Bundle();
		sortedKeys = null;
		originalPropertiesBundle = new Bundle();
		keysChanged = false;
		makeActions();
	}

	/**
	 * Lays out a single-column form body and places the whole properties group in it.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.6712"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		form.getBody().setLayout(layout);

		createPropertiesSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6713")); //$NON-NLS-1$

	}

	/**
	 * Builds the comment box, filter row, key/value table, add row and in-place value editor, and
	 * wires their listeners. It then calls initialize to load the file and fill the table.
	 * initialize writes to propertyTable and fileComment, so it must stay after they are created.
	 */
	private void createPropertiesSection(ScrolledForm form, FormToolkit toolkit, String title) {
		Group propertyGroup = new Group(form.getBody(), 512);
		propertyGroup.setText(WebConfigPlugin.getResourceString("mstrWeb.434")); //$NON-NLS-1$

		FormGuiToolkit.initLayoutAndData(propertyGroup, 3);

		// comment label
		FormGuiToolkit.createLabel(toolkit, propertyGroup,
				WebConfigPlugin.getResourceString("mstrWeb.6714"), 3); //$NON-NLS-1$

		// comment text
		FormGuiToolkit.createLabel(toolkit, propertyGroup, WebConfigPlugin.getResourceString("mstrWeb.6715"), 1, 1, 10); //$NON-NLS-1$
		fileComment = FormGuiToolkit.createText(propertyGroup, 2819, "", 2, 1, 10,
				405, 40, -1); //$NON-NLS-1$

		// string text filter
		FormGuiToolkit.createLabel(toolkit, propertyGroup, WebConfigPlugin.getResourceString("mstrWeb.6716"), 1, 1, 10); //$NON-NLS-1$
		txtFilter = FormGuiToolkit.createText(propertyGroup, 2049, "", 1, 1, 10, 365, SWT.DEFAULT, -1); //$NON-NLS-1$
		Button go = FormGuiToolkit.createButton(toolkit, propertyGroup, WebConfigPlugin.getResourceString("mstrWeb.1281"), 1, 1, 10, 40); //$NON-NLS-1$

		// property table
		this.propertyTable = FormGuiToolkit.createTable(toolkit, propertyGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, true, false, 3, 1, 10,
				500, 370);
		FormGuiToolkit.createTableColumn(propertyTable, WebConfigPlugin.getResourceString("mstrWeb.6247"), 150); //$NON-NLS-1$
		FormGuiToolkit.createTableColumn(propertyTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 350); //$NON-NLS-1$
		FormGuiToolkit.makeTableCellsEditable(propertyTable, this.editor, 1);

		// entry text box and button.
		entryAdd = FormGuiToolkit.createText(propertyGroup, 2049, "", 2, 1, 10, 375, SWT.DEFAULT, -1); //$NON-NLS-1$
		// Starts disabled; the modify listener on entryAdd enables it only for a non-empty key
		// that is not already in the bundle.
		final Button add = FormGuiToolkit.createButton(toolkit, propertyGroup, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 0, 40); //$NON-NLS-1$
		add.setEnabled(false);

		// add entry button selection listener
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				String strVal = ""; //$NON-NLS-1$
				StringBuilder strKey = new StringBuilder(entryAdd.getText().trim());

				// Splits at the first '=' only, so "a.b=x=y" gives key "a.b" and value "x=y"; with
				// no '=', the whole trimmed text is the key and the value is empty. Spaces around
				// '=' are kept, so "foo = bar" gives key "foo " and value " bar".
				int ind = strKey.indexOf("="); //$NON-NLS-1$
				if (ind != -1) {
					strVal = strKey.substring(ind + 1);
					strKey.replace(0, strKey.length(), strKey.substring(0, ind));
				}
				BundleEntry newEntry = new BundleEntry(true, strKey.toString(), strVal, "", false); //$NON-NLS-1$

				// The entry goes into the bundle and onto the end of the table without resorting;
				// keysChanged makes the next filter place it in sorted order.
				propertiesBundle.addEntry(newEntry);
				TableItem item = addTableEntry(newEntry);
				propertyTable.showItem(item);
				editor.setDirty(true);
				entryAdd.setText(""); //$NON-NLS-1$
				add.setEnabled(false);
				keysChanged = true;
			}
		});

		// add entry text-box modify listener
		entryAdd.addModifyListener(new ModifyListener() {

			// Reused buffer for the key part of the current text, derived exactly as in the add
			// handler so that enabling and adding agree on the key.
			StringBuffer keyPart = new StringBuffer();

			int ind;

			public void modifyText(ModifyEvent event) {
				if (StringUtils.isEmpty(entryAdd.getText().trim())) {
					add.setEnabled(false);
				} else {

					keyPart.delete(0, keyPart.length());
					keyPart.insert(0, entryAdd.getText().trim());

					ind = keyPart.indexOf("=");
					if (ind != -1) {
						keyPart.replace(0, keyPart.length(), keyPart.substring(0, ind));
					}

					// Enables add only when no entry with that key exists yet; for example, typing
					// "x=1" while key "x" exists leaves the button disabled.
					if ((propertiesBundle != null) && (propertiesBundle.getEntry(keyPart.toString()) == null)) {
						add.setEnabled(true);
					} else {
						add.setEnabled(false);
					}
				}
			}
		});

		// Rebuilds the table with only the entries whose value contains a match for the filter
		// pattern, in sorted key order.
		go.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				StringBuilder pattern = new StringBuilder(txtFilter.getText().trim());

				// Re-sort the keys if they have changed
				reSortKeys();

				// reSortKeys leaves sortedKeys as it was when nothing changed, so it is null here
				// only if no sort has ever run.
				if (sortedKeys == null) {
					return;
				}

				// An empty pattern matches every value, so pressing the button with an empty
				// filter restores the full list. Text that is not valid regex syntax makes compile
				// throw PatternSyntaxException.
				Pattern p = Pattern.compile(pattern.toString(), Pattern.CASE_INSENSITIVE);
				propertyTable.removeAll();

				// One Matcher is reset onto each value instead of compiling a new one per row.
				Matcher m = p.matcher("");

				for (int i = 0; i < sortedKeys.length; i++) {

					// find looks for the pattern anywhere in the value, so with case-insensitive
					// matching "save" matches "Save As".
					m.reset(propertiesBundle.getEntry(sortedKeys[i].toString()).getValue());

					if (m.find()) {
						addTableEntry((propertiesBundle.getEntry(sortedKeys[i].toString())));
					}
				}
			}

		});

		// In-place editor for the value column; it floats a Text over the selected row's second
		// cell.
		final TableEditor tabEditor = new TableEditor(propertyTable);
		final int EDITABLECOLUMN = 1;
		tabEditor.horizontalAlignment = SWT.LEFT;

		tabEditor.grabHorizontal = true;

		tabEditor.minimumWidth = 50;
		propertyTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Clean up any previous editor control
				Control oldEditor = tabEditor.getEditor();
				// Only one editor Text exists at a time; selecting another row first disposes the
				// previous one.
				if (oldEditor != null) {
					oldEditor.dispose();
				}
				// Identify the selected row
				final TableItem item = (TableItem) e.item;
				if (item == null) {
					return;
				}

				// The control that will be the editor must be a child of the
				// Table
				final Text newEditor = new Text(propertyTable, SWT.NONE);
				newEditor.setText(item.getText(EDITABLECOLUMN));
				// Losing focus disposes the editor. The typed text is already in the row and the
				// bundle, because the modify listener copies it on every keystroke.
				newEditor.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent event) {
					}

					public void focusLost(FocusEvent event) {
						Control oldEditor = tabEditor.getEditor();
						if (oldEditor != null) {
							oldEditor.dispose();
						}
					}

				});

				newEditor.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent event) {
						Text text = (Text) tabEditor.getEditor();
						// Copies the text into the cell and into the bundle entry found by the
						// row's key. It flags the entry editedThruTableCell, so the next save
						// calls setModifiedStatus on it and updates its icon.
						tabEditor.getItem().setText(EDITABLECOLUMN, text.getText());

						// Update the value in the bundle and set status to
						// modified
						BundleEntry entry = (BundleEntry) item.getData();
						propertiesBundle.getEntry(entry.getKey()).setValue((item.getText(EDITABLECOLUMN) != null ? item.getText(EDITABLECOLUMN) : ""));

						propertiesBundle.getEntry(entry.getKey()).setEditedThruTableCell(true);

						editor.setDirty(true);

					}
				});
				newEditor.selectAll();
				newEditor.setFocus();
				// Binds the new Text to the selected row's value column so the TableEditor keeps
				// it positioned over that cell.
				tabEditor.setEditor(newEditor, item, EDITABLECOLUMN);
			}
		});

		initialize();

		toolkit.adapt(propertyGroup);

		form.reflow(true);

	}

	/**
	 * Discards current edits by copying the snapshot back into propertiesBundle and refilling the
	 * whole table in sorted order. keysChanged is forced true first so that reSortKeys rebuilds
	 * the key array from the restored bundle.
	 */
	public void updateTableData() {
		keysChanged = true;

		// Set the propertiesBundle with the original properties file
		propertiesBundle.copyFrom(originalPropertiesBundle);

		reSortKeys();

		propertyTable.removeAll();
		for (int i = 0; i < sortedKeys.length; i++) {
			BundleEntry entry = propertiesBundle.getEntry(sortedKeys[i].toString());
			addTableEntry(entry);
		}
	}

	/**
	 * Both parses go into the same propertiesBundle, and the snapshot is taken between them, so
	 * originalPropertiesBundle holds only the selected file's entries. A missing file, or a path
	 * that is not a regular file, is skipped.
	 */
	private void initialize() {

		String filePath = propertyObject.getAbsoluteFilePath();
		boolean isCustomFile = propertyObject.isCustom();
		File propertyFile = new File(filePath);

		if (propertyFile.exists() && propertyFile.isFile()) {
			createBundle(propertyFile, isCustomFile);
		}

		originalPropertiesBundle.copyFrom(propertiesBundle);

		String relativePath = FileLoader.getInstance().getRelativePath(filePath);

		// The plugin's copy is found at the plugin root folder joined with the file's path
		// relative to FileLoader; its entries are parsed as custom.
		if (!isCustomFile && WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() != null) {
			String pluginRoot = WebConfigCatalog.getCatalog().getPlugIn().getPluginRootFolder();
			filePath = pluginRoot.concat(relativePath);
			propertyFile = new File(filePath);

			if (propertyFile.exists() && propertyFile.isFile()) {
				createBundle(propertyFile, true);
			}
		}

		addBundleEntriesToGUI();

		// setRemoveAllWhenShown empties the menu before each display, so fillContextMenu rebuilds
		// it for whichever row is selected at that moment.
		MenuManager manager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = manager.createContextMenu(propertyTable);
		propertyTable.setMenu(menu);

	}

	/**
	 * Only the first selected row decides which actions appear; with no selection the menu stays
	 * empty.
	 */
	private void fillContextMenu(IMenuManager manager) {

		if (propertyTable.getSelection().length <= 0) {
			return;
		}

		TableItem item = this.propertyTable.getSelection()[0];
		BundleEntry entry = (BundleEntry) item.getData();
		manager.add(edit);
		manager.add(new Separator());
		manager.add(duplicate);

		// Non-custom entries of a customization plugin can only be
		// viewed, not renamed, deleted or commented.
		if (entry.isCustom() || WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() == null) {
			manager.add(new Separator());
			manager.add(rename);
			manager.add(new Separator());
			manager.add(delete);
			manager.add(new Separator());
			manager.add(comment);
			manager.add(uncomment);
		}
		// Other plugins may want to add items to the menu
		manager.add(new Separator("additions")); //$NON-NLS-1$

	}

	/**
	 * Reads the file line by line with the platform default charset, rejoins the lines with the
	 * platform line separator, and hands the text and isCustomFile to PropertiesParser, which
	 * fills propertiesBundle. Any exception is printed and swallowed, leaving whatever the parser
	 * had already added.
	 */
	private void createBundle(File propertyFile, boolean isCustomFile) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(propertyFile));
			String str = null;
			StringBuffer readStr = new StringBuffer();
			while ((str = in.readLine()) != null) {
				readStr.append(str);
				readStr.append(System.getProperty("line.separator"));
			}

			PropertiesParser.parse(propertiesBundle, readStr.toString(), isCustomFile);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The reader is closed in finally whether or not reading or parsing threw.
			if (in != null) {
				try {
					in.close();
				}

				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sorting is skipped unless keysChanged is set, so repeated filtering on an unchanged key set
	 * reuses the same array.
	 */
	private void reSortKeys() {
		if (keysChanged) {
			sortedKeys = propertiesBundle.getUnSortedKeys().toArray();
			PropertiesComparator propComparator = new PropertiesComparator();
			java.util.Arrays.sort(sortedKeys, propComparator);
			keysChanged = false;
		}

	}

	/**
	 * Fills the comment box, using a resource-string default when the bundle has no comment, and
	 * fills the table in key order; it sorts unconditionally, regardless of keysChanged.
	 */
	private void addBundleEntriesToGUI() {
		BundleEntry entry = null;

		fileComment.setText(StringUtils.isNotEmpty(propertiesBundle.getComment()) ? propertiesBundle.getComment() : WebConfigPlugin
				.getResourceString("mstrWeb.6717")); //$NON-NLS-1$

		sortedKeys = propertiesBundle.getUnSortedKeys().toArray();

		PropertiesComparator propComparator = new PropertiesComparator();
		java.util.Arrays.sort(sortedKeys, propComparator);

		for (int i = 0; i < sortedKeys.length; i++) {
			entry = propertiesBundle.getEntry(sortedKeys[i].toString());
			addTableEntry(entry);
		}

		// The listener is attached only after the initial setText, so loading the comment does not
		// reach it, while later typing does.
		fileComment.addModifyListener(dataModifyListener);
	}

	/**
	 * Appends one row at the end of the table and returns it. The icon checks commented first,
	 * then custom, then plain, so a commented custom entry shows the commented icon.
	 */
	private TableItem addTableEntry(BundleEntry entry) {
		TableItem item = new TableItem(propertyTable, SWT.NONE);
		item.setData(entry);
		item.setText(new String[] { entry.getKey(), entry.getValue() });

		if (entry.isCommented()) {
			item.setImage(WebConfigPlugin.getDefault().getImage("property_key_commented")); //$NON-NLS-1$
		} else if (entry.isCustom()) {
			item.setImage(WebConfigPlugin.getDefault().getImage("property_key_custom")); //$NON-NLS-1$
		} else {
			item.setImage(WebConfigPlugin.getDefault().getImage("property_key")); //$NON-NLS-1$
		}

		return item;
	}

	/**
	 * Returns the column-0 text of the first selected row of elementTable, or null when no row is
	 * selected.
	 */
	@Override
	public String getHandle() {
		TableItem[] selected = this.elementTable.getSelection();
		if (selected.length > 0) {
			return selected[0].getText(0);
		}
		return null;
	}

	/**
	 * Method is for writing the configuration file using the editor settings.
	 */
	@Override
	public void saveConfigElement() {

		TableItem item = null;
		BundleEntry entry = null;
		try {
			// Update any "modified" persistent flags before exiting out.
			for (int i = 0; i < this.propertyTable.getItemCount(); i++) {
				item = this.propertyTable.getItem(i);
				entry = (BundleEntry) item.getData();
				if ((entry != null) && (entry.isEditedThruTableCell())) {
					entry.setModifiedStatus();
					entry.setEditedThruTableCell(false);

					if (entry.isCommented()) {
						item.setImage(WebConfigPlugin.getDefault().getImage("property_key_commented")); //$NON-NLS-1$
					} else {
						item.setImage(WebConfigPlugin.getDefault().getImage("property_key_custom")); //$NON-NLS-1$
					}
				}
			}

			// An empty comment box leaves the bundle's existing comment unchanged.
			if (!StringUtils.isEmpty(fileComment.getText().trim())) {
				propertiesBundle.setComment(fileComment.getText().trim());
			}

			String resultString = PropertiesParser.generate(propertiesBundle);
			String filePath = this.propertyObject.getAbsoluteFilePath();
			boolean isCustomFile = this.propertyObject.isCustom();

			// If the selected file is not a customization file and the plugin
			// is a customization, save to the plugin's copy of the file instead
			if (!isCustomFile) {

				String relativePath = FileLoader.getInstance().getRelativePath(filePath);
				if (!isCustomFile && WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() != null) {
					String pluginRoot = WebConfigCatalog.getCatalog().getPlugIn().getPluginRootFolder();
					filePath = pluginRoot.concat(relativePath);
				}
			}

			// The generated text is written first; sibling files are updated only after this call
			// returns.
			WebConfigUtils.setFileContents(new File(filePath), resultString, true);
			// Update the other *properties_lang* files with the new values.
			saveNewPropertiesToOtherFiles();
			// Reached only when both writes return normally. After an IllegalArgumentException,
			// the error dialog is shown and the editor stays dirty.
			editor.setDirty(false);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6718"), ex.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Pushes this save's changes into the other files in the same directory that
	 * BundleFileNameFilter matches for this file's name. Changed values come from
	 * PropertiesParser.deltas, deleted keys from deletedKeys, and comment flags from
	 * commentModifiedMap.
	 */
	private void saveNewPropertiesToOtherFiles() {
		String origFilePath = this.propertyObject.getAbsoluteFilePath();
		boolean isCustomization = WebConfigCatalog.getCatalog().getPlugIn()
				.getCustomizationInfo() != null;
		File file = new File(origFilePath);
		String fileName = file.getName();
		BundleFileNameFilter filter = new BundleFileNameFilter(fileName);
		File parentDir = file.getParentFile();
		// The loop below skips the listed file whose name equals the edited file's name.
		File[] otherFiles = parentDir.listFiles(filter);
		String filePath;
		Bundle otherBundle;
		String resultString = null;
		Bundle deltaBundle = null;

		// With one file or fewer, deltaBundle stays null and the write block is skipped, so
		// deletedKeys and commentModifiedMap are kept for a later save.
		if (otherFiles.length > 1) {
			deltaBundle = PropertiesParser.deltas(propertiesBundle);

			Iterator iter = deltaBundle.getKeys().iterator();
			while (iter.hasNext()) {
				BundleEntry bundleEntry = deltaBundle.getEntry((String) iter
						.next());
				bundleEntry.getKey();
				String value = bundleEntry.getValue();
				// Each changed value is wrapped in asterisks before it reaches the other files;
				// for example, "Save" becomes "*Save*". The entry is then put back into
				// deltaBundle with addEntry.
				value = "*" + bundleEntry.getValue() + "*";
				bundleEntry.setValue(value);
				deltaBundle.addEntry(bundleEntry);

			}
		}
		// Sibling files are rewritten when there is at least one changed value, one comment toggle
		// or one deleted key.
		if ((deltaBundle != null)
				&& ((deltaBundle.getKeys().size() > 0)
						|| (commentModifiedMap.size() > 0) || (deletedKeys
						.size() > 0))) {
			for (int i = 0; i < otherFiles.length; i++) {
				if (!fileName.equals(otherFiles[i].getName())) {
					// load file
					filePath = otherFiles[i].getAbsolutePath();

					// If the current plugin is a customization, write to the
					// plugin's copy of each property bundle file
					if (isCustomization) {
						String relativePath = FileLoader.getInstance()
								.getRelativePath(filePath);
						String pluginRoot = WebConfigCatalog.getCatalog()
								.getPlugIn().getPluginRootFolder();
						filePath = pluginRoot.concat(relativePath);
					}

					// Parses the sibling, or the plugin's copy of it, as custom; a missing file
					// yields an empty bundle that the deltas are then merged into.
					otherBundle = createCustomBundle(filePath);

					// Delete any previously deleted from the current
					// properties saved.
					for (int j = 0; j < deletedKeys.size(); j++) {
						BundleEntry toDeleteEntry = otherBundle
								.getEntry(deletedKeys.get(j));
						if (toDeleteEntry != null) {
							otherBundle.removeEntry(toDeleteEntry);
						}
					}

					// Replace values in the merged bundles
					otherBundle = PropertiesParser.mergeBundles(otherBundle,
							deltaBundle);

					// Apply comment changes to a particular key only when
					// the current plugin is not a customization.
					if (!isCustomization && commentModifiedMap.size() > 0) {
						Iterator iter = commentModifiedMap.keySet().iterator();
						while (iter.hasNext()) {
							String key = (String) iter.next();
							BundleEntry bundleEntry = otherBundle
									.getEntry(key);
							if (bundleEntry != null) {
								bundleEntry.setCommented((Boolean) commentModifiedMap
										.get(key));

							}
						}
					}

					// Every sibling gets the edited file's comment, or the resource-string default
					// when that comment is empty.
					otherBundle
							.setComment(StringUtils.isNotEmpty(propertiesBundle
									.getComment()) ? propertiesBundle
									.getComment() : WebConfigPlugin
									.getResourceString("mstrWeb.6717"));
					resultString = PropertiesParser.generate(otherBundle);
					WebConfigUtils.setFileContents(new File(filePath),
							resultString, true);
				}
			}

			// Cleared only after all siblings are written, so each recorded change is applied in
			// one propagation.
			deletedKeys.removeAllElements();
			commentModifiedMap.clear();
		}
	}

	/**
	 * Reads the same way as createBundle, but into a fresh bundle parsed as custom, with
	 * try-with-resources closing the reader. A missing or unreadable file yields an empty bundle
	 * rather than an exception.
	 */
	private Bundle createCustomBundle(String propertyFilePath) {
		Bundle customBundle = new Bundle();
		File propertyFile = new File(propertyFilePath);

		if (propertyFile.exists()) {
			try (BufferedReader in = new BufferedReader(new FileReader(
					propertyFile))) {
				String str = null;
				StringBuffer readStr = new StringBuffer();
				while ((str = in.readLine()) != null) {
					readStr.append(str);
					readStr.append(System.getProperty("line.separator"));
				}

				PropertiesParser.parse(customBundle, readStr.toString(), true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return customBundle;
	}

	@Override
	public void updateElementGUI(String handle) {
	}

	/**
	 * Creates the six context-menu actions; each one acts on the first selected row and returns at
	 * once when nothing is selected.
	 */
	private void makeActions() {

		// Opens an input dialog prefilled with the row's value. On OK, the trimmed text replaces
		// the value in the cell and in the bundle, and the entry is flagged so that save records
		// it as modified.
		edit = new Action() {
			@Override
			public void run() {

				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				TableItem item = propertyTable.getSelection()[0];
				String body = WebConfigPlugin.getResourceString("mstrWeb.6719");

				MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin
						.getShell(), WebConfigPlugin
						.getResourceString("mstrWeb.1088"), body, item
						.getText(1), null);

				dialog.open();
				if (dialog.getReturnCode() == Window.OK) {
					String newValue = dialog.getValue().trim();

					if (newValue == null) {
						return;
					}

					((BundleEntry) item.getData()).getBundle();
					BundleEntry entry = (BundleEntry) item.getData();
					item.setText(1, newValue);
					propertiesBundle.getEntry(entry.getKey()).setValue(newValue);
					entry.setEditedThruTableCell(true);

					editor.setDirty(true);
				}
			}

		};

		edit
				.setText(WebConfigPlugin
						.getResourceString("mstrWeb.1088"));

		// Rejects a new key equal to the old one ignoring case, such as "title" for "Title", and
		// any key already in the entry's bundle. Otherwise the old key goes into deletedKeys so
		// sibling files drop it. The entry is renamed in its bundle, keeps the cell's value, is
		// marked renamed, and its row is relabelled in place.
		rename = new Action() {
			@Override
			public void run() {
				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				TableItem item = propertyTable.getSelection()[0];
				String body = WebConfigPlugin
						.getResourceString("mstrWeb.6720");
				body = body.replace("##", item.getText(0));

				MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin
						.getShell(), WebConfigPlugin
						.getResourceString("mstrWeb.1388"), body, item
						.getText(0), null);

				dialog.open();

				if (dialog.getReturnCode() == Window.OK) {
					String newKey = dialog.getValue().trim();

					if (newKey == null) {
						return;
					}

					Bundle bundle = ((BundleEntry) item.getData()).getBundle();
					BundleEntry entry = (BundleEntry) item.getData();

					if (newKey.equalsIgnoreCase(entry.getKey().trim())) {
						return;
					}

					if (bundle.getEntry(newKey) != null) {
						return;
					}
					deletedKeys.add(entry.getKey());
					entry = bundle.renameEntry(entry.getKey(), newKey);
					entry.setValue(item.getText(1));
					entry.setRenamed(true);
					item.setData(entry);
					item.setText(0, entry.getKey());
					keysChanged = true;
					editor.setDirty(true);
				}
			}

		};
		rename
				.setText(WebConfigPlugin
						.getResourceString("mstrWeb.6721"));

		// Asks for confirmation, then removes the entry from its own bundle and from
		// propertiesBundle, records its key in deletedKeys, and removes the selected row by its
		// selection index.
		delete = new Action() {
			@Override
			public void run() {
				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				BundleEntry entry = null;
				BundleEntry orgEntry = null;
				boolean canDelete;

				TableItem item = propertyTable.getSelection()[0];
				String msgStr = WebConfigPlugin
						.getResourceString("mstrWeb.6722");
				// replaceFirst treats '$' and '\' in the replacement specially, so the key is
				// quoted to insert it literally; only the first "##" is replaced.
				msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(item.getText(0)));

				canDelete = MstrMessageDialog
						.openQuestion(WebConfigPlugin.getShell(),
								WebConfigPlugin
										.getResourceString("mstrWeb.3169"),
								msgStr);
				if (!canDelete) {
					return;
				}
				try {
					Bundle bundle = ((BundleEntry) item.getData()).getBundle();
					entry = (BundleEntry) item.getData();
					bundle.removeEntry(entry);
					deletedKeys.add(entry.getKey());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				propertyTable.remove(propertyTable.getSelectionIndices()[0]);

				propertiesBundle.removeEntry(entry);
				// If a custom entry overrides a base entry of the snapshot, the base entry is shown
				// and added again, so deleting the override brings back the base value.
				if ((orgEntry = originalPropertiesBundle.getEntry(entry.getKey())) != null && entry.isCustom() && !orgEntry.isCustom()) {
					addTableEntry(orgEntry);
					propertiesBundle.addEntry(orgEntry);
				}
				keysChanged = true;
				editor.setDirty(true);
			}

		};
		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629")); //$NON-NLS-1$

		// duplicate action
		duplicate = new Action() {
			@Override
			public void run() {
				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				TableItem item = propertyTable.getSelection()[0];
				String body = WebConfigPlugin.getResourceString("mstrWeb.6723");
				body = body.replace("##", item.getText(0));
				MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin
						.getShell(), WebConfigPlugin
						.getResourceString("mstrWeb.3397"), body, item
						.getText(0), null);
				dialog.open();

				if (dialog.getReturnCode() == Window.OK) {
					String newKey = dialog.getValue().trim();

					Bundle bundle = ((BundleEntry) item.getData()).getBundle();
					BundleEntry entry = (BundleEntry) item.getData();
					if (newKey.equalsIgnoreCase(entry.getKey().trim())) {
						return;
					}
					if (bundle.getEntry(newKey) != null) {
						return;
					}

					BundleEntry newEntry = bundle
							.copyKey(entry.getKey(), newKey);
					newEntry.setValue(item.getText(1));
					if (newEntry != null) {
						TableItem newItem = addTableEntry(newEntry);
						propertyTable.showItem(newItem);
					}
					keysChanged = true;
				}

				editor.setDirty(true);
			}

		};
		duplicate.setText(WebConfigPlugin
				.getResourceString("mstrWeb.3397"));

		// Comment action
		comment = new Action() {
			@Override
			public void run() {
				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				TableItem item = propertyTable.getSelection()[0];
				BundleEntry entry = (BundleEntry) item.getData();
				entry.setCommented(true);
				commentModifiedMap.put(entry.getKey(), new Boolean(true));
				item.setImage(WebConfigPlugin.getDefault().getImage(
						"property_key_commented")); //$NON-NLS-1$
				editor.setDirty(true);
			}
		};
		comment.setText(WebConfigPlugin
				.getResourceString("mstrWeb.6724"));

		// Uncomment action
		uncomment = new Action() {
			@Override
			public void run() {
				if (propertyTable.getSelection().length <= 0) {
					return;
				}
				TableItem item = propertyTable.getSelection()[0];
				BundleEntry entry = (BundleEntry) item.getData();
				entry.setCommented(false);
				commentModifiedMap.put(entry.getKey(), new Boolean(false));
				if (entry.isCustom()) {
					item.setImage(WebConfigPlugin.getDefault().getImage(
							"property_key_custom")); //$NON-NLS-1$
				} else {
					item.setImage(WebConfigPlugin.getDefault().getImage(
							"property_key")); //$NON-NLS-1$
				}
				editor.setDirty(true);
			}
		};
		uncomment.setText(WebConfigPlugin
				.getResourceString("mstrWeb.6725"));

	}

}
