package com.pelmevel.yfc.util;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts and numbers of the platform. Texts come from the resource bundles registered with
 * addResourceBundle (for example resources/ycpapibundle, the module bundles, then the extension
 * bundle); a bundle registered later overrides the earlier ones; a key no bundle holds is returned
 * as it is. Numbers are formatted and read with the number format of the locale.
 */
public class YFCI18NUtils {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCI18NUtils.class);

	/**
	 * Kept in registration order, so getString can let later names win. Every access locks this
	 * list.
	 */
	private static final List<String> bundleNames = new ArrayList<String>();

	public static void addResourceBundle(String bundleName) {
		addResourceBundle(bundleName, false);
	}

	/**
	 * Registers a bundle (once). With load set the bundle is read at once for the default locale,
	 * so a bundle that is missing shows in the log when it is registered.
	 */
	public static void addResourceBundle(String bundleName, boolean load) {
		// A repeated name is ignored, so a bundle keeps the place of its first registration.
		synchronized (bundleNames) {
			if (bundleNames.contains(bundleName))
				return;
			bundleNames.add(bundleName);
		}
		// Loaded outside the lock. A missing bundle is only logged at debug level.
		if (load)
			loadBundle(bundleName, YFCLocale.getDefaultLocale());
	}

	public static void initBundles() {
		initBundles(true);
	}

	/**
	 * Reads every registered bundle for the default locale (ResourceBundle caches them). The
	 * property yfs.bundleProperties.multipleLoad picks the flag; bundles are read the same way
	 * either way here.
	 */
	public static void initBundles(boolean bMultipleLoad) {
		// The bMultipleLoad flag does not change anything here. Works on a copy, so bundles
		// registered meanwhile are picked up only by a later call.
		for (String name : getBundleNames())
			loadBundle(name, YFCLocale.getDefaultLocale());
	}

	public static String getString(String key, YFCLocale locale) {
		return getString(key, locale, false);
	}

	/** With nullIfMissing set, a key that no bundle holds gives null instead of the key itself. */
	public static String getString(String key, YFCLocale locale, boolean nullIfMissing) {
		if (key == null)
			return null;
		List<String> names = getBundleNames();
		// Walks from the last registered bundle to the first, so an extension bundle overrides
		// ycpapibundle for the same key.
		for (int i = names.size() - 1; i >= 0; i--) {
			ResourceBundle rb = loadBundle(names.get(i), locale);
			if (rb != null && rb.containsKey(key))
				return rb.getString(key);
		}
		// A key found nowhere comes back unchanged, so callers get readable text instead of null
		// unless nullIfMissing is set.
		return nullIfMissing ? null : key;
	}

	public static String getFormattedInt(YFCLocale locale, int value) {
		return getNumberFormat(locale).format(value);
	}

	public static String getFormattedLong(YFCLocale locale, long value) {
		return getNumberFormat(locale).format(value);
	}

	public static String getFormattedDouble(YFCLocale locale, double value) {
		NumberFormat nf = getNumberFormat(locale);
		// Allows at least six fraction digits, e.g. 1.2345678 gives "1.234568" in an English
		// locale.
		nf.setMaximumFractionDigits(Math.max(nf.getMaximumFractionDigits(), 6));
		return nf.format(value);
	}

	/** The number the text shows in the locale's format; 0 for an empty text. */
	public static int getDeFormattedInt(YFCLocale locale, String text) {
		// The cast drops the fraction, e.g. "12.9" gives 12.
		return (int) parse(locale, text);
	}

	public static long getDeFormattedLong(YFCLocale locale, String text) {
		return (long) parse(locale, text);
	}

	public static Double getDeFormattedDouble(YFCLocale locale, String text) {
		return Double.valueOf(parse(locale, text));
	}

	private static double parse(YFCLocale locale, String text) {
		if (text == null || text.trim().length() == 0)
			return 0;
		try {
			// The text is trimmed first. NumberFormat.parse reads the longest leading number and
			// ignores the rest, e.g. "12abc" gives 12. Only text that does not start with a number
			// throws.
			return getNumberFormat(locale).parse(text.trim()).doubleValue();
		} catch (ParseException ex) {
			// Raised as YFC0003, with the untrimmed text as the argument.
			throw new YFCException(ex, "YFC0003", text);
		}
	}

	private static NumberFormat getNumberFormat(YFCLocale locale) {
		if (locale == null)
			locale = YFCLocale.getDefaultLocale();
		// Falls back to the JVM default when there is no platform default locale either.
		Locale jLocale = locale == null ? Locale.getDefault() : locale.getLocale();
		NumberFormat nf = NumberFormat.getInstance(jLocale);
		// Grouping is forced on, so 1234567 formats as "1,234,567" in an English locale.
		nf.setGroupingUsed(true);
		return nf;
	}

	private static List<String> getBundleNames() {
		// Returns a copy, so callers can iterate without holding the lock.
		synchronized (bundleNames) {
			return new ArrayList<String>(bundleNames);
		}
	}

	private static ResourceBundle loadBundle(String name, YFCLocale locale) {
		// A null locale, or one without a Java locale, reads the JVM default locale.
		Locale jLocale = (locale == null || locale.getLocale() == null) ? Locale.getDefault() : locale.getLocale();
		try {
			return ResourceBundle.getBundle(name, jLocale);
		} catch (MissingResourceException ex) {
			cat.debug("Resource bundle " + name + " not found");
			return null;
		}
	}
}
