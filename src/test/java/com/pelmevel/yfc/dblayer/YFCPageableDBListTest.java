package com.pelmevel.yfc.dblayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class YFCPageableDBListTest {

    @Test
    void fractionalQuantityKeepsItsFractionWhenQuantitiesAreDecimal() {
        YFCElement element = YFCDocument.createDocument("Line").getDocumentElement();
        // The decimal-quantity flag is switched on for the call and reset in finally, so a failure
        // inside the try does not leave it on for later tests.
        YFCDocument.setDoubleQuantity(true);
        try {
            new YFCPageableDBList("SELECT QUANTITY FROM T", new String[] { "QUANTITY" }, "Line")
                    .setQuantityAttribute(element, "Quantity", new BigDecimal("2.5"));
        } finally {
            YFCDocument.setDoubleQuantity(false);
        }
        // With decimal quantities on, 2.5 is written with two decimal places, as 2.50.
        assertEquals("2.50", element.getAttribute("Quantity"));
    }
}
