/*
 * Decides a condition by walking its tree of groups and expressions depth first, marking each node
 * visited in the GreexContext and evaluating each leaf through its expression's root function.
 * After a leaf, its result moves up past every group it settles: true under "or", false under
 * "and", or a group with no unvisited children left. The walk then resumes at the next unvisited
 * child of the first unsettled group, and the leaf value that reaches the root is the answer.
 */
package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;
import com.pelmevel.ycp.greex.model.Expression;
import com.pelmevel.ycp.greex.model.Group;
import com.pelmevel.ycp.greex.model.TreeNode;

import java.util.List;

public class DefaultConditionEvaluator implements ConditionEvaluator {

	public static String ID = "com.pelmevel.ycp.greex.evaluators.DefaultConditionEvaluator";
	public static String NAME = "DefaultConditionEvaluator";

	/**
	 * Evaluates given condition data
	 * @param condition
	 * @param ctx
	 * @return boolean
	 */
	public boolean evaluate(Condition condition, GreexContext ctx) {
		boolean result = false;
		// A root that is itself an expression is evaluated directly, without the visited
		// bookkeeping.
		if (condition.getRootNode() instanceof Expression) {
			result = evaluateExpression(ctx, (Expression)condition.getRootNode());
		} else {
			result = evaluateNode(ctx, condition.getRootNode());
		}
		return result;
	}

	
	protected boolean evaluateNode(GreexContext ctx, TreeNode treeNode) {
		ctx.markVisited(treeNode);
		TreeNode curNode = treeNode;
		if (curNode.isLeaf()) {
			boolean expval = evaluateExpression(ctx, (Expression)curNode);
			curNode = propogateUp(ctx, curNode, expval);
			if (curNode == null) {
				return expval;
			}
		}
		// Example for and(a, or(b, c)) with a and b true: a leaves "and" unsettled, then b settles
		// "or". At that point "and" has no unvisited children, so true is returned and c is never
		// evaluated.
		return evaluateNode(ctx, getNextChild(ctx, curNode));
	}

	protected TreeNode propogateUp(GreexContext ctx, TreeNode treeNode, boolean expval) {
		TreeNode parent = treeNode.getParent();
		if (parent == null) {
			return parent;
		}
		// short-circuit the group when its result is already decided or exhausted
		if (expval && isOrNode((Group)parent) || 
			!expval && isAndNode((Group)parent) || 
			noChildrenLeft(ctx, parent)) {
			return propogateUp(ctx, parent, expval);
		} else {
			return parent;
		}
	}

	protected boolean noChildrenLeft(GreexContext ctx, TreeNode parent) {
		return getNextChild(ctx, parent) == null;
	}
	
	protected boolean isAndNode(Group group) {
		return "and".equalsIgnoreCase(group.getOp());
	}
	
	protected boolean isOrNode(Group group) {
		return "or".equalsIgnoreCase(group.getOp());
	}

	protected TreeNode getNextChild(GreexContext ctx, TreeNode treeNode) {
		List children = treeNode.getChildren();
		for (int i = 0; i < children.size(); i++) {
			TreeNode child = (TreeNode)children.get(i);
			if (!ctx.visited(child)) {
				return child;
			}
		}
		return null;
	}
	
	protected boolean evaluateExpression(GreexContext ctx, Expression expression) {
		// A root function result that is not a Boolean fails this cast.
		return ((Boolean) expression.getExpressionDef().getRootFunction().evaluate(ctx)).booleanValue();
	}
}
