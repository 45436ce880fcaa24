package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input for a file outside the workspace, such as the upgrade's conflict log, so that it
 * can be opened in a text editor.
 */
public class WebConfigFileStorageEditorInput implements IStorageEditorInput
{
	private IStorage storage;

	/**
	 * Creates the input for a file storage.
	 */
	public WebConfigFileStorageEditorInput(IStorage storage)
	{
		this.storage = storage;
	}

	/**
	 * Returns the file storage shown by the editor.
	 */
	public IStorage getStorage()
	{
		return storage;
	}

	/**
	 * The input cannot be restored in a later session.
	 */
	public boolean exists()
	{
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(storage.getName());
	}

	/**
	 * Returns the file name.
	 */
	public String getName()
	{
		return storage.getName();
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	/**
	 * Returns the full path of the file.
	 */
	public String getToolTipText()
	{
		return storage.getFullPath().toOSString();
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	/**
	 * Two inputs are equal when they show the same file, so the file opens in one editor only.
	 */
	public boolean equals(Object obj)
	{
		return obj instanceof WebConfigFileStorageEditorInput
				&& storage.getFullPath().equals(((WebConfigFileStorageEditorInput) obj).storage.getFullPath());
	}

	public int hashCode()
	{
		return storage.getFullPath().hashCode();
	}
}
