/* Stand-in for the outside SDK class com.ralrerix.web.app.ErrorInfo: how one error code is shown, <error code=".." target=".."> with <title> and <message> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The handling of one error code, keyed by the code: target page, flags, title and messages.
 */
public class ErrorInfo extends AbstractConfigurationElement
{
	private static final String NODE_TITLE = "title";
	private static final String NODE_MESSAGE = "message";

	/**
	 * The title shown for an error.
	 */
	public static class ErrorTitle extends AbstractConfigurationElement
	{
		/**
		 * Creates an empty title.
		 */
		public ErrorTitle()
		{
			setNodeName(NODE_TITLE);
		}

		/** The title text. */
		public String getDescriptor() { return getStrAttribute("desc"); }
		/** Sets the title text. */
		public void setDescriptor(String v) { setStrAttribute("desc", v); }
		/** The descriptor id of the title. */
		public String getDescriptorId() { return getStrAttribute("desc-id"); }
		/** Sets the descriptor id of the title. */
		public void setDescriptorId(String v) { setStrAttribute("desc-id", v); }
	}

	/**
	 * One message shown for an error, keyed by its merge id.
	 */
	public static class ErrorMessage extends AbstractConfigurationElement
	{
		/**
		 * Creates an empty message.
		 */
		public ErrorMessage()
		{
			setNodeName(NODE_MESSAGE);
		}

		/** The message text. */
		public String getDescriptor() { return getStrAttribute("desc"); }
		/** Sets the message text. */
		public void setDescriptor(String v) { setStrAttribute("desc", v); }
		/** The descriptor id of the message. */
		public String getDescriptorId() { return getStrAttribute("desc-id"); }
		/** Sets the descriptor id of the message. */
		public void setDescriptorId(String v) { setStrAttribute("desc-id", v); }

		protected String getKeyAttribute()
		{
			return ATT_XML_MERGE_ID;
		}
	}

	/**
	 * Creates an empty error entry.
	 */
	public ErrorInfo()
	{
		setNodeName("error");
		registerElementList(NODE_TITLE, ErrorTitle.class);
		registerElementList(NODE_MESSAGE, ErrorMessage.class);
	}

	/**
	 * Creates an error entry from its XML element.
	 */
	public ErrorInfo(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The error code. */
	public int getErrorCode() { return getIntAttribute("code"); }
	/** Sets the error code. */
	public void setErrorCode(int v) { setIntAttribute("code", v); }
	/** The page the error is shown on. */
	public String getTarget() { return getStrAttribute("target"); }
	/** Sets the page the error is shown on. */
	public void setTarget(String v) { setStrAttribute("target", v); }
	/** Whether the error is shown. */
	public boolean displayError() { return getBoolAttribute("display-error"); }
	/** Sets whether the error is shown. */
	public void setDisplayError(boolean v) { setBoolAttribute("display-error", v); }
	/** Whether contact information is shown. */
	public boolean showContactInfo() { return getBoolAttribute("show-contact-info"); }
	/** Sets whether contact information is shown. */
	public void setShowContactInfo(boolean v) { setBoolAttribute("show-contact-info", v); }
	/** Whether the original message is shown. */
	public boolean useOriginalMessage() { return getBoolAttribute("use-original-message"); }
	/** Sets whether the original message is shown. */
	public void setUseOriginalMessage(boolean v) { setBoolAttribute("use-original-message", v); }

	/**
	 * The titles that are not deleted.
	 */
	public FilteredList getTitleList()
	{
		return ModelSupport.active(getList(NODE_TITLE));
	}

	/**
	 * The messages that are not deleted.
	 */
	public FilteredList getMessageList()
	{
		return ModelSupport.active(getList(NODE_MESSAGE));
	}

	/**
	 * Adds a title.
	 */
	public void addTitle(ErrorTitle title)
	{
		addElement(NODE_TITLE, title);
	}

	/**
	 * Adds a message, replacing one with the same merge id.
	 */
	public void addMessage(ErrorMessage message)
	{
		addElement(NODE_MESSAGE, message);
	}

	/**
	 * Soft-deletes a child: an Integer is the position of a title among the titles shown, anything else the key of
	 * a message.
	 */
	public void delete(Object key)
	{
		Object child = key instanceof Integer ? getTitleList().get(((Integer) key).intValue())
				: getList(NODE_MESSAGE).getElements().get(key);
		if (child != null)
		{
			((AbstractConfigurationElement) child).setDeleted(true);
		}
	}

	protected String getKeyAttribute()
	{
		return "code";
	}
}
