/*
 * A push button that shows a web page section file as "title - path" and lets the user pick,
 * copy-and-edit or clear that file. Clicking the button, or the first item of its popup menu, runs
 * the file dialog flow in setFileFromDialog. Each new choice changes only the visible text. It
 * then either marks the owning TemplateTab editor dirty or writes the path into the status list
 * under the NewPageInfoSectionsPage's current status. _title keeps the bare label, so
 * getSectionFile can read the path back from the text after the first dash.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.TemplateTab;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageInfoSectionsPage;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

public class WebConfigButton extends Button
{
	/**
	 * Plain label stored by setText; setButtonText never changes it, so the path suffix can be
	 * rebuilt on it any number of times.
	 */
	public String _title = "" ;
	/**
	 * Maps each status key of the wizard page to the file path chosen for it; the keyed
	 * setListValue only overwrites keys already present.
	 */
	private HashList<String, String> _statusList = new HashList<String, String>();
	public NewPageInfoSectionsPage __page;
	public TemplateTab __tabPage;
	public PageInfo __pageInfo;
	WebConfigButton currentButton = null;
	
	/**
	 * Wizard page constructor: later selections write into the status list through __page, while
	 * __tabPage stays null.
	 */
	public WebConfigButton( Composite parent, int style, NewPageInfoSectionsPage page )
	{
		super( parent, style );
		addSelectionListener(new MySelectionAdapter());
		__page = page;
		// The color is allocated per button and released by the dispose listener, since SWT colors
		// hold native resources that garbage collection does not free.
		final Color foreground = new Color( null , 205, 92, 92 );
		setForeground(foreground);
		addDisposeListener(e -> foreground.dispose());
		currentButton = this;
		setMenu(getMenuActions());
	}
	
	/**
	 * Template tab constructor: selections mark the tab's editor dirty, and __page stays null so
	 * the status list is not written.
	 */
	public WebConfigButton( Composite parent, int style, TemplateTab tab )
	{
		super( parent, style );
		addSelectionListener(new MySelectionAdapter());
		final Color foreground = new Color( null , 205, 92, 92 );
		setForeground(foreground);
		addDisposeListener(e -> foreground.dispose());
		__tabPage = tab;
		currentButton = this;
		setMenu(getMenuActions());
	}
	
    /**
     * Builds a popup with three push items: pick a file, edit the file (copying it into the plugin
     * folder first when needed), and choose an empty placeholder. The listeners read this button's
     * fields when they fire, so values set after construction are used.
     */
    private Menu getMenuActions()
    {
        Menu manager = new Menu(getShell(), SWT.POP_UP);
        
        final MenuItem choice_file = new MenuItem(manager, SWT.PUSH);
        choice_file.setText( WebConfigPlugin.getResourceString("mstrWeb.6858") );
        choice_file.setImage( WebConfigPlugin.getDefault().getImage( "icon_filepick" ) );
        choice_file.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
            {
            	setFileFromDialog();
            }
		 });
        
        final MenuItem choice_edit = new MenuItem(manager, SWT.PUSH);
        choice_edit.setText( WebConfigPlugin.getResourceString("mstrWeb.6859") );
        choice_edit.setImage( PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OPEN_MARKER") );
        choice_edit.addSelectionListener(new SelectionAdapter () {
	        public void widgetSelected (SelectionEvent e) {
	            try
	            {
	            	String sectionFileName = getSectionFile();
	            	// For an ASP installation the name gets "/asp/" in front unless it already
	            	// contains it, e.g. "Home.ascx" becomes "/asp/Home.ascx".
	            	if( "asp".equalsIgnoreCase( WebConfigCatalog.getCatalog().getInstallationType() ) && !sectionFileName.contains("/asp/" ))
	            	{
	            		sectionFileName = "/asp/" + sectionFileName;
	            	}
	            	
	            	// Resolves the web application path to an absolute disk path, then to a
	            	// project-relative path so it can be looked up as an IFile.
	            	String absolutePath = FileLoader.getInstance().getRealPath(sectionFileName);
	                String realPath = FileLoader.getInstance().getRelativePath(absolutePath);
	            	
	            	IProject project = WebConfigCatalog.getCatalog().getProject();
					IPath location = new Path(realPath);
					IFile file = project.getFile(location);
					
					// When the plugin already holds the section file, it is opened in place and
					// nothing is copied.
					if( WebConfigCatalog.getCatalog().getPlugIn().exists( getSectionFile() ) )
					{	
						WebConfigUtils.openFileForEditing(file);
						return;
					}
					
					// Otherwise the user is asked whether to copy the file into the plugin;
					// answering no leaves the button and lists unchanged.
					boolean canOpen = MstrMessageDialog.openQuestion(
        	        		WebConfigPlugin.getShell(),
        	        		WebConfigPlugin.getResourceString("mstrWeb.6860"),
        	        		WebConfigPlugin.getResourceString("mstrWeb.6861")
        	        );
					
					if( canOpen == false )
						return;
	
					String folder = WebConfigCatalog.getCatalog().getPlugIn().getPluginJSPASPFolder();
					String newFileName = WebConfigUtils.getNewFileName( folder, file.getName() );
					
					File aspJspFolder = new File( folder );
					if( !aspJspFolder.exists() )
						aspJspFolder.mkdirs();
					
					// .ascx and .aspx files are copied with the ASP flag, and their ".vb"
					// companion is copied next to them; only a failure of the main copy is
					// reported to the user.
					boolean isASP = ( absolutePath.endsWith( ".ascx" ) || absolutePath.endsWith( ".aspx" ) ) ;
					boolean result = WebConfigUtils.copyFile( new File( absolutePath ), folder + newFileName, isASP );
					if( result == false )
					{
						String message = WebConfigPlugin.getResourceString("mstrWeb.6863");
						// The "##" placeholder in the error message is replaced with the target
						// path.
						message = message.replace( "##", folder + newFileName );
						MstrMessageDialog.openError(
	        	        		WebConfigPlugin.getShell(),
	        	        		WebConfigPlugin.getResourceString("mstrWeb.6862"),
	        	        		message
	        	        		);
						return;
					}
					
					if( isASP )
						result = WebConfigUtils.copyFile( new File( absolutePath + ".vb" ), folder + newFileName + ".vb", false );
					
					realPath = FileLoader.getInstance().getRelativePath( folder + "/" + newFileName );
					
					String relativeFolderPath = FileLoader.getInstance().getRelativePath( folder);
	
					location = new Path(realPath);
		            // The workspace folder is created if needed and refreshed recursively, so
		            // Eclipse sees the newly copied file before it is opened.
		            IFolder freshFolder = project.getFolder( new Path( relativeFolderPath ) );
		            if( !freshFolder.exists() )
		            	freshFolder.create(true, false, null);
		            
		            freshFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
	
		            file = project.getFile(location);
					file.refreshLocal(IResource.DEPTH_ZERO, null);
					
					String filePath;
					// The displayed path is made relative to the plugin's customization, so the
					// button now points at the plugin copy and not at the original.
					filePath = FileLoader.getInstance().getRelativePath( folder + "/" + file.getName(), WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() );
	
					setButtonText( _title + " - " + filePath.trim() );
					
					// A tab is marked dirty and saved at once, so the new file reference is kept;
					// for a wizard page the path is stored under the current status.
					if( __tabPage != null )
					{
						__tabPage.setEditorDirty(true);
						__tabPage.saveEditor();
					}
					if( __page != null )
						setListValue( __page.getCurrentStatus().trim(), filePath.trim() );
					
					WebConfigUtils.openFileForEditing(file);
	            }
	            catch( Exception ex)
	            {
					// Any failure in this flow shows a generic error dialog and prints the stack
					// trace.
					MstrMessageDialog.openError(
	        	    	WebConfigPlugin.getShell(),
	        	    	WebConfigPlugin.getResourceString("mstrWeb.6420"),
	        	    	WebConfigPlugin.getResourceString("mstrWeb.6421")
	        	    );
	            	ex.printStackTrace();
	            }
	        }
	    });
        
        
        final MenuItem choice_empty = new MenuItem(manager, SWT.PUSH);
        choice_empty.setText( WebConfigPlugin.getResourceString("mstrWeb.6864") );
        choice_empty.setImage( WebConfigPlugin.getDefault().getImage( "icon_empty" ) );
        choice_empty.addSelectionListener(new SelectionAdapter () {
	        public void widgetSelected (SelectionEvent e) {
	            try
	            {
					// The placeholder depends on installation type: "/asp/Empty.ascx" for ASP,
					// otherwise "/jsp/Empty.jsp"; no dialog opens and no file is checked.
					if( "asp".equalsIgnoreCase( WebConfigCatalog.getCatalog().getInstallationType() ) )
					{
						setButtonText( _title + " - " + "/asp/Empty.ascx" );
						if( __tabPage != null )
							__tabPage.setEditorDirty(true);
						if( __page != null )
							setListValue( __page.getCurrentStatus().trim(), "/asp/Empty.ascx" );
					}
	            	else
	            	{
						setButtonText( _title + " - " + "/jsp/Empty.jsp" );
						if( __tabPage != null )
							__tabPage.setEditorDirty(true);
						if( __page != null )
							setListValue( __page.getCurrentStatus().trim(), "/jsp/Empty.jsp" );
	            	}
	            }
	            catch( Exception ex)
	            {
	            	ex.printStackTrace();
	            }
	        }
	    });
        return manager;
    }

	/**
	 * Opens a file dialog rooted at the web application root, with the extensions of the
	 * installation type listed first. Cancelling returns without changes. A file outside the root
	 * is rejected with an error.
	 */
	public void setFileFromDialog()
	{
		try
		{
			String filePath = "";
			
			FileDialog dialog = new FileDialog( WebConfigPlugin.getShell() );
			String filterPath = WebConfigUtils.getRootPath();
			if( filterPath != null )
				dialog.setFilterPath( filterPath ); 
			
			if ("asp".equalsIgnoreCase( WebConfigCatalog.getCatalog().getInstallationType() ))
			{
					dialog.setFilterExtensions(new String[]
						{ "*.ascx", "*.aspx", "*.jsp" , "*.asp"});
			}
			else
			{
					dialog.setFilterExtensions(new String[]
						{ "*.jsp", "*.ascx", "*.aspx", "*.asp"});
			}

			String absoluteFilePath = dialog.open();
			if( absoluteFilePath == null )
				return;
			// report an error if the selected file is not inside the web application root folder
			if( !absoluteFilePath.startsWith( filterPath ) )
			{
				MstrMessageDialog.openError(WebConfigPlugin.getDefault()
						.getWorkbench().getDisplay().getActiveShell(),
						WebConfigPlugin.getResourceString("mstrWeb.4170"),
						WebConfigPlugin.getResourceString("mstrWeb.4178"));
				return;
			}
			
			// The path is rebuilt from the dialog's folder and file name.
			filePath = dialog.getFilterPath() + File.separator + dialog.getFileName();

			if (!StringUtils.isEmpty(filePath)
					&& !filePath.equalsIgnoreCase(filterPath+"\\")) // user has
																	// not
																	// selected
				// anything
			{
				// Backslashes are turned into forward slashes before the path is made relative,
				// e.g. "C:\web\jsp\Home.jsp" becomes "C:/web/jsp/Home.jsp".
				filePath = filePath.replace('\\', '/');

				filePath = FileLoader.getInstance().getRelativePath( filePath, WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() );
				// A file under the customizations base folder only triggers a warning; the
				// selection is still applied afterwards.
				if( filePath.startsWith( Customizations.getInstance().getBaseFolder() ) )
				{
					MstrMessageDialog.openWarning(
		        	    	WebConfigPlugin.getShell(),
		        	    	WebConfigPlugin.getResourceString("mstrWeb.6437"),
		        	    	WebConfigPlugin.getResourceString("mstrWeb.6438")
		        	    );
				}
				
				setButtonText( _title + " - " + filePath.trim() );
				if( __tabPage != null )
					__tabPage.setEditorDirty(true);
				if( __page != null )
					setListValue( __page.getCurrentStatus().trim(), filePath.trim());
				
				return;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the visible text, path suffix included, instead of a separately stored tooltip;
	 * checkWidget throws if the button is disposed or called off the UI thread.
	 */
	public String getToolTipText()
	{
		checkWidget();
		return getText();
	}

	/**
	 * Sets both the stored title and the visible text; to change only the shown path, use
	 * setButtonText.
	 */
	@Override
	public void setText(String text)
	{
		_title = text.trim();
		super.setText(text.trim());
		setToolTipText(text.trim());
	}

	public void setButtonText(String text)
	{
		super.setText(text.trim());
		setToolTipText(text.trim());
	}

	public String getButtonText()
	{
		return _title;
	}

	/**
	 * SWT's Button rejects subclasses from other packages in checkSubclass; this empty override
	 * lets this subclass be created.
	 */
	protected void checkSubclass()
	{
		// Allow subclassing
	}

	public void setStatusList(HashList<String, String> list)
	{
		// Stores the caller's list object itself, so later changes by either side are shared.
		_statusList = list;
	}

	public HashList<String, String> getStatusList()
	{
		return _statusList;
	}

	/**
	 * Unknown keys are ignored silently, and any exception is printed instead of thrown.
	 */
	public void setListValue(String key, String value)
	{
		try
		{
			if (_statusList.containsKey(key))
			{
				_statusList.replace(key, value);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * The key is taken from the list position; the index is not range-checked here.
	 */
	public void setListValue(int index, String value)
	{
		String key = _statusList.getKey(index);
		_statusList.replace(key, value);
	}

	public Object getListValue(String key)
	{
		return _statusList.get(key);
	}

	/**
	 * Reads the current status from __page, so it applies to buttons built with the wizard page
	 * constructor. An empty stored value shows the bare title; otherwise it shows "title - value".
	 */
	public void updateButtonText()
	{
		try
		{
			if (_statusList.containsKey(__page.getCurrentStatus()))
			{
				if (_statusList.get(__page.getCurrentStatus()).toString().trim().equalsIgnoreCase(""))
				{
					setButtonText(_title);
				}
				else
				{
					setButtonText(_title + " - "
							+ _statusList.get(__page.getCurrentStatus().trim()).toString().trim());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * Returns the trimmed text after the first dash, e.g. "Header - /jsp/Header.jsp" gives
	 * "/jsp/Header.jsp". It returns null when the text has no dash or starts with one.
	 */
	public String getSectionFile()
	{
		String fileName = null;
		String text = getText();
		if( text.indexOf("-") > 0 )
		{			
			fileName = text;
			fileName = fileName.substring( text.indexOf("-") + 1 ).trim();
		}
		return fileName;
	}
	
	/**
	 * Lets a plain click on the button run the same dialog flow as the first menu item.
	 */
	class MySelectionAdapter extends SelectionAdapter
	{
		public void widgetSelected(SelectionEvent e)
		{
			setFileFromDialog();
		}
	}
}
