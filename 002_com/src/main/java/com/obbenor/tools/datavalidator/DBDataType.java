package com.obbenor.tools.datavalidator;

/**
 * A data type of the data types XML (Name, Type, Size, DecimalDigits); numeric types take their
 * values unquoted in the validator's queries.
 */
public class DBDataType {

	private final String name;
	private final String type;

	public DBDataType(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isNumeric() {
		// A column without a type is not numeric, so its values are quoted.
		if (type == null) {
			return false;
		}
		// Case does not matter, so "number" counts; sized forms such as "DECIMAL(10,2)" do not.
		String t = type.toUpperCase();
		return t.equals("NUMBER") || t.equals("NUMERIC") || t.equals("DECIMAL") || t.equals("INTEGER")
				|| t.equals("INT") || t.equals("BIGINT") || t.equals("SMALLINT") || t.equals("FLOAT") || t.equals("DOUBLE");
	}
}
