package com.pelmevel.ide.lib;

import com.pelmevel.ide.core.YDEUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Puts jars into a library plug-in: finds files of a plug-in on disk, lists the packages of jars,
 * copies jars and rewrites the plug-in's manifest so that it carries and exports them.
 */
public class JarFileManipulator {

	/**
	 * Returns the file system path of a file or folder of the given plug-in (a folder's path ends
	 * with "/"), or null when the plug-in or the file is not there.
	 */
	public static String getResourcePath(String resource, String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return null;
		}
		URL url = FileLocator.find(bundle, new Path(resource), null);
		if (url == null) {
			return null;
		}
		try {
			// toFileURL turns the bundle URL into a file: URL, so the result is a local file
			// system path.
			return FileLocator.toFileURL(url).getPath();
		} catch (IOException e) {
			YDEUtils.log(e);
			return null;
		}
	}

	/**
	 * Returns the names of the packages that hold classes in the given jar files (paths). Paths
	 * that are empty or not readable jars are skipped.
	 */
	public static HashSet loadJarFiles(Set jarFilePaths) {
		// Packages found in several jars appear once.
		HashSet packages = new HashSet();
		Iterator it = jarFilePaths.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			if (path == null || path.length() == 0 || !new File(path).isFile()) {
				continue;
			}
			JarFile jar = null;
			try {
				jar = new JarFile(path);
				Enumeration entries = jar.entries();
				while (entries.hasMoreElements()) {
					String name = ((JarEntry) entries.nextElement()).getName();
					// Class files at the jar root have no slash before the name and are left out.
					// For example, "a/b/C.class" gives "a.b".
					int slash = name.lastIndexOf('/');
					if (name.endsWith(".class") && slash > 0) {
						packages.add(name.substring(0, slash).replace('/', '.'));
					}
				}
			} catch (IOException e) {
				// An unreadable jar is logged, and the remaining jars are still read.
				YDEUtils.log(e);
			} finally {
				if (jar != null) {
					try {
						jar.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return packages;
	}

	/**
	 * Rewrites the manifest: the bundle class path becomes "." plus each jar (by its file name)
	 * under libFolder, and the exported packages become the given ones (none removes the header).
	 */
	public static void addJarsAndPackagesYantraJarsToManifest(Set jarFilePaths, Set packages,
			String libFolder, String manifestLocation) {
		try {
			Manifest manifest = new Manifest();
			// The manifest is read and closed before the same file is opened for writing, which
			// truncates it. A read failure is only logged and leaves the file as it was.
			InputStream in = new FileInputStream(manifestLocation);
			try {
				manifest.read(in);
			} finally {
				in.close();
			}
			Attributes attributes = manifest.getMainAttributes();
			StringBuffer classPath = new StringBuffer(".");
			// Sorted by path, so the same set of jars always gives the same manifest.
			Iterator it = new TreeSet(jarFilePaths).iterator();
			while (it.hasNext()) {
				String path = (String) it.next();
				if (path == null || path.length() == 0) {
					continue;
				}
				// With libFolder "lib" and the paths /x/a.jar and /y/b.jar, the value is ".",
				// "lib/a.jar" and "lib/b.jar", separated by commas.
				classPath.append(",\n ").append(libFolder).append('/').append(new File(path).getName());
			}
			attributes.putValue("Bundle-ClassPath", classPath.toString());
			// packages must not be null. An empty set means the bundle exports nothing.
			if (packages.isEmpty()) {
				attributes.remove(new Attributes.Name("Export-Package"));
			} else {
				StringBuffer exports = new StringBuffer();
				it = new TreeSet(packages).iterator();
				while (it.hasNext()) {
					if (exports.length() > 0) {
						exports.append(",\n ");
					}
					exports.append(it.next());
				}
				attributes.putValue("Export-Package", exports.toString());
			}
			OutputStream out = new FileOutputStream(manifestLocation);
			try {
				manifest.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

	/**
	 * Copies source to dest; with append the bytes are added at the end of an existing dest.
	 */
	public static void copyFile(File source, File dest, boolean append) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			// Without append, an existing dest is overwritten. The source stream is closed even
			// when dest cannot be opened.
			OutputStream out = new FileOutputStream(dest, append);
			try {
				YDEUtils.copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
