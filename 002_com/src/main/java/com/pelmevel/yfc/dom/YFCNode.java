package com.pelmevel.yfc.dom;

import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wrapper of one DOM node. Each DOM node of a document has one wrapper, handed out by the owner
 * document's getYFCObject, so wrappers can be compared with == and equals.
 */
public class YFCNode extends YFCObject {

    /**
     * Package-private and not final, so classes of this package, such as YFCElement, read it
     * directly.
     */
    YFCDocument document;
    private final Node node;

    YFCNode(YFCDocument document, Node node) {
        this.document = document;
        this.node = node;
    }

    public Node getDOMNode() {
        return node;
    }

    /**
     * The DOM node behind a wrapper of this document.
     */
    Node getDOMObject1(YFCNode aNode) {
        return aNode.getDOMNode();
    }

    public YFCDocument getOwnerDocument() {
        return document;
    }

    public String getNodeName() {
        return node.getNodeName();
    }

    public short getNodeType() {
        return node.getNodeType();
    }

    public String getNodeValue() {
        return node.getNodeValue();
    }

    public void setNodeValue(String value) {
        node.setNodeValue(value);
    }

    public String getTextContent() {
        return node.getTextContent();
    }

    public void setTextContent(String text) {
        node.setTextContent(text);
    }

    /**
     * The parent; for the root element that is the owner document itself.
     */
    public YFCNode getParentNode() {
        Node parent = node.getParentNode();
        // A DOM parent equal to document.target is answered with the YFCDocument itself rather
        // than a wrapper from getYFCObject.
        if (parent != null && parent == document.target) {
            return document;
        }
        return document.getYFCObject(parent);
    }

    public YFCNode getFirstChild() {
        return document.getYFCObject(node.getFirstChild());
    }

    public YFCNode getLastChild() {
        return document.getYFCObject(node.getLastChild());
    }

    public YFCNode getNextSibling() {
        return document.getYFCObject(node.getNextSibling());
    }

    public YFCNode getPreviousSibling() {
        return document.getYFCObject(node.getPreviousSibling());
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public YFCNodeList<YFCNode> getChildNodes() {
        return new YFCNodeList<YFCNode>(document, node.getChildNodes());
    }

    public YFCNode appendChild(YFCNode newChild) {
        // Returns the argument; per DOM a node already in the tree is moved here, not copied.
        node.appendChild(newChild.getDOMNode());
        return newChild;
    }

    public YFCNode insertBefore(YFCNode newChild, YFCNode refChild) {
        // A null refChild is passed on as null, which DOM treats as appending at the end.
        node.insertBefore(newChild.getDOMNode(), refChild == null ? null : refChild.getDOMNode());
        return newChild;
    }

    public YFCNode replaceChild(YFCNode newChild, YFCNode oldChild) {
        node.replaceChild(newChild.getDOMNode(), oldChild.getDOMNode());
        // The wrappers of the old subtree are forgotten only after the DOM call returns; if
        // replaceChild throws, they are kept.
        document.cleanDOMObject(oldChild.getDOMNode());
        return oldChild;
    }

    /**
     * Removes the child and forgets the wrappers of its subtree.
     */
    public YFCNode removeChild(YFCNode oldChild) {
        // Runs before cleanDOMObject, so a removal that throws leaves the wrappers in place.
        node.removeChild(oldChild.getDOMNode());
        document.cleanDOMObject(oldChild.getDOMNode());
        return oldChild;
    }

    /**
     * The child elements (other child nodes are skipped).
     */
    public YFCIterable<YFCElement> getChildren() {
        // Built into a list first, so the iteration is a snapshot of the children at this call.
        List<YFCElement> children = new ArrayList<YFCElement>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                children.add((YFCElement) document.getYFCObject(n));
            }
        }
        return new YFCIterable<YFCElement>(children.iterator());
    }

    /**
     * The attributes by name, in document order; empty for a node without attributes.
     */
    public Map<String, String> getAttributes() {
        // A new map on each call; changing it does not change the node.
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        NamedNodeMap map = node.getAttributes();
        if (map != null) {
            for (int i = 0; i < map.getLength(); i++) {
                Node attr = map.item(i);
                attrs.put(attr.getNodeName(), attr.getNodeValue());
            }
        }
        return attrs;
    }

    public YFCNode cloneNode(boolean deep) {
        // Per DOM the clone has no parent and the same owner document, so it gets its wrapper from
        // this document.
        return document.getYFCObject(node.cloneNode(deep));
    }
}
