/*
 * Holds one script file entry of a JS library: its file name and whether it is localizable. Values
 * come from an element's "name" and "localizable" attributes or from the setters.
 */
package com.obbenor.ui.web.framework.jslib;

import com.obbenor.framework.utils.SCXmlUtils;

import org.w3c.dom.Element;

public class SCUIJSIncludeFile {
	
	private String fileName;
	/**
	 * Stays false for instances built with the no-argument constructor until setLocalizable is
	 * called.
	 */
	private boolean localizable = false;
	
	public SCUIJSIncludeFile(Element el) {
		this.fileName = el.getAttribute("name");
		this.localizable = SCXmlUtils.getBooleanAttribute(el, "localizable");		
	}
	
	public SCUIJSIncludeFile() {		
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public boolean isLocalizable() {
		return localizable;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setLocalizable(boolean localizable) {
		this.localizable = localizable;
	}
}
