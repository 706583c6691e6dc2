package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Return element of a greex rule.
 */
public interface ReturnType extends EObject {
}
