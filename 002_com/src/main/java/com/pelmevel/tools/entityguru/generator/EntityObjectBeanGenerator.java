/*
 * Writes one Java bean source for an entity into baseDir, under the directory path of the
 * object-bean package. For each attribute, in the order attributeIterator gives them, it prints a
 * private field plus a one-line getter and setter. All output goes through the inherited out
 * stream once setToolStream has installed the file. Any failure is rethrown as a YFCException
 * tagged with the entity's table name.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.Iterator;

/**
 * Writes the object API bean of an entity (GenerateObjectApi="Y"): a class named after the
 * entity's XMLName in EntityGeneratorUtil.getObjectBeanPackage(), with a field, getter and
 * setter for each attribute, named by its XMLName and typed as the Base class types it.
 */
public class EntityObjectBeanGenerator extends EntityGenerator {

    private final Entity entity;
    private String baseDir;

    public EntityObjectBeanGenerator(EntityRepository er, Entity anEntity) {
        super(er);
        entity = anEntity;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void generate() throws Exception {
        String pkg = EntityGeneratorUtil.getObjectBeanPackage();
        String name = entity.getXMLName();
        try {
            // Dots of the package become directories and the file is XMLName.java, for example
            // …/objectbean/Order.java for XMLName Order. A null baseDir resolves against the
            // working directory.
            setToolStream(new DeferredToolStream(new File(baseDir, pkg.replace('.', '/') + "/" + name + ".java")));
            out.println("package " + pkg + ";");
            out.println(1);
            // This wildcard import is printed for every bean, whether or not any attribute uses a
            // date type.
            out.println("import com.pelmevel.yfc.date.*;");
            out.println(1);
            out.println("public class " + name + " {");
            out.tab();
            for (Iterator i = entity.attributeIterator(); i.hasNext();) {
                Attribute a = (Attribute) i.next();
                // The field name is the XMLName passed through lcaseFirst, while the accessor
                // names use the XMLName unchanged: XMLName OrderNo gives getOrderNo and
                // setOrderNo.
                String var = GenUtils.lcaseFirst(a.getXMLName());
                // The Java type string is printed verbatim as field, return and parameter type, so
                // it must be a type the generated file can resolve.
                String type = a.getJavaType();
                out.println("private " + type + " " + var + ";");
                out.println("public " + type + " get" + a.getXMLName() + "() { return " + var + "; }");
                out.println("public void set" + a.getXMLName() + "(" + type + " value) { " + var + " = value; }");
            }
            out.untab();
            out.println("}");
            out.close();
        } catch (Exception e) {
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
            throw yex;
        }
    }
}
