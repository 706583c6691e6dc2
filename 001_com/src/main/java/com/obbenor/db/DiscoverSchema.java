package com.obbenor.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Works out the schema a connection's tables live in when a pool names none: the connection's
 * schema, else its catalog (MySQL/MariaDB keep their schemas as catalogs), else the user the
 * database knows the connection by (Oracle's schema is its user). Subclasses may route the
 * progress message elsewhere through println.
 */
public class DiscoverSchema {

	public static String discoverSchema(Connection conn, String dbName, boolean upperCase) throws SQLException {
		return new DiscoverSchema().findSchema(conn, dbName, upperCase);
	}

	/**
	 * @param dbType the database vendor or product name (for the message)
	 * @param upperCase whether the name is returned in upper case
	 */
	public String findSchema(Connection conn, String dbType, boolean upperCase) throws SQLException {
		String schema = null;
		try {
			schema = conn.getSchema();
		} catch (AbstractMethodError | SQLException e) {
			schema = null;
		}
		// Blank, whitespace-only names count as unset here, not just empty ones.
		if (schema == null || schema.trim().length() == 0) {
			schema = conn.getCatalog();
		}
		if (schema == null || schema.trim().length() == 0) {
			// An SQLException from the metadata reaches the caller.
			schema = conn.getMetaData().getUserName();
		}
		if (schema != null && upperCase) {
			schema = schema.toUpperCase();
		}
		println("Schema of the " + dbType + " connection: " + schema);
		return schema;
	}

	protected void println(String msg) {
		System.out.println(msg);
	}
}
