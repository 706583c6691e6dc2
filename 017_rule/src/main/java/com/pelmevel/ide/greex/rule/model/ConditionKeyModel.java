package com.pelmevel.ide.greex.rule.model;

/**
 * Data model for Condition Keys and their modified time-stamps
 *
 */
public class ConditionKeyModel {

	private String conditionKey = null;
	private long modifiedTime = 0;
	
	/**
	 * Pairs a condition key with its modified time. Neither value is checked, so the key may be
	 * null.
	 */
	public ConditionKeyModel(String key, long time)
	{
		this.conditionKey = key;
		this.modifiedTime = time; 
	}
	
	/**
	 * @return Returns the conditionKey.
	 */
	public String getConditionKey() {
		return conditionKey;
	}
	/**
	 * @param conditioKey The conditionKey to set.
	 */
	public void setConditionKey(String conditioKey) {
		this.conditionKey = conditioKey;
	}
	/**
	 * @return Returns the modifiedTime.
	 */
	public long getModifiedTime() {
		return modifiedTime;
	}
	/**
	 * @param modifiedTime The modifiedTime to set.
	 */
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
}
