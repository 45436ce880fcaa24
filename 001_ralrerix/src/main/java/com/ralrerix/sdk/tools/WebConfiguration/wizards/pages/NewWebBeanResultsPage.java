/*
 * Summary page at the end of the web bean wizard: createControl builds three value labels and two
 * single-column tables, and each time the page is shown setVisible pulls the bean name, system
 * bean name, event handler name and the chosen init and request property names from the other
 * wizard pages into fields, then redraws the labels and tables from them. createControl must run
 * before the first setVisible(true), because setVisible clears and fills widgets that
 * createControl creates. The fonts made in createControl live until the composite is disposed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard for creating a web bean script in the web project
 * Results Page
 */
public class NewWebBeanResultsPage extends NewWizardTemplatePage {

	private Table initializationTable;
	private Table requestTable;
	private Label scriptBean;
	private Label lblSysBeanName;
	private Text lblEventHandlerName;
	private static final String PAGE_FONT = "arial"; //$NON-NLS-1$

	private ScrolledComposite scrollComposite;
	private Composite composite;


	/**
	 * Refreshed by updatePageData on each showing and read by setVisible and the hover tooltip
	 * listener.
	 */
	private String beanName, sysBeanName, evtHandlerName;

	/**
	 * Replaced in updatePageData by the consumer list of the init page, so it may be null;
	 * addItemsToTable checks for that before use.
	 */
	private ArrayList<String> initParamList;
	private ArrayList<String> requestParamList;
	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;

	/**
	 * Default Constructor
	 */
	public NewWebBeanResultsPage()
	{
		super("wizardPage"); //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7406")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7407")); //$NON-NLS-1$
		initParamList = new ArrayList<String>();
		requestParamList = new ArrayList<String>();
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
	/**
	 * Method called when page is programtically set visible
	 * @param visible - boolean that sets visibility of the page
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible)
		{
			NewWebBeanWizard wizard = (NewWebBeanWizard)getWizard();
			// Sets each wizard page complete; the cast assumes every page is a
			// NewWizardTemplatePage, and any other page type would throw ClassCastException here.
			for(int i = 0; i < wizard.getPageCount(); i++)
				((NewWizardTemplatePage)wizard.getPages()[i]).setPageComplete(true);

			// Tables are emptied before refilling, otherwise each return to this page would append
			// the same rows again.
			initializationTable.removeAll();
			requestTable.removeAll();
			updatePageData();
			// The labels are set after updatePageData because that call is what refreshes
			// beanName, sysBeanName and evtHandlerName.
			scriptBean.setText(beanName);
			lblSysBeanName.setText(sysBeanName);
			lblEventHandlerName.setText(evtHandlerName);
		}
		super.setVisible(visible, true);
	}


	/**
	 * Initializes the UI controls
	 */
	@Override
	public void createControl(Composite parent)
	{
		scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		// SWT fonts hold native resources that are not freed automatically, so these three are
		// disposed by the listener below when the composite goes away.
		final Font headerFont = new Font(null, PAGE_FONT, 10, SWT.BOLD);
		final Font boldFont = new Font(null, PAGE_FONT, 8, SWT.BOLD);
		final Font plainFont = new Font(null, PAGE_FONT, 8, SWT.NORMAL);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				boldFont.dispose();
				plainFont.dispose();
			}
		});

		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setFont(headerFont);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6595")); //$NON-NLS-1$
		label.setLayoutData(gd);

		Label title = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7419"), 2, 1, 20); //$NON-NLS-1$
		title.setFont(plainFont);
		Label beanName = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7420"), 1, 2, 25); //$NON-NLS-1$
		beanName.setFont(plainFont);

		scriptBean = FormGuiToolkit.createLabel(composite, "", 1, 2, 0, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		scriptBean.setFont(boldFont);
		Label sysbeanName = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7421"), 1, 2, 25); //$NON-NLS-1$
		sysbeanName.setFont(plainFont);
		lblSysBeanName = FormGuiToolkit.createLabel(composite, "", 1, 2, 0, GridData.FILL_HORIZONTAL); //$NON-NLS-1$
		lblSysBeanName.setFont(boldFont);
		Label eventHandlerName = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7422"), 1, 2, 25); //$NON-NLS-1$
		eventHandlerName.setFont(plainFont);

		// A read-only Text with a fixed 250-pixel width hint is used for the handler name; a long
		// name can be cut off, so hovering shows the full value as a tooltip.
		lblEventHandlerName = new Text(composite,SWT.NONE);
		lblEventHandlerName.addMouseTrackListener(new MouseTrackListener(){

			public void mouseEnter(MouseEvent e) {
			}

			public void mouseExit(MouseEvent e) {
			}

			public void mouseHover(MouseEvent e) {
				// The tooltip reads the field at hover time, so it shows the value from the most
				// recent updatePageData, or "None" when no handler was chosen.
				lblEventHandlerName.setToolTipText(evtHandlerName);

			}});
		lblEventHandlerName.setText(""); //$NON-NLS-1$
		GridData gd2 = new GridData();
		gd2.horizontalIndent = 0;
		gd2.horizontalSpan = 1;
		gd2.verticalSpan = 2;
		gd2.widthHint=250;
		lblEventHandlerName.setLayoutData(gd2);
		lblEventHandlerName.setFont(boldFont);
		lblEventHandlerName.setEditable(false);

		Label lblInitProp = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7423"), 1, 1, 25); //$NON-NLS-1$
		lblInitProp.setFont(plainFont);

		Label lblReqProp = FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7424"), 1, 1, 25); //$NON-NLS-1$
		lblReqProp.setFont(plainFont);

		initializationTable = FormGuiToolkit.createTable(composite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL, true, true, 1, 1, 25, 150, 150);
		FormGuiToolkit.createTableColumn(initializationTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 165);
		requestTable = FormGuiToolkit.createTable(composite, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL, true, true, 1, 1, 25, 150, 150);
		FormGuiToolkit.createTableColumn(requestTable, WebConfigPlugin.getResourceString("mstrWeb.945"), 165);

		initialize();
		// Passing null clears the message and marks the page complete from the start.
		updateStatus(null);

		// The scrolled composite gets its content only after all children exist; its minimum size
		// is set later in updatePageData, once the real data is known.
		scrollComposite.setContent(composite);
		setControl(scrollComposite);
	}

	/**
	 * Update data when the page becomes visible
	 */
	private void updatePageData()
	{
		NewWebBeanWizard wbWiz = (NewWebBeanWizard)getWizard();
		initParamList = wbWiz.getInitPage().getConsumerList();
		requestParamList = wbWiz.getRequestPage().getConsumerList();
		beanName = ((NewWebBeanWizard)getWizard()).getBasicPage().getBeanName();
		sysBeanName = ((NewWebBeanWizard)getWizard()).getBasicPage().getSysBeanName();
		evtHandlerName = ((NewWebBeanWizard)getWizard()).getEventHandlerPage().getEventHandlerName();

		// When the event handler page reports no selection, "None" is shown instead of whatever
		// name that page still holds.
		if(!((NewWebBeanWizard)getWizard()).getEventHandlerPage().isEventHandlerSelected())
			evtHandlerName = "None"; //$NON-NLS-1$

		addItemsToTable();
		// Layout is redone and the minimum size recomputed after rows and label text change, so
		// the scrollbars match the new content size.
		composite.layout();

		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT. DEFAULT));
	}

	/**
	 * Helper method that adds set parameters that the user has selected to the table for display
	 *
	 */
	private void addItemsToTable()
	{

		// A null list is skipped and leaves its table empty; each name becomes one row in column
		// 0.
		if(initParamList !=null){
			for (int i = 0; i < initParamList.size(); i++) {
				TableItem tableItem = new TableItem(initializationTable, SWT.NONE);
				tableItem.setText(0,initParamList.get(i));
			}
		}
		if(requestParamList !=null){
			for (int i = 0; i < requestParamList.size(); i++) {
				TableItem tableItem = new TableItem(requestTable, SWT.NONE);
				tableItem.setText(0,requestParamList.get(i));
			}
		}
	}

	/**
	 * Updates the dialog sttus bar
	 * @param message - message to display
	 */
	public void updateStatus(String message)
	{
		setMessage(message);
		// The page is complete exactly when there is no message; for example updateStatus("error")
		// shows "error" and marks the page incomplete, while updateStatus(null) clears it and
		// marks it complete.
		setPageComplete(message == null);
	}
}
