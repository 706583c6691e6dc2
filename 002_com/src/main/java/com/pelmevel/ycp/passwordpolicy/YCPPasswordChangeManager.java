package com.pelmevel.ycp.passwordpolicy;

import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

public class YCPPasswordChangeManager
{
	/**
	 * To change password user input doc is as follows: <User ExistingPassword="..." ExistingPasswordRequired="Y" Loginid="USER01" Password="...">
	 * <ResetPassword RequestId="RequestId" ResetType="ResetType" /> <AuthAnswerList> <AuthAnswer Answer="Answer1" QuestionId="Question1" />
	 * <AuthAnswer Answer="Answer2" QuestionId="Question2" /> </AuthAnswerList> </User>
	 * 
	 * <BR/><BR/>Some of the elements are optional.<BR/> ResetPassword:RequestId and ResetType or AuthAnswerList can be passed in one call.<BR/> ExistingPassword:
	 * Passed in case the user is trying to do self service. If someone else is resetting the password then this value need not be passed. To enforce this option
	 * ExistingPasswordRequired should be set to Y. So the following rules will apply: <BR/>1. If ExistingPasswordRequired = "Y" then existing password has to be
	 * passed in and it should match. <BR/>2. If ExistingPasswordRequired = "N" then existing password can be anything irrespective of whether it is blank or not.
	 * <BR/>3. If ExistingPassword is blank and ExistingPasswordRequired = "N" then no check happens.
	 * 
	 * @param inDoc
	 *            The input user document
	 */
	@SuppressWarnings("deprecation")
	public void changePassword(YFSContext ctx, YFCDocument inDoc)
	{
		boolean validUser = false;
		String resetType = "";

		YFCElement userElem = inDoc.getDocumentElement();

		// first validate the user
		YFS_User user = YFS_UserDBHome.getInstance().selectWithKey(ctx, userElem);
		// An unknown login stops the change before any reset or answer checks run.
		if (YFCObject.isVoid(user))
		{
			YFCException oEx = new YFCException("YCP0084");
			throw oEx;
		}

		// validate the reset password
		YFCElement resetPasswordElem = userElem.getChildElement("ResetPassword");
		if (!YFCObject.isVoid(resetPasswordElem))
		{
			resetType = resetPasswordElem.getAttribute("ResetType");
			String requestId = resetPasswordElem.getAttribute("RequestId");
			// A ResetPassword element must carry both ResetType and RequestId; either one blank
			// fails with both values attached to the error.
			if (YFCObject.isVoid(resetType) || YFCObject.isVoid(requestId))
			{
				YFCException ex = new YFCException("YFS10364");
				ex.setAttribute("ResetType", resetType);
				ex.setAttribute("RequestId", requestId);
				throw ex;
			}
			YCPPasswordPolicyUtil.validatePasswordResetRequestId(ctx, user, resetType, requestId);
			validUser = true;
		}

		// AuthQuestions are validated here...
		YFCElement authAnswerList = userElem.getChildElement("AuthAnswerList");
		if (!YFCObject.isVoid(authAnswerList))
		{
			YCPPasswordPolicyUtil.validateAuthAnswers(ctx, user, authAnswerList);
			validUser = true;
			// The answers are removed once validated so they stay out of the user update.
			userElem.removeChild(authAnswerList);
		}

		String password = userElem.getAttribute("Password");
		String existingPassword = userElem.getAttribute("ExistingPassword");
		String existingPasswordRequired = userElem.getAttribute("ExistingPasswordRequired");

		// The user object is created new here as the ResetPassword Element and
		// the AuthAnswerList should not be selected (for further processing)
		YFCDocument newUserDoc = YFCDocument.createDocument("User");
		// Only the key, the passwords and the checking flags go to the user record, so other input
		// attributes cannot change the user.
		YFCElement newUserElem = newUserDoc.getDocumentElement();
		newUserElem.setAttribute("UserKey", user.getUser_Key());
		newUserElem.setAttribute("Password", password);
		newUserElem.setAttribute("ExistingPassword", existingPassword);
		newUserElem.setAttribute("ExistingPasswordRequired", existingPasswordRequired);

		// If the user was not verified against reset password or security
		// questions then it should mean that
		// the user is trying to use existing password, Hence ExistingPassword
		// needs to be checked...
		if (validUser)
		{
			// verified against a reset password request type, reset to empty
			// value will work
			if (YFCObject.isVoid(newUserElem.getAttribute("ExistingPasswordRequired")))
				newUserElem.setAttribute("ExistingPasswordRequired", "N");
		}
		else
		{
			// With no reset request and no answers, the caller must prove the existing password
			// whatever the input said.
			newUserElem.setAttribute("ExistingPasswordRequired", "Y");
		}
		// Always asks the update to compare the new password with the old one.
		newUserElem.setAttribute("CheckOldPassAgainstNewPass", "Y");
		user.readXML(newUserElem);
		user.update();

		// The event is raised only after the update succeeds; resetType stays empty when no
		// ResetPassword element was sent.
		YCPPasswordPolicyUtil.raiseEvent(ctx, user, "RESET_PASSWORD", "ON_SUCCESS", resetType, "", "");
	} // changePassword
}
