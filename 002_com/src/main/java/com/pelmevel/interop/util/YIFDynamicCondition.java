/*
 * Condition that checks whether an XML input came from a push client by reading the FromPushClient
 * attribute on its root element.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.japi.YCPDynamicCondition;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;

public class YIFDynamicCondition implements YCPDynamicCondition {

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YIFDynamicCondition.class);

    /**
     * True only when the input's root element marks it as coming from a push
     * client.
     */

    public boolean evaluateCondition(YFSEnvironment env, String name, Map map,
            String xmlData) {

        try {
            // Any exception while parsing or reading, such as one caused by malformed xmlData, is
            // logged, and the condition then evaluates to false.
            YFCElement inElem = YFCDocument.parse(xmlData)
                    .getDocumentElement();
            String isPushClient = inElem.getAttribute("FromPushClient");
            // A missing or empty attribute, or a value that Utils.isTrue rejects, gives false.
            if (YFCCommon.isVoid(isPushClient)
                    || !Utils.isTrue(isPushClient)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            cat.fatal(e);
        }

        return false;

    }

}
