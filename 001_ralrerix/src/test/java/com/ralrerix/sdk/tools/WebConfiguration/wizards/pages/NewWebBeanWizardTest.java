/*
 * Exercises the bean actions of the home page's web beans folder in a sample application. The
 * first test adds a bean with the New Web Bean wizard, duplicates fb under a name the dialog
 * refuses and then one it accepts, and deletes the copy. The second test creates an event-handler
 * class for fb, registers its event, and builds the project to show that the class compiles. Each
 * dialog is driven by an answer lambda set up before the tree action that brings it up.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.message;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.move;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.names;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.pickType;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.BeanTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A bean of one of the SDK's bean types (the interfaces below WebComponent) is added to a page with the New
 * Web Bean wizard, a bean is duplicated and deleted, and an event-handler class is created for a bean and its event
 * registered in the events catalog.
 */
public class NewWebBeanWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;
	/**
	 * The home page's web beans folder; both tests run their actions on it or on its children.
	 */
	private TreeObject beans;

	@Before
	public void openSample() throws Exception
	{
		root = tmp.newFolder("webapp");
		// root is the temporary folder itself, from which the customization's files are read
		// later.
		SampleWebApplication.open(root);
		beans = ((PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "home(Home)")).getWebBeansFolder();
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void beanIsAddedDuplicatedAndDeleted() throws Exception
	{
		final List<String> messages = new ArrayList<String>();
		answer(s -> {
			// The message after only a name is entered must be text("7421"); once a type is
			// chosen, it must be null.
			enter(after(page(s), "7420"), "newsBean");
			messages.add(message(s));
			answer(pickType("ReportBean"));
			// The pickType answer set just above handles the type chooser this button opens.
			click(button(page(s), "767"));
			messages.add(message(s));
			press(s, IDialogConstants.NEXT_ID);
			// Moves row 0 of the page's first table across with the ">>" button.
			move(find(page(s), Table.class, 0), button(page(s), ">>"), 0);
			while (press(s, IDialogConstants.NEXT_ID))
			{
			}
			press(s, IDialogConstants.FINISH_ID);
		});
		run(beans, BeanTreeObject.newBean);
		List<Boolean> refused = new ArrayList<Boolean>();
		// The names answer takes the duplicate dialog's names in turn and records whether each was
		// refused: ribbonBean is refused, fb2 is accepted.
		answer(names(refused, "ribbonBean", "fb2"));
		run(child(beans, "fb (Type=FolderBean)"), BeanTreeObject.duplicateBean);
		// Confirms the delete.
		answer(s -> press(s, IDialogConstants.OK_ID));
		run(child(beans, "fb2 (Type=FolderBean)"), BeanTreeObject.deleteBean);

		assertEquals(Arrays.asList(text("7421"), null), messages);
		assertEquals(Arrays.asList(true, false), refused);
		child(beans, "newsBean (Type=ReportBean)");
		// getChild returns null once fb2 is deleted.
		assertNull(beans.getChild("fb2 (Type=FolderBean)"));
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("name=\"newsBean\""));
		assertTrue(saved, saved.contains("sys-bean=\"ReportBean\""));
		assertFalse(saved, saved.contains("fb2"));
	}

	@Test
	public void eventHandlerClassIsCreatedAndItsEventRegistered() throws Exception
	{
		final String project = WebConfigCatalog.getCatalog().getProject().getName();
		final List<String> messages = new ArrayList<String>();
		answer(s -> {
			// On the first page, the first three Text fields are source folder, package and class
			// name.
			List<Text> fields = all(page(s), Text.class);
			enter(fields.get(0), project + "/src");
			enter(fields.get(1), "com.example.handlers");
			enter(fields.get(2), "NewsHandler");
			enter(after(page(s), "7333"), "showNews");
			// A non-numeric event id must bring up message text("7327"); the numeric id typed next
			// is the one saved.
			enter(after(page(s), "4300"), "news");
			messages.add(message(s));
			enter(after(page(s), "4300"), "2099001");
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		run(child(beans, "fb (Type=FolderBean)"), BeanTreeObject.newEventHandler);

		assertEquals(Arrays.asList(text("7327")), messages);
		// The event id and name go into the customization's events.xml.
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/config/events.xml").contains("<event id=\"2099001\" n=\"showNews\"/>"));
		assertTrue(read(root, "src/com/example/handlers/NewsHandler.java").contains("case EnumNewsHandlerEvents.BEAN_EVENT_SHOWNEWS"));
		// The generated interface turns the event name into the constant BEAN_EVENT_SHOWNEWS with
		// the typed id.
		assertTrue(read(root, "src/com/example/handlers/EnumNewsHandlerEvents.java").contains("int BEAN_EVENT_SHOWNEWS = 2099001;"));
		// the class compiles against the SDK jar in the project's WEB-INF/lib
		IProject p = WebConfigCatalog.getCatalog().getProject();
		// A full build makes JDT attach problem markers to the generated file.
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		List<String> errors = new ArrayList<String>();
		// DEPTH_ZERO limits the search to this one file; true includes subtypes of the problem
		// marker.
		for (IMarker m : p.getFile("src/com/example/handlers/NewsHandler.java").findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_ZERO))
		{
			// Markers without a severity default to 0, so they are not counted as errors.
			if (m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
			{
				errors.add(m.getAttribute(IMarker.MESSAGE, ""));
			}
		}
		// Comparing to an empty list makes a failure print the compiler messages.
		assertEquals(new ArrayList<String>(), errors);
	}
}
