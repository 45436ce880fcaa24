/*
 * Wizard page where the user picks which bean properties become task parameters and edits each
 * one's metadata. The producer list comes from the public "set" methods found across the supertype
 * hierarchy of the bean instance's runtime class, and is shown in a TaskShoppingCartComposite
 * whose consumer table holds the chosen names. Selecting a row in that table calls
 * fireSelectionChanged, which loads that parameter's required flag, description and default value
 * into the editing group. Metadata objects are cached by name in paramHash, and getParameters
 * builds the result from the table rows.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class XMLTaskBeanPropertiesPage extends NewWizardTemplatePage implements ISelectionChangedListener
{
	/**
	 * Created in createControl before initializeSetting, which reads its consumer table, so that
	 * order must be kept.
	 */
	private TaskShoppingCartComposite sCart = null;
	private Group buttonGroup;
	private Button reqNoButton;
	private Button reqYesButton;
	private Text nameText;
	private Text descText;
	private Text defText;
	private Table consumerTable;
	/**
	 * Cache of metadata keyed by parameter name; fireSelectionChanged adds entries, and
	 * createProducersList empties it whenever the producer list is rebuilt.
	 */
	private HashList<String, TaskParameterMetadataImpl> paramHash;
	/**
	 * Starts empty, so the first setProducerList call with a non-empty bean type always builds the
	 * list.
	 */
	private String prevBeanType = "";

	public XMLTaskBeanPropertiesPage()
	{
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
	}

	public void createControl(Composite parent)
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, SWT.DEFAULT);
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6617"), 3, 1, 7);
		// This page is passed as the listener, which is how table selections reach
		// fireSelectionChanged.
		sCart = new TaskShoppingCartComposite(this, container, SWT.NONE, 180, 200);
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);

		buttonGroup = FormGuiToolkit.createGroup(container, "", 3, 1);
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.6521"), 1, 1, SWT.NULL);
		reqYesButton = FormGuiToolkit.createRadioButton(buttonGroup,
				WebConfigPlugin.getResourceString("mstrWeb.219"), 1, 1, 5);
		reqNoButton = FormGuiToolkit.createRadioButton(buttonGroup,
				WebConfigPlugin.getResourceString("mstrWeb.218"), 1, 1, 5);
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.2211"), 1, 1, SWT.NULL);
		nameText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		// The name is filled in only from the table selection, and updateCurrentGuiElement uses it
		// to look up the entry to update.
		nameText.setEditable(false);
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, SWT.NULL);
		descText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);
		FormGuiToolkit.createLabel(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.4191"), 1, 1, SWT.NULL);
		defText = FormGuiToolkit.createText(buttonGroup, "", 2, 1, 5, 150);

		// Must run after every widget above exists, because it resets the text fields and radio
		// buttons and reads the cart's table.
		initializeSetting();
		dialogChanged();

		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);

	}

	private void initializeSetting()
	{
		consumerTable = sCart.getConsumerTable();
		// A new parameter starts as not required, matching the default radio choice.
		reqNoButton.setSelection(true);

		cleanUpElementGui();
		paramHash = new HashList<String, TaskParameterMetadataImpl>();
	}

	private void dialogChanged()
	{
		try
		{
			// Clears the page message; any exception is only printed, so page creation still
			// finishes.
			updateStatus(null, IMessageProvider.INFORMATION);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void cleanUpElementGui()
	{
		nameText.setText("");
		descText.setText("");
		reqYesButton.setSelection(false);
		defText.setText("");
	}

	private ArrayList<String> createProducersList()
	{
		// Rebuilding for a new bean discards all cached metadata, including edits made for the
		// previous bean.
		paramHash.clear();

		ArrayList<String> producerList = new ArrayList<String>();

		// The runtime class of the events page's bean instance is used here, not the bean type
		// string that setProducerList compares.
		String beanInstanceName = ((Object)((NewTaskWizard)this.getWizard()).getXMLTaskEventsPage().getBeanInstance()).getClass().getName();
		IType beanClass = WebConfigUtils.getIType(beanInstanceName);

		IType beanTypeClass;
		try
		{
			// Includes the class itself and all its supertypes, so inherited setters are listed
			// too.
			IType types[] = beanClass.newSupertypeHierarchy(null).getAllTypes();

			for (int j = 0; j < types.length; j++)
			{
				beanTypeClass = types[j];

				IMethod[] theMethods = beanTypeClass.getMethods();

				for (int i = 0; i < theMethods.length; i++)
				{
					String methodString = theMethods[i].getElementName();
					if (methodString.startsWith("set") && Flags.isPublic(theMethods[i].getFlags()))
					{
						String name, type;
						String[] parameterTypes = theMethods[i].getParameterTypes();
						type = "string";

						if (parameterTypes.length > 0)
						{
							type = parameterTypes[0];
							type = Signature.toString(type);
							if (type.indexOf(".") >= 0)
							{
								type = type.substring(type.lastIndexOf(".") + 1);
							}
						}

						// Drops the "set" prefix, e.g. "setMaxRows" gives "MaxRows" before the
						// first-letter case change.
						name = methodString.substring(3, methodString.length());
						name = WebConfigUtils.forceStartWithLowerCase(name);

						// The same setter declared on several types in the hierarchy yields one
						// entry.
						if (!producerList.contains(name))
						{
							producerList.add(name);
						}
					}
				}
			}
		}
		catch (JavaModelException e)
		{
			// On failure the names collected so far are still sorted and returned.
			e.printStackTrace();
		}

		Collections.sort(producerList, new WebConfigUtils.StringComparator(false));
		return producerList;
	}

	public HashList<String, TaskParameterMetadataImpl> getParameters()
	{
		// returns an entry for exactly the parameters currently in the table
		HashList<String, TaskParameterMetadataImpl> current = new HashList<String, TaskParameterMetadataImpl>();
		{
			for (int i = 0; i < consumerTable.getItemCount(); i++)
			{
				String name = consumerTable.getItem(i).getText(0);

				// Rows never selected have no cached entry and get fresh default metadata.
				if (!paramHash.containsKey(name))
				{
					TaskParameterMetadataImpl tmi = new TaskParameterMetadataImpl(name);
					current.add(name, tmi);
				}
				else
				{
					current.add(name, paramHash.get(name));
				}
			}
		}

		return current;
	}

	public void setProducerList()
	{
		// if the bean type differs from the previous one, reset the screen
		String beanType = ((NewTaskWizard)getWizard()).getXMLTaskBasicPage().getbeanType();

		// The list and the editing fields are rebuilt only when the bean type text changes, so
		// returning to this page with the same type keeps earlier choices.
		if (!prevBeanType.equals(beanType))
		{
			cleanUpElementGui();
			sCart.setProducerList(createProducersList());
			prevBeanType = beanType;
		}
	}

	public void fireSelectionChanged(Object[] objects)
	{
		TaskParameterMetadataImpl tpm = null;
		// A null selection clears the editing group; a selection of zero or several rows leaves
		// the fields unchanged.
		if (objects == null)
		{
			cleanUpElementGui();
		}
		else if (objects.length == 1)
		{
			// The fields still show the previously selected parameter, so its edits are written
			// back before the new row is loaded.
			if( updateCurrentGuiElement() || StringUtils.isEmpty(nameText.getText().trim()) )
			{
				sCart.setLastSelectedIndex(consumerTable.getSelectionIndex());

				String paramName = ((TableItem)objects[0]).getText();
				// The first selection of a name creates and caches its metadata, so later edits
				// and getParameters reuse that entry.
				if (!paramHash.containsKey(paramName))
				{
					tpm = new TaskParameterMetadataImpl(paramName);
					paramHash.put(paramName, tpm);
				}
				else
				{
					tpm = paramHash.get(paramName);
				}

				if (tpm.isRequired())
				{
					reqNoButton.setSelection(false);
					reqYesButton.setSelection(true);
				}
				else
				{
					reqNoButton.setSelection(true);
					reqYesButton.setSelection(false);
				}

				nameText.setText(paramName);
				descText.setText(StringUtils.isEmpty(tpm.getDescription()) ? "" : tpm.getDescription());
				defText.setText(StringUtils.isEmpty(tpm.getDefaultValue()) ? "" : tpm.getDefaultValue());
			}
			else
			{
				consumerTable.setSelection(sCart.getlastSelectedIndex());
			}
		}
	}

	public boolean updateCurrentGuiElement()
	{
		TaskParameterMetadataImpl tpm;

		String nameStr = nameText.getText().trim();
		if (StringUtils.isEmpty(nameStr))
		{
			return true;
		}

		if (!paramHash.containsKey(nameStr))
		{
			tpm = new TaskParameterMetadataImpl(nameStr);
		}
		else
		{
			tpm = paramHash.get(nameStr);
		}

		// Each value is written only when it differs from the stored one; an empty name skips
		// everything and counts as success.
		if (WebConfigUtils.isModified(descText.getText().trim(), tpm.getDescription()))
			tpm.setDescription(descText.getText().trim());
		if (WebConfigUtils.isModified(defText.getText().trim(), tpm.getDefaultValue()))
			tpm.setDefaultValue((Object)defText.getText().trim());
		if (reqYesButton.getSelection() != tpm.isRequired())
			tpm.setRequired(reqYesButton.getSelection());

		return true;
	}
}
