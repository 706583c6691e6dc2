package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * @yfs.object name=YFS_Inbox
 */
public class YFS_InboxImpl extends YFS_Inbox {

	/**
	 * The inbox's columns as the entity writes them, without what a subclass adds to getXML; the
	 * exception consolidation builds its query from it.
	 */
	public YFCElement getUnmassagedXML(YFCDocument doc, YFCElement template, String elementName) {
		// Calls the superclass's getXML directly, so an override of getXML in this class or below
		// is skipped.
		return super.getXML(doc, template, elementName);
	}
}
