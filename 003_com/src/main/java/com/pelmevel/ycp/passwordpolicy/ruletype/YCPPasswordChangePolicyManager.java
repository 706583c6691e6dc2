/*
 * Runs every password-change rule configured for a user while a new password is being set. Rule
 * classes are loaded by reflection and a new instance is made for each rule. Each of the three
 * rule interfaces the instance implements is given its parameters and called. The map-based
 * interface receives oldUser and both password strings directly. The two DOM interfaces receive a
 * user document built from oldUser, with NewPassword and ExistingPassword added to its root
 * element. Each result goes to processPasswordPolicyResult, and any exception ends the loop
 * wrapped in YFCException.
 */
package com.pelmevel.ycp.passwordpolicy.ruletype;

import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.passwordpolicy.factory.IPasswordPolicyForPasswordChange;
import com.pelmevel.ycp.passwordpolicy.factory.dom.IPasswordPolicyForPasswordChangeDOM;
import com.pelmevel.ycp.passwordpolicy.result.PasswordPolicyResult;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

public class YCPPasswordChangePolicyManager {
   private static String className = YCPPasswordChangePolicyManager.class.getName();

   private static YFCLogCategory cat = YFCLogCategory.instance(className);

   /**
    * Runs all password change rules configured for the new user
    * 
    * @param ctx
    * @param newUser
    * @param oldUser
    * @param newPassword
    * @param existingPassword
    */
   public static void invokePolicy(YFSContext ctx, YFS_User newUser, YFS_User oldUser, String newPassword, String existingPassword) {

      cat.debug("Invoking password change policy");
      // The rule set is chosen from newUser under the type "PasswordChange", while the rule calls
      // below are given oldUser's data.
      Map<PLT_Pwd_Rule_Defn, String> pwdRuleDefnMap = YCPPasswordPolicyUtil.getPasswordRuleDefnMap(newUser, "PasswordChange");

      // Rules run in whatever order the map's key set yields; a failing rule stops the loop, so
      // the remaining rules are skipped.
      for (PLT_Pwd_Rule_Defn pwdRuleDefn : pwdRuleDefnMap.keySet()) {
         String className = pwdRuleDefn.getClass_Name();
         String params = pwdRuleDefnMap.get(pwdRuleDefn);

         cat.debug("Processing rule " + pwdRuleDefn.getName());
         try {
            // The named class must have an accessible no-argument constructor; if it does not, one
            // of the reflection exceptions caught below is raised.
            Object obj = Class.forName(className).newInstance();

            // Use the map based interface
            if (obj instanceof IPasswordPolicyForPasswordChange) {
               cat.debug("App implementation found for the rule");
               IPasswordPolicyForPasswordChange pwdRuleDefnClass = (IPasswordPolicyForPasswordChange) obj;

               // setParams is skipped entirely when the rule's parameter string is void, so rules
               // must cope with never receiving parameters.
               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule");
                  Map paramMap = YCPPasswordPolicyUtil.getParamsMap(params);
                  pwdRuleDefnClass.setParams(paramMap);
               }

               // Passwords go to this interface as separate arguments; only the document-based
               // interfaces need them copied onto the user document.
               PasswordPolicyResult pwdPolResult = pwdRuleDefnClass.onPasswordChange(ctx, oldUser, newPassword, existingPassword);
               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResult);
            }

            // Use the doc based interface
            if (obj instanceof IPasswordPolicyForPasswordChangeDOM) {
               cat.debug("Custom implementation found for the rule");

               // Each DOM-style branch builds a new user document, so attributes added here do not
               // leak into the next branch's document.
               Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, oldUser);
               YFCDocument yfcUserDoc = YFCDocument.getDocumentFor(userDoc);
               // The proposed and current passwords are added as root attributes, which are the
               // NewPassword and ExistingPassword fields the dom interface describes.
               yfcUserDoc.getDocumentElement().setAttribute("NewPassword", newPassword);
               yfcUserDoc.getDocumentElement().setAttribute("ExistingPassword", existingPassword);

               IPasswordPolicyForPasswordChangeDOM pwdRuleDefnClass = (IPasswordPolicyForPasswordChangeDOM) obj;

               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule");
                  Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
                  pwdRuleDefnClass.setParams(config);
               }

               // The returned document is turned into a PasswordPolicyResult so that it is
               // processed the same way as the map-based rule's result.
               Document pwdPolResultDoc = pwdRuleDefnClass.onPasswordChange(ctx, userDoc);
               PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);
               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc);
            }

            // Use the doc based interface from the dom package
            if (obj instanceof com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordChange) {
               cat.debug("Custom implementation found for the rule - 2");
               Document userDoc = YCPPasswordPolicyUtil.getUserPasswordPolicyDoc(ctx, oldUser);

               YFCDocument yfcUserDoc = YFCDocument.getDocumentFor(userDoc);
               yfcUserDoc.getDocumentElement().setAttribute("NewPassword", newPassword);
               yfcUserDoc.getDocumentElement().setAttribute("ExistingPassword", existingPassword);

               com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordChange pwdRuleDefnClass = (com.pelmevel.ycp.passwordpolicy.dom.IPasswordPolicyForPasswordChange) obj;

               if (!YFCObject.isVoid(params)) {
                  cat.debug("params are defined for the rule - 2");
                  Document config = YCPPasswordPolicyUtil.getParamsDoc(params);
                  pwdRuleDefnClass.setParams(config);
               }

               Document pwdPolResultDoc = pwdRuleDefnClass.onPasswordChange(ctx, userDoc);
               PasswordPolicyResult pwdPolResultFromDoc = YCPPasswordPolicyUtil.getPasswordPolicyResultForDoc(pwdPolResultDoc);
               YCPPasswordPolicyUtil.processPasswordPolicyResult(pwdPolResultFromDoc);
            }

         } catch (InstantiationException e) {
            throw new YFCException(e);
         } catch (IllegalAccessException e) {
            throw new YFCException(e);
         } catch (ClassNotFoundException e) {
            throw new YFCException(e);
         } catch (Exception e) {
            // Every failure, including the checked reflection errors handled above, leaves
            // invokePolicy as a YFCException.
            throw new YFCException(e);
         }
      }
   }
}
