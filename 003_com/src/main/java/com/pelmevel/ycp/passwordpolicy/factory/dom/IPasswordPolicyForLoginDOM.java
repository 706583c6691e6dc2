package com.pelmevel.ycp.passwordpolicy.factory.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * A login rule on the user document; each call returns a PasswordPolicyResult document or null.
 */
public interface IPasswordPolicyForLoginDOM extends IPasswordPolicyDOM {
   /**
    * Same three points as IPasswordPolicyForLogin, with the user and the results as documents.
    */
   public Document onLoginAttempt(YFSEnvironment env, Document userDoc);

   public Document onLoginSuccess(YFSEnvironment env, Document userDoc);

   public Document onLoginFailure(YFSEnvironment env, Document userDoc);
}
