package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Expression element of a greex rule condition: its text is the expression.
 */
public interface ExpressionType extends EObject {
	/**
	 * Returns null while the element has no text.
	 */
	String getValue();

	void setValue(String value);
}
