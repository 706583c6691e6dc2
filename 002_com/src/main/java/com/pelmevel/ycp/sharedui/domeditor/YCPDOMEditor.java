/*
 * Shows an XML document as a Swing tree whose model, DOMTreeModel, hands out the live DOM nodes
 * themselves, so every edit changes the element passed in as XMLRoot. Each button asks for its
 * input in a dialog and then calls one public edit method. That method changes the DOM, tells the
 * tree model which element's children changed, and reports to the listener. init must run first:
 * it reads the parameters, builds the tree and buttons, and only after super.init sets the title
 * and the model. Load and Edit XML do not edit nodes; they swap in a whole new document through
 * replaceDocument.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A form that edits an XML document as a tree: the nodes of treMain are the DOM nodes themselves,
 * an element's attributes first, then its child elements. Opened with a Map: "EditorId" (passed
 * to the listener), "XMLRoot" (the YFCElement edited in place), "Title", "LastDirectory" (where
 * Load looks first), "EditListener" (a YCPDOMEditListener), "ElementEditAllowed" (N: elements
 * cannot be added, renamed, deleted or replaced, only attributes edited; Y when absent),
 * "ShowAttributeValue" (Y: attributes show as name="value").
 */
public class YCPDOMEditor extends YFCPanel {

	public JTree treMain;
	public JButton btnLoad;
	public JButton btnEditXml;
	public JButton btnAddElement;
	public JButton btnAddAttribute;
	public JButton btnEdit;
	public JButton btnDelete;

	private String editorId;
	private String lastDirectory;
	private YCPDOMEditListener editListener;
	private boolean elementEditAllowed = true;
	private boolean showAttributeValue = false;
	/**
	 * Built with the form, so it exists before init; its root stays null until setModel.
	 */
	private DOMTreeModel treeModel = new DOMTreeModel();

	public void init(Object obj) {
		// A non-Map argument gives empty parameters: element edits on, attribute values hidden, no
		// listener and no root.
		Map params = obj instanceof Map ? (Map) obj : java.util.Collections.EMPTY_MAP;
		editorId = (String) params.get("EditorId");
		lastDirectory = (String) params.get("LastDirectory");
		editListener = (YCPDOMEditListener) params.get("EditListener");
		// Any value but exactly "N", including a missing value or "n", leaves element edits on.
		elementEditAllowed = !"N".equals(params.get("ElementEditAllowed"));
		showAttributeValue = "Y".equals(params.get("ShowAttributeValue"));

		treMain = new JTree(treeModel);
		// Hands the default renderer getLabel's text instead of the Node, so a row shows the node
		// name (or name="value") rather than the node object's own string.
		treMain.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				return super.getTreeCellRendererComponent(tree, getLabel((Node) value), sel, expanded, leaf, row, hasFocus);
			}
		});
		btnLoad = button("Load", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load();
			}
		});
		btnEditXml = button("Edit_XML", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editXml();
			}
		});
		btnAddElement = button("Add_Element", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(YCPDOMEditor.this, getString("Element_Name"));
				if (!YFCObject.isVoid(name)) {
					addElement(name);
				}
			}
		});
		btnAddAttribute = button("Add_Attribute", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(YCPDOMEditor.this, getString("Attribute_Name"));
				if (!YFCObject.isVoid(name)) {
					// A cancelled value dialog returns null, which addAttribute stores as an empty
					// value.
					addAttribute(name, JOptionPane.showInputDialog(YCPDOMEditor.this, getString("Attribute_Value")));
				}
			}
		});
		btnEdit = button("Edit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Node node = getSelectedNode();
				if (node != null) {
					// The dialog is filled with an attribute's value or an element's name; null
					// means Cancel, so nothing changes.
					String current = node instanceof Attr ? node.getNodeValue() : node.getNodeName();
					String value = JOptionPane.showInputDialog(YCPDOMEditor.this, getLabel(node), current);
					if (value != null) {
						changeNode(node, value);
					}
				}
			}
		});
		btnDelete = button("Delete", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Node node = getSelectedNode();
				if (node != null) {
					removeNode(node);
				}
			}
		});
		// Add Attribute, Edit and Delete stay enabled; changeNode and removeNode themselves refuse
		// element changes when these are off.
		btnAddElement.setEnabled(elementEditAllowed);
		btnEditXml.setEnabled(elementEditAllowed);
		btnLoad.setEnabled(elementEditAllowed);

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlButtons.add(btnLoad);
		pnlButtons.add(btnEditXml);
		pnlButtons.add(btnAddElement);
		pnlButtons.add(btnAddAttribute);
		pnlButtons.add(btnEdit);
		pnlButtons.add(btnDelete);
		setLayout(new BorderLayout());
		add(pnlButtons, BorderLayout.NORTH);
		add(new JScrollPane(treMain), BorderLayout.CENTER);

		super.init(obj);
		setTitle((String) params.get("Title"));
		if (params.get("XMLRoot") != null) {
			setModel((YFCElement) params.get("XMLRoot"));
		}
	}

	private JButton button(String key, ActionListener l) {
		JButton b = new JButton(getString(key));
		b.addActionListener(l);
		return b;
	}

	public void setModel(YFCElement elem) {
		super.setModel(elem);
		// The tree is rooted at the DOM element under the YFCElement; null empties the tree.
		treeModel.setRoot(elem == null ? null : (Element) elem.getDOMNode());
	}

	public String getEditorId() {
		return editorId;
	}

	/**
	 * The selected node, or the root element when nothing is selected.
	 */
	public Node getSelectedNode() {
		TreePath path = treMain.getSelectionPath();
		// With nothing selected, edits go to the root, so the add actions need a model set first:
		// with no root, getSelectedElement gives null.
		return path != null ? (Node) path.getLastPathComponent() : treeModel.root;
	}

	String getLabel(Node node) {
		if (node instanceof Attr && showAttributeValue) {
			return node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
		}
		return node.getNodeName();
	}

	/**
	 * Appends a new element to the selected element (to the parent of a selected attribute).
	 */
	public Element addElement(String name) {
		// Returns null with no listener call when element edits are off.
		if (!elementEditAllowed) {
			return null;
		}
		Element parent = getSelectedElement();
		// Created by the parent's own document so it can be appended there; as the last child it
		// shows below all attributes and earlier elements.
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		treeModel.changed(parent);
		if (editListener != null) {
			editListener.onNodeAddition(editorId, child);
		}
		return child;
	}

	/**
	 * Sets an attribute on the selected element; a new attribute is an addition, an existing one
	 * a change.
	 */
	public Attr addAttribute(String name, String value) {
		Element parent = getSelectedElement();
		// Must be read before setAttribute, because afterwards hasAttribute is always true and a
		// new attribute would be reported as a change.
		boolean existed = parent.hasAttribute(name);
		parent.setAttribute(name, value == null ? "" : value);
		Attr attr = parent.getAttributeNode(name);
		treeModel.changed(parent);
		if (editListener != null) {
			if (existed) {
				editListener.onNodeChange(editorId, attr);
			} else {
				editListener.onNodeAddition(editorId, attr);
			}
		}
		return attr;
	}

	/**
	 * Gives an attribute a new value, or an element a new name (when element edits are allowed).
	 */
	public void changeNode(Node node, String value) {
		Node changed = node;
		if (node instanceof Attr) {
			node.setNodeValue(value);
			// An attribute's tree parent is its owner element, since DOM gives an Attr no parent
			// node.
			treeModel.changed(((Attr) node).getOwnerElement());
		} else if (elementEditAllowed && !YFCObject.isVoid(value)) {
			// The parent is taken before the rename, because renameNode may return a different
			// node that replaces the one passed in.
			Node parent = node.getParentNode();
			changed = node.getOwnerDocument().renameNode(node, null, value);
			// Renaming the root may replace the document element, so the tree is rebuilt from the
			// document. For example, renaming root Order to Orders resets the model to the new
			// Orders element.
			if (node == treeModel.root) {
				setModel(YFCDocument.getDocumentFor(changed.getOwnerDocument()).getDocumentElement());
			} else {
				treeModel.changed(parent);
			}
		} else {
			// Reached for an element when element edits are off or the new name is empty; there is
			// no change and no listener call.
			return;
		}
		if (editListener != null) {
			editListener.onNodeChange(editorId, changed);
		}
	}

	/**
	 * Removes an attribute, or an element other than the root (when element edits are allowed);
	 * the listener hears of it first.
	 */
	public void removeNode(Node node) {
		// The root is never removed; attributes can always be removed, elements only when element
		// edits are allowed.
		if (node == treeModel.root || (node instanceof Element && !elementEditAllowed)) {
			return;
		}
		// Called before the DOM change, so the listener still sees the node in its parent.
		if (editListener != null) {
			editListener.onNodeRemoval(editorId, node);
		}
		Node parent;
		if (node instanceof Attr) {
			// The owner element is taken before removal, because a removed attribute no longer has
			// one.
			parent = ((Attr) node).getOwnerElement();
			((Element) parent).removeAttributeNode((Attr) node);
		} else {
			parent = node.getParentNode();
			parent.removeChild(node);
		}
		treeModel.changed(parent);
	}

	/**
	 * Replaces the edited document with another one (Load, Edit XML).
	 */
	public void replaceDocument(YFCDocument doc) {
		setModel(doc.getDocumentElement());
		if (editListener != null) {
			editListener.onDocumentChange(editorId, doc.getDocument());
		}
	}

	private void load() {
		JFileChooser fc = new JFileChooser(lastDirectory);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The directory is remembered even if the file then fails to parse.
			lastDirectory = file.getParent();
			try {
				replaceDocument(YFCDocument.getDocumentFor(file));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void editXml() {
		YCPDOMInputDialog dlg = new YCPDOMInputDialog();
		// txtLabel and txtData are created in the dialog's init, so the form must be initialised
		// before they are filled.
		dlg.initializeForm(null);
		dlg.setFrame(getFrame());
		dlg.setTitle(getTitle());
		dlg.txtLabel.setText(getTitle());
		dlg.txtData.setText(getModel() == null ? "" : getModel().getOwnerDocument().getString());
		dlg.setPreferredSize(new java.awt.Dimension(500, 350));
		getFrame().showDialog(dlg);
		// getDocument is null after Cancel, so the edited document is then left as it was.
		if (dlg.getDocument() != null) {
			replaceDocument(dlg.getDocument());
		}
	}

	private Element getSelectedElement() {
		Node node = getSelectedNode();
		// The cast holds because the tree shows only attributes and elements.
		return node instanceof Attr ? ((Attr) node).getOwnerElement() : (Element) node;
	}

	/**
	 * The DOM nodes as a tree: an element's children are its attributes, then its child elements.
	 */
	static class DOMTreeModel implements TreeModel {

		/**
		 * Package access lets the editor compare nodes with the root to guard it from removal and
		 * renaming.
		 */
		Element root;
		private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

		void setRoot(Element element) {
			root = element;
			fire(new TreeModelEvent(this, element == null ? null : new Object[] {element}));
		}

		/**
		 * The children of the node changed: redraws its subtree.
		 */
		void changed(Node node) {
			List<Object> path = new ArrayList<Object>();
			// Walks up from the node and prepends each step, stopping at the root's parent, so the
			// path starts at the root. For B under root A, it adds B, then A, then stops: [A, B].
			for (Node n = node; n != null && n != root.getParentNode(); n = n.getParentNode()) {
				path.add(0, n);
			}
			fire(new TreeModelEvent(this, path.toArray()));
		}

		private void fire(TreeModelEvent ev) {
			// Iterates over a copy, so a listener can add or remove listeners while the event is
			// delivered.
			for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
				l.treeStructureChanged(ev);
			}
		}

		/**
		 * Rebuilt on every call from the live DOM: attributes in NamedNodeMap order, then child
		 * elements; text and comments are skipped. getChild, getChildCount and getIndexOfChild all
		 * use this list, so their indexes agree.
		 */
		private List<Node> children(Object parent) {
			List<Node> list = new ArrayList<Node>();
			if (parent instanceof Element) {
				NamedNodeMap attrs = ((Element) parent).getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					list.add(attrs.item(i));
				}
				for (Node n = ((Element) parent).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						list.add(n);
					}
				}
			}
			return list;
		}

		public Object getRoot() {
			return root;
		}

		public Object getChild(Object parent, int index) {
			return children(parent).get(index);
		}

		public int getChildCount(Object parent) {
			return children(parent).size();
		}

		public boolean isLeaf(Object node) {
			// Attributes are leaves; an element counts as a branch even when it has no attributes
			// or child elements.
			return !(node instanceof Element);
		}

		/**
		 * New values from in-tree editing are dropped; changes go through the buttons.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public int getIndexOfChild(Object parent, Object child) {
			return children(parent).indexOf(child);
		}

		public void addTreeModelListener(TreeModelListener l) {
			listeners.add(l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			listeners.remove(l);
		}
	}
}
