package norvora.omega3.texthelper;

import norvora.omega3.request.RequestHandler;

public interface TextHelper {
  public abstract void callServer();

  public abstract void setOptionalValidation(RequestHandler p0);
}
