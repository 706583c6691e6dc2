package com.pelmevel.ide.greex.rule.impl;

import com.pelmevel.ide.greex.rule.DocumentRoot;
import com.pelmevel.ide.greex.rule.ElseType;
import com.pelmevel.ide.greex.rule.ExpressionType;
import com.pelmevel.ide.greex.rule.greexFactory;
import com.pelmevel.ide.greex.rule.greexPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the greex rule model that have implementation classes: the document
 * root, Else and Expression.
 */
public class greexFactoryImpl extends EFactoryImpl implements greexFactory {

	/**
	 * Returns the factory of the registered package, or a new one before the package is registered.
	 */
	public static greexFactory init() {
		try {
			// Returns the registered factory so all objects come from the package's own instance.
			greexFactory thegreexFactory = (greexFactory) EPackage.Registry.INSTANCE.getEFactory(greexPackage.eNS_URI);
			if (thegreexFactory != null) {
				return thegreexFactory;
			}
		} catch (Exception exception) {
			// the package is not registered yet
		}
		// Any lookup failure falls through to a new, unregistered factory.
		return new greexFactoryImpl();
	}

	public greexFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		// Compared by identity, so the EClass must come from this package's registered instance.
		if (eClass == getgreexPackage().getDocumentRoot())
			return createDocumentRoot();
		if (eClass == getgreexPackage().getElseType())
			return createElseType();
		if (eClass == getgreexPackage().getExpressionType())
			return createExpressionType();
		// Only these three classes can be created; the other element classes are rejected here.
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public DocumentRoot createDocumentRoot() {
		return new DocumentRootImpl();
	}

	public ElseType createElseType() {
		return new ElseTypeImpl();
	}

	public ExpressionType createExpressionType() {
		return new ExpressionTypeImpl();
	}

	public greexPackage getgreexPackage() {
		return (greexPackage) getEPackage();
	}
}
