/*
 * Lets the user choose which formal parameters of the style picked on the basic page become task
 * parameters, and edit each one's alias, description, required flag and default value. When the
 * style name changes, setProducerList reloads that style's formal parameters into an optional list
 * and a required list and hands both to the shopping-cart composite. Selecting a row in the cart's
 * chosen table calls fireSelectionChanged, which first saves the previous row's form through
 * updateCurrentGuiElement and then loads the new row. Three shared collections hold the state:
 * paramHash for exposed task parameters, actualParams for the values passed to the style, and
 * unExposedArgs for names switched to a fixed value.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ActualParameterInfo;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;
import com.ralrerix.web.transform.FormalParameterAnnotation;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Style;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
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

public class XMLTaskStyleParametersPage extends NewWizardTemplatePage implements ISelectionChangedListener{

	/**
	 * Built in createControl, so any method that reaches the cart or its consumer table needs
	 * createControl to have run first.
	 */
	private TaskShoppingCartComposite sCart = null;
	private Group buttonGroup;
	private Button exposedYesButton;
	private Button exposedNoButton;
	private Button reqYesButton;
	private Label defLabel;
	private Text nameText, aliasText, descText, defText;
	private Table consumerTable;
	/**
	 * Keyed by the style parameter name with any trailing star removed; the stored metadata's own
	 * name is the alias when one was typed, otherwise that same key.
	 */
	private HashList<String, TaskParameterMetadataImpl> paramHash;
	/**
	 * Keyed like paramHash; the value is the alias or name with source "parameter" for exposed
	 * rows, or the default text for unexposed rows.
	 */
	private HashList<String, ActualParameterInfo> actualParams;
	/**
	 * Names whose No radio was chosen; a name added here is also removed from paramHash, so the
	 * two sets never share a name through the radio handler.
	 */
	private HashSet<String> unExposedArgs;
	/**
	 * Starts empty, so the first setProducerList call with a non-empty style name loads the lists;
	 * a repeated name skips the reload and keeps the user's edits.
	 */
	private String prevStyleName= "";
	
	ArrayList<String> producerList, consumerList;
	/**
	 * One shared instance, so removeListenersFromControls can detach exactly the listener that
	 * addListenersToControls attached.
	 */
	private ExposedSelectionAdapter booleanLNR;
	private IWebBrowser browser;
	
	public XMLTaskStyleParametersPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		booleanLNR = new ExposedSelectionAdapter();
	}
	
	/**
	 * The help browser is created on first use and reused afterwards; a failure to open it or a
	 * bad help URL is only printed.
	 */
	public void performHelp(){
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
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
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		
		// main composite.
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6622"), 3, 1, 7);
		
		// sCart shoppingcart
		sCart = new TaskShoppingCartComposite(this, container, SWT.NULL, 180, 200);
		// The cart is sized to its preferred size before the rest of the layout is built.
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);

		buttonGroup = FormGuiToolkit.createGroup(container,"", 3, 1);
		FormGuiToolkit.createLabel(buttonGroup, 
			WebConfigPlugin.getResourceString("mstrWeb.6520"), 1, 1, SWT.NULL);
		
		//set the exposed feel
		
		this.exposedYesButton = FormGuiToolkit.createRadioButton(buttonGroup, 
			WebConfigPlugin.getResourceString("mstrWeb.219"), 1, 1, 5);

		this.exposedNoButton = FormGuiToolkit.createRadioButton(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.218"), 1, 1, 5);
		
		//selected name
		FormGuiToolkit.createLabel(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, SWT.NULL);
		nameText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		
		nameText.setEditable(false);

		FormGuiToolkit.createLabel(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.4851"), 1, 1, SWT.NULL);
		aliasText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		
		FormGuiToolkit.createLabel(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, SWT.NULL);
		descText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		
		FormGuiToolkit.createLabel(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.6521"), 1, 1, SWT.NULL);
		this.reqYesButton = FormGuiToolkit.createCheckBox(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.219"), 2, 5);
		
		defLabel = FormGuiToolkit.createLabel(buttonGroup, 
				WebConfigPlugin.getResourceString("mstrWeb.4191"), 1, 1, SWT.NULL);
		defText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6547"), 2, 1, 7);
		
		// Runs after every widget exists, because it reads the cart's consumer table and clears
		// the text fields; it also creates the shared collections.
		initializeSetting();
		dialogChanged();
		
		scrollComposite.setContent(container);
		// The minimum size is the content's preferred size, so the scrolled composite shows scroll
		// bars when the page is smaller than the form.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		setControl(scrollComposite);
	}

	private void initializeSetting() {

		this.consumerTable = this.sCart.getConsumerTable();
		exposedYesButton.setSelection(true);
		cleanUpElementGui();
		addListenersToControls();
		
		paramHash = new HashList();
		actualParams = new HashList();
		unExposedArgs = new HashSet<String>();
		producerList = new ArrayList<String>();
		consumerList = new ArrayList<String>();
	}

	/**
	 * Clears any page message by setting a null status; exceptions from updateStatus are only
	 * printed.
	 */
	private void dialogChanged() {
		
		try {
			this.updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		};
	}

	private void cleanUpElementGui(){
		this.nameText.setText("");
		this.aliasText.setText("");
		this.descText.setText("");
		this.reqYesButton.setSelection(false);
		this.defText.setText("");
	}

	/**
	 * Rebuilds only when the map size differs from the row count; each row without an entry gets
	 * value equal to its own name and source "parameter", so it is passed through exposed under
	 * that name.
	 */
	public HashList<String, ActualParameterInfo> getActualParameters() {
		
		if(actualParams.size() != consumerTable.getItemCount()){
			
			for (int i=0;i< consumerTable.getItemCount(); i++) {
					
				TableItem item = consumerTable.getItem(i);
			  	String name = item.getText(0);
			  	
			  	// A single trailing star marks a deprecated optional parameter; "foo*" becomes
			  	// "foo", while a star elsewhere, as in "a*b", is kept.
			  	if (name.contains("*") && name.lastIndexOf('*') == (name.length()-1))
			  		name = name.substring(0, name.length()-1);
			  	
			  	if(!actualParams.containsKey(name)){
			  		ActualParameterInfo api = new ActualParameterInfo(name);
			  		api.setValue(name);
			  		api.setSource("parameter");
			  		actualParams.add(name, api);
			  	}
			}
		}
		return actualParams;
	}
	
	/**
	 * Like getActualParameters, fills in only when the sizes differ, and skips names that already
	 * have metadata.
	 */
	public HashList<String, TaskParameterMetadataImpl> getParameters() {
		
		if( paramHash.size() != consumerTable.getItemCount() ){
			for (int i=0;i< consumerTable.getItemCount(); i++) {					
			  	String name = consumerTable.getItem(i).getText(0);
			  	//only the deprecated non-mandatory arguments have the star signs appended
			  	if (name.contains("*") && name.lastIndexOf('*') == (name.length()-1))
			  		name = name.substring(0, name.length()-1);		  		
			  	
			  	if (paramHash.containsKey(name))
			  		continue;
			  	//should have a task parameter
			  	if(!actualParams.containsKey(name) || 
			  			!StringUtils.isNotEmpty(actualParams.get(name).getValue()) || name.equals(actualParams.get(name).getValue()) ){
			  		TaskParameterMetadataImpl tpm = new TaskParameterMetadataImpl(name);
			  		
			  		// Parameters in the cart's non-removable list, which setProducerList fills
			  		// with the style's required parameters, are marked required.
			  		if (sCart.isNonRemoveAble(name))
			  			tpm.setRequired(true);
						
					paramHash.add(name, tpm);
			  	}
			}	
		}
		return paramHash;
	}
	
	/**
	 * Clears every shared collection, then splits the style's formal parameters: NOT_USED and
	 * IGNORED ones are skipped, required ones go to consumerList and optional ones to
	 * producerList.
	 */
	private void createProducerAndConsumerLists(){
		producerList.clear();
		consumerList.clear();
		this.paramHash.clear();
		this.actualParams.clear();
		this.unExposedArgs.clear();
		
		Style style = WebConfigCatalog.getCatalog().getStyles(null).getStyle(this.prevStyleName);
		if(style != null){
			// A style without a transform leaves both lists empty.
			if (style.getTransformDefn().getTransform() == null) return;
			FormalParameters fParams = style.getTransformDefn().getTransform().getFormalParams();
	
			for(int i=0; i < fParams.getCount(); i++){
				FormalParameterImpl fp = (FormalParameterImpl) fParams.getFormalParameter(i);
				
				if( !fp.getAnnotation().equals(FormalParameterAnnotation.NOT_USED)
						&& !fp.getAnnotation().equals(FormalParameterAnnotation.IGNORED)){
					if(fp.getAnnotation().equals(FormalParameterAnnotation.DEPRECATED)){
						if(fp.isRequired())
							consumerList.add(fp.getName());
						else
							producerList.add(fp.getName()+ "*");
					} else{
						//Others
						if(fp.isRequired())
							consumerList.add(fp.getName());
						else
							producerList.add(fp.getName());
					}
				}
			}
		}
		
		Collections.sort(producerList, new WebConfigUtils.StringComparator(false));
		Collections.sort(consumerList, new WebConfigUtils.StringComparator(false));
	}
	
	
	/**
	 * Returns the metadata names in paramHash order, which are the aliases where the user set one
	 * rather than the style parameter names.
	 */
	protected ArrayList<String> getExposedParameters(){
		ArrayList<String> exposedParams = new ArrayList<String>();
		for(int i=0; i< paramHash.size(); i++){
			exposedParams.add(paramHash.get(i).getName());
		}
		return exposedParams;
	}
	
	public void setProducerList(){
		// The cast needs this page to belong to a NewTaskWizard.
		String currentStyleName = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getStyleName();
		if (!this.prevStyleName.equals(currentStyleName)){
			
			this.prevStyleName = currentStyleName;
		
			createProducerAndConsumerLists();
			
			this.sCart.setProducerList(producerList);
			// The required list is used both as the non-removable set and as the initial chosen
			// list, so required parameters start selected and stay there.
			this.sCart.setNonRemovablesList(consumerList);
			
			this.sCart.setConsumerList(consumerList);
			// With no required parameters there is no row to show, so the form is cleared through
			// the null path of fireSelectionChanged.
			if(consumerList.size() == 0){
				this.fireSelectionChanged(null);	
			}
		}
	}

	@Override
	public void fireSelectionChanged(Object[] objects) {
		TaskParameterMetadataImpl tpm = null;
		ActualParameterInfo actualParameterInfo = null;
		boolean isActualParameter = false;
		if(objects == null) {
			//nobody selected
			cleanUpElementGui();
			return;
		}

		if (objects.length == 1) {
			// When saving the previous row fails validation and the form held a name, the
			// selection jumps back to the last saved index so the user stays on the invalid row.
			if(!updateCurrentGuiElement() && StringUtils.isNotEmpty(nameText.getText().trim())){
				consumerTable.setSelection(sCart.getlastSelectedIndex());
				return;
			}
			// The index is recorded only after the previous row was saved, so it always points to
			// the last row that passed validation.
			sCart.setLastSelectedIndex(consumerTable.getSelectionIndex());
			String paramName = ((TableItem)objects[0]).getText();
			
			if (paramName.contains("*") && paramName.lastIndexOf('*') == (paramName.length()-1))
				paramName = paramName.substring(0, paramName.length()-1);
			
			// A name seen for the first time that is not unexposed gets new metadata, required
			// when non-removable; an unexposed name gets null here and is shown through
			// actualParams instead.
			if (!paramHash.containsKey(paramName) && !unExposedArgs.contains(paramName)) {
				tpm = new TaskParameterMetadataImpl(paramName);
				if (sCart.isNonRemoveAble(paramName))
					tpm.setRequired(true);
				paramHash.put(paramName, tpm);
			}else {
				tpm = paramHash.get(paramName);
			}
			
			// The shared radio listener is detached while the radios and fields are refilled and
			// reattached at the end.
			removeListenersFromControls();
			
			if( unExposedArgs.contains(paramName) ){
				enableUnExposedSetting();
				isActualParameter = true;
			}else{
				enableExposedSettings();
			}
			
			// An unexposed row shows only its stored value, placed in the default field whose
			// label enableUnExposedSetting changes.
			if(isActualParameter){
				actualParameterInfo = actualParams.get(paramName);
				nameText.setText(actualParameterInfo.getName());
				defText.setText(StringUtils.isEmpty(actualParameterInfo.getValue()) ? "" : actualParameterInfo.getValue());
			}else{
				nameText.setText(paramName);
				// The alias field is filled only when an actual entry exists and the metadata name
				// differs from the parameter name.
				if(actualParams.containsKey(paramName) && !paramName.equals(tpm.getName()))
					aliasText.setText(tpm.getName());
				else
					aliasText.setText("");
				descText.setText(StringUtils.isEmpty(tpm.getDescription()) ? "" : tpm.getDescription());
				reqYesButton.setSelection(tpm.isRequired());
				defText.setText(StringUtils.isEmpty(tpm.getDefaultValue()) ? "" : tpm.getDefaultValue());
				if(tpm.isRequired())
					reqYesButton.setSelection(true);
			}
			
			addListenersToControls();
		}
	}
	
	private void enableExposedSettings(){
		aliasText.setEnabled(true);
		descText.setEnabled(true);
		reqYesButton.setEnabled(true);
		
		// A non-removable parameter with an empty default field gets its required box ticked.
		if(this.sCart.isNonRemoveAble(this.nameText.getText().trim()) && StringUtils.isEmpty(this.defText.getText()))
			this.reqYesButton.setSelection(true);
	
		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4191"));
		
		exposedNoButton.setSelection(false);
		exposedYesButton.setSelection(true);
	}
	
	/**
	 * Clears and disables alias, description and required, since an unexposed parameter keeps only
	 * its fixed value.
	 */
	private void enableUnExposedSetting(){
		aliasText.setEnabled(false);
		aliasText.setText("");
		descText.setEnabled(false);
		descText.setText("");
		reqYesButton.setEnabled(false);
		reqYesButton.setSelection(false);
		
		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4104"));
		
		exposedNoButton.setSelection(true);
		exposedYesButton.setSelection(false);
	}
	
	private void removeListenersFromControls(){
		exposedYesButton.removeSelectionListener(booleanLNR);
		exposedNoButton.removeSelectionListener(booleanLNR);
	}
	
	private void addListenersToControls(){
		exposedYesButton.addSelectionListener(booleanLNR);
		exposedNoButton.addSelectionListener(booleanLNR);
	}
	
	/**
	 * Copies description, default and required from the form into the metadata, changing only
	 * fields the form differs on; null is ignored.
	 */
	private void updateParameterImpl(TaskParameterMetadataImpl tpm){
		
		if(tpm == null) return;
		
		if(WebConfigUtils.isModified(descText.getText().trim(),tpm.getDescription()))
			tpm.setDescription(descText.getText().trim());
		
		if(WebConfigUtils.isModified(defText.getText().trim(), tpm.getDefaultValue()))
			tpm.setDefaultValue((Object) defText.getText().trim());
		
		if(reqYesButton.getSelection() != tpm.isRequired())
			tpm.setRequired(reqYesButton.getSelection());
	}
	
	private void updateActualParameterInfo(ActualParameterInfo actualParameterInfo){
			
		String value ="";
			
		if(actualParameterInfo == null){
			return;
		}

		// Exposed means the value is the alias, or the name when there is no alias, with source
		// "parameter". Unexposed means the value is the default text, and the source is left unchanged.
		if(exposedYesButton.getSelection()){
			actualParameterInfo.setSource("parameter");
			value = aliasText.getText().trim();
			// With an empty alias the name is used, so parameter "limit" with no alias gets value
			// "limit".
			if(StringUtils.isEmpty(value)) value = actualParameterInfo.getName();
		}else{
			value = defText.getText().trim();
		}
		
		actualParameterInfo.setValue(value);	
	}
	
	/**
	 * Saves the form into the collections for the parameter named in nameText and returns false
	 * after an error dialog when validation fails; an empty name saves nothing and returns true.
	 */
	public boolean updateCurrentGuiElement(){
		String nameStr = nameText.getText().trim();
		String aliasStr = aliasText.getText().trim();
		
		if(StringUtils.isEmpty(nameStr))
			return true;

		ActualParameterInfo actualParameterInfo = null;
		
		if(exposedNoButton.getSelection()){
			
			// An unexposed parameter needs a non-empty default text, which becomes its fixed
			// value.
			if(StringUtils.isNotEmpty(nameStr) && StringUtils.isEmpty(defText.getText().trim())){
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
					WebConfigPlugin.getResourceString("mstrWeb.6530")).open();
				return false;
			}
			
			if(actualParams.containsKey(nameStr))
				actualParameterInfo = actualParams.get(nameStr);
			else{
				actualParameterInfo = new ActualParameterInfo(nameStr);
				actualParams.add(nameStr, actualParameterInfo);
			}
			
			updateActualParameterInfo(actualParameterInfo);
		
		}else{
			// An exposed non-removable parameter must be marked required or have a default value.
			if( this.sCart.isNonRemoveAble(nameStr) && !this.reqYesButton.getSelection()
					&& StringUtils.isEmpty(this.defText.getText().trim())){

				String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6623");
				// The "##" placeholder takes the parameter name; quoteReplacement keeps any "$" or
				// "\" in the name literal.
				msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(nameStr));
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
					msgStr + "\n"+WebConfigPlugin.getResourceString("mstrWeb.6620")).open();
				return false;
			}
		
			TaskParameterMetadataImpl tpm = null;

			// The metadata name is the alias, or the parameter name when no alias is given, while
			// the map key stays the parameter name.
			if (!paramHash.containsKey(nameStr)) {
				tpm = new TaskParameterMetadataImpl();
				if(StringUtils.isNotEmpty(aliasStr))
					tpm.setName(aliasStr);
				else{
					tpm.setName(nameStr);
				}
				paramHash.put(nameStr, tpm);
			}else {
				tpm = paramHash.get(nameStr);
				String newName = StringUtils.isNotEmpty(aliasStr) ? aliasStr : nameStr;
				if(!newName.equals(tpm.getName()))
						tpm.setName(newName);
			}
			updateParameterImpl(tpm);
			
			// A new actual entry is made only when an alias was typed; otherwise the existing
			// entry, possibly null, is updated, and null is ignored by updateActualParameterInfo.
			if (!actualParams.containsKey(nameStr) && StringUtils.isNotEmpty(aliasStr)){
				actualParameterInfo = new ActualParameterInfo(nameStr);
				actualParams.add(nameStr, actualParameterInfo);
			}else{
				actualParameterInfo = actualParams.get(nameStr);
			}
			
			updateActualParameterInfo(actualParameterInfo);
		}
		return true;
	}
	
	/**
	 * Handles clicks on the exposed radios by checking only the No button's state, so events from
	 * either radio give the same result.
	 */
	private class ExposedSelectionAdapter extends SelectionAdapter {
		 public void widgetSelected(SelectionEvent e) {
			 String nameStr = nameText.getText().trim();
			 removeListenersFromControls();
			 
			 if(exposedNoButton.getSelection()){
				 // Switching to No drops any metadata and creates an actual entry valued with the
				 // current default text; an existing actual entry is left as it was.
				 unExposedArgs.add(nameStr);
				 enableUnExposedSetting();
				 if(paramHash.containsKey(nameStr))
					paramHash.remove(nameStr);
				 
				 if(!actualParams.containsKey(nameStr)){
					 ActualParameterInfo actualParameterInfo = null;
					 actualParameterInfo = new ActualParameterInfo(nameStr);
					 updateActualParameterInfo(actualParameterInfo);
					 actualParams.add(nameStr, actualParameterInfo);
				 }
			 }else{
				
				 // Switching to Yes creates metadata from the current form only when none exists;
				 // the actualParams entry is not touched here.
				 unExposedArgs.remove(nameStr);
				 enableExposedSettings();
				
				 if(!paramHash.containsKey(nameStr)){
					 TaskParameterMetadataImpl tpm = new TaskParameterMetadataImpl(nameStr);
					 if (sCart.isNonRemoveAble(nameStr))
						 tpm.setRequired(true);
					 updateParameterImpl(tpm);
					 paramHash.add(nameStr, tpm);
				}
			 }
			 addListenersToControls();
		}
	}
}
