package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.CorePlugin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Describes an application server: its name, its URL and whether it is the default one.
 */
public class YDEAppServer {
    private String name;
    private String appServerURL;
    private boolean isDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppServerURL() {
		return appServerURL;
	}

	public void setAppServerURL(String appServerURL) {
		this.appServerURL = appServerURL;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Connects to the server's URL. Returns null when it answers, else the error message.
	 */
	public String testURL() {
		// Any exception becomes the returned message. This includes a malformed or null URL, an
		// unknown host and a refused connection.
		try {
			URLConnection connection = new URL(appServerURL).openConnection();
			connection.connect();
			// The response code is read but not checked, so a 404 or 500 answer still means
			// reachable.
			if (connection instanceof HttpURLConnection) {
				// Any HTTP answer means the server is up.
				((HttpURLConnection) connection).getResponseCode();
				((HttpURLConnection) connection).disconnect();
			}
			return null;
		} catch (Exception e) {
			return CorePlugin.getResourceString("UnableToConnect") + " " + appServerURL + ": " + e.getMessage();
		}
	}

	/**
     * Returns the String representation of this app server, built from its name
     **/
    public String toString() {
		return "AppServer(Name:" + getName() + ",\n";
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
	
		if (!(obj instanceof YDEAppServer)) {
			return false;
		}
	
		YDEAppServer temp = (YDEAppServer)obj;
		// toString holds only the name, so servers with the same name but different URLs or
		// default flags are equal.
		return this.toString().equals(temp.toString());
	}
}
