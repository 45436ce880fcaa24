/*
 * Lists message-bundle keys and their text in a two-column table, and returns the key of the
 * selected row as a descriptor id. initialize reads the MessagesBundle properties file for the
 * default locale, or the base file when that locale's file does not exist, and parses it into a
 * Bundle. When the plugin has customization info, the same relative path under the plugin root is
 * parsed into the same Bundle. Keys are sorted with PropertiesComparator before the rows are
 * added. getResult gives the empty string unless OK was pressed with a row selected.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.Bundle;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.PropertiesComparator;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.PropertiesParser;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.utils.FileLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PropertiesDescriptorModifyDialog extends Dialog 
{
	/**
	 * Background of the dialog area; it is applied to the toolkit-made title label so the label
	 * matches the dialog rather than the form colour.
	 */
	private Color bgColor = null;
	private Table propertyTable;
	private FormToolkit toolkit;
	private String descriptorId;
	
	public PropertiesDescriptorModifyDialog(Shell parentShell, FormToolkit toolkit)
	{  
		super(parentShell);	
		this.toolkit = toolkit;
		descriptorId = "";
	}

	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6291"));
	}
	
	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
	}
	
	protected Control createDialogArea(Composite parent) 
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		bgColor = composite.getBackground();
		GridLayout layout = new GridLayout();		
		layout.numColumns = 3;		
		composite.setLayout(layout);
		
		Label Title = FormGuiToolkit.createLabel(toolkit, composite, WebConfigPlugin.getResourceString("mstrWeb.6292"), 3, 2, SWT.NONE);
		Title.setBackground(bgColor);
		
		propertyTable = FormGuiToolkit.createTable(toolkit, composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, true, false,  3, 1, 10, 500, 370);	
		FormGuiToolkit.createTableColumn(propertyTable, WebConfigPlugin.getResourceString("mstrWeb.6293"), 150);
		FormGuiToolkit.createTableColumn(propertyTable, WebConfigPlugin.getResourceString("mstrWeb.527"), 350);
	
		initialize();
		return composite;
	}
	
	private void initialize()
	{
		// For a default locale of en_US the path becomes
		// "/WEB-INF/classes/resources/MessagesBundle_en_US.properties"; a locale whose toString is
		// empty adds no suffix.
		String fileName = "/WEB-INF/classes/resources/MessagesBundle";
		Locale locale = Locale.getDefault();
		String localeSuffix = locale.toString();
		if(localeSuffix.length() > 0)
			fileName += "_" + localeSuffix;
		fileName += ".properties";

		// Only the full locale variant is checked; if en_US is missing, the base file is used
		// directly and no language-only file is tried.
		if( ! FileLoader.getInstance().exists(fileName))
			fileName = "/WEB-INF/classes/resources/MessagesBundle.properties";

		Bundle propertiesBundle = new Bundle();

		// FileLoader turns the virtual path into a file system path for java.io reading.
		String actualPropertiesfileName = FileLoader.getInstance().getRealPath(fileName);
		populateBundle(propertiesBundle, actualPropertiesfileName);		
	
		// The custom file reuses the name chosen above, so if the shipped locale file was missing,
		// the custom base file is read as well; it is parsed after the shipped file into the same
		// bundle.
		if (WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() != null) 
		{
			String pluginRoot = WebConfigCatalog.getCatalog().getPlugIn().getPluginRootFolder();
			String customPropertiesfileName = pluginRoot.concat(fileName);
			populateBundle(propertiesBundle, customPropertiesfileName);	
		}
		
		addBundleEntriesToGUI(propertiesBundle);
	}
	
	private void populateBundle(Bundle propertiesBundle, String propertiesFile)
	{
		File propFile = new File(propertiesFile);
		// A missing file is skipped without error, so an absent custom file leaves the bundle
		// unchanged.
		if(!propFile.exists())
			return;

		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(propertiesFile));
			String str = null;
			StringBuffer readStr = new StringBuffer();
			
			// readLine drops line terminators, so each line is followed by the platform separator
			// before the whole text is parsed.
			while((str =  in.readLine()) != null) 
			{
				readStr.append(str);
				readStr.append(System.getProperty("line.separator"));
			}
			PropertiesParser.parse(propertiesBundle, readStr.toString(),false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The reader is closed in finally, so it is released even when reading or parsing
			// throws.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception closeEx)
				{
					closeEx.printStackTrace();
				}
			}
		}
	}
	
	private void addBundleEntriesToGUI(Bundle propertiesBundle)
	{
		// Each sorted key is looked up again in the same bundle to fill the second column.
		Object[] keys = propertiesBundle.getUnSortedKeys().toArray();
		PropertiesComparator propComparator = new PropertiesComparator();
		Arrays.sort(keys, propComparator);
		for (int i = 0; i < keys.length; i++) 
		{
			String key = (String) keys[i];
			String value = propertiesBundle.getEntry(key).getValue();
			TableItem item = new TableItem(propertyTable, SWT.NONE);
			item.setText(new String[] {key, value});
		}
	}
	
	protected Table getPropertyTable()
	{
		return propertyTable;
	}
	
	protected void okPressed()
	{
		// getSelectionIndex returns -1 when no row is selected, in which case descriptorId keeps
		// its initial empty string.
		int index = propertyTable.getSelectionIndex();
		if(index>=0)
			descriptorId = propertyTable.getItem(index).getText(0);

		setReturnCode(Window.OK);
		close();
	}
	
	public String getResult() 
	{
		return descriptorId;
	}
}
