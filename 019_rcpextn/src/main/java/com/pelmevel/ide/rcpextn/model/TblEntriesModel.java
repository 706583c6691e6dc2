package com.pelmevel.ide.rcpextn.model;

/**
 * One row of the bundle entries table of the synchronize panel: a bundle key the application does
 * not define yet and the text to store for it. Only the value can be edited.
 */
public class TblEntriesModel {

	/**
	 * The key is fixed at construction; only the value has a setter.
	 */
	private String key;
	private String value;

	public TblEntriesModel(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
