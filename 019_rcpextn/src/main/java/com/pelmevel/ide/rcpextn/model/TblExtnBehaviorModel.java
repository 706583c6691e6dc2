package com.pelmevel.ide.rcpextn.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the choices for one extension behavior: the form id, whether it targets a wizard, the full
 * class name and a map of controls.
 */
public class TblExtnBehaviorModel {

	private String formId;
	private String value = null;
	private boolean isWizard = false;
	private String fullClassName;

	private Map controlsMap = new HashMap();

	public TblExtnBehaviorModel(String aFormID, boolean toBeWizard,
			String fullClassName) {
		this.formId = aFormID;
		this.isWizard = toBeWizard;
		this.fullClassName = fullClassName;
	}

	/**
	 * Returns the behavior types offered in the combo.
	 */
	public String[] getExtnComboItems() {
		if (isWizard) {
			return new String[] { "WizardExtnBehavior" };
		} else {
			return new String[] { "ExtnBehavior" };
		}
	}

	/**
	 * Returns the combo value, defaulting to the behavior type when unset.
	 */
	public String getValue() {
		// A null value is replaced on first read by the default for the current wizard flag;
		// setValue(null) brings the default back on the next read.
		if (value == null) {
			if (isWizard) {
				value = "WizardExtnBehavior";
			} else {
				value = "ExtnBehavior";
			}
		}
		return value;
	}

	/**
	 * Returns the form id.
	 */
	public String getFormId() {
		return this.formId;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Return true if behavior extends wizard interface.
	 */
	public boolean isWizard() {
		return isWizard;
	}

	/**
	 * @param isWizard
	 *            The isWizard to set.
	 */
	public void setWizard(boolean isWizard) {
		this.isWizard = isWizard;
	}

	public String getFullClassName() {
		return fullClassName;
	}

	public void setFullClassName(String fullClassName) {
		this.fullClassName = fullClassName;
	}

	/**
	 * @return Returns the controlsMap.
	 */
	public Map getControlsMap() {
		return controlsMap;
	}

	/**
	 * @param controlsMap
	 *            The controlsMap to set.
	 */
	public void setControlsMap(Map controlsMap) {
		this.controlsMap = controlsMap;
	}

}
