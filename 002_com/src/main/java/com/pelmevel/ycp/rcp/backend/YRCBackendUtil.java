/*
 * Static helpers that run a client command against the backend API layer for a servlet request and
 * answer with an XML document. invokeCommand drives the path: it gets the API and builds an
 * environment from the session user and request headers. An optional extension, loaded once from a
 * servlet init parameter, may inspect or veto the call before and after it runs. An output
 * template is attached, the API or service runs, and any exception is turned into an error
 * document. The other methods read the login and supervisor user from the session, headers or
 * parameters, and check a command and its form permission against the command repository.
 */
package com.pelmevel.ycp.rcp.backend;

import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.VersionSupport;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

public class YRCBackendUtil {
    /**
     * Servlet context init-parameter name whose value is the class name of the optional API
     * extension that initExtn loads.
     */
    private static final String YRC_EXTN_CLASS = "yrc_extn_class";
    private static final String PROPERTY_RCP_DEVMODE = "yfs.rcp.devmode";

    static final String PARAM_CLIENT_USERID = "yrc-loginid";
    static final String PARAM_CLIENT_SUPERVISIOR_USERID = "yrc-supervisorloginid";

    private static YFCLogCategory cat = YFCLogCategory.instance(YRCServlet.class);
    /**
     * Built once while the class initializes and handed out for every null API output, so callers
     * of getNullDocument share one document and must not change it.
     */
    private static YFCDocument dummyDoc = YRCBackendUtil.getDocumentFor("<Dummy/>");

    static {
        // Read through YFSSystem, not System. An unset or blank value turns dev mode on; otherwise
        // only y, yes or true in any case do, so "YES" gives true and "1" gives false.
        String property = YFSSystem.getProperty(PROPERTY_RCP_DEVMODE);
        if(YFCCommon.isVoid(property)) {
            isDevMode = true;
        }
        else {
            property = property.toLowerCase();
            isDevMode = property.equals("y") || property.equals("yes") || property.equals("true");
        }
        cat.debug("RCPDEBUG : isDevMode : " + YRCBackendUtil.isDevMode);
    }

    private YRCBackendUtil() {

    }

    public static Document getNullDocument() {
        return dummyDoc.getDocument();
    }

    /**
     * getSession(false) keeps this from creating a session; the result is null when there is no
     * session or no CurrentUser attribute.
     */
    public static YFCElement getUserElement(YRCContext ctx) {
        YFCElement userEle = null;
        HttpSession session = ctx.getRequest().getSession(false);
        if(session != null) {
            userEle = (YFCElement)session.getAttribute(ATTR_CURRENT_USER);
        }
        return userEle;
    }

    /**
     * Valid means the context reports a non-blank login id; the session is not consulted.
     */
    public static boolean isValidUser(YRCContext ctx){
        return !YFCCommon.isVoid(getLoginId(ctx));
    }

    /**
     * Extension hooks run twice, once before the call with no output and once after with the
     * output, and either may veto by throwing. Any exception, a veto included, is logged and
     * returned as an error document instead of thrown. The environment is released in finally, and
     * a release failure is rethrown from there to the caller.
     */
    public static YFCDocument invokeCommand(HttpServletRequest req, YRCContext ctx, YFCDocument inDoc) {
        YFSEnvironment env = null;
        YIFApi api = null;
        try {
            api = getDefaultAPI(ctx);
            YRCCommand command = ctx.getCommand();
            String commandName = command.getCommandName();
            String serverCommand = command.getServerCommand();
            String cmdTemplateName = command.getCommandTemplateName();
            String pluginId = command.getPluginId();
            String formId = command.getFormId();
            env = getEnvironment(req, ctx);
            handleExtns(getWebObj(env, req, serverCommand, inDoc, null));
            if (!YFCCommon.isVoid(command.getVersion()) && env instanceof VersionSupport) {
                ((VersionSupport) env).setVersion(command.getVersion());
            }
            // getPage commands get a paging template built into the input itself; all others get
            // the named template set on the environment.
            if ("getPage".equals(commandName))
                setTemplatePaginationApi(env, serverCommand, cmdTemplateName, pluginId, formId, inDoc);
            else
                setTemplate(ctx, env, serverCommand, cmdTemplateName, pluginId, formId);
            Document outDoc;
            // Services run as a flow and other commands as a plain API call, both under the server
            // command name.
            if (command.isService()) {
                outDoc = api.executeFlow(env, serverCommand, inDoc.getDocument());
            } else {
                outDoc = api.invoke(env, serverCommand, inDoc.getDocument());
            }
            // A null output is replaced by the shared <Dummy/> document so the post-call hook and
            // the wrapping below always get a document.
            if (outDoc == null) {
                outDoc = getNullDocument();
            }
            handleExtns(getWebObj(env, req, serverCommand, inDoc, outDoc));
            return YFCDocument.getDocumentFor(outDoc);
        } catch (Exception ex) {
            cat.error(ex);
            return getXMLFromException(ex);
        } finally {
            if (env != null) {
                releaseEnvironment(env, api);
            }
        }
    }

    /**
     * Does nothing for a null environment. A failure is logged and rethrown as a YFCException,
     * wrapped unless it already is one.
     */
    public static void releaseEnvironment(YFSEnvironment environment, YIFApi api){
        if(environment == null)
            return;
        try {
            api.releaseEnvironment(environment);
        } catch (Exception ex) {
            cat.error(ex);
            if (ex instanceof YFCException) {
                throw (YFCException) ex;
            } else {
                throw new YFCException(ex);
            }
        }
    }
    
    /**
     * When no template is found the API runs without one; any lookup error is logged and
     * swallowed, so the call still goes ahead.
     */
    private static void setTemplate(YRCContext ctx, YFSEnvironment env, String apiName, String templateName, String pluginId, String formId) {
        YFCDocument template = null;
        try {
            template = YRCTemplateManager.getInstance().getNamespace(pluginId, formId, templateName);
            if (!YFCCommon.isVoid(template)) {
                env.setApiTemplate(apiName, template.getDocument());
                if (cat.isDebugEnabled())
                    cat.debug("Template file being used for API/Service " + apiName + " is: \n" + template.getString());
            }
        } catch (Exception e) {
            cat.error(e);
        }
    }

    /**
     * The named template is copied into the input under the root's API child as a Template
     * element, and the environment template for the paging API is a fixed Page shape: the paging
     * attributes plus an empty Output child. Errors are logged and swallowed, leaving whatever was
     * set before the failure.
     */
    private static void setTemplatePaginationApi(YFSEnvironment env, String apiName, String templateName, String pluginId, String formId, YFCDocument inDoc) {
        try {
            YFCDocument template = YRCTemplateManager.getInstance().getNamespace(pluginId, formId, templateName);
            if (!YFCCommon.isVoid(template)) {
                YFCElement pageElem = inDoc.getDocumentElement();
                YFCElement templateElem = pageElem.getChildElement("API").createChild("Template");
                // Imported into the input's document first, since DOM does not allow appending a
                // node owned by another document.
                YFCElement childElem = templateElem.getOwnerDocument().importNode(template.getDocumentElement(), true);
                templateElem.appendChild(childElem);
                if (cat.isDebugEnabled())
                    cat.debug("Template file being used for API/Service " + apiName + " is: \n" + template.getString());
            }
            template = YFCDocument.createDocument("Page");
            YFCElement templateElem = template.getDocumentElement();
            templateElem.setAttribute("PageNumber", "");
            templateElem.setAttribute("PageSetToken", "");
            templateElem.setAttribute("TotalNumberOfPages", "");
            templateElem.setAttribute("GeneratedOn", "");
            templateElem.setAttribute("IsFirstPage", "");
            templateElem.setAttribute("IsLastPage","");
            templateElem.setAttribute("IsValidPage","");
            templateElem.createChild("Output");
            env.setApiTemplate(apiName, template.getDocument());
        } catch (Exception e) {
            cat.error(e);
        }
    }
    
    /**
     * The protocol comes from the JVM system property yfs.ui.api.protocol; when it is unset or
     * blank the local UI API, UILOCAL, is used.
     */
    static YIFApi getDefaultAPI(YRCContext ctx) throws Exception {
        String proto = System.getProperty("yfs.ui.api.protocol");
        if (YFCCommon.isVoid(proto)) {
            return YIFClientFactory.getInstance().getApi("UILOCAL");
        }
        return YIFClientFactory.getInstance().getApi(proto);
    }

    /**
     * Loads the extension before anything else so the hooks in invokeCommand see it on the very
     * first request.
     */
    public static YFSEnvironment getEnvironment(HttpServletRequest req, YRCContext ctx) throws Exception {
        initExtn(req);
        YIFApi api = getDefaultAPI(ctx);
        HttpSession session = ctx.getRequest().getSession(false);
        YFCDocument envDoc = getEnvDoc(ctx, session);
        YFSEnvironment env = api.createEnvironment(envDoc.getDocument());
        setAdditinalPropertiesToEnv(ctx, req, env);
        return env;
    }
    /**
     * Bundles what an extension hook sees; output is null for the pre-call hook and the API output
     * afterwards.
     */
    static YRCWebObj getWebObj(YFSEnvironment env, HttpServletRequest req, String apiName, YFCDocument inDoc, Object output) {
        YRCWebObj obj = new YRCWebObj();
        return obj.setEnv(env).setRequest(req).setInputXml(inDoc).setApiName(apiName).setOutput(output);
    }

    /**
     * The userToken attribute is written whenever a session exists, even if the session holds no
     * token.
     */
    private static YFCDocument getEnvDoc(YRCContext ctx, HttpSession session) {
        YFCDocument envDoc = YFCDocument.createDocument("Environment");
        envDoc.getDocumentElement().setAttribute("userId", getLoginId(ctx));
        envDoc.getDocumentElement().setAttribute("progId", ".YRCApp");
        String attribute = null;
        if(session != null){
            attribute = (String)session.getAttribute("UserToken");
            envDoc.getDocumentElement().setAttribute("userToken", attribute);
        }
        return envDoc;
    }
    private static boolean yrcExtnClassInit;
    /**
     * Null when no extension is configured or it failed to load; handleExtns then does nothing.
     */
    private static IYRCApiExtn yrcExtnClass;

    /**
     * Synchronized so concurrent first requests load the extension only once. The class needs an
     * accessible no-argument constructor; one that does not implement IYRCApiExtn is logged and
     * ignored.
     */
    private static synchronized void initExtn(HttpServletRequest req){
        if(yrcExtnClassInit)
            return;
        String clsName = req.getServletContext().getInitParameter(YRC_EXTN_CLASS);
        // Marked done before loading, so a missing parameter or a failed load is not retried for
        // the life of this class.
        yrcExtnClassInit = true;
        if(clsName == null)
            return;
        try {
            Class clz = Class.forName(clsName);
            Object ins = clz.newInstance();
            if(IYRCApiExtn.class.isInstance(ins)){
                yrcExtnClass = (IYRCApiExtn)ins;
            }
            else {
                cat.error(new Throwable(G11N.getString("resources/afc", "class ''{1}'' does not implement ''{2}''", new String[]{clsName, IYRCApiExtn.class.getName()})));
            }
        } catch (ClassNotFoundException e) {
            cat.error(e);
        } catch (InstantiationException e) {
            cat.error(e);
        } catch (IllegalAccessException e) {
            cat.error(e);
        }

    }
    /**
     * A response with status 2 aborts the call with a YFCException carrying the extension's class
     * name and message; a null response or any other status lets it go on.
     */
    static void handleExtns(YRCWebObj obj){
        YRCResponse res = null;
        if(yrcExtnClass != null){
            res = yrcExtnClass.execute(obj);
        }
        // status 2 means the extension denied the call
        if(res != null && res.getStatus() == 2) {
            throw new YFCException("api call denied by extn point :" +yrcExtnClass.getClass().getName() +", ErrMessage : " + res.getMessage());
        }
    }
    // This method is used for interop calls to YFS
    private static void setAdditinalPropertiesToEnv(YRCContext ctx, HttpServletRequest req, YFSEnvironment env) {
        // Data access filtering is switched on for every environment built here.
        env.setDataAccessFilter(true);
        if (env instanceof ClientInfo) {
            YCPBackendUtils.setClientIPAddress(req, (ClientInfo)env);
        }
        // invokeCommand sets the same version again after the pre-call hook.
        if (!YFCCommon.isVoid(ctx.getCommand().getVersion()) && env instanceof VersionSupport) {
            ((VersionSupport) env).setVersion(ctx.getCommand().getVersion());
        }
        if (env instanceof ClientVersionSupport) {
            if (cat.isDebugEnabled())
                cat.debug("setting header properties ...");
            // Every request header is forwarded to the backend as a client property.
            HashMap properties = getClientPropertiesMap(req);
            if (cat.isDebugEnabled())
                cat.debug("Client Properties Names : " + properties.keySet().toString());
            ((ClientVersionSupport) env).setClientProperties(properties);
        } else {
            if (cat.isDebugEnabled())
                cat.debug("YFSEnviorenment instance is not of type ClientVersionSupport, headers properites could not be set");
        }
    }

    /**
     * For a header sent more than once getHeader yields only its first value. getHeaderNames may
     * return null when the container denies header access, which gives an empty map.
     */
    public static HashMap getClientPropertiesMap(HttpServletRequest req) {
        HashMap properties = new HashMap();
        Enumeration names = req.getHeaderNames();
        if (null != names) {
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                String value = req.getHeader(key);                
                properties.put(key, value);
            }
        }
        return properties;
    }

    private static YFCDocument getDocumentFor(String xml) {
        return YFCDocument.getDocumentFor(xml);
    }

    public static String getLoginId(YRCContext context) {
        return context.getLoginId();
    }
    
    //check for supervisor user first, otherwise return current User
    public static String getTransactionUser(HttpServletRequest req) {
        String userID = getSupervisorUser(req);
        if(YFCCommon.isVoid(userID)) {
            userID = getCurrentUser(req);
        }
        return userID;
    }
    
    /**
     * The session's CurrentUser Loginid is used only while the client's session id is valid;
     * otherwise the yrc-loginid header or parameter is used, and the result is null when neither
     * exists.
     */
    public static String getCurrentUser(HttpServletRequest req) {
        String userId = null;
        if(req.isRequestedSessionIdValid()) {
            HttpSession session = req.getSession(false);
            if(session != null){
                YFCElement userElem = (YFCElement) session.getAttribute(ATTR_CURRENT_USER);
                if (userElem != null) {
                        userId = userElem.getAttribute("Loginid");
                }
            }
        }        
        if(YFCCommon.isVoid(userId)) {
            userId = getAttribute(req, PARAM_CLIENT_USERID);
        }
        return userId;
    }
    
    /**
     * Returns the id stored by setSupervisorUser, or null when there is no valid session.
     */
    public static String getSupervisorUser(HttpServletRequest req) {
        String userId = null;
        if(req.isRequestedSessionIdValid()) {
            HttpSession session = req.getSession(false);
            if(session != null){
                userId = (String)session.getAttribute(PARAM_CLIENT_SUPERVISIOR_USERID);
            }
        }        
        return userId;
     }

    /**
     * With no valid session the id is not stored and nothing is reported.
     */
    public static void setSupervisorUser(HttpServletRequest req, String loginId) {
        if(req.isRequestedSessionIdValid()) {
            HttpSession session = req.getSession(false);
            if(session != null){
                req.getSession(false).setAttribute(PARAM_CLIENT_SUPERVISIOR_USERID, loginId);
            }
        }        
    }
    
    /**
     * First check the request header and then query request
     */
    public static String getAttribute(HttpServletRequest req, String key){
        // An empty header is returned as is; only a missing header, null, falls back to the
        // request parameter.
        String attribute = req.getHeader(key);
        if(attribute == null){
            if(cat.isDebugEnabled()){
                cat.debug("YRCBackendUtil.getAttribute(), Request.getHeader doesnt have '" + key + "' as a key, looking calling Request.getParam");
            }
            attribute = req.getParameter(key);
        }
        return attribute;
    }
    
    /**
     * A YFSException message is parsed as XML, and a message that does not parse is dropped. Every
     * case that yields no document, including a YFCException whose getXML is null, is wrapped in a
     * new YFCException to build a standard error document.
     */
    public static YFCDocument getXMLFromException(Exception ex) {
        YFCDocument doc = null;
        if (ex instanceof YFCException) {
            doc = ((YFCException) ex).getXML();
        } else if (ex instanceof YFSException) {
            String errorMsg = ((YFSException) ex).getMessage();
            try {
                doc = YFCDocument.getDocumentFor(errorMsg);
            } catch (YFCException e) {
                doc = null;
            }
        } else if (ex instanceof APIManager.XMLExceptionWrapper && ((APIManager.XMLExceptionWrapper) ex).getXML() != null) {
            doc = YFCDocument.getDocumentFor(((APIManager.XMLExceptionWrapper) ex).getXML().getString());
        }
        if (doc == null) {
            // Wrap exception as YFCException
            doc = new YFCException(ex).getXML();
        }

        return doc;
    }

    public static boolean isDevMode() {
        return isDevMode;
    }

    /**
     * Declared with no initializer, so the value set by the static block above stays; adding an
     * initializer here would overwrite it once that block has run.
     */
    private static boolean isDevMode;

    /**
     * Nothing in this class sets it to false, so isValidCommand always validates.
     */
    private static boolean validateCommands = true;

    /**
     * A command passes only if the user may open its form and the repository for the application
     * and version holds a command with the same form and name whose seven compared fields all
     * equal the client's. A missing repository, a missing command, any mismatch or a runtime error
     * rejects it.
     */
    public static boolean isValidCommand(YRCCommand clientCommand, String applicationId, HttpServletRequest req, String commandsVersion) {
        if(!validateCommands)
            return true;
        if(!hasPermissionForForm(clientCommand.getFormId(), applicationId, req, commandsVersion))
            return false;
        try {
            YRCCommandRepository repository = YRCCommandRepository.getRepository(applicationId, commandsVersion);
            if(repository == null)
                return false;
            YRCCommand serverCommand = repository.getCommand(clientCommand.getFormId(), clientCommand.getCommandName());
            if(serverCommand == null ||
                    !YFCCommon.equals(clientCommand.getCommandName(), serverCommand.getCommandName()) ||
                    !YFCCommon.equals(clientCommand.getCommandTemplateName(), serverCommand.getCommandTemplateName()) ||
                    !YFCCommon.equals(clientCommand.getCommandType(), serverCommand.getCommandType()) ||
                    !YFCCommon.equals(clientCommand.getFormId(), serverCommand.getFormId()) ||
                    !YFCCommon.equals(clientCommand.getPluginId(), serverCommand.getPluginId()) ||
                    !YFCCommon.equals(clientCommand.getServerCommand(), serverCommand.getServerCommand()) ||
                    !YFCCommon.equals(clientCommand.getVersion(), serverCommand.getVersion())
            ) {
                if(cat.isDebugEnabled()){
                    cat.debug("YRCBackendUtil.isValidCommand(), caommand validation failed. \nClient command :" +
                            clientCommand.toString() + ". \nServer command :" + (serverCommand != null ? serverCommand.toString() : "null"));
                }
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            cat.error(G11N.getString("resources/afc", "Error in YRCBackendUtil.isValidCommand(). An unhandled exception occurred while validating commands. The command is rejected."), e);
            //Validation failed. Reject the command
            return false;
        }
    }

    //Returns true if Permission is there, false otherwise
    public static boolean hasPermissionForForm(String formId, String applicationId, HttpServletRequest req, String commandsVersion) {
        // Denies only when the form has a resource id and the session's permission collection
        // lacks it; with no repository, no resource id or no session it allows. A supervisor's
        // permission set, when present in the session, replaces the user's own.
        YRCCommandRepository repository = YRCCommandRepository.getRepository(applicationId, commandsVersion);
        if(repository != null){
            String resourceId = repository.getResourceId(formId);
            if(!YFCCommon.isVoid(resourceId)){
                //Check if permissions are there
                HttpSession session = req.getSession(false);
                if(session != null){
                    String attributeName = "yrc_permissions";
                    Collection premissions;
                    if((Collection) session.getAttribute("yrc_supervisor_permissions") != null ) {
                        attributeName = "yrc_supervisor_permissions";
                    }
                    premissions = (Collection)session.getAttribute(attributeName);
                    if(!premissions.contains(resourceId)){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Session attribute under which the current user's element is stored.
     */
    static final String ATTR_CURRENT_USER = "CurrentUser";
}
