package com.pelmevel.interop.services.ff.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the content model of a flat-file schema (the tree under its Root element): a
 * sequence, a choice, a record that repeats between its minimum and maximum occurrences, or a
 * leaf record. A record node's token id is the name of the record it stands for.
 */
public abstract class ASTNode {

	/** Maximum occurrences without a limit. */
	public static final int UNBOUNDED = Integer.MAX_VALUE;

	protected String _id;

	protected List _children = new ArrayList();

	/**
	 * A node occurs exactly once by default; ASTNodeCreator sets both bounds for every child it
	 * makes.
	 */
	private int _minOccurs = 1;

	private int _maxOccurs = 1;

	public ASTNode(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/** The id of the tokens (records) this node matches; the node's id unless a subclass says otherwise. */
	public String getTokenId() {
		return _id;
	}

	/** 0 sequence, 1 choice, 2 repeat, 3 leaf. */
	public abstract int getNodeType();

	public abstract void acceptVisitor(ASTNodeVisitor visitor);

	public ASTNodeIterator getChildren() {
		return new ASTNodeIterator.ChildListIterator(_children);
	}

	public void addChild(ASTNode node) {
		_children.add(node);
	}

	public void removeChild(ASTNode node) {
		// Removes only the first occurrence of node from the children.
		_children.remove(node);
	}

	public boolean hasChildren() {
		return !_children.isEmpty();
	}

	public int getMinOccurs() {
		return _minOccurs;
	}

	public void setMinOccurs(int minOccurs) {
		_minOccurs = minOccurs;
	}

	public int getMaxOccurs() {
		return _maxOccurs;
	}

	public void setMaxOccurs(int maxOccurs) {
		_maxOccurs = maxOccurs;
	}

	public String toString() {
		// A node without an id prints as empty text. Children follow in parentheses: a sequence R
		// with children H and D gives R(H D).
		StringBuffer buf = new StringBuffer(getId() == null ? "" : getId());
		if (hasChildren()) {
			buf.append('(');
			for (Iterator it = getChildren(); it.hasNext();) {
				buf.append(it.next());
				if (it.hasNext()) {
					buf.append(' ');
				}
			}
			buf.append(')');
		}
		return buf.toString();
	}

	/** A cycle found in a schema's content model, for the log: the ids of its nodes. */
	public static class ASTCycle {
		private final List _cycle;

		public ASTCycle(List cycle) {
			_cycle = cycle;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer("Cycle:");
			for (Iterator it = _cycle.iterator(); it.hasNext();) {
				// Each element of the list is taken to be an ASTNode; any other element throws
				// ClassCastException.
				buf.append(' ').append(((ASTNode) it.next()).getId());
			}
			return buf.toString();
		}
	}
}
