/*
 * Builds a tagged <System> text block describing the machine: host name and address, operating
 * system, processor count, and the total and usable space of the working directory's file system.
 */
package com.obbenor.woodstock.install.info;

import java.io.File;
import java.net.InetAddress;

/**
 * The machine: host, operating system, processors and the space of the working directory's
 * file system.
 */
public class SystemInfo implements IInstallInfo {

	public String getInfo() {
		StringBuffer sb = new StringBuffer("<System>\n");
		try {
			InetAddress host = InetAddress.getLocalHost();
			sb.append("  host = ").append(host.getHostName()).append(" (").append(host.getHostAddress()).append(")\n");
		} catch (Exception e) {
			sb.append("  host = unknown (").append(e.getMessage()).append(")\n");
		}
		sb.append("  os.name = ").append(System.getProperty("os.name")).append('\n');
		sb.append("  os.version = ").append(System.getProperty("os.version")).append('\n');
		sb.append("  os.arch = ").append(System.getProperty("os.arch")).append('\n');
		sb.append("  processors = ").append(Runtime.getRuntime().availableProcessors()).append('\n');
		// The absolute form of "." ends in the "." segment, so getParent returns the working
		// directory itself. For example, /opt/app/. gives /opt/app.
		File dir = new File(".").getAbsoluteFile();
		sb.append("  working directory = ").append(dir.getParent()).append('\n');
		// Both space figures are byte counts. Usable space is what this JVM may write, so it can
		// be lower than the file system's free space.
		sb.append("  disk total = ").append(dir.getTotalSpace()).append('\n');
		sb.append("  disk free = ").append(dir.getUsableSpace()).append('\n');
		return sb.append("</System>\n").toString();
	}
}
