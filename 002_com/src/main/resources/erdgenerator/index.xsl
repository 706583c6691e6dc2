<?xml version="1.0" encoding="UTF-8"?>
<!-- The ERD generator's index page (GenTableHTML, second argument pair): one link per table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Entities">
    <html><head><title>Tables <xsl:value-of select="@Version"/></title></head>
      <body>
        <h1>Tables <xsl:value-of select="@Version"/></h1>
        <ul>
          <xsl:for-each select="Entity">
            <li><a href="{@TableName}.html"><xsl:value-of select="@TableName"/></a> - <xsl:value-of select="@Description"/></li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
