package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;

/**
 * Thread that reads a stream of a started process to its end, so that the process never stalls
 * on a full pipe, and appends each line to the given message buffer.
 */
public class ProcessStreamGobbler extends Thread
{
	private InputStream in;

	private StringBuilder sink;

	/**
	 * @param name - thread name, such as "stderr"
	 * @param in - stream of the process to drain
	 * @param sink - buffer that receives "\n" and the line for every line read
	 */
	public ProcessStreamGobbler(String name, InputStream in, StringBuilder sink)
	{
		super(name);
		this.in = in;
		this.sink = sink;
		setDaemon(true);
	}

	/**
	 * Reads the stream line by line until it ends.
	 */
	public void run()
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		try
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				// A caller may share the buffer with another thread.
				synchronized (sink)
				{
					sink.append("\n").append(line);
				}
			}
		}
		catch (IOException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
		}
		finally
		{
			try { br.close(); } catch (IOException e) { }
		}
	}
}
