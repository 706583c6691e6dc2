/*
 * Picks the JNDI name for a named pool and looks up its DataSource there. The pool's own
 * datasource setting wins, then a process-wide default, then the pool name itself.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

class DataSourceHelper {

    private static String defaultDSName;

    static {
        // Evaluated once at class load, so later changes to this system property or the database
        // property are not seen; blank values count as unset.
        String override = System.getProperty("sci.dblogin.datasource.name");
        if (override == null || "".equals(override.trim())) {
            override = Manager.getDBProperty("datasource");
        }
        if (override == null || "".equals(override.trim())) {
            defaultDSName = null;
        } else {
            defaultDSName = override;
        }
    }

    public static DataSource getDataSource(String name, boolean isJBoss) throws NamingException {
        String dataSource = null;
        JDBCProps props = JDBCService.getProps(name);
        if (props != null)
            dataSource = props.datasource;
        // Blank counts as unset; for example, name "db1" with no default and isJBoss true gives
        // "java:/db1".
        if (dataSource == null || "".equals(dataSource.trim())) {
            if (defaultDSName == null) {
                if (isJBoss) {
                    dataSource = "java:/" + name;
                } else {
                    dataSource = name;
                }
            } else {
                dataSource = defaultDSName;
            }
        }
        if (LogService.out.debug) {
            LogService.logDebug("Using DataSource " + dataSource + " for name " + name);
        }
        // Any NamingException from the context or lookup goes to the caller.
        InitialContext ctx = new InitialContext();
        DataSource connectionPool = (DataSource) ctx.lookup(dataSource);
        return connectionPool;
    }
}
