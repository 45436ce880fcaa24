/*
 * Lists the items of one named toolbar block as checkboxes so the user can uncheck items to remove
 * them. The block is looked up by name in the owning BlockToolbarWizard's toolbar list and its
 * "items" property is read. Each sorted entry not marked with the "delete" list action becomes an
 * option, and optionsList and checkBoxComposite share index positions. Select-all and select-none
 * radio buttons flip every checkbox at once, while isModified and getDeletedBlocks read the
 * checkbox states back, the latter returning the unchecked blocks.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CheckBoxComposite;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarItemsPage  extends NewWizardTemplatePage {

	private CheckBoxComposite[] checkBoxComposite;
	/**
	 * Keyed by block name plus its position in the sorted list, so two items with the same name
	 * still get separate entries; the other methods read it back by index.
	 */
	private HashList<String, BlockConfig> optionsList;
	private Composite composite;
	private String toolbarBlockName;
	private IWebBrowser browser;

	public BlockToolbarItemsPage(String blockName) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7297")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7298")); //$NON-NLS-1$
		toolbarBlockName = blockName;
		optionsList = new HashList<String, BlockConfig>();
	}

	public void performHelp()
	{
		try
		{
			if (browser == null) 
			{
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			}
			// Opens the help topic in a browser created on first use and kept for later calls;
			// exceptions are printed and help simply does not open.
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.11"))); //$NON-NLS-1$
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

	// ( non - Javadoc ) 
	// @see
	// org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite
	// )
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
		// Must come after composite is created, since every label and checkbox is parented to it,
		// and before setMinSize so the measured size includes them.
		this.setCheckboxLayout();
		this.initialize();
		this.updateStatus(null, IMessageProvider.ERROR);
		scrollComposite.setContent(composite);
	    scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Calls populateOptionsList first, so the options are rebuilt from the wizard data on every
	 * call; with no options only a text label prefixed with the block name is shown and
	 * checkBoxComposite stays unset.
	 */
	public void setCheckboxLayout() {
		//create group components after retrieving required data to
		//construct the group of checkboxes for block elements
		populateOptionsList();
		if (optionsList.size() <= 0) {
			Label label = new Label(composite, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(toolbarBlockName + ": " + WebConfigPlugin.getResourceString("mstrWeb.7299")); //$NON-NLS-1$ //$NON-NLS-2$
			gd.horizontalIndent = 20;
			label.setLayoutData(gd);
		} else {

			Label label = new Label(composite, SWT.NONE); 
			label.setText(toolbarBlockName + ":"); //$NON-NLS-1$
			// The page owns this font and releases it through the label's dispose listener,
			// because SWT fonts are native resources that garbage collection does not free.
			final Font boldFont = new Font(null,"arial",10,SWT.BOLD);  //$NON-NLS-1$
			label.setFont(boldFont);
			label.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					boldFont.dispose();
				}
			});
			GridData gd = new GridData();
			gd.horizontalSpan = 1;
			label.setLayoutData(gd);
			
			label = new Label(composite, SWT.NONE);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.7300")); //$NON-NLS-1$
			gd = new GridData();
			gd.horizontalSpan = 1;
			label.setLayoutData(gd);
			
			Composite buttonComposite = FormGuiToolkit.createComposite(composite, 2, 1, 5);
			checkBoxComposite = new CheckBoxComposite[optionsList.size()];

			for (int i = 0; i < optionsList.size(); i++) {
				BlockConfig bc = optionsList.get(i);
				String blockNameStr = WebConfigUtils.getToolbarBlockID(bc);
				String descriptor = WebConfigUtils.getToolbarBlockDescriptor(bc);
				checkBoxComposite[i] = new CheckBoxComposite(buttonComposite, null, 
						blockNameStr + " ( " + descriptor + " ) " ); //$NON-NLS-1$ //$NON-NLS-2$
				// Every item starts checked, meaning nothing is removed until the user unchecks
				// it; this matches selectAll being preselected below.
				checkBoxComposite[i].setSelection(true);
			}

			Group buttonGroup = FormGuiToolkit.createGroup(
					composite,
					WebConfigPlugin.getResourceString("mstrWeb.7301"), //$NON-NLS-1$
					1, 1);
			Composite selectionComposite = FormGuiToolkit.createComposite(buttonGroup, 1, 1, 1);
			
			Button selectAll = FormGuiToolkit.createRadioButton(
					selectionComposite,
					WebConfigPlugin.getResourceString("mstrWeb.7302"), //$NON-NLS-1$
					1, 1, 5);

			selectAll.setSelection(true);
			selectAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					for (int i = 0; i < checkBoxComposite.length; i++) {
						if (checkBoxComposite[i] != null) {
							checkBoxComposite[i].setSelection(true);
						}
					}
				}
			});

			Button selectNone = FormGuiToolkit.createRadioButton(
					selectionComposite,
					WebConfigPlugin.getResourceString("mstrWeb.7303"), //$NON-NLS-1$
					1, 1, 5);
			selectNone.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					for (int i = 0; i < checkBoxComposite.length; i++) {
						if (checkBoxComposite[i] != null) {
							checkBoxComposite[i].setSelection(false);
						}
					}
				}
			});
		}
	}

	private void populateOptionsList(){
		//Clears the Blocklist
		optionsList.clear();
		
		//Get our Adjusted Blockconfig
		BlockConfig bc = ((BlockToolbarWizard)getWizard()).getToolbarList().get(toolbarBlockName);
		// Expects the block to be present in the wizard's list under this name and to carry an
		// assignment with an "items" property; only a missing block list is handled, by leaving
		// optionsList empty.
		Assignments assignment = bc.getAssignment(null);
		
		//Get Items Property
		Property property = assignment.getProperty("items"); //$NON-NLS-1$
		
		if(property.getBlockListConfig() != null){
			createBlockListOptions(property.getBlockListConfig());				
		} 
	}
	
	private void createBlockListOptions(BlockListConfig blockListConfig){
		ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);
		for (int i=0; i<blocks.size();i++){
			BlockConfig bc = blocks.get(i);
			// Items already marked with the "delete" action are not offered again. Example: sorted
			// [X, Y(delete), Z] yields keys "X0" and "Z2", at positions 0 and 1, lining up with
			// the two checkboxes created later.
			if (!"delete".equals(bc.getListAction())) //$NON-NLS-1$
				optionsList.put(bc.getName()+ i, bc);
		}
	}
	
	/**
	 * True as soon as any checkbox is cleared; with no options the loop does not run and the
	 * result is false.
	 */
	public boolean isModified(){
		boolean modified = false;
		for (int i = 0; i < optionsList.size() ; i++) {
			if (!checkBoxComposite[i].getSelection()){
				modified = true;
				break;
			}
		}
		return modified;
	}
	
	public String getToolbarPageName(){
		return toolbarBlockName;
	}
	
	@SuppressWarnings("unchecked")
	public List<BlockConfig> getDeletedBlocks() {
		ArrayList<BlockConfig> deletedBlocks = new ArrayList<BlockConfig>();

		if (optionsList.size() > 0) {
			for (int i = 0; i < optionsList.size() ; i++) {
				if (!checkBoxComposite[i].getSelection()) {
					BlockConfig bc = optionsList.get(i);
					deletedBlocks.add(bc);
				}
			}
		}
		return deletedBlocks;
	}
}
