/*
 * Writes temporary files that contain a 7-byte header line, one record and the trailer TRL. Each
 * test builds a HeaderTrailerChecker over the file, checks the header and trailer, and then sets
 * bounds on a byte stream over the same file. Reading to the end of that stream must give exactly
 * the record between header and trailer. The tests call checkHeaderAndTrailer before
 * setBoundsOnStream.
 */
package com.pelmevel.interop.services.ff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.interop.services.ff.parser.FFByteInputStream;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file receivers' header and trailer check: a file with header HDR (line of 7 bytes) and
 * trailer TRL is accepted, and the bounds it sets cover the records between them.
 */
class HeaderTrailerCheckerTest {

	private static final String BODY = "LINITEM-001   12\n";

	@TempDir
	Path tmp;

	/**
	 * Both ids start at position 1. The header length 7 covers "HDR001" plus its line end, and the
	 * trailer length 3 is just "TRL".
	 */
	private static HeaderTrailerChecker checker(File f) {
		SchemaHolder.FileControlInfo ci = new SchemaHolder.FileControlInfo();
		ci.fileHeaderId = "HDR";
		ci.fileHeaderStartPos = 1;
		ci.fileHeaderLength = 7;
		ci.fileTrailerId = "TRL";
		ci.fileTrailerStartPos = 1;
		ci.fileTrailerLength = 3;
		return new HeaderTrailerChecker(ci, f);
	}

	/**
	 * Reading stops at -1, so the string holds only the bytes inside the bounds. The stream is
	 * closed even when the read fails.
	 */
	private static String bounded(HeaderTrailerChecker c, File f) throws Exception {
		FFByteInputStream in = new FFByteInputStream(new RandomAccessFile(f, "r"));
		try {
			c.setBoundsOnStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				out.write(b);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Test
	void utf8TrailerFollowedByLineEndIsAccepted() throws Exception {
		// This trailer is followed by a line end; in the BOM test it is not.
		File f = Files.write(tmp.resolve("order.txt"), ("HDR001\n" + BODY + "TRL\n").getBytes("UTF-8")).toFile();
		HeaderTrailerChecker c = checker(f);
		assertTrue(c.checkHeaderAndTrailer("UTF-8"));
		assertEquals(BODY, bounded(c, f));
	}

	@Test
	void utf8FileWithBomIsBoundedToItsRecords() throws Exception {
		byte[] text = ("HDR001\n" + BODY + "TRL").getBytes("UTF-8");
		// The three bytes are the UTF-8 byte order mark, put in front of the same text with the
		// trailer at the very end.
		byte[] withBom = new byte[text.length + 3];
		withBom[0] = (byte) 0xEF;
		withBom[1] = (byte) 0xBB;
		withBom[2] = (byte) 0xBF;
		System.arraycopy(text, 0, withBom, 3, text.length);
		File f = Files.write(tmp.resolve("order.txt"), withBom).toFile();
		HeaderTrailerChecker c = checker(f);
		assertTrue(c.checkHeaderAndTrailer("UTF-8"));
		// the BOM is taken off the file; the bounds leave out header and trailer
		assertEquals(BODY, bounded(c, f));
	}
}
