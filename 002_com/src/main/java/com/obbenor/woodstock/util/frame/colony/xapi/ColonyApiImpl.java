/*
 * Exposes colony and pool API entry points that take DOM documents, treat the environment as a
 * YFSContext, and wrap each call in a named log timer. Most methods register a template under the
 * public API name and then delegate to YCPEntityApi with an entity API name. Database pool calls
 * go to DBPoolApi and metadata calls to ColonyApiHelper. manageColony completes the input with a
 * version and default pool mappings before the write, then refreshes ColonyConfig and queues a
 * metadata refresh dispatch. getSupportedTableTypeList builds the list from the entity repository
 * and lets extensions edit it. It then fills missing attributes and applies an optional CanShare
 * filter.
 */
package com.obbenor.woodstock.util.frame.colony.xapi;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.monitor.MetaDispatcher;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.TableType;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.SQLException;

import org.w3c.dom.Document;

public class ColonyApiImpl {
	/**
	 * Extensions registered under this id receive the table-type document after the repository
	 * entries are added. Any TableType they add without attributes gets defaults afterwards.
	 */
	public static final String EP_AFTER_GET_SUPPORTED_TABLE_TYPES="ColonyApiImpl.EP_AFTER_GET_SUPPORTED_TABLE_TYPES";
	private static YFCLogCategory cat = YFCLogCategory.instance(ColonyApiImpl.class);
	
	private YFSContext getContext(YFSEnvironment env) {
		// The cast fails with ClassCastException if the environment is not a YFSContext.
		return (YFSContext) env;
	}
	
	/**
	 * The current version is stamped only when there is no ColonyKey, a ColonyId or PkPrefix is
	 * given, and no ColonyVersion is set. Lookups by key, or with an explicit version, are left
	 * unchanged.
	 */
	private void applyVersion(YFCDocument inpDoc) {
		YFCElement root=inpDoc.getDocumentElement();
		if (YFCCommon.isVoid(root.getAttribute("ColonyKey")) &&
				(!YFCCommon.isVoid(root.getAttribute("ColonyId")) || !YFCCommon.isVoid(root.getAttribute("PkPrefix"))) &&
				YFCCommon.isVoid(root.getAttribute("ColonyVersion"))) {
			root.setAttribute("ColonyVersion", ColonyUtil.getVersion());
		} 
	}
	
	public Document getColonyDetails(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getColonyDetails");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			applyVersion(inpDoc);
			
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getColonyDetails", inpDoc, "getColony");
			
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getColony", inpDoc, (YFCElement) null);
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getColonyDetails");
		}
	}

	public Document getColonyList(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getColonyList");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getColonyList", inpDoc, "listColony");
			
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listColony", inpDoc, (YFCElement) null);
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getColonyList");
		}
	}


	public Document manageColony(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("manageColony");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			// Both input adjustments run before the template is set and the write is invoked, so
			// the entity API sees the completed document.
			applyVersion(inpDoc);
			applyDefaultConfig(ctx, inpDoc);
			
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageColony", inpDoc, "manageColony");
			
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageColony", inpDoc, (YFCElement) null);
			// The refresh runs after the write so cached colonies reflect it. The deferred
			// METADATA_REFRESH dispatch is queued for "ColonyConfig".
			ColonyConfig.getInstance().refresh(ctx);
			MetaDispatcher.getInstance().deferredDispatch(ctx, MetaDispatcher.DispatchType.METADATA_REFRESH, "ColonyConfig");
			
	        return outDoc.getDocument();
		} catch (SQLException e) {
			throw new YFCException(e);
		}
		finally {
			cat.endTimer("manageColony");
		}
	}

	/**
	 * Runs only when UseDefaultConfiguration is true and a default colony exists. For each shared
	 * table type that has a pool in the default colony, a ColonyPool entry is appended to
	 * ColonyPoolList, creating the list if needed. Existing entries are kept. Types with no pool
	 * in the default colony are skipped.
	 */
	private void applyDefaultConfig(YFSContext ctx, YFCDocument inpDoc) {
		YFCElement root=inpDoc.getDocumentElement();
        if (root.getBooleanAttribute("UseDefaultConfiguration")) {
        	Colony defCol=ColonyConfig.getInstance().getDefaultColony(ctx);
        	if (defCol != null) {
	        	//get the shared table list
	        	String sharedTypes=YFCConfigurator.getInstance().getProperty("colony.shared.tabletypes", "CONFIGURATION,STATISTICS");
	        	StringTokenizer tkr = new StringTokenizer(sharedTypes, ",");
	        	while (tkr.hasMoreTokens()) {
	        		//get the default colony's pool for this table type
	        		String tableType=tkr.nextToken().trim();
	        		ColonyPool cp=defCol.getColonyPool(tableType);
	        		if (cp != null) {
	        			String poolId=cp.getPoolId();
	        			// The pool id "DEFAULT" is replaced by the configured dbPool id, so the
	        			// new colony stores the concrete pool.
	        			if ("DEFAULT".equals(cp.getPoolId())) {
	        				poolId=Manager.getProperty("dbPool");
	        			}
	        			if (cat.isVerboseEnabled()) {
	        				cat.verbose("Mapping "+cp.getTableType()+" to "+poolId+" for colony");
	        			}
	        			//add pool mapping info
	        			YFCElement cpElem = root.getChildElement("ColonyPoolList", true).createChild("ColonyPool");
	        			cpElem.setAttribute("PoolId", poolId);
	        			cpElem.setAttribute("TableType", cp.getTableType());
	        		}
	        	}
        	}
        }
	}


	public Document getSupportedTableTypeList(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getSupportedTableTypeList");
		
		try{
			YFSContext ctx=getContext(env);
			
			//Prepare the response document from entity repository
			EntityRepository er=(EntityRepository) YFCEntityRepositoryImpl.getInstance();
			//Check the input for a request to filter the shareable tabletypes only 
			String tmpVal=inDoc.getDocumentElement().getAttribute("CanShare");
			Boolean shareFilter;
			if (YFCCommon.isVoid(tmpVal))
				shareFilter = null;
			else
				shareFilter = Utils.isTrue(tmpVal);
			YFCDocument outdoc = YFCDocument.createDocument("TableTypes");
			YFCElement root = outdoc.getDocumentElement();
			// With no repository, the list starts empty and only extensions can populate it.
			if(er!=null){
				for(TableType type : er.getTableTypes()){
					YFCElement tableTypeElem = outdoc.createElement("TableType");
					tableTypeElem.setAttribute("TableType", type.getName());
					tableTypeElem.setAttribute("KeyIdentifiesColony", type.isKeyColonyIdentifier()); //primary key of the table captures the colony identifier
					tableTypeElem.setAttribute("Sharing", type.getSharingType().name());
					// A type can be shared unless its sharing type is NONE.
					tableTypeElem.setAttribute("CanShare", type.getSharingType()!=TableType.SharingType.NONE);
					root.appendChild(tableTypeElem);
				}
			}
			if(cat.isVerboseEnabled()){
				cat.verbose("Base Supported Table Types:"+outdoc.getString());
			}
			//Let extensions customize the table type list
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, ColonyApiImpl.EP_AFTER_GET_SUPPORTED_TABLE_TYPES, outdoc);
			// Defaults are applied after the extensions run: KeyIdentifiesColony true, Sharing
			// DEFAULT, CanShare true. The filter then compares against the final value.
			for (YFCElement tableTypeElem : root.getChildren("TableType")) {
				if (!tableTypeElem.hasAttribute("KeyIdentifiesColony"))
					tableTypeElem.setAttribute("KeyIdentifiesColony", true); //primary key of the table captures the colony identifier
				if (!tableTypeElem.hasAttribute("Sharing")) {
					tableTypeElem.setAttribute("Sharing", TableType.SharingType.DEFAULT.name());
				}
				if (!tableTypeElem.hasAttribute("CanShare")) {
					tableTypeElem.setAttribute("CanShare", true);
				}
				// shareFilter is unboxed, so this compares values, not references. Elements whose
				// CanShare differs from the requested value are removed.
				if (shareFilter!=null && shareFilter!=tableTypeElem.getBooleanAttribute("CanShare")) {
					//remove the element since it doesn't match the filter
					tableTypeElem.getParentElement().removeChild(tableTypeElem);
				}
			}
				
			return outdoc.getDocument();
		}
		finally {
			cat.endTimer("getSupportedTableTypeList");
		}
	}

	public Document getColonyPoolDetails(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getColonyDetails");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getColonyPoolDetails", inpDoc, "getColonyPool");
			
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getColonyPool", inpDoc, (YFCElement) null);
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getColonyDetails");
		}
	}

	public Document getColonyPoolList(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getColonyPoolList");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getColonyPoolList", inpDoc, "listColonyPool");
			
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listColonyPool", inpDoc, (YFCElement) null);
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getColonyPoolList");
		}
	}

	public Document getDBPoolList(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getDBPoolList");
		
		try {
			YFSContext ctx=getContext(env);
			// Parses the DOM input and hands the whole request to DBPoolApi. The same pattern is
			// used by manageDBPool and getColonyMetadata.
			YFCDocument outDoc=DBPoolApi.getDBPoolList(ctx, YFCDocument.getDocumentFor(inDoc));
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getDBPoolList");
		}
	}

	public Document manageDBPool(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("manageDBPool");
		
		try {
			YFSContext ctx=getContext(env);
			YFCDocument outDoc=DBPoolApi.manageDBPool(ctx, YFCDocument.getDocumentFor(inDoc));
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("manageDBPool");
		}
	}
	
	public Document getColonyMetadata(YFSEnvironment env, Document inDoc) throws YFSException {
		cat.beginTimer("getColonyMetadata");
		try {
			YFSContext ctx=getContext(env);
			YFCDocument outDoc=ColonyApiHelper.getColonyMetadata(ctx, YFCDocument.getDocumentFor(inDoc));
			
	        return outDoc.getDocument();
		}
		finally {
			cat.endTimer("getColonyMetadata");
		}
	}
}
