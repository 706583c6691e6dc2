package com.pelmevel.ycp.passwordpolicy.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An interface which needs to be implemented by a custom password assignment rule. This is used
 * when we want to check/perform any operations on the user during the assignment of password rules
 * to users. The params to the password policy rule are passed as an XML dom {@link Document}.
 */
public interface IPasswordPolicyForAssignment extends IPasswordPolicy {

   /**
    * Check/update rules on the specified user during the assignment of password rules to user. The
    * user XML will have the following structures:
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
    *           user environment
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @return the result of updating. If needs to be blocked return DoNotAllow else return Allow
    *         {@link PasswordPolicyResult}
    */
   public Document onAssign(YFSEnvironment env, Document userDoc);
}
