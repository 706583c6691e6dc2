package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Else element of a greex rule: a Return, a nested If or a nested Else.
 */
public interface ElseType extends EObject {
	ReturnType getReturn();

	void setReturn(ReturnType value);

	/**
	 * A nested If forms an else-if. Each getter returns null when that child is absent.
	 */
	IfType getIf();

	void setIf(IfType value);

	ElseType getElse();

	void setElse(ElseType value);
}
