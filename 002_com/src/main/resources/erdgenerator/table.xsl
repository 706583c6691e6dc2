<?xml version="1.0" encoding="UTF-8"?>
<!-- The ERD generator's page of one table (GenTableHTML): its columns, primary key, indices and relationships. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Entity">
    <html><head><title><xsl:value-of select="@TableName"/></title></head>
      <body>
        <h1><xsl:value-of select="@TableName"/></h1>
        <p><xsl:value-of select="@Description"/></p>
        <table border="1">
          <tr><th>Column</th><th>Type</th><th>Nullable</th><th>Description</th></tr>
          <xsl:for-each select="Attributes/Attribute">
            <tr><td><xsl:value-of select="@ColumnName"/></td><td><xsl:value-of select="@TypeName"/></td>
              <td><xsl:value-of select="@Nullable"/></td><td><xsl:value-of select="@Description" disable-output-escaping="yes"/></td></tr>
          </xsl:for-each>
        </table>
        <p>Primary key: <xsl:for-each select="PrimaryKey/Attribute"><xsl:value-of select="@Comma"/><xsl:value-of select="@ColumnName"/></xsl:for-each></p>
        <xsl:for-each select="Indices/Index">
          <p>Index <xsl:value-of select="@Name"/>: <xsl:for-each select="Column"><xsl:value-of select="@Comma"/><xsl:value-of select="@Name"/></xsl:for-each></p>
        </xsl:for-each>
        <xsl:for-each select="RelationShips/RelationShip">
          <p>Relationship <xsl:value-of select="@Name"/> to <xsl:value-of select="@ForeignEntity"/></p>
        </xsl:for-each>
        <p><a href="index.html">Tables</a></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
