/*
 * Runs EntityGenerator's command line on entity and data type XML written into a JUnit temp
 * directory, then reads the generated files and checks them for exact text fragments. A run with
 * -DBI Y writes Java sources under the -O directory. A run with -AC scripts writes SQL into the
 * -OUTDIR directory, as create scripts from the entity files alone or as alter scripts when -OED
 * gives an older entity directory to compare against. Each test writes its own inputs, and the
 * read helper decodes every output as UTF-8.
 */
package com.pelmevel.tools.entityguru.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The generator's command line on a two-table definition (a rule and its lines, the lines
 * declaring a one-to-many relationship to the rule).
 */
class EntityGeneratorTest {

    /**
     * Four named data types; an attribute picks one through its DataType value. Number's Size 14
     * with DecimalDigits 0 is why the MySQL assertion below expects QUANTITY INT(14).
     */
    private static final String DATATYPES = "<DataTypes>"
            + "<DataType Name='Key' Type='CHAR' Size='24'/>"
            + "<DataType Name='Text' Type='VARCHAR2' Size='40'/>"
            + "<DataType Name='Number' Type='NUMBER' Size='14' DecimalDigits='0'/>"
            + "<DataType Name='TimeStamp' Type='DATETIME' Size='0'/>"
            + "</DataTypes>";

    /**
     * Gen_Rule_Line holds GEN_RULE_KEY and a OneToMany relationship to Gen_Rule with ChildName
     * GenRuleLine. The assertions expect this to give the rule a getGenRuleLineList() and the line
     * a getGenRule(). Both entities use Module 'ycp', the same ycp found in the expected Impl
     * package com.pelmevel.ycp.customdb.
     */
    private static final String ENTITIES = "<DBSchema><Entities>"
            + "<Sequence Name='SEQ_YFS_TABLE_KEY' Startwith='100' Increment='1'/>"
            + "<Entity Name='Gen_Rule' Prefix='YFS_' TableName='YFS_GEN_RULE' Module='ycp' EntityType='CONFIGURATION'>"
            + "<Attributes>"
            + "<Attribute ColumnName='GEN_RULE_KEY' DataType='Key' DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName='RULE_NAME' DataType='Text' DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName='LOCKID' DataType='Number' DefaultValue='0'/>"
            + "<Attribute ColumnName='CREATETS' DataType='TimeStamp' DefaultValue='sysdate'/>"
            + "<Attribute ColumnName='MODIFYTS' DataType='TimeStamp' DefaultValue='sysdate'/>"
            + "</Attributes>"
            + "<PrimaryKey Name='YFS_GEN_RULE_PK'><Attribute ColumnName='GEN_RULE_KEY'/></PrimaryKey>"
            + "</Entity>"
            + "<Entity Name='Gen_Rule_Line' Prefix='YFS_' TableName='YFS_GEN_RULE_LINE' Module='ycp' EntityType='CONFIGURATION'>"
            + "<Attributes>"
            + "<Attribute ColumnName='GEN_RULE_LINE_KEY' DataType='Key' DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName='GEN_RULE_KEY' DataType='Key' DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName='QUANTITY' DataType='Number' DefaultValue='0'/>"
            + "<Attribute ColumnName='LOCKID' DataType='Number' DefaultValue='0'/>"
            + "<Attribute ColumnName='CREATETS' DataType='TimeStamp' DefaultValue='sysdate'/>"
            + "<Attribute ColumnName='MODIFYTS' DataType='TimeStamp' DefaultValue='sysdate'/>"
            + "</Attributes>"
            + "<PrimaryKey Name='YFS_GEN_RULE_LINE_PK'><Attribute ColumnName='GEN_RULE_LINE_KEY'/></PrimaryKey>"
            + "<RelationShips><RelationShip Name='GenRule' ForeignEntity='Gen_Rule' Type='Bidirectional'"
            + " Cardinality='OneToMany' ChildName='GenRuleLine'>"
            + "<Attribute Name='Gen_Rule_Key' ParentName='Gen_Rule_Key'/></RelationShip></RelationShips>"
            + "</Entity>"
            + "</Entities></DBSchema>";

    /**
     * Runs twice on the same inputs: first for the Java classes, then with -AC scripts for the
     * MySQL table script.
     */
    @Test
    void writesBaseDBHomeDbiImplAndBeanClassesAndTheMySQLTables(@TempDir Path dir) throws Exception {
        // The generator reads every entity file from the -ED directory, so the schema file goes
        // into its own folder rather than beside datatypes.xml.
        Path ed = Files.createDirectories(dir.resolve("entities"));
        Files.write(ed.resolve("gen_rule.xml"), ENTITIES.getBytes(StandardCharsets.UTF_8));
        Path dt = dir.resolve("datatypes.xml");
        Files.write(dt, DATATYPES.getBytes(StandardCharsets.UTF_8));
        Path out = dir.resolve("out");
        // The second run writes tables.sql into this directory through -OUTDIR.
        Path ddl = Files.createDirectories(dir.resolve("ddl"));

        EntityGenerator.main(new String[] {"-ED", ed.toString(), "-DT", dt.toString(), "-O", out.toString(), "-DBI", "Y"});

        // All expected paths are relative to the -O directory.
        String base = read(out, "com/pelmevel/shared/dbclasses/YFS_Gen_RuleBase.java");
        // Class, name, extends and superclass are separated by tabs in the generated text, so the
        // match needs \t rather than spaces.
        assertTrue(base.contains("class\tYFS_Gen_RuleBase\textends\tcom.pelmevel.yfc.dblayer.YFCEntity"), base.substring(0, 600));
        assertTrue(base.contains("getGenRuleLineList()"), "the rule lists its lines");
        assertTrue(base.contains("Class.forName(\"com.pelmevel.ycp.customdb.YFS_Gen_RuleImpl\")"));
        String lineBase = read(out, "com/pelmevel/shared/dbclasses/YFS_Gen_Rule_LineBase.java");
        assertTrue(lineBase.contains("YFS_Gen_Rule\tgetGenRule()"), "the line reaches its rule");
        assertTrue(read(out, "com/pelmevel/shared/dbclasses/YFS_Gen_RuleDBHome.java").contains("selectWithPK"));
        // The dbi class is abstract and extends the Base class. The Impl checked next extends the
        // dbi class, giving the chain Base, dbi, Impl.
        assertTrue(read(out, "com/pelmevel/shared/dbi/YFS_Gen_Rule.java")
                .contains("public abstract class YFS_Gen_Rule extends YFS_Gen_RuleBase"));
        assertTrue(read(out, "com/pelmevel/ycp/customdb/YFS_Gen_Rule_LineImpl.java")
                .contains("public class YFS_Gen_Rule_LineImpl extends YFS_Gen_Rule_Line"));
        // The bean interface maps QUANTITY, a Number with no decimal digits, to a long getter, and
        // returns the related rule as its bean interface IYFS_Gen_Rule.
        String bean = read(out, "com/pelmevel/shared/dbbean/IYFS_Gen_Rule_Line.java");
        assertTrue(bean.contains("public abstract long getQuantity();"), bean);
        assertTrue(bean.contains("public abstract IYFS_Gen_Rule getGenRule();"), bean);
        // A serialized attribute map goes beside the Base class. Only its presence is checked.
        assertTrue(new File(out.toFile(), "com/pelmevel/shared/dbclasses/YFS_Gen_RuleAttributeMap.ser").isFile());

        // Reuses the same entity and type files. -OF names the table script inside -OUTDIR and -SQ
        // names the sequence script.
        EntityGenerator.main(new String[] {"-ED", ed.toString(), "-DT", dt.toString(), "-O", out.toString(),
                "-AC", "scripts", "-DB", "MySQL", "-OUTDIR", ddl.toString(), "-OF", "tables.sql", "-SQ", "seq.sql"});
        String tables = read(ddl, "tables.sql");
        assertTrue(tables.contains("CREATE TABLE YFS_GEN_RULE_LINE ("), tables);
        // The expected text has two spaces between INT(14) and DEFAULT, so the match depends on
        // that exact spacing.
        assertTrue(tables.contains("QUANTITY INT(14)  DEFAULT 0 NOT NULL"), tables);
        assertTrue(tables.contains("CONSTRAINT YFS_GEN_RULE_PK PRIMARY KEY"), tables);
    }

    /**
     * A primary key of two columns, RULE_KEY then RULE_NO, on an entity marked IsAbstract='Y'.
     */
    @Test
    void selectsAnAbstractEntityByItsCompositeKey(@TempDir Path dir) throws Exception {
        Path ed = Files.createDirectories(dir.resolve("entities"));
        Files.write(ed.resolve("gen_rule.xml"), ("<DBSchema><Entities>"
                + "<Entity Name='Gen_Rule' Prefix='YFS_' TableName='YFS_GEN_RULE' Module='ycp' IsAbstract='Y'><Attributes>"
                + "<Attribute ColumnName='RULE_KEY' DataType='Key' DefaultValue=\"' '\"/>"
                + "<Attribute ColumnName='RULE_NO' DataType='Number' DefaultValue='0'/></Attributes>"
                + "<PrimaryKey Name='YFS_GEN_RULE_PK'><Attribute ColumnName='RULE_KEY'/><Attribute ColumnName='RULE_NO'/></PrimaryKey>"
                + "</Entity></Entities></DBSchema>").getBytes(StandardCharsets.UTF_8));
        Path dt = dir.resolve("datatypes.xml");
        // Adds a fifth type, CommonCode, by replacing the closing tag, so the shared DATATYPES
        // constant stays unchanged for the other tests.
        Files.write(dt, DATATYPES.replace("</DataTypes>", "<DataType Name='CommonCode' Type='VARCHAR2' Size='40'/></DataTypes>")
                .getBytes(StandardCharsets.UTF_8));
        Path out = dir.resolve("out");

        EntityGenerator.main(new String[] {"-ED", ed.toString(), "-DT", dt.toString(), "-O", out.toString(), "-DBI", "Y"});

        String home = read(out, "com/pelmevel/shared/dbclasses/YFS_Gen_RuleDBHome.java");
        // Two key columns give a two-element parameter array and one AND between the column
        // conditions. The expected text ends with the second column, RULE_NO.
        assertTrue(home.contains("Object [] arr = new Object[2];"), home);
        assertTrue(home.contains("sbuf.append(\" AND \");"), home);
        assertTrue(home.contains(".RULE_NO = ?)\" );"), home);
    }

    /**
     * The same entity as the old version, with a primary key on NOTE_KEY, and as the new version,
     * with no PrimaryKey element, compared with -OED.
     */
    @Test
    void anUpgradeToAnEntityWithoutKeyColumnsWritesNoEmptyPrimaryKey(@TempDir Path dir) throws Exception {
        String note = "<DBSchema><Entities><Entity Name='Gen_Note' Prefix='YFS_' TableName='YFS_GEN_NOTE' Module='ycp'><Attributes>"
                + "<Attribute ColumnName='NOTE_KEY' DataType='Key' DefaultValue=\"' '\"/></Attributes>%s</Entity></Entities></DBSchema>";
        Path oed = Files.createDirectories(dir.resolve("old"));
        Files.write(oed.resolve("gen_note.xml"), String.format(note, "<PrimaryKey Name='YFS_GEN_NOTE_PK'><Attribute ColumnName='NOTE_KEY'/></PrimaryKey>")
                .getBytes(StandardCharsets.UTF_8));
        Path ed = Files.createDirectories(dir.resolve("new"));
        // Filling %s with an empty string leaves the new entity with no PrimaryKey element at all.
        Files.write(ed.resolve("gen_note.xml"), String.format(note, "").getBytes(StandardCharsets.UTF_8));
        Path dt = dir.resolve("datatypes.xml");
        Files.write(dt, DATATYPES.getBytes(StandardCharsets.UTF_8));
        Path ddl = Files.createDirectories(dir.resolve("ddl"));

        // No -O is given here. Only the ORACLE alter script is produced and checked.
        EntityGenerator.main(new String[] {"-ED", ed.toString(), "-OED", oed.toString(), "-DT", dt.toString(), "-AC", "scripts",
                "-DB", "ORACLE", "-OUTDIR", ddl.toString(), "-OF", "alters.sql", "-SQ", "seq.sql"});

        String alters = read(ddl, "alters.sql");
        // No primary key clause may appear anywhere in the alter script, not even one with an
        // empty column list.
        assertFalse(alters.contains("PRIMARY KEY"), alters);
    }

    // the SQL Server scripts name the database given with DBNAME, not the placeholder
    @Test
    void theGivenDatabaseNameIsKept() {
        // A plain name such as ORDERS comes back unchanged.
        assertEquals("ORDERS", new EntityGenerator().extractDbName("ORDERS"));
    }

    /**
     * Resolves rel against dir and decodes the whole file as UTF-8.
     */
    private static String read(Path dir, String rel) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(rel)), StandardCharsets.UTF_8);
    }
}
