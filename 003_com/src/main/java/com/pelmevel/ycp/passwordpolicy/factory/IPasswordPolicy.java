package com.pelmevel.ycp.passwordpolicy.factory;

import java.util.Map;

/**
 * The parent interface of the password policy rules written against the platform's own objects.
 * The rule parameters are passed as a map of name to value.
 */
public interface IPasswordPolicy {
   /**
    * Raw Map: keys and values are whatever was configured for the rule.
    */
   public void setParams(Map params);
}
