package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text of a properties file into a Bundle and writes a Bundle back as text.
 * <p>
 * A comment block at the top of the file followed by a blank line is the file's header comment;
 * other comment lines belong to the entry below them, and those after the last entry end the file.
 * A comment line of the form "#key=value" is a commented-out entry. Values are kept as written
 * (escapes included); a line ending in an odd number of backslashes continues on the next line.
 */
public class PropertiesParser
{
	/**
	 * A commented-out entry: a key without blanks followed by '='.
	 */
	private static final Pattern COMMENTED_ENTRY = Pattern.compile("\\s*([^\\s=]+)\\s*=(.*)");

	private PropertiesParser()
	{
	}

	/**
	 * Adds the entries of the text to the bundle, replacing entries with the same key in their
	 * place; a header comment in the text replaces the bundle's comment.
	 * 
	 * @param target - bundle to fill
	 * @param text - content of a properties file
	 * @param isCustom - true when the text is the customization copy of the file
	 */
	public static void parse(Bundle target, String text, boolean isCustom)
	{
		String[] lines = text.split("\r\n|\r|\n");
		ArrayList<String> comments = new ArrayList<String>();
		boolean beforeFirstEntry = true;
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			String trimmed = line.trim();
			if (trimmed.length() == 0)
			{
				// The comment block at the top ends here, so it is the file's header.
				if (beforeFirstEntry && comments.size() > 0)
				{
					target.setComment(String.join("\n", comments));
					comments.clear();
				}
				beforeFirstEntry = false;
				continue;
			}
			if (trimmed.charAt(0) == '#' || trimmed.charAt(0) == '!')
			{
				String rest = trimmed.substring(1);
				Matcher m = COMMENTED_ENTRY.matcher(rest);
				if (m.matches())
				{
					addEntry(target, isCustom, m.group(1), m.group(2), comments, true);
					beforeFirstEntry = false;
				}
				else
				{
					comments.add(rest);
				}
				continue;
			}
			// Joins continuation lines: the trailing backslash is dropped and so are the leading
			// blanks of the next line.
			StringBuilder logical = new StringBuilder(line.stripLeading());
			while (endsWithContinuation(logical) && i + 1 < lines.length)
			{
				logical.setLength(logical.length() - 1);
				i++;
				logical.append(lines[i].stripLeading());
			}
			String entryLine = logical.toString();
			int keyEnd = 0;
			while (keyEnd < entryLine.length())
			{
				char c = entryLine.charAt(keyEnd);
				if (c == '\\')
				{
					keyEnd += 2;
					continue;
				}
				if (c == '=' || c == ':' || Character.isWhitespace(c))
				{
					break;
				}
				keyEnd++;
			}
			keyEnd = Math.min(keyEnd, entryLine.length());
			String key = entryLine.substring(0, keyEnd);
			int valueStart = keyEnd;
			while (valueStart < entryLine.length() && Character.isWhitespace(entryLine.charAt(valueStart)))
			{
				valueStart++;
			}
			if (valueStart < entryLine.length() && (entryLine.charAt(valueStart) == '=' || entryLine.charAt(valueStart) == ':'))
			{
				valueStart++;
				while (valueStart < entryLine.length() && Character.isWhitespace(entryLine.charAt(valueStart)))
				{
					valueStart++;
				}
			}
			addEntry(target, isCustom, key, entryLine.substring(valueStart), comments, false);
			beforeFirstEntry = false;
		}
		// A file of comments only: they are its header. Comments after the last entry end the file.
		if (beforeFirstEntry && comments.size() > 0)
		{
			target.setComment(String.join("\n", comments));
		}
		else if (comments.size() > 0)
		{
			target.endComment = String.join("\n", comments);
		}
	}

	private static boolean endsWithContinuation(StringBuilder line)
	{
		int backslashes = 0;
		for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--)
		{
			backslashes++;
		}
		return backslashes % 2 == 1;
	}

	private static void addEntry(Bundle target, boolean isCustom, String key, String value, ArrayList<String> comments,
			boolean commented)
	{
		BundleEntry entry = new BundleEntry(isCustom, key, value, String.join("\n", comments), commented);
		entry.loaded = true;
		target.addEntry(entry);
		comments.clear();
	}

	/**
	 * Returns the text of a properties file for the bundle: the header comment, then every entry in
	 * file order with its comment lines. While a customization plug-in is active the text is its
	 * copy of the file, so only the custom entries are written.
	 */
	public static String generate(Bundle bundle)
	{
		boolean customOnly = WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() != null;
		String nl = System.getProperty("line.separator");
		StringBuilder text = new StringBuilder();
		if (bundle.getComment() != null && bundle.getComment().length() > 0)
		{
			appendComment(text, bundle.getComment(), nl);
			text.append(nl);
		}
		for (BundleEntry entry : bundle.getEntries())
		{
			if (customOnly && !entry.isCustom())
			{
				continue;
			}
			if (entry.comment != null && entry.comment.length() > 0)
			{
				appendComment(text, entry.comment, nl);
			}
			if (entry.isCommented())
			{
				text.append('#');
			}
			text.append(entry.getKey()).append('=').append(entry.getValue()).append(nl);
		}
		if (bundle.endComment.length() > 0)
		{
			appendComment(text, bundle.endComment, nl);
		}
		return text.toString();
	}

	private static void appendComment(StringBuilder text, String comment, String nl)
	{
		String[] lines = comment.split("\r\n|\r|\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			text.append('#').append(lines[i]).append(nl);
		}
	}

	/**
	 * Returns a new bundle with copies of the entries added, edited (and saved) or renamed since
	 * the bundle was read; the copies are custom.
	 */
	public static Bundle deltas(Bundle bundle)
	{
		Bundle delta = new Bundle();
		for (BundleEntry entry : bundle.getEntries())
		{
			if (!entry.loaded || entry.modified || entry.renamed)
			{
				BundleEntry copy = entry.copy();
				copy.custom = true;
				delta.addEntry(copy);
			}
		}
		return delta;
	}

	/**
	 * Sets the values of the delta's entries in the target: existing keys take the new value,
	 * other keys are added. Returns the target.
	 */
	public static Bundle mergeBundles(Bundle target, Bundle delta)
	{
		for (BundleEntry entry : delta.getEntries())
		{
			BundleEntry existing = target.getEntry(entry.getKey());
			if (existing != null)
			{
				existing.setValue(entry.getValue());
			}
			else
			{
				target.addEntry(entry.copy());
			}
		}
		return target;
	}
}
