/*
 * Static helpers build XML fragments for backend screens: query-operator lists, version lists,
 * application and module codes, extended-attribute metadata and API listings, plus a client IP
 * lookup. Three static registries back them: extended tables keyed by entity name, applications
 * with their modules, and extension APIs read from an XML resource and keyed by ApiName. The
 * static initializer seeds all three. The extension-API and extended-attribute lookups throw when
 * a name was never registered. Most get methods read YFC_Locale_Code from the given element to
 * localize descriptions and append a new child list to it instead of returning a value.
 */
package com.pelmevel.ycp.ui.backend;

import com.ibm.icu.text.Collator;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.services.api.ApiInfo;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion50sp2;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion50sp4;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion55sp2;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion73;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.ycp.bcsupport.YCPUIBCSupportUtils;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.util.YFSClientIPReader;
import com.pelmevel.yfs.util.YFSClientIPReaderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class YCPBackendUtils extends YFCObject {
	/**
	 * Puts the entity into both table maps, which getExtendedAttributes requires; registering the
	 * same name again replaces both entries.
	 */
	public static void registerExtendedTable(String entityName,
			YFCEntityDBHome dbHome, Set xmlExtendedAttributeNames) {
		tableNameDbClassMap.put(entityName, xmlExtendedAttributeNames);	
		tableNameDbHomeClassMap.put(entityName, dbHome);
	}
	
	/**
	 * A repeated appCode replaces the earlier AppStruct and so discards its registered modules.
	 */
	public static void registerApp(String appCode, String descKey) {
		apps.put(appCode, new AppStruct(appCode, descKey));
	}
	
	/**
	 * The application must be registered first, or IllegalArgumentException is thrown. The module
	 * list is created lazily, so an application without modules keeps a null list, which
	 * getApplicationCodeList uses to omit ModuleCodeList. Duplicate module codes are all kept.
	 */
	public static void registerModule(String appCode, String modCode, String descKey) {
		AppStruct app = (AppStruct) apps.get(appCode);
		if (app == null) {
			throw new IllegalArgumentException("AppCode not found: "+appCode);
		}
		if (app.moduleList == null) {
			app.moduleList = new ArrayList();
		}
		app.moduleList.add(new AppStruct(modCode, descKey));
	}
	
	private static Map tableNameDbClassMap = new HashMap();
	private static Map tableNameDbHomeClassMap = new HashMap();
	private static Map extendedDbApiClassMap = new HashMap();

	/**
	 * Holds a description key rather than text: getApplicationCodeList resolves the key through
	 * YFSSystem.getString, so each request can use its own locale. Modules use the same type, with
	 * moduleList left null.
	 */
	private static class AppStruct {
		final String code;
		final String desc;
		
		AppStruct(String code, String desc) {
			this.code = code;
			this.desc = desc;
		}
		
		List moduleList;
	}
	private static Map apps = new LinkedHashMap();

	// must run after the maps above are initialized
	static {
	    registerExtendedTable("Organization", YFS_OrganizationDBHome.getInstance(), YFS_Organization.getXMLExtendedAttributeNames());
	    registerApp("cmn", "Common_Configuration");
	    registerApp("ycp", "Platform");
	    populateExtendedDbApiClassMap();
	}

	/**
	 * Only direct children of the resource root whose tag equals Api, ignoring case, are kept.
	 * They are keyed by ApiName, so a repeated name keeps the last element. Because this runs from
	 * the static initializer, an exception here makes the class fail to initialize.
	 */
	public static void populateExtendedDbApiClassMap() {
		YFCDocument hangOffApiList = getExtnCustomApiList();
		YFCIterable hangOffApiListIter = hangOffApiList.getDocumentElement().getChildren();
		while(hangOffApiListIter.hasNext()) {
			YFCElement extnApi = (YFCElement) hangOffApiListIter.next();
			if ("Api".equalsIgnoreCase(extnApi.getTagName())) {
			    extendedDbApiClassMap.put(extnApi.getAttribute("ApiName"), extnApi);
			}

		}
	}

	/**
	 * An unregistered name raises YFSException built from error code YCP0229 with the API name;
	 * otherwise returns the ClassName attribute.
	 */
	public static String getExtnApiClassName(String apiName) {
		if (!extendedDbApiClassMap.containsKey(apiName)) {
			throw new YFSException(new YFCException(
					"YCP0229", apiName).getXMLErrorBuf());
		}
		YFCElement extnApi = (YFCElement) extendedDbApiClassMap.get(apiName);
		return extnApi.getAttribute("ClassName");
	}
	
	/**
	 * Same lookup and error as getExtnApiClassName, returning MethodName instead.
	 */
	public static String getExtnApiMethodName(String apiName) {
		if (!extendedDbApiClassMap.containsKey(apiName)) {
			throw new YFSException(new YFCException(
					"YCP0229", apiName).getXMLErrorBuf());
		}
		YFCElement extnApi = (YFCElement) extendedDbApiClassMap.get(apiName);
		return extnApi.getAttribute("MethodName");
	}

	/**
	 * Appends QueryTypeList with the text operators EQ, FLIKE and LIKE in that order, each with a
	 * localized description. An empty YFC_Locale_Code leaves the locale null, and that null is
	 * passed to getString. Each call appends another list.
	 */
	public static void getQryTypes(YFCElement dataElement)throws YFCException  {
		YFCDocument doc = dataElement.getOwnerDocument();
		String localeCode = dataElement.getAttribute("YFC_Locale_Code");
		YFCLocale locale = null;
		if(!YFCCommon.isVoid(localeCode)) {
			locale = YFCLocale.getYFCLocale(localeCode);
		}
		YFCElement qryList = doc.createElement("QueryTypeList");
		YFCElement qry1 = doc.createElement("QueryType");
		qry1.setAttribute("QueryType", "EQ");
		qry1.setAttribute("QueryTypeDesc", YFSSystem.getString(locale,"is"));
		qryList.appendChild(qry1);
		YFCElement qry2 = doc.createElement("QueryType");
		qry2.setAttribute("QueryType", "FLIKE");
		qry2.setAttribute("QueryTypeDesc", YFSSystem.getString(locale,"starts_with"));
		qryList.appendChild(qry2);
		YFCElement qry3 = doc.createElement("QueryType");
		qry3.setAttribute("QueryType", "LIKE");
		qry3.setAttribute("QueryTypeDesc",YFSSystem.getString(locale, "contains"));
		qryList.appendChild(qry3);
		dataElement.appendChild(qryList);
	}
    
    /**
     * Same locale handling as getQryTypes, but emits QueryTypeMultiSelectList with EQ, ISIN and
     * ISNOTIN.
     */
    public static void getQryTypesMultiSelect(YFCElement dataElement)throws YFCException  {
        YFCDocument doc = dataElement.getOwnerDocument();
        String localeCode = dataElement.getAttribute("YFC_Locale_Code");
        YFCLocale locale = null;
        if(!YFCCommon.isVoid(localeCode)) {
            locale = YFCLocale.getYFCLocale(localeCode);
        }
        YFCElement qryList = doc.createElement("QueryTypeMultiSelectList");
        YFCElement qry1 = doc.createElement("QueryType");
        qry1.setAttribute("QueryType", "EQ");
        qry1.setAttribute("QueryTypeDesc", YFSSystem.getString(locale,"is"));
        qryList.appendChild(qry1);
        YFCElement qry2 = doc.createElement("QueryType");
        qry2.setAttribute("QueryType", "ISIN");
        qry2.setAttribute("QueryTypeDesc", YFSSystem.getString(locale,"is_in"));
        qryList.appendChild(qry2);
        YFCElement qry3 = doc.createElement("QueryType");
        qry3.setAttribute("QueryType", "ISNOTIN");
        qry3.setAttribute("QueryTypeDesc",YFSSystem.getString(locale, "is_not_in"));
        qryList.appendChild(qry3);
        dataElement.appendChild(qryList);
    }

	/**
	 * Same locale handling as getQryTypes, but emits QueryNumericTypeList with EQ, GE and LE.
	 */
	public static void getQryTypesForNumbers(YFCElement dataElement)throws YFCException  {
		YFCDocument doc = dataElement.getOwnerDocument();
		String localeCode = dataElement.getAttribute("YFC_Locale_Code");
		YFCLocale locale = null;
		if(!YFCCommon.isVoid(localeCode)) {
			locale = YFCLocale.getYFCLocale(localeCode);
		}
		YFCElement qryList = doc.createElement("QueryNumericTypeList");
		YFCElement qry1 = doc.createElement("QueryType");
		qry1.setAttribute("QueryType", "EQ");
		qry1.setAttribute("QueryTypeDesc",YFSSystem.getString(locale, "is") );
		qryList.appendChild(qry1);
		YFCElement qry2 = doc.createElement("QueryType");
		qry2.setAttribute("QueryType", "GE");
		qry2.setAttribute("QueryTypeDesc",YFSSystem.getString(locale,"greater_than_or_equal_to"));
		qryList.appendChild(qry2);
		YFCElement qry3 = doc.createElement("QueryType");
		qry3.setAttribute("QueryType", "LE");
		qry3.setAttribute("QueryTypeDesc", YFSSystem.getString(locale,"less_than_or_equal_to"));
		qryList.appendChild(qry3);
		dataElement.appendChild(qryList);
	}

	/**
	 * Emits one VersionType per supported version string, in the order YCPVersionManager returns
	 * them, with the same string as both value and description.
	 */
	public static void getSupportedVersionList(YFCElement dataElement)throws YFCException  {
		YFCDocument doc = dataElement.getOwnerDocument();
		String localeCode = dataElement.getAttribute("YFC_Locale_Code");
		YFCLocale locale = null;
		if(!YFCCommon.isVoid(localeCode)) {
			locale = YFCLocale.getYFCLocale(localeCode);
		}

		YFCElement versionList = doc.createElement("VersionList");
		String[] versionArray = YCPVersionManager.getVersionsSupported();

		for (int i = 0; i < versionArray.length; i++) {
			YFCElement versionElem = doc.createElement("VersionType");
			versionElem.setAttribute("VersionType", versionArray[i]);
	        versionElem.setAttribute("VersionDesc", versionArray[i]);
	        versionList.appendChild(versionElem); 			
		}
		
		dataElement.appendChild(versionList);
	}

    /**
     * The version document's root first gets its record count, then is imported under the first
     * MasterData element that getElementsByTagName finds beneath elem. When none exists, a direct
     * child MasterData is created.
     */
    public static void getUESupportedVersionList(YFCElement elem, String UEClassName) {
        YFCDocument doc = YCPUIBCSupportUtils.getVersionListSupportedforUE(UEClassName);
        setTotalRecordsCount(doc);
    	YFCElement element=elem.getElementsByTagName("MasterData").item(0);
    	if (element == null) {
			element = elem.createChild("MasterData");
		}
    	element.appendChild(element.importNode(doc.getDocumentElement()));
    }

    /**
     * Same placement as getUESupportedVersionList, for an API class.
     */
    public static void getAPISupportedVersionList(YFCElement elem, String APIClassName) {
        YFCDocument doc = YCPUIBCSupportUtils.getVersionListSupportedforAPI(APIClassName);
        setTotalRecordsCount(doc);
    	YFCElement element=elem.getElementsByTagName("MasterData").item(0);
    	if (element == null) {
			element = elem.createChild("MasterData");
		}
    	element.appendChild(element.importNode(doc.getDocumentElement()));
    }

    /**
     * The extension API list comes from a fixed classpath resource path, whose root children
     * populateExtendedDbApiClassMap reads.
     */
    public static YFCDocument getExtnCustomApiList() {
        return YCPUIBCSupportUtils.getFileDocument("/com/pelmevel/ycp/customEntity/HangOffApiList.xml");
    }
    
    /**
     * Same placement as getUESupportedVersionList, for an event and transaction pair.
     */
    public static void getEventSupportedVersionList(YFCElement elem, String eventId, String transactionId) {
        YFCDocument doc = YCPUIBCSupportUtils.getVersionListSupportedforEvent(eventId, transactionId);
        setTotalRecordsCount(doc);
        YFCElement element=elem.getElementsByTagName("MasterData").item(0);
        if (element == null) {
            element = elem.createChild("MasterData");
        }
        element.appendChild(element.importNode(doc.getDocumentElement()));
    }

    /**
     * Counts all child nodes of the root, of any tag: a root with five children gets
     * TotalNumberOfRecords 5.
     */
    public static void setTotalRecordsCount(YFCDocument inDoc) {
        YFCElement inElem = inDoc.getDocumentElement();
        int count = inElem.getChildNodes().getLength();
        inElem.setAttribute("TotalNumberOfRecords", count);
    }
    
    /**
     * Lists each API in the current repository map with its class and method names. Under
     * SupportedVersions it adds a Version for each older repository that also holds that API name,
     * checked in the order 50sp2, 50sp4, 55sp2, 73. APIs found only in older repositories are not
     * listed. The Api children are sorted by ApiName at the end.
     */
    public static YFCDocument getAPIListWithVersions() {
    	Map currentMap = DefaultApiRepository.getApiMap(true);
        Map map50sp2 = new ApiRepositoryVersion50sp2().getApiMap();
        Map map50sp4 = new ApiRepositoryVersion50sp4().getApiMap();
        Map map55sp2 = new ApiRepositoryVersion55sp2().getApiMap();
        Map map73 = new ApiRepositoryVersion73().getApiMap();

        YFCDocument retDoc = YFCDocument.createDocument("Apis");
        YFCElement root = retDoc.getDocumentElement();
        
        Iterator it = currentMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String apiName = (String) entry.getKey();
            ApiInfo info = (ApiInfo) entry.getValue();
            
            YFCElement apiChild = root.createChild("Api");
            apiChild.setAttribute("ApiName", apiName);
            apiChild.setAttribute("ClassName", info.getClassName());
            apiChild.setAttribute("MethodName", info.getMethodName());
            YFCElement supportedVersions = apiChild.createChild("SupportedVersions");
            addVersionChild(map50sp2, "ver50sp2", apiName, supportedVersions);
            addVersionChild(map50sp4, "ver50sp4", apiName, supportedVersions);
            addVersionChild(map55sp2, "ver55sp2", apiName, supportedVersions);
            addVersionChild(map73, "ver73", apiName, supportedVersions);
        }
        
        root.sortChildren(new String[] {"ApiName"});
        return retDoc;
    }

    /**
     * Name, VersionDesc and Value all get the same version label. ClassName and MethodName come
     * from that version's ApiInfo, so they may differ from those on the parent Api element.
     */
    private static void addVersionChild(Map apiInfoMap, String version, String apiName, YFCElement supportedVersions) {
        if (apiInfoMap.containsKey(apiName)) {
            YFCElement versionChild = supportedVersions.createChild("Version");
            versionChild.setAttribute("Name", version);
            versionChild.setAttribute("VersionDesc", version);
            versionChild.setAttribute("Value", version);
            ApiInfo verInfo = (ApiInfo) apiInfoMap.get(apiName);
            versionChild.setAttribute("ClassName", verInfo.getClassName());
            versionChild.setAttribute("MethodName", verInfo.getMethodName());
        }
    }

	/**
	 * Sorts the registered applications by localized description, using an ICU Collator for the
	 * request locale when one is given and String.compareTo otherwise. Descriptions are looked up
	 * again on every comparison. Modules are then written in registration order, unsorted.
	 */
	public static void getApplicationCodeList(YFCElement dataElement)throws YFCException  {
		YFCDocument doc = dataElement.getOwnerDocument();
		String localeCode = dataElement.getAttribute("YFC_Locale_Code");
		// The locale is final because the anonymous comparator below captures it.
		final YFCLocale locale = YFCCommon.isVoid(localeCode) ? null : YFCLocale.getYFCLocale(localeCode);

		YFCElement appCodeList = doc.createElement("ApplicationCodeList");
		List codeList = new ArrayList();
		codeList.addAll(apps.values());
		Collections.sort(codeList, new Comparator() {
		
			public int compare(Object o1, Object o2) {
				AppStruct s1 = (AppStruct) o1;
				AppStruct s2 = (AppStruct) o2;
				String desc1 = YFSSystem.getString(locale, s1.desc);
				String desc2 = YFSSystem.getString(locale, s2.desc);
				if (locale != null) {
					return Collator.getInstance(locale.getLocale()).compare(desc1, desc2);
				} else {
					return desc1.compareTo(desc2);
				}
			}});
		Iterator i = codeList.iterator();
		while (i.hasNext()) {
			AppStruct app = (AppStruct) i.next();
			YFCElement appCode = doc.createElement("ApplicationCode");
			appCode.setAttribute("ApplicationCode", app.code);
			appCode.setAttribute("Description", YFSSystem.getString(locale, app.desc));
			if (app.moduleList != null) {
				YFCElement moduleCodeList = appCode.createChild("ModuleCodeList");
				Iterator j = app.moduleList.iterator();
				while (j.hasNext()) {
					AppStruct mod = (AppStruct) j.next();
					YFCElement moduleCode = doc.createElement("ModuleCode");
					moduleCode.setAttribute("ModuleCode", mod.code);
					moduleCode.setAttribute("Description", YFSSystem.getString(locale, mod.desc));
					moduleCodeList.appendChild(moduleCode);
				}
			}
			appCodeList.appendChild(appCode);
		}
		dataElement.appendChild(appCodeList);
	}

	/**
	 * Fills the ExtendedAttributes child, obtained through getChildElement with true, with one
	 * entry per registered attribute whose UI data type is marked for display. A table missing
	 * from either map throws YFCException. When the child already has nodes, nothing is added, so
	 * repeated calls do not duplicate entries.
	 */
	public static void getExtendedAttributes(YFCElement dataElement, String tableName)
			throws YFCException {	
	    
		if (tableNameDbClassMap.containsKey(tableName) && tableNameDbHomeClassMap.containsKey(tableName)) {
			YFCElement extendedAttrsElem = dataElement.getChildElement("ExtendedAttributes", true);
			Set extendedAttributes = (Set) tableNameDbClassMap.get(tableName);
			if( null !=extendedAttributes && !extendedAttrsElem.hasChildNodes()){
				for (Iterator j = extendedAttributes.iterator(); j.hasNext();) {
					String sAttribute = (String) j.next();
					YFCEntityDBHome entityDBHomeObj = (YFCEntityDBHome) tableNameDbHomeClassMap.get(tableName);
					// The column name is the attribute prefixed with Extn_, so attribute Foo is
					// looked up as Extn_Foo; an empty data type name skips the attribute.
					String dataTypeName = entityDBHomeObj.getDataType("Extn_" + sAttribute);
				    if (!YFCObject.isVoid(dataTypeName)) {
				        YFCDataTypeRepository.DataType uiDataType = YFCDataTypeRepository.getInstance().getUIDataType(dataTypeName);
				        if ((null != uiDataType) && (uiDataType.isDisplayInUI())) {
				            YFCElement singleExtendedAttr = extendedAttrsElem.createChild("ExtendedAttribute");
				            singleExtendedAttr.setAttribute("AttributeName", sAttribute);
				            // A null display group is written as an empty string, so every emitted
				            // entry carries the attribute.
				            if(uiDataType.getDisplayGroup() == null) {
				                singleExtendedAttr.setAttribute("DisplayGroup", "");
				            }
				            else {
				                singleExtendedAttr.setAttribute("DisplayGroup", uiDataType.getDisplayGroup());
				            }
				            singleExtendedAttr.setAttribute("DataType", dataTypeName);
				        }
				    }
				}
			}
		} else {
			throw new YFCException(
					"Could not fetch list of extended attributes for "
							+ tableName
							+ "; This table does not have an entry in the DB class maps in YCPBackendUtils");
		}
	}
	
	/**
	 * Stores whatever getClientIPAddress returns, including null when there is no request or the
	 * reader fails.
	 */
	public static void setClientIPAddress(HttpServletRequest request, ClientInfo env)
	{
		env.setHostIPAddress(getClientIPAddress(request));
	}
	
	public static String getClientIPAddress(HttpServletRequest request)
    {
    	if (request == null)
    		return null;
    	// The reader class comes from property yfs.clientip.reader and falls back to
    	// YFSClientIPReaderImpl when that property is empty.
    	String strIpReaderImpl = YFSSystem.getProperty("yfs.clientip.reader");
    	if (YFCCommon.isVoid(strIpReaderImpl))
    		strIpReaderImpl = YFSClientIPReaderImpl.class.getName();
        return readClientIPFromImpl(request, strIpReaderImpl);
    }
	
	/**
	 * Loads and instantiates the named class on each call through its no-argument constructor. Any
	 * failure, such as an unknown class, a class not implementing YFSClientIPReader, or an
	 * exception from readClientIP, is printed to standard error and yields null.
	 */
	private static String readClientIPFromImpl(HttpServletRequest request, String strClientIPReaderImplClass) {
		String clientIP = null;
		try {
			Class clientIPReaderClass = Class.forName(strClientIPReaderImplClass);
			YFSClientIPReader clientIPReader = (YFSClientIPReader) clientIPReaderClass.newInstance();
			clientIP = clientIPReader.readClientIP(request);
		} catch (Exception e) {
			System.err.println("Error during calling the client IP reader implementation [" + strClientIPReaderImplClass + "] : " + e.getMessage());
			clientIP = null;
		}
		return clientIP;

	}
	
}
