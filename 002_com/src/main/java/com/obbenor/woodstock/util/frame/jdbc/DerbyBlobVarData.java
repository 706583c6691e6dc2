package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Large-object storage for this vendor: data pages, temporary LOBs bound to statements, and schema
 * placeholder rewriting. Several methods cast to the oracle.sql LOB classes, so a driver must
 * return those types.
 */
public class DerbyBlobVarData extends DerbyVarData
{

    /**
     * move Blob from Production Table into plog table
     */
    @Override
    public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException
    {

        PreparedStatement pstmt = null;
        StringBuffer sql = new StringBuffer();
        StringBuffer values = new StringBuffer();
        int rowCount = 0;
        String guid = null;
        // An empty table name or an empty list returns 0 without touching the database. A null
        // guidList throws NullPointerException here, because the table names are checked first.
        if ((srcTableName == null) || (srcTableName.length() <= 0) || (destTableName == null) || (destTableName.length() <= 0)
                        || (guidList.size() <= 0))
        {
            return rowCount;
        }
        try
        {

            // *******************************************************
            // Insert data from blob table into plog blob table Starts Here
            if (guidList.size() > 200) throw new SQLException("Exceeded Max(200) allowable in the WHERE clause("
                            + guidList.size() + ")");
            // The rows are copied first and deleted after that. If the delete ran first, the
            // insert would find nothing to copy.
            sql.append("INSERT INTO ");
            sql.append(destTableName);
            sql.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT) SELECT DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT FROM ");
            sql.append(srcTableName);
            sql.append(" WHERE DATA_ID in (");
            // One placeholder per guid. Three guids give "?, ?, ?". The same placeholder list is
            // used again in the DELETE so both statements match the same rows.
            Iterator it = guidList.iterator();
            while (it.hasNext())
            {
                guid = (String) it.next();
                values.append("?");
                if (it.hasNext())
                    values.append(", ");
            }
            sql.append(values.toString());
            sql.append(")");
            pstmt = con.prepareStatement(sql.toString());
            bindGuids(pstmt, guidList);
            // This count is overwritten by the delete. The value returned is the number of rows
            // removed from the source table.
            rowCount = JDBCService.executeUpdate(con, pstmt);

            // EOF 'PLOG data_object(blob)'
            // ************************************************************
            sql.setLength(0);
            sql.append("DELETE FROM ");
            sql.append(srcTableName);
            sql.append(" WHERE DATA_ID IN (");
            sql.append(values.toString());
            sql.append(")");

            // The insert statement is closed before this variable is given a new statement.
            // Otherwise the first statement would never be released.
            if (pstmt != null) pstmt.close();
            pstmt = con.prepareStatement(sql.toString());
            pstmt.clearParameters();
            bindGuids(pstmt, guidList);
            rowCount = JDBCService.executeUpdate(con, pstmt);

        } catch (SQLException e)
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP51", e);
            throw e;
        } finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
            } catch (SQLException ee)
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP52", ee);
            }
        }

        return rowCount;
    }

    // Binds each guid to the IN-list placeholders in order
    private static void bindGuids(PreparedStatement pstmt, ArrayList guidList) throws SQLException
    {
        int param = 1;
        for (Iterator it = guidList.iterator(); it.hasNext();)
        {
            // Every element is cast to String. An element of any other type throws
            // ClassCastException.
            pstmt.setString(param++, (String) it.next());
        }
    }

    /**
     * Reads the whole blob into one array. The length is cast to int, so a blob over
     * Integer.MAX_VALUE bytes does not fit. The stream is read until the array is full; a stream
     * that ends first is an error.
     */
    @Override
    public byte[] getBytes(ResultSet rs, int pos) throws SQLException
    {
        // Getting a blob from resultset
        byte[] data = null;
        Blob dbBlob = rs.getBlob(pos);
        if (dbBlob == null)
        {
            return null;
        }
        try
        {
            InputStream is = dbBlob.getBinaryStream();
            int len = (int) dbBlob.length();
            data = new byte[len];
            if (is.readNBytes(data, 0, len) < len) throw new IOException("Unexpected end of blob stream");
        } catch (IOException ioe)
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP53", ioe);
            throw new SQLException(ioe.toString());
        }

        return data;
    }

    /**
     * Same as the column-index version, but looks the column up by label.
     */
    public byte[] getBytes(ResultSet rs, String pos) throws SQLException
    {
        // Getting a blob from resultset
        byte[] data = null;
        Blob dbBlob = rs.getBlob(pos);
        if (dbBlob == null)
        {
            return null;
        }
        try
        {
            InputStream is = dbBlob.getBinaryStream();
            int len = (int) dbBlob.length();
            data = new byte[len];
            if (is.readNBytes(data, 0, len) < len) throw new IOException("Unexpected end of blob stream");
        } catch (IOException ioe)
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP54", ioe);
            throw new SQLException(ioe.toString());
        }

        return data;
    }

    /**
     * Sets a parameter of type clob using a temporary Oracle CLOB.
     * 
     * @param oStmt The statement to set the parameter on
     * @param iParam The Wildcard (?) mapping for the CLOB
     * @param clobData The character data for the CLOB
     * @throws SQLException
     */
    @Override
    public void setClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
    {
        // The temporary CLOB lasts for the session. It is closed once it is bound, and it is freed
        // only when writing fails.
        CLOB tempClob = null;
        try
        {
            tempClob = CLOB.createTemporary(oStmt.getConnection(), true, oracle.sql.CLOB.DURATION_SESSION);
            tempClob.open(CLOB.MODE_READWRITE);
            Writer tempClobWriter = tempClob.getCharacterOutputStream();
            tempClobWriter.write(clobData);
            tempClobWriter.flush();
            tempClobWriter.close();

            // Binding the LOB object itself instead of the string lets data of any size pass
            // through the locator.
            oStmt.setObject(iParam, tempClob);
            tempClob.close();
        } catch (Exception exp)
        {
            // Any failure frees the temporary CLOB, if one was created, and is passed on to the
            // caller.
            if (tempClob != null) tempClob.freeTemporary();
            throw (exp instanceof SQLException) ? (SQLException) exp : new SQLException(exp.toString());
        }
    }

    /**
     * Method to insert an Oracle CLOB (Character Large Object) into the underlying database. The data is written into a temporary CLOB which is
     * bound to the statement before the statement is executed.
     * 
     * @param oStmt The JDBC PreparedStatement to use for persisting the CLOB
     * @param iParam The Wildcard (?) mapping for the CLOB
     * @param clobData The character data for the CLOB to store.
     * @return The number of affected rows.
     * @throws SQLException Thrown for any SQL errors when attempting to store the CLOB.
     */
    @Override
    public int insertClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
    {
        // Convert the clobData to a CLOB object stored in a native Oracle CLOB Object.
        CLOB tempClob = null;
        try
        {
            tempClob = CLOB.createTemporary(oStmt.getConnection(), true, oracle.sql.CLOB.DURATION_SESSION);
            tempClob.open(CLOB.MODE_READWRITE);
            Writer tempClobWriter = tempClob.getCharacterOutputStream();
            tempClobWriter.write(clobData);
            tempClobWriter.flush();
            tempClobWriter.close();

            oStmt.setObject(iParam, tempClob);
            tempClob.close();
        } catch (Exception exp)
        {
            if (tempClob != null) tempClob.freeTemporary();
            throw (exp instanceof SQLException) ? (SQLException) exp : new SQLException(exp.toString());
        }

        // Perform the actual SQL to update the lob data.
        return oStmt.executeUpdate();
    }

    /**
     * Method to insert an Oracle BLOB (Byte Large Object) into the underlying database. The data is written into a temporary BLOB which is bound
     * to the statement before the statement is executed.
     * 
     * @param oStmt The JDBC PreparedStatement to use for persisting the BLOB
     * @param iParam The Wildcard (?) mapping for the BLOB
     * @param blobData A byte array containing the blob data to store.
     * @return The number of affected rows.
     * @throws SQLException Thrown for any SQL errors when attempting to store the BLOB.
     */
    @Override
    public int insertBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException
    {
        // Convert the blobData to a BLOB object stored in a native Oracle BLOB Object.
        BLOB tempBlob = null;

        try
        {
            tempBlob = BLOB.createTemporary(oStmt.getConnection(), true, oracle.sql.BLOB.DURATION_SESSION);
            tempBlob.open(BLOB.MODE_READWRITE);
            OutputStream tempBlobWriter = tempBlob.getBinaryOutputStream();
            tempBlobWriter.write(blobData);
            tempBlobWriter.flush();
            tempBlobWriter.close();

            oStmt.setObject(iParam, tempBlob);
            tempBlob.close();
        } catch (Exception exp)
        {
            if (tempBlob != null) tempBlob.freeTemporary();
            throw (exp instanceof SQLException) ? (SQLException) exp : new SQLException(exp.toString());
        }

        // Perform the actual SQL to update the lob data.
        return oStmt.executeUpdate();
    }

    /**
     * Writes the clob data into the clob of every row selected by the statement.
     * 
     * @param oStmt The query selecting the clob column
     * @param iParam
     * @param clobData The character data to write
     * @return The number of rows written.
     * @throws SQLException
     */
    @Override
    public int updateClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
    {
        int iAffectedRows = 0;
        // LOB locators can be written only inside a transaction, so autocommit is switched off. It
        // is not restored here, so the caller must commit.
        oStmt.getConnection().setAutoCommit(false);
        ResultSet rs = null;
        Writer datawrt = null;
        try
        {
            rs = oStmt.executeQuery();
            Clob myClob = null;
            while (rs.next())
            {
                // The query must select the CLOB as its first column. The iParam argument is not
                // used.
                myClob = rs.getClob(1);
                datawrt = ((CLOB) myClob).getCharacterOutputStream();
                try
                {
                    datawrt.write(clobData);
                    datawrt.flush();
                    datawrt.close();
                    // Counts rows written, not rows changed by an UPDATE statement.
                    iAffectedRows = iAffectedRows + 1;
                } catch (IOException iex)
                {
                    throw new SQLException("Error while writing clob object");
                }
            }// end while
        } // end try
        finally
        {
            if (rs != null) rs.close();

            try
            {
                if (datawrt != null) datawrt.close();
            } catch (IOException iex)
            {
                throw new SQLException("Error while writing clob object");
            }
        }
        return iAffectedRows;
    }

    /**
     * Writes the blob data into the blob of every row selected by the statement.
     * 
     * @param oStmt The query selecting the blob column
     * @param iParam
     * @param blobData The bytes to write
     * @return The number of rows written.
     * @throws SQLException
     */
    @Override
    public int updateBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException
    {
        ResultSet rs = null;
        OutputStream os = null;
        int iAffectedRows = 0;
        // Autocommit is turned off so the selected locators stay writable. The caller remains
        // responsible for committing.
        oStmt.getConnection().setAutoCommit(false);
        try
        {
            rs = oStmt.executeQuery();
            BLOB dbBlob = null;
            while (rs.next())
            {
                // The blob must be the first selected column, and it must be an oracle.sql.BLOB or
                // the cast fails.
                dbBlob = (BLOB) rs.getBlob(1);
                os = dbBlob.getBinaryOutputStream();
                os.write(blobData);
                os.flush();
                os.close();
                iAffectedRows = iAffectedRows + 1;
            }// end while

        } catch (IOException iex)
        {
            throw new SQLException("Error while writing blob object");
        }
        finally
        {
            if (rs != null) rs.close();
            try
            {
                if (os != null) os.close();
            } catch (IOException iex)
            {
                throw new SQLException("Error while writing blob object");
            }
        }
        return iAffectedRows;
    }

    /**
     * Method to extract a String containing all of the character data from an SQL CLOB object. Returns null for null CLOBs.
     * 
     * @param oResults A JDBC ResultSet object to extract the clob from.
     * @param iParam The column number mapping to the CLOB object.
     * @return A String containing all of the character data from an SQL CLOB object.
     * @throws SQLException Thrown for any SQL errors or stream reading errors.
     */
    @Override
    public String getClob(ResultSet oResults, int iParam) throws SQLException
    {
        Clob myClob = null;
        myClob = oResults.getClob(iParam);
        if (myClob == null)
        {
            return null;
        }
        // The whole CLOB is read into memory. A result shorter than the declared length counts as
        // an error, not as a partial value.
        int clobLen = (int) myClob.length();
        char[] clobData = new char[clobLen];
        BufferedReader clobReader = new BufferedReader(myClob.getCharacterStream());
        try
        {
            int charsRead = clobReader.read(clobData, 0, clobLen);
            if (charsRead != clobLen)
            {
                throw new SQLException("Error while reading clob object");
            }
        } catch (IOException e)
        {
            throw new SQLException("Error while reading clob object");
        }
        return new String(clobData);
    }

    /**
     * Method to extract a BLOB (Binary Largeobject) from the underlying database.
     * 
     * @param oResults A JDBC ResultSet object to extract the blob from.
     * @param iParam The column number mapping to the BLOB object.
     * @return A byte array containing the copy of the underlying binary data.
     * @throws SQLException Thrown for any SQL errors or stream reading errors.
     */
    @Override
    public byte[] getBlob(ResultSet oResults, int iParam) throws SQLException
    {
        return getBytes(oResults, iParam);
    }

    /**
     * A wf_id of -1 means no workflow id is recorded.
     */
    public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob) throws SQLException
    {
        return insertBlob(con, guid, tableName, referenceTable, blob, -1L);
    }

    @Override
    public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob, long wf_id)
                    throws SQLException
    {
        CallableStatement callable_stmt = null;
        int start = 0,
                        pageSize = 0,
                        pageIndex = 0;
        final int blobPageSize = getBlobPageSize();
        final boolean compressBlob = compressBlob();
        byte[] data = blob;
        int type = 0;
        Blob dbBlob = null;
        OutputStream os = null;
        // If the caller had autocommit on, every page is inserted in one transaction, then
        // committed, and autocommit is restored. If the caller already had autocommit off, the
        // caller owns the commit.
        boolean ac = con.getAutoCommit();
        if (ac) try
        {
            con.setAutoCommit(false);
        } catch (SQLException sqle)
        {
            BaseUtil.noop(); // ignore
        }
        // A null or empty table name skips all work and still returns true.
        if (tableName != null && tableName.length() > 0)
        {
            try
            {
                // compress if property tells us to
                if (compressBlob)
                {
                    data = compress(blob);
                    if (data == null)
                    {
                        throw new SQLException("Failed to compress BLOB");
                    }
                    // if we could not decrease the data size, type will be uncompressed data
                    if (data.length >= blob.length)
                    {
                        data = blob;
                    } else
                    {
                        type += COMPRESSED_FLAG;
                    }
                } else
                {
                    data = blob;
                }
                // Each row is inserted with an empty blob. The returned locator (out parameter 6)
                // is then filled with that page's bytes.
                callable_stmt = con.prepareCall("begin insert into " + tableName
                                + " (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT,WF_ID,REFERENCE_TABLE) "
                                + " values (?, ?, ?, empty_blob(), ?, ?) returning DATA_OBJECT into ?; end; ");
                callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);
                // loop as many times as we have to page the data
                for (start = 0; start < data.length; start += pageSize)
                {
                    callable_stmt.setString(1, guid);
                    pageSize = blobPageSize;
                    if (start + blobPageSize > data.length)
                    {
                        pageSize = data.length - start;
                    }
                    if (pageSize <= 0)
                    {
                        if (LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize12", new Object[]
                        {""+pageSize});
                        break;
                    }
                    callable_stmt.setInt(2, pageIndex);
                    callable_stmt.setInt(3, type);
                    callable_stmt.setLong(4, wf_id);
                    callable_stmt.setString(5, referenceTable);

                    // If the insert reports no rows, retry it up to 3 times.
                    int rowsInserted = callable_stmt.executeUpdate();
                    if (rowsInserted == 0)
                    {
                        boolean insertSucceeded = false;
                        LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData");
                        for (int retry = 0; retry < 3; retry++)
                        {
                            rowsInserted = callable_stmt.executeUpdate();
                            if (rowsInserted == 0)
                            {
                                continue;
                            } else
                            {
                                insertSucceeded = true;
                                break;
                            }
                        }
                        if (insertSucceeded)
                        {
                            LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData1");
                        } else
                        {
                            LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData2");
                        }
                    }
                    dbBlob = callable_stmt.getBlob(6);
                    byte[] writeData = null;

                    // When everything fits in one page, the whole array is written without being
                    // copied.
                    if (data.length > pageSize)
                    {
                        int size = data.length - start;
                        if (pageSize < size)
                        { // can we write enough data out
                            size = pageSize;
                        }
                        writeData = new byte[size];
                        System.arraycopy(data, start, writeData, 0, size);
                    } else
                    {
                        writeData = data; // no need to copy entire array
                    }
                    dbBlob.setBytes(1, writeData);
                    pageIndex++;
                } // end for
            } // try
            catch (SQLException e)
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP55", e);
                if (ac)
                {
                    try
                    {
                        con.rollback();
                    } catch (SQLException sqle)
                    {
                        BaseUtil.noop(); // ignore
                    }
                    try
                    {
                        con.setAutoCommit(true);
                    } catch (SQLException sqle)
                    {
                        BaseUtil.noop(); // ignore
                    }
                }
                throw e;
            } finally
            {
                try
                {
                    if (callable_stmt != null) callable_stmt.close();
                } catch (SQLException ee)
                {
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP56", ee);
                }
                try
                {
                    if (os != null) os.close();
                } catch (IOException e)
                {
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP57", e);
                }
            }
        }// eof if	
        if (ac)
        {
            try
            {
                con.commit();
            } catch (SQLException sqle)
            {
                try
                {
                    con.rollback();
                    con.setAutoCommit(true);
                } catch (SQLException ee)
                {
                    BaseUtil.noop(); // ignore
                }
                throw sqle;
            }
            try
            {
                con.setAutoCommit(true);
            } catch (SQLException sqle)
            {
                BaseUtil.noop(); // ignore
            }
        }
        return true;
    }

    /**
     * Insert blob defaults to the STREAM flag
     */
    @Override
    public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start,
                    int length, long wf_id) throws SQLException
    {
        return insertBlob(con, guid, tableName, referenceTable, page, blob, start, length, wf_id, -1);
    }

    @Override
    public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start,
                    int length, long wf_id, int forceType)
                    throws SQLException
    {
        CallableStatement callable_stmt = null;

        int pageSize = 0,
                        pageIndex = page;
        final int blobPageSize = getBlobPageSize();

        boolean compressBlob = compressBlob();
        byte[] data = blob;
        // The type defaults to STREAM_FLAG. A forceType other than -1 replaces it and turns
        // compression off.
        int type = STREAM_FLAG;
        Blob dbBlob = null;
        OutputStream os = null;
        int mystart = start;
        int mylength = length;

        if (forceType != -1)
        {
            compressBlob = false;
            type = forceType;
        }

        boolean ac = con.getAutoCommit();

        if (ac)
        {
            try
            {
                con.setAutoCommit(false);
            } catch (SQLException sqle)
            {
                BaseUtil.noop(); // ignore
            }
        }

        if (tableName != null && tableName.length() > 0)
        {
            try
            {
                // compress if property tells us to
                if (compressBlob)
                {
                    // Only blob[start, start+length) is compressed, so the page loop then runs
                    // over the whole compressed array starting at 0.
                    data = compress(blob, start, length);
                    if (data == null)
                    {
                        throw new SQLException("Failed to compress BLOB");
                    }
                    type += COMPRESSED_FLAG;
                    mystart = 0;
                    mylength = data.length;
                } else
                {
                    data = blob;
                }

                callable_stmt = con.prepareCall("begin insert into " + tableName
                                + " (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT, WF_ID, REFERENCE_TABLE) "
                                + " values (?, ?, ?, empty_blob() , ?, ?) returning DATA_OBJECT into ?; end; ");
                callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);

                // loop as many times as we have to page the data
                for (start = mystart; start < mystart + mylength; start += pageSize)
                {

                    callable_stmt.setString(1, guid);
                    pageSize = blobPageSize;

                    if (start + blobPageSize > mystart + mylength)
                    {
                        pageSize = mystart + mylength - start;
                    }

                    // A range that fits in one page is written as a single page of mylength
                    // bytes. This holds even when compression changed the size.
                    if (length <= blobPageSize)
                    {
                        pageSize = mylength;
                    }

                    if (pageSize <= 0)
                    {
                        if (LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize13", new Object[]
                        {""+pageSize});
                        break;
                    }
                    callable_stmt.setInt(2, pageIndex);
                    callable_stmt.setInt(3, type);
                    callable_stmt.setLong(4, wf_id);
                    callable_stmt.setString(5, referenceTable);

                    // If the insert reports no rows, retry it up to 3 times.
                    int rowsInserted = callable_stmt.executeUpdate();
                    if (rowsInserted == 0)
                    {
                        boolean insertSucceeded = false;
                        LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData3");
                        for (int retry = 0; retry < 3; retry++)
                        {
                            rowsInserted = callable_stmt.executeUpdate();
                            if (rowsInserted == 0)
                            {
                                continue;
                            } else
                            {
                                insertSucceeded = true;
                                break;
                            }
                        }
                        if (insertSucceeded)
                        {
                            LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData11");
                        } else
                        {
                            LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData21");
                        }
                    }
                    dbBlob = callable_stmt.getBlob(6);
                    byte[] writeData = null;
                    if (data.length > pageSize)
                    {
                        int size = data.length - start;
                        if (pageSize < size)
                        { // can we write enough data out
                            size = pageSize;
                        }
                        writeData = new byte[size];
                        System.arraycopy(data, start, writeData, 0, size);
                    } else
                    {
                        writeData = data; // no need to copy entire array
                    }
                    dbBlob.setBytes(1, writeData);
                    pageIndex++;
                } // end for
            } // try
            catch (SQLException e)
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP58", e);
                if (ac)
                {
                    try
                    {
                        con.rollback();
                    } catch (SQLException sqle)
                    {
                        BaseUtil.noop(); // ignore
                    }
                    try
                    {
                        con.setAutoCommit(true);
                    } catch (SQLException sqle)
                    {
                        BaseUtil.noop(); // ignore
                    }
                }
                throw e;
            } finally
            {
                try
                {
                    if (callable_stmt != null) callable_stmt.close();
                } catch (SQLException ee)
                {
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP59", ee);
                }
                try
                {
                    if (os != null) os.close();
                } catch (IOException e)
                {
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP60", e);
                }
            }
        }// eof if	

        if (ac)
        {
            try
            {
                con.commit();
            } catch (SQLException sqle)
            {
                try
                {
                    con.rollback();
                    con.setAutoCommit(true);
                } catch (SQLException ee)
                {
                    BaseUtil.noop(); // ignore
                }
                throw sqle;
            }
            try
            {
                con.setAutoCommit(true);
            } catch (SQLException sqle)
            {
                BaseUtil.noop(); // ignore
            }
        }
        return true;

    }

    /**
     * Nothing is batched: the blob is inserted and committed at once, and the statement passed in
     * is handed back unchanged.
     */
    @Override
    public PreparedStatement insertBlobBatch(Connection con, PreparedStatement image_pstmt, String guid,
                    String tableName, String referenceTable, byte[] blob)
                    throws SQLException
    {
        insertBlob(con, guid, tableName, referenceTable, blob);
        return image_pstmt;
    }

    /**
     * Replaces the schema placeholders and SQL types with ones for this database.
     * 
     * @param line the original line from the schema.
     * @return the fixed line.
     */
    @Override
    public String fixCreateStatement(String line)
    {
        if (props != null)
        {
            // ORACLE8 maps @TIMESTAMP@ to DATE. Other vendors get TIMESTAMP. When there are no
            // properties, DATE is used.
            if (props.getDbVendor() == IJDBCProps.ORACLE8)
            {
                line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
            }  else
            {
                line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
            }
        } else
        {
            line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
        }
        // The leading space keeps words that only contain "IMAGE" or "DATETIME" from being
        // replaced.
        line = BaseUtil.replaceString(line, " IMAGE", " BLOB");
        line = BaseUtil.replaceString(line, " DATETIME", " DATE");
        line = BaseUtil.replaceString(line, "@GETDATE@", " sysdate");
        line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
        line = BaseUtil.replaceString(line, " @NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @REG_NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @WF_NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @LONGNUMBER@", " number");
        line = BaseUtil.replaceString(line, " @NULL@", " NULL");
        line = BaseUtil.replaceString(line, " @BINARY@", " ");
        // "@GUID_SIZE@" is replaced before "@GUID_SIZE_75@", but it cannot match inside it, so
        // each token gets its own size.
        line = BaseUtil.replaceString(line, "@GUID_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "255");
        line = BaseUtil.replaceString(line, "@NAME_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150");
        line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "128");
        line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "80");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "255");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150");
        line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "130");
        line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "100");
        line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "128");
        // Schema and user prefixes are removed, so names resolve against the connection's default
        // schema.
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        line = BaseUtil.replaceString(line, "@ROWID@,", "");
        line = BaseUtil.replaceString(line, "@UNICODE@", "");
        return line;
    }

    /**
     * Removes the database name and user prefixes from a drop statement.
     * 
     * @param line the original line from the schema.
     * @return the fixed line.
     */
    @Override
    public String fixDropStatement(String line)
    {
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        return line;
    }

    @Override
    public String fixInsertStatement(String line)
    {
        line = BaseUtil.replaceString(line, "@GETDATE@", "sysdate");
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        return line;
    }

}
