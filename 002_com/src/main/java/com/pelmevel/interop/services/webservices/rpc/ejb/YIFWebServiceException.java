package com.pelmevel.interop.services.webservices.rpc.ejb;

/**
 * Failure reported by a web service call; it carries the error code of the failure, which a
 * YFCException that wraps it takes over as its own.
 */
public class YIFWebServiceException extends Exception {
    /**
     * Kept apart from the message so a wrapping exception can take it over unchanged; it may be
     * null.
     */
    private String errorCode;

    public YIFWebServiceException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
