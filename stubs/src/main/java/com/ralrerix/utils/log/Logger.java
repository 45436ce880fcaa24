/* Stand-in for the outside SDK class com.ralrerix.utils.log.Logger: a named logger over java.util.logging. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.log;

import java.util.logging.Handler;

/**
 * A named logger; records go to the handlers of the java.util.logging logger of the same name.
 */
public class Logger
{
	private final java.util.logging.Logger delegate;
	private Level level;

	private Logger(String name)
	{
		delegate = java.util.logging.Logger.getLogger(name);
	}

	/**
	 * A new logger with this name.
	 */
	public static Logger getLogger(String name)
	{
		return new Logger(name);
	}

	/**
	 * The level set on this logger, or null when it inherits one.
	 */
	public Level getLevel()
	{
		return level;
	}

	/**
	 * Sets the lowest level this logger passes on (null: inherit).
	 */
	public void setLevel(Level level)
	{
		this.level = level;
		delegate.setLevel(level);
	}

	/**
	 * Adds a handler that receives the records.
	 */
	public void addHandler(Handler handler)
	{
		delegate.addHandler(handler);
	}

	/**
	 * Removes a handler.
	 */
	public void removeHandler(Handler handler)
	{
		delegate.removeHandler(handler);
	}

	/**
	 * Logs a record.
	 */
	public void log(java.util.logging.LogRecord record)
	{
		delegate.log(record);
	}
}
