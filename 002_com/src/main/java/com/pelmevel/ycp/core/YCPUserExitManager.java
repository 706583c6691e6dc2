/*
 * Resolves a user exit property name to an implementation object, caches it per name, document
 * type and enterprise, and wraps it in a proxy. On a cache miss, getUserExit has
 * getUEImplDetailsFromDB pick the matching implementation row through getUserExitImpl and reduce
 * it to a three-slot array: class or flow name, version, and flow marker. getUserExitObject
 * instantiates the class and may chain version delegates read at class load from a bundled XML
 * resource. getProxyObject then wraps the result in the proxy class registered on the user exit
 * row. The count and implementation-key fields are written during the lookup and read back while
 * the proxy is built, so one manager instance carries them between those calls.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.shared.dbclasses.YFS_FlowBase;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ExitDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Exit_ImplDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_User_Exit;
import com.pelmevel.shared.dbi.YFS_User_Exit_Impl;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.bcsupport.YCPDelegate;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.ue.YCPUEDefaultImpl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class manages user exit registrations and provides interface to access
 * userexit(s)
 */
public class YCPUserExitManager {
	private static YFCLogCategory cat = null;
	/**
	 * Sentinel cached in place of a missing implementation, so repeat lookups skip the database;
	 * getUserExit turns it back into null for callers.
	 */
	private static Object NULL_USEREXIT = new Object();
	/**
	 * Maps a version name concatenated with a user exit name to a delegate class name; filled once
	 * in the static block and read by getVersionClass.
	 */
	private static Map bcSupportMap = null;
	/**
	 * Calls_Per_Jvm of the last non-flow implementation row resolved, passed to the next proxy
	 * built.
	 */
	private long count;
	private String ueImplKey;
	/**
	 * Placeholder for a void org key or document type, so the concatenated keys built in
	 * getUserExitImpl never collapse to an empty part.
	 */
	private final String nullOrgKeyOrDocType = "#null";

	static {
		// Any loading failure is swallowed, so user exits without version delegates still resolve;
		// a missing resource just leaves the map empty.
		try {
			cat = YFCLogCategory.instance(YCPUserExitManager.class);
			bcSupportMap = new HashMap();

			InputStream stream = YCPUserExitManager.class
					.getResourceAsStream("/com/pelmevel/ycp/bcsupport/bcsupportue.xml");
			if (stream != null) {
				YFCDocument bcSupportDoc = YFCDocument.parse(stream);
				bldBCSupportMap(bcSupportDoc);
			}
		} catch (Exception ex) {
			BaseUtil.noop();
		}
	}

	/**
	 * The Name of each Version element is prefixed to each child's Name to form the key, e.g.
	 * Version "v2" with child Name "UEx" and Class "a.B" stores "v2UEx" -> "a.B"; a repeated pair
	 * overwrites the earlier class.
	 */
	private static void bldBCSupportMap(YFCDocument doc) {
		if (doc == null)
			return;

		YFCElement root = doc.getDocumentElement();

		YFCNodeList versionNodes = root.getElementsByTagName("Version");

		for (int j = 0; j < versionNodes.getLength(); j++) {
			YFCElement versionElm = (YFCElement) versionNodes.item(j);
			String version = versionElm.getAttribute("Name");
			Iterator i = versionElm.getChildren();
			while (i.hasNext()) {
				YFCElement ueElm = (YFCElement) i.next();
				bcSupportMap.put(version + ueElm.getAttribute("Name"), ueElm
						.getAttribute("Class"));
			}
		}

	}

	/**
	 * Per-instance cache keyed as in getUserExit; values are proxies or NULL_USEREXIT.
	 */
	Map userExitMap = new HashMap();

	public YCPUserExitManager() {
	}

	/**
	 * After clearing, the next getUserExit for any key queries the database again.
	 */
	public void clearUEMap() {
		if (userExitMap != null) {
			userExitMap.clear();
		}
	}

	public Object getUserExit(YFSContext ctx, String userExitPropName) {
		return getUserExit(ctx, userExitPropName, true);
	}

	/**
	 * Key example: property "P", document type "0001" and enterprise "E1" give "P|0001||E1", while
	 * a void document type gives "P||E1". With isRequired false, a missing user exit row resolves
	 * to NULL_USEREXIT and returns null; when true it throws. UEPropertyName is set on the context
	 * even on a cache hit.
	 */
	public Object getUserExit(YFSContext ctx, String userExitPropName,
			boolean isRequired) {
		String documentType = ctx.getUEParam("DocumentType");
		String orgCode = ctx.getUEParam("EnterpriseCode");
		ctx.setUEParam("UEPropertyName", userExitPropName);

		String sUserExitMapKey = userExitPropName;
		if (!YFCObject.isVoid(documentType))
			sUserExitMapKey += "|" + documentType;
		if (!YFCObject.isVoid(orgCode))
			sUserExitMapKey += "||" + orgCode;

		Object retVal = userExitMap.get(sUserExitMapKey);
		if (retVal == null) {
			String[] classAndVersion = getUEImplDetailsFromDB(ctx,
					userExitPropName, isRequired);

			retVal = getUserExitObject(userExitPropName, classAndVersion);
			// The flow flag must be computed before proxying, because getProxyObject needs it and
			// the proxy uses count and ueImplKey set during the lookup above.
			boolean bUseFlow = isFlowBased(classAndVersion);
			if (retVal != NULL_USEREXIT) {
				retVal = getProxyObject(ctx, retVal, bUseFlow, userExitPropName);
			}
			userExitMap.put(sUserExitMapKey, retVal);
		}
		return (retVal == NULL_USEREXIT) ? null : retVal;
	}

	/**
	 * Slot 2 is "UseFlow" only when getFlowUserExit produced the array; otherwise it is "" or
	 * null.
	 */
	protected boolean isFlowBased(String[] classAndVersion) {
		if (!"UseFlow".equals(classAndVersion[2])) {
			return false;
		}
		return true;
	}

	/**
	 * The proxy class must extend YCPUEDefaultImpl; a wrong type or any reflection failure
	 * surfaces as YFCException. The proxy receives the instance, the flow flag, and the count and
	 * implementation key left by the most recent getUEImplDetailsFromDB call.
	 */
	private Object getProxyObject(YFSContext ctx, Object objProxied,
			boolean bUseFlow, String userExitPropName) {
		String className = getUserExitProxyClass(ctx, userExitPropName);
		YCPUEDefaultImpl proxy = null;
		try {
			Object o = Class.forName(className).newInstance();
			if (o instanceof YCPUEDefaultImpl == false) {
				YFCException yex = new YFCException("YCP0089");
				yex.setAttribute("InvalidClass", className);
				yex.setAttribute("NotInstanceOf", "YCPUEDefaultImpl");
				throw yex;
			}
			proxy = (YCPUEDefaultImpl) o;
			proxy.setActualInstance(objProxied);
			proxy.setUseFlow(bUseFlow);
			proxy.setCount(getCount());
			proxy.setUeImplKey(getUeImplKey());
			proxy.setUeName(userExitPropName);

		} catch (Exception ex) {
			throw new YFCException(ex, "YCP0089");
		}
		return proxy;
	}

	/**
	 * Queries the user exit row again; a missing row or void proxy class raises an error instead
	 * of returning null.
	 */
	private String getUserExitProxyClass(YFSContext ctx, String uePropName) {
		YFS_User_Exit ue = getUserExitDB(ctx, uePropName);
		if (ue == null || YFCCommon.isVoid(ue.getProxy_Class())) {
			YFCException yex = new YFCException("YCP0089");
			yex.setAttribute("UserExitPropertyName", uePropName);
			throw yex;
		}
		return ue.getProxy_Class();
	}

	/**
	 * A void name maps to NULL_USEREXIT. A flow-backed array yields the flow name string itself
	 * rather than an instance. A class-backed array with a non-void version other than "ver77" is
	 * wrapped in a delegate chain.
	 */
	protected Object getUserExitObject(String userExitPropName,
			String[] classAndVersion) {
		String ueClassOrFlowName = classAndVersion[0];
		Object retVal = null;
		if (!YFCObject.isVoid(ueClassOrFlowName)) {
			if (!isFlowBased(classAndVersion)) {
				retVal = getClassForName(ueClassOrFlowName);
				if (!YFCObject.isVoid(classAndVersion[1])
						&& !YFCObject.equals("ver77",
								classAndVersion[1])) {
					// Backward compatible to 77
					YCPDelegate ueBC = getBackwardCompatibilityLayer(
							userExitPropName, classAndVersion[1], retVal);
					if (ueBC != null)
						retVal = ueBC;
				}
			} else {
				retVal = ueClassOrFlowName;
			}
		} else {
			retVal = NULL_USEREXIT;
		}
		return retVal;
	}

	public YFS_User_Exit_Impl getUserExitImpl(YFSContext ctx, String uePropName) {
		return getUserExitImpl(ctx, uePropName, true);
	}

	/**
	 * Chooses one implementation row for the context's enterprise and document type. A null
	 * document type parameter is compared as "#null".
	 */
	public YFS_User_Exit_Impl getUserExitImpl(YFSContext ctx,
			String uePropName, boolean isRequired) {

		if (YFCObject.isVoid(uePropName)) {
			throw new YFCException("YCP0088");
		}

		String enterpriseCode = ctx.getUEParam("EnterpriseCode");
		String documentType = ctx.getUEParam("DocumentType");
		if (documentType == null) {
			documentType = nullOrgKeyOrDocType;
		}

		// Null here only when the user exit row is absent and isRequired is false.
		String ueKey = getUserExitKey(ctx, uePropName, isRequired);
		if (ueKey == null) {
			return null;
		}
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("USER_EXIT_KEY", "=", ueKey);
		// The descending order decides which row the direct-match walk below meets first and which
		// row wins on duplicate map keys.
		pltQryBuilder
				.appendOrderBy(" ORDER BY ORG_KEY DESC,DOCUMENT_TYPE_KEY DESC");
		List ueImpls = YFS_User_Exit_ImplDBHome.getInstance().listWithWhere(
				ctx, pltQryBuilder, Integer.MAX_VALUE);
		if (ueImpls.isEmpty()) {
			return null;
		}

		// Whether the enterprise has a primary enterprise decides which of the two matching
		// strategies runs.
		YFS_Organization org = null;
		YFS_Organization primaryEnterpriseObj = null;

		if (!YFCCommon.isVoid(enterpriseCode)) {
			org = YCPFactory.getCache(ctx)
					.getOrganization(ctx, enterpriseCode);
			if (org != null
					&& !YFCCommon.isVoid(org.getPrimary_Enterprise_Key())) {
				primaryEnterpriseObj = YCPFactory.getCache(ctx)
						.getOrganization(ctx, org.getPrimary_Enterprise_Key());
			}
		}

		String mapKey = null;
		String orgKey = null;
		String docType = null;

		// Keys join the org key and document type with placeholders, e.g. org "E1" with void
		// document type gives "E1#null"; a later row with the same key replaces the earlier one.
		HashMap ueImplMap = new HashMap();
		Iterator iterator = ueImpls.iterator();
		while (iterator.hasNext()) {
			YFS_User_Exit_Impl tempUserExitImpl = (YFS_User_Exit_Impl) iterator
					.next();
			orgKey = tempUserExitImpl.getOrg_Key();
			if (YFCCommon.isVoid(orgKey))
				orgKey = nullOrgKeyOrDocType;
			docType = tempUserExitImpl.getDocument_Type_Key();
			if (YFCCommon.isVoid(docType))
				docType = nullOrgKeyOrDocType;
			mapKey = orgKey + docType;
			ueImplMap.put(mapKey, tempUserExitImpl);
		}

		boolean orgMatch = false;
		boolean docMatch = false;
		YFS_User_Exit_Impl impl = null;
		YFS_User_Exit_Impl hubImpl = null;

		YFCNodeList orgList = null;

		boolean heirarchyExists = false;
		if (primaryEnterpriseObj != null) {

			// Fetches the organization hierarchy for this table starting at the primary
			// enterprise; the Organization elements are later walked in document order.
			YFCDocument inDoc = YFCDocument
					.createDocument("DetermineOrgHierarchy");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("TableName", "YFS_USER_EXIT_IMPL");
			inElem.setAttribute("CallingOrganizationCode",
					primaryEnterpriseObj.getOrganization_Code());
			YFCDocument orgHierarchy = YCPConfigurationManager.getInstance()
					.getOrganizationList(ctx, inDoc);
			orgList = orgHierarchy.getDocumentElement().getElementsByTagName(
					"Organization");
			heirarchyExists = true;
		}

		if (!heirarchyExists) {
			// No organization hierarchy: match directly on org and document type
			boolean bexactdoctypematch = false;
			// A row with org "DEFAULT" becomes the hubImpl fallback: an exact document-type match
			// fixes it, and a void-document-type DEFAULT row may replace it until then. The first
			// row with a void org or the enterprise code sets orgMatch for good, so from then on a
			// row needs only a matching or void document type. The first row meeting both ends the
			// loop.
			for (int i = 0; i < ueImpls.size(); i++) {
				impl = (YFS_User_Exit_Impl) ueImpls.get(i);
				if (!bexactdoctypematch
						&& YFCObject.equals(impl.getOrg_Key(),
								"DEFAULT")) {
					if (YFCObject.equals(impl.getDocument_Type_Key(),
							documentType)) {
						bexactdoctypematch = true;
						hubImpl = impl;
					}
					if (YFCObject.isVoid(impl.getDocument_Type_Key()))
						hubImpl = impl;
				}
				if (!orgMatch
						&& (YFCObject.isVoid(impl.getOrg_Key()) || YFCObject
								.equals(impl.getOrg_Key(), enterpriseCode))) {
					orgMatch = true;
				}
				if (orgMatch
						&& !docMatch
						&& (YFCObject.isVoid(impl.getDocument_Type_Key()) || YFCObject
								.equals(impl.getDocument_Type_Key(),
										documentType))) {
					docMatch = true;
				}
				if (orgMatch && docMatch)
					break;
				// Cleared so that a non-matching row is not returned when the walk runs out.
				impl = null;
			}
			if (impl == null && hubImpl != null)
				impl = hubImpl;
			return impl;
		} else {
			// Four passes, each returning on the first hit. With hierarchy [E1, P] and document
			// type "0001", the keys tried are "E10001" and "P0001", then "#null0001", then
			// "E1#null" and "P#null", then "#null#null".
			String keyForLookup = null;
			Iterator j = orgList.iterator();
			while (j.hasNext()) {
				YFCElement orgElm = (YFCElement) j.next();
				String parentEnterpriseCode = orgElm
						.getAttribute("OrganizationCode");
				keyForLookup = parentEnterpriseCode + documentType;
				if (ueImplMap.containsKey(keyForLookup)) {
					impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
					return impl;
				}
			}
			keyForLookup = nullOrgKeyOrDocType + documentType;
			if (ueImplMap.containsKey(keyForLookup)) {
				impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
				return impl;
			}

			j = orgList.iterator();
			while (j.hasNext()) {
				YFCElement orgElm = (YFCElement) j.next();
				String parentEnterpriseCode = orgElm
						.getAttribute("OrganizationCode");
				keyForLookup = parentEnterpriseCode + nullOrgKeyOrDocType;
				if (ueImplMap.containsKey(keyForLookup)) {
					impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
					return impl;
				}
			}

			keyForLookup = nullOrgKeyOrDocType + nullOrgKeyOrDocType;
			if (ueImplMap.containsKey(keyForLookup)) {
				impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
				return impl;
			}
		}
		// Reached only when the hierarchy search finds nothing, so impl is still null.
		return impl;
	}

	private String[] getUEImplDetailsFromDB(YFSContext ctx, String uePropName,
			boolean isRequired) {
		// Only non-flow rows update count and ueImplKey; an all-null array leads getUserExitObject
		// to return NULL_USEREXIT.
		String[] retVal = new String[3];
		YFS_User_Exit_Impl impl = getUserExitImpl(ctx, uePropName, isRequired);

		if (impl != null) {
			if (Utils.isTrue(impl.getUse_Flow())) {
				retVal = getFlowUserExit(ctx, impl.getFlow_Key(), impl
						.getVersion());
			} else {
				retVal[0] = impl.getJava_Class_Name();
				retVal[1] = impl.getVersion();
				retVal[2] = "";
				setCount(impl.getCalls_Per_Jvm());
				setUeImplKey(impl.getUser_Exit_Impl_Key());
			}
		} else {
			retVal[0] = null;
			retVal[1] = null;
			retVal[2] = null;
		}
		return retVal;

	}

	private String[] getFlowUserExit(YFSContext ctx, String sFlowKey,
			String version) {
		String[] retVal = new String[3];
		YFS_FlowBase flow = null;

		// A flow key with no flow row raises an error carrying that key.
		flow = YFS_FlowDBHome.getInstance().selectWithPK(ctx, sFlowKey);
		if (flow != null) {
			retVal[0] = flow.getFlowName();
			retVal[1] = version;
			retVal[2] = "UseFlow";
		} else {
			YFCException yex = new YFCException("YCP0092");
			yex.setAttribute("ServiceKey", sFlowKey);
			throw yex;
		}
		return retVal;
	}

	private String getUserExitKey(YFSContext ctx, String uePropName,
			boolean isRequired) {
		YFS_User_Exit ue = getUserExitDB(ctx, uePropName);
		if (ue != null)
			return ue.getUser_Exit_Key();
		if (!isRequired)
			return null;
		YFCException yex = new YFCException("YCP0089");
		yex.setAttribute("UserExitPropertyName", uePropName);
		throw yex;
	}

	private YFS_User_Exit getUserExitDB(YFSContext ctx, String uePropName) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("PROPERTY_NAME", "=", uePropName);
		YFS_User_Exit ue = YFS_User_ExitDBHome.getInstance().selectWithWhere(
				ctx, pltQryBuilder);
		return ue;
	}

	protected YCPDelegate getBackwardCompatibilityLayer(String userExitPropName, String version,
			Object finalDelegate) {

		String delegateClass = getVersionClass(version, userExitPropName);
		if (YFCObject.isVoid(delegateClass)) {
			YFCException yex = new YFCException("YCP0090");
			yex.setAttribute("Version", version);
			yex.setAttribute("UserExitName", userExitPropName);
			throw yex;
		}

		return buildDelegateHierarchy(userExitPropName, version, finalDelegate);
	}

	/**
	 * Walks the supported versions in the order given by YCPVersionManager. From the requested
	 * version onward, each version with a registered delegate wraps the chain built so far. E.g.
	 * versions [v1, v2, v3], requested v2, with delegates for v2 and v3, gives v3 -> v2 ->
	 * userImpl, the last delegate being outermost. A version absent from the list throws.
	 */
	private YCPDelegate buildDelegateHierarchy(String ueName, String version,
			Object userImpl) {
		String[] vers = YCPVersionManager.getVersionsSupportedForUE();
		boolean include = false;
		Object childDelegate = userImpl;

		for (int i = 0; i < vers.length; i++) {
			String ver = vers[i];
			if (YFCObject.equals(ver, version)) {
				include = true;
			}

			if (include) {
				String delegateClass = getVersionClass(ver, ueName);
				if (!YFCObject.isVoid(delegateClass)) {
					YCPDelegate delegate = (YCPDelegate) getClassForName(delegateClass);
					delegate.setDelegate(childDelegate);
					childDelegate = delegate;
				}
			}
		}

		if (!include) {
			YFCException yex = new YFCException("YCP0090");
			yex.setAttribute("Version", version);
			yex.setAttribute("UEName", ueName);
			throw yex;
		}

		return (YCPDelegate) childDelegate;
	}

	/**
	 * Needs a public no-argument constructor; any failure is rethrown with the class name
	 * attached.
	 */
	protected Object getClassForName(String delegateClassName) {
		try {
			return Class.forName(delegateClassName).newInstance();
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YCP0091");
			yex.setAttribute("ClassName", delegateClassName);
			throw yex;
		}
	}

	/**
	 * Looks up the same version-plus-name concatenation that bldBCSupportMap stores; returns null
	 * when the pair is unregistered.
	 */
	public static String getVersionClass(String version, String ueName) {
		String name = version + ueName;
		if (bcSupportMap.containsKey(name))
			return (String) bcSupportMap.get(name);
		return null;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getUeImplKey() {
		return ueImplKey;
	}

	public void setUeImplKey(String ueImplKey) {
		this.ueImplKey = ueImplKey;
	}

}
