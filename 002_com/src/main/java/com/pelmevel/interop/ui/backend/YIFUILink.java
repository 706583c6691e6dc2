/*
 * Holds one link's attributes as plain strings, its property, server and exception elements as
 * parsed XML, and a TransportProperties object set from outside. The getters and setters do no
 * checking or conversion. getXML turns the fields back into a new Link element. The node ids are
 * matched against YIFUINode.getId by string equality in FlowUtils.getFirstParent.
 */
package com.pelmevel.interop.ui.backend;

import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A link of a flow graph (the Link element of a sub flow's configuration) from one node to
 * another; a link into a transport node carries the transport's properties, server and
 * exception handling, and the transport properties built from them.
 */
public class YIFUILink {

	private String _linkId;
	/**
	 * getFirstParent looks up the parent with this value in the node map, so it must equal the key
	 * the source node is stored under.
	 */
	private String _fromNodeId;
	/**
	 * Compared with a node's id by equals in getFirstParent, so a link with a null target matches
	 * no node.
	 */
	private String _toNodeId;
	private String _type;
	private String _transportType;
	/**
	 * Kept as the attribute's text rather than a boolean, and written back unchanged by getXML.
	 */
	private String _isReceiver;
	private String _conditionValue;
	private YFCElement _propElem;
	private YFCElement _serverElem;
	private YFCElement _exceptionElem;
	/**
	 * getXML writes nothing for this field, so it lives only on this object, and nothing here
	 * keeps it in step with the three elements above.
	 */
	private TransportProperties _transportProperties;

	public String getLinkId() {
		return _linkId;
	}

	public void setLinkId(String linkId) {
		_linkId = linkId;
	}

	public String getFromNodeId() {
		return _fromNodeId;
	}

	public void setFromNodeId(String fromNodeId) {
		_fromNodeId = fromNodeId;
	}

	public String getToNodeId() {
		return _toNodeId;
	}

	public void setToNodeId(String toNodeId) {
		_toNodeId = toNodeId;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getTransportType() {
		return _transportType;
	}

	public void setTransportType(String transportType) {
		_transportType = transportType;
	}

	public String getIsReceiver() {
		return _isReceiver;
	}

	public void setIsReceiver(String isReceiver) {
		_isReceiver = isReceiver;
	}

	public String getConditionValue() {
		return _conditionValue;
	}

	public void setConditionValue(String conditionValue) {
		_conditionValue = conditionValue;
	}

	public YFCElement getPropElem() {
		return _propElem;
	}

	public void setPropElem(YFCElement propElem) {
		_propElem = propElem;
	}

	public YFCElement getServerElem() {
		return _serverElem;
	}

	public void setServerElem(YFCElement serverElem) {
		_serverElem = serverElem;
	}

	public YFCElement getExceptionElem() {
		return _exceptionElem;
	}

	public void setExceptionElem(YFCElement exceptionElem) {
		_exceptionElem = exceptionElem;
	}

	public TransportProperties getTransportProperties() {
		return _transportProperties;
	}

	public void setTransportProperties(TransportProperties transportProperties) {
		_transportProperties = transportProperties;
	}

	/** The link as the Link element it was read from. */
	public YFCElement getXML() {
		// Each call builds a new document rooted at Link, so repeated calls return separate
		// elements.
		YFCElement elem = YFCDocument.createDocument("Link").getDocumentElement();
		elem.setAttribute("LinkId", _linkId);
		elem.setAttribute("FromNode", _fromNodeId);
		elem.setAttribute("ToNode", _toNodeId);
		elem.setAttribute("Type", _type);
		elem.setAttribute("TransportType", _transportType);
		elem.setAttribute("IsReceiver", _isReceiver);
		elem.setAttribute("ConditionValue", _conditionValue);
		// Children are appended in a fixed order: properties, then server, then exception. A null
		// field adds no child.
		if (_propElem != null) {
			elem.importNode(_propElem);
		}
		if (_serverElem != null) {
			elem.importNode(_serverElem);
		}
		if (_exceptionElem != null) {
			elem.importNode(_exceptionElem);
		}
		return elem;
	}
}
