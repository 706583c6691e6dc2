/*
 * Deletes a user group's resource permission rows for one application with a single SQL DELETE
 * built from the input document's attributes. Rows are matched through YFS_RESOURCE by application
 * code, or by a fixed application name when forConfigurator is set. Before the delete runs, the
 * same rows are listed and an audit record is written for each one when auditing applies. The
 * two-argument overload uses the application code.
 */
package com.pelmevel.ycp.sm.server;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class YCPUserGroupManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPUserGroupManager.class);


    public void deleteResourcePermissionForApplication (YFSContext oEnv, YFCDocument doc) {
        deleteResourcePermissionForApplication (oEnv, doc, false);
    }
    /**
     * Deletes the resource permission records of a user group for an
     * application. The document element carries the ApplicationCode and
     * UsergroupKey attributes; for the configurator a fixed application
     * name is used instead of the application code.
     */
    public void deleteResourcePermissionForApplication (YFSContext oEnv, YFCDocument doc, boolean forConfigurator) {
        
        YFCElement elem = doc.getDocumentElement();
        String applicationCode = elem.getAttribute("ApplicationCode");
        // Used only when forConfigurator is true; in that case the ApplicationCode read above is
        // ignored.
        String applicationName = "YFSSYS00002";
        String usergroupKey = elem.getAttribute("UsergroupKey");
        
        StringBuffer sqlStmnt = new StringBuffer(1000);
        StringBuffer sWhereClause = new StringBuffer(1000);
        // The WHERE clause is built on its own because both the audit listing and the DELETE use
        // it, so the audited rows are exactly the rows deleted.
        sWhereClause.append("WHERE EXISTS ").append(" (SELECT '1' FROM YFS_RESOURCE ");
        sWhereClause.append(" WHERE YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
        if (forConfigurator)
            sWhereClause.append(" AND YFS_RESOURCE.APPLICATION_NAME = ").append("'")
                .append(YFCEntityDBHome.fixDBString(applicationName)).append("'");
        else 
            sWhereClause.append(" AND YFS_RESOURCE.APPLICATION_CODE = ").append("'")
            .append(YFCEntityDBHome.fixDBString(applicationCode)).append("'");
        sWhereClause.append(" ) ");
        // The EXISTS subquery ties each permission to a resource of the chosen application, and
        // this condition limits the rows to the given user group.
        sWhereClause.append(" AND YFS_RESOURCE_PERMISSION.USERGROUP_KEY = ").append("'")
            .append(YFCEntityDBHome.fixDBString(usergroupKey)).append("'");

        sqlStmnt.append("DELETE FROM YFS_RESOURCE_PERMISSION " + sWhereClause);
        Statement stmt = null;
        try {
            String auditReq = System.getProperty("audit.required");

            /*
             * Perform Audit if the mandatory audit flag
             * is null or it is set to a valid "TRUE" value,
             * or if the transaction requires audit
             */
            YCPContext ctx = (YCPContext)oEnv;
            // Audit runs when audit.required is absent, when Utils.isTrue accepts its value, or
            // when the context marks the transaction as needing audit; it is skipped only for a
            // value that is not true with no transaction requirement.
            if( auditReq == null ||
                (auditReq != null &&  Utils.isTrue(auditReq)) ||
                ctx.isTranAuditRequired() ) {
                // Do Audit for Delete records
                List resourcePermissionDeleteList = YFS_Resource_PermissionDBHome.getInstance().listWithWhere(oEnv,  sWhereClause.toString(), Integer.MAX_VALUE);

                YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();

                if( resourcePermissionDeleteList != null ) {
                    for(Iterator i = resourcePermissionDeleteList.iterator(); i.hasNext();) {
                        YFS_Resource_Permission oResourcePermissionRecord = (YFS_Resource_Permission) i.next();
                        oAuditHandler.createAuditForDeletedRecord( oEnv, oResourcePermissionRecord, "YFS_RESOURCE_PERMISSION" );
                    }
                }
            }

            cat.debug("Deleting resource permission records.......");
            cat.sqldebug(sqlStmnt.toString());
            // The statement uses the connection the context gives for YFS_RESOURCE_PERMISSION; no
            // commit is issued here.
            stmt = oEnv.getConnectionForTable("YFS_RESOURCE_PERMISSION").createStatement();
            stmt.executeUpdate(sqlStmnt.toString());
        }catch (Exception ex)
        {
            // Every failure, including a context that is not a YCPContext, reaches the caller as a
            // YFCException, and the statement is still closed in finally.
            throw new YFCException(ex);
        } finally {
            closeStatement(stmt);
        }
    }
    
    private void closeStatement(Statement stmt)
    {
        if (stmt!=null)
        {
            try
            {
                stmt.close();
            }catch (Exception ex)
            {
                // A failure to close is rethrown; because the call runs in a finally block, it
                // replaces any exception already being thrown.
                throw new YFCException(ex);
            }
        }
    }

    
}
