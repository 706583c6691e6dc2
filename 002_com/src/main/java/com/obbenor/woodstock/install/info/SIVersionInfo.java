/*
 * Writes one line per SI_VERSION row inside a <SIVersion> block, using the connection from
 * InfoUtil.
 */
package com.obbenor.woodstock.install.info;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The product versions recorded in SI_VERSION (one row per product label, as the installer's
 * GenericServiceVersions writes them).
 */
public class SIVersionInfo implements IInstallInfo {

	public String getInfo() {
		StringBuffer sb = new StringBuffer("<SIVersion>\n");
		Connection conn = InfoUtil.getConnection();
		// Without a connection the block holds only a "no connection" line.
		if (conn == null) {
			return sb.append("  no connection\n</SIVersion>\n").toString();
		}
		// Try-with-resources closes the result set and the statement even when reading fails.
		try (PreparedStatement ps = conn.prepareStatement(
				"select PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VER, SI_INSTALL_DATE, SI_COMMENTS from SI_VERSION");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// Columns are read by position in the order of the select, and a null column
				// prints as "null".
				sb.append("  ").append(rs.getString(1)).append(" build ").append(rs.getString(2)).append(" version ")
						.append(rs.getString(3)).append(" installed ").append(rs.getString(4)).append(" : ").append(rs.getString(5)).append('\n');
			}
		} catch (Exception e) {
			// A failure partway through keeps the rows already written, then adds the message
			// before the closing tag.
			sb.append("  error = ").append(e.getMessage()).append('\n');
		}
		return sb.append("</SIVersion>\n").toString();
	}
}
