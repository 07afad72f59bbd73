package norvora.util.client.view;

public interface RendererContract {
  public abstract RendererContract createSubcontract();

  public abstract void provide(String p0, String p1);

  public abstract String require(String p0);
}
