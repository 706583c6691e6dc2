package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;

/**
 * The document root of a greex rule file: the mixed content, the namespace prefix map, the schema locations, and the top element, one of the greex element types.
 */
public interface DocumentRoot extends EObject {
	/**
	 * As in EMF document roots, the mixed map holds the root's content in document order. The
	 * element accessors below read and write the element kept in it.
	 */
	FeatureMap getMixed();

	EMap getXMLNSPrefixMap();

	EMap getXSISchemaLocation();

	ConditionType getCondition();

	void setCondition(ConditionType value);

	ElseType getElse();

	void setElse(ElseType value);

	ExpressionType getExpression();

	void setExpression(ExpressionType value);

	GreexRuleType getGreexRule();

	void setGreexRule(GreexRuleType value);

	GroupType getGroup();

	void setGroup(GroupType value);

	IfType getIf();

	void setIf(IfType value);

	ReturnType getReturn();

	void setReturn(ReturnType value);

	ValueType getValue();

	void setValue(ValueType value);
}
