package com.pelmevel.interop.services.ff.ast;

/**
 * Visits the nodes of a content model; each node calls the method of its own type.
 */
public abstract class ASTNodeVisitor {

	/**
	 * Every overload does nothing, so a visitor overrides only the node types it handles.
	 */
	public void visitNode(ASTNode node) {
	}

	public void visitNode(SequenceNode node) {
	}

	public void visitNode(RepeatNode node) {
	}

	public void visitNode(ChoiceNode node) {
	}

	public void visitNode(LeafNode node) {
	}
}
