package com.pelmevel.interop.services.security;

/**
 * The credentials a servlet read from its request (user id, password, user token), handed to the
 * login modules through {@link ServletDataCallbackHandler}.
 */
public class ServletRequestParams {
    /**
     * Immutable. Nothing is checked, so any of the three may be null or empty.
     */
    private final String userId;
    private final String password;
    private final String userToken;

    public ServletRequestParams(String userId, String password, String userToken) {
        this.userId = userId;
        this.password = password;
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserToken() {
        return userToken;
    }
}
