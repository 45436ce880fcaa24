/*
 * Lets the user build an event map by picking a source event and a target event. Source events
 * come from the servlet entry of the event handler catalog when root-only is chosen or when an
 * edited map is matched in the catalog; otherwise they come from a bean type picked in a Java type
 * dialog. Target events come from the wizard's bean tree, kept only where a bean instance has an
 * event handler. Both combos show "id (name)" strings sorted by numeric id, and mapFromList and
 * mapToList turn those strings back into event objects for the getters. getNextPage blocks a map
 * whose key is already in the wizard's list, unless it is the map being edited.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.EventMap;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.beans.EventArgumentInfoList;
import com.ralrerix.web.beans.EventHandlerInfo;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.beans.EventInfo;
import com.ralrerix.web.beans.EventInfoList;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * The owning wizard must be an EventMapWizard, since initialize, getNextPage and createControl's
 * call to initialize cast getWizard() to it.
 */
@SuppressWarnings("restriction")
public class EventMapSelectionPage extends NewWizardTemplatePage
{
	/**
	 * Read-only field showing the simple type name of the source bean; it is cleared when
	 * root-only is chosen and restored from mapFromBeanName when it is not.
	 */
	private Text fromBeanName;
	
	private Combo mapToBeanTypeCombo;

	private Combo mapFrom;

	private Combo mapTo;

	private Button rootYes;

	private Button rootNo;

	private Button addBean;

	/**
	 * Parallel lists: index i of each, and item i of mapToBeanTypeCombo after initialize, refer to
	 * the same bean; names are dot-joined paths such as "parent.child".
	 */
	private ArrayList<WebBeanInfo> __beanArray = new ArrayList<WebBeanInfo>();
	private ArrayList<String> __beanNameArray = new ArrayList<String>();

	/**
	 * Values are WebEvent objects in bean mode and EventInfo objects in root-only or event-info
	 * mode, so readers must cast by the same mode test used when filling.
	 */
	private HashList<String, Object> mapFromList = new HashList<String, Object>();

	private HashList<String, WebEvent> mapToList = new HashList<String, WebEvent>();

	private EventHandlersCatalog _catalog;

	private EventHandlerInfo eventHandlerInfo;

	/**
	 * Source events for root-only and event-info mode; set by initServletEvents, or in edit mode
	 * by getEventInfoList.
	 */
	private EventInfoList servletEventInfoList;

	/**
	 * Handler of the bean type last picked with the "..." button, kept so choosing rootNo again
	 * can refill the source combo without a new pick.
	 */
	private WebEventHandler _mapFromBeanEventHandler;

	private WebEventHandler _mapToBeanEventHandler;

	private WebBeanInfo mapToWebBeanInfo;

	private EventMap evtMapToEdit;
	
	/**
	 * Set only by initialize for an edited non-root map; cleared when the user picks rootNo or a
	 * new source bean, which returns the source combo to bean events.
	 */
	private boolean _sourceEventTypeIsEventInfo = false;

	private String mapFromBeanName = "";
	private EventMapIdComparator evtMapIdComparator;

    private IWebBrowser browser;

	/**
	 * The page name is fixed; the one comparator is shared by both combo fills.
	 */
	public EventMapSelectionPage(String title, String description)
	{
		super("wizardPage"); //$NON-NLS-1$
		setTitle(title);
		setDescription(description);
		evtMapIdComparator = new EventMapIdComparator();
	}
		
	/**
	 * The browser is created on the first help request and reused; any failure, such as a bad URL,
	 * is logged to the JFace log and not shown to the user.
	 */
	@Override
	public void performHelp() {
		try{
			if(browser==null)
			{
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.14")));
		} catch (Exception ex) {
			org.eclipse.core.runtime.Status status = new Status(IStatus.ERROR,"org.eclipse.jface",ex.getMessage(),ex);
			Policy.getLog().log(status);

			ex.printStackTrace();
		}
	}
	
	/**
	 * Both fields are reset before the lookup, so with no catalog they stay null and
	 * fillMapFromCombo leaves the source combo empty.
	 */
	public void initServletEvents() {
		this._catalog = WebConfigCatalog.getCatalog().getEventHandlerFactory();
		this.eventHandlerInfo = null;
		this.servletEventInfoList = null;
		if ( this._catalog != null ){
			// 3 selects the servlet event handler
			this.eventHandlerInfo = this._catalog.getEventHandler(3);
			this.servletEventInfoList = this.eventHandlerInfo.getEventsList();
		}
	}

	/**
	 * Widgets are built first, then initServletEvents runs before initialize, because initialize's
	 * edit branch reads _catalog and servletEventInfoList; dialogChanged runs last to set the
	 * first status message.
	 */
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,true,true);				 
				
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);
		
		Composite root = FormGuiToolkit.createComposite(container, 3 , 5, SWT.DEFAULT);

		Label label = new Label(root, SWT.NONE);
		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7364")); //$NON-NLS-1$	
		GridData gd = new GridData();
		gd.horizontalSpan=1;
		label.setLayoutData(gd);
		
		this.rootYes = FormGuiToolkit.createRadioButton(root, WebConfigPlugin.getResourceString("mstrWeb.219"), 1,1,10); //$NON-NLS-1$
		this.rootNo = FormGuiToolkit.createRadioButton(root, WebConfigPlugin.getResourceString("mstrWeb.218"), 1,1,10); //$NON-NLS-1$

		// Root-only reloads the servlet events, since edit mode may have put another handler's
		// list into servletEventInfoList; the bean picker is disabled because a root source has no
		// bean.
		this.rootYes.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				initServletEvents();
				fillMapFromCombo(null);
				EventMapSelectionPage.this.addBean.setEnabled(false);
				EventMapSelectionPage.this.fromBeanName.setText("");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				initServletEvents();
				fillMapFromCombo(null);
				EventMapSelectionPage.this.addBean.setEnabled(false);
				EventMapSelectionPage.this.fromBeanName.setText("");
			}

		});
		// Leaves event-info mode so the combo lists the picked bean's events; if no bean was
		// picked yet, the handler is null and the combo is disabled.
		this.rootNo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				setSourceEventTypeIsEventInfo(false);
				EventMapSelectionPage.this.fromBeanName.setText(mapFromBeanName);
				fillMapFromCombo(_mapFromBeanEventHandler);
				EventMapSelectionPage.this.addBean.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				setSourceEventTypeIsEventInfo(false);
				EventMapSelectionPage.this.fromBeanName.setText(mapFromBeanName);
				fillMapFromCombo(_mapFromBeanEventHandler);
				EventMapSelectionPage.this.addBean.setEnabled(true);
			}

		});

		// Group1:
		Group sourceGroup = FormGuiToolkit.createGroup(container, WebConfigPlugin
				.getResourceString("mstrWeb.4283"), 3, 5, 1, 5, 375, 10, 5, 5); //$NON-NLS-1$

		FormGuiToolkit.createLabel(sourceGroup, WebConfigPlugin.getResourceString("mstrWeb.7365"), 1, //$NON-NLS-1$
				0, 0);
		
		fromBeanName = FormGuiToolkit.createText(sourceGroup, "", 1, //$NON-NLS-1$
				-1, 0, 263);
		fromBeanName.setEditable(false);

		addBean = FormGuiToolkit.createButton(sourceGroup, "...", 1, 1, 0, 22);
		addBean.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
	            SelectionDialog dialog = null;
				try{
					IType type = WebConfigUtils.getIType(PageBeanProperties.BASE_BEAN_CLASS);

					// The dialog offers only types in the hierarchy of the base bean class; if the
					// type or dialog cannot be made, the error is logged and nothing changes.
					dialog = JavaUI.createTypeDialog(WebConfigPlugin.getShell(), new ProgressMonitorDialog(WebConfigPlugin.getShell()), SearchEngine.createHierarchyScope(type),
					IJavaElementSearchConstants.CONSIDER_INTERFACES, true);
				} catch (Exception e) {
					e.printStackTrace();
					org.eclipse.core.runtime.Status status = new Status(IStatus.ERROR,"org.eclipse.jface",e.getMessage(),e);
					Policy.getLog().log(status);
					return;
				} 
				dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6390")); //$NON-NLS-1$
				dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501")); //$NON-NLS-1$
				int result = dialog.open();
				if (result != IDialogConstants.OK_ID)
					return;

				Object[] types= dialog.getResult();
				// Only the first selected type is used.
				if (types != null && types.length > 0){
					IType type = (IType) types[0];
					try{
						mapFromBeanName = type.getElementName();
						// A bean info holding only the simple type name is instantiated to reach
						// its handler; if that fails, an error dialog names the type in place of
						// "##" and the name field is left as it was.
						WebBeanInfo beanInfo = new WebBeanInfo();
						beanInfo.setSysBeanName(mapFromBeanName);
						try{
							if ( ( _mapFromBeanEventHandler = beanInfo.createBeanInstance()
									.getWebEventHandler() ) != null ){
								setSourceEventTypeIsEventInfo(false);
								fillMapFromCombo(_mapFromBeanEventHandler);
							}
						} catch (Exception we){
							String message = WebConfigPlugin.getResourceString("mstrWeb.7336");
							message = message.replace("##",mapFromBeanName);
							new ErrorDialog( WebConfigPlugin.getShell(), message).open();
							return;
						}
						fromBeanName.setText(mapFromBeanName);
					}catch (Exception x) {
						x.printStackTrace();
						org.eclipse.core.runtime.Status status = new Status(IStatus.ERROR,"org.eclipse.jface",x.getMessage(),x);
						Policy.getLog().log(status);
						return;
					}
				}

		     };
		});
		
		FormGuiToolkit.createLabel(sourceGroup, WebConfigPlugin.getResourceString("mstrWeb.4305"), 1, //$NON-NLS-1$
				1, 0);
		
		this.mapFrom = FormGuiToolkit.createSWTCombo(sourceGroup, 1, 1, 0, 250);
		this.mapFrom.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}

		});

		// Group2:
		Group targetGroup = FormGuiToolkit.createGroup(container, WebConfigPlugin
				.getResourceString("mstrWeb.4787"), 3, 4, 1, 5, 375, 10, 5, 5); //$NON-NLS-1$
		

		FormGuiToolkit.createLabel(targetGroup, WebConfigPlugin.getResourceString("mstrWeb.7365"), 1, //$NON-NLS-1$
				1, 0);
		this.mapToBeanTypeCombo = FormGuiToolkit.createSWTCombo(targetGroup, 2, 1, 0, 250);

		// Any change of target bean reloads the target events from the bean at the same index in
		// __beanArray, then revalidates.
		this.mapToBeanTypeCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

				fillMapCombo(mapToBeanTypeCombo.getSelectionIndex());
				dialogChanged();
			}

		});
		
		

		FormGuiToolkit.createLabel(targetGroup, WebConfigPlugin.getResourceString("mstrWeb.4305"), 1, //$NON-NLS-1$
				1, 0);
		this.mapTo = FormGuiToolkit.createSWTCombo(targetGroup, 2, 1, 0, 250);
		this.mapTo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}

		});
		
		initServletEvents();
		
		initialize();
		
		dialogChanged();
		
		scrollComposite.setContent(container);
		// The minimum size is what lets the scrolled composite show scroll bars when the page is
		// smaller than its content.
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Depth-first walk: each bean is added before its children and named by its parent's full name
	 * plus "." plus its own, so root "a" with child "b" yields "a" then "a.b". Both lists are
	 * appended to, never cleared here.
	 */
	public void populateWebBeanInfoListArray(WebBeanInfoList list,
			ArrayList<WebBeanInfo> beanListArray,
			ArrayList<String> beanFullyQualifiedNameArray, String parentBeanName) {

		WebBeanInfo __beanInfo = null;
		StringBuilder newParentBeanName = new StringBuilder();

		for (int i = 0; i < list.size(); i++) {
			__beanInfo = (WebBeanInfo) list.get(i);
			beanListArray.add(__beanInfo);
			// The builder is reused, so it is emptied before each bean's name is built.
			newParentBeanName.delete(0, newParentBeanName.length());
			if (parentBeanName == null) {
				newParentBeanName.append(__beanInfo.getName());
			} else {
				newParentBeanName.append(parentBeanName);
				newParentBeanName.append(".");
				newParentBeanName.append(__beanInfo.getName());
			}
			beanFullyQualifiedNameArray.add(newParentBeanName.toString());
			populateWebBeanInfoListArray(__beanInfo.getChildrenBeans(),
					beanListArray, beanFullyQualifiedNameArray, newParentBeanName.toString());
		}
	}
	
	private void setSourceEventTypeIsEventInfo( boolean value ) {
		this._sourceEventTypeIsEventInfo = value;
	}
	
	public boolean sourceEventTypeIsEventInfo() {
		return this._sourceEventTypeIsEventInfo;
	}

	/**
	 * Loads the target beans, selects the first one, and in edit mode restores the source mode and
	 * both event selections from the map being edited; rootNo is the default selection.
	 */
	@Override
	public void initialize() {
		super.initialize();
		this.evtMapToEdit = ((EventMapWizard)getWizard()).getEventMapToEdit();
		this.rootNo.setSelection(true);
		this.mapToBeanTypeCombo.removeAll();
		populateWebBeanInfoListArray(((EventMapWizard) getWizard()).getPage()
				.getWebBeanInfoList(), this.__beanArray,
				this.__beanNameArray, null);
		// i advances only when a bean is kept; after a removal the next bean shifts into index i.
		// Removing from both lists at the same index keeps them aligned with the combo items. Each
		// bean is instantiated to test for a handler.
		for (int i = 0; i < this.__beanArray.size();) {
			WebBeanInfo beanInfo = this.__beanArray.get(i);
			if (beanInfo.createBeanInstance().getWebEventHandler() != null) {
				this.mapToBeanTypeCombo.add(beanInfo.getName() + " (" + beanInfo.getSysBeanName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				i++;
			} else {
				this.__beanArray.remove(i);
				this.__beanNameArray.remove(i);
			}
		}
		
		if ( this.mapToBeanTypeCombo.getItemCount() > 0 ){
			this.mapToBeanTypeCombo.select(0);
		}
	
		// A non-root edited map gets its source list from the catalog handler matching its event
		// id and arguments, and event-info mode is set so fillMapFromCombo(null) lists that
		// catalog's events rather than a bean's.
		if ( ((EventMapWizard)getWizard()).isEditMode() ) {
			int index = -1;
			if ( this.evtMapToEdit.isRootOnly() ){
				this.rootYes.setSelection(true);
				this.rootNo.setSelection( false );
			}else{
				this.servletEventInfoList = getEventInfoList( this.evtMapToEdit );
				setSourceEventTypeIsEventInfo(true);
			}
			fillMapFromCombo(null);
			index = getSourceEventIdComboBoxIndex( this.evtMapToEdit.getEventId() );
			if ( index != -1 )
				this.mapFrom.select(index);
			// The target bean is matched by its trimmed dot-joined name; the target event is
			// looked up only when the bean is found, since the target list depends on that bean.
			index = this.__beanNameArray.indexOf(this.evtMapToEdit.getTarget().trim());
			if ( index != -1 ){
				mapToBeanTypeCombo.select(index);
				index = getTargetEventIdComboBoxIndex( this.evtMapToEdit.getMapId()  );
				if ( index != -1 )
					mapTo.select(index);
			}
		}
	}
	
	/**
	 * Rebuilds the same display string fillMapFromCombo makes, e.g. id 5 named "X" gives "5 (X)"
	 * and an empty name gives "5( )", and returns its combo index; -1 when the event is unknown or
	 * the combo is empty.
	 */
	private int getSourceEventIdComboBoxIndex(int eventId) {
		int index = -1;
		StringBuilder name;
		EventInfo evtInfo = this.servletEventInfoList.getEvent( eventId );
		if ( evtInfo != null ){
			if ( this.mapFrom.getItemCount() > 0 ){
				name = new StringBuilder();
				name.append(evtInfo.getID());
				if ( StringUtils.isNotEmpty( evtInfo.getName() ) )
					name.append(" (" + evtInfo.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					name.append("( )"); //$NON-NLS-1$
				index = this.mapFrom.indexOf( name.toString() );
			}
		}
		return index;
	}
	
	/**
	 * Same lookup against the target handler's events; -1 when there is no target handler or
	 * event.
	 */
	private int getTargetEventIdComboBoxIndex(int eventId) {
		int index = -1;
		WebEvent event;
		StringBuilder name = new StringBuilder();
		
		if ( this._mapToBeanEventHandler != null ){
			event = this._mapToBeanEventHandler.getWebEvent( eventId );
			if ( event  != null ){
				name.append(event.getID());
				if ( StringUtils.isNotEmpty( event.getName() ) )
					name.append(" (" + event.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					name.append("( )"); //$NON-NLS-1$
				index = this.mapTo.indexOf( name.toString() );
			}
		}
		return index;
	}
	
	/**
	 * Walks the catalog handlers in order and returns the first list holding an event with the
	 * map's id whose arguments include every argument id of the map. Example: for event 10 with
	 * argument 2, a handler whose event 10 lacks argument 2 is skipped. If none match, the last
	 * handler's list is returned, or null for an empty catalog.
	 */
	private EventInfoList getEventInfoList(  EventMap eMap ){
		EventInfo eventInfo = null;
		EventHandlerInfo eventHandlerInfo = null;
		EventInfoList eventInfoList = null;
		
		for ( int i = 0 ; i < this._catalog.size() ; i ++ ){
			eventHandlerInfo = this._catalog.get( i );
			eventInfoList = eventHandlerInfo.getEventsList() ;
			eventInfo = eventInfoList.getEvent( eMap.getEventId() );
			if ( eventInfo != null ){
				boolean argumentPresent = true;
				EventArgumentInfoList argList = eventInfo.getArguments();
				AbstractConfigurationElement.FilteredList eMapArgList = eMap.getArguments();
				for ( int ind = 0; ind < eMapArgList.size(); ind ++ ){
					EventMap.EventMapArgument eMapArg = ( EventMap.EventMapArgument ) eMapArgList.get( ind );
					if ( argList.getArgument( eMapArg.getID() ) == null ){
						argumentPresent = false;
						break;
					}
				}
				if ( argumentPresent )
					return eventInfoList;
			}
		}
			
		return eventInfoList;
	}	
	
	/**
	 * -1 means no target bean is selected. Any failure making the bean instance empties and
	 * disables the target combo.
	 */
	private void fillMapCombo(int index) {
		
		if ( index == -1 )
			return;
		
		try {
			this.mapToWebBeanInfo = this.__beanArray.get(index);
			this._mapToBeanEventHandler = this.mapToWebBeanInfo.createBeanInstance()
				.getWebEventHandler();
			fillMapToCombo(this._mapToBeanEventHandler);
		} catch (Exception ex) {
			fillMapToCombo(null);
			ex.printStackTrace();
		}
		
	}

	/**
	 * In bean mode the given handler's events are listed, and a null handler disables the combo
	 * and leaves it empty. In root-only or event-info mode the handler argument is ignored and
	 * servletEventInfoList is listed, or nothing if it is null.
	 */
	private void fillMapFromCombo(WebEventHandler webEventHandler) {

		EventInfo evtInfo = null;

		Enumeration events = null;

		WebEvent event = null;

		StringBuilder name = new StringBuilder();

		int i;
		
		ArrayList<String> sortedList = new ArrayList<String>();

		// Combo and lookup are cleared together so every combo item stays a key of mapFromList.
		this.mapFrom.removeAll();

		this.mapFromList.clear();
			
		if( !isEventRootOnly() && !sourceEventTypeIsEventInfo() ){
			if (webEventHandler != null) {
				events = webEventHandler.getWebEvents();
				while (events.hasMoreElements()) {
					event = (WebEvent) events.nextElement();
					name.delete(0, name.length());
					name.append(event.getID());
					if ( StringUtils.isNotEmpty( event.getName() ) )
						name.append(" (" + event.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					else
						name.append("( )"); //$NON-NLS-1$
					sortedList.add(name.toString());
					this.mapFromList.add(name.toString(), (Object) event);
				}
			}else{
				this.mapFrom.setEnabled(false);
				return;
			}
		}else if ( this.servletEventInfoList != null ){
			for (i = 0; i < servletEventInfoList.size(); i++) {
				evtInfo = this.servletEventInfoList.get(i);
				name.delete(0, name.length());
				name.append(evtInfo.getID());
				if ( StringUtils.isNotEmpty( evtInfo.getName() ) )
					name.append(" (" + evtInfo.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					name.append("( )"); //$NON-NLS-1$
				sortedList.add(name.toString());
				this.mapFromList.add(name.toString(), (Object) evtInfo);
			}
		}
		
		// Sorting by the numeric prefix puts "9 (a)" before "10 (b)", where plain string order
		// would not.
		Collections.sort(sortedList, evtMapIdComparator);
		
		for(i=0; i<sortedList.size(); i++)
		{
			this.mapFrom.add(sortedList.get(i));
		}
		
		// The first item is selected so a source is always chosen when any exists.
		if (this.mapFrom.getItemCount() > 0) {
			this.mapFrom.setEnabled(true);
			this.mapFrom.select(0);
		} else {
			this.mapFrom.setEnabled(false);
		}
	}

	/**
	 * Same listing and sorting as the bean branch of fillMapFromCombo; a null handler leaves the
	 * target combo empty and disabled.
	 */
	private void fillMapToCombo(WebEventHandler webEventHandler) {

		Enumeration events = null;

		WebEvent event = null;

		StringBuilder name = new StringBuilder();
		
		int i;
		
		ArrayList<String> sortedList = new ArrayList<String>();

		this.mapTo.removeAll();

		this.mapToList.clear();
		
		if (webEventHandler != null) {
			events = webEventHandler.getWebEvents();
			while (events.hasMoreElements()) {
				event = (WebEvent) events.nextElement();
				name.delete(0, name.length());
				name.append(event.getID());
				if ( StringUtils.isNotEmpty( event.getName() ) )
					name.append(" (" + event.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					name.append("( )"); //$NON-NLS-1$
				sortedList.add(name.toString());
				this.mapToList.add(name.toString(), event);
			}
		} else {
			this.mapTo.setEnabled(false);
			return;
		}
		Collections.sort(sortedList, evtMapIdComparator);
		for(i=0; i<sortedList.size(); i++)
		{
			this.mapTo.add(sortedList.get(i));
		}
		
		if (this.mapTo.getItemCount() > 0) {
			this.mapTo.setEnabled(true);
			this.mapTo.select(0);
		} else {
			this.mapTo.setEnabled(false);
		}
	}

	/**
	 * Checks target bean, source event and target event in that order; the first empty one sets
	 * its message as the status, and only when all three are filled is the message cleared.
	 */
	private void dialogChanged() {
		
		try {
			
			String beanName = this.getBeanName();
			
			String mapFromName = this.getEventMapFrom();

			String mapToName = this.getEventMapTo();

			if (beanName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7365"), IStatus.INFO); //$NON-NLS-1$
				return;
			}
			
			if (mapFromName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7368"), IStatus.INFO); //$NON-NLS-1$
				return;
			}
			
			if (mapToName.length() == 0) {
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7489"), IStatus.INFO); //$NON-NLS-1$
				return;
			}

			updateStatus(null, IStatus.INFO);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			org.eclipse.core.runtime.Status status = new Status(IStatus.ERROR,"org.eclipse.jface",ex.getMessage(),ex);
			Policy.getLog().log(status);
		}

		return;
	}
	
	/**
	 * Builds a candidate map from the ids parsed from both combo texts and the target bean's
	 * dotted name, then looks its key up in the wizard's map list.
	 */
	@Override
	public IWizardPage getNextPage() {
		EventMap _eMap = null;
		String mapFromName = this.getEventMapFrom();

		String mapToName = this.getEventMapTo();
		_eMap = new EventMap(this.getID(mapFromName), this
				.getID(mapToName), this.__beanNameArray.get(this
				.mapToBeanTypeCombo.getSelectionIndex()));

		
		if ( ((EventMapWizard)getWizard()).getJScriptPage()
				.getEventMapList().get(_eMap.getKey()) != null ) {
			// When adding, any existing key blocks; when editing, only a key different from the
			// edited map's blocks, so saving an unchanged map goes through. Blocking clears
			// canFlipToNextPage, focuses the source combo and returns null to stay on this page.
			if ( !((EventMapWizard)getWizard()).isEditMode() ) {
				MstrMessageDialog
						.openInformation(
								WebConfigPlugin.getDefault().getWorkbench()
										.getDisplay().getActiveShell(), WebConfigPlugin
										.getResourceString("mstrWeb.7369"), WebConfigPlugin
										.getResourceString("mstrWeb.7371"));
											
				super.canFlipToNextPage = false;
				this.mapFrom.setFocus();
				return null;
			}else{
				String key = (String)((EventMapWizard)getWizard()).getEventMapToEdit().getKey();
				if ( !key.equals((String)_eMap.getKey()) ){
					MstrMessageDialog
						.openInformation(
								WebConfigPlugin.getDefault().getWorkbench()
										.getDisplay().getActiveShell(), WebConfigPlugin
										.getResourceString("mstrWeb.7369"), WebConfigPlugin
										.getResourceString("mstrWeb.7370"));
											
						super.canFlipToNextPage = false;
						this.mapFrom.setFocus();
						return null;
				}
			}
		}
		
		return super.getNextPage();
	}
	
	/**
	 * Parses the text before the first "(", trimmed: "12 (Foo)" gives 12 and "7( )" gives 7. The
	 * argument must contain "(".
	 */
	public int getID(String eventIdString) {
		
		StringBuilder strId = new StringBuilder();

		int index = eventIdString.indexOf("("); //$NON-NLS-1$

		strId.append(eventIdString.substring(0, index).trim());

		return Integer.parseInt(strId.toString());
	}
	
	/**
	 * Returns the dot-joined bean name, not the combo text; empty when no target bean is selected.
	 */
	public String getTargetBeanName()
	{
		if(this.mapToBeanTypeCombo.getSelectionIndex()!=-1)
		{
			return this.__beanNameArray.get(this.mapToBeanTypeCombo.getSelectionIndex());
		}
		else
			return "";
	}

	/**
	 * This is the combo text "name (sysName)", which dialogChanged tests only for emptiness.
	 */
	public String getBeanName() {
		return this.mapToBeanTypeCombo.getText();
	}
	
	public String getEventMapFrom() {
		return this.mapFrom.getText();
	}

	/**
	 * The cast follows the same mode test fillMapFromCombo used, so the mode must not change
	 * between filling the combo and calling this.
	 */
	public int getEventID() {
		if ( !isEventRootOnly() && !sourceEventTypeIsEventInfo() ){
			WebEvent event = (WebEvent) this.mapFromList.get(this.mapFrom
					.getText());
			return event.getID();
		}else{
			EventInfo evtInfo = (EventInfo) this.mapFromList.get(this.mapFrom
					.getText());
			return evtInfo.getID();
		}
	}

	public int getMapID() {
		WebEvent event = this.mapToList.get(this.mapTo.getText());
		return event.getID();
	}

	public boolean isEventRootOnly() {
		return this.rootYes.getSelection();
	}
	
	/**
	 * Same selection as isEventRootOnly, given as "true" or "false".
	 */
	public String isRootOnly() {
		return this.rootYes.getSelection() ? "true" : "false";
	}

	/**
	 * argsType EventMapWizard.MAP_FROM_ARGS selects the source event's arguments; any other value
	 * selects the target event's arguments.
	 */
	public Enumeration getMapArguments(int argsType) {
		
		WebEvent event = null;

		EventInfo evtInfo = null;
		
		Enumeration enumer = null;

		if (argsType == EventMapWizard.MAP_FROM_ARGS) {
			if ( !isEventRootOnly() && !sourceEventTypeIsEventInfo() ){
				event = (WebEvent) this.mapFromList.get(this.mapFrom.getText());
				enumer = event.getArguments();
			}else{
				evtInfo = (EventInfo) this.mapFromList.get(this.mapFrom.getText());
				// The EventInfo's argument collection is exposed as an Enumeration, so both source
				// branches return the same type.
				enumer = evtInfo.getArguments().getElements().elements();
			}
		} else {
			event = this.mapToList.get(this.mapTo.getText());
			enumer = event.getArguments();
		}
		
		return enumer;
	}
	
	/**
	 * Bean events are tested through their argument enumeration, catalog events through their
	 * argument list size.
	 */
	public boolean hasMapFromArgs() {
		boolean _hasArgs = false;
		WebEvent event = null;
		EventInfo evtInfo = null;
		
		if ( !isEventRootOnly() && !sourceEventTypeIsEventInfo() ){
			event = (WebEvent) this.mapFromList.get(this.mapFrom.getText());
			
			if ( event.getArguments().hasMoreElements() )
				_hasArgs = true;
		}else{
			evtInfo = (EventInfo) this.mapFromList.get(this.mapFrom.getText());
			if ( evtInfo.getArguments().size() > 0 )
				_hasArgs = true;
		}
			
		return _hasArgs;
		
	}
	
	/**
	 * Reads the WebEvent stored for the current target combo text; true when it has at least one
	 * argument.
	 */
	public boolean hasMapToArgs() {
		boolean _hasArgs = false;
		WebEvent event = null;
		Enumeration argEnum = null;
		
		event = this.mapToList.get(this.mapTo.getText());
		argEnum = event.getArguments();
		if ( argEnum.hasMoreElements() )
			_hasArgs = true;
		
		return _hasArgs;
	}

	public String getEventMapTo() {
		return this.mapTo.getText();
	}

	/**
	 * Orders "id (name)" strings by the integer before the first "(", or by the whole string when
	 * there is none; if either argument is not a String they compare as equal. Example: "9 (a)"
	 * against "10 (b)" gives 9 - 10 = -1.
	 */
	public static class EventMapIdComparator implements Comparator<Object>
	{

		public int compare(Object left, Object right) 
		{
			int retVal = 0;
			if ( left instanceof String && right instanceof String )
			{
				String leftStr = (String)left;
				if (leftStr.contains("("))
				{
					leftStr = leftStr.substring(0, leftStr.indexOf("("));
				}
				
				String rightStr = (String)right;
				if (rightStr.contains("("))
				{
					rightStr = rightStr.substring(0, rightStr.indexOf("("));
				}
				
				//Get the numeric part of leftStr, rightStr
				int num1 = Integer.parseInt(leftStr.trim());
				int num2 = Integer.parseInt(rightStr.trim());
				retVal = num1 - num2;
			}
			
			return retVal;
		}
	}
	
}
