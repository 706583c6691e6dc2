package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user-exit proxy generator: a proxy class implementing every user-exit interface of the
 * given source directory, each method handing a flow-based exit to the flow.
 */
class UEProxyGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void writesAProxyOfTheUserExits() throws Exception {
        Path proxy = dir.resolve("YCPUserExitProxy.java");
        UEProxyGenerator.main(new String[] { "-BASEDIR", "003_com/src/main/java", "-D", "com/pelmevel/ycp/japi/ue",
                "-P", "com.example.ue", "-C", "YCPUserExitProxy", "-F", proxy.toString() });
        String java = Files.readString(proxy);
        assertTrue(java.contains("public class YCPUserExitProxy extends YCPUEDefaultImpl implements"), java);
        assertTrue(java.contains("\tYCPGeneratePasswordUE,"), java);
        assertTrue(java.contains("public org.w3c.dom.Document generatePassword(com.pelmevel.yfs.japi.YFSEnvironment param0, org.w3c.dom.Document param1)"), java);
        assertTrue(java.contains("out = invokeFlow(param0, param1);"), java);
    }

    // a Document exit's custom code runs with rollback-safe already cleared, as a void exit's does
    @Test
    void clearsRollbackSafeBeforeTheCustomCodeOfADocumentExit() throws Exception {
        Path proxy = dir.resolve("YCPUserExitProxy.java");
        UEProxyGenerator.main(new String[] { "-BASEDIR", "003_com/src/main/java", "-D", "com/pelmevel/ycp/japi/ue",
                "-P", "com.example.ue", "-C", "YCPUserExitProxy", "-F", proxy.toString() });
        String java = Files.readString(proxy);
        int call = java.indexOf("out = ((YCPGeneratePasswordUE)actualInstance).generatePassword(param0,param1);");
        int cleared = java.lastIndexOf("((YFSContext)param0).setRollbackSafe(false);", call);
        assertTrue(call > 0 && cleared > java.lastIndexOf("out = invokeFlow(param0, param1);", call), java);
    }
}
