package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input naming a tree node. Two inputs on the same node are equal, so the workbench
 * re-activates the editor already open for that node instead of opening a second one.
 */
public class FormEditorInput implements IEditorInput
{
	private String name;

	/**
	 * The tree node edited through this input; null for inputs built from a name only.
	 */
	protected TreeObject mstrObject;

	/**
	 * Input with a name and no tree node.
	 */
	public FormEditorInput(String name)
	{
		this.name = name;
	}

	/**
	 * Input for the given tree node, shown under the given name.
	 */
	public FormEditorInput(String name, TreeObject obj)
	{
		this.name = name;
		this.mstrObject = obj;
	}

	/**
	 * Returns the tree node edited through this input.
	 */
	public TreeObject getMstrObject()
	{
		return mstrObject;
	}

	/**
	 * The input is never restored from a previous session, so it does not exist afterwards.
	 */
	public boolean exists()
	{
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return ImageDescriptor.getMissingImageDescriptor();
	}

	public String getName()
	{
		return name;
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getToolTipText()
	{
		return name;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	/**
	 * Same class and same tree node; inputs without a node compare by name.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null || obj.getClass() != getClass())
		{
			return false;
		}
		FormEditorInput other = (FormEditorInput) obj;
		if (mstrObject != null || other.mstrObject != null)
		{
			return mstrObject == other.mstrObject;
		}
		return name == null ? other.name == null : name.equals(other.name);
	}

	public int hashCode()
	{
		if (mstrObject != null)
		{
			return System.identityHashCode(mstrObject);
		}
		return name == null ? 0 : name.hashCode();
	}
}
