package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class is a concrete implementation of the abstract factory for Connections using JDBC.
 */
public class ConnectionFactory extends AbstractConnectionFactory {

    /**
     * In addition to creating the connection instances, it allows the description of the database connection via a
     * URL-type string, such as:
     *
     * <pre>
     * &quot;jdbc:odbc:wombat&quot;
     * </pre>
     */
    private String _url = null;
    /**
     * JDBC Driver class name
     */
    private String _driverClassName = null;
    /**
     * Status of driver registration status with the JDBC DriverManager.
     */
    private boolean _isDriverRegistered = false;

    /**
     * Constructor for ConnectionFactory. If the minimumsize property is not set or is "0", no attempt will be made to
     * register the driver. Throws a runtime exception if driver cannot be registered.
     *
     * @param url                  The URL of the database (ex "jdbc:odbc:wombat")
     * @param connectionProperties JDBC Properties for creating connections.
     * @param driverClassName      class name of the JDBC driver.
     */
    public ConnectionFactory(String url, Properties connectionProperties, String driverClassName) {
        // Setting the properties must come before reading minimumsize from _connectionProperties.
        _url = url;
        _driverClassName = driverClassName;
        setConnectionProperties(connectionProperties);
        String minimumSize = _connectionProperties.getProperty("minimumsize");
        // With no minimumsize or "0", registration is put off until the first createConnection
        // call; with no driver class, the driver manager's own drivers are used.
        if ((minimumSize != null) && (!minimumSize.equals("0")) && (driverClassName != null)) {
            registerDriver();
        }
    }

    /**
     * Loads the new instance of driver
     */
    private void registerDriver() {
        // Any failure is logged with its own message key and rethrown unchecked, so a bad driver
        // class fails construction or connection creation instead of leaving the factory half set
        // up.
        try {
            Driver driver = (Driver) Class.forName(_driverClassName).newInstance();
            DriverManager.registerDriver(driver);
            // Set only after DriverManager accepts the driver, so a failed attempt is tried again
            // on the next createConnection.
            _isDriverRegistered = true; // success
        } catch (ClassNotFoundException cnfe) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory1", new Object[]{"" + _driverClassName}, cnfe);
            throw new RuntimeException(cnfe);
        } catch (InstantiationException ie) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory11", new Object[]{"" + _driverClassName}, ie);
            throw new RuntimeException(ie);
        } catch (IllegalAccessException iae) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory12", new Object[]{"" + _driverClassName}, iae);
            throw new RuntimeException(iae);
        } catch (SQLException sqle) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory13", new Object[]{"" + _driverClassName}, sqle);
            throw new RuntimeException(sqle);
        } catch (Exception le) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory14", new Object[]{"" + _driverClassName}, le);
            throw new RuntimeException(le);
        }

    }

    /**
     * Creates a the database connection.
     *
     * @return A database connection.
     * @throws SQLException if the driver manager cannot obtain a connection
     */
    @Override
    public Connection createConnection() throws SQLException {

        // Lazy registration for pools created with minimumsize 0 or unset.
        if (!_isDriverRegistered && _driverClassName != null) {
            registerDriver();
        }

        return DriverManager.getConnection(_url, _connectionProperties);
    }

    /**
     * Get the connection for use in verifying integrity.
     *
     * @param item An object that represents the item to be verified.
     * @return A connection.
     */
    @Override
    public Connection getConnectionForVerification(Object item) {

        return (Connection) item;

    }

    /**
     * Destroy the item in question. Note that although this returns nothing, it includes a null check for the item in
     * question.
     *
     * @param item
     */
    @Override
    public void destroy(Object item) {

        // remove the item from the test-on-reserve interval map

        if (item != null && (item instanceof Connection)) {
            try {
                // The test-on-reserve entry is dropped first so a destroyed connection leaves no
                // stale timestamp behind.
                _testOnReserveIntervalMap.remove(item);
                Connection connection = (Connection) item;
                // The statement cache is cleared before the physical close; an already closed
                // connection is not closed again.
                ConnectionWrapper.cleaPSCache(connection);

                if (!connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException sqle) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory", sqle);
            }
        }
    }

    /**
     * Return the message used when the driver manager cannot obtain a connection.
     */
    @Override
    protected String getConnectionErrorMessage() {

        return "The driver manager could not obtain a database connection.";

    }
}
