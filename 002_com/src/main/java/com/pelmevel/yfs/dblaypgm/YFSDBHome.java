/*
 * Builds SQL WHERE clauses from trees of condition and boolean nodes, and gives per-database
 * helpers for lock timeouts, timestamp text, quote doubling and unique key generation. A caller
 * builds a template tree once. getWhereClause clones it, prunes it against the argument array with
 * processNode, and renders it with write, which calls each condition node's getValue to splice in
 * values. The database type the context reports for this home's table name picks the lock hints,
 * date format, database functions and key statement. getUniqueKey runs its statement on the
 * context's connection and then applies the colony prefix step.
 */
package com.pelmevel.yfs.dblaypgm;

import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YFSDBHome implements YFCDatabaseTypes {

  /**
   * Passed to ctx.getDBType, so each home can resolve the database of its own table; the
   * no-argument constructor leaves it null.
   */
  private final String tableName;
  
  public YFSDBHome() {
    this(null);
  }

  protected YFSDBHome(String aTableName){
    tableName = aTableName;
  }
  
  protected String getTableName(){
    return tableName;
  }
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSDBHome.class);
    public static final int debug = 50;

    public static final String SPACE = " ";

	final static char SINGLE_QUOTE = '\'';
	final static int NO_PARAM = -1;

	final static int CONDITION_NODE = 1;
	final static int BOOLEAN_NODE = 2;

    protected static boolean setDetailsInException = false;

	public static abstract class TreeNode implements Cloneable {
        /**
         * write branches on this field rather than on the subclass, so subclasses must set it in
         * their constructors.
         */
        int type = CONDITION_NODE;
        TreeNode parent = null;
        ArrayList children = new ArrayList();
        public TreeNode() {
        }

        public TreeNode getParent() {
            return parent;
        }

        public void setParent(TreeNode node) {
            parent = node;
        }

        public void addChild(TreeNode node) {
            children.add(node);
			node.parent = this;
        }

        public List getChildren() {
            return children;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            TreeNode node = (TreeNode) super.clone();
            // The child list is copied and each child cloned in turn, so processNode can prune the
            // copy without removing nodes from the caller's template tree.
            node.children = (ArrayList) children.clone();
            for (int i = 0; i < node.children.size(); i++) {
                node.children.set(i, ((TreeNode) node.children.get(i)).clone());
            }
            return node;
        }

        public abstract void getValue(int dbType, Object[] obj, StringBuffer sbuf);

        /**
         * Index into the argument array that supplies this node's value; NO_PARAM means the node
         * is fixed text and reads no argument.
         */
        int parameterNo = NO_PARAM;
	}

    public static class ConditionNode extends TreeNode {

		boolean isQuoted;
		String condition;
		boolean isList;
		boolean isDBSpecific;
		String rhs;
        public ConditionNode(String aCond, int aParamNo, boolean aIsQuoted,
            boolean aIsList) {
            super();
            condition = aCond;
            parameterNo = aParamNo;
            isQuoted = aIsQuoted;
            isList = aIsList;

            type = CONDITION_NODE;
			isDBSpecific = false;
        }

        public ConditionNode(String aCond, int aParamNo, boolean aIsQuoted,
            boolean aIsList, String aRhs, boolean aIsDBSpecific) {
            this(aCond, aParamNo, aIsQuoted, aIsList);
			isDBSpecific = aIsDBSpecific;
			// The interned string lets resolveDBSpecific match it against the "SYSDATE" literal
			// with ==.
			rhs = aRhs.intern();
        }

        @Override
        public void getValue(int dbType, Object[] obj, StringBuffer sbuf) {
            // Parameterless conditions are emitted as written, followed by two spaces.
            if (parameterNo == NO_PARAM) {
                sbuf.append(condition);
                sbuf.append(SPACE + SPACE);
                return;
            }
            sbuf.append(condition);
            sbuf.append(SPACE + SPACE);

            // A list parameter is rendered as a comma-separated group, for example condition
            // "STATUS IN", list [A, B], quoted gives "STATUS IN  ('A','B')"; the comma after the
            // last item is deleted before ')' is added.
            if (isList) {
                sbuf.append('(');

                List l = (List) obj[parameterNo];
                Iterator i = l.iterator();
                while (i.hasNext()) {
                    Object o = i.next();
                    if (isQuoted) {
                        sbuf.append(SINGLE_QUOTE);
                        sbuf.append(fixDBString(o.toString()));
                        sbuf.append(SINGLE_QUOTE);
                    } else {
                        sbuf.append(o.toString());
                    }
                    sbuf.append(',');
                }
                sbuf.deleteCharAt(sbuf.length() - 1);
                sbuf.append(')');
            }
			else if(isDBSpecific)
			{
 				// A database-specific right side is replaced by the resolved function text, and
 				// the argument array is not read for it.
 				sbuf.append(resolveDBSpecific(dbType, rhs));
            }
			else {
				// The quotes wrap the value even when it is null, giving '' for a quoted null and
				// nothing for an unquoted one; dates are formatted for the database type, not with
				// toString.
				if (isQuoted) {
					sbuf.append(SINGLE_QUOTE);
				}

				if (obj[parameterNo] != null) {
					if (obj[parameterNo] instanceof YFCDate) {
                        sbuf.append(formatTimestamp(dbType,
                            (YFCDate) obj[parameterNo]));
					}
					else if (isQuoted) {
						sbuf.append(fixDBString(obj[parameterNo].toString()));
					}
					else {
						sbuf.append(obj[parameterNo].toString());
					}
				}
				if (isQuoted) {
					sbuf.append(SINGLE_QUOTE);
				}
			}
        }

        @Override
        public String toString() {
            return "CONDITION_NODE(" + condition + ":" + parameterNo + ")";
        }

    }

    public static class BooleanNode extends TreeNode {
		String condition = null;

        public BooleanNode(String aCond) {
            super();
            condition = aCond;
            type = BOOLEAN_NODE;
        }

        @Override
        public void getValue(int dbType, Object[] obj, StringBuffer sbuf) {
            // write reads condition directly and does not call this method when it renders boolean
            // nodes.
            sbuf.append(' ');
            sbuf.append(condition);
            sbuf.append(' ');
        }

        @Override
        public String toString() {
            return "BOOLEAN_NODE(" + condition + ")";
        }
    }

	static String resolveDBSpecific(int dbType, String rhs )
	{
		// Only the SYSDATE right side and the six listed database types are mapped; any other pair
		// yields the text UNKNOWN.
		if(rhs=="SYSDATE")
		{
			switch(dbType)
			{
			
				case ORACLE: return "sysdate";
				case SQL_SERVER: return "getDate()";
				case DB2: return "CURRENT TIMESTAMP";
				case MYSQL: return "NOW()";
				case INFORMIX: return "CURRENT YEAR TO SECOND";
				case DB2_ISERIES:return "CURRENT TIMESTAMP";
			}
		}
		return "UNKNOWN";
	}

    /**
     * Sets a short lock timeout when the database is SQL Server.
     * 
     * @param ctx
     */
    public void setLockTimeoutForNoWait(YFSContext ctx) {
        // SQL Server's LOCK_TIMEOUT is in milliseconds, so lock waits on this connection fail
        // after 100 ms; other database types are left alone.
        if (ctx.getDBType(getTableName()) == SQL_SERVER) {
            try {
                Statement st = ctx.getConnection().createStatement();
                st.execute("SET LOCK_TIMEOUT 100");
                st.close();
            } catch (SQLException ex) {
                throw new YFCException(ex);
            }
        }
    }

    /**
     * This method is used to set lock timeout back to -1 in SQL server. 
     * 
     * @param ctx
     */
    public void resetLockTimeout(YFSContext ctx) {
        if (ctx.getDBType(getTableName()) == SQL_SERVER) {
            try {
                Statement st = ctx.getConnection().createStatement();
                // On SQL Server a timeout of -1 means wait with no limit, which undoes
                // setLockTimeoutForNoWait on the same connection.
                st.execute("SET LOCK_TIMEOUT -1");
                st.close();
            } catch (SQLException ex) {
                throw new YFCException(ex);
            }
        }
    }

    public String getWhereClause(YFSContext ctx, TreeNode rootNode,
        boolean forUpdate, boolean withwait, Object[] args) {
            try {
                // If cloning throws, the exception is ignored and the caller's own tree is pruned
                // in place.
                rootNode = (TreeNode) rootNode.clone();
            } catch (Exception ex) {
                BaseUtil.noop();
            }

            processNode(rootNode, args);

			StringBuffer sbuf;

			// SQL Server takes locking as a table hint that must follow the table name, so it is
			// written ahead of WHERE; NOWAIT is added when the caller does not want to wait.
			if (forUpdate && ctx.getDBType(getTableName()) == SQL_SERVER) {
                if (withwait){
                    sbuf = new StringBuffer(" WITH (UPDLOCK) WHERE ");
                } else{
                    sbuf = new StringBuffer(" WITH (UPDLOCK,NOWAIT) WHERE ");
                }
            } else {
                sbuf = new StringBuffer( " WHERE ");
            }

			write(ctx.getDBType(getTableName()), args, rootNode, sbuf);
            cat.debug("Where clause is:\n" + sbuf);

        // Oracle takes locking as a trailing clause instead, so FOR UPDATE or FOR UPDATE NOWAIT
        // goes after the rendered conditions.
        if (forUpdate && ctx.getDBType(getTableName()) == ORACLE 
                && withwait){
            return sbuf.toString() + " FOR UPDATE";
        } else if (forUpdate && ctx.getDBType(getTableName()) == ORACLE) {
            return sbuf.toString() + " FOR UPDATE NOWAIT";
        } else {
            return sbuf.toString();
        }
    }

	/**
	 * Renders recursively: a boolean node becomes its children joined by its operator inside
	 * parentheses, for example AND over a and b gives "(a AND b)", and a boolean node with no
	 * children gives "(1 = 1)" so the clause stays valid.
	 */
	protected void write(int dbType, Object[] args, TreeNode node, StringBuffer sbuf) {

        if (node.type == CONDITION_NODE) {
            node.getValue(dbType, args, sbuf);
        } else {
            String op = ((BooleanNode) node).condition;
            sbuf.append('(');
            List children = node.children;
            int size = children.size();
            if (size == 0) {
                sbuf.append("1 = 1");
            } else {
                write(dbType, args, (TreeNode) children.get(0), sbuf);
            }
            for (int i = 1; i < size; i++) {
				sbuf.append(SPACE);
                sbuf.append(op);
				sbuf.append(SPACE);
				write(dbType, args, (TreeNode) children.get(i), sbuf);
            }
            sbuf.append(')');
        }
    }

    /**
     * Must run before write, because condition nodes read their argument without checking that it
     * is present. Only the children of the given node are examined; the node itself is never
     * removed or collapsed.
     */
    protected void processNode(TreeNode node, Object[] args) {
		int counter = 0;
        Iterator i = node.getChildren().iterator();
        while (i.hasNext()) {
			TreeNode child = (TreeNode) i.next();
			// drop condition nodes whose parameter is null
            if (child.parameterNo != NO_PARAM && args[child.parameterNo] == null) {
                i.remove();
            } else {
                processNode(child, args);
                // After its own pruning, a parameterless child left with no children of its own is
                // removed as well.
                if (child.parameterNo == NO_PARAM) {
					List children = child.getChildren();
					if (children.size() == 0) {
                        i.remove();
					}
				}
			}
			counter++;
        }

        // A child left with a single child of its own is replaced by that child
		List children = node.getChildren();
		// Walking backwards and collapsing single-child children removes needless parentheses.
		// With the tree in main and args[2] null, the OR node keeps only one ENTERPRISE_KEY
		// condition and is replaced by it, so the root renders as two ENTERPRISE_KEY conditions
		// joined by AND.
		for(int i1=children.size()-1; i1>=0; i1--) {
			TreeNode c=(TreeNode)children.get(i1);
			if(c.getChildren().size()==1){
				children.set(i1, c.children.get(0));
			}
		}
	}

    protected long getNextLockId(long lockId) {
        // Lock ids cycle from 1 to 1001: 1000 gives 1001, and anything above 1000 wraps back to 1.
        if (lockId > 1000) {
            return 1;
        } else {
            return ++lockId;
        }
    }

	public static void main(String args[]) throws Exception {
		TreeNode bool0 = new BooleanNode("AND");

		TreeNode expr0 = new ConditionNode("ENTERPRISE_KEY = ", 0, true, false);
        TreeNode expr1 = new ConditionNode("ORDER_NO = ", 2, true, false);
		TreeNode bool1 = new BooleanNode("OR");
        TreeNode expr2 = new ConditionNode("ENTERPRISE_KEY = ", 0, true, false);
        TreeNode expr3 = new ConditionNode("ORDER_NO = ", 2, true, false);
        bool0.addChild(expr0);
        bool0.addChild(expr1);
        bool0.addChild(bool1);
        bool1.addChild(expr2);
        bool1.addChild(expr3);
        YFSDBHome home = new YFSDBHome();
        System.currentTimeMillis();

        // Clearing the third argument makes processNode drop both ORDER_NO conditions, exercising
        // the pruning and collapse paths.
        args[2] = null;

        String k = null;

        // The first argument gives the number of times the clause is rebuilt.
        for (int i = 0; i < Integer.parseInt(args[0]); i++) {
            k = home.getWhereClause(null, bool0, false, false, args);
        }
    }

    protected String getString(String str) {
        if (str != null) {
            // A single space is kept as is, while any other string that trims to empty, such as
            // two spaces or a tab, becomes null.
            if (str.equals(" ")) {
                return " ";
            } else if (str.trim().length() == 0) {
                return null;
            } else {
                return str;
            }
        } else {
            return null;
        }
    }

    protected static String formatTimestamp(YFCDate ts) {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss"); // YYYYMMDDHHMMSS
        return timestampFormat.format(ts);
    }

	protected String formatTimestamp(YFSContext ctx, YFCDate ts) {
		String sRet = "";
        // The literal passed selects the int overload's output, which only changes for the
        // SQL_SERVER constant.
        if (ctx.getDBType(getTableName()) == SQL_SERVER) {
			sRet = formatTimestamp(2, ts);
		}
		else {
			sRet = formatTimestamp(1, ts);
		}
		return sRet;
	}

	protected static String formatTimestamp(int dbType, YFCDate ts) {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss"); // YYYYMMDDHHMMSS
		String sTS = timestampFormat.format(ts);
        // The 14 digits are split at positions 8, 10 and 12, so yyyyMMddHHmmss becomes yyyyMMdd
        // HH:mm:ss; other types get the digits unchanged.
        if (dbType == SQL_SERVER) {
			// SQL Server form: yyyyMMdd HH:mm:ss
			String sDatePart = sTS.substring(0, 8);
			String sHour = sTS.substring(8, 10);
			String sMinute = sTS.substring(10, 12);
			String sSecond = sTS.substring(12, 14);

			return sDatePart + " " + sHour + ":" + sMinute + ":" + sSecond ;
		}
		else {
			return sTS;
		}
	}

    public String getUniqueKey(YFSContext ctx, String serviceName) {
        String stmt = "";
        if (ctx.getDBType(getTableName()) == SQL_SERVER) {
            stmt = "DECLARE @key VARCHAR(24); exec yfs_sp_getkey @key OUTPUT; select @key";
        } else if ( ctx.getDBType(getTableName()) == DB2 || 
            ctx.getDBType(getTableName()) == DB2_ISERIES) {
			// On DB2, Informix and Oracle the passed service name is overwritten, so all keys come
			// from the same sequence; the key is the current timestamp text followed by the next
			// sequence value.
			serviceName = "SEQ_YFS_TABLE_KEY";
            stmt = "select concat(substr(char(CURRENT TIMESTAMP),1,19),char(NEXTVAL FOR "
                + serviceName + ")) from SYSIBM.SYSDUMMY1";
            } else if (ctx.getDBType(getTableName()) == MYSQL) {

            try {
                String insertString = "INSERT INTO YFS_" + serviceName + " ( FIELD1 ) values ( '1' )";
                Statement insertStmt = ctx.getConnection().createStatement();
                insertStmt.execute(insertString);
                ResultSet rs = insertStmt.getGeneratedKeys();
                String seqNo = "";
                if (rs != null) {
                    while (rs.next()) {
                        seqNo = rs.getString(1);
                    }
                }
                insertStmt.close();
                rs.close();
                String deleteString = "DELETE FROM YFS_" + serviceName + " WHERE SEQ_NO = "
                    + seqNo;
                Statement deleteStmt = ctx.getConnection().createStatement();
                deleteStmt.execute(deleteString);
                deleteStmt.close();
                String retVal = ctx.getDBTime().toString() + seqNo;
				retVal= addColonyPrefix(ctx, new StringBuffer(retVal));
				return retVal;
            } catch (Exception e) {
                throw new YFCException(e);
            }
         } else if (ctx.getDBType(getTableName()) == INFORMIX) {
            serviceName = "SEQ_YFS_TABLE_KEY";
            stmt = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') "
                + "|| " + serviceName + ".NEXTVAL  from systables where tabid = 1";
        } else if (ctx.getDBType(getTableName()) == ORACLE) {
            serviceName = "SEQ_YFS_TABLE_KEY";
            stmt = "SELECT TO_CHAR(sysdate,'YYYYMMDDHH24MISS')|| TO_CHAR("
                + serviceName + ".NEXTVAL) from DUAL";
        }

        try { 
            Statement st = ctx.getConnection().createStatement();
            ResultSet rs = null;
            // On SQL Server the key may be read from the generated keys
            if (ctx.getDBType(getTableName()) == SQL_SERVER && 
                    ctx.useGeneratedKeysForSqlServer()) {
                st.execute(stmt);
                rs = st.getGeneratedKeys();
            } else {
                rs = st.executeQuery(stmt);
            }

            rs.next();
            String retVal = rs.getString(1);
            rs.close();
            st.close();

            // Plain DB2 renders the timestamp with '-' and '.' separators, which are stripped here
            // so the key holds only digits and spaces; DB2 on iSeries is not post-processed.
            if (ctx.getDBType(getTableName()) == DB2) {
                StringBuffer inSBuf = new StringBuffer(retVal);
                replace(inSBuf, "-", "");
                replace(inSBuf, ".", "");
                retVal = inSBuf.toString();
            }
			retVal= addColonyPrefix(ctx, new StringBuffer(retVal));
            return retVal;
        } catch (SQLException ex) {
            throw new YFCException(ex);
        }
    }
	/**
	 * With colonies enabled and a colony id on the pool resolver, the first two characters of the
	 * key are replaced by that colony's key prefix, for example prefix AB turns 20xyz into ABxyz;
	 * with no colony id the buffer is returned unchanged.
	 */
	private String addColonyPrefix( YFCDBContext ctx, StringBuffer oBuf){
		// When colonies are enabled, the first two characters of the key
		// are replaced by the colony's primary key prefix
		if(ColonyUtil.isEnabled()){
			String colonyId= ctx.getPoolResolver().getColonyId();
			cat.debug("ColonyId="+colonyId);
			String colonyPKPrefix="20";
			if(colonyId!=null)
			{
				Colony colony=ColonyConfig.getInstance().getColony(ctx, colonyId);
				colonyPKPrefix=colony.getPkPrefix();
				oBuf.replace(0,2,colonyPKPrefix);
			}
		}
		return oBuf.toString();
	}
    private static void replace(StringBuffer inStr, String sStrToFind,
        String sStrToReplace) {
        // Each search resumes after the text just inserted, so inserted text is never searched
        // again; removing "-" from a-b-c gives abc.
        int iPos = inStr.toString().indexOf(sStrToFind);
        while (iPos != -1) {
            inStr.replace(iPos, iPos + sStrToFind.length(), sStrToReplace);
            iPos = inStr.toString().indexOf(sStrToFind,
                iPos + sStrToReplace.length());
        }
    }

    /** This method is used for doubling single quotes in input String. */
    public static String fixDBString(String inputStr) {
        // scan the string and keep copying characters to the output
        // duplicate the single quote
        int quote = inputStr.indexOf(SINGLE_QUOTE);
        // Strings with no single quote are returned as the same instance without copying.
        if (quote == -1) {
            return inputStr;
        }

        final StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < inputStr.length(); i++) {
            strBuf.append(inputStr.charAt(i));
            // Each single quote is written twice, so it's becomes it''s, the escaped form inside
            // an SQL string literal.
            if (inputStr.charAt(i) == SINGLE_QUOTE) {
                strBuf.append(SINGLE_QUOTE);
            }
        }

        return strBuf.toString();
    }

    public static String getDBCacheHashKey(Object[] args) {
        // With no arguments the key is the current time in milliseconds, so it changes from call
        // to call.
        if (args == null || args.length == 0) {
            return String.valueOf(System.currentTimeMillis());
        }
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            // Values are joined with no separator, so {"A", 1} gives A1, as does {"A1"}; a null
            // element appends the text null.
            retval.append(args[i]);
        }
        return retval.toString();
    }

    /**
     * @param stmt
     *            Performs the close() operation on the Statement object
     *            sent.
     */
    public static void closeStatement(Statement stmt) {
        // A null statement is ignored, while a failure to close is rethrown wrapped in
        // YFCException.
        if (stmt == null) {
            return;
        }
        try {
            stmt.close();
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
}
