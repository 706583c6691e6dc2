package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaBase;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * The criteria of an agent. Its message XML is stored as text in Message_Xml.
 */
public abstract class YFS_Agent_Criteria extends YFS_Agent_CriteriaBase {
	public YFS_Agent_Criteria() {
		super();
	}

	/**
	 * The stored message XML as an element of the given document (not yet appended), or an empty
	 * MessageXml element when none is stored.
	 */
	public YFCElement getMessageXMLForAgent(YFCDocument oDoc) {
		if (YFCCommon.isVoid(getMessage_Xml())) {
			return oDoc.createElement("MessageXml");
		}
		// The XML is parsed again on every call. A deep importNode copies the whole tree into
		// oDoc, because a node of another document cannot be appended there.
		return oDoc.importNode(YFCDocument.getDocumentFor(getMessage_Xml()).getDocumentElement(), true);
	}
}
