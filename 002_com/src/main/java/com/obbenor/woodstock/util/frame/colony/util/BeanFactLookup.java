/*
 * Collects bean facts from every module that names a bean fact lookup file, keyed by bean class
 * name. load overrides the base resource lookup: it opens each module's file from the classpath
 * and passes it to loadDocument, which turns each Bean element into a fact list. getInstance loads
 * once under LOCK. reload builds a complete new instance before swapping it in, so callers never
 * see a half-loaded one.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;

public class BeanFactLookup extends XMLFactLookup {

    private static final YFCLogCategory cat = YFCLogCategory.instance(BeanFactLookup.class);

    private BeanFactLookup() {
        // No resource name is needed, because load is overridden to read module files instead.
        super(null);
    }

    private static BeanFactLookup instance = null;
    private static final Object LOCK = new Object();

    public static BeanFactLookup getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BeanFactLookup();
                instance.load();
            }
            return instance;
        }
    }

    /**
     * We create a new instance of the object, load it, and only when done do we
     * set the {@code instance} to point to the new instance.
     */
    public static void reload() {
        BeanFactLookup lookup = new BeanFactLookup();
        lookup.load();
        synchronized (LOCK) {
            instance = lookup;
        }
    }

    @Override
    protected void load() {
        for (Module m : ModuleManager.getInstance().modules()) {
            if (null != m.getBeanFactLookup()) {
                InputStream in = this.getClass().getResourceAsStream(m.getBeanFactLookup());
                // A missing file is logged and skipped, so the remaining modules still load.
                if (in == null) {
                    cat.error(G11N.getString("resources/afc",
                            "Servlet Fact Lookup not found for {1} : {2}", new String[] { m.getId(), m.getBeanFactLookup()}));
                } else {
                    try {
                        loadDocument(YFCDocument.parse(in));
                        in.close();
                    } catch (Exception e) {
                        YFCException yex = new YFCException(e);
                        yex.setAttribute("ModuleId", m.getId());
                        yex.setAttribute("Path", m.getBeanFactLookup());
                        throw yex;
                    }
                }
            }
        }
    }

    @Override
    protected void loadDocument(YFCDocument doc) {
        for (YFCElement eServlet : doc.getDocumentElement().getChildren("Bean")) {
            // Class is removed rather than just read, which keeps it out of the attributes that
            // getFactReferences turns into facts.
            String className = eServlet.removeAttribute("Class");
            if (YFCCommon.isVoid(className)) {
                throw new YFCException("YFS10364", "Bean/@Class");
            }

            // Facts are built with the bean flag set. A class seen again in a later module
            // replaces the earlier list, and a bean with no facts is not stored.
            this.setFactList(className, getFactReferences(className, eServlet, true));
        }
    }

}
