/*
 * Converts numbered bundle index files to the path-keyed form through
 * SCJSBundleFilesUpdater.updateBundleFiles, with two localized index files given as a list. First
 * it writes into a temporary directory a base index, a context index that maps number 2 to a
 * bundle file, class and variable, and German and French copies.
 */
package com.obbenor.ui.web.framework.build.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SCJSBundleFilesUpdaterTest {

    @Test
    void keepsTheCommentedValuesWhenSeveralLocalizedIndexFilesAreConverted(@TempDir Path idx) throws Exception {
        String web = Path.of("src/test/resources/jsbuild/web").toAbsolutePath().toString();
        Files.writeString(idx.resolve("bundle-index.properties"), "1:Sample panel\n2:No items in {0}\n3:{0} items\n");
        Files.writeString(idx.resolve("context-index"), "2::" + web + "/js/panel_bundle.js::sc.sample.Panel::b_Empty\n");
        Path de = idx.resolve("bundle-index_de_DE.properties");
        Files.writeString(de, "1:Beispielfeld\n2:Keine Artikel in {0}\n3:{0} Artikel\n");
        Path fr = idx.resolve("bundle-index_fr_FR.properties");
        Files.writeString(fr, "1:Panneau exemple\n2:Aucun article dans {0}\n3:{0} articles\n");

        Map<String, Object> opts = new HashMap<>();
        opts.put("sourcedir", web);
        opts.put("indexdir", idx.toString());
        opts.put("indexfiles", List.of(de.toString(), fr.toString()));
        opts.put("prefix", web);
        SCJSBundleFilesUpdater.updateBundleFiles(opts, new String[0]);

        // The prefix option strips the absolute web directory, so entry 2 is keyed on
        // js/panel_bundle.js/sc.sample.Panel/b_Empty. Both the base file and the French file must
        // keep entry 2's own text under that key.
        String key = "js/panel_bundle.js/sc.sample.Panel/b_Empty:";
        List<String> index = Files.readAllLines(idx.resolve("bundle-index.properties"));
        assertTrue(index.contains(key + "No items in {0}"), index.toString());
        List<String> french = Files.readAllLines(fr);
        assertTrue(french.contains(key + "Aucun article dans {0}"), french.toString());
    }
}
