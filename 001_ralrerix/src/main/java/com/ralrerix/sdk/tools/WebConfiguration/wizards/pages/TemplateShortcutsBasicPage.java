/*
 * Builds the first page of the template shortcuts wizard. On it, radio buttons choose how the
 * template's "toolbar" shortcut list is set: remove it, inherit defaults, keep a chosen subset,
 * add one new shortcut, or rearrange. createControl lays out the page, and initialize preselects
 * the inherit option. The has... methods report the radio state to the other pages. saveResults
 * applies the choice: it gets the template's shortcut list set from the owning
 * TemplateShortcutsWizard and edits the "toolbar" list in place, reading the selection page for
 * the kept subset and the new-shortcut page for the added shortcut.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page where the user chooses the type of main static buttons for the template.
 */
public class TemplateShortcutsBasicPage extends NewWizardTemplatePage {
	/**
	 * Option buttons read by saveResults in the order rearrange, remove, inherit, add. When none
	 * of these four is selected, the final branch runs as the individual-selection case.
	 */
	private Button _inherit;
	private Button _remove;
	private Button _select;
	private Button _add;
	private Button rearrange;
	/**
	 * Created on the first help request and kept for later ones.
	 */
	private IWebBrowser browser;
	
	/**
	 * Constructor for TemplateShortcutsBasicPage.
	 */
	public TemplateShortcutsBasicPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7425"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7426"));
	}
	
	//redirect the help button to the help page in a browser
    public void performHelp() {
		try {
			if(browser==null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			// A help URL that can't be parsed, or a browser that fails to open, is only printed to
			// the error stream.
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.16")));
		} catch(PartInitException e) {
			e.printStackTrace();
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// Create a scrolled composite with the specified number of children in the columns
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9, -1);
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.7433"), 2, 1, 7);
		Label imageLabel = FormGuiToolkit.createLabel(container, "", 2, 1, 7);
		Image image = WebConfigPlugin.getDefault().getImage("shortcuts_bar");
		imageLabel.setImage(image);
		FormGuiToolkit.createSeparator(container, 2, 1, 7);
		_remove = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.7434"), 2, 1, 10);
		_inherit = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.7435"), 2, 1, 10);
		_select = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.7436"), 2, 1, 10);
		_add = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.7437"), 2, 1, 10);
		rearrange = FormGuiToolkit.createRadioButton(container, WebConfigPlugin.getResourceString("mstrWeb.7438"), 2, 1, 10);
		
		// Must run after the radio buttons exist, since initialize selects _inherit.
		initialize();
		
		dialogChanged();
		scrollComposite.setContent(container);
		// The minimum size is the container's natural size, so the scrolled composite shows scroll
		// bars rather than squeezing the controls.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Initializes the page, selecting the inherit option by default.
	 */
	public void initialize() {
		super.initialize();	
		_inherit.setSelection(true);
	}
	
	private void dialogChanged() {
		try {
			// Shows no message; an exception here is printed rather than stopping page creation.
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @return True if the page is set to select individual shortcuts
	 */
	public boolean hasIndividualShortcuts() {
		return _select.getSelection();
	}
	
	public boolean hasNoShortcuts() {
		return _remove.getSelection();
	}
	
	public boolean hasNewShortcutSelected() {
		return _add.getSelection();
	}
	
	public boolean hasRearrangeShortcutsSelected() {
		return rearrange.getSelection();
	}
	
	/**
	 * Save the results to the template info.
	 */
	public void saveResults() {
		// The rearrange page's own saveResults writes positions and the selected flag on the
		// existing toolbar shortcuts, so this page writes nothing.
		if (rearrange.getSelection()) {
			//do nothing but handled in the next page.
			return;
		}
		
		TemplateShortcutsWizard templateWizard = (TemplateShortcutsWizard)getWizard();
		
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
    	
		try {
			//The shortcut list set of the template
			ShortcutListSet _set = templateWizard.getTemplateInfo().getShortcutListSet();
			
			if (_set.getName() == null) {
				_set.setName("default");
			}
			// A missing toolbar becomes an unnamed empty placeholder. The branches below read its
			// null name as "no toolbar yet", and it is never put into the set itself.
			ShortcutList tb = _set.getShortcutList("toolbar");
			if (tb == null) {
				tb = new ShortcutList();
			}
				
			if (_remove.getSelection()) {
				if (_set.getUseDefault())
					_set.setUseDefault(false);

				if (tb.getName() != null) {
					if (tb.getUseDefault()) {
						tb.setUseDefault(false);
					}
					// Deleting by name from the end keeps the remaining indices valid while the
					// list shrinks; with three shortcuts it deletes index 2, then 1, then 0.
					for (int i = tb.size() - 1; i >=0; i--) {
						Shortcut shortcut = (Shortcut)tb.get(i);
						tb.delete(shortcut.getName());
					}		
				}
			} else if (_inherit.getSelection()) {
				
				if (!_set.getUseDefault())
					_set.setUseDefault(true);

				if (tb.getName() != null) {
                    if (!tb.getUseDefault()) {
                        tb.setUseDefault(true);
                    }
                    ShortcutList defaultToolbar = templateWizard.getSelectionPage()
                            .getDefaultShortcuts();
                    // Only keys that also exist in the default toolbar are restored, after a
                    // missing name is filled in from the key; keys found only in the template stay
                    // as they are.
                    Iterator keys = tb.getElements().keys().iterator();
                    while (keys.hasNext()) {
                    	String key = (String)keys.next();
                        if (defaultToolbar.get(key) != null) {
                            Shortcut shortcut = (Shortcut) tb.get(key);
                            //add the name property for the shortcut.
                            if (shortcut != null && shortcut.getName() == null) {
                                shortcut.setName(key);
                            }
                            tb.restore(key);
                        }
                    }
                } else {
                    // With no toolbar yet, a clone of the default shortcuts, marked to use
                    // defaults, becomes the template's toolbar.
                    tb = (ShortcutList)templateWizard.getSelectionPage()
                            .getDefaultShortcuts().clone();
                    tb.setUseDefault(true);
                    _set.put(tb);
                }
			} else if (_add.getSelection()) {
				//otherwise if new selected, add the new shortcut
				if (!_set.getUseDefault())
					_set.setUseDefault(true);

				//make sure the toolbar is specified for this one
				if (tb.getName() == null) {
					// The base list is the catalog's admin-page or regular default toolbar for the
					// template's status. It is cloned and then emptied, so after the put below the
					// toolbar holds only the new shortcut.
					if (templateWizard.isAdminPage()) {
						tb = (ShortcutList)catalog.getDefaultShortcutListForAdminPages(templateWizard.getTemplateInfo().getStatus()).getShortcutList("toolbar").clone();					
					} else {
						tb = (ShortcutList)catalog.getDefaultShortcutList(templateWizard.getTemplateInfo().getStatus()).getShortcutList("toolbar").clone();
					}				
					//remove all
					for (int i = tb.size() - 1; i >=0; i--) {
						Shortcut shortcut = (Shortcut)tb.get(i);
						tb.delete(shortcut.getName());
					}	
					_set.put(tb);
				}
				
				Shortcut newShortcut = templateWizard.getNewShortcutPage().getShortcut();
				// The new shortcut is stored under its own name.
				tb.put(newShortcut.getName(), newShortcut);
			} else {
				if (!_set.getUseDefault())
					_set.setUseDefault(true);

				//make sure the toolbar is specified for this one
				if (tb.getName() == null) {
					// Same base toolbar lookup as the add branch, but kept in full, because the
					// loop below prunes it to the user's choice.
					if (templateWizard.isAdminPage()) {
						tb = (ShortcutList)catalog.getDefaultShortcutListForAdminPages(templateWizard.getTemplateInfo().getStatus()).getShortcutList("toolbar").clone();					
					} else {
						tb = (ShortcutList)catalog.getDefaultShortcutList(templateWizard.getTemplateInfo().getStatus()).getShortcutList("toolbar").clone();
					}
					_set.put(tb);
				}
			
				if (!tb.getUseDefault()) {
					tb.setUseDefault(true);
				}

				// alist holds the names kept on the selection page. Each toolbar key in alist is
				// restored unless its shortcut is present and active; each key not in alist that
				// has a shortcut is deleted. For example, with keys a, b, c and alist [a, c], a
				// and c are kept or restored and b is deleted.
				ArrayList<String> alist = templateWizard.getSelectionPage().getToolbarSelectionListShortcutNames();
				
				Iterator keys = tb.getElements().keys().iterator();
				while (keys.hasNext()) {
					Object key = keys.next();
					Shortcut shortcut = (Shortcut)tb.get(key);
					if (alist.contains(key)) {
						if (shortcut != null && shortcut.isActive()) {
							// It's already active and visible to the user
							// so don't do anything with it
						} else {
							// The shortcut is not active, or it's missing
							// so restore it
							tb.restore(key);
							if (shortcut != null && shortcut.getName() == null) {
								shortcut.setName((String)key);
							}
						}
					} else {
						// A key with no shortcut object has nothing to delete, so it is skipped.
						if (shortcut == null)
							continue;
						
						if (shortcut.getName() == null) {
							shortcut.setName((String)key);
						}
							
						tb.delete(key);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while editing is rethrown unchecked, so callers of saveResults need not
			// declare it.
			throw new RuntimeException(ex);
		}
	}
}
