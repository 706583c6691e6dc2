/*
 * Generates a call-out proxy source file from the interfaces of one source package and compiles it
 * in-process with the system Java compiler on the test class path. A return code of zero means the
 * generated code compiles. The second case points the generator at this test tree's own package,
 * whose interface returns an array.
 */
package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The call-out proxy generator: the proxy it writes for the listed interfaces compiles. */
class CallOutProxyGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void writesAProxyThatCompiles() throws Exception {
        Path proxy = dir.resolve("LogCallOutProxy.java");
        CallOutProxyGenerator.main(new String[] { "-BASEDIR", "002_com/src/main/java", "-D", "com/obbenor/tools/logutil/japi",
                "-P", "com.example.callout", "-C", "LogCallOutProxy", "-F", proxy.toString() });
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Compiler diagnostics go to err, and the assertion message shows them followed by the
        // generated source. Class files are written into the temporary directory.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-cp", System.getProperty("java.class.path"),
                "-d", dir.toString(), proxy.toString());
        assertEquals(0, rc, err + Files.readString(proxy));
    }

    @Test
    void writesAProxyThatCompilesForAnArrayReturnType() throws Exception {
        Path proxy = dir.resolve("ArrayCallOutProxy.java");
        // -BASEDIR is the source root and -D the package path under it, here the test sources
        // rather than a main module.
        CallOutProxyGenerator.main(new String[] { "-BASEDIR", "src/test/java", "-D", "com/pelmevel/tools/devtools/arraycallout",
                "-P", "com.example.callout", "-C", "ArrayCallOutProxy", "-F", proxy.toString() });
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-cp", System.getProperty("java.class.path"),
                "-d", dir.toString(), proxy.toString());
        assertEquals(0, rc, err + Files.readString(proxy));
    }
}
