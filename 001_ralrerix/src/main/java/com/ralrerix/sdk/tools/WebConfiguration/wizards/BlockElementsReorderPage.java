/*
 * Shows the sorted entries of a menu's or toolbar's block list, inherited ones included, in a
 * table where rows can be moved and BaseBlock separators inserted or removed. Each table row
 * carries its BlockConfig as data, and removed rows collect in deletedBlocks. On finish,
 * saveResults compares the table with the loaded list. When they differ, it rewrites the order as
 * prepend and add actions in the block's own list, turns removals into delete entries and saves
 * through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Reorder shortcuts page for Block Config.
 */
public class BlockElementsReorderPage extends NewWizardTemplatePage 
{
	private Composite composite;
	private Table shortcutsTable;
	private Button moveUpButton, moveDownButton;
	private Button addSeparator, deleteSeparator;
	private boolean isMenu;
	/**
	 * Set by any separator insert and never cleared, even if that separator is deleted again; it
	 * makes saveResults also save the framework config.
	 */
	private boolean isNewBaseBlockAdded;
	
	/**
	 * The sorted list as loaded, including entries marked delete that get no table row;
	 * isReorderingRequired compares the table against it.
	 */
	private ArrayList<BlockConfig> originalList;
	/**
	 * Blocks removed from the table in this session, in removal order.
	 */
	private ArrayList<BlockConfig> deletedBlocks;
	
	public BlockElementsReorderPage(boolean isMenu) 
	{
		super("wizardPage");
		
		this.isMenu = isMenu;
		if (isMenu) 
		{
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7104"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7105"));
		} 
		else 
		{
			setTitle(WebConfigPlugin.getResourceString("mstrWeb.7106"));
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7107"));
		}
		originalList = new ArrayList<BlockConfig>();
		deletedBlocks = new ArrayList<BlockConfig>();
	}

	public void createControl(Composite parent) 
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		
		shortcutsTable = FormGuiToolkit.createTable(composite, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
				true, false, 1, 2, 0, 500, 300, GridData.FILL_BOTH);
		// Only rows whose block is named BaseBlock can be deleted, so the delete button follows
		// the selected row's name and is off when nothing is selected.
		shortcutsTable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TableItem[] items = shortcutsTable.getSelection();
				if (items.length > 0 && items[0] != null)
				{
					if ("BaseBlock".equals(((BlockConfig)items[0].getData()).getName()))
					{
						deleteSeparator.setEnabled(true);
					}
					else
					{
						deleteSeparator.setEnabled(false);
					}
				}
				else
				{
					deleteSeparator.setEnabled(false);
				}
			}
		});
		
		FormGuiToolkit.createTableColumn(shortcutsTable, WebConfigPlugin.getResourceString("mstrWeb.548"), 516);

		// Hidden and without a listener; it only takes a place in the composite's layout.
		FormGuiToolkit.createButton(composite, "dummy", 1, 1, SWT.NONE, SWT.DEFAULT).setVisible(false);

		// arrow up & down buttons
		Composite buttonComposite = FormGuiToolkit.createComposite(composite, 1, 9, -1);

		moveUpButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
		moveDownButton = FormGuiToolkit.createButton(buttonComposite, "", 1, 1, 1, SWT.DEFAULT);
			
		moveUpButton.setImage(WebConfigPlugin.getDefault().getImage("icon_uparrow"));		
		moveDownButton.setImage(WebConfigPlugin.getDefault().getImage("icon_downarrow"));

		moveUpButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Needs at least two rows and a selected row that is not first. The row is removed
				// and rebuilt one place higher with the same text and data, then reselected; e.g.
				// selection 3 becomes a new item at 2.
				if (shortcutsTable.getItemCount() <= 1) return;

				int index = shortcutsTable.getSelectionIndex();
				if (index <= 0) return;

				TableItem oldItem = shortcutsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();
				
				shortcutsTable.remove(index);
				TableItem item = new TableItem(shortcutsTable, SWT.NONE, index - 1);
				item.setText(text);
				item.setData(data);
				if (item != null) 
				{
					shortcutsTable.select(shortcutsTable.indexOf(item));
				}
			}
		});

		moveDownButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				if (shortcutsTable.getItemCount() <= 1) return;

				int index = shortcutsTable.getSelectionIndex();
				// The mirror of move up: with 5 rows, index 4 is last and returns, while index 2
				// is removed and rebuilt at 3.
				if (index < 0 || index >= shortcutsTable.getItemCount() - 1) return;

				TableItem oldItem = shortcutsTable.getSelection()[0];
				String text = oldItem.getText();
				Object data = oldItem.getData();

				shortcutsTable.remove(index);
				TableItem item = new TableItem(shortcutsTable, SWT.NONE, index + 1);
				item.setText(text);
				item.setData(data);
				
				if (item != null) 
				{
					shortcutsTable.select(shortcutsTable.indexOf(item));
				}
			}
		});
		
		Composite addRemoveComposite = FormGuiToolkit.createComposite(composite, 2, 9, -1);
		
		addSeparator = FormGuiToolkit.createButton(addRemoveComposite, WebConfigPlugin.getResourceString("mstrWeb.7109"), 1, 1,
				1, 90);
		addSeparator.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				addBaseBlockToTable();
			}
		});
		
		deleteSeparator = FormGuiToolkit.createButton(addRemoveComposite, WebConfigPlugin.getResourceString("mstrWeb.7110"), 1, 1,
				1, 90);
		deleteSeparator.setEnabled(false);
		deleteSeparator.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				deleteBaseBlockFromTable();
			}
		});
		
		fillShortcutsTable();
		
		updateStatus(null, IMessageProvider.INFORMATION);

		scrollComposite.setContent(composite);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	public void setVisible(boolean visible) 
	{
		super.setVisible(visible, true);
	}

	public void saveResults() 
	{
		// reordering is made after finish pressed
		
		if (!isReorderingRequired()) return;
		
		// Edits go into the block's own config, not the inherited view the table was filled from.
		// The assignment, its items property and its block list are each created and marked
		// customized when missing.
		BlockConfig blockConfig = ((BlockElementsReorderWizard)getWizard()).getBlockConfig();
		Assignments assignment = blockConfig.getAssignment(null);
		
		if (assignment==null)
		{
			assignment = new Assignments();
			assignment.setCustomized(true);
			blockConfig.setAssignment(assignment);
		}
		
		Property property = assignment.getProperty("items");		
		if (property==null)
		{
			property = new Property("items");
			property.setCustomized(true);
			assignment.put(property);
		}
		
		BlockListConfig blc = property.getBlockListConfig();
		if (blc==null)
		{			
			blc = new BlockListConfig();
			blc.setCustomized(true);
			property.addBlockListConfig(blc);			
		}
		
		
		// create/update blocks in table 
		for (int i=0;i<shortcutsTable.getItemCount();i++)
		{
			BlockConfig blockConfigInTable = (BlockConfig)shortcutsTable.getItem(i).getData();			
			
			// Rows are matched by list element key; a row present only through an inherited list
			// gets a customized copy with the same name and key.
			BlockConfig blockConfigToUpdate = blc.getBlock(blockConfigInTable.getListElementKey());
			if (blockConfigToUpdate==null)
			{
				blockConfigToUpdate = new BlockConfig();
				blockConfigToUpdate.setCustomized(true);
				blockConfigToUpdate.setName(blockConfigInTable.getName());
				blockConfigToUpdate.setListElementKey(blockConfigInTable.getListElementKey());
				blc.put(blockConfigToUpdate);
			}
			
			// update moved blocks;
			// for the top block listAction="prepend" and listItem = listElementKey
			if (i==0)
			{
				// The first row is prepended; its list item is reset to its own key only when it
				// already had one.
				blockConfigToUpdate.setListAction("prepend");
				if (StringUtils.isNotEmpty(blockConfigToUpdate.getListItem()))				
				{
					blockConfigToUpdate.setListItem(blockConfigToUpdate.getListElementKey());
				}
			}
			// for other blocks listAction="add" and listItem = listElementKey of the block which is in table above
			else
			{
				// Each later row is added after the row above it: keys A, B, C in table order give
				// A prepend, B after A, C after B, with positions 0, 1 and 2.
				blockConfigToUpdate.setListAction("add");
				String listItemStr = ((BlockConfig)shortcutsTable.getItem(i-1).getData()).getListElementKey();
				blockConfigToUpdate.setListItem(listItemStr);
			}
			
			blockConfigToUpdate.setPosition(i);			
		}
		
		// update deleted blocks
		for (BlockConfig bc:deletedBlocks)
		{
			// A removed block that is customized in the own list is dropped from it; one present
			// there but not customized stays and is marked delete on its own key.
			BlockConfig blockToDelete = blc.getBlock(bc.getListElementKey());
			if (blockToDelete!=null)
			{
				if (blockToDelete.isCustomized())
				{
					blc.delete(blockToDelete.getListElementKey());
				}
				else
				{
					blockToDelete.setListAction("delete");
					blockToDelete.setListItem(blockToDelete.getListElementKey());
				}	
			}
			else if (!bc.isCustomized())
			{
				// A removed block absent from the own list gets a new delete entry only when it is
				// not customized. A customized one, such as a separator added and removed in the
				// same session, leaves nothing.
				blockToDelete = new BlockConfig();
				blockToDelete.setName(bc.getName());
				blockToDelete.setListElementKey(bc.getListElementKey());
				blockToDelete.setListAction("delete");
				blockToDelete.setListItem(bc.getListElementKey());
				blc.put(blockToDelete);
			}
		}
		
		// The framework config is saved as well only when a separator was added in this session.
		WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);	
		if (isNewBaseBlockAdded)
		{
			WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();
		}
	}

	private void fillShortcutsTable() 
	{
		BlockListConfig blockListConfig = ((BlockElementsReorderWizard)getWizard()).getBlockListConfigWithInheritedLists();
		originalList = WebConfigUtils.getSortedBlockListElements(blockListConfig);
			
		for (BlockConfig bc : originalList) 
		{
			// Skipped rows stay in originalList, so the table can hold fewer items than that list.
			if (StringUtils.isNotEmpty(bc.getListAction()) && "delete".equals(bc.getListAction()))
			{
				continue;
			}
					
			TableItem item = new TableItem(shortcutsTable, SWT.NONE);
			String blockId = WebConfigUtils.getToolbarBlockID(bc);

			String descriptor; 
			if (isMenu) 
			{
				descriptor = WebConfigUtils.getMenuBlockDescriptor(bc);
			} 
			else 
			{
				descriptor = WebConfigUtils.getToolbarBlockDescriptor(bc);
			}

			// Row text is the toolbar block id followed by the menu or toolbar descriptor in
			// parentheses.
			item.setText(blockId + "(" + descriptor + ")");
			item.setData(bc);
		}
	}

	/**
	 * Counts differ when a row was added or removed, or when originalList holds entries skipped as
	 * deleted. Otherwise rows are compared with originalList position by position using equals.
	 */
	private boolean isReorderingRequired() 
	{
		// Check if something has actually changed.
		if (shortcutsTable.getItemCount() != originalList.size()) return true;

		for (int i = 0; i < shortcutsTable.getItemCount(); i++) 
		{
			BlockConfig bc = (BlockConfig) shortcutsTable.getItem(i).getData();
			if (!originalList.get(i).equals(bc)) return true;
		}

		return false;
	}
	
	/**
	 * Add a new 'BaseBlock' to table
	 */
	private void addBaseBlockToTable() 
	{
		// Inserts after the selected row, or at the end when nothing is selected: with 5 rows,
		// selection 2 inserts at 3 and no selection inserts at 5. The new block is customized and
		// keyed by the catalog's next list element key.
		int index = shortcutsTable.getSelectionIndex();
		if (index <0)
		{
			index = shortcutsTable.getItemCount();
		}
		else
		{
			index = index+1;
		}
		
		BlockConfig bc = new BlockConfig();
		bc.setCustomized(true);
		bc.setName("BaseBlock");
		bc.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
		isNewBaseBlockAdded = true;
		String blockId = WebConfigUtils.getToolbarBlockID(bc);

		String descriptor;
		if (isMenu) 
		{
			descriptor = WebConfigUtils.getMenuBlockDescriptor(bc);
		} 
		else 
		{
			descriptor = WebConfigUtils.getToolbarBlockDescriptor(bc);
		}

		TableItem item = new TableItem(shortcutsTable, SWT.NONE, index);
		item.setText(blockId + "(" + descriptor + ")");		
		item.setData(bc);
		
		shortcutsTable.setSelection(index);
		shortcutsTable.forceFocus();
		deleteSeparator.setEnabled(true);
	}
	
	
	/**
	 * delete a 'BaseBlock' from table
	 */
	private void deleteBaseBlockFromTable() 
	{
		// Afterwards the same index is selected, or the one before it when the last row went:
		// deleting index 4 of 5 rows selects index 3. The delete button turns off if that row is
		// not a BaseBlock.
		int index = shortcutsTable.getSelectionIndex();
		if (index < 0) return;
		
		TableItem item = shortcutsTable.getItem(index);		
		BlockConfig bc = (BlockConfig)item.getData();
		shortcutsTable.remove(index);
		
		// Kept so saveResults can turn the removal into a list deletion.
		deletedBlocks.add(bc);		
		
		if (shortcutsTable.getItemCount() == 0)
		{
			index = -1;
		}
		else if (shortcutsTable.getItemCount() <= index)
		{
			index = index-1;
		}
		if (index >= 0)
		{
			shortcutsTable.setSelection(index);
			shortcutsTable.forceFocus();
			if (!"BaseBlock".equals(((BlockConfig)shortcutsTable.getItem(index).getData()).getName()))
			{
				deleteSeparator.setEnabled(false);
			}
		}
	}
}
