package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.StyleMapConditionImpl;
import com.ralrerix.web.transform.StyleMapDefaultImpl;
import com.ralrerix.web.transform.StyleMapImpl;
import com.ralrerix.web.transform.StyleMapsImpl;
import com.ralrerix.web.transform.Styles;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page to create a new Style Map.
 */
public class NewStyleMapWizardPage extends NewWizardTemplatePage
{
	/** Combo box - style to map from */
	private ComboAutoComplete styleFromCombo;
	/** Combo box - default style to map to */
	private ComboAutoComplete defaultStyleToCombo;
	
	/** Check box - choose default style */
	private Button defaultCheckButton;
	
	/** Button - move style map condition up */
	private Button styleUpButton;
	
	/** Button - move style map condition down */
	private Button styleDownButton;
	
	/** Table - map table */
	private Table mapTable;
	
	/** Browser used for the help events */
	private IWebBrowser browser;
	
	/**
	 * Constructor - create a new wizard page named "styleMapWizard"
	 */
	public NewStyleMapWizardPage()
	{
		super("styleMapWizard");
		
		// set the title of the page
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7187"));
	}
	
	@Override
	public void createControl(Composite parent)
	{
		// create a scrolled composite control for the panel
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true); 
		
		// create a composite control for the contents of the panel
		Composite composite = FormGuiToolkit.createComposite(scrollComposite, 5, 9, 9);
		
		// Style From combo box
		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6486"), 1, 1, 7);
		styleFromCombo = FormGuiToolkit.createComboAutoComplete(composite, 4, 1, 7, 225, 16);
		styleFromCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		// Default style check box
		defaultCheckButton = FormGuiToolkit.createCheckBox(composite, WebConfigPlugin.getResourceString("mstrWeb.6487"), 1, 7);
		defaultCheckButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				defaultStyleToCombo.setEnabled(defaultCheckButton.getSelection());
				dialogChanged();
			}
		});
		
		// Default style combo box
		defaultStyleToCombo = FormGuiToolkit.createComboAutoComplete(composite, 4, 1, 7, 225, 16);
		// Starts disabled to match the unchecked default box. The box's listener keeps the two in
		// step.
		defaultStyleToCombo.setEnabled(false);
		defaultStyleToCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		// Fill the contents of the style from and default style combo boxes
		fillStyleCombos();
		
		// Map Conditions label
		FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.6488"), 5, 1, 7);
		
		// Map table control
		mapTable = FormGuiToolkit.createTable(composite, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, true, true, 4, 1, 7, 419, 100);
		FormGuiToolkit.createTableColumn(mapTable, WebConfigPlugin.getResourceString("mstrWeb.6489"), 175);		
		FormGuiToolkit.createTableColumn(mapTable, WebConfigPlugin.getResourceString("mstrWeb.6490"), 175);		
		FormGuiToolkit.createTableColumn(mapTable, WebConfigPlugin.getResourceString("mstrWeb.6491"), 85);		
		
		// Composite containing the style movement buttons
		Composite buttonComposite = FormGuiToolkit.createComposite(composite, 1, 5, 1);

		// Style Map condition movement buttons
		styleUpButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
		styleDownButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
		styleUpButton.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));
		styleDownButton.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));
		styleUpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing to move with fewer than two rows. An index of -1 (no selection) or 0
				// (already at the top) also returns early.
				if (mapTable.getItemCount() <= 1)
					return;
				int index = mapTable.getSelectionIndex();
				if (index <= 0)
					return;
				
				// SWT table items cannot be moved, so the selected row is rebuilt one place
				// higher: its three column texts and its data are copied, the row is removed and a
				// new item is inserted at index-1. Any new column must be copied here too.
				TableItem oldItem = mapTable.getSelection()[0];
				String text0 = oldItem.getText(0);
				String text1 = oldItem.getText(1);
				String text2 = oldItem.getText(2);
				Object data = oldItem.getData();
				mapTable.remove(index);
				TableItem item = new TableItem(mapTable, SWT.NONE, index-1);
				item.setText(0, text0);
				item.setText(1, text1);
				item.setText(2, text2);
				item.setData(data);
				
				if (item != null)
					mapTable.select(mapTable.indexOf(item));
			}
		});
		styleDownButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (mapTable.getItemCount() <= 1)
					return;
				int index = mapTable.getSelectionIndex();
				// Returns when nothing is selected or the last row is selected. With 4 rows, only
				// indexes 0 to 2 can move down.
				if (index < 0 || index >= mapTable.getItemCount()-1)
					return;
				
				// The row is moved by the same copy, remove and reinsert steps as the up button,
				// here at index+1.
				TableItem oldItem = mapTable.getSelection()[0];
				String text0 = oldItem.getText(0);
				String text1 = oldItem.getText(1);
				String text2 = oldItem.getText(2);
				Object data = oldItem.getData();
				mapTable.remove(index);
				TableItem item = new TableItem(mapTable, SWT.NONE, index+1);
				item.setText(0, text0);
				item.setText(1, text1);
				item.setText(2, text2);
				item.setData(data);
				
				if (item != null)
					mapTable.select(mapTable.indexOf(item));
			}
		});
		
		// Add/Delete Style button
		Composite addDelComposite = FormGuiToolkit.createComposite(composite, 3, 5, 1);
		Button add = FormGuiToolkit.createButton(addDelComposite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 7, 50);
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// create a wizard
				CreateEditMapConditionWizard wizard = new CreateEditMapConditionWizard(styleFromCombo.getText(), mapTable, null, null);

				// create a dialog to display the wizard
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				dialog.renameFinishButton(WebConfigPlugin.getResourceString("mstrWeb.1442"));
				dialog.open();
				// Re-validates after the dialog returns, because the condition wizard is given
				// mapTable and may have added rows to it.
				dialogChanged();
			}
		});
		Button delete = FormGuiToolkit.createButton(addDelComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
		delete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int index = mapTable.getSelectionIndex();
				if (index < 0)
					return;
				
				mapTable.remove(index);
				// Keeps a selection after deleting: the row that took the deleted row's place, or
				// the new last row if the last one was removed.
				if (mapTable.getItemCount() > 0) {
					if (mapTable.getItemCount() > index)
						mapTable.select(index);
					else
						mapTable.select(index-1);
				}
				dialogChanged();
			}
		});

		// Sets the starting status. The style-from combo starts empty, so the page begins
		// incomplete.
		dialogChanged();
		
		// configure the scrolled composite
		scrollComposite.setContent(composite);
		// Scroll bars appear once the page is smaller than the laid-out content.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT)); 
		
		// attach the control to the wizard page
		setControl(scrollComposite);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible, true);
	}

	/**
	 * Called whenever any of the dialog contents change.  Verifies that all
	 * of the appropriate controls are set. 
	 */
	private void dialogChanged()
	{
		// Make sure a corresponding style is specified
		if (StringUtils.isEmpty(styleFromCombo.getText()))
		{
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7188"), IMessageProvider.INFORMATION);
			setPageComplete(false);
			return;
		}

		if (defaultCheckButton.getSelection())
		{
			if (StringUtils.isEmpty(defaultStyleToCombo.getText()))
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7189"), IMessageProvider.INFORMATION);
				setPageComplete(false);
				return;
			}
		}
		else
		{
			// Without a default style, at least one map condition is required. With a default
			// style, an empty table is accepted.
			if (mapTable.getItemCount() <= 0)
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7190"), IMessageProvider.INFORMATION);
				setPageComplete(false);
				return;
			}
		}			

		setPageComplete(true);
		updateStatus(null, IMessageProvider.INFORMATION);
	}

	/**
	 * Fills the style combo boxes with the styles from the catalog.
	 * Styles with maps will not be added to the style from combo box.
	 */
	private void fillStyleCombos()
	{
		// get the styles and style maps from the catalog
		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		StyleMapsImpl styleMaps = WebConfigCatalog.getCatalog().getStyleMaps();
		
		int styleCount = styles.getCount();
		for (int i=0; i<styleCount; i++)
		{
			String styleName = styles.getStyle(i).getName();
			// A style that already has a style map is left out of the source list. Every style
			// remains a valid default target.
			if (styleMaps.getStyleMap(styleName) == null)
				styleFromCombo.add(styleName);

			defaultStyleToCombo.add(styleName);
		}
	}
	
	/**
	 * Gathers all the info from the TableItems and user selection and 
	 * creates a new returned StyleMapImpl
	 * 
	 * @return StyleMapImpl
	 */
	public StyleMapImpl getStyleMap()
	{
		StyleMapImpl styleMap = new StyleMapImpl();
		styleMap.setStyleName(styleFromCombo.getText());
		styleMap.setCustomized(true);
		
		if (defaultCheckButton.getSelection())
		{
			// The default entry is added only when the box is checked. Its text was checked to be
			// non-empty by dialogChanged.
			StyleMapDefaultImpl defaultMap = styleMap.setStyleMapDefault(defaultStyleToCombo.getText());
			defaultMap.setCustomized(true);
		}
		
		// Gather each individual map condition
		int itemCount = mapTable.getItemCount();
		// Conditions are created in table row order, so the up/down buttons set their order in the
		// map.
		for (int i = 0; i < itemCount; i++)
		{
			TableItem item = mapTable.getItem(i);
			// Takes column 1 as the first argument and column 0 as the second, the reverse of the
			// table order. Column 2 is trimmed first.
			StyleMapConditionImpl mapCondition = styleMap.newStyleMapCondition(item.getText(1), item.getText(0), item.getText(2).trim());
			mapCondition.setCustomized(true);
		}
		
		return styleMap;
	}
	
	@Override
	public void performHelp()
	{
		// The browser is created on the first help request and reused after that.
		try
		{
			// get the browser
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");

			// present the help page
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.59")));
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
}
