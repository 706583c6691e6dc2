package com.pelmevel.ycp.customdb;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPPasswordChangePolicyManager;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * A user. A Password given in the XML is never stored as given: with ExistingPasswordRequired=Y
 * the ExistingPassword must match the stored one (YCP0084), with CheckOldPassAgainstNewPass=Y
 * the new one must differ from it (YCP0468), the password change rules of the user's policy run,
 * and it is stored hashed with a new salt, with the time of the change.
 * @yfs.object name=YFS_User
 */
public class YFS_UserImpl extends YFS_User {

	public static YFS_User selectWithLoginID(YFCDBContext ctx, String sLoginID) {
		return YFS_UserDBHome.getInstance().selectWithLoginID(ctx, sLoginID);
	}

	public YFS_User readXML(YFCElement element) {
		String sNewPassword = element.getAttribute("Password");
		if (YFCCommon.isVoid(sNewPassword)) {
			// A void Password is removed before reading, so no empty value is read into the
			// record.
			element.removeAttribute("Password");
			return super.readXML(element);
		}
		String sExistingPassword = element.getAttribute("ExistingPassword");
		// Stored password and salt are taken before super.readXML can change the record.
		String sStoredPassword = getPassword();
		String sStoredSalt = getSalt();
		// New records skip both checks, since they have no stored password to compare.
		if (!isNewRecord() && element.getBooleanAttribute("ExistingPasswordRequired")
				&& (YFCCommon.isVoid(sExistingPassword) || YFCCommon.isVoid(sStoredPassword)
						|| !PasswordUtil.passwordsMatch(sExistingPassword, sStoredPassword, sStoredSalt))) {
			YFCException ex = new YFCException("YCP0084");
			ex.setAttribute("UserKey", getUser_Key());
			throw ex;
		}
		if (!isNewRecord() && element.getBooleanAttribute("CheckOldPassAgainstNewPass") && !YFCCommon.isVoid(sStoredPassword)
				&& PasswordUtil.passwordsMatch(sNewPassword, sStoredPassword, sStoredSalt)) {
			YFCException ex = new YFCException("YCP0468");
			ex.setAttribute("UserKey", getUser_Key());
			throw ex;
		}
		// the clear password never reaches the record
		element.removeAttribute("Password");
		YFS_User oldValue;
		try {
			oldValue = super.readXML(element);
		} finally {
			// Put back even when reading fails, so the caller's element keeps its Password.
			element.setAttribute("Password", sNewPassword);
		}
		// The policy gets the changed record and the values before the change; when readXML
		// returned none, this record stands for both.
		YCPPasswordChangePolicyManager.invokePolicy((YFSContext) getDBContext(), this, oldValue == null ? this : oldValue,
				sNewPassword, sExistingPassword);
		// A fresh salt on each change, so the same password gives a different hash each time.
		byte[] salt = PasswordUtil.getSalt();
		setSalt(PasswordUtil.getEncodedSalt(salt));
		setPassword(PasswordUtil.hashPassword(sNewPassword, salt));
		setPwdlastchangedon(YTimestamp.newMutableTimestamp());
		return oldValue;
	}
}
