/* Stand-in for the outside SDK class com.ralrerix.utils.xml.AttributesXt: SAX attributes with typed getters and defaults. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;

/**
 * SAX attributes with typed getters that fall back to a default.
 */
public class AttributesXt implements Attributes
{
	private final Attributes atts;

	/**
	 * Wraps the attributes of a start tag.
	 */
	public AttributesXt(Attributes atts)
	{
		this.atts = atts;
	}

	/**
	 * The value of an attribute, or def when it is absent.
	 */
	public String getStrValue(String name, String def)
	{
		String v = atts.getValue(name);
		return v != null ? v : def;
	}

	/**
	 * The value of an attribute as a number, or def when it is absent or not a number.
	 */
	public int getIntValue(String name, int def)
	{
		String v = atts.getValue(name);
		try
		{
			return v != null ? Integer.parseInt(v.trim()) : def;
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public int getLength()
	{
		return atts.getLength();
	}

	public String getURI(int index)
	{
		return atts.getURI(index);
	}

	public String getLocalName(int index)
	{
		return atts.getLocalName(index);
	}

	public String getQName(int index)
	{
		return atts.getQName(index);
	}

	public String getType(int index)
	{
		return atts.getType(index);
	}

	public String getValue(int index)
	{
		return atts.getValue(index);
	}

	public int getIndex(String uri, String localName)
	{
		return atts.getIndex(uri, localName);
	}

	public int getIndex(String qName)
	{
		return atts.getIndex(qName);
	}

	public String getType(String uri, String localName)
	{
		return atts.getType(uri, localName);
	}

	public String getType(String qName)
	{
		return atts.getType(qName);
	}

	public String getValue(String uri, String localName)
	{
		return atts.getValue(uri, localName);
	}

	public String getValue(String qName)
	{
		return atts.getValue(qName);
	}
}
