package norvora.util.client.bopi;

public interface InternalBOPI {
  public abstract int getPropertyIndex(String p0);

  public abstract Object getRawProperties(int p0);
}
