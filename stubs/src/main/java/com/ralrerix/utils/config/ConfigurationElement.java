/* Stand-in for the outside SDK interface com.ralrerix.utils.config.ConfigurationElement: the type of every node of a configuration tree. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.config;

/**
 * A node of a configuration tree, see {@link AbstractConfigurationElement}.
 */
public interface ConfigurationElement
{
	/**
	 * The value of the element's key attribute, or null when it has none.
	 */
	Object getKey();
}
