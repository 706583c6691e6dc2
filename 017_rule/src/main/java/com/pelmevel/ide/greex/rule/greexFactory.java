package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the greex rule model.
 */
public interface greexFactory extends EFactory {
	/**
	 * Set once, when this interface is first loaded; every caller shares it.
	 */
	greexFactory eINSTANCE = com.pelmevel.ide.greex.rule.impl.greexFactoryImpl.init();

	DocumentRoot createDocumentRoot();

	ElseType createElseType();

	ExpressionType createExpressionType();

	greexPackage getgreexPackage();
}
