/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.GuiElementsBlockTransform: the transform that renders GUI element blocks (menus, toolbars); its styles are not listed per bean. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.transform.AbstractTransform;

/**
 * Transform of GUI element blocks.
 */
public class GuiElementsBlockTransform extends AbstractTransform
{
	/**
	 * Creates the transform.
	 */
	public GuiElementsBlockTransform()
	{
	}
}
