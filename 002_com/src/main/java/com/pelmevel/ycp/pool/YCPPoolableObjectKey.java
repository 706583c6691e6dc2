package com.pelmevel.ycp.pool;

/**
 * The key objects are pooled under: the pool type ("JMS", "SMTP"), the key string (a sub flow,
 * or protocol|host|port), whether the object is transacted, and the object the pooled ones are
 * made from (the JMS queue connection, the mail properties). Two keys are equal when type, key,
 * transaction mode and the very same configuration object agree, so a new connection gets its
 * own pool entry.
 */
public class YCPPoolableObjectKey {

	private String type;
	private String key;
	private boolean isTransacted;
	private boolean isExternal;
	private Object configObj;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean getIsTransacted() {
		return isTransacted;
	}

	public void setIsTransacted(boolean isTransacted) {
		this.isTransacted = isTransacted;
	}

	/** Whether the configuration object (a JMS connection) was made outside the pool and stays open when its objects are destroyed. */
	public boolean getIsExternal() {
		return isExternal;
	}

	public void setIsExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	public Object getConfigObj() {
		return configObj;
	}

	public void setConfigObj(Object configObj) {
		this.configObj = configObj;
	}

	public boolean equals(Object o) {
		if (!(o instanceof YCPPoolableObjectKey))
			return false;
		YCPPoolableObjectKey other = (YCPPoolableObjectKey) o;
		// String.valueOf maps a null type or key to "null", so a null key equals the key "null".
		// The configuration object is compared by identity, and isExternal plays no part.
		return String.valueOf(type).equals(String.valueOf(other.type)) && String.valueOf(key).equals(String.valueOf(other.key))
				&& isTransacted == other.isTransacted && configObj == other.configObj;
	}

	public int hashCode() {
		// configObj is left out, so keys of different connections share a hash but stay unequal.
		// This stays consistent with equals, since equal keys agree on type, key and transaction
		// mode.
		return String.valueOf(type).hashCode() * 31 + String.valueOf(key).hashCode() + (isTransacted ? 1 : 0);
	}

	public String toString() {
		// The configuration object is left out, so two distinct pool keys can print alike.
		return type + "|" + key + "|" + isTransacted;
	}
}
