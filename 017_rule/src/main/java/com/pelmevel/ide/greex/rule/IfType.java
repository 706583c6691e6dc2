package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The If element of a greex rule.
 */
public interface IfType extends EObject {
}
