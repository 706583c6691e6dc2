/*
 * Validation response that also carries a string value, which the data formatters return and
 * callers read back through getValue.
 */
package com.pelmevel.yfc.rcp;

/**
 * This class stores status and value of YRCFormatResponse.
 * @see YRCValidationResponse
 *
 */
public class YRCFormatResponse extends YRCValidationResponse{
    private String value = null;

    public YRCFormatResponse(int status, String statusMsg, String valueObj){
        super(status,statusMsg);
        this.value = valueObj;
    }
    /**
     * Leaves the value null and the status and message at the parent's defaults.
     */
    public YRCFormatResponse(){
        
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
