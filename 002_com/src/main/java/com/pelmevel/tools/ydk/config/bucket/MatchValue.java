package com.pelmevel.tools.ydk.config.bucket;

/**
 * One attribute to match: its name in the parent record, its name in the child record, and the
 * value it must have.
 */
public class MatchValue {
	final String parentName;
	final String childName;
	final Object value;

	public MatchValue(String parentName, String childName, Object value) {
		this.parentName = parentName;
		this.childName = childName;
		this.value = value;
	}

	/**
	 * Parent "A", child "B" and value 1 print as "A/B=1".
	 */
	public String toString() {
		return parentName + "/" + childName + "=" + value;
	}
}
