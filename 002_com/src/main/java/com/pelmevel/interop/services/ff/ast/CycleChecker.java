package com.pelmevel.interop.services.ff.ast;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.LinkedList;
import java.util.List;

/**
 * Depth-first walk that stops at the first back edge, meaning a child that is already visited and
 * is still on the current stack.
 */
public class CycleChecker extends DFSIterator {
  private static final YFCLogCategory cat = YFCLogCategory.instance(CycleChecker.class.getName());
  private boolean _foundCycle = false;
  private ASTNode _cycleHead;
  private ASTNode _cycleTail;

  public CycleChecker(ASTNode node) { super(node); }

  protected void pushToStack(CurrentState cs) {
    super.pushToStack(cs);
    ASTNodeIterator childNodeIter = cs.getNode().getChildren();
    while(childNodeIter.hasNext()) {
      ASTNode node = (ASTNode) childNodeIter.next();
      // If we have already visited this node and this node appears on our stack, then we have a cycle Ie. child on stack. 
      if(_visitedNodes.contains(node) && _stack.search(new DFSIterator.CurrentState(node)) != -1) {
        _foundCycle = true;
        _cycleHead = node;
        _cycleTail = cs.getNode();
      }
    }
  }

  public List getCycle() {
    // Advances the walk only until a cycle shows up, so at most the first cycle is found.
    while(!_foundCycle && hasNext()) { next(); }
    if(_foundCycle) {
      List cycle = new LinkedList();
      cat.assertLog(null != _cycleHead, "Cycle head cannot be null");
      cat.assertLog(null != _cycleTail, "Cycle tail cannot be null");
      // The node that found the cycle was pushed last, so it must sit on top of the stack.
      ASTNode node = ((DFSIterator.CurrentState) _stack.peek()).getNode();
      cat.assertLog(node.equals(_cycleTail), "The tail of the cycle must be on top of the stack !!");
      // Pop the stack back to the cycle head, collecting the cycle in order
      do {
        // Pops down to and including the head, inserting at the front so the list runs head to
        // tail. The stack is consumed by this.
        node = ((DFSIterator.CurrentState) _stack.pop()).getNode();
        cycle.add(0, node);
      } while(!node.equals(_cycleHead));
      cat.assertLog(!cycle.isEmpty(), "Cant have an empty cycle, can we ?");
      return cycle;
    } else {
      cat.info(G11N.getString("resources/afc", "No cycle found. Returning null"));
      // Returns null, not an empty list, when the graph has no cycle.
      return null;
    }
  }
}
