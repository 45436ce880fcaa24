/*
 * Dialog that checks the project's installed customizations for configuration conflicts and shows
 * the result. Pressing OK runs fillLabels. It lists the customization names and attaches an
 * in-memory handler to the customizations' conflicts logger. It then loads the application
 * parameters, page, style, task, preference, block, bean-task and properties configurations with
 * customizations applied. Each record the handler captures is formatted into numbered text, shown
 * in the log box and written to a time-stamped file. The file appears as a link that opens it in a
 * text editor.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferencesConfig;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.PropertyFilesUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigPluginException;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.InMemoryHandler;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.blocks.BlockRegistry;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.platform.ApplicationParameters;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.transform.StyleCatalogImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class ConfigFilesConflictLogDialog extends Dialog {

	/**
	 * Customizations singleton captured at construction; getCustomizations reads the current list
	 * from it on every OK press.
	 */
	Customizations _customizations;
	private ProgressMonitorPart progressMonitorPart;

	private Label _customizationList;
	private Link _logFileLink;
	private Text _log;
	private Group pathGroup;
	
	/**
	 * White background for the log box, created against the default display; it is disposed in
	 * close, so it must not be used after the dialog closes.
	 */
	Color color = new Color(null, 255, 255, 255);

	public ConfigFilesConflictLogDialog(Shell parentShell) {
		super(parentShell);
		_customizations = Customizations.getInstance();
		//allow resizing the dialog
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6791")); //$NON-NLS-1$
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// create OK button, which runs the conflict check
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.6792"), true); //$NON-NLS-1$
		// create Cancel button
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.2177"), false); //$NON-NLS-1$
	}
	
	/**
	 * Does not call super.okPressed, so the dialog stays open and each press reruns the whole
	 * check, replacing the earlier output.
	 */
	protected void okPressed() {
		fillLabels();
	}

	/**
	 * close also runs when createDialogArea fails, so the color is disposed on that path too.
	 */
	public boolean close(){
		// free resources
		color.dispose();
		return super.close();
	}

	private CustomizationInfo[] getCustomizations() {
		return _customizations.getCustomizations();
	}

	/**
	 * Builds one three-column group holding the customization label, the log-file link, the
	 * read-only log text and a progress bar. fillLabels later fills these widgets in place.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));
		GridData gd;

		pathGroup =  FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6793"), 3, 1); //$NON-NLS-1$

		try{
			// list of customizations
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6793"), 2, 1, 7);//$NON-NLS-1$

			_customizationList = new Label(pathGroup, SWT.NONE);
			_customizationList.setText(""); //$NON-NLS-1$
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 7;
			gd.horizontalSpan = 1;
			_customizationList.setLayoutData(gd);


			final Label separator = new Label(pathGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			separator.setLayoutData(gd);

			// Link to File
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6795"), 2, 1, 7);//$NON-NLS-1$
			// Holds either a plain message or "<A>path</A>" once a log file is written; only the
			// anchored form produces Selection events.
			_logFileLink = new Link(pathGroup, SWT.BORDER);
			_logFileLink.setText(""); //$NON-NLS-1$
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 7;
			gd.horizontalSpan = 1;
			_logFileLink.setLayoutData(gd);
			_logFileLink.addListener (SWT.Selection, new Listener () {
				public void handleEvent(Event event) {
					// For a Link, event.text is the text inside the anchor, which is the full log
					// file path set by fillLabels.
					IStorage storage=new WebConfigFileStorage(event.text);
					IStorageEditorInput input =new WebConfigFileStorageEditorInput(storage);
					IWorkbenchPage page = WebConfigPlugin.getDefault().
					getWorkbench().getActiveWorkbenchWindow().getActivePage();

					// Without an active workbench page the click is ignored; an editor open
					// failure is only printed.
					if(page != null) try{
						page.openEditor((IEditorInput) input, "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
					}catch (PartInitException pie){
						pie.printStackTrace();
					}
				}
			});

			// display log text

			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6796"), 2, 1, 7);//$NON-NLS-1$
			// Multi-line log output box filled by fillLabels with either the conflict list, a
			// no-conflict message or an exception message.
			_log = FormGuiToolkit.createText(pathGroup, 2635, "", 1, 1, //$NON-NLS-1$
					7, 500, 70, -1);
			_log.setBackground(color);

			// progress bar

			progressMonitorPart = new ProgressMonitorPart(pathGroup, new GridLayout());
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			progressMonitorPart.setLayoutData(gd);

			// Add a separator line after the group of items
			final Label separator2 = new Label(pathGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			separator2.setLayoutData(gd);
		}catch(Exception ex){
			// Any widget-building failure closes the dialog immediately rather than showing a
			// partial form.
			if(WebConfigPluginException.DEBUG) ex.printStackTrace();
			//something went wrongly ... close all down
			close();
		}

		return composite;
	}

	/**
	 * Runs the conflict check. Loaders are only run when at least one customization exists;
	 * otherwise the log shows the no-conflict message. ConfigException and any other exception are
	 * caught and their message, when present, replaces the log text. progressMonitorPart.done and
	 * a relayout always run at the end.
	 */
	private void fillLabels() {
		String _result = ""; //$NON-NLS-1$
		String _conflicts = ""; //$NON-NLS-1$
		String _temp = ""; //$NON-NLS-1$
		String fileName = ""; //$NON-NLS-1$

		/**
		 * Create the log file in the base folder with the name <Time-Stamp>.log
		 */
		WebConfigCatalog wcc = WebConfigCatalog.getCatalog();
		Calendar cal = new GregorianCalendar();
		// Fields are not zero-padded: at 9:05:07 this yields "9.5.7", so the file is named
		// "9.5.7.log"; a rerun in the same second reuses the same name.
		String currentTime = cal.get(Calendar.HOUR_OF_DAY) + "." + cal.get(Calendar.MINUTE) + "." + cal.get(Calendar.SECOND); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		fileName = wcc.getXMLReader().getBaseFolder() + File.separator + currentTime + ".log"; //$NON-NLS-1$

		CustomizationInfo[] _customizations = getCustomizations();

		progressMonitorPart.beginTask(WebConfigPlugin.getResourceString("mstrWeb.6797"), 3); //$NON-NLS-1$

		//Process the customizations
		progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6798")); //$NON-NLS-1$

		//display the customization list
		if(_customizations.length > 0){
			// Each name gets its own bracketed line, e.g. " [ A ] \n [ B ] \n"; with no
			// customizations the label is set to an empty string.
			for (int i=0; i<_customizations.length; i++){
				_result = _result.concat(" [ " + _customizations[i].getName() + " ] \n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		_customizationList.setText(_result);
		progressMonitorPart.worked(1);

		//Get the log entry 
		progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6799")); //$NON-NLS-1$

		try{
			if(_customizations.length > 0){

				/**
				 * if there are customizations then log the conflict entries ..
				 */
				
				InMemoryHandler handler = new InMemoryHandler();
				Customizations customizations = Customizations.getInstance();
				// The handler is attached to this shared logger, so it also receives any records
				// logged through it from elsewhere while it is attached.
				Logger logger = customizations.getConflictsLogger();
				Level oldLevel = logger.getLevel ();
				// Records below WARNING are dropped by the handler, so both WARNING and SEVERE
				// property conflicts are kept.
				handler.setLevel (Level.WARNING);
				logger.addHandler (handler);
				try {

				/**
				 * Determine the number of conflicts 
				 */

				/**
				 * Log conflict for the ApplicationParameters
				 */
				ApplicationParameters appParameters = new ApplicationParameters();
				// The loads below are only run to trigger applyCustomizations; their results are
				// discarded once the records are read.
				appParameters.load(File.separator + "WEB-INF" + File.separator + "ralrerix.xml");  //$NON-NLS-1$//$NON-NLS-2$
				appParameters.applyCustomizations();
				/**
				 * Log conflict for the pageConfig.xml
				 */
				PageManager pm = new PageManager();
				pm.load(wcc.getXMLReader().getPageConfig());
				pm.applyCustomizations();

				/**
				 * Log conflict for the styleCatalog.xml
				 */
				StyleCatalogImpl sc = new StyleCatalogImpl();
				sc.load(wcc.getXMLReader().getStyleCatalog());
				sc.applyCustomizations();
				
				/**
				 * Log conflict for the tasks.xml
				 */
				AggregatingTaskFactoryConfig taskFactoryManager = new AggregatingTaskFactoryConfig();
				taskFactoryManager.load(wcc.getXMLReader().getAggregatingTaskFactory());
				taskFactoryManager.applyCustomizations();

				/**
				 * Log conflict for the preferences
				 */
				PreferencesConfig sysDefaults = new PreferencesConfig();
				sysDefaults.load(wcc.getXMLReader().getSysDefaults());
				sysDefaults.applyCustomizations();

				PreferencesConfig sysDefinitions = new PreferencesConfig();
				sysDefinitions.load(wcc.getXMLReader().getSysDefinitions());
				sysDefinitions.applyCustomizations();

				/**
				 * Log conflict for Block.xml
				 */
				
				loadBlockFileConflicts();
				
				/**
				 * Log conflict for xml-based tasks
				 */
				
				initXMLBasedTasksConflicts();
				
				/**
				 * Log conflict for Property files
				 */
				LogPropertyFilesConflict();
				
				// Records are read only after every loader, including the three private ones
				// below, has finished.
				LogRecord[] records  = handler.getRecords();

				for( int j = 0; j < records.length; j++){
					_temp = ""; //$NON-NLS-1$

					Object[] p = records[j].getParameters();

					// Records without parameters are skipped, but numbering still uses j, so shown
					// numbers can have gaps, e.g. 1) and 3) when the second record has none.
					if(p != null){ 
						_temp = _temp.concat(WebConfigPlugin.getResourceString("mstrWeb.6800")); //$NON-NLS-1$
						for( int k = 0; k < p.length; k++){	 
							if( k > 0){
								_temp = _temp.concat(", "); //$NON-NLS-1$
							}
							// Every parameter is cast to CustomizationInfo; a record carrying any
							// other parameter type throws ClassCastException, reported by the
							// outer catch.
							_temp = _temp.concat(((CustomizationInfo)p[k]).getName());
						}	 
						_temp = _temp.concat(": "); //$NON-NLS-1$
						_temp = _temp.concat(records[j].getMessage());
						// Example entry for a record with customizations A and B: "1) [ <prefix>A,
						// B: <message> ] " followed by a blank line.
						_conflicts = _conflicts.concat((j + 1) + ") " + "[ " +_temp+" ] \n\n");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						_log.setText(_conflicts);
						pathGroup.layout();
					}
				}

				handler.flush ();
				} finally {
				// Removing the handler and restoring the saved level in finally keeps the logger
				// unchanged even when a load throws.
				logger.removeHandler (handler);
				logger.setLevel (oldLevel);
				}

			}

			progressMonitorPart.worked(2);

			progressMonitorPart.subTask(WebConfigPlugin.getResourceString("mstrWeb.6801")); //$NON-NLS-1$
			// An empty string means no record with parameters was found, or the loaders were
			// skipped because there are no customizations.
			if(_conflicts.equalsIgnoreCase("")){ //$NON-NLS-1$
				_conflicts = WebConfigPlugin.getResourceString("mstrWeb.6802"); //$NON-NLS-1$
				_log.setText(_conflicts);
				_logFileLink.setText(WebConfigPlugin.getResourceString("mstrWeb.6803")); //$NON-NLS-1$
			}else{	
				// FileWriter truncates any existing file of the same name; the writer is closed in
				// the inner finally even when write fails.
				try {
					// Create file 
					BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
					try {
						out.write(_conflicts);
					} finally {
						//Close the output stream
						out.close();
					}
					// Wrapping the path in an anchor makes it clickable and delivers it as
					// event.text to the listener.
					_logFileLink.setText("<A>"+fileName+"</A>"); //$NON-NLS-1$ //$NON-NLS-2$
				}catch (IOException e){
					if(e.getMessage() != null) _logFileLink.setText(e.getMessage());
					e.printStackTrace();
				}
			}
			progressMonitorPart.worked(3);
		}catch (ConfigException ce){
			// On failure the log box shows the exception message, and link text from the previous
			// run is left as it was.
			if(ce.getMessage() != null) _log.setText(ce.getMessage());
			ce.printStackTrace();
		}catch (Exception ex){
			if(ex.getMessage() != null) _log.setText(ex.getMessage());
			ex.printStackTrace();
		}

		progressMonitorPart.done();
		pathGroup.layout();
	}

	/**
	 * Log conflict for the Blocks
	 */
	private void loadBlockFileConflicts(){				
		// The block library path comes from the catalog's reader, falling back to the fixed
		// default below when it is null or empty.
		String blockLibPath = WebConfigCatalog.getCatalog().getXMLReader().getBlockLibraryPath();
		if (StringUtils.isEmpty(blockLibPath)) {
			blockLibPath = "/WEB-INF/xml/blocks/blockLibrary.xml"; //$NON-NLS-1$
		}
		BlockRegistry blockRegistry = BlockRegistry.loadConfigurationFile(blockLibPath,new DefaultMessageRouter());
		List<File> fileList = blockRegistry.getIncludedBlockFiles();
		for(File file:fileList){
			String absBlockFilePath  = file.getAbsolutePath();
			// Block configs are loaded by a path relative to the FileLoader's root; files for
			// which it returns null are skipped.
			String relativeFilePath = FileLoader.getInstance().getRelativePath(absBlockFilePath);
			BlockConfig bfc = new BlockConfig();
			if(relativeFilePath != null){
				try {
					bfc.load(relativeFilePath);
					// A ConfigException in one block file is printed and the loop continues with
					// the next file.
					bfc.applyCustomizations();
				} catch (ConfigException e) {
					e.printStackTrace();
				}

			}
		}
	}
		
	/**
	 * Log conflicts of XML-based tasks
	 */
	private void initXMLBasedTasksConflicts(){
		
		ArrayList<File> fileList = new ArrayList<File>();
		String relFilePath = WebConfigCatalog.getCatalog().getXMLReader().getBeanTasksDirectory();
		// The directory is listed through its real path, but each task file is loaded through the
		// relative path built below.
		String absFilePath = FileLoader.getInstance().getRealPath(relFilePath);
				
		File tasksDir =  new File(absFilePath);
		 
		File[] files = 	tasksDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".xml"); //$NON-NLS-1$
			}
		
		});

		// listFiles returns null when the path is not a readable directory, leaving the list
		// empty.
		if(files != null) for(int i = 0; i < files.length; i++)
		{
			fileList.add(files[i]);
		}

			
		for(int i = 0; i<fileList.size(); i++){
		String fileName  = fileList.get(i).getName();
		BeanTaskConfig btc = new BeanTaskConfig();
		// Joined with "/" rather than File.separator, matching the relative form that
		// BeanTaskConfig.load receives.
		String filePath =  relFilePath+"/"+fileName; //$NON-NLS-1$
		
			try {
				btc.load(filePath);
				btc.applyCustomizations();
			} catch (ConfigException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Log conflict for Property files
	 *
	 */
	private void LogPropertyFilesConflict(){
		// Compares properties files between customizations in list order. Each index except the
		// last is a starting point, so fewer than two customizations means no comparison at all.
		CustomizationInfo[] plugIns = getCustomizations();

		// Shared across all folders and starting indices; paths stored here are skipped by later
		// processPropertiesFolder calls.
		HashMap<String,Boolean> propertyFileConflictStatus = new HashMap<String,Boolean>(20);

		for(int plugInNum=0; plugInNum < plugIns.length-1; plugInNum++){
			processPropertiesFolder(PropertyFilesUtils.CLASSES_FOLDER, 
									plugInNum, 
									plugIns, 
									propertyFileConflictStatus);
			
			processPropertiesFolder(PropertyFilesUtils.RESOURCES_FOLDER, 
									plugInNum, 
									plugIns, 
									propertyFileConflictStatus);
			//properties files in the xml folder also will be processed.			
			processPropertiesFolder(PropertyFilesUtils.XML_FOLDER,
									plugInNum,
									plugIns,
									propertyFileConflictStatus);
		}	
	}
	
	/**
	 * Lists the .properties files directly inside one folder of one customization. Each file also
	 * present in a later customization is compared key by key across customizations from this
	 * index on. Equal values are logged as WARNING and different values as SEVERE, both through
	 * Customizations.logConflict.
	 */
	@SuppressWarnings("unchecked")
	private void processPropertiesFolder(String folderToProcess, 
											int plugInToProcess, 
											CustomizationInfo[] plugIns, 
											HashMap<String,Boolean> propertyFileConflictStatus) {
		
		/*
		 * get all properties files in the classes|resources|xml folder of the plugin
		 */
		File[] propertyFiles = new File(plugIns[plugInToProcess].getPath()+folderToProcess).listFiles(
		//Anonymous inner-class filter to collect direct child properties files in a folder..
		
			new FileFilter() {
					public boolean accept(File file) {
						// The match is case-insensitive and only checks the name suffix, so
						// "x.PROPERTIES" is also accepted.
						if(file.getName().toLowerCase().endsWith("properties")) return true; //$NON-NLS-1$
					return false; 
					}
			}
		);
		//if the plugin's classes|resources|xml folder cannot be listed then return...
		if(propertyFiles==null){
			// A missing or unreadable folder means nothing to compare for this customization and
			// folder.
			return;
		}

		// One slot per customization; slots that are never loaded stay empty, so comparisons
		// against them find no keys.
		Properties[] propertiesList = new Properties[plugIns.length];
		
		//start with empty Properties objects for every plugin
		for (int plugInNum = 0; plugInNum < propertiesList.length;plugInNum++) {
			propertiesList[plugInNum] = new Properties();
		}
				
		for (File fileInDirToCompare : propertyFiles) {
			// Files already recorded in the shared map are not compared again.
			if (!propertyFileConflictStatus.containsKey(fileInDirToCompare.getPath())){
				//only compare the properties file if it also exists in a later plugin
												
				if (fileExistsInOtherPlugin(fileInDirToCompare.getName(),folderToProcess,plugInToProcess,plugIns)){

				// Example with customizations A, B, C and x.properties only in A and C: slot 0
				// loads A, slot 1 stays empty, slot 2 loads C, and C's keys are compared with
				// slots 0 and 1.
				for(int currentPlugInIndex = plugInToProcess;currentPlugInIndex < plugIns.length; currentPlugInIndex++){
					
					File currentPropFile = new File(plugIns[currentPlugInIndex].getPath()
												+ folderToProcess +File.separator + fileInDirToCompare.getName());
					
					//the file may not exist in every plugin
					if (currentPropFile.exists()) {
						// getProperties returns an empty or partly filled Properties when reading
						// fails, so such a file just contributes fewer keys.
						propertiesList[currentPlugInIndex] = getProperties(currentPropFile);															
				
							// Index 0 has no earlier slot to compare with, so it is only loaded.
							if(currentPlugInIndex != 0){
								
								Enumeration keys = propertiesList[currentPlugInIndex].keys();
								while (keys.hasMoreElements()) {
									String key =(String) keys.nextElement();
									// Every earlier slot is checked, so a key also present in
									// several earlier customizations is logged once per earlier
									// one.
									for(int otherPlugInIndex = 0; otherPlugInIndex < currentPlugInIndex ; otherPlugInIndex++){
										String value = (String) propertiesList[otherPlugInIndex].get(key);
										
										if(value != null){ 
											String val = (String) propertiesList[currentPlugInIndex].get(key);
											// val cannot be null here because key was taken from
											// this same Properties object.
											if (val.equals(value)) {
												//log the same message
												String message = WebConfigPlugin.getResourceString("mstrWeb.6805");
												// quoteReplacement keeps "$" or "\" in file names,
												// keys and values from being read as regex group
												// references.
												message=message.replaceFirst("##", Matcher.quoteReplacement(currentPropFile.getName()));
												message=message.replaceFirst("###", Matcher.quoteReplacement(key));
												message=message.replaceFirst("####", Matcher.quoteReplacement(val));
												
												// The later customization is passed first and the
												// earlier one second; fillLabels prints these
												// parameters as the customization names.
												Customizations.logConflict(Level.WARNING,
														WebConfigPlugin.getResourceString("mstrWeb.6804"),
														"logPropertiesConflict",
														message,
														plugIns[currentPlugInIndex],
														plugIns[otherPlugInIndex]);
											} else {
												
												String message = WebConfigPlugin.getResourceString("mstrWeb.6806");
												message=message.replaceFirst("##", Matcher.quoteReplacement(currentPropFile.getName()));
												message=message.replaceFirst("###", Matcher.quoteReplacement(key));
												message=message.replaceFirst("####", Matcher.quoteReplacement(val));
												// The SEVERE message also carries the earlier
												// customization's differing value.
												message=message.replaceFirst("#####", Matcher.quoteReplacement(value));

												//log the conflict
												Customizations.logConflict(Level.SEVERE,
														WebConfigPlugin.getResourceString("mstrWeb.6804"),
														"logPropertiesConflict",
														message, 
														plugIns[currentPlugInIndex],
														plugIns[otherPlugInIndex]);
											}
										}
									}
								}
								//set the file processed-status to true
								propertyFileConflictStatus.put(currentPropFile.getPath(), new Boolean(true));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * checks whether a file with the same name exists in one of the plugins after the given one
	 * @param fileName
	 * @param folderToProcess
	 * @param plugInToProcess
	 * @param plugIns
	 * @return boolean
	 */
	private boolean fileExistsInOtherPlugin(String fileName,String folderToProcess,
			int plugInToProcess,
			CustomizationInfo[] plugIns){
		
		File file;
		boolean exists = false;
		// Only customizations after the given index are checked, and the loop stops at the first
		// match.
		for(int i = plugInToProcess+1; i < plugIns.length; i++){
			file = new File(plugIns[i].getPath()+folderToProcess+ File.separator+fileName);
			if (file.exists()) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Loads a properties file into a new Properties. Returns null only for a null file; a missing
	 * or unreadable file gives an empty or partially loaded object.
	 */
	private Properties getProperties(File file) {
		/*
		 * Read the properties file 
		 */
		FileInputStream inputStream=null;
		Properties currentPropFileProperties = null;
		if (file != null) 
		{
			try 
			{
				currentPropFileProperties = new Properties();
				inputStream = new FileInputStream(file);
				if (inputStream != null) 
				{
					currentPropFileProperties.load(inputStream);
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace(System.err);
			}
			catch (IOException e) {
				e.printStackTrace(System.err);
			}finally{
				try{
					// The stream is closed in finally so it is released even when load throws.
					if (inputStream != null) inputStream.close();
				}catch(IOException io){
					io.printStackTrace();
				}
			}
		}
		return currentPropFileProperties;
	}
}
