package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.YDEUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This object represents a named group of library paths in the IDE.
 */
public class YDELibraryGroup
{
    private String name;

    public ArrayList libraries = new ArrayList();

    private boolean isDefault;

    public boolean isDefault() {
    	return isDefault;
    }

    public void setDefault(boolean isDefault) {
    	this.isDefault = isDefault;
    }

    public ArrayList getLibraries() {
    	return libraries;
    }

    public void setLibraries(ArrayList libraries) {
    	this.libraries = libraries;
    }

    public String getName() {
    	return name;
    }

    public void setName(String name) {
    	this.name = name;
    }

    /**
     * This method adds a library to the library group.
     * 
     * @param library String 
     */
    public void addLibrary(String library)
    {
		// Duplicates and empty entries are ignored, so the list keeps each path once.
		if (YDEUtils.isVoid(library) || libraries.contains(library))
	   	    return;	
		
		libraries.add(library);	
    }

    /**
     * This method adds the given files under a path to the library group.
     * 
     * @param path String 
     * @param fileNames file names relative to the path
     */
    public void addLibrary(String path, String []fileNames)
    {
		if (fileNames == null || YDEUtils.isVoid(path))
	   	    return;	
		
		for (int i=0; i<fileNames.length; i++)
		{
		    // Entries are built with the platform separator, e.g. path "C:\lib" and "a.jar" give
		    // "C:\lib\a.jar"; duplicates are compared on that joined string.
		    if (YDEUtils.isVoid(fileNames[i]) || libraries.contains(path+File.separator+fileNames[i]))
		       continue;
		
		    libraries.add(path+File.separator+fileNames[i]);
		}
    }
        
    /*
     * This method removes a library from the library group.
     * 
     * @param library
     */
    public void removeLibrary(String library)
    {
		if (YDEUtils.isVoid(library))
		   return;	
		
		// Removes only the first equal entry; an absent entry leaves the list unchanged.
		libraries.remove(library);
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
		// Groups are equal by name alone; a new group has no name yet and equals only nameless ones.
		if(obj == null)
			return false;
        if(!(obj instanceof YDELibraryGroup))
			return false;
        YDELibraryGroup temp = (YDELibraryGroup)obj;
        return name == null ? temp.getName() == null : name.equals(temp.getName());
    }
}
