package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * An icon an entity's lists show, read from its element: ID, Name, Priority.
 */
public class Icon implements IDAble, Prioritizable {

	private final String ID;
	private final String name;
	private final int priority;

	/**
	 * Missing attributes read as empty strings. A missing or non-numeric Priority reads as 0.
	 */
	public Icon(YFCElement element) {
		ID = View.attr(element, "ID");
		name = View.attr(element, "Name");
		priority = View.intAttr(element, "Priority");
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}
}
