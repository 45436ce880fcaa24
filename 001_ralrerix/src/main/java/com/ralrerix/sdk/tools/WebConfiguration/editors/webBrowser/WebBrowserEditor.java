/*
 * Hosts a web page in an SWT Browser inside a workbench editor, with back, forward, stop, refresh
 * and go buttons, a URL field, a spinner animation, a status line and a progress bar, starting at
 * the "browserURL" preference. When a page from the configured application's origin finishes
 * loading, the code binds the script-callable "theJavaFunction". If the helper plugin folder is
 * deployed, it also injects the helper stylesheet and script into the page. Page script calls that
 * function with a command code and string arguments, and CustomFunction turns each call into a
 * MainView operation, reloading the page after a successful edit. Navigations whose URL contains
 * "@css" are cancelled, and their payload is sent to MainView for highlighting. A toggle button
 * deploys the helper plugin by unpacking a bundled jar into the application's plugins folder, or
 * removes that folder.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webBrowser;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.Bundle;

/**
 * Nothing here is ever saved: isDirty is always false and both save methods do nothing, so the
 * part holds only the widgets and state built in createPartControl.
 */
public class WebBrowserEditor extends EditorPart {

	/**
	 * Index of the spinner frame being drawn, in the range 0 to images.length - 1; the timer wraps
	 * it to 0, and it is reset to 0 whenever loading stops.
	 */
	private int index;
	/**
	 * The timer advances the spinner only while this is true; it is set by location changes and by
	 * partial progress, and cleared when a load completes.
	 */
	private boolean busy;
	/**
	 * Whether the helper plugin folder is deployed; it is first read from disk, then flipped only
	 * after a deploy or removal succeeds, and it gates script injection.
	 */
	private boolean pluginLoaded;
	private Image[] images;
	private Text location;
	private Button deployPluginBtn;
	private Button defaultPageBtn;
	private Browser browser;
	
	/**
	 * Image keys for the twelve spinner frames, in playing order, resolved through the plugin's
	 * image registry by initResources.
	 */
	private static final String[] imageLocations = new String[12];
 	static {
 			imageLocations[0] = "eclipse01";
 			imageLocations[1] = "eclipse02";
 			imageLocations[2] = "eclipse03";
 			imageLocations[3] = "eclipse04";
 			imageLocations[4] = "eclipse05";
 			imageLocations[5] = "eclipse06";
 			imageLocations[6] = "eclipse07";
 			imageLocations[7] = "eclipse08";
 			imageLocations[8] = "eclipse09";
 			imageLocations[9] = "eclipse10";
 			imageLocations[10] = "eclipse11";
 			imageLocations[11] = "eclipse12";
	}	
 	
 	/**
 	 * The function currently bound to the page, or null; each finished load disposes it, and it is
 	 * rebound only for application pages.
 	 */
 	private BrowserFunction function;
 	/**
 	 * Command codes sent as the first argument to theJavaFunction, as decimal strings; each value
 	 * selects one case in CustomFunction.function.
 	 */
 	private final int DELETE_SECTION = 0;
	private final int SELECT_CURRENT_PAGE = 1;
	private final int DELETE_TOOLBAR_ITEM = 2;
	private final int EDIT_TOOLBAR_ITEM = 3;
	private final int ADD_TOOLBAR_ITEM = 4;
	private final int DELETE_MENU_ITEM = 5;
	private final int EDIT_MENU_ITEM = 6;
	private final int ADD_MENU_ITEM = 7;
	private final int UPDATE_CSS_PROPERTY = 8;
	private final int SHOW_HIDDEN_SECTION = 9;
	private final int GET_HIDDEN_SECTIONS = 10;
	private final int IS_SECTION_HIDDEN = 11;
	private final int GET_RESOURCE_STRING = 12;
	private final int HAS_TOOLBAR_AND_MENUS = 13;
	private final int EDIT_TOOLBARS = 14;
	private final int ADD_CUSTOM_TOOLBAR_ITEM = 15;
	private final int EDIT_MENUS = 16;
	private final int ADD_CUSTOM_MENU_ITEM = 17;
	private final int REARRANGE_ELEMENTS = 18;
	private final int HAS_HTML_TOOLBAR = 19;
	private final int EDIT_HTML_TOOLBARS = 20;
	private final int ADD_CUSTOM_HTML_TOOLBAR_ITEM = 21;
	private final int HAS_TEMPLATES = 22;
	private final int EDIT_TEMPLATE_SHORTCUTS = 23;
	private final int ADD_SELECTOR_AND_PROPERTY = 24;
	private final int EDIT_SECTION = 25;
	private final int SECTION_EXIST_IN_TEMPLATE = 26;
	private final int EDIT_STYLE = 27;
	
	public boolean isDirty(){
		return false;
	}
	
	/**
	 * Only records the site and input; the input is never read, since the page comes from
	 * preferences.
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		
		// load animation images
		initResources();
		// Kept for the self-rescheduling animation timer below.
		final Display display = parent.getDisplay();
		
		// set layout
		FormLayout layout = new FormLayout();
		// Every child is placed by a FormData attachment further down; the chain runs right to
		// left from the canvas to the URL field.
		parent.setLayout(layout);
		
		// load toolbar
		ToolBar toolbar = new ToolBar(parent, SWT.NONE);

		// load buttons
		final ToolItem itemBack = new ToolItem(toolbar, SWT.PUSH | SWT.FLAT);
		itemBack.setImage(WebConfigPlugin.getDefault().getImage("icon_left"));
		itemBack.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.373")); //$NON-NLS-1$
		
		final ToolItem itemForward = new ToolItem(toolbar, SWT.PUSH | SWT.FLAT);
		itemForward.setImage(WebConfigPlugin.getDefault().getImage("icon_right"));
		itemForward.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4489")); //$NON-NLS-1$
		
		final ToolItem itemStop = new ToolItem(toolbar, SWT.PUSH);
		itemStop.setImage(WebConfigPlugin.getDefault().getImage("icon_stop"));
		itemStop.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.2554")); //$NON-NLS-1$
		
		final ToolItem itemRefresh = new ToolItem(toolbar, SWT.PUSH);
		itemRefresh.setImage(WebConfigPlugin.getDefault().getImage("icon_refresh"));
		itemRefresh.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.773")); //$NON-NLS-1$
		
		final ToolItem itemGo = new ToolItem(toolbar, SWT.PUSH);
		itemGo.setImage(WebConfigPlugin.getDefault().getImage("icon_go"));
		itemGo.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.110")); //$NON-NLS-1$
		
		// text field that contains the browser URL
		
		location = new Text(parent, SWT.BORDER);

		// load animated canvas
		final Canvas canvas = new Canvas(parent, SWT.NO_BACKGROUND);
		// Every frame is drawn using the first frame's bounds as its source rectangle, scaled to
		// the canvas size.
		final Rectangle rect = images[0].getBounds();
		
		// get the pathPreference to check if helper plugin already deployed or not
		String helperPluginDir = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "plugins"
				+ File.separator + "WebCustomizationEditor-WebPlugin";
		File file = new File(helperPluginDir);
		// The plugin counts as deployed only when this exact folder exists as a directory.
		if (file.isDirectory() && file.exists()) {
			pluginLoaded = true;
		}

		// button to deploy the helper plugin
		deployPluginBtn = new Button(parent, SWT.PUSH);
		if (pluginLoaded) {
			deployPluginBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7632"));
		} else {
			deployPluginBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7631"));
		}
		// Each click asks for confirmation first; cancelling leaves everything unchanged, and the
		// label and flag switch only when removeHelperPlugin or extractHelperPlugin returns true.
		deployPluginBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (pluginLoaded) {
					String msgStr = WebConfigPlugin.getResourceString("mstrWeb.7633") + "\n\n" + // revert
							WebConfigPlugin.getResourceString("mstrWeb.7634");
					if (!MstrMessageDialog.openConfirm(WebConfigPlugin.getShell(), WebConfigPlugin
							.getResourceString("mstrWeb.7635"), msgStr)) {
						return;
					} else {
						if (removeHelperPlugin()) {
							deployPluginBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7631")); // deploy
							pluginLoaded = false;
						}
					}
				} else {
					String msgStr = WebConfigPlugin.getResourceString("mstrWeb.7636") + "\n\n" + // deploy 
							WebConfigPlugin.getResourceString("mstrWeb.7637");
					if (!MstrMessageDialog.openConfirm(WebConfigPlugin.getShell(), WebConfigPlugin
							.getResourceString("mstrWeb.7635"), msgStr)) {
						return;
					} else {
						if (extractHelperPlugin()) {
							deployPluginBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.7632")); // revert
							pluginLoaded = true;
						}
					}
				}
			}
		});
		
		// button to go to the default RalreRix Web page
		defaultPageBtn = new Button(parent, SWT.PUSH);
		defaultPageBtn.setText(WebConfigPlugin.getResourceString("mstrWeb.8341"));
		defaultPageBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// check if we have browser object or not
				if (browser == null) {
					return;
				}
				
				// attach the pg=-1 to the URL
				String appUrl = WebConfigPlugin.getDefault().getPreferenceStore().getString("browserURL");
				int index = appUrl.indexOf('?');
				if (index >= 0) {
					appUrl = appUrl.substring(0, index);
				}
				browser.setUrl(appUrl + "?pg=-1");
			}
		});

		// attach listeners to canvas
		canvas.addListener(SWT.Paint, new Listener() {
			// Paints the current frame stretched into the canvas, which the layout fixes at 24 by
			// 24.
			public void handleEvent(Event e) {
				Point pt = canvas.getSize();
				e.gc.drawImage(images[index], 0, 0, rect.width, rect.height, 0, 0, pt.x, pt.y);
			}
		});
		canvas.addListener(SWT.MouseDown, new Listener() {
			// Clicking the spinner reloads the configured start URL.
			public void handleEvent(Event e) {
				browser.setUrl(WebConfigPlugin.getDefault()
						.getPreferenceStore().getString("browserURL"));
			}
		});
		// Runs again every 150 ms until the canvas is disposed; with twelve frames, one full spin
		// takes 1800 ms while busy.
		display.asyncExec(new Runnable() {
			public void run() {
				if (canvas.isDisposed())
					return;
				if (busy) {
					index++;
					if (index == images.length)
						index = 0;
					canvas.redraw();
				}
				display.timerExec(150, this);
			}
		});

		Label status = new Label(parent, SWT.NONE);
		final ProgressBar progressBar = new ProgressBar(parent, SWT.NONE);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		toolbar.setLayoutData(data);

		// The browser spans the full width between the canvas and the status line; the same
		// FormData goes to the fallback label if the browser cannot be created.
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(canvas, 5, SWT.DEFAULT);
		data.bottom = new FormAttachment(status,-5, SWT.DEFAULT);
		
		
		// Creating a Browser throws SWTError when no native browser is available; a message label
		// then takes its place and browser stays null, which skips all wiring below.
		try {
			browser = new Browser(parent, SWT.NONE);
			
			browser.setLayoutData(data);
		} catch (SWTError e) {
			Label label = new Label(parent, SWT.CENTER | SWT.WRAP);
			label.setText(WebConfigPlugin.getResourceString("mstrWeb.6711")); //$NON-NLS-1$
			label.setLayoutData(data);
		}
		
		data = new FormData();
		data.width = 24;
		data.height = 24;
		data.top = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		canvas.setLayoutData(data);
		
		// The width is worked out once from the label set above, plus 10 pixels; later label
		// changes do not recompute it.
		data = new FormData();
		data.width = deployPluginBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 10;
		data.top = new FormAttachment(defaultPageBtn, 0, SWT.TOP);
		data.right = new FormAttachment(canvas, -5, SWT.LEFT);
		deployPluginBtn.setLayoutData(data);
		
		data = new FormData();
		data.width = defaultPageBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 10;
		data.top = new FormAttachment(location, 0, SWT.TOP);
		// The default-page button sits left of the deploy button, and the URL field stretches up
		// to it from the toolbar's right edge.
		data.right = new FormAttachment(deployPluginBtn, -5, SWT.LEFT);
		defaultPageBtn.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(toolbar, 0, SWT.TOP);
		data.left = new FormAttachment(toolbar, 5, SWT.RIGHT);
		data.right = new FormAttachment(defaultPageBtn, -5, SWT.LEFT);
		location.setLayoutData(data);
		
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		// The status line runs from the left edge up to the progress bar, which is pinned to the
		// bottom-right corner.
		data.right = new FormAttachment(progressBar, 0, SWT.DEFAULT);
		data.bottom = new FormAttachment(100, -5);
		status.setLayoutData(data);

		data = new FormData();
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -5);
		progressBar.setLayoutData(data);

		if (browser != null) {
			itemBack.setEnabled(browser.isBackEnabled());
			itemForward.setEnabled(browser.isForwardEnabled());
			
			// One listener serves all five toolbar items and tells them apart by comparing the
			// event's widget.
			Listener listener = new Listener() {
				public void handleEvent(Event event) {
					ToolItem item = (ToolItem) event.widget;
					if (item == itemBack) browser.back(); 
					else if (item == itemForward) browser.forward();
					else if (item == itemStop) browser.stop();
					else if (item == itemRefresh)  browser.refresh();
					else if (item == itemGo) browser.setUrl(location.getText());
				}
			};
			
			browser.addLocationListener(new LocationListener() {
				public void changed(LocationEvent event) {
					// Any location change starts the spinner, and only top-level frame changes
					// rewrite the URL field.
					busy = true;
					if (event.top) location.setText(event.location);
				}

				// A navigation whose URL contains "@css" is a message from page script; for
				// example, "x@cssa::fontSize::style/s.css::home" yields
				// "a::fontSize::style/s.css::home".
				public void changing(LocationEvent event) {
					String result = event.location;
					int index = result.indexOf("@css");
					if (index >= 0) {
						try {
							int length = result.length();
							result = result.substring(index + 4, length);
							// Turns %xx escapes and plus signs back into characters before the
							// "::" split.
							result = URLDecoder.decode(result);
							// Cancelled even when the decoded payload is empty, so the marker URL
							// is never loaded.
							event.doit = false;
							if (!StringUtils.isEmpty(result)) {
								handleCSSHighlighting(result);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
			
			browser.addProgressListener(new ProgressListener() {
				public void changed(ProgressEvent event) {
					// A total of 0, or a full load (WebKit never reports 0), is where the Java function is (re)installed. The
					// previous instance is always disposed first, so at most one theJavaFunction
					// is bound at a time. Pages outside the configured application's origin get
					// none.
					if (event.total == 0 || event.current == event.total) {
						
						// dispose existing function if we are calling it again
						if (function != null) {
							function.dispose();
							function = null;
						}
						
						// the function is only offered to pages of the configured application
						if (!isApplicationPage(browser.getUrl())) {
							return;
						}
						
						// new function
						function = new CustomFunction(browser, "theJavaFunction");
						
						// Runs only after the new function is bound, so the injected helper script
						// finds theJavaFunction present.
						loadCustomJavaScript();
						
						// Returning here keeps this final event from updating the progress bar or
						// busy flag.
						return;
					}
					// For example, 30 of 120 units gives 30 * 100 / 120 = 25 percent.
					int ratio = event.current * 100 / event.total;
					progressBar.setSelection(ratio);
					busy = event.current != event.total;
					if (!busy) {
						WebBrowserEditor.this.index = 0;
						canvas.redraw();
					}
				}
				public void completed(ProgressEvent event) {
					// Back and forward availability is refreshed only when a load completes.
					itemBack.setEnabled(browser.isBackEnabled());
					itemForward.setEnabled(browser.isForwardEnabled());
					progressBar.setSelection(0);
					busy = false;
					WebBrowserEditor.this.index = 0;
					canvas.redraw();
				}
			});
			
			
			
			browser.addStatusTextListener(new StatusTextListener() {
				public void changed(StatusTextEvent event) {					
					try {
						// Any exception from setting the text is ignored.
						status.setText(event.text);
					} catch (Exception ex) {
					}					
				}
			});
			
			// The window title follows the page title only when the parent is itself a Shell.
			if (parent instanceof Shell) {
				final Shell shell = (Shell) parent;
				browser.addTitleListener(new TitleListener() {
					public void changed(TitleEvent event) {
						shell.setText(event.title + " - " + "RalreRix");
					}
				});
			}
			
			itemBack.addListener(SWT.Selection, listener);
			itemForward.addListener(SWT.Selection, listener);
			itemStop.addListener(SWT.Selection, listener);
			itemRefresh.addListener(SWT.Selection, listener);
			itemGo.addListener(SWT.Selection, listener);
			
			// Pressing Enter in the URL field navigates just like the go button.
			location.addListener(SWT.DefaultSelection, new Listener() {
				public void handleEvent(Event e) {
					browser.setUrl(location.getText());
			}});
			
			browser.setUrl(WebConfigPlugin.getDefault().getPreferenceStore().getString("browserURL"));
		}
	}
	
	/**
	 * Expects the payload "selector::property::cssFile::pageName" with exactly four parts; "::" at
	 * index 0 leaves values null, and because split drops trailing empty strings, "a::b::c::"
	 * gives three parts and is ignored.
	 */
	private void handleCSSHighlighting(String value) {
		String[] values = null;
		try {
			if (value.indexOf("::") > 0) {
				values = value.split("::");
			}
			if (values == null || values.length != 4) {
				return;
			}
			String selector = values[0].trim();
			// camelCase property names become hyphenated CSS names, e.g. "fontSize" becomes
			// "font-size".
			String property = getActualPropertyName(values[1].trim());
			String cssFile = values[2].trim();
			String pageName = values[3].trim();
			if (StringUtils.isEmpty(selector) || StringUtils.isEmpty(cssFile) || StringUtils.isEmpty(pageName)) {
				return;
			}
			// Removes everything up to and including the first separator, e.g. "style\skin\a.css"
			// becomes "skin\a.css" and then "skin/a.css".
			if (cssFile.indexOf("/") >= 0) {
				cssFile = cssFile.substring(cssFile.indexOf("/") + 1);
			} else if (cssFile.indexOf("\\") >= 0) {
				cssFile = cssFile.substring(cssFile.indexOf("\\") + 1);
			}
			cssFile = cssFile.replace('\\', '/');
			MainView.getView().highlightNode(selector, property, cssFile, pageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the same four-part payload as handleCSSHighlighting, but asks MainView to edit the
	 * property; false on bad input or an exception, and true makes CustomFunction reload the page.
	 */
	private boolean editCSSProperty(String value, String servletName) {
		String[] values = null;
		boolean retVal = false;
		try {
			if (value.indexOf("::") > 0) {
				values = value.split("::");
			}
			if (values == null || values.length != 4) {
				return false;
			}
			String selector = values[0].trim();
			String property = getActualPropertyName(values[1].trim());
			String cssFile = values[2].trim();
			String pageName = values[3].trim();
			if (StringUtils.isEmpty(selector) || StringUtils.isEmpty(cssFile) || StringUtils.isEmpty(pageName)) {
				return false;
			}
			if (cssFile.indexOf("/") >= 0) {
				cssFile = cssFile.substring(cssFile.indexOf("/") + 1);
			} else if (cssFile.indexOf("\\") >= 0) {
				cssFile = cssFile.substring(cssFile.indexOf("\\") + 1);
			}
			cssFile = cssFile.replace('\\', '/');
			retVal = MainView.getView().editCSSProperty(selector, property, cssFile, pageName, servletName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retVal;
	}
	
	private boolean isApplicationPage(String pageUrl) {
		try {
			URL appUrl = new URL(WebConfigPlugin.getDefault().getPreferenceStore().getString("browserURL"));
			URL page = new URL(pageUrl);
			int appPort = appUrl.getPort() == -1 ? appUrl.getDefaultPort() : appUrl.getPort();
			int pagePort = page.getPort() == -1 ? page.getDefaultPort() : page.getPort();
			return appUrl.getProtocol().equalsIgnoreCase(page.getProtocol())
					&& appUrl.getHost().equalsIgnoreCase(page.getHost()) && appPort == pagePort;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Puts a hyphen before each ASCII capital and lowercases it, so "backgroundColor" becomes
	 * "background-color" and "MozBox" becomes "-moz-box"; null or empty input is returned as
	 * given.
	 */
	private String getActualPropertyName(String property) {
		if (StringUtils.isEmpty(property)) {
			return property;
		}
		StringBuilder strBldr = new StringBuilder();
		char[] strChars = property.toCharArray();
		for (char ch : strChars) {
			if (ch >= 'A' && ch <= 'Z') {
				char bx = (char) (ch + ('a' - 'A'));
				strBldr.append("-");
				strBldr.append(bx);
			} else {
				strBldr.append(ch);
			}
		}
		
		return strBldr.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Focus goes to the URL field.
		location.setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * Disposes each loaded frame and clears the array, so a later initResources call loads the
	 * frames again.
	 */
	void freeResources() {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				Image image = images[i];
				if (image != null)
					image.dispose();
			}
			images = null;
		}
	}

	/**
	 * Loads the frames only once; any failure frees whatever was loaded and throws a
	 * RuntimeException with no message or cause.
	 */
	void initResources() {
		try {

			if (images == null) {
				images = new Image[imageLocations.length];
				for (int i = 0; i < imageLocations.length; i++) {
					images[i] = WebConfigPlugin.getDefault().getImage(imageLocations[i]);
				}
			}
		} catch (Throwable t) {
			freeResources();
			throw new RuntimeException();
		}
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Runs on every finished load of an application page; the helper files are injected only if
	 * the plugin folder is deployed.
	 */
	private void loadCustomJavaScript() {
		
		// do it only if the helper plugin is deployed
		if (!pluginLoaded) {
			return;
		}
		
		// first, check if the helper style sheet is already loaded or not
		Object resultObj = browser.evaluate("var size = document.styleSheets.length - 1; if (size < 0) return null; return document.styleSheets.item(size).href;");
		if (resultObj != null && resultObj instanceof String && 
				((String) resultObj).endsWith("WebCustomizationHelper.css")) {
			// If the last stylesheet is already the helper one, the page has been injected and
			// nothing is added a second time.
			return;
		}
				
		// load CSS file
		String cssFile = "var fileref = document.createElement('link');" +
				"fileref.setAttribute('rel','stylesheet');" +
				"fileref.setAttribute('type','text/css');" +
				"fileref.setAttribute('href', '../plugins/WebCustomizationEditor-WebPlugin/style/WebCustomizationHelper.css');" +
				"document.getElementsByTagName('head')[0].appendChild(fileref)";
		browser.execute(cssFile);
		
		// load JavaScript file
		String script = "var fileref = document.createElement('script');" +
				"fileref.setAttribute('type','text/javascript');" +
				"fileref.setAttribute('src', '../plugins/WebCustomizationEditor-WebPlugin/javascript/WebCustomizationHelper.js');" +
				"document.getElementsByTagName('head')[0].appendChild(fileref)";
		browser.execute(script);
	}
	
	/**
	 * Script-callable bridge; the first argument must be a string holding a command code, and the
	 * other arguments are strings, or Booleans for ADD_MENU_ITEM and REARRANGE_ELEMENTS.
	 */
	class CustomFunction extends BrowserFunction {
		CustomFunction(Browser browser, String name) {
			super(browser, name);
		}
		
		public Object function(Object[] arguments) {
			// Calls with fewer than two arguments are ignored; a case that reads a missing index
			// or gets a wrongly typed value throws, which is caught and returns null.
			if (arguments.length < 2) {
				return null;
			}
			
			boolean success = false;
			try {
				int command = Integer.parseInt((String) arguments[0]);
				// Query cases return their value straight away and never reload; edit cases set
				// success, and unknown codes fall through to return null.
				switch (command) {
				case DELETE_SECTION:
					success = MainView.getView().deletePageSection((String) arguments[1], (String) arguments[2],
							(String) arguments[3]);
					break;
				case SELECT_CURRENT_PAGE:
					MainView.getView().selectPageFromTree((String) arguments[1], (String) arguments[2]);
					break;
				case DELETE_TOOLBAR_ITEM:
					success = MainView.getView().deleteToolbarItem((String) arguments[1], (String) arguments[2]);
					break;
				case EDIT_TOOLBAR_ITEM:
					success = MainView.getView().editToolbarItem((String) arguments[1], (String) arguments[2]);
					break;
				case ADD_TOOLBAR_ITEM:
					success = MainView.getView().addBlockToolbarItem((String) arguments[1]);
					break;
				case DELETE_MENU_ITEM:
					success = MainView.getView().deleteMenuItem((String) arguments[1], (String) arguments[2]);
					break;
				case EDIT_MENU_ITEM:
					success = MainView.getView().editMenuItem((String) arguments[1], (String) arguments[2]);
					break;
				case ADD_MENU_ITEM:
					success = MainView.getView().addBlockMenuItem((String) arguments[1], (Boolean) arguments[2]);
					break;
				case UPDATE_CSS_PROPERTY:
					success = editCSSProperty((String) arguments[1], (String) arguments[2]);
					break;
				case SHOW_HIDDEN_SECTION:
					success = MainView.getView().showHiddenSection((String) arguments[1], (String) arguments[2],
							(String) arguments[3]);
					break;
				case GET_HIDDEN_SECTIONS:
					return MainView.getView().getCustomHiddenTemplateSections((String) arguments[1], (String) arguments[2]);
				case IS_SECTION_HIDDEN:
					return MainView.getView().isTemplateSectionIsEmpty((String) arguments[1], (String) arguments[2],
							(String) arguments[3]);
				case GET_RESOURCE_STRING:
					String rscStr = WebConfigPlugin.getResourceString((String) arguments[1]);
					// A result equal to the key is treated as not found and returned to the page
					// as null.
					if (rscStr.equals((String) arguments[1])) {
						return null;
					}
					return rscStr;
				case HAS_TOOLBAR_AND_MENUS:
					return MainView.getView().hasBlockToolbarAndMenus((String) arguments[1], (String) arguments[2]);
				case EDIT_TOOLBARS:
					success = MainView.getView().editToolbars((String) arguments[1], (String) arguments[2], true);
					break;
				case ADD_CUSTOM_TOOLBAR_ITEM:
					success = MainView.getView().addCustomToolbarElement((String) arguments[1], (String) arguments[2],
							true);
					break;
				case EDIT_MENUS:
					success = MainView.getView().editMenus((String) arguments[1], (String) arguments[2]);
					break;
				case ADD_CUSTOM_MENU_ITEM:
					success = MainView.getView().addCustomMenuElement((String) arguments[1], (String) arguments[2]);
					break;
				case REARRANGE_ELEMENTS:
					success = MainView.getView().rearrangeElements((String) arguments[1], (Boolean) arguments[2]);
					break;
				case HAS_HTML_TOOLBAR:
					return MainView.getView().hasHTMLToolbar((String) arguments[1], (String) arguments[2]);
				case EDIT_HTML_TOOLBARS:
					success = MainView.getView().editToolbars((String) arguments[1], (String) arguments[2], false);
					break;
				case ADD_CUSTOM_HTML_TOOLBAR_ITEM:
					success = MainView.getView().addCustomToolbarElement((String) arguments[1], (String) arguments[2],
							false);
					break;
				case HAS_TEMPLATES:
					return (Object) MainView.getView().getTemplateList((String) arguments[1], (String) arguments[2]);
				case EDIT_TEMPLATE_SHORTCUTS:
					success = MainView.getView().EditTemplateShortcuts((String) arguments[1], (String) arguments[2],
							(String) arguments[3]);
					break;
				case ADD_SELECTOR_AND_PROPERTY:
					success = MainView.getView().createSelectorAndCSSProperty((String) arguments[1], (String) arguments[2],
							getActualPropertyName((String) arguments[3]), (String) arguments[4]);
					break;
				case EDIT_SECTION:
					MainView.getView().editPageSection((String) arguments[1], (String) arguments[2],
							(String) arguments[3], (String) arguments[4]);
					break;
				case SECTION_EXIST_IN_TEMPLATE:
					String sectionExistInTemplate = MainView.getView().isSectionExistInTemplate((String) arguments[1],
							(String) arguments[2], (String) arguments[3], (String) arguments[4]);
					return sectionExistInTemplate;
				case EDIT_STYLE:
					MainView.getView().editStyle((String) arguments[1]);
					break;
				}
			} catch (Exception e) {
				return null;
			}
			
			// Reloading after a successful edit fires a full load again, which rebinds this
			// function and re-runs the injection.
			if (success) {
				browser.refresh();
			}
			
			return null;
		}
	}
	
	// Helper function: remove the helper plugin from the RalreRix Web application plugins directory.
	private boolean removeHelperPlugin() {
		try {
			String helperPluginDir = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "plugins"
					+ File.separator + "WebCustomizationEditor-WebPlugin";
			File file = new File(helperPluginDir);
			if (!file.isDirectory() || !file.exists()) {
				return false;
			}

			WebConfigUtils.deleteFolderContent(file);

			return file.delete();
		} catch (Exception e) {
			new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage());
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
			return false;
		}
	}

	// Helper function: deploy the helper plugin to the RalreRix Web application plugins directory.
	private boolean extractHelperPlugin() {
		InputStream in = null;
		InputStream is = null;
		FileOutputStream fos = null;
		JarFile jar = null;
		String jarFileStr = null;
		try {
			Bundle bundle = Platform.getBundle("com.ralrerix.web.sdk.webcustomization");
			String applicationPluginsPath = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "plugins";
			File pluginsDir = new File(applicationPluginsPath);
			File helperPluginDir = new File(applicationPluginsPath + File.separator + "WebCustomizationEditor-WebPlugin");
			// An existing folder counts as deployed without copying anything, so the button
			// switches to its revert state.
			if (helperPluginDir.exists()) {
				return true;
			}

			if (!helperPluginDir.isDirectory()) {
				// mkdir creates only one level, so this fails and returns false when the plugins
				// folder itself does not exist.
				if (!helperPluginDir.mkdir()) {
					return false;
				}
			}

			Path path = new Path("/WebCustomizationEditor-WebPlugin.jar");
			// Finds the jar at the root of the webcustomization bundle.
			URL url = FileLocator.find(bundle, path, null);
			in = url.openStream();
			jarFileStr = pluginsDir.getAbsolutePath() + File.separator + "WebCustomizationEditor-WebPlugin.jar";
			fos = new FileOutputStream(jarFileStr);
			int b;
			while ((b = in.read()) != -1) {
				fos.write(b);
			}
			in.close();
			fos.close();

			jar = new JarFile(jarFileStr);
			Enumeration enumEntries = jar.entries();
			while (enumEntries.hasMoreElements()) {
				JarEntry file = (JarEntry) enumEntries.nextElement();
				// Entries whose lowercased name contains "meta-inf" or "manifest" are skipped and
				// never written to the helper folder.
				if (file.getName().toLowerCase().contains("meta-inf") || file.getName().toLowerCase().contains("manifest")) {
					continue;
				}
				File outputFile = new File(helperPluginDir.getAbsolutePath() + File.separator + file.getName());
				// Directory entries are created one level at a time, relative to the helper
				// folder.
				if (file.isDirectory()) { // if its a directory, create it
					outputFile.mkdir();
					continue;
				}
				is = jar.getInputStream(file); // get the input stream
				fos = new FileOutputStream(outputFile);
				// Copies the entry one byte at a time while the stream reports bytes available.
				while (is.available() > 0) { // write contents of 'is' to 'fos'
					fos.write(is.read());
				}
				fos.close();
				is.close();
			}
			jar.close();

			// Delete temp jar
			File file = new File(jarFileStr);
			file.delete();

			return true;
		} catch (Exception e) {
			new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage());
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(is);
			closeQuietly(fos);
			closeQuietly(jar);
			if (jarFileStr != null) {
				new File(jarFileStr).delete();
			}
		}
	}

	/**
	 * Closes any non-null resource and ignores failures, so one failed close does not stop the
	 * others in the finally block.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
