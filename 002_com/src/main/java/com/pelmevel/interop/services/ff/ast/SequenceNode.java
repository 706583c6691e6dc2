package com.pelmevel.interop.services.ff.ast;

/**
 * A content-model node that matches its children, in order.
 */
public class SequenceNode extends ASTNode {

	public SequenceNode(String id) {
		super(id);
	}

	public int getNodeType() {
		// Type 0. ContentValidator treats every type other than 1 as a record to match by id.
		return 0;
	}

	public void acceptVisitor(ASTNodeVisitor visitor) {
		visitor.visitNode(this);
	}
}
