/*
 * Starting from YIFApi, walks that interface and every superinterface breadth-first, finds where
 * each class file was loaded from, and copies just those class files into a new jar named by the
 * -Out option. Classes found inside jars are grouped per source jar so each jar is read once, and
 * classes loaded from directories are copied as loose files. The returned flag ends up false when
 * a class location has an unknown URL type or an expected entry is missing from its jar, and main
 * turns that into an exception. Only getInterfaces is followed, so superclasses are never scanned.
 */
package com.pelmevel.tools.util;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.japi.YIFApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * This class is used for re-packaging the interface jars and classes needed to
 * write an external Java client.
 * 
 */
public class APIExtractor {
	public static void main(String args[]) throws Exception {
		if (!generate(args))
			throw new Exception("Errors found during generation");
	}

	/**
	 * Option names are given without their dash, so "-Out x.jar" is looked up as "Out".
	 */
	public static boolean generate(String args[]) throws Exception {
		boolean isOk = true;

		ArgumentParser argParser = new ArgumentParser(args);
		Map<String, String> opts = argParser.getOptions();

		String outFile = opts.get("Out");
		if (outFile == null)
			throw new Exception("Missing required parameter: '-Out'");
		boolean includeAll = Utils.isTrue(opts.get("IncludeAll"));

		LinkedList<Class<?>> queue = new LinkedList<Class<?>>();
		List<JarItem> jarItems = new ArrayList<JarItem>();

		Class<?> yifClass  = YIFApi.class;
		queue.add(yifClass);
		// An interface reachable by two paths is queued and scanned twice; duplicate jar entries
		// collapse in readJarFile's set and duplicate loose files are dropped through plainNames.
		while (!queue.isEmpty()) {
			Class<?> c = queue.removeFirst();
			isOk &= scanClass(c, jarItems);

			for (Class<?> sc : c.getInterfaces())
				queue.add(sc);
		}

		// Now we need a map of each JAR file to be scanned, as well as a list
		// of the files we need to extract from that JAR file.
		Map<String, Collection<String>> jarMap = new HashMap<String, Collection<String>>();
		List<JarItem> plainFiles = new ArrayList<JarItem>();
		Collection<String> plainNames = new HashSet<String>();

		for (JarItem item : jarItems) {
			if (item.jarFile != null) {
				Collection<String> subset = jarMap.get(item.jarFile);
				if (subset == null) {
					subset = new ArrayList<String>();
					jarMap.put(item.jarFile, subset);
				}
				String name = item.fileName;
				// Jar child paths come back as "/com/.../X.class"; entry names inside a jar have
				// no leading slash, so it is stripped to match.
				if (name.startsWith("/"))
					name = name.substring(1);

				subset.add(name);
			} else if (plainNames.add(item.fileName)) {
				plainFiles.add(item);
			}
		}

		Manifest mf = new Manifest();
		Attributes attrs = mf.getMainAttributes();
		attrs.put(Attributes.Name.MANIFEST_VERSION, "1.0");

		// Passing the manifest here makes the JarOutputStream write it as the first entry, before
		// any copied class.
		JarOutputStream out = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)), mf);
		for (Map.Entry<String, Collection<String>> e : jarMap.entrySet()) {
			// Unless IncludeAll is true per Utils.isTrue, classes living in jars whose path ends
			// with platform_afc.jar or xapi.jar are left out of the output.
			if (!includeAll) {
				if (e.getKey().endsWith("platform_afc.jar"))
					continue;

				if (e.getKey().endsWith("xapi.jar"))
					continue;
			}

			System.out.println("Reading: " + e.getKey());
			isOk &= readJarFile(e.getKey(), e.getValue(), out);
		}

		for (JarItem item : plainFiles)
			readPlainFile(item, out);

		out.close();

		System.out.println("Output written to " + outFile);
		return isOk;
	}

	/**
	 * Copies one loose class file into the output jar, keeping its modification time, one byte per
	 * read call.
	 */
	private static void readPlainFile(JarItem item, JarOutputStream out) throws FileNotFoundException, IOException {
		File f = new File(item.fullFile);
		InputStream in = new BufferedInputStream(new FileInputStream(f));
		String name = item.fileName;
		if (name.startsWith("/"))
			name = name.substring(1);

		ZipEntry outEntry = new ZipEntry(name);
		outEntry.setTime(f.lastModified());
		out.putNextEntry(outEntry);

		int byteValue;

		while ((byteValue = in.read()) != -1) {
			out.write(byteValue);
		}
		out.closeEntry();
	}

	private static final boolean scanClass(Class<?> c, Collection<JarItem> jarItems) {
		boolean isOk = true;
		// For com.pelmevel.interop.japi.YIFApi this gives
		// "/com/pelmevel/interop/japi/YIFApi.class"; the leading slash makes getResource resolve
		// from the classpath root, not from the class's package.
		String fileName = '/' + c.getName().replace('.', '/') + ".class";
		URL url = c.getResource(fileName);

		if ("file".equals(url.getProtocol())) {
			jarItems.add(JarItem.getJarItemForFile(url.getPath(), fileName));
		} else if ("jar".equals(url.getProtocol())) {
			// A jar URL path looks like "file:/lib/a.jar!/com/x/Y.class"; splitting at the last
			// '!' gives "file:/lib/a.jar", which readJarFile reopens as a URL, and
			// "/com/x/Y.class".
			int separatorIndex = url.getPath().lastIndexOf('!');
			String jarName = url.getPath().substring(0, separatorIndex);
			String childName = url.getPath().substring(separatorIndex + 1);
			jarItems.add(JarItem.getJarItemForJar(jarName, childName));
		} else {
			System.err.println("Unknown URL type: " + url);
			isOk = false;
		}

		return isOk;
	}

	/**
	 * Exactly one of jarFile and fullFile is set: jarFile for classes inside a jar, fullFile for
	 * class files on disk.
	 */
	private static class JarItem {
		final String jarFile;
		final String fullFile;
		final String fileName;

		private JarItem(String jarName, String fullFileName, String fileName) {
			jarFile = jarName;
			fullFile = fullFileName;
			this.fileName = fileName;
		}

		public static JarItem getJarItemForFile(String fullFileName, String fileName) {
			return new JarItem(null, fullFileName, fileName);
		}

		public static JarItem getJarItemForJar(String jarName, String fileName) {
			return new JarItem(jarName, null, fileName);
		}
	}

	private static boolean readJarFile(String inFile, Collection<String> origMatch, JarOutputStream out)
			throws Exception {
		boolean isOk = true;
		// Works on a copy so the caller's list is untouched; removing each name as it is found
		// means each entry is written at most once and whatever remains was not in the jar.
		Collection<String> match = new HashSet<String>(origMatch);
		URL url = new URL(inFile);

		JarInputStream in = new JarInputStream(new BufferedInputStream(url.openStream()));
		JarEntry entry;

		while ((entry = in.getNextJarEntry()) != null) {
			if (match.remove(entry.getName())) {
				JarEntry outEntry = new JarEntry(entry.getName());

				outEntry.setTime(entry.getTime());
				out.putNextEntry(outEntry);

				int len;
				byte[] buff = new byte[1024];

				// JarInputStream.read stops at the end of the current entry, so this copies only
				// the matched entry.
				while ((len = in.read(buff, 0, buff.length)) > 0) {
					out.write(buff, 0, len);
				}
				out.closeEntry();
			}
		}

		in.close();

		if (match.size() != 0) {
			System.err.println("Unmatched files in " + inFile);
			for (String file : match) {
				System.err.println("  " + file);
			}
			isOk = false;
		}
		return isOk;
	}
}
