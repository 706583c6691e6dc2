/*
 * Yields the nodes of a content model depth first, each parent before its children, starting with
 * the given node and returning a node shared by several parents only once. hasNext and next both
 * call advance, which finds the next node and holds it in _next until next hands it out.
 */
package com.pelmevel.interop.services.ff.ast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

/**
 * Walks a content model depth first, each node once; the stack holds the path from the start
 * node to the node last returned.
 */
public class DFSIterator implements Iterator {

	protected Set _visitedNodes = new HashSet();

	protected Stack _stack = new Stack();

	private final ASTNode _start;

	private boolean _started = false;

	private ASTNode _next;

	public DFSIterator(ASTNode node) {
		_start = node;
	}

	/**
	 * Nodes count as visited when pushed, so a node met again through another parent is skipped.
	 */
	protected void pushToStack(CurrentState cs) {
		_visitedNodes.add(cs.getNode());
		_stack.push(cs);
	}

	private void advance() {
		if (_next != null) {
			return;
		}
		if (!_started) {
			_started = true;
			pushToStack(new CurrentState(_start));
			_next = _start;
			return;
		}
		// A visited child is skipped and the top node's next child is tried; a node with no
		// children left is popped so its parent resumes. For a root with children A and B, where A
		// has child C, the order is root, A, C, B.
		while (!_stack.isEmpty()) {
			CurrentState top = (CurrentState) _stack.peek();
			Iterator children = top.children();
			if (children.hasNext()) {
				ASTNode child = (ASTNode) children.next();
				if (!_visitedNodes.contains(child)) {
					pushToStack(new CurrentState(child));
					_next = child;
					return;
				}
			} else {
				_stack.pop();
			}
		}
	}

	public boolean hasNext() {
		advance();
		return _next != null;
	}

	public Object next() {
		advance();
		if (_next == null) {
			throw new NoSuchElementException();
		}
		ASTNode n = _next;
		_next = null;
		return n;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/** A node on the walk's path, with the children it has left to visit. */
	public static class CurrentState {
		private final ASTNode _node;
		private Iterator _children;

		public CurrentState(ASTNode node) {
			_node = node;
		}

		public ASTNode getNode() {
			return _node;
		}

		Iterator children() {
			if (_children == null) {
				_children = _node.getChildren();
			}
			return _children;
		}

		public boolean equals(Object o) {
			return (o instanceof CurrentState) && _node.equals(((CurrentState) o)._node);
		}

		public int hashCode() {
			return _node.hashCode();
		}
	}
}
