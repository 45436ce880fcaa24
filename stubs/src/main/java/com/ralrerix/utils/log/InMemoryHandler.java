/* Stand-in for the outside SDK class com.ralrerix.utils.log.InMemoryHandler: a java.util.logging handler that keeps the records in memory. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.log;

import java.util.ArrayList;

import java.util.logging.Handler;

/**
 * Keeps every record at or above its level, to be read back with {@link #getRecords()}.
 */
public class InMemoryHandler extends Handler
{
	private final ArrayList<LogRecord> records = new ArrayList<LogRecord>();

	/**
	 * Creates an empty handler.
	 */
	public InMemoryHandler()
	{
	}

	/**
	 * Keeps the record when its level is high enough.
	 */
	public synchronized void publish(java.util.logging.LogRecord record)
	{
		if (!isLoggable(record))
		{
			return;
		}
		if (record instanceof LogRecord)
		{
			records.add((LogRecord) record);
			return;
		}
		LogRecord copy = new LogRecord(record.getLevel(), record.getMessage(), record.getSourceClassName(), record.getSourceMethodName());
		copy.setParameters(record.getParameters());
		copy.setThrown(record.getThrown());
		records.add(copy);
	}

	/**
	 * The records kept so far, oldest first.
	 */
	public synchronized LogRecord[] getRecords()
	{
		return records.toArray(new LogRecord[records.size()]);
	}

	/**
	 * Nothing is buffered outside the kept records, so there is nothing to write out.
	 */
	public void flush()
	{
	}

	/**
	 * Drops the kept records.
	 */
	public synchronized void close()
	{
		records.clear();
	}
}
