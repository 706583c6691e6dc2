package com.pelmevel.interop.ui.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A node of a flow graph (the Node element of a sub flow's configuration): a transport, a
 * component or an API, with its properties and the one or two nodes its links lead to.
 */
public class YIFUINode {

	private String _id;
	private String _type;
	private String _nodeText;
	private String _nodeGroup;
	private boolean _isStartNode;
	private YFCElement _propElem;
	/**
	 * A node has at most two following nodes, one held here and one in _rChild.
	 */
	private YIFUINode _lChild;
	private YIFUINode _rChild;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getNodeText() {
		return _nodeText;
	}

	public void setNodeText(String nodeText) {
		_nodeText = nodeText;
	}

	public String getNodeGroup() {
		return _nodeGroup;
	}

	public void setNodeGroup(String nodeGroup) {
		_nodeGroup = nodeGroup;
	}

	public boolean getIsStartNode() {
		return _isStartNode;
	}

	public void setIsStartNode(boolean isStartNode) {
		_isStartNode = isStartNode;
	}

	public YFCElement getPropElem() {
		return _propElem;
	}

	public void setPropElem(YFCElement propElem) {
		_propElem = propElem;
	}

	public YIFUINode getLChild() {
		return _lChild;
	}

	public void setLChild(YIFUINode child) {
		_lChild = child;
	}

	public YIFUINode getRChild() {
		return _rChild;
	}

	public void setRChild(YIFUINode child) {
		_rChild = child;
	}

	/**
	 * True when either child is set, including a node that has only a right child.
	 */
	public boolean hasChildren() {
		return _lChild != null || _rChild != null;
	}

	/** The node as the Node element it was read from. */
	public YFCElement getXML() {
		// Each call builds a new Node document.
		YFCElement elem = YFCDocument.createDocument("Node").getDocumentElement();
		elem.setAttribute("NodeId", _id);
		elem.setAttribute("NodeType", _type);
		elem.setAttribute("NodeText", _nodeText);
		elem.setAttribute("NodeGroup", _nodeGroup);
		// The flag is written as "Y" or "N".
		elem.setAttribute("IsStartNode", _isStartNode ? "Y" : "N");
		if (_propElem != null) {
			elem.importNode(_propElem);
		}
		return elem;
	}
}
