package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A stored procedure of the entity repository (element Procedure Name=), with its code per
 * database as the text of the children SqlServerProcedure and MySqlProcedure.
 */
public class Procedure {

	private final String name;
	private final String sqlServerProcedure;
	private final String mySqlProcedure;

	/**
	 * The values are read once here and the element is not kept, so later changes to it are not
	 * seen.
	 */
	public Procedure(YFCElement element) {
		name = element.getAttribute("Name");
		sqlServerProcedure = textOf(element.getChildElement("SqlServerProcedure"));
		mySqlProcedure = textOf(element.getChildElement("MySqlProcedure"));
	}

	private static String textOf(YFCElement e) {
		// A missing child reads as an empty string, so neither getter ever answers null.
		return e == null ? "" : e.getTextContent();
	}

	public String getName() {
		return name;
	}

	public String getSqlServerProcedure() {
		return sqlServerProcedure;
	}

	public String getMySqlProcedure() {
		return mySqlProcedure;
	}
}
