/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleCatalog: the style catalog file (styles, transform definitions, style maps, mappers, bean types, layout sources). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.config.ConfigException;

/**
 * The style catalog. A sort order of 1 or more sorts ascending, -1 or less descending, 0 keeps catalog order.
 */
public interface StyleCatalog
{
	/**
	 * Reads the catalog file with this path (relative to the web application root).
	 */
	void load(String path) throws ConfigException;

	/**
	 * Overlays the customization's copy of the catalog file.
	 */
	void applyCustomization(CustomizationInfo ci) throws ConfigException;

	/**
	 * Writes the whole catalog back to its file.
	 */
	void save() throws ConfigException;

	/**
	 * Writes the changes of the catalog to the customization's copy of its file.
	 */
	void save(CustomizationInfo ci) throws ConfigException;

	/**
	 * Writes the whole catalog to another file (relative to the web application root).
	 */
	void saveAs(String fileName, boolean overwrite) throws WebTransformException;

	/**
	 * The styles of the catalog (the editable list).
	 */
	Styles getStyles();

	/**
	 * The styles whose transform renders this bean type (all styles for null), sorted by name.
	 */
	Styles listStylesForBean(String beanType, int sortOrder);

	/**
	 * The transform definitions of the catalog.
	 */
	TransformDefns getTransformDefns();

	/**
	 * The transform definitions sorted by the attribute named order (for example "name" or "class").
	 */
	TransformDefns listTransformDefns(String order, int sortOrder);

	/**
	 * The style maps.
	 */
	StyleMaps getStyleMaps();

	/**
	 * The style mapper definitions.
	 */
	MapperDefnsImpl getMapperDefns();

	/**
	 * The bean types.
	 */
	BeanDefns getBeanDefns();

	/**
	 * The layout sources.
	 */
	LayoutSourceDefns getLayoutSourceDefns();
}
