/* Stand-in for the outside SDK class com.ralrerix.utils.NativeUtils: loads the native libraries of the library. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

/**
 * Native library loading.
 */
public class NativeUtils
{
	private NativeUtils()
	{
	}

	/**
	 * Loads the native library with this base name from java.library.path; throws UnsatisfiedLinkError when it
	 * is not there.
	 */
	public static void loadMSTRLibrary(String baseName)
	{
		System.loadLibrary(baseName);
	}
}
