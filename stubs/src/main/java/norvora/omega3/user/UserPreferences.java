/*
 * Stand-in for the host web framework's user preferences (the framework is not to be had).
 */
package norvora.omega3.user;

import java.util.Locale;

import norvora.util.common.JDEException;

public interface UserPreferences {

  Locale getLocale();

  /** The named preference; a preference the user does not have is refused. */
  String getUserPreference(String name) throws JDEException;
}
