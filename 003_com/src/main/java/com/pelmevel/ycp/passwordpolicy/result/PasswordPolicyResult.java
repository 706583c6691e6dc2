package com.pelmevel.ycp.passwordpolicy.result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a password policy rule answers: Allow or DoNotAllow, the error to raise when it does not
 * allow, and outputs the caller passes on (the login returns them as the attributes of its
 * PasswordPolicyResult element).
 */
public class PasswordPolicyResult {
   public static final String ALLOW = "Allow";

   public static final String DO_NOT_ALLOW = "DoNotAllow";

   /**
    * Starts as Allow, so a result nobody changed allows.
    */
   private String status = ALLOW;

   private String errorCode;

   private String errorDescription;

   /**
    * Insertion order is kept, so outputs come back in the order set; setting a name again replaces
    * its value in place.
    */
   private final Map<String, String> outputs = new LinkedHashMap<String, String>();

   public String getStatus() {
      return status;
   }

   /** Allow or DoNotAllow. */
   public void setStatus(String status) {
      this.status = status;
   }

   public boolean isAllowed() {
      // Only DoNotAllow refuses: a null or any other status, even a misspelt one, counts as
      // allowed.
      return !DO_NOT_ALLOW.equals(status);
   }

   public String getErrorCode() {
      return errorCode;
   }

   public void setErrorCode(String errorCode) {
      this.errorCode = errorCode;
   }

   public String getErrorDescription() {
      return errorDescription;
   }

   public void setErrorDescription(String errorDescription) {
      this.errorDescription = errorDescription;
   }

   public Map<String, String> getOutputs() {
      // The live map, not a copy: changes made through it change this result.
      return outputs;
   }

   public void setOutput(String name, String value) {
      outputs.put(name, value);
   }
}
