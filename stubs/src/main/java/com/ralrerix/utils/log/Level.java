/* Stand-in for the outside SDK class com.ralrerix.utils.log.Level: the logging levels, as java.util.logging levels. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.log;

/**
 * Logging levels; usable wherever a {@link java.util.logging.Level} is expected.
 */
public class Level extends java.util.logging.Level
{
	private static final long serialVersionUID = 1L;

	/** Serious failures. */
	public static final Level SEVERE = new Level("SEVERE", java.util.logging.Level.SEVERE.intValue());
	/** Potential problems. */
	public static final Level WARNING = new Level("WARNING", java.util.logging.Level.WARNING.intValue());
	/** Configuration messages. */
	public static final Level CONFIG = new Level("CONFIG", java.util.logging.Level.CONFIG.intValue());
	/** Tracing. */
	public static final Level FINE = new Level("FINE", java.util.logging.Level.FINE.intValue());
	/** Detailed tracing. */
	public static final Level FINER = new Level("FINER", java.util.logging.Level.FINER.intValue());
	/** Most detailed tracing. */
	public static final Level FINEST = new Level("FINEST", java.util.logging.Level.FINEST.intValue());

	/**
	 * Creates a level.
	 */
	protected Level(String name, int value)
	{
		super(name, value);
	}
}
