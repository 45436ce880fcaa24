/* Stand-in for the outside SDK interface com.ralrerix.web.beans.EnumWebFeatures: the root of the feature name interfaces; the feature pages list the String constants of every interface that extends it, found through JDT in the user's project. Written from its callers (not the vendor's code). */
package com.ralrerix.web.beans;

/**
 * Root of the interfaces that hold feature names.
 */
public interface EnumWebFeatures
{
}
