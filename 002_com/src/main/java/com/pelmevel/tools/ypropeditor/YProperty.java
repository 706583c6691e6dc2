package com.pelmevel.tools.ypropeditor;

/**
 * One entry of a properties file as YPropertyMgr loads and saves it: name, value, the comment
 * lines above it (joined with "||"), and whether it is encrypted or deleted.
 */
public class YProperty {

	private String name;
	private String value;
	private String comment;
	private boolean encrypted;
	private boolean deleted;

	public YProperty(String name, String value, String comment, Boolean encrypted, Boolean deleted) {
		this.name = name;
		this.value = value;
		this.comment = comment;
		// A null encrypted or deleted flag throws NullPointerException when unboxed. No setters
		// exist, so values are fixed once built.
		this.encrypted = encrypted.booleanValue();
		this.deleted = deleted.booleanValue();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
