/*
 * Adds a password setter and a pooled-connection request that also takes driver properties to the
 * standard pooled data source.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public interface IPLTConnectionPoolDataSource extends ConnectionPoolDataSource {
  void setPassword(String password);
  PooledConnection getPooledConnection(String user, String password, Properties prop) throws SQLException;
}
