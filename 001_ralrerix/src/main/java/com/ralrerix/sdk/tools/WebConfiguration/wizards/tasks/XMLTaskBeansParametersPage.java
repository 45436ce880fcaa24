package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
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

/**
 *	Parameters Page for the XML Task Wizard
 */
public class XMLTaskBeansParametersPage extends NewWizardTemplatePage implements ISelectionChangedListener
{

	/**
	 *  shopping cart composite
	 */
	private TaskShoppingCartComposite sCart = null;

	/**
	 *  metadata and arguments settings group
	 */
	private Group buttonGroup;

	/**
	 *  radio button to exposed a consumer argument
	 */
	private Button exposedYesButton;
	/**
	 *  radio button to not exposed a consumer argument
	 */
	private Button exposedNoButton;

	/**
	 *  check box to determine whether if a paramete is required to run a task
	 */
	private Button reqYesButton;

	/**
	 *  default label
	 */
	private Label defLabel;

	/**
	 *  text field to store name of a consumer argumen
	 */
	private Text nameText;

	/**
	 *  text field to store alias of a consumer argumen
	 */
	private Text aliasText;

	/**
	 *  text field to store description of a consumer argumen
	 */
	private Text descText;

	/**
	 *  text field to store default value of a consumer argumen
	 */
	private Text defText;
	
	/**
	 *  Consumer table
	 */
	private Table consumerTable;

	/**
	 *  HashList object to store parameters' settings
	 */
	private HashList<String, TaskParameterMetadataImpl> paramHash;

	/**
	 *  HashList object to store argument's settings
	 */
	private HashList<String, ArgumentInfo> evtArgs;

	/**
	 *  HashSet to store "un-exposed" parameter
	 */
	private HashSet<String> unExposedArgs;

	/**
	 *  ArrayList to store web events
	 */
	private ArrayList<WebEvent> webEvents;

	/**
	 *  ArrayList to store "Producer" arguments
	 */
	private ArrayList<String> producerList;

	/**
	 *  ArrayList to store "Consumer" arguments(e.g.plugin beans' input arguments)
	 */
	private ArrayList<String> consumerList;

	/**
	 *  ArrayList to store previously selected event IDs
	 */
	private ArrayList<String> prevEventsList;

	/**
	 *  stores the name of previously selected plugin bean
	 */
	private String prevBeanName;

	/**
	 *  selectionListener for "exposed" and "un-exposed" parameters radio buttons
	 */
	private ExposedSelectionAdapter booleanLNR;
	
	/**
	 * The web browser for opening help documents
	 */
	private IWebBrowser browser;

	/**
	 *	Constructor
	 */
	public XMLTaskBeansParametersPage()
	{
		super("wizardPage");//$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
		// add listener
		booleanLNR = new ExposedSelectionAdapter();
	}

	public void performHelp()
	{
		try
		{
			if (browser == null)
			{
				// The browser is created once and reused on later help requests.
				browser =  PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}

			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
		}
		catch(PartInitException e)
		{
			e.printStackTrace();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 *	Creates the necessary GUI for the Paramaeters Page of the XML Task Wizard
	 *  @param parent the parnet composite
	 */
	public void createControl(Composite parent)
	{

		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9,
				SWT.DEFAULT);

		// producer and consumer argument table
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6618"), 3,
				1, 7);

        sCart = new TaskShoppingCartComposite(this, container, SWT.NONE, 180, 200);
		// Give the shopping cart its preferred size.
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);
		// gui for  displaying parameters settings
		buttonGroup = FormGuiToolkit.createGroup(container, "", 3, 1);

		// exposed or not exposed
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.6520"), 1,
				1, 0);

		exposedYesButton = FormGuiToolkit.createRadioButton(buttonGroup,
				WebConfigPlugin.getResourceString("mstrWeb.219"), 1, 1, 5);
		
		exposedNoButton = FormGuiToolkit.createRadioButton(buttonGroup,
				WebConfigPlugin.getResourceString("mstrWeb.218"), 1, 1, 5);

		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1,
				1, 0);

		nameText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);//$NON-NLS-1$
		nameText.setEditable(false);

		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.4851"), 1,
				1, 0);

		aliasText = FormGuiToolkit
				.createText(buttonGroup, "", 2, 1, 5, 150);//$NON-NLS-1$

		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1,
				1, 0);

		descText = FormGuiToolkit
				.createText(buttonGroup, "", 2, 1, 5, 150);//$NON-NLS-1$

		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.6521"), 1,
				1, 0);
		
		reqYesButton = FormGuiToolkit.createCheckBox(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.219"), 2,
				5);
		defLabel = FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin
				.getResourceString("mstrWeb.4191"), 1, 1, 0);
		defText = FormGuiToolkit
				.createText(buttonGroup, "", 2, 1, 5, 150);//$NON-NLS-1$
		// initialize settings for the GUI
		initializeSetting();
		dialogChanged();

		scrollComposite.setContent(container);
		// The minimum size makes the scrolled composite show scrollbars instead of shrinking the
		// form.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);

	}

	/**
	 * Initializes the data structures for storying producer/consumer arguments
	 * and applys initial settings to the GUI
	 */
	private void initializeSetting()
	{
		consumerTable = sCart.getConsumerTable();
	
		// New arguments start as exposed.
		exposedYesButton.setSelection(true);

		// initialize GUI
		cleanUpElementGui();
		// add listener
		addListenersToControls();

		paramHash = new HashList<String, TaskParameterMetadataImpl>();
		evtArgs = new HashList<String, ArgumentInfo>();
		unExposedArgs = new HashSet<String>();
		webEvents = new ArrayList<WebEvent>();
		producerList = new ArrayList<String>();
		consumerList = new ArrayList<String>();
		prevEventsList = new ArrayList<String>();
	}

	/**
	 * Sets the page complete, and updates any error messages that appear
	 */
	private void dialogChanged()
	{
		try
		{
			updateStatus(null, IMessageProvider.INFORMATION);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 *  Resets the values of the GUI
	 */
	private void cleanUpElementGui()
	{
		nameText.setText("");//$NON-NLS-1$
		aliasText.setText("");//$NON-NLS-1$
		descText.setText("");//$NON-NLS-1$
		reqYesButton.setSelection(false);
		defText.setText("");//$NON-NLS-1$
	}

	/**
	 * This function creates producer and consumer lists based on arguments
	 * present in the selected plugin beans.
	 */
	private void createProducerAndConsumerLists()
	{
		// init data structures
		webEvents.clear();
		paramHash.clear();
		evtArgs.clear();
		producerList.clear();
		consumerList.clear();
		unExposedArgs.clear();

		// getWizard is assumed to be a NewTaskWizard.
		XMLTaskEventsPage evtPage = ((NewTaskWizard) getWizard()).getXMLTaskEventsPage();
		WebEventHandler webEventHandler = evtPage.getWebEventHandler();
		ArrayList<String> eventsList = evtPage.getConsumerList();

		if (webEventHandler != null)
		{
            Enumeration events = webEventHandler.getWebEvents();
            WebEvent event = null;
            while (events.hasMoreElements())
			{
                event = (WebEvent) events.nextElement();
                // Events are matched by their ID, as a string, against the selection on the events
                // page.
                if (eventsList.contains(Integer.toString(event.getID())))
				{
                    webEvents.add(event);
                    Enumeration params = event.getArguments();
                    while (params.hasMoreElements())
					{
                        WebEvent.Argument arg = (WebEvent.Argument) params.nextElement();
                        // Optional event arguments become producers and required ones become
                        // consumers. A name already in producerList is skipped. A name first seen
                        // as required and later as optional ends up in both lists.
                        if (!producerList.contains(arg.getName()))
						{
                            if (!arg.isRequired())
							{
                                producerList.add(arg.getName());
                            }
							else
							{
                                if (!consumerList.contains(arg.getName()))
								{
                                    consumerList.add(arg.getName());
                                }
                            }
                        }
                    }
                }
            }
        }
		// sort two lists
		Collections.sort(producerList, new WebConfigUtils.StringComparator(false));
		Collections.sort(consumerList, new WebConfigUtils.StringComparator(false));
	}

	/**
	 * This function is invoked to check if the selected plugin beans are modified, and that
	 * producer and consumer lists should be refreshed accordingly.
	 */
	private boolean isEventsModified()
	{
		boolean modified = false;
		XMLTaskEventsPage evtPage = ((NewTaskWizard) getWizard()).getXMLTaskEventsPage();
		ArrayList<String> eventsList = evtPage.getConsumerList();
		String currentBeanName = ((NewTaskWizard) getWizard()).getXMLTaskBasicPage().getbeanType();

		// check if the webtasks have been modified. Used by setProducerList
		if (prevBeanName == null || !prevBeanName.equals(currentBeanName))
		{
			prevBeanName = currentBeanName;
			prevEventsList.clear();
		}

		// The selection counts as changed when its size differs, when it is empty, or when a
		// previous ID is missing from it. An empty selection always reports a change, which clears
		// the cart. The clone keeps the snapshot apart from the events page's list.
		if (prevEventsList.size() != eventsList.size())
		{
            modified = true;
            prevEventsList = (ArrayList<String>) eventsList.clone();
        }
		else
		{
            if (eventsList.size() == 0)
			{
                modified = true;
                prevEventsList.clear();
            }

            for (int i = 0; i < prevEventsList.size(); i++)
			{
                if (!eventsList.contains(prevEventsList.get(i)))
				{
                    modified = true;
                    prevEventsList = (ArrayList<String>) eventsList.clone();
                    break;
                }
            }
		}
		return modified;
	}

	/**
	 * This function is invoked to return the value of arguments set by user
	 *
	 * @return  a HashList object containning arguments values set by user
	 */
	public HashList<String, ArgumentInfo> getArguments()
	{
		return evtArgs;
	}

	/**
	 * This function is invoked to return selected web events
	 *
	 * @return  an ArrayList object containning the selected web events
	 */
	public ArrayList<WebEvent> getWebEvents()
	{
		return webEvents;
	}

	/**
	 * This function is invoked to return parameters values set by user
	 *
	 * @return  HashList object containning parameters values set by user
	 */
	public HashList<String, TaskParameterMetadataImpl> getParameters()
	{
		// Table rows the user never selected still need metadata. Names already in paramHash and
		// un-exposed names are skipped. Non-removable names default to required.
		if (paramHash.size() != consumerTable.getItemCount())
		{
			for (int i = 0; i < consumerTable.getItemCount(); i++)
			{
				String name = consumerTable.getItem(i).getText(0);
				if(paramHash.containsKey(name) || unExposedArgs.contains(name)) continue;
				TaskParameterMetadataImpl tmi = new TaskParameterMetadataImpl(name);
				if (sCart.isNonRemoveAble(name))
				{
					tmi.setRequired(true);
				}
				paramHash.add(name, tmi);
			}
		}
		return paramHash;
	}

	/**
	 * This function is invoked to exposed parameters
	 *
	 * @return  ArrayList object containning exposed parameters
	 */
	protected ArrayList<String> getExposedParameters()
	{
		ArrayList<String> exposedParams = new ArrayList<String>();
		for (int i = 0; i < paramHash.size(); i++)
		{
			// These are metadata names, so an alias replaces the argument name here.
			exposedParams.add(paramHash.get(i).getName());
		}
		return exposedParams;
	}

	/**
	 * Sets the producer and consumer lists.  If the selected events have been modified,
	 * it creates new lists and updates the shopping cart composite.
	 */
	public void setProducerList()
	{
		if (isEventsModified())
		{
			cleanUpElementGui();
			// update data list in shopping cart
			createProducerAndConsumerLists();
			sCart.setProducerList(producerList);
			// The required arguments are given both as the non-removable set and as the starting
			// consumer list, so they are preloaded in the cart.
			sCart.setNonRemovablesList(consumerList);
			sCart.setConsumerList(consumerList);

			// With no consumers nothing is selected, so clear the editor fields.
			if (consumerList.size() == 0)
			{
				fireSelectionChanged(null);
			}
		}
	}

	/**
	 * This function is a necessary inheretance from ISelectionChangedListener
	 * and is used as the interface between the SWT-based Consumer List and
	 * the SWT-based GUI for the PlugIns
	 *
	 * @param objects the selected objects
	 */
	public void fireSelectionChanged(Object[] objects)
	{

		TaskParameterMetadataImpl tpm = null;
		ArgumentInfo argInfo = null;

		boolean isArg = false;

		// loses focus or lost current selection
		if (objects == null)
		{
			cleanUpElementGui();
			return;
		}

		if (objects.length == 1)
		{
			// keep the previous selection if its settings are invalid
			if (!updateCurrentGuiElement())
			{
				if (StringUtils.isNotEmpty(nameText.getText().trim()))
				{
					consumerTable.setSelection(sCart.getlastSelectedIndex());
					return;
				}
			}
			// Record the new index only after validation passes, so the restore above always goes
			// back to a row whose settings were accepted.
			sCart.setLastSelectedIndex(consumerTable.getSelectionIndex());

			String paramName = ((TableItem) objects[0]).getText();

			if (!paramHash.containsKey(paramName) && !unExposedArgs.contains(paramName))
			{
				tpm = new TaskParameterMetadataImpl(paramName);
				if (sCart.isNonRemoveAble(paramName))
				{
					tpm.setRequired(true);
				}
				paramHash.put(paramName, tpm);

			}
			else
			{
				tpm = paramHash.get(paramName);
			}

			// Detach the radio listeners while the fields are filled from the model, so the
			// setSelection calls below do not run ExposedSelectionAdapter and change
			// unExposedArgs, paramHash or evtArgs as a side effect.
			removeListenersFromControls();	

			if (unExposedArgs.contains(paramName))
			{
				enableUnExposedSetting();
				isArg = true;
			}
			else
			{
				enableExposedSettings();
			}

			if (isArg)
			{
				// Every un-exposed name gets an ArgumentInfo when its No radio is chosen, so this
				// lookup finds one.
				argInfo = evtArgs.get(paramName);
				nameText.setText(argInfo.getName());
				// A null or empty value is shown as blank.
				defText.setText(StringUtils.isEmpty(argInfo.getValue()) ? "" : argInfo.getValue());
			}

			else
			{
				nameText.setText(paramName);

				// Show an alias only when an ArgumentInfo exists and the stored metadata name
				// differs from the argument name.
				if (evtArgs.containsKey(paramName) && !paramName.equals(tpm.getName()))
				{
					aliasText.setText(tpm.getName());
				}
				else
				{
					aliasText.setText("");
				}

				descText.setText(StringUtils.isEmpty(tpm.getDescription()) ? "" : tpm.getDescription());
				reqYesButton.setSelection(tpm.isRequired());
				defText.setText(StringUtils.isEmpty(tpm.getDefaultValue()) ? "" : tpm.getDefaultValue());
				if(tpm.isRequired())
					reqYesButton.setSelection(true);
			}

			addListenersToControls();

		}
	}

	/**
	 * Enables the settings in the GUI to allow the user to submit the exposed parameters
	 */
	private void enableExposedSettings()
	{
		aliasText.setEnabled(true);
		descText.setEnabled(true);
		reqYesButton.setEnabled(true);

		// A non-removable argument with no default is pre-marked as required.
		if(sCart.isNonRemoveAble(nameText.getText().trim()) && StringUtils.isEmpty(defText.getText()))
			reqYesButton.setSelection(true);
		
		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4191"));

		exposedNoButton.setSelection(false);
		exposedYesButton.setSelection(true);
	}

	/**
	 * Enables the settings in the GUI to allow the user to submit the un-exposed parameters
	 */
	private void enableUnExposedSetting()
	{
		aliasText.setEnabled(false);
		aliasText.setText("");//$NON-NLS-1$
		descText.setEnabled(false);
		descText.setText("");//$NON-NLS-1$
		reqYesButton.setEnabled(false);
		reqYesButton.setSelection(false);
		defLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.4104"));

		exposedNoButton.setSelection(true);
		exposedYesButton.setSelection(false);
	}

	/**
	 * Removes the listners from all of the dynamic controls
	 */
	private void removeListenersFromControls()
	{
        exposedYesButton.removeSelectionListener(booleanLNR);
        exposedNoButton.removeSelectionListener(booleanLNR);
	}

	/**
	 * Adds the listners to all of the dynamic controls
	 */
	private void addListenersToControls()
	{
        exposedYesButton.addSelectionListener(booleanLNR);
        exposedNoButton.addSelectionListener(booleanLNR);
	}

	/**
	 * Updates the parameters in the TaskParameterMetaDataImpl object with the values set by the user
	 * 
	 * @param tpm - the TaskParameterMetaDataImpl object
	 */
	private void updateParameterImpl(TaskParameterMetadataImpl tpm)
	{

		// Without metadata there is nothing to update.
		if (tpm == null) return;


		if(WebConfigUtils.isModified(descText.getText().trim(), tpm.getDescription()))
			tpm.setDescription(descText.getText().trim());


		if(WebConfigUtils.isModified(defText.getText().trim(), tpm.getDefaultValue()))
			tpm.setDefaultValue(defText.getText().trim());

		// Only fields that differ are written back to the metadata.
		if(reqYesButton.getSelection() != tpm.isRequired())
			tpm.setRequired(reqYesButton.getSelection());
	}

	/**
	 * Updates the parameters in the ArgumentInfo object with the values set by the user
	 * 
	 * @param argInfo - the ArgumentInfo object
	 */
	private void updateArgumentInfo(ArgumentInfo argInfo)
	{
		String value = "";
		if (argInfo == null) return;

		// For an exposed argument the source is "parameter" and the value is the alias, or the
		// argument's own name when there is no alias. For an un-exposed argument the value is the
		// default text, and the source is left unchanged.
		if (exposedYesButton.getSelection())
		{
			argInfo.setSource("parameter");
			// set the arguments from aliasText
			value = aliasText.getText().trim();
			if (StringUtils.isEmpty(value)) value = argInfo.getName();
		}

		else
		{
			value = defText.getText().trim();
		}

		argInfo.setValue(value);
	}

	public boolean updateCurrentGuiElement()
	{

		String nameStr = nameText.getText().trim();
		String aliasStr = aliasText.getText().trim();

		// With no argument loaded there is nothing to save, and that counts as valid.
		if (StringUtils.isEmpty(nameStr)) return true;

		ArgumentInfo argInfo = null;

		if (exposedNoButton.getSelection())
		{
			// An un-exposed argument needs a default value, since nothing else will supply it.
			if (StringUtils.isNotEmpty(nameStr) && StringUtils.isEmpty(defText.getText().trim()))
			{
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay()
						.getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.6530"))
						.open();
				return false;
			}

			if (evtArgs.containsKey(nameStr))
			{
				argInfo = evtArgs.get(nameStr);
			}

			else
			{
				argInfo = new ArgumentInfo(nameStr);

				evtArgs.add(nameStr, argInfo);
			}

			updateArgumentInfo(argInfo);
		}

		else
		{
			// A non-removable argument that stays exposed must either be required or have a
			// default value.
			if (sCart.isNonRemoveAble(nameStr) && !reqYesButton.getSelection() && StringUtils.isEmpty(defText.getText().trim()))
			{
				String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6619");
				// The "##" placeholder in the resource string is replaced by the argument name.
				msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(nameStr));
				new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay()
						.getActiveShell(), msgStr + "\n" + WebConfigPlugin.getResourceString("mstrWeb.6620"))
						.open();
				return false;
			}

			TaskParameterMetadataImpl tpm = null;
			// paramHash stays keyed by the argument name, while the metadata name becomes the
			// alias when one is entered. Either way the stored name is the argument name or the
			// alias.
			if (!paramHash.containsKey(nameStr))
			{
				tpm = new TaskParameterMetadataImpl();
				if (StringUtils.isNotEmpty(aliasStr))
				{
					tpm.setName(aliasStr);
				}
				else
				{
					tpm.setName(nameStr);
				}				

				paramHash.put(nameStr, tpm);
			}

			else
			{
				tpm = paramHash.get(nameStr);

				String newName = StringUtils.isNotEmpty(aliasStr) ? aliasStr : nameStr;
				if (!newName.equals(tpm.getName()))
				{
					tpm.setName(newName);
				}
			}

			updateParameterImpl(tpm);

			// A new ArgumentInfo is created only when an alias is given. Otherwise argInfo is
			// whatever is stored, possibly null, which updateArgumentInfo ignores.
			if (!evtArgs.containsKey(nameStr) && StringUtils.isNotEmpty(aliasStr))
			{
				argInfo = new ArgumentInfo(nameStr);

				evtArgs.add(nameStr, argInfo);
			}

			else
			{
				argInfo = evtArgs.get(nameStr);
			}

			updateArgumentInfo(argInfo);
		}
		return true;
	}

	/**
	 * An inner class listening for user selections on the Exposed and Un-Exposed Radio Buttons
	 */
    private class ExposedSelectionAdapter extends SelectionAdapter
    {
        /**
         * This function is called whenever the Expose Radio Button is selected
         * 
         * @param event
         *            an SWTEvent
         */
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			String nameStr = nameText.getText().trim();

			// Listeners are detached because enableUnExposedSetting and enableExposedSettings set
			// the radio selection themselves, and this handler must not run again for that.
			removeListenersFromControls();

			if (exposedNoButton.getSelection())
			{
				unExposedArgs.add(nameStr);
				enableUnExposedSetting();

				// clean parameters settings
				if (paramHash.containsKey(nameStr))
				{
					// An un-exposed argument keeps no parameter metadata. It is recreated if the
					// argument is exposed again.
					paramHash.remove(nameStr);
				}

				// An existing ArgumentInfo is kept unchanged. Otherwise a new one is built from
				// the current fields.
				if (!evtArgs.containsKey(nameStr))
				{
					ArgumentInfo argInfo = new ArgumentInfo(nameStr);

					// updateArgumentInfo reads the current radio state. The No radio is selected
					// here, so the value comes from the default text.
					updateArgumentInfo(argInfo);

					// updates arguments
					evtArgs.add(nameStr, argInfo);
				}
			}

			else
			{
				// remove un-exposed collection
				unExposedArgs.remove(nameStr);

				// enableExposedSettings runs before updateParameterImpl because it may tick the
				// required box, for a non-removable name with an empty default.
				// updateParameterImpl then copies the checkbox into the metadata, so the checkbox
				// decides the final required flag over the setRequired(true) below.
				enableExposedSettings();
				// by default exposed parameters
				if (!paramHash.containsKey(nameStr))
				{
					TaskParameterMetadataImpl tpm = new TaskParameterMetadataImpl(nameStr);
					if (sCart.isNonRemoveAble(nameStr))
					{
						tpm.setRequired(true);
					}
					updateParameterImpl(tpm);

					paramHash.add(nameStr, tpm);
				}
			}

			addListenersToControls();
        }
    }

}
