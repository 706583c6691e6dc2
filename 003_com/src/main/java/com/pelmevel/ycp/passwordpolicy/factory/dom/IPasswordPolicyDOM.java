package com.pelmevel.ycp.passwordpolicy.factory.dom;

import org.w3c.dom.Document;

/**
 * The parent interface of the password policy rules that take and return XML documents; the rule
 * parameters come as a document.
 */
public interface IPasswordPolicyDOM {
   /**
    * The counterpart of IPasswordPolicy.setParams, with parameters as a document instead of a map.
    */
   public void setParams(Document config);
}
