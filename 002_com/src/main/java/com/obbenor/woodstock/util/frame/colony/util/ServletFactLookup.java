/*
 * Collects servlet method facts from every module that names a config servlet fact lookup file.
 * Each fact list is keyed by class name and method name joined with a dot. load opens each
 * module's file from the classpath and passes it to loadDocument, which walks the Servlet and
 * Method elements. getInstance loads once under LOCK, and reload fills a new instance completely
 * before swapping it in.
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

public class ServletFactLookup extends XMLFactLookup {

    private static final YFCLogCategory cat = YFCLogCategory.instance(ServletFactLookup.class);

    private ServletFactLookup() {
        // No resource name is needed, because load is overridden to read module files instead.
        super(null);
    }

    private static ServletFactLookup instance = null;
    private static final Object LOCK = new Object();

    public static ServletFactLookup getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ServletFactLookup();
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
        ServletFactLookup lookup = new ServletFactLookup();
        lookup.load();
        synchronized (LOCK) {
            instance = lookup;
        }
    }

    @Override
    protected void load() {
        for (Module m : ModuleManager.getInstance().modules()) {
            if (null != m.getConfigServletFactLookup()) {
                InputStream in = this.getClass().getResourceAsStream(m.getConfigServletFactLookup());
                // A missing file is logged and skipped, so the remaining modules still load.
                if (in == null) {
                    cat.error(G11N.getString("resources/afc",
                            "Servlet Fact Lookup not found for {1} : {2}", new String[] { m.getId(), m.getConfigServletFactLookup()}));
                } else {
                    try {
                        loadDocument(YFCDocument.parse(in));
                        in.close();
                    } catch (Exception e) {
                        YFCException yex = new YFCException(e);
                        yex.setAttribute("ModuleId", m.getId());
                        yex.setAttribute("Path", m.getConfigServletFactLookup());
                        throw yex;
                    }
                }
            }
        }
    }

    @Override
    protected void loadDocument(YFCDocument doc) {
        for (YFCElement eServlet : doc.getDocumentElement().getChildren("Servlet")) {
            String className = eServlet.getAttribute("Class");
            // A void class or method name throws YFS10364 with the path of the missing attribute.
            if (YFCCommon.isVoid(className)) {
                throw new YFCException("YFS10364", "Servlet/@Class");
            }

            for (YFCElement eMethod : eServlet.getChildren("Method")) {
                String methodName = eMethod.getAttribute("Name");
                if (YFCCommon.isVoid(methodName)) {
                    throw new YFCException("YFS10364", "Servlet/Method/@Name");
                }
                // Name is removed so getFactReferences does not turn it into a fact; every other
                // attribute of Method becomes one.
                eMethod.removeAttribute("Name");

                // For example, class OrderServlet with method save is stored under
                // OrderServlet.save. Facts are built with the bean flag cleared, and a later
                // duplicate key replaces the earlier list.
                this.setFactList(className + "." + methodName, getFactReferences(className + "." + methodName, eMethod, false));
            }
        }
    }

}
