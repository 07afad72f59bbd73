/*
 * Stand-in for the host web framework's renderer contract (the framework is not to be had).
 */
package norvora.util.client.view.internal;

import java.util.HashMap;
import java.util.Map;

import norvora.util.client.view.RendererContract;

public class DefaultRendererContract implements RendererContract {

  private final DefaultRendererContract parent;

  private final Map<String, String> provided = new HashMap<String, String>();

  public DefaultRendererContract(DefaultRendererContract parent) {
    this.parent = parent;
  }

  public RendererContract createSubcontract() {
    return new DefaultRendererContract(this);
  }

  public void provide(String name, String value) {
    for (DefaultRendererContract c = this; c != null; c = c.parent) {
      c.provided.put(name, value);
    }
  }

  public String require(String name) {
    return provided.get(name);
  }
}
