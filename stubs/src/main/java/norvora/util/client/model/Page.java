package norvora.util.client.model;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.view.RendererContract;
import org.w3c.dom.DocumentFragment;

public class Page {
  public Page(String p0, UserPreferences p1) {
    throw new UnsupportedOperationException();
  }

  public RendererContract createContract() {
    throw new UnsupportedOperationException();
  }

  public void generateScripts(DocumentFragment p0) {
    throw new UnsupportedOperationException();
  }
}
