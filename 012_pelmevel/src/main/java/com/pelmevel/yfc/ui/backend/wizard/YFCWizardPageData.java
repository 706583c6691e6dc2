package com.pelmevel.yfc.ui.backend.wizard;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.Util;

/**
 * What one visit of a wizard page gathered: the page and the XML of the requests posted on it
 * (later posts win over earlier ones).
 */
public class YFCWizardPageData {

	private final YFCWizardPageHolder page;
	private YFCElement requestXML;

	public YFCWizardPageData(YFCWizardPageHolder page) {
		this.page = page;
	}

	public String getPageId() {
		return page.getId();
	}

	public YFCWizardPageHolder getPage() {
		return page;
	}

	/** Adds a request's XML; with replace, it takes the place of what was gathered before. */
	public void addRequestXML(YFCDocument doc, boolean replace) {
		// A null document changes nothing.
		if (doc == null)
			return;
		YFCElement root = doc.getDocumentElement();
		// The first request's root is kept as it is. Later requests merge over it unless replace
		// is set.
		requestXML = (replace || requestXML == null) ? root : Util.mergeInput(root, requestXML);
	}

	public YFCElement getRequestXML() {
		return requestXML;
	}
}
