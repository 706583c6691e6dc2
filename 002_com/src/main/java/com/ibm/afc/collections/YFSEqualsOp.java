/*
 * Binary equality node whose two children must both be leaves. evaluate asks the holder for the
 * keys whose variable, named by the second child, has the value given by the first child.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class YFSEqualsOp implements YFSExpression {

	public String getValue() {
		return "=";
	}

	public String toString() {
		return this.getValue();
	}

	public void addExpression(YFSExpression expression) {
		if (expression.getNumOperands() == 0) {
			subExpressions.add(expression);
		} else {
			throw new YFCException("ERROR: Invalid syntax at = operator");
		}
	}

	public <E extends YFCKeyedObject> Set<String> evaluate(YFSEntityHolder<E> dataHolder) {
		if (subExpressions.size() != getNumOperands()) {
			throw new YFCException("ERROR: Missing operands at = operator");
		}
		// Children are read in reverse order of addition: index 1 supplies the variable and index
		// 0 the value, so the value child must be added first. The holder's own key set is
		// returned.
		return dataHolder.getPrimaryKeys(subExpressions.get(1).getValue(),
				subExpressions.get(0).getValue());
	}

	public int getNumOperands() {
		return 2;
	}

	private List<YFSExpression> subExpressions = new ArrayList<YFSExpression>();

}
