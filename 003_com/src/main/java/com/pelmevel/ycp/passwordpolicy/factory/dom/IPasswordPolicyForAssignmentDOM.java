package com.pelmevel.ycp.passwordpolicy.factory.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An assignment rule on the user document; returns a PasswordPolicyResult document or null.
 */
public interface IPasswordPolicyForAssignmentDOM extends IPasswordPolicyDOM {
   /**
    * Returns the result as a document rather than a PasswordPolicyResult object.
    */
   public Document onAssign(YFSEnvironment env, Document userDoc);
}
