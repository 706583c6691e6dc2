/*
 * Records a product's label, build number and licensed product version in the SI_VERSION table
 * during installation, and can drop that table. addVersions loads the version properties through
 * BaseServiceVersions; only when they are non-empty and REINIT_DB is true does it call
 * addVersionsToDb. That method takes a connection either straight from the configured dbPool or,
 * when multischema is enabled, by resolving and registering the configuration pool through the
 * colony tables. It then uses exists to choose between UPDATE_SQL and INSERT_SQL. Database errors
 * in addVersionsToDb and dropTables are printed rather than thrown.
 */
package com.obbenor.woodstock.install.versions;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class GenericServiceVersions implements IVersions {
	/**
	 * Used here only to build the debug message naming the file read from subdir.
	 */
	public static final String APP_VERSION_FILE = "app.versions";

	public static final String VAR_PREFIX = "VAR_PREFIX";
	public static final String INSERT_SQL =
		"insert into SI_VERSION (PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VER, SI_INSTALL_DATE, SI_COMMENTS) values (?, ?, ?, @GETDATE@, ?)";

	/**
	 * Unlike the insert, the label is the last parameter because it sits in the WHERE clause.
	 */
	public static final String UPDATE_SQL =
		"update SI_VERSION set BUILD_NUMBER=?, LIC_PROD_VER=?, SI_INSTALL_DATE=@GETDATE@, SI_COMMENTS=? where PRODUCT_LABEL=? ";

	/**
	 * Returns true when at least one SI_VERSION row carries this label; the result set and
	 * statement are closed in finally even when the query throws.
	 */
	private boolean exists(Connection conn, String labelString)	throws Exception {

		boolean answer = false;

		String query = "select * from SI_VERSION where PRODUCT_LABEL=?";

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.prepareStatement(query);
			stmt.clearParameters();
			stmt.setString(1, labelString);
			rs = stmt.executeQuery();
			if (rs.next()) {
				answer = true;
			}
		} finally {

			if (rs != null) {
				rs.close();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
		return answer;
	}

	/**
	 * Returns the index of the first character Character.isDigit accepts, or -1 when there is none
	 * or the string is empty; for example, v12 gives 1.
	 */
	private int findFirstDigit(String str) {
		for (int index = 0; index < str.length(); index++) {
			if (Character.isDigit(str.charAt(index))) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Turns each param child of the pool document's root into a property keyed by pool id and
	 * name, so pool P1 with name url becomes P1.url. A param without a name aborts with
	 * YFCException YFS10364. testOnReserveQuery entries are skipped, and that key is then set to
	 * an empty string after the loop regardless.
	 */
	private Properties parseProperties(String poolId, YFCDocument poolCfg) {
		Properties props = new Properties();

		for (YFCElement elem : poolCfg.getDocumentElement().getChildren("param")) {
			String name = elem.getAttribute("name");
			String value = elem.getAttribute("value");

			if (YFCCommon.isVoid(name)) {
				throw new YFCException("YFS10364", "name attribute");
			}

			// Skip testOnReserveQuery property, because it is not supported
			if ("testOnReserveQuery".equals(name)) {
				System.out.println("testOnReserveQuery property not supported on " + poolId);
				continue;
			}

			props.put(poolId + "." + name, value);
		}

		// Force these items
		props.put(poolId + ".testOnReserveQuery", "");

		return props;
	}

	/**
	 * Writes one row per product label. Any failure, including the two ServiceInstallExceptions
	 * raised inside the try, is caught and printed, and the method returns normally. The prepared
	 * statement and connection are released in finally.
	 */
	private void addVersionsToDb(Properties appVersions) throws ServiceInstallException {

		Connection conn = null;
		Properties p = Manager.getProperties();
		String dbPool = (String) p.get("dbPool");
		String productLabel = appVersions.getProperty("PRODUCT_LABEL");
		
		String buildNumber = appVersions.getProperty("BUILD_NUMBER");
		String licProdVer = appVersions.getProperty("LIC_PROD_VERSION");
		PreparedStatement ps = null;

		boolean isMultischemaEnabled = ColonyUtil.isEnabled();

		try {
			
			// The multischema path runs three chained lookups on the meta connection: the DEFAULT
			// colony's key for the current colony version, then the pool serving CONFIGURATION
			// tables, then that pool's XML configuration. A lookup with no row leaves its value as
			// an empty string, which becomes the next query's parameter.
			if (isMultischemaEnabled) {
				Connection msconn = null;
				PreparedStatement stmt1 = null;
				PreparedStatement stmt2 = null;
				PreparedStatement stmt3 = null;
				ResultSet rs = null;
				try {
					String colonyVersion = ColonyUtil.getVersion();
					String colonyKey = "";
					String poolId = "";
					String poolConfig = "";

					msconn = ConnectionService.getInstance().getConnection(dbPool, true);

					stmt1 = msconn
					.prepareStatement(" SELECT DB_COLONY_KEY from PLT_DB_COLONY where COLONY_ID = ? and COLONY_VERSION = ? ");
					stmt1.setString(1, "DEFAULT");
					stmt1.setString(2, colonyVersion);
					rs = stmt1.executeQuery();
					if (rs.next()) {
						colonyKey = rs.getString("DB_COLONY_KEY");
					}
					rs.close();
					rs = null;

					stmt2 = msconn
					.prepareStatement(" SELECT POOL_ID from PLT_DB_COLONY_POOL where COLONY_KEY = ? and TABLE_TYPE = ? ");
					stmt2.setString(1, colonyKey);
					stmt2.setString(2, "CONFIGURATION");
					rs = stmt2.executeQuery();
					if (rs.next()) {
						poolId = rs.getString("POOL_ID");
					}
					rs.close();
					rs = null;

					stmt3 = msconn
					.prepareStatement(" SELECT POOL_CONFIG from PLT_DB_POOL where POOL_ID = ? ");
					stmt3.setString(1, poolId);
					rs = stmt3.executeQuery();
					if (rs.next()) {
						poolConfig = rs.getString("POOL_CONFIG");
					}
					rs.close();
					rs = null;

					// The parsed pool settings have encrypted values overridden and are registered
					// with dbPool's JDBC properties as defaults before the connection for poolId
					// is requested.
					Properties props = parseProperties(poolId, YFCDocument.parse(poolConfig));

					JDBCProps defaultProps = SqlUtil.getInstance().getProps(dbPool);

					Manager.overrideEncryptedProperties(props);

					JDBCPropertiesConfig.getInstance().addConfiguration(props,
							defaultProps, true, false);

					conn = ConnectionService.getInstance().getConnection(poolId, true);
				} finally {
					if (rs != null) {
						rs.close();
					}
					if (stmt1 != null) {
						stmt1.close();
					}
					if (stmt2 != null) {
						stmt2.close();
					}
					if (stmt3 != null) {
						stmt3.close();
					}
					// The meta connection is needed only for the lookups and is returned here,
					// before the version row is written.
					if (msconn != null) {
						ConnectionService.getInstance().freeConnection(msconn);
					}
				}
			}
			else 
			{
				conn = ConnectionService.getInstance().getConnection(dbPool, true);
			}
			
			if (conn == null) {
				throw new ServiceInstallException(
				"Could not obtain connection to the database while attempting to update version information");
			}

			// Debug output runs exists an extra time; it does not change which branch is taken
			// below.
			if (IInstallG.DEBUG) {
				System.out
				.println("[GenericServiceVersions] - ProductLabel: "
						+ productLabel + " Exists: "
						+ exists(conn, productLabel));
			}

			// An existing label gets new build, version, date and a comment of the label plus
			// update; otherwise a new row is inserted with the label plus installation as its
			// comment.
			if (exists(conn, productLabel)) {
				String fixedSQL = JDBCService.fixInsertStatement(conn,
						UPDATE_SQL);
				ps = conn.prepareStatement(fixedSQL);

				ps.setString(1, buildNumber);
				ps.setString(2, licProdVer);
				ps.setString(3, productLabel + " update");
				ps.setString(4, productLabel);

			} else {
				String fixedSQL = JDBCService.fixInsertStatement(conn,
						INSERT_SQL);
				ps = conn.prepareStatement(fixedSQL);

				ps.setString(1, productLabel);
				ps.setString(2, buildNumber);
				ps.setString(3, licProdVer);
				ps.setString(4, productLabel + " installation");

			}

			// A zero count is turned into an exception, which the catch below only prints.
			int count = ps.executeUpdate();
			if (count <= 0) {
				throw new ServiceInstallException(
				"Huh, how come nothing updated?");
			}
		} catch (Exception e) {
			System.out.println("Error updating version info in DB: "
					+ e.getMessage());
			return;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				JDBCService.freeConnection(conn);
			}

		}

	}

	public void addVersions(Properties si_config, String subdir) 
	throws ServiceInstallException {
		if (IInstallG.DEBUG) {
			System.out.println("[GenericServiceVersions] - adding versions from: "
					+ new String(subdir + File.separator + APP_VERSION_FILE));
		}
		
		// Boolean.valueOf gives true only for the text true in any letter case, so a missing or
		// different REINIT_DB skips the database write while the version file is still loaded.
		String reinitDB = si_config.getProperty("REINIT_DB");
		Properties appVersions = BaseServiceVersions.addAppVersions(si_config, subdir);
		// An empty result means no versions were found, so nothing is written.
		if (appVersions.isEmpty() == false) {
			try {
				if (Boolean.valueOf(reinitDB).booleanValue()) {
					addVersionsToDb(appVersions);					
				}
			} catch (Exception ioe) {
				ioe.printStackTrace();
				throw new ServiceInstallException(ioe);
			}
		}
	}

	public void dropTables(Properties cfgProp, boolean dropTable) {
		String tmp = cfgProp.getProperty("dropSI_Version");
		// A dropSI_Version value of exactly false, case-sensitive, overrides the caller's
		// dropTable argument.
		if (tmp != null && tmp.equals("false")){
			dropTable = false;
			System.out.println("not dropping table, because sandbox.cfg has dropSI_Version=false");
		}		
		if (dropTable==false) return;
		
		Connection con = null;
		PreparedStatement pstmt = null;
		// The list holds a single DROP statement; each entry is prepared and run on one connection
		// from Conn, and the message prints the whole list.
		ArrayList sqls = new ArrayList();
		sqls.add("DROP table SI_VERSION");
		String sql = null;
		try {
			if (sqls != null && sqls.size() > 0) {
				con = Conn.getConnection();			    	
				for (int i = 0; i < sqls.size(); i++) {
					sql = (String) sqls.get(i);
					pstmt = con.prepareStatement(sql);					
					JDBCService.executeUpdate(con, pstmt);
					System.out.println("dropped table "+sqls);
				}
			}		 
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			System.out.println("executing sql " +sqls+ " errors");
		} finally{       
			if (pstmt != null){
				try{
					pstmt.close();
				} catch (SQLException sqle){
					System.out.println("Cannot close pstmt in afc preinstall while deleting si_version table");
				}
			}                   
			if (con != null) {
				Conn.freeConnection(con);
			}
		}
	}
	
	
}
