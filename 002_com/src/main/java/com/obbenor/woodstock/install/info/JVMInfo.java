/*
 * Builds a tagged <JVM> text block from the running JVM: vendor, version, home, memory figures and
 * launch arguments, followed by every system property sorted by key.
 */
package com.obbenor.woodstock.install.info;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.TreeMap;

/**
 * The running JVM: its vendor, version, memory and arguments, then every system property.
 */
public class JVMInfo implements IInstallInfo {

	public String getInfo() {
		StringBuffer sb = new StringBuffer("<JVM>\n");
		Runtime rt = Runtime.getRuntime();
		sb.append("  java.vendor = ").append(System.getProperty("java.vendor")).append('\n');
		sb.append("  java.version = ").append(System.getProperty("java.version")).append('\n');
		sb.append("  java.home = ").append(System.getProperty("java.home")).append('\n');
		// The Runtime memory figures are raw byte counts, not scaled to megabytes.
		sb.append("  max memory = ").append(rt.maxMemory()).append('\n');
		sb.append("  total memory = ").append(rt.totalMemory()).append('\n');
		sb.append("  free memory = ").append(rt.freeMemory()).append('\n');
		// The argument list prints in List form, for example [-Xmx1g, -Dfile.encoding=UTF-8].
		sb.append("  arguments = ").append(ManagementFactory.getRuntimeMXBean().getInputArguments()).append('\n');
		sb.append("\nSystem Properties\n\n");
		// Copying the properties into a TreeMap sorts them by key, so two runs list them in the
		// same order, and the loop iterates over the copy rather than the live Properties.
		for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(System.getProperties()).entrySet()) {
			sb.append("  ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
		}
		return sb.append("</JVM>\n").toString();
	}
}
