/*
 * Logical NOT node of the expression tree: it takes one operator subtree and evaluates to the
 * primary keys that subtree does not match.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YFSNotOp implements YFSExpression {	
	private List<YFSExpression> subExpressions = new ArrayList<YFSExpression>();
	

	@Override
	public String getValue() {
		return "!";
	}
	
	@Override
	public String toString() {
		return getValue();
	}
	
	@Override
	public void addExpression(YFSExpression expression){
		// Only an operator subtree is accepted, so ! must precede a comparison or a parenthesised
		// group, not a bare quoted literal.
		if(expression.getNumOperands() > 0){
			subExpressions.add(expression);
		}else{
			throw new YFCException("ERROR: Invalid syntax at ! operator");
		}
	}
	
	@Override
	public <E extends YFCKeyedObject> Set<String> evaluate(
			YFSEntityHolder<E> dataHolder) {
		if(subExpressions.size() != getNumOperands()){
			throw new YFCException("ERROR: Missing operands at ! operator");
		}
		//get copy of all primary keys
		Set<String> allPKs = new HashSet<String>(dataHolder.getAllPrimaryKeys());
		// The holder's keys are copied, so removing matches leaves its own set unchanged; with no
		// keys the operand is never evaluated.
		if(allPKs.size() > 0){
			for (YFSExpression yfsExpression : subExpressions) {				
				allPKs.removeAll(yfsExpression.evaluate(dataHolder));
			}
		}
		return allPKs;		
	}

	@Override
	public int getNumOperands() {
		return 1;
	}
	
	
}
