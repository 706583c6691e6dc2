/*
 * Exercises login, authenticate and the data-security group save against the full schema built
 * from the generated DDL. Setup drops every table named in that DDL and runs the whole script in
 * one execute. Before each test, two users are inserted with the same hashed password, one with
 * ACTIVATEFLAG Y and one with N. The configurator property yfs.security.authenticator selects
 * which authenticator is used: some tests set it to one of the two nested classes by name, and it
 * is emptied after each test. All calls share one static proxy context whose user and program ids
 * are fixed.
 */
package com.pelmevel.ycp.sm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.customdb.YFS_Data_Security_GroupImpl;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.util.YFSAuthenticator;
import com.pelmevel.yfs.japi.util.YFSAuthenticatorEx;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The security manager's login and authenticate on MariaDB (its own database test_ycpsm, with the
 * generated schema): an active and a deactivated user, both with the password "secret"; and the
 * data security manager's group save on the same schema.
 */
class YCPSecurityManagerTest {

    /**
     * Shared by setup, the stub, the per-test inserts and teardown.
     */
    static Connection conn;
    /**
     * Built once in setup, after the schema exists, and passed to every call of the security
     * managers.
     */
    static YFSContext ctx;

    /** What the element-based authenticator was given; it refuses any password but "secret". */
    static final List<String> AUTHENTICATED = new ArrayList<>();

    /**
     * The property gets only this class's name, so the class stays public and static.
     */
    public static class SecretAuthenticator implements YFSAuthenticatorEx {
        /**
         * The login id is recorded before the password check, so a refused attempt is listed too;
         * an empty map is what an accepted login returns.
         */
        public Map authenticate(YFCElement loginInput, YFCElement user) throws Exception {
            AUTHENTICATED.add(loginInput.getAttribute("loginid"));
            if (!"secret".equals(loginInput.getAttribute("password"))) {
                throw new Exception("wrong password");
            }
            return new HashMap<String, String>();
        }
    }

    /** An external authenticator that accepts every login. */
    public static class AcceptingAuthenticator implements YFSAuthenticator {
        /**
         * Both arguments are ignored, so in the test that uses this class a deactivated user's
         * refusal has to come from the security manager's own check.
         */
        public Map authenticate(String userId, String password) {
            return new HashMap<String, String>();
        }
    }

    @BeforeAll
    static void tables() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS test_ycpsm");
        }
        // allowMultiQueries lets the whole DDL file, and later the two DELETEs in one string, run
        // through a single execute.
        conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test_ycpsm?allowMultiQueries=true", "root", "");
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Statement s = conn.createStatement()) {
            // Collects every table name after CREATE TABLE, with or without a backquote, so each
            // table is dropped before the script recreates it and reruns start from empty tables.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl);
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            s.execute(ddl);
        }
        // The context is created once the schema is in place; every test reuses it.
        ctx = (YFSContext) stub(YFSContext.class);
        YFCCommon.setDBType(YFCDatabaseTypes.MYSQL);
        // Sets api.security.token.enabled to false once, before any test logs in.
        YFCConfigurator.getInstance().setProperty("api.security.token.enabled", "false");
    }

    /** The context's connection is the test database; other answers are empty. */
    private static Object stub(Class<?> type) {
        // Both spellings of the user and program id getters are answered. Object methods also pass
        // through here: equals falls to the boolean default, so a stub is not equal even to
        // itself, and hashCode is 0.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, a) -> {
            switch (method.getName()) {
            case "getConnection":
                return conn;
            case "getDBDate":
                return YTimestamp.newTimestamp();
            case "getUserID":
            case "getUserId":
            case "getProgID":
            case "getProgId":
                return "test";
            }
            Class<?> t = method.getReturnType();
            if (t == boolean.class)
                return false;
            if (t == int.class)
                return 0;
            if (t == long.class)
                return 0L;
            return t.isInterface() && t.getName().startsWith("com.") ? stub(t) : null;
        });
    }

    @AfterAll
    static void close() throws Exception {
        conn.close();
    }

    @BeforeEach
    void users() throws Exception {
        // Cleared before each test so assertions on it see only that test's logins.
        AUTHENTICATED.clear();
        try (Statement s = conn.createStatement()) {
            s.execute("DELETE FROM YFS_USER");
            // Both users get the same hash of secret, so ACTIVATEFLAG is the only difference
            // between them.
            String hash = PasswordUtil.hashPassword("secret");
            s.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, PASSWORD, ACTIVATEFLAG) VALUES ('U1', 'active1', '" + hash + "', 'Y'),"
                    + " ('U2', 'inactive1', '" + hash + "', 'N')");
        }
    }

    @AfterEach
    void internalAuthentication() {
        // Emptying the property after each test means a test that does not set it runs with the
        // property empty.
        YFCConfigurator.getInstance().setProperty("yfs.security.authenticator", "");
    }

    @Test
    void authenticateAcceptsAnActiveUserAndRefusesADeactivatedOne() {
        // No authenticator is set here; the returned document's Loginid attribute echoes the user
        // who logged in.
        assertEquals("active1", YCPSecurityManager.authenticate(ctx, "active1", "secret").getDocumentElement().getAttribute("Loginid"));
        // The password is the same correct one, so the refusal comes from the deactivated flag;
        // the expected code matches the external-authenticator test.
        YFCException e = assertThrows(YFCException.class, () -> YCPSecurityManager.authenticate(ctx, "inactive1", "secret"));
        assertEquals("YCP0080", e.getLastErrorCode());
    }

    @Test
    void authenticateWithAnExternalAuthenticatorRefusesADeactivatedUser() {
        // Even with an authenticator that accepts every login, the deactivated user must get the
        // same error code as in the test without one.
        YFCConfigurator.getInstance().setProperty("yfs.security.authenticator", AcceptingAuthenticator.class.getName());
        assertEquals("active1", YCPSecurityManager.authenticate(ctx, "active1", "secret").getDocumentElement().getAttribute("Loginid"));
        YFCException e = assertThrows(YFCException.class, () -> YCPSecurityManager.authenticate(ctx, "inactive1", "secret"));
        assertEquals("YCP0080", e.getLastErrorCode());
    }

    @Test
    void theElementAuthenticatorIsAskedAndAWrongPasswordRefused() {
        YFCConfigurator.getInstance().setProperty("yfs.security.authenticator", SecretAuthenticator.class.getName());
        // login returns a map, in which the id sits under LoginID, spelled differently from the
        // document attribute Loginid.
        assertEquals("active1", YCPSecurityManager.login(ctx, "active1", "secret").get("LoginID"));
        // Exactly one call reached the element authenticator, and the element it received held the
        // id under lowercase loginid.
        assertEquals(List.of("active1"), AUTHENTICATED);
        // A wrong password makes SecretAuthenticator throw, and the caller receives a
        // YFCException.
        assertThrows(YFCException.class, () -> YCPSecurityManager.login(ctx, "active1", "wrong"));
        // An unknown login id gets its own error code, different from the deactivated case.
        YFCException e = assertThrows(YFCException.class, () -> YCPSecurityManager.login(ctx, "nobody", "secret"));
        assertEquals("YCP0084", e.getLastErrorCode());
    }

    @Test
    void anElementLoginOfAnUnknownUserIsRefused() {
        YFCConfigurator.getInstance().setProperty("yfs.security.authenticator", SecretAuthenticator.class.getName());
        // Element form of login: the attributes are Loginid and Password, and null is passed as
        // the third argument.
        YFCElement login = YFCDocument.getDocumentFor("<Login Loginid='nobody' Password='secret'/>").getDocumentElement();
        YFCException e = assertThrows(YFCException.class, () -> YCPSecurityManager.login(ctx, login, null));
        assertEquals("YCP0084", e.getLastErrorCode());
    }

    @Test
    void anExistingDataSecurityDocumentTypeRowGivenByItsKeyIsModified() throws Exception {
        // Registers the DataSecurityGroup entity API, pairing the group's DB home with its
        // implementation class, before the save needs it.
        YCPEntityApi.addEntityApis(Map.of("DataSecurityGroup",
                new YFCEntityApiImpl(YFS_Data_Security_GroupDBHome.getInstance(), YFS_Data_Security_GroupImpl.class)));
        try (Statement s = conn.createStatement()) {
            // Both tables are emptied in one string, which works only because the connection
            // allows multiple queries.
            s.execute("DELETE FROM YFS_DATA_SECURITY_GROUP; DELETE FROM YFS_DATA_SECURITY_DOC_TYPE");
            s.execute("INSERT INTO YFS_DATA_SECURITY_GROUP (DATA_SECURITY_GROUP_KEY, DATA_SECURITY_GROUP_ID) VALUES ('G1', 'GROUP1')");
            s.execute("INSERT INTO YFS_DATA_SECURITY_DOC_TYPE (DATA_SECURITY_DOC_TYPE_KEY, DATA_SECURITY_GROUP_KEY, DOCUMENT_TYPE)"
                    + " VALUES ('D1', 'G1', '0001')");
        }
        // The input names the existing group and doc-type rows only by their keys and changes just
        // ModuleCode; false is passed as the last argument.
        YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, YFCDocument.getDocumentFor(
                "<DataSecurityGroup DataSecurityGroupKey='G1'><DataSecurityDocTypeList>"
                + "<DataSecurityDocType DataSecurityDocTypeKey='D1' ModuleCode='ORD'/></DataSecurityDocTypeList></DataSecurityGroup>").getDocument(), false);
        try (Statement s = conn.createStatement();
                ResultSet r = s.executeQuery("SELECT MODULE_CODE FROM YFS_DATA_SECURITY_DOC_TYPE WHERE DATA_SECURITY_DOC_TYPE_KEY = 'D1'")) {
            // The result of next() is not checked: if the row is missing, getString throws
            // SQLException and the test fails.
            r.next();
            // trim() allows for a column value padded with spaces, as a fixed-width CHAR column
            // returns it.
            assertEquals("ORD", r.getString(1).trim());
        }
    }
}
