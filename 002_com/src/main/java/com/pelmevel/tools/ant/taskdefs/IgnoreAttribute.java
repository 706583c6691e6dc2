package com.pelmevel.tools.ant.taskdefs;

/**
 * A nested element of the Api task (&lt;ignoreAttribute name="..."/&gt;): an attribute left out
 * when the expected and the actual documents are compared.
 */
public class IgnoreAttribute {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
