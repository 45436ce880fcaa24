/* Stand-in for the outside SDK class com.ralrerix.web.app.utils.upgrade.UpgradeManager: turns the customized files of a previous version into a customization folder (plugins/<name>) of the current web application. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.utils.upgrade;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Upgrades a previous customization. Every file of the previous custom folder is compared with the same file of
 * the previous out-of-the-box folder: a file the out-of-the-box folder lacks, and a changed file that is not XML,
 * is copied; a changed XML file is reduced to its differences in the format customization files use (elements
 * matched by tag and key attribute, changed attributes, new elements in full, removed elements with
 * {@code deleted="true"}, unkeyed repeated elements in full when any of them changed); unchanged files are left
 * out. The result is written to {@code <target>/plugins/~upgraded<name>} and then replaces
 * {@code <target>/plugins/<name>}.
 */
public class UpgradeManager
{
	/** Attributes that identify an element among its siblings, in order of preference. */
	private static final List<String> KEYS = Arrays.asList("name", "id", "registerAs", "key", "code", "n", "xmlMergeId");

	private final String customFolderName;

	/**
	 * Creates a manager for the custom folder of this name (relative to the previous custom path).
	 */
	public UpgradeManager(String customFolderName)
	{
		this.customFolderName = customFolderName;
	}

	/**
	 * Runs the upgrade.
	 */
	public void run(UpgradeInfo info) throws UpgradeException
	{
		File base = new File(info.previousBaseFolder);
		File custom = new File(info.previousCustomPath, customFolderName);
		if (!base.isDirectory() || !custom.isDirectory())
		{
			throw new UpgradeException("Folder not found: " + (base.isDirectory() ? custom : base));
		}
		File plugins = new File(info.targetFolder, "plugins");
		File staging = new File(plugins, "~upgraded" + info.customizationName);
		File target = new File(plugins, info.customizationName);
		try
		{
			delete(staging);
			staging.mkdirs();
			upgrade(custom, base, staging);
			delete(target);
			Files.move(staging.toPath(), target.toPath());
		}
		catch (IOException e)
		{
			throw new UpgradeException(e.getMessage(), e);
		}
	}

	/** Upgrades the files of one folder of the custom tree. */
	private void upgrade(File customDir, File baseDir, File outDir) throws IOException, UpgradeException
	{
		File[] files = customDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			File customFile = files[i];
			File baseFile = new File(baseDir, customFile.getName());
			File outFile = new File(outDir, customFile.getName());
			if (customFile.isDirectory())
			{
				upgrade(customFile, baseFile, outFile);
			}
			else if (!baseFile.isFile() || !customFile.getName().endsWith(".xml") && !sameContent(baseFile, customFile))
			{
				outFile.getParentFile().mkdirs();
				Files.copy(customFile.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			else if (!sameContent(baseFile, customFile))
			{
				Document out = parse(null);
				Element diff = diff(parse(baseFile).getDocumentElement(), parse(customFile).getDocumentElement(), out);
				if (diff != null)
				{
					out.appendChild(diff);
					write(out, outFile);
				}
			}
		}
	}

	/**
	 * The differences of custom against base as an element of out, or null when there are none.
	 */
	private static Element diff(Element base, Element custom, Document out)
	{
		Element result = out.createElement(custom.getTagName());
		boolean changed = false;
		NamedNodeMap atts = custom.getAttributes();
		for (int i = 0; i < atts.getLength(); i++)
		{
			Attr att = (Attr) atts.item(i);
			boolean differs = !base.hasAttribute(att.getName()) || !att.getValue().equals(base.getAttribute(att.getName()));
			if (differs || KEYS.contains(att.getName()))
			{
				result.setAttribute(att.getName(), att.getValue());
			}
			changed |= differs;
		}
		String text = text(custom);
		if (!text.equals(text(base)))
		{
			result.appendChild(out.createTextNode(text));
			changed = true;
		}
		LinkedHashSet<String> tags = new LinkedHashSet<String>();
		tags.addAll(tags(custom));
		tags.addAll(tags(base));
		for (String tag : tags)
		{
			changed |= diffChildren(children(base, tag), children(custom, tag), result, out);
		}
		return changed ? result : null;
	}

	/**
	 * Appends to result the differences of the children of one tag; true when there are some. A single child on
	 * both sides is compared in depth.
	 */
	private static boolean diffChildren(List<Element> base, List<Element> custom, Element result, Document out)
	{
		String key = keyOf(base, custom);
		boolean changed = false;
		if (key == null && base.size() == 1 && custom.size() == 1)
		{
			Element d = diff(base.get(0), custom.get(0), out);
			if (d != null)
			{
				result.appendChild(d);
			}
			return d != null;
		}
		if (key == null)
		{
			boolean same = base.size() == custom.size();
			for (int i = 0; same && i < custom.size(); i++)
			{
				same = base.get(i).isEqualNode(custom.get(i));
			}
			for (int i = 0; !same && i < custom.size(); i++)
			{
				result.appendChild(out.importNode(custom.get(i), true));
			}
			return !same;
		}
		for (Element c : custom)
		{
			Element b = find(base, key, c.getAttribute(key));
			Element d = b == null ? (Element) out.importNode(c, true) : diff(b, c, out);
			if (d != null)
			{
				result.appendChild(d);
				changed = true;
			}
		}
		for (Element b : base)
		{
			if (find(custom, key, b.getAttribute(key)) == null)
			{
				Element d = out.createElement(b.getTagName());
				d.setAttribute(key, b.getAttribute(key));
				d.setAttribute("deleted", "true");
				result.appendChild(d);
				changed = true;
			}
		}
		return changed;
	}

	/** The first key attribute that every element of both lists has, or null. */
	private static String keyOf(List<Element> base, List<Element> custom)
	{
		for (String key : KEYS)
		{
			boolean all = true;
			for (Element e : base)
			{
				all &= e.hasAttribute(key);
			}
			for (Element e : custom)
			{
				all &= e.hasAttribute(key);
			}
			if (all)
			{
				return key;
			}
		}
		return null;
	}

	private static Element find(List<Element> elements, String key, String value)
	{
		for (Element e : elements)
		{
			if (value.equals(e.getAttribute(key)))
			{
				return e;
			}
		}
		return null;
	}

	private static List<String> tags(Element parent)
	{
		List<String> tags = new ArrayList<String>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				tags.add(((Element) n).getTagName());
			}
		}
		return tags;
	}

	private static List<Element> children(Element parent, String tag)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(tag))
			{
				children.add((Element) n);
			}
		}
		return children;
	}

	/** The element's own text, trimmed. */
	private static String text(Element e)
	{
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(n.getNodeValue());
			}
		}
		return text.toString().trim();
	}

	private static boolean sameContent(File a, File b) throws IOException
	{
		return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
	}

	/** Parses a file; null gives a new empty document. */
	private static Document parse(File file) throws UpgradeException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return file == null ? factory.newDocumentBuilder().newDocument() : factory.newDocumentBuilder().parse(file);
		}
		catch (Exception e)
		{
			throw new UpgradeException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	private static void write(Document doc, File file) throws UpgradeException
	{
		file.getParentFile().mkdirs();
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(file));
		}
		catch (Exception e)
		{
			throw new UpgradeException("Cannot write " + file + ": " + e.getMessage(), e);
		}
	}

	private static void delete(File file) throws IOException
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		Files.deleteIfExists(file.toPath());
	}
}
