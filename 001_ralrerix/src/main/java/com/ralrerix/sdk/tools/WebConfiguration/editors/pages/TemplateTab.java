/*
 * Builds one tab of a page-template editor: a template file field with pick and edit buttons, a
 * grid of ten layout section buttons, a table of GUI components and a shortcuts button, all bound
 * to the TemplateInfo in tInfo. A subclass sets tInfo and status, and tInfo must be set before
 * createTabFolderPage runs, because building the page ends by filling the widgets from tInfo.
 * Edits mark both the tab and the owning PageTemplateProperties dirty. updateCurrentTemplateInfo
 * copies section files and the file name back into tInfo only while the tab is dirty, and
 * saveTemplateInfoInList stores tInfo in the shared list under the status key.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GuiButtonTextSelectionAdapter;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigButton;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.TemplateShortcutsWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.WebComponentWizard;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.SectionInfo;
import com.ralrerix.web.app.SectionInfoList;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;
import com.ralrerix.web.app.WebGuiComponent;
import com.ralrerix.web.app.WebGuiComponentList;

import java.io.File;
import java.io.FileNotFoundException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class TemplateTab
{
	/**
	 * Owning editor page; supplies the shared template list, the editor dirty flag, the editor
	 * used for saving and the admin-page flag.
	 */
	private PageTemplateProperties instance;
	private Composite tabFolderPage;
	private FormToolkit toolkit;
	private Table componentsTable;
	/**
	 * Set only by updateComponentTable, so getWebGuiComponentList returns null until that method
	 * has run with a non-null tInfo.
	 */
	private WebGuiComponentList guiCList;
	/**
	 * Shared list of templates, read from the owning page once at construction and keyed by this
	 * tab's status as an Integer.
	 */
	private TemplateInfoList tInfoList;
	protected TemplateInfo tInfo;
	/**
	 * Self reference so the anonymous listeners below can hand this tab to the wizards they open.
	 */
	protected TemplateTab templateTab;
	/**
	 * Key of this tab's entry in tInfoList; a subclass assigns it, e.g. WaitingTab uses 6.
	 */
	protected int status;
	private boolean isTabDirty = false;
	
	/**
	 * Must match the length of sections, since loops index both sectionButtons and sections up to
	 * this count.
	 */
	private static int SECTIONS_COUNT = 10;
	private WebConfigButton[] sectionButtons;
	/**
	 * Array order is not button order: buttons 4 to 7 take sections 5, 4, 7 and 6, so the middle
	 * of the grid shows dockLeft, error and dockRight, with content under error.
	 */
	private static String[] sections = new String[] { "links", "header",
			"path", "dockTop", "error", "dockLeft", "content", "dockRight",
			"dockBottom", "footer" };
	
	private Button editShortcuts;
	private Button editComponents;
	private Button newComponent;
	private Button deleteComponent;
	
	private Text templateFileName;
	private TextModifyListener textModifyListener;
	
	/**
	 * Reads tInfoList at once, so the tab keeps that list reference for its whole life; tInfo and
	 * status stay unset until the subclass constructor assigns them.
	 */
	TemplateTab(PageTemplateProperties instance, FormToolkit toolkit)
	{
		sectionButtons = new WebConfigButton[SECTIONS_COUNT];
		
		this.instance = instance;
		this.toolkit = toolkit;
		this.tInfoList = this.instance.getTemplateInfoList();
		this.templateTab = this;
		textModifyListener = new TextModifyListener();
	}
	
	
	/**
	 * Default label; subclasses override it with their own resource string.
	 */
	String getTabText()
	{
		return "";
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public boolean isTabDirty()
	{
		return isTabDirty;
	}
	
	public void setTabDirty(boolean dirty)
	{
		isTabDirty = dirty;
	}
	
	
	/**
	 * Sections are built top to bottom, then updateTabDataGUI runs last because it writes into
	 * templateFileName, sectionButtons and componentsTable, which exist only after the create
	 * methods.
	 */
	Composite createTabFolderPage(TabFolder tabFolder)
	{
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginTop = 5;
		tabFolderPage = new Composite(tabFolder, SWT.BORDER);
		tabFolderPage.setLayout(layout);

		createTemplateButtonSection(tabFolderPage);
		createComponentsSection(tabFolderPage);
		createShortcutsSection(tabFolderPage);
		
		updateTabDataGUI();
		return tabFolderPage;
	}
	
	
	void createShortcutsSection(Composite parent)
	{
		Composite container = FormGuiToolkit.createComposite(parent, 1,
				9, SWT.DEFAULT);
		
		/* Horizontal separator */
		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);

		editShortcuts = FormGuiToolkit.createButton(container,
				WebConfigPlugin.getResourceString("mstrWeb.6414"), 3, 1, 0, 80);
		// Opens the shortcuts wizard on the current tInfo and passes this tab to it.
		editShortcuts.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				TemplateShortcutsWizard wizard = new TemplateShortcutsWizard(
						tInfo, templateTab);
				CustomWizardDialog dialog = new CustomWizardDialog(
						WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		});
	}
	
	
	void createComponentsSection(Composite parent)
	{
		Composite container = FormGuiToolkit.createComposite(parent, 2,
				9, SWT.DEFAULT);
		
		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		label = new Label(container, SWT.NONE);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6415"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		// Column 0 holds the component name, which the edit and delete handlers use as the lookup
		// key into the component list.
		componentsTable = toolkit.createTable(container, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		componentsTable.setHeaderVisible(true);
		componentsTable.setLinesVisible(true);
		
		FormGuiToolkit.createTableColumn(componentsTable, WebConfigPlugin.getResourceString("mstrWeb.6416"), 200);
		FormGuiToolkit.createTableColumn(componentsTable, WebConfigPlugin.getResourceString("mstrWeb.2043"), 210);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		gd.horizontalSpan = 1;
		componentsTable.setLayoutData(gd);
		
		Composite buttonComposite = FormGuiToolkit.createComposite(container, 1, SWT.DEFAULT, SWT.DEFAULT);
		
		newComponent = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4996"), 1, 1, 10, 50);
		newComponent.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				WebComponentWizard wizard = new WebComponentWizard(
						templateTab, instance);
				CustomWizardDialog dialog = new CustomWizardDialog(
						WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		});
		
		editComponents = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.1088"), 1, 1, 10, 50);
		editComponents.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Acts only on the first selected row and finds the component by the name text in
				// column 0.
				if (componentsTable.getSelection().length > 0)
				{
					WebGuiComponent component = 
						tInfo.getWebGuiComponentList().getWebGuiComponent(componentsTable.getSelection()[0].getText(0));
					
					WebComponentWizard wizard = new WebComponentWizard(
							component, templateTab, instance);
					CustomWizardDialog dialog = new CustomWizardDialog(
							WebConfigPlugin.getShell(), wizard);
					dialog.open();
				}
			}
		});
		
		deleteComponent = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 10, 50);
		deleteComponent.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (componentsTable.getSelection().length > 0)
				{
					// Removes from the model by name first, then removes the table row at the
					// selection index; it then reselects row 0 so edit and delete keep a target,
					// and marks the editor dirty.
					tInfo.getWebGuiComponentList().remove(
							componentsTable.getSelection()[0].getText(0));
					
					componentsTable.remove(componentsTable.getSelectionIndex());
					if (componentsTable.getItemCount() > 0)
					{
						componentsTable.select(0);
					}
					setEditorDirty(true);
				}
			}
		});
		
	}	
	
	
	void createTemplateButtonSection(Composite parent)
	{
		// Three columns: the file row, the heading label, the section grid and the note each span
		// all three.
		Composite container = FormGuiToolkit.createComposite(parent, 3,
				9, SWT.DEFAULT);
		GridData gd = null;
		
		// Four columns in order: label, text field, the "..." picker and the edit button.
		Composite fileContainer = FormGuiToolkit.createComposite(container, 4, 5, SWT.DEFAULT);
		
		Label templateFileNameLabel = new Label(fileContainer, SWT.NONE);
		templateFileNameLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.6417"));
		gd = new GridData();
        gd.horizontalIndent = 0;
        gd.horizontalSpan = 1;
        gd.widthHint = 70;
		templateFileNameLabel.setLayoutData(gd);

		templateFileName = new Text(fileContainer, SWT.BORDER);
		gd = new GridData();
        gd.horizontalIndent = 7;
        gd.horizontalSpan = 1;
        gd.widthHint = 200;
		templateFileName.setLayoutData(gd);
		// Any typing in the field marks tab and editor dirty; updateTabDataGUI detaches this
		// listener while loading so filling the field does not count as an edit.
		templateFileName.addModifyListener(textModifyListener);
		
		Button filePicker = FormGuiToolkit.createButton(fileContainer, "...", 1, 1, 7, 20);
		String[] extensions;
		// Passed to GuiButtonTextSelectionAdapter together with the extension filter; it becomes
		// true only for ASP installations.
		boolean relativeFlag = false;
		
		// ASP installations filter out .jsp files
        if ("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType()))
        {

            extensions = new String[] { "*.ascx", "*.aspx", "*.asp" };
            relativeFlag = true;
        }
        else
        {
        	extensions = new String[] { "*.jsp" };
        }
		
		GuiButtonTextSelectionAdapter selectionAdapter = new GuiButtonTextSelectionAdapter(templateFileName, extensions, relativeFlag);
		filePicker.addSelectionListener(selectionAdapter);
		
		Button fileModifier = FormGuiToolkit.createButton(fileContainer, WebConfigPlugin.getResourceString("mstrWeb.3490"), 1, 1, 7, 50);
		fileModifier.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					// Flow: an empty name stops here; the name is resolved to an absolute path,
					// then to a path inside the workspace project. A file the plugin already has
					// is opened directly; otherwise the user is asked, the file is copied into the
					// plugin's JSP/ASP folder, the field is pointed at the copy, and the editor is
					// saved before the copy is opened.
					String sectionFileName = templateFileName.getText();
					if (StringUtils.isEmpty(sectionFileName))
					{
						return;
					}
					// ASP installations resolve the file under the /asp/ folder
					if ("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType())
							&& !sectionFileName.contains("/asp/"))
					{
						// Example: on an ASP installation "x.aspx" becomes "/asp/x.aspx", while
						// "/asp/x.aspx" is left unchanged.
						sectionFileName = "/asp/" + sectionFileName;
					}
					
					String absolutePath = FileLoader.getInstance().getRealPath(sectionFileName);
					
					String realPath = FileLoader.getInstance().getRelativePath(absolutePath);
					IProject project = WebConfigCatalog.getCatalog().getProject();
					IPath location = new Path(realPath);
					IFile file = project.getFile(location);
					
					
					// The existence check uses the raw field text, not the "/asp/"-prefixed
					// sectionFileName.
					if (WebConfigCatalog.getCatalog().getPlugIn().exists(templateFileName.getText()))
					{
						WebConfigUtils.openFileForEditing(file);
					}
					else
					{
						boolean canOpen = MstrMessageDialog.openQuestion(
							WebConfigPlugin.getShell(), 
							WebConfigPlugin.getResourceString("mstrWeb.6418"),
							WebConfigPlugin.getResourceString("mstrWeb.6419"));
						if (!canOpen) return;
						
						// copy file to the JSP/ASP folder
				 		String folder = WebConfigCatalog.getCatalog().getPlugIn().getPluginJSPASPFolder();
				 		File aspJspFolder = new File(folder);
				 		// mkdirs also creates any missing parent folders.
				 		if (!aspJspFolder.exists())
				 		{
				 			aspJspFolder.mkdirs(); 
				 		}
				 		
				 		WebConfigUtils.copyFile(new File(absolutePath), aspJspFolder, false);
				 		// Also copies a ".vb" file beside it, e.g. "x.aspx.vb"; the
				 		// FileNotFoundException is swallowed because that file may not exist.
				 		if (absolutePath.endsWith(".ascx") || absolutePath.endsWith(".aspx"))
				 		{
				 			try {
				 			WebConfigUtils.copyFile(new File(absolutePath + ".vb"), aspJspFolder, false);
				 			} catch (FileNotFoundException fnf)
				 			{
				 				// no code-behind file to copy
				 			}
				 		}
				 		// file still refers to the original resolved file, so its name is reused
				 		// to build the path of the copy inside the plugin folder.
				 		realPath = FileLoader.getInstance().getRelativePath(folder + "/" + file.getName());
				 		String relativeFolderPath = FileLoader.getInstance().getRelativePath(folder);
						
				 		location = new Path(realPath);
						
						// Creates the workspace folder with force true and local false when it is
						// missing; refreshLocal depth 2 is DEPTH_INFINITE, so the copied files
						// become visible to the workspace before the IFile is looked up.
						IFolder relativeFolder = project.getFolder(new Path(relativeFolderPath));
						if(!relativeFolder.exists())
						{
							relativeFolder.create(true, false, null);
						}
						
						relativeFolder.refreshLocal(2, null);
						file = project.getFile(location);
						file.refreshLocal(0, null);
						
						// Path of the copy relative to the plugin customization; setting the field
						// also fires the modify listener, and the explicit dirty flag plus
						// saveEditor persist the new name before the file is opened.
						String filePath  = FileLoader.getInstance().getRelativePath(folder + "/" + file.getName(), WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
						templateFileName.setText(filePath.trim());
						setEditorDirty(true);
						saveEditor();
						WebConfigUtils.openFileForEditing(file);
					}
						
				}
				catch (Exception ex)
				{
					// Any failure in the flow, including a failed copy or refresh, ends here with
					// a generic error dialog; steps already done are not undone.
					MstrMessageDialog.openError(
						WebConfigPlugin.getShell(), 
						WebConfigPlugin.getResourceString("mstrWeb.6420"),
						WebConfigPlugin.getResourceString("mstrWeb.6421"));
					
					ex.printStackTrace();
				}	
			}
		});
		
		
		Label label = new Label(container, SWT.NONE);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.6422"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		
		Group pathGroup = new Group(container, SWT.NONE);
		initLayoutAndData(pathGroup, 3);
		// The Color holds a native resource, so it is disposed together with the group that uses
		// it.
		final Color pathGroupColor = new Color(null, 0x69, 0x69, 0x69);
		pathGroup.setBackground(pathGroupColor);
		pathGroup.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				pathGroupColor.dispose();
			}
		});
		pathGroup.redraw();
		pathGroup.update();
		
		// GridLayout places children in creation order, so index i fixes each button's position in
		// the three-column grid.
		for (int i = 0; i < SECTIONS_COUNT; i++)
		{
			sectionButtons[i] = new WebConfigButton(pathGroup, SWT.FLAT, this);
		}
		
		// Lay out the section buttons
		sectionButtons[0].setText(sections[0]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		// Full-width rows are at least 15 pixels tall, or the button's natural height when that is
		// larger.
		gd.heightHint = Math.max(15, sectionButtons[0].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[0].setLayoutData(gd);
		
		sectionButtons[1].setText(sections[1]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = Math.max(15, sectionButtons[1].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[1].setLayoutData(gd);
		
		sectionButtons[2].setText(sections[2]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = Math.max(15, sectionButtons[2].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[2].setLayoutData(gd);
		
		sectionButtons[3].setText(sections[3]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = Math.max(15, sectionButtons[3].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[3].setLayoutData(gd);
		
		// dockLeft occupies the first column and spans two rows, beside error and content.
		sectionButtons[4].setText(sections[5]);
		gd  = new GridData();
		gd.widthHint = 60;
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 2;
	    sectionButtons[4].setLayoutData(gd);
	    
	    sectionButtons[5].setText(sections[4]);
	    gd  = new GridData();
	    gd.widthHint = 280;
	    gd.heightHint = Math.max(15, sectionButtons[5].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 1;
	    sectionButtons[5].setLayoutData(gd);
	    
	    sectionButtons[6].setText(sections[7]);
		gd  = new GridData();
		gd.widthHint = 60;
        gd.horizontalSpan = 1;
        gd.verticalSpan = 2;
		sectionButtons[6].setLayoutData(gd);
		
		
		sectionButtons[7].setText(sections[6]);
		gd  = new GridData();
		gd.widthHint = 280;
		// The content button is at least 40 pixels tall, taller than the other rows.
		gd.heightHint = Math.max(40, sectionButtons[7].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 1;
		sectionButtons[7].setLayoutData(gd);
		
		// to fit dockLeft and dockRight
		gd = (GridData) sectionButtons[4].getLayoutData();
		// Must run after the error and content hints are set: dockLeft height equals error plus
		// content plus 5, e.g. 15 + 40 + 5 = 60 at the minimum heights, and dockRight copies it.
		gd.heightHint = ((GridData) sectionButtons[5].getLayoutData()).heightHint
					+ (((GridData) sectionButtons[7].getLayoutData()).heightHint)
					+ 5;
		gd = (GridData) sectionButtons[6].getLayoutData();
		gd.heightHint = ((GridData) sectionButtons[4].getLayoutData()).heightHint;
		
		sectionButtons[8].setText(sections[8]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = Math.max(15, sectionButtons[8].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[8].setLayoutData(gd);
		
		sectionButtons[9].setText(sections[9]);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 410;
		gd.heightHint = Math.max(15, sectionButtons[9].computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		sectionButtons[9].setLayoutData(gd);
		
		
		Label noteLabel = new Label(container, SWT.NONE);
		noteLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.6423"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		noteLabel.setLayoutData(gd);
	}
	
	public void updateTabDataGUI()
	{
		// Only a non-empty stored name replaces the field text; the listener is removed around
		// setText so loading does not mark the tab dirty.
		if (StringUtils.isNotEmpty(tInfo.getFileName()))
		{
			templateFileName.removeModifyListener(textModifyListener);
			templateFileName.setText(tInfo.getFileName());
			templateFileName.addModifyListener(textModifyListener);
		}
		
		SectionInfoList sectionInfoList = tInfo.getSectionInfoList();
		 
		// Each stored section appends " - " and its file name to the button with the matching
		// section name.
		for (int j = 0; j < sectionInfoList.size(); j++)
		{				
			SectionInfo sectionInfo = (SectionInfo)sectionInfoList.get(j);	
			setButtonTextWithTitle(sectionInfo.getName(), sectionInfo.getFileName());
		}
		
		updateComponentTable();
	}
	
	/**
	 * Matches the section name against current button text ignoring case; a name with no matching
	 * button is ignored.
	 */
	private void setButtonTextWithTitle(String section, String file)
	{
		WebConfigButton button = null;
		
		for (int i = 0; i < SECTIONS_COUNT; i++)
		{
			if (sectionButtons[i].getButtonText().equalsIgnoreCase(section))
			{
				button = sectionButtons[i];
				break;
			}
		}
		
		if (button != null)
		{
			button.setButtonText(button.getButtonText() + " - " + file);
		}
	}
	
	/**
	 * Appends one row per component without clearing existing rows; an empty list returns before
	 * any row is added, though guiCList is still set.
	 */
	private void updateComponentTable()
	{
		if (tInfo != null)
		{
			guiCList = tInfo.getWebGuiComponentList();
			if (guiCList.size() <= 0)
			{
				return;
			}
			
			WebGuiComponent guiC = null;
			String type = "";
			
			for (int i = 0; i < guiCList.size(); i++)
			{
				guiC = (WebGuiComponent) guiCList.get(i);
				TableItem item = new TableItem(componentsTable, SWT.NONE);
				
				// Subtype "menu", in any case, is shown as Menu; a null or other subtype is shown
				// as GUI Component.
				if (guiC.getSubtype() != null && guiC.getSubtype().equalsIgnoreCase("menu"))
				{
					type = "Menu";
				}
				else
				{
					type = "GUI Component";
				}
				
				item.setText(new String [] { guiC.getName(), type });
			}
			
			if (componentsTable.getItemCount() > 0)
			{
				componentsTable.setSelection(0);
			}			
		}
	}
	
	
	/**
	 * Does nothing unless the tab is dirty. Each button with a non-empty section file updates the
	 * SectionInfo named by its trimmed text; a missing one is created and registered first. The
	 * file name is then copied only when it differs.
	 */
	public void updateCurrentTemplateInfo()
	{
		String sectionFile = "";
		boolean isNew = false;
		
		if (!isTabDirty())
		{
			return;
		}
		
		if (tInfo != null)
		{ 
			for (int i = 0; i < SECTIONS_COUNT; i++)
			{
				sectionFile = sectionButtons[i].getSectionFile();
			
				if (StringUtils.isNotEmpty(sectionFile))
				{
					SectionInfo sectionInfo = tInfo.getSectionInfoList().getSectionInfo(sectionButtons[i].getButtonText().trim());
					if (sectionInfo == null)
					{
						sectionInfo = new SectionInfo();
						isNew = true;
					}
					
					if (isNew)
					{
						sectionInfo.setName(sectionButtons[i].getButtonText().trim());
						tInfo.getSectionInfoList().put(sectionInfo.getName().trim(), sectionInfo);
						// Reset so the next button starts from false again.
						isNew = false;
					}
					
					sectionInfo.setFileName(sectionFile);
				}
			}
		}
		
		if (!templateFileName.getText().equals(tInfo.getFileName()))
		{
			tInfo.setFileName(templateFileName.getText());
		}
	}
	
	/**
	 * Stores the component under its key and appends a table row, using the same Menu / GUI
	 * Component rule as updateComponentTable; it does not mark anything dirty.
	 */
	public void addWebComponent(WebGuiComponent guiC)
	{
		tInfo.getWebGuiComponentList().put(guiC.getKey(), guiC);
		
		String type = "";	
		TableItem item = new TableItem(componentsTable, SWT.NONE);

		if (guiC.getSubtype() != null && guiC.getSubtype().equalsIgnoreCase("menu"))
		{
			type = "Menu";
		}
		else
		{
			type = "GUI Component";
		}
				
		item.setText(new String [] { guiC.getName(), type });
	}

	
	public void saveTemplateInfoInList()
	{
		// Remove followed by put replaces any earlier entry under this tab's status key.
		tInfoList.remove(new Integer(status));
		tInfoList.put(new Integer(status), tInfo);
	}
	
	public WebGuiComponentList getWebGuiComponentList()
	{
		return guiCList;
	}
	
	private void initLayoutAndData(Group aGroup, int numColumns)
	{
	    GridLayout gl = new GridLayout(numColumns, false);
	    aGroup.setLayout(gl);
	    
	    GridData gd = null;
	    
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 3;
	    aGroup.setLayoutData(gd);
	}
	
	/**
	 * Keeps the owning page's dirty flag and this tab's flag in step.
	 */
	public void setEditorDirty(boolean dirty)
	{
		instance.setEditorDirty(dirty);
		setTabDirty(dirty);
	}
	
	public void saveEditor()
	{
		// Saves through the owning editor with a null progress monitor.
		instance.getEditor().doSave(null);
	}
	
	/**
	 * Marks the tab and editor dirty on every change to the template file field.
	 */
	class TextModifyListener implements ModifyListener
    {
        public void modifyText(ModifyEvent e)
        {
            TemplateTab.this.setEditorDirty(true);
        }                   
    }
	
	public boolean isAdminPage()
	{
		return instance.isAdminPage();
	}
}
