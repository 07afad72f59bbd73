/*
 * Stand-in for the host web framework's screen context (the framework is not to be had): the bits
 * of the "o3ctx" value that say how a page is shown (256 modal, 4096 tab, 1048576 external).
 */
package norvora.omega3.taglib;

public class ScreenContext {

  private long bits;

  public void clear() {
    bits = 0;
  }

  /** Adds the bits of an "o3ctx" value. */
  public void set(String value) {
    if (value != null && !value.trim().isEmpty()) {
      bits |= Long.parseLong(value.trim());
    }
  }

  /** Whether every given bit is set. */
  public boolean hasContextBits(int... contextBits) {
    for (int bit : contextBits) {
      if ((bits & bit) != bit) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return Long.toString(bits);
  }
}
