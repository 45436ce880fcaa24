/*
 * Edits one AllowableValueConfig held by the owning AllowableValueWizard through three text
 * fields: description, descriptor id and value. Every edit, including one made by filling the
 * fields from the descriptor dialog, reruns dialogChanged, which keeps the page incomplete until a
 * description or id and a value are present. For an existing value the fields are loaded from that
 * config when the controls are built. saveResults, called when the wizard finishes, writes the
 * trimmed text back into the same object.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValueConfig;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * "Properties" page for AllowableValue.
 */
public class AllowablePropertiesWizardPage extends NewWizardTemplatePage
{
	private Text descText;

	private Text descIdText;

	private Text valueText;

	/**
	 * Set once in the constructor; false makes createControl load the fields from the wizard's
	 * AllowableValueConfig, true leaves them empty.
	 */
	private boolean isNew;
	/**
	 * Created on the first help request and reused by later ones.
	 */
	private IWebBrowser browser;
	
	public AllowablePropertiesWizardPage(boolean isNew)
	{
		super("wizardPage");		
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7098"));
		this.isNew = isNew;
		if (isNew)
		{
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7099"));
		}
		else
		{
			setDescription(WebConfigPlugin.getResourceString("mstrWeb.7100"));
		}
	}

	public void createControl(Composite container)
	{

		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(container, true, true);
		
		
		Composite client = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
		FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.1154"), 1, 1, 7);
		descText = FormGuiToolkit.createText(client, "", 2, 1, 5, 200);
		descText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});

		FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.6705"), 1, 1, 7);
		descIdText = FormGuiToolkit.createText(client, "", 1, 1, 5, 200);
		descIdText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});
		
		// One dialog instance is built here and reopened on every button click.
		final PropertiesDescriptorModifyDialog pModifyDialog = new PropertiesDescriptorModifyDialog(client.getShell(), null);

		Button descriptorIdModify = FormGuiToolkit.createButton(client, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 7, 50);	
		
		descriptorIdModify.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Cancelling or an empty result changes nothing. A chosen id goes into the id
				// field and its resource string into the description field, and each setText fires
				// that field's listener, so validation reruns.
				if (pModifyDialog.open() != Window.OK) return;
				String descriptorId = pModifyDialog.getResult();
				if (StringUtils.isNotEmpty(descriptorId)) 
				{
					descIdText.setText(descriptorId);
					descText.setText(WebConfigPlugin.getResourceString(descriptorId));
					return;
				}
			}
		});
		
		
		FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 7);
		valueText = FormGuiToolkit.createText(client, "", 1, 1, 5, 200);
		valueText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});

		if (!isNew)
		{
			fillGuiElementData();
		}
		// Runs after any loading so the complete flag and message match the starting contents; a
		// new value starts with empty fields, so the page opens incomplete with the first hint.
		dialogChanged();
		
		scrollComposite.setContent(client);
		// The minimum size is the client's preferred size, so the scrolled composite shows
		// scrollbars rather than shrinking the fields when the page is smaller.
		scrollComposite.setMinSize(client.computeSize(SWT.DEFAULT,SWT.DEFAULT));

		setControl(scrollComposite);	
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible, true);
	}

	/**
	 * Called from AllowableValueWizard.performFinish and reads the text fields, so createControl
	 * must have run first.
	 */
	public void saveResults()
	{
		AllowableValueConfig allowableValue = ((AllowableValueWizard)getWizard()).AllowableValueConfig();
		
		allowableValue.setDescription(descText.getText().trim());
		allowableValue.setDescriptionId(descIdText.getText().trim());
		allowableValue.setValue(valueText.getText().trim());
	}

	/**
	 * Checks in order: a description or a descriptor id, then a value; the first failing check
	 * marks the page incomplete and shows its hint, and only when both pass is the page complete
	 * with the message cleared.
	 */
	private void dialogChanged()
	{
		if (StringUtils.isEmpty(descText.getText()) && StringUtils.isEmpty(descIdText.getText()))
		{
			setPageComplete(false);			
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7101"), IMessageProvider.INFORMATION);
			return;
		}

		if (StringUtils.isEmpty(valueText.getText()))
		{
			setPageComplete(false);
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7102"), IMessageProvider.INFORMATION);
			return;
		}

		setPageComplete(true);

		updateStatus(null, IMessageProvider.INFORMATION);
	}

	private void fillGuiElementData()
	{
		AllowableValueConfig allowableValue = ((AllowableValueWizard)getWizard()).AllowableValueConfig();
		
		// Null properties become empty strings, since SWT Text.setText rejects null.
		descText.setText(allowableValue.getDescription() != null ? allowableValue.getDescription() : "");
		descIdText.setText(allowableValue.getDescriptionId() != null ? allowableValue.getDescriptionId() : "");
		valueText.setText(allowableValue.getValue() != null ? allowableValue.getValue() : "");
	}
	/**
	 * A malformed help URL or a browser that fails to open only prints a stack trace, and no page
	 * is shown.
	 */
	public void performHelp()
	{
		try
		{
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");

			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.53")));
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
}
