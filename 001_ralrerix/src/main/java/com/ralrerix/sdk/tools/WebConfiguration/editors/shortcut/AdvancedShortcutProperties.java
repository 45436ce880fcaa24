/*
 * Shows and edits the advanced settings of a single Shortcut in a form editor page: string
 * settings in text fields, boolean and target settings in combos, attributes and extended
 * properties in two editable name/value tables, and shortcut events in a table driven by add and
 * edit dialogs. The constructor takes the shortcut from the editor input. createFormContent builds
 * the widgets, then fillGuiElementData copies the shortcut's values into them and only afterwards
 * attaches the shared modify listener. Button handlers change only the table rows and the editor's
 * dirty flag. saveConfigElement later writes the widgets back into the shortcut through
 * saveGUIData, but only once the widgets exist, and then clears the dirty flag.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcut;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ShortCutEventEditDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ShortcutEventDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiDataModifyListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutEvent;
import com.ralrerix.web.app.WebAttribute;
import com.ralrerix.web.app.WebAttributeList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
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

/**
 * Page state is split between the widget fields, which exist only after createFormContent runs,
 * and the Shortcut, which is edited in place only when saving.
 */
public class AdvancedShortcutProperties extends GenericFormPage
{
    // Form controls		
    Label nameLabel,appendStateLabel, baseBeanLabel, activeFeatureIDLabel, baseBoneLabel, checkFeatureIDLabel,
            descLabel, descIDLabel, dhtmlCheckedLabel, dhtmlEnabledLabel , dhtmlShowLabel, enableFeatureIDLabel,
            extraURLLabel, featureIDLabel, hrefLabel, keyShortcutDescLabel, targetLabel, featureTargetLabel,
            keyShortcutDescIDLabel, onClickLabel, iFrameLabel, useWindowOpenLabel,pageDescLabel,pageTitleText,
            scopeLabel, selectedLabel, imgWidthLabel, imgHeightLabel, builderClassNameLabel, shortcutClassNameLabel,
            dynMenuLabel, dynAllLabel;
	
	/**
	 * Free-text settings; each is filled with the shortcut's string, or "" when that string is
	 * null, and read back in saveGUIData, trimmed for some fields.
	 */
	Text activeFeatureIDText,baseBoneText, dhtmlCheckedText, dhtmlEnabledText ,dhtmlShowText, hrefText,
            keyShortcutDescText, featureTargetText, keyShortcutDescIDText, onClickText,
            scopeText, imgWidthText, imgHeightText, builderClassNameText, shortcutClassNameText, dynMenuText;
	
	/**
	 * iFrameCombo and useWindowOpenCombo hold "", "false" and "true" at indexes 0 to 2;
	 * targetCombo holds "[None]" and then four window target names; dynAllCombo has two
	 * resource-text entries.
	 */
	CCombo iFrameCombo, useWindowOpenCombo,targetCombo, dynAllCombo;
    /**
     * Two entries whose text comes from resources; fillGuiElementData selects index 1 when the
     * shortcut is selected and index 0 otherwise.
     */
    CCombo selectedCombo; 	
    /**
     * Each row's data is the ShortcutEvent it shows, and its four columns show event id, action,
     * state and base bean; saveGUIData reads the events back from the row data, not from the cell
     * text.
     */
    Table eventsTable;
    /**
     * Each row's data is the WebAttribute it was built from, while the two editable cells may hold
     * newer name and value text that saveWebAttributeList reconciles at save time.
     */
    Table attributesTable;
    /**
     * Same layout as the attributes table, with WebBeanProperty objects as row data, reconciled by
     * saveExtendedProperties.
     */
    Table propertiesTable;
	
	/**
	 * Edited in place: nothing on the page writes to it except saveGUIData and the helpers it
	 * calls.
	 */
	private Shortcut shortcut;
	private SimpleShortcutEditor editor;
	private FormEditorInput input;
	/**
	 * A single listener instance attached to every text field and combo, created with the editor.
	 */
	private GuiDataModifyListener booleanLNR;
	/**
	 * Becomes true only in createFormContent, just before the widgets are filled; until then every
	 * widget field is null, so saveConfigElement must not call saveGUIData.
	 */
	private boolean isInitialized;

	/**
	 * Requires that the editor is a SimpleShortcutEditor, that its input is a FormEditorInput, and
	 * that the input's object is a ShortcutTreeObject; any other type fails the cast here with a
	 * ClassCastException.
	 */
	public AdvancedShortcutProperties(FormEditor editor)
	{
		super(editor, "shortcut", WebConfigPlugin.getResourceString("mstrWeb.6444"));
		this.editor = (SimpleShortcutEditor) editor;
		booleanLNR = new GuiDataModifyListener(this.editor);
		this.input = (FormEditorInput) getEditor().getEditorInput();
		this.shortcut = ((ShortcutTreeObject) this.input.getMstrObject()).getShortcut();
		isInitialized = false;
	}
  
    /**
     * Builds a one-column body holding a title label and the shortcut section, marks the page
     * initialized, then fills the widgets. The order matters: fillGuiElementData writes into
     * widgets that createShortcutSection has just created.
     */
    protected void createFormContent(IManagedForm managedForm)
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4208"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); 

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);

        pageTitleText = FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4209"), 1, 2, 7);


		createShortcutSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.3442"));
		// Set before filling so that a save requested from this point on works on widgets that
		// already exist.
		isInitialized = true;
        fillGuiElementData();
    }
	/**
	 * Lays out label and field pairs in a fixed order inside a collapsible section, followed by
	 * the attributes and properties tables, each with add and delete buttons, and the events table
	 * in its own group with add, edit and delete buttons. The form is final because the expansion
	 * listener reflows it.
	 */
	private void createShortcutSection(final ScrolledForm form, FormToolkit toolkit, String title)
	{
		// TITLE_BAR with TWISTIE gives the section a title bar and a toggle that collapses and
		// expands its client.
		Section section = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor("org.eclipse.ui.forms.SEPARATOR"));

		Composite client = FormGuiToolkit.createComposite(toolkit, section, 4, 16, 20);

        // page description
		this.pageDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6445"), 4);

        //hrefLabel,
        this.hrefLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4222"), 1, 1, 7, 100);
        this.hrefText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        //iFrameLabel,
        this.iFrameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4223"), 1, 1, 7, 100);
        this.iFrameCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 7, 126);
        // Index 0 is a blank entry, 1 is "false" and 2 is "true"; fillGuiElementData picks 1 or 2
        // from the shortcut's boolean value.
        this.iFrameCombo.add("", 0);
        this.iFrameCombo.add("false", 1);
        this.iFrameCombo.add("true", 2);
        
        //onClickLabel,
        this.onClickLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4230"), 1, 1, 7, 100);
        this.onClickText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //keyShortcutDescIDLabel,
        this.keyShortcutDescIDLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4229"), 1, 1, 7, 100);
        this.keyShortcutDescIDText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //keyShortcutDescLabel,
        this.keyShortcutDescLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4228"), 1, 1, 7, 100);
        this.keyShortcutDescText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //baseBoneLabel,
        this.baseBoneLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4213"), 1, 1, 7, 100);
        this.baseBoneText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //dhtmlCheckedLabel,
        this.dhtmlCheckedLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4217"), 1, 1, 7, 100);
        this.dhtmlCheckedText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //dhtmlShowLabel,
        this.dhtmlShowLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4219"), 1, 1, 7, 100);
        this.dhtmlShowText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //dhtmlEnabledLabel,
        this.dhtmlEnabledLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4218"), 1, 1, 7, 100);
        this.dhtmlEnabledText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //featureTargetLabel,
        this.featureTargetLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4220"), 1, 1, 7, 100);
        this.featureTargetText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //useWindowOpenLabel,
        this.useWindowOpenLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4233"), 1, 1, 7, 100);
        this.useWindowOpenCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 7, 126);
        this.useWindowOpenCombo.add("", 0);
        this.useWindowOpenCombo.add("false", 1);
        this.useWindowOpenCombo.add("true", 2);
        
        //targetLabel,
        this.targetLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6446"), 1, 1, 7, 100);
        this.targetCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 7, 126);
        // "[None]" at index 0 stands for having no target; getTarget maps that text to null.
        this.targetCombo.add("[None]", 0);
        this.targetCombo.add("_blank");
        this.targetCombo.add("_self");
        this.targetCombo.add("_parent");
        this.targetCombo.add("_top");

        // Starts on "[None]" until fillGuiElementData selects the stored target.
        this.targetCombo.select(0);
        
        //scopeLabel,
        this.scopeLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6447"), 1, 1, 7, 100);
        this.scopeText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);

        //selectedLabel,
        this.selectedLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.1409"), 1, 1, 7, 100);
        this.selectedCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 7, 126);
        // The entry at index 0 is the one shown for false and the entry at index 1 the one shown
        // for true, matching the selection rule in fillGuiElementData.
        selectedCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115"), 0);
        selectedCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114"), 1);
        
        //imgWidthLabel,
        this.imgWidthLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4225"), 1, 1, 7, 100);
        this.imgWidthText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //imgHeightLabel,
        this.imgHeightLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4224"), 1, 1, 7, 100);
        this.imgHeightText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //builderClassNameLabel,
        this.builderClassNameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4227"), 1, 1, 7, 100);
        this.builderClassNameText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //shortcutClassNameLabel,
        this.shortcutClassNameLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4231"), 1, 1, 7, 100);
        this.shortcutClassNameText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //dynMenuLabel,
        this.dynMenuLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6448"), 1, 1, 7, 100);
        this.dynMenuText = FormGuiToolkit.createText(toolkit, client, "", 1, 1, 7, 120);
        
        //dynAllLabel,
        this.dynAllLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6449"), 1, 1, 7, 100);
        this.dynAllCombo = FormGuiToolkit.createCombo(toolkit, client, 1, 1, 7, 126);
        dynAllCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4115"), 0);
        dynAllCombo.add(WebConfigPlugin.getResourceString("mstrWeb.4114"), 1);
    
        //attributes table		
		Label attrTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.3581"), 4, 1, 7);                      
        // Takes the face name of the label's current font from its first FontData and builds a
        // 10-point bold font with that face for the table heading.
        String font = attrTitleLabel.getFont().getFontData()[0].getName();
        final Font attrTitleFont = new Font(null, font, 10, SWT.BOLD);
        attrTitleLabel.setFont(attrTitleFont);
        // A Font created with new holds a native resource that the label does not release, so it
        // is disposed together with the label.
        attrTitleLabel.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                attrTitleFont.dispose();
            }
        });

		// --- Attributes Table ---
		attributesTable = FormGuiToolkit.createTable(toolkit, client, SWT.V_SCROLL | SWT.FULL_SELECTION, true, true, 3, 3, 7, 394, 60);

		FormGuiToolkit.createTableColumn(attributesTable,WebConfigPlugin.getResourceString("mstrWeb.945"), 220 );
		FormGuiToolkit.createTableColumn(attributesTable,WebConfigPlugin.getResourceString("mstrWeb.527"), 190 );

		// Makes both columns editable. Cell edits change only the row text; the WebAttribute in
		// the row data keeps its old name and value until the next save.
		FormGuiToolkit.makeTableCellsEditable(attributesTable, this.editor, 0);
		FormGuiToolkit.makeTableCellsEditable(attributesTable, this.editor, 1);
        
		// Adds a placeholder row; the delete button beside it removes the selected row.
		Button addAttribute = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 7, 50);
		addAttribute.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addAttributeToTable();
			}
		});

        Button delAttribute = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
		delAttribute.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				deleteAttributeFromTable();
			}
		});
        
        
    	// extended properties table
		Label propertiesTitleLabel = FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.434"), 4, 1, 7);                      
        // The same bold-heading setup as the attributes heading, with a separate Font that is
        // disposed by its own label.
        font = propertiesTitleLabel.getFont().getFontData()[0].getName();
        final Font propertiesTitleFont = new Font(null, font, 10, SWT.BOLD);
        propertiesTitleLabel.setFont(propertiesTitleFont);
        propertiesTitleLabel.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                propertiesTitleFont.dispose();
            }
        });

		// --- Properties Table ---
		propertiesTable = FormGuiToolkit.createTable(toolkit, client, SWT.V_SCROLL | SWT.FULL_SELECTION, true, true, 3, 3, 7, 394, 60);

		FormGuiToolkit.createTableColumn(propertiesTable,WebConfigPlugin.getResourceString("mstrWeb.945"), 220 );
		FormGuiToolkit.createTableColumn(propertiesTable,WebConfigPlugin.getResourceString("mstrWeb.527"), 190 );

		// As with the attributes table, edits stay in the cells until saveExtendedProperties reads
		// them.
		FormGuiToolkit.makeTableCellsEditable(propertiesTable, this.editor, 0);
		FormGuiToolkit.makeTableCellsEditable(propertiesTable, this.editor, 1);
        
		Button addProperty = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 7, 50);
		addProperty.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addPropertyToTable();
			}
		});

        Button delProperty = FormGuiToolkit.createButton(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
		delProperty.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				deletePropertyFromTable();
			}
		});

		
        // events table														
		Group eventGroup = FormGuiToolkit.createGroup(client, WebConfigPlugin.getResourceString("mstrWeb.6395"), 2, 4, 1);

		// The events table sits in its own group, with the buttons placed in the group next to it.
		eventsTable = FormGuiToolkit.createTable(toolkit, eventGroup, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION , true, true, 1, 3, 7, 450, 100);
      
		FormGuiToolkit.createTableColumn(eventsTable,WebConfigPlugin.getResourceString("mstrWeb.6450"), 205 );
		FormGuiToolkit.createTableColumn(eventsTable,WebConfigPlugin.getResourceString("mstrWeb.762"), 80 );
		FormGuiToolkit.createTableColumn(eventsTable,WebConfigPlugin.getResourceString("mstrWeb.6451"), 80 );
		FormGuiToolkit.createTableColumn(eventsTable,WebConfigPlugin.getResourceString("mstrWeb.4322"), 100 );
     
		Button add = FormGuiToolkit.createButton(toolkit, eventGroup, WebConfigPlugin.getResourceString("mstrWeb.6401"), 1, 1, 7, 60);
		add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addEventToTable();
			}
		});

        Button edit = FormGuiToolkit.createButton(toolkit, eventGroup, WebConfigPlugin.getResourceString("mstrWeb.6402"), 1, 1, 7, 60);
		((GridData) edit.getLayoutData()).verticalIndent = 15;
		
		edit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				editEvent();
			}
		});
        
		Button del = FormGuiToolkit.createButton(toolkit, eventGroup, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 60);
		del.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				deleteEventFromTable();
			}
		});
        
		toolkit.adapt(eventGroup);
		// Lets the toolkit draw borders around the bordered controls inside the client composite.
		toolkit.paintBordersFor(client);
		section.setText(title);
		section.setClient(client);
		section.setExpanded(true);

		section.addExpansionListener(new ExpansionAdapter()
		{
			public void expansionStateChanged(ExpansionEvent event)
			{
				// Reflows the scrolled form after the section is expanded or collapsed, so the
				// form recomputes its size and scroll bars.
				form.reflow(false);
			}
		});

		 GridData gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
	}

	/**
	 * Copies each shortcut value into its widget, showing a null string as "" and choosing combo
	 * indexes from booleans and target names. It then adds one row per attribute, extended
	 * property and event, and only after that attaches the modify listener to the text fields and
	 * combos.
	 */
	private void fillGuiElementData()
	{
        baseBoneText.setText( shortcut.getBaseBone() != null ? shortcut.getBaseBone() : "" );
 		dhtmlCheckedText.setText( shortcut.getDhtmlChecked() != null ? shortcut.getDhtmlChecked() : "" );
        dhtmlEnabledText.setText( shortcut.getDhtmlEnabled()!= null ? shortcut.getDhtmlEnabled() : "" );
        dhtmlShowText.setText( shortcut.getDhtmlShow()!= null ? shortcut.getDhtmlShow() : "" );
        featureTargetText.setText( shortcut.getFeatureTarget()!= null ? shortcut.getFeatureTarget() : "" );
        hrefText.setText( shortcut.getHREF()!= null ? shortcut.getHREF() : "" );

        // Because isIframe returns a boolean, only indexes 1 and 2 are reached: false selects
        // "false" and true selects "true".
        if (!shortcut.isIframe())
            iFrameCombo.select(1);
        else if ( shortcut.isIframe())
            iFrameCombo.select(2);
        else
            iFrameCombo.select(0);

        keyShortcutDescText.setText( shortcut.getKeyShortcutDesc()!= null ? shortcut.getKeyShortcutDesc() : "" );
        keyShortcutDescIDText.setText( shortcut.getKeyShortcutDescID()!= null ? shortcut.getKeyShortcutDescID() : "" );
        onClickText.setText( shortcut.getOnclick()!= null ? shortcut.getOnclick() : "" );
        if (!shortcut.useWindowOpen())
            useWindowOpenCombo.select(1);
        else if (shortcut.useWindowOpen())
            useWindowOpenCombo.select(2);
        else
            useWindowOpenCombo.select(0);
        // The match ignores case, so a stored "_TOP" selects "_top" at index 4. A null target, or
        // any name outside the four listed, shows as "[None]".
        if (shortcut.getTarget() == null)
            targetCombo.select(0);
        else if (shortcut.getTarget().equalsIgnoreCase("_blank"))
            targetCombo.select(1);
        else if (shortcut.getTarget().equalsIgnoreCase("_self"))
            targetCombo.select(2);
        else if (shortcut.getTarget().equalsIgnoreCase("_parent"))
            targetCombo.select(3);        
        else if (shortcut.getTarget().equalsIgnoreCase("_top"))
            targetCombo.select(4);
        else
            targetCombo.select(0);

        scopeText.setText( shortcut.getScope()!= null ? shortcut.getScope() : "" );
        if ( shortcut.isSelected())
            selectedCombo.select(1);
        else
            selectedCombo.select(0);
        imgWidthText.setText( shortcut.getImgWidth()!= null ? shortcut.getImgWidth() : "" );
        imgHeightText.setText( shortcut.getImgHeight()!= null ? shortcut.getImgHeight() : "" );
        builderClassNameText.setText( shortcut.getBuilderClassName()!= null ? shortcut.getBuilderClassName() : "" );
        shortcutClassNameText.setText( shortcut.getShortCutClassName()!= null ? shortcut.getShortCutClassName() : "" );
        dynMenuText.setText( shortcut.getDynamicSubMenu()!= null ? shortcut.getDynamicSubMenu() : "" );
        // A true value selects index 1 and false selects index 0, the same rule as selectedCombo.
        if ( shortcut.getDynamicAllSubMenu())
            dynAllCombo.select(1);
        else
            dynAllCombo.select(0);


		//attributes table
		WebAttributeList attrList = shortcut.getAttributeList();
		// The attribute list is used without a null check, unlike the extended properties list
		// below.
		for (int i = 0; i < attrList.size(); i++)
		{
			WebAttribute webAttr = (WebAttribute) attrList.get(i);
			addAttributeTableItem(webAttr);
		}
		
        //properties table
        WebBeanPropertyList propList = shortcut.getExtendedPropertiesList();
        // A shortcut without an extended properties list gets an empty properties table, and
        // saveExtendedProperties then writes nothing back.
        if (propList != null)
        {
            for (int i = 0; i < propList.size(); i++)
            {
                WebBeanProperty webBeanProperty = (WebBeanProperty)propList.get(i);
                addPropertyTableItem(webBeanProperty);
            }
        }
		
		// event table				
		for (int i = 0; i < shortcut.getShortcutEvents().size(); i++)
		{
			// The element is cast through Object so that it can be cast to ShortcutEvent whatever
			// static type the list's get method returns.
			ShortcutEvent event = (ShortcutEvent) (Object) shortcut.getShortcutEvents().get(i);
			addTableItem(event);
		}
		
        // add listeners to all the relevant text boxes, etc.


                this.baseBoneText.addModifyListener(this.booleanLNR);
        // The listeners are added only after every widget holds its initial value, so the setText
        // and select calls above never reach booleanLNR.
        this.dhtmlCheckedText.addModifyListener(this.booleanLNR);
        this.dhtmlEnabledText.addModifyListener(this.booleanLNR);
        this.dhtmlShowText.addModifyListener(this.booleanLNR);
        this.hrefText.addModifyListener(this.booleanLNR);
        this.keyShortcutDescText.addModifyListener(this.booleanLNR);
        this.keyShortcutDescIDText.addModifyListener(this.booleanLNR);
        this.featureTargetText.addModifyListener(this.booleanLNR);
        this.onClickText.addModifyListener(this.booleanLNR);

        this.iFrameCombo.addModifyListener( this.booleanLNR);
        this.useWindowOpenCombo.addModifyListener( this.booleanLNR);
        this.targetCombo.addModifyListener( this.booleanLNR);
        this.scopeText.addModifyListener(this.booleanLNR);
        this.selectedCombo.addModifyListener(this.booleanLNR);
        this.imgWidthText.addModifyListener(this.booleanLNR);
        this.imgHeightText.addModifyListener(this.booleanLNR);
        this.builderClassNameText.addModifyListener(this.booleanLNR);
        this.shortcutClassNameText.addModifyListener(this.booleanLNR);
        this.dynMenuText.addModifyListener(this.booleanLNR);
        this.dynAllCombo.addModifyListener( this.booleanLNR);

	}
	
    /** allows the adding of a new event to the event table */
	protected void addEventToTable()
	{
		// Adds a row only when the dialog closes with OK and returns a non-null event; the
		// shortcut itself gains the event only when saveGUIData runs.
		ShortcutEventDialog dialog = new ShortcutEventDialog(WebConfigPlugin.getShell());
		if (dialog.open() != Window.OK)
			return;
		ShortcutEvent result = dialog.getResult();
		if (result != null)
		{
			addTableItem(result);
			this.editor.setDirty(true);
		}
	}
		
	/** allows the editing of the selected event from the event table */
	protected void editEvent()
	{
		// getSelectionIndex returns -1 when no row is selected, so the method returns without
		// opening the dialog.
		int index = this.eventsTable.getSelectionIndex();
		if (index < 0)
			return;
        
		TableItem item = this.eventsTable.getItem(index);
		
		// The dialog receives the row's current ShortcutEvent object.
		ShortcutEvent se = (ShortcutEvent) item.getData();
		ShortCutEventEditDialog dialog = new ShortCutEventEditDialog(WebConfigPlugin.getShell(), se);
		if (dialog.open() != Window.OK)
			return;
			
		ShortcutEvent result = dialog.getResult();
        // clone it.
        se = (ShortcutEvent) result.clone();
		item.setData(se);
		// The cells are rewritten from the new data, with null action, state and base bean shown
		// as "".
		item.setText(new String[]
				{
                se.getEventId(),
                (se.getAction() != null ? se.getAction() : ""),
                (se.getState() != null ? se.getState() : ""),
                (se.getBaseBean() != null ? se.getBaseBean() : "")
                    });
        // Redraws the table so the changed row text appears at once.
        this.eventsTable.redraw();
		this.editor.setDirty(true);
	}

	/** adds a new shortcut event to the event table */
	private void addTableItem(ShortcutEvent event)
	{
        // Builds a row of four cells from the event; action, state and base bean are shown as ""
        // when null, while the event id is used as it is.
        ShortcutEvent result = event;
        TableItem item = new TableItem(this.eventsTable, SWT.NONE);
		item.setText(new String[]
				{
                result.getEventId(),
                (result.getAction() != null ? result.getAction() : ""),
                (result.getState() != null ? result.getState() : ""),
                (result.getBaseBean() != null ? result.getBaseBean() : "")
					});
        // The event object is kept as row data because saveGUIData and editEvent read events from
        // there.
        item.setData(result);
	}

	/** deletes the selected event from the event table */
	protected void deleteEventFromTable()
	{
		int item = this.eventsTable.getSelectionIndex();
		// Removes only the row; saveGUIData later deletes the matching event from the shortcut
		// because its merge id no longer appears in any row.
		if (item < this.eventsTable.getItemCount() && item >= 0)
		{
			this.eventsTable.remove(item);
			this.editor.setDirty(true);
		}
	}
	/** adds the attribute to the table */
	private void addAttributeTableItem(WebAttribute webAttr)
	{
		// The row shows the attribute's current name and value, and keeps the attribute object as
		// row data.
		TableItem item = new TableItem(this.attributesTable, SWT.NONE);
		item.setText(new String[]
		{ webAttr.getName(), webAttr.getValue() });
		item.setData(webAttr);
	}
	
	/** adds a new attribute to the table */
	private void addAttributeToTable()
	{
		// Both the name and the value start as the same resource placeholder text; the new
		// WebAttribute is not put into the shortcut's list until saveWebAttributeList runs.
		WebAttribute webAttr = new WebAttribute();
		webAttr.setName(WebConfigPlugin.getResourceString("mstrWeb.4123"));
		webAttr.setValue(WebConfigPlugin.getResourceString("mstrWeb.4123"));
		addAttributeTableItem(webAttr);
		this.editor.setDirty(true);
	}
	
	/** deletes the selected attribute from the table */
	private void deleteAttributeFromTable()
	{
		// With no selection the index is -1 and nothing happens; the attribute leaves the shortcut
		// only when the next save finds it missing from the table.
		int selectedIndex = this.attributesTable.getSelectionIndex();
		if (selectedIndex < this.attributesTable.getItemCount() && selectedIndex >= 0)
		{
			this.attributesTable.remove(selectedIndex);
			this.editor.setDirty(true);
		}
	}

	/** adds a new property to the table */
	private void addPropertyToTable()
	{
        // Like addAttributeToTable: a placeholder name and value, held only in the table until
        // saveExtendedProperties runs.
        WebBeanProperty webBeanProperty = new WebBeanProperty();
        webBeanProperty.setName(WebConfigPlugin.getResourceString("mstrWeb.4123"));
        webBeanProperty.setValue(WebConfigPlugin.getResourceString("mstrWeb.4123"));
        addPropertyTableItem(webBeanProperty);
		this.editor.setDirty(true);
	}

	/** adds the property to the table */
	private void addPropertyTableItem(WebBeanProperty webBeanProperty)
	{
        // The row shows the property's current name and value, and keeps the property object as
        // row data.
        TableItem item = new TableItem(this.propertiesTable, SWT.NONE);
        item.setText(new String[]
                     { webBeanProperty.getName(), webBeanProperty.getValue() });
        item.setData(webBeanProperty);
    }

	
	/** deletes the selected property from the table */
	private void deletePropertyFromTable()
	{
		// Removes only the row; saveExtendedProperties drops the property from the list at the
		// next save.
		int selectedIndex = this.propertiesTable.getSelectionIndex();
		if (selectedIndex < this.propertiesTable.getItemCount() && selectedIndex >= 0)
		{
			this.propertiesTable.remove(selectedIndex);
			this.editor.setDirty(true);
		}
	}

	
	/**
	 * Has an empty body on this page, so any text passed in is ignored.
	 */
	public void updateElementGUI(String text)
	{
	}

	public String getHandle()
	{
		// This page returns null as its handle.
		return null;
	}


    /**
     * Reads the combo's trimmed text and returns null for empty text or for "[None]" in any case.
     * For example, " _blank " gives "_blank", while "[none]" gives null.
     */
    private String getTarget()
    {
        String result = this.targetCombo.getText().trim();

        if (StringUtils.isEmpty(result) || result.equalsIgnoreCase("[None]"))
        {
            return null;
        }
        return result;
    }
    
    /**
     * Writes each scalar setting to the shortcut only when WebConfigUtils.isModified reports that
     * the widget value differs from the stored one. It then reconciles attributes and extended
     * properties, and finally synchronises the events with the table in two passes: it first adds
     * every row's event, then deletes stored events that have no row with the same merge id.
     */
    private void saveGUIData()
    {

        ShortcutEvent tableEvent = null;
        TableItem tableItem = null;
        boolean exists = false;
        
        if (WebConfigUtils.isModified(this.baseBoneText.getText(), shortcut.getBaseBone()))
                shortcut.setBaseBone(this.baseBoneText.getText());

        if (WebConfigUtils.isModified(this.featureTargetText.getText(), shortcut.getFeatureTarget()))
                shortcut.setFeatureTarget(this.featureTargetText.getText());
        
        if (WebConfigUtils.isModified(this.dhtmlCheckedText.getText(), shortcut.getDhtmlChecked()))
                shortcut.setDhtmlChecked(this.dhtmlCheckedText.getText());

        if (WebConfigUtils.isModified(this.dhtmlEnabledText.getText(), shortcut.getDhtmlEnabled()))
                shortcut.setDhtmlEnabled(this.dhtmlEnabledText.getText());

        if (WebConfigUtils.isModified(this.dhtmlShowText.getText(), shortcut.getDhtmlShow()))
                shortcut.setDhtmlShow(this.dhtmlShowText.getText());

        if (WebConfigUtils.isModified(this.hrefText.getText(), shortcut.getHREF()))
                shortcut.setHREF(this.hrefText.getText());

        // The combo text is compared with the stored boolean, and the new value is true only when
        // the text equals "true" ignoring case, so both the blank entry and "false" store false.
        if (WebConfigUtils.isModified(this.iFrameCombo.getText(), shortcut.isIframe()))
                shortcut.setIsIframe(this.iFrameCombo.getText().equalsIgnoreCase("true"));
        
        if (WebConfigUtils.isModified(this.keyShortcutDescText.getText(), shortcut.getKeyShortcutDesc()))
                shortcut.setKeyShortcutDesc(this.keyShortcutDescText.getText());

        if (WebConfigUtils.isModified(this.keyShortcutDescIDText.getText(), shortcut.getKeyShortcutDescID()))
                shortcut.setKeyShortcutDescID(this.keyShortcutDescIDText.getText());

        if (WebConfigUtils.isModified(this.onClickText.getText(), shortcut.getOnclick()))
                shortcut.setOnclick(this.onClickText.getText());
        
        if (WebConfigUtils.isModified(this.useWindowOpenCombo.getText(), shortcut.useWindowOpen()))
                shortcut.setUseWindowOpen(this.useWindowOpenCombo.getText().equalsIgnoreCase("true"));
        
        // A null target, from the "[None]" entry, clears the stored target.
        if (WebConfigUtils.isModified(getTarget(), shortcut.getTarget()))
            if ( getTarget() != null)
                shortcut.setTarget(getTarget());
            else
                shortcut.setTarget(null);
        
        // Scope, image sizes, class names and the dynamic submenu are compared and stored trimmed,
        // so a value of "  x " is saved as "x".
        if (WebConfigUtils.isModified(this.scopeText.getText().trim(), shortcut.getScope()))
                shortcut.setScope(this.scopeText.getText().trim());
        
        // As with the other combos, setIsSelected receives true only when the selected text equals
        // "true" ignoring case.
        if (WebConfigUtils.isModified(this.selectedCombo.getText(), shortcut.isSelected()))
                shortcut.setIsSelected(this.selectedCombo.getText().equalsIgnoreCase("true"));

        if (WebConfigUtils.isModified(this.imgWidthText.getText().trim(), shortcut.getImgWidth()))
                shortcut.setImgWidth(this.imgWidthText.getText().trim());

        if (WebConfigUtils.isModified(this.imgHeightText.getText().trim(), shortcut.getImgHeight()))
                shortcut.setImgHeight(this.imgHeightText.getText().trim());

        if (WebConfigUtils.isModified(this.builderClassNameText.getText().trim(), shortcut.getBuilderClassName()))
                shortcut.setBuilderClassName(this.builderClassNameText.getText().trim());

        if (WebConfigUtils.isModified(this.shortcutClassNameText.getText().trim(), shortcut.getShortCutClassName()))
                shortcut.setShortCutClassName(this.shortcutClassNameText.getText().trim());
        
        if (WebConfigUtils.isModified(this.dynMenuText.getText().trim(), shortcut.getDynamicSubMenu()))
                shortcut.setDynamicSubMenu(this.dynMenuText.getText().trim());

        if (WebConfigUtils.isModified(this.dynAllCombo.getText(), shortcut.getDynamicAllSubMenu()))
                shortcut.setDynamicAllSubMenu(this.dynAllCombo.getText().equalsIgnoreCase("true"));

        
        // save the attributes and the extended properties
		saveWebAttributeList();
        // Attributes and properties are reconciled before the events, and each uses its own list
        // on the shortcut.
        saveExtendedProperties();
        
		// save events table
		
        // check the existing table for new records.
		if (this.eventsTable.getItemCount() > 0)
		{
			// Every row's event is passed to addShortcutEvent, whether it came from the shortcut
			// or from the add dialog.
			for (int j = 0; j < this.eventsTable.getItemCount(); j++)
			{
				TableItem item = this.eventsTable.getItem(j);
                ShortcutEvent event = (ShortcutEvent) item.getData();
                // An event without a merge id gets one from getNextXMLMergeID, which is computed
                // from the shortcut's event list as it stands at that point in the loop; this id
                // is what the removal pass below matches on.
                if (StringUtils.isEmpty(event.getXmlMergeId()) )
                    event.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(this.shortcut.getShortcutEvents()));
				shortcut.addShortcutEvent(event);
			}
		}
        // then remove the events that are no longer in the table.
        AbstractConfigurationElement.FilteredList list = this.shortcut.getShortcutEvents();
        
        // For each stored event, every row is scanned for a row event with an equal merge id, with
        // null matching null; an event that has no match is deleted from the shortcut by its merge
        // id.
        for ( int i = 0; i < list.size(); i++ )
        {
            exists = false;
            ShortcutEvent event = (ShortcutEvent) (Object) list.get(i);
            for (int j = 0; j < this.eventsTable.getItemCount(); j++)
            {
                tableItem = this.eventsTable.getItem(j);
                tableEvent = (ShortcutEvent) tableItem.getData();
                // Compares null-safely, so a null id on the table side is treated as equal only to
                // a null id on the stored side.
                if (tableEvent.getXmlMergeId() == null ? event.getXmlMergeId() == null
                        : tableEvent.getXmlMergeId().equals(event.getXmlMergeId()))
                   exists = true;
            }
            if (exists == false)
            {
                // The deletion goes through the shortcut by merge id rather than through the list
                // object being iterated.
                this.shortcut.delete(event.getXmlMergeId());
            }
        }

    }

	/** saves the attribute table */
	private void saveWebAttributeList()
	{
        // Reconciles the attribute list with the table in three passes. First, each row becomes an
        // entry in tableAttributes: a row whose data key is still in the list and whose name cell
        // is unchanged keeps its object with the cell's value, while a renamed row or a new row
        // gets a fresh WebAttribute. Second, list entries absent from tableAttributes are removed.
        // Third, each table attribute either updates an existing entry with the same key or is put
        // in as new.
        WebAttributeList webAttrList = this.shortcut.getAttributeList();
		int attributeItems = this.attributesTable.getItemCount();
		java.util.List<WebAttribute> tableAttributes = new ArrayList<WebAttribute>();

		for (int i = 0; i < attributeItems; i++)
		{
			TableItem item = this.attributesTable.getItem(i);
			WebAttribute webAttr = (WebAttribute) item.getData();

			if (webAttrList.get(webAttr.getKey()) != null)
			{
				// A renamed cell does not rename the existing object: the row becomes a fresh
				// attribute, and the old one is then removed in the second pass because it is no
				// longer in tableAttributes.
				if (webAttr.getName().equals(item.getText(0)))
					webAttr.setValue(item.getText(1));
				else
				{
					webAttr = new WebAttribute();
					webAttr.setName(item.getText(0));
					webAttr.setValue(item.getText(1));
				}
			}
			else
			{
				webAttr = new WebAttribute();
				webAttr.setName(item.getText(0));
				webAttr.setValue(item.getText(1));
			}
			tableAttributes.add(webAttr);
		}

		int existingSize = webAttrList.size();
		// Works from the last index down to 0, so when a removal shortens the list, the entries
		// still to be visited keep their indexes. Membership is decided by List.contains against
		// tableAttributes.
		for (int i = existingSize - 1; i >= 0; i--)
		{
			WebAttribute webAttr = (WebAttribute) webAttrList.get(i);
			if (! tableAttributes.contains(webAttr))
                webAttrList.remove(webAttr.getKey());
		}
		// Example: the list holds a=1 and b=2, and the table has a changed to 5 and b renamed to c
		// with value 2. The first pass keeps a with value 5 and makes a new attribute c; the
		// second removes b; here a is found and gets value 5, and c is put unless the list already
		// holds its key.
		for (int i = 0; i < tableAttributes.size(); i++)
		{
			WebAttribute webAttr = tableAttributes.get(i);
			WebAttribute existingAttr = (WebAttribute) webAttrList.get(webAttr.getKey());
			if (existingAttr != null)
			{
				// An existing entry that is not active is restored by key before its value is set,
				// so an attribute the table still lists becomes active again.
				if (!existingAttr.isActive())
                    webAttrList.restore(existingAttr.getKey());

                existingAttr.setValue(webAttr.getValue());
			}
			else
                webAttrList.put(tableAttributes.get(i));
        }
    }
	/**
	 * Applies the same three-pass reconciliation as saveWebAttributeList to the extended
	 * properties. When the shortcut has no properties list it returns at once, and anything in the
	 * properties table is not saved.
	 */
	private void saveExtendedProperties()
    {
        WebBeanPropertyList propList = this.shortcut.getExtendedPropertiesList();
        if (propList == null)
            return;
        int propItems = this.propertiesTable.getItemCount();
        java.util.List<WebBeanProperty> tableProps = new ArrayList<WebBeanProperty>();

        for (int i = 0; i < propItems; i++)
        {
            TableItem item = this.propertiesTable.getItem(i);
            WebBeanProperty prop= (WebBeanProperty) item.getData();

            if (propList.get(prop.getKey()) != null)
            {
                if (prop.getName().equals(item.getText(0)))
                    prop.setValue(item.getText(1));
                else
                {
                    prop = new WebBeanProperty();
                    prop.setName(item.getText(0));
                    prop.setValue(item.getText(1));
                }
            }
            else
            {
                prop = new WebBeanProperty();
                prop.setName(item.getText(0));
                prop.setValue(item.getText(1));
            }
            tableProps.add(prop);
        }

        int existingSize = propList.size();
        // Walks from the end down to index 0 for the same reason as in the attribute pass,
        // removing each property that List.contains does not find in tableProps.
        for (int i = existingSize - 1; i >= 0; i--)
        {
            WebBeanProperty prop = (WebBeanProperty) propList.get(i);
            if (! tableProps.contains(prop))
                propList.remove(prop.getKey());
        }
        for (int i = 0; i < tableProps.size(); i++)
        {
            WebBeanProperty prop = tableProps.get(i);
            WebBeanProperty existingProp = (WebBeanProperty) propList.get(prop.getKey());
            if (existingProp != null)
            {
                // An existing property that is not active is restored before its value is
                // overwritten.
                if (!existingProp.isActive())
                    propList.restore(existingProp.getKey());

                existingProp.setValue(prop.getValue());
            }
            else
                propList.put(tableProps.get(i));
        }
    }
	/**
	 * Saves only when the page has been built. Any exception from saveGUIData is printed and the
	 * method returns early, which leaves the editor dirty. On success, and also when the page was
	 * never built, the dirty flag is cleared.
	 */
	public void saveConfigElement()
	{
        try
        {
    	    // Before createFormContent has run, the widget fields are null, so this flag stops
    	    // saveGUIData from reading them.
    	    if ( this.isInitialized)
                saveGUIData();
        }
        catch (Exception ex)
        {
			ex.printStackTrace();
            return;
        }
		// Reached only when saving did not throw.
		this.editor.setDirty(false);
	}
}
