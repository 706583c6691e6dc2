package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Condition element of a greex rule.
 */
public interface ConditionType extends EObject {
}
