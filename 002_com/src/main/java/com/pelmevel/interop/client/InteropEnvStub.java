/*
 * Carries a caller's identity and per-call settings: user, program, token, locale, adapter and
 * system names, and flags. It also holds a map of API templates, a map of transaction objects,
 * client properties and an application security context. An instance is built either from a user
 * and program id or from a YFSEnvironment XML element. That constructor parses the element's
 * Templates, clientProperties and security context children, and getXML writes the same element
 * shape back. Templates share one map keyed by API name, each value being a DOM Document or a
 * template file name. The template and transaction maps are created lazily when null.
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
 * This object contains user and program identification.
 */
public class InteropEnvStub implements YFSEnvironment, VersionSupport, SystemEnv, ClientVersionSupport,
		IYFSApplicationSecurityContextAware, ClientInfo, InteropTemplateContainer {

	private static final long serialVersionUID = -1972237006474508349L;

	private String userId;
	private String progId;
	private String tokenId;
	protected String applicationId;
	private String resourceId;
	private String adapterName;
	private String systemName;
	private String localeCode;
	private String password;
	private String version;
	private boolean rollbackOnly = false;
	/**
	 * Transient, so it can be null after deserialization; every method that writes to it recreates
	 * it when null, and the other methods either check for null or pass the possible null on.
	 */
	private transient Map<String, Object> _map = new HashMap<String, Object>();
	private boolean dataAccessFilter = false;
	private boolean authenticated = false;
	private transient boolean isSystemCall = false;
	private transient boolean isUserTokenIgnored = false;
	private transient YFCDocument loginDoc = null;
	/**
	 * Null until the Document constructor or setClientProperties assigns it.
	 */
	private HashMap clientProperties;
	private boolean bDataExportMode = false;

	/**
	 * user Id pair is used to create a YFSEnvironment object. The program Id is
	 * also required to be the name of the requesting program.
	 * 
	 * @param userId
	 *            Identify requesting user
	 * @param progId
	 *            Identify requesting program.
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

	/**
	 * <pre>
	 * Document should be in the following forma
	 * <YFSEnvironment userId='' progId='' tokenId='' rollbackOnly='N'>
	 *   <Templates>
	 *     <Template ApiName="getShipmentList">
	 *       Input Template here
	 *     </Template>
	 *   </Templates>
	 * </YFSEnvironment>
	 * </pre>
	 * 
	 * @param inDoc
	 */
	public InteropEnvStub(Document inDoc) {
		YFCElement inElem = YFCDocument.getDocumentFor(inDoc).getDocumentElement();

		userId = inElem.getAttribute("userId");
		progId = inElem.getAttribute("progId");
		tokenId = inElem.getAttribute("tokenId");
		// Read as a boolean attribute; getXML writes it back as Y or N.
		rollbackOnly = inElem.getBooleanAttribute("rollbackOnly");
		// The class itself implements ClientVersionSupport, so this test always passes.
		// clientProperties is therefore always replaced, by an empty map when there is no
		// clientProperties element.
		if (this instanceof ClientVersionSupport) {
			 YFCElement clientPropsElem =
			 inElem.getChildElement("clientProperties");
			 HashMap properties = new HashMap();
			 if (!YFCCommon.isVoid(clientPropsElem)) {
				 Iterator iter = clientPropsElem.getChildren();
				 while (iter.hasNext()) {
					 YFCElement clientProperties = (YFCElement)iter.next();
					 String sKey = clientProperties.getAttribute("propertyName");
					 String sValue = clientProperties.getAttribute("propertyValue");
					 // Entries with a void propertyName are dropped; a repeated name keeps the
					 // last value read.
					 if (!YFCCommon.isVoid(sKey)) {
						 properties.put(sKey, sValue);
					 }
				 }
			 }
			 setClientProperties(properties);
		}
		setApiTemplates(inElem);
		_appSecurityContext = InteropEnvHelper.readApplicationContext(inElem);
	}

	/**
	 * Fills the template map from the Templates child, keyed by each Template's ApiName; a later
	 * Template with the same ApiName replaces an earlier one. For example, <Template
	 * ApiName="getShipmentList"><Shipment/></Template> stores, under getShipmentList, a new
	 * Document whose root is a copy of Shipment.
	 */
	private void setApiTemplates(YFCElement inElem) {
		YFCElement templatesElem = inElem.getChildElement("Templates");
		if (templatesElem != null) {
			Iterator firstIter = templatesElem.getChildren();
			YFCElement templateElem = null;
			while (firstIter.hasNext()) {
				templateElem = (YFCElement) firstIter.next();
				// Any other child of Templates is skipped.
				if (!templateElem.getTagName().equals("Template")) {
					continue;
				}
				String apiName = templateElem.getAttribute("ApiName");
				YFCElement apiTemplateElem = templateElem.getFirstChildElement();
				if (apiTemplateElem != null) {
					// The first child element is deep-copied into a fresh document, so the stored
					// template shares no nodes with the input document.
					YFCDocument inDoc = YFCDocument.createDocument();
					inDoc.appendChild(inDoc.importNode(apiTemplateElem, true));
					setApiTemplate(apiName, inDoc.getDocument());
				} else {
					// With no child element, the node value is parsed as XML text; a void value
					// stores nothing for that ApiName.
					String nodeData = templateElem.getNodeValue();
					if (!YFCCommon.isVoid(nodeData)) {
						YFCDocument inDoc = YFCDocument.getDocumentFor(nodeData);
						setApiTemplate(apiName, inDoc.getDocument());
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#getUserId()
	 */
	@Override
	public String getUserId() {
		return userId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#getProgId()
	 */
	@Override
	public String getProgId() {
		return progId;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	@Override
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#getResourceId()
	 */
	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public String getAdapterName() {
		// Returns DefaultAdapter in place of a name that YFCCommon.isVoid treats as void.
		return YFCCommon.isVoid(adapterName) ? "DefaultAdapter" : adapterName;
	}
	
	@Override
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	@Override
	public String getSystemName() {
		// Returns DefaultSystem in place of a void name, as getAdapterName does.
		return YFCCommon.isVoid(systemName) ? "DefaultSystem" : systemName;
	}
	
	@Override
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	
	@Override
	public void clearApiTemplate(String apiName) {
		// Removes only an existing key; a null map stays null.
		if ((_map != null) && (_map.containsKey(apiName))) _map.remove(apiName);
	}

	@Override
	public void clearApiTemplates() {
		if (_map != null) _map.clear();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelmevel.yfs.japi.YFSEnvironment#setApiTemplate(java.lang.String, org.w3.dom.Document)
	 */
	@Override
	public void setApiTemplate(String apiName, Document templateDocument) {

		// Recreates the map if it is null, as the transient field can be after deserialization.
		if (_map == null) {
			_map = new HashMap();
		}

		_map.put(apiName, templateDocument);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelmevel.yfs.japi.YFSEnvironment#setApiTemplate(java.lang.String,java.lang.String)
	 */
	@Override
	public void setApiTemplate(String apiName, String templateFileName) {
		if (_map == null) {
			_map = new HashMap();
		}
		// A file-name template shares the map with Document templates; getXML does not write these
		// String values.
		_map.put(apiName, templateFileName);
	}

	/**
	 * Returns the live map, not a copy, so callers' changes reach this object; it may be null.
	 */
	public Map getTemplateMap() {
		return _map;	
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelmevel.yfs.japi.YFSEnvironment#getDataAccessFilter()
	 */
	@Override
	public boolean getDataAccessFilter() {
		return dataAccessFilter;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelmevel.yfs.japi.YFSEnvironment#setDataAccessFilter(boolean)
	 */
	@Override
	public void setDataAccessFilter(boolean newValue) {
		dataAccessFilter = newValue;
	}

	public void setAuthenticated(boolean newValue) {
		authenticated = newValue;
	}

	public boolean getAuthenticated() {
		return authenticated;
	}

	public void setLoginDoc(YFCDocument doc) {
		loginDoc = doc;
	}

	public YFCDocument getLoginDoc() {
		return loginDoc;
	}

	/*
	 * (non-JavaDoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#setSystemCall(boolean)
	 */
	@Override
	public void setSystemCall(boolean b) {
		isSystemCall = b;
	}

	/*
	 * (non-JavaDoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#isSystemCall()
	 */
	@Override
	public boolean isSystemCall() {
		return isSystemCall;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#isUserTokenIgnored()
	 */
	@Override
	public boolean isUserTokenIgnored() {
		return isUserTokenIgnored;
	}

	/*
	 * (non-JavaDoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#setUserTokenIgnored(boolean)
	 */
	@Override
	public void setUserTokenIgnored(boolean b) {
		isUserTokenIgnored = b;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get the client version
	 * 
	 */
	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the client Version
	 */
	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Created on the first setTxnObject; until then getTxnObject and getTxnObjectMap both return
	 * null.
	 */
	private Map _customTxnMap = null;

	@Override
	public void setTxnObject(String id, Object txnObj) {
		if (_customTxnMap == null) _customTxnMap = new HashMap();
		_customTxnMap.put(id, txnObj);
	}

	@Override
	public Object getTxnObject(String id) {
		if (_customTxnMap != null) return _customTxnMap.get(id);
		return null;
	}

	@Override
	public Map getTxnObjectMap() {
		return _customTxnMap;
	}

	/**
	 * Builds a YFSEnvironment element in the form the Document constructor reads. A round trip
	 * keeps userId, progId, tokenId, rollbackOnly, Document templates and the security context.
	 * Client properties, locale, password, version and file-name templates are not written.
	 */
	YFCElement getXML() {
		YFCDocument aDoc = YFCDocument.createDocument("YFSEnvironment");
		YFCElement root = aDoc.getDocumentElement();
		root.setAttribute("userId", getUserId());
		root.setAttribute("progId", getProgId());
		root.setAttribute("tokenId", getTokenID());
		root.setAttribute("rollbackOnly", isRollbackOnly() ? "Y" : "N");

		// The true argument creates Templates, so the element is present even when there are no
		// templates.
		YFCElement templates = root.getChildElement("Templates", true);
		// An empty iterator stands in for a null map, so the loop body and its _map.get run only
		// when the map exists.
		Iterator i = (_map == null) ? new HashMap<String, Object>().keySet().iterator() : _map.keySet().iterator();
		while (i.hasNext()) {
			String apiName = (String) i.next();
			Object tObj = _map.get(apiName);
			// Only Document templates are written here; file-name templates have no element form.
			if (!(tObj instanceof Document)) continue;
			Document tDoc = (Document) tObj;
			YFCDocument tempDoc = YFCDocument.getDocumentFor(tDoc);
			// Each template root is imported into aDoc before appending, because DOM does not let
			// a node from another document be appended directly.
			YFCElement troot = aDoc.importNode(tempDoc.getDocumentElement(), true);
			YFCElement tpl = templates.createChild("Template");
			tpl.setAttribute("ApiName", apiName);
			tpl.appendChild(troot);
		}
		
		// add appSecurityContext
		InteropEnvHelper.appendSecurityContext(root, this);
		return root;
	}

	/**
	 * @param isRollbackOnly boolean to set the value
	 */
	@Override
	public void setRollbackOnly(boolean isRollbackOnly) {
		this.rollbackOnly = isRollbackOnly;
	}

	/**
	 * @return <code>true</code> if the rollbackOnly attribute to be set, else
	 * <code>false</code>
	 */
	@Override
	public boolean isRollbackOnly() {
		return rollbackOnly;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#setTokenID(java.lang.String)
	 */
	@Override
	public void setTokenID(String token) {
		this.tokenId = token;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfs.japi.YFSEnvironment#getTokenID()
	 */
	@Override
	public String getTokenID() {
		return tokenId;
	}

	public void setApplicationID(String application) {
		this.applicationId = application;
	}

	public String getApplicationID() {
		return applicationId;
	}

	public String getExportDirectory()
	{
		// Always returns null, after printing a line to standard output.
		System.out.println("returning null from getExportDirectory of InteropEnvStub");
		return null;
	}

	//__________________________________________
	// impl of IYFSApplicationSecurityContextAware

	private Serializable _appSecurityContext = null;

	@Override
	public Serializable getApplicationSecurityContext() {
		// Read from the XML root in the Document constructor and written back by getXML, both
		// through InteropEnvHelper.
		return _appSecurityContext;
	}

	@Override
	public void setApplicationSecurityContext(Serializable obj) {
		_appSecurityContext = obj;
	}
	@Override
	public HashMap getClientProperties() {
		return clientProperties;
  }

  @Override
  public void setClientProperties(HashMap properties) {
    // Stores the given map itself, so later changes by the caller show through
    // getClientProperties.
    this.clientProperties=properties;
  }

	/* 
	 * Data Security extensibility. 
	 */
	protected boolean _isDataSecurityExtensionDisabled = false;
	/**
	 * 
	 * Tells if the Data Security Extension is disabled.
	 */
	public boolean isDataSecurityExtensionDisabled() {
		return _isDataSecurityExtensionDisabled;
	}
	/**
	 * ability to disable the Data Security Extension.
	 * @param b boolean to set the value
	 */
	public void setDataSecurityExtensionDisabled(boolean b) {
		_isDataSecurityExtensionDisabled = b;
	}	

	private String hostIPAddress;
	/**
	 * Returns the host IP address from where this request was raised.
	 */
	@Override
	public String getHostIPAddress() {
		return hostIPAddress;	
	}

	@Override
	public void setHostIPAddress(String ipAddress){
		hostIPAddress = ipAddress;	
	}

  @Override
  public Object getApiTemplate(String apiName) {
    // Returns a Document or a file-name String, whichever setApiTemplate stored. Returns null when
    // the API has no template or the map is null.
    if (_map!=null) {
      return _map.get(apiName);
    }
    return null;
  }

  @Override
  public Map<String, ?> getApiTemplates() {
    // The same live, possibly null map that getTemplateMap returns.
    return _map;
  }


}
