package com.pelmevel.interop.services.ftp.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file before it is uploaded: the zip (named after the file, with ".zip") is written
 * into the given directory, and is removed once the upload is done.
 */
public class PreUploadZipFilter implements FTPFilter {

	private final String _zipDir;

	private File _lastZip;

	public PreUploadZipFilter(String zipDir) {
		_zipDir = zipDir;
	}

	/**
	 * Example: report.xml becomes report.xml.zip in the zip directory, with one entry named
	 * report.xml. An existing zip of that name is overwritten.
	 */
	public File doFilter(File f) throws IOException {
		File zip = new File(_zipDir, f.getName() + ".zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		try {
			zos.putNextEntry(new ZipEntry(f.getName()));
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					zos.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			zos.closeEntry();
		} finally {
			zos.close();
		}
		// Set only once the zip is complete, so finish never tracks a zip whose writing failed.
		_lastZip = zip;
		return zip;
	}

	/**
	 * Removes only the zip of the latest doFilter call.
	 */
	public void finish() {
		if (_lastZip != null) {
			_lastZip.delete();
			_lastZip = null;
		}
	}
}
