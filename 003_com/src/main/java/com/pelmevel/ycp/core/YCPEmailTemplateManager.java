/*
 * Finds the XSL stylesheet for an email and returns it as a classpath resource stream, or null
 * when no candidate exists. It first walks the organization hierarchy of the enterprise named in
 * the caller's parameter map and tries each organization's resource-identifier folder. It then
 * tries names qualified by document type and enterprise code, first under the global folder and
 * then under the plain email folder, and returns the first stream found. The two-argument
 * getDocumentFromFile probes each candidate folder in three places, and getTemplate adds a last
 * fallback at the classpath root.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class YCPEmailTemplateManager implements YFCConsts {

    /**
     * Eager singleton; with the constructor private, getInstance is the only way to obtain it.
     */
    private static YCPEmailTemplateManager mgr = new YCPEmailTemplateManager();
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPEmailTemplateManager.class);
    private static String TEMPLATE = "Template";
    /**
     * Keys read from the caller's parameter map; a missing map or key leaves the value null, which
     * disables every name variant that needs it.
     */
    private static String ENTERPRISE_CODE = "EnterpriseCode";
    private static String DOCUMENT_TYPE = "DocumentType";

    /** XSL Base URL Location for email */
    private static final String BASE_EMAIL_URL = "/template/email/";

    private YCPEmailTemplateManager() {
    }

    public static YCPEmailTemplateManager getInstance() {
        return mgr;
    }

    /**
     * The input document is not consulted; only the API name (used as the base file name), the
     * parameter map and the context drive the lookup.
     */
    public InputStream getEmailTemplateAsStream(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams) {
        return getTemplateForBaseName(BASE_EMAIL_URL, apiName, bufParams, oEnv);
    }

    private InputStream getTemplateForBaseName(String baseURL, String baseName, Map bufParams, YFSContext oEnv) {
        //collect appropriate parameters			
        String enterpriseCode = null;
        String documentType = null;
        InputStream templateDoc = null;

        // Only the first ".xsl" occurrence is cut, so "orderConfirm.xsl" becomes "orderConfirm";
        // every resource lookup adds the suffix back.
        if (baseName.endsWith(".xsl")) {
            //we have a fully qualified name
            baseName = baseName.substring(0, baseName.indexOf(".xsl"));
        }

        if (bufParams != null) {
            enterpriseCode = (String) bufParams.get(ENTERPRISE_CODE);
            documentType = (String) bufParams.get(DOCUMENT_TYPE);
        }

        cat.debug("getTemplateForBaseName....enterpriseCode in bufParams: " + enterpriseCode);

        String fileName = null;

        // With no context there is no database access, so the resource-identifier search is
        // skipped and only the global and plain folders are tried.
        if (oEnv != null) //oEnv can be null
        {
            //Walk the organization hierarchy of the enterprise and, for each organization
            //that has a resource identifier, look for the template under that identifier's path
            YFCDocument inDoc = YFCDocument.createDocument("DetermineOrgHierarchy");
            YFCElement inElem = inDoc.getDocumentElement();
            inElem.setAttribute("TableName", "YFS_USER_EXIT_IMPL");
            inElem.setAttribute("CallingOrganizationCode", enterpriseCode);
            YFCNodeList orgList = null;
            try {
                YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oEnv, inDoc);
                orgList = orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
            } catch (YFCException e) {
                // Error YCP0045 is only logged, leaving orgList null so the search falls through
                // to the global folder; any other failure propagates.
                if ("YCP0045".equals(e.getLastErrorCode())) {
                    cat.debug("Received exception YCP0045 while trying to get org hierarchy");
                } else {
                    throw e;
                }
            } catch (RuntimeException e) {
                throw e;
            }
            if (orgList != null) {
                String parentEnterpriseCode, resourceIdentifier = "";
                Iterator orgIterator = orgList.iterator();
                while (orgIterator.hasNext()) {
                    YFCElement orgElm = (YFCElement) orgIterator.next();
                    parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");
                    //follow this up with a select to get resourceIdentifier					
                    PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                    qryBuilder.appendString("ORGANIZATION_CODE", "=", parentEnterpriseCode);
                    // One query runs per organization, in the order the hierarchy lists them; the
                    // first organization that yields a template wins.
                    YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, qryBuilder);
                    resourceIdentifier = org.getResource_Identifier();
                    cat.debug("resourceIdentifier " + resourceIdentifier);
                    // Organizations without a resource identifier contribute no folder and are
                    // skipped.
                    if (resourceIdentifier == null || YFCObject.isVoid(resourceIdentifier)) {
                        continue;
                    }

                    //now try to retrieve template.documentType.xsl and template.xsl files
                    fileName = baseName + ((YFCObject.isVoid(documentType)) ? "" : ("." + documentType));
                    // For identifier "acme" and the email base this is "/acme/template/email/",
                    // which getDocumentFromFile probes under /global, under extn/ and directly.
                    String baseRIURL = '/' + resourceIdentifier + baseURL;
                    templateDoc = getTemplateForRI(baseRIURL, fileName);
                    if (null != templateDoc) {
                        cat.debug("found template,returning the inputstream to caller ");
                        return templateDoc;
                    }
                    //try to retrieve file basename
                    fileName = baseName;
                    templateDoc = getTemplateForRI(baseRIURL, fileName);
                    if (null != templateDoc) {
                        cat.debug("found template,returning the inputstream to caller ");
                        return templateDoc;
                    }
                }
            }
        }

        //Now try with this order global,and then extn dir .

        //STEP 0: try file basename.documenttype.enterpriseCode global,
        if (!YFCObject.isVoid(documentType) && !YFCObject.isVoid(enterpriseCode)) {
            // Names run from most to least specific: with document type "ORDER" and enterprise
            // "ENT1", each pass tries "orderConfirm.ORDER.ENT1", "orderConfirm.ENT1",
            // "orderConfirm.ORDER" and "orderConfirm" in that order.
            fileName = baseName + "." + documentType + "." + enterpriseCode;
            // Passing "/global/template/email/" makes getDocumentFromFile probe
            // "/global/global/template/email/", then "/global/template/email/extn/", then
            // "/global/template/email/", before getTemplate falls back to the classpath root.
            if (null != (templateDoc = getTemplate("/global" + baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 1: try file basename.enterpriseCode global
        if (!YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + enterpriseCode;
            if (null != (templateDoc = getTemplate("/global" + baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 2: try file basename.documentType, document type document type global
        if (!YFCObject.isVoid(documentType)) {
            fileName = baseName + "." + documentType;
            if (null != (templateDoc = getTemplate("/global" + baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 3: try file basename global
        fileName = baseName;
        if (null != (templateDoc = getTemplate("/global" + baseURL, fileName))) {
            return templateDoc;
        }

        //STEP 0: try file basename.documenttype.enterpriseCode extn ,
        if (!YFCObject.isVoid(documentType) && !YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + documentType + "." + enterpriseCode;
            // This second pass uses the unprefixed base, probing "/global/template/email/",
            // "/template/email/extn/" and "/template/email/".
            if (null != (templateDoc = getTemplate(baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 1: try file basename.enterpriseCode extn
        if (!YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + enterpriseCode;
            if (null != (templateDoc = getTemplate(baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 2: try file basename.documentType, document type document type extn
        if (!YFCObject.isVoid(documentType)) {
            fileName = baseName + "." + documentType;
            if (null != (templateDoc = getTemplate(baseURL, fileName))) {
                return templateDoc;
            }
        }

        //STEP 3: get base template
        templateDoc = getTemplate(baseURL, baseName);

        // Null here means no candidate in any folder matched, so callers must handle a null
        // stream.
        return templateDoc;

    }

    /**
     * Looks the template up under the base URL first, then by the bare file name.
     */
    private InputStream getTemplate(String sBaseURL, String fileName) {
        // A void name returns null without touching the classpath.
        if (YFCObject.isVoid(fileName)) {
            return null;
        }
        InputStream is = null;

        is = getDocumentFromFile(sBaseURL, fileName);
        if (is == null) {
            is = getDocumentFromFile(fileName);
        }

        return is;
    }

    /**
     * Unlike getTemplate this has no root-level fallback, so a miss under a resource-identifier
     * folder returns null and the hierarchy loop moves on.
     */
    private InputStream getTemplateForRI(String sBaseURL, String fileName) {
        if (YFCObject.isVoid(fileName)) {
            return null;
        }
        return getDocumentFromFile(sBaseURL, fileName);
    }

    private InputStream getDocumentFromFile(String fileName) {
        String resourcePath = fileName;
        // Normalizes to an absolute resource path ending in .xsl; for example "orderConfirm"
        // becomes "/orderConfirm.xsl".
        if (!fileName.startsWith("/")) {
            resourcePath = '/' + fileName;
        }
        if (!resourcePath.endsWith(".xsl")) {
            resourcePath += ".xsl";
        }
        InputStream inStream = null;
        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Looking for (3): " + resourcePath);
            }
            inStream = getInputStream(resourcePath);
            return inStream;
        } catch (Exception ex) {
            // Lookup failures are rethrown wrapped in YFCException; a missing resource is not a
            // failure and yields null.
            throw new YFCException(ex);
        }
    }

    /**
     * A leading slash makes Class.getResourceAsStream resolve from the classpath root; it returns
     * null when nothing is found.
     */
    private InputStream getInputStream(String file) throws IOException {
        return YCPEmailTemplateManager.class.getResourceAsStream(file);
    }

    /**
     * sBaseURL must begin and end with '/', because names are appended directly; the first
     * non-null stream of the three locations is returned.
     */
    private InputStream getDocumentFromFile(String sBaseURL, String fileName) {
        String acFileName = "/global" + sBaseURL + fileName + ".xsl";
        InputStream inStream = null;
        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Looking for (1): " + acFileName);
            }
            inStream = getInputStream(acFileName);
            //read from $(BASE_URL)/extn/%file_name%
            if (null == inStream) {
                // Reached only when the /global-prefixed copy is absent, so /global takes
                // precedence over extn/, which takes precedence over the plain folder.
                acFileName = sBaseURL + "extn/" + fileName + ".xsl";
                try {
                    if (YFCLogManager.verboseEnabled) {
                        cat.verbose("Looking for (2): " + acFileName);
                    }
                    inStream = getInputStream(acFileName);

                    /*** load from $(BASE_URL)/%file_name%****/
                    if (inStream == null) {
                        acFileName = sBaseURL + fileName + ".xsl";
                        if (YFCLogManager.verboseEnabled) {
                            cat.verbose("Looking for (3): " + acFileName);
                        }
                        inStream = getInputStream(acFileName);
                    }
                } catch (Exception ex) {
                    throw new YFCException(ex);
                }

            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        return inStream;
    }

}
