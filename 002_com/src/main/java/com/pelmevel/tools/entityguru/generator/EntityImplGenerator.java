/*
 * Extends the dbi generator to write the concrete class for an entity: an empty class body under a
 * javadoc that carries a @yfs.object name tag. The package comes from moduleOf plus the mode, and
 * getTargetDir turns that same package into a directory path, so the file location and the printed
 * package line always agree. Only the exact string "HISTORY" selects the history variant; every
 * other mode value produces the plain Impl.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;

/**
 * Writes the concrete class that the Base's newInstance loads by name: in NORMAL mode
 * com.pelmevel.&lt;module&gt;.customdb.&lt;Class&gt;Impl (extends the dbi class), in HISTORY mode
 * com.pelmevel.&lt;module&gt;.customdb.history.impl.&lt;Class&gt;_HImpl (extends the _HBase that
 * EntityHistoryClassGenerator writes).
 */
public class EntityImplGenerator extends EntityDbiGenerator {

    /**
     * equals is case sensitive, so "history" in lower case still yields NORMAL output.
     */
    private String mode = "NORMAL";

    public EntityImplGenerator(EntityRepository er, Entity anEntity) {
        super(er, anEntity);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    protected boolean isHistoryMode() {
        return "HISTORY".equals(mode);
    }

    protected String getImplPackage() {
        String m = moduleOf(entity, getModule(), isUpgrade());
        // Module oms gives a package ending in .oms.customdb, or .oms.customdb.history.impl in
        // HISTORY mode.
        return "com.pelmevel." + m + ".customdb" + (isHistoryMode() ? ".history.impl" : "");
    }

    @Override
    protected File getTargetDir() {
        // Dots become slashes, so that package is written under <baseDir>/…/oms/customdb.
        return new File(getBaseDir(), getImplPackage().replace('.', '/'));
    }

    @Override
    public void generate() throws Exception {
        String className = entity.getClassName();
        String pkg = getImplPackage();
        // Class name Order gives OrderImpl, or Order_HImpl in HISTORY mode.
        String implName = className + (isHistoryMode() ? "_HImpl" : "Impl");
        try {
            ToolStream ts = new DeferredToolStream(new File(getTargetDir(), implName + ".java"));
            setToolStream(ts);
            out.println("package " + pkg + ";");
            out.println(1);
            // HISTORY mode resolves the module the same way as getImplPackage, so the imported
            // _HBase sits beside the generated class's history package.
            if (isHistoryMode()) {
                String m = moduleOf(entity, getModule(), isUpgrade());
                out.println("import com.pelmevel." + m + ".customdb.history.base." + className + "_HBase;");
            } else {
                out.println("import com.pelmevel.shared.dbi." + className + ";");
            }
            out.println(1);
            out.println("/**");
            out.println(" * @yfs.object name=" + className);
            out.println(" */");
            // The superclass is Order, the dbi class, in NORMAL mode and Order_HBase in HISTORY
            // mode, matching the import printed above.
            out.println("public class " + implName + " extends " + className + (isHistoryMode() ? "_HBase" : "") + " {");
            out.println("}");
            out.close();
        } catch (Exception e) {
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
            throw yex;
        }
    }
}
