/*
 * Lists database connection pools as a DBPoolList XML document and creates or changes one pool.
 * Listing first emits pools stored in PLT_DB_POOL, then adds pools known only to the SqlUtil
 * registry that were not already emitted, filtered on PoolId by a query type. Both listing paths
 * write parameters through addOutputParam, which hides any parameter whose name contains
 * "password" unless the caller sets GetPasswords and the yfs.api.outputDBPasswords property is
 * true. manageDBPool hands the write to the entity API, refreshes ColonyConfig, can test a
 * connection, and removes the runtime pool and rolls back when the refresh or the test fails.
 */
package com.obbenor.woodstock.util.frame.colony.xapi;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.shared.dbclasses.PLT_DbColonyDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbColonyPoolDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbPoolDBHome;
import com.pelmevel.shared.dbi.PLT_DbColony;
import com.pelmevel.shared.dbi.PLT_DbColonyPool;
import com.pelmevel.shared.dbi.PLT_DbPool;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;

public class DBPoolApi {
  private static final YFCLogCategory cat = YFCLogCategory.instance(DBPoolApi.class);

  /**
   * Attribute names read from the request's root element and written on the output DBPool
   * elements.
   */
  private static final String GET_PASSWORDS = "GetPasswords";
  private static final String CONNECTION_CHECK = "ConnCheck";
  private static final String POOL_ID = "PoolId";
  private static final String CAN_PERSIST = "CanPersist";
  private static final String TRACK_DEFAULT_COLONY_POOL = "TrackDefaultColonyPool";
  private static final String IS_DEFAULT_COLONY_POOL = "IsDefaultColonyPool";

  public DBPoolApi() {
  }

  public static YFCDocument getDBPoolList(final YFSContext ctx, final YFCDocument inDoc) {
    ColonyConfig.getInstance().getColonyList(ctx);

    YFCElement root = inDoc.getDocumentElement();
    boolean returnPasswords = root.getBooleanAttribute(GET_PASSWORDS);

    //Passwords are only returned if they are explicitly allowed
    boolean outputPasswords = Manager.getBooleanProperty("yfs", "yfs.api.outputDBPasswords", false);
    // Non-short-circuit AND on two booleans. Passwords are returned only when both the request
    // flag and the property are true.
    returnPasswords = returnPasswords & outputPasswords;

    String reqPoolId = root.getAttribute(POOL_ID);
    boolean trackDefault = root.getBooleanAttribute(TRACK_DEFAULT_COLONY_POOL);
    // A missing query type defaults to exact match, so a plain PoolId lookup behaves as EQ.
    String reqPoolIdQryType = root.getAttribute("PoolIdQryType");
    if (YFCCommon.isVoid(reqPoolIdQryType)) {
      reqPoolIdQryType = "EQ";
    }

    // Construct and return the document
    YFCDocument outDoc = YFCDocument.createDocument("DBPoolList");

    Set<String> processedSet = appendPoolXMLFromDB(ctx, outDoc.getDocumentElement(), root, returnPasswords, trackDefault);
    // The registry is consulted unless this was an exact EQ lookup already answered by the table.
    // With PoolId="p1" and EQ, a table row for p1 ends the work here. If p1 is absent from the
    // table, only the registry entry for p1 is tried. A void PoolId or any other query type
    // enumerates every registry name, skipping ids already emitted.
    if ((reqPoolId == null || !"EQ".equals(reqPoolIdQryType) || !processedSet.contains(reqPoolId))) {
      if (!YFCCommon.isVoid(reqPoolId) && "EQ".equals(reqPoolIdQryType)) {
        appendPoolXML(outDoc.getDocumentElement(), reqPoolId, returnPasswords, trackDefault);
      } else {
        Enumeration<?> e = SqlUtil.getInstance().getPoolNames();
        while (e.hasMoreElements()) {
          String foundPoolId = (String) e.nextElement();
          if (!processedSet.contains(foundPoolId) && matches(reqPoolIdQryType, reqPoolId, foundPoolId)) {
            appendPoolXML(outDoc.getDocumentElement(), foundPoolId, returnPasswords, trackDefault);
          }
        }
      }
    }
    return(outDoc);
  }

  /**
   * An empty or null search value matches everything. Example: LIKE "ora" matches "oraPool" and
   * FLIKE "Pool" does not. A query type other than EQ, NE, LIKE or FLIKE matches nothing.
   */
  private static boolean matches(String qryType, String lookFor, String val) {
    if ((lookFor == null) || YFCCommon.isVoid(lookFor)) {
      return true;
    }

    if ("EQ".equals(qryType)) {
      return YFCCommon.equals(lookFor, val);
    } else if ("NE".equals(qryType)) {
      return !YFCCommon.equals(lookFor, val);
    } else if ("LIKE".equals(qryType)) {
      // Simple case-sensitive substring match, no special characters
      return ((YFCCommon.isVoid(lookFor) || (val.contains(lookFor))));
    } else if ("FLIKE".equals(qryType)) {
      // Simple case-sensitive prefix match, no special characters
      return ((YFCCommon.isVoid(lookFor) || (val.startsWith(lookFor))));
    } else {
      cat.verbose("Unexpected QryType, assuming no match: " + qryType);
      return false;
    }
  }

  /**
   * Builds the where clause from the request element's attributes and emits one DBPool per table
   * row. It returns the ids it emitted, which getDBPoolList uses to avoid listing a pool twice. A
   * row whose config cannot be parsed is logged and left out of the returned set, so the registry
   * pass may still list it.
   */
  static Set<String> appendPoolXMLFromDB(YFCDBContext ctx, YFCElement parentElem, YFCElement qryElem, boolean returnPasswords, boolean trackDefault) {

    Set<String> processedSet = new HashSet<String>();

    PLTQueryBuilder qb = PLT_DbPoolDBHome.getInstance().getWhereClausePS(qryElem);
    List<String> defaultColonyPoolList = new ArrayList<String>();

    // The default where handling is appended only when the builder already holds a condition from
    // the request.
    if (qb.hasQueryAdded()) {
      qb.appendWhereByDefault();
    }
    List<?> dbPoolList = PLT_DbPoolDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);

    // Default-pool tracking takes every colony whose PK_PREFIX equals the literal below, then
    // every pool linked to those colonies.
    if (trackDefault) {
      PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(PLT_DbColonyDBHome.getInstance());
      pltQryBuilder.appendString("PK_PREFIX", "=", "20");
      List<PLT_DbColony> defaultColonies = PLT_DbColonyDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
      List<String> colonyList = new ArrayList<String>();
      for (PLT_DbColony defaultColony : defaultColonies) {
        colonyList.add(defaultColony.getColony_Key());
      }
      // The IN query is issued only when at least one colony was found, so no query with an empty
      // IN list is built.
      if (colonyList.size() > 0) {
        String[] colonyArray = new String[colonyList.size()];
        colonyList.toArray(colonyArray);
        PLTQueryBuilder pltQryBuilder2 = new PLTQueryBuilder(PLT_DbColonyPoolDBHome.getInstance());
        pltQryBuilder2.appendStringForIN("COLONY_KEY", colonyArray);
        List<PLT_DbColonyPool> colonyPools = PLT_DbColonyPoolDBHome.getInstance().listWithWhere(ctx, pltQryBuilder2, Integer.MAX_VALUE);
        for (PLT_DbColonyPool colonyPool : colonyPools) {
          String poolId = colonyPool.getPool_Id();
          defaultColonyPoolList.add(poolId);
        }
      }
    }

    for (Object o : dbPoolList) {
      PLT_DbPool pool = (PLT_DbPool) o;

      YFCDocument poolCfg = null;
      try {
        // An empty POOL_CONFIG yields an empty params root, so the pool is still listed with an
        // empty ParamList.
        if (YFCCommon.isVoid(pool.getPool_Config()))
          poolCfg = YFCDocument.createDocument("params");
        else
          poolCfg = YFCDocument.parse(pool.getPool_Config());
      } catch (SAXException e) {
        cat.error(G11N.getString("resources/afc", "Failed to parse PLT_DB_POOL.POOL_CONFIG for {1}", new String[] {pool
            .getPool_Id()}), e);
      } catch (IOException e) {
        // An I/O failure aborts the whole listing, unlike a parse failure, which only drops this
        // one pool.
        throw new YFCException(e);
      }

      if (poolCfg != null) {
        processedSet.add(pool.getPool_Id());

        YFCElement ePool = parentElem.createChild("DBPool");
        ePool.setAttribute(POOL_ID, pool.getPool_Id());
        // CanPersist is true for table-backed pools and false for registry-only pools written by
        // appendPoolXML.
        ePool.setAttribute(CAN_PERSIST, true);
        if (trackDefault) {
          if (defaultColonyPoolList.contains(pool.getPool_Id())) {
            ePool.setAttribute(IS_DEFAULT_COLONY_POOL, "true");
          }
        }

        YFCElement eParamList = ePool.createChild("ParamList");

        for (YFCElement child : poolCfg.getDocumentElement().getChildren("param")) {
          String name = child.getAttribute("name");
          String value = child.getAttribute("value");
          addOutputParam(eParamList, name, value, returnPasswords);
        }
      }
    }
    return processedSet;
  }

  /**
   * Throws YCP0045 with the PoolId attached when the registry holds no properties for the name or
   * marks them deleted.
   */
  public static void validatePool(String poolName) {
    JDBCProps props = SqlUtil.getInstance().getProps(poolName);
    if (YFCObject.isVoid(props) || (props.isDeleted == true)) {
      YFCException ex = new YFCException("YCP0045", "Database pool with the specified PoolId does not exist");
      ex.setAttribute(POOL_ID, poolName);
      throw ex;
    }
  }

  /**
   * Parameters with an empty value are left out entirely. Suppression checks the lowercased name
   * for "password", so "dbPassword" gets IsSuppressed=true and no Value attribute unless
   * returnPasswords is set.
   */
  private static void addOutputParam(YFCElement eParamList, String name, String value, boolean returnPasswords) {
    if (!YFCCommon.isVoid(value)) {
      YFCElement eParam = eParamList.createChild("Param");
      eParam.setAttribute("Name", name);
      if (name.toLowerCase().contains("password") && !returnPasswords) {
        eParam.setAttribute("IsSuppressed", true);
      } else {
        eParam.setAttribute("Value", value);
      }
    }
  }

  /**
   * Writes a registry-only pool. Pools with no properties, non-transactional pools and deleted
   * pools are skipped without error.
   */
  private static void appendPoolXML(YFCElement parentElem, String poolId, boolean returnPasswords, boolean trackDefault) {
    JDBCProps props = SqlUtil.getInstance().getProps(poolId);
    if ((props == null) || !props.transactional || (props.isDeleted)) {
      return;
    }
    YFCElement ePool = parentElem.createChild("DBPool");
    ePool.setAttribute(POOL_ID, props.poolName);
    ePool.setAttribute(CAN_PERSIST, false);
    if (trackDefault) {
      // Here the default pool is the one named by the dbPool property, not one found through
      // colony rows as in the table path.
      String basePool = Manager.getProperty("dbPool");
      if (Utils.equals(basePool, poolId, false)) {
        ePool.setAttribute(IS_DEFAULT_COLONY_POOL, "true");
      }
    }

    YFCElement eParamList = ePool.createChild("ParamList");

    addOutputParam(eParamList, "driver", props.driver, returnPasswords);
    addOutputParam(eParamList, "url", props.url, returnPasswords);
    addOutputParam(eParamList, "user", props.userid, returnPasswords);
    addOutputParam(eParamList, "password", props.password, returnPasswords);
    addOutputParam(eParamList, "schema", props.schema, returnPasswords);

    // Add the parameters in the effectivePasswordProps
    if (props.effectivePasswordProps != null && props.effectivePasswordProps.size() > 0) {
      Set nameSet = props.effectivePasswordProps.keySet();
      Iterator i = nameSet.iterator();
      while (i.hasNext()) {
        String name = (String) i.next();
        String value = props.effectivePasswordProps.getProperty(name);
        addOutputParam(eParamList, name, value, returnPasswords);
      }
    }

  }

  /**
   * A PoolId that has no table row but a live, non-deleted registry entry is rejected with PLT0507
   * before any write. The write result is returned after password values are masked.
   */
  public static YFCDocument manageDBPool(final YFSContext ctx, final YFCDocument inDoc) {
    cat.beginTimer("manageDBPool");
    boolean connChk = false;
    YFCDocument outDoc = null;
    String poolId = inDoc.getDocumentElement().getAttribute(POOL_ID);
    try {
      if (!YFCCommon.isVoid(poolId)) {
        PLT_DbPool pool = PLT_DbPoolDBHome.getInstance().selectWithKey(ctx, inDoc.getDocumentElement());
        if (pool == null) {
          JDBCProps props = SqlUtil.getInstance().getProps(poolId);
          if ((props != null) && !props.isDeleted) {
            YFCException ex = new YFCException("PLT0507");
            ex.setAttribute(POOL_ID, poolId);
            throw ex;
          }
        }
      }
      YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageDBPool", inDoc, "manageDBPool");

      // The entity API performs the insert or update and returns the document whose ParamList is
      // masked below.
      outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageDBPool", inDoc, (YFCElement) null);

      // Clear from the colony
      try {
        // If the refresh fails, the transaction is rolled back and the runtime pool for this id is
        // dropped before the error is wrapped and thrown.
        ColonyConfig.getInstance().refresh(ctx);
      } catch (Exception e) {
        ctx.rollback();

        // This is necessary in order to remove the connectionpool if
        // any exception is thrown
        ConnectionService.getInstance().removePool(poolId);

        YFCException ex = new YFCException(e, "Connection Parameters incorrect", e.getMessage());
        throw ex;
      }
      //Passwords are only returned if they are explicitly allowed
      boolean returnPasswords = inDoc.getDocumentElement().getBooleanAttribute(GET_PASSWORDS)
          && Manager.getBooleanProperty("yfs", "yfs.api.outputDBPasswords", false);
      // The same password rule as in listing, applied to the returned document: matching Param
      // elements lose Value and gain IsSuppressed.
      if (!returnPasswords) {
        YFCElement eParamList = outDoc.getDocumentElement().getChildElement("ParamList");
        for (YFCElement eParam : eParamList.getChildren("Param")) {
          String name = eParam.getAttribute("Name");
          if (name != null && name.toLowerCase().contains("password")) {
            eParam.setAttribute("IsSuppressed", true);
            eParam.removeAttribute("Value");
          }
        }
      }
      // The connection test runs only when ConnCheck is true, with false as the default.
      connChk = inDoc.getDocumentElement().getBooleanAttribute(CONNECTION_CHECK, false);
      if (connChk) {
        Connection conn = null;
        try {
          // A null connection throws inside this try. The catch below then catches it, rolls back
          // and removes the pool again, and wraps it as a YFCException.
          conn = ConnectionService.getInstance().getConnection(poolId, true);
          if (conn == null) {
            ctx.rollback();
            // This is necessary in order to remove the connectionpool if
            // any exception is thrown
            ConnectionService.getInstance().removePool(poolId);
            JDBCConnectionException ex = new JDBCConnectionException("Connection Parameters incorrect");
            throw ex;
          }
        } catch (Exception e) {
          ctx.rollback();
          // This is necessary in order to remove the connectionpool if
          // any exception is thrown
          ConnectionService.getInstance().removePool(poolId);
          YFCException ex = new YFCException(e, "Connection Parameters incorrect", e.getMessage());
          throw ex;
        } finally {
          // A connection obtained for the test is always returned to the service, whether the test
          // passed or failed.
          if (conn != null) {
            ConnectionService.getInstance().freeConnection(conn);
          }
        }
      }
    } catch (SQLException e) {
      ColonyConfig.getInstance().refresh(ctx);
      YFCException ex = new YFCException(e);
      throw ex;
    } finally {
      // And refresh locally
      ColonyConfig.getInstance().refresh(ctx);
      cat.endTimer("manageDBPool");
    }

    return outDoc;
  }
}
