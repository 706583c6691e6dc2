/*
 * Creates password reset requests and checks the ids they carry. requestPasswordReset resolves the
 * user and requires a ResetType. It lets the reset rules refuse, then stores a random request id
 * in a PLT_Pwd_Req row and raises RESET_PASSWORD / ON_REQUEST with that id.
 * validatePasswordResetRequestId reads the type and id and passes them to YCPPasswordPolicyUtil,
 * which matches the stored row by user, type and id.
 */
package com.pelmevel.ycp.passwordpolicy;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.PLT_Pwd_Req;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPPasswordResetPolicyManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.security.SecureRandom;

/**
 * Password reset requests: <User Loginid="..." ResetType="..."/> asks for one, which the reset
 * rules of the user's policy must allow; its request id goes out only with the RESET_PASSWORD /
 * ON_REQUEST event, and changePassword or validatePasswordResetRequest later present it.
 */
public class YCPPasswordResetRequestManager {

	public YFCDocument requestPasswordReset(YFSContext ctx, YFCDocument inDoc) {
		YFCElement userElem = inDoc.getDocumentElement();
		YFS_User user = getUser(ctx, userElem);
		String resetType = userElem.getAttribute("ResetType");
		if (YFCObject.isVoid(resetType)) {
			throw new YFCException("YFS10364", "User:ResetType");
		}
		// The rules run before anything is written, so a refusal leaves no request row and raises
		// no event.
		YCPPasswordResetPolicyManager.invokePolicyForPasswordReset(ctx, user, resetType);

		// The 24 random bytes are encoded with getEncodedSalt, and '+' and '/' are then replaced
		// by '-' and '_'.
		byte[] token = new byte[24];
		SecureRandom random = PasswordUtil.getRandom();
		random.nextBytes(token);
		String requestId = PasswordUtil.getEncodedSalt(token).replace('+', '-').replace('/', '_');

		PLT_Pwd_Req req = PLT_Pwd_Req.newInstance(ctx);
		req.setUser_Key(user.getUser_Key());
		req.setReset_Type(resetType);
		req.setRequest_Id(requestId);
		req.insert();

		YCPPasswordPolicyUtil.raiseEvent(ctx, user, "RESET_PASSWORD", "ON_REQUEST", resetType, requestId, "");

		// The response leaves out the request id, so it reaches the requester only through the
		// event raised above.
		YFCDocument outDoc = YFCDocument.createDocument("ResetPassword");
		YFCElement outElem = outDoc.getDocumentElement();
		outElem.setAttribute("UserKey", user.getUser_Key());
		outElem.setAttribute("ResetType", resetType);
		return outDoc;
	}

	/**
	 * <User Loginid="..."><ResetPassword RequestId="..." ResetType="..."/></User> (or the two on
	 * the root): the request must exist and must not have expired.
	 */
	public void validatePasswordResetRequestId(YFSContext ctx, YFCDocument inDoc) {
		YFCElement userElem = inDoc.getDocumentElement();
		YFS_User user = getUser(ctx, userElem);
		// A ResetPassword child takes precedence; without one, both attributes are read from the
		// root.
		YFCElement resetElem = userElem.getChildElement("ResetPassword");
		if (resetElem == null) {
			resetElem = userElem;
		}
		String resetType = resetElem.getAttribute("ResetType");
		String requestId = resetElem.getAttribute("RequestId");
		// A void type or id fails with YFS10364, carrying both values as given.
		if (YFCObject.isVoid(resetType) || YFCObject.isVoid(requestId)) {
			YFCException ex = new YFCException("YFS10364");
			ex.setAttribute("ResetType", resetType);
			ex.setAttribute("RequestId", requestId);
			throw ex;
		}
		// A missing row fails with YCP0458; otherwise the reset rules judge expiry from the row's
		// creation timestamp.
		YCPPasswordPolicyUtil.validatePasswordResetRequestId(ctx, user, resetType, requestId);
	}

	private YFS_User getUser(YFSContext ctx, YFCElement userElem) {
		YFS_User user = YFS_UserDBHome.getInstance().selectWithKey(ctx, userElem);
		if (user == null) {
			throw new YFCException("YCP0084");
		}
		return user;
	}
}
