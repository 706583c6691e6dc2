package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class ColonyUtil {
	public static final String EP_ADD_FACTS_FOR_USER = "ColonyUtil.EP_ADD_FACTS_FOR_USER";
	
	/**
	 * These flags are read once when the class loads, so property changes after that take no
	 * effect. Multivendor counts only when multischema itself is enabled.
	 */
	private static final boolean enabled = Utils.isTrue(
			Manager.getProperty("si_config", "multischema.enabled"));
	
	private static final boolean multiVendorEnabled = enabled && 
			Utils.isTrue(Manager.getProperty("si_config", "multischema.multivendor.enabled"));
	
	private static final String version =
			Manager.getProperty("si_config", "multischema.version");
	
	/**
	 * The implementation is loaded reflectively; any load failure makes this class unusable.
	 */
	private static final ColonyUtil instance;
	static {
		try {
			Class<?> c = Class.forName("com.obbenor.woodstock.util.frame.colony.ColonyUtilImpl");
			instance = (ColonyUtil)c.newInstance();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	
	/**
	 * Tells the rest of the application whether we are currently using the 
	 * multi-colony code.
	 */
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Answers the question "do we support DB types other than the ORIGINAL,
	 * dbPool?"
	 */
	public static boolean isMultiDBTypeEnabled() {
		return multiVendorEnabled;
	}
	
	/**
	 * Returns the configured multischema version.
	 */
	public static String getVersion() {
		return version;
	}
	
	public static Connection getConnectionForTable(String tableName, String defaultPool) throws SQLException {
		return getConnectionForTable(tableName, defaultPool, false);
	}
	
	/**
	 * Use this method to return a normal connection from a pool or use
	 * colony/picks the appropriate pool given the table type.
	 * @param tableName
	 * @param defaultPool - the connection pool used when no colony pool applies.
	 */
	public static Connection getConnectionForTable(String tableName, 
			String defaultPool, boolean useJDBCService) throws SQLException {
		String poolId = null;
		if (isEnabled()) {
			poolId = instance.getPoolForTable(tableName);
			if (poolId != null) {
				// A colony pool always goes through JDBCService, whatever useJDBCService says.
				return JDBCService.getConnection(poolId);
			}
		} 
		if (poolId == null) {
			poolId = defaultPool;
		}
		
		if (useJDBCService) {
			if (poolId == null) {
				return JDBCService.getConnection();
			} else {
				return JDBCService.getConnection(poolId);
			}
		} else {
			return Conn.getConnection(poolId);
		}
	}

	
	/**
	 * Adds colony-related facts for the given user, when multi-colony is enabled.
	 */
	public static void addFactsForUser(YFCDBContext ctx, String userId) {
		// Does nothing when multischema is disabled.
		if (isEnabled()) {
			instance.instanceAddFactsForUser(ctx, userId);
		}
	}

	protected abstract String getPoolForTable(String tableName);
	protected abstract void instanceAddFactsForUser(YFCDBContext ctx, String userId);
}
