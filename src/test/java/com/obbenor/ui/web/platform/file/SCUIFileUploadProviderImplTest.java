/*
 * Tests two parts of the upload provider: the reply sent when no file was uploaded, and the
 * per-table reading of size and file-type limits. A subclass replaces the property source with a
 * map and exposes the protected reader. Two instances share one map, which checks that each keeps
 * separate limits.
 */
package com.obbenor.ui.web.platform.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obbenor.ui.web.framework.WebFakes;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The platform's upload answer: an upload that yields no file is answered as a failure only. */
class SCUIFileUploadProviderImplTest {

    @Test
    void anUploadWithNoFileIsAnsweredOnlyAsAFailure() {
        Map<String, String> headers = new HashMap<>();
        StringWriter body = new StringWriter();
        // A response proxy that stores setHeader pairs and hands out a writer over body; every
        // other method returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletResponse.class }, (p, m, a) -> {
                    if ("setHeader".equals(m.getName()))
                        headers.put((String) a[0], (String) a[1]);
                    return "getWriter".equals(m.getName()) ? new PrintWriter(body) : null;
                });
        // The call passes an empty map as its third argument, the case the test name calls an
        // upload with no file.
        new SCUIFileUploadProviderImpl().sendResponse(WebFakes.request("/app", "/fileupload", null, null, new ArrayList<>()),
                response, new HashMap<>());
        assertEquals("failure", headers.get("plt_file_upload_response"));
        // The body may be written, but it must not claim success.
        assertFalse(body.toString().contains("success:true"), body.toString());
    }

    /** A provider reading its properties from a map, as the application's properties. */
    static class Provider extends SCUIFileUploadProviderImpl {
        private final Map<String, String> props;

        Provider(Map<String, String> props) {
            this.props = props;
        }

        @Override
        protected String getFileAttachmentProperty(String key) {
            return props.get(key);
        }

        void readLimitsFor(String tableName) {
            readFileValidationProperties(tableName);
        }
    }

    @Test
    void eachProviderKeepsTheLimitsOfItsOwnTable() {
        Map<String, String> props = new HashMap<>();
        props.put("sc.file.upload.maxfilesize", "10MB");
        props.put("sc.file.upload.allowedfiletypes", "*.txt,*.pdf");
        // Keys suffixed with a table name override the defaults for that table only.
        props.put("sc.file.upload.maxfilesize.NOTES", "1KB");
        props.put("sc.file.upload.allowedfiletypes.NOTES", "*.txt");
        Provider notes = new Provider(props);
        Provider other = new Provider(props);
        notes.readLimitsFor("NOTES");
        other.readLimitsFor("IMAGES");
        // NOTES uses its own keys, so 1KB gives 1024 bytes. IMAGES has no suffixed keys, so it
        // falls back to 10MB, which is 10485760 bytes, and to both file types.
        assertEquals(1024L, notes.getMaxFileSize());
        assertEquals("*.txt", notes.getAllowedFileTypesAsString());
        assertEquals(10L * 1024 * 1024, other.getMaxFileSize());
        assertEquals("*.txt,*.pdf", other.getAllowedFileTypesAsString());
    }
}
