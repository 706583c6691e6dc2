/*
 * Checks a console answer naming one or more files. InquiryStep.validate first refuses an empty
 * answer. Then each File.pathSeparator-separated path goes through check, and the first failing
 * message goes back so InquiryStep asks again. Subclasses change the per-path test by overriding
 * check, as DirectoryInquiryStep does.
 */
package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Asks for one file, or several separated by File.pathSeparator, each of which must (by the
 * flags) exist, be writable and be readable.
 */
public class FileInquiryStep extends InquiryStep {

	protected boolean mustExist;
	protected boolean mustBeWritable;
	protected boolean mustBeReadable;

	public FileInquiryStep(BufferedReader in, Properties props, String label, String key, String defaultValue,
			String question, String prompt, Conditional cond, boolean mustExist, boolean mustBeWritable,
			boolean mustBeReadable) {
		super(in, props, label, key, defaultValue, question, prompt, cond);
		this.mustExist = mustExist;
		this.mustBeWritable = mustBeWritable;
		this.mustBeReadable = mustBeReadable;
	}

	@Override
	protected String validate(String answer) {
		String error = super.validate(answer);
		if (error != null)
			return error;
		// StringTokenizer skips empty tokens, so a doubled separator only checks the paths
		// actually named.
		StringTokenizer st = new StringTokenizer(answer, File.pathSeparator);
		while (st.hasMoreTokens()) {
			File f = new File(st.nextToken());
			error = check(f);
			if (error != null)
				return error;
		}
		return null;
	}

	protected String check(File f) {
		if (mustExist && !f.isFile())
			return "The file " + f.getPath() + " does not exist.";
		// The read and write tests apply only to paths that exist, so with mustExist false a new
		// name passes.
		if (f.exists() && mustBeReadable && !f.canRead())
			return "The file " + f.getPath() + " cannot be read.";
		if (f.exists() && mustBeWritable && !f.canWrite())
			return "The file " + f.getPath() + " cannot be written.";
		return null;
	}
}
