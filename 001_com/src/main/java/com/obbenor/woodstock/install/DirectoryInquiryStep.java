/*
 * Checks a console answer as a single directory path. Its validate replaces the FileInquiryStep
 * version, so the answer is never split on File.pathSeparator and goes whole to the directory form
 * of check. An empty answer is refused first.
 */
package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.io.File;
import java.util.Properties;

/**
 * Asks for a directory, which must (by the flags) exist, be writable and be readable.
 */
public class DirectoryInquiryStep extends FileInquiryStep {

	public DirectoryInquiryStep(BufferedReader in, Properties props, String label, String key,
			String defaultValue, String question, String prompt, Conditional cond, boolean mustExist,
			boolean mustBeWritable, boolean mustBeReadable) {
		super(in, props, label, key, defaultValue, question, prompt, cond, mustExist, mustBeWritable, mustBeReadable);
	}

	@Override
	protected String validate(String answer) {
		if (answer.length() == 0)
			return "A value is required for " + label + ".";
		return check(new File(answer));
	}

	@Override
	protected String check(File f) {
		// An existing plain file also fails mustExist, because isDirectory is false for it.
		if (mustExist && !f.isDirectory())
			return "The directory " + f.getPath() + " does not exist.";
		if (f.exists() && mustBeReadable && !f.canRead())
			return "The directory " + f.getPath() + " cannot be read.";
		if (f.exists() && mustBeWritable && !f.canWrite())
			return "The directory " + f.getPath() + " cannot be written.";
		return null;
	}
}
