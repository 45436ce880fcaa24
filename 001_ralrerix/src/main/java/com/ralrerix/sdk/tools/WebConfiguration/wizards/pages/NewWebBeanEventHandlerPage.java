package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Wizard for creating a web bean script in the web project
 * Event Handler Page: optionally an event handler class for the bean, chosen among the project's
 * subclasses of the web event handler class.
 */
public class NewWebBeanEventHandlerPage extends NewWizardTemplatePage
{
	private Button useEventHandler;

	private Text eventHandlerName;

	private Button browse;

	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;

	/**
	 * Default Constructor
	 */
	public NewWebBeanEventHandlerPage()
	{
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7406")); //$NON-NLS-1$
	}

	/**
	 * method to open WebBean Custom Help Page
	 */
	public void performHelp()
	{
		try
		{
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.15"))); //$NON-NLS-1$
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

	@Override
	public void createControl(Composite parent)
	{
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		final Composite container = FormGuiToolkit.createComposite(scrollComposite, 3, 15, SWT.DEFAULT);

		useEventHandler = FormGuiToolkit.createCheckBox(container, WebConfigPlugin.getResourceString("mstrWeb.7422"), 3, 15); //$NON-NLS-1$
		useEventHandler.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				eventHandlerName.setEnabled(useEventHandler.getSelection());
				browse.setEnabled(useEventHandler.getSelection());
				validate();
			}
		});

		FormGuiToolkit.createLabel(container, "", 1, 1, 15); //$NON-NLS-1$
		eventHandlerName = FormGuiToolkit.createText(container, "", 1, 1, 0, 250); //$NON-NLS-1$
		eventHandlerName.setEditable(false);
		eventHandlerName.setEnabled(false);
		browse = FormGuiToolkit.createButton(container, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, SWT.DEFAULT); //$NON-NLS-1$
		browse.setEnabled(false);
		browse.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				chooseEventHandler(container);
			}
		});

		validate();
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Lets the user pick the event handler among the subclasses of the web event handler class.
	 */
	private void chooseEventHandler(Composite container)
	{
		SelectionDialog dialog;
		try
		{
			IType type = WebConfigUtils.getIType(PageBeanProperties.BASE_EVENT_HANDLER_CLASS);
			dialog = JavaUI.createTypeDialog(container.getShell(), new ProgressMonitorDialog(container.getShell()),
					SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$
			return;
		}
		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6391")); //$NON-NLS-1$
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501")); //$NON-NLS-1$
		if (dialog.open() != Window.OK)
		{
			return;
		}
		Object[] types = dialog.getResult();
		if ((types != null) && (types.length > 0))
		{
			// Like the page editor, the event handler is stored by its fully qualified name.
			eventHandlerName.setText(((IType) types[0]).getFullyQualifiedName());
			validate();
		}
	}

	/**
	 * The page may be left without an event handler; once the box is checked a class must be
	 * chosen.
	 */
	private void validate()
	{
		if (useEventHandler.getSelection() && getEventHandlerName().length() == 0)
		{
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7422"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		}
		else
		{
			updateStatus(null, IMessageProvider.NONE);
		}
	}

	/**
	 * True when the bean gets an event handler: the box is checked and a class is chosen.
	 */
	public boolean isEventHandlerSelected()
	{
		return useEventHandler.getSelection() && getEventHandlerName().length() > 0;
	}

	/**
	 * Returns the fully qualified name of the chosen event handler, or "".
	 */
	public String getEventHandlerName()
	{
		return eventHandlerName.getText();
	}

	/**
	 * Method called when finish button is clicked
	 */
	@Override
	public void saveResults()
	{
		if (!isEventHandlerSelected())
		{
			return;
		}
		try
		{
			((NewWebBeanWizard)getWizard()).getBean().setEventHandler(getEventHandlerName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
