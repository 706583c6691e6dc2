/*
 * Checks SCUISecureTokenGeneratorHelper against fake web objects. uiContext builds an SCUIContext
 * whose servlet context names an application id and the SCUISecureTokenGenerator class. The tests
 * cover the token format, a second generator registration for one application, and a generator
 * class that cannot be found.
 */
package com.obbenor.ui.web.framework.helpers;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.WebFakes;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecureTokenGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

class SCUISecureTokenGeneratorHelperTest {

    /**
     * Each call makes a new context, session and response. Each test passes its own application
     * id, since a second setTokenGenerator for one application throws.
     */
    private static SCUIContext uiContext(String appId, String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("console-application-id", appId);
        params.put("scui-secure-token-generator", SCUISecureTokenGenerator.class.getName());
        ServletContext ctx = WebFakes.context(params, new HashMap<>());
        return new SCUIContext(
                WebFakes.request("/app", "/page", null, WebFakes.session(sessionId, ctx), new ArrayList<>()),
                WebFakes.response(new HashMap<>(), new int[1]));
    }

    @Test
    void csrfTokensComeFromTheConfiguredGeneratorAndAreBoundToTheSession() {
        SCUIContext ctx = uiContext("tokenApp1", "SESSION-42");
        String first = SCUISecureTokenGeneratorHelper.generateSecureToken(ctx);
        String second = SCUISecureTokenGeneratorHelper.generateSecureToken(ctx);

        // time in millis, 32 random hex digits, then the session id
        assertTrue(first.matches("\\d{13}[0-9a-f]{32}SESSION-42"), first);
        // Two tokens from one context must differ, though both end in the same session id.
        assertNotEquals(first, second);
    }

    @Test
    void anApplicationRegistersItsGeneratorOnlyOnce() {
        SCUIContext ctx = uiContext("tokenApp2", "S");
        // The first registration succeeds; the second, for the same application, throws
        // SCUIException.
        SCUISecureTokenGeneratorHelper.setTokenGenerator(ctx, new SCUISecureTokenGenerator());
        assertThrows(SCUIException.class,
                () -> SCUISecureTokenGeneratorHelper.setTokenGenerator(ctx, new SCUISecureTokenGenerator()));
    }

    @Test
    void anUnknownGeneratorClassIsAnError() {
        Map<String, String> params = new HashMap<>();
        params.put("console-application-id", "tokenApp3");
        params.put("scui-secure-token-generator", "no.such.Generator");
        ServletContext ctx = WebFakes.context(params, new HashMap<>());
        // The class name no.such.Generator cannot be loaded, and loadTokenGenerator reports that
        // as SCUIException.
        assertThrows(SCUIException.class, () -> SCUISecureTokenGeneratorHelper.loadTokenGenerator(ctx));
    }
}
