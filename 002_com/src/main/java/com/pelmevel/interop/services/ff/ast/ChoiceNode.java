package com.pelmevel.interop.services.ff.ast;

/**
 * A content-model node that matches one of its children.
 */
public class ChoiceNode extends ASTNode {

	public ChoiceNode(String id) {
		super(id);
	}

	public int getNodeType() {
		// Type 1 is the one ContentValidator tests for to match a single alternative.
		return 1;
	}

	public void acceptVisitor(ASTNodeVisitor visitor) {
		visitor.visitNode(this);
	}
}
