package com.obbenor.ui.web.platform.utils;

import com.obbenor.framework.utils.SCXmlUtils;

import org.w3c.dom.Element;

/**
 * Parses a request parameter of the form <nsIdentifier><ns>:<a>.<b>.<attr> into a namespace and a
 * path, and writes values into XML along that path.
 */
public class SCUIXAPINameValueInputParam {
	private String pathSeparatorRegex="\\.";
	private String nsIdentifier="ns:";
	private String pathSeparator=".";
	private String[] path=null;
	private String ns=null;
	private String paramName=null;
	private boolean validParam=false;
	
	public SCUIXAPINameValueInputParam(String param, String nsIdentifier, String pathSeparator, String pathSeparatorRegex) {

		// A null argument keeps the field default, so callers can override just one of the
		// identifier, separator or regex.
		this.nsIdentifier=nsIdentifier!=null?nsIdentifier:this.nsIdentifier;
		this.pathSeparator=pathSeparator!=null?pathSeparator:this.pathSeparator;
		this.pathSeparatorRegex=pathSeparatorRegex!=null?pathSeparatorRegex:this.pathSeparatorRegex;
		
		// check if name starts with nsIdentifier if not then get out
		if(!param.startsWith(this.nsIdentifier)) {
			return;
		}
		
		paramName = param.substring(this.nsIdentifier.length());

		// get the namespace from the param in format prefix_OF_NS:restOfName
		int indexOfNSDelim = paramName.indexOf(":");
		// An index below 1 covers both a missing colon and an empty namespace, as in "ns::x";
		// either one leaves the param invalid.
		if(indexOfNSDelim<1) {
			return;
		}
		ns=paramName.substring(0, indexOfNSDelim);
		String restStr = paramName.substring(indexOfNSDelim+1);
		
		// if no path separator found, simply put the param name in path
		if(restStr.indexOf(this.pathSeparator)==-1) {
			// Example: "ns:getOrder:OrderNo" gives ns "getOrder" and path ["OrderNo"], while
			// "ns:getOrder:Order.OrderNo" gives path ["Order","OrderNo"].
			String[] s = {restStr};
			this.path=s;
		} else {
			// split restStr based on regex and get the sections as strings in array
			path = restStr.split(this.pathSeparatorRegex);
		}

		validParam=true;
	}
	
	public String[] getPath() {
		return this.path;
	}
	
	public String getNs() {
		return this.ns;
	}
	
	public boolean isValidParam() {
		return this.validParam;
	}
	
	/**
	 * Creates any missing intermediate elements along the path, reusing the first existing child
	 * of each name, then sets the last path segment as an attribute. The param must be valid,
	 * because path stays null otherwise.
	 */
	public void setValue(Element parEl, String value) {
		Element childEl=parEl;
		for(int i=0;i<path.length-1;i++) {
			
			Element tempEl=SCXmlUtils.getChildElement(childEl, path[i]);
			if(tempEl==null) {
				tempEl=SCXmlUtils.createChild(childEl, path[i]);
			}
			childEl=tempEl;
		}
		
		childEl.setAttribute(path[path.length-1], value);
	}


	/**
	 * Walks the full path the same way, then imports the given element under the parent at the
	 * second-to-last level, so the last path segment is never used as a name here.
	 */
	public void setValue(Element parEl, Element value) {
		Element childEl=parEl;
		for(int i=0;i<path.length-1;i++) {
			
			Element tempEl=SCXmlUtils.getChildElement(childEl, path[i]);
			if(tempEl==null) {
				tempEl=SCXmlUtils.createChild(childEl, path[i]);
			}
			childEl=tempEl;
		}
		
		SCXmlUtils.importElement(childEl, value);
	}
}
