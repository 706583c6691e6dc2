/*
 * Runs every assignment-type password rule configured for a user. For each rule definition, the
 * class it names is loaded by reflection and a fresh instance is created. That instance is tested
 * against three rule interfaces: the map-based one, the factory DOM one and the dom package one.
 * Each interface it implements is given its parameters, called with onAssign, and its result is
 * passed to processPasswordPolicyResult. Any exception stops the loop and is rethrown wrapped in
 * YFCException.
 */
package com.pelmevel.ycp.passwordpolicy.ruletype;

import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.passwordpolicy.factory.IPasswordPolicyForAssignment;
import com.pelmevel.ycp.passwordpolicy.factory.dom.IPasswordPolicyForAssignmentDOM;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

public class YCPAssignmentPolicyManager {
    /**
     * Used only to name the log category; the loop below declares a local of the same name that
     * hides this field.
     */
    private static String className = YCPAssignmentPolicyManager.class
	    .getName();

    private static YFCLogCategory cat = YFCLogCategory.instance(className);

    /**
     * Runs all assignment rules configured for the user
     * @param ctx
     * @param user
     */
    public static void invokePolicy(YFSContext ctx, YFS_User user) {

	cat.debug("Invoking  assignment policy for user");
	// Keys are rule definitions and values are each rule's raw parameter string, which may be
	// void; the lookup uses the rule type "Assignment".
	Map<PLT_Pwd_Rule_Defn, String> pwdRuleDefnMap = YCPPasswordPolicyUtil
		.getPasswordRuleDefnMap(user, "Assignment");

	cat.debug("Rule defn map size is : " + pwdRuleDefnMap.size());

	// Rules run in whatever order the map's key set yields; a failing rule ends the loop, so the
	// rules after it are not run.
	for (PLT_Pwd_Rule_Defn pwdRuleDefn : pwdRuleDefnMap.keySet()) {
	    String className = pwdRuleDefn.getClass_Name();
	    String params = pwdRuleDefnMap.get(pwdRuleDefn);

	    cat.debug("Processing rule " + pwdRuleDefn.getName());
	    try {
		// A new instance is made per rule on every call, so parameters set on one rule object
		// never carry over to a later call.
		Object obj = Class.forName(className).newInstance();

		// Use the map based interface
		if (obj instanceof IPasswordPolicyForAssignment) {
		    // The three checks are separate ifs, not else-ifs, so a class implementing two
		    // interfaces is set up and run once for each.
		    cat.debug("App implementation found for the rule");
		    IPasswordPolicyForAssignment pwdRuleDefnClass = (IPasswordPolicyForAssignment) obj;

		    // setParams is called only when the parameter string is non-void; a rule without
		    // parameters gets no setParams call.
		    if (!YFCObject.isVoid(params)) {
			cat.debug("params are defined for the rule");
			Map paramMap = YCPPasswordPolicyUtil
				.getParamsMap(params);
			pwdRuleDefnClass.setParams(paramMap);
		    }

		    PasswordPolicyResult pwdPolResult = pwdRuleDefnClass
			    .onAssign(ctx, user);
		    YCPPasswordPolicyUtil
			    .processPasswordPolicyResult(pwdPolResult);
		}

		// Use the doc based interface
		if (obj instanceof IPasswordPolicyForAssignmentDOM) {
		    cat.debug("Custom implementation found for the rule");
		    // The user document is rebuilt for each DOM-style interface matched, so one branch's
		    // changes to it are not seen by the next.
		    Document userDoc = YCPPasswordPolicyUtil
			    .getUserPasswordPolicyDoc(ctx, user);

		    IPasswordPolicyForAssignmentDOM pwdRuleDefnClass = (IPasswordPolicyForAssignmentDOM) obj;

		    if (!YFCObject.isVoid(params)) {
			cat.debug("params are defined for the rule");
			Document config = YCPPasswordPolicyUtil
				.getParamsDoc(params);
			pwdRuleDefnClass.setParams(config);
		    }

		    Document pwdPolResultDoc = pwdRuleDefnClass.onAssign(ctx,
			    userDoc);
		    PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil
			    .getPasswordPolicyResultForDoc(pwdPolResultDoc);
		    YCPPasswordPolicyUtil
			    .processPasswordPolicyResult(pwdPolResultFromDoc);
		}

		// Use the doc based interface from the dom package
		if (obj instanceof com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForAssignment) {
		    cat
			    .debug("Custom implementation found for the rule - 2");
		    Document userDoc = YCPPasswordPolicyUtil
			    .getUserPasswordPolicyDoc(ctx, user);

		    com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForAssignment pwdRuleDefnClass = (com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForAssignment) obj;

		    if (!YFCObject.isVoid(params)) {
			cat.debug("params are defined for the rule - 2");
			Document config = YCPPasswordPolicyUtil
				.getParamsDoc(params);
			pwdRuleDefnClass.setParams(config);
		    }

		    Document pwdPolResultDoc = pwdRuleDefnClass.onAssign(ctx,
			    userDoc);
		    PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil
			    .getPasswordPolicyResultForDoc(pwdPolResultDoc);
		    YCPPasswordPolicyUtil
			    .processPasswordPolicyResult(pwdPolResultFromDoc);
		}
	    } catch (InstantiationException e) {
		// All four catches do the same thing: checked reflection errors and any other exception
		// are wrapped in YFCException.
		throw new YFCException(e);
	    } catch (IllegalAccessException e) {
		throw new YFCException(e);
	    } catch (ClassNotFoundException e) {
		throw new YFCException(e);
	    } catch (Exception e) {
		throw new YFCException(e);
	    }
	}
    }
}
