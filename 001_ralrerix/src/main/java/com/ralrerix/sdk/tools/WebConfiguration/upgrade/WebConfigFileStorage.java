/*
 * Exposes a file-system path as an Eclipse IStorage so workbench code can read it. The path string
 * is kept as given for contents and full path, and wrapped in a File only to derive the name.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

public class WebConfigFileStorage extends PlatformObject implements IStorage
{
    private String _file;
	private File _storageFile;
    
    public WebConfigFileStorage(String aFile)
    {
        _file = aFile;	
        _storageFile = new File(aFile);
    }
    
    public InputStream getContents() throws CoreException 
    {
        try {
			  // Each call opens a new stream that the caller must close.
			  return new FileInputStream(_file);

		} catch (FileNotFoundException fnf) {
			// return an empty stream if the file does not exist
			return new ByteArrayInputStream("".getBytes());
		}
    }

    public IPath getFullPath() 
    {
        return new Path(_file);
    }

    /**
     * @return the _file
     */
    public String getAbsoluteFilePath() {
        return _file;
    } 

	public String getName() {
		return _storageFile.getName();
	}

	public boolean isReadOnly() {
		return false;
	}

}
