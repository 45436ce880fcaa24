/*
 * Lets the user choose how a new page configuration starts: edit an existing page, copy one, or
 * create one that inherits from one. Each choice is a radio button paired with a combo of page
 * names. initialize fills the combos from the admin or regular page manager, sorted, and
 * preselects the wizard's selected page. Every radio or combo change runs updatePageInfo, which
 * rebuilds the PageInfo held in result and marks every wizard page dirty so later pages rebuild.
 * Other pages read the choice through getPage, isNewPage and isInheritPage.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;
import com.ralrerix.web.app.PageManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.w3c.dom.Document;

public class NewPageInfoStartPage extends NewWizardTemplatePage {

	private Combo editCombo;
	private Combo newCombo;
	private Combo inheritCombo;
	private Button editPage;
	private Button newPage;
	private Button inheritPage;
	/**
	 * Stays null until getPage or a selection change builds it.
	 */
	private PageInfo result=null;
	/**
	 * Created on the first help request and reused afterwards.
	 */
	private IWebBrowser browser;
	
	public NewPageInfoStartPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7162"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7163"));
	}
	
	public void performHelp(){
        try {
        	if(browser==null){
        		browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	}
            // Copy and inherit both count as a new page here, so they share one help topic and
            // editing gets the other.
            if(((NewPageWizard)getWizard()).getStartPage().isNewPage()){
        		browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.5")));
        	}else{
        		browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.6")));
        	}
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
			e.printStackTrace();
		}    
    }

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		// Two columns, so each radio button sits beside its combo; the intro label below spans
		// both columns.
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);

		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6592"));
		gd.horizontalSpan=2;
		label.setLayoutData(gd);
			
		editPage = new Button(container, SWT.RADIO);
		editPage.setText(WebConfigPlugin.getResourceString("mstrWeb.7178"));
		editCombo = new Combo(container, SWT.READ_ONLY);
		editPage.addSelectionListener(new MySelectionAdapter());
		editCombo.addSelectionListener(new MySelectionAdapter());
		
		newPage = new Button(container, SWT.RADIO);
		newPage.setText(WebConfigPlugin.getResourceString("mstrWeb.7179"));
		newCombo = new ComboAutoComplete(container, SWT.READ_ONLY);
		newPage.addSelectionListener(new MySelectionAdapter());
		newCombo.addSelectionListener(new MySelectionAdapter());		
		
		inheritPage = new Button(container, SWT.RADIO);
		inheritPage.setText(WebConfigPlugin.getResourceString("mstrWeb.7180"));
		inheritCombo = new ComboAutoComplete(container, SWT.READ_ONLY);
		inheritPage.addSelectionListener(new MySelectionAdapter());
		inheritCombo.addSelectionListener(new MySelectionAdapter());
		
		// initialize must run after all three combos and radio buttons exist, since it fills and
		// selects them.
		initialize();
		dialogChanged();
		
		scrollComposite.setContent(container);
		// The minimum size lets the scrolled composite show scroll bars when the page is smaller
		// than the form.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	public void initialize(){
		super.initialize();
		// Stays 0 when no name matches, so the first page in sorted order is preselected.
		int index=0;
		ArrayList<PageInfo> pageArrayList = new ArrayList<PageInfo>();
		PageManager pm;
		NewPageWizard wizard = (NewPageWizard) getWizard();
		
		if(wizard.isAdminPage()){
			pm = WebConfigCatalog.getCatalog().getAdminPageManager();
		}else{
			pm = WebConfigCatalog.getCatalog().getPageManager();
		}
		
		PageInfoList list = pm.getPageList();
		for(int i=0;i<list.size();i++){
			pageArrayList.add((PageInfo)list.get(i));
		}
		// Sorting once here gives all three combos the same order, so one index selects the same
		// page in each.
		Collections.sort(pageArrayList, new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
		String selectedName = ((NewPageWizard)getWizard()).getSelectedPageName();
		
		// Fill all combos with the sorted page names and preselect the wizard's page
		for(int i=0;i<pageArrayList.size();i++){
			editCombo.add(pageArrayList.get(i).getName());
			newCombo.add(pageArrayList.get(i).getName());
			inheritCombo.add(pageArrayList.get(i).getName());
			// The match ignores case, and if several names match, the last one wins.
			if(pageArrayList.get(i).getName().equalsIgnoreCase(selectedName)){
				index=i;
			}
		}
		
		// Marking every page dirty makes the later pages rebuild from the new choice the next time
		// they are shown.
		for(int i=0;i<wizard.getPageCount();i++){
			((NewWizardTemplatePage)wizard.getPages()[i]).setDirty(true);
		}
		
		// With no pages, no radio button is selected. Opening from the context menu for editing
		// picks edit, and anything else picks inherit.
		if(editCombo.getItemCount()>0){			
			if(((NewPageWizard)getWizard()).fromContextMenu() && wizard.forEditing()){
				editPage.setSelection(true);
			}else{
				inheritPage.setSelection(true);
			}
		}
		editCombo.select(index);
		newCombo.select(index);
		inheritCombo.select(index);
	}

	private void dialogChanged() {
		try{
			updateStatus(null, IMessageProvider.INFORMATION);	
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	class MySelectionAdapter extends SelectionAdapter{
		public void widgetSelected(SelectionEvent e){
			// Each radio and combo change recomputes the result at once.
			updatePageInfo();
		}
	}
	
	private void updatePageInfo(){
		NewPageWizard wizard = (NewPageWizard) getWizard();
		for(int i=0;i<wizard.getPageCount();i++){
			((NewWizardTemplatePage)wizard.getPages()[i]).setDirty(true);
		}
		PageManager pm;
		if(wizard.isAdminPage()){
			pm = WebConfigCatalog.getCatalog().getAdminPageManager();
		}else{
			pm = WebConfigCatalog.getCatalog().getPageManager();
		}

		// The radio buttons are tested in the order edit, then copy. When neither is selected,
		// including when no radio is selected at all, the inherit branch runs.
		if(editPage.getSelection()){	
			// Edit takes the manager's page for the chosen name as is, with no copy made here.
			result = pm.getPage(editCombo.getText());
		}else if (newPage.getSelection()){
			// Copy of the chosen page, built from its XML
			Document doc = DOMSupport.newInstance().newDocument();
			PageInfo original = pm.getPage(newCombo.getText());
			// The copy is rebuilt from the original's XML against the manager's default page and
			// flagged as customized, so it is a separate object from the original.
			result = new PageInfo(original.toXML(doc), pm.getDefaultPage());
			result.setCustomized(true);
		}else{
			// New page that inherits from the chosen page
			result = new PageInfo();
			// The new page takes the parent's name as its own and records the parent both as an
			// object and as a prototype attribute string.
			result.setName(inheritCombo.getText());
			result.setPrototype(pm.getPage(inheritCombo.getText()));
			result.setPrototypeAttribute(inheritCombo.getText());
		}
	}
		
	public PageInfo getPage(){
		// A caller that asks before any selection event gets a result built from the current radio
		// state.
		if(result==null){
			updatePageInfo();
		}
		return result;
	}
	
	public boolean isNewPage(){
		// True for both copy and inherit, and false for edit or when no radio is selected.
		return newPage.getSelection() || inheritPage.getSelection();
	}
	
	public boolean isInheritPage(){
		return inheritPage.getSelection();
	}	
}
