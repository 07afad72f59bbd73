package norvora.util.common.domain;

public interface Domain {
  public abstract String getName();

  public abstract boolean isDescendant(String p0);
}
