/*
 * Carries a parent wizard and the namespace-to-model map handed to a child wizard, plus a
 * related-task option and a child task id. Its navigation methods ignore wizardType and delegate
 * to the parent.
 */
package com.pelmevel.yfc.rcp;

import java.util.HashMap;

/**
 * This class holds information about a wizard. This will be helpful in getting
 * details like namespaceModelMap from parent wizard.
 *  
 */
public class YRCWizardContext {
	private YRCWizard parentWizard = null;

	private HashMap namespaceModelMap = null;

	public static final int SHOW_PARENT_TASKS = 1;

	public static final int SHOW_CHILD_TASKS = 2;

	public static final int SHOW_PARENT_N_CHILD_TASKS = 3;

	/**
	 * Starts at 1, the value of SHOW_PARENT_TASKS; the setter accepts any int without checking it
	 * against the three constants.
	 */
	private int relatedTaskOption = 1;

	private String childTaskId;

	public YRCWizardContext(YRCWizard parentWizard, HashMap namespaceModelMap) {
		this.parentWizard = parentWizard;
		this.namespaceModelMap = namespaceModelMap;
	}

	public HashMap getNamespaceModelMap() {
		return this.namespaceModelMap;
	}

	/**
	 * 
	 * @return YRCWizard
	 */
	public YRCWizard getParentWizard() {
		return this.parentWizard;
	}

	public boolean showNextPage(int wizardType) {
		this.parentWizard.showNextPage();
		// Returns false whatever the parent did, unlike showPreviousPage, which passes the
		// parent's result through.
		return false;
	}

	public boolean showPreviousPage(int wizardType) {
		return this.parentWizard.showPreviousPage();
	}

	public void setNamespaceModelMap(HashMap namespaceModelMap) {
		this.namespaceModelMap = namespaceModelMap;
	}

	public int getRelatedTaskOption() {
		return relatedTaskOption;
	}

	public void setRelatedTaskOption(int relatedTaskOption) {
		this.relatedTaskOption = relatedTaskOption;
	}

	public String getChildTaskId() {
		return childTaskId;
	}

	public void setChildTaskId(String childTaskId) {
		this.childTaskId = childTaskId;
	}
}
