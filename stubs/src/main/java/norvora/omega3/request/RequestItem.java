package norvora.omega3.request;

public interface RequestItem {
  public abstract String getValue();

  public abstract void parse(String p0, String p1);
}
