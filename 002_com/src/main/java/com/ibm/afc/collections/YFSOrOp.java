/*
 * Logical OR node: it collects exactly two operator subtrees and evaluates to the union of the
 * primary keys they match.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YFSOrOp implements YFSExpression {	
	private List<YFSExpression> subExpressions = new ArrayList<YFSExpression>();

	@Override
	public String getValue() {
		return "|";
	}
	@Override
	public String toString() {
		return getValue();
	}
	
	/**
	 * Rejects literal operands, so both sides of | must be comparisons or groups.
	 */
	@Override
	public void addExpression(YFSExpression expression){
		//this expression may have sub expressions
		if(expression.getNumOperands() > 0){
			subExpressions.add(expression);
		}else{
			throw new YFCException("ERROR: Invalid syntax at | operator");
		}
	}
	
	@Override
	public <E extends YFCKeyedObject> Set<String> evaluate(
			YFSEntityHolder<E> dataHolder) {
		// parseExpression attaches both operands; a node holding fewer fails here.
		if(subExpressions.size() != getNumOperands()){
			throw new YFCException("ERROR: Missing operands at | operator");
		}
		//apply operation on its sub expressions		
		Set<String> orSet = new HashSet<String>();			
		// A key matched by both sides appears once, since the result is a set.
		for (YFSExpression yfsExpression : subExpressions) {
			orSet.addAll(yfsExpression.evaluate(dataHolder));
		}		
		return orSet;
	}

	@Override
	public int getNumOperands() {		
		return 2;
	}

	
}
