package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.WebBeanInfo;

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
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Wizard for creating a web bean script in the web project
 * Basic Properties Page: the bean's name and its bean class (system bean), chosen among the
 * bean types (interfaces) in the hierarchy of the web component type.
 */
public class NewWebBeanBasicPropertiesPage extends NewWizardTemplatePage
{
	private Text beanName;

	private Text sysBeanName;

	/**
	 * The class chosen for the bean, or null until one is chosen.
	 */
	private IType beanClass;

	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;

	/**
	 * Default Constructor
	 */
	public NewWebBeanBasicPropertiesPage()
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

		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7420"), 1, 1, 15); //$NON-NLS-1$
		beanName = FormGuiToolkit.createText(container, "", 2, 1, 0, 200); //$NON-NLS-1$
		beanName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				validate();
			}
		});

		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7421"), 1, 1, 15); //$NON-NLS-1$
		sysBeanName = FormGuiToolkit.createText(container, "", 1, 1, 0, 200); //$NON-NLS-1$
		sysBeanName.setEditable(false);
		Button browse = FormGuiToolkit.createButton(container, WebConfigPlugin.getResourceString("mstrWeb.767"), 1, 1, 5, SWT.DEFAULT); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				chooseBeanClass(container);
			}
		});

		validate();
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Lets the user pick the bean class among the bean types (interfaces) in the hierarchy of the
	 * web component type, as the page editor does.
	 */
	private void chooseBeanClass(Composite container)
	{
		SelectionDialog dialog;
		try
		{
			IType type = WebConfigUtils.getIType(PageBeanProperties.BASE_BEAN_CLASS);
			dialog = JavaUI.createTypeDialog(container.getShell(), new ProgressMonitorDialog(container.getShell()),
					SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_INTERFACES, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e)); //$NON-NLS-1$
			return;
		}
		dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6390")); //$NON-NLS-1$
		dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501")); //$NON-NLS-1$
		if (dialog.open() != Window.OK)
		{
			return;
		}
		Object[] types = dialog.getResult();
		if ((types != null) && (types.length > 0))
		{
			beanClass = (IType) types[0];
			// Like the page editor, the system bean is the simple class name.
			sysBeanName.setText(beanClass.getElementName());
			validate();
		}
	}

	/**
	 * Next is enabled once the bean has a name and a class; otherwise the message names the
	 * missing field.
	 */
	private void validate()
	{
		if (getBeanName().length() == 0)
		{
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7420"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		}
		else if (beanClass == null)
		{
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7421"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		}
		else
		{
			updateStatus(null, IMessageProvider.NONE);
		}
	}

	/**
	 * Returns the bean name, trimmed.
	 */
	public String getBeanName()
	{
		return beanName.getText().trim();
	}

	/**
	 * Returns the simple name of the bean class, or "" before one is chosen.
	 */
	public String getSysBeanName()
	{
		return sysBeanName.getText();
	}

	/**
	 * Returns the fully qualified name of the bean class, or "" before one is chosen.
	 */
	public String getFullyQualifiedBeanName()
	{
		return (beanClass != null) ? beanClass.getFullyQualifiedName() : ""; //$NON-NLS-1$
	}

	/**
	 * Returns the bean class, or null before one is chosen.
	 */
	public IType getBeanClass()
	{
		return beanClass;
	}

	/**
	 * Method called when finish button is clicked
	 */
	@Override
	public void saveResults()
	{
		try
		{
			WebBeanInfo webBean = ((NewWebBeanWizard)getWizard()).getBean();
			webBean.setName(getBeanName());
			webBean.setSysBeanName(getSysBeanName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
