package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.GenericCSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FeatureShoppingCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.DynamicMenus;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.ToolbarInfoList;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helpers shared by the plug-in's views, editors, dialogs and wizards: string and file
 * utilities, JDT lookups in the web application's Java project, workbench helpers, the tree
 * node clipboard and the block and shortcut helpers.
 */
public final class WebConfigUtils
{
	/**
	 * Line break written between CSS rules and properties.
	 */
	public static final String NEW_LINE = "\n";

	/**
	 * Extension of CSS files, without the dot.
	 */
	public static final String CSS_EXT = "css";

	/**
	 * Style folder of the web application and of each plug-in folder, appended to a root without
	 * a trailing separator.
	 */
	public static final String CSS_PATH = "/style";

	/**
	 * ID of the plug-in's main tree view (views.MainView) as registered in plugin.xml.
	 */
	public static final String MAIN_VIEW_ID = "com.ralrerix.sdk.tools.WebConfiguration.views.MainView";

	/**
	 * ID of the embedded browser editor (editors.webBrowser.WebBrowserEditor) as registered in
	 * plugin.xml.
	 */
	public static final String WEB_BROWSER_EDITOR_ID = "com.ralrerix.sdk.tools.WebConfiguration.editors.webBrowser.WebBrowserEditor";

	private static final String ITEMS = "items";

	private static final Pattern CSS_HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+\\.css)[\"']", Pattern.CASE_INSENSITIVE);

	// The node copied by the "Copy" actions of the tree, pasted by pasteCopiedTreeOjbect.
	private static TreeObject copiedTreeObject = null;

	private WebConfigUtils()
	{
	}

	//--------------------------------------------------------------------------
	// Comparators
	//--------------------------------------------------------------------------

	/**
	 * Orders strings, or any objects by their toString(); null sorts as "". With caseSensitive
	 * false, "apple" comes before "Banana".
	 */
	public static class StringComparator implements Comparator<Object>
	{
		private boolean caseSensitive;

		public StringComparator(boolean caseSensitive)
		{
			this.caseSensitive = caseSensitive;
		}

		public int compare(Object o1, Object o2)
		{
			String s1 = (o1 == null) ? "" : o1.toString();
			String s2 = (o2 == null) ? "" : o2.toString();
			return caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
		}
	}

	/**
	 * Orders numeric keys by value, so "9" comes before "10".
	 */
	public static class IntegerComparator implements Comparator<Object>
	{
		public int compare(Object o1, Object o2)
		{
			return Long.compare(Long.parseLong(o1.toString().trim()), Long.parseLong(o2.toString().trim()));
		}
	}

	/**
	 * Orders configuration elements by their key.
	 */
	public static class AbstractConfigurationElementByKeyComparator implements Comparator<Object>
	{
		public int compare(Object o1, Object o2)
		{
			String k1 = String.valueOf(((AbstractConfigurationElement) o1).getKey());
			String k2 = String.valueOf(((AbstractConfigurationElement) o2).getKey());
			return k1.compareTo(k2);
		}
	}

	/**
	 * Orders JDT methods by name, case-sensitive. Anything that is not a method compares as equal.
	 */
	public static class IMethodComparator implements Comparator<Object>
	{
		public int compare(Object o1, Object o2)
		{
			if (o1 instanceof IMethod && o2 instanceof IMethod)
			{
				return ((IMethod) o1).getElementName().compareTo(((IMethod) o2).getElementName());
			}
			return 0;
		}
	}

	//--------------------------------------------------------------------------
	// Progress monitor helpers (the monitor may be null)
	//--------------------------------------------------------------------------

	public static void beginTask(IProgressMonitor monitor, String name, int totalWork)
	{
		if (monitor != null)
		{
			monitor.beginTask(name, totalWork);
		}
	}

	public static void subTask(IProgressMonitor monitor, String name)
	{
		if (monitor != null)
		{
			monitor.subTask(name);
		}
	}

	public static void worked(IProgressMonitor monitor, int work)
	{
		if (monitor != null)
		{
			monitor.worked(work);
		}
	}

	//--------------------------------------------------------------------------
	// String helpers
	//--------------------------------------------------------------------------

	/**
	 * Whether two values differ; null counts as "". The values are compared as given, so callers
	 * trim where they need to.
	 */
	public static boolean isModified(String a, String b)
	{
		return !nonNull(a).equals(nonNull(b));
	}

	/**
	 * Whether the combo text stands for another boolean than b. The text means true when it is
	 * "true" or the plug-in's "true" item (mstrWeb.4114), ignoring case; anything else, "" too,
	 * means false.
	 */
	public static boolean isModified(String a, boolean b)
	{
		String text = nonNull(a).trim();
		boolean value = "true".equalsIgnoreCase(text) || text.equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4114"));
		return value != b;
	}

	/**
	 * Whether the two values differ ignoring case; null counts as "".
	 */
	public static boolean isNotEqualIgnoreCase(String a, String b)
	{
		return !nonNull(a).equalsIgnoreCase(nonNull(b));
	}

	public static boolean containsSpaces(String s)
	{
		return s != null && s.indexOf(' ') >= 0;
	}

	/**
	 * Whether s is one of the items, ignoring case (the items are folder names).
	 */
	public static boolean containsString(String[] items, String s)
	{
		for (String item : items)
		{
			if (item.equalsIgnoreCase(s))
			{
				return true;
			}
		}
		return false;
	}

	public static String forceStartWithLowerCase(String s)
	{
		if (StringUtils.isEmpty(s))
		{
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	public static String forceStartWithUpperCase(String s)
	{
		if (StringUtils.isEmpty(s))
		{
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Display name of a template status code; "" for an unknown code.
	 */
	public static String getTemplateName(int status)
	{
		switch (status)
		{
			case 0: return WebConfigPlugin.getResourceString("mstrWeb.959");
			case 1: return WebConfigPlugin.getResourceString("mstrWeb.4275");
			case 2: return WebConfigPlugin.getResourceString("mstrWeb.4311");
			case 3: return WebConfigPlugin.getResourceString("mstrWeb.4273");
			case 4: return WebConfigPlugin.getResourceString("mstrWeb.96");
			case 5: return WebConfigPlugin.getResourceString("mstrWeb.4272");
			case 6: return WebConfigPlugin.getResourceString("mstrWeb.4284");
			default: return "";
		}
	}

	/**
	 * A name the validator accepts: baseName itself when it is free, otherwise baseName followed
	 * by the first free counter ("Report", then "Report1", "Report2", ...). Blanks are left out,
	 * since no validator accepts them.
	 */
	public static String getNewElementName(IInputValidator validator, String baseName)
	{
		String base = nonNull(baseName).replace(" ", "");
		if (validator.isValid(base) == null)
		{
			return base;
		}
		int count = 1;
		while (validator.isValid(base + count) != null)
		{
			count++;
		}
		return base + count;
	}

	/**
	 * The next free XML merge id of a list: one more than the largest numeric merge id (or key),
	 * "1" for an empty list. The list is an AbstractConfigurationElementList or a FilteredList.
	 */
	public static String getNextXMLMergeID(Object list)
	{
		int max = 0;
		int size = (list instanceof AbstractConfigurationElementList) ? ((AbstractConfigurationElementList) list).size()
				: ((AbstractConfigurationElement.FilteredList) list).size();
		for (int i = 0; i < size; i++)
		{
			Object element = (list instanceof AbstractConfigurationElementList) ? ((AbstractConfigurationElementList) list).get(i)
					: ((AbstractConfigurationElement.FilteredList) list).get(i);
			// Elements keyed by another number (a context's ID) have no merge id of their own.
			String id = ((AbstractConfigurationElement) element).getXmlMergeId();
			String key = String.valueOf(id != null ? id : ((AbstractConfigurationElement) element).getKey()).trim();
			if (key.matches("\\d+"))
			{
				max = Math.max(max, Integer.parseInt(key));
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * Name of the public static field of the class whose value, as text, equals value; null
	 * when there is none or the class cannot be loaded.
	 */
	public static String getEnumerationNameForValue(String className, String value)
	{
		try
		{
			for (Field field : Class.forName(className).getFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && String.valueOf(field.get(null)).equals(value))
				{
					return field.getName();
				}
			}
		}
		catch (Exception e)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
		}
		return null;
	}

	/**
	 * Header comment put at the top of the Java sources the wizards generate.
	 */
	public static String getCopyRightMessage()
	{
		return "/*" + NEW_LINE
				+ " * Copyright (c) " + Calendar.getInstance().get(Calendar.YEAR) + " " + System.getProperty("user.name") + "." + NEW_LINE
				+ " * Generated by the Web Customization Editor." + NEW_LINE
				+ " */" + NEW_LINE;
	}

	//--------------------------------------------------------------------------
	// File helpers
	//--------------------------------------------------------------------------

	/**
	 * Whether the file name ends with "." + extension, ignoring case.
	 */
	public static boolean accept(File file, String extension)
	{
		return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	/**
	 * Extension of the file name without the dot; null when the name has none.
	 */
	public static String getExtension(File f)
	{
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return (dot < 0) ? null : name.substring(dot + 1);
	}

	public static String extractFileNameWithoutExtension(File f)
	{
		return extractFileNameWithoutExtension(f.getPath());
	}

	/**
	 * The last path segment without its extension; both separators count, so "C:\icons\save.gif"
	 * gives "save".
	 */
	public static String extractFileNameWithoutExtension(String fileName)
	{
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return (dot < 0) ? name : name.substring(0, dot);
	}

	public static String getParentPath(String path)
	{
		return new File(path).getParent();
	}

	/**
	 * fileName when no such file is in folder, otherwise the first free name_N.ext.
	 */
	public static String getNewFileName(String folder, String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		String base = (dot < 0) ? fileName : fileName.substring(0, dot);
		String ext = (dot < 0) ? "" : fileName.substring(dot);
		String candidate = fileName;
		for (int i = 1; new File(folder, candidate).exists(); i++)
		{
			candidate = base + "_" + i + ext;
		}
		return candidate;
	}

	/**
	 * Whether dir holds an entry with the name of the given file, ignoring case.
	 */
	public static boolean ifExists(File name, File dir)
	{
		return ifExists(name.getName(), dir);
	}

	/**
	 * Whether dir holds an entry with this name, ignoring case.
	 */
	public static boolean ifExists(String name, File dir)
	{
		String[] entries = dir.list();
		if (entries != null)
		{
			for (String entry : entries)
			{
				if (entry.equalsIgnoreCase(name))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies the file into destDir under its own name, creating the folder. An existing file is
	 * replaced only when overwrite is true.
	 */
	public static void copyFile(File src, File destDir, boolean overwrite) throws IOException
	{
		copyFile(src, destDir, src.getName(), overwrite);
	}

	/**
	 * Copies the file into destDir under newName, creating the folder. An existing file is
	 * replaced only when overwrite is true.
	 */
	public static void copyFile(File src, File destDir, String newName, boolean overwrite) throws IOException
	{
		destDir.mkdirs();
		File dest = new File(destDir, newName);
		if (dest.exists() && !overwrite)
		{
			return;
		}
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the file to destPath. For an ASP page (isASP) the reference to its code-behind file
	 * "<old name>.vb" is changed to "<new name>.vb", since the code-behind is copied next to it
	 * under that name. Returns false when the copy failed.
	 */
	public static boolean copyFile(File src, String destPath, boolean isASP)
	{
		try
		{
			File dest = new File(destPath);
			if (isASP)
			{
				String text = new String(Files.readAllBytes(src.toPath()), StandardCharsets.ISO_8859_1);
				text = text.replace(src.getName() + ".vb", dest.getName() + ".vb");
				Files.write(dest.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
			}
			else
			{
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		}
		catch (IOException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
			return false;
		}
	}

	/**
	 * Copies the folder tree srcDir into destDir, replacing files that exist.
	 */
	public static void copyDirectory(File srcDir, File destDir) throws IOException
	{
		destDir.mkdirs();
		for (File child : srcDir.listFiles())
		{
			if (child.isDirectory())
			{
				copyDirectory(child, new File(destDir, child.getName()));
			}
			else
			{
				copyFile(child, destDir, true);
			}
		}
	}

	/**
	 * Deletes everything inside dir; dir itself stays.
	 */
	public static void deleteFolderContent(File dir)
	{
		File[] children = dir.listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			if (child.isDirectory())
			{
				deleteFolderContent(child);
			}
			child.delete();
		}
	}

	/**
	 * Deletes every folder named folderName found below rootFolder, with its content.
	 */
	public static void locateAndDeleteSubFolder(String rootFolder, String folderName)
	{
		File[] children = new File(rootFolder).listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			if (!child.isDirectory())
			{
				continue;
			}
			if (child.getName().equals(folderName))
			{
				deleteFolderContent(child);
				child.delete();
			}
			else
			{
				locateAndDeleteSubFolder(child.getPath(), folderName);
			}
		}
	}

	/**
	 * Writes text to the file, replacing its content when overwrite is true and appending to it
	 * otherwise (missing folders are made). A failure is reported as IllegalArgumentException carrying
	 * the reason.
	 */
	public static void setFileContents(File f, String text, boolean overwrite)
	{
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(f, !overwrite))
		{
			writer.write(text);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The environment of the Eclipse process.
	 */
	public static Properties getEnvVars()
	{
		Properties vars = new Properties();
		vars.putAll(System.getenv());
		return vars;
	}

	/**
	 * Root folder of the web application.
	 */
	public static String getRootPath()
	{
		return FileLoader.getInstance().getBasePath();
	}

	/**
	 * Folder of the web application's stock style sheets.
	 */
	public static String getCSSFolderPath()
	{
		return getRootPath() + CSS_PATH;
	}

	/**
	 * Name of the web application: its Eclipse project, else the name of its root folder.
	 */
	public static String getProjectName()
	{
		IProject project = WebConfigCatalog.getCatalog().getProject();
		return (project != null) ? project.getName() : new File(getRootPath()).getName();
	}

	/**
	 * The style sheets a links page (JSP or ASCX) references in href attributes, in order; null
	 * when it references none or cannot be read.
	 */
	public static ArrayList<String> getCSSFileList(File linksFile)
	{
		ArrayList<String> files = new ArrayList<String>();
		try
		{
			Matcher matcher = CSS_HREF.matcher(new String(Files.readAllBytes(linksFile.toPath()), StandardCharsets.ISO_8859_1));
			while (matcher.find())
			{
				files.add(matcher.group(1));
			}
		}
		catch (IOException e)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
		}
		return files.isEmpty() ? null : files;
	}

	/**
	 * Finds or creates one folder node per segment of relativePath (either separator) under
	 * parent and returns the deepest. CSS folders are GenericCSSTreeObject nodes.
	 */
	public static TreeObject createFolderTree(String relativePath, TreeObject parent, boolean isCustom, boolean isCSS)
	{
		TreeObject current = parent;
		for (String segment : relativePath.split("[/\\\\]"))
		{
			if (segment.length() == 0)
			{
				continue;
			}
			TreeObject child = current.getChild(segment);
			if (child == null)
			{
				int key = WebConfigCatalog.getCatalog().generateKey();
				child = isCSS ? new GenericCSSTreeObject(segment, key, isCustom) : new GenericTreeObject(segment, key);
				current.addChild(child);
			}
			current = child;
		}
		return current;
	}

	//--------------------------------------------------------------------------
	// JDT helpers
	//--------------------------------------------------------------------------

	/**
	 * The class or interface of this name in the web application's Java project; null when the
	 * project does not have it.
	 */
	public static IType getIType(String fullyQualifiedName)
	{
		IProject project = WebConfigCatalog.getCatalog().getProject();
		if (project == null || StringUtils.isEmpty(fullyQualifiedName))
		{
			return null;
		}
		try
		{
			return JavaCore.create(project).findType(fullyQualifiedName);
		}
		catch (JavaModelException e)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
			return null;
		}
	}

	/**
	 * Javadoc of the class; "" when there is none.
	 */
	public static String getClassJavaDocComment(String fqcn)
	{
		return getJavaDocComment(getIType(fqcn));
	}

	/**
	 * Javadoc of the field, looked up in the class and its supertypes; "" when there is none.
	 */
	public static String getFieldJavaDocComment(String fqcn, String fieldName)
	{
		return getJavaDocComment(findMember(fqcn, fieldName, false));
	}

	/**
	 * Javadoc of the first method of this name, looked up in the class and its supertypes; ""
	 * when there is none. A deprecated method's text contains "Deprecated.".
	 */
	public static String getMethodJavaDocComment(String fqcn, String methodName)
	{
		return getJavaDocComment(findMember(fqcn, methodName, true));
	}

	/**
	 * Opens the class in the Java editor.
	 */
	public static void openJavaSourceFile(String fqcn)
	{
		IType type = getIType(fqcn);
		if (type == null)
		{
			return;
		}
		try
		{
			JavaUI.openInEditor(type);
		}
		catch (Exception e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
		}
	}

	/**
	 * Opens the file in its default editor once the current UI event is done.
	 */
	public static void openResource(final IFile file)
	{
		final IWorkbenchPage page = getActivePage();
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				try
				{
					IDE.openEditor(page, file, true);
				}
				catch (PartInitException e)
				{
					Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
				}
			}
		});
	}

	/**
	 * Removes the mnemonic markers ('&') that the JDT type-wizard controls carry from the labels
	 * and buttons among the given controls, so they read like the page's own controls.
	 */
	public static void changeLabelAndButtonNames(Control[] controls)
	{
		for (Control control : controls)
		{
			if (control instanceof Label)
			{
				((Label) control).setText(((Label) control).getText().replace("&", ""));
			}
			else if (control instanceof Button)
			{
				((Button) control).setText(((Button) control).getText().replace("&", ""));
			}
		}
	}

	private static IMember findMember(String fqcn, String name, boolean isMethod)
	{
		IType type = getIType(fqcn);
		if (type == null)
		{
			return null;
		}
		try
		{
			ArrayList<IType> types = new ArrayList<IType>();
			types.add(type);
			for (IType superType : type.newSupertypeHierarchy(null).getAllSupertypes(type))
			{
				types.add(superType);
			}
			for (IType t : types)
			{
				if (isMethod)
				{
					for (IMethod method : t.getMethods())
					{
						if (method.getElementName().equals(name))
						{
							return method;
						}
					}
				}
				else
				{
					IField field = t.getField(name);
					if (field.exists())
					{
						return field;
					}
				}
			}
		}
		catch (JavaModelException e)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
		}
		return null;
	}

	/**
	 * The attached Javadoc when there is one, otherwise the comment in the source with its
	 * comment markers removed and @deprecated written as "Deprecated.", as Javadoc shows it.
	 */
	private static String getJavaDocComment(IMember member)
	{
		if (member == null)
		{
			return "";
		}
		try
		{
			String doc = member.getAttachedJavadoc(null);
			if (doc != null)
			{
				return doc;
			}
			ISourceRange range = member.getJavadocRange();
			String source = member.getSource();
			if (range == null || source == null)
			{
				return "";
			}
			int start = range.getOffset() - member.getSourceRange().getOffset();
			String comment = source.substring(start, start + range.getLength());
			StringBuilder text = new StringBuilder();
			for (String line : comment.replace("/**", "").replace("*/", "").split("\r?\n"))
			{
				line = line.trim();
				if (line.startsWith("*"))
				{
					line = line.substring(1).trim();
				}
				if (line.length() > 0)
				{
					text.append(line.replace("@deprecated", "Deprecated.")).append(NEW_LINE);
				}
			}
			return text.toString().trim();
		}
		catch (JavaModelException e)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
			return "";
		}
	}

	//--------------------------------------------------------------------------
	// Workbench, view and editor helpers
	//--------------------------------------------------------------------------

	/**
	 * Closes all editors of the active page, asking to save unsaved ones. The form editors drop
	 * their MainView.EditorHashMap entries as they close.
	 */
	public static void closeAllEditors()
	{
		IWorkbenchPage page = getActivePage();
		if (page != null)
		{
			page.closeAllEditors(true);
		}
	}

	/**
	 * Closes the editor open for this node, without saving.
	 */
	public static void closeEditor(TreeObject obj)
	{
		if (MainView.EditorHashMap.containsKey(obj))
		{
			IEditorPart editor = MainView.EditorHashMap.get(obj);
			MainView.EditorHashMap.remove(obj);
			if (editor != null)
			{
				editor.getSite().getPage().closeEditor(editor, false);
			}
		}
	}

	/**
	 * Closes the editors open for this node and for every node below it, without saving.
	 */
	public static void closeSelfAndChildEditors(TreeObject obj)
	{
		closeEditor(obj);
		for (TreeObject child : obj.getChildren())
		{
			closeSelfAndChildEditors(child);
		}
	}

	/**
	 * Refreshes the workspace file if it changed on disk and opens it in its default editor.
	 */
	public static void openFileForEditing(IFile file)
	{
		try
		{
			if (!file.isSynchronized(IResource.DEPTH_ZERO))
			{
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			}
			IDE.openEditor(getActivePage(), file, true);
		}
		catch (CoreException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
		}
	}

	/**
	 * Shows the plug-in's main tree view and activates it.
	 */
	public static void openApplicationSettingsView()
	{
		openApplicationSettingsView(true);
	}

	/**
	 * Shows the plug-in's main tree view; with activate false it is only made visible, so the
	 * calling view keeps the focus.
	 */
	public static void openApplicationSettingsView(boolean activate)
	{
		try
		{
			getActivePage().showView(MAIN_VIEW_ID, null, activate ? IWorkbenchPage.VIEW_ACTIVATE : IWorkbenchPage.VIEW_VISIBLE);
		}
		catch (PartInitException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
		}
	}

	/**
	 * Opens the embedded browser editor, which shows the "browserURL" preference.
	 */
	public static void openWebBrowser()
	{
		try
		{
			getActivePage().openEditor(new FormEditorInput(WebConfigPlugin.getResourceString("mstrWeb.6968")), WEB_BROWSER_EDITOR_ID);
		}
		catch (PartInitException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
		}
	}

	/**
	 * Shows the text read-only in a popup that closes when it loses the focus.
	 */
	public static void displayPopUp(String title, final String text)
	{
		PopupDialog popup = new PopupDialog(WebConfigPlugin.getShell(), PopupDialog.INFOPOPUPRESIZE_SHELLSTYLE, true, false, false,
				false, false, title, null)
		{
			protected Control createDialogArea(Composite parent)
			{
				Text content = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
				content.setText(text == null ? "" : text);
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.widthHint = 600;
				gd.heightHint = 400;
				content.setLayoutData(gd);
				return content;
			}
		};
		popup.open();
	}

	/**
	 * Shows the element's XML, indented, in a popup.
	 */
	public static void popupContents(String title, AbstractConfigurationElement element)
	{
		try
		{
			Document doc = DOMSupport.newInstance().newDocument();
			Element xml = element.toXML(doc);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(xml), new StreamResult(out));
			displayPopUp(title, out.toString());
		}
		catch (Exception e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
		}
	}

	/**
	 * Selects and reveals the node in the main tree view, refreshing the tree first so a node
	 * just added is found.
	 */
	public static void selectObjectInTree(TreeObject obj)
	{
		TreeViewer viewer = MainView.getTreeViewer();
		if (viewer == null || viewer.getControl().isDisposed())
		{
			return;
		}
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(obj), true);
	}

	/**
	 * Installs content assist on the text field, shown with Ctrl+Space.
	 */
	public static void setContentAssist(final Text text, WebConfigAutoCompletionProcessor processor)
	{
		final SubjectControlContentAssistant assistant = new SubjectControlContentAssistant();
		assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.install(new TextContentAssistSubjectAdapter(text));
		text.addListener(SWT.KeyDown, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0)
				{
					assistant.showPossibleCompletions();
					event.doit = false;
				}
			}
		});
	}

	/**
	 * Shows [start, start + length) of the text as a link: blue and underlined.
	 */
	public static void setLinkRanges(StyledText text, int start, int length)
	{
		// a link the text does not hold (start -1) is not marked
		if (start < 0)
		{
			return;
		}
		StyleRange range = new StyleRange(start, length, text.getDisplay().getSystemColor(SWT.COLOR_BLUE), null);
		range.underline = true;
		text.setStyleRange(range);
	}

	/**
	 * Whether the shortcut node belongs to a menu: its shortcut list set hangs under the dynamic
	 * menus (context menus are kept there too).
	 */
	public static boolean isMenuItem(TreeObject obj)
	{
		return getListSetOwner(obj) instanceof DynamicMenus;
	}

	/**
	 * Whether the shortcut node belongs to a toolbar: its shortcut list set hangs under the
	 * toolbar list.
	 */
	public static boolean isToobarItem(TreeObject obj)
	{
		return getListSetOwner(obj) instanceof ToolbarInfoList;
	}

	/**
	 * Opens the feature picker on the ";"-separated features. Returns the chosen features joined
	 * the same way ("" for none), or null when the user cancels.
	 */
	public static String showFeaturePicker(String currentFeatures)
	{
		ArrayList<String> features = new ArrayList<String>();
		if (StringUtils.isNotEmpty(currentFeatures))
		{
			for (String feature : currentFeatures.split(";"))
			{
				if (feature.trim().length() > 0)
				{
					features.add(feature.trim());
				}
			}
		}
		FormToolkit toolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
		try
		{
			FeatureShoppingCartDialog dialog = new FeatureShoppingCartDialog(WebConfigPlugin.getShell(), toolkit, features);
			return (dialog.open() == Window.OK) ? dialog.getFeatureResultString() : null;
		}
		finally
		{
			toolkit.dispose();
		}
	}

	//--------------------------------------------------------------------------
	// Copy and paste of tree nodes
	//--------------------------------------------------------------------------

	public static TreeObject getCopiedTreeObject()
	{
		return copiedTreeObject;
	}

	public static void setCopiedTreeObject(TreeObject obj)
	{
		copiedTreeObject = obj;
	}

	/**
	 * Pastes a copy of the copied node into target and selects it. A block menu or toolbar item
	 * goes into the items list of the target block; with a listElementKey it is placed after that
	 * item, otherwise at the end. A shortcut or shortcut list goes into the target shortcut list
	 * set, list or shortcut, renamed when its name is taken there.
	 */
	public static void pasteCopiedTreeOjbect(TreeObject target, String listElementKey)
	{
		if (copiedTreeObject == null)
		{
			return;
		}
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		Document doc = DOMSupport.newInstance().newDocument();
		TreeObject newNode;
		if (target instanceof BlockMenuTreeObject || target instanceof BlockToolbarTreeObject)
		{
			boolean isMenu = target instanceof BlockMenuTreeObject;
			BlockConfig source = (copiedTreeObject instanceof BlockMenuItemTreeObject)
					? ((BlockMenuItemTreeObject) copiedTreeObject).getMenuBlockConfig()
					: ((BlockToolbarItemTreeObject) copiedTreeObject).getToolbarBlockConfig();
			BlockConfig blockConfig = isMenu ? ((BlockMenuTreeObject) target).getMenuBlockConfig()
					: ((BlockToolbarTreeObject) target).getToolbarBlockConfig();

			BlockConfig newBlockConfig = new BlockConfig(source.toXML(doc));
			newBlockConfig.setCustomized(true);
			// A fresh key keeps the copy apart from the original in list merges.
			newBlockConfig.setListElementKey(sc.getNextListElementKey());
			// Next to an item the copy is added after it; on the block itself it goes at the end,
			// without the list action and item copied from the source.
			newBlockConfig.setListAction((listElementKey != null) ? "add" : null);
			newBlockConfig.setListItem(listElementKey);
			getItemsList(blockConfig).put(newBlockConfig);
			sc.saveBlockConfig(blockConfig);
			sc.saveBlockFrameWorkConfig();

			newNode = isMenu ? new BlockMenuItemTreeObject(newBlockConfig, sc.generateKey())
					: new BlockToolbarItemTreeObject(newBlockConfig, sc.generateKey());
		}
		else
		{
			AbstractConfigurationElement parent;
			if (target instanceof ShortcutListSetTreeObject)
			{
				parent = ((ShortcutListSetTreeObject) target).getShortcutListSet();
			}
			else if (target instanceof ShortcutListTreeObject)
			{
				parent = ((ShortcutListTreeObject) target).getShortcutList();
			}
			else
			{
				parent = ((ShortcutTreeObject) target).getShortcut();
			}
			ShortcutInputValidator validator = new ShortcutInputValidator(parent, null);
			if (copiedTreeObject instanceof ShortcutTreeObject)
			{
				Shortcut newShortcut = new Shortcut(((ShortcutTreeObject) copiedTreeObject).getShortcut().toXML(doc));
				newShortcut.setCustomized(true);
				newShortcut.setName(getNewElementName(validator, newShortcut.getName()));
				if (newShortcut.getConfigSrc() != null)
				{
					newShortcut.setConfigSrc(getNewConfigSrc(null, newShortcut.getName()));
				}
				updateConfigSourcesForChildren(newShortcut);
				sc.addShortcutRelatedNode(parent, newShortcut);
				newNode = new ShortcutTreeObject(newShortcut, parent, sc.generateKey());
			}
			else
			{
				ShortcutList newList = new ShortcutList(((ShortcutListTreeObject) copiedTreeObject).getShortcutList().toXML(doc));
				newList.setCustomized(true);
				newList.setName(getNewElementName(validator, newList.getName()));
				if (newList.getConfigSrc() != null)
				{
					newList.setConfigSrc(getNewConfigSrc(null, newList.getName()));
				}
				updateConfigSourcesForChildren(newList);
				sc.addShortcutRelatedNode(parent, newList);
				newNode = new ShortcutListTreeObject(newList, parent, sc.generateKey());
			}
			sc.savePageConfig();
		}
		target.addChild(newNode);
		selectObjectInTree(newNode);
	}

	//--------------------------------------------------------------------------
	// Block helpers
	//--------------------------------------------------------------------------

	/**
	 * Label id of a block item: its "id" property, else its "cmdid" property, else the block name.
	 */
	public static String getToolbarBlockID(BlockConfig bc)
	{
		String id = getPropertyValue(bc, "id");
		if (StringUtils.isEmpty(id))
		{
			id = getPropertyValue(bc, "cmdid");
		}
		return StringUtils.isEmpty(id) ? bc.getName() : id;
	}

	/**
	 * Caption of a toolbar item: its "tooltip" property, else its "value" property (text-only
	 * items); "" when it has neither.
	 */
	public static String getToolbarBlockDescriptor(BlockConfig bc)
	{
		String descriptor = getPropertyValue(bc, "tooltip");
		if (StringUtils.isEmpty(descriptor))
		{
			descriptor = getPropertyValue(bc, "value");
		}
		return nonNull(descriptor);
	}

	/**
	 * Caption of a menu item: its "text" property; "" when it has none.
	 */
	public static String getMenuBlockDescriptor(BlockConfig bc)
	{
		return nonNull(getPropertyValue(bc, "text"));
	}

	/**
	 * The items of a block list in the order they are shown. Items without a placing list action
	 * keep their list order; then "prepend" items go to the top, "insert" items before and "add" or
	 * "append" items after the item named by their listItem (at the end when it is not in the
	 * list). Items marked "delete" are kept, at their place, for the callers to skip.
	 */
	public static ArrayList<BlockConfig> getSortedBlockListElements(BlockListConfig list)
	{
		ArrayList<BlockConfig> sorted = new ArrayList<BlockConfig>();
		ArrayList<BlockConfig> placed = new ArrayList<BlockConfig>();
		int prepended = 0;
		for (int i = 0; i < list.size(); i++)
		{
			BlockConfig bc = list.getBlock(i);
			String action = bc.getListAction() == null ? "" : bc.getListAction().toString();
			if ("prepend".equals(action))
			{
				sorted.add(prepended++, bc);
			}
			else if (("add".equals(action) || "append".equals(action) || "insert".equals(action))
					&& StringUtils.isNotEmpty(bc.getListItem()))
			{
				placed.add(bc);
			}
			else
			{
				sorted.add(bc);
			}
		}
		// An anchor may itself be placed later in this loop, so placing repeats until nothing
		// moves; items whose anchor never appears go to the end.
		boolean progress = true;
		while (!placed.isEmpty() && progress)
		{
			progress = false;
			for (int i = 0; i < placed.size(); i++)
			{
				BlockConfig bc = placed.get(i);
				int anchor = indexOfListElement(sorted, bc.getListItem());
				if (anchor >= 0)
				{
					sorted.add("insert".equals(bc.getListAction()) ? anchor : anchor + 1, bc);
					placed.remove(i--);
					progress = true;
				}
			}
		}
		sorted.addAll(placed);
		return sorted;
	}

	/**
	 * Menu blocks of the page: the menu models of the ribbons the page's ribbon beans show, keyed
	 * by block name, in ribbon order.
	 */
	public static HashList<String, BlockConfig> getMenuList(WebBeanInfoList beans)
	{
		return getBlockList(beans, true, false);
	}

	/**
	 * Toolbar blocks of the page: the toolbar models of the ribbons the page's ribbon beans show,
	 * keyed by block name.
	 */
	public static HashList<String, BlockConfig> getToolbarList(WebBeanInfoList beans)
	{
		return getBlockList(beans, false, false);
	}

	/**
	 * As getToolbarList, each block with the item lists it inherits merged in.
	 */
	public static HashList<String, BlockConfig> getToolbarListWithInheritance(WebBeanInfoList beans)
	{
		return getBlockList(beans, false, true);
	}

	//--------------------------------------------------------------------------
	// Configuration element helpers
	//--------------------------------------------------------------------------

	/**
	 * Marks the element and every element of its lists, at any depth, customized.
	 */
	public static void setSelfAndChildrenCustom(AbstractConfigurationElement el)
	{
		el.setCustomized(true);
		if (el instanceof AbstractConfigurationElementList)
		{
			AbstractConfigurationElementList list = (AbstractConfigurationElementList) el;
			for (int i = 0; i < list.size(); i++)
			{
				setSelfAndChildrenCustom(list.get(i));
			}
		}
	}

	/**
	 * Gives each shortcut list and shortcut below the element that keeps its configuration in a
	 * file of its own a new free file named after it, in the folder of the element's (new) file,
	 * so a copy does not share files with its original.
	 */
	public static void updateConfigSourcesForChildren(AbstractConfigurationElement el)
	{
		String src = getConfigSrc(el);
		String folder = (src == null) ? null : src.substring(0, src.replace('\\', '/').lastIndexOf('/') + 1);
		AbstractConfigurationElementList children = getChildList(el);
		for (int i = 0; children != null && i < children.size(); i++)
		{
			AbstractConfigurationElement child = children.get(i);
			if (child instanceof ShortcutList && ((ShortcutList) child).getConfigSrc() != null)
			{
				((ShortcutList) child).setConfigSrc(getNewConfigSrc(folder, ((ShortcutList) child).getName()));
			}
			else if (child instanceof Shortcut && ((Shortcut) child).getConfigSrc() != null)
			{
				((Shortcut) child).setConfigSrc(getNewConfigSrc(folder, ((Shortcut) child).getName()));
			}
			updateConfigSourcesForChildren(child);
		}
	}

	/**
	 * Deletes the files of the element and of the shortcut lists and shortcuts below it that lie
	 * in the working plug-in's folder; files of the web application itself are kept.
	 */
	public static void deleteCustomizedConfigSrcFiles(AbstractConfigurationElement el)
	{
		String src = getConfigSrc(el);
		// A set held inside a larger file (the page configuration) reports that file as its own.
		AbstractConfigurationElement root = el;
		while (root.getParent() != null)
		{
			root = root.getParent();
		}
		String prefix = FileLoader.getCustomizationPrefix(WebConfigCatalog.getCatalog().getPlugIn().getPlugInName());
		if (src != null && (root == el || !src.equals(root.getSelfInitPath())) && src.replace('\\', '/').startsWith(prefix))
		{
			new File(FileLoader.getInstance().getRealPath(src)).delete();
		}
		AbstractConfigurationElementList children = getChildList(el);
		for (int i = 0; children != null && i < children.size(); i++)
		{
			deleteCustomizedConfigSrcFiles(children.get(i));
		}
	}

	//--------------------------------------------------------------------------
	// Private helpers
	//--------------------------------------------------------------------------

	private static String nonNull(String s)
	{
		return (s == null) ? "" : s;
	}

	private static IWorkbenchPage getActivePage()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static String getPropertyValue(BlockConfig bc, String name)
	{
		Property property = bc.getProperty(name);
		return (property == null) ? null : property.getNodeValue();
	}

	private static int indexOfListElement(ArrayList<BlockConfig> blocks, String listElementKey)
	{
		for (int i = 0; i < blocks.size(); i++)
		{
			if (listElementKey.equals(blocks.get(i).getListElementKey()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The items list of the block's default assignment, created (customized) where missing.
	 */
	public static BlockListConfig getItemsList(BlockConfig blockConfig)
	{
		Assignments assignment = blockConfig.getAssignment(null);
		if (assignment == null)
		{
			assignment = new Assignments();
			assignment.setCustomized(true);
			blockConfig.setAssignment(assignment);
		}
		Property property = assignment.getProperty(ITEMS);
		if (property == null)
		{
			property = new Property(ITEMS);
			property.setCustomized(true);
			assignment.put(property);
		}
		BlockListConfig list = property.getBlockListConfig();
		if (list == null)
		{
			list = new BlockListConfig();
			list.setCustomized(true);
			property.addBlockListConfig(list);
		}
		return list;
	}

	/**
	 * The blocks named by the menu or toolbar models of the ribbons shown by the ribbon beans
	 * among the beans (a ribbon bean's "listName" request property names its ribbon list). A bean
	 * level without a ribbon bean is searched through its children.
	 */
	private static HashList<String, BlockConfig> getBlockList(WebBeanInfoList beans, boolean menus, boolean withInheritance)
	{
		HashList<String, BlockConfig> blocks = new HashList<String, BlockConfig>();
		collectBlocks(beans, menus, withInheritance, blocks);
		return blocks;
	}

	private static void collectBlocks(WebBeanInfoList beans, boolean menus, boolean withInheritance,
			HashList<String, BlockConfig> blocks)
	{
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		WebBeanInfo ribbonBean = (WebBeanInfo) beans.get("ribbonBean");
		if (ribbonBean == null)
		{
			for (int i = 0; i < beans.size(); i++)
			{
				collectBlocks(((WebBeanInfo) beans.get(i)).getChildrenBeans(), menus, withInheritance, blocks);
			}
			return;
		}
		WebBeanPropertyList properties = ribbonBean.getRequestPropertyList();
		for (int i = 0; i < properties.size(); i++)
		{
			WebBeanProperty property = (WebBeanProperty) properties.get(i);
			if (!"listName".equalsIgnoreCase(property.getName()))
			{
				continue;
			}
			RibbonList ribbons = (RibbonList) sc.getPageManager().getRibbonListSet().get(property.getValue());
			for (int j = 0; ribbons != null && j < ribbons.size(); j++)
			{
				RibbonInfo ribbon = (RibbonInfo) ribbons.get(j);
				String blockName = menus ? ribbon.getMenuModel() : ribbon.getToolbarModel();
				if (StringUtils.isEmpty(blockName) || blocks.containsKey(blockName))
				{
					continue;
				}
				BlockConfig bc = withInheritance ? sc.getBlockConfigWithInheritedLists(blockName) : sc.getBlockConfig(blockName);
				if (bc != null)
				{
					blocks.add(blockName, bc);
				}
			}
		}
	}

	/**
	 * The ShortcutListSet, DynamicMenus or ToolbarInfoList holding the shortcut list set above a
	 * shortcut node; null for other nodes.
	 */
	private static AbstractConfigurationElement getListSetOwner(TreeObject obj)
	{
		TreeObject node = obj;
		while (node instanceof ShortcutListTreeObject || node instanceof ShortcutTreeObject)
		{
			node = node.getParent();
		}
		return (node instanceof ShortcutListSetTreeObject) ? ((ShortcutListSetTreeObject) node).getParentConfigurationElement() : null;
	}

	/**
	 * The file of a shortcut list set, shortcut list or shortcut; null when it has none.
	 */
	private static String getConfigSrc(AbstractConfigurationElement el)
	{
		if (el instanceof ShortcutListSet)
		{
			return ((ShortcutListSet) el).getSelfInitPath();
		}
		if (el instanceof ShortcutList)
		{
			return ((ShortcutList) el).getConfigSrc();
		}
		return (el instanceof Shortcut) ? ((Shortcut) el).getConfigSrc() : null;
	}

	/**
	 * The shortcut lists of a set, the shortcuts of a list or the sub-items of a shortcut.
	 */
	private static AbstractConfigurationElementList getChildList(AbstractConfigurationElement el)
	{
		if (el instanceof Shortcut)
		{
			return ((Shortcut) el).getSubitemList();
		}
		return (el instanceof AbstractConfigurationElementList) ? (AbstractConfigurationElementList) el : null;
	}

	/**
	 * A free file "<name>.xml" in the folder, else "<name>(1).xml" and so on. Without a folder the
	 * configuration folder "/WEB-INF/xml/config/" is used, under the working plug-in's prefix
	 * when customizations are saved to a plug-in.
	 */
	private static String getNewConfigSrc(String folder, String name)
	{
		if (folder == null)
		{
			WebConfigCatalog sc = WebConfigCatalog.getCatalog();
			folder = "/WEB-INF/xml/config/";
			if (sc.isPlugInPreferenceEnabled())
			{
				folder = FileLoader.getCustomizationPrefix(sc.getPlugIn().getPlugInName()) + folder;
			}
		}
		String path = folder + name + ".xml";
		for (int count = 1; new File(FileLoader.getInstance().getRealPath(path)).exists(); count++)
		{
			path = folder + name + "(" + count + ").xml";
		}
		return path;
	}
}
