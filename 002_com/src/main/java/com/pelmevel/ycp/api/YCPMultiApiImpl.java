/*
 * Runs a batch of calls described by a MultiApi input document and gathers each call's result into
 * one MultiApi output document, in input order. Each API child is run in one of three ways: as a
 * service flow when it has FlowName, as an extended DB API through reflection when IsExtendedDbApi
 * is true, or otherwise as a regular API through the local API client. For regular APIs, the
 * output template is swapped in for the call, either from the environment's multiApi template or
 * from the element's Template child, and the environment version is swapped to the element's
 * Version. The templates in place before the batch are saved per API name and restored after the
 * loop. Failures from flows and regular APIs are rethrown with the name and the 1-based element
 * position added to the error XML.
 */
package com.pelmevel.ycp.api;

import com.ibm.sterling.Utils;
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
 * This implements an XAPI API that invokes other APIs, flows or extended DB
 * APIs and aggregates the responses of all these invocations into one response.
 * 
 * @see <{api name="MultiApi"  desc="Equivalent to SOAP Envelope" objectType="MultiApi.Interop.ycp"  } >
 * 			<IN>
 * 				<MultiApi>
 * 					<API Name="">
 * 						<Input>	Any xml you need to send in </Input>
 * 						<Template> Any template you need to send out </Template>
 * 					</API>
 * 					<API Name="">
 * 						.
 * 						.
 * 					</API>
 * 				</MultiApi>
 * 			</IN>
 * 			<OUT>
 * 			<MultiApi>
 * 				<API Name="">
 * 					<Output> output xml for first invocation </Output>
 * 				</API>
 * 				<API Name="">
 * 					<Output> Output xml for second invocation </Output>
 * 				</API>
 * 			</MultiApi>
 * 			</OUT>  
 * 		{api/} >
 */
public class YCPMultiApiImpl {

    /**
     * Shared by all instances; used for verbose call tracing and for warning about unrecognised
     * template types during restore.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPMultiApiImpl.class);

    /** The API version the call is made in; the API layer sets it before each call. */
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * A YFCException or YFSException from any element ends the whole request, so the outputs of
     * elements that already ran are not returned.
     */
    public Document multiApi(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException {
        
        // Read the Doc
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
        // The root must be named MultiApi; anything else is rejected with YCP0042 before any call
        // is made.
        if (!inpDoc.getDocumentElement().getNodeName().equals("MultiApi")) throw new YFCException("YCP0042");
        
        // Get YIF API Client
        YIFApi api = null;
        try {
            // The local client runs the calls against the same env, which is why templates and
            // versions set on env below take effect for each call.
            api = YIFClientFactory.getInstance().getLocalApi();    
        } catch (YIFClientCreationException ex) {
            throw new YFCException(ex);
        }
        
        // Initialize
        int count = 0;
        Map<String, Object> oldTemplateMap = new HashMap<String, Object>();
        // The cast requires env to be a YFSContext; any other environment type fails here with
        // ClassCastException.
        Map<String, YFCElement> envTemplateMap = getAPITemplateFromEnv((YFSContext) env);
        // When the environment's multiApi template has any usable entry, it replaces every inline
        // Template child, even for APIs missing from the map, which then get no template set.
        boolean useTemplateFromEnv = envTemplateMap.size() > 0;
        
        // Input loop
        YFCDocument outDoc = YFCDocument.createDocument("MultiApi");
        Iterator<YFCElement> apiElems = inpDoc.getDocumentElement().getChildren();
        while (apiElems.hasNext()) {

            // Get API name
            YFCElement apiElem = apiElems.next();
            // Every child of the root must be an API element; one stray child fails the request
            // even after earlier calls have run.
            if (!apiElem.getNodeName().equals("API")) throw new YFCException("YCP0042");
            // 1-based position of the element being run, reported as ElementCount on failure, e.g.
            // a failure in the third API element reports 3.
            count++;
            
            // Input
            YFCElement apiInput = apiElem.getChildElement("Input");
            // Input is required, and its first child element becomes the root of a fresh document;
            // an Input with no child element is rejected with YCP0317.
            if (YFCCommon.isVoid(apiInput)) throw new YFCException("YCP0042");
            YFCDocument apiDoc = YFCDocument.createDocument();
            if (YFCCommon.isVoid(apiInput.getFirstChildElement())) {
                YFCException ex = new YFCException("YCP0317");
                throw ex;  
            }
            apiDoc.appendChild(apiDoc.importNode(apiInput.getFirstChildElement(), true));
            // DocumentType from the MultiApi root is passed down only when the call's own root
            // lacks one, while IgnoreOrdering replaces any value the call's root already has.
            if (inpDoc.getDocumentElement().getAttribute("DocumentType") != null && !apiDoc.getDocumentElement().hasAttribute("DocumentType"))
                apiDoc.getDocumentElement().setAttribute("DocumentType", inpDoc.getDocumentElement().getAttribute("DocumentType"));
            if (inpDoc.getDocumentElement().getAttribute("IgnoreOrdering") != null)
            	apiDoc.getDocumentElement().setAttribute("IgnoreOrdering", inpDoc.getDocumentElement().getAttribute("IgnoreOrdering"));
            
            // Invoke
            String apiName = "";
            Document apiOutput = null;
            
            
            // FlowName takes precedence over IsExtendedDbApi, which takes precedence over a
            // regular API call by Name.
            String flowName = apiElem.getAttribute("FlowName");
            if (!YFCCommon.isVoid(flowName)) {
                if (YFCLogUtil.isVerboseEnabled()) cat.verbose("YCPMultiApiImpl.multiApi: Flow Name is: " + flowName);
                try {
                    apiOutput = api.executeFlow(env, flowName, apiDoc.getDocument());
                } catch (YFSException ex) {
                    
                    // The rethrown error names the flow and the element position, so the caller
                    // can tell which element of the batch failed.
                    YFSException  e = appendExtraAttributesToException(ex, flowName, true, count);
                    throw e;
                    
                }
            } else if (apiElem.hasAttribute("IsExtendedDbApi") && Utils.isTrue(apiElem.getAttribute("IsExtendedDbApi"))) {
                
                // Build API class and method names
                apiName = apiElem.getAttribute("Name");
                
                // Class and method names come from Name; the class needs a public no-argument
                // constructor and a public method taking (YFSEnvironment, Document) and returning
                // Document, and a new instance is made for each such element.
                String apiClassName  = YCPBackendUtils.getExtnApiClassName(apiName);
                String apiMethodName = YCPBackendUtils.getExtnApiMethodName(apiName);
                
                //Reflection
                try {
                    // Every reflection failure, including an exception thrown by the invoked
                    // method itself, is wrapped in a YFCException without the name and position
                    // tagging used for flows and APIs.
                    Class c = Class.forName(apiClassName);
                    Method m = c.getMethod(apiMethodName, YFSEnvironment.class, Document.class);
                    apiOutput =  (Document) m.invoke(c.newInstance(), env, apiDoc.getDocument());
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
                
            } else {
                apiName = apiElem.getAttribute("Name");
                
                /**
                 * Get old template, save out of band
                 */
                Object oldTemplate = getTemplate(env, apiName);
                if (!oldTemplateMap.containsKey(apiName)) oldTemplateMap.put(apiName, oldTemplate);
                
                /**
                 * Set the template, if a value exists for that API
                 */
                YFCElement templateInput = null;
                if (useTemplateFromEnv)
                    templateInput = envTemplateMap.get(apiName);
                else {
                    YFCElement templateElem = apiElem.getChildElement("Template");
                    if (null != templateElem) {
                        templateInput = templateElem.getFirstChildElement();
                    }
                }
                // With no template found, env keeps whatever template it already had for this API,
                // including one set by an earlier element with the same name.
                if (templateInput != null) {
                    YFCDocument templateDoc = YFCDocument.createDocument();
                    templateDoc.appendChild(templateDoc.importNode(templateInput, true));
                    env.setApiTemplate(apiName, templateDoc.getDocument());
                }
                
                /**
                 * continue with the api call
                 */
                if (YFCLogUtil.isVerboseEnabled()) cat.verbose("YCPMultiApiImpl.multiApi: Api Name is: " + apiName);
                
                // getVersion(apiElem) returns null when Version is missing or empty, so the call
                // then runs with a null version; env must implement VersionSupport.
                String oldVersion = getVersion(env);
                setVersion(env, getVersion(apiElem));
                
                try {
					apiOutput = api.invoke(env, apiName, apiDoc.getDocument());
				} catch (YFSException ex) {
                     
					YFSException e = appendExtraAttributesToException(ex, apiName, false, count);
					throw e;
				}
				// The previous version is put back only after a successful invoke, since a failure
				// leaves through the throw above.
				setVersion(env, oldVersion);
            
            }
            
            // Output
            YFCElement outputContainerElem = outDoc.getDocumentElement().createChild("API");
            outputContainerElem.setAttribute("Name", apiName);
            YFCElement apiOutputElem = outputContainerElem.createChild("Output");
            if (apiOutput != null)
                apiOutputElem.appendChild(outDoc.importNode(YFCDocument.getDocumentFor(apiOutput).getDocumentElement(), true));
        }
        
        // Restore Templates
        for (Map.Entry<String, Object> oldTpl: oldTemplateMap.entrySet()) {
                // Runs once after all calls, with one entry per distinct API name that went
                // through the regular-API path.
                resetTemplate(env, oldTpl.getKey(), oldTpl.getValue());
        }
        
        // return output
        return outDoc.getDocument();
    }
    
    
    /*
     * Adds the API or flow name and the element count to the exception
     * generated by the underlying API 
     */
	
	private YFSException appendExtraAttributesToException(YFSException ex, String name, boolean isFlow, int elementCount) {
		
		// The exception message is treated as an XML error document; if it does not parse, the
		// original exception is returned untouched.
		String message = ex.getMessage();
		
		YFCElement elm = null;
		
		YFCDocument aDoc = null;
		
		try{
			
			aDoc = YFCDocument.getDocumentFor(message);
			
		}
		catch(Exception e){
			
			return ex;
			
		}
		
		YFCElement root = aDoc.getDocumentElement();
		
		// Only the first Error child of the root is tagged; if there is none, a new exception is
		// still built from the unchanged document.
		YFCElement errorElm = root.getChildElement("Error");
		
		if (errorElm != null){
		
			YFCElement stackElm = errorElm.getChildElement("Stack");
			
			// Two Attribute children are added, the name (as FlowName or ApiName) and
			// ElementCount. For example, a failing third element calling getX gains Name="ApiName"
			// Value="getX" and Name="ElementCount" Value="3".
			if (stackElm == null){
				
				elm = errorElm.createChild("Attribute");
				
				if(isFlow) {
					
					elm.setAttribute("Name", "FlowName");
					elm.setAttribute("Value", name);
					
				} else{
					
					elm.setAttribute("Name", "ApiName");
					elm.setAttribute("Value", name);
				}
				
				elm = errorElm.createChild("Attribute");
				
				elm.setAttribute("Name", "ElementCount");
				elm.setAttribute("Value", elementCount);
			}
			else{
				
				// When a Stack child exists, the new attributes are inserted before it so Stack
				// stays the last child of Error.
				elm = aDoc.createElement("Attribute");
				
				if(isFlow) {
					
					elm.setAttribute("Name", "FlowName");
					elm.setAttribute("Value", name);
					
				} else{
					
					elm.setAttribute("Name", "ApiName");
					elm.setAttribute("Value", name);
				}
				
				errorElm.insertBefore(elm, stackElm);
				
				elm = aDoc.createElement("Attribute");
				
				elm.setAttribute("Name", "ElementCount");
				elm.setAttribute("Value", elementCount);
				
				errorElm.insertBefore(elm, stackElm);
							
			}
		}
		
		// A new YFSException is built from the serialized, tagged document.
		YFSException ex1 = new YFSException(aDoc.getString());
		
		return ex1;
	}
    
    /**
     * Returns whatever object the context holds for the API, which may be a Document, a String or
     * null; non-YFSContext environments yield null.
     */
    private Object getTemplate(YFSEnvironment env, String apiName) {
        if (env instanceof YFSContext) return ((YFSContext) env).getApiTemplate(apiName);
        return null;
    }
    
    private void resetTemplate(YFSEnvironment env, String apiName, Object template) {
        if(env instanceof YFSContext) {
            // String templates go back through the String overload, while Document or null goes
            // through the Document overload; any other type is only logged and left as it is.
            if (template != null && !(template instanceof Document)) {
                if (template instanceof String)
                    ((YFSContext) env).setApiTemplate(apiName, (String) template);
                else
                    cat.warn("Invalid template type: " + template.getClass());
            } else
                ((YFSContext) env).setApiTemplate(apiName, (Document) template);
        }
        
    }
    
    /**
     * Sets the version on the given environment
     */
    private void setVersion(YFSEnvironment env, String version) {
    	((VersionSupport) env).setVersion(version);
    }
    
    /**
     * Gets the version from the given environment
     */
    private String getVersion(YFSEnvironment env) {
    	// The cast requires env to implement VersionSupport, as does setVersion(env, ...).
    	return ((VersionSupport)env).getVersion();
    }
    
    /**
     * Reads version from API element if available
     */
    private String getVersion(YFCElement apiElm) {
    	// A missing or empty Version attribute yields null rather than an empty string.
    	if ( !YFCObject.isVoid(apiElm.getAttribute("Version")) )
    		return apiElm.getAttribute("Version");
    	
    	return null;
    }
    
    /**
     * Reads the template named multiApi from the environment, shaped as API elements with a Name
     * and an Output child whose first element is the template. Entries lacking a name, an Output
     * or a template element are skipped with a verbose log, and a repeated name keeps the later
     * entry.
     */
    private Map<String, YFCElement> getAPITemplateFromEnv(final YFSContext ctx) {
        final Map<String, YFCElement> templateMap = new HashMap<String, YFCElement>();
        final YFCDocument templateDoc = YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, "multiApi", null, true);
        
        if (templateDoc != null) {
            final YFCElement root = templateDoc.getDocumentElement();
            for (final YFCElement api : root.getChildren("API")) {
                final String apiName = api.getAttribute("Name");
                
                if (YFCCommon.isStringVoid(apiName)) {
                    cat.verbose("Name not specified");
                    continue;
                }
                
                final YFCElement output = api.getChildElement("Output");
                if (output == null) {
                    cat.verbose("Output element is null for API " + apiName);
                    continue;
                }
                
                final YFCElement template = output.getFirstChildElement();
                if (template == null) {
                    cat.verbose("Template is null for API " + apiName);
                    continue;
                }
                
                // The stored element still belongs to templateDoc; multiApi imports a copy into a
                // new document before setting it on env.
                templateMap.put(apiName, template);
            }
        }
        return templateMap;
    }
}
