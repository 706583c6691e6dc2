/*
 * Checks a directory-backed blob store and an export folder's metadata. A blob read from one store
 * and copied into another comes back as an equal reference whose id is the source's compare id. A
 * second copy of the same content gets the same id, and different content compares unequal.
 * Metadata written with a passphrase and the complete-synch flag is read back by a new instance,
 * which accepts only that passphrase.
 */
package com.pelmevel.tools.ydk.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigBlobHandlerForDirTest {

	@Test
	void aCopiedBlobComparesEqualAcrossStoresAndAChangedOneDoesNot(@TempDir Path dir) throws Exception {
		Path src = dir.resolve("src");
		Files.createDirectories(src.resolve("blobs"));
		Files.write(src.resolve("blobs/r1"), "<Rule A='1'/>".getBytes());
		Files.write(src.resolve("blobs/r2"), "<Rule A='2'/>".getBytes());
		ConfigBlobHandler source = new ConfigBlobHandlerForDir(src.toFile());
		// The target root does not exist yet; the copy below writes its blob under dst/blobs.
		ConfigBlobHandler target = new ConfigBlobHandlerForDir(dir.resolve("dst").toFile());

		ConfigBlobHandler.RefData r1 = source.getRefData("YFS_RULE", "r1", null);
		ConfigBlobHandler.RefData copy = ConfigBlobHandler.copyBlob("YFS_RULE", r1, target);
		assertEquals(r1, copy);
		assertEquals(r1.getCompareId(), copy.getRefId());
		assertEquals("<Rule A='1'/>", new String(Files.readAllBytes(dir.resolve("dst/blobs/" + copy.getRefId()))));
		// the same content is stored once, under its digest
		assertEquals(copy.getRefId(), ConfigBlobHandler.copyBlob("YFS_RULE", source.getRefData("YFS_RULE", "r1", null), target).getRefId());
		assertNotEquals(copy, source.getRefData("YFS_RULE", "r2", null));
	}

	@Test
	void anExportFolderChecksThePassphraseItWasWrittenWith(@TempDir Path dir) throws Exception {
		// A folder with no saved metadata reports a new passphrase.
		assertTrue(new XMLMetadata(dir.toString()).isNewPassphrase());
		XMLMetadata written = new XMLMetadata(dir.toString());
		written.setPassphrase("s3cret");
		written.setIsCompleteSynch(true);
		written.persist();

		XMLMetadata read = new XMLMetadata(dir.toString());
		assertFalse(read.isNewPassphrase());
		assertTrue(read.isCompleteSynch());
		assertTrue(read.testPassphrase("s3cret"));
		assertFalse(read.testPassphrase("secret"));
	}
}
