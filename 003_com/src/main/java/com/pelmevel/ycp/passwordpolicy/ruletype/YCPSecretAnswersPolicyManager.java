/*
 * Runs the configured "SecretAnswer" rules when a user answers secret questions, telling each rule
 * whether this is an attempt, a correct answer or a wrong one. The three public entry points
 * differ only in the two flags they pass to invokePolicy, and the failure path also switches to a
 * fresh system context that it commits and closes itself. For each rule, invokePolicy loads the
 * class by name, calls whichever of three rule interfaces it implements, and hands the result to
 * YCPPasswordPolicyUtil.processPasswordPolicyResult before going on to the next rule.
 */
package com.pelmevel.ycp.passwordpolicy.ruletype;

import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.passwordpolicy.factory.IPasswordPolicyForSecretAnswers;
import com.pelmevel.ycp.passwordpolicy.factory.dom.IPasswordPolicyForSecretAnswersDOM;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

public class YCPSecretAnswersPolicyManager {

	private static String className = YCPSecretAnswersPolicyManager.class.getName();
	private static YFCLogCategory cat = YFCLogCategory.instance(className);
	
	/**
	 * Because answerAttempt is checked first in invokePolicy, correctAnswer is ignored on this
	 * path.
	 */
	public static void invokePolicyForAnswerAttempt(YFSContext ctx, YFS_User user, Document answerDoc) {
		invokePolicy(ctx, user, answerDoc, true, false);
	}

	/**
	 * Selects the onAnswerSuccess branch.
	 */
	public static void invokePolicyForAnswerSuccess(YFSContext ctx, YFS_User user, Document answerDoc) {
		invokePolicy(ctx, user, answerDoc, false, true);
	}
	
	/**
	 * Both flags false select the onAnswerFailure branch in invokePolicy.
	 */
	public static void invokePolicyForAnswerFailure(YFSContext ctx, YFS_User user, Document answerDoc) {
		// Failures are recorded in a separate system context that is committed on its own
		InteropEnvStub env = new InteropEnvStub("system", "system");
		// The host IP is carried over only when the caller's context is a ClientInfo.
		if (ctx instanceof ClientInfo) {
			env.setHostIPAddress(((ClientInfo)ctx).getHostIPAddress());
		}
		YFSContext newCtx = null;
		try {
			newCtx = YFSContextManager.getInstance().getContextFor(env);
			try {
				invokePolicy(newCtx, user, answerDoc, false, false);
			} finally {
				// The commit sits in an inner finally, so whatever the rules recorded is committed
				// even when invokePolicy throws, and the exception still goes on to the catch
				// below.
				newCtx.commit();
			}
		}catch (Exception ex) {
			// Any failure, even one that is already a YFCException, is wrapped in a new one.
			throw new YFCException(ex);
		} finally {
			// newCtx is still null if getContextFor failed, so close is called only on a context
			// that was obtained.
			if (null != newCtx)
				newCtx.close();
		}
	}
	
	/**
	 * Flags are read in order, answerAttempt and then correctAnswer, so (true, any) means an
	 * attempt, (false, true) a correct answer and (false, false) a wrong one.
	 */
	private static void invokePolicy(YFSContext ctx, YFS_User user, Document answerDoc, boolean answerAttempt, boolean correctAnswer) {
		
		cat.debug("Invoking secret answer policy with answer attempt " + answerAttempt + " and correct answer " + correctAnswer);
		
		// With an empty map no rule runs and the method returns without doing anything.
		Map<PLT_Pwd_Rule_Defn, String> pwdRuleDefnMap = YCPPasswordPolicyUtil.getPasswordRuleDefnMap(user, "SecretAnswer");
		cat.debug("Rule defn map size is : " + pwdRuleDefnMap.size());
		for (PLT_Pwd_Rule_Defn pwdRuleDefn : pwdRuleDefnMap.keySet()) {
			
			String className = pwdRuleDefn.getClass_Name();
			String params = pwdRuleDefnMap.get(pwdRuleDefn);
			cat.debug("Processing rule " + pwdRuleDefn.getName());
			
			try {
				Object obj = Class.forName(className).newInstance();
				// The three checks are independent, so a class implementing more than one
				// interface runs once per interface, and each result is processed separately.
				if(obj instanceof IPasswordPolicyForSecretAnswers) {
					cat.debug("App implementation found for the rule");
					IPasswordPolicyForSecretAnswers pwdRuleDefnClass = (IPasswordPolicyForSecretAnswers)obj;
					
					// Parameters are optional, and setParams is skipped when the stored string is
					// void.
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule");
						Map paramMap = YCPPasswordPolicyUtil.getParamsMap(params);
						pwdRuleDefnClass.setParams(paramMap);
					}
					PasswordPolicyResult pwdPolResult;
					if (answerAttempt) {
						pwdPolResult = pwdRuleDefnClass.onAnswerAttempt(ctx, user, answerDoc);
					} else if (correctAnswer) {
						pwdPolResult = pwdRuleDefnClass.onAnswerSuccess(ctx, user, answerDoc);
					} else {
						pwdPolResult = pwdRuleDefnClass.onAnswerFailure(ctx, user, answerDoc);
					}
					// Each rule's result is processed at once, before the next rule is loaded, and
					// results are not combined across rules.
					YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResult);
				}
				
				if(obj instanceof IPasswordPolicyForSecretAnswersDOM) {
					cat.debug("Custom implementation found for the rule");
					// DOM rules get the user as the policy XML document along with the caller's
					// answerDoc, and return a document that must be turned into a
					// PasswordPolicyResult before processing.
					Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);
					IPasswordPolicyForSecretAnswersDOM pwdRuleDefnClass = (IPasswordPolicyForSecretAnswersDOM)obj;
					
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule");
						Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
						pwdRuleDefnClass.setParams(config);
					}
					Document pwdPolResultDoc;
					if (answerAttempt) {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerAttempt(ctx, userDoc, answerDoc);
					} else if (correctAnswer) {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerSuccess(ctx, userDoc, answerDoc);
					} else {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerFailure(ctx, userDoc, answerDoc);
					}
					PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);
					YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc);
					
				}
				// Handled the same way as the DOM interface above, but for the interface of the
				// same name in the dom package.
				if(obj instanceof com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForSecretAnswers) {
					cat.debug("Custom implementation found for the rule - 2");
					Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);
					com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForSecretAnswers pwdRuleDefnClass = (com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForSecretAnswers)obj;
					
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule - 2");
						Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
						pwdRuleDefnClass.setParams(config);
					}
					Document pwdPolResultDoc;
					if (answerAttempt) {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerAttempt(ctx, userDoc, answerDoc);
					} else if (correctAnswer) {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerSuccess(ctx, userDoc, answerDoc);
					} else {
						pwdPolResultDoc = pwdRuleDefnClass.onAnswerFailure(ctx, userDoc, answerDoc);
					}
					PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);
					YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc);
					
				}
			}catch (InstantiationException e) {
				// Any exception, including one from a rule or from result processing, ends the
				// loop, so later rules are not run.
				throw new YFCException(e);
			}catch (IllegalAccessException e) {
				throw new YFCException(e);
			}catch (ClassNotFoundException e) {
				throw new YFCException(e);
			} catch (Exception e) {
				throw new YFCException(e);
			}
			
			
		}
		
	}
}
