/*
 * Cleans up after an HTTP session ends, but only when the session holds a "CurrentUser" element.
 * It registers the logout through an API call, deletes the user's upload temp directory for that
 * session, invalidates access tokens, and clears wizard, paginated-list and breadcrumb data. Each
 * API call logs into APIManager as "system", invokes the API and logs out in a finally block; API
 * exceptions are ignored so cleanup carries on. Session creation does nothing. Loading the class
 * first forces YFSSystem to initialize, because registerLogout reads its properties.
 */
package com.pelmevel.ycp.ui.backend;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.file.base.ISecureFileDelete;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.YFCBreadCrumbsDataManager;
import com.pelmevel.yfc.ui.backend.util.YFCPaginatedListDataManager;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDataManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class YCPSessionListener implements HttpSessionListener {

    static {
        try {
            // Class.forName runs YFSSystem's static initializers; an Exception thrown here is
            // printed, not rethrown.
            Class.forName("com.pelmevel.yfs.core.YFSSystem"); // to trigger init of YFSSystem
        } catch (Exception e) {
            e.printStackTrace(System.err);
            System.out.println("YCPSessionListener failed to initialize");
        }

    }
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSessionListener.class);

    private static int activeSessions;

    static {
        activeSessions = 0;
    }



    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent se) {
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent se) {

        // Cleanup user session
        if (activeSessions > 0) activeSessions--;

        // Sessions without a "CurrentUser" attribute skip all of the cleanup below.
        YFCElement elm = (YFCElement) se.getSession().getAttribute("CurrentUser");

        if (elm != null) {
            String userToken = (String) se.getSession().getAttribute("UserToken");
            String sLogoutType = (String) se.getSession().getAttribute("LogoutType");
            
            // A missing "LogoutType" attribute gives "T"; any value at all becomes "N".
            if(sLogoutType == null){
                sLogoutType = "T";
            }else{
                sLogoutType = "N";
            }
            
            // Logout registration and temp file cleanup run before the wizard, token and list data
            // are removed.
            registerLogout(elm.getAttribute("Loginid"), se.getSession()
               .getId(), sLogoutType, userToken);

            //Remove all wizard data.
            YFCWizardDataManager.removeAllWizardData(se.getSession());

            invalidateAccessTokens(se.getSession(), elm.getAttribute("Loginid"));

            // Remove any paginated views for the operator.
            Object env = APIManager.getInstance().login("system", "system", true);

            // Paginated-list cleanup needs an API environment, so a system login is opened here
            // and closed after the breadcrumbs are cleared.
            YFCPaginatedListDataManager.removeAllPaginatedListInputs(se.getSession(), env);
            YFCBreadCrumbsDataManager.clearBreadCrumbs(se.getSession());

            cat.debug("$$$$$$$$$$$$$Session Destroyed$$$$$$$$$$$$$$$$$$");
            APIManager.getInstance().logout(env, null);
        }
    }

    /**
     * Empties a directory tree and returns true if dir was an existing directory, false otherwise;
     * the result does not report whether each delete succeeded. Files go through the secure delete
     * implementation when one is given. Subdirectories are emptied recursively and then removed
     * with plain File.delete. The directory itself is left for the caller to remove.
     */
    private boolean deleteDirectory(String dir, ISecureFileDelete secureFileDeleteImpl) {
        File dirFile = new File(dir);
        if ((dirFile.exists()) && (dirFile.isDirectory())) {
            File childFiles[] = dirFile.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                if (childFiles[i].isDirectory()) {
                    deleteDirectory(childFiles[i].getAbsolutePath(), secureFileDeleteImpl);
                    childFiles[i].delete();
                } else {
                    if (secureFileDeleteImpl != null) {
                        secureFileDeleteImpl.deleteFile(childFiles[i]);
                    } else {
                        childFiles[i].delete();
                    }
                }
            }
            return true;
        } else {
            cat.trace("Either " + dir + " is not a directory or it does not exist");
            return false;
        }
    }

    /**
     * Sends a register logout call to the server so that its logout api is called.
     * 
     * @param sUserId
     * @param sSessionId
     * @param sLogoutType
     */
    private void registerLogout(String sUserId, String sSessionId, String sLogoutType, String sUserToken) {

        //Prepare input Doc
        YFCDocument inDoc = prepareRegisterLogoutInputDoc(sUserId, sSessionId, sLogoutType, sUserToken);

        // Without an "sc.file.upload.dir" property no files are cleaned up, but the logout API
        // call below still runs.
        String tempDir = YFSSystem
                .getProperty("sc.file.upload.dir");

        if (!YFCCommon.isVoid(tempDir)) {
            // Each path segment is passed through PLTFileAttachmentUtil.clean before joining,
            // giving tempDir/server/user/session.
            String fileUploadTempDirectory = tempDir + File.separator
                    + PLTFileAttachmentUtil.clean(YCPSystem.getServerName()) + File.separator
                    + PLTFileAttachmentUtil.clean(sUserId) + File.separator
                    + PLTFileAttachmentUtil.clean(sSessionId);
            String secureFileDeleteProp = YFSSystem.getProperty("sc.secure.file.delete.impl");
            ISecureFileDelete secureFileDeleteClassImpl = PLTFileAttachmentUtil
                    .getSecureFileDeleteClassImpl(secureFileDeleteProp);
            boolean response = deleteDirectory(fileUploadTempDirectory, secureFileDeleteClassImpl);
            if (response) {
                cat.debug("Deleted files under Directory : " + fileUploadTempDirectory);
                File childFile = new File(fileUploadTempDirectory);
                // Climbs from the session directory toward tempDir, deleting each empty directory
                // and stopping at the first non-empty one or at tempDir, which is never deleted.
                // For example, with /up/srv/u1/s9 where u1 still holds another session, s9 is
                // deleted and the loop breaks at u1.
                while (!childFile.getAbsolutePath().equals(new File(tempDir).getAbsolutePath())) {
                    if (childFile.listFiles().length == 0) {
                        File parentFile = childFile.getParentFile();
                        if (secureFileDeleteClassImpl != null) {
                            secureFileDeleteClassImpl.deleteFile(childFile);
                        } else {
                            childFile.delete();
                        }
                        childFile = parentFile;
                    } else
                        //If childFile is not empty, break
                        break;
                }
            } else {
                cat.debug("Could not delete files under Directory " + fileUploadTempDirectory);
            }
        }

        //Invoke API.
        YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();

        apiElem.setAttribute("Name", "registerLogout");

        //Create template.
        YFCElement template = YFCDocument.createDocument("registerLogout")
                .getDocumentElement();

        // The logout API runs under a separate system login; any exception it throws is dropped,
        // and the environment is still logged out.
        Object env = APIManager.getInstance().login("system", "system", true);

        try {
            cat.debug("Calling logout api");
            APIManager.getInstance().invokeAPI(env, apiElem, inDoc.getDocumentElement(), template);
        } catch (Exception ex) {
            BaseUtil.noop();
        } finally {
            APIManager.getInstance().logout(env, null);
        }
    }

    /**
     * Builds a registerLogout root element carrying the user, token, session and logout type as
     * attributes; a null token is passed on as is.
     */
    private YFCDocument prepareRegisterLogoutInputDoc(String sUserId, String sSessionId,
            String sLogoutType, String sUserToken) {
        YFCDocument inDoc = YFCDocument.createDocument("registerLogout");

        YFCElement root = inDoc.getDocumentElement();

        root.setAttribute("UserId", sUserId);
        root.setAttribute("UserToken", sUserToken); 
        root.setAttribute("SessionId", sSessionId);
        root.setAttribute("LogoutType", sLogoutType);

        return inDoc;
    }

    /**
     * Invalidate the access tokens corresponding to a user and session.
     *
     * @param session the session that is being expired currently.
     */
    private void invalidateAccessTokens(HttpSession session, String userId) {
        // Get the access token security logger.
        YFCLogCategory cat = YFCLogCategory
                .instance("com.stercomm.SecurityLogger.AccessTokenLogger");

        // The application name comes from the servlet context's console application id; together
        // with the user and session it selects the tokens to invalidate.
        String applicationName = YFCContextParams.getInstance(session.getServletContext())
                .getConsoleApplicationId();
        String sessionId = session.getId();

        // Log the attributes that will be used for invalidation.
        if (cat.isDebugEnabled()) {
            cat.debug("Session " + sessionId + "expired." );
            cat.debug("Invalidating any access token corresponding to current user session.");
            cat.debug("Session Attributes - ");
            cat.debug("Session ID: " + sessionId);
            cat.debug("User ID: " + userId);
            cat.debug("Applicaiton Name + " + applicationName);
        }

        // Create the input document.
        YFCElement inEl = YFCDocument.createDocument("AccessToken")
                .getDocumentElement();
        inEl.setAttribute("UserId", userId);
        inEl.setAttribute("SessionId", sessionId);
        inEl.setAttribute("ApplicationName", applicationName);

        // Create the API element.
        YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
        apiElem.setAttribute("Name",
                "invalidateAccessToken");

        // Login to the API manager system.
        Object env = APIManager.getInstance().login("system", "system", true);
        try {
            // No output template is passed, since the result is not used.
            APIManager.getInstance().invokeAPI(env, apiElem, inEl, null);
        } catch (Exception ex) {
            BaseUtil.noop();
        } finally {
            // Logout from API manager.
            APIManager.getInstance().logout(env, null);
        }
    }
}
