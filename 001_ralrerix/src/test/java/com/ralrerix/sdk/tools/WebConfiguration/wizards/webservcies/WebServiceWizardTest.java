package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FailureDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the web service preferences (the tool locations, deployLocation): two tasks of the sample web application are deployed as an Axis2
 * web service through the Tasks node's menu (the kit /wsf.jar extracted, endpoint XML written, Ant
 * build run by the tool stand-ins of host/plugin_customization.ini), the service is modified (one
 * task added, one removed) and C# and Java client stubs are generated from its WSDL; an unset Ant location
 * stops the menu action with its message.
 */
public class WebServiceWizardTest
{
	private static final IPreferenceStore STORE = WebConfigPlugin.getDefault().getPreferenceStore();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	private File deploy;

	/** Messages of the dialogs answered, and the failures of the wizard steps. */
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
		deploy = tmp.newFolder("deploy dir");
		STORE.setValue("deployLocation", deploy.getAbsolutePath());
	}

	@After
	public void closeSample() throws Exception
	{
		STORE.setToDefault("deployLocation");
		STORE.setToDefault("antLocation");
		SampleWebApplication.close();
	}

	@Test
	public void tasksAreDeployedModifiedAndGetAClientStub() throws Exception
	{
		answer(shell -> step(shell, () -> {
			WebServiceWizard wizard = wizard(shell);
			select(wizard.getTaskSelectionPage(), "folderBrowseTask", "getFolderContents");
			next(shell);
			next(shell);
			((Text) field(wizard.getDescriptionPage(), "webServiceName")).setText("FolderService");
			((Text) field(wizard.getDescriptionPage(), "webServiceDescription")).setText("Folder browsing");
			next(shell);
			answerMessage();
			press(shell, IDialogConstants.FINISH_ID);
		}));
		run(tasks(), TaskFactorySettingsTreeObject.taskToWebService);
		String server = "wsf/J2ee/FolderService/projects/FolderService/server/FolderService.xml";
		String endpoint = read(root, server);
		assertTrue(endpoint, endpoint.contains("<endpointClass name=\"FolderService\" description=\"Folder browsing\""));
		assertTrue(endpoint, endpoint.contains("taskID=\"getFolderContents\""));
		assertTrue(new File(deploy, "FolderService.aar").isFile());

		// add/remove: searchObjects in, getFolderContents out; the file is overwritten after a confirmation
		answer(shell -> step(shell, () -> {
			WebServiceWizard wizard = wizard(shell);
			Button add = field(wizard.getWebServicesModifyPage(), "addBtn");
			add.setSelection(true);
			add.notifyListeners(SWT.Selection, new Event());
			next(shell);
			select(wizard.getTaskSelectionPage(), "folderBrowseTask", "searchObjects");
			next(shell);
			next(shell);
			answerMessage();
			answerMessage();
			press(shell, IDialogConstants.FINISH_ID);
		}));
		run(tasks(), TaskFactorySettingsTreeObject.modifyWebService);
		endpoint = read(root, server);
		assertTrue(endpoint, endpoint.contains("taskID=\"searchObjects\""));
		assertFalse(endpoint, endpoint.contains("getFolderContents"));
		String wsdl = read(deploy, "FolderService.wsdl");
		assertTrue(wsdl, wsdl.contains("<wsdl:operation name=\"searchObjects\">"));

		answer(shell -> step(shell, () -> {
			WebServicesClientSelectionPage page = wizard(shell).getClientStubPage();
			((ShoppingCartComposite) field(page, "sCart")).setConsumerList(new ArrayList<String>(Arrays.asList("C#", "Java")));
			page.fireSelectionChanged(null);
			((Text) field(page, "txtWSDLurl")).setText(new File(deploy, "FolderService.wsdl").toURI().toString());
			next(shell);
			answerMessage();
			press(shell, IDialogConstants.FINISH_ID);
		}));
		run(tasks(), TaskFactorySettingsTreeObject.generateClientStub);
		String stub = read(deploy, "FolderServiceClass.CS");
		assertTrue(stub, stub.contains("public class FolderService") && stub.contains("searchObjects("));
		assertTrue(new File(deploy, "src/com/ralrerix/webservices/client/FolderService/FolderServiceStub.java").isFile());
		assertEquals(Arrays.asList(text("6696"), text("6627"), text("6696"), text("7542")), seen);
	}

	@Test
	public void unsetAntLocationStopsTheMenuAction() throws Exception
	{
		STORE.setValue("antLocation", "");
		answerMessage();
		run(tasks(), TaskFactorySettingsTreeObject.taskToWebService);
		assertEquals(Arrays.asList(text("6630")), seen);
		assertFalse(new File(root, "wsf").exists());
	}

	/**
	 * Queues an answer for the next message dialog (one opened over the wizard too): keeps its message
	 * and presses its first button (OK); a failure dialog is closed and named in its place.
	 */
	private void answerMessage()
	{
		answer(any -> {
			for (Shell shell : Display.getCurrent().getShells())
			{
				for (Shell s : shell.getShells())
				{
					if (s.isVisible() && s.getData() instanceof MessageDialog)
					{
						step(s, () -> seen.add(field(s.getData(), "message")));
						press(s, Window.OK);
						return;
					}
					if (s.isVisible() && s.getData() instanceof FailureDialog)
					{
						seen.add("FailureDialog");
						((Window) s.getData()).close();
						return;
					}
				}
				if (shell.isVisible() && shell.getData() instanceof MessageDialog)
				{
					step(shell, () -> seen.add(field(shell.getData(), "message")));
					press(shell, Window.OK);
					return;
				}
			}
			answerMessage();
		});
	}

	/**
	 * Runs one wizard step; a failure is kept for the test and the wizard closed.
	 */
	private void step(Shell shell, Step step)
	{
		try
		{
			step.run();
		}
		catch (Throwable t)
		{
			t.printStackTrace(System.out);
			seen.add(t);
			press(shell, IDialogConstants.CANCEL_ID);
		}
	}

	private interface Step
	{
		void run() throws Exception;
	}

	/**
	 * Puts these tasks in the page's cart, as the arrow buttons do.
	 */
	private static void select(WebServicesTaskSelectionPage page, String... tasks)
	{
		page.getShoppingCart().setConsumerList(new ArrayList<String>(Arrays.asList(tasks)));
		page.fireSelectionChanged(null);
	}

	private static WebServiceWizard wizard(Shell shell)
	{
		return (WebServiceWizard) ((WizardDialog) shell.getData()).getCurrentPage().getWizard();
	}

	private static void next(Shell shell)
	{
		if (!press(shell, IDialogConstants.NEXT_ID))
		{
			throw new AssertionError("Next is disabled on " + ((WizardDialog) shell.getData()).getCurrentPage().getName()
					+ ": " + ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage());
		}
	}

	private static TreeObject tasks()
	{
		return child(MainView.getViewContentProvider().getRootObject(), text("6552"));
	}
}
