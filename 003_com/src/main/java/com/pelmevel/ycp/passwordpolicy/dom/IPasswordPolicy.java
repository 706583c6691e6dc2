package com.pelmevel.ycp.passwordpolicy.dom;

import org.w3c.dom.Document;

/**
 * The parent interface of all the password policy interfaces. The params to the password policy
 * rule are passed as an XML dom {@link Document}.
 */
public interface IPasswordPolicy {
   /**
    * Set the parameters which is all additional input needed by a rule to execute. The structure of
    * the XML for these parameters are described when the rule is defined.
    * 
    * Runs in same transaction as the caller
    * 
    * @param config
    *           the rule parameters
    */
   public void setParams(Document config);
}
