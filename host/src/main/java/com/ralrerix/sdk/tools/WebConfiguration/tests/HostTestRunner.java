package com.ralrerix.sdk.tools.WebConfiguration.tests;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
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
 * system property webcustomization.testResult and closes the workbench. A modal dialog that a test leaves
 * open for a minute is closed and counted as a failure, so one test cannot hold up the run.
 */
public class HostTestRunner implements IStartup
{
	private final Map<Shell, Long> dialogsSeen = new IdentityHashMap<Shell, Long>();

	private int dialogsClosed;

	private void closeDialogsLeftOpen(Display display)
	{
		for (Shell shell : display.getShells())
		{
			for (Shell dialog : shell.getShells())
			{
				if (dialog.isVisible() && (dialog.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0)
				{
					dialogsSeen.putIfAbsent(dialog, System.currentTimeMillis());
					if (System.currentTimeMillis() - dialogsSeen.get(dialog) > 60000)
					{
						System.out.println("FAILED: a dialog was left open and is closed by the harness: " + dialog.getText());
						dialogsClosed++;
						dialog.close();
					}
				}
			}
		}
		display.timerExec(5000, () -> closeDialogsLeftOpen(display));
	}

	/**
	 * Called by the workbench after its window opened, on a background thread.
	 */
	public void earlyStartup()
	{
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(() -> closeDialogsLeftOpen(display));
		display.asyncExec(() -> {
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
				failed = result.getFailureCount() + dialogsClosed;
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
