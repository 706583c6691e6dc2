/*
 * Loads every database pool row, registering JDBC properties for each pool, then reads every
 * colony row and keeps those that match the current colony version. The kept colonies are ordered,
 * and pools used by more than one colony are marked shared. The result is a ColonyData holding the
 * colony list, an ID-to-colony map and two key sets. A per-thread flag makes a nested call during
 * loading return empty data instead of reading again.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.shared.dbclasses.PLT_DbColonyDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbPoolDBHome;
import com.pelmevel.shared.dbi.PLT_DbColony;
import com.pelmevel.shared.dbi.PLT_DbPool;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Helper class which handles the details of loading all the colony related
 * information from the database.
 */
class DBColonyLoader {
	private static final YFCLogCategory cat = YFCLogCategory.instance(DBColonyLoader.class);

	/**
	 * Holds the result of one database read; idToColonyMap is derived from colonyList, so if two
	 * colonies share an ID the later one in the list wins.
	 */
	static class ColonyData {
		public final List<Colony> colonyList;
		public final Set<String> defaultColonyKeySet;
		public final Set<String> usedPkPrefixSet;
		public final Map<String, Colony> idToColonyMap;

		ColonyData(List<Colony> colonyList, Set<String> defaultColonyKeySet, Set<String> usedPkPrefixSet) {
			this.colonyList = colonyList;
			this.defaultColonyKeySet = defaultColonyKeySet;
			this.usedPkPrefixSet = usedPkPrefixSet;

			this.idToColonyMap = new HashMap<>();
			for (Colony c : colonyList) {
				idToColonyMap.put(c.getColonyId(), c);
			}
		}
	}

	/**
	 * Re-entrancy guard for readColonyData; it is true only while a read is running on the current
	 * thread.
	 */
	private static ThreadLocal<Boolean> loading = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};

	/**
	 * Read the colony configuration directly from the database. A nested call on the same
	 * thread while loading returns empty data.
	 *
	 * @param ctx An open connection to the database
	 * @return The colony related configuration that was read from the database. It does not
	 *   automatically pick up any later database changes.
	 */
	static ColonyData readColonyData(YFCDBContext ctx) {
		// A nested call returns before the try block, so it leaves the flag alone and only the
		// outer call's finally block clears it.
		if (loading.get()) {
			List<Colony> lst = Collections.emptyList();
			Set<String> keySet = Collections.emptySet();
			Set<String> usedPKs = Collections.emptySet();
			return new ColonyData(lst, keySet, usedPKs);
		}
		loading.set(Boolean.TRUE);

		try {
			String version = ColonyUtil.getVersion();

			// Pool properties are registered before any colony row is listed; an exception while
			// configuring a pool aborts the whole read.
			initializePools(ctx);

			// An empty where clause with an Integer.MAX_VALUE limit lists every colony row.
			List<?> lst =
					PLT_DbColonyDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);
			cat.debug("Found " + lst.size() + " colonies");

			List<Colony> ret = new ArrayList<>(lst.size());
			Set<String> defaultKeySet = new HashSet<>();
			Set<String> usedPKSet = new HashSet<>();
			for (Object colonyObj : lst) {
				PLT_DbColony colony = (PLT_DbColony) colonyObj;
				// Default keys and used prefixes are collected before the version filter, so they
				// also include colonies of other versions.
				if ("20".equals(colony.getPk_Prefix())) {
					defaultKeySet.add(colony.getColony_Key());
				}

				usedPKSet.add(colony.getPk_Prefix());

				// A row is skipped only when its version is set and differs from the current one;
				// a blank version is kept under any version.
				if (!YFCCommon.equals(version, colony.getColony_Version())
						&& !YFCCommon.isVoid(colony.getColony_Version())) {
					if (cat.isVerboseEnabled()) {
						cat.verbose("Ignoring other colony version: ["
								+ colony.getColony_Id() + "] [" + colony.getColony_Version() + "]");
					}
					continue;
				}

				Colony colonyBean = colony.getColony();
				if (cat.isDebugEnabled()) {
					cat.debug("Colony: " + colonyBean);
				}

				// Colonies with prefix "20" are moved to the front of the list; if there are two,
				// the one read later ends up first.
				if ("20".equals(colonyBean.getPkPrefix())) {
					ret.add(0, colonyBean);
				} else {
					ret.add(colonyBean);
				}
			}

			calculatePoolSharing(ret);

			return new ColonyData(ret, defaultKeySet, usedPKSet);
		} finally {
			loading.set(Boolean.FALSE);
		}
	}

	/**
	 * A pool may be shared between multiple colonies. For each table type, every
	 * {@link ColonyPoolImpl} whose pool ID is used by more than one colony is marked as shared.
	 */
	private static void calculatePoolSharing(List<Colony> ret) {
		// First gathers every table type used by any colony, then handles each type on its own; a
		// colony without a pool for that type is passed over.
		Set<String> tableTypes = new HashSet<>();
		for (Colony c : ret) {
			for (ColonyPool cp: c.getColonyPoolList()) {
				tableTypes.add(cp.getTableType());
			}
		}

		for (String tableType : tableTypes) {
			Map<String, ColonyPool> poolIdMap = new HashMap<>();
			for (Colony c : ret) {
				ColonyPool cp = c.getColonyPool(tableType);
				if (cp != null) {
					// put returns the pool already stored under this ID, so a hit means an earlier
					// colony uses the same pool. Example: colonies A, B and C all use pool P1, so
					// B's put returns A and marks A and B, and C's put returns B and marks C.
					ColonyPool old = poolIdMap.put(cp.getPoolId(), cp);
					if (old != null) {
						((ColonyPoolImpl) old).setIsShared(true);
						((ColonyPoolImpl) cp).setIsShared(true);
					}
				}
			}
		}
	}

	/**
	 * Registers JDBC properties for every pool row, using the default pool's properties as the
	 * template for each one.
	 */
	private static void initializePools(YFCDBContext ctx) {
		// The pool named by the "dbPool" property supplies the defaults that each pool clones, and
		// its database type is the one every pool is checked against.
		String defaultPool = Manager.getProperty("dbPool");
		JDBCProps defaultProps = JDBCService.getProps(defaultPool);

		List<?> dbPoolList =
			PLT_DbPoolDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);

		int metaDBType = YFCCommon.getDBType(defaultProps);
		boolean validateDBType = !ColonyUtil.isMultiDBTypeEnabled();

		cat.verbose("Found " + dbPoolList.size() + " pools");
		for (Object obj : dbPoolList) {
			PLT_DbPool dbPool = (PLT_DbPool) obj;
			String poolId = dbPool.getPool_Id();

			// A blank POOL_CONFIG gives an empty params document, so the pool is still registered.
			// A parse error is logged and leaves poolCfg null, which skips this pool, while an
			// IOException aborts the load.
			YFCDocument poolCfg = null;
			try {
				if (YFCCommon.isVoid(dbPool.getPool_Config())) {
					poolCfg = YFCDocument.createDocument("params");
				} else {
					poolCfg = YFCDocument.parse(dbPool.getPool_Config());
				}
			} catch (SAXException e) {
				cat.error(
						G11N.getString("resources/afc",
								"Failed to parse PLT_DB_POOL.POOL_CONFIG for {1}", new String[] { poolId }),
						e);
			} catch (IOException e) {
				throw new YFCException(e);
			}

			if (poolCfg != null) {
				try {
					cat.debug("Initializing pool " + poolId);
					Properties props = parseProperties(poolId, poolCfg);
					// Each pool gets a fresh clone so the defaults are not changed; testQuery and
					// datasource are cleared so the pool does not inherit them.
					JDBCProps newProps = (JDBCProps) defaultProps.clone();
					newProps.testQuery = null;
					newProps.datasource = null;

					Manager.overrideEncryptedProperties(props);
					JDBCPropertiesConfig.getInstance().addConfiguration(props, newProps, true, false);

					// The check runs only when multiple database types are not enabled, and a
					// mismatch only logs a warning.
					if (validateDBType) {
						int thisType = YFCCommon.getDBType(SqlUtil.getInstance().getProps(poolId));
						if (metaDBType != thisType) {
							String thisName = YFCCommon.getDBName(thisType);
							cat.warn(
									G11N.getString("resources/afc",
											"multischema.multivendor.enabled_warning_pool_0_dbvendor_1",
											new String[]{poolId, thisName}));
						}
					}
				} catch (Exception e) {
					// Any failure while configuring the pool is rethrown with the pool ID
					// attached.
					YFCException yex = new YFCException(e);
					yex.setAttribute("PoolId", poolId);
					throw yex;
				}
			}
		}
	}

	/**
	 * Each param's name gets the pool ID as a prefix. For example, pool P1 with name "url" and
	 * value v gives the property P1.url=v. A blank name throws YFS10364.
	 */
	private static Properties parseProperties(String poolId, YFCDocument poolCfg) {
		Properties props = new Properties();

		for (YFCElement elem : poolCfg.getDocumentElement().getChildren("param")) {
			String name = elem.getAttribute("name");
			String value = elem.getAttribute("value");

			if (YFCCommon.isVoid(name)) {
				throw new YFCException("YFS10364", "name attribute");
			}

			if ("testOnReserveQuery".equals(name)) {
				// Not supported, simply ignore.
				cat.warn("testOnReserveQuery property not supported on " + poolId);
				continue;
			}

			props.put(poolId + "." + name, value);
		}

		// testOnReserveQuery is always set to an empty string, whether or not the config supplied
		// it.
		props.put(poolId + ".testOnReserveQuery", "");
		return props;
	}
}
