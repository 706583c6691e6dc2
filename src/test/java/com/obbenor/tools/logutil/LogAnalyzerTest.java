/*
 * Runs LogAnalyzer in a child JVM for each case and checks its exit status, its combined console
 * output and the merged file it writes. run builds the command from the current java.home and
 * class path, so the child sees the same classes as the test.
 */
package com.obbenor.tools.logutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * mergeLogs as its users start it (its main ends the JVM, so it runs in its own): two logs of
 * different time formats come out as one, by time, a multi-line message kept whole; a missing
 * input file is refused with status 1.
 */
class LogAnalyzerTest {

    @TempDir
    Path dir;

    /**
     * Standard error is redirected into standard output, so one stream holds all the child
     * printed. waitFor returns only after the child exits, so exitValue can then be read without
     * an exception.
     */
    private Process run(String... args) throws Exception {
        List<String> cmd = new java.util.ArrayList<>(List.of(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), LogAnalyzer.class.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.waitFor();
        return p;
    }

    @Test
    void mergesLogsByTime() throws Exception {
        String res = "src/test/resources/tools/logutil/";
        Path out = dir.resolve("merged.log");
        // The pattern %f{1}|%m puts a name part before the bar and the message after it. The lines
        // below start with agent| and server| for agent.log and server.log.
        Process p = run("-o", out.toString(), "-p", "%f{1}|%m", res + "agent.log", res + "server.log");
        // The child's output is the assertion message, so a failing run shows what it printed.
        assertEquals(0, p.exitValue(), new String(p.getInputStream().readAllBytes()));

        List<String> lines = Files.readAllLines(out);
        assertTrue(lines.get(0).startsWith("agent|") && lines.get(0).endsWith("agent started"), lines.toString());
        assertTrue(lines.get(1).startsWith("server|") && lines.get(1).endsWith("server up"), lines.toString());
        assertTrue(lines.get(2).endsWith("order 7 failed"), lines.toString());
        assertEquals("java.lang.IllegalStateException: no stock", lines.get(3));
        assertTrue(lines.get(5).endsWith("order 8 shipped"), lines.toString());
        assertTrue(lines.get(6).endsWith("agent stopped"), lines.toString());
    }

    @Test
    void mergesALineWithoutFractionOfASecond() throws Exception {
        Path log = dir.resolve("plain.log");
        // The timestamp ends in a dot with no digits after it.
        Files.writeString(log, "[2009-09-03 23:00:00.] no fraction\n");
        Path out = dir.resolve("merged.log");
        Process p = run("-o", out.toString(), log.toString());
        assertEquals(0, p.exitValue(), new String(p.getInputStream().readAllBytes()));
        assertTrue(Files.readString(out).contains("no fraction"));
    }

    @Test
    void refusesAMissingInputFile() throws Exception {
        // Passes -o - with a path that does not exist; the child must exit with 1 and print File
        // not found.
        Process p = run("-o", "-", dir.resolve("none.log").toString());
        String said = new String(p.getInputStream().readAllBytes());
        assertEquals(1, p.exitValue());
        assertTrue(said.contains("File not found"), said);
    }
}
