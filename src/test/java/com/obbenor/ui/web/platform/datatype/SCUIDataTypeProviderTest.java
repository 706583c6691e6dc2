package com.obbenor.ui.web.platform.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;
import com.pelmevel.yfc.dom.YFCDocument;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

/**
 * The data-validation rules a data type's Validation element gives (registered by the data type
 * provider for the inputs of type "datatype" of that name): a value that fails the data type's
 * pattern, or is longer than its size, is refused; a value that fits passes.
 */
class SCUIDataTypeProviderTest {

    @Test
    void aValueOutsideTheDataTypesPatternOrSizeIsRefused() throws Exception {
        // A raw Map, to match what getDataTypes returns.
        Map types = new HashMap();
        types.put("OrderNo", new SCUIDataType(YFCDocument.getDocumentFor(
                "<DataType Name='OrderNo' Type='STRING' Size='8'><Validation><Regex JavaPattern='[A-Z0-9]*'/></Validation></DataType>")
                .getDocumentElement()));
        SCUIDataTypeProvider provider = new SCUIDataTypeProvider() {
            @Override
            public Map getDataTypes() {
                return types;
            }
        };
        // Answers only the application id; every other call on the context returns null.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ServletContext.class },
                (p, m, a) -> "getInitParameter".equals(m.getName()) && "console-application-id".equals(a[0]) ? "dv-datatype-test" : null);
        provider.loadDataTypeValidationRules(context);

        // The rules are registered on the helper of the application id the context gives.
        SCUIWebValidationHelper helper = SCUIWebValidationHelper.getInstanceFor("dv-datatype-test");
        // The arguments are the input name, the value, the data type name and the input type
        // "datatype".
        assertEquals("AB12", helper.getValid("OrderNo", "AB12", "OrderNo", "datatype", null, null));
        SCValidationException bad = assertThrows(SCValidationException.class,
                () -> helper.getValid("OrderNo", "ab<x>", "OrderNo", "datatype", null, null));
        assertEquals("error_input_does_not_match_pattern", bad.getUserMessage());
        // Nine characters fit the pattern but exceed Size 8.
        assertThrows(SCValidationException.class, () -> helper.getValid("OrderNo", "ABCDEFGH9", "OrderNo", "datatype", null, null));
    }
}
