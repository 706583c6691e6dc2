/*
 * Checks that with no ESAPI user, the CSRF token generator derives a token from the session that
 * differs from the session id and is the same on each call for that session.
 */
package com.obbenor.ui.web.platform.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.obbenor.ui.web.framework.WebFakes;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

class SCUICSRFTokenGeneratorTest {

    @Test
    void withoutAnEsapiUserTheTokenIsTheSessionsOwnAndNotItsId() {
        ServletContext ctx = WebFakes.context(new HashMap<>(), new HashMap<>());
        // Wraps a fake request whose session id is SESSION-7; no user is set up anywhere in this
        // test.
        SCUIContext uiContext = new SCUIContext(
                WebFakes.request("/app", "/page", null, WebFakes.session("SESSION-7", ctx), new ArrayList<>()),
                WebFakes.response(new HashMap<>(), new int[1]));
        String token = new SCUICSRFTokenGenerator().generateSecureToken(uiContext);
        assertNotEquals("SESSION-7", token);
        // A second generator instance gives the same token, so it depends on the session and not
        // on the generator instance.
        assertEquals(token, new SCUICSRFTokenGenerator().generateSecureToken(uiContext));
    }
}
