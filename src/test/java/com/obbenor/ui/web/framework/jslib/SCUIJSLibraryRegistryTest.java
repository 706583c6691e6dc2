/*
 * Loads a library definition XML, served by a fake context, into SCUIJSLibraryRegistry and reads
 * back the metadata of each named target. A second test checks the error for a file the context
 * cannot supply.
 */
package com.obbenor.ui.web.framework.jslib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.WebFakes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

class SCUIJSLibraryRegistryTest {

    /**
     * core is defined twice, grid's depends list has empty entries after core, and grid names
     * orders, which has no target of its own.
     */
    private static final String LIBS = "<project>"
            + "<target name=\"core\" file=\"/js/core.js\" allowDynamicLoad=\"true\">"
            + "<include name=\"/js/a.js\"/><include name=\"/js/b.js\"/></target>"
            + "<target name=\"grid\" file=\"/js/grid.js\" depends=\"core;;\" requiredFor=\"orders\" loadAfter=\"core\"/>"
            + "<target name=\"core\" file=\"/js/other.js\"/>"
            + "</project>";

    @Test
    void loadsLibrariesAndTheirDependencies() {
        Map<String, String> files = new HashMap<>();
        files.put("/builder/libs.jsb", LIBS);
        ServletContext ctx = WebFakes.context(new HashMap<>(), files);

        SCUIJSLibraryRegistry registry = new SCUIJSLibraryRegistry();
        // The path is looked up through getResourceAsStream, so it must match a key of files
        // exactly.
        registry.loadJSLibraryXml("/builder/libs.jsb", ctx);

        SCUIJSLibraryMetaData core = registry.getRegisteredJSLibrary("core");
        // the first definition of a name wins
        assertEquals("/js/core.js", core.getFileName());
        assertEquals(2, core.getIncludes().size());
        assertTrue(core.isAllowDynamicLoad());
        // loadAfter="core" makes grid a follow-up of core
        assertEquals(List.of("grid"), core.getFollowups());

        SCUIJSLibraryMetaData grid = registry.getRegisteredJSLibrary("grid");
        // The empty entries of core;; are dropped, leaving only core.
        assertEquals(List.of("core"), grid.getDepends());
        // requiredFor="orders" makes grid a dependency of orders, known so far only by name
        assertEquals(List.of("grid"), ((SCUIJSLibraryMetaData) registry.getjsLibrariesMap().get("orders")).getDepends());
        // The loaded path is recorded once.
        assertEquals(List.of("/builder/libs.jsb"), registry.getRegisteredJSLibraryXmls());
    }

    @Test
    void missingFileIsAnError() {
        ServletContext ctx = WebFakes.context(new HashMap<>(), new HashMap<>());
        SCUIException ex = assertThrows(SCUIException.class,
                () -> new SCUIJSLibraryRegistry().loadJSLibraryXml("/none.jsb", ctx));
        // The fake context returns null for the unknown path, and the registry reports it with
        // this error string.
        assertEquals("given_js_library_definition_file_does_not_exist", ex.getExceptionString());
    }
}
