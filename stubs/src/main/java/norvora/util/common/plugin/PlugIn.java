package norvora.util.common.plugin;

public interface PlugIn {
  public abstract String getName();
}
