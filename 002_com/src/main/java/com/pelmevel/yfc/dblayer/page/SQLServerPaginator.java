/*
 * Builds SQL Server paging statements from the caller's WHERE and ORDER BY text, and checks the
 * server's major version before RowidPaginator uses them. Numbering rows with ROW_NUMBER over the
 * caller's ordering lets a row range be selected.
 */
package com.pelmevel.yfc.dblayer.page;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLServerPaginator {

	private static final YFCLogCategory cat = YFCLogCategory.instance(SQLServerPaginator.class);

	private static Boolean isSupported = null;

	/**
	 * The version is the text before the first dot of the productversion property, so a value
	 * starting "10." gives 10 and the method returns true.
	 */
	static synchronized boolean isSupported(YFCDBContext ctx) {
		if (isSupported == null) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = ctx.getConnection().createStatement();
				rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('productversion') AS VARCHAR)");
				rs.next();
				String versionNumber = rs.getString(1);
				rs.close();
				int pos = versionNumber.indexOf('.');
				int verNum = Integer.parseInt(versionNumber.substring(0, pos));

				// we support paging of sql server 2005 and higher
				return verNum > 8;
			} catch (SQLException e) {
				// SQL errors from the version query are turned into a YFCException through the
				// entity home.
				throw YFCEntityDBHome.getYFCException(ctx, e, 2, null);
			} finally {
				// The statement is closed in finally so it is released whether the query succeeds
				// or fails.
				YFCEntityDBHome.closeStatement(stmt);
			}
		}
		return isSupported;
	}

	/**
	 * Builds a paging query using ROW_NUMBER() OVER the given order by.
	 */
	static StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause, int startRowNum, int pageSize) {

		// Example: startRowNum 40 and pageSize 20 give firstRow 41 and lastRow 60.
		int firstRow = startRowNum + 1; // Row numbers in the over clause start with 1
		int lastRow = (firstRow + pageSize - 1);

		// The last ORDER BY splits the text: everything before it becomes the filter, and
		// everything from it goes inside OVER.
		int orderByPos = whereClause.lastIndexOf("ORDER BY");

		if (orderByPos < 0) {
			cat.error(G11N.getString("resources/afc", "Attempting to parse where clause: {1}", new String[] { whereClause.toString() }));
			throw new YFCException("Cannot find order by in SQL");
		}

		StringBuffer buff = new StringBuffer();
		// The inner query takes TOP lastRow numbered rows, using the table code as both table name
		// and alias. The outer query keeps rnum from firstRow through lastRow, which is rows 41 to
		// 60 in the example above.
		buff.append("SELECT * FROM (")
			.append("SELECT TOP ").append(lastRow).append(" ROW_NUMBER() OVER (")
				.append(whereClause.substring(orderByPos))
				.append(") as rnum, ")
				.append(dbHome.getTableCode()).append(".*")
				.append(" FROM ")
				.append(dbHome.getTableCode()).append(' ')
				.append(dbHome.getTableCode()).append(' ')
				.append(whereClause.substring(0, orderByPos))
				.append(" ")
				.append(") AS ")
				.append(dbHome.getTableCode())
				.append(" WHERE rnum >= ").append(firstRow)
				.append(" AND rnum <= ").append(lastRow);

		return buff;
	}

}
