package com.ralrerix.webapi;

import java.io.InputStream;

/**
 * Execution results handed over as a stream.
 */
public interface IResultsAsStream
{
	/**
	 * @return the results
	 */
	public InputStream getInputStream();
}
