/* Stand-in for the outside SDK class com.ralrerix.utils.xml.XMLBuilder: writes XML text element by element. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import java.util.ArrayDeque;

/**
 * Writes XML text: {@link #addChild(String)} opens an element inside the current one, attributes go to the element
 * just opened, {@link #addSibling(String)} closes the current element and opens the next one beside it.
 */
public class XMLBuilder
{
	private final StringBuilder buffer = new StringBuilder();
	private final ArrayDeque<String> open = new ArrayDeque<String>();
	private boolean startTagOpen;

	/**
	 * Creates an empty builder.
	 */
	public XMLBuilder()
	{
	}

	/**
	 * Opens an element inside the current one.
	 */
	public void addChild(String name)
	{
		endStartTag();
		buffer.append('<').append(name);
		open.push(name);
		startTagOpen = true;
	}

	/**
	 * Closes the current element and opens one of this name beside it.
	 */
	public void addSibling(String name)
	{
		closeElement();
		addChild(name);
	}

	/**
	 * Adds an attribute to the element just opened.
	 */
	public void addAttribute(String name, String value)
	{
		if (!startTagOpen)
		{
			throw new XMLBuilderException("No start tag is open for attribute " + name);
		}
		buffer.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
	}

	/**
	 * Adds text, unescaped, inside the current element.
	 */
	public void addRawText(String text)
	{
		endStartTag();
		buffer.append(text);
	}

	/**
	 * Closes the current element.
	 */
	public void closeElement()
	{
		if (open.isEmpty())
		{
			throw new XMLBuilderException("No element is open");
		}
		String name = open.pop();
		if (startTagOpen)
		{
			buffer.append("/>");
			startTagOpen = false;
		}
		else
		{
			buffer.append("</").append(name).append('>');
		}
	}

	/**
	 * Closes every open element.
	 */
	public void closeAll()
	{
		while (!open.isEmpty())
		{
			closeElement();
		}
	}

	/**
	 * The text written so far.
	 */
	public StringBuilder getBuffer()
	{
		return buffer;
	}

	/**
	 * The text written so far.
	 */
	public String toString()
	{
		return buffer.toString();
	}

	private void endStartTag()
	{
		if (startTagOpen)
		{
			buffer.append('>');
			startTagOpen = false;
		}
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
