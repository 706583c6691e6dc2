package com.pelmevel.ycp.sm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.customdb.YFS_Data_Security_GroupImpl;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * manageDataSecurityGroup on MariaDB (its own database test_ycpdsm, with the generated schema and
 * the group's entity API registered): group G1 with the document type row D1 of type 0001.
 */
class YCPDataSecurityManagerTest {

    static Connection conn;
    static YFSContext ctx;

    @BeforeAll
    static void tables() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS test_ycpdsm");
        }
        conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test_ycpdsm?allowMultiQueries=true", "root", "");
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Statement s = conn.createStatement()) {
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl);
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            s.execute(ddl);
            s.execute("INSERT INTO YFS_DATA_SECURITY_GROUP (DATA_SECURITY_GROUP_KEY, DATA_SECURITY_GROUP_ID) VALUES ('G1', 'GROUP1')");
            s.execute("INSERT INTO YFS_DATA_SECURITY_DOC_TYPE (DATA_SECURITY_DOC_TYPE_KEY, DATA_SECURITY_GROUP_KEY, DOCUMENT_TYPE)"
                    + " VALUES ('D1', 'G1', '0001')");
        }
        ctx = (YFSContext) stub(YFSContext.class);
        YFCCommon.setDBType(YFCDatabaseTypes.MYSQL);
        YCPEntityApi.addEntityApis(Map.of("DataSecurityGroup",
                new YFCEntityApiImpl(YFS_Data_Security_GroupDBHome.getInstance(), YFS_Data_Security_GroupImpl.class)));
    }

    /** The context's connection is the test database; other answers are empty. */
    private static Object stub(Class<?> type) {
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

    @Test
    void anExistingDocumentTypeRowGivenByItsKeyIsModified() throws Exception {
        YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, YFCDocument.getDocumentFor(
                "<DataSecurityGroup DataSecurityGroupKey='G1'><DataSecurityDocTypeList>"
                + "<DataSecurityDocType DataSecurityDocTypeKey='D1' ModuleCode='ORD'/></DataSecurityDocTypeList></DataSecurityGroup>").getDocument(), false);
        try (Statement s = conn.createStatement();
                ResultSet r = s.executeQuery("SELECT MODULE_CODE FROM YFS_DATA_SECURITY_DOC_TYPE WHERE DATA_SECURITY_DOC_TYPE_KEY = 'D1'")) {
            r.next();
            assertEquals("ORD", r.getString(1).trim());
        }
    }
}
