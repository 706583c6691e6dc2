/*
 * Binary AND node of the expression tree. It accepts only children that report operands, such as
 * comparison nodes. evaluate intersects the primary-key sets that its two children return from the
 * holder.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YFSAndOp implements YFSExpression {

	public String getValue() {
		return "&";
	}

	public String toString() {
		return this.getValue();
	}

	public void addExpression(YFSExpression expression) {
		// Leaves report zero operands, so a bare name or value placed directly under & is
		// rejected.
		if (expression.getNumOperands() > 0) {
			subExpressions.add(expression);
		} else {
			throw new YFCException("ERROR: Invalid syntax at & operator");
		}
	}

	public <E extends YFCKeyedObject> Set<String> evaluate(YFSEntityHolder<E> dataHolder) {
		// Evaluating before both children have been added throws.
		if (subExpressions.size() != getNumOperands()) {
			throw new YFCException("ERROR: Missing operands at & operator");
		}
		
		// Intersecting in a fresh set protects the holder's index, since getPrimaryKeys can hand
		// back its own set.
		Set<String> andSet = new HashSet<String>();
        for (YFSExpression yfsExpression : subExpressions)
        {
        	Set<String> subSet = yfsExpression.evaluate(dataHolder);
        	if (andSet.size() == 0)
        	{
        		andSet.addAll(subSet);
        	}
        	else
        	{
        		andSet.retainAll(subSet);
        	}
        	// An empty result stops the loop, because retainAll can never add keys back. For
        	// example, {1,2} & {2,3} gives {2}.
        	if (andSet.size() == 0)
        	{
        		break;
        	}
        }
		return andSet;
	}

	public int getNumOperands() {
		return 2;
	}
	
	private List<YFSExpression> subExpressions = new ArrayList<YFSExpression>();

}
