package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.Set;

/**
 * Node of a parsed query expression tree, evaluated to the set of matching primary keys.
 */
public interface YFSExpression {
	/**
	 * Returns the value of the node. For an operand it represents the name of
	 * the variable. For an operator, it represents its English equivalent.
	 */
	public String getValue();

	/**
	 * Adds an operand or sub expression if context is an operator.
	 */

	public void addExpression(YFSExpression expression);

	/**
	 * Number of sub expressions for this expression
	 */
	public int getNumOperands();

	/**
	 * this expression is evaluated against a yfs complaint store and a set of
	 * primary keys if found that match the expression is returned
	 * 
	 * @param dataHolder
	 * @return set of primary keys
	 */
	public <E extends YFCKeyedObject> Set<String> evaluate(YFSEntityHolder<E> dataHolder);
}
