package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;

import javax.servlet.http.HttpServletRequest;

/**
 * A link of an inner panel to another view: ID, and the ViewID it opens or the ViewGroupID whose
 * default detail view it opens.
 */
public class Link implements IDAble {

	private final String ID;
	private final String viewID;
	private final String viewGroupID;

	public Link(YFCElement element) {
		ID = View.attr(element, "ID");
		viewID = View.attr(element, "ViewID");
		viewGroupID = View.attr(element, "ViewGroupID");
	}

	public String getID() {
		return ID;
	}

	/** The view the link opens: its ViewID, else the default detail view of its view group. */
	public String getLinkedID(HttpServletRequest request) {
		// A ViewID that is set always wins. When neither attribute is set, the empty ViewID is
		// returned. Both are never null because View.attr gives "".
		if (viewID.length() > 0 || viewGroupID.length() == 0)
			return viewID;
		View v = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getDefaultDetailViewForGroup(request, viewGroupID);
		// When the group has no default detail view, the link falls back to its ViewID, which may
		// be empty.
		return v == null ? viewID : v.getID();
	}
}
