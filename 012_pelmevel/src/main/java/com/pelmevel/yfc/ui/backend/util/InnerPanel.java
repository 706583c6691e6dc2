/*
 * Reads an inner panel's settings once, in the constructor, into final fields; the panel's links
 * become Link objects in the order of the Links element's children.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A panel shown inside detail views, read from its element: ID, Name, JSP, Priority and its Link
 * children (under Links).
 */
public class InnerPanel implements IDAble, Prioritizable {

	private final String ID;
	private final String name;
	private final String jsp;
	private final int priority;
	private final List links = new ArrayList();

	public InnerPanel(YFCElement element) {
		ID = View.attr(element, "ID");
		name = View.attr(element, "Name");
		jsp = View.attr(element, "JSP");
		priority = View.intAttr(element, "Priority");
		// Without a Links child the list stays empty, never null.
		YFCElement l = element.getChildElement("Links");
		if (l != null) {
			for (Iterator i = l.getChildren(); i.hasNext();)
				links.add(new Link((YFCElement) i.next()));
		}
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getJSP() {
		return jsp;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Returns the list itself, so a caller's changes show in the panel.
	 */
	public List getLinks() {
		return links;
	}
}
