package com.pelmevel.ycp.passwordpolicy;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.PLT_Auth_AnswerDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_ReqDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_CfgDBHome;
import com.pelmevel.shared.dbi.PLT_Auth_Answer;
import com.pelmevel.shared.dbi.PLT_Pwd_Req;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Cfg;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPAssignmentPolicyManager;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPPasswordResetPolicyManager;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPSecretAnswersPolicyManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEventManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The shared steps of the password policy: which rules of a type apply to a user (the policy of
 * the user, else of its user group, else of its organization), their parameters, the user document
 * the DOM rules see, the results the rules return, the checks of a reset request and of the
 * answers to the authentication questions, and the events raised on a reset.
 */
public class YCPPasswordPolicyUtil {
   private static YFCLogCategory cat = YFCLogCategory.instance(YCPPasswordPolicyUtil.class);

   /** The rule types a rule definition may have, as the rule type managers ask for them. */
   private static final List<String> RULE_TYPES = Arrays.asList("Assignment", "Login", "PasswordChange", "PasswordReset", "SecretAnswer");

   /**
    * Rejects any type outside RULE_TYPES with YCP0472 naming it; matching uses equals, so it is
    * case-sensitive, and null fails too.
    */
   public static void validateRuleType(String ruleType) {
      if (!RULE_TYPES.contains(ruleType)) {
         YFCException ex = new YFCException("YCP0472");
         ex.setAttribute("Type", ruleType);
         throw ex;
      }
   }

   /**
    * The password policy that governs the user: its own, else that of its user group, else that of
    * its organization; "" when none names one.
    */
   public static String getPasswordPolicyKey(YFS_User user) {
      // Order matters: the user's own key wins even when its group or organization names another.
      if (!YFCObject.isVoid(user.getPwd_Policy_Key())) {
         return user.getPwd_Policy_Key();
      }
      if (!YFCObject.isVoid(user.getUserGroupPwdPolicyKey())) {
         return user.getUserGroupPwdPolicyKey();
      }
      // A user without an organization falls through to "" rather than failing.
      YFS_Organization org = user.getOrganization();
      if (org != null && !YFCObject.isVoid(org.getPwd_Policy_Key())) {
         return org.getPwd_Policy_Key();
      }
      return "";
   }

   /**
    * The rules of the given type configured in the user's password policy, each with the parameter
    * string of its configuration, in the order they were read.
    */
   public static Map<PLT_Pwd_Rule_Defn, String> getPasswordRuleDefnMap(YFS_User user, String ruleType) {
      Map<PLT_Pwd_Rule_Defn, String> ruleDefnMap = new LinkedHashMap<PLT_Pwd_Rule_Defn, String>();
      String policyKey = getPasswordPolicyKey(user);
      // No policy means no rules: the map comes back empty, never null.
      if (YFCObject.isVoid(policyKey)) {
         return ruleDefnMap;
      }
      PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
      qb.appendString("PWD_POLICY_KEY", "=", policyKey);
      // Every configuration of the policy is read; the type filter is applied here, not in the
      // query.
      List<PLT_Pwd_Rule_Cfg> cfgList = PLT_Pwd_Rule_CfgDBHome.getInstance().listWithWhere(user.getDBContext(), qb, Integer.MAX_VALUE);
      for (PLT_Pwd_Rule_Cfg cfg : cfgList) {
         PLT_Pwd_Rule_Defn ruleDefn = cfg.getPwdRuleDefn();
         // A configuration without a rule definition is skipped; ruleType must match the
         // definition's type exactly.
         if (ruleDefn != null && ruleType.equals(ruleDefn.getType())) {
            ruleDefnMap.put(ruleDefn, cfg.getParams());
         }
      }
      return ruleDefnMap;
   }

   /** The rule parameters (an XML string) as a document. */
   public static Document getParamsDoc(String params) {
      try {
         // Any parse failure is rethrown wrapped in a YFCException.
         return YFCDocument.parse(params).getDocument();
      } catch (Exception e) {
         throw new YFCException(e);
      }
   }

   /**
    * The rule parameters as a map: the attributes of the root element, and each Param child as its
    * Name and Value.
    */
   public static Map getParamsMap(String params) {
      YFCElement root = YFCDocument.getDocumentFor(getParamsDoc(params)).getDocumentElement();
      // Root attributes go in first, so a Param of the same Name overrides them; <Params
      // Max="3"><Param Name="Max" Value="5"/></Params> gives Max=5.
      Map<String, String> paramMap = new HashMap<String, String>(root.getAttributes());
      for (YFCElement param : root.getChildren("Param")) {
         paramMap.put(param.getAttribute("Name"), param.getAttribute("Value"));
      }
      return paramMap;
   }

   /** The user document the DOM rules get: the YFS_User element with LoginID and UserKey. */
   public static Document getUserPasswordPolicyDoc(YFSContext ctx, YFS_User user) {
      YFCDocument userDoc = YFCDocument.createDocument("YFS_User");
      YFCElement userElem = userDoc.getDocumentElement();
      // This document uses LoginID, not Loginid as the event and input documents do.
      userElem.setAttribute("LoginID", user.getLoginid());
      userElem.setAttribute("UserKey", user.getUser_Key());
      return userDoc.getDocument();
   }

   /**
    * Reads the result document of a DOM rule: a PasswordPolicyResult element with Status (Allow or
    * DoNotAllow, Allow when absent), ErrorCode and ErrorDescription; its other attributes are the
    * outputs. No document means no result.
    */
   public static PasswordPolicyResult getPasswordPolicyResultForDoc(Document resultDoc) {
      // No document or no root means no result, which processPasswordPolicyResult passes over.
      if (resultDoc == null || resultDoc.getDocumentElement() == null) {
         return null;
      }
      YFCElement root = YFCDocument.getDocumentFor(resultDoc).getDocumentElement();
      String status = root.getAttribute("Status");
      // A wrong root tag or a Status other than blank, Allow or DoNotAllow fails with YCP0467,
      // which carries the whole document.
      if (!"PasswordPolicyResult".equals(root.getTagName())
            || !(YFCObject.isVoid(status) || PasswordPolicyResult.ALLOW.equals(status) || PasswordPolicyResult.DO_NOT_ALLOW.equals(status))) {
         YFCException ex = new YFCException("YCP0467");
         ex.setAttribute("Result", root.getString());
         throw ex;
      }
      PasswordPolicyResult result = new PasswordPolicyResult();
      // A blank Status leaves the result's own status unchanged.
      if (!YFCObject.isVoid(status)) {
         result.setStatus(status);
      }
      // Status was handled above; every attribute other than the two error ones becomes an output.
      for (Map.Entry<String, String> attr : root.getAttributes().entrySet()) {
         if ("ErrorCode".equals(attr.getKey())) {
            result.setErrorCode(attr.getValue());
         } else if ("ErrorDescription".equals(attr.getKey())) {
            result.setErrorDescription(attr.getValue());
         } else if (!"Status".equals(attr.getKey())) {
            result.setOutput(attr.getKey(), attr.getValue());
         }
      }
      return result;
   }

   public static void processPasswordPolicyResult(PasswordPolicyResult result) {
      processPasswordPolicyResult(result, null);
   }

   /**
    * Passes the outputs of a rule's result into outMap, and refuses with the rule's error (YCP0463
    * when it names none) when the result does not allow.
    */
   public static void processPasswordPolicyResult(PasswordPolicyResult result, Map<Object, Object> outMap) {
      if (result == null) {
         return;
      }
      if (outMap != null) {
         // Outputs are copied before the allow check, so outMap gets them even when the rule
         // refuses.
         outMap.putAll(result.getOutputs());
      }
      if (!result.isAllowed()) {
         // Falls back to YCP0463 when the rule set no ErrorCode.
         YFCException ex = new YFCException(YFCObject.isVoid(result.getErrorCode()) ? "YCP0463" : result.getErrorCode());
         if (!YFCObject.isVoid(result.getErrorDescription())) {
            ex.setAttribute("ErrorDescription", result.getErrorDescription());
         }
         throw ex;
      }
   }

   /** Runs the assignment rules of the user's password policy. */
   public static void processPolicyAssignment(YFCDBContext ctx, YFS_User user) {
      // The cast throws ClassCastException for any YFCDBContext that is not a YFSContext.
      YCPAssignmentPolicyManager.invokePolicy((YFSContext) ctx, user);
   }

   /**
    * The reset request must exist for this user, reset type and request id (YCP0458 otherwise); the
    * reset rules then judge whether it has expired.
    */
   public static void validatePasswordResetRequestId(YFSContext ctx, YFS_User user, String resetType, String requestId) {
      PLT_Pwd_Req req = getPasswordResetRequest(ctx, user, resetType, requestId);
      if (req == null) {
         YFCException ex = new YFCException("YCP0458");
         ex.setAttribute("UserKey", user.getUser_Key());
         ex.setAttribute("ResetType", resetType);
         throw ex;
      }
      // Expiry is judged by the reset rules from the request's creation time, not here.
      YCPPasswordResetPolicyManager.invokePolicyToValidatePasswordReset(ctx, user, resetType, req.getCreatets());
   }

   /**
    * All three must match, so a request id serves neither another user nor another reset type.
    */
   static PLT_Pwd_Req getPasswordResetRequest(YFSContext ctx, YFS_User user, String resetType, String requestId) {
      PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
      qb.appendString("USER_KEY", "=", user.getUser_Key());
      qb.appendAND();
      qb.appendString("RESET_TYPE", "=", resetType);
      qb.appendAND();
      qb.appendString("REQUEST_ID", "=", requestId);
      return PLT_Pwd_ReqDBHome.getInstance().selectWithWhere(ctx, qb);
   }

   /**
    * Checks each AuthAnswer (QuestionId, Answer) against the answer the user stored for that
    * question. A blank answer fails with YCP0460, a question the user has no answer for with
    * YCP0459, a user with no answers at all with PLT0509, a wrong answer with YCP0461; the secret
    * answer rules run on the attempt and on the success or failure.
    */
   public static void validateAuthAnswers(YFSContext ctx, YFS_User user, YFCElement authAnswerList) {
      // The rules get a new document parsed from the list's XML text, not the caller's element.
      Document answerDoc = YFCDocument.getDocumentFor(authAnswerList.getString()).getDocument();
      // The attempt rules run before any check, so they run even when the checks below fail.
      YCPSecretAnswersPolicyManager.invokePolicyForAnswerAttempt(ctx, user, answerDoc);

      PLTQueryBuilder all = PLTQueryBuilderHelper.createPLTQueryBuilder();
      all.appendString("USER_KEY", "=", user.getUser_Key());
      // Only existence matters, so one row is enough.
      if (PLT_Auth_AnswerDBHome.getInstance().listWithWhere(ctx, all, 1).isEmpty()) {
         YFCException ex = new YFCException("PLT0509");
         ex.setAttribute("UserKey", user.getUser_Key());
         throw ex;
      }
      boolean correct = true;
      boolean answered = false;
      for (YFCElement answerElem : authAnswerList.getChildren("AuthAnswer")) {
         // An empty list leaves answered false and fails below with YCP0461.
         answered = true;
         String questionId = answerElem.getAttribute("QuestionId");
         String answer = answerElem.getAttribute("Answer");
         // A blank answer, like a question without a stored answer, throws at once without running
         // the failure rules.
         if (YFCObject.isVoid(answer)) {
            YFCException ex = new YFCException("YCP0460");
            ex.setAttribute("QuestionId", questionId);
            throw ex;
         }
         PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
         qb.appendString("USER_KEY", "=", user.getUser_Key());
         qb.appendAND();
         qb.appendString("AUTH_QUESTION_KEY", "=", questionId);
         PLT_Auth_Answer stored = PLT_Auth_AnswerDBHome.getInstance().selectWithWhere(ctx, qb);
         if (stored == null) {
            YFCException ex = new YFCException("YCP0459");
            ex.setAttribute("QuestionId", questionId);
            throw ex;
         }
         // A wrong answer does not stop the loop, so the remaining answers are still checked for
         // blanks and unknown questions.
         if (!PasswordUtil.passwordsMatch(answer, stored.getAnswer(), stored.getSalt())) {
            correct = false;
         }
      }
      // The failure rules run before the throw; the success rules run only when every answer
      // matched.
      if (!correct || !answered) {
         cat.debug("Incorrect answers for user " + user.getLoginid());
         YCPSecretAnswersPolicyManager.invokePolicyForAnswerFailure(ctx, user, answerDoc);
         YFCException ex = new YFCException("YCP0461");
         ex.setAttribute("UserKey", user.getUser_Key());
         throw ex;
      }
      YCPSecretAnswersPolicyManager.invokePolicyForAnswerSuccess(ctx, user, answerDoc);
   }

   /**
    * Raises the event of a password reset (e.g. RESET_PASSWORD / ON_SUCCESS) with the user, the
    * reset type and the request.
    */
   public static void raiseEvent(YFSContext ctx, YFS_User user, String tranId, String eventId, String resetType, String requestId,
         String additionalInfo) {
      // A blank reset type, request id or additional info is left off rather than set empty.
      YFCDocument eventDoc = YFCDocument.createDocument("User");
      YFCElement eventElem = eventDoc.getDocumentElement();
      eventElem.setAttribute("UserKey", user.getUser_Key());
      eventElem.setAttribute("Loginid", user.getLoginid());
      if (!YFCObject.isVoid(resetType)) {
         eventElem.setAttribute("ResetType", resetType);
      }
      if (!YFCObject.isVoid(requestId)) {
         eventElem.setAttribute("RequestId", requestId);
      }
      if (!YFCObject.isVoid(additionalInfo)) {
         eventElem.setAttribute("AdditionalInfo", additionalInfo);
      }
      // The event gets a new, empty data buffer, with the User element as its document.
      new YFSEventManager().raiseEvent(ctx, new YFCDataBuf(), eventDoc, tranId, eventId, null);
   }
}
