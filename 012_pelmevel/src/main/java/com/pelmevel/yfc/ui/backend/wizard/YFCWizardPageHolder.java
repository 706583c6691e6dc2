package com.pelmevel.yfc.ui.backend.wizard;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * One page of a console wizard definition, read from its Page element: ID, ViewGroupID (the
 * detail views the page shows), Javascript (run on the page), Description (its bread crumb),
 * Start and Last flags.
 */
public class YFCWizardPageHolder {

	private final String id;
	private final String viewGroupId;
	private final String javascript;
	private final String description;
	private final boolean start;
	private final boolean lastPage;

	public YFCWizardPageHolder(YFCElement page) {
		id = page.getAttribute("ID");
		viewGroupId = page.getAttribute("ViewGroupID");
		javascript = page.getAttribute("Javascript");
		description = page.getAttribute("Description");
		// The flags are read once here, like the other fields, so later changes to the Page
		// element are not seen by the holder.
		start = page.getBooleanAttribute("Start");
		lastPage = page.getBooleanAttribute("Last");
	}

	public String getId() {
		return id;
	}

	public String getViewGroupId() {
		return viewGroupId;
	}

	public String getJavascript() {
		return javascript;
	}

	public String getDescription() {
		return description;
	}

	public boolean isStart() {
		return start;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
