/*
 * Tests YFSException, whose message is an Errors XML document. It can be built from such a
 * document, and its code and description are parsed back from it. A setter rewrites the message.
 * Plain text becomes a generated document, and even the no-argument exception has an XML message.
 */
package com.pelmevel.yfs.japi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class YFSExceptionTest {

    @Test
    void errorXmlFromYfcExceptionIsReadBack() {
        YFSException ex = new YFSException(
                "<Errors><Error ErrorCode=\"YCP0427\" ErrorDescription=\"Token error\" ErrorRelatedMoreInfo=\"\"/></Errors>");
        assertEquals("YCP0427", ex.getErrorCode());
        assertEquals("Token error", ex.getErrorDescription());

        ex.setErrorDescription("Resolved text");
        // The message is rebuilt from the current fields, so the new description appears in it.
        assertTrue(ex.getMessage().contains("ErrorDescription=\"Resolved text\""), ex.getMessage());
    }

    @Test
    void plainMessageBecomesOneErrorDocument() {
        YFSException ex = new YFSException("Environment cannot be null.");
        // Text that is not XML becomes the ErrorCode of the generated document.
        assertEquals("Environment cannot be null.", ex.getErrorCode());
        assertTrue(ex.getMessage().startsWith("<Errors><Error "), ex.getMessage());
        // callers parse the message of an empty exception as XML too
        assertTrue(new YFSException().getMessage().startsWith("<Errors><Error "));
    }
}
