package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The GreexRule element, the root of a greex rule.
 */
public interface GreexRuleType extends EObject {
}
