/*
 * Builds a tagged <Database> text block from the metadata of the connection that InfoUtil
 * supplies: product, driver, JDBC level, URL and user.
 */
package com.obbenor.woodstock.install.info;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * The database of the installation's default connection: product, driver and URL.
 */
public class DbInfo implements IInstallInfo {

	public String getInfo() {
		StringBuffer sb = new StringBuffer("<Database>\n");
		Connection conn = InfoUtil.getConnection();
		// Without a connection the block is still opened and closed, with only a "no connection"
		// line between the tags.
		if (conn == null) {
			return sb.append("  no connection\n</Database>\n").toString();
		}
		try {
			DatabaseMetaData md = conn.getMetaData();
			sb.append("  product = ").append(md.getDatabaseProductName()).append(' ').append(md.getDatabaseProductVersion()).append('\n');
			sb.append("  driver = ").append(md.getDriverName()).append(' ').append(md.getDriverVersion()).append('\n');
			sb.append("  JDBC = ").append(md.getJDBCMajorVersion()).append('.').append(md.getJDBCMinorVersion()).append('\n');
			sb.append("  url = ").append(md.getURL()).append('\n');
			sb.append("  user = ").append(md.getUserName()).append('\n');
		} catch (Exception e) {
			sb.append("  error = ").append(e.getMessage()).append('\n');
		}
		return sb.append("</Database>\n").toString();
	}
}
