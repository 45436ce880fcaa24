package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.EventMap;
import com.ralrerix.web.beans.EventArgumentInfo;
import com.ralrerix.web.beans.WebEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard page where each table row maps a source event argument (column 0) to a target argument
 * (column 1). Cells hold text of the form "id ( name )".
 */
public class EventMapArgsPage extends NewWizardTemplatePage {

	Color	bgColor = null;
	private Table argsTable;
	/**
	 * Placeholder text for newly added rows. getArgumentList skips any row that still shows it in
	 * either column.
	 */
	private static String CLICK_HERE = WebConfigPlugin.getResourceString("mstrWeb.7321");
	
	/**
	 * Creates the event map arguments page.
	 * @param title
	 * @param description
	 */
	public EventMapArgsPage(String title, String description) {
		super("WizardPage");
		setTitle(title);
		setDescription(description);
	}
	
	private IWebBrowser browser;
	
	public void performHelp() {
		try {
			// The browser is created on first use and reused afterwards.
			if (browser == null) {
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.14")));
		} catch (PartInitException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);

		Composite container = FormGuiToolkit.createComposite( scrollComposite, 3, 9, -1);
		bgColor = container.getBackground();
		
		Label infoLabel = new Label(container, SWT.NONE);
		infoLabel.setText(WebConfigPlugin.getResourceString("mstrWeb.7357"));
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		infoLabel.setBackground(bgColor);
		infoLabel.setLayoutData(gd);

		this.argsTable = FormGuiToolkit.createTable(container, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, true, true, 3, 1, 60, 285, 100, 66);

		FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6399"), 140);
		FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6400"), 160);
		
		Composite composite = FormGuiToolkit.createComposite(container, 3, 16, 5);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.verticalSpan = 1;
		composite.setLayoutData(gd);
		
		Button add = FormGuiToolkit.createButton(composite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 60, 50);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addArgument(CLICK_HERE, CLICK_HERE);
			}
		});
		Button del = FormGuiToolkit.createButton(composite, WebConfigPlugin.getResourceString("mstrWeb.629"), 1, 1, 7, 50);
		del.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteArgument();
			}
		});

		
		// Must run after the table exists, because initialize fills it in edit mode.
		initialize();
		dialogChanged();
		
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * In edit mode, fills the table with the arguments of the
	 * event map being edited.
	 */
	@Override
	public void initialize() {
		super.initialize();
		if ( ((EventMapWizard)getWizard()).isEditMode() ) {
			ArrayList<String> mapFromList = getEventMapArgsArray(EventMapWizard.MAP_FROM_ARGS);
			ArrayList<String> mapToList = getEventMapArgsArray(EventMapWizard.MAP_TO_ARGS);
			FormGuiToolkit.makeTableCellsComboEditable(argsTable,0,mapFromList.toArray());
			FormGuiToolkit.makeTableCellsComboEditable(argsTable,1,mapToList.toArray());

			// find the event map from the selected value
			EventMap evtMap = ((EventMapWizard)getWizard()).getEventMapToEdit();
			// Only in edit mode; in create mode the table starts empty.
			addEventMapArgumentsToTable( evtMap, mapFromList, mapToList );
			
		}
	}

	/**
	 * update the arguments table
	 * @param newMapFromList  the new table map 'from' values
	 * @param newMapToList	  the new table map 'to' values
	 */
	public void updateArgumentsTable(ArrayList<String> newMapFromList, ArrayList<String> newMapToList) {
		//collect the current table rows
		ArrayList<String> column1 = new ArrayList<String>();
		ArrayList<String> column2 = new ArrayList<String>();

		for ( int i=0; i<argsTable.getItemCount(); i++ ) {
			column1.add( argsTable.getItem(i).getText(0) );
			column2.add( argsTable.getItem(i).getText(1) );
		}
		//remove all the entries in argumentsTable and refresh them
		argsTable.removeAll();
		// A row is kept only if both of its texts are still offered, for example after a different
		// event was chosen on the selection page. Placeholder rows are dropped unless a list
		// contains that exact text.
		for ( int i=0; i<column1.size(); i++) {
			if ( newMapFromList.contains(column1.get(i)) && newMapToList.contains(column2.get(i)) )
				addArgument( column1.get(i), column2.get(i) );
		}
		
	}

	/**
	 * Add existing eventMap arguments to the table
	 * @param evtMap	EventMap from which arguments are added to the table
	 */
	public void addEventMapArgumentsToTable(EventMap evtMap, ArrayList<String> mapFromList, ArrayList<String> mapToList) {
		AbstractConfigurationElement.FilteredList eMapArgList = null;
		StringBuilder argument1 = new StringBuilder("");
		StringBuilder argument2 = new StringBuilder("");

		eMapArgList = evtMap.getArguments();
		for(int ind=0; ind < eMapArgList.size(); ind++) {
			EventMap.EventMapArgument eMapArg = (EventMap.EventMapArgument)eMapArgList.get(ind);
			argument1.delete(0, argument1.length());
			// Fallback when no offered argument has this ID. For example, ID 7 becomes "7 ( )",
			// which getMapID still parses to 7.
			argument1.append(eMapArg.getID()+" ( )");
			for(int fromInd =0; fromInd<mapFromList.size(); fromInd++) {
				// Matches on the parsed ID only, so the name part of the text does not matter.
				if (getMapID(mapFromList.get(fromInd)) == eMapArg.getID()) {
					argument1.delete(0, argument1.length());
					argument1.append(mapFromList.get(fromInd));
					break;
				}
			}
			argument2.delete(0, argument2.length());
			argument2.append(eMapArg.getMapID()+" ( )");
			for(int toInd=0; toInd<mapToList.size(); toInd++){
				if (getMapID(mapToList.get(toInd)) == eMapArg.getMapID()) {
					argument2.delete(0, argument2.length());
					argument2.append(mapToList.get(toInd));
					break;
				}
			}
			addArgument(argument1.toString(), argument2.toString());
		}
	}
	/**
	 * Add an argument mapping row to the table
	 * @param arg1 	the map from argument
	 * @param arg2	the map to argument
	 */
	private void addArgument(String arg1, String arg2) {
		TableItem item = new TableItem(argsTable, SWT.NONE);
		item.setText(new String[] { arg1, arg2 });
	}

	/**
	 * Delete the selected argument row from the table
	 */
	private void deleteArgument() {
		// The table is single-selection, so at most one row is removed.
		if(argsTable.getSelectionCount() > 0) {
			int index = argsTable.getSelectionIndex();

			argsTable.remove(index);
		}
	}
	/**
	 * Refresh the argument choices and the table when the page is shown
	 * @see com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			ArrayList<String> mapFromList = getEventMapArgsArray(EventMapWizard.MAP_FROM_ARGS);
			ArrayList<String> mapToList = getEventMapArgsArray(EventMapWizard.MAP_TO_ARGS);

			//add map arguments to the editable table cells
			FormGuiToolkit.makeTableCellsComboEditable(argsTable,0,mapFromList.toArray());
			FormGuiToolkit.makeTableCellsComboEditable(argsTable,1,mapToList.toArray());
			updateArgumentsTable(mapFromList, mapToList);
			// Reset each time the page is shown; the results page marks it complete again.
			setPageComplete(false);
		}
		super.setVisible(visible);
	}

	/**
	 * Reset the page status
	 */
	private void dialogChanged() {
		try{		
			updateStatus(null, IMessageProvider.ERROR);

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Get EventMap arguments array list from the bean selected on the selection page
	 * @param argsType	type of arguments to be loaded
	 * @return	ArrayList	list with Map arguments
	 */
	private ArrayList<String> getEventMapArgsArray(int argsType) {
		ArrayList<String> list = new ArrayList<String>();
		Enumeration argsList;
		StringBuilder argString = new StringBuilder("");

		EventMapSelectionPage selectionPage = ((EventMapWizard)getWizard()).getBasicPage();
		// MAP_TO_ARGS loads the target arguments. Any other value loads the source arguments.
		if(argsType == EventMapWizard.MAP_TO_ARGS) {
		   argsList = selectionPage.getMapArguments(EventMapWizard.MAP_TO_ARGS);
		} else {
		   argsList = selectionPage.getMapArguments(EventMapWizard.MAP_FROM_ARGS);
		}
		while (argsList.hasMoreElements()) {
			Object obj = argsList.nextElement();
			argString.delete(0,argString.length());
			// Both argument kinds are formatted as "id ( name )", and a null name leaves the
			// parentheses empty. For example, ID 12 with no name gives "12 ( )".
			if (obj instanceof WebEvent.Argument)
				argString.append(((WebEvent.Argument)obj).getID()+" ( "+((((WebEvent.Argument)obj).getName()!=null)?(((WebEvent.Argument)obj).getName()):(""))+" )");
			else
				argString.append(((EventArgumentInfo)obj).getID()+" ( "+((((EventArgumentInfo)obj).getName()!=null)?(((EventArgumentInfo)obj).getName()):(""))+" )");
			list.add(argString.toString());
		}
		// Sorted so the combo choices appear in a stable order.
		Collections.sort(list, new EventMapSelectionPage.EventMapIdComparator() );
		return list;
	}
	
	/**
	 * Return event argument mapping list from Args page
	 */
	public ArrayList<Integer[]> getArgumentList() {

		TableItem item = null;
		ArrayList<Integer[]> _argsList = new ArrayList<Integer[]>();

		// When the wizard reports no arguments, an empty list is returned even if the table has
		// rows.
		if(!((EventMapWizard)getWizard()).hasArguments()) {
			return _argsList;
		}
		//read the table rows into pairs of argument IDs
		if (argsTable.getItemCount() > 0) {
			for (int i = 0; i < argsTable.getItemCount(); i++) {
				item = argsTable.getItem(i);
				// The placeholder comparison trims and ignores case, so edited text still counts
				// as unset.
				if (!item.getText(0).trim().equalsIgnoreCase(CLICK_HERE) && !item.getText(1).trim().equalsIgnoreCase(CLICK_HERE)) {
					_argsList.add(new Integer[] { new Integer( getMapID(item.getText(0))),
												  new Integer( getMapID(item.getText(1))) });
				}
			}
		}
		return _argsList;
	}
	
	/**
	 * Returns the integer before the first "(", for example 12 from "12 ( name )". Text without
	 * "(" makes substring throw, and a non-numeric prefix makes parseInt throw.
	 */
	private int getMapID(String columnText) {
		StringBuilder strId = new StringBuilder();
		
		int index = columnText.indexOf("(");
		strId.append(columnText.substring(0,index).trim());
		return Integer.parseInt(strId.toString());
	
	}
}
