package com.pelmevel.tools.entityguru.generator;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Walks a driver listing, classpath directories or jar files and passes each accepted resource to
 * a ResourceCallback as a base name relative to a Prefix. Any failure is rethrown as a
 * YFCException carrying the file or directory it happened in.
 */
public class ResourceBrowser {
	private static final YFCLogCategory cat = YFCLogCategory.instance(ResourceBrowser.class);

	/**
	 * These are the methods that need to be implemented* to handle each
	 * resource that is returned by the scan.
	 */
	public static interface ResourceCallback {
		boolean acceptFile(String baseName);
		void handleStream(String baseName, InputStream strm) throws Exception;
	}

	/**
	 * Splits a slash-separated path into its non-empty segments, so "a//b/" and "/a/b" both become
	 * parts [a, b] with prefix "a/b/". An empty prefix gives no parts and "".
	 */
	public static class Prefix {
		private final String[] prefixPart;
		private final String prefix;

		public Prefix(String prefix) {
			List<String> prefixList = new ArrayList<>();
			StringTokenizer tkr = new StringTokenizer(prefix, "/");
			StringBuilder buff = new StringBuilder();
			while(tkr.hasMoreTokens()) {
				String token = tkr.nextToken();
				if ( ! "".equals(token) ) {
					prefixList.add(token);
					buff.append(token).append("/");
				}
			}

			this.prefixPart = prefixList.toArray(new String[prefixList.size()]);
			this.prefix = buff.toString();
		}

		public String getPrefix() {
			return prefix;
		}

		public File getChildPath(File f) {
			File ret = f;
			for(String part : prefixPart) {
				ret = new File(ret, part);
			}
			return ret;
		}

		/**
		 * The leading slash makes Class.getResourceAsStream resolve from the classpath root
		 * instead of this class's package; prefix "a/b/" with name "X.xml" gives "/a/b/X.xml".
		 */
		public String getChildResource(String resourceName) {
			return "/" + prefix + resourceName;
		}
	}

	/**
	 * Scans the list of files available in the driver file.  The driver
	 * file will have a list of files, each listed on a line.  The
	 * directory used as a relative path out of the driver file is used
	 * as the root of classpath to find files.
	 *
	 * @param prefix
	 *            A directory or set of directories from the class path to load.
	 * @param cb
	 *            A call back that handles items.
	 */
	public void scanClasspathFromDriver(String driverResource, Prefix prefix, ResourceCallback cb) {
		BufferedReader fileReader = new BufferedReader(
				new InputStreamReader(loadResource(driverResource))
		);

		try {
			try {
				String entityXMLName;

				// Each line of the driver is taken verbatim as a base name under the prefix, so
				// blank or padded lines are passed to acceptFile as they are.
				for( entityXMLName = fileReader.readLine() ; entityXMLName != null; entityXMLName = fileReader.readLine() ) {
					if( ! cb.acceptFile(entityXMLName) ) {
						continue;
					}

					final String resourceName = prefix.getChildResource(entityXMLName);
					final InputStream in = loadResource(resourceName);
					try {
						cb.handleStream(entityXMLName, in);
					} catch (YFCException ex) {

						// A YFCException from the callback keeps its own error code and only gains
						// the resource path.
						ex.setAttribute("FileBeingParsed", resourceName);
						throw ex;

					} catch (Exception ex) {

						YFCException e = new YFCException(ex);
						e.setAttribute("ErrorCode", "FileParseFailure");
						e.setAttribute("DirectoryBeingParsed", prefix.getPrefix());
						e.setAttribute("FileBeingParsed", resourceName);
						throw e;

					} finally {
						// Closes the stream even when the callback throws; an IOException here
						// replaces the exception in flight.
						in.close();
					}
				}
			} catch (YFCException e) {

				// Rethrown untouched so it is not wrapped again as a DirectoryParseFailure.
				throw e;

			} catch (Exception ex) {
				YFCException e = new YFCException(ex);
				e.setAttribute("ErrorCode", "DirectoryParseFailure");
				e.setAttribute("DirectoryBeingParsed", prefix.getPrefix());
				throw e;
			}

		} finally {
			try {
                fileReader.close();
            } catch (IOException e) {
			    throw new YFCException(e);
            }
		}
	}

	private static final InputStream loadResource(String sFileName) {
		cat.debug("Processing file [" + sFileName + "]");

		// A class-relative lookup; callers must pass a name starting with "/" to search from the
		// classpath root.
		InputStream ret = ResourceBrowser.class.getResourceAsStream(sFileName);
		if ( ret == null ) {
			YFCException ex = new YFCException("FileNotFound");
			ex.setAttribute("ResourceName", sFileName);
			throw ex;
		}

		return ret;
	}

	/**
	 * Scans the list of files that are on the classpath.
	 *
	 * @param urls
	 *            List of url for scanning
	 * @param cb
	 *            A call back that handles items.
	 */
	private void scanUrls(Prefix prefix, URL[] urls, ResourceCallback cb) {
		for ( URL url : urls) {
			// A file URL is converted through its URI so percent-escapes are decoded; a URL that
			// cannot be converted falls back to its raw file part.
			File f;
			try {
				f = new File(url.toURI());
			} catch (URISyntaxException | IllegalArgumentException uex) {
				f = new File(url.getFile());
			}
			try {
				if (f.isDirectory()) {
					listClasspathFromDirectory(prefix, f, cb);
				} else if (f.exists() && f.getName().endsWith(".jar")) {
					listClasspathFromJar(prefix, f, cb);
				}
			} catch (YFCException e) {
				e.setAttribute("FileName", f.getAbsolutePath());
				throw e;
			} catch (Exception ex) {
				YFCException e = new YFCException(ex);
				e.setAttribute("FileName", f.getAbsolutePath());
				throw e;
			}
		}
	}

	/**
	 * List the various directories or jar files available on the system
	 * classpath. The classpath will be searched for folders that start with the
	 * prefix
	 *
	 * @param prefix
	 *            A directory or set of directories from the class path to load.
	 * @param cb
	 *            A call back that handles items.
	 */
	public void scanClasspath(Prefix prefix, ResourceCallback cb) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Only a URLClassLoader exposes its entries; with any other loader nothing is scanned and
		// only a debug line is logged.
		if ( cl instanceof URLClassLoader ) {
			URLClassLoader ucl = (URLClassLoader) cl;

			scanUrls(prefix, ucl.getURLs(), cb);
		} else {
			cat.debug("Cannot examine classloader of type: " + cl.getClass().getName());
		}
	}

	/**
	 * List the various directories or jar files available on the defined
	 * system path. The pathToScan will be searched for folders that start with the
	 * prefix
	 *
	 * @param prefix
	 *            A directory or set of directories from the class path to load.
	 * @param pathToScan
	 *            A directory or set of directories (separated by path separator character).
	 * @param cb
	 *            A call back that handles items.
	 */
	public void scanPath(Prefix prefix, String pathToScan, ResourceCallback cb) {
		// split drops trailing empty strings but an empty input still yields one element "", which
		// becomes a URL for the working directory.
		String [] pathElements = pathToScan.split(File.pathSeparator);
		if (pathElements.length > 0) {
			ArrayList<URL> pathUrlList = new ArrayList<URL>(pathElements.length);
			for(String pathElement : pathElements) {
				try {
					pathUrlList.add(new File(pathElement).toURL());
				} catch (MalformedURLException exc) {
					throw new YFCException(exc);
				}
			}
			URL [] pathUrls = new URL[pathUrlList.size()];
			pathUrls = pathUrlList.toArray(pathUrls);
			scanUrls(prefix, pathUrls, cb);
		} else {
			cat.debug("Path to scan does not contain entries separated by path separator " + File.pathSeparator);
		}
	}

	private void listClasspathFromJar(Prefix prefix, File f, ResourceCallback cb) throws Exception {
		JarFile jf = new JarFile(f);
		try {

			final Enumeration<JarEntry> entryEnum = jf.entries();
			while(entryEnum.hasMoreElements()) {
				final JarEntry entry = entryEnum.nextElement();
				// Jar entry names have no leading slash, so the prefix from Prefix, "a/b/",
				// matches entry "a/b/X.xml" and leaves base name "X.xml", including any deeper
				// subpaths.
				if ( entry.getName().startsWith(prefix.getPrefix()) ) {
					final String baseName = entry.getName().substring(prefix.getPrefix().length());
					try {
						if (!entry.isDirectory() && cb.acceptFile(baseName)) {
							final InputStream in = jf.getInputStream(entry);
							try {
								if( cat.isVerboseEnabled() )
									cat.verbose("Reading file from jar: " + f.getAbsolutePath() + ":" + entry.getName());

								cb.handleStream(baseName, in);
							} finally {
								in.close();
							}
						}
					} catch (Exception e) {
						// Everything, including a YFCException from the callback, is wrapped again
						// here, so the error code of the callback's exception ends up nested one
						// level down.
						YFCException yex = new YFCException(e);
						yex.setAttribute("ResourceName", entry.getName());
						throw yex;
					}
				}
			}
		} finally {
			jf.close();
		}
	}

	private void listClasspathFromDirectory(Prefix prefix, File f, ResourceCallback cb) {
		File entityDir = prefix.getChildPath(f);
		if ( entityDir.isDirectory() ) {
			// Starts with an empty relative prefix so base names are relative to the prefix
			// directory, matching the names used for jar entries.
			scanDirectory("", entityDir, cb);
		}
	}

	public void scanDirectory(File dir, ResourceCallback cb) {
		if ( ! dir.isDirectory()) {
			throw new YFCException(new FileNotFoundException(dir.getAbsolutePath()));
		}
		scanDirectory("", dir, cb);
	}

	private void scanDirectory(String prefix, File dir, ResourceCallback cb) {
		// Hidden files and directories are skipped. listFiles returns null on an I/O error, which
		// would fail the loop below.
		final File[] children = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return false == f.isHidden();
			}
		});

		for( File f : children ) {
			if ( f.isDirectory() ) {
				// Subdirectory names are added with "/" so base names look the same as jar entry
				// paths on every platform.
				scanDirectory(prefix + f.getName() + "/", f, cb);
			} else {
				final String baseName = prefix + f.getName();
				if ( cb.acceptFile(baseName) ) {
					InputStream in = null;
					try {
						in = new FileInputStream(f);
						if( cat.isVerboseEnabled() )
							cat.verbose("Reading file: " + f.getAbsolutePath());
						cb.handleStream(baseName, in);
					}
					catch (YFCException ex) {

						ex.setAttribute("FileBeingParsed", f.getAbsolutePath());
						throw ex;

					} catch (Exception ex) {

						YFCException e = new YFCException(ex);
						e.setAttribute("ErrorCode", "FileParseFailure");
						e.setAttribute("FileBeingParsed", f.getAbsolutePath());
						throw e;

					} finally {
						try {
			                if ( null != in ) {
			                    in.close();
			                }
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
					}
				}
			}
		}
	}

	public void scanJarsInDirectory(File dir, Prefix prefix, ResourceCallback cb) {
		// Looks for jar files recursively through non-hidden subdirectories; each jar is scanned
		// against the same prefix.
		final File[] children = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return false == f.isHidden();
			}
		});
		for( File f : children ) {
			if ( f.isDirectory() ) {
				scanJarsInDirectory(f, prefix, cb);
			} else if ( f.getName().endsWith(".jar") ) {
				try {
					listClasspathFromJar(prefix, f, cb);
				} catch (YFCException e) {
					e.setAttribute("FileName", f.getAbsolutePath());
					throw e;
				} catch (Exception ex) {
					YFCException e = new YFCException(ex);
					e.setAttribute("FileName", f.getAbsolutePath());
					throw e;
				}
			}
		}
	}
}
