package norvora.util.client.model;

import java.util.Map;

public interface ComponentParameters extends Map<String, String> {
  public abstract String getWithDefault(String p0);
}
