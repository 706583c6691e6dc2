/*
 * Holds process-wide validation registries: validators keyed by type name, and for each field
 * attribute the type names bound to it. Callers register validators with registerValidator, then
 * bind attributes to types with registerFieldAttributes, and isValid runs every bound validator on
 * a value. The email, phone and Luhn-check validators are created lazily on first request. The
 * Luhn check reads its maximum length from the public validatorConstantsMap.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.ISCUIValidationConstants;
import com.obbenor.ui.web.platform.extensions.ISCUIValidator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SCUIValidationUtils implements ISCUIValidationConstants {
  /**
   * Maps an attribute name to an ArrayList of type names, kept in registration order with
   * duplicates kept.
   */
  private static HashMap attrMap = new HashMap();
  private static HashMap validatorMap = new HashMap();
  public static HashMap validatorConstantsMap = new HashMap(); 
  
  private static YFCLogCategory logger = YFCLogCategory.instance(SCUIValidationUtils.class);
  private static ISCUIValidator emailValidator;
  private static ISCUIValidator phoneValidator;
  private static ISCUIValidator creditcardValidator;
  
  private static final String emailRegex = "^[a-z]{1}[\\w-\\.]+@\\w+\\.\\w+$";
  private static final String phoneRegex = "((\\(\\d{3}\\))|(\\d{3}))([-\\/\\s\\.])\\d{3}\\4\\d{4}";
  
  /**
   * Checks card numbers with valideLuhnAlgo. The constructor puts the default maximum length of 16
   * only when the key is absent, so a value a caller set earlier survives.
   */
  static class SCUIEmailValidator implements  ISCUIValidator {
    public SCUIEmailValidator(){
      if(!validatorConstantsMap.containsKey("CREDIT_CARD_VALIDATION_MAX_LENGTH")){  //putting a default value if the key was not put by client.
        validatorConstantsMap.put("CREDIT_CARD_VALIDATION_MAX_LENGTH", Integer.valueOf(16));
      }
    }

    public SCUIValidationResponse isValid(String value) {
      return ((valideLuhnAlgo(value))? getValidResponse(): getInvalidResponse("invalid credit card"));
    }
  }
  
  public static ISCUIValidator getEmailValidator() {
    if(emailValidator == null){
      emailValidator = new ISCUIValidator(){
        public SCUIValidationResponse isValid(String value) {
          value = value.toLowerCase();
          return ((value.matches(emailRegex))? getValidResponse(): getInvalidResponse("Invalid emailId"));
        };
      };
    }
    return emailValidator;
  };
  
  public static ISCUIValidator getPhoneValidator() {
    if(phoneValidator == null){
      phoneValidator = new ISCUIValidator(){
        public SCUIValidationResponse isValid(String value) {
          if(value == null){
            return getInvalidResponse("value should not be null");
          }
          try{
            // An all-digit value passes only at exactly ten characters, such as "5551234567";
            // "123" parses but falls to the final invalid return. Values that do not parse, such
            // as "555-123-4567", are matched against phoneRegex. Its back-reference \4 requires
            // the same separator both times, so "555-123.4567" fails.
            Long.parseLong(value);
            if(value.length() == 10 ){
              return getValidResponse();
            }
          }catch(NumberFormatException e){
            return ((value.matches(phoneRegex))? getValidResponse(): getInvalidResponse("invalid phone number"));
          }
          return getInvalidResponse("invalid phone number");
        }
      };
    }
    return phoneValidator;
  }
  
  public static ISCUIValidator getCreditCardValidator() {
    if(creditcardValidator == null){
      creditcardValidator = new SCUIEmailValidator();
    }
    return creditcardValidator;
  };
  
  public static void registerFieldAttributes(String type, List list){
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      String attr = (String) iterator.next();
      registerFieldAttributes(type, attr);
    }
  }
  
  /**
   * Throws SCUIException unless registerValidator has already been called for this type, so
   * validators must be registered first. Binding the same pair twice makes that validator run
   * twice.
   */
  public static void registerFieldAttributes(String type, String attr){
    if(!validatorMap.containsKey(type)){
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error("SCUIValidationUtils: no validator registerd for validation type '"+type+"'.");
        logger.error("SCUIValidationUtils: Throwing Exception");
      }
      throw new SCUIException("no validator registerd for validation type '"+type+"'.");
    }
    
    ArrayList typesList;
    if(attrMap.containsKey(attr)){
      typesList = (ArrayList)attrMap.get(attr);
    }else{
      typesList = new ArrayList();
      attrMap.put(attr, typesList);
    }
    typesList.add(type);
  }
  
  public static void registerValidator(String type, ISCUIValidator val){
    validatorMap.put(type, val);
  }
  
  public static SCUIValidationResponse isValid(String attr, String val){
    boolean hasValidator = false;
    String type = null;
    // Types run in registration order, and the first failing response is returned at once; types
    // whose stored validator is null are skipped. An attribute with no usable validator gets an
    // invalid "validator not defined" response.
    if(attrMap.containsKey(attr)){
      ArrayList typesList = (ArrayList)attrMap.get(attr);
      for (Iterator iterator = typesList.iterator(); iterator.hasNext();) {
        type = (String) iterator.next();
        ISCUIValidator validator = (ISCUIValidator)validatorMap.get(type);
        if(validator != null){
          hasValidator = true;
          SCUIValidationResponse res = validator.isValid(val);
          if(!res.isValid()){
            return res;
          }
        }
      }
    }
    if(hasValidator){
      return getValidResponse();
    }else{
      return getInvalidResponse("validator not defined");
    }
  }
  
  private static SCUIValidationResponse getValidResponse(){
    SCUIValidationResponse res = new SCUIValidationResponse();
    res.setValid(true);
    return res;
  }
  
  private static SCUIValidationResponse getInvalidResponse(String status){
    SCUIValidationResponse res = new SCUIValidationResponse();
    res.setValid(false);
    // The message is attached only when SCUIUtils.isVoid does not flag it.
    if(!SCUIUtils.isVoid(status)){
      res.setValidationResponse(status);
    }
    return res;
  }
  
  private static boolean valideLuhnAlgo(String value){
    if(value == null){
      return false;
    }
    boolean isValid = false;
    
    Object temp = validatorConstantsMap.get("CREDIT_CARD_VALIDATION_MAX_LENGTH");
    if (temp instanceof Number) {
      int maxLength = ((Number) temp).intValue();
      int[] number = new int[maxLength];
      char[] ccNumArray = value.toCharArray();
      
      int ccNumLength = ccNumArray.length;
      // This check keeps the writes into number in range. Empty input and input longer than the
      // configured maximum fail, and a non-digit character fails in the loop below.
      if (ccNumLength  > maxLength || ccNumLength == 0) {
          return isValid;
      }
      for (int i = 0; i < ccNumLength; i++) {
          try {
              int parse = Integer.parseInt(ccNumArray[i] + "");
              // Digits are stored reversed, so position 0 is the rightmost digit.
              number[ccNumLength - 1 - i] = parse;
          } catch (NumberFormatException e) {
              return isValid;
          }
      }
  
      int sum = 0;
      // Each odd position from the right is doubled and its two digits are summed; even positions
      // are added unchanged. Example "18": position 0 holds 8 and position 1 holds 1, which
      // doubles to 2, and the sum of 10 divides by 10, so the number is valid.
      for (int position = 0; position < ccNumLength; position++) {
          int num = number[position];
          if (position == 0) {
              sum += num;
          } else {
              if (position % 2 != 0) {
                  num *= 2;
                  sum += ((num / 10) + (num % 10));
              } else {
                  sum += num;
              }
          }
      }
  
      if (sum % 10 == 0) {
          isValid = true;
      }
      return isValid;
    }else{
      // This is also reached when the key is missing, since null is not a Number.
      throw new SCUIException("The value in the HashMap pointed by key SCUIValidationUtils.CREDIT_CARD_VALIDATION_MAX_LENGTH is not a Number ");
    }
  }

}
