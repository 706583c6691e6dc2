/*
 * Adapts one configuration table to ConfigStorageInterface. It routes list, insert, update and
 * delete through the DB record helper that ConfigDBUtils resolves for the table name when the
 * object is built. Each operation first makes the given ConfigContext current and then calls the
 * table's DB home, partly through reflected methods supplied by the helper. Blob references move
 * between stores: reads copy each referenced blob into the context's cached blob handler, and
 * writes copy new or changed blobs back to the database handler. File attachment tables and
 * enhanced custom entities get extra handling, keyed on the table name.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.dbclasses.PLT_File_DataDBHome;
import com.pelmevel.tools.ydk.config.bucket.ListFactory;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityDBHome;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Isolates the <code>YFCEntity</code> /
 * <code>YFCEntityDBHome</code> interfaces required for operating
 * on Configurator data.
 */
public class ConfigProxyForDB implements ConfigStorageInterface {
	String sTableName = null;
	private ConfigOpProxy oRecProxy;
	/**
	 * Helper taken from the table proxy; it supplies the DB home, the blob reference list and the
	 * reflected set-flags, insert, update and delete methods used below.
	 */
	private final ConfigRecordProxyHelper oDBProxy;

	@SuppressWarnings("unchecked")
	protected ConfigProxyForDB(String tableName) {
		try {
			sTableName = tableName;
			oRecProxy = ConfigDBUtils.getDBProxyForTable(tableName);
			// The cast expects getDBProxyForTable to return a ConfigOpProxyForDB; any failure
			// here, a ClassCastException included, is rethrown as a YFCException.
			oDBProxy =((ConfigOpProxyForDB)oRecProxy).getDBRecordProxy();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	@Override
	public List<YFCEntity> listWithWhere( ConfigContext ctx,
			String sWhereClause, int maxRecords ) {
		ConfigDBUtils.setCurrentContext(ctx);
		// The count query is run without ordering, so everything from the first " ORDER BY " on is
		// cut: "A = 1 ORDER BY B" is counted as "A = 1". The listing query further down still
		// receives the full clause.
		String countWhereClause = sWhereClause;
		if (countWhereClause != null
				&& countWhereClause.indexOf(" ORDER BY ") >= 0) {
			countWhereClause = countWhereClause.substring(0, countWhereClause
					.indexOf(" ORDER BY "));
		}
		int count;
		try {
			count = oDBProxy.getDBHome().countWithWhere(ctx,
					countWhereClause);
		} catch (YFCException ex) {
			// The trimmed clause is attached to the error, so a failing count reports the SQL
			// fragment it actually ran.
			ex.setAttribute("WhereClause", countWhereClause);
			throw ex;
		}
		// Enhanced custom entities skip blob resolution. For other tables an empty reference list
		// becomes null, so convert does no per-row blob work.
		List refs = Collections.EMPTY_LIST;
		if (!CustomEntityLoader.getInstance().getEnhancedEntityMap()
				.containsKey(sTableName)) {
			refs = oDBProxy.getBlobReferences();
		}
		final List blobAttrs = (refs.size() > 0 ? refs : null);
		// The count sizes the presorted list. convert is the per-row hook: it takes the base copy
		// and, when blob attributes exist, replaces each non-empty reference id with a copy held
		// in the context's cached blob handler.
		List<YFCEntity> ret = ListFactory.getPresortedList(ctx
				.getRuntimeParameters(), sTableName, count,
				new ListFactory.ListLogic() {
					@Override
					public YFCEntity convert( YFCEntity orig ) {
						YFCEntity entity = (YFCEntity) oDBProxy
								.getBaseCopyOrOriginal(orig);

						if (blobAttrs != null) {
							resolveBlobRefs(entity, blobAttrs);
						}
						return entity;
					}

					private void resolveBlobRefs( YFCEntity entity,
							List blobAttrs ) {
						for (Iterator j = blobAttrs.iterator(); j.hasNext();) {
							// Each entry is a pair. Index 0 is the XML attribute name holding the
							// reference id, and index 1 is the tag under which the cached
							// reference is set on the entity.
							String[] refInfo = (String[]) j.next();
							String xmlName = refInfo[0];
							String tagName = refInfo[1];
							String refId = (String) entity
									.getAttrForXMLName(xmlName);
							if (!YFCCommon.isVoid(refId)) {
								ConfigBlobHandler.RefData dbRef = ConfigBlobHandlerForDB
										.getInstance().getRefData(
												oDBProxy.sTableName, refId,
												null);
								ConfigBlobHandler cachedHandler = ctx
										.getRuntimeParameters()
										.getCachedBlobHandler();
								ConfigBlobHandler.RefData cacheRef = ConfigBlobHandler
										.copyBlob(oDBProxy.sTableName, dbRef,
												cachedHandler);
								ConfigOpProxyForDB.setRefForEntity(entity,
										tagName, cacheRef);
							}
						}
					}
				});
		// Fill the presorted list directly from the database
		oDBProxy.getDBHome().listWithWhere(ctx, sWhereClause, ret, Integer.MAX_VALUE);
		// For file attachment tables the primary key serves as the blob reference id, and the
		// cached copy is set under the fixed tag FileData.
		if (ConfigDBUtils.isFileAttachmentTable(oDBProxy)) {
			// Resolve references in object
			for (YFCEntity entity: ret) {
				String refId = entity.getPrimaryKey();
				if (!YFCCommon.isVoid(refId)) {
					ConfigBlobHandler.RefData dbRef = ConfigBlobHandlerForFileAttachment
						.getInstance().getRefData(oDBProxy.sTableName,
								refId, null);
					ConfigBlobHandler cachedHandler = ctx
							.getRuntimeParameters()
							.getCachedBlobHandler();
					ConfigBlobHandler.RefData cacheRef = ConfigBlobHandler
							.copyBlob(oDBProxy.sTableName, dbRef,
									cachedHandler);
					ConfigOpProxyForDB.setRefForEntity(entity,
							"FileData", cacheRef);
				}
			}
		}

		// Make sure the list is in the expected sort order
		ret = ListFactory.ensureValidSort(ctx.getRuntimeParameters(), sTableName,
		    ret);
		
		// Calculate GUIDs on the fly for enhanced custom entities
		if (CustomEntityLoader.getInstance().getEnhancedEntityMap().containsKey(sTableName)) {
			ctx.getRuntimeParameters().getEnhancedCEHelper().calculateGUID(ret,
					(EnhancedCustomEntityDBHome)oDBProxy.getDBHome(), ctx);
		}

		return ret;
	}

	@Override
	public void insert( ConfigContext ctx, YFCEntity oRec ) {
		try {
			ConfigDBUtils.setCurrentContext(ctx);
			// For non-enhanced custom entities, write to blob proxy
			if (!CustomEntityLoader.getInstance().getEnhancedEntityMap()
					.containsKey(sTableName)) {
				// On insert every referenced blob is copied to the database store; on update,
				// writeBlobs copies only the blobs whose data_digest changed.
				writeBlobs(ctx, oRec, true);
			}

			oDBProxy.getSetFlagsMethod().invoke(
							oRec,
							new Object[] {
								new Boolean(true)
							});
			oDBProxy.overrideModifyId(ctx, oRec);

			// The lockid is read before the insert. When it is positive, the record is reset and
			// updated with that same value afterwards, so the stored lockid equals the incoming
			// one.
			Long lockid = LockidHelper.getLockid(oRec);
			CaseInsensitivePropertyListener.setShadowColumns(sTableName, oRec);
			oDBProxy.getInsertMethod().invoke(
							oDBProxy.getDBHome(),
							new Object[] {
									ctx, oRec
							});
			if (lockid != null && lockid.longValue() > 0) {
				// Reset the record and write back the exact original lockid
				oRec.reset();
				LockidHelper.setLockid(oRec, lockid);
				oDBProxy.getUpdateMethod().invoke(
								oDBProxy.getDBHome(),
								new Object[] {
										ctx, oRec
								});
			}
		} catch (Exception ex) {
			// Reflective call failures, like every other exception here, are rethrown as
			// YFCException.
			throw new YFCException(ex);
		}
	}

	@Override
	public void update( ConfigContext ctx, YFCEntity oRec ) {
		try {
			ConfigDBUtils.setCurrentContext(ctx);
			// For non-enhanced custom entities, write to blob proxy
			if (!CustomEntityLoader.getInstance().getEnhancedEntityMap()
					.containsKey(sTableName)) {
				writeBlobs(ctx, oRec, false);
			}
			oDBProxy.overrideModifyId(ctx, oRec);
			CaseInsensitivePropertyListener.setShadowColumns(sTableName, oRec);
			oDBProxy.getUpdateMethod().invoke(
						oDBProxy.getDBHome(),
						new Object[] {
								ctx, oRec
						});
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	@Override
	public void delete( ConfigContext ctx, YFCEntity oRec ) {
		// The key is read before the delete, so that for attachment tables the matching file data
		// rows can then be removed by FILE_ATTACHMENT_KEY.
		String pk = oRec.getPrimaryKey();
			try {
			ConfigDBUtils.setCurrentContext(ctx);
			oDBProxy.getDeleteMethod().invoke(
					oDBProxy.getDBHome(),
					new Object[] {
							ctx, oRec
					});
			if (ConfigDBUtils.isFileAttachmentTable(oDBProxy)) {
				PLTQueryBuilder pltQry = new PLTQueryBuilder();
				pltQry.appendString("FILE_ATTACHMENT_KEY", "=", pk);
				PLT_File_DataDBHome.getInstance().deleteWithWhere(ctx, pltQry);
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	private void writeBlobs( ConfigContext ctx, YFCEntity oRec,
			boolean forInsert ) {
		// For each blob reference the entity carries, the new database reference id is written
		// back into the XML attribute named at index 0.
		for (Iterator i = oDBProxy.getBlobReferences().iterator(); i.hasNext();) {
			String blobInfo[] = (String[]) i.next();
			String attrName = blobInfo[0];
			String tagName = blobInfo[1];
			ConfigBlobHandler.RefData ref = ConfigOpProxyForDB.getRefForEntity(oRec, tagName);
			if (ref != null) {
				if (forInsert || oRec.hasAttributeChanged(null, tagName + "/"
								+ "data_digest")) {
					ConfigBlobHandler.RefData dbRef = ConfigBlobHandler.copyBlob(oDBProxy.sTableName, ref,
							ConfigBlobHandlerForDB.getInstance());
					oRec.setAttrForXMLName(attrName, dbRef.getRefId());
				}
			}
		}
		if (ConfigDBUtils.isFileAttachmentTable(oDBProxy)) {
			ConfigBlobHandler.RefData ref = ConfigOpProxyForDB
				.getRefForEntity(oRec, "FileData");
			if (ref != null
					&& (forInsert
							|| oRec.hasAttributeChanged(null, "FileData"
							+ "/" + "data_digest"))) {
				// Attachments are stored under the record's primary key, so no reference id is
				// written back to the record.
				ConfigBlobHandler.copyBlob(oRec.getPrimaryKey(),
						oDBProxy.sTableName, ref, 
						ConfigBlobHandlerForFileAttachment.getInstance());
			}
		}
	}

	/**
	 * Cached result of isValid; null means the table has not been probed yet.
	 */
	private Boolean isValid = null;
	
	@Override
	public boolean isValid(ConfigContext ctx) {
		if (isValid == null) {
			try {
				// Probes the table with an unfiltered count. Any exception marks the table
				// invalid. The outcome is cached per instance, so later calls run no further
				// query.
				oDBProxy.getDBHome().countWithWhere(ctx, "");
				this.isValid = true;
			} catch (Exception e) {
				this.isValid = false;
			}
		}
		return this.isValid;
	}
}
