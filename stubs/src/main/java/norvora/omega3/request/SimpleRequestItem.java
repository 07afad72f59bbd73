package norvora.omega3.request;

public class SimpleRequestItem implements RequestItem {
  public SimpleRequestItem() {
    throw new UnsupportedOperationException();
  }

  public String getValue() {
    throw new UnsupportedOperationException();
  }

  public void parse(String p0, String p1) {
    throw new UnsupportedOperationException();
  }
}
