package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file line by line: OpenFile, ReadLine until null, CloseFile. Failures are
 * reported (OpenFile returns false, ReadLine null) instead of thrown.
 */
public class FileReaderWrapper {

	private String fileName;
	private BufferedReader reader;

	public FileReaderWrapper(String fileName) {
		this.fileName = fileName;
	}

	/** Opens the file in the platform's encoding. */
	public boolean OpenFile() {
		return OpenFile(null);
	}

	/** Opens the file in the given encoding (e.g. "UTF8"). */
	public boolean OpenFile(String encoding) {
		try {
			FileInputStream in = new FileInputStream(fileName);
			// An unknown encoding throws UnsupportedEncodingException, an IOException, so OpenFile
			// returns false.
			reader = new BufferedReader(encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
			return true;
		} catch (IOException ex) {
			System.err.println("Unable to open " + fileName + ": " + ex.getMessage());
			return false;
		}
	}

	/** The next line, or null at the end of the file or on an error. */
	public String ReadLine() {
		try {
			// Before OpenFile, or after CloseFile, ReadLine returns null just as at the end of the
			// file.
			return reader == null ? null : reader.readLine();
		} catch (IOException ex) {
			System.err.println("Unable to read " + fileName + ": " + ex.getMessage());
			return null;
		}
	}

	public void CloseFile() {
		try {
			if (reader != null)
				reader.close();
		} catch (IOException ex) {
			CommonUtils.noop();
		}
		// Cleared even when close fails, so later ReadLine calls return null.
		reader = null;
	}
}
