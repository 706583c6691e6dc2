/*
 * Holds a single string value for an expression node, reachable through getValue and setValue or
 * reflectively as feature id 0, with a null default meaning unset.
 */
package com.pelmevel.ide.greex.rule.impl;

import com.pelmevel.ide.greex.rule.ExpressionType;
import com.pelmevel.ide.greex.rule.greexPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ExpressionTypeImpl extends EObjectImpl implements ExpressionType {
	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected ExpressionTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return greexPackage.eINSTANCE.getExpressionType();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Stores and notifies without comparing, so setting the same string again still sends a SET
	 * notification with equal old and new values.
	 */
	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValue,
					value));
	}

	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			return getValue();
		default:
			return eDynamicGet(eFeature, resolve);
		}
	}

	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			setValue((String) newValue);
			return;
		default:
			eDynamicSet(eFeature, newValue);
			return;
		}
	}

	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// Unset writes the null default back through setValue, so listeners are notified.
			setValue(VALUE_EDEFAULT);
			return;
		default:
			eDynamicUnset(eFeature);
			return;
		}
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// With a null default this reduces to value != null, so an empty string counts as set.
			return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		default:
			return eDynamicIsSet(eFeature);
		}
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (value: ");
		// A null value prints as the text null.
		result.append(value);
		result.append(')');
		return result.toString();
	}

}
