/* Stand-in for the outside SDK class com.ralrerix.utils.localization.ErrorMsgLib: error texts for numeric error codes and Windows locale ids. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.localization;

import java.util.Locale;

/**
 * Error texts for error codes. No message catalogue is available, so a text names the code (in hexadecimal) and
 * lists its arguments. Also converts between Java locales and Windows locale ids (LCIDs).
 */
public class ErrorMsgLib
{
	/** Pairs of LCID and language tag. */
	private static final Object[][] LCIDS = {
		{ 1033, "en-US" }, { 2057, "en-GB" }, { 1031, "de-DE" }, { 1036, "fr-FR" }, { 3082, "es-ES" },
		{ 1040, "it-IT" }, { 1041, "ja-JP" }, { 1042, "ko-KR" }, { 2052, "zh-CN" }, { 1028, "zh-TW" },
		{ 1046, "pt-BR" }, { 1043, "nl-NL" }, { 1053, "sv-SE" }, { 1030, "da-DK" }, { 1045, "pl-PL" },
		{ 1049, "ru-RU" } };

	private ErrorMsgLib()
	{
	}

	/**
	 * The text of an error code.
	 */
	public static String getAndFormatString(int errorCode)
	{
		return getAndFormatString(errorCode, (String[]) null);
	}

	/**
	 * The text of an error code with its arguments.
	 */
	public static String getAndFormatString(int errorCode, String[] args)
	{
		StringBuilder text = new StringBuilder("Error 0x").append(String.format("%08X", errorCode));
		for (int i = 0; args != null && i < args.length; i++)
		{
			text.append(i == 0 ? ": " : ", ").append(args[i]);
		}
		return text.toString();
	}

	/**
	 * The text of an error code in a language (the texts are the same in every language).
	 */
	public static String getAndFormatString(Locale locale, int errorCode)
	{
		return getAndFormatString(errorCode);
	}

	/**
	 * The LCID of a locale: of the same language and country, else of the same language, else 1033 (en-US).
	 */
	public static int convertJavaLocaleToLCID(Locale locale)
	{
		Integer sameLanguage = null;
		for (Object[] pair : LCIDS)
		{
			Locale l = Locale.forLanguageTag((String) pair[1]);
			if (l.equals(locale))
			{
				return (Integer) pair[0];
			}
			if (sameLanguage == null && l.getLanguage().equals(locale.getLanguage()))
			{
				sameLanguage = (Integer) pair[0];
			}
		}
		return sameLanguage != null ? sameLanguage : 1033;
	}

	/**
	 * The locale of an LCID; the default locale for an unknown LCID.
	 */
	public static Locale convertLCIDToJavaLocale(int lcid)
	{
		for (Object[] pair : LCIDS)
		{
			if ((Integer) pair[0] == lcid)
			{
				return Locale.forLanguageTag((String) pair[1]);
			}
		}
		return Locale.getDefault();
	}
}
