package com.obbenor.woodstock.install.utils;

import com.obbenor.db.DBUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Tells an upgrade how the installed database has to be brought forward. The version table
 * SI_VERSION of the current layout holds the columns the service versions are written with
 * (PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VER, SI_INSTALL_DATE, SI_COMMENTS); a table without
 * them, or no table, is the old layout. An installation of a former product (a row whose label is
 * one of FORMER_PRODUCT_LABEL_NAMES, which initInstall takes from the matrix for an upgrade)
 * needs the script-based former upgrade. The database is the install's (DB_* properties).
 */
public class FormerUpgrade {

	static final String SI_VERSION = "SI_VERSION";

	static final String[] SI_VERSION_COLUMNS = { "PRODUCT_LABEL", "BUILD_NUMBER", "LIC_PROD_VER",
		"SI_INSTALL_DATE", "SI_COMMENTS" };

	private Properties cfgProp;

	public FormerUpgrade(Properties cfgProp) {
		this.cfgProp = cfgProp;
	}

	/**
	 * True when SI_VERSION is missing or lacks one of the columns of the current layout. A
	 * database that cannot be read counts as the old layout.
	 */
	public boolean isOldSIVersionSchema() {
		Connection conn = null;
		try {
			conn = new DBUtil(cfgProp).getConnection();
			Set columns = getColumns(conn, SI_VERSION);
			// Some databases keep unquoted names in lower case, so an empty result for the
			// upper-case name is retried in lower case.
			if (columns.isEmpty())
				columns = getColumns(conn, SI_VERSION.toLowerCase());
			if (IInstallG.DEBUG)
				System.out.println("[FormerUpgrade] - SI_VERSION columns: " + columns);
			for (int i = 0; i < SI_VERSION_COLUMNS.length; i++) {
				// getColumns upper-cases the names, so this check ignores case.
				if (!columns.contains(SI_VERSION_COLUMNS[i]))
					return true;
			}
			return false;
		} catch (Exception ex) {
			System.out.println("[FormerUpgrade] - Unable to read the version table: " + ex.getMessage());
			// Any failure, including a failed connection, counts as the old layout.
			return true;
		} finally {
			close(conn);
		}
	}

	/**
	 * True when SI_VERSION holds a row of one of the former product labels
	 * (FORMER_PRODUCT_LABEL_NAMES, comma separated). Without such labels, or without a readable
	 * version table, there is no former product to upgrade from.
	 */
	public boolean oldUpgrade() {
		String formerLabels = cfgProp.getProperty("FORMER_PRODUCT_LABEL_NAMES");
		if (formerLabels == null || formerLabels.trim().length() == 0)
			return false;
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = new DBUtil(cfgProp).getConnection();
			// One prepared statement is reused for every label.
			ps = conn.prepareStatement("select count(*) from SI_VERSION where PRODUCT_LABEL=?");
			StringTokenizer st = new StringTokenizer(formerLabels, ",");
			while (st.hasMoreTokens()) {
				String label = st.nextToken().trim();
				// Empty entries, as in "A,,B", are skipped.
				if (label.length() == 0)
					continue;
				ps.setString(1, label);
				ResultSet rs = ps.executeQuery();
				try {
					// The first label that has a row decides; the remaining labels are not
					// queried.
					if (rs.next() && rs.getInt(1) > 0) {
						System.out.println("[FormerUpgrade] - Installed product " + label + " is upgraded from its former release");
						return true;
					}
				} finally {
					rs.close();
				}
			}
			return false;
		} catch (Exception ex) {
			System.out.println("[FormerUpgrade] - Unable to read the version table: " + ex.getMessage());
			// Here a failure means "no former product", the opposite of isOldSIVersionSchema's
			// default.
			return false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException ex) {
					CommonUtils.noop();
				}
			}
			close(conn);
		}
	}

	/** The upper-case column names of the table in the connection's own database. */
	private static Set getColumns(Connection conn, String table) throws SQLException {
		Set columns = new HashSet();
		DatabaseMetaData md = conn.getMetaData();
		// The table name is a pattern in which '_' matches any character; a null schema does not
		// narrow the search, so a table of the same name in another schema adds its columns too.
		ResultSet rs = md.getColumns(conn.getCatalog(), null, table, null);
		try {
			while (rs.next())
				columns.add(rs.getString("COLUMN_NAME").toUpperCase());
		} finally {
			rs.close();
		}
		return columns;
	}

	private static void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException ex) {
				CommonUtils.noop();
			}
		}
	}
}
