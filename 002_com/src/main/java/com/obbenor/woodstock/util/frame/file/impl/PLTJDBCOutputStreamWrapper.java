package com.obbenor.woodstock.util.frame.file.impl;

import com.pelmevel.shared.dbi.PLT_File_Data;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores the bytes of one file attachment in PLT_FILE_DATA: the bytes are buffered and written
 * as rows of up to CHUNK_SIZE bytes (FILE_DATA), numbered from 0 by SEQUENCE_NO, in the
 * context's transaction. close() writes the last, shorter row; PLTJDBCInputStream reads them back.
 */
public class PLTJDBCOutputStreamWrapper extends OutputStream {

	/**
	 * 65536 bytes per row. The reader takes each chunk's size from its row, not from this
	 * constant.
	 */
	static final int CHUNK_SIZE = 64 * 1024;

	private final YFCDBContext ctx;
	private final String fileAttachmentKey;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(CHUNK_SIZE);
	private long sequenceNo = 0;
	private boolean closed = false;

	public PLTJDBCOutputStreamWrapper(YFCDBContext ctx, String fileAttachmentKey) {
		this.ctx = ctx;
		this.fileAttachmentKey = fileAttachmentKey;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Stream closed");
		}
		while (len > 0) {
			// Tops the buffer up to one row. With 65000 bytes buffered and len 1000, 536 go in and
			// a row is written, then 464 start the next.
			int n = Math.min(len, CHUNK_SIZE - buffer.size());
			buffer.write(b, off, n);
			off += n;
			len -= n;
			// Written as soon as full, so a stream of exactly two rows' bytes writes both here,
			// and close writes none.
			if (buffer.size() == CHUNK_SIZE) {
				writeChunk();
			}
		}
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			// An empty stream writes no rows, and the reader then gives an empty stream.
			if (buffer.size() > 0) {
				writeChunk();
			}
		}
	}

	private void writeChunk() {
		PLT_File_Data data = PLT_File_Data.newInstance(ctx);
		data.setFile_Attachment_Key(fileAttachmentKey);
		data.setSequence_No(sequenceNo++);
		data.setFile_Data(buffer.toByteArray());
		data.insert();
		buffer.reset();
	}
}
