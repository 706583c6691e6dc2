/*
 * An AST node that never has children: adding or removing a child only logs a fatal message and
 * changes nothing, and the children iterator is always empty. acceptVisitor passes itself to the
 * LeafNode overload of visitNode, and getNodeType returns 3.
 */
package com.pelmevel.interop.services.ff.ast;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

public class LeafNode extends ASTNode {
  private static YFCLogCategory cat = YFCLogCategory.instance(RepeatNode.class.getName());

  public LeafNode(String id) { super(id); }

  public void addChild(ASTNode node) { cat.fatal(G11N.getString("resources/afc", "Cannot add a child to a leaf node")); }

  public void removeChild(ASTNode node) { cat.fatal(G11N.getString("resources/afc", "No children to remove for a leaf node")); }

  public ASTNodeIterator getChildren() { return new ASTNodeIterator.NullASTNodeIterator(); }

  public boolean hasChildren() { return false; }

  public void acceptVisitor(ASTNodeVisitor visitor) { visitor.visitNode(this); }

  public int getNodeType() { return 3; }
}
