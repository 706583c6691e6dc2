package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EObject;

/**
 * The Group element of a greex rule condition.
 */
public interface GroupType extends EObject {
}
