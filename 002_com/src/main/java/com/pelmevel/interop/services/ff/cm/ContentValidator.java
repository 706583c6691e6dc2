package com.pelmevel.interop.services.ff.cm;

import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.ast.ASTNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Matches a stream of tokens (the root, then the scanned records) against the content model
 * of a schema, and tells its content handler where each token's element starts and ends.
 * The first token matched after init is the root; each later token must fit, in order, among
 * the children of the open record (or of the root), or of an enclosing one once the open
 * records have all their required children; a child that repeats may follow itself up to its
 * maximum occurrences, and a Choice child takes any one of its children.
 */
public class ContentValidator implements FFErrorConsts {

	private ASTNode _model;

	private ContentModel.ContentHandler _handler;

	/** The open elements, root first. */
	private final Stack _frames = new Stack();

	private boolean _closed = false;

	/** An open element: its model node, its token, where it stands among its children. */
	private static class Frame {
		final ASTNode node;
		final Token token;
		final List children = new ArrayList();
		/**
		 * An index of -1 means no child has matched yet. count is how often the child at index has
		 * matched in a row. For example, index 2 and count 3 mean the third child was met three
		 * times.
		 */
		int index = -1;
		int count = 0;

		Frame(ASTNode node, Token token) {
			this.node = node;
			this.token = token;
			for (Iterator it = node.getChildren(); it.hasNext();) {
				children.add(it.next());
			}
		}
	}

	public void setContentModel(ASTNode model) {
		_model = model;
	}

	public void setContentHandler(ContentModel.ContentHandler handler) {
		_handler = handler;
	}

	/** Starts a new document whose root is the given token. */
	public void init(Token rootToken) {
		// The root token is not used here. match() opens the root element from the first token it
		// is given.
		reset();
	}

	public void reset() {
		_frames.clear();
		_closed = false;
	}

	public void match(Token t) throws InvalidContentException {
		// With no open element, the token is taken as the root, unless completeMatch has already
		// closed the document.
		if (_frames.isEmpty()) {
			if (_closed) {
				throw new InvalidContentException(YIF_EMPTY_PARSE_STACK, FFResource.msg(YIF_EMPTY_PARSE_STACK, t.getId()));
			}
			_handler.startElement(t);
			_frames.push(new Frame(_model, t));
			return;
		}
		// Tries the innermost open element first. If the token fits none of that element's
		// remaining children, the element is ended and its parent is tried, up to the root.
		while (true) {
			Frame f = (Frame) _frames.peek();
			ASTNode record = findAndAdvance(f, t);
			if (record != null) {
				_handler.startElement(t);
				_frames.push(new Frame(record, t));
				return;
			}
			// The root cannot be ended. If the root's current child would take the token but has
			// reached its maximum, that is reported instead of a plain mismatch.
			if (_frames.size() == 1) {
				if (f.index >= 0 && accepts((ASTNode) f.children.get(f.index), t) != null) {
					throw new InvalidContentException(YIF_MAX_OCCURENCE_EXCEEDED, FFResource.msg(YIF_MAX_OCCURENCE_EXCEEDED, t.getId()));
				}
				throw new InvalidContentException(YIF_COULD_NOT_MATCH_TOKEN, FFResource.msg(YIF_COULD_NOT_MATCH_TOKEN, t.getId()));
			}
			// An element is ended only when all its required children have been met.
			if (!restSatisfied(f)) {
				throw new InvalidContentException(YIF_INCOMPLETE_PREVIOUS_MATCH, FFResource.msg(YIF_INCOMPLETE_PREVIOUS_MATCH, t.getId()));
			}
			_frames.pop();
			_handler.endElement(f.token);
		}
	}

	/**
	 * Finds the child of the frame's node that the token fits, from the frame's position on,
	 * and moves the frame to it; returns the record node to open, or null.
	 */
	private ASTNode findAndAdvance(Frame f, Token t) {
		// The search starts at the current child so that it can repeat. Later children are reached
		// only past optional ones. For example, with children A (min 1, max 1), B (min 0) and C, a
		// C token after A passes over B.
		for (int i = Math.max(f.index, 0); i < f.children.size(); i++) {
			ASTNode child = (ASTNode) f.children.get(i);
			if (i == f.index) {
				// A current child at its maximum gives way to the children after it.
				if (f.count >= child.getMaxOccurs()) {
					continue;
				}
			} else if (f.index >= 0 ? !skippable(f, i) : !skippableFromStart(f, i)) {
				// A required child lies in between, so no later child can be reached and the
				// search stops.
				return null;
			}
			ASTNode record = accepts(child, t);
			if (record != null) {
				if (i == f.index) {
					f.count++;
				} else {
					f.index = i;
					f.count = 1;
				}
				return record;
			}
		}
		return null;
	}

	/** Whether the children before i, from the frame's position, may be left as they are. */
	private boolean skippable(Frame f, int i) {
		ASTNode current = (ASTNode) f.children.get(f.index);
		if (f.count < current.getMinOccurs()) {
			return false;
		}
		for (int k = f.index + 1; k < i; k++) {
			if (((ASTNode) f.children.get(k)).getMinOccurs() > 0) {
				return false;
			}
		}
		return true;
	}

	private boolean skippableFromStart(Frame f, int i) {
		for (int k = 0; k < i; k++) {
			if (((ASTNode) f.children.get(k)).getMinOccurs() > 0) {
				return false;
			}
		}
		return true;
	}

	/** The record node of the child that matches the token: the child itself, or one of a choice. */
	private ASTNode accepts(ASTNode child, Token t) {
		// Alternatives may be choices in turn. The first alternative that matches wins.
		if (child.getNodeType() == 1) {
			for (Iterator it = child.getChildren(); it.hasNext();) {
				ASTNode alt = accepts((ASTNode) it.next(), t);
				if (alt != null) {
					return alt;
				}
			}
			return null;
		}
		return t.getId().equals(child.getTokenId()) ? child : null;
	}

	/** Whether the open element has all its required children from its position on. */
	private boolean restSatisfied(Frame f) {
		int from = 0;
		if (f.index >= 0) {
			if (f.count < ((ASTNode) f.children.get(f.index)).getMinOccurs()) {
				return false;
			}
			from = f.index + 1;
		}
		for (int k = from; k < f.children.size(); k++) {
			if (((ASTNode) f.children.get(k)).getMinOccurs() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the tokens matched so far make a complete document; if so, the open elements are
	 * ended, innermost first.
	 */
	public boolean completeMatch() {
		// A call after success returns true without ending elements a second time.
		if (_closed) {
			return true;
		}
		if (_frames.isEmpty()) {
			return false;
		}
		// All open elements are checked before any is ended, so a false result leaves the state
		// unchanged.
		for (Iterator it = _frames.iterator(); it.hasNext();) {
			if (!restSatisfied((Frame) it.next())) {
				return false;
			}
		}
		while (!_frames.isEmpty()) {
			Frame f = (Frame) _frames.pop();
			_handler.endElement(f.token);
		}
		_closed = true;
		return true;
	}

	/** Tokens held back from the content handler; every matched token is handed on at once, so none. */
	public Collection getContentStack() {
		return new LinkedList();
	}
}
