package norvora.omega3.taglib;

public class ScreenContext {
  public ScreenContext() {
    throw new UnsupportedOperationException();
  }

  public void clear() {
    throw new UnsupportedOperationException();
  }

  public void set(String p0) {
    throw new UnsupportedOperationException();
  }

  public boolean hasContextBits(int... p0) {
    throw new UnsupportedOperationException();
  }
}
