/* Stand-in for the outside SDK class com.ralrerix.utils.log.LogRecord: a java.util.logging record that names its source. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.log;

/**
 * A log entry with its source class and method.
 */
public class LogRecord extends java.util.logging.LogRecord
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the record of a message logged by a method of a class.
	 */
	public LogRecord(java.util.logging.Level level, String message, String sourceClass, String sourceMethod)
	{
		super(level, message);
		setSourceClassName(sourceClass);
		setSourceMethodName(sourceMethod);
	}
}
