/*
 * Formats flat file error messages: each msg overload looks up the pattern stored under an error
 * code in FFResourceBundle and fills its numbered placeholders with ICU MessageFormat, the
 * fixed-arity forms just packing their arguments into an array.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.UResourceBundle;

/**
 * Resource retriever for the flat file service.
 * 
 */
public class FFResource {
    /**
     * Loaded once when the class initializes and shared by every msg call.
     */
    private static UResourceBundle _bundle = 
        UResourceBundle.getBundleInstance("com.pelmevel.interop.services.ff.FFResourceBundle");
    
    public UResourceBundle getBundle() { return _bundle;}
    
    public static String msg(String errorCode, Object x) {
        return MessageFormat.format(_bundle.getString(errorCode), new Object[] {x});
    }
    public static String msg(String errorCode, Object x1, Object x2) {
        return MessageFormat.format(_bundle.getString(errorCode), new Object[] {x1, x2});
    }
    public static String msg(String errorCode, Object x1, Object x2, Object x3) {
        return MessageFormat.format(_bundle.getString(errorCode), new Object[] {x1, x2, x3});
    }
    public static String msg(String errorCode, Object[] objs) {
        return MessageFormat.format(_bundle.getString(errorCode), objs );
    }
}
