/*
 * Checks a user's right to the data in an incoming XML message before passing the message down a
 * chain of flow components. send calls execute, which builds a YFCDocument through getDocument,
 * either from the message's DOM or by parsing its XML string. It then dispatches on
 * _validationType. Enterprise validation requires every attribute selected by _attributeXPath to
 * name an enterprise in the user's data-security list. Custom validation instead loads _className
 * as a YIFDataSecurityValidator. Both modes find the user by _userType, so the setters must be
 * called before send. A failure throws, and success returns the message unchanged to be forwarded
 * to _next.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFDataSecurityValidator;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.YIFContainerContext;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

/*
 * 1. Validate User
 * 2. Validate Data against User
 * 3. Send it to other components
 */

public class DataSecurityFlowComponent implements FlowComponent {

    /**
     * One logger shared by all instances.
     */
    private static YFCLogCategory _cat = YFCLogCategory.instance(DataSecurityFlowComponent.class);

    private String _attributeXPath = null;

    private String _className = null;

    private String _userKey = null;

    private String _userId = null;

    private Properties _prop = null;

    public static final int ENTERPRISE_VALIDATION = 0;

    public static final int CUSTOM_VALIDATION = 1;

    /**
     * Exclusive upper bound, so the valid types are 0 and 1.
     */
    private static final int MAX_VALIDATION = 2;

    /**
     * Enterprise validation applies unless setValidationType is called.
     */
    private int _validationType = ENTERPRISE_VALIDATION;

    public static final int USER_STATIC = 0;

    public static final int USER_ENVIRONMENT = 1;

    public static final int USER_CONTAINER = 2;

    /**
     * Exclusive upper bound, so the valid user types are 0 to 2.
     */
    private static final int MAX_USER = 3;

    /**
     * Without configuration, the user id comes from the YFSContext.
     */
    private int _userType = USER_ENVIRONMENT;

    private FlowComponent _next;

    /**
     * Both range bounds go to assertLog before the value is stored.
     */
    public void setValidationType(int type) {
        _cat.assertLog(type >= 0, "Invalid validation type");
        _cat.assertLog(type < MAX_VALIDATION, "Invalid validation type");
        _validationType = type;
    }


    public void setUserType(int type) {
        _cat.assertLog(type >= 0, "Invalid user id type");
        _cat.assertLog(type < MAX_USER, "Invalid user id type");
        _userType = type;
    }

    /**
     * Evaluated against the input document's root element during enterprise validation; only
     * attribute nodes it selects count.
     */
    public void setAttributeXPath(String s) {
        _attributeXPath = s;
    }

    /**
     * Fully qualified name loaded by reflection in custom validation; the class must implement
     * YIFDataSecurityValidator and have an accessible no-argument constructor for newInstance.
     */
    public void setClassName(String s) {
        _className = s;
    }

    /**
     * In USER_STATIC mode a non-null key takes priority over _userId.
     */
    public void setUserKey(String s) {
        _userKey = s;
    }

    public void setUserId(String s) {
        _userId = s;
    }

    public void setProperties(Properties p) {
        _prop = p;
    }

    /**
     * Casts env to YFSContext, so any other environment type fails here; the message is returned
     * unchanged because validation reports failure only by throwing.
     */
    private ServiceMessage execute(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
        YFCDocument inDoc = getDocument(inMsg);
        YFSContext ctx = (YFSContext) env;
        execute(ctx, inDoc);
        return inMsg;
    }

    public void execute(YFSContext ctx, YFCDocument inDoc) throws YFSException {

        if (_validationType == ENTERPRISE_VALIDATION)
            performEnterpriseValidation(ctx, inDoc);
        else if (_validationType == CUSTOM_VALIDATION)
            performCustomValidation(ctx, inDoc);
        else {
            // Reached for a type outside both constants; it logs a localized fatal message
            // containing the numeric value.
            _cat.fatal(G11N.getString("resources/afc", "Invalid validationType: {1}",
                                      new String[]{Integer.toString(_validationType)}));
        }


    }

    /**
     * Get user from container
     *
     */

    private String getUserFromContainer() {
        return YIFContainerContext.getInstance().getUserId();
    }

    private void performCustomValidation(YFSContext ctx, YFCDocument inDoc) {

        String sUserId = null;

        // Static mode resolves a key to that user's login id, or checks that the configured login
        // id exists; a missing record or both values null gives YCP0084.
        if (_userType == USER_STATIC) {
            if (_userKey != null) {
                YFS_User user = YFS_UserDBHome.getInstance().selectWithPK(ctx, _userKey);
                if (user == null)
                    throw new YFCException("YCP0084");
                sUserId = user.getLoginid();
            } else {
                if (_userId == null)
                    throw new YFCException("YCP0084");
                YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, _userId);
                if (user == null)
                    throw new YFCException("YCP0084");
                sUserId = _userId;
            }
        } else if (_userType == USER_ENVIRONMENT) {
            // Environment and container modes take the id as given, with no database lookup.
            sUserId = ctx.getUserId();
        }
        else if(_userType == USER_CONTAINER){
            sUserId = getUserFromContainer();
        }

        try {
            // A new validator is created for each message, so no validator state carries over
            // between calls.
            Class custom = Class.forName(_className);
            YIFDataSecurityValidator validator = (YIFDataSecurityValidator) custom.newInstance();
            validator.setUserId(sUserId);
            if (_prop != null) {
                validator.setProperties(_prop);
            }
            // The validator receives the underlying DOM document, and a false result is denied
            // with the user id attached.
            boolean isValid = validator.isValid(ctx, inDoc.getDocument());
            if (!isValid) {
                YFCException ex = new YFCException("Permission denied");
                ex.setAttribute("UserId", sUserId);
                throw ex;
            }
        } catch (ClassNotFoundException e) {
            throw new YFCException(e);
        } catch (InstantiationException e) {
            throw new YFCException(e);
        } catch (IllegalAccessException e) {
            throw new YFCException(e);
        }

    }


    private void performEnterpriseValidation(YFSContext ctx, YFCDocument inDoc) {

        YFS_User user = null;
        // A lookup returning null, or a void login id in environment or container mode, leaves
        // user null and ends in YCP0084 below.
        if (_userType == USER_STATIC) {
            if (_userKey != null) {
                user = YFS_UserDBHome.getInstance().selectWithPK(ctx, _userKey);
            } else {
                user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, _userId);
            }
        } else if (_userType == USER_ENVIRONMENT) {
            String loginid = ctx.getUserId();
            if (!YFCCommon.isVoid(loginid))
                user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginid);
        }
        else if(_userType == USER_CONTAINER){
            String loginid = getUserFromContainer();
            if (!YFCCommon.isVoid(loginid))
                user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginid);
        }

        if (user == null) {
            throw new YFCException("YCP0084");
        }

        YCPDataSecurityManager mgr = YCPDataSecurityManager.getInstance();
        // When the manager returns null, no XPath check runs and the method returns normally.
        List enterpriseList = mgr.getDataSecurityEnterprises(ctx, user);
        if (enterpriseList != null) {
            try {
                NodeIterator iter = XPathAPI.selectNodeIterator(inDoc.getDocumentElement().getDOMNode(),
                                                                _attributeXPath);
                Node node;
                boolean foundAttribute = false;
                boolean hasError = false;
                // Stops at the first attribute whose value is not in the list. For example, with
                // the list [E1] and selected values E1 then E2, E1 sets foundAttribute, E2 sets
                // hasError, and YCP75_00018 is thrown. Other node types are logged and skipped.
                while ((node = iter.nextNode()) != null) {
                    if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
                        Attr attr = (Attr) node;
                        String org = attr.getValue();
                        if (!enterpriseList.contains(org)) {
                            _cat.debug("Permission denied for " + user.getLoginid() + " to " + org);
                            hasError = true;
                            break;
                        }
                        foundAttribute = true;
                    } else {
                        _cat.warn("Unexpected node type: " + node.getNodeType());
                    }
                }
                // An expression that selects no attributes, such as one matching only elements, is
                // also denied.
                if (!foundAttribute) {
                    _cat.debug("XPath expression did not yield any attributes; access denied for " +
                               user.getLoginid());
                    hasError = true;
                }
                if (hasError) {
                    YFCException ex = new YFCException("YCP75_00018");
                    ex.setAttribute("UserId", user.getLoginid());
                    throw ex;
                }
            } catch (TransformerException e) {
                throw new YFCException(e);
            }
        }
    }

    private YFCDocument getDocument(ServiceMessage inMsg) throws YFSException {

        Document inDoc = inMsg.getXMLDoc();
        YFCDocument retDoc = null;
        // Prefers the DOM already on the message; otherwise a void XMLData string or a parse
        // failure becomes a YFSException.
        if (inDoc != null) {
            retDoc = YFCDocument.getDocumentFor(inDoc);
        } else {
            String xmlData = inMsg.getXMLData();
            if (YFCCommon.isVoid(xmlData))
                throw new YFSException(new YFCException("Input XMLData is null").getXMLErrorBuf());
            try {
                retDoc = YFCDocument.parse(xmlData);
            } catch (SAXException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            } catch (IOException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            }
        }
        return retDoc;
    }


    public FlowComponent getNextComponent() {
        return _next;
    }

    /**
     * Holds a single successor, so each call replaces the previous one.
     */
    public void addNextComponent(FlowComponent nComp) {
        _next = nComp;
    }

    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
        _cat.debug("In DataSecurityFlowComponent ");
        // Validation runs first, so an exception stops the chain before _next sees the message.
        ServiceMessage outMsg = execute(env, inMsg);
        if (_next != null)
            return _next.send(env, outMsg);
        else
            return outMsg;
    }

    public String toString() {
        return "DataSecurityFlowComponent";
    }

}
