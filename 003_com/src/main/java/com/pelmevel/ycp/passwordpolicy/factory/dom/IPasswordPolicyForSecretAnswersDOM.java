package com.pelmevel.ycp.passwordpolicy.factory.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * A secret answer rule on the user document and the answers given; returns a
 * PasswordPolicyResult document or null.
 */
public interface IPasswordPolicyForSecretAnswersDOM extends IPasswordPolicyDOM {
   /**
    * userDoc and answerDoc are separate documents; each call mirrors the same method of
    * IPasswordPolicyForSecretAnswers.
    */
   public Document onAnswerAttempt(YFSEnvironment env, Document userDoc, Document answerDoc);

   public Document onAnswerSuccess(YFSEnvironment env, Document userDoc, Document answerDoc);

   public Document onAnswerFailure(YFSEnvironment env, Document userDoc, Document answerDoc);
}
