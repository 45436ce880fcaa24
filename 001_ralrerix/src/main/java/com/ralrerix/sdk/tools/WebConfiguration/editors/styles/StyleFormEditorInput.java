/*
 * Editor input that pairs a tree object with a SimpleModel built from its style; the name-only
 * constructor gives a model with no style and so no rows.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

public class StyleFormEditorInput extends FormEditorInput
{
	private SimpleModel model;

	public StyleFormEditorInput(String name)
	{
		super(name);
		model = new SimpleModel();
	}

	public StyleFormEditorInput(String name, TreeObject obj)
	{
		super(name);
		this.mstrObject = obj;
		// The tree object must be a StyleTreeObject, or this cast throws ClassCastException.
		this.model = new SimpleModel((StyleTreeObject)this.mstrObject);
	}

	public SimpleModel getModel()
	{
		return model;
	}
}
