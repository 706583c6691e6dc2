package com.pelmevel.ycp.ui.backend;

import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * The audit trail of user sessions (property yfs.audit.user.session.activity): each login and
 * logout that the activity recorder registers is written as an audit row on the user activity,
 * with the login/logout input as its audit XML.
 */
public class YCPUserActAuditRecorder {

    public static void auditLogin(YFSContext ctx, String userActivityKey, YFCDocument inDoc) {
        audit(ctx, userActivityKey, inDoc, "Login");
    }

    public static void auditLogout(YFSContext ctx, String userActivityKey, YFCDocument inDoc) {
        audit(ctx, userActivityKey, inDoc, "Logout");
    }

    private static void audit(YFSContext ctx, String userActivityKey, YFCDocument inDoc, String operation) {
        YFS_Audit oAudit = YFS_Audit.newInstance(ctx);
        // Every row names YFS_USER_ACTIVITY, and Operation tells Login from Logout.
        oAudit.setTable_Name("YFS_USER_ACTIVITY");
        // A logout with no registered session has no activity key; the row still records it.
        oAudit.setTable_Key(userActivityKey == null ? " " : userActivityKey);
        oAudit.setOperation(operation);
        // The SessionId of the input root becomes the audit context id, so the login and logout
        // rows of one session share it.
        oAudit.setAudit_Context_Id(inDoc.getDocumentElement().getAttribute("SessionId"));
        oAudit.setAudit_Xml(inDoc.getDocumentElement().toString());
        oAudit.insert();
    }
}
