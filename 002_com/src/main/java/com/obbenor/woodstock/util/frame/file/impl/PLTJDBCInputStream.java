package com.obbenor.woodstock.util.frame.file.impl;

import com.pelmevel.shared.dbclasses.PLT_File_DataDBHome;
import com.pelmevel.shared.dbi.PLT_File_Data;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back the bytes of one file attachment that PLTJDBCOutputStreamWrapper stored in
 * PLT_FILE_DATA: the rows are read one at a time in SEQUENCE_NO order, and the stream ends at
 * the first missing number. An attachment without rows gives an empty stream.
 */
public class PLTJDBCInputStream extends InputStream {

	private final YFCDBContext ctx;
	private final String fileAttachmentKey;
	private long nextSequenceNo = 0;
	/**
	 * Empty at the start, so the first read fetches row 0.
	 */
	private byte[] chunk = new byte[0];
	private int pos = 0;
	private boolean ended = false;

	public PLTJDBCInputStream(YFCDBContext ctx, String fileAttachmentKey) {
		this.ctx = ctx;
		this.fileAttachmentKey = fileAttachmentKey;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		// Masked so that a byte 0xFF returns 255, not -1, which means end of stream.
		return read(b, 0, 1) == -1 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A zero-length read returns 0 without a query, as InputStream requires.
		if (len == 0) {
			return 0;
		}
		// A loop, not an if: a row with null or empty FILE_DATA yields no bytes, and the next row
		// is fetched.
		while (pos == chunk.length) {
			if (ended || !nextChunk()) {
				return -1;
			}
		}
		// A read never spans rows. With 65536 bytes in the chunk, pos 65000 and len 1000, it
		// returns 536.
		int n = Math.min(len, chunk.length - pos);
		System.arraycopy(chunk, pos, b, off, n);
		pos += n;
		return n;
	}

	private boolean nextChunk() {
		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_File_DataDBHome.getInstance());
		qb.appendString("FILE_ATTACHMENT_KEY", "=", fileAttachmentKey).appendAND()
				.appendLong("SEQUENCE_NO", "=", nextSequenceNo);
		PLT_File_Data data = PLT_File_DataDBHome.getInstance().selectWithWhere(ctx, qb);
		if (data == null) {
			ended = true;
			return false;
		}
		nextSequenceNo++;
		chunk = data.getFile_Data() == null ? new byte[0] : data.getFile_Data();
		pos = 0;
		return true;
	}
}
