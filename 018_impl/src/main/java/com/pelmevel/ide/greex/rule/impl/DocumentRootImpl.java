/*
 * Holds the root of a rule document. Its element lives not in a field of its own but as an entry
 * in the mixed feature map, next to two string-to-string maps for namespace prefixes and schema
 * locations. Each typed getter reads its entry from that map, and each set or basicSet method
 * writes through it. The reflective eGet, eSet, eUnset, eIsSet and eInverseRemove switches route
 * feature ids 0 to 10 to those same accessors. The three collections are built lazily on first
 * access, so every element accessor goes through getMixed rather than the field.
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
import com.pelmevel.ide.greex.rule.greexPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

public class DocumentRootImpl extends EObjectImpl implements DocumentRoot {
	/**
	 * Created on the first getMixed call; null means nothing has been stored yet, which eIsSet
	 * relies on so it can answer without creating the map.
	 */
	protected FeatureMap mixed = null;

	protected EMap xMLNSPrefixMap = null;

	protected EMap xSISchemaLocation = null;

	protected DocumentRootImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return greexPackage.eINSTANCE.getDocumentRoot();
	}

	public FeatureMap getMixed() {
		if (mixed == null) {
			// The 0 here is the feature id of mixed, matching case 0 of the reflective switches,
			// so notifications raised by the map name that feature.
			mixed = new BasicFeatureMap(this, 0);
		}
		return mixed;
	}

	public EMap getXMLNSPrefixMap() {
		if (xMLNSPrefixMap == null) {
			// Entries are EStringToStringMapEntryImpl instances with string keys and values;
			// feature id 1 ties change notifications to case 1 of the switches below.
			xMLNSPrefixMap = new EcoreEMap(EcorePackage.eINSTANCE.getEStringToStringMapEntry(),
					EStringToStringMapEntryImpl.class, this, 1);
		}
		return xMLNSPrefixMap;
	}

	public EMap getXSISchemaLocation() {
		if (xSISchemaLocation == null) {
			// Same lazy construction as the prefix map, under feature id 2.
			xSISchemaLocation = new EcoreEMap(EcorePackage.eINSTANCE.getEStringToStringMapEntry(),
					EStringToStringMapEntryImpl.class, this, 2);
		}
		return xSISchemaLocation;
	}

	public ConditionType getCondition() {
		// No field backs the condition: it is the value stored in mixed under the condition
		// feature, with proxies resolved because of the true argument, and null when there is no
		// such entry.
		return (ConditionType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Condition(), true);
	}

	public NotificationChain basicSetCondition(ConditionType newCondition, NotificationChain msgs) {
		// Adds the value to mixed and collects any notification into msgs for the caller to
		// dispatch. setCondition, by contrast, sends its own notifications. eInverseRemove passes
		// null here for feature 3.
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Condition(),
				newCondition, msgs);
	}

	/**
	 * set on the internal feature map replaces any existing condition entry instead of adding a
	 * second one; the other element setters below work the same way on their own features.
	 */
	public void setCondition(ConditionType newCondition) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Condition(), newCondition);
	}

	public ElseType getElse() {
		return (ElseType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Else(), true);
	}

	public NotificationChain basicSetElse(ElseType newElse, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Else(), newElse,
				msgs);
	}

	public void setElse(ElseType newElse) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Else(), newElse);
	}

	public ExpressionType getExpression() {
		return (ExpressionType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Expression(), true);
	}

	public NotificationChain basicSetExpression(ExpressionType newExpression, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Expression(),
				newExpression, msgs);
	}

	public void setExpression(ExpressionType newExpression) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Expression(), newExpression);
	}

	public GreexRuleType getGreexRule() {
		return (GreexRuleType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_GreexRule(), true);
	}

	public NotificationChain basicSetGreexRule(GreexRuleType newGreexRule, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_GreexRule(),
				newGreexRule, msgs);
	}

	public void setGreexRule(GreexRuleType newGreexRule) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_GreexRule(), newGreexRule);
	}

	public GroupType getGroup() {
		return (GroupType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Group(), true);
	}

	public NotificationChain basicSetGroup(GroupType newGroup, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Group(), newGroup,
				msgs);
	}

	public void setGroup(GroupType newGroup) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Group(), newGroup);
	}

	public IfType getIf() {
		return (IfType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_If(), true);
	}

	public NotificationChain basicSetIf(IfType newIf, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_If(), newIf, msgs);
	}

	public void setIf(IfType newIf) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_If(), newIf);
	}

	public ReturnType getReturn() {
		return (ReturnType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Return(), true);
	}

	public NotificationChain basicSetReturn(ReturnType newReturn, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Return(), newReturn,
				msgs);
	}

	public void setReturn(ReturnType newReturn) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Return(), newReturn);
	}

	public ValueType getValue() {
		return (ValueType) getMixed().get(greexPackage.eINSTANCE.getDocumentRoot_Value(), true);
	}

	public NotificationChain basicSetValue(ValueType newValue, NotificationChain msgs) {
		return ((FeatureMap.Internal) getMixed()).basicAdd(greexPackage.eINSTANCE.getDocumentRoot_Value(), newValue,
				msgs);
	}

	public void setValue(ValueType newValue) {
		((FeatureMap.Internal) getMixed()).set(greexPackage.eINSTANCE.getDocumentRoot_Value(), newValue);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass,
			NotificationChain msgs) {
		if (featureID >= 0) {
			// eDerivedStructuralFeatureID maps an id given relative to baseClass onto this class's
			// numbering, so the cases line up with eGet. The three collections let go of otherEnd
			// through basicRemove, while each element feature, for example id 3 for the condition,
			// is reset by passing null to its basicSet method.
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
			case 0:
				return ((InternalEList) getMixed()).basicRemove(otherEnd, msgs);
			case 1:
				return ((InternalEList) getXMLNSPrefixMap()).basicRemove(otherEnd, msgs);
			case 2:
				return ((InternalEList) getXSISchemaLocation()).basicRemove(otherEnd, msgs);
			case 3:
				return basicSetCondition(null, msgs);
			case 4:
				return basicSetElse(null, msgs);
			case 5:
				return basicSetExpression(null, msgs);
			case 6:
				return basicSetGreexRule(null, msgs);
			case 7:
				return basicSetGroup(null, msgs);
			case 8:
				return basicSetIf(null, msgs);
			case 9:
				return basicSetReturn(null, msgs);
			case 10:
				return basicSetValue(null, msgs);
			default:
				return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
			}
		}
		// A negative id means otherEnd is this object's container rather than one of its features,
		// so only the container link is dropped.
		return eBasicSetContainer(null, featureID, msgs);
	}

	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		// Ids outside 0 to 10 fall to the dynamic default, which serves features this class does
		// not declare.
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			return getMixed();
		case 1:
			return getXMLNSPrefixMap();
		case 2:
			return getXSISchemaLocation();
		case 3:
			return getCondition();
		case 4:
			return getElse();
		case 5:
			return getExpression();
		case 6:
			return getGreexRule();
		case 7:
			return getGroup();
		case 8:
			return getIf();
		case 9:
			return getReturn();
		case 10:
			return getValue();
		default:
			return eDynamicGet(eFeature, resolve);
		}
	}

	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// Replaces the contents wholesale with clear then addAll, so newValue must be a
			// Collection; anything else throws ClassCastException.
			getMixed().clear();
			getMixed().addAll((Collection) newValue);
			return;
		case 1:
			getXMLNSPrefixMap().clear();
			getXMLNSPrefixMap().addAll((Collection) newValue);
			return;
		case 2:
			getXSISchemaLocation().clear();
			getXSISchemaLocation().addAll((Collection) newValue);
			return;
		case 3:
			setCondition((ConditionType) newValue);
			return;
		case 4:
			setElse((ElseType) newValue);
			return;
		case 5:
			setExpression((ExpressionType) newValue);
			return;
		case 6:
			setGreexRule((GreexRuleType) newValue);
			return;
		case 7:
			setGroup((GroupType) newValue);
			return;
		case 8:
			setIf((IfType) newValue);
			return;
		case 9:
			setReturn((ReturnType) newValue);
			return;
		case 10:
			setValue((ValueType) newValue);
			return;
		default:
			eDynamicSet(eFeature, newValue);
			return;
		}
	}

	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			getMixed().clear();
			return;
		case 1:
			getXMLNSPrefixMap().clear();
			return;
		case 2:
			getXSISchemaLocation().clear();
			return;
		case 3:
			// Unsetting an element stores null through its setter, and eIsSet then reports it as
			// not set.
			setCondition((ConditionType) null);
			return;
		case 4:
			setElse((ElseType) null);
			return;
		case 5:
			setExpression((ExpressionType) null);
			return;
		case 6:
			setGreexRule((GreexRuleType) null);
			return;
		case 7:
			setGroup((GroupType) null);
			return;
		case 8:
			setIf((IfType) null);
			return;
		case 9:
			setReturn((ReturnType) null);
			return;
		case 10:
			setValue((ValueType) null);
			return;
		default:
			eDynamicUnset(eFeature);
			return;
		}
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// Reads the field directly so that asking whether the feature is set does not create
			// an empty map; a map that exists but is empty also counts as unset.
			return mixed != null && !mixed.isEmpty();
		case 1:
			return xMLNSPrefixMap != null && !xMLNSPrefixMap.isEmpty();
		case 2:
			return xSISchemaLocation != null && !xSISchemaLocation.isEmpty();
		case 3:
			// An element feature counts as set only while a non-null entry for it is found in
			// mixed.
			return getCondition() != null;
		case 4:
			return getElse() != null;
		case 5:
			return getExpression() != null;
		case 6:
			return getGreexRule() != null;
		case 7:
			return getGroup() != null;
		case 8:
			return getIf() != null;
		case 9:
			return getReturn() != null;
		case 10:
			return getValue() != null;
		default:
			return eDynamicIsSet(eFeature);
		}
	}

	public String toString() {
		// A proxy prints only the superclass form, since its contents are not loaded.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (mixed: ");
		// Only mixed is printed, not the two string maps; a map that was never created prints as
		// null.
		result.append(mixed);
		result.append(')');
		return result.toString();
	}

}
