/*
 * Provides the Basic tab of the page editor, where a PageInfo's name, descriptor, description and
 * help topic, its login and feature settings, and its advanced data and persistence options are
 * edited. The constructor takes the PageInfo from the SimplePageEditor. createFormContent builds
 * three sections of widgets and then loads the page's values into them through the three update
 * methods. Each update method detaches the shared modify and selection listeners while it sets
 * values, then reattaches them. saveConfigElement later copies the widget values back into the
 * page, possibly replacing it with a renamed copy first.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FeatureShoppingCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.WebBeanInfo;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

public class BasicPageProperties extends GenericFormPage {

	// Tab: Basic
	private Text pageName;
	private Text pageDescriptionID;
	private Text pageDescription;
	private Text helpTopicText;
	/**
	 * Shown and hidden together with beanTypeCombo, following the choice in dataTypeCombo.
	 */
	private Label beanTypeLabel;

	// Features
	private Button pageLoginRequired;

	private Button pageTrack;
	private Button pageCancel;
	/**
	 * Kept parallel with featureArray by addFeatureToList and setFeatureList. The saved feature
	 * string is built from this widget's items, not from the array.
	 */
	private List featureList;

	// Advanced
	private CCombo persistModeCombo;
	/**
	 * Holds the names from the page's WebBeanInfo list. Its text is saved as the binary display
	 * bean only when the data type is Binary and the text is non-empty.
	 */
	private CCombo beanTypeCombo;
	/**
	 * Has two fixed items: index 0 is "Text" and index 1 is "Binary". isBinaryPage treats any text
	 * other than "text" as binary.
	 */
	private CCombo dataTypeCombo;

	/**
	 * Replaced in saveConfigElement by a new PageInfo when a page without a prototype attribute is
	 * renamed. Every later read uses the replacement.
	 */
	private PageInfo page;
	private SimplePageEditor editor;
	/**
	 * A single instance is shared by the text fields and the persist-mode and bean-type combos.
	 * The update methods remove it while they set values programmatically, so loading does not
	 * count as an edit.
	 */
	private PageGuiModifyListener modifyListener;
	private PageSelectionListener selectionListener;

	/**
	 * setFeatureList swaps in the caller's list object itself. After that call, changes the caller
	 * makes to that list show up here.
	 */
	private ArrayList<String> featureArray = new ArrayList<String>();

	/**
	 * The cast requires a SimplePageEditor; any other FormEditor throws ClassCastException. The
	 * page is read once here, before any widgets exist.
	 */
	public BasicPageProperties(FormEditor editor) {
		super(editor, "basic", WebConfigPlugin
				.getResourceString("mstrWeb.4258"));
		this.editor = (SimplePageEditor) editor;
		page = this.editor.getPageInfo();
		modifyListener = new PageGuiModifyListener(this.editor);
		selectionListener = new PageSelectionListener(this.editor);
	}

	public SimplePageEditor getPageEditor() {
		return this.editor;
	}

	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4258")); //$NON-NLS-1$
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage(
				"formBg"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);
		Label pageTitleText = toolkit.createLabel(form.getBody(),
				WebConfigPlugin.getResourceString("mstrWeb.4259"));
		GridData gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageTitleText.setLayoutData(gd);

		// Name
		createNameSection(form, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.4260"));

		// Features
		createFeatureSection(form, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.4261"));

		// Advanced
		createAdvancedSection(form, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.3653"));

		// These calls must come after the three sections are created, because they write into
		// widgets that are null until then.
		updateBasicPropertiesGUI();
		updateFeaturesGUI();
		updateAdvancedOptionsGUI();

	}

	/**
	 * Lays out a four-column grid. Each label takes one column and its field takes the other
	 * three. The descriptor ID row is the exception: its text takes two columns and the Modify
	 * button takes the fourth.
	 */
	private void createNameSection(final ScrolledForm form,
			FormToolkit toolkit, String title) {

		// Main
		final Section section = toolkit.createSection(form.getBody(),
				Section.TWISTIE | Section.TITLE_BAR);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(
				IFormColors.SEPARATOR));
		final Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		layout.verticalSpacing = 16;
		layout.marginHeight = 15;
		client.setLayout(layout);
		GridData gd = new GridData();

		final GridData data;

		Label pageDescLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4262"), SWT.WRAP);
		data = new GridData();
		// The natural label width is capped at 200 pixels so a long description wraps at first.
		// The resize listener below then widens it to the client area. For example, a 500-pixel
		// client with the GridLayout default marginWidth of 5 gives 490.
		data.widthHint = Math.min(pageDescLabel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).x, 200);
		data.horizontalSpan = 4;
		pageDescLabel.setLayoutData(data);
		// Let the description label wrap to the width of the client area
		client.addListener(SWT.Resize, new Listener() {
					public void handleEvent(Event e) {
						Rectangle rect = client.getClientArea();
						data.widthHint = rect.width - 2 * layout.marginWidth;
						// Relayout is needed so the new widthHint takes effect and the label
						// rewraps at the new width.
						client.layout(true);
					}
				});

		// Page Name
		Label pageNameLabel = toolkit.createLabel(client,
				WebConfigPlugin.getResourceString("mstrWeb.2211")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageNameLabel.setLayoutData(gd);

		pageName = toolkit.createText(client, ""); //$NON-NLS-1$
		pageName.addModifyListener(modifyListener);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		gd.widthHint = 150;
		pageName.setLayoutData(gd);

		// Page Description ID
		Label pageDescriptionIDLabel = toolkit.createLabel(client,
				WebConfigPlugin.getResourceString("mstrWeb.4216")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageDescriptionIDLabel.setLayoutData(gd);

		pageDescriptionID = toolkit.createText(client, ""); //$NON-NLS-1$
		pageDescriptionID.setSize(2, pageDescriptionID.getSize().y);
		pageDescriptionID.addModifyListener(modifyListener);
		gd = new GridData();
		// Spanning only two columns leaves the fourth column for the descriptor Modify button
		// created next.
		gd.horizontalSpan = 2;
		gd.verticalSpan = 2;
		gd.widthHint = 150;
		pageDescriptionID.setLayoutData(gd);

		// Descriptor ID modify button
		final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(
				client.getShell(), toolkit);
		Button descriptorIdModify = FormGuiToolkit.createButton(toolkit,
				client, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 2,
				7, 50);
		descriptorIdModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancelling the dialog leaves both fields unchanged. An empty result on OK also
				// changes nothing.
				if (pModifyDialog.open() != Window.OK) {
					return;
				}
				String descriptorId = pModifyDialog.getResult();
				if (StringUtils.isNotEmpty(descriptorId)) {
					// The modify listener is attached here, so these setText calls go through it
					// like typed edits. The description is filled by looking up the chosen ID as a
					// resource key.
					pageDescriptionID.setText(descriptorId);
					pageDescription.setText(WebConfigPlugin
							.getResourceString(descriptorId));
				}
			}
		});
		toolkit.paintBordersFor(client);

		// Page Description
		Label pageDescriptionLabel = toolkit.createLabel(client,
				WebConfigPlugin.getResourceString("mstrWeb.4215")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		pageDescriptionLabel.setLayoutData(gd);

		pageDescription = toolkit.createText(client, ""); //$NON-NLS-1$
		pageDescription.addModifyListener(modifyListener);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		gd.widthHint = 150;
		pageDescription.setLayoutData(gd);
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Reflowing lets the scrolled form recompute its size after the section opens or
				// closes.
				form.reflow(false);
			}
		});

		// Help Topic
		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin
				.getResourceString("mstrWeb.9851")
				+ ":", 1, 2, 7, 100);
		helpTopicText = FormGuiToolkit.createText(toolkit, client, "", 3, 2, 0,
				150);
		helpTopicText.addModifyListener(modifyListener);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		section.setLayoutData(gd);
	}

	/**
	 * Builds a three-column grid: label, feature list, Modify button. The login checkbox spans all
	 * three columns.
	 */
	private void createFeatureSection(final ScrolledForm form,
			FormToolkit toolkit, String title) {

		// Main
		final Section section = FormGuiToolkit.createSection(toolkit, form
				.getBody(), form, title);
		final Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		// The dialog is handed a reference to this page in addition to the shell and toolkit.
		FeatureShoppingCartDialog sCartDialog = new FeatureShoppingCartDialog(
				client.getShell(), toolkit, this);
		layout.numColumns = 3;
		layout.verticalSpacing = 10;
		client.setLayout(layout);
		GridData gd = new GridData();

		final GridData data;

		Label pageDescLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4263"), SWT.WRAP);
		data = new GridData();
		data.widthHint = Math.min(pageDescLabel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).x, 200);
		data.horizontalSpan = 3;
		pageDescLabel.setLayoutData(data);
		// Let the description label wrap to the width of the client area
		client.addListener(SWT.Resize, new Listener() {
					public void handleEvent(Event e) {
						Rectangle rect = client.getClientArea();
						data.widthHint = rect.width - 2 * layout.marginWidth;
						client.layout(true);
					}
				});

		pageLoginRequired = toolkit.createButton(client, WebConfigPlugin
				.getResourceString("mstrWeb.4264"), SWT.CHECK);
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		pageLoginRequired.setLayoutData(gd);
		pageLoginRequired.addSelectionListener(selectionListener);

		Label featureListLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4265"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		featureListLabel.setLayoutData(gd);

		// The list is single-selection and is filled only by code, through addFeatureToList and
		// setFeatureList.
		featureList = new List(client, SWT.BORDER | SWT.V_SCROLL
				| SWT.SINGLE);
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.widthHint = 150;
		gd.heightHint = 80;
		featureList.setLayoutData(gd);

		Button featureListModify = FormGuiToolkit.createButton(toolkit, client,
				WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 2, 7, 50);
		featureListModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the dialog's return code is checked; nothing else is done here after it
				// closes.
				if (sCartDialog.open() != Window.OK) {
					return;
				}
			}
		});
		section.setClient(client);

	}

	/**
	 * Builds a four-column grid with rows for persist mode, data type with bean type, and two
	 * checkboxes. The whole section is shown only when the catalog's showAdvanced is true. Its
	 * widgets are still created and read on save when it is hidden.
	 */
	private void createAdvancedSection(
			final ScrolledForm form, FormToolkit toolkit, String title) {
		// Main
		final Section section = toolkit.createSection(form.getBody(),
				Section.TWISTIE | Section.TITLE_BAR);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(
				IFormColors.SEPARATOR));
		final Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		layout.verticalSpacing = 10;
		client.setLayout(layout);
		GridData gd = new GridData();

		Label pageDescLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4266"), SWT.WRAP);
		GridData data = new GridData();
		data.horizontalSpan = 4;
		pageDescLabel.setLayoutData(data);

		Label pagePersistModeLabel = toolkit.createLabel(client,
				WebConfigPlugin.getResourceString("mstrWeb.4267"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.widthHint = 200;
		pagePersistModeLabel.setLayoutData(gd);

		persistModeCombo = new CCombo(client, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Index 0 maps to persist mode 0 and index 1 to persist mode 8 in getPersisteMode.
		// updateAdvancedOptionsGUI selects index 1 for a persistable page.
		persistModeCombo.add("Default", 0); //$NON-NLS-1$
		persistModeCombo.add("Session", 1); //$NON-NLS-1$
		persistModeCombo.setSize(500, 40);
		persistModeCombo.addModifyListener(modifyListener);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		gd.horizontalIndent = 7;
		gd.widthHint = 80;
		persistModeCombo.setLayoutData(gd);
		toolkit.adapt(persistModeCombo);

		// Data type: text or binary
		Label pageDataTypeLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4268")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.widthHint = 200;
		pageDataTypeLabel.setLayoutData(gd);

		// Unlike the other combos, this one does not get the shared modify listener. It gets its
		// own listener further down, after the initial selection is made.
		dataTypeCombo = new CCombo(client, SWT.DROP_DOWN | SWT.READ_ONLY);
		dataTypeCombo.add("Text", 0); //$NON-NLS-1$
		dataTypeCombo.add("Binary", 1); //$NON-NLS-1$
		dataTypeCombo.setSize(500, 40);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.horizontalIndent = 7;
		gd.widthHint = 80;
		dataTypeCombo.setLayoutData(gd);
		toolkit.adapt(dataTypeCombo);

		beanTypeLabel = toolkit.createLabel(client, WebConfigPlugin
				.getResourceString("mstrWeb.4269"));
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.widthHint = 70;
		beanTypeLabel.setLayoutData(gd);
		beanTypeCombo = new CCombo(client, SWT.BORDER | SWT.DROP_DOWN
				| SWT.READ_ONLY);
		beanTypeCombo.setSize(500, 40);
		beanTypeCombo.addModifyListener(modifyListener);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.horizontalIndent = 7;
		gd.widthHint = 80;
		beanTypeCombo.setLayoutData(gd);
		toolkit.adapt(beanTypeCombo);

		// Text is chosen only when the page's binary display bean is non-null and empty. For
		// example, "" gives Text and hides the bean combo. null or a name like "X" gives Binary
		// and shows it.
		if (((page.getBinaryDisplayBean() != null && page
				.getBinaryDisplayBean().length() <= 0))) {
			dataTypeCombo.select(0);
			beanTypeCombo.setVisible(false);
			beanTypeLabel.setVisible(false);
			beanTypeLabel.setEnabled(false);
		} else {
			dataTypeCombo.select(1);
			beanTypeCombo.setVisible(true);
			beanTypeLabel.setVisible(true);
			beanTypeLabel.setEnabled(true);
		}

		// Matches the combo text case-insensitively. Switching toggles the bean-type widgets and
		// marks the editor dirty. Because this listener is added after the initial select, loading
		// the page does not set the dirty flag.
		dataTypeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if ("binary".equalsIgnoreCase(dataTypeCombo.getText())) {
					beanTypeCombo.setVisible(true);
					beanTypeLabel.setVisible(true);
					beanTypeLabel.setEnabled(true);
					editor.setDirty(true);
				}

				else if ("text".equalsIgnoreCase(dataTypeCombo.getText())) {
					beanTypeCombo.setVisible(false);
					beanTypeLabel.setVisible(false);
					beanTypeLabel.setEnabled(false);
					editor.setDirty(true);
				}
			}
		});

		pageTrack = toolkit.createButton(client, WebConfigPlugin
				.getResourceString("mstrWeb.4270"), SWT.CHECK);
		pageTrack.addSelectionListener(selectionListener);
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 4;
		gd.verticalSpan = 2;
		pageTrack.setLayoutData(gd);

		pageCancel = toolkit.createButton(client, WebConfigPlugin
				.getResourceString("mstrWeb.4271"), SWT.CHECK);
		pageCancel.addSelectionListener(selectionListener);
		gd = new GridData();
		gd.horizontalIndent = 7;
		gd.horizontalSpan = 4;
		gd.verticalSpan = 2;
		pageCancel.setLayoutData(gd);

		toolkit.paintBordersFor(client);

		section.setText(title);
		section.setClient(client);

		// Set visibility depending on whether advance option is set
		if (WebConfigCatalog.getCatalog().showAdvanced()) {
			section.setVisible(true);
			section.setExpanded(true);
		} else {
			section.setVisible(false);
		}

		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});

		gd = new GridData(GridData.FILL_HORIZONTAL);
		section.setLayoutData(gd);
	}

	/**
	 * Rebuilds both the widget and the array from the page's feature ID, split on ";". For
	 * example, "a;b" gives two entries, "a" and "b". A null feature ID leaves both empty.
	 */
	public void addFeaturesToList() {
		featureList.removeAll();
		featureArray.clear();
		String featureString = page.getFeatureId();
		if (featureString != null) {
			String[] features = StringUtils.split(featureString, ";");
			for (int i = 0; i < features.length; i++) {
				this.addFeatureToList(features[i]);
			}
		}
	}

	/**
	 * Adds to both the widget and the array so the two stay in the same order and have the same
	 * length.
	 */
	public void addFeatureToList(String feature) {
		featureList.add(feature);
		featureArray.add(feature);
	}

	/**
	 * Returns the live list rather than a copy, so callers that change it change this page's
	 * array.
	 */
	public ArrayList<String> getFeatureList() {
		return this.featureArray;
	}

	/**
	 * Clears the widget, adopts the given list as featureArray, and refills the widget in list
	 * order.
	 */
	public void setFeatureList(ArrayList<String> list) {
		featureList.removeAll();
		this.featureArray = list;
		for (int i = 0; i < list.size(); i++) {
			featureList.add(list.get(i));
		}
	}

	/**
	 * The listeners are removed first so these setText calls do not go through the modify
	 * listener. Null descriptor ID, description and help topic become empty text. The name is used
	 * as is, so it must be non-null for setText.
	 */
	public void updateBasicPropertiesGUI() {
		pageName.removeModifyListener(modifyListener);
		pageDescriptionID.removeModifyListener(modifyListener);
		pageDescription.removeModifyListener(modifyListener);
		helpTopicText.removeModifyListener(modifyListener);

		pageName.setText(page.getName());

		pageDescriptionID.setText(page.getDescriptorID() == null ? "" : page
				.getDescriptorID());
		pageDescription.setText(page.getDescription() == null ? "" : page
				.getDescription());

		helpTopicText.setText(page.getHelpTopic() == null ? "" : page
				.getHelpTopic());

		pageName.addModifyListener(modifyListener);
		pageDescriptionID.addModifyListener(modifyListener);
		pageDescription.addModifyListener(modifyListener);
		helpTopicText.addModifyListener(modifyListener);
	}

	public void updateFeaturesGUI() {
		pageLoginRequired.removeSelectionListener(selectionListener);

		if (page.isLoginRequired() == true) {
			pageLoginRequired.setSelection(true);
		} else {
			pageLoginRequired.setSelection(false);
		}

		// The feature list has no listener, so it can be reloaded without detaching anything.
		addFeaturesToList();
		pageLoginRequired.addSelectionListener(selectionListener);
	}

	/**
	 * Detaches the listeners on the bean-type combo, the persist-mode combo and both checkboxes.
	 * It then fills those widgets from the page and reattaches the listeners.
	 */
	public void updateAdvancedOptionsGUI() {
		beanTypeCombo.removeModifyListener(modifyListener);
		persistModeCombo.removeModifyListener(modifyListener);
		pageTrack.removeSelectionListener(selectionListener);
		pageCancel.removeSelectionListener(selectionListener);

		// Index i selects the matching item only if the combo starts empty, as it does on the
		// first call from createFormContent. The name comparison ignores case. If several names
		// match, the last one stays selected; if none match, nothing is selected.
		for (int i = 0; i < page.getWebBeanInfoList().size(); i++) {
			beanTypeCombo.add(((WebBeanInfo) page.getWebBeanInfoList().get(i)).getName());

			if (((WebBeanInfo) page.getWebBeanInfoList().get(i)).getName()
					.equalsIgnoreCase(page.getBinaryDisplayBean())) {
				beanTypeCombo.select(i);
			}
		}

		// Persist mode
		if (page.isPersistable() == true) {
			persistModeCombo.select(1);
		} else {
			persistModeCombo.select(0);
		}

		// Allow cancel
		if (page.getAllowCancel() == true) {
			pageCancel.setSelection(true);
		} else {
			pageCancel.setSelection(false);
		}

		// Page Track
		if (page.isTrack() == true) {
			pageTrack.setSelection(true);
		} else {
			pageTrack.setSelection(false);
		}

		beanTypeCombo.addModifyListener(modifyListener);
		persistModeCombo.addModifyListener(modifyListener);
		pageTrack.addSelectionListener(selectionListener);
		pageCancel.addSelectionListener(selectionListener);
	}

	/**
	 * Joins the widget items with ";" and drops the last separator. For example, items "a" and "b"
	 * give "a;b;" and then "a;b". No items give "".
	 */
	protected String getFeatureString() {
		String _result = "";
		if (featureList.getItemCount() <= 0) {
			return _result;
		}
		for (int i = 0; i < featureList.getItemCount(); i++) {
			_result = _result.concat(featureList.getItem(i));
			_result = _result.concat(";");
		}
		_result = _result.substring(0, _result.lastIndexOf(";"));
		return _result;
	}

	/**
	 * Does nothing on this page; the handle is ignored, and reloading goes through the three
	 * update methods instead.
	 */
	@Override
	public void updateElementGUI(String handle) {
	}

	/**
	 * Index 0 gives 0. Index 1 gives 8, and so does -1 when nothing is selected.
	 */
	protected int getPersisteMode() {
		if (persistModeCombo.getSelectionIndex() == 0) {
			return 0;
		} else {
			return 8;
		}
	}

	/**
	 * Any text other than "text", ignoring case, counts as binary, and that includes empty text.
	 */
	protected boolean isBinaryPage() {
		if ("text".equalsIgnoreCase(dataTypeCombo.getText())) {
			return false;
		} else {
			return true;
		}
	}

	protected String getBinaryDisplayBean() {
		String _result = "";
		if (beanTypeCombo.getText() != null) {
			_result = beanTypeCombo.getText();
		}
		return _result;
	}

	/**
	 * The rename check runs before every setter. When a copy is made, page already points to the
	 * copy, so all the later values land on the copy rather than the old page.
	 */
	@Override
	public void saveConfigElement() {
		try {

			if (!page.getName().equals(pageName.getText())) {
				// The page was renamed since the last save. Pages with a
				// prototype attribute are renamed in place; others are copied
				// into a new customized page registered with the page manager.

				String prototypeStr = page.getPrototypeAttribute();

				// A page with a non-empty prototype attribute keeps its object and only has its
				// name changed.
				if (!StringUtils.isEmpty(prototypeStr)) {
					page.setName(pageName.getText());
				} else {
					// The old page is serialized into a fresh DOM document. A new PageInfo is
					// built from that XML and the manager's default page, marked customized, and
					// registered under the new name. It then replaces both this page's reference
					// and the editor's.
					Document doc = DOMSupport.newInstance().newDocument();

					PageManager pm;
					// Admin pages are registered with the admin page manager; all others go to the
					// regular page manager.
					if (editor.isAdminPage()) {
						pm = WebConfigCatalog.getCatalog().getAdminPageManager();
					} else {
						pm = WebConfigCatalog.getCatalog().getPageManager();
					}
					PageInfo newPage = new PageInfo(page.toXML(doc),
							pm.getDefaultPage());
					newPage.setName(pageName.getText());
					newPage.setCustomized(true);
					pm.addPage(newPage.getName(), newPage);

					page = newPage;
					editor.setPageInfo(newPage);
				}
			}

			page.setDescription(pageDescription.getText()); // Page Description
			page.setDescriptorID(pageDescriptionID.getText());
			// The help topic is written, trimmed, only when WebConfigUtils.isModified reports it
			// differs from the stored value.
			if (WebConfigUtils.isModified(page.getHelpTopic(),
					helpTopicText.getText().trim())) {
				page.setHelpTopic(helpTopicText.getText().trim());
			}

			// Features
			page.setIsLoginRequired(pageLoginRequired.getSelection());
			page.setFeatureId(getFeatureString());

			// Advanced
			page.setPersistMode(getPersisteMode());
			page.setIsTrack(pageTrack.getSelection());
			page.setAllowCancel(pageCancel.getSelection());
			// binaryDisplayBean
			if (isBinaryPage()) {// Data type is Binary
				// An empty bean selection on a binary page keeps the previous bean.
				if (StringUtils.isNotEmpty(getBinaryDisplayBean())) {
					page.setBinaryDisplayBean(getBinaryDisplayBean());
				}
			} else {// Data type is Text
				// Storing "" here is what makes the next load at createAdvancedSection pick Text
				// again.
				page.setBinaryDisplayBean("");
			}
		} catch (Exception ex) {
			// Setters that ran before a failure stay applied to the page. The exception is
			// rethrown wrapped in a RuntimeException so the caller still sees the failure.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	/**
	 * This page has no element handle, so null is returned.
	 */
	@Override
	public String getHandle() {
		return null;
	}
}
