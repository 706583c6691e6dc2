package com.pelmevel.interop.services.ff.ast;

/**
 * A record of the content model that occurs between its minimum and maximum number of times;
 * its children are the records nested in it.
 */
public class RepeatNode extends ASTNode {

	private final String _recordName;

	public RepeatNode(String id, String recordName) {
		super(id);
		_recordName = recordName;
	}

	/**
	 * ContentValidator compares this, the record's name, with a token's id.
	 */
	public String getTokenId() {
		return _recordName;
	}

	public int getNodeType() {
		return 2;
	}

	public void acceptVisitor(ASTNodeVisitor visitor) {
		visitor.visitNode(this);
	}
}
