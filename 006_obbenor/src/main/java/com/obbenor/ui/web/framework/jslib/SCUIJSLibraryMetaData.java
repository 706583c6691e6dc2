/*
 * Describes one JavaScript library target: its name, file, the libraries it depends on, the
 * libraries loaded after it, its include files and whether dynamic loading is allowed.
 * parseElement fills these from a "target" element. It appends to the existing lists rather than
 * replacing them, so depends and followups entries the registry added before parsing are kept.
 */
package com.obbenor.ui.web.framework.jslib;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;

public class SCUIJSLibraryMetaData {
	
    private final static String LIB_NAME_SEPARATOR = ";";
	private static final String STRING_INCLUDE = "include";    
	private static final String STRING_FOLLOWUPS = "followups";    
	private static final String STRING_DEPENDS = "depends";
	private static final String STRING_ALLOW_DYNAMIC_LOAD = "allowDynamicLoad";
	private static final String STRING_NAME = "name";
    private String name;    
    private String fileName;
    private ArrayList includes = new ArrayList();
    private ArrayList depends = new ArrayList();
    private ArrayList followups = new ArrayList();
    /**
     * Stays true unless the element carries an allowDynamicLoad attribute.
     */
    private boolean allowDynamicLoad = true;
    
    /**
     * Default constructor.
     */
    public SCUIJSLibraryMetaData() {
    	
    }
    
	/**
	 * Missing attributes come back from the DOM as empty strings, which leave the lists unchanged.
	 * Each include child becomes one SCUIJSIncludeFile in document order.
	 */
	public void parseElement(Element targetEl) {
		this.name = targetEl.getAttribute(STRING_NAME);
		this.fileName = targetEl.getAttribute("file");
		if(targetEl.hasAttribute(STRING_ALLOW_DYNAMIC_LOAD)) {
			this.allowDynamicLoad = SCXmlUtils.getBooleanAttribute(targetEl, STRING_ALLOW_DYNAMIC_LOAD);
		} 	
		final String depends = targetEl.getAttribute(STRING_DEPENDS);
		splitAndInstert(depends, this.depends);
		
		final String libToBeLoadedAfter = targetEl.getAttribute(STRING_FOLLOWUPS);
		splitAndInstert(libToBeLoadedAfter, this.followups);

		final ArrayList includes = SCXmlUtils.getChildren(targetEl, STRING_INCLUDE);
		final ListIterator li = includes.listIterator();
		while(li.hasNext()) {
			Element include = (Element)li.next();
			SCUIJSIncludeFile includeJS = new SCUIJSIncludeFile(include);
			this.includes.add(includeJS);			
		}		
	}
	
	/**
	 * Splits on ";" and keeps each token that SCUIUtils.isVoid rejects. For example, "core;;grid"
	 * gives tokens "core", "", "grid", and only "core" and "grid" are added. Duplicates are not
	 * removed.
	 */
	private void splitAndInstert(String str, ArrayList list) {
		if(SCUIUtils.isVoid(str)) {
			return;
		} 
		
		final String[] toks = str.split(LIB_NAME_SEPARATOR);
		for(int i=0; i<toks.length; i++) {
			final String tok = toks[i];
			if(!SCUIUtils.isVoid(tok)) {
				list.add(tok);
			}
		}
	}
    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public ArrayList getIncludes() {
		return includes;
	}

	public void setIncludes(ArrayList includes) {
		this.includes = includes;
	}

	/**
	 * Returns the live list; the registry adds to it in place when other libraries name this one
	 * in requiredFor.
	 */
	public ArrayList getDepends() {
		return depends;
	}

	public void setDepends(ArrayList depends) {
		this.depends = depends;
	}

	/**
	 * @return the followups
	 */
	public ArrayList getFollowups() {
		return followups;
	}

	/**
	 * @param followups the followups to set
	 */
	public void setFollowups(ArrayList followups) {
		this.followups = followups;
	}

	public boolean isAllowDynamicLoad() {
		return allowDynamicLoad;
	}

	public void setAllowDynamicLoad(boolean allowDynamicLoad) {
		this.allowDynamicLoad = allowDynamicLoad;
	}
}
