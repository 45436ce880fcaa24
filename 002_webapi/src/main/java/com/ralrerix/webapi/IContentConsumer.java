package com.ralrerix.webapi;

import java.io.InputStream;

/**
 * Receives content that the server sends as a stream of known length.
 */
public interface IContentConsumer
{
	/**
	 * Reads contentLength bytes from the stream.
	 *
	 * @param contentLength number of bytes of the content
	 * @param is the content
	 * @throws Exception when the content cannot be read or passed on
	 */
	public void consume(int contentLength, InputStream is) throws Exception;
}
