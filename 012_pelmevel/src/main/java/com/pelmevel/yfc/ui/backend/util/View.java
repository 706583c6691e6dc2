package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One console view (search, list, detail or wizard page) of an entity, read from its element of
 * the application XML: ID, Name, JSP, ViewGroupID, Priority, OutputNode, TargetViewGroupID,
 * Width, Height and the flags ShowDetail, IsReport, IgnoreDefaultAPI, SupportsSearchToDetail;
 * children Input (the view's own API input, bound with xml: values), Template (the output
 * template of the entity's API) and APIList (additional API elements called for the view).
 */
public class View implements IDAble, Prioritizable {

	protected final YFCElement element;
	private final String ID;
	private final String name;
	private final String jsp;
	private final String viewGroupID;
	private final int priority;
	private final String outputNode;
	private final String targetViewGroupID;
	private final String width;
	private final String height;
	private final boolean showDetail;
	private final boolean report;
	private final boolean ignoreDefaultAPI;
	private final boolean supportsSearchToDetail;
	private DynamicXML input;
	private YFCElement template;
	private final List additionalAPIList = new ArrayList();

	/**
	 * String attributes are never null here, because a missing one reads as "". This lets callers
	 * compare the getters' values without null checks.
	 */
	public View(YFCElement element) {
		this.element = element;
		ID = attr(element, "ID");
		name = attr(element, "Name");
		jsp = attr(element, "JSP");
		viewGroupID = attr(element, "ViewGroupID");
		priority = intAttr(element, "Priority");
		outputNode = attr(element, "OutputNode");
		targetViewGroupID = attr(element, "TargetViewGroupID");
		width = attr(element, "Width");
		height = attr(element, "Height");
		showDetail = element.getBooleanAttribute("ShowDetail");
		report = element.getBooleanAttribute("IsReport");
		ignoreDefaultAPI = element.getBooleanAttribute("IgnoreDefaultAPI");
		supportsSearchToDetail = element.getBooleanAttribute("SupportsSearchToDetail");
		YFCElement t = element.getChildElement("Input");
		// Input is kept only when it has a child element. Otherwise getInput returns null.
		if (t != null && t.getFirstChildElement() != null)
			input = new DynamicXML(t.getFirstChildElement());
		t = element.getChildElement("Template");
		// Only the first element under Template becomes the template.
		if (t != null)
			template = t.getFirstChildElement();
		YFCElement apis = element.getChildElement("APIList");
		if (apis != null) {
			// Every child of APIList becomes an APICall, in document order.
			for (Iterator i = apis.getChildren(); i.hasNext();)
				additionalAPIList.add(new APICall((YFCElement) i.next()));
		}
	}

	/**
	 * An absent attribute reads as "", never null.
	 */
	static String attr(YFCElement e, String name) {
		String v = e.getAttribute(name);
		return v == null ? "" : v;
	}

	/**
	 * Blank, absent or non-numeric values read as 0. For example, " 5 " gives 5 and "high" gives
	 * 0.
	 */
	static int intAttr(YFCElement e, String name) {
		String v = e.getAttribute(name);
		try {
			return (v == null || v.trim().length() == 0) ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException ex) {
			return 0;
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

	public String getViewGroupID() {
		return viewGroupID;
	}

	public int getPriority() {
		return priority;
	}

	public String getOutputNode() {
		return outputNode;
	}

	public String getTargetViewGroupID() {
		return targetViewGroupID;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public boolean hasShowDetail() {
		return showDetail;
	}

	public boolean getIsReport() {
		return report;
	}

	public boolean hasIgnoreDefaultAPI() {
		return ignoreDefaultAPI;
	}

	public boolean hasSupportsSearchToDetail() {
		return supportsSearchToDetail;
	}

	public DynamicXML getInput() {
		return input;
	}

	public YFCElement getTemplate() {
		return template;
	}

	/** The view's additional API calls (APICall), in the order the XML gives them. */
	public Iterator getAdditionalAPIList() {
		return additionalAPIList.iterator();
	}

	/**
	 * The view prints as its ID alone.
	 */
	public String toString() {
		return ID;
	}
}
