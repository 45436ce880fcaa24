/*
 * A JFace dialog that lists the properties of one CSS rule in an editable table. The user can
 * change values, scope and page, add or remove properties, and fill a value from a color, image or
 * font picker. The constructor builds the page list, then a working copy of each property and the
 * scope choices. createDialogArea builds the widgets and wires the listeners. Every edit changes
 * only those copies, marks rows dirty and queues removed rows. okPressed writes the pending
 * deletions and dirty rows back to the model, closes the dialog and refreshes the tree. The picker
 * buttons all write into the shared currentSelectedRow.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ViewLabelProvider;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Modal editor for a single CSSRule; nothing reaches the rule's real properties until OK is
 * pressed.
 */
public class CSSRuleDialog extends Dialog {

	private Button colorPicker;
	private Button filePicker;
	private Button fontPicker;
	/**
	 * Scope flags passed to updatePropertyValueNow; both are set to null for properties at the
	 * global level.
	 */
	private Boolean pageSelected, fileSelected;
	protected boolean buttonCreated = false;
	/**
	 * Created in the constructor and disposed on OK, on Cancel, and by the error label's dispose
	 * listener.
	 */
	private Color red;
	private Label error;
	// Creating RalreRix Dialog font
	private static final String DIALOG_FONT = "timesnewroman"; //$NON-NLS-1$
	private TableViewer tableViewer;
	/**
	 * Working rows shown in the table; the content provider reads this list directly instead of
	 * the viewer input.
	 */
	private List<CSSRuleProperty> properties = new ArrayList<CSSRuleProperty>();
	/**
	 * Rows the user removed; they are deleted from the model only when OK is pressed.
	 */
	private List<CSSRuleProperty> deletedProperties = new ArrayList<CSSRuleProperty>();
	/**
	 * Row that the color, file and font pickers write to; set by table selection, by add, and by
	 * remove.
	 */
	private CSSRuleProperty currentSelectedRow;
	/**
	 * Index 0 holds the SELECT placeholder, followed by the page names sorted by key, so a combo
	 * index in the page column maps straight to an entry here.
	 */
	private ArrayList<String> pageList;
	private static final String SELECT = "-" //$NON-NLS-1$
			+ WebConfigPlugin.getResourceString("mstrWeb.6250") + "-"; //$NON-NLS-1$ //$NON-NLS-2$
	private Composite okCancelParent;
	private CSSRule rule;
	private Button addBtn;
	private Button removeBtn;
	/**
	 * Items of the scope combo, in the order ALL_PAGES, THIS_PAGE, THIS_FILE, so a combo index
	 * matches CSSRuleProperty.getScope(int).
	 */
	private String[] scopeName;
	private Shell shell = getShell();

	public static final String THIS_PAGE = WebConfigPlugin.getResourceString("mstrWeb.6249"); //$NON-NLS-1$
	public static final String ALL_PAGES = WebConfigPlugin.getResourceString("mstrWeb.6251"); //$NON-NLS-1$
	public static final String THIS_FILE = WebConfigPlugin.getResourceString("mstrWeb.6252"); //$NON-NLS-1$

	/**
	 * initPageList must run before initTableModel, because getScope (called for each row) searches
	 * pageList.
	 */
	public CSSRuleDialog(Shell parentShell, CSSRule rule) {
		super(parentShell);
		this.rule = rule;
		red = new Color(null, 255, 0, 0);
		initPageList();
		initTableModel();
		initScopeArray();
	}

	/**
	 * For each child of the rule, wraps a clone of the property together with the original. Edits
	 * go to the clone, while the original stays for value comparison and for deletion.
	 */
	private void initTableModel() {
		properties.removeAll(properties);
		deletedProperties.removeAll(deletedProperties);
		for (int i = 0; i < rule.children.size(); i++) {
			CSSProperty prop = (CSSProperty)rule.getTreeChildObject(i);
			CSSProperty propClone = prop.getCopy(prop, prop.isCustom(), prop
					.isAtGlobalLevel(), prop.isAdvanced());
			propClone.setParent(rule);
			CSSRuleProperty tableItem = new CSSRuleProperty(propClone, prop,
					getScope(rule), false);
			tableItem.setPageName(getPageName(rule));
			properties.add(tableItem);
		}
	}

	/**
	 * Builds pageList from the catalog's page manager, sorted with the configuration-element key
	 * comparator.
	 */
	private void initPageList() {
		pageList = new ArrayList<String>();
		PageInfoList list = WebConfigCatalog.getCatalog().getPageManager()
				.getPageList();
		ArrayList<PageInfo> pageArrayList = new ArrayList<PageInfo>();
		for (int i = 0; i < list.size(); i++)
			pageArrayList.add((PageInfo)list.get(i));
		Collections.sort(pageArrayList,
				new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
		// The placeholder sits at index 0 so validateProperties can detect a page that was never
		// chosen.
		pageList.add(SELECT);
		for (int i = 0; i < pageArrayList.size(); i++)
			pageList.add(pageArrayList.get(i).getName());
	}

	/**
	 * Global rules get only ALL_PAGES, non-advanced rules add THIS_PAGE, and advanced non-global
	 * rules also get THIS_FILE.
	 */
	private void initScopeArray() {
		int scopeSize = 3;
		if (rule.isAtGlobalLevel())
			scopeSize = 1;
		else if (!rule.isAtGlobalLevel() && !rule.isAdvanced())
			scopeSize = 2;
		scopeName = new String[scopeSize];
		// No breaks on purpose: each case falls through and fills the lower slots, e.g. scopeSize
		// 2 gives [ALL_PAGES, THIS_PAGE].
		switch (scopeSize) {
		case 3:
			scopeName[2] = THIS_FILE;
		case 2:
			scopeName[1] = THIS_PAGE;
		case 1:
			scopeName[0] = ALL_PAGES;
		}
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6239")); //$NON-NLS-1$
	}

	/**
	 * Ignores the given parent and puts OK and Cancel into okCancelParent. That works because
	 * JFace Dialog builds the dialog area, which creates okCancelParent, before the button bar.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		Button ok = FormGuiToolkit.createButton(okCancelParent, WebConfigPlugin
				.getResourceString("mstrWeb.3415"), 1, 1, 7, 75); //$NON-NLS-1$
		Button cancel = FormGuiToolkit.createButton(okCancelParent, WebConfigPlugin
				.getResourceString("mstrWeb.3416"), 1, 1, 7, 75); //$NON-NLS-1$

		getShell().setDefaultButton(ok);
		((GridData)cancel.getLayoutData()).verticalIndent = 5;

		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				okPressed();
			}
		});

		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				cancelPressed();
			}
		});
	}

	/**
	 * Shows the message after a prefix resource string, in a label sized to a fixed 500x15.
	 */
	private void showErrorMessage(String message) {
		error.setText(WebConfigPlugin.getResourceString("mstrWeb.6828") + message); //$NON-NLS-1$
		error.setSize(500, 15);
		error.setVisible(true);
	}

	private void enableUtilsSection(boolean enable) {
		colorPicker.setEnabled(enable);
		filePicker.setEnabled(enable);
		fontPicker.setEnabled(enable);
	}

	/**
	 * Builds the three picker buttons; each one rewrites the value of currentSelectedRow and marks
	 * the row dirty.
	 */
	private void createUtilsSection(final Composite parent) {
		colorPicker = FormGuiToolkit.createButton(parent, WebConfigPlugin
				.getResourceString("mstrWeb.6242"), 1, 1, 1, SWT.DEFAULT); //$NON-NLS-1$
		colorPicker.setImage(WebConfigPlugin.getDefault().getImage("icon_color"));
		colorPicker.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColorDialog dialog = new ColorDialog(parent.getShell());
				RGB rgb = dialog.open();
				if (rgb != null) {
					// Each channel becomes two hex digits, e.g. RGB(255, 8, 0) gives "ff" + "08" +
					// "00" = "#ff0800".
					String red = checkColorString(Integer.toHexString(rgb.red));
					String green = checkColorString(Integer.toHexString(rgb.green));
					String blue = checkColorString(Integer.toHexString(rgb.blue));
					String color = red + green + blue;
					color = "#".concat(color); //$NON-NLS-1$

					// An empty value is simply replaced by the color.
					if (currentSelectedRow.getCSSProperty().getValue().trim()
							.equalsIgnoreCase("")) { //$NON-NLS-1$
						currentSelectedRow.getCSSProperty().setValue(color);
						currentSelectedRow.setDirty(true);
						tableViewer.update(currentSelectedRow, null);
					} else {

						String value = currentSelectedRow.getCSSProperty().getValue()
								.trim();
						// Replaces the first color token, from '#' up to the next space or the
						// end. For example, "1px solid #abc" becomes "1px solid #ff0800" and "#000
						// none" becomes "#ff0800 none".
						if (value.indexOf("#") >= 0) {
							String colorCode = ""; //$NON-NLS-1$
							// Ugly hacky code to get the actual color string.
							// No limit for length of color values
							String tempValue = value.substring(value.indexOf("#")); //$NON-NLS-1$
							int colorLength = tempValue.indexOf(" "); //$NON-NLS-1$
							if (colorLength == -1) {
								colorLength = tempValue.length();
							}
							// Hacking code ended
							colorCode = value.substring(value.indexOf("#"), value //$NON-NLS-1$
									.indexOf("#")
									+ colorLength);
							value = value.substring(0, value.indexOf("#")) + color //$NON-NLS-1$
									+ value.substring(value.indexOf("#") + colorCode.length()); //$NON-NLS-1$
						} else {
							// A value without '#' gets the color appended, e.g. "solid" becomes
							// "solid #ff0800".
							value = value.concat(" " + color); //$NON-NLS-1$
						}

						currentSelectedRow.getCSSProperty().setValue(value);
						currentSelectedRow.setDirty(true);
						tableViewer.update(currentSelectedRow, null);
					}
				}
			}
		});
		filePicker = FormGuiToolkit.createButton(parent, WebConfigPlugin
				.getResourceString("mstrWeb.2922"), 1, 1, 1, SWT.DEFAULT); //$NON-NLS-1$
		filePicker.setImage(WebConfigPlugin.getDefault().getImage("icon_filepick"));
		GridData gd = (GridData)filePicker.getLayoutData();
		gd.heightHint = 34;
		gd.widthHint = 70;

		filePicker.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(parent.getShell());
				String filterPath = WebConfigCatalog.getCatalog().getXMLReader()
						.getBaseFolder();
				if (filterPath != null)
					dialog.setFilterPath(filterPath);
				dialog.setFilterExtensions(new String[] { "*.gif", "*.jpg", //$NON-NLS-1$ //$NON-NLS-2$
						"*.bmp", "*.png", "*.art", "*.tiff", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
				// A null path means the dialog was cancelled; the return inside the try leaves the
				// value untouched.
				String absoluteFilePath = dialog.open();
				String fileName = null;
				try {
					if (absoluteFilePath == null)
						return;
					fileName = dialog.getFileName();
					if (!StringUtils.isEmpty(fileName)) {
						File file = new File(absoluteFilePath);
						// The file is only remembered here; okPressed copies it into the plugin
						// images folder if the row is dirty.
						currentSelectedRow.setFileToCopy(file);
						String replaceString = "url(images/" + fileName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
						String value = null;

						value = currentSelectedRow.getCSSProperty().getValue().trim();
						if (value.equalsIgnoreCase("")) { //$NON-NLS-1$
							currentSelectedRow.getCSSProperty().setValue(replaceString);
							currentSelectedRow.setDirty(true);
							tableViewer.update(currentSelectedRow, null);
						} else if (value.indexOf("url(") >= 0) { //$NON-NLS-1$
							try {
								int endIndex = value.indexOf(")", value //$NON-NLS-1$
										.indexOf("url("));
								if (endIndex >= 0 && endIndex > value.indexOf("url(")) { //$NON-NLS-1$ //$NON-NLS-2$
									String preString = value.substring(0, value //$NON-NLS-1$
											.indexOf("url("));
									String postString = value.substring(endIndex + 1);
									value = preString.concat(replaceString).concat(postString);
								} else {
									// With no ')' after "url(", the thrown exception is caught
									// below, and the new url is appended instead and logged.
									throw new Exception("Not a valid URL string"); //$NON-NLS-1$
								}
							} catch (Exception ex) {
								value = value.concat(" " + replaceString); //$NON-NLS-1$
								Policy
										.getLog()
										.log(
												new Status(IStatus.ERROR,
														"org.eclipse.jface", ex.getMessage(), ex)); //$NON-NLS-1$
								ex.printStackTrace();
							}
						} else {
							
							value = value.concat(" " + replaceString); //$NON-NLS-1$
						}
						currentSelectedRow.getCSSProperty().setValue(value);
						currentSelectedRow.setDirty(true);
						tableViewer.update(currentSelectedRow, null);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Policy.getLog().log(
							new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), //$NON-NLS-1$
									ex));
				}
			}
		});

		fontPicker = FormGuiToolkit.createButton(parent, WebConfigPlugin
				.getResourceString("mstrWeb.3433"), 1, 1, 1, SWT.DEFAULT); //$NON-NLS-1$
		fontPicker.setImage(WebConfigPlugin.getDefault().getImage("icon_font"));
		fontPicker.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Replaces the whole value, unlike the color and file pickers. Bold 12 Arial gives
				// "bold 12px Arial"; a style code not in 0-3 gets no style word.
				FontDialog dialog = new FontDialog(parent.getShell());
				FontData data = dialog.open();
				if (data != null) {
					int style = data.getStyle();
					StringBuilder sb = new StringBuilder();
					if (0 == style)
						sb.append("normal "); //$NON-NLS-1$
					else if (1 == style) // bold
						sb.append("bold "); //$NON-NLS-1$
					else if (2 == style) // italic
						sb.append("italic "); //$NON-NLS-1$
					else if (3 == style) // bold|italic
						sb.append("bold italic "); //$NON-NLS-1$
					sb.append(data.getHeight());
					sb.append("px"); //$NON-NLS-1$
					if (StringUtils.isNotEmpty(data.getName())) {
						sb.append(" "); //$NON-NLS-1$
						// A leading '@' on the font name is dropped.
						if (data.getName().startsWith("@")) { //$NON-NLS-1$
							sb.append(data.getName().substring(1));
						} else
							sb.append(data.getName());
					}
					currentSelectedRow.getCSSProperty().setValue(sb.toString());
					currentSelectedRow.setDirty(true);
					tableViewer.update(currentSelectedRow, null);
				}
			}
		});
		buttonCreated = true;
	}

	/**
	 * Only advanced rules are checked. It stops at the first THIS_PAGE row whose page is still the
	 * placeholder and shows an error with '#' replaced by the property name.
	 */
	private boolean validateProperties() {
		for (CSSRuleProperty tableItem : properties) {
			if (rule.isAdvanced() && tableItem.getScope().equals(THIS_PAGE)
					&& tableItem.getPageName().equals(pageList.get(0))) {
				showErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.7583")
						.replace("#", tableItem.getCSSProperty().getName().trim())); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		return true;
	}

	/**
	 * Validates, applies deletions, then writes each dirty row. Exceptions are logged, and if one
	 * occurs before close the dialog stays open.
	 */
	protected void okPressed() {
		try {
			if (!validateProperties())
				return;

			// Deletions run before updates. Each calls deletePropertyNow on the working copy,
			// passing the original.
			for (CSSRuleProperty tableItem : deletedProperties) {
				tableItem.getCSSProperty().deletePropertyNow(
						tableItem.getOriginalCSSProperty());
			}
			
			CSSProperty property = null;
			for (CSSRuleProperty tableItem : properties) {
				// Rows never marked dirty are not written back, even if their value text was
				// touched.
				if (!tableItem.isDirty())
					continue;
				property = tableItem.getCSSProperty();
				// The image chosen with the file picker is copied to the plugin images folder.
				if (tableItem.getFileToCopy() != null) {
					WebConfigUtils.copyFile(tableItem.getFileToCopy(), new File(
							WebConfigCatalog.getCatalog().getPlugIn()
									.getPluginImagesFolder()), false);
				}

				String pageName = tableItem.getPageName();
				pageSelected = tableItem.getScope().equals(THIS_PAGE);
				fileSelected = tableItem.getScope().equals(THIS_FILE);

				// Global-level properties take no scope, so both flags become null.
				if (property.isAtGlobalLevel()) {
					pageSelected = null;
					fileSelected = null;
				}

				// THIS_FILE scope writes with an empty page name.
				if (fileSelected != null && fileSelected)
					pageName = ""; //$NON-NLS-1$

				// After the loop, property holds the result for the last dirty row, which decides
				// what the tree selects.
				property = property.updatePropertyValueNow(property, property
						.getName(), property.getValue(), pageSelected, pageName,	fileSelected);
			}

			// Closes first, then refreshes; advanced rules reload CSSView, the others select the
			// changed object or the rule in the tree.
			setReturnCode(OK);
			red.dispose();
			close();
			
			TreeObject selectMe;
			if (property != null)
				selectMe = property;
			else	//No new property added, e.g. property value change
				selectMe = rule;

			if (rule.isAdvanced())
				CSSView.refresh();
			else {
				WebConfigUtils.selectObjectInTree(selectMe);
			}
		} catch (Exception ex) {
			Policy
					.getLog()
					.log(
							new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex)); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	/**
	 * Discards all working copies; nothing was written to the model.
	 */
	protected void cancelPressed() {
		red.dispose();
		setReturnCode(CANCEL);
		close();
	}

	protected Point getInitialSize() {
		return new Point(650, 300);
	}

	/**
	 * Lays out a two-column grid: header label, table with add/remove buttons, a legend, the
	 * picker group, OK/Cancel, and the error label.
	 */
	protected Control createDialogArea(final Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.4728") + ": " + rule.getName() + " ( " //$NON-NLS-1$ //$NON-NLS-2$
				+ rule.getParent().getName() + " )", 2, 1, 10); //$NON-NLS-1$

		tableViewer = new TableViewer(composite, 84736);

		Composite addRemoveParent = FormGuiToolkit.createComposite(composite, 1, 10,
				0);
		GridData gd = new GridData();
		gd.heightHint = 120;
		addRemoveParent.setLayoutData(gd);
		addBtn = FormGuiToolkit.createButton(addRemoveParent, WebConfigPlugin
				.getResourceString("mstrWeb.5230"), 1, 1, 5, 75); //$NON-NLS-1$
		removeBtn = FormGuiToolkit.createButton(addRemoveParent, WebConfigPlugin
				.getResourceString("mstrWeb.190") + "...", 1, 1, 5, 75); //$NON-NLS-1$ //$NON-NLS-2$
		// At first only custom rules allow removal; selecting a row also allows it for rows added
		// in this session.
		removeBtn.setEnabled(rule.isCustom());

		FormGuiToolkit.createLabel(composite, "   *  " //$NON-NLS-1$
				+ WebConfigPlugin.getResourceString("mstrWeb.7584"), 2, 1, 10); //$NON-NLS-1$

		Composite utilsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7592"), 3, GridData.BEGINNING); //$NON-NLS-1$

		gd = new GridData();
		gd.horizontalIndent = 10;
		gd.heightHint = 50;
		utilsGroup.setLayoutData(gd);

		createUtilsSection(utilsGroup);

		okCancelParent = FormGuiToolkit.createComposite(composite, 1, 10, 10);
		gd = new GridData();
		gd.horizontalIndent = 550;

		layout = new GridLayout();
		layout.numColumns = 1;
		okCancelParent.setLayout(layout);

		// Column order is dirty marker, name, value, scope, page; the label provider and editing
		// support switch on these same indices.
		String[] titles = { "*", //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.7593"), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.527"), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.7594"), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.3687") }; //$NON-NLS-1$
		int[] width = { 20, 100, 215, 75, 90 };
		for (int i = 0; i < titles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, 0);
			column.getColumn().setText(titles[i]);
			column.getColumn().setWidth(width[i]);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			// Each column gets its own editing support, keyed by its index.
			column.setEditingSupport(new CSSPropertyEditingSupport(tableViewer, i));
		}

		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setLabelProvider(new CSSLabelProvider());
		tableViewer.setContentProvider(new CSSRuleContentProvider());
		gd = new GridData();
		gd.widthHint = 500;
		gd.heightHint = 100;
		gd.horizontalIndent = 10;
		gd.horizontalSpan = 1;
		tableViewer.getControl().setLayoutData(gd);

		// The error label stays hidden until showErrorMessage; its bold font is disposed together
		// with the label.
		error = FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.6238"), 2, 1, 7); //$NON-NLS-1$
		final Font errorFont = new Font(null, DIALOG_FONT, 8, SWT.BOLD);
		error.setFont(errorFont);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				errorFont.dispose();
				red.dispose();
			}
		});
		error.setForeground(red);
		error.setVisible(false);
		tableViewer.setInput(properties);
		// Pickers stay disabled until a row is selected, since they need currentSelectedRow.
		enableUtilsSection(false);

		addListeners();
		return composite;
	}

	private void addListeners() {
		tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem)e.item;
				// Selecting a row makes it the picker target, updates removal rights and hides any
				// earlier error.
				currentSelectedRow = (CSSRuleProperty)item.getData();
				removeBtn
						.setEnabled(currentSelectedRow.isNewProperty()
								|| rule.isCustom());
				enableUtilsSection(true);
				error.setVisible(false);
			}
		});

		removeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected row is removed. Every removed row, including one added
				// in this session, is queued in deletedProperties.
				if (!tableViewer.getSelection().isEmpty()) {
					TableItem[] item = tableViewer.getTable().getSelection();
					CSSRuleProperty ruleProp = (CSSRuleProperty)item[0].getData();
					properties.remove(ruleProp);
					deletedProperties.add(ruleProp);
					tableViewer.refresh();

					// Select the last remaining element
					if (properties.size() > 0) {
						currentSelectedRow = properties.get(properties.size() - 1);
						tableViewer.getTable().select(properties.size() - 1);
						removeBtn.setEnabled(currentSelectedRow.isNewProperty()
								|| rule.isCustom());
					} else {
						removeBtn.setEnabled(false);
						enableUtilsSection(false);
					}
				}
			}
		});

		addBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Launch the new property dialog here
				CSSNewPropertyDialog npd = new CSSNewPropertyDialog(getShell(), properties);
				if (npd.open() != OK) {
					addBtn.setFocus();
					return;
				}
				// If return is ok, add a file css property to the tableViewer
				// list and refresh
				CSSProperty newProp = new CSSProperty("", rule.isCustom(), rule //$NON-NLS-1$
						.isAtGlobalLevel());
				newProp.setAdvanced(rule.isAdvanced());
				newProp.setName(npd.getPropertyName());
				newProp.setValue(""); //$NON-NLS-1$
				newProp.setParent(rule);

				CSSRuleProperty tableItem = new CSSRuleProperty(newProp, newProp,
						getScope(rule), true);
				tableItem.setPageName(getPageName(rule));
				tableItem.setDirty(true);

				properties.add(tableItem);
				tableViewer.refresh();

				currentSelectedRow = tableItem;
				tableViewer.getTable().select(properties.size() - 1);
			}
		});
	}

	/**
	 * Integer.toHexString yields one or two digits for 0-255, so a single digit gets a leading
	 * zero, e.g. "8" becomes "08".
	 */
	private String checkColorString(String color) {
		// Pad single hex digits to two characters
		if (color.length() == 1) {
			color = "0" + color; //$NON-NLS-1$
		}
		return color;
	}

	/**
	 * Global or advanced rules use their own file's name; others use the custom tree object under
	 * the absolute parent of this dialog's rule. A name ending in "Page.css" gives its prefix
	 * ("homePage.css" gives "home"); any other name gives "".
	 */
	public String getPageName(CSSRule cssRule) {
		String fileName = ""; //$NON-NLS-1$
		String pageName = ""; //$NON-NLS-1$
		if (cssRule.isAtGlobalLevel() || cssRule.isAdvanced()) {
			fileName = ((CSSFileTreeObject)cssRule.getParent()).getFile().getName();
		} else {
			fileName = ((CSSFileTreeObject)rule.getParent()).getAbsoluteParent()
					.getCustomTreeObject().getName();
		}
		if (fileName.endsWith("Page.css")) { //$NON-NLS-1$
			pageName = fileName.substring(0, fileName.indexOf("Page.css")); //$NON-NLS-1$
		}
		return pageName;
	}

	/**
	 * Custom advanced rules map global.css to ALL_PAGES, "xPage.css" to THIS_PAGE when x is a
	 * known page, and any other file to THIS_FILE. Other advanced or global rules get ALL_PAGES,
	 * and the rest get THIS_PAGE.
	 */
	private String getScope(CSSRule cssRule) {
		String fileName = ((CSSFileTreeObject)cssRule.getParent()).getFile().getName();
		if (cssRule.isCustom() && cssRule.isAdvanced()) {
			if (fileName.equals("global.css")) //$NON-NLS-1$
				return ALL_PAGES;
			if (fileName.endsWith("Page.css")) { //$NON-NLS-1$
				String pageName = fileName.substring(0, fileName.indexOf("Page.css")); //$NON-NLS-1$
				int index = -1;
				// Linear search for the derived page name; a name that isn't listed falls back to
				// THIS_FILE.
				for (int i = 0; i < pageList.size(); i++) {
					if (pageName.equals(pageList.get(i))) {
						index = i;
						break;
					}
				}
				if (index >= 0)
					return THIS_PAGE;
				else
					return THIS_FILE;
			} else
				return THIS_FILE;
		} else if (cssRule.isAdvanced() || cssRule.isAtGlobalLevel()) {
			return ALL_PAGES;
		} else
			return THIS_PAGE;
	}

	/**
	 * Ignores the viewer input and always returns the current rows, so a refresh is enough after
	 * the list changes.
	 */
	class CSSRuleContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			return properties.toArray();
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	/**
	 * Text for each column index of a CSSRuleProperty row; no column has an image.
	 */
	class CSSLabelProvider extends ViewLabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			CSSRuleProperty prop = (CSSRuleProperty)element;
			switch (columnIndex) {
			case 0:
				return prop.getVisualCueText();
			case 1:
				return prop.getCSSProperty().getName();
			case 2:
				return prop.getCSSProperty().getValue();
			case 3:
				return prop.getScope();
			case 4:
				return prop.getPageName();
			default:
				throw new RuntimeException("Should not happen"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * One instance per column. The text editors return strings, and the two combo editors return
	 * an Integer item index.
	 */
	class CSSPropertyEditingSupport extends EditingSupport {
		private CellEditor editor;
		private int column;

		public CSSPropertyEditingSupport(ColumnViewer viewer, int column) {
			super(viewer);
			switch (column) {
			case 0:
			case 2:
				editor = new TextCellEditor(((TableViewer)viewer).getTable());
				break;
			case 1:
				editor = new TextCellEditor(((TableViewer)viewer).getTable());
				break;
			case 3:
				editor = new ComboBoxCellEditor(((TableViewer)viewer).getTable(),
						scopeName);
				break;
			case 4:
				editor = new ComboBoxCellEditor(((TableViewer)viewer).getTable(),
						pageList.toArray(new String[0]));
				break;
			default:
				editor = new TextCellEditor(((TableViewer)viewer).getTable());
				break;
			}
			this.column = column;
		}

		/**
		 * The marker is never editable; the value always is; name, scope and page ask the row.
		 */
		protected boolean canEdit(Object element) {
			switch (column) {
			case 0:
				return false;
			case 1:
				return ((CSSRuleProperty)element).isNameColumnEditable();
			case 2:
				return true;
			case 3:
				return ((CSSRuleProperty)element).isScopeColumnEditable();
			case 4:
				return ((CSSRuleProperty)element).isPageColumnEditable();
			}
			return true;
		}

		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		protected Object getValue(Object element) {
			CSSRuleProperty property = (CSSRuleProperty)element;
			switch (column) {
			case 0:
				return property.getVisualCueText();
			case 1:
				return property.getCSSProperty().getName();
			case 2:
				// A null or empty value is shown as "" so the text editor gets a string.
				return StringUtils.isEmpty(property.getCSSProperty().getValue()) ? "" //$NON-NLS-1$
						: property.getCSSProperty().getValue();
			case 3:
				if (property.getScope().equals(ALL_PAGES)) {
					return Integer.valueOf(0);
				}
				if (property.getScope().equals(THIS_PAGE)) {
					return Integer.valueOf(1);
				}
				if (property.getScope().equals(THIS_FILE)) {
					return Integer.valueOf(2);
				}
			case 4:
				// A page name missing from pageList, such as the initial blank, gives -1, which
				// means no combo item is selected.
				return property.getPageIndex();
			}
			return null;
		}

		protected void setValue(Object element, Object value) {
			CSSRuleProperty property = (CSSRuleProperty)element;
			switch (column) {
			case 1:
				property.getCSSProperty().setName(String.valueOf(value));
				break;
			case 2:
				// Dirty is set only when the text differs from the original value; typing the
				// original back does not clear it.
				if (!property.getOriginalCSSProperty().getValue().equals(
						String.valueOf(value)))
					property.setDirty(true);
				property.getCSSProperty().setValue(String.valueOf(value));
				break;
			case 3:
				// A scope change resets the page name to suit the new scope and marks the row
				// dirty.
				String newScopeName = property.getScope(((Integer)value).intValue());
				if (!newScopeName.equals(property.getScope())) {
					property.resetPageName(newScopeName);
					property.setDirty(true);
				}
				property.setScope(newScopeName);
				break;
			case 4:
				// The combo gives -1 when no item is chosen; that clears the page name.
				if (((Integer)value).intValue() != -1) {
					property.setPageName(pageList.get(((Integer)value)
							.intValue()));
					break;
				} else {
					property.setPageName(""); //$NON-NLS-1$
					break;
				}
			}
			// Redraws the row so the dirty marker and new values show.
			getViewer().update(element, null);
		}
	}

	/**
	 * One table row. It pairs the editable copy with the original property and holds the scope
	 * label, page name, pending image file, dirty flag and new flag.
	 */
	class CSSRuleProperty {
		private CSSProperty property;
		private CSSProperty orgProperty;
		private String scope;
		private String thisPageName;
		private File fileToCopy;
		private boolean dirty;
		private boolean newProp;

		private static final String BLANK_SPACE = "   "; //$NON-NLS-1$

		public CSSRuleProperty(CSSProperty prop, CSSProperty orginalProperty,
				String scope, boolean newProperty) {
			this.property = prop;
			this.orgProperty = orginalProperty;
			this.scope = scope;
			// The page name starts as three spaces, the same blank used for the clean marker.
			this.thisPageName = CSSRuleProperty.BLANK_SPACE;
			this.dirty = false;
			this.newProp = newProperty;
		}

		public boolean isNewProperty() {
			return newProp;
		}

		public void setDirty(boolean dirty) {
			this.dirty = dirty;
		}

		public boolean isDirty() {
			return dirty;
		}

		public CSSProperty getOriginalCSSProperty() {
			return this.orgProperty;
		}

		public CSSProperty getCSSProperty() {
			return this.property;
		}

		public String getScope() {
			return this.scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		/**
		 * 0 and 1 map to ALL_PAGES and THIS_PAGE, and any other index maps to THIS_FILE, matching
		 * the order of scopeName.
		 */
		public String getScope(int scopeIndex) {
			switch (scopeIndex) {
			case 0:
				return ALL_PAGES;
			case 1:
				return THIS_PAGE;
			default:
				return THIS_FILE;
			}
		}

		public void setScope(int scopeIndex) {
			switch (scopeIndex) {
			case 0:
				scope = ALL_PAGES;
				break;
			case 1:
				scope = THIS_PAGE;
				break;
			case 2:
				scope = THIS_FILE;
				break;
			}
		}

		public void setPageName(String pageName) {
			thisPageName = pageName;
		}

		public String getPageName() {
			return thisPageName;
		}

		public void setFileToCopy(File file) {
			this.fileToCopy = file;
		}

		public File getFileToCopy() {
			return fileToCopy;
		}

		public String getVisualCueText() {
			if (isDirty())
				return "*"; //$NON-NLS-1$
			else
				return CSSRuleProperty.BLANK_SPACE;
		}

		/**
		 * Names are fixed once a row exists; new names come only from the add dialog.
		 */
		public boolean isNameColumnEditable() {
			return false;
		}

		/**
		 * Global-level properties keep their single ALL_PAGES scope.
		 */
		public boolean isScopeColumnEditable() {
			if (orgProperty.isAtGlobalLevel())
				return false;
			return true;
		}

		/**
		 * The page can be chosen only for advanced properties scoped to THIS_PAGE.
		 */
		public boolean isPageColumnEditable() {
			if (orgProperty.isAdvanced() && scope.equals(THIS_PAGE))
				return true;
			return false;
		}

		public int getPageIndex() {
			return pageList.indexOf(thisPageName);
		}

		/**
		 * Blank unless the new scope is THIS_PAGE. Non-global, non-advanced originals then take
		 * the page from the custom file name ("homePage.css" gives "home"); the others get the
		 * placeholder, which validateProperties rejects for advanced rules.
		 */
		public void resetPageName(String scopeName) {
			thisPageName = CSSRuleProperty.BLANK_SPACE;
			if (scopeName.equals(THIS_PAGE)) {
				if (!orgProperty.isAtGlobalLevel() && !orgProperty.isAdvanced()) {
					String fileName = ((CSSFileTreeObject)rule.getParent())
							.getAbsoluteParent().getCustomTreeObject().getName();
					if (fileName.endsWith("Page.css")) { //$NON-NLS-1$
						thisPageName = fileName.substring(0, fileName.indexOf("Page.css")); //$NON-NLS-1$
					}
				} else
					thisPageName = pageList.get(0);

			}
		}
	}
}
