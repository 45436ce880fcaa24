/* Stand-in for the outside SDK class com.ralrerix.web.blocks.Block: a block built from the block library, or built by a task for its output (not the vendor's code) */
package com.ralrerix.web.blocks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A block: a name, the blocks it inherits from, typed properties and annotation groups. Tasks
 * write blocks out as XML (see {@link #toXML(StringBuffer)}).
 */
public class Block
{
	/**
	 * A property of a block.
	 */
	public static class Property
	{
		private Object value;

		/**
		 * @param value the new value
		 */
		public void setValue(Object value)
		{
			this.value = value;
		}
	}

	/**
	 * The annotation groups of a block, by name.
	 */
	public static class AnnotationGroups
	{
		private final Map<String, AnnotationGroup> groups = new LinkedHashMap<String, AnnotationGroup>();

		/**
		 * @param name group name, for example "xml"
		 * @param create whether to create a missing group
		 * @return the group, or null when it is missing and create is false
		 */
		public AnnotationGroup getGroup(String name, boolean create)
		{
			if (create)
			{
				return groups.computeIfAbsent(name, k -> new AnnotationGroup());
			}
			return groups.get(name);
		}
	}

	/**
	 * A group of annotations, by name.
	 */
	public static class AnnotationGroup
	{
		private final Map<String, Annotation> annotations = new LinkedHashMap<String, Annotation>();

		/**
		 * @param name annotation name, for example "elementName"
		 * @return the annotation, added when missing
		 */
		public Annotation addAnnotation(String name)
		{
			return annotations.computeIfAbsent(name, k -> new Annotation());
		}
	}

	/**
	 * One annotation value.
	 */
	public static class Annotation
	{
		private String value;

		/**
		 * @param value the annotation's value
		 */
		public void setValue(String value)
		{
			this.value = value;
		}
	}

	private String name;

	private final List<String> baseBlocks;

	private final List<String> allBaseBlocks;

	private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

	private AnnotationGroups annotationGroups;

	/**
	 * @param name block name, null for an anonymous block
	 * @param baseBlocks the blocks it inherits from directly
	 * @param allBaseBlocks every block it inherits from, nearest first
	 */
	Block(String name, List<String> baseBlocks, List<String> allBaseBlocks)
	{
		this.name = name;
		this.baseBlocks = baseBlocks;
		this.allBaseBlocks = allBaseBlocks;
	}

	/**
	 * @param name the block name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @param recursive whether to include the bases of the bases
	 * @return the names of the blocks this one inherits from
	 */
	public Iterator<String> getBaseBlocks(boolean recursive)
	{
		return new ArrayList<String>(recursive ? allBaseBlocks : baseBlocks).iterator();
	}

	/**
	 * @param name property name
	 * @return the property, or null when the block has none of that name
	 */
	public Property getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * @param name property name
	 * @param type type of a new property, for example "String" or "Integer"; values are written
	 *        out as text whatever the type
	 * @return the property, added when missing
	 */
	public Property getOrCreateProperty(String name, String type)
	{
		return properties.computeIfAbsent(name, k -> new Property());
	}

	/**
	 * Sets a property, adding it when missing.
	 */
	public void setOrCreateProperty(String name, String type, String value)
	{
		getOrCreateProperty(name, type).setValue(value);
	}

	/**
	 * @param create whether to create the groups when there are none
	 * @return the annotation groups, or null when there are none and create is false
	 */
	public AnnotationGroups getAnnotationGroups(boolean create)
	{
		if (annotationGroups == null && create)
		{
			annotationGroups = new AnnotationGroups();
		}
		return annotationGroups;
	}

	/**
	 * Writes the block as one XML element: named by its "xml" group's "elementName" annotation,
	 * else by the block name, else "block"; one child element per property that has a value.
	 * @param out where the XML goes
	 */
	public void toXML(StringBuffer out)
	{
		String element = (name == null) ? "block" : name;
		AnnotationGroup xml = (annotationGroups == null) ? null : annotationGroups.getGroup("xml", false);
		if (xml != null && xml.annotations.containsKey("elementName"))
		{
			element = xml.annotations.get("elementName").value;
		}
		out.append('<').append(element).append('>');
		for (Map.Entry<String, Property> entry : properties.entrySet())
		{
			if (entry.getValue().value != null)
			{
				out.append('<').append(entry.getKey()).append('>').append(escape(String.valueOf(entry.getValue().value)))
						.append("</").append(entry.getKey()).append('>');
			}
		}
		out.append("</").append(element).append('>');
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
