/*
 * Runs the configured "PasswordReset" rules for a user, either to decide whether a reset may
 * happen now or to check that an earlier reset request has not expired. Both public entry points
 * call invokePolicy, which loads each rule's class by name, calls whichever of three rule
 * interfaces it implements, and folds the answers into one outcome. A denied reset or an expired
 * request is reported by throwing a YFCException that carries the user key and reset type.
 */
package com.pelmevel.ycp.passwordpolicy.ruletype;

import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.passwordpolicy.factory.IPasswordPolicyForPasswordReset;
import com.pelmevel.ycp.passwordpolicy.factory.dom.IPasswordPolicyForPasswordResetDOM;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

public class YCPPasswordResetPolicyManager {
	
	private static String className = YCPPasswordResetPolicyManager.class.getName();
	private static YFCLogCategory cat = YFCLogCategory.instance(className);
	
	/**
	 * Returns normally when the rules allow the reset and throws when they deny it.
	 */
	public static void invokePolicyForPasswordReset(YFSContext ctx, YFS_User user, String resetType) {
		invokePolicy(ctx, user, resetType, false, null);
	}
	
	/**
	 * Returns normally unless some rule reports the request made at requestTime as expired.
	 */
	public static void invokePolicyToValidatePasswordReset(YFSContext ctx, YFS_User user, String resetType, YTimestamp requestTime) {
		invokePolicy(ctx, user, resetType, true, requestTime);
	}

	/**
	 * validateRequestTime picks the mode, and requestTime is read only in validate mode, which is
	 * why the reset-only entry point passes null.
	 */
	private static void invokePolicy(YFSContext ctx, YFS_User user, String resetType, boolean validateRequestTime, YTimestamp requestTime) {
		
		cat.debug("Invoking password reset policy with reset type " + resetType + " and validate request time " + validateRequestTime);
		
		// Starts false, so with no rules, or with rules that all answer null, the reset is denied.
		boolean bAllowPasswordReset = false;
		// Stays null until a rule answers, and a later null answer leaves the earlier value in
		// place.
		Boolean bRequestExpired = null;
		Map<PLT_Pwd_Rule_Defn, String> pwdRuleDefnMap = YCPPasswordPolicyUtil.getPasswordRuleDefnMap(user, "PasswordReset");
		
		for (PLT_Pwd_Rule_Defn pwdRuleDefn : pwdRuleDefnMap.keySet()) {
			
			String className = pwdRuleDefn.getClass_Name();
			String params = pwdRuleDefnMap.get(pwdRuleDefn);
			cat.debug("Processing rule " + pwdRuleDefn.getName());
			Boolean bPwdResetAllowed = null;
			
			try {
				// The rule class needs an accessible no-argument constructor, and a reflection
				// failure reaches the catch blocks below.
				Object obj = Class.forName(className).newInstance();
				
				// The three instanceof checks are independent, so a class implementing several of
				// these interfaces is called once per interface and the last call's answer wins.
				if(obj instanceof IPasswordPolicyForPasswordReset) {
					cat.debug("App implementation found for the rule");
					IPasswordPolicyForPasswordReset pwdRuleDefnClass = (IPasswordPolicyForPasswordReset)obj;
					// Parameters are optional, and setParams is skipped when the stored string is
					// void.
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule");
						Map paramMap = YCPPasswordPolicyUtil.getParamsMap(params);
						pwdRuleDefnClass.setParams(paramMap);
					}
					if (validateRequestTime) {
						bRequestExpired = pwdRuleDefnClass.validatePasswordResetRequest(ctx, user, resetType, requestTime);
					} else {
						bPwdResetAllowed = pwdRuleDefnClass.allowPasswordReset(ctx, user, resetType);
					}
				}
				
				if(obj instanceof IPasswordPolicyForPasswordResetDOM) {
					cat.debug("Custom implementation found for the rule");
					// DOM rules get the user as a policy XML document with ResetType set on its
					// root element, not as the YFS_User object.
					Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);
					YFCDocument yfcUserDoc = YFCDocument.getDocumentFor(userDoc);
					yfcUserDoc.getDocumentElement().setAttribute("ResetType", resetType);
					IPasswordPolicyForPasswordResetDOM pwdRuleDefnClass = (IPasswordPolicyForPasswordResetDOM)obj;
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule");
						Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
						pwdRuleDefnClass.setParams(config);
					}
					if (validateRequestTime) {
						// RequestTime goes on the same root element as ResetType, and only in
						// validate mode.
						yfcUserDoc.getDocumentElement().setAttribute("RequestTime", requestTime);
						bRequestExpired = pwdRuleDefnClass.validatePasswordResetRequest(ctx, userDoc);
					} else {
						bPwdResetAllowed = pwdRuleDefnClass.allowPasswordReset(ctx, userDoc);
					}
					
				}
				// Handled the same way as the DOM interface above, but for the interface of the
				// same name in the dom package.
				if(obj instanceof com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordReset) {
					cat.debug("Custom implementation found for the rule - 2");
					Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);
					YFCDocument yfcUserDoc = YFCDocument.getDocumentFor(userDoc);
					yfcUserDoc.getDocumentElement().setAttribute("ResetType", resetType);
					com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordReset pwdRuleDefnClass = (com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordReset)obj;
					if (!YFCObject.isVoid(params)) {
						cat.debug("params are defined for the rule - 2");
						Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
						pwdRuleDefnClass.setParams(config);
					}
					if (validateRequestTime) {
						yfcUserDoc.getDocumentElement().setAttribute("RequestTime", requestTime);
						bRequestExpired = pwdRuleDefnClass.validatePasswordResetRequest(ctx, userDoc);
					} else {
						bPwdResetAllowed = pwdRuleDefnClass.allowPasswordReset(ctx, userDoc);
					}
					
				}
				// Stop at the first rule that reports an expired request or denies the reset
				if (validateRequestTime) {
					// The first expired answer ends the loop, so no later rule can clear it.
					if (!YFCObject.isVoid(bRequestExpired) && bRequestExpired) {
						break;
					}
				} else {
					// Each non-null answer overwrites the running result: with answers A=true,
					// B=false the loop stops at B and the reset is denied, while A=true, B=null
					// leaves it allowed.
					if (!YFCObject.isVoid(bPwdResetAllowed)) {
						bAllowPasswordReset = bPwdResetAllowed;
						if (!bAllowPasswordReset)
							break;
					}
				}
			}catch (InstantiationException e) {
				// Every failure, including an exception thrown by a rule itself, becomes a new
				// YFCException, and the remaining rules are not run.
				throw new YFCException(e);
			}catch (IllegalAccessException e) {
				throw new YFCException(e);
			}catch (ClassNotFoundException e) {
				throw new YFCException(e);
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
		if (validateRequestTime) {
			cat.debug("validating if the request time has expired");
			if (!YFCObject.isVoid(bRequestExpired) && bRequestExpired) {
				YFCException ex = new YFCException("YCP0462");
				ex.setAttribute("UserKey", user.getUser_Key());
				ex.setAttribute("ResetType", resetType);
				throw ex;
			}
		} else {
			cat.debug("validating if the policy allows password to be reset");
			if (!bAllowPasswordReset) {
				YFCException ex = new YFCException("YCP0457");
				ex.setAttribute("UserKey", user.getUser_Key());
				ex.setAttribute("ResetType", resetType);
				throw ex;
			}
		}
	}

}
