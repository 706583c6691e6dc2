/*
 * Generates the Java source of a small API class for each hang-off entity that is not a history
 * entity. generate walks every entity name of the repository and calls the per-entity writer,
 * which prints the package, the imports and the two static methods line by line, using tab and
 * untab for indentation. setBaseDir must be called before generate, since the output path is built
 * from baseDir. Any failure while writing is wrapped in a YFCException that names the entity's
 * table.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;

/**
 * Writes, for each custom (hang-off) entity of the repository, the API class
 * com.pelmevel.custom.api.&lt;Class&gt;Api: create (reads the input XML into a new record and
 * inserts it; returns the input) and getList (lists the records matching the input XML, as the list XML of the
 * entity). A repository with no hang-off entities gets nothing.
 */
public class ApiImplGenerator {

    private final EntityRepository entityRepository;
    private String baseDir;

    public ApiImplGenerator(EntityRepository er) {
        entityRepository = er;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void generate() {
        for (String name : entityRepository.getEntityNames()) {
            Entity e = entityRepository.getEntity(name);
            // History entities are skipped even when they hang off.
            if (e.isHangOff() && !e.isHistory()) {
                generate(e);
            }
        }
    }

    private void generate(Entity e) {
        String cls = e.getClassName();
        // Example: an entity whose class name is Foo is written to
        // baseDir/com/pelmevel/custom/api/FooApi.java.
        DeferredToolStream out = new DeferredToolStream(new File(baseDir, "com/pelmevel/custom/api/" + cls + "Api.java"));
        try {
            out.println("package com.pelmevel.custom.api;");
            out.println(1);
            out.println("import com.pelmevel.custom.dbi." + cls + ";");
            out.println("import com.pelmevel.shared.dbclasses." + cls + "DBHome;");
            out.println("import com.pelmevel.yfc.dblayer.YFCDBContext;");
            out.println("import com.pelmevel.yfc.dom.YFCDocument;");
            out.println("import com.pelmevel.yfc.dom.YFCElement;");
            out.println("import java.util.Iterator;");
            out.println(1);
            out.println("public class " + cls + "Api {");
            out.tab();
            out.println("public static YFCDocument create(YFCDBContext ctx, YFCDocument in) {");
            out.tab();
            out.println(cls + " rec = " + cls + ".newInstance(ctx);");
            out.println("rec.readXML(in.getDocumentElement());");
            out.println("rec.insert();");
            out.println("return in;");
            out.untab();
            out.println("}");
            out.println("public static YFCDocument getList(YFCDBContext ctx, YFCDocument in) {");
            out.tab();
            out.println(cls + "DBHome home = " + cls + "DBHome.getInstance();");
            out.println("YFCDocument ret = YFCDocument.createDocument(home.getListXMLName());");
            out.println("String where = home.getWhereClause(in.getDocumentElement(), null);");
            // In the generated getList, each record's XML is built on ret's own document and
            // appended to its root, so the result holds one child per record listed.
            out.println("for (Iterator i = home.listWithWhere(ctx, where, 5000).iterator(); i.hasNext();) {");
            out.tab();
            out.println("ret.getDocumentElement().appendChild(((" + cls + ") i.next()).getXML(ret, null));");
            out.untab();
            out.println("}");
            out.println("return ret;");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            // close is reached only when every line was printed; an exception before it skips
            // close and goes to the wrapper below.
            out.close();
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            // The entity's table name is attached so the error tells which generated class failed.
            yex.setAttribute("ErrorGeneratingFor ", e.getTableName());
            throw yex;
        }
    }
}
