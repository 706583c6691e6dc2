/*
 * A LoginException subtype that the authenticator catches on its own, so it can be rethrown to
 * callers when system-error reporting is on.
 */
package com.pelmevel.interop.services.security;

import javax.security.auth.login.LoginException;

/**
 * @see LoginException
 */
public class LoginSystemException extends LoginException {
    private static final long serialVersionUID = 1L;

    public LoginSystemException(String msg) {
        super(msg);
    }
}
