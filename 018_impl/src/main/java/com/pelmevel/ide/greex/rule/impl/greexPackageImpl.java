/*
 * Builds the greex rule model once per JVM and registers it under its namespace URI, so that
 * greexFactoryImpl, the getters and EMF's XML loading all reach the same package. init creates the
 * package, then createPackageContents makes the classes and features in id order, and
 * initializePackageContents names and types them and adds the XML mappings. The getters read
 * features by list position, so creation order, getter indices and the element name array must
 * stay in step. Both build steps are guarded, so a repeated call does nothing.
 */
package com.pelmevel.ide.greex.rule.impl;

import com.pelmevel.ide.greex.rule.ConditionType;
import com.pelmevel.ide.greex.rule.DocumentRoot;
import com.pelmevel.ide.greex.rule.ElseType;
import com.pelmevel.ide.greex.rule.ExpressionType;
import com.pelmevel.ide.greex.rule.GreexRuleType;
import com.pelmevel.ide.greex.rule.GroupType;
import com.pelmevel.ide.greex.rule.IfType;
import com.pelmevel.ide.greex.rule.ReturnType;
import com.pelmevel.ide.greex.rule.ValueType;
import com.pelmevel.ide.greex.rule.greexFactory;
import com.pelmevel.ide.greex.rule.greexPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the greex rule model: the document root with its mixed content, namespace maps and one
 * reference per rule element (feature ids 0 to 10, as DocumentRootImpl uses them), Else with its
 * Return, If and Else (0 to 2), Expression with its text (0), and the other element classes. The
 * extended metadata maps each class and feature to its XML element.
 */
public class greexPackageImpl extends EPackageImpl implements greexPackage {
	/**
	 * Annotation source under which EMF's ExtendedMetaData looks up the XML name and kind of each
	 * class and feature.
	 */
	private static final String EXTENDED_META_DATA = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";

	/**
	 * Each EClass field is null until createPackageContents runs, so every getter returns null
	 * before then.
	 */
	private EClass documentRootEClass = null;
	private EClass conditionTypeEClass = null;
	private EClass elseTypeEClass = null;
	private EClass expressionTypeEClass = null;
	private EClass greexRuleTypeEClass = null;
	private EClass groupTypeEClass = null;
	private EClass ifTypeEClass = null;
	private EClass returnTypeEClass = null;
	private EClass valueTypeEClass = null;

	/**
	 * Static, so only the first init call in the JVM builds a package.
	 */
	private static boolean isInited = false;

	private greexPackageImpl() {
		// Hands the factory to EPackageImpl, which links it to this package; that link is what
		// greexFactoryImpl.getgreexPackage reads.
		super(eNS_URI, greexFactory.eINSTANCE);
	}

	/**
	 * Creates, initializes and registers the package on first use, and returns the registered one
	 * after that.
	 */
	public static greexPackage init() {
		if (isInited)
			return (greexPackage) EPackage.Registry.INSTANCE.getEPackage(greexPackage.eNS_URI);

		// Reuses a greexPackageImpl already in the registry instead of building a second one; any
		// other registry entry is replaced by a new package.
		greexPackageImpl thegreexPackage = (greexPackageImpl) (EPackage.Registry.INSTANCE.get(eNS_URI) instanceof greexPackageImpl
				? EPackage.Registry.INSTANCE.get(eNS_URI) : new greexPackageImpl());

		// Set before the contents are built, so an init call nested in the build does not start a
		// second build; it gets whatever the registry holds at that moment.
		isInited = true;

		// Makes sure the Ecore package exists before its data types are used by
		// initializePackageContents.
		EcorePackage.eINSTANCE.eClass();

		// Initialization needs the classes and feature lists made here, and freezing comes only
		// after both steps.
		thegreexPackage.createPackageContents();
		thegreexPackage.initializePackageContents();
		thegreexPackage.freeze();

		// greexFactoryImpl.init and the isInited branch above both look the package up here.
		EPackage.Registry.INSTANCE.put(greexPackage.eNS_URI, thegreexPackage);
		return thegreexPackage;
	}

	public EClass getDocumentRoot() {
		return documentRootEClass;
	}

	/**
	 * Private: the mixed content and the two namespace maps are not part of the greexPackage
	 * interface.
	 */
	private EAttribute getDocumentRoot_Mixed() {
		return (EAttribute) documentRootEClass.getEStructuralFeatures().get(0);
	}

	private EReference getDocumentRoot_XMLNSPrefixMap() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(1);
	}

	private EReference getDocumentRoot_XSISchemaLocation() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(2);
	}

	public EReference getDocumentRoot_Condition() {
		// Indices 3 to 10 are the rule element references, in the order of the names in
		// createExtendedMetaDataAnnotations; for example If is 3 + 5 = 8, the sixth name.
		return (EReference) documentRootEClass.getEStructuralFeatures().get(3);
	}

	public EReference getDocumentRoot_Else() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(4);
	}

	public EReference getDocumentRoot_Expression() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(5);
	}

	public EReference getDocumentRoot_GreexRule() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(6);
	}

	public EReference getDocumentRoot_Group() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(7);
	}

	public EReference getDocumentRoot_If() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(8);
	}

	public EReference getDocumentRoot_Return() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(9);
	}

	public EReference getDocumentRoot_Value() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(10);
	}

	public EClass getElseType() {
		return elseTypeEClass;
	}

	public EClass getExpressionType() {
		return expressionTypeEClass;
	}

	public greexFactory getgreexFactory() {
		// The factory passed to the constructor.
		return (greexFactory) getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the classes and their features, in feature id order.
	 */
	public void createPackageContents() {
		// Without this guard a second call would append duplicate features and break every index
		// the getters use.
		if (isCreated)
			return;
		isCreated = true;

		// Class ids 0 to 8 follow the order the classes are made, which is alphabetical by class
		// name.
		conditionTypeEClass = createEClass(0);

		documentRootEClass = createEClass(1);
		// Each feature id must equal the position it gets in its class's feature list, because the
		// getters read by position.
		createEAttribute(documentRootEClass, 0);
		createEReference(documentRootEClass, 1);
		createEReference(documentRootEClass, 2);
		// Eight references, ids 3 to 10, one per rule element name.
		for (int i = 3; i <= 10; i++)
			createEReference(documentRootEClass, i);

		elseTypeEClass = createEClass(2);
		// Else's features: 0 is Return, 1 is If, 2 is Else, the indices initializePackageContents
		// and the annotations use.
		createEReference(elseTypeEClass, 0);
		createEReference(elseTypeEClass, 1);
		createEReference(elseTypeEClass, 2);

		expressionTypeEClass = createEClass(3);
		// Expression's only feature: the element's text.
		createEAttribute(expressionTypeEClass, 0);

		// These five classes have no features.
		greexRuleTypeEClass = createEClass(4);
		groupTypeEClass = createEClass(5);
		ifTypeEClass = createEClass(6);
		returnTypeEClass = createEClass(7);
		valueTypeEClass = createEClass(8);
	}

	private boolean isInitialized = false;

	/**
	 * Names and types the classes and features, and adds their extended metadata.
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		initEClass(conditionTypeEClass, ConditionType.class, "ConditionType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(documentRootEClass, DocumentRoot.class, "DocumentRoot", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Unbounded, non-unique and ordered, so it keeps every entry of the root's content in
		// document order.
		initEAttribute(getDocumentRoot_Mixed(), ecorePackage.getEFeatureMapEntry(), "mixed", null, 0, -1, null,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Transient, so this map is not saved as a feature; the upper bound -1 means many.
		initEReference(getDocumentRoot_XMLNSPrefixMap(), ecorePackage.getEStringToStringMapEntry(), null, "xMLNSPrefixMap", null, 0, -1, null,
				IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_XSISchemaLocation(), ecorePackage.getEStringToStringMapEntry(), null, "xSISchemaLocation", null, 0, -1, null,
				IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initElementReference(getDocumentRoot_Condition(), conditionTypeEClass, "condition");
		initElementReference(getDocumentRoot_Else(), elseTypeEClass, "else");
		initElementReference(getDocumentRoot_Expression(), expressionTypeEClass, "expression");
		initElementReference(getDocumentRoot_GreexRule(), greexRuleTypeEClass, "greexRule");
		initElementReference(getDocumentRoot_Group(), groupTypeEClass, "group");
		initElementReference(getDocumentRoot_If(), ifTypeEClass, "if");
		initElementReference(getDocumentRoot_Return(), returnTypeEClass, "return");
		initElementReference(getDocumentRoot_Value(), valueTypeEClass, "value");

		// Return, If and Else are each at most one and contained, so an Else can nest a further
		// Else to any depth.
		initEClass(elseTypeEClass, ElseType.class, "ElseType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference) elseTypeEClass.getEStructuralFeatures().get(0), returnTypeEClass, null, "return", null, 0, 1, ElseType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference) elseTypeEClass.getEStructuralFeatures().get(1), ifTypeEClass, null, "if", null, 0, 1, ElseType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference) elseTypeEClass.getEStructuralFeatures().get(2), elseTypeEClass, null, "else", null, 0, 1, ElseType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(expressionTypeEClass, ExpressionType.class, "ExpressionType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Zero or one string: the text of the Expression element.
		initEAttribute((EAttribute) expressionTypeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "value", null, 0, 1, ExpressionType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(greexRuleTypeEClass, GreexRuleType.class, "GreexRuleType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(groupTypeEClass, GroupType.class, "GroupType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(ifTypeEClass, IfType.class, "IfType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(returnTypeEClass, ReturnType.class, "ReturnType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(valueTypeEClass, ValueType.class, "ValueType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Puts the package in a resource under its namespace URI, so its classes can be referred
		// to by URI.
		createResource(eNS_URI);
		// Comes after initialization, since the annotations are attached to the features and
		// classes typed above.
		createExtendedMetaDataAnnotations();
	}

	/**
	 * A document root reference: derived, transient and volatile, as the mixed content holds it.
	 */
	private void initElementReference(EReference reference, EClass type, String name) {
		// The upper bound -2 is EMF's unspecified multiplicity; the value is derived from the
		// mixed feature map rather than stored.
		initEReference(reference, type, null, name, null, 0, -2, null,
				IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
	}

	private void createExtendedMetaDataAnnotations() {
		// Elements of a rule file carry no namespace prefix.
		addAnnotation(this, EXTENDED_META_DATA, new String[] { "qualified", "false" });
		// By ExtendedMetaData convention a document root has an empty name and mixed content.
		addAnnotation(documentRootEClass, EXTENDED_META_DATA, new String[] { "name", "", "kind", "mixed" });
		// The mixed feature map takes any element, which is how each top element reaches its
		// derived reference.
		addAnnotation(getDocumentRoot_Mixed(), EXTENDED_META_DATA, new String[] { "kind", "elementWildcard", "name", ":mixed" });
		addAnnotation(getDocumentRoot_XMLNSPrefixMap(), EXTENDED_META_DATA, new String[] { "kind", "attribute", "name", "xmlns:prefix" });
		addAnnotation(getDocumentRoot_XSISchemaLocation(), EXTENDED_META_DATA, new String[] { "kind", "attribute", "name", "xsi:schemaLocation" });
		// Order must match features 3 to 10; a new element needs a name here, a reference in
		// createPackageContents and a getter at the same index.
		String[] elements = { "Condition", "Else", "Expression", "GreexRule", "Group", "If", "Return", "Value" };
		for (int i = 0; i < elements.length; i++) {
			// With i = 0 feature 3 maps to Condition; with i = 7 feature 10 maps to Value.
			addAnnotation((EReference) documentRootEClass.getEStructuralFeatures().get(3 + i), EXTENDED_META_DATA,
					new String[] { "kind", "element", "name", elements[i], "namespace", "##targetNamespace" });
		}
		// elementOnly: a Condition holds child elements and no text.
		addAnnotation(conditionTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Condition_._type", "kind", "elementOnly" });
		addAnnotation(elseTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Else_._type", "kind", "elementOnly" });
		// The Else feature indices 0 to 2 map to the Return, If and Else child elements.
		addAnnotation((EReference) elseTypeEClass.getEStructuralFeatures().get(0), EXTENDED_META_DATA, new String[] { "kind", "element", "name", "Return" });
		addAnnotation((EReference) elseTypeEClass.getEStructuralFeatures().get(1), EXTENDED_META_DATA, new String[] { "kind", "element", "name", "If" });
		addAnnotation((EReference) elseTypeEClass.getEStructuralFeatures().get(2), EXTENDED_META_DATA, new String[] { "kind", "element", "name", "Else" });
		// Simple content: the Expression element holds only text.
		addAnnotation(expressionTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Expression_._type", "kind", "simple" });
		// The name ":0" marks this attribute as the holder of the element's text.
		addAnnotation((EAttribute) expressionTypeEClass.getEStructuralFeatures().get(0), EXTENDED_META_DATA, new String[] { "name", ":0", "kind", "simple" });
		// GreexRule, Group, If and Return hold only child elements.
		addAnnotation(greexRuleTypeEClass, EXTENDED_META_DATA, new String[] { "name", "GreexRule_._type", "kind", "elementOnly" });
		addAnnotation(groupTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Group_._type", "kind", "elementOnly" });
		addAnnotation(ifTypeEClass, EXTENDED_META_DATA, new String[] { "name", "If_._type", "kind", "elementOnly" });
		addAnnotation(returnTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Return_._type", "kind", "elementOnly" });
		// A Value element has no content.
		addAnnotation(valueTypeEClass, EXTENDED_META_DATA, new String[] { "name", "Value_._type", "kind", "empty" });
	}
}
