package com.pelmevel.shared.plt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to define the error codes which are used by the Business objects of YCP for serach nd return error codes.
 * The following is an example
 * <code>@ErrorCode(message=Enter Value for Attribute, action=Re-Enter Value,cause=Invalid value for attribute)</code>
 */
@Retention(RetentionPolicy.SOURCE)
@Target(value = ElementType.FIELD)
public @interface ErrorCode {
    /**
     * Defines the user readable messages that would need to be shown to user.
     * 
     * @return the message
     */
    String message();

    /**
     * Indicates the possible causes of the error
     * 
     * @return cause of the error
     */
    String cause();

    /**
     * Indicates the corrective action to be taken by user at the time of error
     * 
     * @return action to be taken
     */
    String action();
}
