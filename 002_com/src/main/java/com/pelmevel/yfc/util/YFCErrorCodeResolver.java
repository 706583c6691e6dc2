package com.pelmevel.yfc.util;

/**
 * Turns an error code into its description in a locale, and handles an Error that a wrapped
 * exception carried.
 */
public interface YFCErrorCodeResolver {
    public String getDescription(YFCLocale locale, String errCode);

    public void handleError(Error e);
}
