package com.pelmevel.yfc.util;

/**
 * One error: its code and the additional details (which field, which value) that go with it.
 */
public class YFCErrorDetails {
    private String errorCode;
    private String additionalDetails;

    /**
     * Either value may be null. Both are kept as given.
     */
    public YFCErrorDetails(String errorCode, String additionalDetails) {
        this.errorCode = errorCode;
        this.additionalDetails = additionalDetails;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }
}
