package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_User_ActivityBase;
import com.pelmevel.shared.dbclasses.YFS_User_ActivityDBHome;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

public abstract class YFS_User_Activity extends YFS_User_ActivityBase {
	
	/**
	 * SESSION_ID_SUFFIX stores at most this many trailing characters.
	 */
	private static final int SUFFIX_SIZE = 40;
	/**
	 * This is an utility method that computes and returns the suffix for the given session id.
	 * If the session is more than 40 characters then the last 40 characters are returned as the suffix.
	 * Otherwise the session id is returned as is for suffix.
	 * 
	 * @param sessionId
	 * @return the suffix of the session id
	 */
	public static String getSuffix(final String sessionId) {
		final String suffix;
		// Longer ids keep their last 40 characters. For example, a 50-char id yields characters 10
		// through 49. null passes through as null.
		if ( sessionId != null && sessionId.length() > SUFFIX_SIZE ) {
			suffix = sessionId.substring(sessionId.length()-40, sessionId.length());
		} else {
			suffix = sessionId;
		}
		return suffix;
	}
	public static PLTQueryBuilder newSelectQuery(String userId, String sessionId, String activityType) {
		final PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.setCurrentDBHome(YFS_User_ActivityDBHome.getInstance());
		pltQryBuilder.appendString("USER_ID", "=", userId);
		pltQryBuilder.appendAND();
		// The suffix column narrows the match, and the full SESSION_ID check below still applies.
		pltQryBuilder.appendString("SESSION_ID_SUFFIX","=",getSuffix(sessionId));
		// A null activityType matches every type.
		if (activityType != null) {
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("ACTIVITY_TYPE","=", activityType);
		}
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("SESSION_ID", "=", sessionId);
		return pltQryBuilder;
	}
}
