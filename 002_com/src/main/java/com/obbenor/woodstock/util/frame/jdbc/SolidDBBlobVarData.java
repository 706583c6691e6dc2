/*
 * Moves, reads and writes large binary and character values through JDBC, and rewrites placeholder
 * tokens in DDL and insert scripts into this database's SQL. Blob payloads are stored as rows of
 * DATA_ID, PAGE_INDEX, DATA_TYPE and DATA_OBJECT. The paged insertBlob overloads split a byte
 * array into pages of getBlobPageSize() bytes, optionally compress it first, insert one row per
 * page with an empty blob and fill it through the returned locator. The readers pull one column's
 * whole LOB into memory, and moveBlob copies the rows for a set of ids to another table and then
 * deletes them from the source. When a caller's connection is in auto-commit mode, the paged
 * inserts switch it off, commit once at the end and switch it back on, so all pages of one value
 * are committed together.
 */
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
 * Page size, the compression switch, the flag constants and props are inherited; temporary LOBs
 * and the casts in updateClob and updateBlob use the oracle.sql classes directly.
 */
public class SolidDBBlobVarData
  extends SolidDBVarData
{
  /**
   * Copies every row whose DATA_ID is in guidList from srcTableName to destTableName, then deletes
   * those rows from the source. Returns 0 without touching the database when either table name is
   * null or empty or the list is empty, and more than 200 ids is rejected before any SQL runs. The
   * INSERT's count is overwritten, so the value returned is the DELETE's row count.
   */
  @Override
  public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException
  {
    PreparedStatement pstmt = null;
    StringBuffer sql = new StringBuffer();
    StringBuffer values = new StringBuffer();
    int rowCount = 0;

    String guid = null;

    if ((srcTableName == null) || (srcTableName.length() <= 0) || (destTableName == null) || (destTableName.length() <= 0) || (guidList.size() <= 0))
    {
      return rowCount;
    }

    try
    {
      if (guidList.size() > 200)
      {
        throw new SQLException("Exceeded Max(200) allowable in the WHERE clause(" + guidList.size() + ")");
      }

      sql.append("INSERT INTO ");
      sql.append(destTableName);
      sql.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT) SELECT DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT FROM ");
      sql.append(srcTableName);
      sql.append(" WHERE DATA_ID in (");

      Iterator it = guidList.iterator();

      // Each id becomes a quoted literal, and the separator closes one and opens the next, so ids
      // a and b give 'a', 'b'.
      while (it.hasNext())
      {
        guid = (String) it.next();
        values.append("'");
        // quotes inside the id are doubled so the literal cannot be closed early
        values.append(guid == null ? null : guid.replace("'", "''"));

        if (it.hasNext())
        {
          values.append("', ");
        }
        else
        {
          values.append("'");
        }
      }

      sql.append(values.toString());
      sql.append(")");
      pstmt = con.prepareStatement(sql.toString());
      rowCount = JDBCService.executeUpdate(con, pstmt);

      // The same buffer is reused for the DELETE, and the finished id list in values is appended
      // again so both statements target exactly the same rows.
      sql.setLength(0);
      sql.append("DELETE FROM ");
      sql.append(srcTableName);
      sql.append(" WHERE DATA_ID IN (");
      sql.append(values.toString());
      sql.append(")");

      // The INSERT statement is closed before pstmt is replaced, because the finally block only
      // closes whichever statement pstmt holds last.
      if (pstmt != null)
        pstmt.close();
      pstmt = con.prepareStatement(sql.toString());
      pstmt.clearParameters();
      rowCount = JDBCService.executeUpdate(con, pstmt);
    }
    catch (SQLException e)
    {
      // The error is logged and then rethrown unchanged, so the caller sees the driver's
      // exception.
      LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP51", e);
      throw e;
    }
    finally
    {
      // A failure while closing is only logged, so it cannot replace the method's result or the
      // exception already in flight.
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException ee)
      {
        LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP52", ee);
      }
    }

    return rowCount;
  }

  /**
   * Reads the whole blob in column pos into a new array sized from Blob.length(); a SQL NULL gives
   * null rather than an empty array. A short read raises SQLException, and an IOException is
   * logged and rethrown as a SQLException carrying only its text.
   */
  @Override
  public byte[] getBytes(ResultSet rs, int pos) throws SQLException
  {
    byte[] data = null;

    Blob dbBlob = rs.getBlob(pos);
    if (dbBlob == null)
    {
      return null;
    }

    try
    {
      InputStream is = dbBlob.getBinaryStream();
      // The length is cast to int, so a blob over Integer.MAX_VALUE bytes does not fit; reads
      // repeat until the buffer is full.
      int len = (int) dbBlob.length();
      data = new byte[len];
      if (is.readNBytes(data, 0, len) < len)
      {
        throw new SQLException("Error while reading blob object");
      }
    }
    catch (IOException ioe)
    {
      LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP53", ioe);
      throw new SQLException(ioe.toString());
    }

    return data;
  }

  /**
   * Same as the index form, but looks the column up by label and logs under its own message key.
   */
  public byte[] getBytes(ResultSet rs, String pos) throws SQLException
  {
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
      if (is.readNBytes(data, 0, len) < len)
      {
        throw new SQLException("Error while reading blob object");
      }
    }
    catch (IOException ioe)
    {
      LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP54", ioe);
      throw new SQLException(ioe.toString());
    }

    return data;
  }

  /**
   * Binds clobData to parameter iParam as a session-duration temporary CLOB without running the
   * statement. The text goes through the CLOB's character stream, the writer is closed before
   * setObject so the written text is in the LOB when it is bound, and the LOB is closed after
   * binding.
   */
  @Override
  public void setClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
  {

    CLOB tempClob = null;
    try
    {
      // The true argument asks the driver to cache the temporary LOB, and DURATION_SESSION keeps
      // it alive for the whole session rather than just this call.
      tempClob = CLOB.createTemporary(oStmt.getConnection(), true, CLOB.DURATION_SESSION);
      tempClob.open(CLOB.MODE_READWRITE);
      Writer tempClobWriter = tempClob.getCharacterOutputStream();
      tempClobWriter.write(clobData);
      tempClobWriter.flush();
      tempClobWriter.close();
      oStmt.setObject(iParam, tempClob);
      tempClob.close();
    }
    catch (Exception exp)
    {
      // Any failure frees the temporary and is passed on to the caller.
      if (tempClob != null)
      {
        tempClob.freeTemporary();
      }
      // SQL errors pass through as they are; anything else, such as an IOException from the
      // writer, is wrapped with its text only.
      if (exp instanceof SQLException)
      {
        throw (SQLException) exp;
      }
      throw new SQLException(exp.toString());
    }
  }

  /**
   * Same binding as setClob, then the statement is executed and its update count returned.
   */
  @Override
  public int insertClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
  {

    CLOB tempClob = null;
    try
    {
      tempClob = CLOB.createTemporary(oStmt.getConnection(), true, CLOB.DURATION_SESSION);
      tempClob.open(CLOB.MODE_READWRITE);
      Writer tempClobWriter = tempClob.getCharacterOutputStream();
      tempClobWriter.write(clobData);
      tempClobWriter.flush();
      tempClobWriter.close();
      oStmt.setObject(iParam, tempClob);
      tempClob.close();
    }
    catch (Exception exp)
    {
      if (tempClob != null)
      {
        tempClob.freeTemporary();
      }
      if (exp instanceof SQLException)
      {
        throw (SQLException) exp;
      }
      throw new SQLException(exp.toString());
    }
    // The statement runs only once the value has been bound.
    return oStmt.executeUpdate();
  }

  /**
   * Binary counterpart of insertClob: writes blobData into a session-duration temporary BLOB,
   * binds it at iParam and returns the statement's update count. A failure before execution frees
   * the temporary and is rethrown as SQLException.
   */
  @Override
  public int insertBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException
  {

    BLOB tempBlob = null;
    try
    {
      tempBlob = BLOB.createTemporary(oStmt.getConnection(), true, BLOB.DURATION_SESSION);
      tempBlob.open(BLOB.MODE_READWRITE);
      OutputStream tempBlobWriter = tempBlob.getBinaryOutputStream();
      tempBlobWriter.write(blobData);
      tempBlobWriter.flush();
      tempBlobWriter.close();
      oStmt.setObject(iParam, tempBlob);
      tempBlob.close();
    }
    catch (Exception exp)
    {
      if (tempBlob != null)
      {
        tempBlob.freeTemporary();
      }
      if (exp instanceof SQLException)
      {
        throw (SQLException) exp;
      }
      throw new SQLException(exp.toString());
    }
    return oStmt.executeUpdate();
  }

  /**
   * Runs oStmt as a query and overwrites the CLOB in the first column of each returned row with
   * clobData through its locator, returning the number of rows written. Auto-commit is switched
   * off on the statement's connection before the query and is not switched back on here, so
   * committing is left to the caller.
   */
  @Override
  public int updateClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
  {
    ResultSet rs = null;
    Writer datawrt = null;
    int iAffectedRows = 0;
    // Turning auto-commit off first keeps the query and the writes through the returned locators
    // in one transaction.
    oStmt.getConnection().setAutoCommit(false);

    try
    {
      rs = oStmt.executeQuery();

      Clob myClob = null;

      while (rs.next())
      {
        myClob = rs.getClob(1);

        // The cast means a Clob of any other class fails with ClassCastException, which is not
        // caught here.
        datawrt = ((CLOB) myClob).getCharacterOutputStream();
        try
        {
          datawrt.write(clobData);
          datawrt.flush();
          datawrt.close();
          // A row is counted only after its write, flush and close all succeed.
          iAffectedRows++;
        }
        catch (IOException iex)
        {
          throw new SQLException("Error while writing clob object");
        }
      }
    }
    finally
    {
      // datawrt holds only the writer of the last row reached, so only that one is closed again
      // here; an IOException from it also becomes SQLException.
      if (rs != null)
      {
        rs.close();
      }

      try
      {
        if (datawrt != null)
        {
          datawrt.close();
        }
      }
      catch (IOException iex)
      {
        throw new SQLException("Error while writing clob object");
      }
    }
    return iAffectedRows;
  }

  /**
   * Binary form of updateClob: each returned row's first-column BLOB is overwritten with blobData,
   * auto-commit is left off, and the count of rows written is returned.
   */
  @Override
  public int updateBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException
  {
    ResultSet rs = null;
    OutputStream os = null;
    int iAffectedRows = 0;

    oStmt.getConnection().setAutoCommit(false);

    try
    {
      rs = oStmt.executeQuery();

      BLOB dbBlob = null;

      while (rs.next())
      {
        // The cast to the driver's BLOB class is needed for getBinaryOutputStream; a Blob of
        // another class fails with ClassCastException.
        dbBlob = (BLOB) rs.getBlob(1);
        os = dbBlob.getBinaryOutputStream();

        try
        {
          os.write(blobData);
          os.flush();
          os.close();
          iAffectedRows++;
        }
        catch (IOException iex)
        {
          throw new SQLException("Error while writing blob object");
        }
      }
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      try
      {
        if (os != null)
        {
          os.close();
        }
      }
      catch (IOException iex)
      {
        throw new SQLException("Error while writing blob object");
      }
    }
    return iAffectedRows;
  }

  /**
   * Reads the whole CLOB at iParam into a String through a char array sized from Clob.length(); a
   * SQL NULL gives null. It expects a single read call to return every character, so any other
   * count, or an IOException, becomes SQLException.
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
    }
    catch (IOException e)
    {
      throw new SQLException("Error while reading clob object");
    }

    return new String(clobData);
  }

  /**
   * Delegates to getBytes, so the same null and short-read rules apply.
   */
  @Override
  public byte[] getBlob(ResultSet oResults, int iParam) throws SQLException
  {
    return getBytes(oResults, iParam);
  }

  /**
   * Stores the blob with a wf_id of -1 by delegating to the six-argument overload.
   */
  public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob) throws SQLException
  {
    return insertBlob(con, guid, tableName, referenceTable, blob, -1);
  }

  /**
   * Stores blob as page rows under guid in tableName, each page holding up to getBlobPageSize()
   * bytes, with PAGE_INDEX counting from 0. DATA_TYPE is 0 for raw bytes and COMPRESSED_FLAG when
   * the compressed form was kept. A null or empty tableName skips all database work but still
   * returns true; any SQLException while inserting is logged and rethrown.
   */
  @Override
  public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob, long wf_id) throws SQLException
  {
    CallableStatement callable_stmt = null;
    int start = 0;
    int pageSize = 0;
    int pageIndex = 0;
    int blobPageSize = getBlobPageSize();
    boolean compressBlob = compressBlob();
    byte[] data = blob;

    int type = 0;

    Blob dbBlob = null;
    OutputStream os = null;

    // ac records whether this method owns the transaction: only then does it commit, roll back and
    // restore auto-commit, while a caller already in a transaction keeps control of it.
    boolean ac = con.getAutoCommit();
    if (ac)
    {
      try
      {
        // A failure to switch auto-commit off is ignored and the inserts go ahead.
        con.setAutoCommit(false);
      }
      catch (SQLException sqle)
      {
        BaseUtil.noop();
      }
    }

    if (tableName != null && tableName.length() > 0)
    {
      try
      {

        if (compressBlob)
        {
          data = compress(blob);
          if (data == null)
            throw new SQLException("Failed to compress BLOB");
          // Compression is kept only when it saves space: a 10,000-byte blob that compresses to
          // 10,200 bytes is stored raw with type 0, while one that compresses to 4,000 bytes is
          // stored compressed.
          if (data.length >= blob.length)
          {
            data = blob;
          }
          else
          {
            type += COMPRESSED_FLAG;
          }
        }
        else
          data = blob;

        // The block inserts a row with an empty blob and returns its locator in out parameter 6,
        // so each page's bytes are written afterwards through that locator. The table name is
        // concatenated into the text, while the other values are bound.
        callable_stmt = con.prepareCall("begin insert into " + tableName + " (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT,WF_ID,REFERENCE_TABLE) "
            + " values (?, ?, ?, empty_blob(), ?, ?) returning DATA_OBJECT into ?; end; ");
        callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);

        // With a page size of 4,000 and 10,000 bytes, start runs 0, 4000 and 8000 and pageSize is
        // 4000, 4000 and 2000, giving pages 0 to 2. Empty data inserts no rows.
        for (start = 0; start < data.length; start += pageSize)
        {
          callable_stmt.setString(1, guid);
          pageSize = blobPageSize;
          if ((start + (blobPageSize)) > data.length)
          {
            pageSize = data.length - start;
          }

          // pageSize can only be zero or less when getBlobPageSize() is, so the loop logs and
          // stops instead of never advancing.
          if (pageSize <= 0)
          {
            if (LogService.out.debug)
            {
              LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize12", new Object[]
              { ("" + pageSize) });
            }
            break;
          }
          callable_stmt.setInt(2, pageIndex);
          callable_stmt.setInt(3, type);
          callable_stmt.setLong(4, wf_id);
          callable_stmt.setString(5, referenceTable);
          int rowsInserted = callable_stmt.executeUpdate();

          // An insert that reports no row is run again up to three more times, and setting retry
          // to 3 ends the loop after the first success. The outcome is only logged, and the method
          // reads the locator either way.
          if (rowsInserted == 0)
          {
            boolean insertSucceeded = false;

            com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData");

            for (int retry = 0; retry < 3; retry++)
            {
              rowsInserted = callable_stmt.executeUpdate();
              if (rowsInserted == 0)
                continue;
              else
              {
                insertSucceeded = true;
                retry = 3;
              }
            }

            if (insertSucceeded)
            {
              com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData1");
            }
            else
            {
              com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData2");
            }
          }

          dbBlob = callable_stmt.getBlob(6);
          byte[] writeData = null;
          // Data that fits in one page is written as it is; otherwise the current page's slice is
          // copied out.
          if (data.length > pageSize)
          {
            int size = data.length - start;
            if (pageSize < size)
            {
              size = pageSize;
            }
            writeData = new byte[size];
            System.arraycopy(data, start, writeData, 0, size);
          }
          else
          {
            writeData = data;
          }

          // Blob positions start at 1, so the page fills the empty blob from its beginning.
          dbBlob.setBytes(1, writeData);
          pageIndex++;
        }
      }
      catch (SQLException e)
      {
        LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP55", e);
        // Rollback and restore run only when this method switched auto-commit off, and their own
        // failures are swallowed so the original error is the one rethrown.
        if (ac)
        {
          try
          {
            con.rollback();
            con.setAutoCommit(true);
          }
          catch (SQLException sqle)
          {
            BaseUtil.noop();
          }
        }
        throw e;
      }
      finally
      {
        try
        {
          if (callable_stmt != null)
          {
            callable_stmt.close();
          }
        }
        catch (SQLException ee)
        {
          LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP56", ee);
        }
        try
        {
          if (os != null)
          {
            os.close();
          }
        }
        catch (IOException e)
        {
          LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP57", e);
        }
      }
    }


    // A commit error is thrown after a rollback and restore; a restore error alone is ignored.
    if (ac)
    {
      try
      {
        con.commit();
      }
      catch (SQLException sqle)
      {
        try
        {
          con.rollback();
          con.setAutoCommit(true);
        }
        catch (SQLException ee)
        {
          BaseUtil.noop();
        }
        throw sqle;
      }

      try
      {
        con.setAutoCommit(true);
      }
      catch (SQLException sqle)
      {
        BaseUtil.noop();
      }
    }

    return true;
  }

  /**
   * Forwards with forceType -1, so the type and compression come from the defaults.
   */
  @Override
  public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start, int length, long wf_id)
      throws SQLException
  {
    return insertBlob(con, guid, tableName, referenceTable, page, blob, start, length, wf_id, -1);
  }

  /**
   * Stores the slice blob[start, start+length) as pages numbered from page, with DATA_TYPE
   * starting at STREAM_FLAG. A forceType other than -1 turns compression off and is written as
   * DATA_TYPE unchanged. With compression on, the compressed slice is always kept, even when
   * larger, COMPRESSED_FLAG is added, and paging runs over the whole compressed array. Transaction
   * handling matches the six-argument overload.
   */
  @Override
  public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start, int length, long wf_id,
      int forceType) throws SQLException
  {
    CallableStatement callable_stmt = null;
    int pageSize = 0;
    int pageIndex = page;
    int blobPageSize = getBlobPageSize();
    boolean compressBlob = compressBlob();
    byte[] data = blob;

    int type = STREAM_FLAG;


    Blob dbBlob = null;
    OutputStream os = null;

    // mystart and mylength hold the range being paged, because start becomes the loop variable and
    // compressed output begins at 0.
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
      }
      catch (SQLException sqle)
      {
        BaseUtil.noop();
      }
    }

    if (tableName != null && tableName.length() > 0)
    {
      try
      {

        if (compressBlob)
        {
          data = compress(blob, start, length);
          if (data == null)
            throw new SQLException("Failed to compress BLOB");

          type += COMPRESSED_FLAG;
          mystart = 0;
          mylength = data.length;
        }
        else
          data = blob;

        callable_stmt = con.prepareCall("begin insert into " + tableName + " (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT, WF_ID, REFERENCE_TABLE) "
            + " values (?, ?, ?, empty_blob() , ?, ?) returning DATA_OBJECT into ?; end; ");
        callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);

        // With a page size of 4,000, start 1,000 and length 9,000, the pages cover bytes 1000 to
        // 4999, 5000 to 8999 and 9000 to 9999.
        for (start = mystart; start < mystart + mylength; start += pageSize)
        {
          callable_stmt.setString(1, guid);
          pageSize = blobPageSize;
          if ((start + blobPageSize) > mystart + mylength)
          {
            pageSize = mystart + mylength - start;
          }

          // When the original length fits in one page, the whole range becomes one page of
          // mylength bytes; the test uses the length before compression, so compressed output of a
          // short slice is still one page.
          if (length <= blobPageSize)
          {
            pageSize = mylength;
          }

          if (pageSize <= 0)
          {
            if (LogService.out.debug)
            {
              LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize13", new Object[]
              { ("" + pageSize) });
            }
            break;
          }

          callable_stmt.setInt(2, pageIndex);
          callable_stmt.setInt(3, type);

          callable_stmt.setLong(4, wf_id);

          callable_stmt.setString(5, referenceTable);
          int rowsInserted = callable_stmt.executeUpdate();

          if (rowsInserted == 0)
          {
            boolean insertSucceeded = false;

            com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData3");

            for (int retry = 0; retry < 3; retry++)
            {
              rowsInserted = callable_stmt.executeUpdate();

              if (rowsInserted == 0)
              {
                continue;
              }
              else
              {
                insertSucceeded = true;
                retry = 3;
              }
            }

            if (insertSucceeded)
            {
              com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData11");
            }
            else
            {
              com.obbenor.woodstock.util.frame.log.LogService.log("UTIL", "FRAME_JDBC", "INFO_SolidDBBlobVarData21");
            }
          }

          dbBlob = callable_stmt.getBlob(6);
          byte[] writeData = null;
          if (data.length > pageSize)
          {
            int size = data.length - start;
            if (pageSize < size)
            {
              size = pageSize;
            }
            writeData = new byte[size];
            System.arraycopy(data, start, writeData, 0, size);
          }
          else
          {
            writeData = data;
          }

          dbBlob.setBytes(1, writeData);
          pageIndex++;
        }
      }
      catch (SQLException e)
      {
        LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP58", e);
        // As in the six-argument overload, cleanup failures are swallowed so the original error is
        // rethrown.
        if (ac)
        {
          try
          {
            con.rollback();
            con.setAutoCommit(true);
          }
          catch (SQLException sqle)
          {
            BaseUtil.noop();
          }
        }
        throw e;
      }
      finally
      {
        try
        {
          if (callable_stmt != null)
          {
            callable_stmt.close();
          }
        }
        catch (SQLException ee)
        {
          LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP59", ee);
        }
        try
        {
          if (os != null)
          {
            os.close();
          }
        }
        catch (IOException e)
        {
          LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP60", e);
        }
      }
    }


    if (ac)
    {
      try
      {
        con.commit();
      }
      catch (SQLException sqle)
      {
        try
        {
          con.rollback();
          con.setAutoCommit(true);
        }
        catch (SQLException ee)
        {
          BaseUtil.noop();
        }
        throw sqle;
      }

      try
      {
        con.setAutoCommit(true);
      }
      catch (SQLException sqle)
      {
        BaseUtil.noop();
      }
    }

    return true;
  }

  /**
   * Writes the blob at once through the five-argument insertBlob instead of batching, and hands
   * back image_pstmt as received.
   */
  @Override
  public PreparedStatement insertBlobBatch(Connection con, PreparedStatement image_pstmt, String guid, String tableName, String referenceTable, byte[] blob)
      throws SQLException
  {

    insertBlob(con, guid, tableName, referenceTable, blob);
    return (image_pstmt);
  }

  /**
   * Rewrites placeholder tokens in one line of a CREATE script: IMAGE becomes BLOB, DATETIME
   * becomes DATE, the numeric placeholders become number, the size placeholders become fixed
   * widths, and schema prefixes and the row-id and unicode markers are dropped.
   */
  @Override
  public String fixCreateStatement(String line)
  {
    // ORACLE8 and the no-properties case use DATE for timestamps; every other vendor uses
    // TIMESTAMP.
    if (props != null)
    {
      if (props.getDbVendor() == IJDBCProps.ORACLE8)
      {
        line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
      }
      else
      {
        line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
      }
    }
    else
    {
      line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
    }

    // Several search strings start with a space, so those tokens are only matched where a space
    // precedes them.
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
    line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
    line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
    line = BaseUtil.replaceString(line, "@ROWID@,", "");
    line = BaseUtil.replaceString(line, "@UNICODE@", "");

    return line;
  }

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
