package com.pelmevel.ycp.passwordpolicy.factory;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;

/**
 * A rule run before a login is checked, after it succeeded and after it failed.
 */
public interface IPasswordPolicyForLogin extends IPasswordPolicy {
   /**
    * Runs before the credentials are checked; onLoginSuccess or onLoginFailure follows with the
    * outcome.
    */
   public PasswordPolicyResult onLoginAttempt(YFSContext ctx, YFS_User user);

   public PasswordPolicyResult onLoginSuccess(YFSContext ctx, YFS_User user);

   public PasswordPolicyResult onLoginFailure(YFSContext ctx, YFS_User user);
}
