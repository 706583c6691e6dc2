package com.pelmevel.yfs.ui.backend;

import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes login and login-failure lines with the client IP address to the application log.
 */
public class YFSLoginIPLogger {

    // Define the category
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSLoginIPLogger.class);

    /**
     * Method to log the client ip address
     * @param request
     *            Use to find the client ip address
     * @param loginId
     *            loginId of the user
     */
    public static void logClientIPAddress(HttpServletRequest request, String loginId) {

        cat.info("Logging in user [" + loginId + "] Client IP address [ " + getClientIPAddress(request) + "]");
    }

    /**
     * Method to log a failed login attempt
     * @param loginException
     *            Exception that was thrown while attempting the login
     * @param request
     *            to find the client ip
     */
    public static void logLoginFailure(Exception loginException, HttpServletRequest request) {

        // If the exception or its message is null, the logged error text is empty instead of the
        // word "null".
        String errorMessage = "";

        if (loginException != null) {
            errorMessage = loginException.getMessage() != null ? loginException.getMessage() : errorMessage;
        }

        // Logged at error level so failed attempts show up even when info logging is turned off.
        cat.error("Login Failed. Client IP address[" + getClientIPAddress(request) + "] : " + errorMessage);

    }

    /**
     * Method to log a failed login attempt
     * @param loginException
     *            Exception that was thrown while attempting the login
     * @param request
     *            to find the client ip
     * @param loginId
     *            loginId of the user
     */
    public static void logLoginFailure(Exception loginException, HttpServletRequest request, String loginId) {

        String errorMessage = "";

        if (loginException != null) {
            errorMessage = loginException.getMessage() != null ? loginException.getMessage() : errorMessage;
        }

        cat.error("Login Failed. User [" + loginId + "] Client IP address[" + getClientIPAddress(request) + "] : "
                + errorMessage);

    }

    /**
     * Helper to get the client ip address of the m/c initiating the request.
     * @param request
     *            The servlet request
     * @return The IP address
     */
    public static String getClientIPAddress(HttpServletRequest request) {

        // Address resolution is delegated to YCPBackendUtils; this class only formats the log
        // lines.
        return YCPBackendUtils.getClientIPAddress(request);
    }

}
