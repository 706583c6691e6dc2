package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Class SCUILocalSessionHelper
 */

public class SCUILocalSessionHelper {

    /**
     * Helper instances by application id
     */
    private static HashMap<String, SCUILocalSessionHelper>	SCUILocalSessionHelperMap	= new HashMap<String, SCUILocalSessionHelper>();

    private SCUILocalSessionHelper() {
    }

    /**
     * Returns instance.
     * 
     * @return the helper for the application
     */
    public static synchronized SCUILocalSessionHelper getInstance(String applicationId) {
        // Synchronized, so concurrent first calls for the same id share one helper.
        SCUILocalSessionHelper retVal = SCUILocalSessionHelperMap
                                                                                          .get(applicationId);
        if (retVal != null)
            return retVal;
        retVal = new SCUILocalSessionHelper();
        SCUILocalSessionHelperMap.put(applicationId, retVal);
        return retVal;
    }

    /**
     * Local session <String: Session Identifier, SCUILocalSession> HashMap
     */
    private Map<String, SCUILocalSession>	localSessionMap	= new HashMap<String, SCUILocalSession>();

    /**
     * Returns Local session for the specified HttpSession. If local session is not stored for this
     * session then it creates new Local session and stores it.
     * 
     * @param httpSession
     * @return SCUILocalSession
     */
    public synchronized SCUILocalSession getLocalSession(HttpSession httpSession) {
        // The identifier is stored in the HTTP session on first use, so later requests map to the
        // same local session even if the session id changes.
        String localSessionIdentifier = (String) httpSession
                                                            .getAttribute("SCUI_LOCAL_SESSION_IDENTIFIER");
        if (SCUIUtils.isVoid(localSessionIdentifier)) {
            localSessionIdentifier = httpSession.getId();
            httpSession
                        .setAttribute("SCUI_LOCAL_SESSION_IDENTIFIER",
                                      localSessionIdentifier);
        }
        // A missing entry creates a new empty local session. Entries live until remove is called
        // with the HTTP session.
        if (localSessionMap.get(localSessionIdentifier) == null) {
            SCUILocalSession localSession = new SCUILocalSession();
            putLocalSession(localSessionIdentifier, localSession);
            return localSession;
        }
        return localSessionMap.get(localSessionIdentifier);
    }

    /**
     * @param localSessionIdentifier
     * @param localSession
     */
    private void putLocalSession(String localSessionIdentifier, SCUILocalSession localSession) {
        localSessionMap.put(localSessionIdentifier, localSession);

    }

    /**
     * @param httpSession
     */
    public synchronized void remove(HttpSession httpSession) {
        // Does nothing when the session has no stored identifier. The attribute itself is left on
        // the session.
        if (!SCUIUtils
                        .isVoid(httpSession
                                            .getAttribute("SCUI_LOCAL_SESSION_IDENTIFIER"))) {
            localSessionMap
                           .remove(httpSession
                                              .getAttribute("SCUI_LOCAL_SESSION_IDENTIFIER"));
        }
    }
}
