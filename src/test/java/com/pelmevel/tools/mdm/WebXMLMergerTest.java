/*
 * Runs WebXMLMerger's main on an input web.xml, optionally with an extension file, and checks the
 * written web.xml by string positions and contents. The first test uses fixture files; the second
 * writes a small web-app inline, with a servlet after jsp-config, and passes no extension.
 */
package com.pelmevel.tools.mdm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web.xml merger: a web.xml and its extension package give one web.xml with the extension's
 * servlets after the base's, the welcome files merged into one list, and the base servlet the
 * extension suppresses gone.
 */
class WebXMLMergerTest {

    @TempDir
    Path out;

    @Test
    void mergesAnExtensionIntoTheWebXml() throws Exception {
        String res = "src/test/resources/tools/mdm/";
        Path web = out.resolve("web.xml");
        WebXMLMerger.main(new String[] { "-IN", res + "web.xml", "-WEBPACKAGE", "Backend", "-EXTN", res + "extn.xml", "-OUT", web.toString() });

        String xml = Files.readString(web);
        // The indexOf comparisons check order: the base RcpServlet class comes before the
        // extension's servlet, and the first servlet-mapping comes after it.
        assertTrue(xml.indexOf("RcpServlet</servlet-class>") < xml.indexOf("OrderFeedServlet"), xml);
        assertTrue(xml.indexOf("<servlet-mapping>") > xml.indexOf("OrderFeedServlet"), xml);
        assertFalse(xml.contains("Legacy"), xml);
        // All whitespace is removed before the check, so the list matches whatever indentation the
        // merger writes.
        assertTrue(xml.replaceAll("\\s", "").contains("<welcome-file-list><welcome-file>index.jsp</welcome-file><welcome-file>feed.html</welcome-file></welcome-file-list>"), xml);
    }

    @Test
    void entriesAfterJspConfigAreKept() throws Exception {
        Path in = out.resolve("in.xml");
        Files.writeString(in, "<web-app><jsp-config><taglib><taglib-uri>/tags</taglib-uri><taglib-location>/tags.tld</taglib-location></taglib></jsp-config>"
                + "<servlet><servlet-name>Rcp</servlet-name><servlet-class>com.example.RcpServlet</servlet-class></servlet></web-app>");
        Path web = out.resolve("web.xml");
        // No -EXTN argument is passed, so the output comes from the inline input alone.
        WebXMLMerger.main(new String[] { "-IN", in.toString(), "-WEBPACKAGE", "Backend", "-OUT", web.toString() });

        String xml = Files.readString(web);
        assertTrue(xml.contains("com.example.RcpServlet") && xml.contains("/tags.tld"), xml);
    }
}
