/*
 * Models an else branch that contains at most one return, one if and one nested else, each held in
 * its own field. Each public setter unlinks the old child through eInverseRemove and links the new
 * one through eInverseAdd, both with a negative id. It then stores the field through its basicSet
 * method, gathering every notification into one chain that is dispatched once at the end.
 * eInverseRemove is the reverse path a child takes when it leaves: it clears the matching field
 * without calling back into the child.
 */
package com.pelmevel.ide.greex.rule.impl;

import com.pelmevel.ide.greex.rule.ElseType;
import com.pelmevel.ide.greex.rule.IfType;
import com.pelmevel.ide.greex.rule.ReturnType;
import com.pelmevel.ide.greex.rule.greexPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ElseTypeImpl extends EObjectImpl implements ElseType {
	/**
	 * The contained return child, or null when there is none.
	 */
	protected ReturnType return_ = null;

	protected IfType if_ = null;

	protected ElseType else_ = null;

	protected ElseTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return greexPackage.eINSTANCE.getElseType();
	}

	public ReturnType getReturn() {
		return return_;
	}

	/**
	 * Writes the field without touching the child's container link. It appends a SET notification
	 * for feature 0 to msgs, or starts a new chain with it when msgs is null; the caller must
	 * dispatch the result.
	 */
	public NotificationChain basicSetReturn(ReturnType newReturn, NotificationChain msgs) {
		ReturnType oldReturn = return_;
		return_ = newReturn;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					0, oldReturn, newReturn);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	/**
	 * The comparison is by identity, so setting the same instance again skips the relinking and
	 * only sends a notification whose old and new values are equal.
	 */
	public void setReturn(ReturnType newReturn) {
		if (newReturn != return_) {
			NotificationChain msgs = null;
			if (return_ != null)
				msgs = ((InternalEObject) return_).eInverseRemove(this, -1, null, msgs);
			if (newReturn != null)
				msgs = ((InternalEObject) newReturn).eInverseAdd(this, -1, null, msgs);
			// The field is written after both container links change, and nothing is sent until
			// dispatch, so listeners see the links and the field already updated.
			msgs = basicSetReturn(newReturn, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newReturn, newReturn));
	}

	public IfType getIf() {
		return if_;
	}

	public NotificationChain basicSetIf(IfType newIf, NotificationChain msgs) {
		IfType oldIf = if_;
		if_ = newIf;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					1, oldIf, newIf);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	public void setIf(IfType newIf) {
		if (newIf != if_) {
			NotificationChain msgs = null;
			if (if_ != null)
				msgs = ((InternalEObject) if_).eInverseRemove(this, -2, null, msgs);
			if (newIf != null)
				msgs = ((InternalEObject) newIf).eInverseAdd(this, -2, null, msgs);
			msgs = basicSetIf(newIf, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newIf, newIf));
	}

	public ElseType getElse() {
		return else_;
	}

	public NotificationChain basicSetElse(ElseType newElse, NotificationChain msgs) {
		ElseType oldElse = else_;
		else_ = newElse;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					2, oldElse, newElse);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	public void setElse(ElseType newElse) {
		if (newElse != else_) {
			NotificationChain msgs = null;
			if (else_ != null)
				msgs = ((InternalEObject) else_).eInverseRemove(this, -3, null, msgs);
			if (newElse != null)
				msgs = ((InternalEObject) newElse).eInverseAdd(this, -3, null, msgs);
			msgs = basicSetElse(newElse, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newElse, newElse));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass,
			NotificationChain msgs) {
		if (featureID >= 0) {
			// Called when a contained child leaves this object. It clears the field for the
			// derived id 0, 1 or 2 and does not call back into the child.
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
			case 0:
				return basicSetReturn(null, msgs);
			case 1:
				return basicSetIf(null, msgs);
			case 2:
				return basicSetElse(null, msgs);
			default:
				return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
			}
		}
		// A negative id means otherEnd is the container of this else, so only that container link
		// is reset.
		return eBasicSetContainer(null, featureID, msgs);
	}

	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			return getReturn();
		case 1:
			return getIf();
		case 2:
			return getElse();
		default:
			return eDynamicGet(eFeature, resolve);
		}
	}

	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			setReturn((ReturnType) newValue);
			return;
		case 1:
			setIf((IfType) newValue);
			return;
		case 2:
			setElse((ElseType) newValue);
			return;
		default:
			eDynamicSet(eFeature, newValue);
			return;
		}
	}

	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// Unsetting goes through the full setter with null, so the removed child's container
			// link is cleared as well.
			setReturn((ReturnType) null);
			return;
		case 1:
			setIf((IfType) null);
			return;
		case 2:
			setElse((ElseType) null);
			return;
		default:
			eDynamicUnset(eFeature);
			return;
		}
	}

	/**
	 * Relinks the same way as setElse(ElseType), with id -3 for feature 2.
	 */
	public void setElse(ElseType newElse, boolean isDelete) {
		if (newElse != else_) {
			NotificationChain msgs = null;
			if (else_ != null)
				msgs = ((InternalEObject) else_).eInverseRemove(this, -3, null, msgs);
			if (newElse != null)
				msgs = ((InternalEObject) newElse).eInverseAdd(this, -3, null, msgs);
			msgs = basicSetElse(newElse, msgs, true);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newElse, newElse));
	}

	private NotificationChain basicSetElse(ElseType newElse, NotificationChain msgs, boolean isDelete) {
		ElseType oldElse = else_;
		else_ = newElse;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					2, oldElse, newElse);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	public void setIf(IfType newIf, boolean isDelete) {
		if (newIf != if_) {
			NotificationChain msgs = null;
			if (if_ != null)
				msgs = ((InternalEObject) if_).eInverseRemove(this, -2, null, msgs);
			if (newIf != null)
				msgs = ((InternalEObject) newIf).eInverseAdd(this, -2, null, msgs);
			msgs = basicSetIf(newIf, msgs, isDelete);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newIf, newIf));
	}

	/**
	 * Writes the field and builds the notification the same way as the two-argument basicSetIf.
	 */
	public NotificationChain basicSetIf(IfType newIf, NotificationChain msgs, boolean isDelete) {
		IfType oldIf = if_;
		if_ = newIf;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					1, oldIf, newIf);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
		case 0:
			// Reads the fields directly; each feature is set exactly while its child is non-null.
			return return_ != null;
		case 1:
			return if_ != null;
		case 2:
			return else_ != null;
		default:
			return eDynamicIsSet(eFeature);
		}
	}

}
