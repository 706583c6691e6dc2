package com.pelmevel.interop.util;

import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Helpers of the flows: a configured value that may name a path into the message
 * ("xml:/Order/@OrderNo"), and the start and parent nodes of a sub flow's graph (nodes by id, the
 * outgoing link or links of each node by the node's id).
 */
public class FlowUtils extends YFCObject {

    /** The value at the path for an "xml:" value, the value itself otherwise. */
    public static String getValueFromXML(String value, YFCDocument inDoc) {
        // Null and plain values come back unchanged; the "xml:" prefix must be lower case.
        if (value == null || !value.startsWith("xml:")) {
            return value;
        }
        try {
            // For example, "xml:/Order/@OrderNo" evaluates "/Order/@OrderNo"; a path that matches
            // nothing gives "". A new XPath is made per call because XPath objects are not
            // thread-safe.
            return XPathFactory.newInstance().newXPath().evaluate(value.substring("xml:".length()), inDoc.getDocument());
        } catch (XPathExpressionException e) {
            // A malformed path is raised as an unchecked YFCException.
            throw new YFCException(e);
        }
    }

    /** A node is the start of its sub flow when no link leads to it. */
    public static boolean isStartNode(YIFUINode node, Map nodeMap, Map linkMap) {
        // A node whose parent id is missing from nodeMap also gets null here, so it counts as a
        // start node.
        return getFirstParent(node, nodeMap, linkMap) == null;
    }

    /** The node of the first link that leads to this node; null for the start node. */
    public static YIFUINode getFirstParent(YIFUINode node, Map nodeMap, Map linkMap) {
        // Links are searched in the map's iteration order, so with several parents "first" depends
        // on that order.
        for (Iterator it = linkMap.values().iterator(); it.hasNext();) {
            Object links = it.next();
            // A value is either one link or a collection of links, for a node with two outgoing
            // links.
            Collection all = links instanceof Collection ? (Collection) links : java.util.Collections.singleton(links);
            for (Iterator l = all.iterator(); l.hasNext();) {
                YIFUILink link = (YIFUILink) l.next();
                if (node.getId().equals(link.getToNodeId())) {
                    return (YIFUINode) nodeMap.get(link.getFromNodeId());
                }
            }
        }
        return null;
    }
}
