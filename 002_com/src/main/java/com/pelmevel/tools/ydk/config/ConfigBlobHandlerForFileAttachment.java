package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.dbclasses.PLT_File_DataBase;
import com.pelmevel.shared.dbclasses.PLT_File_DataDBHome;
import com.pelmevel.shared.dbi.PLT_File_Data;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The blobs of the database a deployment reads or writes, kept as PLT_FILE_DATA rows: the
 * reference id of a blob is the FILE_ATTACHMENT_KEY of its rows, the content the FILE_DATA of the
 * rows in SEQUENCE_NO order. Rows are read and written through the context the deployment is
 * working on (ConfigDBUtils.getCurrentContext). A file attachment's data is stored under the
 * attachment's own key.
 */
public class ConfigBlobHandlerForFileAttachment extends ConfigBlobHandler {
	private static final ConfigBlobHandlerForFileAttachment instance = new ConfigBlobHandlerForFileAttachment();

	/**
	 * Protected so that ConfigBlobHandlerForDB can extend it; everyone else goes through
	 * getInstance.
	 */
	protected ConfigBlobHandlerForFileAttachment() {
	}

	public static ConfigBlobHandlerForFileAttachment getInstance() {
		return instance;
	}

	private static ConfigContext getContext() {
		ConfigContext ctx = ConfigDBUtils.getCurrentContext();
		// Rows are read and written only through the context of the running deployment. Without
		// one, nothing is touched.
		if (ctx == null) {
			throw new YFCException("No database context is set for the blob store");
		}
		return ctx;
	}

	public RefData getRefData(String tableName, String refId, String compareId) {
		if (compareId == null) {
			compareId = ConfigBlobHandlerForDir.digest(read(refId));
		}
		return new RefData(this, tableName, refId, compareId);
	}

	protected byte[] readBlob(RefData ref) {
		return read(ref.getRefId());
	}

	private byte[] read(String refId) {
		PLTQueryBuilder qry = new PLTQueryBuilder();
		qry.appendString("FILE_ATTACHMENT_KEY", "=", refId);
		// Integer.MAX_VALUE reads every row of the key, however many pieces the data was split
		// into.
		List<PLT_File_Data> rows = PLT_File_DataDBHome.getInstance().listWithWhere(getContext(), qry, Integer.MAX_VALUE);
		// The rows come back in no given order; sorting by SEQUENCE_NO joins the pieces in order.
		// A key without rows reads as an empty blob.
		rows.sort((a, b) -> Long.compare(a.getSequence_No(), b.getSequence_No()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (PLT_File_Data row : rows) {
			byte[] data = row.getFile_Data();
			// A row without data adds nothing to the blob.
			if (data != null) {
				out.write(data, 0, data.length);
			}
		}
		return out.toByteArray();
	}

	protected RefData writeBlob(String tableName, String refId, byte[] data, String compareId) {
		ConfigContext ctx = getContext();
		// Without an id, newRefId decides. Here it throws; ConfigBlobHandlerForDB gives a new one.
		String id = refId == null ? newRefId() : refId;
		PLTQueryBuilder qry = new PLTQueryBuilder();
		qry.appendString("FILE_ATTACHMENT_KEY", "=", id);
		// All old rows of the id are deleted first, so a blob stored in several pieces is replaced
		// whole by the single row below.
		PLT_File_DataDBHome.getInstance().deleteWithWhere(ctx, qry);
		PLT_File_Data row = PLT_File_DataBase.newInstance(ctx);
		row.setFile_Attachment_Key(id);
		row.setSequence_No(1);
		row.setFile_Data(data);
		PLT_File_DataDBHome.getInstance().insert(ctx, row);
		// The compare id is the same SHA-1 hex digest the folder side uses. A blob in the database
		// and in a folder compare equal exactly when their bytes do.
		return new RefData(this, tableName, id, ConfigBlobHandlerForDir.digest(data));
	}

	/** The id of a blob stored without one. */
	protected String newRefId() {
		throw new YFCException("A file attachment's data is stored under the attachment key");
	}
}
