package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The process-modeling screens' cache of the server's process types (YCPWFRepositoryAPI
 * getProcessTypes: ProcessType children with ProcessTypeKey, ProcessTypeName, BaseProcessType)
 * and of the repositories loaded per process type. The cache is emptied when the configurator
 * starts.
 */
public class YCPWFRepository {

    static final String REPOSITORY_API = "com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI";

    private static Map processTypes = null;
    private static HashMap repositoryMap = new HashMap();

    public static synchronized void clearCache() {
        processTypes = null;
        repositoryMap = new HashMap();
    }

    /** The repositories loaded so far, by key. */
    public static HashMap getRepositoryMap() {
        return repositoryMap;
    }

    private static synchronized Map getProcessTypes() {
        if (processTypes == null) {
            Map m = new HashMap();
            YFCFrame frame = YCPUISystem.getFrame();
            YFCDocument out = frame.post(frame.getBaseURL() + REPOSITORY_API, "getProcessTypes",
                    YFCDocument.createDocument("ProcessType"));
            if (out != null && out.getDocumentElement() != null) {
                for (Iterator i = out.getDocumentElement().getChildren(); i.hasNext();) {
                    YFCElement pt = (YFCElement) i.next();
                    m.put(pt.getAttribute("ProcessTypeKey"), pt);
                }
            }
            processTypes = m;
        }
        return processTypes;
    }

    /** The display name of the process type; its key when the server does not know it. */
    public static String getProcessTypeName(String processTypeKey) {
        YFCElement pt = (YFCElement) getProcessTypes().get(processTypeKey);
        return pt == null ? processTypeKey : pt.getAttribute("ProcessTypeName");
    }

    /** The base process type the process type derives from. */
    public static String getBaseProcessType(String processTypeKey) {
        YFCElement pt = (YFCElement) getProcessTypes().get(processTypeKey);
        return pt == null ? null : pt.getAttribute("BaseProcessType");
    }
}
