/*
 * Lists the toolbar beans of the page chosen on the start page as check boxes, all checked by
 * default, and removes the beans of unchecked toolbars when saveResults runs. When shown while
 * dirty, the page disposes its old controls and walks the page's web bean tree recursively. It
 * looks for beans whose system name is one of three toolbar names and records each one's
 * toolbarName property together with the list that holds the bean. That stored list lets
 * saveResults remove the bean from the right level of the tree. A static variant builds a similar
 * map keyed by toolbar name alone.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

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

public class NewPageInfoToolbarsPage extends NewWizardTemplatePage {

	/**
	 * Parallel to toolbarList: button i shows key i. The array stays null until toolbars are
	 * found.
	 */
	private Button buttons[];
	private Label label;
	private PageInfo page;
	private ScrolledComposite scrollComposite;
	private Composite composite;
	/**
	 * Maps each toolbar key to a two-element array holding the list that contains the bean and the
	 * bean itself.
	 */
	private HashList<String, Object[]> toolbarList = new HashList<String, Object[]>();
	
	public static String TOOLBAR = "ToolbarBean";
	public static String CONTROL_TOOLBAR = "ControlToolbarBean";
	public static String FORMAT_TOOLBAR = "FormatToolbarBean";
	private IWebBrowser browser;
	
	public NewPageInfoToolbarsPage(ISelection selection) {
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
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

		initialize();
		dialogChanged();
		
		scrollComposite.setContent(composite);
		// No minimum size is set here; updateLayout sets it once the toolbars are known.
		setControl(scrollComposite);
	}

	public void setVisible(boolean visible){
		if(visible){
			page=((NewPageWizard)getWizard()).getPage();
			// Controls are rebuilt only after the start page has changed the page, so check states
			// survive moving back and forth otherwise.
			if(isDirty()){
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
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// Rebuilds the check boxes for the toolbars found on the current page
	public void updateLayout(){
		// Disposal uses the old toolbarList size, so it must run before the map is cleared. That
		// size matches the old buttons array length because both were built from the same map.
		for(int i=0;i<toolbarList.size();i++){
			buttons[i].dispose();
		}
		buttons = null;
		if(label!=null){
			label.dispose();
		}
		toolbarList.clear();
		WebBeanInfoList beanInfoList = page.getWebBeanInfoList();
		getToolbarList(beanInfoList);
		// An empty result shows a single message label and leaves buttons null.
		if(toolbarList.size()<=0){
			label = new Label(composite, SWT.NULL);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7182"));
			gd.horizontalIndent=20;
			label.setLayoutData(gd);			
		}else{
			label = new Label(composite, SWT.NULL);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7183"));
			gd.horizontalIndent=20;
			
			buttons = new Button[toolbarList.size()];
			for(int i=0;i<toolbarList.size();i++){	
				buttons[i] = new Button(composite, SWT.CHECK);
				GridData buttonGd = new GridData(GridData.FILL_HORIZONTAL);
				buttonGd.horizontalIndent=gd.horizontalIndent;
				buttons[i].setLayoutData(buttonGd);
				buttons[i].setText(toolbarList.getKey(i).toString());
				// Every toolbar starts checked, so saving without changes removes nothing.
				buttons[i].setSelection(true);
			}
		}
		// A fresh layout and a new minimum size are needed because controls were added after the
		// scrolled content was set.
		composite.layout();
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
		
	// Collects toolbar beans recursively, keyed by "toolbarName(beanName)"
	private void getToolbarList(WebBeanInfoList list){
		for(int i=0;i<list.size();i++){
			WebBeanInfo beanInfo = (WebBeanInfo)list.get(i);
			// Names are trimmed and compared, ignoring case, against the three toolbar bean names.
			String name = beanInfo.getSysBeanName().trim();
			if(name.equalsIgnoreCase(TOOLBAR) || name.equalsIgnoreCase(CONTROL_TOOLBAR) || name.equalsIgnoreCase(FORMAT_TOOLBAR)){
				WebBeanPropertyList propertyList = beanInfo.getInitPropertyList();
				for(int j=0;j<propertyList.size();j++){
					if(((WebBeanProperty)propertyList.get(j)).getName().equalsIgnoreCase("toolbarName")){	
						// The key combines the toolbar name and the bean name. Beans "A" and "B"
						// that both have toolbarName "X" give "X(A)" and "X(B)" as separate
						// entries, while an exact repeat of a key keeps the first bean.
						String toolbarKey = ((WebBeanProperty)propertyList.get(j)).getValue()+"("+beanInfo.getName()+")";
						if(!toolbarList.containsKey(toolbarKey)){
							toolbarList.add(toolbarKey, new Object[]{list, beanInfo});
						}
						// Only the first toolbarName property of a bean counts.
						break;
					}
				}
	        }
	        // Children are searched for every bean, toolbar or not, so nested toolbars are found
	        // at any depth.
	        getToolbarList(beanInfo.getChildrenBeans());
        }		
	}

	// Collects toolbar beans recursively, keyed by toolbar name
	public static void getToolbarList(WebBeanInfoList list, HashList<String, Object[]> toolbarList){
		for(int i=0;i<list.size();i++){
			WebBeanInfo beanInfo = (WebBeanInfo)list.get(i);
			String name = beanInfo.getSysBeanName().trim();
			if(name.equalsIgnoreCase(TOOLBAR) || name.equalsIgnoreCase(CONTROL_TOOLBAR) || name.equalsIgnoreCase(FORMAT_TOOLBAR)){
				WebBeanPropertyList propertyList = beanInfo.getInitPropertyList();
				for(int j=0;j<propertyList.size();j++){
					if(((WebBeanProperty)propertyList.get(j)).getName().equalsIgnoreCase("toolbarName")){	
						// Keyed by toolbar name alone, so in the "X" example only bean "A", met
						// first, is recorded.
						if(!toolbarList.containsKey(((WebBeanProperty)propertyList.get(j)).getValue())){
							toolbarList.add(((WebBeanProperty)propertyList.get(j)).getValue(), new Object[]{list, beanInfo});
						}
						break;
					}
				}
			}
			getToolbarList(beanInfo.getChildrenBeans(), toolbarList);
		}
	}

	class ButtonSelectionListener extends SelectionAdapter{
		public void widgetSelected(SelectionEvent e){
			dialogChanged();
		}
		public void widgetDefaultSelected(SelectionEvent e){
			dialogChanged();
		}
	}
	
	// Removes unchecked toolbars from their parent bean lists
	public void saveResults(){
		if(buttons!=null){
			for(int i=0;i<buttons.length;i++){
				if(!buttons[i].getSelection()){
					// A button's text equals its map key, so this lookup finds the entry built in
					// updateLayout.
					Object[] objs = toolbarList.get(buttons[i].getText());
					WebBeanInfoList beanInfoList = (WebBeanInfoList)objs[0];
					WebBeanInfo beanInfo = (WebBeanInfo)objs[1];
					// Removal is from the list that held the bean, not from the page's top-level
					// list.
					beanInfoList.remove(beanInfo.getKey());
				}
			}
		}
	}

	public ArrayList<String> getSelectedToolbarsList(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<toolbarList.size();i++){
			// Relies on buttons sharing index order with toolbarList; with no toolbars the loop
			// does not run.
			if(buttons[i].getSelection()){
				list.add(buttons[i].getText());
			}
		}
		return list;
	}	
}
