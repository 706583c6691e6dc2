/*
 * Reads the stream written by DBSerializer.saveTo into a TreeMap keyed by table name, so every
 * iteration runs in sorted name order. The loaded tables can be written again in the same format,
 * looked up by name, or loaded into a database through a JDBC connection. loadInto passes each
 * table to loadTable, which empties the target table and inserts the stored rows inside one
 * transaction. deleteAllTables is a separate static helper that empties every table in a catalog
 * and schema.
 */
package com.pelmevel.tools.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DBUnserializer {

    static final int debug = 50;

    /**
     * If the stream holds two tables with the same name, the later one replaces the earlier.
     */
    Map tableMap = new TreeMap();

    public DBUnserializer(InputStream in) throws IOException,
            ClassNotFoundException {
        ObjectInputStream oin = new ObjectInputStream(in);
        // The leading int is the table count written by saveTo and sets how many objects are read.
        int len = oin.readInt();
        for (int i = 0; i < len; i++) {
            DBTable table = (DBTable) oin.readObject();
            tableMap.put(table.tableName, table);
        }
    }


    public void saveTo(OutputStream out) throws IOException {
        ObjectOutputStream oout = new ObjectOutputStream(out);
        oout.writeInt(tableMap.size());
        // Tables are written in table-name order, which may differ from the order in which they
        // were read.
        Iterator i = tableMap.values().iterator();
        while (i.hasNext()) {
            oout.writeObject(i.next());
        }
        oout.flush();
    }


    /**
     * Returns null when no table of that name was loaded.
     */
    public DBTable getTableData(String tableName) {
        return (DBTable) tableMap.get(tableName);
    }


    public Iterator getTableNames() {
        return tableMap.keySet().iterator();
    }


    public void loadInto(Connection c, String catalog, String schema)
            throws SQLException, IOException {
        // Insert each table one by one
        // Open an error file
        File error = new File(System.getProperty("java.io.tmpdir"));

        PrintWriter errorFile = null;
        errorFile = new PrintWriter(new FileWriter(new File(error,
                "dbdumper_error.log")));

        Iterator i = tableMap.values().iterator();

        while (i.hasNext()) {
            DBTable table = (DBTable) i.next();
            try {
                loadTable(c, catalog, schema, table);
            } catch (SQLException e) {
                e.printStackTrace();
                System.out.println("Table: " + table.tableName);
            }
        }
        errorFile.close();
    }


    void loadTable(Connection aConn, String aCatalog, String aSchema,
            DBTable table) throws SQLException {
        // Get table name

        String tableName = table.tableName;
        String[] colNames = table.columnNames;
        int[] colTypes = table.columnTypes;

        StringBuffer sbuf = new StringBuffer(200);
        int colCount = colNames.length;
        // Delete existing contents of the table

        System.err.flush();
        // Autocommit is turned off so the DELETE and all the inserts are committed together at the
        // end.
        aConn.setAutoCommit(false);
        PreparedStatement stmt = aConn.prepareStatement("DELETE FROM "
                + tableName);
        stmt.executeUpdate();
        stmt.close();

        sbuf.append("INSERT INTO ");
        sbuf.append(tableName);
        sbuf.append("(");
        // Column order here fixes the order of the parameters, which must match each row array;
        // for columns A and B the statement is "INSERT INTO T(A,B) values (?,?)".
        for (int i = 0; i < colCount; i++) {
            sbuf.append(colNames[i]);
            sbuf.append(',');
        }
        sbuf.deleteCharAt(sbuf.length() - 1);
        sbuf.append(")");
        sbuf.append(" values (");
        for (int i = 0; i < colCount; i++) {
            sbuf.append("?");
            sbuf.append(',');
        }
        sbuf.deleteCharAt(sbuf.length() - 1);
        sbuf.append(')');

        PreparedStatement pstmt;
        try {
            pstmt = aConn.prepareStatement(sbuf.toString());
        } catch (SQLException e) {
            // Rolling back undoes the DELETE above, so the table keeps its old rows, and
            // autocommit is restored before the error goes to the caller.
            aConn.rollback();
            aConn.setAutoCommit(true);
            throw e;
        }

        Iterator rowIterator = table.rows.iterator();
        while (rowIterator.hasNext()) {
            Object[] row = (Object[]) rowIterator.next();

            try {
                for (int i = 0; i < colCount; i++) {
                    // setObject lets the driver choose the SQL type from each value's Java class.
                    pstmt.setObject(i + 1, row[i]);
                }
                pstmt.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();
                System.out.println("Table: " + tableName);
                for (int i = 0; i < colCount; i++) {
                    System.out.println(row[i]);
                }
            }
        }
        pstmt.close();
        aConn.commit();
        aConn.setAutoCommit(true);
    }


    /**
     * Table names are collected and the metadata result set closed before any DELETE runs. With
     * autocommit on, each DELETE commits on its own, and the caller's autocommit setting is put
     * back afterwards.
     */
    public static void deleteAllTables(Connection c, String catalog,
            String schema) throws SQLException {

        DatabaseMetaData dbmd = c.getMetaData();

        ResultSet rs = dbmd.getTables(catalog, schema, null,
                new String[] { "TABLE" });
        List tableNames = new ArrayList();
        while (rs.next()) {
            tableNames.add(rs.getString("TABLE_NAME"));
        }
        rs.close();

        PreparedStatement stmt = null;
        String sql = null;
        boolean commitState = c.getAutoCommit();
        c.setAutoCommit(true);
        Iterator i = tableNames.iterator();
        while (i.hasNext()) {
            sql = "DELETE FROM " + i.next();
            stmt = c.prepareStatement(sql);
            stmt.executeUpdate();
            stmt.close();
        }

        c.setAutoCommit(commitState);
    }

}
