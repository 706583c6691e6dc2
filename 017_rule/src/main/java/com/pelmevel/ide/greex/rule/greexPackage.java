package com.pelmevel.ide.greex.rule;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the greex rule model: the classes of the rule elements and the features of the
 * document root, each element of a rule file.
 */
public interface greexPackage extends EPackage {
	String eNAME = "greex";

	/**
	 * Greex rule files themselves have no namespace: the package is marked unqualified.
	 */
	String eNS_URI = "http:///com/pelmevel/ide/greex/rule.ecore";

	String eNS_PREFIX = "greex";

	/**
	 * Set once, when this interface is first loaded, by the package's init.
	 */
	greexPackage eINSTANCE = com.pelmevel.ide.greex.rule.impl.greexPackageImpl.init();

	EClass getDocumentRoot();

	/**
	 * One reference per element kind that can be the top element of a rule file, matching the
	 * DocumentRoot accessors.
	 */
	EReference getDocumentRoot_Condition();

	EReference getDocumentRoot_Else();

	EReference getDocumentRoot_Expression();

	EReference getDocumentRoot_GreexRule();

	EReference getDocumentRoot_Group();

	EReference getDocumentRoot_If();

	EReference getDocumentRoot_Return();

	EReference getDocumentRoot_Value();

	EClass getElseType();

	EClass getExpressionType();

	greexFactory getgreexFactory();
}
