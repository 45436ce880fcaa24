/* Stand-in for the outside SDK class com.ralrerix.web.beans.BeanFactory: creates the web application's beans from its bean factory configuration and events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.app.beans.AppComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates beans by name. The bean classes live in the web application, so a bean made here is
 * described by its configuration file (a path relative to the web application root):
 * <pre>
 * &lt;beanFactory eventsCatalog="/WEB-INF/xml/config/eventHandlers.xml"&gt;
 *   &lt;bean n="FolderBean" class="com.example.FolderBean" eventHandler="3" app="true"/&gt;
 * &lt;/beanFactory&gt;
 * </pre>
 * A bean is found by its name, its class or its class's simple name; its events are those of its
 * handler type in the events catalog; "app" beans are application components. Both files are read
 * on every call, so edits show at once.
 */
public class BeanFactory
{
	private static final BeanFactory INSTANCE = new BeanFactory();

	private String configurationPath;

	/**
	 * @return the factory of the web application
	 */
	public static BeanFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the path of the configuration file, or null when none is set
	 */
	public String getConfigurationPath()
	{
		return configurationPath;
	}

	/**
	 * @param path path of the configuration file relative to the web application root
	 */
	public void setConfigurationPath(String path)
	{
		configurationPath = path;
	}

	/**
	 * @param beanType name, class or simple class name of the bean
	 * @return a new bean
	 * @throws ConfigException when the files cannot be read or no bean has that name
	 */
	public WebComponent newBean(String beanType) throws ConfigException
	{
		if (configurationPath == null)
		{
			throw new ConfigException("No bean factory configuration is set");
		}
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(FileLoader.getInstance().getRealPath(configurationPath))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new ConfigException("Cannot read " + configurationPath + ": " + e.getMessage(), e);
		}
		NodeList beans = root.getElementsByTagName("bean");
		for (int i = 0; i < beans.getLength(); i++)
		{
			Element bean = (Element) beans.item(i);
			String cls = bean.getAttribute("class");
			if (beanType.equals(bean.getAttribute("n")) || beanType.equals(cls) || cls.endsWith("." + beanType))
			{
				WebEventHandler handler = null;
				if (bean.getAttribute("eventHandler").length() > 0)
				{
					int type = Integer.parseInt(bean.getAttribute("eventHandler").trim());
					handler = new WebEventHandler(type, readEvents(root.getAttribute("eventsCatalog"), type));
				}
				return "true".equals(bean.getAttribute("app")) ? new Application(handler) : new Component(handler);
			}
		}
		throw new ConfigException("No bean " + beanType + " in " + configurationPath);
	}

	private static List<WebEvent> readEvents(String catalogPath, int type) throws ConfigException
	{
		EventHandlersCatalog catalog = new EventHandlersCatalog();
		catalog.load(catalogPath);
		List<WebEvent> events = new ArrayList<WebEvent>();
		EventHandlerInfo handler = catalog.getEventHandler(type);
		for (int i = 0; handler != null && i < handler.getEventsList().size(); i++)
		{
			EventInfo event = handler.getEventsList().get(i);
			List<WebEvent.Argument> args = new ArrayList<WebEvent.Argument>();
			for (int j = 0; j < event.getArguments().size(); j++)
			{
				EventArgumentInfo arg = event.getArguments().get(j);
				args.add(new WebEvent.Argument(arg.getID(), arg.getName(), arg.getRequiredGroup() > 0));
			}
			events.add(new WebEvent(event.getID(), event.getName(), args));
		}
		return events;
	}

	private static class Component implements WebComponent
	{
		private final WebEventHandler handler;

		Component(WebEventHandler handler)
		{
			this.handler = handler;
		}

		public WebEventHandler getWebEventHandler()
		{
			return handler;
		}
	}

	private static class Application extends Component implements AppComponent
	{
		Application(WebEventHandler handler)
		{
			super(handler);
		}
	}
}
