package com.pelmevel.ycp.api;

import com.pelmevel.interop.client.VersionSupport;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Runs several APIs, flows or extended DB APIs in order within one call and collects their outputs
 * under a MultiApi root.
 */
public class YCPMultiApiImpl {

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPMultiApiImpl.class);

    /**
     * Invokes multiple APIs or flows in a single call.<br> 
     * <pre>
     * &lt;MultiApi&gt;
     *     &lt;API Name="YCPMultiApiExposedTest1" &gt; 
     *     	 &lt;Input&gt; 
     *     		&lt;YCPMultiApiElement &gt; 
     *     			&lt;ElementAttribute1 /&gt;
     *   		&lt;/YCPMultiApiElement&gt;
	 *     	 &lt;/Input&gt;
	 *       &lt;Template&gt
     *     		&lt;YCPMultiApiElement &gt; 
     *     			&lt;ElementAttribute1 /&gt;
     *   		&lt;/YCPMultiApiElement&gt;
	 *       &lt;/Template&gt
     *     &lt;/API&gt; 
     *     &lt;API Name="YCPMultiApiExposedTest2" &gt; 
     *     	 &lt;Input&gt; 
     *     		&lt;YCPMultiApiElement1 &gt; 
     *     			&lt;ElementAttribute1 /&gt;
     *   		&lt;/YCPMultiApiElement1&gt;
	 *     	 &lt;/Input&gt;
	 *       &lt;Template&gt
     *     		&lt;YCPMultiApiElement1 &gt; 
     *     			&lt;ElementAttribute1 /&gt;
     *   		&lt;/YCPMultiApiElement1&gt;
	 *       &lt;/Template&gt
     *     &lt;/API&gt; 
     * &lt;/MultiApi&gt; 
	 * </pre>
     * @param env environment
     * @param doc xml
     * @return The docuement Elements of the APIs would be children of &lt;MultiApi&gt;.
     * If the input document was invalid or any other exception occurs, a YFSException with 
     * appropriate error will be thrown.
     * <code>
     *     &lt;MultiApi&gt;
	 *          &lt;API Name="YCPMultiApiExposedTest1"&gt;
	 *              &lt;Output&gt; 
	 * 					... 
	 *              &lt;/Output&gt; 
	 *          &lt;/API&gt;
	 *          &lt;API Name="YCPMultiApiExposedTest2"&gt;
	 *              &lt;Output&gt; 
	 * 					... 
	 *              &lt;/Output&gt; 
	 *          &lt;/API&gt;
	 *     &lt;/MultiApi&gt;
	 * </code>
     * @throws YFSException if any issues occurred with input document or any of the APIs executed.
     * @throws RemoteException on remote invocation errors
     */
    public Document multiApi(YFSEnvironment env, Document doc)
            throws YFSException, RemoteException {
        YFCDocument inDoc = YFCDocument.getDocumentFor(doc);

        //the root node of the input document should be &lt;MultiApi&gt;
        if (!inDoc.getDocumentElement().getNodeName().equals(
                "MultiApi")) {
            // Input whose root is not MultiApi is rejected before anything runs.
            throw new YFCException("YCP0042"); 
        }

        YIFApi api = null;
        try {
            api = YIFClientFactory.getInstance()
                                  .getLocalApi();
        } catch (YIFClientCreationException e) {
            throw new YFCException(e);
        }

        //any Template maintained by the environment web - service had to be
        //unset and later had to be restored. This is a Map that keeps track of this.
        int count = 0;
        // Maps each API name to its first template seen before the call. All entries are restored
        // after the loop. A failing call throws before that restore, so templates set earlier stay
        // in the environment.
        Map<String,Object> oldTemplateMap =
                new HashMap<String,Object>();
        Map<String, YFCElement> envTemplateMap = getAPITemplateFromEnv((YFSContext)env);
        // When the environment supplies multiApi templates, they replace every inline Template
        // element, even for APIs the environment map does not list.
        boolean useTemplateFromEnv= (envTemplateMap.size() >0)?true:false;

        YFCDocument outDoc = YFCDocument.createDocument("MultiApi");

        //We now iterate through the child nodes of &lt;MultiApi&gt;. Each of them
        //should have the name API
        Iterator<YFCElement> apiElems = inDoc.getDocumentElement()
                                   .getChildren();

        while (apiElems.hasNext()) {
            YFCElement apiElem = apiElems.next();

            if (!apiElem.getNodeName()
                        .equals("API")) {
                throw new YFCException("YCP0042");
            }
            // The 1-based position of the current API element, reported in errors as ElementCount.
            count++;
            YFCElement apiInput = apiElem.getChildElement("Input");
            if (YFCCommon.isVoid(apiInput)) {
                throw new YFCException("YCP0042"); 
            }
            //create documents for input and output
            YFCDocument apiDoc = YFCDocument.createDocument();
            
            //An &lt;Input&gt; element should not be empty.
            if(YFCCommon.isVoid(apiInput.getFirstChildElement())){
                //throw YFCException for empty &lt;Input&gt; element. 
                YFCException ex = new YFCException("YCP0317");
                throw ex;
            }
            //append the first child element of the 'input' to the api Doc
            //(the expected method parameter of a YFS API)
            apiDoc.appendChild(apiDoc.importNode(apiInput.getFirstChildElement(),
                    true));

            //Use corresponding DocumentType attribute from the Input only
            //if a corresponding API does not have its own DocumentType
            if( ( inDoc.getDocumentElement()
                      .getAttribute("DocumentType") != null)
                      && !apiDoc.getDocumentElement()
                          .hasAttribute("DocumentType")) {

                     apiDoc.getDocumentElement().setAttribute("DocumentType",
                        inDoc.getDocumentElement().getAttribute("DocumentType"));	
            }

            if( ( inDoc.getDocumentElement()
                      .getAttribute("IgnoreOrdering") != null)
                      ) {

                     apiDoc.getDocumentElement().setAttribute("IgnoreOrdering",
                        inDoc.getDocumentElement().getAttribute("IgnoreOrdering"));	
            }
            
            // Stays empty for flows, so their output containers carry an empty Name.
            String apiName=""; 
            Document apiOutput = null;
            
            //If a Flow Name is specified, we have to launch a flow rather than a direct
            //YFSAPI
            String flowName = apiElem.getAttribute("FlowName");

            if (!YFCCommon.isVoid(flowName)) {
            	if (YFCLogUtil.isVerboseEnabled()) {
                    cat.verbose("YCPMultiApiImpl.multiApi: Flow Name is: "
                            + flowName);
                }

                try {
                    apiOutput = api.executeFlow(env, flowName, apiDoc.getDocument());
                } catch (YFSException ex) {
                	YFSException e = appendExtraAttributesToException(ex,flowName,true,count);
                	throw e;
                }
             }
            else if(apiElem.hasAttribute("IsExtendedDbApi") && "Y".equalsIgnoreCase(apiElem.getAttribute("IsExtendedDbApi"))){

            	apiName = apiElem.getAttribute("Name");

            	String apiClassName = YCPBackendUtils.getExtnApiClassName(apiName);
            	String apiMethodName = YCPBackendUtils.getExtnApiMethodName(apiName);

            	try {
            		// The extended API is called by reflection on a new instance with the (env,
            		// Document) signature. Every reflection failure is wrapped in YFCException.
            		Class c = Class.forName(apiClassName);
            		Method m = c.getMethod(apiMethodName, new Class[]{YFSEnvironment.class, Document.class});
            		apiOutput = (Document) m.invoke(c.newInstance(), new Object[]{env, apiDoc.getDocument()});

            	} catch (ClassNotFoundException e) {
            		throw new YFCException(e);
            	} catch (SecurityException e) {
            		throw new YFCException(e);
            	} catch (NoSuchMethodException e) {
            		throw new YFCException(e);
            	} catch (IllegalArgumentException e) {
            		throw new YFCException(e);
            	} catch (IllegalAccessException e) {
            		throw new YFCException(e);
            	} catch (InvocationTargetException e) {
            		throw new YFCException(e);
            	} catch (InstantiationException e) {
            		throw new YFCException(e);
            	}
            }
            else
            {
            	 //in case of Direct YFSAPI calls we have to deal with Template
                 //setting and version as well
            	apiName = apiElem.getAttribute("Name");

                // keep track of the old template if api name not already stored
                Object oldTemplate = getTemplate(env, apiName); 
                // Only the first lookup per name is kept, so a repeated API restores the template
                // from before the first call, not one set by an earlier element.
                if (!oldTemplateMap.containsKey(apiName)) {
                    oldTemplateMap.put(apiName, oldTemplate);
                }

                YFCElement templateInput = null;
                if(useTemplateFromEnv){
                	templateInput = envTemplateMap.get(apiName);
                }
                else{
                	YFCElement templateElem = apiElem.getChildElement("Template");
                	if (null != templateElem) {
                		templateInput = templateElem.getFirstChildElement();
                	}
                }
                // With no template found, the environment keeps whatever template it already had
                // for this API.
                if (templateInput != null) {
                	YFCDocument templateDoc = YFCDocument.createDocument();
                    templateDoc.appendChild(templateDoc.importNode(templateInput,
                            true));
                   	env.setApiTemplate(apiName, templateDoc.getDocument());
                }

                if (YFCLogUtil.isVerboseEnabled()) {
                    cat.verbose("YCPMultiApiImpl.multiApi: Api Name is: "
                            + apiName);
                }

                // The element's Version, or null when it is blank, applies only to this call. The
                // previous version is restored only when invoke returns normally.
                String oldVersion = getVersion(env);
                setVersion(env, getVersion(apiElem));

                try {
                    apiOutput = api.invoke(env, apiName, apiDoc.getDocument());
                } catch (YFSException ex) {
                	YFSException e = appendExtraAttributesToException(ex,apiName,false,count);
                	throw e;
                }

                setVersion(env, oldVersion);

            }
            //The outDoc(output for the MultiAPI call) will wrap around the output for each of the
            //APIs being run
            YFCElement outputContainerElem = outDoc.getDocumentElement()
                                              .createChild("API");
            outputContainerElem.setAttribute("Name",apiName);
            YFCElement apiOutputElem = outputContainerElem.createChild("Output");

            // Each API gets an empty Output element when it returns null.
            if (apiOutput != null) {
                apiOutputElem.appendChild(outDoc.importNode(
                        YFCDocument.getDocumentFor(apiOutput)
                                   .getDocumentElement(), true));
            }
        } // while ends here

        //At the end, all the old Templates have to be reset
        for (Map.Entry<String, Object> oldTpl: oldTemplateMap.entrySet()) {        	
        	resetTemplate(env, oldTpl.getKey(), oldTpl.getValue());
        }
        return outDoc.getDocument();
    }


    /**
     * Adds ApiName or FlowName and ElementCount attributes to an XML error message. The new
     * attributes go before any Stack element, otherwise they are appended. A message that is not
     * XML, or that has no Error child, leaves the original exception or its content unchanged.
     */
    private YFSException appendExtraAttributesToException(YFSException ex,String name, boolean isFlow, int elementCount){
    	String message = ex.getMessage();

    	YFCElement elm = null;
    	YFCDocument aDoc = null;
    	try{
    		aDoc = YFCDocument.getDocumentFor(message);
    	}
    	catch(Exception e){
    		//Message is not a YFCDocument but a plain String
    		return ex;

    	}
    	YFCElement root = aDoc.getDocumentElement();
    	YFCElement errorElm = root.getChildElement("Error");
    	if(errorElm != null){
 			YFCElement stackElm = errorElm.getChildElement("Stack");
 			if(stackElm == null){
	 			elm = errorElm.createChild("Attribute");
	 			if(isFlow){
	 				elm.setAttribute("Name", "FlowName");
	 				elm.setAttribute("Value", name);
	 			}
	 			else{
	 				elm.setAttribute("Name", "ApiName");
	 				elm.setAttribute("Value", name);
	 			}
	 				
 			    elm = errorElm.createChild("Attribute");
				elm.setAttribute("Name", "ElementCount");
				elm.setAttribute("Value", elementCount);

    		}
 			else{
				elm = aDoc.createElement("Attribute");
				if(isFlow){
	 				elm.setAttribute("Name", "FlowName");
	 				elm.setAttribute("Value", name);
	 			}
	 			else{
	 				elm.setAttribute("Name", "ApiName");
	 				elm.setAttribute("Value", name);
	 			}
				errorElm.insertBefore(elm,stackElm);
			
				elm = aDoc.createElement("Attribute");
				elm.setAttribute("Name", "ElementCount");
				elm.setAttribute("Value", elementCount);
				errorElm.insertBefore(elm,stackElm);
			}
		}
    	// A new exception is built from the changed text, so the original exception's type and
    	// cause are not carried over.
    	YFSException ex1 =  new YFSException(aDoc.getString());
    	return ex1 ;
    }

   
    private Object getTemplate(YFSEnvironment env, String apiName) {
        if (env instanceof YFSContext) {
            return ((YFSContext)env).getApiTemplate(apiName);
        }
        return null;
    }

    /**
     * A saved Document or null is restored as a Document and a String as a String. Any other type
     * is left in place and logged.
     */
    private void resetTemplate(YFSEnvironment env, String apiName, Object template) {
        if (env instanceof YFSContext) {
        	if( template ==null || template instanceof Document){
        		((YFSContext)env).setApiTemplate(apiName, (Document) template);
        	}
        	else if( template instanceof  String){
        		((YFSContext)env).setApiTemplate(apiName, (String) template);
        	}
        	else  {
        	         // log error as no other template types supported at this time
        		cat.warn("Invalid template type: " + template.getClass());
        	}
        }   
    }

    /**
     * Assumes the environment implements VersionSupport. Otherwise the cast throws
     * ClassCastException.
     */
    private void setVersion(YFSEnvironment env, String version) {
        ((VersionSupport)env).setVersion(version);
    }

    private String getVersion(YFSEnvironment env) {
        return ((VersionSupport)env).getVersion();
    }

    private String getVersion(YFCElement apiElm) {
        if (!YFCObject.isVoid(apiElm.getAttribute("Version"))) {
            return apiElm.getAttribute("Version");
        }
        return null;
    }
    
    /*
     * Retrieve the Template from the environment.
     */
    private Map<String, YFCElement> getAPITemplateFromEnv(YFSContext ctx){
         YFCDocument templateDoc = null;
         Map<String, YFCElement> templateMap = new HashMap<String, YFCElement>();
         templateDoc = YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, "multiApi", null, true);
         if (templateDoc != null) {
        	YFCElement root = templateDoc.getDocumentElement();
    		for (YFCElement api : root.getChildren("API")) {
    			String apiName = api.getAttribute("Name");
    			if (YFCCommon.isStringVoid(apiName)) {
    				cat.verbose("Name not specified");
    				continue;
    			}
    			YFCElement output = api.getChildElement("Output");
    			if (output == null) {
    				cat.verbose("Output element is null for API " + apiName);
    				continue;
    			}
    			YFCElement template = output.getFirstChildElement();
    			if (template == null) {
    				cat.verbose("Template is null for API " + apiName);
    				continue;
    			}
    			templateMap.put(apiName, template);
    		}
         }
    	return templateMap;
    }

}
