/*
 * Stand-in for the host web framework's user preferences (the framework is not to be had): kept
 * in the session as "__o3uprefs"; a new session's user works in the application's
 * "default.locale" and has no other preference set.
 */
package norvora.omega3.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.JDEException;

public class UserPreferencesFactory {

  public static final String kSessionKey = "__o3uprefs";

  public static UserPreferences getUserPreferences(HttpSession session) {
    synchronized (session) {
      UserPreferences preferences = (UserPreferences) session.getAttribute(kSessionKey);
      if (preferences == null) {
        String locale = CDEJResources.getConfigProperty(CDEJResources.kApplicationConfiguration,
            "default.locale");
        preferences = new SessionPreferences(Locale.forLanguageTag(locale.replace('_', '-')));
        session.setAttribute(kSessionKey, preferences);
      }
      return preferences;
    }
  }

  /** The preferences of one session's user. */
  private static final class SessionPreferences implements UserPreferences, Serializable {

    private static final long serialVersionUID = 1L;

    private final Locale locale;

    private final Map<String, String> preferences = new HashMap<String, String>();

    SessionPreferences(Locale locale) {
      this.locale = locale;
    }

    public Locale getLocale() {
      return locale;
    }

    public String getUserPreference(String name) throws JDEException {
      String preference = preferences.get(name);
      if (preference == null) {
        throw new JDEException(-110010, new String[] {name}, null);
      }
      return preference;
    }
  }
}
