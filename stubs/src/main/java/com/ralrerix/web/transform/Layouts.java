/* Part of the outside-SDK stand-in: the layouts of a style (Style.getLayouts(), whose type the callers never name). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The layouts of one style.
 */
public class Layouts
{
	private final StyleImpl style;

	/**
	 * The layouts of a style.
	 */
	Layouts(StyleImpl style)
	{
		this.style = style;
	}

	/**
	 * The number of layouts.
	 */
	public int getCount()
	{
		return style.getList("layout").size();
	}

	/**
	 * The layout at a position.
	 */
	public Layout getLayout(int index)
	{
		return (Layout) style.getList("layout").get(index);
	}

	/**
	 * Adds an empty layout to the style.
	 */
	public Layout newLayout()
	{
		Layout layout = new Layout();
		style.addChild("layout", layout);
		return layout;
	}
}
