/*
 * Builds a bundle index from the sample web tree with generateIndex, then feeds a translated copy
 * of that index to generateLocalizedFiles and reads the bundle file it writes. Both steps take a
 * map of string options; the second reuses the first's map with indexfiles and localizationdir
 * added.
 */
package com.obbenor.ui.web.framework.build.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SCJSBundleUtilTest {

    @Test
    void indexesTheBundleTextsWithTheirCommentsAndMapsATranslationBack(@TempDir Path out) throws Exception {
        String web = Path.of("src/test/resources/jsbuild/web").toAbsolutePath().toString();
        Map<String, Object> opts = new HashMap<>();
        opts.put("sourcedir", web);
        opts.put("indexdir", out.toString());
        opts.put("prefix", web);
        SCJSBundleUtil.generateIndex(opts);

        List<String> index = Files.readAllLines(out.resolve("bundle-index.properties"));
        String key = "js/panel_bundle.js/sc.sample.Panel/";
        // Keys join the file path under prefix, the class name and the variable name with slashes.
        // The comment written above a variable appears as the line just before its entry.
        int title = index.indexOf(key + "b_Title:Sample panel");
        assertEquals("#// Title of the sample panel", index.get(title - 1));
        assertTrue(index.contains(key + "b_Empty:No items in {0}"), index.toString());
        // the localized copy under localization/ is not indexed
        assertEquals(3, index.stream().filter(l -> l.startsWith("js/")).count());
        // a text with a placeholder and no comment is reported
        assertTrue(Files.readString(out.resolve("warnings_indexMode.log")).contains("MISSING_COMMENT: Comment not found for variable \"b_Count\""));

        Path translated = out.resolve("bundle-index_de_DE.properties");
        // Only the title text is translated. The output lands under loc/de/DE, matching the de_DE
        // suffix of the file name.
        Files.writeString(translated, Files.readString(out.resolve("bundle-index.properties")).replace(":Sample panel", ":Beispielfeld"));
        opts.put("indexfiles", translated.toString());
        opts.put("localizationdir", out.resolve("loc").toString());
        SCJSBundleUtil.generateLocalizedFiles(opts);

        String bundle = Files.readString(out.resolve("loc/de/DE/js/panel_bundle.js"));
        assertTrue(bundle.startsWith("Ext.override(sc.sample.Panel, {"), bundle);
        // The untranslated b_Empty keeps its source text in the localized bundle, which overrides
        // the class through Ext.override.
        assertTrue(bundle.contains("\"b_Title\":\"Beispielfeld\"") && bundle.contains("\"b_Empty\":\"No items in {0}\""), bundle);
    }

    @Test
    void mapsToTheOutputTreeWhenTheSourceDirectoryIsRelative(@TempDir Path out) throws Exception {
        // A relative source directory and no prefix option must still give the same
        // js/panel_bundle.js path under loc/de/DE.
        String web = "src/test/resources/jsbuild/web";
        Map<String, Object> opts = new HashMap<>();
        opts.put("sourcedir", web);
        opts.put("indexdir", out.toString());
        SCJSBundleUtil.generateIndex(opts);

        Path translated = out.resolve("bundle-index_de_DE.properties");
        // The index is copied unchanged, and only the existence of the output file is checked.
        Files.copy(out.resolve("bundle-index.properties"), translated);
        opts.put("indexfiles", translated.toString());
        opts.put("localizationdir", out.resolve("loc").toString());
        SCJSBundleUtil.generateLocalizedFiles(opts);

        assertTrue(Files.exists(out.resolve("loc/de/DE/js/panel_bundle.js")));
    }
}
