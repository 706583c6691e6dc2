/*
 * Acts as a static facade over the JDBC layer. Nearly every public method fetches one of five
 * singletons through getInstance and forwards its arguments unchanged, returning that singleton's
 * result and letting its checked exceptions pass straight through. ConnectionService handles
 * obtaining, freeing, testing and describing connections and pools; ConnectionTracker holds the
 * tracking setting and report; JDBCPropertiesConfig takes pool configuration; SqlUtil runs
 * statements, resolves named SQL and reads database metadata; BlobUtil reads, writes, moves and
 * deletes blob and clob data. The class has no instance fields, so shared state lives in those
 * singletons and every call sees whatever they hold at that moment. Only getBinaryStream and
 * getCharacterStream add logic of their own, resolving a per-connection helper and tolerating its
 * absence.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Component;
import com.obbenor.woodstock.util.frame.pool.PoolCreationException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

import javax.sql.DataSource;

/**
 * Extends Component but declares only static members and constants; its sole constructor is
 * private, so code outside this file can neither instantiate nor extend it, and callers use the
 * static methods directly.
 */
public class JDBCService extends Component {

	public static final int DEFAULT_BLOB_PAGE_SIZE = 1024000;
	public static final int DEFAULT_MAX_RETRIES = 100;
	public static final int DEFAULT_8177_LOG_COUNT = 100;
	/**
	 * A -1 sentinel that no positive retry count can collide with; the constant on the next line
	 * is defined in terms of it.
	 */
	public static final int UNLIMITED_8177_RETRIES = -1;
	/**
	 * Defined by reference to the sentinel above rather than as a literal, so both are -1 and stay
	 * equal if the sentinel changes; both are compile-time constants, so other classes compiled
	 * against them keep the inlined value until they are recompiled.
	 */
	public static final int DEFAULT_MAX_8177_RETRY_COUNT = JDBCService.UNLIMITED_8177_RETRIES;
	public static final boolean DEFAULT_COMPRESS_BLOB = false;

	/**
	 * Nothing is stored here; the DataSource goes straight to the shared ConnectionService
	 * instance.
	 */
	public static void setExternalDataSource(DataSource ds) {
		ConnectionService.getInstance().setExternalDataSource(ds);
	}

	/**
	 * Private so that no other class can construct one. If it runs anyway, it logs a warning whose
	 * attached Exception carries the caller's stack trace, then initializes ConnectionService with
	 * false; the log comes first, so the warning is recorded even if initialization throws.
	 */
	private JDBCService() {
		YFCLogCategory.instance(JDBCService.class).warn("", new Exception("In JDBCService constuctor call, should not be called"));
		ConnectionService.getInstance().initConnectionService(false);
	}

	/**
	 * The three setUseTracking overloads accept a boolean, an int or a String, and each passes its
	 * value unchanged to ConnectionTracker, which decides how the int and String forms map onto
	 * tracking; getTracking and getUseTracking read the same tracker back as an int and as a
	 * boolean.
	 */
	public static void setUseTracking(boolean value) {
		ConnectionTracker.getInstance().setUseTracking(value);
	}

	public static void setUseTracking(int value) {
		ConnectionTracker.getInstance().setUseTracking(value);
	}

	public static void setUseTracking(String value) {
		ConnectionTracker.getInstance().setUseTracking(value);
	}

	public static int getTracking() {
		return ConnectionTracker.getInstance().getTracking();
	}

	public static boolean getUseTracking() {
		return ConnectionTracker.getInstance().getUseTracking();
	}

	public static int getConnectionSize() {
		return ConnectionService.getInstance().getConnectionSize();
	}

	public static String getSQLMessage(int errorCode) {
		return SqlUtil.getInstance().getSQLMessage(errorCode);
	}

	/**
	 * Two release overloads: this one gives ConnectionService only the Connection, while the next
	 * also passes a name for ConnectionService to use.
	 */
	public static void freeConnection(Connection con) {
		ConnectionService.getInstance().freeConnection(con);
	}

	public static void freeConnection(String name, Connection con) {
		ConnectionService.getInstance().freeConnection(name, con);
	}

	/**
	 * The acquisition methods from here on return ConnectionService's Connection directly and
	 * declare JDBCConnectionException; they differ only in which arguments they forward: a pool
	 * name, an existing Connection, returnOnFailure, enlistXA or a timeout.
	 */
	public static Connection getConnectionWithoutTestOnReserve(String poolName) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnectionWithoutTestOnReserve(poolName);
	}

	public static Connection getConnection() throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection();
	}

	/**
	 * Takes an existing Connection rather than a pool name; what comes back for it is decided
	 * entirely by ConnectionService.getConnection(Connection).
	 */
	public static Connection getConnection(Connection con) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection(con);
	}

	public static Connection getConnection(String name) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection(name);
	}

	public static Connection getConnection(String name, boolean returnOnFailure) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection(name, returnOnFailure);
	}

	public static Connection getConnection(String name, boolean returnOnFailure, boolean enlistXA) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection(name, returnOnFailure, enlistXA);
	}

	/**
	 * Applies SqlUtil's locale setup to a connection the caller already holds, so it needs an open
	 * Connection and may throw SQLException.
	 */
	public static void set_locale(Connection conn) throws SQLException {
		SqlUtil.getInstance().set_locale(conn);
	}

	public static Connection getConnection(String name, long timeout) throws JDBCConnectionException {
		return ConnectionService.getInstance().getConnection(name, timeout);
	}

	/**
	 * Unlike the neighbouring acquisition methods, this one declares SQLException instead of
	 * JDBCConnectionException, so callers catch a different checked type.
	 */
	public static Connection getConnectionWithReturnOnError(String poolName) throws SQLException {
		return ConnectionService.getInstance().getConnectionWithReturnOnError(poolName);
	}

	/**
	 * Protected rather than public; because the only constructor is private, nothing outside this
	 * file can subclass the class, so in practice this is reachable only from classes in the same
	 * package. The JDBCProps argument is one the caller has already resolved, for instance through
	 * getProps.
	 */
	protected static Connection testOnReserve(String name, boolean returnOnFailure, JDBCProps jprops) throws JDBCConnectionException {
		return ConnectionService.getInstance().testOnReserve(name, returnOnFailure, jprops);
	}

	/**
	 * Two width lookups: this one names a pool and declares JDBCConnectionException as well as
	 * SQLException, while the next works on the caller's Connection and declares only
	 * SQLException.
	 */
	public static int getColumnWidth(String dbPool, String table, String column) throws JDBCConnectionException, SQLException {
		return SqlUtil.getInstance().getColumnWidth(dbPool, table, column);
	}

	public static int getColumnWidth(Connection conn, String table, String column) throws SQLException {
		return SqlUtil.getInstance().getColumnWidth(conn, table, column);
	}

	public static PreparedStatement prepareStatement(Connection con, String sql) throws SQLException {
		return SqlUtil.getInstance().prepareStatement(con, sql);
	}

	public static boolean getDetectLeaks() {
		return ConnectionService.getInstance().getDetectLeaks();
	}

	public static boolean getOpenTranDebug() {
		return ConnectionService.getInstance().getOpenTranDebug();
	}

	/**
	 * initPoolsAtRunTime, reinit and extendsPools are pool lifecycle calls on ConnectionService
	 * that can fail with PoolCreationException; they take no arguments, so anything they act on
	 * must already be held by ConnectionService.
	 */
	public static void initPoolsAtRunTime() throws PoolCreationException {
		ConnectionService.getInstance().initPoolsAtRunTime();
	}

	public static void reinit() throws PoolCreationException {
		ConnectionService.getInstance().reinit();
	}

	public static void extendsPools() throws PoolCreationException {
		ConnectionService.getInstance().extendsPools();
	}

	/**
	 * The three addConfiguration overloads forward a Properties object and flags to
	 * JDBCPropertiesConfig; the widest also passes a prebuilt JDBCProps, and the shorter ones omit
	 * newProps or runtimeNewPool, leaving how those are filled in to JDBCPropertiesConfig.
	 */
	public static void addConfiguration(Properties p, boolean autoInitializePool) throws PoolCreationException {
		JDBCPropertiesConfig.getInstance().addConfiguration(p, autoInitializePool);
	}

	public static void addConfiguration(Properties p, boolean autoInitializePool, boolean runtimeNewPool) throws PoolCreationException {
		JDBCPropertiesConfig.getInstance().addConfiguration(p, autoInitializePool, runtimeNewPool);
	}

	public static void addConfiguration(Properties p, JDBCProps newProps, boolean autoInitializePool, boolean runtimeNewPool) throws PoolCreationException {
		JDBCPropertiesConfig.getInstance().addConfiguration(p, newProps, autoInitializePool, runtimeNewPool);
	}

	/**
	 * Reads the report from the same ConnectionTracker that the setUseTracking overloads
	 * configure.
	 */
	public static String trackingReport() {
		return ConnectionTracker.getInstance().trackingReport();
	}

	/**
	 * getStoredProcInstance and getVarDataInstance resolve a helper object per Connection through
	 * SqlUtil; getBinaryStream and getCharacterStream below depend on getVarDataInstance and treat
	 * a null result as having no helper.
	 */
	public static IJDBCStoredProc getStoredProcInstance(Connection con) {
		return SqlUtil.getInstance().getStoredProcInstance(con);
	}

	public static String getPoolNameForConnection(Connection con) {
		return SqlUtil.getInstance().getPoolNameForConnection(con);
	}

	public static IJDBCVarData getVarDataInstance(Connection con) {
		return SqlUtil.getInstance().getVarDataInstance(con);
	}

	public static JDBCProps getProps(String poolName) {
		return SqlUtil.getInstance().getProps(poolName);
	}

	public static JDBCProps getProps(Connection con) {
		return SqlUtil.getInstance().getProps(con);
	}

	/**
	 * The database checks isDB2ZOS, isOracle8i, isOracle11g and isOracle each take a Connection
	 * and return SqlUtil's boolean; nothing is cached in this class, so every call goes to SqlUtil
	 * again.
	 */
	public static boolean isDB2ZOS(Connection con) {
		return SqlUtil.getInstance().isDB2ZOS(con);
	}

	public static boolean isOracle8i(Connection con) {
		return SqlUtil.getInstance().isOracle8i(con);
	}

	public static boolean isOracle11g(Connection con) {
		return SqlUtil.getInstance().isOracle11g(con);
	}

	public static boolean isOracle(Connection con) {
		return SqlUtil.getInstance().isOracle(con);
	}

	/**
	 * Returns a raw Enumeration, so callers must cast its elements themselves.
	 */
	public static Enumeration getPoolNames() {
		return SqlUtil.getInstance().getPoolNames();
	}

	/**
	 * Three executeProcedure overloads exist: this one passes only the statement, the next adds a
	 * parameter index with CLOB text, and the one at the end of the class passes a return
	 * parameter index. All of them return an untyped Object from SqlUtil.
	 */
	public static Object executeProcedure(Connection con, CallableStatement oStmt) throws SQLException {
		return SqlUtil.getInstance().executeProcedure(con, oStmt);
	}

	public static Object executeProcedure(Connection con, CallableStatement oStmt, int iParam, String clobData) throws SQLException {
		return SqlUtil.getInstance().executeProcedure(con, oStmt, iParam, clobData);
	}

	/**
	 * The schema listings take a pool name rather than a Connection and return a raw ArrayList or
	 * NameValuePairs, so element types are set by SqlUtil.
	 */
	public static ArrayList listPrimaryKeyColumns(String dbPool, String table_name) throws SQLException {
		return SqlUtil.getInstance().listPrimaryKeyColumns(dbPool, table_name);
	}

	public static NameValuePairs listPrimaryKeyNameColumns(String dbPool, String table_name) throws SQLException {
		return SqlUtil.getInstance().listPrimaryKeyNameColumns(dbPool, table_name);
	}

	public static NameValuePairs listIndexKeyNameColumns(String dbPool, String table_name) throws SQLException {
		return SqlUtil.getInstance().listIndexKeyNameColumns(dbPool, table_name);
	}

	public static ArrayList listTables(String dbPool) throws SQLException {
		return SqlUtil.getInstance().listTables(dbPool);
	}

	public static ArrayList listColumns(String dbPool, String table_name) throws SQLException {
		return SqlUtil.getInstance().listColumns(dbPool, table_name);
	}

	/**
	 * trimString and getDBUsage also identify the database by pool name and return arrays produced
	 * by SqlUtil.
	 */
	public static String[] trimString(String dbPool, String[] strArray) throws SQLException {
		return SqlUtil.getInstance().trimString(dbPool, strArray);
	}

	public static int[] getDBUsage(String dbPool) throws SQLException {
		return SqlUtil.getInstance().getDBUsage(dbPool);
	}

	/**
	 * Each output stream factory returns a JDBCOutputStreamWrapper from BlobUtil. Overloads come
	 * in pairs, without and with a JDBCBlobTable target plus referenceTable, and the ForAppend,
	 * ForConnection, ForSingleConnection and plain forms differ in whether a token_id, wf_id, guid
	 * or Connection is passed.
	 */
	public static JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id, long wf_id) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForAppend(token_id, wf_id);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForAppend(token_id, wf_id, target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForAppend(token_id);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForAppend(token_id, target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForConnection(con);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForConnection(con, target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForSingleConnection(Connection con, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStreamForSingleConnection(con, target, referenceTable);
	}

	/**
	 * Only these two ForConnection overloads also declare IOException and take the checkGUIDExists
	 * flag, so callers switching to them must handle that extra checked exception.
	 */
	public static JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con, String guid, long wf_id, boolean checkGUIDExists) throws SQLException, IOException {
		return BlobUtil.getInstance().getOutputStreamForConnection(con, guid, wf_id, checkGUIDExists);
	}

	public static JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con, String guid, long wf_id, boolean checkGUIDExists, JDBCBlobTable target, String referenceTable)
			throws SQLException, IOException {
		return BlobUtil.getInstance().getOutputStreamForConnection(con, guid, wf_id, checkGUIDExists, target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStream(Connection con) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(con);
	}

	public static JDBCOutputStreamWrapper getOutputStream(Connection con, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(con, target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStream() throws SQLException {
		return BlobUtil.getInstance().getOutputStream();
	}

	public static JDBCOutputStreamWrapper getOutputStream(JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(target, referenceTable);
	}

	public static JDBCOutputStreamWrapper getOutputStream(long wf_id) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(wf_id);
	}

	public static JDBCOutputStreamWrapper getOutputStream(long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(wf_id, target, referenceTable);
	}

	/**
	 * The widest getOutputStream overload adds trackBlob; the shorter wf_id forms leave that
	 * choice to BlobUtil.
	 */
	public static JDBCOutputStreamWrapper getOutputStream(long wf_id, JDBCBlobTable target, String referenceTable, boolean trackBlob) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(wf_id, target, referenceTable, trackBlob);
	}

	/**
	 * The binding and token helpers go through SqlUtil rather than BlobUtil, even though they
	 * handle the same wrapper objects. bindStream binds either a wrapper or a token String at
	 * parameter index pos, and updateStreamWithWFID returns SqlUtil's int.
	 */
	public static void bindStream(Connection con, PreparedStatement pstmt, int pos, JDBCOutputStreamWrapper jdbc_out) throws SQLException {
		SqlUtil.getInstance().bindStream(con, pstmt, pos, jdbc_out);
	}

	public static void bindStream(Connection con, PreparedStatement pstmt, int pos, String tok) throws SQLException {
		SqlUtil.getInstance().bindStream(con, pstmt, pos, tok);
	}

	/**
	 * Here pos is a String, unlike the int positions used by the surrounding stream methods.
	 */
	public static String getStreamToken(Connection con, ResultSet rs, String pos) throws SQLException {
		return SqlUtil.getInstance().getStreamToken(con, rs, pos);
	}

	public static int updateStreamWithWFID(Connection con, JDBCOutputStreamWrapper jdbc_out, long wf_id) throws SQLException {
		return SqlUtil.getInstance().updateStreamWithWFID(con, jdbc_out, wf_id);
	}

	public static int updateStreamWithWFID(Connection con, String token, long wf_id) throws SQLException {
		return SqlUtil.getInstance().updateStreamWithWFID(con, token, wf_id);
	}

	/**
	 * These two getOutputStream overloads also receive a PreparedStatement and a parameter index
	 * pos, which the other getOutputStream forms do not take.
	 */
	public static JDBCOutputStreamWrapper getOutputStream(Connection con, PreparedStatement pstmt, int pos) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(con, pstmt, pos);
	}

	public static JDBCOutputStreamWrapper getOutputStream(Connection con, PreparedStatement pstmt, int pos, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().getOutputStream(con, pstmt, pos, target, referenceTable);
	}

	/**
	 * The input stream lookups either read a ResultSet column by index or name and return a
	 * JDBCInputStreamWrapper, or look data up by guid and return the IJDBCInputStream interface;
	 * only the guid forms declare IOException.
	 */
	public static JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs, int pos) throws SQLException {
		return BlobUtil.getInstance().getInputStream(con, rs, pos);
	}

	public static JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getInputStream(con, rs, pos, target);
	}

	public static JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs, String name) throws SQLException {
		return BlobUtil.getInstance().getInputStream(con, rs, name);
	}

	public static JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs, String name, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getInputStream(con, rs, name, target);
	}

	public static IJDBCInputStream getInputStream(Connection con, String guid) throws SQLException, IOException {
		return BlobUtil.getInstance().getInputStream(con, guid);
	}

	public static IJDBCInputStream getInputStream(Connection con, String guid, JDBCBlobTable target) throws SQLException, IOException {
		return BlobUtil.getInstance().getInputStream(con, guid, target);
	}

	public static IJDBCInputStream getInputStreamForConnection(Connection con, String guid, JDBCBlobTable target) throws SQLException, IOException {
		return BlobUtil.getInstance().getInputStreamForConnection(con, guid, target);
	}

	/**
	 * The setBlob overloads bind a byte array at parameter pos of pstmt, and setBlobObject below
	 * takes an Object instead. Each has forms with wf_id and with target and referenceTable, all
	 * handled by BlobUtil.
	 */
	public static void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data) throws SQLException {
		BlobUtil.getInstance().setBlob(con, pstmt, pos, data);
	}

	public static void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException {
		BlobUtil.getInstance().setBlob(con, pstmt, pos, data, target, referenceTable);
	}

	public static void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, long wf_id) throws SQLException {
		BlobUtil.getInstance().setBlob(con, pstmt, pos, data, wf_id);
	}

	public static void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		BlobUtil.getInstance().setBlob(con, pstmt, pos, data, wf_id, target, referenceTable);
	}

	/**
	 * This updateBlob keyed by ssObjectID returns nothing, while updateBlob(PreparedStatement,
	 * int, byte[], Connection) further down returns an int; the argument types and their order
	 * select between them.
	 */
	public static void updateBlob(Connection con, String ssObjectID, byte[] data) throws SQLException {
		BlobUtil.getInstance().updateBlob(con, ssObjectID, data);
	}

	public static void updateBlob(Connection con, String ssObjectID, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException {
		BlobUtil.getInstance().updateBlob(con, ssObjectID, data, target, referenceTable);
	}

	public static void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj) throws SQLException {
		BlobUtil.getInstance().setBlobObject(con, pstmt, pos, obj);
	}

	public static void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, JDBCBlobTable target, String referenceTable) throws SQLException {
		BlobUtil.getInstance().setBlobObject(con, pstmt, pos, obj, target, referenceTable);
	}

	public static void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, long wf_id) throws SQLException {
		BlobUtil.getInstance().setBlobObject(con, pstmt, pos, obj, wf_id);
	}

	public static void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		BlobUtil.getInstance().setBlobObject(con, pstmt, pos, obj, wf_id, target, referenceTable);
	}

	/**
	 * The fix*Statement methods return a rewritten SQL line from SqlUtil for the given connection
	 * and declare no checked exception.
	 */
	public static String fixDropStatement(Connection con, String line) {
		return SqlUtil.getInstance().fixDropStatement(con, line);
	}

	public static String fixCreateStatement(Connection con, String line) {
		return SqlUtil.getInstance().fixCreateStatement(con, line);
	}

	public static String fixInsertStatement(Connection con, String line) {
		return SqlUtil.getInstance().fixInsertStatement(con, line);
	}

	/**
	 * Works on the Statement the caller passes in and returns nothing, so any effect lands on that
	 * Statement object.
	 */
	public static void applyFetchSize(Connection con, Statement st) throws SQLException {
		SqlUtil.getInstance().applyFetchSize(con, st);
	}

	/**
	 * getBlob has overloads that are easy to confuse: this one and its target and column-name
	 * forms take the Connection first and return byte[], while getBlob(ResultSet, int, Connection)
	 * below returns a String. Swapping the argument order therefore picks the other method.
	 */
	public static byte[] getBlob(Connection con, ResultSet rs, int pos) throws SQLException {
		return BlobUtil.getInstance().getBlob(con, rs, pos);
	}

	public static byte[] getBlob(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getBlob(con, rs, pos, target);
	}

	/**
	 * moveBlob returns BlobUtil's int, and copyBlob further down returns nothing; both take a raw
	 * list of GUIDs plus source and destination table names.
	 */
	public static int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException {
		return BlobUtil.getInstance().moveBlob(con, guidList, srcTableName, destTableName);
	}

	public static String getBlob(ResultSet oResults, int iParam, Connection conn) throws SQLException {
		return BlobUtil.getInstance().getBlob(oResults, iParam, conn);
	}

	public static InputStream getBinaryStream(ResultSet oResults, int iParam, Connection conn) throws SQLException {
		// Resolves the per-connection helper through the public getVarDataInstance above, so both
		// paths go through SqlUtil in the same way.
		IJDBCVarData inst = getVarDataInstance(conn);
		// Starts as null so the method has a defined result when no helper exists.
		InputStream in = null;
		if (inst != null) {
			in = inst.getBinaryStream(oResults, iParam);
		}
		// A null return means either that conn has no helper or that the helper itself returned
		// null, and callers cannot tell which; any SQLException from the helper propagates
		// unchanged.
		return in;
	}

	public static Reader getCharacterStream(ResultSet oResults, int iParam, Connection conn) throws SQLException {
		IJDBCVarData inst = getVarDataInstance(conn);
		Reader reader = null;
		// Same pattern as getBinaryStream: with no helper, oResults is never read and null is
		// returned.
		if (inst != null) {
			reader = inst.getCharacterStream(oResults, iParam);
		}
		return reader;
	}

	/**
	 * getClob returns the text as a String, while insertClob and updateClob bind clobData at
	 * parameter iParam and return BlobUtil's int.
	 */
	public static String getClob(ResultSet oResults, int iParam, Connection conn) throws SQLException {
		return BlobUtil.getInstance().getClob(oResults, iParam, conn);
	}

	public static int insertClob(PreparedStatement oStmt, int iParam, String clobData, Connection conn) throws SQLException {
		return BlobUtil.getInstance().insertClob(oStmt, iParam, clobData, conn);
	}

	/**
	 * This insertBlob works on a PreparedStatement and returns an int; the insertBlob overloads
	 * taking a Connection and guid further down return a boolean instead.
	 */
	public static int insertBlob(PreparedStatement oStmt, int iParam, byte[] blobData, Connection conn) throws SQLException {
		return BlobUtil.getInstance().insertBlob(oStmt, iParam, blobData, conn);
	}

	public static int updateClob(PreparedStatement oStmt, int iParam, String clobData, Connection conn) throws SQLException {
		return BlobUtil.getInstance().updateClob(oStmt, iParam, clobData, conn);
	}

	public static int updateBlob(PreparedStatement oStmt, int iParam, byte[] blobData, Connection conn) throws SQLException {
		return BlobUtil.getInstance().updateBlob(oStmt, iParam, blobData, conn);
	}

	public static void copyBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException {
		BlobUtil.getInstance().copyBlob(con, guidList, srcTableName, destTableName);
	}

	/**
	 * In the Connection-and-guid insertBlob overloads, the table is named as a String tableName
	 * rather than a JDBCBlobTable, unlike most blob methods above.
	 */
	public static boolean insertBlob(Connection con, String guid, byte[] data) throws SQLException {
		return BlobUtil.getInstance().insertBlob(con, guid, data);
	}

	public static boolean insertBlob(Connection con, String guid, byte[] data, long wf_id) throws SQLException {
		return BlobUtil.getInstance().insertBlob(con, guid, data, wf_id);
	}

	public static boolean insertBlob(Connection con, String guid, String tableName, byte[] data) throws SQLException {
		return BlobUtil.getInstance().insertBlob(con, guid, tableName, data);
	}

	public static boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] data) throws SQLException {
		return BlobUtil.getInstance().insertBlob(con, guid, tableName, referenceTable, data);
	}

	public static boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] data, long wf_id) throws SQLException {
		return BlobUtil.getInstance().insertBlob(con, guid, tableName, referenceTable, data, wf_id);
	}

	/**
	 * The batch form returns a PreparedStatement produced by BlobUtil, so code that reuses the
	 * statement should keep the returned reference rather than assume it is pstmt.
	 */
	public static PreparedStatement insertBlobBatch(Connection con, PreparedStatement pstmt, String guid, String tableName, byte[] data) throws SQLException {
		return BlobUtil.getInstance().insertBlobBatch(con, pstmt, guid, tableName, data);
	}

	public static PreparedStatement insertBlobBatch(Connection con, PreparedStatement pstmt, String guid, String tableName, String referenceTable, byte[] data) throws SQLException {
		return BlobUtil.getInstance().insertBlobBatch(con, pstmt, guid, tableName, referenceTable, data);
	}

	/**
	 * Returns the bytes stored for guid, either from the default location or from the named table
	 * in the second overload.
	 */
	public static byte[] selectBlob(Connection con, String guid) throws SQLException {
		return BlobUtil.getInstance().selectBlob(con, guid);
	}

	public static byte[] selectBlob(Connection con, String guid, String tableName) throws SQLException {
		return BlobUtil.getInstance().selectBlob(con, guid, tableName);
	}

	/**
	 * Returns an Object rather than bytes, by column index here and by column name in the
	 * overloads below.
	 */
	public static Object getBlobObject(Connection con, ResultSet rs, int pos) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, rs, pos);
	}

	public static Object getBlobObject(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, rs, pos, target);
	}

	public static byte[] getBlob(Connection con, ResultSet rs, String column_name) throws SQLException {
		return BlobUtil.getInstance().getBlob(con, rs, column_name);
	}

	public static byte[] getBlob(Connection con, ResultSet rs, String column_name, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getBlob(con, rs, column_name, target);
	}

	public static Object getBlobObject(Connection con, ResultSet rs, String column_name) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, rs, column_name);
	}

	public static Object getBlobObject(Connection con, ResultSet rs, String column_name, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, rs, column_name, target);
	}

	/**
	 * The deleteBlob overloads locate data by ResultSet column, by output stream wrapper or by
	 * guid, each with an optional JDBCBlobTable target.
	 */
	public static void deleteBlob(Connection con, ResultSet rs, int pos) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, rs, pos);
	}

	public static void deleteBlob(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, rs, pos, target);
	}

	public static void deleteBlob(Connection con, JDBCOutputStreamWrapper jdbc_out) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, jdbc_out);
	}

	public static void deleteBlob(Connection con, JDBCOutputStreamWrapper jdbc_out, JDBCBlobTable target) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, jdbc_out, target);
	}

	public static void deleteBlob(Connection con, String guid) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, guid);
	}

	public static void deleteBlob(Connection con, String guid, JDBCBlobTable target) throws SQLException {
		BlobUtil.getInstance().deleteBlob(con, guid, target);
	}

	/**
	 * Named SQL lookups resolve queryName through SqlUtil; replacementVars is a raw HashMap here,
	 * while getBatchNamedSQL takes a typed Map and returns a SortedMap of String to String.
	 */
	public static String getNamedSQL(Connection conn, String queryName, HashMap replacementVars) {
		return SqlUtil.getInstance().getNamedSQL(conn, queryName, replacementVars);
	}

	/**
	 * Used when the connection is not known.
	 *
	 */
	public static String getNamedSQL(String poolName, String queryName, HashMap replacementVars) {
		return SqlUtil.getInstance().getNamedSQL(poolName, queryName, replacementVars);
	}

	public static String getNamedSQL(Connection conn, String queryName) {
		return SqlUtil.getInstance().getNamedSQL(conn, queryName);
	}

	/**
	 * Used when the connection is not known.
	 *
	 */
	public static String getNamedSQL(String poolName, String queryName) {
		return SqlUtil.getInstance().getNamedSQL(poolName, queryName);
	}

	public static SortedMap<String, String> getBatchNamedSQL(Connection conn, String queryName) {
		// Passes null as the replacement map, so this form behaves exactly as the three-argument
		// overload does when given null.
		return SqlUtil.getInstance().getBatchNamedSQL(conn, queryName, null);
	}

	public static SortedMap<String, String> getBatchNamedSQL(Connection conn, String queryName, Map<String, String> replacementVars) {
		return SqlUtil.getInstance().getBatchNamedSQL(conn, queryName, replacementVars);
	}

	/**
	 * execute, executeBatch, executeUpdate and executeQuery all pass the Connection along with the
	 * statement to SqlUtil, and its results and SQLExceptions come straight back.
	 */
	public static boolean execute(Connection con, PreparedStatement pstmt) throws SQLException {
		return SqlUtil.getInstance().execute(con, pstmt);
	}

	/**
	 * Both isDuplicateKeyException overloads accept any Exception, not only SQLException, and
	 * return SqlUtil's boolean verdict.
	 */
	public static boolean isDuplicateKeyException(Connection conn, Exception e) {
		return SqlUtil.getInstance().isDuplicateKeyException(conn, e);
	}

	/**
	 * Used when the connection is not known.
	 *
	 */
	public static boolean isDuplicateKeyException(String name, Exception e) {
		return SqlUtil.getInstance().isDuplicateKeyException(name, e);
	}

	public static int[] executeBatch(Connection con, PreparedStatement pstmt) throws SQLException {
		return SqlUtil.getInstance().executeBatch(con, pstmt);
	}

	public static int executeUpdate(Connection con, PreparedStatement pstmt) throws SQLException {
		return SqlUtil.getInstance().executeUpdate(con, pstmt);
	}

	public static ResultSet executeQuery(Connection con, PreparedStatement pstmt) throws SQLException {
		return SqlUtil.getInstance().executeQuery(con, pstmt);
	}

	/**
	 * Running this class as a program only calls BaseUtil.exitForJVMBug and does no JDBC work.
	 */
	public static void main(String[] args) {
		BaseUtil.exitForJVMBug();
	}

	/**
	 * An overload of execute that also hands a ByteArrayInputStream to SqlUtil along with the
	 * statement.
	 */
	public static boolean execute(Connection con, PreparedStatement pstmt, ByteArrayInputStream is) throws SQLException {
		return SqlUtil.getInstance().execute(con, pstmt, is);
	}

	/**
	 * isBatchSafe answers either by pool name or by Connection, both through SqlUtil.
	 */
	public static boolean isBatchSafe(String name) {
		return SqlUtil.getInstance().isBatchSafe(name);
	}

	public static boolean isBatchSafe(Connection con) {
		return SqlUtil.getInstance().isBatchSafe(con);
	}

	/**
	 * These metadata and parameter helpers go through ConnectionService rather than SqlUtil, even
	 * though they take a Connection and a ResultSet or statement like the SQL helpers do.
	 */
	public static ArrayList getMetaDataColumnNames(Connection con, ResultSet rs) throws SQLException {
		return ConnectionService.getInstance().getMetaDataColumnNames(con, rs);
	}

	public static ResultSetMetaData getMetaData(Connection con, ResultSet rs) throws SQLException {
		return ConnectionService.getInstance().getMetaData(con, rs);
	}

	public static void clearParameters(Connection con, PreparedStatement pstmt) throws SQLException {
		ConnectionService.getInstance().clearParameters(con, pstmt);
	}

	/**
	 * listIndexRebuildTables, listIndexRebuildTableSQLs, listIndexRebuilds and runIndexRebuilds
	 * share the search_time and doAllTable arguments, and the last three also take doIndexRebuilds
	 * and doAnalyze; updateIndexRebuildTable instead takes a single table_name and table_size.
	 */
	public static int listTableSize(String dbPool, String table_name) throws SQLException {
		return SqlUtil.getInstance().listTableSize(dbPool, table_name);
	}

	public static ArrayList listIndexRebuildTables(String dbPool, long search_time, boolean doAllTable) throws SQLException {
		return SqlUtil.getInstance().listIndexRebuildTables(dbPool, search_time, doAllTable);
	}

	public static NameValuePairs listIndexRebuildTableSQLs(String dbPool, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		return SqlUtil.getInstance().listIndexRebuildTableSQLs(dbPool, search_time, doIndexRebuilds, doAnalyze, doAllTable);
	}

	public static ArrayList listIndexRebuilds(String dbPool, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		return SqlUtil.getInstance().listIndexRebuilds(dbPool, search_time, doIndexRebuilds, doAnalyze, doAllTable);
	}

	public static void updateIndexRebuildTable(String dbPool, String table_name, int table_size) throws SQLException {
		SqlUtil.getInstance().updateIndexRebuildTable(dbPool, table_name, table_size);
	}

	public static int runIndexRebuilds(String dbPool, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		return SqlUtil.getInstance().runIndexRebuilds(dbPool, search_time, doIndexRebuilds, doAnalyze, doAllTable);
	}

	/**
	 * getRawBytes reads column pos as bytes, and setRawBytes passes data for a guid together with
	 * int page and type values, returning BlobUtil's boolean.
	 */
	public static byte[] getRawBytes(Connection con, ResultSet rs, int pos) throws SQLException {
		return BlobUtil.getInstance().getRawBytes(con, rs, pos);
	}

	public static boolean setRawBytes(Connection con, String guid, int page, int type, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException {
		return BlobUtil.getInstance().setRawBytes(con, guid, page, type, data, target, referenceTable);
	}

	public static boolean setRawBytes(Connection con, String guid, int page, int type, byte[] data) throws SQLException {
		return BlobUtil.getInstance().setRawBytes(con, guid, page, type, data);
	}

	/**
	 * The guid-based getBlobObject overloads need no ResultSet and optionally take a JDBCBlobTable
	 * target.
	 */
	public static Object getBlobObject(Connection con, String guid) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, guid);
	}

	public static Object getBlobObject(Connection con, String guid, JDBCBlobTable target) throws SQLException {
		return BlobUtil.getInstance().getBlobObject(con, guid, target);
	}

	/**
	 * Takes no Connection and returns the type string held by ConnectionService.
	 */
	public static String getDBType() {
		return ConnectionService.getInstance().getDBType();
	}

	public static void doDummy() {
	}

	/**
	 * Checks the given connection through ConnectionService, which reports a failure by throwing
	 * SQLException.
	 */
	public static void testConnection(Connection conn) throws SQLException {
		ConnectionService.getInstance().testConnection(conn);
	}

	/**
	 * Adds returnParamIndex, an int the other executeProcedure overloads do not pass, and still
	 * returns an untyped Object.
	 */
	public static Object executeProcedure(Connection con, CallableStatement oStmt, int returnParamIndex) throws SQLException {
		return SqlUtil.getInstance().executeProcedure(con, oStmt, returnParamIndex);
	}

}
