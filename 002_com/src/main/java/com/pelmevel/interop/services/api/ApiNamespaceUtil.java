package com.pelmevel.interop.services.api;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class handles all details that relate to
 * appending the namespace attribute to an XML element
 *
 */
public class ApiNamespaceUtil {
	// property to turn off the capability to append namespace information
	private static final boolean outputNSEnabled = YFCConfigurator.getInstance().getBooleanProperty("api.output.namespace.enabled", false);

	// boolean to indicate whether the output namespace is to be based on whether the input doc has a namespace
	// if true, only return namespace if input document has namespace
	private static final boolean outputNSRequireInput = YFCConfigurator.getInstance().getBooleanProperty("api.output.namespace.requireInputNS", true);

	// once namespace is determined, allow the value to be transformed by this prefix
	// if property is not set, no prefix transformation occurs
	private static final String namespacePrefix = YFCConfigurator.getInstance().getProperty("api.output.namespace.prefix", null);

	// if the configured prefix is suffixed with a '/', replace the default prefix including its '/', otherwise without it
	private static String defaultPrefix;
    static {
    	// A null prefix also takes the trailing-slash form, but it is never used for rewriting
    	// because line 111 checks for null first.
    	if (namespacePrefix == null || namespacePrefix.endsWith("/")) {
    		defaultPrefix = "http://www.obbenor.com/documentation/";
    	} else {
    		defaultPrefix = "http://www.obbenor.com/documentation";
    	}
    }

	/**
	 * This is built before apiMap's initializer runs, so init() reads the apiMetadata template
	 * once, when the class loads.
	 */
	private static final ApiNamespaceUtil instance = new ApiNamespaceUtil();

	// map of ApiName to ApiData instances
	private final Map<String,ApiData> apiMap = Collections.unmodifiableMap(init());


	/**
	 * This is shared by every unknown API name, so lookups never return null and both namespaces
	 * come back null for names missing from the metadata.
	 */
	private static final ApiData NULL_DATA = new ApiData();

	private ApiNamespaceUtil() {
    }


    public static ApiNamespaceUtil getInstance()
    {
        return instance;
    }

    private static class ApiData {
    	public String inputNS;
    	public String outputNS;
    }

    /**
     * Null and unknown names both resolve to NULL_DATA.
     */
    private ApiData getApi(String name) {
    	ApiData ret = apiMap.get(name);
    	return ret==null ? NULL_DATA:ret;
    }

    /**
     * If the template is missing, the map is empty and every API has no namespace. If a Name
     * attribute repeats, the later Api element replaces the earlier one.
     */
    private static Map<String,ApiData> init() {
    	YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "apiMetadata", null, null);
    	if (doc == null) {
    		return Collections.emptyMap();
    	}
    	Map<String,ApiData> ret = new HashMap<String,ApiData>();
    	for (YFCElement child : doc.getDocumentElement().getChildren("Api")) {
    		String name = child.getAttribute("Name");
    		ApiData data = new ApiData();
    		data.inputNS = child.getAttribute("InputNS");
    		data.outputNS = child.getAttribute("OutputNS");

    		ret.put(name, data);
    	}
    	return ret;
    }

    public String getOutputApiNamespace(String apiName) {
    	return getApi(apiName).outputNS;
    }

    public String getInputApiNamespace(String apiName) {
    	return getApi(apiName).inputNS;
    }

    public void appendOutputNS(String apiName, Object[] apiInput, Object apiOutput) {
    	// don't modify the output document unless the api returns an xml document
    	// namespace usage can be turned off with a property
    	if (!outputNSEnabled || apiOutput == null || !(apiOutput instanceof Document)) return;

    	// Only the first argument is inspected, and only when it is a DOM Document. Otherwise
    	// inDoc stays null, and with requireInputNS set no namespace is added.
    	Document inDoc = null;
    	if (apiInput != null && apiInput.length > 0 && apiInput[0] instanceof Document) {
			inDoc = (Document)apiInput[0];
		}

    	// if an input namespace is required and missing, don't even bother checking for output namespace
    	if (!outputNSRequireInput || (inDoc != null && inDoc.getDocumentElement().hasAttribute("xmlns"))) {

        	// determine the api output namespace and see if we should replace the namespace attribute
        	String outputNS = getOutputApiNamespace(apiName);
        	// With no OutputNS configured for this API, the output is left untouched.
        	if (outputNS == null) return;

    		// For example, with prefix "urn:x/" and OutputNS equal to defaultPrefix + "order", the
    		// attribute becomes "urn:x/order". Values that don't start with defaultPrefix are kept
    		// as they are.
    		if (namespacePrefix != null && outputNS.startsWith(defaultPrefix)) {
    			outputNS = namespacePrefix + outputNS.substring(defaultPrefix.length());
    		}
        	((Document)apiOutput).getDocumentElement().setAttribute("xmlns", outputNS);
    	}
    }
}
