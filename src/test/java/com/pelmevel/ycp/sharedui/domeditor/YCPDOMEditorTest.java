/*
 * Each test opens the editor through initializeForm with a map of settings and a listener that
 * records every callback as a line of text. The tests then drive tree selection and the editor's
 * edit methods, and check both the resulting XML and the exact list of callbacks.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DOM editor edits its XML root in place and tells its listener, naming itself: a removal
 * before the node goes; with ElementEditAllowed N elements stay, attributes can still change.
 */
class YCPDOMEditorTest {

	/**
	 * JUnit makes a new test instance for each test method by default, so this list starts empty
	 * in each test.
	 */
	private final List<String> heard = new ArrayList<String>();

	private final YCPDOMEditListener listener = new YCPDOMEditListener() {
		public void onNodeAddition(String editorId, Node addedNode) {
			heard.add(editorId + " added " + addedNode.getNodeName());
		}

		public void onNodeChange(String editorId, Node changedNode) {
			heard.add(editorId + " changed " + changedNode.getNodeName());
		}

		public void onDocumentChange(String editorId, Document newDocument) {
			heard.add(editorId + " document " + newDocument.getDocumentElement().getNodeName());
		}

		public void onNodeRemoval(String editorId, Node node) {
			// A DOM attribute has no parent node, so attributes are never marked as gone; for
			// elements the mark shows whether the editor called this before detaching the node.
			heard.add(editorId + " removing " + node.getNodeName() + (node.getParentNode() != null || node.getNodeType() == Node.ATTRIBUTE_NODE ? "" : " (already gone)"));
		}
	};

	private YCPDOMEditor open(YFCElement root, String elementEditAllowed) {
		Map<String, Object> ed = new HashMap<String, Object>();
		ed.put("EditorId", "TemplateEditor");
		ed.put("XMLRoot", root);
		ed.put("EditListener", listener);
		ed.put("ShowAttributeValue", "Y");
		// Left out when null, so that test runs with the editor's own default for element edits.
		if (elementEditAllowed != null) {
			ed.put("ElementEditAllowed", elementEditAllowed);
		}
		YCPDOMEditor editor = new YCPDOMEditor();
		editor.initializeForm(ed);
		return editor;
	}

	@Test
	void editsReachTheDocumentAndTheListener() throws Exception {
		YFCDocument doc = YFCDocument.parse("<Order OrderNo=\"1\"><OrderLine PrimeLineNo=\"1\"/></Order>");
		YCPDOMEditor editor = open(doc.getDocumentElement(), null);
		Element order = (Element) editor.treMain.getModel().getRoot();
		// Index 1 of the root's children in the tree model; the next assertion pins that this is
		// the OrderLine.
		Node line = (Node) editor.treMain.getModel().getChild(order, 1);
		assertEquals("OrderLine", line.getNodeName());

		// addAttribute acts on the selected node, so ItemID lands on the OrderLine and is removed
		// with it below.
		editor.treMain.setSelectionPath(new TreePath(new Object[] {order, line}));
		editor.addAttribute("ItemID", "X1");
		editor.removeNode(line);
		editor.treMain.clearSelection();
		editor.changeNode(order.getAttributeNode("OrderNo"), "2");

		// Read back through the editor's model to show the edits reached the parsed document
		// itself.
		Element root = editor.getModel().getOwnerDocument().getDocument().getDocumentElement();
		assertEquals("2", root.getAttribute("OrderNo"));
		assertFalse(root.hasChildNodes());
		// The removal is heard while the line is still attached, since no "(already gone)" mark
		// appears.
		assertEquals(List.of("TemplateEditor added ItemID", "TemplateEditor removing OrderLine", "TemplateEditor changed OrderNo"), heard);
	}

	@Test
	void withoutElementEditsOnlyAttributesChange() throws Exception {
		YFCDocument doc = YFCDocument.parse("<Tables><Table Name=\"YFS_ORDER_HEADER\"/></Tables>");
		YCPDOMEditor editor = open(doc.getDocumentElement(), "N");
		Element tables = (Element) editor.treMain.getModel().getRoot();
		Element table = (Element) tables.getFirstChild();

		// With ElementEditAllowed N this is a no-op: the table stays and the listener hears
		// nothing.
		editor.removeNode(table);
		assertTrue(table.getParentNode() == tables);
		// Adding an element is refused with null.
		assertEquals(null, editor.addElement("Table"));
		// Attribute removal still works and is the only callback heard.
		editor.removeNode(table.getAttributeNode("Name"));
		assertFalse(table.hasAttribute("Name"));
		assertFalse(editor.btnAddElement.isEnabled());
		assertFalse(editor.btnLoad.isEnabled());
		assertEquals(List.of("TemplateEditor removing Name"), heard);
	}
}
