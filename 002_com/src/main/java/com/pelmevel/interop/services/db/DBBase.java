/*
 * Generates unique keys for adapter tables, using a JDBC connection supplied by the caller. When
 * the configured database type is SQL Server, the key comes from a UUIdGenerator; for any other
 * type it is the next value of a sequence, selected through the connection. Both failure paths are
 * logged and rethrown as MessagingException.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.InteropException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.util.InteropResources;
import com.pelmevel.interop.util.UUIdGenerator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBBase {


	protected Connection connection;
	private static final String seqName = "SEQ_ADAPTER_TABLE_KEY";
	private UUIdGenerator generator = new UUIdGenerator();
	private static YFCLogCategory cat = YFCLogCategory.instance(DBBase.class);


	public DBBase(Connection connection)
	{
		this.connection = connection;
		cat.assertLog(null!=connection, "Cannot construct DBBase with a null connection");
	}

	/**
	 *
	 * Generates a unique key for being used in the DB.
	 */


	public String generateUniqueKey()throws MessagingException
	{

		// The query returns the next sequence value converted to a string, so the key is read as a
		// String from column 1 of the single row.
		String stmt= "SELECT "+YFSEntityDBHome.YANTRA_IDENTIFIER +
			" TO_CHAR("+ seqName +".NEXTVAL) from DUAL";

		String retVal = null;

		//For MS because sequences are not supported
		if(InteropResources.getProperty("yfs.dblogin.dbType").equalsIgnoreCase("SQLSERVER")){
			try
			{
				return generator.generateKey();
			}
			catch(InteropException e)
			{
				cat.fatal(G11N.getString("resources/afc", "Could not generate unique key"), e);
				throw new MessagingException(e.toString());
			}

		}
		// The following is for the other DB's ( Oracle , DB2 )
		try
		{
			PreparedStatement st=connection.prepareStatement(stmt);
			ResultSet rs = st.executeQuery();
			rs.next();
			retVal = rs.getString(1);

			//close both the result set and the statement

			rs.close();
			// Both the result set and the statement are closed only on success; the catch below
			// does not close them.
			st.close();

		}
		catch(SQLException ex)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not generate unique key"), ex);
			// The SQLException is logged with its cause and then replaced by a localized message,
			// so callers receive no SQL detail.
			throw new MessagingException(G11N.getString("resources/afc", "SQL Exception while generating unique key"));
		}



		return retVal;

	}

}
