/*
 * Loads a one-line properties file with YPropertyMgr and checks that the value keeps every '='
 * after the first.
 */
package com.pelmevel.tools.ypropeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YPropertyMgrTest {

	@Test
	void aValueKeepsItsEqualsSigns(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("a.properties");
		Files.writeString(file, "url=http://h/a=b\n");
		List props = new YPropertyMgr(file.toString()).loadProperties();
		assertEquals("http://h/a=b", ((YProperty) props.get(0)).getValue());
	}
}
