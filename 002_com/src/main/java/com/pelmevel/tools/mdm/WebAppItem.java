package com.pelmevel.tools.mdm;

/**
 * One tag the web.xml merger accepts (from the web-app, wuf and jsp-config tag lists): whether
 * it may occur more than once, whether its children merge into one element, and the id prefix
 * its occurrences are numbered with.
 */
class WebAppItem {

	final String tagName;
	final boolean allowMultiple;
	/**
	 * Set after construction. By default children are not merged and no id prefix is used.
	 */
	boolean mergeChildren = false;
	String defaultID = null;

	WebAppItem(String tagName, boolean allowMultiple) {
		this.tagName = tagName;
		this.allowMultiple = allowMultiple;
	}
}
