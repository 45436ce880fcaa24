/*
 * Asks whether the menu components found in the page's templates are kept, and strips their
 * dynamic menu name when they are not. Each time the page is shown it takes the PageInfo from the
 * wizard and, if the page is dirty, updateLayout rebuilds its widgets: a notice label alone when
 * no template holds a menu component, or a label with two radio buttons, the first preselected,
 * when one does. isMenusIncluded reads that choice, and the results page shows it too. saveResults
 * acts on the same answer by editing the property lists of the menu components in place.
 * getMenuList is a static helper that walks the same structure to gather menu names per template.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.app.WebGuiComponent;
import com.ralrerix.web.app.WebGuiComponentList;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page that lets the user choose whether the menus of the page's
 * templates are included.
 */

public class NewPageInfoMenusPage extends NewWizardTemplatePage {
	/**
	 * Holds the two radio buttons only while menus exist; after a rebuild with no menus it still
	 * points to disposed buttons, which isMenusIncluded never reads because it checks
	 * isMenusExisting first.
	 */
	private Button[] buttons;

	private Label label;

	private PageInfo page;
	
	private ScrolledComposite scrollComposite;
	
	private Composite composite;
	
	/**
	 * Set by updateLayout; when false, isMenusIncluded answers false and saveResults strips every
	 * dynamic menu name.
	 */
	private boolean isMenusExisting=false;
	
	private IWebBrowser browser;

	/**
	 * Constructor for NewPageInfoMenusPage.
	 * 
	 * @param selection
	 */
	public NewPageInfoMenusPage(ISelection selection) {
		super("wizardPage");
		this.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7162")); //$NON-NLS-1$
		this.setDescription(WebConfigPlugin.getResourceString("mstrWeb.7163")); //$NON-NLS-1$
	}

	public void performHelp(){
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}
			if(((NewPageWizard) this.getWizard()).getStartPage().isNewPage()) {
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.5")));	//$NON-NLS-1$
			} else {
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.6")));	//$NON-NLS-1$
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		// create a scrolled composite to contain all the widgets
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		// The composite starts empty; its widgets are built in updateLayout, not here.
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);

		initialize();
		dialogChanged();

		scrollComposite.setContent(composite);

		setControl(scrollComposite);
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			// The page is fetched again on every show, before updateLayout runs, because
			// updateLayout reads its template list.
			page = ((NewPageWizard) this.getWizard()).getPage();
			if(this.isDirty()) {	//rebuild the layout only when the page is marked dirty
				updateLayout();
				setDirty(false);
			}
			dialogChanged();
			setPageComplete(false);
		}
		super.setVisible(visible);
	}
	
	private void dialogChanged() {
		try{
			updateStatus(null, IMessageProvider.INFORMATION); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void  updateLayout(){
		// Reset first so a failure in hasMenus leaves the flag false.
		isMenusExisting=false;
		
		if(buttons!=null){
			// The old widgets are disposed so that repeated rebuilds do not stack new controls
			// below the old ones in the same composite.
			for(int i=0; i<buttons.length; i++) {
				buttons[i].dispose();
			}
		}
		
		if(label!=null) {
			label.dispose();
		}
		
		isMenusExisting=hasMenus(page.getTemplateInfoList());
		
		if(!isMenusExisting){
			label = new Label(composite, SWT.NULL);  
			GridData gd = new GridData(GridData.FILL_HORIZONTAL); 
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7167")); //$NON-NLS-1$
			gd.horizontalIndent=20;
			label.setLayoutData(gd);
		} else {
			label = new Label(composite, SWT.NULL);  
			GridData gd = new GridData(GridData.FILL_HORIZONTAL); 
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7168")); //$NON-NLS-1$
			gd.horizontalIndent=20;
			
			// Each radio button gets its own GridData with the same 20-pixel indent.
			buttons=new Button[2];
			for(int i=0; i<2; i++) {
				buttons[i]=new Button(composite, SWT.RADIO);
				GridData buttonGd = new GridData(GridData.FILL_HORIZONTAL);
				buttonGd.horizontalIndent=gd.horizontalIndent;
				buttons[i].setLayoutData(buttonGd);
			}
			
			buttons[0].setText(WebConfigPlugin.getResourceString("mstrWeb.219")); //$NON-NLS-1$
			buttons[1].setText(WebConfigPlugin.getResourceString("mstrWeb.218"));	 //$NON-NLS-1$
			buttons[0].setSelection(true);
		}
		
		// The composite is laid out again and its minimum size recomputed, because its children
		// were just replaced.
		composite.layout();
		
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	private boolean hasMenus(TemplateInfoList list){
		//Returns true if any template contains a component of subtype "menu"
		WebGuiComponent webComponent = null;
		for(int i=0; i<list.size(); i++){
			TemplateInfo templateInfo = (TemplateInfo) list.get(i);
			for(int j = 0; j<templateInfo.getWebGuiComponentList().size(); j++){
				webComponent = (WebGuiComponent) templateInfo.getWebGuiComponentList().get(j);
				// The subtype match ignores case, so "Menu" and "MENU" count; components with a
				// null subtype are skipped.
				if(webComponent.getSubtype()!=null&&webComponent.getSubtype().equalsIgnoreCase("menu"))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds one entry per menu component, keyed by its dynamicMenuName property value and paired
	 * with the template name derived from the template's status.
	 */
	public static void getMenuList(TemplateInfoList list, HashList<String, String> menuList){
		//Collects the dynamic menu name and template name of every "menu" component
		WebGuiComponent webComponent = null;
		for(int i=0; i<list.size(); i++){
			TemplateInfo templateInfo = (TemplateInfo) list.get(i);
			for(int j = 0; j<templateInfo.getWebGuiComponentList().size(); j++){
				webComponent = (WebGuiComponent) templateInfo.getWebGuiComponentList().get(j);
				if(webComponent.getSubtype()!=null&&webComponent.getSubtype().equalsIgnoreCase("menu"))
					menuList.add(webComponent.getPropertyList().getWebBeanProperty("dynamicMenuName").getValue(), WebConfigUtils.getTemplateName(templateInfo.getStatus()));
			}
		}
	}
	
	public boolean isMenusIncluded() {
		if (!isMenusExisting) {
			return false;
		}

		// The first button is the one preselected in updateLayout and carries the same label that
		// the results page shows for "included".
		if (buttons[0].getSelection()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void saveResults(){
		// Nothing is changed when menus are included; otherwise the property named dynamicMenuName
		// is removed from each menu component in every template.
		if(!isMenusIncluded()){
			TemplateInfoList templateInfoList = page.getTemplateInfoList();
			
			for(int i=0; i<templateInfoList.size(); i++){
				TemplateInfo templateInfo = (TemplateInfo)templateInfoList.get(i);
				WebGuiComponentList webGuiComponentList = templateInfo.getWebGuiComponentList();
				
				for(int j=0; j<webGuiComponentList.size(); j++){
					WebGuiComponent webComponent = (WebGuiComponent)webGuiComponentList.get(j);
					if(webComponent.getSubtype()!=null&&webComponent.getSubtype().equalsIgnoreCase("menu")){
						WebBeanPropertyList properties = webComponent.getPropertyList();
						
						for(int k=0; k<properties.size(); k++){
							WebBeanProperty property = (WebBeanProperty) properties.get(k);
							if("dynamicMenuName".equals(property.getName())){
								properties.delete(property.getKey());
								// The scan stops after the first match, so the index loop never
								// carries on over the list it has just changed.
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Routes both plain and default selection to dialogChanged, which clears the status.
	 */
	class ButtonSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			dialogChanged();
		}
	     
		public void widgetDefaultSelected(SelectionEvent e) {
			dialogChanged();
		}
   }
}
