package com.pelmevel.ycp.passwordpolicy.factory;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;

import org.w3c.dom.Document;

/**
 * A rule run when a user answers the authentication questions: on the attempt, on success and on
 * failure.
 */
public interface IPasswordPolicyForSecretAnswers extends IPasswordPolicy {
   /**
    * answerDoc holds the answers given; onAnswerAttempt comes before they are checked, then
    * onAnswerSuccess or onAnswerFailure.
    */
   public PasswordPolicyResult onAnswerAttempt(YFSContext ctx, YFS_User user, Document answerDoc);

   public PasswordPolicyResult onAnswerSuccess(YFSContext ctx, YFS_User user, Document answerDoc);

   public PasswordPolicyResult onAnswerFailure(YFSContext ctx, YFS_User user, Document answerDoc);
}
