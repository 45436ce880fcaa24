package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * This class represents the base Event page for the Web Configuration Editor
 * when editing or adding ToolbarEvent and ToolbarJSEvent blocks.
 *
 * @see	BlockToolbarElementEditWizard
 * @see	BlockToolbarElementEditPropertiesPage
 */
public class BlockToolbarElementEditEventPage extends NewWizardTemplatePage 
{
	private Text eventClassText, eventBaseBeanText, argNameText, argValueText, argBaseBeanText, argSysBeanText; 
	private Button eventButton;
	private CCombo eventCombo, argBlockTypeCombo;
	private Table argTable;
	private Composite composite;
	private Group argsGroup, argPropertiesGroup;

	private SelectionDialog dialog = null;
	private Object[] types; //list of element primary type values
	
	//Keep track of the current argument being editted
	private BlockConfig currentArg = null;
	//Keep track of the current Events block
	private BlockConfig currentEventBlock = null;
	//copied list of Argument Blocks for the current Event block
	private HashList<String, BlockConfig> argBlocks;

	private IWebBrowser browser;
	
	/**
	 * The Constructor
	 * <p>
	 */
	public BlockToolbarElementEditEventPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7115")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7274")); //$NON-NLS-1$
		argBlocks = new HashList<String, BlockConfig>();
	}

	/**
	 * Called on Each initial load of the Wizard Pages
	 *
	 * Calls the initial setting of the Page Layout
	 */
	@Override
	public void createControl(Composite parent)
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

    	composite = FormGuiToolkit.createComposite( scrollComposite, 1, 9, -1);
    	setInitialLayout();
    	initialize();
		dialogChanged();
		scrollComposite.setContent(composite);
		// The minimum scroll size is computed after all controls exist, so the scrollbars cover
		// the whole form.
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Overridden method
	 * Makes the Page visible in the Wizard and returns the buttons states
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// The composite is laid out again each time the page is shown.
		if(visible)
			composite.layout();
		super.setVisible(visible, true);
	}

	/**
	 * Set the inital layout of the UI
	 */
	private void setInitialLayout() 
	{
		Group basicGroup = FormGuiToolkit.createGroup( composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3 ,1);

		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"), 1, 1, 10);
		eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200); //$NON-NLS-1$
		// The class can be set only through the browse button or by loading a block.
		eventClassText.setEditable(false);
		eventClassText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent event)
				{
					try
					{
						// This listener also fires when the text is set from code, so loading a
						// block refills the event list as well.
						IType type = WebConfigUtils.getIType(eventClassText.getText());
						if (type != null)
						{
							eventCombo.removeAll();
							IField[] fields = type.getFields();
							IFieldComparator comparator = new IFieldComparator();
							// Fields are sorted so the event combo lists them in a stable order.
							Arrays.sort(fields, comparator);
							for (int i = 0; i < fields.length; i++)
								eventCombo.add(fields[i].getElementName());
							// A new event class invalidates the arguments shown for the old one.
							clearArgumentsGUI();
							//Select the first Event in the Combo
							if (eventCombo.getItemCount() > 0)
								eventCombo.select(0);
						}
					}
					catch (JavaModelException jme)
					{
						jme.printStackTrace();
						// Status severity 4 is the Eclipse error level.
						Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", jme.getMessage(), jme));
					}
					dialogChanged();
				}
			});
		eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
		eventButton.addSelectionListener( new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
					try 
					{
						dialog = JavaUI.createTypeDialog(composite.getShell(), new ProgressMonitorDialog(composite.getShell()), SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);
					} catch(Exception ex)
					{
						ex.printStackTrace();
						Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
						return;
					}

					dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301"));
					dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

					int result = dialog.open();

					// Any result other than Window.OK means the dialog was cancelled.
					if (result != Window.OK)
						return;

					types = dialog.getResult();

					if ((types != null) && (types.length > 0)) 
					{
						// Only the first selected type is used.
						IType type = (IType) types[0];
						try{
							eventClassText.setText(type.getFullyQualifiedName());
						} catch(Exception x){
							x.printStackTrace();
							Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));
							return;
						}
					}
				}
			});
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6302"), 1, 1, 10);
		eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 208, SWT.DEFAULT);
		
		FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7219"), 1, 1, 10);
		eventBaseBeanText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200); //$NON-NLS-1$		
		// The combo and read-only text take the background of an editable text so the fields look
		// alike.
		eventCombo.setBackground(eventBaseBeanText.getBackground());
		eventClassText.setBackground(eventBaseBeanText.getBackground());

		argsGroup = FormGuiToolkit.createGroup( composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2 ,1);
		argTable = FormGuiToolkit.createTable(argsGroup, 68352, false, false, 1, 2, 10, 140, 150);
		argTable.addSelectionListener( new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent event) 
				{
					TableItem[] selected = argTable.getSelection();
					if (selected.length > 0)
					{
						updateArgsGUI((BlockConfig)selected[0].getData());
					}
				}
			});
		argPropertiesGroup = FormGuiToolkit.createGroup( argsGroup, "", 3 ,1, 2); //$NON-NLS-1$
		
		FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.7220"), 1, 1, 5);
		argBlockTypeCombo = FormGuiToolkit.createCombo(argPropertiesGroup, 2, 1, 5, 208, SWT.DEFAULT);
		argBlockTypeCombo.add("EventArgument"); //$NON-NLS-1$
		argBlockTypeCombo.add("EventGetterArgument"); //$NON-NLS-1$
		argBlockTypeCombo.select(0);
		argBlockTypeCombo.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e)
				{
		            // The base-bean and sys-bean fields apply only to EventGetterArgument.
		            if ("EventArgument".equals(argBlockTypeCombo.getText())) //$NON-NLS-1$
		            {
			            argBaseBeanText.setEnabled(false);
			            argSysBeanText.setEnabled(false);
		            }
		            else
		            {
			            argBaseBeanText.setEnabled(true);
			            argSysBeanText.setEnabled(true);
		            }
				}
			});
		
		FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);
		argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200); //$NON-NLS-1$
		argNameText.setEditable(false);

		FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);
		argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200); //$NON-NLS-1$

		argBlockTypeCombo.setBackground(argValueText.getBackground());
		argNameText.setBackground(argValueText.getBackground());
		
		FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 5);
		argBaseBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200); //$NON-NLS-1$
		argBaseBeanText.setEnabled(false);

		FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6308"), 1, 1, 5);
		argSysBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200); //$NON-NLS-1$
		argSysBeanText.setEnabled(false);

		Composite buttonComposite = FormGuiToolkit.createComposite( argsGroup, 2, 1, 10);
		Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 30, 50);
		add.addSelectionListener( new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) //Add
				{
					String newName = ""; //$NON-NLS-1$
					try
					{
						IType type = WebConfigUtils.getIType(eventClassText.getText());
						if (type == null)
							return;
						
						ArrayList<String> currArgs = new ArrayList<String>();
						for (int i = 0; i < argTable.getItemCount(); i++)
						{
							String argName = argTable.getItem(i).getText();
							// Compare by short name, for example "com.a.Events.ARG" gives "ARG",
							// matching what the table shows for loaded arguments.
							argName = argName.substring(argName.lastIndexOf(".") + 1); //$NON-NLS-1$
							currArgs.add(argName);
						}
						
						FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), null, type, currArgs);

						try
						{
							if (newConfigDialog.open() == Window.OK)
								if (newConfigDialog.getValue(true) != null)
									newName = newConfigDialog.getValue(true).trim();
						} catch (Exception ex)
						{
							newName = null;
						}

						if (StringUtils.isEmpty(newName))
							return;
						
						// The block type is taken from the combo at the moment the argument is
						// added.
						BlockConfig arg = new BlockConfig(argBlockTypeCombo.getText());
						arg.setCustomized(true);

						// "n" holds the argument name and is also its key in argBlocks.
						Property property = new Property("n"); //$NON-NLS-1$
						property.setCustomized(true);
						property.setPropertyValue(newName);
						
						arg.addProperty(property);

						argBlocks.put(newName, arg);
						TableItem item = new TableItem(argTable, SWT.NONE);
						item.setText(newName);
						item.setData(arg);

						// Selecting the new row through updateArgsGUI first saves the edits of the
						// previously shown argument.
						argTable.select(argTable.indexOf(item));
						updateArgsGUI((BlockConfig)argTable.getSelection()[0].getData());
					} catch (Exception ex)
					{
						ex.printStackTrace();
						Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
					}
				}
			});
		Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0, 50);
		delete.addSelectionListener( new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) //remove the current Argument selected
				{
					if (argTable.getItemCount() == 0 || argTable.getSelectionCount() == 0)
	                    	return;
					
					// The row taken is the first selected one.
					int index = argTable.indexOf(argTable.getSelection()[0]);
					BlockConfig bc = (BlockConfig)argTable.getItem(index).getData();
					// The "n" value is the key used in argBlocks, both when adding and when
					// loading.
					String propertyVal = bc.getProperty("n").getNodeValue(); //$NON-NLS-1$
					//If the blockConfig does not exist in the argBlocks, that means its been deleted. Its ok.
					argBlocks.remove(propertyVal);
					
					argTable.remove(index);
					
					if (argTable.getItemCount() > 0)
					{
						argTable.select(0);
						updateArgsGUI((BlockConfig)argTable.getSelection()[0].getData());
					}
					else
					{
						clearArgumentsGUI(); //Clear the argument propertiesGroup, since there is nothing to update it with
					}
				}
			});
	}

	/**
	 * Update the current argument Properties GUI with the specified argument
	 * @param arg The argument to update the GUI with
	 */
	private void updateArgsGUI(BlockConfig arg)
	{
		// Pending edits must be written into the previously shown argument before currentArg is
		// replaced, or they are lost.
		updateCurrentArgument();

		//Update the current reference to the specified argument
		currentArg = arg;
		if (currentArg == null)
			return;

		// Every argument block is expected to carry an "n" property.
		argNameText.setText(currentArg.getProperty("n").getNodeValue()); //$NON-NLS-1$
		argValueText.setText(currentArg.getProperty("value")!=null ? currentArg.getProperty("value").getNodeValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$

		if (currentArg.getName().equals("EventArgument")) //$NON-NLS-1$
		{
			argBlockTypeCombo.select(0);
			argBaseBeanText.setText(""); //$NON-NLS-1$
			argSysBeanText.setText(""); //$NON-NLS-1$
		}
		else
		{
			argBlockTypeCombo.select(1);
			argBaseBeanText.setText(currentArg.getProperty("base-bean")!=null ? currentArg.getProperty("base-bean").getNodeValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
			argSysBeanText.setText(currentArg.getProperty("sys-bean")!=null ? currentArg.getProperty("sys-bean").getNodeValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Update the current Argument with values from the GUI
	 */
	private void updateCurrentArgument()
	{
		// Null means no argument was shown, so there is nothing to save.
		if (currentArg == null) // if null, meaning there was no selected argument previously
			return;

		// Update the property with the new arg details
		if (StringUtils.isNotEmpty(argValueText.getText().trim()))
		{
			Property property = currentArg.getProperty("value");
            if (property == null)
            {
                property = new Property("value");
    			property.setCustomized(true);
    			currentArg.addProperty(property);
            }
			property.setPropertyValue(argValueText.getText().trim());
		}
		else
		{
			currentArg.delete("value");
		}

		// The block type follows the combo, so switching the type here renames the block.
		updateBlockProperties(currentArg);
	}
	
	/**
	 * Update the Block Properties excluding the "value" property
	 * @param blockConfig The block to edit
	 */
	private void updateBlockProperties(BlockConfig blockConfig)
	{
		// EventArgument has no bean properties, so switching to it drops them.
		if (argBlockTypeCombo.getText().equals("EventArgument")) //$NON-NLS-1$
		{
			if (blockConfig.getName().equals("EventGetterArgument")) //$NON-NLS-1$
			{
				blockConfig.setName("EventArgument"); //$NON-NLS-1$
				// Remove property: "base-bean"
				blockConfig.delete("base-bean");

				// Remove property: "sys-bean"
				blockConfig.delete("sys-bean");
			}
		}
		else //Type is EventGetterArgument
		{
			blockConfig.setName("EventGetterArgument"); //$NON-NLS-1$

			// Update or create property: "base-bean" or delete it
			if (StringUtils.isNotEmpty(argBaseBeanText.getText()))
			{
				Property property = blockConfig.getProperty("base-bean");
	            if (property == null)
	            {
	                property = new Property("base-bean");
	    			property.setCustomized(true);
	    			blockConfig.addProperty(property);
	            }
				property.setPropertyValue(argBaseBeanText.getText().trim());
			}
			else
			{
				blockConfig.delete("base-bean");
			}
			
			// Update or create property: "sys-bean" or delete it
			if (StringUtils.isNotEmpty(argSysBeanText.getText()))
			{
				Property property = blockConfig.getProperty("sys-bean");
	            if (property == null)
	            {
	                property = new Property("sys-bean");
	    			property.setCustomized(true);
	    			blockConfig.addProperty(property);
	            }
				property.setPropertyValue(argSysBeanText.getText().trim());
			}
			else
			{
				blockConfig.delete("sys-bean");
			}
		}
	}

	/**
	 * Clears the Arguments and all Argument UI properties
	 */
	private void clearArgumentsGUI()
	{
		currentArg = null;
		argBlocks = new HashList<String, BlockConfig>();
		argTable.removeAll();
		argNameText.setText(""); //$NON-NLS-1$
		argValueText.setText(""); //$NON-NLS-1$
		argBaseBeanText.setText(""); //$NON-NLS-1$
		argSysBeanText.setText(""); //$NON-NLS-1$
	}

	/**
	 * Cleans the GUI of all current Events values and references.
	 */
	private void cleanElementGui()
	{
		// Clean the GUI 
		eventClassText.setText(""); //$NON-NLS-1$
		eventBaseBeanText.setText(""); //$NON-NLS-1$
		clearArgumentsGUI();
	}

	/**
	 * Checks competency
	 * Always verify if the page is now complete
	 */
	private void dialogChanged()
	{
		try
		{
			// The page stays incomplete until an event class is chosen; message type 1 is the
			// JFace information level.
			if (StringUtils.isEmpty(eventClassText.getText()))
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7223"), IMessageProvider.INFORMATION);
				setPageComplete(false);
				return;
			}
			updateStatus(null, IMessageProvider.INFORMATION);
			setPageComplete(true);
		} catch(Exception ex)
		{
			ex.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
		}
	}

	/**
	 * Sets reasons why this page is not complete
	 * @param message The message
	 */
	@Override
	public void updateStatus(String message, int messageType)
	{
		setMessage(message, messageType);
		try
		{
			// Failures while refreshing the wizard buttons are ignored, so the message above is
			// still shown.
			getContainer().updateButtons();
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * The all important Event ID which is derived from the Event Class + Event Text
	 * @return The Event
	 */
	private String getEvent()
	{
		// Returns null when no event is selected; otherwise class plus event, for example
		// "com.a.Events" and "RUN" give "com.a.Events.RUN".
		String _result = eventCombo.getText().trim();
		if (StringUtils.isEmpty(_result))
			return null;
		return eventClassText.getText().trim() + "." + _result; //$NON-NLS-1$
	}

	/**
	 * Update a ToolbarEvent BlockConfig.
	 * Carefully creates/removes properties as they change or become different.
	 */
	public void updateEventBlock(BlockConfig eventBlock, boolean setIsDeleted)
	{
        // Only the block currently loaded into this page is written back; any other block, or
        // null, is left untouched.
        if ((currentEventBlock == null) || (eventBlock == null) || (!currentEventBlock.equals(eventBlock))) //block is null or different from current one
        {
        	return;
        }
        
        // The wizard must be one of these two types; any other wizard fails the cast.
        BlockToolbarElementEditPropertiesPage propertiesPage;
        if (getWizard() instanceof BlockToolbarElementEditWizard)
        	propertiesPage = ((BlockToolbarElementEditWizard)getWizard()).getPropertiesPage();
        else
        	propertiesPage = ((BlockToolbarElementEditIndividualWizard)getWizard()).getPropertiesPage();

        propertiesPage.updateOrCreateProperty(eventBlock, null, "event-id", getEvent()); //$NON-NLS-1$
        
		propertiesPage.updateOrCreateProperty(eventBlock, null, "base-bean", eventBaseBeanText.getText().trim()); //$NON-NLS-1$

		//Update the Arguments block list
		int itemCount = argBlocks.size();
		// The "args" list is written when argBlocks holds entries, or when every argument was
		// removed from an existing list.
		if(itemCount > 0 || (argTable.getItemCount() == 0 && eventBlock.getProperty("args") != null)) //$NON-NLS-1$
		{
			//Updating the args list (argBlocks) with any changes the last Argument made
			updateCurrentArgument();
			
			Property argsProperty = eventBlock.getProperty("args"); //$NON-NLS-1$
			if (argsProperty == null)
			{
				argsProperty = new Property("args"); //$NON-NLS-1$				
				argsProperty.setCustomized(true);
				eventBlock.addProperty(argsProperty);
			}
			BlockListConfig blc = argsProperty.getBlockListConfig();
			if (blc == null)
			{
				blc = new BlockListConfig(); 
				blc.setCustomized(true);
				argsProperty.addBlockListConfig(blc);
			}

			// Walk the list from the end, because entries may be deleted or added while iterating
			// and earlier indexes must stay valid.
			for (int i = blc.size()-1; i >= 0; i--)
			{
				BlockConfig existingBlock = blc.get(i);
				String propertyVal = existingBlock.getProperty("n").getNodeValue(); //$NON-NLS-1$
				
				//get the BlockConfig from the argBlocks list that represents an updated BlockConfig
				//if it does not exist, that means the block was deleted or the name was updated
				if (argBlocks.containsKey(propertyVal))
				{
					// Removing the matched entry from argBlocks means that after this loop
					// argBlocks holds only arguments that are new to this list.
					BlockConfig updateBlock = argBlocks.remove(propertyVal);

					//Block updated
					if (!existingBlock.getName().equals(updateBlock.getName()))
					{
						// List items being deleted that exist in the parent file should be marked as deleted
						if (existingBlock.isCustomized())
						{
							blc.delete(existingBlock.getKey());
						}
						else
						{
							existingBlock.setListAction("deleted");
							existingBlock.setListItem(existingBlock.getListElementKey());
						}

						// Assign a list key for the new List Block
						if (StringUtils.isEmpty(updateBlock.getListElementKey()) || existingBlock.getListElementKey().equals(updateBlock.getListElementKey()))
							updateBlock.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());

						// Add the block to the Block List Configuration Node
						blc.put(updateBlock);
					}
					else
					{
						//Updating values
						updateBlock(existingBlock, updateBlock);
					}
				}
				else
				{
					// List items being deleted that exist in the parent file should be marked as deleted
					if (existingBlock.isCustomized())
					{
						blc.delete(existingBlock.getKey());
					}
					else
					{
						existingBlock.setListAction("deleted");
						existingBlock.setListItem(existingBlock.getListElementKey());
					}
				}
			}
			
			//Updating the new blocks from the argBlocks list to the blc list
			for (int i = argBlocks.size()-1; i >= 0; i--)
			{
				// Removing from the end by index empties argBlocks, so a later call starts from a
				// clean working copy.
				BlockConfig updateBlock = argBlocks.remove(i);
				//All Arguments in the blc at this point is tagged as unchanged (no properties are tagged here as moved or changed)
				updateBlock.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
				blc.put(updateBlock);
			}
		}
	}

	/**
	 * Update an existing EventArgument BlockConfig with the details of the updateBlock BlockConfig
	 * @param existingBlock The Original Arg Block
	 * @param updateBlock The Updated Arg Block
	 */
	private void updateBlock(BlockConfig existingBlock, BlockConfig updateBlock)
	{
        BlockToolbarElementEditPropertiesPage propertiesPage;
        if (getWizard() instanceof BlockToolbarElementEditWizard)
        	propertiesPage = ((BlockToolbarElementEditWizard)getWizard()).getPropertiesPage();
        else
        	propertiesPage = ((BlockToolbarElementEditIndividualWizard)getWizard()).getPropertiesPage();

		Property updateProperty = updateBlock.getProperty("value"); //$NON-NLS-1$
        String updateStr = ""; //$NON-NLS-1$
        if (updateProperty != null)
                updateStr = updateProperty.getNodeValue();
		
		propertiesPage.updateOrCreateProperty(existingBlock, null, "value", updateStr); //$NON-NLS-1$

		if (existingBlock.getName().equals("EventGetterArgument"))
		{
			updateProperty = updateBlock.getProperty("base-bean"); //$NON-NLS-1$
	        if (updateProperty != null)
	            updateStr =  updateProperty.getNodeValue();
	        else
	        	updateStr = "";
			propertiesPage.updateOrCreateProperty(existingBlock, null, "base-bean", updateStr); //$NON-NLS-1$
	
			updateProperty = updateBlock.getProperty("sys-bean"); //$NON-NLS-1$
	        if (updateProperty != null)
	            updateStr =  updateProperty.getNodeValue();
	        else
	        	updateStr = "";
			propertiesPage.updateOrCreateProperty(existingBlock, null, "sys-bean", updateStr); //$NON-NLS-1$
		}
	}

	/**
	 * Update the GUI with the current element/block information
	 * @param eventsBlock BlockConfig representation of the current Event
	 */
	public void updateEventsGui(BlockConfig eventsBlock)
	{
		// The GUI is reloaded only when a different block arrives; passing the same block again
		// keeps the edits already made on the page.
		if (currentEventBlock == null)
		{
			currentEventBlock = eventsBlock;
			cleanElementGui();
		}
		else
		{
			if (currentEventBlock.equals(eventsBlock))
				return;
			else
			{
				currentEventBlock = eventsBlock;
				cleanElementGui();
			}
		}

		//Now update the GUI
		Property property = eventsBlock.getProperty("event-id"); //$NON-NLS-1$
		String propertyVal = property.getNodeValue();
		// The event-id is split at its last dot, for example "com.a.Events.RUN" gives class
		// "com.a.Events" and event "RUN". A value without a dot makes substring throw. Setting the
		// class text fires its modify listener, which refills the event combo and clears the
		// argument table, so this must run before the combo selection and before arguments are
		// loaded.
		eventClassText.setText(propertyVal.substring(0, propertyVal.lastIndexOf('.')));
		
		propertyVal = propertyVal.substring(propertyVal.lastIndexOf('.')+1);
		for (int i = 0; i < eventCombo.getItemCount(); i++) 
			if (propertyVal.equals(eventCombo.getItem(i))) 
			{
				eventCombo.select(i);
				break;
			}

		property = eventsBlock.getProperty("base-bean"); //$NON-NLS-1$
		eventBaseBeanText.setText(property != null ? property.getNodeValue() : ""); //$NON-NLS-1$

		BlockConfig bc;
		//Now get all the Arguments that belong to the current Event
		property = eventsBlock.getProperty("args"); //$NON-NLS-1$
		if (property != null) //Check if null as wb composite may come with no Args
		{
			BlockListConfig argsList = property.getBlockListConfig();
			TableItem item;
			for (int i = 0; i < argsList.size(); i++) 
			{
				// Work on a copy, so edits reach the configuration only through updateEventBlock.
				bc = (BlockConfig)(argsList.getBlock(i)).clone(); // Create Copy of node
				property = bc.getProperty("n"); //$NON-NLS-1$
				
				String argVal = property.getNodeValue();
				// argBlocks is keyed by the full "n" value; the table shows only the part after
				// the last dot.
				argBlocks.put(argVal, bc);
				argVal = argVal.substring(argVal.lastIndexOf(".")+1); //$NON-NLS-1$
	
				item = new TableItem(argTable, SWT.NONE);
				item.setText(argVal);
				item.setData(bc);
			}
			
			if (argTable.getItemCount() > 0)
			{
				argTable.select(0);
				updateArgsGUI((BlockConfig)argTable.getItem(0).getData());
			}
		}

        dialogChanged();
	}

	/**
	 * Opens the help page
	 */
	public void performHelp()
	{
		try 
		{
			if(browser == null)
			{
				// The browser is created once and reused for later help requests.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}

			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.56")));
		} catch (Exception e)
		{
			e.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
		}
	}
}
