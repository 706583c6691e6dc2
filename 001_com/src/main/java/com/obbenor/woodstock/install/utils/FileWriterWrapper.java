package com.obbenor.woodstock.install.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes a text file line by line: OpenFile, WriteLine, CloseFile. OpenFile returns false when
 * the file cannot be created.
 */
public class FileWriterWrapper {

	private String fileName;
	private PrintWriter writer;

	public FileWriterWrapper(String fileName) {
		this.fileName = fileName;
	}

	public boolean OpenFile() {
		return OpenFile(null);
	}

	/** Creates (or empties) the file, written in the given encoding (e.g. "UTF8"). */
	public boolean OpenFile(String encoding) {
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			// PrintWriter does not throw on write errors, so WriteLine never reports a failure.
			writer = new PrintWriter(encoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding));
			return true;
		} catch (IOException ex) {
			System.err.println("Unable to create " + fileName + ": " + ex.getMessage());
			return false;
		}
	}

	public void WriteLine(String line) {
		// Valid only between a successful OpenFile and CloseFile; at any other time writer is
		// null.
		writer.println(line);
	}

	public void CloseFile() {
		// Closing flushes the buffered lines; without CloseFile they may never reach the file.
		if (writer != null)
			writer.close();
		writer = null;
	}
}
