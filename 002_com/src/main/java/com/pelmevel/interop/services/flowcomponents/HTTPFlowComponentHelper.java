/*
 * Copies a configuration element's attributes onto an HTTPFlowComponent through its setters. In
 * order, it sets the raw-XML flag, the post variable name, any custom post variables, the required
 * URL, and the HTTPS parameters when Secure is true. It does not call init, which reads the URL
 * and HTTPS settings later.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * The helper class which reads the properties values required by the HTTPFlowComponents
 * and initializes them.
 *
 */

public class HTTPFlowComponentHelper implements com.pelmevel.interop.common.YIFJAPILiterals {

    public static void initHTTPFlowComponent(HTTPFlowComponent httpComp, com.pelmevel.yfc.dom.YFCElement propElem) {

        if (propElem == null)
            throw new InvalidConfigurationException("propElem cannot be null here");

        boolean sendRawXML = propElem.getBooleanAttribute("SendRawXML");
        httpComp.setIsRawXMLSent(sendRawXML);

        // A post variable name is required only when the XML is sent as a name/value pair rather
        // than raw.
        if (com.pelmevel.yfc.util.YFCCommon.isVoid(propElem.getAttribute("HTTPPostVariableName"))) {
            if (!sendRawXML)
                throw new InvalidConfigurationException("HTTPPostVariableName attribute for HTTP Link cannot be null");
        } else {
            httpComp.setPostVariable(propElem.getAttribute("HTTPPostVariableName"));
        }

        YFCElement nvPairs = propElem.getChildElement("PostVariables");
        if (nvPairs != null) {
            java.util.Iterator it = nvPairs.getChildren();
            java.util.Properties prop = new java.util.Properties();
            while (it.hasNext()) {
                YFCElement elem = (YFCElement) it.next();
                // Each PostVariables child becomes a Name/Value property, with the value
                // defaulting to the empty string; a repeated Name keeps the last value.
                prop.setProperty(elem.getAttribute("Name"), elem.getAttribute("Value", ""));
            }
            httpComp.setCustomPostVariables(prop);
        }

        if (com.pelmevel.yfc.util.YFCCommon.isVoid(propElem.getAttribute("URL")))
            throw new InvalidConfigurationException("URL attribute for HTTP Link cannot be null");
        // setURL then punycodes the host and resolves variables in the stored URL.
        httpComp.setURL(propElem.getAttribute("URL"));

        String isSecure = propElem.getAttribute("Secure");
        // Keystore and truststore settings are read only when Secure is true; otherwise the
        // component's secure flag keeps its current value.
        if (!YFCCommon.isVoid(isSecure) && Utils.isTrue(isSecure)) {
            httpComp.setIsSecure(true);
            HttpsParameters httpsParams = new HttpsParameters();
            httpsParams.setKeyStore(propElem.getAttribute("KeyStore"));
            httpsParams.setKeyStorePassword(propElem.getAttribute("KeyStorePassword"));
            httpsParams.setKeyStoreType(propElem.getAttribute("KeyStoreType"));
            httpsParams.setTrustStore(propElem.getAttribute("TrustStore"));
            httpsParams.setTrustStorePassword(propElem.getAttribute("TrustStorePassword"));
            httpComp.setHttpsParameters(httpsParams);
        }
    }
}
