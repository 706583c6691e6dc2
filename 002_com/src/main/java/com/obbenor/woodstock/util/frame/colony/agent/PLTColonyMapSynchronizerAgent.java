package com.obbenor.woodstock.util.frame.colony.agent;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.ycp.agent.server.YCPAbstractAgent;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTColonySync;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCColonyReference;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Agent class for inserting missed records into PLT_COLONY_MAP.  This agent can be applied
 * at any colony.  For a given job, it will walk through a single entity table.  It matches
 * each entity with the specified ColonyId.  There are two match types:
 * 
 * 1.  The colony pool for this job matches, but there is no row in PLT_COLONY_MAP.  This happens
 * when the table row was missing the PLT_COLONY_KEY at the time it was inserted.
 * 2.  The row has an invalid PLT_COLONY_KEY (for example, a colony was deleted).  In this case the
 * mapping is rewritten and the number of such records is reported in the agent log.
 * 
 * If InsertDefaultMappings is specified, the job will also look for table rows whose colony can't be
 * determined based on primary key / assigned colony id data.  In this case, if no row in PLT_COLONY_MAP
 * exists, it is also inserted.
 *
 */
public class PLTColonyMapSynchronizerAgent extends YCPAbstractAgent {

	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTColonyMapSynchronizerAgent.class);
	
	/**
	 * One row that needs a mapping written: the key to map and the colony id to map it to.
	 */
	private static class SyncData {
		final String colonyId;
		final String primaryKey; 
		SyncData(String primaryKey, String colonyId) {
			this.colonyId = colonyId;
			this.primaryKey = primaryKey;
		}
	}
	/**
	 * Settings for one job, read from the job message built in getJobs; only the numeric buffer
	 * size has a non-null default.
	 */
	private static class JobParams {
		String tableName = null;
		String mapType = null;
		String mapKeyAttr = null;
		String matchColonyId = null;
		int numTasksToBuffer = -1;
		boolean localCommit = false;
		boolean insertDefaultMappings = false;
	}
	
	
	/**
	 * Builds one job per entity that has a colony map, all tagged with this server's colony id.
	 * Jobs are only created on the first call; when lastMessageCreated is set, an empty list ends
	 * the batch.
	 */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated)
			throws Exception {
		cat.beginTimer("getJobs:" + getApiName());
		try {
			YFSContext ctx = (YFSContext) env;
			String colonyId = ctx.getPoolResolver().getColonyId();
			if (YFCCommon.isVoid(colonyId)) {
				throw new YFCException("PLT0502");
			}
			YFCElement eCriteria = YFCDocument.getDocumentFor(criteria).getDocumentElement();
			int iNumTasksToBuffer = eCriteria.getIntAttribute("NumRecordsToBuffer",5000);
			// A zero or negative buffer size would never page or commit, so it falls back to 5000.
			if ( iNumTasksToBuffer <= 0) {
				iNumTasksToBuffer = 5000;
			}
			// Either the criteria attribute or the system property turns the flag on; neither can
			// turn it off.
			boolean doLocalCommit = eCriteria.getBooleanAttribute("PerformLocalCommit") ||
				Utils.isTrue(System.getProperty("PerformLocalCommit"));
			boolean insertDefaultMappings = eCriteria.getBooleanAttribute("InsertDefaultMappings") || 
					Utils.isTrue(System.getProperty("InsertDefaultMappings"));
			List<Document> retList = new ArrayList<Document>();
			if ( lastMessageCreated == null ) {
				EntityRepository er = (EntityRepository)YFCEntityRepositoryImpl.getInstance();
				if (er == null ) {
					throw new IllegalStateException("Entity Repository not loaded");
				}
				for (String entityName : er.getEntityNames()) {
					Entity e = er.getEntity(entityName);
					if (e.getColonyMap() != null ) {
						YFCDocument doc = YFCDocument.createDocument("SynchronizeTable");
						doc.getDocumentElement().setAttribute("TableName",e.getTableCode());
						doc.getDocumentElement().setAttribute("MapType", e.getColonyMap().getMapType());
						doc.getDocumentElement().setAttribute("MapKeyAttr",e.getColonyMap().getAttribute().getXMLName());
						doc.getDocumentElement().setAttribute("ColonyId", colonyId);
						doc.getDocumentElement().setAttribute("NumRecordsToBuffer", iNumTasksToBuffer);
						if ( doLocalCommit ) {
							doc.getDocumentElement().setAttribute("PerformLocalCommit",true);
						}
						if ( insertDefaultMappings ) {
							doc.getDocumentElement().setAttribute("InsertDefaultMappings",true);
						}
						retList.add(doc.getDocument());
					}
				}
			}
			return retList;
		} finally {
			cat.endTimer("getJobs:" + getApiName());
		}
	}

	@Override
	public void executeJob(YFSEnvironment env, Document executionMessage) throws Exception {
		cat.beginTimer("executeJob:" + getApiName());
		YFSContext ctx = (YFSContext) env;
		String partitionId = ctx.getPoolResolver().pushPartition("ColonyMapSync");
		try {
			YFCDocument inDoc = YFCDocument.getDocumentFor(executionMessage);

			JobParams params = new JobParams();
			params.tableName = inDoc.getDocumentElement().getAttribute("TableName");
			params.mapType = inDoc.getDocumentElement().getAttribute("MapType");
			params.matchColonyId = inDoc.getDocumentElement().getAttribute("ColonyId");
			params.mapKeyAttr = inDoc.getDocumentElement().getAttribute("MapKeyAttr");
			params.numTasksToBuffer = inDoc.getDocumentElement().getIntAttribute("NumRecordsToBuffer",5000);
			params.localCommit = inDoc.getDocumentElement().getBooleanAttribute("PerformLocalCommit");
			params.insertDefaultMappings = inDoc.getDocumentElement().getBooleanAttribute("InsertDefaultMappings");
			ctx.getPoolResolver().addFact("ColonyId", params.matchColonyId);
		
			// Only rows older than 10 minutes are considered.
		
			final long offset = (-1) * (10 * 60);	
			// The offset is in seconds: -600 gives a cutoff ten minutes before the database time.
			// Both scans use the same cutoff, so recent rows are left alone; a recently updated
			// table row is still found by the map pass's direct table lookup.
			YTimestamp ts = YTimestamp.newMutableTimestamp(ctx.getDBDate(), offset);

			// Must be filled by the table pass before the map pass reads it; any map key not seen
			// in the table pass is looked up in the table and treated as orphaned if absent.
			Set<String> foundSet = new HashSet<String>();
			List<SyncData> missingSyncList = new LinkedList<SyncData>();
			String lastPK = null;
			do {
				lastPK = processTableRecords(ctx, foundSet, missingSyncList, params, ts, lastPK);
				localCommit(ctx, params);
			} while (lastPK != null);
		
			List<PLT_Colony_Map> deleteMap = new LinkedList<PLT_Colony_Map>();
			lastPK = null;
			do {
				lastPK = processMapRecords(ctx, params, ts, foundSet, deleteMap, lastPK);
				localCommit(ctx, params);
			} while (lastPK != null);
		

			cat.verbose("Found " + missingSyncList.size() + " missing or invalid PLT_COLONY_SYNC records");
			cat.verbose("Found " + deleteMap.size() + " orphaned PLT_COLONY_SYNC records");
		
			// The counter carries over from the insert loop into the delete loop, so a commit
			// happens every numTasksToBuffer operations across both loops. Any remainder is left
			// to the caller's transaction.
			int opcount = 0;
			for (SyncData sd : missingSyncList) {
				PLTColonySync.getInstance().manageColonyMap(ctx, params.mapType, sd.primaryKey, sd.colonyId);
				opcount++;
				if (opcount == params.numTasksToBuffer) {
					localCommit(ctx, params);
					opcount = 0;
				}
			}
			for (PLT_Colony_Map cm : deleteMap) {
				cm.delete();
				opcount++;
				if (opcount == params.numTasksToBuffer) {
					localCommit(ctx, params);
					opcount = 0;
				}
			}
		} finally {
			// Popped in finally so the partition pushed above is restored even if a pass fails.
			ctx.getPoolResolver().popPartition(partitionId);
			cat.endTimer("executeJob:" + getApiName());
		}
	}

	/**
	 * Pages through this map type's entries for the matching colony, older than the cutoff, in
	 * COLONY_MAP_KEY order. Entries whose map key was never seen in the table pass and is not in
	 * the table are added to deleteMap. If the colony id is unknown, nothing is deleted and paging stops.
	 */
	private String processMapRecords(YFSContext ctx, JobParams params, YTimestamp ts, Set<String> foundSet,
			List<PLT_Colony_Map> deleteMap, String lastPK) {
		Colony matchColony = ColonyConfig.getInstance().getColony(ctx, params.matchColonyId);
		if ( matchColony == null ) {
			cat.warn("Colony id not found: " + params.matchColonyId);
			return null;
		}
		String matchColonyKey = matchColony.getColonyKey();
		PLTQueryBuilder qb2 = new PLTQueryBuilder();
		qb2.appendString("MAP_TYPE", "=", params.mapType);
		qb2.appendAND(); 
		qb2.appendString("COLONY_KEY", "=", matchColonyKey);
		qb2.appendAND();
		qb2.appendYDate("MODIFYTS", "<", ts);

		if (lastPK != null) {
			qb2.appendAND();
			qb2.appendString("COLONY_MAP_KEY", ">", lastPK);
		} 
		qb2.appendOrderBy("COLONY_MAP_KEY");
		List<?> lst = PLT_Colony_MapDBHome.getInstance().listWithWhere(ctx, qb2, params.numTasksToBuffer);
		YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(params.tableName);
		String mapKeyColumn = dbHome.getAttribute(params.mapKeyAttr).getColumnName();
		for (Object o : lst) {
			PLT_Colony_Map map = (PLT_Colony_Map)o;
			if ( ! foundSet.contains(map.getMap_Key())) {
				PLTQueryBuilder qbRow = new PLTQueryBuilder();
				qbRow.appendString(mapKeyColumn, "=", map.getMap_Key());
				if (dbHome.listWithWhere(ctx, qbRow, 1).isEmpty()) {
					deleteMap.add(map);
				}
			}
		} 	
		// With a buffer of 5000 and exactly 5000 rows, the last key resumes the next page with a >
		// condition. An exactly full final page costs one extra empty query.
		if (lst.size() == params.numTasksToBuffer) {
			PLT_Colony_Map entity = (PLT_Colony_Map)lst.get(params.numTasksToBuffer - 1);
			return entity.getColony_Map_Key();
		}
		return null;
	}

	/**
	 * Scans one table page by page in primary key order and records every map key in foundSet. A
	 * row is queued when it belongs to the matching colony but the lookup shows a different or
	 * missing colony. When InsertDefaultMappings is set, a row with no resolvable colony is also
	 * queued if it has no mapping at all.
	 */
	private String processTableRecords(YFSContext ctx, Set<String> foundSet, List<SyncData> missingSyncList,
			JobParams params, YTimestamp ts, String lastPK) {
		cat.debug("Processing records for " + params.tableName + " with last pk " + lastPK);
		YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(params.tableName);
		// Only the first primary key column is used for ordering and paging, so a composite key
		// pages by its first column alone.
		String pkName = dbHome.getPrimaryKeyAttrNames()[0];
		cat.verbose("Using primary key name " + pkName + " for " + params.tableName);
		YFCEntityDBHome.Attribute pkAttr = dbHome.getAttribute(pkName);
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendYDate("MODIFYTS", "<", ts);
		if (lastPK != null) {
			qb.appendAND();
			qb.appendString(pkAttr.getColumnName(), ">", lastPK);
		} 
		qb.appendOrderBy(pkAttr.getColumnName());
		List<?> lst = dbHome.listWithWhere(ctx, qb, params.numTasksToBuffer);
		for (Object obj : lst) {
			YFCEntity entity = (YFCEntity)obj;

			// Determine which colony this row belongs to based on assigned colony id or primary key prefix
			Colony colony = null;
			if (entity instanceof YFCColonyReference) {
				String colonyId = ((YFCColonyReference)entity).getReferencedColonyId();
				if (colonyId != null) {
					colony = ColonyConfig.getInstance().getColony(ctx, colonyId);
				}
				if (colony == null) {
					cat.warn("No colony found for AssignedColonyId " + colonyId);
				}
			} else {
				String pk = entity.getPrimaryKey();
				// Keys of two characters or fewer get no prefix lookup and stay colony-less, which
				// makes them eligible only for default mappings.
				if (pk.length() > 2) {
					String prefix = pk.substring(0,2);
					colony = ColonyConfig.getInstance().getColonyForPrefix(ctx, prefix);
				}
			}
			String mapKey = (String) entity.getAttrForXMLName(params.mapKeyAttr);
			// Added before the colony checks, so a row belonging to any colony protects its
			// mapping from deletion.
			foundSet.add(mapKey); // exclude from deletion candidates
			
			if ( colony != null && YFCCommon.equals(params.matchColonyId,colony.getColonyId())) {
				String foundId = ColonyLookup.getInstance().getColonyId(ctx,params.mapType,mapKey);
				// This covers both a missing mapping (null) and a mapping pointing at another
				// colony id.
				if ( ! YFCCommon.equals(foundId, params.matchColonyId)) { 
					missingSyncList.add(new SyncData(mapKey,colony.getColonyId()));
				}
			} else if (colony == null && params.insertDefaultMappings) {
				String foundId = ColonyLookup.getInstance().getColonyId(ctx,params.mapType,mapKey);
				if (foundId == null) {
					missingSyncList.add(new SyncData(mapKey,params.matchColonyId));
				}
			}
		}
		if (lst.size() == params.numTasksToBuffer) {
			YFCEntity entity = (YFCEntity)lst.get(params.numTasksToBuffer - 1);
			return (String) entity.getAttrForXMLName(pkName);
		}
		return null;
	}

	/**
	 * Commits only when PerformLocalCommit was requested; otherwise all work stays in the caller's
	 * transaction.
	 */
	private void localCommit(YFSContext ctx, JobParams params) throws SQLException {
		if ( params.localCommit ) {
			ctx.commit();
		}
	}
		
}
