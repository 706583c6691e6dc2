/*
 * Runs the login-type password rules for a user at one of three points: the login attempt, a
 * successful login or a failed login. The three public entry points call the private invokePolicy
 * with two flags that pick which rule callback runs. Each rule class is loaded by reflection, and
 * each of the three rule interfaces it implements is given its parameters and called. Every result
 * is passed to processPasswordPolicyResult together with the caller's outMap. Failure rules run in
 * their own system context, which is committed and closed here rather than by the caller.
 */
package com.pelmevel.ycp.passwordpolicy.ruletype;

import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.passwordpolicy.factory.IPasswordPolicyForLogin;
import com.pelmevel.ycp.passwordpolicy.factory.dom.IPasswordPolicyForLoginDOM;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

public class YCPLoginPolicyManager {
   private static String className = YCPLoginPolicyManager.class.getName();

   private static YFCLogCategory cat = YFCLogCategory.instance(className);

   /**
    * The flags (true, false) select onLoginAttempt; results are added through outMap.
    */
   public static void invokePolicyForLoginAttempt(YFSContext ctx, YFS_User user, Map<Object, Object> outMap) {
      invokePolicy(ctx, user, true, false, outMap);
   }

   /**
    * The flags (false, true) select onLoginSuccess in the caller's context.
    */
   public static void invokePolicyForLoginSuccess(YFSContext ctx, YFS_User user, Map<Object, Object> outMap) {
      invokePolicy(ctx, user, false, true, outMap);
   }

   /**
    * The flags (false, false) select onLoginFailure; the rules run against newCtx, not ctx, so
    * their writes are committed apart from the caller's work.
    */
   public static void invokePolicyForLoginFailure(YFSContext ctx, YFS_User user, Map<Object, Object> outMap) {

      // Failure rules run in a separate system context that is committed on its own
      InteropEnvStub env = new InteropEnvStub("system", "system");
      // The client's host IP address is copied to the new environment only when the incoming
      // context is a ClientInfo; otherwise it is left unset.
      if (ctx instanceof ClientInfo) {
         ClientInfo clientInfo = (ClientInfo) ctx;
         env.setHostIPAddress(clientInfo.getHostIPAddress());
      }
      YFSContext newCtx = null;
      try {
         newCtx = YFSContextManager.getInstance().getContextFor(env);
         invokePolicy(newCtx, user, false, false, outMap);
         // commit runs only after every rule has returned; if any rule throws, commit is skipped
         // and the exception is rethrown wrapped.
         newCtx.commit();
      } catch (Exception ex) {
         throw new YFCException(ex);
      } finally {
         // The null check covers getContextFor failing before newCtx is assigned; otherwise the
         // new context is always closed, whether or not the commit succeeded.
         if (null != newCtx) {
            newCtx.close();
         }
      }
   }

   /**
    * Additional restrictions on login attempts
    * 
    * @param ctx
    * @param user
    * @param loginAttempt
    * @param loginSuccess
    * @param outMap
    *           the output parameters
    */
   private static void invokePolicy(YFSContext ctx, YFS_User user, boolean loginAttempt, boolean loginSuccess, Map<Object, Object> outMap) {

      cat.debug("Invoking login policy for login attempt " + loginAttempt + " and login success" + loginSuccess);
      // Rules are looked up under the type "Login"; the value for each definition is its raw
      // parameter string, which may be void.
      Map<PLT_Pwd_Rule_Defn, String> pwdRuleDefnMap = YCPPasswordPolicyUtil.getPasswordRuleDefnMap(user, "Login");

      for (PLT_Pwd_Rule_Defn pwdRuleDefn : pwdRuleDefnMap.keySet()) {
         String className = pwdRuleDefn.getClass_Name();
         String params = pwdRuleDefnMap.get(pwdRuleDefn);

         cat.debug("Processing rule " + pwdRuleDefn.getName());
         try {
            // A new instance is created for every rule on each call, and the three interface
            // checks below are independent, so one class can run more than once.
            Object obj = Class.forName(className).newInstance();

            if (obj instanceof IPasswordPolicyForLogin) {
               cat.debug("App implementation found for the rule");
               IPasswordPolicyForLogin pwdRuleDefnClass = (IPasswordPolicyForLogin) obj;

               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule");
                  Map paramMap = YCPPasswordPolicyUtil.getParamsMap(params);
                  pwdRuleDefnClass.setParams(paramMap);
               }

               PasswordPolicyResult pwdPolResult;
               // loginAttempt is tested first, so if both flags were true the attempt callback
               // would win; the public methods never pass that combination.
               if (loginAttempt) {
                  pwdPolResult = pwdRuleDefnClass.onLoginAttempt(ctx, user);
               } else if (loginSuccess) {
                  pwdPolResult = pwdRuleDefnClass.onLoginSuccess(ctx, user);

               } else {
                  pwdPolResult = pwdRuleDefnClass.onLoginFailure(ctx, user);
               }
               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResult, outMap);
            }

            if (obj instanceof IPasswordPolicyForLoginDOM) {
               cat.debug("Custom implementation found for the rule");

               // Each DOM-style branch builds its own user document from ctx, which for a failed
               // login is the new system context.
               Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);

               IPasswordPolicyForLoginDOM pwdRuleDefnClass = (IPasswordPolicyForLoginDOM) obj;

               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule");
                  Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
                  pwdRuleDefnClass.setParams(config);
               }

               Document pwdPolResultDoc;
               if (loginAttempt) {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginAttempt(ctx, userDoc);
               } else if (loginSuccess) {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginSuccess(ctx, userDoc);
               } else {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginFailure(ctx, userDoc);
               }
               PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);

               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc, outMap);
            }

            if (obj instanceof com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForLogin) {
               cat.debug("Custom implementation found for the rule - 2");

               Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, user);

               com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForLogin pwdRuleDefnClass = (com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForLogin) obj;

               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule - 2");
                  Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
                  pwdRuleDefnClass.setParams(config);
               }

               Document pwdPolResultDoc;
               if (loginAttempt) {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginAttempt(ctx, userDoc);
               } else if (loginSuccess) {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginSuccess(ctx, userDoc);
               } else {
                  pwdPolResultDoc = pwdRuleDefnClass.onLoginFailure(ctx, userDoc);
               }
               PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);

               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc, outMap);
            }
         } catch (InstantiationException e) {
            throw new YFCException(e);
         } catch (IllegalAccessException e) {
            throw new YFCException(e);
         } catch (ClassNotFoundException e) {
            throw new YFCException(e);
         } catch (Exception e) {
            // A failure in any rule stops the loop and is wrapped in YFCException, so the rules
            // after it never run.
            throw new YFCException(e);
         }
      }
   }
}
