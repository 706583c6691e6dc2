package com.obbenor.woodstock.callout;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

/**
 * Class loader for one callout, identified by callOutId and id and tracked with a reference count
 * and a stale flag.
 */
class SCCallOutClassLoader extends URLClassLoader {
	private static String traceClassLoader = YFSSystem.getProperty("sc.app.traceclassloader");

	private static YFCLogCategory cat = YFCLogCategory.instance(SCCallOutClassLoader.class);
	/** Updates to the callout since this callout was created */
	private long updateCount;

	/** The id of the callout */
	private String callOutId;

	/** The unique id of this callout class loader */
	private int id;

	/** The current reference count of the callout class loader */
	private int refCount;

	/**
	 * A flag set to true if this class loader is used by a service/ an instance
	 * of the callout that needs to be updated. The stale class loader will be
	 * removed and the new one will be created for the new instances of this
	 * callout, reference count is kept as the callout is still in use.
	 */
	private boolean isStale;

	public SCCallOutClassLoader(final URL[] urls, final ClassLoader parent) {
		super(urls, parent);
	}

	public SCCallOutClassLoader(final URL[] urls) {
		super(urls);
	}

	/**
	 * @return the callOutId
	 */
	public String getCallOutId() {
		return callOutId;
	}

	/**
	 * @param callOutId
	 *            the callOutId to set
	 */
	public void setCallOutId(final String callOutId) {
		this.callOutId = callOutId;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @return refcount
	 */
	public int getRefCount() {
		return refCount;
	}

	/**
	 * @param refCount
	 *            the refCount to set
	 */
	public void setRefCount(final int refCount) {
		this.refCount = refCount;
	}

	/**
	 * @param updateCount
	 *            the updateCount to set
	 */
	public void setUpdateCount(final long updateCount) {
		this.updateCount = updateCount;
	}

	/**
	 * @return the updateCount
	 */
	public long getUpdateCount() {
		return updateCount;
	}

	/**
	 * @return the isStale
	 */
	public boolean isStale() {
		return isStale;
	}

	/**
	 * @param isStale
	 *            the isStale to set
	 */
	public void setStale(final boolean isStale) {
		this.isStale = isStale;
	}

	/**
	 * Adds the given file path to the class path unless it is already present.
	 */
	public void addURL(final String path) throws MalformedURLException {
		cat.beginTimer("addURL");
		try {
			final File file = new File(path);
			final URL url = file.toURI().toURL();
			final URL[] urls = getURLs();
			final List<URL> urlList = Arrays.asList(urls);

			// Duplicates are checked against the current class path by URL equality, so each path
			// is added once.
			if (urls.length > 0) {
				if (!urlList.contains(url)) {
					addURL(url);
					cat.debug("Adding URL " + url);
				}
			} else {
				addURL(url);
			}
		} finally {
			cat.endTimer("addURL");
		}
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof SCCallOutClassLoader)) {
			return false;
		}

		// Only an SCCallOutClassLoader reaches this cast.
		final SCCallOutClassLoader loader = (SCCallOutClassLoader) o;

		// A loader without a callOutId never equals another, not even itself.
		if (callOutId == null || loader.getCallOutId() == null) {
			return false;
		}

		// Two loaders are equal only when both id and callOutId match; no hashCode override
		// appears here.
		if (id == loader.getId() && callOutId.equals(loader.getCallOutId())) {
			return true;
		}

		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		// Logs disposal only when sc.app.traceclassloader is true, so class loader unloading can
		// be traced.
		if (Utils.isTrue(traceClassLoader)) {
			final String msg = "Disposing the class loader for callout " + callOutId + "with id " + id;
			LogService.out.logException(msg, null);
			cat.error(msg);
		}
		super.finalize();

	}
}
