/*
 * Holds the data for a behaviour code template: a package and class name, a wizard flag, and
 * control names sorted into one list per control type. setFieldExtensionList fills those lists
 * from a map of control name to type string. The getters return the live lists, so callers can
 * change them.
 */
package com.pelmevel.ide.rcpextn.behavior.jet.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ExtnBehaviorJetModel
{

	private String packageName = new String();
	private String className;
	private boolean isWizardExtnBhvr = false;
	private ArrayList buttonNames = new ArrayList();
	private ArrayList textNames = new ArrayList();
	private ArrayList linkNames = new ArrayList();
	private ArrayList comboNames = new ArrayList();
	private ArrayList tableColumnNames = new ArrayList();
	
	
	public String getClassName() {
		return className;
	}
	public void setClassName(final String className) {
		this.className = className;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(final String packageName) {
		this.packageName = packageName;
	}
	public ArrayList getButtonNamesList() {
		return this.buttonNames;
	}
	public ArrayList getTextNamesList() {
		return this.textNames;
	}
	public ArrayList getLinkNamesList() {
		return this.linkNames;
	}
	public ArrayList getComboNamesList() {
		return this.comboNames;
	}
	public ArrayList getTableColumnNamesList() {
		return this.tableColumnNames;
	}
	/**
	 * Sorts each key by its type string. For example, {"ok":"Button","name":"Text"} adds ok to the
	 * button list and name to the text list. A value that matches none of the five names,
	 * including null, is skipped. The lists are appended to and never cleared, so a second call
	 * keeps the earlier names and can repeat them.
	 */
	public void setFieldExtensionList(final Map fields) {
		final Iterator iterator = fields.keySet().iterator();
		while(iterator.hasNext())
		{
			Object key = iterator.next();
			Object ctrlType = fields.get(key);
			// The call is made on the literal so that a null value compares false instead of
			// throwing.
			if("Button".equals(ctrlType)) {
				this.buttonNames.add(key);
			}
			else if("Text".equals(ctrlType)) {
				this.textNames.add(key);
			}
			else if("Link".equals(ctrlType)) {
				this.linkNames.add(key);
			}				
			else if("Combo".equals(ctrlType)) {
				this.comboNames.add(key);
			}
			else if("TableColumn".equals(ctrlType)) {
				this.tableColumnNames.add(key);
			}	
		}
	}
	public boolean isWizardExtnBhvr() {
		return this.isWizardExtnBhvr;
	}
	public void setWizardExtnBhvr(final boolean isWizardExtnBhvr) {
		this.isWizardExtnBhvr = isWizardExtnBhvr;
	}
}
