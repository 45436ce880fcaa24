/*
 * Loads tasks.xml from a temporary base folder to check how each task's privileges combine with
 * those of the tasks element. It also checks delete, restore and add on the tasks list, with a
 * save and reload, and how task parameter metadata falls back to defaults and reports missing
 * required parameters for a RequestKeys request.
 */
package com.ralrerix.web.tasks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.beans.RequestKeys;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tasks list of the aggregating task factory and the parameter metadata of a task.
 */
public class TasksListTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tasksJoinTheListPrivilegesAndDeletedTasksLeaveTheSavedFile() throws Exception
	{
		File file = new File(tmp.getRoot(), "WEB-INF/xml/tasks.xml");
		file.getParentFile().mkdirs();
		// The tasks element carries privileges P; task a adds Q, b adds none, and d adds an OR
		// expression.
		Files.writeString(file.toPath(), "<aggregatingTaskFactory><tasks privileges=\"P\">"
				+ "<task registerAs=\"a\" class=\"x.A\" privileges=\"Q\"/><task registerAs=\"b\" class=\"x.B\"/>"
				+ "<task registerAs=\"d\" class=\"x.D\" privileges=\"Q OR R\"/>"
				+ "</tasks><factories/></aggregatingTaskFactory>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
		AggregatingTaskFactoryConfig config = new AggregatingTaskFactoryConfig();
		config.load("/WEB-INF/xml/tasks.xml");

		TasksList tasks = config.getTasksList();
		// A task's own privileges are joined to the list's with AND, for example Q with P gives "Q
		// AND P"; b has none of its own and gets just "P".
		assertEquals("Q AND P", tasks.getTask("a").getPrivileges());
		assertEquals("P", tasks.getTask("b").getPrivileges());
		// An expression with OR is wrapped in parentheses before the AND, so it keeps its meaning.
		assertEquals("(Q OR R) AND P", tasks.getTask("d").getPrivileges());

		tasks.deleteTask("a");
		assertNull(tasks.getTask("a"));
		// restore brings back a task that was deleted but not yet cleaned up.
		tasks.restore("a");
		assertNotNull(tasks.getTask("a"));

		TaskInfo c = new TaskInfo();
		c.setRegisterAs("c");
		c.setTaskClass("x.C");
		tasks.addTask("c", c);
		tasks.deleteTask("b");
		// Only after clean-up do deleted tasks such as b leave the saved file.
		config.cleanUpDeletedElements();
		config.save();

		AggregatingTaskFactoryConfig reloaded = new AggregatingTaskFactoryConfig();
		reloaded.load("/WEB-INF/xml/tasks.xml");
		assertNull(reloaded.getTasksList().getTask("b"));
		assertEquals("x.C", reloaded.getTasksList().getTask("c").getTaskClass());
		// After the round trip a still reads "Q AND P", so the list's P is not added to it a
		// second time.
		assertEquals("Q AND P", reloaded.getTasksList().getTask("a").getPrivileges());
	}

	@Test
	public void parameterValuesFallBackToTheirDefaults()
	{
		TaskMetadataImpl metadata = new TaskMetadataImpl("export");
		// The cast makes the null bind to an Object-typed default argument; reportID is required
		// and has no default.
		metadata.addParameterMetadata("reportID", "report", true, (Object) null);
		metadata.addParameterMetadata("format", "format", false, "pdf");
		TaskParameterMetadataImpl format = (TaskParameterMetadataImpl) metadata.getParameterMetadata("format");
		TaskParameterMetadataImpl report = (TaskParameterMetadataImpl) metadata.getParameterMetadata("reportID");
		assertNull(report.getDefaultValueObject());

		RequestKeys keys = new RequestKeys();
		// With no value in the request, format falls back to its default "pdf".
		assertEquals("pdf", format.getValue(keys));
		assertFalse(metadata.allRequiredParametersPresent(keys));
		// The missing required parameter is reported by its name, reportID.
		assertEquals("reportID", metadata.getMissingParameters(keys));

		keys.add("reportID", "R1");
		keys.add("format", "csv");
		// A request value takes the place of the default.
		assertEquals("csv", format.getValue(keys));
		assertTrue(metadata.allRequiredParametersPresent(keys));
	}
}
