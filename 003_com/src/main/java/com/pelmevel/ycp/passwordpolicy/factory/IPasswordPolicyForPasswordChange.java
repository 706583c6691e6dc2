package com.pelmevel.ycp.passwordpolicy.factory;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;

/**
 * A rule run when a user's password changes; it sees the new and the existing password.
 */
public interface IPasswordPolicyForPasswordChange extends IPasswordPolicy {
   /**
    * newPassword is the proposed value and existingPassword the current one; the result says
    * whether the change is allowed.
    */
   public PasswordPolicyResult onPasswordChange(YFSContext ctx, YFS_User user, String newPassword, String existingPassword);
}
