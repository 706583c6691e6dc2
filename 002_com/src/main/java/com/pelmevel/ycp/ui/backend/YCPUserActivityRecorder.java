/*
 * Records logins and logouts per user and session as YFS_User_Activity rows. registerLogin inserts
 * a row and raises USER_LOGIN only when no row exists for the UserId and SessionId pair.
 * registerLogout deletes that row and raises USER_LOGOUT only when the row exists. Both return the
 * activity key, or null when nothing was inserted or deleted.
 */
package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.shared.dbclasses.YFS_User_ActivityDBHome;
import com.pelmevel.shared.dbi.YFS_User_Activity;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfs.core.YFSEventManager;

/*
 * This file captures the user activity.
 */
public class YCPUserActivityRecorder implements PLTConstants, PLTErrorCodes {
	public YCPUserActivityRecorder() {
		//NOP
	}

	public String registerLogin(YFSContext oEnv, YFCDocument inDoc) {
		YFCElement eRoot = inDoc.getDocumentElement();

		String sUserId = eRoot.getAttribute("UserId");
		String sSessionId = eRoot.getAttribute("SessionId");
		PLTQueryBuilder pltQueryBuilder = YFS_User_Activity.newSelectQuery(sUserId, sSessionId, null);
		YFS_User_Activity oUserActivity = YFS_User_ActivityDBHome.getInstance().selectWithWhere(oEnv,
				pltQueryBuilder);
		// A repeat login for the same user and session finds the existing row, so nothing is
		// inserted, no event is raised and null is returned.
		if (oUserActivity == null) {
			oUserActivity = YFS_User_Activity.newInstance(oEnv);
			oUserActivity.setUser_Id(sUserId);
			oUserActivity.setSession_Id(sSessionId);
			oUserActivity.insert();

			/*
			 * raising USER_LOGIN event
			 */

			YFSEventManager oEventManager = new YFSEventManager();
			oEventManager.raiseEvent(oEnv,
					new YFCDataBuf(), inDoc, "USER_LOGIN", "LOGIN_REGISTERED", null);

			return oUserActivity.getUser_Activity_Key();
		}
		return null;
	}

	public String registerLogout(YFSContext oEnv, YFCDocument inDoc) {
		YFCElement eRoot = inDoc.getDocumentElement();

		String sUserId = eRoot.getAttribute("UserId");
		String sSessionId = eRoot.getAttribute("SessionId");
		PLTQueryBuilder pltQueryBuilder = YFS_User_Activity.newSelectQuery(sUserId, sSessionId, null);
		YFS_User_Activity oUserActivity = YFS_User_ActivityDBHome.getInstance().selectWithWhere(oEnv,
				pltQueryBuilder);
		String userActivityKey = null;
		if (oUserActivity != null) {
			// The key is read before the delete so it can still be returned afterwards.
			userActivityKey = oUserActivity.getUser_Activity_Key();
			
			oUserActivity.delete();
			
			/*
			 * raising USER_LOGOUT event
			 */
			YFSEventManager oEventManager = new YFSEventManager();
			oEventManager.raiseEvent(oEnv,
					new YFCDataBuf(), inDoc, "USER_LOGOUT", "LOGOUT_REGISTERED", null);

		}

		// Remove the user's token on logging out of the application
		UserTokenHelper.removeToken(oEnv, sUserId, eRoot.getAttribute("UserToken"));

		return userActivityKey;
	}

}
