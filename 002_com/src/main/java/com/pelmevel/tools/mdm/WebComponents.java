package com.pelmevel.tools.mdm;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web.xml entries one package contributes, by tag name (web-app entries, wuf entries and the
 * entries it suppresses from its dependencies), with the packages it depends on.
 */
class WebComponents {

	String packageName;
	boolean isExtn;
	/**
	 * Holds package names. depComponents holds the matching WebComponents and is filled
	 * separately.
	 */
	final List<String> dependencies = new ArrayList<String>();
	final List<WebComponents> depComponents = new ArrayList<WebComponents>();
	/**
	 * Each map is keyed by tag name and keeps elements in the order the package contributes them.
	 */
	final Map<String, List<YFCElement>> components = new HashMap<String, List<YFCElement>>();
	final Map<String, List<YFCElement>> wufComponents = new HashMap<String, List<YFCElement>>();
	final Map<String, List<YFCElement>> suppressedComponents = new HashMap<String, List<YFCElement>>();
}
