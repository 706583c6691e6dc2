package com.pelmevel.ycp.passwordpolicy.factory.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * A password reset rule on the user document (ResetType and RequestTime attributes); null means
 * the rule does not judge.
 */
public interface IPasswordPolicyForPasswordResetDOM extends IPasswordPolicyDOM {
   /**
    * Like IPasswordPolicyForPasswordReset, but ResetType and RequestTime are read from userDoc.
    */
   public Boolean allowPasswordReset(YFSEnvironment env, Document userDoc);

   public Boolean validatePasswordResetRequest(YFSEnvironment env, Document userDoc);
}
