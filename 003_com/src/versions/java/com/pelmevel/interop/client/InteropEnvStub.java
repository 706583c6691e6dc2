/*
 * Holds the identity, flags, per-API templates and client properties of a client-side
 * YFSEnvironment, and converts it to and from a YFSEnvironment XML element. The Document
 * constructor reads userId, progId, tokenId, rollbackOnly, a clientProperties child, a Templates
 * child and the security context, in that order. getXML writes back userId, progId, tokenId,
 * rollbackOnly, the Document-valued templates and the security context, but not the client
 * properties. Templates live in a transient map that the setters recreate on demand, and
 * transaction objects live in a second map created on first use. The remaining members are plain
 * fields read and written through accessors.
 */
package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Fields that no constructor sets stay null or false until a setter runs; adapter and system names
 * are the only getters that substitute a fallback.
 */
public class InteropEnvStub
	implements YFSEnvironment, VersionSupport, SystemEnv, ClientVersionSupport, IYFSApplicationSecurityContextAware, ClientInfo {
	private static final long serialVersionUID = -1972237006474508349L;
	private String userId;
    private String progId;
    private String tokenId;
    /**
     * None of applicationId through version, nor dataAccessFilter, authenticated or hostIPAddress,
     * appear in the XML form, so they survive only Java serialization, not a getXML round trip.
     */
    protected String applicationId;
    private String resourceId;
    private String adapterName;
    private String systemName;
    private String localeCode;
    private String password;
    private String version;
    private boolean rollbackOnly = false;
    /**
     * Transient, so after deserialization it is null; the setters create it again and the readers
     * check for null.
     */
    private transient Map _map = new HashMap();
    private boolean dataAccessFilter = false;
    private boolean authenticated = false;
    /**
     * Transient, so a deserialized copy comes back with both flags false and loginDoc null,
     * whatever they held before.
     */
    private transient boolean isSystemCall=false;
    private transient boolean isUserTokenIgnored=false;
    private transient YFCDocument loginDoc=null;
    /**
     * Not transient, so it is serialized with the object; the Document constructor always sets it,
     * possibly to an empty map, while the other constructors leave it null.
     */
    private HashMap clientProperties;
    private boolean  bDataExportMode = false;

    /**
     * Leaves tokenId and clientProperties null and the template map empty.
     */
    public InteropEnvStub(String userId, String progId) {
        this.userId = userId;
        this.progId = progId;        
    }
    
    public InteropEnvStub(String userId, String progId, String tokenId) {
        this.userId = userId;
        this.progId = progId;        
        this.tokenId = tokenId;
    }

    public InteropEnvStub(Document inDoc) {
        YFCElement inElem = YFCDocument.getDocumentFor(inDoc)
            .getDocumentElement();
        this.userId = inElem.getAttribute("userId");
        this.progId = inElem.getAttribute("progId");       
        this.tokenId = inElem.getAttribute("tokenId");     	
        rollbackOnly = inElem.getBooleanAttribute(
                    "rollbackOnly");
		// Always true here, since this class implements ClientVersionSupport; the element still
		// gets an empty property map when there is no clientProperties child.
		if (this instanceof ClientVersionSupport) {
			YFCElement clientPropsElem = inElem
							.getChildElement("clientProperties");
			// Built fresh here, so the environment never shares a map with the input document.
			HashMap properties = new HashMap();
			if (!YFCCommon.isVoid(clientPropsElem)) {
				Iterator iter = clientPropsElem.getChildren();
				while (iter.hasNext()) {
					YFCElement clientProperties = (YFCElement)iter.next();
					String sKey = clientProperties.getAttribute("propertyName");
					String sValue = clientProperties
										.getAttribute("propertyValue");
					// Entries with a void propertyName are dropped; a void value is kept.
					if (!YFCCommon.isVoid(sKey)) {
						// A propertyName that repeats keeps the value of its last occurrence,
						// since put replaces the earlier entry.
						properties.put(sKey, sValue);
					}
				}
			}			
			setClientProperties(properties);
		}
        // Templates are read after the client properties and before the security context.
        setApiTemplates(inElem);		
        // Read last, replacing the field's null initial value with whatever the helper finds in
        // the element.
        _appSecurityContext = InteropEnvHelper.readApplicationContext(inElem);
    }

    /**
     * Adds each Template child of Templates to the template map under its ApiName; a missing
     * Templates element leaves the map unchanged, and a repeated ApiName keeps the later template.
     */
    private void setApiTemplates(YFCElement inElem) {
    	YFCElement templatesElem = inElem.getChildElement("Templates");
        if(templatesElem!=null){
        	Iterator firstIter = templatesElem.getChildren();
        	YFCElement templateElem = null;
        	while (firstIter.hasNext()) {
    		    templateElem = (YFCElement) firstIter.next();
    		    // Children other than Template are skipped.
    		    if (!templateElem.getTagName().equals("Template")) {
    		        continue;
    		    }
    		    String apiName = templateElem.getAttribute("ApiName");
    		    // A template is taken from its first child element; when there is none, the
    		    // element's text is parsed as XML instead.
    		    YFCElement apiTemplateElem = templateElem.getFirstChildElement();
    		    if (apiTemplateElem!=null) {
    		        YFCDocument inDoc = YFCDocument.createDocument();
    		        // The deep import copies the whole first child subtree into a new document,
    		        // where it becomes the stored template's root.
    		        inDoc.appendChild(inDoc.importNode(apiTemplateElem, true));
    		        setApiTemplate(apiName, inDoc.getDocument());
    		    } else {
    		        String nodeData = templateElem.getNodeValue();
    		        // Void text adds no entry, so any template already stored under that ApiName
    		        // stays in place.
    		        if (!YFCCommon.isVoid(nodeData)) {
    		            YFCDocument inDoc = YFCDocument.getDocumentFor(nodeData);
    		            setApiTemplate(apiName, inDoc.getDocument());
    		        }
    		    }
    		}
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getProgId() {
        return progId;
    }

    public String getLocaleCode() {
        return this.localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getAdapterName() {
        // A void adapter name falls back to "DefaultAdapter", the same name ClientFactory uses for
        // its default client.
        return YFCCommon.isVoid(adapterName) ? "DefaultAdapter" : adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getSystemName() {
        // A void system name falls back to "DefaultSystem", matching ClientFactory's default
        // client key.
        return YFCCommon.isVoid(systemName) ? "DefaultSystem" : systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Does nothing when the map is null after deserialization or the name is absent.
     */
    public void clearApiTemplate(String apiName) {
        if (_map != null) {
        	if(_map.containsKey(apiName))
        		_map.remove(apiName);
        }
    }

    public void clearApiTemplates() {
        if (_map != null) {        	
        		_map.clear();
        }
    }    
    /**
     * Replaces whatever was stored under apiName, whether a Document or a file name, and recreates
     * the map if deserialization left it null.
     */
    public void setApiTemplate(String apiName, Document templateDocument)
    {
        if (_map == null) {
            _map = new HashMap();
        }

        _map.put(apiName, templateDocument);
    }
    /**
     * Stores a file name string in the same map that holds template Documents.
     */
    public void setApiTemplate(String apiName, String templateFileName)
    {
        if (_map == null) {
            _map = new HashMap();
        }

        _map.put(apiName, templateFileName);
    }    
    /**
     * The result is a Document or a String depending on which setter stored it, so callers must
     * check its type; null when the name is absent or the map is null.
     */
    public Object getApiTemplate(String apiName)
    {
    	if(_map != null) {
    		return _map.get(apiName);
    	}
    	return null;
    }
    /**
     * Returns the live map, so changes made by the caller affect this environment; null after
     * deserialization until a template setter runs.
     */
    public Map getTemplateMap()
    {
    	return _map;
    }
    
    public boolean getDataAccessFilter() {
        return dataAccessFilter;
    }

    public void setDataAccessFilter(boolean newValue) {
        dataAccessFilter = newValue;
    }

    public void setAuthenticated(boolean newValue){
    	authenticated = newValue;    	
    }
    
    public boolean getAuthenticated(){
    	return authenticated;
    }
    
    public void setLoginDoc(YFCDocument doc){
    	loginDoc=doc;
    }
    
    public YFCDocument getLoginDoc(){
    	return loginDoc;
    }
    
    public void setSystemCall(boolean b){ 
    	isSystemCall=b;
	}
	
    public boolean isSystemCall(){
    	return isSystemCall;
    }
    
    public boolean isUserTokenIgnored() {
    	return isUserTokenIgnored;
    }
    
    public void setUserTokenIgnored(boolean b) {
    	isUserTokenIgnored=b;
    }    
    
    public String getPassword() {
    	return password;
    }
    
    public void setPassword(String password) {
    	this.password = password;
    }
    
    public String getVersion() {
    	return version;
    }
    
    public void setVersion(String version) {
    	this.version = version;
    }

    
    /**
     * Not transient, so it is serialized with the object; stays null until the first setTxnObject
     * call.
     */
    private Map _customTxnMap = null;
    
    public void setTxnObject(String id, Object txnObj) {
        if (_customTxnMap == null) {
            _customTxnMap = new HashMap();
        }
        _customTxnMap.put(id, txnObj);
    }
    
    public Object getTxnObject(String id) {
        if (_customTxnMap != null) {
            return _customTxnMap.get(id);
        }
    
        return null;
    }

    /**
     * Returns null before any setTxnObject call, otherwise the live map.
     */
    public Map getTxnObjectMap() {
        return _customTxnMap;
    }

    /*
     * Serializes this environment, its API templates and security context
     * into a YFSEnvironment element.
     */
    YFCElement getXML() {
        YFCDocument aDoc = YFCDocument.createDocument("YFSEnvironment");
        YFCElement root = aDoc.getDocumentElement();
        root.setAttribute("userId", getUserId());
        root.setAttribute("progId", getProgId());
        // Null when the two-argument constructor was used and setTokenID was never called.
        root.setAttribute("tokenId", getTokenID());
        // Written as "Y"/"N"; the constructor reads it back with getBooleanAttribute.
        root.setAttribute("rollbackOnly", isRollbackOnly() ? "Y" : "N");

        // Obtained before the loop, so a Templates element is written even when no template
        // qualifies.
        YFCElement templates = root.getChildElement("Templates", true);
        // Only Document values are written, so a template stored by file name is skipped
        // here; a null _map after deserialization throws NullPointerException.
        Iterator i = _map.keySet().iterator();
        while (i.hasNext()) {
            String apiName = (String)i.next();
            Object tObj = _map.get(apiName);
            if (!(tObj instanceof Document)) {
                continue;
            }
            Document tDoc = (Document)tObj;
            YFCDocument tempDoc = YFCDocument.getDocumentFor(tDoc);
            // DOM nodes cannot be appended across documents, so the template root is imported into
            // aDoc first.
            YFCElement troot = aDoc.importNode(tempDoc.getDocumentElement(),
                    true);

            // Example: a map holding apiA as a Document and apiB as a file name yields one
            // Template child with ApiName apiA wrapping a copy of apiA's root.
            YFCElement tpl = templates.createChild("Template");
            tpl.setAttribute("ApiName", apiName);
            tpl.appendChild(troot);
        }
        // The security context goes into the same element the constructor reads it from.
        InteropEnvHelper.appendSecurityContext(root, this);
        return root;
    }

    public void setRollbackOnly(boolean isRollbackOnly) {
        rollbackOnly = isRollbackOnly;
    }

    public boolean isRollbackOnly() {
        return rollbackOnly;
    }
    
	public void setTokenID(String token) {
		tokenId = token;		
	}

	public String getTokenID() {
		return tokenId;
	}
	
	public void setApplicationID(String application) {
		applicationId = application;
	}
	
	public String getApplicationID() {
		return applicationId;
	}
	
	/**
	 * Always returns null, after writing a notice to standard output, so callers must handle a
	 * null directory.
	 */
	public String getExportDirectory() {
	    System.out.println("returning null from getExportDirectory of InteropEnvStub");
        return null;
    }

    // ------------------------------------------------------------------------
    // Application Security Context
    // ------------------------------------------------------------------------
    private Serializable _appSecurityContext = null;

    public Serializable getApplicationSecurityContext() {
        return _appSecurityContext;
    }

    public void setApplicationSecurityContext(Serializable obj) {
        _appSecurityContext = obj;
    }
    
	/**
	 * Returns the live map, so caller changes affect this environment; null unless the Document
	 * constructor or the setter supplied one.
	 */
	public HashMap getClientProperties() {
		return clientProperties;
	}
	
	public void setClientProperties(HashMap properties) {
		clientProperties = properties;
	}
    
    /**
     * Protected, so subclasses may set it directly as well as through the setter.
     */
    protected boolean _isDataSecurityExtensionDisabled = false;
	private String hostIPAddress;

    public boolean isDataSecurityExtensionDisabled() {
        return _isDataSecurityExtensionDisabled;
    }

    public void setDataSecurityExtensionDisabled(boolean disabled) {
        _isDataSecurityExtensionDisabled = disabled;
    }
	 public String getHostIPAddress() {
	        return hostIPAddress;
	    }
	 
	public void setHostIPAddress(String hostIPAddress) {
		this.hostIPAddress = hostIPAddress;
	}
}
