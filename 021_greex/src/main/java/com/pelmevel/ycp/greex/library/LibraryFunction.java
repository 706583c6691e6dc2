package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;

import java.util.List;

/**
 * Greex library function interface.
 * 
 * 
 */
public interface LibraryFunction extends com.pelmevel.ycp.greex.Readable {
    /**
     * These type names are the only values allowed in getParamTypes and getReturnType.
     */
    public static final String RET_STRING = "String";
    public static final String RET_BOOLEAN = "Boolean";
    public static final String RET_INTEGER = "Integer";
    public static final String RET_DOUBLE = "Double";
    public static final String RET_DATE = "Date";
    public static final String RET_TIMESTAMP = "Timestamp";
    public static final String RET_OBJECT = "Object";
    
    /**
     * Actual function logic to be implemented here.
     * 
     * @param ctx
     * @param params
     * @return
     */
    public Object invoke(GreexContext ctx, List params);
    /**
     * Validates the parameters passed.
     * 
     * @param params
     * @return boolean
     */
    public boolean validateParams(List params);
    /**
     * Return the name  of this function.
     * 
     * @return
     */
    public String getName();
    /**
     * The function description.
     * 
     * @return
     */
    public String getDescription();
    /**
     * The return type of this function.
     * 
     * @return
     */
    public String getReturnType();
    /**
     * The param types of this function.
     * Must be a valid String, Boolean, Integer, Double, Date, Timestamp or Object.
     * 
     * @return
     */
    public String[] getParamTypes();
}
