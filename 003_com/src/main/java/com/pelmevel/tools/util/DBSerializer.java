/*
 * Copies table contents from a JDBC connection into memory and writes them out as serialized
 * DBTable objects. getTableColumns reads column names and type codes from database metadata and
 * caches them per table in tableColumns. saveTableWithWhere uses those columns to build a SELECT
 * and appends each row as an Object[] to tableData. saveCompleteDB runs that for every table in
 * the catalog and schema, then calls saveTo. saveTo writes a table count and then one DBTable per
 * table, taking column data from the same cache, which saveTableWithWhere has already filled.
 */
package com.pelmevel.tools.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBSerializer {

    static final int debug = 100;

    /**
     * Holds a column name and its java.sql.Types code as reported in the DATA_TYPE metadata
     * column.
     */
    static class Column {
        String name;
        int type;
    }

    Connection connection = null;
    String catalog = null;
    String schema = null;
    // Maps each table name to a java.util.List of row arrays
    Map tableData = new HashMap();

    /**
     * Caches the Column[] for each table name, filled by getTableColumns; saveTo reads it to
     * describe every table held in tableData.
     */
    Map tableColumns = new HashMap();


    public DBSerializer(Connection aConnection, String aCatalog,
            String aSchema) {
        super();
        catalog = aCatalog;
        schema = aSchema;
        connection = aConnection;
    }


    /**
     * Rows accumulate: calling this twice for the same table appends the second result to the
     * first list. The where clause is appended verbatim after the table name and a space, so it
     * must carry its own WHERE keyword; an empty string selects every row.
     */
    public void saveTableWithWhere(String aTableName, String aWhereClause)
            throws SQLException {
        // First check the type(s) of each column
        Column[] cols = getTableColumns(aTableName);

        StringBuffer sbuf = new StringBuffer();

        for (int i = 0; i < cols.length; i++) {
            sbuf.append(cols[i].name);
            sbuf.append(',');
        }
        // Drops the trailing comma; for a table with no columns the buffer is empty and this
        // throws StringIndexOutOfBoundsException.
        sbuf.deleteCharAt(sbuf.length() - 1);

        String col = sbuf.toString();

        sbuf = new StringBuffer("SELECT ");
        sbuf.append(col);
        sbuf.append(" FROM " + aTableName);
        sbuf.append(" ");
        sbuf.append(aWhereClause);

        // The list is registered before the query runs, so a table with zero matching rows is
        // still written by saveTo.
        List l = (List) tableData.get(aTableName);
        if (l == null) {
            l = new ArrayList();
            tableData.put(aTableName, l);
        }

        System.out.println("Executing " + sbuf.toString());
        System.out.flush();
        PreparedStatement stmt = connection.prepareStatement(sbuf.toString());

        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            Object[] obj = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                // JDBC columns are 1-based, and index i lines up with cols[i] because the SELECT
                // lists the columns in that same order.
                obj[i] = rs.getObject(i + 1);
            }

            l.add(obj);
        }
        rs.close();
        stmt.close();
    }


    public void saveCompleteDB(OutputStream out) throws SQLException,
            IOException {

        DatabaseMetaData dbmd = connection.getMetaData();

        // The "%" pattern matches every table name, and only type TABLE is requested, so views are
        // not saved.
        ResultSet rs = dbmd.getTables(catalog, schema, "%",
                new String[] { "TABLE" });
        while (rs.next()) {
            // An empty where clause saves each table in full.
            saveTableWithWhere(rs.getString("TABLE_NAME"), "");
        }
        rs.close();
        saveTo(out);
    }


    public void saveTo(OutputStream out) throws IOException {
        ObjectOutputStream oout = new ObjectOutputStream(out);
        // The count comes first so a reader knows how many DBTable objects to read;
        // DBUnserializer's constructor depends on this layout.
        oout.writeInt(tableData.size());
        Iterator i = tableData.keySet().iterator();
        while (i.hasNext()) {
            String tableName = (String) i.next();
            Column[] cols = (Column[]) tableColumns.get(tableName);
            String[] names = new String[cols.length];
            int[] types = new int[cols.length];
            for (int j = 0; j < cols.length; j++) {
                names[j] = cols[j].name;
                types[j] = cols[j].type;
            }
            DBTable table = new DBTable();
            table.tableName = tableName;
            table.columnNames = names;
            table.columnTypes = types;
            table.rows = (List) tableData.get(tableName);
            System.out.println("Writing " + table.rows.size() + " for "
                    + tableName);
            oout.writeObject(table);
        }
        // The stream is flushed but left open; the caller owns and closes it.
        oout.flush();
    }


    public Column[] getTableColumns(String aTableName) throws SQLException {
        Column[] retVal = (Column[]) tableColumns.get(aTableName);
        if (retVal == null) {
            DatabaseMetaData dbmd = connection.getMetaData();
            ResultSet rs = dbmd.getColumns(catalog, schema, aTableName, null);
            List l = new ArrayList();
            while (rs.next()) {
                Column c = new Column();
                c.name = rs.getString("COLUMN_NAME");
                c.type = rs.getShort("DATA_TYPE");
                l.add(c);
            }
            retVal = new Column[l.size()];
            l.toArray(retVal);
            // The result is cached even when empty, so later calls for that table skip the
            // metadata query.
            tableColumns.put(aTableName, retVal);
        }
        return retVal;
    }
}
