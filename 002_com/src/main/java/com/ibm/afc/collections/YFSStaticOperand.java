/*
 * Leaf node holding the text of a quoted literal; its zero operand count makes parseExpression
 * push it straight onto the tree stack.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.Set;

public class YFSStaticOperand implements YFSExpression {
	private String strOperand;
	public YFSStaticOperand(String strOperand){
		this.strOperand = strOperand;
	}
	
	/**
	 * A literal cannot be evaluated or take children, so both calls throw.
	 */
	@Override
	public <E extends YFCKeyedObject> Set<String> evaluate(
			YFSEntityHolder<E> dataHolder) {
		throw new YFCException("ERROR: Unsupported operation");		
	}

	@Override
	public void addExpression(YFSExpression expression) {
		throw new YFCException("ERROR: Unsupported operation");		
	}

	@Override
	public int getNumOperands() {
		return 0;
	}

	@Override
	public String getValue() {
		return strOperand;
	}
	
	@Override
	public String toString() {
		return getValue();
	}

}
