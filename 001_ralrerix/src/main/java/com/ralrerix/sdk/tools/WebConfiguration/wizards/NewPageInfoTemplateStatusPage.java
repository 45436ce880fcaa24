/*
 * Shows one check box per template status for the page chosen on the start page and reports
 * whether any box is checked. Each time the page becomes visible, it takes the wizard's current
 * PageInfo. When the start page has marked it dirty, it also re-checks the boxes from the statuses
 * of that page's templates. Check-box changes rerun dialogChanged, which passes a message asking
 * for a selection while none is checked. Callers read the checked labels through
 * getSelectedStatusList and the full label list through getStatusList.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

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

public class NewPageInfoTemplateStatusPage extends NewWizardTemplatePage{

	public static int STATUS_COUNT = 7;
	/**
	 * The index order here fixes both the labels set in createControl and the status code mapping
	 * in updateButtonSelection.
	 */
	private Button statusButtons[] = new Button[STATUS_COUNT];
	private PageInfo page;
	private IWebBrowser browser;

	public NewPageInfoTemplateStatusPage(ISelection selection) {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7162"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7163"));
	}
	
	public void performHelp(){
        try {
        	if(browser==null){
        		browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
        	}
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
		// One column, so the label and each check box take their own row.
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

		Label label = new Label(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7181"));
		// gd only carries this 20 pixel indent, which each check box copies into its own layout
		// data.
		gd.horizontalIndent=20;
		
		for(int i=0;i<STATUS_COUNT;i++){
			statusButtons[i] = new Button(container, SWT.CHECK);
			GridData buttonGd = new GridData(GridData.FILL_HORIZONTAL);
			buttonGd.horizontalIndent=gd.horizontalIndent;
			statusButtons[i].setLayoutData(buttonGd);
			// Each box recomputes the status message as soon as it is toggled.
			statusButtons[i].addSelectionListener(new ButtonSelectionListener());
		}
		
		statusButtons[0].setText(WebConfigPlugin.getResourceString("mstrWeb.959"));
		statusButtons[1].setText(WebConfigPlugin.getResourceString("mstrWeb.4272"));
		statusButtons[2].setText(WebConfigPlugin.getResourceString("mstrWeb.96"));
		statusButtons[3].setText(WebConfigPlugin.getResourceString("mstrWeb.4275"));
		statusButtons[4].setText(WebConfigPlugin.getResourceString("mstrWeb.4273"));
		statusButtons[5].setText(WebConfigPlugin.getResourceString("mstrWeb.4284"));
		statusButtons[6].setText(WebConfigPlugin.getResourceString("mstrWeb.4311"));

		initialize();
		dialogChanged();
		
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	public void setVisible(boolean visible){
		if(visible){
			// The page is read fresh on every show, since the start page may have built a new one.
			page=((NewPageWizard)getWizard()).getPage();
			// Boxes are reset only when the page is dirty, so choices made here survive moving
			// back and forth when the start page did not change.
			if(isDirty()){
				updateButtonSelection();
				setDirty(false);
			}
			dialogChanged();
			// The page is marked incomplete every time it is shown.
			setPageComplete(false);
		}
		super.setVisible(visible);
	}
	
	private void dialogChanged() {
		try{
			// With no box checked, a prompt message is passed instead of null.
			if(getSelectedStatusList().size()<=0){
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7177"), IMessageProvider.INFORMATION  );
				return;
			}
			updateStatus(null, IMessageProvider.INFORMATION);	
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// Checks each status box that at least one template of the page has
	public void updateButtonSelection(){
		TemplateInfoList list = page.getTemplateInfoList();
		for(int i=0;i<STATUS_COUNT;i++){
			// Clearing first means a status absent from every template ends up unchecked.
			statusButtons[i].setSelection(false);
		}		
		
		for(int i=0;i<list.size();i++){
			TemplateInfo info = (TemplateInfo)list.get(i);
			int status = info.getStatus();
			// Each box maps to one status code: boxes 0 to 6 take codes 0, 5, 4, 1, 3, 6 and 2.
			// The guard keeps a box on once any template has set it. For templates with statuses 5
			// then 2, box 1 is set by the first template and stays set, while box 6 is set by the
			// second.
			if(!statusButtons[0].getSelection()) statusButtons[0].setSelection(status == 0);
			if(!statusButtons[1].getSelection()) statusButtons[1].setSelection(status == 5);
			if(!statusButtons[2].getSelection()) statusButtons[2].setSelection(status == 4);
			if(!statusButtons[3].getSelection()) statusButtons[3].setSelection(status == 1);
			if(!statusButtons[4].getSelection()) statusButtons[4].setSelection(status == 3);
			if(!statusButtons[5].getSelection()) statusButtons[5].setSelection(status == 6);
			if(!statusButtons[6].getSelection()) statusButtons[6].setSelection(status == 2);
		}
	}
	
	public ArrayList<String> getSelectedStatusList(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<STATUS_COUNT;i++){
			if(statusButtons[i].getSelection()){
				// Returns the visible labels in box order, not the status codes.
				list.add(statusButtons[i].getText());
			}
		}
		return list;
	}
	
	public HashList<String, String> getStatusList(){
		HashList<String, String> list = new HashList<String, String>();
		for(int i=0;i<STATUS_COUNT;i++){
			// Lists every label with an empty value, regardless of which boxes are checked.
			list.add(statusButtons[i].getText(), "");
		}		
		return list;
	}
	
	class ButtonSelectionListener extends SelectionAdapter{
		public void widgetSelected(SelectionEvent e){
			// A default selection also refreshes the message.
			dialogChanged();
		}
		public void widgetDefaultSelected(SelectionEvent e){
			dialogChanged();
		}
	}
}
