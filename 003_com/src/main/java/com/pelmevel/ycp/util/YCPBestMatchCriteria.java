/*
 * Holds one matching rule for best-match scoring: an attribute name, an ordered list of accepted
 * values and a priority that starts at 1. In the shown evaluators, a value earlier in the list
 * earns more marks.
 */
package com.pelmevel.ycp.util;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.List;

public class YCPBestMatchCriteria {

	public static final int YCP_MAX_VALUES_BEST_MATCH = 100;
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPBestMatchCriteria.class);
	
	private String sAttributeName;
	
	private List sPossibleValues;
	
	private int attributePriority;
	
	public YCPBestMatchCriteria(){
		sPossibleValues = new ArrayList();
		attributePriority = 1;	
	}
	
	/**
	 * Joins the name and priority with no separator, for example "Status2".
	 */
	public String toString(){
		return sAttributeName + attributePriority;
	}
	
	public String getAttributeName() {
		return sAttributeName;
	}

	public void setAttributeName(String name) {
		sAttributeName = name;
	}

	public List getPossibleValues() {
		return sPossibleValues;
	}

	/**
	 * Keeps the given list itself, so later appends change the caller's list, and a null list
	 * makes appendPossibleValues fail.
	 */
	public void setPossibleValues(List values) {
		sPossibleValues = values;
	}
	
	public void appendPossibleValues(String value) {
		sPossibleValues.add(value);
	}

	public int getAttributePriority() {
		return attributePriority;
	}

	public void setAttributePriority(int i) {
		attributePriority = i;
	}

}
