package com.pelmevel.ycp.passwordpolicy.factory.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * A password change rule on the user document (NewPassword and ExistingPassword attributes);
 * returns a PasswordPolicyResult document or null.
 */
public interface IPasswordPolicyForPasswordChangeDOM extends IPasswordPolicyDOM {
   /**
    * Both passwords travel inside userDoc instead of as separate arguments.
    */
   public Document onPasswordChange(YFSEnvironment env, Document userDoc);
}
