/* Stand-in for the outside SDK class com.ralrerix.web.beans.WebEvent: an event a bean accepts, with its arguments (not the vendor's code) */
package com.ralrerix.web.beans;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * An event a bean accepts: its ID, its name and its arguments.
 */
public class WebEvent
{
	/**
	 * One argument of an event.
	 */
	public static class Argument
	{
		private final int id;

		private final String name;

		private final boolean required;

		/**
		 * @param id argument ID
		 * @param name argument name
		 * @param required whether the event needs the argument
		 */
		public Argument(int id, String name, boolean required)
		{
			this.id = id;
			this.name = name;
			this.required = required;
		}

		/** @return the argument ID */
		public int getID() { return id; }

		/** @return the argument name */
		public String getName() { return name; }

		/** @return whether the event needs the argument */
		public boolean isRequired() { return required; }
	}

	private final int id;

	private final String name;

	private final List<Argument> arguments;

	/**
	 * @param id event ID
	 * @param name event name
	 * @param arguments its arguments in order
	 */
	public WebEvent(int id, String name, List<Argument> arguments)
	{
		this.id = id;
		this.name = name;
		this.arguments = arguments;
	}

	/** @return the event ID */
	public int getID() { return id; }

	/** @return the event name */
	public String getName() { return name; }

	/** @return the arguments in order */
	public Enumeration<Argument> getArguments() { return Collections.enumeration(arguments); }
}
