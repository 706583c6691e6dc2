package com.pelmevel.tools.ant.taskdefs;

import org.apache.tools.ant.types.DataType;

/**
 * Nested &lt;ignoreattribute name="..."/&gt; of the api task: an attribute left out when the
 * expected and the output documents are compared, on every element.
 */
public class IgnoreAttribute extends DataType {

	private String name;

	/**
	 * Set from the name attribute; null until given.
	 */
	public void setName(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}
}
