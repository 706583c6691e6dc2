package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.datasource.PooledConnectionFactory;
import com.obbenor.woodstock.util.frame.pool.IFactory;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Properties;

/**
 * Picks the pool item factory for a JDBC pool definition.
 */
public class ConnectionFactoryHelper {

    /**
     * System property which is used to control turning on caching of prepared statement on database connections.
     */
    private final static boolean CACHE_PREPARED_STATEMENT = "true".equals(System.getProperty("CACHE_PS"));

    private final static YFCLogCategory cat = YFCLogCategory.instance(ConnectionFactoryHelper.class);

    public static IFactory getConnectionFactory(JDBCProps jdbcProps) {
        Properties dbInfo = SqlUtil.getInstance().setDBInfo(jdbcProps);

        /**
         * Prepared statement cache size is set greater than zero and internal prepared statement cache is set to false.
         * Unless this condition is fulfilled not bother about caching prepared statements.
         */

        if (CACHE_PREPARED_STATEMENT && (jdbcProps.statementCacheSize > 0) && !jdbcProps.useInternalStatementCache
                && jdbcProps.dbVendor == IJDBCProps.DB2) {
            cat.debug(" using PooledConnectionFactory for pool " + jdbcProps.poolName);
            return new PooledConnectionFactory(dbInfo, jdbcProps);
        } else {
            return new ConnectionFactory(jdbcProps.url, dbInfo, jdbcProps.driver);
        }

    }

}
