/*
 * Maps API names to an implementing class and method name for each version, loaded once from an
 * XML resource when the class initializes. The static initializer turns each Version element into
 * a map from API name to ApiInfo and stores it under the version's Name attribute. Each instance
 * reads only the map for the version given to its constructor. Any name missing from that map goes
 * to a new DefaultApiRepository instead, and so does every name when the version is unknown or the
 * file is absent.
 */
package com.pelmevel.interop.services.api.bc;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.api.ApiInfo;
import com.pelmevel.interop.services.api.ApiRepository;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.ycp.bcsupport.YCPUIBCSupportUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiRepositoryForBC implements ApiRepository {

	private static YFCLogCategory cat = YFCLogCategory.instance(ApiRepositoryForBC.class);	
	/**
	 * Shared by all instances and filled only during class initialization; each value is a map
	 * from API name to ApiInfo.
	 */
	private static  HashMap versionMap = new HashMap();
	static {
		init();
	}
	private final String version;
	private static void init() {
		try {
			YFCDocument fileDoc = YCPUIBCSupportUtils.getFileDocument("/com/pelmevel/ycp/bcsupport/bcsupportapi.xml");
			if(fileDoc == null || fileDoc.getDocumentElement() == null) return;
			for(Iterator versions = fileDoc.getDocumentElement().getChildren("Version");versions.hasNext();) {
				YFCElement eVersion = (YFCElement)versions.next();
				String version = eVersion.getAttribute("Name");
			Map apiMap = new HashMap();
			for(Iterator apis = eVersion.getChildren("API");apis.hasNext();) {
				YFCElement eAPI = (YFCElement)apis.next();
				String apiName = eAPI.getAttribute("Name");
				String clazz = eAPI.getAttribute("Class");
				// MethodName defaults to execute when the attribute is absent.
				String method = eAPI.getAttribute("MethodName","execute");
				// Class.forName runs while loading, and the catch sits outside both loops, so one
				// unloadable class stops the load: versions already stored stay, while this
				// version and all later ones are never stored.
				apiMap.put(apiName, new ApiInfo(Class.forName(clazz),method,clazz,true));
			}
			
			versionMap.put(version,apiMap);
			}
		}
		catch(ClassNotFoundException e) {
			cat.fatal(G11N.getString("resources/afc", "ClassNotFound Exception"), e);
		}
	}
	public ApiRepositoryForBC(String version){
		this.version = version;
	}
	
	public Map getApiMap() {
		Map ret = (Map)versionMap.get(version);
		// An unknown version yields a new empty map, so callers never get null and every lookup
		// falls through to DefaultApiRepository.
		return ret==null? new HashMap(): ret;
	}

	public final String getVersion() {
		return version;
	}

	public Class resolveClassName(String apiName) throws YFSException {
		Map apiMap = getApiMap();
		if(false == apiMap.containsKey(apiName)){
			return new DefaultApiRepository().resolveClassName(apiName);
		} else {
			ApiInfo apiInfo = (ApiInfo)apiMap.get(apiName);
			return apiInfo.getClassObj();
		}
	}

	public String resolveMethodName(String apiName) throws YFSException {
		Map apiMap = getApiMap();
		if(false == apiMap.containsKey(apiName)){
			return new DefaultApiRepository().resolveMethodName(apiName);
		} else {
			ApiInfo apiInfo = (ApiInfo)apiMap.get(apiName);
			return apiInfo.getMethodName();
		}
	}
	
}
