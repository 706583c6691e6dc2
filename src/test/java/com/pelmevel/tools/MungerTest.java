package com.pelmevel.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The property munger's overlay order: the main properties are munged first and the override
 * directory's second into the same output, so a file of the override directory wins over the
 * main one of that name, and the main files it does not name stay.
 */
class MungerTest {

    @TempDir
    Path out;

    @Test
    void overrideFilesWinOverTheMainOnes() throws Exception {
        String res = "src/test/resources/tools/munger/";
        // The override directory is munged after the main one into the same output, so its files
        // replace those of the same name.
        Munger.mungerProgram(new String[] { "-configfiles", res + "sandbox.cfg", "-inprops", res + "in",
            "-overrideprops", res + "override", "-outprops", out.toString() }, false);

        assertEquals("server.port=8100\nserver.host=override-node1\n", Files.readString(out.resolve("server.properties")));
        // This file has no counterpart in the override directory, so it stays as the main
        // directory has it.
        assertEquals("log.level=INFO\n", Files.readString(out.resolve("log.properties")));
    }
}
