/*
 * The plug-in's bundle must be active, and its singleton must report that same bundle. Every
 * extension element the bundle contributes is walked, and each class attribute found is loaded
 * through the bundle.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The bundle resolves in the workbench, its activator starts, and every class that plugin.xml names loads.
 */
public class WebConfigPluginTest
{
	@Test
	public void bundleIsActiveWithItsActivator()
	{
		Bundle bundle = Platform.getBundle("com.ralrerix.web.sdk.webcustomization");
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, WebConfigPlugin.getDefault().getBundle());
		assertNotNull(WebConfigPlugin.getDefault().getResourceBundle());
		// The image registry must already hold the ECLIPSE_01 image.
		assertNotNull(WebConfigPlugin.getDefault().getImageRegistry().get(WebConfigPlugin.ECLIPSE_01));
	}

	@Test
	public void registeredExtensionClassesLoad() throws Exception
	{
		Bundle bundle = WebConfigPlugin.getDefault().getBundle();
		int classes = 0;
		// Only the extensions contributed under this bundle's symbolic name are walked.
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(bundle.getSymbolicName()))
		{
			for (IConfigurationElement element : extension.getConfigurationElements())
			{
				classes += loadClasses(bundle, element);
			}
		}
		// At least one class must be found, so an empty walk does not pass.
		assertTrue(classes > 0);
	}

	/**
	 * Recursive: counts this element if it has a class attribute, loading that class through the
	 * bundle, which throws if the class cannot be loaded. Then adds the counts of all child
	 * elements.
	 */
	private int loadClasses(Bundle bundle, IConfigurationElement element) throws Exception
	{
		int count = 0;
		if (element.getAttribute("class") != null)
		{
			bundle.loadClass(element.getAttribute("class"));
			count++;
		}
		for (IConfigurationElement child : element.getChildren())
		{
			count += loadClasses(bundle, child);
		}
		return count;
	}
}
