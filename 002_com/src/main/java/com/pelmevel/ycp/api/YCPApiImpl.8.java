package com.pelmevel.ycp.api;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.security.util.AccessTokenHelper;
import com.pelmevel.shared.dbclasses.PLT_Access_TokenBase;
import com.pelmevel.shared.dbclasses.PLT_Access_TokenDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.PLT_Access_Token;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.passwordpolicy.YCPAuthQuestionAnswerManager;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordChangeManager;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordResetRequestManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import java.sql.SQLException;
import java.util.Iterator;

import org.w3c.dom.Document;

public class YCPApiImpl extends YFCObject {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPApiImpl.class);

	/**
	 * Hook for handling organization relationships from an input document within a context.
	 */
	public interface OrgRelationshipExtender {

		public void handleOrgRelationship(YFSContext ctx, YFCDocument oInDoc);
	}

	public Document validatePasswordResetRequest(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("validatePasswordResetRequestId");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
				+ YFCLogUtil.toString(inDoc));
		}
		try {
		
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordResetRequestManager oMngr = new YCPPasswordResetRequestManager();
			oMngr.validatePasswordResetRequestId(ctx, inpDoc);
			// Validation reports failure only by throwing, so a normal return always yields no
			// output document.
			return null;
		} finally {
			cat.endTimer("validatePasswordResetRequestId");
		}
	}

	public Document requestPasswordReset(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("requestPasswordReset");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
				+ YFCLogUtil.toString(inDoc));
		}
		try {
		
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordResetRequestManager oMngr = new YCPPasswordResetRequestManager();
			YFCDocument outDoc = oMngr.requestPasswordReset(ctx, inpDoc);
			// The manager may return no document, and that is passed on as a null result.
			if (outDoc == null) {
				return null;
			}
			return outDoc.getDocument();
		} finally {
			cat.endTimer("requestPasswordReset");
		}
	}

	public Document changePassword(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("changePassword");
		if (YFCLogManager.verboseEnabled) {
			// the input holds passwords, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		}
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordChangeManager oMngr = new YCPPasswordChangeManager();
			oMngr.changePassword(ctx, inpDoc);
			return null;
		} finally {
			cat.endTimer("changePassword");
		}
	}

	public Document manageAuthQuestion(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("manageAuthQuestion");
		if (YFCLogManager.verboseEnabled) {
			// the input holds authentication answers, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		}
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPAuthQuestionAnswerManager oMgr = new YCPAuthQuestionAnswerManager();
			return oMgr.manageAuthQuestion(ctx, inpDoc);
		} finally {
			cat.endTimer("manageAuthQuestion");
		}
	}


	/*
	 * Validates the Action attribute of the element: when set, it must be
	 * Create, Modify, Delete or Manage.
	 */
	public static void validateAction(YFCElement inElem) {
		// An absent or empty Action passes without error. Any other value outside the four names
		// raises YFS10423 carrying the bad value.
		String action = inElem.getAttribute("Action");
		if (!YFCObject.isVoid(action)) {
			if (!action.equals("Create")
					&& !action.equals("Modify")
					&& !action.equals("Delete")
					&& !action.equals("Manage")) {
				YFCException ex = new YFCException(
						"YFS10423");
				ex.setAttribute("Action", action);
				throw ex;
			} 
		}
	}
	
	/**
	 * This method creates an Access Token for the given user.
	 * 
	 * <AccessToken ApplicationName="" SessionId="" TokenExpireTime="" UserId="">
	 * </AccessToken>
	 * 
	 * or
	 * <AccessToken ApplicationName="" SessionId="" TokenExpireTS="" UserId="">
	 * </AccessToken>
	 * 
	 * Either TokenExpireTime (in seconds) or TokenExpireTS is taken as input.
	 * If neither is specified, the default expire time is used. The expiry is
	 * capped at the maximum allowed expire time.
	 * 	
	 * @param env
	 * @param inDoc
	 * @return the token value and its expire timestamp
	 */
	public Document createAccessToken(YFSEnvironment env, Document inDoc) {
		
		cat.beginTimer("createAccessToken");
		if (cat.isVerboseEnabled())
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
					+ YFCLogUtil.toString(inDoc));
		// This security logger is separate from the class logger. Its timer is closed in the
		// finally block with the class timer.
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("createAccessToken");
		
		if(accessTokCat.isDebugEnabled()){
			accessTokCat.debug("API input : "+YFCLogUtil.toString(inDoc));
		}
		
		try {

			// A null document or a document with no root both fail with the same error before any
			// parsing.
			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			// The root tag must be exactly AccessToken; the compare is case sensitive.
			if (!inYFCRoot.getTagName().equals("AccessToken")) {
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");
			}
			

			// The Long is kept only for the cap and expiry math below. The default replaces it
			// when the string form is empty.
			Long tokenExpireTime = inYFCRoot.getLongAttribute("TokenExpireTime");
			
			String tokenExpireTimeStr = inYFCRoot.getAttribute("TokenExpireTime");
 
			YTimestamp tokenExpireTS = inYFCRoot.getYTimestampAttribute("TokenExpireTS");

			String sessionId = inYFCRoot.getAttribute("SessionId");

			String userId = inYFCRoot.getAttribute("UserId");

			String applicationName = inYFCRoot.getAttribute("ApplicationName");

			YFSContext ctx = getContext(env);

			// create access token.
			String token = AccessTokenHelper.createAccessToken(ctx);

			YFCElement root = YFCDocument.createDocument(
					"AccessToken").getDocumentElement();

			root.setAttribute("TokenValue", token);

			root.setAttribute("ActiveFlag", "Y");

			root.setAttribute("SessionId", sessionId);

			root.setAttribute("UserId", userId);

			root.setAttribute("ApplicationName", applicationName);

			PLT_Access_Token accessToken = PLT_Access_TokenBase
					.newInstance(ctx);
			// The token row is filled from the element built above, so TokenValue, ActiveFlag,
			// SessionId, UserId and ApplicationName must be set before this call. The expiry is
			// set separately afterwards.
			accessToken.readXML(root);
			
			// Expiry is measured from the database clock, not the JVM clock. This keeps it
			// consistent with the clock getAccessTokenDetails compares against.
			Long currTime = ctx.getDBDate().getTime();
			long maxAllowedTime = AccessTokenHelper.getMaximumAllowedExpireTime();
			// An explicit TokenExpireTS wins over TokenExpireTime. The seconds value is only read
			// when no timestamp was passed.
			if(tokenExpireTS == null){
				// The raw string is tested rather than the parsed Long, so the default is applied
				// only when the attribute is absent or empty. With TokenExpireTime="600" and a
				// database time of T ms, the expiry becomes T + 600,000.
				if(YFCUtils.isVoid(tokenExpireTimeStr)){
					tokenExpireTime = AccessTokenHelper.getDefaultExpireTime();
				}

				// A negative maximum disables the cap, so any requested lifetime is kept. Zero is
				// a real cap that makes the token expire at the current database time.
				if(maxAllowedTime >= 0){
					if(tokenExpireTime > maxAllowedTime){
						//Set To Max Allowed Time
						tokenExpireTime = maxAllowedTime;
					}
				}

				//Set the Token Expire TS
				tokenExpireTS = new YTimestamp(currTime.longValue() + (tokenExpireTime*1000), false);
			}
			else{
				if(maxAllowedTime >= 0){
					// maxAllowedTime is in seconds, the timestamps in milliseconds
					if((tokenExpireTS.getTime() - currTime) > maxAllowedTime * 1000L){
						//Set To Max Allowed Time
						tokenExpireTS = new YTimestamp(currTime.longValue() + (maxAllowedTime*1000), false);
					}
				}
			}

			// The expiry must be set before insert so the stored row carries the capped value. The
			// response reads it back from the row.
			accessToken.setToken_Expire_TS(tokenExpireTS);

			accessToken.insert();

			YFCDocument retDoc = YFCDocument
					.createDocument("AccessToken");
			retDoc.getDocumentElement().setAttribute("TokenValue",
					accessToken.getToken_Value());
			retDoc.getDocumentElement().setAttribute("TokenExpireTS",
					accessToken.getToken_Expire_TS());
			
			if(accessTokCat.isDebugEnabled()){
				// the token value is not logged
				accessTokCat.debug("API output : TokenExpireTS="+accessToken.getToken_Expire_TS());
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("createAccessToken");
			accessTokCat.endTimer("createAccessToken");
		}
	}

	/**
	 * This method fetches the details of an existing token
	 * 
	 * @param env
	 * @param inDoc
	 */
	public Document getAccessTokenDetails(YFSEnvironment env, Document inDoc)
			throws SQLException {
		cat.beginTimer("getAccessTokenDetails");
		if (cat.isVerboseEnabled())
			// the input holds the token value, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("getAccessTokenDetails");
		
		try {

			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			if (!inYFCRoot.getTagName().equals("AccessToken"))
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");

			String tokenValue = inYFCRoot.getAttribute("TokenValue");
			
			if(YFCUtils.isVoid(tokenValue)){
				throw new YFCException("YFS10364", "AccessToken:TokenValue");
			}

			YFCElement root = YFCDocument.createDocument( 
					"AccessToken").getDocumentElement();

			root.setAttribute("TokenValue", tokenValue);

			YFSContext ctx = getContext(env);

			// The lookup is by primary key built from TokenValue alone. A missing row raises
			// YFS10001 instead of returning an empty document.
			PLT_Access_Token accessToken = PLT_Access_TokenDBHome.getInstance().selectWithKey(
					ctx, root);

			if (accessToken == null) {
				YFCException ex = new YFCException(
						"YFS10001",
						"getAccessTokenDetails");
				ex.setAttribute("TokenValue", tokenValue);
				throw ex;
			} 

			String isValid = "N";

			if (Utils.isTrue(accessToken.getActive_Flag())){
					long currentTime = ctx.getDBTime().getTime();

					long expireTime = accessToken.getToken_Expire_TS().getTime();

					// A token is still valid at the exact expiry instant; only a strictly later
					// time makes it invalid. An inactive token is always reported as N whatever
					// its expiry.
					if (currentTime > expireTime)
							isValid = "N";
					else
							isValid = "Y";
			}

			YFCDocument retDoc = YFCDocument.createDocument();
			YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx,
					"getAccessTokenDetails", inYFCDoc,
					null);
			YFCElement childEl = accessToken.getXML(retDoc, oTemplate
					.getDocumentElement());
			retDoc.appendChild(childEl);
			childEl.setAttribute("IsValid", isValid);
			// TokenValue is written after getXML, so it appears in the output even if the template
			// leaves it out.
			childEl.setAttribute("TokenValue",tokenValue);
			if (accessTokCat.isDebugEnabled()) {
				accessTokCat.debug("Template :" + oTemplate);
				// the token value is not logged
				accessTokCat.debug("API output : IsValid="+isValid);
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("getAccessTokenDetails");
			accessTokCat.endTimer("getAccessTokenDetails");
		}
	}

	/**
	 * This method invalidates the active tokens matching the given criteria
	 * 
	 * <AccessToken ExpiresAfter="" ExpiresBefore="">
     * 
     * </AccessToken>
	 * 
	 * @param env
	 * @param inDoc
	 *            <AccessToken TokenValue="">
	 * 
	 *            </AccessToken>
	 */
	public Document invalidateAccessToken(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("invalidateAccessToken");
		if (cat.isVerboseEnabled())
			// the input may hold a token value, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("invalidateAccessToken");
		
		try {

			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			if (!inYFCRoot.getTagName().equals("AccessToken"))
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");

			YFSContext ctx = getContext(env);
			
			PLTQueryBuilder pltQuery = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Any TokenValue or other column attributes on the root become equality criteria. The
			// timestamp ranges below are ANDed onto them.
			pltQuery.appendQueryBuilder(PLT_Access_TokenDBHome.getInstance().getWhereClausePS(inYFCRoot));
			
			YTimestamp expiresBefore = inYFCDoc.getDocumentElement().getYTimestampAttribute("ExpiresBefore");
			YTimestamp expiresAfter = inYFCDoc.getDocumentElement().getYTimestampAttribute("ExpiresAfter");

			if(expiresBefore != null){
				if(pltQuery.hasQueryAdded()){
					pltQuery.appendAND();
				}
				// Both bounds are strict, so a token expiring exactly at ExpiresBefore or
				// ExpiresAfter is not matched.
				pltQuery.appendYTimestamp("TOKEN_EXPIRE_TS", "<", expiresBefore);
			}
			if(expiresAfter != null){
				if(pltQuery.hasQueryAdded()){
					pltQuery.appendAND();
				}
				pltQuery.appendYTimestamp("TOKEN_EXPIRE_TS", ">", expiresAfter);
			}

			// The check runs before ACTIVE_FLAG is added, so an input with no criteria cannot turn
			// into an update of every active token.
			if(!pltQuery.hasQueryAdded()){
				throw new YFCException("YFS10364", "Atleast one search criteria should be provided.");
			}
			
			// An AND is always safe here because the check above guarantees at least one criterion
			// is present. Restricting to active rows leaves already inactive tokens untouched.
			pltQuery.appendAND();
			pltQuery.appendString("ACTIVE_FLAG", "=", "Y");
			//Invalidate tokens
			PLT_Access_TokenBase accessToken = PLT_Access_TokenBase
				.newInstance(ctx);
				
			// Only ActiveFlag is set on this instance, so it is the only column the update changes
			// on matching rows.
			accessToken.setActive_Flag("N");
			
			PLT_Access_TokenDBHome.getInstance().updateWithWhere(ctx, accessToken, pltQuery);
			
			YFCDocument retDoc = YFCDocument.createDocument("AccessToken");
			
			if(accessTokCat.isDebugEnabled()){
				accessTokCat.debug("API output : "+YFCLogUtil.toString(retDoc));
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("invalidateAccessToken");
			accessTokCat.endTimer("invalidateAccessToken");
		}
	}
		
	/**
	 * This method copies the status modification rules of a process type from
	 * organization DEFAULT to the calling organization, replacing the ones the
	 * calling organization has.
	 * 	
	 * @param env
	 * @param inputDoc holds CallingOrganizationCode and ProcessTypeKey
	 * @return null
	 */
	public Document copyHubModificationRules(YFSEnvironment env, Document inputDoc){
		cat.beginTimer("copyHubModificationRules");
		try{
			YFCDocument doc = YFCDocument.getDocumentFor(inputDoc);
			YFSContext ctx = getContext(env);
			
			YFCElement elem = doc.getDocumentElement();
			String sCallingOrgCode = elem.getAttribute("CallingOrganizationCode");
			
			//Verify that CallingOrgCode is not DEFAULT, and also exists in YFS_ORGANIZATION
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", sCallingOrgCode);
			YFS_Organization org= YFS_OrganizationDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
			// An unknown organization and DEFAULT itself are both rejected. Copying DEFAULT onto
			// itself would delete the very rules being copied. The compare ignores case, so
			// "default" is rejected too.
			if((org==null) || (org.getOrganization_Code().equalsIgnoreCase("DEFAULT"))){
				YFCException ex = new YFCException("YCP0040");
				ex.setAttribute("CallingOrganizationCode", sCallingOrgCode);
				throw ex;
			}
			
			//Delete records for process type for the calling organization
			deleteCurrentStatusModification(ctx, elem);
			
			//Get records for process type for organization DEFAULT
			YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("OrganizationCode", "DEFAULT");
			YFCElement statusModTypeElem = inElem.createChild("StatusModificationType");
			statusModTypeElem.setAttribute("ProcessTypeKey", elem.getAttribute("ProcessTypeKey"));
			
			YFCDocument oDoc = YCPEntityApi.getInstance().invoke(ctx, "listStatusModification", inDoc);
	        if (oDoc != null) {
	            cat.debug("copyHubModificationRules:copy records:--->"+oDoc.getString());
	            // Each child of the list output is one rule. An empty list creates nothing and
	            // still leaves the old rules deleted.
	            for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();) {
	                YFCElement oneRecord = (YFCElement)(YFCElement)i.next();
	                YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
	                YFCElement newRecord = docNewRecord.getDocumentElement();
	                newRecord.setAttributes(oneRecord.getAttributes());
	                // The key is removed so each create generates a new record instead of
	                // colliding with DEFAULT's row.
	                newRecord.removeAttribute("StatusModificationKey");
	                newRecord.setAttribute("OrganizationCode", elem.getAttribute("CallingOrganizationCode"));
	                // Copied rules are marked as not system defined, whatever DEFAULT's flag was.
	                newRecord.setAttribute("SystemDefinedCode", "N");
	               
	                YCPEntityApi.getInstance().invoke(ctx, "createStatusModification", docNewRecord);
	            }
	        }

			return null;
		}finally{
			cat.endTimer("copyHubModificationRules");
		}
	}
	
	/**
	 * Delete all records for the particular process type, and calling organization
	 * @param ctx
	 * @param elem
	 */
	private void deleteCurrentStatusModification(YFSContext ctx, YFCElement elem){
		YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("OrganizationCode", elem.getAttribute("CallingOrganizationCode"));
		YFCElement statusModTypeElem = inElem.createChild("StatusModificationType");
		statusModTypeElem.setAttribute("ProcessTypeKey", elem.getAttribute("ProcessTypeKey"));
		
		YFCDocument oDoc = YCPEntityApi.getInstance().invoke(ctx, "listStatusModification", inDoc);
        if (oDoc != null) {
            cat.debug("copyHubModificationRules:delete records");
            for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();) {
                YFCElement oneRecord = (YFCElement)(YFCElement)i.next();
                YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
                YFCElement newRecord = docNewRecord.getDocumentElement();
                // All attributes, including StatusModificationKey, are passed on so the delete can
                // identify the exact record.
                newRecord.setAttributes(oneRecord.getAttributes());
               
                YCPEntityApi.getInstance().invoke(ctx, "deleteStatusModification", docNewRecord);
            }
        }
	}
}
