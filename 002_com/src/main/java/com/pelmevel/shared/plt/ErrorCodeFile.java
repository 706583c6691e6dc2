package com.pelmevel.shared.plt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation defines the type of the resource bundle file, used to hold the Error Codes and their messages. <br/>
 * Represents the onto. file name whose content messages are bifurcated into locales file
 */
@Retention(RetentionPolicy.SOURCE)
@Target(value = ElementType.TYPE)
public @interface ErrorCodeFile {

    /**
     * 
     * @return file name
     */
    String name();

}
