/*
 * Lets the user pick an installed web service and choose whether to add or remove methods, edit,
 * or update it, then loads that service's endpoint XML into the web service object it shares with
 * the wizard. createControl must run first: it creates the deployer, takes the shared object from
 * the wizard and fills the combo with the subdirectory names of the services container root. Each
 * radio button only sets the wizard mode that the results page later reads.
 * parseEndpointFileAndInitWebServiceObject copies the endpoint DTD into the staging tree, checks
 * that the selected service's XML file exists, clears the shared object and SAX-parses the file
 * into it. It then stores a clone as the wizard's original, which the results page diffs against.
 * EndpointContentHandler carries the current method between SAX callbacks and adds it to the
 * service when the method element closes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DefaultContentHandler;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.utils.xml.MessageRouter;
import com.ralrerix.utils.xml.SAXHelper;
import com.ralrerix.utils.xml.SAXParsingException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebServicesModifyPage extends NewWizardTemplatePage {
    private CCombo webServicesCombo;
    private Button addBtn, editBtn, updateBtn;
    /**
     * The same object returned by the wizard's getWebServiceObject, so changes made here are seen
     * by the wizard and its other pages.
     */
    private WebServiceObject webService;
    /**
     * Created in createControl, so it is null until the page control exists.
     */
    private WebServiceDeployer wsd;
    /**
     * Created on the first help request and reused for later ones.
     */
    private IWebBrowser browser;

    public WebServicesModifyPage(String title, String desc) {
        super("wizardPage");
        setTitle(title);
        setDescription(desc);
    }

    /**
     * Returns null if createControl has not run yet.
     */
    public WebServiceDeployer getWebServiceDeployer() {
        return wsd;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9,
                0);

        // The cast requires this page to belong to a WebServiceWizard. It needs to run before the
        // combo is filled, because initialize uses both wsd and webService.
        WebServiceWizard wizard = (WebServiceWizard) getWizard();
        webService = wizard.getWebServiceObject();
        wsd = new WebServiceDeployer(wizard);

        // Select a Web Service
        Label lbl = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6649"),
                1, 1, 5); //$NON-NLS-1$
        // The cast works because FormGuiToolkit gives the label GridData layout data; the extra
        // indent is added to what the toolkit set.
        GridData gd = (GridData) lbl.getLayoutData();
        gd.verticalIndent = 10;

        webServicesCombo = FormGuiToolkit.createCombo(container, 1, 1,
                10, 210, SWT.DEFAULT);
        webServicesCombo.setEditable(true);
        gd = (GridData) webServicesCombo.getLayoutData();
        gd.verticalIndent = 10;

        // Add a Web Service
        addBtn = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.6650"), 2, 1,
                20);

        gd = (GridData) addBtn.getLayoutData();
        gd.verticalIndent = 15;
        FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6651"), 2, 2,
                50);

        // Edit a Web Service
        editBtn = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.6652"), 2, 1,
                20);
        FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6653") + '\n' + WebConfigPlugin.getResourceString("mstrWeb.6654"), 2, 2, 50);

        // Update a Web Service
        updateBtn = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.6655"), 2, 1, 20);
        FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6656"), 2, 2, 50);

        // Listeners are attached before initialize, but the programmatic select(0) in
        // initWebServiceCombo fires no SWT selection event, so that method stores the first name
        // itself.
        addListeners();
        initialize();
        scrollComposite.setContent(container);
        // The minimum size is measured after every widget exists, so the scrolled composite shows
        // scrollbars once the page is smaller than its content.
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

    public void addListeners() {
        webServicesCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent evt) {
                // Copies the chosen directory name into the shared object and clears any earlier
                // error or information message.
                webService.setWebServiceName(webServicesCombo.getItem(webServicesCombo.getSelectionIndex()));
                updateStatus(null, IMessageProvider.NONE);
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
            }
        });

        addBtn.addSelectionListener(new SelectionListener() {
            // The wizard is captured when the listener is created. This works because
            // createControl runs after the page has been added to the wizard.
            WebServiceWizard wizard = (WebServiceWizard) getWizard();

            public void widgetSelected(SelectionEvent evt) {
                // ADD_REMOVE_MODE is the mode the results page tests to show the added and removed
                // methods summary.
                wizard.setWizardMode(WebServiceWizard.ADD_REMOVE_MODE);
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
            }
        });
        editBtn.addSelectionListener(new SelectionListener() {
            WebServiceWizard wizard = (WebServiceWizard) getWizard();

            public void widgetSelected(SelectionEvent evt) {
                // With EDIT_MODE the results page's setResultText shows its edit line.
                wizard.setWizardMode(WebServiceWizard.EDIT_MODE);
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
            }
        });
        updateBtn.addSelectionListener(new SelectionListener() {
            WebServiceWizard wizard = (WebServiceWizard) getWizard();

            public void widgetSelected(SelectionEvent evt) {
                // The results page shows its update text for UPDATE_MODE.
                wizard.setWizardMode(WebServiceWizard.UPDATE_MODE);
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
            }
        });
    }

    /**
     * The base class is initialized before the combo is filled, and initWebServiceCombo may then
     * set canFlipToNextPage and a status message.
     */
    public void initialize() {
        super.initialize();
        // select webservice from web services installed
        initWebServiceCombo();
    }

    // create the target dtds directory and copy endpointClass.dtd to it
    private boolean copyEndPointClassDTD() {
        // The source DTD is found under the install path stored in the "pathPreference"
        // preference, at WEB-INF/xml/dtds/endpointClass.dtd.
        String sourceFileStr = WebConfigPlugin.getDefault().getPreferenceStore().getString(
                "pathPreference")
                + File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "dtds" + File.separator + "endpointClass.dtd";

        // The target is a stage/WEB-INF/xml/dtds tree under the endpoint XML path; with an
        // endpoint path of /svc it becomes /svc/stage/WEB-INF/xml/dtds.
        File targetDir = new File(wsd.getEndPointXMLPath() + File.separator + "stage" + File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "dtds"); //$NON-NLS-1$ //$NON-NLS-2$

        if (!targetDir.exists()) {
            // if target directory does not exists, create it
            if (!targetDir.mkdirs())
                // if still failed to create directory, then fail the process
            {
                // mkdirs may have created some parent directories before failing; the method
                // reports an error and returns false without cleaning them up.
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6657"), IMessageProvider.ERROR);
                return false;
            }

        }
        File sourceFile = new File(sourceFileStr);
        try {
            WebConfigUtils.copyFile(sourceFile, targetDir, false);

        } catch (IOException e1) {
            e1.printStackTrace();
            // A copy failure is printed and shown as an error, and the method returns false so the
            // caller stops before parsing.
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6658"), IMessageProvider.ERROR);
            return false;
        }
        return true;
    }

    private String getEndPointXMLFilePath() {
        // The file name is the selected combo item plus ".xml"; selecting "Orders" gives the
        // endpoint path, a separator, then Orders.xml.
        return wsd.getEndPointXMLPath() + File.separator + webServicesCombo.getItem(webServicesCombo.getSelectionIndex()) + ".xml"; //$NON-NLS-1$
    }

    /**
     * Returns false after setting an error status on each failure, so callers must check the
     * result before moving on. The DTD copy and the existence check both run before clear, so a
     * failure in either leaves the shared object as it was.
     */
    public boolean parseEndpointFileAndInitWebServiceObject() {
        try {
            DefaultMessageRouter msgRouter = new DefaultMessageRouter();
            WebServiceWizard wizard = (WebServiceWizard) getWizard();
            if (!copyEndPointClassDTD()) {
                return false;
            }
            File xmlFile = new File(getEndPointXMLFilePath());
            if (!xmlFile.exists()) {
                updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6659"), IMessageProvider.ERROR);
                return false;
            }

            // Methods from a previously loaded service must go before parsing, because the handler
            // only adds to the object.
            webService.clear();

            EndpointContentHandler endpointContentHandler = new EndpointContentHandler(webService,
                    xmlFile.toString(), msgRouter);

            // If parsing throws, the object has already been cleared and may be partly filled, and
            // the stored original is not replaced.
            SAXHelper.parseXmlFile(xmlFile, endpointContentHandler, true, msgRouter);
            // keep a copy of the web service object for later use in
            // determining which methods were added or removed
            wizard.setOriginalWebServiceObject(webService.clone());
            webService.setRefresh(true);

        } catch (SAXParsingException e) {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6660"), IMessageProvider.ERROR);
            return false;
        } catch (CloneNotSupportedException cne) {
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6661"), IMessageProvider.ERROR);
            return false;
        }
        return true;
    }

    private void initWebServiceCombo() {
        File[] serviceDirs = null;
        File containerRoot = new File(wsd.getWebServicesContainerRoot());
        if (containerRoot.isDirectory())
            serviceDirs = containerRoot.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            });
        // A non-directory root or an unreadable directory leaves serviceDirs null. That case is
        // handled the same as an empty list: the page cannot advance.
        if (serviceDirs != null && serviceDirs.length > 0) {
            for (int i = 0; i < serviceDirs.length; i++) {
                webServicesCombo.add(serviceDirs[i].getName());
            }
            // The first directory in listFiles order is preselected. That order is not sorted, so
            // it depends on the file system.
            webServicesCombo.select(0);
            webService.setWebServiceName(webServicesCombo.getItem(0));
            canFlipToNextPage = true;
            updateStatus(null, IMessageProvider.INFORMATION);
        } else {
            // canFlipToNextPage is the inherited flag that controls whether the page can advance,
            // and it stays false when no service directory is found.
            canFlipToNextPage = false;
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6662"), IMessageProvider.INFORMATION);
        }
    }

    /**
     * SAX handler that rebuilds a WebServiceObject from an endpoint file. A method element opens
     * the current method object, its parameter and output children change that object, and the
     * closing method tag adds it to the service.
     */
    private class EndpointContentHandler extends DefaultContentHandler {

        public final static String ELEM_NAME_ENDPOINT = "endpointClass"; //$NON-NLS-1$
        public final static String ATTR_NAME_ENDPOINT_CLASSNAME = "name";
        public final static String ATTR_NAME_ENDPOINT_DESCRIPTION = "description";
        public final static String ELEM_NAME_METHOD = "method";
        public final static String ATTR_NAME_METHOD_NAME = "name";

        public final static String ATTR_NAME_METHOD_TASK_ID = "taskID";
        public final static String ELEM_NAME_PARAMETER = "parameter";
        public final static String ATTR_NAME_PARAMETER_TYPE = "type";
        public final static String ATTR_NAME_PARAMETER_NAME = "name";
        public final static String ATTR_NAME_PARAMETER_TASK_ARGUMENT = "taskArgument";
        public final static String ATTR_NAME_PARAMETER_EXPOSE = "expose";
        public final static String ATTR_NAME_PARAMETER_VALUE = "defaultValue";
        public final static String ATTR_NAME_PARAMETER_USE_DEFAULT = "useDefault";
        public final static String ELEM_NAME_RETURN_VALUE = "returnValue";
        public final static String ELEM_NAME_MARKUP_OUTPUT = "markupOutput";
        public final static String ELEM_NAME_BLOCK_OUTPUT = "blockOutput";
        public final static String ATTR_NAME_BLOCK_RETURN_TYPE = "returnType";
        public final static String ATTR_NAME_BLOCK_PROPERTY_PATH = "propertyPath";
        public final static String ELEM_NAME_UNSERIALIZED_OUTPUT = "unserializedOutput";

        private WebServiceObject webService;
        /**
         * The key and method object of the method element being parsed, kept from startElement
         * until the matching endElement.
         */
        private String methodKey;
        private WebServiceMethodObject wsmo;

        public EndpointContentHandler(WebServiceObject webService, String sourceLocation, MessageRouter msgRouter) {
            super(sourceLocation, msgRouter);
            this.webService = webService;
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals(ELEM_NAME_ENDPOINT)) {
                String webServiceName = attributes.getValue(ATTR_NAME_ENDPOINT_CLASSNAME);
                String webServiceDescription = attributes.getValue(ATTR_NAME_ENDPOINT_DESCRIPTION);
                // The name attribute of endpointClass replaces the name copied from the combo
                // selection.
                webService.setWebServiceName(webServiceName);
                webService.setWebServiceDescription(webServiceDescription);
            } else if (localName.equals(ELEM_NAME_METHOD)) {
                String methodName = attributes.getValue(ATTR_NAME_METHOD_NAME);
                String taskID = attributes.getValue(ATTR_NAME_METHOD_TASK_ID);
                try {
                    // the task ID, if present, is the method key and name; the method name becomes the alias
                    methodKey = (StringUtils.isEmpty(taskID) ? methodName : taskID);
                    // Example: name="getX" with no taskID gives key, name and alias all "getX".
                    // With taskID="T1" the key and name are "T1" and the alias is "getX".
                    wsmo = new WebServiceMethodObject(methodKey);
                    wsmo.setMethodAlias(methodName);
                    wsmo.setMethodName(StringUtils.isEmpty(taskID) ? methodName : taskID);
                } catch (Exception e) {
                    // Failures while building the method object go to validationError in
                    // DefaultContentHandler instead of being thrown from here.
                    validationError(e.getMessage());
                }
            } else if (localName.equals(ELEM_NAME_PARAMETER)) {
                String name = attributes.getValue(ATTR_NAME_PARAMETER_NAME);
                String type = attributes.getValue(ATTR_NAME_PARAMETER_TYPE);
                String taskArgument = attributes.getValue(ATTR_NAME_PARAMETER_TASK_ARGUMENT);
                String value = attributes.getValue(ATTR_NAME_PARAMETER_VALUE);
                String expose = attributes.getValue(ATTR_NAME_PARAMETER_EXPOSE);
                String useDefault = attributes.getValue(ATTR_NAME_PARAMETER_USE_DEFAULT);
                try {
                    // Example: name="count" with taskArgument="arg1" gives key and parameter name
                    // "arg1" and alias "count". Without taskArgument all three are "count".
                    String key = StringUtils.isEmpty(taskArgument) ? name : taskArgument;
                    // The parameter is added and then looked up again by key, and all of its
                    // attributes are set on the stored instance.
                    wsmo.addMethodParameter(key, false, null);
                    WebServiceMethodObject.MethodParameter mp = wsmo.getMethodParameter(key);
                    mp.setParameterAlias(name);
                    mp.setParameterName(key);
                    mp.setParameterType(type);
                    mp.setParameterDefaultValue(value);
                    // Only the exact value "true" counts. A missing attribute (null), "TRUE" or
                    // "yes" all give false.
                    mp.setParameterExposed("true".equals(expose));
                    mp.setUseParameterDefault("true".equals(useDefault));
                } catch (Exception e) {
                    validationError(e.getMessage());
                }
            } else if (localName.equals(ELEM_NAME_RETURN_VALUE)) {
                // do nothing
            } else if (localName.equals(ELEM_NAME_MARKUP_OUTPUT)) {
                wsmo.setReturnValue(WebServiceMethodObject.RETURN_MARKUP);
            } else if (localName.equals(ELEM_NAME_BLOCK_OUTPUT)) {
                String returnType = attributes.getValue(ATTR_NAME_BLOCK_RETURN_TYPE);
                String propertyPath = attributes.getValue(ATTR_NAME_BLOCK_PROPERTY_PATH);
                // The match ignores case, so "Void" also selects RETURN_VOID and the stored type
                // is the lowercase "void". A missing returnType takes the block branch with a null
                // type.
                if ("void".equalsIgnoreCase(returnType)) {
                    wsmo.setReturnValue(WebServiceMethodObject.RETURN_VOID);
                    wsmo.setType("void");
                } else {
                    wsmo.setReturnValue(WebServiceMethodObject.RETURN_BLOCK);
                    wsmo.setType(returnType);
                    wsmo.setPath(propertyPath);
                }

            } else if (localName.equals(ELEM_NAME_UNSERIALIZED_OUTPUT)) {
                // do nothing 
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (localName.equals(ELEM_NAME_METHOD)) {
                // The method is added only when its element closes, so its parameters and return
                // settings are already set, under the key chosen in startElement.
                webService.add(methodKey, wsmo);
            }
        }
    }

    @Override
    public void performHelp() {
        try {

            if (browser == null) {
                // The browser is created once with the id "myBrowser" and kept in the field.
                // Failures to create it or to parse the help URL are only printed, and the user
                // sees no message.
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
        } catch (PartInitException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

}
