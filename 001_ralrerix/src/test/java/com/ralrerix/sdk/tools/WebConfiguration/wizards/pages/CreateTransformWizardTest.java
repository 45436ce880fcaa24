/*
 * Checks that the Create Transform wizard, started from the style tree, generates a transform
 * class in the sample project's src folder and registers it in the customization's
 * styleCatalog.xml. One answer lambda drives the whole wizard. It fills the first page, steps
 * forward, and lets Finish fail for GridTransform, a name the sample already has. It then goes
 * back, renames the class and finishes. Text fields are found by their label through a local
 * helper, not by their position.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Create Transform wizard writes a subclass of the SDK's transform base class into the web
 * application's project and registers it in the customization's style catalog; the name of a
 * transform the catalog already has is refused.
 */
public class CreateTransformWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void transformClassIsCreatedAndRegistered() throws Exception
	{
		// The source folder field takes the form project/src, so the project name is read before
		// the wizard opens.
		final String project = WebConfigCatalog.getCatalog().getProject().getName();
		final List<String> messages = new ArrayList<String>();
		answer(shell -> {
			WizardDialog dialog = (WizardDialog) shell.getData();
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			field(page, "Source folder:").setText(project + "/src");
			field(page, "Package:").setText("com.example.transforms");
			field(page, "Name:").setText("GridTransform");
			// The label of this field is looked up with text("7349"), not as a literal.
			field(page, text("7349")).setText("Shows a banner");
			// the SDK's base transform, found in the project's WEB-INF/lib through JDT
			field(page, "Superclass:").setText("com.ralrerix.web.transform.AbstractTransform");
			press(shell, IDialogConstants.NEXT_ID);
			// Records the class of the page reached after the first Next; the expected value is
			// CreateTransformMethodsPage.
			messages.add(dialog.getCurrentPage().getClass().getSimpleName());
			press(shell, IDialogConstants.NEXT_ID);
			// the sample's GridTransform is not the customization's own, so it cannot be replaced
			answer(any -> {
				// The message dialog's shell is not passed to this handler, so every shell is
				// scanned. Only visible MessageDialog shells are handled: each one's title is
				// recorded, then button 0 closes it.
				for (Shell error : Display.getCurrent().getShells())
				{
					if (error.isVisible() && error.getData() instanceof MessageDialog)
					{
						messages.add(error.getText());
						press(error, 0);
					}
				}
			});
			// Finish with GridTransform is refused, so the wizard stays open for the Back presses.
			press(shell, IDialogConstants.FINISH_ID);
			press(shell, IDialogConstants.BACK_ID);
			press(shell, IDialogConstants.BACK_ID);
			// page still holds the first page's control, taken at the start, so after two Back
			// presses its Name field is the one shown again.
			field(page, "Name:").setText("BannerTransform");
			press(shell, IDialogConstants.NEXT_ID);
			press(shell, IDialogConstants.NEXT_ID);
			press(shell, IDialogConstants.FINISH_ID);
		});
		// Brings up the wizard that the lambda above answers.
		run(MainView.getViewContentProvider().getStyleObject(), StyleTreeObject.createTransform);
		// the class opens in its editor once the wizard's event is done
		while (Display.getCurrent().readAndDispatch())
		{
		}
		// Events are dispatched until none are pending, so the generated class is open in an
		// editor before its title is checked.
		assertEquals("BannerTransform.java", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());

		// The order matters: first the page class from the first Next, then the title of the error
		// dialog raised by the refused Finish.
		assertEquals(Arrays.asList("CreateTransformMethodsPage", text("7354")), messages);
		String source = read(root, "src/com/example/transforms/BannerTransform.java");
		assertTrue(source, source.contains("package com.example.transforms;"));
		assertTrue(source, source.contains("import com.ralrerix.web.transform.AbstractTransform;"));
		assertTrue(source, source.contains("public class BannerTransform extends AbstractTransform {"));
		assertTrue(source, source.contains("return \"Shows a banner\";"));
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml");
		assertTrue(saved, saved.contains("<transform class=\"com.example.transforms.BannerTransform\" name=\"BannerTransform\"/>"));
		// The refused name is never written into the customization's catalog.
		assertTrue(saved, !saved.contains("GridTransform"));
	}

	/**
	 * The text field that follows the label with this text.
	 */
	private static Text field(Composite page, String label)
	{
		// Labels are matched by exact text. A matching label with no Text after it does not end
		// the search, which moves on to the next label with that text.
		for (Label l : all(page, Label.class))
		{
			if (l.getText().equals(label))
			{
				Control[] siblings = l.getParent().getChildren();
				// The search starts just after the label in its parent's child order, so only
				// controls laid out after the label are considered.
				for (int i = Arrays.asList(siblings).indexOf(l) + 1; i < siblings.length; i++)
				{
					if (siblings[i] instanceof Text)
					{
						return (Text) siblings[i];
					}
				}
			}
		}
		// Failing with the label's text shows which field the page lacked.
		throw new AssertionError("no field " + label);
	}
}
