package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Bundle of the texts that the documentation generators (the javadoc doclet, the XSD generator)
 * write out. While the system property GENERATE_BUNDLE is true, every text looked up is collected,
 * under its own text as key (as G11N looks messages up), and store writes the collection as a
 * properties bundle that translators fill. A text is localized through G11N in the bundle
 * "resources/afc_javadoc" of the default locale; without a translation it stays as is.
 */
public class G11NJavadocBundleUtil {

	private static final String BUNDLE = "resources/afc_javadoc";

	/**
	 * Under its own lock, because texts can be collected from several threads.
	 */
	private static final Map<String, String> collected = new TreeMap<String, String>();

	/** True while the texts are collected for a bundle. */
	public static boolean isEnabled() {
		// Read on every call, so setting the property mid-run switches collecting on or off.
		return Boolean.getBoolean("GENERATE_BUNDLE");
	}

	/** The localized text, or the text itself; the text is collected when enabled. */
	public static String getLocalizedValue(String text) {
		// Null or blank text is returned as is, neither collected nor looked up.
		if (text == null || text.trim().length() == 0) {
			return text;
		}
		if (isEnabled()) {
			synchronized (collected) {
				collected.put(text, text);
			}
		}
		return G11N.getString(BUNDLE, text);
	}

	/** Writes the collected texts to dir/bundleName.properties, creating the folders. */
	public static void store(File dir, String bundleName) throws IOException {
		// When collecting is off, no file is written.
		if (!isEnabled()) {
			return;
		}
		File file = new File(dir, bundleName + ".properties");
		// dir must not be null; otherwise the parent file is null.
		file.getParentFile().mkdirs();
		Properties props = new Properties();
		synchronized (collected) {
			// Copies the texts under the lock, and writes the file outside it.
			props.putAll(collected);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(out, bundleName);
		} finally {
			out.close();
		}
	}
}
