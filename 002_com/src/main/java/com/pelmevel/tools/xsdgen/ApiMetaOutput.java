package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * Collects API metadata about each API - used to link an API name with its correct complex type (by namespace).
 * 
 */
public class ApiMetaOutput {

    private final boolean alwaysOutput;

    /**
     * Creates and instance for outputting compatibility API IO lookup XML.
     * @param alwaysOutput If true, this will output a IO lookup for any XML IO, not just API IO.
     */
    public ApiMetaOutput(boolean alwaysOutput) {
        this.alwaysOutput = alwaysOutput;
    }


    /**
     * Input and output of the same API are recorded in separate calls and merged here under the
     * API name.
     */
    private static class ApiMeta {

        public String outputNS;
        public String inputNS;
        public boolean isExtra = false;
    }

    private Map<String, ApiMeta> apiData = new HashMap<String, ApiMeta>();

    private ApiMeta getMeta(String apiName) {
        ApiMeta ret = apiData.get(apiName);
        if (ret == null) {
            ret = new ApiMeta();
            apiData.put(apiName, ret);
        }
        return ret;
    }

    /**
     * The leading ".*_" is greedy, so the API name is the text after the last underscore before
     * the suffix, e.g. "a_b_getX_input.xml" gives "getX". The unescaped dot matches any character.
     */
    private Pattern inputPattern = Pattern.compile(".*_(.+)_input.xml");
    private Pattern outputPattern = Pattern.compile(".*_(.+)_output.xml");

    public void processModel(String name, RootModel rootModel) {

        Matcher m;
        if ((m = inputPattern.matcher(name)).matches()) {
            String apiName = m.group(1);
            getMeta(apiName).inputNS = rootModel.getXmlns();
        }
        else if ((m = outputPattern.matcher(name)).matches()) {
            String apiName = m.group(1);
            getMeta(apiName).outputNS = rootModel.getXmlns();
        }
        else if (alwaysOutput) {
            // For XML models that are not explicitly declared as input or output
            if (name.endsWith(".xml")) {
                // Other XML models are keyed by their full file name minus ".xml" and recorded as
                // output namespace only.
                String apiName = name.substring(0, name.length() - ".xml".length());
                getMeta(apiName).outputNS = rootModel.getXmlns();
                getMeta(apiName).isExtra = true;

            }
        }
    }


    /**
     * @return XML string of a Api Metadata document.
     */
    public String getXML() {
        YFCDocument doc = YFCDocument.createDocument("ApiMetadata");
        // HashMap order means the Api elements appear in no fixed order between runs.
        for (Map.Entry<String, ApiMeta> entry : apiData.entrySet()) {
            if (entry.getValue().isExtra) {
                // The comment is added just before the Api element it describes.
                Node comment = doc.getDocument().createComment("This is not an API input or output XML, so this would normally be suppressed.");
                doc.getDocumentElement().appendChild(doc.getYFCObject(comment));
            }

            YFCElement api = doc.getDocumentElement().createChild("Api");
            api.setAttribute("Name", entry.getKey());
            if (entry.getValue().inputNS != null) {
                api.setAttribute("InputNS", entry.getValue().inputNS);
            }
            if (entry.getValue().outputNS != null) {
                api.setAttribute("OutputNS", entry.getValue().outputNS);
            }
        }

        return doc.getString();
    }

}
