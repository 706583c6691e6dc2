package com.pelmevel.tools.ydk.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.ui.YFCFrame;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * JFileChooser uses this class to apply file filters. This implementation accepts
 * patterns made of parts separated by "*", which must all appear in the file name
 * in the given order.
 * 
 */
public class YDKExtnFileFilter extends FileFilter {

	/**
	 * stores the file pattern to filter
	 */
	String pattern;
	/**
	 * stores the description of the type of files that are being searched for 
	 */
	String desc;

	/**
	 * Constructs an instance of YDKExtnFileFilter searching for "*.*" and describing 
	 * it as "All files"
	 */
	public YDKExtnFileFilter() {
		// The no-argument filter uses the literal "*.*" pattern, which matchExpression accepts
		// without tokenizing.
		this("*.*", YFCFrame.getString("All_Files"));
	}

	public YDKExtnFileFilter(String pattern, String desc) {
		this.pattern = pattern;
		this.desc = desc;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		// Directories are always accepted so the chooser can still navigate into them.
		if (f.isDirectory()) {
			return true;
		}

		// Only the file name is lowercased, so a pattern with upper-case letters never matches a
		// file.
		String fileName = f.getName().toLowerCase();
		return matchExpression(fileName);
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {
		return desc;
	}

	// Each part between the "*" separators is checked sequentially. If
	// all of them match, then the result is true.
	// E.g. pattern="*.*" will match everything
	
	/**
	 * Searches the specific file name for each pattern separated by "*". If all patterns 
	 * are found, true is returned to indicate that the file is accepted, otherwise it returns false.
	 * The patterns are searched for in order. If a pattern is not found, the rest of the search 
	 * pattern is ignored. The file name is compared in lower case.
	 * @param fileName The file name to be searched
	 * @return true if all patterns are found or the pattern is empty or all wildcards
	 */
	private boolean matchExpression(String fileName) {

		// Empty expression. Everything is accepted
		if (YFCObject.isVoid(pattern)) {
			return true;
		} else if ("*.*".equals(pattern) || "*".equals(pattern)) {
			// If it is all wildcards, they are accepted.
			return true;
		}

		// Pick up pattern one at a time using the "*" Tokenizer.
		// Look for that part of the string in the file name.
		StringTokenizer stk = new StringTokenizer(pattern, "*");
		// Separators are dropped by the tokenizer, so "*.txt" and ".txt" behave the same and a
		// part may match anywhere, not only at the end.
		boolean allMatch = true;
		while (stk.hasMoreTokens()) {
			String exp = stk.nextToken();
			// Each part is searched only in what remains after the previous match, so "a*b"
			// accepts "ab.txt" but not "ba.txt".
			int pos = fileName.indexOf(exp);

			if (pos == -1) { // String not found. Not going to
				// match anything
				allMatch = false;
				// One missing part rejects the name, so the remaining parts are not checked.
				break;
			} else if (pos + exp.length() < fileName.length()) {
				// Something else left over. Might match later
				fileName = fileName.substring(pos + exp.length());
			} else {
				// Nothing left to match. Will not match anything.
				fileName = "";
			}
		}

		if (allMatch) {
			return true;
		} else {
			return false;
		}
	}
}
