package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import javax.sql.PooledConnection;

/**
 * The Connection the JDBC layer hands out: it remembers the pool it came from and when it was
 * made, keeps an internal cache of prepared statements per physical connection, can wrap callable
 * statements for leak detection, and notes whether a transaction is open. Closing it returns it
 * to its pool; internalClose closes the wrapped connection itself.
 */
public class ConnectionWrapper implements Connection {

	/**
	 * Prepared statements cached per physical connection, so the cache survives the many wrappers
	 * made around one pooled connection. Entries go when the connection is destroyed.
	 */
	private static final Map psCaches = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * The driver connection; the statement cache and equality are keyed by it.
	 */
	private final Connection real_con;
	private final PooledConnection pooledCon;
	private final boolean fromExistingTransaction;
	private final String poolName;
	private final int cacheSize;
	/**
	 * When this wrapper was made, not when the physical connection was opened.
	 */
	private final long timeStamp = System.currentTimeMillis();
	private boolean closed = false;
	private boolean openTran = false;
	/**
	 * Starts from the service setting. disableLeakDetection turns it off for the current user, and
	 * removeAllCallbacks restores it.
	 */
	private boolean detectLeaks = ConnectionService.getInstance().getDetectLeaks();

	/**
	 * @param con the driver connection
	 * @param fromExistingTransaction true when the connection is handed out again from a running
	 *        transaction (it is then not tracked a second time)
	 * @param poolName the pool the connection belongs to
	 * @param cacheSize number of prepared statements to cache internally, 0 for none
	 */
	public ConnectionWrapper(Connection con, boolean fromExistingTransaction, String poolName, int cacheSize) {
		this.real_con = con;
		// There is no PooledConnection, so isFromPooledConnection is false.
		this.pooledCon = null;
		this.fromExistingTransaction = fromExistingTransaction;
		this.poolName = poolName;
		this.cacheSize = cacheSize;
	}

	/**
	 * Wraps the logical connection of a PooledConnection taken from a pool.
	 */
	public ConnectionWrapper(PooledConnection pc, boolean fromExistingTransaction, String poolName) {
		try {
			// The logical handle the PooledConnection gives. A failure becomes an unchecked
			// exception naming the pool.
			this.real_con = pc.getConnection();
		} catch (SQLException e) {
			throw new IllegalStateException("The pooled connection of pool '" + poolName + "' gave no connection", e);
		}
		this.pooledCon = pc;
		this.fromExistingTransaction = fromExistingTransaction;
		this.poolName = poolName;
		// Wrappers of pooled connections never cache statements.
		this.cacheSize = 0;
	}

	/**
	 * Closes and forgets the statements cached for the given physical connection.
	 */
	public static void cleaPSCache(Connection con) {
		// Removed before closing, so a later lookup does not find the old statements. A wrapper
		// passed here also matches, since wrappers equal their driver connection.
		Map cache = (Map) psCaches.remove(con);
		if (cache != null) {
			synchronized (cache) {
				// Each close is tried on its own, so one failure does not keep the rest open.
				for (Iterator it = cache.values().iterator(); it.hasNext();) {
					try {
						((PreparedStatement) it.next()).close();
					} catch (SQLException e) {
						// the connection is being destroyed; a statement that will not close is dropped
					}
				}
				cache.clear();
			}
		}
	}

	public Connection getConnection() {
		return real_con;
	}

	/**
	 * A wrapper stands for its driver connection: it is equal to it (and to any other wrapper of
	 * it) and has its hash code, so the maps the JDBC layer keys by connection find the entry made
	 * for the driver connection.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Two wrappers compare their driver connections; anything else is compared with this one's
		// driver connection.
		Object other = (o instanceof ConnectionWrapper) ? ((ConnectionWrapper) o).real_con : o;
		return real_con.equals(other);
	}

	@Override
	public int hashCode() {
		return real_con.hashCode();
	}

	public String getPoolName() {
		return poolName;
	}

	public boolean isFromExistingTransaction() {
		return fromExistingTransaction;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public boolean isFromPooledConnection() {
		return pooledCon != null;
	}

	public PooledConnection getPooledConnection() {
		return pooledCon;
	}

	public void disableLeakDetection() {
		detectLeaks = false;
	}

	/**
	 * True when statements were made with autocommit off and neither commit nor rollback followed.
	 */
	public boolean isOpenTran() {
		return openTran;
	}

	/**
	 * close() returns the wrapper to its pool only while this flag is false; setClosed(false) lets
	 * close() return it again.
	 */
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Marks it closed without returning it to the pool; close() then does nothing.
	 */
	public void markClosed() {
		this.closed = true;
	}

	/**
	 * Forgets the per-use state before the wrapper goes back to its pool: the open-transaction
	 * note and the leak-detection choice of the last user.
	 */
	public void removeAllCallbacks() {
		// Without this, the next user would inherit the last user's open-transaction note and
		// leak-detection choice.
		openTran = false;
		detectLeaks = ConnectionService.getInstance().getDetectLeaks();
	}

	/**
	 * Closes the wrapped connection itself (for a data source connection this hands it back to
	 * the data source's own pool).
	 */
	public void internalClose() throws SQLException {
		// Set first, so even if the driver close throws, a later close() does not hand this
		// wrapper to the pool.
		closed = true;
		real_con.close();
	}

	/**
	 * Gives the connection back to its pool through the connection service.
	 */
	@Override
	public void close() throws SQLException {
		// A second close does not free the connection twice.
		if (!closed) {
			ConnectionService.getInstance().freeConnection(poolName, this);
			closed = true;
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Also true when the driver connection was closed underneath, without this wrapper's
		// close.
		return closed || real_con.isClosed();
	}

	@Override
	public void commit() throws SQLException {
		// Cleared only after the driver commit returns, so a failing commit leaves the transaction
		// noted as open.
		real_con.commit();
		openTran = false;
	}

	@Override
	public void rollback() throws SQLException {
		real_con.rollback();
		openTran = false;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		real_con.setAutoCommit(autoCommit);
		// Under JDBC, switching autocommit on commits any open transaction, so the note is
		// cleared. Switching it off notes nothing until a statement is made.
		if (autoCommit) {
			openTran = false;
		}
	}

	private void noteUse() throws SQLException {
		// Asks the driver each time: with autocommit off, any statement, a read included, marks a
		// transaction open.
		if (!real_con.getAutoCommit()) {
			openTran = true;
		}
	}

	@Override
	public Statement createStatement() throws SQLException {
		noteUse();
		return real_con.createStatement();
	}

	/**
	 * With an internal cache the driver statement is kept per physical connection and handed out
	 * in a wrapper whose close only clears it; the least recently used one is closed when the
	 * cache is full.
	 */
	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		noteUse();
		// No cache: the caller owns and closes the driver statement.
		if (cacheSize <= 0) {
			return real_con.prepareStatement(sql);
		}
		Map cache;
		// A synchronized map locks on itself, so this block makes the get and the put one step
		// with respect to every other map call.
		synchronized (psCaches) {
			cache = (Map) psCaches.get(real_con);
			if (cache == null) {
				// Access order (third argument true) moves each entry last on get, so the
				// iterator's first entry is the least recently used. With cacheSize 2, preparing
				// A, B, A, C evicts B.
				cache = new LinkedHashMap(16, 0.75f, true);
				psCaches.put(real_con, cache);
			}
		}
		PreparedStatement ps;
		synchronized (cache) {
			ps = (PreparedStatement) cache.get(sql);
			// A statement closed since it was cached is prepared again.
			if (ps == null || ps.isClosed()) {
				ps = real_con.prepareStatement(sql);
				cache.put(sql, ps);
				if (cache.size() > cacheSize) {
					Iterator it = cache.values().iterator();
					PreparedStatement eldest = (PreparedStatement) it.next();
					it.remove();
					// The evicted driver statement is closed, not just dropped.
					eldest.close();
				}
			}
		}
		JDBC3PreparedStatementWrapper w = new JDBC3PreparedStatementWrapper();
		w.setPreparedStatement(ps);
		w.setCached();
		return w;
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		noteUse();
		CallableStatement cs = real_con.prepareCall(sql);
		// Only the callable statements made by this method are wrapped for leak detection.
		return detectLeaks ? new LeakDetectorJDBCCallableStatementWrapper(cs) : cs;
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return real_con.nativeSQL(sql);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return real_con.getAutoCommit();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return real_con.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		real_con.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return real_con.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		real_con.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return real_con.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		real_con.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return real_con.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return real_con.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		real_con.clearWarnings();
	}

	/**
	 * This and the overloads with extra arguments below go straight to the driver: no
	 * open-transaction note, no cache, no leak wrapper.
	 */
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return real_con.createStatement(resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return real_con.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return real_con.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return real_con.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		real_con.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		real_con.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return real_con.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return real_con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return real_con.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		real_con.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		real_con.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return real_con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return real_con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return real_con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return real_con.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return real_con.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return real_con.prepareStatement(sql, columnNames);
	}

	@Override
	public Clob createClob() throws SQLException {
		return real_con.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return real_con.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return real_con.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return real_con.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return real_con.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		real_con.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		real_con.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return real_con.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return real_con.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return real_con.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return real_con.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		real_con.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return real_con.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		real_con.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		real_con.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return real_con.getNetworkTimeout();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for the driver connection's own types as well as for what it wraps.
		return iface.isInstance(real_con) || real_con.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns the driver connection itself when it implements the interface; otherwise the
		// driver unwraps.
		return iface.isInstance(real_con) ? iface.cast(real_con) : real_con.unwrap(iface);
	}
}
