/*
 * Describes an install by name, folder, source folder, default flag and version, and loads a
 * properties file tied to the version. setVersion reads /config/<version>.properties from the
 * CorePlugin class resources when the version is non-void and has changed. getProperty reads from
 * the loaded set, so setVersion must have loaded a file before getProperty is called. Equality,
 * through toString, depends on the name alone.
 */
package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class YDEInstallName {
    private String installFolder;
    private boolean isDefault;
    private String name;
    private String version;
    private Properties properties;
    private String sourceFolder = "";

    public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	 /**
     * Returns the String representation of this InstallName
     **/
    public String toString() {
		return "InstallName(Name:" + getName() + ",\n";
	}

	/**
	 * For the equals method to return true both objects must be of the same
	 * class ( type) and have equal String representations
	 * 
	 **/
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
	
		if (!(obj instanceof YDEInstallName)) {
			return false;
		}
	
		YDEInstallName temp = (YDEInstallName)obj;
		return this.toString().equals(temp.toString());
	}
	
    public String getInstallFolder() {
        return installFolder;
    }
    public void setInstallFolder(String dataSetupLocation) {
        this.installFolder = dataSetupLocation;
    }
	public String getVersion() {
		return version;
	}
	/**
	 * A void version updates the field but keeps whatever properties were loaded before, and
	 * setting the same version again does not reload.
	 */
	public void setVersion(String version) {
	    if(!YDEUtils.isVoid(version)) {
	        if(!version.equals(this.version)) {
	            loadManifest(version);
            }
	    }
		this.version = version;
	}
	
	/**
	 * A missing resource leaves an empty Properties object, so every lookup returns null. An
	 * IOException is logged, not thrown.
	 */
	private void loadManifest(String version) {
	    properties	= new Properties();
	    InputStream	rtManifest;
		try {
		    rtManifest	= CorePlugin.class.getResourceAsStream("/config/"+version+".properties");

		    if(null != rtManifest) {
		    	properties.load(rtManifest);
		    }
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}
	
	public String getProperty(String key) {
	    return properties.getProperty(key);
	}

	/**
	 * @return Returns the sourceFolder.
	 */
	public String getSourceFolder() {
		return sourceFolder;
	}
	/**
	 * @param sourceFolder The sourceFolder to set.
	 */
	public void setSourceFolder(String sourceFolder) {
		// Null is ignored, so the folder keeps its previous value, which is an empty string at
		// first.
		if(null == sourceFolder){
			return;
		}
		this.sourceFolder = sourceFolder;
	}
}
