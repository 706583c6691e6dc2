package com.obbenor.ui.web.platform.wizard;

import org.w3c.dom.Element;

/**
 * A page category of a wizard, read from its category element (id, description, style).
 */
public class SCUIWizardPageCategory implements ISCUIWizardPageCategory {

	private final String id;

	private final String description;

	private final String style;

	public SCUIWizardPageCategory(Element category) {
		// DOM getAttribute returns an empty string for an absent attribute, so none of the three
		// fields is ever null.
		this.id = category.getAttribute(ATTR_ID);
		this.description = category.getAttribute(ATTR_DESCRIPTION);
		this.style = category.getAttribute(ATTR_STYLE);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getStyle() {
		return style;
	}
}
