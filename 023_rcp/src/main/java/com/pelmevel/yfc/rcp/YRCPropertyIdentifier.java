package com.pelmevel.yfc.rcp;

/**
 * Identifies one server property by its property name (see IYRCPropertyConstants). Identifiers
 * are registered with YRCUserPreferenceManager, which asks the server for each one and keys the
 * loaded YRCProperty objects by it; two identifiers with the same name stand for the same property.
 */
public class YRCPropertyIdentifier {

	private String name;

	public YRCPropertyIdentifier(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof YRCPropertyIdentifier)) {
			return false;
		}
		String otherName = ((YRCPropertyIdentifier) obj).getName();
		// Equality by name alone, two null names being equal; hashCode agrees, so identifiers work
		// as map keys.
		return name == null ? otherName == null : name.equals(otherName);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		// Null when the identifier has no name.
		return name;
	}
}
