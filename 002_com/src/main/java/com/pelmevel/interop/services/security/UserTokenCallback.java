package com.pelmevel.interop.services.security;

import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the user token of the request (token login).
 */
public class UserTokenCallback implements Callback {
    /**
     * Null until the callback handler sets it.
     */
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
