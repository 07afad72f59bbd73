package norvora.omega3.user;

import java.util.Locale;
import norvora.util.common.JDEException;

public interface UserPreferences {
  public abstract Locale getLocale();

  public abstract String getUserPreference(String p0) throws JDEException;
}
