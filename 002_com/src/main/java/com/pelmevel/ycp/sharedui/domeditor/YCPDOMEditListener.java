package com.pelmevel.ycp.sharedui.domeditor;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Told of the edits made in a YCPDOMEditor (given to it as "EditListener"); editorId is the
 * editor's "EditorId". onNodeRemoval comes before the node leaves its document.
 */
public interface YCPDOMEditListener {

	public void onNodeAddition(String editorId, Node addedNode);

	public void onNodeChange(String editorId, Node changedNode);

	public void onDocumentChange(String editorId, Document newDocument);

	/**
	 * nodeTobeRemoved still has its parent or owner element here, so the listener can find where
	 * it sat.
	 */
	public void onNodeRemoval(String editorId, Node nodeTobeRemoved);
}
