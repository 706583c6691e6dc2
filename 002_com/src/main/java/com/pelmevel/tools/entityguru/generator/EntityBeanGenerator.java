package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.Iterator;

/**
 * Writes the bean interface com.pelmevel.shared.dbbean.I&lt;Class&gt; that the generated Base
 * implements: the column getters, the getters of the related (foreign) beans, the child list
 * getters and the column setters.
 */
public class EntityBeanGenerator extends EntityGenerator {

    private final EntityRepository entityRepository;
    private final Entity entity;
    private String baseDir;

    public EntityBeanGenerator(EntityRepository er, Entity anEntity) {
        super(er);
        entityRepository = er;
        entity = anEntity;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    private String javaType(Attribute a) {
        String javaType = a.getJavaType();
        // the same mapping as the Base class's accessors
        if ("YDate".equals(javaType) && YFCCommon.isVoid(entity.getModule())) {
            javaType = "YTimestamp";
        }
        return javaType;
    }

    public void generate() throws Exception {
        String name = "I" + entity.getClassName();
        try {
            setToolStream(new DeferredToolStream(new File(baseDir, "com/pelmevel/shared/dbbean/" + name + ".java")));
            out.println("package com.pelmevel.shared.dbbean;");
            out.println(1);
            out.println("import com.pelmevel.yfc.date.*;");
            out.println("import java.util.List;");
            out.println(1);
            out.println("public abstract interface " + name + " {");
            out.tab();
            for (Iterator i = entity.attributeIterator(); i.hasNext();) {
                Attribute a = (Attribute) i.next();
                out.println("public abstract " + javaType(a) + " get" + a.getName() + "();");
            }
            for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
                RelationShip rs = (RelationShip) i.next();
                // Only relationships where this entity is the child, as isChild decides, get a
                // getter of the related bean; virtual ones get none.
                if (rs.isVirtual() || !isChild(entity, rs)) {
                    continue;
                }
                Entity fn = entityRepository.getEntity(rs.getForeignEntity());
                // A foreign entity missing from the repository, or a relationship with no name, is
                // skipped, so no getter is written without a type or a name.
                if (fn != null && !YFCCommon.isVoid(rs.getName())) {
                    out.println("public abstract I" + fn.getClassName() + " get" + rs.getName() + "();");
                }
            }
            for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
                RelationShip rs = (RelationShip) i.next();
                if (!rs.isVirtual() && isParent(entity, rs) && "Bidirectional".equals(rs.getType())
                        && "OneToMany".equals(rs.getCardinality())) {
                    // The getter is named from the relationship's child name: a child name
                    // OrderLine gives getOrderLineList().
                    out.println("public abstract List get" + rs.getChildName() + "List();");
                }
            }
            for (Iterator i = entity.attributeIterator(); i.hasNext();) {
                Attribute a = (Attribute) i.next();
                out.println("public abstract void set" + a.getName() + "(" + javaType(a) + " value);");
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
