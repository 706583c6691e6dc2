/*
 * Runs the ERD page generator with an entity directory, the table and index stylesheets, an output
 * directory given with a trailing slash, and a data type file after -DT, then reads the HTML it
 * writes. Each test checks a different kind of column description. The first covers a plain
 * column's type and size and the primary key. The second covers a foreign key column. The third
 * covers a key column of a table whose relationship spans two columns.
 */
package com.pelmevel.tools.devtools.erdgenerator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ERD pages: the loaded entities, serialized back, make an index and one page per table. */
class GenTableHTMLTest {

    @TempDir
    Path out;

    @Test
    void writesIndexAndTablePages() throws Exception {
        GenTableHTML.main(new String[] { "src/test/resources/tools/dbverify/entities",
                "002_com/src/main/resources/erdgenerator/table.xsl", "002_com/src/main/resources/erdgenerator/index.xsl",
                out.toString() + "/", "-DT", "src/test/resources/tools/dbverify/datatypes.xml" });

        // The index links each table by its table name plus .html, the same name as the page file
        // read next.
        assertTrue(Files.readString(out.resolve("index.html")).contains("href=\"TOOLDEMO_ITEM.html\""));
        String page = Files.readString(out.resolve("TOOLDEMO_ITEM.html"));
        // The column row is expected to show the type name with its size in parentheses, each in
        // its own cell.
        assertTrue(page.contains("<td>ITEM_ID</td><td>Varchar2 (40)</td>"), page);
        assertTrue(page.contains("Primary key: ITEM_KEY"), page);
    }

    @Test
    void aForeignKeyColumnIsDescribedAsMarkup() throws Exception {
        GenTableHTML.main(new String[] { "src/test/resources/tools/datavalidator/entities",
                "002_com/src/main/resources/erdgenerator/table.xsl", "002_com/src/main/resources/erdgenerator/index.xsl",
                out.toString() + "/", "-DT", "src/test/resources/tools/dbverify/datatypes.xml" });

        String page = Files.readString(out.resolve("TOOLDEMO_ORDER_LINE.html"));
        // The expected markup is matched character for character, including its newlines, spaces
        // and entity text. Any change to the stylesheet's whitespace around the foreign key
        // description therefore makes this check fail.
        assertTrue(page.contains("<td>ORDER_HEADER_KEY</td><td>Char (24)</td><td>N</td><td><br>\nA logical foreign key to the following table: \n<br>&nbsp;&nbsp;&#149&nbsp;TOOLDEMO_ORDER</td>"), page);
    }

    @Test
    void aKeyColumnOutsideAMultiColumnRelationshipIsDescribed() throws Exception {
        Path entities = Files.createDirectories(out.resolve("entities"));
        // Builds a two-entity schema inline. The note table's primary key is ORDER_KEY plus
        // NOTE_SEQ, and its relationship to the order maps ORDER_KEY and ORDER_NO. That leaves
        // NOTE_SEQ as a key column belonging to no relationship.
        Files.writeString(entities.resolve("notes.xml"), "<DBSchema><Entities>"
                + "<Entity TableName='TOOLDEMO_ORDER' Name='Tooldemo_Order' Module='tooldemo'><Attributes>"
                + "<Attribute ColumnName='ORDER_KEY' DataType='Key' Name='Order_Key'/>"
                + "<Attribute ColumnName='ORDER_NO' DataType='Text-40' Name='Order_No'/></Attributes>"
                + "<PrimaryKey Name='TOOLDEMO_ORDER_PK'><Attribute ColumnName='ORDER_KEY'/></PrimaryKey></Entity>"
                + "<Entity TableName='TOOLDEMO_ORDER_NOTE' Name='Tooldemo_Order_Note' Module='tooldemo'><Attributes>"
                + "<Attribute ColumnName='ORDER_KEY' DataType='Key' Name='Order_Key'/>"
                + "<Attribute ColumnName='NOTE_SEQ' DataType='Key' Name='Note_Seq'/>"
                + "<Attribute ColumnName='ORDER_NO' DataType='Text-40' Name='Order_No'/></Attributes>"
                + "<PrimaryKey Name='TOOLDEMO_ORDER_NOTE_PK'><Attribute ColumnName='ORDER_KEY'/><Attribute ColumnName='NOTE_SEQ'/></PrimaryKey>"
                + "<RelationShips><RelationShip Name='Order' ForeignEntity='Tooldemo_Order' Type='Bidirectional' Cardinality='OneToMany'>"
                + "<Attribute Name='Order_Key' ParentName='Order_Key'/><Attribute Name='Order_No' ParentName='Order_No'/>"
                + "</RelationShip></RelationShips></Entity></Entities></DBSchema>");

        GenTableHTML.main(new String[] { entities.toString(),
                "002_com/src/main/resources/erdgenerator/table.xsl", "002_com/src/main/resources/erdgenerator/index.xsl",
                out.toString() + "/", "-DT", "src/test/resources/tools/dbverify/datatypes.xml" });

        String page = Files.readString(out.resolve("TOOLDEMO_ORDER_NOTE.html"));
        // The check only requires that the page has a row for NOTE_SEQ, whatever description it
        // carries.
        assertTrue(page.contains("<td>NOTE_SEQ</td>"), page);
    }
}
