package com.obbenor.woodstock.util.frame.colony.util;

/**
 * One fact that an API (or bean, or servlet) call carries: the fact's name and the XML path of its
 * value in the call's input, as a fact lookup resource lists them.
 */
class ApiFact {

	private final String reference;
	private final String name;
	private final String xmlPath;
	private final boolean bean;

	private ApiFact(String reference, String name, String xmlPath, boolean bean) {
		this.reference = reference;
		this.name = name;
		this.xmlPath = xmlPath;
		this.bean = bean;
	}

	static ApiFact parseFact(String reference, String factName, String xmlPath, boolean isBean) {
		// A null path becomes empty and a path is trimmed, so the resolver's void check skips a
		// blank path. The name is kept as given.
		return new ApiFact(reference, factName, xmlPath == null ? "" : xmlPath.trim(), isBean);
	}

	String getName() {
		return name;
	}

	String getXmlPath() {
		return xmlPath;
	}

	/**
	 * For logging: reference:name=path, with " (bean)" added for bean facts.
	 */
	public String toString() {
		return reference + ":" + name + "=" + xmlPath + (bean ? " (bean)" : "");
	}
}
