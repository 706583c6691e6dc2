package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;

import java.util.Iterator;

/**
 * Behavior class for YCPOrgRoleDocumentDtl.
 */
public class YCPOrgRoleDocumentDtlBehavior extends YCPDetailsBehavior implements YCPUIChangeListener {

	/**
	 * Create events and setDefaults both copy ProtocolName upward; changes and deletes need
	 * nothing.
	 */
	public void handleChange(YCPUIChangeEvent event) {
		//Not Used in the Screen.
	}

	public void handleDelete(YCPUIChangeEvent event) {
		//Not Used in the Screen.
	}

	public void handleCreate(YCPUIChangeEvent event) {
		//Handle document protocol value
		moveProtocolAttributeUp();
	}
	
	public void setDefaults() {
		//Handle document protocol value
		moveProtocolAttributeUp();
	}

	/**
	 * Copies the ProtocolName of the nested Protocol element to each
	 * OrgProtocol element that does not have it yet.
	 */
	private void moveProtocolAttributeUp() {
		YFCElement masterElem = getMasterDataElement();

		//get the 'OrgProtocols' element
		YFCElement orgProtocols = masterElem.getChildElement("OrgProtocols");
		// A master element without OrgProtocols leaves nothing to copy.
		if (YFCObject.isNull(orgProtocols)) {
			return;
		}

		//iterate through every orgProtocol and check for value of ProtocolName
		Iterator i = orgProtocols.getChildren();
		while (i.hasNext()) {
			YFCNode orgProtocolNode = (YFCNode) i.next();
			YFCElement orgProtocolElem = (YFCElement) orgProtocolNode;
			// An existing ProtocolName is never overwritten. Rows with no nested Protocol element
			// stay unchanged.
			if (!orgProtocolElem.hasAttribute("ProtocolName")) {
				YFCElement protocolElem = orgProtocolElem.getChildElement("Protocol");
				if (!YFCObject.isNull(protocolElem)) {
					orgProtocolElem.setAttribute("ProtocolName", protocolElem.getAttribute("ProtocolName"));
				}
			}
		}
	}
}
