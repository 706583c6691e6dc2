/*
 * Issues, checks and removes per-user login tokens, either through a configured
 * token-authentication user exit or, when none is configured, through user-activity rows of type
 * "01" keyed by user id and token. isUserTokenEnabled gates creation, validation and removal: when
 * it is false, creation returns null and the other two do nothing. Creation stores a newly formed
 * token with an optional timeout. Validation loads that row, rejects it once the time since its
 * last modification exceeds the timeout, and otherwise refreshes the modification stamp, so expiry
 * slides forward with use. Each of these operations pushes a named partition on the caller's pool
 * resolver, adds user and table facts, and pops the partition in a finally block.
 */
package com.pelmevel.interop.services.security.util;

import com.ibm.icu.lang.UCharacter;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_User_ActivityDBHome;
import com.pelmevel.shared.dbi.YFS_User_Activity;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * Utility class to help with creating and validating user tokens
 */
public class UserTokenHelper {

    // default timeout for 30 minutes in milli seconds
    private static final int DEFAULT_TOKEN_TIMEOUT = 30 * 60 * 1000;

    // length of the random part of the token
    private static final int TOKEN_RANDOM_LENGTH = 64;
    
    /**
     * Algorithm requested by formToken; if the provider lacks it, formToken falls back to a
     * default SecureRandom.
     */
    private static final String sha1prngInstance = "SHA1PRNG";
    
    /**
     * Shared by all calls; formToken replaces it each time it runs.
     */
    private static SecureRandom random;

    // counter to ensure tokens are unique
    private static long tokenCounter = 0;

    private static final YFCLogCategory cat = YFCLogCategory
            .instance(UserTokenHelper.class);

    /**
     * Token handling is on only when API security is available and api.security.token.enabled is
     * true; the property defaults to true when unset.
     */
    public static boolean isUserTokenEnabled() {
        if (!APIAuthorizationHelper.isSecurityAvailable()) {
            // if security is not available, user token will not be enabled
            return false;
        }
        return YFCConfigurator.getInstance().getBooleanProperty(
                "api.security.token.enabled", true);
    }

    /**
     * Picks the timeout in milliseconds: a positive value stored with the token wins, while null,
     * zero or negative falls back to api.security.token.timeout, whose default is 30 minutes
     * (1,800,000 ms).
     */
    private static long getTokenTimeout(Long tokenTimeout) {
        // use token timeout from the invoking API if it is set
        if (!YFCCommon.isVoid(tokenTimeout) && tokenTimeout > 0) {
            return tokenTimeout;
        }
        
        return YFCConfigurator.getInstance().getIntProperty("api.security.token.timeout",
		                DEFAULT_TOKEN_TIMEOUT); 
    }

    /**
     * @param ctx -
     *            current context
     * @param token
     *            user token
     * @param userId
     *            user id
     */
    public static void validateToken(YFSContext ctx, String token, String userId) throws YFCException {
        // Validation is skipped when tokens are disabled, for internal API calls, and when the
        // context is set to ignore the token.
        if (!isUserTokenEnabled()) {
            return;
        }
        
        if (ctx.isInternalApiCall()) {
        	return;
        }
        
        if (ctx.isUserTokenIgnored()) {
            cat.verbose("Allowing pre-authentication for " +userId);
            return;
        }
        
        // A missing token fails with YCP0427, the same code used below for an unmatched or expired
        // token.
        if (token == null) {
            throw new YFCException("YCP0427");
        }
        YFSContext newCtx = null;
        YCPTokenAuthenticationUE oTokenAuthenticationUE = (YCPTokenAuthenticationUE)
        						ctx.getUserExit("ycp.ue.tokenAuthentication.class",false);
        // This partition on the caller's context is popped in the outer finally, whichever branch
        // runs.
        String partitionId = ctx.getPoolResolver().pushPartition("validateToken", true);
        try {
            ColonyUtil.addFactsForUser(ctx, userId);
            ctx.getPoolResolver().addFact("TableName", YFS_User_Activity.getTableCode());
            // With a user exit configured, the exit alone decides: a returned root element whose
            // IsValid attribute is false rejects the token, while a null result or null root lets
            // it through.
            if(oTokenAuthenticationUE != null) {
            	YFCDocument XMLDoc = YFCDocument.createDocument("User");
    	        XMLDoc.getDocumentElement().setAttribute("LoginID", userId);
    	        XMLDoc.getDocumentElement().setAttribute("UserToken", token);
    	        Document ret = oTokenAuthenticationUE.validateToken(ctx.getEnvironment(),XMLDoc.getDocument());
    	        if(ret != null) {
    	        	YFCElement rootElem = YFCDocument.getDocumentFor(ret).getDocumentElement();
    	        	if(rootElem != null) {
    	        		if(!rootElem.getBooleanAttribute("IsValid")) {
    	        			throw new YFCException("YCP0427");
    	        		}
    	        	}
    	        }
            }
            else {
        
	            String partitionID = null;
	            try {
	            	// The lookup and refresh run on a new context built from the caller's user and
	            	// program ids, which this method commits, rolls back and closes itself.
	            	newCtx = new YCPContext(ctx.getUserId(), ctx.getProgId());
	            	newCtx.setUserTokenIgnored(ctx.isUserTokenIgnored());
	            	newCtx.setTokenID(ctx.getTokenID());
	            	// The current time comes from the database date when one is returned,
	            	// otherwise from local time.
	            	Date dbTime = newCtx.getDBDate();
	            	YFCDate curDate = null;
	            	if (dbTime != null ){
	            		curDate = new YFCDate(dbTime);
	            	}
	            	else{
	            		curDate = new YFCDate();
	            	}
	    
	                partitionID = newCtx.getPoolResolver().pushPartition("validateToken");
	                                              
	                ColonyUtil.addFactsForUser(newCtx, userId);
	                newCtx.getPoolResolver().addFact("TableName", YFS_User_Activity.getTableCode());
	                    
	                // Looks up the activity row for this user, token and type "01"; no matching
	                // row rejects the token.
	                PLTQueryBuilder pltQueryBuilder = YFS_User_Activity.newSelectQuery(userId, token, "01");
	                YFS_User_Activity userActive = YFS_User_ActivityDBHome.getInstance().selectWithWhere(
	                        newCtx, pltQueryBuilder, true, true, null);
	                if (userActive == null) {
	                    throw new YFCException("YCP0427");
	                }
	                long tokenTimeout = getTokenTimeout(userActive.getTimeout());
	                // Example: with a 1,800,000 ms timeout and a row last modified at T, a check
	                // after T + 1,800,000 fails, while a check at T + 1,000,000 passes and moves
	                // the stamp to now, granting another full timeout.
	                if (userActive == null || (curDate.getTime() > (userActive.getModifyts().getTime())
	                        + tokenTimeout)) {
	                    if (userActive != null)
	                        userActive.update();
	                    throw new YFCException("YCP0427");
	                }
	                userActive.setModifyts(curDate);
	                userActive.update();  
	                newCtx.commit();
	            } catch (SQLException se) {
	            	try {
						newCtx.rollback();
					} catch (SQLException e) {
						throw new YFCException(e);
					}
					throw new YFCException(se);
				} catch (Exception e) {
	                throw new YFCException(e);
	            } finally {
	            	newCtx.getPoolResolver().popPartition(partitionID);
	            }
        	}
        } catch (YFSUserExitException e) {
        	throw new YFCException(e);
		} finally {
			ctx.getPoolResolver().popPartition(partitionId);
			if(newCtx != null)  // Will be null if ue present and contexts were not created
				newCtx.close();
		}
    }

    /**
     * Creates a token with no per-token timeout, so validation uses the configured default.
     */
    public static String createUserToken(YFSContext oEnv, String userID) {
    	return createUserToken(oEnv, userID, null);
    }
    
    /**
     * Returns null when tokens are disabled, or when a configured user exit returns no document or
     * no root element.
     */
    public static String createUserToken(YFSContext oEnv, String userID, Long tokenTimeout) {
        if (!isUserTokenEnabled()) {
            return null;
        }
        String token = null;
        YFSContext newCtx = null;
        YCPTokenAuthenticationUE oTokenAuthenticationUE = (YCPTokenAuthenticationUE)
								oEnv.getUserExit("ycp.ue.tokenAuthentication.class",false);
        String partitionId = oEnv.getPoolResolver().pushPartition("createUserToken", true);
        try {
            ColonyUtil.addFactsForUser(oEnv, userID);
        	oEnv.getPoolResolver().addFact("TableName",
                    YFS_User_Activity.getTableCode());
        	// With a user exit, the token is whatever the exit returns in the UserToken attribute
        	// of its result; no row is stored here.
        	if(oTokenAuthenticationUE != null) {
        		YFCDocument XMLDoc = YFCDocument.createDocument("User");
    	        XMLDoc.getDocumentElement().setAttribute("LoginID", userID);
    	        Document ret = oTokenAuthenticationUE.createToken(oEnv.getEnvironment(),XMLDoc.getDocument());
    	        if(ret != null) {
    	        	YFCElement rootElem = YFCDocument.getDocumentFor(ret).getDocumentElement();
    	        	if(rootElem != null) {
    	        		token = rootElem.getAttribute("UserToken");
    	        	}
    	        }
        	}
	        else {
	            String partitionID = null;
	            try {
	            	newCtx = new YCPContext(oEnv.getUserId(), oEnv.getProgId());
	                newCtx.setUserTokenIgnored(oEnv.isUserTokenIgnored());
	                newCtx.setTokenID(oEnv.getTokenID());
		            
	                partitionID = newCtx.getPoolResolver().pushPartition("createUserToken", true);
		                                              
		            ColonyUtil.addFactsForUser(newCtx, userID);
		            newCtx.getPoolResolver().addFact("TableName",
		                    YFS_User_Activity.getTableCode());
		            // The new row records the user id, the token as session id, activity type "01"
		            // and the optional timeout that validateToken reads back; a null timeout means
		            // the configured default applies there.
		            token = formToken(userID);
		            YFS_User_Activity userActivity = YFS_User_Activity.newInstance(newCtx);
		            userActivity.setUser_Id(userID);
		            userActivity.setSession_Id(token);
		            userActivity.setActivity_Type("01");
		            userActivity.setTimeout(tokenTimeout);
		            YFS_User_ActivityDBHome.getInstance().insert(newCtx, userActivity);
		            newCtx.commit();
	            } catch (SQLException e) {
	            	try {
						newCtx.rollback();
					} catch (SQLException e1) {
						throw new YFCException(e1);
					}
					throw new YFCException(e);
				} catch (Exception e) {
		            throw new YFCException(e);
		        } finally {
		        	newCtx.getPoolResolver().popPartition(partitionID);
		        }
	        }
        } catch (YFSUserExitException e) {
        	YFCException ex  = new YFCException(e, e.getMessage());
            ex.setAttribute("UserExit", "ycp.ue.tokenAuthentication.class");
			throw ex;
		} finally {
			if(newCtx != null)  // Will be null if ue present and contexts were not created
				newCtx.close();
			oEnv.getPoolResolver().popPartition(partitionId);
		}
        return token;
    }

    /**
     * Builds 64 random letters or digits and appends the running counter.
     */
    private static String formToken(String userID) {
    	try {
			random = SecureRandom.getInstance(sha1prngInstance);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	if(random == null) {
    		random = new SecureRandom();
    		random.nextBytes(new byte[1]);
    	}
        // Draws values below 128 and keeps only letters and digits, filling the array from its
        // end; rejected draws such as punctuation or control characters cost another turn, so the
        // loop runs until 64 characters are accepted.
        int count = TOKEN_RANDOM_LENGTH;
        char[] token = new char[TOKEN_RANDOM_LENGTH];
        while (count > 0) {
            char nextChar = (char) random.nextInt(128);
            if (UCharacter.isLetterOrDigit(nextChar)
                    && !UCharacter.isWhitespace(nextChar)) {
                token[--count] = nextChar;
            }
        }
        // Example: after nine earlier tokens the counter becomes 10, giving a 64-character random
        // part plus "10", 66 characters in all.
        tokenCounter++;
        return (String.valueOf(token)).concat(Long.toString(tokenCounter));
    }

    /**
     * Invalidates the token through the user exit when one is configured, otherwise deletes the
     * matching type "01" activity row; if no row matches, nothing happens.
     */
    public static void removeToken(YFSContext oEnv, String loginId,
            String userToken) {
        if (!isUserTokenEnabled()) {
            return;
        }
        YCPTokenAuthenticationUE oTokenAuthenticationUE = (YCPTokenAuthenticationUE)
					oEnv.getUserExit("ycp.ue.tokenAuthentication.class",false);
		String partitionId = oEnv.getPoolResolver().pushPartition("removeToken", true);
		try {
           ColonyUtil.addFactsForUser(oEnv, loginId);
           if (oTokenAuthenticationUE != null) {
           		YFCDocument XMLDoc = YFCDocument.createDocument("User");
		        XMLDoc.getDocumentElement().setAttribute("LoginID", loginId);
		        XMLDoc.getDocumentElement().setAttribute("UserToken", userToken);
				try {
					oTokenAuthenticationUE.invalidateToken(oEnv.getEnvironment(),XMLDoc.getDocument());
				} catch (YFSUserExitException e) {
					// Any user exit failure during invalidation surfaces as a YFSException with
					// code YCP0427, dropping the original exception.
					throw new YFSException("YCP0427");
				}
           } else {
	            // Unlike validateToken, this runs on the caller's context and neither commits nor
	            // closes anything, leaving that to the caller.
	            PLTQueryBuilder pltQueryBuilder = YFS_User_Activity.newSelectQuery(loginId,
	                    userToken, "01");
	            YFS_User_Activity userActivity = YFS_User_ActivityDBHome.getInstance()
	                    .selectWithWhere(oEnv, pltQueryBuilder);
	            if (userActivity != null)
	                userActivity.delete();
           }
		} finally {
			oEnv.getPoolResolver().popPartition(partitionId);
		}
    }
}
