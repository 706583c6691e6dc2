/*
 * Tests PackageExploder.explode on package jars built in memory and written under a temporary
 * directory, next to a sandbox layout created fresh before each test. A package is a zip whose
 * entries sit under one top-level service directory holding scripts/package.descriptor, entity
 * files and component jars that are zips themselves. explode extracts it under
 * si/installed_data/SERVICE, unpacks each component into components and returns the service name,
 * or null when the descriptor skips it.
 */
package com.obbenor.woodstock.install.module_loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackageExploderTest {

	@TempDir
	Path dir;
	Path sandbox;
	Path appserver;
	Path vendor;

	/**
	 * Takes alternating entry names and texts, so an odd count makes namesAndTexts[i + 1] go out
	 * of bounds.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The bytes are read only after the stream closes, because closing writes the zip's
		// central directory; before that the archive is incomplete.
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zos.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zos.write(namesAndTexts[i + 1].getBytes());
				zos.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private Path write(String name, byte[] content) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		try (OutputStream out = new FileOutputStream(p.toFile())) {
			out.write(content);
		}
		return p;
	}

	@BeforeEach
	void sandbox() throws Exception {
		// sandbox.cfg gives INSTALL_DIR and PROP_DIR inside the temp dir; the other files are
		// created empty so that each path handed to explode exists.
		Path props = Files.createDirectories(dir.resolve("si/properties"));
		sandbox = write("si/properties/sandbox.cfg", ("INSTALL_DIR=" + dir.resolve("si") + "\nPROP_DIR=" + props + "\n").getBytes());
		write("si/properties/tuning.properties", "".getBytes());
		write("si/properties/ports", "".getBytes());
		appserver = write("si/properties/appserver_config.txt", "".getBytes());
		vendor = write("si/properties/vendor.properties", "".getBytes());
	}

	@Test
	void explodesAPackageAndItsComponentsIntoInstalledData() throws Exception {
		// The component holds core/lib/readme.txt, which must land at
		// components/core/lib/readme.txt under the service directory.
		Path pkg = write("orders.jar", packageWith(zip("core/lib/readme.txt", "core file")));

		PackageExploder pe = new PackageExploder();
		pe.explode(pkg.toString(), sandbox.toString(), appserver.toString(), vendor.toString(), false, false);

		Path svc = dir.resolve("si/installed_data/orders");
		assertTrue(pe.hasEntities());
		assertEquals("<entities/>", new String(Files.readAllBytes(svc.resolve("entity/orders.xml"))));
		assertEquals("core file", new String(Files.readAllBytes(svc.resolve("components/core/lib/readme.txt"))));
		assertEquals(1, pe.getComponents().size());
	}

	private static byte[] packageWith(byte[] component) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			zos.putNextEntry(new ZipEntry("orders/scripts/package.descriptor"));
			// The descriptor names core, matching the core_1.0.jar component below.
			zos.write("COMPONENT_INSTALLATION_ORDER=core\n".getBytes());
			// putNextEntry closes the entry before it, so only the last entry needs closeEntry.
			zos.putNextEntry(new ZipEntry("orders/entity/orders.xml"));
			zos.write("<entities/>".getBytes());
			zos.putNextEntry(new ZipEntry("orders/components/core_1.0.jar"));
			zos.write(component);
			zos.closeEntry();
		}
		return bytes.toByteArray();
	}

	@Test
	void skipsAPackageWhoseDescriptorSaysSkipUnlessForced() throws Exception {
		Path pkg = write("extras.jar", zip("extras/scripts/package.descriptor", "INSTALLATION_DEFAULT=skip\n",
				"extras/bin/run.sh", "echo"));

		// The same package gives null with the last argument false and its service name with it
		// true, and the forced run extracts its files.
		assertNull(new PackageExploder().explode(pkg.toString(), sandbox.toString(), appserver.toString(), vendor.toString(), false, false));
		assertEquals("extras", new PackageExploder().explode(pkg.toString(), sandbox.toString(), appserver.toString(), vendor.toString(), false, true));
		assertTrue(Files.exists(dir.resolve("si/installed_data/extras/bin/run.sh")));
	}

	@Test
	void refusesEntriesOutsideAServiceDirectory() throws Exception {
		// loose.txt has no top-level directory to name a service, so explode throws.
		Path pkg = write("bad.jar", zip("loose.txt", "x"));
		assertThrows(ServiceInstallException.class,
				() -> new PackageExploder().explode(pkg.toString(), sandbox.toString(), appserver.toString(), vendor.toString(), false, false));
	}
}
