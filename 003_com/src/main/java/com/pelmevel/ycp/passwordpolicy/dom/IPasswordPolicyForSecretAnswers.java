package com.pelmevel.ycp.passwordpolicy.dom;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An interface which needs to be implemented by a password answer rule. This is used when we want
 * to check for some functionality during the answering of the user. The params to the password
 * policy rule are passed as an XML dom {@link Document}.
 */
public interface IPasswordPolicyForSecretAnswers extends IPasswordPolicy {
   /**
    * Runs during an answer attempt. The secret q/a document will have document as the root node and
    * will have no namespace
    * 
    * <pre>
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED 
    *           &gt;
    * &lt;!ELEMENT Question ( EMPTY ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    *          SecretAnswer CDATA REQUIRED
    * 
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED   
    *          HashType CDATA #REQUIRED
    * &gt;
    * &lt;!ELEMENT Question ( Answer? ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    * &lt;!ELEMENT Answer
    * &lt;!ATTLIST Answer 
    *          SecretAnswer CDATA REQUIRED(hashed)
    * &gt;
    * </pre>
    * 
    * @param env
    *           the environment for performing any searches and write backs.
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @param pwdPolicyDoc
    *           to search and manipulate app specific customizations
    * @return the result of updating. Any error markings on this params will be kept track of
    *         {@link PasswordPolicyResult}
    */
   public Document onAnswerAttempt(YFSEnvironment env, Document userDoc, Document pwdPolicyDoc);

   /**
    * Runs after a successful answering.
    * 
    * The secret q/a document will have document as the root node and will have no namespace
    * 
    * <pre>
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED 
    *           &gt;
    * &lt;!ELEMENT Question ( EMPTY ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    *          SecretAnswer CDATA REQUIRED
    * 
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED   
    *          HashType CDATA #REQUIRED
    * &gt;
    * &lt;!ELEMENT Question ( Answer? ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    * &lt;!ELEMENT Answer
    * &lt;!ATTLIST Answer 
    *          SecretAnswer CDATA REQUIRED(hashed)
    * &gt;
    * </pre>
    * 
    * @param env
    *           the environment for performing any searches and write backs.
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @param pwdPolicyDoc
    *           to search and manipulate app specific customizations
    * @return the result of updating. Any error markings on this params will be kept track of
    *         {@link PasswordPolicyResult}
    */
   public Document onAnswerSuccess(YFSEnvironment env, Document userDoc, Document pwdPolicyDoc);

   /**
    * Runs after an unsuccessful answering. Mainly used to increment the incorrect attempt count.
    * Basically a failed attempt occurred so this can be the place to do any notifications. The
    * data index is 0 based.
    * 
    * The secret q/a document will have document as the root node and will have no namespace
    * 
    * <pre>
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED 
    *           &gt;
    * &lt;!ELEMENT Question ( EMPTY ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    *          SecretAnswer CDATA REQUIRED
    *          DataIndex
    * 
    * &lt;!ATTLIST Questions
    *          LoginID CDATA #REQUIRED
    *          UserKey CDATA #REQUIRED
    *          Channel CDATA #REQUIRED   
    *          HashType CDATA #REQUIRED
    * &gt;
    * &lt;!ELEMENT Question ( Answer? ) &gt;
    * &lt;!ATTLIST Question
    *          SecretQuestion CDATA #IMPLIED
    *          DataIndex
    * &lt;!ELEMENT Answer
    * &lt;!ATTLIST Answer 
    *          SecretAnswer CDATA REQUIRED(hashed)
    * &gt;
    * </pre>
    * 
    * @param env
    *           the environment for performing any searches and write backs.
    * @param userDoc
    *           to search and manipulate app specific customizations
    * @param pwdPolicyDoc
    *           to search and manipulate app specific customizations
    * @return the result of updating. Any error markings on this params will be kept track of
    *         {@link PasswordPolicyResult}
    */
   public Document onAnswerFailure(YFSEnvironment env, Document userDoc, Document pwdPolicyDoc);
}
