package com.ralrerix.sdk.tools.WebConfiguration.tests;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Test harness of the test fragment: once the workbench window is up, runs every *Test class of the
 * fragment on the UI thread, prints "N passed, N failed", writes that line to the file named by the
 * system property webcustomization.testResult and closes the workbench.
 */
public class HostTestRunner implements IStartup
{
	/**
	 * Called by the workbench after its window opened, on a background thread.
	 */
	public void earlyStartup()
	{
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			PrintStream out = System.out;
			Result result = new Result();
			int failed = 0;
			try
			{
				Bundle bundle = FrameworkUtil.getBundle(getClass());
				List<Class<?>> classes = new ArrayList<Class<?>>();
				Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
				List<String> names = new ArrayList<String>();
				while (entries != null && entries.hasMoreElements())
				{
					String path = entries.nextElement().getPath();
					names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
				}
				Collections.sort(names);
				for (String name : names)
				{
					if (System.getProperty("webcustomization.testFilter", "").length() == 0
							|| name.contains(System.getProperty("webcustomization.testFilter")))
					{
						classes.add(bundle.loadClass(name));
					}
				}
				result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
				for (Failure f : result.getFailures())
				{
					out.println("FAILED: " + f.getTestHeader());
					out.println(f.getTrace());
				}
				failed = result.getFailureCount();
			}
			catch (Throwable t)
			{
				t.printStackTrace(out);
				failed++;
			}
			String line = (result.getRunCount() - result.getFailureCount()) + " passed, " + failed + " failed";
			out.println(line);
			try
			{
				Files.writeString(new File(System.getProperty("webcustomization.testResult", "test-result.txt")).toPath(), line + "\n");
			}
			catch (Exception e)
			{
				e.printStackTrace(out);
			}
			PlatformUI.getWorkbench().close();
		});
	}
}
