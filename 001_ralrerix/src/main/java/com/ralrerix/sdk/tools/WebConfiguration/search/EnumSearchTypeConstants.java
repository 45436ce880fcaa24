package com.ralrerix.sdk.tools.WebConfiguration.search;

/**
 * This Enum is used to describe the search point with:
 * 1. Gloable search 
 * 2. Local search 
 * 3. CSS Search
 */
public interface EnumSearchTypeConstants {
	/**
	 * SearchConfigObjectsDialog switches on these values to decide which tree objects may be
	 * matched.
	 */
	int	GLOBAL_SEARCH  =	1;
	int	LOCAL_SEARCH =	2;
	int	CSS_SEARCH =	3;

}
