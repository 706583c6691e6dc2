/*
 * Chooses how each database type locks rows for a select-for-update query, and runs the session
 * statements some databases need around such a query. getLockLogic returns a shared, stateless
 * LockLogic; the caller passes the clause through adjustQuery, then calls beforeQuery, runs the
 * query, and calls afterQuery. Databases that take a lock timeout as a session setting (DB2,
 * Informix, SQL Server, SolidDB) set it in beforeQuery and restore it in afterQuery. The others
 * put everything in the query text. setLockTimeoutForNoWait and resetLockTimeout apply and undo
 * the no-wait session setting without running a query.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.sql.Statement;

class YFCQueryLockUtil {  
  /**
   * The wait flag asks for a blocking lock (bounded by ctx.getLockTimeoutForUpdate() when that is
   * zero or more); false asks for the no-wait variant.
   */
  static interface LockLogic {
    String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait);
    
    void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait);
    
    void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait);
  }
    
  /**
   * Leaves the clause unchanged and runs nothing; used for plain reads and for database types not
   * in the switch.
   */
  private static final LockLogic NONE = new LockLogic() {  
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause;
    }
    
    public void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) { 
    }
    
    public void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) { 
    }
  };
  
  /**
   * Subclasses only supply SQL strings; any of them returning null makes beforeQuery or afterQuery
   * run no statement.
   */
  private static abstract class AdvLockLogic implements LockLogic {
    protected abstract String getSQLForLockNowait();

    protected abstract String getSQLForLockTimeout(int timeOut);
    
    protected abstract String getSQLForLockReset();
    
    public final void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
      try {
        String sql = null;
        // Example: wait with timeout 30 on DB2 runs "SET CURRENT LOCK TIMEOUT WAIT 30". Wait with
        // a negative timeout falls to getSQLForNoTimeout, which is null unless overridden. No wait
        // uses the no-wait SQL.
        if (wait && ctx.getLockTimeoutForUpdate() >= 0) { 
          sql = getSQLForLockTimeout(ctx.getLockTimeoutForUpdate());
        } else if (!wait) {
          sql = getSQLForLockNowait();
        } else { 
          sql = getSQLForNoTimeout();
        }
        if (sql != null) {
          // One statement per call, closed in finally so it is released even when execute throws.
          Statement st = dbHome.createStatement(ctx, null);
          try {
            st.execute(sql);
          } finally {
            st.close();
          }
        }
      } catch (SQLException ex) {
        throw new YFCException(ex, "Failed to set lock timeout");
      } 
    }
    
    /**
     * Null by default, so a waiting query with no configured timeout keeps the current session
     * setting.
     */
    protected String getSQLForNoTimeout() {
      return null;
    }
    
    public final void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) {
      try {
        String sql = null;
        // Resets in exactly the cases where beforeQuery ran nowait or timeout SQL; the
        // wait-without-timeout case is left alone.
        if (!wait || ctx.getLockTimeoutForUpdate() >= 0) { 
          sql = getSQLForLockReset();
        }
        if (sql != null) {
          Statement st = dbHome.createStatement(ctx, null);
          try {
            st.execute(sql);
          } finally {
            st.close();
          }
        }
      } catch (SQLException ex) {
        throw new YFCException(ex, "Failed to set lock timeout");
      } 
    }    
  }
  
  /**
   * For databases whose locking is carried entirely by the query text, so the before and after
   * hooks do nothing.
   */
  private static abstract class SimpleLockLogic implements LockLogic {
    public void beforeQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) { 
    }
    
    public void afterQuery(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean wait) { 
    }
  }
  
  /**
   * Returns the appropriate locking logic based on database in use and whether
   * or not query will be executed for update.
   * @param ctx the database context
   * @param dbHome Used for connecting to the appropriate database
   * @param forUpd If false, NO-OP locking logic (NONE) is returned
   * @return locking logic for the configured database
   */
  public static LockLogic getLockLogic(YFCDBContext ctx, YFCEntityDBHome dbHome, boolean forUpd) {
    if (!forUpd) {
      return NONE;
    } 
    LockLogic ret;
    // DB2 and DB2_ISERIES share the DB2 logic; any other unlisted code gets NONE and the query runs
    // without a lock clause.
    switch (ctx.getDBType(dbHome)) {
      case YFCDatabaseTypes.DB2:
      case YFCDatabaseTypes.DB2_ISERIES:
        ret = DB2_LOGIC; 
        break;
      case YFCDatabaseTypes.INFORMIX: 
        ret = INFORMIX_LOGIC; 
        break;
      case YFCDatabaseTypes.ORACLE: 
        ret = ORACLE_LOGIC; 
        break;
      case YFCDatabaseTypes.SQL_SERVER: 
        ret = SQLSERVER_LOGIC; 
        break;
      case YFCDatabaseTypes.SOLIDDB:
        ret = SOLIDDB_LOGIC;
        break;
      case YFCDatabaseTypes.MYSQL:
        ret = MYSQL_LOGIC;
        break;
      case YFCDatabaseTypes.DERBY:
        ret = DERBY_LOGIC;
        break;
      default:
        ret = NONE;
        break;
    }
    return ret;
  }
  
  /**
   * Oracle takes the timeout in the clause: timeout 10 gives "<clause> FOR UPDATE WAIT 10", a
   * negative timeout gives a plain FOR UPDATE, and no wait gives NOWAIT.
   */
  private static final LockLogic ORACLE_LOGIC = new SimpleLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      if (wait) {
        if (ctx.getLockTimeoutForUpdate() >= 0) {
          return aWhereClause + " FOR UPDATE WAIT " + ctx.getLockTimeoutForUpdate();
        } else {
          return aWhereClause + " FOR UPDATE ";
        }
      } else {
        return aWhereClause + " FOR UPDATE NOWAIT";
      }
    }
  };
  
  /**
   * The clause never varies; the wait mode comes from the CURRENT LOCK TIMEOUT register, which is
   * set before the query and reset to NULL after it.
   */
  private static final LockLogic DB2_LOGIC = new AdvLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause + " FOR UPDATE ";
    }

    protected String getSQLForLockNowait() {
      return "SET CURRENT LOCK TIMEOUT NOT WAIT";
    }
    
    protected String getSQLForLockTimeout(int timeout) {
      return "SET CURRENT LOCK TIMEOUT WAIT " + timeout;
    }
    
    protected String getSQLForLockReset() {
      return "SET CURRENT LOCK TIMEOUT NULL";
    }
  };
    
  /**
   * A named class rather than an anonymous one so setLockTimeoutForNoWait can subclass it.
   */
  private static final LockLogic SQLSERVER_LOGIC = new SqlServerLockLogic();
  
  private static class SqlServerLockLogic extends AdvLockLogic  {
    
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      if (wait) {
        // The hint is put in front of the clause, not appended, so the text passed in must follow
        // the table name.
        return " WITH (UPDLOCK) " + aWhereClause;
      } else {
        return " WITH (UPDLOCK,NOWAIT) " + aWhereClause;
      }
    }

    /**
     * No-wait is carried by the NOWAIT hint, so beforeQuery runs nothing here; afterQuery still
     * runs the reset when wait is false.
     */
    protected String getSQLForLockNowait() {
      return null;
    }
    
    protected String getSQLForLockTimeout(int timeout) {
      // SET LOCK_TIMEOUT is in milliseconds, hence the factor: timeout 5 becomes "SET LOCK_TIMEOUT
      // 5000".
      return "SET LOCK_TIMEOUT " + timeout * 1000;
    }
    
    protected String getSQLForLockReset() {
      // -1 is SQL Server's setting for waiting without limit.
      return "SET LOCK_TIMEOUT -1";
    }
  }

  private static final LockLogic INFORMIX_LOGIC = new AdvLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause + " FOR UPDATE ";
    }

    protected String getSQLForLockNowait() {
      return "SET LOCK MODE TO NOT WAIT";
    }
    
    protected String getSQLForLockTimeout(int timeout) {
      // A timeout of 15 gives "SET LOCK MODE TO WAIT 15"; the reset drops the number.
      return "SET LOCK MODE TO WAIT " + timeout;
    }
    
    protected String getSQLForLockReset() {
      return "SET LOCK MODE TO WAIT";
    }
  };
  
  /**
   * Overrides getSQLForNoTimeout, so SolidDB always runs a statement before a locking query: 0 for
   * no-wait, 1000 when no timeout is configured.
   */
  private static final LockLogic SOLIDDB_LOGIC = new AdvLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause + " FOR UPDATE ";
    }

    protected String getSQLForNoTimeout() {
      return "set optimistic lock timeout 1000";
    }
    
    protected String getSQLForLockNowait() {
      return "set optimistic lock timeout 0";
    }
    
    protected String getSQLForLockTimeout(int timeout) {
      return "set optimistic lock timeout " + timeout;
    }
    
    protected String getSQLForLockReset() {
      return "set optimistic lock timeout 1000";
    }
  };

  /**
   * The wait flag and timeout are ignored; only FOR UPDATE is appended.
   */
  private static final LockLogic MYSQL_LOGIC = new SimpleLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause + " FOR UPDATE ";
    }
  };
  
  /**
   * Same as MySQL: FOR UPDATE only, with no session statements.
   */
  private static final LockLogic DERBY_LOGIC = new SimpleLockLogic() {
    public String adjustQuery(YFCDBContext ctx, String aWhereClause, boolean wait) {
      return aWhereClause + " FOR UPDATE ";
    }
  };
  
  
  /*
   * This function is defined here to hide out implementation details of the
   * locking logic of individual databases
   */
  static void setLockTimeoutForNoWait(YFCDBContext ctx, YFCEntityDBHome dbHome) throws YFCException {
    // For SQL Server the shared logic has no no-wait SQL, so this subclass supplies "SET
    // LOCK_TIMEOUT 100". Other types use the shared logic; Oracle, MySQL, Derby and unknown types
    // run nothing.
    LockLogic logic;
    if (ctx.getDBType(dbHome) == YFCDatabaseTypes.SQL_SERVER) {
      logic = new SqlServerLockLogic() {
        protected String getSQLForLockNowait() {
          return "SET LOCK_TIMEOUT 100";
        }
      };
    } else { 
      logic = YFCQueryLockUtil.getLockLogic(ctx, dbHome, true);
    }
    // wait false selects the getSQLForLockNowait branch of beforeQuery.
    logic.beforeQuery(ctx, dbHome, false);    
  }
  
  /**
   * Uses the shared logic for every type, so for SQL_SERVER this runs SET LOCK_TIMEOUT -1, undoing
   * setLockTimeoutForNoWait.
   */
  static void resetLockTimeout(YFCDBContext ctx, YFCEntityDBHome dbHome) {
    // wait false makes afterQuery take the reset branch whatever timeout is configured.
    YFCQueryLockUtil.getLockLogic(ctx, dbHome, true)
      .afterQuery(ctx, dbHome, false);
  }

}
