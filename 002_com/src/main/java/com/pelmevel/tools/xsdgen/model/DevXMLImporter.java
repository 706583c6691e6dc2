/*
 * Merges included XML files into an element tree and expands generated search attributes.
 * handleIncludes walks the tree depth-first. At each element, handleIncludeXMLFile loads every
 * include from IncludeStruct.getIncludeList through DevXMLLoader, picks a node by slash path, and
 * imports it into the element's document. It then merges the imported attributes, and either all
 * child elements or only the yfc:doc block, into the element; values already on the element win.
 * The only state is the flag for removing database housekeeping attributes. It is passed down the
 * recursion, and an element or an include can switch it on.
 */
package com.pelmevel.tools.xsdgen.model;

import org.w3c.dom.Node;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DevXMLImporter {

	private DevXMLImporter() {
	}

	/**
	 * One instance, built eagerly; it holds no fields, so sharing it keeps no state between calls.
	 */
	private static DevXMLImporter _instance = new DevXMLImporter();

	public static DevXMLImporter getInstance() {
		return _instance;
	}

	static final String GENERATE_SEARCH_ATTRIBUTES = "GenerateSearchAttributes";

	private static final String ELEMENT = "Element";

    private static final String ATTRIBUTES = "Attributes";

    private static final String ATTRIBUTE = "Attribute";

    private static final String DESCRIPTION = "Description";

    private static final String NAME = "Name";

    private static final String YFC_DOC = "yfc:doc";

    static final String INCLUDE_QRY_TYPE = "IncludeQryType";

	static final String INCLUDE_XML_FILE_NAME = "IncludeXMLFileName";

	static final String INCLUDE_XML_CHILD_NODES = "IncludeXMLChildNodes";

	static final String INCLUDE_XML_PATH = "IncludeXMLPath";

	static final String REMOVE_DB_HOUSEKEEPING = "RemoveDBHouseKeeping";

	public void handleIncludes(YFCElement elem, File dir,
			boolean removeDBHousekeeping, File baseDir, File importDir) {
		// An element's own RemoveDBHouseKeeping attribute replaces the inherited flag, and the new
		// value is what its descendants inherit.
		if (elem.hasAttribute(REMOVE_DB_HOUSEKEEPING)) {
			removeDBHousekeeping = elem.getBooleanAttribute(REMOVE_DB_HOUSEKEEPING);
		}
		// Includes are merged before generated attributes are expanded, so a
		// GenerateSearchAttributes marker or DATERANGE attribute brought in by an include is also
		// expanded.
		handleIncludeXMLFile(elem, dir, 0, removeDBHousekeeping, baseDir, importDir);

		addGeneratedAttributes(elem);

		for (YFCElement child : elem.getChildren()) {
			// Children tagged yfc:includeInParent, and everything below them, are not processed
			// for includes.
			if (!"yfc:includeInParent".equals(child.getTagName())) {
				handleIncludes(child, dir, removeDBHousekeeping, baseDir, importDir);
			}
		}
	}

	/**
	 * Expands every DATERANGE attribute into From/To search attributes.
	 */
	private void addGeneratedAttributes(YFCElement element) {
		if (!element.hasAttribute(GENERATE_SEARCH_ATTRIBUTES)) {
			return;
		}
		// The marker is removed so it does not reach the output, and a second call on the same
		// element does nothing.
		element.removeAttribute(GENERATE_SEARCH_ATTRIBUTES);
		Map attrs = element.getAttributes();
		Iterator i = attrs.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			String attrName = (String)e.getKey();
			String attValue = (String)e.getValue();
			// Example: OrderDate="DATERANGE" becomes FromOrderDate="", ToOrderDate="" and
			// OrderDate=" ".
			if ("DATERANGE".equals(attValue)) {
				element.setAttribute("From" + attrName, "");
				element.setAttribute("To" + attrName, "");
				element.setAttribute(attrName, " ");
			}
		}
	}

	/**
	 * Each call handles one round of includes on the same element and then calls itself with depth
	 * + 1. It stops when getIncludeList returns an empty list.
	 */
	private void handleIncludeXMLFile(YFCElement element, File dir, int depth,
			boolean parentRemoveDBHousekeeping, File baseDir, File importDir) {
		List<IncludeStruct> includeList = IncludeStruct.getIncludeList(element);
		if (includeList.isEmpty()) {
			return;
		}
		// The check runs only when there are includes to process, so deep nesting that ends in an
		// empty round before depth 21 passes.
		if (depth > 20) {
			throw new RuntimeException("Probable infinite recursion");
		}
		// The next round starts with true if any include in this round set the flag to true; a
		// false from an include does not reset it.
		boolean effectiveRemoveDBHouseKeeping = parentRemoveDBHousekeeping;
		for (IncludeStruct includeDat : includeList) {
			String childFileName = includeDat.fileName;
			String includeNodeName = includeDat.xmlPath;
			// An unset IncludeXMLChildNodes means only the yfc:doc block is merged.
			boolean includeChildNode = includeDat.includeChildNodes == null ? false : includeDat.includeChildNodes;
			boolean removeDBHouseKeeping;
			// An unset flag on the include inherits the caller's value for this include only.
			if (includeDat.removeDBHousekeeping == null) {
				removeDBHouseKeeping = parentRemoveDBHousekeeping;
			} else {
				removeDBHouseKeeping = includeDat.removeDBHousekeeping;
				if (removeDBHouseKeeping)
					effectiveRemoveDBHouseKeeping = true;
			}
			File childFile = new File(dir, childFileName);
			// If the exact name does not exist, the first file in the same directory whose name
			// matches ignoring case is used. With no match, the original path goes to the loader
			// unchanged.
			if (!childFile.exists() && childFile.getParentFile().isDirectory()) {
				final String filename = childFile.getName();
				File[] children = childFile.getParentFile().listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return filename.equalsIgnoreCase(name);
					}
				});
				if (children != null && children.length >= 1) {
					childFile = children[0];

				}
			}
			// A null document gives a null node, and the include is then skipped without error.
			YFCDocument aDoc = DevXMLLoader.loadFile(childFile, baseDir, importDir);
			YFCElement node = getIncludeElement(aDoc, includeNodeName, element);
			// Housekeeping attributes are stripped from the whole imported subtree before any of
			// it is merged.
			if (removeDBHouseKeeping && node != null) {
				scrubDBHouseKeeping(node);
			}
			if (node != null) {
				addAttributes(node, element, includeDat, removeDBHouseKeeping);
				if (includeChildNode) {
					addChildElements(node, element, removeDBHouseKeeping);
				} else {
					includeDocElements(node, element, removeDBHouseKeeping);
				}
			}
		}
		// The next round runs with the flag as updated in this round.
		handleIncludeXMLFile(element, dir, depth + 1, effectiveRemoveDBHouseKeeping, baseDir, importDir);
		// writeXML runs only after every deeper round has returned.
		IncludeStruct.writeXML(element, includeList);
	}

	/**
	 * Path tokens matching the current node's name are skipped, so "Order/OrderLines" works on a
	 * document whose root is Order: Order is skipped, then the OrderLines child is taken. An empty
	 * path selects the document element. A missing step throws a YFCException carrying the path
	 * and the missing token. The result is a deep copy imported into the target's document so it
	 * can be appended there.
	 */
	private YFCElement getIncludeElement(YFCDocument inDoc,
			String includeNodeName, YFCElement aElm) {
		if (inDoc == null) {
			return null;
		}
		YFCElement root = inDoc.getDocumentElement();
		if (!YFCCommon.isVoid(includeNodeName)) {
			StringTokenizer str = new StringTokenizer(includeNodeName, "/");
			while (str.hasMoreTokens()) {
				String token = str.nextToken();
				if (YFCCommon.equals(root.getNodeName(), token)) {
					continue;
				}
				root = root.getChildElement(token);
				if (root == null) {
				    YFCException ex = new YFCException("Node not found");
				    ex.setAttribute(INCLUDE_XML_PATH, includeNodeName);
				    ex.setAttribute("MissingNode", token);
					throw ex;
				}
			}
		}
		YFCDocument oDoc = aElm.getOwnerDocument();
		return oDoc.importNode(root, true);
	}

	private void addAttributes(YFCElement fromElement, YFCElement toElement,
			IncludeStruct includeStruct,
			boolean removeDbHouseKeep) {
		// An include's own RemoveDBHouseKeeping setting overrides the flag passed in; nested
		// merges pass null, so they use the argument.
		boolean removeDBHouseKeeping = removeDbHouseKeep;
		if (includeStruct != null
				&& includeStruct.removeDBHousekeeping != null) {
			removeDBHouseKeeping = includeStruct.removeDBHousekeeping;
		}
		boolean includeQryType = false;
		if (includeStruct != null && includeStruct.includeQryType != null) {
			includeQryType = includeStruct.includeQryType;
		}
		if (removeDBHouseKeeping) {
			handleRemoveDBHouseKeeping(fromElement);
		}
		// The QryType attributes are added to the source before copying, so they are copied too.
		if (includeQryType) {
			handleIncludeQryType(fromElement);
		}
		Map attrMap = fromElement.getAttributes();
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext()) {
			String attrName = (String) i.next();
			String value = (String) attrMap.get(attrName);
			// Attributes already on the target are never overwritten.
			if (!toElement.hasAttribute(attrName)) {
				toElement.setAttribute(attrName, value);
			}
		}
	}

	/**
	 * Used when child nodes are not included: only the yfc:doc child is merged. It is copied whole
	 * if the target has none, and merged attribute by attribute and child by child otherwise.
	 */
	private void includeDocElements(YFCElement fromElement, YFCElement toElement, boolean removeDBHouseKeeping) {
		YFCElement fromElementDoc = fromElement.getChildElement("yfc:doc");
		YFCElement toElementDoc = toElement.getChildElement("yfc:doc");
		if(fromElementDoc == null) {
			return ;
		}
		if(toElementDoc == null) {
			toElement.appendChild(toElement.getOwnerDocument().importNode(fromElementDoc, true));
		} else {
			addAttributes(fromElementDoc, toElementDoc, null, removeDBHouseKeeping);
			addChildElements(fromElementDoc, toElementDoc, removeDBHouseKeeping);
		}
		return;
	}

	/**
	 * Source elements are matched to target children by tag name. Elements in the documentation
	 * block, as judged by isDocAttribute, must also have equal Name attributes. A matched child
	 * gets the source's missing attributes and is merged recursively. Comments are copied only if
	 * the target has no comment with the same text.
	 */
	private void addChildElements(YFCElement fromElement, YFCElement toElement, boolean removeDBHouseKeeping) {
		YFCDocument oDoc = toElement.getOwnerDocument();
		YFCNodeList aNd = fromElement.getChildNodes();
		for (int i = 0; i < aNd.getLength(); i++) {
			YFCNode xNode = aNd.item(i);
			// 1 = element node
			if(xNode.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement child = (YFCElement) xNode;
				boolean found = false;
				YFCElement mapChild = null;
				// The test looks at the source child's ancestors in the imported copy, not at the
				// target tree.
				boolean isDocAttributeNode = isDocAttribute(child);
				for(Iterator j = toElement.getChildren(); j.hasNext();) {
					mapChild = (YFCElement)j.next();
					if(child.getNodeName().equals(mapChild.getNodeName())) {
						// Outside the documentation block, the first child with the same tag is
						// the match, so repeated tags all merge into that one.
						if(!isDocAttributeNode) {
							found = true;
							break;
						}
						String childAttrName = child.getAttribute(NAME, "");
						String mapChildAttrName = mapChild.getAttribute(NAME, "");
						// Example: Attribute Name="OrderNo" does not match Attribute
						// Name="OrderDate", so the second is appended as a new child.
						if(childAttrName.equals(mapChildAttrName)) {
							found = true;
							break;
						}
					}
				}
				// Unmatched children are deep-copied into the target, except when the target
				// itself is a Description element.
				if(!found && !toElement.getNodeName().equalsIgnoreCase(DESCRIPTION)) {
					toElement.appendChild(oDoc.importNode(child, true));
				} else if(mapChild != null) {
					addAttributes(child, mapChild, null, removeDBHouseKeeping);
					// A matched documentation Description keeps its own content; only its
					// attributes are merged.
					if(isDocAttributeNode && DESCRIPTION.equals(mapChild.getTagName())){
						YFCCommon.noop();
					} else {
						addChildElements(child, mapChild, removeDBHouseKeeping);
					}
				}
			// 8 = comment node
			} else if(xNode.getNodeType() == Node.COMMENT_NODE) {
				boolean alreadyExists = false;
				YFCNodeList children = toElement.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					YFCNode child = children.item(j);
					if(child.getNodeType() == Node.COMMENT_NODE) {
						if(YFCObject.equals(child.getNodeValue(), xNode.getNodeValue())) {
							// An "Optional" comment is a duplicate if either the nearest preceding
							// element or the nearest following element has the same tag on both
							// sides. The source neighbours come from the included tree and the
							// target neighbours from the target.
							if("Optional".equals(child.getNodeValue())) {
								if(!YFCObject.equals(getPreviousElementName(child), getPreviousElementName(xNode))
									&& !YFCObject.equals(getNextElementName(child), getNextElementName(xNode))) {
									// an "Optional" comment only counts as a duplicate next to the same element
									continue;
								}
							}
							alreadyExists = true;
							break;
						} 
					}
				}
				if(!alreadyExists) {
					toElement.appendChild(oDoc.importNode(xNode, true));
				}
			}
		}
	}

	/**
	 * Returns the tag of the nearest preceding element sibling, skipping text and comment nodes,
	 * or null if there is none.
	 */
	private String getPreviousElementName(YFCNode node) {
		YFCNode ret = node.getPreviousSibling();
		while(ret != null && ret.getNodeType() != Node.ELEMENT_NODE) {
			ret = ret.getPreviousSibling();
		}
		if(ret != null && ret.getNodeType() == Node.ELEMENT_NODE) {
			return ((YFCElement)ret).getTagName();
		}
		return null;
	}

	/**
	 * Returns the tag of the nearest following element sibling, skipping text and comment nodes,
	 * or null if there is none.
	 */
	private String getNextElementName(YFCNode node) {
		YFCNode ret = node.getNextSibling();
		while(ret != null && ret.getNodeType() != Node.ELEMENT_NODE) {
			ret = ret.getNextSibling();
		}
		if(ret != null && ret.getNodeType() == Node.ELEMENT_NODE) {
			return ((YFCElement)ret).getTagName();
		}
		return null;
	}

	/**
	 * True for yfc:doc itself, for Element or Attributes directly under yfc:doc, for Attribute
	 * under yfc:doc/Attributes, and for Description under yfc:doc/Attributes/Attribute. These are
	 * the nodes that addChildElements tells apart by their Name attribute.
	 */
	private boolean isDocAttribute(YFCElement child) {
		if(child.getNodeName().equals(DESCRIPTION)) {
			YFCElement parent = child.getParentElement();
			if(parent != null && parent.getNodeName().equals(ATTRIBUTE)) {
				parent = parent.getParentElement();
				if(parent != null && parent.getNodeName().equals(ATTRIBUTES)) {
					parent = parent.getParentElement();
					if(parent != null && parent.getNodeName().equals(YFC_DOC)) {
						return true;
					}
				}
			}
		}
		if(child.getNodeName().equals(ELEMENT)) {
			YFCElement parent = child.getParentElement();
			if(parent != null &&  parent.getNodeName().equals(YFC_DOC)) {
				return true;
			}
		}
		if(child.getNodeName().equals(YFC_DOC)) {
			return true;
		}
		if(child.getNodeName().equals(ATTRIBUTES)) {
			YFCElement parent = child.getParentElement();
			if(parent != null &&  parent.getNodeName().equals((YFC_DOC))) {
				return true;
			}
		}
		if(child.getNodeName().equals(ELEMENT)) {
			YFCElement parent = child.getParentElement();
			if(parent != null &&  parent.getNodeName().equals((YFC_DOC))) {
				return true;
			}
		}
		if(child.getNodeName().equals(ATTRIBUTE)) {
			YFCElement parent = child.getParentElement();
			if(parent != null &&  parent.getNodeName().equals(ATTRIBUTES)) {
				parent = parent.getParentElement();
				if(parent != null && parent.getNodeName().equals(YFC_DOC)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first over the whole subtree; handleRemoveDBHouseKeeping itself touches only the one
	 * element.
	 */
	private void scrubDBHouseKeeping(YFCElement elem) {
		handleRemoveDBHouseKeeping(elem);
		for (YFCElement child : elem.getChildren()) {
			scrubDBHouseKeeping(child);
		}
	}

	private void handleRemoveDBHouseKeeping(YFCElement element) {
		// The seven audit and lock attributes removed when housekeeping removal is on; absent ones
		// are ignored.
		String dBHouseKeeping[] = { "Createprogid", "Createts", "Createuserid", "Modifyprogid", "Modifyts",
				"Modifyuserid", "Lockid" };

		for (int i = 0; i < dBHouseKeeping.length; i++) {
			if (element.hasAttribute(dBHouseKeeping[i])) {
				element.removeAttribute(dBHouseKeeping[i]);
			}
		}
	}

	/**
	 * For each attribute X, adds XQryType=" " unless it already exists. Example: OrderNo gains
	 * OrderNoQryType=" ".
	 */
	private void handleIncludeQryType(YFCElement element) {
		Map attrMap = element.getAttributes();
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext()) {
			String attrName = (String) i.next() + "QryType";
			if (!element.hasAttribute(attrName)) {
				element.setAttribute(attrName, " ");
			}
		}
	}
}
