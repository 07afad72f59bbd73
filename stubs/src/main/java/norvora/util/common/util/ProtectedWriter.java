/*
 * Stand-in for the host web framework's protected writer (the framework is not to be had): it
 * writes through to the page's writer, but closing it leaves that writer open.
 */
package norvora.util.common.util;

import java.io.IOException;
import java.io.Writer;

public class ProtectedWriter extends Writer {

  private final Writer out;

  public ProtectedWriter(Writer out) {
    this.out = out;
  }

  public void write(char[] buffer, int offset, int length) throws IOException {
    out.write(buffer, offset, length);
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void close() throws IOException {
    out.flush();
  }
}
