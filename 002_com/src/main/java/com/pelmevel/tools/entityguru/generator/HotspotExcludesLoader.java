/*
 * Reads every XML document in a directory into a keyed digraph and returns the graph's values.
 * Documents are keyed by their Name attribute, with Depends split on commas and spaces into edges.
 * Nameless documents fall back to the key "extn" when the file name starts with "extn", otherwise
 * to "__NONE__". Extension documents gain an edge to "extn", while every non-extension document
 * becomes a dependency of both "extn" and "__NONE__".
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class HotspotExcludesLoader {

    public HotspotExcludesLoader() {
    }

    public List<YFCDocument> loadFromDirectory(File dir) {
        PLTKeyedDigraph<String, YFCDocument> hotspotExclGraph 
            = new PLTKeyedDigraph<String, YFCDocument>();
        ResourceBrowser browser = new ResourceBrowser();
        browser.scanDirectory(dir, new HotspotExcludesCallback(hotspotExclGraph));
        
        return hotspotExclGraph.getValues();
    }
    
    private class HotspotExcludesCallback implements ResourceBrowser.ResourceCallback {
        private final PLTKeyedDigraph<String, YFCDocument> hotspotExcludesGraph;

        private HotspotExcludesCallback(PLTKeyedDigraph<String, YFCDocument> hotspotGraph) {
            this.hotspotExcludesGraph = hotspotGraph;
        }

        public boolean acceptFile(String baseName) {
            // Accepts ".xml" in any case, while the extension test below is case-sensitive on
            // "extn".
            return baseName.toLowerCase().endsWith(".xml");
        }

        public void handleStream(String baseName, InputStream in) throws Exception {
            boolean isExtn = baseName.startsWith("extn");

            YFCDocument doc = YFCDocument.parse(in);
            String name = doc.getDocumentElement().getAttribute("Name");
            if (YFCCommon.isVoid(name))
                name = isExtn ? "extn" : "__NONE__";
            String depends = doc.getDocumentElement().getAttribute("Depends", "");

            hotspotExcludesGraph.addNode(name, doc);

            // A value such as "a, b" yields the two keys "a" and "b", because both comma and space
            // act as separators.
            StringTokenizer tkr = new StringTokenizer(depends, ", ");
            while (tkr.hasMoreTokens()) {
                hotspotExcludesGraph.addDependency(name, tkr.nextToken());
            }
            if (isExtn) {
                // Skipped when the name is already "extn", which keeps a node from depending on
                // itself.
                if (!"extn".equals(name))
                    hotspotExcludesGraph.addDependency(name, "extn");
            } else {
                // extn depends on every non-extension document
                hotspotExcludesGraph.addDependency("extn", name);
                // __NONE__ depends on every other non-extension document
                if (!"__NONE__".equals(name))
                    hotspotExcludesGraph.addDependency("__NONE__", name);
            }
        }
    }

}
