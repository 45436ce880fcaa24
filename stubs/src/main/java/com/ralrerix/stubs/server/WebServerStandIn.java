/* Stand-in for the outside vendor's web server that runs the web application: a small HTTP server on this machine that draws each page of the application's page configuration as plain marked-up HTML and serves the files under the application root (not the vendor's code). */
package com.ralrerix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves the web application at a folder.
 * <p>
 * {@code /<context>/servlet/<controller>?pg=<page>} draws the page of that controller's page
 * configuration (named in WEB-INF/ralrerix.xml; no pg or pg=-1 gives the first page): the style
 * sheets its "links" section file links and the customization plug-ins' global.css and
 * &lt;page&gt;Page.css, the sections of its first template (and of the default page's that it
 * does not set), the toolbars and menus of its ribbons (read from the block files) and the styles
 * of its beans, marked with the data-page, data-section, data-toolbar, data-menu, data-key and
 * data-style attributes the plug-in's helper script reads. The section files and block items a
 * customization plug-in under plugins/ sets in its copies of the page configuration and the block
 * files are taken. Any other {@code /<context>/<path>} is the file at that path under the folder
 * (WEB-INF is not served).
 */
public class WebServerStandIn
{
	/** System property: the web application folder (default the working directory). */
	public static final String PROP_ROOT = "com.ralrerix.stubs.web.root";

	/** System property: the port to listen on (default 8080; 0 picks a free one). */
	public static final String PROP_PORT = "com.ralrerix.stubs.web.port";

	private static final Pattern LINK = Pattern.compile("<link[^>]*href=\"([^\"]+)\"[^>]*>");

	private final File root;

	private final HttpServer server;

	/**
	 * A server for the folder on localhost at the port (0 picks a free one); start() starts it.
	 */
	public WebServerStandIn(File root, int port) throws IOException
	{
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts serving; returns the port.
	 */
	public int start()
	{
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Stops serving.
	 */
	public void stop()
	{
		server.stop(0);
	}

	/**
	 * Serves the folder of {@link #PROP_ROOT} at the port of {@link #PROP_PORT} until killed.
	 */
	public static void main(String[] args) throws IOException
	{
		WebServerStandIn server = new WebServerStandIn(new File(System.getProperty(PROP_ROOT, ".")), Integer.getInteger(PROP_PORT, 8080).intValue());
		System.out.println("web server stand-in on port " + server.start() + " for " + server.root);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		// the first segment is the application's context name
		String rest = path.indexOf('/', 1) > 0 ? path.substring(path.indexOf('/', 1) + 1) : "";
		byte[] body;
		String type;
		int status = 200;
		try
		{
			if (rest.startsWith("servlet/"))
			{
				body = page(rest.substring("servlet/".length()), parameter(exchange.getRequestURI().getRawQuery(), "pg")).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			}
			else
			{
				File file = new File(root, rest).getCanonicalFile();
				if (!file.toPath().startsWith(root.toPath()) || file.toPath().startsWith(new File(root, "WEB-INF").toPath()) || !file.isFile())
				{
					throw new IllegalArgumentException("no file " + rest);
				}
				body = Files.readAllBytes(file.toPath());
				type = rest.endsWith(".css") ? "text/css" : rest.endsWith(".js") ? "text/javascript" : "application/octet-stream";
			}
		}
		catch (Exception e)
		{
			status = 404;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String parameter(String query, String name)
	{
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				if (pair.startsWith(name + "="))
				{
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/**
	 * The HTML of the page of the controller's page configuration.
	 */
	private String page(String controller, String pageName) throws Exception
	{
		String configFile = null;
		for (Element c : children(read("WEB-INF/ralrerix.xml").getElementsByTagName("controller")))
		{
			if (controller.equals(c.getAttribute("name")))
			{
				for (Element p : children(c.getElementsByTagName("parameter")))
				{
					if ("configFile".equals(p.getAttribute("name")))
					{
						configFile = p.getAttribute("value");
					}
				}
			}
		}
		if (configFile == null)
		{
			throw new IllegalArgumentException("no page configuration for " + controller);
		}
		Element config = read(xmlPath(configFile));
		Element page = null;
		for (Element p : children(config.getElementsByTagName("page")))
		{
			if (page == null && (pageName == null || "-1".equals(pageName)) || p.getAttribute("name").equals(pageName))
			{
				page = p;
			}
		}
		if (page == null)
		{
			throw new IllegalArgumentException("no page " + pageName);
		}
		String name = page.getAttribute("name");
		// a page with a prototype and no templates of its own shows the prototype's
		Element shown = page;
		for (Element p : children(config.getElementsByTagName("page")))
		{
			if (page.getElementsByTagName("template").getLength() == 0 && p.getAttribute("name").equals(page.getAttribute("prototype")))
			{
				shown = p;
			}
		}
		// the first template's sections, then those of the default page's template the page does not set
		Element defaultTemplate = first(first(config, "default-page"), "template");
		Element template = shown.getElementsByTagName("template").getLength() > 0 ? first(shown, "template") : defaultTemplate;
		Map<String, Element> sections = new LinkedHashMap<String, Element>();
		for (Element s : children(template.getElementsByTagName("section")))
		{
			sections.put(s.getAttribute("name"), s);
		}
		for (Element s : children(defaultTemplate.getElementsByTagName("section")))
		{
			sections.putIfAbsent(s.getAttribute("name"), s);
		}

		// a customization changes a section's file by a page of the same name in its copy
		for (Element copy : copies(xmlPath(configFile)))
		{
			for (Element p : children(copy.getElementsByTagName("page")))
			{
				for (Element s : p.getAttribute("name").equals(name) ? children(p.getElementsByTagName("section")) : new Element[0])
				{
					sections.put(s.getAttribute("name"), s);
				}
			}
		}

		StringBuilder head = new StringBuilder();
		StringBuilder body = new StringBuilder();
		for (Element s : sections.values())
		{
			String file = s.getAttribute("file-name");
			String text = new File(root, file).isFile() ? new String(Files.readAllBytes(new File(root, file).toPath()), StandardCharsets.UTF_8) : "";
			if ("links".equals(s.getAttribute("name")))
			{
				Matcher m = LINK.matcher(text);
				while (m.find())
				{
					head.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(m.group(1)).append("\"/>\n");
				}
				continue;
			}
			body.append("<div class=\"mstrSection\" data-section=\"").append(s.getAttribute("name")).append("\" data-template=\"0\">")
					.append("<div class=\"mstrSectionName\">").append(s.getAttribute("name")).append(" (").append(file).append(")</div>")
					.append(text.replaceAll("(?s)<%.*?%>", "").trim()).append("</div>\n");
		}
		for (Element bean : children(shown.getElementsByTagName("bean")))
		{
			if ("RibbonBean".equals(bean.getAttribute("sys-bean")))
			{
				ribbons(config, bean, body);
			}
			for (Element style : children(bean.getElementsByTagName("style")))
			{
				if (style.getParentNode().getParentNode() != bean)
				{
					continue;
				}
				body.append("<div class=\"mstrBean\" data-style=\"").append(style.getAttribute("name")).append("\">bean ")
						.append(bean.getAttribute("name")).append(": ").append(style.getAttribute("name")).append("</div>\n");
			}
		}
		// the style sheets of the customization plug-ins: their global one and the page's own
		File[] plugins = new File(root, "plugins").listFiles();
		for (File p : plugins == null ? new File[0] : plugins)
		{
			for (String css : new String[] { "global.css", name + "Page.css" })
			{
				if (new File(p, "style/" + css).isFile())
				{
					head.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"../plugins/").append(p.getName()).append("/style/").append(css).append("\"/>\n");
				}
			}
		}
		return "<html>\n<head>\n<title>" + name + "</title>\n" + head + "</head>\n<body data-page=\"" + name + "\">\n" + body + "</body>\n</html>\n";
	}

	/**
	 * The toolbars and menus of the ribbon list the ribbon bean names.
	 */
	private void ribbons(Element config, Element bean, StringBuilder body) throws Exception
	{
		String listName = null;
		for (Element p : children(bean.getElementsByTagName("property")))
		{
			if ("listName".equals(p.getAttribute("name")))
			{
				listName = p.getAttribute("value");
			}
		}
		for (Element list : children(config.getElementsByTagName("ribbon-list")))
		{
			if (list.getAttribute("name").equals(listName))
			{
				for (Element ribbon : children(list.getElementsByTagName("ribbon")))
				{
					block(ribbon.getAttribute("toolbar-model"), "toolbar", "mstrToolbar", body);
					block(ribbon.getAttribute("menu-model"), "menu", "mstrMenu", body);
				}
			}
		}
	}

	/**
	 * A toolbar or menu block (kind "toolbar" or "menu") with its items, each by list element key.
	 */
	private void block(String blockName, String kind, String cssClass, StringBuilder body) throws Exception
	{
		if (blockName.isEmpty())
		{
			return;
		}
		File blocks = new File(root, "WEB-INF/xml/blocks");
		String file = null;
		try (Stream<Path> walk = Files.walk(blocks.toPath()))
		{
			for (Path f : (Iterable<Path>) walk.filter(f -> f.getFileName().toString().equals(blockName + ".xml"))::iterator)
			{
				file = "WEB-INF/xml/blocks/" + blocks.toPath().relativize(f).toString().replace('\\', '/');
			}
		}
		if (file == null)
		{
			return;
		}
		body.append("<div class=\"").append(cssClass).append("\" data-").append(kind).append("=\"").append(blockName).append("\"><b>").append(blockName).append("</b>");
		// the items by list element key: the block file's, then each customization copy's, which
		// deletes (listAction "delete"), replaces (listItem) or adds items
		Map<String, Element> items = new LinkedHashMap<String, Element>();
		List<Element> files = copies(file);
		files.add(0, read(file));
		for (Element f : files)
		{
			for (Element p : children(f.getElementsByTagName("property")))
			{
				for (Node n = "items".equals(p.getAttribute("name")) ? first(p, "list").getFirstChild() : null; n != null; n = n.getNextSibling())
				{
					if (n instanceof Element && n.getParentNode().getParentNode() == p)
					{
						Element item = (Element) n;
						String key = item.getAttribute("listItem").isEmpty() ? item.getAttribute("listElementKey") : item.getAttribute("listItem");
						items.remove(key);
						if (!"delete".equals(item.getAttribute("listAction")))
						{
							items.put(key, item);
						}
					}
				}
			}
		}
		for (Element item : items.values())
		{
			String text = item.getAttribute("listElementKey");
			for (Element p : children(item.getElementsByTagName("property")))
			{
				if ("text".equals(p.getAttribute("name")) || "tooltip".equals(p.getAttribute("name")))
				{
					text = p.getTextContent();
				}
			}
			body.append(" <span class=\"mstrItem\" data-key=\"").append(item.getAttribute("listElementKey")).append("\">").append(text).append("</span>");
		}
		body.append("</div>\n");
	}

	private static Element first(Element parent, String tag)
	{
		return (Element) parent.getElementsByTagName(tag).item(0);
	}

	private static Element[] children(NodeList list)
	{
		Element[] elements = new Element[list.getLength()];
		for (int i = 0; i < elements.length; i++)
		{
			elements[i] = (Element) list.item(i);
		}
		return elements;
	}

	/**
	 * A configuration file name as ralrerix.xml gives it: relative to WEB-INF/xml unless it starts
	 * with "/".
	 */
	private static String xmlPath(String name)
	{
		return name.startsWith("/") ? name.substring(1) : "WEB-INF/xml/" + name;
	}

	/**
	 * The root element of the file at the path under the folder.
	 */
	private Element read(String path) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(root, path)).getDocumentElement();
	}

	/**
	 * The root elements of the customization plug-ins' copies of the file at the path.
	 */
	private List<Element> copies(String path) throws Exception
	{
		List<Element> copies = new ArrayList<Element>();
		File[] plugins = new File(root, "plugins").listFiles();
		for (File p : plugins == null ? new File[0] : plugins)
		{
			if (new File(p, path).isFile())
			{
				copies.add(read("plugins/" + p.getName() + "/" + path));
			}
		}
		return copies;
	}
}
