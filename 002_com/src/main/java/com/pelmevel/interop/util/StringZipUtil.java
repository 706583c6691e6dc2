/*
 * zipString encodes the text as UTF-8 and GZIP-compresses it into a byte array. unZipByteStream
 * reads a GZIP stream to its end and decodes the bytes as UTF-8, so the two methods round-trip any
 * string.
 */
package com.pelmevel.interop.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses message text into the bytes of a zipped JMS message and back (GZIP, UTF-8).
 */
public class StringZipUtil {

	public static byte[] zipString(String data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(bos);
		zos.write(data.getBytes("UTF-8"));
		// Closing writes the GZIP trailer. Reading bos before this would give incomplete output.
		zos.close();
		return bos.toByteArray();
	}

	public static String unZipByteStream(InputStream in) throws IOException {
		GZIPInputStream zis = new GZIPInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int count;
		while ((count = zis.read(buffer)) != -1) {
			bos.write(buffer, 0, count);
		}
		zis.close();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
