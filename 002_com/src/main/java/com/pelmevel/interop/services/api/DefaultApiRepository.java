package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The APIs of the current version: every public method that takes the environment first, of the
 * API implementation classes the modules list (their Api element); an API is named by its method.
 * A name that two classes implement belongs to the class listed first.
 */
public class DefaultApiRepository implements ApiRepository {

	private static YFCLogCategory cat = YFCLogCategory.instance(DefaultApiRepository.class);

	public static final String VERSION = "ver77";

	private static Map<String, ApiInfo> apiMap = null;

	/**
	 * Builds the map once and returns it on later calls unless reload is set; synchronized so that
	 * concurrent first calls build it only once.
	 */
	private static synchronized Map<String, ApiInfo> load(boolean reload) {
		if (apiMap != null && !reload) {
			return apiMap;
		}
		// LinkedHashMap keeps the modules' listing order while the map is filled.
		Map<String, ApiInfo> map = new LinkedHashMap<String, ApiInfo>();
		for (Module module : ModuleManager.getInstance().modules()) {
			for (Iterator i = module.getApiImpls(); i.hasNext();) {
				String className = (String) i.next();
				Class clazz;
				try {
					clazz = Class.forName(className);
				} catch (ClassNotFoundException ex) {
					// A missing class is logged and skipped, so one bad entry does not drop the
					// other APIs.
					cat.error("API class of module " + module.getId() + " not found: " + className);
					continue;
				}
				for (Method m : clazz.getMethods()) {
					Class[] types = m.getParameterTypes();
					// Skips static methods, methods whose first parameter is not the environment,
					// Object's methods and names already taken. This keeps the first class's
					// method, and of overloads only the first in getMethods order, which Java
					// leaves unspecified.
					if (Modifier.isStatic(m.getModifiers()) || types.length == 0
							|| !YFSEnvironment.class.isAssignableFrom(types[0])
							|| m.getDeclaringClass() == Object.class || map.containsKey(m.getName())) {
						continue;
					}
					map.put(m.getName(), new ApiInfo(clazz, m.getName(), className, false));
				}
			}
		}
		cat.debug("APIs in the repository: " + map.size());
		// Published unmodifiable, so callers of getApiMap cannot change the shared map; a reload
		// replaces it as a whole.
		apiMap = Collections.unmodifiableMap(map);
		return apiMap;
	}

	/** The APIs by name. */
	public static Map getApiMap() {
		return load(false);
	}

	/** The APIs by name; with <code>reload</code> the modules' classes are read again. */
	public static Map getApiMap(boolean reload) {
		return load(reload);
	}

	/** The APIs as a document: Apis, one Api (ApiName, ClassName, MethodName) each, by name. */
	public static YFCDocument getDefaultApiDocument() {
		YFCDocument doc = YFCDocument.createDocument("Apis");
		// A sorted copy, so the document lists APIs by name whatever the load order.
		for (ApiInfo info : new TreeMap<String, ApiInfo>(load(false)).values()) {
			YFCElement api = doc.getDocumentElement().createChild("Api");
			// ApiName and MethodName both come from the method name, since an API is named by its
			// method.
			api.setAttribute("ApiName", info.getMethodName());
			api.setAttribute("ClassName", info.getClassName());
			api.setAttribute("MethodName", info.getMethodName());
		}
		return doc;
	}

	public String getVersion() {
		return VERSION;
	}

	private static ApiInfo getInfo(String apiName) {
		ApiInfo info = load(false).get(apiName);
		if (info == null) {
			// An unknown name fails with YFS10102, with the API name attached to the error.
			YFCException ex = new YFCException("YFS10102", "API not found");
			ex.setAttribute("ApiName", apiName);
			throw new YFSException(ex.getXMLErrorBuf());
		}
		return info;
	}

	public Class resolveClassName(String apiName) throws YFSException {
		return getInfo(apiName).getClassObj();
	}

	public String resolveMethodName(String apiName) throws YFSException {
		return getInfo(apiName).getMethodName();
	}
}
