package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * @brief This class represents wizard page that allows user to specify the 
 * 			options of the new menu that is being created.
 */
public class MenuElementPropertiesPage extends NewWizardTemplatePage {

	/* Widgets */
	private Text			menuNameText;
	private Text			tooltipText;
	private Text			hyperlinkText;
	private Text			featureText;
	private Text			enableFeatureText;
	private Text			beanText;
	private Text			jsCodeText;

	private Button 			hyperLinkRadio;
	private Button 			eventRadio;
	private Button			eventWithArgsRadio;
	private Button			eventWithNoArgsRadio;
	private Button 			featureButton;
	private Button 			enableFeatureButton;
	private Button 			iFrameButton;
	
	private Combo			targetCombo;
	private Composite		composite;
	
	/**
	 * The item built by saveResults, or null until Finish has run it; getShortcut hands this field
	 * out unchanged.
	 */
	private Shortcut _result = null;
	private IWebBrowser				browser;

	/**
	 * Constructor
	 */
	public MenuElementPropertiesPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258")); //$NON-NLS-1$
	}
	
	@Override
	public void performHelp()
	{
		try
		{
			// The browser is created on the first help request and reused for later ones.
			if(browser == null){
			    IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().
			    		getBrowserSupport();
			    browser = support.createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.7")));
		} catch (PartInitException e) {
		    e.printStackTrace();
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,
				true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);

		// The widgets must exist before dialogChanged runs, because it reads the name field and
		// the menu selected on the items page.
		setInitialLayout();
		initialize();
		dialogChanged();		
	
		scrollComposite.setContent(composite);
		// The minimum size is taken after all rows are added, so the scrolled area can reach every
		// control.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);		
	}

	/**
	 * Update wizard page status if opened
	 */
	@Override 
	public void setVisible(boolean visible)
	{	
		if(visible)
		{
			// The page starts incomplete each time it is shown, and dialogChanged re-checks the
			// name. The menu chosen on the earlier page may have changed since the last visit.
			setPageComplete(false);
			dialogChanged();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Set initial layout for this page.
	 */
	public void setInitialLayout()
	{
		FormGuiToolkit.createBoldLabel(null, composite,
				WebConfigPlugin.getResourceString("mstrWeb.7247"),1,1,5); //$NON-NLS-1$
		Group basicGroup = FormGuiToolkit.createGroup(composite,
				WebConfigPlugin.getResourceString("mstrWeb.7227"), 3,1); //$NON-NLS-1$
		
		//Icon Row ------------------------------------------------------------
		FormGuiToolkit.createLabel(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7228"),1,1,10); //$NON-NLS-1$
		// This field supplies the item's name (see getMenuName). Every edit re-runs validation and
		// refreshes the summary.
		menuNameText = FormGuiToolkit.createText(basicGroup, "",2,1,5,200); //$NON-NLS-1$
		menuNameText.addModifyListener(new ModifyListener()
		{		
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});
		
		//Spacing Row ---------------------------------------------------------
		FormGuiToolkit.createLabel(basicGroup, "",3,1,0); //$NON-NLS-1$
		
		//Tool Tip Row --------------------------------------------------------
		FormGuiToolkit.createLabel(basicGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.7278"),1,1,10); //$NON-NLS-1$
		tooltipText = FormGuiToolkit.createText(basicGroup, "",2,1,5,200); //$NON-NLS-1$
		
		//Target Row ---------------------------------------------------------
		FormGuiToolkit.createLabel(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7229"),1,1,10); //$NON-NLS-1$
		targetCombo = FormGuiToolkit.createSWTCombo(basicGroup, 2, 1, 5, 188);
		// "[None]" sits at index 0 and is selected by default. getTarget treats it, in any case,
		// as no target.
		targetCombo.add("[None]", 0); //$NON-NLS-1$
		targetCombo.add("_blank"); //$NON-NLS-1$
		targetCombo.add("_self"); //$NON-NLS-1$
		targetCombo.add("_parent"); //$NON-NLS-1$
		targetCombo.add("_top"); //$NON-NLS-1$
		targetCombo.select(0);
		
		//Spacing Row ---------------------------------------------------------
		FormGuiToolkit.createLabel(basicGroup,"",3,1,0); //$NON-NLS-1$

		//Event Radio Buttons Row ---------------------------------------------
		FormGuiToolkit.createLabel(basicGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.7230"),3,1,10); //$NON-NLS-1$
		hyperLinkRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7232"),1,1,20); //$NON-NLS-1$
		hyperlinkText = FormGuiToolkit.createText(basicGroup,"http://",2,1,5,200); //$NON-NLS-1$
		hyperLinkRadio.setSelection(true);
		eventRadio = FormGuiToolkit.createRadioButton(basicGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7234"),3,1,20); //$NON-NLS-1$
		Composite eventComposite = FormGuiToolkit.createComposite(basicGroup,
				1, 1, 0);				
		// These two radios are children of eventComposite. Because of that, SWT keeps them
		// exclusive with each other but independent of the link/event pair in basicGroup.
		eventWithNoArgsRadio = 
			FormGuiToolkit.createRadioButton(eventComposite, 
					WebConfigPlugin.getResourceString("mstrWeb.7395"),1,1,30); //$NON-NLS-1$
		eventWithArgsRadio = 
			FormGuiToolkit.createRadioButton(eventComposite, 
					WebConfigPlugin.getResourceString("mstrWeb.7396"),1,1,30); //$NON-NLS-1$
		eventWithNoArgsRadio.setSelection(true);
		
		//Advanced Group-------------------------------------------------------
		Group advancedGroup = FormGuiToolkit.createGroup(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.702"),3,1); //$NON-NLS-1$
		
		//iFrame Check Box
		iFrameButton = FormGuiToolkit.createCheckBox(advancedGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7241"), 3, 10);
		
		//Enable When Row ------------------------------------------------------
		FormGuiToolkit.createLabel(advancedGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.7235"),1,1,10); //$NON-NLS-1$
		enableFeatureText = 
			FormGuiToolkit.createText(advancedGroup, "[None]",1,1,5,150); //$NON-NLS-1$
		enableFeatureButton = FormGuiToolkit.createButton(advancedGroup,
				WebConfigPlugin.getResourceString("mstrWeb.767"),1,1,5,50); //$NON-NLS-1$
		enableFeatureButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// This local shadows the _result field. The picker starts from the current feature
				// ID, or from null when the field holds the placeholder. Only a non-empty pick
				// replaces the text.
				String _result = "";
				if (getEnableFeatureID() == null) {			
					_result =  WebConfigUtils.showFeaturePicker(null);
				} else {
					_result =  WebConfigUtils.showFeaturePicker(getEnableFeatureID());	
				}
				if (StringUtils.isNotEmpty(_result)) {
					enableFeatureText.setText(_result);
				}
			}
		});
		
		//Feature Row ----------------------------------------------------------
		FormGuiToolkit.createLabel(advancedGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.7236"),1,1,10); //$NON-NLS-1$
		featureText = FormGuiToolkit.createText(advancedGroup, "[None]",1,1,5,150); //$NON-NLS-1$
		featureButton = FormGuiToolkit.createButton(advancedGroup,
				WebConfigPlugin.getResourceString("mstrWeb.767"),1,1,5,50); //$NON-NLS-1$
		featureButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String _result = "";
				if (getFeatureID() == null) {			
					_result =  WebConfigUtils.showFeaturePicker(null);
				} else {
					_result =  WebConfigUtils.showFeaturePicker(getFeatureID());	
				}
				if (StringUtils.isNotEmpty(_result)) {
					featureText.setText(_result);
				}
			}
		});
		
		//Bean Row -------------------------------------------------------------
		FormGuiToolkit.createLabel(advancedGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.7397"),1,1,10); //$NON-NLS-1$
		beanText = FormGuiToolkit.createText(advancedGroup, "[None]",2,1,5,150); //$NON-NLS-1$
		
		//User defined JS Code Row --------------------------------------------
		FormGuiToolkit.createLabel(advancedGroup,
				WebConfigPlugin.getResourceString("mstrWeb.7239"),1,1,10);  //$NON-NLS-1$
		jsCodeText = FormGuiToolkit.createText(advancedGroup,"",2,1,5,150); //$NON-NLS-1$
	}
	
	/**
	 * Called when something changes in dialog
	 */
	private void dialogChanged()
	{
		try
		{
			//Check the validity of name
			String menuName = getMenuName();
			// With no name, validation stops here, so the duplicate check and summary update are
			// skipped.
			if(menuName == null)
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7248"), IMessageProvider.INFORMATION); //$NON-NLS-1$
				return;
			}
			
			//Check if name already exists
			boolean nameInUse = isNameInUse(menuName);
			
			if(nameInUse)
			{			
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7398"), IMessageProvider.ERROR); //$NON-NLS-1$
				return;
			}
			
			// The summary page is updated only when the name is present and unique.
			setSummaryPageResultText();			
			updateStatus(null, IMessageProvider.INFORMATION);
		}
		catch(Exception ex)
		{
			//there shouldn't be any exception here
			ex.printStackTrace();
		}
	}
	
	/**
	 * Update summary page with the name of the result of this page. 
	 */
	private void setSummaryPageResultText()
	{
		StringBuilder resultText = new StringBuilder();
		Object selection = getSelectedMenu();
		// With nothing selected, the results page keeps its previous text.
		if(selection == null)return;
		
		if(selection instanceof Shortcut){
			Shortcut shortcut = (Shortcut)selection;
			if(shortcut == null)return; 
			// The text has the form "Name ( Descriptor ) ". For example, a menu named File with
			// descriptor Main gives "File ( Main ) ".
			resultText.append(shortcut.getName());
			resultText.append(" ( ");
			resultText.append(shortcut.getDescriptor());
			resultText.append(" ) ");
		} else if(selection instanceof ShortcutList){
			ShortcutList shortcutlist =(ShortcutList)selection;
			if(shortcutlist == null)return; 
			resultText.append(shortcutlist.getName());
			resultText.append(" ( ");
			resultText.append(shortcutlist.getDescriptor());
			resultText.append(" ) ");
		}
		
		((MenuElementWizard)getWizard()).getResultsPage()
				.setResultText(getMenuName(),resultText.toString());		
	}
	
	/**
	 * Check whether an item with the given name already exists in the selected menu.
	 * @param name of the new element/menu
	 * @return whether the name is already in use
	 */
	private boolean isNameInUse(String name)
	{
		// An empty name or an absent selection never counts as a duplicate. A Shortcut is searched
		// through its subitem list, and a ShortcutList is searched directly by name.
		if(StringUtils.isEmpty(name))return false;
		Object selection = getSelectedMenu();
		if(selection == null) return false;		
		if(selection instanceof Shortcut){
			Shortcut shortcut = (Shortcut)((Shortcut)selection).getSubitemList().get(name);
			if(shortcut == null) return false; 
		} else if(selection instanceof ShortcutList) {
			Shortcut shortcut = (Shortcut)((ShortcutList)selection).get(name);
			if(shortcut == null) return false;
		}
		
		return true;
	}

	/*
	 * Retrieves the selected menu from previous page.
	 */
	public Object getSelectedMenu()
	{
		// The target menu is whatever the items page currently reports as selected.
		return ((MenuElementWizard)getWizard()).getMenuSelectionPage().getSelectedObject();
	}
	
	/**	 
	 * @return whether the user selected to attach an event to this menu item.
	 */
	public boolean isEventSelected(){
		return eventRadio.getSelection();
	}

	/**
	 * @return if the selected function has arguments to be provided.
	 */
	public boolean isEventWithArguments(){
		return eventWithArgsRadio.getSelection();
	}
	
	/**
	 * Get menu's name
	 * 
	 * @return menu's name.
	 */
	private String getMenuName()
	{
		// The text is trimmed, so a name made only of spaces counts as missing.
		String _result = menuNameText.getText().trim();
		if(StringUtils.isEmpty(_result))
			return null;
		else
			return _result;
			
	}
	
	/**
	 * Get feature ID.
	 * 
	 * @return feature ID.
	 */
	private String getFeatureID()
	{
		String _result = featureText.getText().trim();
		// The placeholder is matched ignoring case, so "[none]" also means no feature.
		if(StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))//$NON-NLS-1$
			return null;
		else
			return _result;
	}
	
	/**
	 * Get enable when feature ID.
	 * 
	 * @return enable when feature ID.
	 */
	private String getEnableFeatureID()
	{
		String _result = enableFeatureText.getText().trim();
		if(StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))//$NON-NLS-1$
			return null;
		else
			return _result;
	}
	
	/**
	 * Get the target attribute of shortcut.
	 * 
	 * @return targe attribute.
	 */
	private String getTarget()
	{
		String _result = targetCombo.getText().trim();
		if(StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))//$NON-NLS-1$
			return null;
		else
			return _result;
	}
	
	/**
	 * Get the base bean name
	 * 
	 * @return base bean name
	 */
	private String getBean()
	{
		String _result = beanText.getText().trim();
		if(StringUtils.isEmpty(_result) || _result.equalsIgnoreCase("[None]"))//$NON-NLS-1$
			return null;
		else
			return _result;
	}
	
	/**
	 * Get user defined js function
	 * 
	 * @return user defined js function
	 */
	private String getJSCode()
	{
		String _result = jsCodeText.getText().trim();
		if(StringUtils.isEmpty(_result))
			return null;
		else
			return _result;
	}
	
	/**
	 * Get the tooltip 
	 * 
	 * @return tooltip
	 */
	private String getTooltip()
	{
		String _result = tooltipText.getText().trim();
		if(StringUtils.isEmpty(_result))
			return null;
		else
			return _result;
	}
	
	/**
	 * Get href attribute
	 * 
	 * @return href attribute
	 */
	private String getHREF()
	{
		String _result = hyperlinkText.getText().trim();
		if(StringUtils.isEmpty(_result) ||
				_result.equalsIgnoreCase("http://"))//$NON-NLS-1$
			return null;
		else
			return _result;
	}
	
	/**
	 * Build the new menu item and add it to the selected menu.
	 */
	public void saveResults()
	{
		try
		{
			// Each call builds a fresh Shortcut, and any earlier result held in the field is
			// replaced.
			_result = new Shortcut();
			_result.setName(getMenuName());
			
			if(iFrameButton.getSelection()){
				_result.setIsIframe(true);
			}
			if(getFeatureID() != null){
				_result.setFeatureId(getFeatureID());
			}
			if(getEnableFeatureID() != null){
				_result.setEnableFeatureId(getEnableFeatureID());
			}
			if(getTarget() != null){
				_result.setTarget(getTarget());
			}
			if(getBean() != null){
				_result.setBaseBean(getBean());
			}
			if(getJSCode() != null){
				_result.setOnclick(getJSCode());
			}
			// Without a tooltip, the descriptor falls back to the name, so the descriptor is
			// always set.
			if(getTooltip() != null){
				_result.setDescriptor(getTooltip());
			}else{
				_result.setDescriptor(_result.getName());
			}
			// In event mode, a typed link is dropped. The href is set only when the hyperlink
			// option is active.
			if(!isEventSelected() && getHREF() != null){
				_result.setHREF(getHREF());
			}
	
			// The item is attached only when a parent menu is selected. Otherwise it is built but
			// not added anywhere.
			Object selection = getSelectedMenu();
			if(selection == null)return;
			
			// Under a Shortcut it becomes a sub item. In a ShortcutList it is stored under its
			// key.
			if(selection instanceof Shortcut){
				((Shortcut)selection).addSubItem(_result);				
			} else if(selection instanceof ShortcutList){
				((ShortcutList)selection).put(_result.getKey(), _result);		
			}
		}
		catch(Exception ex)
		{
			//There shouldn't be any exception here.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the menu result item.
	 * @return the result menu.
	 */
	public Shortcut getShortcut()
	{
		return _result;
	}
}
