/*
 * Writes a short bracketed label for each AST node it visits, and the overload chosen by the
 * node's acceptVisitor sets the prefix: S for a sequence, R for a repeat, C for a choice, T for a
 * leaf, and "ASTNode" otherwise. A leaf with id "x" writes "[T: x ]", and no separator is placed
 * between labels. A failed write is logged and not thrown, so the traversal can go on.
 */
package com.pelmevel.interop.services.ff.ast;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.io.Writer;

public class ASTPrintVisitor extends ASTNodeVisitor {
  private static YFCLogCategory cat = YFCLogCategory.instance(ASTPrintVisitor.class.getName());
  private final Writer _writer; 

  public ASTPrintVisitor(Writer writer) { _writer = writer; } 

  public void visitNode(ASTNode node) { 
    try { _writer.write("[ASTNode: " + node.getId() + " ]"); }
    catch (IOException e) { cat.fatal(G11N.getString("resources/afc", "Could not visit RootNode perhaps"), e); }
  } 

  public void visitNode(SequenceNode node) { 
    try { _writer.write("[S: " + node.getId() + " ]"); }
    catch (IOException e) { cat.fatal(G11N.getString("resources/afc", "Could not visit SeqNode"), e); }
  } 

  public void visitNode(RepeatNode node) { 
    try { _writer.write("[R: " + node.getId() + " ]"); }
    catch (IOException e) { cat.fatal(G11N.getString("resources/afc", "Could not visit SeqNode"), e); }
  }

  public void visitNode(ChoiceNode node) {
    try { _writer.write("[C: " + node.getId() + " ]"); }
    catch (IOException ioe) { cat.fatal(G11N.getString("resources/afc", "Could not visit choice node"), ioe); }
  } 

  public void visitNode(LeafNode node) {
    try { _writer.write("[T: " + node.getId() + " ]"); }
    catch (IOException ioe) { cat.fatal(G11N.getString("resources/afc", "Could not visit leaf node: "), ioe); }
  }
}
