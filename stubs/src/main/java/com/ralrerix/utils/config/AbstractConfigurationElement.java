/* Stand-in for the outside SDK class com.ralrerix.utils.config.AbstractConfigurationElement: the generic XML-backed element of every configuration file, with keyed lists, soft delete and customization overlay. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;

/**
 * One XML element of a configuration file; the root element of a file loads and saves the file.
 * <p>
 * Contract for subclasses:
 * <ul>
 * <li>A public no-argument constructor calls {@link #setNodeName(String)} with the XML element name and registers
 * the child elements it models: {@link #registerElement(String, Class)} for a single child (read with
 * {@link #getElement(String)}, null when absent), {@link #registerElementList(String, Class)} for repeated children
 * (read with {@link #getList(String)}), and in {@link AbstractConfigurationElementList} subclasses
 * {@code registerElementInList(node, Class)} for the list's own items. Child classes are created through their
 * public no-argument constructors.</li>
 * <li>Attributes are stored generically: accessors are one line over {@link #getStrAttribute(String)} /
 * {@link #setStrAttribute(String, String)} (null removes), the Int and Bool variants, and {@link #getNodeValue()}
 * for text content.</li>
 * <li>{@link #getKeyAttribute()} names the attribute that keys the element inside its list (null: no key; unkeyed
 * items get generated keys). {@link #getKey()} returns its value.</li>
 * <li>A constructor from XML is written {@code public X(Element e) { this(); initFromXML(e); }}.</li>
 * <li>Attributes, child elements and comments that are not registered are kept and written back unchanged.</li>
 * </ul>
 * {@link #load(String)} reads a file relative to the web application root ({@link FileLoader});
 * {@link #applyCustomization(CustomizationInfo)} overlays the same relative file of a customization folder
 * (elements matched by node name and key; an element with {@code deleted="true"} is soft-deleted); {@link #save()}
 * writes the whole tree back; {@link #save(CustomizationInfo)} writes into the customization copy only what differs
 * from the loaded file: new elements in full, changed or {@link #setCustomized(boolean) customized} elements with
 * all their attributes, deletions as {@code deleted="true"}, and the keys of the ancestors leading to them;
 * an element made empty by a getter and never filled is not written. Unkeyed repeated children are customized as a
 * whole group. When {@link #setPosition(int)} moved keyed items, every item of their list is written with its
 * {@code position}, which the overlay puts them back in. An element whose {@code config-src} names a file (in a
 * customization: a file of that customization) is saved into that file and keeps only the reference.
 */
public abstract class AbstractConfigurationElement implements ConfigurationElement, Cloneable
{
	/**
	 * A view of the repeated children of one element name.
	 */
	public static class FilteredList
	{
		private final HashList<Object, AbstractConfigurationElement> elements;

		/**
		 * Wraps the keyed list of children.
		 */
		public FilteredList(HashList<Object, AbstractConfigurationElement> elements)
		{
			this.elements = elements;
		}

		/**
		 * The child at a position.
		 */
		public AbstractConfigurationElement get(int index)
		{
			return elements.get(index);
		}

		/**
		 * The number of children.
		 */
		public int size()
		{
			return elements.size();
		}

		/**
		 * The children keyed by their keys.
		 */
		@SuppressWarnings("rawtypes")
		public HashList getElements()
		{
			return elements;
		}
	}

	/**
	 * The attribute changes of an element against the loaded file.
	 */
	public static class Deltas
	{
		private final Map<String, String> changed;

		Deltas(Map<String, String> changed)
		{
			this.changed = changed;
		}

		/**
		 * The new value of an attribute, or null when the attribute was not changed.
		 */
		public String getAttribute(String name)
		{
			return changed.get(name);
		}
	}

	/** Attribute that marks, in a customization file, an element deleted by the customization. */
	public static final String ATT_DELETED = "deleted";
	/** Attribute holding the merge id of children keyed by it. */
	public static final String ATT_XML_MERGE_ID = "xmlMergeId";
	/** Attribute holding, in a customization file, the place of a moved item in its list. */
	public static final String ATT_POSITION = "position";
	/** Attribute naming the file that holds an element's content. */
	public static final String ATT_CONFIG_SRC = "config-src";

	private static final int SINGLE = 0;
	private static final int LIST = 1;
	private static final int IN_LIST = 2;
	/** Group name of the items of a list element (no XML name is empty). */
	static final String ITEMS = "";

	private static class Registration
	{
		final Class<? extends AbstractConfigurationElement> type;
		final int kind;
		final boolean whole;

		Registration(Class<? extends AbstractConfigurationElement> type, int kind, boolean whole)
		{
			this.type = type;
			this.kind = kind;
			this.whole = whole;
		}
	}

	private String nodeName;
	private String nodeValue;
	private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, Registration> registry = new LinkedHashMap<String, Registration>();
	private HashMap<String, AbstractConfigurationElement> singles = new HashMap<String, AbstractConfigurationElement>();
	private HashMap<String, HashList<Object, AbstractConfigurationElement>> lists = new HashMap<String, HashList<Object, AbstractConfigurationElement>>();
	/** Group names (String) and unregistered DOM nodes, in file order. */
	private ArrayList<Object> content = new ArrayList<Object>();
	private AbstractConfigurationElement parent;
	/** The element as loaded from the base file (attributes only), null for elements added since. */
	private AbstractConfigurationElement original;
	/** The keyed items of each list as loaded from the base file, null for elements added since. */
	private HashMap<String, HashList<Object, AbstractConfigurationElement>> originalItems;
	private HashMap<String, CustomizationInfo> attributeSources;
	private boolean customized;
	private boolean deleted;
	private boolean useValidation;
	private String selfInitPath;
	private String docTypePublic;
	private String docTypeSystem;
	private int generatedKeys;
	/** The place a customization gave this item in its list, -1 for none. */
	private int position = -1;

	/**
	 * Creates an empty element; subclasses name it and register their children.
	 */
	public AbstractConfigurationElement()
	{
	}

	// - - - declaration by subclasses - - -

	/**
	 * Sets the XML element name.
	 */
	protected void setNodeName(String name)
	{
		nodeName = name;
	}

	/**
	 * The XML element name.
	 */
	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * Declares a single child element of this name, created as an instance of type.
	 */
	protected void registerElement(String node, Class<? extends AbstractConfigurationElement> type)
	{
		registry.put(node, new Registration(type, SINGLE, false));
	}

	/**
	 * Declares a single child element; when whole is true the child is customized as a whole: a customization
	 * replaces it instead of being merged into it, and a changed child is written to the customization in full.
	 */
	protected void registerElement(String node, Class<? extends AbstractConfigurationElement> type, boolean whole)
	{
		registry.put(node, new Registration(type, SINGLE, whole));
	}

	/**
	 * Declares repeated child elements of this name, read with {@link #getList(String)}.
	 */
	protected void registerElementList(String node, Class<? extends AbstractConfigurationElement> type)
	{
		registry.put(node, new Registration(type, LIST, false));
	}

	/**
	 * Declares child elements of this name as items of this element's own list.
	 */
	void registerItems(String node, Class<? extends AbstractConfigurationElement> type)
	{
		registry.put(node, new Registration(type, IN_LIST, false));
	}

	/**
	 * The attribute that keys this element in its list, or null.
	 */
	protected String getKeyAttribute()
	{
		return null;
	}

	/**
	 * Whether a customization records where the moved items of this element's lists stand; a list whose items record
	 * their order themselves says no.
	 */
	protected boolean isOrderRecorded()
	{
		return true;
	}

	/**
	 * The DTD file checked when validation is on (looked for beside the file), or null.
	 */
	protected String getDTDFileName()
	{
		return null;
	}

	/**
	 * Turns DTD validation on load on or off; it is skipped when the DTD file is not there.
	 */
	public void setUseValidation(boolean useValidation)
	{
		this.useValidation = useValidation;
	}

	// - - - attributes - - -

	/**
	 * The value of an attribute, or null.
	 */
	public String getStrAttribute(String name)
	{
		return attributes.get(name);
	}

	/**
	 * Sets an attribute; null removes it.
	 */
	public void setStrAttribute(String name, String value)
	{
		if (value == null)
		{
			attributes.remove(name);
		}
		else
		{
			attributes.put(name, value);
		}
	}

	/**
	 * Sets an attribute; null removes it.
	 */
	public void setAttribute(String name, String value)
	{
		setStrAttribute(name, value);
	}

	/**
	 * An attribute as a number, 0 when absent.
	 */
	public int getIntAttribute(String name)
	{
		String value = attributes.get(name);
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * Sets an attribute to a number.
	 */
	public void setIntAttribute(String name, int value)
	{
		attributes.put(name, String.valueOf(value));
	}

	/**
	 * An attribute as a flag, false when absent.
	 */
	public boolean getBoolAttribute(String name)
	{
		return Boolean.parseBoolean(attributes.get(name));
	}

	/**
	 * Sets an attribute to a flag.
	 */
	public void setBoolAttribute(String name, boolean value)
	{
		attributes.put(name, String.valueOf(value));
	}

	/**
	 * The text content, or null.
	 */
	public String getNodeValue()
	{
		return nodeValue;
	}

	/**
	 * Sets the text content.
	 */
	public void setNodeValue(String value)
	{
		nodeValue = value;
	}

	/**
	 * The merge id of an element keyed by it.
	 */
	public String getXmlMergeId()
	{
		return getStrAttribute(ATT_XML_MERGE_ID);
	}

	/**
	 * Sets the merge id of an element keyed by it.
	 */
	public void setXmlMergeId(String id)
	{
		setStrAttribute(ATT_XML_MERGE_ID, id);
	}

	/**
	 * The value of the key attribute, or null.
	 */
	public Object getKey()
	{
		String att = getKeyAttribute();
		return att == null ? null : attributes.get(att);
	}

	// - - - children - - -

	/**
	 * The single child of this name, or null.
	 */
	public ConfigurationElement getElement(String node)
	{
		return singles.get(node);
	}

	/**
	 * The repeated children of this name (for a list element: its items of this name), or null when not registered.
	 */
	public FilteredList getList(String node)
	{
		Registration reg = registry.get(node);
		if (reg == null || reg.kind == SINGLE)
		{
			return null;
		}
		if (reg.kind == LIST)
		{
			return new FilteredList(group(node));
		}
		HashList<Object, AbstractConfigurationElement> items = group(ITEMS);
		HashList<Object, AbstractConfigurationElement> filtered = new HashList<Object, AbstractConfigurationElement>();
		for (int i = 0; i < items.size(); i++)
		{
			if (node.equals(items.get(i).getNodeName()))
			{
				filtered.add(items.getKey(i), items.get(i));
			}
		}
		return new FilteredList(filtered);
	}

	/**
	 * Adds a child under a registered name: replaces a single child, or puts a repeated child by its key.
	 */
	protected void addElement(String node, AbstractConfigurationElement element)
	{
		Registration reg = registry.get(node);
		if (reg == null)
		{
			throw new IllegalArgumentException(node + " is not a child of " + nodeName);
		}
		attach(reg, node, element.getKey(), element);
	}

	/**
	 * The element or list that holds this one, or null for a root.
	 */
	public AbstractConfigurationElement getParent()
	{
		return parent;
	}

	/**
	 * Moves this element to a position within its parent's list.
	 */
	public void setPosition(int position)
	{
		HashList<Object, AbstractConfigurationElement> list = parent == null ? null : parent.listOf(this);
		if (list != null)
		{
			list.insert(position, list.getKey(indexIn(list)), this);
		}
	}

	/**
	 * The position of this element within its parent's list, or -1.
	 */
	public int getPosition()
	{
		HashList<Object, AbstractConfigurationElement> list = parent == null ? null : parent.listOf(this);
		return list == null ? -1 : indexIn(list);
	}

	HashList<Object, AbstractConfigurationElement> group(String name)
	{
		HashList<Object, AbstractConfigurationElement> list = lists.get(name);
		if (list == null)
		{
			list = new HashList<Object, AbstractConfigurationElement>();
			lists.put(name, list);
		}
		return list;
	}

	/**
	 * Puts an item into a group, keyed by key or by a generated key.
	 */
	void putItem(String groupName, String node, Object key, AbstractConfigurationElement element)
	{
		element.parent = this;
		if (element.nodeName == null)
		{
			element.nodeName = node;
		}
		HashList<Object, AbstractConfigurationElement> list = group(groupName);
		if (key == null)
		{
			int i = indexIn(list, element);
			key = i >= 0 ? list.getKey(i) : "#" + (++generatedKeys);
		}
		list.put(key, element);
	}

	private void attach(Registration reg, String node, Object key, AbstractConfigurationElement element)
	{
		if (reg.kind == SINGLE)
		{
			element.parent = this;
			if (element.nodeName == null)
			{
				element.nodeName = node;
			}
			singles.put(node, element);
		}
		else
		{
			putItem(reg.kind == LIST ? node : ITEMS, node, key, element);
		}
	}

	private HashList<Object, AbstractConfigurationElement> listOf(AbstractConfigurationElement child)
	{
		for (HashList<Object, AbstractConfigurationElement> list : lists.values())
		{
			if (indexIn(list, child) >= 0)
			{
				return list;
			}
		}
		return null;
	}

	private int indexIn(HashList<Object, AbstractConfigurationElement> list)
	{
		return indexIn(list, this);
	}

	private static int indexIn(HashList<Object, AbstractConfigurationElement> list, AbstractConfigurationElement element)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i) == element)
			{
				return i;
			}
		}
		return -1;
	}

	private AbstractConfigurationElement newChild(Registration reg)
	{
		try
		{
			return reg.type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create " + reg.type.getName(), e);
		}
	}

	/** The group names in writing order: file order first, then the other registered ones. */
	private ArrayList<String> groupOrder()
	{
		ArrayList<String> order = new ArrayList<String>();
		for (Object item : content)
		{
			if (item instanceof String)
			{
				order.add((String) item);
			}
		}
		for (Map.Entry<String, Registration> e : registry.entrySet())
		{
			String name = e.getValue().kind == IN_LIST ? ITEMS : e.getKey();
			if (!order.contains(name))
			{
				order.add(name);
			}
		}
		return order;
	}

	// - - - soft delete and customization state - - -

	/**
	 * Whether this element is soft-deleted.
	 */
	public boolean isDeleted()
	{
		return deleted;
	}

	/**
	 * Soft-deletes or restores this element.
	 */
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	/**
	 * Whether this element is not soft-deleted.
	 */
	public boolean isActive()
	{
		return !deleted;
	}

	/**
	 * Whether this element was set by a customization or marked as customized.
	 */
	public boolean isCustomized()
	{
		return customized;
	}

	/**
	 * Marks this element as changed in the customization.
	 */
	public void setCustomized(boolean customized)
	{
		this.customized = customized;
	}

	/**
	 * The element as loaded from the base file, without customization and later changes (this element itself
	 * when it was not in the base file).
	 */
	public AbstractConfigurationElement original()
	{
		return original != null ? original : this;
	}

	/**
	 * The attributes that differ from the base file.
	 */
	public Deltas deltas()
	{
		LinkedHashMap<String, String> changed = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : attributes.entrySet())
		{
			if (original == null || !e.getValue().equals(original.attributes.get(e.getKey())))
			{
				changed.put(e.getKey(), e.getValue());
			}
		}
		return new Deltas(changed);
	}

	/**
	 * Drops the soft-deleted children, at every depth.
	 */
	public void cleanUpDeletedElements()
	{
		for (String node : new ArrayList<String>(singles.keySet()))
		{
			AbstractConfigurationElement child = singles.get(node);
			if (child.deleted)
			{
				singles.remove(node);
			}
			else
			{
				child.cleanUpDeletedElements();
			}
		}
		for (HashList<Object, AbstractConfigurationElement> list : lists.values())
		{
			for (int i = list.size() - 1; i >= 0; i--)
			{
				if (list.get(i).deleted)
				{
					list.remove(i);
				}
				else
				{
					list.get(i).cleanUpDeletedElements();
				}
			}
		}
	}

	private boolean isNew()
	{
		return original == null || !Objects.equals(getKey(), original.getKey());
	}

	private boolean isChanged()
	{
		return customized || !attributes.equals(original.attributes) || !Objects.equals(nodeValue, original.nodeValue);
	}

	/** Whether this element was made empty (by a getter) and never loaded, set or filled. */
	private boolean isBlank()
	{
		boolean blank = original == null && !customized && attributes.isEmpty() && nodeValue == null;
		for (Object item : content)
		{
			blank &= !(item instanceof Node);
		}
		for (AbstractConfigurationElement child : singles.values())
		{
			blank &= child.isBlank();
		}
		for (HashList<Object, AbstractConfigurationElement> list : lists.values())
		{
			for (int i = 0; blank && i < list.size(); i++)
			{
				blank = list.get(i).isBlank();
			}
		}
		return blank;
	}

	/** Whether the items of a group are out of the order that an overlay without positions gives them. */
	private boolean isMoved(String groupName, HashList<Object, AbstractConfigurationElement> list)
	{
		HashList<Object, AbstractConfigurationElement> items = originalItems == null ? null : originalItems.get(groupName);
		ArrayList<Object> order = new ArrayList<Object>();
		for (int i = 0; items != null && i < items.size(); i++)
		{
			if (list.containsKey(items.getKey(i)))
			{
				order.add(items.getKey(i));
			}
		}
		for (int i = 0; i < list.size(); i++)
		{
			if (!order.contains(list.getKey(i)))
			{
				order.add(list.getKey(i));
			}
		}
		return !order.equals(list.keys());
	}

	/** Records the loaded state of this element and its children. */
	private void snapshot()
	{
		try
		{
			original = (AbstractConfigurationElement) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		original.attributes = new LinkedHashMap<String, String>(attributes);
		original.original = null;
		original.parent = null;
		originalItems = new HashMap<String, HashList<Object, AbstractConfigurationElement>>();
		for (Map.Entry<String, HashList<Object, AbstractConfigurationElement>> e : lists.entrySet())
		{
			HashList<Object, AbstractConfigurationElement> items = new HashList<Object, AbstractConfigurationElement>();
			for (int i = 0; i < e.getValue().size(); i++)
			{
				items.add(e.getValue().getKey(i), e.getValue().get(i));
			}
			originalItems.put(e.getKey(), items);
		}
		for (AbstractConfigurationElement child : singles.values())
		{
			child.snapshot();
		}
		for (HashList<Object, AbstractConfigurationElement> list : lists.values())
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).snapshot();
			}
		}
	}

	// - - - XML - - -

	/**
	 * Replaces the content of this element by that of an XML element.
	 */
	public void initFromXML(Element element)
	{
		nodeName = element.getTagName();
		nodeValue = null;
		attributes.clear();
		singles.clear();
		lists.clear();
		content.clear();
		NamedNodeMap atts = element.getAttributes();
		for (int i = 0; i < atts.getLength(); i++)
		{
			Attr att = (Attr) atts.item(i);
			if (att.getSpecified())
			{
				attributes.put(att.getName(), att.getValue());
			}
		}
		StringBuilder text = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				String tag = ((Element) n).getTagName();
				Registration reg = registry.get(tag);
				if (reg == null)
				{
					content.add(stripBlankText(n.cloneNode(true)));
					continue;
				}
				AbstractConfigurationElement child = newChild(reg);
				child.initFromXML((Element) n);
				String groupName = reg.kind == IN_LIST ? ITEMS : tag;
				if (!content.contains(groupName))
				{
					content.add(groupName);
				}
				attach(reg, tag, child.getKey(), child);
			}
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(n.getNodeValue());
			}
			else if (n.getNodeType() == Node.COMMENT_NODE || n.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)
			{
				content.add(n.cloneNode(true));
			}
		}
		if (text.toString().trim().length() > 0)
		{
			nodeValue = text.toString().trim();
		}
	}

	private static Node stripBlankText(Node node)
	{
		Node n = node.getFirstChild();
		while (n != null)
		{
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
			{
				node.removeChild(n);
			}
			else
			{
				stripBlankText(n);
			}
			n = next;
		}
		return node;
	}

	/**
	 * This element and its children (soft-deleted ones left out) as an XML element of doc.
	 */
	public Element toXML(Document doc)
	{
		Element el = doc.createElement(nodeName);
		for (Map.Entry<String, String> e : attributes.entrySet())
		{
			el.setAttribute(e.getKey(), e.getValue());
		}
		if (nodeValue != null)
		{
			el.appendChild(doc.createTextNode(nodeValue));
		}
		HashSet<String> written = new HashSet<String>();
		for (Object item : content)
		{
			if (item instanceof Node)
			{
				el.appendChild(doc.importNode((Node) item, true));
			}
			else if (written.add((String) item))
			{
				writeGroup(doc, el, (String) item);
			}
		}
		for (String groupName : groupOrder())
		{
			if (written.add(groupName))
			{
				writeGroup(doc, el, groupName);
			}
		}
		return el;
	}

	/**
	 * This element as the root of a new XML document.
	 */
	public Element toXML()
	{
		Document doc = newDocument();
		Element el = toXML(doc);
		doc.appendChild(el);
		return el;
	}

	private void writeGroup(Document doc, Element el, String groupName)
	{
		AbstractConfigurationElement single = singles.get(groupName);
		if (single != null && !single.deleted && !single.isBlank())
		{
			el.appendChild(single.toXML(doc));
		}
		HashList<Object, AbstractConfigurationElement> list = lists.get(groupName);
		for (int i = 0; list != null && i < list.size(); i++)
		{
			if (!list.get(i).deleted && !list.get(i).isBlank())
			{
				el.appendChild(list.get(i).toXML(doc));
			}
		}
	}

	/** The customization of this element (see the class comment), or null when there is none. */
	private Element toCustomizationXML(Document doc)
	{
		if (isNew())
		{
			return deleted || isBlank() ? null : toXML(doc);
		}
		Element el = doc.createElement(nodeName);
		boolean changed = isChanged();
		if (deleted)
		{
			writeKey(el);
			el.setAttribute(ATT_DELETED, "true");
			return el;
		}
		if (changed)
		{
			for (Map.Entry<String, String> e : attributes.entrySet())
			{
				el.setAttribute(e.getKey(), e.getValue());
			}
			if (nodeValue != null)
			{
				el.appendChild(doc.createTextNode(nodeValue));
			}
		}
		else
		{
			writeKey(el);
		}
		boolean any = changed;
		for (String groupName : groupOrder())
		{
			AbstractConfigurationElement single = singles.get(groupName);
			if (single != null)
			{
				Element c = single.toCustomizationXML(doc);
				if (c != null && registry.get(groupName).whole && !single.deleted)
				{
					// in full as this element writes it, which leaves out a part equal to what it inherits
					c = null;
					for (Node n = toXML(doc).getFirstChild(); n != null; n = n.getNextSibling())
					{
						c = groupName.equals(n.getNodeName()) ? (Element) n : c;
					}
				}
				if (c != null)
				{
					el.appendChild(c);
					any = true;
				}
			}
			HashList<Object, AbstractConfigurationElement> list = lists.get(groupName);
			any |= writeRemoved(doc, el, groupName, list);
			if (list == null || list.size() == 0)
			{
				continue;
			}
			boolean moved = isOrderRecorded() && isMoved(groupName, list);
			if (list.get(0).getKeyAttribute() == null)
			{
				any |= writeWholeGroup(doc, el, list, moved);
				continue;
			}
			for (int i = 0; i < list.size(); i++)
			{
				AbstractConfigurationElement item = list.get(i);
				Element c = item.toCustomizationXML(doc);
				if (c == null && moved && !item.isNew() && item.getKey() != null)
				{
					c = doc.createElement(item.nodeName);
					item.writeKey(c);
				}
				if (c != null)
				{
					if (moved)
					{
						c.setAttribute(ATT_POSITION, String.valueOf(i));
					}
					el.appendChild(c);
					any = true;
				}
			}
		}
		return any ? el : null;
	}

	/** Deletion marks for the keyed items of the base file that a list no longer holds (dropped with remove). */
	private boolean writeRemoved(Document doc, Element el, String groupName, HashList<Object, AbstractConfigurationElement> list)
	{
		HashList<Object, AbstractConfigurationElement> items = originalItems == null ? null : originalItems.get(groupName);
		Element removed = null;
		for (int i = 0; items != null && i < items.size(); i++)
		{
			AbstractConfigurationElement item = items.get(i);
			if ((list == null || !list.containsKey(items.getKey(i))) && item.getKeyAttribute() != null)
			{
				removed = doc.createElement(item.nodeName);
				removed.setAttribute(item.getKeyAttribute(), String.valueOf(items.getKey(i)));
				removed.setAttribute(ATT_DELETED, "true");
				el.appendChild(removed);
			}
		}
		return removed != null;
	}

	/** Unkeyed items: all of them are written when any of them changed or they were moved. */
	private static boolean writeWholeGroup(Document doc, Element el, HashList<Object, AbstractConfigurationElement> list, boolean moved)
	{
		Document scratch = newDocument();
		boolean changed = moved;
		for (int i = 0; i < list.size() && !changed; i++)
		{
			changed = list.get(i).deleted ? !list.get(i).isNew() : list.get(i).toCustomizationXML(scratch) != null;
		}
		for (int i = 0; i < list.size() && changed; i++)
		{
			if (!list.get(i).deleted)
			{
				el.appendChild(list.get(i).toXML(doc));
			}
		}
		return changed;
	}

	private void writeKey(Element el)
	{
		String att = getKeyAttribute();
		if (att != null && attributes.get(att) != null)
		{
			el.setAttribute(att, attributes.get(att));
		}
	}

	/** Merges a customization element into this element. */
	private void overlay(Element el, CustomizationInfo ci, HashSet<String> replacedGroups)
	{
		if ("true".equals(el.getAttribute(ATT_DELETED)))
		{
			deleted = true;
			return;
		}
		NamedNodeMap atts = el.getAttributes();
		String keyAtt = getKeyAttribute();
		for (int i = 0; i < atts.getLength(); i++)
		{
			Attr att = (Attr) atts.item(i);
			if (att.getName().equals(ATT_POSITION))
			{
				position = Integer.parseInt(att.getValue());
			}
			if (att.getName().equals(keyAtt) || att.getName().equals(ATT_POSITION))
			{
				continue;
			}
			logConflict(att.getName(), att.getValue(), ci);
			attributes.put(att.getName(), att.getValue());
			customized = true;
		}
		String text = el.getTextContent();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				text = null;
				overlayChild((Element) n, ci, replacedGroups);
			}
		}
		if (text != null && text.trim().length() > 0)
		{
			nodeValue = text.trim();
			customized = true;
		}
		reorder();
	}

	/** Puts the items that the customization gave a position in that order, in the places they hold. */
	private void reorder()
	{
		for (HashList<Object, AbstractConfigurationElement> list : lists.values())
		{
			ArrayList<Integer> places = new ArrayList<Integer>();
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).position >= 0)
				{
					places.add(i);
				}
			}
			ArrayList<Integer> moved = new ArrayList<Integer>(places);
			moved.sort((a, b) -> list.get(a.intValue()).position - list.get(b.intValue()).position);
			ArrayList<Object> keys = new ArrayList<Object>(list.keys());
			ArrayList<AbstractConfigurationElement> items = new ArrayList<AbstractConfigurationElement>(list.values());
			list.clear();
			for (int i = 0; i < keys.size(); i++)
			{
				int from = places.contains(i) ? moved.get(places.indexOf(i)) : i;
				items.get(from).position = -1;
				list.add(keys.get(from), items.get(from));
			}
		}
	}

	private void overlayChild(Element el, CustomizationInfo ci, HashSet<String> replacedGroups)
	{
		String tag = el.getTagName();
		Registration reg = registry.get(tag);
		if (reg == null)
		{
			return;
		}
		AbstractConfigurationElement child = newChild(reg);
		boolean deletion = "true".equals(el.getAttribute(ATT_DELETED));
		if (reg.kind == SINGLE)
		{
			AbstractConfigurationElement existing = singles.get(tag);
			if (existing != null && (deletion || !reg.whole))
			{
				existing.overlay(el, ci, new HashSet<String>());
				return;
			}
			if (deletion)
			{
				return;
			}
			child.initFromXML(el);
			child.customized = true;
			attach(reg, tag, null, child);
			return;
		}
		String groupName = reg.kind == LIST ? tag : ITEMS;
		HashList<Object, AbstractConfigurationElement> list = group(groupName);
		String keyAtt = child.getKeyAttribute();
		if (keyAtt == null)
		{
			if (replacedGroups.add(groupName))
			{
				for (int i = list.size() - 1; i >= 0; i--)
				{
					if (tag.equals(list.get(i).getNodeName()))
					{
						list.remove(i);
					}
				}
			}
		}
		else if (el.hasAttribute(keyAtt) && list.get(el.getAttribute(keyAtt)) != null)
		{
			list.get(el.getAttribute(keyAtt)).overlay(el, ci, new HashSet<String>());
			return;
		}
		if (deletion)
		{
			return;
		}
		child.initFromXML(el);
		child.customized = true;
		child.attributes.remove(ATT_POSITION);
		child.position = el.hasAttribute(ATT_POSITION) ? Integer.parseInt(el.getAttribute(ATT_POSITION)) : -1;
		attach(reg, tag, child.getKey(), child);
	}

	private void logConflict(String name, String value, CustomizationInfo ci)
	{
		if (attributeSources == null)
		{
			attributeSources = new HashMap<String, CustomizationInfo>();
		}
		CustomizationInfo previous = attributeSources.put(name, ci);
		if (previous != null && !previous.getName().equals(ci.getName()))
		{
			AbstractConfigurationElement root = this;
			while (root.parent != null)
			{
				root = root.parent;
			}
			String where = root.selfInitPath + ": " + nodeName + (getKey() != null ? "[" + getKey() + "]" : "") + " @" + name;
			Customizations.logConflict(value.equals(attributes.get(name)) ? Level.WARNING : Level.SEVERE,
					getClass().getName(), "applyCustomization", where, previous, ci);
		}
	}

	// - - - files - - -

	/**
	 * The path, relative to the web application root (or "ABSOLUTE:" + real path), this element was loaded from.
	 */
	public String getSelfInitPath()
	{
		return selfInitPath;
	}

	/**
	 * Sets the file that {@link #save()} writes.
	 */
	public void setInitPath(String path)
	{
		selfInitPath = path;
	}

	/**
	 * Reads the file with this path (relative to the web application root) into this element.
	 */
	public void load(String path) throws ConfigException
	{
		selfInitPath = path;
		Document doc = parse(FileLoader.getInstance().getRealPath(path), useValidation ? getDTDFileName() : null);
		DocumentType type = doc.getDoctype();
		docTypePublic = type != null ? type.getPublicId() : null;
		docTypeSystem = type != null ? type.getSystemId() : null;
		initFromXML(doc.getDocumentElement());
		snapshot();
	}

	/**
	 * Overlays the copy of this element's file in a customization folder, when there is one.
	 */
	public void applyCustomization(CustomizationInfo ci) throws ConfigException
	{
		if (ci == null || selfInitPath == null)
		{
			return;
		}
		String real = FileLoader.getInstance().getRealPath(ci.getCustomPath(selfInitPath));
		if (new File(real).isFile())
		{
			overlay(parse(real, null).getDocumentElement(), ci, new HashSet<String>());
		}
	}

	/**
	 * Overlays the copies of every customization folder in name order; a value set by two of them is logged to
	 * the conflicts logger of {@link Customizations}.
	 */
	public void applyCustomizations() throws ConfigException
	{
		for (CustomizationInfo ci : Customizations.getInstance().getCustomizations())
		{
			applyCustomization(ci);
		}
	}

	/**
	 * Writes the whole tree (soft-deleted elements left out) to its file.
	 */
	public void save() throws ConfigException
	{
		if (selfInitPath == null)
		{
			throw new ConfigException("No file to save " + nodeName + " to");
		}
		Document doc = newDocument();
		doc.appendChild(toXML(doc));
		writeOwnFiles(doc, "/");
		write(doc, FileLoader.getInstance().getRealPath(selfInitPath), true);
	}

	/**
	 * Writes this tree's customization (see the class comment) to the customization's copy of its file.
	 */
	public void save(CustomizationInfo ci) throws ConfigException
	{
		if (selfInitPath == null)
		{
			throw new ConfigException("No file to save " + nodeName + " to");
		}
		Document doc = newDocument();
		Element root = toCustomizationXML(doc);
		String real = FileLoader.getInstance().getRealPath(ci.getCustomPath(selfInitPath));
		if (root == null && !new File(real).isFile())
		{
			return;
		}
		if (root == null)
		{
			root = doc.createElement(nodeName);
			writeKey(root);
		}
		doc.appendChild(root);
		writeOwnFiles(doc, ci.getCustomPath("/"));
		write(doc, real, false);
	}

	/**
	 * Writes each element below the root whose config-src names a file starting with prefix into that file (its
	 * inner ones first), keeping only the element's attributes in doc.
	 */
	private void writeOwnFiles(Document doc, String prefix) throws ConfigException
	{
		org.w3c.dom.NodeList all = doc.getDocumentElement().getElementsByTagName("*");
		for (int i = all.getLength() - 1; i >= 0; i--)
		{
			Element el = (Element) all.item(i);
			String src = el.getAttribute(ATT_CONFIG_SRC).replace('\\', '/');
			if (src.startsWith(prefix))
			{
				Document own = newDocument();
				own.appendChild(own.importNode(el, true));
				own.getDocumentElement().removeAttribute(ATT_CONFIG_SRC);
				own.getDocumentElement().removeAttribute(ATT_POSITION);
				write(own, FileLoader.getInstance().getRealPath(src), false);
				while (el.getFirstChild() != null)
				{
					el.removeChild(el.getFirstChild());
				}
			}
		}
	}

	static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses a file; validates it against its DTD when dtdName is given and that DTD file is beside it.
	 */
	private static Document parse(String realPath, String dtdName) throws ConfigException
	{
		File file = new File(realPath);
		if (!file.isFile())
		{
			throw new ConfigException("Configuration file not found: " + realPath);
		}
		try
		{
			Document doc = builder(false).parse(file);
			DocumentType type = doc.getDoctype();
			if (dtdName != null && type != null && type.getSystemId() != null && type.getSystemId().endsWith(dtdName)
					&& new File(file.getParentFile(), dtdName).isFile())
			{
				doc = builder(true).parse(file);
			}
			return doc;
		}
		catch (SAXException | IOException e)
		{
			throw new ConfigException("Cannot read " + realPath + ": " + e.getMessage(), e);
		}
	}

	private static DocumentBuilder builder(boolean validating) throws ConfigException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DTDs that are not there are read as empty, so they are skipped
			builder.setEntityResolver((publicId, systemId) -> {
				if (systemId != null && systemId.startsWith("file:") && new File(URI.create(systemId)).isFile())
				{
					return null;
				}
				return new InputSource(new StringReader(""));
			});
			builder.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException e)
				{
				}

				public void error(SAXParseException e) throws SAXException
				{
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException
				{
					throw e;
				}
			});
			return builder;
		}
		catch (Exception e)
		{
			throw new ConfigException(e);
		}
	}

	private void write(Document doc, String realPath, boolean withDocType) throws ConfigException
	{
		File file = new File(realPath);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (withDocType && docTypeSystem != null)
			{
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docTypeSystem);
				if (docTypePublic != null)
				{
					t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docTypePublic);
				}
			}
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e)
		{
			throw new ConfigException("Cannot write " + realPath + ": " + e.getMessage(), e);
		}
	}

	// - - - copy - - -

	/**
	 * A deep copy, without parent.
	 */
	public Object clone()
	{
		AbstractConfigurationElement copy;
		try
		{
			copy = (AbstractConfigurationElement) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		copy.parent = null;
		copy.attributes = new LinkedHashMap<String, String>(attributes);
		copy.content = new ArrayList<Object>(content);
		copy.attributeSources = null;
		copy.singles = new HashMap<String, AbstractConfigurationElement>();
		for (Map.Entry<String, AbstractConfigurationElement> e : singles.entrySet())
		{
			AbstractConfigurationElement child = (AbstractConfigurationElement) e.getValue().clone();
			child.parent = copy;
			copy.singles.put(e.getKey(), child);
		}
		copy.lists = new HashMap<String, HashList<Object, AbstractConfigurationElement>>();
		for (Map.Entry<String, HashList<Object, AbstractConfigurationElement>> e : lists.entrySet())
		{
			HashList<Object, AbstractConfigurationElement> list = new HashList<Object, AbstractConfigurationElement>();
			for (int i = 0; i < e.getValue().size(); i++)
			{
				AbstractConfigurationElement child = (AbstractConfigurationElement) e.getValue().get(i).clone();
				child.parent = copy;
				list.add(e.getValue().getKey(i), child);
			}
			copy.lists.put(e.getKey(), list);
		}
		return copy;
	}
}
