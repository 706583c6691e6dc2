/*
 * Checks that the mashup registry reads mashup definitions from a servlet context resource, merges
 * a same-named file found under an /extn prefix over them, and reports unreadable files with fixed
 * message keys. Each test builds a fake context from a map of resource path to XML text through
 * WebFakes, so no real files are read. The first test turns extension merging on through a static
 * utility setter before the registry is created and loaded.
 */
package com.obbenor.ui.web.framework.mashup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.WebFakes;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

class SCUIMashupRegistryTest {

    /**
     * Each definition serves one case: getOrder has no extensible attribute and is expected to be
     * extended, and its appInfo child shows what survives merging; fixed sets extensible to N;
     * noType has no mashuptype attribute.
     */
    private static final String MASHUPS = "<mashups>"
            + "<mashup id=\"getOrder\" mashuptype=\"XAPI\" resourceId=\"R1\" transactional=\"Y\">"
            + "<classInformation name=\"a.OrderMashup\"/><API Name=\"getOrderDetails\"/><appInfo v=\"1\"/></mashup>"
            + "<mashup id=\"fixed\" mashuptype=\"XAPI\" extensible=\"N\"><classInformation name=\"a.Fixed\"/>"
            + "<API Name=\"one\"/></mashup>"
            + "<mashup id=\"noType\"><classInformation name=\"a.X\"/></mashup>"
            + "</mashups>";

    /**
     * Extension definitions match base ones by id, and each replaces classInformation and API; the
     * entry for fixed must have no effect.
     */
    private static final String EXTN = "<mashups>"
            + "<mashup id=\"getOrder\"><classInformation name=\"b.CustomOrderMashup\"/><API Name=\"customGetOrder\"/></mashup>"
            + "<mashup id=\"fixed\"><classInformation name=\"b.Other\"/><API Name=\"two\"/></mashup>"
            + "</mashups>";

    @Test
    void loadsMashupsAndAppliesTheExtensionFile() {
        Map<String, String> files = new HashMap<>();
        files.put("/mashupxmls/app.xml", MASHUPS);
        // Only the base path is passed to loadMashupXml below, so the test relies on the registry
        // finding the extension at the same path with /extn in front.
        files.put("/extn/mashupxmls/app.xml", EXTN);
        ServletContext ctx = WebFakes.context(new HashMap<>(), files);
        // Merging is switched on before loading; the assertions on getOrder below depend on it.
        SCUIUtils.setApplyMashupExtensions(true);

        SCUIMashupRegistry registry = new SCUIMashupRegistry();
        registry.loadMashupXml("/mashupxmls/app.xml", ctx);

        SCUIMashupMetaData order = registry.getMashupMetaData("getOrder");
        assertEquals("XAPI", order.getMashupType());
        assertEquals("R1", order.getResourceId());
        // the extension replaced the class and the API, and kept appInfo
        assertEquals("b.CustomOrderMashup", order.getMashupClassName());
        // The API child is read from the merged element itself, so this checks that the element
        // was rewritten and not only the class name getter.
        assertEquals("customGetOrder", SCXmlUtils.getChildElement(order.getMashupElement(), "API").getAttribute("Name"));
        assertNotNull(SCXmlUtils.getChildElement(order.getMashupElement(), "appInfo"));

        // a mashup marked not extensible keeps its definition
        SCUIMashupMetaData fixed = registry.getMashupMetaData("fixed");
        assertFalse(fixed.isExtensible());
        assertEquals("a.Fixed", fixed.getMashupClassName());

        // a mashup without a type is not registered
        assertNull(registry.getMashupMetaData("noType"));
    }

    @Test
    void missingOrMalformedFileIsAnError() {
        Map<String, String> files = new HashMap<>();
        // The text ends inside an open tag, so parsing fails.
        files.put("/bad.xml", "<mashups><mashup");
        ServletContext ctx = WebFakes.context(new HashMap<>(), files);
        SCUIMashupRegistry registry = new SCUIMashupRegistry();

        // A path absent from the file map and a truncated document give different message keys, so
        // the two failures can be told apart.
        SCUIException missing = assertThrows(SCUIException.class, () -> registry.loadMashupXml("/none.xml", ctx));
        assertEquals("mashup_file_not_found", missing.getExceptionString());
        SCUIException bad = assertThrows(SCUIException.class, () -> registry.loadMashupXml("/bad.xml", ctx));
        assertEquals("mashup_file_wrong_format", bad.getExceptionString());
    }
}
