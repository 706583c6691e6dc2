package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.integration.adapter.ParticipantDataHelper;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Adds the routing data of the trading participants to the message: for each role (RoleKey) the
 * organization is the value of the role's XMLAttribute, found first on the root and then in the
 * child elements; the participant's document settings and protocol for the DocumentId are
 * appended as a ParticipantData element, which the next components route by.
 */
public class RouterFlowComponent implements FlowComponent {

	private FlowComponent _next;
	private String _documentId;
	/**
	 * Insertion order is kept, so ParticipantData is appended role by role in the order the roles
	 * were added. Adding a RoleKey again replaces its attribute.
	 */
	private final Map<String, String> _roles = new LinkedHashMap<String, String>();

	public void setDocumentId(String documentId) {
		_documentId = documentId;
	}

	public String getDocumentId() {
		return _documentId;
	}

	public void addRole(String roleKey, String xmlAttribute) {
		_roles.put(roleKey, xmlAttribute);
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		YFCElement root = YFCDocument.getDocumentFor(doc).getDocumentElement();
		try {
			for (Map.Entry<String, String> role : _roles.entrySet()) {
				// When no element holds a non-void value, null comes back and is still handed to
				// ParticipantDataHelper.
				String orgKey = findAttribute(role.getValue(), root);
				// Each call works on the document that the previous call returned.
				doc = new ParticipantDataHelper(_documentId, role.getKey(), orgKey, doc).appendParticipantData();
			}
		} catch (YFCException e) {
			throw new YFSException(e.getXMLErrorBuf());
		}
		inMsg.setXMLData(YFCDocument.getDocumentFor(doc).getString());
		inMsg.setXMLDoc(doc);
		if (_next != null) {
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	/**
	 * The search is depth-first, checking an element before its children, and the first non-void
	 * value wins. For example, a root without the attribute, a first child with it empty and a
	 * second child with "A" give "A".
	 */
	private String findAttribute(String attribute, YFCElement elem) {
		if (!YFCCommon.isVoid(elem.getAttribute(attribute)))
			return elem.getAttribute(attribute);
		for (Iterator it = elem.getChildren(); it.hasNext();) {
			String found = findAttribute(attribute, (YFCElement) it.next());
			if (!YFCCommon.isVoid(found))
				return found;
		}
		return null;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "RouterFlowComponent";
	}
}
