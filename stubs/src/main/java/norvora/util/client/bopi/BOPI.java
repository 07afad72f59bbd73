package norvora.util.client.bopi;

import norvora.util.common.JDEException;

public interface BOPI {
  public abstract void callServer() throws JDEException;
}
