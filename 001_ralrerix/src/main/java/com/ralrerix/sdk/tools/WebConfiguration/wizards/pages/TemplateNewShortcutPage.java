/*
 * A wizard page that gathers the fields of a new shortcut and builds a Shortcut from them on
 * request. The inputs are text boxes, two true/false combos, three feature-ID pickers and a table
 * of shortcut events. createControl must run first, because it creates every widget that the
 * pickers, the shared modify listener and getShortcut read. The name, description and
 * descriptor-ID boxes share one TextModifyListener, which picks the status message again after
 * each edit. getShortcut builds a fresh Shortcut on every call, copying only non-empty trimmed
 * values and the events kept as table item data.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ShortcutEventDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiButtonTextSelectionAdapter;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutEvent;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Status messages picked here go to updateStatus, inherited from NewWizardTemplatePage.
 */
public class TemplateNewShortcutPage extends NewWizardTemplatePage {

	/**
	 * Inner container for all groups; it becomes the scrolled composite's content, and its
	 * computed size sets the scroll minimum.
	 */
	private Composite composite;
	/**
	 * Replaced by a new object on every getShortcut call and null until the first call.
	 */
	private Shortcut shortcut;
	Label nameLabel, descLabel, hrefLabel, descIDLabel, extraURLLabel,
	baseBeanLabel, targetLabel, iframeLabel, appendStateLabel, imageSrcLabel;
	Text nameText, descText, hrefText, descIDText, extraURLText, baseBeanText, targetText, imageSrcText,
	featureIDText, checkFeatureIDText, enableFeatureIDText;
	/**
	 * Each combo holds "false" at index 0 and "true" at index 1.
	 */
	CCombo iframeCombo, appendStateCombo;
	/**
	 * Each row's data is the ShortcutEvent it displays, and updateShortCutData casts it back from
	 * there.
	 */
	Table eventsTable;

	/**
	 * One instance is attached to three text boxes, so it must exist before createControl adds it.
	 */
	private TextModifyListener textLNR;
	/**
	 * Created lazily on the first help request and reused for later ones.
	 */
	private IWebBrowser browser;

	public TemplateNewShortcutPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7425"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7426"));
		this.textLNR = new TextModifyListener();
	}

	/**
	 * Opens the help page in a workbench browser. If the browser cannot be created or the URL is
	 * malformed, the stack trace is printed and no page opens.
	 */
	public void performHelp() {
		try {
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			browser.openURL( new URL(WebConfigPlugin.getHelpURL("WCEHelp.16")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		this.composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

		final Group shortcutGroup = FormGuiToolkit.createGroup(this.composite, "", 5, 8);
		shortcutGroup.setBackgroundMode(SWT.INHERIT_NONE);
		this.nameLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, 5);
		this.nameText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);
		this.nameText.addModifyListener(this.textLNR);
		this.descLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4215"), 1, 1, 5, 5);
		this.descText = FormGuiToolkit.createText(shortcutGroup, "", 2, 1, 5, 120);
		this.descText.addModifyListener(this.textLNR);
		this.hrefLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.7427"), 1, 1, 5, 5);
		this.hrefText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);
		this.descIDLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4216"), 1, 1, 5, 5);
		this.descIDText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);
		this.descIDText.addModifyListener(this.textLNR);
		// The dialog is built once per page and reused on every button click.
		final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(shortcutGroup.getShell(), null);
		Button descriptorIdModify = FormGuiToolkit.createButton(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		descriptorIdModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Only an OK return with a non-empty result replaces the descriptor ID; otherwise
				// the box keeps its text.
				int returnVal = pModifyDialog.open();
				if (returnVal == IDialogConstants.OK_ID) {
					String descriptorId = pModifyDialog.getResult();
					if (StringUtils.isNotEmpty(descriptorId))
						descIDText.setText(descriptorId);
				}
			}
		});
		this.extraURLLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4221"), 1, 1, 5, 5);
		this.extraURLText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);
		this.baseBeanLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 5, 5);
		this.baseBeanText = FormGuiToolkit.createText(shortcutGroup, "", 2, 1, 5, 120);
		this.targetLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.6323"), 1, 1, 5, 5);
		this.targetText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);

		this.iframeLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4223"), 1, 1, 5, 5);
		this.iframeCombo = FormGuiToolkit.createCombo(shortcutGroup, 2, 1, 5, 129, 15);
		this.iframeCombo.add("false", 0);
		this.iframeCombo.add("true", 1);
		this.iframeCombo.select(0);
		// The combo takes its background from a text box so both kinds of input look alike.
		this.iframeCombo.setBackground(this.baseBeanText.getBackground());

		this.appendStateLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4212"), 1, 1, 5, 5);
		this.appendStateCombo = FormGuiToolkit.createCombo(shortcutGroup, 1, 1, 5, 129, 15);
		this.appendStateCombo.add("false", 0);
		this.appendStateCombo.add("true", 1);
		// appendState defaults to "true" while iframe defaults to "false".
		this.appendStateCombo.select(1);
		this.appendStateCombo.setBackground(this.baseBeanText.getBackground());

		this.imageSrcLabel = FormGuiToolkit.createLabel(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.4226"), 1, 1, 5, 5);
		this.imageSrcText = FormGuiToolkit.createText(shortcutGroup, "", 1, 1, 5, 120);
		Button filePicker = FormGuiToolkit.createButton(shortcutGroup, "...", 1, 1, 7, 20);
		// The "..." button writes the chosen file into imageSrcText, with a filter that accepts
		// any file.
		GuiButtonTextSelectionAdapter selectionAdapter =  new GuiButtonTextSelectionAdapter(this.imageSrcText, new String[]{"*.*"} );
		filePicker.addSelectionListener(selectionAdapter);

		//------------------------Add FeatureGroup--------------------------------------
		Group featureGroup = FormGuiToolkit.createGroupWithoutAlignment(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.7428"),4,4);
		featureIDText = FormGuiToolkit.createText(featureGroup, "", 3, 1, 7, 180);
		Button featureButton = FormGuiToolkit.createButton(featureGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		featureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The picker receives the current trimmed ID, or null when the box is blank; a
				// null result leaves the box unchanged.
				String _result = "";
				if(getFeatureControlString()==null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker( getFeatureControlString() );
				if (_result != null) 
					featureIDText.setText( _result);
			}
		});

		//------------------------Add CheckFeatureGroup--------------------------------------
		Group checkFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.7429") + "          ",4,4);
		checkFeatureIDText = FormGuiToolkit.createText(checkFeatureGroup, "", 3, 1, 7, 180);
		Button checkFeatureButton = FormGuiToolkit.createButton(checkFeatureGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		checkFeatureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";
				if(getCheckFeatureControlString()==null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker( getCheckFeatureControlString() );
				if (_result != null) 
					checkFeatureIDText.setText( _result);
			}
		});

		//------------------------Add EnableFeatureGroup--------------------------------------
		Group enableFeatureGroup = FormGuiToolkit.createGroupWithoutAlignment(shortcutGroup, WebConfigPlugin.getResourceString("mstrWeb.7430"),4,4);
		enableFeatureIDText = FormGuiToolkit.createText(enableFeatureGroup, "", 3, 1, 7, 180);
		Button enableFeatureButton = FormGuiToolkit.createButton(enableFeatureGroup, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, 50);
		enableFeatureButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String _result = "";
				if(getEnableFeatureControlString()==null)
					_result = WebConfigUtils.showFeaturePicker(null);
				else
					_result = WebConfigUtils.showFeaturePicker(getEnableFeatureControlString());
				if (_result != null) 
					enableFeatureIDText.setText( _result);
			}
		});

		Group eventGroup = FormGuiToolkit.createGroup(shortcutGroup,
				WebConfigPlugin.getResourceString("mstrWeb.6395"), 5,
				5, 1);
		// Full-row selection lets deleteEventFromTable act on a whole row; the columns are event
		// ID, action, state and base bean, in the order addTableItem fills them.
		this.eventsTable = FormGuiToolkit.createTable(eventGroup,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, true, true, 4, 2, 3, 400, 60);
		FormGuiToolkit.createTableColumn(eventsTable,
				WebConfigPlugin.getResourceString("mstrWeb.6450"), 155);
		FormGuiToolkit.createTableColumn(eventsTable,
				WebConfigPlugin.getResourceString("mstrWeb.762"), 80);
		FormGuiToolkit.createTableColumn(eventsTable,
				WebConfigPlugin.getResourceString("mstrWeb.6451"), 80);
		FormGuiToolkit.createTableColumn(eventsTable,
				WebConfigPlugin.getResourceString("mstrWeb.4322"), 100);
		Button add = FormGuiToolkit.createButton(eventGroup, WebConfigPlugin.getResourceString("mstrWeb.6401"), 1, 1, 5, 60);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addEventToTable();
			}
		});

		Button del = FormGuiToolkit.createButton(eventGroup, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 60);
		del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteEventFromTable();
			}
		});
		// The name box starts empty, so the page opens showing the same message the listener shows
		// for a missing name.
		this.dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.7431"));
		scrollComposite.setContent(this.composite);
		// Setting the minimum size to the content's preferred size makes scrollbars appear when
		// the page is smaller than that.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}


	/**
	 * Shows the message at INFORMATION level, and the listener passes null when nothing is
	 * missing. An exception from updateStatus is printed rather than propagated.
	 */
	private void dialogChanged(String message) {
		try {
			this.updateStatus(message, IMessageProvider.INFORMATION);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed text, or null when the box is empty or holds only spaces, so "  " gives
	 * null.
	 */
	private String getFeatureControlString(){
		String _result = this.featureIDText.getText().trim();
		if (StringUtils.isEmpty(_result))
			return null;
		return _result;
	}

	private String getCheckFeatureControlString(){
		String _result = this.checkFeatureIDText.getText().trim();
		if (StringUtils.isEmpty(_result))
			return null;
		return _result;
	}

	private String getEnableFeatureControlString(){
		String _result = this.enableFeatureIDText.getText().trim();
		if (StringUtils.isEmpty(_result))
			return null;
		return _result;
	}

	/**
	 * Adds a row only when the dialog returns OK and yields a non-null event; cancelling adds
	 * nothing.
	 */
	protected void addEventToTable() {
		ShortcutEventDialog dialog = new ShortcutEventDialog(WebConfigPlugin.getShell());
		if(dialog.open() != Dialog.OK)
			return;
		ShortcutEvent _result = dialog.getResult();
		if(_result != null)
			this.addTableItem(_result);
	}

	/**
	 * Null action, state or base bean show as empty cells, while the event ID is used as it is.
	 */
	private void addTableItem(ShortcutEvent event) {
		TableItem item = new TableItem(this.eventsTable, SWT.NONE);
		item.setText(
			new String[] {event.getEventId(),
			event.getAction() != null ? event.getAction() : "",
			event.getState() != null ? event.getState() : "",
			event.getBaseBean() != null ? event.getBaseBean() : "" });
		// The event object itself is stored, so an XML merge ID later set by updateShortCutData
		// stays on this same object.
		item.setData(event);
	}

	/**
	 * getSelectionIndex returns -1 when no row is selected, and that case is rejected here; only
	 * the first selected row is removed.
	 */
	protected void deleteEventFromTable(){
		int index = this.eventsTable.getSelectionIndex();
		if (index >= this.eventsTable.getItemCount() || index < 0)
			// invalid selection
			return;
		this.eventsTable.remove(index);
	}

	/**
	 * The result may be an empty string when no name was typed.
	 */
	protected String getShortcutName(){
		return this.nameText.getText().trim();
	}

	/**
	 * Each call discards the previous Shortcut and rebuilds it from the current widget values.
	 */
	public Shortcut getShortcut(){
		this.updateShortCutData();
		return this.shortcut;
	}

	/**
	 * Every optional field is set only when its trimmed text is non-empty. For example, a
	 * description of "  " trims to "" and leaves the descriptor unset, while a name is always set,
	 * even when empty.
	 */
	private void updateShortCutData(){
		this.shortcut = new Shortcut();
		this.shortcut.setName(this.nameText.getText().trim());
		if(StringUtils.isNotEmpty(this.descText.getText().trim()))
			this.shortcut.setDescriptor(this.descText.getText().trim());
		if(StringUtils.isNotEmpty(this.hrefText.getText().trim()))
			this.shortcut.setHREF(this.hrefText.getText().trim());
		if(StringUtils.isNotEmpty(this.descIDText.getText().trim()))
			this.shortcut.setDescriptorID(this.descIDText.getText().trim());
		if(StringUtils.isNotEmpty(this.extraURLText.getText().trim()))
			this.shortcut.setExtraUrl(this.extraURLText.getText().trim());
		if(StringUtils.isNotEmpty(this.baseBeanText.getText().trim()))
			this.shortcut.setBaseBean(this.baseBeanText.getText().trim());
		if(StringUtils.isNotEmpty(this.targetText.getText().trim()))
			this.shortcut.setTarget(this.targetText.getText().trim());
		// The setter runs only when WebConfigUtils.isModified reports a difference from the new
		// Shortcut's value; any text other than "true" (case ignored) yields false.
		if (WebConfigUtils.isModified(this.iframeCombo.getText().trim(), this.shortcut.isIframe()))
			this.shortcut.setIsIframe(this.iframeCombo.getText().trim().equalsIgnoreCase("true"));
		if (WebConfigUtils.isModified(this.appendStateCombo.getText().trim(), this.shortcut.appendState()))
			this.shortcut.setAppendState(this.appendStateCombo.getText().trim().equalsIgnoreCase("true"));
		if(StringUtils.isNotEmpty(this.imageSrcText.getText().trim()))
			this.shortcut.setImgSrc(this.imageSrcText.getText().trim());
		if(StringUtils.isNotEmpty(this.featureIDText.getText().trim()))
			this.shortcut.setFeatureId(this.featureIDText.getText().trim());
		if(StringUtils.isNotEmpty(this.checkFeatureIDText.getText().trim()))
			this.shortcut.setCheckFeatureId(this.checkFeatureIDText.getText().trim());
		if(StringUtils.isNotEmpty(this.enableFeatureIDText.getText().trim()))
			this.shortcut.setEnableFeatureId(this.enableFeatureIDText.getText().trim());

		// Rows are read in table order. An event without a merge ID gets one computed from the
		// events already added, so IDs are assigned in that order.
		if(this.eventsTable.getItemCount() > 0){
			for (int j=0; j < this.eventsTable.getItemCount();j++){
				TableItem item = this.eventsTable.getItem(j);
				// The cast holds because addTableItem is the only place shown that creates rows,
				// and it always stores a ShortcutEvent.
				ShortcutEvent event = (ShortcutEvent) item.getData();
				if (StringUtils.isEmpty(event.getXmlMergeId()))
					event.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(this.shortcut.getShortcutEvents()));
				this.shortcut.addShortcutEvent(event);
			}
		}
	}
	/**
	 * Checks run in priority order: an empty name wins, then description and descriptor ID both
	 * empty, otherwise null. For example, name "Home" with both description boxes blank shows the
	 * second message, and typing into either one clears it.
	 */
	class TextModifyListener implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			if(StringUtils.isEmpty(nameText.getText().trim())){
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.7431"));
			}
			else if (StringUtils.isEmpty(descText.getText().trim()) && StringUtils.isEmpty(descIDText.getText().trim())){
				dialogChanged(WebConfigPlugin.getResourceString("mstrWeb.7488"));
			}
			else
				dialogChanged(null);
		}
	}

}
