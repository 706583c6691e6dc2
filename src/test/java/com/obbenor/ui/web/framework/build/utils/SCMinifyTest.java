/*
 * Runs SCMinify's command line on the sample jsb and web trees with compilation turned off. It
 * then reads the merged target file, and its localized fr/FR copy, from the output directory.
 */
package com.obbenor.ui.web.framework.build.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SCMinifyTest {

    @Test
    void mergesTheTargetsOfAJsbIncludingItsLocalizedCopy(@TempDir Path out) throws Exception {
        String tree = Path.of("src/test/resources/jsbuild").toAbsolutePath().toString();
        SCMinify.main(new String[] {"-jsbDir=" + tree + "/jsb", "-srcDir=" + tree + "/web",
                "-destDir=" + out, "-jscompile=false"});

        String merged = Files.readString(out.resolve("js/sample-all.js"));
        assertTrue(merged.contains("@project Sample UI"), merged);
        assertTrue(merged.contains("@author builder"), merged);
        int util = merged.indexOf("sc.sample.join = function");
        int bundle = merged.indexOf("\"b_Title\":\"Sample panel\"");
        int panel = merged.indexOf("sc.sample.Panel = function");
        // The merged file must hold the util code, then the bundle, then the panel, in that order.
        // util > 0 also rules out a missing util code.
        assertTrue(util > 0 && util < bundle && bundle < panel, merged);

        // the fr/FR copy of the target takes the localized bundle in place of the original
        String french = Files.readString(out.resolve("localization/fr/FR/js/sample-all.js"));
        assertTrue(french.contains("Panneau exemple") && !french.contains("Sample panel"), french);
    }
}
