package com.pelmevel.tools.ydk.util;

import com.pelmevel.yfc.util.YFCException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes generated source (JSP pages, portlets) to a file, indenting each line by the current
 * number of tabs: tab() and untab() move the indentation, println and printWithTabs indent,
 * print continues the current line as it is.
 */
public class YDKWriter {
	private final PrintWriter out;
	private int tabs = 0;

	public YDKWriter(String fileName, boolean append) {
		try {
			// With append true, output is added to an existing file. A failure to open the file
			// carries the file name on the exception.
			out = new PrintWriter(new FileWriter(fileName, append));
		} catch (IOException e) {
			YFCException ex = new YFCException(e);
			ex.setAttribute("FileName", fileName);
			throw ex;
		}
	}

	public void tab() {
		tabs++;
	}

	public void untab() {
		// Untabbing at zero is ignored, so the indentation never goes negative.
		if (tabs > 0) {
			tabs--;
		}
	}

	private void printTabs() {
		for (int i = 0; i < tabs; i++) {
			out.print('\t');
		}
	}

	public void println(String line) {
		printTabs();
		// PrintWriter does not throw on write errors, so failed writes go unreported here.
		out.println(line);
	}

	public void println() {
		// Ends the line without writing any tabs.
		out.println();
	}

	public void printWithTabs(String text) {
		printTabs();
		out.print(text);
	}

	public void print(String text) {
		// No tabs are written, so the text continues the current line.
		out.print(text);
	}

	public void flush() {
		out.flush();
	}

	public void close() {
		out.close();
	}
}
