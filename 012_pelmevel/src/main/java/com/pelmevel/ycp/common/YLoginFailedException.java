package com.pelmevel.ycp.common;

import com.pelmevel.yfc.util.YFCException;

/**
 * The server said the session's login has timed out (reply header YFC-LoginTimeout); the screens
 * ask for the password again and repeat the call.
 */
public class YLoginFailedException extends YFCException {

    public YLoginFailedException() {
        // The message is a fixed key, the same for every instance.
        super("YCP_LOGIN_FAILED");
    }
}
