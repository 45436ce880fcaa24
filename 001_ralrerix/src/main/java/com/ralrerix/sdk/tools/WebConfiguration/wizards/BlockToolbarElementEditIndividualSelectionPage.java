package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * The wizard page that lets the user choose which toolbar element item to
 * edit.
 * 
 * 
 */
public class BlockToolbarElementEditIndividualSelectionPage extends
		NewWizardTemplatePage {

	/**
	 * Toolbar block whose "items" list fills the table; it is only read here, never changed.
	 */
	BlockConfig toolbarBlockConfig;
	private Table blocksTable;
	private String toolbarName;

	private IWebBrowser browser;

	/**
	 * Creates a wizard page that lets the user choose which toolbar element to
	 * edit.
	 * 
	 * @param blockConfig
	 *            the block config that holds the toolbar
	 * @param toolbarName
	 *            the name of the toolbar to display in the text of the wizard
	 */
	public BlockToolbarElementEditIndividualSelectionPage(
			BlockConfig blockConfig, String toolbarName) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7115")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7116")); //$NON-NLS-1$
		toolbarBlockConfig = blockConfig;
		this.toolbarName = toolbarName;
	}

	/**
	 * This method is called in order to create the content of the page, the
	 * controls it contains
	 */
	public void createControl(Composite parent) {

		final ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);

		Composite composite = FormGuiToolkit.createComposite(scrollComposite,
				1, 9, -1);

		FormGuiToolkit.createLabel(composite, toolbarName, 1, 1, 20);
		FormGuiToolkit.createLabel(composite, WebConfigPlugin
				.getResourceString("mstrWeb.7117"), //$NON-NLS-1$
				1, 1, 20);

		blocksTable = FormGuiToolkit.createTable(composite, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION, false, false, 1, 4,
				20, 200, 250);

		// The table must be filled before dialogChanged runs, because validation depends on how
		// many rows it has.
		fillBlocksTable();

		initialize();
		dialogChanged();

		scrollComposite.setContent(composite);
		// The minimum size is computed after all controls exist, so the scrolled area fits the
		// full content.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);

	}

	/**
	 * Gets the BlockConfig for the selected table row.
	 * 
	 * @return the BlockConfig that was stored in the table item's data. Null if
	 *         no selection.
	 */
	public BlockConfig getSelectedItem() {
		BlockConfig selectedBlock = null;
		int index = blocksTable.getSelectionIndex();

		// if there is a valid selection in the table
		if (index >= 0) {
			// Each row's data is the BlockConfig set in fillBlocksTable, so the cast holds for
			// every row.
			selectedBlock = (BlockConfig) blocksTable.getItem(index).getData();
		}
		return selectedBlock;
	}

	/**
	 * Fills the table of blocks with the items from the toolbar block's item
	 * list.
	 */
	private void fillBlocksTable() {

		// Only the block list is null-checked; the assignment and its "items" property are assumed
		// to exist.
		Assignments assignment = toolbarBlockConfig.getAssignment(null);
		Property property = assignment.getProperty("items"); //$NON-NLS-1$
		BlockListConfig blockListConfig = property.getBlockListConfig();

		if (blockListConfig != null) {
			ArrayList<BlockConfig> blocks = WebConfigUtils
					.getSortedBlockListElements(blockListConfig);

			for (BlockConfig bc : blocks) {
				// don't include block items with a list action of "delete"
				if (!"delete".equals(bc.getListAction())) { //$NON-NLS-1$
					String blockNameStr = WebConfigUtils
							.getToolbarBlockID(bc);
					// don't include BaseBlocks
					if (!"BaseBlock".equals(blockNameStr)) { //$NON-NLS-1$
						TableItem item = new TableItem(blocksTable, SWT.NONE);
						item.setText(blockNameStr);
						// store the block config as the item's data
						item.setData(bc);

					}
				}
			}
		}

		// select the first item in the table by default if there is
		// one
		if (blocksTable.getItemCount() > 0) {
			// Selecting the first row means getSelectedItem returns a block whenever the table has
			// at least one row.
			blocksTable.select(0);
		}

	}

	public String getToolbarName() {
		return toolbarName;
	}

	@Override
	public void performHelp() {

		try {
			// The browser is created on first help request and reused after that.
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser"); //$NON-NLS-1$
			}

			browser.openURL(new URL(WebConfigPlugin
					.getHelpURL("WCEHelp.56"))); //$NON-NLS-1$
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Validates the input fields of the page.
	 */
	private void dialogChanged() {

		// An empty table only shows a warning here; this method does not block page completion.
		if (blocksTable.getItemCount() == 0) {
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7118"), IMessageProvider.WARNING); //$NON-NLS-1$
		} else {
			updateStatus(null, IMessageProvider.INFORMATION);
		}

	}
}
