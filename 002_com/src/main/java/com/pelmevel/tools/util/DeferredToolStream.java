package com.pelmevel.tools.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A ToolStream for a generated file that is kept in memory and written when the stream is
 * closed, and only when the text differs from the file already there, so that regenerating
 * leaves unchanged files (and their timestamps) alone.
 */
public class DeferredToolStream extends ToolStream {

  private final File file;
  private final StringWriter buffer;

  public DeferredToolStream(File file) {
    this(file, new StringWriter());
  }

  private DeferredToolStream(File file, StringWriter buffer) {
    super(new PrintWriter(buffer));
    this.file = file;
    this.buffer = buffer;
  }

  public void close() {
    super.close();
    // Compared and written as UTF-8, whatever the platform default is.
    byte[] text = buffer.toString().getBytes(StandardCharsets.UTF_8);
    try {
      // Identical bytes: the file and its timestamp are left untouched.
      if (file.isFile() && java.util.Arrays.equals(Files.readAllBytes(file.toPath()), text)) {
        return;
      }
      // getAbsoluteFile lets a bare file name still yield a parent folder; mkdirs creates the
      // missing folders of a new file.
      File dir = file.getAbsoluteFile().getParentFile();
      if (dir != null) {
        dir.mkdirs();
      }
      Files.write(file.toPath(), text);
    } catch (IOException e) {
      // close declares no IOException, so read and write failures surface unchecked.
      throw new UncheckedIOException(e);
    }
  }
}
