package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Value element of a greex rule's Return.
 */
public interface ValueType extends EObject {
}
