/*
 * Reads audit rows that match a query document and passes each one to an IAuditHandler. readAudits
 * sets the current context and builds a where clause from the input. It counts the matching rows
 * for handler.start, appends the order-by, then doList runs a single select and calls handleAudit
 * once per row. finished is called only if the whole list completes, because any exception from
 * the query or the handler propagates out of doList first.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.shared.dbclasses.YFS_AuditDBHome;
import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AuditEmitter {
    private static final YFCLogCategory cat = YFCLogCategory.instance(AuditEmitter.class);

    public static void readAudits(ConfigContext ctx, IAuditHandler handler,
            YFCElement eInput) {

        ConfigDBUtils.setCurrentContext(ctx);
        YFCQueryBuilder qb = new YFCQueryBuilder();
        YFCQueryBuilder.EntityNode qryNode = YFS_AuditDBHome.getInstance().getWhereClauseNode(ctx, eInput);
        String wc = qb.getWhereClause(qryNode);
        // The count uses the where clause before the order-by is appended.
        int recordCount = YFS_AuditDBHome.getInstance().countWithWhere(ctx, wc);
        handler.start(recordCount);

        String orderBy = YFS_AuditDBHome.getInstance().getOrderByClause(ctx, eInput);
        wc = wc + orderBy;
        doList(handler, ctx, YFS_AuditDBHome.getInstance(), wc);
        handler.finished();

    }

    private static void doList(IAuditHandler handler, ConfigContext ctx, YFS_AuditDBHome dbHome, String whereClause) {
        String select = dbHome.getSelectStmt(null) + " " + whereClause;
        Statement stmt = null;
        ResultSet rs = null;
        cat.beginTimer("AuditEmitter.listWithWhere");

        try {
            dbHome.sqlLog(select);
            stmt = dbHome.createStatementForList(ctx, Integer.MAX_VALUE);
            rs = stmt.executeQuery(select);
            int count = 0;
            while (rs.next()) {
            	// Each row gets a new audit instance marked as not new, because it represents an
            	// existing database record.
            	YFS_Audit audit = YFS_Audit.newInstance(ctx);
            	audit.setNewRecord(false);
                dbHome.getObjectFromRS(ctx, rs, audit);
                handler.handleAudit(ctx,audit);
                count++;
            }
            rs.close();
            
            cat.debug("listWithWhere result count: " + count);
        } catch (SQLException ex) {
            ex.printStackTrace();
            YFCDBException dbex = YFCEntityDBHome.getYFCException(ctx, ex, ctx.getDBType(dbHome.getTableName()), dbHome
                    .getTableCode());
            dbex.setSqlStatement(select);
            throw dbex;
        }
        finally {
            cat.endTimer("AuditEmitter.listWithWhere");
            YFCEntityDBHome.closeStatement(stmt);
        }

    }

	/**
	 * The callback order is start with the row count, then handleAudit per row in query order,
	 * then finished.
	 */
	public interface IAuditHandler {
		public void start(int totalRecordCount);
		public void handleAudit(ConfigContext ctx, YFS_Audit audit);
		public void finished();    
	}
}
