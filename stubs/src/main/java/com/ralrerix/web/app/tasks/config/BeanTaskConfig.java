/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.config.BeanTaskConfig: one bean task file, <beanTask registerAs=".." class=".." adminTask=".."> with <basicInfo> (the task metadata), <bean> and <event> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import java.util.Collection;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;

/**
 * A task that runs one bean: the root of its own XML file, with the task's parameters, its bean and style, and
 * the events it raises on the bean (keyed by event id).
 */
public class BeanTaskConfig extends AbstractConfigurationElement
{
	private static final String NODE_BEAN = "bean";
	private static final String NODE_EVENT = "event";

	/**
	 * Creates a task with empty metadata and bean.
	 */
	public BeanTaskConfig()
	{
		setNodeName("beanTask");
		registerElement(TaskMetadataImpl.NODE_BASIC_INFO, TaskMetadataImpl.class);
		registerElement(NODE_BEAN, BeanInfo.class);
		registerElementList(NODE_EVENT, EventInfo.class);
		addElement(TaskMetadataImpl.NODE_BASIC_INFO, new TaskMetadataImpl());
		addElement(NODE_BEAN, new BeanInfo());
	}

	/**
	 * Creates a task from its XML element.
	 */
	public BeanTaskConfig(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The name the task is registered as. */
	public String getRegisterAs() { return getStrAttribute("registerAs"); }
	/** Sets the name the task is registered as. */
	public void setRegisterAs(String v) { setStrAttribute("registerAs", v); }
	/** The task class. */
	public String getBeanTaskClass() { return getStrAttribute("class"); }
	/** Sets the task class. */
	public void setBeanTaskClass(String v) { setStrAttribute("class", v); }
	/** Whether the task belongs to the administrator pages. */
	public boolean isAdminTask() { return getBoolAttribute("adminTask"); }
	/** Sets whether the task belongs to the administrator pages. */
	public void setAdminTask(boolean v) { setBoolAttribute("adminTask", v); }

	/**
	 * Reads the task; a file without metadata or bean gets empty ones.
	 */
	public void initFromXML(Element element)
	{
		super.initFromXML(element);
		if (getElement(TaskMetadataImpl.NODE_BASIC_INFO) == null)
		{
			addElement(TaskMetadataImpl.NODE_BASIC_INFO, new TaskMetadataImpl());
		}
		if (getElement(NODE_BEAN) == null)
		{
			addElement(NODE_BEAN, new BeanInfo());
		}
	}

	/**
	 * The task's description and parameters.
	 */
	public TaskMetadataImpl getMetadata()
	{
		return (TaskMetadataImpl) getElement(TaskMetadataImpl.NODE_BASIC_INFO);
	}

	/**
	 * Replaces the task's description and parameters.
	 */
	public void setMetadata(TaskMetadataImpl metadata)
	{
		addElement(TaskMetadataImpl.NODE_BASIC_INFO, metadata);
	}

	/**
	 * The bean the task runs.
	 */
	public BeanInfo getBeanInfo()
	{
		return (BeanInfo) getElement(NODE_BEAN);
	}

	/**
	 * Adds an event, replacing one with the same id.
	 */
	public void addEventInfo(EventInfo event)
	{
		addElement(NODE_EVENT, event);
	}

	/**
	 * The event with this id (deleted or not), or null.
	 */
	public Object get(String eventID)
	{
		return getList(NODE_EVENT).getElements().get(eventID);
	}

	/**
	 * The events that are not deleted, in file order.
	 */
	public EventInfo[] getEventInfoArray()
	{
		Collection<EventInfo> events = TaskConfigSupport.<EventInfo> active(getList(NODE_EVENT)).values();
		return events.toArray(new EventInfo[events.size()]);
	}

	/**
	 * Soft-deletes the event with this id.
	 */
	public void delete(String eventID)
	{
		TaskConfigSupport.setDeleted(get(eventID), true);
	}

	/**
	 * Undoes {@link #delete(String)}.
	 */
	public void restore(String eventID)
	{
		TaskConfigSupport.setDeleted(get(eventID), false);
	}
}
