/*
 * Builds the getColonyMetadata response and registers colony and table-type facts on the context's
 * pool resolver. getColonyMetadata fetches an API template and then fills three parts of the
 * output: the root attributes, a PoolList of distinct table-type and pool pairs, and one
 * DefaultPoolParamList per database vendor. A section or attribute is written when the template is
 * null, when the template element has no attributes, or when it asks for that item. Default pool
 * parameters come from the "jdbcService" properties. They are gathered from a pool id up through
 * its parent chain, and environment-specific or password values are blanked. findAvailablePK picks
 * the first unused primary-key prefix.
 */
package com.obbenor.woodstock.util.frame.colony.xapi;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.ULocale;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class ColonyApiHelper {
	/**
	 * A non-void ColonyId must resolve through ColonyConfig before it is added as a fact;
	 * otherwise PLT0501 is thrown with the id attached. TableType is added without any check, and
	 * a void attribute adds no fact.
	 */
	public static void extractExtraFacts(YFSContext ctx, YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		String colonyId=root.getAttribute("ColonyId");
		String tableType=root.getAttribute("TableType");
		
		if (!YFCCommon.isVoid(colonyId)) {
			Colony colony = ColonyConfig.getInstance().getColony(ctx, colonyId);
			if (colony == null) {
				YFCException ex=new YFCException("PLT0501");
				ex.setAttribute("ColonyId", colonyId);
				throw ex;
			}
			ctx.getPoolResolver().addFact("ColonyId", colonyId);
		}
		if (!YFCCommon.isVoid(tableType)) {
			ctx.getPoolResolver().addFact("TableType", tableType);
		}
	}

	public static YFCDocument getColonyMetadata(YFSContext ctx, YFCDocument inDoc) {
		YFCDocument tplDoc=YCPTemplateManager.getInstance().getAPITemplate(ctx, "getColonyMetadata", inDoc, null);
		
		return getColonyMetadata(ctx, inDoc, tplDoc);
	}
	
	/**
	 * With a template present, PoolList and DefaultPoolParamList are built only if the template
	 * root has those children. With no template, everything is built. This overload lets a caller
	 * pass the template directly.
	 */
	static YFCDocument getColonyMetadata(YFSContext ctx, YFCDocument inDoc, YFCDocument tplDoc) {
		YFCDocument outDoc=YFCDocument.createDocument("ColonyMetadata");
		setRootMetadata(ctx, outDoc.getDocumentElement(), tplDoc==null ? null : tplDoc.getDocumentElement());
		YFCElement tplPoolList = tplDoc==null ? null : tplDoc.getDocumentElement().getChildElement("PoolList");
		if (tplDoc==null || tplPoolList!=null) {
			// An empty set means no table-type filter in setPoolMetadata.
			Set<String> tableTypeSet = getAttributeSet(inDoc.getDocumentElement(), "PoolTableTypes"); 
		
			YFCElement tplPool = tplPoolList==null ? null : tplPoolList.getChildElement("Pool");
			setPoolMetadata(ctx, outDoc.getDocumentElement(), tplPool, tableTypeSet);
		}
		YFCElement tplParamList = tplDoc==null ? null : tplDoc.getDocumentElement().getChildElement("DefaultPoolParamList");
		if (tplDoc==null || tplParamList!=null) {
			Set<String> dbVendors=getAttributeSet(inDoc.getDocumentElement(), "DBVendors");
			YFCElement tplParam = tplParamList==null ? null : tplParamList.getChildElement("Param");
			// tplParamList is passed so createPoolParamList can decide whether to write the
			// DBVendor attribute.
			setDefaultParamList(ctx, outDoc.getDocumentElement(), tplParamList, tplParam, dbVendors);
		}
		
		return outDoc;
	}
	
	/**
	 * A missing attribute gives an empty set. Tokens are trimmed and blanks dropped, so "A, ,B"
	 * yields {A, B}. The returned set is mutable because setDefaultParamList may add vendors to
	 * it.
	 */
	private static Set<String> getAttributeSet(YFCElement elem, String attrName) {
		Set<String> attrSet=new HashSet<String>();
		StringTokenizer tkr=new StringTokenizer(elem.getAttribute(attrName, ""), ",");
		while (tkr.hasMoreTokens()) {
			String value=tkr.nextToken().trim();
			if (!value.isEmpty())
				attrSet.add(value);
		}
		return attrSet;
	}
	
	//Fields in the pool parameter metadata that are environment dependent, so their values are not shared.
	private static final Set<String> notShared;
	static {
		notShared=new HashSet<String>();
		notShared.add("user");
		notShared.add("password");
		notShared.add("schema");
		notShared.add("datasource");
	}
	
	//Fields in the pool parameter metadata that are not returned by the api
	private static final Set<String> notReturned;
	static {
		notReturned=new HashSet<String>();
		notReturned.add("testOnReserveQuery");
		notReturned.add("genericTestOnReserveQuery");
	}
	
	private static void setDefaultParamList(YFSContext ctx, YFCElement root, YFCElement tplParamList, YFCElement paramTpl, Set<String> dbVendors) {
		boolean includeAll=paramTpl==null || paramTpl.getAttributes().size()==0;
		Properties directProps=Manager.getProperties("jdbcService");
		DBProps dbp=new DBProps(directProps);
		// The vendor name is derived from the database type of the configured dbPool. That
		// vendor's parameters are then read under the dbPool id itself.
		String defaultVendor=YFCCommon.getDBName(YFCCommon.getDBTypeForPool(Manager.getProperty("dbPool")));
		
		//dbVendor attribute was not specified, so determine it automatically
		if (dbVendors.isEmpty()) {
			if (ColonyUtil.isMultiDBTypeEnabled()) {
				dbVendors.addAll(dbp.getDBVendors());
			}
			else {
				dbVendors.add(defaultVendor);
			}
		}
		
		for (String dbVendor : dbVendors) {
			String poolId;
			// Other vendors read from a pool named "<vendor>.default", so vendor V uses the prefix
			// "V.default.".
			if (YFCCommon.equals(defaultVendor, dbVendor)) {
				poolId=Manager.getProperty("dbPool");
			}
			else {
				poolId=dbVendor+".default";
			}
			
			TreeMap<String, String> propMap=new TreeMap<String, String>();
			findProperties(directProps, poolId, propMap);
			
			// These keys are forced into the map so each one appears as a Param with an empty
			// DefaultValue, even when no property defines it.
			for (String key : notShared) {
				propMap.put(key, "");
			}

			// One DefaultPoolParamList element is created per vendor, in the set's iteration
			// order.
			createPoolParamList(root, tplParamList, paramTpl, includeAll, propMap, dbVendor);
		}
	}

	private static void createPoolParamList(YFCElement root, YFCElement tplParamList, YFCElement paramTpl, boolean includeAll,
			TreeMap<String, String> propMap, String dbVendor) {
		YFCElement paramList=root.createChild("DefaultPoolParamList");
		// DBVendor is written when there is no list template, when the template has no attributes,
		// or when it names DBVendor.
		if (tplParamList==null || tplParamList.hasAttribute("DBVendor") || tplParamList.getAttributes().size()==0) {
			paramList.setAttribute("DBVendor", dbVendor);
		}
		// TreeMap iteration emits Params sorted by name.
		for (Map.Entry<String, String> entry : propMap.entrySet()) {
			String localKey = entry.getKey();
			if (notReturned.contains(localKey)) {
				continue;
			}
			YFCElement param=paramList.createChild("Param");
			String value=notShared.contains(localKey) ? "" : entry.getValue();
			if (includeAll || paramTpl.hasAttribute("Name"))
				param.setAttribute("Name", localKey);
			boolean isSuppressed=false;
			// Any key containing "password", in any case, has its value blanked and is flagged.
			// IsSuppressed is written only when true.
			if (localKey.toLowerCase().contains("password")) {
				value="";
				isSuppressed=true;
			}
			if (includeAll || paramTpl.hasAttribute("DefaultValue")) {
				param.setAttribute("DefaultValue", value);
			}
			if (isSuppressed && (includeAll || paramTpl.hasAttribute("IsSuppressed")))
				param.setAttribute("IsSuppressed", isSuppressed);
		}
	}
	
	/**
	 * Entries named "poolId.<key>" are copied into retMap under <key>, but only if that key is
	 * absent. The method then recurses on the parent pool until getParentPoolId returns null, so
	 * the nearest pool wins. Example: pool p with parent q, p.url=a, q.url=b, q.user=c gives url=a
	 * and user=c.
	 */
	private static void findProperties(Properties jdbcProps, String poolId, TreeMap<String, String> retMap) {
		if (poolId==null) {
			return;
		}
		String prefix = poolId + ".";
		for (Map.Entry<?, ?> entry : jdbcProps.entrySet()) {
			String key=(String) entry.getKey();
			if (key.startsWith(prefix)) {
				String localKey = key.substring(prefix.length());
				if (!retMap.containsKey(localKey)) {
					retMap.put(localKey, (String) entry.getValue());
				}
			}
		}
		
		findProperties(jdbcProps, DBProps.getParentPoolId(jdbcProps, poolId), retMap);
	}
	
	/**
	 * The output is ordered by colony list, then pool list. A table-type and pool pair shared by
	 * several colonies is listed once.
	 */
	private static void setPoolMetadata(YFSContext ctx, YFCElement root, YFCElement poolTpl, Set<String> tableTypeSet) {
		boolean includeAll=poolTpl==null || poolTpl.getAttributes().size()==0;
		YFCElement poolList=root.createChild("PoolList");
		Set<String> handledSet=new HashSet<String>();
		for (Colony c : ColonyConfig.getInstance().getColonyList(ctx)) {
			for (ColonyPool cp : c.getColonyPoolList()) {
				if (!tableTypeSet.isEmpty() && !tableTypeSet.contains(cp.getTableType())) {
					continue;
				}
				String key=cp.getTableType()+" :: "+cp.getPoolId();
				if (handledSet.add(key)) {
					//This table type and pool combination is new, so add it to the list
					YFCElement pool=poolList.createChild("Pool");
					if (includeAll || poolTpl.hasAttribute("Id"))
						pool.setAttribute("Id", cp.getPoolId());
					if (includeAll || poolTpl.hasAttribute("TableType"))
						pool.setAttribute("TableType", cp.getTableType());
				}
			}
		}
	}

	/**
	 * includeAll is set when there is no template or it has no attributes. In that case all three
	 * root attributes are written.
	 */
	private static void setRootMetadata(YFSContext ctx, YFCElement root, YFCElement rootTpl) {
		boolean includeAll=rootTpl==null || rootTpl.getAttributes().size()==0; 
		if (includeAll || rootTpl.hasAttribute("CurrentVersion"))
			root.setAttribute("CurrentVersion", ColonyUtil.getVersion());
		if (includeAll || rootTpl.hasAttribute("IsEnabled"))
			root.setAttribute("IsEnabled", ColonyUtil.isEnabled());
		if (includeAll || rootTpl.hasAttribute("AvailablePrefix")) {
			// Used prefixes are queried only when AvailablePrefix is requested.
			Set<String> pkSet=ColonyConfig.getInstance().getUsedPkPrefixes(ctx);
			String freePK=findAvailablePK(pkSet);
			root.setAttribute("AvailablePrefix", freePK);
		}
	}
	
	/**
	 * Returns null only when every candidate in all three ranges is used. In base 36, "A0" is
	 * 10*36+0=360 and "ZZ" is 35*36+35=1295, so every value in range prints as two characters.
	 * These are uppercased because Integer.toString gives lowercase letters. Example: if 21..99
	 * and 10..18 are all used, the first result is "A0".
	 */
	static String findAvailablePK(Set<String> pkSet) {
		String freePK=null;
		// Return the 21..99 value if it isn't used, otherwise go for 10..18 value, then A0..ZZ.
		for (int i=21; i<=99; i++) {
			String pk=Integer.toString(i);
			if (!pkSet.contains(pk)) {
				freePK=pk;
				break;
			}
		}
		if (freePK==null) {
			for (int i=10; i<=18; i++) {
				String pk=Integer.toString(i);
				if (!pkSet.contains(pk)) {
					freePK=pk;
					break;
				}
			}
		}
		if (freePK==null) {
			int start=Integer.parseInt("A0", 36);
			int end=Integer.parseInt("ZZ", 36);
			for (int i=start; i<=end; i++) {
				String pk=UCharacter.toUpperCase(ULocale.ENGLISH, Integer.toString(i, 36));
				if (!pkSet.contains(pk)) {
					freePK=pk;
					return freePK;
				}
			}
		}
		return freePK;
	}
}
