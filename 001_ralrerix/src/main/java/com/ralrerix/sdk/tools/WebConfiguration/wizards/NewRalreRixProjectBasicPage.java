/*
 * A wizard page that collects a project title and a folder location, with texts taken from
 * resource keys. createControl builds a scrolled form whose two text fields send every edit to
 * dialogChanged. dialogChanged checks the title, then the location, and passes an error message or
 * null to updateStatus, which sets page completion and refreshes the wizard buttons. The location
 * field is disabled, so it is filled only through the directory dialog behind the "..." button.
 * canFinish repeats the non-empty check, while canFlipToNextPage returns false, so this page never
 * offers a next page.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class NewRalreRixProjectBasicPage extends NewWizardTemplatePage 
{
  private Text projectTitle;
  
  private Text projectLocation;
  
  /**
   * Created on the first help request and reused by later ones.
   */
  private IWebBrowser browser;
  
  public NewRalreRixProjectBasicPage(ISelection selection)
  {
    super("wizardPage");
    setTitle(com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7141"));
    setDescription(com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7142"));
  }
  
  public void performHelp()
  {
    try
    {
      if (this.browser == null) {
        this.browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
      }
      // A malformed help URL or a browser that fails to open is only printed to the error stream,
      // so help then shows nothing.
      this.browser.openURL(new URL(com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getHelpURL("WCEHelp.21")));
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
  
  public void createControl(Composite parent)
  {
    ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
    Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
    Group pathGroup = FormGuiToolkit.createGroup(container, com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7143"), 3, 1);
    FormGuiToolkit.createLabel(pathGroup, com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7144") + ":", 1, 1, 10);
    this.projectTitle = FormGuiToolkit.createText(pathGroup, "", 2, 1, 10, 200);
    this.projectTitle.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        NewRalreRixProjectBasicPage.this.dialogChanged();
      }
    });
    FormGuiToolkit.createLabel(pathGroup, com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7145") + ":", 1, 1, 10);
    this.projectLocation = FormGuiToolkit.createText(pathGroup, "", 1, 1, 10, 200);
    this.projectLocation.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        NewRalreRixProjectBasicPage.this.dialogChanged();
      }
    });
    // Disabled so the path can't be typed, and given the title field's background so it does not
    // look greyed out.
    this.projectLocation.setEnabled(false);
    this.projectLocation.setBackground(this.projectTitle.getBackground());
    Button fileButton = FormGuiToolkit.createButton(pathGroup, "...", 1, 1, 7, SWT.DEFAULT);
    fileButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        DirectoryDialog dialog = new DirectoryDialog(pathGroup.getShell());
        String fileP = dialog.open();
        // open returns null when the dialog is cancelled, so a cancel keeps the current location,
        // while an empty result clears it. Either setText fires the modify listener, which runs
        // dialogChanged.
        if ((fileP != null) && (!fileP.equalsIgnoreCase(""))) {
          NewRalreRixProjectBasicPage.this.projectLocation.setText(fileP);
        } else if (fileP != null) {
          NewRalreRixProjectBasicPage.this.projectLocation.setText("");
        }
      }
    });
    initialize();
    // Clears any error and marks the page complete before anything is typed. canFinish still
    // requires both fields.
    updateStatus(null);
    scrollComposite.setContent(container);
    // The minimum size is the container's preferred size, so scrollbars appear once the page is
    // smaller than its form.
    scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    setControl(scrollComposite);
  }
  
  private void dialogChanged()
  {
    try
    {
      String name = getProjectTitle();
      String location = getProjectLocation();
      // The title is checked first, so when both fields are empty only the title message is shown.
      if (name.length() == 0)
      {
        updateStatus(com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7146"));
        return;
      }
      if (location.length() == 0)
      {
        updateStatus(com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin.getResourceString("mstrWeb.7147"));
        return;
      }
      updateStatus(null);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * A null message means the input is valid. Any text is shown as the page error and blocks
   * completion.
   */
  public void updateStatus(String message)
  {
    setErrorMessage(message);
    if (message == null)
    {
      this.canFlipToNextPage = true;
      setPageComplete(true);
    }
    else
    {
      setPageComplete(false);
      this.canFlipToNextPage = false;
    }
    try
    {
      // Exceptions here are ignored, for example when the page has no wizard or container yet.
      getWizard().getContainer().updateButtons();
    }
    catch (Exception ex) {}
  }
  
  public boolean canFlipToNextPage()
  {
    return false;
  }
  
  public boolean canFinish()
  {
    // Both values are trimmed, so a title of "   " counts as empty and blocks finishing.
    return (StringUtils.isNotEmpty(getProjectTitle())) && (StringUtils.isNotEmpty(getProjectLocation()));
  }
  
  protected String getProjectTitle()
  {
    return this.projectTitle.getText().trim();
  }
  
  protected String getProjectLocation()
  {
    return this.projectLocation.getText().trim();
  }
}
