package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action of an entity (a save, a button of a detail view), read from its element: ID, Name,
 * JSP (a page that handles or validates it), ViewID or ViewGroupID (the view shown after it),
 * InputNamespace, Priority, CloseOnDone; the API elements below it (API, then more in APIList)
 * are the calls it makes, the first being its API.
 */
public class Action implements IDAble, Prioritizable {

	private final String ID;
	private final String name;
	private final String jsp;
	private final String viewID;
	private final String viewGroupID;
	private final String inputNamespace;
	private final int priority;
	private final boolean closeOnDone;
	/**
	 * API comes first, then the APIList children in document order.
	 */
	private final List apiList = new ArrayList();

	public Action(YFCElement element) {
		ID = View.attr(element, "ID");
		name = View.attr(element, "Name");
		jsp = View.attr(element, "JSP");
		viewID = View.attr(element, "ViewID");
		viewGroupID = View.attr(element, "ViewGroupID");
		inputNamespace = View.attr(element, "InputNamespace");
		priority = View.intAttr(element, "Priority");
		closeOnDone = element.getBooleanAttribute("CloseOnDone");
		YFCElement api = element.getChildElement("API");
		// When both API and APIList are present, this API stays first and is what getAPI returns.
		if (api != null)
			apiList.add(new APICall(api));
		YFCElement apis = element.getChildElement("APIList");
		if (apis != null) {
			// Every child of APIList is taken, whatever its tag.
			for (Iterator i = apis.getChildren(); i.hasNext();)
				apiList.add(new APICall((YFCElement) i.next()));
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

	public String getViewID() {
		return viewID;
	}

	public String getViewGroupID() {
		return viewGroupID;
	}

	public String getInputNamespace() {
		return inputNamespace;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isCloseOnDone() {
		return closeOnDone;
	}

	/** The action's (first) API call; null when it calls none. */
	public APICall getAPI() {
		// The API child if there is one, otherwise the first APIList entry.
		return apiList.isEmpty() ? null : (APICall) apiList.get(0);
	}

	public List getAPIList() {
		// The list itself, not a copy. Changing it changes what getAPI returns.
		return apiList;
	}
}
