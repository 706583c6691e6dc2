/*
 * Generates, for one entity, a Java source file holding an abstract class named by the entity's
 * class name. The class extends <Class>Base and declares only a no-argument constructor that calls
 * super(). generate opens a DeferredToolStream on getTargetDir()/<Class>.java and installs it with
 * setToolStream before the first out call, then prints the source and closes the stream.
 * Subclasses redirect the file only by overriding getTargetDir. The base directory, module and
 * upgrade flag have to be set before generate, because getTargetDir and moduleOf read them.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;

/**
 * Writes the entity class of the dbi package, com.pelmevel.shared.dbi.&lt;Class&gt;: an abstract
 * class over the generated &lt;Class&gt;Base that the Impl class (and hand-written code) extends.
 */
public class EntityDbiGenerator extends EntityGenerator {

    /**
     * The repository handed to super is also kept here, so subclasses can reach it directly along
     * with the entity.
     */
    protected EntityRepository entityRepository;
    protected Entity entity;
    private String baseDir;
    private String module;
    private boolean generateForUpgrade;

    public EntityDbiGenerator(EntityRepository er, Entity anEntity) {
        super(er);
        entityRepository = er;
        entity = anEntity;
    }

    public void setUpgrade(boolean flag) {
        generateForUpgrade = flag;
    }

    public boolean isUpgrade() {
        return generateForUpgrade;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    /**
     * The directory the class is written into: the dbi package under the base directory.
     */
    protected File getTargetDir() {
        // java.io.File treats a null parent as absent, so with no base directory set the path
        // resolves against the working directory.
        return new File(getBaseDir(), "com/pelmevel/shared/dbi");
    }

    public void generate() throws Exception {
        String className = entity.getClassName();
        try {
            // The file is named after the class, for example Order.java for class name Order.
            ToolStream ts = new DeferredToolStream(new File(getTargetDir(), className + ".java"));
            setToolStream(ts);
            out.println("package com.pelmevel.shared.dbi;");
            out.println(1);
            out.println("import com.pelmevel.shared.dbclasses." + className + "Base;");
            out.println(1);
            out.println("public abstract class " + className + " extends " + className + "Base {");
            // The tab/untab calls must pair up: one level for the class body and one for the
            // constructor body, both undone before the closing braces.
            out.tab();
            out.println("public " + className + "() {");
            out.tab();
            out.println("super();");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            out.close();
        } catch (Exception e) {
            // Any failure, including one from opening the stream, is rethrown as a YFCException
            // tagged with the entity's table name, so the caller can tell which entity broke the
            // run.
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
            throw yex;
        }
    }

    /**
     * The explicit module wins, then the entity's own module, then the literal "upgrade": module
     * void and entity module oms gives oms, and both void gives upgrade.
     */
    static String moduleOf(Entity entity, String module, boolean upgrade) {
        String m = YFCCommon.isVoid(module) ? entity.getModule() : module;
        // the same fallback as the newInstance the Base class holds
        return YFCCommon.isVoid(m) ? "upgrade" : m;
    }
}
