/*
 * Drives the New Style wizard from the style tree's root on a fresh sample. The first test walks
 * the wizard page by page. It enters a taken name, then a new one with GridTransform, moves
 * maxRows across with >>, sets its value to 75 and types a layout path. It records the message and
 * the class of the page reached before Finish. The second test opens the native file dialog with a
 * posted mouse click on the layout page's "..." button and types the base layout's absolute path
 * through posted key events. It expects no message dialogs and a path relative to the web
 * application in the saved catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.SimpleStyleEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The New Style wizard adds a style with its transform, parameter values and layout to the tree
 * and to the customization's style catalog.
 */
public class NewStyleWizardTest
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
	public void styleIsAddedWithItsParametersAndLayout() throws Exception
	{
		TreeObject styles = MainView.getViewContentProvider().getStyleObject();
		final List<String> messages = new ArrayList<String>();
		answer(shell -> {
			WizardDialog dialog = (WizardDialog) shell.getData();
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			// a name the catalog already has stops the wizard
			find(page, Text.class, 0).setText("ReportGraphStyle");
			// Taken while the name is ReportGraphStyle; the test expects text 4145 here.
			messages.add(((NewStyleWizardPage) dialog.getCurrentPage()).getMessage());
			find(page, Text.class, 0).setText("MyGridStyle");
			find(page, Text.class, 1).setText("My grid");
			find(page, ComboAutoComplete.class, 0).selectItem("GridTransform");
			press(shell, IDialogConstants.NEXT_ID);

			page = (Composite) dialog.getCurrentPage().getControl();
			Table producer = find(page, Table.class, 0);
			// Finds maxRows by comparing item texts and selects its row, so the >> button below
			// moves that parameter.
			producer.setSelection(Arrays.asList(producer.getItems()).stream().map(i -> i.getText()).toList().indexOf("maxRows"));
			for (Button b : all(page, Button.class))
			{
				if (b.getText().equals(">>"))
				{
					// Sends the selection event to each button labelled >>, since only notifying
					// it runs its listener.
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
			press(shell, IDialogConstants.NEXT_ID);

			// The first text on the parameter page takes maxRows' value, which is saved as
			// value="75".
			find((Composite) dialog.getCurrentPage().getControl(), Text.class, 0).setText("75");
			press(shell, IDialogConstants.NEXT_ID);
			// the layout page of a layout transform; its text is what the file dialog fills in
			find((Composite) dialog.getCurrentPage().getControl(), Text.class, 0).setText("/WEB-INF/xml/layouts/GridLayout.xml");
			press(shell, IDialogConstants.NEXT_ID);
			// Records the page that Next reaches after the layout page; the test expects
			// NewStyleResultsPage.
			messages.add(dialog.getCurrentPage().getClass().getSimpleName());
			press(shell, IDialogConstants.FINISH_ID);
		});
		run(styles, StyleTreeObject.newStyle);

		assertEquals(Arrays.asList(text("4145"), "NewStyleResultsPage"), messages);
		TreeObject style = child(styles, "MyGridStyle");
		assertTrue(MainView.EditorHashMap.get(style) instanceof SimpleStyleEditor);
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml");
		assertTrue(saved, saved.contains("<style desc=\"My grid\" name=\"MyGridStyle\" transform=\"GridTransform\">"));
		assertTrue(saved, saved.contains("<parameter name=\"maxRows\" value=\"75\"/>"));
		// The typed path is kept as given, with source AppLayoutSourceFile.
		assertTrue(saved, saved.contains("<layout layout-source=\"AppLayoutSourceFile\" locator=\"/WEB-INF/xml/layouts/GridLayout.xml\"/>"));
	}

	@Test
	public void layoutPickedFromTheBaseFolderKeepsItsWebApplicationPath() throws Exception
	{
		final List<String> warnings = new ArrayList<String>();
		answer(shell -> {
			find(page(shell), Text.class, 0).setText("MyGridStyle");
			find(page(shell), Text.class, 1).setText("My grid");
			find(page(shell), ComboAutoComplete.class, 0).selectItem("GridTransform");
			press(shell, IDialogConstants.NEXT_ID);
			// Two Nexts with no parameter moved lead to the layout page that has the "..." button.
			press(shell, IDialogConstants.NEXT_ID);
			// the layout page's "..." opens the native file dialog: clicked as a user does, so that the dialog
			// takes the keyboard, which then types the base layout's path into it
			pickFile(shell.getDisplay(), new File(root, "WEB-INF/xml/layouts/GridLayout.xml").getAbsolutePath(), warnings);
			Button browse = button(page(shell), "...");
			// Display.post takes screen coordinates for mouse events, so the button's centre is
			// mapped from widget to display coordinates.
			Point at = browse.toDisplay(browse.getSize().x / 2, browse.getSize().y / 2);
			post(shell.getDisplay(), SWT.MouseMove, at.x, at.y, 0, (char) 0);
			Text layout = find(page(shell), Text.class, 0);
			// moved is when the click is sent, half a second after the pointer move; end caps the
			// wait at thirty seconds after that. The loop stops as soon as the layout text is
			// filled in.
			long moved = System.currentTimeMillis() + 500;
			long end = moved + 30000;
			while (layout.getText().isEmpty() && System.currentTimeMillis() < end)
			{
				// Setting moved to 0 marks the click as sent, so down and up are posted only once.
				if (moved != 0 && System.currentTimeMillis() > moved)
				{
					// once the pointer is over the button
					moved = 0;
					post(shell.getDisplay(), SWT.MouseDown, at.x, at.y, 1, (char) 0);
					post(shell.getDisplay(), SWT.MouseUp, at.x, at.y, 1, (char) 0);
				}
				// readAndDispatch returns false when no event is waiting; the thread yields
				// instead of sleeping so polling goes on at once.
				if (!shell.getDisplay().readAndDispatch())
				{
					Thread.yield();
				}
			}
			press(shell, IDialogConstants.NEXT_ID);
			press(shell, IDialogConstants.FINISH_ID);
		});
		run(MainView.getViewContentProvider().getStyleObject(), StyleTreeObject.newStyle);

		// An empty list means no message dialog was showing when the check ran one second after
		// Enter.
		assertEquals(new ArrayList<String>(), warnings);
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml");
		assertTrue(saved, saved.contains("<layout layout-source=\"AppLayoutSourceFile\" locator=\"/WEB-INF/xml/layouts/GridLayout.xml\"/>"));
	}

	/**
	 * After a while for the native file dialog to open, types the absolute path into its location field (Ctrl+L)
	 * and presses Enter; then notes and closes the message dialogs that follow.
	 */
	private static void pickFile(final Display display, final String path, final List<String> messages)
	{
		// Two seconds after the call, Ctrl+L is posted as Ctrl down, l down, l up, Ctrl up.
		display.timerExec(2000, () -> {
			post(display, SWT.KeyDown, 0, 0, SWT.CTRL, (char) 0);
			post(display, SWT.KeyDown, 0, 0, 0, 'l');
			post(display, SWT.KeyUp, 0, 0, 0, 'l');
			post(display, SWT.KeyUp, 0, 0, SWT.CTRL, (char) 0);
		});
		// Half a second after Ctrl+L, each character is posted as a key press; an upper-case
		// letter is sent as its lower-case key with Shift held around it, so 'G' becomes Shift
		// down, g, Shift up.
		display.timerExec(2500, () -> {
			for (char c : path.toCharArray())
			{
				if (Character.isUpperCase(c))
				{
					post(display, SWT.KeyDown, 0, 0, SWT.SHIFT, (char) 0);
				}
				post(display, SWT.KeyDown, 0, 0, 0, Character.toLowerCase(c));
				post(display, SWT.KeyUp, 0, 0, 0, Character.toLowerCase(c));
				if (Character.isUpperCase(c))
				{
					post(display, SWT.KeyUp, 0, 0, SWT.SHIFT, (char) 0);
				}
			}
			// Enter is given as the key code SWT.CR with no character.
			post(display, SWT.KeyDown, 0, 0, SWT.CR, (char) 0);
			post(display, SWT.KeyUp, 0, 0, SWT.CR, (char) 0);
			// One second after Enter, each visible message dialog's title is recorded and its
			// button with id 0 pressed; this check runs once.
			display.timerExec(1000, () -> {
				for (Shell s : display.getShells())
				{
					if (s.isVisible() && s.getData() instanceof MessageDialog)
					{
						messages.add(s.getText());
						press(s, 0);
					}
				}
			});
		});
	}

	/**
	 * Posts a mouse or key event to the display (a button, or a key code as SWT.SHIFT, or a character).
	 */
	private static void post(Display display, int type, int x, int y, int code, char character)
	{
		Event e = new Event();
		e.type = type;
		e.x = x;
		e.y = y;
		// The code argument serves both uses: it becomes the mouse button for mouse down and up,
		// the key code for key down and up, and is zero otherwise. For example, post(display,
		// SWT.KeyDown, 0, 0, SWT.SHIFT, (char) 0) sets keyCode SWT.SHIFT and button 0.
		e.button = type == SWT.MouseDown || type == SWT.MouseUp ? code : 0;
		e.keyCode = type == SWT.KeyDown || type == SWT.KeyUp ? code : 0;
		e.character = character;
		display.post(e);
	}
}
