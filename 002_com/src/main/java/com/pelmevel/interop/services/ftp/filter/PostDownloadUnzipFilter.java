/*
 * Extracts every non-directory entry of a downloaded zip into the output directory, then returns
 * the zip itself, so the caller goes on with the file it downloaded.
 */
package com.pelmevel.interop.services.ftp.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded file: its entries are written into the given directory.
 */
public class PostDownloadUnzipFilter implements FTPFilter {

	private final File _outputDir;

	public PostDownloadUnzipFilter(File outputDir) {
		_outputDir = outputDir;
	}

	public File doFilter(File f) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(f));
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Only the last path segment of the entry name is kept. Entries in different zip
				// folders with the same file name therefore write the same file, e.g. a/x.txt and
				// b/x.txt both become outputDir/x.txt, and the later one wins.
				File out = new File(_outputDir, new File(entry.getName()).getName());
				OutputStream os = new FileOutputStream(out);
				try {
					copy(zis, os, buf);
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
		return f;
	}

	private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	public void finish() {
	}
}
