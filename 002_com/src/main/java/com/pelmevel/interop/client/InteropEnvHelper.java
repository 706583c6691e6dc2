/*
 * Moves environment data between an InteropEnvStub and an API input document, in both directions,
 * through one shared singleton. When sending, it writes a YFSEnvironment element under the root
 * holding the environment attributes, the templates and a Base64-encoded, Java-serialized security
 * context. When receiving, it reads that element into a real environment and removes it, or copies
 * the values straight from the stub when there is no document or no element.
 * getStubFromEnvironment turns any environment into a stub so the sending path can rely on stub
 * fields. The only state is the static instance and logger, so concurrent calls share nothing
 * mutable here.
 */
package com.pelmevel.interop.client;

import com.pelmevel.interop.services.api.ApiDocumentBC;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class InteropEnvHelper {
	/**
	 * Eager singleton; the private constructor keeps every caller on this one instance.
	 */
	private static InteropEnvHelper _instance = new InteropEnvHelper();
	private InteropEnvHelper ()
	{}
	
	public static InteropEnvHelper getInstance() {
		return _instance;
	}
	
	
	private static YFCLogCategory cat = YFCLogCategory.instance(InteropEnvHelper.class);
	
    public void setEnvFromObject(String apiName, YFSEnvironment oCtx,
            YFSEnvironment env, Object[] apiData) {
        // Only the first element is checked; an empty array or a non-document first element both
        // take the stub path.
        if (apiData.length > 0 && apiData[0] instanceof Document) {
            setEnvFromDocument(apiName, oCtx, env, (Document)apiData[0]);
        } else {
            setEnvFromDocument(apiName, oCtx, env, (Document)null);
        }
    }
	
    /*
     * Sets the environment from the document. If no environment node is found under the api input XML,
     * makes use of the values in the stub.
     */
    public void setEnvFromDocument(String apiName, YFSEnvironment oCtx,
                YFSEnvironment env, Document apiData) {
    	// The cast requires env to be an InteropEnvStub; any other environment raises
    	// ClassCastException.
    	InteropEnvStub envStub = (InteropEnvStub) env;
        YFCDocument oDoc = null;
        YFCElement root = null;
        YFCElement envElm = null;
        // ApiDocumentBC documents and null are never parsed; values come from the stub instead.
        if ( (apiData instanceof ApiDocumentBC) || ( apiData == null) ) {
            setFromEnvStub(oCtx, envStub);
            return;
        }
        
        oDoc = YFCDocument.getDocumentFor(apiData);
        root = oDoc.getDocumentElement();
        envElm = root.getChildElement("YFSEnvironment"); 
        if(envElm == null) {
            //in case no environment node received from API, make use of the stub
            setFromEnvStub(oCtx, envStub);
        } else {
            setFromEnvElement(oCtx, envElm);
            // The element is removed after reading, so the API receives its input without the
            // environment node.
            root.removeChild(envElm);
        }
    }
	
    
    /**
     * Writes the environment into apiData in place; any failure is rethrown as YFCException.
     */
    public void addEnvToDocument(YFSEnvironment env, String apiName,
            Document apiData, YIFClientProperties clientProps) {
        YFCDocument aDoc = null;
        YFCElement root = null;
        try{
	        // With no document nothing is written, and the environment reaches the server only as
	        // the stub argument.
	        if ( (apiData instanceof ApiDocumentBC) || ( apiData == null) ) {
	            return;
	        }
	        cat.debug("Adding environment to the document....");
	        InteropEnvStub envStub = (InteropEnvStub) env;
	        if ( apiData == null ) {
	            return;
	        }
	        aDoc = YFCDocument.getDocumentFor(apiData);
	        root = aDoc.getDocumentElement();
	        if ( root == null ) {
	            return;
	        }
            setEnvAttributes(root, envStub);
	    } catch(Exception ex) {
	    	throw new YFCException(ex);
	    }
    }
    
    /**
     * Removes the YFSEnvironment and Templates children directly under the root, and leaves the
     * document unchanged when either is absent.
     */
    public void cleanUpEnvInDocument(YFSEnvironment env,
            Document apiData) {
        YFCDocument aDoc = null;
        YFCElement root = null;
        try{
	        if ( apiData == null ) {
	            return;
	        }
	        aDoc = YFCDocument.getDocumentFor(apiData);
	        root = aDoc.getDocumentElement();
	        if ( root == null ) {
	            return;
	        }
            YFCElement envElm = root.getChildElement("YFSEnvironment");
            if(envElm != null) root.removeChild(envElm);
            
            YFCElement eTemplates = root.getChildElement("Templates");
            if(eTemplates != null) root.removeChild(eTemplates);

	    } catch(Exception ex) {
	    	throw new YFCException(ex);
	    }
    }
    
    
    /**
     * Interface-specific fields are copied only when oCtx implements that interface, but the
     * VersionSupport cast is unconditional, so oCtx must implement it.
     */
    private void setFromEnvStub(YFSEnvironment oCtx, InteropEnvStub envStub) {
        if (envStub == null) return;
        
        oCtx.setAdapterName(envStub.getAdapterName());
        oCtx.setResourceId(envStub.getResourceId());
        oCtx.setSystemName(envStub.getSystemName());
        oCtx.setDataAccessFilter(envStub.getDataAccessFilter());
        if (oCtx instanceof SystemEnv) {
        	((SystemEnv)oCtx).setSystemCall(envStub.isSystemCall());                	
        	((SystemEnv)oCtx).setUserTokenIgnored(envStub.isUserTokenIgnored());                	
        }
        if (oCtx instanceof ClientVersionSupport) {
        	((ClientVersionSupport)oCtx).setClientProperties(envStub.getClientProperties());
        }
        if (oCtx instanceof IYFSApplicationSecurityContextAware) {
            ((IYFSApplicationSecurityContextAware)oCtx).setApplicationSecurityContext(envStub
                    .getApplicationSecurityContext());
        }
        ( (VersionSupport) oCtx).setVersion(envStub.getVersion());
	    
	
	    // Templates are copied last, so a null or empty map returns only after every other field
	    // is set; values that are neither Document nor String are logged and skipped.
	    Map oMap = envStub.getTemplateMap();
        if (oMap == null || oMap.size() == 0) {
            cat.debug("No templates in the map");
            return;
        }
	    Iterator i = oMap.keySet().iterator(); // Get key set iterator
	    while(i.hasNext()) {
	        String apiName = (String) i.next();
	        Object obj = oMap.get(apiName);
	        if (obj instanceof Document) {
	            oCtx.setApiTemplate(apiName, (Document)obj);
	        } else if (obj instanceof String) {
	            oCtx.setApiTemplate(apiName, (String)obj);
	        } else {
	            cat.debug("Invalid object found in template map " + obj.getClass());
	        }
	    }
    }
    /**
     * Reads the attributes written by setEnvAttributes, but applies no UserId, ProgId or
     * LocaleCode; DataAccessFilter and RollbackOnly are read as booleans.
     */
    private void setFromEnvElement(YFSEnvironment oCtx, YFCElement envElm) {
    	if(envElm == null) return;
	    oCtx.setResourceId(envElm.getAttribute("ResourceId"));
	    oCtx.setAdapterName(envElm.getAttribute("AdapterName"));
	    oCtx.setSystemName(envElm.getAttribute("SystemName"));
	    oCtx.setDataAccessFilter(envElm.getBooleanAttribute("DataAccessFilter"));
	    oCtx.setRollbackOnly(envElm.getBooleanAttribute("RollbackOnly"));
	    ((VersionSupport) oCtx).setVersion(envElm.getAttribute("Version"));
	
	    // getElementsByTagName searches at any depth, so the Template entries nested under
	    // Templates are found.
	    YFCNodeList<YFCElement> oNd = envElm.getElementsByTagName("Template");
	    if (oNd != null) {
	        for (int i = 0; i < oNd.getLength(); i++) {
	        	YFCElement templateElm = oNd.item(i);
	            String apiName = templateElm.getAttribute("Name");
	            String type = templateElm.getAttribute("Type");
	            String value = templateElm.getAttribute("Value");
	            if ("String".equals(type)) {
	                oCtx.setApiTemplate(apiName, value);
	            } else if ("Document".equals(type)) {
	                // A "Document" template travels as serialized XML text in Value and is parsed
	                // back into a new document here.
	                YFCDocument aDoc = YFCDocument.getDocumentFor(value);
	                oCtx.setApiTemplate(apiName, aDoc.getDocument());
	            } else {
	                cat.debug("Invalid template type found " + type);
	            }
	        }
	    }
	    // The security context is decoded only for environments that can hold it.
	    if (oCtx instanceof IYFSApplicationSecurityContextAware) {
	        ((IYFSApplicationSecurityContextAware)oCtx).setApplicationSecurityContext(readApplicationContext(envElm));
	    }
    }

    
    /**
     * Gets the YFSEnvironment child with the create flag set, then writes one attribute per stub
     * field.
     */
    private void setEnvAttributes(YFCElement root, InteropEnvStub envStub) {
        cat.debug("Adding environment attributes");
        YFCElement envElm = root.getChildElement("YFSEnvironment", true);
        envElm.setAttribute("UserId", envStub.getUserId());
        envElm.setAttribute("ProgId", envStub.getProgId());
        envElm.setAttribute("ResourceId", envStub.getResourceId());
        envElm.setAttribute("LocaleCode", envStub.getLocaleCode());
        envElm.setAttribute("SystemName", envStub.getSystemName());
        envElm.setAttribute("AdapterName", envStub.getAdapterName());
        envElm.setAttribute("DataAccessFilter", envStub.getDataAccessFilter());
        envElm.setAttribute("Version", envStub.getVersion());
        // The rollback flag is written as "Y" or "N", which the reading side turns back into a
        // boolean.
        envElm.setAttribute("RollbackOnly", envStub.isRollbackOnly()?"Y":"N");
        Map aMap = envStub.getTemplateMap();
        if (aMap == null || aMap.size() == 0) {
            cat.debug("No templates in the map");
        } else {
            appendTemplatesToDocument(envElm, aMap);
        }
        appendSecurityContext(envElm, envStub);
    }

    
    /**
     * Each map entry becomes a Template with Name, Type and Value; a value of any other type gets
     * only a Name, so the reading side logs its null type and skips it.
     */
    private void appendTemplatesToDocument(YFCElement envElm, Map aMap) {
        cat.debug("Adding templates under environment node");
        YFCElement templatesElm = envElm.getChildElement("Templates", true);
        Iterator i = aMap.keySet().iterator();
        while(i.hasNext()) {
            String apiName = (String) i.next();
            YFCElement templateElm = templatesElm.createChild("Template");
            templateElm.setAttribute("Name", apiName);
            Object obj = aMap.get(apiName);
            if (obj instanceof String) {
                templateElm.setAttribute("Type", "String");
                templateElm.setAttribute("Value", (String)obj);
            } else if(obj instanceof Document) {
                templateElm.setAttribute("Type", "Document");
                YFCDocument aDoc = YFCDocument.getDocumentFor((Document)obj);
                templateElm.setAttribute("Value", aDoc.getString());
            }
        }
    }
    
    static void appendSecurityContext(YFCElement envElm, InteropEnvStub envStub) {
	    
	    // A null context writes no ApplicationContext element, and readApplicationContext then
	    // returns null.
	    Serializable obj = envStub.getApplicationSecurityContext();
	    if (obj == null) {
	        return;
	    }
	    cat.debug("Adding application context under environment node");
	    try {
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        ObjectOutputStream oos = new ObjectOutputStream(out);
	        oos.writeObject(obj);
	        // Closing the stream before toByteArray flushes the serialization buffer, so the bytes
	        // are complete.
	        oos.close();
	        String data = ClientBase64Handler.encode(out.toByteArray());
	        YFCElement appCtxElem = envElm.getChildElement("ApplicationContext", true);
	        appCtxElem.setNodeValue(data);
	    } catch (IOException e) {
	        throw new YFCException(e);
	    }
	}

	/**
	 * Missing element or blank text gives null; the serialized class must be loadable on the
	 * reading side, otherwise ClassNotFoundException is rethrown as YFCException.
	 */
	static Serializable readApplicationContext(YFCElement envElm) {
	    
	    YFCElement appCtxElem = envElm.getChildElement("ApplicationContext");
	    if (appCtxElem == null) {
	        return null;
	    }
	    String encData = appCtxElem.getNodeValue();
	    if (encData == null || encData.trim().length() == 0) {
	        return null;
	    }
	    try {
	        byte[] data = ClientBase64Handler.decode(encData);
	        ByteArrayInputStream in = new ByteArrayInputStream(data);
	        ObjectInputStream oin = new ObjectInputStream(in);
	        Object obj = oin.readObject();
	        oin.close();
	        return (Serializable)obj;
	    } catch (IOException e) {
	        throw new YFCException(e);
	    } catch (ClassNotFoundException e) {
	        throw new YFCException(e); 
	    }
	}

    
    public InteropEnvStub getStubFromEnvironment(YFSEnvironment env) {
        // An existing stub is returned as the same object, so later changes such as setVersion in
        // invoke alter the caller's stub.
        if ( env instanceof InteropEnvStub ) {
            return (InteropEnvStub) env;
        }
        
        // other environment implementations will not be able to provide all the info 
        // that is required.
        InteropEnvStub stub = new InteropEnvStub(env.getUserId(), env.getProgId());
        stub.setAdapterName(env.getAdapterName());
        stub.setDataAccessFilter(env.getDataAccessFilter());
        stub.setResourceId(env.getResourceId());
        stub.setRollbackOnly(env.isRollbackOnly());
        stub.setSystemName(env.getSystemName());
        stub.setTokenID(env.getTokenID());
        if (env instanceof InteropTemplateContainer) {
            InteropTemplateContainer tplEnv = (InteropTemplateContainer) env;
            Map<String, ?> tplMap = tplEnv.getApiTemplates();
            for(Iterator<? extends Map.Entry<String, ?>> i = tplMap.entrySet().iterator(); i.hasNext(); ) { 
                Map.Entry<String, ?> currentEntry = i.next();
                // String templates are set as they are; Document templates are deep-imported into
                // a new document so the stub holds its own tree, and a document without a root
                // element is skipped.
                if ( currentEntry.getValue() instanceof String){
                    stub.setApiTemplate(currentEntry.getKey(), (String)currentEntry.getValue());
                } else if ( currentEntry.getValue() instanceof Document ) {
                    Document tplDoc = (Document) currentEntry.getValue();
                    YFCDocument oldDoc = YFCDocument.getDocumentFor(tplDoc);
                    if ( oldDoc.getDocumentElement() != null ) {
                        YFCDocument newDoc = YFCDocument.createDocument();
                        YFCElement newElem = newDoc.importNode(oldDoc.getDocumentElement(), true);
                        newDoc.appendChild(newElem);
                        stub.setApiTemplate(currentEntry.getKey(), newDoc.getDocument());
                    }
                }
            }
        }
        
        // The security context is carried over only when the source environment exposes one.
        if ( env instanceof IYFSApplicationSecurityContextAware ) {
        	Serializable context = ((IYFSApplicationSecurityContextAware) env).getApplicationSecurityContext();
        	stub.setApplicationSecurityContext(context);
        }
        return stub;
    }
}
