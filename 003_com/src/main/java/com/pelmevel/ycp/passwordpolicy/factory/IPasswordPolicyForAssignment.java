package com.pelmevel.ycp.passwordpolicy.factory;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;

/**
 * A rule run when a password policy is assigned to a user.
 */
public interface IPasswordPolicyForAssignment extends IPasswordPolicy {
   /**
    * A new PasswordPolicyResult starts as Allow, so a rule sets DoNotAllow to refuse.
    */
   public PasswordPolicyResult onAssign(YFSContext ctx, YFS_User user);
}
