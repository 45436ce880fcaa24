package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * A copy of the sample web application (the folder the start settings name) opened in the main
 * view, the tree actions run on its nodes, and answers given to the dialogs those actions open.
 */
public class SampleWebApplication
{
	/** Files the workbench writes into the folder; the copy leaves them out so it starts afresh. */
	private static final List<String> GENERATED = Arrays.asList(".project", ".classpath", ".settings", "plugins", "src", "wsf");

	private static final IPreferenceStore STORE = WebConfigPlugin.getDefault().getPreferenceStore();

	private static final ArrayDeque<Consumer<Shell>> ANSWERS = new ArrayDeque<Consumer<Shell>>();

	/**
	 * Copies the sample web application into folder and opens the copy in the main view.
	 */
	public static File open(File folder) throws Exception
	{
		Path source = new File(STORE.getDefaultString("pathPreference")).toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path p : (Iterable<Path>) files::iterator)
			{
				Path rel = source.relativize(p);
				if (rel.getNameCount() > 0 && GENERATED.contains(rel.getName(0).toString()))
				{
					continue;
				}
				Path target = folder.toPath().resolve(rel.toString());
				if (Files.isDirectory(p))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(p, target);
				}
			}
		}
		STORE.setValue("pathPreference", folder.getAbsolutePath());
		view().reloadView();
		return folder;
	}

	/**
	 * Closes the editors without saving, drops the copy's project and reopens the sample web
	 * application.
	 */
	public static void close() throws Exception
	{
		ANSWERS.clear();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		IProject project = WebConfigCatalog.getCatalog().getProject();
		if (project != null && !project.getLocation().toFile().equals(new File(STORE.getDefaultString("pathPreference"))))
		{
			project.delete(false, true, null);
		}
		STORE.setToDefault("pathPreference");
		view().reloadView();
	}

	/**
	 * The main view.
	 */
	public static MainView view() throws Exception
	{
		return (MainView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(MainView.class.getName());
	}

	/**
	 * Selects the node in the tree and runs one of its menu actions.
	 */
	public static void run(TreeObject node, org.eclipse.jface.action.Action action)
	{
		MainView.getTreeViewer().setSelection(new StructuredSelection(node));
		action.run();
	}

	/**
	 * Opens the editor of the node.
	 */
	public static IEditorPart edit(TreeObject node) throws Exception
	{
		view().openEditorForMstrObject(node);
		return MainView.EditorHashMap.get(node);
	}

	/**
	 * The child of the node with this label.
	 */
	public static TreeObject child(TreeObject node, String name)
	{
		for (TreeObject c : node.getChildren())
		{
			if (c.getName().equals(name))
			{
				return c;
			}
		}
		throw new AssertionError(name + " is not under " + node.getName() + ": " + Arrays.toString(node.getChildren()));
	}

	/**
	 * Queues an answer: it runs on the next dialog that opens after the answers queued before it.
	 */
	public static void answer(Consumer<Shell> answer)
	{
		ANSWERS.add(answer);
		if (ANSWERS.size() == 1)
		{
			poll(Display.getCurrent());
		}
	}

	/**
	 * Queues an answer that types text into the dialog's first text field (when text is not null)
	 * and presses OK (or Yes).
	 */
	public static void answerOk(final String text)
	{
		answer(shell -> {
			if (text != null)
			{
				type(shell, text);
			}
			press(shell, Window.OK);
		});
	}

	private static void poll(final Display display)
	{
		display.timerExec(50, () -> {
			// the dialog opened last
			Shell shell = null;
			for (Shell s : display.getShells())
			{
				if (s.isVisible() && s.getData() instanceof Window && s != PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell())
				{
					shell = s;
				}
			}
			if (!ANSWERS.isEmpty() && shell != null)
			{
				ANSWERS.poll().accept(shell);
			}
			if (!ANSWERS.isEmpty())
			{
				poll(display);
			}
		});
	}

	/**
	 * Types text into the first text field of the dialog.
	 */
	public static void type(Shell shell, String text)
	{
		find(shell, Text.class, 0).setText(text);
	}

	/**
	 * Presses the dialog button with this id when it is enabled; tells whether it was.
	 */
	public static boolean press(Shell shell, int id)
	{
		for (Button b : all(shell, Button.class))
		{
			if (Integer.valueOf(id).equals(b.getData()) && b.isEnabled())
			{
				b.notifyListeners(SWT.Selection, new Event());
				return true;
			}
		}
		return false;
	}

	/**
	 * The n-th control of this type under the composite, in tree order.
	 */
	public static <T extends Control> T find(Composite parent, Class<T> type, int n)
	{
		return all(parent, type).get(n);
	}

	/**
	 * The controls of this type under the composite, in tree order.
	 */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type)
	{
		List<T> found = new java.util.ArrayList<T>();
		for (Control c : parent.getChildren())
		{
			if (type.isInstance(c))
			{
				found.add(type.cast(c));
			}
			if (c instanceof Composite)
			{
				found.addAll(all((Composite) c, type));
			}
		}
		return found;
	}

	/**
	 * The value of a field of the object (a page's widget, a dialog's control).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Calls a method of the object (a page's button handler, a protected editor method).
	 */
	public static Object call(Object owner, String name, Object... args) throws Exception
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			for (java.lang.reflect.Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterCount() == args.length
						&& (args.length == 0 || MethodType.methodType(m.getParameterTypes()[0]).wrap().returnType().isInstance(args[0])))
				{
					m.setAccessible(true);
					return m.invoke(owner, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * The text of a file of the web application, relative to its root.
	 */
	public static String read(File root, String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A text of the plug-in's resource bundle.
	 */
	public static String text(String number)
	{
		return WebConfigPlugin.getResourceString("mstrWeb." + number);
	}

	/**
	 * Writes a Java source into the folder before it is opened (path relative to it): the project
	 * made on opening takes it in.
	 */
	public static void source(File folder, String path, String text) throws Exception
	{
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Shows the form page of the editor with this index and returns its controls.
	 */
	public static Composite tab(FormEditor editor, int index) throws Exception
	{
		Method set = FormEditor.class.getDeclaredMethod("setActivePage", int.class);
		set.setAccessible(true);
		set.invoke(editor, index);
		return (Composite) editor.getActivePageInstance().getPartControl();
	}

	/**
	 * The controls of the current page of the wizard dialog.
	 */
	public static Composite page(Shell wizard)
	{
		return (Composite) ((WizardDialog) wizard.getData()).getCurrentPage().getControl();
	}

	/**
	 * The error of the current page of the wizard dialog, else its message.
	 */
	public static String message(Shell wizard)
	{
		IWizardPage page = ((WizardDialog) wizard.getData()).getCurrentPage();
		return page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage();
	}

	/**
	 * The control that follows the label showing this text of the resource bundle.
	 */
	public static Control after(Composite parent, String number)
	{
		List<Control> controls = all(parent, Control.class);
		for (int i = 0; i < controls.size() - 1; i++)
		{
			if (controls.get(i) instanceof Label && ((Label) controls.get(i)).getText().equals(text(number)))
			{
				return controls.get(i + 1);
			}
		}
		throw new AssertionError("no label " + number);
	}

	/**
	 * The visible button showing this text, or this text of the resource bundle when it is a number.
	 */
	public static Button button(Composite parent, String label)
	{
		for (Button b : all(parent, Button.class))
		{
			if (b.getText().equals(label.matches("\\d+") ? text(label) : label) && b.isVisible())
			{
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Clicks the button; a check box or radio button is checked (toggled) first.
	 */
	public static void click(Button button)
	{
		if ((button.getStyle() & SWT.RADIO) != 0)
		{
			for (Button b : all(button.getParent(), Button.class))
			{
				b.setSelection(b == button);
			}
		}
		else if ((button.getStyle() & SWT.CHECK) != 0)
		{
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Types into a text field or combo.
	 */
	public static void enter(Control field, String text)
	{
		if (field instanceof Text)
		{
			((Text) field).setText(text);
		}
		else
		{
			((Combo) field).setText(text);
			field.notifyListeners(SWT.Modify, new Event());
		}
	}

	/**
	 * Chooses the first item of the combo that starts with this text.
	 */
	public static void choose(Combo combo, String start)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			if (combo.getItem(i).startsWith(start))
			{
				combo.select(i);
				combo.notifyListeners(SWT.Selection, new Event());
				combo.notifyListeners(SWT.Modify, new Event());
				return;
			}
		}
		throw new AssertionError("no item " + start + " in " + Arrays.toString(combo.getItems()));
	}

	/**
	 * Selects rows of the table and clicks the button (the ">>" of the shopping carts).
	 */
	public static void move(Table table, Button button, int... rows)
	{
		table.setSelection(rows);
		table.notifyListeners(SWT.Selection, new Event());
		click(button);
	}

	/**
	 * An answer to an input dialog: types each name and presses OK, noting in refused whether the
	 * dialog refused it (OK disabled, or the dialog stays open).
	 */
	public static Consumer<Shell> names(final List<Boolean> refused, final String... names)
	{
		return shell -> {
			for (String name : names)
			{
				type(shell, name);
				refused.add(!press(shell, Window.OK) || !shell.isDisposed());
			}
		};
	}

	/**
	 * Waits until JDT has indexed the workspace (a type dialog computes its scope as it opens) and
	 * returns an answer to the JDT type dialog: once it is open (a progress dialog may come first),
	 * types the pattern and takes the first match.
	 */
	public static Consumer<Shell> pickType(final String pattern)
	{
		try
		{
			Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
			new SearchEngine().searchAllTypeNames(null, SearchPattern.R_EXACT_MATCH, pattern.toCharArray(), SearchPattern.R_EXACT_MATCH, IJavaSearchConstants.TYPE,
					SearchEngine.createWorkspaceScope(), new TypeNameRequestor()
					{
					}, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return new Consumer<Shell>()
		{
			public void accept(Shell given)
			{
				Shell dialog = null;
				for (Shell s : given.getDisplay().getShells())
				{
					dialog = s.isVisible() && s.getData() instanceof SelectionDialog ? s : dialog;
				}
				if (dialog == null)
				{
					given.getDisplay().timerExec(100, () -> accept(given));
					return;
				}
				type(dialog, pattern);
				Table table = find(dialog, Table.class, 0);
				long end = System.currentTimeMillis() + 20000;
				while (table.getSelectionCount() == 0 && System.currentTimeMillis() < end)
				{
					if (!dialog.getDisplay().readAndDispatch())
					{
						Thread.yield();
					}
				}
				press(dialog, Window.OK);
			}
		};
	}
}
