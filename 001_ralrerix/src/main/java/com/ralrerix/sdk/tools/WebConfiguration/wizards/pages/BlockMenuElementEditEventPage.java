/*
 * Edits the event that a menu element fires: the user picks a workspace Java type, whose fields
 * fill the event combo, plus a base bean and a table of argument blocks. updateEventsGui loads an
 * event block into the widgets, working on clones of its argument blocks held in argBlocks and
 * attached to the table rows. The argument shown in the lower widgets is currentArg, and its edits
 * reach its block only when updateCurrentArgument runs, either before another argument is shown or
 * on write-back. updateEventBlock writes the event, base bean and arguments back through the
 * wizard's properties page, reconciling the stored "args" list with argBlocks and draining
 * argBlocks as it goes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuItemElementEditWizard;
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

public class BlockMenuElementEditEventPage extends NewWizardTemplatePage {

	private Text eventClassText;

	private Text eventBaseBeanText;

	private Text argNameText;

	private Text argValueText;

	private Text argBaseBeanText;

	private Text argSysBeanText;

	/**
	 * Recreated on each press of the browse button; the field only carries it to the code after
	 * open().
	 */
	private SelectionDialog dialog = null;

	/**
	 * Last selection from the type dialog; only its first element is used.
	 */
	private Object[] types;

	private Button eventButton;

	private CCombo eventCombo;

	private CCombo argBlockTypeCombo;

	private Table argTable;

	private Composite composite;

	private Group argsGroup;

	private Group argPropertiesGroup;

	/**
	 * Argument block whose values are shown in the argument widgets, or null when none is. Widget
	 * edits are copied into it only by updateCurrentArgument.
	 */
	private BlockConfig currentArg = null;

	/**
	 * Event block last loaded by updateEventsGui; updateEventBlock writes only to a block equal to
	 * this one.
	 */
	private BlockConfig currentEventBlock = null;

	/**
	 * Argument blocks keyed by the full "n" value; each table row's data is the same object as the
	 * map entry. Emptied by clearArgumentsGUI and drained by updateEventBlock.
	 */
	private HashList<String, BlockConfig> argBlocks;

	/**
	 * Created on the first help request and reused after that.
	 */
	private IWebBrowser browser;

	public BlockMenuElementEditEventPage()
	{
		super("wizardPage");
		this.setTitle("Edit Menu Element Wizard");
		this.setDescription("This wizard guides users in editing a menu/sub-menu element of an existing menu on a page.");
		this.argBlocks = new HashList();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent)
	{
		// The widgets must exist before initialize and dialogChanged run, because dialogChanged
		// reads eventClassText. The minimum size is computed only after the content is built, so
		// the scrolled area covers every group.
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		this.composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
		setInitialLayout();

		initialize();
		dialogChanged();
		scrollComposite.setContent(this.composite);
		scrollComposite.setMinSize(this.composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Laid out again each time the page is shown, because widget contents may have changed
		// while it was hidden.
		if (visible)
		{
			this.composite.layout();
		}
		super.setVisible(visible, true);
	}

	private void setInitialLayout()
	{
		Group basicGroup = FormGuiToolkit.createGroup(this.composite, "Event", 3, 1);

		FormGuiToolkit.createLabel(basicGroup, "Select the event enumeration class: ", 1, 1, 10);
		this.eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);
		// Read-only, so its text changes only through the browse button or updateEventsGui, and
		// both of those paths go through the modify listener below.
		this.eventClassText.setEditable(false);
		this.eventClassText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
				dialogChanged();
				try
				{
					// Resolves the class name to a type. On a match, the combo is refilled with
					// the type's field names sorted by IFieldComparator, the arguments of the
					// previous event are cleared, and the first field is selected. When no type is
					// found, the combo keeps its old items.
					IType type = WebConfigUtils.getIType(BlockMenuElementEditEventPage.this.eventClassText.getText());
					if (type != null)
					{
						BlockMenuElementEditEventPage.this.eventCombo.removeAll();
						IField[] fields = type.getFields();

						IFieldComparator comparator = new IFieldComparator();
						Arrays.sort(fields, comparator);

						for (int i = 0; i < fields.length; i++)
						{
							BlockMenuElementEditEventPage.this.eventCombo.add(fields[i].getElementName());
						}
						clearArgumentsGUI();
						if (BlockMenuElementEditEventPage.this.eventCombo.getItemCount() > 0)
						{
							BlockMenuElementEditEventPage.this.eventCombo.select(0);
						}
					}
				} catch (JavaModelException jme)
				{
					jme.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", jme.getMessage(), jme));
				}
			}
		});

		this.eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
		this.eventButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					// Searches classes and interfaces across the whole workspace; the final true
					// allows multiple selection.
					BlockMenuElementEditEventPage.this.dialog = JavaUI.createTypeDialog(BlockMenuElementEditEventPage.this.composite.getShell(), 
							new ProgressMonitorDialog(BlockMenuElementEditEventPage.this.composite.getShell()),
							SearchEngine.createWorkspaceScope(), 
							IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES,
							true);
				} catch (JavaModelException ex)
				{
					ex.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
					return;
				}
				BlockMenuElementEditEventPage.this.dialog.setTitle("Select Events Class");
				BlockMenuElementEditEventPage.this.dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
				int result = BlockMenuElementEditEventPage.this.dialog.open();
				if (result != Window.OK)
				{
					return;
				}
				BlockMenuElementEditEventPage.this.types = BlockMenuElementEditEventPage.this.dialog.getResult();
				if ((BlockMenuElementEditEventPage.this.types == null) || (BlockMenuElementEditEventPage.this.types.length <= 0))
				{
					return;
				}
				// With several types chosen, only the first is taken.
				IType type = (IType) BlockMenuElementEditEventPage.this.types[0];
				try
				{
					// Setting the text fires the modify listener, which loads this type's fields
					// into the event combo.
					BlockMenuElementEditEventPage.this.eventClassText.setText(type.getFullyQualifiedName());
				} catch (Exception x)
				{
					x.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", x.getMessage(), x));
					return;
				}
			}
		});

		
		FormGuiToolkit.createLabel(basicGroup, "Event to trigger when menu element is selected: ", 1, 1, 10);
		this.eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 208, SWT.DEFAULT);
		
		
		FormGuiToolkit.createLabel(basicGroup, "Base Bean for this event: ", 1, 1, 10);
		this.eventBaseBeanText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);

		// Gives the combo and the read-only class field the same background as an editable text.
		this.eventCombo.setBackground(this.eventBaseBeanText.getBackground());
		this.eventClassText.setBackground(this.eventBaseBeanText.getBackground());

		this.argsGroup = FormGuiToolkit.createGroup(this.composite, "Event Arguments", 2, 1);
		this.argTable = FormGuiToolkit.createTable(this.argsGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, false, false, 1, 2, 10, 140, 150);

		this.argTable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// updateArgsGUI first flushes the previously shown argument, so switching rows
				// keeps its edits.
				TableItem[] selected = BlockMenuElementEditEventPage.this.argTable.getSelection();
				if (selected.length > 0)
					updateArgsGUI((BlockConfig) selected[0].getData());
			}
		});
		
		this.argPropertiesGroup = FormGuiToolkit.createGroup(this.argsGroup, "", 3, 1, 2);

		FormGuiToolkit.createLabel(this.argPropertiesGroup, "Block Type: ", 1, 1, 5);
		this.argBlockTypeCombo = FormGuiToolkit.createCombo(this.argPropertiesGroup, 2, 1, 5, 208, SWT.DEFAULT); 
		this.argBlockTypeCombo.add("EventArgument");
		this.argBlockTypeCombo.add("EventGetterArgument");		
		this.argBlockTypeCombo.select(0);
		// The bean fields apply only to EventGetterArgument. The listener is added after select(0)
		// because the bean texts do not exist yet; their initial disabled state is set where they
		// are created.
		this.argBlockTypeCombo.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent arg0)
			{
				if ("EventArgument".equals(argBlockTypeCombo.getText())) {
					argBaseBeanText.setEnabled(false);
					argSysBeanText.setEnabled(false);
				} else {
					argBaseBeanText.setEnabled(true);
					argSysBeanText.setEnabled(true);
				}				
			}
		});
		
		FormGuiToolkit.createLabel(this.argPropertiesGroup, "Argument Name: ", 1, 1, 5);
		this.argNameText = FormGuiToolkit.createText(this.argPropertiesGroup, "", 2, 1, 5, 200);
		// The name comes only from the field picker, so it cannot be typed.
		this.argNameText.setEditable(false);		
		
		FormGuiToolkit.createLabel(this.argPropertiesGroup, "Argument Value: ", 1, 1, 5);
		this.argValueText = FormGuiToolkit.createText(this.argPropertiesGroup, "", 2, 1, 5, 200);

		this.argBlockTypeCombo.setBackground(this.argValueText.getBackground());
		this.argNameText.setBackground(this.argValueText.getBackground());
		
		FormGuiToolkit.createLabel(this.argPropertiesGroup, "Base Bean: ", 1, 1, 5);
		this.argBaseBeanText = FormGuiToolkit.createText(this.argPropertiesGroup, "", 2, 1, 5, 200);
		this.argBaseBeanText.setEnabled(false);
		
		FormGuiToolkit.createLabel(this.argPropertiesGroup, "System Bean: ", 1, 1, 5);
		this.argSysBeanText = FormGuiToolkit.createText(this.argPropertiesGroup, "", 2, 1, 5, 200);
		this.argSysBeanText.setEnabled(false);
		
		Composite buttonComposite = FormGuiToolkit.createComposite(this.argsGroup, 2, 1, 10);
		Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4105"), 1, 1, 30, 50);
		add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String newName = "";
				try
				{
					// Adding needs a resolvable event class, because the picker lists the fields
					// of that type.
					IType type = WebConfigUtils.getIType(BlockMenuElementEditEventPage.this.eventClassText.getText());
					if(type == null)
					{
						return;
					}
					ArrayList<String> currArgs = new ArrayList<String>();
					for(int i=0; i< BlockMenuElementEditEventPage.this.argTable.getItemCount(); i++)
					{
						// Row text is cut after the last dot before it goes to the picker, e.g.
						// "a.b.Events.FOO" becomes "FOO"; rows added here hold no dot and stay as
						// they are.
						String argName = BlockMenuElementEditEventPage.this.argTable.getItem(i).getText();
						argName = argName.substring(argName.lastIndexOf(".")+1);
						currArgs.add(argName);
					}
					FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), null, type, currArgs);
					try
					{
						if((newConfigDialog.open() == Window.OK) && (newConfigDialog.getValue(true) != null))
						{
							newName = newConfigDialog.getValue(true).trim();
						}
					} catch (Exception ex)
					{
						// A failure inside the picker counts as a cancel: the null name makes the
						// empty check below return.
						newName = null;
					}
					if (StringUtils.isEmpty(newName))
						return;
					
					// The new block takes its type from the combo and its name from an "n"
					// property. Both are marked customized, and the block is registered in
					// argBlocks and on a new row under the same name.
					BlockConfig arg = new BlockConfig(argBlockTypeCombo.getText());
					arg.setCustomized(true);
					Property property = new Property("n");
					property.setCustomized(true);
					property.setPropertyValue(newName);
					arg.addProperty(property);
					BlockMenuElementEditEventPage.this.argBlocks.put(newName, arg);
					TableItem item = new TableItem(BlockMenuElementEditEventPage.this.argTable, SWT.NONE);
					item.setText(newName);
					item.setData(arg);
					BlockMenuElementEditEventPage.this.argTable.select(argTable.indexOf(item));
					// Selecting the new row through updateArgsGUI flushes the previous argument's
					// edits before showing this one.
					updateArgsGUI((BlockConfig) BlockMenuElementEditEventPage.this.argTable.getSelection()[0].getData());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
					return;
				}
			}
			});
		Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0, 50);
		delete.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// Nothing happens with an empty table or no selection.
						if (BlockMenuElementEditEventPage.this.argTable.getItemCount() == 0 || BlockMenuElementEditEventPage.this.argTable.getSelectionCount() == 0)
							return; 
						int index = BlockMenuElementEditEventPage.this.argTable.indexOf(BlockMenuElementEditEventPage.this.argTable.getSelection()[0]);
						BlockConfig bc = (BlockConfig) argTable.getItem(index).getData();
						String propertyVal = bc.getProperty("n").getNodeValue();
						// The map is keyed by the block's own "n" value and not by the row text,
						// which may be shortened.
						BlockMenuElementEditEventPage.this.argBlocks.remove(propertyVal);
						BlockMenuElementEditEventPage.this.argTable.remove(index);						
						// The selection moves to the first remaining row; when no rows are left,
						// the argument widgets are cleared.
						if(BlockMenuElementEditEventPage.this.argTable.getItemCount() > 0)
						{
							BlockMenuElementEditEventPage.this.argTable.select(0);
							updateArgsGUI((BlockConfig) BlockMenuElementEditEventPage.this.argTable.getSelection()[0].getData());
						}
						else
						{
							clearArgumentsGUI();
						}
					}
				});
	}

	private void updateArgsGUI(BlockConfig arg)
	{
		// Flushing comes before currentArg is replaced, so the outgoing argument keeps what the
		// user typed. A null argument only flushes and leaves the widgets as they were.
		updateCurrentArgument();
		this.currentArg = arg;
		if (this.currentArg == null)
		{
			return;
		}
		this.argNameText.setText(this.currentArg.getProperty("n").getNodeValue());
		// A missing "value" property is shown as an empty string.
		this.argValueText.setText(currentArg.getProperty("value") != null? currentArg.getProperty("value").getNodeValue():"");
		
		// The type combo and bean fields follow the block name; any name other than EventArgument
		// is shown as the getter type.
		if (this.currentArg.getName().equals("EventArgument")) {
			this.argBlockTypeCombo.select(0);
			this.argBaseBeanText.setText("");
			this.argSysBeanText.setText("");
		}
		else
		{
			this.argBlockTypeCombo.select(1);
			this.argBaseBeanText.setText(this.currentArg.getProperty("base-bean") != null?this.currentArg.getProperty("base-bean").getNodeValue():"");
			this.argSysBeanText.setText(this.currentArg.getProperty("sys-bean") != null?this.currentArg.getProperty("sys-bean").getNodeValue():"");
		}
	}

	/**
	 * Copies the widgets into currentArg. A trimmed non-empty value creates or updates the "value"
	 * property, and an empty or blank value deletes it. The type and bean properties are then
	 * synced from the widgets.
	 */
	private void updateCurrentArgument()
	{
		if (this.currentArg != null)
		{
			if (StringUtils.isNotEmpty(this.argValueText.getText().trim())) {
				Property property = this.currentArg.getProperty("value");
				if (property == null)
				{
					property = new Property("value");
					property.setCustomized(true);
					this.currentArg.addProperty(property);
				}
				property.setPropertyValue(this.argValueText.getText().trim());
			}
			else	{
					this.currentArg.delete("value");
				}
				
			updateBlockProperties(this.currentArg);
		}
	}

	/**
	 * Makes the block's name and bean properties match the type combo. Switching to EventArgument
	 * renames the block and drops both bean properties. The getter type sets the name and creates,
	 * updates or deletes each bean property according to its text.
	 */
	private void updateBlockProperties(BlockConfig blockConfig) {
		if (this.argBlockTypeCombo.getText().equals("EventArgument")) {
			if (blockConfig.getName().equals("EventGetterArgument")) {
				blockConfig.setName("EventArgument");
				blockConfig.delete("base-bean");
				blockConfig.delete("sys-bean");
			}
		} else {
			blockConfig.setName("EventGetterArgument");
			if (StringUtils.isNotEmpty(this.argBaseBeanText.getText())) {
				Property property = blockConfig.getProperty("base-bean");
				if (property == null)
				{
					property = new Property("base-bean");
					property.setCustomized(true);
					blockConfig.addProperty(property);
				}
				property.setPropertyValue(this.argBaseBeanText.getText().trim());
			}
			else {
				blockConfig.delete("base-bean");
			}
			if (StringUtils.isNotEmpty(this.argSysBeanText.getText())) {
				Property property = blockConfig.getProperty("sys-bean");
				if (property == null)
				{
					property = new Property("sys-bean");
					property.setCustomized(true);
					blockConfig.addProperty(property);
				}
				property.setPropertyValue(this.argSysBeanText.getText().trim());
			}
			else {
				blockConfig.delete("sys-bean");
			}
		}
	}

	/**
	 * Clears the widgets, the argument blocks and the current argument.
	 */
	private void clearArgumentsGUI()
	{
		// currentArg is cleared first, so pending widget edits are dropped instead of flushed into
		// a block that is going away.
		this.currentArg = null;
		while (this.argBlocks.size() > 0)
			this.argBlocks.remove(0);
		this.argTable.removeAll();
		this.argNameText.setText("");
		this.argValueText.setText("");
		this.argBaseBeanText.setText("");
		this.argSysBeanText.setText("");
	}

	/**
	 * Clearing eventClassText fires its modify listener; the event combo's items are not removed
	 * here.
	 */
	private void cleanElementGui() {
		this.eventClassText.setText("");
		this.eventBaseBeanText.setText("");
		clearArgumentsGUI();
	}

	/**
	 * Ensures that the event enumeration class is set.
	 */

	private void dialogChanged()
	{
		// The page is complete exactly when an event class name is present; nothing else is
		// checked.
		try
		{
			if (StringUtils.isEmpty(this.eventClassText.getText()))
			{
				updateStatus("Event enumeration class must be specified.", IMessageProvider.INFORMATION);
				setPageComplete(false);
				return;
			}
			updateStatus(null, IMessageProvider.INFORMATION);
			setPageComplete(true);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex));
		}
	}

	/**
	 * Updates the status line and the buttons according to the given message
	 * 
	 * @param message
	 *            the message to show
	 * @param messageType
	 *            the type of the message
	 */
	@Override
	public void updateStatus(String message, int messageType)
	{
		// IMessageProvider.INFORMATION is passed by every caller on this page.
		setMessage(message, messageType);
		// Any failure while refreshing the buttons is ignored, so the message set above still
		// stands.
		try
		{
			getContainer().updateButtons();
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Joins class and field at a dot, e.g. class "a.b.Events" and field "OPEN" give
	 * "a.b.Events.OPEN"; an empty combo gives null. updateEventsGui splits the value again at the
	 * last dot.
	 */
	private String getEvent() {
		String _result = this.eventCombo.getText().trim();
		if (StringUtils.isEmpty(_result))
			return null;
		return this.eventClassText.getText().trim() + "." + _result;		
	}
	
	/**
	 * Writes only when the given block equals the one loaded by updateEventsGui. The properties
	 * page is taken from whichever of the three wizard types owns the page, and any wizard that is
	 * not one of the first two is cast to the third.
	 */
	public void updateEventBlock(BlockConfig eventBlock, boolean setIsDeleted)
	{
		if (this.currentEventBlock == null || eventBlock == null || !this.currentEventBlock.equals(eventBlock))
			return;		
		BlockMenuElementEditPropertiesPage propertiesPage;
		if (this.getWizard() instanceof BlockMenuElementEditWizard)
			propertiesPage = ((BlockMenuElementEditWizard) this.getWizard()).getPropertiesPage();
		else if (this.getWizard() instanceof BlockMenuElementEditIndividualWizard)
			propertiesPage = ((BlockMenuElementEditIndividualWizard) this.getWizard()).getPropertiesPage();
		else
			propertiesPage = ((BlockMenuItemElementEditWizard) this.getWizard()).getPropertiesPage();
		
		propertiesPage.updateOrCreateProperty(eventBlock, null, "event-id", this.getEvent());
		propertiesPage.updateOrCreateProperty(eventBlock, null, "base-bean", this.eventBaseBeanText.getText().trim());
		
		// Arguments are reconciled when argBlocks holds entries, or when every row is gone but the
		// block still stores an "args" list, so that deletions reach the stored list.
		int itemCount = this.argBlocks.size();
		
		// With no arguments in argBlocks and rows still in the table, the stored "args" list is
		// left as it is.
		if (itemCount > 0 || (this.argTable.getItemCount() == 0 && eventBlock.getProperty("args") != null))
		{
			// currentArg is one of the argBlocks objects, so its pending widget edits must be
			// flushed before the comparison.
			updateCurrentArgument();
			
			Property argsProperty = eventBlock.getProperty("args");
			if (argsProperty == null) 
			{				
				argsProperty = new Property("args");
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

			// Walks the stored list backwards because entries may be deleted during the loop. Each
			// stored argument matched by name is removed from argBlocks, so whatever remains
			// afterwards is new.
			for (int i = blc.size() - 1; i >= 0; i--)
			{
				BlockConfig existingBlock = blc.get(i);
				String propertyVal = existingBlock.getProperty("n").getNodeValue();				
				
				if (!this.argBlocks.containsKey(propertyVal))
				{
					// A stored argument that was not customized, when setIsDeleted is false, is
					// kept and marked "deleted" under its list element key; otherwise it is
					// removed from the list.
					if (!existingBlock.isCustomized() && setIsDeleted == false) {
						existingBlock.setListAction("deleted");
						existingBlock.setListItem(existingBlock.getListElementKey());
					}
					else
						blc.delete(existingBlock.getKey());
				}
				else
				{
					BlockConfig updateBlock = this.argBlocks.remove(propertyVal);
					// A changed type replaces the stored block. For example, a stored
					// EventArgument "A" edited into an EventGetterArgument is marked or removed,
					// and the edited block is added under a new key when its key is empty or
					// equals the old one.
					if (!existingBlock.getName().equals(updateBlock.getName()))
					{
						if (!existingBlock.isCustomized() && setIsDeleted == false) {
							existingBlock.setListAction("deleted");
							existingBlock.setListItem(existingBlock.getListElementKey());
						}
						else
							blc.delete(existingBlock.getKey());
						if(StringUtils.isEmpty(updateBlock.getListElementKey()) || existingBlock.getListElementKey().equals(updateBlock.getListElementKey()))
							updateBlock.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
						blc.put(updateBlock);
					} else
						updateBlock(existingBlock, updateBlock);
				}
			}
			// The remaining entries were added by the user; each gets a new list element key.
			// Removing by index from the end leaves argBlocks empty.
			for (int i = this.argBlocks.size() - 1; i >= 0; i--)
			{
				BlockConfig updateBlock = this.argBlocks.remove(i);
				updateBlock.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
				blc.put(updateBlock);
			}
		}
	}

	/**
	 * Copies value, and for the getter type also the base and system beans, from the edited block
	 * into the stored one. A property missing on the edited block is passed as an empty string.
	 */
	private void updateBlock(BlockConfig existingBlock, BlockConfig updateBlock)
	{
		BlockMenuElementEditPropertiesPage propertiesPage;
		if (this.getWizard() instanceof BlockMenuElementEditWizard)
			propertiesPage = ((BlockMenuElementEditWizard) this.getWizard()).getPropertiesPage();
		else if (this.getWizard() instanceof BlockMenuElementEditIndividualWizard)
			propertiesPage = ((BlockMenuElementEditIndividualWizard) this.getWizard()).getPropertiesPage();
		else
			propertiesPage = ((BlockMenuItemElementEditWizard) this.getWizard()).getPropertiesPage();
		Property updateProperty = updateBlock.getProperty("value");
		String updateStr = "";
		if (updateProperty != null)
			updateStr = updateProperty.getNodeValue();
		propertiesPage.updateOrCreateProperty(existingBlock, null, "value", updateStr);
		if (existingBlock.getName().equals("EventGetterArgument")) {
			updateProperty = updateBlock.getProperty("base-bean");
			if (updateProperty != null)
				updateStr = updateProperty.getNodeValue();
			else
				updateStr = "";
			propertiesPage.updateOrCreateProperty(existingBlock, null, "base-bean", updateStr);
			updateProperty = updateBlock.getProperty("sys-bean");
			if (updateProperty != null)
				updateStr = updateProperty.getNodeValue();
			else
				updateStr = "";
			propertiesPage.updateOrCreateProperty(existingBlock, null, "sys-bean", updateStr);
		}
	}

	public void updateEventsGui(BlockConfig eventsBlock)
	{
		// Reloading the same block returns at once, so edits not yet written back are kept.
		if(this.currentEventBlock == null)
		{
			this.currentEventBlock = eventsBlock;
			cleanElementGui();
		}
		else
		{
			if(this.currentEventBlock.equals(eventsBlock))
				return;
			this.currentEventBlock = eventsBlock;
			cleanElementGui();
		}
		
		Property property =  eventsBlock.getProperty("event-id");
		// event-id must contain a dot; with none, substring(0, -1) throws.
		String propertyVal = property.getNodeValue();
		// The class text is set before the field is selected and the arguments are loaded, because
		// its modify listener refills the combo and clears the arguments. For "a.b.Events.OPEN",
		// the class becomes "a.b.Events" and the field "OPEN".
		this.eventClassText.setText(propertyVal.substring(0, propertyVal.lastIndexOf('.')));
		propertyVal = propertyVal.substring(propertyVal.lastIndexOf('.')+1);
		for(int i=0; i<this.eventCombo.getItemCount();i++)
		{
			if(propertyVal.equals(this.eventCombo.getItem(i)))
			{
				this.eventCombo.select(i);
				break;
			}
		}
		property =  eventsBlock.getProperty("base-bean");
		this.eventBaseBeanText.setText(property!=null ? property.getNodeValue():"");
		
		property =  eventsBlock.getProperty("args");
		if(property != null)
		{
			BlockListConfig argsList = property.getBlockListConfig();
			for(int i = 0; i<argsList.size(); i++)
			{
				// Clones are edited, so the stored block changes only in updateEventBlock. Each
				// clone is keyed by its full name, while the row shows only the part after the
				// last dot.
				BlockConfig bc = (BlockConfig) argsList.getBlock(i).clone();
				property =  bc.getProperty("n");
				String argVal = property.getNodeValue();
				this.argBlocks.put(argVal, bc);
				argVal = argVal.substring(argVal.lastIndexOf('.')+1);
				TableItem item = new TableItem(this.argTable, SWT.NONE);
				item.setText(argVal);
				item.setData(bc);
			}
			// The first argument is shown so the argument widgets are not left empty while rows
			// exist.
			if (this.argTable.getItemCount() > 0)
			{
				this.argTable.select(0);
				updateArgsGUI((BlockConfig) this.argTable.getItem(0).getData());
			}
		}
		// The class text may have changed, so page completeness is checked again.
		dialogChanged();
	}

	@Override
	public void performHelp()
	{
		try
		{
			if(browser == null) {
				// The browser is created on the first request and reused by later help requests.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.55")));			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
		}
	}
}
