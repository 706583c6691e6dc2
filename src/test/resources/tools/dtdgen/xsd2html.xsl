<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <html><body>
      <xsl:for-each select="//xsd:element[@name]">
        <h2><xsl:value-of select="@name"/></h2>
        <ul><xsl:for-each select=".//xsd:attribute"><li><xsl:value-of select="@name"/> : <xsl:value-of select="@type"/></li></xsl:for-each></ul>
      </xsl:for-each>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
