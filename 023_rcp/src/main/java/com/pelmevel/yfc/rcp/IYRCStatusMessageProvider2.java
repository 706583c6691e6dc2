/*
 * Supplies customer and CSR messages, with the same "None" identifier constant.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCStatusMessageProvider2 {

    public final String EMPTY_MESSAGE_IDENTIFIER="None";

    public String getCustomerMessage();
    public String getCSRMessage();


}
