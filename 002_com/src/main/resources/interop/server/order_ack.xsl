<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:template match="/">
    <OrderAcks>
      <xsl:for-each select="//Order">
        <OrderAck OrderNo="{@OrderNo}" BuyerOrganizationCode="{@BuyerOrganizationCode}" Lines="{count(OrderLine)}" TotalQty="{sum(OrderLine/OrderedQty | OrderLine/@OrderedQty)}"/>
      </xsl:for-each>
    </OrderAcks>
  </xsl:template>
</xsl:stylesheet>
