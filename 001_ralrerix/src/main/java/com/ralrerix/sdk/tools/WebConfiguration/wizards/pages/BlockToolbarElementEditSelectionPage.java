/*
 * Lets the user pick one toolbar of the wizard's page and then one element block from that
 * toolbar. The toolbar list comes from the owning wizard, and each toolbar becomes a radio button.
 * Choosing a radio button refills the table with that toolbar's element blocks. The wizard later
 * reads getSelectedItem to fill the properties page, and each table row carries its BlockConfig as
 * data for that lookup.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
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

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BlockToolbarElementEditSelectionPage extends NewWizardTemplatePage {
	
	private Button[] button;
	private HashList<String, BlockConfig> toolbarList; 
	private Composite composite;
	private Table blocksTable;
	private IWebBrowser browser;
	
	public BlockToolbarElementEditSelectionPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7115"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7274"));
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		
		composite = FormGuiToolkit.createComposite(scrollComposite,1,9,-1);
		
		setCheckboxLayout();
		
		initialize();
        updateStatus(null, IMessageProvider.ERROR);	
        
		scrollComposite.setContent(composite);
		// The minimum size is the content's preferred size, so the scrolled composite shows scroll
		// bars instead of shrinking the radio list and table.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}
	
	private void setCheckboxLayout() {
		
		// The cast needs this page to belong to a BlockToolbarElementEditWizard before
		// createControl runs.
		toolbarList = ((BlockToolbarElementEditWizard)getWizard()).getToolbarList();
		
		// With no toolbars, only a message label is built, so button and blocksTable stay null.
		if (toolbarList.size() <= 0) {
			FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7289"), 1, 1, 20);
		} else {
			String header = WebConfigPlugin.getResourceString("mstrWeb.7290");
			FormGuiToolkit.createLabel(composite, header, 1, 1, 0);
		
			// Button index i matches toolbarList index i, which getSelectedToolbar relies on.
			button = new Button[toolbarList.size()];
			for(int i=0; i < toolbarList.size(); i++) {
				// The button text is the toolbar's key, and the radio handler looks the toolbar up
				// again by this text.
				button[i] = FormGuiToolkit.createRadioButton(composite, toolbarList.getKey(i), 1,1,20);
				button[i].setSelection(false);
				button[i].addSelectionListener(new RadioSelectionAdapter());
			}
			
			FormGuiToolkit.createLabel(composite,  WebConfigPlugin.getResourceString("mstrWeb.7117"), 1, 1, 20);
			blocksTable = FormGuiToolkit.createTable(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, false,false, 1,4, 20, 200, 250);

		}
		
	}
	
	/**
	 * Returns the toolbar at the first selected radio button's index, or null when none is
	 * selected or no buttons exist.
	 */
	public BlockConfig getSelectedToolbar() {
		BlockConfig _result = null;
		
		if (button != null) {
			for (int i=0; i<button.length; i++) {
				if (button[i].getSelection() == true) {
					_result = toolbarList.get(i);
					break;
				}
			}
		}
		
		return _result;
	}
	
	public BlockConfig getSelectedItem() {
		BlockConfig selectedBlock = null;
		// getSelectionIndex returns -1 when no row is selected, which leaves the result null.
		int index = blocksTable.getSelectionIndex();
		if (index >= 0) {
			selectedBlock = (BlockConfig)blocksTable.getItem(index).getData();
		}
		return selectedBlock;
	}
	
	
	/**
	 * SWT fires a selection event for the radio button losing selection as well as the one gaining
	 * it, so only the newly selected one rebuilds the table.
	 */
	private class RadioSelectionAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent event) {
			Button button = (Button)event.widget;
			if (button.getSelection()) {
				updateBlocksTable(button.getText());
			}
		}
	}
	
	/**
	 * Clears the table and lists the toolbar's "items" block list in the order WebConfigUtils
	 * sorts it.
	 */
	private void updateBlocksTable(String toolbarName) {
		blocksTable.removeAll();
		BlockConfig currentBlock = toolbarList.get(toolbarName);
		Assignments assignment = currentBlock.getAssignment(null);
		Property property = assignment.getProperty("items");
		BlockListConfig blockListConfig = property.getBlockListConfig();
		if (blockListConfig != null) {
			ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);
			for (BlockConfig bc : blocks) {
				// Blocks whose list action is "delete" are skipped, as are blocks whose toolbar ID
				// is "BaseBlock".
				if (!"delete".equals(bc.getListAction())) {
					String blockNameStr = WebConfigUtils.getToolbarBlockID(bc);
					if (!"BaseBlock".equals(blockNameStr)) {
						TableItem item = new TableItem(blocksTable, SWT.NONE);
						item.setText(blockNameStr);
						// The BlockConfig is stored on the row so getSelectedItem can return it
						// without a second lookup.
						item.setData(bc);
					}
				}
			}
		}
		// Preselects the first row, so moving on to the next page has an element unless the
		// toolbar lists none.
		if (blocksTable.getItemCount() > 0) {
			blocksTable.select(0);
		}
	}
	
	
	public void performHelp() {
		try {
			// The browser is created on the first help request and reused after that.
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp." + "56")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}		
	}
	
}
