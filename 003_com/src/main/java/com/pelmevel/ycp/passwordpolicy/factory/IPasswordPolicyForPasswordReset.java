package com.pelmevel.ycp.passwordpolicy.factory;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;

/**
 * A rule that says whether a password reset may be issued, and whether a reset request made at
 * requestTime has expired. Null means the rule does not judge.
 */
public interface IPasswordPolicyForPasswordReset extends IPasswordPolicy {
   /**
    * Boolean rather than boolean, so that null can stand for no judgement.
    */
   public Boolean allowPasswordReset(YFSContext ctx, YFS_User user, String resetType);

   /**
    * Answers whether a request made at requestTime is still valid.
    */
   public Boolean validatePasswordResetRequest(YFSContext ctx, YFS_User user, String resetType, YTimestamp requestTime);
}
