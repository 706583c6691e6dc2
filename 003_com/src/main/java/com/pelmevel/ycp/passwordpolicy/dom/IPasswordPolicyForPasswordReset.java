package com.pelmevel.ycp.passwordpolicy.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An interface which needs to be implemented by a custom password rule that does additional
 * validation before a password reset is issued. The params to the password policy rule are passed
 * as an XML dom {@link Document}.
 */
public interface IPasswordPolicyForPasswordReset extends IPasswordPolicy {

   /**
    * Checks if a user should be allowed a reset password based on the policy configured for the
    * user. This can be used to block a reset password request if for example a person keeps
    * resetting their password often etc.. Depends entirely on the implementation
    * 
    * The user XML will have the following structures:
    * 
    * <pre>
    * &lt;!ELEMENT YFS_User ( PLT_Pwd_User_Policy? )&gt;
    *  &lt;!--
    *      Name of the user. This must be unique within the enterprise to  
    *      which the user belongs.  
    * --&gt;
    * &lt;!ATTLIST YFS_User 
    *          LoginID CDATA #REQUIRED
    *          UserKey  CDATA #REQUIRED   
    * &gt;
    *  &lt;!--
    *       The table containing the additional information needed for the
    * password policy feature to work, specific
    *       to this user, in a multi-tenant environment.
    * --&gt;
    * &lt;!ELEMENT PLT_Pwd_User_Policy
    * &lt;!ATTLIST PLT_Pwd_User_Policy 
    *          ModifyTS CDATA #IMPLIED
    *          ModifyUserId CDATA #IMPLIED
    *          CreateTS  CDATA #IMPLIED
    *          CreateUserId  CDATA #IMPLIED
    *          Password  CDATA #IMPLIED
    *          ForgotPasswordCount  CDATA #IMPLIED
    *          LoginAttempts  CDATA #IMPLIED
    *          LastLoginTime  CDATA #IMPLIED
    *          PasswordExpiryDays  CDATA #IMPLIED
    *          PasswordType  CDATA #IMPLIED
    *          PasswordCheckSum  CDATA #IMPLIED
    * &gt;
    * </pre>
    * 
    * It will have the current user information as well as any app specific extensions. App specific
    * extension attributes/elements should have a defined namespace for the application
    * 
    * The information is read-only. If any changes need to happen then they must be made through the
    * {@link YFSEnvironment} available.
    * 
    * @param env
    *           to run any queries and check impact of performing the request
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @return TRUE if reset ahead. FALSE otherwise
    */
   public Boolean allowPasswordReset(YFSEnvironment env, Document userDoc);

   /**
    * Validates a request to set a particular password for the user. Mainly used to enforce any
    * restrictions like contains special characters for each character, the length restrictions,
    * number of times certain characters can occur, complete system-defined lists etc.
    * 
    * The user XML will have the following structures:
    * 
    * <pre>
    * &lt;!ELEMENT YFS_User ( PLT_Pwd_User_Policy? )&gt;
    *  &lt;!--
    *      Name of the user. This must be unique within the enterprise to  
    *      which the user belongs.  
    * --&gt;
    * &lt;!ATTLIST YFS_User 
    *          LoginID CDATA #REQUIRED
    *          UserKey  CDATA #REQUIRED   
    *          Password - String The new proposed value
    * &gt;
    *  &lt;!--
    *       The table containing the additional information needed for the
    * password policy feature to work, specific
    *       to this user, in a multi-tenant environment.
    * --&gt;
    * &lt;!ELEMENT PLT_Pwd_User_Policy
    * &lt;!ATTLIST PLT_Pwd_User_Policy 
    *          ModifyTS CDATA #IMPLIED
    *          ModifyUserId CDATA #IMPLIED
    *          CreateTS  CDATA #IMPLIED
    *          CreateUserId  CDATA #IMPLIED
    *          Password  CDATA #IMPLIED
    *          ForgotPasswordCount  CDATA #IMPLIED
    *          LoginAttempts  CDATA #IMPLIED
    *          LastLoginTime  CDATA #IMPLIED
    *          PasswordExpiryDays  CDATA #IMPLIED
    *          PasswordType  CDATA #IMPLIED
    *          PasswordCheckSum  CDATA #IMPLIED
    * &gt;
    * </pre>
    * 
    * It will have the current user information as well as any app specific extensions. App specific
    * extension attributes/elements should have a defined namespace for the application
    * 
    * @param env
    *           to run any queries and check impact of performing the request
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @return TRUE if reset ahead. FALSE otherwise
    */
   public Boolean validatePasswordResetRequest(YFSEnvironment env, Document userDoc);

}
