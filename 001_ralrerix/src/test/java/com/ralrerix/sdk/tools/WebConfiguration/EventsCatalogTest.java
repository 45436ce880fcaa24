/*
 * The catalog is opened on the small application that MiniWebApplication writes, in which handler
 * 3 has events 2001 and 2002. After saving, the cached catalog field is cleared, so the next get
 * reads the files again with the customization applied.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.views.EventHandlerTreeObject;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.beans.EventInfo;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The events catalog is loaded by the catalog, shown in the tree, changed and saved into the
 * customization, and read back with the customization applied.
 */
public class EventsCatalogTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eventsCatalogIsLoadedChangedAndSavedIntoTheCustomization() throws Exception
	{
		File root = tmp.getRoot();
		WebConfigCatalog sc = MiniWebApplication.open(root);
		EventHandlersCatalog catalog = sc.getEventHandlerFactory();
		// Two children, one for each event of handler 3 in the written events.xml.
		assertEquals(2, new EventHandlerTreeObject(catalog.getEventHandler(3), sc.generateKey()).getChildren().length);

		EventInfo open = catalog.getEventHandler(3).getEvent(2001);
		open.setName("openFolderRenamed");
		open.newArgument(9).setRequiredGroup(1);
		catalog.getEventHandler(3).getEventsList().delete("2002");
		sc.saveEventHandler();

		// Clearing the private cache makes getEventHandlerFactory load again, so the asserts see
		// what was saved rather than the objects changed in memory.
		Field cached = WebConfigCatalog.class.getDeclaredField("eventHandlerFactory");
		cached.setAccessible(true);
		cached.set(sc, null);
		EventHandlersCatalog again = sc.getEventHandlerFactory();
		assertEquals(1, new EventHandlerTreeObject(again.getEventHandler(3), sc.generateKey()).getChildren().length);
		assertNull(again.getEventHandler(3).getEvent(2002));
		assertEquals("openFolderRenamed", again.getEventHandler(3).getEvent(2001).getName());
		assertEquals(1, again.getEventHandler(3).getEvent(2001).getArguments().getArgument(9).getRequiredGroup());
		// The base events.xml still holds the deleted event, so the deletion went only into the
		// customization.
		assertTrue(MiniWebApplication.read(root, "WEB-INF/xml/config/events.xml").contains("sortFolder"));
	}
}
