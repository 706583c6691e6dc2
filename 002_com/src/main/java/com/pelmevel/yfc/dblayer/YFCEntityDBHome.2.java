package com.pelmevel.yfc.dblayer;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class YFCEntityDBHome extends YFCObject implements
		YFCDatabaseTypes {

	/**
	 * Set when an Oracle CTXCAT text search condition has been built.
	 */
	public static boolean isHintNeeded = false;

	public String getUniqueKey(YFCDBContext context) throws YFCDBException {

		String returnString = "";
		String query = "";
		String seqName = "SEQ_YFS_TABLE_KEY";

		int dbType = context.getDBType(getTableCode());
		if (dbType == 2) {
			query = "DECLARE @key VARCHAR(24); exec yfs_sp_getkey @key OUTPUT; select @key";
		} else if (dbType == 3 || dbType == 6) {
			seqName = "SEQ_YFS_TABLE_KEY";
			query = "select concat(substr(char(CURRENT TIMESTAMP),1,19),char(NEXTVAL FOR "
					+ seqName + ")) from SYSIBM.SYSDUMMY1";

		} else if (dbType == 1) {
			seqName="SEQ_YFS_TABLE_KEY";
			query = "SELECT "
					+ getSQLComment()
					+ " TO_CHAR(sysdate,'YYYYMMDDHH24MISS')||"
					+ " TO_CHAR("
					+ seqName + ".NEXTVAL) from DUAL";
		} else if (dbType == 7) {
			query = "select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')} || {fn CONVERT(SEQ_YFS_TABLE_KEY.nextval,SQL_CHAR)}";
		} else if (dbType == 8) {
			query = "values ( substr(cast (CURRENT_TIMESTAMP AS CHAR(40)),1,19) || (cast ( next value for SEQ_YFS_TABLE_KEY as char(20))))";
		} else if (dbType == 5) {
			seqName="SEQ_YFS_TABLE_KEY";
			query = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') || "
					+ seqName + ".NEXTVAL  from systables where tabid = 1";
		}

		Statement psIns = null;
		ResultSet rsIns = null;
		Statement psDel = null;
		Statement createStatement = null;
		ResultSet createResultSet = null;
		try {
			createStatement = createStatementForSequence(context, seqName);
			ColonyPool currColonyPool = context.getLastColonyPool();
			
			if (dbType == 2
					&& context.useGeneratedKeysForSqlServer()) {
				createStatement.execute(query);
				createResultSet = createStatement.getGeneratedKeys();
			} else				
				createResultSet = createStatement.executeQuery(query);

			createResultSet.next();
			returnString = createResultSet.getString(1);
			if (dbType == 3 || 6 == dbType) {
				StringBuffer inSBuf = new StringBuffer(returnString);
				replace(inSBuf, "-", "");
				replace(inSBuf, ".", "");
				replace(inSBuf, " ", "");
				returnString = inSBuf.toString();
				returnString = returnString.trim();
			} else if (dbType == 8) {
				StringBuffer inSBuf = new StringBuffer(returnString);
				replace(inSBuf, "-", "");
				replace(inSBuf, ".", "");
				replace(inSBuf, ":", "");
				replace(inSBuf, " ", "");
				returnString = inSBuf.toString().trim();
			}
			returnString = addInstanceNoSuffix(new StringBuffer(returnString));
			returnString = addColonyPrefix(context, new StringBuffer(
					returnString));
			returnString = addKeyTypePrefix(context, new StringBuffer(
					returnString), currColonyPool);
		} catch (SQLException exp) {
			YFCDBException ex = new YFCDBException(exp);
			addIsolationLevelAttr(ex, context.getConnection());
			throw ex;
		}

		finally {
			try {
				if (rsIns != null)
					rsIns.close();
				if (psIns != null)
					psIns.close();
				if (psDel != null)
					psDel.close();
				if (createResultSet != null)
					createResultSet.close();
				if (createStatement != null)
					createStatement.close();
			} catch (SQLException e) {
				YFCDBException ex = new YFCDBException(e);
				throw ex;
			}
		}
		return returnString;
	}

	private static void addIsolationLevelAttr(YFCDBException ex,
			Connection conn) {
		String isol = "";
		try {
			if (conn != null) {
				isol = conn.getTransactionIsolation() + "";
				ex.setAttribute("TransactionIsolationLevel", isol);
			}
		} catch (SQLException e) {
			BaseUtil.noop();
		}
	}

	private static void replace(StringBuffer inStr, String sStrToFind,
			String sStrToReplace) {

		int iPos = inStr.toString().indexOf(sStrToFind);
		while (iPos != -1) {
			inStr.replace(iPos, iPos + sStrToFind.length(), sStrToReplace);
			iPos = inStr.toString().indexOf(sStrToFind,
					iPos + sStrToReplace.length());
		}
	}

	// Doubles single quotes, and backslashes for database type 4.
	public static String escapeSqlReservedChars(String inputStr) {
		int dbType = YFCCommon.getDefaultDBType();
		String retVal = null;
		if (YFCCommon.isVoid(inputStr)
				|| ((inputStr.indexOf('\'') == -1) && !(dbType == 4 && inputStr
						.indexOf('\\') != -1))) {
			retVal = inputStr;
		} else {
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < inputStr.length(); i++) {
				strBuf.append(inputStr.charAt(i));
				if (inputStr.charAt(i) == '\'')
					strBuf.append('\'');
				if (dbType == 4 && inputStr.charAt(i) == '\\') {
					strBuf.append('\\');
				}
			}
			retVal = strBuf.toString();
		}
		return (retVal);
	}

	public static String fixDBString(String inputStr) {
		if (inputStr == null) {
			inputStr = " ";
		}
		String retVal = escapeSqlReservedChars(inputStr);
		if (retVal != null) {
			retVal = retVal.trim();
			retVal = retVal.length() == 0 ? " " : retVal;
		}
		return (retVal);
	}

	public static String fixDBString(String inputStr, boolean forceUpper) {
		if (inputStr == null) {
			inputStr = " ";
		}
		String retVal = escapeSqlReservedChars(inputStr);
		if (retVal != null) {
			retVal = retVal.trim();
			if (forceUpper) {
				retVal = retVal.toUpperCase();
			}
			retVal = (retVal.length() == 0) ? " " : retVal;
		}
		return (retVal);
	}

	// Used for prepared statements: values are parametrized, so no
	// escapeSqlReservedChars is done here.

	public static String fixDBStringForPS(String inputStr) {
		if (inputStr == null) {
			inputStr = " ";
		} else {
			inputStr = inputStr.trim();
			inputStr = inputStr.length() == 0 ? " " : inputStr;
		}
		return inputStr;
	}

	public static String fixDBStringForPS(String inputStr, boolean forceUpper) {
		if (inputStr == null) {
			inputStr = " ";
		} else {
			if (forceUpper) {
				inputStr = inputStr.trim().toUpperCase();
			} else {
				inputStr = inputStr.trim();
			}
			inputStr = inputStr.length() == 0 ? " " : inputStr;
		}
		return inputStr;
	}

	public static String getDBCacheHashKey(Object[] args) {
		if (args == null || args.length == 0) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			StringBuffer retval = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				retval.append(args[i]);
			}
			return retval.toString();
		}
	}

	public static void closeResultSet(ResultSet rs) throws YFCDBException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				BaseUtil.noop();
			}
		}
	}

	public static void closeStatement(Statement stmt) throws YFCDBException {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ex) {
				YFCDBException dex = new YFCDBException(ex);
				try {
					if (stmt != null)
						addIsolationLevelAttr(dex, stmt.getConnection());
				} catch (SQLException e) {
					BaseUtil.noop();
				}
				throw dex;
			}
		}
	}

	protected static void resetIsolationLevel(Connection conn)
			throws YFCDBException {
		if (conn != null) {
			try {
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			} catch (SQLException ex) {
				YFCDBException dex = new YFCDBException(ex);
				throw dex;
			}
		}
	}

	public static void resetIsolationLevel(YFCDBContext ctx)
			throws YFCDBException {

		if (ctx.getDBType() == 3
				|| ctx.getDBType() == 2) {
			ctx.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		}

	}

	public static boolean addCondition(StringBuffer sbuf, String colValue,
			String type, String colName, String dataType) {

		return addCondition(sbuf, colValue, null, type, colName, dataType);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType) {

		return addCondition(sbuf, colValue1, colValue2, type, colName,
				dataType, false);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue,
			String type, String colName, String dataType, boolean buildForNull) {
		
		return addCondition(sbuf, colValue, null, type, colName, dataType,
				buildForNull);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType,
			boolean buildForNull) {
		return addCondition(sbuf, colValue1, colValue2, type, colName,
				dataType, buildForNull, false);
	}
	
	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType,
			boolean buildForNull, boolean textsearchFlag) {
		
		String sqlType = null;
		boolean[] addEscapeSuffix={false};
		boolean retVal = false;
		String runTimeParam = YFCConfigurator.getInstance().getProperty(
				"yfs.db.textsearch");
		String indexType = YFCConfigurator.getInstance().getProperty(
				"yfs.db.textsearch.oracle.contexttype");
		boolean addSecond = false;
		String secondSQLType = null;
		if ("EQ".equals(type)) {
			sqlType = "=";
		} else if ("NOTVOID".equals(type)) {
			sqlType = "!=";
			colValue1 = "";
		} else if ("VOID".equals(type)) {
			sqlType = "=";
			colValue1 = "";
		} else if ("GE".equals(type)) {
			sqlType = ">=";
		} else if ("LE".equals(type)) {
			sqlType = "<=";
		} else if ("GT".equals(type)) {
			sqlType = ">";
		} else if ("LT".equals(type)) {
			sqlType = "<";
		} else if ("NE".equals(type)) {
			sqlType = "<>";
		} else if ("FLIKE".equals(type)) {
			sqlType = "LIKE";
			colValue1 = escapeForLike(String.valueOf(colValue1),addEscapeSuffix)+ "%";
		} else if ("ELIKE".equals(type)) {
			if (Utils.isTrue(runTimeParam) && textsearchFlag) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled() || 3 == dbType) {
					sqlType = "CONTAINS";
					colValue1 = "%" + (colValue1);
				} else if (1 == dbType) {
					if ("CONTEXT".equalsIgnoreCase(indexType)) {
						sqlType = "CONTAINS";
						colValue1 = "%" + colValue1;
					} else {
						sqlType = "LIKE";
						colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
					}
				} else if (2 == dbType) {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
				} else {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
				}					
			} else {
				sqlType = "LIKE";
				colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
			}
		} else if ("LIKE".equals(type)) {
			if (Utils.isTrue(runTimeParam) && textsearchFlag) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled() || 2 == dbType
						|| 3 == dbType) {
					sqlType = "CONTAINS";
					if (2 == dbType) {
						colValue1 = (colValue1) + "*";
					} else {
						colValue1 = "%" + (colValue1) + "%";
					}
				} else if (1 == dbType) {
					if ("CTXCAT".equalsIgnoreCase(indexType)) {
						isHintNeeded = true;
						sqlType = "CATSEARCH";
						colValue1 = colValue1 + "*";
					} else if ("CONTEXT".equalsIgnoreCase(indexType)) {
						sqlType = "CONTAINS";
						colValue1 = "%" + colValue1 + "%";
					} else {
						sqlType = "LIKE";
						colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
					}
				} else {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
				}
			} else {
				sqlType = "LIKE";
				colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
			}
		} else if ("BETWEEN".equals(type)) {
			addSecond = true;
			sqlType = ">=";
			secondSQLType = "<=";
		} else if ("ISNULL".equals(type)) {
			sqlType = " IS NULL ";
			addSecond = false;
		} else if ("NOTNULL".equals(type)) {
			sqlType = " IS NOT NULL ";
			addSecond = false;
		} 
		else 
		  {
			YFCException yex = new YFCException("YFC0007");  
			yex.setAttribute("QueryType",type);
			yex.setAttribute("ColumnName",colName);
			throw yex;
		}
		boolean isQuoted = false;
			
		if ("String".equals(dataType)) {
			isQuoted = true;
		}

		if ("ISNULL".equals(type) || "NOTNULL".equals(type)) {
			sbuf.append(colName);
			sbuf.append(' ');
			sbuf.append(sqlType);
			sbuf.append(' ');
			retVal = true;
		}
		
		if (!YFCCommon.isVoid(colValue1) || "NOTVOID".equals(type) || "VOID".equals(type)) {
			if ("CONTAINS".equals(sqlType) || "CATSEARCH".equals(sqlType)) {
				sbuf.append(sqlType);
				sbuf.append(' ');
				sbuf.append("(");
				sbuf.append(colName);
				sbuf.append(",");
			} else if (!("ISNULL".equals(type) || "NOTNULL".equals(type))
					|| !(dataType.equals("YTimestamp")
							|| dataType.equals("YDate") || dataType
							.equals("YTime"))) {
				sbuf.append(colName);
				sbuf.append(' ');
				sbuf.append(sqlType);
				sbuf.append(' ');
			}

			if (("ISNULL".equals(type) || "NOTNULL".equals(type))
					&& (dataType.equals("YTimestamp")
							|| dataType.equals("YDate") || dataType
							.equals("YTime"))) {

			} else {
				if (isQuoted) {
					int dbType = resolveTextSearchDBType();
					if ((ColonyUtil.isMultiDBTypeEnabled() || 2 == dbType || 3 == dbType)
							&& "CONTAINS".equals(sqlType)) {
						sbuf.append('\'');
						sbuf.append('"');
						sbuf.append(fixDBString(colValue1));
						sbuf.append('"');
						sbuf.append('\'');
					} else {
						sbuf.append('\'');
						sbuf.append(fixDBString(colValue1));
						sbuf.append('\'');
						if(addEscapeSuffix[0])
						{
							sbuf.append(getEscapeSuffixForLike());
						}
					}
				} else {
					sbuf.append(colValue1);
				}
			}
			if ("CONTAINS".equals(sqlType) || "CATSEARCH".equals(sqlType)) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled()) {

					sbuf.append(")");
					sbuf.append(" > 0");
				} else if (1 == dbType) {
					if ("CTXCAT".equalsIgnoreCase(indexType)) {
						sbuf.append(",");
						sbuf.append("null");
						sbuf.append(")");
						sbuf.append(" ");
						sbuf.append(">");
						sbuf.append(" ");
						sbuf.append("0");
					} else {
						sbuf.append(")");
						sbuf.append(" ");
						sbuf.append(">");
						sbuf.append(" ");
						sbuf.append("0");
					}
				} else if (3 == dbType) {
					sbuf.append(")");
					sbuf.append(" ");
					sbuf.append("=");
					sbuf.append(" ");
					sbuf.append("1");
				} else if (2 == dbType) {
					sbuf.append(")");
					sbuf.append(" ");
				}
			}
			sbuf.append(" ");
			retVal = true;
		}

		if (addSecond && !YFCCommon.isVoid(colValue2)) {
			if (!YFCCommon.isVoid(colValue1))
				sbuf.append(" AND ");
			sbuf.append(colName);
			sbuf.append(' ');
			sbuf.append(secondSQLType);
			sbuf.append(' ');

			if (isQuoted) {
				sbuf.append('\'');
				sbuf.append(fixDBString(colValue2));
				sbuf.append('\'');
			} else {
				sbuf.append(colValue2);
			}
			sbuf.append(" ");
			retVal = true;
		}

		/**
		 * When built for null, NE also matches rows where the column IS NULL,
		 * and NOTVOID appends OR colname IS NOT NULL.
		 */

		if (buildForNull) {

				if ("NE".equals(type)) {
					sbuf.append(" OR " + colName + " IS NULL ");
					if (!retVal) {
						retVal = true;
					}
				} 
				
				if ("NOTVOID".equals(type)) {
					sbuf.append(" OR " + colName + " IS NOT NULL ");
					if (!retVal) {
						retVal = true;
					}
				}
		}
		
		return retVal;
	}

    public static String getString(Reader reader) {
        if (reader == null) {
            return null;
        }
        try {
        	 char[] cbuf = new char[300];
        	 int cread = 0;
        	 StringWriter swr = new StringWriter();
        	 while ((cread = reader.read(cbuf)) != -1) {
        		 swr.write(cbuf, 0, cread);
        	 }        	         
             return(swr.toString());
        } 
        catch (IOException ex) {
           throw new YFCException(ex,"TODO -ERRORCODE");
        } 
    }
    public static byte[] getByteArray(InputStream in) {
    	 if (in == null) {
             return null;
         }
         try {
         	byte[] buf = new byte[300];
         	int cread = 0;
         	ByteArrayOutputStream bos = new ByteArrayOutputStream();
         	while ((cread = in.read(buf)) != -1) {
         		bos.write(buf, 0, cread);
         	}        	         
              return(bos.toByteArray());
         } 
         catch (IOException e) {
            throw new YFCException(e,"TODO -ERRORCODE");
         } 
    }
	public static YFCDBException getYFCException(SQLException e, int dbType) {
		return getYFCException(null, e, dbType, null);
	}

	public static YFCDBException getYFCException(YFCDBContext ctx,
			SQLException e, int dbType, String tableCode) {

		int eCode = e.getErrorCode();
		String yfcCode = null;
		YFCDBException dbEx = null;

		
			dbEx = new YFCDBException(e);
			yfcCode = YFCErrorCodeResolver.getYFCCode(eCode, dbType);
			if (dbType == 8) {
				yfcCode = YFCErrorCodeResolver.getYFCCodeFromSqlState(
						e.getSQLState(), 8);
			}
			if (dbType == 1 && eCode == 60) {
				YFCDeadLockHandler oDeadLock = new YFCDeadLockHandler();
				oDeadLock.handleDeadLock(ctx, tableCode, e, dbEx);
			}

			if (!YFCCommon.isVoid(yfcCode))
				dbEx.setAttribute("ErrorCode", yfcCode);
					
			if (YFCErrorCodeResolver.isYFCCode(yfcCode)) {
				String errorMessage = YFCDBException.getDescription(null, yfcCode);
				errorMessage = (errorMessage != null) ? errorMessage : yfcCode;
				dbEx.setAttribute("ErrorDescription", errorMessage);
			}

			if (ctx != null) {
				addIsolationLevelAttr(dbEx, ctx.getConnection());

			}		

		return dbEx;
	}

	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCElement input) {
		return getWhereClauseNode(null, input);
	}

}
