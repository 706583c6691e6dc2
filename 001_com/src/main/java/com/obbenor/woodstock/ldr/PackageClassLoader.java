package com.obbenor.woodstock.ldr;

import com.obbenor.woodstock.util.RecurseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A fresh class loader for installing one package: it searches exactly the entries of a dynamic
 * classpath file (lines DB_JAR=, XERCES_JAR=, VENDOR_JAR=, PROPERTIES= naming a jar or directory,
 * JARS= naming a directory whose jars are all taken), so that each package is installed with the
 * classes the install holds at that moment, not those an earlier package loaded.
 */
public class PackageClassLoader extends URLClassLoader {

	private PackageClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/** A loader over the entries of the classpath file; throws when the file cannot be read. */
	public static PackageClassLoader newInstance(String classpathFile) throws IOException {
		List<URL> urls = new ArrayList<URL>();
		// A missing file throws FileNotFoundException, an IOException, to the caller.
		BufferedReader br = new BufferedReader(new FileReader(classpathFile));
		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				line = line.trim();
				int eq = line.indexOf('=');
				// Trimming first lets indented comments count as comments. Lines of unknown type
				// are skipped below as well.
				if (line.startsWith("#") || eq == -1)
					continue;
				String type = line.substring(0, eq);
				String path = line.substring(eq + 1).trim();
				if (type.equals("JARS")) {
					// Adds every .jar and .zip below the directory, in RecurseWrapper's order.
					for (String jar : RecurseWrapper.recurse(path))
						urls.add(new File(jar).toURI().toURL());
				} else if (type.equals("DB_JAR") || type.equals("XERCES_JAR") || type.equals("VENDOR_JAR")
					|| type.equals("PROPERTIES")) {
					urls.add(new File(path).toURI().toURL());
				}
			}
		} finally {
			br.close();
		}
		// The parent is the loader of the ldr classes, not the DynamicClassLoader instance, so
		// jars appended at run time are not reached through the parent.
		return new PackageClassLoader(urls.toArray(new URL[urls.size()]), DynamicClassLoader.class.getClassLoader());
	}
}
